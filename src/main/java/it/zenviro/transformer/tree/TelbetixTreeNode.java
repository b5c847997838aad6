/*
 * A tree node that holds a TelbetixObject as its Swing user object, plus a row of cells, a FUN
 * parsed from the object's exec string and display text. The state shared by the whole tree lives
 * on the root and is read and written through getRoot(): setup, variables, the columns map,
 * visible and extra columns, the gateway request and the script engine. getText builds a label
 * from the values given to prepareText, choosing its form from a NodeText setup attribute. isLeaf
 * decides whether a childless node may still be expanded, from the retrieval and cache flags, the
 * exec string and DynExpand setup attributes. getRows and getColumnValues walk the subtree depth
 * first, and initColumnsMap splices the extra columns into the shared column order.
 */
package it.zenviro.transformer.tree;

import com.telbetix.debug.DebugInfoType;
import com.telbetix.service.GatewayFunRequest;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupKey;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.Service;
import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.rfunction.RFunction;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.ExtraColumn;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.util.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.swing.tree.DefaultMutableTreeNode;

public class TelbetixTreeNode extends DefaultMutableTreeNode implements TelbetixDataStructure, Node<TelbetixObject>
{
 private static final long serialVersionUID = 1L;

 /**
  * Labels that toString writes before each part of its output.
  */
 public static final String TPK    = "TPK";
 public static final String EXEC   = "EXEC";
 public static final String TESTO  = "TESTO";
 public static final String ROW    = "ROW";

 private ScriptEngine scriptEngine;
 /**
  * Together with childrenRetrieved, lets isLeaf report a childless node as a leaf once its
  * children have been fetched.
  */
 private boolean cacheChildren = true;
 private boolean childrenRetrieved;
 private FUN fun;
 private String debugInfo;
 private DebugInfoType debugInfoType;
 /**
  * Null until prepareText is called. getText then reads them as they are.
  */
 private String resolvedText;
 private String resolvedCode;
 private List<TelbeTixMessage> messages;
 private Setup setup;
 private TelbetixVariables variables;
 private UIPopup uiPopup;
 private List<Action> actions;
 private Service service;
 /**
  * getRow creates an empty row lazily, so it never returns null; equals treats a null row and an
  * empty row as the same.
  */
 private Row row;
 /**
  * Only the root's copy is used, through getColumnsMap, getVisibleColumns and setVisibleColumns.
  */
 private Map<String, Column> columnsMap;
 private List<Column> visibleColumns;
 private List<ExtraColumn> extraColumns = new ArrayList<>();
 private String stato;
 private Boolean cacheEnabled;
 private GatewayFunRequest gatewayFunRequest;
 private RFunction RFunction;
 private boolean expanded;
 /**
  * Hides the children only from getChildren, and so from getRows. isLeaf still counts the real
  * children through getChildCount.
  */
 private boolean hidingChildren;
 
 
 public boolean isExpanded()
 {
	return expanded;
 }

 public void setExpanded(boolean expanded)
 {
	this.expanded = expanded;
 }

 public TelbetixTreeNode()
 {
 }

 public TelbetixTreeNode(TelbetixObject userObject)
 {
  super(userObject);
 }
 
 /**
  * Two nodes are equal when their classes, user objects, FUNs, texts and row cells match. A null
  * row and an empty row count as the same. Both rows must hold the same keys with equal cells.
  */
 @Override
 public boolean equals(Object obj)
 {
  if (null == obj)
  {
   return false;
  }

  if (getClass() != obj.getClass())
  {
   return false;
  }

  TelbetixTreeNode other = (TelbetixTreeNode) obj;

  // Reads the inherited userObject field directly, which is the same value getUserObject() returns
  // after the cast.
  if (null == userObject)
  {
   if (null != other.getUserObject())
   {
    return false;
   }
  }
  else
  {
   if (!getUserObject().equals(other.getUserObject()))
   {
    return false;
   }
  }

  if (null == getFun())
  {
   if (null != other.getFun())
   {
    return false;
   }
  }
  else
  {
   if (!getFun().equals(other.getFun()))
   {
    return false;
   }
  }

  if (null == getTesto())
  {
   if (null != other.getTesto())
   {
    return false;
   }
  }
  else
  {
   if (!getTesto().equals(other.getTesto()))
   {
    return false;
   }
  }

  if (null != row && !row.isEmpty())
  {
   if (null == other.getRow() || other.getRow().isEmpty())
   {
    return false;
   }

   if (!row.entrySet().equals(other.getRow().entrySet()))
   {
    return false;
   }
  }
  else if (null != other.getRow() && !other.getRow().isEmpty())
  {
   return false;
  }

  return true;
 }

