/*
 * Builds layout trees that tell Box, Matrix, Label and OutputPanel components how to arrange their
 * table columns or form fields. A layout can come from three places: an inline section string
 * turned into XML by getLayoutXml, an XML file under the classpath layouts folder, or a named
 * layout fetched as a FUN through TelbetixServiceGateway. After loading, a layout is merged with
 * the component's table or form. Table layouts are then filled and their leaf BoxObjects
 * initialized by adjustLayouts. When no layout is configured, a default tree is generated from the
 * visible columns or fields.
 */
package com.telbetix.util;

import com.telbetix.annotation.ExternalResources;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.layout.LayoutHelper;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.out.OutputPanel;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.box.BoxObjectTransformer;
import it.zenviro.transformer.layout.FUNToInputPanelLayouts;
import it.zenviro.transformer.layout.FUNToLayouts;
import it.zenviro.transformer.layout.FileToLayouts;
import it.zenviro.transformer.layout.Layout;
import it.zenviro.transformer.layout.LayoutBox;
import it.zenviro.transformer.layout.LayoutInputPanel;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.xml.stream.FactoryConfigurationError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LayoutProvider {

	/**
	 * Name of the standard layout file used by getLayout when the requested name has no matching
	 * resource.
	 */
	private static final String DEFAULT_LAYOUT = "PS01";

	/**
	 * Classpath folder for standard layouts; getStandardLayout appends the name and ".xml", so
	 * "PS01" becomes /layouts/PS01.xml.
	 */
	private static final String STANDARD_LAYOUT_LOCATION = "/layouts/";

	/**
	 * Setup attribute names that are checked to choose between a named layout (Layout) and an
	 * inline section string (LayoutInline).
	 */
	private static final String LAYOUT = "Layout";
	private static final String LAYOUT_INLINE = "LayoutInline";

	private static final Logger LOGGER = LoggerFactory.getLogger(LayoutProvider.class);

	/**
	 * The two injected instances are only reached through the package-private getters and setters
	 * below.
	 */
	@Inject
	@ExternalResources
	private Instance<Map<String, String>> externalResourcesInstance;

	@Inject
	@RootConfigPath
	private Instance<String> rootConfigPathInstance;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	private FunBuilder funBuilder;

	/**
	 * Ex. LayoutInline="T3.T2.T1 SEZ1 SEZ2 Dim=15;R1.R2 SEZ3;C1 SEZ4"
	 * 
	 * @param explictLayout An explict TelbetixLayout in the form of "T3.T2.T1 SEZ1
	 *                      SEZ2 Dim=15;R1.R2 SEZ3;C1 SEZ4"
	 */
	public String getLayoutXml(String explictLayout) {
		// l accumulates the XML text; the name of the previous section stays in lastSez so the
		// nesting can be opened and closed incrementally.
		String l = "";
		final String xmlSezBeg = "<Sez {0} {1} {2} {3} {4} {5}>";
		final String xmlSezEnd = "</Sez>";
		final String xmlFld = "<Fld {0} {1} />";
		if (null != explictLayout) {
			String lastSez = "";
			AssignmentList st = AssigmentExecutor.compile(explictLayout);
			for (VariableAssignment va : st.getAssignments()) {
				// ---------------- A. Check if it's an end of a set of sections
				String sez = va.getVariableName().getValue();
				// j becomes the length of the prefix shared by the current and previous section
				// names; each character of a name is one nesting level.
				int j = 0;
				// The scan stops at the end of the shorter of the two names.
				for (j = 0; j < lastSez.length() && j < sez.length() && sez.charAt(j) == lastSez.charAt(j); j++) {
				}
				// Closes every level of the previous section beyond the shared prefix, e.g.
				// previous "A1" and current "A2" share "A", so one Sez (SA1) is closed and SA
				// stays open.
				for (int k = 0; k < lastSez.length() - j; k++) {
					l = l + xmlSezEnd;
				}
				// --------------- B. Check if it has a sub-section
				String sezAdd = "";
				if (j > 0) {
					sezAdd = sez.substring(0, j);
				}
				// Opens any missing ancestor levels with Auto size, one character at a time, but
				// not the section itself. For a first section "A1", sezAdd grows "" to "A" and
				// opens SA; the loop then stops because only one character remains.
				while (sez.length() - sezAdd.length() > 1) {
					sezAdd = sezAdd + sez.charAt(sezAdd.length());
					l = l + MessageFormat.format(xmlSezBeg, "Nam=\"S" + sezAdd + "\"", "Pos=\"" + sezAdd + "\"",
							"Dim=\"Auto\"", "", "", "");
				}
				// --------------- C. Add current section
				String pos = "Pos=\"" + sez + "\"";
				String nam = "Nam=\"S" + sez + "\"";
				AssignmentList stSez = AssigmentExecutor.compile(va.getVariableValue().getValue());
				VariableAssignment attr = stSez.getAssignment("DIM");
				String dim = "Dim=\"Auto\"";
				String site = "";
				if (attr != null && attr.getVariableValue().getValue() != null
						&& !attr.getVariableValue().getValue().trim().isEmpty()) {
					dim = "Dim=\"" + attr.getVariableValue().getValue() + "\"";
					// The DIM value is written both as Dim and as a position. A name ending in a
					// digit gets Top, otherwise Left, so "A1" with DIM 15 yields Dim="15"
					// Top="15".
					if (Character.isDigit(sez.charAt(sez.length() - 1))) {
						site = "Top=\"" + attr.getVariableValue().getValue() + "\"";
					} else {
						site = "Left=\"" + attr.getVariableValue().getValue() + "\"";
					}
				}
				String sty = "";
				attr = stSez.getAssignment("STY");
				if (attr != null && attr.getVariableValue().getValue() != null
						&& !attr.getVariableValue().getValue().trim().isEmpty()) {
					sty = "Sty=\"" + attr.getVariableValue().getValue() + "\"";
				}
				String style = "";
				attr = stSez.getAssignment("STYLE");
				if (attr != null && attr.getVariableValue().getValue() != null
						&& !attr.getVariableValue().getValue().trim().isEmpty()) {
					style = "Style=\"" + attr.getVariableValue().getValue() + "\"";
				}
				l = l + MessageFormat.format(xmlSezBeg, nam, pos, dim, sty, style, site);
				// --------------- D. Add Fld
				String namFld = "";
				attr = stSez.getAssignment("FLD");
				if (attr != null && attr.getVariableValue().getValue() != null
						&& !attr.getVariableValue().getValue().trim().isEmpty()) {
					namFld = "Nam=\"" + attr.getVariableValue().getValue() + "\"";
				}
				String cmpFld = "";
				attr = stSez.getAssignment("CMP");
				if (attr != null && attr.getVariableValue().getValue() != null
						&& !attr.getVariableValue().getValue().trim().isEmpty()) {
					cmpFld = "Cmp=\"" + attr.getVariableValue().getValue() + "\"";
				}
				// A Fld element is emitted only when FLD or CMP has a non-blank value; empty
				// placeholders then leave blank spaces in the Fld tag.
				if (!"".equals(namFld) || !"".equals(cmpFld))
					l = l + MessageFormat.format(xmlFld, namFld, cmpFld);
				// The current section is left open on purpose; it is closed by step A of the next
				// assignment or by the final loop.
				lastSez = sez;
			}
			// Closes one Sez per character of the last name, which matches the levels still open.
			// For example, "A2" closes SA2 and SA.
			for (int i = 0; i < lastSez.length(); i++)
				l = l + xmlSezEnd;
			// Wraps the sections in a fixed UiTelbetix/Layout envelope; with a null argument none of
			// this runs and the empty string is returned.
			l = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<"
					+ "UiTelbetix Testo=\"  - \">"
					+ "<Service Titolo1=\"\" Titolo2=\"\" Funzione=\"\" "
					+ "Servizio=\"\" TSep=\".\" DSep=\",\" />" + "<Layout Lib=\"NONE\" "
					+ "Scheda=\"USERDEFINED\">"
					+ l + "</Layout></UiSmeup>";
		}
		return l;
	}

	/**
	 * Default box layout: a horizontal node holds a label column (son) and a value column
	 * (daughter), so each visible column becomes one row of caption plus value.
	 */
	private static void createDefaultLayout(Box comp) {
		List<NodeLayout<LinkedList<BoxObject>>> layouts = new LinkedList<>();

		TelbetixTable data = comp.getData();

		NodeLayout<LinkedList<BoxObject>> grandfather = new NodeLayout<>();
		// father holds the label column (son) and the value column (daughter)
		NodeLayout<LinkedList<BoxObject>> father = new NodeLayout<>();
		father.setHorizontal(true);
		NodeLayout<LinkedList<BoxObject>> son = new NodeLayout<>();
		son.setContent(new LinkedList<BoxObject>());
		NodeLayout<LinkedList<BoxObject>> daugther = new NodeLayout<>();
		daugther.setContent(new LinkedList<BoxObject>());
		father.getChildren().add(son);
		father.getChildren().add(daugther);
		// With no table the two empty columns are still attached, so the box gets a one-element
		// layout list with no leaves to fill.
		if (data != null) {
			data.getVisibleColumns().forEach(column -> {
				BoxObject label = new BoxObject();
				label.setTable(data);
				label.setColumn(column);
				label.setColumnText(true);

				BoxObject value = new BoxObject();
				value.setTable(data);
				value.setColumn(column);

				NodeLayout<LinkedList<BoxObject>> nl_label = new NodeLayout<>();
				nl_label.setContent(new LinkedList<BoxObject>());
				nl_label.getContent().add(label);
				// Label cells get the "H" style attribute; value cells get none.
				nl_label.getAttributes().put("Sty", "H");

				NodeLayout<LinkedList<BoxObject>> nl_value = new NodeLayout<>();
				nl_value.setContent(new LinkedList<BoxObject>());
				nl_value.getContent().add(value);

				son.getChildren().add(nl_label);
				daugther.getChildren().add(nl_value);
			});
		}

		grandfather.getChildren().add(father);

		layouts.add(grandfather);

		// Only leaves with content are initialized, via initBoxObjects; the tree itself is not
		// filled from the table as adjustLayouts would do.
		layouts.forEach(l -> initBoxObjects(l));

		comp.setLayouts(layouts);
	}

	private static void createDefaultLayout(OutputPanel comp) {
		// ------------- CREATE LAYOUT ---------------
		List<NodeLayout<InputFieldGroup>> layouts = new LinkedList<>();

		NodeLayout<InputFieldGroup> mainCont = new NodeLayout<>();
		TelbetixForm form = comp.getForm();
		// Without a form nothing is set, so the form-less panel keeps no layout.
		if (null == form)
			return;

		// value
		InputFieldGroup value = new InputFieldGroup();
		form.getVisibleInputFields().forEach(f -> value.getFields().add(f));

		NodeLayout<InputFieldGroup> nl_value = new NodeLayout<>();
		nl_value.setContent(value);

		// lets cols
		if (comp.hasCols()) {
			try {
				// A non-numeric cols value is printed and ignored, leaving the column count of the
				// node unset.
				nl_value.setColumns(Integer.parseInt(comp.getCols()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		mainCont.getChildren().add(nl_value);

		layouts.add(mainCont);

		comp.getForm().setLayouts(layouts);

	}

	Instance<Map<String, String>> getExternalResourcesInstance() {
		return externalResourcesInstance;
	}

	public List<NodeLayout<LinkedList<BoxObject>>> getLayout(String name, Matrix m) {
		// 1. Setup is EXB
		if (m.getSetup() != null && m.getSetup().existsAttribute(SetupKey.EXB, LAYOUT_INLINE)) {
			List<NodeLayout<LinkedList<BoxObject>>> layout = loadLayoutExplict(m.getData(),
					m.getResolvedAttributeValue(ComponentType.MAT, LAYOUT_INLINE));
			// adjustLayouts does nothing on null, so calling it before the null check is harmless.
			// A null inline result falls through to the standard layouts.
			adjustLayouts(layout, m.getData());
			if (null != layout) {
				return layout;
			}
		}
		// 2. Is a standard Layout
		String formattedName = name != null ? name.split("\\|")[0] : null;
		List<NodeLayout<LinkedList<BoxObject>>> layouts = getStandardLayout(formattedName, m);
		// 3. Fall back to the default standard layout
		if (layouts == null) {
			// If PS01 is also missing or fails to parse, null is returned and adjustLayouts skips
			// it.
			layouts = getStandardLayout(DEFAULT_LAYOUT, m);
		}

		adjustLayouts(layouts, m.getData());
		return layouts;
	}

	public void loadBoxLayout(Box box, Setup setup) {
		// 1. Setup is EXB
		if (setup != null && setup.existsAttribute(SetupKey.BOX, LAYOUT_INLINE)) {
			loadLayoutExplict(box, setup);
		}
		// 2. loads Layout from setup
		else if (setup != null && setup.existsAttribute(SetupKey.BOX, LAYOUT) && box.getData() != null) {
			String lys = box.getResolvedAttrValue(SetupFieldType.BOX_LAYOUT);
			List<NodeLayout<LinkedList<BoxObject>>> l = loadLayout(lys, box);
			adjustLayouts(l, box.getData());
			box.setLayouts(l);
		}
		// 3. otherwise an automatic layout is created
		else {
			createDefaultLayout(box);
		}
	}

	/**
	 * Fetches a named layout through the gateway. Conversion and XML factory errors are logged and
	 * give null, which the callers then store as the layout.
	 */
	private List<NodeLayout<LinkedList<BoxObject>>> loadLayout(String lys, LayoutContainer comp) {

		List<NodeLayout<LinkedList<BoxObject>>> l = null;

		try {
			String varValue = "";

			// An empty variable value is passed here, unlike loadOutputPanelLayout, which may pass
			// a session id.
			FUN fun = funBuilder.build(FunHelper.LAYOUT_HANDLER, lys, varValue);
			try {
				LayoutBox layout = getTelbetixServiceGateway()
						.get(LayoutBox.class, fun);

				if (comp.getData() != null) {
					LayoutHelper.mergeTableWithLayout(comp.getData(), layout.getNodeLayouts());
				}

				l = layout.getNodeLayouts();
				comp.setLayoutDebug(layout.getDebugInfo());
			} catch (FactoryConfigurationError ex) {
				LOGGER.error(ex.getMessage());
			}
		} catch (ConversionException ce) {
			LOGGER.error(ce.getMessage());
		}
		return l;
	}

	/**
	 * Inline beats named. Without data, the named layout is filled by the label itself instead of
	 * adjustLayouts; with neither, the layouts are cleared to null.
	 */
	public void loadLabelLayout(Label label) {
		if (label.hasLayoutInline()) {
			List<NodeLayout<LinkedList<BoxObject>>> layouts = loadLayoutExplict(label.getData(),
					label.getLayoutInline());
			adjustLayouts(layouts, label.getData());
			label.setLayouts(layouts);
		} else if (label.hasLayout()) {
			label.setLayouts(loadLayout(label.getLayout(), label));

			if (label.getData() != null) {
				adjustLayouts(label.getLayouts(), label.getData());
			} else
				label.fillLayout();
		} else
			label.setLayouts(null);
	}

	public void loadOutputPanelLayout(OutputPanel op) {
		if (op.getForm() == null)
			return;
		if (op.hasLayout()) {
			try {
				// Stays empty unless the session uses the open provider and the panel has a main
				// scheda with that variable.
				String varValue = "";
				// OPEN PROVIDER
				if (funBuilder.getLoocupSession().getProtocolHandler().isOpenProvider()
						&& op.getWebup().getMainScheda() != null) {
					// Variable keys are looked up in lower case, so the literal is lowered before
					// the map lookup.
					varValue = op.getWebup().getMainScheda().getVariables()
							.get("*V3_CLOSE_TAB_SESSION_ID".toLowerCase());
					if (varValue == null)
						varValue = "";
				}

				FUN fun = funBuilder.build(FunHelper.LAYOUT_HANDLER, op.getLayoutName(), varValue);
				try {
					op.addExtendedDebug("******LAYOUT CALLED :" + op.getLayoutName());
					Layout<InputFieldGroup> layout = (Layout) getTelbetixServiceGateway()
							.get(LayoutInputPanel.class, fun);
					// The form is merged before its layouts are replaced. On a logged error the
					// form keeps whatever layouts it had.
					LayoutHelper.mergeFormWithLayout(op.getForm(), layout);

					op.getForm().setLayouts(layout.getNodeLayouts());
					op.addExtendedDebug("******XML From Layout :" + layout.getDebugInfo());
					op.setLayoutDebug(layout.getDebugInfo());
				} catch (FactoryConfigurationError ex) {
					LOGGER.error(ex.getMessage());
				}
			} catch (ConversionException ce) {
				LOGGER.error(ce.getMessage());
			}
		} else {
			createDefaultLayout(op);
		}
	}

	Instance<String> getRootConfigPathInstance() {
		return rootConfigPathInstance;
	}

	private List<NodeLayout<LinkedList<BoxObject>>> getStandardLayout(String name, Matrix m) {
		if (null != name) {
			// Any Throwable while reading or parsing, including a missing file, is printed and
			// turned into null, which triggers the PS01 fallback in getLayout.
			try (InputStream is = this.getClass().getResourceAsStream(STANDARD_LAYOUT_LOCATION + name + ".xml")) {
				if (null != is) {
					List<NodeLayout<LinkedList<BoxObject>>> l = FileToLayouts.transform(is, m.getData(),
							new BoxObjectTransformer());
					LayoutHelper.mergeTableWithLayout(m.getData(), l);
					return l;
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	void setExternalResourcesInstance(Instance<Map<String, String>> externalResourcesInstance) {
		this.externalResourcesInstance = externalResourcesInstance;
	}

	void setRootConfigPathInstance(Instance<String> rootConfigPathInstance) {
		this.rootConfigPathInstance = rootConfigPathInstance;
	}

	public void loadLayoutExplict(Box box, Setup setup) {
		if (setup != null && setup.existsAttribute(SetupKey.BOX, LAYOUT_INLINE)) {
			String layoutInline = box.getResolvedAttrValue(SetupFieldType.BOX_LAYOUT_INLINE);
			// Starts as an empty list, so a blank inline value gives the box an empty layout list
			// rather than a default one. A parse failure gives null, and the box's layouts are
			// then left unchanged.
			List<NodeLayout<LinkedList<BoxObject>>> layout = new ArrayList<>();
			if (null != layoutInline && !layoutInline.isEmpty())
				layout = loadLayoutExplict(box.getData(), layoutInline);
			if (null != layout) {
				adjustLayouts(layout, box.getData());
				box.setLayouts(layout);
			}
		}
	}

	public List<NodeLayout<LinkedList<BoxObject>>> loadLayoutExplict(TelbetixTable table, String explictLayout) {
		List<NodeLayout<LinkedList<BoxObject>>> layout = null;
		// A null string yields "" here. Any exception from parsing is caught below or inside
		// getLayoutFromString, so the caller sees null instead of an exception.
		String l = getLayoutXml(explictLayout);
		try {
			layout = getLayoutFromString(l, table);
		} catch (Exception ce) {
			LOGGER.error(ce.getMessage());
		}
		return layout;
	}

	private List<NodeLayout<LinkedList<BoxObject>>> getLayoutFromString(String lay, TelbetixTable table) {
		// Encodes as UTF-8 to match the encoding declared in the envelope built by getLayoutXml;
		// the null check on the stream is always true.
		try (InputStream is = new ByteArrayInputStream(lay.getBytes(StandardCharsets.UTF_8))) {
			if (null != is) {
				List<NodeLayout<LinkedList<BoxObject>>> l = FileToLayouts.transform(is, table,
						new BoxObjectTransformer());
				LayoutHelper.mergeTableWithLayout(table, l);
				return l;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private static void adjustLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts, TelbetixTable table) {
		// Requires both a table and layouts; each root is filled from the table before its leaf
		// BoxObjects are initialized, so types are set on filled content.
		if (table != null && layouts != null) {
			layouts.forEach(layout -> {
				FileToLayouts.fillLayout(layout, table);
				initBoxObjects(layout);
			});
		}
	}

	private static void initBoxObjects(NodeLayout<LinkedList<BoxObject>> layout) {
		// Visits leaf nodes only and skips leaves without content, calling initType on every
		// BoxObject they hold.
		layout.getLeaves().stream()
				.map(node -> node.getContent())
				.filter(content -> content != null)
				.forEach(boxObjectList -> boxObjectList.forEach(boxObject -> boxObject.initType()));
	}

	/**
	 * Parses the XML directly with no null check, merges it into the panel's form and returns the
	 * whole Layout, including its debug info.
	 */
	public Layout<InputFieldGroup> loadLayoutFromXml(InputPanel inp, String xml) {
		FUNToLayouts<InputFieldGroup> funToLayouts = (FUNToLayouts) new FUNToInputPanelLayouts();
		Layout<InputFieldGroup> layout = funToLayouts.transformFromXml(xml);
		LayoutHelper.mergeFormWithLayout(inp.getTelbetixForm(), layout);

		return layout;
	}

	/**
	 * Carica la struttura di layout definita nel setup nella form specificata.
	 * 
	 * @param form        La form destinataria del layout.
	 * @param xmlAsString La struttura XML del layout in formato string.
	 */
	public List<NodeLayout<InputFieldGroup>> loadLayoutFromSetup(TelbetixForm form, String xmlAsString) {
		FUNToLayouts<InputFieldGroup> fUNToLayouts = (FUNToLayouts) new FUNToInputPanelLayouts();

		// A null XML string or a layout without node layouts gives null. In the second case the
		// form has still been merged.
		if (xmlAsString != null) {
			Layout<InputFieldGroup> layout = fUNToLayouts.transformFromXml(xmlAsString);
			LayoutHelper.mergeFormWithLayout(form, layout);

			if (layout.getNodeLayouts() != null) {
				return layout.getNodeLayouts();
			}
		}
		return null;
	}

	private TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}
}
