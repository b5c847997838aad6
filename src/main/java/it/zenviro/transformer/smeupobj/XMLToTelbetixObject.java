/*
 * Converts an XML StartElement into a TelbetixObject and its attached TelbetixClass by reading the
 * element's attributes one by one. Tipo and Parametro go to the class; the other recognised names
 * go to the object, and unrecognised attributes are dropped. Change listeners on both objects are
 * switched off while fields are filled and switched back on afterwards. A parent type equal to
 * TYPE_TREE makes the Style value be cut down before it is stored.
 */
package it.zenviro.transformer.smeupobj;

import it.zenviro.transformer.table.TelbetixTableUtils;

import java.util.Iterator;
import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

import org.apache.commons.lang.ArrayUtils;

/**
 * A {@link Function} implementation that transforms a {@link StartElement} to a {@link TelbetixObject}
 *
 *
 */
public class XMLToTelbetixObject implements Function<StartElement, TelbetixObject> {

    /**
     * Attribute names matched exactly and case-sensitively, with no namespace.
     */
    private static final String NOME_ATTR_NAME = "Nome";
    private static final String TIPO_ATTR_NAME = "Tipo";
    private static final String PARAMETRO_ATTR_NAME = "Parametro";
    private static final String CODICE_ATTR_NAME = "Codice";
    private static final String TESTO_ATTR_NAME = "Testo";
    private static final String EXEC_ATTR_NAME = "Exec";
    private static final String FLD_ATTR_NAME = "Fld";
    private static final String LEAF_ATTR_NAME = "Leaf";
    private static final String I_ATTR_NAME = "i";
    private static final String GRP_ATTR_NAME = "Grp";
    private static final String STYLE_ATTR_NAME = "Style";

    /**
     * Parent type that triggers Style trimming in apply(element, parentType).
     */
    public static final String TYPE_TREE = "Type_Tree";
    
    /**
     * Also used as an attribute name: the Formato attribute sets the object's format.
     */
    public static final String FORMAT = "Formato";

    /**
     * {@inheritDoc}
     */
    @Override
    public TelbetixObject apply(StartElement element) {
        // Passes an empty parent type, so the tree-only Style trimming never applies on this path.
        return apply(element, "");
    }

    /**
     * Alias of apply(element), with the same result.
     */
    public TelbetixObject transform(StartElement element) {
        return apply(element);
    }

    /**
     * Builds a TelbetixObject and its TelbetixClass from the element's attributes; attributes with
     * unknown names are ignored.
     */
    public TelbetixObject apply(StartElement element, String parentType) {
        TelbetixObject telbetixObj = new TelbetixObject();
        // Listeners stay off for the whole attribute loop, so none of the setters below fire them.
        telbetixObj.setDisableChangeListener(true);
        
        TelbetixClass telbetixClass = new TelbetixClass();
        telbetixClass.setDisableChangeListener(true);

        // Each attribute is tested against the chain below and handled by the first branch that
        // matches.
        Iterator<Attribute> iterator = element.getAttributes();

        while (iterator.hasNext()) {
            Attribute attribute = iterator.next();

            javax.xml.namespace.QName name = attribute.getName();
            String localPart = name.getLocalPart();
            String value = attribute.getValue();

            // Adding all the used attributes to the smemupObj
              
            if (name.equals(new QName(TIPO_ATTR_NAME))) {
                // QName equality compares namespace URI and local part, so an attribute with a
                // namespace never matches these names even if its local part does.
                telbetixClass.setTipo(value);
            } else if (name.equals(new QName(PARAMETRO_ATTR_NAME))) {
                telbetixClass.setParametro(value);
            } else if (name.equals(new QName(NOME_ATTR_NAME))) {
                telbetixObj.setNome(value);
            } else if (name.equals(new QName(CODICE_ATTR_NAME))) {
                telbetixObj.setCodice(value);
            } else if (name.equals(new QName(FORMAT))) {
                telbetixObj.setFormat(value);
            } else if (name.equals(new QName(EXEC_ATTR_NAME))) {
                telbetixObj.setExec(value);
            } else if (name.equals(new QName(FLD_ATTR_NAME))) {
                telbetixObj.setFld(value);
            } else if (name.equals(new QName(LEAF_ATTR_NAME))) {
                telbetixObj.setLeaf(value);
            } else if (name.equals(new QName(TESTO_ATTR_NAME))) {
                telbetixObj.setTesto(value);
            } else if (localPart.equalsIgnoreCase(I_ATTR_NAME)) {

                telbetixObj.setI(value);
            } else if (name.equals(new QName(GRP_ATTR_NAME))) {
                telbetixObj.setGrp(value);
            } else if (name.equals(new QName(STYLE_ATTR_NAME))) {
            	// In a tree only the first pipe-separated style is kept
            	if (TYPE_TREE.equals(parentType)) {
            		// ArrayUtils.isEmpty is true for a null or zero-length array, and then the
            		// style becomes the empty string.
            		String styleArray[] = TelbetixTableUtils.pipeSeparatedStringToStringArray(value);
            		value = !ArrayUtils.isEmpty(styleArray) ? styleArray[0] : "";
            	}
                // Outside a tree the Style value is stored unchanged.
                telbetixObj.setStyle(value);
            }
        }

        // Re-enable change listeners and attach the class to the object
        telbetixObj.setDisableChangeListener(false);
        
        // Runs after the object's listeners are back on, so attaching the class is the only change
        // made with them enabled; the class's listeners are enabled just after.
        telbetixObj.setTelbetixClass(telbetixClass);
        telbetixClass.setDisableChangeListener(false);

        // A new object is returned on each call; with no attributes its fields stay unset and its
        // class is still attached.
        return telbetixObj;
    }
}
