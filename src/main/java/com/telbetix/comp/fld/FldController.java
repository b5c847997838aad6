/*
 * Request-scoped CDI controller behind the Fld input component. Views call it to build tree and
 * pick-list options, to label items, to pick the page to render, and to react to clicks, value
 * changes and file, image and signature uploads. Value changes go through fireFieldEvent, which
 * validates the field, publishes a FieldChangedEvent, stores the value as the field's own variable
 * and as K1, and then runs the field's Change dynamisms with tree-node or object variables
 * injected by addVariablesToDyn. Clicks follow the same pattern with Click dynamisms. Uploads
 * store the file through InpExuUtil or keep it as Base64 content, set the field value to the
 * resulting path, and then start the change flow through fieldEvent.
 */
package com.telbetix.comp.fld;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.fld.dao.FldDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.field.FieldChangedEvent;
import com.telbetix.field.FieldEventTrigger;
import com.telbetix.field.GraphCompUtils;
import com.telbetix.gui.UpdateField;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.user.LanguagesManager;
import com.telbetix.util.InpExuUtil;
import com.telbetix.util.InputUtil;
import com.telbetix.util.SignatureUtil;

import it.zenviro.comp.fld.Fld;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FieldHelper;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.GeoPositionUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Model;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.DualListModel;
import org.primefaces.model.UploadedFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Model
public class FldController extends ComponentController{


	@Inject @UpdateField
	private Event<InputField> updateFieldEvent;
	/**
	 * fireFieldEvent fires this with the Fld as both component and field, before the field's local
	 * variables are set and before its Change dynamisms run.
	 */
	@Inject private Event<FieldChangedEvent<Fld>> fieldChangedEvent;

	@Inject
	private FldDAO fldDAO;
	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject private FunUtilityDAO funUtilityDAO;

	/**
	 * onblur skips validation and Change dynamisms in fireFieldEvent, and other runs the full
	 * flow; the constant names must match the strings passed to the String overload of
	 * fireFieldEvent, because it uses valueOf.
	 */
	public enum FieldEventType{
		onblur,
		other
	}

	/**
	 * Loads implicit variables into a dynamism before it runs: from the selected tree node's
	 * object and row when a node is set, otherwise from the field's object, and in both cases the
	 * field's Base64 content under *B64CONTENT.
	 */
	private static void addVariablesToDyn(Fld fld, Dynamism d) {
		// When a tree node is present, its variables are used and the plain TelbetixObject is
		// ignored.
		if(fld.getTelbetixTreeNode() != null) {
			d.implicitVariables(fld.getTelbetixTreeNode().getUserObject());
			d.implicitVariables(fld.getTelbetixTreeNode().getRow());
		}else if(fld.getTelbetixObject() != null){
			d.implicitVariables(fld.getTelbetixObject());

		}
		// exposes the Base64 file content to the dynamism
		d.getImplicitVariables().put("*B64CONTENT", fld.getContent());

	}

	private static final Logger LOGGER = LoggerFactory.getLogger(FldController.class);

	@Inject
	private InpExuUtil inpExuUtil;
	
	@Inject
	private LanguagesManager languageManager;
	
	@Inject
	private SignatureUtil signatureUtil;

	/**
	 * The default label is the node text; with DescrMode the label is rebuilt from the node's
	 * object through InpExuUtil. getTreeNodesByFieldRic calls this on first load, before it
	 * prepends the indentation.
	 */
	public String getNodeCodeAndDesc(TelbetixTreeNode node,Fld field) {
		String value = getNodeCodeAndDesc(node);
		// DescrMode property check
		if(null != field && field.hasDescrMode()){
			value = getObjectCodeAndDescFromField(field, node.getUserObject());
		}
		return value;
	}
	
	/**
	 * Removes every &nbsp;, including any inside the text itself; for example
	 * "&nbsp;&nbsp;&nbsp;&nbsp;Item" becomes "Item".
	 */
	public static String getNodeCodeAndDescBlanksDepurated(TelbetixTreeNode node) {
		String descr = node.getUserObject().getTesto();
		
		
		// Removes the &nbsp; indentation added by getTreeNodesByFieldRic.
		return descr.replace("&nbsp;","");
		
	}
	
