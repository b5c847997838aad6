/*
 * Holds a fixed catalogue of command templates, each paired with a short description and the set
 * of component types it applies to, or null when it is bound to none. The templates carry numbered
 * placeholders such as {0} for the caller to fill, and some also carry bracketed tokens such as
 * [*USER], which are not numbered placeholders. getFunsForComponent scans every constant in
 * declaration order. It skips those with null types and returns the WUP-tagged ones plus those
 * tagged with the requested type. The only shared state is the type sets, which getTypes hands out
 * directly.
 */
package com.telbetix.fun;

import it.zenviro.comp.ComponentType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Each constant passes its arguments in the order template, description, types, and this
 * declaration order is also the order in which getFunsForComponent lists its matches.
 */
public enum FunHelper {

    /*   Sq   */

    OBJECT_DESCRIPTION("F(EXB;B£SER_DE;DEC.OGG) 1({0})",
            "Returns the object description.",
            new HashSet<>(Arrays.asList(ComponentType.FLD))),
    /**
     * Takes its single value {0} inside INPUT(...) rather than in a numbered section.
     */
    MULTIPLE_DEC("F(EXB;B£SER_DE;DEC.MUL) INPUT({0})",
            "Returns the description of all the objects.",
            new HashSet<>(Arrays.asList(ComponentType.FLD))),
    /**
     * Uses seven positions, {0} through {6}, so a caller must supply seven values in that order.
     */
    EXTRA_COLUMN("F(TRE;LOSER_25;GET.GER) 1(OG;;{0}) 2({1};{2};{3}) 3(;;{4}) P(ATT({5})) INPUT({6})",
            "Returns the extra columns.",
            new HashSet<>(Arrays.asList(ComponentType.MAT))),
    /**
     * Tagged with both MAT and ATM, so a lookup for either type returns it.
     */
    POPUP_INIT_FUN("F(TRE;*FUN;) 1({0})",
            "Right click (?).",
            new HashSet<>(Arrays.asList(ComponentType.MAT, ComponentType.ATM))),
    /**
     * Shares its type set with UI_EXT_BUTTONS and SWIPE; the two templates differ only in the last
     * code of the head.
     */
    DEFAULT_SWIPE("F(TRE;JATRE_06C;FUN.SWF) 1(OG;;{0})",
            "Returns the swipe objects.",
            new HashSet<>(Arrays.asList(ComponentType.MAT, ComponentType.EXU, ComponentType.BOX))),
    UI_EXT_BUTTONS("F(TRE;JATRE_06C;FUN.SWK) 1(OG;;{0})",
            "Returns the global swipe buttons.",
            new HashSet<>(Arrays.asList(ComponentType.MAT, ComponentType.EXU, ComponentType.BOX))),

    /**
     * Lists the same three types as the two constants above in another order, which a HashSet
     * makes irrelevant.
     */
    SWIPE("F(TRE;JATRE_06C;FUN.SWI) 1({0})",
            "Load dynamic swipe",
            new HashSet<>(Arrays.asList(ComponentType.BOX,ComponentType.EXU, ComponentType.MAT))),

    /*   Filtri   */

    FILTER_TAGS("F(EXB;B£SUP_Q3;LIS.FLT) 1({0}) INPUT(Uti(1) Btn(1))",
            "Load the filters.",
            new HashSet<>(Arrays.asList(ComponentType.WUP))),
    /**
     * Tagged WUP like the other filter constants, so getFunsForComponent returns it for every
     * component type.
     */
    FILTER_TAGS_COMBO("F(EXB;B£SUP_Q3;ELE.TRE) 1({0}) INPUT()",
            "Load all the saved filters.",
            new HashSet<>(Arrays.asList(ComponentType.WUP))),
    /**
     * Has no numbered placeholder; [T1], [P1] and [K1] are bracketed tokens and are left as
     * written by positional values.
     */
    FILTER_TAG_ADD("F(EXD;*SCO;) 2(MB;SCP_SCH;B£EQRY_01) 4(;;IMP) P(TPF([T1]) PAF([P1]) CDF([K1])) G(NFIR)",
            "Add new filter",
            new HashSet<>(Arrays.asList(ComponentType.WUP))),
    /**
     * Takes four values, {0} to {3}, and ends with the same QTP/QPA/QCD tail as
     * FILTER_TAG_APP_FILTER.
     */
    FILTER_TAG_REMOVE("F(FBK;B£SER_83;NAV.DEL) P(FLD1({0}) QTP({1}) QPA({2}) QCD({3}))",
            "Remove the selected filter.",
            new HashSet<>(Arrays.asList(ComponentType.WUP))),
    /**
     * Needs one value, {0}, in the first section; the rest of the template is fixed.
     */
    FILTER_TAG_UPD("F(EXD;*SCO;) 1({0}) 2(MB;SCP_SCH;B£EQRY_01) 4(;;SAV) G(NFIR)",
            "Save the current filters.",
            new HashSet<>(Arrays.asList(ComponentType.WUP))),
    /**
     * Fixes FLD1 and OPE1 in the template and takes four values, {0} to {3}.
     */
    FILTER_TAG_APP_FILTER("F(FBK;B£SER_83;NAV.UPD) INPUT(FLD1(G/37) OPE1(SD) VAL1({0}) QTP({1}) QPA({2}) QCD({3}))",
            "xxx.",
            new HashSet<>(Arrays.asList(ComponentType.WUP))),