 /**
  * Empty while the node hides its children (see setHidingChildren).
  */
 public List<TelbetixTreeNode> getChildren()
 {
  // children() is typed Enumeration<TreeNode>; every child of this tree is a TelbetixTreeNode.
  List<TelbetixTreeNode> l = new ArrayList<>();
  if (hidingChildren)
  {
   return l;
  }
  Collections.list(children()).forEach(n -> l.add((TelbetixTreeNode) n));
  return l;
 }

 public List<String> getColumnNames()
 {
  List<String> columnNames = new ArrayList<>();
  // Collects each column's code rather than its map key, in map order.
  getColumnsMap().values().stream().forEach(column -> columnNames.add(column.getCode()));
  return columnNames;
 }

 public Collection<Column> getColumns()
 {
  // A read-only live view of the root's map: later changes to the map show through it.
  return Collections.unmodifiableCollection(getColumnsMap().values());
 }

 public Map<String, Column> getColumnsMap()
 {
  // Creates the root's map lazily, so every node in the tree reads and writes the same ordered
  // map.
  TelbetixTreeNode root = getRoot();

  if (null == root.columnsMap)
  {
   root.columnsMap = new LinkedHashMap<>();
  }

  return root.columnsMap;
 }

 /**
  * Returns the column just before the named one in map order. Example with A, B, C: "C" gives B,
  * "A" gives null, and a name not present gives C, the last column.
  */
 public Column getPrevColumn(String columnName)
 {
  Column prevColumn = null;

  Iterator<Column> iterator = getColumnsMap().values().iterator();

  while (iterator.hasNext())
  {
   Column actualColumn = iterator.next();

   if (columnName.equals(actualColumn.getCode()))
   {
    break;
   }

   prevColumn = actualColumn;
  }

  return prevColumn;
 }

 /**
  * Returns the last G column before the named one. Example with A(G), B, C(G), D: "D" gives C and
  * "C" gives A.
  */
 public Column getPrevGColumn(String columnName)
 {
  Column lastGCol = null;
  Iterator<Column> iterator = getColumnsMap().values().iterator();

  while (iterator.hasNext())
  {
   Column actualColumn = iterator.next();

   if (columnName.equals(actualColumn.getCode()))
   {
    break;
   }

   if (actualColumn.isGColumn())
   {
    lastGCol = actualColumn;
   }
  }

  return lastGCol;
 }

 public List<Column> getVisibleColumns()
 {
  TelbetixTreeNode root = getRoot();

  // Built once, from the columns that are not hidden, and cached on the root. Later changes to the
  // columns map do not refresh it until setVisibleColumns is called, and passing null forces a
  // rebuild on the next call.
  if (null == root.visibleColumns)
  {
   root.visibleColumns = 
       getColumnsMap().values()
           .stream()
           .filter(c -> !(c.isHidden()))
           .collect(Collectors.toList());
  }

  return root.visibleColumns;
 }

 public void setVisibleColumns(List<Column> visibleColumns)
 {
  getRoot().visibleColumns = visibleColumns;
 }

 @Override
 public TelbetixObject getContent()
 {
  return getUserObject();
 }

 @Override
 public String getDebugInfo()
 {
  return debugInfo;
 }

 @Override
 public FUN getFun()
 {
  // Parsed from the user object's exec string on first use. With no user object or no exec string
  // the field stays null, and parsing is tried again on the next call.
  if (null == fun)
  {
   fun = Optional.ofNullable(getUserObject())
                 .map(TelbetixObject::getExec)
                 .map(exec -> new FUNParser().parse(exec))
                 .orElse(null);
  }

  return fun;
 }

 @Override
 public List<TelbeTixMessage> getMessages()
 {
  return messages;
 }

 @Override
 public TelbetixTreeNode getParent()
 {
  // The cast assumes every parent in this tree is a TelbetixTreeNode.
  return (TelbetixTreeNode) super.getParent();
 }

 public Row getRow()
 {
  if (null == row) 
  {
   row = new Row(new LinkedHashMap<>());
  }

  return row;
 }

 public Service getService()
 {
  return service;
 }
 
 @Override
 public Setup getSetup()
 {
  return getRoot().setup;
 }