	/**
	 * Returns the node object's text unchanged, so after the first getTreeNodesByField call it
	 * already carries the indentation prefix.
	 */
	public static String getNodeCodeAndDesc(TelbetixTreeNode node) {
		String descr = node.getUserObject().getTesto();
		
		

		return descr;
	}

	
	/**
	 * Return the combination of code and description.
	 * 
	 * @return the combination of code and description.
	 */
	public static String getObjectCodeAndDesc(String code, String desc) {
		return InpExuUtil.getObjectCodeAndDesc(code, desc);
	}
	
	/**
	 * Return the description.
	 * 
	 * @param field
	 * @param code
	 * @param desc
	 * @return the description.
	 */
	public static String getObjectCodeAndDesc(Fld field, String code, String desc) {
		// Ignores field and code and returns only the description; getItemLabel relies on this
		// when no DescrMode is set.
		return desc;
	}
	
	/**
	 * Return the file path from attributes.
	 * FilePath: The path where the file is located.
	 * Base: The basic folder for the selected profile.
	 * 
	 * @param field
	 * @return the file path
	 */
	public static String getPath(Fld field) {
		// paths starting with "telbetix;<company>;" are handled by the connector
		if (field.hasFilePath()) {
			// Requires "telbetix;" at index 0 and a second ';'. For example, "telbetix;A01;docs/in"
			// yields "docs/in". A path with only one ';' is returned unchanged.
			if (field.getFilePath().indexOf("telbetix;") == 0
					&& StringUtils.ordinalIndexOf(field.getFilePath(), ";", 2) >= 2)
				return field.getFilePath().substring(
						StringUtils.ordinalIndexOf(field.getFilePath(), ";", 2) + 1); // taglio telbetix;azienda
			else
				return field.getFilePath();
		} else {
			// Without FilePath, the folder comes from InpExuUtil, and the same field is passed for
			// both parameters.
			return InpExuUtil.getUploadFolder(field, field);
		}
	}

	/**
	 * Flattens the field's tree into a pre-order list, with each parent before its children and
	 * the root itself left out, and then sorts it if SortBy is set. Without a root the list is
	 * empty.
	 */
	public List<TelbetixTreeNode> getTreeNodesByField(Fld field) {
		List<TelbetixTreeNode> list = new ArrayList<TelbetixTreeNode>();
		if(field.getRoot() != null) {
			field.getRoot().getChildren().forEach(c -> getTreeNodesByFieldRic(c, list, 0, field));
			// Must run after the traversal: the recursion reads this flag, and setting it earlier
			// would skip the indentation on the first load.
			field.setTreenodeLoaded(true);
		}
		// SortBy: "Desc" sorts by description, anything else by code; second item "d" means descending
		String sortBy = field.getExtAttributeByName("SortBy");
		if(sortBy != null && !sortBy.trim().isEmpty()) {
			// Worked example: "Desc,d" sorts by description in descending order, while "Desc"
			// alone sorts ascending; any first item other than Desc (case-insensitive) sorts by
			// code.
			String[] split = sortBy.split(",");
			final boolean isDesc = split.length >= 2 ? "d".equalsIgnoreCase(split[1]) : false;
			list.sort((o1, o2) -> { 
				// Null or blank values sort before non-blank ones in both directions, and two
				// blanks compare as equal; only non-blank pairs use String.compareTo, with the
				// operands swapped when isDesc is set.
				int sort = 0;
				if("Desc".equalsIgnoreCase(split[0])) {
					if(o1.getTesto() != null && !o1.getTesto().trim().isEmpty()) {
						if(o2.getTesto() != null && !o2.getTesto().trim().isEmpty()) {
							sort = isDesc ? o2.getTesto().compareTo(o1.getTesto()) : o1.getTesto().compareTo(o2.getTesto());
						} else {
							sort = 1;
						}
					}else {
						sort = (o2.getTesto() != null && !o2.getTesto().trim().isEmpty()) ? -1 : 0;
					}
				}else {
					if(o1.getCodice() != null && !o1.getCodice().trim().isEmpty()) {
						if(o2.getCodice() != null && !o2.getCodice().trim().isEmpty()) {
							sort = isDesc ? o2.getCodice().compareTo(o1.getCodice()) : o1.getCodice().compareTo(o2.getCodice());
						} else {
							sort = 1;
						}
					}else {
						sort = (o2.getCodice() != null && !o2.getCodice().trim().isEmpty()) ? -1 : 0;
					}
				}
				return sort;
			});
		}
		return list;
	}
	/**
	 * Depth-first: n is added before its children, which are visited with lvl+1. Top-level
	 * children start at lvl 0 and get no indentation, a grandchild of the root gets four &nbsp;,
	 * and the level below that gets eight. A null node is skipped together with its subtree.
	 */
	private void getTreeNodesByFieldRic(TelbetixTreeNode n, List<TelbetixTreeNode> list, int lvl, Fld field){
		if(n != null) {
			// indentation by tree level, applied only on first load
			if(!field.isTreenodeLoaded()) {
				StringBuilder sb = new StringBuilder();
				for(int i=0; i<lvl; i++) {
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				}
				// Overwrites the text of the node's object in place, so the indented label stays
				// on the shared tree; this is why the loaded flag guards this step.
				n.getUserObject().setTesto(sb.toString() + getNodeCodeAndDesc(n, field));
			}
			list.add(n);
			n.getChildren().forEach(children -> getTreeNodesByFieldRic(children, list, lvl+1, field));
		}
	}
	private Event<InputField> getUpdateFieldEvent() {
		return updateFieldEvent;
	}
	Event<FieldChangedEvent<Fld>> getFieldChangedEvent() {
		return fieldChangedEvent;
	}



