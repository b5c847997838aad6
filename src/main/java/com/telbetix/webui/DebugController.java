/*
 * Backs a view-scoped debug dialog that inspects one selected UI component at a time. The
 * component is stored in comp by setComp, setCompAndOpenDialog, setCompAndEditorAttributes or
 * setMobileComp, and handleCose clears it. The page then asks the public getters for read-only
 * views of it: Matrix tables of variables, setup, funs, dynamisms and logs, a flattened component
 * tree, a JSON conversion of its debug XML and an HTML list of object data. The download methods
 * format XML debug text and either stream it into the current response or write it to a temporary
 * file and announce it with a FileDownloaderEvent.
 */
package com.telbetix.webui;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.edt.EDT;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.ProviderProtocolHandler;
import com.telbetix.data.ComponentManager;
import com.telbetix.debug.DebugInfoType;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.fun.FunHelper;
import com.telbetix.ketchup.comp.converter.KetchupComponentConverter;
import com.telbetix.ketchup.config.KetchupViewMode;
import com.telbetix.menu.MenuController;
import com.telbetix.setup.wizard.SetupWizardUtils;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.totext.ComponentToTextConverter;
import com.telbetix.totext.ComponentToTextConverterFactory;
import com.telbetix.util.json.FunToJsonConverter;
import com.telbetix.webup.debug.fun.DebugFunFormatter;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.json.JSON;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.JsonbBuilder;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.primefaces.context.RequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The bean is view-scoped and Serializable. The injected Instance fields are resolved with get()
 * at each use, so the current Webup, ComponentManager and session are read when a method runs.
 */
@ViewScoped
@Named
public class DebugController implements Serializable {

  private static final long     serialVersionUID = 1L;

  private static final Logger   LOGGER           = LoggerFactory.getLogger(DebugController.class);

  /**
   * The component being inspected. It is null until one of the setters runs and again after
   * handleCose.
   */
  private TelbetixUIComponent      comp;

  /**
   * Built only by prepareJson, for a BasicTelbetixUIComponent in KETCHUP view mode. Neither
   * setComp nor handleCose resets it, so it keeps the last value built.
   */
  private JSON                  jsonComp;
  @Inject
  private KetchupComponentConverter kupCompConverter;

  @Inject
  @Current
  protected Instance<Webup>     webup;

  @Inject
  private DebugFunFormatter     debugFunFormatter;

  @Inject
  private MenuController        menuController;

  @Inject
  private Instance<ComponentManager> componentManager;

  @Inject
  private Event<FileDownloaderEvent> fileEvent;

  @Inject
  @CurrentSession
  private Instance<LoocupSession> loocupSessionInstance;

  @Inject
  private TelbetixServiceGateway    telbetixServiceGateway;

  @Inject
  private FunToJsonConverter    funToJsonConverter;

  /**
   * Converts a component's debug XML to JSON through funToJsonConverter, using the component's FUN
   * to drive the conversion. When the component has no debug info of its own, both the XML and the
   * FUN are taken from its parent, so the pair always comes from the same component. The result is
   * the data of the returned TelbetixHtm.
   */
  public String convertToJson(TelbetixUIComponent comp) {
    try {
      String xml = comp.getDebugInfo();
      String f = comp.getFun();
      if (StringUtils.isBlank(xml)) {
        xml = comp.getParent().getDebugInfo();
        f = comp.getParent().getFun();
      }
      FUN fun = new FUNParser().parse(f);
      TelbetixHtm telbetixHtm = funToJsonConverter.xmlFunToJson(fun, xml);
      return telbetixHtm.getData();
    }
    catch (Exception e) {
      LOGGER.error("Error converting xml to json", e);
      Map<String, String> map = new HashMap<String, String>();
      map.put("error", ExceptionUtils.getStackTrace(e));
      return JsonbBuilder.create().toJson(map);
    }
  }

  public Webup getWebup() {
    return webup.get();
  }

  /**
   * Closes the dialog through the Webup flag and drops the selected component. jsonComp is left as
   * it was.
   */
  public void handleCose() {
    getWebup().setDebugDialogOpened(false);
    comp = null;
  }

  private static boolean isJson(DebugInfoType debugInfoType) {
    return DebugInfoType.JSON.equals(debugInfoType);
  }

