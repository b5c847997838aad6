/*
 * Runs a FUN request and uses its XML answer twice: first to complete the given form, then to
 * build the input panel's layouts. The query reader is consumed by
 * XMLToInputPanelSetup.completeForm, and the same XML, taken as text from the statement's debug
 * info, is parsed again by a FUNToLayouts whose node content is InputFieldGroup. A connection must
 * be set before transform.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.layout.FUNToLayouts;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

public class FUNToInputPanelSetup {

    private Connection connection;
    private static final Logger LOGGER = Logger.getLogger(FUNToInputPanelSetup.class.getName());

    public FUNToInputPanelSetup() {
    }

    public FUNToInputPanelSetup(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public InputPanelResponse transform(String funAsString, TelbetixForm form) {
        InputPanelResponse response = new InputPanelResponse();
        LOGGER.log(Level.FINEST, "Transforming fun: {0}", funAsString);
        PreparedStatement preparedStatement = getConnection().prepareStatement(funAsString);

        XMLEventReader xmlEventReader = null;
        try {

            xmlEventReader = preparedStatement.executeQuery();
            // The raw XML is kept as text because the event reader is consumed by completeForm and
            // cannot be rewound for the layout pass.
            String xmlAsString = preparedStatement.getDebugInfo();
            XMLToInputPanelSetup.completeForm(xmlEventReader, form);
            response.setDebugInfo(preparedStatement.getDebugInfo());

            FUNToLayouts<InputFieldGroup> fUNToLayouts = new FUNToLayouts<>();
            // No connection is needed, since transformFromXml only parses the given string.
            fUNToLayouts.setConnection(null);
            // The transformer receives the form only after completeForm has filled it in above.
            fUNToLayouts.setContentTransformer(new InputFieldGroupFormTransformer(form));
            List<NodeLayout<InputFieldGroup>> layouts = fUNToLayouts.transformFromXml(xmlAsString);
            // transformFromXml returns null when parsing fails; in that case the response keeps
            // the layouts it was created with.
            if (null != layouts) {
                response.setLayouts(layouts);
            }

        } catch (XMLStreamException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
            throw new ConversionException(ex.getMessage());
        } catch (TelbeTixException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
            throw ex;
        } finally {
            try {
                // Only the query reader is closed here; a failure to close is logged and not
                // rethrown.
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