	/**
	 * Wraps each match in a tree node; returns null, not an empty list, when InpExuUtil returns
	 * null.
	 */
	public List<TelbetixTreeNode> autocomplete(String text){
		List<TelbetixObject> list = getInpExuUtil().autocomplete(text);
		if(list !=null) {
			return list.stream().map(so-> new TelbetixTreeNode(so)).collect(Collectors.toList());
		}
		return null;

	}

	public void enableComboLoad(InputField inputField) {
		InpExuUtil.enableComboLoad(inputField);
	}

	/**
	 * A failed check leaves the value untouched and only sets the field message. Otherwise the
	 * value is encoded only while the Click dynamisms run, so they see the encoded form and the
	 * field keeps the decoded form afterwards.
	 */
	public void fieldClick(Fld fld) {
		if ( ! isCheckPassed(fld))
			return;

		fld.setValue(InputUtil.encodeTo(fld.getValue(), fld.getEncodeTo()));
		List<Dynamism> dyns =  fld.getDynamisms("Click");
		
		dyns.forEach(d ->{
			addVariablesToDyn(fld, d);
			getDynamismManager().execute(d);
		});
		fld.setValue(InputUtil.decodeFrom(fld.getValue(), fld.getEncodeTo()));
		// Clearing happens after the dynamisms have run with the old value; the update event lets
		// observers show the emptied field.
		if(fld.isClearOnSubmit()) {
			fld.setValue("");
			getUpdateFieldEvent().fire(fld);
		}

	}

	
	/**
	 * Fires the field change event.
	 * 
	 * @param fld
	 */
	public void fieldEvent(Fld fld) {
		fireFieldEvent(fld, FieldEventType.other);
	}
	
	
	/**
	 * Step order: validation (skipped on blur), a MaxSel check that still applies on blur, a swap
	 * to the encoded node code, the event, the variables, the Change dynamisms (not on blur), a
	 * restore of the decoded code, the countdown Exe and the geo-position normalisation.
	 */
	private void fireFieldEvent(Fld fld, FieldEventType eventType) {
		
		/*
		 *  Veto fieldChange when validation fails.
		 *  On blur the validation is skipped.
		 */
		if (eventType != FieldEventType.onblur) {
		
			if ( ! isCheckPassed(fld))
				return;

		}

		// On the onblur path isCheckPassed is skipped, so this check is what stops a blur event
		// that goes over MaxSel.
		if (isMaxSelectCheckboxReached(fld)) {
			notifyOfMaxSelectedCheckbox(fld);
			return;
		}
		
		if(null != fld.getTelbetixTreeNode()) {
			//Change telbetixObject in source value
			TelbetixObject so = fld.getTelbetixTreeNode().getUserObject();
			String codice = InputUtil.encodeTo(so.getCodice(),fld.getEncodeTo());
			// Builds a new object carrying the node's code encoded, so event observers and Change
			// dynamisms see the encoded code; a decoded copy replaces it after the dynamisms.
			fld.setTelbetixObject(new TelbetixObject(so.getTipo(), so.getParametro(), codice));
		}

		FieldChangedEvent<Fld> event = new FieldChangedEvent<Fld>();
		event.setComp(fld);
		event.setField(fld);

		getFieldChangedEvent().fire(event);
		
		// The field's own name and K1 both map to the current value, so dynamisms can read either
		// one; observers of the event above run before these are set.
		fld.put(fld.getName(), fld.getValue());//Sets local var
		fld.put("K1",fld.getValue());//Sets primary key var
		/*
		 * The side effect is to activate the execution of a dynamic local to the field
		 */
		if (eventType != FieldEventType.onblur) {
			List<Dynamism> dyns =  fld.getDynamisms("Change");
			dyns.forEach(d ->{
				addVariablesToDyn(fld, d);
				getDynamismManager().execute(d);
			});
			// Receives the Change list, so the countdown fallback runs only when the field has no
			// Change dynamisms.
			afterFieldEventDynamism(fld, dyns);
		}
		if(null != fld.getTelbetixTreeNode()) {
			TelbetixObject so = fld.getTelbetixTreeNode().getUserObject();
			String codice = InputUtil.decodeFrom(so.getCodice(),fld.getEncodeTo());
			fld.setTelbetixObject(new TelbetixObject(so.getTipo(), so.getParametro(), codice));
		}

		// Countdown fields also run their Exe attribute, looked up under the graph component's XML
		// attribute value, whether or not Change dynamisms ran, including on blur.
		if (fld.isCountdown()) {
			String exeAttr = fld.getExtAttributeByName(fld.getGraphComp().getXmlAttributeValue(), "Exe");
			if (StringUtils.isNotEmpty(exeAttr)) {
				getDynamismManager().execute(new Dynamism(fld).exec(exeAttr));
			}
		}

		// The message is cleared, and the value is replaced only by a non-null result that differs
		// from it; any exception from the conversion empties the value.
		if(fld.isGeoPosition()) {
			fld.setMessage(null);
			try {
				String checkAndConvertedGeoPosition = GeoPositionUtils.checkAndConvert(fld.getValue());
				if (checkAndConvertedGeoPosition != null && !checkAndConvertedGeoPosition.equals(fld.getValue()))
					fld.setValue(checkAndConvertedGeoPosition);
			} catch (Exception exc) {
				fld.setValue("");
			}
		}
	}
	
