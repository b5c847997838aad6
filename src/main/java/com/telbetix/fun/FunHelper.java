/*
 * Holds a catalogue of service-call templates, one per enum constant, each pairing a command
 * string with a short text and an optional set of component types. The command strings carry
 * numbered placeholders ({0}, {1}, …), and some also carry bracketed tokens such as [*USER] or
 * [K1] that numbered substitution leaves in place. getFunsForComponent is the lookup: it scans all
 * constants in declaration order and keeps those whose type set contains WUP or the requested
 * type. Constants built with a null type set are never returned by that lookup and can only be
 * used by naming them. Shared prefixes for the monitor templates live in the nested
 * FunHelperConstants interface.
 */
package com.telbetix.fun;

import it.zenviro.comp.ComponentType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static it.zenviro.comp.ComponentType.ATM;
import static it.zenviro.comp.ComponentType.BOX;
import static it.zenviro.comp.ComponentType.EDT;
import static it.zenviro.comp.ComponentType.EXU;
import static it.zenviro.comp.ComponentType.FLD;
import static it.zenviro.comp.ComponentType.INP;
import static it.zenviro.comp.ComponentType.LAB;
import static it.zenviro.comp.ComponentType.MAT;
import static it.zenviro.comp.ComponentType.OPN;
import static it.zenviro.comp.ComponentType.OUT;
import static it.zenviro.comp.ComponentType.SHE;
import static it.zenviro.comp.ComponentType.SPL;
import static it.zenviro.comp.ComponentType.TED;
import static it.zenviro.comp.ComponentType.WUP;

/**
 * Declaration order sets the order of values(), and so the order of the list getFunsForComponent
 * returns; reordering constants reorders that result.
 */
public enum FunHelper {

    /**
     * Holds a plain name with no placeholders, and its type set is null, so getFunsForComponent
     * never returns it.
     */
    AUTHENTICATE_SERVICE("AuthenticateService", "Call authentication service, during login", null),

    /**
     * Four arguments, {0} to {3}, fill the four INPUT fields in order. Because it is tagged WUP,
     * getFunsForComponent returns it for every component type, even a null one.
     */
    WRITE_MDV_TOKEN("F(FBK;WE_110_01;WRI.MDE) INPUT(ACC_TOKEN({0}) REF_TOKEN({1}) APP_PROVIDER({2}) APP_NAME({3}))",
            "Write token of esternal provider in MDV", new HashSet<>(Arrays.asList(WUP))),

    /**
     * Takes one argument and is tagged only FLD, so a request for FLD lists it and a request for
     * MAT does not.
     */
    OBJECT_DESCRIPTION("F(EXB;B£SER_DE;DEC.OGG) 1({0})", "Returns the object description.", new HashSet<>(Arrays.asList(FLD))),

    MULTIPLE_DEC("F(EXB;B£SER_DE;DEC.MUL) INPUT({0})", "Returns the description of all the objects.", new HashSet<>(Arrays.asList(FLD))),

    /**
     * Needs seven arguments, {0} to {6}. Positions {1} to {3} share the second group, separated by
     * semicolons, and {5} goes inside ATT.
     */
    EXTRA_COLUMN("F(EXB;LOSER_25;GET.GER) 1(OG;;{0}) 2({1};{2};{3}) 3(;;{4}) P(ATT({5})) INPUT({6})", "Returns the extra columns.", new HashSet<>(Arrays.asList(MAT))),

    /**
     * Has the same first two groups as EXTRA_COLUMN but a fixed third group, so it uses only {0}
     * to {3}. Its null type set keeps it out of the lookup.
     */
    EXTRA_COLUMN_LIST("F(TRE;LOSER_25;LIS.GER) 1(OG;;{0}) 2({1};{2};{3}) 3(;;COMCOD)", "Returns the extra columns list", null),

    /**
     * Tagged MAT and ATM, so getFunsForComponent(ATM) returns it together with every WUP entry.
     */
    POPUP_INIT_FUN("F(TRE;*FUN;) 1({0})", "Right click (?).", new HashSet<>(Arrays.asList(MAT, ATM))),

    /**
     * DEFAULT_SWIPE and UI_EXT_BUTTONS take a single argument each, share the types MAT, EXU and
     * BOX, and differ only in the last part of the function code.
     */
    DEFAULT_SWIPE("F(TRE;JATRE_06C;FUN.SWF) 1(OG;;{0})", "Returns the swipe objects.",
            new HashSet<>(Arrays.asList(MAT, EXU, BOX))),

    UI_EXT_BUTTONS("F(TRE;JATRE_06C;FUN.SWK) 1(OG;;{0})", "Returns the global swipe buttons.",
            new HashSet<>(Arrays.asList(MAT, EXU, BOX))),

    /**
     * Unlike the two swipe entries above, the argument fills the whole first group with no OG
     * prefix.
     */
    SWIPE("F(TRE;JATRE_06C;FUN.SWI) 1({0})", "Load dynamic swipe", new HashSet<>(Arrays.asList(BOX, EXU, MAT))),

    /**
     * The INPUT values are fixed, so only {0} varies. FILTER_TAGS_COMBO passes an empty INPUT
     * instead.
     */
    FILTER_TAGS("F(EXB;B£SUP_Q3;LIS.FLT) 1({0}) INPUT(Uti(1) Btn(1))", "Load the filters.", new HashSet<>(Arrays.asList(WUP))),

    FILTER_TAGS_COMBO("F(EXB;B£SUP_Q3;ELE.TRE) 1({0}) INPUT()", "Load all the saved filters.", new HashSet<>(Arrays.asList(WUP))),

    /**
     * Has no numbered placeholder. The [T1], [P1] and [K1] tokens stay in the text as written.
     */
    FILTER_TAG_ADD("F(EXD;*SCO;) 2(MB;SCP_SCH;B£EQRY_01) 4(;;IMP) P(TPF([T1]) PAF([P1]) CDF([K1])) G(NFIR)",
            "Add new filter", new HashSet<>(Arrays.asList(WUP))),

    FILTER_TAG_REMOVE("F(FBK;B£SER_83;NAV.DEL) P(FLD1({0}) QTP({1}) QPA({2}) QCD({3}))", "Remove the selected filter.",
            new HashSet<>(Arrays.asList(WUP))),

