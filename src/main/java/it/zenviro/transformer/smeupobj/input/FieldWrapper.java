/*
 * Forwards each InputField method it declares to one wrapped InputField supplied at construction,
 * and adds no behaviour of its own. Each getter returns the delegate's result unchanged, and each
 * setter writes straight through. All field state therefore lives in the delegate and is shared
 * with any other holder of it: value, old value, flags, styles, combo values, uploaded files,
 * focus, row and column. Because the class is not final, a subclass can override selected methods
 * and let the rest fall through to the delegate.
 */
package it.zenviro.transformer.smeupobj.input;

import com.telbetix.interpreter.RowVariableContext;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Date;
import java.util.List;

public class FieldWrapper implements InputField {

	/**
	 * Fixed serialization version id. Because wrapped is not transient, serializing a wrapper also
	 * writes its delegate.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The single delegate, fixed for the wrapper's lifetime. The wrapper keeps no copy of any
	 * value, so two wrappers around the same field see each other's writes at once.
	 */
	private final InputField wrapped;

	/**
	 * The argument is stored without a check. A null delegate is not rejected here; it surfaces as
	 * a NullPointerException on the first method call instead.
	 */
	public FieldWrapper(final InputField wrapped) {
		this.wrapped = wrapped;
	}

	public String getAutoEnterOperation() {
		return this.wrapped.getAutoEnterOperation();
	}

	public void setAutoEnterOperation(String autoEnterOperation) {
		this.wrapped.setAutoEnterOperation(autoEnterOperation);
	}

	/**
	 * The dependency check is answered entirely by the delegate; the wrapper keeps no list of
	 * field names of its own.
	 */
	public boolean dependesOn(String fieldName) {
		return this.wrapped.dependesOn(fieldName);
	}

	/**
	 * The delegate's Boolean is returned as is, with no default substituted, so a null from the
	 * delegate reaches the caller.
	 */
	public Boolean getAutoEnter() {
		return this.wrapped.getAutoEnter();
	}

	public String getComboFun() {
		return this.wrapped.getComboFun();
	}

	public List<TelbetixObject> getComboValues() {
		return this.wrapped.getComboValues();
	}

	public String getCtl() {
		return this.wrapped.getCtl();
	}

	public String getDec() {
		return this.wrapped.getDec();
	}

	public String getDynamicSearch() {
		return this.wrapped.getDynamicSearch();
	}

	/**
	 * Each getExtAttributeByName overload forwards to its own counterpart. The two-argument form
	 * does not fall back to the one-argument form here.
	 */
	public String getExtAttributeByName(String attribute) {
		return this.wrapped.getExtAttributeByName(attribute);
	}

	public String getExtAttributeByName(String comp, String attribute) {
		return this.wrapped.getExtAttributeByName(comp, attribute);
	}

	public String getExtension() {
		return this.wrapped.getExtension();
	}

	/**
	 * The conversions to boolean and Date are performed by the delegate; the wrapper neither
	 * parses nor caches the result.
	 */
	public boolean getFieldAsBoolean() {
		return this.wrapped.getFieldAsBoolean();
	}

	public Date getFieldAsDate() {
		return this.wrapped.getFieldAsDate();
	}

	public String getFieldStyle() {
		return this.wrapped.getFieldStyle();
	}

	public String getFieldClass() {
		return this.wrapped.getFieldClass();
	}

	public String getFmt() {
		return this.wrapped.getFmt();
	}

	public RowVariableContext getFormVariables() {
		return this.wrapped.getFormVariables();
	}

	/**
	 * Only returns the delegate's GraphComp. The is… type checks below are also delegated rather
	 * than derived here from this value.
	 */
	public GraphComp getGraphComp() {
		return this.wrapped.getGraphComp();
	}

	public String getGroup() {
		return this.wrapped.getGroup();
	}

	public String getIO() {
		return this.wrapped.getIO();
	}

