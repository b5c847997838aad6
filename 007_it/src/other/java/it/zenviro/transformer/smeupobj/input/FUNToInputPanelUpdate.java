/*
 * Runs a FUN request as a table and uses the result to update an input panel. FUNToTelbetixTable
 * executes the request, and the table's debug info holds the raw XML, which is parsed twice with
 * fresh readers: first to complete the form, then to build the InputPanelResponse. When the table
 * has columns, the response asks for a layout reload and the form's table is reloaded from the
 * result.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;

import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

public class FUNToInputPanelUpdate {

    private Connection connection;

    private static final Logger LOGGER = Logger.getLogger(FUNToInputPanelUpdate.class.getName());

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

    public InputPanelResponse transform(String funAsString, TelbetixForm form, InputDataContext idc) {
        InputPanelResponse response = null;
        LOGGER.log(Level.FINEST, "Transforming fun: {0}", funAsString);

        XMLEventReader xmlEventReader = null;
        try {
            FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
            funToTable.setConnection(getConnection());

            // The XML answer is taken from the table's debug info and reparsed below instead of
            // running the request again.
            TelbetixTable st = funToTable.transform(funAsString, false);
            String xmlAsString = st.getDebugInfo();
            // An empty result still gets one row: each column code maps to a TelbetixObject made
            // from the column's canonical form plus ";", so canonical form "abc" gives "abc;".
            // Duplicate column codes make Collectors.toMap throw IllegalStateException.
            if (st.getRowCount() == 0) {
                st.addRow(st.getColumns().stream()
                        .collect(Collectors.toMap(c -> c.getCode(), c -> new TelbetixObject(c.getCanonicalForm() + ";"))));
            }

            // StAX readers only move forward, so each pass over the XML needs its own reader.
            xmlEventReader = new TelbetixEventReader(new StringReader(xmlAsString));
            XMLToInputPanelSetup.completeForm(xmlEventReader, form);

            // The finally block closes only this second reader, the last one assigned.
            xmlEventReader = new TelbetixEventReader(new StringReader(xmlAsString));
            response = XMLToInputPanelUpdate.toInputPanelResponse(xmlEventReader, form);

            // response is non-null from here on; any exception thrown earlier propagates, so null
            // is never returned normally.
            response.setDebugInfo(xmlAsString);

            // A table with no columns leaves reloadLayout at the response's default and the form's
            // table untouched.
            if (st.getColumnCount() != 0) {
                response.setReloadLayout(true);
            }

            // The cast needs the form to be a TelbetixFormTable whenever the table has columns.
            if (st.getColumnCount() != 0) {
                ((TelbetixFormTable) form).reloadTelbetixTable(st, 0, idc);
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
            } catch (XMLStreamException ex) {
                LOGGER.log(Level.SEVERE, ex.getMessage());
            }
        }

        return response;
    }

}
