/*
 * Builds layout trees of NodeLayout nodes for matrix, box, label and output-panel components. Each
 * layout comes from an inline layout spec, a named layout fetched through a FUN call over a
 * connection from the injected factory, a classpath XML file, or one generated from the
 * component's visible columns or fields. Inline specs are first turned into XML by getLayoutXml
 * and then parsed by FileToLayouts, the same parser used for classpath files. Box-content layouts
 * then go through adjustLayouts, which fills each tree from the table and initialises every box
 * object in its leaves. Most failures are logged or printed and reported as a null layout rather
 * than thrown, so callers must expect null.
 */
package com.telbetix.util;

import com.telbetix.annotation.ExternalResources;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.data.TelbeTixConnectionFactory;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.telbetix.connector.Connection;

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
import it.zenviro.transformer.layout.FUNToLayouts;
import it.zenviro.transformer.layout.FileToLayouts;
import it.zenviro.transformer.layout.Layout;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldGroupFormTransformer;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.xml.stream.FactoryConfigurationError;

public class LayoutProvider {

	/**
	 * Fallback classpath layout name, used by getLayout when no file can be read for the requested
	 * name.
	 */
	private static final String	DEFAULT_LAYOUT			= "PS01";
	/**
	 * Classpath directory searched by getStandardLayout; a name N resolves to /layouts/N.xml.
	 */
	private static final String	STANDARD_LAYOUT_LOCATION	= "/layouts/";
	/**
	 * Setup attribute names checked under SetupKey.BOX or SetupKey.EXB; wherever both are tested,
	 * the inline one is checked first and wins.
	 */
	private static final String LAYOUT =  "Layout";
	private static final String LAYOUT_INLINE =  "LayoutInline";

	private static final Logger	LOGGER			= Logger.getLogger(LayoutProvider.class.getName());

	/**
	 * Injected map of external resources, reached through the package-level getter and setter
	 * below.
	 */
	@Inject
	@ExternalResources
	private Instance<Map<String, String>> externalResourcesInstance;

	/**
	 * Source of connections for FUN layout calls; each call opens one connection and closes it in
	 * a finally block.
	 */
	@Inject
	private TelbeTixConnectionFactory  connectionFactory;

	/**
	 * Injected root configuration path, exposed through package-level accessors.
	 */
	@Inject
	@RootConfigPath
	private Instance<String> rootConfigPathInstance;

