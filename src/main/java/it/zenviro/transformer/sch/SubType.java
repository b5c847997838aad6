package it.zenviro.transformer.sch;

import it.zenviro.setup.SetupKey;

/** Catalog of SCH component types and their mapping to the logical SetupKey and component name.
 *
 * Each entry declares the XML tag name, the SetupKey used internally and the three-letter component name. Provides lookup by tag name via {@link #fromXmlTagName(java.lang.String)}.
 *
 */
public enum SubType {
    // Components
    FLT("FLT", SetupKey.FLT, "FLT"),
    /**
     * The tag name differs from the key here: the XML tag "SCH" maps to EXD.
     */
    EXD("SCH", SetupKey.EXD, "EXD"),
    TRE("TRE", SetupKey.TRE, "TRE"),
    ACC("ACC", SetupKey.ACC, "ACC"),
    /**
     * Tag MAT maps to the EXB key and name, so lookups by tag and by key use different strings.
     */
    MAT("MAT", SetupKey.EXB, "EXB"),
    PGB("PGB", SetupKey.PGB, "PGB"),
    BTN("BTN", SetupKey.BTN, "BTN"),
    LAB("LAB", SetupKey.LAB, "LAB"),
    /**
     * Tag CHA maps to the EXA key and name.
     */
    CHA("CHA", SetupKey.EXA, "EXA"),
    IMG("IMG", SetupKey.IMG, "IMG"),
    IML("IML", SetupKey.IML, "IML"),
    GEO("GEO", SetupKey.GEO, "GEO"),
    DYN("DYN", SetupKey.DYN, "DYN"),
    INP("INP", SetupKey.INP, "INP"),
    HTM("HTM", SetupKey.HTM, "HTM"),
    UNK("UNK", SetupKey.UNK, "UNK"),
    WUP("WUP", SetupKey.WUP, "WUP"),
    FBK("FBK", SetupKey.FBK, "FBK"),
    ACT("ACT", SetupKey.ACT, "ACT"),
    INT("INT", SetupKey.INT, "INT"),
    CAL("CAL", SetupKey.CAL, "CAL"),
    SPL("SPL", SetupKey.SPL, "SPL"),
    BOX("BOX", SetupKey.BOX, "BOX"),
    GAU("GAU", SetupKey.GAU, "GAU"),
    SEM("SEM", SetupKey.SEM, "SEM"),
    G53("G53", SetupKey.G53, "G53"),
    IMD("IMD", SetupKey.IMD, "IMD"),
    OPN("OPN", SetupKey.OPN, "OPN"),
    EXC("EXC", SetupKey.EXC, "EXC"),
    REP("REP", SetupKey.REP, "REP"),
    EXU("EXU", SetupKey.EXU, "EXU"),
    PAY("PAY", SetupKey.PAY, "PAY"),
    EMU("EMU", SetupKey.EMU, "EMU"),
    FLU("FLU", SetupKey.FLU, "FLU"),
    EDT("EDT", SetupKey.EDT, "EDT"),
    TED("TED", SetupKey.TED, "TED"),
    SVF("SVF", SetupKey.SVF, "SVF"),
    TML("TML", SetupKey.TML, "TML"),
    FLD("FLD", SetupKey.FLD, "FLD"),
    OUT("OUT", SetupKey.OUT, "OUT"),
    GNT("GNT", SetupKey.GNT, "GNT"),
    MIN("MIN", SetupKey.MIN, "MIN"),
    TCL("TCL", SetupKey.TCL, "TCL"),
    SHE("SHE", SetupKey.SHE, "SHE"),
    IFL("IFL", SetupKey.IFL, "IFL"),
    OGN("OGN", SetupKey.OGN, "OGN"),
    HTR("HTR", SetupKey.HTR, "HTR"),
    PDF("PDF", SetupKey.PDF, "PDF"),
    CDE("CDE", SetupKey.CDE, "CDE"),
    TMP("TMP", SetupKey.TMP, "TMP"),
    CAM("CAM", SetupKey.CAM, "CAM"),
    JSO("JSO", SetupKey.JSO, "JSO"),
    ATM("ATM", SetupKey.ATM, "ATM"),
    KNO("KNO", SetupKey.KNO, "KNO"),
    LIN("LIN", SetupKey.LIN, "LIN"),
    PAT("PAT", SetupKey.PAT, "PAT"),
    MSS("MSS", SetupKey.MSS, "MSS"),
    CND("CND", SetupKey.CND, "CND"),
    EML("EML", SetupKey.EML, "EML"),
    RDS("RDS", SetupKey.RDS, "RDS"),
    DSH("DSH", SetupKey.DSH, "DSH"),
    /**
     * SetupKey values MAP, SPC, FRM, CFG, SHE-adjacent XED and ALL have no sub-type here, so they
     * cannot be reached from an XML tag.
     */
    FIS("FIS", SetupKey.FIS, "FIS"),
    PLN("PLN", SetupKey.PLN, "PLN"),
    FOR("FOR", SetupKey.FOR, "FOR");

    // Internal fields
    private final SetupKey setupKey;
    private final String xmlTagName;
    private final String funComponentName;

    /** Sole constructor, setting the three immutable attributes (XML tag, setup key, component name).
     *
     * @param xmlTagName The XML tag name.
     * @param setupKey The SetupKey mapped to this sub-type.
     * @param funComponentName Three-character component name.
     */
    SubType(String xmlTagName, SetupKey setupKey, String funComponentName) {
        this.xmlTagName = xmlTagName;
        this.setupKey = setupKey;
        this.funComponentName = funComponentName;
    }

    /** Returns the SetupKey mapped to this sub-type.
     *
     * @return the setupKey.
     */
    public SetupKey getSetupKey() {
        return setupKey;
    }

    /** Returns the XML tag name (e.g. {@code "TRE"}, {@code "MAT"}).
     *
     * @return the result of getXmlTagName.
     */
    public String getXmlTagName() {
        return xmlTagName;
    }

    /** Returns the three-character component name.
     *
     * @return the result of getFunComponentName.
     */
    public String getFunComponentName() {
        return funComponentName;
    }

    /** Resolves an XML tag name (ignoring case) to its SubType, returning null when the tag is not mapped.
     *
     * @param type The XML tag name.
     * @return the result of fromXmlTagName.
     */
    public static SubType fromXmlTagName(final String type) {
        for (SubType subType : values()) {
            // Linear scan over all values with a case-insensitive match; a null tag matches
            // nothing and yields null, as does any unmapped tag.
            if (subType.getXmlTagName().equalsIgnoreCase(type)) {
                return subType;
            }
        }
        return null;
    }
}
