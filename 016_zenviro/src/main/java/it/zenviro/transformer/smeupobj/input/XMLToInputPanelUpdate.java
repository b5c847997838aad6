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

	public static InputPanelResponse toInputPanelResponse(XMLEventReader xmlEventReader, TelbetixForm form)
			throws XMLStreamException {

		InputPanelResponse response = new InputPanelResponse();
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
				String vLocalPart = element.getName().getLocalPart();
				
				// LINE
				if (LINE_TAG_NAME.equals(vLocalPart)) {
					// Id and Upd are both read without a null check, so a Line that lacks either
					// attribute fails here.
					String id = element.getAttributeByName(new QName(ID_ATTR_NAME)).getValue();
					String upd = element.getAttributeByName(new QName(UPD_ATTR_NAME)).getValue();
					// Only a Line whose Id is 0 is accepted; any other value stops the parse.
					if (!"0".equalsIgnoreCase(id))
						throw new IllegalStateException("Line Id must be 0, it is" + id);
					response.setUpdate(upd);
					inline = true;
					
				// MESSAGGI
				} else if (MESSAGGI_TAG_NAME.equals(vLocalPart)) {
					inmessages = true;
				
				// INPUT FIELD
				} else if (FIELD_TAG_NAME.equals(vLocalPart)) {
					// A Field outside a Line is ignored.
					if (inline) {
						String fieldName = element.getAttributeByName(new QName(COD_ATTR_NAME)).getValue();
						String val = element.getAttributeByName(new QName(VAL_ATTR_NAME)).getValue();
						inputField = form.getInputFieldByName(fieldName);

						if (inputField == null) {
							LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", fieldName);
							// An unknown field is skipped; inputField stays null, so a Messaggio
							// after it goes to the response list.
							continue;
						}

						// A changed value clears the description and the cached object list
						if (inputField.getOldValue() == null ? val != null : !inputField.getOldValue().equals(val)) {
							inputField.getTelbetixObject().setTesto("");
							inputField.setTelbetixObjectList(null);
						}

						inputField.setValue(val);
						// Clears the field's previous message; a Messaggio nested in the field
						// sets a new one.
						inputField.setMessage(null);
					}
				
				// MESSAGGIO
				} else if (MESSAGGIO_TAG_NAME.equals(vLocalPart)) {
					// The current field takes priority; every other case adds the message to the
					// response list, whatever the enclosing element.
					if (null != inputField) {
						// FIELD MESSAGGIO
						inputField.setMessage(new XMLToMessage().apply(element));
					} else if (inline) {
						// LINE MESSAGGIO
						response.getMessages().add(new XMLToMessage().apply(element));
					} else if (inmessages) {
						// MESSAGGI MESSAGGIO
						response.getMessages().add(new XMLToMessage().apply(element));
					} else {
						// RESPONSE MESSAGGIO
						response.getMessages().add(new XMLToMessage().apply(element));
					}
				
				// VARIABLES	
				} else if (VARIABLES_TAG_NAME.equals(vLocalPart)) {
					// The variables reader consumes events from this same reader.
					TelbetixVariables varibales = new XMLToSetupVariables().apply(xmlEventReader);
					response.setVariables(varibales);
				
				// COMANDI	
				} else if (COMANDI_TAG_NAME.equals(vLocalPart)) {
					incomandi = true;
					if (null != form && null != form.getCommands()) {
						// Existing commands are cleared so the Oggetto elements that follow
						// replace them rather than append to them.
						form.getCommands().clear();
					}
					
				// OGGETTO
				} else if (OGGETTO_TAG_NAME.equals(vLocalPart)) {
					if (incomandi) {
						TelbetixObject so = new XMLToTelbetixObject().apply(element);
						form.getCommands().add(so);
					}
				
				// ACTIONS
				} else if (ACTIONS_TAG_NAME.equals(vLocalPart)) {
					inactions = true;
				
				// ACTION
				} else if (ACTION_TAG_NAME.equals(vLocalPart) && inactions) {
					response.getActions().add(new XMLToAction().apply(element));
				}
				
			} else if (event.isEndElement()) {
				EndElement element = event.asEndElement();
				LOGGER.fine("CLOSE_TAG: " + element.getName().getLocalPart());
				String vLocalPart = element.getName().getLocalPart();
				// LINE
				if (LINE_TAG_NAME.equals(vLocalPart)) {
					inline = false;
					
				// FIELD	
				} else if (FIELD_TAG_NAME.equals(vLocalPart)) {
					inputField = null;
				
				// VARIABLES
				} else if (VARIABLES_TAG_NAME.equals(vLocalPart)) {
				
				// MESSAGGI
				} else if (MESSAGGI_TAG_NAME.equals(vLocalPart)) {
					inmessages = false;
				
				// COMANDI
				} else if (COMANDI_TAG_NAME.equals(vLocalPart)) {
					incomandi = false;
				
				// ACTIONS
				} else if (ACTIONS_TAG_NAME.equals(vLocalPart)) {
					inactions = false;
				}
			}
		}
		// Messages with a level of zero or below are raised to 1, so every returned message has a
		// positive level.
		response.getMessages().stream().filter(m -> m.getLivello() <= 0).forEach(m -> m.setLivello(1));
		return response;
	}
}
