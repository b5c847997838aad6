/*
 * Lets the user add and remove calculated extra columns on a selected matrix or tree component. A
 * popup is opened for one column, and only if that column resolves to a single object type. A menu
 * tree of derivable attributes is then loaded through the tree DAO. Picks and removals are first
 * staged in working lists and compared against a snapshot taken when the lists were loaded.
 * Applying them edits the pipe-separated "Formulas" attribute of the component's setup, re-applies
 * the setup through its DAO, places new columns after their source column in "Columns", fires an
 * update event and closes the popup. setCurrentExtraColumnsList must run before any staging
 * method, because until then the working lists are null.
 */
package com.telbetix.extracolumns;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.tree.dao.TreeDAOTelbetix;
import com.telbetix.data.DataUpdate;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.popup.PopUpController;
import com.telbetix.setup.wizard.SetupWizardDAO;
import com.telbetix.setup.wizard.SetupWizardUtils;
import com.telbetix.user.LanguagesManager;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.popup.PopupRequest;
import it.zenviro.comp.tree.Tree;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.ExtraColumn;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.ExtraColumnsBuilder;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;

@ViewScoped
@Named
public class ExtraColumnsController implements Serializable {
	private static final long serialVersionUID = 1L;

	@Inject
	private TreeDAOTelbetix treeDAOTelbetix;
	@Inject
	private LanguagesManager languageManager;

	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;
	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> dataUpdateEvent;

	@Inject
	private PopUpController popupController;

	/**
	 * Code of the column the popup was opened on; every new extra column is derived from it.
	 */
	private String selectedColumnCode;
	private Tree filteredTree;
	private BasicTelbetixUIComponent selectedComponent;
	/**
	 * Working list shown in the popup: the entry columns plus pending additions, minus pending
	 * removals.
	 */
	private LinkedList<ExtraColumn> currentExtraColumns;
	/**
	 * Pending removals; only those also in entryExtraColumns are written to the setup on apply.
	 */
	private LinkedList<ExtraColumn> removedExtraColumns;
	/**
	 * Pending additions, turned into formulas on apply.
	 */
	private LinkedList<ExtraColumn> addedExtraColumns;
	/**
	 * Snapshot of the component's extra columns at load time, kept as a separate list so edits to
	 * the working list leave it intact.
	 */
	private LinkedList<ExtraColumn> entryExtraColumns;
	private String filterValue;
	private Tree selectedTree;

	private boolean homogeneousError;

	/**
	 * Rewrites the "Columns" attribute so each extra column not named in prevExtraColumnsNames
	 * sits right after its source column. Example: "A|B|C" with new column X sourced from B
	 * becomes "A|B|X|C". If the source is not found, X is appended. Without a "Columns" attribute
	 * the visible column codes are used instead. If that list is null or empty, the attribute is
	 * left unchanged.
	 */
	public void addInColumns(List<String> prevExtraColumnsNames, SetupEntry se) {
		String oldColumnsStr = se.getAttributes().get("Columns");
		List<String> cols;
		if (oldColumnsStr != null)
			cols = new ArrayList<String>(Arrays.asList(oldColumnsStr.split("\\|")));
		else
			cols = getVisibleColumnNamesFromComponent();
		if (null != cols && !cols.isEmpty()) {
			getCurrentExtraColumns().stream()
			.filter(ec -> !prevExtraColumnsNames.contains(ec.getCalculatedColumnCode()))
			.forEach(ec -> {
					// Any existing occurrence is removed first, so the column is moved rather than
					// listed twice.
					Integer currentColumnIndex = cols.indexOf(ec.getCalculatedColumnCode());
					if (currentColumnIndex >= 0)
						cols.remove(ec.getCalculatedColumnCode());
					Integer sourceColumnIndex = cols.indexOf(ec.getSourceColumn());
					if (sourceColumnIndex >= 0 && sourceColumnIndex < cols.size())
						cols.add(sourceColumnIndex + 1, ec.getCalculatedColumnCode());
					else
						cols.add(ec.getCalculatedColumnCode());
				});
			se.getAttributes().put("Columns", String.join("|", cols));
		}
	}

	public void addCurrentSelectedExtraColumn(TelbetixObject derivedObj) {
		addCurrentSelectedExtraColumn(derivedObj, false);
	}

