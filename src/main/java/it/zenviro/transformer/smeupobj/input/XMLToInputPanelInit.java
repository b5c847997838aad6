/*
 * Collects default values from a StAX event stream: each Field start element met inside a Fields
 * element becomes an InputFieldPlaceHolder carrying its Name and DefaultValue attributes. The
 * infields flag is raised on the Fields start tag and lowered on its end tag, so Field elements
 * outside a Fields block are skipped. The reader is consumed to its end.
 */
package it.zenviro.transformer.smeupobj.input;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XMLToInputPanelInit {
    private static final Logger LOGGER = Logger.getLogger(XMLToInputPanelInit.class.getName());
    private static final String FIELD_TAG_NAME = "Field";
    private static final String FIELDS_TAG_NAME = "Fields";
    
    public static List<InputField> completeForm(XMLEventReader xmlEventReader) throws XMLStreamException {
        
        boolean infields = false;
        List<InputField> fields = new ArrayList<>();
        
        while (xmlEventReader.hasNext()) {
            XMLEvent event = xmlEventReader.nextEvent();

            if (event.isStartElement()) { //trova xml tag
                StartElement element = event.asStartElement();
                LOGGER.log(Level.FINE, "OPEN_TAG: {0}", element.getName().getLocalPart());

                String localPart = element.getName().getLocalPart();
                if (FIELD_TAG_NAME.equals(localPart)) {
                    // Field tags before the first Fields tag, or after its end tag, are ignored.
                    if (infields) {
                        // StAX returns null for a missing attribute, so each Field inside Fields
                        // must carry both Name and DefaultValue.
                        String fieldName = element.getAttributeByName(new QName("Name")).getValue();
                        String fieldValue = element.getAttributeByName(new QName("DefaultValue")).getValue();

                        // The name is set before the value, and because no TelbetixObject is
                        // attached, setValue only stores the plain value.
                        InputFieldPlaceHolder f = new InputFieldPlaceHolder();
                        f.setName(fieldName);
                        f.setValue(fieldValue);
                        fields.add(f);
                    }
                } else if (FIELDS_TAG_NAME.equals(localPart)) {
                    infields = true;
                }


            } else if (event.isEndElement()) {
                EndElement element = event.asEndElement();
                LOGGER.log(Level.FINE, "CLOSE_TAG: {0}", element.getName().getLocalPart());
                String localPart = element.getName().getLocalPart();

                if (FIELDS_TAG_NAME.equals(localPart)) {
                    infields = false;
                }
            }
        }
        // Fields come back in document order, and the list is empty when no Fields block holds a
        // Field.
        return fields;
    }
    
}
