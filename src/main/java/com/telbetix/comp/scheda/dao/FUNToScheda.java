/*
 * Turns the XML returned for a fun string, or read from a given Reader, into a Scheda tree of
 * sections, UI components, layout and messages. The String entry points run the fun on a
 * connection from the factory and keep the whole XML as debug info. The event loop in
 * transform(Scheda, MessageEventReader) then walks the document, tracking the open section, the
 * component being built and several flags. Start tags create components or feed them data through
 * the injected DAOs, and closing tags attach components to sections and sections to the scheda.
 * Nested EXD schede are filled by recursing into the same instance, which shares the event counter
 * field with the outer call. Layout nodes are bound to sections and given missing sizes only after
 * the loop ends.
 */
package com.telbetix.comp.scheda.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.box.dao.BoxDAO;
import com.telbetix.comp.buttonlist.dao.ButtonListDAO;
import com.telbetix.comp.cal.dao.CalendarDAO;
import com.telbetix.comp.gauge.dao.GaugeDAO;
import com.telbetix.comp.graph.dao.GraphDAO;
import com.telbetix.comp.htm.dao.HtmDAO;
import com.telbetix.comp.img.dao.ImageDAO;
import com.telbetix.comp.iml.dao.ImageListDAO;
import com.telbetix.comp.inputpanel.dao.InputPanelDAO;
import com.telbetix.comp.label.dao.LabelDAO;
import com.telbetix.comp.matrix.dao.MatrixDAO;
import com.telbetix.comp.sem.dao.SemaphoreDAO;
import com.telbetix.comp.tree.dao.TreeDAO;
import com.telbetix.data.WebUPConnectionFactory;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.assignments.AssigmentExecutor;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gauge.Gauge;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.graph.GraphType;
import it.zenviro.comp.htm.Htm;
import it.zenviro.comp.img.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.sem.Semaphore;
import it.zenviro.comp.spl.SpotLight;
import it.zenviro.comp.tree.Tree;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.dyn.XMLToDynamism;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.MessageEventReader;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.loocup.connector.reader.XMLToSetup;
import it.zenviro.loocup.connector.reader.XMLToUIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.setup.XMLToSetupVariables;
import com.telbetix.telbetix.connector.fun.FUNParser;
import it.zenviro.transformer.smeupele.TelbetixElement;
import it.zenviro.transformer.smeupele.TelbetixElementData;
import it.zenviro.transformer.smeupele.XMLToTelbetixElement;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.XMLToTelbetixObject;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.transformer.tree.XMLToTelbetixTreeNode;
import it.zenviro.util.TelbetixID;
import it.zenviro.variables.VariableManager;

