/*
 * Handles planner UI events that arrive as request parameters. Each public handler finds the
 * Planner by the "key" parameter and logs the event; most handlers then stop if the planner is
 * read-only. Handlers that change dates first write the new dates and hours into the matching
 * row's cells, then run the dynamisms registered under the event's name, with the row's values
 * and, for drops, the source and destination tasks as implicit variables. Clicking a task on a
 * planner with phases enabled either collapses its phases or loads them and returns them to the
 * client as JSON. State persistence is delegated to KupPlannerPersister.
 */
package com.telbetix.comp.pln;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.pln.dao.PlannerDAOTelbetix;
import com.telbetix.ketchup.comp.matrix.MatrixToJson;
import com.telbetix.ketchup.dto.comp.mat.KetchupMatrixDTO;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.util.MatExuUtil;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.pln.Planner;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

import org.apache.commons.lang.StringUtils;
import org.primefaces.context.RequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@RequestScoped
public class KupPlannerController extends ComponentController implements Serializable {

	private static final Logger LOGGER = LoggerFactory.getLogger(KupPlannerController.class);
	private static final long serialVersionUID = 1L;
	/**
	 * SimpleDateFormat is not thread-safe, and this static instance is shared by every request
	 * that parses a date, so each parse synchronizes on it.
	 */
	private static final SimpleDateFormat ISO_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");

	@Inject private MatrixToJson matToJson;
	@Inject private PlannerDAOTelbetix plannerDAO;
	
	/**
	 * Each constant's name() is the event name passed to getDynamisms, so renaming a constant
	 * changes which dynamisms are found.
	 */
	private enum supported_dyn {
		drop, click, dblclick, resize, change , detailclick , detaildblclick
	}
	
	/**
	 * Needs both "key" and "state"; if either is missing nothing is logged or stored. There is no
	 * read-only check, so a read-only planner can still save its state.
	 */
	public void onKupPlnPersistState() {
		Map<String, String> pmap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String key = pmap.get("key");
		if (key == null) {
			return;
		}
		String state = pmap.get("state");
		if (state == null) {
			return;
		}
		Planner comp = getPlanner(pmap);
		if (comp == null) {
			return;
		}
		KetchupUtils.addKupEventLog(comp, pmap);
		LOGGER.debug("KupPlannerController.onKupPlnPersistState");
		KupPlannerPersister.persist(state, comp, plannerDAO);
	}

	/**
	 * Phase dates live in the task's phase matrix, so the row is searched in
	 * getPhase(taskRowId).getData() using the column names from getPhaseDates(). If that task's
	 * phases are not loaded, data is null, no cell is updated and the resize dynamisms still run.
	 */
	public void onPhaseChangeDate() throws Exception {
		Map<String, String> pmap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		Planner comp = getPlanner(pmap);
		if (comp == null || comp.isReadOnly()) {
			return;
		} else {
			KetchupUtils.addKupEventLog(comp, pmap);
		}
		String taskRowId = KetchupUtils.rebase(pmap.get("taskRowId"), 0, 1);
		String phaseRowId = KetchupUtils.rebase(pmap.get("phaseRowId"), 0, 1);
		String startDate = pmap.get("startDate");
		String endDate = pmap.get("endDate");
		String startHour = pmap.get("startHour");
		String endHour = pmap.get("endHour");
		if (taskRowId == null || phaseRowId == null || startDate == null || endDate == null) {
			return;
		}
		UITelbetixTable data = comp.getPhase(taskRowId) == null ? null : comp.getPhase(taskRowId).getData();
		// The cells are updated before the dynamisms run, so the row variables the dynamisms read
		// already hold the new dates.
		updateDateVariables(comp.getPhaseDates(), data, startDate, endDate, startHour, endHour, phaseRowId);
		fireDynamism(comp, data, phaseRowId , 	supported_dyn.resize);
	}

