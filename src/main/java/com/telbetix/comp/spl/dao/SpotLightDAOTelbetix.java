/*
 * Handles spotlight components: a search fun loads a tree whose first child's exec is the command
 * to run, and an optional hints service fills a table of suggestions. Reload fetches a tree node
 * for the fun, applies its setup and popup, and resets the search value to the default text. A
 * setup change resets the search value and row, then calls init, which loads the hints table only
 * when hints are enabled and the hints program exists as an object. adjustFun appends the hints
 * input to a fun's input before it is sent.
 */
package com.telbetix.comp.spl.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.fun.FunHelper;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.spl.SpotLight;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.Optional;
import java.util.logging.Logger;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

/**
 * Implementazione minimale di SPOTLIGHT:
 * <ol>
 * <li>FUN di ricerca</li>
 * <li>FUN di EXECUTION su OBJECT (Default) selezionato.</li>
 * </ol>
 */
public class SpotLightDAOTelbetix extends AbstractComponentDAO<SpotLight> implements SpotLightDAO {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(SpotLightDAOTelbetix.class.getName());

	@Inject
	private FUNProvider funProvider;

	@Inject
	private FunUtilityDAO funUtilityDAO;

	/**
	 * In caso di utilizzo hints aggiunge il filtro fun secondo valore impostato
	 * sull'input
	 */
	@Override
	public String adjustFun(FUN fun, SpotLight spl) {
		// Changes the passed FUN in place. Example: input "ABC" with hints input "x" becomes "ABC
		// x". Both branches return the FUN as a string.
		String hintsInput = spl.getHintsInput();
		if (hintsInput != null) {
			String newInput = fun.getInput() + " " + hintsInput;
			fun.setInput(newInput);
			return fun.toString();
		} else {
			return fun.toString();
		}
	}

	@Override
	public String execute(String fun) {

		// Returns null when the tree is missing, has no children, or the first child has no user
		// object or an empty exec.
		TelbetixTreeNode result = getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun);
		if (result != null && !result.getChildren().isEmpty()) {
			// Only the first child is considered.
			if (result.getChildren().get(0).getUserObject() != null) {
				if ((result.getChildren().get(0).getUserObject().getExec() != null)
						&& (!result.getChildren().get(0).getUserObject().getExec().isEmpty())) {
					return result.getChildren().get(0).getUserObject().getExec();
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public FUNProvider getFunProvider() {
		return funProvider;
	}

	/**
	 * The SPL_INI template is filled with {0} the HistoryCtx attribute or "", {1} the hints
	 * service, and {2} the search value or "". It is parsed only to get the program name, which
	 * must exist as an OJ;*PGM object before any data is requested.
	 */
	private void init(SpotLight spl) {
		if (spl.isHints()) {
			String historyCtx = spl.existsAndNotEmptyAttribute("HistoryCtx") ? spl.getAttributeValue("HistoryCtx")
					: "";
			String searchValue = Optional.ofNullable(spl.getSearchValue()).orElse("");
			String fun = MessageFormat.format(FunHelper.SPL_INI.getFun(), historyCtx, spl.getHintsService(),
					searchValue);

			FUNParser fp = new FUNParser();
			FUN funToModify = fp.parse(fun);
			String programma = funToModify.getFunzione().trim();
			if (getFunUtilityDAO().existsObject(new TelbetixObject("OJ;*PGM;" + programma))) {
				fun = adjustFun(funToModify, spl);
				// Expressions are evaluated after the hints input is appended, so the appended
				// text is evaluated too.
				fun = spl.evaluateExpression(fun);
				TelbetixTable t = getTelbetixServiceGateway().get(TelbetixTable.class, fun);
				// With no rows, the row value and the hints table are left as they were; after
				// setupChanged that leaves the row at its default.
				if (t.getRowCount() > 0) {
					spl.setRowValue(t.getRows().get(0));
					spl.setHintsTable(t);
				}
			}
		}
	}

	@Override
	protected SpotLight reload(SpotLight spl, String funToLaunch, Webup webup) {
		// A blank fun skips the gateway call, but the search value is still reset to the default
		// text.
		if (funToLaunch != null && !funToLaunch.trim().isEmpty()) {
			TelbetixTreeNode n = getTelbetixServiceGateway().get(TelbetixTreeNode.class, funToLaunch);
			spl.setDebugInfo(n.getDebugInfo());
			if (n.getSetup() != null) {
				applySetup(spl, n.getSetup());
			}
			if (n.getUIPopup() != null) {
				spl.setUIPopup(n.getUIPopup());
			}
		}
		updateSearchValue(spl);
		return spl;
	}

	public void setFunProvider(FUNProvider funProvider) {
		this.funProvider = funProvider;
	}

	public void setupChanged(@Observes SetupChangedEvent<SpotLight> event) {
		SpotLight s = event.getComp();

		// resets srchValue
		updateSearchValue(s);
		s.setRowValue(null);
		s.setRowDefaultValue();
		init(s);
	}

	/**
	 * A null default text leaves the current search value unchanged.
	 */
	private static void updateSearchValue(SpotLight s) {
		String defaultValue = s.getDefaultText();
		if (defaultValue != null) {
			s.setSearchValue(defaultValue);
		}
	}

	protected FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	protected void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
		this.funUtilityDAO = funUtilityDAO;
	}

}
