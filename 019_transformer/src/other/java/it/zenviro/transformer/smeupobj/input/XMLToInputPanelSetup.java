/*
 * Applies the EXU section of a StAX event stream to a TelbetixForm that already holds its fields,
 * overriding its action switches, configuration flags, per-field attributes, combo contents and
 * command list. A single loop reads events, and start tags before EXU are skipped. Boolean flags
 * record which container (Fields, Combo, Comandi) is open, so a Field or Oggetto tag is read
 * according to its parent. End tags clear those flags, and the EXU end tag stops the loop, leaving
 * the reader just past that section. Fields are only updated, never created, so each name must
 * already exist in the form.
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
     * Precondition: form must be non-null, because the Actions, Config, Field and Oggetto branches
     * use it directly. The reader may be positioned anywhere before the EXU tag. If no EXU end tag
     * is met, reading goes on until the stream is exhausted. Errors from the reader propagate as
     * XMLStreamException.
     */
    public static void completeForm(XMLEventReader xmlEventReader, TelbetixForm form) throws XMLStreamException {

        boolean infields = false;
        boolean incombo = false;
        boolean insearch = false;
        boolean incomandi = false;
        boolean inExu = false;
        // Name of the field that last received a combo value. It starts empty, so the first combo
        // value with a non-empty name always triggers a fresh lookup.
        String previousFieldName = "";

        // The field being updated. It is shared by the Fields and Combo branches and survives
        // across events, which lets consecutive combo values for one field skip the lookup.
        InputField i = null;

        while (xmlEventReader.hasNext()) {
            XMLEvent event = xmlEventReader.nextEvent();

            if (event.isStartElement()) {
                StartElement element = event.asStartElement();
                LOGGER.fine("OPEN_TAG: " + element.getName().getLocalPart());

                final String vLocalPart = element.getName().getLocalPart();

                // EXU itself only switches processing on. Start tags outside it are ignored, while
                // end tags are handled whatever inExu says.
                if (EXU_TAG_NAME.equals(vLocalPart)) {
                    inExu = true;
                    continue;
                }

                if (inExu) {
                    if (ACTIONS_TAG_NAME.equals(vLocalPart)) {

                        // Each action switch is true only when the attribute is present and equals
                        // Yes in any case, so Insert="yes" enables and Insert="1" disables. A
                        // missing attribute disables the action rather than keeping the form's
                        // previous setting.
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

                    }
                    else if (FIELD_TAG_NAME.equals(vLocalPart))
                    {
                        // A Field is read according to its open parent. Under Fields it overrides
                        // display attributes, under Combo it adds a combo value or a combo
                        // function, and anywhere else it is ignored. Name is read without a
                        // presence check, so every Field here is expected to carry it.
                        if (infields) {
                            //<Field Name="GEU_LOC" Group="GEU_LOC" Style="" IO="H" UseAs="String"
                            //Obb="No" Ctl="No" Lun="5;0" Fmt="[####0]" Cmp="" Ext="" />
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

                            // Unlike the other attributes, AutoEnter is applied even when absent.
                            // Anything but the exact string 1 ends up false, resetting the field's
                            // flag.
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

                            // Only fields already in the form are changed. An unknown name is
                            // logged and skipped, leaving i null until the next lookup.
                            i = form.getInputFieldByName(fieldName);

                            if (i == null) {
                                LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", fieldName);
                                continue;
                            }

                            // Empty or missing attributes keep the field's existing value, so the
                            // XML can override selectively; for example, Style="" leaves the
                            // current style untouched.
                            if (null != group && !group.isEmpty()) {
                                i.setGroup(group);
                            }

                            if (null != style && !style.isEmpty()) {
                                i.setStyle(style);
                            }

                            if (null != io && !io.isEmpty()) {
                                i.setIO(io);
                            }

                            if (null != useAs && !useAs.isEmpty()) {
                                i.setUseAs(useAs);
                            }

                            if (null != obb && !obb.isEmpty()) {
                                i.setObb(obb);
                            }

                            if (null != ctl && !ctl.isEmpty()) {
                                i.setCtl(ctl);
                            }

                            if (null != lun && !lun.isEmpty()) {
                                i.setLength(lun);
                            }

                            i.setAutoEnter(autoEnter);

                            if (null != graphComp && !graphComp.isEmpty()) {
                                i.setGraphComp(graphComp);
                            }

                            if (null != extension && !extension.isEmpty()) {
                                i.setExtension(extension);
                            }

                            if (null != fmt && !fmt.isEmpty()) {
                                i.setFmt(fmt);
                            }

                        }
                        else if (incombo)
                        {
                            // Combo entries whose Name is not a form field are skipped silently,
                            // without the log used under Fields.
                            String fieldName = element.getAttributeByName(new QName("Name")).getValue();

                            if (null != form.getInputFieldByName(fieldName)) {
                                String fun = null;
                                if (null != element.getAttributeByName(new QName("Funzione"))) {
                                    fun = element.getAttributeByName(new QName("Funzione")).getValue();
                                }
                                String val = null;
                                if (null != element.getAttributeByName(new QName("Val"))) {
                                    val = element.getAttributeByName(new QName("Val")).getValue();
                                }
                                // Des defaults to empty text, while a missing Val or Funzione
                                // stays null and decides the branch below.
                                String des = "";
                                if (null != element.getAttributeByName(new QName("Des"))) {
                                    des = element.getAttributeByName(new QName("Des")).getValue();
                                }

                                // A Field with Val and no Funzione is one selectable value. Any
                                // other combination (Funzione present, or neither attribute) sets
                                // the field's combo function instead, and that function may be
                                // null.
                                if (null == fun && null != val) {
                                    // Consecutive values for the same field reuse i, and a change
                                    // of name or a null i forces a new lookup. For example, values
                                    // for A, A, B look up A once and B once.
                                    if (null == i || !fieldName.equals(previousFieldName)) {
                                        i = form.getInputFieldByName(fieldName);
                                    }

                                    // Each value copies the type and parameter of the field's own
                                    // object, so combo items share the field's class and differ
                                    // only in code (Val) and text (Des).
                                    TelbetixObject so = new TelbetixObject();
                                    so.setTelbetixClass(new TelbetixClass());
                                    so.getTelbetixClass().setTipo(i.getTelbetixObject().getTipo());
                                    so.getTelbetixClass().setParametro(i.getTelbetixObject().getParametro());
                                    so.setCodice(val);
                                    so.setTesto(des);

                                    // The list is created on first use and then only appended to,
                                    // so values add to any the field already holds instead of
                                    // replacing them.
                                    if (null != i && null == i.getComboValues()) {
                                        List<TelbetixObject> telbetixObjects = new ArrayList<>();
                                        i.setComboValues(telbetixObjects);
                                    }
                                    if(null != i) {
                                        i.getComboValues().add(so);
                                    }

                                    previousFieldName = fieldName;
                                } else {

                                    i = form.getInputFieldByName(fieldName);

                                    if (i == null) {
                                        LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", fieldName);
                                        continue;
                                    }

                                    i.setComboFun(fun);

                                    // Clearing i makes the next combo value look its field up
                                    // again, even when it has the same name as previousFieldName.
                                    i = null;
                                }
                            }
                        }

                    } else if (FIELDS_TAG_NAME.equals(vLocalPart)) {
                        // Container tags only set flags, and their children are read by the
                        // branches above while the flag is on.
                        infields = true;
                    } else if (SEARCH_TAG_NAME.equals(vLocalPart)) {
                        insearch = true;
                    } else if (COMBO_TAG_NAME.equals(vLocalPart)) {
                        incombo = true;
                    } else if (CONFIG_TAG_NAME.equals(vLocalPart)) {

                        // InitRow defaults to false and AlwaysUpdate to true when absent. When
                        // present, either is true only for Yes in any case, so AlwaysUpdate="No"
                        // or any other text turns it off.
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

                    } else if (COMANDI_TAG_NAME.equals(vLocalPart)) {
                        // Opening Comandi empties the form's command list, so the Oggetto children
                        // replace earlier commands instead of being added to them.
                        incomandi = true;
                        if ((null != form) && (null != form.getCommands())) {
                            form.getCommands().clear();
                        }
                    } else if (OGGETTO_TAG_NAME.equals(vLocalPart) && incomandi) {
                        // Oggetto counts only inside Comandi. It is converted from the start tag
                        // by XMLToTelbetixObject and appended in document order.
                        TelbetixObject so = new XMLToTelbetixObject().apply(element);
                        form.getCommands().add(so);
                    }
                }
            } else if (event.isEndElement()) {
                // End tags are handled even outside EXU, so a close tag met before EXU can still
                // clear a flag.
                EndElement element = event.asEndElement();
                LOGGER.fine("CLOSE_TAG: " + element.getName().getLocalPart());

                final String vLocalPart = element.getName().getLocalPart();

                // Actions, Field and Config need no closing work, because they are handled
                // entirely on their start tag.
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
                    // Leaving EXU ends the method at once, and later events stay unread in the
                    // reader for the caller.
                    inExu = false;
                    break;
                }
            }
        }
    }
}