 /**
  * Reads NodeText from the TRE attributes, or from ACC when TRE has none, and trims it. A missing
  * or blank value moves the lookup to the parent. getSetup always reads the root's setup, so each
  * step up checks the same attributes, and the walk ends at the root, where getParent() is null.
  */
 private Optional<String> getNodeText()
 {
  final String key = "NodeText";
  Optional<String> v = Optional.empty();

  Setup s = getSetup();
  TelbetixTreeNode p = getParent();

  if (null == s)
  {
   if (null != p)
   {
    v = p.getNodeText();
   }
  }
  else
  {
   Map<String, String> m = s.getAttributes(SetupKey.TRE).isEmpty() ? s.getAttributes(SetupKey.ACC) 
                                                                   : s.getAttributes(SetupKey.TRE);

   v = Optional.ofNullable(m.get(key)).map(t -> t.trim());

   if (!v.isPresent() || v.get().isEmpty()) 
   {
    if (null != p) 
    {
     v = p.getNodeText();
    }
   }
  }

  return v;
 }

 public void prepareText(String testo, String codice)
 {
  resolvedText = testo;
  resolvedCode = codice;
 }

 /**
  * Returns "" when there is no user object, so two nodes without one compare equal on text in
  * equals.
  */
 public String getCodice()
 {
  return (null != getUserObject() ? getUserObject().getCodice() : "");
 }

 public String getTesto()
 {
  return (null != getUserObject() ? getUserObject().getTesto() : "");
 }

 public String getText()
 {
  String nodeText = getNodeText().orElse("");

  String v;
  
  // "Text" gives only resolvedText and "Code" gives only resolvedCode. Any other value, or none,
  // gives "code: text": after prepareText("Milan", "MI") the label is "MI: Milan".
  switch (nodeText)
  {
   case "Text":
    v = resolvedText;
    break;
   case "Code":
    v = resolvedCode;
    break;
   default:
    v = resolvedCode + ": " + resolvedText;
  }

  return v;
 }

 @Override
 public UIPopup getUIPopup()
 {
  return uiPopup;
 }

 @Override
 public TelbetixObject getUserObject()
 {
  return (TelbetixObject) super.getUserObject();
 }

 @Override
 public TelbetixVariables getVariables()
 {  
  return getRoot().variables;
 }

 public boolean hasAction()
 {
  return (getUserObject().getExec() != null) && (!getUserObject().getExec().isEmpty());
 }

 @Override
 public int hashCode()
 {
  // Uses the user object and the row entries; FUN and text are left out, which still keeps equal
  // nodes at equal hashes. getRow() creates an empty row if none exists. Example: with no user
  // object and an empty row, the result is 739 * 1 + 0 = 739.
  final int prime = 739;
  int result = 1;

  if (getUserObject() != null)
  {
   result = prime + getUserObject().hashCode();
  }

  if (getRow() != null)
  {
   result = prime * result + getRow().entrySet().hashCode();
  }

  return result;
 }

 public boolean isCacheChildren()
 {
  return cacheChildren;
 }

 public boolean isChildrenRetrieved()
 {
  return childrenRetrieved;
 }
 
 @Override
 public boolean isLeaf()
 {
  Setup s = getSetup();
  
  // True when any of the TRE, ACC, MIN, HTR or OGN setup sections has a DynExpand attribute.
  // Without a setup it is false.
  boolean dynExpand = 
	s == null ?
	 false :
	s.existsAttribute(SetupKey.TRE, "DynExpand") ||
	s.existsAttribute(SetupKey.ACC, "DynExpand") ||
	s.existsAttribute(SetupKey.MIN, "DynExpand") ||
	s.existsAttribute(SetupKey.HTR, "DynExpand") ||
	s.existsAttribute(SetupKey.OGN, "DynExpand");
 
  // A node with children is never a leaf. A childless node is a leaf when its children were
  // already fetched with caching on, when it has an exec string and no DynExpand, or when it has
  // no user object. Otherwise the leaf value decides: with DynExpand only "Yes" counts; without it
  // "Yes", "" or "NoSelect" count. Example: leaf "No", no exec and no DynExpand gives false, so
  // the node can be expanded.
  if (0 == getChildCount())
  {
   if ((isChildrenRetrieved()) && (isCacheChildren()))
   {
    return true;
   }

   String _fun = null == getUserObject() ? null : getUserObject().getExec();
   
   if (null != _fun && !_fun.isEmpty() && !dynExpand)
   {
    return true;
   }
   
   if (null == getUserObject())
   {
	return true;
   }

   if (dynExpand)
   {
    return "Yes".equals(getUserObject().getLeaf());
   }
   else
   {
    return ("Yes".equals(getUserObject().getLeaf())) ||
    	   ("".equals(getUserObject().getLeaf())) ||
           (isNoSelect());
   }
  }
  else
  {
   return false;
  }
 }

