/*
 * Forwards every InputField call, unchanged, to one InputField captured at construction, so a
 * wrapper can stand wherever an InputField is expected while the wrapped field still holds all the
 * data. No method adds logic: getters return what the wrapped field returns, setters write
 * straight through, and the is-queries report its flags. The wrapper keeps no state of its own
 * beyond that reference, so a change made through the wrapper is seen by any other holder of the
 * wrapped field, and the reverse. Because the class is not final, a subclass can override chosen
 * methods and keep forwarding for the rest.
 */
package it.zenviro.transformer.smeupobj.input;

import com.telbetix.interpreter.RowVariableContext;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Date;
import java.util.List;

public class FieldWrapper implements InputField {

	/**
	 * Fixed serial version; the only serialized state is the wrapped field, which is Serializable
	 * because InputField extends Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The delegate target; final, so one wrapper forwards to the same field for its whole life.
	 */
	private final InputField wrapped;

	/**
	 * No null check is made: a null argument is accepted here and every later call then throws
	 * NullPointerException. Wrapping a FieldWrapper in another is allowed and adds one more
	 * forwarding hop.
	 */
	public FieldWrapper(InputField wrapped) {
		super();
		this.wrapped = wrapped;
	}

	/**
	 * Answers from the wrapped field, so a dependency check on a wrapper gives the same result as
	 * on the field itself.
	 */
	@Override
	public boolean dependesOn(String fieldName) {
		return wrapped.dependesOn(fieldName);
	}

	/**
	 * The boxed Boolean is passed through as is, so a null from the wrapped field reaches the
	 * caller rather than becoming false.
	 */
	@Override
	public Boolean getAutoEnter() {
		return wrapped.getAutoEnter();
	}

	@Override
	public String getComboFun() {
		return wrapped.getComboFun();
	}

	@Override
	public List<TelbetixObject> getComboValues() {
		// The wrapper itself makes no copy: the caller gets exactly the list reference the wrapped
		// field returns.
		return wrapped.getComboValues();
	}

	@Override
	public String getCtl() {
		return wrapped.getCtl();
	}

	@Override
	public String getDec() {
		return wrapped.getDec();
	}

	@Override
	public String getDynamicSearch() {
		return wrapped.getDynamicSearch();
	}

	/**
	 * Both overloads forward their arguments unchanged; the two-argument form passes comp through
	 * to the wrapped field's own lookup.
	 */
	@Override
	public String getExtAttributeByName(String attribute) {
		return wrapped.getExtAttributeByName(attribute);
	}

	@Override
	public String getExtAttributeByName(String comp, String attribute) {
		return wrapped.getExtAttributeByName(comp, attribute);
	}

	@Override
	public String getExtension() {
		return wrapped.getExtension();
	}

	/**
	 * The typed views forward like the rest, so any conversion between them and getValue happens
	 * in the wrapped field, not here.
	 */
	@Override
	public boolean getFieldAsBoolean() {
		return wrapped.getFieldAsBoolean();
	}

	@Override
	public Date getFieldAsDate() {
		return wrapped.getFieldAsDate();
	}

	@Override
	public String getFmt() {
		return wrapped.getFmt();
	}

	/**
	 * The form variable context comes from the wrapped field, so a wrapper shares it rather than
	 * having its own.
	 */
	@Override
	public RowVariableContext getFormVariables() {
		return wrapped.getFormVariables();
	}

	@Override
	public String getGraphComp() {
		return wrapped.getGraphComp();
	}

	@Override
	public String getGroup() {
		return wrapped.getGroup();
	}

	@Override
	public String getIO() {
		return wrapped.getIO();
	}

	@Override
	public TelbeTixMessage getMessage() {
		return wrapped.getMessage();
	}

	@Override
	public String getName() {
		return wrapped.getName();
	}

	@Override
	public String getNonEsi() {
		return wrapped.getNonEsi();
	}

	@Override
	public String getObb() {
		return wrapped.getObb();
	}

	@Override
	public String getOggetto() {
		return wrapped.getOggetto();
	}

	/**
	 * getOldValue and isModified both come from the wrapped field, so wrapping does not reset or
	 * alter what they report.
	 */
	@Override
	public String getOldValue() {
		return wrapped.getOldValue();
	}

	@Override
	public String getPfk() {
		return wrapped.getPfk();
	}

	@Override
	public String getSecureID() {
		return wrapped.getSecureID();
	}

	/**
	 * The single-object, JL and list getters forward separately; any consistency between them is
	 * left to the wrapped field.
	 */
	@Override
	public TelbetixObject getTelbetixObject() {
		return wrapped.getTelbetixObject();
	}

	@Override
	public TelbetixObject getTelbetixObjectFromJL() {
		return wrapped.getTelbetixObjectFromJL();
	}
	
