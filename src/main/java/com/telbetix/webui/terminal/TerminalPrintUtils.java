package com.telbetix.webui.terminal;

import com.telbetix.connection.loocupserver.FunRequest;
import com.telbetix.debug.DebugInfoType;
import com.telbetix.user.SessionManager;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.util.DataStructureJsonify;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.Map;
import java.util.Map.Entry;

import javax.inject.Named;
import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.StringEscapeUtils;
import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;

/**
 * Utility methods to print Smartclient Components in HTML valid code
 * 
 *
 */
@Named
public class TerminalPrintUtils {

   private static final String TYPE_ATTR = "_Type";
   private static final String NAME_ATTR = "Name";

   public TerminalPrintUtils() {
      // Sets a JVM-wide property, so every later TransformerFactory.newInstance() in the process,
      // prettyFormat included, resolves to this implementation. It takes effect only once the bean
      // has been constructed.
      System.setProperty("javax.xml.transform.TransformerFactory", "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl");
   }

   /**
    * String.valueOf turns null into the text "null" rather than throwing.
    */
   private static String escapeHtml(Object value) {
      return StringEscapeUtils.escapeHtml(String.valueOf(value));
   }

   private static String prettyFormat(String input) {
      try {
         Source xmlInput = new StreamSource(new StringReader(input));
         StringWriter stringWriter = new StringWriter();
         StreamResult xmlOutput = new StreamResult(stringWriter);
         TransformerFactory transformerFactory = TransformerFactory.newInstance();
         // no external DTDs or stylesheets may be loaded while formatting
         transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
         transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
         Transformer transformer = transformerFactory.newTransformer();
         transformer.setOutputProperty(OutputKeys.INDENT, "yes");
         // This property key is read by the Xalan-based transformer chosen in the constructor.
         // Together with INDENT it gives two spaces per nesting level.
         transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
         transformer.transform(xmlInput, xmlOutput);
         return xmlOutput.getWriter().toString();
      } catch (Exception e) {
         e.printStackTrace();
      }
      // Reached on any parse or transform failure, so callers always get a non-null string holding
      // the input after this prefix.
      return "UNPARSABLE XML :" + input;
   }

   /** Prints a TelbetixUIComponent in HTML format with all the attributes */
   public static String printComponent(TelbetixUIComponent ifc) {
      StringBuilder result = new StringBuilder();
      // getParentVariableContext() must return a non-null TelbetixUIComponent, because it is cast and
      // then dereferenced by printComponentSimple.
      result.append("<br><b>").append(escapeHtml(ifc.getComponentType())).append("</b><br/>").append(spaces(5)).append("title=<b>").append(escapeHtml(ifc.getTitle())).append("</b><br/>").append(spaces(5)).append("key=<b>")
            .append(escapeHtml(ifc.getKey())).append("</b><br/>").append(spaces(5)).append("id=<b>").append(escapeHtml(ifc.getOid())).append("</b><br/>").append(spaces(5)).append("fun=<b>").append(escapeHtml(ifc.getFun())).append("</b><br/>")
            .append(spaces(5)).append("parentComponent=<b>").append(escapeHtml(ifc.getSection())).append("</b><br/>").append(spaces(5)).append("parentContext=<b>")
            .append(printComponentSimple((TelbetixUIComponent) ifc.getParentVariableContext())).append("</b><br/>").append(spaces(5)).append("var=").append(escapeHtml(ifc.getVariables())).append("<br/>")
            .append(spaces(5)).append("dyn=").append(escapeHtml(ifc.getDynamisms())).append("<br/>").append(spaces(5)).append("msg=").append(escapeHtml(ifc.getMessages())).append("<br/>").append(spaces(5)).append("setup=")
            .append(escapeHtml(ifc.getSetup())).append("<br/>").append(spaces(5)).append("loaded=").append(ifc.isLoaded()).append("<br/><br/>");
      return result.toString();
   }