    /*   Layout   */

    GET_MDV_POPUP("F(TRE;B£SER_01;MDV.POP) P(Str({0}) Con({1}) Inp(1)) INPUT({2})",
            "Returns the items of the mdv combo",
            new HashSet<>(Arrays.asList(
                    ComponentType.WUP
            ))),


    /**
     * Carries six component types (INP, EXU, BOX, MAT, OUT, LAB), more than any other constant in
     * this enum.
     */
    LAYOUT_HANDLER("F(EXD;LOSER_09;LAY) 2(;;{0})",
            "Load the layout.",
            new HashSet<>(Arrays.asList(ComponentType.INP, ComponentType.EXU,
                    ComponentType.BOX, ComponentType.MAT, ComponentType.OUT, ComponentType.LAB))),

    /**
     * Takes two values: {0} ends the first section and {1} fills the second.
     */
    PROTOTYPE_XML("F(EXB;B£SER_46;WRK.SXM) 1(MB;SCP_SET;{0}) 2(;;{1})",
            "Load prototype layout",
            new HashSet<>(Arrays.asList(ComponentType.INP, ComponentType.EXU))),

    /**
     * Tagged for BOX only, with its one value {0} in the second section.
     */
    LAYOUT_DEFAULT_VALUES("F(EXB;LOSER_09;MAT.POS) 1(;;) 2(MB;SCP_LAY;{0})",
            "Layout for BOX without fun",
            new HashSet<>(Arrays.asList(
                    ComponentType.BOX))),
    /*   Mat   */

    ADD_TO_LIST("F(EXD;LOSER_25;GET.GER) 1(OG;;{0}) 2(**;CAR;) 3(;;{1}) P(ATT()) INPUT({2})",
            "Add selected records to list.",
            new HashSet<>(Arrays.asList(ComponentType.MAT))),

    /**
     * Tagged for MAT only; {0} is the sole value, and every other parameter is fixed.
     */
    EXTRA_COLUMN_MENU("F(TRE;LOA10_SE;EQR) INPUT(Q1Tip(OA) Q1Par({0}) Q1cNre(9999) Flt(N))",
            "Extra columns",
            new HashSet<>(Arrays.asList(
                    ComponentType.MAT))),

    /*   Ext   */

    INPUT_PANEL("F(EXU;{1};{0}) 1(;;) 2(;;) P({2}) {5} SS(Context({1}) CGr({7}) ID('{'{3}'}') FLD({6}) RID({8})) INPUT({4})",
            "Generic fpdater component fun",
            new HashSet<>(Arrays.asList(ComponentType.INP, ComponentType.OUT, ComponentType.EXU, ComponentType.SHE))),

    /**
     * Fills two slots of the first section with {0} and {1} and leaves the third empty.
     */
    NEW_OBJECT("F(ACT;B£BASE_05;ESE.GES) 1({0};{1};) P(Azi(01)) G(NFIR)",
            "Create new object (???)",
            new HashSet<>(Arrays.asList(
                    ComponentType.INP))),

