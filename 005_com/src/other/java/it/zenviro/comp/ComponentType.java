/*
 * Maps each kind of UI component to the XML tag it is read from, its setup key, its "fun"
 * component name, the DAO type that serves it, whether it is drawn, its default event and the view
 * page that renders it. Callers resolve a constant from a fun component name with
 * fromFunComponentName and then read the per-kind data through the getters. The default event and
 * view id can be changed at run time through setters, and because each enum constant is one shared
 * instance, such a change is seen by every later reader of that constant.
 */
package it.zenviro.comp;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.box.dao.BoxDAO;
import com.telbetix.comp.buttonlist.dao.ButtonListDAO;
import com.telbetix.comp.cal.dao.CalendarDAO;
import com.telbetix.comp.dyn.dao.DynDAO;
import com.telbetix.comp.edt.dao.EDTDAO;
import com.telbetix.comp.emu.EmuDAO;
import com.telbetix.comp.exc.dao.EXCDAO;
import com.telbetix.comp.fbk.dao.FBKDAO;
import com.telbetix.comp.g53.dao.G53DAO;
import com.telbetix.comp.gauge.dao.GaugeDAO;
import com.telbetix.comp.graph.dao.GraphDAO;
import com.telbetix.comp.htm.dao.HtmDAO;
import com.telbetix.comp.img.dao.ImageDAO;
import com.telbetix.comp.iml.dao.ImageListDAO;
import com.telbetix.comp.inputpanel.dao.InputPanelDAO;
import com.telbetix.comp.label.dao.LabelDAO;
import com.telbetix.comp.matrix.dao.MatrixDAO;
import com.telbetix.comp.opn.dao.OPNDAO;
import com.telbetix.comp.pay.PayDAO;
import com.telbetix.comp.rep.dao.REPDAO;
import com.telbetix.comp.sem.dao.SemaphoreDAO;
import com.telbetix.comp.spl.dao.SpotLightDAO;
import com.telbetix.comp.tree.dao.TreeDAO;
import com.telbetix.comp.updatematrix.dao.UpdateMatrixDAO;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.map.dao.TelbetixMapDAO;
import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.setup.SetupKey;

import java.util.Arrays;
import java.util.Optional;

import javax.enterprise.util.TypeLiteral;

public enum ComponentType {

