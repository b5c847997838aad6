/*
 * Exposes the function cache as callable functions: one lists every cached entry with its hit
 * count as a two-column table, one returns the cache's miss count inside a one-node tree, and one
 * switches session caching on or off or empties the cache, answering with a feedback message. The
 * cache and the session manager are injected and reached only through private getters.
 */
package com.telbetix.internalservices.cache;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.service.cache.FunCache;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.user.SessionManager;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@ServiceDescription("Gestione cache di WebUP")
@Service("JB_00_07")
public class CacheService implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String FUN_COL_NAME = "FUN";
	private static final String HIT_COUNT_COL_NAME = "HITCOUNT";

	@Inject
	private FunCache funCache;

	@Inject
	private SessionManager sessionManager;

	/**
	 * The map is built afresh on each call, and the linked map keeps FUN before HITCOUNT, so the
	 * table shows its columns in that order.
	 */
	private static Map<String, Column> createColumnsMap() {
		Map<String, Column> map = new LinkedHashMap<>();

		Column funCol = new Column(FUN_COL_NAME);
		funCol.setText("Fun");
		map.put(FUN_COL_NAME, funCol);

		Column hitCol = new Column(HIT_COUNT_COL_NAME);
		hitCol.setText("Hit count");
		map.put(HIT_COUNT_COL_NAME, hitCol);

		return map;
	}

	@Function("LIS.ALL")
	@FunctionDescription("Restituisce tutte le fun contenute nella cache")
	public TelbetixTable listAll(FUN f) {
		TelbetixTable table = new TelbetixTableImpl();
		table.getColumnsMap().putAll(createColumnsMap());
		// Walks the cache's keys and reads each entry back with false as the second argument. Rows
		// follow the key set's iteration order, and an empty cache gives a table with columns and
		// no rows.
		getFunCache().keySet().stream().map(fun -> getFunCache().get(fun, false)).forEach(cacheEl -> {
			Map<String, TelbetixObject> row = new LinkedHashMap<>();
			row.put(FUN_COL_NAME, new TelbetixObject(";;" + cacheEl.getFun()));
			row.put(HIT_COUNT_COL_NAME, new TelbetixObject("NR;;" + cacheEl.getHitCount()));
			table.addRow(new Row(row));
		});
		return table;
	}

	@Function("MIS.CNT")
	@FunctionDescription("Restituisce il totale del miss count")
	public TelbetixTreeNode getMissHitCount(FUN f) {
		TelbetixTreeNode root = new TelbetixTreeNode();
		TelbetixTreeNode node = new TelbetixTreeNode();
		// The miss count is read twice, once for the object and once for its text, so a count that
		// changes in between could make the two differ.
		TelbetixObject userObject = new TelbetixObject("NR;;" + getFunCache().getMissCount());
		userObject.setTesto(String.valueOf(getFunCache().getMissCount()));
		node.setUserObject(userObject);
		root.add(node);
		return root;
	}

	@Function
	@FunctionDescription("Abilita / disabilita / resetta cache")
	public FBKData manageCache(FUN f) {

		FBKData fbk = new FBKData();
		List<TelbeTixMessage> messages = new ArrayList<>();
		fbk.setMessages(messages);

		String cache = AssigmentExecutor.getParamValue(f, "CACHE");

		// Without a CACHE parameter, the feedback goes back with an empty message list and nothing
		// changes.
		if (cache == null) {
			return fbk;
		}

		String msgText;
		TelbeTixMessage.Gravity g = TelbeTixMessage.Gravity.INFO;

		// Matching is case-sensitive, so on or clear falls to the default branch and yields an
		// error message instead of acting.
		switch (cache) {
		case "ON":
			getSessionManager().setForceCacheFun(true);
			msgText = "Caching ON";
			break;
		case "OFF":
			getSessionManager().setForceCacheFun(false);
			msgText = "Caching OFF";
			break;
		case "CLEAR":
			// Clearing leaves the session's force-caching flag as it was; only the entries and the
			// miss counter are reset.
			getFunCache().clear();
			getFunCache().resetMissCount();
			msgText = "Caching CLEARED";
			break;
		default:
			msgText = "Invalid cache parameter: " + cache;
			g = TelbeTixMessage.Gravity.ERROR;
			break;
		}

		TelbeTixMessage msg = new TelbeTixMessage();
		msg.setMessage(msgText);
		msg.setGravity(g);
		msg.setMode(TelbeTixMessage.Mode.TN);

		messages.add(msg);

		return fbk;
	}

	private FunCache getFunCache() {
		return funCache;
	}

	private SessionManager getSessionManager() {
		return sessionManager;
	}

}
