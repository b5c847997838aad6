package com.telbetix.comp.box;

import com.google.gson.Gson;
import com.telbetix.comp.box.dao.BoxDAOTelbetix;
import com.telbetix.ketchup.dto.comp.box.KupBoxConfigDTO;
import com.telbetix.setup.wizard.SetupWizardUtils;

import it.zenviro.comp.box.Box;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupFieldType;

/**
 * Keeps in the setup of a box the state that the user gave it in the page: columns, sort,
 * selection, filter, page size and tooltips.
 */
public class KupBoxPersister {

	private KupBoxPersister() {
	}

	/**
	 * Writes the client state into the in-use temporary setup entry, then reapplies the setup to
	 * the box. Values the client does not send leave their attribute unchanged.
	 */
	public static void persist(String state, Box box, BoxDAOTelbetix boxDAO) {

		KupBoxConfigDTO config = new Gson().fromJson(state, KupBoxConfigDTO.class);

		SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(box);

		if (config.getColumns() != null) {
			persistAttribute(se, SetupFieldType.BOX_COLS, String.valueOf(config.getColumns()));
		}
		// A page size of 0 or less counts as not sent and keeps the stored value.
		if (config.getPageSize() > 0) {
			persistAttribute(se, SetupFieldType.BOX_PAGE_SIZE, String.valueOf(config.getPageSize()));
		}
		// persistAttribute skips null values, so a setting the client omits keeps what the entry
		// already holds.
		persistAttribute(se, SetupFieldType.BOX_DFT_SORT, config.getSortBy());
		persistAttribute(se, SetupFieldType.BOX_ENABLE_SORT, config.isSortEnabled());
		persistAttribute(se, SetupFieldType.BOX_MULTI_SELECT, config.isMultiSelection());
		persistAttribute(se, SetupFieldType.BOX_SHOW_SELECTION, config.getShowSelection());
		persistAttribute(se, SetupFieldType.BOX_DISABLE_SWIPE, config.isSwipeDisabled());
		persistAttribute(se, SetupFieldType.BOX_GLOBAL_FILTER, config.isGlobalFilter());
		persistAttribute(se, SetupFieldType.BOX_SHOW_TOOLTIP, config.getTooltipEnabled());

		box.setDefaultSetup(se);

		// The setup passed is the box's own, so in BoxDAOTelbetix.applySetup the merge puts the
		// attributes onto themselves and the visible effect is reloading the named layout.
		boxDAO.applySetup(box, box.getSetup());
	}

	/**
	 * A null Boolean means the client sent nothing, and the entry is left unchanged.
	 */
	private static void persistAttribute(SetupEntry se, SetupFieldType type, Boolean value) {
		if (value != null) {
			// Booleans are stored as "Yes" or "No".
			persistAttribute(se, type, value ? "Yes" : "No");
		}
	}

	private static void persistAttribute(SetupEntry se, SetupFieldType type, String value) {
		if (value != null) {
			se.getAttributes().put(type.getName(), value);
		}
	}
}
