/*
 * Decides, for one UI component at a time, whether its toolbar exists, which button groups it
 * shows and expands, and which setup, export and change-object options it offers. Each check reads
 * the component's own settings first and falls back to the session's configuration. Group
 * expansion comes from a tool template map whose values are compiled as assignment lists and
 * searched for an Expanded variable. Choosing a default setup fires a data update event for the
 * component. The change-object checks and the label share the so field: the button check stores
 * the first object parsed from the FUN, and the label reuses that object and caches its decoded
 * text on it.
 */
package com.telbetix.webui;

import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.data.DataUpdate;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.toolbar.ToolbarState;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;
import com.telbetix.util.FilterUtil;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.tree.Tree;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupFieldsHandler;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

/**
 * As a CDI model bean it is request scoped, so the so field is shared only between calls made
 * within one request.
 */
@Model
public class ToolbarController {

	/**
	 * Fallback texts passed to the language manager for the label of an unnamed setup and of the
	 * personal setup when several setups are listed.
	 */
	public static String DEFAULT_MENU_NAME = "DEFAULT";
	public static String DEFAULT_PERS_MENU_NAME = "DEFAULT PERSONALE";

	/**
	 * Variable name looked up in the compiled assignment list of a template group value.
	 */
	private static final String EXPANDED = "Expanded";

	@Inject
	private LanguagesManager languageManager;

	@Inject
	private FunUtilityDAO funUtilityDAO;

	/**
	 * Fired by setDefaultSetup after the component's default setup changes.
	 */
	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> dataUpdateEvent;

	Event<IdentifiableComponent> getDataUpdateEvent() {
		return dataUpdateEvent;
	}

	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	/**
	 * Object used for the change-object label; written by showChangeObjectBtnNoDevRequired and
	 * decObjectLabel, and read by decObjectLabel when it gets null.
	 */
	private TelbetixObject so;

	@Inject
	private SessionManager sessionManager;

	public String getMenuName(SetupEntry se) {
		return getMenuName(se, false);
	}
	
	/**
	 * A name of "**" gets the personal-setup label, in its multi-entry form when isMultiple. A
	 * name of "§__TMP_SETUP__§" gets the temporary label. A null or empty name gets the default
	 * label, and any other name is returned unchanged. se must not be null.
	 */
	public String getMenuName(SetupEntry se, boolean isMultiple) {
		if (null != se.getName() && !se.getName().isEmpty()) {
			if ("**".equals(se.getName())) {
				if (isMultiple)
					return languageManager.getString("WEB.0230", DEFAULT_PERS_MENU_NAME);
				else
					return languageManager.getString("WEB.0078", "<Setup personale>");
			} else if ("§__TMP_SETUP__§".equals(se.getName())) {
				return languageManager.getString("WEB.0079", "<Setup temporaneo>");
			}
			return se.getName();
		} else {
			return languageManager.getString("WEB.0229", DEFAULT_MENU_NAME);
		}
	}
	
	public static boolean isTempSetup(SetupEntry se) {
		return (null == se) ? false : se.isTempSetup();
	}

	public static boolean isUserSetup(SetupEntry se) {
		return (null == se) ? false : se.isUserSetup();
	}

	/**
	 * Only the presence of the key counts, so a group mapped to an empty value is still visible.
	 */
	private static boolean isBtnVisible(Map<String, String> template, String btnGroup) {
		if (template == null) {
			return false;
		}
		return template.containsKey(btnGroup);
	}

