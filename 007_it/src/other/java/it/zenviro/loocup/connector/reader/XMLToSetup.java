/*
 * Builds a Setup from a StAX event stream by walking events from the reader's current position
 * until the outermost Setup element closes. Nested Setup tags are counted, a Program element
 * supplies the context and title, and the first element named after a SetupKey constant is
 * re-serialised with its own tags into an XML string stored under that key. Events are peeked,
 * handled and only then consumed, so on return the closing Setup end event is still the reader's
 * next event.
 */
package it.zenviro.loocup.connector.reader;

import it.zenviro.setup.SetupKey;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XMLToSetup implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String SETUP_TAG_NAME = "Setup";
    private static final String PROGRAM_TAG_NAME = "Program";
    private static final String CONTEXT_ATTRIBUTE_NAME = "Context";
    private static final String TITLE_ATTRIBUTE_NAME = "Title";

    /**
     * Keys the map by local name only, so attributes sharing a local name across namespaces
     * overwrite each other, and the last one read wins.
     */
    public static Map<String, String> toMap(Iterator<Attribute> iterator) {
        Map<String, String> m = new HashMap<>();
        Attribute attribute;
        String key;
        while (iterator.hasNext()) {
            attribute = iterator.next();
            key = attribute.getName().getLocalPart();
            m.put(key, attribute.getValue());
        }
        return m;
    }

    public static Setup transform(XMLEventReader reader) throws XMLStreamException {
        Setup setup = new Setup();

        // The first event is only peeked, and it must be a start element for the asStartElement
        // casts here.
        XMLEvent current = reader.peek();
        StartElement lastStartElement = current.asStartElement();
        StartElement currentSetupStartElement = current.asStartElement();
        int numberOfSetupTagOpen = 0;
        String componentType = null;
        XMLEventWriter eventWriter = null;
        StringWriter sw = null;
        // The element names that open a captured component are exactly the SetupKey constant
        // names.
        List<String> components = Arrays.stream(SetupKey.values()).map( v -> v.name()).collect(Collectors.toList());
        XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
        while (null != current) {
            if (current.isStartElement()) {
                lastStartElement = current.asStartElement();
                if (SETUP_TAG_NAME.equals(current.asStartElement().getName().getLocalPart())) {
                    ++numberOfSetupTagOpen;
                    currentSetupStartElement = current.asStartElement();
                } else if (PROGRAM_TAG_NAME.equals(lastStartElement.getName().getLocalPart())) {
                    Optional<Attribute> attribute = Optional.ofNullable(lastStartElement.getAttributeByName(new QName(CONTEXT_ATTRIBUTE_NAME)));
                    // A missing Context or Title attribute is stored as an empty string.
                    setup.setContext(attribute.map(a -> a.getValue()).orElse(""));
                    Optional<Attribute> title = Optional.ofNullable(lastStartElement.getAttributeByName(new QName(TITLE_ATTRIBUTE_NAME)));
                    setup.setTitle(title.map(a -> a.getValue()).orElse(""));
                } else {
                    String tmp = lastStartElement.getName().getLocalPart();
                    // Only one component is captured at a time; a matching element inside it is
                    // written into the current capture rather than starting a new one.
                    if ( components.contains(tmp) && null == componentType ) {
                        componentType = tmp;
                        sw = new StringWriter();
                        eventWriter = outputFactory.createXMLEventWriter(sw);
                    }
                }
            }
            // The writer is created just above, so the component's own start tag is written. It is
            // still open when its end tag arrives, so that tag is written too.
            if (null != eventWriter) {
                eventWriter.add(current);
            }
            if (current.isEndElement()) {
                if (current.asEndElement().getName().getLocalPart().equals(SETUP_TAG_NAME)) {
                    // True when the most recent start element was a Setup, as with an empty Setup.
                    // Its attributes are then stored, keyed by the component type still being
                    // captured, or by null.
                    if (lastStartElement.getName().getLocalPart().equals(SETUP_TAG_NAME)) {
                        setup.setAttributes(null == componentType ? null : SetupKey.valueOf(componentType), toMap(currentSetupStartElement.getAttributes()));
                    }
                    // Returning on the outermost close leaves any later events in the stream
                    // unread.
                    if ( 1 == numberOfSetupTagOpen ) {
                        return setup;
                    } else {
                        --numberOfSetupTagOpen;
                    }
                } else if ( null != componentType && null != eventWriter && null != sw && components.contains(componentType) && componentType.equals(current.asEndElement().getName().getLocalPart())) {
                    eventWriter.close();
                    try {
                        setup.setSetupAsXML(SetupKey.valueOf(componentType), sw.toString());
                    } finally {
                        try {
                            if (null != sw) {
                                sw.close();
                                sw = null;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Reset so a later component element can start a new capture.
                        eventWriter = null;
                        componentType = null;
                    }
                }
            }
            // A stream that ends before the outermost Setup closes yields whatever was collected
            // so far.
            if ( reader.hasNext()) {
                reader.nextEvent();
            } else {
                break;
            }
            current = reader.peek();
        }
        return setup;
    }
}