	/**
	 * Stages a new extra column built from the derived object and the selected column. It is
	 * skipped when an equal one is already in the working list. With justObj the caption is left
	 * out of that check, so a second column with the same source and object is refused even under
	 * another caption.
	 */
	private void addCurrentSelectedExtraColumn(TelbetixObject derivedObj, boolean justObj) {
		if (getSelectedComponent() == null)
			return;

		Column sourceColumn = getSelectedColumn();
		ExtraColumn ec = new ExtraColumn();
		ec.setCaption(derivedObj.getTesto());
		ec.setSourceColumn(sourceColumn.getCode());
		ec.setAttribute(Optional.of(derivedObj.getCodice()));
		ec.setParamType(derivedObj.getTipo());
		ec.setRequestedObject(derivedObj.getParametro());
		ec.setObject(sourceColumn.getOgg());

		boolean add = true;
		for (ExtraColumn ec1 : getCurrentExtraColumns()) {
			if ((justObj || ec1.getCaption().equals(ec.getCaption())) && ec1.getSourceColumn().equals(ec.getSourceColumn())
					&& ec1.getAttribute().equals(ec.getAttribute()) && ec1.getParamType().equals(ec.getParamType())
					&& ec1.getRequestedObject().equals(ec.getRequestedObject()) && ec1.getObject().equals(ec.getObject())) {
				add = false;
				break;
			}
		}

		if (add) {
			getCurrentExtraColumns().add(ec);
			// Adding cancels any pending removal of an equal column, so the two lists never both
			// hold it.
			removedExtraColumns.remove(ec);
			if (!addedExtraColumns.contains(ec))
				addedExtraColumns.add(ec);
		}
	}

	/**
	 * Removals go first and skip columns that never reached the setup. Additions then share one
	 * SetupEntry, so each formula is appended to the same attribute. A single update follows at
	 * the end. With no additions the entry stays null, and the update skips reordering "Columns".
	 */
	public void applyCurrentExtraColumns() {
		for (ExtraColumn col : removedExtraColumns) {
			if (getEntryExtraColumns().contains(col))
				removeExtraColumn(getColumnByNameFromComponent(col.getCalculatedColumnCode()), false);
		}
		SetupEntry seFromSelectedComponent = null;
		for (ExtraColumn col : addedExtraColumns)
			seFromSelectedComponent = addSelectedExtraColumn(
					new TelbetixObject(col.getParamType(), col.getRequestedObject(), col.getAttribute().orElse("")), false,
					col.getSourceColumn(), seFromSelectedComponent);
		updateSelectedComponent(seFromSelectedComponent);
	}

	public void addSelectedExtraColumn(TelbetixObject derivedObj) {
		addSelectedExtraColumn(derivedObj, true, null, null);
	}

	/**
	 * Appends one formula to the component's "Formulas" attribute and sets the result as the
	 * default setup. MessageFormat gives ";;ATT(Cos\COL1\OBJ);;;" for source "COL1" and canonical
	 * form "OBJ". A null source code falls back to the selected column. The setup is fetched from
	 * the component only when none is passed in, so chained calls build on one entry.
	 */
	private SetupEntry addSelectedExtraColumn(TelbetixObject derivedObj, boolean updateComponent, String sourceColumnCode,
			SetupEntry seFromSelectedComponent) {
		if (getSelectedComponent() == null)
			return null;

		if (sourceColumnCode == null)
			sourceColumnCode = getSelectedColumnCode();
		String newColFormula = MessageFormat.format(";;ATT(Cos\\{0}\\{1});;;", sourceColumnCode,
				derivedObj.getCanonicalForm());
		if (seFromSelectedComponent == null)
			seFromSelectedComponent = SetupWizardUtils.getSetupTempFromInUse(getSelectedComponent());
		// An absent attribute is treated as empty, so the first formula is stored with no leading
		// separator.
		String f = null == seFromSelectedComponent.getAttributes().get("Formulas") ? ""
				: seFromSelectedComponent.getAttributes().get("Formulas");
		seFromSelectedComponent.getAttributes().put("Formulas", f.equals("") ? newColFormula : f + "|" + newColFormula);
		getSelectedComponent().setDefaultSetup(seFromSelectedComponent);
		if (updateComponent)
			updateSelectedComponent(seFromSelectedComponent);
		return seFromSelectedComponent;
	}