    /**
     * Constructor arguments are, in order: XML tag, setup key, fun component name, DAO type,
     * visual flag, default event, view id; the three names differ for EXD (tag SCH), MAT (setup
     * key and fun name EXB) and CHA (setup key and fun name EXA).
     */
    EXD("SCH", SetupKey.EXD, "EXD", new TypeLiteral<SchedaDAO>() {}, true, "","/components/web/exd/scheda.xhtml"),
    TRE("TRE", SetupKey.TRE, "TRE", new TypeLiteral<TreeDAO>() {}, true, "change","/components/web/tre/tre.xhtml"),
    ACC("ACC", SetupKey.ACC, "ACC", new TypeLiteral<TreeDAO>() {}, true, "change","/components/web/tre/tre.xhtml"),
    MAT("MAT", SetupKey.EXB, "EXB", new TypeLiteral<MatrixDAO>() {}, true, "changeRow","/components/web/mat/mat.xhtml"),
    BTN("BTN", SetupKey.BTN, "BTN", new TypeLiteral<ButtonListDAO>() {}, true, "","/components/web/btn/btn.xhtml"),
    LAB("LAB", SetupKey.LAB, "LAB", new TypeLiteral<LabelDAO>() {}, true, "","/components/web/lab/lab.xhtml"),
    CHA("CHA", SetupKey.EXA, "EXA", new TypeLiteral<GraphDAO>() {}, true, "","/components/web/gra/graph.xhtml"),
    IMG("IMG", SetupKey.IMG, "IMG", new TypeLiteral<ImageDAO>() {}, true, "","/components/web/img/img.xhtml"),
    IML("IML", SetupKey.IML, "IML", new TypeLiteral<ImageListDAO>() {}, true, "","/components/web/iml/iml.xhtml"),
    MAP("MAP", SetupKey.MAP, "MAP", new TypeLiteral<TelbetixMapDAO>() {}, true, "","/components/web/map/map.xhtml"),
    DYN("DYN", SetupKey.DYN, "DYN", new TypeLiteral<DynDAO>() {}, true, "","/components/web/dyn/dyn.xhtml"),
    INP("INP", SetupKey.INP, "INP", new TypeLiteral<InputPanelDAO>() {}, true, "","/components/web/inp/inp.xhtml"),
    HTM("HTM", SetupKey.HTM, "HTM", new TypeLiteral<HtmDAO>() {}, true, "","/components/web/htm/htm.xhtml"),
    /**
     * The anonymous TypeLiteral subclass keeps the full generic type
     * ComponentDAO<TelbetixUIComponent>, which a plain Class literal cannot carry; UNK's view id
     * is a bare file name, without the /components/web prefix the others use.
     */
    UNK("UNK", SetupKey.UNK, "UNK", new TypeLiteral<ComponentDAO<TelbetixUIComponent>>() {}, true, "","unknownComponent.xhtml"),
    /**
     * WUP is visual but has a null view id, and every non-visual kind (FBK, INT, G53, OPN, EXC,
     * REP, FLU, EDT) has a null view id too, so getViewId can return null.
     */
    WUP("WUP", SetupKey.WUP, "WUP", new TypeLiteral<WebupDAO>() {}, true, "",null),
    FBK("FBK", SetupKey.FBK, "FBK", new TypeLiteral<FBKDAO>() {}, false, "",null),
    INT("INT", SetupKey.INT, "INT", new TypeLiteral<FBKDAO>() {}, false, "",null),
    CAL("CAL", SetupKey.CAL, "CAL", new TypeLiteral<CalendarDAO>() {}, true, "","/components/web/cal/cal.xhtml"),
    SPL("SPL", SetupKey.SPL, "SPL", new TypeLiteral<SpotLightDAO>() {}, true, "","/components/web/spl/spl.xhtml"),
    BOX("BOX", SetupKey.BOX, "BOX", new TypeLiteral<BoxDAO>() {}, true, "","/components/web/box/box.xhtml"),
    GAU("GAU", SetupKey.GAU, "GAU", new TypeLiteral<GaugeDAO>() {}, true, "","/components/web/gau/gau.xhtml"),
    SEM("SEM", SetupKey.SEM, "SEM", new TypeLiteral<SemaphoreDAO>() {}, true, "","/components/web/sem/sem.xhtml"),
    G53("G53", SetupKey.G53, "G53", new TypeLiteral<G53DAO>() {}, false, "",null),
    OPN("OPN", SetupKey.OPN, "OPN", new TypeLiteral<OPNDAO>() {}, false, "",null),
    EXC("EXC", SetupKey.EXC, "EXC", new TypeLiteral<EXCDAO>() {}, false, "",null),
    REP("REP", SetupKey.REP, "REP", new TypeLiteral<REPDAO>() {}, false, "",null),
    EXU("EXU", SetupKey.EXU, "EXU", new TypeLiteral<UpdateMatrixDAO>() {}, true, "","/components/web/exu/exu.xhtml"),
    PAY("PAY", SetupKey.PAY, "PAY", new TypeLiteral<PayDAO>() {}, true, "","/components/web/pay/pay.xhtml"),
    EMU("EMU", SetupKey.EMU, "EMU", new TypeLiteral<EmuDAO>() {}, true, "","/components/web/emu/emu.xhtml"),
    FLU("FLU", SetupKey.FLU, "FLU", new TypeLiteral<FBKDAO>() {}, false, "",null),
    EDT("EDT", SetupKey.EDT, "EDT", new TypeLiteral<EDTDAO>() {}, false, "",null);

    /**
     * Trims and upper-cases the input before comparing it with each constant's fun name, so " exb
     * " resolves to MAT while "MAT" matches nothing; a null argument throws NullPointerException
     * on trim, and since no two constants share a fun name, findAny yields at most one result or
     * an empty Optional.
     */
    public static final Optional<ComponentType> fromFunComponentName(String f) {
        String compName = f.trim().toUpperCase();
        return Arrays.stream(values()).filter(s -> compName.equals(s.getFunComponentName())).findAny();
    }

    private final SetupKey setupKey;
    private final String xmlTagName;
    private final String funComponentName;
    private final boolean visual;
    private final TypeLiteral<?> type;
    /**
     * Unlike the other fields these two are not final, so setDefaultEvent and setViewId replace
     * the value on the shared constant for the rest of the run.
     */
    private String defaultEvent;
    private String viewId;

    ComponentType(final String xmlTagName, final SetupKey setupKey, final String funComponentName, TypeLiteral<?> type,
            boolean visual, String defaultEvent, String viewId) {
        this.xmlTagName = xmlTagName;
        this.setupKey = setupKey;
        this.funComponentName = funComponentName;
        this.type = type;
        this.visual = visual;
        this.defaultEvent = defaultEvent;
        this.viewId = viewId;
    }

    public String getDefaultEvent() {
        return defaultEvent;
    }

    public final String getFunComponentName() {
        return funComponentName;
    }

    public final SetupKey getSetupKey() {
        return setupKey;
    }

    public TypeLiteral<?> getTypeLiteral() {
        return type;
    }

    public String getViewId() {
        return viewId;
    }

    public final String getXMLTagName() {
        return xmlTagName;
    }

    public final boolean isVisual() {
        return visual;
    }

    public void setDefaultEvent(String defaultEvent) {
        this.defaultEvent = defaultEvent;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }


}