  /**
   * Returns the component itself as the first node, then its descendants in depth-first order as
   * added by setnode. If the component is a TelbetixUIComponent that is not loaded, getChild
   * returns null and the list is empty. The root's label gets no prefix.
   */
  public List<TelbetixTreeNode> getDebugListFromTree(TelbetixUIComponent comp) {

    List<TelbetixTreeNode> lst = new ArrayList<TelbetixTreeNode>();
    TelbetixTreeNode root = getChild(comp);
    if (root == null)
      return lst;

    lst.add(root);

    setnode(root, comp, lst, "└─");

    return lst;

  }

  // Flattens the component tree into lst, indenting each non-section level by growing the prefix
  private void setnode(TelbetixTreeNode parent, IdentifiableComponent comp, List<TelbetixTreeNode> lst, String prefix) {
    if (comp instanceof IdentifiableComponentComposite) {
      IdentifiableComponentComposite cc = (IdentifiableComponentComposite) comp;

      if (!cc.getIdentifiableComponents().isEmpty()) {
        for (IdentifiableComponent component : cc.getIdentifiableComponents()) {
          TelbetixTreeNode child = getChild(component);
          // An unloaded component is skipped together with its whole subtree, because the continue
          // also skips the recursive call below.
          if (child == null)
            continue;

          // A Section is not listed itself and does not grow the prefix. Its children are still
          // visited with the current prefix, so a section's contents appear at the indent the
          // section would have had.
          if (!(component instanceof Section)) {
            child.setTesto(prefix + " " + child.getTesto());
            lst.add(child);
            // The prefix grows once for every listed sibling, not only once per level, so later
            // siblings are indented further than earlier ones. For example, after two listed
            // siblings it is "&#160;&#160;&#160;&#160;└─".
            prefix = "&#160;&#160;" + prefix;
          }

          // The recursion gets the prefix as it stands after this sibling, so a child's
          // descendants start from the grown value. Any reassignment inside the recursive call
          // does not flow back, because the String parameter is local to each call.
          setnode(child, component, lst, prefix);
        }
      }
    }
  }

  /**
   * Returns null only for TelbetixUIComponents that are not loaded; sections and other identifiable
   * components always produce a node. The component key is stored as the node's code, and
   * setMobileComp later uses it to look the component up again.
   */
  private TelbetixTreeNode getChild(IdentifiableComponent component) {
    TelbetixTreeNode child;
    if (component instanceof TelbetixUIComponent) {

      if (!((TelbetixUIComponent) component).isLoaded()) {
        return null;
      }

      child = new TelbetixTreeNode(new TelbetixObject("", "", component.getKey()));

      // The label reads "<componentType> - <SimpleClassName> <title>: (<key>)". The key is shown
      // again here because the node's code is not visible in the tree text.
      child.setTesto(((TelbetixUIComponent) component).getComponentType() + " - " + component.getClass().getSimpleName() + " "
          + ((TelbetixUIComponent) component).getTitle() + ": (" + component.getKey() + ")");
    }
    else if (component instanceof Section) {
      child = new TelbetixTreeNode(new TelbetixObject("", "", component.getKey()));
      child.setTesto(component.getClass().getSimpleName() + " " + component.getKey() + ": " + ((Section) component).getOID());
    }
    else {
      child = new TelbetixTreeNode(new TelbetixObject("", "", component.getKey()));
      child.setTesto(component.getClass().getSimpleName() + " " + component.getKey());
    }
    return child;
  }

