/*
 * Backs an editable matrix view as a request-scoped CDI controller. View expressions call its
 * static and instance helpers to compute cell labels, CSS classes, column spans and image
 * attributes, and its action methods handle clicks, uploads, inserts, deletes and submits. Many
 * actions follow one path: set the selected row or column on the UpdateMatrix, gather Dynamism
 * objects for the matching configured events, load the row's values into their implicit variables,
 * then hand them to the dynamism manager. Edits go through UpdateMatrixDAO.submit, and its
 * response decides whether a data-update or a view-update event fires. State lives on the
 * UpdateMatrix and its rows, not in the controller.
 */
package com.telbetix.comp.updateMatrix;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.updatematrix.dao.UpdateMatrixDAO;
import com.telbetix.data.DataUpdate;
import com.telbetix.field.FieldChangedEvent;
import com.telbetix.field.FieldEventTrigger;
import com.telbetix.field.GraphCompUtils;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.gui.UpdateField;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.setup.attributes.LabelMode;
import com.telbetix.swipe.SwipeHelper;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;
import com.telbetix.util.BoxExbUtil;
import com.telbetix.util.InpExuUtil;
import com.telbetix.util.MatExuUtil;
import com.telbetix.util.SignatureUtil;
import com.telbetix.webui.css.CSSStyleClassGenerator;
import com.telbetix.webui.gclass.GCellHelper;
import com.telbetix.webui.gcless.GCellsUtils;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.form.MultiInputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Model;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.event.ValueChangeEvent;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.context.RequestContext;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.DualListModel;
import org.primefaces.model.UploadedFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for the EXU (update matrix) component.
 */
