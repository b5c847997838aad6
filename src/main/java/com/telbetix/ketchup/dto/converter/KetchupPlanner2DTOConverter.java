/*
 * Builds a KetchupPlannerDTO from a Planner. config first copies layout, column and scroll
 * settings into a fresh config object. The shared table converter then turns the planner itself,
 * its optional detail and each phase into table data, all resolving styles against one container
 * taken from the planner's section. Phase tables are attached under the task id the planner maps
 * their key to. Combined date/hour column lists are split through the planner's getOnlyDates and
 * getOnlyHours. Phase and detail settings are copied only when that feature is enabled.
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
        // The config is attached before being filled, so config() writes straight into the DTO's
        // own config object.
        dto.setConfig(new KetchupPlannerConfigDTO());
        config(pln, dto.getConfig());

        // Without a section, null is passed as the styles container to every table conversion
        // below.
        StylesContainer container = (pln.getSection() != null)? pln.getSection().getParentComponent(): null;
        dto.setData(convert(pln, container, options));
        if(pln.getDetail() != null){
            dto.setDetailData(convert(pln.getDetail(), container, options));
        }
        // Each phase entry is converted and attached under its task id; an entry whose key maps to
        // no task id is skipped.
        if(!pln.getPhases().isEmpty()){
            pln.getPhases().entrySet().stream().forEach(e -> {
                String taskId = pln.getTaskId(e.getKey());
                if(taskId != null){
                    dto.addPhase(taskId, convert(e.getValue(), container, options));
                }
            });
        }

        return dto;
    }
    
    /**
     * Used for the main, detail and phase tables alike; the second argument to the table converter
     * is always null here.
     */
    private KetchupTableDTO convert(TelbetixDataComponent comp, StylesContainer container, KetchupOptions options) {
		return tableConverter.convert(comp, null, container, options);
	}

    private void config(Planner pln, KetchupPlannerConfigDTO config) {
        config.setShowSecondaryDates(pln.isShowSecondaryDates());
        config.setTitleMess(pln.getTitleMess());

        // A blank or null value leaves the field null rather than empty; list cell width, task
        // height and detail height follow the same rule.
        String prop = pln.getMaxWidth();
        if(StringUtils.isNotBlank(prop)){
            config.setMaxWidth(prop);
        }
        prop = pln.getListCellWidth();
        if(StringUtils.isNotBlank(prop)){
            config.setListCellWidth(prop);
        }
        config.setReadOnly(pln.isReadOnly());
        config.setTaskIdCol(pln.getTaskIdCol());
        config.setTaskNameCol(pln.getTaskNameCol());
        config.setTaskColumns(pln.getTaskColumns());
        // One combined list is read once and split twice, into its date entries and its hour
        // entries.
        List<String> dateHours = pln.getTaskDates();
        config.setTaskDates(pln.getOnlyDates(dateHours));
        config.setTaskHours(pln.getOnlyHours(dateHours));
        dateHours = pln.getTaskPrevDates();
        config.setTaskPrevDates(pln.getOnlyDates(dateHours));
        config.setTaskPrevHours(pln.getOnlyHours(dateHours));
        config.setScrollableTaskList(pln.getScrollableTaskList());
        prop = pln.getTaskHeight();
        if(StringUtils.isNotBlank(prop)){
            config.setTaskHeight(prop);
        }
        config.setTaskIconCol(pln.getTaskIconCol());

        // When phases are disabled, phaseEnabled stays false and every phase field stays null.
        if(pln.isPhaseEnabled()){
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
        }
        // When detail is disabled, detailEnabled stays false and every detail field, including
        // detailHeight, stays null.
        if(pln.isDetailEnabled()){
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
            if(StringUtils.isNotBlank(prop)){
                config.setDetailHeight(prop);
            }
        }

        // The view mode is copied as is, so it may be null.
        KetchupPlannerConfigDTO.VIEW_MODE vm = pln.getViewMode();
        config.setViewMode(vm);

        // Filters are copied as their toString only when the attribute exists.
        if(pln.existsUnsetuppedAttribute(Planner.unsettupped_attribute.detailFilter)){
            config.setDetailFilter(pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.detailFilter).toString());
        }
        if(pln.existsUnsetuppedAttribute(Planner.unsettupped_attribute.taskFilter)){
            config.setTaskFilter(pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.taskFilter).toString());
        }
        // Only positive scroll positions are kept: 120 is set, while 0, a negative value or a
        // missing attribute leaves the field null; the same rule applies to all four positions.
        Number ps = (Number) pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.detailInitialScrollX);
        if(ps != null && ps.doubleValue() > 0){
            config.setDetailInitialScrollX(ps);
        }

        ps = (Number) pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.detailInitialScrollY);
        if(ps != null && ps.doubleValue() > 0){
            config.setDetailInitialScrollY(ps);
        }

        ps = (Number) pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.taskInitialScrollX);
        if(ps != null && ps.doubleValue() > 0){
            config.setTaskInitialScrollX(ps);
        }

        ps = (Number) pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.taskInitialScrollY);
        if(ps != null && ps.doubleValue() > 0){
            config.setTaskInitialScrollY(ps);
        }
    }
}
