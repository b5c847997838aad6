/*
 * Request-scoped JSF controller that handles KupTip popup requests from the browser. Each public
 * entry point reads the current request parameters. It then resolves the target component: the
 * WebUP menu tree when isWebupMenuAcc is true, otherwise the component found by key. Depending on
 * the request it sends back PrimeFaces callback parameters (tree JSON, tooltip JSON, click
 * coordinates), submits an object to an input panel, runs a Dynamism with a built FUN string, or
 * opens a new window through client script. Loading a tooltip also writes the popup object into
 * POPUP.* webup values. Option trees are stored in KupTipInfoManager.
 */
package com.telbetix.comp.tooltip;

import com.telbetix.annotation.Current;
import com.telbetix.comp.TooltipHelper;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.inputpanel.InputPanelController;
import com.telbetix.comp.matrix.MatrixController;
import com.telbetix.comp.tree.TreeController;
import com.telbetix.comp.tree.dao.TreeDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.ketchup.comp.tooltip.KupLoadAndDetail;
import com.telbetix.ketchup.comp.tree.TreeToJson;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.menu.MenuController;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.tree.Tree;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.inject.Instance;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.primefaces.context.RequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides the business logic for the KupTip component
 *
 */
@Named("kupTipController")
@RequestScoped
public class KupTipController extends ComponentController implements Serializable {

	private static final long serialVersionUID = 1L;
	private final static Logger LOGGER = LoggerFactory.getLogger(MatrixController.class);

	@Inject
	private TreeToJson treeToJson;

	@Inject
	private TreeDAOTelbetix treeNodeDao;

	@Inject
	@Current
	private Webup webup;

	@Inject
	private KupTipInfoManager infoManager;

	@Inject
	private InputPanelController inputPanelController;

	@Inject
	private MenuController menuController;

	@Inject
	private TooltipHelper tooltipHelper;
	
	@Inject
	private WebUPConfig webUpConfig;

	@Inject
	private Instance<FunUtilityDAO> funUtilityDAO;

	/**
	 * Builds the KupTip tree for a Popup Menu request and sends it as JSON in the
	 * callback parameters
	 * 
	 * @throws IOException while opening a connection or an I/O error occurs
	 *                     <code>java.io.IOException</code>.
	 */
	public void cellOptionsRequest() throws IOException {
		// KupLoadAndDetail is built first with a null component because the menu flag and the key
		// it exposes come from the parsed parameters. The component is attached once it has been
		// resolved. Without a key, and outside the menu, the component stays null.
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap();

		TelbetixUIComponent comp = null;
		KupLoadAndDetail loadAndDetail = new KupLoadAndDetail(comp, parameters);

		if (loadAndDetail.isWebupMenuAcc()) {
			/*
			 * Requests from the WebUP menu use the tree component of the menu
			 */
			comp = menuController.getTreeCompMenu();
		} else {
			if (!StringUtils.isEmpty(loadAndDetail.getKey())) {
				comp = getComponentManager().getIdentifiableComponentByKey(loadAndDetail.getKey());
			}
		}

		loadAndDetail.setComponent(comp);

		cellOptionsRequest(loadAndDetail);

	}

	/**
	 * Sends the built tree as JSON under the "json" callback parameter. The tree is null when the
	 * request carries no object type.
	 */
	public void cellOptionsRequest(KupLoadAndDetail loadAndDetail) throws IOException {
		Tree tree = _cellOptionsRequest(loadAndDetail);
		String response = treeToJson.toJson(tree);
		RequestContext reqCtx = RequestContext.getCurrentInstance();
		reqCtx.addCallbackParam("json", response);
	}

	/**
	 * Sends the content necessary to build the KupTip content
	 * 
	 * @throws IOException while opening a connection or an I/O error occurs
	 *                     <code>java.io.IOException</code>.
	 */

	public void loadAndDetailRequest() throws IOException {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap();

		TelbetixUIComponent comp = null;
		KupLoadAndDetail loadAndDetail = new KupLoadAndDetail(comp, parameters);

		if (loadAndDetail.isWebupMenuAcc()) {
			/*
			 * Requests from the WebUP menu use the tree component of the menu
			 */
			comp = menuController.getTreeCompMenu();
		} else {
			if (!StringUtils.isEmpty(loadAndDetail.getKey())) {
				comp = getComponentManager().getIdentifiableComponentByKey(loadAndDetail.getKey());
			}
		}

		loadAndDetail.setComponent(comp);

		loadAndDetailRequest(loadAndDetail);

	}