	/**
	 * Converts an inline layout spec into layout XML. The spec is compiled as a list of
	 * assignments: each variable name is a section key with one character per nesting level, and
	 * each value is itself an assignment list with DIM, STY, STYLE, FLD and CMP attributes. For
	 * example, keys A1 then B produce Sez SA, a nested Sez SA1, two closings, then Sez SB and one
	 * closing. A null spec yields an empty string.
	 */
	public String getLayoutXml(String explictLayout) {
		String xml = "";
		String xmlSezBeg = "<Sez {0} {1} {2} {3} {4} {5}>";
		String xmlSezEnd = "</Sez>";
		String xmlFld = "<Fld {0} {1} />";
		if (null != explictLayout) {
			String lastSez = "";
			AssignmentList assignments = AssigmentExecutor.compile(explictLayout);
			for (VariableAssignment assignment : assignments.getAssignments()) {
				String sez = assignment.getVariableName().getValue();

				// elimino eventuali sezioni a livello superiore
				int j = 0;
				// Stops at the first differing character; the common prefix length j says how many
				// open sections the next key shares with the previous one.
				for (j = 0; j < lastSez.length() && j < sez.length() && sez.charAt(j) == lastSez.charAt(j); j++)
					;
				// Closes one Sez per character of the previous key beyond the shared prefix. For
				// example, after A1B the open sections are SA, SA1 and SA1B; the next key A2
				// shares j=1, so two sections are closed and SA stays open.
				for (int k = 0; k < lastSez.length() - j; k++) {
					xml += xmlSezEnd;
				}
				String sezAdd = "";
				// The shared prefix is the ancestor path that is already open.
				if (j > 0) {
					sezAdd = sez.substring(0, j);
				}
				// creo sezioni di livello sottostante
				while (sez.length() - sezAdd.length() > 1) {
					sezAdd = sezAdd + sez.charAt(sezAdd.length());
					xml += MessageFormat.format(xmlSezBeg, "Nam=\"S" + sezAdd + "\"", "Pos=\"" + sezAdd + "\"", "Dim=\"Auto\"", "", "", "");
				}
				String pos = "Pos=\"" + sez + "\"";
				String nam = "Nam=\"S" + sez + "\"";
				// The assignment value is compiled again as an assignment list holding this
				// section's attributes.
				AssignmentList sezAssignments = AssigmentExecutor.compile(assignment.getVariableValue().getValue());
				VariableAssignment attr = sezAssignments.getAssignment("DIM");
				String dim = "Dim=\"Auto\"";
				String site = "";
				// A non-blank DIM sets Dim and also a position attribute: Top when the key ends in
				// a digit (A1 gets Top) and Left otherwise (AB gets Left). A missing or blank DIM
				// keeps Dim Auto and adds no position.
				if (attr != null && attr.getVariableValue().getValue() != null && !attr.getVariableValue().getValue().trim().isEmpty()) {
					dim = "Dim=\"" + attr.getVariableValue().getValue() + "\"";
					if (Character.isDigit(sez.charAt(sez.length() - 1))) {
						site = "Top=\"" + attr.getVariableValue().getValue() + "\"";
					} else {
						site = "Left=\"" + attr.getVariableValue().getValue() + "\"";
					}
				}
				String sty = "";				
				attr = sezAssignments.getAssignment("STY");
				if (attr != null && attr.getVariableValue().getValue() != null && !attr.getVariableValue().getValue().trim().isEmpty()) {
					sty = "Sty=\"" + attr.getVariableValue().getValue() + "\"";
				}
				String style = "";				
				attr = sezAssignments.getAssignment("STYLE");				
				if (attr != null && attr.getVariableValue().getValue() != null && !attr.getVariableValue().getValue().trim().isEmpty()) {
					style = "Style=\"" + attr.getVariableValue().getValue() + "\"";
				}
				// Unused placeholders are filled with empty strings, which leaves extra spaces
				// inside the tag.
				xml += MessageFormat.format(xmlSezBeg, nam, pos, dim, sty, style, site);
				String namFld = "";
				attr = sezAssignments.getAssignment("FLD");
				if (attr != null && attr.getVariableValue().getValue() != null && !attr.getVariableValue().getValue().trim().isEmpty()) {
					namFld = "Nam=\"" + attr.getVariableValue().getValue() + "\"";
				}
				String cmpFld = "";
				attr = sezAssignments.getAssignment("CMP");
				if (attr != null && attr.getVariableValue().getValue() != null && !attr.getVariableValue().getValue().trim().isEmpty()) {
					cmpFld = "Cmp=\"" + attr.getVariableValue().getValue() + "\"";
				}
				// A Fld child is written only when FLD or CMP is non-blank.
				if (!"".equals(namFld) || !"".equals(cmpFld)) {
					xml += MessageFormat.format(xmlFld, namFld, cmpFld);
				}
				// Kept so the next key can be compared with it.
				lastSez = sez;
			}
			// Closes one section per character of the last key.
			for (int i = 0; i < lastSez.length(); i++) {
				xml += xmlSezEnd;
			}
			// Wraps the section markup in a fixed XML prologue, Service element and Layout
			// element; this happens only for a non-null spec.
			xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
					"<UiTelbetix Testo=\"  - \">" +
					"<Service Titolo1=\"\" Titolo2=\"\" Funzione=\"\" Servizio=\"\" TSep=\".\" DSep=\",\" />" +
					"<Layout Lib=\"NONE\" Scheda=\"USERDEFINED\">" + xml + "</Layout></UiSmeup>"; 
		}
		return xml;
	}
	