    /**
     * Uses {0} inside the head itself, so the caller chooses the program code as well as the two
     * key parts {1} and {2}.
     */
    CONF_INP_1("F(INP;{0};INP.GES) 1({1};{2})",
            "Load configurator INP (JA_00_53)",
            new HashSet<>(Arrays.asList(
                    ComponentType.INP))),
    /**
     * Places {1} twice, in section 1 and in T1(...), so one argument feeds both spots.
     */
    CONF_INP_2("F(INP;{0};INP.GES) 1({1};;) P(T1({1}) P1({2}))",
            "Load configurator INP (not JA_00_53)",
            new HashSet<>(Arrays.asList(
                    ComponentType.INP))),


    /*   Ftb   */

    EXB_PDF("F(G53;B£SER_43;{0}) 1(MB;SCP_G53;STR_G53_01) 2(;;) INPUT(Dta({1}))",
            "Export table to PDF",
            new HashSet<>(Arrays.asList(
                    ComponentType.MAT))),


    /*   Spl   */

    SCHEDA("F(EXD;*SCO;) 2(MB;SCP_SCH;{0})",
            "Execute a 'SCH ...' commands in the spotlight",
            new HashSet<>(Arrays.asList(
                    ComponentType.SPL))),


    /**
     * Sends its single value {0} as Str(...) inside INPUT.
     */
    SERVICE_FUNCTIONS("F(TRE;LOFUNC_SE;CTR.FUN) 1(;;) 2(;;) INPUT(Str({0}))",
            "Execute the command",
            new HashSet<>(Arrays.asList(
                    ComponentType.SPL))),


    /**
     * Lists {1} before {0}; the numbers mark argument positions, not order of appearance, so {1}
     * sets the head and {0} goes to HistoryCtx.
     */
    SPL_SEARCH("F(EXB;{1};SUG) INPUT(Str([Tx]) StrIni([Sug]) Par([Par]) Var([Var]) HistoryCtx({0}))",
            "Load the suggestions",
            new HashSet<>(Arrays.asList(
                    ComponentType.SPL))),

    /**
     * Shares the INPUT shape of SPL_SEARCH, so the same two arguments in the same positions serve
     * both.
     */
    SPL_MEM("F(FBK;{1};MEM) INPUT(Str([Tx]) StrIni([Sug]) Par([Par]) Var([Var]) HistoryCtx({0}))",
            "Saves the last selected suggestion",
            new HashSet<>(Arrays.asList(
                    ComponentType.SPL))),

    /**
     * Needs three values: {1} in the head, {2} as Str and {0} as HistoryCtx.
     */
    SPL_INI("F(EXB;{1};INI) INPUT(Str({2}) HistoryCtx({0}))",
            "Load initial suggestions",
            new HashSet<>(Arrays.asList(
                    ComponentType.SPL))),


    /*   Edt   */

    EDT_UNLOCK_FUN("F(EDT;*EDTLET;CLO)",
            "???",
            new HashSet<>(Arrays.asList(
                    ComponentType.EDT))),

    /**
     * Differs from EDT_READ_FUN_NOLOCK only in the empty third segment of the head; neither takes
     * a value.
     */
    EDT_READ_FUN_LOCK("F(EDT;*EDTLET;) 1(MB;SCP_SCH;) 2(OJ;*LIB;)",
            "Read the script.",
            new HashSet<>(Arrays.asList(
                    ComponentType.EDT))),

    EDT_READ_FUN_NOLOCK("F(EDT;*EDTLET;LET) 1(MB;SCP_SCH;) 2(OJ;*LIB;)",
            "Read the script.",
            new HashSet<>(Arrays.asList(
                    ComponentType.EDT))),

    /**
     * Builds an XML payload from three concatenated literals with five values: {0}, {1}, {2} and
     * {4} land in quoted attributes, while {3} sits inside a CDATA section and can hold markup
     * characters as they are.
     */
    EDT_SAVE_FUN("F(EDT;*EDTAGG;) INPUT(<?xml version=\"1.0\"?><UITelbetix><Key><K1 Tipo=\"MB\" " +
            "Parametro=\"{1}\" Codice=\"{2}\" Testo=\"{4}\" Obb=\"3\" Mod=\"1\"/><K2 Tipo=\"OJ\" Parametro=\"*LIB\" Codice=" +
            "\"{0}\" Obb=\" \" Mod=\"2\"/></Key><Save Ovr=\"\">x</Save><Contenuto><![CDATA[{3}]]></Contenuto></UITelbetix>)",
            "Save the script.",
            new HashSet<>(Arrays.asList(
                    ComponentType.EDT))),

