package com.telbetix.telbetix.connector;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * A statement bound to the FUN given to {@link Connection#prepareStatement(String)}.
 */
public interface PreparedStatement extends Statement {

	/**
	 * Runs the FUN and gives the XML answer as events.
	 * 
	 * @throws TelbeTixException when the backend answers with an error
	 */
	XMLEventReader executeQuery() throws XMLStreamException;

	/**
	 * Runs the FUN and gives the XML answer as text.
	 */
	String executeToXMLString();

	/**
	 * The XML answer of the last run, as it came from the backend ("" before the first run).
	 */
	String getDebugInfo();
}