	/**
	 * With no template the Action group counts as expanded, and with a template lacking the Action
	 * key it does not. A blank Action value means expanded. Otherwise the compiled value must
	 * assign Expanded to yes in any case; any other value, or no such assignment, gives false.
	 */
	private static boolean getActionExpandedFromTemplate(Map<String, String> template) {
		if (template != null) {
			if (template.containsKey(ButtonGroup.ACTION.getSetupValue())) {
				String group = template.get(ButtonGroup.ACTION.getSetupValue());
				if (group.trim().isEmpty()) {
					return true;
				} else {
					return "Yes".equalsIgnoreCase(getExpandedValue(template, ButtonGroup.ACTION));
				}
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Compiles the group's template value and returns the raw value of its Expanded assignment, or
	 * null when the template, group, key or assignment is absent.
	 */
	private static String getExpandedValue(Map<String, String> template, ButtonGroup g) {
		if (template == null || g == null) {
			return null;
		} else {
			String group = template.get(g.getSetupValue());
			if (group != null) {
				AssignmentList st = AssigmentExecutor.compile(group);
				VariableAssignment expanded = st.getAssignment(EXPANDED);
				if (expanded != null) {
					return expanded.getVariableValue().getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Unlike the Action rule, a missing template gives false here and a blank value gets no
	 * special case; only an Expanded assignment equal to yes, ignoring case, gives true.
	 */
	private static boolean isGroupExpanded(Map<String, String> template, ButtonGroup g) {
		if (template == null || g == null) {
			return false;
		} else {
			
			if(ButtonGroup.EXPCOLL.equals(g)) {
				String test = "";
				test.toCharArray();
			}
			
			String group = template.get(g.getSetupValue());
			if (group != null) {
				AssignmentList st = AssigmentExecutor.compile(group);
				VariableAssignment expanded = st.getAssignment(EXPANDED);
				if (expanded != null) {
					return "Yes".equalsIgnoreCase(expanded.getVariableValue().getValue());
				}
			}
		}
		return false;
	}

	/**
	 * setupValue is the key under which each group appears in tool template maps.
	 */
	public enum ButtonGroup {
		ACTION("Action"), EXPCOLL("ExpColl"), EXPORT("Export"), DATA("Data"), VIEWAS("ViewAs"), SETUP("Setup"),
		UTIL("Util"), HELP("Help");
		private final String setupValue;

		private ButtonGroup(String setupValue) {
			this.setupValue = setupValue;
		}

		public String getSetupValue() {
			return setupValue;
		}
	}

	public boolean compHasToolbar(BasicTelbetixUIComponent comp) {
		if (null == comp)
			return false;

		// In dev mode every non-null component has a toolbar, whatever its states.
		if (!getSessionManager().isDevModeEnabled()) {
			// An explicit component state other than INVISIBLE is enough; the remaining branch
			// handles a null or INVISIBLE state.
			if (null != comp.getToolState() && !ToolbarState.INVISIBLE.equals(comp.getToolState())) {
				return true;
			} else {
				// A component hidden by its own state or by the configured toolbar state keeps a
				// toolbar only when exdInTestMode holds.
				if (ToolbarState.INVISIBLE.equals(comp.getToolState())
						|| ToolbarState.INVISIBLE.equals(getSessionManager().getWebUPConfig().getToolbarState())) {
					return exdInTestMode(comp);
				}
				// In overlay mode an EXD with a non-blank title other than "*NONE" gets a toolbar
				// for that title.
				if (isOverlayToolbar() && comp.getComponentType().equals(ComponentType.EXD)) {
					String title = comp.getTitle();
					if (title != null) {
						if (!title.trim().isEmpty() && !"*NONE".equals(title)) {
							return true;
						}
					}
				}

				// The type's default state comes from the overlay or the normal variant, to match
				// the current toolbar mode.
				ToolbarState componentTypeState = (isOverlayToolbar()) ? comp.getComponentType().getOverlayToolState()
						: comp.getComponentType().getToolState();

				// A type that hides the toolbar by default still gets one when the component has
				// popup buttons, external buttons or speech.
				if (ToolbarState.INVISIBLE.equals(componentTypeState)) {
					return ((comp.hasUIPopupButtons() || comp.hasUiExtButtonsAsList() || comp.isSpeechEnabled()));
				} else {
					return true;
				}
			}
		} else {
			return true;
		}
	}

	/**
	 * An INVISIBLE state never expands Action. Otherwise a template decides, and without one only
	 * COLLAPSED keeps it closed. With no state, the component's template is used, then the
	 * configured template; with neither, the result is false.
	 */
	private boolean isActionGroupExpanded(TelbetixUIComponent c) {
		if (null == c) {
			return false;
		}
		if (c.getToolState() != null) {
			if (ToolbarState.INVISIBLE.equals(c.getToolState())) {
				return false;
			} else {
				if (c.getToolTemplate() != null) {
					return getActionExpandedFromTemplate(c.getToolTemplate());
				}
				return !ToolbarState.COLLAPSED.equals(c.getToolState());
			}
		} else {
			if (c.getToolTemplate() != null) {
				return getActionExpandedFromTemplate(c.getToolTemplate());
			}
			Map<String, String> configToolTemplate = getToolTemplateMapFromConfig();
			if (configToolTemplate != null) {
				return getActionExpandedFromTemplate(configToolTemplate);
			}
			return false;
		}
	}

	/**
	 * The component's own state wins; only when it is null does the type's normal, non-overlay
	 * default state decide.
	 */
	public boolean isCollapsedToolbar(BasicTelbetixUIComponent comp) {
		if (null == comp)
			return false;
		if (comp.getToolState() != null) {
			return ToolbarState.COLLAPSED.equals(comp.getToolState());
		}
		return ToolbarState.COLLAPSED.equals(comp.getComponentType().getToolState());
	}

	/**
	 * Action follows its own rule. Other groups read the component's template or, without one, the
	 * configured template.
	 */
	public boolean isGroupExpanded(TelbetixUIComponent c, ButtonGroup g) {
		if (ButtonGroup.ACTION.equals(g)) {
			return isActionGroupExpanded(c);
		}
		if (null == c) {
			return false;
		}
		if (c.getToolTemplate() != null) {
			return isGroupExpanded(c.getToolTemplate(), g);
		} else {
			return isGroupExpanded(getToolTemplateMapFromConfig(), g);
		}
	}

	public boolean showGroup(BasicTelbetixUIComponent c, ButtonGroup g) {
		if (null == c)
			return false;
		// The Setup group is hidden before any template is read when neither choosing a setup nor
		// the wizard is offered.
		if (ButtonGroup.SETUP.equals(g) && !showChooseSetup(c) && !showSetupWizard(c))
			return false;

		// A non-empty component template decides by key presence alone, skipping every per-group
		// rule below.
		if ((c.getToolTemplate() != null && !c.getToolTemplate().isEmpty())) {
			return isBtnVisible(c.getToolTemplate(), g.getSetupValue());
		} else {
			// Without a component template, the configured template must list the group, and the
			// group then needs content of its own to show.
			if (getToolTemplateMapFromConfig().containsKey(g.getSetupValue())) {
				switch (g) {
				case ACTION:
					// Action shows popup buttons, external buttons unless DisableSwipe is yes, or
					// the add-to-list entry.
					boolean _okUIPopup = ((c.getUIPopupButtons() != null && !c.getUIPopupButtons().isEmpty()));
					boolean _okUiExt = ((c.getUiExtButtonsAsList() != null && !c.getUiExtButtonsAsList().isEmpty()
							&& !"Yes".equalsIgnoreCase(c.getAttributeValue("DisableSwipe"))));
					boolean _okExtra = showRowObjectAddToList(c);
					return _okUIPopup || _okUiExt || _okExtra;
				// Data shows a filter button in every type except the fixed list below, which
				// never shows it. Matrices also show it for the command bar and trees for the
				// column view, and other data components when extra columns are enabled.
				case DATA:
					boolean hasFilterBtn = c.hasFilterButton();
					switch (c.getComponentType()) {
					case MAT:
						return hasFilterBtn || ((Matrix) c).getShowCmdBar();
					case TRE:
						return hasFilterBtn || ((Tree) c).isShowColumns();
					case TML:
					case CHA:
					case CAL:
					case SHE:
					case IMG:
					case OUT:
					case GNT:
					case BOX:
					case TCL:
						return false;
					case EXU:
						return hasFilterBtn;
					default:
						if (c instanceof TelbetixDataComponent) {
							return hasFilterBtn || (getSessionManager().isAddExtraColumnsEnabled());
						} else {
							return false;
						}
					}
				// A matrix needs groups and more than one row to expand or collapse; trees always
				// can.
				case EXPCOLL:
					switch (c.getComponentType()) {
					case MAT:
						if (((Matrix) c).hasGroups() && !((Matrix) c).hasOneRow())
							return true;
						else
							return false;
					case TRE:
						return true;
					default:
						return false;
					}
				// Data components export to Excel or PDF or print; other components can only
				// print. Printing needs both the global and the component flag.
				case EXPORT:
					if (c instanceof TelbetixDataComponent) {
						return c.showExportToExcel() || c.showExportToPdf() || (getSessionManager().getWebUPConfig()
								.isPrintEnabled() && c.isPrintEnabled());
					} else if (c instanceof BasicTelbetixUIComponent) {
						return getSessionManager().getWebUPConfig().isPrintEnabled() && c.isPrintEnabled();
					}
					break;
				// Setup never shows for EXD components.
				case SETUP:
					return !ComponentType.EXD.equals(c.getComponentType())
							&& (showChooseSetup(c) || showSetupWizard(c));
				case VIEWAS:
					if (c instanceof BasicTelbetixUIComponent) {
						return getSessionManager().getWebUPConfig().showComponentSwitch(c);
					}
					break;
				case UTIL:
					return showExpandButton(c) || showRefreshButton(c)
							|| getSessionManager().getWebUPConfig().isToolbarDebugEnabled();
				// Help shows whenever the configured template lists it.
				case HELP:
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Dev mode always shows the button. Otherwise the component's explicit value decides, compared
	 * with yes ignoring case, and only when that is null does the configured flag decide.
	 * showRefreshButton follows the same rule with the same flag.
	 */
	public boolean showExpandButton(TelbetixUIComponent c) {
		if (null == c)
			return false;
		if (getSessionManager().isDevModeEnabled()) {
			return true;
		}
		if (c.getExpandButton() != null) {
			return "Yes".equalsIgnoreCase(c.getExpandButton());
		}
		return getSessionManager().getWebUPConfig().isViewZoomExpButtons();
	}

	public boolean showRefreshButton(TelbetixUIComponent c) {
		if (null == c)
			return false;
		if (getSessionManager().isDevModeEnabled()) {
			return true;
		}
		if (c.getRefreshButton() != null) {
			return "Yes".equalsIgnoreCase(c.getRefreshButton());
		}
		return getSessionManager().getWebUPConfig().isViewZoomExpButtons();
	}

	/**
	 * Needs choose-setup enabled or dev mode, plus a component setup that is multi-setup for the
	 * type's key or holds a personal "**" or temporary entry.
	 */
	public boolean showChooseSetup(TelbetixUIComponent comp) {
		if (null == comp)
			return false;
		return (getSessionManager().getWebUPConfig().isChooseSetupEnabled()
				|| getSessionManager().isDevModeEnabled())
				&& comp.getSetup() != null && (comp.getSetup().isMultiSetup(comp.getComponentType().getSetupKey())
						|| null != comp.getSetup()
								.getSetupEntryByName(comp.getComponentType().getSetupKey(), "**")
						|| null != comp.getSetup().getSetupEntryByName(comp.getComponentType().getSetupKey(),
								"§__TMP_SETUP__§"));

	}
	
	public boolean isOverlayToolbar() {
		SessionManager sessionManager = getSessionManager();
		return sessionManager.getWebUPConfig().isOverlayToolbar();

	}

	/**
	 * EXD components get the wizard only in dev mode, and any component needs save or advanced
	 * setup to be offered.
	 */
	public boolean showSetupWizard(TelbetixUIComponent comp) {
		if (null == comp)
			return false;
		return (getSessionManager().isDevModeEnabled() || !ComponentType.EXD.equals(comp.getComponentType()))
				&& (showSaveSetup(comp) || showAdvancedSetup(comp));
	}

	/**
	 * Needs a snapshot build or test mode. Then dev mode alone is enough; otherwise the type's
	 * setup key must have fields beyond the dev-mode-only ones.
	 */
	public boolean showAdvancedSetup(TelbetixUIComponent comp) {
		if (null == comp)
			return false;
		return (getSessionManager().getWebUPApplication().isSnapshotVersion()
				|| getSessionManager().isTestModeEnabled()) && (getSessionManager().isDevModeEnabled()
						|| (null != comp.getComponentType() && !(new SetupFieldsHandler(true))
								.hasOnlyDevModeSetupFields(comp.getComponentType().getSetupKey())));
	}

	/**
	 * Only MAT components with a setup can save, and only while users' setups are not disabled; a
	 * null flag counts as enabled.
	 */
	public boolean showSaveSetup(TelbetixUIComponent comp) {
		if (null == comp)
			return false;
		return (comp.getComponentType().equals(ComponentType.MAT) && (null != comp.getSetup())
				&& (null == comp.getSetup().getIsUsersSetupDisabled() || (null != comp.getSetup().getIsUsersSetupDisabled() && !comp.getSetup().getIsUsersSetupDisabled())));
	}

	public boolean showDeleteUserSetup(TelbetixUIComponent comp) {
		if (null == comp)
			return false;
		return (getSessionManager().getWebUPConfig().isChooseSetupEnabled()
				|| getSessionManager().isDevModeEnabled()) && null != comp.getSetup()
				&& null != comp.getSetup().getSetupEntryByName(comp.getComponentType().getSetupKey(),
						"**");
	}

	public boolean showDeleteTempSetup(TelbetixUIComponent comp) {
		if (null == comp)
			return false;
		return (getSessionManager().getWebUPConfig().isChooseSetupEnabled()
				|| getSessionManager().isDevModeEnabled()) && null != comp.getSetup()
				&& null != comp.getSetup().getSetupEntryByName(comp.getComponentType().getSetupKey(),
						"§__TMP_SETUP__§");
	}

	/**
	 * A temporary or personal entry always shows the list, and so do three or more entries.
	 * Exactly two entries hide it only when one is the DEFAULT_NAME entry and that entry is empty.
	 * For example, an empty default plus "A" gives false, and a non-empty default plus "A" gives
	 * true. One entry gives false.
	 */
	public boolean showSetups(TelbetixUIComponent comp) {
		if (null == comp)
			return false;
		if (null == comp.getSetup()
				|| null == comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey())) {
			return false;
		}
		if (null != comp.getSetup().getSetupEntryByName(comp.getComponentType().getSetupKey(),
				"§__TMP_SETUP__§")) {
			return true;
		}
		if (null != comp.getSetup().getSetupEntryByName(comp.getComponentType().getSetupKey(), "**")) {
			return true;
		}
		if (comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()).size() > 1) {
			if (comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()).size() == 2) {
				return !(null != comp.getSetup().getSetupEntryByName(comp.getComponentType().getSetupKey(),
						Setup.DEFAULT_NAME) && comp.getSetup()
								.getSetupEntryByName(comp.getComponentType().getSetupKey(), Setup.DEFAULT_NAME)
								.isEmpty());
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * A forced view of "true" gives no class, and so does an unset value on a non-snapshot build.
	 * Any other value, or an unset value on a snapshot build, gives "keyboard-toolbar".
	 */
	public String getToolbarClass() {
		if ("true".equalsIgnoreCase(getSessionManager().getWebUPConfig().getForceToolbarView())) {
			return "";
		} else if (StringUtils.isEmpty(getSessionManager().getWebUPConfig().getForceToolbarView()) && 
				!getSessionManager().getWebUPApplication().isSnapshotVersion()) {
			return "";
		} else {
			return "keyboard-toolbar";
		}
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	/**
	 * Each getter returns one enum constant, so a caller holding only this bean can pass a group
	 * to showGroup or isGroupExpanded.
	 */
	public ButtonGroup getActionGroup() {
		return ButtonGroup.ACTION;
	}

	public ButtonGroup getExpandeCollapseGroup() {
		return ButtonGroup.EXPCOLL;
	}

	public ButtonGroup getExportGroup() {
		return ButtonGroup.EXPORT;
	}

	public ButtonGroup getDataGroup() {
		return ButtonGroup.DATA;
	}

	public ButtonGroup getViewAsGroup() {
		return ButtonGroup.VIEWAS;
	}

	public ButtonGroup getSetupGroup() {
		return ButtonGroup.SETUP;
	}

	public ButtonGroup getUtilGroup() {
		return ButtonGroup.UTIL;
	}

	public ButtonGroup getHelpGroup() {
		return ButtonGroup.HELP;
	}

	/**
	 * Two names match when they are equal or both null; neither setupEntry nor the used entry may
	 * be null.
	 */
	public boolean isUsedSetupEntry(TelbetixUIComponent comp, SetupEntry setupEntry) {
		SetupEntry usedSetupEntry = getUsedSetupEntry(comp);
		if ((setupEntry.getName() != null && setupEntry.getName().equals(usedSetupEntry.getName()))
				|| (setupEntry.getName() == null && usedSetupEntry.getName() == null))
			return true;
		else
			return false;
	}

	/**
	 * "default" and "expanded" add a button base class, and other or null types add none.
	 * "ui-selected" is appended for the entry in use, so an unknown type gives either
	 * "ui-selected" or "".
	 */
	public String getSetupEntryStyleClass(String toolbarType, TelbetixUIComponent comp, SetupEntry setupEntry) {
		String styleClass = "";
		if (null != toolbarType) {
			switch (toolbarType) {
			case "default":
				styleClass = "-telbetix-button menuBtn ";
				break;
			case "expanded":
				styleClass = "-telbetix-button uipopup ";
				break;
			default:
				break;
			}
		}
		if (isUsedSetupEntry(comp, setupEntry))
			styleClass += "ui-selected";
		return styleClass;
	}

	/**
	 * The component's default setup for its type's key wins over the entry the Setup reports as
	 * used. getSetup() must then be non-null.
	 */
	private static SetupEntry getUsedSetupEntry(TelbetixUIComponent comp) {
		Map<SetupKey, SetupEntry> defaultSetup = comp.getDefaultSetup();
		SetupEntry defaultSetupEntry = null;
		if (defaultSetup != null) {
			defaultSetupEntry = defaultSetup.get(comp.getComponentType().getSetupKey());
		}
		if (defaultSetupEntry != null) {
			return defaultSetupEntry;
		}
		return comp.getSetup().getUsedSetupEntry(comp.getComponentType().getSetupKey());
	}

	/**
	 * The default is set before the event fires, so observers refreshing the component see the new
	 * entry.
	 */
	public void setDefaultSetup(TelbetixUIComponent comp, SetupEntry setupEntry) {
		comp.setDefaultSetup(setupEntry);
		getDataUpdateEvent().fire(comp);
	}

	public boolean showChangeFunBtn(TelbetixUIComponent comp) {
		if (null == comp)
			return false;
		// Adds nothing beyond the null check; both variants require a non-blank FUN and the
		// change-object button.
		return showChangeFunBtnNoDevRequired(comp);
	}

	public boolean showChangeFunBtnNoDevRequired(TelbetixUIComponent comp) {
		if (null == comp)
			return false;
		if (comp.getFun() != null && !comp.getFun().trim().isEmpty()) {
			if (showChangeObjectBtn(comp)) {
				return true;
			}
		}
		return false;
	}

	public boolean showChangeObjectBtn(TelbetixUIComponent comp) {
		if (null == comp)
			return false;
		// The protocol setting gates the button before the FUN is parsed.
		if (getSessionManager().getProtocolSettings().isChangeObjectEnabled()) {
			return showChangeObjectBtnNoDevRequired(comp);
		}
		return false;
	}

	public boolean showChangeObjectBtnNoDevRequired(TelbetixUIComponent comp) {
		if (null == comp)
			return false;
		if (comp.getFun() != null && !comp.getFun().trim().isEmpty()) {
			// Parses the FUN and keeps its first object in so as a side effect, which later lets
			// the label be read without a component. The button shows when that object's type is
			// non-empty.
			FUNParser p = new FUNParser();
			FUN fun = p.parse(comp.getFun());
			so = fun.getTelbetixObjs(0);
			if (!so.getTipo().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null component falls back to the object last stored in so; otherwise the component's main
	 * object is used, and "" is returned when it has none.
	 */
	public String getChangeObjectLabel(TelbetixUIComponent comp) {
		String dec = "";
		if (null == comp) {
			dec = getChangeObjectLabel();
		} else {
			TelbetixObject so = comp.getWebup().getMainObject();
			if (null != so) {
				dec = decObjectLabel(so);
			}
		}
		return dec;
	}

	public String getChangeObjectLabel() {
		return decObjectLabel(null);
	}

	/**
	 * Passing an object makes it the current one. Its text is decoded once and written back onto
	 * the object, so later calls return the cached text without another lookup.
	 */
	private String decObjectLabel(TelbetixObject so) {
		if (null != so) {
			this.so = so;
		}
		if (null != this.so) {
			if (null == this.so.getTesto()) {
				// decodifica alla OG
				String k = null;
				String p = null;
				// With an empty parameter the type becomes the key and the parameter stays empty.
				// Otherwise the type moves to the parameter slot and the parameter becomes the
				// key. For example, type XX with parameter YY gives an OG object built from XX and
				// YY.
				if (this.so.getParametro().isEmpty()) {
					// utilizzo solo la chiave
					p = "";
					k = this.so.getTipo();
				} else {
					// utilizzo tipo e parametro
					p = this.so.getTipo();
					k = this.so.getParametro();
				}
				TelbetixObject tso = new TelbetixObject("OG", p, k);
				this.so.setTesto(funUtilityDAO.getDec(tso));
			}
			return this.so.getTesto();
		} else {
			return "";
		}
	}

	private Map<String, String> getToolTemplateMapFromConfig() {
		return getSessionManager().getWebUPConfig().getToolTemplateAsMap();

	}

	/**
	 * Zoomed components never collapse. Otherwise the section must hold exactly one component, and
	 * then the section's drawTab decides.
	 */
	public boolean showCollapseSection(TelbetixUIComponent comp) {
		if (null == comp)
			return false;
		if (comp.isZoomed())
			return false;
		if (comp.getSection() != null) {
			boolean showSingleTab = comp.getSection().getComponents().size() == 1;
			if (showSingleTab) {
				return comp.getSection().drawTab();
			}
		}
		return false;
	}

	public boolean showRowObjectAddToList(BasicTelbetixUIComponent comp) {
		if (null == comp)
			return false;
		// Only a multi-select matrix with a row object qualifies. Dev mode then always shows the
		// entry; otherwise the ERP B2B config can disable it.
		boolean canShow = (comp instanceof Matrix && comp.hasRowObject() && ((Matrix)comp).isMultiSelect());
		if (canShow) {
			if (getSessionManager().isDevModeEnabled())
				return true;
			else
				return !getSessionManager().getWebUPConfig().getConfig().getErpB2b().isDisableAddToList();
		} else {
			return false;
		}
	}

	public String compToUpdateOnEvent(BasicTelbetixUIComponent comp) {
		return (compHasToolbar(comp) ? "@parent:" + comp.getKey() + "_tb" : "@none");
	}

	public List<Button> getExpandedUIPopupButtons(BasicTelbetixUIComponent comp) {
		// When filter tags are displayed, the filter button, whose object's canonical form is
		// "J1;KEY;*FILTER" ignoring case, is left out of a new list. Otherwise the component's own
		// list is returned as is.
		if (FilterUtil.displayFilterTags(comp, getSessionManager().getWebUPConfig())) {
			return comp.getUIPopupButtons().stream()
					.filter(c -> !"J1;KEY;*FILTER".equalsIgnoreCase(c.getTelbetixObject().getCanonicalForm()))
					.collect(Collectors.toList());
		} else {
			return comp.getUIPopupButtons();
		}
	}

	private boolean exdInTestMode(TelbetixUIComponent comp) {
		if (null != comp) {
			// A non-EXD component counts when its section's parent is an EXD under test. An EXD
			// component answers for itself through its Scheda cast, and null gives false.
			if (!comp.getComponentType().equals(ComponentType.EXD) && null != comp.getSection()
					&& null != comp.getSection().getParentComponent() && comp.getSection()
							.getParentComponent().getComponentType().equals(ComponentType.EXD)
							&& comp.getSection().getParentComponent().isTestingEXD()) {
				return true;
			} else if (comp.getComponentType().equals(ComponentType.EXD)) {
				return ((Scheda) comp).isTestingEXD();
			} else {
				return false;
			}
		}
		return false;
	}

}
