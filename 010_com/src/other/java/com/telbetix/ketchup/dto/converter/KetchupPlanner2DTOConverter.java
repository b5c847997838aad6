/*
 * Builds the front-end planner DTO from a Planner. It first copies the planner's settings into a
 * new config, then converts the main data, the optional detail and each phase into table DTOs
 * through the injected table converter. All of these tables share one style container, taken from
 * the planner section's parent component. The config is set on the DTO before it is filled, so
 * later steps can rely on it being present.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.pln.KetchupPlannerConfigDTO;
import com.telbetix.ketchup.dto.comp.pln.KetchupPlannerDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.pln.Planner;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

public class KetchupPlanner2DTOConverter {

	@Inject
	private KupTable2DTOConverter tableConverter;

	public KetchupPlannerDTO convert(Planner pln, KetchupOptions options) {

		KetchupPlannerDTO dto = new KetchupPlannerDTO(pln.getKey());
		dto.setConfig(new KetchupPlannerConfigDTO());
		config(pln, dto.getConfig());
		// With no section the container stays null, and that null is handed to every table
		// conversion below.
		StylesContainer container = pln.getSection() != null ? pln.getSection().getParentComponent() : null;
		dto.setData(convert(pln, container, options));
		// Detail data is set only when a detail exists; otherwise it keeps the DTO's default.
		if (pln.getDetail() != null) {
			dto.setDetailData(convert(pln.getDetail(), container, options));
		}
		if (!pln.getPhases().isEmpty()) {
			pln.getPhases().entrySet().stream().forEach(e -> {
				// Phase entries are re-keyed by the task id the planner maps them to; a phase
				// whose key maps to no task id is skipped and never reaches the DTO.
				String taskId = pln.getTaskId(e.getKey());
				if (taskId != null)
					dto.addPhase(taskId, convert(e.getValue(), container, options));
			});
		}
		return dto;
	}

	/**
	 * Shared helper for the main, detail and phase tables; it always passes null as the table
	 * converter's second argument.
	 */
	private KetchupTableDTO convert(TelbetixDataComponent comp, StylesContainer container, KetchupOptions options) {

		return tableConverter.convert(comp, null, container, options);
	}

	private void config(Planner pln, KetchupPlannerConfigDTO config) {

		config.setShowSecondaryDates(pln.isShowSecondaryDates());

		config.setTitleMess(pln.getTitleMess());

		// StringUtils.isNotBlank rejects null, empty and whitespace-only values, so a blank width
		// leaves the config's own default in place; the same holds for the other optional size
		// strings.
		String prop = pln.getMaxWidth();
		if (StringUtils.isNotBlank(prop)) {
			config.setMaxWidth(prop);
		}

		prop = pln.getListCellWidth();
		if (StringUtils.isNotBlank(prop)) {
			config.setListCellWidth(prop);
		}
		config.setReadOnly(pln.isReadOnly());

		config.setTaskIdCol(pln.getTaskIdCol());

		config.setTaskNameCol(pln.getTaskNameCol());

		config.setTaskColumns(pln.getTaskColumns());

		// One combined list is read per group and split twice, once by getOnlyDates and once by
		// getOnlyHours; the variable is reused for the task, previous, phase and detail lists.
		List<String> dateHours = pln.getTaskDates();

		config.setTaskDates(pln.getOnlyDates(dateHours));

		config.setTaskHours(pln.getOnlyHours(dateHours));

		dateHours = pln.getTaskPrevDates();

		config.setTaskPrevDates(pln.getOnlyDates(dateHours));

		config.setTaskPrevHours(pln.getOnlyHours(dateHours));

		config.setScrollableTaskList(pln.getScrollableTaskList());

		prop = pln.getTaskHeight();
		if (StringUtils.isNotBlank(prop)) {
			config.setTaskHeight(prop);
		}

		config.setTaskIconCol(pln.getTaskIconCol());

		// Phase settings are written only when phases are enabled; otherwise setPhaseEnabled is
		// never called and every phase field keeps its default.
		if (pln.isPhaseEnabled()) {

			config.setPhaseEnabled(true);

			config.setPhaseFun(pln.getPhaseFun());

			config.setPhaseColumns(pln.getPhaseColumns());

			dateHours = pln.getPhaseDates();

			config.setPhaseDates(pln.getOnlyDates(dateHours));

			config.setPhaseHours(pln.getOnlyHours(dateHours));

			config.setPhaseIdCol(pln.getPhaseIdCol());

			config.setPhaseNameCol(pln.getPhaseNameCol());

			dateHours = pln.getPhasePrevDates();

			config.setPhasePrevDates(pln.getOnlyDates(dateHours));

			config.setPhasePrevHours(pln.getOnlyHours(dateHours));

			config.setPhaseColorCol(pln.getPhaseColorCol());

			config.setPhaseIconCol(pln.getPhaseIconCol());

			config.setPhaseColParDep(pln.getPhaseColParDep());

			config.setDependencyCol(pln.getPhaseDependencyCol());

		}

		// Detail settings follow the same rule: nothing detail-related is set unless the planner
		// has details enabled.
		if (pln.isDetailEnabled()) {

			config.setDetailEnabled(true);

			config.setDetailFun(pln.getDetailFun());

			config.setDetailColumns(pln.getDetailColumns());

			config.setDetailColorCol(pln.getDetailColorCol());

			dateHours = pln.getDetailDates();

			config.setDetailDates(pln.getOnlyDates(dateHours));

			config.setDetailHours(pln.getOnlyHours(dateHours));

			config.setDetailIdCol(pln.getDetailIdCol());

			config.setDetailNameCol(pln.getDetailNameCol());

			dateHours = pln.getDetailPrevDates();

			config.setDetailPrevDates(pln.getOnlyDates(dateHours));

			config.setDetailPrevHours(pln.getOnlyHours(dateHours));

			config.setDetailIconCol(pln.getDetailIconCol());

			prop = pln.getDetailHeight();
			if (StringUtils.isNotBlank(prop)) {
				config.setDetailHeight(prop);
			}
		}

		KetchupPlannerConfigDTO.VIEW_MODE vm = pln.getViewMode();
		config.setViewMode(vm);
		// The filters are optional attributes, copied as strings only when present.
		if (pln.existsUnsetuppedAttribute(Planner.unsettupped_attribute.detailFilter))
			config.setDetailFilter(pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.detailFilter).toString());

		if (pln.existsUnsetuppedAttribute(Planner.unsettupped_attribute.taskFilter))
			config.setTaskFilter(pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.taskFilter).toString());

		// The cast requires the stored attribute to be a Number. Only positive offsets are kept:
		// 120 is set, while 0, a negative value or a missing attribute leaves the default initial
		// scroll.
		Number ps = (Number) pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.detailInitialScrollX);
		if (ps != null && ps.doubleValue() > 0)
			config.setDetailInitialScrollX(ps);

		ps = (Number) pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.detailInitialScrollY);
		if (ps != null && ps.doubleValue() > 0)
			config.setDetailInitialScrollY(ps);

		ps = (Number) pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.taskInitialScrollX);
		if (ps != null && ps.doubleValue() > 0)
			config.setTaskInitialScrollX(ps);

		ps = (Number) pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.taskInitialScrollY);
		if (ps != null && ps.doubleValue() > 0)
			config.setTaskInitialScrollY(ps);

	}
}