import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class FUNToScheda {

	private static final Logger LOGGER = Logger.getLogger(FUNToScheda.class.getName());

	/**
	 * Local names of the XML tags the event loop reacts to; the component tags come from
	 * ComponentType or from literals in the loop.
	 */
	private static final String SEZ_TAG_NAME = "Sez";
	private static final String RFUNCTION_TAG_NAME = "RFunction";
	private static final String SUB_TAG_NAME = "Sub";
	private static final String VARIABLES_TAG_NAME = "Variables";
	private static final String LAYOUT_TAG_NAME = "Layout";
	private static final String OGGETTO_TAG_NAME = "Oggetto";
	private static final String ELEMENTO_TAG_NAME = "Elemento";
	private static final String TXT_TAG_NAME = "TXT";
	private static final String DATI_TAG_NAME = "Dati";
	private static final String TARGET_TAG_NAME = "Target";
	private static final String FUNZIONE_TAG_NAME = "Funzione";
	private static final String SETUP_TAG_NAME = "Setup";
	private static final String UIPOPUP_TAG_NAME = "UIPopup";
	private static final String LINK_TAG_NAME = "Link";

	/**
	 * Incremented once per XML event, not per text line, and never reset, so it keeps counting
	 * across every transform call on this instance, nested ones included; it only appears in
	 * fine-level log lines.
	 */
	private int xmlRow = 0;

	/**
	 * Each injected DAO serves one component type, either by applying a Setup to it or by
	 * reloading its data; some are reached through getters and others directly.
	 */
	@Inject
	private TreeDAO treeDAO;

	@Inject
	private ImageListDAO imageListDAO;

	@Inject
	private MatrixDAO matrixDAO;

	@Inject
	private InputPanelDAO inputPanelDAO;

	@Inject
	private GraphDAO graphDAO;

	@Inject
	private LabelDAO labelDAO;

	@Inject
	private HtmDAO htmDAO;

	@Inject
	private ButtonListDAO buttonListDAO;

	@Inject
	private CalendarDAO calendarDAO;

	@Inject
	private BoxDAO boxDAO;

	@Inject
	private ImageDAO imageDAO;

	@Inject
	private GaugeDAO gaugeDAO;

	@Inject
	private SemaphoreDAO semaphoreDAO;

	@Inject
	private VariableManager variableManager;

	@Inject
	private WebUPConnectionFactory connectionFactory;

	/**
	 * Depth first: binds this node to its Section, recurses into the children, then fills missing
	 * dims. Because completeLayoutDimensions also recurses by itself, a subtree gets completed
	 * again at each ancestor, but by then its children all carry a dim and the repeat sets nothing
	 * new.
	 */
	private void adjustLayout(NodeLayout<Section> nl, Scheda sch) {
		if (nl != null) {
			// A node with a key gets the Section of that key, or null when the scheda has no such
			// section; nodes without a key keep their content.
			if (nl.getKey() != null)
				nl.setContent(extractIdentifiableComponent(sch, nl.getKey()));

			for (NodeLayout<Section> nodeLayout : nl.getChildren()) {
				adjustLayout(nodeLayout, sch);
			}

			completeLayoutDimensions(nl);
		}
	}

	/**
	 * Completes missing dimensions of layout nodes with the residual values needed
	 * to reach 100.
	 */
	public static void completeLayoutDimensions(NodeLayout<?> nodeLayout) {
		// Children with a null or blank dim are collected here. The recursive call inside the same
		// loop completes each child's own children before this level is summed.
		Collection<NodeLayout<?>> nodesWithoutDim = new ArrayList<NodeLayout<?>>();
		for (NodeLayout<?> n : nodeLayout.getChildren()) {
			String dim = n.getDim();
			boolean without = dim == null || dim.trim().isEmpty();
			if (without) {
				nodesWithoutDim.add(n);
			}

			completeLayoutDimensions(n);
		}

		// The sized children are all children minus the blank ones; removeAll compares them with
		// equals.
		Collection<NodeLayout<?>> nodesWithDim = new ArrayList<NodeLayout<?>>(nodeLayout.getChildren());
		nodesWithDim.removeAll(nodesWithoutDim);
		BigDecimal sum = BigDecimal.ZERO;
		for (NodeLayout<?> n : nodesWithDim) {
			Number dim;
			try {
				// An English NumberFormat reads the leading number and stops at the first other
				// character, so "30%" gives 30 and "12.5" gives 12.5. A dim with no leading number
				// throws ParseException, is printed and adds nothing to the sum.
				dim = NumberFormat.getInstance(Locale.ENGLISH).parse(n.getDim());
				sum = sum.add(new BigDecimal(dim.doubleValue()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The space left to 100 is split evenly among the blank children. Example: dims "30%", ""
		// and "" give sum 30 and rest 70, so each blank child gets "35%". Sized children that
		// already exceed 100 leave a negative share: "60" and "50" plus one blank child give
		// "-10%".
		if (!nodesWithoutDim.isEmpty()) {
			BigDecimal num = new BigDecimal(nodesWithoutDim.size());
			BigDecimal rest = new BigDecimal(100).subtract(sum);
			// bounded precision: an uneven split (e.g. 100 / 3) has no exact decimal result
			BigDecimal dimToSet = rest.divide(num, MathContext.DECIMAL64);
			// The share is stored as the decimal string plus a percent sign, so three blank
			// siblings and no sized ones each get "33.33333333333333%".
			String dimToSetAsString = new StringBuilder(dimToSet.toString()).append("%").toString();
			for (NodeLayout<?> n : nodesWithoutDim) {
				n.setDim(dimToSetAsString);
			}
		}
	}

	/**
	 * Accepts a fun only when it is non-null, non-empty and contains no "[" character; a rejected
	 * fun is logged at severe level.
	 */
	@Deprecated
	private static boolean checkCallability(String fun) {
		boolean notValid = fun == null || fun.isEmpty() || fun.contains("[");
		if (notValid)
			LOGGER.severe(new StringBuilder("Fun: \"").append(fun).append("\" not valid").toString());
		return !notValid;
	}

	/**
	 * Scans every descendant of comp for a Section whose key equals id and returns null when none
	 * matches; id must be non-null because equals is called on it, which adjustLayout guarantees.
	 */
	private static Section extractIdentifiableComponent(IdentifiableComponent comp, String id) {
		return comp.descendantsStream().filter(c -> c instanceof Section)
				.map(c -> (Section) c).filter(c -> id.equals(c.getKey())).findAny().orElse(null);
	}

	/**
	 * Each setupX method below copies all attributes of the Setup tag into a Setup under its
	 * type's key and hands it to the matching DAO. Most act only when comp already has that type,
	 * so a _Type that does not match the current component is ignored; comp must be non-null.
	 */
	private void setupGraph(StartElement element, TelbetixUIComponent comp) {
		if (comp.getComponentType().equals(ComponentType.CHA)) {
			Setup s = new Setup();
			s.setAttributes(ComponentType.CHA.getSetupKey(), XMLToSetup.toMap(element.getAttributes()));
			graphDAO.applySetup((Graph) comp, s);
		}
	}

	private void setupInputPanel(StartElement element, TelbetixUIComponent comp) {
		if (comp.getComponentType().equals(ComponentType.INP)) {
			Setup s = new Setup();
			s.setAttributes(ComponentType.INP.getSetupKey(), XMLToSetup.toMap(element.getAttributes()));
			inputPanelDAO.applySetup((InputPanel) comp, s);
		}
	}

	private void setupMatrix(StartElement element, TelbetixUIComponent comp) {
		if (comp.getComponentType().equals(ComponentType.MAT)) {
			Setup s = new Setup();
			s.setAttributes(ComponentType.MAT.getSetupKey(), XMLToSetup.toMap(element.getAttributes()));
			getMatrixDAO().applySetup((Matrix) comp, s);
		}
	}

	/**
	 * Accordion components go through the same Tree setup, under the TRE setup key.
	 */
	private void setupTree(StartElement element, TelbetixUIComponent comp) {
		if (comp.getComponentType().equals(ComponentType.TRE) || comp.getComponentType().equals(ComponentType.ACC)) {
			Setup s = new Setup();
			s.setAttributes(ComponentType.TRE.getSetupKey(), XMLToSetup.toMap(element.getAttributes()));
			getTreeDAO().applySetup((Tree) comp, s);
		}
	}

	private void setupCalendar(StartElement element, TelbetixUIComponent comp) {
		if (comp.getComponentType().equals(ComponentType.CAL)) {
			Setup s = new Setup();
			s.setAttributes(ComponentType.CAL.getSetupKey(), XMLToSetup.toMap(element.getAttributes()));
			calendarDAO.applySetup((Calendar) comp, s);
		}
	}

	private void setupLabel(StartElement element, TelbetixUIComponent comp) {
		if (comp.getComponentType().equals(ComponentType.LAB)) {
			Setup s = new Setup();
			s.setAttributes(ComponentType.LAB.getSetupKey(), XMLToSetup.toMap(element.getAttributes()));
			labelDAO.applySetup((Label) comp, s);
		}
	}

	private void setupIML(StartElement element, TelbetixUIComponent comp) {
		if (comp.getComponentType().equals(ComponentType.IML)) {
			Setup s = new Setup();
			s.setAttributes(ComponentType.IML.getSetupKey(), XMLToSetup.toMap(element.getAttributes()));
			getImageListDAO().applySetup((ImageList) comp, s);
		}
	}

	private void setupBOX(StartElement element, TelbetixUIComponent comp) {
		if (comp.getComponentType().equals(ComponentType.BOX)) {
			Setup s = new Setup();
			s.setAttributes(ComponentType.BOX.getSetupKey(), XMLToSetup.toMap(element.getAttributes()));
			getBoxDAO().applySetup((Box) comp, s);
		}
	}

	/**
	 * Unlike the checks above, this method and setupSemaphore cast comp without testing its type,
	 * so a component of another type throws ClassCastException.
	 */
	private void setupButton(StartElement element, TelbetixUIComponent comp) {
		Setup s = new Setup();
		s.setAttributes(ComponentType.BTN.getSetupKey(), XMLToSetup.toMap(element.getAttributes()));
		buttonListDAO.applySetup((ButtonList) comp, s);
	}

	private void setupSemaphore(StartElement element, TelbetixUIComponent comp) {
		Setup s = new Setup();
		s.setAttributes(ComponentType.SEM.getSetupKey(), XMLToSetup.toMap(element.getAttributes()));
		semaphoreDAO.applySetup((Semaphore) comp, s);
	}

	/**
	 * Wraps the reader in the event and message readers and builds a new Scheda with a fresh key.
	 */
	public Scheda transform(Reader inputReader) throws XMLStreamException {
		XMLEventReader xmlEventReader = new TelbetixEventReader(inputReader);
		return transform(new MessageEventReader(xmlEventReader));
	}

	/**
	 * With a null scheda a new one with a fresh key is built; otherwise the given one is rebuilt
	 * in place. The whole XML is read into a string before the connection is closed in finally, so
	 * parsing needs no open connection. Parsing runs only when checkCallability accepts the fun;
	 * otherwise s comes back with only its debug info set.
	 */
	public Scheda transform(Scheda scheda, String funAsString) throws XMLStreamException {
		Scheda s = scheda == null ? new Scheda() : scheda;
		if (scheda == null)
			s.setKey(TelbetixID.nextUUID());
		LOGGER.log(Level.FINEST, "Transforming fun: {0}", funAsString);
		Connection connection = null;
		MessageEventReader messageEventReader = null;
		try {
			connection = getConnection(funAsString);
			// If the call throws, the finally block still closes the connection and the exception
			// reaches the caller.
			String xml = connection.prepareStatement(funAsString).executeToXMLString();
			XMLEventReader eventReader = new TelbetixEventReader(new StringReader(xml));
			messageEventReader = new MessageEventReader(eventReader);
			s.setDebugInfo(xml);
		} finally {
			if (connection != null)
				connection.close();
		}
		if (checkCallability(funAsString)) {
			transform(s, messageEventReader);
		}

		return s;
	}

	private Connection getConnection(String fun) {
		return connectionFactory.getConnection(fun);
	}

	/**
	 * Main event loop. sez is the section being filled and unk is the placeholder from the last
	 * Sub, holding its oid and title. current is the last component built; it is never reset to
	 * null. loadDyn makes DAO reloads be skipped. inSub is true from a Sub start until the first
	 * component tag. layout is true while inside Layout, and subindex counts the Subs seen in the
	 * current Sez.
	 */
	public Scheda transform(Scheda sch, MessageEventReader reader) throws XMLStreamException {
		Section sez = null;
		UnknownComponent unk = null;

		// Clearing sections and layout lets a reused Scheda, as in the nested EXD path, be rebuilt
		// from the new XML without keeping old sections.
		sch.getSections().clear();

		sch.setLayout(null);
		Object current = null;
		boolean loadDyn = false;
		boolean inSub = false;
		boolean layout = false;
		int subindex = 0;

		while (reader.hasNext()) {
			xmlRow++;
			XMLEvent event = reader.nextEvent();
			if (event.isStartElement()) {
				StartElement element = event.asStartElement();
				LOGGER.fine(
						new StringBuilder("OPEN_TAG").append(" (row : ").append(xmlRow).append(") : ").append(element.getName().getLocalPart()).toString());

				String localPart = element.getName().getLocalPart();
				// The RFunction wrapper tag carries nothing the loop needs and is skipped.
				if (localPart.equals(RFUNCTION_TAG_NAME)) {
					continue;
				}

				if (localPart.equals(SEZ_TAG_NAME)) {
					// Sez tags inside a Layout belong to the layout reader's structure and must
					// not replace the section being filled.
					if (!layout) {
						sez = XMLToSection.transform(element);
						sez.setParentComponent(sch);
					}

				} else if (localPart.equals(LAYOUT_TAG_NAME)) {
					// The layout reader is handed the same event reader; layout stays true until
					// this loop itself sees a closing Layout tag.
					sch.setLayout(new XMLToLayout().transform(sch, reader));
					layout = true;
				} else if (localPart.equals(SUB_TAG_NAME)) {
					// create a component that will be populated later
					unk = XMLToUnknown.transform(element);

					// Load="D" in any case turns deferred loading on, any other value turns it
					// off, and a missing attribute keeps the previous value.
					if (element.getAttributeByName(new QName("Load")) != null)
						loadDyn = "D".equalsIgnoreCase(element.getAttributeByName(new QName("Load")).getValue());

					// Every Sub after the first in a section forces loadDyn on, whatever its Load
					// attribute says. Example: a second Sub with Load="X" first sets false and
					// then true, so only the first Sub of each Sez can reload right away.
					if (subindex != 0)
						loadDyn = true;

					subindex++;
					inSub = true;
				} else if (localPart.equals(SETUP_TAG_NAME)) {
					// A Setup tag can also switch loadDyn before its attributes are applied to the
					// component seen last.
					if (element.getAttributeByName(new QName("Load")) != null)
						loadDyn = "D".equalsIgnoreCase(element.getAttributeByName(new QName("Load")).getValue());

					// sets up a previous detected component
					setupComponent(element, (TelbetixUIComponent) current);
				} else if (localPart.equals(UIPOPUP_TAG_NAME)) {
					// Because current is never reset, current is null only before the first
					// component tag of the document; until then popups and variables go to the
					// scheda itself.
					uiPopupComponent(reader, current == null ? sch : (TelbetixUIComponent) current);
				} else if (localPart.equals(VARIABLES_TAG_NAME)) {
					setVariables(reader, current == null ? sch : (VariableContext) current);
				} else if (localPart.equals(ComponentType.TRE.getXMLTagName())
						|| localPart.equals(ComponentType.ACC.getXMLTagName())) {
					// Each component tag below builds a fresh instance, parents it to the open
					// section and ends the Sub's unknown-tag window; its data arrives in later
					// tags of the same Sub.
					Tree curTree = new Tree();
					current = curTree;
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(ComponentType.MAT.getXMLTagName())) {
					current = new Matrix();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals("CAL")) {
					current = new Calendar();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(ComponentType.DYN.getXMLTagName())) {
					// A Dyn gets its key at once. Its real component is only known from the
					// program of its Dati fun and is attached later as the delegate.
					current = new Dyn();
					((TelbetixUIComponent) current).setParentComponent(sez);
					((TelbetixUIComponent) current).setKey(TelbetixID.nextUUID());
					inSub = false;
				} else if (localPart.equals(ComponentType.CHA.getXMLTagName())) {
					current = new Graph();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(ComponentType.IMG.getXMLTagName())) {
					current = new Image();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(ComponentType.BTN.getXMLTagName())) {
					current = new ButtonList();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(ComponentType.HTM.getXMLTagName())) {
					current = new Htm();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(ComponentType.IML.getXMLTagName())) {
					current = new ImageList();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals("LAB")) {
					current = new Label();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(ComponentType.INP.getXMLTagName())) {
					current = new InputPanel();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(ComponentType.EXD.getXMLTagName())) {
					// An EXD tag builds a nested Scheda whose content is fetched when its Sub
					// closes.
					current = new Scheda();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(ComponentType.SPL.getXMLTagName())) {
					current = new SpotLight();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(ComponentType.BOX.getXMLTagName())) {
					current = new Box();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(ComponentType.GAU.getXMLTagName())) {
					current = new Gauge();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(ComponentType.SEM.getXMLTagName())) {
					current = new Semaphore();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(TXT_TAG_NAME)) {
					current = new Htm();
					((TelbetixUIComponent) current).setParentComponent(sez);
					inSub = false;
				} else if (localPart.equals(LINK_TAG_NAME)) {
					// A Link only matters for an Htm current component; its URL attribute becomes
					// the link, and the component reloads unless loading is deferred.
					if (current != null && ComponentType.HTM.equals(((TelbetixUIComponent) current).getComponentType())) {
						Htm html = (Htm) current;
						// set link to the component
						String link = element.getAttributeByName(new QName("URL")).getValue();
						html.setLink(link);
						if (!loadDyn)
							getHtmDAO().reload(html);
					}
				} else if (localPart.equals(OGGETTO_TAG_NAME)) {

					// Oggetto data goes into the current component in a way that depends on its
					// type; with no component yet it is only logged.
					if (current == null)
						LOGGER.log(Level.SEVERE, "{0} is null", element.getName().getLocalPart());
					else if (((TelbetixUIComponent) current).getComponentType().equals(ComponentType.LAB)) {

						// The label's object is replaced and the label reloaded at once, whether
						// or not loadDyn is set.
						Label lab = (Label) current;
						TelbetixObject so = new XMLToTelbetixObject().transform(element);
						lab.setTelbetixObject(so);
						getLabelDAO().reload(lab);

					} else if (((TelbetixUIComponent) current).getComponentType().equals(ComponentType.TRE)) {

						Tree curTree = (Tree) current;

						// remove all child for dynamic reload and set the new ones starting from the
						// root node
						curTree.getRoot().removeAllChildren();
						// The node reader is handed the shared event reader, so any events it
						// consumes are not seen by this loop and do not advance xmlRow.
						XMLToTelbetixTreeNode.complete(curTree.getRoot(), element, reader);

					} else if (((TelbetixUIComponent) current).getComponentType().equals(ComponentType.IMG)) {

						// even for IMG telbetixOBject reload

						Image img = (Image) current;
						img.setTelbetixObject(new XMLToTelbetixObject().transform(element));
						getImageDAO().reload(img);

					} else if (((TelbetixUIComponent) current).getComponentType().equals(ComponentType.BTN)) {

						// add button dataObject
						Button b = new Button();
						// Each Oggetto under a button list appends one new Button carrying that
						// object and the list's button attributes.
						b.setTelbetixObject(new XMLToTelbetixObject().transform(element));
						// apply the list's button attributes to the new button
						getButtonListDAO().setButtonAttributes((BasicTelbetixUIComponent) current, b);
						((ButtonList) current).addButton(b);

					} else if (((TelbetixUIComponent) current).getComponentType().equals(ComponentType.IML)) {

						// add single image data object
						((ImageList) current).addTelbetixObject(new XMLToTelbetixObject().transform(element));

					} else if (((TelbetixUIComponent) current).getComponentType().equals(ComponentType.INP)) {

						// Objects for an input panel are only logged.
						LOGGER.info(((TelbetixUIComponent) current).getComponentType().toString());

					}
				} else if (localPart.equals(ELEMENTO_TAG_NAME)) {

					// For a semaphore, the element is wrapped in element data and the semaphore
					// reloads at once; gauge elements are dropped and other types only logged.
					if (current == null)
						LOGGER.log(Level.SEVERE, "{0} is null", element.getName().getLocalPart());
					else if (((TelbetixUIComponent) current).getComponentType().equals(ComponentType.SEM)) {

						Semaphore sem = ((Semaphore) current);
						TelbetixElement telbetixElement = new XMLToTelbetixElement().transform(element);
						TelbetixElementData telbetixElementData = new TelbetixElementData();
						telbetixElementData.setElement(telbetixElement);
						sem.setTelbetixElementData(telbetixElementData);
						getSemaphoreDAO().reload(sem);

					} else if (((TelbetixUIComponent) current).getComponentType().equals(ComponentType.GAU)) {

						// gauge elements are ignored

					} else {

						LOGGER.info(new StringBuilder("Elemento non gestito per ")
								.append(((TelbetixUIComponent) current).getComponentType().toString()).toString());

					}
				} else if (localPart.equals(DATI_TAG_NAME)) {

					// The Funzione attribute gives the fun, and the program name parsed from it
					// picks the delegate type when current is a Dyn. The branches below are tried
					// in order and the first match wins. A matching branch either feeds the
					// current component or builds a new delegate with a fresh key for the Dyn.
					Dyn dynComp = null;
					String defaultComponentName = null;
					String fun = null;
					if (element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)) != null) {
						fun = element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)).getValue();
						defaultComponentName = new FUNParser().parse(fun).getProgramma();
						if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.DYN)) {
							dynComp = (Dyn) current;
							dynComp.setFun(fun);
						}
					}

					// Since && binds tighter than ||, each test reads as: current has this type,
					// or a Dyn is present and its program names this type. The program is compared
					// with getFunComponentName here, BOX, LAB, HTM and EXD; with the setup key
					// name for CHA; with the XML tag name for BTN, IMG, GAU and SEM; and with
					// literals for CAL, TRE, IML and INP.
					if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.MAT)
							|| dynComp != null
									&& ComponentType.MAT.getFunComponentName().equalsIgnoreCase(defaultComponentName)) {
						// current is a matrix
						Matrix curMat = null;
						if (dynComp == null)
							curMat = (Matrix) current;
						else {
							curMat = new Matrix();
							curMat.setKey(TelbetixID.nextUUID());
							dynComp.setDelegate(curMat);
						}
						if (curMat != null) {
							curMat.setFun(fun);
							curMat.setParentComponent(sez);
							// With loadDyn on, only the fun and parent are stored and no data is
							// fetched.
							if (!loadDyn)
								getMatrixDAO().reload(curMat);
						}
					} else if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.BOX)
							|| dynComp != null
									&& ComponentType.BOX.getFunComponentName().equalsIgnoreCase(defaultComponentName)) {
						Box curBox = null;
						if (dynComp==null)
							curBox = (Box) current;
						else {
							curBox = new Box();
							curBox.setKey(TelbetixID.nextUUID());
							dynComp.setDelegate(curBox);
						}
						if (curBox != null) {
							curBox.setFun(fun);
							curBox.setParentComponent(sez);
							if (!loadDyn) {
								boxDAO.reload(curBox);
							}
						}
					}

					else if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.CAL)
							|| dynComp != null && "CAL".equalsIgnoreCase(defaultComponentName)) {
						Calendar cal = null;
						if (dynComp == null)
							cal = (Calendar) current;
						else {
							cal = new Calendar();
							cal.setKey(TelbetixID.nextUUID());
							dynComp.setDelegate(cal);
						}
						if (cal != null) {
							cal.setFun(fun);
							cal.setParentComponent(sez);
							if (!loadDyn)
								calendarDAO.reload(cal);
						}
					} else if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.CHA)
							|| dynComp != null && ComponentType.CHA.getSetupKey().name().equalsIgnoreCase(defaultComponentName)) {
						Graph graph = null;
						if (dynComp == null)
							graph = (Graph) current;
						else {
							graph = new Graph();
							graph.setKey(TelbetixID.nextUUID());
							dynComp.setDelegate(graph);
						}
						if (graph != null) {
							graph.setFun(fun);
							FUNToTelbetixTable ft = new FUNToTelbetixTable();
							if (checkCallability(fun) && !loadDyn) {
								Connection connection = null;
								try {
									connection = getConnection(fun);
									ft.setConnection(connection);
									graph.setRawData(ft.transform(new FUNParser().parse(fun)));
								} finally {
									if (connection != null)
										connection.close();
								}
							}
						}

					} else if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.TRE)
							|| dynComp != null && "TRE".equalsIgnoreCase(defaultComponentName)) {

						Tree curTree = null;
						if (dynComp == null)
							curTree = (Tree) current;
						else {
							curTree = new Tree();
							curTree.setKey(TelbetixID.nextUUID());
							dynComp.setDelegate(curTree);
						}

						// Each Dati gives the tree a new root that shows its children, replacing
						// any earlier nodes. The fun and parent are set only when Funzione is
						// present.
						TelbetixTreeNode treeNode = new TelbetixTreeNode();
						treeNode.setHidingChildren(false);
						if (curTree != null) {
							curTree.setRoot(treeNode);
							if (element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)) != null) {
								curTree.setParentComponent(sez);
								curTree.getRoot().setFun(fun);
								if (!loadDyn)
									getTreeDAO().reload(curTree);
								curTree.getRoot().setFun(fun);
							}
						}
					} else if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.IML)
							|| dynComp != null && "IML".equalsIgnoreCase(defaultComponentName)) {

						ImageList iml = null;
						if (dynComp == null)
							iml = (ImageList) current;
						else {
							iml = new ImageList();
							iml.setKey(TelbetixID.nextUUID());
							dynComp.setDelegate(iml);
						}

						// Without a Funzione attribute the image list keeps its previous fun and
						// is not reloaded.
						if (element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)) != null) {
							if (iml != null) {
								iml.setFun(fun);
								if (!loadDyn)
									getImageListDAO().reload(iml);
							}
						}
					} else if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.LAB)
							|| dynComp != null
									&& ComponentType.LAB.getFunComponentName().equalsIgnoreCase(defaultComponentName)) {

						Label lab = null;
						if (dynComp == null && current != null) {
							lab = ((Label) current);
						} else if (dynComp != null) {
							lab = new Label();
							lab.setKey(TelbetixID.nextUUID());
							dynComp.setDelegate(lab);
						}
						if (element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)) != null) {
							if (lab != null) {
								lab.setFun(fun);
								if (!loadDyn)
									getLabelDAO().reload(lab);
							}
						}
					} else if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.BTN)
							|| dynComp != null
									&& ComponentType.BTN.getXMLTagName().equalsIgnoreCase(defaultComponentName)) {
						ButtonList btnList = null;
						if (dynComp == null && current != null) {
							btnList = (ButtonList) current;
						} else if (dynComp != null) {
							btnList = new ButtonList();
							btnList.setKey(TelbetixID.nextUUID());
							dynComp.setDelegate(btnList);
						}

						if (element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)) != null) {
							if (btnList != null) {
								btnList.setFun(fun);
								if (!loadDyn)
									getButtonListDAO().reload(btnList);
							}
						}

					} else if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.HTM)
							|| dynComp != null
									&& ComponentType.HTM.getFunComponentName().equalsIgnoreCase(defaultComponentName)) {
						Htm htm = null;
						if (dynComp == null && current != null) {
							htm = (Htm) current;
						} else if (dynComp != null) {
							htm = new Htm();
							htm.setKey(TelbetixID.nextUUID());
							dynComp.setDelegate(htm);
						}

						if (element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)) != null) {
							if (htm != null) {
								htm.setFun(fun);
								if (!loadDyn)
									getHtmDAO().reload(htm);
							}
						}

					} else if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.EXD)
							|| dynComp != null
									&& ComponentType.EXD.getFunComponentName().equalsIgnoreCase(defaultComponentName)) {

						// A nested scheda only stores its fun here; the query runs when the
						// enclosing Sub closes. A Dati without Funzione is an error for this type.
						if (element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)) != null) {
							Scheda s = null;
							if (dynComp == null)
								s = (Scheda) current;
							else {
								s = new Scheda();
								s.setKey(TelbetixID.nextUUID());
								dynComp.setDelegate(s);
							}
							if (s != null) {
								s.setFun(fun);
								LOGGER.fine(new StringBuilder("Unresolved FUN: ").append(fun).toString());
							}
						} else {
							throw new RuntimeException("XML attribute Funzione is null!");
						}

					} else if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.INP)
							|| dynComp != null && "INP".equalsIgnoreCase(defaultComponentName)) {

						InputPanel curInp = null;
						if (dynComp == null)
							curInp = (InputPanel) current;
						else {
							curInp = new InputPanel();
							curInp.setKey(TelbetixID.nextUUID());
							dynComp.setDelegate(curInp);
						}
						// An input panel is only reloaded when the Dati tag carried a fun.
						if (curInp != null)
							if (fun != null) {
								curInp.setFun(fun);
								if (!loadDyn)
									getInputPanelDAO().reload(curInp);
							}

					} else if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.IMG)
							|| dynComp != null
									&& ComponentType.IMG.getXMLTagName().equalsIgnoreCase(defaultComponentName)) {
						Image img = null;
						if (dynComp == null && current != null) {
							img = (Image) current;
						} else if (dynComp != null) {
							img = new Image();
							img.setKey(TelbetixID.nextUUID());
							dynComp.setDelegate(img);
						}
						// An image is reloaded whenever loading is not deferred, and this branch
						// stores no fun on it.
						if (img != null)
							if (!loadDyn)
								getImageDAO().reload(img);

					} else if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.GAU)
							|| dynComp != null && ComponentType.GAU.getXMLTagName().equalsIgnoreCase(defaultComponentName)) {
						Gauge gau = null;
						if (dynComp == null && current != null) {
							gau = (Gauge) current;
						} else if (dynComp != null) {
							gau = new Gauge();
							gau.setKey(TelbetixID.nextUUID());
							dynComp.setDelegate(gau);
						}
						// A gauge is reloaded even without a fun, keeping any fun it had before.
						if (gau != null) {
							if (fun != null) {
								gau.setFun(fun);
							}
							if (!loadDyn)
								getGaugeDAO().reload(gau);
						}
					} else if (current != null && ((TelbetixUIComponent) current).getComponentType().equals(ComponentType.SEM)
							|| dynComp != null && ComponentType.SEM.getXMLTagName().equalsIgnoreCase(defaultComponentName)) {
						Semaphore sem = null;
						if (dynComp == null && current != null) {
							sem = (Semaphore) current;
						} else if (dynComp != null) {
							sem = new Semaphore();
							sem.setKey(TelbetixID.nextUUID());
							dynComp.setDelegate(sem);
						}
						if (element.getAttributeByName(new QName(FUNZIONE_TAG_NAME)) != null) {
							if (sem != null) {
								sem.setFun(fun);
								if (!loadDyn)
									getSemaphoreDAO().reload(sem);
							}
						}

					}
				} else if (current != null && element.getName().getLocalPart().equals(TARGET_TAG_NAME)) {
					Dynamism dyn = XMLToDynamism.transform(element);
					((TelbetixUIComponent) current).addDynamism(dyn);
				} else {
					// An unrecognised tag becomes an UnknownComponent only right after a Sub
					// start. Later unknown tags are ignored, and the placeholder is added to the
					// section when its Sub closes.
					if (inSub) {
						// Unknown component detected
						LOGGER.log(Level.SEVERE, "{0}: component unknown", element.getName().getLocalPart());

						current = new UnknownComponent();
						((UnknownComponent) current).setName(element.getName().getLocalPart());

						inSub = false;
					}
				}
			} else if (event.isEndElement()) {
				EndElement element = ((EndElement) event);
				LOGGER.fine(
						new StringBuilder("CLOSE_TAG").append(" (row : ").append(xmlRow).append(") : ").append(element.getName().getLocalPart()).toString());
				// A section is added to the scheda only when it closes outside a layout; subindex
				// restarts so the next section's first Sub is not forced to deferred loading.
				if (sez != null && element.getName().getLocalPart().equals(SEZ_TAG_NAME) && !layout) {
					sch.addSection(sez);
					subindex = 0;
				} else if (element.getName().getLocalPart().equals(LAYOUT_TAG_NAME)) {
					layout = false;
				} else if (sez != null && element.getName().getLocalPart().equals(SUB_TAG_NAME)) {
					// When the Sub's component is a nested scheda, directly or as a Dyn delegate,
					// and loading is not deferred, its content is fetched now. It is parented,
					// takes the placeholder's oid and a fresh key, and must carry a fun.
					if (current != null
							&& (ComponentType.EXD.equals(((TelbetixUIComponent) current).getComponentType())
									|| ComponentType.DYN.equals(((TelbetixUIComponent) current).getComponentType())
											&& ((Dyn) current).getDelegate() != null && ((Dyn) current).getDelegate()
													.getComponentType().equals(ComponentType.EXD))
							&& !loadDyn) {
						Scheda s;
						if (ComponentType.DYN.equals(((TelbetixUIComponent) current).getComponentType()))
							s = (Scheda) ((Dyn) current).getDelegate();
						else
							s = (Scheda) current;
						((TelbetixUIComponent) current).setParentComponent(sez);
						if (unk != null) {
							((TelbetixUIComponent) current).setOid(unk.getOid());
							((TelbetixUIComponent) current).setKey(TelbetixID.nextUUID());
						}

						if (s.getFun() == null)
							throw new RuntimeException(new StringBuilder("Component type ")
									.append(((TelbetixUIComponent) current).getComponentType()).append(" of id ")
									.append(((TelbetixUIComponent) current).getOid()).append(" with title ")
									.append(((TelbetixUIComponent) current).getTitle()).append(" has a null FUN.")
									.toString());

						// Variables in the fun are evaluated against s first; the recursive call
						// then runs that query on a new connection and rebuilds s's sections from
						// the returned XML.
						transform(s, getVariableManager().evaluateExpression(s, s.getFun()));
						s.setFun(s.getFun());

					}
					// loadDyn is cleared at every Sub end so a deferred setting does not carry
					// over; later Subs of the same section turn it back on at their start.
					loadDyn = false;
					// The component takes the original title as OTitle, a variable-evaluated
					// title, and the placeholder's oid. It gets a key only if it has none, so keys
					// set earlier are kept. Subs outside a section are never added, because the
					// enclosing test requires sez.
					if (unk != null && current != null) {
						((TelbetixUIComponent) current).setOTitle(unk.getTitle());
						((TelbetixUIComponent) current)
								.setTitle(getVariableManager().evaluateExpression(((VariableContext) current), unk.getTitle()));
						((TelbetixUIComponent) current).setOid(unk.getOid());
						if (((TelbetixUIComponent) current).getKey() == null)
							((TelbetixUIComponent) current).setKey(TelbetixID.nextUUID());
						sez.addComponent((TelbetixUIComponent) current);
					}
				}
			}
		}

		// Messages gathered by the message reader during the walk go onto the scheda. The layout
		// is bound last because every section must exist before keys are resolved.
		List<TelbeTixMessage> messages = reader.getMessages();
		sch.setMessages(messages);
		adjustLayout(sch.getLayout(), sch);
		return sch;
	}

	/**
	 * The popup is read from the shared event reader and applied through the static ComponentDAO
	 * helper.
	 */
	private static void uiPopupComponent(XMLEventReader reader, TelbetixUIComponent comp) throws XMLStreamException {
		UIPopup p = XMLToUIPopup.transform(reader);
		ComponentDAO.applyUIPopup(comp, p);
	}

	/**
	 * Charts are handled first. A Typ attribute equal to a GraphType name, matched with case, sets
	 * that single type; otherwise a chart falls back to UNK. Example: Typ="xyz" on a chart gives
	 * UNK. Other types are then chosen by _Type without case; CHA is not in that chain, so a chart
	 * is set up only once.
	 */
	private void setupComponent(StartElement element, TelbetixUIComponent comp) {

		if (element.getAttributeByName(new QName("_Type")) != null
				&& element.getAttributeByName(new QName("_Type")).getValue().equalsIgnoreCase("CHA")) {
			String chartType = element.getAttributeByName(new QName("Typ")) != null
					? element.getAttributeByName(new QName("Typ")).getValue()
					: null;
			List<GraphType> types = Arrays.asList(GraphType.values());
			// Checking the names first keeps GraphType.valueOf from throwing
			// IllegalArgumentException on an unknown Typ. The cast assumes current is a Graph
			// whenever _Type says CHA.
			if (chartType != null && types.stream().filter(p -> p.name().equals(chartType)).count() > 0) {
				((Graph) comp).setGraphTypes(Arrays.asList(GraphType.valueOf(chartType)));
				setupGraph(element, comp);
			} else if (comp.getComponentType().equals(ComponentType.CHA)) {
				((Graph) comp).setGraphTypes(Arrays.asList(GraphType.UNK));
				setupGraph(element, comp);
			}
		}

		Attribute attribute = element.getAttributeByName(new QName("_Type"));
		if (attribute != null) {
			String att_value = attribute.getValue();
			if (att_value.equalsIgnoreCase(ComponentType.INP.getXMLTagName())) {
				setupInputPanel(element, comp);
			} else if (att_value.equalsIgnoreCase(ComponentType.MAT.getXMLTagName())) {
				setupMatrix(element, comp);
			} else if (att_value.equalsIgnoreCase(ComponentType.BOX.getXMLTagName())) {
				setupBOX(element, comp);
			} else if (att_value.equalsIgnoreCase("CAL")) {
				setupCalendar(element, comp);
			} else if (att_value.equalsIgnoreCase("LAB")) {
				setupLabel(element, comp);
			} else if (att_value.equalsIgnoreCase(ComponentType.TRE.getXMLTagName())
					|| att_value.equalsIgnoreCase(ComponentType.ACC.getXMLTagName())) {
				setupTree(element, comp);
			} else if (att_value.equalsIgnoreCase(ComponentType.IML.getXMLTagName())) {
				setupIML(element, comp);
			} else if (att_value.equalsIgnoreCase(ComponentType.BTN.getXMLTagName())) {
				setupButton(element, comp);
			} else if (att_value.equalsIgnoreCase(ComponentType.SEM.getXMLTagName())) {
				setupSemaphore(element, comp);
			}
		}

	}

	/**
	 * Reads a Variables block from the shared reader and runs its Ssc, then Sch, then Sec
	 * assignment expressions, in that order, against comp.
	 */
	private static void setVariables(XMLEventReader reader, VariableContext comp) {
		TelbetixVariables setup = new XMLToSetupVariables().transform(reader);
		for (String expr : setup.getSscExpressions()) {
			AssigmentExecutor.executeAssigment(expr, comp);
		}
		for (String expr : setup.getSchExpressions()) {
			AssigmentExecutor.executeAssigment(expr, comp);
		}
		for (String expr : setup.getSecExpressions()) {
			AssigmentExecutor.executeAssigment(expr, comp);
		}
	}

	/**
	 * Runs the fun into a new Scheda with a fresh key.
	 */
	public Scheda transform(String funAsString) throws XMLStreamException {
		return transform(null, funAsString);
	}

	/**
	 * Parses an already open message reader into a new Scheda with a fresh key.
	 */
	public Scheda transform(MessageEventReader reader) throws XMLStreamException {
		Scheda s = new Scheda();
		s.setKey(TelbetixID.nextUUID());
		return transform(s, reader);
	}

	/**
	 * The package-private getters and setters let code in the same package read or replace the
	 * injected DAOs and the variable manager; the image, gauge, semaphore, Htm and box DAOs have
	 * getters only.
	 */
	TreeDAO getTreeDAO() {
		return treeDAO;
	}

	void setTreeDAO(TreeDAO treeDAO) {
		this.treeDAO = treeDAO;
	}

	ImageListDAO getImageListDAO() {
		return imageListDAO;
	}

	void setImageListDAO(ImageListDAO imageListDAO) {
		this.imageListDAO = imageListDAO;
	}

	MatrixDAO getMatrixDAO() {
		return matrixDAO;
	}

	void setMatrixDAO(MatrixDAO matrixDAO) {
		this.matrixDAO = matrixDAO;
	}

	InputPanelDAO getInputPanelDAO() {
		return inputPanelDAO;
	}

	void setInputPanelDAO(InputPanelDAO inputPanelDAO) {
		this.inputPanelDAO = inputPanelDAO;
	}

	LabelDAO getLabelDAO() {
		return labelDAO;
	}

	void setLabelDAO(LabelDAO labelDAO) {
		this.labelDAO = labelDAO;
	}

	ImageDAO getImageDAO() {
		return imageDAO;
	}

	GaugeDAO getGaugeDAO() {
		return gaugeDAO;
	}

	public SemaphoreDAO getSemaphoreDAO() {
		return semaphoreDAO;
	}

	ButtonListDAO getButtonListDAO() {
		return buttonListDAO;
	}

	void setButtonListDAO(ButtonListDAO buttonListDAO) {
		this.buttonListDAO = buttonListDAO;
	}

	VariableManager getVariableManager() {
		return variableManager;
	}

	void setVariableManager(VariableManager variableManager) {
		this.variableManager = variableManager;
	}

	private HtmDAO getHtmDAO() {
		return htmDAO;
	}

	private BoxDAO getBoxDAO() {
		return boxDAO;
	}

}
