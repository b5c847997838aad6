/*
 * Consumes StAX events from the reader's current position and applies the settings found inside an
 * EXU element to an existing TelbetixForm. Actions and Config set form-level flags. Field entries
 * inside Fields overwrite attributes of same-named input fields, and Field entries inside Combo
 * add fixed combo values or set a combo function. Oggetto entries inside Comandi replace the
 * form's command list. Boolean flags record which section is open; they are set on start tags and
 * cleared on the matching end tags. Reading stops right after the closing EXU tag, and fields the
 * form does not contain are logged and skipped.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.XMLToTelbetixObject;
import it.zenviro.transformer.table.form.TelbetixForm;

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

/**
 * The Class XMLToInputPanelSetup completes a form with the settings read from the EXU section of an XML stream.
 */
public class XMLToInputPanelSetup {

	private static final Logger LOGGER = Logger.getLogger(XMLToInputPanelSetup.class.getName());

	private static final String FIELD_TAG_NAME = "Field";
	private static final String FIELDS_TAG_NAME = "Fields";
	private static final String CONFIG_TAG_NAME = "Config";
	private static final String ACTIONS_TAG_NAME = "Actions";

	private static final String SEARCH_TAG_NAME = "Search";

	private static final String COMBO_TAG_NAME = "Combo";

	private static final String COMANDI_TAG_NAME = "Comandi";

	private static final String OGGETTO_TAG_NAME = "Oggetto";

	private static final String EXU_TAG_NAME = "EXU";
	