	/**
	 * It is invoked at the end of the field change method.
	 * For countdown fields without change dynamisms, executes the action of the selected tree node.
	 * 
	 * @see #fieldEvent(Fld)
	 */
	protected void afterFieldEventDynamism(Fld fld, List<Dynamism> dyns) {
		// Every condition must hold. Variables come straight from the tree node rather than
		// through addVariablesToDyn, so *B64CONTENT is not added here.
		if (fld.isCountdown()&& dyns.isEmpty() && fld.getTelbetixTreeNode() != null && fld.getTelbetixTreeNode().getUserObject() != null&& fld.getTelbetixTreeNode().hasAction()) {
			Dynamism d =  new Dynamism(fld).exec(fld.getTelbetixTreeNode().getUserObject().getExec()).implicitVariables(fld.getTelbetixTreeNode());
			getDynamismManager().execute(d);
		}
	}

	/**
	 * Stores obj on inputField before the change flow, which then runs on fld alone, because
	 * fieldEvent(Fld, InputField) ignores its InputField argument.
	 */
	public void fieldEvent(Fld fld, InputField inputField, TelbetixObject obj) {
		inputField.setTelbetixObject(obj);
		fieldEvent(fld,inputField);
	}
	
	public void fieldEvent(Fld fld, InputField f) {
		fieldEvent(fld);
	}
	
	/**
	 * eventType must be exactly "onblur" or "other"; valueOf throws IllegalArgumentException for
	 * any other string and NullPointerException for null.
	 */
	public void fireFieldEvent(Fld fld, InputField f,String eventType) {
		fireFieldEvent(fld,FieldEventType.valueOf(eventType));
	}

