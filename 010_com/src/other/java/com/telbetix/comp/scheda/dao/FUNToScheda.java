/*
 * Builds a Scheda, a page of sections that each hold UI components, from the XML that a FUN call
 * returns, reading the XML once as a StAX event stream. The string overload fetches the raw XML
 * through the injected service gateway. It wraps the XML in readers that also collect actions and
 * messages, then hands it to the reader overload. That overload keeps the open section, the
 * attributes of the open Sub and the current component in local variables, and fills them as tags
 * arrive. For each component type the matching injected DAO applies setup attributes and loads
 * data, unless loading is deferred; at the end, layout nodes are bound to sections by OID and
 * loaded components of hidden sections are registered for auto dynamism.
 */
package com.telbetix.comp.scheda.dao;

import com.telbetix.annotation.MobileSession;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.atm.dao.ActivityTimelineDAO;
import com.telbetix.comp.box.dao.BoxDAO;
import com.telbetix.comp.buttonlist.dao.ButtonListDAO;
import com.telbetix.comp.cal.dao.CalendarDAO;
import com.telbetix.comp.cam.dao.CameraDAO;
import com.telbetix.comp.cnd.dao.CountdownDAO;
import com.telbetix.comp.codeeditor.dao.CodeEditorDAO;
import com.telbetix.comp.dsh.dao.DshDAO;
import com.telbetix.comp.dyn.dao.DynDAO;
import com.telbetix.comp.edt.EDT;
import com.telbetix.comp.edt.dao.EDTDAO;
import com.telbetix.comp.eml.dao.EmlDAO;
import com.telbetix.comp.exc.dao.EXCDAO;
import com.telbetix.comp.fishbone.dao.FishboneDAO;
import com.telbetix.comp.fld.dao.FldDAO;
import com.telbetix.comp.flt.dao.FltDAO;
import com.telbetix.comp.form.dao.FormComponentDAO;
import com.telbetix.comp.gantt.dao.GanttDAO;
import com.telbetix.comp.gauge.dao.GaugeDAO;
import com.telbetix.comp.geo.dao.GeoDAO;
import com.telbetix.comp.graph.dao.GraphDAO;
import com.telbetix.comp.horizontaltree.dao.HorizontalTreeDAO;
import com.telbetix.comp.htm.dao.HtmDAO;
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
import com.telbetix.comp.tcl.dao.TagCloudDAO;
import com.telbetix.comp.ted.TED;
import com.telbetix.comp.ted.dao.TEDDAO;
import com.telbetix.comp.timeline.dao.TimelineDAO;
import com.telbetix.comp.tree.dao.TreeDAO;
import com.telbetix.comp.treemap.dao.TreeMapDAO;
import com.telbetix.comp.updatematrix.dao.UpdateMatrixDAO;
import com.telbetix.connection.loocupserver.ProviderException;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.event.TelbetixVariablesEvent;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.LooVarContext;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.telbetix.connector.reader.TelbetixEventReader;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentBuilder;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.VariableAllocator;
import it.zenviro.comp.atm.ActivityTimeline;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.cam.Camera;
import it.zenviro.comp.cdn.Countdown;
import it.zenviro.comp.codeeditor.CodeEditor;
import it.zenviro.comp.dash.Dash;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.eml.Eml;
import it.zenviro.comp.exc.EXC;
import it.zenviro.comp.fishbone.Fishbone;
import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.flt.Flt;
import it.zenviro.comp.frm.FormComponent;
import it.zenviro.comp.gantt.Gantt;
import it.zenviro.comp.gauge.Gauge;
import it.zenviro.comp.geo.Geo;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.horizontaltree.HorizontalTree;
import it.zenviro.comp.htm.Htm;
import it.zenviro.comp.img.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.json.JSON;
import it.zenviro.comp.knob.Knob;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.line.Line;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.min.MindMap;
import it.zenviro.comp.mss.Mss;
import it.zenviro.comp.organigram.Organigram;
import it.zenviro.comp.out.OutputPanel;
import it.zenviro.comp.path.Path;
import it.zenviro.comp.pay.Pay;
import it.zenviro.comp.pdf.PDF;
import it.zenviro.comp.pln.Planner;
import it.zenviro.comp.progressbar.ProgressBar;
import it.zenviro.comp.rds.Rds;
import it.zenviro.comp.rep.REP;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.sem.Semaphore;
import it.zenviro.comp.she.SpreadSheet;
import it.zenviro.comp.spl.SpotLight;
import it.zenviro.comp.tcl.TagCloud;
import it.zenviro.comp.timeline.Timeline;
import it.zenviro.comp.tree.Tree;
import it.zenviro.comp.treemap.TreeMap;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.ActionsEventReader;
import it.zenviro.loocup.connector.reader.MessageEventReader;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.loocup.connector.reader.XMLToSetup;
import it.zenviro.loocup.connector.reader.XMLToUIPopup;
import it.zenviro.setup.SetupKey;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.setup.XMLToSetupVariables;
import it.zenviro.transformer.RawData;
import it.zenviro.transformer.dyn.XMLToDyn;
import it.zenviro.transformer.lay.XMLToLay;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.layout.XMLToLayout;
import it.zenviro.transformer.smeupele.TelbetixElement;
import it.zenviro.transformer.smeupele.TelbetixElementData;
import it.zenviro.transformer.smeupele.XMLToTelbetixElement;
import it.zenviro.transformer.smeupobj.XMLToTelbetixObject;
import it.zenviro.transformer.smeupobj.XMLToTelbetixObjectList;
import it.zenviro.transformer.style.XMLToTelbetixStyle;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.XMLToTelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.transformer.tree.XMLToTelbetixTreeNode;
import it.zenviro.util.TelbetixID;

