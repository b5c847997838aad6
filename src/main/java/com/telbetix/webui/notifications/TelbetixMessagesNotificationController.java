/*
 * Keeps per-view lists of protocol messages, server notifications and debug messages, and keeps
 * the page's notification, worklist and cart badges in step with them. Callers add or remove
 * messages, and the polling methods checkNotification, checkWorklist and checkCart query the
 * server gateway with a parsed FUN and store what comes back. Every change ends in a refresh
 * method that tells PrimeFaces which client ids to re-render, using main: ids on mobile and webup:
 * ids on the web layout. The view mode picks which lists getMessages merges. Clicking a message
 * either runs its popup EXEC through the DynamismManager or opens the message dialog, whose
 * buttons depend on the popup's child codes.
 */
package com.telbetix.webui.notifications;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.menu.WebupMenuController;
import com.telbetix.webup.config.TelbetixMenuItem;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.inject.Instance;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Bean used to track messages of protocol
 * and to keep updated the notification
 * area
 *
 */
@ViewScoped
@Named
public class TelbetixMessagesNotificationController implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixMessagesNotificationController.class);
	
	/**
	 * View mode codes compared against viewMode by isNotification, isShowAll and isDebug; TO_READ
	 * ("0") is the initial mode, and any value that matches none of the others also falls through
	 * to the unread list in getMessages.
	 */
	private static final String TO_READ = "0";
	private static final String ALL = "1";
	private static final String NOTIFICATION = "2";
	private static final String DEBUG = "3";
	
	/**
	 * Client ids passed to RequestContext.update; the main: ids serve the mobile layout and the
	 * webup: ids the web layout, chosen by SessionManager.isMobile in each refresh method.
	 */
	private static final String ICO_MSG_MOB = "main:menu:messagesNotification";
	private static final String ICO_MSG_WEB = "webup:messagesNotification";
	private static final String LIST_MSG_MOB = "main:notificationform:idPanelGrid";
	private static final String LIST_MSG_WEB = "webup:idPanelGrid";
	
	private static final String ICO_TSK_MOB = "main:menu:worklistNotification";
	private static final String ICO_TSK_WEB = "webup:worklistNotification";
	
	private static final String ICO_CRT_MOB = "main:menu:cartNotification";
	private static final String ICO_CRT_WEB = "webup:cartNotification";
	
	/**
	 * Get gateway to the server
	 * 
	 */
	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;
	
	/**
	 * Component that invoke the 
	 * EXEC of button row
	 */
	private TelbetixUIComponent comp;
	
	/**
	 * Compare two messages lists.
	 * 
	 * @param list1
	 * @param list2
	 * @return
	 */
	public static boolean listAreEquals(List<TelbeTixMessage> list1, List<TelbeTixMessage> list2) {
		// Order-insensitive comparison. Both lists must have the same size, and every message of
		// list1 must match some message of list2 on both telbetixObject and counterObject. An entry
		// of list2 with a null object or counter matches nothing.
		if(list1.size() == list2.size()) {
			// Each message of list1 that finds a match adds one to the count, so the result is
			// true only when every message of list1 matched.
			return list1.stream().filter( m -> 
					list2.stream().filter( e -> (e.getTelbetixObject() != null && e.getTelbetixObject().equals( m.getTelbetixObject()) ))
						.filter( e -> (e.getCounterObject() != null && e.getCounterObject().equals( m.getCounterObject()) ))
						.findAny().isPresent()
							)
				.count() == list1.size();
			}
		return false;
	}
	
	/**
	 * Protocol messages, possibly including HH-mode ones that getMessagesList hides outside debug
	 * mode; final and changed only in place.
	 */
	private final List<TelbeTixMessage> messagesList = new ArrayList<TelbeTixMessage>();
	
	/**
	 * Not final because checkNotification replaces it with the server's latest list on every
	 * successful poll; getNotificationList hands out this live list, so removeMessage changes it
	 * directly.
	 */
	private List<TelbeTixMessage> notificationList = new ArrayList<TelbeTixMessage>();
	
	/**
	 * Debug messages, shown only in DEBUG view mode or merged into the other counts when the Webup
	 * is in debug mode.
	 */
	private final List<TelbeTixMessage> debugList = new ArrayList<TelbeTixMessage>();
	
	@Inject
	private SessionManager sessionManager;
	
	@Inject
	private LanguagesManager languageManager;
	
	@Inject
	private FUNProvider fp;
	
	@Inject
	private FunUtilityDAO funUtilityDAO;
	

	/**
	 * Obtained through Instance, so getDynamismManager resolves the bean each time it is called
	 * rather than once at injection.
	 */
	@Inject
	private Instance<DynamismManager> dynamismManager;
	
	/**
	 * Current Webup, used to read variables
	 * and evaluate expressions
	 */
	@Inject
	@Current
	private Webup webup;
	
	@Inject
	private WebupMenuController webupMenuController;
	
	/**
	 * Message currently opened by handleClick; showCloseIcon and showOkFooterButton read its popup
	 * to decide which dialog controls to show.
	 */
	private TelbeTixMessage telbeTixMessage;
	
	/**
	 * Filled by checkWorklist from the first and second child codes of the worklist tree;
	 * getNumOfTasks returns their sum.
	 */
	private Integer takenTasks = 0;
	private Integer notTakenTasks = 0;
	private Integer cartSize = 0;
		
	private String viewMode = TO_READ;
	
	/**
	 * Add a debug message to the list
	 * 
	 * @param telbetixMessage
	 */
	public void addDebugMessage(TelbeTixMessage telbetixMessage){
		getDebugList().add(telbetixMessage);
		refreshMessageCounter();
	}
	
	/**
	 * 
	 * Add a message to the list
	 * 
	 * @param telbetixMessage
	 */
	public void addMessage(TelbeTixMessage telbetixMessage){
		
		messagesList.add(telbetixMessage);
		refreshMessageCounter();
	}
	
	/**
	 * 
	 * Add a list of messages to the
	 * messagesList
	 * 
	 * 
	 * @param telbetixMessages
	 */
	public void addMessages(List<TelbeTixMessage> telbetixMessages){
		
		messagesList.addAll(telbetixMessages);
		refreshMessageCounter();
	}
	
	/**
	 * check worklist 
	 */
	public void checkWorklist(){
		// The worklist count FUN comes from the protocol settings; the gateway returns a tree
		// whose child codes hold the counts as numeric text.
		LOGGER.info("checking worklist items.");
		TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, 
				new FUNParser().parse(getSessionManager().getProtocolSettings().getWorklistCountFun().getFun()));
		if(root!=null){
			List<TelbetixTreeNode> childrenList = root.getChildren();
			// With fewer than two children the previous counts are kept, but the badge is still
			// refreshed. A code that is not a number makes Integer.parseInt throw
			// NumberFormatException.
			if(childrenList.size() >= 2){
				takenTasks = Integer.parseInt(childrenList.get(0).getCodice());
				notTakenTasks = Integer.parseInt(childrenList.get(1).getCodice());
			}
			refreshTaskCounter();
		}
	}
	
	/**
	 * check cart 
	 */
	public void checkCart(){
		LOGGER.info("checking cart items.");
		// The cart FUN is first evaluated as a Webup expression, so variables in it are replaced
		// before FUNParser parses it; the table's row count becomes the badge value.
		TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, 
				new FUNParser().parse(webup.evaluateExpression(FunHelper.GET_CART.getFun())));
		if(table!=null){
			cartSize = table.getRowCount();
			refreshCartCounter();
		}
	}
	
	/**
	 * Verifica se ci sono nuovi messaggi da visualizzare nella notifica
	 * Messaggi di notifica da visualizzare solo se il service esiste.
	 * 
	 * Il service che aggiorna i messaggi è invocato solo se la
	 * variabile *NOTIFICATION vale "1"
	 */
	public void checkNotification ()  {
		LOGGER.info("checking notification messages.");
		// The service check runs once per session: the flag lives in SessionManager, so later
		// polls skip it. When the service is missing, the PrimeFaces poll widget named
		// checkNotification is stopped and no further polls come from it.
		if (!getSessionManager().isCheckNotificationCalled()) {	//called first time.
			if (getSessionManager().getProtocolSettings().isNotificationServiceExists(getFunUtilityDAO())) {
				//service is available for this protocol
				getSessionManager().setNotificationServiceExists(true);
			} else {
				//service not available - stop PrimeFaces timer.
				RequestContext.getCurrentInstance().execute("PF('checkNotification').stop()");
			}
			
			getSessionManager().setCheckNotificationCalled(true);
		}
			
		// Polling the server happens only when the *NOTIFICATION variable is exactly "1" and the
		// session recorded that the service exists.
		if ("1".equals(webup.getVariableValue("*NOTIFICATION")) && 
				getSessionManager().isNotificationServiceExists()) {
			//keeping service device infos
			LOGGER.debug("getting notification messages.");
			String localDeviceID = webup.getVariableValue("*DEVICEID");
			String localDeviceName = webup.getVariableValue("*DEVICENAME");
			String localDeviceUid = webup.getVariableValue("*DEVICEUID");
			String deviceInfos = "";
			// Device details are sent only when *DEVICEID is non-empty. For example ID "A1", name
			// "Tab" and UID "u9" give "DEVID(A1) DEVDE(Tab) UID(u9)", which is appended as
			// INPUT(...). Otherwise INPUT() is sent empty.
			if (null != localDeviceID && !localDeviceID.isEmpty()) {
				deviceInfos = "DEVID(" + localDeviceID + ") DEVDE(" + localDeviceName + ") UID(" + localDeviceUid + ")";
			}
			String fun = getSessionManager().getProtocolSettings().getNotificationFun().getFun() + 
										" INPUT(" + deviceInfos + ")";
			TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class,
						new FUNParser().parse(fun));
			if (root != null && root.getMessages() != null) {
				//Flag per inserimento in area notifiche
				root.getMessages().stream().forEach(m -> m.setNotification(true));  
				
				// Growl-style messages are raised only on the web layout, and only when the
				// returned list differs from the stored one per listAreEquals, so an unchanged
				// poll does not repeat them.
				if (!getSessionManager().isMobile() && !listAreEquals(root.getMessages(),notificationList)) {
					boolean updateMessagesForm = false;
					boolean updateNotifInDialog = false;
					for (TelbeTixMessage msg: root.getMessages()) {
						// Messages meant for the dialog are not turned into FacesMessages; they
						// only cause the notifInDialog region, fed by getNotifMessagesInDialog, to
						// be re-rendered.
						if (msg.displayInDialog()) {
							updateNotifInDialog = true;
							continue;
						}
						FacesMessage fmsg = new FacesMessage();
						fmsg.setDetail(msg.getMessage());
						fmsg.setSummary(getLanguageManager().getString("WEB.0021", "Avviso"));
						// The message level maps to severity: up to 33 is INFO, 34 to 66 is WARN,
						// and above 66 is ERROR. For example level 50 gives WARN and level 80
						// gives ERROR.
						if (msg.getLivello() <= 33) {
							fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
						} else if (msg.getLivello() <= 66) {
							fmsg.setSeverity(FacesMessage.SEVERITY_WARN);
						} else {
							fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
						}
						updateMessagesForm = true;
						FacesContext.getCurrentInstance().addMessage("msg", fmsg);
					}
					if (updateMessagesForm) {
						RequestContext.getCurrentInstance().update("messaggesForm");
					}
					if (updateNotifInDialog) {
						RequestContext.getCurrentInstance().update("notifInDialog");
					}
				}
				
				// The list is replaced whenever the server answered with messages, including on
				// mobile and when nothing changed, so the counters always reflect the latest poll.
				notificationList = root.getMessages();
				refreshMessageCounter();
			}	
		}
	}
	
	
	public TelbetixUIComponent getComp() {
		return comp;
	}
	
	public List<TelbeTixMessage> getDebugList() {
		return debugList;
	}

	protected DynamismManager getDynamismManager() {
		return dynamismManager.get();
	}

	public FUNProvider getFp() {
		return fp;
	}
	
	public FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	public LanguagesManager getLanguageManager() {
		return languageManager;
	}

	/**
	 * 
	 * Get the message at the given index
	 * 
	 * @param index
	 * @return
	 */
	public TelbeTixMessage getMessageByIndex(Integer index){
		
		// Indexes the full messagesList, HH-mode messages included, not the filtered list that
		// getMessagesList returns outside debug mode; an out-of-range index throws
		// IndexOutOfBoundsException.
		return messagesList.get(index);
	}
	
	public List<TelbeTixMessage> getMessages(){
		
		// In NOTIFICATION and DEBUG modes the live lists are returned. ALL builds a fresh list of
		// visible messages plus notifications, plus debug messages when the Webup is in debug
		// mode; any other mode returns the unread messages.
		if ( isNotification() ){
		
			return getNotificationList();
		}
		else if ( isShowAll() ){
			
			List<TelbeTixMessage> ris = new ArrayList<>(getMessagesList(getWebup().isDebug()));
			ris.addAll(getNotificationList());
			if(getWebup().isDebug()){
				ris.addAll(getDebugList());
			}
			return ris;
		}
		else if ( isDebug() ){
			
			return getDebugList();
		}
		
		return geAllMessagesNotRead();
	}

	/**
	 * Lista messaggi
	 * Con includeHidden=false NON mostra i messaggi di HH mode.
	 * 
	 * @return
	 */
	public List<TelbeTixMessage> getMessagesList(boolean includeHidden) {
		// With includeHidden true the live list itself is returned; otherwise a new list keeps
		// messages whose mode is null or anything other than HH.
		return includeHidden? messagesList:
				messagesList.stream()
				.filter(m -> m.getMode() == null || !m.getMode().equals(TelbeTixMessage.Mode.HH))
				.collect(Collectors.toList());
	}

	public List<TelbeTixMessage> getNotificationList() {
		return notificationList;
	}

	public int getNotificationSize() {
		
		return getNotificationList().size();
	}

	public long getNotReadCounter() {

		return geAllMessagesNotRead().size();
	}

	/**
	 * Unread messages come from the visible protocol messages and the notifications; debug
	 * messages are never counted here, so getNotReadCounter ignores them.
	 */
	private List<TelbeTixMessage> geAllMessagesNotRead() {
		
		List<TelbeTixMessage> messagesNotRead = new ArrayList<TelbeTixMessage>();
		messagesNotRead.addAll(getMessagesList(getWebup().isDebug()).stream().filter(m -> !m.isRead()).collect(Collectors.toList()));
		messagesNotRead.addAll(getNotificationList().stream().filter(m -> !m.isRead()).collect(Collectors.toList()));

		return messagesNotRead;
	}

	public Integer getNumOfMessages() {
		// Total badge count: visible protocol messages plus notifications, plus debug messages
		// only when the Webup is in debug mode.
		int ris = getMessagesList(getWebup().isDebug()).size() + getNotificationSize();
		if(getWebup().isDebug()){
			ris += getDebugList().size();
		}
		return ris;
	}
	
	public Integer getNumOfTasks() {
		return takenTasks.intValue() + notTakenTasks.intValue();		
	}

	/**
	 * Counts read messages among protocol messages only; notifications and debug messages are not
	 * included.
	 */
	public long getReadCounter() {
		return getMessagesList(getWebup().isDebug()).stream()
				.filter(m -> m.isRead()).count();
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}
	
	
	public TelbeTixMessage getTelbeTixMessage() {
		return telbeTixMessage;
	}

	public String getViewMode() {
		return viewMode;
	}

	public Webup getWebup() {
		return webup;
	}

	/**
	 * Gestisce l'esecuzione del comando di popup.
	 * 
	 * - Se il messaggio consente l'esecuzione automatica
	 *    lancia la FUN di risposta al popup.
	 * - Otherwise apre il popup del messaggio per emettere il comando 
	 *     in MSGBOX
	 * 
	 * Se viene eseguito il comando di popup chiude il popup di notifica.
	 * 
	 * 
	 * @param message
	 */
	public void handleClick(TelbeTixMessage message) {
		
		// Marking the message read before anything else removes it from the unread view and
		// counter whichever branch follows.
		this.setTelbeTixMessage(message);
		message.setRead(true);
		
		RequestContext rc = RequestContext.getCurrentInstance();
		if(getTelbeTixMessage().canAutoExec()){
			// A popup with a single child runs that child whatever its code; with several
			// children, the first whose code is *ENTER in any letter case is chosen.
			if(getTelbeTixMessage().getUipopup().getTelbetixTreeNode().getChildCount() == 1){
				handlePopupClick((TelbetixTreeNode) getTelbeTixMessage().getUipopup().getTelbetixTreeNode().getChildAt(0));
			}
			else{
				handlePopupClick(getTelbeTixMessage().getUipopup().getTelbetixTreeNode().getChildren().stream()
						.filter(c -> c.getUserObject().getCodice().equalsIgnoreCase("*ENTER"))
						.findFirst().orElse(null));
			}
			// After auto-execution the notification area is closed: the notifPanel widget on
			// mobile, the hideNotificationArea script on the web layout.
			if(getSessionManager().isMobile()){
				rc.execute("PF('notifPanel').hide()");
			}
			else{
				rc.execute("hideNotificationArea()");
			}
		}
		else{
			showMsgDlg();
		}
	}

	/**
	 * 
	 * Show MessageDialog
	 * 
	 */
	public void showMsgDlg() {

		RequestContext rc = RequestContext.getCurrentInstance();
		// Panel and footer are re-rendered before the show call, so the dialog displays the
		// message that handleClick just stored and the footer buttons match its popup.
		rc.update("msgDlgPanel");
		rc.update("msgDlgFooter");
		if (showCloseIcon()) {
			rc.execute("showMsgDlgCloseIcon();");
		} else {
			rc.execute("hideMsgDlgCloseIcon();");
		}
		rc.execute("PF('msgDlg').show();");		
	}

	
	/**
	 * Executes the EXEC of the given popup node, if any,
	 * on the component or on the Webup.
	 * 
	 */
	public void handlePopupClick(TelbetixTreeNode n) {
		if (n.getUserObject().getExec() != null) {
			// The EXEC runs against the component set through setComp when there is one, otherwise
			// against the current Webup; a node without an EXEC does nothing.
			Dynamism d = new Dynamism(comp == null ? getWebup() : comp).exec(n.getUserObject().getExec());
			
			getDynamismManager().execute(d);
		}
	}
	
	
	public boolean isDebug() {
		
		return DEBUG.equalsIgnoreCase(viewMode); 
	}
	
	public boolean isShowAll() {
		
		return ALL.equalsIgnoreCase(viewMode); 
	}
	
	public boolean isNotification() {
		
		return NOTIFICATION.equalsIgnoreCase(viewMode); 
	}

	private void onNotifDelete(TelbeTixMessage telbetixMessage) {
		if(null != telbetixMessage.getUipopup() && null != telbetixMessage.getUipopup().getTelbetixTreeNode()
				&& telbetixMessage.getUipopup().getTelbetixTreeNode().getChildCount() > 0) {
			
			// Only the first child coded exactly *DELETE runs, which lets the server react to a
			// notification being removed; popups without children or without that code are left
			// alone.
			telbetixMessage.getUipopup().getTelbetixTreeNode().getChildren().stream().filter(
					c -> "*DELETE".equals(c.getUserObject().getCodice())
					).findFirst()
					.ifPresent(st -> handlePopupClick(st));
		}

	}

	/**
	 * Refresh MessageCounter
	 */
	private void refreshMessageCounter() {
		RequestContext rc = RequestContext.getCurrentInstance();
		// Mobile updates the icon and the list. The web layout always updates the list, then stops
		// early when no protocol settings exist, and otherwise updates each place where the
		// NOTIFICATION button is configured: top menu, slider, collapsed slider and dev-mode
		// buttons.
		if (getSessionManager().isMobile()) {
			rc.update(ICO_MSG_MOB);
			rc.update(LIST_MSG_MOB);
		}
		else {
			rc.update(LIST_MSG_WEB);
			if(getSessionManager().getProtocolSettings() == null){
				return;
			}
			if(getSessionManager().getProtocolSettings().getTopmenuButtonsForProtocol().contains(TelbetixMenuItem.NOTIFICATION)){
				rc.update(ICO_MSG_WEB);
			}
			if(getSessionManager().getProtocolSettings().getSliderButtonsForProtocol().contains(TelbetixMenuItem.NOTIFICATION)){
				rc.update("webup:slider_messagesNotification");
			}
			if(getSessionManager().getProtocolSettings().getSliderCollapsedButtonsForProtocol().contains(TelbetixMenuItem.NOTIFICATION)){
				rc.update("webup:slider_collapsed_messagesNotification");
			}
			if(getSessionManager().isDevModeEnabled() && webupMenuController.getDevModeButtons().contains(TelbetixMenuItem.NOTIFICATION)){
				rc.update("webup:devMode_messagesNotification");
			}
		}
	}

	/**
	 * Refresh TaskCounter
	 */
	private void refreshTaskCounter() {
		RequestContext rc = RequestContext.getCurrentInstance();
		// Same pattern as refreshMessageCounter for the WORKLIST button, but without the list
		// update or the check for missing protocol settings.
		if (getSessionManager().isMobile()) {
			rc.update(ICO_TSK_MOB);
		}
		else {
			if(getSessionManager().getProtocolSettings().getTopmenuButtonsForProtocol().contains(TelbetixMenuItem.WORKLIST)){
				rc.update(ICO_TSK_WEB);
			}
			if(getSessionManager().getProtocolSettings().getSliderButtonsForProtocol().contains(TelbetixMenuItem.WORKLIST)){
				rc.update("webup:slider_worklistNotification");
			}
			if(getSessionManager().getProtocolSettings().getSliderCollapsedButtonsForProtocol().contains(TelbetixMenuItem.WORKLIST)){
				rc.update("webup:slider_collapsed_worklistNotification");
			}
			if(getSessionManager().isDevModeEnabled() && webupMenuController.getDevModeButtons().contains(TelbetixMenuItem.WORKLIST)){
				rc.update("webup:devMode_worklistNotification");
			}
		}

	}
	
	/**
	 * Refresh CartCounter
	 */
	private void refreshCartCounter() {
		RequestContext rc = RequestContext.getCurrentInstance();
		// Same pattern as refreshTaskCounter, applied to the CART button ids.
		if (getSessionManager().isMobile()) {
			rc.update(ICO_CRT_MOB);
		}
		else {
			if(getSessionManager().getProtocolSettings().getTopmenuButtonsForProtocol().contains(TelbetixMenuItem.CART)){
				rc.update(ICO_CRT_WEB);
			}
			if(getSessionManager().getProtocolSettings().getSliderButtonsForProtocol().contains(TelbetixMenuItem.CART)){
				rc.update("webup:slider_cartNotification");
			}
			if(getSessionManager().getProtocolSettings().getSliderCollapsedButtonsForProtocol().contains(TelbetixMenuItem.CART)){
				rc.update("webup:slider_collapsed_cartNotification");
			}
			if(getSessionManager().isDevModeEnabled() && webupMenuController.getDevModeButtons().contains(TelbetixMenuItem.CART)){
				rc.update("webup:devMode_cartNotification");
			}
		}

	}


	/**
	 * 
	 * Remove Message from notification
	 * 
	 * @param telbetixMessage
	 */
	public void removeMessage(TelbeTixMessage telbetixMessage){
		
		// The debug flag is checked before the notification flag, so a message flagged as both
		// leaves only the debug list and its *DELETE action does not run.
		if(telbetixMessage.isDebug()){
			getDebugList().remove(telbetixMessage);
		}
		else if(telbetixMessage.isNotification()) {
			// The *DELETE action runs before the message leaves the list.
			onNotifDelete(telbetixMessage);
			getNotificationList().remove(telbetixMessage);
		}
		else {
			messagesList.remove(telbetixMessage);
		}
		
		refreshMessageCounter();
	}
	
	public void removeMessages(){
		
		// The *DELETE action runs for every flagged notification in the protocol and notification
		// lists before all three lists are cleared; debug messages are cleared without any action.
		List<TelbeTixMessage> allMessages = new ArrayList<TelbeTixMessage>();
		allMessages.addAll(messagesList);
		allMessages.addAll(notificationList);
		allMessages.stream()
			.filter(m -> m.isNotification())
			.forEach(m -> onNotifDelete (m) );
		
		messagesList.clear();
		getNotificationList().clear();
		debugList.clear();
		
		refreshMessageCounter();
	}

	public void setComp(TelbetixUIComponent comp) {
		this.comp = comp;
	}
	
	public void setTelbeTixMessage(TelbeTixMessage telbeTixMessage) {
		this.telbeTixMessage = telbeTixMessage;
	}
	
	public void setViewMode(String viewMode) {
		this.viewMode = viewMode;
	}
	
	TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}
	
	
	/**
	 * 
	 * Determine if the info icon has to be shown
	 *
	 */
	public boolean showInfoImage(TelbeTixMessage msg) {
		if(msg == null) {
			return false;
		}
		// A non-null gravity decides alone; the older isInfo flag is used only when gravity is
		// null. The warning and error variants below follow the same rule.
		return msg.getGravity() != null? TelbeTixMessage.Gravity.INFO.equals(msg.getGravity()) : msg.isInfo();
	}

	/**
	 * Determine if the warning icon has to be shown
	 *
	 */
	public boolean showWarnImage(TelbeTixMessage msg) {
		if(msg == null) {
			return false;
		}
		return msg.getGravity() != null? TelbeTixMessage.Gravity.WARNING.equals(msg.getGravity()) : msg.isWarn();
	}

	/**
	 * Determine if the error icon has to be shown
	 *
	 */
	public boolean showErrorImage(TelbeTixMessage msg) {
		if(msg == null) {
			return false;
		}
		return msg.getGravity() != null? TelbeTixMessage.Gravity.ERROR.equals(msg.getGravity()) : msg.isError();
	}
	
	/**
	 * 
	 * Manage the inibition of the top right close icon (X)
	 * of the dialog displaying the message when the popup
	 * has a *F03 or *F12 button.
	 * 
	 * @return
	 */
	public boolean showCloseIcon() {
		// Defaults to showing the close icon; it is hidden only when the current popup has a child
		// coded exactly *F03 or *F12, so the dialog is closed through those buttons.
		boolean result = true;
		if(null != getTelbeTixMessage() && null != getTelbeTixMessage().getUipopup() && null != getTelbeTixMessage().getUipopup().getTelbetixTreeNode()
				&& getTelbeTixMessage().getUipopup().getTelbetixTreeNode().getChildCount() > 0) {
			result = ! getTelbeTixMessage().getUipopup()
				.getTelbetixTreeNode()
				.getChildren()
				.stream()
				.filter(c -> "*F03".equals(c.getUserObject().getCodice()) || "*F12".equals(c.getUserObject().getCodice()))
				.findFirst().isPresent();
		}
		return result;
	}

	/**
	 * Per inibire il bottone di default OK/conferma del messageDialog se c'è esecuzione del *F06 o *ENTER del messaggi di notifica.
	 * 
	 * @return
	 */
	public boolean showOkFooterButton() {
		// The OK button is hidden when a child is coded exactly *ENTER or *F06; this match is
		// case-sensitive, unlike the *ENTER lookup in handleClick.
		boolean result = true;
		if(null != getTelbeTixMessage() && null != getTelbeTixMessage().getUipopup() && null != getTelbeTixMessage().getUipopup().getTelbetixTreeNode()
				&& getTelbeTixMessage().getUipopup().getTelbetixTreeNode().getChildCount() > 0) {
			
			result = ! getTelbeTixMessage().getUipopup()
				.getTelbetixTreeNode()
				.getChildren()
				.stream()
				.filter(c -> "*ENTER".equals(c.getUserObject().getCodice()) 
						|| "*F06".equals(c.getUserObject().getCodice()) 
						)
				.findFirst().isPresent();
		}
		return result;	
	}
	
	/**
	 * Notifiche per messaggi popup da visualizzare in dialogo
	 * @return la lista di notifiche da visualizzare in dialogo
	 */
	public List<TelbeTixMessage> getNotifMessagesInDialog() {
		// Returns a new list of the stored notifications flagged for dialog display, the ones
		// checkNotification skipped when raising FacesMessages.
		return notificationList.stream()
				.filter(msg -> msg.displayInDialog())		
				.collect(Collectors.toList());
	}
	
	public Integer getCartSize() {
		return this.cartSize;
	}
}
