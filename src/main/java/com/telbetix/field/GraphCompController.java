package com.telbetix.field;

import com.telbetix.field.edt.EdtFormat;
import com.telbetix.field.edt.EdtFormatElem;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.inject.Model;
import javax.inject.Inject;
import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

@Model
public class GraphCompController implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * MessageFormat turns each doubled apostrophe into a literal quote, so {2} and {3} become
     * quoted JS strings. {0} and {1} are inserted bare, which is why getFupAllowedFiles and
     * getFupSizeLimit return either the word null or an already-quoted value.
     */
    private static final String VALIDATE_FUP = "validateFileUpload(this, {0}, {1}, ''{2}'', ''{3}'', {4});";
    private static final String NULL = "null";
    private static final EdtFormatElem[] DEFAULT_TXT_EDT_TLB = {EdtFormatElem.BOLD, EdtFormatElem.ITALIC, EdtFormatElem.UNDERLINE};
    private static final EdtFormatElem[] DEFAULT_COLOR_EDT_TLB = {EdtFormatElem.COLOR, EdtFormatElem.BACKGROUND};
    private static final EdtFormatElem[] DEFAULT_LIST_EDT_TLB = {EdtFormatElem.LIST_ORDERED, EdtFormatElem.LIST_BULLET};

    @Inject
    private GraphCompUtils graphCompUtils;

    @Inject
    private LanguagesManager languageManager;
    @Inject
    private SessionManager sessionManager;


    /**
     * @return the graphCompUtils
     */
    GraphCompUtils getGraphCompUtils() {
        return graphCompUtils;
    }

    /**
     * @return the languageManager
     */
    LanguagesManager getLanguageManager() {
        return languageManager;
    }

    /**
     * Returns null for non-EDT fields. For Tlb, empty or "default" gives the default layout,
     * "simple" and "medium" (in any case) give the presets, and anything else is read as
     * space-separated element names. Names that getFromSetupValue maps to null are dropped.
     */
    public static List<EdtFormat> getEdtFormats(InputField comp) {
        if (GraphComp.EDT.equals(comp.getGraphComp())) {
            String toolbar = comp.getExtAttributeByName(GraphComp.EDT.getXmlAttributeValue(), "Tlb");
            return retrieveFormats(toolbar);
        }
        return null;
    }

    /**
     * The toolbar groups of a toolbar template, as getEdtFormats reads the Tlb attribute.
     */
    public static List<EdtFormat> retrieveFormats(String toolbar) {
            if (toolbar == null || toolbar.isEmpty())
                return getDefaultFormats();
            List<EdtFormat> formats = new ArrayList<>();
            switch (toolbar.toLowerCase()) {
                case "simple":
                    EdtFormat textFormat = new EdtFormat();
                    textFormat.setElements(Arrays.stream(DEFAULT_TXT_EDT_TLB).collect(Collectors.toList()));
                    EdtFormat listFormat = new EdtFormat();
                    listFormat.setElements(Arrays.stream(DEFAULT_LIST_EDT_TLB).collect(Collectors.toList()));
                    formats.add(textFormat);
                    formats.add(listFormat);
                    break;
                case "medium":
                    EdtFormat fontFormat = new EdtFormat();
                    fontFormat.setElements(new ArrayList<>());
                    fontFormat.getElements().add(EdtFormatElem.FONT);
                    fontFormat.getElements().add(EdtFormatElem.SIZE);
                    textFormat = new EdtFormat();
                    // A fresh list per format keeps the shared static arrays unchanged when
                    // STRIKETHROUGH is appended below.
                    textFormat.setElements(Arrays.stream(DEFAULT_TXT_EDT_TLB).collect(Collectors.toList()));
                    textFormat.getElements().add(EdtFormatElem.STRIKETHROUGH);
                    EdtFormat colorFormat = new EdtFormat();
                    colorFormat.setElements(Arrays.stream(DEFAULT_COLOR_EDT_TLB).collect(Collectors.toList()));
                    formats.add(fontFormat);
                    formats.add(textFormat);
                    formats.add(colorFormat);
                    break;
                case "default":
                    return getDefaultFormats();
                default:
                    EdtFormat format = new EdtFormat();
                    format.setElements(Arrays.asList(toolbar.split(" ")).stream().map(s -> EdtFormatElem.getFromSetupValue(s)).filter(e -> e != null).collect(Collectors.toList()));
                    formats.add(format);
                    break;
            }
            return formats;
    }

    /**
     * Four groups: size; bold/italic/underline; colour without background; ordered/bullet lists.
     */
    private static List<EdtFormat> getDefaultFormats() {
        List<EdtFormat> formats = new ArrayList<>();
        EdtFormat fontFormat = new EdtFormat();
        fontFormat.setElements(new ArrayList<>());
        fontFormat.getElements().add(EdtFormatElem.SIZE);
        formats.add(fontFormat);
        EdtFormat textFormat = new EdtFormat();
        textFormat.setElements(Arrays.stream(DEFAULT_TXT_EDT_TLB).collect(Collectors.toList()));
        formats.add(textFormat);
        EdtFormat colorFormat = new EdtFormat();
        colorFormat.setElements(new ArrayList<>());
        colorFormat.getElements().add(EdtFormatElem.COLOR);
        formats.add(colorFormat);
        EdtFormat listFormat = new EdtFormat();
        listFormat.setElements(Arrays.stream(DEFAULT_LIST_EDT_TLB).collect(Collectors.toList()));
        formats.add(listFormat);
        return formats;
    }


    public static String getSelectButtonClass(InputField comp) {
        return GraphCompUtils.getSelectButtonClass(comp);
    }


    /**
     * This is the place to check if a field has to be treated like a checkbox.
     *
     * @param comp The field
     * @return true if the field is a checkbox
     */
    public static boolean isExuCheckbox(InputField comp) {
        // Only graph-comp fields can render as a checkbox.
        if (comp.isGraphComp())
            return comp.isCheckbox();
        return false;
    }

    /**
     * A plain field marked as a checkbox renders as a switch, not as a checkbox.
     */
    public static boolean isExuSwitch(InputField comp) {
        if (comp.isGraphComp())
            return comp.isSwitch();
        else return comp.isCheckbox();
    }

    /**
     * Just fetch the watermark, if any.
     *
     * @param telbetixUIComponent the component which contains the field.
     * @param comp             The field
     * @return The watermark
     */
    public String getWatermark(TelbetixUIComponent telbetixUIComponent, InputField comp) {
        return getGraphCompUtils().getWatermark(telbetixUIComponent, comp, null);
    }

    /**
     * Just fetch the watermark, if any.
     *
     * @param telbetixUIComponent the component which contains the field.
     * @param comp             The field
     * @return The watermark
     */
    public String getWatermark(TelbetixUIComponent telbetixUIComponent, InputField comp, NodeLayout<?> nl) {
        return getGraphCompUtils().getWatermark(telbetixUIComponent, comp, nl);
    }


    /**
     * Gets the filesize limit.
     *
     * @param comp The component containing the FUP to be validated
     * @return A string containing null or the actual limit (expressed in KB)
     */
    public String getFupSizeLimit(InputField comp) {
        // Szl must consist only of digits: a space, a sign or a decimal point yields the JS
        // literal null. Example: "500" gives "'500'".
        String str = comp.getExtAttributeByName(GraphComp.FUP.getXmlAttributeValue(), "Szl");

        if (null == str || str.length() == 0)
            return NULL;

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9')
                return NULL;
        }

        return "'" + str + "'";
    }

    /**
     * @param comp The component containing the FUP
     * @return An Integer, null if no valid limit, the actual limit otherwise (in bytes)
     */
    public Integer getFupSizeLimitAsInteger(InputField comp) {
        // Unlike getFupSizeLimit, this trims and accepts a sign. Example: " 500 " gives 500000
        // here but null in the JS call. Values above 2147483 overflow the int product.
        String str = comp.getExtAttributeByName(GraphComp.FUP.getXmlAttributeValue(), "Szl");

        if (null == str || str.length() == 0)
            return null;

        try {
            return Integer.parseInt(str.trim()) * 1000;
        } catch (NumberFormatException ignore) {
            return null;
        }
    }

    /**
     * Gets the allowed filetypes.
     *
     * @param comp The component containing the FUP to be validated
     * @return A string containing null or the actual extensions (expressed in a comma delimited string)
     */
    public String getFupAllowedFiles(InputField comp) {
        String str = comp.getExtAttributeByName(GraphComp.FUP.getXmlAttributeValue(), "Aty");

        if (null == str || str.trim().length() == 0)
            return NULL;

        return "'" + str.trim() + "'";
    }

    /**
     * Gets the allowed filetypes as a RegEx.
     *
     * @param comp The component containing the FUP to be validated
     * @return A string containing a RegEx (or null if no extension)
     */
    public String getFupAllowedFilesAsRegex(InputField comp) {
        String str = comp.getExtAttributeByName(GraphComp.FUP.getXmlAttributeValue(), "Aty");

        if (null == str || str.trim().length() == 0)
            return null;

        // The trimmed value is inserted verbatim as the regex alternatives. Example: "pdf|png"
        // gives /(\.|\/)(pdf|png)$/, matching names that end in a dot or slash followed by either
        // extension.
        return "/(\\.|\\/)(" + str.trim() + ")$/";
    }


    /**
     * Gets the file size limit error message.
     *
     * @param comp The component containing the FUP to be validated
     * @return A string containing null or the actual error message.
     */
    public String getFupSizeLimitErrorMessage(InputField comp) {
        String str = comp.getExtAttributeByName(GraphComp.FUP.getXmlAttributeValue(), "Szl");

        if (null == str || str.trim().length() == 0)
            return null;

        return languageManager.getStringFormat("WEB.0XXX", "Dimensione non valida. La dimensione massima permessa e' di %0KB.", str.trim());
    }

    /**
     * Gets the allowed filetypes error message.
     *
     * @param comp The component containing the FUP to be validated
     * @return A string containing null or the actual error message
     */
    public String getFupAllowedFilesErrorMessage(InputField comp) {
        String str = comp.getExtAttributeByName(GraphComp.FUP.getXmlAttributeValue(), "Aty");

        if (null == str || str.trim().length() == 0) {
            return null;
        }
        return languageManager.getStringFormat("WEB.0XXX", "Estensione file non valida. Le estensioni valide sono: %0", str.trim());
    }

    /**
     * @param comp The component containing the FUP to be validated
     * @return The JavaScript call validating the upload of the fup
     */
    public String getFupJsValidateFun(InputField comp) {
        // The %0/%1 placeholders pass through MessageFormat untouched and are left for the JS
        // function to fill. isMobile is formatted as true/false.
        String invalidExtMsg = getLanguageManager().getString("WEB.0048", "%0 is invalid, allowed extensions are: %1");
        String invalidDimMsg = getLanguageManager().getString("WEB.0049", "Filesize too big: %0KB > %1KB");
        return MessageFormat.format(VALIDATE_FUP, getFupAllowedFiles(comp), getFupSizeLimit(comp), invalidExtMsg, invalidDimMsg, sessionManager.isMobile());
    }

    public boolean isMultiUpload(InputField comp) {
        return GraphCompUtils.isMultiUpload(comp);
    }

    public String getStyleClass(InputField comp) {
        GraphComp type = comp.getGraphComp();
        // A switch on a null enum throws NullPointerException, so this requires a graph component.
        // Only CHL yields a class, e.g. Ali "center" gives "-chl-center".
        switch (type) {
            case CHL:
                String align = comp.getExtAttributeByName(type.getXmlAttributeValue(), "Ali");
                return align != null ? "-chl-" + align : null;
            default:
                return null;
        }
    }

    /**
     * Empty means either not a button, or a button with a blank value and no Map attribute.
     */
    public boolean isEmptyButton(InputField f) {
        if (f.getGraphComp() != null && !GraphComp.BTN.equals(f.getGraphComp()))
            return true;
        if (f.getGraphComp() == null && !f.getTelbetixObject().isButton())
            return true;
        if (f.getValue().trim().isEmpty()) {
            String map = f.getExtAttributeByName(GraphComp.BTN.getXmlAttributeValue(), "Map");
            return map == null|| map.trim().isEmpty();
        }
        return false;
    }

    public String getMarkDownOptions(InputField f) {
        // Edt "true" in any case starts edit mode; mobile sessions are always disabled.
        boolean startInEditMode = "true".equalsIgnoreCase(f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), "Edt"));
        JsonObject json = Json.createObjectBuilder().add("disabled", sessionManager.isMobile() || f.isDisabled()).add("initialValue", f.getValue()).add("startInEditMode", startInEditMode).build();
        return json.toString();
    }

    public String getGraphJson(InputField f) {
        JsonObjectBuilder builder = Json.createObjectBuilder();
        builder.add("type", getGraphType(f));
        JsonArrayBuilder valuesBuilder = Json.createArrayBuilder();
        // Values keep list order; width and height are added only when non-blank, as the untrimmed
        // strings.
        f.getTelbetixObjectList().stream().map(so -> so.asNumber()).forEach(v -> valuesBuilder.add(v));
        builder.add("values", valuesBuilder);
        String width = f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), "Wid");
        String height = f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), "Hei");
        if (width != null && !width.trim().isEmpty()) {
            builder.add("width", width);
        }
        if (height != null && !height.trim().isEmpty()) {
            builder.add("height", height);
        }
        return builder.build().toString();
    }

    public String getKeyTpl(InputField f) {
        // Lay must equal "custom" exactly, case-sensitive, unlike Acp below.
        if (f.isKeyboard() && "custom".equals(f.getExtAttributeByName(GraphComp.KEY.getXmlAttributeValue(), "Lay"))) {
            return f.getExtAttributeByName(GraphComp.KEY.getXmlAttributeValue(), "Tpl");
        }
        return null;
    }

    private static String getGraphType(InputField f) {
        String typFromExt = f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), "Typ");
        // A missing Typ becomes "", since JsonObjectBuilder.add rejects null.
        return typFromExt == null ? "" : typFromExt.trim();
    }

    /**
     * Null fields and non-text fields default to "off"; only Acp "true" in any case gives "on".
     */
    public String getItxAutocompleteAttr(InputField f) {
        if (f != null && f.isGraphComp() && f.isTextField()) {
            String acp = f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), "Acp");
            return "true".equalsIgnoreCase(acp) ? "on" : "off";
        } else {
            return "off";
        }

    }
}
