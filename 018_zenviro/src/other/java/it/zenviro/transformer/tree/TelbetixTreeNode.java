/*
 * Holds a tree node whose user object supplies code, text, exec string and leaf flag, and adds a
 * table row, ordered columns and UI data for display. The root's setup drives two decisions for
 * the whole tree: how getText labels a node and whether isLeaf lets a childless node expand on
 * demand. Callers fill in resolved text with prepareText before reading getText, and mark loaded
 * children with setChildrenRetrieved so isLeaf stops offering expansion. The FUN is parsed lazily
 * from the exec string, and equals and hashCode compare the user object and row cells.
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
import it.zenviro.transformer.table.Column;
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

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node wrapping a TelbetixObject as its user object, carrying per-node setup, row cells, columns
 * and lazy-loading flags; setup is inherited from the root, so only the root's own setup is ever
 * read.
 */
public class TelbetixTreeNode extends DefaultMutableTreeNode
		implements TelbetixDataStructure, Node<TelbetixObject> {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed labels written in front of each part of the toString output.
	 */
	public static final String TPK = "TPK";
	public static final String EXEC = "EXEC";
	public static final String TESTO = "TESTO";
	public static final String ROW = "ROW";

	/**
	 * Defaults to true. Together with childrenRetrieved it lets isLeaf report a childless node as
	 * a leaf once its children have been fetched.
	 */
	private boolean cacheChildren = true;
	private boolean childrenRetrieved;
	private FUN fun;
	private String debugInfo;
	private DebugInfoType debugInfoType;
	private String resolvedText;
	private String resolvedCode;
	private List<TelbeTixMessage> messages;
	private Setup setup;
	private TelbetixVariables variables;
	private UIPopup uiPopup;
	private List<Action> actions;
	private Service service;
	private Row row;
	private Map<String, Column> columnsMap;
	private List<Column> visibleColumns;
	private String stato;
	private Boolean cacheEnabled;
	private GatewayFunRequest gatewayFunRequest;

	private RFunction RFunction;
	private boolean expanded;

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public TelbetixTreeNode() {
	}

	public TelbetixTreeNode(TelbetixObject userObject) {
		super(userObject);
	}

	/**
	 * Equal when user object, parsed FUN, testo and row cells match. Row comparison requires both
	 * rows to hold the same keys with equal cells.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final TelbetixTreeNode other = (TelbetixTreeNode) obj;
		if (userObject== null) {
			if (other.getUserObject() != null)
				return false;
		} else if (!getUserObject().equals(other.getUserObject()))
			return false;

		if (getFun() == null) {
			if (other.getFun() != null)
				return false;
		} else if (!getFun().equals(other.getFun()))
			return false;

		if (getTesto() == null) {
			if (other.getTesto() != null)
				return false;
		} else if (!getTesto().equals(other.getTesto()))
			return false;

		// A null row and an empty row count as the same, so a node that never had cells equals one
		// whose getRow() created an empty map.
		if ((row != null) && (!row.isEmpty())) {
			if ((other.getRow() == null) || (other.getRow().isEmpty()))
				return false;
			if (!row.entrySet().equals(other.getRow().entrySet()))
				return false;
		} else if (other.getRow() != null && (!other.getRow().isEmpty()))
			return false;
		return true;
	}

	/**
	 * Collections.list copies the enumeration into a new list, so later child changes don't show
	 * up in the returned list.
	 */
	@SuppressWarnings("unchecked")
	public List<TelbetixTreeNode> getChildren() {
		return Collections.list(children());
	}

	public Collection<Column> getColumns() {
		// A read-only live view of the map's values, in column insertion order.
		return Collections.unmodifiableCollection(getColumnsMap().values());
	}

	public Map<String, Column> getColumnsMap() {
		if (null == columnsMap) {
			columnsMap = new LinkedHashMap<>();
		}
		return columnsMap;
	}

	/**
	 * Walks the columns in insertion order and returns the one just before the named column. With
	 * columns A, B, C, asking for "B" gives A and asking for "A" gives null. An unknown name runs
	 * the loop to the end and returns C.
	 */
	public Column getPrevColumn(String columnName) {
		Column prevColumn = null;
		Iterator<Column> iterator = getColumnsMap().values().iterator();
		while (iterator.hasNext()) {
			Column actualColumn = iterator.next();
			if (columnName.equals(actualColumn.getCode()))
				break;
			prevColumn = actualColumn;
		}
		return prevColumn;
	}

	/**
	 * Like getPrevColumn, but returns the last G column seen before the named one. Non-G columns
	 * are skipped, so with G1, X, G2, Y asking for "Y" gives G2.
	 */
	public Column getPrevGColumn(String columnName) {
		Column lastGCol = null;
		Iterator<Column> iterator = getColumnsMap().values().iterator();
		while (iterator.hasNext()) {
			Column actualColumn = iterator.next();
			if (columnName.equals(actualColumn.getCode()))
				break;
			if (actualColumn.isGColumn())
				lastGCol = actualColumn;
		}
		return lastGCol;
	}

	/**
	 * Computed once, on the first call. Columns added to or hidden in the map afterwards don't
	 * change the cached list.
	 */
	public List<Column> getVisibleColumns() {
		if (visibleColumns == null)
			visibleColumns = getColumnsMap().values().stream()
					.filter(c -> !c.isHidden())
					.collect(Collectors.toList());
		return visibleColumns;
	}

	@Override
	public TelbetixObject getContent() {
		return getUserObject();
	}

	@Override
	public String getDebugInfo() {
		return debugInfo;
	}

	@Override
	public FUN getFun() {
		// Parses the user object's exec string only when no FUN is set. After setFun(null) the
		// next call parses again, and it returns null when there is no user object or no exec.
		if (null == fun)
			fun = (FUN) Optional.ofNullable(getUserObject())
					.map(TelbetixObject::getExec)
					.map(exec -> new FUNParser().parse(exec))
					.orElse(null);
		return fun;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	@Override
	public TelbetixTreeNode getParent() {
		// Assumes every parent is a TelbetixTreeNode; any other parent type makes this cast throw
		// ClassCastException.
		return (TelbetixTreeNode) super.getParent();
	}

	public Row getRow() {
		// Never returns null: a missing row is replaced by an empty insertion-ordered row.
		// hashCode and toString rely on this.
		if (null == row)
			row = new Row(new LinkedHashMap<>());
		return row;
	}

	public Service getService() {
		return service;
	}

	@Override
	public Setup getSetup() {
		return getParent() != null ? getParent().getSetup() : setup;
	}

	/**
	 * Reads "NodeText" from the TRE setup attributes, or from ACC when TRE has none, and trims it.
	 * A missing or blank value is looked up again on the parent, up to the root, and the result is
	 * empty if nothing is found.
	 */
	private Optional<String> getNodeText() {
		String key = "NodeText";
		Optional<String> v = Optional.empty();
		Setup s = getSetup();
		TelbetixTreeNode p = getParent();
		if (null == s) {
			if (null != p) {
				v = p.getNodeText();
			}
		} else {
			Map<String, String> m = s.getAttributes(SetupKey.TRE).isEmpty() ? s.getAttributes(SetupKey.ACC)
					: s.getAttributes(SetupKey.TRE);
			v = Optional.ofNullable(m.get(key)).map(t -> t.trim());
			if ((!v.isPresent() || v.get().isEmpty()) && (null != p)) {
				v = p.getNodeText();
			}
		}
		return v;
	}

	/**
	 * Stores the label parts that getText formats. They are kept apart from the user object's own
	 * testo and codice.
	 */
	public void prepareText(String testo, String codice) {
		resolvedText = testo;
		resolvedCode = codice;
	}

	public String getCodice() {
		return null != getUserObject() ? getUserObject().getCodice() : "";
	}

	public String getTesto() {
		return null != getUserObject() ? getUserObject().getTesto() : "";
	}

	/**
	 * With NodeText "Text" the result is resolvedText and with "Code" it is resolvedCode. Any
	 * other value, including none, joins both, e.g. code "A01" and text "Alpha" give "A01: Alpha".
	 * Before prepareText is called both parts are null, so the combined form reads "null: null".
	 */
	public String getText() {
		String v = "";
		String nodeText = getNodeText().orElse("");
		switch (nodeText) {
			case "Text":
				v = resolvedText;
				break;
			case "Code":
				v = resolvedCode;
				break;
			default:
				v = resolvedCode + ": " + resolvedText;
				break;
		}
		return v;
	}

	@Override
	public UIPopup getUIPopup() {
		return uiPopup;
	}

	@Override
	public TelbetixObject getUserObject() {
		return (TelbetixObject) super.getUserObject();
	}

	@Override
	public TelbetixVariables getVariables() {
		return variables;
	}

	/**
	 * True when the user object's exec string is non-empty.
	 */
	public boolean hasAction() {
		return getUserObject().getExec() != null && !getUserObject().getExec().isEmpty();
	}

	@Override
	public int hashCode() {
		final int prime = 739;
		int result = 1;
		// With a user object whose hash is h and row entries whose hash is r, the result is 739 *
		// (739 + h) + r. Without a user object it is 739 + r. The row term is always added because
		// getRow() never returns null.
		if (getUserObject() != null)
			result = prime + getUserObject().hashCode();
		if (getRow() != null)
			result = prime * result + getRow().entrySet().hashCode();
		return result;
	}

	public boolean isCacheChildren() {
		return cacheChildren;
	}

	public boolean isChildrenRetrieved() {
		return childrenRetrieved;
	}

	@Override
	public boolean isLeaf() {
		// DynExpand under any of the TRE, ACC, MIN, HTR or OGN setup keys makes childless nodes
		// expandable unless they are marked "Yes".
		boolean dynExpand = false;
		Setup s = getSetup();
		if (s == null)
			dynExpand = false;
		else
			dynExpand = s.existsAttribute(SetupKey.TRE, "DynExpand")
					|| s.existsAttribute(SetupKey.ACC, "DynExpand")
					|| s.existsAttribute(SetupKey.MIN, "DynExpand")
					|| s.existsAttribute(SetupKey.HTR, "DynExpand")
					|| s.existsAttribute(SetupKey.OGN, "DynExpand");

		// Any node that has children is never a leaf. The checks below apply only to childless
		// nodes, in order: children already fetched and cached means leaf, and a non-empty exec
		// without DynExpand means leaf. A missing user object also means leaf.
		if (0 == getChildCount()) {
			if (isChildrenRetrieved() && isCacheChildren())
				return true;

			String fun = null == getUserObject() ? null : getUserObject().getExec();
			if ((null != fun) && (!fun.isEmpty()) && !dynExpand)
				return true;

			if (null == getUserObject())
				return true;

			// With DynExpand only a leaf flag of "Yes" makes a leaf. Without it "Yes", "" and
			// "NoSelect" all do, while a null flag leaves the node expandable.
			if (dynExpand)
				return "Yes".equals(getUserObject().getLeaf());
			else
				return "Yes".equals(getUserObject().getLeaf())
						|| "".equals(getUserObject().getLeaf())
						|| isNoSelect();
		} else
			return false;
	}

	public boolean isNoSelect() {
		return getUserObject() != null && "NoSelect".equals(getUserObject().getLeaf());
	}

	public void setCacheChildren(boolean cacheChildren) {
		this.cacheChildren = cacheChildren;
	}

	public void setChildrenRetrieved(boolean childrenRetrieved) {
		this.childrenRetrieved = childrenRetrieved;
	}

	@Override
	public void setContent(TelbetixObject content) {
		setUserObject(content);
	}

	@Override
	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	@Override
	public void setFun(FUN fun) {
		this.fun = fun;
	}

	/**
	 * A null string clears the FUN, so the next getFun() parses it again from the user object's
	 * exec.
	 */
	public void setFunFromString(String funAsString) {
		if (funAsString != null)
			setFun(new FUNParser().parse(funAsString));
		else
			setFun(null);
	}

	public void setMessages(List<TelbeTixMessage> messages) {
		this.messages = messages;
	}

	public void setRow(Row row) {
		this.row = row;
	}

	public void setService(Service service) {
		this.service = service;
	}

	@Override
	public void setSetup(Setup setup) {
		this.setup = setup;
	}

	/**
	 * Does nothing when there is no user object, and the same holds for setTesto.
	 */
	public void setCodice(String s) {
		if (null != getUserObject()) {
			getUserObject().setCodice(s);
		}
	}

	public void setTesto(String s) {
		if (null != getUserObject()) {
			getUserObject().setTesto(s);
		}
	}

	@Override
	public void setUIPopup(UIPopup p) {
		uiPopup = p;
	}

	@Override
	public void setVariables(TelbetixVariables s) {
		variables = s;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		if (getUserObject() != null) {
			// Includes exec and testo only when they are non-null. The row section is always
			// added, even as an empty " ROW()".
			sb.append(TPK).append(getUserObject().toString());
			if (getUserObject().getExec() != null) {
				sb.append(" ").append(EXEC).append("(" + getUserObject().getExec() + ")");
			}

			if (getUserObject().getTesto() != null) {
				sb.append(" ").append(TESTO).append("(" + getUserObject().getTesto() + ")");
			}
		}
		if (getRow() != null) {
			sb.append(" ").append(ROW).append("(");
			getRow().forEach((k, v) -> {
				TelbetixObject so = v.getTelbetixObject();
				sb.append(" ").append(k).append(so == null ? "" : so.toString());
			});
			sb.append(")");
		}

		// Only this node's own setup field is printed, not the root setup that getSetup() returns.
		if (setup != null)
			sb.append(" Setup: " + setup);

		// trim removes the leading space that appears when there is no user object and the text
		// starts with " ROW(".
		return sb.toString().trim();
	}

	@Override
	public List<Action> getActions() {
		return actions;
	}

	@Override
	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	/**
	 * Recursion builds the list from the root down, so a path root→A→B called on B gives [root, A,
	 * B], with this node last.
	 */
	public List<TelbetixTreeNode> getAncestors() {
		List<TelbetixTreeNode> ancestors;

		if (getParent() != null) {
			ancestors = getParent().getAncestors();
		} else {
			ancestors = new ArrayList<>();
		}

		ancestors.add(this);
		return ancestors;
	}

	@Override
	public DebugInfoType getDebugInfoType() {
		return debugInfoType;
	}

	@Override
	public void setDebugInfoType(DebugInfoType debugInfoType) {
		this.debugInfoType = debugInfoType;
	}

	public String getStato() {
		return stato;
	}

	public void setStato(String stato) {
		this.stato = stato;
	}

	@Override
	public Boolean isCacheEnabled() {
		return cacheEnabled;
	}

	@Override
	public void setCacheEnabled(Boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	@Override
	public GatewayFunRequest getGatewayFunRequest() {
		return gatewayFunRequest;
	}

	@Override
	public void setGatewayFunRequest(GatewayFunRequest req) {
		gatewayFunRequest = req;
	}


	@Override
	public RFunction getRFunction() {
		return RFunction;
	}

	@Override
	public void setRFunction(RFunction rFunction) {
		RFunction = rFunction;
	}

}