  /**
   * Lists the variables seen by comp, one ancestor at a time, in the order getAncestors returns
   * them. Ancestors whose FUN component name is "WUP" are skipped. The first ancestor that is kept
   * is labelled as section variables and all later ones as scheda variables. Every row repeats
   * that label in the Type column, and the matrix groups by it.
   */
  public Matrix getCompVariablesMatrix(TelbetixUIComponent comp) {
    TelbetixTable data = new TelbetixTableImpl();
    createColumn("Type", data, false);
    createColumn("Name", data, false);
    createColumn("Value", data, false);

    Map<String, TelbetixObject> mapData = new LinkedHashMap<>();

    boolean first = true;
    for (TelbetixUIComponent ancestor : comp.getAncestors()) {
      if (ancestor.getComponentType().getFunComponentName().equals("WUP"))
        continue;

      String type;

      if (first) {
        type = "Variabili di sezione - component " + ancestor.getComponentType().getXMLTagName() + " " + ancestor.getKey();
        first = false;
      }
      else {
        type = "Variabili di scheda - component " + ancestor.getComponentType().getXMLTagName() + " " + ancestor.getKey();
      }

      // The ancestor's FUN is resolved with comp as context, so the values shown are those that
      // apply to the inspected component rather than to the ancestor itself.
      String resolvedFun = WebUpController.resolve(comp, ancestor.getFun());
      FUN fun = new FUNParser().parse(resolvedFun);
      // When the FUN parses, the rows come in this order: its objects' type, parameter and code,
      // then its parameter and input, then the resolved FUN string. The title and the ancestor's
      // own variables follow whether or not it parsed.
      if (fun != null) {
        int i = 0;
        for (TelbetixObject so : fun.getTelbetixObjs()) {
          // The counter increases for every object, even one whose fields are all empty, so the
          // row names follow object positions. For example, objects A (type only), B (nothing) and
          // C (code only) give SezT1 and SezK3.
          i++;
          if (so.getTipo() != null && !so.getTipo().isEmpty()) {
            mapData.put("Type", new TelbetixObject("**;;" + type));
            mapData.put("Name", new TelbetixObject("**;;SezT" + i));
            mapData.put("Value", new TelbetixObject("**;;" + so.getTipo()));
            data.addRow(mapData);
            mapData.clear();
          }
          if (so.getParametro() != null && !so.getParametro().isEmpty()) {
            mapData.put("Type", new TelbetixObject("**;;" + type));
            mapData.put("Name", new TelbetixObject("**;;SezP" + i));
            mapData.put("Value", new TelbetixObject("**;;" + so.getParametro()));
            data.addRow(mapData);
            mapData.clear();
          }
          if (so.getCodice() != null && !so.getCodice().isEmpty()) {
            mapData.put("Type", new TelbetixObject("**;;" + type));
            mapData.put("Name", new TelbetixObject("**;;SezK" + i));
            mapData.put("Value", new TelbetixObject("**;;" + so.getCodice()));
            data.addRow(mapData);
            mapData.clear();
          }
        }
        if (fun.getParametro() != null && !fun.getParametro().isEmpty()) {
          mapData.put("Type", new TelbetixObject("**;;" + type));
          mapData.put("Name", new TelbetixObject("**;;SezPar"));
          mapData.put("Value", new TelbetixObject("**;;" + fun.getParametro()));
          data.addRow(mapData);
          mapData.clear();
        }
        if (fun.getInput() != null && !fun.getInput().isEmpty()) {
          mapData.put("Type", new TelbetixObject("**;;" + type));
          mapData.put("Name", new TelbetixObject("**;;SezInput"));
          mapData.put("Value", new TelbetixObject("**;;" + fun.getInput()));
          data.addRow(mapData);
          mapData.clear();
        }
        // The Funz row is added whenever the FUN parses, even if all of its parts above were
        // empty.
        mapData.put("Type", new TelbetixObject("**;;" + type));
        mapData.put("Name", new TelbetixObject("**;;Funz"));
        mapData.put("Value", new TelbetixObject("**;;" + resolvedFun));
        data.addRow(mapData);
        mapData.clear();

      }
      if (ancestor.getTitle() != null && !ancestor.getTitle().isEmpty()) {
        mapData.put("Type", new TelbetixObject("**;;" + type));
        mapData.put("Name", new TelbetixObject("**;;SezTitle"));
        mapData.put("Value", new TelbetixObject("**;;" + ancestor.getTitle()));
        data.addRow(mapData);
        mapData.clear();

      }

      // type is assigned exactly once in each loop iteration, so it is effectively final and the
      // lambda may capture it.
      ancestor.getVariables().entrySet().stream().forEach(entry -> {
        mapData.put("Type", new TelbetixObject("**;;" + type));
        mapData.put("Name", new TelbetixObject("**;;" + entry.getKey()));
        mapData.put("Value", new TelbetixObject("**;;" + entry.getValue()));
        data.addRow(mapData);
        mapData.clear();

      });
    }

    Matrix m = new Matrix();
    m.setCompViewMode(KetchupViewMode.KETCHUP);
    m.setData(new UITelbetixTable(data));
    m.setColumnsGroupsActive(true);
    m.setGroupsColumns(new ArrayList<Column>(Arrays.asList(m.getData().getColumnByName("Type"))));
    m.setLoaded(true);
    m.setWebup(getWebup());

    // A temporary setup is taken from the matrix in use, and its default group and sort attributes
    // are set to "Type,H" and "Type,D". setDefaultSetup must come before resolveColumnDftSort so
    // that the sort reads these attributes.
    SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(m);

    se.getAttributes().put(SetupFieldType.EXB_DFT_GROUP.getName(), "Type,H");
    se.getAttributes().put(SetupFieldType.EXB_DFT_SORT.getName(), "Type,D");
    m.setDefaultSetup(se);
    m.resolveColumnDftSort();
    return m;
  }

