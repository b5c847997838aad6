/*
 * Builds one InputPanelRequest per Line element found inside an EXU block, filling its before and
 * after lists from the Before and After child elements. Three pieces of loop state work together:
 * inExu gates all tag handling, inLine marks an open Line, and opIndex keeps the Id of the last
 * Line so that Before and After attach to that request. Parsing stops at the first EXU end tag,
 * leaving the rest of the reader unread. Requests are returned in the order their Ids first
 * appeared.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.table.form.InputPanelRequest;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XMLToInputPanelRequests {
    
    private static final Logger LOGGER = Logger.getLogger(XMLToInputPanelRequests.class.getName());

    private static final String BEFORE_TAG_NAME = "Before";
    private static final String AFTER_TAG_NAME = "After";
    private static final String LINE_TAG_NAME = "Line";
    private static final String EXU_TAG_NAME = "EXU";
    
    public static List<InputPanelRequest> toInputPanelRequests(XMLEventReader xmlEventReader) throws XMLStreamException {
        // Keyed by Line Id; a repeated Id replaces the earlier request, but LinkedHashMap keeps
        // the position of the key's first insertion.
        Map<Integer, InputPanelRequest> inputPanelRequests = new LinkedHashMap<>();
        int opIndex = 0;
        InputPanelRequest ir = null;

        boolean inLine = false;
        boolean inExu = false;

        while (xmlEventReader.hasNext()) {
            XMLEvent event = xmlEventReader.nextEvent();

            if (event.isStartElement()) { //trova xml tag
                StartElement element = event.asStartElement();
                LOGGER.log(Level.FINE, "OPEN_TAG: {0}", element.getName().getLocalPart());
                
                String localPart = element.getName().getLocalPart();
                
                // Tags met before the first EXU start are skipped entirely, since every other
                // branch requires inExu.
                if (EXU_TAG_NAME.equals(localPart)){
                    inExu = true;
                } else if (inExu) {
                    if (null != localPart) {
                        switch (localPart) {
                            case BEFORE_TAG_NAME:
                                if (inLine) {
                                    // inLine is only true after a Line start, which has already
                                    // put a request under opIndex, so this lookup finds the
                                    // current line's request.
                                    ir = inputPanelRequests.get(opIndex);
                                    List<InputField> inputFields = extractInputFields(element);
                                    ir.setBefore(inputFields);
                                }
                                break;
                            case AFTER_TAG_NAME:
                                if (inLine) {
                                    ir = inputPanelRequests.get(opIndex);
                                    List<InputField> inputFields = extractInputFields(element);
                                    // A second After in the same Line replaces the list set by the
                                    // first.
                                    ir.setAfter(inputFields);
                                }
                                break;
                            case LINE_TAG_NAME:
                                inLine = true;
                                ir = new InputPanelRequest();
                                // Id must be present and hold an integer: "3" keys the request
                                // under 3, while a non-numeric value makes parseInt throw
                                // NumberFormatException.
                                int id = Integer.parseInt(element.getAttributeByName(new QName("Id")).getValue());
                                ir.setOpIndex(id);
                                opIndex = id;
                                inputPanelRequests.put(id, ir);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (event.isEndElement()) {
                EndElement element = event.asEndElement();
                LOGGER.fine("CLOSE_TAG: " + element.getName().getLocalPart());
                String localPart = element.getName().getLocalPart();

                // Closing a Line lowers inLine, so Before or After tags between lines are ignored.
                if (LINE_TAG_NAME.equals(localPart)) {
                    inLine = false;
                }
                if (EXU_TAG_NAME.equals(localPart)) {
                    inExu = false;
                    // This break leaves the while loop, not a switch, so any later EXU block in
                    // the stream is never read.
                    break;
                }
            }
        }

        // Copies the map values into a new list in the map's key order.
        return new LinkedList<>(inputPanelRequests.values());

    }

    /**
     * Turns every attribute of the element into one placeholder field: Before A="1" B="x" gives
     * two fields, A with value 1 and B with value x, in the order the reader reports the
     * attributes.
     */
    private static List<InputField> extractInputFields(StartElement element) {
        List<InputField> inputFields = new LinkedList<>();
        Iterator attributes = element.getAttributes();
        if (attributes.hasNext()) {
            while (attributes.hasNext()) {
                Attribute attribute = (Attribute) attributes.next();
                InputField field = new InputFieldPlaceHolder();

                // QName.toString gives the bare local name for an attribute with no namespace, and
                // the "{uri}local" form when it has one.
                field.setName(attribute.getName().toString());
                field.setValue(attribute.getValue());

                inputFields.add(field);
            }
        }
        return inputFields;
    }
    
}
