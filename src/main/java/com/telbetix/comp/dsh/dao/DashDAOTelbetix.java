/*
 * Builds and refreshes Dash components from a FUN string. buildComponent makes a Dash that holds
 * only its FUN. reload fills it through loadDash, which parses the FUN, fetches a TelbetixTable
 * through the inherited service gateway, and copies the table's actions, debug info, data, setup,
 * variables and messages onto the Dash. reload then sets the mobile-session flag and calls
 * dataSplit with the injected FunUtilityDAO.
 */
package com.telbetix.comp.dsh.dao;

import com.telbetix.annotation.MobileSession;
import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.dash.Dash;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.util.List;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

@Dependent
@Default
public class DashDAOTelbetix extends TelbetixTableDAO<Dash> implements DshDAO {

	private static final long serialVersionUID = 1L;
	
	@Inject private FunUtilityDAO funUtilityDAO;
	
	@Inject
	@MobileSession
	private boolean mobileSession;

	public DashDAOTelbetix() {
		super();
	}

	@Override
	public Dash buildComponent(String f) {
		Dash dash = new Dash();
		dash.setFun(f);
		return dash;
	}
	
	/**
	 * A null or empty fun skips the gateway and leaves an empty UITelbetixTable, so callers never see
	 * null data.
	 */
	private void loadDash(Dash dash, String fun) {
		if (null != fun && !fun.isEmpty()) {
			TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun));
			dash.setActions(table.getActions());
			dash.setDebugInfo(table.getDebugInfo());
			UITelbetixTable telbetixTable = new UITelbetixTable(table);
			dash.setData(telbetixTable);
			// Setup is applied to the Dash before the table variables are executed as assignments
			// on it, and the Dash is passed as both of the first two arguments.
			applySetup(dash, table.getSetup());
			executeAndLogAssignments(dash, dash, table.getVariables());
			// Verifico se ci sono dei Messaggi Loocup da inviare:
			List<TelbeTixMessage> sml = table.getMessages();
			sendMessages(dash, sml);
		} else {
			dash.setData(new UITelbetixTable(new TelbetixTableImpl()));
		}
	}
	
	@Override
	protected Dash reload(Dash dash, String funToLaunch, Webup webup) {
		loadDash(dash, funToLaunch);
		dash.setMobile(mobileSession);
		// Called last, once loadDash has set the data and the mobile flag is in place.
		dash.dataSplit(funUtilityDAO);
		return dash;
	}

	public void setupChanged(@Observes SetupChangedEvent<Dash> event) {
		Dash d = event.getComp();
	}

}