	public String getLabelStyle() {
		return this.wrapped.getLabelStyle();
	}

	public TelbeTixMessage getMessage() {
		return this.wrapped.getMessage();
	}

	public String getName() {
		return this.wrapped.getName();
	}

	public String getNonEsi() {
		return this.wrapped.getNonEsi();
	}

	public String getObb() {
		return this.wrapped.getObb();
	}

	public String getOggetto() {
		return this.wrapped.getOggetto();
	}

	/**
	 * The old value comes from the delegate, as does isModified further down, so whatever
	 * comparison decides modification happens there.
	 */
	public String getOldValue() {
		return this.wrapped.getOldValue();
	}

	public String getPfk() {
		return this.wrapped.getPfk();
	}

	public String getRangeMax() {
		return this.wrapped.getRangeMax();
	}

	public String getRangeMin() {
		return this.wrapped.getRangeMin();
	}

	public String getSecureID() {
		return this.wrapped.getSecureID();
	}

	public TelbetixObject getTelbetixObject() {
		return this.wrapped.getTelbetixObject();
	}

	public TelbetixObject getTelbetixObjectFromJL() {
		return this.wrapped.getTelbetixObjectFromJL();
	}

	public String getTelbetixObjectJLParametro() {
		return this.wrapped.getTelbetixObjectJLParametro();
	}

	public String getTelbetixObjectJLTipo() {
		return this.wrapped.getTelbetixObjectJLTipo();
	}

	public List<TelbetixObject> getTelbetixObjectList() {
		return this.wrapped.getTelbetixObjectList();
	}

	public String getStyle() {
		return this.wrapped.getStyle();
	}

	public String getTesto() {
		return this.wrapped.getTesto();
	}

	public String getTfk() {
		return this.wrapped.getTfk();
	}

	/**
	 * The single uploaded file and the list from getUploadedFiles are forwarded independently; the
	 * wrapper does not keep them in step.
	 */
	public Object getUploadedFile() {
		return this.wrapped.getUploadedFile();
	}

	public String getUseAs() {
		return this.wrapped.getUseAs();
	}

	public String getValue() {
		return this.wrapped.getValue();
	}

	public boolean hasDescrMode() {
		return this.wrapped.hasDescrMode();
	}

	public boolean isCountdown() {
		return this.wrapped.isCountdown();
	}

	public boolean isAutocomplete() {
		return this.wrapped.isAutocomplete();
	}

	public boolean isBarcode() {
		return this.wrapped.isBarcode();
	}

	public boolean isButton() {
		return this.wrapped.isButton();
	}

	public boolean isOggettoGenerico() {
		return this.wrapped.isOggettoGenerico();
	}

	public boolean isText() {
		return this.wrapped.isText();
	}

	public boolean isCheckbox() {
		return this.wrapped.isCheckbox();
	}

	public boolean isChips() {
		return this.wrapped.isChips();
	}

	public boolean isColor() {
		return this.wrapped.isColor();
	}

	public boolean isCombo() {
		return this.wrapped.isCombo();
	}

	public boolean isConfiguration() {
		return this.wrapped.isConfiguration();
	}

	public boolean isDate() {
		return this.wrapped.isDate();
	}

	public boolean isDec() {
		return this.wrapped.isDec();
	}

	public boolean isDecde() {
		return this.wrapped.isDecde();
	}

	public boolean isDisabled() {
		return this.wrapped.isDisabled();
	}

	public boolean isDynamicCombo() {
		return this.wrapped.isDynamicCombo();
	}

	public boolean isEditor() {
		return this.wrapped.isEditor();
	}

	/**
	 * Decode support is decided by the delegate; this class does not consult
	 * GraphComp.isDecodeEnabled itself.
	 */
	public boolean isFieldDecodeSupported() {
		return this.wrapped.isFieldDecodeSupported();
	}

	public boolean isFile() {
		return this.wrapped.isFile();
	}