	/**
	 * Builds one root holding a single horizontal node with two children. son collects one label
	 * per visible table column, styled H, and daugther collects the matching value in the same
	 * order, so the i-th label sits beside the i-th value. With null data both children stay as
	 * empty leaves. Box types are initialised before the layouts are set on the box.
	 */
	private static void createDefaultLayout(Box comp) {
        List<NodeLayout<LinkedList<BoxObject>>> layouts = new LinkedList<>();
        TelbetixTable data = comp.getData();

        NodeLayout<LinkedList<BoxObject>> grandfather = new NodeLayout<>();

        NodeLayout<LinkedList<BoxObject>> father = new NodeLayout<>();
        father.setHorizontal(true);
        // WE CREATE AT LEAST 1 HORIZONTAL LAYOUT NODES, ONE FOR LABELS AND ONE FOR FIELD VALUES
        NodeLayout<LinkedList<BoxObject>> son = new NodeLayout<>();
        son.setContent(new LinkedList<BoxObject>());
        NodeLayout<LinkedList<BoxObject>> daugther = new NodeLayout<>();
        daugther.setContent(new LinkedList<BoxObject>());
        father.getChildren().add(son);
        father.getChildren().add(daugther);
        if (data != null) {
            data.getVisibleColumns().forEach(column -> {
                BoxObject label = new BoxObject(data);
                label.setColumn(column);
                label.setColumnText(true);
                BoxObject value = new BoxObject(data);
                value.setColumn(column);

                NodeLayout<LinkedList<BoxObject>> nl_label = new NodeLayout<>();
                nl_label.setContent(new LinkedList<BoxObject>());
                nl_label.getContent().add(label);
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
        // Only leaf content is initialised; the root and horizontal node carry no box objects.
        layouts.forEach(layout -> initBoxObjects(layout));
        comp.setLayouts(layouts);
	}
	
	/**
	 * Builds a single-node layout whose content groups all visible input fields of the form. A
	 * cols value that is not an integer is printed and ignored, so setColumns is never called.
	 * With no form, no layouts are set.
	 */
	private static void createDefaultLayout(OutputPanel comp) {
        List<NodeLayout<InputFieldGroup>> layouts = new LinkedList<>();
        NodeLayout<InputFieldGroup> mainCont = new NodeLayout<>();
        
        TelbetixForm form = comp.getForm();
        if (form != null) {
        	InputFieldGroup value = new InputFieldGroup();
            form.getVisibleInputFields().forEach(f -> value.getFields().add(f));            
            NodeLayout<InputFieldGroup> nl_value = new NodeLayout<>();
            nl_value.setContent(value);
            if (comp.hasCols()) {
            	try {
            		nl_value.setColumns(Integer.parseInt(comp.getCols()));
            	} catch (NumberFormatException e) {
            		e.printStackTrace();
            	}
            }
            mainCont.getChildren().add(nl_value);
            layouts.add(mainCont);
            comp.getForm().setLayouts(layouts);
        }
	}

	/**
	 * Package-level access to the injected instances.
	 */
	Instance<Map<String, String>> getExternalResourcesInstance() {
		return externalResourcesInstance;
	}

	/**
	 * Resolves a matrix layout in this order: LayoutInline from the EXB setup, then the classpath
	 * file named by the part of name before the first pipe, then DEFAULT_LAYOUT. For example,
	 * PS02|X looks up /layouts/PS02.xml and falls back to /layouts/PS01.xml. Returns null when
	 * none of these yields a layout.
	 */
	public List<NodeLayout<LinkedList<BoxObject>>> getLayout(String name, Matrix matrix) {		
		//Se esiste LayoutInline
		if (matrix.getSetup() != null && matrix.getSetup().existsAttribute(SetupKey.EXB, LAYOUT_INLINE)) {
			List<NodeLayout<LinkedList<BoxObject>>> layout = loadLayoutExplict(matrix.getData(), matrix.getResolvedAttributeValue(ComponentType.MAT, LAYOUT_INLINE));
			// adjustLayouts ignores null, so it can run before the null check; a failed inline
			// parse falls through to the file lookup.
			adjustLayouts(layout, matrix.getData());
			if(null!=layout) {
				return layout;				
			}
		}
		
		// cerco layout sempre con nome personalizzato
		final String formattedName = name != null ? name.split("\\|")[0] : null; 
		
		List<NodeLayout<LinkedList<BoxObject>>> layouts = getStandardLayout(formattedName, matrix);
		// Null means the resource was missing or its parsing failed.
		if (layouts == null) {
			layouts = getStandardLayout(DEFAULT_LAYOUT, matrix);
		}
		adjustLayouts(layouts, matrix.getData());
		return layouts;
	}
	
	/**
	 * Picks the box layout source: LayoutInline first, then a named Layout fetched by FUN (only
	 * when the box has data), otherwise the generated default layout.
	 */
	public void loadBoxLayout(Box box, Setup setup) {
		if (setup != null && setup.existsAttribute(SetupKey.BOX, LAYOUT_INLINE)) {
			//Se il campo Layout inline è valorizzato parser del campo
			loadLayoutExplict(box, setup);						
		}else if(setup != null && setup.existsAttribute(SetupKey.BOX, LAYOUT) && box.getData() != null) {			
			String layoutName = box.getResolvedAttrValue(SetupFieldType.BOX_LAYOUT);
	        List<NodeLayout<LinkedList<BoxObject>>> layouts = loadLayout(layoutName, box);
	        adjustLayouts(layouts, box.getData());
	        // If the FUN call failed, layouts is null and the box ends up with a null layout list.
	        box.setLayouts(layouts);
		}else {
	        createDefaultLayout(box);
		}
		
	}
	 
	/**
	 * Loads a layout by calling the layout handler FUN
	 * 
	 * @param layoutName - layout name
	 * @param comp
	 * @return
	 */
	private List<NodeLayout<LinkedList<BoxObject>>> loadLayout(String layoutName, LayoutContainer comp) {
		Connection conn = null;
		List<NodeLayout<LinkedList<BoxObject>>> layouts = null;
		
		try {
			// The layout name is substituted into the layout handler FUN template.
			String fun = MessageFormat.format(FunHelper.LAYOUT_HANDLER.getFun(), layoutName);
			
			// Opened before the inner try, so the finally below closes it even when the transform
			// throws a ConversionException.
			conn = getConnectionFactory().getConnection();
			
			try {
				// An XML will be generated first, then it will be converted into boxes
				FUNToLayouts<LinkedList<BoxObject>> toLayouts = new FUNToLayouts<>();						
				toLayouts.setConnection(conn);
				toLayouts.setContentTransformer(new BoxObjectTransformer(comp.getData()));
				Layout<LinkedList<BoxObject>> layout = toLayouts.transform(fun);
				// Debug info is stored only after a successful transform.
				layouts = layout.getNodeLayouts();
				comp.setLayoutDebug(toLayouts.getDebugInfo());			
			} catch (FactoryConfigurationError ex) {
				LOGGER.severe(ex.getMessage());
			}
		} catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage());
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
		// Null when the transform failed.
		return layouts;
	}
	
	/**
	 * An inline layout wins over a named one. A named layout is adjusted against the data when
	 * data is present; otherwise the label fills it itself. With neither kind of layout, the
	 * label's layouts are cleared to null.
	 */
	public void loadLabelLayout(Label label) {
		if(label.hasLayoutInline()) {
			List<NodeLayout<LinkedList<BoxObject>>> layouts = loadLayoutExplict(label.getData(), label.getLayoutInline());
	        adjustLayouts(layouts, label.getData());
	        label.setLayouts(layouts);
		}else if (label.hasLayout()) {
	        label.setLayouts(loadLayout(label.getLayout(), label));
	        if (label.getData() != null) {
	            adjustLayouts(label.getLayouts(), label.getData());
		} else {
			label.fillLayout();
		}
	} 
      else {
            label.setLayouts(null);
        }
	}
	
	/**
	 * Fetches a named layout for the panel's form through the FUN handler, or builds the default
	 * one; a panel without a form is left untouched.
	 */
	public void loadOutputPanelLayout(OutputPanel op) {
		if (op.getForm() == null) {
			return;
		}
		if (op.hasLayout()) {
			Connection conn = null;
			
			try {
				String fun = MessageFormat.format(FunHelper.LAYOUT_HANDLER.getFun(), op.getLayoutName());
				
				conn = getConnectionFactory().getConnection();
				
				try {
					FUNToLayouts<InputFieldGroup> fUNToLayouts = new FUNToLayouts<>();
					fUNToLayouts.setConnection(conn);
					fUNToLayouts.setContentTransformer(new InputFieldGroupFormTransformer(op.getForm()));
					op.addExtendedDebug("******LAYOUT CALLED :"+op.getLayoutName());
					Layout<InputFieldGroup> layout = fUNToLayouts.transform(fun);
					
					// Layouts are stored on the form, not on the panel itself.
					op.getForm().setLayouts(layout.getNodeLayouts());
					op.addExtendedDebug("******XML From Layout :"+fUNToLayouts.getDebugInfo());
					op.setLayoutDebug(fUNToLayouts.getDebugInfo());
				} catch (FactoryConfigurationError ex) {
					LOGGER.severe(ex.getMessage());
				}
			} catch (ConversionException ce) {
				LOGGER.log(Level.SEVERE, ce.getMessage());
			} finally {
				if (null != conn) {
					conn.close();
				}
			}
		}else {
			createDefaultLayout(op);
		}
	} 
	
	Instance<String> getRootConfigPathInstance() {
		return rootConfigPathInstance;
	}
	
	 
	/**
	 * find layout locally
	 */
	private List<NodeLayout<LinkedList<BoxObject>>> getStandardLayout(String name, Matrix matrix) {
		if (name != null) {
			try (InputStream is = getClass().getResourceAsStream(STANDARD_LAYOUT_LOCATION + name + ".xml")) {
				if (null != is) {
					List<NodeLayout<LinkedList<BoxObject>>> fileLayouts = FileToLayouts.transform(is, matrix.getData(), new BoxObjectTransformer(matrix.getData()));
					return fileLayouts;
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

	/**
	 * Applies the box's resolved LayoutInline value. A null or empty value puts an empty layout
	 * list on the box, while a non-empty value that fails to parse leaves the box's layouts
	 * unchanged.
	 */
	public void loadLayoutExplict(Box box, Setup setup) {
		if (setup != null && setup.existsAttribute(SetupKey.BOX, LAYOUT_INLINE)) {			
			String layoutInline = box.getResolvedAttrValue(SetupFieldType.BOX_LAYOUT_INLINE);
			List<NodeLayout<LinkedList<BoxObject>>> layout = new ArrayList<>();
			if (layoutInline != null && !layoutInline.isEmpty()) {								
				layout = loadLayoutExplict(box.getData(), layoutInline);
			}
			if(null!=layout) {
				adjustLayouts(layout, box.getData());
				box.setLayouts(layout);
			}
		}
	}
	
	/**
	 * Converts the inline spec to XML and parses it; any exception is logged and null is returned.
	 */
	public List<NodeLayout<LinkedList<BoxObject>>> loadLayoutExplict(TelbetixTable table, String explictLayout) {		
		List<NodeLayout<LinkedList<BoxObject>>> layout = null;
		String xml = getLayoutXml(explictLayout);		
		try {
			layout = getLayoutFromString(xml, table);
		} catch (Exception ce) {			
			LOGGER.log(Level.SEVERE, ce.getMessage());
		} 
		return layout;
	}		

	/**
	 * Parses layout XML held in a string by feeding its UTF-8 bytes to FileToLayouts; errors are
	 * printed and null is returned.
	 */
	private List<NodeLayout<LinkedList<BoxObject>>> getLayoutFromString(String lay, TelbetixTable table) {
	     try (InputStream is = new ByteArrayInputStream(lay.getBytes(StandardCharsets.UTF_8))) {	        	             
	         if (null != is) {	         	        	 
	             List<NodeLayout<LinkedList<BoxObject>>> fileLayouts = FileToLayouts.transform(is, table, new BoxObjectTransformer(table));
	             return fileLayouts;
	         }
	     } catch (Throwable ex) {
	         ex.printStackTrace();
	     }
	     return null;
	}
	
	/**
	 * Fills each tree against the table with FileToLayouts.fillLayout, then initialises its box
	 * objects. Does nothing when either argument is null.
	 */
	private static void adjustLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts, TelbetixTable table) {
		if (table != null && layouts != null) {
			layouts.forEach(layout -> {
				FileToLayouts.fillLayout(layout, table);
				initBoxObjects(layout);
			});
		} 
	}
	
	/**
	 * Calls initType on every box object in the leaf nodes, skipping leaves whose content is null.
	 */
	private static void initBoxObjects(NodeLayout<LinkedList<BoxObject>> layout) {
		layout.getLeaves().stream()
			.map(node -> node.getContent())
			.filter(content -> content != null)
			.forEach(boxObjectList -> boxObjectList.forEach(boxObject -> boxObject.initType()));
	}

    private TelbeTixConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    private void setConnectionFactory(TelbeTixConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }
	
    /**
     * Builds an input-field layout from an XML string against the panel's form; no connection is
     * set.
     */
    public Layout<InputFieldGroup> loadLayoutFromXml(InputPanel inp, String xml) {
      FUNToLayouts<InputFieldGroup> funToLayouts = new FUNToLayouts<>();
      funToLayouts.setContentTransformer(new InputFieldGroupFormTransformer(inp.getTelbetixForm()));
      return funToLayouts.transformFromXml(xml);
    }

    /**
     * Builds input-field layouts for a bare form from an XML string. Returns null when the string
     * is null or the transform yields no node layouts.
     */
    public List<NodeLayout<InputFieldGroup>> loadLayoutFromSetup(TelbetixForm form, String xmlAsString) {
      FUNToLayouts<InputFieldGroup> fUNToLayouts = new FUNToLayouts<>();            
      fUNToLayouts.setConnection(null);
      fUNToLayouts.setContentTransformer(new InputFieldGroupFormTransformer(form));
      if (xmlAsString != null) {
        Layout<InputFieldGroup> layout = fUNToLayouts.transformFromXml(xmlAsString);
        if (layout.getNodeLayouts() != null) {
          return layout.getNodeLayouts();
        }
      }
      return null;
    } 
    
    
}
