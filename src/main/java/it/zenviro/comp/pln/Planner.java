/*
 * Planner component that reads task, phase and detail settings from setup attributes. Absent
 * attributes give "", false or an empty list. Pipe-separated lists are split by splitList; date
 * attributes go through getDatesHours, which puts all dates before all hours, and
 * getOnlyDates/getOnlyHours pick from that layout by position. Runtime state is a phase Matrix per
 * task row id, one detail Matrix, and a map of typed attributes outside the setup. clear drops
 * this state unless keep-setup is on.
 */
package it.zenviro.comp.pln;

import com.telbetix.ketchup.dto.comp.pln.KetchupPlannerConfigDTO;
import com.telbetix.ketchup.utils.KetchupUtils;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

public class Planner extends TelbetixDataComponent {
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant carries the value type that setUnsetuppedAttribute checks; values are stored
	 * under the constant's name.
	 */
	public enum unsettupped_attribute {
		detailFilter(String.class),
		taskFilter(String.class),
		detailInitialScrollX(Number.class),
		detailInitialScrollY(Number.class),
		taskInitialScrollX(Number.class),
		taskInitialScrollY(Number.class);

		unsettupped_attribute(Class attributeType){
			this.attributeType = attributeType;
		}

		private final Class attributeType;

		public Class getAttributeType() {
			return attributeType;
		}
	}

	/**
	 * Keyed by task row id and created lazily by getPhases, so always go through that accessor.
	 */
	private Map<String, Matrix> phases;
	private Matrix detail;

