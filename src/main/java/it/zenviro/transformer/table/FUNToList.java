package it.zenviro.transformer.table;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Transform TELBETIX FUN to a List of String map
 * 
 */
public class FUNToList {

	private static final Logger LOGGER = Logger.getLogger(FUNToList.class.getName());
	private Connection connection;

	/**
	 * Default constructor
	 */
	public FUNToList() {
		
	}
	
	/**
	 * Constructor
	 * 
	 * @param connection twinned connection
	 */
	public FUNToList(Connection connection) {
		this.connection = connection;
	}
	
	/**
	 * @return the connection
	 */
	public Connection getConnection() {
		return connection;
	}

	/**
	 * @param connection the connection to set
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Transform a TELBETIX fun as string in a List
	 * 
	 * @param funAsString TELBETIX function to be processed
	 * @return List representing TELBETIX result
	 * @throws XMLStreamException
	 */
	public List<Map<String,String>> transform(String funAsString) throws XMLStreamException {
		// The connection must be set before any transform method, or prepareStatement fails.
		LOGGER.finest("Transforming fun: " + funAsString);
		PreparedStatement preparedStatement = getConnection().prepareStatement(funAsString);
		XMLEventReader xmlEventReader = preparedStatement.executeQuery();
		BasicXMLRowTransformer rowTransformer = new BasicXMLRowTransformer();
		// The reader is closed only on success; an exception from extract leaves it open.
		List<Map<String,String>> list = XMLTableToList.extract(rowTransformer, xmlEventReader);		
		xmlEventReader.close();
		return list;
	}
	
	/**
	 * Transform a TELBETIX fun result in a List of T
	 * 
	 * @param transformer custom transformer
	 * @param funAsString TELBETIX function to be processed 
	 * @return List representing TELBETIX result
	 * @throws XMLStreamException
	 */
	public <T> List<T> transform(TableTransformer<XMLEventReader, T> transformer, String funAsString) throws XMLStreamException
	{
		// The empty list is replaced by the extracted one, so its allocation has no effect on the
		// result.
		List<T> list = new ArrayList<T>();
		PreparedStatement preparedStatement = this.getConnection().prepareStatement(funAsString);
		XMLEventReader xmlStreamReader = preparedStatement.executeQuery();
		list = XMLTableToList.extract(transformer, xmlStreamReader);
		xmlStreamReader.close();
		return list;
	}
	
	/**
	 * Transform a TELBETIX fun only, first entry, result in a Map of String
	 * 
	 * @param funAsString TELBETIX function to be processed
	 * @return Map representing TELBETIX singleton result
	 * @throws XMLStreamException
	 */
	public Map<String, String> transformUnique(String funAsString) throws XMLStreamException {
		Map<String, String> row = null;
		LOGGER.finest("Transforming fun: " + funAsString);
		PreparedStatement preparedStatement = getConnection().prepareStatement(funAsString);
		XMLEventReader xmlEventReader = preparedStatement.executeQuery();
		BasicXMLRowTransformer rowTransformer = new BasicXMLRowTransformer();
		// Only the first row of the result is returned; the rest is not mapped.
		row = XMLTableToList.extractUnique(rowTransformer, xmlEventReader);
		xmlEventReader.close();
		return row;
	}
	
	/**
	 * Transform a TELBETIX fun result, first entry only, in a T
	 * 
	 * @param transformer custom transformer
	 * @param funAsString TELBETIX function to be processed 
	 * @return element representing TELBETIX singleton result
	 * @throws XMLStreamException
	 */
	public <T> T transformUnique(TableTransformer<XMLEventReader, T> transformer, String funAsString) throws XMLStreamException
	{
		T element = null;
		PreparedStatement preparedStatement = getConnection().prepareStatement(funAsString);
		XMLEventReader xmlStreamReader = preparedStatement.executeQuery();
		// The transformer is applied to the first row only; the result may be null when there are
		// no rows.
		element = XMLTableToList.extractUnique(transformer, xmlStreamReader);
		xmlStreamReader.close();
		return element;
	}

}
