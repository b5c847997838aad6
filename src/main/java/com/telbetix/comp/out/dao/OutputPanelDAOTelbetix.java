/*
 * Fills an OutputPanel from a table that the service gateway fetches for a fun. The table is
 * wrapped for the UI, and its actions, debug info and setup are copied onto the panel. A form and
 * a layout are built, and messages are sent. For panels with an update service, the updater's
 * setup then runs while a connection is held open. Setup changes reload the layout and
 * batch-decode the decodable objects of the first row. Component destruction and exit call the
 * updater's exit only when the panel has an update service.
 */
package com.telbetix.comp.out.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.telbetix.connector.Connection;
import com.telbetix.updater.TelbetixUpdater;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webui.ComponentDestroyed;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.out.OutputPanel;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;

import java.util.LinkedList;
import java.util.List;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

public class OutputPanelDAOTelbetix extends TelbetixTableDAO<OutputPanel> implements OutputPanelDAO {
	
	private static final long serialVersionUID = 1L;
	@Inject
	private FunUtilityDAO funUtilityDAO;
	@Inject
	private LayoutProvider layoutProvider;
	@Inject
	private TelbetixUpdater telbetixUpdater;


	FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	LayoutProvider getLayoutProvider() {
		return layoutProvider;
	}

	@Override
	protected OutputPanel reload(OutputPanel outPanel, String funToLanch, Webup webup) {
		// Wrapping the fetched table lets it point back to its owning panel through setComponent
		// on the next line.
		UITelbetixTable telbetixTable = new UITelbetixTable(getTelbetixServiceGateway().get(TelbetixTable.class, funToLanch));
		telbetixTable.setComponent(outPanel);
		outPanel.setData( telbetixTable);
		outPanel.setActions(telbetixTable.getActions());
		outPanel.setDebugInfo(telbetixTable.getDebugInfo());
		applySetup(outPanel, telbetixTable.getSetup());
		// The form wraps the same table instance that was stored as the panel's data, so both see
		// the same rows.
		TelbetixForm telbetixForm = new TelbetixFormTable(telbetixTable, 0, outPanel);
		outPanel.setForm( telbetixForm );
		getLayoutProvider().loadOutputPanelLayout(outPanel);
		List<TelbeTixMessage> sml = telbetixTable.getMessages();				
		sendMessages( outPanel,  sml);
		// The connection is closed in the finally block even if setup throws, and only if
		// getConnection returned one.
		Connection conn = null;
		try {
			conn = getConnection();
			setup(conn, outPanel);
		} finally {
			if(null != conn)
				conn.close();
		}
		return outPanel;
	}

	
	public void setupChanged(@Observes SetupChangedEvent<OutputPanel> event) {
		OutputPanel comp = event.getComp();
		getLayoutProvider().loadOutputPanelLayout(comp);
		// Decoding is skipped when the panel has no data yet or reports nothing to decode.
		if( null != comp.getData() && comp.hasDecode()) {
			List<TelbetixObject> sos = new LinkedList<TelbetixObject>();
			// Only the first row is scanned. An empty row list leaves sos empty, so no decode call
			// is made.
			if(!comp.getData().getRows().isEmpty()) {
				comp.getData().getRows().get(0).forEach(( k, so) -> {
					if(so.canBeDecoded())
						sos.add(so);
				});
			}
			// Every decodable object is sent in one getMultipleDec call rather than one call per
			// object.
			if(!sos.isEmpty()) {
				getFunUtilityDAO().getMultipleDec(sos);
			}
		}
	}

	/**
	 * CDI observer for panels fired with the ComponentDestroyed qualifier. It routes them through
	 * exit so the update service is released.
	 */
	public void onComponentDestroyed(@Observes @ComponentDestroyed OutputPanel c) {
		exit(c);
	}

	@Override
	public void exit( OutputPanel out) {
		if(out.hasUpdateService()) {
			telbetixUpdater.exit(out);
		}
	}

	/**
	 * Does nothing for panels without an update service. Otherwise it stores the updater's setup
	 * debug info and tries to rebuild the form layout from it.
	 */
	private void setup( Connection conn, OutputPanel out) {
		if(out.hasUpdateService()) {
			InputPanelResponse response = telbetixUpdater.setup( out, out.getForm());
			out.setSetupInfo(response.getDebugInfo());
			List<NodeLayout<InputFieldGroup>> layout = layoutProvider.loadLayoutFromSetup( out.getForm(), response.getDebugInfo());
			// When no layout comes back from the setup info, the form keeps its current layouts
			// and no layout debug is recorded. The setup info is still stored either way.
			if( layout != null) {					
				out.getForm().setLayouts(layout);
				out.setLayoutDebug(response.getLayoutDebug());
			}
			out.addExtendedDebug( "Resulting input panel is: " + out);
		}
	}
	
}
