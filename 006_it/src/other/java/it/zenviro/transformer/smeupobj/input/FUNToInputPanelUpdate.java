package it.zenviro.transformer.smeupobj.input;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.reader.TelbetixEventReader;

import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.InputPanelSetupResponse;
import it.zenviro.transformer.table.form.MultiInputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.util.XMLUtils;

import java.io.StringReader;
import java.util.stream.Collectors;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds input panel responses from a FUN by turning it into a TelbetixTable and then reparsing that
 * table's debug XML for the layout and the values.
 */
public class FUNToInputPanelUpdate {
	private Connection connection;

	private static final Logger LOGGER = LoggerFactory.getLogger(FUNToInputPanelUpdate.class);

	/**
	 * Determines if the layout of the form is to be reloaded by comparing the input
	 * fields of the TelbetixForm object to the columns of the TelbetixTable object.
	 *
	 * 		The information in the telbetix form and table may not be consistent.
	 * 		This method verifies that every table column has a corresponding form field.
	 * 		If the form doesn't have the same fields as the table, this method returns true to reload the layout.
	 * 		Otherwise, it returns false, indicating that no layout reload is needed.
	 *
	 * @param form The TelbetixForm object.
	 * @param st The TelbetixTable object.
	 * @return <code>true</code> if the layout is to be reloaded, otherwise <code>false</code>.
	 */
	public static boolean checkIfIsToReloadLayout(TelbetixForm form, TelbetixTable st) {
		boolean reloadLayout = false;
		// It reloads the layout if it finds one column not corresponding to the other.
		if (st.getColumnCount() != 0) {
			// A count mismatch is enough to reload without checking names; a table with zero
			// columns never asks for a reload.
			if (st.getColumnCount() != form.getInputFieldList().size()) {
				reloadLayout = true;
			} else {
				// Same column count but one table column code has no form field by that name, so
				// the layout still has to be reloaded.
				reloadLayout = !st.getColumns().stream().allMatch(c -> form.getInputFieldByName(c.getCode()) != null);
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

		LOGGER.trace("Transforming fun: {}", fun);

		XMLEventReader xmlEventReader = null;
		String xmlAsString = "";
		try {
			FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
			funToTable.setConnection(getConnection());
			TelbetixTable st = funToTable.transform(fun, false);
			xmlAsString = st.getDebugInfo();
			// Without rows, add an empty row built from the column definitions
			// so the screen can be painted using the definition of the table.
			if (st.getRowCount() == 0) {
				// Collectors.toMap throws IllegalStateException if two columns share a code, so
				// column codes must be unique here.
				st.addRow(new Row(st.getColumns().stream()
						.collect(Collectors.toMap(c -> c.getCode(), c -> new TelbetixObject(c.getCanonicalForm() + ";")))));
			}

			// Recupero anche il layout
			xmlEventReader = new TelbetixEventReader(new StringReader(xmlAsString));
			InputPanelSetupResponse setupResponse = XMLToInputPanelSetup.getResponse(xmlEventReader);

			// This reassignment drops the first reader without closing it; only the second one is
			// closed in finally.
			xmlEventReader = new TelbetixEventReader(new StringReader(xmlAsString));
			// Unlike transformFromList, the result is used without a null check, so a null
			// response here raises a NullPointerException.
			response = XMLToInputPanelUpdate.toInputPanelResponse(xmlEventReader);
			// The response carries the table with the synthetic empty row, not the table as it
			// came back from the FUN.
			response.setTable(st);
			response.setDebugInfo(xmlAsString);
			response.setSetupResponse(setupResponse);
		} catch (XMLStreamException ex) {
			// Stream errors are wrapped together with the XML text so the conversion failure can
			// be traced to its input.
			ConversionException exception = XMLUtils.getConversionException(ex, xmlAsString);
			LOGGER.error(null, exception);
			throw exception;
		} catch (TelbeTixException ex) {
			LOGGER.error(null, ex);
			throw ex;
		} finally {
			try {
				if (null != xmlEventReader) {
					xmlEventReader.close();
				}
			} catch (XMLStreamException exception) {
				LOGGER.error(exception.getMessage());
			}
		}

		return response;
	}



	/**
	 * Same flow as transform but parses a list of panels and builds no setup layout.
	 */
	public MultiInputPanelResponse transformFromList(FUN fun) {
		MultiInputPanelResponse response = null;
		XMLEventReader xmlEventReader = null;
		String xmlAsString = "";
		try {
			FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
			funToTable.setConnection(getConnection());
			TelbetixTable st = funToTable.transform(fun, false);
			xmlAsString = st.getDebugInfo();
			// Without rows, add an empty row built from the column definitions
			// so the screen can be painted using the definition of the table.
			if (st.getRowCount() == 0) {
				st.addRow(new Row(st.getColumns().stream()
						.collect(Collectors.toMap(c -> c.getCode(), c -> new TelbetixObject(c.getCanonicalForm() + ";")))));
			}

			xmlEventReader = new TelbetixEventReader(new StringReader(xmlAsString));
			response = XMLToInputPanelUpdate.toInputPanelResponseFromList(xmlEventReader);
			// Setters run only when the list parse yields a response; the method can return null.
			if (response != null) {
				response.setDebugInfo(xmlAsString);
				response.setTable(st);
			}
		} catch (XMLStreamException ex) {
			ConversionException exception = XMLUtils.getConversionException(ex, xmlAsString);
			LOGGER.error(null, exception);
			throw exception;
		} catch (TelbeTixException ex) {
			LOGGER.error(null, ex);
			throw ex;
		} finally {
			try {
				if (null != xmlEventReader) {
					xmlEventReader.close();
				}
			} catch (XMLStreamException exception) {
				LOGGER.error(exception.getMessage());
			}
		}

		return response;
	}

}
