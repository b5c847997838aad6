/*
 * Catalogues the configuration fields that each setup key accepts. Each field pairs a SetupKey and
 * a field name with a component configuration string, an optional default and a visibility level.
 * Every lookup goes through getBySetupKeyAsStream, which scans values() in declaration order and
 * keeps the constants of the requested key plus those registered under SetupKey.ALL. The other
 * static methods collect that stream as a list, filter it by exact name or by the dev-mode flag,
 * or turn it into SetupField objects held in a HashMap keyed by a name cut to ten characters. No
 * method here changes a constant after construction, so each call rescans the constants and
 * returns a new collection.
 */
package it.zenviro.setup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Constants are grouped by the SetupKey passed as their first argument. Within one key, the second
 * argument is the name every lookup compares; the constant identifier itself is never compared.
 * When two constants of one key share a name, getFieldBySetupKeyAndName returns the first one
 * declared, and getFieldsBySetupKey keeps the last one it puts into its map.
 */
public enum SetupFieldType {
/**
 * Registered under SetupKey.ALL, so getBySetupKeyAsStream returns it whatever key is requested.
 * For example, getBySetupKey(SetupKey.BOX) yields this entry and the next one before any BOX
 * constant, because the stream keeps declaration order.
 */
ALL_STYLE_CLASS(SetupKey.ALL, "Class", " {\"cmp\":\"Itx\"}",  null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The name "HideObjFlt" is exactly ten characters long, so getFieldsBySetupKey stores it under the
 * whole name; the cut applies only when the length is greater than ten.
 */
ALL_HIDE_FILTERS(SetupKey.ALL, "HideObjFlt", " {\"cmp\":\"Itx\"}",null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * Like most entries, FLT fields pass null as default and FINAL_USER as visibility. isDevModeOnly
 * therefore returns false for them, and getAllBySetupKeyAndDevModeOnly(SetupKey.FLT, false) lists
 * them together with the two ALL entries.
 */
FLT_OBJ(SetupKey.FLT, "FltObj", " {\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
FLT_INP_PAR(SetupKey.FLT, "InpPar", " {\"cmp\":\"Itx\"}",  null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * This entry and the next share the same component string except for the V2SINO value, false here
 * and true there. The enum never reads inside the string, so such a difference reaches callers
 * only through getGraphCompConf or through SetupFieldsUtils.setGraphCompConf in
 * getFieldsBySetupKey.
 */
FLT_DISABLED(SetupKey.FLT, "Disabled", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":false}",  null,  SetupFieldVisibilityType.FINAL_USER),
FLT_TXT_FLT(SetupKey.FLT, "TxtFlt", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * ONLY_DEV_MODE makes isDevModeOnly return true. This field therefore lands in the dev-mode list
 * of getAllBySetupKeyAndDevModeOnly, and the SetupField built for it gets setDevModeOnly(true).
 */
ATM_SEL_FIRST(SetupKey.ATM, "SelFirst", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * "SelectRow" is also the name of fields under BOX, EXU, EXB and FLD. Every lookup filters by key
 * before it compares names, so equal names under different keys never collide.
 */
ATM_SELECT_ROW(SetupKey.ATM, "SelectRow", " {\"cmp\":\"Inr\"}",null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
ATM_BG_COLOR(SetupKey.ATM, "BgColor", " {\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
ATM_DFT_SORT(SetupKey.ATM, "DftSort", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
ATM_DFT_GROUP(SetupKey.ATM, "DftGroup", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
ATM_GRP_TIT(SetupKey.ATM, "GrpTit", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
ATM_GRP_TIT_FLD(SetupKey.ATM, "GrpTitFld", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
ATM_GRP_ICO(SetupKey.ATM, "GrpIco", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
ATM_GRP_ICO_FLD(SetupKey.ATM, "GrpIcoFld", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
ATM_GRP_COL(SetupKey.ATM, "GrpCol", " {\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
ATM_GRP_COL_FLD(SetupKey.ATM, "GrpColFld", " {\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
ATM_CONTENT_COLS(SetupKey.ATM, "ContentCols", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
ATM_ROW_EXEC(SetupKey.ATM, "RowExec", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
ATM_ROW_EXEC_FLD(SetupKey.ATM, "RowExecFld", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * "Cols" and the "Columns" entry below are different names under the same key, so each gets its
 * own map entry and its own lookup. Both are shorter than ten characters and keep their full names
 * as map keys.
 */
BOX_COLS(SetupKey.BOX, "Cols", "{\"cmp\":\"Inr\"}",null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The ext value holds two space-separated tokens in one string, PckSep(|) and
 * DescrMode(CodeAndDesc). The enum keeps them as plain text and leaves their reading to whatever
 * consumes the configuration string.
 */
BOX_COLUMNS(SetupKey.BOX, "Columns", "{\"cmp\":\"Pck\",\"ext\":\"PckSep(|) DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * Fields marked comboValuesFromData carry no comboValues list in their string, unlike entries such
 * as LayoutNbr below, whose choices are written inline.
 */
BOX_BADGE_COL(SetupKey.BOX, "BadgeCol", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BOX_LAYOUT(SetupKey.BOX, "Layout", "{\"cmp\":\"Itx\"}",  null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * The inline choices use the strings "1" to "4" as values, not numbers, each with its own display
 * text. OGN_LAYOUT_NUMBER repeats the same string as a separate literal, so changing one list
 * leaves the other as it was.
 */
BOX_LAYOUT_NUMBER(SetupKey.BOX, "LayoutNbr", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"1\",\"text\":\"In tabella\"},{\"value\":\"2\",\"text\":\"In tabella con valore ai lati\"},{\"value\":\"3\",\"text\":\"In riga\"},{\"value\":\"4\",\"text\":\"Con immagini e didascalia\"}]}",  null,  SetupFieldVisibilityType.FINAL_USER),
BOX_PAGE_SIZE(SetupKey.BOX, "PageSize", "{\"cmp\":\"Inr\"}",  null,  SetupFieldVisibilityType.FINAL_USER),
BOX_ROT_COL_NAME(SetupKey.BOX, "RotColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BOX_POS_TOP_COL_NAME(SetupKey.BOX, "PosTopColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BOX_POS_LEFT_COL_NAME(SetupKey.BOX, "PosLeftColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BOX_WIDTH_COL_NAME(SetupKey.BOX, "WidthColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BOX_HEIGHT_COL_NAME(SetupKey.BOX, "HeightColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BOX_BACKGROUND_COL_NAME(SetupKey.BOX, "BackgroundColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * "BorderRadiusColName" has nineteen characters, so getFieldsBySetupKey stores its SetupField
 * under "BorderRadi", its first ten. getFieldBySetupKeyAndName still needs the full name, because
 * it compares with equals against the untruncated value.
 */
BOX_BORDER_RADIUS_COL_NAME(SetupKey.BOX, "BorderRadiusColName", "{\"cmp\":\"Cmb\",\"ext\":\"DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BOX_SELECT_ROW(SetupKey.BOX, "SelectRow", " {\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
BOX_SEL_FIRST(SetupKey.BOX, "SelFirst", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * The string carries its own "devModeOnly":true besides the ONLY_DEV_MODE argument. In
 * getFieldsBySetupKey, the flag this enum sets on the SetupField comes from setDevModeOnly,
 * computed from the visibility argument after setGraphCompConf has run.
 */
BOX_LAYOUT_INLINE(SetupKey.BOX, "LayoutInline", "{\"cmp\":\"Itx\",\"devModeOnly\":true}",  null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
BOX_ENABLE_SORT(SetupKey.BOX, "EnableSort", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BOX_DFT_SORT(SetupKey.BOX, "DftSort", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
BOX_DISABLE_SWIPE(SetupKey.BOX, "DisableSwipe", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BOX_MULTI_SELECT(SetupKey.BOX, "MultiSelect", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
BOX_SHOW_SELECTION(SetupKey.BOX, "ShowSelection", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}}", null,  SetupFieldVisibilityType.FINAL_USER),
BOX_DRAG(SetupKey.BOX, "Drag", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
BOX_DRAGALSOSEL(SetupKey.BOX, "DragAlsoSel", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * Most Rad entries carry a V2SINO flag, but this one lists its two choices, "default" and
 * "Section", in comboValues.
 */
BOX_DROP_MODE(SetupKey.BOX, "DropMode", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"comboValues\":[{\"value\":\"default\",\"text\":\"Default\"},{\"value\":\"Section\",\"text\":\"Section\"}]}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
BOX_GLOBAL_FILTER(SetupKey.BOX, "GlobalFilter", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BOX_DFT_GROUP(SetupKey.BOX, "DftGroup", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
BOX_DFT_LABEL(SetupKey.BOX, "DftLabel", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
BOX_DFT_COLSIZE(SetupKey.BOX, "DftColSize", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
/**
 * This entry has the same name and the same three choices as EXB_SCROLL_ON_HOVER, but the two
 * strings are separate literals, so both must be edited to keep them alike. The space before the
 * opening parenthesis is legal Java and does not change the constant.
 */
BOX_SCROLL_ON_HOVER (SetupKey.BOX, "ScrlOnHov", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Auto\",\"text\":\"Automatico\"},{\"value\":\"Yes\",\"text\":\"Abilitato\"},{\"value\":\"No\",\"text\":\"Disabilitato\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
BOX_KETCHUP(SetupKey.BOX, "Ketchup","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
/**
 * "ShowTooltip" has eleven characters, so its map key in getFieldsBySetupKey becomes "ShowToolti".
 * The same cut applies to the tooltip fields of INP, OGN, TRE and EXB, each in its own key's map.
 */
BOX_SHOW_TOOLTIP(SetupKey.BOX, "ShowTooltip", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * TEMPORARY_ONLY_DEV_MODE is not FINAL_USER, so isDevModeOnly treats it exactly like ONLY_DEV_MODE
 * and returns true. No method in this enum tells the two levels apart.
 */
BOX_ICONE(SetupKey.BOX, "Icone", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
BOX_LOADMROW(SetupKey.BOX, "LoadMRows", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The BTN fields start here. Columns uses the "Spn" component with no default, while IML_COLUMNS
 * below uses the same component with the default "4".
 */
BTN_COLUMNS(SetupKey.BTN, "Columns", "{\"cmp\":\"Spn\"}", null,  SetupFieldVisibilityType.FINAL_USER),
BTN_FILLSPACE(SetupKey.BTN, "FillSpace", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BTN_FLAT(SetupKey.BTN, "Flat","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER ),
BTN_HORIZ(SetupKey.BTN, "Horiz", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BTN_ICONTYPE(SetupKey.BTN, "IconType", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"comboValues\":[{\"value\":\"Img\",\"text\":\"Immagine\"},{\"value\":\"Ico\",\"text\":\"Icona\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
BTN_SHOWICON(SetupKey.BTN, "ShowIcon", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BTN_SHOWTEXT(SetupKey.BTN, "ShowText", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BTN_ROUND_BTNS(SetupKey.BTN, "RoundBtns", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BTN_COLLAPSED(SetupKey.BTN, "Collapsed", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BTN_ALIGN(SetupKey.BTN, "Align", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"comboValues\":[{\"value\":\"LEFT\",\"text\":\"Sinistra\"},{\"value\":\"RIGHT\",\"text\":\"Destra\"},{\"value\":\"TOP\",\"text\":\"Alto\"},{\"value\":\"CENTER\",\"text\":\"Centrato\"},{\"value\":\"BOTTOM\",\"text\":\"Basso\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
BTN_TEXTMODE(SetupKey.BTN, "TextMode", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"comboValues\":[{\"value\":\"Hint\",\"text\":\"Hint\"},{\"value\":\"\",\"text\":\"Default\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
BTN_TRANSPARENT(SetupKey.BTN, "Transparent", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
BTN_BORDERCOLOR(SetupKey.BTN, "BorderColor", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
BTN_SHOW_SELECTION(SetupKey.BTN, "ShowSelection", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}}", null,  SetupFieldVisibilityType.FINAL_USER),
BTN_COLLAPSED_TEXT(SetupKey.BTN, "TextCollapsed", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
BTN_KETCHUP(SetupKey.BTN, "Ketchup", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * This is one of the few entries with a default, and "center" is also the first value in its own
 * combo list. The default is stored as Object but, like every non-null default in this enum, it is
 * a String.
 */
BTN_CONTENTALIGN(SetupKey.BTN, "ContentAlign","{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"center\",\"text\":\"Centro\"},{\"value\":\"left\",\"text\":\"Sinistra\"},{\"value\":\"right\",\"text\":\"Destra\"},{\"value\":\"around\",\"text\":\"space-around\"},{\"value\":\"between\",\"text\":\"space-between\"}]}","center", SetupFieldVisibilityType.FINAL_USER),
/**
 * The CAL strings contain spaces around keys and values. The text is kept exactly as written, so
 * spacing differences between entries reach getGraphCompConf unchanged.
 */
CAL_DAT_COL(SetupKey.CAL, "DatCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,  SetupFieldVisibilityType.FINAL_USER),
CAL_DRAG(SetupKey.CAL, "Drag", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
CAL_FIN_COL(SetupKey.CAL, "FinCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,  SetupFieldVisibilityType.FINAL_USER),
CAL_ICO_COL(SetupKey.CAL, "IcoCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,  SetupFieldVisibilityType.FINAL_USER),
CAL_IMG_COL(SetupKey.CAL, "ImgCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,  SetupFieldVisibilityType.FINAL_USER),
CAL_INI_COL(SetupKey.CAL, "IniCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,  SetupFieldVisibilityType.FINAL_USER),
CAL_INITIAL_DATE(SetupKey.CAL, "InitialDate", "{ \"cmp\": \"Cal\" }", null,  SetupFieldVisibilityType.FINAL_USER),
CAL_SHOW_AS_WEEK(SetupKey.CAL, "ShowAsWeek", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,  SetupFieldVisibilityType.FINAL_USER),
CAL_SHOW_NAVIGATION(SetupKey.CAL, "ShowNavigation", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,  SetupFieldVisibilityType.FINAL_USER),
CAL_SHOW_VIEW_SWITCH(SetupKey.CAL, "ShowViewSwitch", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The string repeats the field name in its own "name" key. The enum uses only the separate name
 * argument, so renaming one copy leaves the other as it was.
 */
CAL_STY_COL(SetupKey.CAL, "StyCol", "{ \"name\": \"StyCol\", \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,  SetupFieldVisibilityType.FINAL_USER),
CAL_TIT_COL(SetupKey.CAL, "TitCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * RadCol(3) goes with three inline choices here, while most Rad entries use RadCol(2).
 */
CAL_SHOW_AS(SetupKey.CAL, "ShowAs", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(3)\",\"comboValues\":[{\"value\":\"month\",\"text\":\"Month\"},{\"value\":\"agendaWeek\",\"text\":\"Week\"},{\"value\":\"agendaDay\",\"text\":\"Day\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
CAL_KETCHUP(SetupKey.CAL, "Ketchup", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
CAM_BTN_LABEL(SetupKey.CAM, "BtnLabel", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
CAM_HEIGHT(SetupKey.CAM, "Height", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
CAM_WIDTH(SetupKey.CAM, "Width", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
CAM_FILEPATH(SetupKey.CAM, "FilePath", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
HTR_SHOW_ICONS(SetupKey.HTR, "ShowIcons", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
HTR_DYN_EXPAND(SetupKey.HTR, "DynExpand", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * Among the EXA fields, Ext, Functions, GrpOp, DateAxis, TimeAxis, TitleColor and YAxes are
 * ONLY_DEV_MODE, and Colors and Offline are TEMPORARY_ONLY_DEV_MODE. isDevModeOnly returns true
 * for all nine.
 */
EXA_ASP(SetupKey.EXA, "Asp", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"3D\",\"text\":\"3D\"},{\"value\":\"\",\"text\":\"None\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_AXE(SetupKey.EXA, "Axe", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_AXIS_X_MAX(SetupKey.EXA, "AxisXMax", "{\"cmp\":\"Inr\"}",null,  SetupFieldVisibilityType.FINAL_USER),
EXA_AXIS_Y_MAX(SetupKey.EXA, "AxisYMax", "{\"cmp\":\"Inr\"}",null,  SetupFieldVisibilityType.FINAL_USER),
EXA_AXIS_Y_MIN(SetupKey.EXA, "AxisYMin", "{\"cmp\":\"Inr\"}",null,  SetupFieldVisibilityType.FINAL_USER),
EXA_COLORS(SetupKey.EXA, "Colors", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
EXA_DATE_AXIS(SetupKey.EXA, "DateAxis", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXA_EXPORTABLE(SetupKey.EXA, "Exportable", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_EXT(SetupKey.EXA, "Ext", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
EXA_FORCE_HEIGHT(SetupKey.EXA, "ForceHeight", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_FORCE_WIDTH(SetupKey.EXA, "ForceWidth", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_FUNCTIONS(SetupKey.EXA, "Functions", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXA_GEOMAP(SetupKey.EXA, "GeoMap", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"africa\",\"text\":\"Africa\"},{\"value\":\"america\",\"text\":\"America\"},{\"value\":\"asia\",\"text\":\"Asia\"},{\"value\":\"europe\",\"text\":\"Europa\"},{\"value\":\"oceania\",\"text\":\"Oceania\"},{\"value\":\"italy\",\"text\":\"Italia\"},{\"value\":\"world\",\"text\":\"World\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_GROUP_DATA(SetupKey.EXA, "GroupData", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.FINAL_USER),
EXA_GRP_OP(SetupKey.EXA, "GrpOp", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXA_KETCHUP(SetupKey.EXA, "Ketchup", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_LABEL_ANGLE(SetupKey.EXA, "LabelAngle", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_LEG(SetupKey.EXA, "Leg", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * DependsOn(Leg) names EXA_LEG above by its name string. The link is only text inside the
 * configuration, so renaming "Leg" would leave this reference pointing at the old name.
 */
EXA_LEG_POS(SetupKey.EXA, "LegPos", "{\"ext\":\"DependsOn(Leg)\",\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"top\",\"text\":\"Sopra\"},{\"value\":\"bottom\",\"text\":\"Sotto\"},{\"value\":\"left\",\"text\":\"Sinistra\"},{\"value\":\"right\",\"text\":\"Destra\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_OFFLINE(SetupKey.EXA, "Offline", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
EXA_PRINTABLE(SetupKey.EXA, "Printable", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.FINAL_USER),
EXA_RANGES(SetupKey.EXA, "Ranges", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_RELOAD(SetupKey.EXA, "Reload", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * This entry uses the same Pck component and PckSep(|) token as BOX_COLUMNS, but without the
 * DescrMode token.
 */
EXA_SERIES(SetupKey.EXA, "Series", "{\"cmp\":\"Pck\",\"ext\":\"PckSep(|)\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_SHOW_DIFF(SetupKey.EXA, "ShowDiff", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_SHOW_MARKS(SetupKey.EXA, "ShowMarks", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_SORT(SetupKey.EXA, "Sort", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"},{\"value\":\"ASC\",\"text\":\"Ascending\"},{\"value\":\"DES\",\"text\":\"Descending\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The first choice uses the value "dummy"; OUT_DEC, OUT_ALIGN and SEM_TYPE put the same value
 * first in their lists.
 */
EXA_STACK(SetupKey.EXA, "Stack", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"dummy\",\"text\":\"\"},{\"value\":\"STACKED\",\"text\":\"Stacked\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The "Mlv" component appears only under EXA, on this entry, YTicks and Thresholds.
 */
EXA_X_TICKS(SetupKey.EXA, "XTicks", "{\"cmp\":\"Mlv\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_Y_TICKS(SetupKey.EXA, "YTicks", "{\"cmp\":\"Mlv\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_X_TICK_INTERVAL(SetupKey.EXA, "XTickInterval", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_THRESHOLDS(SetupKey.EXA, "Thresholds", "{\"cmp\":\"Mlv\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_TICK_INTERVAL(SetupKey.EXA, "TickInterval", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_TIME_AXIS(SetupKey.EXA, "TimeAxis", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXA_TITLE(SetupKey.EXA, "Title", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_TITLE_COLOR(SetupKey.EXA, "TitleColor", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXA_TITLE_POS(SetupKey.EXA, "TitlePos", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"top\",\"text\":\"Sopra\"},{\"value\":\"bottom\",\"text\":\"Sotto\"},{\"value\":\"left\",\"text\":\"Sinistra\"},{\"value\":\"right\",\"text\":\"Destra\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
EXA_TITLE_SIZE(SetupKey.EXA, "TitleSize", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * Typ offers twelve inline choices. As with the other Pck entries, PckSep(|) sits in ext.
 */
EXA_TYP(SetupKey.EXA, "Typ", "{\"cmp\":\"Pck\",\"ext\":\"PckSep(|)\",\"comboValues\":[{\"value\":\"AREA\",\"text\":\"Area\"},{\"value\":\"HBAR\",\"text\":\"Bar\"},{\"value\":\"CAL\",\"text\":\"Calendar\"},{\"value\":\"CANDLESTICK\",\"text\":\"Candlestick\"},{\"value\":\"VBAR\",\"text\":\"Column\"},{\"value\":\"FUNNEL\",\"text\":\"Funnel\"},{\"value\":\"GEO\",\"text\":\"Geo\"},{\"value\":\"LINE\",\"text\":\"Line\"},{\"value\":\"OHLC\",\"text\":\"OHLC\"},{\"value\":\"PIE\",\"text\":\"Pie\"},{\"value\":\"RADAR\",\"text\":\"Radar\"},{\"value\":\"GAUSS\",\"text\":\"Gaussiano\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * This is the only entry that uses "Chl" and ChlSep(|), and it is ONLY_DEV_MODE, so it appears
 * only in the dev-mode list for EXA.
 */
EXA_Y_AXES(SetupKey.EXA, "YAxes", "{\"cmp\":\"Chl\",\"ext\":\"ChlSep(|)\",\"comboValues\":[{\"value\":\"Y0\",\"text\":\"Y0\"},{\"value\":\"Y1\",\"text\":\"Y1\"}]}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * Many EXU names also appear under EXB, such as ShowGroup, DftGroup, RowsPerPage and PaginatorPos.
 * They are separate constants with their own strings and visibility, so changing one does not
 * change its twin.
 */
EXU_SHOW_GROUP(SetupKey.EXU, "ShowGroup", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_DFT_GROUP(SetupKey.EXU, "DftGroup", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_ROWS_PER_PAGE(SetupKey.EXU, "RowsPerPage", "{\"cmp\":\"Spn\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXU_PAGINATOR_POS(SetupKey.EXU, "PaginatorPos", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Top\",\"text\":\"Sopra\"},{\"value\":\"Bottom\",\"text\":\"Sotto\"},{\"value\":\"Both\",\"text\":\"Entrambi\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
EXU_FORCE_ONE_LINE(SetupKey.EXU, "ForceOneLine", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EXU_ICONE(SetupKey.EXU, "Icone", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
EXU_DISABLE_SWIPE(SetupKey.EXU, "DisableSwipe", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * "Columns" has seven characters and keeps its full name as map key. The same name under BOX, BTN,
 * IML, OUT and EXB never clashes with it, because the key filter runs first.
 */
EXU_COLUMNS(SetupKey.EXU, "Columns", "{\"cmp\":\"Pck\",\"ext\":\"PckSep(|) DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null, SetupFieldVisibilityType.FINAL_USER),
EXU_FORMULAS(SetupKey.EXU, "Formulas", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
EXU_SHOW_HEADER(SetupKey.EXU, "ShowHeader", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_SHOW_CMD_BAR(SetupKey.EXU, "ShowCmdBar", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_SHOW_LOADING(SetupKey.EXU, "ShowLoading", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
EXU_SCROLLABLE(SetupKey.EXU, "Scrollable", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_SCROLL_HEIGHT(SetupKey.EXU, "ScrollHeight", "{\"cmp\":\"Spn\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_SCROLL_WIDTH(SetupKey.EXU, "ScrollWidth", "{\"cmp\":\"Spn\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_VIEW_AS_GRID(SetupKey.EXU, "ViewAsGrid", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_SEL_FIRST(SetupKey.EXU, "SelFirst", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_SELECT_ROW(SetupKey.EXU, "SelectRow", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_TO_EXCEL(SetupKey.EXU, "ToExcel", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_TO_PDF(SetupKey.EXU, "ToPdf", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_CONFIRM_LABEL(SetupKey.EXU, "ConfirmLabel", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * The constant is EXU_SHOW_SUBMIT, but its name is "SubmitButton". Lookups and map keys use the
 * name, so a caller must ask for "SubmitButton", which is stored in the map as "SubmitButt".
 */
EXU_SHOW_SUBMIT(SetupKey.EXU, "SubmitButton", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
EXU_ONE_ROW_UPD(SetupKey.EXU, "OneRowUpd", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_INSERT_POS(SetupKey.EXU, "InsertPosition", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Bottom\",\"text\":\"Sotto\"},{\"value\":\"Top\",\"text\":\"Sopra\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
EXU_BTN_POS(SetupKey.EXU, "ButtonsPosition", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Top\",\"text\":\"Sopra\"},{\"value\":\"Bottom\",\"text\":\"Sotto\"},{\"value\":\"Both\",\"text\":\"Entrambe\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
EXU_LABEL_MODE(SetupKey.EXU, "LabelMode", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"CodeOnly\",\"text\":\"Solo codice\"},{\"value\":\"DescOnly\",\"text\":\"Solo descrizione\"},{\"value\":\"CodeAndDesc\",\"text\":\"Codice e descrizione\"},{\"value\":\"DescAndCode\",\"text\":\"Descrizione e codice\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
EXU_LAYOUT(SetupKey.EXU, "Layout", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_NUM_COLS(SetupKey.EXU, "NumCols", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_UPD_EXT(SetupKey.EXU, "UpdExt", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_UPD_PAR(SetupKey.EXU, "UpdPar", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_UPD_SVC(SetupKey.EXU, "UpdSvc", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_PAGINATOR_TEMPLATE(SetupKey.EXU, "PaginatorTemplate", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXU_COLS_WIDTH(SetupKey.EXU, "ColsWidth", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
/**
 * Under EXU the name is "ArrowNav", while under INP it is "ArrowNavigation".
 * getFieldBySetupKeyAndName matches exactly, so each key needs its own spelling.
 */
EXU_ARROW_NAVIGATION(SetupKey.EXU, "ArrowNav", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EXU_ENABLE_KEYBOARD(SetupKey.EXU, "EnableKeyb", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * "ClearOnSubmit" has thirteen characters, so getFieldsBySetupKey stores it under "ClearOnSub".
 */
FLD_CLEAR_ON_SUB(SetupKey.FLD, "ClearOnSubmit", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
FLD_DEFAULT_VALUE(SetupKey.FLD, "DefaultValue", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
FLD_EXT(SetupKey.FLD, "Ext", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
FLD_FILE_PATH(SetupKey.FLD, "FilePath", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
FLD_BASE64(SetupKey.FLD, "Base64", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
FLD_EXE_PARMS(SetupKey.FLD, "ExeParms", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
FLD_KEEP_IMGNAME(SetupKey.FLD, "KeepImgName", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
FLD_LABEL(SetupKey.FLD, "Label", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
FLD_OPEN_ITEM(SetupKey.FLD, "OpenItem", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
FLD_SELECT_ROW(SetupKey.FLD, "SelectRow", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
FLD_SELFIRST(SetupKey.FLD, "SelFirst", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.FINAL_USER),
FLD_SHOW_SUBMIT(SetupKey.FLD, "ShowSubmit", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.FINAL_USER),
FLD_SUBMIT_LABEL(SetupKey.FLD, "SubmitLabel", "{\"cmp\":\"Itx\"}",null,  SetupFieldVisibilityType.FINAL_USER),
FLD_SUBMIT_POSITION(SetupKey.FLD, "SubmitPosition", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"},{\"value\":\"Top\",\"text\":\"Top\"},{\"value\":\"Right\",\"text\":\"Right\"},{\"value\":\"Bottom\",\"text\":\"Bottom\"},{\"value\":\"Left\",\"text\":\"Left\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
FLD_TYPE(SetupKey.FLD, "Type", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
FLD_AUTOFOCUS(SetupKey.FLD, "AutoFocus", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
FLD_LABEL_POSITION(SetupKey.FLD, "LabelPosition", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"},{\"value\":\"Right\",\"text\":\"Right\"},{\"value\":\"Left\",\"text\":\"Left\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
FLD_ENABLE_KEYBOARD(SetupKey.FLD, "EnableKeyb", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
FLD_KETCHUP(SetupKey.FLD, "Ketchup", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
/**
 * All GNT fields take their choices from data and are FINAL_USER. The TML fields further down with
 * the same names, such as DatCol, HourIni and TitCol, are ONLY_DEV_MODE, so the dev-mode split
 * differs between the two keys.
 */
GNT_DAT_COL(SetupKey.GNT, "DatCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null, SetupFieldVisibilityType.FINAL_USER),
GNT_DAT_END(SetupKey.GNT, "DatEnd", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null, SetupFieldVisibilityType.FINAL_USER),
GNT_EVT_DPD(SetupKey.GNT, "EvtDpd", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null, SetupFieldVisibilityType.FINAL_USER),
GNT_EVT_GRP(SetupKey.GNT, "EvtGrp", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null, SetupFieldVisibilityType.FINAL_USER),
GNT_EVT_KEY(SetupKey.GNT, "EvtKey", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null, SetupFieldVisibilityType.FINAL_USER),
GNT_HOUR_INI(SetupKey.GNT, "HourIni", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
GNT_HOUR_END(SetupKey.GNT, "HourEnd", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
GNT_PROGRESS_COL(SetupKey.GNT, "ProgressCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
GNT_TIT_COL(SetupKey.GNT, "TitCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The default "terrain" matches the last of the three inline choices.
 */
GEO_MAPTYPE(SetupKey.GEO, "MapType", "{\"cmp\":\"Cmb\", \"comboValues\":[{\"value\":\"hybrid\",\"text\":\"Hybrid\"},{\"value\":\"satellite\",\"text\":\"Satellite\"},{\"value\":\"terrain\",\"text\":\"Terrain\"}]}","terrain",  SetupFieldVisibilityType.FINAL_USER),
GEO_ADDCOL(SetupKey.GEO, "AddCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }",null,  SetupFieldVisibilityType.FINAL_USER),
GEO_DISABLE_UI(SetupKey.GEO, "DisableUI", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }",null,  SetupFieldVisibilityType.FINAL_USER),
GEO_DRAGGABLE(SetupKey.GEO, "Draggable", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }",null,  SetupFieldVisibilityType.FINAL_USER),
GEO_FITBOUNDS(SetupKey.GEO, "FitBounds", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }",null,  SetupFieldVisibilityType.FINAL_USER),
GEO_HEIGHT(SetupKey.GEO, "Height", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GEO_ICOCOL(SetupKey.GEO, "IcoCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }",null,  SetupFieldVisibilityType.FINAL_USER),
GEO_LATCOL(SetupKey.GEO, "LatCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }",null,  SetupFieldVisibilityType.FINAL_USER),
GEO_LATITUDE(SetupKey.GEO, "Latitude", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GEO_LATSWCOL(SetupKey.GEO, "LatSwCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }",null,  SetupFieldVisibilityType.FINAL_USER),
GEO_LONGITUDE(SetupKey.GEO, "Longitude", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GEO_LNGCOL(SetupKey.GEO, "LngCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }",null,  SetupFieldVisibilityType.FINAL_USER),
GEO_LNGSWCOL(SetupKey.GEO, "LngSwCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }",null,  SetupFieldVisibilityType.FINAL_USER),
GEO_STYCOL(SetupKey.GEO, "StyCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }",null,  SetupFieldVisibilityType.FINAL_USER),
GEO_TITCOL(SetupKey.GEO, "TitCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }",null,  SetupFieldVisibilityType.FINAL_USER),
GEO_TYPE(SetupKey.GEO, "Type", "{\"cmp\":\"Cmb\", \"comboValues\":[{\"value\":\"\",\"text\":\"\"},{\"value\":\"markers\",\"text\":\"markers\"},{\"value\":\"polyline\",\"text\":\"polyline\"},{\"value\":\"polygon\",\"text\":\"polygon\"},{\"value\":\"circles\",\"text\":\"circles\"},{\"value\":\"rectangles\",\"text\":\"rectangles\"}]}",null,  SetupFieldVisibilityType.FINAL_USER),
GEO_VALFCO(SetupKey.GEO, "ValFco", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GEO_VALCOL(SetupKey.GEO, "ValCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }",null,  SetupFieldVisibilityType.FINAL_USER),
GEO_VALFOP(SetupKey.GEO, "ValFop", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GEO_VALSCO(SetupKey.GEO, "ValSco", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GEO_VALSOP(SetupKey.GEO, "ValSop", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GEO_WIDTH(SetupKey.GEO, "Width", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GEO_ZOOM(SetupKey.GEO, "Zoom", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GEO_GRPCOL(SetupKey.GEO, "GrpCol", "{ \"cmp\": \"Cmb\", \"comboValuesFromData\": true }",null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * Within HTM, ButtonIcon is TEMPORARY_ONLY_DEV_MODE, so it falls in the dev-mode list while its
 * neighbours are FINAL_USER.
 */
HTM_BUTTON_DESCR(SetupKey.HTM, "ButtonDescr", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
HTM_BUTTON_ICON(SetupKey.HTM, "ButtonIcon", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
HTM_FORCE_HEIGHT(SetupKey.HTM, "ForceHeight", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
HTM_ONLY_BUTTON(SetupKey.HTM, "OnlyButton", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
HTM_SHOWLINK(SetupKey.HTM, "ShowLink", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
HTM_PROXY(SetupKey.HTM, "Proxy", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": false}", null,  SetupFieldVisibilityType.FINAL_USER),
IMG_STRETCH(SetupKey.IMG, "Stretch", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
IMG_ZOOMABLE(SetupKey.IMG, "Zoomable", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
IMG_EDITABLE(SetupKey.IMG, "Editable", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
IMG_DRAG(SetupKey.IMG, "Drag", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
IMG_IMAGECACHE(SetupKey.IMG, "ImageCache", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The default "4" is a String, not an Integer. getDefaultValue returns it as Object, so a caller
 * needing a number must parse it.
 */
IML_COLUMNS(SetupKey.IML, "Columns", "{ \"cmp\": \"Spn\" }", "4",  SetupFieldVisibilityType.FINAL_USER),
IML_IMAGE_TEXT(SetupKey.IML, "ImageText", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(3)\", \"comboValues\": [ { \"value\": \"Code\", \"text\": \"Codice\" }, { \"value\": \"Text\", \"text\": \"Testo\" }, { \"value\": \"Both\", \"text\": \"Entrambi\" } ] }",null,  SetupFieldVisibilityType.FINAL_USER ),
IML_MULTI_SELECT(SetupKey.IML, "MultiSelect", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
IML_PAGE_SIZE(SetupKey.IML, "PageSize", "{ \"cmp\": \"Spn\" }",  null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * Like "4" above, "3" is a string default.
 */
IML_ROWS(SetupKey.IML, "Rows", "{ \"cmp\": \"Spn\" }", "3",  SetupFieldVisibilityType.FINAL_USER),
IML_ICONS(SetupKey.IML, "Icons","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.FINAL_USER),
IML_DRAG(SetupKey.IML, "Drag", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
IML_SHOWFULLDESCRIPTION(SetupKey.IML, "ShowFullDescription", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,  SetupFieldVisibilityType.FINAL_USER ),
/**
 * This is the only Ketchup entry with a non-null default, "Yes"; every other Ketchup field passes
 * null.
 */
IML_KETCHUP(SetupKey.IML, "Ketchup","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", "Yes", SetupFieldVisibilityType.FINAL_USER),
/**
 * In INP, the UpdExt, UpdPar, UpdSvc and MDV entries are ONLY_DEV_MODE and LayoutInline is
 * TEMPORARY_ONLY_DEV_MODE. getAllBySetupKeyAndDevModeOnly(SetupKey.INP, true) returns them
 * together with OnlySetupFields.
 */
INP_AUTO_DECODE(SetupKey.INP, "AutoDecode", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_AUTO_FOCUS(SetupKey.INP, "AutoFocus","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_CHECK_BOX_AS_SWITCH(SetupKey.INP, "CheckboxAsSwitch", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
INP_CONFIRM_LABEL(SetupKey.INP, "ConfirmLabel", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_FIELD_RESET(SetupKey.INP, "FieldReset","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * "FldPerCol" has nine characters, so it needs no truncation, and its default "4" is stored as a
 * String.
 */
INP_FIELD_PER_COL(SetupKey.INP, "FldPerCol", "{ \"cmp\": \"Spn\" }","4",  SetupFieldVisibilityType.FINAL_USER),
INP_LAYOUT(SetupKey.INP, "Layout", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_POSITION(SetupKey.INP, "Position", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_READ_ONLY(SetupKey.INP, "ReadOnly","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_STRETCHED(SetupKey.INP, "Stretched", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_SUBMIT_BUTTON(SetupKey.INP, "SubmitButton", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_UPD_EXT(SetupKey.INP, "UpdExt", "{\"cmp\": \"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
INP_UPD_PAR(SetupKey.INP, "UpdPar", "{\"cmp\": \"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
INP_UPD_SVC(SetupKey.INP, "UpdSvc", "{\"cmp\": \"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
INP_SEZ_TYPE(SetupKey.INP, "SezType","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"comboValues\":[{\"value\":\"Tab\",\"text\":\"Tabs\"},{\"value\":\"Acc\",\"text\":\"Accordion\"}]}", "view",  SetupFieldVisibilityType.FINAL_USER),
INP_LABEL_MODE(SetupKey.INP, "LabelMode","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"},{\"value\":\"CodeOnly\",\"text\":\"Code\"},{\"value\":\"CodeAndDesc\",\"text\":\"Code and description\"},{\"value\":\"DescOnly\",\"text\":\"Description\"},{\"value\":\"DescAndCode\",\"text\":\"Description and code\"}]}","view",  SetupFieldVisibilityType.FINAL_USER ),
INP_LAYOUT_INLINE(SetupKey.INP, "LayoutInline", "{\"cmp\":\"Itx\",\"devModeOnly\":true}",null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
INP_SHOW_LOADING(SetupKey.INP, "ShowLoading","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_SHOW_MDV(SetupKey.INP, "ShowMdv", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_MDV_STR(SetupKey.INP, "MDVStr", "{\"cmp\": \"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
INP_MDV_CON(SetupKey.INP, "MDVCon", "{\"cmp\": \"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
INP_MDV_ID(SetupKey.INP, "MDVId", "{\"cmp\": \"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
INP_MDV_DESC(SetupKey.INP, "MDVDesc", "{\"cmp\": \"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
INP_ONLY_SETUP_FIELDS(SetupKey.INP, "OnlySetupFields", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
INP_CONF_VIBRO(SetupKey.INP, "ConfirmVibration", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",  null,  SetupFieldVisibilityType.FINAL_USER),
INP_ERROR_VIBRO(SetupKey.INP, "ErrorVibration", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",  null,  SetupFieldVisibilityType.FINAL_USER),
INP_CONF_SOUND(SetupKey.INP, "ConfirmSound", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",  null,  SetupFieldVisibilityType.FINAL_USER),
INP_ERROR_ALARM(SetupKey.INP, "ErrorAlarm", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",  null,  SetupFieldVisibilityType.FINAL_USER),
INP_ENABLE_KEYBOARD(SetupKey.INP, "EnableKeyb", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",  null,  SetupFieldVisibilityType.FINAL_USER),
INP_CONTENT_POSITIONING_ABSOLUTE(SetupKey.INP, "PosAbsolute","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
/**
 * "AbsoluteHei" has eleven characters, so its map key becomes "AbsoluteHe".
 */
INP_ABSOLUTE_POS_HEIGHT(SetupKey.INP, "AbsoluteHei", "{\"cmp\": \"Inr\"}", null, SetupFieldVisibilityType.FINAL_USER),
INP_SHOW_TOOLTIP(SetupKey.INP, "ShowTooltip", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",  null,  SetupFieldVisibilityType.FINAL_USER),
INP_LAYOUT_REQ(SetupKey.INP, "LayoutReq","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_ARROW_NAVIGATION(SetupKey.INP, "ArrowNavigation", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":false}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_NUMPAD_MODE(SetupKey.INP, "NumpadMode", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_AUTOSKIP(SetupKey.INP, "Autoskip",  "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":false}", null,  SetupFieldVisibilityType.FINAL_USER),
INP_UPD_COLS(SetupKey.INP, "EdtCols", "{\"cmp\": \"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
/**
 * All JSO fields are FINAL_USER.
 */
JSO_HISTORY(SetupKey.JSO, "History", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The default "view" is also the first of the five inline choices.
 */
JSO_MODE(SetupKey.JSO, "Mode", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"comboValues\":[{\"value\":\"view\",\"text\":\"view\"},{\"value\":\"tree\",\"text\":\"tree\"},{\"value\":\"form\",\"text\":\"form\"},{\"value\":\"code\",\"text\":\"code\"},{\"value\":\"text\",\"text\":\"text\"}]}", "view", SetupFieldVisibilityType.FINAL_USER),
JSO_MODES(SetupKey.JSO, "Modes", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
JSO_NAV_BAR(SetupKey.JSO, "NavBar", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
JSO_SEARCH(SetupKey.JSO, "Search", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
JSO_STA_BAR(SetupKey.JSO, "StaBar", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The KNO fields start here; the Color and Backcolor entries below use the "Clp" component.
 */
KNO_CURSOR(SetupKey.KNO, "Cursor", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
KNO_HEIGHT(SetupKey.KNO, "Height", "{\"cmp\": \"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
KNO_HIDE_LABEL(SetupKey.KNO, "HideLabel", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
KNO_TEMPLATE(SetupKey.KNO, "Template", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
KNO_WIDTH(SetupKey.KNO, "Width", "{\"cmp\": \"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
KNO_THICKNESS(SetupKey.KNO, "Thickness", "{\"cmp\": \"Inr\"}", null, SetupFieldVisibilityType.FINAL_USER),
/**
 * The "Clp" component is used only by KNO Color, KNO Backcolor and LIN Color.
 */
KNO_COLOR(SetupKey.KNO, "Color", "{\"cmp\":\"Clp\"}", null,  SetupFieldVisibilityType.FINAL_USER),
KNO_BACK_COLOR(SetupKey.KNO, "Backcolor", "{\"cmp\":\"Clp\"}", null, SetupFieldVisibilityType.FINAL_USER),
/**
 * In LAB, only Border and BorderDiam are FINAL_USER; every other field of this key is
 * ONLY_DEV_MODE.
 */
LAB_LAYOUT(SetupKey.LAB, "Layout", "{\"cmp\":\"Itx\" }", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
LAB_LAYOUT_INLINE(SetupKey.LAB, "LayoutInline", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
LAB_STYLE(SetupKey.LAB, "Style", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
LAB_BORDER(SetupKey.LAB, "Border", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",  null,  SetupFieldVisibilityType.FINAL_USER),
LAB_BORDER_DIAM(SetupKey.LAB, "BorderDiam","{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
LAB_ALIGN(SetupKey.LAB, "Align", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"},{\"value\":\"LEFT\",\"text\":\"Left\"},{\"value\":\"CENTER\",\"text\":\"Center\"},{\"value\":\"RIGHT\",\"text\":\"Right\"}]}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
LAB_BACK_COLOR(SetupKey.LAB, "BackColor", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
LAB_FONT_BOLD(SetupKey.LAB, "FontBold", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
LAB_FONT_COLOR(SetupKey.LAB, "FontColor", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
LAB_FONT_ITALIC(SetupKey.LAB, "FontItalic", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
LAB_FONT_NAME(SetupKey.LAB, "FontName", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
LAB_FONT_SIZE(SetupKey.LAB, "FontSize", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
LAB_FONT_U_LINE(SetupKey.LAB, "FontULine", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
LIN_COLOR(SetupKey.LIN, "Color", "{\"cmp\":\"Clp\"}", null, SetupFieldVisibilityType.FINAL_USER),
LIN_PERCENTAGE(SetupKey.LIN, "Percentage", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
LIN_THICKNESS(SetupKey.LIN, "Thickness", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * Three of the four MIN entries carry a String default, and all four are ONLY_DEV_MODE.
 * getAllBySetupKeyAndDevModeOnly(SetupKey.MIN, false) therefore returns only the two ALL entries.
 */
MIN_FAKE_ROOT_TXT(SetupKey.MIN, "FakeRootTxt", "{\"cmp\":\"Itx\"}", "ROOT", SetupFieldVisibilityType.ONLY_DEV_MODE),
MIN_HEIGHT (SetupKey.MIN, "Height", "{\"cmp\":\"Inr\"}", "600px", SetupFieldVisibilityType.ONLY_DEV_MODE),
MIN_WIDTH(SetupKey.MIN, "Width", "{\"cmp\":\"Inr\"}", "99%", SetupFieldVisibilityType.ONLY_DEV_MODE),
MIN_DYNEXPAND(SetupKey.MIN, "DynExpand", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
MSS_TITLE_SIZE(SetupKey.MSS, "TitleSize", "{\"cmp\":\"Inr\"}", "ROOT", SetupFieldVisibilityType.FINAL_USER),
MSS_MSG_SIZE (SetupKey.MSS, "MsgSize", "{\"cmp\":\"Inr\"}", "ROOT", SetupFieldVisibilityType.FINAL_USER),
/**
 * The OGN fields start here, mixing FINAL_USER and ONLY_DEV_MODE entries.
 */
OGN_COLLAPSIBLE(SetupKey.OGN, "Collapsible", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
OGN_STACKED(SetupKey.OGN, "Stacked", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
OGN_KETCHUP(SetupKey.OGN, "Ketchup", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
OGN_LAYOUT(SetupKey.OGN, "Layout", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * This entry repeats BOX_LAYOUT_NUMBER's string as its own literal.
 */
OGN_LAYOUT_NUMBER(SetupKey.OGN, "LayoutNbr", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"1\",\"text\":\"In tabella\"},{\"value\":\"2\",\"text\":\"In tabella con valore ai lati\"},{\"value\":\"3\",\"text\":\"In riga\"},{\"value\":\"4\",\"text\":\"Con immagini e didascalia\"}]}",  null,  SetupFieldVisibilityType.FINAL_USER),
OGN_ITEM_HEIGHT(SetupKey.OGN, "ItemHeight", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
OGN_ITEM_WIDTH(SetupKey.OGN, "ItemWidth", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
OGN_AUTOFIT(SetupKey.OGN, "Autofit", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
OGN_SHOW_TOOLTIP(SetupKey.OGN, "ShowTooltip", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
OGN_STAFF_COLUMN(SetupKey.OGN, "StaffColumn", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * "Cols" here uses "Itx" and is FINAL_USER, while "Columns" below uses "Inr" and is
 * TEMPORARY_ONLY_DEV_MODE. They are different names, so each has its own map entry.
 */
OUT_COLS(SetupKey.OUT, "Cols", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
OUT_COLUMNS(SetupKey.OUT, "Columns", "{\"cmp\": \"Inr\"}", null,  SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
OUT_DEC(SetupKey.OUT, "Dec", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"dummy\",\"text\":\"\"},{\"value\":\"Yes\",\"text\":\"Yes\"},{\"value\":\"Both\",\"text\":\"Both\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
OUT_ALIGN(SetupKey.OUT, "Align", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"dummy\",\"text\":\"\"},{\"value\":\"Left\",\"text\":\"Left\"},{\"value\":\"Right\",\"text\":\"Right\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
OUT_LAYOUT(SetupKey.OUT, "Layout", "{\"cmp\": \"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
OUT_LAYOUT_INLINE(SetupKey.OUT, "LayoutInline", "{\"cmp\": \"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
OUT_UPD_EXT(SetupKey.OUT, "UpdExt", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
OUT_UPD_PAR(SetupKey.OUT, "UpdPar", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
OUT_UPD_SVC(SetupKey.OUT, "UpdSvc", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
OUT_HIDE_LABELS(SetupKey.OUT, "HideLabels", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The PAT fields start here.
 */
PAT_SHOW_ICON(SetupKey.PAT, "ShowIcon", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
PAT_STATUS_COL(SetupKey.PAT, "StatusCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The PGB fields start here, and all three are FINAL_USER.
 */
PGB_ROW_PER_PAGE(SetupKey.PGB, "RowsPerPage", "{\"cmp\":\"Spn\"}", null, SetupFieldVisibilityType.FINAL_USER),
PGB_VIEW_AS_GRID(SetupKey.PGB, "ViewAsGrid", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
PGB_CELL_STYLE(SetupKey.PGB, "CellStyle", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The SHE fields start here. The two download file name entries below are the only SHE fields with
 * defaults.
 */
SHE_TPL(SetupKey.SHE, "Tpl", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
SHE_UPD_SVC(SetupKey.SHE, "UpdSvc", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
SHE_UPD_PAR(SetupKey.SHE, "UpdPar", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
SHE_UPD_EXT(SetupKey.SHE, "UpdExt", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
SHE_DOWN(SetupKey.SHE, "Down", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
SHE_DOWN_TPL(SetupKey.SHE, "DownTpl", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * "DownFileName" has twelve characters and maps to "DownFileNa", while "DownTplFileName" maps to
 * "DownTplFil", so the two keys stay distinct.
 */
SHE_DOWN_FILE_NAME(SetupKey.SHE, "DownFileName", "{\"cmp\":\"Itx\"}", "WebSheet.xlsx", SetupFieldVisibilityType.FINAL_USER),
SHE_DOWN_TPL_FILE_NAME(SetupKey.SHE, "DownTplFileName", "{\"cmp\":\"Itx\"}", "WebSheetTpl.xlsx", SetupFieldVisibilityType.ONLY_DEV_MODE),
SHE_READ_ONLY(SetupKey.SHE, "ReadOnly", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
SHE_CONFIRM_LABEL(SetupKey.SHE, "ConfirmLabel", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * Every SPL field is FINAL_USER, and all use "Itx" except ShowImage.
 */
SPL_DEFAULT_TEXT(SetupKey.SPL, "DefaultText", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
SPL_EXTRA_LABEL(SetupKey.SPL, "ExtraLabel", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
SPL_WATERMARK(SetupKey.SPL, "Watermark", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
SPL_SHOW_IMAGE(SetupKey.SPL, "ShowImage", "{\"cmp\": \"Rad\",\"ext\": \"RadCol(2)\",\"V2SINO\": true}", null,  SetupFieldVisibilityType.FINAL_USER),
SPL_CUSTOM_IMAGE(SetupKey.SPL, "CustomImage", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
SPL_STR_COL(SetupKey.SPL, "SplStrCol", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
SPL_SERVICE(SetupKey.SPL, "SplService", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
SPL_MET(SetupKey.SPL, "SplMet", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
SPL_OBJ(SetupKey.SPL, "SplObj", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
SPL_OGG(SetupKey.SPL, "SplOgg", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
SPL_INPUT(SetupKey.SPL, "SplInput", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
SPL_PAR(SetupKey.SPL, "SplPar", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
SPL_EXE_COL(SetupKey.SPL, "SplExeCol", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
SPL_LAY_COL(SetupKey.SPL, "SplLayCol", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
SPL_FORCE_COL(SetupKey.SPL, "SplForceCol", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
/**
 * The TCL fields start here. The default "100%" is a String, like every other default in this
 * enum.
 */
TCL_WIDTH(SetupKey.TCL, "Width","{\"cmp\":\"Inr\"}", "100%", SetupFieldVisibilityType.ONLY_DEV_MODE),
TCL_MAX_SIZE(SetupKey.TCL, "MaxSize","{\"cmp\":\"Inr\"}", null, SetupFieldVisibilityType.FINAL_USER),
TCL_LABEL_COLUMN(SetupKey.TCL, "LabelCol", "{\"cmp\":\"Itx\"}",null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TCL_WEIGHT_COLUMN(SetupKey.TCL, "WeightCol", "{\"cmp\":\"Itx\"}",null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TCL_LOWER_THRESHOLD(SetupKey.TCL, "LowerThreshold",  "{\"cmp\":\"Inr\"}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * "LowerAndEqualsThreshold" maps to "LowerAndEq" and "LowerThreshold" maps to "LowerThres", so the
 * two map keys differ.
 */
TCL_LOWER_AND_EQUALS_THRESHOLD(SetupKey.TCL, "LowerAndEqualsThreshold",  "{\"cmp\":\"Inr\"}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
TCL_MIN_IN_ZERO(SetupKey.TCL, "MinInZero","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", "no", SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * The default "RelLin" matches the first of the three inline choices.
 */
TCL_ALGORITHM(SetupKey.TCL, "Algorithm", "{\"cmp\":\"Cmb\", \"comboValues\":[{\"value\":\"RelLin\",\"text\":\"RelativeLinear\"},{\"value\":\"RelLog\",\"text\":\"RelativeLogarithmic\"},{\"value\":\"Custom\",\"text\":\"Custom\"}]}","RelLin",  SetupFieldVisibilityType.ONLY_DEV_MODE),
TCL_MIN_NUMBER(SetupKey.TCL, "MinNumber","{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TCL_MAX_NUMBER(SetupKey.TCL, "MaxNumber","{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * This entry and the next three are TEMPORARY_ONLY_DEV_MODE, so isDevModeOnly returns true for
 * them.
 */
TML_SHOW_GROUPS(SetupKey.TML, "ShowGroups", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
TML_GROUP_COL(SetupKey.TML, "GroupCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
TML_GROUPS_POS(SetupKey.TML, "GroupsPos", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Left\",\"text\":\"Left\"},{\"value\":\"Right\",\"text\":\"Right\"}]}", null,  SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
TML_AUTO_SORT(SetupKey.TML, "AutoSort", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
TML_DISABLE_ZOOM(SetupKey.TML, "DisableZoom", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * StartZoom, ZoomMin and ZoomMax each write out the same list of nine choices as separate
 * literals; keeping them identical means editing all three.
 */
TML_START_ZOOM(SetupKey.TML, "StartZoom", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"} ,{\"value\":\"millisec\",\"text\":\"millisec\"},{\"value\":\"sec\",\"text\":\"sec\"},{\"value\":\"min\",\"text\":\"min\"}, {\"value\":\"hour\",\"text\":\"hour\"}, {\"value\":\"day\",\"text\":\"day\"}, {\"value\":\"week\",\"text\":\"week\"}, {\"value\":\"month\",\"text\":\"month\"}, {\"value\":\"year\",\"text\":\"year\"}]}",null,  SetupFieldVisibilityType.FINAL_USER),
TML_ZOOM_MIN(SetupKey.TML, "ZoomMin", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"} ,{\"value\":\"millisec\",\"text\":\"millisec\"},{\"value\":\"sec\",\"text\":\"sec\"},{\"value\":\"min\",\"text\":\"min\"}, {\"value\":\"hour\",\"text\":\"hour\"}, {\"value\":\"day\",\"text\":\"day\"}, {\"value\":\"week\",\"text\":\"week\"}, {\"value\":\"month\",\"text\":\"month\"}, {\"value\":\"year\",\"text\":\"year\"}]}",null,  SetupFieldVisibilityType.FINAL_USER),
TML_ZOOM_MAX (SetupKey.TML, "ZoomMax", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"\",\"text\":\"\"} ,{\"value\":\"millisec\",\"text\":\"millisec\"},{\"value\":\"sec\",\"text\":\"sec\"},{\"value\":\"min\",\"text\":\"min\"}, {\"value\":\"hour\",\"text\":\"hour\"}, {\"value\":\"day\",\"text\":\"day\"}, {\"value\":\"week\",\"text\":\"week\"}, {\"value\":\"month\",\"text\":\"month\"}, {\"value\":\"year\",\"text\":\"year\"}]}",null,  SetupFieldVisibilityType.FINAL_USER),
TML_DISABLE_DRAG(SetupKey.TML, "DisableDrag", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
TML_AXIS_ON_TOP(SetupKey.TML, "AxisOnTop", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
TML_HIDE_EVENT_LINE(SetupKey.TML, "HideEventLine", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
TML_HIDE_TIME_LABELS(SetupKey.TML, "HideTimeLabels", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
TML_INLINE_EVENTS(SetupKey.TML, "InlineEvents", " {\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
TML_SHOW_NAVIGATION(SetupKey.TML, "ShowNavigation", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * Limit1 and Limit2 use the "Cal" component, as CAL_INITIAL_DATE does.
 */
TML_LIMIT1(SetupKey.TML, "Limit1","{\"cmp\":\"Cal\"}", null,  SetupFieldVisibilityType.FINAL_USER),
TML_LIMIT2(SetupKey.TML, "Limit2","{\"cmp\":\"Cal\"}", null,  SetupFieldVisibilityType.FINAL_USER),
TML_ADJUST_EVENTS(SetupKey.TML, "AdjustEvents", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
TML_EVENT_MARGIN(SetupKey.TML, "EventMargin",  "{\"cmp\":\"Inr\"}",null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TML_FORCE_HEIGHT(SetupKey.TML, "ForceHeight", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
   
/**
 * These TML data-column fields share their names with GNT fields but are ONLY_DEV_MODE.
 */
TML_DAT_COL(SetupKey.TML, "DatCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
TML_DAT_END(SetupKey.TML, "DatEnd", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
TML_HOUR_INI(SetupKey.TML, "HourIni", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TML_HOUR_END(SetupKey.TML, "HourEnd", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TML_PROGRESS_COL(SetupKey.TML, "ProgressCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TML_TIT_COL(SetupKey.TML, "TitCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TML_STY_COL(SetupKey.TML, "StyCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TML_EDITABLE(SetupKey.TML, "Editable","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TML_AUTOCLEAR(SetupKey.TML, "Autoclear","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * PAY names start with a lowercase letter. getFieldBySetupKeyAndName uses case-sensitive equals,
 * so asking for "ButtonImage" returns an empty Optional.
 */
PAY_BUTTON_IMAGE(SetupKey.PAY, "buttonImage", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
PAY_FILE(SetupKey.PAY, "file", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
PAY_HOST(SetupKey.PAY, "host", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
/**
 * The multi-line string is joined with + from literals only, so it is a compile-time constant. Its
 * newlines and indentation are part of the value returned by getGraphCompConf.
 */
PAY_PROTOCOL(SetupKey.PAY, "protocol", "   {\"cmp\":\"Cmb\", \"comboValues\": [\n" +
           "     {\n" +
           "         \"value\": \"https\",\n" +
           "         \"text\": \"https\"\n" +
           "     },\n" +
           "     {\n" +
           "         \"value\": \"http\",\n" +
           "         \"text\": \"http\"\n" +
           "     }\n" +
           " ]}", null, SetupFieldVisibilityType.FINAL_USER),
/**
 * "yes" here and "no" on the next entry are String defaults, returned unchanged by
 * getDefaultValue.
 */
PAY_SHOW_IMAGE(SetupKey.PAY, "showImage", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", "yes",  SetupFieldVisibilityType.FINAL_USER),
PAY_SHOW_BUTTON(SetupKey.PAY, "showButton", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", "no",  SetupFieldVisibilityType.FINAL_USER),
/**
 * "buttonCaption" has thirteen characters, so getFieldsBySetupKey stores it under "buttonCapt".
 */
PAY_BUTTON_CAPTION(SetupKey.PAY, "buttonCaption", "{\"cmp\": \"Itx\"}", "Buy now with PayPal",  SetupFieldVisibilityType.FINAL_USER),
/**
 * The extra "columnObjFilter" key appears only in this entry and the next; the enum passes it
 * along inside the string without reading it.
 */
TMP_VALUE_COL(SetupKey.TMP, "ValueCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true,\"columnObjFilter\":\"NR\"}",null,  SetupFieldVisibilityType.FINAL_USER),
TMP_COLOR_COL(SetupKey.TMP, "ColorCol", "{\"cmp\":\"Cmb\",\"comboValuesFromData\":true,\"columnObjFilter\":\"NR\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TMP_HEIGHT(SetupKey.TMP, "Height", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
TMP_WIDTH(SetupKey.TMP, "Width", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * This entry's string repeats TRE_NODE_TEXT's three choices as a separate literal.
 */
TMP_NODE_TEXT(SetupKey.TMP, "NodeText", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(3)\",\"comboValues\":[{\"value\":\"default\",\"text\":\"Both\"},{\"value\":\"Text\",\"text\":\"Text\"},{\"value\":\"Code\",\"text\":\"Code\"}]}",null, SetupFieldVisibilityType.FINAL_USER), 
/**
 * The GAU fields start here; Height is the only one that is not FINAL_USER.
 */
GAU_INV(SetupKey.GAU, "Inv", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}",null, SetupFieldVisibilityType.FINAL_USER), 
GAU_HEIGHT(SetupKey.GAU, "Height", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
GAU_WIDTH(SetupKey.GAU, "Width", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GAU_MAX(SetupKey.GAU, "Max", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GAU_MIN(SetupKey.GAU, "Min", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GAU_SOGLIA1(SetupKey.GAU, "Soglia1", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GAU_SOGLIA2(SetupKey.GAU, "Soglia2", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GAU_VALUE_SIZE(SetupKey.GAU, "ValueSize", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GAU_SHOW_MAX_MIN(SetupKey.GAU, "showMaxMin", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
GAU_SHOW_THRESHOLD(SetupKey.GAU, "showThreshold", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
GAU_ARC_THICKNESS(SetupKey.GAU, "ArcThickness", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The constant is GAU_MEASURAMENT_UNIT, but lookups use its name, "ValueText".
 */
GAU_MEASURAMENT_UNIT(SetupKey.GAU, "ValueText", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GAU_ONLY_VALUE(SetupKey.GAU, "OnlyValue", "{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
GAU_COLOR(SetupKey.GAU, "Color",  "{\"cmp\":\"Inr\"}",null,  SetupFieldVisibilityType.FINAL_USER),
GAU_SHOW_VALUE(SetupKey.GAU, "ShowValue",  "{\"cmp\":\"Inr\"}",null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The SEM fields start here; only Width is ONLY_DEV_MODE.
 */
SEM_WIDTH(SetupKey.SEM, "Width", "{\"cmp\":\"Spn\"}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
SEM_INV(SetupKey.SEM, "Inv", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
SEM_TEXT(SetupKey.SEM, "Text", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
SEM_TYPE(SetupKey.SEM, "Type", "{\"cmp\":\"Cmb\", \"comboValues\":[{\"value\":\"Graphic\",\"text\":\"Graphic\"},{\"value\":\"dummy\",\"text\":\"\"}]}",null, SetupFieldVisibilityType.FINAL_USER),
   
/**
 * The PDF fields start here; only Ketchup is FINAL_USER.
 */
PDF_HIDE_TOOLBAR(SetupKey.PDF, "HideToolbar", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
PDF_WIDTH(SetupKey.PDF, "Width", "{\"cmp\":\"Spn\"}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
PDF_HEIGHT(SetupKey.PDF, "Height","{\"cmp\":\"Spn\"}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
PDF_KETCHUP(SetupKey.PDF, "Ketchup", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null, SetupFieldVisibilityType.FINAL_USER),
/**
 * All three CDE fields are ONLY_DEV_MODE. getAllBySetupKeyAndDevModeOnly(SetupKey.CDE, false)
 * therefore returns just the two ALL entries, while the true list holds these three.
 */
CDE_MODE(SetupKey.CDE, "Mode", "{\"cmp\":\"Cmb\", \"comboValues\":[{\"value\":\"html\",\"text\":\"html\"},{\"value\":\"js\",\"text\":\"js\"}]}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
CDE_LINE_NUMBER(SetupKey.CDE, "LineNumbers", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
CDE_TAB_SIZE(SetupKey.CDE, "TabSize",  "{\"cmp\":\"Spn\"}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * The TRE fields start here; the filter entries below reference each other through DependsOn.
 */
TRE_SEL_FIRST(SetupKey.TRE, "SelFirst", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TRE_SEL_ITEM(SetupKey.TRE, "SelItem", "{\"cmp\":\"Inr\"}",null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TRE_SEL_NAME(SetupKey.TRE, "SelName", "{\"cmp\":\"Itx\"}",null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TRE_CLICK_ITEM(SetupKey.TRE, "ClickItem", "{\"cmp\":\"Inr\"}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
TRE_DYN_EXPAND(SetupKey.TRE, "DynExpand", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TRE_MAXDEPTH(SetupKey.TRE, "MaxDepth",  "{\"cmp\":\"Inr\"}",null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TRE_EXPANDED(SetupKey.TRE, "Expanded", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
TRE_FILTER_ENABLED(SetupKey.TRE, "FilterEnabled", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * DependsOn(FilterEnabled) refers, as text, to the name of TRE_FILTER_ENABLED just above.
 */
TRE_FILTER(SetupKey.TRE, "Filter", "{\"cmp\":\"Itx\",\"ext\":\"DependsOn(FilterEnabled)\"}",null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * The ext string here holds two tokens, the dependency on FilterEnabled and RadCol(2), separated
 * by a space.
 */
TRE_GLOBAL_FILTER(SetupKey.TRE, "GlobalFilt", "{\"cmp\":\"Rad\",\"ext\":\"DependsOn(FilterEnabled) RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
/**
 * This entry points to "GlobalFilt", which in turn points to "FilterEnabled", forming a two-step
 * chain of names held only as text.
 */
TRE_GLOBAL_FILTER_VALUE(SetupKey.TRE, "GFilterVal", "{\"cmp\":\"Itx\",\"ext\":\"DependsOn(GlobalFilt)\"}",null,  SetupFieldVisibilityType.FINAL_USER),
TRE_AUTO_FILTER_ON(SetupKey.TRE, "AutoFilterOn", " {\"cmp\":\"Inr\"}",null,  SetupFieldVisibilityType.FINAL_USER),
TRE_READ_ONLY(SetupKey.TRE, "ReadOnly", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * Four inline choices sit under RadCol(2), rather than a V2SINO flag.
 */
TRE_ICONE(SetupKey.TRE, "Icone", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"comboValues\":[{\"value\":\"Yes\",\"text\":\"Yes\"},{\"value\":\"No\",\"text\":\"No\"},{\"value\":\"Specific\",\"text\":\"Specific\"},{\"value\":\"Partial\",\"text\":\"Partial\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
TRE_SHOW_HEADER(SetupKey.TRE, "ShowHeader", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
TRE_SHOW_COLUMNS(SetupKey.TRE, "ShowColumns", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
TRE_NODE_TEXT(SetupKey.TRE, "NodeText", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(3)\",\"comboValues\":[{\"value\":\"default\",\"text\":\"Both\"},{\"value\":\"Text\",\"text\":\"Text\"},{\"value\":\"Code\",\"text\":\"Code\"}]}",null, SetupFieldVisibilityType.FINAL_USER),
TRE_KETCHUP(SetupKey.TRE, "Ketchup", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
TRE_DENSITY(SetupKey.TRE, "Density", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"medium\",\"text\":\"Media\"},{\"value\":\"dense\",\"text\":\"Piccola\"},{\"value\":\"wide\",\"text\":\"Grande\"}]}",null,  SetupFieldVisibilityType.FINAL_USER),
TRE_SHOW_OBJ(SetupKey.TRE, "ShowObj", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
TRE_SHOW_TOOLTIP(SetupKey.TRE, "ShowTooltip", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
TRE_SHOW_TOTAL(SetupKey.TRE, "ShowTotal", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TRE_DFT_TOTAL(SetupKey.TRE, "DftTotal", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
TRE_SHOW_CMD_BAR(SetupKey.TRE, "ShowCmdBar", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
/**
 * The EXB fields start here, the longest run of constants for one key in this enum.
 */
EXB_SHOW_TOTAL(SetupKey.EXB, "ShowTotal", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_DFT_TOTAL(SetupKey.EXB, "DftTotal", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_SHOW_FILTER(SetupKey.EXB, "ShowFilter", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * DependsOn(ShowFilter) names EXB_SHOW_FILTER just above.
 */
EXB_GLOBAL_FILTER(SetupKey.EXB, "GlobalFilt", "{\"cmp\":\"Rad\",\"ext\":\"DependsOn(ShowFilter) RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.FINAL_USER),
EXB_FILTER(SetupKey.EXB, "Filter", "{\"cmp\":\"Itx\",\"ext\":\"DependsOn(ShowFilter)\"}",null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * As with TRE, this entry depends on "GlobalFilt", which depends on "ShowFilter".
 */
EXB_GLOBAL_FILTER_VALUE(SetupKey.EXB, "GFilterVal", "{\"cmp\":\"Itx\",\"ext\":\"DependsOn(GlobalFilt)\"}",null,  SetupFieldVisibilityType.FINAL_USER),
EXB_SHOW_GROUP(SetupKey.EXB, "ShowGroup","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_DFT_GROUP(SetupKey.EXB, "DftGroup", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_GROUP_LABEL_DISPLAY(SetupKey.EXB, "GroupLabelDispl", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_EXPANDED(SetupKey.EXB, "Expanded", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_ENABLE_SORT(SetupKey.EXB, "EnableSort", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
EXB_DFT_SORT(SetupKey.EXB, "DftSort", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
EXB_ROWS_PER_PAGE(SetupKey.EXB, "RowsPerPage", "{\"cmp\":\"Spn\"}", null, SetupFieldVisibilityType.FINAL_USER),
EXB_PAGINATOR_POS(SetupKey.EXB, "PaginatorPos", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Top\",\"text\":\"Sopra\"},{\"value\":\"Bottom\",\"text\":\"Sotto\"},{\"value\":\"Both\",\"text\":\"Entrambi\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
EXB_FORCE_ONE_LINE(SetupKey.EXB, "ForceOneLine", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EXB_ICONE(SetupKey.EXB, "Icone", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
EXB_DISABLE_SWIPE(SetupKey.EXB, "DisableSwipe", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EXB_COLS_WIDTH(SetupKey.EXB, "ColsWidth", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
EXB_COLUMNS(SetupKey.EXB, "Columns", "{\"cmp\":\"Pck\",\"ext\":\"PckSep(|) DescrMode(CodeAndDesc)\",\"comboValuesFromData\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EXB_DISABLE_SELECT(SetupKey.EXB, "DisableSelect", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_FORMULAS(SetupKey.EXB,"Formulas", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
EXB_MULTI_SELECT(SetupKey.EXB, "MultiSelect", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_SHOW_HEADER(SetupKey.EXB, "ShowHeader", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_SHOW_CMD_BAR(SetupKey.EXB, "ShowCmdBar", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_SCROLLABLE(SetupKey.EXB, "Scrollable", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_SCROLL_HEIGHT(SetupKey.EXB, "ScrollHeight", "{\"cmp\":\"Spn\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_SCROLL_WIDTH(SetupKey.EXB, "ScrollWidth", "{\"cmp\":\"Spn\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_SCROLL_TO_ROW(SetupKey.EXB, "ScrollToRow","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":false}", null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * FixedTRow uses "Spn" and is TEMPORARY_ONLY_DEV_MODE, while the two FixedLCol and FixedRCol
 * entries that follow use "Inr" and are FINAL_USER.
 */
EXB_FIXED_T_ROW(SetupKey.EXB, "FixedTRow", "{\"cmp\":\"Spn\"}", null,  SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
EXB_FIXED_L_COL(SetupKey.EXB, "FixedLCol","{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXB_FIXED_R_COL(SetupKey.EXB, "FixedRCol","{\"cmp\":\"Inr\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXB_DENSITY(SetupKey.EXB, "Density", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"medium\",\"text\":\"Media\"},{\"value\":\"wide\",\"text\":\"Grande\"},{\"value\":\"dense\",\"text\":\"Piccola\"}]}",null,  SetupFieldVisibilityType.FINAL_USER),
/**
 * ShowGrid offers four inline choices, written with the values "Yes", "No", "Row" and "Col".
 */
EXB_SHOW_GRID(SetupKey.EXB, "ShowGrid", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Yes\",\"text\":\"Su righe e colonne\"},{\"value\":\"No\",\"text\":\"Nessuna\"},{\"value\":\"Row\",\"text\":\"Sullle righe\"},{\"value\":\"Col\",\"text\":\"Sullle colonne\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),
EXB_SHOW_TOOLTIP(SetupKey.EXB, "ShowTooltip", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_AUTO_FILTER_ON(SetupKey.EXB, "AutoFilterOn", " {\"cmp\":\"Inr\"}",null,  SetupFieldVisibilityType.FINAL_USER),
EXB_KETCHUP(SetupKey.EXB, "Ketchup", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.FINAL_USER),
EXB_LOADMROW(SetupKey.EXB, "LoadMRows", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER ),
EXB_CROSS_SELECTION(SetupKey.EXB, "CrossSelection", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER ),
EXB_TRANSPOSE(SetupKey.EXB, "Transpose", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER ),
EXB_READ_ONLY(SetupKey.EXB, "ReadOnly", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER ),
EXB_EDITABLE_DATA(SetupKey.EXB, "Editable", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.FINAL_USER ),
EXB_UPD_SVC(SetupKey.EXB, "EdtSvc", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXB_UPD_PAR(SetupKey.EXB, "EdtPar", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXB_UPD_COLS(SetupKey.EXB, "EdtCols", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
EXB_IMG_FIELD(SetupKey.EXB, "ImgField", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_VIEW_AS_GRID(SetupKey.EXB, "ViewAsGrid", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_CELL_STYLE(SetupKey.EXB, "CellStyle", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_SEL_FIRST(SetupKey.EXB, "SelFirst", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_SELECT_ROW(SetupKey.EXB, "SelectRow", "{\"cmp\":\"Spn\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_TO_EXCEL(SetupKey.EXB, "ToExcel", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_TO_PDF(SetupKey.EXB, "ToPdf", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_PAGINATOR_TEMPLATE(SetupKey.EXB, "PaginatorTemplate", "{\"cmp\":\"Itx\"}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_DRAG(SetupKey.EXB, "Drag", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_DRAGALSOSEL(SetupKey.EXB, "DragAlsoSel", "{ \"cmp\": \"Rad\", \"ext\": \"RadCol(2)\", \"V2SINO\": true }", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_DROP_MODE(SetupKey.EXB, "DropMode", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"comboValues\":[{\"value\":\"default\",\"text\":\"Default\"},{\"value\":\"Section\",\"text\":\"Section\"}]}", null, SetupFieldVisibilityType.ONLY_DEV_MODE),
EXB_SCROLL_ON_HOVER (SetupKey.EXB, "ScrlOnHov", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Auto\",\"text\":\"Automatico\"},{\"value\":\"Yes\",\"text\":\"Abilitato\"},{\"value\":\"No\",\"text\":\"Disabilitato\"}]}", null,  SetupFieldVisibilityType.FINAL_USER),

/**
 * Every EDT field is FINAL_USER, so getAllBySetupKeyAndDevModeOnly(SetupKey.EDT, true) returns an
 * empty list; the two ALL entries are FINAL_USER too.
 */
EDT_LINE_NUMBER(SetupKey.EDT, "LineNumbers", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}",null,  SetupFieldVisibilityType.FINAL_USER),
EDT_READ_ONLY(SetupKey.EDT, "ReadOnly", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EDT_SHOW_OPEN(SetupKey.EDT, "ShowOpen", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EDT_SHOW_SAVE_AS(SetupKey.EDT, "ShowSaveAs", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EDT_SHOW_REMOTE_HISTORY(SetupKey.EDT, "ShowRemoteHistory", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EDT_SHOW_IN_NEW_TAB(SetupKey.EDT, "ShowInNewTab", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EDT_SHOW_EXAMINE(SetupKey.EDT, "ShowExamine", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EDT_ENABLE_TO_MODIFY_LIBRARY(SetupKey.EDT, "EnableToModifyLibrary", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
EDT_ENABLE_TO_MODIFY_FILE(SetupKey.EDT, "EnableToModifyFile", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
EDT_ENABLE_TO_MODIFY_MEMBER(SetupKey.EDT, "EnableToModifyMember", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
EDT_TAB_SIZE(SetupKey.EDT, "TabSize",  "{\"cmp\":\"Spn\"}",null, SetupFieldVisibilityType.FINAL_USER),
/**
 * The TED fields start here; all of them are FINAL_USER.
 */
TED_DATA_AS_MARKDOWN(SetupKey.TED, "DataAsMarkDown", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"No\",\"text\":\"Html\"},{\"value\":\"Yes\",\"text\":\"Markdown\"}]}", null, SetupFieldVisibilityType.FINAL_USER),
TED_START_IN_EDIT_MODE(SetupKey.TED, "StartInEditMode", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
TED_READ_ONLY(SetupKey.TED, "ReadOnly", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
TED_SHOW_SUBMIT(SetupKey.TED, "ShowSubmit", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
TED_SHOW_RELOAD(SetupKey.TED, "ShowReload", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
TED_TOOLBAR_TEMPLATE(SetupKey.TED, "ToolbarTemplate", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"Simple\",\"text\":\"Simple\"},{\"value\":\"Medium\",\"text\":\"Medium\"},{\"value\":\"Full\",\"text\":\"Full\"}]}", null, SetupFieldVisibilityType.FINAL_USER),
TED_UPD_PGM(SetupKey.TED, "UpdPgm","{\"cmp\": \"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
TED_UPD_CON_CHK(SetupKey.TED, "ConsistencyChk", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
TED_AUTOSAVE(SetupKey.TED, "Autosave", "{\"cmp\":\"Spn\"}", null,  SetupFieldVisibilityType.FINAL_USER),
TED_HIDE_TOOLBAR(SetupKey.TED, "HideToolbar", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":false}",null,  SetupFieldVisibilityType.FINAL_USER),
TED_HEIGHT(SetupKey.TED, "Height", "{\"cmp\": \"Itx\"}", null,  SetupFieldVisibilityType.FINAL_USER),
TED_PREVIEW_STYLE(SetupKey.TED, "PreviewStyle", "{\"cmp\":\"Cmb\",\"comboValues\":[{\"value\":\"tab\",\"text\":\"Tab\"},{\"value\":\"vertical\",\"text\":\"Vertical\"}]}",null, SetupFieldVisibilityType.FINAL_USER),
TED_MIN_HEIGH(SetupKey.TED,"MinHeight","{\"cmp\": \"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
TED_SHOW_TABMODE(SetupKey.TED, "ShowTabMode", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}", null, SetupFieldVisibilityType.FINAL_USER),
TED_KETCHUP(SetupKey.TED, "Ketchup", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}",null, SetupFieldVisibilityType.FINAL_USER),
/**
 * The constant is DSH_LAYOUT_MODE, but its lookup name is "SelectLayout".
 */
DSH_LAYOUT_MODE(SetupKey.DSH, "SelectLayout", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_TEXT_COLOR(SetupKey.DSH, "TextColor","{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_ICON_COLOR(SetupKey.DSH, "IconColor","{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
/**
 * "ValueColor" is exactly ten characters and keeps its full name, while "ValueColName" becomes
 * "ValueColNa", so the two map keys stay distinct.
 */
DSH_VALUE_COLOR(SetupKey.DSH, "ValueColor","{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_FONT_SIZE(SetupKey.DSH, "FontSize","{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_FORCE_ICON(SetupKey.DSH, "ForceIcon","{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_FORCE_VALUE(SetupKey.DSH, "ForceValue","{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_FORCE_UM(SetupKey.DSH, "ForceUM","{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_FORCE_TXT(SetupKey.DSH, "ForceText","{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_ICON_COL_NAME(SetupKey.DSH, "IconColName", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_VALUE_COL_NAME(SetupKey.DSH, "ValueColName","{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_UM_COL_NAME(SetupKey.DSH, "UmColName","{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_TEXT_COL_NAME(SetupKey.DSH, "TextColName", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_GROUP_COL_NAME(SetupKey.DSH, "GroupColName", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_NUMBER_DECIMAL(SetupKey.DSH, "NumberFormat", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_THRESH1(SetupKey.DSH, "Thresh1","{\"cmp\":\"Inr\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_THRESH2(SetupKey.DSH, "Thresh2","{\"cmp\":\"Inr\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_INV(SetupKey.DSH, "Inv","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_FILLSPACE(SetupKey.DSH, "Fillspace","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_HORIZONTAL(SetupKey.DSH, "Horizontal","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_COLUMNS_NUMBER(SetupKey.DSH, "ColumnsNumber", "{\"cmp\":\"Inr\"}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_DECODE_TEXT(SetupKey.DSH, "DecodeText","{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\", \"V2SINO\":true}",null, SetupFieldVisibilityType.FINAL_USER),
DSH_FORMULAS(SetupKey.DSH, "Formulas", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.TEMPORARY_ONLY_DEV_MODE),
/**
 * Both CND fields are ONLY_DEV_MODE.
 */
CND_TIME(SetupKey.CND,"Time", "{\"cmp\":\"Inr\"}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
CND_LOOP(SetupKey.CND, "Loop", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}}",null, SetupFieldVisibilityType.ONLY_DEV_MODE),
PLN_KEEP_SETUP(SetupKey.PLN, "KeepSetup", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":false}}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_SHOW_SEC_DATES(SetupKey.PLN, "ShowSecondaryDates", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":false}}",null, SetupFieldVisibilityType.FINAL_USER),
/**
 * The PLN fields start here. Many of their names exceed ten characters and get a shortened map
 * key, for example "PhaseColParDep" becomes "PhaseColPa".
 */
PLN_LIST_CELL_WIDTH(SetupKey.PLN, "ListCellWidth", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_MAX_WIDTH(SetupKey.PLN, "MaxWidth", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_TITLE_MESS(SetupKey.PLN, "TitleMess", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_READ_ONLY(SetupKey.PLN, "ReadOnly", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.FINAL_USER),
PLN_TASK_ID_COL(SetupKey.PLN, "TaskIdCol",  "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_TASK_NAME_COL(SetupKey.PLN, "TaskNameCol", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_TASK_DATES(SetupKey.PLN, "TaskDates", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_TASK_PREV_DATES(SetupKey.PLN, "TaskPrevDates", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_TASK_HEIGHT(SetupKey.PLN, "TaskHeight", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_PHASE_FUN(SetupKey.PLN, "PhaseFun", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_TASK_COLUMNS(SetupKey.PLN, "TaskColumns",  "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_TASK_ICON_COL(SetupKey.PLN, "TaskIconCol",  "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_PHASE_DEP_COL(SetupKey.PLN, "PhaseDepCol",  "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_PHASE_ID_COL(SetupKey.PLN, "PhaseIdCol",  "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_PHASE_NAME_COL(SetupKey.PLN, "PhaseNameCol","{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_PHASE_DATES(SetupKey.PLN, "PhaseDates", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_PHASE_PREV_DATES(SetupKey.PLN, "PhasePrevDates", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_PHASE_COLUMNS(SetupKey.PLN, "PhaseColumns",  "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_PHASE_COLOR_COL(SetupKey.PLN, "PhaseColorCol",  "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_PHASE_COL_PAR_DEP(SetupKey.PLN, "PhaseColParDep","{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_PHASE_ICON_COL(SetupKey.PLN, "PhaseIconCol", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_DETAIL_ID_COL(SetupKey.PLN, "DetailIdCol",  "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_DETAIL_NAME_COL(SetupKey.PLN, "DetailNameCol",  "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_DETAIL_DATES(SetupKey.PLN, "DetailDates", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_DETAIL_PREV_DATES(SetupKey.PLN, "DetailPrevDates", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_DETAIL_COLUMNS(SetupKey.PLN, "DetailColumns","{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_DETAIL_COLOR_COL(SetupKey.PLN, "DetailColorCol", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_DETAIL_FUN(SetupKey.PLN, "DetailFun",  "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_DETAIL_HEIGHT(SetupKey.PLN, "DetailHeight", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_DETAIL_ICON_COL(SetupKey.PLN, "DetailIconCol ", "{\"cmp\":\"Itx\"}",null, SetupFieldVisibilityType.FINAL_USER),
PLN_SHOW_TOOLTIP(SetupKey.EXB, "ShowTooltip", "{\"cmp\":\"Rad\",\"ext\":\"RadCol(2)\",\"V2SINO\":true}", null,  SetupFieldVisibilityType.ONLY_DEV_MODE),
PLN_SCROLL_TASK_LIST(SetupKey.PLN, "ScrollList", "{\"cmp\":\"V2SINO\"}", null, SetupFieldVisibilityType.FINAL_USER),
PLN_VIEW_MODE(SetupKey.PLN, "ViewMode", "{\"cmp\":\"Itx\"}", null, SetupFieldVisibilityType.FINAL_USER),
/**
 * This semicolon closes the constant list. The trailing comma before it is legal, so a new
 * constant can be added above this line with its own trailing comma.
 */
;

	/**
	 * Read only through getSetupKey by the filter in getBySetupKeyAsStream. Every constant
	 * declares a non-null key, which that filter relies on when it calls equals.
	 */
	private final SetupKey setupKey;
	/**
	 * The map keys, the exact-name lookups and the SetupField construction all derive from this
	 * value. Different keys reuse the same names, such as "Ketchup" or "Columns", without
	 * conflict.
	 */
	private final String name;
	/**
	 * Holds JSON-like text for the editing component, kept verbatim and passed unchanged to
	 * SetupFieldsUtils.setGraphCompConf.
	 */
	private final String graphCompConf;
	/**
	 * Not final, but nothing in the enum assigns it after the constructor. Each constant is one
	 * shared instance, so any later assignment would be seen by every user of that constant.
	 */
	private Object defaultValue;
	/**
	 * Also not final and never reassigned here; isDevModeOnly reads it to decide which list of
	 * getAllBySetupKeyAndDevModeOnly a field joins.
	 */
	private SetupFieldVisibilityType setupFieldVisibilityType;

	/**
	 * Enum constructors are implicitly private. This one runs once per constant when the class
	 * initialises, and it stores the five arguments without checks.
	 */
	SetupFieldType(SetupKey setupKey, String name, String graphCompConf, Object defaultValue, SetupFieldVisibilityType setupFieldVisibilityType) {
		this.setupKey = setupKey;
		this.name = name;
		this.graphCompConf = graphCompConf;
		this.defaultValue = defaultValue;
		this.setupFieldVisibilityType = setupFieldVisibilityType;
	}

	/**
	 * Private, so only this enum reads the key, through the filter in getBySetupKeyAsStream;
	 * outside callers can group fields only through the static lookups.
	 */
	private SetupKey getSetupKey() {
		return this.setupKey;
	}

	/**
	 * Returns the full, untruncated name; getFieldsBySetupKey builds its SetupField from this
	 * value and getFieldBySetupKeyAndName compares against it.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Returns the configuration text exactly as declared, including any leading spaces or line
	 * breaks, without parsing it.
	 */
	public String getGraphCompConf() {
		return this.graphCompConf;
	}

	/**
	 * Null for most constants, otherwise one of the String literals from the declarations.
	 * getFieldsBySetupKey does not pass it to the SetupField it builds, so a caller that wants the
	 * default must read it here.
	 */
	public Object getDefaultValue() {
		return this.defaultValue;
	}

	/**
	 * Each constant declares one of FINAL_USER, ONLY_DEV_MODE or TEMPORARY_ONLY_DEV_MODE, and
	 * isDevModeOnly collapses them into two groups.
	 */
	public SetupFieldVisibilityType getSetupFieldVisibilityType() {
		return this.setupFieldVisibilityType;
	}

	/**
	 * Returns true for anything other than FINAL_USER, so ONLY_DEV_MODE and
	 * TEMPORARY_ONLY_DEV_MODE both give true. equals is called on the stored value, which is
	 * non-null for every constant declared here.
	 */
	public boolean isDevModeOnly() {
		return !this.getSetupFieldVisibilityType().equals(SetupFieldVisibilityType.FINAL_USER);
	}

	// Fields registered under SetupKey.ALL belong to every setup key.
	public static Stream<SetupFieldType> getBySetupKeyAsStream(final SetupKey setupKey) {
		// values() returns a new copy of the constant array on each call, so the scan grows with
		// the number of constants and the stream keeps declaration order. A null key matches no
		// constant's own key, so only the two ALL entries pass. Asking for SetupKey.ALL also
		// yields just those two.
		return Arrays.stream(values())
			.filter(sf -> sf.getSetupKey().equals(setupKey) || sf.getSetupKey().equals(SetupKey.ALL));
	}

	/**
	 * Collects the filtered stream in declaration order into a new list on each call, so one
	 * caller's list is not shared with another's.
	 */
	public static List<SetupFieldType> getBySetupKey(final SetupKey setupKey) {
		return getBySetupKeyAsStream(setupKey).collect(Collectors.toList());
	}

	/**
	 * Builds one SetupField for each matching constant, carrying the name, the configuration and
	 * the dev-mode flag but not the default value.
	 */
	public static Map<String, SetupField> getFieldsBySetupKey(SetupKey setupKey) {
		// A HashMap keeps no order, so iterating the result does not follow declaration order.
		Map<String, SetupField> map = new HashMap<>();
		// put replaces an existing key, so fields whose names share the same first ten characters
		// end up as one entry holding the later-declared field. Under EDT,
		// "EnableToModifyLibrary", "EnableToModifyFile" and "EnableToModifyMember" all cut to
		// "EnableToMo", leaving the Member field in the map.
		getBySetupKeyAsStream(setupKey)
			.map(sf -> {
				// The SetupField receives the full name; only the map key, computed below from the
				// SetupField's getName(), is shortened.
				SetupField setupField = new SetupField(sf.getName());
				// Runs before setDevModeOnly, so the dev-mode flag written on the next line is the
				// last one this method sets on the SetupField.
				SetupFieldsUtils.setGraphCompConf(sf.getGraphCompConf(), setupField);
				// The flag comes from the visibility argument through isDevModeOnly, not from any
				// devModeOnly key inside the configuration string.
				setupField.setDevModeOnly(sf.isDevModeOnly());
				// The stream now carries SetupField objects, so the forEach below takes its key
				// from the SetupField rather than from the enum constant.
				return setupField;
			})
			.forEach(sf -> {
				// map keys hold at most the first 10 characters of the field name
				if (sf.getName().length() > 10) map.put(sf.getName().substring(0, 10), sf);
				else map.put(sf.getName(), sf);
			});
		// A key with no constants of its own, or null, still yields the two ALL entries, "Class"
		// and "HideObjFlt", so the returned map is never empty.
		return map;
	}

	/**
	 * Compares the full name with equals, so matching is exact and case-sensitive; a shortened map
	 * key from getFieldsBySetupKey matches only when the real name has at most ten characters.
	 * findFirst returns the earliest declared match, so an ALL entry would win over a key entry
	 * with the same name. A null name matches nothing and gives Optional.empty().
	 */
	public static Optional<SetupFieldType> getFieldBySetupKeyAndName(SetupKey sk, String name) {
		return getBySetupKeyAsStream(sk)
				.filter(sf -> sf.getName().equals(name))
				.findFirst();
	}

	/**
	 * Calls with true and false split getBySetupKey(setupKey) into two disjoint lists that
	 * together hold every entry. For SetupKey.CDE the false list holds only the two ALL entries,
	 * while for SetupKey.EDT the true list is empty.
	 */
	public static List<SetupFieldType> getAllBySetupKeyAndDevModeOnly(SetupKey setupKey, boolean isDevModeOnly) {
		// Both ALL entries are FINAL_USER, so they appear in the false list for every key and
		// never in the true list.
		return getBySetupKeyAsStream(setupKey)
			.filter(sf -> sf.isDevModeOnly() == isDevModeOnly)
			.collect(Collectors.toList());
	}

}