	/**
	 * Reads the field and panel from the current JSF component's attributes. The source is all
	 * filtered options and the target is the current selection; each selected item is removed from
	 * the source by equals, so it appears on one side only. A null source becomes an empty list.
	 */
	public DualListModel<TelbetixObject> getFieldAsPickList() {
		FacesContext context = FacesContext.getCurrentInstance();

		Fld field = (Fld) UIComponent.getCurrentComponent(context). 
				getAttributes().get("field");
		VariableContext variableContext = (VariableContext) 
				UIComponent.getCurrentComponent(context). 
				getAttributes().get("panel");
		List<TelbetixObject> source = getTelbetixObjectsByField(variableContext,field, true);
		List<TelbetixObject> target = field.getTelbetixObjectList();

		if ( source == null )
			return new DualListModel<TelbetixObject>(new ArrayList<TelbetixObject>(), target);

		if ( target != null && ! target.isEmpty() )
			target.forEach(so -> source.remove(so));

		return new DualListModel<TelbetixObject>(source, target);
	}

	public FldDAO getFldDAO() {
		return fldDAO;
	}

	public InpExuUtil getInpExuUtil() {
		return inpExuUtil;
	}

	/**
	 * A null object gives a null label. DescrMode on the InputField wins; otherwise the label is
	 * the description only, because the Fld overload of getObjectCodeAndDesc ignores the code.
	 */
	public String getItemLabel(Fld fld, InputField field, TelbetixObject telbetixObject) {
		if (null == telbetixObject)
			return null;
		// DescrMode property check
		if(field.hasDescrMode()) {
			return getObjectCodeAndDescFromField(field, telbetixObject);
		}
		return getObjectCodeAndDesc(fld, telbetixObject.getCodice(), telbetixObject.getTesto());
	}

	public LanguagesManager getLanguageManager() {
		return languageManager;
	}

	public String getObjectCodeAndDesc(TelbetixObject telbetixObject) {
		return getInpExuUtil().getObjectCodeAndDesc(telbetixObject);
	}

	public String getObjectCodeAndDescFromField(InputField field,TelbetixObject telbetixObject) {
		return getInpExuUtil().getObjectCodeAndDesc(field,telbetixObject);
	}

	/**
	 * Autocomplete and multicomplete fields without a non-blank fun render "emptyPlaceholder", EDT
	 * fields use TED's view, and every other case is left to InpExuUtil.
	 */
	public String getPage(Fld fld) {
		if ((fld.isAutocomplete() || fld.isMultiComplete()) && (null == fld.getFun() || fld.getFun().trim().isEmpty())){
			return "emptyPlaceholder";
		}else{
			if(fld.getGraphComp() == GraphComp.EDT) {
				return GraphComp.TED.getViewId();
			}
			return InpExuUtil.getPage(fld);
		}
	}

	/**
	 * With a root, the options are only the root's direct children, sorted by InpExuUtil, and
	 * variableContext and filterSelectedItems are not used; without a root InpExuUtil loads the
	 * options.
	 */
	public List<TelbetixObject> getTelbetixObjectsByField(VariableContext variableContext, Fld fld, boolean filterSelectedItems) {
		if(fld.getRoot() != null) {
			enableComboLoad(fld);
			return InpExuUtil.sortList(fld, fld.getRoot().getChildren().stream().map(c -> c.getUserObject()).collect(Collectors.toList()));
		}
		return inpExuUtil.getTelbetixObjectsByField(variableContext, fld, filterSelectedItems);
	}

	public String getSubmitLabel(Fld fld) {
		String sl = fld.getSubmitLabel();
		if (sl != null && !sl.isEmpty()) {
			return sl;
		}
		// A null or empty submit label falls back to the language manager's text for WEB.0001,
		// with a default passed along.
		return languageManager.getString("WEB.0001", "Conferma");
	}