	@Override
	public String getTelbetixObjectJLParametro() {
		return wrapped.getTelbetixObjectJLParametro();
	}

	@Override
	public String getTelbetixObjectJLTipo() {
		return wrapped.getTelbetixObjectJLTipo() ;
	}

	@Override
	public List<TelbetixObject> getTelbetixObjectList() {
		return wrapped.getTelbetixObjectList();
	}

	@Override
	public String getStyle() {
		return wrapped.getStyle();
	}

	@Override
	public String getTesto() {
		return wrapped.getTesto();
	}
	
	@Override
	public String getTfk() {
		return wrapped.getTfk();
	}

	/**
	 * The Object-typed value is returned uncast, so callers must cast it themselves.
	 */
	@Override
	public Object getUploadedFile() {
		return wrapped.getUploadedFile();
	}

	@Override
	public String getUseAs() {
		return wrapped.getUseAs();
	}
	
	/**
	 * Reads the current string value from the wrapped field, so a setValue made on either the
	 * wrapper or the field shows up here.
	 */
	@Override
	public String getValue() {
		return wrapped.getValue();
	}
	
	@Override
	public boolean hasDescrMode() {
		return wrapped.hasDescrMode();
	}

	/**
	 * Each is-query that follows reports the wrapped field's answer, so a wrapper is classified as
	 * exactly the same kind of field as the one it wraps.
	 */
	@Override
	public boolean isAutocomplete() {
		return wrapped.isAutocomplete();
	}

	@Override
	public boolean isBarcode() {
		return wrapped.isBarcode();
	}

	@Override
	public boolean isButton() {
		return wrapped.isButton();
	}

	@Override
	public boolean isCheckbox() {
		return wrapped.isCheckbox();
	}

	@Override
	public boolean isColor() {
		return wrapped.isColor();
	}

	@Override
	public boolean isCombo() {
		return wrapped.isCombo();
	}
	
	@Override
	public boolean isConfiguration() {
		return wrapped.isConfiguration();
	}

	@Override
	public boolean isDate() {
		return wrapped.isDate();
	}

	@Override
	public boolean isDec() {
		return wrapped.isDec();
	}

	@Override
	public boolean isDecde() {
		return wrapped.isDecde();
	}

	@Override
	public boolean isDescriptionField() {
		return wrapped.isDescriptionField();
	}

	@Override
	public boolean isDisabled() {
		return wrapped.isDisabled();
	}

	@Override
	public boolean isDynamicCombo() {
		return wrapped.isDynamicCombo();
	}

	@Override
	public boolean isEditor() {
		return wrapped.isEditor();
	}

	@Override
	public boolean isExtendedEditor() {
		return wrapped.isExtendedEditor();
	}

	@Override
	public boolean isFieldDecodeSupported() {
		return wrapped.isFieldDecodeSupported();
	}

	@Override
	public boolean isFile() {
		return wrapped.isFile();
	}

	@Override
	public boolean isFileReader() {
		return wrapped.isFileReader();
	}

	@Override
	public boolean isGraph() {
		return wrapped.isGraph();
	}

	@Override
	public boolean isGraphicImage() {
		return wrapped.isGraphicImage();
	}
	
	@Override
	public boolean isJLTelbetixObject() {
		return wrapped.isJLTelbetixObject();
	}

	@Override
	public boolean isKeyboard() {
		return wrapped.isKeyboard();
	}

	@Override
	public boolean isLoadComboValues() {
		return wrapped.isLoadComboValues();
	}

	@Override
	public boolean isMemo() {
		return wrapped.isMemo();
	}

	@Override
	public boolean isModified() {
		return wrapped.isModified();
	}

	@Override
	public boolean isMultiComplete() {
		return wrapped.isMultiComplete();
	}

	@Override
	public boolean isMultiValues() {
		return wrapped.isMultiValues();
	}

	@Override
	public boolean isNumber() {
		return wrapped.isNumber();
	}

	@Override
	public boolean isPassword() {
		return wrapped.isPassword();
	}

	@Override
	public boolean isPickList() {
		return wrapped.isPickList();
	}

	@Override
	public boolean isProgressBar() {
		return wrapped.isProgressBar();
	}

	@Override
	public boolean isRadio() {
		return wrapped.isRadio();
	}

	@Override
	public boolean isRange() {
		return wrapped.isRange();
	}

	@Override
	public boolean isRating() {
		return wrapped.isRating();
	}

	@Override
	public boolean isSearch() {
		return wrapped.isSearch();
	}

	@Override
	public boolean isSelectBooleanButton() {
		return wrapped.isSelectBooleanButton();
	}

	@Override
	public boolean isSelectManyButton() {
		return wrapped.isSelectManyButton();
	}

	@Override
	public boolean isSelectManyCheckbox() {
		return wrapped.isSelectManyCheckbox();
	}

	@Override
	public boolean isSelectManyConfig() {
		return wrapped.isSelectManyConfig();
	}