	/**
	 * Rebuilds filteredTree as a new tree from the same fun, holding clones of the top-level nodes
	 * whose text contains the filter, ignoring case. A null or empty filter copies every top-level
	 * node. Deeper levels are not matched on their own.
	 */
	public void applyFilterToTree() {
		if (null != filteredTree)
			filteredTree = null;
		if (null != getSelectedTree()) {
			filteredTree = treeDAOTelbetix.buildComponent(selectedTree.getFun());
			selectedTree.getRoot().getChildren().stream().forEach(n -> {
				if (null == filterValue || filterValue.isEmpty()
						|| n.getText().toLowerCase().contains(filterValue.toLowerCase())) {
					TelbetixTreeNode tmpNode = (TelbetixTreeNode) n.clone();
					filteredTree.getRoot().add(tmpNode);
				}
			});
		}
	}

	public void closePopup() {
		popupController.closePopup();
	}

	/**
	 * Returns the visible columns that may be extended. A column qualifies when it has a column
	 * object whose type plus parameter text is non-empty, or whose ogg contains "[". The && binds
	 * before ||.
	 */
	public List<Column> getColumnsList() {
		if (getSelectedComponent() == null)
			return null;

		List<Column> l = getVisibleColumnsFromComponent();
		List<Column> accepted = new LinkedList<Column>();
		l.stream().forEach(col -> {
			if (null != col.getColumnObject()) {
				String code = col.getColumnObject().getTipo() + col.getColumnObject().getParametro();
				if (null != code && !code.isEmpty() || col.getOgg().contains("["))
					accepted.add(col);
			}
		});
		return accepted;
	}

	/**
	 * Maps each working extra column to its real column by calculated code. Pending additions have
	 * no column in the component yet, so they are dropped.
	 */
	public List<Column> getExtraColumnsList() {
		if (getSelectedComponent() == null)
			return null;

		List<ExtraColumn> l = getCurrentExtraColumns();
		List<Column> accepted = new LinkedList<Column>();
		l.stream().forEach(col -> {
			if (null != col.getCalculatedColumnCode()) {
				Column c = getColumnByNameFromComponent(col.getCalculatedColumnCode());
				if (null != c)
					accepted.add(c);
			}
		});
		return accepted;
	}

	public Tree getFilteredTree() {
		if (null != filteredTree)
			return filteredTree;
		// Returns an empty tree rather than null, so the view always has something to render.
		return new Tree();
	}

	public String getFilterValue() {
		return filterValue;
	}

	public boolean getHomogeneousError() {
		return homogeneousError;
	}

	public Column getSelectedColumn() {
		if (getSelectedColumnCode() != null && getSelectedComponent() != null)
			return getColumnByNameFromComponent(getSelectedColumnCode());
		return null;
	}

	public String getSelectedColumnCode() {
		return selectedColumnCode;
	}
	
	public BasicTelbetixUIComponent getSelectedComponent() {
		return selectedComponent;
	}
	
	public Tree getSelectedTree() {
		return selectedTree;
	}

	/**
	 * True when no column is selected. Otherwise true only if the column's ogg resolves, against
	 * the component data, to something other than the empty string.
	 */
	public boolean hasHomogeneousColumn() {
		return null == getSelectedColumn() || (getSelectedColumn() != null && !"".equals(
				ExtraColumnsBuilder.resolveObject(getDataFromComponent(), getSelectedColumn().getOgg(), null)));
	}

	/**
	 * Loads the attribute menu for the selected column and always refilters it. It also resets the
	 * working lists, so any unapplied picks are discarded.
	 */
	public void loadColumnTree() {
		if (getSelectedColumn() != null) {
			homogeneousError = !hasHomogeneousColumn();
			if (!homogeneousError) {
				TelbetixObject obj = new TelbetixObject(Column.calculateCanonicalForm(
						ExtraColumnsBuilder.resolveObject(getDataFromComponent(), getSelectedColumn().getOgg(), null)));
				setSelectedTree(loadExtraColumnMenu(obj, null, getSelectedColumn().getCode()));
			} else {
				setSelectedTree(null);
			}
		}
		applyFilterToTree();
		setCurrentExtraColumnsList();
	}

	/**
	 * Starts a fresh editing session. The working list and the snapshot hold the same instances
	 * but are different lists, so staging never changes the snapshot.
	 */
	public void setCurrentExtraColumnsList() {
		removedExtraColumns = new LinkedList<ExtraColumn>();
		addedExtraColumns = new LinkedList<ExtraColumn>();
		setCurrentExtraColumns(new LinkedList<>());
		getCurrentExtraColumns().addAll(getExtraColumns());
		setEntryExtraColumns(new LinkedList<>());
		getEntryExtraColumns().addAll(getCurrentExtraColumns());
	}

