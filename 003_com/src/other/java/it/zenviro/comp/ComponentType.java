/*
 * Enumerates the component kinds and, for each one, the values the rest of the program reads about
 * it: an XML tag name, a SetupKey, a FUN component name, a TypeLiteral naming its DAO type, a
 * visual flag, a default event, a view path and two toolbar states. fromFunComponentName turns a
 * FUN name string into a constant by comparing it with each constant's funComponentName. The three
 * names usually match the constant's own name, but EXD, MAT and CHA use other tag or FUN names, so
 * a lookup must use the matching field. defaultEvent and viewId can be changed through setters,
 * and because each constant is a single shared instance, every caller sees such a change.
 */
package it.zenviro.comp;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.atm.dao.ActivityTimelineDAO;
import com.telbetix.comp.box.dao.BoxDAO;
import com.telbetix.comp.buttonlist.dao.ButtonListDAO;
import com.telbetix.comp.cal.dao.CalendarDAO;
import com.telbetix.comp.cam.dao.CameraDAO;
import com.telbetix.comp.codeeditor.dao.CodeEditorDAO;
import com.telbetix.comp.dyn.dao.DynDAO;
import com.telbetix.comp.edt.dao.EDTDAO;
import com.telbetix.comp.emu.EmuDAO;
import com.telbetix.comp.exc.dao.EXCDAO;
import com.telbetix.comp.fbk.dao.FBKDAO;
import com.telbetix.comp.fld.dao.FldDAO;
import com.telbetix.comp.g53.dao.G53DAO;
import com.telbetix.comp.gantt.dao.GanttDAO;
import com.telbetix.comp.gauge.dao.GaugeDAO;
import com.telbetix.comp.geo.dao.GeoDAO;
import com.telbetix.comp.graph.dao.GraphDAO;
import com.telbetix.comp.horizontaltree.dao.HorizontalTreeDAO;
import com.telbetix.comp.htm.dao.HtmDAO;
import com.telbetix.comp.ifl.dao.IFLDAO;
import com.telbetix.comp.imd.dao.IMDDAO;
import com.telbetix.comp.img.dao.ImageDAO;
import com.telbetix.comp.iml.dao.ImageListDAO;
import com.telbetix.comp.inputpanel.dao.InputPanelDAO;
import com.telbetix.comp.json.dao.JSONDAO;
import com.telbetix.comp.knob.dao.KnobDAO;
import com.telbetix.comp.label.dao.LabelDAO;
import com.telbetix.comp.line.dao.LineDAO;
import com.telbetix.comp.matrix.dao.MatrixDAO;
import com.telbetix.comp.min.dao.MindMapDAO;
import com.telbetix.comp.opn.dao.OPNDAO;
import com.telbetix.comp.organigram.dao.OrganigramDAO;
import com.telbetix.comp.out.dao.OutputPanelDAO;
import com.telbetix.comp.path.dao.PathDAO;
import com.telbetix.comp.pay.PayDAO;
import com.telbetix.comp.pdf.dao.PDFDAO;
import com.telbetix.comp.progressbar.dao.ProgressBarDAO;
import com.telbetix.comp.rep.dao.REPDAO;
import com.telbetix.comp.sem.dao.SemaphoreDAO;
import com.telbetix.comp.she.dao.SpreadSheetDAO;
import com.telbetix.comp.spl.dao.SpotLightDAO;
import com.telbetix.comp.svf.dao.SVFDAO;
import com.telbetix.comp.tcl.dao.TagCloudDAO;
import com.telbetix.comp.timeline.dao.TimelineDAO;
import com.telbetix.comp.tree.dao.TreeDAO;
import com.telbetix.comp.treemap.dao.TreeMapDAO;
import com.telbetix.comp.updatematrix.dao.UpdateMatrixDAO;
import com.telbetix.toolbar.ToolbarState;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.setup.SetupKey;

import java.util.Arrays;
import java.util.Optional;

import javax.enterprise.util.TypeLiteral;

