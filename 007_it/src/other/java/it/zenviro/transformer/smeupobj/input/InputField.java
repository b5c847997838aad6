/*
 * Declares the contract for one input field: string attributes with get/set pairs, typed boolean
 * and date views of the value, lists of TelbetixObject entries, and a long set of is-queries that
 * classify what kind of control the field is. It carries no behaviour; FieldWrapper in this
 * package implements it by forwarding every call to another InputField. Because it extends
 * Serializable, every implementation is Serializable by type, so its fields must be serializable
 * too for serialization to succeed.
 */
package it.zenviro.transformer.smeupobj.input;

import com.telbetix.interpreter.RowVariableContext;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Extending Serializable puts every implementation under Java serialization; a non-transient field
 * holding a non-serializable object makes writing it fail with NotSerializableException.
 */
public interface InputField extends Serializable {


	
	public abstract boolean dependesOn(String fieldName);
	
	/**
	 * A boxed Boolean, unlike the primitive is-queries below, so null is a possible value for
	 * callers to handle.
	 */
	public abstract Boolean getAutoEnter();

	public abstract String getComboFun();

	public abstract List<TelbetixObject> getComboValues();

	public abstract String getCtl();

	public abstract String getDec();

	public abstract String getDynamicSearch();

	/**
	 * Two lookups by attribute name: one with the name alone and one also taking comp; which
	 * source each searches is left to the implementation.
	 */
	public abstract String getExtAttributeByName(String attribute);

	public abstract String getExtAttributeByName(String comp, String attribute);

	public abstract String getExtension();

	/**
	 * Typed views of the field beside the string getValue and setValue; the interface does not say
	 * how they are derived from or stored with it.
	 */
	public abstract boolean getFieldAsBoolean();

	public abstract Date getFieldAsDate();
	
	public abstract String getFmt();

	public abstract RowVariableContext getFormVariables();

	/**
	 * getGraphComp and setGraphComp use a plain String, not the GraphComp enum, so the type does
	 * not limit the values stored.
	 */
	public abstract String getGraphComp();

	public abstract String getGroup();

	public abstract String getIO();

	public abstract TelbeTixMessage getMessage();

	public abstract String getName();

	public abstract String getNonEsi();

	public abstract String getObb();
	
	public abstract String getOggetto();

	public abstract String getOldValue();

	public abstract String getPfk();

	public abstract String getSecureID();
	public abstract TelbetixObject getTelbetixObject();

	public abstract TelbetixObject getTelbetixObjectFromJL();
	
	public abstract String getTelbetixObjectJLParametro();
	
	public abstract String getTelbetixObjectJLTipo();
	
	public abstract List<TelbetixObject> getTelbetixObjectList();

	public abstract String getStyle();

	public abstract String getTesto();
	
	public abstract String getTfk();

	/**
	 * Object-typed, so any upload representation fits and callers must cast.
	 */
	public abstract Object getUploadedFile();
	
	public abstract String getUseAs();
	
	public abstract String getValue();

	public abstract boolean hasDescrMode();

	/**
	 * Each is-query returns a primitive boolean, so none can report an unknown state as null.
	 */
	public abstract boolean isAutocomplete();

	public abstract boolean isBarcode();

	public abstract boolean isButton();

	public abstract boolean isCheckbox();

	public abstract boolean isColor();

	public abstract boolean isCombo();

	public abstract boolean isConfiguration();

	public abstract boolean isDate();

	public abstract boolean isDec();

	public abstract boolean isDecde();

	public abstract boolean isDescriptionField();

	public abstract boolean isDisabled();

	public abstract boolean isDynamicCombo();

	public abstract boolean isEditor();

	public abstract boolean isExtendedEditor();

	public abstract boolean isFieldDecodeSupported();

	public abstract boolean isFile();

	public abstract boolean isFileReader();

	public abstract boolean isGraph();
	
	public abstract boolean isGraphicImage();

	public abstract boolean isJLTelbetixObject();

	public abstract boolean isKeyboard();

	public abstract boolean isLoadComboValues();

	public abstract boolean isMemo();

	public abstract boolean isModified();
	
	public abstract boolean isMultiComplete();

	public abstract boolean isMultiValues();

	public abstract boolean isNumber();

	public abstract boolean isPassword();

	public abstract boolean isPickList();

	public abstract boolean isProgressBar();

	public abstract boolean isRadio();

	public abstract boolean isRange();

	public abstract boolean isRating();

	public abstract boolean isSearch();
	
	public abstract boolean isSelectBooleanButton();

	public abstract boolean isSelectManyButton();

	public abstract boolean isSelectManyCheckbox();

	public abstract boolean isSelectManyConfig();

	public abstract boolean isSelectManyMenu();
	
	public abstract boolean isSelectOneButton();
	
	public abstract boolean isSignature();
	
	public abstract boolean isSlider();
	
	public abstract boolean isSpinner();
	
	public abstract boolean isSwitch();
	
	public abstract boolean isTable();

	public abstract boolean isTextField();

	public abstract boolean isTime();

	public abstract boolean isTimePicker();

	/**
	 * The setters mirror most getters; setAutoEnter takes Boolean, so null can be stored.
	 */
	public abstract void setAutoEnter(Boolean autoEnter);

	public abstract void setComboFun(String combofun);

	public abstract void setComboValues(List<TelbetixObject> telbetixObject);
	
	public abstract void setCtl(String ctl);

	public abstract void setDynamicSearch(String dynamicSearch);

	public abstract void setExtension(String extension);

	public abstract void setFieldAsBoolean(boolean value);

	public abstract void setFieldAsDate(Date date);

	public abstract void setFmt(String fmt);

	public abstract void setGraphComp(String graphComp);

	public abstract void setGroup(String group);

	/**
	 * setInputDataContext takes an InputDataContext from this package; like setIndex and setLength
	 * it has no getter here.
	 */
	public abstract void setIndex(int index);
	
	public abstract void setInputDataContext(InputDataContext inputDataContext);

	public abstract void setIO(String io);

	public abstract void setLength(String length);

	public abstract void setLoadComboValues(boolean loadComboValues);

	public abstract void setMessage(TelbeTixMessage message);

	public abstract void setName(String name);

	public abstract void setNonEsi(String nonEsi);

	public abstract void setObb(String obb);

	public abstract void setOldValue(String oldValue);

	public abstract void setPfk(String pfk);

	/**
	 * setTelbetixObject and setTelbetixObjectList are separate; the interface does not tie the
	 * single object to the list.
	 */
	public abstract void setTelbetixObject(TelbetixObject telbetixObject);

	public abstract void setTelbetixObjectList(List<TelbetixObject> objects);

	public abstract void setStyle(String style);
	
	public abstract void setTfk(String tfk);
	
	public abstract void setUploadedFile(Object uploadedFile);
	
	public abstract void setUseAs(String useAs);

	/**
	 * The plain string value that the typed boolean and date setters sit beside.
	 */
	public abstract void setValue(String value);

}
