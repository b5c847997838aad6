/*
 * Reads an EDT response one event at a time. A K1 start tag's Testo attribute becomes the
 * description, and a K2 start tag's Codice attribute becomes the library. CDATA text seen after
 * the Contenuto start tag is gathered, and the closing Contenuto tag stores it as content and
 * stops reading.
 */
package it.zenviro.transformer.edt;

import java.io.Serializable;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Convert a XMLEventReader object to TelbetixEDT
 *
 */
public class XMLToTelbetixEDT implements Serializable {
    
    private static final long serialVersionUID = 1L;    
    
    /**
     * Logs each closing tag name at FINE level.
     */
    private static final Logger LOGGER = Logger.getLogger(XMLToTelbetixEDT.class.getName());
    private static final String CONTENUTO_TAG_NAME = "Contenuto";
    private static final String K1_TAG_NAME = "K1";
    private static final String K2_TAG_NAME = "K2";
    
   
   
    /**
     * If no closing Contenuto tag appears, the reader is read to its end and content stays unset.
     * A repeated K1 or K2 overwrites the earlier value. A K1 or K2 after the closing Contenuto is
     * never read.
     */
    public static TelbetixEDT toTelbetixXED(XMLEventReader xmlEventReader) throws XMLStreamException {
        TelbetixEDT telbetixEDT = new TelbetixEDTImpl();

        StringBuilder sb = new StringBuilder();
        
        // Stays true once set, so CDATA inside elements nested in Contenuto is gathered too.
        boolean contentStarted = false;
        while (xmlEventReader.hasNext()) {
            XMLEvent event = xmlEventReader.nextEvent();

            if (event.isStartElement() && K1_TAG_NAME.equals(event.asStartElement().getName().getLocalPart())) {
                StartElement startElement = event.asStartElement();
                Attribute attribute = startElement.getAttributeByName(new QName("Testo"));
                if (null != attribute) {
                    telbetixEDT.setDescription(attribute.getValue());
                }
            }
            else if (event.isStartElement() && K2_TAG_NAME.equals(event.asStartElement().getName().getLocalPart())) {
                StartElement startElement = event.asStartElement();
                Attribute attribute = startElement.getAttributeByName(new QName("Codice"));
                if (null != attribute) {
                    telbetixEDT.setLibrary(attribute.getValue());
                }
            }
            else if (event.isStartElement() && CONTENUTO_TAG_NAME.equals(event.asStartElement().getName().getLocalPart())) {
                contentStarted = true;
                
            }
            if (!event.isEndElement()) {
                // Only CDATA sections are kept: plain text inside Contenuto is dropped, and
                // several sections are joined in the order they appear.
                if(event.isCharacters() && event.asCharacters().isCData() && contentStarted){
                    sb.append(event.asCharacters().getData().toString());
                }
                 continue;
            }
            EndElement element = event.asEndElement();
                LOGGER.fine("CLOSE_TAG: " + element.getName().getLocalPart());
                String vLocalPart = element.getName().getLocalPart();
                // Stops at the first closing Contenuto and leaves the rest of the stream unread
                // for the caller.
                if (CONTENUTO_TAG_NAME.equals(vLocalPart)) {
                    telbetixEDT.setData(sb.toString());
                    break;
                }                
        }        
        return telbetixEDT;
    }   
}