public enum ComponentType {

  /**
   * Tag "SCH" and FUN name "EXD" differ, so fromFunComponentName finds this constant with "EXD"
   * but not with "SCH". Both toolbar states are INVISIBLE, as they are for UNK and WUP.
   */
  EXD(
      "SCH",
      SetupKey.EXD,
      "EXD",
      new TypeLiteral<SchedaDAO>() {},
      true,
      "",
      "exd/scheda.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.INVISIBLE),
  /**
   * TRE and ACC share TreeDAO, the tre/tre.xhtml view and the "change" default event. Only their
   * tag, SetupKey and FUN name tell them apart.
   */
  TRE(
      "TRE",
      SetupKey.TRE,
      "TRE",
      new TypeLiteral<TreeDAO>() {},
      true,
      "change",
      "tre/tre.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  ACC(
      "ACC",
      SetupKey.ACC,
      "ACC",
      new TypeLiteral<TreeDAO>() {},
      true,
      "change",
      "tre/tre.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  /**
   * The tag is "MAT", but the SetupKey is EXB and the FUN name is "EXB". So
   * fromFunComponentName("exb") returns MAT, while fromFunComponentName("MAT") returns empty. Its
   * "changeRow" is the only non-empty default event besides the "change" used by TRE and ACC.
   */
  MAT(
      "MAT",
      SetupKey.EXB,
      "EXB",
      new TypeLiteral<MatrixDAO>() {},
      true,
      "changeRow",
      "mat/mat.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  PGB(
      "PGB",
      SetupKey.PGB,
      "PGB",
      new TypeLiteral<ProgressBarDAO>() {},
      true,
      "",
      "pgb/pgb.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  /**
   * BTN is the first constant whose two toolbar states differ: INVISIBLE for the tool state and
   * EXPANDED for the overlay one. No constant in the list has an EXPANDED tool state with an
   * INVISIBLE overlay state.
   */
  BTN(
      "BTN",
      SetupKey.BTN,
      "BTN",
      new TypeLiteral<ButtonListDAO>() {},
      true,
      "",
      "btn/btn.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  LAB(
      "LAB",
      SetupKey.LAB,
      "LAB",
      new TypeLiteral<LabelDAO>() {},
      true,
      "",
      "lab/lab.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  /**
   * As with MAT, the SetupKey and FUN name ("EXA") differ from the tag and constant name "CHA".
   */
  CHA(
      "CHA",
      SetupKey.EXA,
      "EXA",
      new TypeLiteral<GraphDAO>() {},
      true,
      "",
      "gra/graph.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  IMG(
      "IMG",
      SetupKey.IMG,
      "IMG",
      new TypeLiteral<ImageDAO>() {},
      true,
      "",
      "img/img.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  IML(
      "IML",
      SetupKey.IML,
      "IML",
      new TypeLiteral<ImageListDAO>() {},
      true,
      "",
      "iml/iml.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  GEO(
      "GEO",
      SetupKey.GEO,
      "GEO",
      new TypeLiteral<GeoDAO>() {},
      true,
      "",
      "geo/geo.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  DYN(
      "DYN",
      SetupKey.DYN,
      "DYN",
      new TypeLiteral<DynDAO>() {},
      true,
      "",
      "dyn/dyn.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  INP(
      "INP",
      SetupKey.INP,
      "INP",
      new TypeLiteral<InputPanelDAO>() {},
      true,
      "",
      "inp/inp.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  HTM(
      "HTM",
      SetupKey.HTM,
      "HTM",
      new TypeLiteral<HtmDAO>() {},
      true,
      "",
      "htm/htm.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  /**
   * The TypeLiteral's anonymous subclass keeps the full parameterized type
   * ComponentDAO<TelbetixUIComponent> at runtime, which a plain Class object cannot express.
   * fromFunComponentName does not fall back to this constant for unknown names; it returns an
   * empty Optional instead.
   */
  UNK(
      "UNK",
      SetupKey.UNK,
      "UNK",
      new TypeLiteral<ComponentDAO<TelbetixUIComponent>>() {},
      true,
      "",
      "exd/unknownComponent.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.INVISIBLE),
  /**
   * Built with visual set to true but a null viewId, the only visual constant without a view path.
   */
  WUP(
      "WUP",
      SetupKey.WUP,
      "WUP",
      new TypeLiteral<WebupDAO>() {},
      true,
      "",
      null,
      ToolbarState.INVISIBLE,
      ToolbarState.INVISIBLE),
  /**
   * FBK, ACT, INT and FLU all resolve to FBKDAO. Like every constant built with visual set to
   * false, it has a null viewId, an INVISIBLE tool state and an EXPANDED overlay tool state.
   */
  FBK(
      "FBK",
      SetupKey.FBK,
      "FBK",
      new TypeLiteral<FBKDAO>() {},
      false,
      "",
      null,
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  ACT(
      "ACT",
      SetupKey.ACT,
      "ACT",
      new TypeLiteral<FBKDAO>() {},
      false,
      "",
      null,
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  INT(
      "INT",
      SetupKey.INT,
      "INT",
      new TypeLiteral<FBKDAO>() {},
      false,
      "",
      null,
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  CAL(
      "CAL",
      SetupKey.CAL,
      "CAL",
      new TypeLiteral<CalendarDAO>() {},
      true,
      "",
      "cal/cal.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  SPL(
      "SPL",
      SetupKey.SPL,
      "SPL",
      new TypeLiteral<SpotLightDAO>() {},
      true,
      "",
      "spl/spl.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  BOX(
      "BOX",
      SetupKey.BOX,
      "BOX",
      new TypeLiteral<BoxDAO>() {},
      true,
      "",
      "box/box.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  GAU(
      "GAU",
      SetupKey.GAU,
      "GAU",
      new TypeLiteral<GaugeDAO>() {},
      true,
      "",
      "gau/gau.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  SEM(
      "SEM",
      SetupKey.SEM,
      "SEM",
      new TypeLiteral<SemaphoreDAO>() {},
      true,
      "",
      "sem/sem.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  G53(
      "G53",
      SetupKey.G53,
      "G53",
      new TypeLiteral<G53DAO>() {},
      false,
      "",
      null,
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  IMD(
      "IMD",
      SetupKey.IMD,
      "IMD",
      new TypeLiteral<IMDDAO>() {},
      false,
      "",
      null,
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  OPN(
      "OPN",
      SetupKey.OPN,
      "OPN",
      new TypeLiteral<OPNDAO>() {},
      false,
      "",
      null,
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  EXC(
      "EXC",
      SetupKey.EXC,
      "EXC",
      new TypeLiteral<EXCDAO>() {},
      false,
      "",
      null,
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  REP(
      "REP",
      SetupKey.REP,
      "REP",
      new TypeLiteral<REPDAO>() {},
      false,
      "",
      null,
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  /**
   * Tag, SetupKey and FUN name are all EXU, but the DAO type is UpdateMatrixDAO, distinct from the
   * MatrixDAO used by MAT.
   */
  EXU(
      "EXU",
      SetupKey.EXU,
      "EXU",
      new TypeLiteral<UpdateMatrixDAO>() {},
      true,
      "",
      "exu/exu.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  PAY(
      "PAY",
      SetupKey.PAY,
      "PAY",
      new TypeLiteral<PayDAO>() {},
      true,
      "",
      "pay/pay.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  EMU(
      "EMU",
      SetupKey.EMU,
      "EMU",
      new TypeLiteral<EmuDAO>() {},
      false,
      "",
      null,
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  FLU(
      "FLU",
      SetupKey.FLU,
      "FLU",
      new TypeLiteral<FBKDAO>() {},
      false,
      "",
      null,
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  EDT(
      "EDT",
      SetupKey.EDT,
      "EDT",
      new TypeLiteral<EDTDAO>() {},
      true,
      "",
      "edt/edt.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  SVF(
      "SVF",
      SetupKey.SVF,
      "SVF",
      new TypeLiteral<SVFDAO>() {},
      false,
      "",
      null,
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  TML(
      "TML",
      SetupKey.TML,
      "TML",
      new TypeLiteral<TimelineDAO>() {},
      true,
      "",
      "tml/timeline.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  FLD(
      "FLD",
      SetupKey.FLD,
      "FLD",
      new TypeLiteral<FldDAO>() {},
      true,
      "",
      "fld/fld.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  OUT(
      "OUT",
      SetupKey.OUT,
      "OUT",
      new TypeLiteral<OutputPanelDAO>() {},
      true,
      "",
      "out/out.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  GNT(
      "GNT",
      SetupKey.GNT,
      "GNT",
      new TypeLiteral<GanttDAO>() {},
      true,
      "",
      "gnt/gantt.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  MIN(
      "MIN",
      SetupKey.MIN,
      "MIN",
      new TypeLiteral<MindMapDAO>() {},
      true,
      "",
      "min/mindmap.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  TCL(
      "TCL",
      SetupKey.TCL,
      "TCL",
      new TypeLiteral<TagCloudDAO>() {},
      true,
      "",
      "tcl/tagcloud.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  SHE(
      "SHE",
      SetupKey.SHE,
      "SHE",
      new TypeLiteral<SpreadSheetDAO>() {},
      true,
      "",
      "she/spreadsheet.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  IFL(
      "IFL",
      SetupKey.IFL,
      "IFL",
      new TypeLiteral<IFLDAO>() {},
      false,
      "",
      null,
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  OGN(
      "OGN",
      SetupKey.OGN,
      "OGN",
      new TypeLiteral<OrganigramDAO>() {},
      true,
      "",
      "org/organigram.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  HTR(
      "HTR",
      SetupKey.HTR,
      "HTR",
      new TypeLiteral<HorizontalTreeDAO>() {},
      true,
      "",
      "htr/horizontalTree.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  PDF(
      "PDF",
      SetupKey.PDF,
      "PDF",
      new TypeLiteral<PDFDAO>() {},
      true,
      "",
      "pdf/pdf.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  CDE(
      "CDE",
      SetupKey.CDE,
      "CDE",
      new TypeLiteral<CodeEditorDAO>() {},
      true,
      "",
      "cde/codeEditor.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  TMP(
      "TMP",
      SetupKey.TMP,
      "TMP",
      new TypeLiteral<TreeMapDAO>() {},
      true,
      "",
      "treemap/treemap.xhtml",
      ToolbarState.EXPANDED,
      ToolbarState.EXPANDED),
  CAM(
      "CAM",
      SetupKey.CAM,
      "CAM",
      new TypeLiteral<CameraDAO>() {},
      true,
      "",
      "cam/camera.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  JSO(
      "JSO",
      SetupKey.JSO,
      "JSO",
      new TypeLiteral<JSONDAO>() {},
      true,
      "",
      "json/json.xhtml",
      ToolbarState.INVISIBLE,
      ToolbarState.EXPANDED),
  ATM(
      "ATM",
      SetupKey.ATM,
      "ATM",
      new TypeLiteral<ActivityTimelineDAO>() {},
      true,
      "",
      "atm/activityTimeline.xhtml",
      ToolbarState.EXPANDED,
			ToolbarState.EXPANDED),
		KNO("KNO", SetupKey.KNO, "KNO", new TypeLiteral<KnobDAO>() {}, true, "", "knob/knob.xhtml",
				ToolbarState.INVISIBLE, ToolbarState.EXPANDED),

		LIN("LIN", SetupKey.LIN, "LIN", new TypeLiteral<LineDAO>() {}, true, "", "line/line.xhtml",
				ToolbarState.INVISIBLE, ToolbarState.EXPANDED),
		PAT("PAT", SetupKey.PAT, "PAT", new TypeLiteral<PathDAO>() {}, true, "", "path/path.xhtml",
				ToolbarState.INVISIBLE, ToolbarState.EXPANDED),
			
			/**
			 * The lone semicolon ends the constant list; a new constant goes before it, with its
			 * arguments in the constructor's order.
			 */
			;

  /**
   * Trims and upper-cases the input before comparing, so " exb " matches MAT. Each constant has a
   * distinct FUN name, so at most one matches and findAny's result is never ambiguous. A null
   * argument throws NullPointerException at the trim call.
   */
  public static final Optional<ComponentType> fromFunComponentName(String f) {
    String compName = f.trim().toUpperCase();
    return Arrays.stream(values())
        .filter(s -> compName.equals(s.getFunComponentName()))
        .findAny();
  }

  private final SetupKey setupKey;

  private final String xmlTagName;
  private final String funComponentName;
  /**
   * true if component is visual
   */
  private final boolean visual;

  private final ToolbarState toolState;
  private final ToolbarState overlayToolState;
  /**
   * Kept as a TypeLiteral rather than a Class so that generic DAO types such as
   * ComponentDAO<TelbetixUIComponent> keep their type arguments. The wildcard leaves the concrete
   * type for the caller to deal with.
   */
  private final TypeLiteral<?> type;

  /**
   * Unlike the other fields, these two are not final. setDefaultEvent and setViewId overwrite them
   * on the shared constant for the whole JVM, and nothing here restores the values given in the
   * constant list.
   */
  private String defaultEvent;
  private String viewId;

  /**
   * The arguments come in a different order from the field declarations: tag name, SetupKey, FUN
   * name, TypeLiteral, visual flag, default event, view id, tool state, then overlay tool state. A
   * new constant must follow this order, and the three string arguments are easy to swap
   * unnoticed.
   */
  private ComponentType(
      String xmlTagName,
      SetupKey setupKey,
      String funComponentName,
      TypeLiteral<?> type,
      boolean visual,
      String defaultEvent,
      String viewId,
      ToolbarState toolbarState,
      ToolbarState overlayToolState) {
    this.xmlTagName = xmlTagName;
    this.setupKey = setupKey;
    this.funComponentName = funComponentName;
    this.type = type;
    this.visual = visual;
    this.defaultEvent = defaultEvent;
    this.viewId = viewId;
    this.toolState = toolbarState;
    this.overlayToolState = overlayToolState;
  }

  public String getDefaultEvent() {
    return defaultEvent;
  }

  /**
   * This is the value fromFunComponentName compares against. It is upper case for every constant,
   * which is why the input is upper-cased before the comparison.
   */
  public final String getFunComponentName() {
    return funComponentName;
  }

  public final SetupKey getSetupKey() {
    return this.setupKey;
  }

  /**
   * getToolState and getOverlayToolState return the fixed ToolbarState values from the constant
   * list; neither has a setter.
   */
  public ToolbarState getToolState() {
    return toolState;
  }

  public ToolbarState getOverlayToolState() {
    return overlayToolState;
  }

  /**
   * For example, TRE wraps TreeDAO here, and UNK wraps the parameterized
   * ComponentDAO<TelbetixUIComponent>.
   */
  public TypeLiteral<?> getTypeLiteral() {
    return type;
  }

  /**
   * Gives null for WUP and for every constant built as non-visual, unless setViewId has since
   * stored a path.
   */
  public String getViewId() {
    return viewId;
  }

  public final String getXMLTagName() {
    return xmlTagName;
  }

  public final boolean isVisual() {
    return visual;
  }

  /**
   * The new event applies to this constant everywhere it is used, not to a single component
   * instance.
   */
  public void setDefaultEvent(String defaultEvent) {
    this.defaultEvent = defaultEvent;
  }

  /**
   * Has the same shared effect as setDefaultEvent; passing null makes getViewId return null, as it
   * does for the non-visual constants.
   */
  public void setViewId(String viewId) {
    this.viewId = viewId;
  }
}
