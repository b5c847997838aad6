/*
 * Catalogs setup fields as enum constants, each binding a SetupKey group, a field name, a JSON
 * configuration string, an optional default value and a visibility level. The static lookups
 * stream values() in declaration order and filter on SetupKey. getFieldsBySetupKey turns a key's
 * constants into SetupField objects in a map keyed by names cut to ten characters,
 * getFieldBySetupKeyAndName finds one constant by key and exact name, and
 * getAllBySetupKeyAndDevModeOnly splits a key's constants by isDevModeOnly. The constants are the
 * only shared state, and no method here changes them, so the lookups need no particular call
 * order.
 */
package it.zenviro.setup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A name is unique only together with its SetupKey: "SelFirst" appears under ATM, BOX, EXU, FLD,
 * TRE and EXB, so every lookup filters on the key before it looks at the name. Declaration order
 * matters because values() returns the constants in that order, which is the order of the list
 * from getAllBySetupKeyAndDevModeOnly and the order in which findFirst in
 * getFieldBySetupKeyAndName picks a match.
 */
public enum SetupFieldType {

    /**
     * Arguments go in constructor order: SetupKey, field name, JSON configuration string, default
     * value (null when there is none) and visibility. Both ATM constants are ONLY_DEV_MODE, so
     * getAllBySetupKeyAndDevModeOnly(ATM, false) returns an empty list and the same call with true
     * returns both.
     */
    ATM_SEL_FIRST(SetupKey.ATM, "SelFirst", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * The configuration string has a space before its opening brace. It reaches
     * SetupFieldsUtils.setGraphCompConf exactly as written, and the JSON grammar allows whitespace
     * before a value, so it parses the same as the compact strings used elsewhere.
     */
    ATM_SELECT_ROW(SetupKey.ATM, "SelectRow", " {\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),

    /**
     * "Cols" and "Columns" both belong to BOX but use different "cmp" values, "Inr" here and "Pck"
     * in the next constant. Both are kept as separate fields because lookups compare the whole
     * name.
     */
    BOX_COLS(SetupKey.BOX, "Cols", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * The "ext" value packs two space-separated entries, PckSep(|) and DescrMode(CodeAndDesc),
     * into one string. With "comboValuesFromData":true and no "comboValues" list, the
     * configuration text itself lists no choices. BOX_COLUMNS, EXU_COLUMNS and EXB_COLUMNS carry
     * identical text.
     */
    BOX_COLUMNS(SetupKey.BOX, "Columns", "{\"cmp\":\"Pck\",\"ext\":\"PckSep(|) DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}",
            null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * BOX_BADGE_COL and the ...ColName constants below repeat the same literal. Each constant
     * holds its own argument, so editing one string changes only that field.
     */
    BOX_BADGE_COL(SetupKey.BOX, "BadgeCol", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    BOX_LAYOUT(SetupKey.BOX, "Layout", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    BOX_PAGE_SIZE(SetupKey.BOX, "PageSize", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * "RotColName" has exactly ten characters, the limit in getFieldsBySetupKey, so its map key
     * stays whole. Longer names such as "PosTopColName" in the next constant lose their tail.
     */
    BOX_ROT_COL_NAME(SetupKey.BOX, "RotColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * "PosTopColName" has 13 characters, so getFieldsBySetupKey stores this field under
     * "PosTopColN", its first ten characters. The lookup by name in getFieldBySetupKeyAndName
     * still needs the full "PosTopColName".
     */
    BOX_POS_TOP_COL_NAME(SetupKey.BOX, "PosTopColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    BOX_POS_LEFT_COL_NAME(SetupKey.BOX, "PosLeftColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    BOX_WIDTH_COL_NAME(SetupKey.BOX, "WidthColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    BOX_HEIGHT_COL_NAME(SetupKey.BOX, "HeightColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * "BackgroundColName" becomes the map key "Background" after the ten-character cut. No other
     * BOX name starts with those ten characters, so the key stays distinct.
     */
    BOX_BACKGROUND_COL_NAME(SetupKey.BOX, "BackgroundColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * "BorderRadiusColName" has 19 characters and becomes "BorderRadi" in getFieldsBySetupKey. A
     * new BOX name that starts with the same ten characters would share that key, and one entry
     * would replace the other in the map.
     */
    BOX_BORDER_RADIUS_COL_NAME(SetupKey.BOX, "BorderRadiusColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}",
            null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * Like ATM_SELECT_ROW, this string starts with a space, which the JSON grammar ignores.
     * SelectRow is ONLY_DEV_MODE here, but FINAL_USER under FLD: visibility is chosen per
     * constant, not per name.
     */
    BOX_SELECT_ROW(SetupKey.BOX, "SelectRow", " {\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    BOX_SEL_FIRST(SetupKey.BOX, "SelFirst", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * The JSON holds its own "devModeOnly":true. getFieldsBySetupKey calls setDevModeOnly after
     * setGraphCompConf, so the flag taken from this constant's visibility type is the last value
     * that method writes to the SetupField.
     */
    BOX_LAYOUT_INLINE(SetupKey.BOX, "LayoutInline", "{\"cmp\":\"Itx\",\"devModeOnly\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * BOX mixes both visibilities. getAllBySetupKeyAndDevModeOnly(BOX, false) returns the 14
     * FINAL_USER constants such as this one. The call with true returns the other five, including
     * INP_LAYOUT_INLINE, which is also declared with SetupKey.BOX.
     */
    BOX_ENABLE_SORT(SetupKey.BOX, "EnableSort", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    BOX_DFT_SORT(SetupKey.BOX, "DftSort", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * The same "DisableSwipe" name with identical configuration appears under EXU and EXB. Each
     * copy is a separate constant, so changing the visibility here changes only the BOX field.
     */
    BOX_DISABLE_SWIPE(SetupKey.BOX, "DisableSwipe", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),

    /**
     * BTN_COLUMNS uses "Spn" for the name "Columns", where BOX, EXU and EXB use "Pck". The
     * component is fixed per constant, not per name.
     */
    BTN_COLUMNS(SetupKey.BTN, "Columns", "{\"cmp\":\"Spn\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    BTN_FILLSPACE(SetupKey.BTN, "FillSpace", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    BTN_FLAT(SetupKey.BTN, "Flat", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    BTN_HORIZ(SetupKey.BTN, "Horiz", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * Unlike the "V2SINO" fields, this "Rad" field lists its choices inline under "comboValues",
     * with the values Img and Ico, each paired with a text. The "ext" value RadCol(2) is the same
     * as on the V2SINO fields.
     */
    BTN_ICONTYPE(SetupKey.BTN, "IconType",
            "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"comboValues\":[{\"value\":\"Img\",\"text\":\"Immagine\"},{\"value\":\"Ico\",\"text\":\"Icona\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    BTN_SHOWICON(SetupKey.BTN, "ShowIcon", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    BTN_SHOWTEXT(SetupKey.BTN, "ShowText", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    BTN_ROUND_BTNS(SetupKey.BTN, "RoundBtns", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),

    /**
     * The CAL strings put spaces around colons and after commas. JSON ignores whitespace between
     * tokens, so these parse the same as the compact form used in most other groups.
     */
    CAL_DAT_COL(SetupKey.CAL, "DatCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * CAL_DRAG is the only ONLY_DEV_MODE constant in CAL, so getAllBySetupKeyAndDevModeOnly(CAL,
     * true) returns a one-element list holding it.
     */
    CAL_DRAG(SetupKey.CAL, "Drag", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    CAL_FIN_COL(SetupKey.CAL, "FinCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    CAL_ICO_COL(SetupKey.CAL, "IcoCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    CAL_IMG_COL(SetupKey.CAL, "ImgCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    CAL_INI_COL(SetupKey.CAL, "IniCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * The configuration gives only "cmp":"Cal", with no "ext" or value list. TML_LIMIT1 and
     * TML_LIMIT2 use the same component.
     */
    CAL_INITIAL_DATE(SetupKey.CAL, "InitialDate", "{ \"cmp\": \"Cal\" }", null,
            SetupFieldVisibilityType.FINAL_USER),
    CAL_SHOW_AS_WEEK(SetupKey.CAL, "ShowAsWeek", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    CAL_SHOW_NAVIGATION(SetupKey.CAL, "ShowNavigation", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * Only this CAL string also carries a "name" key, equal to the name argument. The SetupField
     * is built from getName() before setGraphCompConf reads this text, and the map key is read
     * from the SetupField after that call.
     */
    CAL_STY_COL(SetupKey.CAL, "StyCol", "{ \"name\": \"StyCol\", \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    CAL_TIT_COL(SetupKey.CAL, "TitCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),

    /**
     * All three CAM fields are FINAL_USER and none has a default, so getDefaultValue returns null
     * for each.
     */
    CAM_BTN_LABEL(SetupKey.CAM, "BtnLabel", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    CAM_HEIGHT(SetupKey.CAM, "Height", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    CAM_WIDTH(SetupKey.CAM, "Width", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),

    /**
     * In HTR, ShowIcons is FINAL_USER and DynExpand is ONLY_DEV_MODE. DynExpand is also declared
     * under MIN and TRE, each time ONLY_DEV_MODE.
     */
    HTR_SHOW_ICONS(SetupKey.HTR, "ShowIcons", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    HTR_DYN_EXPAND(SetupKey.HTR, "DynExpand", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),

    /**
     * The choices are fixed inline, so nothing read from data changes them. The "text" entries are
     * part of this constant string, not looked up elsewhere.
     */
    EXA_ASP(SetupKey.EXA, "Asp",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"3D\",\"text\":\"3D\"},{\"value\":\"\",\"text\":\"None\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    EXA_AXE(SetupKey.EXA, "Axe", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXA_AXIS_X_MAX(SetupKey.EXA, "AxisXMax", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXA_AXIS_Y_MAX(SetupKey.EXA, "AxisYMax", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXA_AXIS_Y_MIN(SetupKey.EXA, "AxisYMin", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * TEMPORARY_ONLY_DEV_MODE also makes isDevModeOnly return true, because that method compares
     * only against FINAL_USER. This field therefore lands in the same partition as the
     * ONLY_DEV_MODE fields.
     */
    EXA_COLORS(SetupKey.EXA, "Colors", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    EXA_DATE_AXIS(SetupKey.EXA, "DateAxis", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXA_EXPORTABLE(SetupKey.EXA, "Exportable", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXA_EXT(SetupKey.EXA, "Ext", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXA_FORCE_HEIGHT(SetupKey.EXA, "ForceHeight", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXA_FORCE_WIDTH(SetupKey.EXA, "ForceWidth", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXA_FUNCTIONS(SetupKey.EXA, "Functions", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXA_GRP_OP(SetupKey.EXA, "GrpOp", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXA_LABEL_ANGLE(SetupKey.EXA, "LabelAngle", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXA_LEG(SetupKey.EXA, "Leg", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXA_OFFLINE(SetupKey.EXA, "Offline", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    EXA_PRINTABLE(SetupKey.EXA, "Printable", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXA_RELOAD(SetupKey.EXA, "Reload", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * EXA_SERIES uses "Pck" with PckSep(|) but, unlike BOX_COLUMNS, no DescrMode entry in "ext".
     * Its choices come from data ("comboValuesFromData":true).
     */
    EXA_SERIES(SetupKey.EXA, "Series",
            "{\"cmp\":\"Pck\",\"ext\":\"PckSep(|)\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXA_SHOW_DIFF(SetupKey.EXA, "ShowDiff", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXA_SHOW_MARKS(SetupKey.EXA, "ShowMarks", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXA_SORT(SetupKey.EXA, "Sort",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"},{\"value\":\"ASC\",\"text\":\"Ascending\"},{\"value\":\"DES\",\"text\":\"Descending\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * The first choice has the value "dummy" with an empty text, followed by STACKED. OUT_DEC,
     * OUT_LABEL_ALIGN, SEM_TYPE and TRE_NODE_TEXT also include a "dummy" value.
     */
    EXA_STACK(SetupKey.EXA, "Stack",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"dummy\",\"text\":\"\"},{\"value\":\"STACKED\",\"text\":\"Stacked\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * EXA_THRESHOLDS is the only constant whose "cmp" is "Mlv". Code that switches on "cmp" values
     * will meet it only in the EXA group.
     */
    EXA_THRESHOLDS(SetupKey.EXA, "Thresholds", "{\"cmp\":\"Mlv\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXA_TICK_INTERVAL(SetupKey.EXA, "TickInterval", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXA_TIME_AXIS(SetupKey.EXA, "TimeAxis", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXA_TITLE(SetupKey.EXA, "Title", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
    EXA_TITLE_COLOR(SetupKey.EXA, "TitleColor", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXA_TITLE_SIZE(SetupKey.EXA, "TitleSize", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * The single "Pck" field with a fixed list: nine choices (AREA, HBAR, CAL, CANDLESTICK, VBAR,
     * GEO, LINE, OHLC, PIE) with PckSep(|) in "ext". Adding a choice means editing this literal in
     * place.
     */
    EXA_TYP(SetupKey.EXA, "Typ",
            "{\"cmp\":\"Pck\",\"ext\":\"PckSep(|)\",\"comboValues\":[{\"value\":\"AREA\",\"text\":\"Area\"},{\"value\":\"HBAR\",\"text\":\"Bar\"},{\"value\":\"CAL\",\"text\":\"Calendar\"},{\"value\":\"CANDLESTICK\",\"text\":\"Candlestick\"},{\"value\":\"VBAR\",\"text\":\"Column\"},{\"value\":\"GEO\",\"text\":\"Geo\"},{\"value\":\"LINE\",\"text\":\"Line\"},{\"value\":\"OHLC\",\"text\":\"OHLC\"},{\"value\":\"PIE\",\"text\":\"Pie\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * The only "Chl" component, with ChlSep(|) in "ext" and the two values Y0 and Y1. It is
     * ONLY_DEV_MODE, unlike most EXA fields.
     */
    EXA_Y_AXES(SetupKey.EXA, "YAxes",
            "{\"cmp\":\"Chl\",\"ext\":\"ChlSep(|)\",\"comboValues\":[{\"value\":\"Y0\",\"text\":\"Y0\"},{\"value\":\"Y1\",\"text\":\"Y1\"}]}",
            null, SetupFieldVisibilityType.ONLY_DEV_MODE),

    /**
     * The EXU group below mixes all three visibility types. getAllBySetupKeyAndDevModeOnly(EXU,
     * true) returns the ONLY_DEV_MODE and TEMPORARY_ONLY_DEV_MODE constants together, in
     * declaration order.
     */
    EXU_SHOW_GROUP(SetupKey.EXU, "ShowGroup", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_DFT_GROUP(SetupKey.EXU, "DftGroup", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_ROWS_PER_PAGE(SetupKey.EXU, "RowsPerPage", "{\"cmp\":\"Spn\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * The text is identical to EXB_PAGINATOR_POS, but the two are separate literals, so a change
     * to one list leaves the other unchanged.
     */
    EXU_PAGINATOR_POS(SetupKey.EXU, "PaginatorPos",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Top\",\"text\":\"Sopra\"},{\"value\":\"Bottom\",\"text\":\"Sotto\"},{\"value\":\"Both\",\"text\":\"Entrambi\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * EXU_ICONE and EXB_ICONE use the V2SINO form, while TRE_ICONE under the same name "Icone"
     * lists four explicit choices. The configuration depends on the key, not on the name.
     */
    EXU_ICONE(SetupKey.EXU, "Icone", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    EXU_DISABLE_SWIPE(SetupKey.EXU, "DisableSwipe", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXU_COLUMNS(SetupKey.EXU, "Columns", "{\"cmp\":\"Pck\",\"ext\":\"PckSep(|) DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}",
            null, SetupFieldVisibilityType.FINAL_USER),
    EXU_FORMULAS(SetupKey.EXU, "Formulas", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    EXU_SHOW_HEADER(SetupKey.EXU, "ShowHeader", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_SHOW_CMD_BAR(SetupKey.EXU, "ShowCmdBar", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_SHOW_LOADING(SetupKey.EXU, "ShowLoading", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXU_SCROLLABLE(SetupKey.EXU, "Scrollable", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_SCROLL_HEIGHT(SetupKey.EXU, "ScrollHeight", "{\"cmp\":\"Spn\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_SCROLL_WIDTH(SetupKey.EXU, "ScrollWidth", "{\"cmp\":\"Spn\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_VIEW_AS_GRID(SetupKey.EXU, "ViewAsGrid", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_SEL_FIRST(SetupKey.EXU, "SelFirst", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_SELECT_ROW(SetupKey.EXU, "SelectRow", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_TO_EXCEL(SetupKey.EXU, "ToExcel", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_TO_PDF(SetupKey.EXU, "ToPdf", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_CONFIRM_LABEL(SetupKey.EXU, "ConfirmLabel", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * The lookup name is "SubmitButton", not "ShowSubmit" as the constant name suggests.
     * getFieldBySetupKeyAndName(EXU, "ShowSubmit") returns an empty Optional, because "ShowSubmit"
     * exists only under FLD.
     */
    EXU_SHOW_SUBMIT(SetupKey.EXU, "SubmitButton", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXU_ONE_ROW_UPD(SetupKey.EXU, "OneRowUpd", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * The name "InsertPosition" differs from the constant name and has 14 characters, so
     * getFieldsBySetupKey keys it as "InsertPosi". EXU_BTN_POS below is likewise named
     * "ButtonsPosition" and keyed as "ButtonsPos".
     */
    EXU_INSERT_POS(SetupKey.EXU, "InsertPosition",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Bottom\",\"text\":\"Sotto\"},{\"value\":\"Top\",\"text\":\"Sopra\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    EXU_BTN_POS(SetupKey.EXU, "ButtonsPosition",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Top\",\"text\":\"Sopra\"},{\"value\":\"Bottom\",\"text\":\"Sotto\"},{\"value\":\"Both\",\"text\":\"Entrambe\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * EXU_LABEL_MODE is a "Cmb" with three choices. INP_LABEL_MODE uses "Rad" with five entries,
     * so the same name gives a different field per key.
     */
    EXU_LABEL_MODE(SetupKey.EXU, "LabelMode",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"CodeOnly\",\"text\":\"Solo codice\"},{\"value\":\"DescOnly\",\"text\":\"Solo descrizione\"},{\"value\":\"CodeAndDesc\",\"text\":\"Codice e descrizione\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    EXU_LAYOUT(SetupKey.EXU, "Layout", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_NUM_COLS(SetupKey.EXU, "NumCols", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * The UpdExt, UpdPar and UpdSvc triple is repeated under EXU, INP, OUT and SHE, each time as
     * ONLY_DEV_MODE "Itx" fields. A change meant for all four groups has to be made in every
     * block.
     */
    EXU_UPD_EXT(SetupKey.EXU, "UpdExt", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_UPD_PAR(SetupKey.EXU, "UpdPar", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXU_UPD_SVC(SetupKey.EXU, "UpdSvc", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),

    /**
     * The name is "ClearOnSubmit" (13 characters), which getFieldsBySetupKey keys as "ClearOnSub".
     * The constant name is shortened differently, so search by the name string when tracing
     * lookups.
     */
    FLD_CLEAR_ON_SUB(SetupKey.FLD, "ClearOnSubmit", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",
            null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * This is a setup field named "DefaultValue". It is unrelated to the constructor's
     * defaultValue argument, which is null here as for most constants.
     */
    FLD_DEFAULT_VALUE(SetupKey.FLD, "DefaultValue", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),

    FLD_DESC(SetupKey.FLD, "Desc", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    FLD_EXT(SetupKey.FLD, "Ext", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    FLD_FILE_PATH(SetupKey.FLD, "FilePath", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    FLD_KEEP_IMGNAME(SetupKey.FLD, "KeepImgName", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    FLD_LABEL(SetupKey.FLD, "Label", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
    FLD_NAME(SetupKey.FLD, "Name", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
    FLD_OPEN_ITEM(SetupKey.FLD, "OpenItem", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * FLD_SELECT_ROW is FINAL_USER, while SelectRow under ATM, BOX, EXU and EXB is ONLY_DEV_MODE.
     * EXB also uses "Spn" where this one uses "Inr".
     */
    FLD_SELECT_ROW(SetupKey.FLD, "SelectRow", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    FLD_SELFIRST(SetupKey.FLD, "SelFirst", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    FLD_SHOW_SUBMIT(SetupKey.FLD, "ShowSubmit", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    FLD_SIZE(SetupKey.FLD, "Size", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    FLD_SUBMIT_LABEL(SetupKey.FLD, "SubmitLabel", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * The name "SubmitPosition" becomes the key "SubmitPosi" in getFieldsBySetupKey. The choices
     * are fixed in the string: Top, Right, Bottom and Left after a leading blank entry.
     */
    FLD_SUBMIT_POSITION(SetupKey.FLD, "SubmitPosition",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"},{\"value\":\"Top\",\"text\":\"Top\"},{\"value\":\"Right\",\"text\":\"Right\"},{\"value\":\"Bottom\",\"text\":\"Bottom\"},{\"value\":\"Left\",\"text\":\"Left\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * FLD_TYPE is TEMPORARY_ONLY_DEV_MODE, so isDevModeOnly reports it as dev only even though its
     * type name differs from ONLY_DEV_MODE.
     */
    FLD_TYPE(SetupKey.FLD, "Type", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),

    /**
     * All nine GNT constants are FINAL_USER "Cmb" fields that take their choices from data.
     * getAllBySetupKeyAndDevModeOnly(GNT, true) returns an empty list, and the call with false
     * returns all nine.
     */
    GNT_DAT_COL(SetupKey.GNT, "DatCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GNT_DAT_END(SetupKey.GNT, "DatEnd", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GNT_EVT_DPD(SetupKey.GNT, "EvtDpd", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GNT_EVT_GRP(SetupKey.GNT, "EvtGrp", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GNT_EVT_KEY(SetupKey.GNT, "EvtKey", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GNT_HOUR_INI(SetupKey.GNT, "HourIni", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GNT_HOUR_END(SetupKey.GNT, "HourEnd", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * "ProgressCol" has 11 characters, so the map key is "ProgressCo". TML_PROGRESS_COL gets the
     * same key, but under a different SetupKey, so the two never meet in one map.
     */
    GNT_PROGRESS_COL(SetupKey.GNT, "ProgressCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GNT_TIT_COL(SetupKey.GNT, "TitCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),

    /**
     * GEO_MAPTYPE is one of the few constants with a non-null default, "terrain", which matches
     * one of its listed values. getDefaultValue returns it as an Object, and getFieldsBySetupKey
     * does not pass defaults into the SetupField it builds.
     */
    GEO_MAPTYPE(SetupKey.GEO, "MapType",
            "{\"cmp\":\"Cmb\", \"comboValues\":[{\"value\":\"hybrid\",\"text\":\"Hybrid\"},{\"value\":\"satellite\",\"text\":\"Satellite\"},{\"value\":\"terrain\",\"text\":\"Terrain\"}]}",
            "terrain", SetupFieldVisibilityType.FINAL_USER),
    GEO_ADDCOL(SetupKey.GEO, "AddCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_DISABLE_UI(SetupKey.GEO, "DisableUI", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_DRAGGABLE(SetupKey.GEO, "Draggable", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_FITBOUNDS(SetupKey.GEO, "FitBounds", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_HEIGHT(SetupKey.GEO, "Height", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_ICOCOL(SetupKey.GEO, "IcoCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_LATCOL(SetupKey.GEO, "LatCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_LATITUDE(SetupKey.GEO, "Latitude", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_LATSWCOL(SetupKey.GEO, "LatSwCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_LONGITUDE(SetupKey.GEO, "Longitude", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_LNGCOL(SetupKey.GEO, "LngCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_LNGSWCOL(SetupKey.GEO, "LngSwCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_STYCOL(SetupKey.GEO, "StyCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_TITCOL(SetupKey.GEO, "TitCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * The choices are fixed inline: markers, polyline, polygon, circles and rectangles after a
     * leading blank entry. The string is spread over one literal without concatenation.
     */
    GEO_TYPE(SetupKey.GEO, "Type",
            "{\"cmp\":\"Cmb\", \"comboValues\":[{\"value\":\"\",\"text\":\"\"},{\"value\":\"markers\",\"text\":\"markers\"},{\"value\":\"polyline\",\"text\":\"polyline\"},{\"value\":\"polygon\",\"text\":\"polygon\"},{\"value\":\"circles\",\"text\":\"circles\"},{\"value\":\"rectangles\",\"text\":\"rectangles\"}]}",
            null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_VALFCO(SetupKey.GEO, "ValFco", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_VALCOL(SetupKey.GEO, "ValCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_VALFOP(SetupKey.GEO, "ValFop", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_VALSCO(SetupKey.GEO, "ValSco", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_VALSOP(SetupKey.GEO, "ValSop", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_WIDTH(SetupKey.GEO, "Width", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    GEO_ZOOM(SetupKey.GEO, "Zoom", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * Every GEO constant is FINAL_USER, so getAllBySetupKeyAndDevModeOnly(GEO, true) returns an
     * empty list. The list for false keeps declaration order, which places GrpCol last even though
     * the group is otherwise roughly alphabetical.
     */
    GEO_GRPCOL(SetupKey.GEO, "GrpCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,
            SetupFieldVisibilityType.FINAL_USER),

    HTM_BUTTON_DESCR(SetupKey.HTM, "ButtonDescr", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * HTM_BUTTON_ICON is the only HTM field that isDevModeOnly reports as true, because its
     * visibility is TEMPORARY_ONLY_DEV_MODE rather than FINAL_USER.
     */
    HTM_BUTTON_ICON(SetupKey.HTM, "ButtonIcon", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    HTM_FORCE_HEIGHT(SetupKey.HTM, "ForceHeight", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    HTM_ONLY_BUTTON(SetupKey.HTM, "OnlyButton", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    HTM_SHOWLINK(SetupKey.HTM, "ShowLink", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),

    IMG_STRETCH(SetupKey.IMG, "Stretch", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    IMG_ZOOMABLE(SetupKey.IMG, "Zoomable", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),

    /**
     * The default "4" is a String, not a number; defaultValue is typed Object, so callers of
     * getDefaultValue receive that String. IML_ROWS passes "3" the same way.
     */
    IML_COLUMNS(SetupKey.IML, "Columns", "{ \"cmp\": \"Spn\" }", "4",
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * The literals joined with + are compile-time constants, so the compiler builds one string and
     * the constant receives it whole. This is the only configuration with RadCol(3) in "ext"; the
     * others use RadCol(2).
     */
    IML_IMAGE_TEXT(SetupKey.IML, "ImageText",
            "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(3)\", "
                    + "\"comboValues\": [ { \"value\": \"Code\", \"text\": \"Codice\" },"
                    + " { \"value\": \"Text\", \"text\": \"Testo\" }, "
                    + "{ \"value\": \"Both\", \"text\": \"Entrambi\" } ] }", null,
            SetupFieldVisibilityType.FINAL_USER),
    IML_PAGE_SIZE(SetupKey.IML, "PageSize", "{ \"cmp\": \"Spn\" }", null,
            SetupFieldVisibilityType.FINAL_USER),
    IML_ROWS(SetupKey.IML, "Rows", "{ \"cmp\": \"Spn\" }", "3",
            SetupFieldVisibilityType.FINAL_USER),

    INP_AUTO_DECODE(SetupKey.INP, "AutoDecode", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",
            null, SetupFieldVisibilityType.FINAL_USER),
    INP_AUTO_FOCUS(SetupKey.INP, "AutoFocus", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    INP_CHECK_BOX_AS_SWITCH(SetupKey.INP, "CheckboxAsSwitch", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",
            null, SetupFieldVisibilityType.FINAL_USER),
    INP_CONFIRM_LABEL(SetupKey.INP, "ConfirmLabel", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    INP_FIELD_RESET(SetupKey.INP, "FieldReset", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * The name is "FldPerCol", not the spelled-out form in the constant name. Lookups and map keys
     * use "FldPerCol", which has nine characters and stays whole.
     */
    INP_FIELD_PER_COL(SetupKey.INP, "FldPerCol", "{ \"cmp\": \"Spn\" }", "4",
            SetupFieldVisibilityType.FINAL_USER),
    INP_LAYOUT(SetupKey.INP, "Layout", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    INP_POSITION(SetupKey.INP, "Position", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    INP_READ_ONLY(SetupKey.INP, "ReadOnly", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    INP_STRETCHED(SetupKey.INP, "Stretched", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    INP_SUBMIT_BUTTON(SetupKey.INP, "SubmitButton", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    INP_UPD_EXT(SetupKey.INP, "UpdExt", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    INP_UPD_PAR(SetupKey.INP, "UpdPar", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    INP_UPD_SVC(SetupKey.INP, "UpdSvc", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * The concatenated pieces form a single JSON object listing two choices, Tab and Acc. Keep the
     * quotes and commas balanced across the pieces, because the parts are only valid JSON when
     * joined.
     */
    INP_SEZ_TYPE(SetupKey.INP, "SezType",
            "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\","
                    + "\"comboValues\":[{\"value\":\"Tab\",\"text\":\"Tabs\"},"
                    + "{\"value\":\"Acc\",\"text\":\"Accordion\"}]}",
            "view",
            SetupFieldVisibilityType.FINAL_USER),
    INP_LABEL_MODE(SetupKey.INP, "LabelMode",
            "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\","
                    + "\"comboValues\":"
                    + "[{\"value\":\"\",\"text\":\"\"},"
                    + "{\"value\":\"CodeOnly\",\"text\":\"Code\"},"
                    + "{\"value\":\"CodeAndDesc\",\"text\":\"Code and description\"},"
                    + "{\"value\":\"DescOnly\",\"text\":\"Description\"},"
                    + "{\"value\":\"DescAndCode\",\"text\":\"Description and code\"}]}",
            "view",
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * This constant is declared with SetupKey.BOX and the same name as BOX_LAYOUT_INLINE. Queries
     * on INP never return it. getFieldBySetupKeyAndName(BOX, "LayoutInline") finds the earlier
     * BOX_LAYOUT_INLINE. In getFieldsBySetupKey(BOX), both map to the key "LayoutInli", so one
     * entry replaces the other.
     */
    INP_LAYOUT_INLINE(SetupKey.BOX, "LayoutInline", "{\"cmp\":\"Itx\",\"devModeOnly\":true}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    INP_SHOW_LOADING(SetupKey.INP, "ShowLoading", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",
            null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * The MDV names keep their upper-case prefix ("MDVStr", "MDVCon", "MDVId", "MDVDesc"). Name
     * matching is case-sensitive String.equals, so lookups must use this exact casing.
     */
    INP_MDV_STR(SetupKey.INP, "MDVStr", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    INP_MDV_CON(SetupKey.INP, "MDVCon", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    INP_MDV_ID(SetupKey.INP, "MDVId", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    INP_MDV_DESC(SetupKey.INP, "MDVDesc", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),

    JSO_HISTORY(SetupKey.JSO, "History", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * The default "view" equals the first of the five listed values. Like the other defaults it is
     * a String, returned unchanged by getDefaultValue.
     */
    JSO_MODE(SetupKey.JSO, "Mode",
            "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"comboValues\":[{\"value\":\"view\",\"text\":\"view\"},{\"value\":\"tree\",\"text\":\"tree\"},{\"value\":\"form\",\"text\":\"form\"},{\"value\":\"code\",\"text\":\"code\"},{\"value\":\"text\",\"text\":\"text\"}]}",
            "view", SetupFieldVisibilityType.FINAL_USER),
    JSO_NAV_BAR(SetupKey.JSO, "NavBar", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    JSO_SEARCH(SetupKey.JSO, "Search", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    JSO_STA_BAR(SetupKey.JSO, "StaBar", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),

    KNO_CURSOR(SetupKey.KNO, "Cursor", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    KNO_HEIGHT(SetupKey.KNO, "Height", "{\"cmp\": \"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    KNO_HIDE_LABEL(SetupKey.KNO, "HideLabel", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    KNO_TEMPLATE(SetupKey.KNO, "Template", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    KNO_WIDTH(SetupKey.KNO, "Width", "{\"cmp\": \"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),

    /**
     * All ten LAB constants are ONLY_DEV_MODE, so getAllBySetupKeyAndDevModeOnly(LAB, false)
     * returns an empty list. This string has a space before its closing brace, which the JSON
     * grammar ignores.
     */
    LAB_LAYOUT(SetupKey.LAB, "Layout", "{\"cmp\":\"Itx\" }", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    LAB_LAYOUT_INLINE(SetupKey.LAB, "LayoutInline", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    LAB_ALIGN(SetupKey.LAB, "Align",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"},{\"value\":\"LEFT\",\"text\":\"Left\"},{\"value\":\"CENTER\",\"text\":\"Center\"},{\"value\":\"RIGHT\",\"text\":\"Right\"}]}",
            null, SetupFieldVisibilityType.ONLY_DEV_MODE),
    LAB_BACK_COLOR(SetupKey.LAB, "BackColor", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    LAB_FONT_BOLD(SetupKey.LAB, "FontBold", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    LAB_FONT_COLOR(SetupKey.LAB, "FontColor", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    LAB_FONT_ITALIC(SetupKey.LAB, "FontItalic", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",
            null, SetupFieldVisibilityType.ONLY_DEV_MODE),
    LAB_FONT_NAME(SetupKey.LAB, "FontName", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    LAB_FONT_SIZE(SetupKey.LAB, "FontSize", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    LAB_FONT_U_LINE(SetupKey.LAB, "FontULine", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),

    /**
     * LIN_COLOR is the only constant whose "cmp" is "Clp".
     */
    LIN_COLOR(SetupKey.LIN, "Color", "{\"cmp\":\"Clp\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    LIN_PERCENTAGE(SetupKey.LIN, "Percentage", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    LIN_THICKNESS(SetupKey.LIN, "Thickness", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),

    /**
     * All four MIN constants are ONLY_DEV_MODE, and three carry String defaults: "ROOT", "600px"
     * and "99%". getDefaultValue returns them exactly as written here.
     */
    MIN_FAKE_ROOT_TXT(SetupKey.MIN, "FakeRootTxt", "{\"cmp\":\"Itx\"}", "ROOT",
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    MIN_HEIGHT(SetupKey.MIN, "Height", "{\"cmp\":\"Inr\"}", "600px",
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    MIN_WIDTH(SetupKey.MIN, "Width", "{\"cmp\":\"Inr\"}", "99%",
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    MIN_DYNEXPAND(SetupKey.MIN, "DynExpand", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),

    OGN_COLLAPSIBLE(SetupKey.OGN, "Collapsible", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    OGN_SHOW_ICON(SetupKey.OGN, "ShowIcon", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),

    OUT_COLS(SetupKey.OUT, "Cols", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * OUT_COLUMNS is TEMPORARY_ONLY_DEV_MODE, while OUT_COLS is FINAL_USER. Their names differ, so
     * both appear in getFieldsBySetupKey(OUT) under separate keys.
     */
    OUT_COLUMNS(SetupKey.OUT, "Columns", "{\"cmp\": \"Inr\"}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    /**
     * A "dummy" value with an empty text comes first, followed by Yes and Both. OUT_LABEL_ALIGN
     * below has the same leading "dummy" entry.
     */
    OUT_DEC(SetupKey.OUT, "Dec",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"dummy\",\"text\":\"\"},{\"value\":\"Yes\",\"text\":\"Yes\"},{\"value\":\"Both\",\"text\":\"Both\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    OUT_LABEL_ALIGN(SetupKey.OUT, "LabelAlign",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"dummy\",\"text\":\"\"},{\"value\":\"Left\",\"text\":\"Left\"},{\"value\":\"Right\",\"text\":\"Right\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    OUT_LAYOUT(SetupKey.OUT, "Layout", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    OUT_LAYOUT_INLINE(SetupKey.OUT, "LayoutInline", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    OUT_UPD_EXT(SetupKey.OUT, "UpdExt", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    OUT_UPD_PAR(SetupKey.OUT, "UpdPar", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    OUT_UPD_SVC(SetupKey.OUT, "UpdSvc", "{\"cmp\": \"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),

    PAT_SHOW_ICON(SetupKey.PAT, "ShowIcon", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    PAT_STATUS_COL(SetupKey.PAT, "StatusCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),

    /**
     * The name is "RowsPerPage", as under EXU and EXB, even though the constant name says ROW. The
     * map key is "RowsPerPag".
     */
    PGB_ROW_PER_PAGE(SetupKey.PGB, "RowsPerPage", "{\"cmp\":\"Spn\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    PGB_VIEW_AS_GRID(SetupKey.PGB, "ViewAsGrid", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",
            null, SetupFieldVisibilityType.FINAL_USER),
    PGB_CELL_STYLE(SetupKey.PGB, "CellStyle", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * The SHE group mixes visibilities: Down and DownFileName are FINAL_USER, and the rest are
     * ONLY_DEV_MODE.
     */
    SHE_TPL(SetupKey.SHE, "Tpl", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    SHE_UPD_SVC(SetupKey.SHE, "UpdSvc", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    SHE_UPD_PAR(SetupKey.SHE, "UpdPar", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    SHE_UPD_EXT(SetupKey.SHE, "UpdExt", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    SHE_DOWN(SetupKey.SHE, "Down", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    SHE_DOWN_TPL(SetupKey.SHE, "DownTpl", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * The default is the String "WebSheet.xlsx". The name "DownFileName" is keyed as "DownFileNa",
     * and SHE_DOWN_TPL_FILE_NAME becomes "DownTplFil", so the two keys stay distinct.
     */
    SHE_DOWN_FILE_NAME(SetupKey.SHE, "DownFileName", "{\"cmp\":\"Itx\"}",
            "WebSheet.xlsx", SetupFieldVisibilityType.FINAL_USER),
    SHE_DOWN_TPL_FILE_NAME(SetupKey.SHE, "DownTplFileName", "{\"cmp\":\"Itx\"}",
            "WebSheetTpl.xlsx", SetupFieldVisibilityType.ONLY_DEV_MODE),
    SHE_READ_ONLY(SetupKey.SHE, "ReadOnly", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    SHE_CONFIRM_LABEL(SetupKey.SHE, "ConfirmLabel", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * All ten SPL constants are FINAL_USER. "HintsInput" has exactly ten characters and stays
     * whole as a map key, while "HintsService" becomes "HintsServi".
     */
    SPL_CUSTOM_IMAGE(SetupKey.SPL, "CustomImage", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    SPL_DEFAULT_TEXT(SetupKey.SPL, "DefaultText", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    SPL_EXEC(SetupKey.SPL, "Exec", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    SPL_EXTRA_LABEL(SetupKey.SPL, "ExtraLabel", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    SPL_HINTS(SetupKey.SPL, "Hints", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    SPL_HINTS_INPUT(SetupKey.SPL, "HintsInput", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    SPL_HINTS_SERVICE(SetupKey.SPL, "HintsService", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    SPL_SHOW_IMAGE(SetupKey.SPL, "ShowImage", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}",
            null, SetupFieldVisibilityType.FINAL_USER),
    SPL_WATERMARK(SetupKey.SPL, "Watermark", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    SPL_HISTORY_CTX(SetupKey.SPL, "HistoryCtx", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * TCL_WIDTH has the String default "100%"; getDefaultValue returns it as is.
     */
    TCL_WIDTH(SetupKey.TCL, "Width", "{\"cmp\":\"Inr\"}", "100%",
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TCL_MAX_SIZE(SetupKey.TCL, "MaxSize", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    TCL_LABEL_COLUMN(SetupKey.TCL, "LabelCol", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TCL_WEIGHT_COLUMN(SetupKey.TCL, "WeightCol", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TCL_LOWER_THRESHOLD(SetupKey.TCL, "LowerThreshold", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * "LowerAndEqualsThreshold" is keyed as "LowerAndEq" and "LowerThreshold" as "LowerThres".
     * Their first ten characters differ, so both survive in getFieldsBySetupKey(TCL).
     */
    TCL_LOWER_AND_EQUALS_THRESHOLD(SetupKey.TCL, "LowerAndEqualsThreshold", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * The default is the String "no", set even though the field uses the V2SINO form. Defaults are
     * stored and returned without reference to the configuration string.
     */
    TCL_MIN_IN_ZERO(SetupKey.TCL, "MinInZero", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",
            "no", SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * The literals join into one string listing RelLin, RelLog and Custom. The default "RelLin"
     * matches the first listed value.
     */
    TCL_ALGORITHM(SetupKey.TCL, "Algorithm",
            "{\"cmp\":\"Cmb\", \"comboValues\":[{\"value\":\"RelLin\","
                    + "\"text\":\"RelativeLinear\"},{\"value\":\"RelLog\","
                    + "\"text\":\"RelativeLogarithmic\"},{\"value\":\"Custom\",\"text\":\"Custom\"}]}",
            "RelLin",
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TCL_MIN_NUMBER(SetupKey.TCL, "MinNumber", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TCL_MAX_NUMBER(SetupKey.TCL, "MaxNumber", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),

    /**
     * TML mixes all three visibility types. The TEMPORARY_ONLY_DEV_MODE fields such as this one
     * count as dev only in isDevModeOnly and getAllBySetupKeyAndDevModeOnly.
     */
    TML_SHOW_GROUPS(SetupKey.TML, "ShowGroups", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    TML_GROUP_COL(SetupKey.TML, "GroupCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    TML_GROUPS_POS(SetupKey.TML, "GroupsPos",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Left\",\"text\":\"Left\"},{\"value\":\"Right\",\"text\":\"Right\"}]}",
            null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    TML_AUTO_SORT(SetupKey.TML, "AutoSort", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    TML_DISABLE_ZOOM(SetupKey.TML, "DisableZoom", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * TML_START_ZOOM, TML_ZOOM_MIN and TML_ZOOM_MAX build the same choice list from identical
     * literal pieces: millisec, sec, min, hour, day, week, month and year after a leading blank
     * entry. They must be edited together to stay alike.
     */
    TML_START_ZOOM(SetupKey.TML, "StartZoom",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"} "
                    + ",{\"value\":\"millisec\",\"text\":\"millisec\"},{\"value\":\"sec\",\"text\":\"sec\"},"
                    + "{\"value\":\"min\",\"text\":\"min\"}, {\"value\":\"hour\",\"text\":\"hour\"}, "
                    + "{\"value\":\"day\",\"text\":\"day\"}, {\"value\":\"week\",\"text\":\"week\"}, "
                    + "{\"value\":\"month\",\"text\":\"month\"}, {\"value\":\"year\",\"text\":\"year\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    TML_ZOOM_MIN(SetupKey.TML, "ZoomMin",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"} "
                    + ",{\"value\":\"millisec\",\"text\":\"millisec\"},{\"value\":\"sec\",\"text\":\"sec\"},"
                    + "{\"value\":\"min\",\"text\":\"min\"}, {\"value\":\"hour\",\"text\":\"hour\"}, "
                    + "{\"value\":\"day\",\"text\":\"day\"}, {\"value\":\"week\",\"text\":\"week\"}, "
                    + "{\"value\":\"month\",\"text\":\"month\"}, {\"value\":\"year\",\"text\":\"year\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    TML_ZOOM_MAX(SetupKey.TML, "ZoomMax",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"} "
                    + ",{\"value\":\"millisec\",\"text\":\"millisec\"},{\"value\":\"sec\",\"text\":\"sec\"},"
                    + "{\"value\":\"min\",\"text\":\"min\"}, {\"value\":\"hour\",\"text\":\"hour\"}, "
                    + "{\"value\":\"day\",\"text\":\"day\"}, {\"value\":\"week\",\"text\":\"week\"}, "
                    + "{\"value\":\"month\",\"text\":\"month\"}, {\"value\":\"year\",\"text\":\"year\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    TML_DISABLE_DRAG(SetupKey.TML, "DisableDrag", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    TML_AXIS_ON_TOP(SetupKey.TML, "AxisOnTop", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    TML_HIDE_EVENT_LINE(SetupKey.TML, "HideEventLine", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",
            null, SetupFieldVisibilityType.FINAL_USER),
    TML_HIDE_TIME_LABELS(SetupKey.TML, "HideTimeLabels", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",
            null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * Another configuration with a leading space. As with ATM_SELECT_ROW, it is passed through
     * unchanged and the whitespace is insignificant in JSON.
     */
    TML_INLINE_EVENTS(SetupKey.TML, "InlineEvents", " {\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    TML_SHOW_NAVIGATION(SetupKey.TML, "ShowNavigation", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",
            null, SetupFieldVisibilityType.FINAL_USER),
    TML_LIMIT1(SetupKey.TML, "Limit1", "{\"cmp\":\"Cal\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    TML_LIMIT2(SetupKey.TML, "Limit2", "{\"cmp\":\"Cal\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    TML_ADJUST_EVENTS(SetupKey.TML, "AdjustEvents", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    TML_EVENT_MARGIN(SetupKey.TML, "EventMargin", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TML_FORCE_HEIGHT(SetupKey.TML, "ForceHeight", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * DatCol, DatEnd, HourIni, HourEnd, ProgressCol and TitCol exist under both GNT and TML. The
     * GNT copies are FINAL_USER and these are ONLY_DEV_MODE, which shows again that visibility is
     * set per key.
     */
    TML_DAT_COL(SetupKey.TML, "DatCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TML_DAT_END(SetupKey.TML, "DatEnd", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TML_HOUR_INI(SetupKey.TML, "HourIni", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TML_HOUR_END(SetupKey.TML, "HourEnd", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TML_PROGRESS_COL(SetupKey.TML, "ProgressCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TML_TIT_COL(SetupKey.TML, "TitCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TML_STY_COL(SetupKey.TML, "StyCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TML_EDITABLE(SetupKey.TML, "Editable", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TML_AUTOCLEAR(SetupKey.TML, "Autoclear", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * The PAY names are lower case ("buttonImage", "file", "host", "protocol"), unlike the other
     * groups. getFieldBySetupKeyAndName matches with case-sensitive String.equals, so "File" would
     * not find PAY_FILE.
     */
    PAY_BUTTON_IMAGE(SetupKey.PAY, "buttonImage", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
    PAY_FILE(SetupKey.PAY, "file", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
    PAY_HOST(SetupKey.PAY, "host", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * The string holds leading spaces, newlines and tabs. All of these are whitespace between JSON
     * tokens and carry no meaning to a JSON parser, and the two choices are https and http.
     */
    PAY_PROTOCOL(SetupKey.PAY, "protocol", "   {\"cmp\":\"Cmb\", \"comboValues\": [\n"
            + "\t\t{\n"
            + "\t\t\t\"value\": \"https\",\n"
            + "\t\t\t\"text\": \"https\"\n"
            + "\t\t},\n"
            + "\t\t{\n"
            + "\t\t\t\"value\": \"http\",\n"
            + "\t\t\t\"text\": \"http\"\n"
            + "\t\t}\n"
            + "\t]}", null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * Only the two TMP column fields add "columnObjFilter":"NR". TMP_VALUE_COL is FINAL_USER and
     * TMP_COLOR_COL is ONLY_DEV_MODE.
     */
    TMP_VALUE_COL(SetupKey.TMP, "ValueCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true,\"columnObjFilter\":\"NR\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    TMP_COLOR_COL(SetupKey.TMP, "ColorCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true,\"columnObjFilter\":\"NR\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TMP_HEIGHT(SetupKey.TMP, "Height", "{\"cmp\":\"Inr\"}", null, SetupFieldVisibilityType.FINAL_USER),
    TMP_WIDTH(SetupKey.TMP, "Width", "{\"cmp\":\"Inr\"}", null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * GAU_INV and SEM_INV put a space before "V2SINO" in the JSON. That has no effect on parsing.
     */
    GAU_INV(SetupKey.GAU, "Inv", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
    GAU_HEIGHT(SetupKey.GAU, "Height", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
    GAU_WIDTH(SetupKey.GAU, "Width", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
    GAU_MAX(SetupKey.GAU, "Max", "{\"cmp\":\"Inr\"}", null, SetupFieldVisibilityType.FINAL_USER),
    GAU_MIN(SetupKey.GAU, "Min", "{\"cmp\":\"Inr\"}", null, SetupFieldVisibilityType.FINAL_USER),
    GAU_SOGLIA1(SetupKey.GAU, "Soglia1", "{\"cmp\":\"Inr\"}", null, SetupFieldVisibilityType.FINAL_USER),
    GAU_SOGLIA2(SetupKey.GAU, "Soglia2", "{\"cmp\":\"Inr\"}", null, SetupFieldVisibilityType.FINAL_USER),
    SEM_WIDTH(SetupKey.SEM, "Width", "{\"cmp\":\"Spn\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
    SEM_INV(SetupKey.SEM, "Inv", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
    SEM_TEXT(SetupKey.SEM, "Text", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * The "dummy" entry comes second here, after Graphic, whereas the other lists that include it
     * put it first.
     */
    SEM_TYPE(SetupKey.SEM, "Type",
            "{\"cmp\":\"Cmb\", \"comboValues\":[{\"value\":\"Graphic\",\"text\":\"Graphic\"},{\"value\":\"dummy\",\"text\":\"\"}]}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * All three PDF constants are ONLY_DEV_MODE, so getAllBySetupKeyAndDevModeOnly(PDF, false)
     * returns an empty list.
     */
    PDF_HIDE_TOOLBAR(SetupKey.PDF, "HideToolbar", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
    PDF_WIDTH(SetupKey.PDF, "Width", "{\"cmp\":\"Spn\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
    PDF_HEIGHT(SetupKey.PDF, "Height", "{\"cmp\":\"Spn\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),

    CDE_MODE(SetupKey.CDE, "Mode",
            "{\"cmp\":\"Cmb\", \"comboValues\":[{\"value\":\"html\",\"text\":\"html\"},{\"value\":\"js\",\"text\":\"js\"}]}",
            null, SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * The name "LineNumbers" (11 characters) is keyed as "LineNumber". EDT_LINE_NUMBER has the
     * same name under EDT, where it is FINAL_USER rather than ONLY_DEV_MODE.
     */
    CDE_LINE_NUMBER(SetupKey.CDE, "LineNumbers", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}",
            null, SetupFieldVisibilityType.ONLY_DEV_MODE),
    CDE_TAB_SIZE(SetupKey.CDE, "TabSize", "{\"cmp\":\"Spn\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
    TRE_SEL_FIRST(SetupKey.TRE, "SelFirst", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TRE_SEL_ITEM(SetupKey.TRE, "SelItem", "{\"cmp\":\"Inr\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TRE_SEL_NAME(SetupKey.TRE, "SelName", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    TRE_CLICK_ITEM(SetupKey.TRE, "ClickItem", "{\"cmp\":\"Inr\"}",
            null, SetupFieldVisibilityType.ONLY_DEV_MODE),
    TRE_DYN_EXPAND(SetupKey.TRE, "DynExpand", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",
            null, SetupFieldVisibilityType.ONLY_DEV_MODE),
    TRE_EXPANDED(SetupKey.TRE, "Expanded", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    TRE_FILTER_ENABLED(SetupKey.TRE, "FilterEnabled", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",
            null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    TRE_READ_ONLY(SetupKey.TRE, "ReadOnly", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),

    /**
     * TRE_ICONE lists four fixed choices (Yes, No, Specific, Partial) under RadCol(2). EXU_ICONE
     * and EXB_ICONE with the same name use the V2SINO form instead.
     */
    TRE_ICONE(SetupKey.TRE, "Icone", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"comboValues\":[{\"value\":\"Yes\","
            + "\"text\":\"Yes\"},{\"value\":\"No\",\"text\":\"No\"},{\"value\":\"Specific\","
            + "\"text\":\"Specific\"},{\"value\":\"Partial\",\"text\":\"Partial\"}]}", null,
            SetupFieldVisibilityType.FINAL_USER),
    TRE_SHOW_HEADER(SetupKey.TRE, "ShowHeader", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),

    TRE_SHOW_COLUMNS(SetupKey.TRE, "ShowColumns", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),

    /**
     * The choices are a leading "dummy" entry with empty text, then Text and Code. The string is
     * split into two concatenated literals that form one JSON object.
     */
    TRE_NODE_TEXT(SetupKey.TRE, "NodeText", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"comboValues\":[{\"value\":\"dummy\","
            + "\"text\":\"\"},{\"value\":\"Text\",\"text\":\"Text\"},{\"value\":\"Code\",\"text\":\"Code\"}]}", null,
            SetupFieldVisibilityType.FINAL_USER),

    EXB_SHOW_TOTAL(SetupKey.EXB, "ShowTotal", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_DFT_TOTAL(SetupKey.EXB, "DftTotal", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_SHOW_FILTER(SetupKey.EXB, "ShowFilter", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    /**
     * "DependsOn(ShowFilter)" names EXB_SHOW_FILTER by its name string. Renaming "ShowFilter"
     * would leave this text, and EXB_FILTER's, pointing at a name that no EXB constant has.
     */
    EXB_GLOBAL_FILTER(SetupKey.EXB, "GlobalFilter", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2) DependsOn(ShowFilter)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXB_FILTER(SetupKey.EXB, "Filter", "{\"cmp\":\"Itx\",\"ext\":\"DependsOn(ShowFilter)\"}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    EXB_SHOW_GROUP(SetupKey.EXB, "ShowGroup", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_DFT_GROUP(SetupKey.EXB, "DftGroup", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * "GroupLabelDisplay" becomes "GroupLabel" in getFieldsBySetupKey. No other EXB name starts
     * with those ten characters.
     */
    EXB_GROUP_LABEL_DISPLAY(SetupKey.EXB, "GroupLabelDisplay", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_ENABLE_SORT(SetupKey.EXB, "EnableSort", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    EXB_DFT_SORT(SetupKey.EXB, "DftSort", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    EXB_ROWS_PER_PAGE(SetupKey.EXB, "RowsPerPage", "{\"cmp\":\"Spn\"}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXB_PAGINATOR_POS(SetupKey.EXB, "PaginatorPos",
            "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Top\",\"text\":\"Sopra\"},{\"value\":\"Bottom\",\"text\":\"Sotto\"},{\"value\":\"Both\",\"text\":\"Entrambi\"}]}",
            null, SetupFieldVisibilityType.FINAL_USER),
    EXB_FORCE_ONE_LINE(SetupKey.EXB, "ForceOneLine", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXB_ICONE(SetupKey.EXB, "Icone", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    EXB_DISABLE_SWIPE(SetupKey.EXB, "DisableSwipe", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.FINAL_USER),
    EXB_COLS_WIDTH(SetupKey.EXB, "ColsWidth", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    EXB_COLUMNS(SetupKey.EXB, "Columns", "{\"cmp\":\"Pck\",\"ext\":\"PckSep(|) DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}",
            null, SetupFieldVisibilityType.FINAL_USER),
    EXB_FORMULAS(SetupKey.EXB, "Formulas", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    EXB_MULTI_SELECT(SetupKey.EXB, "MultiSelect", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_SHOW_HEADER(SetupKey.EXB, "ShowHeader", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_SHOW_CMD_BAR(SetupKey.EXB, "ShowCmdBar", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_SCROLLABLE(SetupKey.EXB, "Scrollable", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_SCROLL_HEIGHT(SetupKey.EXB, "ScrollHeight", "{\"cmp\":\"Spn\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_SCROLL_WIDTH(SetupKey.EXB, "ScrollWidth", "{\"cmp\":\"Spn\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_FIXED_T_ROW(SetupKey.EXB, "FixedTRow", "{\"cmp\":\"Spn\"}", null,
            SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
    EXB_IMG_FIELD(SetupKey.EXB, "ImgField", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_VIEW_AS_GRID(SetupKey.EXB, "ViewAsGrid", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_CELL_STYLE(SetupKey.EXB, "CellStyle", "{\"cmp\":\"Itx\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_SEL_FIRST(SetupKey.EXB, "SelFirst", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * EXB_SELECT_ROW uses "Spn", while SelectRow under ATM, BOX, EXU and FLD uses "Inr".
     */
    EXB_SELECT_ROW(SetupKey.EXB, "SelectRow", "{\"cmp\":\"Spn\"}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_TO_EXCEL(SetupKey.EXB, "ToExcel", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    EXB_TO_PDF(SetupKey.EXB, "ToPdf", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,
            SetupFieldVisibilityType.ONLY_DEV_MODE),
    /**
     * The EDT fields are all FINAL_USER, while CDE reuses the names LineNumbers and TabSize as
     * ONLY_DEV_MODE fields.
     */
    EDT_LINE_NUMBER(SetupKey.EDT, "LineNumbers", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
    EDT_READ_ONLY(SetupKey.EDT, "ReadOnly", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
    EDT_SHOW_OPEN(SetupKey.EDT, "ShowOpen", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
    EDT_SHOW_SAVE_AS(SetupKey.EDT, "ShowSaveAs", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
    EDT_TAB_SIZE(SetupKey.EDT, "TabSize", "{\"cmp\":\"Spn\"}", null, SetupFieldVisibilityType.FINAL_USER),
    /**
     * The lone semicolon ends the constant list. New constants go before it; the trailing comma on
     * the last constant is legal Java.
     */
    ;

    /**
     * The grouping key every static lookup filters on with equals. It is final and set from the
     * constructor's ctrlType parameter.
     */
    private final SetupKey setupKey;
    private final String name;
    /**
     * Raw JSON text that this enum never parses. getFieldsBySetupKey hands it to
     * SetupFieldsUtils.setGraphCompConf for each field it builds.
     */
    private final String graphCompConf;
    /**
     * Typed Object, but each non-null default given in this enum is a String, such as "4" or
     * "RelLin". The field is not final, yet only the constructor assigns it.
     */
    private Object defaultValue;
    /**
     * The only input to isDevModeOnly. It is assigned only in the constructor, and every constant
     * passes a non-null value.
     */
    private SetupFieldVisibilityType setupFieldVisibilityType;

    /**
     * Enum constructors are implicitly private, so these five arguments can only come from the
     * constant declarations above. The ctrlType parameter is stored as setupKey.
     */
    SetupFieldType(SetupKey ctrlType, String name, String graphCompConf, Object defaultValue,
            SetupFieldVisibilityType setupFieldVisibilityType) {
        this.setupKey = ctrlType;
        this.name = name;
        this.graphCompConf = graphCompConf;
        this.defaultValue = defaultValue;
        this.setupFieldVisibilityType = setupFieldVisibilityType;
    }

    public SetupKey getSetupKey() {
        return setupKey;
    }

    public String getName() {
        return name;
    }

    public String getGraphCompConf() {
        return graphCompConf;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public SetupFieldVisibilityType getSetupFieldVisibilityType() {
        return setupFieldVisibilityType;
    }

    /**
     * Returns true for any visibility other than FINAL_USER, so ONLY_DEV_MODE and
     * TEMPORARY_ONLY_DEV_MODE both give true. The equals call is made on the stored value, which
     * is why that value must not be null.
     */
    public boolean isDevModeOnly() {
        return !this.getSetupFieldVisibilityType().equals(SetupFieldVisibilityType.FINAL_USER);
    }

    /**
     * Builds a new HashMap on each call, so the caller owns the result and its iteration order is
     * not declaration order. A null key or one with no constants gives an empty map, because
     * equals returns false for both.
     */
    public static Map<String, SetupField> getFieldsBySetupKey(SetupKey setupKey) {
        Map<String, SetupField> map = new HashMap<>();
        Arrays.stream(SetupFieldType.values())
                .filter(sf -> sf.getSetupKey().equals(setupKey))
                .map(sf -> {
                    // Each SetupField is built from the full name. setGraphCompConf then applies
                    // the configuration string before the map key is read back from the
                    // SetupField.
                    SetupField setupField = new SetupField(sf.getName());
                    SetupFieldsUtils.setGraphCompConf(sf.getGraphCompConf(), setupField);
                    // This call runs after setGraphCompConf, so the flag from the constant's
                    // visibility is the last one this method sets, even where the JSON has its own
                    // "devModeOnly".
                    setupField.setDevModeOnly(sf.isDevModeOnly());
                    return setupField;
                })
                // map keys are truncated to at most 10 characters
                .forEach(sf -> {
                    // Names longer than ten characters are cut: "BorderRadiusColName" gives the
                    // key "BorderRadi". Two fields of one key that share their first ten
                    // characters collide, and the later put replaces the earlier.
                    if (sf.getName().length() > 10) {
                        map.put(sf.getName().substring(0, 10), sf);
                    } else {
                        map.put(sf.getName(), sf);
                    }
                });
        return map;
    }

    /**
     * Matches the full, case-sensitive name, not the ten-character map key, so "BorderRadi" finds
     * nothing. findFirst returns the earliest declared match. A missing or null name gives an
     * empty Optional.
     */
    public static Optional<SetupFieldType> getFieldBySetupKeyAndName(SetupKey sk, String name) {
        return Arrays.stream(SetupFieldType.values())
                .filter(sf -> sf.getSetupKey().equals(sk) && sf.getName().equals(name))
                .findFirst();
    }

    /**
     * Keeps declaration order. For BOX, true returns five constants (BOX_LAYOUT, BOX_SELECT_ROW,
     * BOX_SEL_FIRST, BOX_LAYOUT_INLINE, INP_LAYOUT_INLINE) and false returns the other 14. A key
     * with no matches gives an empty list.
     */
    public static List<SetupFieldType> getAllBySetupKeyAndDevModeOnly(SetupKey setupKey, boolean isDevModeOnly) {
        return Arrays.stream(SetupFieldType.values())
                .filter(sf -> sf.getSetupKey().equals(setupKey))
                .filter(sf -> sf.isDevModeOnly() == isDevModeOnly)
                .collect( Collectors.toList());
    }

}