 public boolean isNoSelect()
 {
  return (null != getUserObject()) && ("NoSelect".equals(getUserObject().getLeaf()));
 }

 public void setCacheChildren(boolean cacheChildren)
 {
  this.cacheChildren = cacheChildren;
 }

 public void setChildrenRetrieved(boolean childrenRetrieved)
 {
  this.childrenRetrieved = childrenRetrieved;
 }
 
 @Override
 public void setContent(TelbetixObject content)
 {
  setUserObject(content);
 }

 @Override
 public void setDebugInfo(String debugInfo)
 {
  this.debugInfo = debugInfo;
 }

 @Override
 public void setFun(FUN fun)
 {
  this.fun = fun;
 }

 public void setFun(String funAsString)
 {
  // A null string clears the FUN. getFun will then parse it again from exec on its next call.
  setFunFromString(funAsString);
 }

 public void setHidingChildren(boolean hidingChildren)
 {
  this.hidingChildren = hidingChildren;
 }

 public void setFunFromString(String funAsString)
 {
  if(funAsString != null)
  {
   setFun(new FUNParser().parse(funAsString));
  }
  else
  {
   setFun((FUN) null);
  }
 }

 public void setMessages(List<TelbeTixMessage> messages)
 {
  this.messages = messages;
 }

 public void setRow(Row row)
 {
  this.row = row;
 }

 public void setService(Service service)
 {
  this.service = service;
 }

 @Override
 public void setSetup(Setup setup)
 {
  // A null setup is ignored, so the shared setup cannot be cleared through this setter.
  if (null != setup)
  {
    getRoot().setup = setup;
  }
 }

 /**
  * Does nothing when the node has no user object; setTesto below works the same way.
  */
 public void setCodice(String s)
 {
  if (null != getUserObject())
  {
   getUserObject().setCodice(s);
  }
 }

 public void setTesto(String s)
 {
  if (null != getUserObject())
  {
   getUserObject().setTesto(s);
  }
 }

 @Override
 public void setUIPopup(UIPopup p)
 {
  uiPopup = p;
 }
 
 @Override
 public void setVariables(TelbetixVariables s)
 {
  getRoot().variables = s;
 }
 
 @Override
 public String toString()
 {
  // Output looks like "TPK<object> EXEC(<exec>) TESTO(<text>) ROW( <key><object> ...)" plus "
  // Setup: ..." at the end.
  StringBuilder sb = new StringBuilder();

  if (null != getUserObject())
  {
   sb.append(TPK).append(getUserObject().toString());
   
   if (null != getUserObject().getExec())
   {
    sb.append(" ").append(EXEC).append("(").append(getUserObject().getExec()).append(")");	
   }

   if (null != getUserObject().getTesto())
   {
    sb.append(" ").append(TESTO).append("(").append(getUserObject().getTesto()).append(")");
   }
  }

  // getRow() never returns null, so the ROW part is always written, even for an empty row.
  if (null != getRow())
  {
   sb.append(" ").append(ROW).append("(");
   getRow().forEach((k, v) ->
   {
    TelbetixObject so = v.getTelbetixObject();
    sb.append(" ").append(k).append((null == so) ? "" : so.toString());
   });
   sb.append(")");
  }
  
  // Reads this node's own field, so only the root prints its setup.
  if(setup!=null)
  {
	  sb.append(" Setup: ");
	  sb.append(setup);
  }

  // The trim drops the leading space when there is no user object.
  return sb.toString().trim();
 }

 @Override
 public List<Action> getActions()
 {
  return actions;
 }

 @Override
 public void setActions(List<Action> actions)
 {
  this.actions = actions;
 }

 /**
  * Builds the path from the root down to this node, both ends included. For root R, child C and
  * grandchild G, G.getAncestors() returns [R, C, G].
  */
 public List<TelbetixTreeNode> getAncestors()
 {
  List<TelbetixTreeNode> ancestors;
  
  if(getParent() != null)
  {
   ancestors = getParent().getAncestors();
  }
  else
  {
   ancestors = new ArrayList<>();
  }
    
  ancestors.add(this);
  
  return ancestors;
 }

 @Override
 public DebugInfoType getDebugInfoType()
 {
  return debugInfoType;
 }

 @Override
 public void setDebugInfoType(DebugInfoType debugInfoType)
 {
  this.debugInfoType = debugInfoType;
 }

 public String getStato()
 {
  return stato;
 }

 public void setStato(String stato)
 {
  this.stato = stato;
 }

 @Override
 public Boolean isCacheEnabled()
 {
  return cacheEnabled;
 }

