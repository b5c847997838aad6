/*
 * Builds an Sch from a stream of StAX events. The source reader is wrapped first by
 * ActionsEventReader and then by MessageEventReader; the loop reads only through the outer
 * wrapper, and afterwards their collected actions and messages are copied to the Sch. Each event
 * is peeked and dispatched on its tag name, while the current Sez and Sub are tracked. The readers
 * for Layout, UIPopup, Styles, Variables and Oggetto are handed the same wrapper. Closing Sub and
 * Sez tags attach the Sub to the Sez and the Sez to the Sch, and completeNodeLayout then links
 * layout nodes to sections by name.
 */
package it.zenviro.transformer.sch;

import it.zenviro.loocup.connector.reader.ActionsEventReader;
import it.zenviro.loocup.connector.reader.MessageEventReader;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.loocup.connector.reader.XMLToSetup;
import it.zenviro.loocup.connector.reader.XMLToUIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.setup.XMLToSetupVariables;
import it.zenviro.transformer.dyn.Dyn;
import it.zenviro.transformer.dyn.XMLToDyn;
import it.zenviro.transformer.lay.XMLToLay;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.layout.XMLToLayout;
import it.zenviro.transformer.smeupele.TelbetixElement;
import it.zenviro.transformer.smeupele.XMLToTelbetixElement;
import it.zenviro.transformer.style.XMLToTelbetixStyle;
import it.zenviro.transformer.tree.XMLToTelbetixTreeNode;

