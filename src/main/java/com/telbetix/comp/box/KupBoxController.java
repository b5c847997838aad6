/*
 * Handles the browser requests that a box component sends. Each handler reads either the JSF
 * request parameter map or a component event, finds the target Box by its "key" through the
 * component manager, and records the event with KetchupUtils.addKupEventLog. It then either hands
 * the work to BoxController, KupBoxPersister or the multi-selection event, or writes JSON straight
 * into the response. Rows are matched against client IDs through getRow and the rebased "ID" cell.
 * Per-box state such as the selected rows and the unloaded flag lives on the Box, not on this
 * request-scoped bean.
 */
package com.telbetix.comp.box;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.box.dao.BoxDAOTelbetix;
import com.telbetix.ketchup.comp.box.BoxToJson;
import com.telbetix.ketchup.comp.box.KupBoxActionsLoadEvent;
import com.telbetix.ketchup.comp.box.KupLoadMoreEvent;
import com.telbetix.ketchup.dto.comp.mat.KetchupActionDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupAction2DTOConverter;
import com.telbetix.ketchup.utils.KetchupUtils;

import it.zenviro.comp.box.Box;
import it.zenviro.comp.popup.MultiSelectionEvent;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@RequestScoped
public class KupBoxController extends ComponentController implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Scans the rows in table order and returns the first one whose rebased "ID" cell equals
	 * rowId, or null when none matches. The click, auto-selection, actions-load and action-click
	 * handlers all resolve their row this way, so they share the same notion of a row ID.
	 */
	private static Row getRow(TelbetixTable data, String rowId) {
		return data.getRows().stream().filter(row -> KetchupUtils.rebaseCell(row.get("ID"), 1, 0).equals(rowId)).findFirst().orElse(null);
	}

	@Inject
	private BoxController boxController;

	@Inject
	private KetchupAction2DTOConverter actionConverter;

	@Inject
	private Event<MultiSelectionEvent<Box>> multiSelectEvent;

	@Inject
	private BoxDAOTelbetix boxDAO;

	@Inject
	private BoxToJson boxToJson;


	private static final Logger LOGGER = LoggerFactory.getLogger(KupBoxController.class);

	/**
	 * Returns without doing anything when "key" or "state" is missing or the key resolves to no
	 * Box. Otherwise it passes the raw state string to KupBoxPersister together with the box DAO.
	 */
	public void onKupBoxPersistState() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		if(key == null) return;
		String state = parameters.get("state");
		if(state == null) return;

		Box box = (Box) getComponentManager().getIdentifiableComponentByKey(key);
		if(box == null) return;

		KetchupUtils.addKupEventLog(box, parameters);

		KupBoxPersister.persist(state,box,boxDAO);
	}

	/**
	 * Reads the Box from the component's "value" attribute and advances it one page. It then
	 * writes the whole box as JSON into the response. Calling responseComplete afterwards ends the
	 * JSF lifecycle, so the JSON is the entire response body.
	 */
	public void onLoadMore(KupLoadMoreEvent event) throws IOException {
		Box b = (Box) event.getComponent().getAttributes().get("value");

		KetchupUtils.addKupEventLog(b, event.getEventParametersMap());

		boxController.handleNextPage(b);
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.getResponseWriter().write(boxToJson.getJson(b));
		facesContext.responseComplete();
	}

	/**
	 * Resolves the clicked row by rowID, and does nothing when the row is not found. A click on a
	 * column whose cell holds a button object is routed to iconClickFromRow and returns early, so
	 * that click never selects the row. Any other click, including one with no "column" parameter,
	 * selects the row.
	 */
	public void onBoxClicked() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String rowID = parameters.get("rowID");
		if(key == null || rowID == null) return;

		Box comp = (Box) getComponentManager().getIdentifiableComponentByKey(key);
		if(comp == null) {
			LOGGER.warn("!!!!! Component key=["+key+ "] not found in component manager - could not execute dynamism 'BoxClicked'");
			return;
		}

		KetchupUtils.addKupEventLog(comp, parameters);

		Row selectedRow = getRow(comp.getData(), rowID);
		if(selectedRow != null) {
			String column = parameters.get("column");
			if(column != null) {
				Cell cell = selectedRow.get(column);
				if (cell != null && cell.getTelbetixObject() != null && cell.getTelbetixObject().isButton()) {
					boxController.iconClickFromRow(comp, selectedRow, cell.getTelbetixObject());
					return;
				}
			}

			// usecase in cui si seleziona la riga
			boxController.onRowSelected(comp, selectedRow);
		}
	}

	/**
	 * Selection is skipped while the box is flagged kupUnloaded, and the flag is then cleared in
	 * every case, even when no row matched. Example: with the flag true, the first auto-selection
	 * only resets the flag, and the next one selects the row.
	 */
	public void onBoxAutoSelection() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String rowID = parameters.get("rowID");
		if(key == null || rowID == null) return;

		Box comp = (Box) getComponentManager().getIdentifiableComponentByKey(key);
		if(comp == null) {
			LOGGER.warn("!!!!! Component key=["+key+ "] not found in component manager - could not execute dynamism 'BoxAutoSelection'");
			return;
		}

		KetchupUtils.addKupEventLog(comp, parameters);

		Row selectedRow = getRow(comp.getData(), rowID);
		if (selectedRow != null && !comp.isKupUnloaded()) {
			boxController.onRowSelected(comp, selectedRow);
		}

		comp.setKupUnloaded(false);
	}

	/**
	 * "rowIDS" is a semicolon-separated list. For example, "3;7" selects the rows whose rebased ID
	 * is 3 or 7, kept in table order. Unknown IDs are ignored, and repeated IDs collapse in the
	 * set. The multi-selection event fires even when no row matched. An unknown key skips logging
	 * and does nothing.
	 */
	public void onBoxSelection() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String ids = parameters.get("rowIDS");
		if(key == null || ids == null) return;

		Box comp = (Box) getComponentManager().getIdentifiableComponentByKey(key);
		if (null != comp) {

			KetchupUtils.addKupEventLog(comp, parameters);

			Set<String> idsAsSet = new HashSet<>(Arrays.asList(ids.split(";")));

			List<Row> selectedRows = comp.getData().getRows().stream()
					.filter(row -> idsAsSet.contains(KetchupUtils.rebaseCell(row.get("ID"), 1, 0)))
					.collect(Collectors.toList());
			comp.setSelectedRows(selectedRows);

			multiSelectEvent.fire(new MultiSelectionEvent<Box>(comp));
		}
	}

	/**
	 * Returns null for a missing or blank style class. Otherwise it returns the concatenated
	 * declarations, which is an empty string when no class is recognized. Example: "foo
	 * -UP-BOX-Radius" yields "--kup-box_border-radius:10px;". When both classes are present, both
	 * declarations are appended in class order.
	 */
	public String getBoxStyle(Box b) {
		if (b.getStyleClass() == null || b.getStyleClass().trim().isEmpty()) return null;
		String[] classes = b.getStyleClass().split("\\s+");
		String style = "";
		for (String c : classes) {
			switch (c) {
			case "-UP-BOX-Radius":
				style += "--kup-box_border-radius:10px;";
				break;
			case "-UP-BOX-BigRadius":
				style += "--kup-box_border-radius:25px;";
				break;
			default:
				break;
			}
		}
		return style;
	}

	public void onRowActionsLoad(KupBoxActionsLoadEvent event) throws IOException {
		Box box = (Box) event.getComponent().getAttributes().get("value");
		KetchupUtils.addKupEventLog(box, event.getEventParametersMap());
		// prepareRowObjectMenu runs before getAllRowObjects is read below, so the converted
		// actions come from the row after that preparation. An unknown row ID produces an empty
		// JSON array.
		Row row = getRow(box.getData(), event.getRowId());
		if (row != null) {
			boxController.prepareRowObjectMenu(box, row);
		}


		KetchupOptions options = new KetchupOptions();
		// The converter receives the request context path through the options.
		options.setContextRoot(FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath());
		List<KetchupActionDTO> actions = row == null ? Collections.emptyList() : row.getAllRowObjects()
				.stream()
				.map(child -> actionConverter.convert(child, options))
				.collect(Collectors.toList());
		Jsonb jsonb = JsonbBuilder.create();
		String json = jsonb.toJson(actions);
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.getResponseWriter().write(json);
		facesContext.responseComplete();
	}

	/**
	 * "index" is a position in row.getAllRowObjects(), the same list that onRowActionsLoad
	 * converts and returns, so the client's action positions map onto it. A non-numeric index
	 * throws NumberFormatException, and an index out of range throws IndexOutOfBoundsException.
	 */
	public void onRowActionClicked() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String rowID = parameters.get("rowId");
		String index = parameters.get("index");
		if(key == null || rowID == null || index == null) return;

		Box comp = (Box) getComponentManager().getIdentifiableComponentByKey(key);
		if(comp == null) {
			LOGGER.warn("!!!!! Component key=["+key+ "] not found in component manager - could not execute dynamism 'RowActionClicked'");
			return;
		}

		KetchupUtils.addKupEventLog(comp, parameters);
		Row row = getRow(comp.getData(), rowID);
		if(row == null) return;
		// The row is marked as selected before the action runs, so the action sees it as the
		// current selection.
		comp.setSelectedRow(row);

		TelbetixTreeNode action = row.getAllRowObjects().get(Integer.parseInt(index));
		boxController.rowActions(comp, action, row);
	}
}