@Model
public class UpdateMatrixController extends ComponentController {
	

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateMatrixController.class);
    
    @Inject
    private TelbetixObjectFormatter formatter;

    @Inject
    private com.telbetix.comp.api.TelbetixServiceGateway telbetixServiceGateway;

    @Inject
	private UpdateMatrixDAO updateMatrixDAO;
    

    @Inject
    private InpExuUtil inpExuUtil;

    /**
     * Fired with the matrix when its data changed: after a delete, after leaving edit mode, and
     * after a successful update on a matrix with a default group.
     */
    @Inject
    @DataUpdate
    private Event<IdentifiableComponent> dataUpdateEvent;

    /**
     * Fired with the matrix when only its presentation changed: an insert, entering edit mode,
     * dropping an unsaved new row, a selection change, or a submit without a default group.
     */
    @Inject
    @ViewUpdate
    private Event<IdentifiableComponent> viewUpdateEvent;

    @Inject 
    private Event<PaginatorRequestEvent<UpdateMatrix>> paginatorEvent;

    /**
     * Fired only by fieldEvent; clearing, uploads, signature capture and observed
     * FieldEventTrigger events all reach it when they succeed.
     */
    @Inject 
    private Event<FieldChangedEvent<UpdateMatrix>> fieldChangedEvent;
    
    /**
     * Fired by enableComboLoadOnce with the field whose combo values were just loaded.
     */
    @Inject
    @UpdateField
    private Event<InputField> updateFieldEvent;
    
    @Inject
    private LanguagesManager languageManager;
    
    @Inject
    private SwipeHelper swipeHelper;
    
    @Inject 
    private SignatureUtil signatureUtil;
    
    @Inject
    private SessionManager sessionManager;
    
    /**
     * Strips any client-side directory part, whichever separator the browser sent. For
     * "C:\docs\a.pdf", lastIndexOf('\\') is 7, so the result is "a.pdf". With no separator both
     * indexes are -1, so the whole name is kept.
     */
    private static String getUploadFileName(String fileName) {
    	if (fileName == null) {
    		return null;
    	}
    	return fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
    }
    
    /**
     * Puts each field of the form into the dynamism's implicit variables under the field name,
     * with null values mapped to the empty string.
     */
    private static void addImplicitVariables(Dynamism d, TelbetixForm form) { 
    	form.getInputFieldList().forEach(f -> d.getImplicitVariables().put(f.getName(), f.getValue() == null ? "" : f.getValue()));
    }
    
    /**
     * Picks the type class of a cell by checking, in order: icon, button and version canonical
     * forms; a G column reached by stepping back from this column; an earlier G column whose
     * object yields a previous-G-cell class; and finally the type of the cell's own object.
     */
    private static String getCellTypeClasses(TelbetixForm row, Column c, UpdateMatrix matrix) {
    	if (row == null || c == null) {
    		return "";
    	}
    	
    	if ("J4;ICO".equals(c.getCanonicalForm()) || "J4;WEBICO".equals(c.getCanonicalForm()) || "J4;BTN".equals(c.getCanonicalForm()) || "VO;COD_VER".equals(c.getCanonicalForm())) {
    		return "iconCell";
    	}
    		
    	// Steps back through getPrevColumn while the result is an M column, so the G check below
    	// sees the first non-M column reached.
    	Column prev = matrix.getData().getPrevColumn(c.getCode()); 
    	
    	while (prev != null && prev.isMColumn()) {
    		prev = matrix.getData().getPrevColumn(prev.getCode());
    	}
    	
    	// The row is expected to hold a field named after that G column, since its object is
    	// passed straight to GCellsUtils.
    	if (null != prev && prev.isGColumn()) {
    		return GCellsUtils.getCellClass(row.getInputFieldByName(prev.getCode()).getTelbetixObject(), matrix);
    	}
    	// Fallback when no G column was reached directly. The column from getPrevGColumn lends its
    	// class, prefixed with -telbetix-cell-G, but only when GCellHelper returns one.
    	Column prevGCol = matrix.getData().getPrevGColumn(c.getCode());
    	if(prevGCol != null && row.getInputFieldByName(prevGCol.getCode()).getTelbetixObject() != null) {
    		String cssClass = GCellHelper.getPreviousGCellClass(row.getInputFieldByName(prevGCol.getCode()).getTelbetixObject());
    		if (cssClass != null) {
    			return "-telbetix-cell-G " + CSSStyleClassGenerator.getSecureCellGClass(cssClass, matrix) ;
    		}
    	}
    	if (null != row.getInputFieldByName(c.getCode())) {
    	    TelbetixObject telbetixObject = row.getInputFieldByName(c.getCode()).getTelbetixObject();
    	    if(null != telbetixObject && null != telbetixObject.getTelbetixClass()) {
    	        // NR objects are numbers. The infinity sign and "---" get infiniteNumber. Any
    	        // other code lets TelbetixObjectFormatter.isNegative choose between negativeNumber
    	        // and number.
    	        if(telbetixObject.getTelbetixClass().getTipo().equals("NR")) {
    	            return (!"\u221e".equals(telbetixObject.getCodice()) && !"---".equals(telbetixObject.getCodice())) ? (TelbetixObjectFormatter.isNegative(telbetixObject)?"numberCell negativeNumber":"numberCell number") : "numberCell infiniteNumber";
    	        } else if (null != telbetixObject.getTelbetixClass().getTipo()
                        && !"".equals(telbetixObject.getTelbetixClass().getTipo().trim())) {
    	            // Any other non-blank type marks an object cell. A blank type, or no object at
    	            // all, falls through to the empty class.
    	            return "obj";
                }
    	    }
        }
    	return "";
    }

	public static String getObjectCodeAndDesc(String code, String desc) {
        return InpExuUtil.getObjectCodeAndDesc(code, desc);
    }

    public static String getObjectDescAndCode(String code, String desc) {
        return InpExuUtil.getObjectDescAndCode(code, desc);
    }

    public static List<TelbetixTreeNode> getVariableDefaultRowObjectMenu(TelbetixForm row, UpdateMatrix exu) {    
    	return SwipeHelper.getObjectMenuFromTreeNode(exu.getVariableDefaultRowObjectMenu(row));
    }

    /**
     * Returns null rather than an empty list when no menu has been prepared for this row by
     * prepareRowObjectMenu.
     */
    public static List<TelbetixTreeNode> getRowObjectMenu(TelbetixForm row, UpdateMatrix exu) {    
    	if (exu.getRowObjectMenu(row) == null) {
    		return null;
    	}
    		
    	return exu.getRowObjectMenu(row).getChildren();
    }

	/**
	 * Uses DESC_ONLY when the matrix has no recognised label mode attribute.
	 */
	public static String getObjectCodeAndDesc(UpdateMatrix updateMatrix, String code, String desc) {
        return getObjectCodeAndDesc(updateMatrix, code, desc, LabelMode.DESC_ONLY);
    }
	  
	public static String getObjectCodeAndDesc(UpdateMatrix updateMatrix, String code, String desc, LabelMode defaultMode) {
	    String description = desc;
	    // The matrix attribute wins, and defaultMode is used only when fromAttrValue yields an
	    // empty Optional. For example, with no attribute and CODE_ONLY passed, code "A1" and desc
	    // "Alpha" return "A1".
	    LabelMode labelMode = LabelMode.fromAttrValue(updateMatrix.getLabelMode()).orElse(defaultMode);
	    switch (labelMode) {
	      case CODE_ONLY:
	    	description = code;
	    	break;
	      case CODE_AND_DESC: 
	    	description = getObjectCodeAndDesc(code, desc);
	    	break;
	      case DESC_AND_CODE: 
    	    description = getObjectDescAndCode(code, desc);
	    	break;
	      case DESC_ONLY:
	    	description = desc;
	    	break;
	      default:
	    	break;
	    }
	    return description;
	}
    
    /**
     * A null field maps to the sentinel "NOT_FOUND" instead of delegating.
     */
    public static final String getPage(UpdateMatrix matrix, InputField inputField) {
    	if (null == inputField) {
    		return "NOT_FOUND";
    	}
    	return InpExuUtil.getPage(matrix, inputField);
    }
    
  
	/**
	 * The field and its matrix come from the "field" and "comp" attributes of the triggering UI
	 * component. An empty payload is ignored; otherwise the signature is stored and a field change
	 * fires.
	 */
	public void handleSignatureUpload(ValueChangeEvent event) throws NoSuchAlgorithmException {
		String json = event.getNewValue().toString();
		if (null == json || "".equals(json)) {
			return;
		}
    	InputField inputField = (InputField)event.getComponent().getAttributes().get("field");
        UpdateMatrix updateMatrix = (UpdateMatrix)  event.getComponent().getAttributes().get("comp");
    	signatureUtil.handleSignatureUpload(json, inputField, updateMatrix, null, null);
        fieldEvent(updateMatrix, inputField);
    }
  
    public List<TelbetixObject> autocomplete(String text) {
        return inpExuUtil.autocomplete(text);
    }

    /**
     * Handles a click on a cell. It records the column and row, then tries each "click" dynamism
     * in turn, loading the row variables, the column name and the cell object into it. The first
     * enabled one ends the loop and row selection runs; if none is enabled, a popup is requested
     * for the cell object.
     */
    public void codverClick(UpdateMatrix source, String column, int rowIndex) {
        if (null == source.getInputDataRow(rowIndex)) {
            return;
        }
        source.setColumnCode(column);
        TelbetixForm row = source.getInputDataRow(rowIndex);
        source.setSelectedRow(row);
        boolean valid = false;
        List<Dynamism> dyns = source.getDynamisms("click");
        for (Dynamism d : dyns) {
            MatExuUtil.addRowVariablesToDynamism(source.getData().getDataRow(rowIndex), d,source.getData());
            d.getImplicitVariables().put("Column", column);
            d.implicitVariables(source.getData().getDataRow(Integer.valueOf(rowIndex)).get(column).getTelbetixObject());
            // The tried dynamism's variables are copied into the matrix variables before
            // checkEnabled is called, so each later try overwrites values from earlier ones.
            source.getVariables().putAll(d.getImplicitVariables());
            if (d.checkEnabled()) {
                valid = true;
                break;
            }
        }
        // onRowSelected without onlyClick runs getRowSelectDyns, not the click dynamisms tested
        // above.
        if (valid) {
            onRowSelected(source, row);
        } else {
            popupRequested(source, source.getData().getDataRow(Integer.valueOf(rowIndex)).get(column).getTelbetixObject(), source.getData().getDataRow(Integer.valueOf(rowIndex)));
        }
    }

    /**
     * Runs only when the matrix has data rows. getSelFirst targets index 0; otherwise getSelectRow
     * is read as one-based, so 3 targets index 2 and -1 means no automatic selection.
     */
    public void executeAutomaticDinamism(UpdateMatrix matrix) {
    	if (null == matrix.getData() || null == matrix.getData().getRows() || matrix.getData().getRows().isEmpty()) {
    		return;
    	}
    	
        if (matrix.getSelFirst()) {
        	executeAutomaticDinamism(matrix, 0);
        } else if (matrix.getSelectRow() != -1) {
	        executeAutomaticDinamism(matrix, matrix.getSelectRow() - 1);
        }
    }
    
    /**
     * Selects the row and runs its changeRow, *ALL and change dynamisms in that order, each loaded
     * with the row's data values. It then queues a client-side focus call, whose zero-delay
     * setTimeout defers it until the browser's current script finishes.
     */
    private void executeAutomaticDinamism(UpdateMatrix matrix, int rowNumber) {
        if (null == matrix.getInputDataRow(rowNumber)) {
            return;
        }
        TelbetixForm selectedRow = matrix.getInputDataRow(rowNumber);
        if (selectedRow != null) {
        	matrix.setSelectedRow(selectedRow);
            List<Dynamism> dyns = matrix.getDynamisms("changeRow");
            dyns.addAll(matrix.getDynamisms("*ALL"));
            dyns.addAll(matrix.getDynamisms("change"));
            dyns.stream().forEach(d -> {
            	MatExuUtil.addRowVariablesToDynamism(matrix.getData().getDataRow(rowNumber), d, matrix.getData());
                getDynamismManager().execute(d);
            });
            // force focus
            RequestContext.getCurrentInstance().execute("setTimeout(function(){setEXUFirstFocus('" + matrix.getKey() + "'," + matrix.getSelectedRow().getIndexKey() + ")}, 0)");
        }    	
    	
    }

	 /**
	  * Stores obj on the field first, so observers of the event see the new object.
	  */
	 public void fieldEvent(UpdateMatrix matrix, InputField inputField, TelbetixObject obj) {
	    	inputField.setTelbetixObject(obj);
	    	fieldEvent(matrix, inputField);
	 }
	    
    /**
     * Packs the matrix, the field and the matrix's currently selected row into one event. Callers
     * must select the row beforehand, or the event carries whichever row was selected last.
     */
    public void fieldEvent(UpdateMatrix matrix, InputField inputField) { 
    	FieldChangedEvent<UpdateMatrix> event = new FieldChangedEvent<>();
    	event.setComp(matrix);
    	event.setField(inputField);
    	event.setForm(matrix.getSelectedRow());
        getFieldChangedEvent().fire(event);
    }
    
    Event<IdentifiableComponent> getDataUpdateEvent() {
        return dataUpdateEvent;
    }


    /**
     * Builds a space-separated class list: the fixed base, the type class, the column's header
     * class, the grouped class for header rows, and customWidthFixed when any column has a custom
     * width.
     */
    public String getCellClass(TelbetixForm row, Column c, UpdateMatrix matrix) {
    	// Every cell class starts with "-telbetix-fieldInput".
    	StringBuilder classes = new StringBuilder("-telbetix-fieldInput ");
         
		classes.append(UpdateMatrixController.getCellTypeClasses(row, c, matrix)); 
		classes.append(" ").append(matrix.getHeaderCellClass(c));
    	
		if(matrix.isHeaderRow(row)) {
			classes.append(" ").append(matrix.getGroupedCellClass(row));
		}
		 
		if(matrix.hasAtLeastOneColumnWithCustomWidth()) {
			classes.append(" ").append("customWidthFixed");
		}
		
		return classes.toString();		  
    }

    /**
     * In a header row the first cell spans the whole row and the other cells get "0". The span is
     * the visible field count, plus one for a delete column, plus one for a swipe column when a
     * row object exists and EXU_DISABLE_SWIPE is not "Yes". For example, 5 fields with delete and
     * swipe gives "7"; non-header cells get "1".
     */
    public String getColSpan(boolean swipe, TelbetixForm row, Integer idx, UpdateMatrix matrix) {
        int i=0;
        if(matrix.isDeleteEnabled()) i=1;
        if (matrix.isHeaderRow(row) && idx==0) {
            if (swipe && matrix.hasRowObject() && !"Yes".equals(matrix.getAttrValue(SetupFieldType.EXU_DISABLE_SWIPE)))
                return Integer.toString(row.getVisibleInputFields().size() + 1 + i);
            else
                return Integer.toString(row.getVisibleInputFields().size() + i);
        } else {
            return matrix.isHeaderRow(row) ?  "0" : "1";
        }
    }

    /**
     * Mobile rows are Row objects rather than TelbetixForm ones, so MatExuUtil computes the class
     * from the row's object map.
     */
    public String getMobileCellClass(Row myRow, Column column, UpdateMatrix matrix) {
        return MatExuUtil.getCellClass(matrix.getData(),myRow.toTelbetixObjectMap(),column, matrix);
    }

	private InpExuUtil getInpExuUtil() {
		return inpExuUtil;
	}    

	/**
	 * Looks up the column by field name; a missing column passes null on, which the overload below
	 * accepts.
	 */
	public String getOutputLabel(UpdateMatrix exu, InputField field, Locale l) {
		if(exu == null || exu.getData() == null || field == null) {
			return null;
		}
		return getOutputLabel(exu, field, exu.getData().getColumnByName(field.getName()), l);
	}
	
    /**
     * Fields with a description mode use it directly. Otherwise the formatter gets a fallback
     * value. For object-like columns that is the text, or the code when the text is null or empty.
     * For other columns it is the getObjectCodeAndDesc label with CODE_ONLY as default, which the
     * matrix label mode can override.
     */
    public String getOutputLabel(UpdateMatrix exu, InputField field, Column c, Locale l) {
        if (null != field && null != field.getTelbetixObject()) {
            TelbetixObject so = field.getTelbetixObject();
            if (field.hasDescrMode()) {
                return getObjectCodeAndDescFromField(field, so);
            } else {
            	String fallbackValue;
            	if (c != null && c.doesItSeemAnObject()) {
            		fallbackValue = so.getTesto() != null && !so.getTesto().isEmpty() ? so.getTesto() : so.getCodice();
				} else { 
            		fallbackValue = getObjectCodeAndDesc(exu, so.getCodice(), so.getTesto(), LabelMode.CODE_ONLY);
				}
                return formatter.formatObjCellExtended(c, so, l, null, fallbackValue);
            }
        } else {
            return null;
        }
    }
    
    /**
     * Labels one list item. An item with empty code and text, on a graph component whose Blk
     * extension attribute is "Yes", shows the translated WEB.0109 null-value text. Otherwise
     * description-mode fields use that mode. Autocomplete fields, and search fields in grid view,
     * default to code plus description; all others default to description only.
     */
    public String getItemLabel(UpdateMatrix exu, InputField field, TelbetixObject so) {
        if (null == so) {
            return null;
        }
        if (so.getCodice().isEmpty() && so.getTesto().isEmpty() && field.isGraphComp() && "Yes".equals(field.getExtAttributeByName(field.getGraphComp().getXmlAttributeValue(), "Blk"))) {
            return languageManager.getString("WEB.0109", "<Valore nullo>");
        } else if (field.hasDescrMode()) {
            return getObjectCodeAndDescFromField(field, so);
        } else {
            return getObjectCodeAndDesc(exu, so.getCodice(), so.getTesto(), (field.isAutocomplete() || (exu.isViewAsGrid() && field.isSearch())) ? LabelMode.CODE_AND_DESC : LabelMode.DESC_ONLY);
        }
    }

     
    public String getObjectCodeAndDesc(TelbetixObject telbetixObject) {
        return getInpExuUtil().getObjectCodeAndDesc(telbetixObject);
    }
    
    public String getObjectCodeAndDescFromField(InputField field, TelbetixObject telbetixObject) {
        return getInpExuUtil().getObjectCodeAndDesc(field, telbetixObject);
    }

    public String getObjectDecode(TelbetixObject telbetixObject) {
        return getInpExuUtil().getObjectDecode(telbetixObject);
    }

    Event<PaginatorRequestEvent<UpdateMatrix>> getPaginatorEvent() {
        return paginatorEvent;
    }
    
    public List<TelbetixObject> getTelbetixObjectsByField(VariableContext vc, InputField inputField, boolean excludeBlank) {
        // Early return for combo fields with already loaded values
        if (inputField.isCombo()) {
            if (inputField.getComboValues() != null && !inputField.getComboValues().isEmpty()) {
                return inputField.getComboValues();
            }
            
            // With loading disabled, the combo offers just its current value; a field holding code
            // "IT" yields a one-element list. Nothing is cached in this branch.
            if (!inputField.isLoadComboValues()) {
                if (inputField.getTelbetixObject() != null && !inputField.getTelbetixObject().getCodice().isEmpty()) {
                    return Arrays.asList(inputField.getTelbetixObject());
                }
                return Collections.emptyList();
            }
        }
        
        // Load values only when needed
        List<TelbetixObject> result = inpExuUtil.getTelbetixObjectsByField(vc, inputField, excludeBlank);
        
        // Cache results for comboboxes
        if (inputField.isCombo()) {
            // An empty result is stored too, but the cache test above requires a non-empty list,
            // so the next call queries again.
            inputField.setComboValues(result);
        }
        
        return result;
    }

	private UpdateMatrixDAO getUpdateMatrixDAO() {
		return updateMatrixDAO;
	}
    
    Event<IdentifiableComponent> getViewUpdateEvent() {
        return viewUpdateEvent;
    }


	/**
	 * Computes the visible columns once per matrix and keeps them in the matrix cache. Anything
	 * that changes column visibility must reset that cache to null before the change shows here.
	 */
	public List<Column> getVisibleColumns(UpdateMatrix updateMatrix) {
		if (updateMatrix.getVisibleColumnsCache() == null) {
			updateMatrix.setVisibleColumnsCache(updateMatrix.getData().getVisibleColumns());
		}
        return updateMatrix.getVisibleColumnsCache();
    }

    /**
     * Graph-component buttons execute the field value as their function. Other buttons execute
     * whatever BoxExbUtil extracts from the field object, and do nothing when that is empty. Both
     * paths first load the fields of getInputRows at rowIndex, which must be a valid index there.
     */
    public void handleBtnClick(UpdateMatrix matrix, InputField inputField, int rowIndex) {
        if (inputField.isGraphComp()) {
            Dynamism d = new Dynamism(matrix).exec(inputField.getValue());
            TelbetixForm form = matrix.getInputRows().get(rowIndex);
            addImplicitVariables(d, form);
            getDynamismManager().execute(d);
        } else if (inputField.getTelbetixObject().getCodice() != null) {
            String fun = BoxExbUtil.getBtnExec(inputField.getTelbetixObject());
            if (null != fun && !fun.isEmpty()) {
                Dynamism d = new Dynamism(matrix).exec(fun);
                TelbetixForm form = matrix.getInputRows().get(rowIndex);
                addImplicitVariables(d, form);
                getDynamismManager().execute(d);
            }
        }
    }
    
    /**
     * Allows one pending new row at a time: when one already exists, nothing happens. Otherwise
     * callInit is asked to create it; if it did, that row becomes selected, and the view is
     * refreshed in either case.
     */
    public void handleInsert(UpdateMatrix matrix) {
    	if (null == matrix.getNewInputRow()) {
    		getUpdateMatrixDAO().callInit(matrix);
    		matrix.setIsEditing(true);
    		if (null != matrix.getNewInputRow()) {
    			matrix.setSelectedRowIndex(matrix.getNewInputRow().getIndexKey());
    			matrix.setSelectedRow(matrix.getNewInputRow());
    		}
            getViewUpdateEvent().fire(matrix);
        }
    }

	/**
	 * Entering edit mode only refreshes the view; leaving it fires the data-update event instead.
	 */
	public void handleIsEditing(UpdateMatrix matrix, boolean editing, Row row) {
		matrix.isEditing = editing;
    	matrix.setSelectedRowAsMatrix(row);
    	if (editing) {
			getViewUpdateEvent().fire(matrix);
		} else {
			getDataUpdateEvent().fire(matrix);
		}
	}

    /**
     * A row still being inserted is simply dropped and the view refreshed. An existing row, when
     * delete is enabled, is flagged in delete mode, submitted alone through updateRow, and then
     * edit mode ends and a data update fires. With delete disabled the call does nothing.
     */
    public void handleDelete(UpdateMatrix matrix, TelbetixForm row) {
    	if (row.isInInsertMode()) {
    		matrix.setNewInputRow(null);
            getViewUpdateEvent().fire(matrix);
    	} else if (matrix.isDeleteEnabled()) {
	    	matrix.setSelectedRow(row);
	    	row.setInDeleteMode(true);
	    	updateRow(matrix, row);
	    	matrix.setIsEditing(false);
	    	getDataUpdateEvent().fire(matrix);
    	}
    }
    
    /**
     * Runs the Click, changeRow and change dynamisms in that order. Each receives every field
     * value of the clicked row, with nulls as empty strings, the same mapping addImplicitVariables
     * applies.
     */
    public void handleRowClick(UpdateMatrix matrix, TelbetixForm row) {
    	matrix.setSelectedRow(row);
        List<Dynamism> dyns = matrix.getDynamisms("Click");
        dyns.addAll(matrix.getDynamisms("changeRow"));
        dyns.addAll(matrix.getDynamisms("change"));
        dyns.forEach(d -> {
    		row.getInputFieldList().forEach(f -> 
    			d.getImplicitVariables().put(f.getName(), f.getValue() == null ? "" : f.getValue())
    		);
            getDynamismManager().execute(d);
        });
    }
    
    /**
     * Only marks the row index as selected and re-renders; no dynamism runs.
     */
    public void handleUpdateForm(UpdateMatrix comp, TelbetixForm row) {
    	comp.setSelectedRowIndex(row.getIndexKey());
    	getViewUpdateEvent().fire(comp);
    }
    
    /**
     * Acts only on button objects with a non-empty code. Without BtnClick dynamisms, one is built
     * from the code. A bracketed code yields its E variable. Otherwise everything after the fourth
     * semicolon is kept, so "D4;WINLO;A;B;rest;x" gives "rest;x", and the code needs at least five
     * parts.
     */
    public void iconClickMob(TelbetixDataComponent myMatrix, Row myRow, TelbetixObject so) {    
    	if (so.getCodice().isEmpty() || !so.isButton()) {
			return;
		}
			
        
        List<Dynamism> dyns = myMatrix.getDynamisms("BtnClick");
        
        if (dyns.isEmpty()) {
        	String fun;
    		if(BoxExbUtil.isOpenBracket(so.getCodice())) {
                fun = BoxExbUtil.getVariableValue(so.getCodice(), "E");
            } else {
                fun = so.getCodice().split(";", 5)[4];//Elimino D4;WINLO per la gestione standard dei box exb e btn
            }
        	
        	Dynamism dynamism = new Dynamism(myMatrix);
        	dynamism.exec(fun);
            dyns.add(dynamism);
        }
        
        dyns.stream().forEach(d -> {
        	d.implicitVariables(so);        
   		 	MatExuUtil.addRowVariablesToDynamism(myRow, d, myMatrix.getData());
        	getDynamismManager().execute(d);
        });
    }
    
    /**
     * Same flow as iconClickMob for desktop rows. The default function comes from
     * BoxExbUtil.getBtnExec, with an early return when it is empty, and the row values are rebuilt
     * into a Row from the form's field objects.
     */
    public void iconClick(TelbetixDataComponent myMatrix, TelbetixForm row, TelbetixObject so) {    
    	if (so.getCodice().isEmpty() || !so.isButton()) {
			return;
		}
			
        List<Dynamism> dyns = myMatrix.getDynamisms("BtnClick");
        
        if (dyns.isEmpty()) {
    		String fun = BoxExbUtil.getBtnExec(so);
    		if (null == fun || fun.isEmpty()) {
    			return;
    		}
        	
        	Dynamism dynamism = new Dynamism(myMatrix);
        	dynamism.exec(fun);
            dyns.add(dynamism);
        }
        
        if (!dyns.isEmpty()) {
        	Map<String, TelbetixObject> map = new HashMap<>();
			row.getInputFieldList().stream().forEach(f -> {
				map.put(f.getName(), f.getTelbetixObject());
			});
	        
	        dyns.stream().forEach(d -> {
	        	d.implicitVariables(so);        
	   		 	MatExuUtil.addRowVariablesToDynamism(new Row(map), d, myMatrix.getData());
	        	getDynamismManager().execute(d);
	        });        	
        } 
    }
   
    private void setInpExuUtil(InpExuUtil inpExuUtil) {
		this.inpExuUtil = inpExuUtil;
	}
	
	public void submit(UpdateMatrix matrix, TelbetixObject so) {
		submitPriv(matrix, so);
	}

	/**
	 * submit and updateMatrix both send every input row and differ only in the object handed to
	 * the DAO; fields are decoded again once the update flow ends.
	 */
	private void submitPriv(UpdateMatrix matrix, TelbetixObject so) {
		updateRows(matrix, matrix.getInputRows(), so);
		getUpdateMatrixDAO().decodeFields(matrix);
	}

    public void updateMatrix(UpdateMatrix matrix) {
    	submitPriv(matrix, null);
    }

    public void updateRow(UpdateMatrix matrix, TelbetixForm row) {
    	updateRows(matrix, Arrays.asList(row), null);
    }

    public void updateMobileRow(UpdateMatrix matrix, TelbetixForm row) {
    	updateRow(matrix, row);
    }

    /**
     * Collects Update, *ALL and defaultevent dynamisms before submitting, then reacts to the DAO
     * response. Returned variables are applied and logged, and any sub-response flagged as update
     * ends edit mode. An overall update clears the selected index, moves a pending new row into
     * the input rows, and runs the collected dynamisms. A null response leaves everything
     * untouched.
     */
    private void updateRows(UpdateMatrix exu, List<TelbetixForm> rows, TelbetixObject so) {
        List<Dynamism> dyns = exu.getDynamisms("Update");
        dyns.addAll(exu.getDynamisms("*ALL"));
        dyns.addAll(exu.getDynamisms("defaultevent"));
    	MultiInputPanelResponse response = getUpdateMatrixDAO().submit(rows, exu, so);
        if (response != null) {
            if (response.getVariables() != null) {
                executeAndLogAssignments(exu, response.getVariables());
            }
            response.getResponses().forEach(res -> {
            	if (res.isUpdate()) {
                    exu.setIsEditing(false);
                }
            });
            if (response.isUpdate()) {
            	exu.setSelectedRowIndex(-1);
            	if (null != exu.getNewInputRow()) {
            		exu.getNewInputRow().setInInsertMode(false);
            		// The indexOf guard stops the new row from being added twice when it is
            		// already among the input rows.
            		if (exu.getInputRows().indexOf(exu.getNewInputRow()) == -1) {
            			exu.getInputRows().add(exu.getNewInputRow());
            		}
            		exu.setNewInputRow(null);
            	}
                dyns.forEach(d -> getDynamismManager().execute(d));	                	
            }
            
            // Matrices with a default group get a data-update event after an update; any other
            // outcome decodes the fields again and only refreshes the view.
            if (response.isUpdate() && exu.hasDftGroup()) {
            	getDataUpdateEvent().fire(exu);
            } else {
            	getUpdateMatrixDAO().decodeFields(exu);
            	getViewUpdateEvent().fire(exu);
            }

            // The backend actions are stored on the matrix before the inherited manageActions
            // processes them.
            exu.setActions(response.getActions());
            manageActions(exu);
        }    	
    }
    
    public void selectNewRow(UpdateMatrix myMatrix) {
    	// Reference comparison: the view refreshes only when the new input row is not already the
    	// selected object.
    	if (myMatrix.getSelectedRow() != myMatrix.getNewInputRow()) {
    		myMatrix.setSelectedRow(myMatrix.getNewInputRow());
    		getViewUpdateEvent().fire(myMatrix);
    	}
    }
    
    public void rowSelectedAsMatrix(UpdateMatrix myMatrix) {
        onRowSelected(myMatrix,myMatrix.getSelectedRowFromMatrix());
    }
    
    public void rowSelected(UpdateMatrix myMatrix) {
        onRowSelected(myMatrix,myMatrix.getSelectedRow());
    }
    
    public void onRowSelected(UpdateMatrix myMatrix, TelbetixForm myRow) { 
        onRowSelected(myMatrix, myRow, false);
    }

    /**
     * Ignores a null row and rows whose index key lies outside the data rows. Client focus is
     * forced only when a column is set, its field is neither combo nor color, the selected row is
     * changing, and the session is not mobile. Then the row-select dynamisms run, or the click
     * dynamisms when onlyClick is true, each loaded with the data row, the column code and the
     * selected object.
     */
    public void onRowSelected(UpdateMatrix myMatrix, TelbetixForm myRow, Boolean onlyClick) {
    	if(null == myRow || myMatrix.getData().getRows().size() <= myRow.getIndexKey() || myMatrix.getData().getRows().get(myRow.getIndexKey()) == null) {
    		return;
    	}
        if (!StringUtils.isEmpty(myMatrix.getColumnCode()) &&
                !myRow.getInputFieldByName(myMatrix.getColumnCode()).isCombo() &&
                !myRow.getInputFieldByName(myMatrix.getColumnCode()).isColor() &&
                myMatrix.getSelectedRow() != myRow &&
                !sessionManager.isMobile()
           ) {
            // force focus
            RequestContext.getCurrentInstance().execute("setTimeout(function(){setEXUFirstFocus('" + myMatrix.getKey() + "'," + myRow.getIndexKey() + ")}, 0)");
        }
        
        List<Dynamism> dyns;
        if (!onlyClick) {
            dyns = myMatrix.getRowSelectDyns();
        } else {
            dyns = myMatrix.getDynamisms("click"); 
        }
        dyns.forEach(d -> {
        	MatExuUtil.addRowVariablesToDynamism(myMatrix.getData().getRows().get(myRow.getIndexKey()), d, myMatrix.getData());
            d.getImplicitVariables().put("Column", myMatrix.getColumnCode());
            TelbetixObject telbetixObjectSelected = myMatrix.getSelectedTelbetixObject();
            // Gestione delle IMG, poichè al loro interno hanno altri oggetti da aggiungere alla lista delle implicitVariables 
            if (telbetixObjectSelected != null) {
            	// J4;IMG objects pack another object in their code, and its first three semicolon
            	// parts rebuild it as type, parameter and code. For example, "CN;COL;ABC;x" gives
            	// CN, COL and ABC, and the original exec is kept. Fewer than three parts passes
            	// the image object itself.
            	if (telbetixObjectSelected.getCanonicalForm().startsWith("J4;IMG")) {
            		String codice = telbetixObjectSelected.getCodice();
            		String[] split = codice.split(";", 4);
            		if (split.length >= 3) {
            			TelbetixObject telbetixObjectModified = new TelbetixObject(split[0], split[1], split[2]);
                		telbetixObjectModified.setExec(telbetixObjectSelected.getExec());
                		d.implicitVariables(telbetixObjectModified);
            		} else {
            			d.implicitVariables(telbetixObjectSelected);
            		}
            	} else {
            		d.implicitVariables(telbetixObjectSelected); 
            	}
            }
            getDynamismManager().execute(d);
        });
        
    }
    
    public void setFieldAsPickList(DualListModel<TelbetixObject> objects) {    
    	InpExuUtil.setFieldAsPickList(objects);
    }
    
    public DualListModel<TelbetixObject> getFieldAsPickList() {
    	return getInpExuUtil().getFieldAsPickList();
	}

    /**
     * Only logs a warning; the matrix takes no action for this callback, nor for the two below.
     */
    public void handleElectronFileReader(Object obj) {
        LOGGER.warn("UpdateMatrix does not supported FileReader yet.");
    }

    public void handleElectronCommandExecute(Object obj) {
        LOGGER.warn("UpdateMatrix does not supported CommandExecute yet.");
    }

    public void retrieveFileContentFromJs(Object obj) {
        LOGGER.warn("UpdateMatrix does not supported FileReader yet.");
    }

    /**
     * Blanks the value with an empty string, not null, then notifies observers.
     */
    public void clearField(UpdateMatrix exu, InputField f) {
        f.setValue("");
        fieldEvent(exu, f);
    }    
    
    /**
     * Skips the change event when the value is already null or empty.
     */
    public void clearFieldIfNotEmpty(UpdateMatrix exu, InputField f) {
        if(!StringUtils.isEmpty(f.getValue())) {
        	clearField(exu, f);
        }
    }

	Event<FieldChangedEvent<UpdateMatrix>> getFieldChangedEvent() {
		return fieldChangedEvent;
	}


	/**
	 * A cell is editable only when the field is neither disabled nor isDec, and the column object
	 * is no icon, image or button. A null argument means not editable.
	 */
	public boolean isInputField(InputField f, Column c) {
		if (f == null || c == null) {
			return false;
		}
		return !f.isDisabled() && 
			   !f.isDec() &&
			   !c.getColumnObject().hasIcon() &&
			   !c.getColumnObject().isImage() &&
			   !c.getColumnObject().isButton();
	}


	/**
	 * The new input row's index key is matched first, because that row joins getInputRows only
	 * after a successful update. Any other index is read from getInputRows directly, and
	 * non-UpdateMatrix components get no class.
	 */
	public String getFieldClass(BasicTelbetixUIComponent comp, InputField f, int rowIndex) {
		if (comp instanceof UpdateMatrix) {
			UpdateMatrix exu = (UpdateMatrix) comp;
			return (null != exu.getNewInputRow() && rowIndex == exu.getNewInputRow().getIndexKey()) ?
					InpExuUtil.getFieldClass(exu, exu.getNewInputRow(), f) :
					InpExuUtil.getFieldClass(exu, exu.getInputRows().get(rowIndex), f);			
		}
		return "";
	}


	/**
	 * Reads the matrix and field from the "comp" and "field" attributes, stores the image under
	 * the stripped file name, then fires the field change.
	 */
	public void handleObjectImageUpload(FileUploadEvent event) throws NoSuchAlgorithmException, IOException  {
	    UpdateMatrix comp = ((UpdateMatrix)  event.getComponent().getAttributes().get("comp"));
	    InputField field = (InputField)event.getComponent().getAttributes().get("field");
	    getInpExuUtil().handleObjectImageUpload(comp, field, getUploadFileName(event.getFile().getFileName()), event.getFile().getInputstream());
	    fieldEvent(comp, field);
    }

    /**
     * Copies the file into the upload folder and records folder plus name as the value, so "/up/"
     * and "a.pdf" give "/up/a.pdf". Multi-upload fields instead append a new object built from the
     * field object's type and parameter. On an IOException the stack trace is printed and no event
     * fires.
     */
    public void handleFileUpload(FileUploadEvent event) throws NoSuchAlgorithmException{
    	UpdateMatrix exu = ((UpdateMatrix)  event.getComponent().getAttributes().get("comp"));
        InputField field = (InputField)event.getComponent().getAttributes().get("field");
        
        try {
            String uploadFolder = InpExuUtil.getUploadFolder(exu, field);
            String fileName = getUploadFileName(event.getFile().getFileName());
            getInpExuUtil().copyFileOnProvider(fileName, uploadFolder, event.getFile().getInputstream());
            String value = uploadFolder + fileName;
            if(GraphCompUtils.isMultiUpload(field)) {
            	TelbetixObject toAdd = new TelbetixObject(field.getTelbetixObject().getTipo(),field.getTelbetixObject().getParametro(), value);
            	List<TelbetixObject> objs = field.getTelbetixObjectList();
            	objs.add(toAdd);
            	field.setTelbetixObjectList(objs);
            } else {
            	field.setValue(value);       	
            }
            fieldEvent(exu, field);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Immediate-upload fields copy the file now. Others queue its name and stream on the field's
     * uploaded-files list. Either way the value becomes folder plus name and a field change fires;
     * the method always returns null.
     */
    public String handleSimpleFileUpload(UpdateMatrix exu, InputField field) throws NoSuchAlgorithmException {
        UploadedFile file = (UploadedFile) field.getUploadedFile();
        try {
            String uploadFolder = InpExuUtil.getUploadFolder(exu, field);
            String fileName = getUploadFileName(file.getFileName());
            if (GraphCompUtils.isImmediateUpload(field)) {
                getInpExuUtil().copyFileOnProvider(fileName, uploadFolder, file.getInputstream());
            } else {
                // Fully qualified because the PrimeFaces UploadedFile is imported under the same
                // simple name.
                it.zenviro.transformer.smeupobj.input.UploadedFile uploadedFile = new it.zenviro.transformer.smeupobj.input.UploadedFile();
                uploadedFile.setName(fileName);
                uploadedFile.setStream(file.getInputstream());
                field.getUploadedFiles().add(uploadedFile);
            }
            field.setValue(uploadFolder + fileName);
            fieldEvent(exu, field);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


	Event<InputField> getUpdateFieldEvent() {
		return updateFieldEvent;
	}

    public String getPaginatorTemplate(UpdateMatrix m) {
        return MatExuUtil.getPaginatorTemplate(m,m.getData(),m.getRowsPerPage());
    }
    
    public boolean showPaginator(UpdateMatrix m) {
        return MatExuUtil.showPaginator(m,m.getData(),m.getRowsPerPage());
    }
    
    /**
     * Replaces the %0 placeholder in the translated WEB.0051 text with the data's row count.
     */
    public String getRecordNumberLabel(UpdateMatrix m) {
		String label = languageManager.getString("WEB.0051", "Numero risultati: %0");
		return label.replace("%0", String.valueOf(m.getData().getRowCount()));
	}    
    
    public void updateComponent(UpdateMatrix m) {
    	getViewUpdateEvent().fire(m);            
    }
    
    public static List<TelbetixTreeNode> getDefaultRowObjectMenu(UpdateMatrix exu) {    
    	return SwipeHelper.getObjectMenuFromTreeNode(exu.getDefaultRowObjectMenu());
    }
    
    /**
     * Clears the column code and selects the row before reading the node's function; a blank
     * function stops there. Single quotes are doubled so MessageFormat keeps them literal, then
     * {0} becomes the row object's canonical form. For example, "P('a') 1({0})" with canonical
     * form "CN;COL;A" becomes "P('a') 1(CN;COL;A)".
     */
    public void rowActions(UpdateMatrix exu, TelbetixTreeNode telbetixTreeNode, TelbetixForm row) {
    	exu.setColumnCode(null);
        exu.setSelectedRow(row);
    	
        String fun = telbetixTreeNode.getFun() == null ? null : telbetixTreeNode.getFun().toString();
        if (fun == null || fun.trim().isEmpty()) {
        	return;
        }
       
        TelbetixObject so = exu.getSelectedRow().getInputFieldByName(exu.getRowObject()).getTelbetixObject();
        fun = fun.replace("'", "''");
        fun = MessageFormat.format(fun, so.getCanonicalForm());
		executeRowFun(exu, fun, row);
    }
    
	/**
	 * The data Row is taken at the form's index key, so form rows and data rows must share
	 * indexes. SwipeHelper builds the dynamism from that row and the row-object column.
	 */
	public void executeRowFun(UpdateMatrix exu, String fun,TelbetixForm form) {
		if (form == null || fun == null || fun.trim().isEmpty()) {
			return;
		}
		Row row = exu.getData().getRows().get(form.getIndexKey());
		Dynamism d = SwipeHelper.getDynamismForExecuteRowFun(fun, exu, row, exu.getRowObject());
		getDynamismManager().execute(d);
	}

	/**
	 * Must run before getRowObjectMenu or getVariableDefaultRowObjectMenu return anything for this
	 * form. It stores both menus on the matrix per form, then appends the ancestor swipes to the
	 * row menu. Semicolons are removed from the canonical row object before it is passed on.
	 */
	public void prepareRowObjectMenu(UpdateMatrix exu, TelbetixForm form) {
		exu.setSelectedRow(form);
		Row row = exu.getData().getRows().get(form.getIndexKey());
        TelbetixObject so = row.get(exu.getRowObject()).getTelbetixObject();
        String canonicalRowObject = getCanonicalRowObject(exu).replaceAll(";", "");
        exu.setVariableDefaultRowObjectMenu(form, getSwipeHelper().getVariableDefaultRowObjectMenu(canonicalRowObject, so, exu));
        exu.setRowObjectMenu(form, getSwipeHelper().getRowObjectMenu(exu, so, row));
        List<TelbetixTreeNode> swipes = getSwipeHelper().getAncestorSwipes(exu, so);
        swipes.forEach(node -> exu.getRowObjectMenu(form).add(node));
	}
    
    /**
     * The event source is the PrimeFaces DataTable itself; MatExuUtil reconciles its new column
     * order with the cached visible columns.
     */
    public void onColumnReorder(AjaxBehaviorEvent event) {
    	UpdateMatrix exu = (UpdateMatrix)  event.getComponent().getAttributes().get("comp");
    	DataTable pfTable = (DataTable)event.getComponent();
        MatExuUtil.onColumnReorder(exu, pfTable.getColumns(), getVisibleColumns(exu));
    }
    
    public String getCanonicalRowObject(UpdateMatrix exu) {
		return SwipeHelper.getCanonicalRowObject(exu.getData()); 
	}
    
    /**
     * CDI observer: triggers for UpdateMatrix components are forwarded to fieldEvent, and all
     * other component types are ignored.
     */
    public void onFieldEventTrigger(@Observes FieldEventTrigger event) {
    	if (event.getComp() != null && event.getComp() instanceof UpdateMatrix) {    		
    		fieldEvent((UpdateMatrix) event.getComp(), event.getField());
    	}
    }
    
    TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}    
    

	SwipeHelper getSwipeHelper() {
		return swipeHelper;
	}

	/**
	 * For data rows, a column with no configured width gets columnForcedOneLine. A width without
	 * force-one-line gives columnNormal, and a width with it gives columnFixedWidthOneLine. Header
	 * rows and a null row skip this width class and get only the cell and header classes.
	 */
	public String getColumnStyleClass(UpdateMatrix exu, TelbetixForm row, Column column) {
		StringBuilder styleClass = new StringBuilder();
		
		if (null != row && !exu.isHeaderRow(row)) {
			if (null == exu.getColumnWidth(column)) {
				styleClass.append("columnForcedOneLine");
			} else if (!exu.hasForceOneLine()) {
	            styleClass.append("columnNormal");
	        } else {
	        	styleClass.append("columnFixedWidthOneLine");
	        }
		}
		styleClass.append(" ").append(getCellClass(row, column, exu));
		styleClass.append(" ").append(exu.getHeaderCellClass(column));
		
		return styleClass.toString();
	}
	
	/**
	 * Pins both the max and min width to the configured pixels, so 120 gives "max-width: 120px;
	 * min-width: 120px;". No width yields an empty style.
	 */
	public String getColumnStyle(UpdateMatrix matrix, Column column) {
    	Integer w = matrix.getColumnWidth(column);
    	return null == w ? "" : "max-width: " + w + "px; min-width: " + w + "px;";
	}

	public String getStyleClass(UpdateMatrix matrix) {
		return matrix.hasCustomWidth() ? "customWidthAllFixed" : "autoWidth";
	}

	public void onImageButtonSelect(TelbetixObject image, InputField field, UpdateMatrix exu) {
		
	}

	/**
	 * Warn and info map to their own classes; any other message is styled as an error.
	 */
	public String getFieldMessageClass(TelbeTixMessage msg) {
		if (msg == null) {
			return null;
		}
		
		if (msg.isWarn()) {
			return "warning";
		} else if (msg.isInfo()) {
			return "info";
		} else {
			return "error";
		}
	}
	
	/**
	 * Without any dynamisms, the object's default function runs. Otherwise, when click dynamisms
	 * exist, the column and row are recorded and onRowSelected runs them with onlyClick true. That
	 * branch casts to UpdateMatrix, so it expects one.
	 */
	public void codeClick(TelbetixUIComponent myMatrix, InputField inputField, TelbetixForm row) {
		TelbetixObject telbetixObjectSelected = inputField.getTelbetixObject();
	    if (null == myMatrix.getDynamisms() || myMatrix.getDynamisms().isEmpty()) {
	    	codeClick(myMatrix, telbetixObjectSelected);
	    } else if (null != myMatrix.getDynamisms("click")) {
			((UpdateMatrix) myMatrix).setColumnCode(inputField.getName());
			((UpdateMatrix) myMatrix).setSelectedRow(row);
            onRowSelected((UpdateMatrix) myMatrix, row, true);
		}		
	}
	
	public void codeClick(TelbetixUIComponent myMatrix, TelbetixObject telbetixObjectSelected) {
		codeClick(myMatrix, telbetixObjectSelected, false);
	}
	
    /**
     * Starts from the FunHelper.OBJECT template and lets the component evaluate expressions in it.
     * For openInDialog it appends G(NFIR). {0} is then filled with the object's canonical form.
     * For J4;IMG objects with at least three code parts, the embedded object's first three parts
     * are used instead.
     */
    private void codeClick(TelbetixUIComponent matrix, TelbetixObject telbetixObject, boolean openInDialog) {
    	String fun = FunHelper.OBJECT.getFun();
    	fun = matrix.evaluateExpression(fun);
		if (openInDialog) {
			fun = fun.trim() + " G(NFIR)";
		}
		
		Dynamism dynamism = new Dynamism(matrix);
        
        if (telbetixObject.getCanonicalForm().startsWith("J4;IMG")) {
        	String codice = telbetixObject.getCodice();
        	String[] split = codice.split(";", 4);
        	
        	if (split.length > 2) {
        		TelbetixObject telbetixObjectModified = new TelbetixObject(split[0], split[1], split[2]);
        		telbetixObjectModified.setExec(telbetixObject.getExec());
        		dynamism.implicitVariables(telbetixObjectModified);
        		dynamism.exec(MessageFormat.format(fun, split[0] + ";" + split[1] + ";" + split[2]));
        	} else {
        		dynamism.exec(MessageFormat.format(fun, telbetixObject.getCanonicalForm()));        		
        	}
        } else {
        	dynamism.exec(MessageFormat.format(fun, telbetixObject.getCanonicalForm()));
        }
       
		getDynamismManager().execute(dynamism);
	}
    
	/**
	 * IMG graph components decide by their Ext extension attribute, a case-insensitive "true".
	 * Other fields rely on the object being an image flagged as external.
	 */
	public boolean isExternalImage(TelbetixObject so, InputField field) {
		if(GraphComp.IMG.equals(field.getGraphComp())) {
			return "true".equalsIgnoreCase(field.getExtAttributeByName(GraphComp.IMG.getXmlAttributeValue(), "Ext"));
		}
		return so != null && so.isImage() && so.isExternalImage();
	}

	/**
	 * IMG graph components use the object code as the source; other fields ask the object for its
	 * external URL.
	 */
	public String getExternalImageSrc(TelbetixObject so, InputField field) {
		if (so == null) {
			return null;
		}
		if (GraphComp.IMG.equals(field.getGraphComp())) {
			return so.getCodice();
		} else {
			return so.getImageExternalURL();
		}
	}

	/**
	 * J4;IMG objects carry the source in their code; any other object uses its canonical form.
	 */
	public String getImageSrc(TelbetixObject so, InputField field) {
		if (so == null) {
			return null;
		}
		if (so.getCanonicalForm().startsWith("J4;IMG")) {
			return so.getCodice();
		} else {
			return so.getCanonicalForm();
		}
	}
	
    /**
     * Defaults to 64 by 64 with no unit. When the field has an extension, the Img Wdt and Hgt
     * attributes override these with pixel values marked !important, and height also caps
     * max-height. For example, Wdt 100 gives "width:100px !important;".
     */
    public String getImageStyle(TelbetixObject so, InputField field) {
        if (so == null) {
            return null;
        }
        String width = "width:64;";
        String height =  "height:64;";
        if (!StringUtils.isEmpty(field.getExtension()) && !StringUtils.isEmpty(field.getExtAttributeByName("Img", "Wdt"))) {
            width = "width:" + field.getExtAttributeByName("Img", "Wdt") + "px !important;";
        }
        if (!StringUtils.isEmpty(field.getExtension()) && !StringUtils.isEmpty(field.getExtAttributeByName("Img", "Hgt"))) {
            height = "height:" + field.getExtAttributeByName("Img", "Hgt") + "px !important;";
            height+= "max-height:" + field.getExtAttributeByName("Img", "Hgt") + "px !important;";
        }
        return width + " " + height;
    }
    
    /**
     * Loads a combo's values at most once. It returns at once when loading is already enabled on
     * the field. The values are then loaded, stored on the field, and an update-field event fires.
     * On any exception the error is logged and an empty list is stored.
     */
    public void enableComboLoadOnce(UpdateMatrix updateMatrix, InputField inputField) {
        if (inputField.isLoadComboValues()) return;
        
        String loadingKey = "loading_" + inputField.getSecureID();
        Boolean isLoading = (Boolean) FacesContext.getCurrentInstance().getExternalContext().getRequestMap().get(loadingKey);
        
        if (Boolean.TRUE.equals(isLoading)) return;
        
        // The flag is set before loading, so a repeated call for the same field within this
        // request returns at the check above.
        FacesContext.getCurrentInstance().getExternalContext().getRequestMap().put(loadingKey, Boolean.TRUE);
        
        InpExuUtil.enableComboLoad(inputField);
        
        try {
            List<TelbetixObject> comboValues = inpExuUtil.getTelbetixObjectsByField(updateMatrix, inputField, false);
            inputField.setComboValues(comboValues);
            getUpdateFieldEvent().fire(inputField);
        } catch (Exception e) {
            LOGGER.error("Errore caricamento combo {}: {}", inputField.getName(), e.getMessage());
            inputField.setComboValues(new ArrayList<>());
        }
    }

}
