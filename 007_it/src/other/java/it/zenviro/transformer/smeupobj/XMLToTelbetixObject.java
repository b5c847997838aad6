/*
 * Builds one TelbetixObject, with a TelbetixClass attached, from the attributes of a single XML
 * start element. Each attribute is checked against a fixed chain of names: Tipo and Parametro go
 * to the class, the rest to the object. Change listeners on both are switched off while fields are
 * filled and switched back on afterwards.
 */
package it.zenviro.transformer.smeupobj;

import java.util.Iterator;
import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Maps the attributes of one element to a TelbetixObject and its TelbetixClass; unknown attributes are
 * ignored and absent ones leave fields unset.
 */
public class XMLToTelbetixObject implements Function<StartElement, TelbetixObject> {

    private static final String NOME_ATTR_NAME = "Nome";
    private static final String TIPO_ATTR_NAME = "Tipo";
    private static final String PARAMETRO_ATTR_NAME = "Parametro";
    private static final String CODICE_ATTR_NAME = "Codice";
    private static final String TESTO_ATTR_NAME = "Testo";
    private static final String EXEC_ATTR_NAME = "Exec";
    private static final String FLD_ATTR_NAME = "Fld";
    private static final String LEAF_ATTR_NAME = "Leaf";
    /**
     * Unlike the other names, this one is matched on the local part only, ignoring case and
     * namespace, so "I" or a prefixed i also match.
     */
    private static final String I_ATTR_NAME = "i";
    private static final String GRP_ATTR_NAME = "Grp";

    public XMLToTelbetixObject() {
    }

    @Override
    public TelbetixObject apply(StartElement element) {
        TelbetixObject telbetixObj = new TelbetixObject();
        // Listeners stay disabled during the loop so each setter call does not fire a change
        // notification; they are re-enabled only after all attributes are applied.
        telbetixObj.setDisableChangeListener(true);
        TelbetixClass telbetixClass = new TelbetixClass();
        telbetixClass.setDisableChangeListener(true);

        Iterator<Attribute> iterator = element.getAttributes();
        while (iterator.hasNext()) {
            Attribute attribute = iterator.next();
            QName name = attribute.getName();
            String localPart = name.getLocalPart();
            String value = attribute.getValue();

            // new QName(name) has no namespace, so these comparisons match only attributes outside
            // any namespace with exactly this case; "nome" or a namespaced Nome is ignored.
            if (name.equals(new QName(TIPO_ATTR_NAME))) {
                telbetixClass.setTipo(value);
            } else if (name.equals(new QName(PARAMETRO_ATTR_NAME))) {
                telbetixClass.setParametro(value);
            } else if (name.equals(new QName(NOME_ATTR_NAME))) {
                telbetixObj.setNome(value);
            } else if (name.equals(new QName(CODICE_ATTR_NAME))) {
                telbetixObj.setCodice(value);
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
            }
        }
        telbetixObj.setDisableChangeListener(false);
        // The class is attached after the object's listener is back on, while the class's own
        // listener is still off.
        telbetixObj.setTelbetixClass(telbetixClass);
        telbetixClass.setDisableChangeListener(false);

        return telbetixObj;
    }

}
