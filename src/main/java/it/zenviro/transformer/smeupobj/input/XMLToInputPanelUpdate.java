/*
 * Parses an update answer for input panels from StAX events, tracking which container element is
 * open with flags and a current field or line. The form overload writes the answer straight into
 * the given form: field values and messages, and commands that replace the form's own. The other
 * two build responses without a form, with one response per Line holding placeholder fields. Each
 * method reads the stream to its end and, as a last step, sets message levels of zero or below to
 * 1. Variables content is handed to XMLToSetupVariables, which reads on from the same reader.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.reader.XMLToAction;
import it.zenviro.loocup.connector.reader.XMLToMessage;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.setup.XMLToSetupVariables;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.InputPanelUpdateResponse;
import it.zenviro.transformer.table.form.MultiInputPanelResponse;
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

	/**
	 * Needs a form whenever the answer has Field elements inside a Line or Oggetto elements inside
	 * Comandi.
	 */
	public static InputPanelResponse toInputPanelResponse(XMLEventReader xmlEventReader, TelbetixForm form)
			throws XMLStreamException {

		InputPanelResponse response = new InputPanelResponse();
		// The field being updated between Field start and end, so a nested Messaggio attaches to
		// it; stays null when the name is not in the form.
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
					// getAttributeByName returns null for a missing attribute, so here both Id and
					// Upd are required on a Line.
					String id = element.getAttributeByName(new QName(ID_ATTR_NAME)).getValue();
					String upd = element.getAttributeByName(new QName(UPD_ATTR_NAME)).getValue();
					// Only Id "0" is accepted; an Id of "1" throws, so this method handles
					// single-panel answers only.
					if (!"0".equalsIgnoreCase(id))
						throw new IllegalStateException("Line Id must be 0, it is" + id);
					response.setUpdate(upd);
					inline = true;
					
				// MESSAGGI
				} else if (MESSAGGI_TAG_NAME.equals(vLocalPart)) {
					inmessages = true;
				
				// INPUT FIELD
				} else if (FIELD_TAG_NAME.equals(vLocalPart)) {
					if (inline) {
						String fieldName = element.getAttributeByName(new QName(COD_ATTR_NAME)).getValue();
						String val = element.getAttributeByName(new QName(VAL_ATTR_NAME)).getValue();
						inputField = form.getInputFieldByName(fieldName);

						if (inputField == null) {
							LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", fieldName);
							// Skips the rest of this event; with inputField left null, a following
							// Messaggio falls to the Line branch.
							continue;
						}

						// A changed value clears the description and the cached object list
						if (inputField.getOldValue() == null ? val != null : !inputField.getOldValue().equals(val)) {
							inputField.getTelbetixObject().setTesto("");
							inputField.setTelbetixObjectList(null);
						}

						inputField.setValue(val);
						// Reset so a field without a nested Messaggio ends up with no message.
						inputField.setMessage(null);
					}
				
				// MESSAGGIO
				} else if (MESSAGGIO_TAG_NAME.equals(vLocalPart)) {
					// Messages inside a Line, inside Messaggi and at top level all go to the
					// response list; only a field message is kept apart.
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
					TelbetixVariables varibales = new XMLToSetupVariables().apply(xmlEventReader);
					response.setVariables(varibales);
				
				// COMANDI	
				} else if (COMANDI_TAG_NAME.equals(vLocalPart)) {
					incomandi = true;
					// Clearing at Comandi start makes the answer's list replace the form's
					// commands; an empty Comandi leaves the form with none.
					if (null != form && null != form.getCommands()) {
						form.getCommands().clear();
					}
					
				// OGGETTO
				} else if (OGGETTO_TAG_NAME.equals(vLocalPart)) {
					// Oggetto outside Comandi is ignored.
					if (incomandi) {
						form.getCommands().add(new XMLToInputButton().apply(element));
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
					// Ends the field scope, so later messages go to the line or the response.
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
		// E.g. levels 0 and -2 become 1, while 3 stays.
		response.getMessages().stream().filter(m -> m.getLivello() <= 0).forEach(m -> m.setLivello(1));
		return response;
	}

	/**
	 * Reads an update answer without applying it to a form: the Line (its Id and Upd), the values
	 * and messages of its fields, the messages, variables, commands and actions, as
	 * {@link #toInputPanelResponse(XMLEventReader, TelbetixForm)} reads them.
	 */
	public static InputPanelResponse toInputPanelResponse(XMLEventReader xmlEventReader) throws XMLStreamException {
		MultiInputPanelResponse multi = toInputPanelResponseFromList(xmlEventReader);
		// Only the first line is used and any others are dropped; with no line, a response with Id
		// 0 and no Upd stands in.
		InputPanelResponse response = multi.getResponses().isEmpty() ? newResponse(0, null)
				: multi.getResponses().get(0);
		// Top-level messages go before the line's own, while top-level actions are appended after
		// the line's.
		response.getMessages().addAll(0, multi.getMessages());
		response.getActions().addAll(multi.getActions());
		// Top-level variables override the line's only when present.
		if (null != multi.getVariables()) {
			response.setVariables(multi.getVariables());
		}
		return response;
	}

	/**
	 * Reads an answer that updates several forms: one response for each Line, with the Id of the
	 * line; messages, variables and actions outside the lines go to the result. Commands outside
	 * a line go to the last line read (or to the first that follows).
	 */
	public static MultiInputPanelResponse toInputPanelResponseFromList(XMLEventReader xmlEventReader)
			throws XMLStreamException {
		MultiInputPanelResponse multi = new MultiInputPanelResponse();
		// The open Line's response, null outside a Line; it decides where fields, messages,
		// variables and actions go.
		InputPanelResponse line = null;
		InputField field = null;
		InputPanelUpdateResponse commandsTarget = new InputPanelUpdateResponse();
		boolean incomandi = false;
		boolean inactions = false;
		while (xmlEventReader.hasNext()) {
			XMLEvent event = xmlEventReader.nextEvent();
			if (event.isStartElement()) {
				StartElement element = event.asStartElement();
				String vLocalPart = element.getName().getLocalPart();
				if (LINE_TAG_NAME.equals(vLocalPart)) {
					QName upd = new QName(UPD_ATTR_NAME);
					// Id is trimmed and parsed as an integer, so it must be present and numeric;
					// Upd is optional here.
					line = newResponse(Integer.parseInt(element.getAttributeByName(new QName(ID_ATTR_NAME)).getValue().trim()),
							null == element.getAttributeByName(upd) ? null : element.getAttributeByName(upd).getValue());
					// The holder's commands and flag are copied only into the first line;
					// afterwards the holder is no longer referenced.
					if (multi.getResponses().isEmpty()) {
						line.getUpdateResponse().getCommands().addAll(commandsTarget.getCommands());
						line.getUpdateResponse().setResetCommands(commandsTarget.isResetCommands());
					}
					commandsTarget = line.getUpdateResponse();
					multi.add(line);
				} else if (FIELD_TAG_NAME.equals(vLocalPart) && null != line) {
					// A Field outside any Line is skipped; inside one it becomes a placeholder
					// with its Cod and Val.
					field = new InputFieldPlaceHolder();
					field.setName(element.getAttributeByName(new QName(COD_ATTR_NAME)).getValue());
					field.setValue(element.getAttributeByName(new QName(VAL_ATTR_NAME)).getValue());
					line.getUpdateResponse().getFields().add(field);
				} else if (MESSAGGIO_TAG_NAME.equals(vLocalPart)) {
					// A message goes to the open field, else to the open line, else to the top
					// level.
					if (null != field) {
						field.setMessage(new XMLToMessage().apply(element));
					} else if (null != line) {
						line.getMessages().add(new XMLToMessage().apply(element));
					} else {
						multi.getMessages().add(new XMLToMessage().apply(element));
					}
				} else if (VARIABLES_TAG_NAME.equals(vLocalPart)) {
					TelbetixVariables variables = new XMLToSetupVariables().apply(xmlEventReader);
					if (null != line) {
						line.setVariables(variables);
					} else {
						multi.setVariables(variables);
					}
				} else if (COMANDI_TAG_NAME.equals(vLocalPart)) {
					incomandi = true;
					// The reset flag is set even when the Comandi element turns out to be empty.
					commandsTarget.getCommands().clear();
					commandsTarget.setResetCommands(true);
				} else if (OGGETTO_TAG_NAME.equals(vLocalPart) && incomandi) {
					commandsTarget.getCommands().add(new XMLToInputButton().apply(element));
				} else if (ACTIONS_TAG_NAME.equals(vLocalPart)) {
					inactions = true;
				} else if (ACTION_TAG_NAME.equals(vLocalPart) && inactions) {
					(null != line ? line.getActions() : multi.getActions()).add(new XMLToAction().apply(element));
				}
			} else if (event.isEndElement()) {
				// Messaggi has no end handling here; its messages are placed by the open field or
				// line alone.
				String vLocalPart = event.asEndElement().getName().getLocalPart();
				if (LINE_TAG_NAME.equals(vLocalPart)) {
					line = null;
				} else if (FIELD_TAG_NAME.equals(vLocalPart)) {
					field = null;
				} else if (COMANDI_TAG_NAME.equals(vLocalPart)) {
					incomandi = false;
				} else if (ACTIONS_TAG_NAME.equals(vLocalPart)) {
					inactions = false;
				}
			}
		}
		multi.getMessages().stream().filter(m -> m.getLivello() <= 0).forEach(m -> m.setLivello(1));
		// The same level fix is applied to each line's messages.
		multi.getResponses().forEach(r -> r.getMessages().stream().filter(m -> m.getLivello() <= 0)
				.forEach(m -> m.setLivello(1)));
		return multi;
	}

	private static InputPanelResponse newResponse(int id, String upd) {
		InputPanelResponse response = new InputPanelResponse();
		response.setId(id);
		// Upd is set only when given; otherwise the response keeps its own default.
		if (null != upd) {
			response.setUpdate(upd);
		}
		// Each response gets its own update holder, so fields and commands can be added without
		// null checks.
		response.setUpdateResponse(new InputPanelUpdateResponse());
		return response;
	}
}
