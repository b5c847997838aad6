package com.telbetix.telbetix.connector;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * A statement of a {@link Connection}: runs a FUN and gives the answer of the backend as XML
 * events.
 */
public interface Statement {

	/**
	 * Runs the given FUN.
	 * 
	 * @throws TelbeTixException when the backend answers with an error
	 */
	XMLEventReader executeQuery(String fun) throws XMLStreamException;
}