    /**
     * Has no placeholders, so it is used as written.
     */
    EDT_TAGS_FUN("F(G30;CFSER_02;STR.LET) 1(RE;L-;)",
            "Load tags suggestions.",
            new HashSet<>(Arrays.asList(
                    ComponentType.EDT))),

    EDT_ATTRIBUTES_FUN("F(EXB;CFSER_01;LIS.TRA) 1(RE;S-;)",
            "Load attributes suggestions.",
            new HashSet<>(Arrays.asList(
                    ComponentType.EDT))),

    /**
     * Prefixes {0} with I_, so the argument becomes only the suffix of that code; EDT_SNIPPET_FUN
     * builds the same I_ code.
     */
    EDT_LIST_SNIPPET_FUN("F(TRE;*TBL;) 1(VO;I_{0};)",
            "Load snippet for file type.",
            new HashSet<>(Arrays.asList(
                    ComponentType.EDT))),

    EDT_SNIPPET_FUN("F(FRM;B£SER_22;CON.VOC) 1(MB;DOC_VOC;I_{0}) 2(;;) 4(;;{1})",
            "Load snippet.",
            new HashSet<>(Arrays.asList(
                    ComponentType.EDT))),

    /**
     * Uses {1} in section 1 and {0} in section 2, so the argument order is the reverse of the
     * order of appearance.
     */
    EDT_CONTEXT_TAGS("F(TRE;B£SER_58;TRE.REL) 1({1}) 2(;;{0})",
            "Load contextual tags.",
            new HashSet<>(Arrays.asList(
                    ComponentType.EDT))),


    EDT_REMOTE_HISTORY_FUN("F(EXB;B£SER_61;HRY.VER) 1({0}) 2(;;) P(Lib() Ehry(50))",
            "Load remote history.",
            new HashSet<>(Arrays.asList(
                    ComponentType.EDT))),

    EDT_HELP_ATTRIBUTE_VALUES("F(EXB;LOSER_07;VAL.LIS) 1({0}) P({1})",
            "Load attribute values.",
            new HashSet<>(Arrays.asList(
                    ComponentType.EDT))),

    /*   Opn   */

    OPN_COPY("F(TXT;JA_00_55;GET) 1({0}) P(MODE(EDT))",
            "Copy",
            new HashSet<>(Arrays.asList(
                    ComponentType.OPN))),


    /*   Jafun_00   */

    CLEAR_CACHE("F(INT;JA_00_47;CLR) P(CACHETYPE(ALL))",
            "Clear cache",
            new HashSet<>(Arrays.asList(
                    ComponentType.INP, ComponentType.EXU, ComponentType.FLD))),

    /*   Jafun_01   */
    COPY_FILE_J9("F(INT;JA_00_55;PUT) 1(J1;PATHFILE;{0}) 2(J9;FIL;{1}) P(OVERWRITE(Yes) FODIR(1))",
            "Copy J9 file",
            new HashSet<>(Arrays.asList(
                    ComponentType.INP, ComponentType.EXU, ComponentType.FLD))),

    /**
     * Puts both values in J1 PATHFILE sections, where COPY_FILE_J9 puts its second value in a J9
     * FIL section.
     */
    COPY_FILE_J1("F(INT;JA_00_05;CPY.CHE) 1(J1;PATHFILE;{0}) 2(J1;PATHFILE;{1}) P(OVERWRITE(Yes) FODIR(1))",
            "Copy J1 file",
            new HashSet<>(Arrays.asList(
                    ComponentType.INP, ComponentType.EXU, ComponentType.FLD))),

    /*   Jafun_02   */
    IMG_DEST("F(EXB;JASER_12;IMG.LIS) 1({0})",
            "Retrieve destination",
            new HashSet<>(Arrays.asList(
                    ComponentType.INP, ComponentType.EXU, ComponentType.FLD))),


