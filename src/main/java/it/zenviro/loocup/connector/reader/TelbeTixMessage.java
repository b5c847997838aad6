/*
 * Carries one program message: visible and full text, a type string, an integer level, a gravity,
 * a display mode, an optional popup, and two TelbetixObject values. The level is classified by
 * fixed thresholds: 0 to 33 is info, 34 to 66 is a warning, 67 to 99 is an error, and 100 or more
 * is a client error. A negative level matches none of these. Info-level messages always report as
 * read, and canAutoExec inspects the child codes of the popup's tree node.
 */
package it.zenviro.loocup.connector.reader;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.Date;

public class TelbeTixMessage implements Serializable {

    public enum Gravity {
        INFO, WARNING, ERROR, QUEST
    }

    public enum Mode {
        TN, PN, TM, PM, HH, TS, PS, PT
    }

    private static final long serialVersionUID = 1L;

    public static final int CLIENT_ERROR = 100;

    public static final int ERROR_TH = 99;

    public static final int WARN_TH = 66;

    public static final int INFO_TH = 33;

    /**
     * Starts true, so a message counts as read unless setRead(false) is called.
     */
    private boolean read = true;
    private boolean notification;
    private Date timestamp;
    private int livello; // da CLIENT_ERROR in su per errori del client; altrimenti soglie INFO_TH, WARN_TH, ERROR_TH
    private String tipo;

    /**
     * Il messaggio indicato esplicitamente dal Programma, visibile all'utente.
     */
    private String message;

    /**
     * Il messaggio completo.
     */
    private String fullMessage;

    private String debugInfo;
    private UIPopup uipopup;

    private TelbetixObject telbetixObject;
    private TelbetixObject counterObject;

    private boolean debug;

    private Gravity gravity;
    private Mode mode;

    /**
     * Stamps the creation time, so messages built this way, as XMLToMessage does, always have a
     * timestamp.
     */
    public TelbeTixMessage() {
        setTimestamp(new Date());
    }



    /**
     * Unlike the no-argument constructor, this one leaves timestamp null until setTimestamp is
     * called.
     */
    public TelbeTixMessage(int livello, String tipo, String message, String fullMessage) {
        super();
        this.livello = livello;
        this.tipo = tipo;
        this.message = message;
        this.fullMessage = fullMessage;
    }

    /**
     * @return true se è una notifica con popup che non ha altri bottoni oltre a *ENTER e *DELETE
     */
    public boolean canAutoExec() {
        // Both the notification flag and a popup are required. Without either one, the method
        // returns false and the popup is never read.
        if( this.isNotification() && getUipopup() != null ) {

            // Codes are matched case-insensitively. For example, children *ENTER and *DELETE give
            // 2 - 2 = 0, so the result is true. Adding a third child coded F01 gives 3 - 2 = 1, so
            // the result is false. A popup with no children also yields true.
            long standardBtnCount = getButtonCount( "*ENTER" ) + getButtonCount( "*DELETE" );

            // verifica se esistono nodi con codice diverso da ENTER / DELETE
            return (getUipopup().getTelbetixTreeNode().getChildCount() - standardBtnCount) <= 0;
        }
        return false;
    }



    /**
     * Counts the popup node's direct children whose user object code equals btnType, ignoring
     * case.
     */
    private long getButtonCount(String btnType) {
        return getUipopup().getTelbetixTreeNode().getChildren().stream().filter( c -> c.getUserObject().getCodice().equalsIgnoreCase( btnType ) ).count();
    }

    public boolean displayInDialog() {
        // Only modes TM and PM show in a dialog. A null mode gives false because equals is called
        // on the constant.
        return Mode.TM.equals( mode ) || Mode.PM.equals( mode );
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
        // Everything from 100 up is a client error, so these levels never count as errors,
        // warnings or info.
        return livello >= CLIENT_ERROR;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isError() {
        // The range 67 to 99 is inclusive at the top. For example, 66 is a warning and 100 is a
        // client error.
        return livello > WARN_TH && livello <= ERROR_TH;
    }

    public boolean isInfo() {
        // The range 0 to 33 includes both ends.
        return livello >= 0 && livello <= INFO_TH;
    }

    public boolean isNotification() {
        return notification;
    }

    public boolean isRead() {
        // An info-level message reads as true even after setRead(false). For example, level 20
        // with read false still returns true.
        return (read || isInfo());
    }

    /**
     * A question to the user: its gravity is QUEST.
     */
    public boolean isQuest() {
        return Gravity.QUEST.equals(gravity);
    }

    public boolean isWarn() {
        // The range 34 to 66 includes both ends. For example, level 50 is a warning.
        return livello > INFO_TH && livello <= WARN_TH;
    }

    public void setCounterObject(TelbetixObject counterObject) {
        this.counterObject = counterObject;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setFullMessage(String fullMessage) {
        this.fullMessage = fullMessage;
    }

    public void setLivello(int level) {
        this.livello = level;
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

    public String getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    public Gravity getGravity() {
        return gravity;
    }

    public void setGravity(Gravity gravity) {
        this.gravity = gravity;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }


}
