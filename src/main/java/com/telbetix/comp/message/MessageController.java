/*
 * Observes MessageEvent messages and decides how each one appears: as a growl, a modal dialog, an
 * entry in a component's own message list, or only a debug entry. The choice depends on the debug
 * flag, the display mode, the severity and whether the session is mobile. Non-debug messages that
 * have a mode or a resolved severity are also timestamped and added to the notification list.
 * sendMessage builds a message and fires it as a MessageEvent, which reaches observers such as
 * update.
 */
package com.telbetix.comp.message;

import static javax.faces.application.FacesMessage.SEVERITY_ERROR;
import static javax.faces.application.FacesMessage.SEVERITY_INFO;
import static javax.faces.application.FacesMessage.SEVERITY_WARN;

import com.telbetix.event.MessageEvent;
import com.telbetix.gui.DebugMode;
import com.telbetix.gui.UdpateComponentMessages;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.notifications.TelbetixMessagesNotificationController;

import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.TelbeTixMessage.Mode;

import java.util.Date;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Model;
import javax.faces.application.FacesMessage;
import javax.faces.application.FacesMessage.Severity;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.primefaces.context.RequestContext;

@Model
public class MessageController {

	@Inject
	private TelbetixMessagesNotificationController notificationController;
	@Inject
	private SessionManager sessionManager;
	@Inject
	private Event<MessageEvent> autoMessageEvent;
	@Inject @DebugMode
    private Boolean debug;
	@Inject @ViewUpdate
    private Event<IdentifiableComponent> viewUpdateEvent;
	@Inject @UdpateComponentMessages
    private Event<IdentifiableComponent> updateMessagesEvent;
	
	/**
	 * A set gravity wins: ERROR maps to error, WARNING to warn, anything else to info. Otherwise
	 * livello maps 1–33 to info, 34–66 to warn and 67–99 to error, so 50 gives warn. A livello of
	 * 0, a negative one or one above 99 gives null, which update treats as no severity.
	 */
	private static Severity getSeverity(TelbeTixMessage msg) {
		if(msg.getGravity() != null) {
			switch(msg.getGravity()) {
			case ERROR:
				return SEVERITY_ERROR;
			case WARNING:
				return SEVERITY_WARN;
			default:
				return SEVERITY_INFO;
			}
		}
		int livello = msg.getLivello();
		if (livello > 0 && livello <= 33) {
			return SEVERITY_INFO;
		} else if (livello > 33 && livello <= 66) {
			return SEVERITY_WARN;
		} else if (livello > 66 && livello <= 99) {
			return SEVERITY_ERROR;
		}
		return null;
	}

	private static void displayGrowl(String clientID, Severity s, TelbeTixMessage msg, String toUpdate) {
		FacesContext.getCurrentInstance()
				.addMessage(clientID,
						new FacesMessage(s, "", msg.getMessage()));
		RequestContext.getCurrentInstance().update(toUpdate);
	}

	private SessionManager getSessionManager() {
		return sessionManager;
	}

	public void update(@Observes MessageEvent me) {
		TelbeTixMessage msg = me.getTelbetixMessage();
		// Debug messages only go to the debug box and never reach the notification list.
		if (msg.isDebug()) {
			// exclude from the list of the application messages but send to debug messages box
			notificationController.addDebugMessage(msg);
			RequestContext.getCurrentInstance().update("messaggesForm");
		} else {
			String toUpdate = "messaggesForm";
			Severity s = getSeverity(msg);
			Mode mode = msg.getMode();
			if(mode!=null) {
				// On mobile, a message with a uipopup opens the dialog whatever its mode, unless
				// the mode is HH.
				if(getSessionManager().isMobile()&&msg.getUipopup()!=null&&!Mode.HH.equals(mode)) {
					msg.setRead(false);
					showDialog(me);	
				}
				else {
				switch (mode) {
				// PN always uses the fixed growl "msgFixed", while TN uses it only on mobile.
				case PN:
					displayGrowl("msgFixed", s, msg, toUpdate);
					break;
				case TN:
					if(getSessionManager().isMobile()) {
						displayGrowl("msgFixed", s, msg, toUpdate);
					} else {
						displayGrowl("msg", s, msg, toUpdate);
					}
					break;
				case PM:
					msg.setRead(false);
					showDialog(me);
					break;
				case TS:
				// TS and PS only store the message on the event's component and fire the
				// component-message update. These modes, PT and the dialog paths need a component
				// on the event.
				case PS: {
					me.getComponent().getCompMessages().add(msg);
					updateMessagesEvent.fire(me.getComponent());
					break;
					}
				// PT always stores the message on the component. On mobile it shows the fixed
				// growl instead of firing the update event.
				case PT: {
					me.getComponent().getCompMessages().add(msg);
					if(getSessionManager().isMobile()) {
						displayGrowl("msgFixed", s, msg, toUpdate);
					}
					else {
					updateMessagesEvent.fire(me.getComponent());
					}
					break;
					}
				default:
					break;
				}}
				// Every non-debug message with a mode reaches the notification list, including
				// modes the switch ignores.
				addToNotification(msg);
			} else if (s != null) {
				if(msg.getUipopup()!=null) {
					msg.setRead(false);
					showDialog(me);
				}
				else if ( SEVERITY_INFO.equals(s) ||  SEVERITY_WARN.equals(s)) {
					displayGrowl("msg", s, msg, toUpdate);
				}
				else if (SEVERITY_ERROR.equals(s)) {
					msg.setRead(false);
					if(getSessionManager().isMobile()) {
						displayGrowl("msg", s, msg, toUpdate);
					}
					// messaggio di error spostarlo come popup
					else
					showDialog(me);
				}
				addToNotification(msg);
			}
		}
	}

	private void addToNotification(TelbeTixMessage msg) {
		msg.setTimestamp(new Date());
		notificationController.addMessage(msg);
	}
	
	/**
	 * The component and message are stored on the notification controller before "msgDlgPanel" is
	 * refreshed, so the panel renders this message before the 'msgDlg' widget is shown.
	 */
	private void showDialog(MessageEvent me) {
		notificationController.setComp(me.getComponent());
		notificationController.setTelbeTixMessage(me.getTelbetixMessage());
		RequestContext rc = RequestContext.getCurrentInstance();
		rc.update("msgDlgPanel");
		rc.execute("PF('msgDlg').show()");
	}
	
	/**
	 * Fires synchronously, and no component is set on the event.
	 */
	public void sendMessage(int livello, String tipo, String message, String fullMessage) {
		MessageEvent messageEvent = new MessageEvent();
		TelbeTixMessage sm = new TelbeTixMessage(livello, tipo, message, fullMessage);
		messageEvent.setTelbetixMessage(sm);
		autoMessageEvent.fire(messageEvent);
	}
}