	/**
	 * The file identified by the Fld is copied to the server, or encoded in Base64.
	 */
	public void handleFileUpload(FileUploadEvent event) throws NoSuchAlgorithmException {
		// Base64 mode is on only when the Base64 attribute equals "Yes", case-sensitive. In that
		// mode nothing is written to storage, yet the value still gets a path built from destPath
		// and the file name.
		Fld fld = (Fld) event.getComponent().getAttributes().get("field");
		String destPath = getPath(fld);
		boolean base64 = fld.hasBase64() ? fld.getBase64().equals("Yes")?true:false : false;
		
		String content = new String();
		// Keeps only the last name component, so the stored name carries no directory part from
		// the client.
		String fileName = getBaseFileName(event.getFile().getFileName());
		try {
			if(base64) {
				byte[] bytes = event.getFile().getContents();
				content = Base64.getEncoder().encodeToString(bytes);
			}else {
				
				// paths starting with "telbetix;<company>;" are handled by the connector
				if (fld.hasFilePath() && fld.getFilePath().indexOf("telbetix;") == 0
						&& StringUtils.ordinalIndexOf(fld.getFilePath(), ";", 2) >= 2)
					getInpExuUtil().handleJ9Upload(fld, null, fileName, fld.getFilePath(),
													event.getFile().getInputstream());
				else
					getInpExuUtil().copyFileOnProvider(fileName, destPath, event.getFile().getInputstream());
				
			}
			// Example: destPath "docs/in" and name "a.pdf" give "docs/in", the separator
			// InpExuUtil picks for that path, and then "a.pdf".
			String value = destPath + InpExuUtil.getSeparatorByPath(destPath) + fileName;
			// Multi-upload appends a new object whose type and parameter are copied from the
			// field's object and whose code is the path, leaving value and content as they were.
			// Otherwise both are replaced, and content becomes empty when not in Base64 mode.
			if (GraphCompUtils.isMultiUpload(fld)) {
				TelbetixObject toAdd = new TelbetixObject(fld.getTelbetixObject().getTipo(), fld.getTelbetixObject().getParametro(), value);
				List<TelbetixObject> objs = fld.getTelbetixObjectList();
				objs.add(toAdd);		
				fld.setTelbetixObjectList(objs);
			} else {
				fld.setValue(value);
				fld.setContent(content);
			}
			LOGGER.info("Upload file {} completed at {}", value, new Date());
			// Runs the full change flow, so validation and Change dynamisms see the new value.
			fieldEvent(fld);
		} catch (IOException e) {
			// The storage calls come before the value is set, so on IOException the field keeps
			// its old value and no change event fires.
			e.printStackTrace();
		}
	}

