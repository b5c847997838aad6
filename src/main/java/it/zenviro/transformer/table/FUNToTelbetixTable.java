/*
 * Converts a FUN reply into a TelbetixTable. transform(FUN) runs the statement and passes its XML
 * reader to transform(XMLEventReader), which wraps it in five layers: setup, variables, actions,
 * messages and UI popup. It parses the table through the outermost layer and then copies what each
 * layer collected onto the table. The FUN variant then adds the debug info and the Griglia section
 * cut out of it, and the masked variant also passes the table through TableMasquerator on the same
 * connection.
 */
package it.zenviro.transformer.table;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.fun.FUN;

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
	
	/**
	 * Must be set before either FUN-based transform; the reader-based transform does not use it.
	 */
	private Connection connection;
	
	public FUNToTelbetixTable(){
		
	}
	public FUNToTelbetixTable(Connection connection){
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	/**
	 * The outermost (popup) reader is flushed before the layers' data is read, so trailing events
	 * still reach every wrapper. The result can be null only if the parser returns null. The popup
	 * reader is closed in finally, which is meant to close the chain beneath it.
	 */
	public TelbetixTable transform(XMLEventReader xmlEventReader){
		TelbetixTable telbetixTable = null;
		UIPopupEventReader popupEventReader = null;
		
		try{
		 
		   
                            SetupEventReader setupXMLEventReader = new SetupEventReader(xmlEventReader);
                            VariablesEventReader varXMLEventReader = new VariablesEventReader(setupXMLEventReader);
                            ActionsEventReader actionsEventReader = new ActionsEventReader(varXMLEventReader);
                            MessageEventReader messageEventReader = new MessageEventReader(actionsEventReader);
                            popupEventReader = new UIPopupEventReader(messageEventReader);
                            
                            telbetixTable = XMLToTelbetixTable.toTelbetixTable(popupEventReader);
		 
		           popupEventReader.flush();
		           
		           telbetixTable.setMessages( messageEventReader.getMessages());
		           telbetixTable.setSetup(setupXMLEventReader.getSetup());
		           telbetixTable.setVariables(varXMLEventReader.getSetupVariables());
		           telbetixTable.setUIPopup(popupEventReader.getUIPopup());
		           
		           telbetixTable.setActions( actionsEventReader.getActions());
		                
		}catch(XMLStreamException ex){
			LOGGER.log(Level.SEVERE,null,ex);
			throw new ConversionException(ex.getMessage());
		}catch(TelbeTixException ex){
			LOGGER.log(Level.SEVERE,null,ex);
			throw ex;
		}finally {
			try {
				if(null != popupEventReader){
					popupEventReader.close();
				}
			} catch (XMLStreamException e) {
				LOGGER.log(Level.SEVERE, e.getMessage());
			}
		}
		
		return telbetixTable;
		
	}
	
	/**
	 * TelbeTixException is not caught here, so an error from executeQuery or from the inner
	 * transform reaches the caller unchanged.
	 */
	public TelbetixTable transform(FUN fun){
		TelbetixTable telbetixTable = null;
		LOGGER.log(Level.FINEST,"Transforming fun: {0}",fun);
		
		PreparedStatement preparedStatement = getConnection().prepareStatement(fun);
		
		try {
			XMLEventReader xmlEventReader = preparedStatement.executeQuery();
            telbetixTable = this.transform(xmlEventReader);
		
			// griglia di debug
			telbetixTable.setDebugInfo(preparedStatement.getDebugInfo());
			telbetixTable.setGrid(extractGrid(preparedStatement.getDebugInfo()));
		} catch (XMLStreamException ex) {
			LOGGER.log(Level.SEVERE,null,ex);
			throw new ConversionException(ex.getMessage());
		}		

		
		return telbetixTable;
	}

	/**
	 * With mask false this is the same as transform(fun).
	 */
	public TelbetixTable transform(FUN fun, boolean mask){
	    TelbetixTable telbetixTable = this.transform(fun);
	    if(mask){
	        telbetixTable = new TableMasquerator(getConnection()).apply(telbetixTable);
	    }
	    
	    return telbetixTable;
	}

	/**
	 * Returns the Griglia element, tags included: the end index is moved past the 10 characters of
	 * "</Griglia>". For "<x><Griglia>a</Griglia></x>" it gives "<Griglia>a</Griglia>". A start tag
	 * at index 0, or a missing tag, gives "".
	 */
	private String extractGrid(String xml){
		String grid = "";
		if(null != xml && !"".equals(xml)){
			int gridPosStart = xml.indexOf("<Griglia>");
			int gridPosEnd = xml.indexOf("</Griglia>");
			if(gridPosStart > 0 && gridPosEnd > 0){
				gridPosEnd += 10;
				grid = xml.substring(gridPosStart, gridPosEnd);
			}
		}
		return grid;
	}
}