	/**
	 * The request parameters are read again here only so that clientX and clientY can be echoed
	 * back for the client to position the popup.
	 */
	public void loadAndDetailRequest(KupLoadAndDetail loadAndDetail) throws IOException {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap();

		// The event is logged before the tooltip is built.
		KetchupUtils.addKupEventLog(loadAndDetail.getComponent(), loadAndDetail.getEventParametersMap());

		String response = tooltipHelper.getTooltip(loadAndDetail);

		/*
		 * Update webup implicit variable in order to get the POPUP fields
		 */
		TelbetixObject telbetixObject = loadAndDetail.getTelbetixObject();
		// Stores the popup object's type, parameter, code and exec, plus the field value, under
		// POPUP.* keys in webup. These values are written after the tooltip has been built.
		getWebup().put("POPUP.T1", telbetixObject.getTipo());
		getWebup().put("POPUP.P1", telbetixObject.getParametro());
		getWebup().put("POPUP.K1", telbetixObject.getCodice());
		getWebup().put("POPUP.FU", telbetixObject.getExec());
		getWebup().put("POPUP.Tx", loadAndDetail.getFieldValue());

		RequestContext reqCtx = RequestContext.getCurrentInstance();
		reqCtx.addCallbackParam("json", response);
		reqCtx.addCallbackParam("listenerComponentKey", loadAndDetail.getKey());

		reqCtx.addCallbackParam("clientX", parameters.get("clientX"));
		reqCtx.addCallbackParam("clientY", parameters.get("clientY"));
	}

	/**
	 * 
	 * Save the tree component into the KupTipInfoManager.
	 * 
	 * @param tree
	 */
	private void saveTree(Tree tree) {
		// rootOf is applied to the tree before it is handed to the info manager.
		tree.setWebup(getWebup());
		TreeController.rootOf(tree);
		infoManager.setTree(tree);
	}

	/**
	 * Set default values to the tree component
	 * 
	 * @param tree
	 */
	private void completeConfigTree(Tree tree) {
		// Fixed defaults: dynamic expansion and icons on, node text shown as text, nodes
		// collapsed, dense layout.
		Setup setup = new Setup();
		Map<String, String> values = new HashMap<String, String>();
		values.put(SetupFieldType.TRE_DYN_EXPAND.getName(), "Yes");
		values.put(SetupFieldType.TRE_ICONE.getName(), "Yes");
		values.put(SetupFieldType.TRE_NODE_TEXT.getName(), "Text");
		values.put(SetupFieldType.TRE_EXPANDED.getName(), "No");
		values.put(SetupFieldType.TRE_DENSITY.getName(), "dense");
		setup.setAttributes(SetupKey.TRE, values);
		tree.setSetup(setup);
		tree.setWebup(getWebup());
	}

	/**
	 * Returns null when the request has no object type. Otherwise it formats the popup-init FUN
	 * with the object's canonical form, builds the tree from it, applies the default setup, loads
	 * the tree with the current webup, and stores it. Each step works on the result of the step
	 * before.
	 */
	private Tree _cellOptionsRequest(KupLoadAndDetail loadAndDetail) throws IOException {
		if (null != loadAndDetail.getT() && !loadAndDetail.getT().isEmpty()) {
			TelbetixObject so = new TelbetixObject(loadAndDetail.getT(), loadAndDetail.getP(), loadAndDetail.getK());

			String f = MessageFormat.format(FunHelper.POPUP_INIT_FUN.getFun(), so.getCanonicalForm());

			Tree treeComp = treeNodeDao.buildComponent(f);

			completeConfigTree(treeComp);

			treeComp = treeNodeDao.load(treeComp, getWebup());

			saveTree(treeComp);

			return treeComp;
		}

		return null;

	}