	/**
	 * @return navigationOutcome null.
	 */
	public String handleSimpleFileUpload(Fld comp, Fld fld) throws NoSuchAlgorithmException {
		// A zero-size file does nothing; in every case null is returned as the navigation outcome,
		// which keeps JSF on the same view.
		UploadedFile file = (UploadedFile) fld.getUploadedFile();
		boolean base64 = fld.hasBase64() ? fld.getBase64().equals("Yes")?true:false : false;
		if(file.getSize() > 0) {
			String path = getPath(fld);
			String fileName = getBaseFileName(file.getFileName());
			try {
				if(base64) {
					byte[] bytes = file.getContents();
					String content = Base64.getEncoder().encodeToString(bytes);

					fld.setValue(path + InpExuUtil.getSeparatorByPath(path) + fileName);
					fld.setContent(content);
					//for support dynamism on change
					fieldEvent(fld);
				}else {

					// Images not marked KeepImgName get a 14-digit prefix in yyyyMMddHHmmss form
					// plus an underscore. Unlike handleFileUpload, this renamed name is used both
					// for storage and for the value.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String filename = isChangeFilename(file, fld)
							? sdf.format(new Date()) + "_" + fileName : fileName;
					// paths starting with "telbetix;<company>;" are handled by the connector
					if (fld.hasFilePath() && fld.getFilePath().indexOf("telbetix;") == 0
							&& StringUtils.ordinalIndexOf(fld.getFilePath(), ";", 2) >= 2)
						getInpExuUtil().handleJ9Upload(fld, null, filename, fld.getFilePath(),file.getInputstream());
					else
						getInpExuUtil().copyFileOnProvider(filename, path, file.getInputstream());
					// Non-Base64 mode leaves content untouched, so Base64 content from an earlier
					// upload stays on the field.
					fld.setValue(path + InpExuUtil.getSeparatorByPath(path) + filename);
					//for support dynamism on change
					fieldEvent(fld);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/** Images get a timestamp prefix unless the field keeps the original name. */
	private boolean isChangeFilename(UploadedFile file, Fld fld) {
		// The "image/" prefix match is case-sensitive.
		return !fld.hasKeepImgName() && file.getContentType().startsWith("image/");
	}
	/** Returns the last component of a client-supplied file name, without any directory part. */
	private static String getBaseFileName(String fileName) {
		if (fileName == null) {
			return null;
		}
		// Both separators count: "C:\docs\a.pdf" gives "a.pdf", "x/y/b.txt" gives "b.txt", and a
		// name ending in a separator gives an empty string.
		int idx = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		return idx >= 0 ? fileName.substring(idx + 1) : fileName;
	}
	/**
	 * This and the next three methods only delegate to InpExuUtil.
	 */
	public void handleElectronFileReader(Object obj){
		inpExuUtil.handleElectronFileReader(obj);
	}
	public void handleElectronCommandExecute(Object obj){
		inpExuUtil.handleElectronCommandExecute(obj);
	}
	public void retrieveFileContentFromJs(Object obj){
		inpExuUtil.retrieveFileContentFromJs(obj);
	}
	public void retrieveExitContentFromJs(Object obj){
		inpExuUtil.retrieveExitContentFromJs(obj);
	}
	
	/**
	 * Standard setter.
	 *
	 * @param languageManager
	 */
	public void setLanguageManager(LanguagesManager languageManager) {
		this.languageManager = languageManager;
	}
	/**
	 * @param dualModel
	 */
	@SuppressWarnings("unchecked")
	public void setFieldAsPickList(DualListModel<TelbetixObject> dualModel) {
		FacesContext context = FacesContext.getCurrentInstance();
		Fld field = (Fld) UIComponent.getCurrentComponent(context). 
				getAttributes().get("field");
		if (field == null || dualModel == null) return;
		// Replaces the selection with the model's target list; a null field or model changes
		// nothing. The raw cast bridges the generic type of the target list.
		field.setTelbetixObjectList((List)dualModel.getTarget());

	}
	
	public void handleObjectImageUpload(FileUploadEvent event) throws NoSuchAlgorithmException, IOException{
		// The InputField comes from the "field" attribute and the Fld from "comp"; unlike the
		// simple variant, an IOException propagates to the caller.
		InputField inputField = (InputField) event.getComponent().getAttributes().get("field");
		Fld component = (Fld) event.getComponent().getAttributes().get("comp");
		getInpExuUtil().handleObjectImageUpload(component, inputField,getBaseFileName(event.getFile().getFileName()), event.getFile().getInputstream());
		fieldEvent(component);
	}
	
	/**
	 * @return navigationOutcome null.
	 */
	public String handleSimpleImageUpload(Fld component, Fld fld) throws NoSuchAlgorithmException{
		UploadedFile file = (UploadedFile) fld.getUploadedFile();
		try {
			// The change flow runs on fld, not on component.
			getInpExuUtil().handleObjectImageUpload(component, fld, getBaseFileName(file.getFileName()), file.getInputstream());
			fieldEvent(fld);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void handleSignatureUpload(ValueChangeEvent event) throws NoSuchAlgorithmException {
		// A null or empty value returns at once. Otherwise the Base64 signature goes to
		// SignatureUtil for the "comp" Fld, and the change flow runs on it.
		String signatureBase64 = event.getNewValue() != null ? event.getNewValue().toString() : null;
		if(null == signatureBase64 || "".equals(signatureBase64)){
			return;
		} else {
			Fld comp = (Fld) event.getComponent().getAttributes().get("comp");
			signatureUtil.handleSignatureUpload(signatureBase64, null, null,null, comp);
			fieldEvent(comp);
		}
	}
	
	public void clearField(Fld fld, InputField field){
		// Only the InputField is emptied, while the change flow runs for fld.
		field.setValue("");
		fieldEvent(fld, field);
	}
	
	public void clearFieldIfNotEmpty(Fld fld, InputField field){
		if(!StringUtils.isEmpty(field.getValue())){
			clearField(fld, field);
		}
	}
	
	public boolean hasAutoFocus(InputField inputField){
		boolean hasAutoFocus = false;
		// Requires an Fld; true only when the resolved Autofocus attribute equals "Yes", ignoring
		// case.
		if(((Fld)inputField).existsAndNotEmptyAttr(SetupFieldType.FLD_AUTOFOCUS)){
			hasAutoFocus = ((Fld)inputField).getResolvedAttrValue(SetupFieldType.FLD_AUTOFOCUS).equalsIgnoreCase("Yes")?true:false;
		}
		return hasAutoFocus;
	}

	public void vueFieldEventChange(Fld field) {
		// The value comes from the "value" request parameter; a missing parameter sets a null
		// value before the change flow.
		Map<String, String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String value = params.get("value");
		field.setValue(value);
		fieldEvent(field);
	}
	
	/**
	 * Same as the change variant, but it runs the click flow.
	 */
	public void vueFieldEventClick(Fld field) {
		Map<String, String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String value = params.get("value");
		field.setValue(value);
		fieldClick(field);
	}

	/**
	 * Checks the MaxSel attribute against the number of selected checkboxes.
	 * 
	 * @param fld
	 * @return false if no restrictions on the number of selectable checkboxes are set
	 *         true if the max number of selectable checkboxes has been exceeded
	 */
	private boolean isMaxSelectCheckboxReached(Fld fld) {
		String attr_MaxSel = fld.getExtAttributeByName("MaxSel");
		if (null != attr_MaxSel && !"".equals(attr_MaxSel)) {
			// Example: MaxSel "3" with four selected items gives true, and with three gives false;
			// a non-numeric MaxSel makes Integer.valueOf throw NumberFormatException.
			return fld.getTelbetixObjectList().size() > Integer.valueOf(attr_MaxSel).intValue();
		}
		return false;
	}
	
	/**
	 * Notifies that the max number of selectable checkboxes has been exceeded.
	 * 
	 * @param fld
	 */
	private void notifyOfMaxSelectedCheckbox(Fld fld) {
		String message = languageManager.getString("WEB.0103", "Superato limite massimo di scelte consentite");
		// The same message is set on the field and sent through the DAO, with the localized text
		// for WEB.0103 as its body.
		TelbeTixMessage msg = new TelbeTixMessage(66, "60", message, null);
		fld.setMessage(msg);
		fldDAO.sendMessage(fld, msg);
	}
	
	/**
	 * Checks whether the object entered by the user is unknown,
	 * by retrieving the description of the TelbetixObject.
	 * 
	 * @param field
	 * @return true when the description is null or empty.
	 */
	public boolean isUnknownTelbetixObject(InputField field){
		// The object counts as unknown when FunUtilityDAO returns no description for it.
		String dec = funUtilityDAO.getDec(field.getTelbetixObject());
		return ((null == dec) || dec.equals("") );
	}
	
	/**
	 * Notifies that the object is not valid.
	 * 
	 * @param fld
	 */
	private void notifyOfUnknownTelbetixClass(Fld fld) {
		String message = languageManager.getString("WEB.0106", "Oggetto non valido");
		TelbeTixMessage msg = new TelbeTixMessage(66, "60", message, null);
		fld.setMessage(msg);
		fldDAO.sendMessage(fld, msg);
	}
	
	protected TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}
	protected void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}

	/**
	 * Gestione completa delle casistiche che impediscono allo sviluppatore
	 * di forzare l'esecuzione di fieldEvent.
	 * 
	 * @param fld
	 * @return true when all checks pass
	 */
	private boolean isCheckPassed(Fld fld) {
		// The MaxSel check comes first, so a call reports at most one message. Only SRC fields get
		// the unknown-object lookup.
		if (this.isMaxSelectCheckboxReached(fld)) {
			this.notifyOfMaxSelectedCheckbox(fld);
			return false;
		}

		if (GraphComp.SRC.getXmlAttributeValue().equals(fld.getGraphComp().getXmlAttributeValue())
				&& isUnknownTelbetixObject(fld)) {
			this.notifyOfUnknownTelbetixClass(fld);
			return false;
		}

		return true;

	}
	//FieldEventTrigger
	public void onFieldEventTrigger(@Observes FieldEventTrigger event) {
		// Any FieldEventTrigger whose component is an Fld runs the normal change flow; other
		// components are ignored.
		if(event.getComp()!=null && event.getComp() instanceof Fld) {
			fieldEvent((Fld)event.getComp());
		}
	}
	
	public void onImageButtonSelect(TelbetixObject image,InputField field,Fld comp) {
		// FieldHelper writes the chosen image into the InputField, and then the change flow runs
		// for comp.
		FieldHelper.updateImageButtonValue(image, field);
		fieldEvent(comp);
	}
	
	
}