    FILTER_TAG_UPD("F(EXD;*SCO;) 1({0}) 2(MB;SCP_SCH;B£EQRY_01) 4(;;SAV) G(NFIR)", "Save the current filters.", new HashSet<>(Arrays.asList(WUP))),

    /**
     * FLD1 and OPE1 are fixed values. Only VAL1 and the three Q fields come from arguments {0} to
     * {3}.
     */
    FILTER_TAG_APP_FILTER("F(FBK;B£SER_83;NAV.UPD) INPUT(FLD1(G/37) OPE1(SD) VAL1({0}) QTP({1}) QPA({2}) QCD({3}))",
            "xxx.", new HashSet<>(Arrays.asList(WUP))),

    FILTER_FLT_ADD("F(EXD;*SCO;) 1({0}) 2(MB;SCP_SCH;B£EQRY_01) 4(;;DET) G(NFIR) INPUT(Uti(1) Btn(1) Base(1))",
            "Add new filter", new HashSet<>(Arrays.asList(WUP))),

    GET_MDV_POPUP("F(TRE;B£SER_01;MDV.POP) P(Str({0}) Con({1}) Inp(1)) INPUT({2})", "Returns the items of the mdv combo", new HashSet<>(Arrays.asList(WUP))),

    /**
     * The four MDV entries share ST, CN and CF as {0} to {2}. Create adds three more positions,
     * and read and delete add two.
     */
    MDV_LIST("F(EXB;B£MUTE_01;REA.ALL) INPUT(ST({0}) CN({1}) CF({2}))", "List the MDVS given structure, context and type",
            new HashSet<>(Arrays.asList(WUP))),

    MDV_CREATE("F(FBK;B£MUTE_01;WRI) INPUT(ST({0}) CN({1}) CF({2}) UT({3}) NM({4}) DT({5}))", "Create a new MDV",
            new HashSet<>(Arrays.asList(WUP))),

    MDV_READ("F(EXB;B£MUTE_01;REA.SIN) INPUT(ST({0}) CN({1}) CF({2}) UT({3}) NM({4}))", "Read a specific MDV",
            new HashSet<>(Arrays.asList(WUP))),

    MDV_DELETE("F(EXB;B£MUTE_01;DEL) INPUT(ST({0}) CN({1}) CF({2}) UT({3}) NM({4}))", "Create a new MDV",
            new HashSet<>(Arrays.asList(WUP))),

    /**
     * Three arguments. The single-quoted braces follow java.text.MessageFormat quoting, which
     * prints '{' and '}' as literal braces, so argument 2 comes out wrapped: {2}=X gives ID({X}).
     */
    LAYOUT_HANDLER("F(EXD;LOSER_09;LAY) 2(;;{0}) P({1}) SS(ID('{'{2}'}'))", "Load the layout.",
            new HashSet<>(Arrays.asList(INP, EXU, BOX, MAT, OUT, LAB))),

    /**
     * The first argument becomes the code in an MB group, and the second fills the last slot of
     * group 2.
     */
    PROTOTYPE_XML("F(EXB;B£SER_46;WRK.SXM) 1(MB;SCP_SET;{0}) 2(;;{1})", "Load prototype layout",
            new HashSet<>(Arrays.asList(INP, EXU))),

    LAYOUT_DEFAULT_VALUES("F(EXB;LOSER_09;MAT.POS) 1(;;) 2(MB;SCP_LAY;{0})", "Layout for BOX without fun",
            new HashSet<>(Arrays.asList(BOX))),

    /**
     * Three arguments. Group 2 and the empty ATT() are fixed.
     */
    ADD_TO_LIST("F(EXD;LOSER_25;GET.GER) 1(OG;;{0}) 2(**;CAR;) 3(;;{1}) P(ATT()) INPUT({2})", "Add selected records to list.",
            new HashSet<>(Arrays.asList(MAT))),

    /**
     * Has a fixed record count and filter flag, and only Q1Par varies.
     */
    EXTRA_COLUMN_MENU("F(TRE;LOA10_SE;EQR) INPUT(Q1Tip(OA) Q1Par({0}) Q1cNre(9999) Flt(N))", "Extra columns",
            new HashSet<>(Arrays.asList(MAT))),

    /**
     * Placeholders appear out of numeric order: Q1cNre is {2} and FST is {1}. The argument
     * position, not the position in the text, decides where a value lands, so the arguments (p, f,
     * 50) give Q1Par(p) Q1cNre(50) Flt(N) FST(f).
     */
    EXTRA_COLUMN_MENU_WITH_FILTER("F(TRE;LOA10_SE;EQR) INPUT(Q1Tip(OA) Q1Par({0}) Q1cNre({2}) Flt(N) FST({1}))",
            "Extra columns with filter", new HashSet<>(Arrays.asList(MAT))),

    /**
     * Takes no arguments, because page size and filter are fixed. The filtered variant below moves
     * the filter and page size into {0} and {1}.
     */
    TELBETIX_OBJECTS_LIST("F(EXB;LOA10_SE;ELK) 1(LI;O2FND;*) P() INPUT(Context() RPa(99999) Flt(N) NTit(1))", "TelbetixObjects list",
            new HashSet<>(Arrays.asList(MAT))),

    TELBETIX_OBJECTS_LIST_WITH_FILTER("F(EXB;LOA10_SE;ELK) 1(O2;FND;) INPUT(FST({0}) RPa({1}))",
            "TelbetixObjects list with filter", new HashSet<>(Arrays.asList(MAT))),

    /**
     * Needs ten arguments, {0} to {9}. {1} appears twice, as the service part and as Context, so
     * one value fills both. {5} stands between P(...) and SS(...) with no keyword, so the caller
     * supplies that whole segment, or an empty string to leave it out.
     */
    INPUT_PANEL("F(EXU;{1};{0}) 1(;;) 2(;;) P({2}) {5} SS(Context({1}) CGr({7}) ID('{'{3}'}') FLD({6}) RID({8}) FFLD({9})) INPUT({4})",
            "Generic fpdater component fun", new HashSet<>(Arrays.asList(INP, OUT, EXU, SHE))),

    /**
     * Two arguments fill the first two slots of group 1, and the third slot stays empty.
     */
    NEW_OBJECT("F(ACT;B£BASE_05;ESE.GES) 1({0};{1};) P(Azi(01)) G(NFIR)", "Create new object (???)",
            new HashSet<>(Arrays.asList(INP))),

