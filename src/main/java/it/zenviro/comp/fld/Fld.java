/*
 * Represents one input field whose current value lives in a single TelbetixObject: the object's
 * codice is the field's text, and every typed accessor (boolean, int, number, date, colour,
 * spotlight item, range) reads or writes that string. The widget kind comes from comparing the
 * assigned GraphComp with its constants, while labels, defaults and flags come from resolved setup
 * attributes and extension attributes. Multi-value input flows from a list of objects or tree
 * nodes through setTelbetixObjectList, which joins their codes into the single value and rebuilds
 * treeNodeList. The value object and the GraphComp must be set before the numeric, list and
 * extension-based methods are called, because those dereference them directly.
 */
package it.zenviro.comp.fld;

import com.telbetix.interpreter.RowVariableContext;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.DynamicDateInterface;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.FieldHelper;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.SpotlightItem;
import it.zenviro.transformer.smeupobj.input.UploadedFile;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.StringReplacer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Fld extends TelbetixTreeNodeDataComponent implements InputField, DynamicDateInterface {

	private static final long serialVersionUID = 1L;

	protected static final Logger LOGGER = LoggerFactory.getLogger(Fld.class);

	/**
	 * Plain flag for callers; nothing in this class reads it except its getter.
	 */
	private boolean loadComboValues = false;
	private List<TelbetixObject> originalDoggs;
	/**
	 * Holds the field's value; null until addTelbetixObject or setTelbetixObject creates it, and
	 * reset to null by clearTelbetixObject.
	 */
	private TelbetixObject telbetixObject;
	private TelbetixTreeNode telbetixTreeNode;
	private Object uploadedFile;
	private String content;
	private boolean exist;
	/**
	 * Cache for getTelbetixObjectList; setTelbetixObjectList overwrites it, and a null here makes
	 * the next get recompute it.
	 */
	private List<TelbetixObject> telbetixObjectList;
	private List<TelbetixObject> comboValues;
	/**
	 * Nodes derived from telbetixObjectList by updateTreeNodeList; replaced wholesale, never
	 * merged.
	 */
	private List<TelbetixTreeNode> treeNodeList;
	private boolean treenodeLoaded = false;
	private GraphComp graphComp;
	private SpotlightItem splItem;
	protected boolean hasFocus;
	private String autoEnterOperation;
	private String row;
	private String col;
	protected String labelStyle;
	protected String fieldStyle;
	protected String fieldClass;
	/**
	 * One flag shared by every name passed to the DynamicDateInterface methods, since fieldName is
	 * ignored.
	 */
	private boolean isDynDate;

	@Override
	public boolean isDynDateField(String fieldName) {
		return isDynDate;
	}

	@Override
	public void switchDynDateField(String fieldName) {
		isDynDate = !isDynDate;
	}

	@Override
	public void switchDynDateField(String fieldName, boolean dynamic) {
		isDynDate = dynamic;
	}

	// ///////////////////////////////////////////////////////
	// The followings are specific for Fld
	// ///////////////////////////////////////////////////////

	public Fld() {
		super();
	}

	public Fld(String key) {
		super(key);
	}

	/**
	 * The root is created lazily so the first call works on a fresh field. Only the first object
	 * seeds telbetixObject, with its tipo, parametro and testo and an empty codice; later calls
	 * only add tree nodes and leave the value unchanged.
	 */
	public void addTelbetixObject(TelbetixObject so) {
		if (getRoot() == null)
			setRoot(new TelbetixTreeNode());
		getRoot().add(new TelbetixTreeNode(so));
		if (telbetixObject == null) {
			telbetixObject = new TelbetixObject(so.getTipo(), so.getParametro(), "");
			telbetixObject.setTesto(so.getTesto());
		}
	}

	public boolean dependesOn(String key) {
		return false;
	}

	public Boolean getAutoEnter() {
		return true;
	}

	public String getComboFun() {
		// A null or whitespace-only fun yields null, so callers can test for absence without
		// trimming themselves.
		String fun = getFun();
		if (fun == null || fun.trim().isEmpty())
			return null;
		return getFun();
	}

	public List<TelbetixObject> getComboValues() {
		return this.comboValues;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.FLD;
	}

	@Override
	public String getCtl() {
		return null;
	}

	public String getDec() {
		return null;
	}

	public String getDefaultValue() {
		return getResolvedAttrValue(SetupFieldType.FLD_DEFAULT_VALUE);
	}

	public String getDynamicSearch() {
		return null;
	}

	@Override
	public String getExtAttributeByName(String attribute) {
		return ExtensionsManager.getExtAttributeByName(getExtension(), attribute);
	}

	@Override
	public String getExtAttributeByName(String comp, String attribute) {
		return ExtensionsManager.getResolvedExtAttributeByName(this, getExtension(), comp, attribute);
	}

	public String getExtension() {
		// Missing and empty attributes are both treated as no extension, so the single-argument
		// getExtAttributeByName receives null in either case.
		if (existsAndNotEmptyAttr(SetupFieldType.FLD_EXT)) {
			return getResolvedAttrValue(SetupFieldType.FLD_EXT);
		}
		return null;
	}

	public boolean getFieldAsBoolean() {
		return "1".equals(getValue());
	}

	public Date getFieldAsDate() {
		return FieldHelper.getFieldAsDate(this);
	}

	public Integer getFieldAsInt() {
		return getFieldAsInt(null);
	}

	public Integer getFieldAsInt(final Integer defaultIfNotNumeric) {
		// Without a value object, or when asNumber yields null, the default is returned, which is
		// null for the no-argument overload. Rounding is HALF_UP to zero decimals: 2.5 becomes 3,
		// 2.4 becomes 2 and -2.5 becomes -3. intValueExact throws ArithmeticException when the
		// rounded number is outside the int range.
		final BigDecimal bd = getTelbetixObject() != null ? getFieldAsNumber() : null;
		if (bd == null)
			return defaultIfNotNumeric != null ? defaultIfNotNumeric : null;
		final BigDecimal scaled = bd.setScale(0, RoundingMode.HALF_UP);
		return scaled.intValueExact();
	}

	public BigDecimal getFieldAsNumber() {
		// Requires a value object; getFieldAsInt checks for one first, but direct callers must
		// ensure it.
		return getTelbetixObject().asNumber();
	}

	public Date getFieldAsTime() {
		return FieldHelper.getFieldAsTime(this);
	}

	public String getFilePath() {
		return getResolvedAttrValue(SetupFieldType.FLD_FILE_PATH);
	}

	public String getBase64() {
		return getResolvedAttrValue(SetupFieldType.FLD_BASE64);
	}

	public String getExeParms() {
		return getResolvedAttrValue(SetupFieldType.FLD_EXE_PARMS);
	}

	public String getFmt() {
		return null;
	}

	public String getOpenItem() {
		return getResolvedAttrValue(SetupFieldType.FLD_OPEN_ITEM);
	}

	@Override
	public GraphComp getGraphComp() {
		return this.graphComp;
	}

	public String getGroup() {
		return null;
	}

	public String getIO() {
		return null;
	}

	public boolean hasLabel() {
		return existsAndNotEmptyAttr(SetupFieldType.FLD_LABEL);
	}

	public String getLabel() {
		return getResolvedAttrValue(SetupFieldType.FLD_LABEL);
	}

	public String getLength() {
		// isGraphComp is true in this class, so the extension lookup always runs and needs
		// graphComp set. Only a null Len falls back to "15"; a blank Len is returned as it is.
		if (isGraphComp()) {
			String extLength = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Len");
			if (extLength != null)
				return extLength;
		}
		return "15";
	}

	public TelbeTixMessage getMessage() {
		return null;
	}

	public double getMinValue() {
		// -Double.MAX_VALUE is the most negative double, not Double.MIN_VALUE, which is the
		// smallest positive one.
		return (this.isPositiveNumber() ? 0d : -Double.MAX_VALUE);
	}

	public String getName() {
		return getKey();
	}

	public String getNonEsi() {
		return null;
	}

	public String getObb() {
		return null;
	}

	public String getOggetto() {
		return null;
	}

	public String getOldValue() {
		return null;
	}

	public String getPfk() {
		return null;
	}

	public String getServiceInstanceId() {
		return getKey();
	}

	public String getSize() {
		String size = null;

		if (isGraphComp()) {
			size = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Size");
		}
		// Unlike getLength, a blank Size also falls back to "15".
		if (size == null || size.trim().isEmpty()) {
			size = "15";
		}
		return size;
	}

	public String getMaxSelectableCheckbox() {
		String maxSelectableCheckbox = null;

		if (isGraphComp()) {
			maxSelectableCheckbox = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "MaxSel");
		}
		// A missing or blank MaxSel means one selectable checkbox.
		if (maxSelectableCheckbox == null || maxSelectableCheckbox.trim().isEmpty()) {
			maxSelectableCheckbox = "1";
		}
		return maxSelectableCheckbox;
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public TelbetixObject getTelbetixObjectFromJL() {
		return FieldHelper.getTelbetixObjectFromJL(this);
	}

	public String getTelbetixObjectJLParametro() {
		return getTelbetixObject().getTelbetixObjectJLParametro();
	}

	public String getTelbetixObjectJLTipo() {
		return getTelbetixObject().getTelbetixObjectJLTipo();
	}

	/**
	 * The list is computed once and cached. setTelbetixObjectList replaces it.
	 */
	public List<TelbetixObject> getTelbetixObjectList() {
		if(telbetixObjectList == null) {
			telbetixObjectList = FieldHelper.getTelbetixObjectList(this);
		}
		return telbetixObjectList;
	}

	public TelbetixTreeNode getTelbetixTreeNode() {
		return this.telbetixTreeNode;
	}

	public String getStyle() {
		return null;
	}

	public String getSubmitLabel() {
		return getResolvedAttrValue(SetupFieldType.FLD_SUBMIT_LABEL);
	}

	public String getSubmitPosition() {
		return getResolvedAttrValue(SetupFieldType.FLD_SUBMIT_POSITION);
	}

	private String getLabelPosition() {
		return getResolvedAttrValue(SetupFieldType.FLD_LABEL_POSITION);
	}

	public boolean isLabelOnLeft() {
		// Left is the default: any position other than exactly Right, Top or Watermark, including
		// a missing one, counts as left. The match is case-sensitive.
		return !isLabelOnRight() && !isLabelOnTop() && !isLabelInWatermark();
	}

	public boolean isLabelOnRight() {
		return "Right".equals(getLabelPosition());
	}

	public boolean isLabelOnTop() {
		return "Top".equals(getLabelPosition());
	}

	public boolean isLabelInWatermark() {
		return "Watermark".equals(getLabelPosition());
	}

	public String getTesto() {
		return null;
	}

	public String getTfk() {
		return null;
	}

	public String getTip() {
		return null;
	}

	public String getToProcess() {
		return getKey();
	}

	public Object getUploadedFile() {
		return this.uploadedFile;
	}

	public String getUseAs() {
		return null;
	}

	public String getValue() {
		TelbetixObject so = getTelbetixObject();
		// An absent value object reads as "", never null, which getRangeMin and the typed getters
		// rely on.
		return (null != so) ? getTelbetixObject().getCodice() : "";
	}

	public boolean hasDefaultValue() {
		// Countdown fields never report a default, even when the attribute is set.
		return existsAndNotEmptyAttr(SetupFieldType.FLD_DEFAULT_VALUE) && managesDefault();
	}

	private boolean managesDefault() {
		return !isCountdown();
	}

	public boolean hasDescrMode() {

		if (this.getExtension() != null) {
			String descrMode = getExtAttributeByName("DescrMode");
			return (descrMode != null && !descrMode.trim().isEmpty());
		} else {
			return false;
		}

	}

	public boolean hasFilePath() {
		return existsAndNotEmptyAttr(SetupFieldType.FLD_FILE_PATH);
	}

	public boolean hasBase64() {
		return existsAndNotEmptyAttr(SetupFieldType.FLD_BASE64);
	}

	public boolean hasKeepImgName() {
		// Requires a non-empty attribute equal to Yes, ignoring case; any other text is false.
		return existsAndNotEmptyAttr(SetupFieldType.FLD_KEEP_IMGNAME) && "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.FLD_KEEP_IMGNAME));
	}

	public boolean hasOpenItem() {
		return existsAndNotEmptyAttr(SetupFieldType.FLD_OPEN_ITEM);
	}
	
	public boolean hasSelectRow() {
		return existsAndNotEmptyAttr(SetupFieldType.FLD_SELECT_ROW);
	}

	public Integer getSelectRow() {
		// Text that is not an integer, for example "abc", prints the stack trace and returns null
		// instead of propagating the exception.
		try {
			return Integer.valueOf(getResolvedAttrValue(SetupFieldType.FLD_SELECT_ROW));
		}catch(NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
	}


	public boolean isAutocomplete() {
		return GraphComp.ACP.equals(getGraphComp());
	}
	
	public boolean isBarcode() {
		return GraphComp.BCD.equals(getGraphComp());
	}
	
	public boolean isButton() {
		return false;
	}
	
	public boolean isCheckbox() {
		return GraphComp.CHK.equals(getGraphComp());
	}

	public boolean isClearOnSubmit() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.FLD_CLEAR_ON_SUB));
	}

	public boolean isColor() {
		return GraphComp.CLP.equals(getGraphComp());
	}

	public boolean isCombo() {
		return GraphComp.CMB.equals(getGraphComp());
	}

	public boolean isConfiguration() {
		return false;
	}

	public boolean isDate() {
		return GraphComp.CAL.equals(getGraphComp());
	}

	public boolean isDec() {
		return false;
	}

	public boolean isDecde() {
		return false;
	}

	public boolean isDisabled() {
		return false;
	}

	public boolean isDynamicCombo() {
		return false;
	}

	public boolean isEditor() {
		return GraphComp.EDT.equals(getGraphComp());
	}

	public boolean isFieldDecodeSupported() {
		return false;
	}

	public boolean isFile() {
		return GraphComp.FUP.equals(getGraphComp());
	}

	@Override
	public boolean isFileReader() {
		return GraphComp.FRE.equals(getGraphComp());
	}
	 
	public boolean isCommandExecute() {
		return GraphComp.RUN.equals(getGraphComp());
	}

	public boolean isGraph() {
		return GraphComp.GRA.equals(getGraphComp());
	}

	@Override
	public boolean isGraphComp() {
		return true;
	}

	public boolean isGraphicImage() {
		return GraphComp.IMG.equals(getGraphComp());
	}

	public boolean isHidden() {
		return false;
	}

	public boolean isJLTelbetixObject() {
		return getTelbetixObject().isJLTelbetixObject();
	}

	public boolean isKeyboard() {
		return GraphComp.KEY.equals(getGraphComp());
	}

	public boolean isOggettoGenerico() {
		return FieldHelper.isOggettoGenerico(this);
	}

	public boolean isText() {
		// Both parts are trimmed, so " J1 " with "TXT " still counts as text; the value object and
		// its tipo and parametro must be non-null.
		String tp = getTelbetixObject().getTipo().trim();
		String pa = getTelbetixObject().getParametro().trim();
		return ("J1".equals(tp)) && (pa.equals("TXT") || pa.equals("STR"));
	}

	public boolean isLoadComboValues() {
		return this.loadComboValues;
	}

	public boolean isCountdown() {
		return GraphComp.CND.equals(getGraphComp());
	}

	public boolean isMemo() {
		return GraphComp.MEM.equals(getGraphComp());
	}

	public boolean isModified() {
		return false;
	}

	public boolean isMultiComplete() {
		return GraphComp.AML.equals(getGraphComp());
	}
	
	public boolean isObjectRange() {
		return GraphComp.ORN.equals(getGraphComp());
	}
	
	public boolean isMultiValues() {
		return GraphComp.MLV.equals(getGraphComp());
	}

	public boolean isNumber() {
		return GraphComp.INR.equals(getGraphComp());
	}

	public boolean isPassword() {
		return GraphComp.PWD.equals(getGraphComp());
	}
	
	public boolean isPickList() {
		return GraphComp.PCK.equals(getGraphComp());
	}

	public boolean isPlaceHolder() {
		return false;
	}

	public boolean isPositiveNumber() {
		return getTelbetixObject().isPositiveNumber();
	}

	public boolean isProgressBar() {
		return GraphComp.PGB.equals(getGraphComp());
	}

	public boolean isRadio() {
		return GraphComp.RAD.equals(getGraphComp());
	}

	public boolean isRange() {
		return GraphComp.RNG.equals(getGraphComp());
	}

	public boolean isRating() {
		return GraphComp.RTG.equals(getGraphComp());
	}

	public boolean isSearch() {
		return GraphComp.SRC.equals(getGraphComp());
	}

	public boolean isSelectBooleanButton() {
		return GraphComp.BLB.equals(getGraphComp());
	}

	public boolean isSelectManyButton() {
		return GraphComp.BTM.equals(getGraphComp());
	}

	public boolean isSelectManyCheckbox() {
		return GraphComp.CHL.equals(getGraphComp());
	}
	
	public boolean isSelectManyConfig() {
		return false;
	}

	public boolean isSelectManyMenu() {
		return GraphComp.LST.equals(getGraphComp());
	}

	public boolean isSelFirst() {
		// Countdown fields select the first entry even without the attribute.
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.FLD_SELFIRST)) || isAutoSelectFirst();
	}

	private boolean isAutoSelectFirst() {
		return this.isCountdown();
	}

	public boolean isDisableAutorun() {
		return this.isCountdown();
	}

	public boolean isShowSubmit() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.FLD_SHOW_SUBMIT));
	}

	public boolean isSelectOneButton() {
		return GraphComp.BTO.equals(getGraphComp());
	}

	public boolean isSignature() {
		return GraphComp.SIG.equals(getGraphComp());
	}

	public boolean isSlider() {
		return GraphComp.SLD.equals(getGraphComp());
	}
	
	public boolean isSortInput() {
		return GraphComp.ASD.equals(getGraphComp());
	}

	public boolean isSpinner() {
		return GraphComp.SPN.equals(getGraphComp());
	}

	public boolean isSwitch() {
		return GraphComp.SWT.equals(getGraphComp());
	}

	public boolean isTable() {
		return false;
	}

	public boolean isTextField() {
		return GraphComp.ITX.equals(getGraphComp());
	}

	public boolean isTime() {
		return GraphComp.TIM.equals(getGraphComp());
	}
	
	public boolean isTimePicker() {
		return GraphComp.TPK.equals(getGraphComp());
	}

	public boolean isChips() {
		return GraphComp.CHI.equals(getGraphComp());
	}

	/**
	 * Setters with empty bodies discard their argument, so the matching getters keep returning
	 * their fixed values; here getAutoEnter stays true.
	 */
	public void setAutoEnter(Boolean autoEnter) {
	}

	public void setComboFun(String combofun) {
	}

	public void setComboValues(List<TelbetixObject> comboValues) {
		this.comboValues = comboValues;
	}

	public void setCtl(String ctl) {
	}

	public void setDynamicSearch(String dynamicSearch) {
	}

	public void setExtension(String extension) {
	}

	public void setFieldAsBoolean(boolean value) {
		// Round-trips with getFieldAsBoolean: true stores "1" and false stores "", and only "1"
		// reads back as true.
		if (value)
			setValue("1");
		else
			setValue("");
	}

	public void setFieldAsDate(Date date) {
		FieldHelper.setFieldAsDate(this, date);
	}

	public void setFieldAsInt(Integer value) {
		// Null stores "", which getFieldAsInt then treats as non-numeric.
		setValue(value == null ? "" : String.valueOf(value));
	}

	public void setFieldAsNumber(BigDecimal bd) {
		// Writes straight into the value object, so unlike setValue it does not mirror the tree
		// node's user object.
		getTelbetixObject().setCodiceFromNumber(bd);
	}

	public void setFieldAsTime(Date date) {
		FieldHelper.setFieldAsTime(this, date);
	}

	public void setFmt(String fmt) {
	}

	public void setGraphComp(GraphComp graphComp) {
		this.graphComp = graphComp;
	}

	public void setGroup(String group) {
	}

	public void setIndex(int index) {
	}

	public void setIO(String io) {
	}

	public void setLength(String length) {
	}

	public void setLoadComboValues(boolean loadComboValues) {
		this.loadComboValues = loadComboValues;
	}

	public void setMessage(TelbeTixMessage message) {
	}

	public void setName(String name) {
	}

	@Override
	public void setNonEsi(String nonEsi) {
	}

	@Override
	public void setObb(String obb) {
	}

	public void setOldValue(String oldValue) {
	}

	public void setPfk(String pfk) {
	}

	public void setTelbetixObject(TelbetixObject o) {
		// A null argument becomes a blank object with empty codice and testo that keeps the
		// current object's class, so clearing a field preserves its type information.
		TelbetixObject fTelbetixObject = o;
		if (fTelbetixObject == null) {
			fTelbetixObject = new TelbetixObject();
			if (null != getTelbetixObject())
				fTelbetixObject.setTelbetixClass(getTelbetixObject().getTelbetixClass());
			fTelbetixObject.setCodice("");
			fTelbetixObject.setTesto("");
		}
		TelbetixObject so = getTelbetixObject();
		// With no current object a new one is built from the canonical form. Otherwise the
		// existing instance is updated in place, so references held elsewhere see the change, and
		// the codice goes through setValue so the tree node's user object stays in step.
		if (so == null)
			telbetixObject = new TelbetixObject(fTelbetixObject.getCanonicalForm());
		else {
			so.setTelbetixClass(fTelbetixObject.getTelbetixClass());
			so.setTesto(fTelbetixObject.getTesto());
			setValue(fTelbetixObject.getCodice());
			so.setExec(fTelbetixObject.getExec());
		}
	}

	public void setTelbetixObjectList(List<TelbetixObject> objects) {
		this.telbetixObjectList = objects;
		// Dereferences the current value object, so one must exist before a list is set; the new
		// object keeps its tipo and parametro with an empty codice.
		TelbetixObject telbetixObjectMulticode = new TelbetixObject(getTelbetixObject().getTipo(), getTelbetixObject().getParametro(),
				"");
		String codes = "";

		if (null != objects) {
			boolean multipleValues = false;

			if (isGraphComp()) {
				// The Dup key is the GraphComp's XML attribute value plus "Dup"; a value of ABC is
				// looked up as ABCDup.
				final String attrName = getGraphComp().getXmlAttributeValue() + "Dup";
				multipleValues = "Yes".equalsIgnoreCase(getExtAttributeByName(attrName));
			}

			if (multipleValues) {
				// With duplicates allowed, codes A, B, A joined with separator S give "ASBSA";
				// without the flag the branch below yields "ASB".
				codes = objects.stream().map(TelbetixObject::getCodice).collect(Collectors.joining(getJLSeparator()));
			} else {
				// Without the duplicate flag, repeated objects are dropped with distinct(),
				// keeping first-seen order. The stored list is replaced too, so
				// getTelbetixObjectList() and the rebuilt tree nodes see the same reduced list as the
				// joined code.
				this.telbetixObjectList = telbetixObjectList.stream().distinct().collect(Collectors.toList());
				codes = telbetixObjectList.stream().map(TelbetixObject::getCodice).collect(Collectors.joining(getJLSeparator()));
			}

			telbetixObjectMulticode.setCodice(codes);
			// The object always exists at this point, so setTelbetixObject updates it in place rather
			// than replacing it.
			setTelbetixObject(telbetixObjectMulticode);
		} else {
			// A null list stores a blank codice and leaves telbetixObjectList null, so
			// updateTreeNodeList keeps the previous nodes and the next getTelbetixObjectList
			// recomputes.
			setTelbetixObject(telbetixObjectMulticode);
		}

		updateTreeNodeList();
	}

	public void setTelbetixTreeNode(TelbetixTreeNode telbetixTreeNode) {
		this.telbetixTreeNode = telbetixTreeNode;
	}

	public void setStyle(String style) {
	}

	public void setTfk(String tfk) {
	}

	public void setTip(String tip) {
	}

	public void setUploadedFile(Object uploadedFile) {
		this.uploadedFile = uploadedFile;
	}

	public void setUseAs(String useAs) {
	}

	public void setValue(String value) {
		// Null is stored as "". Without a value object the text only reaches the tree node's user
		// object, and getValue still returns "".
		String newCodice = (null != value) ? value : "";
		if (getTelbetixObject() != null)
			getTelbetixObject().setCodice(newCodice);
		if (getTelbetixTreeNode() != null && getTelbetixTreeNode().getUserObject() != null) {
			getTelbetixTreeNode().getUserObject().setCodice(newCodice);
		}
	}

	@Override
	public String toString() {
		// A null GraphComp prints as "Type: null".
		return MessageFormat.format("Type: {0}", getGraphComp());
	}

	@Override
	public String getSecureID() {
		// A key F1 gives F1_fld; getKey must be non-null.
		return getKey().concat("_fld");
	}
	
	public InputDataContext getInputDataContext() {
		return null;
	}
	
	public void setInputDataContext(InputDataContext inputDataContext) {
	}

	@Override
	public RowVariableContext getFormVariables() {
		// A new empty context on every call, so variables set on it are not kept by this field.
		return new RowVariableContext();
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public Boolean getInsertEnabled() {
		return false;
	}
	
	public Boolean getPopupEnabled() {
		return false;
	}

	@Override
	public void setInsertEnabled(Boolean insertEnabled) {
	}

	@Override
	public void setPopupEnabled(Boolean popupEnabled) {
	}

	public boolean isTreenodeLoaded() {
		return treenodeLoaded;
	}

	public void setTreenodeLoaded(boolean treenodeLoaded) {
		this.treenodeLoaded = treenodeLoaded;
	}

	public List<TelbetixTreeNode> getTreeNodeList() {
		// Created lazily and returned by reference, so a caller's additions persist until
		// updateTreeNodeList replaces the list.
		if(treeNodeList == null) {
			treeNodeList = new ArrayList<TelbetixTreeNode>();
		}
		return treeNodeList;		
	}

	/**
	 * A non-null list is turned into objects and routed through setTelbetixObjectList. That call
	 * joins the codes and then replaces treeNodeList with new nodes built from those objects, so
	 * the list passed in is not the one kept afterwards. A null list only clears the stored nodes.
	 */
	public void setTreeNodeList(List<TelbetixTreeNode> treeNodeList) {
		this.treeNodeList = treeNodeList;
		if(treeNodeList != null) {
			setTelbetixObjectList(this.treeNodeList.stream().map(TelbetixTreeNode::getUserObject).collect(Collectors.toList()));
		}
	}

	public String getRangeMin() {
		final String value = getValue();
		
		// A blank value skips splitting and uses the range default; otherwise the first split part
		// is the lower bound.
		if(value != null && !value.trim().isEmpty()) {
			final String[] split = FieldHelper.getSplitValue(this);
			if(split.length > 0) {
				return split[0];
			}
		}
		return FieldHelper.getRangeDefaultValue(this);
	}
	
	public String getRangeMax() {
		return FieldHelper.getRangeMax(this);
	}

	public void setRangeMin(String rangeMin) {
		FieldHelper.setRangeMinValue(this, rangeMin);
	}

	public void setRangeMax(String rangeMax) {
		FieldHelper.setRangeMaxValue(this, rangeMax);
	}

	public List<TelbetixObject> getOriginalDoggs() {
		// Lazily created and returned by reference, so callers may fill it in place.
		if(originalDoggs == null) {
			originalDoggs = new ArrayList<>();
		}
		return originalDoggs;
	}

	public void setOriginalDoggs(List<TelbetixObject> originalDoggs) {
		this.originalDoggs = originalDoggs;
	}

	@Override
	public String getFieldText() {
		return null;
	}

	@Override
	public void setFieldText(String fieldText) {
	}

	public List<UploadedFile> getUploadedFiles() {
		return null;
	}

	public void setUploadedFiles(List<UploadedFile> uploadedFiles) {
	}


	public Boolean getSwitchedDisable() {
		return false;
	}


	public void setSwitchedDisable(Boolean switchedDisable) {
	}

	@Override
	public void setSfk(String sfk) {
	}

	@Override
	public String getSfk() {
		return null;
	}

	public void clearTelbetixObject() {
		// Afterwards getValue returns "", setValue only updates the tree node, and the next
		// setTelbetixObject builds a fresh object instead of updating one.
		telbetixObject = null;
	}

	public String getEncodeTo() {
		String encodeTo = "";
		if (isGraphComp()) {
			encodeTo = getExtAttributeByName("EncodeTo");
			// A missing EncodeTo is normalised to "" so callers never see null.
			if(null == encodeTo)
				encodeTo = "";
		}
		return encodeTo;
	}

	public String getMinValueAsString() {
		// Non-numeric objects get a fixed "0" to "100" span. Otherwise an explicit Min is used, or
		// Len nines negated: Len 3 gives "-999". Len must be integer text, since parseInt throws
		// NumberFormatException on anything else.
		if (!getTelbetixObject().isNumber()) {
			return "0";
		}
		if(isGraphComp()) {
			String min = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Min");
			if(min != null && !min.trim().isEmpty())
				return min;
		}
		return "-" + StringUtils.repeat("9", Integer.parseInt(getLength()));
	}

	public String getMaxValueAsString() {
		if (!getTelbetixObject().isNumber()) {
			// Mirrors getMinValueAsString: Len 3 gives "999", and the default length 15 gives
			// fifteen nines.
			return "100";
		}
		if(isGraphComp()) {
			String max = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Max");
			if(max != null && !max.trim().isEmpty())
				return max;
			}
		return StringUtils.repeat("9", Integer.parseInt(getLength()));
	}

	public BigDecimal getFieldAsSpinner() {
		// Same conversion as getFieldAsNumber; spinner access needs the value object too.
		return getTelbetixObject().asNumber();
	}

	public void setFieldAsSpinner(BigDecimal value) {
		getTelbetixObject().setCodiceFromNumber(value);
	}

	@Override
	public boolean isInError() {
		return false;
	}

	@Override
	public String getLabelIcon() {
		return null;
	}

	@Override
	public void setLabelIcon(String labelIcon) {
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}
	
	public String getJLSeparator() {
		return FieldHelper.getJLSeparator(this);
	}
	
	public void updateTreeNodeList() {
		// Each call builds new TelbetixTreeNode wrappers around the current objects; a null list
		// leaves the existing nodes untouched.
		if(telbetixObjectList != null) {
			treeNodeList = telbetixObjectList.
					stream().
					map(so-> new TelbetixTreeNode(so)).
					collect(Collectors.toList());
		}
	}
	
	public String getEscapedValue() {
		return StringReplacer.getEscapedString(getValue());
	}

	public boolean isTree() {
		return GraphComp.TRE.equals(getGraphComp());
	}

	public SpotlightItem getFieldAsSplItem() {
		// Built from the value on first use and then cached, so later setValue calls do not
		// refresh it; only setFieldAsSplItem replaces it.
		if (splItem == null) {
			splItem = new SpotlightItem(getValue());
		}
		return splItem;
	}

	public void setFieldAsSplItem(SpotlightItem spotlightItem) {
		splItem = spotlightItem;
		// A null item or a null inf clears the value to "", but the item itself is still cached.
		if (spotlightItem != null && spotlightItem.getInf() != null) {
			setValue(spotlightItem.getInf());
		} else {
			setValue("");
		}
	}

	public String getFieldAsColor() {
		return FieldHelper.fromRgbToHex(getValue());
	}

	public void setFieldAsColor(String value) {
		setValue(FieldHelper.fromHexToRgb(value));
	}

	public boolean isKnob() {
		return GraphComp.KNB.equals(getGraphComp());
	}

	public boolean isGauge() {
		return GraphComp.GAU.equals(getGraphComp());
	}

	public boolean isOneButton() {
		// Tests the same constant as isSelectOneButton, so both return the same answer.
		return GraphComp.BTO.equals(getGraphComp());
	}
	
	public Date getDrnFrom() {
		return FieldHelper.getDrnFrom(this);
	}

	public void setDrnFrom(Date date) {
		FieldHelper.setDrnFrom(this, date);
	}

	public Date getDrnTo() {
		return FieldHelper.getDrnTo(this);
	}

	public void setDrnTo(Date date) {
		FieldHelper.setDrnTo(this, date);
	}

	public TelbetixTreeNode getOrnFrom() {
		// Each call wraps the helper's object in a new node, so two calls never return the same
		// instance.
		TelbetixObject so = FieldHelper.getOrnFrom(this);
		if(so == null)
			return null;
		return new TelbetixTreeNode(so);
	}

	public void setOrnFrom(TelbetixTreeNode value) {
		// A null node passes null to the helper, which handles the cleared bound.
		if(value != null)
			FieldHelper.setOrnFrom(this, value.getUserObject());
		else
			FieldHelper.setOrnFrom(this, null);
	}

	public TelbetixTreeNode getOrnTo() {
		TelbetixObject so = FieldHelper.getOrnTo(this);
		if(so == null)
			return null;
		return new TelbetixTreeNode(so);
	}

	public void setOrnTo(TelbetixTreeNode value) {
		if(value != null)
			FieldHelper.setOrnTo(this, value.getUserObject());
		else
			FieldHelper.setOrnTo(this, null);
	}
	
	public Boolean forceKetchup() {
		// Three states: null when the attribute is missing or empty, true for Yes in any case, and
		// false for any other text.
		if (existsAndNotEmptyAttr(SetupFieldType.FLD_KETCHUP)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.FLD_KETCHUP));
		}
		return null;
	}
	
	public boolean getEnableKeyboard() {
		String enableKey = "No";
		// Defaults to No, so only an explicit Yes in any case enables the keyboard.
		if (existsAndNotEmptyAttr(SetupFieldType.FLD_ENABLE_KEYBOARD)) {
			enableKey = getResolvedAttrValue(SetupFieldType.FLD_ENABLE_KEYBOARD);
		}
		return "Yes".equalsIgnoreCase(enableKey);
	}
	
	public boolean isCodVer() {
		return false;
	}

	public boolean isHasFocus() {
		return hasFocus;
	}

	public void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
	}
	
	@Override
	public boolean getTooltip() {
		return false;
	}

	@Override
	public void setTooltip(Boolean tooltip) {
	}

	@Override
	public String getAutoEnterOperation() {
		return autoEnterOperation;
	}

	@Override
	public void setAutoEnterOperation(String autoEnterOperation) {
		this.autoEnterOperation = autoEnterOperation;
	}
	
	@Override
	public String getRow() {
		return this.row;
	}

	@Override
	public void setRow(String row) {
		this.row = row;
	}
	
	@Override
	public String getCol() {
		return this.col;
	}

	@Override
	public void setCol(String col) {
		this.col = col;
	}
	
	@Override
	public String getFieldStyle() {
		return fieldStyle;
	}

	@Override
	public String getFieldClass() {
		return fieldClass;
	}

	@Override
	public void setFieldStyle(String fieldStyle) {
		this.fieldStyle = fieldStyle;
	}

	@Override
	public void setFieldClass(String fieldClass) {
		this.fieldClass = fieldClass;
	}

	@Override
	public String getLabelStyle() {
		return this.labelStyle;
	}

	@Override
	public void setLabelStyle(String labelStyle) {
		this.labelStyle = labelStyle;
	}
	
	public TelbetixObject getTelbetixObjectFromJR() {
		return FieldHelper.getTelbetixObjectFromJR(this);
	}
	
	public String getTelbetixObjectJRParametro() {
		return getTelbetixObject().getTelbetixObjectJRParametro();
	}
	
	public String getTelbetixObjectJRTipo() {
		return getTelbetixObject().getTelbetixObjectJRTipo();
	}

	@Override
	public boolean isJRTelbetixObject() {
		// Like the JL and PO checks, this needs the value object to be set.
		return getTelbetixObject().isJRTelbetixObject();
	}
	
	public boolean isPOTelbetixObject() {
		return getTelbetixObject().isPOTelbetixObject();
	}
	
	public boolean isGeoPosition() {
		return GraphComp.POS.equals(getGraphComp());
	}
}
