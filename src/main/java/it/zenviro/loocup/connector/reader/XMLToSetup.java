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

/**
 * The class implement the transformation of the Setup part.
 * 
 * The attributes of the <Setup> tags are collected by component and name,
 * while the XML of each SetupKey component is kept as read.
 */
public class XMLToSetup implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String SETUP_TAG_NAME = "Setup";
	private static final String USERS_SETUP_TAG_NAME = "UserSetups";
	private static final String PROGRAM_TAG_NAME = "Program";
	private static final String CONTEXT_ATTRIBUTE_NAME = "Context";
	private static final String TITLE_ATTRIBUTE_NAME = "Title";
	private static final String DISABLED_ATTRIBUTE_NAME = "Disabled";


	/**
	 * Converts XML attributes into a map of local name to value.
	 */
	public static Map<String, String> toMap(Iterator<Attribute> iterator) {
		Map<String, String> m = new HashMap<String, String>();
		while (iterator.hasNext()) {
			Attribute attribute = iterator.next();
			String key = attribute.getName().getLocalPart();
			m.put(key, attribute.getValue());
		}
		return m;
	}

	/**
	 * Reads the setup from the stream, stopping at the end of the outermost <Setup> tag.
	 */
	public static Setup transform(XMLEventReader reader) throws XMLStreamException {
		// Return value: here a summary of Setup read from stream
		Setup setup = new Setup();
		//The current node to be traversed
		XMLEvent current = reader.peek();
		//Last Start Element Read
		StartElement lastStartElement = current.asStartElement();
		//Last Setup Start Read (Note: There can be more than "1" opened at time for sub categories!)
		StartElement currentSetupStartElement = current.asStartElement();
		// We can have more than one setup open at time... (facing with 2 Setups)
		int numberOfSetupTagOpen = 0;

		boolean isUsersSetupDisabled = false;
		String componentType = null;
		XMLEventWriter eventWriter = null;
		StringWriter sw = null;
		// Names of SetupKey constants; an element with one of these names begins a component whose
		// XML is captured.
		List<String> components = Arrays.stream(SetupKey.values()).map(v -> v.name()).collect(Collectors.toList());
		XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
		
		while (null != current) {
			
			if (current.isStartElement()) {
				//Save the last Start Element read (could be a setup, useful to get attributes)
				lastStartElement = current.asStartElement();
				
				if(SETUP_TAG_NAME.equals(current.asStartElement().getName().getLocalPart())) {
					//We have met a " <Setup ...>"
					numberOfSetupTagOpen++;
					//Save it, it could contain attributes to be considered (ONLY if not disabled!)
					currentSetupStartElement = current.asStartElement();
				}else if (USERS_SETUP_TAG_NAME.equals(lastStartElement.getName().getLocalPart())) {
					Optional<Attribute> attribute = Optional.ofNullable(lastStartElement.getAttributeByName(new QName(DISABLED_ATTRIBUTE_NAME)));
					String value = attribute.map(a -> a.getValue()).orElse("No");
					isUsersSetupDisabled = "Yes".equals(value);
					setup.setIsUsersSetupDisabled(isUsersSetupDisabled);

				} else if (PROGRAM_TAG_NAME.equals(lastStartElement.getName().getLocalPart())) {
					Optional<Attribute> attribute = Optional.ofNullable(lastStartElement.getAttributeByName(new QName(CONTEXT_ATTRIBUTE_NAME)));
					setup.setContext(attribute.map(a -> a.getValue()).orElse(""));
					Optional<Attribute> title = Optional.ofNullable(lastStartElement.getAttributeByName(new QName(TITLE_ATTRIBUTE_NAME)));
					setup.setTitle(title.map(a -> a.getValue()).orElse(""));
				} else {
					String tmp = lastStartElement.getName().getLocalPart();
					// Only the first component element is captured until its end tag; components
					// nested inside it are recorded as part of its XML.
					if (components.contains(tmp) && null==componentType) {
						//If is a SetupKey...
						//..But only one time!
						componentType = tmp;
						sw = new StringWriter();
						eventWriter = outputFactory.createXMLEventWriter(sw);
					}
				}
			}
			// Once capture starts, every event including the component start and end tags is
			// written, so the stored XML is complete.
			if (null != eventWriter) eventWriter.add(current);
			
			if (current.isEndElement()) {
				if (current.asEndElement().getName().getLocalPart().equals(USERS_SETUP_TAG_NAME)) {
					// The disabled flag lasts only inside <UserSetups>, so Setup tags after it are
					// recorded again.
					isUsersSetupDisabled = false;
				}else if (current.asEndElement().getName().getLocalPart().equals(SETUP_TAG_NAME)) {
				    //Here we have met a </Setup ...>
					if(lastStartElement.getName().getLocalPart().equals(SETUP_TAG_NAME)) {
						if(null != currentSetupStartElement && !isUsersSetupDisabled)
						setup.setAttributes(null == componentType ? null : SetupKey.valueOf(componentType), toMap(currentSetupStartElement.getAttributes()));
					currentSetupStartElement = null;
				}
				
					// Nested Setup tags are counted, so the method returns only at the end of the
					// outermost one.
					if(1 == numberOfSetupTagOpen)
						return setup;
					else
						numberOfSetupTagOpen--;
					
				} else if(null != componentType && null != eventWriter && null != sw && components.contains(componentType) && componentType.equals(current.asEndElement().getName().getLocalPart())) {
					//It's the end of one of the SetupKey components
					eventWriter.close();
					try {
						setup.setSetupAsXML(SetupKey.valueOf(componentType), sw.toString());
					} finally {
						//Resetting component type
						try {
						if (null != sw) {
								sw.close();
							sw = null;
						}
						} catch (IOException e) {e.printStackTrace();}
						eventWriter = null;
						componentType = null;
					}					
				}
			}	
			// The event is consumed after processing and the next one is peeked, so current always
			// refers to the event being handled.
			if (!reader.hasNext()) break; 
			reader.nextEvent();
			current = reader.peek();
		}
		
		return setup;
	}
}
