/*
 * Holds one serializable message with a numeric severity level, type, short and full text,
 * timestamp, read and notification flags, and optional popup and object references. The level is
 * sorted into bands by the threshold constants, and canAutoExec checks the popup's button tree to
 * decide whether a notification needs no user choice.
 */
package it.zenviro.loocup.connector.reader;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.Date;

public class TelbeTixMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Level bands given by the predicates below are 0 to 33 info, 34 to 66 warning, 67 to 99
	 * error, and 100 and above client error. For example, 50 is a warning, and a negative level
	 * matches none of them.
	 */
	public static final int CLIENT_ERROR = 100, ERROR_TH = 99, WARN_TH = 66, INFO_TH = 33;
	/**
	 * Starts true, so a message counts as read until setRead(false) is called.
	 */
	private boolean read = true;
	private boolean notification;
	private Date timestamp;
	private int livello;
	private String tipo;
	private String message;
	private String fullMessage;
	private UIPopup uipopup;
	private TelbetixObject telbetixObject;
	private TelbetixObject counterObject;

	public TelbeTixMessage() {
	}

	public TelbeTixMessage(int livello, String tipo, String message, String fullMessage) {
		this.livello = livello;
		this.tipo = tipo;
		this.message = message;
		this.fullMessage = fullMessage;
	}

	/**
	 * Check if the message can auto exec: it is a notification whose popup
	 * contains only the standard *ENTER and *DELETE buttons.
	 */
	public boolean canAutoExec() {
		boolean retVal = false;

		// Non-notifications and messages without a popup never auto exec.
		if (isNotification() && getUipopup() != null ) {
			// Counts the children whose code is *ENTER or *DELETE, ignoring case; each child's
			// user object and code are dereferenced, so none may be null.
			long standardBtnCount = getUipopup().getTelbetixTreeNode().getChildren().stream()
					.filter(c -> ((c.getUserObject().getCodice().equalsIgnoreCase("*ENTER")))).count()
					+ getUipopup().getTelbetixTreeNode().getChildren().stream()
							.filter(c -> ((c.getUserObject().getCodice().equalsIgnoreCase("*DELETE")))).count();

			// Auto exec happens only when every child is a standard button. With *ENTER, *DELETE
			// and one other child, 3 - 2 = 1 gives false, while a tree with no children gives 0
			// and true.
			if (getUipopup().getTelbetixTreeNode().getChildCount() - standardBtnCount <= 0) {
				retVal = true;
			}
		}
		return retVal;
	}

	public TelbetixObject getCounterObject() {
		return counterObject;
	}

	public String getFullMessage() {
		return fullMessage;
	}

	public int getLivello() {
		return livello;
	}

	public String getMessage() {
		return message;
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String getTipo() {
		return tipo;
	}

	public UIPopup getUipopup() {
		return uipopup;
	}

	public boolean isClientError() {
		return livello >= CLIENT_ERROR;
	}

	public boolean isError() {
		return livello > WARN_TH && livello <= ERROR_TH;
	}

	public boolean isInfo() {
		return livello >= 0 && livello <= INFO_TH;
	}

	public boolean isNotification() {
		return notification;
	}

	public boolean isRead() {
		// Info-level messages always report as read, whatever the flag holds.
		return read || isInfo();
	}

	public boolean isWarn() {
		return livello > INFO_TH && livello <= WARN_TH;
	}

	public void setCounterObject(TelbetixObject counterObject) {
		this.counterObject = counterObject;
	}

	public void setFullMessage(String fullMessage) {
		this.fullMessage = fullMessage;
	}

	public void setLivello(int livello) {
		this.livello = livello;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setUipopup(UIPopup uipopup) {
		this.uipopup = uipopup;
	}
}