	@Override
	public boolean isSelectManyMenu() {
		return wrapped.isSelectManyMenu();
	}

	@Override
	public boolean isSelectOneButton() {
		return wrapped.isSelectOneButton();
	}
	
	@Override
	public boolean isSignature() {
		return wrapped.isSignature();
	}

	@Override
	public boolean isSlider() {
		return wrapped.isSlider();
	}

	@Override
	public boolean isSpinner() {
		return wrapped.isSpinner();
	}

	@Override
	public boolean isSwitch() {
		return wrapped.isSwitch();
	}

	@Override
	public boolean isTable() {
		return wrapped.isTable();
	}

	@Override
	public boolean isTextField() {
		return wrapped.isTextField();
	}

	@Override
	public boolean isTime() {
		return wrapped.isTime();
	}

	@Override
	public boolean isTimePicker() {
		return wrapped.isTimePicker();
	}

	/**
	 * Every setter from here writes through to the wrapped field; the wrapper caches nothing, so a
	 * following getter on the wrapper returns whatever the wrapped field now holds.
	 */
	@Override
	public void setAutoEnter(Boolean autoEnter) {
		wrapped.setAutoEnter(autoEnter);
	}

	@Override
	public void setComboFun(String combofun) {
		wrapped.setComboFun(combofun);
	}

	@Override
	public void setComboValues(List<TelbetixObject> telbetixObject) {
		// Hands the caller's list to the wrapped field unchanged; the wrapper makes no copy of it.
		wrapped.setComboValues(telbetixObject);
	}
	
	@Override
	public void setCtl(String ctl) {
		wrapped.setCtl(ctl);
	}

	@Override
	public void setDynamicSearch(String dynamicSearch) {
		wrapped.setDynamicSearch(dynamicSearch);
	}

	@Override
	public void setExtension(String extension) {
		wrapped.setExtension(extension);
	}

	@Override
	public void setFieldAsBoolean(boolean value) {
		wrapped.setFieldAsBoolean(value);
	}

	@Override
	public void setFieldAsDate(Date date) {
		wrapped.setFieldAsDate(date);
	}

	@Override
	public void setFmt(String fmt) {
		wrapped.setFmt(fmt);
	}

	@Override
	public void setGraphComp(String graphComp) {
		wrapped.setGraphComp(graphComp);
	}

	@Override
	public void setGroup(String group) {
		wrapped.setGroup(group);
	}

	/**
	 * setIndex, setInputDataContext and setLength have no matching getters in InputField, so
	 * through this interface their values can only be written, never read back.
	 */
	@Override
	public void setIndex(int index) {
		wrapped.setIndex(index);
	}
			
	@Override
	public void setInputDataContext(InputDataContext inputDataContext) {
		wrapped.setInputDataContext(inputDataContext);
	}
	
	@Override
	public void setIO(String io) {
		wrapped.setIO(io);
	}

	@Override
	public void setLength(String length) {
		wrapped.setLength(length);
	}

	@Override
	public void setLoadComboValues(boolean loadComboValues) {
		wrapped.setLoadComboValues(loadComboValues);
	}

	@Override
	public void setMessage(TelbeTixMessage message) {
		wrapped.setMessage(message);
	}
	
	@Override
	public void setName(String name) {
		wrapped.setName(name);
	}

	@Override
	public void setNonEsi(String nonEsi) {
		wrapped.setNonEsi(nonEsi);
	}

	@Override
	public void setObb(String obb) {
		wrapped.setObb(obb);
	}

	/**
	 * Forwards like any other setter; the wrapper does not record the previous value itself.
	 */
	@Override
	public void setOldValue(String oldValue) {
		wrapped.setOldValue(oldValue);
	}

	@Override
	public void setPfk(String pfk) {
		wrapped.setPfk(pfk);
	}

	@Override
	public void setTelbetixObject(TelbetixObject telbetixObject) {
		wrapped.setTelbetixObject(telbetixObject);
	}

	@Override
	public void setTelbetixObjectList(List<TelbetixObject> objects) {
		wrapped.setTelbetixObjectList(objects);
	}
	
	@Override
	public void setStyle(String style) {
		wrapped.setStyle(style);
	}
	
	@Override
	public void setTfk(String tfk) {
		wrapped.setTfk(tfk);
	}

	/**
	 * Accepts any Object and forwards it; the interface puts no limit on its type.
	 */
	@Override
	public void setUploadedFile(Object uploadedFile) {
		wrapped.setUploadedFile(uploadedFile);
	}

	@Override
	public void setUseAs(String useAs) {
		wrapped.setUseAs(useAs);
	}

	/**
	 * A null argument is forwarded unchanged; how null is handled depends on the wrapped field.
	 */
	@Override
	public void setValue(String value) {
		wrapped.setValue(value);
	}

}
