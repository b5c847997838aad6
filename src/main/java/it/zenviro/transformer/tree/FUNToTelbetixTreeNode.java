package it.zenviro.transformer.tree;

import com.telbetix.masquerade.MasqueratorHelper;
import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.ActionsEventReader;
import it.zenviro.loocup.connector.reader.MessageEventReader;
import it.zenviro.loocup.connector.reader.SetupEventReader;
import it.zenviro.loocup.connector.reader.UIPopupEventReader;
import it.zenviro.loocup.connector.reader.VariablesEventReader;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Collections;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the FUN of a tree node on the backend and reads the answer (see
 * {@link XMLToTelbetixTreeNode}) into the children of the node.
 */
public class FUNToTelbetixTreeNode {

	private static final Logger LOGGER = LoggerFactory.getLogger(FUNToTelbetixTreeNode.class);

	private Connection connection;

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * A new root holding the nodes of the answer to the FUN.
	 */
	public TelbetixTreeNode transform(FUN fun) {
		TelbetixTreeNode root = new TelbetixTreeNode();
		root.setFun(fun);
		// Needs a connection already set; complete() prepares the statement on it directly.
		complete(root);
		return root;
	}

	/**
	 * As {@link #transform(FUN)}; with mask, the texts of the nodes whose class is masked are
	 * replaced by masked texts.
	 */
	public TelbetixTreeNode transform(FUN fun, boolean mask) {
		TelbetixTreeNode root = transform(fun);
		if (mask) {
			MasqueratorHelper helper = MasqueratorHelper.getInstance(getConnection());
			// Walks the whole tree depth-first, root included. The root built by transform(FUN)
			// has no user object, so the null filter drops it.
			Collections.list(root.depthFirstEnumeration()).stream()
					.map(n -> ((TelbetixTreeNode) n).getUserObject())
					.filter(o -> null != o && helper.mustBeMasked(o.getTelbetixClass()))
					.forEach((TelbetixObject o) -> o.setTesto(helper.maskedText(getConnection(), o)));
		}
		return root;
	}

	/**
	 * Runs the FUN of the node and adds the nodes of the answer as its children; the setup,
	 * variables, actions, messages, popup and debug info of the answer go to the node.
	 */
	public void complete(TelbetixTreeNode node) {
		LOGGER.debug("Completing node with fun {}", node.getFun());
		// The connection must be set beforehand.
		PreparedStatement preparedStatement = getConnection().prepareStatement(node.getFun());
		UIPopupEventReader popupEventReader = null;
		try {
			XMLEventReader reader = preparedStatement.executeQuery();
			// Each reader wraps the previous one, and only the outermost is handed to the parser.
			// Every inner reader therefore sees all events as they pass through.
			SetupEventReader setupEventReader = new SetupEventReader(reader);
			VariablesEventReader variablesEventReader = new VariablesEventReader(setupEventReader);
			ActionsEventReader actionsEventReader = new ActionsEventReader(variablesEventReader);
			MessageEventReader messageEventReader = new MessageEventReader(actionsEventReader);
			popupEventReader = new UIPopupEventReader(messageEventReader);

			XMLToTelbetixTreeNode.complete(node, popupEventReader);
			// The values collected by the readers are read below only after this flush.
			popupEventReader.flush();

			node.setSetup(setupEventReader.getSetup());
			node.setVariables(variablesEventReader.getSetupVariables());
			node.setActions(actionsEventReader.getActions());
			node.setMessages(messageEventReader.getMessages());
			node.setUIPopup(popupEventReader.getUIPopup());
			node.setDebugInfo(preparedStatement.getDebugInfo());
			// Set only when the whole answer was read. isLeaf relies on it to treat a childless,
			// cached node as a leaf.
			node.setChildrenRetrieved(true);
		} catch (XMLStreamException e) {
			LOGGER.error("Reading the tree of {}", node.getFun(), e);
			// Only the message is carried on; the stack trace goes to the log line above.
			throw new ConversionException(e.getMessage());
		} finally {
			// Stays null when executeQuery or a reader constructor threw, so there is nothing to
			// close.
			if (null != popupEventReader) {
				try {
					popupEventReader.close();
				} catch (XMLStreamException e) {
					// Close failures are logged rather than thrown, so they do not replace an
					// exception already leaving the try block.
					LOGGER.error(e.getMessage());
				}
			}
		}
	}
}