	/**
	 * The form must be non-null, since the Actions, Config and Field branches dereference it.
	 * Start elements seen before EXU are ignored because every branch except Oggetto requires
	 * inExu.
	 */
	public static void completeForm (XMLEventReader xmlEventReader, TelbetixForm form) throws XMLStreamException {

		// COMPLETA I CAMPI CON GLI ATTRIBUTI AGGIUNTIVI PRECEDENTEMENTE CARICATI
		boolean infields = false;
		boolean incombo = false;
		boolean insearch = false;
		boolean incomandi = false;
		boolean inExu = false;
		// previousFieldName and inputField persist across Combo Field elements, so consecutive
		// values for the same field reuse the last lookup.
		String previousFieldName = "";
		InputField inputField = null;
		// The label lets the EXU end-tag branch leave the loop from inside the if-chain.
		OUTERWHILE:
		while (xmlEventReader.hasNext()) {
			XMLEvent event = xmlEventReader.nextEvent();

			if (event.isStartElement()) {
				StartElement element = event.asStartElement();
				LOGGER.fine("OPEN_TAG: " + element.getName().getLocalPart());
				final String vLocalPart = element.getName().getLocalPart();
				if (EXU_TAG_NAME.equals(vLocalPart)) {
					inExu = true;
				} else if (inExu && ACTIONS_TAG_NAME.equals(vLocalPart)) {
					// Each flag is true only when its attribute equals "Yes" in any letter case. A
					// missing attribute or any other value yields false, so every Actions element
					// overwrites all three flags. For example, Insert="yes" Update="No" with no
					// Delete gives true, false, false.
					boolean insert = false;
					if (null != element.getAttributeByName(new QName("Insert"))) {
						insert = "Yes".equalsIgnoreCase(element.getAttributeByName(new QName("Insert")).getValue());
					}
					form.setInsertEnabled(insert);
					boolean update = false;
					if (null != element.getAttributeByName(new QName("Update"))) {
						update = "Yes".equalsIgnoreCase(element.getAttributeByName(new QName("Update")).getValue());
					}
					form.setUpdateEnabled(update);
					boolean delete = false;
					if (null != element.getAttributeByName(new QName("Delete"))) {
						delete = "Yes".equalsIgnoreCase(element.getAttributeByName(new QName("Delete")).getValue());
					}
					form.setDeleteEnabled(delete);

				} else if (inExu && FIELD_TAG_NAME.equals(vLocalPart)) {
					// A Field start tag inside both Fields and Combo is treated as a Fields entry,
					// because that branch is tested first.
					if (infields) {
						// Name must be present on a Field inside Fields; if it is missing, getValue
						// on the null attribute throws NullPointerException.
						String fieldName = element.getAttributeByName(new QName("Name")).getValue();
						String io = null;
						if (element.getAttributeByName(new QName("IO")) != null) {
							io = element.getAttributeByName(new QName("IO")).getValue();
						}

						String useAs = null;
						if (element.getAttributeByName(new QName("UseAs")) != null) {
							useAs = element.getAttributeByName(new QName("UseAs")).getValue();
						}

						String obb = null;
						if (element.getAttributeByName(new QName("Obb")) != null) {
							obb = element.getAttributeByName(new QName("Obb")).getValue();
						}

						String ctl = null;
						if (element.getAttributeByName(new QName("Ctl")) != null) {
							ctl = element.getAttributeByName(new QName("Ctl")).getValue();
						}

						// Unlike the other attributes, this one is applied to every matched field,
						// so a Field without AutoEnter resets the flag to false.
						Boolean autoEnter = false;
						if (element.getAttributeByName(new QName("AutoEnter")) != null) {
							autoEnter = "1".equals(element.getAttributeByName(new QName("AutoEnter")).getValue());
						}

						String graphComp = null;
						if (element.getAttributeByName(new QName("Cmp")) != null) {
							graphComp = element.getAttributeByName(new QName("Cmp")).getValue();
						}

						String extension = null;
						if (element.getAttributeByName(new QName("Ext")) != null) {
							extension = element.getAttributeByName(new QName("Ext")).getValue();
						}

						String style = null;
						if (element.getAttributeByName(new QName("Style")) != null) {
							style = element.getAttributeByName(new QName("Style")).getValue();
						}

						String group = null;
						if (element.getAttributeByName(new QName("Group")) != null) {
							group = element.getAttributeByName(new QName("Group")).getValue();
						}

						String lun = null;
						if (element.getAttributeByName(new QName("Lun")) != null) {
							lun = element.getAttributeByName(new QName("Lun")).getValue();
						}

						String fmt = null;
						if (element.getAttributeByName(new QName("Fmt")) != null) {
							fmt = element.getAttributeByName(new QName("Fmt")).getValue();
						}


						// An unknown name is logged, and continue moves on to the next event,
						// leaving the form unchanged for that entry.
						inputField = form.getInputFieldByName(fieldName);
						if (inputField == null) {
							LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", fieldName);
							continue;
						}

						// Only non-empty values overwrite the field. For example, Style="" or an
						// absent Style leaves the field's current style as it was.
						if (null != group && !group.isEmpty()) {
							inputField.setGroup(group);
						}
						if (null != style && !style.isEmpty()) {
							inputField.setStyle(style);
						}
						if (null != io && !io.isEmpty()) {
							inputField.setIO(io);
						}
						if (null != useAs && !useAs.isEmpty()) {
							inputField.setUseAs(useAs);
						}
						if (null != obb && !obb.isEmpty()) {
							inputField.setObb(obb);
						}
						if (null != ctl && !ctl.isEmpty()) {
							inputField.setCtl(ctl);
						}
						if (null != lun && !lun.isEmpty()) {
							// Lun is passed through as text; converting it is left to the field
							// implementation.
							inputField.setLength(lun);
						}

						inputField.setAutoEnter(autoEnter);

						if (null != graphComp && !graphComp.isEmpty()) {
							inputField.setGraphComp(graphComp);
						}
						if (null != extension && !extension.isEmpty()) {
							inputField.setExtension(extension);
						}

						if (null != fmt && !fmt.isEmpty()) {
							inputField.setFmt(fmt);
						}

					} else if (incombo) {
						// Name is required here too; without it getValue is called on a null
						// attribute.
						String fieldName = element.getAttributeByName(new QName("Name")).getValue();
						if (null != form.getInputFieldByName(fieldName)) {//SIAMO NELLA PARTE DI COMBO
							String fun = null;
							if (null != element.getAttributeByName(new QName("Funzione"))) {
								fun = element.getAttributeByName(new QName("Funzione")).getValue();
							}
							String val = null;
							if (null != element.getAttributeByName(new QName("Val"))) {
								val = element.getAttributeByName(new QName("Val")).getValue();
							}
							// Defaults to "" so the combo object's text is never null.
							String des = "";
							if (null != element.getAttributeByName(new QName("Des"))) {
								des = element.getAttributeByName(new QName("Des")).getValue();
							}

							// A Val without Funzione adds a fixed combo entry. Any other case,
							// including an element with neither attribute, reaches the else branch
							// and sets the combo function to fun, which may be null.
							if (null == fun && null != val) {//creo l'oggetto
								// The lookup is skipped while the name matches the previous combo
								// entry. In that case inputField is whatever was left from the
								// previous iteration.
								if (!fieldName.equals(previousFieldName)) {//optimization -> look up only when the field changes
									inputField = form.getInputFieldByName(fieldName);
								}

								TelbetixObject so = new TelbetixObject();
								so.setTelbetixClass(new TelbetixClass());
								so.setCodice(val);
								so.setTesto(des);

								if (null != inputField) {
									// A field whose list is null gets a new empty list before the
									// object is appended.
									if (null == inputField.getComboValues()) {
										List<TelbetixObject> telbetixObjects = new ArrayList<>();
										inputField.setComboValues(telbetixObjects);
									}
								}
								if (null != inputField) {
									inputField.getComboValues().add(so);//AGGIUNGO L'OGGETTO NELLA LISTA
								}

								previousFieldName = fieldName;
							} else {//imposto la combofunction ai campi
								inputField = form.getInputFieldByName(fieldName);
								if (inputField == null) {
									LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", fieldName);
									continue;
								}

								inputField.setComboFun(fun);
								inputField = null;
							}
						}
					}
				} else if (inExu && FIELDS_TAG_NAME.equals(vLocalPart)) {
					infields = true;
				} else if (inExu && SEARCH_TAG_NAME.equals(vLocalPart)) {
					insearch = true;
				} else if (inExu && COMBO_TAG_NAME.equals(vLocalPart)) {//siamo all'inizio dei campi della combo
					incombo = true;

				} else if (inExu && CONFIG_TAG_NAME.equals(vLocalPart)) {
					// InitRow defaults to false, but AlwaysUpdate defaults to true: a missing
					// AlwaysUpdate keeps true, while any value other than "Yes" sets false. For
					// example, AlwaysUpdate="No" gives false.
					boolean initRow = false;
					if (null != element.getAttributeByName(new QName("InitRow"))) {
						initRow = "Yes".equalsIgnoreCase(element.getAttributeByName(new QName("InitRow")).getValue());
					}
					boolean alwaysUpdate = true;
					if (null != element.getAttributeByName(new QName("AlwaysUpdate"))) {
						alwaysUpdate = "Yes".equalsIgnoreCase(element.getAttributeByName(new QName("AlwaysUpdate")).getValue());
					}
					form.setInitRow(initRow);
					form.setAlwaysUpdate(alwaysUpdate);
				} else if (inExu && COMANDI_TAG_NAME.equals(vLocalPart)) {
					incomandi = true;
					// Existing commands are cleared on entering Comandi, so the Oggetto entries
					// that follow replace the list rather than extend it.
					if (null != form) {
						if (null != form.getCommands()) {
							form.getCommands().clear();
						}
					}
				} else if (OGGETTO_TAG_NAME.equals(vLocalPart) && incomandi) {
					// Each Oggetto element is converted and appended, which requires getCommands()
					// to return a list at this point.
					TelbetixObject so = (new XMLToTelbetixObject()).apply(element);
					form.getCommands().add(so);

				}
			} else if (event.isEndElement()) {
				EndElement element = event.asEndElement();
				LOGGER.fine("CLOSE_TAG: " + element.getName().getLocalPart());

				final String vLocalPart = element.getName().getLocalPart();
				// Actions, Field and Config end tags change nothing, since no open-section flag is
				// kept for them.
				if (ACTIONS_TAG_NAME.equals(vLocalPart)) {
                    
				} else if (FIELD_TAG_NAME.equals(vLocalPart)) { 
                                    
				} else if (FIELDS_TAG_NAME.equals(vLocalPart)) {
					infields = false;
				} else if (SEARCH_TAG_NAME.equals(vLocalPart)) {
					insearch = false;
				} else if (COMBO_TAG_NAME.equals(vLocalPart)) {
					incombo = false;
				} else if (CONFIG_TAG_NAME.equals(vLocalPart)) {
				} else if (COMANDI_TAG_NAME.equals(vLocalPart)) {
					incomandi = false;
				} else if (EXU_TAG_NAME.equals(vLocalPart)) {
					// Breaking here leaves any events after the EXU end tag unread for the caller.
					// Without an EXU end tag, the loop reads until the reader has no more events.
					inExu = false;
					break OUTERWHILE;
				}
			}
		}

	}
	
}