	public List<ExtraColumn> getCurrentExtraColumns() {
		return currentExtraColumns;
	}

	/**
	 * Fills in blanks on the component's own extra column objects, which are changed in place. A
	 * missing object is taken from the source column's ogg. A missing caption is taken from the
	 * text of the calculated column.
	 */
	private List<ExtraColumn> getExtraColumns() {
		if (getSelectedComponent() == null)
			return new LinkedList<ExtraColumn>();
		List<ExtraColumn> tmp = getExtraColumnsFromComponent();
		if (tmp == null)
			tmp = new LinkedList<ExtraColumn>();
		for (ExtraColumn ec : tmp) {
			if (ec.getObject() == null || ec.getObject().trim().equals(""))
				ec.setObject(getColumnByNameFromComponent(ec.getSourceColumn()).getOgg());
			if (ec.getCalculatedColumnCode() != null && !ec.getCalculatedColumnCode().trim().equals("")
					&& (ec.getCaption() == null || ec.getCaption().trim().equals("")))
				ec.setCaption(getColumnByNameFromComponent(ec.getCalculatedColumnCode()).getText());
		}
		return tmp;
	}

	/**
	 * Reloads the menu for a clicked node. Unlike loadColumnTree, it neither refilters nor resets
	 * the working lists.
	 */
	public void loadNextNodeList(TelbetixTreeNode node) {
		if (getSelectedColumn() != null) {
			homogeneousError = !hasHomogeneousColumn();
			if (!homogeneousError) {
				TelbetixObject obj = new TelbetixObject(Column.calculateCanonicalForm(
						ExtraColumnsBuilder.resolveObject(getDataFromComponent(), getSelectedColumn().getOgg(), null)));
				setSelectedTree(loadExtraColumnMenu(obj, node.getContent(), getSelectedColumn().getCode()));
			} else {
				setSelectedTree(null);
			}
		}
	}

	/**
	 * The fun is formatted from the menu template with the column object's type and parameter. It
	 * is built and then loaded against the selected component's webup.
	 */
	public Tree loadExtraColumnMenu(TelbetixObject columnObj, TelbetixObject derivedObj, String columnCode) {
		String fun = MessageFormat.format(FunHelper.EXTRA_COLUMN_MENU.getFun(),
				(columnObj.getTipo() + columnObj.getParametro()));
		Tree tree = treeDAOTelbetix.buildComponent(fun);
		treeDAOTelbetix.load(tree, getSelectedComponent().getWebup());
		return tree;
	}

	/**
	 * Adds a "DEC" extra column on the given column and applies it at once, with no popup. It
	 * returns early when the column or its object is missing. justObj keeps a second decode column
	 * on the same source from being added.
	 */
	public void addCodeDecodeExtraColumn(BasicTelbetixUIComponent m, String columnName) {
		popupController.setSelectedAction(PopupRequest.ActionType.ADD_COLUMN);
		filterValue = "";
		filteredTree = null;
		selectedColumnCode = columnName;
		selectedTree = null;
		setSelectedComponent(m);
		Column c = getSelectedColumn();
		if (c == null)
			return;

		TelbetixObject sourceObj = c.getColumnObject();
		if (sourceObj == null)
			return;

		setCurrentExtraColumnsList();

		TelbetixObject derivedObj = new TelbetixObject("**", "DEC", "");
		addCurrentSelectedExtraColumn(derivedObj, true);
		applyCurrentExtraColumns();
	}
	
	public void openExtraColumnsPopup(BasicTelbetixUIComponent m) {
		openExtraColumnsPopup(m, null);
	}