  /**
   * Produces one row for each attribute of each setup entry, across all setup keys, leaving out
   * Name and _Type (compared without case). Origin is "Service" when _Type is absent, otherwise
   * the _Type value followed by the component key. For example, {_Type: Matrix, Name: G1, Col: A}
   * with key K1 gives the row Col | A | G1 | Matrix K1. A component with no setup yields headers
   * only.
   */
  public Matrix getCompSetupMatrix(TelbetixUIComponent comp) {

    TelbetixTable data = new TelbetixTableImpl();
    createColumn("Attribute", data, false);
    createColumn("Value", data, false);
    createColumn("Setup name", data, false);
    createColumn("Origin", data, false);

    Map<String, TelbetixObject> mapData = new LinkedHashMap<>();

    if (comp.getSetup() != null) {

      // Both branches build the same rows. Only the Kokos branch falls back to the entry's own
      // name when there is no Name attribute, and it also skips entries whose attributes are null.
      if (isKokosProvider()) {
        for (SetupKey sk : comp.getSetup().getSetupKeys()) {

          for (SetupEntry se : comp.getSetup().getAllSetupEntries(sk)) {

            if (se.getAttributes() == null)
              continue;
            // This lookup is case-sensitive while the skip test below is not, so an attribute
            // spelled "_TYPE" is dropped from the rows without being used as the origin.
            String type = se.getAttributes().get("_Type");

            if (type == null) {
              type = "Service";
            }
            else {
              type = type + " " + comp.getKey();
            }

            String name = se.getAttributes().get("Name");

            if (name == null) {
              name = se.getName();
            }

            if (name == null) {
              name = "";
            }

            for (Map.Entry<String, String> es : se.getAttributes().entrySet()) {
              String key = es.getKey();
              String value = es.getValue();

              if (key.equalsIgnoreCase("Name") || key.equalsIgnoreCase("_type"))
                continue;

              mapData.put("Attribute", new TelbetixObject("**;;" + key));
              mapData.put("Value", new TelbetixObject("**;;" + value));
              mapData.put("Setup name", new TelbetixObject("**;;" + name));
              mapData.put("Origin", new TelbetixObject("**;;" + type));
              data.addRow(mapData);
              mapData.clear();

            }

          }

        }
      }
      else {
        comp.getSetup().getSetupKeys().forEach(sk -> {
          // Entries with null attributes are filtered out before their maps are read.
          comp.getSetup().getAllSetupEntries(sk).stream().filter(se -> se.getAttributes() != null).map(se -> se.getAttributes()).forEach(m -> {
            String type = m.get("_Type");
            if (type == null) {
              type = "Service";
            }
            else {
              type = type + " " + comp.getKey();
            }

            String name = m.get("Name");

            if (name == null) {
              name = "";
            }

            Iterator<Map.Entry<String, String>> i = m.entrySet().iterator();
            while (i.hasNext()) {
              Map.Entry<String, String> e = i.next();
              String key = e.getKey().toString();
              String value = e.getValue().toString();

              if (key.equalsIgnoreCase("Name") || key.equalsIgnoreCase("_type"))
                continue;

              mapData.put("Attribute", new TelbetixObject("**;;" + key));
              mapData.put("Value", new TelbetixObject("**;;" + value));
              mapData.put("Setup name", new TelbetixObject("**;;" + name));
              mapData.put("Origin", new TelbetixObject("**;;" + type));
              data.addRow(mapData);
              mapData.clear();
            }
          });
        });
      }
    }

    Matrix m = new Matrix();
    m.setCompViewMode(KetchupViewMode.KETCHUP);
    m.setData(new UITelbetixTable(data));
    m.setColumnsGroupsActive(true);
    m.setGroupsColumns(new ArrayList<Column>(Arrays.asList(m.getData().getColumnByName("Setup name"))));
    m.setLoaded(true);
    m.setWebup(getWebup());

    SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(m);
    se.getAttributes().put(SetupFieldType.EXB_DFT_GROUP.getName(), "Setup name,H");
    se.getAttributes().put(SetupFieldType.EXB_DFT_SORT.getName(), "Setup name");
    m.setDefaultSetup(se);
    m.resolveColumnDftSort();
    return m;
  }

