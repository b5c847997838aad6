package it.zenviro.comp.inputpanel;

import it.zenviro.comp.CacheComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.comp.MdvComponent;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UpdaterComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class InputPanel extends TelbetixDataComponent implements 
		LayoutContainer, InputDataContext, UpdaterComponent, MdvComponent, CacheComponent {
	private static final long serialVersionUID = 1L;
	
	private static final String UPINLINE = "UPINLINE";
	private static final String DEFAULT_SEZ_TYPE = "Tab";
	
	/**
	 * A random number from 0 to 99 makes the default content differ between instances.
	 */
	int name = (int) (Math.random() * 100);
	private String content = "Dati Input Panel" + name;
	private String serviceInstanceId;
	private TelbetixForm telbetixForm;
	private String setupInfo=null; //Qui metto info dal setup da utilizzare nel componente finale
	private String layoutDebug; //Qui si mette l'informazione da visualizzare
	
	private List<InputField> visibleFieldsCache; //cache dei campi visibili
	
	private final Map<String, MultipleConfiguratorField> multiConfigFields = new HashMap<>();
	/**
	 * Tables cached for this panel, keyed by any object; the map is never replaced, only its
	 * contents change.
	 */
	private final Map<Object, TelbetixTable> cache = new HashMap<>();
	
	private List<String> listOfLayoutRemappedButtons ;
	
	/**
	 * Valore selezionato nella combo MDV.
	 */
	private TelbetixObject mdvComboValue;

	public InputPanel() {
	}
	
	/* (non-Javadoc)
	 * @see it.zenviro.comp.CacheComponent#getCache()
	 */
	@Override
	public Map<Object, TelbetixTable> getCache() {
		return cache;
	}

	/*
	 * (non-Javadoc)
	 * @see it.zenviro.comp.TelbetixUIComponent#getComponentType()
	 */
	@Override
	public ComponentType getComponentType() {
		return ComponentType.INP;
	}

	public String getContent() {
		return content;
	}
	
	@Override
	public String getDebugInfo() {
		if (null == getTelbetixForm() || null == getTelbetixForm().getDebugInfo()) {
			return null;
		}
		return getTelbetixForm().getDebugInfo();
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
	
	public String getPosition() {
		// attribute could be null
		String position = getResolvedAttrValue(SetupFieldType.INP_POSITION);
		return position == null ? "" : position;
	}
	
	/**
	 * (D) [x]INP() ReadOnly Yes No Aperti in lettura forzata?
	 */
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
	 * Ritorna l'id del componente per processarlo
	 * nella chiamata ajax
	 */
	public String getToProcess(){
		// Requires a form to be set. Multi-format forms process the whole naming container;
		// otherwise only the component tied to this service instance is processed.
		if(getTelbetixForm().isMultiFormat()){
			return "@namingcontainer";
		}
		return "inpDCS_"+ getServiceInstanceId();
	}

	/*
	 * (non-Javadoc)
	 * @see it.zenviro.comp.TelbetixUIComponent#getViewAs()
	 */
	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}	
	
	@Override
	public String getUpdExt() {
		String updExt = getResolvedAttrValue(SetupFieldType.INP_UPD_EXT);
		return updExt == null? "" : updExt;
	}

	@Override
	public String getUpdPar() {
		String updPar = getResolvedAttrValue(SetupFieldType.INP_UPD_PAR);
		return updPar == null? "" : updPar;
	}

	@Override
	public String getUpdSvc() {
		String updSvc = getResolvedAttrValue(SetupFieldType.INP_UPD_SVC);
		return updSvc == null? "" : updSvc;
	}
	
	public List<InputField> getVisibleFields(){
		// Calcolo i campi visibili solo se non li ho già in cache
		if(null == visibleFieldsCache){
			// The fields are computed once from the current form and kept until setVisibleFields
			// or a new form resets them.
			visibleFieldsCache = getTelbetixForm().getVisibleInputFields();
		}
		return visibleFieldsCache;
	}
	
	/**
	 * Setto direttamente la cache degli inputfields visibili
	 * @param visibleInputFields
	 */
	public void setVisibleFields(List<InputField> visibleInputFields){
		visibleFieldsCache = visibleInputFields;
	}

	public boolean hasAutomaticDynamism(){
		// Covers both "changeRow" and "*ALL" dynamisms; any one of them makes the panel automatic.
		List<Dynamism> dyns = getDynamisms("changeRow");
		dyns.addAll(getDynamisms("*ALL"));
		
		return !dyns.isEmpty();
	}
	
	@Override
	public boolean hasUpdateService() {
		return getUpdSvc() != null && !getUpdSvc().isEmpty();
	}
	
	public boolean isAutoDecode(){
		// The match on "Yes" ignores case.
		return existsAndNotEmptyAttr(SetupFieldType.INP_AUTO_DECODE)  && 
				"Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_AUTO_DECODE));
	}

	/**
	 * Restituisce true se l'attributo AutoFocus del pannello vale Yes.
	 */
	public boolean isAutoFocus() {
		return existsAndNotEmptyAttr(SetupFieldType.INP_AUTO_FOCUS) 
				&& "Yes".equals(getResolvedAttrValue(SetupFieldType.INP_AUTO_FOCUS));
	}
	
	public boolean isCheckboxAsSwitch(){
		return existsAndNotEmptyAttr(SetupFieldType.INP_CHECK_BOX_AS_SWITCH)  && 
				"Yes".equals(getResolvedAttrValue(SetupFieldType.INP_CHECK_BOX_AS_SWITCH));
	}
	
	public boolean isConfirmEnabled(){
		// Requires telbetixForm to be set; confirming is enabled in delete, insert or update mode.
		return telbetixForm.isInDeleteMode() ||
				telbetixForm.isInInsertMode() ||
				telbetixForm.isInUpdateMode();		
	}
	
	/**
	 * <p>
	 * Restituisce la ConfirmLabel impostata sull'InputPanel, null se assente.
	 * </p>
	 */
	public String getConfirmLabel() {
		if(existsAndNotEmptyAttr(SetupFieldType.INP_CONFIRM_LABEL)){
			return getResolvedAttrValue(SetupFieldType.INP_CONFIRM_LABEL);
		}
		return null;
	}
	
	public boolean isFieldReset(){
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_FIELD_RESET));
	}
	
	/**
	 * Restituisce false se è impostato un layout; altrimenti true
	 * se la posizione è INLINE o UPINLINE oppure c'è un solo campo per colonna.
	 */
	public boolean isInline(){
		// A named layout always disables inline mode, whatever position or fields per column say.
		if(getLayoutName() != null && !getLayoutName().trim().isEmpty())
			return false;
		 
		// se inline, upinline o con un solo campo per colonna
		return "INLINE".equalsIgnoreCase(getPosition()) || 
				UPINLINE.equalsIgnoreCase(getPosition()) ||
				"1".equalsIgnoreCase(getFieldsPerCol());
	}
	
	/**
	 * (D) [x]INP Свойство позволяет добавлять вотермаврк копонентам(label ? )
	 * @return true if the label is in watermark mode
	 */
	public boolean isLabelInWatermark(){
		return "Watermark".equalsIgnoreCase(getPosition());
	}
	
	/**
	 * Label on top if position is UPINLINE and the panel is inline,
	 * or if position is UPCOLUMNS.
	 */
	public boolean isLabelOnTop() {

		// UPINLINE puts labels on top only while the panel is inline, so a layout name turns this
		// off; UPCOLUMNS always does.
		if (isInline() && UPINLINE.equalsIgnoreCase(getPosition()))
			return true;
		else if ("UPCOLUMNS".equalsIgnoreCase(getPosition()))
				return true;
		return false;
	}
	

	/**
	 * Restituisce il flag per definire se nel form ci sono tasti di default.
	 * <p>
	 * Attributo in telbetix: submitButton
	 * 
	 * @return true se si vuole il tasto di default, false altrimenti
	 */
	public boolean isShowSubmit() {
		// Precedence is: read-only hides the button, an explicit submitButton value decides next,
		// and the update service check comes last.
		if(getReadOnly()){ 
			return false;
		}else if(existsAndNotEmptyAttr(SetupFieldType.INP_SUBMIT_BUTTON)){
			return "yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_SUBMIT_BUTTON));
		}else if(hasUpdateService() && 
				!(
				 (getTelbetixForm().updateEnabled() && getTelbetixForm().getRowCount()>0) ||
				 (getTelbetixForm().insertEnabled() && getTelbetixForm().getRowCount()<=0)
			)){
			return false;
		}else{
			return true;
		}
	}
	
	
	public boolean isStretched(){
		// Reads the raw attribute value, not the resolved one, with an exact "Yes" match.
		return "Yes".equals(this.getAttrValue(SetupFieldType.INP_STRETCHED));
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
		this.visibleFieldsCache = null;
	}

	@Override
	public String toString() {
		return "InputPanel{ telbetixForm=" + telbetixForm + '}';
	}

	/**
	 * @return the setupInfo
	 */
	public String getSetupInfo() {
		return setupInfo;
	}

	/**
	 * @param setupInfo the setupInfo to set
	 */
	public void setSetupInfo(String setupInfo) {
		this.setupInfo = setupInfo;
	}

	/* (non-Javadoc)
	 * @see it.zenviro.comp.LayoutDebugInfo#getLayoutDebug()
	 */
	@Override
	public String getLayoutDebug() {
		return layoutDebug;
	}

	/* (non-Javadoc)
	 * @see it.zenviro.comp.LayoutDebugInfo#setLayoutDebug(String)
	 */
	@Override
	public void setLayoutDebug(String info) {
		this.layoutDebug = info;
	}

	@Override
	public String getCgr() {
		return "INP";
	}
	
	public boolean showOnlyVisibleColumns(){
		return false;
	}
	
	public boolean hasLayoutInline(){
		return existsAndNotEmptyAttr(SetupFieldType.INP_LAYOUT_INLINE);
	}
	
	public String getLayoutInline(){
		return getResolvedAttrValue(SetupFieldType.INP_LAYOUT_INLINE);
	}
	
	/**
	 * (D) [x]INP Способ отображения подразделов в информационной панели,
	 * по умолчанию "Tab"
	 */
	public String getSezType() {
		String sezType = getResolvedAttrValue(SetupFieldType.INP_SEZ_TYPE);
		// Both null and empty fall back to "Tab".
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

	/* (non-Javadoc)
	 * @see it.zenviro.comp.UpdaterComponent#isShowLoading()
	 */
	@Override
	public boolean isShowLoading() {
		if(existsAndNotEmptyAttr(SetupFieldType.INP_SHOW_LOADING)){
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_SHOW_LOADING));
		}else{
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see it.zenviro.comp.MdvComponent#isShowMdv()
	 */
	@Override
	public boolean isShowMdv() {
		//se la stringa o il contesto MDV risultano valorizzati allora mostro l'MDV
		return !StringUtils.isEmpty(getMdvStr()) || !StringUtils.isEmpty(getMdvCon());
	}

	/* (non-Javadoc)
	 * @see it.zenviro.comp.MdvComponent#getMdvStr()
	 */
	@Override
	public String getMdvStr() {
		// A value from the form takes precedence over the setup attribute; the same order is used
		// for the context, id and description.
		String mdvStr = getTelbetixForm()!=null ? getTelbetixForm().getMdvStr() : null;
		return mdvStr != null ? mdvStr :getResolvedAttrValue(SetupFieldType.INP_MDV_STR);
	}

	/* (non-Javadoc)
	 * @see it.zenviro.comp.MdvComponent#getMdvCon()
	 */
	@Override
	public String getMdvCon() {
		String mdvCon = getTelbetixForm()!=null ? getTelbetixForm().getMdvCon() : null;
		return mdvCon != null ? mdvCon : getResolvedAttrValue(SetupFieldType.INP_MDV_CON);
	}

	/* (non-Javadoc)
	 * @see it.zenviro.comp.MdvComponent#getMdvId()
	 */
	@Override
	public String getMdvId() {
		String mdvId = getTelbetixForm()!=null ? getTelbetixForm().getMdvId() : null;
		return mdvId != null ? mdvId : getResolvedAttrValue(SetupFieldType.INP_MDV_ID);
	}
	
	/* (non-Javadoc)
	 * @see it.zenviro.comp.MdvComponent#getMdvDesc()
	 */
	@Override
	public String getMdvDesc() {
		String mdvDesc = getTelbetixForm()!=null ? getTelbetixForm().getMdvDesc() : null;
		return mdvDesc != null ? mdvDesc : getResolvedAttrValue(SetupFieldType.INP_MDV_DESC);
	}
	
	/**
	 * Restituisce il valore selezionato di una combo presente in MDV.
	 */
	@Override
	public TelbetixObject getMdvComboValue() {
		return mdvComboValue;
	}
	
	/**
	 * Imposta un nuovo valore 
	 */
	@Override
	public void setMdvComboValue(TelbetixObject mdvComboValue) {
		this.mdvComboValue = mdvComboValue;
	}
	
}