	/**
	 * Resets popup state for a new component and column. On a homogeneous column it loads the
	 * menu, refreshes the action menu regions and runs the client script that shows it. Otherwise
	 * it sends the localized error message to the component instead.
	 */
	public void openExtraColumnsPopup(BasicTelbetixUIComponent m, String columnName) {
		popupController.setSelectedAction(PopupRequest.ActionType.ADD_COLUMN);
		filterValue = "";
		filteredTree = null;
		selectedColumnCode = columnName;
		selectedTree = null;

		setSelectedComponent(m);

		homogeneousError = !hasHomogeneousColumn();
		if (!homogeneousError) {
			loadColumnTree();
			RequestContext rc = RequestContext.getCurrentInstance();
			rc.update("webup_action_menu:action-menu");
			rc.update("webup_action_menu:buttons");
			rc.execute("showActionMenu();");
		} else {
			String message = languageManager.getString("WEB.0112", "Impossibile proseguire: La colonna non ha un oggetto omogeneo.");
			TelbeTixMessage telbeTixMessage = new TelbeTixMessage(66, "60", message, null);
			treeDAOTelbetix.sendMessage(m, telbeTixMessage);
		}
	}

	/**
	 * Deletes an extra column's complete formula from f, recursing first into extra columns whose
	 * source is this column's calculated code, so dependants go too. Separators are then tidied.
	 * Removing B from "A|B|C" gives "A||C", then "A|C". Removing A gives "|B|C", then "B|C". Only
	 * one end is trimmed per call.
	 */
	public String removeExtraColumnFromFormulas(ExtraColumn extraColumn, String f) {
		String formulaToRemove = extraColumn.getCompleteFormula();
		List<ExtraColumn> l = getCurrentExtraColumns();
		List<ExtraColumn> ecs = l.stream()
				.filter(e -> e.getSourceColumn().equals(extraColumn.getCalculatedColumnCode()))
				.collect(Collectors.toList());
		for (ExtraColumn ec : ecs) {
			f = removeExtraColumnFromFormulas(ec, f);
		}
		f = f.replace(formulaToRemove, "").replace("||", "|");
		if (f.startsWith("|"))
			f = f.substring(1);
		else if (f.endsWith("|"))
			f = f.substring(0, f.length() - 1);
		return f;
	}

	/**
	 * Only stages the removal; the setup is left untouched until applyCurrentExtraColumns.
	 */
	public void removeCurrentExtraColumn(ExtraColumn ec) {
		if (getSelectedComponent() == null)
			return;

		List<ExtraColumn> list = getCurrentExtraColumns();

		list.remove(ec);
		if (!removedExtraColumns.contains(ec))
			removedExtraColumns.add(ec);
		addedExtraColumns.remove(ec);
	}

	public void removeExtraColumn(Column c) {
		removeExtraColumn(c, true);
	}

	/**
	 * Acts only on columns present in the entry snapshot, matched by calculated code. It rewrites
	 * "Formulas" on a setup freshly taken from the component and sets it as the default setup. The
	 * component is refreshed only when updateComponent is true.
	 */
	public void removeExtraColumn(Column c, boolean updateComponent) {
		if (getSelectedComponent() == null)
			return;

		List<ExtraColumn> l = getEntryExtraColumns();
		ExtraColumn extraC = l.stream().filter(ec -> ec.getCalculatedColumnCode().equals(c.getCode())).findFirst()
				.orElse(null);
		if (null != extraC) {
			SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(getSelectedComponent());
			String f = null == se.getAttributes().get("Formulas") ? ""
					: se.getAttributes().get("Formulas");
			f = removeExtraColumnFromFormulas(extraC, f);
			se.getAttributes().put("Formulas", f);
			getSelectedComponent().setDefaultSetup(se);
			if (updateComponent)
				updateSelectedComponent(null);
		}
	}