	/**
	 * The destination task is read from the request again in addImplicitVariablesByDynamismType,
	 * which supplies the FROM. and TO. variables for drop dynamisms.
	 */
	public void onPhaseDrop() throws Exception {
		Map<String, String> pmap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		Planner comp = getPlanner(pmap);
		if (comp == null || comp.isReadOnly()) {
			return;
		} else {
			KetchupUtils.addKupEventLog(comp, pmap);
		}
		String taskRowId = KetchupUtils.rebase(pmap.get("taskRowId"), 0, 1);
		KetchupUtils.rebase(pmap.get("destinationTaskRowId"), 0, 1);
		String startDate = pmap.get("startDate");
		String endDate = pmap.get("endDate");
		String startHour = pmap.get("startHour");
		String endHour = pmap.get("endHour");
		String phaseRowId = KetchupUtils.rebase(pmap.get("phaseRowId"), 0, 1);
		UITelbetixTable data = comp.getPhase(taskRowId) == null ? null : comp.getPhase(taskRowId).getData();
		// Null or empty dates and hours are skipped inside updateDateVariables, so a drop that
		// sends only a start date changes only that cell.
		updateDateVariables(comp.getPhaseDates(), data, startDate, endDate, startHour, endHour, phaseRowId);
		fireDynamism(comp, data, phaseRowId , 	supported_dyn.drop);
	}

	public void onPhaseClick() throws IOException {
		Map<String, String> pmap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		Planner comp = getPlanner(pmap);
		if (comp == null || comp.isReadOnly()) {
			return;
		} else {
			KetchupUtils.addKupEventLog(comp, pmap);
		}
		String taskRowId = KetchupUtils.rebase(pmap.get("taskRowId"), 0, 1);
		String phaseRowId = KetchupUtils.rebase(pmap.get("phaseRowId"), 0, 1);
		if (taskRowId == null || phaseRowId == null) {
			return;
		}
		fireDynamism(comp, comp.getPhase(taskRowId) == null ? null : comp.getPhase(taskRowId).getData(), phaseRowId, 	supported_dyn.click);
	}

	public void onPhaseDblClick() throws IOException {
		Map<String, String> pmap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		Planner comp = getPlanner(pmap);
		if (comp == null || comp.isReadOnly()) {
			return;
		} else {
			KetchupUtils.addKupEventLog(comp, pmap);
		}
		String taskRowId = KetchupUtils.rebase(pmap.get("taskRowId"), 0, 1);
		String phaseRowId = KetchupUtils.rebase(pmap.get("phaseRowId"), 0, 1);
		if (taskRowId == null || phaseRowId == null) {
			return;
		}
		fireDynamism(comp, comp.getPhase(taskRowId) == null ? null : comp.getPhase(taskRowId).getData(), phaseRowId, 	supported_dyn.dblclick);
	}

	public void onTaskChangeDate() throws Exception {
		Map<String, String> pmap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		Planner comp = getPlanner(pmap);
		if (comp == null || comp.isReadOnly()) {
			return;
		} else {
			KetchupUtils.addKupEventLog(comp, pmap);
		}
		String taskRowId = KetchupUtils.rebase(pmap.get("taskRowId"), 0, 1);
		String startDate = pmap.get("startDate");
		String endDate = pmap.get("endDate");
		String startHour = pmap.get("startHour");
		String endHour = pmap.get("endHour");
		if (taskRowId == null || startDate == null || endDate == null) {
			return;
		}
		// Task dates are written into the planner's main data, using the column names from
		// getTaskDates().
		updateDateVariables(comp.getTaskDates(), comp.getData(), startDate, endDate, startHour, endHour, taskRowId);
		fireDynamism(comp, comp.getData(), taskRowId, 	supported_dyn.change);
	}

	/**
	 * When phases are enabled, a click toggles the task's phases and runs no dynamism, even on a
	 * read-only planner. Otherwise click dynamisms run only if the planner is writable.
	 */
	public void onTaskClick() throws IOException {
		Map<String, String> pmap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		Planner comp = getPlanner(pmap);
		if (comp == null) {
			return;
		} else {
			KetchupUtils.addKupEventLog(comp, pmap);
		}
		String taskRowId = KetchupUtils.rebase(pmap.get("taskRowId"), 0, 1);
		if (taskRowId == null) {
			return;
		}
		if (comp.isPhaseEnabled()) {
			String id = pmap.get("id");
			if (id == null) {
				return;
			}
			// phases already shown for this task: collapse them instead of reloading
			if (comp.removePhase(taskRowId)) {
				return;
			} 
			// id is the client-side task id and is echoed back unchanged as taskId; taskRowId is
			// only used to load and find the phase matrix.
			onKupPlannerShowPhases(comp, id, taskRowId);
		} else {
			if (comp.isReadOnly()) {
				return;
			}
			fireDynamism(comp, comp.getData(), taskRowId, 	supported_dyn.click);
		}
	}

