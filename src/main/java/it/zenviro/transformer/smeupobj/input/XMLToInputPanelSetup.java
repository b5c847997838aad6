/*
 * Reads a StAX event stream and fills an InputPanelSetupResponse with rules, action and config
 * flags, MDV values, input fields, combo fields, command buttons and grid tables. Only elements
 * after an EXU start tag are interpreted, and reading stops at the EXU end tag. Boolean flags mark
 * which section (Rules, Fields, Combo, Comandi) is open, so a Rule, Field or Oggetto element means
 * different things depending on where it sits. Field elements become InputField objects kept in
 * two name-keyed maps, which are handed to the response only at the end. Oggetto elements inside
 * Comandi form a button tree tracked through father links, and a Griglia inside a Fields Field
 * becomes that field's table.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.transformer.table.form.InputPanelSetupResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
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

/**
 * This class parses stax event reader, mapping xml fields
 * to {@link it.zenviro.transformer.table.form.InputPanelSetupResponse}.
 */
public class XMLToInputPanelSetup {

    private static final Logger LOGGER = LoggerFactory.getLogger(XMLToInputPanelSetup.class);

    /**
     * Local element names matched by getResponse; Rule, Field and Oggetto only count inside their
     * enclosing section.
     */
    public static final String RULES_TAG_NAME = "Rules";
    public static final String RULE_TAG_NAME = "Rule";
    public static final String FIELD_TAG_NAME = "Field";
    public static final String FIELDS_TAG_NAME = "Fields";
    public static final String CONFIG_TAG_NAME = "Config";
    public static final String ACTIONS_TAG_NAME = "Actions";
    public static final String COMBO_TAG_NAME = "Combo";
    public static final String COMANDI_TAG_NAME = "Comandi";
    public static final String OGGETTO_TAG_NAME = "Oggetto";
    public static final String EXU_TAG_NAME = "EXU";
    public static final String MDV_TAG_NAME = "MDV";

    /**
     * Stores a rule keyed by its Name, so a later Rule with the same Name replaces the earlier
     * one. Elements without Name are ignored. When Name is present, Function and Params must be
     * too, because their values are read without a null check.
     */
    private static void readRule(InputPanelSetupResponse resp, StartElement element) {
        Attribute attr = element.getAttributeByName(new QName("Name"));
        if (null != attr) {
            final Rule r = new Rule(attr.getValue(),
                    element.getAttributeByName(new QName("Function")).getValue(),
                    element.getAttributeByName(new QName("Params")).getValue());
            resp.getRules().put(attr.getValue(), r);
        }
    }

    /**
     * Each flag is set only if its attribute is present, so absent ones keep the response's
     * current value. The comparison with "Yes" ignores case, so "YES" gives true and "1" gives
     * false.
     */
    private static void readActions(InputPanelSetupResponse resp, StartElement element) {
        Attribute attr = element.getAttributeByName(new QName("Insert"));
        if (null != attr) {
            resp.setInsert("Yes".equalsIgnoreCase(attr.getValue()));
        }
        attr = element.getAttributeByName(new QName("Update"));
        if (null != attr) {
            resp.setUpdate("Yes".equalsIgnoreCase(attr.getValue()));
        }
        attr = element.getAttributeByName(new QName("Delete"));
        if (null != attr) {
            resp.setDelete("Yes".equalsIgnoreCase(attr.getValue()));
        }
        attr = element.getAttributeByName(new QName("Check"));
        if (null != attr) {
            resp.setCheck("Yes".equalsIgnoreCase(attr.getValue()));
        }
    }

    /**
     * Same rule as readActions: only present attributes change the response, and only a
     * case-insensitive "Yes" counts as true.
     */
    private static void readConfig(InputPanelSetupResponse resp, StartElement element) {
        Attribute attr = element.getAttributeByName(new QName("InitRow"));
        if (null != attr) {
            resp.setInitRow("Yes".equalsIgnoreCase(attr.getValue()));
        }
        attr = element.getAttributeByName(new QName("AlwaysUpdate"));
        if (null != attr) {
            resp.setAlwaysUpdate("Yes".equalsIgnoreCase(attr.getValue()));
        }
        attr = element.getAttributeByName(new QName("AutoInsert"));
        if (null != attr) {
            resp.setAutoInsert("Yes".equalsIgnoreCase(attr.getValue()));
        }
    }

