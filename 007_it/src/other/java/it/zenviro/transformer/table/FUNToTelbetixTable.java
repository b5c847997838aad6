/*
 * Runs a FUN command string on a connection and turns the returned XML event stream into a
 * TelbetixTable. The stream passes through a chain of readers, each wrapping the previous one, and
 * the table builder reads from the outermost. Afterwards, setup, variables, actions, messages and
 * popup are collected from their readers and stored on the table, together with the debug info and
 * the grid cut out of it. A connection must be set before transform is called, and the masking
 * variant post-processes the result.
 */
package it.zenviro.transformer.table;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.loocup.connector.reader.ActionsEventReader;
import it.zenviro.loocup.connector.reader.MessageEventReader;
import it.zenviro.loocup.connector.reader.SetupEventReader;
import it.zenviro.loocup.connector.reader.UIPopupEventReader;
import it.zenviro.loocup.connector.reader.VariablesEventReader;
import it.zenviro.transformer.ConversionException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

public class FUNToTelbetixTable {

	private static final Logger LOGGER = Logger.getLogger(FUNToTelbetixTable.class.getName());
	private Connection connection;

	public FUNToTelbetixTable() {
	}

	public FUNToTelbetixTable(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public TelbetixTable transform(String funAsString) {
		TelbetixTable telbetixTable = null;
		LOGGER.log(Level.FINEST, "Transforming fun: {0}", funAsString);

		// Uses the connection as given, so an instance built with the no-argument constructor
		// needs setConnection first.
		PreparedStatement preparedStatement = getConnection().prepareStatement(funAsString);
		UIPopupEventReader popupEventReader = null;
		try {
			XMLEventReader xmlEventReader = preparedStatement.executeQuery();

			SetupEventReader setupXMLEventReader = new SetupEventReader(xmlEventReader);
			VariablesEventReader varXMLEventReader = new VariablesEventReader(setupXMLEventReader);
			ActionsEventReader actionsEventReader = new ActionsEventReader(varXMLEventReader);
			MessageEventReader messageEventReader = new MessageEventReader(actionsEventReader);
			popupEventReader = new UIPopupEventReader(messageEventReader);

			telbetixTable = XMLToTelbetixTable.toTelbetixTable(popupEventReader);
			// The collected parts are read from the readers only after the table is built and the
			// reader is flushed.
			popupEventReader.flush();

			telbetixTable.setMessages(messageEventReader.getMessages());
			telbetixTable.setSetup(setupXMLEventReader.getSetup());
			telbetixTable.setVariables(varXMLEventReader.getSetupVariables());
			telbetixTable.setUIPopup(popupEventReader.getUIPopup());
			telbetixTable.setActions(actionsEventReader.getActions());
			telbetixTable.setDebugInfo(preparedStatement.getDebugInfo());
			telbetixTable.setGrid(extractGrid(preparedStatement.getDebugInfo()));
		} catch (XMLStreamException ex) {
			// XML errors are wrapped in ConversionException; TelbeTixException is logged and rethrown
			// unchanged.
			LOGGER.log(Level.SEVERE, null, ex);
			throw new ConversionException(ex.getMessage());
		} catch (TelbeTixException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			throw ex;
		} finally {
			try {
				if (null != popupEventReader) {
					popupEventReader.close();
				}
			} catch (XMLStreamException exception) {
				LOGGER.log(Level.SEVERE, exception.getMessage());
			}
		}
		return telbetixTable;
	}

	public TelbetixTable transform(String funAsString, boolean mask) {
		TelbetixTable telbetixTable = transform(funAsString);
		if (mask) {
			// The masked table replaces the original one in the return value.
			telbetixTable = new TableMasquerator(getConnection()).apply(telbetixTable);
		}
		return telbetixTable;
	}

	private String extractGrid(String xml) {
		String grid = "";
		if (null != xml && !"".equals(xml)) {
			int gridPosStart = xml.indexOf("<Griglia>");
			int gridPosEnd = xml.indexOf("</Griglia>");
			// A tag at position 0 counts as absent. The 10 is the length of "</Griglia>", so the
			// cut keeps the closing tag: in "<a><Griglia>x</Griglia>" the start is 3 and the end
			// is 13 + 10 = 23, giving the whole fragment from "<Griglia>".
			if (gridPosStart > 0 && gridPosEnd > 0) {
				gridPosEnd += 10;
				grid = xml.substring(gridPosStart, gridPosEnd);
			}
		}
		return grid;
	}
}
