/*
 * Reads the Style elements of an XML stream into a map from style name to a map of selected
 * attributes. transform pulls events until it reaches the end tag of Styles or the stream runs
 * out. For each Style start tag it copies the whitelisted attributes under their own names. The
 * Function implementation does not take part in this path.
 */
package it.zenviro.transformer.style;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.collections.map.HashedMap;

public class XMLToTelbetixStyle implements Function<StartElement, Map<String, String>> {
	
	/**
	 * Tags are compared with QName.toString, which includes a "{uri}" prefix when a namespace is
	 * present, so only elements without a namespace match.
	 */
	private static final String STYLE_TAG_NAME = "Style";
	private static final String STYLES_TAG_NAME = "Styles";	
	private static final String NAME_ATTR_NAME = "Name";
	private static final String FONTNAME_ATTR_NAME = "FontName";
	private static final String FONTCOLOR_ATTR_NAME = "FontColor";
	private static final String BACKCOLOR_ATTR_NAME = "BackColor";
	private static final String FONTSIZE_ATTR_NAME = "FontSize";	
	private static final String FONTITALIC_ATTR_NAME = "FontItalic";
	private static final String FONTULINE_ATTR_NAME = "FontULine";
	private static final String FONTBOLD_ATTR_NAME = "FontBold";
	private static final String VALIGN_ATTR_NAME = "VAlign";
	private static final String ALIGN_ATTR_NAME = "Align";
	private static final String BORDERSIZE_ATTR_NAME = "BorderSize";
	private static final String BORDERCOLOR_ATTR_NAME = "BorderColor";
	private static final String CSS_CUTSOM_ATTR_NAME = "CSSCustomAttribute";


	/**
	 * Peeks first so that the current event can be tested before it is consumed, then advances
	 * with nextEvent at the end of each pass; the caller's reader ends up positioned on the Styles
	 * end tag.
	 */
	public static Map<String, Map<String,String>> transform(XMLEventReader reader) throws XMLStreamException{

		// Raw commons-collections maps; a later Style with the same Name replaces the earlier
		// entry.
		Map<String, Map<String,String>> telbetixStyles = new HashedMap();
		XMLEvent currentEvent;
		while (reader.hasNext()) {
			currentEvent = reader.peek();
			if (currentEvent.isStartElement() && STYLE_TAG_NAME.equals(currentEvent.asStartElement().getName().toString())) {
				Map<String,String> telbetixStyle = new HashedMap();
				// Stays null when the Style has no Name attribute, and the style is then stored
				// under that null key.
				String styleName = null;
				for (Iterator<?> iter = currentEvent.asStartElement().getAttributes(); iter.hasNext();){
                                    Attribute attribute = (Attribute)iter.next();
                                    String name =attribute.getName().getLocalPart();
                                    String value =attribute.getValue();
                                    // Only the thirteen known attribute names are kept (twelve
                                    // style properties plus Name); any other attribute is ignored,
                                    // and each key equals the XML attribute name.
                                    if(null!=name){
                                        if(name.equals(NAME_ATTR_NAME))
                                            styleName=value;
                                        else if (name.equals(FONTNAME_ATTR_NAME))
                                            telbetixStyle.put (FONTNAME_ATTR_NAME,value);
                                        else if (name.equals(FONTCOLOR_ATTR_NAME))
                                            telbetixStyle.put (FONTCOLOR_ATTR_NAME,value);
                                        else if (name.equals(BACKCOLOR_ATTR_NAME))
                                            telbetixStyle.put (BACKCOLOR_ATTR_NAME,value);
                                        else if (name.equals(FONTSIZE_ATTR_NAME))
                                            telbetixStyle.put (FONTSIZE_ATTR_NAME,value);
                                        else if (name.equals(FONTITALIC_ATTR_NAME))
                                            telbetixStyle.put (FONTITALIC_ATTR_NAME,value);
                                        else if (name.equals(FONTULINE_ATTR_NAME))
                                            telbetixStyle.put (FONTULINE_ATTR_NAME,value);
                                        else if (name.equals(FONTBOLD_ATTR_NAME))
                                            telbetixStyle.put (FONTBOLD_ATTR_NAME,value);
                                        else if (name.equals(VALIGN_ATTR_NAME))
                                            telbetixStyle.put (VALIGN_ATTR_NAME,value);
                                        else if (name.equals(ALIGN_ATTR_NAME))
                                            telbetixStyle.put (ALIGN_ATTR_NAME,value);
                                        else if (name.equals(BORDERSIZE_ATTR_NAME))
                                            telbetixStyle.put (BORDERSIZE_ATTR_NAME,value);
                                        else if (name.equals(BORDERCOLOR_ATTR_NAME))
                                            telbetixStyle.put (BORDERCOLOR_ATTR_NAME,value);
                                        else if (name.equals(CSS_CUTSOM_ATTR_NAME))
                                            telbetixStyle.put (CSS_CUTSOM_ATTR_NAME,value);
                                    }
				}
                                telbetixStyles.put(styleName,telbetixStyle);
			}
			// Breaks before nextEvent, so the Styles end tag is left unconsumed for whoever reads
			// the stream next.
			if (currentEvent.isEndElement() && STYLES_TAG_NAME.equals(currentEvent.asEndElement().getName().toString())) 
				break;
			
			// Guards nextEvent so that the loop ends cleanly when the stream runs out without a
			// Styles end tag.
			if(reader.hasNext())
				reader.nextEvent();
		}		
		
		return telbetixStyles;
	}

	@Override
	public Map<String, String> apply(StartElement t) {
		return null;
	}

}
