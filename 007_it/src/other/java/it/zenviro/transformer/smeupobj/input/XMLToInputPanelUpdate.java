/*
 * Walks a StAX event stream once and turns it into a new InputPanelResponse. Along the way it
 * writes field values and messages back into the given form and replaces the form's command list.
 * Flags that opening tags set and closing tags clear (Line, Messaggi, Comandi, Actions), plus the
 * field currently open, decide where each element goes. Variables are parsed by handing the same
 * reader to a nested converter, which advances it. Once the stream ends, every response message is
 * given a level of at least 1.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.reader.XMLToAction;
import it.zenviro.loocup.connector.reader.XMLToMessage;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.setup.XMLToSetupVariables;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.XMLToTelbetixObject;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Converts XML coming from S1 to {@link InputPanelResponse}
 * <p>
 * Contains also Variables, Messages and Actions
 *
 */
class XMLToInputPanelUpdate {

  private static final Logger LOGGER = Logger.getLogger(XMLToInputPanelUpdate.class.getName());

  private static final String FIELD_TAG_NAME = "Field";
  private static final String VARIABLES_TAG_NAME = "Variables";
  private static final String LINE_TAG_NAME = "Line";
  private static final String MESSAGGIO_TAG_NAME = "Messaggio";
  private static final String MESSAGGI_TAG_NAME = "Messaggi";
  private static final String COMANDI_TAG_NAME = "Comandi";
  private static final String OGGETTO_TAG_NAME = "Oggetto";
  private static final String ACTIONS_TAG_NAME = "Actions";
  private static final String ACTION_TAG_NAME = "Action";
  private static final String COD_ATTR_NAME = "Cod";
  private static final String VAL_ATTR_NAME = "Val";
  private static final String UPD_ATTR_NAME = "Upd";
  private static final String ID_ATTR_NAME = "Id";

  /**
   * Reads the reader to its end. Field lookups and command additions dereference form, so form
   * must be non-null whenever the stream has a Field inside a Line or an Oggetto inside Comandi.
   */
  public static InputPanelResponse  toInputPanelResponse(XMLEventReader xmlEventReader,
    TelbetixForm form) throws XMLStreamException {
    InputPanelResponse response=new InputPanelResponse();
    // The form field that a nested Messaggio attaches to; cleared at each closing Field tag.
    InputField inputField = null;
    boolean inline = false;
    boolean inmessages = false;
    boolean incomandi = false;
    boolean inactions = false;
    while (xmlEventReader.hasNext()) {
      XMLEvent event = xmlEventReader.nextEvent();
      if (event.isStartElement()) {
        StartElement element = event.asStartElement();
        LOGGER.fine("OPEN_TAG: " + element.getName().getLocalPart());
        String localPart = element.getName().getLocalPart();
        if (LINE_TAG_NAME.equals(localPart)) {
          // getAttributeByName returns null for a missing attribute, so a Line without Id or Upd
          // fails here with a NullPointerException.
          String id=element.getAttributeByName(new QName(ID_ATTR_NAME)).getValue();
          String upd=element.getAttributeByName(new QName(UPD_ATTR_NAME)).getValue();
          // Only Line Id "0" is accepted; any other Id aborts the whole conversion, and nothing
          // parsed so far is returned.
          if (!"0".equalsIgnoreCase(id)) {
            throw new IllegalStateException("Line Id must be 0, it is" + id);
          } else {
           response.setUpdate(upd);
          }
          inline = true;
        } else if (MESSAGGI_TAG_NAME.equals(localPart)) {
          inmessages = true;
        } else if (FIELD_TAG_NAME.equals(localPart)) {
          // A Field outside a Line is ignored and leaves inputField unchanged.
          if (inline) {
            String fieldName=element.getAttributeByName(new QName(COD_ATTR_NAME)).getValue();
            String val=element.getAttributeByName(new QName(VAL_ATTR_NAME)).getValue();
            inputField = form.getInputFieldByName(fieldName);
            // An unknown field name is only logged, and inputField stays null. A Messaggio inside
            // that field then falls to the line branch below and lands in the response messages.
            if (inputField == null) {
              LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", fieldName);
            } else {
              inputField.setValue(val);
              //the field has a new value, so the previous message is no longer valid
              inputField.setMessage(null);
            }
          }
        } else if (MESSAGGIO_TAG_NAME.equals(localPart)) {
          // The field takes precedence; each of the other three branches adds to the response
          // list, so any Messaggio not inside a known field ends up in the response messages.
          if (null != inputField) {
            //Inside a field
            inputField.setMessage(new XMLToMessage().apply(element));
          } else if (inline) {
            //Inside a line but not in a field
            response.getMessages().add(new XMLToMessage().apply(element));
          } else if (inmessages) {
            //inside the messagges
            response.getMessages().add(new XMLToMessage().apply(element));
          } else {
            response.getMessages().add(new XMLToMessage().apply(element));
          }
        } else if (VARIABLES_TAG_NAME.equals(localPart)) {
          // The nested converter reads from this same reader, so the events it consumes are never
          // seen by this loop, which is why the closing Variables branch below does nothing.
          TelbetixVariables varibales = new XMLToSetupVariables().apply(xmlEventReader);
          response.setVariables(varibales);
        } else if (COMANDI_TAG_NAME.equals(localPart)) {
          // Clearing first leaves the command list holding only the Oggetto entries from this
          // response, not a mix with earlier ones.
          incomandi = true;
          if (null!=form && null!=form.getCommands()){
            form.getCommands().clear();
          }
        } else if (OGGETTO_TAG_NAME.equals(localPart)) {
          // An Oggetto outside Comandi is ignored.
          if (incomandi) {
            TelbetixObject so = new XMLToTelbetixObject().apply(element);
            form.getCommands().add(so);
          }
        } else if (ACTIONS_TAG_NAME.equals(localPart)) {
          inactions = true;
        } else if (ACTION_TAG_NAME.equals(localPart) && inactions) {
          response.getActions().add(new XMLToAction().apply(element));
        }
      } else if (event.isEndElement()) {
        EndElement element = event.asEndElement();
        LOGGER.fine("CLOSE_TAG: " + element.getName().getLocalPart());
        String localPart = element.getName().getLocalPart();
        if (LINE_TAG_NAME.equals(localPart)) {
          inline = false;
        } else if (FIELD_TAG_NAME.equals(localPart)) {
          inputField = null;
        } else if (VARIABLES_TAG_NAME.equals(localPart)) {
          
        } else if (MESSAGGI_TAG_NAME.equals(localPart)) {
          inmessages = false;
        } else if (COMANDI_TAG_NAME.equals(localPart)) {
          incomandi = false;
        } else if (ACTIONS_TAG_NAME.equals(localPart)) {
          inactions = false;
        }
      }
    }
    //Ensure the message level
    response.getMessages().stream().forEach((m)->{
      if(m.getLivello()<=0){
        m.setLivello(1);
      }
    });
    return response;
  }

}