import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FUNToScheda {

	private static final Logger LOGGER = LoggerFactory.getLogger(FUNToScheda.class);

	/**
	 * Local names of the XML tags that transform recognises; matching uses String.equals, so it is
	 * exact and case-sensitive.
	 */
	private static final String SEZ_TAG_NAME = "Sez";
	private static final String SUB_TAG_NAME = "Sub";
	private static final String VARIABLES_TAG_NAME = "Variables";
	private static final String LAYOUT_TAG_NAME = "Layout";
	private static final String STYLES_TAG_NAME = "Styles";
	private static final String OGGETTO_TAG_NAME = "Oggetto";
	private static final String ELEMENTO_TAG_NAME = "Elemento";
	private static final String TXT_TAG_NAME = "TXT";
	private static final String LAY_TAG_NAME = "LAY";
	private static final String DATI_TAG_NAME = "Dati";
	private static final String TARGET_TAG_NAME = "Target";
	private static final String FUNZIONE_TAG_NAME = "Funzione";
	private static final String SETUP_TAG_NAME = "Setup";
	private static final String UIPOPUP_TAG_NAME = "UIPopup";
	private static final String LINK_TAG_NAME = "Link";
	private static final String SERVICE_TAG_NAME = "Service";

	/**
	 * Gateway for every remote fetch in this class: the raw XML of a whole Scheda in the string
	 * overload of transform, and the table data of a Graph in the CHA branch of a Dati tag.
	 */
	@Inject
	private TelbetixServiceGateway telbetixTableDataDAO;
	/**
	 * Resolved with get() only when a Target dynamism whose event is init is met while parsing, so
	 * the manager is looked up at that point and not at injection.
	 */
	@Inject
	private Instance<DynamismManager> dynamismManager;

	@Deprecated
	private static boolean checkCallability(String fun) {
		// A FUN is rejected when it is null, empty or contains "[", and the rejection is logged as
		// an error; callers skip the remote call or the parse for a rejected FUN. For example null
		// yields false and logs that FUN "null" is not valid, while any non-empty FUN without that
		// character passes.
		boolean notValid = null == fun || fun.isEmpty() || fun.contains("[");
		if (notValid) {
			LOGGER.error("Fun: \"" + fun + "\" not valid");
		}
		return !notValid;
	}

	/**
	 * Reads one style block from the shared reader and merges it into the Scheda: when the Scheda
	 * has no style map yet, the parsed map becomes that map; otherwise each named style is added
	 * through addStyle, so the styles of several Styles tags accumulate.
	 */
	private static void setTelbetixStyles(Scheda sch, XMLEventReader reader)
			throws XMLStreamException {
		Map<String, Map<String, String>> styles =
				XMLToTelbetixStyle.transform(reader);
		if (sch.getStyles() == null) {
			sch.setStyles(styles);
		} else {
			for (String name : styles.keySet()) {
				sch.addStyle(name, styles.get(name));
			}
		}
	}

	/**
	 * Parses a UIPopup from the shared reader and applies it to the given component through
	 * ComponentDAO; transform passes the Scheda itself when no component exists yet.
	 */
	private static void uiPopupComponent(XMLEventReader reader,
			TelbetixUIComponent comp) throws XMLStreamException {
		UIPopup p = XMLToUIPopup.transform(reader);
		ComponentDAO.applyUIPopup(comp, p);
	}

	/**
	 * Walks the layout tree depth first and links each node to the section whose OID equals the
	 * node id: the node takes that section's key and the section as its content, and the section
	 * takes the node's dimension. A node with no matching section gets a fresh UUID, so every node
	 * ends with a key. A null layout, which transform passes when the XML had no Layout tag, does
	 * nothing.
	 */
	private static void writeKeys(Scheda s, NodeLayout<Section> layout) {
		if (null != layout) {
			// findAny picks one section; if two sections share an OID, only one of them is bound
			// to this node and gets its dimension.
			s.getSections().stream().filter(c -> c.getOID().equals(layout.getId())).findAny()
					.ifPresent(c -> { layout.setKey(c.getKey()); layout.setContent(c); c.setDim(layout.getDim()); });
			if (layout.getKey() == null) {
				layout.setKey(TelbetixID.nextUUID());
			}
			// Children are visited only when the node reports having them, each with the same
			// Scheda, so sections at any depth of the layout can be matched.
			if (layout.getHasChildren()) {
				layout.getChildren().stream().forEach(l -> {
					writeKeys(s, l);
				});
			}
		}
	}

	/**
	 * Count of events seen by transform, written to the debug log as a row number. It is instance
	 * state and transform never resets it, so on a reused instance it goes on counting from the
	 * previous call.
	 */
	private int xmlRow = 0;

	@Inject
	private FltDAO fltDAO;
	@Inject
	private TreeDAO treeDAO;
	@Inject
	private ImageListDAO imageListDAO;
	@Inject
	private MatrixDAO matrixDAO;
	@Inject
	private ProgressBarDAO progressBarDAO;
	@Inject
	private InputPanelDAO inputPanelDAO;
	@Inject
	private GraphDAO graphDAO;
	@Inject
	private LabelDAO labelDAO;

	/**
	 * Resolved with get() at each use, for the setup and the load of a nested EXD Scheda.
	 */
	@Inject
	private Instance<SchedaDAO> schedaDAO;

	@Inject
	private HtmDAO htmDAO;

	@Inject
	private EmlDAO emlDAO;

	@Inject
	private RdsDAO rdsDAO;

	@Inject
	private DshDAO dashDAO;

	@Inject
	private EXCDAO excDAO;

	@Inject
	private REPDAO repDAO;

	@Inject
	private ButtonListDAO buttonListDAO;

	@Inject
	private CalendarDAO calendarDAO;

	@Inject
	private GeoDAO geoDAO;

	@Inject
	private BoxDAO boxDAO;

	@Inject
	private ImageDAO imageDAO;

	@Inject
	private GaugeDAO gaugeDAO;

	@Inject
	private SemaphoreDAO semaphoreDAO;

	@Inject
	private UpdateMatrixDAO updateMatrixDAO;

	@Inject
	private PayDAO PAYDAO;
	
	@Inject
	private SpotLightDAO spotLightDAO;
	
	@Inject
	private TimelineDAO tmlDAO;
	
	@Inject
	private FldDAO fldDAO;
	@Inject
	private OutputPanelDAO outputPanelDAO;
	@Inject 
	private GanttDAO ganttDAO;

	@Inject
	private MindMapDAO mindMapDAO;
	
	@Inject
	private TagCloudDAO tagCloudDAO;

	@Inject
	private SpreadSheetDAO spreadSheetDAO;

	@Inject
	private OrganigramDAO organigramDAO;

	@Inject
	private HorizontalTreeDAO horizontalTreeDAO;

	@Inject
	private PDFDAO pdfDAO;

	@Inject
	private CodeEditorDAO codeEditorDAO;

	@Inject
	private EDTDAO eDTDAO;

	@Inject
	private TEDDAO tEDDAO;

	@Inject
	private TreeMapDAO treeMapDAO;
	
	@Inject
	private CameraDAO cameraDAO;

	@Inject
	private JSONDAO jsonDAO;

	@Inject
	private ActivityTimelineDAO activityTimelineDAO;
	
	@Inject
	private KnobDAO knobDAO;
	
	@Inject
	private LineDAO lineDAO;
	
	@Inject
	private PathDAO pathDAO;

	@Inject
	private DynDAO dynDAO;
	
	@Inject
	private MssDAO mssDAO;
	
	@Inject
	private CountdownDAO countdownDAO;
	
	@Inject
	private FishboneDAO fishboneDAO;
	
	@Inject
	private PlannerDAO  plannerDAO;
	
	@Inject
	private FormComponentDAO  formComponentDAO;
	
	/**
	 * Exposed only through getVariablesEvent; transform itself never fires it.
	 */
	@Inject
	private Event<TelbetixVariablesEvent> variablesEvent;

	/**
	 * Qualified injection of whether the session is mobile; when true, transform builds component
	 * types that declare a mobile fallback as that fallback.
	 */
	@Inject @MobileSession
	private boolean mobileSession;

	/**
	 * Builds the component classes that transform does not create with new, such as Tree, Matrix,
	 * Graph, Calendar, ButtonList, Flt, Box, Organigram and PDF.
	 */
	@Inject
	private ComponentBuilder componentBuilder;
	
	/**
	 * @return plannerDAO
	 */
	private PlannerDAO getPlannerDAO() {
		return plannerDAO;
	}

	private FltDAO getFltDAO() {
		return fltDAO;
	}

	/**
	 * @return boxDAO
	 */
	private BoxDAO getBoxDAO() {
		return boxDAO;
	}

	/**
	 * @return buttonListDAO
	 */
	ButtonListDAO getButtonListDAO() {
		return buttonListDAO;
	}

	/**
	 * @return calendarDAO
	 */
	CalendarDAO getCalendarDAO() {
		return calendarDAO;
	}

	/**
	 * @return dynDAO
	 */
	DynDAO getDynDAO() {
		return dynDAO;
	}

	MindMapDAO getMindMapDAO() { return mindMapDAO; }

	TagCloudDAO getTagCloudDAO() { return tagCloudDAO; }

	/**
	 * @return spreadSheetDAO
	 */
	SpreadSheetDAO getSpreadSheetDAO() {
		return spreadSheetDAO;
	}
	
	/**
	 * @return excDAO
	 */
	public EXCDAO getExcDAO() {
		return excDAO;
	}

	/**
	 * @return fldDAO
	 */
	public FldDAO getFldDAO() {
		return fldDAO;
	}

	/**
	 * @return ganttDAO
	 */
	public GanttDAO getGanttDAO() {
		return ganttDAO;
	}

	/**
	 * @return gaugeDAO
	 */
	GaugeDAO getGaugeDAO() {
		return gaugeDAO;
	}

	/**
	 * @return geoDAO
	 */
	GeoDAO getGeoDAO() {
		return geoDAO;
	}

	/**
	 * @return the graphDAO
	 */
	GraphDAO getGraphDAO() {
		return graphDAO;
	}

	/**
	 * @return the htmDAO
	 */
	private HtmDAO getHtmDAO() {
		return htmDAO;
	}

	/**
	 * @return the emlDAO
	 */
	private EmlDAO getEmlDAO() {
		return emlDAO;
	}

	/**
	 * @return the rdsDAO
	 */
	private RdsDAO getRdsDAO() {
		return rdsDAO;
	}

	private DshDAO getDashDAO() {
		return dashDAO;
	}

	/**
	 * @return imageDAO
	 */
	ImageDAO getImageDAO() {
		return imageDAO;
	}

	/**
	 * @return imageListDAO
	 */
	ImageListDAO getImageListDAO() {
		return imageListDAO;
	}

	/**
	 * @return inputPanelDAO
	 */
	InputPanelDAO getInputPanelDAO() {
		return inputPanelDAO;
	}

	/**
	 * @return labelDAO
	 */
	LabelDAO getLabelDAO() {
		return labelDAO;
	}

	/**
	 * @return matrixDAO
	 */
	MatrixDAO getMatrixDAO() {
		return matrixDAO;
	}

	OutputPanelDAO getOutputPanelDAO() {
		return outputPanelDAO;
	}

	/**
	 * @return PAYDAO
	 */
	PayDAO getPAYDAO() {
		return PAYDAO;
	}

	/**
	 * @return repDAO
	 */
	REPDAO getRepDAO() {
		return repDAO;
	}

	/**
	 * @return schedaDAO
	 */
	Instance<SchedaDAO> getSchedaDAO() {
		return schedaDAO;
	}
	
	/**
	 * @return semaphoreDAO
	 */
	public SemaphoreDAO getSemaphoreDAO() {
		return semaphoreDAO;
	}
	
	
	public SpotLightDAO getSpotLightDAO() {
		return spotLightDAO;
	}

	public TimelineDAO getTmlDAO() {
		return tmlDAO;
	}

	/**
	 * @return treeDAO
	 */
	TreeDAO getTreeDAO() {
		return treeDAO;
	}

	/**
	 * @return the updateMatrixDAO
	 */
	private UpdateMatrixDAO getUpdateMatrixDAO() {
		return updateMatrixDAO;
	}

	/**
	 * @return the xmlRow
	 */
	int getXmlRow() {
		return xmlRow;
	}

	/**
	 * @param boxDAO
	 *            the boxDAO to set
	 */
	void setBoxDAO(BoxDAO boxDAO) {
		// These setters overwrite the injected field directly, so whatever is set here is what
		// transform uses for setup and loads from then on.
		this.boxDAO = boxDAO;
	}

	/**
	 * @param buttonListDAO
	 *            the buttonListDAO to set
	 */
	void setButtonListDAO(ButtonListDAO buttonListDAO) {
		this.buttonListDAO = buttonListDAO;
	}

	/**
	 * @param calendarDAO
	 *            the calendarDAO to set
	 */
	void setCalendarDAO(CalendarDAO calendarDAO) {
		this.calendarDAO = calendarDAO;
	}

	/**
	 * @param dynDAO
	 *            the dynDAO to set
	 */
	void setDynDAO(DynDAO dynDAO) {
		this.dynDAO = dynDAO;
	}

	/**
	 * @param excDAO
	 *            the excDAO to set
	 */
	void setExcDAO(EXCDAO excDAO) {
		this.excDAO = excDAO;
	}

	/**
	 * @param gaugeDAO
	 *            the gaugeDAO to set
	 */
	void setGaugeDAO(GaugeDAO gaugeDAO) {
		this.gaugeDAO = gaugeDAO;
	}

	/**
	 * @param geoDAO
	 *            the geoDAO to set
	 */
	void setGeoDAO(GeoDAO geoDAO) {
		this.geoDAO = geoDAO;
	}

	/**
	 * @param graphDAO
	 *            the graphDAO to set
	 */
	void setGraphDAO(GraphDAO graphDAO) {
		this.graphDAO = graphDAO;
	}

	/**
	 * @param htmDAO
	 *            the htmDAO to set
	 */
	void setHtmDAO(HtmDAO htmDAO) {
		this.htmDAO = htmDAO;
	}

	/**
	 * @param emlDAO
	 *            the emlDAO to set
	 */
	void setEmlDAO(EmlDAO emlDAO) {
		this.emlDAO = emlDAO;
	}

	/**
	 * @param rdsDAO
	 *            the rdsDAO to set
	 */
	void setRdsDAO(RdsDAO rdsDAO) {
		this.rdsDAO = rdsDAO;
	}

	/**
	 * @param imageDAO
	 *            the imageDAO to set
	 */
	void setImageDAO(ImageDAO imageDAO) {
		this.imageDAO = imageDAO;
	}

	/**
	 * @param imageListDAO
	 *            the imageListDAO to set
	 */
	void setImageListDAO(ImageListDAO imageListDAO) {
		this.imageListDAO = imageListDAO;
	}

	/**
	 * @param inputPanelDAO
	 *            the inputPanelDAO to set
	 */
	void setInputPanelDAO(InputPanelDAO inputPanelDAO) {
		this.inputPanelDAO = inputPanelDAO;
	}

	/**
	 * @param labelDAO
	 *            the labelDAO to set
	 */
	void setLabelDAO(LabelDAO labelDAO) {
		this.labelDAO = labelDAO;
	}

	/**
	 * @param matrixDAO
	 *            the matrixDAO to set
	 */
	void setMatrixDAO(MatrixDAO matrixDAO) {
		this.matrixDAO = matrixDAO;
	}

	/**
	 * @param PAYDAO
	 *            the PAYDAO to set
	 */
	void setPAYDAO(PayDAO PAYDAO) {
		this.PAYDAO = PAYDAO;
	}

	/**
	 * @param repDAO
	 *            the repDAO to set
	 */
	void setRepDAO(REPDAO repDAO) {
		this.repDAO = repDAO;
	}

	/**
	 * @param schedaDAO
	 *            the schedaDAO to set
	 */
	void setSchedaDAO(Instance<SchedaDAO> schedaDAO) {
		this.schedaDAO = schedaDAO;
	}

	/**
	 * @param semaphoreDAO
	 *            the semaphoreDAO to set
	 */
	void setSemaphoreDAO(SemaphoreDAO semaphoreDAO) {
		this.semaphoreDAO = semaphoreDAO;
	}

	/**
	 * @param treeDAO
	 *            the treeDAO to set
	 */
	void setTreeDAO(TreeDAO treeDAO) {
		this.treeDAO = treeDAO;
	}

	/**
	 * Builds a Setup from all attributes of a Setup tag and hands it to the DAO of the component's
	 * type. The _Type attribute chooses the setup key: for an UpdateMatrix it is replaced by EXU
	 * whatever its value, and "DFT" is replaced by the component's own type name, so a DFT setup
	 * on a Matrix uses the MAT key. Nothing happens when there is no component yet or the tag has
	 * no _Type attribute.
	 */
	private void setupComponent(StartElement element, TelbetixUIComponent comp) {
		Attribute attribute = element.getAttributeByName(new QName("_Type"));
		if (comp == null || attribute == null) {
			return;
		}
		String att_value = attribute.getValue();
		if (comp.getComponentType().name()
				.equals(ComponentType.EXU.name()))
			att_value = ComponentType.EXU.name();
		try {
			Setup s = new Setup();
			if ("DFT".equals(att_value)
					&& comp.getComponentType() != null)
				att_value = comp.getComponentType().name();
			// ComponentType.valueOf throws IllegalArgumentException when the name is not a
			// constant of the enum; the catch below logs the message and no DAO is called for this
			// tag.
			s.setAttributes(ComponentType.valueOf(att_value).getSetupKey(),
					XMLToSetup.toMap(element.getAttributes()));
			// Each case casts to the concrete class of its type, so the type a component reports
			// must match its class. TRE and ACC share the Tree DAO, and a type without a case gets
			// no setup from this method.
			switch (comp.getComponentType()) {
			case FLT:
				this.getFltDAO().applySetup((Flt) comp, s);
				break;
			case EXD:
				this.getSchedaDAO().get().applySetup((Scheda) comp, s);
				break;
			case DYN:
				this.getDynDAO().applySetup((Dyn) comp, s);
				break;
			case CHA:
				this.getGraphDAO().applySetup((Graph) comp, s);
				break;
			case INP:
				this.getInputPanelDAO().applySetup((InputPanel) comp, s);
				break;
			case MAT:
				this.getMatrixDAO().applySetup((Matrix) comp, s);
				break;
			case BOX:
				this.getBoxDAO().applySetup((Box) comp, s);
				break;
			case CAL:
				this.getCalendarDAO().applySetup((Calendar) comp, s);
				break;
			case GEO:
				this.getGeoDAO().applySetup((Geo) comp, s);
				break;
			case LAB:
				this.getLabelDAO().applySetup((Label) comp, s);
				break;
			case TRE:
			case ACC:
				this.getTreeDAO().applySetup((Tree) comp, s);
				break;
			case IML:
				this.getImageListDAO().applySetup((ImageList) comp, s);
				break;
			case BTN:
				this.getButtonListDAO().applySetup((ButtonList) comp, s);
				break;
			case SEM:
				this.getSemaphoreDAO().applySetup((Semaphore) comp, s);
				break;
			case EXU:
				this.getUpdateMatrixDAO().applySetup((UpdateMatrix) comp, s);
				break;
			case PAY:
				this.getPAYDAO().applySetup((Pay) comp, s);
				break;
			case HTM:
				this.getHtmDAO().applySetup((Htm) comp, s);
				break;
			case EML:
				this.getEmlDAO().applySetup((Eml) comp, s);
				break;
			case RDS:
				this.getRdsDAO().applySetup((Rds) comp, s);
				break;
			case DSH:
				this.getDashDAO().applySetup((Dash) comp, s);
				break;
			case IMG:
				this.imageDAO.applySetup((Image) comp, s);
				break;
			case SPL:
				this.getSpotLightDAO().applySetup((SpotLight) comp, s);
				break;
			case GAU:
				this.getGaugeDAO().applySetup((Gauge) comp, s);
				break;
			case TML:
				this.getTmlDAO().applySetup((Timeline) comp, s);
				break;
			case PGB:
				this.getProgressBarDAO().applySetup((ProgressBar) comp, s);
				break;
			case FLD:
				this.getFldDAO().applySetup((Fld) comp, s);
				break;
			case OUT:
				this.getOutputPanelDAO().applySetup((OutputPanel) comp, s);
				break;
			case GNT:
				this.getGanttDAO().applySetup((Gantt) comp, s);
				break;
			case MIN:
				this.getMindMapDAO().applySetup((MindMap) comp, s);
				break;
			case TCL:
				this.getTagCloudDAO().applySetup((TagCloud) comp, s);
				break;
			case SHE:
				this.getSpreadSheetDAO().applySetup((SpreadSheet) comp, s);
				break;
			case OGN:
				this.getOrganigramDAO().applySetup((Organigram) comp, s);
				break;
			case HTR:
				this.getHorizontalTreeDAO().applySetup((HorizontalTree) comp, s);
				break;
			case PDF:
				this.getPdfDAO().applySetup((PDF) comp, s);
				break;
			case CDE:
				this.getCodeEditorDAO().applySetup((CodeEditor) comp, s);
				break;
			case EDT:
				this.getEDTDAO().applySetup((EDT) comp, s);
				break;
			case TED:
				this.getTEDDAO().applySetup((TED) comp, s);
				break;
			case TMP:
				this.getTreeMapDAO().applySetup((TreeMap) comp, s);
				break;
			case CAM:
				this.getCameraDAO().applySetup((Camera) comp, s);
				break;
			case JSO:
				this.getJsonDAO().applySetup((JSON) comp, s);
				break;
			case ATM:
				this.getActivityTimelineDAO().applySetup((ActivityTimeline) comp, s);
				break;
            case KNO:
            	this.getKnobDAO().applySetup((Knob) comp, s);
				break;
            case LIN:
            	this.getLineDAO().applySetup((Line) comp, s);
				break;
            case PAT:
            	this.getPathDAO().applySetup((Path) comp, s);
				break;
            case MSS:
            	this.mssDAO.applySetup((Mss) comp, s);
				break;
            case CND:
            	this.countdownDAO.applySetup((Countdown) comp, s);
				break;
            case FIS:
            	this.fishboneDAO.applySetup((Fishbone) comp, s);
				break;
            case PLN:
            	this.plannerDAO.applySetup((Planner) comp, s);
				break;
            case FOR:
            	this.formComponentDAO.applySetup((FormComponent) comp, s);
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e) {
			LOGGER.error(e.getMessage());
		}
	}

	/**
	 * @param updateMatrixDAO
	 *            the updateMatrixDAO to set
	 */
	void setUpdateMatrixDAO(UpdateMatrixDAO updateMatrixDAO) {
		this.updateMatrixDAO = updateMatrixDAO;
	}

	/**
	 * @param xmlRow
	 *            the xmlRow to set
	 */
	void setXmlRow(int xmlRow) {
		this.xmlRow = xmlRow;
	}

	/**
	 * Registers with the webup the active component of each hidden section, but only when its type
	 * is flagged for auto dynamism and it is already loaded. Sections without an active component
	 * are skipped, and visible sections are never registered.
	 */
	private void manageAutoDynamisms(Scheda s, Webup webup) {		
		s.getSections().stream().forEach(c -> {
			TelbetixUIComponent comp = c.getActiveComponent();
			if (null != comp && comp.getComponentType().isAutodynamism()) {
				if (comp.isLoaded() && c.isHidden()) {
					webup.addAutoDynamismComponent(comp);
				}
			}
		});
	}

	/**
	 * Fills sch from the event stream in one pass. Sections and layout are cleared first. Each
	 * event is peeked, handled, and only then consumed with nextEvent, so parsers that take the
	 * reader themselves (Layout, Styles, UIPopup, Variables, Oggetto and inline Dati) start on the
	 * tag just peeked. sez is the open section; unk holds the open Sub's attributes; comp is the
	 * last component created and is not cleared between Subs; loadDyn defers loads; inSub is true
	 * between a Sub tag and its component tag; layout is true inside a Layout block. Returns sch
	 * itself.
	 */
	public Scheda transform(Scheda sch, MessageEventReader reader, Webup webup) throws XMLStreamException {
		Section sez = null;
		UnknownComponent unk = null;
		sch.getSections().clear();
		sch.setLayout(null);
		TelbetixUIComponent comp = null;
		boolean loadDyn = false;
		boolean inSub = false;
		boolean layout = false;
		int subindex = 0;
		NodeLayout<Section> nodeLayout = null;
		TelbetixVariables variables = null;
		while (true) {
			xmlRow++;
			// peek returns null once the stream is exhausted, which ends the loop just as the
			// hasNext check at the bottom does.
			XMLEvent event = reader.peek();
			if (null == event) {
				break;
			}
			if (event.isStartElement()) {
				StartElement element = event.asStartElement();
				LOGGER.debug("OPEN_TAG (row : " + xmlRow + ") : "
						+ element.getName().getLocalPart());
				String localPart = element.getName().getLocalPart();
				// The two titles come from the Titolo1 and Titolo2 attributes; a missing attribute
				// gives an empty string, so after a Service tag neither title is null.
				if (localPart.equals(SERVICE_TAG_NAME)) {
					if (element.getAttributeByName(new QName("Titolo1")) != null) {
						sch.setTitle1(element
								.getAttributeByName(new QName("Titolo1"))
								.getValue());
					} else {
						sch.setTitle1("");
					}
					if (element.getAttributeByName(new QName("Titolo2")) != null) {
						sch.setTitle2(element
								.getAttributeByName(new QName("Titolo2"))
								.getValue());
					} else {
						sch.setTitle2("");
					}
				} else if (localPart.equals(SEZ_TAG_NAME)) {
					// Sez tags inside a Layout block describe layout, not content, so no section
					// is made for them there. Outside it a new section starts and is parented to
					// the Scheda, but it joins the Scheda only at its closing tag.
					if (!layout) {
						sez = XMLToSection.transform(element);
						sez.setParentComponent(sch);
					}
				} else if (localPart.equals(LAYOUT_TAG_NAME)) {
					// XMLToLayout reads from the shared reader, so any events it consumes are
					// never seen by this loop; the flag stays true until a closing Layout tag
					// reaches the loop.
					nodeLayout = new XMLToLayout().apply(reader);
					layout = true;
				} else if (localPart.equals(LAY_TAG_NAME)) {
					sch.setLaySetup(new XMLToLay().apply(element));
				} else if (localPart.equals(SUB_TAG_NAME)) {
					// A Sub opens one component slot; its attributes are kept in unk and copied
					// onto the component when the Sub closes.
					unk = XMLToUnknown.transform(element);
					// Load="D", in any case, defers the loads of this Sub; any other Load value
					// enables them. Every Sub after the first in a section is deferred anyway. For
					// example, a section with three Subs and no Load attribute loads the first at
					// once and defers the second and third; subindex returns to zero when the
					// section closes.
					if (element.getAttributeByName(new QName("Load")) != null) {
						loadDyn = ("D".equalsIgnoreCase(element
								.getAttributeByName(new QName("Load"))
								.getValue()));
					}
					if (subindex != 0) {
						loadDyn = true;
					}
					subindex++;
					inSub = true;
					// A page break on the Sub also becomes the Scheda's page break, which a nested
					// EXD Scheda created right after the Sub tag then copies.
					if (unk.getPageBreak() != null) {
						sch.setPageBreak(unk.getPageBreak());
					}
				} else if (localPart.equals(SETUP_TAG_NAME)) {
					// A Setup tag can also change loadDyn through its own Load attribute, which
					// affects the loads that later Oggetto, Link, Elemento and Dati tags of this
					// Sub trigger.
					if (element.getAttributeByName(new QName("Load")) != null) {
						loadDyn = ("D".equalsIgnoreCase(element
								.getAttributeByName(new QName("Load"))
								.getValue()));
					}
					// Applied to the component created so far; a Setup tag before any component is
					// ignored by setupComponent.
					setupComponent(element, comp);
					if (comp != null) {
						// A Matrix whose EXB setup has ReadOnly="no", in any case, and also has an
						// UpdPar attribute is replaced by a new UpdateMatrix in the same section,
						// and the same Setup tag is applied to it again under the EXU key; the
						// Matrix object is dropped.
						if (comp instanceof Matrix && comp.getSetup() != null) {
							if (comp.getSetup().existsAttribute(SetupKey.EXB,
									"ReadOnly")
									&& comp.getSetup()
											.getAttributeValue(SetupKey.EXB,
													null, "ReadOnly")
											.equalsIgnoreCase("no")) {
								if (comp.getSetup().existsAttribute(SetupKey.EXB,
										"UpdPar")) {
									comp = new UpdateMatrix();
									comp.setParentComponent(sez);
									setupComponent(element, comp);
								}
							}
						}
					}
				} else if (localPart.equals(UIPOPUP_TAG_NAME)) {
					// With no component yet, the popup goes to the Scheda.
					uiPopupComponent(reader, null == comp ? sch : comp);
				} else if (localPart.equals(STYLES_TAG_NAME)) {
					setTelbetixStyles(sch, reader);
				} else if (localPart.equals(VARIABLES_TAG_NAME)) {
					// Variables are only stored here; they are applied at the bottom of this same
					// pass, to comp if one exists and otherwise to the Scheda.
					variables = new XMLToSetupVariables().apply(reader);
				} else if (ComponentType.isValidComponentType(localPart)) {
					// Each recognised component tag replaces comp with a fresh component parented
					// to the open section and clears inSub, so a later unknown tag in the same Sub
					// does not become an UnknownComponent. Some types come from componentBuilder
					// and others from new. SPL, FLD, OUT, GNT, CAM and LIN start as loaded, and
					// SHE starts loaded only when loading is not deferred.
					ComponentType ct = ComponentType.fromXmlTagName(localPart);

					// On a mobile session a type with a mobile fallback is built as that fallback.
					// Only a TRE fallback is handled; any other fallback ends the transform with a
					// RuntimeException naming it.
					if (isMobileSession() && ct.getMobileFallback() != null) {
						if (ct.getMobileFallback().equals(ComponentType.TRE)) {
							comp = componentBuilder.buildComponent(Tree.class);
							comp.setParentComponent(sez);
						}
						else {
							throw new RuntimeException("Unhandled mobile fallback: "+ct.getMobileFallback());
						}
						
						inSub = false;
					} else if (ct.equals(ComponentType.TRE)
							|| ct.equals(ComponentType.ACC)) {
						Tree curTree = componentBuilder.buildComponent(Tree.class);						
						// ACC is a Tree in accordion mode, so both share the Tree setup and load
						// paths below.
						if (ct.equals(ComponentType.ACC)) {
							curTree.setAccordion(true);
						}
						comp = curTree;
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.MAT)) {
						comp = componentBuilder.buildComponent(Matrix.class);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.PGB)) {
						comp = new ProgressBar();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.CAL)) {
						comp = comp = componentBuilder.buildComponent(Calendar.class);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.GEO)) {
						comp = new Geo();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.DYN)) {
						comp = new Dyn();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.DSH)) {
						comp = new Dash();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.CHA)) {
						comp = componentBuilder.buildComponent(Graph.class);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.IMG)) {
						comp = new Image();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.BTN)) {
						comp = componentBuilder.buildComponent(ButtonList.class);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.HTM)) {
						comp = new Htm();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.EML)) {
						comp = new Eml();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.FLT)) {
						comp = componentBuilder.buildComponent(Flt.class);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.RDS)) {
						comp = new Rds();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.IML)) {
						comp = componentBuilder.buildComponent(ImageList.class);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.LAB)) {
						comp = new Label();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.INP)) {
						comp = new InputPanel();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.EXD)) {
						// An EXD tag opens a nested Scheda with its own editor. The nested Scheda
						// itself is loaded only when its Sub closes, and only if loading is not
						// deferred.
						comp = new Scheda();

						comp.setParentComponent(sez);
						EDT xed = getEDTDAO().buildComponent(null);

						String edtVersion = getEDTVersion(webup);
						xed.setEdtVersion(edtVersion);
						String fun = xed.getFun();
						// When the editor has no FUN yet, it gets the read-with-lock FUN for its
						// EDT version: "V2" selects the V2 variant and any other value the first
						// variant. The same FUN also becomes the initial load FUN, but only in
						// this case.
						if (null == fun) {
							fun = xed.getEdtVersion().equals("V2") ? FunHelper.EDT_READ_FUN_LOCK_V2.getFun() : FunHelper.EDT_READ_FUN_LOCK.getFun();
							xed.setFun(fun);
							xed.setInitialLoadFunV2(fun);
						}
						((Scheda) comp).setEditor(xed);
						// inSub is still true when this tag comes directly after the Sub tag; then
						// the nested Scheda copies the page break that the Sub gave to the outer
						// Scheda.
						if (inSub) {
							((Scheda) comp).setPageBreak(sch.getPageBreak());
						}
						inSub = false;
					} else if (ct.equals(ComponentType.TED)) {
						comp = componentBuilder.buildComponent(TED.class);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.SPL)) {
						comp = new SpotLight();
						comp.setParentComponent(sez);
						comp.setLoaded(true);
						inSub = false;
					} else if (ct.equals(ComponentType.BOX)) {
						comp = componentBuilder.buildComponent(Box.class);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.GAU)) {
						comp = new Gauge();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.SEM)) {
						comp = new Semaphore();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.EXU)) {
						comp = new UpdateMatrix();
						comp.setParentComponent(sez);
						inSub = false;						
					} else if (ct.equals(ComponentType.PAY)) {
						comp = new Pay();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.TML)) {
						comp = new Timeline();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.FLD)) {
						comp = componentBuilder.buildComponent(Fld.class);
						comp.setLoaded(true);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.OUT)) {
						comp = new OutputPanel();
						comp.setLoaded(true);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.GNT)) {
						comp = new Gantt();
						comp.setLoaded(true);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.MIN)) {
						comp = new MindMap();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.TCL)) {
						comp = new TagCloud();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.SHE)) {
						comp = new SpreadSheet();
						comp.setLoaded(!loadDyn);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.OGN)) {
						comp = componentBuilder.buildComponent(Organigram.class);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.HTR)) {
						comp = new HorizontalTree();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.PDF)) {
						comp = componentBuilder.buildComponent(PDF.class);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.CDE)) {
						comp = new CodeEditor();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.EDT)) {
						// An EDT component gets the same versioned default FUN as the EXD editor
						// when it has none; here the FUN is set on the component itself and not as
						// an initial load FUN.
						comp = getEDTDAO().buildComponent(null);

						// Begin: Versioning
						String edtVersion = getEDTVersion(webup);

						((EDT) comp).setEdtVersion(edtVersion);
						String fun = ((EDT) comp).getFun();
						if (null == fun) {
							fun = ((EDT) comp).getEdtVersion().equals("V2")
									? FunHelper.EDT_READ_FUN_LOCK_V2.getFun() : FunHelper.EDT_READ_FUN_LOCK.getFun();
						}
						// End: Versioning
						comp.setFun(fun);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.TED)) {
						comp = getTEDDAO().buildComponent(null);
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.TMP)) {
						comp = new TreeMap();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.CAM)) {
						comp = new Camera();
						comp.setParentComponent(sez);
						comp.setLoaded(true);
						inSub = false;
					} else if (ct.equals(ComponentType.JSO)) {
						comp = new JSON();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.ATM)) {
						comp = new ActivityTimeline();
						comp.setParentComponent(sez);
						inSub = false;						
					} else if (ct.equals(ComponentType.KNO)) {
						comp = new Knob();
						comp.setParentComponent(sez);
						inSub = false;						
					} else if (ct.equals(ComponentType.LIN)) {
						comp = new Line();
						comp.setParentComponent(sez);
						comp.setLoaded(true);
						inSub = false;						
					} else if (ct.equals(ComponentType.PAT)) {
						comp = new Path();
						comp.setParentComponent(sez);
						inSub = false;	
					} else if (ct.equals(ComponentType.MSS)) {
						comp = new Mss();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.CND)) {
						comp = new Countdown();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.FIS)) {
						comp = new Fishbone();
						comp.setParentComponent(sez);
						inSub = false;
					} else if (ct.equals(ComponentType.PLN)) {
						comp = new Planner();
						comp.setParentComponent(sez);
						inSub = false;
					}
					else if (ct.equals(ComponentType.FOR)) {
						comp = new FormComponent();
						comp.setParentComponent(sez);
						inSub = false;
					}
				} else if (localPart.equals(TXT_TAG_NAME)) {
					comp = new Htm();
					comp.setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(LINK_TAG_NAME)) {
					// A Link inside an Htm marks it as linked, makes the URL attribute its data
					// and, unless loading is deferred, loads it at once; under any other component
					// the tag is ignored.
					if (null != comp
							&& ComponentType.HTM.equals(comp
									.getComponentType())) {
						Htm html = (Htm) comp;
						String link = element.getAttributeByName(
								new QName("URL")).getValue();
						html.setHasLink(true);
						html.setData(link);
						if (!loadDyn) {
							this.getHtmDAO().load(html, webup);
						}
					}
				} else if (localPart.equals(OGGETTO_TAG_NAME)) {
					// Oggetto tags carry inline data for the current component. Each case reads
					// what it needs, some from the tag's own attributes and some by passing on the
					// shared reader, and then loads through the DAO unless loading is deferred.
					// Types without a case ignore the tag; with no component an error is logged.
					if (null == comp) {
						LOGGER.error("{} is null", element.getName()
								.getLocalPart());
					} else {
						switch (comp.getComponentType()) {
						case LAB:
							Label lab = (Label) comp;
							XMLToTelbetixObjectList.complete(lab.getObjects(),
									reader);
							lab.fillLayout();
							if (!loadDyn) {
								this.getLabelDAO().load(lab, webup);
							}
							break;
						case TRE:
							Tree curTree = (Tree) comp;
							// The root is emptied before nodes are read, so the tree's children
							// come only from this tag. With a null or blank FUN the tree goes
							// through adjustNodeTextAndSaveRequest instead of a DAO load.
							curTree.getRoot().removeAllChildren();
							XMLToTelbetixTreeNode.completeNoService(curTree.getRoot(), reader);							
							if (null == curTree.getFun() || curTree.getFun().trim().isEmpty()) {
								this.getTreeDAO().adjustNodeTextAndSaveRequest(curTree,curTree.getRoot(), null);
							}				
							comp.setLoaded(!loadDyn);
							break;
						case IML:
							ImageList iml = (ImageList) comp;
							TelbetixTreeNode telbetixTreeNode = new TelbetixTreeNode();
							XMLToTelbetixTreeNode.completeNoService(telbetixTreeNode, reader);								
							iml.setRoot(telbetixTreeNode);
							if (!loadDyn) {
								this.getImageListDAO().load(iml, webup);
							}
							comp.setLoaded(!loadDyn);
							break;
						case BTN:
							// Each Oggetto adds one button with a fresh UUID key, so a ButtonList
							// gets one button per tag, in document order.
							Button b = new Button();
							b.setTelbetixObject(new XMLToTelbetixObject()
									.apply(element));
							this.getButtonListDAO().setButtonAttributes(
									(BasicTelbetixUIComponent) comp, b);
							b.setKey(TelbetixID.nextUUID());
							((ButtonList) comp).addButton(b);
							comp.setLoaded(!loadDyn);
							break;
						case HTM:
							Htm htm = (Htm) comp;
							XMLToTelbetixObjectList.complete(htm.getObjects(),
									reader);
							comp.setLoaded(!loadDyn);
							break;
						case DSH:
							Dash dsh = (Dash) comp;
							if (!loadDyn) {
								this.getDashDAO().load(dsh, webup);
							}
							comp.setLoaded(!loadDyn);
							break;
						case IMG:
							Image img = (Image) comp;
							// Image and SpotLight take their object from the tag's attributes
							// only; the shared reader is not passed on.
							img.setTelbetixObject(new XMLToTelbetixObject()
									.apply(element));
							if (!loadDyn) {
								this.getImageDAO().load(img, webup);
							}
							break;
						case SPL:
							SpotLight spl = (SpotLight) comp;
							spl.setTelbetixObject(new XMLToTelbetixObject()
									.apply(element));
							if (!loadDyn) {
								this.getSpotLightDAO().load(spl, webup);
							}
							break;
						case FLD:
							Fld fld = (Fld) comp;
							XMLToTelbetixObjectList.complete(
									fld.getOriginalDoggs(), reader);
							if (!loadDyn) {
								this.getFldDAO().load(fld, webup);
							}
							comp.setLoaded(!loadDyn);
							break;
						case MIN:
							MindMap mindMap = (MindMap) comp;
							TelbetixTreeNode telbetixTreeMindMapNode = new TelbetixTreeNode();
							XMLToTelbetixTreeNode.completeNoService(telbetixTreeMindMapNode, reader);								
							mindMap.setRoot(telbetixTreeMindMapNode);
							if (!loadDyn) {
								this.getMindMapDAO().load(mindMap, webup);
							}
							comp.setLoaded(!loadDyn);
							break;
						case OGN:
							Organigram org1 = (Organigram) comp;
							TelbetixTreeNode telbetixOrgTreeMindMapNode = new TelbetixTreeNode();
							XMLToTelbetixTreeNode.completeNoService(telbetixOrgTreeMindMapNode, reader);								
							org1.setRoot(telbetixOrgTreeMindMapNode);
							if (!loadDyn) {
								this.getOrganigramDAO().load(org1, webup);
							}
							comp.setLoaded(!loadDyn);
							break;
						case HTR:
							HorizontalTree htr = (HorizontalTree) comp;
							TelbetixTreeNode telbetixHTRMindMapNode = new TelbetixTreeNode();
							XMLToTelbetixTreeNode.completeNoService(telbetixHTRMindMapNode, reader);								
							htr.setRoot(telbetixHTRMindMapNode);
							if (!loadDyn) {
								this.getHorizontalTreeDAO().load(htr, webup);
							}
							comp.setLoaded(!loadDyn);
							break;
						case PDF:
							PDF pdf = (PDF) comp;
							TelbetixTreeNode telbetixPDFMindMapNode = new TelbetixTreeNode();
							XMLToTelbetixTreeNode.completeNoService(telbetixPDFMindMapNode, reader);								
							pdf.setRoot(telbetixPDFMindMapNode);
							// The first child of the read root, when there is one, becomes the PDF
							// node; with no children it stays unset while the root is still
							// stored.
							if (telbetixPDFMindMapNode.getChildCount() > 0) {
								pdf.setPdfNode((TelbetixTreeNode) telbetixPDFMindMapNode.getChildAt(0));
							}
							if (!loadDyn) {
								this.getPdfDAO().load(pdf, webup);
							}
							comp.setLoaded(!loadDyn);
							break;
						case CND:
							Countdown cnd = (Countdown) comp;
							TelbetixTreeNode telbetixCNDTreeNode = new TelbetixTreeNode();
							XMLToTelbetixTreeNode.completeNoService(telbetixCNDTreeNode, reader);
							// Unlike the other tree-based types, Countdown takes the first child
							// of the read node as its root, and gets no root when nothing was
							// read.
							if (telbetixCNDTreeNode.getChildCount() > 0) {
								cnd.setRoot((TelbetixTreeNode) telbetixCNDTreeNode.getChildAt(0));
							}
							if (!loadDyn) {
								this.countdownDAO.load(cnd, webup);
							}
							comp.setLoaded(!loadDyn);
							break;
						default:
							break;
						}
					}
				} else if (localPart.equals(ELEMENTO_TAG_NAME)) {
					if (null == comp) {
						LOGGER.error("{} is null", element.getName()
								.getLocalPart());
					} else {
						// For SEM, GAU and KNO the tag's attributes are wrapped in element data
						// and loaded unless deferred; any other type only logs at info level.
						switch (comp.getComponentType()) {
						case SEM:
							Semaphore sem = (Semaphore) comp;
							TelbetixElement telbetixElement = new XMLToTelbetixElement()
									.apply(element);
							TelbetixElementData telbetixElementData = new TelbetixElementData();
							telbetixElementData.setElement(telbetixElement);
							sem.setTelbetixElementData(telbetixElementData);
							if (!loadDyn) {
								this.getSemaphoreDAO().load(sem, webup);
							}
							break;
						case GAU:
							Gauge gau = (Gauge) comp;
							TelbetixElement telbetixElement1 = new XMLToTelbetixElement()
									.apply(element);
							TelbetixElementData telbetixElementData1 = new TelbetixElementData();
							telbetixElementData1.setElement(telbetixElement1);
							gau.setTelbetixElementData(telbetixElementData1);
							if (!loadDyn) {
								this.getGaugeDAO().load(gau, webup);
							}
							break;
						case KNO:
							Knob knob = (Knob) comp;
							TelbetixElement knobElement = new XMLToTelbetixElement().apply(element);
							TelbetixElementData telbetixElementKno = new TelbetixElementData();
							telbetixElementKno.setElement(knobElement);
							knob.setTelbetixElementData(telbetixElementKno);
							if (!loadDyn) {
								this.getKnobDAO().load(knob, webup);
							}
							break;
						default:
							LOGGER.info("Elemento non gestito per "
									+ comp.getComponentType().toString());
							break;
						}
					}
				} else if (localPart.equals(DATI_TAG_NAME)) {
					// The Sub's original title and oid are copied before the data is handled, so
					// the loads below already see them.
					if ((null != unk) && (null != comp)) {
						comp.setOTitle(unk.getOTitle());
						comp.setOid(unk.getOid());
					}
					Dyn dynComp = null;
					ComponentType defaultComponentType = null;
					String fun = null;

					// With a Funzione attribute, the programme name parsed from the FUN decides
					// the default component type, and UNK when it maps to none. That type is used
					// only when the current component is a DYN, which then takes the FUN and the
					// Sub's title and gets a delegate built below.
					if (element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)) != null) {
						fun = element
								.getAttributeByName(new QName(FUNZIONE_TAG_NAME))
								.getValue();
						defaultComponentType = ComponentType
								.fromFunComponentName(
										new FUNParser().parse(fun)
												.getProgramma())
								.orElse(ComponentType.UNK);
						if ((null != comp)
								&& (comp.getComponentType()
										.equals(ComponentType.DYN))) {
							dynComp = (Dyn) comp;
							if (null != unk) {
								dynComp.setOTitle(unk.getOTitle());
							}
							dynComp.setFun(fun);
						}
					}					

					// Each branch of this chain reads (comp is of type X) or (a DYN is present and
					// its FUN maps to X); && binds tighter than ||, and a DYN reports type DYN, so
					// only the second half can match it. The first matching branch wins. In the
					// DYN case a new component of type X becomes the DYN's delegate and is the one
					// filled and loaded. Example: a DYN whose FUN maps to MAT gets a new Matrix
					// delegate parented to the open section.
					if (null != comp
							&& comp.getComponentType().equals(ComponentType.MAT)
							|| null != dynComp
							&& ComponentType.MAT.equals(defaultComponentType)) {
						Matrix curMat = null;
						if (dynComp == null) {
							curMat = (Matrix) comp;
						} else {
							curMat = componentBuilder.buildComponent(Matrix.class);
							dynComp.setDelegate(curMat);
						}

						if (null != curMat) {
							curMat.setParentComponent(sez);
							// Without a FUN the Matrix data is inline: the table is read from the
							// shared reader and wrapped in a UITelbetixTable. The FUN is then set
							// in either case, to null for inline data, before the DAO load.
							if (fun == null) {
								TelbetixTable telbetixTable = XMLToTelbetixTable
										.toTelbetixTable(reader);							
								curMat.setData(new UITelbetixTable(telbetixTable));
							}
							curMat.setFun(fun);
							if (!loadDyn) {
								this.getMatrixDAO().load(curMat, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.BOX)
							|| null != dynComp
							&& ComponentType.BOX.equals(defaultComponentType)) {
						Box curBox = null;
						if (dynComp == null) {
							curBox = (Box) comp;
						} else {
							curBox = componentBuilder.buildComponent(Box.class);
							dynComp.setDelegate(curBox);
						}
						if (null != curBox) {
							curBox.setFun(fun);
							curBox.setParentComponent(sez);
							if (!loadDyn) {
								this.boxDAO.load(curBox, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.PGB)
							|| null != dynComp
							&& ComponentType.PGB.equals(defaultComponentType)) {
						ProgressBar curPgb = null;
						if (dynComp == null) {
							curPgb = (ProgressBar) comp;
						} else {
							curPgb = new ProgressBar();
							dynComp.setDelegate(curPgb);
						}
						if (null != curPgb) {
							curPgb.setFun(fun);
							curPgb.setParentComponent(sez);
							if (!loadDyn) {
								this.progressBarDAO.load(curPgb, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.CAL)
							|| null != dynComp
							&& ComponentType.CAL.equals(defaultComponentType)) {
						Calendar cal = null;
						if (dynComp == null) {
							cal = (Calendar) comp;
						} else {
							cal = new Calendar();
							dynComp.setDelegate(cal);
						}
						if (null != cal) {
							cal.setFun(fun);
							cal.setParentComponent(sez);
							if (!loadDyn) {
								this.calendarDAO.load(cal, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.GEO)
							|| null != dynComp
							&& ComponentType.GEO.equals(defaultComponentType)) {
						Geo geo = null;
						if (dynComp == null) {
							geo = (Geo) comp;
						} else {
							geo = new Geo();
							dynComp.setDelegate(geo);
						}
						if (null != geo) {
							geo.setFun(fun);
							geo.setParentComponent(sez);
							if (!loadDyn) {
								this.geoDAO.load(geo, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.CHA)
							|| null != dynComp
							&& ComponentType.CHA.equals(defaultComponentType)) {
						Graph graph = null;
						if (dynComp == null) {
							graph = (Graph) comp;
						} else {
							graph = componentBuilder.buildComponent(Graph.class);
							dynComp.setDelegate(graph);
						}
						if (null != graph) {
							graph.setFun(fun);
							// The Graph's table is fetched at once through the gateway only for a
							// FUN that passes checkCallability and when loading is not deferred;
							// the Graph DAO then loads it.
							if (checkCallability(fun) && !loadDyn) {
								graph.setData(new UITelbetixTable(
										(TelbetixTable) getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun))));
							}
							if (!loadDyn) {
								this.graphDAO.load(graph, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.TRE)
							|| null != dynComp
							&& ComponentType.TRE.equals(defaultComponentType)) {
						Tree curTree = null;
						if (dynComp == null) {
							curTree = (Tree) comp;
						} else {
							curTree = componentBuilder.buildComponent(Tree.class);
							dynComp.setDelegate(curTree);
						}
						// A Dati tag always gives the tree a new empty root, even without a
						// Funzione attribute; the section, the FUN and the load follow only when
						// the attribute is present.
						TelbetixTreeNode treeNode = new TelbetixTreeNode();
						if (null != curTree) {
							curTree.setRoot(treeNode);
							if (element
									.getAttributeByName(new QName(
											FUNZIONE_TAG_NAME)) != null) {
								curTree.setParentComponent(sez);
								curTree.getRoot().setFunFromString(fun);
								if (!loadDyn) {
									this.treeDAO.load(curTree, webup);
								}
								// getRoot is read again after the load, so the FUN is also set on
								// whatever root the tree holds once the DAO has run.
								curTree.getRoot().setFunFromString(fun);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.IML)
							|| null != dynComp
							&& ComponentType.IML.equals(defaultComponentType)) {
						ImageList iml = null;
						if (dynComp == null) {
							iml = (ImageList) comp;
						} else {
							iml = componentBuilder.buildComponent(ImageList.class);
							dynComp.setDelegate(iml);
						}
						// The ImageList takes a FUN and loads only with a Funzione attribute;
						// inline images come from Oggetto tags instead.
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != iml) {
							iml.setFun(fun);
							if (!loadDyn) {
								this.imageListDAO.load(iml, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.LAB)
							|| null != dynComp
							&& ComponentType.LAB.equals(defaultComponentType)) {
						Label lab = null;
						if (dynComp == null && null != comp) {
							lab = (Label) comp;
						} else if (null != dynComp) {
							lab = new Label();
							dynComp.setDelegate(lab);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != lab) {
							lab.setFun(fun);
							if (!loadDyn) {
								this.labelDAO.load(lab, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.BTN)
							|| null != dynComp
							&& ComponentType.BTN.equals(defaultComponentType)) {
						ButtonList btnList = null;
						if (dynComp == null && null != comp) {
							btnList = (ButtonList) comp;
						} else if (null != dynComp) {
							btnList = componentBuilder.buildComponent(ButtonList.class);
							dynComp.setDelegate(btnList);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != btnList) {
							btnList.setFun(fun);
							if (!loadDyn) {
								this.buttonListDAO.load(btnList, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.HTM)
							|| null != dynComp
									&& ComponentType.HTM
											.equals(defaultComponentType)) {
						Htm htm = null;
						if (dynComp == null && null != comp) {
							htm = (Htm) comp;
						} else if (null != dynComp) {
							htm = new Htm();
							dynComp.setDelegate(htm);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != htm) {
							htm.setFun(fun);
							if (!loadDyn) {
								this.getHtmDAO().load(htm, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.FLT)
							|| null != dynComp
							&& ComponentType.FLT
									.equals(defaultComponentType)) {
						Flt flt = null;
						if (dynComp == null && null != comp) {
							flt = (Flt) comp;
						} else if (null != dynComp) {
							flt = new Flt();
							dynComp.setDelegate(flt);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != flt) {
							flt.setFun(fun);
							if (!loadDyn) {
								this.getFltDAO().load(flt, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.EML)
							|| null != dynComp
							&& ComponentType.EML
									.equals(defaultComponentType)) {
						Eml eml = null;
						if (dynComp == null && null != comp) {
							eml = (Eml) comp;
						} else if (null != dynComp) {
							eml = new Eml();
							dynComp.setDelegate(eml);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != eml) {
							eml.setFun(fun);
							if (!loadDyn) {
								this.getEmlDAO().load(eml, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.RDS)
							|| null != dynComp
							&& ComponentType.RDS
									.equals(defaultComponentType)) {
						Rds rds = null;
						if (dynComp == null && null != comp) {
							rds = (Rds) comp;
						} else if (null != dynComp) {
							rds = new Rds();
							dynComp.setDelegate(rds);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != rds) {
							rds.setFun(fun);
							if (!loadDyn) {
								this.getRdsDAO().load(rds, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.DSH)
							|| null != dynComp
							&& ComponentType.DSH
									.equals(defaultComponentType)) {
						Dash dsh = null;
						if (dynComp == null && null != comp) {
							dsh = (Dash) comp;
						} else if (null != dynComp) {
							dsh = new Dash();
							dynComp.setDelegate(dsh);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != dsh) {
							dsh.setFun(fun);
							if (!loadDyn) {
								this.getDashDAO().load(dsh, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.EXC)
							|| null != dynComp
							&& ComponentType.EXC
									.equals(defaultComponentType)) {
						EXC exc = null;
						if (dynComp == null && null != comp) {
							exc = (EXC) comp;
						} else if (null != dynComp) {
							exc = new EXC();
							dynComp.setDelegate(exc);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != exc) {
							exc.setFun(fun);
							if (!loadDyn) {
								this.getExcDAO().load(exc, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.REP)
							|| null != dynComp
							&& ComponentType.REP
									.equals(defaultComponentType)) {
						REP rep = null;
						if (dynComp == null && null != comp) {
							rep = (REP) comp;
						} else if (null != dynComp) {
							rep = new REP();
							dynComp.setDelegate(rep);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != rep) {
							rep.setFun(fun);
							if (!loadDyn) {
								this.getRepDAO().load(rep, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.EXU)
							|| null != dynComp
									&& ComponentType.EXU
											.equals(defaultComponentType)) {

						UpdateMatrix curMatrix = null;
						// UpdateMatrix, like Matrix, Box, ProgressBar, Calendar, Geo and Pay, gets
						// its FUN set even when that is null, and is parented to the section here.
						if (dynComp == null) {
							curMatrix = (UpdateMatrix) comp;
						} else {
							curMatrix = new UpdateMatrix();
							dynComp.setDelegate(curMatrix);
						}
						if (null != curMatrix) {
							curMatrix.setFun(fun);
							curMatrix.setParentComponent(sez);
							if (!loadDyn) {
								this.getUpdateMatrixDAO().load(curMatrix, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.PAY)
							|| null != dynComp
							&& ComponentType.PAY.equals(defaultComponentType)) {

						Pay pay = null;
						if (dynComp == null) {
							pay = (Pay) comp;
						} else {
							pay = new Pay();
							dynComp.setDelegate(pay);
						}
						if (null != pay) {
							pay.setFun(fun);
							pay.setParentComponent(sez);
							if (!loadDyn) {
								this.getPAYDAO().load(pay, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.MIN)
							|| null != dynComp
							&& ComponentType.MIN.equals(defaultComponentType)) {

						MindMap mindMap = null;
						if (dynComp == null) {
							mindMap = (MindMap) comp;
						} else {
							mindMap = new MindMap();
							dynComp.setDelegate(mindMap);
						}
						// The MindMap is set up only with a Funzione attribute, and it is parented
						// to the section only in that case.
						if (null != mindMap
								&& element
										.getAttributeByName(new QName(
												FUNZIONE_TAG_NAME)) != null) {
							mindMap.setFun(fun);
							mindMap.setParentComponent(sez);
							if (!loadDyn) {
								this.getMindMapDAO().load(mindMap, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.EXD)
							|| null != dynComp
									&& ComponentType.EXD
											.equals(defaultComponentType)) {
						// A nested Scheda needs a Funzione attribute; without it the whole
						// transform fails with a RuntimeException.
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) == null) {
							throw new RuntimeException(
									"XML attribute Funzione is null!");
						}
						Scheda s = null;
						if (dynComp == null) {
							s = (Scheda) comp;
						} else {
							s = new Scheda();

							EDT xed = getEDTDAO().buildComponent(null);

							String edtVersion = getEDTVersion(webup);
							xed.setEdtVersion(edtVersion);

							// In the DYN case comp is the DYN, which already holds this Dati FUN
							// from the step above, so the delegate's editor normally gets that
							// FUN. The versioned read-with-lock FUN is the fallback when it is
							// null.
							String f = null;
							if (comp != null) {
								f = comp.getFun();
								if (null == f) {
									f = edtVersion.equals("V2")
											? FunHelper.EDT_READ_FUN_LOCK_V2.getFun()
											: FunHelper.EDT_READ_FUN_LOCK.getFun();
								}
								comp.setFun(f);
							}
							xed.setFun(f);
							
							s.setEditor(xed);

							dynComp.setDelegate(s);
						}
						// Only the FUN is stored here; the nested Scheda is loaded through
						// SchedaDAO when its Sub closes.
						if (null != s) {
							s.setFun(fun);
							LOGGER.debug("Unresolved FUN: " + fun);
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.INP)
							|| null != dynComp
							&& ComponentType.INP
									.equals(defaultComponentType)) {
						InputPanel curInp = null;
						if (dynComp == null) {
							curInp = (InputPanel) comp;
						} else {
							curInp = new InputPanel();
							dynComp.setDelegate(curInp);
						}
						// The InputPanel is set up only when the FUN is non-null, not merely when
						// the attribute exists.
						if (null != curInp && null != fun) {
							curInp.setFun(fun);
							if (!loadDyn) {
								this.getInputPanelDAO().load(curInp, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.IMG)
							|| null != dynComp
							&& ComponentType.IMG
									.equals(defaultComponentType)) {
						// Unlike most types, the Image is loaded whatever the Dati attributes are,
						// and no FUN is set on it.
						Image img = null;
						if (dynComp == null && null != comp) {
							img = (Image) comp;
						} else if (null != dynComp) {
							img = new Image();
							dynComp.setDelegate(img);
						}
						if (null != img) {
							if (!loadDyn) {
								this.getImageDAO().load(img, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.GAU)
							|| null != dynComp
							&& ComponentType.GAU
									.equals(defaultComponentType)) {
						Gauge gau = null;
						if (dynComp == null && null != comp) {
							gau = (Gauge) comp;
						} else if (null != dynComp) {
							gau = new Gauge();
							dynComp.setDelegate(gau);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != gau) {
							if (fun != null) {
								gau.setFun(fun);
							}
							if (!loadDyn) {
								this.getGaugeDAO().load(gau, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.SEM)
							|| null != dynComp
							&& ComponentType.SEM
									.equals(defaultComponentType)) {
						Semaphore sem = null;
						if (dynComp == null && null != comp) {
							sem = (Semaphore) comp;
						} else if (null != dynComp) {
							sem = new Semaphore();
							dynComp.setDelegate(sem);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != sem) {
							sem.setFun(fun);
							if (!loadDyn) {
								this.getSemaphoreDAO().load(sem, webup);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.SPL)
							|| null != dynComp
							&& ComponentType.SPL
									.equals(defaultComponentType)) {
						SpotLight spl = null;
						if (dynComp == null && null != comp) {
							spl = (SpotLight) comp;
						} else if (null != dynComp) {
							spl = new SpotLight();
							dynComp.setDelegate(spl);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != spl) {
							spl.setFun(fun);
							if (!loadDyn) {
								this.getSpotLightDAO().load(spl, webup);
							} else {
								spl.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.TML)
							|| null != dynComp
							&& ComponentType.TML
									.equals(defaultComponentType)) {
						Timeline gnt = null;
						if (dynComp == null && null != comp) {
							gnt = (Timeline) comp;
						} else if (null != dynComp) {
							gnt = new Timeline();
							dynComp.setDelegate(gnt);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != gnt) {
							gnt.setFun(fun);
							if (!loadDyn) {
								this.getTmlDAO().load(gnt, webup);
							} else {
								gnt.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.FLD)
							|| null != dynComp
							&& ComponentType.FLD
									.equals(defaultComponentType)) {
						Fld fld = null;
						if (dynComp == null && null != comp) {
							fld = (Fld) comp;
						} else if (null != dynComp) {
							fld = componentBuilder.buildComponent(Fld.class);
							dynComp.setDelegate(fld);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != fld) {
							fld.setFun(fun);
							if (!loadDyn) {
								this.getFldDAO().load(fld, webup);
							} else {
								fld.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.OUT)
							|| null != dynComp
							&& ComponentType.OUT
									.equals(defaultComponentType)) {
						OutputPanel out = null;
						if (dynComp == null && null != comp) {
							out = (OutputPanel) comp;
						} else if (null != dynComp) {
							out = new OutputPanel();
							dynComp.setDelegate(out);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != out) {
							out.setFun(fun);
							if (!loadDyn) {
								this.getOutputPanelDAO().load(out, webup);
							} else {
								out.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.GNT)
							|| null != dynComp
							&& ComponentType.GNT
							.equals(defaultComponentType)) {
						Gantt gantt = null;
						if (dynComp == null && null != comp) {
							gantt = (Gantt) comp;
						} else if (null != dynComp) {
							gantt = new Gantt();
							dynComp.setDelegate(gantt);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != gantt) {
							gantt.setFun(fun);
							if (!loadDyn) {
								this.getGanttDAO().load(gantt, webup);
							} else {
								gantt.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.TCL)
							|| null != dynComp
							&& ComponentType.TCL
							.equals(defaultComponentType)) {
						TagCloud tagCloud = null;
						if (dynComp == null && null != comp) {
							tagCloud = (TagCloud) comp;
						} else if (null != dynComp) {
							tagCloud = new TagCloud();
							dynComp.setDelegate(tagCloud);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != tagCloud) {
							tagCloud.setFun(fun);
							if (!loadDyn) {
								this.getTagCloudDAO().load(tagCloud, webup);
							} else {
								tagCloud.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.SHE)
							|| null != dynComp
							&& ComponentType.SHE
							.equals(defaultComponentType)) {
						SpreadSheet spreadSheet = null;
						if (dynComp == null && null != comp) {
							spreadSheet = (SpreadSheet) comp;
						} else if (null != dynComp) {
							spreadSheet = new SpreadSheet();
							dynComp.setDelegate(spreadSheet);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != spreadSheet) {
							spreadSheet.setFun(fun);
							if (!loadDyn) {
								this.getSpreadSheetDAO().load(spreadSheet, webup);
							} else {
								spreadSheet.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.OGN)
							|| null != dynComp
							&& ComponentType.OGN
							.equals(defaultComponentType)) {
						Organigram organigram = null;
						if (dynComp == null && null != comp) {
							organigram = (Organigram) comp;
						} else if (null != dynComp) {
							organigram = new Organigram();
							dynComp.setDelegate(organigram);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != organigram) {
							organigram.setFun(fun);
							if (!loadDyn) {
								this.getOrganigramDAO().load(organigram, webup);
							} else {
								organigram.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.HTR)
							|| null != dynComp
							&& ComponentType.HTR
							.equals(defaultComponentType)) {
						HorizontalTree htr = null;
						if (dynComp == null && null != comp) {
							htr = (HorizontalTree) comp;
						} else if (null != dynComp) {
							htr = new HorizontalTree();
							dynComp.setDelegate(htr);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != htr) {
							htr.setFun(fun);
							if (!loadDyn) {
								this.getHorizontalTreeDAO().load(htr, webup);
							} else {
								htr.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.PDF)
							|| null != dynComp
							&& ComponentType.PDF
							.equals(defaultComponentType)) {
						PDF pdf = null;
						if (dynComp == null && null != comp) {
							pdf = (PDF) comp;
						} else if (null != dynComp) {
							pdf = new PDF();
							dynComp.setDelegate(pdf);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != pdf) {
							pdf.setFun(fun);
							if (!loadDyn) {
								this.getPdfDAO().load(pdf, webup);
							} else {
								pdf.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.CDE)
							|| null != dynComp
							&& ComponentType.CDE
									.equals(defaultComponentType)) {
						CodeEditor ce = null;
						if (dynComp == null && null != comp) {
							ce = (CodeEditor) comp;
						} else if (null != dynComp) {
							ce = new CodeEditor();
							dynComp.setDelegate(ce);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != ce) {
							ce.setFun(fun);
							if (!loadDyn) {
								this.getCodeEditorDAO().load(ce, webup);
							} else {
								ce.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.EDT)
							|| null != dynComp
							&& ComponentType.EDT
									.equals(defaultComponentType)) {
						EDT xed = null;
						if (dynComp == null && null != comp) {
							xed = (EDT) comp;
						} else if (null != dynComp) {
							// The delegate editor first gets the versioned default FUN; the Dati
							// FUN then replaces it below when the Funzione attribute is present.
							xed = getEDTDAO().buildComponent(null);

							// Begin: Versioning
							String edtVersion = getEDTVersion(webup);

							xed.setEdtVersion(edtVersion);
							String f = xed.getFun();
							if (null == f) {
								f = xed.getEdtVersion().equals("V2")
										? FunHelper.EDT_READ_FUN_LOCK_V2.getFun() : FunHelper.EDT_READ_FUN_LOCK.getFun();
							}
							// End: Versioning
							xed.setFun(f);
							dynComp.setDelegate(xed);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != xed) {
							xed.setFun(fun);
							if (!loadDyn) {
								this.getEDTDAO().load(xed, webup);
							} else {
								xed.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.TED)
							|| null != dynComp
									&& ComponentType.TED
											.equals(defaultComponentType)) {
						TED ted = null;
						if (dynComp == null && null != comp) {
							ted = (TED) comp;
						} else if (null != dynComp) {
							ted = getTEDDAO().buildComponent(null);
							dynComp.setDelegate(ted);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != ted) {
							ted.setFun(fun);
							if (!loadDyn) {
								this.getTEDDAO().load(ted, webup);
							} else {
								ted.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.TMP)
							|| null != dynComp
							&& ComponentType.TMP
									.equals(defaultComponentType)) {
						TreeMap treeMap = null;
						if (dynComp == null && null != comp) {
							treeMap = (TreeMap) comp;
						} else if (null != dynComp) {
							treeMap = new TreeMap();
							dynComp.setDelegate(treeMap);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != treeMap) {
							treeMap.setFun(fun);
							if (!loadDyn) {
								this.getTreeMapDAO().load(treeMap, webup);
							} else {
								treeMap.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.JSO)
							|| null != dynComp
							&& ComponentType.JSO
									.equals(defaultComponentType)) {
						JSON json = null;
						if (dynComp == null && null != comp) {
							json = (JSON) comp;
						} else if (null != dynComp) {
							json = new JSON();
							dynComp.setDelegate(json);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != json) {
							json.setFun(fun);
							if (!loadDyn) {
								this.getJsonDAO().load(json, webup);
							} else {
								json.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.ATM)
							|| null != dynComp
							&& ComponentType.ATM
									.equals(defaultComponentType)) {
						ActivityTimeline atm = null;
						if (dynComp == null && null != comp) {
							atm = (ActivityTimeline) comp;
						} else if (null != dynComp) {
							atm = new ActivityTimeline();
							dynComp.setDelegate(atm);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != atm) {
							atm.setFun(fun);
							if (!loadDyn) {
								this.getActivityTimelineDAO().load(atm, webup);
							} else {
								atm.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.KNO)
							|| null != dynComp
							&& ComponentType.KNO
									.equals(defaultComponentType)) {
						Knob knob = null;
						if (dynComp == null && null != comp) {
							knob = (Knob) comp;
						} else if (null != dynComp) {
							knob = new Knob();
							dynComp.setDelegate(knob);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != knob) {
							knob.setFun(fun);
							if (!loadDyn) {
								this.getKnobDAO().load(knob, webup);
							} else {
								knob.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.PAT)
							|| null != dynComp
							&& ComponentType.PAT
									.equals(defaultComponentType)) {
						Path path = null;
						if (dynComp == null && null != comp) {
							path = (Path) comp;
						} else if (null != dynComp) {
							path = new Path();
							dynComp.setDelegate(path);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != path) {
							path.setFun(fun);
							if (!loadDyn) {
								this.getPathDAO().load(path, webup);
							} else {
								path.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.MSS)
							|| null != dynComp
							&& ComponentType.MSS
							.equals(defaultComponentType)) {
						Mss msg = null;
						if (dynComp == null && null != comp) {
							msg = (Mss) comp;
						} else if (null != dynComp) {
							msg = new Mss();
							dynComp.setDelegate(msg);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != msg) {
							msg.setFun(fun);
							if (!loadDyn) {
								this.mssDAO.load(msg, webup);
							} else {
								msg.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.CND) 
							|| null != dynComp 
							&& ComponentType.CND
							.equals(defaultComponentType)) {
						Countdown cnd = null;
						if (dynComp == null && null != comp) {
							cnd = (Countdown) comp;
						} else if (null != dynComp) {
							cnd = new Countdown();
							dynComp.setDelegate(cnd);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != cnd) {
							cnd.setFun(fun);
							if (!loadDyn) {
								this.countdownDAO.load(cnd, webup);
							} else {
								cnd.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.FIS)
							|| null != dynComp
							&& ComponentType.FIS.equals(defaultComponentType)) {
						Fishbone fishbone = null;
						if (dynComp == null && null != comp) {
							fishbone = (Fishbone) comp;
						} else if (null != dynComp) {
							fishbone = new Fishbone();
							dynComp.setDelegate(fishbone);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != fishbone) {
							fishbone.setFun(fun);
							if (!loadDyn) {
								this.fishboneDAO.load(fishbone, webup);
							} else {
								fishbone.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.PLN)
							|| null != dynComp
							&& ComponentType.PLN.equals(defaultComponentType)) {
						Planner planner = null;
						if (dynComp == null && null != comp) {
							planner = (Planner) comp;
						} else if (null != dynComp) {
							planner = new Planner();
							dynComp.setDelegate(planner);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != planner) {
							planner.setFun(fun);
							if (!loadDyn) {
								this.plannerDAO.load(planner, webup);
							} else {
								planner.setLoaded(false);
							}
						}
					} else if (null != comp
							&& comp.getComponentType().equals(ComponentType.FOR)
							|| null != dynComp
							&& ComponentType.FOR.equals(defaultComponentType)) {
						FormComponent formComponent = null;
						if (dynComp == null && null != comp) {
							formComponent = (FormComponent) comp;
						} else if (null != dynComp) {
							formComponent = new FormComponent();
							dynComp.setDelegate(formComponent);
						}
						if (element.getAttributeByName(new QName(
								FUNZIONE_TAG_NAME)) != null && null != formComponent) {
							formComponent.setFun(fun);
							if (!loadDyn) {
								this.formComponentDAO.load(formComponent, webup);
							} else {
								formComponent.setLoaded(false);
							}
						}
					}
				} else if ((null != comp)
						&& (element.getName().getLocalPart()
								.equals(TARGET_TAG_NAME))) {
					// A Target tag attaches a dynamism to the current component. One whose event
					// is init, in any case, also runs at once through the DynamismManager, while
					// parsing is still in progress.
					Dynamism dyn = new Dynamism(XMLToDyn.transform(element));
					comp.addDynamism(dyn);
					if ("init".equalsIgnoreCase(dyn.getEvent())) {
						dynamismManager.get().execute(dyn);
					}
				} else if (inSub) {
					// Any other start tag that comes after a Sub and before a known component tag
					// becomes an UnknownComponent named after the tag, so the Sub still yields a
					// component for its section.
					String componentName = element.getName().getLocalPart();
					LOGGER.error("{}: component unknown", componentName);
					comp = new UnknownComponent(componentName);
					inSub = false;
				}
			} else if (event.isEndElement()) {
				EndElement element = (EndElement) event;
				LOGGER.debug("CLOSE_TAG (row : " + xmlRow + ") : "
						+ element.getName().getLocalPart());
				// Closing any component tag while comp is a Flt runs the Flt's FUN-less load,
				// whichever component tag it is.
				if (ComponentType.isValidComponentType(element.getName()
						.getLocalPart())
						&& (null != comp)
						&& comp.getComponentType().equals(ComponentType.FLT)) {
					Flt flt = (Flt) comp;
					getFltDAO().loadFunLess(flt);
				}
				// A section joins the Scheda only at its closing tag and only outside Layout;
				// subindex is reset so that the first Sub of the next section loads eagerly again.
				if (null != sez
						&& element.getName().getLocalPart()
								.equals(SEZ_TAG_NAME) && !layout) {
					sch.addSection(sez);
					subindex = 0;
				} else if (element.getName().getLocalPart()
						.equals(LAYOUT_TAG_NAME)) {
					layout = false;
				} else if (null != sez
						&& element.getName().getLocalPart()
								.equals(SUB_TAG_NAME)) {
					// At the end of a Sub, a nested Scheda is loaded through SchedaDAO unless
					// loading is deferred; it is either the EXD itself or the EXD delegate of a
					// DYN. A null FUN here ends the transform with a RuntimeException naming type,
					// oid and title.
					if (null != comp
							&& (ComponentType.EXD.equals(comp
									.getComponentType())
									|| (ComponentType.DYN.equals(comp
											.getComponentType()) && (((Dyn) comp)
											.getDelegate() != null) && ((Dyn) comp)
											.getDelegate()
											.getComponentType()
											.equals(ComponentType.EXD))) && !loadDyn) {
						Scheda s = null;
						// For a DYN the delegate is cast to Scheda for the load, while the
						// section, oid, style class and icon below go on the DYN itself.
						if (ComponentType.DYN.equals(comp.getComponentType())) {
							s = (Scheda) ((Dyn) comp).getDelegate();
						} else {
							s = (Scheda) comp;
						}

						comp.setParentComponent(sez);

						if (null != unk) {
							comp.setOid(unk.getOid());
							comp.setStyleClass(unk.getStyleClass());
							comp.setIco(unk.getIco());
						}

						if (null == s.getFun()) {
							throw new RuntimeException(
									"Component type " + comp.getComponentType()
											+ " of id " + comp.getOid()
											+ " with title " + comp.getTitle()
											+ " has a null FUN.");
						} else {
							this.getSchedaDAO().get().load(s, webup);
						}
					}
					// loadDyn is reset so that deferral does not carry over into the next Sub.
					// Then the Sub's display attributes are copied onto the component, and the
					// component is added to the open section.
					loadDyn = false;
					if ((null != unk) && (null != comp)) {
						comp.setOTitle(unk.getOTitle());
						comp.setOid(unk.getOid());
						comp.setIco(unk.getIco());
						comp.setStyleClass(unk.getStyleClass());
						comp.setToolState(unk.getToolState());
						comp.setPageBreak(unk.getPageBreak());
						comp.setFocus(unk.isFocus());
						comp.setToolTemplate(unk.getToolTemplate());
						comp.setBackgroundURL(unk.getBackgroundURL());
						comp.setImageCenter(unk.getImageCenter());
						comp.setImageRepeat(unk.getImageRepeat());
						comp.setImageSize(unk.getImageSize());
						comp.setImageTop(unk.getImageTop());
						comp.setImageLeft(unk.getImageLeft());
						comp.setShowViewAs(unk.getShowViewAs());
						comp.setComponentSwitch(unk.getComponentSwitch());
						comp.setExpandButton(unk.getExpandButton());
						comp.setRefreshButton(unk.getRefreshButton());
						comp.setSubNote(unk.getSubNote());
						comp.setBackgroundColor(unk.getBackgroundColor());
						comp.setSpeechEnabled(unk.isSpeechEnabled());
						comp.setHideF13filters(unk.isHideF13filters());
						comp.setBorder(unk.getBorder());
						comp.setCacheEnabled(unk.getCacheEnabled());
						sez.addComponent(comp);
					}
				}
			}

			// After every event the current component gets the webup, and pending Variables are
			// applied once and then cleared: to comp if any component exists yet, otherwise to the
			// Scheda. Example: Variables placed before any component tag go to the Scheda; after a
			// component tag they go to that component.
			if (null != comp) {
				comp.setWebup(webup);
				if (null != variables) {
					VariableAllocator.executeAndLogAssignments(comp, comp, variables);
					variables = null;
				}
			} else {
				if (null != variables) {
					VariableAllocator.executeAndLogAssignments(sch, sch, variables);
					variables = null;
				}
			}
			// The event is consumed only after it was handled, so the peek at the top of the loop
			// sees the next one.
			if (!reader.hasNext()) {
				break;
			}
			reader.nextEvent();
		}
		// Messages that the MessageEventReader gathered during the pass are stored on the Scheda.
		// Layout nodes are then bound to the new sections before the layout is set.
		List<TelbeTixMessage> messages = reader.getMessages();
		sch.setMessages(messages);
		writeKeys(sch, nodeLayout);
		sch.setLayout(nodeLayout);
		return sch;
	}

	/**
	 * Entry point from a FUN string. It always returns a Scheda, the given one or a new one, with
	 * a fresh editor whose FUN is the versioned read-with-lock FUN: "V2" selects the V2 variant,
	 * anything else the first. The XML is fetched as RawData through the gateway and parsed only
	 * when the FUN passes checkCallability.
	 */
	public Scheda transform(Scheda scheda, String funAsString, Webup webup)
			throws XMLStreamException {
		Scheda s = null == scheda ? new Scheda() : scheda;
		EDT xed = getEDTDAO().buildComponent(null);

		// Begin: Versioning
		String edtVersion = getEDTVersion(webup);
		xed.setEdtVersion(edtVersion);
		String fun = xed.getEdtVersion().equals("V2")
				? FunHelper.EDT_READ_FUN_LOCK_V2.getFun() : FunHelper.EDT_READ_FUN_LOCK.getFun();
		// End: Versioning
		xed.setFun(fun);
		// The lock FUN is also kept as the editor's initial load FUN.
		xed.setInitialLoadFunV2(fun);
		s.setEditor(xed);

		LOGGER.trace("Transforming fun: {}", funAsString);
		MessageEventReader messageEventReader = null;
		ActionsEventReader actionsEventReader = null;		
		RawData rd = null;
		try {			
			// The reader chain is a TelbetixEventReader over the XML string, wrapped by an
			// ActionsEventReader, wrapped by a MessageEventReader, so one pass collects
			// components, actions and messages together. The raw XML is kept as debug info.
			rd = (RawData) getTelbetixServiceGateway().get(RawData.class,
					new FUNParser().parse(funAsString));
			if (rd.getData() != null) {
				XMLEventReader eventReader = new TelbetixEventReader(new StringReader(rd.getData()));				
				actionsEventReader = new ActionsEventReader(eventReader);
				messageEventReader = new MessageEventReader(actionsEventReader);
				s.setDebugInfo(rd.getData());
			}
		} catch (RuntimeException ex) {
			handleException(ex, webup);
		}
		// a swallowed provider failure leaves no data to transform
		if (null == rd) {
			return s;
		}
		// Without XML, the provider's messages are the only thing stored.
		if (rd.getData() == null) {
			s.setMessages(rd.getMessages());
		} else if (checkCallability(funAsString)) {
			transform(s, messageEventReader, webup);
			if (null != actionsEventReader) {				
				s.setActions(actionsEventReader.getActions());
			}
			// Auto dynamisms are registered only after the whole XML is parsed, since they depend
			// on the loaded flags and hidden sections set during the pass.
			manageAutoDynamisms(s, webup);									
		}				
		return s;
	}

	/**
	 * Walks ex and its chain of causes. It returns normally, swallowing ex, as soon as one of them
	 * is a ProviderException, and rethrows ex itself when the chain ends without one. Example: a
	 * RuntimeException whose cause is a ProviderException is swallowed.
	 */
	private void handleException(RuntimeException ex, Webup webup) {
		Throwable t = ex;
		boolean providerExceptionFound = false;
		do {
			if (t instanceof ProviderException) {
				providerExceptionFound = true;
				break;
			}
			t = t.getCause();
		} while (null != t);
	
		if (!providerExceptionFound)
			throw ex;
	}
	/**
	 * @return the progressBarDAO
	 */
	public ProgressBarDAO getProgressBarDAO() {
		return progressBarDAO;
	}

	/**
	 * @param progressBarDAO
	 *            the progressBarDAO to set
	 */
	public void setProgressBarDAO(ProgressBarDAO progressBarDAO) {
		this.progressBarDAO = progressBarDAO;
	}

	/**
	 * Accessor for the injected gateway; both remote fetches in this class go through it, and it
	 * is protected so subclasses can reach it too.
	 */
	protected TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixTableDataDAO;
	}

	protected void setTelbetixTableDataDAO(
			TelbetixServiceGateway telbetixTableDataDAO) {
		this.telbetixTableDataDAO = telbetixTableDataDAO;
	}

	Event<TelbetixVariablesEvent> getVariablesEvent() {
		return variablesEvent;
	}

	public OrganigramDAO getOrganigramDAO() {
		return organigramDAO;
	}

	public HorizontalTreeDAO getHorizontalTreeDAO() {
		return horizontalTreeDAO;
	}

	public PDFDAO getPdfDAO() {
		return pdfDAO;
	}

	public CodeEditorDAO getCodeEditorDAO() {
		return codeEditorDAO;
	}

	public TreeMapDAO getTreeMapDAO() {
		return treeMapDAO;
	}

	public CameraDAO getCameraDAO() {
		return cameraDAO;
	}

	public void setCameraDAO(CameraDAO cameraDAO) {
		this.cameraDAO = cameraDAO;
	}

	public JSONDAO getJsonDAO() {
		return jsonDAO;
	}

	EDTDAO getEDTDAO() {
		return eDTDAO;
	}

	/**
	 * Sets the field that getEDTDAO returns, which builds and loads every editor created in
	 * transform.
	 */
	void setXEDDAO(EDTDAO eDTDAO) {
		this.eDTDAO = eDTDAO;
	}

	TEDDAO getTEDDAO() {
		return tEDDAO;
	}

	void setTEDDAO(TEDDAO tEDDAO) {
		this.tEDDAO = tEDDAO;
	}

	ActivityTimelineDAO getActivityTimelineDAO() {
		return activityTimelineDAO;
	}

	void setActivityTimelineDAO(ActivityTimelineDAO activityTimelineDAO) {
		this.activityTimelineDAO = activityTimelineDAO;
	}

	KnobDAO getKnobDAO() {
		return knobDAO;
	}

	void setKnobDAO(KnobDAO knobDAO) {
		this.knobDAO = knobDAO;
	}

	LineDAO getLineDAO() {
		return lineDAO;
	}

	void setLineDAO(LineDAO lineDAO) {
		this.lineDAO = lineDAO;
	}

	PathDAO getPathDAO() {
		return pathDAO;
	}

	void setPathDAO(PathDAO pathDAO) {
		this.pathDAO = pathDAO;
	}

	private boolean isMobileSession() {
		return mobileSession;
	}

	/**
	 * Reads *EDT_VERSION from the first LooVarContext among the webup's variable context
	 * ancestors, and returns "V1" when the variable is unset. Optional.get throws
	 * NoSuchElementException when no ancestor is a LooVarContext, so every caller needs a webup
	 * that has one.
	 */
	private String getEDTVersion(Webup webup) {
		// Begin: Versioning
		Optional<VariableContext> vc = webup.getVariableContextAnchestors().stream()
				.filter(v -> v instanceof LooVarContext).findFirst();
		VariableContext variableContext = vc.get();
		String edtVersion = variableContext.get("*EDT_VERSION");
		if (null == edtVersion) {
			edtVersion = "V1";
		}
		return edtVersion;
		// End: Versioning
	}
}
