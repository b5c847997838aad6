/*
 * Stateless EJB that turns a named FUN template, fetched from the FUNProvider, into a concrete
 * command by filling its MessageFormat placeholders with the given parameters. Each command is
 * logged and, when a JSF request is active, also added as an info message for the page. Tables and
 * tree nodes are fetched through the injected table and tree data DAOs, which receive the injected
 * masquerade flag. Raw XML and connection metadata are read directly over a connection from the
 * inherited connection factory, and that connection is closed in a finally block.
 */
package it.zenviro.webapp.telbetix.model.dao.impl;

import com.telbetix.comp.api.TelbetixTableDataDAO;
import com.telbetix.comp.api.TelbetixTreeNodeDataDAO;
import com.telbetix.data.Masquerade;

import it.zenviro.loocup.connector.Connection;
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
@Local(value = { GenericTelbetixDAO.class })
public class GenericTelbetixDAOImpl extends AbstractDAOSMEUPImpl implements
		GenericTelbetixDAO {

	/** Serializable id */
	private static final long serialVersionUID = 1L;

	/** LOGGER */
	private static final Logger LOGGER = Logger.getLogger(GenericTelbetixDAOImpl.class.getName());

	/** DAO providere delle FUN */
	@Inject
	private FUNProvider funProvider;

	/** Maschera dei dati restituiti dal DAO (se true mascherati) */
	@Inject
	@Masquerade
	private Boolean mask;

	/**
	 * DAO dei dati restituiti dallo telbetix
	 */
	@Inject
	private TelbetixTreeNodeDataDAO telbetixTreeNodeDataDAO;

	/**
	 * DAO dei dati restituiti dallo telbetix
	 */
	@Inject
	private TelbetixTableDataDAO telbetixTableDataDAO;

	@Override
	public TelbetixTable getTelbetixTable(final String funName, final String... params) {
		String rawFunAsString = getFunProvider().getFUN(funName);

		// Params fill {0}, {1} and so on in order, e.g. "P({0})" with "A" gives "P(A)"; a
		// placeholder with no matching param stays as literal text, and single quotes in the
		// template act as MessageFormat escapes.
		String funAsString = MessageFormat.format(rawFunAsString, (Object[]) params);
		String msg = "FUN: " + funAsString;

		LOGGER.info(msg);
		// With no JSF request active the current instance is null, so this check lets the method
		// run outside a page request.
		if (null != FacesContext.getCurrentInstance()) {
			FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_INFO, msg, msg);
			FacesContext.getCurrentInstance().addMessage(null, facesMessage);
		}

		// The masquerade flag is handed on unchanged with the formatted command.
		return getTelbetixTableDataDAO().getTelbetixTable(funAsString, mask);
	}

	@Override
	public String getTelbetixXML(final String funName, final String[] params) {
		String rawFunAsString = getFunProvider().getFUN(funName);
		// Only the template lookup happens here; formatting and execution are done by
		// getTelbetixXMLByLiteralFUN.
		return getTelbetixXMLByLiteralFUN(rawFunAsString, params);
	}

	@Override
	public String getTelbetixXMLByLiteralFUN(final String fun, final String[] params) {
		Connection connection = null;
		String funAsString = MessageFormat.format(fun, (Object[]) params);

		String msg = "FUN: " + funAsString;

		LOGGER.info(msg);
		if (null != FacesContext.getCurrentInstance()) {
			// Before the message is added, each single quote is doubled and each "{" is wrapped in
			// quotes, which is MessageFormat's escape syntax; the logged text stays unescaped.
			addInfo(null, msg.replaceAll("\\'", "''").replaceAll("\\{", "'{'"));
		}
		String dataAsXMLString = null;
		try {
			// The connection is closed in the finally block even when executing the command
			// throws, and the exception then reaches the caller.
			connection = getConnectionFactory().getConnection();
			dataAsXMLString = connection.prepareStatement(funAsString).executeToXMLString();
		} finally {
			if (null != connection) {
				connection.close();
			}
		}

		return dataAsXMLString;
	}

	private static void addInfo(String field, String msg) {
		FacesContext.getCurrentInstance().addMessage(field, createInfoMessage(msg));
	}

	private static FacesMessage createInfoMessage(String msg) {
		// The detail is left null here, whereas getTelbetixTable repeats the summary as the
		// detail.
		FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_INFO, msg, null);
		return facesMessage;
	}

	@Override
	public String getConnectionMetaData() {
		Connection connection = null;
		String dataAsXMLString = null;
		try {
			connection = getConnectionFactory().getConnection();
			// The metadata string comes straight from the connection, with no FUN lookup or
			// message.
			dataAsXMLString = connection.getMetaData();
		} finally {
			if (null != connection) {
				connection.close();
			}
		}

		return dataAsXMLString;
	}

	public FUNProvider getFunProvider() {
		return funProvider;
	}

	public void setFunProvider(final FUNProvider funProvider) {
		this.funProvider = funProvider;
	}

	@Override
	public TelbetixTreeNode getTelbetixTreeNode(final String funName, final String... params) {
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
			telbetixTreeNode = getTelbetixTreeNodeDataDAO().getTelbetixTreeNode(funAsString, mask);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return telbetixTreeNode;
	}

	protected TelbetixTreeNodeDataDAO getTelbetixTreeNodeDataDAO() {
		return telbetixTreeNodeDataDAO;
	}

	protected void setTelbetixTreeNodeDataDAO(final TelbetixTreeNodeDataDAO telbetixTreeNodeDataDAO) {
		this.telbetixTreeNodeDataDAO = telbetixTreeNodeDataDAO;
	}

	protected TelbetixTableDataDAO getTelbetixTableDataDAO() {
		return telbetixTableDataDAO;
	}

	protected void setTelbetixTableDataDAO(final TelbetixTableDataDAO telbetixTableDataDAO) {
		this.telbetixTableDataDAO = telbetixTableDataDAO;
	}
}
