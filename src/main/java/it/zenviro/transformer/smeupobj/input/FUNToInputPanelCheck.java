/*
 * Runs a check FUN, first parsed by FUNParser, as a table request and feeds the result into the
 * form and an InputPanelResponse. The table's debug info holds the raw XML, which is read twice
 * with fresh readers: once for setup data that TelbetixFormUtils merges into the form, once to
 * build the response. Unlike the update path, the form's table is reloaded before the form is
 * completed. A connection must be set before transform.
 */
package it.zenviro.transformer.smeupobj.input;

import com.telbetix.telbetix.connector.fun.FUNParser;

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
import it.zenviro.transformer.table.form.TelbetixFormUtils;

import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Runs a check FUN and updates the form with its table, setup and response data. The form must be
 * a TelbetixFormTable whenever the result has columns.
 */
public class FUNToInputPanelCheck {

    private Connection connection;

    private static final Logger LOGGER = Logger.getLogger(FUNToInputPanelCheck.class.getName());

    public FUNToInputPanelCheck() {
    }

    public FUNToInputPanelCheck(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public InputPanelResponse transform(String funAsString, TelbetixForm form, InputDataContext idc) {
        // Used only until it is replaced by the parsed response further down.
        InputPanelResponse response = new InputPanelResponse();
        LOGGER.log(Level.FINEST, "Transforming fun: {0}", funAsString);

        XMLEventReader xmlEventReader = null;
        try {
            FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
            funToTable.setConnection(getConnection());

            // The FUN text is parsed into a request object here instead of being passed as a
            // string.
            TelbetixTable st = funToTable.transform(new FUNParser().parse(funAsString), false);
            String xmlAsString = st.getDebugInfo();
            // Same placeholder rule as the update path: one row mapping each column code to a
            // TelbetixObject of its canonical form plus ";"; duplicate codes make toMap throw.
            if (st.getRowCount() == 0) {
                st.addRow(st.getColumns().stream()
                        .collect(Collectors.toMap(c -> c.getCode(), c -> new TelbetixObject(c.getCanonicalForm() + ";"))));
            }

            // The table reload runs before the form is completed from the XML; the cast throws
            // ClassCastException if the form is not a TelbetixFormTable.
            if (st.getColumnCount() != 0) {
                response.setReloadLayout(true);
                ((TelbetixFormTable) form).reloadTelbetixTable(st, 0, idc, true);
            }

            // A fresh reader is needed per pass because a StAX reader cannot be rewound; only the
            // last one assigned is closed in finally.
            xmlEventReader = new TelbetixEventReader(new StringReader(xmlAsString));
            TelbetixFormUtils.completeForm(form, XMLToInputPanelSetup.getResponse(xmlEventReader));

            xmlEventReader = new TelbetixEventReader(new StringReader(xmlAsString));
            // Replaces the response created at the start, so the reload flag set above is lost; it
            // is set again below.
            response = XMLToInputPanelUpdate.toInputPanelResponse(xmlEventReader, form);

            response.setDebugInfo(xmlAsString);

            if (st.getColumnCount() != 0) {
                response.setReloadLayout(true);
            }

        } catch (XMLStreamException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
            // XML errors become ConversionException carrying only the message, while
            // TelbeTixException is rethrown as is.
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
