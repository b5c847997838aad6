/*
 * Reads events up to the closing Contenuto tag and stores the text gathered by then as the SVF
 * data. It stops reading there and leaves any later events unread.
 */
package it.zenviro.transformer.svf;

import java.io.Serializable;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Converts from {@link XMLEventReader} to {@link TelbetixSVF}
 * <p>
 * Collects the character data up to the closing Contenuto tag.
 *
 */
public class XMLToTelbetixSVF implements Serializable {

  private static final long serialVersionUID = 1L;

  private static final Logger LOGGER = Logger.getLogger(XMLToTelbetixSVF.class.getName());

  private final static String CONTENUTO_TAG_NAME = "Contenuto";

  public XMLToTelbetixSVF() {
  }

 

  /**
   * Character data from every element before the closing Contenuto is joined, not only text inside
   * Contenuto. For example, <A>x</A><Contenuto>y</Contenuto> gives data "xy". If no Contenuto
   * closes, the stream is read to its end and data is never set.
   */
  public static TelbetixSVF toTelbetixSVF(XMLEventReader xmlEventReader) throws XMLStreamException {
    TelbetixSVF telbetixSVF=new TelbetixSVFImpl();
    StringBuilder sb=new StringBuilder();
    while (xmlEventReader.hasNext()) {
      XMLEvent event = xmlEventReader.nextEvent();

      if (event.isStartElement()) {
        StartElement element = event.asStartElement();
        LOGGER.fine("OPEN_TAG: " + element.getName().getLocalPart());
      } else if (event.isEndElement()) {
        EndElement element = event.asEndElement();
        LOGGER.fine("CLOSE_TAG: " + element.getName().getLocalPart());
        String localPart = element.getName().getLocalPart();
        if (CONTENUTO_TAG_NAME.equals(localPart)) {
          telbetixSVF.setData(sb.toString());
          break;
        }
      } else if (event.isCharacters()) {
        sb.append(event.asCharacters().getData().toString());
      }
    }
    return telbetixSVF;
  }

 

}