    /*   Jafun_05   */
    AUTOC_DYN_SEARCH("F(EXB;B£BASE_03;RIC.FIL) 1({0}) INPUT(SeaMet({1}) SeaPar({2}) SeaStr({3}))",
            "Load options for autocomplete input",
            new HashSet<>(Arrays.asList(
                    ComponentType.INP, ComponentType.EXU, ComponentType.FLD, ComponentType.MAT))),
    /**
     * Tagged MAT as well, unlike COMBO_DYN_VER, which shares its INPUT shape but is not returned
     * for MAT.
     */
    COMBO_DYN_SEARCH("F(EXB;B£BASE_03;RIC.LIS) 1({0}) INPUT(SeaMet({1}) SeaPar({2}))",
            "Load options for combo input",
            new HashSet<>(Arrays.asList(
                    ComponentType.INP, ComponentType.EXU, ComponentType.FLD, ComponentType.MAT))),
    COMBO_DYN_VER("F(EXB;B£BASE_03;RIC.VER) 1({0}) INPUT(SeaMet({1}) SeaPar({2}))",
            "Check object validity",
            new HashSet<>(Arrays.asList(
                    ComponentType.INP, ComponentType.EXU, ComponentType.FLD))),
    /**
     * Has no numbered placeholders and shares its head with SRC_OBJECTS_SEARCH; the two differ
     * only in the P and INPUT parts.
     */
    COMBO_OBJ_LIST_LOA10("F(EXB;LOA10_SE;ELK.COM) 1([T1];[P1];) P(K([K1]) RPa(500))",
            "Default combo fun (LOA10)",
            new HashSet<>(Arrays.asList(
                    ComponentType.INP, ComponentType.EXU, ComponentType.FLD))),
    SRC_OBJECTS_SEARCH("F(EXB;LOA10_SE;ELK.COM) 1([T1];[P1];) P(K([K1])) INPUT(Search(1))",
            "Search fun (Src field)",
            new HashSet<>(Arrays.asList(
                    ComponentType.INP, ComponentType.EXU, ComponentType.FLD))),


   /*
   Funs not bound to any component type
   */
    SETUP_DEL("A(EMU;LOA20_SE;DEL) P(Str(GRA_{0}) Con({1}) UteFrm(*JOB) Ute([*USER]) Nam(**) Ide()) SS(CGr({2}))",
            "Delete selected setup",
            null),

    /**
     * Mirrors SETUP_DEL except for the last code of the head; {0} is appended to the literal GRA_
     * and {2} goes to CGr.
     */
    SETUP_SAVE("A(EMU;LOA20_SE;CPY) P(Str(GRA_{0}) Con({1}) UteFrm(*JOB) Ute([*USER]) Nam(**) Ide()) SS(CGr({2}))",
            "Save current setup",
            null),

    /**
     * Takes three values, and like every null-typed constant it is never returned by
     * getFunsForComponent, so it is reached only by naming the constant.
     */
    SETUP_SEND("F(FBK;B£SER_01;MDV.POP) 1(;;) 2(;;) P(Str(GRA_{0}) Con({1})) INPUT({2})",
            "Send current setup",
            null),

    /**
     * Has no placeholders and no types, so it is used exactly as written.
     */
    GET_NOTIFICATION("F(TRE;LOA60_SE;SND)",
            "Get notification messages",
            null),

    GET_WORKLIST_COUNT("F(TRE;WFSER_07;LIS.NUM)",
            "Get the size of the worklist",
            null),


    /**
     * Fills the second and third slots of the first section with {0} and {1}.
     */
    APP_MODULES("F(TRE;JATRE_01C;) 1(;{0};{1}) 2(;;) P(ACC(YES) IML(YES))",
            "Get a list of the apps for the current module",
            null),


    /**
     * Relies only on bracketed tokens, so it needs no positional arguments.
     */
    MENU_FIXED("F(TRE;*MNU;) 1(IU;;) 2(;;) 6(;[*USER];[*IU_COD])",
            "Load the external menu",
            null),

    MENU_CHRONOLOGY_FUN("F(EXD;*SCO;) 1(UP;;[*USER]) 2(MB;SCP_SCH;B£LOGG_02)",
            "Load the chronology EXD",
            null),

    MENU_SEARCH_FUN("F(EXD;*SCO;) 2(MB;SCP_SCH;B£FIND)",
            "Load the search EXD",
            null),

    MENU_WORKLIST_FUN("F(EXD;*SCO;) 1(UP;;[*USER]) 2(MB;SCP_SCH;WFUTEN)",
            "Load the worklist EXD",
            null),

