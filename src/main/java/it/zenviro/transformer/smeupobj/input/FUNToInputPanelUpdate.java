/*
 * Builds input panel responses for an update by running a FUN into a TelbetixTable and then
 * reparsing the XML kept as that table's debug info. transform parses the XML twice, once for
 * setup data and once for the panel, and attaches the table, the XML and the setup to a single
 * response. transformFromList parses it once into a multi-panel response. Both methods add one
 * placeholder row when the table comes back empty. checkIfIsToReloadLayout compares the table's
 * columns against the form's fields.
 */
package it.zenviro.transformer.smeupobj.input;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.reader.TelbetixEventReader;

import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.InputPanelSetupResponse;
import it.zenviro.transformer.table.form.MultiInputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Generates {@link InputPanelResponse} from a {@link FUN}.
 */
public class FUNToInputPanelUpdate {

	private Connection connection;
	private static final Logger LOGGER = Logger.getLogger(FUNToInputPanelUpdate.class.getName());

	/**
	 * check if the table columns no longer match the form fields
	 * 
	 * @return true if is to reload
	 */
	public static boolean checkIfIsToReloadLayout(TelbetixForm form, TelbetixTable st) {
		boolean reloadLayout = false;
		// A table with no columns never forces a reload. Otherwise a mismatch in count forces one,
		// and with equal counts so does any column code that has no field of that name. For
		// example, columns A, B, X against fields A, B, C give true.
		if (st.getColumnCount() != 0) {
			if (st.getColumnCount() != form.getInputFieldList().size()) {
				reloadLayout = true;
			} else {
				reloadLayout = !st.getColumns().stream().filter(c -> form.getInputFieldByName(c.getCode()) == null)
						.collect(Collectors.toList()).isEmpty();
			}
		}
		return reloadLayout;
	}

	public FUNToInputPanelUpdate() {
	}

	public FUNToInputPanelUpdate(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public InputPanelResponse transform(FUN fun) {
		InputPanelResponse response = null;
		LOGGER.log(Level.FINEST, "Transforming fun: {0}", fun);

		XMLEventReader xmlEventReader = null;
		try {
			FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
			funToTable.setConnection(getConnection());
			// The table's debug info is parsed as XML below, so it must hold the response
			// document.
			TelbetixTable st = funToTable.transform(fun, false);
			String xmlAsString = st.getDebugInfo();
			if (st.getRowCount() == 0) {
				// Each column code maps to an object built from the column's canonical form plus
				// ";". Collectors.toMap throws IllegalStateException if two columns share a code.
				st.addRow(st.getColumns().stream().collect(
						Collectors.toMap(c -> c.getCode(), c -> new TelbetixObject(c.getCanonicalForm() + ";"))));
			}
			// An XMLEventReader only reads forward, so the second parse needs a new reader over
			// the same string.
			xmlEventReader = new TelbetixEventReader(new StringReader(xmlAsString));
			InputPanelSetupResponse setupResponse = XMLToInputPanelSetup.getResponse(xmlEventReader);
			xmlEventReader = new TelbetixEventReader(new StringReader(xmlAsString));
			response = XMLToInputPanelUpdate.toInputPanelResponse(xmlEventReader);
			response.setTable(st);
			response.setDebugInfo(xmlAsString);
			response.setSetupResponse(setupResponse);
		} catch (XMLStreamException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			throw new ConversionException(ex.getMessage());
		} catch (TelbeTixException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			throw ex;
		} finally {
			try {
				if (null != xmlEventReader) {
					xmlEventReader.close();
				}
			} catch (XMLStreamException exception) {
				LOGGER.log(Level.SEVERE, exception.getMessage());
			}
		}

		return response;

	}

	public MultiInputPanelResponse transformFromList(FUN fun) {
		MultiInputPanelResponse response = null;
		XMLEventReader xmlEventReader = null;
		try {
			FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
			funToTable.setConnection(getConnection());
			TelbetixTable st = funToTable.transform(fun, false);
			String xmlAsString = st.getDebugInfo();
			if (st.getRowCount() == 0) {
				st.addRow(st.getColumns().stream().collect(
						Collectors.toMap(c -> c.getCode(), c -> new TelbetixObject(c.getCanonicalForm() + ";"))));
			}
			xmlEventReader = new TelbetixEventReader(new StringReader(xmlAsString));
			response = XMLToInputPanelUpdate.toInputPanelResponseFromList(xmlEventReader);
			// toInputPanelResponseFromList may return null. In that case the table and debug info
			// are not attached, and null is returned to the caller.
			if (response != null) {
				response.setDebugInfo(xmlAsString);
				response.setTable(st);
			}

		} catch (XMLStreamException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			throw new ConversionException(ex.getMessage());
		} catch (TelbeTixException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			throw ex;
		} finally {
			try {
				if (null != xmlEventReader) {
					xmlEventReader.close();
				}
			} catch (XMLStreamException exception) {
				LOGGER.log(Level.SEVERE, exception.getMessage());
			}
		}
		return response;
	}

}
