/*
 * Catalogs every component kind of the view layer. Each constant pairs a SubType, which supplies
 * the FUN name, XML tag and setup key, with a generic DAO type literal, a visual flag, a default
 * event, an XHTML view id, and starting toolbar states for normal and lightbox display. Each also
 * carries an autodynamism flag and an optional mobile fallback. The static lookups turn a FUN
 * component name or an XML tag name into a constant by scanning values(). The default event, view
 * id and autodynamism stay mutable through setters on the shared constants.
 */
package it.zenviro.comp;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.atm.dao.ActivityTimelineDAO;
import com.telbetix.comp.box.dao.BoxDAO;
import com.telbetix.comp.buttonlist.dao.ButtonListDAO;
import com.telbetix.comp.cal.dao.CalendarDAO;
import com.telbetix.comp.cam.dao.CameraDAO;
import com.telbetix.comp.cnd.dao.CountdownDAO;
import com.telbetix.comp.codeeditor.dao.CodeEditorDAO;
import com.telbetix.comp.dsh.dao.DshDAO;
import com.telbetix.comp.dyn.dao.DynDAO;
import com.telbetix.comp.edt.dao.EDTDAO;
import com.telbetix.comp.eml.dao.EmlDAO;
import com.telbetix.comp.emu.EmuDAO;
import com.telbetix.comp.exc.dao.EXCDAO;
import com.telbetix.comp.fbk.dao.FBKDAO;
import com.telbetix.comp.fishbone.dao.FishboneDAO;
import com.telbetix.comp.fld.dao.FldDAO;
import com.telbetix.comp.flt.dao.FltDAO;
import com.telbetix.comp.form.dao.FormComponentDAO;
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
import com.telbetix.comp.mss.dao.MssDAO;
import com.telbetix.comp.opn.dao.OPNDAO;
import com.telbetix.comp.organigram.dao.OrganigramDAO;
import com.telbetix.comp.out.dao.OutputPanelDAO;
import com.telbetix.comp.path.dao.PathDAO;
import com.telbetix.comp.pay.PayDAO;
import com.telbetix.comp.pdf.dao.PDFDAO;
import com.telbetix.comp.pln.dao.PlannerDAO;
import com.telbetix.comp.progressbar.dao.ProgressBarDAO;
import com.telbetix.comp.rds.dao.RdsDAO;
import com.telbetix.comp.rep.dao.REPDAO;
import com.telbetix.comp.sem.dao.SemaphoreDAO;
import com.telbetix.comp.she.dao.SpreadSheetDAO;
import com.telbetix.comp.spl.dao.SpotLightDAO;
import com.telbetix.comp.svf.dao.SVFDAO;
import com.telbetix.comp.tcl.dao.TagCloudDAO;
import com.telbetix.comp.ted.dao.TEDDAO;
import com.telbetix.comp.timeline.dao.TimelineDAO;
import com.telbetix.comp.tree.dao.TreeDAO;
import com.telbetix.comp.treemap.dao.TreeMapDAO;
import com.telbetix.comp.updatematrix.dao.UpdateMatrixDAO;
import com.telbetix.toolbar.ToolbarState;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.FunComponentType;
import it.zenviro.transformer.sch.SubType;

import java.util.Arrays;
import java.util.Optional;

import javax.enterprise.util.TypeLiteral;

/**
 * Componenti di Smea View suddivisi per tipo.
 *
 */
