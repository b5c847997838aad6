/*
 * Base class for the UI components of a page: it keeps each component's key, setup, dynamisms,
 * messages, variables and display settings, and finds its place in the tree through its section's
 * parent component or, at top level, its Webup. Attribute lookups first use the default setup
 * entry stored for a setup key, then the component's own Setup, and last a named entry in the
 * Webup's setup, reached by following "Parent" names. FUN strings are built from templates and
 * then extended with the component variables that match the session's protocol prefix. Subclasses
 * supply the component type and override the many defaults that return false or null here.
 */
package it.zenviro.comp;

import com.telbetix.debug.DebugInfoType;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.ketchup.config.KetchupViewMode;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.toolbar.ToolbarState;
import com.telbetix.util.TelbetixMap;

import it.zenviro.comp.button.Button;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.FilterTag;
import it.zenviro.comp.scheda.Section;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.emulator.EmulationRequest;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public abstract class BasicTelbetixUIComponent implements TelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Attribute names read from the component's setup: ShowLoading and PrintEnabled count as
	 * enabled unless set to "No", RefreshOnClick and RefreshWithRedirect need "Yes", Refresh holds
	 * a number of seconds, and DisableSwipe set to "Yes" hides the extension buttons.
	 */
	public static final String SHOW_LOADING = "ShowLoading";
	public static final String REFRESH = "Refresh";
	public static final String REFRESH_ON_CLICK = "RefreshOnClick";
	public static final String REFRESH_REDIRECT = "RefreshWithRedirect";
	public static final String DISABLE_SWIPE = "DisableSwipe";
	public static final String PRINT_ENABLED = "PrintEnabled";

	@Override
	public Boolean isDynamicSub() {
		// Computed on the first call only and then cached, so later changes to the section's
		// components or to the original title are not reflected. The result is true when the
		// section holds more than one component and the original title is "*NONE".
		if (dynamicSub == null) {
			dynamicSub = ((this.getSection() != null) && (this.getSection().getComponents() != null)
					&& (this.getSection().getComponents().size() > 1) && (this.getOTitle().equals("*NONE")));
		}
		return dynamicSub;
	}

	public FUN buildFun(FunBuilder funBuilder, FunHelper funHelper, Object... arguments)
	{
		// Uses the helper's FUN template and builds it with the same arguments as buildStrFun.
		return buildStrFun(funBuilder, funHelper.getFun(), arguments);
	}

	public FUN buildStrFun(FunBuilder funBuilder, String funTemplate, Object... arguments)
	{
		return new FUNParser().parse(buildAsString(funBuilder, funTemplate, arguments));
	}

	public String buildAsString(FunBuilder funBuilder, String funTemplate, Object... arguments)
	{
		// Starts from the builder's expansion of the template. When there is a session and its
		// protocol prefix is not empty, each component variable whose name starts with the
		// lowercased prefix is added to the setup of the FUN under the parameter name the protocol
		// handler gives it. Variables with an empty parameter name are skipped. Without a session,
		// the plain expansion is returned.
		StringBuilder _fun = new StringBuilder(funBuilder.buildAsStringStrFun(funTemplate, arguments));
		if(funBuilder.getLoocupSession() != null)
		{
			String variablePrefix = funBuilder.getLoocupSession().getProtocolHandler().getProtocolVariablePrefix();
			if(StringUtils.isNotEmpty(variablePrefix))
			{
				Map<String, String> vars = getVariablesStartingWith(variablePrefix.toLowerCase());
				vars.entrySet().stream().forEach(e -> {
					String paramName = funBuilder.getLoocupSession().getProtocolHandler().getProtocolVariableParamName(e.getKey());
					if(StringUtils.isNotEmpty(paramName))
					{
						String currentFun = _fun.toString();
						// The buffer is cleared and refilled with the rewritten FUN, so each
						// variable is applied on top of the ones before it.
						_fun.setLength(0);
						_fun.append(AssigmentExecutor.addToSetupSetup(currentFun, paramName, e.getValue()));
					}
				});
			}
		}
		return _fun.toString();
	}

	private StylesContainer stylesContainer;

	/**
	 * When no container was set and the component sits in a section, the section's parent
	 * component is returned as the container but is not stored. Otherwise the field is returned,
	 * which may be null.
	 */
	public StylesContainer getStylesContainer() {
		if (stylesContainer == null) {
			if (getSection() != null) {
				return getSection().getParentComponent();
			}
		}
		return stylesContainer;
	}

	public void setStylesContainer(StylesContainer stylesContainer) {
		this.stylesContainer = stylesContainer;
	}

	private TelbetixObject changeFunComboValue;

	public TelbetixObject getChangeFunComboValue() {
		return changeFunComboValue;
	}

	public void setChangeFunComboValue(TelbetixObject changeFunComboValue) {
		this.changeFunComboValue = changeFunComboValue;
	}

	/**
	 * Each list is an anonymous ArrayList subclass filled by an instance initializer, which is why
	 * it carries a serialVersionUID. The lists overlap: MAT, CHA and DSH appear in both
	 * VIEWAS_TABLE and VIEWAS_BOX.
	 */
	public static final List<ComponentType> VIEWAS_FORM = new ArrayList<ComponentType>() {
		private static final long serialVersionUID = 1L;
		{
			add(ComponentType.FOR);
		}
	};
	public static final List<ComponentType> VIEWAS_TABLE = new ArrayList<ComponentType>() {
		private static final long serialVersionUID = 1L;
		{
			add(ComponentType.BOX);
			add(ComponentType.CAL);
			add(ComponentType.CHA);
			add(ComponentType.EXU);
			add(ComponentType.TML);
			add(ComponentType.GEO);
			add(ComponentType.INP);
			add(ComponentType.MAT);
			add(ComponentType.OUT);
			add(ComponentType.PGB);
			add(ComponentType.SHE);
			add(ComponentType.TCL);
			add(ComponentType.DSH);
			add(ComponentType.FLT);
			add(ComponentType.PLN);
		}
	};
	public static final List<ComponentType> VIEWAS_TREE = new ArrayList<ComponentType>() {
		private static final long serialVersionUID = 1L;
		{
			add(ComponentType.TRE);
			add(ComponentType.ACC);
			add(ComponentType.LAB);
			add(ComponentType.BTN);
			add(ComponentType.IML);
			add(ComponentType.IMG);
			add(ComponentType.MIN);
			add(ComponentType.OGN);
			add(ComponentType.HTR);
		}
	};
	public static final List<ComponentType> VIEWAS_HTM = new ArrayList<ComponentType>() {
		private static final long serialVersionUID = 1L;
		{
			add(ComponentType.CDE);
			add(ComponentType.HTM);
			add(ComponentType.JSO);
			add(ComponentType.EML);
			add(ComponentType.RDS);
		}
	};
	public static final List<ComponentType> VIEWAS_BOX = new ArrayList<ComponentType>() {
		private static final long serialVersionUID = 1L;
		{
			add(ComponentType.MAT);
			add(ComponentType.CHA);
			add(ComponentType.DSH);
		}
	};

	/**
	 * The component key returned by getKey. normid is the same text with every ":" replaced by
	 * "_", and the constructors and setKey keep the two in step.
	 */
	private String id;
	private List<Dynamism> dynamisms;
	/**
	 * The object id exposed through getOid and setOid. It is separate from the component key held
	 * in id and starts empty.
	 */
	private String key = "";
	private String normid;

	private String fun;
	private String ico;
	private ToolbarState toolState;
	private String pageBreak;
	private Map<String, String> toolTemplate;
	private List<TelbeTixMessage> messages;
	private String oTitle;
	private String title;
	private String styleClass = "";
	private boolean loaded;
	private String backgroundURL;
	private String backgroundColor;
	private String imageRepeat;
	private String imageCenter;
	private String imageSize;
	private String imageTop;
	private String imageLeft;
	private String showViewAs;
	private String componentSwitch;
	private String expandButton;
	private String refreshButton;
	private String subNote;
	private String border;
	private TelbetixUIComponent delegator;
	private TelbetixUIComponent companion;

	private boolean speechEnabled;
	private boolean zoomed;
	private boolean focus;
	private List<Action> actions;
	protected Setup setup;
	private UIPopup uiPopup;
	/**
	 * Returned live by getVariables, so callers change the component's variables in place.
	 * buildAsString reads them by prefix.
	 */
	private final Map<String, String> variables = new TelbetixMap();
	private Webup webup;
	private String debugInfo;
	private Section section = null;
	private String rowObject;

	/**
	 * Final and false, so getShowCmdBar always returns false.
	 */
	private final Boolean showCmdBar = Boolean.FALSE;

	private TelbetixTreeNode uiExtButtons = null;
	private EmulationRequest emulationRequest;
	/**
	 * Grows with each addExtendedDebug call until setExtendedDebug replaces it.
	 */
	private String extendedDebug = new String();
	private String fieldID;
	/**
	 * One entry per setup key. setDefaultSetup files an entry under the component type's key. When
	 * an entry is present, the attribute lookups take it before the component's Setup.
	 */
	private final Map<SetupKey, SetupEntry> defaultSetup = new HashMap<SetupKey, SetupEntry>();
	private List<FilterTag> filterTags;
	private String appFilterValue;
	private TelbetixObject filterComboValue;
	private boolean filterModified;
	private boolean displayObjectFilter = true;
	private boolean hideF13filters;
	private String cacheEnabled = null;
	private DebugInfoType debugInfoType;
	private List<TelbeTixMessage> compMessages;
	/** inizializzata in {@link #setCompViewMode(KetchupViewMode)} **/
	private KetchupViewMode compViewMode = KetchupViewMode.JSF;
	private boolean kupUnloaded = false;
	private String userConap;
	private ComponentLogs componentLogs;
	/**
	 * Null until isDynamicSub first computes it.
	 */
	private Boolean dynamicSub;

	@Override
	public String getUserConap() {
		return userConap;
	}

	@Override
	public void setUserConap(String userConap) {
		this.userConap = userConap;
	}

	@Override
	public String getConap() {
		return get("*CONAP");

	}

	public BasicTelbetixUIComponent() {
		// A fresh key comes from TelbetixID.nextUUID. The id constructor needs a non-null id,
		// since replace is called on it.
		this.id = TelbetixID.nextUUID();
		this.normid = id.replace(":", "_");

	}

	public BasicTelbetixUIComponent(String id) {
		this.id = id;
		this.normid = this.id.replace(":", "_");
	}

	@Override
	public final void addDynamism(Dynamism dynamism) {
		// The dynamism list is created on first use, and the dynamism is linked back to this
		// component so it can reach its owner.
		getDynamisms().add(dynamism);
		dynamism.setComponent(this);
	}

	@Override
	public String addExtendedDebug(String debug) {
		// Each call appends a separator with the current date and epoch milliseconds, then the
		// text, and returns the whole log gathered so far.
		return this.extendedDebug = this.extendedDebug + "\n\n***************************** " + new Date() + " ms:"
				+ System.currentTimeMillis() + " \n" + debug ;
	}

	@Override
	public Map<SetupKey, SetupEntry> getDefaultSetup() {
		return defaultSetup;
	}

	@Override
	@Deprecated
	public final boolean existsAndNotEmptyAttribute(SetupKey setupKey, String attribute) {
		// True only when the resolved value exists and is not blank after trimming, so "  " counts
		// as empty.
		final String attrValue = getResolvedAttributeValue(setupKey, attribute, this);
		return attrValue != null && !attrValue.trim().isEmpty();
	}

	@Override
	@Deprecated
	public boolean existsAndNotEmptyAttribute(String attribute) {
		return this.existsAndNotEmptyAttribute(getComponentType().getSetupKey(), attribute);
	}

	@Override
	public List<Action> getActions() {
		return actions;
	}

	@Override
	public List<? extends TelbetixUIComponent> getAncestors() {
		// The list starts with this component and then follows getParent up to the root, nearest
		// first. For a component outside any section, the second element is its Webup.
		List<TelbetixUIComponent> components = new LinkedList<>();
		components.add(this);
		for (TelbetixUIComponent component = this.getParent(); component != null; component = component.getParent()) {
			components.add(component);
		}

		return components;
	}


	/**
	 * Reads the "Parent" attribute from the default entry for k if there is one, otherwise from
	 * the Setup's unnamed entry. Without a non-empty parent it returns null. Otherwise the chain
	 * is followed by the private overload.
	 */
	public String getTopLevelSetupName(SetupKey k) {
		String parent;
		if ((this.defaultSetup != null) && (this.defaultSetup.get(k) != null)) {
			parent = this.defaultSetup.get(k).getAttributes().get("Parent");
		} else {
			parent = this.getSetup() != null ? this.getSetup().getAttributeValue(k, null, "Parent") : null;
		}

		if ((parent != null) && (!parent.isEmpty())) {
			return getTopLevelSetupName(k, parent);
		}
		return null;
	}

	/**
	 * Follows "Parent" links among this Setup's entries for k and returns the first name that has
	 * no non-empty local entry. For example, if the parent is "A", the Setup has A with Parent
	 * "B", and B is not defined, the result is "B". If A is defined but has no parent, the result
	 * is null.
	 */
	private String getTopLevelSetupName(SetupKey k, String parentName) {
		if (getSetup() == null) {
			return null;
		}
		List<SetupEntry> e = getSetup().getAllSetupEntries(k);
		SetupEntry se = e.stream().filter(item -> parentName.equals(item.getName())).findAny()
				.orElse(null);
		if ((se != null) && (!se.isEmpty())) {
			String newParenName = se.getAttributes().get("Parent");
			if ((newParenName != null) && (!newParenName.trim().isEmpty())) {
				return getTopLevelSetupName(k, newParenName);
			}
			return null;
		}
		return parentName;
	}

	/**
	 * When a top-level name is found, it is looked up in the Webup's setup stored under the
	 * component type's setup key, not under k. getWebup() must be non-null in that case.
	 */
	private String getAttrFromWebup(SetupKey k, String attribute) {
		String parent = getTopLevelSetupName(k);
		String attr = null;
		if (parent != null) {
			Setup wSetup = getWebup().getSetupMap().get(getComponentType().getSetupKey());
			attr = null == wSetup ? null : wSetup.getAttributes(k, parent).get(attribute);
		}
		return attr;
	}

	@Override
	@Deprecated
	public String getAttributeValue(ComponentType type, String attribute) {
		// The lookup order is: the default entry's own attribute; then, if that is missing and the
		// entry names a Parent, that named entry in the component's Setup, which must be non-null
		// then; otherwise the Setup's unnamed entry; and last the Webup fallback. Values are
		// returned without evaluating any expression.
		SetupKey k = type.getSetupKey();

		String attr;
		if ((this.getDefaultSetup() != null) && (this.getDefaultSetup().get(k) != null)) {
			attr = this.getDefaultSetup().get(k).getAttributes().get(attribute);
			if (attr == null) {
				String parent = this.getDefaultSetup().get(k).getAttributes().get("Parent");
				if (parent != null) {
					attr = this.getSetup().getAttributeValue(k, parent, attribute);
				}
			}
		} else {
			attr = null != getSetup() ? getSetup().getAttributeValue(k, null, attribute) : null;
		}

		if (null == attr) {
			attr = getAttrFromWebup(k, attribute);
		}
		return attr;
	}

	@Override
	@Deprecated
	public String getAttributeValue(String attribute) {
		return this.getAttributeValue(this.getComponentType(), attribute);
	}

	@Override
	public String getComponentSwitch() {
		return componentSwitch;
	}

	@Override
	public abstract ComponentType getComponentType();

	@Override
	public ContextType getContextType() {
		// Every component of this class reports a section context unless a subclass overrides it.
		return ContextType.SEC;
	}

	@Override
	public String getDebugInfo() {
		return debugInfo;
	}

	@Override
	public String getDefaultEvent() {
		return getComponentType().getDefaultEvent();
	}

	@Override
	public final List<Dynamism> getDynamisms() {
		if (null == dynamisms) {
			this.dynamisms = new LinkedList<>();
		}
		return dynamisms;
	}

	@Override
	public final List<Dynamism> getDynamisms(String eventName)
	{
		// Keeps the dynamisms whose event equals eventName, ignoring case. When eventName is the
		// component's default event, it also keeps those whose event is "defaultevent" or empty.
		// For example, with default event "Click", asking for "click" returns the "Click",
		// "defaultevent" and "" dynamisms. Because && binds before ||, the default-event test only
		// widens the match. eventName and each dynamism's event must be non-null.
		return getDynamisms()
				.stream()
				.filter(d -> (eventName.equalsIgnoreCase(d.getEvent()) ||
						getDefaultEvent().equalsIgnoreCase(eventName)
						&& (d.getEvent().equalsIgnoreCase("defaultevent") ||
								d.getEvent().isEmpty())))
				.collect(Collectors.toList());
	}

	@Override
	public EmulationRequest getEmulationRequest() {
		return emulationRequest;
	}

	@Override
	public String getExpandButton() {
		return expandButton;
	}

	@Override
	public String getExtendedDebug() {
		return extendedDebug;
	}

	public void setExtendedDebug(String info) {
		this.extendedDebug =  info;
	}

	@Override
	public String getFieldID() {
		return fieldID;
	}

	@Override
	public String getFun() {
		return fun;
	}

	@Override
	public String getUserSetupContext() {
		String context = "";
		// A non-empty setup context wins. Otherwise the parent component's FUN is parsed, and its
		// first object's code is joined by "/" to the oid, or else to the title, preferring the
		// delegator's title. The text is evaluated, parentheses become "_", and it is cut to 15
		// characters. For example, "ORDERS/Open(today)" becomes "ORDERS/Open_today_" and then
		// "ORDERS/Open_tod".
		if ((null != getSetup()) && (null != getSetup().getContext()) && (!"".equals(getSetup().getContext()))) {
			context = getSetup().getContext();
		} else if ((null != getSection()) && (null != getSection().getParentComponent())) {
			String _fun = getSection().getParentComponent().getFun();
			if ((null != _fun) && (!"".equals(_fun))) {
				FUN f = new FUNParser().parse(_fun);
				if ((null != f.getTelbetixObjs(1)) && (null != f.getTelbetixObjs(1).getCodice())
						&& (!"".equals(f.getTelbetixObjs(1).getCodice()))) {
					String t = null != getDelegator() ? getDelegator().getTitle() : getTitle();
					context = f.getTelbetixObjs(1).getCodice() + "/"
							+ (null != getOid() && !"".equals(getOid()) ? getOid() : null != t ? t : "");
					context = evaluateExpression(context).replaceAll("[()]", "_");
					if (context.length() > 15) {
						context = context.substring(0, 15);
					}
				}
			}
		}
		return context;
	}

	@Override
	public String getShowViewAs() {
		return this.showViewAs;
	}

	@Override
	public String getIco() {
		return ico;
	}

	@Override
	public String getKey() {
		// Returns the component key held in id, not the key field, which getOid returns.
		return id;
	}

	/**
	 * Gives the component another key (and normalized id).
	 */
	@Override
	public void setKey(String key) {
		this.id = key;
		this.normid = key.replace(":", "_");
	}

	public String getNormId() {
		return normid;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	@Override
	public List<TelbeTixMessage> getCompMessages() {
		// Created on first access, so the mode filters below never see null.
		if (compMessages == null) {
			compMessages = new ArrayList<TelbeTixMessage>();
		}
		return compMessages;
	}

	public List<TelbeTixMessage> getCompPSMessages() {
		return getMessagesWithMode(TelbeTixMessage.Mode.PS);
	}

	public List<TelbeTixMessage> getCompTSMessages() {
		return getMessagesWithMode(TelbeTixMessage.Mode.TS);
	}


	public List<TelbeTixMessage> getCompPTMessages() {
		return getMessagesWithMode(TelbeTixMessage.Mode.PT);
	}

	private List<TelbeTixMessage> getMessagesWithMode(TelbeTixMessage.Mode mode) {
		// Keeps the messages of the given mode and sorts them by severity. At each level, error,
		// then warning, question and info, the comparator checks m1 before m2 and puts first the
		// one that has that level. Messages with none of these levels compare equal.
		return getCompMessages().stream()
				.filter(m -> mode.equals(m.getMode()))
				.sorted((m1, m2) -> {
					if (m1.isError()) {
						return -1;
					} else if (m2.isError()) {
						return 1;
					} else if (m1.isWarn()) {
						return -1;
					} else if (m2.isWarn()) {
						return 1;
					} else if (m1.isQuest()) {
						return -1;
					} else if (m2.isQuest()) {
						return 1;
					} else if (m1.isInfo()) {
						return -1;
					} else if (m2.isInfo()) {
						return 1;
					}
					return 0;
				})
				.collect(Collectors.toList());
	}

	@Override
	public final String getOid() {
		return key;
	}

	@Override
	public String getOTitle() {
		return oTitle;
	}

	@Override
	public TelbetixUIComponent getParent() {
		// A component in a section has the section's parent component as its parent. Otherwise the
		// parent is the Webup, which is null if none is set.
		TelbetixUIComponent telbetixUIComponent;
		if (null == getSection()) {
			telbetixUIComponent = getWebup();
		} else {
			telbetixUIComponent = getSection().getParentComponent();
		}
		return telbetixUIComponent;
	}

	@Override
	public VariableContext getParentVariableContext() {
		return getParent();
	}

	@Override
	public String getRefreshButton() {
		return refreshButton;
	}

	@Override
	public Integer getRefreshSeconds() {
		// Reads the raw Refresh attribute of the Setup, without the default entry or evaluation,
		// and parses it as whole seconds after trimming. The result is null when it is missing or
		// blank, and a non-numeric value makes Integer.valueOf throw NumberFormatException.
		Integer refreshSeconds = null;
		Map<String, String> setupMap = getSetupMap();
		if (null != setupMap) {
			String refreshAsString = setupMap.get(REFRESH);
			if (null != refreshAsString && !refreshAsString.trim().isEmpty()) {
				refreshSeconds = Integer.valueOf(refreshAsString.trim());
			}
		}
		return refreshSeconds;
	}

	public Boolean isRefreshWithRedirect() {
		// True only for "Yes" in any case, ignoring surrounding spaces. A missing Setup or
		// attribute gives false.
		Boolean refreshWithRedirect = Boolean.FALSE;
		Map<String, String> setupMap = getSetupMap();
		if (null != setupMap) {
			String withRedirect = setupMap.get(REFRESH_REDIRECT);
			refreshWithRedirect = null != withRedirect && "Yes".equalsIgnoreCase(withRedirect.trim());
		}
		return refreshWithRedirect;
	}

	public Map<String, String> getResolvedAttributes(SetupKey setupKey) {
		return this.getResolvedAttributes(setupKey, this);
	}

	public Map<String, String> getResolvedAttributes(SetupKey setupKey, VariableContext ctx) {
		// Takes the attributes of the default entry, or else of the Setup, for the key and
		// evaluates each one in ctx. Then it adds, without evaluation, only those Webup attributes
		// of the top-level parent entry whose names are not already present, so local values
		// always win over inherited ones.
		Map<String, String> resolvedAttributes = new HashMap<>();
		Map<String, String> attributes = null;
		if ((this.defaultSetup != null) && (this.defaultSetup.get(setupKey) != null)) {
			attributes = this.defaultSetup.get(setupKey).getAttributes();
		} else if (null != this.getSetup()) {
			attributes = this.getSetup().getAttributes(setupKey);
		}

		if (attributes != null) {
			attributes.entrySet().stream().forEach(entrySet -> resolvedAttributes.put(entrySet.getKey(),
					ctx.evaluateExpression(entrySet.getValue())));
		}

		String parent = getTopLevelSetupName(setupKey);
		if (parent != null) {
			Setup wSetup = getWebup().getSetupMap().get(setupKey);
			if (wSetup != null) {
				Map<String, String> wAttr = wSetup.getAttributes(setupKey, parent);
				if (wAttr != null) {
					wAttr.entrySet().stream().forEach(e -> {
						if (!resolvedAttributes.containsKey(e.getKey())) {
							resolvedAttributes.put(e.getKey(), e.getValue());
						}
					});
				}
			}
		}
		return resolvedAttributes;
	}

	@Deprecated
	@Override
	public String getResolvedAttributeValue(ComponentType type, String attribute) {
		return this.getResolvedAttributeValue(type.getSetupKey(), attribute);
	}

	@Deprecated
	@Override
	public String getResolvedAttributeValue(SetupKey k, String attribute) {
		return this.getResolvedAttributeValue(k, attribute, this);
	}

	@Deprecated
	@Override
	public String getResolvedAttributeValue(SetupKey k, String attribute, VariableContext ctx) {
		// The key and context parameters are not consulted here. The value comes from
		// getAttributeValue for the component's own type and is evaluated in this component's
		// context. A null result stays null.
		String attrValue = this.getAttributeValue(attribute);
		if (attrValue != null) {
			return this.evaluateExpression(attrValue);
		} else {
			return attrValue;
		}
	}

	@Deprecated
	@Override
	public String getResolvedAttributeValue(String attribute) {
		return getResolvedAttributeValue(getComponentType(), attribute);
	}

	@Deprecated
	@Override
	public String getResolvedAttributeValue(String attribute, VariableContext ctx) {
		return getResolvedAttributeValue(getComponentType().getSetupKey(), attribute, ctx);
	}

	public String getRowObject() {
		return rowObject;
	}

	public boolean hasRowObject() {
		String ro = getRowObject();
		return ro != null && !ro.trim().isEmpty();
	}

	@Override
	public Section getSection() {
		return section;
	}

	@Override
	public Setup getSetup() {
		return setup;
	}

	private Map<String, String> getSetupMap() {
		Map<String, String> sm = null;
		Setup s = this.getSetup();
		if (null != s) {
			// The raw attributes of the component's own setup key, or null without a Setup.
			sm = s.getAttributes(this.getComponentType().getSetupKey());
		}
		return sm;
	}

	public Boolean getShowCmdBar() {
		return showCmdBar;
	}

	@Override
	public boolean isHideObjFilters() {
		// The F13 flag forces true. Otherwise the resolved ALL_HIDE_FILTERS attribute must be
		// "Yes", and a missing value counts as "No".
		if (isHideF13filters()) {
			return true;
		}
		return Optional.ofNullable(getResolvedAttrValue(SetupFieldType.ALL_HIDE_FILTERS)).orElse("No").equalsIgnoreCase("Yes");
	}

	@Override
	public String getStyleClass() {
		// A resolved style-class attribute in the setup overrides the class stored by
		// setStyleClass, which defaults to "".
		return Optional
				.ofNullable(getResolvedAttributeValue(getComponentType(), SetupFieldType.ALL_STYLE_CLASS.getName()))
				.orElse(this.styleClass);
	}

	public String getAncestorsStyleClasses() {
		List<String> styleClasses = new ArrayList<String>();
		// Webups are skipped, as are empty classes. The ancestor list starts with this component,
		// so reversing it puts the outermost class first. For example, "card" on the parent and
		// "big" here give "card big".
		getAncestors().stream().filter(ancestor -> !(ancestor instanceof Webup)).forEach(ancestor -> {
			if (!StringUtils.isEmpty(ancestor.getStyleClass())) {
				styleClasses.add(ancestor.getStyleClass());
			}
		});
		Collections.reverse(styleClasses);
		return String.join(" ", styleClasses);
	}

	/**
	 * The title resolved by the DAO when the component is loaded wins; without one, the original
	 * title is resolved on every read.
	 */
	@Override
	public String getTitle() {
		return title != null ? title : evaluateExpression(getOTitle());
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getSubNote() {
		return subNote;
	}

	@Override
	public ToolbarState getToolState() {
		return toolState;
	}

	@Override
	public String getPageBreak() {
		return pageBreak;
	}

	public TelbetixTreeNode getUiExtButtons() {
		return uiExtButtons;
	}

	public boolean showExportToGSheet() {
		return false;
	}

	public boolean showExportToExcel() {
		return false;
	}

	public boolean showExportToPdf() {
		return false;
	}

	public boolean showExportToTxt() {
		return false;
	}

	/**
	 * @return true when the toolbar shows the export button
	 */
	public boolean showToolbarExportButton() {
		return false;
	}

	public List<TelbetixTreeNode> getUiExtButtonsAsList() {
		// Returns a new list of the node's children each time, or null when no node is set.
		if (this.uiExtButtons == null) {
			return null;
		}
		return uiExtButtons.getChildren().stream().collect(Collectors.toList());
	}

	@Override
	public UIPopup getUIPopup() {
		return uiPopup;
	}

	public List<Button> getUIPopupButtons() {
		List<Button> uiPopupButtons = new LinkedList<>();
		if (null != this.getUIPopup()) {
			// Only children whose object class is "J1;KEY" become buttons, except the
			// "J1;KEY;*NEXT" object. Each button copies its type, parameter, text, code, exec and
			// group from the object.
			Iterator<TelbetixTreeNode> telbetixTreeNode = this.getUIPopup().getTelbetixTreeNode().getChildren().iterator();
			while (telbetixTreeNode.hasNext()) {
				TelbetixObject so = telbetixTreeNode.next().getUserObject();
				if (("J1;KEY".equalsIgnoreCase(so.getTelbetixClass().getCanonicalForm()))
						&& (!"J1;KEY;*NEXT".equalsIgnoreCase(so.getCanonicalForm()))) {
					Button button = new Button();
					button.setTelbetixObject(so);
					button.setTipo(button.getTelbetixObject().getTipo());
					button.setParametro(button.getTelbetixObject().getParametro());
					button.setDesc(button.getTelbetixObject().getTesto());
					button.setCodice(button.getTelbetixObject().getCodice());
					button.setExec(button.getTelbetixObject().getExec());
					button.setGrp(button.getTelbetixObject().getGrp());
					uiPopupButtons.add(button);
				}
			}
		}
		return uiPopupButtons;
	}

	@Override
	public List<? extends VariableContext> getVariableContextAnchestors() {
		return getAncestors();
	}

	@Override
	public Map<String, String> getVariables() {
		return variables;
	}

	public List<ComponentType> getViewAs() {
		return null;
	}

	public List<ComponentType> getViewAsList() {
		// The switch is split on "|" into component type names. Names that are not ComponentType
		// constants are logged and skipped, so "MAT|CHA|XYZ" gives [MAT, CHA]. With no switch, the
		// method falls back to getViewAs, which is null in this class.
		if (this.getComponentSwitch() != null && !this.getComponentSwitch().isEmpty()) {
			List<ComponentType> list = new LinkedList<>();
			String[] split = this.getComponentSwitch().split("\\|");
			for (String ct : split) {
				try {
					list.add(ComponentType.valueOf(ct));
				} catch (IllegalArgumentException e) {
					LOGGER.error("Invalid ComponentType: " + ct);
				}
			}
			return list;
		}
		return getViewAs();
	}

	@Override
	public Webup getWebup() {
		// a component of a scheda's section has the Webup of its scheda
		if (null == webup && null != getSection() && null != getSection().getParentComponent()) {
			// The scheda's Webup is found anew on each call, up the chain of sections, and is not
			// stored here.
			return getSection().getParentComponent().getWebup();
		}
		return webup;
	}

	@Override
	public boolean hasDynamisms() {
		return getDynamisms() != null && !getDynamisms().isEmpty();
	}

	public boolean hasDropDynamism() {
		// True when at least one dynamism matches the "Drop" event under the rules of
		// getDynamisms(String).
		return !getDynamisms("Drop").isEmpty();
	}

	public boolean isEventDisabled() {
		// True when there are no dynamisms at all, for any event.
		return getDynamisms().isEmpty();
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public boolean isInDialog() {
		// The walk starts at the parent, not at this component, and compares by identity with the
		// dialog's component. getWebup() must be non-null.
		if (null != getWebup().getDialog()) {
			for (TelbetixUIComponent c = this.getParent(); null != c; c = c.getParent()) {
				if (c == getWebup().getDialog().getComponent()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	@Override
	public void setComponentSwitch(String componentSwitch) {
		this.componentSwitch = componentSwitch;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	@Override
	public void setDefaultSetup(SetupEntry entry) {
		// Replaces any earlier default entry for the component type's setup key.
		this.defaultSetup.put(this.getComponentType().getSetupKey(), entry);
	}

	@Override
	public final void setDynamisms(List<Dynamism> dynamisms) {
		this.dynamisms = dynamisms;
	}

	@Override
	public void setEmulationRequest(EmulationRequest emulationRequest) {
		this.emulationRequest = emulationRequest;
	}


	@Override
	public void setExpandButton(String expandButton) {
		this.expandButton = expandButton;
	}

	@Override
	public void setFieldID(String fieldID) {
		this.fieldID = fieldID;
	}

	@Override
	public void setFun(String fun) {
		this.fun = fun;
	}

	@Override
	public void setShowViewAs(String showViewAs) {
		this.showViewAs = showViewAs;
	}

	@Override
	public void setIco(String ico) {
		this.ico = ico;
	}

	@Override
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setMessages(List<TelbeTixMessage> messages) {
		this.messages = messages;
	}

	@Override
	public final void setOid(String key) {
		this.key = key;
	}

	@Override
	public void setOTitle(String oTitle) {
		this.oTitle = oTitle;
	}

	@Override
	public void setParentComponent(Section section) {
		this.section = section;
	}

	@Override
	public void setSetup(Setup setup) {
		this.setup = setup;
	}

	@Override
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	@Override
	public void setSubNote(String subNote) {
		this.subNote = subNote;
	}

	@Override
	public void setToolState(ToolbarState toolState) {
		this.toolState = toolState;
	}

	@Override
	public void setPageBreak(String pageBreak) {
		this.pageBreak = pageBreak;
	}

	public void setUiExtButtons(TelbetixTreeNode uiExtButtons) {
		this.uiExtButtons = uiExtButtons;
	}

	@Override
	public void setUIPopup(UIPopup uiPopup) {
		this.uiPopup = uiPopup;
	}

	@Override
	public void setWebup(Webup webup) {
		this.webup = webup;
	}

	@Override
	public String getBackgroundURL() {
		return backgroundURL;
	}

	@Override
	public void setBackgroundURL(String backgroundURL) {
		this.backgroundURL = backgroundURL;
	}

	@Override
	public TelbetixUIComponent getDelegator() {
		return delegator;
	}

	@Override
	public void setDelegator(TelbetixUIComponent delegator) {
		this.delegator = delegator;
	}

	@Override
	public TelbetixUIComponent getDelegate() {
		// There is no delegate here: the getter returns null and the setter ignores its argument.
		return null;
	}

	@Override
	public void setDelegate(TelbetixUIComponent newDelegate) {}

	@Override
	public String toString() {
		// Produces, for example, MatrixComp{"comp": "MAT" - "key": "abc"} from the simple class
		// name, type and key.
		return this.getClass().getSimpleName() + "{\"comp\": \"" + getComponentType() + "\" - \"key\": \"" + getKey()
		+ "\"}";
	}

	@Override
	public String getImageRepeat() {
		return imageRepeat;
	}

	@Override
	public void setImageRepeat(String imageRepeat) {
		this.imageRepeat = imageRepeat;
	}

	@Override
	public String getImageCenter() {
		return imageCenter;
	}

	@Override
	public void setImageCenter(String imageCenter) {
		this.imageCenter = imageCenter;
	}

	@Override
	public String getImageSize() {
		return imageSize;
	}

	@Override
	public void setImageSize(String imageSize) {
		this.imageSize = imageSize;
	}

	@Override
	public String getImageTop() {
		return imageTop;
	}

	@Override
	public void setImageTop(String imageTop) {
		this.imageTop = imageTop;
	}

	@Override
	public String getImageLeft() {
		return imageLeft;
	}

	@Override
	public void setImageLeft(String imageLeft) {
		this.imageLeft = imageLeft;
	}

	@Override
	public void setRefreshButton(String refreshButton) {
		this.refreshButton = refreshButton;
	}

	public boolean hasUIPopupButtons() {
		return this.getUIPopupButtons() != null && !this.getUIPopupButtons().isEmpty();
	}

	public boolean hasUiExtButtonsAsList() {
		// Each call to getUiExtButtonsAsList copies the children again. DisableSwipe is read
		// unevaluated, and only "Yes" hides the buttons.
		return this.getUiExtButtonsAsList() != null && !this.getUiExtButtonsAsList().isEmpty()
				&& !"Yes".equalsIgnoreCase(getAttributeValue(DISABLE_SWIPE));
	}

	public boolean isPrintEnabled() {
		// Printing is on unless the resolved PrintEnabled value is "No", in any case. A missing or
		// blank attribute keeps it on.
		if (existsAndNotEmptyAttribute(PRINT_ENABLED)) {
			return !"No".equalsIgnoreCase(getResolvedAttributeValue(PRINT_ENABLED));
		}
		return true;
	}

	@Override
	public boolean isRefreshOnClick() {
		// Only a resolved "Yes", in any case, turns refresh on click on.
		return "Yes".equalsIgnoreCase(getResolvedAttributeValue(REFRESH_ON_CLICK));
	}

	@Override
	public Map<String, String> getToolTemplate() {
		return toolTemplate;
	}

	@Override
	public void setToolTemplate(Map<String, String> toolTemplate) {
		this.toolTemplate = toolTemplate;
	}

	@Override
	public boolean isShowLoading() {
		// The same rule as PrintEnabled: only an explicit resolved "No" turns loading off.
		if (this.existsAndNotEmptyAttribute(BasicTelbetixUIComponent.SHOW_LOADING)) {
			return !"No".equalsIgnoreCase(this.getResolvedAttributeValue(BasicTelbetixUIComponent.SHOW_LOADING));
		}
		return true;
	}

	public boolean hasFilterButton() {
		return getUIPopup() != null && getUIPopup().getFilterButton() != null;
	}

	public List<FilterTag> getFilterTags() {
		return filterTags;
	}

	public void setFilterTags(List<FilterTag> filterTags) {
		this.filterTags = filterTags;

	}

	public TelbetixObject getFilterComboValue() {
		return filterComboValue;
	}

	public void setFilterComboValue(TelbetixObject filterComboValue) {
		this.filterComboValue = filterComboValue;
	}

	public boolean isFilterModified() {
		return filterModified;
	}

	public void setFilterModified(boolean filterModified) {
		this.filterModified = filterModified;

	}

	public String getAppFilterValue() {
		return appFilterValue;
	}

	public void setAppFilterValue(String appFilterValue) {
		this.appFilterValue = appFilterValue;
	}

	public void toggleObjectFilterDisplay() {
		// Starts as true, so the first call hides the object filter.
		this.displayObjectFilter = !this.displayObjectFilter;
	}

	public boolean isDisplayObjectFilter() {
		return displayObjectFilter;
	}

	public String getAttrValue(SetupFieldType setupFieldType) {
		String attributeName = null;
		// A null field type passes a null attribute name on to the lookup.
		if (setupFieldType != null) {
			attributeName = setupFieldType.getName();
		}
		return this.getAttributeValue(attributeName);
	}

	@Override
	public boolean existsAndNotEmptyAttr(SetupFieldType setupFieldType) {
		String attributeName = null;
		if (setupFieldType != null) {
			attributeName = setupFieldType.getName();
		}
		return this.existsAndNotEmptyAttribute(attributeName);
	}

	@Override
	public String getResolvedAttrValue(SetupFieldType setupFieldType) {
		String attributeName = null;
		if (setupFieldType != null) {
			attributeName = setupFieldType.getName();
		}
		return this.getResolvedAttributeValue(attributeName);
	}

	@Deprecated
	public boolean existsAndNotEmptyAttr(SetupKey setupKey, SetupFieldType setupFieldType) {
		String attributeName = null;
		if (setupFieldType != null) {
			attributeName = setupFieldType.getName();
		}
		return this.existsAndNotEmptyAttribute(setupKey, attributeName);
	}

	@Deprecated
	public String getResolvedAttrValue(ComponentType type, SetupFieldType setupFieldType) {
		String attributeName = null;
		if (setupFieldType != null) {
			attributeName = setupFieldType.getName();
		}
		return this.getResolvedAttributeValue(type, attributeName);
	}

	@Override
	public Boolean isShowMdv() {
		return false;
	}

	@Override
	public boolean isSpeechEnabled() {
		return speechEnabled;
	}

	@Override
	public void setSpeechEnabled(boolean speechEnabled) {
		this.speechEnabled = speechEnabled;
	}

	@Override
	public boolean isZoomed() {
		return zoomed;
	}

	@Override
	public void setZoomed(boolean zoomed) {
		this.zoomed = zoomed;
	}

	@Override
	public boolean isHideF13filters() {
		return hideF13filters;
	}

	@Override
	public void setHideF13filters(boolean hideF13filters) {
		this.hideF13filters = hideF13filters;
	}

	@Override
	public boolean isDraggable() {
		return false;
	}

	@Override
	public boolean isDraggableSelection() {
		return false;
	}

	@Override
	public DebugInfoType getDebugInfoType() {
		return debugInfoType;
	}

	@Override
	public void setDebugInfoType(DebugInfoType debugInfoType) {
		this.debugInfoType = debugInfoType;
	}

	@Override
	public String getBorder() {
		return border;
	}

	@Override
	public void setBorder(String border) {
		this.border = border;
	}

	public boolean hasBorder() {
		return border != null && !border.isEmpty();
	}

	@Override
	public String getDropMode() {
		return null;
	}

	public boolean isDropOnSection() {
		return "Section".equalsIgnoreCase(getDropMode());
	}

	@Override
	public String getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public TelbetixDataStructure getTelbetixDataStructure() {
		return null;
	}

	@Override
	public String getCacheEnabled() {
		return cacheEnabled;
	}

	@Override
	public void setCacheEnabled(final String cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	public KetchupViewMode getCompViewMode() {
		return compViewMode;
	}

	public void setCompViewMode(KetchupViewMode compViewMode) {
		// A null mode is stored as JSF, so getCompViewMode never returns null.
		this.compViewMode = compViewMode == null
				? KetchupViewMode.JSF
						: compViewMode;
	}

	public boolean isKetchupViewMode() {
		return KetchupViewMode.KETCHUP.equals(this.getCompViewMode());
	}

	/**
	 * indica se forzare la conversione del componentViewMode a Ketchup
	 */
	public Boolean forceKetchup() {
		return null;
	}

	public void recalculateCompViewModeIfForceKetchup() {
		// forceKetchup returns null in this class, so the mode is left unchanged unless a subclass
		// returns TRUE, which sets KETCHUP, or FALSE, which sets JSF.
		if (forceKetchup() != null) {
			if (forceKetchup()) {
				this.setCompViewMode(KetchupViewMode.KETCHUP);
			} else {
				this.setCompViewMode(KetchupViewMode.JSF);
			}
		}
	}

	@Override
	public boolean isKupUnloaded() {
		return kupUnloaded;
	}

	@Override
	public void setKupUnloaded(boolean kupUnloaded) {
		this.kupUnloaded = kupUnloaded;
	}

	@Override
	public boolean isFocus() {
		return focus;
	}

	@Override
	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public ComponentLogs getComponentLogs() {
		// Created on first access and kept for the component's lifetime.
		if (componentLogs == null) {
			componentLogs = new ComponentLogs();
		}
		return componentLogs;
	}

	@Override
	public boolean isNumpadMode() {
		return false;
	}

	public Object getLayout() {
		return null;
	};

	public boolean getEnableKeyboard() {
		return false;
	};

	@Override
	public TelbetixUIComponent getCompanion() {
		return companion;
	}

	@Override
	public void setCompanion(TelbetixUIComponent companion) {
		this.companion = companion;
	}
}