    /**
     * Two variants share the same function-code shape. CONF_INP_2 reuses {1} in group 1 and in T1,
     * so both variants need three arguments, {0} to {2}.
     */
    CONF_INP_1("F(INP;{0};INP.GES) 1({1};{2})", "Load configurator INP (JA_00_53)", new HashSet<>(Arrays.asList(INP))),

    CONF_INP_2("F(INP;{0};INP.GES) 1({1};;) P(T1({1}) P1({2}))", "Load configurator INP (not JA_00_53)",
            new HashSet<>(Arrays.asList(INP))),

    /**
     * {0} chooses the method part of the function code, and {1} fills Dta.
     */
    EXB_PDF("F(G53;B£SER_43;{0}) 1(MB;SCP_G53;STR_G53_01) 2(;;) INPUT(Dta({1}))", "Export table to PDF",
            new HashSet<>(Arrays.asList(MAT))),

    /**
     * Shares the function code and the first four positions with EXB_RECORD_DELETE. Saving adds
     * {4} for InzDat and a fixed DetExe flag.
     */
    LOA40_RECORD_SAVE("F(FBK;LOA40_SI;IMP.DAT) 1({0};{1};{2}) P(AziExe({3})) INPUT(DetExe(1) InzDat({4}))", "Insert record",
            new HashSet<>(Arrays.asList(MAT))),

    EXB_RECORD_DELETE("F(FBK;LOA40_SI;IMP.DAT) 1({0};{1};{2}) P(AziExe({3}))", "Delete record", new HashSet<>(Arrays.asList(MAT))),

    /**
     * Needs nine arguments. The service comes from {8}, and the method joins {2} and {3} with a
     * dot, so {2}=A and {3}=B give the method A.B. The remaining values sit inside the Fun(...)
     * wrapper in INPUT.
     */
    EXB_MANAGE_DATA("F(EXB;{8};{2}.{3}) INPUT(Fun(ID({0}) Row({1}) T1({4}) P1({5}) K1({6}) RowDat({7})))", "Manage table data ",
            new HashSet<>(Arrays.asList(MAT))),

    /**
     * {1} is the service and {0} goes into the INPUT ID.
     */
    EXB_REMOTE_HISTORY("F(EXB;{1};HIS) 1(;;) 2(;;) INPUT(ID({0}))", "Remote history from matrix ", new HashSet<>(Arrays.asList(MAT))),

    //spotlight
    SCHEDA("F(EXD;*SCO;) 2(MB;SCP_SCH;{0})", "Execute a 'SCH ...' commands in the spotlight", new HashSet<>(Arrays.asList(SPL))),

    /**
     * The single argument becomes the Str value.
     */
    SERVICE_FUNCTIONS("F(TRE;LOFUNC_SE;CTR.FUN) 1(;;) 2(;;) INPUT(Str({0}))", "Execute the command",
            new HashSet<>(Arrays.asList(SPL))),

    /**
     * Mixes two kinds of slot. [Tx], [StrIni], [Par] and [Var] are bracket tokens left as written,
     * while {0} to {4} are numbered; {0} and {1} give the service and the method.
     */
    SPL_SEARCH("F(EXB;{0};{1}) INPUT(Str([Tx]) StrIni([StrIni]) Par([Par]) Var([Var]) Cat({2}) Pca({3}) HistoryCtx({4}))",
            "Load the suggestions", new HashSet<>(Arrays.asList(SPL))),

    /**
     * Here numbering starts at HistoryCtx as {0}, and {1} is the service, which reverses the order
     * used by SPL_SEARCH.
     */
    SPL_MEM("F(FBK;{1};MEM) INPUT(Str([Tx]) StrIni([StrIni]) Par([Par]) Var([Var]) HistoryCtx({0}))", "Saves the last selected suggestion",
            new HashSet<>(Arrays.asList(SPL))),

    /**
     * {1} is the service, {2} the search string and {0} the history context.
     */
    SPL_INI("F(EXB;{1};INI) INPUT(Str({2}) HistoryCtx({0}))", "Load initial suggestions", new HashSet<>(Arrays.asList(SPL))),

    SPL_HISTORY("F(EXB;B£SER_39;SPL) 1(UP;;[*USER]) INPUT(FST({0}))", "Load history", new HashSet<>(Arrays.asList(SPL))),

    /**
     * Has the same shape as SPL_SEARCH but a fixed category and no history, so it takes three
     * arguments.
     */
    SPL_HDR_HINTS("F(EXB;{0};{1}) 1(OG;;) 2(;;) INPUT(Str([Tx]) StrIni([StrIni]) Par([Par]) Var([Var]) Cat(CFG.STR) Pca({2}))",
            "Load the suggestions", new HashSet<>(Arrays.asList(SPL))),

    /**
     * Needs eight arguments. {2} and {7} have no keyword around them, so the caller supplies whole
     * segments. The trailing space is part of the stored text.
     */
    SPL_FUN("F(EXB;{0};{1}) {2} P({3}) INPUT(Typ({4}) Str({5}) Ogg({6}) {7}) ", "SPL service", new HashSet<>(Arrays.asList(SPL))),

    //EDT
    EDT_UNLOCK_FUN("F(EDT;*EDTLET;CLO)", "???", new HashSet<>(Arrays.asList(EDT))),

    /**
     * Takes no arguments. The no-lock variant below differs only by the LET method and
     * P(LETMBR(1)).
     */
    EDT_READ_FUN_LOCK("F(EDT;*EDTLET;) 1(MB;SCP_SCH;) 2(OJ;*LIB;)", "Read the script.", new HashSet<>(Arrays.asList(EDT))),

    EDT_READ_FUN_NOLOCK("F(EDT;*EDTLET;LET) 1(MB;SCP_SCH;) 2(OJ;*LIB;) P(LETMBR(1))", "Read the script (NO Locking).",
            new HashSet<>(Arrays.asList(EDT))),

