package com.telbetix.comp.webup.dao;

import com.telbetix.annotation.ClearDecCache;
import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.data.WebUPConnectionFactory;
import com.telbetix.fun.FunHelper;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.emulator.EmulationRequest;
import it.zenviro.transformer.emulator.FUNToEmulationRequest;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Small backend services shared by the components of a session: object descriptions (kept in a
 * cache of the session), object checks, raw FUN answers, dynamic variables and emulator requests.
 */
@SessionScoped
public class FunUtilityDAO implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(FunUtilityDAO.class);

	/** Columns of the object description answer. */
	private static final String EXISTS_COLUMN = "ESI";
	private static final String DESCRIPTION_COLUMN = "DEC";

	/** Service that owns the variables of the variable manager. */
	private static final String VARIABLE_MANAGER_SERVICE = "LOSER_05";

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	private WebUPConnectionFactory connectionFactory;

	@Inject
	private WebUpFUNProvider webUpFUNProvider;

	@Inject
	@Current
	private Instance<Webup> webup;

	/** Descriptions of the existing objects decoded in this session, by canonical form. */
	private final Map<String, String> decCache = new HashMap<>();

	/**
	 * Gives the description of the object, from the cache or from the backend; an object that
	 * does not exist has an empty description.
	 *
	 * @param telbetixObject the object
	 * @return the description
	 */
	public String getDec(TelbetixObject telbetixObject) {
		// A null object gets an empty description, never null.
		if (telbetixObject == null) {
			return "";
		}
		String dec = checkDec(telbetixObject);
		// Only existing objects are cached. An object the backend reports as missing is asked for
		// again at every call.
		if (dec == null) {
			dec = loadDec(telbetixObject);
		}
		return dec == null ? "" : dec;
	}

	/**
	 * Sets the description as text of each object of the list.
	 *
	 * @param telbetixObjects the objects
	 */
	public void getMultipleDec(List<TelbetixObject> telbetixObjects) {
		if (telbetixObjects != null) {
			// Each object's text is overwritten, with an empty string for one that does not exist.
			telbetixObjects.forEach(so -> so.setTesto(getDec(so)));
		}
	}

	/**
	 * Gives the description of the object already in the cache.
	 *
	 * @param telbetixObject the object
	 * @return the cached description, or null when the object was not decoded yet
	 */
	public String checkDec(TelbetixObject telbetixObject) {
		// The key is the canonical form, so objects with the same canonical form share one entry.
		return telbetixObject == null ? null : decCache.get(telbetixObject.getCanonicalForm());
	}

	/**
	 * Drops the cached description of an object, so that it is read again at its next use.
	 *
	 * @param canonicalForm the canonical form of the object
	 */
	public void removeDec(String canonicalForm) {
		decCache.remove(canonicalForm);
	}

	/**
	 * Empties the cache of the descriptions.
	 *
	 * @param loginModuleId the login module whose cache is cleared
	 */
	public void clearDecCache(@Observes @ClearDecCache String loginModuleId) {
		LOGGER.debug("Clearing the descriptions cache for {}", loginModuleId);
		// The whole cache is emptied whatever the login module. The id is only logged.
		decCache.clear();
	}

	/**
	 * Tells whether the object exists on the backend.
	 *
	 * @param telbetixObject the object
	 * @return true when it exists
	 */
	public boolean existsObject(TelbetixObject telbetixObject) {
		// A successful backend check also fills the cache, so a later getDec costs no call.
		return telbetixObject != null && (checkDec(telbetixObject) != null || loadDec(telbetixObject) != null);
	}

	/**
	 * Runs a FUN that checks an object and gives the description of the object it returns.
	 *
	 * @param fun the FUN
	 * @return the description, or null when no object comes back
	 */
	public String getDynamicDec(String fun) {
		TelbetixObject so = firstObject(getTelbetixTable(fun));
		if (so == null) {
			return null;
		}
		// An empty or null text falls back to the code.
		return so.getTesto() == null || so.getTesto().isEmpty() ? so.getCodice() : so.getTesto();
	}

	/**
	 * Runs the FUN and gives the table it returns.
	 *
	 * @param fun the FUN
	 * @return the table
	 */
	public TelbetixTable getTelbetixTable(String fun) {
		return telbetixServiceGateway.get(TelbetixTable.class, fun);
	}

	/**
	 * Runs the FUN and gives the XML the backend answers.
	 *
	 * @param fun the FUN
	 * @return the XML
	 */
	public String getXML(String fun) {
		Connection connection = connectionFactory.getConnection(fun);
		try {
			return connection.prepareStatement(fun).executeToXMLString();
		} finally {
			// The connection is closed even when the statement fails.
			connection.close();
		}
	}

	/**
	 * Gives what the backend tells about the connection.
	 *
	 * @return the XML of the connection metadata
	 */
	public String getConnectionMetadata() {
		return getXML(webUpFUNProvider.getFUN(WebUpFUNProvider.DEBUG_CONNECTION_METADATA));
	}

	/**
	 * Gives the code of the account the backend is registered with.
	 *
	 * @return the code, or null when the backend gives none
	 */
	public String getAccountCode() {
		TelbetixTreeNode root = telbetixServiceGateway.get(TelbetixTreeNode.class, FunHelper.ACCOUNT_CODE.getFun());
		if (root == null || root.getChildCount() == 0) {
			return null;
		}
		// Only the first child is read. Further children are ignored.
		return ((TelbetixTreeNode) root.getChildAt(0)).getUserObject().getCodice();
	}

	/**
	 * Gives the description of the user of the session.
	 *
	 * @return the description
	 */
	public String getUserDec() {
		// The current Webup is resolved at each call, not held in the session bean.
		return getDec(webup.get().getUser());
	}

	/**
	 * Gives the value of a variable that a backend service computes.
	 *
	 * @param key     the variable
	 * @param service the service that computes it
	 * @return the value, or null when the service gives none
	 */
	public String getInternalServiceVariableValue(String key, String service) {
		TelbetixObject value = firstObject(getTelbetixTable(MessageFormat.format(FunHelper.DYNAMIC_VARIABLES.getFun(), service, key)));
		return value == null ? null : value.getCodice();
	}

	/**
	 * Gives the value of a variable of the backend variable manager.
	 *
	 * @param name the variable
	 * @return the value, or null when the variable has none
	 */
	public String getVariableValue(String name) {
		return getInternalServiceVariableValue(name, VARIABLE_MANAGER_SERVICE);
	}

	/**
	 * Gives the value of an attribute of an object.
	 *
	 * @param telbetixObject the object
	 * @param attribute      the attribute
	 * @return the value, or null when the object has no such attribute
	 */
	public TelbetixObject getOAV(TelbetixObject telbetixObject, String attribute) {
		// The attribute fills two placeholders of the template.
		TelbetixTable table = getTelbetixTable(MessageFormat.format(FunHelper.TELBETIX_OAV.getFun(), telbetixObject.getCanonicalForm(), attribute, attribute));
		if (table == null || table.getRows().isEmpty() || table.getRows().get(0).isEmpty()) {
			return null;
		}
		// The value is the last column of the attribute row.
		Cell value = null;
		for (Cell cell : table.getRows().get(0).values()) {
			value = cell;
		}
		// The row is known to be non-empty here, so value is never null after the loop.
		return value.getTelbetixObject();
	}

	/**
	 * Runs a command of the spotlight through the default service of the commands.
	 *
	 * @param command the command
	 * @return the FUN to execute, or null when the command gives none
	 */
	public String executeDefaultSpotlightCommand(String command) {
		return executeDefaultSpotlightCommand(command, FunHelper.SERVICE_FUNCTIONS.getFun());
	}

	/**
	 * Runs a command of the spotlight through the given service, whose FUN holds {0} where the
	 * command goes.
	 *
	 * @param command the command
	 * @param service the FUN of the service
	 * @return the FUN to execute, or null when the command gives none
	 */
	public String executeDefaultSpotlightCommand(String command, String service) {
		TelbetixTreeNode root = telbetixServiceGateway.get(TelbetixTreeNode.class, MessageFormat.format(service, command));
		if (root == null || root.getChildCount() == 0) {
			return null;
		}
		TelbetixTreeNode node = (TelbetixTreeNode) root.getChildAt(0);
		// A FUN on the node takes priority over its exec. An empty exec gives null.
		if (node.getFun() != null) {
			return node.getFun().toString();
		}
		String exec = node.getUserObject().getExec();
		return exec == null || exec.isEmpty() ? null : exec;
	}

	/**
	 * Asks the backend what an emulated action (AZI) runs.
	 *
	 * @param fun the FUN of the action
	 * @return the request of the emulator
	 */
	public EmulationRequest getFUNFromAZI(String fun) {
		Connection connection = connectionFactory.getConnection(fun);
		try {
			return new FUNToEmulationRequest(connection).transform(fun);
		} finally {
			connection.close();
		}
	}

	/**
	 * Closes the emulator window of a stack.
	 *
	 * @param stackCode the stack of the window
	 * @param buffer    the last screen of the window
	 */
	public void killEmulatorWindow(String stackCode, String buffer) {
		LOGGER.debug("Closing emulator window {} at screen {}", stackCode, buffer);
		// The backend answer is discarded. The buffer is only logged.
		getXML(MessageFormat.format(FunHelper.KILL_EMULATOR.getFun(), stackCode));
	}

	private String loadDec(TelbetixObject telbetixObject) {
		String canonicalForm = telbetixObject.getCanonicalForm();
		TelbetixTable table = getTelbetixTable(MessageFormat.format(FunHelper.OBJECT_DESCRIPTION.getFun(), canonicalForm));
		if (table == null || table.getRows().isEmpty()) {
			return null;
		}
		Row row = table.getRows().get(0);
		// The object counts as existing only when the exists column holds the code "1". A missing
		// column means not existing, and nothing is cached.
		if (row.get(EXISTS_COLUMN) == null || !"1".equals(row.get(EXISTS_COLUMN).getTelbetixObject().getCodice())) {
			return null;
		}
		// An existing object without a description column is cached as "", so it still counts as
		// existing.
		String dec = row.get(DESCRIPTION_COLUMN) == null ? "" : row.get(DESCRIPTION_COLUMN).getTelbetixObject().getCodice();
		decCache.put(canonicalForm, dec);
		return dec;
	}

	private static TelbetixObject firstObject(TelbetixTable table) {
		if (table == null || table.getRows().isEmpty() || table.getRows().get(0).isEmpty()) {
			return null;
		}
		// The value is the first cell of the first row, in the row's own iteration order.
		return table.getRows().get(0).values().iterator().next().getTelbetixObject();
	}
}