	/**
	 * The event is logged before the read-only check, so a double click on a read-only planner is
	 * logged but fires nothing.
	 */
	public void onTaskDblClick() throws IOException {
		Map<String, String> pmap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		Planner comp = getPlanner(pmap);
		if (comp == null) {
			return;
		} else {
			KetchupUtils.addKupEventLog(comp, pmap);
		}
		String taskRowId = KetchupUtils.rebase(pmap.get("taskRowId"), 0, 1);
		if (taskRowId == null) {
			return;
		}
		if (comp.isReadOnly()) {
			return;
		}
		fireDynamism(comp, comp.getData(), taskRowId, 	supported_dyn.dblclick);
	}

	/**
	 * Detail items are not looked up as rows, so only the id is passed: as K1 and under the
	 * planner's detail id column name. Implicit variables are not cleared first, so any other
	 * values already on the dynamism stay.
	 */
	public void onDetailClick() throws IOException {
		Map<String, String> pmap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		Planner comp = getPlanner(pmap);
		if (comp == null || comp.isReadOnly()) {
			return;
		} else {
			KetchupUtils.addKupEventLog(comp, pmap);
		}
		String id = pmap.get("id"); // K1
		if (id == null) {
			return;
		}
		List<Dynamism> dynamisms = comp.getDynamisms(	supported_dyn.detailclick.name());
		if (dynamisms == null || dynamisms.isEmpty()) {
			return;
		}
		dynamisms.stream().forEach(d -> {
			d.getImplicitVariables().put("K1", id);
			d.getImplicitVariables().put(comp.getDetailIdCol(), id);
			getDynamismManager().execute(d);
		});
	}

	public void onDetailDblClick() throws IOException {
		Map<String, String> pmap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		Planner comp = getPlanner(pmap);
		if (comp == null || comp.isReadOnly()) {
			return;
		} else {
			KetchupUtils.addKupEventLog(comp, pmap);
		}
		String id = pmap.get("id");
		if (id == null) {
			return;
		}
		List<Dynamism> dynamisms = comp.getDynamisms(	supported_dyn.detaildblclick.name());
		if (dynamisms == null || dynamisms.isEmpty()) {
			return;
		}
		dynamisms.stream().forEach(d -> {
			d.getImplicitVariables().put("K1", id);
			d.getImplicitVariables().put(comp.getDetailIdCol(), id);
			getDynamismManager().execute(d);
		});
	}
	
	/**
	 * variables is positional: index 0 is the start date column, 1 end date, 2 start hour, 3 end
	 * hour. A value is only written when it is not empty. A missing cell ends the whole update, so
	 * if the start date column is absent the end date is not written either. The list must have an
	 * entry for each position that is used, or get fails.
	 */
	private void updateDateVariables(List<String> variables, TelbetixTable data, String start, String end, String startHour, String endHour, String rowId) throws Exception {
		Row row = getRow(data, rowId);
		if (row == null) {
			return;
		}
		if (StringUtils.isNotEmpty(start)) {
			Cell cell = row.get(variables.get(0));
			if (cell == null) {
				return;
			}
			cell.getTelbetixObject().setCodice(formatDate(cell, start));
		}
		if (StringUtils.isNotEmpty(end)) {
			Cell cell = row.get(variables.get(1));
			if (cell == null) {
				return;
			}
			cell.getTelbetixObject().setCodice(formatDate(cell, end));
		}
		if (StringUtils.isNotEmpty(startHour)) {
			Cell cell = row.get(variables.get(2));
			if (cell == null) {
				return;
			}
			cell.getTelbetixObject().setCodice(formatTime(cell, startHour));
		}
		if (StringUtils.isNotEmpty(endHour)) {
			Cell cell = row.get(variables.get(3));
			if (cell == null) {
				return;
			}
			cell.getTelbetixObject().setCodice(formatTime(cell, endHour));
		}
	}
	
	/**
	 * Keeps the cell's existing time style. If the cell holds "08:30", a new "09:15" is stored as
	 * is; if it holds "0830", the new value becomes "0915".
	 */
	private String formatTime(Cell cell, String newTime) throws ParseException {
		return cell.getTelbetixObject().getCodice().contains(":") ? newTime : newTime.replace(":", "");
	}
	