    /**
     * Copies the four MDV attributes as raw strings; any missing attribute leaves the matching
     * response value untouched.
     */
    private static void readMdv(InputPanelSetupResponse resp, StartElement element) {
        Attribute attr = element.getAttributeByName(new QName("MDVStr"));
        if (element.getAttributeByName(new QName("MDVStr")) != null) {
            resp.setMdvStr(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("MDVCon"));
        if (attr != null) {
            resp.setMdvCon(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("MDVId"));
        if (attr != null) {
            resp.setMdvId(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("MDVDesc"));
        if (attr != null) {
            resp.setMdvDesc(attr.getValue());
        }
    }

    /**
     * Name must be present on every Field inside Fields. Other attributes are optional and
     * leave the placeholder's defaults when absent.
     */
    private static InputField createField(StartElement element) {
        // The placeholder's own defaults stay in place for every attribute below that the element
        // does not carry.
        final InputFieldPlaceHolder f = new InputFieldPlaceHolder();
        // No null check here, which is why Name is required on every Field inside Fields.
        final String name = element.getAttributeByName(new QName("Name")).getValue();

        f.setName(name);

        Attribute attr = element.getAttributeByName(new QName("IO"));
        if (attr != null) {
            f.setIO(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("UseAs"));
        if (attr != null) {
            f.setUseAs(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Obb"));
        if (attr != null) {
            f.setObb(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Ctl"));
        if (attr != null) {
            f.setCtl(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("AutoEnter"));
        if (attr != null) {
            // Only the exact string "1" turns AutoEnter on; "Yes" or "true" give false.
            f.setAutoEnter("1".equals(attr.getValue()));
        }
        attr = element.getAttributeByName(new QName("AutoEnterOperation"));
        if (attr != null) {
            f.setAutoEnterOperation(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Cmp"));
        if (attr != null) {
            // The raw Cmp text is turned into a GraphComp through GraphComp.fromString before it
            // is stored.
            f.setGraphComp(GraphComp.fromString(attr.getValue()));
        }
        attr = element.getAttributeByName(new QName("Ext"));
        if (attr != null) {
            f.setExtension(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Style"));
        if (attr != null) {
            f.setStyle(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Group"));
        if (attr != null) {
            f.setGroup(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Lun"));
        if (attr != null) {
            // Lun, like Row and Col below, is stored as the raw string and is not parsed as a
            // number here.
            f.setLength(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Fmt"));
        if (attr != null) {
            f.setFmt(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("TfK"));
        if (attr != null) {
            f.setTfk(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("PfK"));
        if (attr != null) {
            f.setPfk(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("SfK"));
        if (attr != null) {
            f.setSfk(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Focus"));
        if (attr != null) {
            f.setHasFocus(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Tip"));
        if (attr != null) {
            f.setTip(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Tooltip"));
        if (attr != null) {
            // Unlike AutoEnter, Tooltip is true for "Yes" in any case, not for "1".
            f.setTooltip(attr.getValue().equalsIgnoreCase("Yes") ? true : false);
        }
        attr = element.getAttributeByName(new QName("Row"));
        if (attr != null) {
            f.setRow(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Col"));
        if (attr != null) {
            f.setCol(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("FldClass"));
        if (attr != null) {
            f.setFieldClass(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("FldSty"));
        if (attr != null) {
            f.setFieldStyle(attr.getValue());
        }

        return f;
    }

    /**
     * Combo Field elements that share a Name merge into one InputField: the first creates and
     * registers it, and later ones add options or override attributes. For example, three Field
     * elements named X with Val A, B and C give one field X with three options in that order.
     */
    private static void createComboField(Map<String, InputField> comboFields, StartElement element) {
        final String name = element.getAttributeByName(new QName("Name")).getValue();
        InputField f = comboFields.get(name);
        if (f == null) {
            f = new InputFieldPlaceHolder();
            f.setName(name);
            comboFields.put(name, f);
        }

        Attribute attr = element.getAttributeByName(new QName("Funzione"));
        String fun = null;
        if (null != attr) {
            fun = attr.getValue();
        }
        attr = element.getAttributeByName(new QName("Val"));
        String val = null;
        if (null != attr) {
            val = attr.getValue();
        }
        attr = element.getAttributeByName(new QName("Des"));
        // Des defaults to an empty string, so an option's text is never null even when Des is
        // missing.
        String des = "";
        if (null != attr) {
            des = attr.getValue();
        }
        attr = element.getAttributeByName(new QName("Focus"));
        if (attr != null) {
            f.setHasFocus(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Tip"));
        if (attr != null) {
            f.setTip(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Tooltip"));
        if (attr != null) {
            f.setTooltip(attr.getValue().equalsIgnoreCase("Yes") ? true : false);
        }
        attr = element.getAttributeByName(new QName("AutoEnter"));
        if (attr != null) {
            f.setAutoEnter("1".equals(attr.getValue()));
        }
        attr = element.getAttributeByName(new QName("AutoEnterOperation"));
        if (attr != null) {
            f.setAutoEnterOperation(attr.getValue());
        }

        // An element with Val and no Funzione adds an option whose list is created on first use.
        // Any other element sets the combo function, and with neither attribute present this sets
        // it to null, clearing a function set by an earlier element of the same name.
        if (null == fun && null != val) {
            final TelbetixObject so = new TelbetixObject();
            so.setCodice(val);
            so.setTesto(des);
            if (null == f.getComboValues()) {
                f.setComboValues(new ArrayList<TelbetixObject>());
            }
            f.getComboValues().add(so);
        } else {
            f.setComboFun(fun);
        }

        // These attributes apply to the merged field, so the last element that carries one wins.
        attr = element.getAttributeByName(new QName("Row"));
        if (attr != null) {
            f.setRow(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("Col"));
        if (attr != null) {
            f.setCol(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("FldClass"));
        if (attr != null) {
            f.setFieldClass(attr.getValue());
        }
        attr = element.getAttributeByName(new QName("FldSty"));
        if (attr != null) {
            f.setFieldStyle(attr.getValue());
        }
    }

    /**
     * Consumes events until the EXU end tag or the end of the stream. If no EXU element appears,
     * the returned response has only its defaults. Stream errors propagate as XMLStreamException.
     */
    public static InputPanelSetupResponse getResponse(XMLEventReader xmlEventReader) throws XMLStreamException {
        final InputPanelSetupResponse resp = new InputPanelSetupResponse();

        // Each flag is raised by its start tag and cleared by its end tag; they are plain
        // booleans, not counters.
        boolean inrules = false;
        boolean infields = false;
        boolean incombo = false;
        boolean incomandi = false;
        boolean inExu = false;

        // Innermost Oggetto still open inside Comandi. A nested Oggetto becomes its child, and the
        // end tag steps back to the father. Example: A containing B gives A at top level and B as
        // A's child; after B closes lastButton is A again, and closing A moves to A's father,
        // which this code never sets for a top-level button.
        InputButton lastButton = null;

        // The field of Fields being read: a table field holds a Griglia and rows (elements with
        // a Fld attribute) up to its end.
        String tableField = null;

        // Keyed by Name, so a second Field with the same Name in Fields replaces the first.
        final Map<String, InputField> fields = new HashMap<String, InputField>();
        final Map<String, InputField> comboFields = new HashMap<String, InputField>();

        while (xmlEventReader.hasNext()) {
            final XMLEvent event = xmlEventReader.nextEvent();
            if (event.isStartElement()) {
                final StartElement element = event.asStartElement();
                LOGGER.debug("OPEN_TAG: {}", element.getName().getLocalPart());

                final String vLocalPart = element.getName().getLocalPart();

                // Everything before the EXU start tag, including the EXU tag itself, is skipped.
                if (EXU_TAG_NAME.equals(vLocalPart)) {
                    inExu = true;
                    continue;
                }
                if (!inExu || null == vLocalPart) {
                    continue;
                }

                switch (vLocalPart) {
                    case RULES_TAG_NAME:
                        inrules = true;
                        break;
                    case MDV_TAG_NAME:
                        readMdv(resp, element);
                        break;
                    case FIELDS_TAG_NAME:
                        infields = true;
                        break;
                    case CONFIG_TAG_NAME:
                        readConfig(resp, element);
                        break;
                    case ACTIONS_TAG_NAME:
                        readActions(resp, element);
                        break;
                    case RULE_TAG_NAME:
                        if (inrules) {
                            readRule(resp, element);
                        }
                        break;
                    case COMBO_TAG_NAME:
                        incombo = true;
                        break;
                    case COMANDI_TAG_NAME:
                        incomandi = true;
                        // Set as soon as Comandi opens, even if it holds no Oggetto.
                        resp.setResetCommands(true);
                        break;
                    case OGGETTO_TAG_NAME:
                        if (incomandi) {
                            if (resp.getCommands() == null) {
                                resp.setCommands(new LinkedList<InputButton>());
                            }
                            // XMLToInputButton turns the element's attributes into the button; the
                            // nesting is handled below.
                            InputButton ib = new XMLToInputButton().apply(element);
                            if (lastButton != null) {
                                lastButton.getChildren().add(ib);
                                ib.setFather(lastButton);
                            } else {
                                resp.getCommands().add(ib);
                            }
                            lastButton = ib;
                            Attribute tipoAttr = element.getAttributeByName(new QName("tipo"));
                            String tipoAttrStr = "";
                            if (tipoAttr != null) {
                                tipoAttrStr = tipoAttr.getValue();
                            }

                            // Only the exact, case-sensitive value "menu" marks a drop-down
                            // button.
                            if (tipoAttrStr.equals("menu")) {
                                ib.setDropDownButton(true);
                            }

                        }
                        break;
                    case FIELD_TAG_NAME:
                        if (infields) {
                            final InputField f = createField(element);
                            fields.put(f.getName(), f);
                            // The Field just opened becomes the target for a Griglia met before
                            // its end tag.
                            tableField = f.getName();
                        } else if (incombo) {
                            createComboField(comboFields, element);
                        }
                        break;
                    case TelbetixTableUtils.GRIGLIA_TAG_NAME:
                        if (null != tableField) {
                            TelbetixTableImpl table = new TelbetixTableImpl();
                            // The reader itself is passed in, so the events that extractColumns
                            // consumes are never seen by this loop.
                            table.getColumnsMap().putAll(TelbetixTableUtils.extractColumns(xmlEventReader));
                            resp.getTblFields().put(tableField, table);
                        }
                        break;
                    default:
                        // Once a table field has its Griglia, any other element carrying a Fld
                        // attribute, whatever its tag name, becomes a row built against that
                        // table's columns until the Field ends.
                        if (null != tableField && resp.getTblFields().containsKey(tableField)
                                && null != element.getAttributeByName(new QName("Fld"))) {
                            TelbetixTableImpl table = (TelbetixTableImpl) resp.getTblFields().get(tableField);
                            table.addRow(TelbetixTableUtils.toRow(null, table.getColumns(), element));
                        }
                        break;
                }
            } else if (event.isEndElement()) {
                final EndElement element = event.asEndElement();
                LOGGER.debug("CLOSE_TAG: " + element.getName().getLocalPart());

                final String vLocalPart = element.getName().getLocalPart();
                if (RULES_TAG_NAME.equals(vLocalPart)) {
                    inrules = false;
                }
                // Any Field end tag clears the table target, including one inside Combo.
                if (FIELD_TAG_NAME.equals(vLocalPart)) {
                    tableField = null;
                }
                if (FIELDS_TAG_NAME.equals(vLocalPart)) {
                    infields = false;
                } else if (COMBO_TAG_NAME.equals(vLocalPart)) {
                    incombo = false;
                } else if (COMANDI_TAG_NAME.equals(vLocalPart)) {
                    incomandi = false;
                } else if (OGGETTO_TAG_NAME.equals(vLocalPart)) {
                    if (incomandi && lastButton != null) {
                        lastButton = lastButton.getFather();
                    }
                } else if (EXU_TAG_NAME.equals(vLocalPart)) {
                    inExu = false;
                    // This break leaves the while loop, so events after EXU stay unread in the
                    // reader.
                    break;
                }
            }
        }

        // The maps are set only when non-empty, so with no fields the response keeps its own
        // default value.
        if (!fields.isEmpty()) {
            resp.setFields(fields);
        }

        if (!comboFields.isEmpty()) {
            resp.setComboFields(comboFields);
        }
        return resp;
    }

}
