/*
 * Copies a client-side tree state, given as JSON, into the tree's setup. Most values go into the
 * attributes of the setup entry from SetupWizardUtils. Column filters go directly onto the tree's
 * columns and its checkbox-filter attribute. The entry then becomes the tree's default setup, and
 * the DAO re-applies the setup to the tree. A null value leaves the existing attribute as it was,
 * and Booleans are stored as "Yes" or "No".
 */
package com.telbetix.comp.tree;

import com.google.gson.Gson;
import com.telbetix.comp.tree.dao.TreeDAOTelbetix;
import com.telbetix.ketchup.dto.comp.mat.KetchupMatrixConfigDTO;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeConfigDTO;
import com.telbetix.setup.wizard.SetupWizardUtils;

import it.zenviro.comp.tree.Tree;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupFieldType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KupTreePersister {

	public static void persist(String state, Tree tree, TreeDAOTelbetix treeDAO) {

		Gson gson = new Gson();

		KetchupTreeConfigDTO config = gson.fromJson(state, KetchupTreeConfigDTO.class);

		SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(tree);

		String density = tree.getDensity();
		// Density is written only when the tree already has a non-empty density that differs from
		// the client's. getDensity must not return null.
		if (!density.isEmpty() && !tree.getDensity().equals(config.getDensity())) {
			persistAttribute(se, SetupFieldType.TRE_DENSITY, config.getDensity());
		}

		persistAttribute(se, SetupFieldType.TRE_GLOBAL_FILTER, config.getGlobalFilter());
		persistAttribute(se, SetupFieldType.TRE_GLOBAL_FILTER_VALUE, config.getGlobalFilterValue());

		persistFilters(tree, config.getFilters());
		persistAttribute(se, SetupFieldType.TRE_SHOW_TOTAL, config.getShowFooter());
		persistAttribute(se, SetupFieldType.TRE_FILTER_ENABLED, config.getShowFilters());
		persistTotals(se, config.getTotals());

		tree.setDefaultSetup(se);

		treeDAO.applySetup(tree, tree.getSetup(), true);
	}

	private static void persistAttribute(SetupEntry se, SetupFieldType type, Boolean value) {
		if (value != null) {
			persistAttribute(se, type, value ? "Yes" : "No");
		}
	}

	private static void persistAttribute(SetupEntry se, SetupFieldType type, String value) {
		if (value != null) {
			se.getAttributes().put(type.getName(), value);
		}
	}

	/**
	 * First clears every column's text filter and the checkbox-filter attribute. It then restores
	 * the filters for map keys that name existing columns and ignores other keys. A null or empty
	 * map leaves all filters cleared.
	 */
	private static void persistFilters(Tree tree, Map<String, KetchupMatrixConfigDTO.Filter> filters) {

		tree.removeUnsetuppedAttribute(Tree.unsettupped_attribute.checkboxFilters);
		
		tree.getRoot().getColumns().stream()
				.filter(c -> c.getColumnFilterValue() != null)
				.filter(c -> !c.getColumnFilterValue().trim().isEmpty())
				.forEach(c -> c.setColumnFilterValue(""));

		if (filters != null && !filters.isEmpty()) {
			HashMap<String, List<KetchupMatrixConfigDTO.ValueDisplayedValue>> checkboxFilters = new HashMap<>();
			filters.keySet().stream()
					.filter(k -> filters.get(k) != null)
					.forEach(k -> {
						if (tree.getRoot().getColumnByName(k) != null) {
							if (filters.get(k).getTextField() != null && !"".equals(filters.get(k).getTextField())) {
								tree.getRoot().getColumnByName(k).setColumnFilterValue(filters.get(k).getTextField());
							}

							// Filtri di tipo check
							if (filters.get(k).getCheckBoxes() != null && !filters.get(k).getCheckBoxes().isEmpty()) {
								checkboxFilters.put(k, filters.get(k).getCheckBoxes());
							}
						}
					});

			if (!checkboxFilters.isEmpty())
				tree.setUnsetuppedAttribute(Tree.unsettupped_attribute.checkboxFilters, checkboxFilters);
		}
	}

	/**
	 * Entries become VALUE(KEY), upper-cased and joined by "|" in the map's iteration order. For
	 * example, {"QTY":"sum","AMT":"avg"} gives "SUM(QTY)|AVG(AMT)". A null or empty map gives "",
	 * which, being non-null, replaces any earlier value.
	 */
	private static void persistTotals(SetupEntry se, Map<String, String> totals) {

		String dftTotal = "";

		if (totals != null && !totals.isEmpty()) {
			for (Map.Entry<String, String> entry : totals.entrySet()) {
				if (!dftTotal.equals("")) {
					dftTotal += "|";
				}
				dftTotal += entry.getValue().toUpperCase() + "(" + entry.getKey() + ")";
			}
		}

		persistAttribute(se, SetupFieldType.TRE_DFT_TOTAL, dftTotal);
	}
}