	public boolean isFileReader() {
		return this.wrapped.isFileReader();
	}

	public boolean isCommandExecute() {
		return this.wrapped.isCommandExecute();
	}

	public boolean isGraph() {
		return this.wrapped.isGraph();
	}

	public boolean isGraphComp() {
		return this.wrapped.isGraphComp();
	}

	public boolean isGraphicImage() {
		return this.wrapped.isGraphicImage();
	}

	public boolean isHidden() {
		return this.wrapped.isHidden();
	}

	/**
	 * Like getAutoEnter and getPopupEnabled, this returns a nullable Boolean straight from the
	 * delegate.
	 */
	public Boolean getInsertEnabled() {
		return this.wrapped.getInsertEnabled();
	}

	public boolean isJLTelbetixObject() {
		return this.wrapped.isJLTelbetixObject();
	}

	public boolean isKeyboard() {
		return this.wrapped.isKeyboard();
	}

	public boolean isLoadComboValues() {
		return this.wrapped.isLoadComboValues();
	}

	public boolean isMemo() {
		return this.wrapped.isMemo();
	}

	public boolean isModified() {
		return this.wrapped.isModified();
	}

	public boolean isMultiComplete() {
		return this.wrapped.isMultiComplete();
	}

	public boolean isMultiValues() {
		return this.wrapped.isMultiValues();
	}

	public boolean isNumber() {
		return this.wrapped.isNumber();
	}

	public boolean isPassword() {
		return this.wrapped.isPassword();
	}

	public boolean isPickList() {
		return this.wrapped.isPickList();
	}

	public boolean isPlaceHolder() {
		return this.wrapped.isPlaceHolder();
	}

	public Boolean getPopupEnabled() {
		return this.wrapped.getPopupEnabled();
	}

	public boolean isProgressBar() {
		return this.wrapped.isProgressBar();
	}

	public boolean isRadio() {
		return this.wrapped.isRadio();
	}

	public boolean isRange() {
		return this.wrapped.isRange();
	}

	public boolean isRating() {
		return this.wrapped.isRating();
	}

	public boolean isSearch() {
		return this.wrapped.isSearch();
	}

	public boolean isSelectBooleanButton() {
		return this.wrapped.isSelectBooleanButton();
	}

	public boolean isSelectManyButton() {
		return this.wrapped.isSelectManyButton();
	}

	public boolean isSelectManyCheckbox() {
		return this.wrapped.isSelectManyCheckbox();
	}

	public boolean isSelectManyConfig() {
		return this.wrapped.isSelectManyConfig();
	}

	public boolean isSelectManyMenu() {
		return this.wrapped.isSelectManyMenu();
	}

	public boolean isSelectOneButton() {
		return this.wrapped.isSelectOneButton();
	}

	public boolean isSignature() {
		return this.wrapped.isSignature();
	}

	public boolean isSlider() {
		return this.wrapped.isSlider();
	}

	public boolean isSortInput() {
		return this.wrapped.isSortInput();
	}

	public boolean isSpinner() {
		return this.wrapped.isSpinner();
	}

	public boolean isSwitch() {
		return this.wrapped.isSwitch();
	}

	public boolean isTable() {
		return this.wrapped.isTable();
	}

	public boolean isTextField() {
		return this.wrapped.isTextField();
	}

	public boolean isTime() {
		return this.wrapped.isTime();
	}

	public boolean isTimePicker() {
		return this.wrapped.isTimePicker();
	}

	public void setAutoEnter(Boolean autoEnter) {
		this.wrapped.setAutoEnter(autoEnter);
	}

	public void setComboFun(String combofun) {
		this.wrapped.setComboFun(combofun);
	}

	/**
	 * The list reference is handed to the delegate as given. Whether it is copied depends on the
	 * delegate, not on this wrapper.
	 */
	public void setComboValues(List<TelbetixObject> telbetixObject) {
		this.wrapped.setComboValues(telbetixObject);
	}