  /**
   * Produces one row per FunHelper that debugFunFormatter returns for the component, showing the
   * FUN and its description. No group column is set, so nothing is grouped even though grouping is
   * switched on.
   */
  public Matrix getCompFunMatrix(TelbetixUIComponent comp) {

    TelbetixTable data = new TelbetixTableImpl();
    createColumn("Fun", data, false);
    createColumn("Description", data, false);

    Map<String, TelbetixObject> mapData = new LinkedHashMap<>();

    for (FunHelper helper : debugFunFormatter.getFunsForComponent(comp)) {
      mapData.put("Fun", new TelbetixObject("**;;" + helper.getFun()));
      mapData.put("Description", new TelbetixObject("**;;" + helper.getDescription()));
      data.addRow(mapData);
      mapData.clear();
    }

    Matrix m = new Matrix();
    m.setCompViewMode(KetchupViewMode.KETCHUP);
    m.setData(new UITelbetixTable(data));
    m.setColumnsGroupsActive(true);
    m.setLoaded(true);
    m.setWebup(getWebup());
    return m;
  }

  /**
   * Produces one row per dynamism, with its targets joined by commas. For example, targets [A, B]
   * become "A,B".
   */
  public Matrix getCompDynamismMatrix(TelbetixUIComponent comp) {

    TelbetixTable data = new TelbetixTableImpl();
    createColumn("Title", data, false);
    createColumn("Event", data, false);
    createColumn("Exec", data, false);
    createColumn("Enabled", data, false);
    createColumn("Targets", data, false);

    Map<String, TelbetixObject> mapData = new LinkedHashMap<>();

    for (Dynamism d : comp.getDynamisms()) {
      mapData.put("Title", new TelbetixObject("**;;" + d.getTitle()));
      mapData.put("Event", new TelbetixObject("**;;" + d.getEvent()));
      mapData.put("Exec", new TelbetixObject("**;;" + d.getExec()));
      mapData.put("Enabled", new TelbetixObject("**;;" + d.getEnabled()));
      mapData.put("Targets", new TelbetixObject("**;;" + String.join(",", d.getTargets())));
      data.addRow(mapData);
      mapData.clear();
    }

    Matrix m = new Matrix();
    m.setCompViewMode(KetchupViewMode.KETCHUP);
    m.setData(new UITelbetixTable(data));
    m.setColumnsGroupsActive(true);
    m.setLoaded(true);
    m.setWebup(getWebup());
    return m;
  }

  /**
   * The column is stored under its own code, as derived by the Column constructor, so rows must
   * use the same names as keys. Passing hide sets IO to "H"; every call in this class passes
   * false.
   */
  private Column createColumn(String name, TelbetixTable data, boolean hide) {
    Column col = new Column(name);
    col.setText(name);
    if (hide)
      col.setIO("H");
    data.getColumnsMap().put(col.getCode(), col);
    return col;
  }

