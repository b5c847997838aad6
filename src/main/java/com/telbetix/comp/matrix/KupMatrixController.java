/*
 * Handles the server side of the matrix web component. Each public handler reads the JSF request
 * parameters or a component event, finds the Matrix by its key through the component manager, and
 * logs the event. It then updates selection state, runs dynamisms through matrixController or the
 * dynamism manager, or calls backend FUN services through telbetixServiceGateway. Edited rows
 * arrive as JSON KetchupRowDTO objects and are saved by one of two saveRow overloads, chosen by
 * whether the matrix has an editable service; those overloads mark cells with info DTOs and return
 * the first column in error. Results go back either as JSON written straight to the response
 * followed by responseComplete, or as PrimeFaces callback parameters.
 */
package com.telbetix.comp.matrix;

import com.telbetix.annotation.ComboCache;
import com.telbetix.annotation.RightClickEnabled;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.extracolumns.ExtraColumnsController;
import com.telbetix.field.InputFieldUtils;
import com.telbetix.field.TelbetixObjectGra;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.ketchup.comp.card.KupCardUpdateCellEvent;
import com.telbetix.ketchup.comp.matrix.KupLoadMoreEvent;
import com.telbetix.ketchup.comp.matrix.KupMatCellInputEvent;
import com.telbetix.ketchup.comp.matrix.KupRowActionExpandEvent;
import com.telbetix.ketchup.comp.matrix.MatrixToJson;
import com.telbetix.ketchup.comp.table.KupTableInsertRowEvent;
import com.telbetix.ketchup.dto.comp.KetchupListDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupActionDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupAction2DTOConverter;
import com.telbetix.ketchup.dto.converter.KupCell2DTOConverter;
import com.telbetix.ketchup.dto.converter.KupCellObjectStyler;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupCellInfoDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.language.TranslationItem;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;
import com.telbetix.util.MatExuUtil;
import com.telbetix.util.UiPopupUtil;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.matrix.MatrixEditableUtils;
import it.zenviro.comp.popup.PopupRequest;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.CellCmp;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.MapToStringConverter;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;
import javax.servlet.ServletContext;

import org.apache.commons.lang3.StringUtils;
import org.primefaces.context.RequestContext;

/**
 * Custom handler for the events of the ketchup matrix component.
 */