   /** Prints a TelbetixUIComponent main info */
   public static String printComponentSimple(TelbetixUIComponent ifc) {
      StringBuilder result = new StringBuilder();
      result.append("<b>");

      // The clock icon marks components that have refresh seconds set.
      if (ifc.getRefreshSeconds() != null) {
         result.append("<span class=\"mdi mdi-clock\" style=\"margin-right: 3px;\"></span>");
      }
      result.append(escapeHtml(ifc.getComponentType())).append(":</b>").append(spaces(1)).append(escapeHtml(ifc.getTitle())).append(spaces(1)).append("&lt;<b>").append(escapeHtml(ifc.getKey())).append("</b>&gt;");
      // The id follows the closing "&gt;" of the key with no separator.
      if (null != ifc.getOid() && !ifc.getOid().isEmpty()) {
         result.append("<b>").append(escapeHtml(ifc.getOid())).append("</b>");
      }
      if (ifc instanceof Scheda) {
         result.append(" WinId:<b>").append(escapeHtml(((Scheda) ifc).getWinID())).append("</b> ");
      }
      result.append(ifc.isLoaded() ? " Loaded" : " Not Loaded");
      return result.toString();
   }

   /**
    * Prints a Map with a given number of columns
    */
   public static String printMap(Map<String, String> variables, int columns) {
      StringBuilder result = new StringBuilder("<br/>");
      int col = 0;
      if (null != variables) {
         for (Entry<String, String> entry : variables.entrySet()) {
            result.append("<b>").append(escapeHtml(entry.getKey())).append("</b>=");
            result.append("<i>").append(escapeHtml(entry.getValue())).append("</i>&nbsp;&nbsp;&nbsp;");
            // col is compared before it is incremented, so a break follows every columns+1
            // entries. With columns=2, entries 1 to 3 share a line. With 0 each entry gets its own
            // line, and a negative value never breaks.
            if (col == columns) {
               result.append("<br/>");
               col = 0;
            } else {
               col++;
            }
         }
      }
      return result.toString();
   }

   public static String spaces(int num) {
      // Zero or a negative count gives "".
      String spaces = "";
      for (int i = 0; i < num; i++) {
         spaces += "&nbsp;";
      }
      return spaces;
   }

   public static String throwableToPrettyHtml(Throwable t) {
      StringWriter s = new StringWriter();
      PrintWriter r = new PrintWriter(s);
      t.printStackTrace(r);
      r.flush();

      String result = StringEscapeUtils.escapeHtml(s.toString());

      // Same order as toPrettyHtml: newlines first, then every remaining whitespace character,
      // including \r and tabs, becomes one "&nbsp;".
      result = result.replaceAll("\\n", "<br/>");
      result = result.replaceAll("\\s", "&nbsp;");
      return result;
   }