	/**
	 * Triggered by selecting a link object on the KupTip list. Submits the object
	 * to the INP component
	 */
	public void onKetchupTipListClicked() {

		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap();
		// Returns without doing anything when no key is given, even for menu requests.
		String key = parameters.get("key");
		String t = parameters.get("t");
		String p = parameters.get("p");
		String k = parameters.get("k");

		if (StringUtils.isEmpty(key))
			return;

		String tmp = parameters.get("isWebupMenuAcc");
		// A missing flag means false, and Boolean.parseBoolean gives true only for "true" in any
		// letter case.
		boolean isWebupMenuAcc = tmp == null ? false : Boolean.parseBoolean(tmp);
		TelbetixUIComponent comp;
		if (isWebupMenuAcc) {
			comp = menuController.getTreeCompMenu();
		} else {
			comp = getComponentManager().getIdentifiableComponentByKey(key);
		}

		if (comp != null) {
			TelbetixObject so = new TelbetixObject(t, p, k);

			// Only input panels react. Any other component type, or a component that cannot be
			// found, makes the click a no-op.
			switch (comp.getComponentType()) {
			case INP:
				InputPanel inp = (InputPanel) comp;
				// For a J1/FUN object, the code k is also set as the object's exec.
				if ("J1".equals(so.getTipo()) && "FUN".equals(so.getParametro()))
					so.setExec(k);
				inputPanelController.submit(inp, so);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Triggered by selecting a link object on the KupTip box Object. Submits the
	 * object to the INP component
	 */
	public void onKetchupTipBoxObjClick() {

		// Follows the same path as onKetchupTipListClicked: a key is required, the component is
		// resolved, and only an input panel receives the submitted object.
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap();
		String t = parameters.get("t");
		String p = parameters.get("p");
		String k = parameters.get("k");

		String key = parameters.get("key");

		if (StringUtils.isEmpty(key))
			return;

		String tmp = parameters.get("isWebupMenuAcc");
		boolean isWebupMenuAcc = tmp == null ? false : Boolean.parseBoolean(tmp);
		TelbetixUIComponent comp;
		if (isWebupMenuAcc) {
			comp = menuController.getTreeCompMenu();
		} else {
			comp = getComponentManager().getIdentifiableComponentByKey(key);
		}

		if (comp != null) {
			TelbetixObject so = new TelbetixObject(t, p, k);

			switch (comp.getComponentType()) {
			case INP:
				InputPanel inp = (InputPanel) comp;
				if ("J1".equals(so.getTipo()) && "FUN".equals(so.getParametro()))
					so.setExec(k);
				inputPanelController.submit(inp, so);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Called on a mouse right click: logs the event and requests the popup for the
	 * clicked object.
	 * 
	 * @throws Exception
	 */
	public void onRightClickPopup() throws Exception {

		// No key check is made here, so comp can be null when the key is missing or unknown. It is
		// passed on to the event log and to popupRequested as it is.
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap();
		String t = parameters.get("t");
		String p = parameters.get("p");
		String k = parameters.get("k");
		String key = parameters.get("key");

		TelbetixObject so = new TelbetixObject(t, p, k);

		String tmp = parameters.get("isWebupMenuAcc");
		boolean isWebupMenuAcc = tmp == null ? false : Boolean.parseBoolean(tmp);
		TelbetixUIComponent comp;
		if (isWebupMenuAcc) {
			comp = menuController.getTreeCompMenu();
		} else {
			comp = getComponentManager().getIdentifiableComponentByKey(key);
		}

		KetchupUtils.addKupEventLog(comp, parameters);

		LOGGER.info("onRightClickPopup: " + t + p + k);

		popupRequested(comp, so);
	}

	/**
	 * Called when a click occurs on a popup menu action command
	 * 
	 * @throws Exception
	 */
	public void onKupActionCommandClicked() throws Exception {

		// Parses the "exec" parameter as a FUN and uses its program name to find the component
		// type.
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap();
		String key = parameters.get("key");
		String tmp = parameters.get("isWebupMenuAcc");
		boolean isWebupMenuAcc = tmp == null ? false : Boolean.parseBoolean(tmp);
		TelbetixUIComponent comp;
		if (isWebupMenuAcc) {
			comp = menuController.getTreeCompMenu();
		} else {
			comp = getComponentManager().getIdentifiableComponentByKey(key);
		}

		KetchupUtils.addKupEventLog(comp, parameters);

		String funStr = parameters.get("exec");
		FUN fun = new FUNParser().parse(funStr);

		LOGGER.info("onKupActionCommandClicked: " + funStr);

		// A program name that maps to no component type ends in an exception instead of an action.
		ComponentType ct = ComponentType.fromFunComponentName(fun.getProgramma()).orElse(null);
		if (ct != null) {
			String graphMode = fun.getGraphicMode();
			graphMode = graphMode == null ? "" : graphMode;
			// The FUN runs as a dynamism on the current page when the component type is neither
			// visual nor ACT, or when any graphic mode is given. Otherwise it opens in a new
			// window. Example: a visual type with a blank graphic mode opens webup.jsf in a new
			// window.
			if (!(ct.isVisual() || ct == ComponentType.ACT) || !graphMode.trim().equals("")) {
				getDynamismManager().execute(new Dynamism(comp).exec(funStr));
			} else {
				// The FUN is URL-encoded in UTF-8 so that it survives as the query value of the
				// fun parameter.
				String openWin = "window.open('webup.jsf?fun=" + URLEncoder.encode(funStr, "UTF-8") + "')";
				RequestContext.getCurrentInstance().execute(openWin);
			}
		} else
			throw new Exception("Component not found from " + fun.getProgramma());
	}

	/**
	 * Called when a click occurs on an object panel object
	 * 
	 * @throws Exception
	 */
	public void onKupDefaultOptionClicked() throws Exception {

		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap();
		
		// When object navigation is disabled, the method returns before anything is read, resolved
		// or logged.
		if (!webUpConfig.isObjectNavigationEnabled())
			return;
		
		String t = parameters.get("t");
		String p = parameters.get("p");
		String k = parameters.get("k");
		String key = parameters.get("key");

		TelbetixObject so = new TelbetixObject(t, p, k);

		String fun = MessageFormat.format(FunHelper.OBJECT.getFun(), so.getCanonicalForm());
		// The application context is added to the FUN's setup under CONAP.
		fun = AssigmentExecutor.addToSetupSetup(fun, "CONAP", getWebup().getApplicationContext());

		String tmp = parameters.get("isWebupMenuAcc");
		boolean isWebupMenuAcc = tmp == null ? false : Boolean.parseBoolean(tmp);
		TelbetixUIComponent comp;
		if (isWebupMenuAcc) {
			comp = menuController.getTreeCompMenu();
		} else {
			comp = getComponentManager().getIdentifiableComponentByKey(key);
		}

		// An unresolved component stops the request after the FUN has been built but before
		// logging or execution.
		if (comp == null)
			return;

		KetchupUtils.addKupEventLog(comp, parameters);

		LOGGER.info("onKupDefaultOptionClicked: " + t + p + k);

		getDynamismManager().execute(new Dynamism(comp).exec(fun));
	}

	/**
	 * Called when a click occurs on an object panel object
	 * 
	 * @throws Exception
	 */
	public void onKupDefaultPreviewClicked() throws Exception {

		// Unlike the option and action handlers, this one does not check the object-navigation
		// setting. It logs the request to the logger only after the preview dynamism has run.
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap();
		String t = parameters.get("t");
		String p = parameters.get("p");
		String k = parameters.get("k");
		String key = parameters.get("key");

		TelbetixObject so = new TelbetixObject(t, p, k);

		String tmp = parameters.get("isWebupMenuAcc");
		boolean isWebupMenuAcc = tmp == null ? false : Boolean.parseBoolean(tmp);
		TelbetixUIComponent comp;
		if (isWebupMenuAcc) {
			comp = menuController.getTreeCompMenu();
		} else {
			comp = getComponentManager().getIdentifiableComponentByKey(key);
		}

		KetchupUtils.addKupEventLog(comp, parameters);

		String fun = MessageFormat.format(FunHelper.OBJECT_PREVIEW.getFun(), so.getCanonicalForm());
		fun = AssigmentExecutor.addToSetupSetup(fun, "CONAP", getWebup().getApplicationContext());

		getDynamismManager().execute(new Dynamism(comp).exec(fun));

		LOGGER.info("onKupDefaultPreviewClicked: " + t + p + k);

	}

	/**
	 * Called when an action is done on an object panel
	 * 
	 * @throws Exception
	 */
	public void onKupDefaultActionClicked() throws Exception {

		// Opens the object FUN in a new browser window rather than running it on the current page.
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap();

		if (!webUpConfig.isObjectNavigationEnabled())
			return;

		String t = parameters.get("t");
		String p = parameters.get("p");
		String k = parameters.get("k");
		String key = parameters.get("key");

		// The component is used only for logging, so the window still opens when no key is sent.
		if (key != null) { // the event is logged only when a component key is given
			String tmp = parameters.get("isWebupMenuAcc");
			boolean isWebupMenuAcc = tmp == null ? false : Boolean.parseBoolean(tmp);
			TelbetixUIComponent comp;
			if (isWebupMenuAcc) {
				comp = menuController.getTreeCompMenu();
			} else {
				comp = getComponentManager().getIdentifiableComponentByKey(key);
			}

			KetchupUtils.addKupEventLog(comp, parameters);
		}

		TelbetixObject so = new TelbetixObject(t, p, k);

		String fun = MessageFormat.format(FunHelper.OBJECT.getFun(), so.getCanonicalForm());
		fun = AssigmentExecutor.addToSetupSetup(fun, "CONAP", getWebup().getApplicationContext());
		String openWin = "window.open('webup.jsf?fun=" + URLEncoder.encode(fun, "UTF-8") + "')";

		LOGGER.info("onKupDefaultActionClicked: " + t + p + k);

		RequestContext.getCurrentInstance().execute(openWin);
	}

	/**
	 * The DAO is looked up from the CDI Instance each time this is called, not held in a field.
	 */
	private FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO.get();
	}

	private Webup getWebup() {
		return webup;
	}

}
