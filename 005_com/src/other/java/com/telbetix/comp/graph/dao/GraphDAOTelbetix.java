/*
 * Builds Graph components with a fresh unique key. It reloads them by resolving the title, loading
 * a table for the fun, applying that table's setup and sending messages.
 */
package com.telbetix.comp.graph.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.graph.Graph;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;

public class GraphDAOTelbetix extends AbstractComponentDAO<Graph> implements GraphDAO {

	private static final long serialVersionUID = 1L;

	public GraphDAOTelbetix() {
		super();
	}

	@Override
	public Graph buildComponent(final String fun) {
		final Graph graph = new Graph();
		graph.setKey(TelbetixID.nextUUID());
		graph.setFun(fun);
		return graph;
	}

	/**
	 * The finally block closes the connection obtained for the fun whether or not transform
	 * succeeds.
	 */
	private TelbetixTable loadTelbetixTable(final String fun) {

		final FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
		Connection conn = null;
		TelbetixTable table = null;
		try {
			conn = getConnection(fun);
			funToTable.setConnection(conn);
			table = funToTable.transform(fun);
		} finally {
			if (null != conn)
				conn.close();
		}
		return table;
	}

	/**
	 * applySetup reads the setup back from the stored raw data, so it must come after setRawData.
	 * User data is cleared on every reload, and messages go out last.
	 */
	@Override
	protected Graph reload(final Graph graph, final String funToLaunch) {
		graph.setTitle(resolveExpression(graph, graph.getOTitle()));
		graph.setRawData(loadTelbetixTable(funToLaunch));
		applySetup(graph, graph.getRawData().getSetup());
		graph.setUserData(null);
		sendMessages(graph);
		return graph;
	}

}
