/*
 * Executes a FUN over the connection set beforehand and reads its answer through a chain of
 * readers, each wrapping the one before: setup, variables, messages, then popup. Once XMLToContent
 * has read the content through the outermost reader, each reader in the chain is asked for its
 * part, and those parts plus the statement's debug info fill the TelbetixHtm.
 */
package it.zenviro.transformer.htm;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.MessageEventReader;
import it.zenviro.loocup.connector.reader.SetupEventReader;
import it.zenviro.loocup.connector.reader.UIPopupEventReader;
import it.zenviro.loocup.connector.reader.VariablesEventReader;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.util.XMLToContent;

import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a FUN whose answer is a document (the text of Contenuto) or a link (the URL of Link), see
 * {@link XMLToContent}, and reads it into a {@link TelbetixHtm}.
 */
public class FUNToHtmContent {

	private static final Logger LOGGER = LoggerFactory.getLogger(FUNToHtmContent.class);

	private Connection connection;

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public TelbetixHtm transform(FUN fun) {
		// The connection must be set first, else this throws NullPointerException.
		PreparedStatement preparedStatement = getConnection().prepareStatement(fun);
		TelbetixHtm htm = new TelbetixHtmImpl();
		UIPopupEventReader reader = null;
		try {
			SetupEventReader setupReader = new SetupEventReader(preparedStatement.executeQuery());
			VariablesEventReader variablesReader = new VariablesEventReader(setupReader);
			MessageEventReader messageReader = new MessageEventReader(variablesReader);
			reader = new UIPopupEventReader(messageReader);
			// Both forms go into data; only the flag set tells a document from a link.
			XMLToContent.read(reader, d -> {
				htm.setData(d);
				htm.setDocument(true);
			}, l -> {
				htm.setData(l);
				htm.setLink(true);
			});
			htm.setMessages(messageReader.getMessages());
			htm.setSetup(setupReader.getSetup());
			htm.setVariables(variablesReader.getSetupVariables());
			htm.setUIPopup(reader.getUIPopup());
			htm.setDebugInfo(preparedStatement.getDebugInfo());
		} catch (XMLStreamException e) {
			LOGGER.error("Reading the answer to {}", fun, e);
			// The caller gets only the message; the stack trace is logged on the line above.
			throw new ConversionException(e.getMessage());
		} finally {
			// reader is still null if building the chain threw, and then nothing is closed here.
			if (null != reader) {
				try {
					reader.close();
				} catch (XMLStreamException e) {
					// A failure to close is only logged, so it neither hides the result nor
					// replaces an exception already thrown.
					LOGGER.error(e.getMessage());
				}
			}
		}
		return htm;
	}
}
