package com.telbetix.comp.api;

import com.telbetix.fun.FunHelper;
import com.telbetix.swipe.SwipeHelper;

import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.transformer.table.ExtendedTable;
import it.zenviro.transformer.table.ExtraColumn;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.ExtraColumnsBuilder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Base of the DAOs whose components show the table that their FUN returns.
 *
 * @param <T> the component type
 */
public abstract class TelbetixTableDAO<T extends TelbetixUIComponent> extends AbstractComponentDAO<T> {

	private static final long serialVersionUID = 1L;

	/** Setup attribute that holds the extra columns descriptors, separated by "|". */
	private static final String FORMULAS = "Formulas";

	@Inject
	private ComponentBuilder componentBuilder;

	/**
	 * Gets the builder of new components.
	 *
	 * @return the component builder
	 */
	protected ComponentBuilder getComponentBuilder() {
		return componentBuilder;
	}

	/**
	 * Runs the FUN and gives the table it returns.
	 *
	 * @param fun the resolved FUN
	 * @return the table
	 */
	protected TelbetixTable loadTelbetixTable(String fun) {
		// The gateway parses the text without using the cache.
		return getTelbetixServiceGateway().get(TelbetixTable.class, fun);
	}

	/**
	 * Fills a component that shows a table with what the FUN returns: data, actions, setup,
	 * popup, variables and messages. An empty FUN leaves the component as it is.
	 *
	 * @param component   the component, a {@link TelbetixDataComponent}
	 * @param funToLaunch the resolved FUN
	 * @return the component
	 */
	protected T loadDataComponent(T component, String funToLaunch) {
		// A whitespace-only FUN counts as empty.
		if (funToLaunch != null && !funToLaunch.trim().isEmpty()) {
			TelbetixTable table = loadTelbetixTable(funToLaunch);
			// Throws ClassCastException when the component is not a TelbetixDataComponent.
			TelbetixDataComponent dataComponent = (TelbetixDataComponent) component;
			dataComponent.setData(new UITelbetixTable(table));
			dataComponent.setDebugInfo(table.getDebugInfo());
			component.setActions(table.getActions());
			applySetup(component, table.getSetup());
			ComponentDAO.applyUIPopup(component, table.getUIPopup());
			executeAndLogAssignments(component, component, table.getVariables());
			sendMessages(component, table.getMessages());
		}
		return component;
	}

	/**
	 * Clears what a previous load left on the component and that the next load may not set again:
	 * its popup (and so its next page button) and the messages shown on it.
	 *
	 * @param component the component
	 */
	public void reset(T component) {
		component.setUIPopup(null);
		// A component may have no message list at all.
		if (component.getCompMessages() != null) {
			component.getCompMessages().clear();
		}
	}

	/**
	 * Loads the menus of the row object of the component's table: the default row menu and the
	 * extended buttons. Nothing is loaded when the row object has no single canonical form.
	 *
	 * @param component the component
	 */
	protected void loadRowObject(TelbetixDataComponent component) {
		String canonicalRowObject = SwipeHelper.getCanonicalRowObject(component.getData());
		// An empty string means the row object has no single canonical form.
		if (!canonicalRowObject.isEmpty()) {
			// The canonical row object fills the pattern's placeholder. The same row object is
			// used for both menus.
			String rowFun = MessageFormat.format(FunHelper.DEFAULT_SWIPE.getFun(), canonicalRowObject);
			component.setDefaultRowObjectMenu(getTelbetixServiceGateway().get(TelbetixTreeNode.class, rowFun));
			String extBtnFun = MessageFormat.format(FunHelper.UI_EXT_BUTTONS.getFun(), canonicalRowObject);
			component.setUiExtButtons(getTelbetixServiceGateway().get(TelbetixTreeNode.class, extBtnFun));
		}
	}

	/**
	 * Adds to the table the extra columns that the component's "Formulas" setup attribute asks
	 * for: for each descriptor the columns of the object are loaded and joined to the rows by the
	 * source column. The table comes back unchanged when no extra column can be loaded.
	 *
	 * @param component the component
	 * @param table     the table
	 * @return the table with the extra columns
	 */
	protected TelbetixTable addExtraColumns(T component, TelbetixTable table) {
		// A null table or a missing or empty Formulas attribute returns the table as it came.
		if (table == null || !component.existsAndNotEmptyAttribute(FORMULAS)) {
			return table;
		}
		List<ExtraColumn> extraColumns = new ArrayList<>();
		for (ExtraColumn extraColumn : ExtraColumnsBuilder.getExtraColumns(component.getAttributeValue(FORMULAS), table)) {
			// Each FUN may use the values of the extra columns added before it.
			String fun = ExtraColumnsBuilder.buildExtraColumnFUN(extraColumn, FunHelper.EXTRA_COLUMN.getFun(), extraColumns, table);
			// A descriptor whose FUN cannot be built is skipped, and later FUNs do not see it.
			if (fun != null) {
				extraColumn.setData(loadTelbetixTable(fun));
				// One descriptor may yield several columns, and all are kept.
				extraColumns.addAll(ExtraColumnsBuilder.calculateColumnCode(extraColumn, extraColumns));
			}
		}
		// With no extra columns, the same table instance comes back.
		if (extraColumns.isEmpty()) {
			return table;
		}
		// The original table is wrapped, not changed. initColumnsMap runs after setExtraColumns so
		// it sees the extra columns.
		ExtendedTable extendedTable = new ExtendedTable(table);
		extendedTable.setExtraColumns(extraColumns);
		extendedTable.initColumnsMap();
		return extendedTable;
	}
}