	public void setCtl(String ctl) {
		this.wrapped.setCtl(ctl);
	}

	public void setDynamicSearch(String dynamicSearch) {
		this.wrapped.setDynamicSearch(dynamicSearch);
	}

	public void setExtension(String extension) {
		this.wrapped.setExtension(extension);
	}

	public void setFieldAsBoolean(boolean value) {
		this.wrapped.setFieldAsBoolean(value);
	}

	public void setFieldAsDate(Date date) {
		this.wrapped.setFieldAsDate(date);
	}

	public void setFieldStyle(String fieldStyle) {
		this.wrapped.setFieldStyle(fieldStyle);
	}

	public void setFieldClass(String fieldClass) {
		this.wrapped.setFieldClass(fieldClass);
	}

	public void setFmt(String fmt) {
		this.wrapped.setFmt(fmt);
	}

	/**
	 * Setting the component kind on the delegate changes what all the delegated is… checks report
	 * afterwards, through any holder of the delegate.
	 */
	public void setGraphComp(GraphComp graphComp) {
		this.wrapped.setGraphComp(graphComp);
	}

	public void setGroup(String group) {
		this.wrapped.setGroup(group);
	}

	public void setIndex(int index) {
		this.wrapped.setIndex(index);
	}

	/**
	 * The data context lives on the delegate, so setting it through one wrapper makes it visible
	 * through the field itself and through every other wrapper.
	 */
	public InputDataContext getInputDataContext() {
		return this.wrapped.getInputDataContext();
	}

	public void setInputDataContext(InputDataContext inputDataContext) {
		this.wrapped.setInputDataContext(inputDataContext);
	}

	public void setInsertEnabled(Boolean insertEnabled) {
		this.wrapped.setInsertEnabled(insertEnabled);
	}

	public void setIO(String io) {
		this.wrapped.setIO(io);
	}

	public void setLabelStyle(String labelStyle) {
		this.wrapped.setLabelStyle(labelStyle);
	}

	public String getLength() {
		return this.wrapped.getLength();
	}

	public void setLength(String length) {
		this.wrapped.setLength(length);
	}

	public void setLoadComboValues(boolean loadComboValues) {
		this.wrapped.setLoadComboValues(loadComboValues);
	}

	public void setMessage(TelbeTixMessage message) {
		this.wrapped.setMessage(message);
	}

	public void setName(String name) {
		this.wrapped.setName(name);
	}

	public void setNonEsi(String nonEsi) {
		this.wrapped.setNonEsi(nonEsi);
	}

	public void setObb(String obb) {
		this.wrapped.setObb(obb);
	}

	public void setOldValue(String oldValue) {
		this.wrapped.setOldValue(oldValue);
	}

	public void setPfk(String pfk) {
		this.wrapped.setPfk(pfk);
	}

	public void setPopupEnabled(Boolean popupEnabled) {
		this.wrapped.setPopupEnabled(popupEnabled);
	}

	public void setRangeMax(String rangeMax) {
		this.wrapped.setRangeMax(rangeMax);
	}

	public void setRangeMin(String rangeMin) {
		this.wrapped.setRangeMin(rangeMin);
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.wrapped.setTelbetixObject(telbetixObject);
	}

	public void setTelbetixObjectList(List<TelbetixObject> objects) {
		this.wrapped.setTelbetixObjectList(objects);
	}

	@Override
	public void setTelbetixObjectList(List<TelbetixObject> objects, boolean updateValue) {
		this.wrapped.setTelbetixObjectList(objects, updateValue);
	}

	public void setStyle(String style) {
		this.wrapped.setStyle(style);
	}

	public void setTfk(String tfk) {
		this.wrapped.setTfk(tfk);
	}

	public void setUploadedFile(Object uploadedFile) {
		this.wrapped.setUploadedFile(uploadedFile);
	}

