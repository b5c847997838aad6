/*
 * Executes a text editor FUN and fills a TelbetixTEDImpl from the answer. The raw XML reader is
 * chained into setup, variables and message readers, and read() walks the events to pull out the
 * Contenuto text and update flag. Messages, setup and variables are then taken from those readers.
 * Stream errors are logged and rethrown as ConversionException.
 */
package it.zenviro.transformer.ted;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.MessageEventReader;
import it.zenviro.loocup.connector.reader.SetupEventReader;
import it.zenviro.loocup.connector.reader.VariablesEventReader;
import it.zenviro.transformer.ConversionException;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a text editor FUN and reads its answer: <code>&lt;Contenuto Upd="Yes"&gt;text&lt;/Contenuto&gt;</code>
 * (the text may be CDATA), with the usual setup, variables and messages.
 */
public class FUNToTED {

	private static final Logger LOGGER = LoggerFactory.getLogger(FUNToTED.class);

	private static final String CONTENUTO_TAG_NAME = "Contenuto";
	private static final QName UPD = new QName("Upd");

	private Connection connection;

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public TelbetixTED transform(FUN fun) {
		PreparedStatement preparedStatement = getConnection().prepareStatement(fun);
		TelbetixTED ted = new TelbetixTEDImpl();
		MessageEventReader reader = null;
		try {
			// The readers are chained with MessageEventReader outermost, and read() consumes only
			// that one.
			SetupEventReader setupReader = new SetupEventReader(preparedStatement.executeQuery());
			VariablesEventReader variablesReader = new VariablesEventReader(setupReader);
			reader = new MessageEventReader(variablesReader);
			read(reader, ted);
			// Called only after read() has consumed the answer, since messages, setup and
			// variables come from the readers that read() drove.
			ted.setMessages(reader.getMessages());
			ted.setSetup(setupReader.getSetup());
			ted.setVariables(variablesReader.getSetupVariables());
			ted.setDebugInfo(preparedStatement.getDebugInfo());
		} catch (XMLStreamException e) {
			LOGGER.error("Reading the answer to {}", fun, e);
			throw new ConversionException(e.getMessage());
		} finally {
			if (null != reader) {
				try {
					// Closes the outermost reader. It is null only when executeQuery or a reader
					// constructor threw.
					reader.close();
				} catch (XMLStreamException e) {
					LOGGER.error(e.getMessage());
				}
			}
		}
		return ted;
	}

	private static void read(XMLEventReader reader, TelbetixTED ted) throws XMLStreamException {
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.isStartElement() && CONTENUTO_TAG_NAME.equals(event.asStartElement().getName().getLocalPart())) {
				Attribute upd = event.asStartElement().getAttributeByName(UPD);
				// A missing Upd, or any value other than Yes in any letter case, gives false.
				ted.setUpdate(null != upd && "Yes".equalsIgnoreCase(upd.getValue()));
				StringBuilder sb = new StringBuilder();
				// Gathers text and CDATA character events up to the first end element, which for
				// plain text content is the Contenuto's own closing tag. An empty element gives an
				// empty string.
				for (XMLEvent e = reader.nextEvent(); !e.isEndElement(); e = reader.nextEvent()) {
					if (e.isCharacters()) {
						sb.append(e.asCharacters().getData());
					}
				}
				// Each Contenuto found calls setContent again, and with none it is never called.
				ted.setContent(sb.toString());
			}
		}
	}
}