  /**
   * The matrix is configured before its data exists. setData runs last, after all rows are added,
   * so the table it wraps already holds every row.
   */
  public Matrix getLogsMatrix(TelbetixUIComponent comp) {

    Matrix m = new Matrix();
    m.setLoaded(true);
    m.setWebup(getWebup());
    m.setCompViewMode(KetchupViewMode.KETCHUP);

    TelbetixTable data = new TelbetixTableImpl();
    createColumn("Time", data, false);
    createColumn("Type", data, false);
    createColumn("Desc", data, false);
    createColumn("Text", data, false);

    // Only BasicTelbetixUIComponent carries component logs; for other components, or for null, the
    // matrix comes back with headers and no rows.
    if (comp != null && comp instanceof BasicTelbetixUIComponent) {
      Map<String, TelbetixObject> mapData = new LinkedHashMap<>();

      ((BasicTelbetixUIComponent) comp).getComponentLogs().getLogsList().stream().forEach(log -> {
        mapData.put("Time", new TelbetixObject("**;;" + log.getFormattedTime()));
        mapData.put("Type", new TelbetixObject("**;;" + log.getLogType().getDesc()));
        mapData.put("Desc", new TelbetixObject("**;;" + log.getLogDesc()));
        mapData.put("Text", new TelbetixObject("**;;" + log.getLogText()));
        data.addRow(mapData);
        mapData.clear();

      });

    }
    m.setData(new UITelbetixTable(data));
    return m;
  }

  /**
   * Copies the component's variables into a list of name/value beans the view can iterate. A null
   * component yields an empty list.
   */
  public List<NameValuePair> getVariablesList(TelbetixUIComponent comp) {
    ArrayList<NameValuePair> list = new ArrayList<>();
    if (comp != null)
      comp.getVariables().entrySet().stream().forEach(entry -> {
        list.add(new NameValuePair(entry.getKey(), entry.getValue()));
      });
    return list;
  }

  /**
   * Empties the log list in place. Nothing happens for other component types or for null, because
   * instanceof is false for null.
   */
  public void clearComponentLogs(TelbetixUIComponent comp) {
    if (comp instanceof BasicTelbetixUIComponent) {
      ((BasicTelbetixUIComponent) comp).getComponentLogs().getLogsList().clear();
    }
  }

  /**
   * The returned value is used both as the editor mode and as the file extension in the download
   * methods.
   */
  public String getCodeMirrorMode(DebugInfoType debugInfoType) {
    if (isJson(debugInfoType)) {
      return "json";
    }
    return "xml";
  }

  /**
   * Returns the same value as getCodeMirrorMode for every input.
   */
  public String getComponentDataTitle(DebugInfoType debugInfoType) {
    if (isJson(debugInfoType)) {
      return "json";
    }
    return "xml";
  }

  /**
   * Writes the debug text straight into the current JSF response as an attachment. JSON is sent
   * unchanged and XML is re-indented first. The name becomes fileName plus the extension, for
   * example "comp1" with JSON gives comp1.json. The content type is application/xml in both cases.
   */
  public void download(DebugInfoType debugInfoType, String debugString, String fileName) throws IOException, TransformerException {

    String content;
    if (isJson(debugInfoType)) {
      content = debugString;
    }
    else {
      content = formatXml(debugString);
    }

    FacesContext fc = FacesContext.getCurrentInstance();
    ExternalContext ec = fc.getExternalContext();
    String extension = getCodeMirrorMode(debugInfoType);
    // The reset discards any buffered output and headers, so the response carries only the file.
    ec.responseReset();
    ec.setResponseContentType("application/xml");
    ec.setResponseHeader("Content-Disposition", "attachment; filename=\"" + fileName + "." + extension + "\"");
    try (InputStream input = new ByteArrayInputStream(content.getBytes("UTF-8")); OutputStream output = ec.getResponseOutputStream();) {
      IOUtils.copy(input, output);
    }
    // Tells JSF to skip rendering the view, since the response body has already been written.
    fc.responseComplete();

  }

  /**
   * Writes the same content to a temporary file instead of the response. createTempFile inserts
   * generated characters between prefix and suffix, so the file name differs from fileName; it
   * also requires a prefix of at least three characters. The absolute path is then published as a
   * FileDownloaderEvent, and its observers deliver the file.
   */
  public void downloadMobile(DebugInfoType debugInfoType, String debugString, String fileName) throws IOException, TransformerException {

    String content;
    if (isJson(debugInfoType)) {
      content = debugString;
    }
    else {
      content = formatXml(debugString);
    }

    String extension = getCodeMirrorMode(debugInfoType);

    File tempFile = File.createTempFile(fileName, "." + extension);
    try (InputStream input = new ByteArrayInputStream(content.getBytes("UTF-8")); OutputStream out = new FileOutputStream(tempFile);) {
      IOUtils.copy(input, out);
    }

    FileDownloaderEvent fde = new FileDownloaderEvent();
    fde.setFileName(tempFile.getAbsolutePath());
    fde.setFileLocation(FileDownloaderEvent.FileLocation.webup);

    fileEvent.fire(fde);

  }