    /**
     * The XML body is embedded in INPUT(...). {1} and {2} fill the K1 Parametro and Codice, {4}
     * the K1 text, {0} the K2 library and {3} the CDATA content. The backslash escapes exist only
     * for the Java literal.
     */
    EDT_SAVE_FUN("F(EDT;*EDTAGG;) INPUT(<?xml version=\"1.0\"?><UITelbetix><Key><K1 Tipo=\"MB\" Parametro=\"{1}\" Codice=\"{2}\" Testo=\"{4}\" Obb=\"3\" Mod=\"1\"/><K2 Tipo=\"OJ\" Parametro=\"*LIB\" Codice=\"{0}\" Obb=\" \" Mod=\"2\"/></Key><Save Ovr=\"\"></Save><Contenuto><![CDATA[{3}]]></Contenuto></UITelbetix>)",
            "Save the script.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * Takes no arguments. Tags and attributes come from different services with fixed groups.
     */
    EDT_TAGS_FUN("F(G30;CFSER_02;STR.LET) 1(RE;L-;)", "Load tags suggestions.", new HashSet<>(Arrays.asList(EDT))),

    EDT_ATTRIBUTES_FUN("F(EXB;CFSER_01;LIS.TRA) 1(RE;S-;)", "Load attributes suggestions.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * {0} gets an I_ prefix, and EDT_SNIPPET_FUN builds the same prefixed code and adds {1}.
     */
    EDT_LIST_SNIPPET_FUN("F(TRE;*TBL;) 1(VO;I_{0};)", "Load snippet for file type.", new HashSet<>(Arrays.asList(EDT))),

    EDT_SNIPPET_FUN("F(FRM;B£SER_22;CON.VOC) 1(MB;DOC_VOC;I_{0}) 2(;;) 4(;;{1})", "Load snippet.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * Arguments are placed in reverse: {1} fills group 1 and {0} fills group 2.
     */
    EDT_CONTEXT_TAGS("F(TRE;B£SER_58;TRE.REL) 1({1}) 2(;;{0})", "Load contextual tags.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * The history depth is fixed at Ehry(50) and the library is empty.
     */
    EDT_REMOTE_HISTORY_FUN("F(EXB;B£SER_61;HRY.VER) 1({0}) 2(;;) P(Lib() Ehry(50))", "Load remote history.",
            new HashSet<>(Arrays.asList(EDT))),

    EDT_HELP_ATTRIBUTE_VALUES("F(EXB;LOSER_07;VAL.LIS) 1({0}) P({1})", "Load attribute values.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * The space after "SS(" is kept as written.
     */
    EDT_ATTRIBUTES_LIST_FUN("F(EXB;CFSER_01;LIS.TRA) 1(RE;S-;{0}) SS( DV(W))", "Load attributes list.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * Its text is identical to EDT_VALUE_ATTRIBUTES_FUN_V2.
     */
    EDT_VALUE_ATTRIBUTES_FUN("F(EXB;LOSER_07;VAL.LIS) 1(MB;SCP_SCH;X1CRU) P(Ogg({0}))", "Load value attributes suggestions.",
            new HashSet<>(Arrays.asList(EDT))),

    EDT_CUSTOMLIBRARYLIST("F(EXB;B£SER_72;LIS.LIB)", "Custom list of libraries.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * The single argument is the library code.
     */
    EDT_LIBRARY_FILES("F(EXB;B£SER_72;LIS.SRC) 1(OJ;*LIB;{0})", "List of files in a library.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * Takes the file first, as {0}, then the library, as {1}.
     */
    EDT_FILE_MEMBERS("F(EXB;B£SER_72;LIS.MBR) 1(OJ;*FILE;{0}) 2(OJ;*LIB;{1})", "List of members in a file",
            new HashSet<>(Arrays.asList(EDT))),

    //EDT V2
    EDT_READ_FUN_LOCK_V2("F(EDT;A£_159_02;LET) 1(MB;{0};{1}) 2(OJ;*LIB;{2}) P({3})", "Read the script.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * The V2 read pair shares {0} to {3}. The no-lock variant adds Loc(No) after P({3}).
     */
    EDT_READ_FUN_NOLOCK_V2("F(EDT;A£_159_02;LET) 1(MB;{0};{1}) 2(OJ;*LIB;{2}) P({3}) Loc(No) )", "Read the script (NO Locking).",
            new HashSet<>(Arrays.asList(EDT))),

    /**
     * Needs six arguments, and {0}, {1} and {2} each appear twice: once in the header groups and
     * once in the XML, as K1 Parametro, K1 Codice and K2 Codice. {4} is the text and {5} the
     * content.
     */
    EDT_SAVE_FUN_V2("F(EDT;A£_159_02;AGG) 1(MB;{0};{1}) 2(OJ;*LIB;{2}) P({3}) INPUT(<?xml version=\"1.0\"?><UITelbetix><Key><K1 Tipo=\"MB\" Parametro=\"{0}\" Codice=\"{1}\" Testo=\"{4}\" Obb=\"3\" Mod=\"1\"/><K2 Tipo=\"OJ\" Parametro=\"*LIB\" Codice=\"{2}\" Obb=\" \" Mod=\"2\"/></Key><Save Ovr=\"\"></Save><Contenuto><![CDATA[{5}]]></Contenuto></UITelbetix>)",
            "Save the script.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * The single argument fills the middle slot of group 1.
     */
    EDT_TAGS_FUN_V2("F(TRE;A£_159_04;LIS.TAG) 1(;{0};)", "Load tags suggestions.", new HashSet<>(Arrays.asList(EDT))),

    EDT_ATTRIBUTES_FUN_V2("F(EXB;A£_159_04;LIS.TRA) 1(RE;S-;{0})", "Load attributes suggestions.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * Three arguments. {2} goes in the last slot of the P group.
     */
    EDT_HELP_ATTRIBUTE_VALUES_V2("F(EXB;A£_159_04;VAL.LIS) 1(;{0};{1}) P(;;{2})", "Load attribute values.", new HashSet<>(Arrays.asList(EDT))),

    EDT_ATTRIBUTES_LIST_FUN_V2("F(EXB;A£_159_04;LIS.TRA) 1(RE;S-;{0}) SS( DV(W))", "Load attributes list.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * Keeps the older LOSER_07 service and its fixed group, unlike the other V2 entries.
     */
    EDT_VALUE_ATTRIBUTES_FUN_V2("F(EXB;LOSER_07;VAL.LIS) 1(MB;SCP_SCH;X1CRU) P(Ogg({0}))", "Load value attributes suggestions.",
            new HashSet<>(Arrays.asList(EDT))),

    /**
     * Takes no arguments.
     */
    EDT_CUSTOMLIBRARYLIST_V2("F(EXB;A£_159_03;LIS.LIB)", "Custom list of libraries.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * {0} and {1} form the MB group, and {2} fills group 2.
     */
    EDT_CONTEXT_TAGS_V2("F(TRE;A£_159_05;TRE.REL) 1(MB;{0};{1}) 2(;;{2})", "Load contextual tags.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * Fixes Loc(No) and an empty INPUT. The library value sits inside P as Lib({3}).
     */
    EDT_REMOTE_HISTORY_FUN_V2("F(EXB;A£_159_02;HRY.MBR) 1(MB;{0};{1}) 2(;;) P(Loc(No) Lib({3})) INPUT() ", "Load remote history.",
            new HashSet<>(Arrays.asList(EDT))),

    /**
     * Holds only the XML body, with no function-code wrapper. Its numbering differs from
     * EDT_SAVE_FUN_V2: here {2} is the text, {3} the library and {4} the content.
     */
    EDT_SAVE_INPUT_V2("<?xml version=\"1.0\"?><UITelbetix><Key><K1 Tipo=\"MB\" Parametro=\"{0}\" Codice=\"{1}\" Testo=\"{2}\" Obb=\"3\" Mod=\"1\"/><K2 Tipo=\"OJ\" Parametro=\"*LIB\" Codice=\"{3}\" Obb=\" \" Mod=\"2\"/></Key><Save Ovr=\"\"></Save><Contenuto><![CDATA[{4}]]></Contenuto></UITelbetix>",
            "Save the script.", new HashSet<>(Arrays.asList(EDT))),

    /**
     * Tagged OPN only, so only OPN and WUP-based lookups see it.
     */
    OPN_COPY("F(TXT;JA_00_55;GET) 1({0}) P(MODE(EDT))", "Copy", new HashSet<>(Arrays.asList(OPN))),

    //GENERIC 1
    CLEAR_CACHE("F(INT;JA_00_47;CLR) P(CACHETYPE(ALL))", "Clear cache", new HashSet<>(Arrays.asList(INP, EXU, FLD))),

    /**
     * {0} is the source path and {1} the target. All three copy entries fix OVERWRITE(Yes).
     */
    COPY_FILE_J9("F(INT;JA_00_55;PUT) 1(J1;PATHFILE;{0}) 2(J9;FIL;{1}) P(OVERWRITE(Yes) FODIR(1))", "Copy j1 file into J9 file",
            new HashSet<>(Arrays.asList(INP, EXU, FLD))),

    COPY_FILE_J8("F(INT;JA_00_55;PUT) 1(J1;PATHFILE;{0}) 2(J8;DIR;{1}) P(OVERWRITE(Yes) FODIR(1))", "Copy j1 file to J8 dir",
            new HashSet<>(Arrays.asList(INP, EXU, FLD))),

    COPY_FILE_J1("F(INT;JA_00_05;CPY) 1(J1;PATHFILE;{0}) 2(J1;PATHFILE;{1}) P(OVERWRITE(Yes) FODIR(1))", "Copy J1 file",
            new HashSet<>(Arrays.asList(INP, EXU, FLD))),

    /**
     * Shares its service and method with IMAGE_FILE_URL, but uses the EXB kind with one argument.
     */
    IMG_DEST("F(EXB;JASER_12;IMG.LIS) 1({0})", "Retrieve destination", new HashSet<>(Arrays.asList(INP, EXU, FLD))),

    /**
     * The autocomplete and combo search entries include MAT, and COMBO_DYN_VER does not.
     * Autocomplete adds SeaStr({3}) as a fourth argument.
     */
    AUTOC_DYN_SEARCH("F(EXB;B£BASE_03;RIC.FIL) 1({0}) INPUT(SeaMet({1}) SeaPar({2}) SeaStr({3}))",
            "Load options for autocomplete input", new HashSet<>(Arrays.asList(INP, EXU, FLD, MAT))),

    COMBO_DYN_SEARCH("F(EXB;B£BASE_03;RIC.LIS) 1({0}) INPUT(SeaMet({1}) SeaPar({2}))", "Load options for combo input",
            new HashSet<>(Arrays.asList(INP, EXU, FLD, MAT))),

    COMBO_DYN_VER("F(EXB;B£BASE_03;RIC.VER) 1({0}) INPUT(SeaMet({1}) SeaPar({2}))", "Check object validity",
            new HashSet<>(Arrays.asList(INP, EXU, FLD))),

    /**
     * Has no numbered arguments. The object identity comes from the [T1], [P1] and [K1] tokens,
     * and the page size is fixed at 500.
     */
    COMBO_OBJ_LIST_LOA10("F(EXB;LOA10_SE;ELK.COM) 1([T1];[P1];) P(K([K1]) RPa(500))", "Default combo fun (LOA10)",
            new HashSet<>(Arrays.asList(INP, EXU, FLD))),

    /**
     * Has the same object tokens as the default combo, plus one numbered INPUT argument.
     */
    SRC_OBJECTS_SEARCH("F(EXB;LOA10_SE;ELK.COM) 1([T1];[P1];) P(K([K1])) INPUT({0})", "Search fun (Src field)",
            new HashSet<>(Arrays.asList(INP, EXU, FLD))),

    //SETUP
    SETUP_DEL("A(EMU;LOA20_SE;DEL) P(Str(GRA_{0}) Con({1}) UteFrm(*JOB) Ute([*USER]) Nam(**) Ide()) SS(CGr({2}))",
            "Delete selected setup", null),

    /**
     * SETUP_DEL and SETUP_SAVE begin with A( rather than F( and differ only in method. {0} is
     * appended right after the literal GRA_.
     */
    SETUP_SAVE("A(EMU;LOA20_SE;CPY) P(Str(GRA_{0}) Con({1}) UteFrm(*JOB) Ute([*USER]) Nam(**) Ide()) SS(CGr({2}))",
            "Save current setup", null),

    /**
     * Three arguments. The setup data travels in INPUT as {2}.
     */
    SETUP_SEND("F(FBK;B£SER_01;MDV.POP) 1(;;) 2(;;) P(Str(GRA_{0}) Con({1})) INPUT({2})", "Send current setup", null),

    /**
     * The three setup entries below share {0} to {5}. Ctx joins {3} and {4} with a slash, so ABC
     * and X give Ctx(ABC/X).
     */
    SETUP_KOKOS_DEL("F(FBK;B£MUTE_01;DTA.DEL) 1(FM;{0};{1})  2(UP;;{2}) P(Ctx({3}/{4}) Typ(SET) Nam({5}))",
            "Delete selected setup", null),

    /**
     * Adds {6} as Dta, so it needs seven arguments.
     */
    SETUP_KOKOS_SAVE("F(FBK;B£MUTE_01;DTA.SAV) 1(FM;{0};{1})  2(UP;;{2}) P(Ctx({3}/{4}) Typ(SET) Nam({5})) INPUT(Dta({6}))",
            "Save current setup", null),

    /**
     * Omits Nam, so it needs only {0} to {4}.
     */
    SETUP_KOKOS_LIST("F(EXB;B£MUTE_01;DTA.LIS) 1(FM;{0};{1}) 2(UP;;{2}) P(Ctx({3}/{4}) Typ(SET))",
            "List saved setup", null),

    //NOTIFICATION
    GET_NOTIFICATION("F(TRE;LOA60_SE;SND)", "Get notification messages", null),

    /**
     * The V3 notification and worklist entries take no arguments.
     */
    V3_GET_NOTIFICATION("F(TRE;OP_NT_00;LIST)", "Get notification messages", null),

    GET_WORKLIST_COUNT("F(TRE;WFSER_07;LIS.NUM)", "Get the size of the worklist", null),

    V3_GET_WORKLIST_COUNT("F(TRE;OP_WL_00;COUNT)", "Get the size of the worklist for v3 protocol", null),

    /**
     * Has no numbered arguments. The user comes from the [*USER] token.
     */
    GET_CART("F(EXB;B£SER_25;GET.OGG) 1(TA;B£U;[*USER]) 2(;;*WORK) INPUT() G(DLGR)", "Get cart content", null),

    CONAP_LIST("F(TRE;*LIS;) 1(TA;B£A;)", "Geat a list of available application contexts", null),

    /**
     * Two arguments fill the last two slots of group 1. ACC and IML are fixed.
     */
    APP_MODULES("F(TRE;JATRE_01C;) 1(;{0};{1}) 2(;;) P(ACC(YES) IML(YES))", "Get a list of the apps for the current module", null),

    /**
     * Relies only on the [*USER] and [*IU_COD] tokens.
     */
    MENU_FIXED("F(TRE;*MNU;) 1(IU;;) 2(;;) 6(;[*USER];[*IU_COD])", "Load the external menu", null),

    MENU_CHRONOLOGY_FUN("F(EXD;*SCO;) 1(UP;;[*USER]) 2(MB;SCP_SCH;B£LOGG_02)", "Load the chronology EXD", null),

    MENU_SEARCH_FUN("F(EXD;*SCO;) 2(MB;SCP_SCH;B£FIND)", "Load the search EXD", null),

    MENU_WORKLIST_FUN("F(EXD;*SCO;) 1(UP;;[*USER]) 2(MB;SCP_SCH;WFUTEN)", "Load the worklist EXD", null),

    V3_MENU_WORKLIST_FUN("F(EXD;*SCO;) 2(MB;SCP_SCH;OPWKLIST)", "Load the worklist EXD for v3 protocol", null),

    TOP_BAR_MENU("F(TRE;B£_120_01;MNU.ALL) 1(UP;;[*USER])", "Load the top bar menu", null),

    /**
     * Two arguments, DkF and DkD.
     */
    ADD_TO_FAV("F(FBK;B£SER_88;DSK.ADD) INPUT(DkF({0}) DkD({1}))", "Add to favorites", null),

    /**
     * Uses three bracket tokens and no numbered argument.
     */
    LIST_FAV("F(IML;B£SER_88;DSK.USR) 1(;;[*USER]) 2(;;[CodCartella]) INPUT(NTIT([NTit]))", "List favorites", null),

    REMOVE_FAV("F(FBK;B£SER_88;DSK.DEL) 1({0})", "Remove favorite", null),

    /**
     * {0} is the service and {1} the variable name.
     */
    DYNAMIC_VARIABLES("F(EXB;{0};VAR.OAV) 1(J1;VAR;{1}) P(Nam(J/07))", "Get variable value through internal services", null),

    /**
     * Three arguments: the service and two object groups.
     */
    OAV("F(EXB;{0};OAV) 1({1}) 2({2}))", "Get object attribute value through internal services", null),

    TELBETIX_OAV("F(EXB;B£SER_09;OAV.DET) 1({0}) P(LII({1}) LIF({2}))", "Get object attribute value", null),

    /**
     * The session ID comes from the [*SESSIONID] token, and only ACTION is numbered.
     */
    PING_FUN("F(INT;JA_00_98;PING) P(SESID([*SESSIONID]) ACTION({0}))", "Ping", null),

    /**
     * Three arguments: the old password, the new one and its confirmation.
     */
    CHANGE_PASSWORD_FUN("F(INT;JA_00_00;CHG.PWD) P(OLD({0}) NEW({1}) CONFNEW({2}) MSGMODE(2))", "Change password", null),

    /**
     * Three arguments. NOTIFY sits outside P(...).
     */
    CLOSE_EMULATOR("F(EMU;JA_00_00;EMU.CLO) P(STKCODE({0})) NOTIFY({1}) INPUT(BUFF5250({2}))", "Close emulator", null),

    KILL_EMULATOR("F(EMU;JA_00_00;EMU.KIL) P(STKCODE({0}))", "Kill emulator", null),

    /**
     * Shares group 1 with OBJECT_PREVIEW, and the preview adds a fixed script and G(PNLR).
     */
    OBJECT("F(EXD;*SCO;) 1({0})", "Object", null),

    OBJECT_PREVIEW("F(EXD;*SCO;) 1({0}) 2(MB;SCP_SCH;OGBASE_PRW) G(PNLR)", "Object", null),

    /**
     * {0} is the object, and {1} is passed inside Fun(...).
     */
    SCH_OBJ_LIST("F(EXD;*SCO;) 1({0}) 2(MB;SCP_SCH;J1FUN_OG1) INPUT(Fun({1}))", "Select object from list", null),

    LONG_TAP("F(EXD;*SCO;TAP) 1({0})", "Long tap for object", null),

    LST_SCP_QRY("F(TRE;JASER_02Q;LIS.SCPQRY) 1(;;{0})", " SCP_QRY list", null),

    /**
     * Four arguments: {0} and {1} form group 1, and {2} and {3} go into P.
     */
    SCH_SCP_QRY("F(EXD;*SCO;) 1(Q1;{0};{1}) 2(MB;SCP_SCH;B£EQRY_02) P(Pos({2}) Txt({3}))", " Sch from scp_qry script", null),

    /**
     * Four arguments. {1} to {3} fill the section fields.
     */
    SCRIPT_TO_EDT("F(EDT;B£SER_22;DOC.SEZ) 1(MB;SCP_SCH;{0}) P(Sec({1}) SAt({2}) SeE({3})) SS(CONAP(WE))",
            "Retrive script as simple text", null),

    SRC_TXT_SPL("F(EXD;*SCO;) 1(OG;; ) 2(MB;SCP_SCH;B£_063_02) 4(;;SRCSPL) P(Txt({0}))", "filed textual search", null),

    STYLES_LOAD("F(EXD;*SCO;) 2(MB;SCP_SCH;J3_SET_STD)", "Load styles", null),

    DIESIS_FILE("F(TRE;JA_00_05;LIS.RIC) 1(J1;PATHDIR;[K1]) P(GetFi(1))", "Diesis tre field", null),

    /**
     * Needs seven arguments, and its description is empty.
     */
    IMAGE_FILE_URL("F(TRE;JASER_12;IMG.LIS) 1({0};{1};{2}) INPUT(IMG001({3}) IMG002({4}) IMG003({5}) IMGSTD({6}))", "", null),

    FIND_FILE("F(INT;JA_00_05;FND) 1({0};{1};{2})", "Checks if J1 object exists", null),

    /**
     * Its description is empty as well.
     */
    OGG_FLR("F(TRE;JASER_12;OGG.FLR) 1({0};{1};{2})", "", null),

    HELP_OBJECT_EXD_MOBILE("F(EXD;*SCO;) 1({0}) 2(MB;SCP_SCH;B£DOCU_F01) INPUT(FUN({1}))", "Helper for mobile sch ", null),

    /**
     * Needs eight arguments, {0} to {7}. The mobile variant shares the first two positions and
     * takes only those.
     */
    HELP_OBJECT_EXD("F(EXD;*SCO;) 1({0}) 2(MB;SCP_SCH;B£DOCU_F01) INPUT(FUN({1}) SCHOBJ({2}) SSCOBJ({3}) SUBID({4}) SETUP({5}) SECVAR({6}) SCHVAR({7})) G(NFIR)",
            "Helper for the selected object ", null),

    /**
     * {2} comes right after the closing parenthesis with no separator, so the caller's value is
     * appended as raw trailing text.
     */
    FUN_LOG_EXD("F(EXD;*SCO;) 1(;;) 2(MB;SCP_SCH;B£LOGG_A01) INPUT(NS({0}) IF({1})){2}", "Inspector of FUN log", null),

    /**
     * Both AS400 monitor constants are built from the same prefix and suffix, so their fun strings
     * are equal. Only the constant itself tells them apart.
     */
    FUN_MONITOR_AS400_BY_FUN(FunHelperConstants.FUN_MONITOR_AS400_PREFIX + " INPUT(NS({0})) P(FROM(MONITOR))", "Fun Monitor AS400", null),

    FUN_MONITOR_AS400_BY_SESSION(FunHelperConstants.FUN_MONITOR_AS400_PREFIX + " INPUT(NS({0})) P(FROM(MONITOR))", "Fun Monitor AS400", null),

    /**
     * SESID takes {0} and SESIDAS takes {1}, and the text follows the provider prefix directly.
     */
    FUN_MONITOR_PROVIDER_BY_SESSION(FunHelperConstants.FUN_MONITOR_PROVIDER_PREFIX + "P(SESID({0}) SESIDAS({1}) LOGGER(*ALL) FROM(MONITOR))",
            "Fun Monitor Provider", null),

    /**
     * {1} is given an O_ prefix inside PaVo.
     */
    CHANGE_FUN_COMBO("F(EXB;B£_006_01;LIS.AZI) 1({0}) P(PaVo(O_{1}) TpAz(*ALL))", "Load list of actions of change fun.",
            new HashSet<>(Arrays.asList(WUP))),

    CHANGE_ACT_COMBO("F(ACT;B£BASE_05;ESE.MNU) 1({0}) P(Azi({1}))", "Load list of fun related to actions.", new HashSet<>(Arrays.asList(WUP))),

    EXEC_A_FUNCTION("F(ACT;B£SER_57;ESE.FUN) INPUT(FUN({0}))", "Execute A() function.", new HashSet<>(Arrays.asList(WUP))),

    /**
     * The single argument follows the literal CALL inside INPUT.
     */
    EXEC_A_FUNCTION_NEW("F(EXD;*SCO;) 2(MB;SCP_SCH;B£_160) 4(;;INL) INPUT(CALL {0})", "Execute A() function.",
            new HashSet<>(Arrays.asList(WUP))),

    /**
     * Needs seventeen arguments, {0} to {16}. The second literal starts with a space, so K1 and T2
     * stay apart when the two literals are joined.
     */
    EXEC_TRANSFORM_A_TO_F("F(EXD;*SCO;) 1(;;) 2(MB;SCP_SCH;B£_160) P(Pos(Yes)) INPUT(PG({0}) FU({1}) ME({2}) T1({3}) P1({4}) K1({5})"
            + " T2({6}) P2({7}) K2({8}) T3({9}) P3({10}) K3({11}) K4({12}) K5({13}) K6({14}) D2({15}) PS({16}))", "Execute A() function.",
            new HashSet<>(Arrays.asList(WUP))),

    //Table Editor
    TED_READ_FUN_NOLOCK("F({0}) 1({1}) 2({2}) 3({3}) 4({4}) 5({5}) P({6}) INPUT({7})", "Read content (optimistic).", new HashSet<>(Arrays.asList(TED))),

    /**
     * TED templates have no fixed function code, because F({0}) and groups 1 to 5 all come from
     * the caller. Save and unlock have identical text with six arguments, and the read pair adds
     * P({6}) and INPUT({7}) for eight.
     */
    TED_SAVE_FUN("F({0}) 1({1}) 2({2}) 3({3}) 4({4}) 5({5})", "Save content.", new HashSet<>(Arrays.asList(TED))),

    TED_UNLOCK_FUN("F({0}) 1({1}) 2({2}) 3({3}) 4({4}) 5({5})", "Unlock content", new HashSet<>(Arrays.asList(TED))),

    /**
     * Has the same text as TED_READ_FUN_NOLOCK. Locking or not is decided by which constant is
     * chosen, not by the string.
     */
    TED_READ_FUN_LOCK("F({0}) 1({1}) 2({2}) 3({3}) 4({4}) 5({5}) P({6}) INPUT({7})", "Read content (pessimistic).", new HashSet<>(Arrays.asList(TED))),

    // component tooltip
    LOAD_TOOLTIP("F(EXB;WESER_23;MAT.PRI) 1({0}) P(FNAME({1}))", "Load tooltip fun", null),

    /**
     * Takes one argument, while LOAD_TOOLTIP and ALL_TOOLTIP also take FNAME as {1}.
     */
    DETAIL_TOOLTIP("F(EXB;WESER_23;MAT.SEC) 1({0})", "Load tooltip details", null),

    ALL_TOOLTIP("F(EXB;WESER_23;MAT.ALL) 1({0}) P(FNAME({1}))", "Load complete tooltip data", null),

    SCP_CLO_VARIABLES("F(EXB;LOSER_05;LIS.MVA)", "SCP_CLO variables", null),

    V3_CLOSE_TAB_SESSION("F(TRE;OP_CL_00;CL.SINGLE)", "Close session on browser tab/page close", null),

    V3_ON_LOGOUT("F(FBK;OP_CL_00;ON.LOGOUT)", "Callback Fun for logout event in v3 protocol", null),

    V3_ON_DIALOG_CLOSE("F(FBK;OP_CL_00;ON.DLG.CL)", "Callback Fun for close dialog window event in v3 protocol", null),

    ACCOUNT_CODE("F(TRE;A£_144_02;REA.ACC)", "Get the account code", null),

    J1_PATHDIR("F(EXD;*SCO;) 1(J1;PATHDIR;{0})", "Go to the specific dir", null),

    FUN_DESC("F(TRE;B£BASE_07;TXT.FUN) 1(J1;FUN;{0})", "Get the fun description", null),

    /**
     * The single argument fills group 1. The menu flags are fixed.
     */
    TITLE_FUNZ_MENU("F(TRE;LOA12_SE;MNU.TRE) 1({0}) 2(;;) P(TPM(SIN) POP(1) PRF(1)) INPUT()", "Get the title function menu", null),

    FUN_DO_NOTHING("F(TRE;A£MOPE_01A;)", "It is a fun that does nothing", null),

    FUN_DYNAMIC_DATES("F(TRE;WESER_25;LIS.DAT)", "Obtain a list of dynamic dates", null),

    /**
     * The TRE and EXB dynamic-object entries take the same two INPUT arguments and differ in kind
     * and method.
     */
    TRE_DYNAMIC_OBJECT("F(TRE;B£OGAT_02;TRE.OBJ) INPUT(Cls({0}) Transform({1}))", "Obtain a TRE list of dynamic objects", null),

    EXB_DYNAMIC_OBJECT("F(EXB;B£OGAT_02;EXB.OBJ) INPUT(Cls({0}) Transform({1}))", "Obtain an EXB list of dynamic objects", null),

    /**
     * {0} goes into INPUT and {1} into P.
     */
    IDP_LOGIN_FUN("F(EXB;WE_110_03;USR.OUT) INPUT(OUT({0})) P(IDP({1}))", "FUN to use with IDP login", null),

    /**
     * {0} becomes K1, and {1} is placed inside D2(STR(...)).
     */
    OBJFIELD_INL_FUN("F(EXD;*SCO;) 2(MB;SCP_SCH;B£_160) P(Pos(Yes)) INPUT(PG(B£_063_A7) FU(SRC) ME(OBJ) T1(OG) P1() K1({0}) D2(STR({1}))) G(NFIR)",
            "FUN used by Cmp='Obj' to retrieve data", null),

    /**
     * Uses {0} twice, in group 1 and as OK1, so one value fills both.
     */
    OBJFIELD_FUN2("F(EXD;*SCO;) 1(OG;;{0}) 2(MB;SCP_SCH;B£_063) INPUT(OK1({0}) SCD(1) IMM(1) PUL(1) RET(1) FSA({1})) G(NFIR)",
            "FUN used by Cmp='Obj' to retrieve data", null),

    /**
     * The semicolon closes the constant list and must come before the fields and methods.
     */
    OBJFIELD_MENU_ITEMS("F(TRE;B£SER_46;WRK.SCP) 1(MB;SCP_SET;LOCINP_PRO) 2(;;TRE_RIC) P(OGG({0}))", "FUN used by Cmp='Obj' to retrieve dropdown options", null);

    /**
     * Holds the template text exactly as passed to the constructor.
     */
    final String fun;
    /**
     * Holds free text, which may be empty, as for IMAGE_FILE_URL and OGG_FLR.
     */
    final String description;
    /**
     * Null marks a constant with no component association. Otherwise it is a HashSet built per
     * constant.
     */
    final Set<ComponentType> types;

    /**
     * Builds a new list on each call. For EDT it returns every constant whose set has EDT, plus
     * every WUP one such as WRITE_MDV_TOKEN. A null componentType returns just the WUP entries,
     * because HashSet.contains(null) is false when no null was added.
     */
    public static List<FunHelper> getFunsForComponent(ComponentType componentType) {
        // The null filter must run first, or calling contains on a constant built with null types
        // would throw NullPointerException.
        return Arrays.stream(values()).filter(fun -> fun.getTypes() != null).filter(
                fun -> fun.getTypes().contains(WUP) || fun.getTypes().contains(componentType)).collect(Collectors.toList());
    }

    /**
     * Enum constructors are implicitly private. All three references are stored as passed.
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
     * Returns the constant's own set, not a copy, so a change made by a caller is seen by every
     * later getFunsForComponent call. It may be null.
     */
    public Set<ComponentType> getTypes() {
        return types;
    }

    public String getFun() {
        return fun;
    }

    /**
     * Fields of a nested interface are implicitly public, static and final.
     */
    public interface FunHelperConstants {
        /**
         * Both AS400 monitor templates begin with this prefix.
         */
        String FUN_MONITOR_AS400_PREFIX = "F(EXB;B£SER_86;LIS.LFU)";
        /**
         * The provider monitor template is joined directly to this text, with no separator.
         */
        String FUN_MONITOR_PROVIDER_PREFIX = "F(EXB;JA_00_44;REA.TFUN)";
        /**
         * Holds the same text as the FROM(MONITOR) segment that the monitor templates write out
         * literally.
         */
        String FUN_MONITOR_PARAM = "FROM(MONITOR)";
    }

}