 @Override
 public void setCacheEnabled(Boolean cacheEnabled)
 {
  this.cacheEnabled = cacheEnabled;
 }

 @Override
 public GatewayFunRequest getGatewayFunRequest()
 {
  return getRoot().gatewayFunRequest;
 }

 @Override
 public void setGatewayFunRequest(GatewayFunRequest req)
 {
  getRoot().gatewayFunRequest = req;
 }

 @Override
 public RFunction getRFunction()
 {
  return RFunction;
 }

 @Override
 public void setRFunction(RFunction rFunction)
 {
  this.RFunction = rFunction;
 }

 public List<ExtraColumn> getExtraColumns()
 {
  return getRoot().extraColumns;
 }

 public void setExtraColumns(List<ExtraColumn> extraColumns)
 {
  getRoot().extraColumns = extraColumns;
 }

 /**
  * Inserts each extra column after its source column. The map is rebuilt into the root's map after
  * each insertion, so later extra columns can be placed after earlier ones. columns is emptied at
  * the start of each iteration, and a code that already exists is overwritten in place.
  */
 public void initColumnsMap()
 {
  if (!getExtraColumns().isEmpty())
  {
   Map<String, Column> columns = new LinkedHashMap<>();
   Map<String, Column> oldColumns = getColumnsMap();

   getExtraColumns()
       .stream()
       .forEach(extColumn -> 
       {
        // Sets the calculated code on the Column taken from the extra column's data, so that
        // Column object itself is changed.
        Column columnToAdd = extColumn.getData().getColumnByName(extColumn.getColumnToAdd());
        String columnCode = extColumn.getCalculatedColumnCode();
        columnToAdd.setCode(columnCode);
        columns.clear();
        putColumnAfter(oldColumns, columns, 
        			   extColumn.getSourceColumn(), columnCode, columnToAdd);
        // oldColumns is the root's own map, so it is cleared and refilled in place, and every node
        // sees the new order.
        oldColumns.clear();
        oldColumns.putAll(columns);
       });
  }
 }

 private void putColumnAfter(Map<String, Column> old, Map<String, Column> columns,
                             String previousColumnName, String columnName, Column col)
 {
  // The asserts run only with assertions on. Without them, a previous column that is not in the
  // map leaves the new column out.
  assert (null != old);
  assert (!old.containsKey(columnName));
  assert (old.containsKey(previousColumnName));

  // Copies the entries in order and inserts the new column right after its predecessor. Example:
  // A, B with X after "A" gives A, X, B.
  for(Map.Entry<String, Column> entry : old.entrySet())
  {
   columns.put(entry.getKey(), entry.getValue());
   if (entry.getKey().equals(previousColumnName))
   {
    columns.put(columnName, col);
   }
  }
 }

 public Column getColumnByName(String name)
 {
  return getColumnsMap().get(name);
 }

 public List<TelbetixObject> getColumnValues(String code)
 {
  // One entry for each row, in the same depth-first order as getRows, with null where a row has no
  // cell for the code.
  return getRows().stream()
                  .map(r -> 
                      { 
                       Cell cell = r.get(code); 
                       return (null == cell) ? null : cell.getTelbetixObject();
                      })
                  .collect(Collectors.toList());

 }

 public List<Row> getRows()
 {
  List<Row> rows = new ArrayList<>();
  addRows(rows);
  return rows;
 }

 private void addRows(List<Row> rows)
 {
  // Adds this node's row before its children's rows (pre-order). Subtrees of nodes that hide their
  // children are skipped, and a node with no row adds a new empty one.
  rows.add(getRow());
  getChildren().forEach(n -> n.addRows(rows));
 }

 @Override
 public TelbetixTreeNode getRoot()
 {
  return (TelbetixTreeNode) super.getRoot();
 }

 public ScriptEngine scriptEngine()
 {
  TelbetixTreeNode root = getRoot();
  
  // Only the root creates and keeps the engine, so the whole tree shares one engine. If no engine
  // with that name is available, getEngineByName returns null, nothing is cached, and the lookup
  // runs again on each call.
  if (this == root)
  {
   if (null == scriptEngine)
   {
	  scriptEngine = new ScriptEngineManager().getEngineByName("nashorn");
   }

   return scriptEngine;
  }
  else
  {
   return root.scriptEngine();
  }
 }

 public Column getKeyColumn()
 {
  // The first column flagged as key, in the root's map order, or null when no column is a key.
  Column v = getRoot().getColumns()
                      .stream()
                      .filter(c -> c.isKey())
                      .findFirst()
                      .orElse(null);

  return v;
 }
}