import java.io.Serializable;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLToSch implements Serializable {

	private static final Logger LOGGER = LoggerFactory.getLogger(XMLToSch.class);
	private static final long serialVersionUID = 1L;
	private static final String SEZ_TAG_NAME = "Sez";
	private static final String SUB_TAG_NAME = "Sub";
	private static final String VARIABLES_TAG_NAME = "Variables";
	private static final String LAYOUT_TAG_NAME = "Layout";
	private static final String STYLES_TAG_NAME = "Styles";
	private static final String OGGETTO_TAG_NAME = "Oggetto";
	private static final String ELEMENTO_TAG_NAME = "Elemento";
	private static final String TXT_TAG_NAME = "TXT";
	private static final String LAY_TAG_NAME = "LAY";
	private static final String DATI_TAG_NAME = "Dati";
	private static final String TARGET_TAG_NAME = "Target";
	private static final String FUNZIONE_TAG_NAME = "Funzione";
	private static final String SETUP_TAG_NAME = "Setup";
	private static final String UIPOPUP_TAG_NAME = "UIPopup";
	private static final String LINK_TAG_NAME = "Link";
	private static final String SERVICE_TAG_NAME = "Service";

	public static Sch transform(XMLEventReader reader) throws XMLStreamException {

		Sch sch = new Sch();
		Sez sez = null;
		Sub sub = null;
		NodeLayout<Sez> nodeLayout = null;
		TelbetixVariables variables = null;
		ActionsEventReader actionsEventReader = new ActionsEventReader(reader);
		MessageEventReader messageEventReader = new MessageEventReader(actionsEventReader);

		// Incremented once per loop pass and used only in debug log text.
		int xmlRow = 0;
		
		while (true) {

			xmlRow +=1;

			XMLEvent event = messageEventReader.peek();

			// A null peek means the stream is exhausted.
			if (null == event) {
				break;
			}

			if (event.isStartElement()) {
				StartElement element = event.asStartElement();
				
				LOGGER.debug("OPEN_TAG (row : "+xmlRow+") : " + element.getName().getLocalPart());
				
				String localPart = element.getName().getLocalPart();
				// A missing Titolo1 or Titolo2 becomes an empty string, so CardConverter can trim
				// both titles.
				if (localPart.equals(SERVICE_TAG_NAME)) {
					if(element.getAttributeByName( new QName("Titolo1")) != null) {
						sch.setTitle1(element.getAttributeByName( new QName("Titolo1") ).getValue());
					}else {
						sch.setTitle1("");
					}
					if(element.getAttributeByName( new QName("Titolo2")) != null) {
						sch.setTitle2(element.getAttributeByName( new QName("Titolo2") ).getValue());
					}else {
						sch.setTitle2("");
					}
					if(element.getAttributeByName( new QName("DSep")) != null) {
						sch.setdSep(element.getAttributeByName( new QName("DSep") ).getValue());
					}else {
						sch.setdSep(".");
					}
					
				} else if (localPart.equals(SEZ_TAG_NAME)) {
					sez = XMLToSez.transform(element);
				} else if (localPart.equals(LAYOUT_TAG_NAME)) {
					nodeLayout = (new XMLToLayout<Sez>().apply(messageEventReader));
				} else if (localPart.equals(LAY_TAG_NAME)) {
					sch.setLaySetup(new XMLToLay().apply(element));
				} else if (localPart.equals(SUB_TAG_NAME)) {
					sub = XMLToSub.transform(element);
				}else if (SubType.fromXmlTagName(localPart) != null) {
					sub.setSubType(SubType.fromXmlTagName(localPart));
				} else if (localPart.equals(TXT_TAG_NAME)) {
					sub.setSubType(SubType.HTM);
				} else if (localPart.equals(SETUP_TAG_NAME)) {
					Attribute attribute = element.getAttributeByName(new QName("_Type"));
					if (attribute != null) {
						String att_value = attribute.getValue();
						if (TXT_TAG_NAME.equals(att_value)) {
							att_value = SubType.HTM.name();
						}
						try {
							Setup s = new Setup();
							s.setAttributes(SubType.valueOf(att_value).getSetupKey(), XMLToSetup.toMap(element.getAttributes()));
							sub.setSetup(s);
						} catch (IllegalArgumentException e) {
							LOGGER.error(e.getMessage());
						}
					}
				} else if (localPart.equals(UIPOPUP_TAG_NAME)) {
					// Once any Sub has been read, the popup goes to the current Sub; before that
					// it goes to the Sch, whose popup CardConverter turns into buttons.
					UIPopup uiPopup=XMLToUIPopup.transform(messageEventReader);
					if(null != sub) {
						sub.setUiPopup(uiPopup);
					}else {
						sch.setUiPopup(uiPopup);
					}
				} else if (localPart.equals(STYLES_TAG_NAME)) {
					// Styles blocks accumulate, and a later style name replaces an earlier one.
					Map<String, Map<String,String>> styles = XMLToTelbetixStyle.transform(messageEventReader);
					sch.getStyles().putAll(styles);
				} else if (localPart.equals(VARIABLES_TAG_NAME)) {
					// Held here until the check after the dispatch merges it into the Sch.
					variables = (new XMLToSetupVariables()).apply(messageEventReader);
					
				}else if (localPart.equals(DATI_TAG_NAME)) {
					// A missing Funzione attribute leaves fun null, which CardConverter treats as
					// inline data.
					String fun = null;
					if(element.getAttributeByName( new QName(FUNZIONE_TAG_NAME)) != null) {
						fun = element.getAttributeByName( new QName(FUNZIONE_TAG_NAME) ).getValue();
					}
					sub.getDati().setFun(fun);					
				} else if(localPart.equals(LINK_TAG_NAME)) {
					if (null != sub) {						
						String link = element.getAttributeByName(new QName("URL")).getValue();
						sub.setLink(link);
					}
				}else if(localPart.equals(OGGETTO_TAG_NAME)) {
					// Children are added to the current Sub's tree, where convertDOGG later reads
					// them as rows.
					XMLToTelbetixTreeNode.completeNoService((sub.getDati().getTelbetixTreeNode()), messageEventReader);
				}else if(localPart.equals(ELEMENTO_TAG_NAME)) {
					if(null != sub) {
					TelbetixElement telbetixElement = new XMLToTelbetixElement().apply(element);
					sub.getDati().setElement(telbetixElement);
					}
				} else if (null != sub) {
					if (element.getName().getLocalPart().equals(TARGET_TAG_NAME)) {
						Dyn dyn = XMLToDyn.transform(element);
						sub.getDyns().add(dyn);
					}
				}

			} else if (event.isEndElement()) {
				EndElement element = (EndElement) event;
				
				LOGGER.debug("CLOSE_TAG (row : "+xmlRow+") : " + element.getName().getLocalPart());

				// A Sub is added to the current Sez when the Sub closes, and the Sez is added to
				// the Sch when the Sez closes.
				if (null != sez && element.getName().getLocalPart().equals(SEZ_TAG_NAME)) {
					sch.getSezs().add(sez);
				} else if (null != sez && element.getName().getLocalPart().equals(SUB_TAG_NAME) && null != sub) {
					sez.getSubs().add(sub);
				}
			}

			// Runs after every event, so only variables read before any Sub reach the Sch.
			if (null == sub && null != variables) {
				sch.getVariables().merge(variables);
				variables = null;
			}

			// hasNext is checked before advancing, so the last event is still handled through peek
			// before the loop ends.
			if (!messageEventReader.hasNext()) {
				break;
			}
			messageEventReader.nextEvent();
		}
		
		if(messageEventReader.getMessages() != null && !messageEventReader.getMessages().isEmpty()) {
			sch.setMessages(messageEventReader.getMessages());
		}
		
		if(actionsEventReader.getActions() != null && !actionsEventReader.getActions().isEmpty()) {
			sch.setActions(actionsEventReader.getActions());
		}

		// Runs after the loop because layout nodes refer to sections that must all be collected
		// first.
		completeNodeLayout(sch, nodeLayout);
		
		sch.setLayout(nodeLayout);
				
		return sch;
	}

	/**
	 * Sets this node's content to a Sez whose name equals the node id (any one of them if several
	 * match) and then recurses into the children. Nodes with no match keep null content.
	 */
	private static void completeNodeLayout(Sch s, NodeLayout<Sez> layout) {
		if (null==layout) return;

		s.getSezs().stream()
			.filter(c -> c.getName().equals(layout.getId()))
			.findAny()
			.ifPresent(c -> layout.setContent(c));
		if (layout.getHasChildren()) {
			layout.getChildren().stream().forEach(l -> completeNodeLayout(s, l));
		}

	}
}