	/**
	 * Custom attributes that don't adhere to the setup, transformer or protocol
	 * InitialScrollX to remember the horizontal position of the scrollbar during events
	 * InitialScrollY to remember the vertical position of the scrollbar during events
	 * Filter to filter which tasks or details should be shown
	 */
	private HashMap<String, Object> unsetuppedAttributes;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.PLN;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	/**
	 * Only "Yes", ignoring case, returns true; a missing or empty attribute returns false. clear
	 * consults this to decide whether phases survive.
	 */
	public boolean isKeepSetup() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_KEEP_SETUP))
			return getResolvedAttrValue(SetupFieldType.PLN_KEEP_SETUP).equalsIgnoreCase("Yes");
		else
			return false;
	}

	public boolean isShowSecondaryDates() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_SHOW_SEC_DATES))
			return getResolvedAttrValue(SetupFieldType.PLN_SHOW_SEC_DATES).equalsIgnoreCase("Yes");
		else
			return false;
	}

	public boolean isReadOnly() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_READ_ONLY))
			return getResolvedAttrValue(SetupFieldType.PLN_READ_ONLY).equalsIgnoreCase("Yes");
		else
			return false;
	}

	/**
	 * Like the other string getters here, returns "" instead of null when the attribute is missing
	 * or empty.
	 */
	public String getListCellWidth() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_LIST_CELL_WIDTH))
			return getResolvedAttrValue(SetupFieldType.PLN_LIST_CELL_WIDTH);
		else
			return "";
	}

	public String getMaxWidth() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_MAX_WIDTH))
			return getResolvedAttrValue(SetupFieldType.PLN_MAX_WIDTH);
		else
			return "";
	}


	public String getTitleMess() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_TITLE_MESS))
			return getResolvedAttrValue(SetupFieldType.PLN_TITLE_MESS);
		else
			return "";
	}


	// TASKS

	public String getTaskIdCol() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_TASK_ID_COL))
			return getResolvedAttrValue(SetupFieldType.PLN_TASK_ID_COL);
		else
			return "";
	}

	public String getTaskNameCol() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_TASK_NAME_COL))
			return getResolvedAttrValue(SetupFieldType.PLN_TASK_NAME_COL);
		else
			return "";
	}

	public String getTaskHeight() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_TASK_HEIGHT))
			return getResolvedAttrValue(SetupFieldType.PLN_TASK_HEIGHT);
		else
			return "";
	}


	/**
	 * Each pipe-separated item may be "date;hour". For "d1;h1|d2;h2" the result is [d1, d2, h1,
	 * h2], all dates before all hours. A mixed value such as "d1|d2;h2" gives [d1, d2, h2], so
	 * hour positions shift. Only the first two parts of an item are used. An item like "d1;"
	 * splits to one element, so reading its hour throws IndexOutOfBoundsException.
	 */
	private List<String> getDatesHours(SetupFieldType type){
		List<String> dateHours = splitList(type);
		List<String> retValues = new ArrayList<>();
		List<String> dates = new ArrayList<>();
		List<String> hours = new ArrayList<>();
		for (String s: dateHours){
			if(s.contains(";")){
				List<String> parValues = Stream.of(s.split(";")).collect(Collectors.toList());
				dates.add(parValues.get(0));
				hours.add(parValues.get(1));
			}
			else dates.add(s);
		}
		retValues.addAll(dates);
		retValues.addAll(hours);
		return retValues;
	}

	public List<String> getTaskDates() {
		return getDatesHours(SetupFieldType.PLN_TASK_DATES);
	}

	/**
	 * Returns the first two entries when there are at least two, otherwise an empty list; on [d1,
	 * d2, h1, h2] this yields [d1, d2].
	 */
	public List<String> getOnlyDates(List<String> values){
		List<String> dates = new ArrayList<>();
		if (values != null && !values.isEmpty()) {
			if (values.size() >= 2) {
				dates.add(0, values.get(0));
				dates.add(1, values.get(1));
			} else {
				return dates;
			}
		}
		return dates;
	}

	/**
	 * Hours sit at positions 2 and 3 of getDatesHours output, so at least four entries are needed;
	 * fewer gives an empty list.
	 */
	public List<String> getOnlyHours(List<String> values){
		List<String> hours = new ArrayList<>();
		if (values != null && !values.isEmpty()) {
			if (values.size() >= 4) {
				hours.add(0, values.get(2));
				hours.add(1, values.get(3));
			} else {
				return hours;
			}
		}
		return hours;
	}

	public List<String> getTaskPrevDates() {
		return getDatesHours(SetupFieldType.PLN_TASK_PREV_DATES);
	}

	public List<String> getTaskColumns() {
		return splitList(SetupFieldType.PLN_TASK_COLUMNS);
	}

	public String getTaskIconCol() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_TASK_ICON_COL))
			return getResolvedAttrValue(SetupFieldType.PLN_TASK_ICON_COL);
		else
			return "";
	}

	// PHASES

	public Boolean isPhaseEnabled() {
		return (StringUtils.isNotBlank(getPhaseFun()));
	}

	/**
	 * Reads the value through getAttrValue, while getDetailFun uses getResolvedAttrValue.
	 */
	public String getPhaseFun() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_FUN))
			return getAttrValue(SetupFieldType.PLN_PHASE_FUN);
		else
			return "";
	}

	public String getPhaseDependencyCol() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_DEP_COL))
			return getResolvedAttrValue(SetupFieldType.PLN_PHASE_DEP_COL);
		else
			return "";
	}

	public String getPhaseIdCol() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_ID_COL))
			return getResolvedAttrValue(SetupFieldType.PLN_PHASE_ID_COL);
		else
			return "";
	}

	public String getPhaseNameCol() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_NAME_COL))
			return getResolvedAttrValue(SetupFieldType.PLN_PHASE_NAME_COL);
		else
			return "";
	}

	public List<String> getPhaseDates() {
		return getDatesHours(SetupFieldType.PLN_PHASE_DATES);
	}

	public List<String> getPhasePrevDates() {
		return getDatesHours(SetupFieldType.PLN_PHASE_PREV_DATES);
	}

	public List<String> getPhaseColumns() {
		return splitList(SetupFieldType.PLN_PHASE_COLUMNS);
	}

	public String getPhaseColorCol() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_COLOR_COL))
			return getResolvedAttrValue(SetupFieldType.PLN_PHASE_COLOR_COL);
		else
			return "";
	}

	public String getPhaseColParDep() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_COL_PAR_DEP))
			return getResolvedAttrValue(SetupFieldType.PLN_PHASE_COL_PAR_DEP);
		else
			return "";
	}

	public String getPhaseIconCol() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_ICON_COL))
			return getResolvedAttrValue(SetupFieldType.PLN_PHASE_ICON_COL);
		else
			return "";
	}

	// DETAILS

	public Boolean isDetailEnabled() {
		return (StringUtils.isNotBlank(getDetailFun()));
	}

	public String getDetailFun() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_FUN))
			return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_FUN);
		else
			return "";
	}

	public String getDetailIdCol() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_ID_COL))
			return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_ID_COL);
		else
			return "";
	}

	public String getDetailNameCol() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_NAME_COL))
			return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_NAME_COL);
		else
			return "";
	}

	public String getDetailHeight() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_HEIGHT))
			return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_HEIGHT);
		else
			return "";
	}

	public List<String> getDetailDates() {
		return getDatesHours(SetupFieldType.PLN_DETAIL_DATES);
	}

	public List<String> getDetailPrevDates() {
		return getDatesHours(SetupFieldType.PLN_DETAIL_PREV_DATES);
	}

	public List<String> getDetailColumns() {
		return splitList(SetupFieldType.PLN_DETAIL_COLUMNS);
	}

	public String getDetailColorCol() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_COLOR_COL))
			return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_COLOR_COL);
		else
			return "";
	}

	public String getDetailIconCol() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_ICON_COL))
			return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_ICON_COL);
		else
			return "";
	}

	// OTHER

	public boolean isShowTooltip() {
		// Tooltips are on by default; only an explicit "No", ignoring case, turns them off.
		return (!existsAndNotEmptyAttr(SetupFieldType.PLN_SHOW_TOOLTIP) || !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.PLN_SHOW_TOOLTIP)));
	}

	public boolean getScrollableTaskList() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_SCROLL_TASK_LIST))
			return getResolvedAttrValue(SetupFieldType.PLN_SCROLL_TASK_LIST).equalsIgnoreCase("Yes");
		else
			return false;
	}

	/**
	 * String.split takes a regex, so the pipe is escaped. Trailing empty pieces are dropped, so
	 * "A|B|" gives [A, B].
	 */
	private List<String> splitList(SetupFieldType setupAttribute) {
		if (existsAndNotEmptyAttr(setupAttribute))
			return Stream.of(getResolvedAttrValue(setupAttribute).split("\\|")).collect(Collectors.toList());
		else
			return new ArrayList<>();
	}

	/**
	 * Lazy creation means callers never see a null map, including after deserialization with no
	 * phases.
	 */
	public Map<String, Matrix> getPhases() {
		if (this.phases == null) {
			this.phases = new HashMap<>();
		}
		return this.phases;
	}

	public Matrix getPhase(String taskRowId) {
		return getPhases().get(taskRowId);
	}

	public void putPhase(String taskRowId, Matrix phase) {
		getPhases().put(taskRowId, phase);
	}

	/**
	 * True only when a non-null Matrix was mapped to that id.
	 */
	public boolean removePhase(String taskRowId) {
		return getPhases().remove(taskRowId) != null;
	}

	/**
	 * Phases are kept when keep-setup is on, but the detail is always reset to null.
	 */
	public void clear() {
		if (!isKeepSetup()) {
			getPhases().clear();
		}
		this.setDetail(null);
	}

	public Matrix getDetail() {
		return detail;
	}

	public void setDetail(Matrix detail) {
		this.detail = detail;
	}

	/**
	 * Returns the task's code, or null when no data row matches the id.
	 */
	public String getTaskId(String taskRowId) {
		TelbetixObject obj = getTaskTelbetixObject(taskRowId);
		if (obj != null) {
			return obj.getCodice();
		} else {
			return null;
		}
	}

	public TelbetixObject getTaskTelbetixObject(String taskRowId) {

		// Takes the first data row whose "ID" cell, passed through KetchupUtils.rebaseCell with 1
		// and 1, equals taskRowId, then reads the cell named by the task id column.
		Row row = getData().getRows().stream().filter(r -> KetchupUtils.rebaseCell(r.get("ID"), 1, 1).equals(taskRowId)).findFirst().orElse(null);
		if (row != null)
			return row.get(getTaskIdCol()).getTelbetixObject();
		else
			return null;
	}

	/**
	 * valueOf runs only after isValidEnum, so an unknown or differently cased name falls back to
	 * month instead of throwing.
	 */
	public KetchupPlannerConfigDTO.VIEW_MODE getViewMode() {
		if (existsAndNotEmptyAttr(SetupFieldType.PLN_VIEW_MODE)) {
			if (EnumUtils.isValidEnum(KetchupPlannerConfigDTO.VIEW_MODE.class,
					getResolvedAttrValue(SetupFieldType.PLN_VIEW_MODE))) {
				return KetchupPlannerConfigDTO.VIEW_MODE.valueOf(getResolvedAttrValue(SetupFieldType.PLN_VIEW_MODE));
			} else {
				return KetchupPlannerConfigDTO.VIEW_MODE.month;
			}
		} else {
			return KetchupPlannerConfigDTO.VIEW_MODE.month;
		}
	}

	////////////////////////////////////////////////////////////////////////////
	//
	//  Metodi relativi ad attributi non gestiti da setup
	//
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Pulisce la lista degli attributi che non sono gestiti da setup
	 */

	public void clearUnsetuppedAttributes() {
		getUnsetuppedAttributes().clear();
	}

	/**
	 * setUnsetuppedAttribute cannot store null, because it calls getClass on the value, so a
	 * non-null lookup here means the key is present.
	 */
	public boolean existsUnsetuppedAttribute(unsettupped_attribute attr) {
		return getUnsetuppedAttribute(attr) != null;
	}

	/**
	 * Rimuove un attributo non gestito da setup, se esiste
	 */
	public Object removeUnsetuppedAttribute(unsettupped_attribute attr) {
		return getUnsetuppedAttributes().remove(attr.name());
	}

	/**
	 * Restituisce un attributo non gestito da setup
	 */
	public Object getUnsetuppedAttribute(unsettupped_attribute attr) {
		return getUnsetuppedAttributes().get(attr.name());
	}

	/**
	 * Imposta il valore di un attributo non gestito da setup
	 */
	public void setUnsetuppedAttribute(unsettupped_attribute attr, Object value) {
		// isAssignableFrom lets the Number attributes take any Number subtype, such as Integer or
		// Double, while String attributes take only Strings. A mismatch throws a RuntimeException
		// naming both types. A null value fails earlier, with a NullPointerException.
		if (!attr.getAttributeType().isAssignableFrom(value.getClass())) {
			throw new RuntimeException("Type of unsetupped attribute " + attr.name() + "[" + value.getClass().getName() + "] does not match the desired one [" + attr.getAttributeType().getName() + "]");
		}
		getUnsetuppedAttributes().put(attr.name(), value);
	}


	/**
	 * Inizializza la lista degli attributi privi di una corrispondenza diretta in setup
	 */
	private HashMap<String, Object> getUnsetuppedAttributes() {
		// Created on first use, so clearUnsetuppedAttributes and the other accessors never meet a
		// null map.
		if (unsetuppedAttributes == null) {
			unsetuppedAttributes = new HashMap<>();
		}
		return unsetuppedAttributes;
	}
}