	/**
	 * Matrix and Tree components get the same treatment. The entry column names are captured
	 * before the setup is re-applied, so addInColumns can tell which columns are new once the
	 * lists are reloaded. Other component types only get a data update event. The popup is closed
	 * in every case.
	 */
	private void updateSelectedComponent(SetupEntry seFromSelectedComponent) {
		if (getSelectedComponent() instanceof Matrix) {
			List<String> extraColumnsNamesBefore = getEntryExtraColumns().stream()
					.map(ec -> ec.getCalculatedColumnCode()).collect(Collectors.toList());
			ComponentDAO<BasicTelbetixUIComponent> dao = SetupWizardDAO.getDAOFromComponent(getSelectedComponent());
			dao.applySetup(getSelectedComponent(), getSelectedComponent().getSetup());
			setCurrentExtraColumnsList();
			if (seFromSelectedComponent != null)
				addInColumns(extraColumnsNamesBefore, seFromSelectedComponent);
			viewUpdateEvent.fire(getSelectedComponent());
		} else if (getSelectedComponent() instanceof Tree) {
			List<String> extraColumnsNamesBefore = getEntryExtraColumns().stream()
					.map(ec -> ec.getCalculatedColumnCode()).collect(Collectors.toList());
			ComponentDAO<BasicTelbetixUIComponent> dao = SetupWizardDAO.getDAOFromComponent(getSelectedComponent());
			dao.applySetup(getSelectedComponent(), getSelectedComponent().getSetup());
			setCurrentExtraColumnsList();
			if (seFromSelectedComponent != null)
				addInColumns(extraColumnsNamesBefore, seFromSelectedComponent);
			viewUpdateEvent.fire(getSelectedComponent());
		} else {
			dataUpdateEvent.fire(getSelectedComponent());
		}
		closePopup();
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public void setSelectedColumnCode(String selectedColumnCode) {
		this.selectedColumnCode = selectedColumnCode;
	}

	public void setSelectedComponent(BasicTelbetixUIComponent selectedComp) {
		this.selectedComponent = selectedComp;
	}

	public void setSelectedTree(Tree selectedTree) {
		this.selectedTree = selectedTree;
	}

	public void setCurrentExtraColumns(LinkedList<ExtraColumn> currentExtraColumns) {
		this.currentExtraColumns = currentExtraColumns;
	}

	public List<ExtraColumn> getEntryExtraColumns() {
		return entryExtraColumns;
	}

	public void setEntryExtraColumns(LinkedList<ExtraColumn> entryExtraColumns) {
		this.entryExtraColumns = entryExtraColumns;
	}

	/**
	 * Tree-node components are checked before plain data components. Any other component type
	 * yields null, as in the sibling lookups below.
	 */
	private Column getColumnByNameFromComponent(String columnName) {
		BasicTelbetixUIComponent comp = getSelectedComponent();
		if (comp instanceof TelbetixTreeNodeDataComponent)
			return ((TelbetixTreeNodeDataComponent) comp).getRoot().getColumnsMap().get(columnName);
		if (comp instanceof TelbetixDataComponent)
			return ((TelbetixDataComponent) comp).getData().getColumnByName(columnName);
		return null;
	}

	private List<String> getColumnNamesFromComponent() {
		BasicTelbetixUIComponent comp = getSelectedComponent();
		if (comp instanceof TelbetixTreeNodeDataComponent)
			return ((TelbetixTreeNodeDataComponent) comp).getRoot().getColumnNames();
		if (comp instanceof TelbetixDataComponent)
			return ((TelbetixDataComponent) comp).getData().getColumnNames();
		return null;
	}

	/**
	 * Null when the component exposes no visible columns; addInColumns then leaves "Columns"
	 * untouched.
	 */
	private List<String> getVisibleColumnNamesFromComponent() {
		List<Column> allColumns = getVisibleColumnsFromComponent();
		if (allColumns != null)
			return allColumns.stream().map(c -> c.getCode()).collect(Collectors.toList());
		return null;
	}

	private List<Column> getVisibleColumnsFromComponent() {
		BasicTelbetixUIComponent comp = getSelectedComponent();
		if (comp instanceof TelbetixTreeNodeDataComponent)
			return ((TelbetixTreeNodeDataComponent) comp).getRoot().getVisibleColumns();
		if (comp instanceof TelbetixDataComponent)
			return ((TelbetixDataComponent) comp).getData().getVisibleColumns();
		return null;
	}

	private List<ExtraColumn> getExtraColumnsFromComponent() {
		BasicTelbetixUIComponent comp = getSelectedComponent();
		if (comp instanceof TelbetixTreeNodeDataComponent)
			return ((TelbetixTreeNodeDataComponent) comp).getRoot().getExtraColumns();
		if (comp instanceof TelbetixDataComponent)
			return ((TelbetixDataComponent) comp).getData().getExtraColumns();
		return null;
	}

	/**
	 * Data that ExtraColumnsBuilder.resolveObject resolves a column's ogg against; it is the tree
	 * root for tree-node components.
	 */
	private TelbetixDataStructure getDataFromComponent() {
		BasicTelbetixUIComponent comp = getSelectedComponent();
		if (comp instanceof TelbetixTreeNodeDataComponent)
			return ((TelbetixTreeNodeDataComponent) comp).getRoot();
		if (comp instanceof TelbetixDataComponent)
			return ((TelbetixDataComponent) comp).getData();
		return null;
	}
}
