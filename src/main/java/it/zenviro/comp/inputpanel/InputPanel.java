/*
 * Models an input panel built around a TelbetixForm. Most getters turn resolved setup attributes
 * into flags or strings, usually falling back to a fixed default when the attribute is absent,
 * while the MDV and debug getters consult the form first. The form is mutable state set through
 * setTelbetixForm, and setting it clears the cached visible-field list. getVisibleFields,
 * getToProcess and isConfirmEnabled use the form without a null check, so a form must be set
 * before they are called. Per-field matrices are kept in a map keyed by each field's secure ID,
 * and getComponentIdentifier derives a context/structure pair from either the setup context or the
 * data FUN and the enclosing section.
 */
package it.zenviro.comp.inputpanel;

import com.telbetix.debug.DebugInfoType;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.CacheComponent;
import it.zenviro.comp.ComponentIdentifier;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.comp.MdvComponent;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UpdaterComponent;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Input panel component: wraps a TelbetixForm and reads its display, layout, update and notification
 * options from resolved setup attributes.
 */
public class InputPanel extends TelbetixDataComponent
		implements LayoutContainer, InputDataContext, UpdaterComponent, MdvComponent, CacheComponent {

	private static final long serialVersionUID = 1L;

	private static final String UPINLINE = "UPINLINE";

	private static final String DEFAULT_SEZ_TYPE = "Tab";

	public static enum TblExtKey {
		TblMap, ColSel, ShwHdr, ShwGrd, ShwTot, EnbSrt, RowPag, MltSel, ShwTip, DblClickCol, GrpKey, ColsWidth,
		ScrlHeight, ShwPag
	}

	/**
	 * A random integer from 0 to 99, appended to the default content text.
	 */
	int name = (int) (Math.random() * 100);
	private String content = "Dati Input Panel" + name;
	private String serviceInstanceId;
	private TelbetixForm telbetixForm;
	private String setupInfo = null;
	private String layoutDebug;
	private boolean forceViewUpdate = false;
	private boolean setupLazy = false;

	/**
	 * Filled lazily by getVisibleFields, where null means not yet computed; setTelbetixForm resets
	 * it to null.
	 */
	private List<InputField> visibleFieldsCache;
	/**
	 * The getter returns this map itself, not a copy, so changes made through it are seen here.
	 */
	private final Map<String, MultipleConfiguratorField> multiConfigFields = new HashMap<>();

	/**
	 * Returned as-is by getCache; keys may be any object.
	 */
	private final Map<Object, TelbetixTable> cache = new HashMap<>();
	private List<String> listOfLayoutRemappedButtons;

	private TelbetixObject mdvComboValue;
	private String mdvIdentifier;

	private Map<String, ConfiguratorField> configuratorFields;
	
	/**
	 * Created on first use by getTblMatrix, with entries keyed by an input field's secure ID.
	 */
	private Map<String, Matrix> tblMatrix;
	
	/**
	 * Null stands for the first tab, which getActiveTabIndex reports as "0".
	 */
	private String activeTabIndex;

	public InputPanel() {
	}

	public InputPanel(String id) {
		super(id);
	}

	public Map<String, Matrix> getTblMatrix() {
		if(tblMatrix == null) {
			tblMatrix = new HashMap<>();
		}
		return tblMatrix;
	}

	/**
	 * A second matrix for a field with the same secure ID replaces the first one.
	 */
	public void addTblMatrix(InputField inputField, Matrix matrix) {
		getTblMatrix().put(inputField.getSecureID(), matrix);
	}
	
	public Matrix getTblMatrix(InputField inputField) {
		return getTblMatrix().get(inputField.getSecureID());
	}

	@Override
	public String getFocusedField() {
		return super.getFocusedField();
	}

	@Override
	public void setFocusedField(String focusFieldId) {
		// Null and blank IDs are stored as given, without searching the fields.
		if (focusFieldId == null) {
			super.setFocusedField(focusFieldId);
			return;
		}

		if (focusFieldId.trim().equals("")) {
			super.setFocusedField(focusFieldId);
			return;
		}

		// The incoming value is a field's secure ID, but the field's name is what gets stored. If
		// no visible field matches, the focused field becomes null. For example, ID "f7" belonging
		// to visible field CODART stores "CODART".
		String fieldName = null;
		for (InputField f : getVisibleFields()) {
			if (f.getSecureID().equals(focusFieldId)) {
				fieldName = f.getName();
				break;
			}
		}
		super.setFocusedField(fieldName);
	}

	@Override
	public Map<Object, TelbetixTable> getCache() {
		return cache;
	}
	
	@Override
	public ComponentType getComponentType() {
		return ComponentType.INP;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String getDebugInfo() {
		if (null != getTelbetixForm()) {
			if (null != getTelbetixForm().getDebugInfo()) {
				return getTelbetixForm().getDebugInfo();
			}
		}
		return null;
	}

	public String getFieldsPerCol() {
		return getResolvedAttrValue(SetupFieldType.INP_FIELD_PER_COL);
	}

	public String getLabelMode() {
		return getResolvedAttrValue(SetupFieldType.INP_LABEL_MODE);
	}

	public String getLayoutName() {
		return getResolvedAttrValue(SetupFieldType.INP_LAYOUT);
	}

	public Map<String, MultipleConfiguratorField> getMultiConfigFields() {
		return multiConfigFields;
	}

	/**
	 * Returns "" instead of null, so isInline and isLabelOnTop can compare it without null checks.
	 */
	public String getPosition() {
		String position = getResolvedAttrValue(SetupFieldType.INP_POSITION);
		return position == null ? "" : position;
	}
		
	/**
	 * Defaults to "No" when unset; any value that is set, including "", is passed through.
	 */
	public String getAutoskip() {
		String autoskip = getResolvedAttrValue(SetupFieldType.INP_AUTOSKIP);
		return autoskip == null ? "No" : autoskip;
	}

	public Boolean getReadOnly() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_READ_ONLY));
	}

	@Override
	public String getServiceInstanceId() {
		return serviceInstanceId;
	}

	public TelbetixForm getTelbetixForm() {
		return telbetixForm;
	}

	/**
	 * A multi-format form processes the whole naming container. Otherwise the target is built from
	 * the service instance ID, so ID "42" gives "inpDCS_42".
	 */
	public String getToProcess() {
		if (getTelbetixForm().isMultiFormat()) {
			return "@namingcontainer";
		}
		return "inpDCS_" + getServiceInstanceId();
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	@Override
	public String getUpdExt() {
		String updExt = getResolvedAttrValue(SetupFieldType.INP_UPD_EXT);
		return updExt == null ? "" : updExt;
	}

	@Override
	public String getUpdPar() {
		String updPar = getResolvedAttrValue(SetupFieldType.INP_UPD_PAR);
		return updPar == null ? "" : updPar;
	}

	@Override
	public String getUpdSvc() {
		// Null becomes "", which is the value hasUpdateService tests against.
		String updSvc = getResolvedAttrValue(SetupFieldType.INP_UPD_SVC);
		return updSvc == null ? "" : updSvc;
	}

	public Boolean isContentPositioningAbsolute() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_CONTENT_POSITIONING_ABSOLUTE));
	}

	public String getAbsoluteHeight() {
		String absoluteHeight = getResolvedAttrValue(SetupFieldType.INP_ABSOLUTE_POS_HEIGHT);
		return absoluteHeight == null ? "" : absoluteHeight;
	}

	public List<InputField> getVisibleFields() {
		if (null == visibleFieldsCache) {
			// Computed from the form on first call and reused until setVisibleFields or a new form
			// resets it.
			visibleFieldsCache = getTelbetixForm().getVisibleInputFields();
		}
		return visibleFieldsCache;
	}

	public void setVisibleFields(List<InputField> visibleInputFields) {
		visibleFieldsCache = visibleInputFields;
	}

	public boolean hasAutomaticDynamism() {
		// True when at least one dynamism is registered for changeRow, change or *ALL. The three
		// lists are merged into the first one before the emptiness test.
		List<Dynamism> dyns = getDynamisms("changeRow");
		dyns.addAll(getDynamisms("change"));
		dyns.addAll(getDynamisms("*ALL"));
		return !dyns.isEmpty();
	}

	@Override
	public boolean hasUpdateService() {
		// Because getUpdSvc never returns null, only the emptiness check decides here, and any
		// non-empty value, even spaces, counts as a service.
		return getUpdSvc() != null && !getUpdSvc().isEmpty();
	}

	public boolean isAutoDecode() {
		// Both checks must pass: the attribute must be present and non-empty, and it must equal
		// "Yes" ignoring case.
		return existsAndNotEmptyAttr(SetupFieldType.INP_AUTO_DECODE)
				&& "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_AUTO_DECODE));
	}

	public boolean isAutoFocus() {
		// Unlike isAutoDecode, this match is case-sensitive, so "yes" gives false.
		return existsAndNotEmptyAttr(SetupFieldType.INP_AUTO_FOCUS)
				&& "Yes".equals(getResolvedAttrValue(SetupFieldType.INP_AUTO_FOCUS));
	}

	public boolean isCheckboxAsSwitch() {
		return existsAndNotEmptyAttr(SetupFieldType.INP_CHECK_BOX_AS_SWITCH)
				&& "Yes".equals(getResolvedAttrValue(SetupFieldType.INP_CHECK_BOX_AS_SWITCH));
	}

	public boolean isConfirmEnabled() {
		// True when the form is in delete, insert or update mode.
		return telbetixForm.isInDeleteMode() || telbetixForm.isInInsertMode() || telbetixForm.isInUpdateMode();
	}

	public String getConfirmLabel() {
		if (existsAndNotEmptyAttr(SetupFieldType.INP_CONFIRM_LABEL)) {
			return getResolvedAttrValue(SetupFieldType.INP_CONFIRM_LABEL);
		} else {
			return null;
		}
	}

	public boolean isFieldReset() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_FIELD_RESET));
	}

	public boolean isInline() {
		// A non-blank layout name overrides every position setting, so a panel with a layout is
		// never inline. Without a layout, position INLINE or UPINLINE, or one field per column,
		// makes the panel inline. For example, position "" with fields-per-column "1" is inline.
		if (getLayoutName() != null && !getLayoutName().trim().isEmpty()) {
			return false;
		}
		return "INLINE".equalsIgnoreCase(getPosition()) 
				|| "UPINLINE".equalsIgnoreCase(getPosition())
				|| "1".equalsIgnoreCase(getFieldsPerCol());
	}

	public boolean isLabelInWatermark() {
		return "Watermark".equalsIgnoreCase(getPosition());
	}

	public boolean isLabelOnTop() {
		// UPINLINE puts labels on top only when isInline also holds, so a named layout rules it
		// out. UPCOLUMNS puts labels on top regardless of layout.
		if (isInline() && "UPINLINE".equalsIgnoreCase(getPosition())) {
			return true;
		} else if ("UPCOLUMNS".equalsIgnoreCase(getPosition())) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isShowSubmit() {
		// The checks run in priority order. Read-only hides the button, then an explicit submit
		// attribute decides, then a panel with no update service always shows it. Otherwise the
		// form's permissions decide by row count. For example, with an update service, updates
		// allowed and 0 rows, the update rule fails, so the insert rule must allow the button.
		if (getReadOnly()) {
			return false;
		} else if (existsAndNotEmptyAttr(SetupFieldType.INP_SUBMIT_BUTTON)) {
			return "yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_SUBMIT_BUTTON));
		} else if (!hasUpdateService()) {
			return true;
		} else if (getTelbetixForm().updateEnabled() && getTelbetixForm().getRowCount() > 0) {
			return true;
		} else if (getTelbetixForm().insertEnabled() && getTelbetixForm().getRowCount() <= 0) {
			return true;
		}
		return false;
	}

	public boolean isStretched() {
		// Reads the value through getAttrValue rather than getResolvedAttrValue, and matches "Yes"
		// case-sensitively.
		return "Yes".equals(getAttrValue(SetupFieldType.INP_STRETCHED));
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public void setServiceInstanceId(String serviceInstanceId) {
		this.serviceInstanceId = serviceInstanceId;
	}

	public void setTelbetixForm(TelbetixForm telbetixForm) {
		this.telbetixForm = telbetixForm;
		// Clearing the cache makes the next getVisibleFields call recompute from the new form
		// rather than return the old form's fields.
		this.visibleFieldsCache = null;
	}

	@Override
	public String toString() {
		return "InputPanel{"
				+ " telbetixForm=" + telbetixForm
				+ '}';
	}

	public String getSetupInfo() {
		return setupInfo;
	}

	public void setSetupInfo(String setupInfo) {
		this.setupInfo = setupInfo;
	}

	@Override
	public String getLayoutDebug() {
		return layoutDebug;
	}

	@Override
	public void setLayoutDebug(String info) {
		layoutDebug = info;
	}

	@Override
	public String getCgr() {
		return "INP";
	}

	public boolean showOnlyVisibleColumns() {
		return false;
	}

	public boolean hasLayoutInline() {
		return existsAndNotEmptyAttr(SetupFieldType.INP_LAYOUT_INLINE);
	}

	public String getLayoutInline() {
		return getResolvedAttrValue(SetupFieldType.INP_LAYOUT_INLINE);
	}
	
	public String getSezType() {
		String sezType = getResolvedAttrValue(SetupFieldType.INP_SEZ_TYPE);
		// Null or empty falls back to "Tab". isTabSezType is therefore true both when the
		// attribute is unset and when it is exactly "Tab". That comparison is case-sensitive, so
		// "tab" does not count.
		return sezType == null || sezType.isEmpty() ? DEFAULT_SEZ_TYPE : sezType;
	}
	
	public boolean isTabSezType() {
		return DEFAULT_SEZ_TYPE.equals(getSezType());
	}

	public List<String> getListOfLayoutRemappedButtons() {
		return listOfLayoutRemappedButtons;
	}

	public void setListOfLayoutRemappedButtons(List<String> listOfLayoutRemappedButtons) {
		this.listOfLayoutRemappedButtons = listOfLayoutRemappedButtons;
	}

	@Override
	public boolean isShowLoading() {
		if (existsAndNotEmptyAttr(SetupFieldType.INP_SHOW_LOADING)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_SHOW_LOADING));
		}
		return false;
	}

	@Override
	public Boolean isShowMdv() {
		// Three states: null when the attribute is absent; otherwise true only for "Yes" ignoring
		// case, and false for anything else.
		if (existsAndNotEmptyAttr(SetupFieldType.INP_SHOW_MDV)) {
			if ("Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_SHOW_MDV))) {
				return true;
			} else {
				return false;
			}
		} else {
			return null;
		}
	}

	@Override
	public String getMdvStr() {
		// A value carried by the form wins over the setup attribute, which is read only when there
		// is no form or the form's value is null. The other three MDV getters follow the same
		// order.
		String mdvStr = getTelbetixForm() != null ? getTelbetixForm().getMdvStr() : null;
		return mdvStr != null ? mdvStr : getResolvedAttrValue(SetupFieldType.INP_MDV_STR);
	}

	@Override
	public String getMdvCon() {
		String mdvCon = getTelbetixForm() != null ? getTelbetixForm().getMdvCon() : null;
		return mdvCon != null ? mdvCon : getResolvedAttrValue(SetupFieldType.INP_MDV_CON);
	}

	@Override
	public String getMdvId() {
		String mdvId = getTelbetixForm() != null ? getTelbetixForm().getMdvId() : null;
		return mdvId != null ? mdvId : getResolvedAttrValue(SetupFieldType.INP_MDV_ID);
	}

	@Override
	public String getMdvDesc() {
		String mdvDesc = getTelbetixForm() != null ? getTelbetixForm().getMdvDesc() : null;
		return mdvDesc != null ? mdvDesc : getResolvedAttrValue(SetupFieldType.INP_MDV_DESC);
	}

	@Override
	public TelbetixObject getMdvComboValue() {
		return mdvComboValue;
	}

	@Override
	public void setMdvComboValue(TelbetixObject mdvComboValue) {
		this.mdvComboValue = mdvComboValue;
	}

	@Override
	public String getCurrentMdvIdentifier() {
		return mdvIdentifier;
	}

	@Override
	public void setCurrentMdvIdentifier(String mdvIdentifier) {
		this.mdvIdentifier = mdvIdentifier;
	}

	@Override
	public DebugInfoType getDebugInfoType() {
		if (null != getTelbetixForm()) {
			if (null != getTelbetixForm().getDebugInfoType()) {
				return getTelbetixForm().getDebugInfoType();
			}
		}
		return null;
	}

	public String getArrowNavigation() {
		String arrowNavigation = getResolvedAttrValue(SetupFieldType.INP_ARROW_NAVIGATION);
		return arrowNavigation == null ? "No" : arrowNavigation;
	}

	/**
	 * A legacy input panel has the "InputLegacy" style class.
	 */
	public boolean isInputLegacy() {
		return "InputLegacy".equals(getResolvedAttrValue(SetupFieldType.ALL_STYLE_CLASS));
	}

	/**
	 * @return the editable columns with their fill, as col=fill|col2=fill2; empty when none
	 */
	public String getEditableCols() {
		String attr = getResolvedAttrValue(SetupFieldType.INP_UPD_COLS);
		return attr == null ? "" : attr;
	}

	/**
	 * Gives each column named in the editable columns its fill; every other column that is not a
	 * key loses its fill. Hidden or unknown columns are ignored.
	 */
	public void resolveEditableColsinFill() {
		// Without data there are no columns to update, so nothing changes.
		if (getData() == null) {
			return;
		}
		Map<String, String> editableColumnFill = new HashMap<>();
		// Each pipe-separated entry is split at its first '='. An entry with no '=', or one that
		// starts with '=', is skipped, as is any unknown or hidden column. For example,
		// "QTY=1|=X|NOTE" keeps only QTY with fill "1", and "A=b=c" gives A the fill "b=c".
		for (String s : getEditableCols().split("\\|")) {
			int equalsPos = s.indexOf('=');
			if (equalsPos > 0) {
				String colName = s.substring(0, equalsPos);
				Column column = getData().getColumnByName(colName);
				if (column != null && !column.isHidden()) {
					editableColumnFill.put(colName, s.substring(equalsPos + 1));
				}
			}
		}
		for (Column c : getData().getColumnsMap().values()) {
			// Key columns keep their fill. Every other column gets its listed fill, or "" when it
			// is not listed, so each call fully replaces earlier fills. The map is keyed by the
			// names given in the attribute but looked up by each column's code.
			if (!c.isKey()) {
				c.setFill(editableColumnFill.getOrDefault(c.getCode(), ""));
			}
		}
	}

	/**
	 * Created on first call; the map itself is returned, not a copy.
	 */
	public Map<String, ConfiguratorField> getConfiguratorFields() {
		if (configuratorFields == null) {
			configuratorFields = new HashMap<>();
		}
		return configuratorFields;
	}

	public boolean getConfVibration() {
		// Defaults to "No", so a missing or empty attribute gives false and only "Yes" in any case
		// gives true. The error vibration, sound and alarm flags and getEnableKeyboard repeat this
		// pattern.
		String vibroNotificaton = "No";
		if (existsAndNotEmptyAttr(SetupFieldType.INP_CONF_VIBRO)) {
			vibroNotificaton = getResolvedAttrValue(SetupFieldType.INP_CONF_VIBRO);
		}
		return "Yes".equalsIgnoreCase(vibroNotificaton);
	}

	public boolean getErrorVibration() {
		String beepNotificaton = "No";
		if (existsAndNotEmptyAttr(SetupFieldType.INP_ERROR_VIBRO)) {
			beepNotificaton = getResolvedAttrValue(SetupFieldType.INP_ERROR_VIBRO);
		}
		return "Yes".equalsIgnoreCase(beepNotificaton);
	}

	public boolean getConfSound() {
		String alarmNotificaton = "No";
		if (existsAndNotEmptyAttr(SetupFieldType.INP_CONF_SOUND)) {
			alarmNotificaton = getResolvedAttrValue(SetupFieldType.INP_CONF_SOUND);
		}
		return "Yes".equalsIgnoreCase(alarmNotificaton);
	}

	public boolean getErrorAlarm() {
		String alarmNotificaton = "No";
		if (existsAndNotEmptyAttr(SetupFieldType.INP_ERROR_ALARM)) {
			alarmNotificaton = getResolvedAttrValue(SetupFieldType.INP_ERROR_ALARM);
		}
		return "Yes".equalsIgnoreCase(alarmNotificaton);
	}

	@Override
	public String getCacheEnabled() {
		// Always reports caching as off for input panels, without reading any setup attribute.
		return "No";
	}

	public boolean isForceViewUpdate() {
		return forceViewUpdate;
	}

	public void setForceViewUpdate(boolean forceViewUpdate) {
		this.forceViewUpdate = forceViewUpdate;
	}

	@Override
	public boolean getEnableKeyboard() {
		String enableKey = "No";
		if (existsAndNotEmptyAttr(SetupFieldType.INP_ENABLE_KEYBOARD)) {
			enableKey = getResolvedAttrValue(SetupFieldType.INP_ENABLE_KEYBOARD);
		}
		return "Yes".equalsIgnoreCase(enableKey);
	}

	@Override
	public boolean isOnlySetupFields() {
		// Defaults to true. Only the exact value "No" turns it off, matched case-sensitively, so
		// "no" leaves it on.
		if(existsAndNotEmptyAttr(SetupFieldType.INP_ONLY_SETUP_FIELDS) && 
				"No".equals(getResolvedAttrValue(SetupFieldType.INP_ONLY_SETUP_FIELDS))) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isShowTooltip() {
		// Defaults to true; only "No" in any case turns tooltips off.
		return !existsAndNotEmptyAttr(SetupFieldType.INP_SHOW_TOOLTIP) || !"No".equalsIgnoreCase(
				getResolvedAttrValue(SetupFieldType.INP_SHOW_TOOLTIP));
	}

	public boolean isLayoutReq() {
		// An unset attribute means the layout is required; when set, only "Yes" in any case keeps
		// it required.
		if (existsAndNotEmptyAttr(SetupFieldType.INP_LAYOUT_REQ)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_LAYOUT_REQ));
		} else {
			return true;
		}
	}

	public boolean isSetupLazy() {
		return setupLazy;
	}

	public void setSetupLazy(boolean setupLazy) {
		this.setupLazy = setupLazy;
	}

	@Override
	public boolean isNumpadMode() {
		if (existsAndNotEmptyAttr(SetupFieldType.INP_NUMPAD_MODE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_NUMPAD_MODE));
		}
		return false;
	}

	public String getActiveTabIndex() {
		return activeTabIndex == null ? "0" : activeTabIndex;
	}

	public void setActiveTabIndex(String activeTabIndex) {
		this.activeTabIndex = activeTabIndex;
	}

	public ComponentIdentifier getComponentIdentifier() {
		ComponentIdentifier componentIdentifier = new ComponentIdentifier();
		// A setup context takes precedence. The text after its last backslash becomes the context
		// and everything before it the structure. For example, "A\B\C" gives context "C" and
		// structure "A\B", while "C" alone gives structure "".
		if (null != getSetup() && !StringUtils.isEmpty(getSetup().getContext())) {
			String programContext = getSetup().getContext();
			if (programContext.contains("\\")) {
				componentIdentifier.setContext(programContext.substring(programContext.lastIndexOf("\\") + 1));
				componentIdentifier.setStructure(programContext.substring(0, programContext.lastIndexOf("\\")));
			} else {
				componentIdentifier.setContext(programContext);
				componentIdentifier.setStructure("");
			}
		} else {
			// Without a setup context, both parts are built from the data FUN, and the structure
			// is the function and method joined by a backslash.
			FUNParser funParser = new FUNParser();
			FUN dataFun = funParser.parse(getFun());
			componentIdentifier.setStructure(
					dataFun.getFunzione() + "\\" + dataFun.getMetodo());
			String scheda = "";
			// The card name comes from the parent layout's Scheda attribute, keeping only the part
			// after the last ';', so "X;Y" gives "Y". Any missing link in this chain leaves the
			// name empty.
			if (getSection() != null
					&& getSection().getParentComponent() != null
					&& getSection().getParentComponent().getLayout() != null
					&& !StringUtils.isEmpty(getSection().getParentComponent().getLayout().getAttributeByName("Scheda"))) {
				scheda = getSection().getParentComponent().getLayout().getAttributeByName("Scheda");
				if (scheda.contains(";")) {
					scheda = scheda.substring(scheda.lastIndexOf(";") + 1);
				}
			}

			// The sub part prefers a non-empty OID, then the delegator's title when a delegator
			// exists, and otherwise this component's title. It is then cut to at most 6
			// characters, so "ABCDEFGH" becomes "ABCDEF".
			String sub = null;
			if (!StringUtils.isEmpty(getOid())) {
				sub = getOid();
			}
			if (sub == null) {
				sub = getDelegator() != null ? getDelegator().getTitle() : getTitle();
			}
			if (sub == null) {
				sub = "";
			}
			if (sub.length() > 6) {
				sub = sub.substring(0, 6);
			}

			String ogg1 = "";
			// The third part is the class of the FUN's first object, or empty when the FUN has no
			// objects.
			if (dataFun.getTelbetixObjs() != null && dataFun.getTelbetixObjs().length > 0) {
				ogg1 = dataFun.getTelbetixObjs(0).getTelbetixClass().toString();
			}

			// Empty parts still keep their separators. For example, card "S", sub "ABC" and no
			// object give "S\ABC\".
			componentIdentifier.setContext(scheda + "\\" + sub + "\\" + ogg1);
		}
		return componentIdentifier;
	}

	public boolean hasAtLeastOneAutoenterField() {
		if(getTelbetixForm() != null && getTelbetixForm().getInputFieldList()!= null) {
			for(InputField inputField : getTelbetixForm().getInputFieldList()) {
				// Null fields are skipped and a null auto-enter value counts as false. The first
				// field with auto-enter set returns true.
				if(inputField != null && Boolean.TRUE.equals(inputField.getAutoEnter())) {
					return true;
				}
			}
		}
		return false;
	}
}
