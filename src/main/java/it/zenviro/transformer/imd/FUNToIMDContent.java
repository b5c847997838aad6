/*
 * Executes an IMD FUN and reads its answer through setup, variables and message readers, stacked
 * in that order. It then fills a TelbetixIMD with the content, the parts those readers hold and
 * the statement's debug info. Unlike the htm reader it stacks no popup reader, so no UI popup is
 * set.
 */
package it.zenviro.transformer.imd;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.MessageEventReader;
import it.zenviro.loocup.connector.reader.SetupEventReader;
import it.zenviro.loocup.connector.reader.VariablesEventReader;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.util.XMLToContent;

import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs an IMD FUN: the document is the URL of the answer's Link, or the text of its Contenuto
 * (see {@link XMLToContent}).
 */
public class FUNToIMDContent {

	private static final Logger LOGGER = LoggerFactory.getLogger(FUNToIMDContent.class);

	private Connection connection;

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public TelbetixIMD transform(FUN fun) {
		PreparedStatement preparedStatement = getConnection().prepareStatement(fun);
		TelbetixIMD imd = new TelbetixIMDImpl();
		MessageEventReader reader = null;
		try {
			SetupEventReader setupReader = new SetupEventReader(preparedStatement.executeQuery());
			VariablesEventReader variablesReader = new VariablesEventReader(setupReader);
			reader = new MessageEventReader(variablesReader);
			// Document and link both land in data, and no flag records which of the two it was.
			XMLToContent.read(reader, imd::setData, imd::setData);
			imd.setMessages(reader.getMessages());
			imd.setSetup(setupReader.getSetup());
			imd.setVariables(variablesReader.getSetupVariables());
			imd.setDebugInfo(preparedStatement.getDebugInfo());
		} catch (XMLStreamException e) {
			LOGGER.error("Reading the answer to {}", fun, e);
			// The stream error becomes a ConversionException that keeps only its message.
			throw new ConversionException(e.getMessage());
		} finally {
			// Only the outermost reader is closed here; it is null when building the chain threw.
			if (null != reader) {
				try {
					reader.close();
				} catch (XMLStreamException e) {
					LOGGER.error(e.getMessage());
				}
			}
		}
		return imd;
	}
}