@Named("kupMatController")
@RequestScoped
public class KupMatrixController extends ComponentController implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * One instance is shared by all requests; prepareStringValues only parses with a clone of it,
	 * because a SimpleDateFormat keeps mutable state while parsing. It reads the client's
	 * dash-separated year-month-day dates.
	 */
	private static final SimpleDateFormat ISO_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");

	@Inject
	private MatrixController matrixController;
	@Inject
	private ExtraColumnsController extraColumnsController;
	@Inject
	private KetchupAction2DTOConverter actionConverter;
	@Inject
	private MatrixToJson matToJson;
	@Inject
	private MatrixDAOTelbetix matrixDAO;
	@Inject
	private FunBuilder funBuilder;
	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;
	@Inject
	private KupCell2DTOConverter cellConverter;
	@Inject
	private SessionManager sessionManager;
	@Inject
	private LanguagesManager languageManager;
	@Inject
	private ServletContext servletContext;
	@Inject
	private WebUPConfig config;
	/**
	 * Cached combo entries keyed by string; they reach the cell converter only through the options
	 * that convertCell builds.
	 */
	@Inject
	@ComboCache
	private Map<String, List<TelbetixObject>> comboCache;
	@Inject
	private FunUtilityDAO funUtilityDAO;
	/**
	 * Copied into the KetchupOptions of every cell that convertCell converts.
	 */
	@Inject
	@RightClickEnabled
	private boolean rightClickEnabled;

	/**
	 * Scans the rows in order and returns the first one whose ID cell, passed through
	 * KetchupUtils.rebaseCell with 1 and 0, equals rowId, or null when none matches. Every handler
	 * below that receives a client row id resolves it this way.
	 */
	private static Row getRow(TelbetixTable data, String rowId) {
		return data
				.getRows()
				.stream()
				.filter(row -> KetchupUtils.rebaseCell(row.get("ID"), 1, 0).equals(rowId))
				.findFirst()
				.orElse(null);
	}

	/**
	 * Persists the state sent by the matrix.
	 */
	public void onKupMatPersistState() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		if (key == null) {
			// keep here the breakpoint for debug
			return;
		}

		String state = parameters.get("state");
		if (state == null) {
			// keep here the breakpoint for debug
			return;
		}

		// An unknown key ends the request quietly, so the persister is never handed a null matrix.
		Matrix matrix = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (matrix == null) {
			return;
		}
		KetchupUtils.addKupEventLog(matrix, parameters);

		// The state string is passed to the persister as received, without being parsed here.
		KupMatrixPersister.persist(state, matrix, matrixDAO);
	}

	/**
	 * This method is to be called when selected rows must be reset.
	 */
	public void onKupMatResetSelectedRows() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		if (key == null) {
			// keep here the breakpoint for debug
			return;
		}
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (null != comp) {
			KetchupUtils.addKupEventLog(comp, parameters);
			// This is computed before the selection is cleared, so the change dynamism runs only
			// when a single or multiple selection existed before the reset; resetting an already
			// empty selection is persisted but triggers nothing.
			boolean executeDyamism = comp.getSelectedRow() != null
					|| (comp.getSelectedRows() != null && !comp.getSelectedRows().isEmpty());
			comp.setSelectedRow(null);
			comp.setSelectedRows(new ArrayList<>());
			KupMatrixPersister.persistSelectedRow(comp, matrixDAO, null);
			if (executeDyamism) {
				matrixController.executeChangeDynamism(comp);
			}
		}
	}

	/**
	 * Resolves the selection sent by the client and hands it to matrixController. The raw ids
	 * string is persisted before the rows are resolved. One match makes it the selected row and,
	 * unless the clicked column's cell is a codver or button object, triggers onRowSelected.
	 * Several matches go to onMultiRowSelected and leave selectedRow untouched. No match clears
	 * the selection and calls onRowSelected with null. kupUnloaded is reset only when neither
	 * early return was taken.
	 */
	public void onKupMatRowSelected() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String ids = parameters.get("ids");
		String idColumn = parameters.get("idColumn");
		if (key == null || ids == null) {
			// keep here the breakpoint for debug
			return;
		}
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (null != comp) {
			KetchupUtils.addKupEventLog(comp, parameters);
			KupMatrixPersister.persistSelectedRow(comp, matrixDAO, ids);
			// The clicked column may be absent from the request; a null code skips the per-cell
			// checks below.
			comp.setColumnCode(parameters.get("column"));
			// Ids arrive separated by semicolons, so "3;5" becomes the set {"3", "5"}, and rows
			// whose rebased ID is in that set are selected.
			Set<String> idsAsSet = new HashSet<>(Arrays.asList(ids.split(";")));

			List<Row> selectedRows;
			// A non-empty idColumn takes priority over ids: the rows are then matched against that
			// single value and the ids set is ignored.
			if (idColumn != null && !idColumn.isEmpty())
				selectedRows = comp
						.getData()
						.getRows()
						.stream()
						.filter(row -> KetchupUtils.rebaseCell(row.get("ID"), 1, 0).equals(idColumn))
						.collect(Collectors.toList());
			else

				selectedRows = comp
						.getData()
						.getRows()
						.stream()
						.filter(row -> idsAsSet.contains(KetchupUtils.rebaseCell(row.get("ID"), 1, 0)))
						.collect(Collectors.toList());
			// The single-row case is the only one that inspects the clicked cell, because only
			// there does a column click act on one specific cell.
			if (selectedRows.size() == 1) {
				comp.setSelectedRow(selectedRows.get(0));
				comp.setSelectedRows(selectedRows);
				if (comp.getColumnCode() != null) {
					Cell c = comp.getSelectedRow().get(comp.getColumnCode());
					if (c != null) {
						// A codver cell gets its own click handling instead of the row selection;
						// a button cell returns without any handler, leaving the click to the
						// button event.
						if (c.getTelbetixObject().isCodVer()) {
							matrixController.codverClick(comp, comp.getColumnCode(), comp.getSelectedRow());
							return;
						} else if (c.getTelbetixObject().isButton()) {
							return;
						}
					}
				}
				matrixController.onRowSelected(comp, comp.getSelectedRow());
			} else if (selectedRows.size() > 1) {
				// With several rows the single selectedRow is left as it was; only the list
				// changes.
				comp.setSelectedRows(selectedRows);
				matrixController.onMultiRowSelected(comp);
			} else {
				// An empty match still calls onRowSelected, with null, so that listeners can react
				// to the deselection.
				comp.setSelectedRow(null);
				comp.setSelectedRows(new ArrayList<>());
				matrixController.onRowSelected(comp, comp.getSelectedRow());
			}
			comp.setKupUnloaded(false);
		}
	}

	public void onKupMatAutoRowSelected() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String rowId = parameters.get("rowId");
		if (key == null || rowId == null) {
			// keep here the breakpoint for debug
			return;
		}
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (null != comp) {
			// The row id is persisted before the row object is resolved; getRow may return null
			// here, and that null is passed on to executeAutomaticDinamism.
			KetchupUtils.addKupEventLog(comp, parameters);
			// set the data that been persisted until now
			KupMatrixPersister.persistSelectedRow(comp, matrixDAO, rowId);
			// compute the object behind the EventResponse
			Row selectedRow = getRow(comp.getData(), rowId);
			// and let the matrixController to do the job
			matrixController.executeAutomaticDinamism(comp, selectedRow);
			comp.setKupUnloaded(false);
		}
	}

	/**
	 * Handles the click on a button cell.
	 */
	public void onKupMatButtonCellClick() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String column = parameters.get("column");
		String rowId = parameters.get("rowId");
		// Delegates to the private overload, which onRowAction also calls for the "cod_ver" action
		// type.
		onKupMatButtonCellClick(key, column, rowId, parameters);
	}

	/**
	 * Resolves the clicked cell's object and acts on it in a fixed order. A non-blank exec string
	 * wins and is run as a dynamism bound to the matrix; otherwise a codver object goes to
	 * codverClick and a button object to iconClick. An object that is neither does nothing.
	 */
	private void onKupMatButtonCellClick(String key, String column, String rowId, Map<String, String> parameters) {
		if (key == null || column == null || rowId == null) {
			// keep here the breakpoint for debug
			return;
		}
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (null != comp) {
			KetchupUtils.addKupEventLog(comp, parameters);
			Row selectedRow = getRow(comp.getData(), rowId);
			Cell cell = selectedRow.get(column);
			TelbetixObject so = cell.getTelbetixObject();
			// The exec check comes first, so a button or codver object that also carries an exec
			// runs only the exec dynamism.
			if (so != null && so.getExec() != null && !so.getExec().trim().isEmpty()) {
				Dynamism d = new Dynamism(comp).exec(so.getExec());
				getDynamismManager().execute(d);
			} else if (so != null) {
				if (so.isCodVer()) {
					matrixController.codverClick(comp, column, selectedRow);
				} else if (so.isButton()) {
					matrixController.iconClick(comp, selectedRow, so);
				}
			}
		}
	}

	/**
	 * This method is to be called by the click on a menu item of the column
	 * options.
	 */
	public void onKupOptionClicked() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String column = parameters.get("column");
		String rowId = parameters.get("rowId");
		if (key == null || column == null || rowId == null) {
			// keep here the breakpoint for debug
			return;
		}
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (null != comp) {
			KetchupUtils.addKupEventLog(comp, parameters);
			Row selectedRow = getRow(comp.getData(), rowId);
			// A column missing from the row gives a null cell; the popup is still requested, with
			// a null object.
			Cell cell = selectedRow.get(column);
			// really, just to show the popup
			popupRequested(comp, cell == null ? null : cell.getTelbetixObject(), selectedRow,
					PopupRequest.ActionType.SHOW_OBJECT_POPUP);
		}
	}

	/**
	 * This method is to be called by the click on the "addExtraColumn" menu item of
	 * the column options.
	 */
	public void addExtraColumn() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String column = parameters.get("column");
		if (key == null || column == null) {
			// keep here the breakpoint for debug
			return;
		}
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (comp != null) {
			KetchupUtils.addKupEventLog(comp, parameters);
		}
		// The popup is opened with whatever the lookup returned; only the event log depends on
		// comp being non-null.
		extraColumnsController.openExtraColumnsPopup(comp, column);
	}

	/**
	 * Inserts one new row sent by the client through the record-save service and writes back a
	 * JSON object holding the updated row DTO and the first column in error (empty when there is
	 * none). A matrix without an editable key column ignores the request and writes nothing.
	 */
	public void dataTableRowInsert(KupTableInsertRowEvent event) throws IOException {
		String key = event.getKey();
		if (key == null) {

			// keep here the breakpoint for debug
			return;
		}
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (comp == null)
			return;
		String rowStr = event.getRow();
		if (rowStr == null) {
			// keep here the breakpoint for debug
			return;
		}
		Column keyColumn = comp.getEditableColumnKey();
		if (keyColumn == null) {
			return;
		}
		KetchupRowDTO row = new KetchupRowDTO();
		Jsonb jsonb = JsonbBuilder.create();
		if (!rowStr.isEmpty()) {
			// An empty string keeps the blank DTO created above instead of being parsed. The
			// anonymous subclass only supplies its generic superclass, KetchupRowDTO, as the
			// target type for JSON-B.
			row = jsonb.fromJson(rowStr, new KetchupRowDTO() {
				private static final long serialVersionUID = 1L;
			}.getClass().getGenericSuperclass());
		}
		Map<String, Object> mapJson = new HashMap<>();
		// This always uses the boolean overload with insert set to true, whether or not the matrix
		// has an editable service.
		String colNameError = saveRow(comp, row, keyColumn, true);
		mapJson.put("row", row);
		mapJson.put("firstErrColumn", colNameError);
		jsonb = JsonbBuilder.create();
		String json = jsonb.toJson(mapJson);
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// Writing the JSON and then calling responseComplete stops JSF from rendering a page after
		// this handler.
		facesContext.getExternalContext().setResponseContentType("application/json");
		facesContext.getResponseWriter().write(json);
		facesContext.responseComplete();
	}

	/**
	 * Saves the rows the client sends as a JSON array and reports the results through PrimeFaces
	 * callback parameters. Without an editable service each row goes through the LOA40 record
	 * save, inserting when its id contains "insert_"; with one, each row goes through the
	 * service-based overload, which chooses INS or UPD itself. The selection on the matrix is
	 * cleared afterwards, to null and not to an empty list.
	 */
	public void onSaveRows() throws IOException {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String selectedRows = parameters.get("selectedRows");
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (comp == null)
			return;
		Column keyColumn = comp.getEditableColumnKey();
		if (keyColumn == null) {
			return;
		}
		TelbetixObject keyColumnObject = keyColumn.getColumnObject();
		if (keyColumnObject == null) {
			return;
		}
		List<KetchupRowDTO> rowsSel = new ArrayList<>();
		Map<String, KetchupRowDTO> newMapRows = new HashMap<>();
		Jsonb jsonb = JsonbBuilder.create();
		if (selectedRows != null) {
			if (!selectedRows.isEmpty()) {
				// The anonymous ArrayList subclass has the parameterized superclass
				// ArrayList<KetchupRowDTO>, so JSON-B knows the element type and builds row DTOs
				// rather than maps.
				rowsSel = jsonb.fromJson(selectedRows, new ArrayList<KetchupRowDTO>() {
					private static final long serialVersionUID = 1L;
				}.getClass().getGenericSuperclass());
			}
		}
		String colNameError = "";
		String rowIdError = "";
		List<String> selection = new ArrayList<>();
		boolean newMode = false;

		if (comp.getEditableService().isEmpty()) {
			for (KetchupRowDTO row : rowsSel) {
				if (row == null)
					continue;
				String error;
				// The id is captured before saving because a successful insert replaces it on the
				// DTO with the new model row's id; keying newMapRows by the old "insert_" id lets
				// the client match the reply to its pending row.
				if (row.getId().contains("insert_")) {
					String id = row.getId();
					error = saveRow(comp, row, keyColumn, true);
					newMapRows.put(id, row);
				} else {
					error = saveRow(comp, row, keyColumn, false);
					newMapRows.put(row.getId(), row);
				}
				// Every row with an error is listed in selection so the client can tell which rows
				// failed.
				if (!error.isEmpty())
					selection.add(row.getId());
				// The first pair is overwritten until an error appears. Rows A (no error), B
				// (error in COL1) and C (error) give columnError "COL1", rowIdError "B" and
				// selection [B, C]; with no errors at all, rowIdError ends up as the id of the
				// last row processed.
				if (colNameError.isEmpty()) {
					colNameError = error;
					rowIdError = row.getId();
				}
			}
		} else {
			// newMode tells the client which of the two save paths produced the reply.
			newMode = true;
			for (KetchupRowDTO row : rowsSel) {
				if (row == null)
					continue;
				String error;
				if (row.getId().contains("insert_")) {
					String id = row.getId();
					error = saveRow(comp, row, keyColumn, key);
					newMapRows.put(id, row);
				} else {
					error = saveRow(comp, row, keyColumn, key);
					newMapRows.put(row.getId(), row);
				}
				if (!error.isEmpty())
					selection.add(row.getId());
				if (colNameError.isEmpty()) {
					colNameError = error;
					rowIdError = row.getId();
				}
			}
		}

		jsonb = JsonbBuilder.create();
		String newJsonRows = jsonb.toJson(newMapRows);
		String jsonDeselection = jsonb.toJson(selection);
		RequestContext reqCtx = RequestContext.getCurrentInstance();
		reqCtx.addCallbackParam("id", comp.getKey());
		reqCtx.addCallbackParam("rows", newJsonRows);
		reqCtx.addCallbackParam("columnError", colNameError);
		reqCtx.addCallbackParam("rowIdError", rowIdError);
		reqCtx.addCallbackParam("selection", jsonDeselection);
		reqCtx.addCallbackParam("newMode", newMode);
		// The selection is cleared only after the callback parameters are set, since comp.getKey()
		// is still read above.
		comp.setSelectedRow(null);
		comp.setSelectedRows(null);
	}

	/**
	 * Deletes the rows sent as a JSON array and returns, as callback parameters, the ids that were
	 * deleted and a map from each failed id to "keyColumnCode;message". Without an editable
	 * service each row goes through the record-delete FUN; with one, through the manage-data FUN
	 * with EXE and DEL. Successfully deleted rows are also removed from the original data kept by
	 * matrixDAO.
	 */
	public void onDeleteRows() throws IOException {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String selectedRows = parameters.get("selectedRows");
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (comp == null)
			return;
		Column keyColumn = comp.getEditableColumnKey();
		if (keyColumn == null) {
			return;
		}
		TelbetixObject keyColumnObject = keyColumn.getColumnObject();
		if (keyColumnObject == null) {
			return;
		}
		List<String> rowsDeletedList = new ArrayList<>();
		Map<String, String> rowsNotDeletedMap = new HashMap<>();
		List<KetchupRowDTO> rowsSel = new ArrayList<>();
		Jsonb jsonb = JsonbBuilder.create();
		if (selectedRows != null) {
			if (!selectedRows.isEmpty()) {
				rowsSel = jsonb.fromJson(selectedRows, new ArrayList<KetchupRowDTO>() {
					private static final long serialVersionUID = 1L;
				}.getClass().getGenericSuperclass());
			}
		}
		List<Row> lRow = new ArrayList<>();

		if (comp.getEditableService().isEmpty()) {
			for (KetchupRowDTO row : rowsSel) {
				KetchupCellDTO cell = row.getCells().get(keyColumn.getCode());
				// The delete call is built from the type, parameter and code of the row's key
				// cell, together with the fixed argument "04".
				String fun = funBuilder.buildAsString(FunHelper.EXB_RECORD_DELETE,
						cell.getObj().getT(), cell.getObj().getP(), cell.getObj().getK(), "04");
				TelbetixTable table = telbetixServiceGateway.get(TelbetixTable.class, new FUNParser().parse(fun),
						true);
				// A reply with exactly two columns is read as a message table, and its JATMSG text
				// becomes the failure reason.
				if (table.getColumns().size() == 2) {
					rowsNotDeletedMap.put(row.getId(), keyColumn.getCode() + ";"
							+ table.getRows().get(0).get("JATMSG").getTelbetixObject().getCodice());
					continue;
				}
				if (table.getRows().size() > 0) {
					String returnCode = table.getRows().get(0).get("RetCod").getTelbetixObject().getCodice();
					String returnDescription = table.getRows().get(0).get("RetDes").getTelbetixObject().getCodice();
					// Only *SUCCESS and *ERROR are handled. Any other return code, or an empty
					// reply table, leaves the row in neither result list.
					switch (returnCode) {
						case "*SUCCESS":
							rowsDeletedList.add(row.getId());
							// The client row id is parsed as an int and used to fetch the matching
							// row from the original data, so ids must be numeric at this point.
							int reb = Integer.parseInt(row.getId());
							lRow.add(matrixDAO.getOriginalData(comp).getDataRow(reb));
							break;
						case "*ERROR":
							rowsNotDeletedMap.put(row.getId(), keyColumn.getCode() + ";" + returnDescription);
							break;
					}
				}
			}
		} else {
			for (KetchupRowDTO row : rowsSel) {
				KetchupCellDTO cellK01 = row.getCells().get(keyColumn.getCode());
				// The second argument is the matrix key and the third the row id. The editable
				// service name is passed twice.
				String fun = funBuilder.buildAsString(FunHelper.EXB_MANAGE_DATA,
						key, row.getId(), "EXE", "DEL", cellK01.getObj().getT(), cellK01.getObj().getP(),
						cellK01.getObj().getK(), "", comp.getEditableService(), comp.getEditableService());
				TelbetixTable table = telbetixServiceGateway.get(TelbetixTable.class,
						new FUNParser().parse(fun), true);
				MapToStringConverter converter = new MapToStringConverter();

				// The X$OU cell carries a map in parenthesis format; Result, MesErr and MesGen are
				// read from it, with MesGen used when MesErr is absent.
				Map<String, String> errorMap = converter.convertBack(
						table.getRows().get(0).get("X$OU").getTelbetixObject().getCodice(),
						MapToStringConverter.Format.PARENTHESIS);
				String result = errorMap.get("Result");
				if (result == null) {
					result = "";
				}
				String outData = errorMap.get("OutDat");
				if (outData == null) {
					outData = "";
				}
				String newCode = errorMap.get("K1");
				if (newCode == null) {
					newCode = "";
				}
				String errorDetail = errorMap.get("MesErr");
				if (errorDetail == null) {
					errorDetail = errorMap.get("MesGen");
				}
				if (errorDetail == null) {
					errorDetail = "";
				}
				cellK01.setInfo(null);

				// In this mode only the literal "*OK" counts as success.
				if (result.equals("*OK")) {
					rowsDeletedList.add(row.getId());
					int reb = Integer.parseInt(row.getId());
					lRow.add(matrixDAO.getOriginalData(comp).getDataRow(reb));
				} else {
					// Only the first semicolon-separated error entry is parsed, and its Text
					// becomes the reason reported for the row.
					String[] errorRow = errorDetail.split(";");
					errorMap = converter.convertBack(errorRow[0], MapToStringConverter.Format.PARENTHESIS);
					rowsNotDeletedMap.put(row.getId(), keyColumn.getCode() + ";" + errorMap.get("Text"));
				}
			}
		}
		// Rows are collected first and removed after the loop, so every lookup by parsed id in the
		// loop sees the original data unchanged.
		for (Row r : lRow) {
			matrixDAO.getOriginalData(comp).getRows().remove(r);
		}

		jsonb = JsonbBuilder.create();
		String deleted = jsonb.toJson(rowsDeletedList);
		String notDeleted = jsonb.toJson(rowsNotDeletedMap);
		RequestContext reqCtx = RequestContext.getCurrentInstance();
		reqCtx.addCallbackParam("id", comp.getKey());
		reqCtx.addCallbackParam("rowsDeleted", deleted);
		reqCtx.addCallbackParam("rowsNotDeleted", notDeleted);
		comp.setSelectedRow(null);
		comp.setSelectedRows(null);
	}

	/**
	 * Applies one edited cell from either the data table or the card view and writes the JSON
	 * reply for it. Without an editable service, rows with "insert_" ids are ignored and the whole
	 * row is saved through the LOA40 path. With an editable service the row is only validated
	 * through the manage-data FUN with CTR, and the reply always carries newMode true.
	 */
	public void dataTableCellUpdate(KupCardUpdateCellEvent event) throws IOException {
		String key = event.getKey();
		if (key == null) {
			// keep here the breakpoint for debug
			return;
		}

		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (comp == null)
			return;
		String rowStr = event.getRow();
		if (rowStr == null) {
			// keep here the breakpoint for debug
			return;
		}
		KetchupRowDTO row = new KetchupRowDTO();
		Jsonb jsonb = JsonbBuilder.create();
		if (!rowStr.isEmpty()) {
			row = jsonb.fromJson(rowStr, new KetchupRowDTO() {
				private static final long serialVersionUID = 1L;
			}.getClass().getGenericSuperclass());
		}
		if (comp.getEditableService().isEmpty()) {
			// Pending inserted rows are skipped in this mode and no response is written for them.
			if (row.getId().contains("insert_"))
				return;
			String eventSource = event.getEventSource();
			boolean allOk;
			// Only the exact source "data-table" takes the data-table path; any other or empty
			// source is treated as coming from the card.
			if (StringUtils.isNotEmpty(eventSource) && eventSource.equals("data-table"))
				allOk = dataTableCellUpdateFromDataTable(event, comp, row);
			else
				allOk = dataTableCellUpdateFromCard(event, comp, row);
			// The server-side model cell is updated only after the backend accepted the row, so a
			// rejected edit leaves the model unchanged.
			if (allOk)
				updateMatrixCellValue(event, comp);
		} else {
			Map<String, Object> mapJson = new HashMap<>();

			Column keyColumn = comp.getEditableColumnKey();
			if (keyColumn == null) {
				return;
			}
			KetchupCellDTO cellK01 = row.getCells().get(keyColumn.getCode());
			// This builds the same "ATTRIBUTE(value) " string that the EXE save uses, so the check
			// and the save receive matching fields.
			String fieldParams = prepareStringValues(comp, row, cellK01);

			String method;
			if (row.getId().contains("insert_")) {
				method = "INS";
			} else {
				method = "UPD";
			}
			String fun = funBuilder.buildAsString(FunHelper.EXB_MANAGE_DATA, key, row.getId(), "CTR", method,
					cellK01.getObj().getT(), cellK01.getObj().getP(), cellK01.getObj().getK(), fieldParams,
					comp.getEditableService());
			TelbetixTable table = telbetixServiceGateway.get(TelbetixTable.class, new FUNParser().parse(fun),
					true);
			MapToStringConverter converter = new MapToStringConverter();

			Map<String, String> errorMap = converter.convertBack(
					table.getRows().get(0).get("X$OU").getTelbetixObject().getCodice(),
					MapToStringConverter.Format.PARENTHESIS);
			String result = errorMap.get("Result");
			if (result == null) {
				result = "";
			}
			String outData = errorMap.get("OutDat");
			if (outData == null) {
				outData = "";
			}
			String newCode = errorMap.get("K1");
			if (newCode == null) {
				newCode = "";
			}
			String errorDetail = errorMap.get("MesErr");
			if (errorDetail == null) {
				errorDetail = errorMap.get("MesGen");
			}
			if (errorDetail == null) {
				errorDetail = "";
			}

			// On success completeRow writes the backend's output values back into both the DTO
			// cells and the model row.
			if (result.equals("*OK")) {
				completeRow(row, outData, comp);
				mapJson.put("row", row);
			} else {
				String[] errorRow = errorDetail.split(";");
				for (String r : errorRow) {
					errorMap = converter.convertBack(r, MapToStringConverter.Format.PARENTHESIS);
					// Field in each error entry is an editable attribute, which getColumnFromFill
					// maps back to a column code; an unknown field maps to "" and finds no cell.
					KetchupCellDTO cell = row.getCells().get(getColumnFromFill(comp, errorMap.get("Field")));
					KetchupCellInfoDTO cellInfo = new KetchupCellInfoDTO();
					// An error that cannot be placed on a cell is shown on the key cell as "Field
					// - Text", so it is still visible.
					if (cell == null) {
						cellInfo.setColor("var(--kup-danger-color)");
						cellInfo.setIcon("cancel");
						cellInfo.setMessage(errorMap.get("Field") + " - " + errorMap.get("Text"));
						cellK01.setInfo(cellInfo);
					} else {
						cellInfo.setColor("var(--kup-danger-color)");
						cellInfo.setIcon("cancel");
						cellInfo.setMessage(errorMap.get("Text"));
						cell.setInfo(cellInfo);
					}
				}
				mapJson.put("row", row);
				mapJson.put("firstErrColumn", "");
			}
			mapJson.put("newMode", true);
			jsonb = JsonbBuilder.create();
			String json = jsonb.toJson(mapJson);
			FacesContext facesContext = FacesContext.getCurrentInstance();
			facesContext.getExternalContext().setResponseContentType("application/json");
			facesContext.getResponseWriter().write(json);
			facesContext.responseComplete();
		}
	}

	/**
	 * Copies the values returned in outData (a parenthesis-format map from column code to value)
	 * into the model row and then back into the DTO. An inserted row gets a fresh model Row built
	 * from every column; an existing row uses the data row at its parsed numeric id, so the model
	 * is changed in place. Only DTO cells whose code appears in outData are touched.
	 */
	private void completeRow(KetchupRowDTO row, String outData, Matrix comp) {
		MapToStringConverter converter = new MapToStringConverter();
		Map<String, String> valuesMap = converter.convertBack(outData, MapToStringConverter.Format.PARENTHESIS);
		Row rowModel;
		if (row.getId().contains("insert_")) {
			Map<String, Cell> newMap = new HashMap<>();
			for (Column column : comp.getData().getColumns()) {
				// Each column's object type goes into a new object whose code is the K of the DTO
				// cell for that column, so the DTO must hold a cell for each data column.
				TelbetixObject obj = new TelbetixObject(getObjectFromCol(column));
				obj.setCodice(row.getCells().get(column.getCode()).getObj().getK());
				setSymbolTelbetixObject(obj, comp);
				Cell newCell = new Cell(obj);
				CellCmp c = new CellCmp();
				c.setCmp(column.getGraphComp());
				c.setExt(column.getExtension());
				c.setTfk(column.getTfk());
				c.setPfk(column.getPfk());
				c.setSfk(column.getSfk());
				newCell.setCellCmp(c);
				newMap.put(column.getCode(), newCell);
			}
			// The second Row argument is true only on this path, where the row is built for an
			// insert.
			rowModel = new Row(newMap, true);
		} else {
			rowModel = comp.getData().getDataRow(Integer.parseInt(row.getId()));
		}
		for (Map.Entry<String, KetchupCellDTO> cellDto : row.getCells().entrySet()) {
			String value = valuesMap.get(cellDto.getKey());
			if (value == null)
				continue;
			Column column = comp.getData().getColumnByName(cellDto.getKey());
			Cell cellModel = rowModel.get(cellDto.getKey());

			// A column with a graphic component gives the cell a CellCmp copied from the column
			// settings, so the component branch below applies to it.
			if (column.getGraphComp() != null && cellModel.getCellCmp() == null) {
				CellCmp c = new CellCmp();
				c.setCmp(column.getGraphComp());
				c.setExt(column.getExtension());
				c.setTfk(column.getTfk());
				c.setPfk(column.getPfk());
				c.setSfk(column.getSfk());
				cellModel.setCellCmp(c);
			}
			TelbetixObject objModel;

			// Cells with a graphic component are wrapped in TelbetixObjectGra, so the description
			// can be decoded for the component.
			if (cellModel.getCellCmp() != null && cellModel.getCellCmp().getCmp() != null) {
				objModel = new TelbetixObjectGra(cellModel.getTelbetixObject(), column, rowModel);
				((TelbetixObjectGra) objModel).setGraphComp(cellModel.getCellCmp().getCmp());
				objModel.setCodice(value);

				// Decoding happens only when InputFieldUtils requires it, the values are not
				// loaded as a combo, and the code is not empty.
				if (InputFieldUtils.hasToBeDecoded((TelbetixObjectGra) objModel)
						&& !((TelbetixObjectGra) objModel).isLoadComboValues() && !objModel.getCodice().isEmpty()) {
					// A JL object is decoded as a list via getMultipleDec; a single object gets
					// its text from getDec, falling back to the code itself when that is null or
					// empty.
					if (objModel.isJLTelbetixObject()) {
						funUtilityDAO.getMultipleDec(((TelbetixObjectGra) objModel).getTelbetixObjectList());
					} else {
						objModel.setTesto(funUtilityDAO.getDec(objModel));
						if (objModel.getTesto() == null || objModel.getTesto().isEmpty())
							objModel.setTesto(objModel.getCodice());
					}
				}
			} else {
				objModel = cellModel.getTelbetixObject();
				objModel.setCodice(value);
			}
			// The model cell is updated before conversion because convertCell reads the cell from
			// rowModel.
			cellModel.setTelbetixObject(objModel);
			KetchupCellDTO kupCell = convertCell(comp, column, rowModel);
			// A null displayed value is replaced by the raw value, so the client always has
			// something to show.
			if (kupCell.getDisplayedValue() == null) {
				kupCell.setDisplayedValue(kupCell.getValue());
			}
			cellDto.setValue(kupCell);
		}
	}

	/**
	 * Converts one model cell to its DTO with options built fresh from the servlet context path,
	 * the WebUP config, the session flags, the combo cache and the NO_RESULTS translation. The
	 * positional flags passed to the converter are fixed here apart from comp.isHugeTable().
	 */
	private KetchupCellDTO convertCell(Matrix comp, Column column, Row rowModel) {
		KetchupOptions options = new KetchupOptions();
		options.setContextRoot(servletContext.getContextPath());
		options.setRightClickEnabled(rightClickEnabled);
		options.setLocale(comp.getWebup().getLocale());
		options.setMainComponentId(comp.getKey());
		options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
		options.setWebUPConfigSwipeEnabled(config.isSwipeEnabled());
		options.setSessionManagerIsMobile(sessionManager.isMobile());
		options.setAddExtraColumnsEnabled(sessionManager.isAddExtraColumnsEnabled());
		options.setComboCache(comboCache);
		options.getTranslations().put(TranslationItem.NO_RESULTS.name(),
				languageManager.getTranslationForItem(TranslationItem.NO_RESULTS));
		options.setVariableContext(comp);
		options.setTooltipIsEnabled(config.isTooltipIsEnabled());
		options.setMainComponent(comp);
		return cellConverter.convert(comp, column, rowModel, null, null, options, new KupCellObjectStyler(), null,
				false, comp.isHugeTable(), false, true, null, null);
	}

	/**
	 * Writes the event's value as the code of the model cell identified by the event's column and
	 * row. It returns without change on a blank column name, an unknown column, a blank row id, or
	 * a row id with no matching row.
	 */
	private void updateMatrixCellValue(KupCardUpdateCellEvent event, Matrix comp) {
		String columnName = event.getColumnName();
		if (StringUtils.isBlank(columnName))
			return;
		Column column = comp.getData().getColumnByName(columnName);
		if (column == null)
			return;
		String rowId = event.getRowId();
		if (StringUtils.isBlank(rowId))
			return;
		String value = event.getCellValue();
		Row row = getRow(comp.getData(), rowId);
		if (row != null) {
			row.get(column.getCode()).getTelbetixObject().setCodice(value);
		}
	}

	/**
	 * Saves the edited row for a data-table event and reports whether it succeeded. The key object
	 * starts from the key column's own object and takes the row's key cell code when the row
	 * exists. The attribute is the edited column's fill-editable attribute, and a blank one makes
	 * executeDataTableCellUpdate return false without writing a response.
	 */
	private boolean dataTableCellUpdateFromDataTable(KupCardUpdateCellEvent event, Matrix comp,
			KetchupRowDTO rowKetchup) throws IOException {
		Column keyColumn = comp.getEditableColumnKey();
		if (keyColumn == null) {
			return false;
		}
		TelbetixObject keyColumnObject = keyColumn.getColumnObject();
		if (keyColumnObject == null) {
			return false;
		}
		String rowId = event.getRowId();
		if (StringUtils.isBlank(rowId))
			return false;
		String objCode = keyColumnObject.getCodice();
		Row row = getRow(comp.getData(), rowId);
		if (row != null) {
			objCode = row.get(keyColumn.getCode()).getTelbetixObject().getCodice();
		}
		String value = event.getCellValue();
		String attribute = "";
		String columnName = event.getColumnName();
		if (!StringUtils.isBlank(columnName)) {
			Column column = comp.getData().getColumnByName(columnName);
			attribute = column.getFillEditableAttribute();
		}
		// The key object combines the column's type and parameter with the code resolved above.
		TelbetixObject keyObject = new TelbetixObject(keyColumnObject.getTipo(), keyColumnObject.getParametro(), objCode);
		return executeDataTableCellUpdate(keyObject, attribute, value, comp, rowKetchup);
	}

	private boolean dataTableCellUpdateFromCard(KupCardUpdateCellEvent event, Matrix comp, KetchupRowDTO row)
			throws IOException {
		String value = event.getCellValue();
		String objType = event.getObjType();
		String objParam = event.getObjParam();
		String objCode = event.getObjCode();
		// For a card event the attribute prefers the OAV column object's code and falls back to
		// the fill-editable attribute.
		String attribute = getAttributeOavCode(event, comp);
		TelbetixObject keyColumnObject = new TelbetixObject(objType, objParam, objCode);
		return executeDataTableCellUpdate(keyColumnObject, attribute, value, comp, row);
	}

	/**
	 * Returns null for a blank name or an unknown column, and also when there is no OAV object and
	 * the fill attribute is empty. A null attribute makes the save return false.
	 */
	private String getAttributeOavCode(KupCardUpdateCellEvent event, Matrix comp) {
		String columnName = event.getColumnName();
		if (StringUtils.isBlank(columnName))
			return null;
		Column column = comp.getData().getColumnByName(columnName);
		if (column == null)
			return null;
		String attribute = null;
		if (column.getOavColumnObject() != null)
			attribute = column.getOavColumnObject().getCodice();
		if ((attribute == null) && (!column.getFillEditableAttribute().isEmpty())) {
			attribute = column.getFillEditableAttribute();
		}
		return attribute;
	}

	/**
	 * Needs a non-null key object and a non-blank attribute; otherwise it returns false and writes
	 * nothing. When both are present it saves the whole row as an update through the LOA40 path,
	 * writes {row, firstErrColumn} as JSON, and returns true only when no error column came back.
	 */
	private boolean executeDataTableCellUpdate(TelbetixObject keyColumnObject, String columnName, String newValue,
			Matrix comp, KetchupRowDTO row) throws IOException {
		if (keyColumnObject == null || StringUtils.isBlank(columnName))
			return false;
		Column keyColumn = comp.getEditableColumnKey();
		boolean allOk = false;
		Map<String, Object> mapJson = new HashMap<>();
		String colNameError;
		colNameError = saveRow(comp, row, keyColumn, false);
		if (colNameError.isEmpty())
			allOk = true;
		mapJson.put("row", row);
		mapJson.put("firstErrColumn", colNameError);
		Jsonb jsonb = JsonbBuilder.create();
		String json = jsonb.toJson(mapJson);
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.getExternalContext().setResponseContentType("application/json");
		facesContext.getResponseWriter().write(json);
		facesContext.responseComplete();
		return allOk;
	}

	public void addCodeDecodeExtraColumn() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String column = parameters.get("column");
		if (key == null || column == null) {
			// keep here the breakpoint for debug
			return;
		}
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (comp != null) {
			KetchupUtils.addKupEventLog(comp, parameters);
		}
		extraColumnsController.addCodeDecodeExtraColumn(comp, column);
	}

	/**
	 * This method is to be called by row comman, as a dispatcher depending on the
	 * type of action.
	 */
	public void onRowAction() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String rowId = parameters.get("rowId");
		String index = parameters.get("index");
		String type = parameters.get("type");
		if (key == null || rowId == null || index == null || type == null) {
			// keep here the breakpoint for debug
			return;
		}
		if (rowId.startsWith("insert_"))
			return;
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (comp == null)
			return;

		// For "command" the index is passed on as the popup index of the clicked button. Any type
		// other than the three listed does nothing.
		if (type.equals("row-action")) {
			onDefaultRowAction(key, rowId, index, parameters);
		} else if (type.equals("command")) {
			String colummName = parameters.get("columnName");
			onKetchupBtnClicked(key, rowId, colummName, index, parameters);
		} else if (type.equals("cod_ver")) {
			String colummName = parameters.get("columnName");
			onKupMatButtonCellClick(key, colummName, rowId, parameters);
		}
	}

	/**
	 * Handles the default row action; the action is identified by its index in
	 * the default row object menu.
	 */
	public void onDefaultRowAction() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String rowId = parameters.get("rowId");
		String index = parameters.get("index");
		onDefaultRowAction(key, rowId, index, parameters);

	}

	/**
	 * The index must parse as an int and is the child position in the default row object menu.
	 * Nothing runs when the matrix has no default menu, but the selected row is still persisted.
	 */
	private void onDefaultRowAction(String key, String rowId, String index, Map<String, String> parameters) {
		if (key == null || rowId == null || index == null) {
			// keep here the breakpoint for debug
			return;
		}
		if (rowId.startsWith("insert_"))
			return;
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (comp == null)
			return;
		KetchupUtils.addKupEventLog(comp, parameters);
		// set the data that been persisted until now
		KupMatrixPersister.persistSelectedRow(comp, matrixDAO, rowId);
		if (comp.getDefaultRowObjectMenu() != null) {
			int indexAsInt = Integer.parseInt(index);
			TelbetixTreeNode n = (TelbetixTreeNode) comp.getDefaultRowObjectMenu().getChildAt(indexAsInt);
			matrixController.rowActions(comp, n, getRow(comp.getData(), rowId));
		}
	}

	/**
	 * Handles a variable row action; the action is identified by its index among
	 * the row objects of the row on server side.
	 */
	public void onVariableRowAction() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String rowId = parameters.get("rowId");
		String index = parameters.get("index");
		if (key == null || rowId == null || index == null) {
			// keep here the breakpoint for debug
			return;
		}
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (comp == null)
			return;
		KetchupUtils.addKupEventLog(comp, parameters);
		KupMatrixPersister.persistSelectedRow(comp, matrixDAO, rowId);
		Row row = getRow(comp.getData(), rowId);
		List<TelbetixTreeNode> actions = row.getAllRowObjects();
		int indexAsInt = Integer.parseInt(index);
		matrixController.rowActions(comp, actions.get(indexAsInt), row);
	}

	/**
	 * Returns the actions of one row as a JSON array. Null or "insert_" row ids get "{}". The
	 * matrix comes from the component's "value" attribute, not from a key lookup.
	 */
	public void onRowActionExpand(KupRowActionExpandEvent event) throws IOException {
		String rowId = event.getRowId();
		if (rowId == null || rowId.startsWith("insert_")) {
			FacesContext facesContext = FacesContext.getCurrentInstance();
			facesContext.getResponseWriter().write("{}");
			facesContext.responseComplete();
			return;
		}
		Matrix m = (Matrix) event.getComponent().getAttributes().get("value");
		KetchupUtils.addKupEventLog(m, event.getEventParametersMap());
		Row row = getRow(m.getData(), rowId);
		// The row object menu is prepared before the row objects are read, so the list converted
		// below is the one built for this row.
		matrixController.prepareRowObjectMenu(m, row);
		KetchupOptions options = new KetchupOptions();
		options.setContextRoot(FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath());
		List<KetchupActionDTO> actions = row
				.getAllRowObjects()
				.stream()
				.map(child -> actionConverter.convert(child, options))
				.collect(Collectors.toList());
		Jsonb jsonb = JsonbBuilder.create();
		String json = jsonb.toJson(actions);
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.getResponseWriter().write(json);
		facesContext.responseComplete();

	}

	public void onLoadMore(KupLoadMoreEvent event) throws IOException {
		Matrix m = (Matrix) event.getComponent().getAttributes().get("value");
		KetchupUtils.addKupEventLog(m, event.getEventParametersMap());
		// The next page is loaded first, and the JSON written afterwards is the whole matrix as
		// serialized by MatrixToJson.
		matrixController.handleNextPage(m);
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.getResponseWriter().write(matToJson.getJson(m));
		facesContext.responseComplete();
	}

	/**
	 * Builds the CSS classes for the matrix. A fixed layout with crossSelection "yes" (any case)
	 * gives "kup-layout-fixed kup-cross-selection". An empty crossSelection turns cross selection
	 * on only when the application is a snapshot version; the leading space is trimmed at the end.
	 */
	public String getStyleClass(Matrix matrix) throws IOException {
		String classObj = "";

		if (matrix.isFixedLayout())
			classObj += " kup-layout-fixed";

		if ("Yes".equalsIgnoreCase(matrix.getCrossSelection()) ||
				(StringUtils.isEmpty(matrix.getCrossSelection()) &&
						matrixController.getSessionManager().getWebUPApplication().isSnapshotVersion()))
			classObj += " kup-cross-selection";

		return classObj.trim();
	}

	/**
	 * This method is to be called upon popup cell click
	 */
	public void onKetchupBtnClicked() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String rowId = parameters.get("rowId");
		String columnName = parameters.get("columnName");
		String buttonSubIndex = parameters.get("buttonSubIndex");
		onKetchupBtnClicked(key, rowId, columnName, buttonSubIndex, parameters);
	}

	/**
	 * A popup index of 0 or more picks a node among all UI popup nodes of the matrix's styles
	 * container and runs its exec, with the popup variables of this row, object and column. A
	 * negative index applies only to codver cells and requests the object popup when the matching
	 * UIPopup node's leaf is "Din". The index must parse as an int.
	 */
	private void onKetchupBtnClicked(String key, String rowId, String columnName, String popupIndex,
			Map<String, String> parameters) {

		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (comp == null)
			return;
		KetchupUtils.addKupEventLog(comp, parameters);
		// set the data that been persisted until now
		KupMatrixPersister.persistSelectedRow(comp, matrixDAO, rowId);

		Row row = getRow(comp.getData(), rowId);
		Cell cell = row.get(columnName);
		if (cell == null || cell.getTelbetixObject() == null)
			return;
		int _popupIndex = Integer.parseInt(popupIndex);
		if (_popupIndex >= 0) {
			List<TelbetixTreeNode> nodes = UiPopupUtil.getAllUiPopupNodes(comp.getStylesContainer(), comp);
			TelbetixTreeNode treeNode = nodes.get(_popupIndex);
			if (treeNode.getUserObject() != null && treeNode.getUserObject().getExec() != null) {
				Dynamism d = new Dynamism(comp).exec(treeNode.getUserObject().getExec());
				addDynamismUiPopupVariables(d, row, cell.getTelbetixObject(), columnName);
				getDynamismManager().execute(d);
			}
		} else if (cell.getTelbetixObject().isCodVer()) {
			// The popup defined on the matrix wins; otherwise the styles container is cast to
			// Scheda and its popup is used.
			UIPopup uiPopup = comp.getUIPopup();
			if (uiPopup == null) {
				uiPopup = ((Scheda) comp.getStylesContainer()).getUIPopup();
			}
			if (isFirePopupRequest(uiPopup, cell.getTelbetixObject())) {
				popupRequested(comp, cell.getTelbetixObject(), row, PopupRequest.ActionType.SHOW_OBJECT_POPUP);
			}
		}
	}

	/**
	 * Each variable group is added only when its source is present; object variables get the
	 * "POPUP." prefix and the column goes under "POPUP.Column".
	 */
	private void addDynamismUiPopupVariables(Dynamism d, Row row, TelbetixObject obj, String columnName) {
		if (row != null) {
			d.implicitPopupVariables(row);
		}
		if (obj != null) {
			d.implicitVariables("POPUP.", obj);
		}
		if (columnName != null) {
			d.getImplicitVariables().put("POPUP.Column", columnName);
		}
	}

	private TelbetixTreeNode getUiPopupTreeNode(UIPopup uiPopup, TelbetixObject obj) {
		try {

			// Returns the first direct child whose user object equals obj. When nothing matches,
			// Optional.get throws; that exception, or one from a null popup, is caught and gives
			// null.
			return uiPopup
					.getTelbetixTreeNode()
					.getChildren()
					.stream()
					.filter(treeNode -> treeNode != null &&
							treeNode.getUserObject() != null &&
							treeNode.getUserObject().equals(obj))
					.findFirst()
					.get();
		} catch (Exception e) {
			return null;
		}
	}

	private boolean isFirePopupRequest(UIPopup uiPopup, TelbetixObject obj) {
		TelbetixTreeNode treeNode = getUiPopupTreeNode(uiPopup, obj);
		// Only a node whose leaf is "Din", in any case, fires the popup request.
		return treeNode != null &&
				treeNode.getUserObject() != null &&
				treeNode.getUserObject().getLeaf() != null &&
				treeNode.getUserObject().getLeaf().equalsIgnoreCase("Din");
	}

	/**
	 * Serves the list requests of autocomplete and combobox cells. The response is "{}" when the
	 * matrix is unknown, and nothing is written when the key is null. For rows still being
	 * inserted, the JSON also gets a "cell" entry holding a DTO built from a temporary row, so the
	 * client can render a cell that the model does not hold yet.
	 */
	public void onMatrixCellInput(KupMatCellInputEvent event) throws IOException {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		String response = "{}";
		KetchupUtils.addKupEventLog((TelbetixUIComponent) event.getComponent().getAttributes().get("value"), event.getEventParametersMap());
		String key = event.getKey();
		String rowId = event.getRowId();
		String columnName = event.getColumnName();
		String value = event.getValue();
		String type = event.getType();
		Boolean filter = event.getFilter();
		if (null == key)
			return;
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		KetchupCellDTO kupCell = null;
		if (comp != null) {
			Cell cell = getMatrixCell(comp, rowId, columnName, value);
			// The row id is passed through KetchupUtils.rebase with 0 and 1 on its way to
			// inputCellValue.
			response = inputCellValue(comp, KetchupUtils.rebase(rowId, 0, 1), columnName, value, type, filter, cell);
			if (rowId.contains("insert_")) {
				CellCmp cellCmp = cell.getCellCmp();
				// A zero chars size is filled from the column's length, so the new cell gets the
				// same input width as the column.
				if (cellCmp.getCharsSize() == 0) {
					Column col = comp.getData().getColumnByName(columnName);
					setCharsSize(cellCmp, col.getLun());
				}
				cell.setEditable(true);
				// The temporary row holds one empty object per column with only the edited cell
				// replaced, which is all convertCell needs.
				Map<String, TelbetixObject> newMap = new HashMap<>();
				for (Column column : comp.getData().getColumns()) {
					TelbetixObject obj = new TelbetixObject(getObjectFromCol(column));
					newMap.put(column.getCode(), obj);
				}
				Row row = new Row(newMap);
				row.replace(columnName, cell);
				kupCell = convertCell(comp, comp.getData().getColumnByName(columnName), row);
			}
			if (rowId.contains("insert_")) {
				Jsonb jsonb = JsonbBuilder.create();
				Map<String, Object> mapJson = new HashMap<>();
				// An empty list response becomes {"data": null}; otherwise the list JSON is parsed
				// back into a map so that "cell" can be added next to "data".
				if (!response.isEmpty()) {
					mapJson = jsonb.fromJson(response, Map.class);
				} else {
					mapJson.put("data", null);
				}
				mapJson.put("cell", kupCell);
				response = jsonb.toJson(mapJson);
			}
		}
		facesContext.getExternalContext().setResponseContentType("application/json");
		facesContext.getResponseWriter().write(response);
		facesContext.responseComplete();
	}

	/**
	 * Takes the part before the first semicolon and sets it only when numeric: "10;3" gives 10,
	 * "8" gives 8, and "abc" or blank leaves the size unchanged.
	 */
	private static void setCharsSize(CellCmp cellCmp, String size) {
		if (StringUtils.isNotBlank(size)) {
			if (size.contains(";")) {
				size = size.substring(0, size.indexOf(";"));
			}
			if (StringUtils.isNumeric(size))
				cellCmp.setCharsSize(Integer.parseInt(size));
		}
	}

	/**
	 * Returns the JSON list for an input cell, or "" when no list applies. A cell without a
	 * CellCmp gets one sized from the column's length first.
	 */
	private String inputCellValue(Matrix matrix, String rowId, String columnName, String value, String type, boolean filter, Cell cell) {
		if (matrix == null)
			return "";
		if (cell == null)
			return "";
		if (null == cell.getCellCmp() && null != cell.getTelbetixObject()) {
			CellCmp cellCmp = new CellCmp();
			setCharsSize(cellCmp, matrix.getData().getColumnByName(columnName).getLun());
			cell.setCellCmp(cellCmp);
		}

		switch (type) {
			case "multi-autocomplete":
			case "autocomplete":
				// The minimum number of typed characters is read from the extension attribute
				// named after the component's XML attribute plus "Mql".
				String extValue = ExtensionsManager.getExtAttributeByName(
						cell.getCellCmp().getExt(),
						cell.getCellCmp().getGraphCompXmlAttribute() + "Mql");
				// It defaults to 3 and is forced to 0 for matrices that are editable through a
				// service, so those query on every keystroke. With 3, typing "ab" returns "" and
				// "abc" runs the query.
				if (StringUtils.isBlank(extValue))
					extValue = "3";
				if (matrix.isEditableData() && !matrix.getEditableService().isEmpty())
					extValue = "0";
				// AUTOCOMPLETE-FUN
				if (Objects.toString(cell.getCellCmp().getTfk(), "").equals("FUN") &&
						Objects.toString(cell.getCellCmp().getSfk(), "").equals("1")) {
					// A FUN autocomplete applies when tfk is "FUN" and sfk is "1"; the FUN
					// template comes from pfk.
					String funStr = cell.getCellCmp().getPfk();
					// quoteReplacement makes any "$" or "\" in the typed value literal text
					// instead of group references.
					funStr = funStr.replaceAll("\\[K1\\]", Matcher.quoteReplacement(value));
					funStr = matrix.buildAsString(funBuilder, matrix.evaluateExpression(funStr));
					// The fragment from getAutocompleteListJson is "\"data\": [...] ", so braces
					// are added here to make a JSON object.
					if (StringUtils.isNotBlank(extValue) && StringUtils.isNumeric(extValue) && value.length() >= Integer.parseInt(extValue)) {
						return "{" + getAutocompleteListJson(funStr, value) + "}";
					}
					return "";
				} else if (Objects.toString(cell.getCellCmp().getTfk(), "").isEmpty()) {
					if (StringUtils.isNotBlank(extValue) && StringUtils.isNumeric(extValue) && value.length() >= Integer.parseInt(extValue)) {
						return getComboListJson(cell, value, matrix, filter);
					}
					return "";
				}
				break;
			// Comboboxes with an empty tfk always return the full list, whatever the length of the
			// value; other tfk values fall through to "".
			case "multi-combobox":
			case "combobox":
				// COMBO-FUN
				if (Objects.toString(cell.getCellCmp().getTfk(), "").isEmpty()) {
					return getComboListJson(cell, value, matrix, filter);
				}
				break;
		}
		return "";
	}

	private Cell getMatrixCell(Matrix matrix, String rowId, String columnName, String value) {
		// For an inserted row the cell is synthesized from the column: its object type, the typed
		// value as code, the service's separators, a CellCmp copied from the column, and the
		// editability resolved for that column.
		if (rowId.contains("insert_")) {
			Column column = matrix.getData().getColumnByName(columnName);
			TelbetixObject obj = new TelbetixObject(getObjectFromCol(column));
			obj.setCodice(value);
			setSymbolTelbetixObject(obj, matrix);
			Cell newCell = new Cell(obj);
			CellCmp c = new CellCmp();
			c.setCmp(column.getGraphComp());
			c.setExt(column.getExtension());
			c.setTfk(column.getTfk());
			c.setPfk(column.getPfk());
			c.setSfk(column.getSfk());
			newCell.setCellCmp(c);
			newCell.setEditable(MatrixEditableUtils.resolveCellEditability(matrix, column));
			return newCell;
		} else {
			if (matrix != null) {
				// Existing rows are matched with the same rebased ID comparison as getRow; an
				// unknown row returns null, and inputCellValue turns that into "".
				Row row = matrix.getData().getRows().stream().filter(r -> KetchupUtils.rebaseCell(r.get("ID"), 1, 0).equals(rowId)).findFirst().orElse(null);
				if (row != null) {
					return row.get(columnName);
				}
			}
			return null;
		}
	}

	/**
	 * Executes the FUN through the gateway, without the flag passed by the other gateway calls in
	 * this class, and renders its rows as list items. The untrimmed filter is used to mark the
	 * selected item.
	 */
	private String getAutocompleteListJson(String funStr, String filter) {
		TelbetixTable table = null;
		String currentFilter;

		if (filter != null)
			currentFilter = filter.trim();
		else
			currentFilter = "";

		if (currentFilter != null) {
			FUN fun = new FUNParser().parse(funStr);
			table = telbetixServiceGateway.get(TelbetixTable.class, fun);
		}

		return getFakeJsonForObjectsList(table, filter);
	}

	private String getFakeJsonForObjectsList(TelbetixTable table, String filter) {
		// Builds only a fragment of the form "\"data\": [...] " with a trailing space; the callers
		// supply the surrounding braces. A null table yields an empty array.
		String s = "\"data\": ";
		ArrayList<KetchupListDTO.KetchupComponentListElementDTO> data = new ArrayList<>();
		Jsonb jsonb = JsonbBuilder.create();

		if (table != null) {
			String idColName = "cod";
			String valueColName = "desc";

			// When the first row lacks either "cod" or "desc", the first two columns are used
			// instead as id and text.
			if (table.getRows().size() > 0) {
				Row firstRow = table.getRows().get(0);
				if (!firstRow.containsKey(idColName) || !firstRow.containsKey(valueColName)) {
					idColName = table.getColumn(0).getCode();
					valueColName = table.getColumn(1).getCode();
				}
			}

			for (Row row : table.getRows()) {
				String id = row.get(idColName).getTelbetixObject().getCodice();
				String value = row.get(valueColName).getTelbetixObject().getTesto();

				// Rows with a blank id or blank text are left out of the list.
				if (org.apache.commons.lang.StringUtils.isBlank(value) ||
						org.apache.commons.lang.StringUtils.isBlank(id))
					continue;

				KetchupListDTO.KetchupComponentListElementDTO item = new KetchupListDTO.KetchupComponentListElementDTO();
				item.setId(id);
				item.setValue(value);
				// The item is marked selected only when its text equals the filter exactly, case
				// included.
				if (value.equals(filter))
					item.setSelected(true);
				data.add(item);
			}
		}

		s += jsonb.toJson(data);
		s += " ";
		return s;
	}

	/**
	 * Called when the value of a matrix cell is updated.
	 */
	public void onKetchupMatCellUpdated() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String value = parameters.get("value");
		String columnCode = parameters.get("columnCode");
		String rowId = parameters.get("rowId");
		Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
		if (comp != null) {
			// Sets the new code on the model cell and then runs each "changeVal" dynamism with
			// that cell's object variables, the "Column" code and the row's variables.
			Row row = getRow(comp.getData(), rowId);
			row.get(columnCode).getTelbetixObject().setCodice(value);
			List<Dynamism> dyns = comp.getDynamisms("changeVal");
			dyns.stream().forEach(d -> {
				// Implicit variables are cleared first so that values left from an earlier change
				// do not leak into this run.
				d.getImplicitVariables().clear();
				d.implicitVariables(row.get(columnCode).getTelbetixObject());
				d.getImplicitVariables().put("Column", columnCode);
				MatExuUtil.addRowVariablesToDynamism(row, d, comp.getData());
				getDynamismManager().execute(d);
			});
		}
	}

	/**
	 * Fills the combo FUN template. [K1] gets the typed value only when filter is true and is
	 * blanked otherwise. [P1] and [T1] take the JL parameter and type for JL objects and the
	 * object's own parameter and type otherwise, with null written as "". The result is then
	 * evaluated against the matrix and wrapped in braces.
	 */
	private String getComboListJson(Cell cell, String value, Matrix matrix, boolean filter) {
		String funStr = FunHelper.COMBO_OBJ_LIST_LOA10.getFun();
		if (filter) {
			funStr = funStr.replaceAll("\\[K1\\]", Matcher.quoteReplacement(value));
		} else {
			funStr = funStr.replaceAll("\\[K1\\]", "");
		}
		if (cell.getTelbetixObject().isJLTelbetixObject()) {
			funStr = funStr.replaceAll("\\[P1\\]", Matcher.quoteReplacement(Objects.toString(cell.getTelbetixObject().getTelbetixObjectJLParametro(), "")));
			funStr = funStr.replaceAll("\\[T1\\]", Matcher.quoteReplacement(Objects.toString(cell.getTelbetixObject().getTelbetixObjectJLTipo(), "")));
		} else {
			funStr = funStr.replaceAll("\\[P1\\]", Matcher.quoteReplacement(Objects.toString(cell.getTelbetixObject().getParametro(), "")));
			funStr = funStr.replaceAll("\\[T1\\]", Matcher.quoteReplacement(Objects.toString(cell.getTelbetixObject().getTipo(), "")));
		}
		funStr = matrix.buildAsString(funBuilder, matrix.evaluateExpression(funStr));
		return "{" + getAutocompleteListJson(funStr, value) + "}";
	}

	/**
	 * Saves one row through the LOA40 record-save FUN: mode "01" inserts and "02" updates. Returns
	 * the code of the first column in error, or "". Before calling, it rebuilds every cell's
	 * object from its column's canonical form, clears all cell infos, and collects
	 * "ATTRIBUTE(value) " pairs for each non-key cell with a fill-editable attribute.
	 */
	private String saveRow(Matrix comp, KetchupRowDTO row, Column keyColumn, boolean insert) {
		String fieldParams = "";
		KetchupCellDTO cellK01 = row.getCells().get(keyColumn.getCode());

		Map<String, KetchupCellDTO> editableCellsMap = new HashMap<>();
		for (Map.Entry<String, KetchupCellDTO> cell : row.getCells().entrySet()) {
			String value = cell.getValue().getValue();
			Column column = comp.getData().getColumnByName(cell.getKey());
			// A non-object column takes the cell object's K in place of the displayed value, so
			// the code is what gets saved.
			if (cell.getValue().getObj() != null && cell.getValue().getObj().getK() != null && !column.doesItSeemAnObject()) {
				value = cell.getValue().getObj().getK();
			}
			// Cells are indexed by fill attribute so that error rows, which name an attribute, can
			// be routed back to their cell.
			if (!column.getFillEditableAttribute().isEmpty())
				editableCellsMap.put(column.getFillEditableAttribute(), cell.getValue());
			cell.getValue().setInfo(null);
			String objStr = column.getCanonicalForm();
			TelbetixObject obj = new TelbetixObject(objStr);
			obj.setCodice(value);
			KetchupObjectDTO kObj = new KetchupObjectDTO(obj);
			cell.getValue().setObj(kObj);
			// The key cell does not enter fieldParams, because the key is passed as separate FUN
			// arguments.
			if (cell.getValue().equals(cellK01))
				continue;
			String attribute = column.getFillEditableAttribute();
			if (attribute.isEmpty())
				continue;
			// Two cells with attributes A1 and B2 and values " x " and "7" give "A1(x) B2(7) ".
			fieldParams += attribute.trim() + "(" + value.trim() + ") ";
		}
		KetchupCellInfoDTO cellInfo = new KetchupCellInfoDTO();
		String colNameError = "";
		String mode;
		if (insert)
			mode = "01";
		else
			mode = "02";
		// The key cell's T and P now come from the object rebuilt from the column's canonical form
		// in the loop above.
		String fun = funBuilder.buildAsString(FunHelper.LOA40_RECORD_SAVE,
				cellK01.getObj().getT(), cellK01.getObj().getP(), cellK01.getObj().getK(), mode, fieldParams);

		TelbetixTable table = telbetixServiceGateway.get(TelbetixTable.class, new FUNParser().parse(fun), true);
		cellK01.setInfo(null);
		// A two-column reply is a message table; its JATMSG text goes on the key cell, and the
		// returned column stays empty.
		if (table.getColumns().size() == 2) {
			cellInfo.setColor("var(--kup-danger-color)");
			cellInfo.setIcon("cancel");
			String message = table.getRows().get(0).get("JATMSG").getTelbetixObject().getCodice();
			cellInfo.setMessage(message);
			cellK01.setInfo(cellInfo);
		} else {
			String returnCode = table.getRows().get(0).get("RetCod").getTelbetixObject().getCodice();
			String returnDescription = table.getRows().get(0).get("RetDes").getTelbetixObject().getCodice();
			switch (returnCode) {
				case "*SUCCESS":
					String newCode = table.getRows().get(0).get("RetOgg").getTelbetixObject().getCodice();
					cellInfo.setColor("var(--kup-success-color)");
					cellInfo.setIcon("check_circle");

					// On insert, an empty key takes the new code from RetOgg, a model Row is added
					// to the matrix data from the DTO objects, and the DTO takes that row's
					// rebased id, so later requests address the real row.
					if (insert) {
						if (cellK01.getValue() == null || cellK01.getValue().isEmpty()) {
							cellK01.getObj().setK(newCode);
							cellK01.setValue(newCode);
						}
						Map<String, TelbetixObject> newMap = new HashMap<>();
						for (Map.Entry<String, KetchupCellDTO> cell : row.getCells().entrySet()) {
							if (cell.getValue().getObj() != null) {
								TelbetixObject obj = new TelbetixObject(cell.getValue().getObj().getT(), cell.getValue().getObj().getP(),
										cell.getValue().getObj().getK());
								newMap.put(cell.getKey(), obj);
							}
						}
						if (!newMap.isEmpty()) {
							Row newRow = new Row(newMap);
							comp.getData().addRow(newRow);
							String cRowId = KetchupUtils.rebaseCell(newRow.get("ID"), 1, 0);
							if (cRowId != null && !cRowId.isEmpty())
								row.setId(cRowId);
						}
						// The key of a stored row is made read-only on the client.
						cellK01.setIsEditable(false);
						cellInfo.setMessage("Insert success");
					} else {

						cellInfo.setMessage("Update success");
					}
					cellK01.setInfo(cellInfo);
					break;
				case "*ERROR":
					// The first reply row is skipped; each later row's RetCod names a fill
					// attribute and its RetDes is the message for that cell.
					boolean first = true;
					boolean firstCol = true;
					for (Row r : table.getRows()) {
						if (first) {
							first = false;
							continue;
						}
						KetchupCellDTO cell = editableCellsMap.get(r.get("RetCod").getTelbetixObject().getCodice());
						if (cell == null) {
							cellInfo.setColor("var(--kup-danger-color)");
							cellInfo.setIcon("cancel");
							cellInfo.setMessage(returnDescription);
							cellK01.setInfo(cellInfo);
						} else {
							cellInfo.setColor("var(--kup-danger-color)");
							cellInfo.setIcon("cancel");
							cellInfo.setMessage(r.get("RetDes").getTelbetixObject().getCodice());
							cell.setInfo(cellInfo);
							// Only the first error that lands on a cell decides the returned
							// column.
							if (firstCol) {
								firstCol = false;
								colNameError = getColumnFromFill(comp, r.get("RetCod").getTelbetixObject().getCodice());
							}
						}
					}
					// When no error could be placed on a cell, the key column is reported and the
					// key cell gets the general description.
					if (colNameError.isEmpty()) {
						colNameError = keyColumn.getCode();
						cellInfo.setColor("var(--kup-danger-color)");
						cellInfo.setIcon("cancel");
						cellInfo.setMessage(returnDescription);
						cellK01.setInfo(cellInfo);
					}
					break;
			}
		}
		return colNameError;
	}

	/**
	 * Saves one row through the editable service with the manage-data FUN, action EXE, and INS or
	 * UPD chosen by the "insert_" prefix of the row id. On *OK completeRow applies the returned
	 * OutDat and, for inserts, the row is added to the model as in the other overload. On failure
	 * each semicolon-separated error is routed to its cell. The returned value is the Field
	 * attribute as sent by the backend, not the column code that the boolean overload returns.
	 */
	private String saveRow(Matrix comp, KetchupRowDTO row, Column keyColumn, String key) {
		String colNameError = "";
		KetchupCellDTO cellK01 = row.getCells().get(keyColumn.getCode());
		String fieldParams = prepareStringValues(comp, row, cellK01);
		String method;
		if (row.getId().contains("insert_")) {
			method = "INS";
		} else {
			method = "UPD";
		}
		String fun = funBuilder.buildAsString(FunHelper.EXB_MANAGE_DATA, key,
				row.getId(),
				"EXE", method, cellK01.getObj().getT(), cellK01.getObj().getP(), cellK01.getObj().getK(), fieldParams,
				comp.getEditableService());
		TelbetixTable table = telbetixServiceGateway.get(TelbetixTable.class, new FUNParser().parse(fun), true);
		MapToStringConverter converter = new MapToStringConverter();

		Map<String, String> errorMap = converter.convertBack(table.getRows().get(0).get("X$OU").getTelbetixObject().getCodice(),
				MapToStringConverter.Format.PARENTHESIS);
		String result = errorMap.get("Result");
		if (result == null) {
			result = "";
		}
		String outData = errorMap.get("OutDat");
		if (outData == null) {
			outData = "";
		}
		String newCode = errorMap.get("K1");
		if (newCode == null) {
			newCode = "";
		}
		String errorDetail = errorMap.get("MesErr");
		if (errorDetail == null) {
			errorDetail = errorMap.get("MesGen");
		}
		if (errorDetail == null) {
			errorDetail = "";
		}
		cellK01.setInfo(null);

		KetchupCellInfoDTO cellInfo = new KetchupCellInfoDTO();
		if (result.equals("*OK")) {
			completeRow(row, outData, comp);
			cellInfo.setColor("var(--kup-success-color)");
			cellInfo.setIcon("check_circle");

			if (row.getId().contains("insert_")) {
				if (cellK01.getValue() == null || cellK01.getValue().isEmpty()) {
					cellK01.getObj().setK(newCode);
					cellK01.setValue(newCode);
				}
				Map<String, TelbetixObject> newMap = new HashMap<>();
				for (Map.Entry<String, KetchupCellDTO> cell : row.getCells().entrySet()) {
					if (cell.getValue().getObj() != null) {
						String t = cell.getValue().getObj().getT();
						String p = cell.getValue().getObj().getP();
						String k = cell.getValue().getObj().getK();
						// Null type, parameter or code become "" before building the model object,
						// and the number separators of the data service are applied to it.
						if (t == null)
							t = "";
						if (p == null)
							p = "";
						if (k == null)
							k = "";
						TelbetixObject obj = new TelbetixObject(t, p, k);
						setSymbolTelbetixObject(obj, comp);
						newMap.put(cell.getKey(), obj);
					}
				}
				if (!newMap.isEmpty()) {
					Row newRow = new Row(newMap);
					comp.getData().addRow(newRow);
					String cRowId = KetchupUtils.rebaseCell(newRow.get("ID"), 1, 0);
					if (cRowId != null && !cRowId.isEmpty())
						row.setId(cRowId);
				}
				cellK01.setIsEditable(false);
				cellInfo.setMessage("Insert success");
			} else {

				cellInfo.setMessage("Update success");
			}
			cellK01.setInfo(cellInfo);
		} else {
			String[] errorRow = errorDetail.split(";");
			boolean firstCol = true;
			for (String r : errorRow) {
				errorMap = converter.convertBack(r, MapToStringConverter.Format.PARENTHESIS);
				// An error whose Field matches no column falls back to the key cell as "Field -
				// Text" and does not set the returned column.
				KetchupCellDTO cell = row.getCells().get(getColumnFromFill(comp, errorMap.get("Field")));
				if (cell == null) {
					cellInfo.setColor("var(--kup-danger-color)");
					cellInfo.setIcon("cancel");
					cellInfo.setMessage(errorMap.get("Field") + " - " + errorMap.get("Text"));
					cellK01.setInfo(cellInfo);
				} else {
					cellInfo.setColor("var(--kup-danger-color)");
					cellInfo.setIcon("cancel");
					cellInfo.setMessage(errorMap.get("Text"));
					cell.setInfo(cellInfo);
					if (firstCol) {
						firstCol = false;
						colNameError = errorMap.get("Field");
					}
				}
			}
		}
		return colNameError;
	}

	/**
	 * Builds the "ATTRIBUTE(value) " string for the service-based save and clears the info of the
	 * key cell and of every attribute cell. The value is normalized from a model object: one built
	 * from the DTO for inserted rows, the data row's own cell object otherwise. The key cell and
	 * cells without a fill attribute are left out.
	 */
	private String prepareStringValues(Matrix comp, KetchupRowDTO row, KetchupCellDTO cellK01) {
		String fieldParams = "";
		cellK01.setInfo(null);
		for (Map.Entry<String, KetchupCellDTO> cell : row.getCells().entrySet()) {
			Column column = comp.getData().getColumnByName(cell.getKey());
			TelbetixObject soModel;
			if (row.getId().startsWith("insert_")) {
				String t = cell.getValue().getObj().getT();
				String p = cell.getValue().getObj().getP();
				String k = cell.getValue().getObj().getK();
				if (t == null)
					t = "";
				if (p == null)
					p = "";
				if (k == null)
					k = "";
				soModel = new TelbetixObject(t, p, k);
				setSymbolTelbetixObject(soModel, comp);
			} else {
				// Existing rows need a numeric id that getDataRow can resolve.
				Row rowModel = comp.getData().getDataRow(Integer.parseInt(row.getId()));
				soModel = rowModel.get(cell.getKey()).getTelbetixObject();
			}
			String value = cell.getValue().getValue();
			if (soModel.isDate()) {
				try {
					// The client sends dates as dash-separated year-month-day; they are
					// reformatted with the object's own pattern, and an unparseable value becomes
					// "".
					Date date = ((SimpleDateFormat) ISO_FORMATTER.clone()).parse(value);
					SimpleDateFormat formatter = new SimpleDateFormat(TelbetixObject.retrieveSimpleDateFormat(soModel));
					value = formatter.format(date);
				} catch (ParseException e) {
					value = "";
				}
			} else if (soModel.isNumber()) {
				// Commas are removed before parsing, so "1,234.5" is read as 1234.5 and then
				// formatted by the object; text that is still not numeric throws
				// NumberFormatException.
				if (!value.isEmpty())
					value = soModel.bigDecimalToString(new BigDecimal(value.replace(",", "")));
			} else {
				// Other types send the object's K for non-object columns, as the LOA40 save does.
				if (cell.getValue().getObj() != null && cell.getValue().getObj().getK() != null && !column.doesItSeemAnObject()) {
					value = cell.getValue().getObj().getK();
				}
			}
			String attribute = column.getFillEditableAttribute();
			if (attribute.isEmpty())
				continue;
			if (cell.getValue().equals(cellK01))
				continue;
			cell.getValue().setInfo(null);
			fieldParams += attribute.trim() + "(" + value.trim() + ") ";
		}
		return fieldParams;
	}

	private String getObjectFromCol(Column column) {
		String obj = "";
		// Splits the column's object string after two characters: "ABCDE" becomes "AB;CDE" and
		// "AB" becomes "AB;;". A null or empty value gives "".
		if (column.getOgg() != null && !column.getOgg().isEmpty()) {
			if (column.getOgg().length() > 2) {
				obj = column.getOgg().substring(0, 2) + ";" + column.getOgg().substring(2);
			} else {
				obj = column.getOgg().substring(0, 2) + ";" + ";";
			}
			return obj;
		}
		return obj;
	}

	private void setSymbolTelbetixObject(TelbetixObject so, Matrix comp) {
		// The separators come from the data's service, so values built here are formatted like the
		// loaded data.
		so.setDecimalSeparator(comp.getData().getService().getDecimalSeparator());
		so.setGroupingSeparator(comp.getData().getService().getGroupingSeparator());
	}

	/**
	 * Returns the code of the first column whose fill-editable attribute equals fill, or "" when
	 * none does, including when fill is null.
	 */
	private String getColumnFromFill(Matrix comp, String fill) {
		for (Column col : comp.getData().getColumns()) {
			if (col.getFillEditableAttribute().equals(fill)) {
				return col.getCode();
			}
		}

		return "";
	}

}