  /**
   * Re-serialises the parsed XML through an identity transformer with indentation switched on and
   * an indent width of 2. Malformed input fails in parseXmlFile with a RuntimeException rather
   * than a TransformerException.
   */
  private static String formatXml(String xml) throws TransformerException {
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    StreamResult result = new StreamResult(new StringWriter());
    DOMSource source = new DOMSource(parseXmlFile(xml));
    transformer.transform(source, result);

    return result.getWriter().toString();
  }

  /**
   * External general and parameter entities and the loading of external DTDs are switched off
   * before parsing. Checked parser exceptions are wrapped in RuntimeException, so callers only
   * declare TransformerException.
   */
  private static Document parseXmlFile(String xml) {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      InputSource is = new InputSource(new StringReader(xml));
      return db.parse(is);
    }
    catch (ParserConfigurationException e) {
      throw new RuntimeException(e);
    }
    catch (SAXException e) {
      throw new RuntimeException(e);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Finds, in the parent's debug XML, every Oggetto element under Sub, the component's XML tag,
   * Dati and Base inside the Sez whose Name equals the section OID. It returns the attributes of
   * those elements as an HTML fragment. The result is empty when comp, its section or the parent's
   * debug info is missing, or when parsing or XPath evaluation fails.
   */
  public String retrieveDatiOggetto(TelbetixUIComponent comp) {
    String datiOggetto = "";
    if (null != comp) {
      String xmlTagName = comp.getComponentType().getXMLTagName(); // macro, mascotte, ...
      String secID = (null == comp.getSection() ? null : comp.getSection().getOID());
      String xml = (null == comp.getParent() ? null : comp.getParent().getDebugInfo());
      if (null != secID && null != xml) {
        // Both the section OID and the tag name are trimmed and inserted literally, with the OID
        // inside single quotes.
        String xpathExpr = "//Sez[@Name='" + secID.trim() + "']//Sub//" + xmlTagName.trim() + "//Dati//Base//Oggetto";
        try {
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
          DocumentBuilder builder = factory.newDocumentBuilder();

          Document document = builder.parse(new InputSource(new StringReader(xml)));

          XPathFactory xPathfactory = XPathFactory.newInstance();
          XPath xpath = xPathfactory.newXPath();
          NodeList nodeList = (NodeList) xpath.evaluate(xpathExpr, document, XPathConstants.NODESET);

          for (int i = 0; i < nodeList.getLength(); i++) {
            // The numbered header is printed only before the first attribute of each match. A
            // match with no attributes adds nothing, so the numbers shown follow match positions
            // and can skip values. For example, matches 1 and 3 may appear without a 2.
            String separator = "<br/><b>-- " + xmlTagName + " #" + (i + 1) + " --</b>";
            for (int j = 0; j < nodeList.item(i).getAttributes().getLength(); j++) {
              datiOggetto += separator + "<br/>" + nodeList.item(i).getAttributes().item(j).toString();
              separator = "";
            }
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return datiOggetto;
  }

  public TelbetixUIComponent getComp() {
    return comp;
  }

  /**
   * The node's code holds the component key that getChild stored, and ComponentManager resolves it
   * back to the live component. If the key is not found, nothing changes. Otherwise the tree panel
   * is hidden, the mobile debug dialog is shown and its panel is refreshed through PrimeFaces
   * widget calls.
   */
  public void setMobileComp(TelbetixTreeNode node) {

    TelbetixUIComponent component = componentManager.get().getIdentifiableComponentByKey(node.getUserObject().getCodice());
    if (component == null)
      return;

    setComp(component);
    RequestContext rc = RequestContext.getCurrentInstance();
    rc.execute("PF('debugTreePanel').hide()");
    rc.execute("PF('debugMobileDlg').show()");
    rc.update("debugInfo:debugInfoPanel");
  }

  public void setComp(TelbetixUIComponent comp) {
    this.comp = comp;
  }

  public void setCompAndOpenDialog(TelbetixUIComponent comp) {
    setComp(comp);
    getWebup().setDebugDialogOpened(true);
  }

  /**
   * For a Scheda with both a layout and an editor, the editor's member to open and its current
   * member are set from the layout. The library is the third semicolon-separated field of the Lib
   * attribute; file and member are the second and third fields of the Scheda attribute, all
   * upper-cased. For example, a Scheda value "x;file1;mem1" gives FILE1 and MEM1. Both attributes
   * must exist and have at least three fields.
   */
  public void setCompAndEditorAttributes(TelbetixUIComponent comp) {
    setCompAndOpenDialog(comp);
    if (comp instanceof Scheda && (null != ((Scheda) comp).getLayout()) && (null != ((Scheda) comp).getEditor())) {
      NodeLayout<?> nodeLayout = ((Scheda) comp).getLayout();
      String OSlibrary = nodeLayout.getAttributeByName("Lib").toString().split(";")[2];
      String OSfile = nodeLayout.getAttributeByName("Scheda").toString().split(";")[1];
      String OSmember = nodeLayout.getAttributeByName("Scheda").toString().split(";")[2];
      EDT editor = ((Scheda) comp).getEditor();
      editor.getMemberToOpen().setLibrary(OSlibrary.toUpperCase());
      editor.getMemberToOpen().setFile(OSfile.toUpperCase());
      editor.getMemberToOpen().setMember(OSmember.toUpperCase());
      editor.getMember().setLibrary(OSlibrary.toUpperCase());
      editor.getMember().setFile(OSfile.toUpperCase());
      editor.getMember().setMember(OSmember.toUpperCase());
    }
    // prepareJson reads getComp(), so it must run after setCompAndOpenDialog has stored the
    // component.
    if (comp instanceof BasicTelbetixUIComponent && ((BasicTelbetixUIComponent) comp).getCompViewMode().equals(KetchupViewMode.KETCHUP)) {
      prepareJson();
    }
  }

  /**
   * Fills jsonComp with the converter's JSON for the selected component, in code mode with code
   * and view modes available.
   */
  private void prepareJson() {
    if (getComp() instanceof BasicTelbetixUIComponent) {
      jsonComp = new JSON();
      jsonComp.setMode("code");
      jsonComp.setModes(Arrays.asList("code", "view"));
      jsonComp.setValue(kupCompConverter.convertToJson((BasicTelbetixUIComponent) getComp()));
      jsonComp.setLoaded(true);
    }
  }

  public JSON getJsonComp() {
    return jsonComp;
  }

  /**
   * A mutable name/value bean returned by getVariablesList. The no-argument constructor allows it
   * to be created empty and filled through the setters.
   */
  public static class NameValuePair {

    private String name;
    private String value;

    public NameValuePair() {

    }

    public NameValuePair(String name, String value) {
      setName(name);
      setValue(value);
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }
  }

  /**
   * Opening the debug menu is left to MenuController.
   */
  public void onKupButtonClick() {
    menuController.showDebugMobileMenu();
  }

  /**
   * Returns true when the factory has a text converter for the component.
   */
  public boolean hasToTextConverter(TelbetixUIComponent comp) {
    if (ComponentToTextConverterFactory.get(comp) != null)
      return true;
    return false;
  }

  /**
   * Assumes the factory has a converter for the component. The page should call hasToTextConverter
   * first, since a null converter would fail here.
   */
  public String toText(TelbetixUIComponent comp) {
    ComponentToTextConverter componentToTextConverter = ComponentToTextConverterFactory.get(comp);
    return componentToTextConverter.convert(comp);
  }

  /**
   * Resolves the current session on each call. The result decides which branch getCompSetupMatrix
   * uses.
   */
  private boolean isKokosProvider(){
    return ProviderProtocolHandler.isKokosProvider(loocupSessionInstance.get().getProtocol());
  }

  /**
   * Exposes the injected gateway so the view can reach it through this bean.
   */
  public TelbetixServiceGateway getTelbetixServiceGateway() {
      return telbetixServiceGateway;
  }

}