public enum ComponentType {
	/**
	 * Arguments in order are sub type, DAO type literal, visual, default event, view id, toolbar
	 * state, overlay toolbar state and autodynamism. The empty anonymous body after each
	 * TypeLiteral is required, because the subclass is what captures the generic DAO type at
	 * runtime.
	 */
	FLT(SubType.FLT, new TypeLiteral<FltDAO>() {
	}, true, "", "flt/flt.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	EXD(SubType.EXD, new TypeLiteral<SchedaDAO>() {
	}, true, "", "exd/scheda.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	/**
	 * TRE and ACC share TreeDAO, the same XHTML and the "change" default event, so they differ
	 * only by SubType and thus by FUN name, XML tag and setup key.
	 */
	TRE(SubType.TRE, new TypeLiteral<TreeDAO>() {
	}, true, "change", "tre/tre.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, true), 
	ACC(SubType.ACC, new TypeLiteral<TreeDAO>() {
	}, true, "change", "tre/tre.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, true), 
	/**
	 * MAT is the one entry whose default event is "changeRow"; the rest use "" or "change".
	 */
	MAT(SubType.MAT, new TypeLiteral<MatrixDAO>() {
	}, true, "changeRow", "mat/mat.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, true), 
	PGB(SubType.PGB, new TypeLiteral<ProgressBarDAO>() {
	}, true, "", "pgb/pgb.xhtml", ToolbarState.EXPANDED, ToolbarState.INVISIBLE, false), 
	BTN(SubType.BTN, new TypeLiteral<ButtonListDAO>() {
	}, true, "", "btn/btn.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	LAB(SubType.LAB, new TypeLiteral<LabelDAO>() {
	}, true, "", "lab/lab.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	CHA(SubType.CHA, new TypeLiteral<GraphDAO>() {
	}, true, "", "gra/graphchooser.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, false), 
	IMG(SubType.IMG, new TypeLiteral<ImageDAO>() {
	}, true, "", "img/img.xhtml", ToolbarState.INVISIBLE, ToolbarState.EXPANDED, false), 
	IML(SubType.IML, new TypeLiteral<ImageListDAO>() {
	}, true, "", "iml/iml.xhtml", ToolbarState.INVISIBLE, ToolbarState.EXPANDED, false), 
	GEO(SubType.GEO, new TypeLiteral<GeoDAO>() {
	}, true, "", "geo/geo.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, false), 
	DYN(SubType.DYN, new TypeLiteral<DynDAO>() {
	}, true, "", "dyn/dyn.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	/**
	 * INP is one of the few entries built with autodynamism true; TRE, ACC, MAT, BOX, EXU, OUT and
	 * ATM are the others.
	 */
	INP(SubType.INP, new TypeLiteral<InputPanelDAO>() {
	}, true, "", "inp/inp.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, true), 
	HTM(SubType.HTM, new TypeLiteral<HtmDAO>() {
	}, true, "", "htm/htm.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	EML(SubType.EML, new TypeLiteral<EmlDAO>() {
	}, true, "", "eml/eml.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	RDS(SubType.RDS, new TypeLiteral<RdsDAO>() {
	}, true, "", "rds/rds.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	/**
	 * UNK binds the generic ComponentDAO type instead of a dedicated DAO and renders the
	 * unknownComponent view.
	 */
	UNK(SubType.UNK, new TypeLiteral<ComponentDAO<TelbetixUIComponent>>() {
	}, true, "", "exd/unknownComponent.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	/**
	 * WUP is flagged visual yet passes a null view id, so getViewId returns null for it although
	 * isVisual is true.
	 */
	WUP(SubType.WUP, new TypeLiteral<WebupDAO>() {
	}, true, "", null, ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	/**
	 * FBK, ACT, INT and FLU all resolve to FBKDAO. They are non-visual, with a null view id and
	 * both toolbars invisible.
	 */
	FBK(SubType.FBK, new TypeLiteral<FBKDAO>() {
	}, false, "", null, ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	ACT(SubType.ACT, new TypeLiteral<FBKDAO>() {
	}, false, "", null, ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	INT(SubType.INT, new TypeLiteral<FBKDAO>() {
	}, false, "", null, ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	CAL(SubType.CAL, new TypeLiteral<CalendarDAO>() {
	}, true, "", "cal/cal.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, false), 
	SPL(SubType.SPL, new TypeLiteral<SpotLightDAO>() {
	}, true, "", "spl/spl.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	BOX(SubType.BOX, new TypeLiteral<BoxDAO>() {
	}, true, "", "box/box.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, true), 
	GAU(SubType.GAU, new TypeLiteral<GaugeDAO>() {
	}, true, "", "gau/gau.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	SEM(SubType.SEM, new TypeLiteral<SemaphoreDAO>() {
	}, true, "", "sem/sem.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	/**
	 * G53, IMD, OPN, EXC and REP follow the same non-visual pattern: no view id and invisible
	 * toolbars.
	 */
	G53(SubType.G53, new TypeLiteral<G53DAO>() {
	}, false, "", null, ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	IMD(SubType.IMD, new TypeLiteral<IMDDAO>() {
	}, false, "", null, ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	OPN(SubType.OPN, new TypeLiteral<OPNDAO>() {
	}, false, "", null, ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	EXC(SubType.EXC, new TypeLiteral<EXCDAO>() {
	}, false, "", null, ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false),
	REP(SubType.REP, new TypeLiteral<REPDAO>() {
	}, false, "", null, ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	EXU(SubType.EXU, new TypeLiteral<UpdateMatrixDAO>() {
	}, true, "", "exu/exu.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, true), 
	/**
	 * PAY starts with the toolbar expanded in normal display but invisible inside the lightbox.
	 */
	PAY(SubType.PAY, new TypeLiteral<PayDAO>() {
	}, true, "", "pay/pay.xhtml", ToolbarState.EXPANDED, ToolbarState.INVISIBLE, false), 
	EMU(SubType.EMU, new TypeLiteral<EmuDAO>() {
	}, false, "", null, ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	FLU(SubType.FLU, new TypeLiteral<FBKDAO>() {
	}, false, "", null, ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	EDT(SubType.EDT, new TypeLiteral<EDTDAO>() {
	}, true, "", "edt/edt.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, false),
	SVF(SubType.SVF, new TypeLiteral<SVFDAO>() {
	}, false, "", null, ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	TML(SubType.TML, new TypeLiteral<TimelineDAO>() {
	}, true, "", "tml/timeline.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, false), 
	FLD(SubType.FLD, new TypeLiteral<FldDAO>() {
	}, true, "", "fld/fld.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	OUT(SubType.OUT, new TypeLiteral<OutputPanelDAO>() {
	}, true, "", "out/out.xhtml", ToolbarState.INVISIBLE, ToolbarState.EXPANDED, true), 
	GNT(SubType.GNT, new TypeLiteral<GanttDAO>() {
	}, true, "", "gnt/gantt.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, false), 
	/**
	 * Uses the nine-argument constructor with TRE as mobile fallback. The reference compiles only
	 * because TRE is declared earlier; naming a constant declared later would be an illegal
	 * forward reference.
	 */
	MIN(SubType.MIN, new TypeLiteral<MindMapDAO>() {
	}, true, "", "min/mindmap.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, false, TRE), 
	TCL(SubType.TCL, new TypeLiteral<TagCloudDAO>() {
	}, true, "", "tcl/tagcloud.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false), 
	SHE(SubType.SHE, new TypeLiteral<SpreadSheetDAO>() {
	}, true, "", "she/spreadsheet.xhtml", ToolbarState.EXPANDED, ToolbarState.INVISIBLE, false), 
	IFL(SubType.IFL, new TypeLiteral<IFLDAO>() {
	}, false, "", null, ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false),
	OGN(SubType.OGN, new TypeLiteral<OrganigramDAO>() {
	}, true, "", "org/organigram.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, false, TRE), 
	HTR(SubType.HTR, new TypeLiteral<HorizontalTreeDAO>() {
	}, true, "", "htr/horizontalTree.xhtml", ToolbarState.EXPANDED, ToolbarState.INVISIBLE, false, TRE),
	PDF(SubType.PDF, new TypeLiteral<PDFDAO>() {
	}, true, "", "pdf/pdf.xhtml", ToolbarState.INVISIBLE, ToolbarState.EXPANDED, false),
	CDE(SubType.CDE, new TypeLiteral<CodeEditorDAO>() {
	}, true, "", "cde/codeEditor.xhtml", ToolbarState.INVISIBLE, ToolbarState.EXPANDED, false),
	TMP(SubType.TMP, new TypeLiteral<TreeMapDAO>() {
	}, true, "", "treemap/treemap.xhtml", ToolbarState.EXPANDED, ToolbarState.INVISIBLE, false),
	CAM(SubType.CAM, new TypeLiteral<CameraDAO>() {
	}, true, "", "cam/camera.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false),
	/**
	 * JSO is also returned by the explicit JSN branch of fromFunComponentName, besides any match
	 * through its own SubType.
	 */
	JSO(SubType.JSO, new TypeLiteral<JSONDAO>() {
	}, true, "", "json/json.xhtml", ToolbarState.INVISIBLE, ToolbarState.EXPANDED, false),	
	ATM(SubType.ATM, new TypeLiteral<ActivityTimelineDAO>() {
	}, true, "", "atm/activityTimeline.xhtml", ToolbarState.EXPANDED, ToolbarState.INVISIBLE, true),
	KNO(SubType.KNO, new TypeLiteral<KnobDAO>() {
	}, true, "", "knob/knob.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false),
	LIN(SubType.LIN, new TypeLiteral<LineDAO>() {
	}, true, "", "line/line.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false),
	PAT(SubType.PAT, new TypeLiteral<PathDAO>() {
	}, true, "", "path/path.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false, TRE),
	MSS(SubType.MSS, new TypeLiteral<MssDAO>() {
	}, true, "", "mss/mss.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false),
	CND(SubType.CND, new TypeLiteral<CountdownDAO>() {
	}, true, "", "cnd/countdown.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false),
	FIS(SubType.FIS, new TypeLiteral<FishboneDAO>() {
	}, true, "", "fish/fishbone.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false, TRE),
	TED(SubType.TED, new TypeLiteral<TEDDAO>() {
	}, true, "", "ted/ted.xhtml", ToolbarState.EXPANDED, ToolbarState.EXPANDED, false),
	DSH(SubType.DSH, new TypeLiteral<DshDAO>() {
	}, true, "", "dsh/dash.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false),
	PLN(SubType.PLN, new TypeLiteral<PlannerDAO>() {
	}, true, "", "pln/pln.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false),
	/**
	 * The semicolon ends the constant list; fields, lookups and constructors follow.
	 */
	FOR(SubType.FOR, new TypeLiteral<FormComponentDAO>() {
	}, true, "", "for/for.xhtml", ToolbarState.INVISIBLE, ToolbarState.INVISIBLE, false);

	/**
	 * Supplies the FUN name, XML tag name and setup key through the delegating getters below.
	 */
	private final SubType subType;
	private final boolean visual;
	private final ToolbarState toolState;
	private final ToolbarState overlayToolState;
	/**
	 * Held as a wildcard TypeLiteral so that one field can carry each constant's specific DAO
	 * type.
	 */
	private final TypeLiteral<?> type;
	/**
	 * Final and null for every constant built with the eight-argument constructor.
	 */
	private final ComponentType mobileFallback;
	/**
	 * Unlike the final fields above, these three can be reassigned after class initialization
	 * through their setters.
	 */
	private String defaultEvent;
	private String viewId;
	private boolean autodynamism;

	/**
	 * @param funComponentName Il nome del componente espresso dal linguaggio FUN
	 * @return Il componente di Smea View corrispondente al componente di FUN.
	 *         Restituisce un Optional vuoto se non è stato possibile trovare il
	 *         componente relativo
	 */
	public static final Optional<ComponentType> fromFunComponentName(String funComponentName) {
		// A null argument throws NullPointerException here. Trimming and upper-casing make " tre "
		// and "TRE" compare alike in the stream below.
		String compName = funComponentName.trim().toUpperCase();
		// The JSN branch tests the raw argument, not compName, ignoring case. So "jsn" returns JSO
		// at once, while "jsn " with a trailing space skips this branch and goes on to the stream
		// search.
		if (funComponentName.equalsIgnoreCase(FunComponentType.JSN.getValue())) {
			return Optional.of(JSO);
		}
		// Keeps the constants whose FUN name equals compName exactly. An empty Optional comes back
		// when none match. If several constants shared a FUN name, findAny does not promise which
		// one is returned.
		return Arrays.stream(values()).filter(component -> compName.equals(component.getFunComponentName()))
				.findAny();
	}

	/**
	 * Verifica se il nome del tag XML passato corrisponda effettivamente a un
	 * componente di Smea View
	 * 
	 * @param tagName Il nome del tag XML
	 * @return TRUE se e solo se il tag corrisponde a un componente
	 */
	public static boolean isValidComponentType(String tagName) {
		// Exact, case-sensitive comparison against each SubType's XML tag name; true on the first
		// match found.
		return Arrays.stream(values()).anyMatch(component -> component.getXMLTagName().equals(tagName));
	}

	public static ComponentType fromXmlTagName(String tagName) {
		// Unlike fromFunComponentName, this returns null rather than an empty Optional when no tag
		// matches. When two constants share a tag, the one declared first wins.
		return Arrays.stream(values()).filter(component -> component.getXMLTagName().equals(tagName)).findFirst()
				.orElse(null);
	}

	/**
	 * Used by every constant without a trailing fallback argument, which is why mobileFallback is
	 * set to null explicitly.
	 */
	ComponentType(final SubType subType, final TypeLiteral<?> type, final boolean visual, final String defaultEvent,
			final String viewId, final ToolbarState toolState, final ToolbarState overlayToolState,
			final boolean autodyn) {
		this.subType = subType;
		this.type = type;
		this.visual = visual;
		this.defaultEvent = defaultEvent;
		this.viewId = viewId;
		this.toolState = toolState;
		this.overlayToolState = overlayToolState;
		this.mobileFallback = null;
		this.autodynamism = autodyn;
	}

	/**
	 * Same assignments as the eight-argument constructor, plus the caller-supplied mobile
	 * fallback.
	 */
	ComponentType(final SubType subType, final TypeLiteral<?> type, final boolean visual, final String defaultEvent,
			final String viewId, final ToolbarState toolState, final ToolbarState overlayToolState,
			final boolean autodyn, final ComponentType mobileFallback) {
		this.subType = subType;
		this.type = type;
		this.visual = visual;
		this.defaultEvent = defaultEvent;
		this.viewId = viewId;
		this.toolState = toolState;
		this.overlayToolState = overlayToolState;
		this.mobileFallback = mobileFallback;
		this.autodynamism = autodyn;
	}

	/**
	 * Empty for most constants; "change" for TRE and ACC, "changeRow" for MAT, unless replaced
	 * through setDefaultEvent.
	 */
	public String getDefaultEvent() {
		return defaultEvent;
	}

	/**
	 * @return Il tipo corrispondente lato FUN
	 */
	public final String getFunComponentName() {
		// Delegates to the SubType, so two constants built on different SubTypes can still report
		// the same name if their SubTypes do.
		return subType.getFunComponentName();
	}

	/**
	 * @return Il tipo corrispondente lato SETUP
	 */
	public final SetupKey getSetupKey() {
		// Also delegated to the SubType rather than stored on the constant.
		return subType.getSetupKey();
	}

	/**
	 * Restituisce lo stato in cui porta la toolbar la prima volta che viene
	 * caricato il componente
	 * 
	 * @return Lo stato di partenza della toolbar
	 */
	public ToolbarState getToolState() {
		// Fixed per constant at construction; no setter exists, so this state cannot change at
		// runtime.
		return toolState;
	}

	/**
	 * Restituisce lo stato in cui porta la toolbar la prima volta che viene
	 * caricato il componente all'interno della lightbox
	 * 
	 * @return Lo stato di partenza della toolbar
	 */
	public ToolbarState getOverlayToolState() {
		// Can differ from getToolState: IMG, for instance, starts invisible normally but expanded
		// inside the lightbox.
		return overlayToolState;
	}

	/**
	 * @return Il type literal del componente visuale associato.
	 */
	public TypeLiteral<?> getTypeLiteral() {
		// Holds the anonymous TypeLiteral subclass from the constant declaration, which preserves
		// the generic DAO type, for example FltDAO for FLT.
		return type;
	}

	/**
	 * @return L'id dello XHTML usato per il rendering della view
	 */
	public String getViewId() {
		// Null for every non-visual constant and for WUP; otherwise a path under the component's
		// folder, such as "tre/tre.xhtml".
		return viewId;
	}

	/**
	 * @return Il tipo corrispondente lato XML
	 */
	public final String getXMLTagName() {
		// This value is what isValidComponentType and fromXmlTagName compare against.
		return subType.getXmlTagName();
	}

	/**
	 * @return true se è un componente visuale
	 */
	public final boolean isVisual() {
		// Fixed at construction; the non-visual constants are the ones that also lack a view id.
		return visual;
	}

	/**
	 * The constant is a single shared instance, so the new event applies to every later caller in
	 * the JVM, not to one component on screen.
	 */
	public void setDefaultEvent(String defaultEvent) {
		this.defaultEvent = defaultEvent;
	}

	/**
	 * Same global effect as setDefaultEvent: every later getViewId call for this constant sees the
	 * new id.
	 */
	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	/**
	 * Returns TRE for MIN, OGN, HTR, PAT and FIS, and null for all others.
	 */
	public ComponentType getMobileFallback() {
		return mobileFallback;
	}

	/**
	 * Verifica se il componente è autodinamico
	 * 
	 * @return TRUE se è autodinamico
	 */
	public boolean isAutodynamism() {
		// Reflects the construction flag unless setAutodynamism has changed it since.
		return autodynamism;
	}

	/**
	 * Changes the flag on the shared constant, so every later reader of isAutodynamism sees the
	 * new value.
	 */
	public void setAutodynamism(boolean autodynamism) {
		this.autodynamism = autodynamism;
	}
}