    ADD_TO_FAV("F(FBK;B£SER_88;DSK.ADD) INPUT(DkF({0}) DkD({1}))",
            "Add to favorites",
            null),

    /**
     * Mixes the bracketed tokens [*USER], [CodCartella] and [NTit] and has no numbered
     * placeholder.
     */
    LIST_FAV("F(FBK;B£SER_88;DSK.USR) 1(;;[*USER]) 2(;;[CodCartella]) INPUT(NTIT([NTit]))",
            "List favorites",
            null),

    REMOVE_FAV("F(FBK;B£SER_88;DSK.DEL) 1({0})",
            "Remove favorite",
            null),


    TELBETIX_PROVIDER_VARIABLES("F(INT;JA_00_20;VAR.OAV) 1(J1;VAR;{0}) P(Nam(J/07))",
            "Get variable value from provider",
            null),

    /**
     * Combines the bracketed [*SESSIONID] with one numbered value, {0}, for ACTION.
     */
    PING_FUN("F(INT;JA_00_98;PING) P(SESID([*SESSIONID]) ACTION({0}))",
            "Ping",
            null),

    /**
     * Needs three values: {0} as STKCODE, {1} as NOTIFY and {2} as BUFF5250.
     */
    CLOSE_EMULATOR("F(EMU;JA_00_00;EMU.CLO) P(STKCODE({0})) NOTIFY({1}) INPUT(BUFF5250({2}))",
            "Close emulator",
            null),
    /**
     * Keeps only the STKCODE value of CLOSE_EMULATOR and has no NOTIFY or INPUT part.
     */
    KILL_EMULATOR("F(EMU;JA_00_00;EMU.KIL) P(STKCODE({0}))",
            "Kill emulator",
            null),

    OBJECT("F(EXD;*SCO;) 1({0})",
            "Object",
            null),

    SCH_OBJ_LIST("F(EXD;*SCO;) 1({0}) 2(MB;SCP_SCH;J1FUN_OG1) INPUT(Fun({1}))",
            "Select object from list",
            null),

    /**
     * Takes four values: {0} in section 1 and {1} to {3} in the P part.
     */
    SCRIPT_TO_HTML("F(HTM;B£SER_22;DOC.SEZ) 1(MB;SCP_SCH;{0}) P(Sec({1}) SAt({2}) SeE({3})) SS(CONAP(WE))",
            "Retrive script as HTML",
            null),

    TELBETIX_OAV("F(EXB;B£SER_09;OAV.DET) 1({0}) P(LII({1}) LIF({2}))",
            "OAV",
            null),

    STYLES_LOAD("F(EXD;*SCO;) 2(MB;SCP_SCH;J3_SET_STD)",
            "Load styles",
            null),

            /**
             * Ends the constant list; the comma after STYLES_LOAD is allowed by Java.
             */
            ;

    // Funs tagged with WUP are returned for every component type
    public static List<FunHelper> getFunsForComponent(ComponentType type) {
        // Dropping null type sets first keeps the contains calls from hitting null. For type MAT
        // the result holds the MAT-tagged constants, such as EXTRA_COLUMN, plus every WUP constant
        // in declaration order. For a null type, HashSet.contains(null) is false here, so only WUP
        // constants come back.
        return Arrays.stream(values())
                .filter(fun -> fun.getTypes() != null)
                .filter(fun -> fun.getTypes().contains(ComponentType.WUP) || fun.getTypes().contains(type))
                .collect(Collectors.toList());
    }

    final String description;
    /**
     * Holds the very set given to the constructor, or null for unbound constants; because an enum
     * constant exists once, any change made to it through getTypes changes later lookups for every
     * caller.
     */
    final Set<ComponentType> types;
    final String fun;

    /**
     * Takes the parameters in the order template, description, types, which differs from the order
     * in which the fields are declared.
     */
    FunHelper(String fun, String description, Set<ComponentType> types) {
        this.fun = fun;
        this.description = description;
        this.types = types;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored set itself, not a copy, and null for constants bound to no component
     * type.
     */
    public Set<ComponentType> getTypes() {
        return types;
    }

    /**
     * Returns the raw template with all placeholders and bracketed tokens still unfilled.
     */
    public String getFun() {
        return fun;
    }
}