	/**
	 * The client always sends dates as yyyy-MM-dd. They are reformatted with the pattern
	 * TelbetixObject derives from the cell, so the stored code keeps the cell's own date format.
	 * Text that does not match yyyy-MM-dd throws ParseException.
	 */
	private String formatDate(Cell cell, String newDate) throws ParseException {
		Date date;
		synchronized (ISO_DATE_FORMATTER) {
			date = ISO_DATE_FORMATTER.parse(newDate);
		}
		// A new formatter is built on each call, so this one needs no locking.
		SimpleDateFormat sdf = new SimpleDateFormat(TelbetixObject.retrieveSimpleDateFormat(cell.getTelbetixObject()));
		return sdf.format(date);
	}
	
	/**
	 * Phases are loaded into the planner through the DAO and then read back from it with getPhase.
	 * If the matrix yields no DTO, an empty "{}" object is returned. The "expand" type and the
	 * planner key let the client tell which planner and task the JSON belongs to.
	 */
	private void onKupPlannerShowPhases(Planner comp , String id , String  taskRowId) throws IOException {
		plannerDAO.loadPhasesOfTask(taskRowId, comp); //prendi dal dataset le fasi di una specifica attività
		Matrix phases = comp.getPhase(taskRowId);
		KetchupMatrixDTO matrixDTO = getMatToJson().getMatrixDTO(phases);
		Jsonb jsonb = JsonbBuilder.create();
		String json = matrixDTO == null ? "{}" : jsonb.toJson(matrixDTO.getData());
		RequestContext reqCtx = RequestContext.getCurrentInstance(); 
		reqCtx.addCallbackParam("json", json);
		reqCtx.addCallbackParam("type", "expand");
		reqCtx.addCallbackParam("taskId", id);
		reqCtx.addCallbackParam("key", comp.getKey());
	}

	/**
	 * Nothing happens when no dynamism is registered for the event. For each dynamism, the
	 * implicit variables are cleared first so that values from an earlier event do not carry over.
	 * Row values are then added, followed by the event-specific extras, and only then is the
	 * dynamism executed.
	 */
	private void fireDynamism(Planner comp , TelbetixTable data, String rowId, supported_dyn supportedDyn) {
		List<Dynamism> dynamisms = comp.getDynamisms(	supportedDyn.name());
		if (dynamisms == null || dynamisms.isEmpty()) {
			return;
		}
		LOGGER.debug("PLN - Managing " + supportedDyn.name() + " dynamisms");
		Row row = getRow(data, rowId);
		dynamisms.stream().forEach(d -> {
			d.getImplicitVariables().clear();
			MatExuUtil.addRowVariablesToDynamism(row, d, data);
			addImplicitVariablesByDynamismType(d , supportedDyn , comp);
			getDynamismManager().execute(d);
		});
	}
	
	/**
	 * Reads the request parameters again rather than taking them as arguments. Only drop adds
	 * variables: the source and destination tasks' objects under the FROM. and TO. prefixes.
	 */
	private void addImplicitVariablesByDynamismType(Dynamism d, supported_dyn supportedDyn , Planner comp) {
		Map<String, String> 			pmap 						= FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		if (supportedDyn.equals(supported_dyn.drop)) {
			String sourceTaskRowId = KetchupUtils.rebase(pmap.get("taskRowId"), 0, 1);
			String destinationTaskRowId = KetchupUtils.rebase(pmap.get("destinationTaskRowId"), 0, 1);
			TelbetixObject source = comp.getTaskTelbetixObject(sourceTaskRowId);
			TelbetixObject destination = comp.getTaskTelbetixObject(destinationTaskRowId);
			d.implicitVariables("FROM.", source);
			d.implicitVariables("TO.", destination);
		}
	}
	
	/**
	 * Matches rowId against each row's "ID" cell after rebaseCell and returns the first hit. It
	 * returns null when data is null or when no row matches.
	 */
	private Row getRow(TelbetixTable data, String rowId) {
		if (data == null) {
			return null;
		}
		return data.getRows().stream().filter(r -> {
			return KetchupUtils.rebaseCell(r.get("ID"), 1, 1).equals(rowId);
		}).findFirst().orElse(null);
	}
	
	/**
	 * Returns null when no key is sent. The cast fails with ClassCastException if the component
	 * registered under that key is not a Planner.
	 */
	private Planner getPlanner(Map<String, String> pmap) {
		String key = pmap.get("key");
		if (key == null) {
			return null;
		}
		return (Planner) getComponentManager().getIdentifiableComponentByKey(key);
	}

	private MatrixToJson getMatToJson() {
		return matToJson;
	}
	
}