   /**
    * Transform a generic string into pretty HTML code with <br>, &nbsp; and escaped chars
    * 
    * @param s
    *           the string to transform
    * @return a string that can be displayed in an HTML component
    * 
    */
   public static String toPrettyHtml(String s) {
      // s must be non-null; toString() is called on it.
      String result = s.toString();
      // The angle brackets are replaced before "<br/>" is appended, so the appended tag stays
      // markup.
      result = result.replace(">", "&gt").replace("<", "&lt").replace("\"", "&quot").concat("<br/>");
      // Newlines must become "<br/>" before the \s pass, because \s also matches \n and would turn
      // it into "&nbsp;".
      result = result.replaceAll("\\n", "<br/>");
      result = result.replaceAll("\\s", "&nbsp;");
      result = result.replaceAll("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
      return result;
   }

   /**
    * Transform an xml string into pretty HTML code with <br>, &nbsp; and escaped chars
    * 
    * @param aString
    *           the xml as string
    * @return a string that can be displayed in an HTML component
    * 
    */
   public static String xmlToPrettyHtml(String aString) {
      return xmlToPrettyHtml(aString, false);
   }

   /**
    * Transform an xml string into pretty XML code with CodeMirror js library
    * 
    * @param debugInfoType
    *           the type of data to be transformed
    * @param aString
    *           the data as string
    * @return a string that is properly formatted and can be displayed in a codemirror component
    */
   public static String xmlToPrettyCodeMirror(DebugInfoType debugInfoType, String aString) {
      // JSON is returned unchanged, even when null. Any other type is pretty-printed as XML, and
      // null stays null.
      if (DebugInfoType.JSON.equals(debugInfoType)) {
         return aString;
      }

      if (aString != null) {
         return prettyFormat(aString);
      } else {
         return null;
      }
   }

   /**
    * Transform an xml string into pretty HTML code with <br>, &nbsp; and escaped chars
    * 
    * @param aString
    *           the xml as string
    * @param raw
    *           only escape the chars, without any formatting
    * 
    * @return a string that can be displayed in an HTML component
    * 
    */
   public static String xmlToPrettyHtml(String aString, boolean raw) {
      // null or empty input gives "", not the prettyFormat fallback text.
      if (aString != null && !aString.isEmpty()) {
         if (raw) {
            // Raw mode replaces only >, < and the double quote, and adds a trailing "<br/>",
            // without pretty-printing.
            return aString.replace(">", "&gt").replace("<", "&lt").replace("\"", "&quot").concat("<br/>");
         }
         String vXmlString = prettyFormat(aString);
         // Whitespace becomes the placeholder "nbsp;" before escapeXml so its ampersand is not
         // escaped, then line 226 restores it as "&nbsp;". Any "nbsp;" already in the text is
         // converted the same way. For example "<a> b" gives "<a>nbsp;b", then "&lt;a&gt;nbsp;b",
         // then "&lt;a&gt;&nbsp;b".
         vXmlString = vXmlString.replaceAll("\\s", "nbsp;");
         vXmlString = StringEscapeUtils.escapeXml(vXmlString);
         vXmlString = vXmlString.replaceAll("nbsp;", "&nbsp;");
         // Runs after escaping, so each escaped closing bracket gets a line break. For example
         // "&lt;a&gt;&nbsp;b" becomes "&lt;a&gt;<br/>&nbsp;b".
         vXmlString = vXmlString.replace("&gt;", "&gt;<br/>");
         return vXmlString;
      }
      return "";
   }

   /**
    * Prints a json to an HTML div
    * 
    * @param json
    *           the json string
    * @return a formatted HTML code
    */
   public static String jsonToPrettyHtml(String json) {
      if (json != null && !json.isEmpty()) {
         // Newlines are converted before the \s pass, which would otherwise turn them into
         // "&nbsp;".
         return StringEscapeUtils.escapeHtml(json).replaceAll("\n", "<br/>").replaceAll("\\s", "&nbsp;");
      } else {
         return "";
      }
   }

   /** Transform an xml string into HTML code with no other formatting than escaped chars */
   public static String xmlToRawHtml(String aString) {
      return xmlToPrettyHtml(aString, true);
   }

   public static String printWebupTrees(Webup webup) {
      String r = printComponentTree(webup.getComponent());
      // The dialog tree is appended after a plain-text separator line.
      if (webup.isDialogEnabled()) {
         r += "\nDIALOG:\n";
         r += printComponentTree(webup.getDialog().getComponent());
      }
      return r;
   }

   public static String printComponentTree(IdentifiableComponent c) {
      return printComponent("", true, c);
   }

   private static String printComponent(String prefix, boolean isTail, IdentifiableComponent c) {
      StringBuilder sb = new StringBuilder();
      // Tail nodes get the corner connector and others the tee. Line 276 gives children of a
      // non-tail node a vertical bar so the parent's line continues, while children of a tail node
      // get blanks.
      sb.append(prefix).append(isTail ? "└──&#160;" : "├──&#160;").append(printComponent(c)).append("</br>");

      // children
      if (c instanceof IdentifiableComponentComposite) {
         IdentifiableComponentComposite cc = (IdentifiableComponentComposite) c;
         if (!cc.getIdentifiableComponents().isEmpty()) {
            List<IdentifiableComponent> ics = cc.getIdentifiableComponents();
            for (int i = 0; i < ics.size(); i++) {
               // Only the last child is passed isTail=true.
               sb.append(printComponent(prefix + (isTail ? "&#160;&#160;&#160;&#160;" : "│&#160;&#160;&#160;"), i == ics.size() - 1, ics.get(i)));
            }
         }
      }
      return sb.toString();
   }

   public static String printComponent(IdentifiableComponent c) {
      StringBuilder sb = new StringBuilder();
      // TelbetixUIComponent is tested before Section. The Dyn delegate suffix below is added in every
      // branch.
      if (c instanceof TelbetixUIComponent) {
         sb.append(" ").append(printComponentSimple((TelbetixUIComponent) c));
      } else {
         if (c instanceof Section) {
            sb.append(c.getClass().getSimpleName());
            sb.append(" ");
            sb.append(escapeHtml(c.getKey()));
            sb.append(": ");
            sb.append(escapeHtml(((Section) c).getOID()));
         } else {
            sb.append(c.getClass().getSimpleName());
            sb.append(" ");
            sb.append(escapeHtml(c.getKey()));
         }
      }
      if (c instanceof Dyn) {
         Dyn d = (Dyn) c;
         sb.append(" ");
         sb.append("Delegate: ");
         // The Dyn delegate must be non-null.
         sb.append(escapeHtml(d.getDelegate().getKey()));
         sb.append(" (");
         sb.append(d.getDelegate().getClass().getSimpleName());
         sb.append(")");
      }
      return sb.toString();
   }

   /**
    * Print a list of executed fun
    * 
    * @param funList
    * @return an html list with all the executed funs
    */
   public static String funlistToHtml(List<SessionManager.FunRequested> funList) {
      StringBuilder result = new StringBuilder();
      if (funList != null) {
         result.append("<ol>");
         funList.stream().forEach(s -> result.append("<li>").append(escapeHtml(s.getFunRequest().getStart())).append(" - <b>").append(escapeHtml(s.getFunRequest().getFun())).append("</b></li><br/>"));
         result.append("</ol>");
      }
      return result.toString();
   }

   /**
    * Print a list of executed FunRequest train
    * 
    * @param executedList
    * @param todoList
    * @return an html list with all the executed ifl
    */
   public static String iflListToHtml(List<FunRequest> executedList, List<FunRequest> todoList) {
      StringBuilder result = new StringBuilder();
      if (executedList != null) {
         result.append("<ol>");
         // Iterate on executed fun
         for (Iterator<FunRequest> iter = executedList.iterator(); iter.hasNext();) {
            FunRequest fun = iter.next();
            result.append("<li>");
            result.append(escapeHtml(fun.getStart())).append(" - ");
            if (!iter.hasNext())
               result.append("<b>");
            result.append(escapeHtml(fun.getFun()));
            if (!iter.hasNext())
               result.append("</b>");
            result.append("</li><br/>");
         }
         // Iterate on todo fun run
         if (todoList != null) {
            todoList.stream().forEach(s -> result.append("<li>").append(escapeHtml(s.getStart())).append(" - ").append(escapeHtml(s.getFun())).append("</li><br/>"));
         }
         result.append("</ol>");
      }
      return result.toString();
   }

   /**
    * Print info about a fun request
    * 
    * @param fr
    *           SessionManager.funRequested Requested fun
    * @param isRaw
    *           boolean If prettyhtml or not
    */
   public static String printFunRequest(SessionManager.FunRequested fr, boolean isRaw) {
      StringBuilder result = new StringBuilder();
      result.append("<br>").append("<b>Fun:</b>").append(escapeHtml(fr.getFunRequest().getFun()).replaceAll("\\]\\]>", "]]]]><![CDATA[>")).append("<br/>").append("<b>Start date:</b> ")
            .append(escapeHtml(fr.getFunRequest().getStart())).append("<br/>").append("<b>Duration:</b> ").append(fr.getFunRequest().calculateDuration().toMillis()).append(" ms<br/>");
      if (fr.isDefaultService()) {
         // The default service shows the request XML. Other services show the response data
         // serialized to JSON.
         result.append("<b>XML length:</b> ").append(fr.getFunRequest().calculateSize()).append(" chars<br/>").append("<br/>").append("<b>XML:</b><br/>")
               .append(TerminalPrintUtils.xmlToPrettyHtml(fr.getFunRequest().getXml(), isRaw));
      } else {
         String json = DataStructureJsonify.toJSONString(fr.getData());
         result.append("<b>JSON length:</b> ").append(json.length()).append(" chars<br/>").append("<br/>").append("<b>JSON:</b><br/>").append(TerminalPrintUtils.jsonToPrettyHtml(json));
      }

      result.append("<br/>");
      return result.toString();
   }

   /**
    * Print some stats about the duration of fun requests
    * 
    * @param funRequests
    *           List of funRequested
    * @return String in html of duration of calls
    */
   public static String printFunRequestsStats(List<SessionManager.FunRequested> funRequests) {
      // A null or empty list returns "", so the empty-statistics sentinels for min and max are
      // never printed.
      if (funRequests != null && !funRequests.isEmpty()) {
         StringBuilder result = new StringBuilder();

         LongSummaryStatistics stats = funRequests.stream().mapToLong(x -> x.getFunRequest().calculateDuration().toMillis()).summaryStatistics();

         result.append("<b>Duration sum:</b> " + stats.getSum() + " ms<br>");
         result.append("<b>Duration min:</b> " + stats.getMin() + " ms<br>");
         result.append("<b>Duration max:</b> " + stats.getMax() + " ms<br>");
         // The average is a double. For example, durations of 10 ms and 15 ms print 12.5.
         result.append("<b>Duration average:</b> " + stats.getAverage() + " ms<br>");
         result.append("<br>");
         return result.toString();
      } else {
         return "";
      }
   }

   public static String printStyles(Map<String, Map<String, String>> styles) {
      StringBuilder result = new StringBuilder();
      // styles must be non-null. Each inner map is printed through its string form.
      styles.forEach((k1, v1) -> {
         result.append(escapeHtml(k1)).append(" ").append(escapeHtml(v1)).append("</br>");
      });
      return result.toString();
   }

   /**
    * Prints the content of the Setup Keys of this component as HTML code.
    * 
    * @param component
    *           the TelbetixUIComponent
    * @return the HTML string
    */
   public static String beautifySetup(TelbetixUIComponent component) {
      StringBuilder sb = new StringBuilder();
      if (null != component) {
         if (component.getSetup() != null)
            component.getSetup().getSetupKeys().forEach(sk -> {
               sb.append(beautifyAttribute(sk, component));
            });
      }
      return sb.toString();
   }

   /**
    * Prints the attributes of the active setup entry
    * 
    * @param comp
    * @return the HTML string
    */

   public static String beautifyActiveSetup(TelbetixUIComponent comp) {
      StringBuilder sb = new StringBuilder();
      if (comp != null && comp.getSetup() != null) {
         if (comp.getDefaultSetup() != null) {
            // The default setup entry for this component type's setup key takes precedence. If
            // none is found, the setup's own attributes for that key are printed.
            SetupEntry se = comp.getDefaultSetup().get(comp.getComponentType().getSetupKey());
            if (se != null)
               return printAttributesMap(se.getAttributes());
         }
         sb.append(printAttributesMap(comp.getSetup().getAttributes(comp.getComponentType()
               .getSetupKey())));
      }

      return sb.toString();
   }

   /**
    * Prints the content of the Setup Entries for a given key
    * 
    * @param sk
    *           key to prints
    * @return HTML string
    * 
    * @param component
    *           the TelbetixUIComponent
    */
   public static String beautifyAttribute(SetupKey sk, TelbetixUIComponent component) {
      StringBuilder sb = new StringBuilder();
      if (null != component && null != component.getSetup())
         component.getSetup().getAllSetupEntries(sk)
            .stream()
            .filter(se -> se.getAttributes() != null)
            .map(se -> se.getAttributes())
            .forEach(m -> sb.append(printAttributesMap(m)));
      return sb.toString();
   }

   private static final String printAttributesMap(Map<String, String> m) {
      StringBuilder sb = new StringBuilder();
      // Type and Name are printed first. The loop below skips those keys case-insensitively, so a
      // lowercase "name" key is omitted too.
      String type = m.get(TYPE_ATTR);
      if (type != null)
         sb.append("<br/><b>").append(TYPE_ATTR).append("</b>=").append(escapeHtml(type));

      String name = m.get(NAME_ATTR);
      if (name != null)
         sb.append("<br/><b>").append(NAME_ATTR).append("</b>=").append(escapeHtml(name));
      Iterator<Entry<String, String>> i = m.entrySet().iterator();
      while (i.hasNext()) {
         Entry<String, String> e = i.next();
         String key = e.getKey().toString();
         // Keys and values must be non-null, because toString() is called on both.
         String value = e.getValue().toString();
         if (key.equalsIgnoreCase(NAME_ATTR) || key.equalsIgnoreCase(TYPE_ATTR))
            continue;
         sb.append("<br/><b>");
         sb.append(escapeHtml(key));
         sb.append("</b>=");
         sb.append(escapeHtml(value));
      }
      sb.append("<br/><br/>");
      return sb.toString();
   }

   /**
    * Prints the content of the Dynamisms of this component as HTML code.
    * 
    * @param component
    *           the TelbetixUIComponent
    * 
    * @return the HTML string
    */
   public static String beautifyDynamisms(TelbetixUIComponent component) {
      String s = "";
      if (null != component) {
         // getDynamisms() must be non-null.
         for (Dynamism d : component.getDynamisms()) {
            s += "<br>" + "<b> Title=</b>" + escapeHtml(d.getTitle()) + "<b> Event=</b>" + escapeHtml(d.getEvent()) + "<b> Exec=</b>" + escapeHtml(d.getExec()) + "<b> Enabled=</b>" + escapeHtml(d.getEnabled());
         }
      }
      return s;
   }

   public static String beautifyUIPopup(TelbetixUIComponent component) {
      String s = "";
      if (null != component) {
         UIPopup uip = component.getUIPopup();
         if (null != uip) {
            // The popup's tree node must be non-null; it is dereferenced three times.
            s += "<br>" + "<b> TelbetixTreeNode=</b>" + escapeHtml(uip.getTelbetixTreeNode()) + "<b> FUN=</b>" + escapeHtml(uip.getTelbetixTreeNode().getFun()) + "<b> Childrensize=</b>" + uip.getTelbetixTreeNode().getChildCount()
                  + "<b> Dynamisms=</b>" + escapeHtml(uip.getDynamisms());
         }
      }
      return s;
   }

   public String beautifySubAttribute(TelbetixUIComponent comp) {
      StringBuilder sb = new StringBuilder("</br>");
      sb.append("<b>Id=</b>").append(escapeHtml(comp.getOid())).append("</br>");

      sb.append("<b>ComponentSwitch=</b>").append(escapeHtml(comp.getComponentSwitch())).append("</br>");
      sb.append("<b>Tit=</b>").append(escapeHtml(comp.getTitle())).append("</br>");
      sb.append("<b>ToolBarState=</b>").append(escapeHtml(comp.getToolState())).append("</br>");
      sb.append("<b>ToolTemplate=</b>").append(escapeHtml(comp.getToolTemplate())).append("</br>");
      sb.append("<b>ShowViewAs=</b>").append(escapeHtml(comp.getShowViewAs())).append("</br>");
      sb.append("<b>HideObjFlt=</b>").append(comp.isHideF13filters()).append("</br>");
      sb.append("<b>Drag=</b>").append(comp.isDraggable()).append("</br>");
      sb.append("<b>Border=</b>").append(escapeHtml(comp.getBorder())).append("</br>");
      return sb.toString();
   }

   /**
    * Prints (as table rows) the Telbetix attributes in the setup and theirs values.
    * 
    * @param c
    *           BasicTelbetixUIComponent The component
    * @return String the table rows
    */
   public String printComponentSetup(BasicTelbetixUIComponent c) {
      if (c.getSetup() == null)
         return null;
      StringBuilder sb = new StringBuilder();
      // One row per setup field of this component type that exists and is non-empty on the
      // component. The third cell holds the "Name" attribute, or nothing.
      SetupFieldType.getBySetupKeyAsStream(c.getComponentType().getSetupKey()).filter(sft -> c.existsAndNotEmptyAttr(sft)).forEach(sft -> {
         Map<String, String> attributes = c.getSetup().getAttributes(c.getComponentType().getSetupKey(), null, sft.getName());
         if (attributes != null && !attributes.isEmpty()) {
            String setupName = attributes.get(NAME_ATTR);
            sb.append("<tr><td>");
            sb.append(escapeHtml(sft.getName()));
            sb.append("</td><td>");
            sb.append(escapeHtml(attributes.get(sft.getName())));
            sb.append("</td><td>");
            sb.append(setupName == null ? "" : escapeHtml(setupName));
            sb.append("</td></tr>");
         }
      });
      return sb.toString();
   }

   /**
    * Builds a tree of the setup attributes of the component, following the "Parent" chain.
    * 
    * @param c
    *           BasicTelbetixUIComponent The component
    * @return TreeNode the root of the tree, or null if the component has no setup
    */
   public TreeNode getComponentSetupTree(BasicTelbetixUIComponent c) {
      if (c == null || c.getSetup() == null)
         return null;
      // The fixed "Root" node is returned. The first level of attributes is its only child.
      TreeNode root = new DefaultTreeNode("Root", null);
      addSetupChain(c, root, null);
      return root;
   }

   private static void addSetupChain(BasicTelbetixUIComponent c, TreeNode node, String parent) {
      // Recursion stops only when a level has no attributes or no "Parent" key. Each level is
      // added under the previous one, so the result is a single chain.
      Map<String, String> attributes = c.getSetup().getAttributes(c.getComponentType().getSetupKey(), parent);
      if (attributes != null && !attributes.isEmpty()) {
         TreeNode child = new DefaultTreeNode(attributes.toString(), node);
         if (attributes.containsKey("Parent"))
            addSetupChain(c, child, attributes.get("Parent"));
      }
   }
}