	public void setUseAs(String useAs) {
		this.wrapped.setUseAs(useAs);
	}

	/**
	 * The write goes straight to the delegate; a later getValue or getEscapedValue reflects the
	 * delegate's own handling of it.
	 */
	public void setValue(String value) {
		this.wrapped.setValue(value);
	}

	public String getFieldText() {
		return this.wrapped.getFieldText();
	}

	public void setFieldText(String fieldText) {
		this.wrapped.setFieldText(fieldText);
	}

	public List<UploadedFile> getUploadedFiles() {
		return this.wrapped.getUploadedFiles();
	}

	public void setUploadedFiles(List<UploadedFile> uploadedFiles) {
		this.wrapped.setUploadedFiles(uploadedFiles);
	}

	public Boolean getSwitchedDisable() {
		return this.wrapped.getSwitchedDisable();
	}

	public void setSwitchedDisable(Boolean switchedDisable) {
		this.wrapped.setSwitchedDisable(switchedDisable);
	}

	public void setSfk(String sfk) {
		this.wrapped.setSfk(sfk);
	}

	public String getSfk() {
		return this.wrapped.getSfk();
	}

	public boolean isInError() {
		return this.wrapped.isInError();
	}

	public String getLabelIcon() {
		return this.wrapped.getLabelIcon();
	}

	public void setLabelIcon(String labelIcon) {
		this.wrapped.setLabelIcon(labelIcon);
	}

	public String getJLSeparator() {
		return this.wrapped.getJLSeparator();
	}

	/**
	 * Escaping is done by the delegate; this wrapper returns its string unchanged.
	 */
	public String getEscapedValue() {
		return this.wrapped.getEscapedValue();
	}

	public boolean isTree() {
		return this.wrapped.isTree();
	}

	/**
	 * The spotlight item and the colour accessors store and read their values only on the
	 * delegate.
	 */
	public SpotlightItem getFieldAsSplItem() {
		return this.wrapped.getFieldAsSplItem();
	}

	public void setFieldAsSplItem(SpotlightItem item) {
		this.wrapped.setFieldAsSplItem(item);
	}

	public String getFieldAsColor() {
		return this.wrapped.getFieldAsColor();
	}

	public void setFieldAsColor(String color) {
		this.wrapped.setFieldAsColor(color);
	}

	public boolean isKnob() {
		return this.wrapped.isKnob();
	}

	public boolean isGauge() {
		return this.wrapped.isGauge();
	}

	public boolean isOneButton() {
		return this.wrapped.isOneButton();
	}
	
	public boolean isCodVer() {
		return this.wrapped.isCodVer();
	}
	
	/**
	 * The focus flag is kept on the delegate, so setting it through the wrapper is what isHasFocus
	 * on the field itself reports.
	 */
	public void setHasFocus(boolean hasFocus) {
		this.wrapped.setHasFocus(hasFocus);
	}
	
	public boolean isHasFocus() {
		return this.wrapped.isHasFocus();
	}
	
	public String getTip() {
		return this.wrapped.getTip();
	}
	
	public void setTip(String tip) {
		this.wrapped.setTip(tip);
	}
	
	/**
	 * The getter yields a primitive boolean while setTooltip accepts a Boolean. No conversion
	 * happens in between; both types come from the delegate's interface.
	 */
	public boolean getTooltip() {
		return this.wrapped.getTooltip();
	}
	
	public void setTooltip(Boolean tooltip) {
		this.wrapped.setTooltip(tooltip);
	}
	
	/**
	 * Row and column are strings held by the delegate, passed through without parsing or range
	 * checks.
	 */
	public String getRow() {
		return this.wrapped.getRow();
	}
	
	public void setRow(String row) {
		this.wrapped.setRow(row);
	}
	
	public String getCol() {
		return this.wrapped.getCol();
	}
	
	public void setCol(String col) {
		this.wrapped.setCol(col);
	}

}
