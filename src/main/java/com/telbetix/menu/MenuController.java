/*
 * Builds and serves the application's main side menu and top bar menu, and turns clicks on their
 * nodes into fun events. getMenuFun picks the menu fun string from a fixed config flag, from the
 * current Scheda's layout setup, or from a default. onMainMenuUpdate stores that string on the
 * current Webup's MainMenu. loadTreeMenu then lazily parses and evaluates it and fills either a
 * Tree component (external accordion menu, desktop only) or a TelbetixTreeNode root wrapped in a
 * TreeNodeAdapter. Menu state is kept on the MainMenu and TopBarMenu held by the injected Webup,
 * not in this request-scoped bean, so each handler re-reads it from there.
 */
package com.telbetix.menu;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.edt.EDTController;
import com.telbetix.comp.tree.TreeController;
import com.telbetix.comp.tree.dao.TreeDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.SessionManager;
import com.telbetix.util.TreeUtil;
import com.telbetix.webui.CurrentFun;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.tree.Tree;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.lay.ExdLay;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.component.TreeNodeAdapter;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.IOException;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.primefaces.context.RequestContext;
import org.primefaces.event.NodeSelectEvent;
import org.primefaces.model.TreeNode;

@Named
@RequestScoped
public class MenuController implements Serializable {

	private static final long serialVersionUID = 1L;



	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	@CurrentFun
	private Event<String> funevent;

	@Inject
	private Instance<FunUtilityDAO> funUtilityDAO;
	
	@Inject
	@Current
	private Webup webup;

	@Inject
	private FUNProvider fp;

	@Inject
	private SessionManager sessionManager;

	@Inject
	private WebUPConfig webUPConfig;

	@Inject
	private EDTController edtController;

	@Inject
	private TreeDAO treeDAO;

	/**
	 * Depth-first pre-order flattening: each node is added before its children, and recursion goes
	 * as deep as the tree does.
	 */
	public static void addNodeAndChildren(List<TelbetixTreeNode> lst, TelbetixTreeNode node) {
		lst.add(node);
		node.getChildren().stream().forEach(x -> addNodeAndChildren(lst, x));
	}

	WebUPConfig getWebUPConfig() {
		return webUPConfig;
	}

	/**
	 * Fills the APP_MODULES pattern with "*AP" as first argument and the application context as
	 * second.
	 */
	private String getDefaultFun() {
		return MessageFormat.format( FunHelper.APP_MODULES.getFun(), "*AP", getWebup().getApplicationContext());
	}
	
	private String getMenuFixedFun() {
		return MessageFormat.format(FunHelper.MENU_FIXED.getFun(), "*AP", getWebup().getApplicationContext());
	}

	FUNProvider getFp() {
		return fp;
	}

	FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO.get();
	}

	/**
	 * Returns the menu nodes below the root, with the root itself excluded; null when getTreeMenu
	 * yields nothing. Calling getTreeMenu may trigger a lazy load.
	 */
	public List<TelbetixTreeNode> getListFromTree() {
		TreeNodeAdapter adapter = (TreeNodeAdapter)getTreeMenu();
		if (adapter == null) {
			return null;
		}
		TelbetixTreeNode telbetixTreeNode = adapter.getWrapped();
		List<TelbetixTreeNode> lst = new ArrayList<TelbetixTreeNode>();
		telbetixTreeNode.getChildren().stream()
				.forEach(node -> MenuController.addNodeAndChildren(lst, node));
		return lst;
	}

	/**
	 * Order of choice: a fix value equal to "true" in any case uses the fixed menu fun. Otherwise
	 * the Scheda layout MENU attribute wins if present. Failing that, a null, blank or "false" fix
	 * uses the default fun. Any other fix is parsed as a FUN and used only when its programma is
	 * non-empty.
	 */
	private String getMenuFun() {
		//setting fixed menu, if indicated in config
		String fix;
		if(sessionManager.isMobile()){
			fix = this.getWebUPConfig().getFixMobStartMenu();
		} else {
			fix = this.getWebUPConfig().getFixWebStartMenu();
		}
		String fun = null;

		if(Boolean.TRUE.toString().equalsIgnoreCase(fix)){
			fun = getMenuFixedFun();
		} else {
			//setting menu from scheda, if present
			if (getWebup().getComponent() instanceof Scheda){
				Scheda comp = ((Scheda)getWebup().getComponent());
				if (comp.getLaySetup() != null){
					fun = comp.getLaySetup().get(ExdLay.MENU.getAttrName());

				}
			}
			//setting dynamic menu, if fixed is not indicated and menu is not set in current scheda
			if(fun == null){
				if( (fix == null) || (fix.trim().isEmpty()) || ((Boolean.FALSE.toString().equalsIgnoreCase(fix)) ) ){
					fun = getDefaultFun();
				} else {
					FUNParser parser = new FUNParser();
					FUN f = parser.parse(fix);
					if(!f.getProgramma().isEmpty()){
						fun = f.toString();
					} else {
						fun = getDefaultFun();
					}
				}
			}
		}
		// Every chosen fun, whichever branch produced it, gets the CONAP setup with the
		// application context, so comparisons in onMainMenuUpdate see the same form.
		fun = AssigmentExecutor.addToSetupSetup(fun, "CONAP", getWebup().getApplicationContext());
		return fun;
	}
	
	public String getObjectDec() {
		return getFunUtilityDAO().getDec(getWebup().getMainObject()) ;
	}

	/**
	 * Loads lazily only when the menu is open and no Tree has been cached; a closed menu returns
	 * whatever cache exists, possibly null.
	 */
	public Tree getTreeCompMenu() {
		if (getWebup() == null) {
			return null;
		}
		MainMenu menu = getWebup().getMainMenu();
		if (menu == null) {
			return null;
		}
		if (menu.isOpen() && menu.getTreeCache() == null) {
			 loadTreeMenu(menu, menu.getFun());
		}
		return null != (menu.getTreeCache()) ? menu.getTreeCache() : null;
	}

	/**
	 * The load test uses getRoot, but the value returned is getCache. In accordion mode
	 * loadTreeMenu sets the root and tree cache but not this cache, so the result is whatever
	 * cache already holds.
	 */
	public TreeNode getTreeMenu() {
		if (getWebup() == null) {
			return null;
		}
		MainMenu menu = getWebup().getMainMenu();
		if (menu == null) {
			return null;
		}
		if (menu.isOpen() && menu.getRoot() == null) {
			 loadTreeMenu(menu, menu.getFun());
		}
		return null != ((TreeNode) menu.getCache()) ? (TreeNode) menu.getCache() : null;
	}

	/**
	 * Needs a non-null Webup; callers check it or reach here through getWebup().getMainMenu().
	 */
	private void loadTreeMenu(MainMenu menu, String fun) {
		fun = AssigmentExecutor.addToSetupSetup(fun, "CONAP", getWebup().getApplicationContext());
		// Variables in the fun are resolved against the main Scheda when one exists, otherwise
		// against the Webup itself.
		if (getWebup().getMainScheda() != null) {
			fun = getWebup().getMainScheda().evaluateExpression(fun);
		} else {
			fun = getWebup().evaluateExpression(fun);
		}
		FUNParser parser = new FUNParser();
		FUN f = parser.parse(fun);
		// The first object of the parsed fun is recorded on the menu before either branch builds
		// the nodes.
		TelbetixObject o = f.getTelbetixObjs(0);
		menu.setMenuFirstObject(o);
		// menu type
		if (getWebUPConfig().isExternalMenuAsAcc() && !sessionManager.isMobile()) {
			// Built from menu.getFun() as stored, so the CONAP setup and evaluation above reach
			// this branch only through the object set on the menu.
			Tree tree = treeDAO.buildComponent(menu.getFun());
			tree.setWebup(getWebup());
			// Menu Setup
			Setup s = new Setup();
			// Default setup entry: node text shown as "Text" and nodes not expanded. It is
			// registered under the tree type's setup key so applySetup sees it before load runs.
			SetupEntry entry = new SetupEntry(Setup.DEFAULT_NAME);
			entry.getAttributes().put(SetupFieldType.TRE_NODE_TEXT.getName(), "Text");
			entry.getAttributes().put(SetupFieldType.TRE_EXPANDED.getName(), "No");
			s.getAllSetupEntries(tree.getComponentType().getSetupKey()).add(entry);
			treeDAO.applySetup(tree, s);
			treeDAO.load(tree, getWebup());
			menu.setRoot(tree.getRoot());
			menu.setTreeCache(tree);
		} else {
			// Plain mode fetches the root through the gateway and wraps it, so getTreeMenu can
			// return a PrimeFaces TreeNode.
			menu.setRoot(getTelbetixServiceGateway().get(TelbetixTreeNode.class, f));
			menu.setCache(new TreeNodeAdapter(menu.getRoot()));
		}
		
		// Runs only when a protocol variable prefix is set and the loaded root carries variables;
		// only expressions starting with that prefix are applied.
		if (StringUtils.isNoneEmpty(sessionManager.getProtocolSettings().getProtocolHandler().getProtocolVariablePrefix()) && menu.getRoot() != null && menu.getRoot().getVariables() != null) {
			TelbetixVariables varSch = new TelbetixVariables();
			if (getWebup().getMainScheda() != null) {
				// Assignments run after each matching expression is added and once more after the
				// loop. With matches A and B, the runs are {A}, {A,B}, then {A,B} again.
				menu.getRoot().getVariables().getSchExpressions().stream().filter(v -> v.startsWith(sessionManager.getProtocolSettings().getProtocolHandler().getProtocolVariablePrefix())).forEach(var -> {
					varSch.getSchExpressions().add(var);
					getWebup().getMainScheda().executeAssignments(varSch);
					});
				getWebup().getMainScheda().executeAssignments(varSch);
			}
			TelbetixVariables varCom = new TelbetixVariables();
			// Comment expressions are collected first and executed once on the Webup, regardless
			// of whether a main Scheda exists.
			menu.getRoot().getVariables().getComExpressions().stream().filter(v -> v.startsWith(sessionManager.getProtocolSettings().getProtocolHandler().getProtocolVariablePrefix())).forEach(var -> {
				varCom.getComExpressions().add(var);
				});
			getWebup().executeAssignments(varCom);
		}
	}

	TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}

	public Webup getWebup() {
		return webup;
	}

	public void onListSelected(TelbetixTreeNode telbetixTreeNode){
		onNodeSelect(telbetixTreeNode);
	}

	/**
	 * Observer for MainMenuUpdate events. The open flag is always copied onto the existing menu.
	 * The incoming menu replaces it only when none exists or the computed fun differs, so an
	 * unchanged fun keeps the already loaded tree.
	 */
	public void onMainMenuUpdate(@Observes @MainMenuUpdate MainMenu mainMenu) {
		if(getWebup().getMainMenu() != null){
			getWebup().getMainMenu().setOpen(mainMenu.isOpen());
		}
		String fun = getMenuFun();
		if (getWebup().getMainMenu() == null || !fun
				.equals(getWebup().getMainMenu().getFun())) {
			mainMenu.setFun(fun);
			getWebup().setMainMenu(mainMenu);
			RequestContext.getCurrentInstance().update("leftObjectMenu");
		}
	}

	/**
	 * Only leaves act: a non-null fun is fired as a CurrentFun event. Then the mobile panel is
	 * hidden, or on desktop the side menu is collapsed if configured.
	 */
	private void onNodeSelect(TelbetixTreeNode telbetixTreeNode) {
		if (telbetixTreeNode.isLeaf()) {
			final String fun = telbetixTreeNode.getFun() == null ? null : telbetixTreeNode.getFun().toString();
			if (fun != null) {
				funevent.fire(fun);
			}
			if(sessionManager.isMobile()){
				RequestContext.getCurrentInstance().execute("PF('mobRightMenu').hide()");
			} else if (this.getWebUPConfig().isForceExternalMenuCollapseOnClick()) {
				toggleLeftMenu();
			}
		}
	}
	
	/**
	 * Branch nodes toggle their expansion, and the current component's client id is added to the
	 * render ids so the partial response redraws the tree.
	 */
	public void onNodeSelected(NodeSelectEvent event) {
		TreeNodeAdapter adapter = (TreeNodeAdapter) event.getTreeNode();
		if (adapter.isLeaf()) onNodeSelect(adapter.getWrapped());
		else {
			adapter.setExpanded(!adapter.isExpanded());
			UIComponent uiComponent = UIComponent.getCurrentComponent(FacesContext.getCurrentInstance());
			FacesContext context = FacesContext.getCurrentInstance();
			context.getPartialViewContext().getRenderIds().add(uiComponent.getClientId());
			}

	}
	
	/**
	 * Reads key, treeNodePath and auto from the request; without key nothing happens. The event is
	 * logged before the tree null check. Leaves are marked selected, and their fun runs only when
	 * auto is not "true", so automatic selections highlight without navigating.
	 */
	public void onSelectedTreeNode() {
		final Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap( );
		String key = parameters.get("key");
		String treeNodePath = parameters.get("treeNodePath");
		String auto = parameters.get("auto");
		if (key == null)
			return;
		Tree tree = getWebup().getMainMenu().getTreeCache();
		KetchupUtils.addKupEventLog(tree, parameters);
		if (tree != null) {
			TelbetixTreeNode telbetixTreeNode = TreeUtil.getNodeByPath(tree, treeNodePath);
			if (telbetixTreeNode.isLeaf()) {
				TreeNodeAdapter selection = TreeController.getNode((TreeNodeAdapter)TreeController.getUserData(tree),
						telbetixTreeNode);
				tree.setSelected(selection);

				if (!"true".equalsIgnoreCase(auto)) {
					onNodeSelect(telbetixTreeNode);
				}
			}
		}

	}
	
	/**
	 * Mirrors client-side expansion into the adapter tree found by path, so a later render keeps
	 * the node open.
	 */
	public void onExpandedTreeNode() {
		final Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap( );
		String treeNodePath = parameters.get("treeNodePath");
		Tree tree = getWebup().getMainMenu().getTreeCache();
		KetchupUtils.addKupEventLog(tree, parameters);
		if (tree != null) {
			TelbetixTreeNode telbetixTreeNode = TreeUtil.getNodeByPath(tree, treeNodePath);
			TreeNodeAdapter selection = TreeController.getNode((TreeNodeAdapter)TreeController.getUserData(tree),
					telbetixTreeNode);
			if (!selection.isExpanded()) {
				selection.setExpanded(true);
			}
			
		}
	}
	
	/**
	 * Same lookup as onExpandedTreeNode, but always clears the expanded flag.
	 */
	public void onCollapsedTreeNode() {
		final Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap( );
		String treeNodePath = parameters.get("treeNodePath");
		Tree tree = getWebup().getMainMenu().getTreeCache();
		KetchupUtils.addKupEventLog(tree, parameters);
		if (tree != null) {
			TelbetixTreeNode telbetixTreeNode = TreeUtil.getNodeByPath(tree, treeNodePath);
			TreeNodeAdapter selection = TreeController.getNode((TreeNodeAdapter)TreeController.getUserData(tree),
					telbetixTreeNode);
				selection.setExpanded(false);
			
		}
	}
	
	/**
	 * Ensures the tree exists before showing the mobile panel, then re-renders its three parts.
	 */
	public void showMobileMenu(){
		loadMainManu();
		RequestContext rc = RequestContext.getCurrentInstance();
		rc.execute("PF('mobRightMenu').show()");
		rc.update("main:mobRightMenuForm:switchDebugmode");
		rc.update("main:mobRightMenuForm:gridButtonsMenu");
		rc.update("main:mobRightMenuForm:menutree");
	}

	/**
	 * Same lazy load, then shows and re-renders the debug tree panel.
	 */
	public void showDebugMobileMenu(){
		loadMainManu();
		RequestContext rc = RequestContext.getCurrentInstance();
		rc.execute("PF('debugTreePanel').show()");
		rc.update("debugForm:debugTreePanel");
	}

	/**
	 * Flips the open flag, loads the tree only when opening, and stores the state in the session
	 * so later menus start the same way.
	 */
	public void toggleLeftMenu() {
		getWebup().getMainMenu().setOpen(
				!getWebup().getMainMenu().isOpen());
		if (getWebup().getMainMenu().isOpen()) {
			loadMainManu();
		}
		sessionManager.setShowLeftObjectMenu(getWebup().getMainMenu().isOpen());
		RequestContext.getCurrentInstance().update("leftObjectMenu");
		RequestContext.getCurrentInstance().update("webup:leftObjectMenuSpace");
		
	}

	/**
	 * Loads only when no root exists; a changed fun takes effect only through a fresh MainMenu set
	 * by onMainMenuUpdate.
	 */
	public void loadMainManu() {
		if (getWebup().getMainMenu().getRoot() == null) {
			loadTreeMenu(getWebup().getMainMenu(),getWebup().getMainMenu().getFun());
		}
	}

	/**
	 * Delegates with no component, leaving the choice of file to the editor controller.
	 */
	public String standaloneEditorShow() throws IOException {
		return edtController.standaloneEditorShow(null);
	}

	/**
	 * Uses the parent component's fun when the component sits in a section. The second object of
	 * that fun names the source: the older editor appends it to a fixed fun. The newer template
	 * gets its parametro as $FIL and codice as $MBR, both upper-cased, while $LIB is blanked. The
	 * result is a navigation outcome to webup.jsf.
	 */
	public String standaloneEditorShow(TelbetixUIComponent comp) throws IOException {
		FUN fun = null;
		Section section = comp.getSection();
		String editorFun ="";
		if (null != section) {
			fun = new FUNParser().parse(comp.getSection().getParentComponent().getFun());
		} else {
			fun = new FUNParser().parse(comp.getFun());
		}
		if (!edtController.isNewEdtVersion()) {
			editorFun = "F(EDT;*EDTLET;LET) 1" + fun.getTelbetixObjs(1);
		} else {
			editorFun =  edtController.getEdtFunVariable();
			editorFun = editorFun.replace("$FIL", fun.getTelbetixObjs(1).getParametro().toUpperCase());
			editorFun = editorFun.replace("$MBR", fun.getTelbetixObjs(1).getCodice().toUpperCase());
			editorFun = editorFun.replace("$LIB", "");
		}
		return "webup.jsf?fun=" + editorFun;
	}
	
	/**
	 * Creates and attaches a TopBarMenu on first use and caches the fetched root on it, so later
	 * calls in any request skip the gateway.
	 */
	public TelbetixTreeNode getTopBarNodes() {
		if (getWebup() == null) {
			return null;
		}
		TopBarMenu menu = getWebup().getTopBarMenu();
		if (menu == null) {
			menu = new TopBarMenu();
			getWebup().setTopBarMenu(menu);
		}
		if (menu.getCache() == null) {
			String fun = getWebup().evaluateExpression(FunHelper.TOP_BAR_MENU.getFun());
			fun = AssigmentExecutor.addToSetupSetup(fun, "CONAP", getWebup().getApplicationContext());
			TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, new FUNParser().parse(fun));
			menu.setCache(root);
		}
		return menu.getCache();
	}
	
	/**
	 * Returns the root's children, or a new empty list when there are none.
	 */
	public List<TelbetixTreeNode> getTopBarFirstLevelNodes() {
		TelbetixTreeNode root = getTopBarNodes();
		List<TelbetixTreeNode> nodes;
		if (root.getChildCount() > 0) {
			nodes = root.getChildren();
		} else {
			nodes = new ArrayList<TelbetixTreeNode>();
		}
		return nodes;
	}
	
	/**
	 * Fires the node's exec string as the current fun, and does nothing when it is null.
	 */
	public void onTopBarNodeClick(TelbetixTreeNode node) {
		String fun = node.getUserObject().getExec();
		if (fun != null) {
			funevent.fire(fun);
		}
	}
}
