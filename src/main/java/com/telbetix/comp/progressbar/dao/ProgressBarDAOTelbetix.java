/*
 * Creates progress bars and fills them from a table fetched by fun. buildComponent gives each new
 * bar a fresh key and its fun. reload delegates to loadProgressBar, which fetches the
 * TelbetixTable, then applies the setup, the data and the UI popup. It then runs the table's
 * variable assignments, sends its messages and copies its actions onto the bar.
 */
package com.telbetix.comp.progressbar.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.util.LayoutProvider;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.progressbar.ProgressBar;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.util.List;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

@Dependent
@Default
public class ProgressBarDAOTelbetix extends AbstractComponentDAO<ProgressBar> implements ProgressBarDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private LayoutProvider layoutProvider;

	@Inject
	FUNProvider webUpFUNProvider;

	@Override
	public ProgressBar buildComponent(String f) {
		ProgressBar m = new ProgressBar();
		// A new UUID on every build keeps keys distinct between bars built from the same fun.
		m.setKey(TelbetixID.nextUUID());
		m.setFun(f);
		return m;
	}

	LayoutProvider getLayoutProvider() {
		return layoutProvider;
	}

	private ProgressBar loadProgressBar(ProgressBar m, String funToLaunch) {
		// The table returned by the gateway is dereferenced straight away, so it must be non-null.
		TelbetixTable table = loadTelbetixTable(funToLaunch);
		// apply the setup
		applySetup(m, table.getSetup());
		// set the table data
		m.setData(table);
		applySetup(m, table.getSetup());
		ComponentDAO.applyUIPopup(m, table.getUIPopup());
		// execOnLoad
		executeAndLogAssignments(m, m, table.getVariables());
		List<TelbeTixMessage> sml = table.getMessages();
		sendMessages(m, sml);
		// Actions are copied last, after setup, data and assignments have been applied.
		m.setActions(table.getActions());
		return m;
	}

	private TelbetixTable loadTelbetixTable(String fun) {
		return getTelbetixServiceGateway().get(TelbetixTable.class, fun);
	}

	@Override
	public ProgressBar reload(ProgressBar progressBar, String funToLaunch, Webup webup) {
		return loadProgressBar(progressBar, funToLaunch);
	}

}
