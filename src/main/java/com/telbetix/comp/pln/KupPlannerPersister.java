/*
 * Applies a client-sent planner state in JSON form. Show-secondary-dates and view mode go into the
 * setup entry in use as attributes. Filters and scroll offsets are kept on the planner as
 * unsetupped attributes. The entry is then made the default setup and applied again through the
 * DAO.
 */
package com.telbetix.comp.pln;

import com.google.gson.Gson;
import com.telbetix.comp.pln.dao.PlannerDAOTelbetix;
import com.telbetix.ketchup.dto.comp.pln.KetchupPlannerConfigDTO;
import com.telbetix.setup.wizard.SetupWizardUtils;

import it.zenviro.comp.pln.Planner;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupFieldType;

public class KupPlannerPersister {

	public static void persist(String stateJson, Planner planner, PlannerDAOTelbetix plannerDAO) {
		KetchupPlannerConfigDTO config = new Gson().fromJson(stateJson, KetchupPlannerConfigDTO.class);
		SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(planner);
		
		// A Boolean is stored as "Yes" or "No"; a null value leaves the stored attribute
		// unchanged.
		persistAttribute(se, SetupFieldType.PLN_SHOW_SEC_DATES, config.isShowSecondaryDates());
		// A state with no view mode leaves the stored view mode as it is.
		persistAttribute(se, SetupFieldType.PLN_VIEW_MODE, config.getViewMode() == null ? null : config.getViewMode().name());
		
		// A null filter removes the attribute, so a filter the user cleared is not restored later.
		if (config.getDetailFilter() != null) {
			planner.setUnsetuppedAttribute(Planner.unsettupped_attribute.detailFilter, config.getDetailFilter());
		} else {
			planner.removeUnsetuppedAttribute(Planner.unsettupped_attribute.detailFilter);
		}

		if (config.getTaskFilter() != null) {
			planner.setUnsetuppedAttribute(Planner.unsettupped_attribute.taskFilter, config.getTaskFilter());
		} else {
			planner.removeUnsetuppedAttribute(Planner.unsettupped_attribute.taskFilter);		
		}
		
		// A scroll offset is kept only if it is greater than zero. For example, 0, a negative
		// value or null removes the stored offset instead of saving it.
		if (config.getDetailInitialScrollX() != null && config.getDetailInitialScrollX().doubleValue() > 0) {
			planner.setUnsetuppedAttribute(Planner.unsettupped_attribute.detailInitialScrollX, config.getDetailInitialScrollX());
		} else {
			planner.removeUnsetuppedAttribute(Planner.unsettupped_attribute.detailInitialScrollX);		
		}
		
		if (config.getDetailInitialScrollY() != null && config.getDetailInitialScrollY().doubleValue() > 0) {
			planner.setUnsetuppedAttribute(Planner.unsettupped_attribute.detailInitialScrollY, config.getDetailInitialScrollY());
		} else {
			planner.removeUnsetuppedAttribute(Planner.unsettupped_attribute.detailInitialScrollY);		
		}
		
		if (config.getTaskInitialScrollX() != null && config.getTaskInitialScrollX().doubleValue() > 0) {
			planner.setUnsetuppedAttribute(Planner.unsettupped_attribute.taskInitialScrollX, config.getTaskInitialScrollX());
		} else {
			planner.removeUnsetuppedAttribute(Planner.unsettupped_attribute.taskInitialScrollX);		
		}
		
		if (config.getTaskInitialScrollY() != null && config.getTaskInitialScrollY().doubleValue() > 0) {
			planner.setUnsetuppedAttribute(Planner.unsettupped_attribute.taskInitialScrollY, config.getTaskInitialScrollY());
		} else {
			planner.removeUnsetuppedAttribute(Planner.unsettupped_attribute.taskInitialScrollY);		
		}
		
		// This runs after all attributes are written, so the setup applied next already contains
		// the new values.
		planner.setDefaultSetup(se);
		plannerDAO.applySetup(planner, planner.getSetup(), true);
	}

	/**
	 * A null value is skipped; otherwise the number is stored as its decimal text.
	 */
	private static void persistAttribute(SetupEntry se, SetupFieldType sft, Integer value) {
		if (value == null) {
			return;
		}
		persistAttribute(se, sft, value.toString());
	}
	
	private static void persistAttribute(SetupEntry se, SetupFieldType sft, Boolean value) {
		if (value == null) {
			return;
		}
		persistAttribute(se, sft, value ? "Yes" : "No");
	}
	
	/**
	 * Because null is skipped, persist never removes a setup attribute; one that is absent from
	 * the state keeps its earlier value.
	 */
	private static void persistAttribute(SetupEntry se, SetupFieldType sft, String value) {
		if (value == null) {
			return;
		}
		se.getAttributes().put(sft.getName(), value);
	}
	
}
