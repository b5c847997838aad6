/*
 * Resolves a named FUN template to text, fills its numbered placeholders from the caller's
 * parameters with MessageFormat, logs the result and, during a JSF request, also posts it as an
 * info message. It then runs the text in one of two ways: through the injected service gateway,
 * returning a table or tree node, or on a connection from the inherited connection factory,
 * returning XML. Methods that open a connection close it in a finally block.
 */
package it.zenviro.webapp.telbetix.model.dao.impl;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.telbetix.connector.Connection;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.GenericTelbetixDAO;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

@Stateless
@Local(GenericTelbetixDAO.class)
public class GenericTelbetixDAOImpl extends AbstractDAOSMEUPImpl implements GenericTelbetixDAO {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(GenericTelbetixDAOImpl.class.getName());

	@Inject
	private FUNProvider funProvider;
	@Inject
	private TelbetixServiceGateway telbetixTableDataDAO;

	@Override
	public TelbetixTable getTelbetixTable(String funName, String... params) {

		String rawFunAsString = getFunProvider().getFUN(funName);
		// Placeholders with no matching parameter stay as written, so template "F({0},{1})" with
		// params ["A"] gives "F(A,{1})". Single quotes in the template are MessageFormat escapes
		// and are not copied through as-is.
		String funAsString = MessageFormat.format(rawFunAsString, (Object[]) params);

		String msg = "FUN: " + funAsString;
		LOGGER.info(msg);
		if (null != FacesContext.getCurrentInstance()) {
			FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_INFO, msg, msg);
			// A null client id makes the message global rather than tied to a component.
			FacesContext.getCurrentInstance().addMessage(null, facesMessage);
		}

		return getTelbetixServiceGateway().get(TelbetixTable.class, funAsString);
	}

	@Override
	public String getTelbetixXML(String funName, String[] params) {
		String rawFunAsString = getFunProvider().getFUN(funName);
		return getTelbetixXMLByLiteralFUN(rawFunAsString, params);
	}

	@Override
	public String getTelbetixXMLByLiteralFUN(String fun, String[] params) {
		Connection connection = null;
		String funAsString = MessageFormat.format(fun, (Object[]) params);

		String msg = "FUN: " + funAsString;
		LOGGER.info(msg);
		if (null != FacesContext.getCurrentInstance()) {
			// quota apici e parentesi graffe della FUN nel messaggio
			addInfo(null, msg.replaceAll("\\'", "''").replaceAll("\\{", "'{'"));
		}

		String dataAsXMLString = null;
		try {
			connection = getConnectionFactory().getConnection();
			dataAsXMLString = connection.prepareStatement(funAsString).executeToXMLString();
		} finally {
			// Closing in finally frees the connection even when prepare or execute throws; the
			// exception still propagates and nothing is returned.
			if (null != connection) connection.close();
		}
		return dataAsXMLString;
	}

	private static void addInfo(String field, String msg) {
		// The message carries no detail text, unlike the one built in getTelbetixTable.
		FacesContext.getCurrentInstance().addMessage(field, createInfoMessage(msg));
	}

	private static FacesMessage createInfoMessage(String msg) {
		return new FacesMessage(FacesMessage.SEVERITY_INFO, msg, null);
	}

	@Override
	public String getConnectionMetaData() {
		Connection connection = null;
		String dataAsXMLString = null;
		try {
			connection = getConnectionFactory().getConnection();
			dataAsXMLString = connection.getMetaData();
		} finally {
			if (null != connection) connection.close();
		}
		return dataAsXMLString;
	}

	public FUNProvider getFunProvider() {
		return funProvider;
	}

	/**
	 * Lets the injected FUN provider be replaced outside the container.
	 */
	public void setFunProvider(FUNProvider funProvider) {
		this.funProvider = funProvider;
	}

	@Override
	public TelbetixTreeNode getTelbetixTreeNode(String funName, String... params) {

		TelbetixTreeNode telbetixTreeNode = new TelbetixTreeNode();
		Connection connection = null;
		try {
			connection = getConnectionFactory().getConnection();

			String rawFunAsString = getFunProvider().getFUN(funName);
			String funAsString = MessageFormat.format(rawFunAsString, (Object[]) params);

			String msg = "FUN: " + funAsString;
			LOGGER.info(msg);
			if (null != FacesContext.getCurrentInstance()) {
				addInfo(null, msg);
			}

			// The gateway is called with the tree node class, so the result replaces the empty
			// node created above.
			telbetixTreeNode = (TelbetixTreeNode) (Object) getTelbetixServiceGateway().get(TelbetixTreeNode.class, funAsString);

		} finally {
			if (null != connection) connection.close();
		}
		return telbetixTreeNode;
	}

	/**
	 * The same gateway serves both table and tree lookups; subclasses can override this getter to
	 * supply another.
	 */
	protected TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixTableDataDAO;
	}

	protected void setTelbetixTableDataDAO(TelbetixServiceGateway telbetixTableDataDAO) {
		this.telbetixTableDataDAO = telbetixTableDataDAO;
	}

}
