/*
 * Converts one StAX start element into a TelbeTixMessage by reading its unprefixed attributes by
 * name. Text, full text and type are copied only when present, and a missing attribute keeps the
 * message's default. The level is trimmed and parsed as an integer. The T1/P1/K1 and T2/P2/K2
 * triples become the main object and the counter object. Gravity and Mode must name enum constants
 * exactly.
 */
package it.zenviro.loocup.connector.reader;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Optional;
import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class XMLToMessage implements Function<StartElement, TelbeTixMessage> {


    private static final String MESSAGE_ATTRIBUTE_NAME = "Testo";
    private static final String FULL_MESSAGE_ATTRIBUTE_NAME = "TestoCompleto";
    private static final String LIVELLO_ATTRIBUTE_NAME = "Livello";
    private static final String TIPO_ATTRIBUTE_NAME = "Tipo";
    private static final String T1_ATTRIBUTE_NAME = "T1";
    private static final String P1_ATTRIBUTE_NAME = "P1";
    private static final String K1_ATTRIBUTE_NAME = "K1";
    private static final String T2_ATTRIBUTE_NAME = "T2";
    private static final String P2_ATTRIBUTE_NAME = "P2";
    private static final String K2_ATTRIBUTE_NAME = "K2";
    private static final String GRAVITY_ATTRIBUTE_NAME = "Gravity";
    private static final String MODE_ATTRIBUTE_NAME = "Mode";



    @Override
    public TelbeTixMessage apply(StartElement startElement) {
        TelbeTixMessage message = new TelbeTixMessage();
        // A QName built from a local part alone has no namespace, so only attributes without a
        // namespace prefix match.
        Attribute messageAttribute = startElement.getAttributeByName(new QName(MESSAGE_ATTRIBUTE_NAME));
        if (null != messageAttribute) {
            message.setMessage(messageAttribute.getValue());
        }  
        
        Attribute fullMessageAttribute = startElement.getAttributeByName(new QName(FULL_MESSAGE_ATTRIBUTE_NAME));
        if (null != fullMessageAttribute) {
            message.setFullMessage(fullMessageAttribute.getValue());
        }  
        
        Attribute livelloAttribute = startElement.getAttributeByName(new QName(LIVELLO_ATTRIBUTE_NAME));
        // A missing or blank Livello leaves the level at 0, which counts as info. Surrounding
        // spaces are trimmed, so " 70 " becomes 70, an error. A non-numeric value makes parseInt
        // throw NumberFormatException, and no message is returned.
        if (null != livelloAttribute && !livelloAttribute.getValue().trim().isEmpty())
            message.setLivello(Integer.parseInt(livelloAttribute.getValue().trim()));
        
        Attribute tipoAttribute = startElement.getAttributeByName(new QName(TIPO_ATTRIBUTE_NAME));
        if (null != tipoAttribute) {
            message.setTipo(tipoAttribute.getValue());
        }
        
        
        
        
        Attribute t1 = startElement.getAttributeByName(new QName(T1_ATTRIBUTE_NAME));
    	Attribute p1 = startElement.getAttributeByName(new QName(P1_ATTRIBUTE_NAME));
    	Attribute k1 = startElement.getAttributeByName(new QName(K1_ATTRIBUTE_NAME));

    	// Missing T1/P1/K1 attributes become empty strings, so a TelbetixObject is always set even
    	// when the element has none of them.
    	String t = t1 == null ? "" : t1.getValue();
    	String p = p1 == null ? "" : p1.getValue();
    	String k = k1 == null ? "" : k1.getValue();
        message.setTelbetixObject(new TelbetixObject( t, p, k ));
        
        
        // Same handling as the main object. Absent T2/P2/K2 become empty strings, so a counter
        // object is always set.
        Attribute t2 = startElement.getAttributeByName(new QName(T2_ATTRIBUTE_NAME));
    	Attribute p2 = startElement.getAttributeByName(new QName(P2_ATTRIBUTE_NAME));
    	Attribute k2 = startElement.getAttributeByName(new QName(K2_ATTRIBUTE_NAME));

    	String counterT = t2 == null ? "" : t2.getValue();
    	String counterP = p2 == null ? "" : p2.getValue();
    	String counterK = k2 == null ? "" : k2.getValue();
        message.setCounterObject(new TelbetixObject( counterT, counterP, counterK ));

        // valueOf needs the exact constant name, for example "ERROR". A value like "error", an
        // empty string or an unknown name throws IllegalArgumentException. Without the attribute,
        // gravity stays null and isQuest is false.
        Optional.ofNullable( startElement.getAttributeByName(new QName(GRAVITY_ATTRIBUTE_NAME)) ).ifPresent( gravity -> message.setGravity( TelbeTixMessage.Gravity.valueOf( gravity.getValue() ) ) );
        // Same exact-name rule as Gravity. For example, "PM" makes displayInDialog true, while an
        // absent Mode leaves it null and displayInDialog false.
        Optional.ofNullable( startElement.getAttributeByName(new QName(MODE_ATTRIBUTE_NAME)) ).ifPresent( mode -> message.setMode( TelbeTixMessage.Mode.valueOf( mode.getValue() ) ) );

        return message;
    }
}
