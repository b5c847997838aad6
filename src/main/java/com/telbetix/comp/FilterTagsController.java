/*
 * Backs a component's filter-tag panel. It reads the component's filter button to find a filter
 * object, builds FUN strings through FunBuilder, and either fetches data through the service
 * gateway (the tag list and the saved-filter combo) or runs those strings as dynamisms through
 * DynamismManager. getFilterTags caches the tags on the component. removeFilterTag and
 * onAppFilterChange clear that cache, mark the filter modified and fire the filter-tag-update
 * event, so the next read fetches again. Adding or editing a tag fires the new-filter event
 * instead.
 */
package com.telbetix.comp;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.matrix.filter.FilterTagUpdate;
import com.telbetix.comp.matrix.filter.NewFilter;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.data.DataUpdate;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.LanguagesManager;
import com.telbetix.util.FilterUtil;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.matrix.FilterTag;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

@Model
public class FilterTagsController implements Serializable {

	private static final long serialVersionUID = 1L;
	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;
	@Inject
	private Instance<DynamismManager> dynamismManager;
	@Inject
	@FilterTagUpdate
	private Event<BasicTelbetixUIComponent> filterTagUpdate;
	@Inject
	@NewFilter
	private Event<BasicTelbetixUIComponent> newFilterEvent;
	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> dataUpdateEvent;
	@Inject
	private LanguagesManager languageManager;
	@Inject
	private FunUtilityDAO funUtilityDAO;
	@Inject
	private WebUPConfig webUPConfig;
	@Inject
	private FunBuilder funBuilder;

	/**
	 * Parses the filter button's EXEC string and returns its first object, which several methods
	 * use to identify the filter. The parsed FUN must carry at least one object for index 0 to
	 * exist.
	 */
	private static TelbetixObject getFilterObjFromFun(BasicTelbetixUIComponent c) {
		FUN exec_fun = new FUNParser().parse(c.getUIPopup().getFilterButton().getUserObject().getExec());
		return exec_fun.getTelbetixObjs()[0];
	}

	public boolean displayFilterTags(BasicTelbetixUIComponent comp) {
		return FilterUtil.displayFilterTags(comp, webUPConfig);
	}

	/**
	 * Returns the cached list when present. Otherwise it resolves a FUN, fetches a table, maps
	 * each row to a FilterTag and stores the list on the component. A non-empty FLD whose message
	 * is "FUN" is used as is. A FLD with another message, or an empty FLD (falling back to EXEC),
	 * is replaced by a FILTER_TAGS fun built from the first object's canonical form.
	 */
	public List<FilterTag> getFilterTags(BasicTelbetixUIComponent comp) {
		if (comp.getFilterTags() == null) {
			String fun = comp.getUIPopup().getFilterButton().getUserObject().getFld();
			//if field is not empty use FLD fun otherwise use EXEC FUN
			if (null == fun || fun.isEmpty()) {
				fun = comp.getUIPopup().getFilterButton().getUserObject().getExec();
				//set the correct type of FUN
				FUN exec_fun = new FUNParser().parse(fun);
				TelbetixObject so = exec_fun.getTelbetixObjs()[0];
				fun = funBuilder.buildAsString(FunHelper.FILTER_TAGS, so.getCanonicalForm());
			}
			else {
				FUN exec_fun = new FUNParser().parse(fun);
				if(!"FUN".equals(exec_fun.getMessaggio())) {
					TelbetixObject so = exec_fun.getTelbetixObjs()[0];
					fun = funBuilder.buildAsString(FunHelper.FILTER_TAGS, so.getCanonicalForm());					
				}
			}
			@SuppressWarnings("rawtypes")
			TelbetixTable t = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun));
			// A missing column gives an empty string rather than null in the tag.
			List<FilterTag> ris = t.getRows().stream().map(r -> {
				FilterTag ft = new FilterTag();
				ft.setAttribute(r.get("EXUDes") != null ? r.get("EXUDes").getTelbetixObject().getCodice() : "");
				ft.setDescription(r.get("EXUStr") != null ? r.get("EXUStr").getTelbetixObject().getCodice() : "");
				ft.setFieldName(r.get("EXUFld") != null ? r.get("EXUFld").getTelbetixObject().getCodice() : "");
				ft.setUpdateFun(r.get("EXUBup") != null ? r.get("EXUBup").getTelbetixObject().getCodice() : "");
				String del = "";
				// The delete column is compiled as an assignment list. When it defines E, E's
				// value becomes the delete fun; otherwise the raw column text is kept.
				if (null != r.get("EXUBde")) {
					del = r.get("EXUBde").getTelbetixObject().getCodice();
					AssignmentList va = AssigmentExecutor.compile(del);
					if (null != va.getAssignment("E")) {
						del = va.getAssignment("E").getVariableValue().getValue();
					}
				}
				ft.setDeleteFun(del);
				return ft;
			}).collect(Collectors.toList());
			// Once stored, the list is reused until some method sets it back to null.
			comp.setFilterTags(ris);
		}
		return comp.getFilterTags();
	}

	/**
	 * Uses the tag's own delete fun when it is non-empty. Otherwise it builds a FILTER_TAG_REMOVE
	 * fun from the tag's field name and the filter object's type, parameter and code.
	 */
	public void removeFilterTag(BasicTelbetixUIComponent comp, FilterTag tag) {
		String fun;
		if (tag.getDeleteFun() != null && !tag.getDeleteFun().isEmpty()) {
			fun = tag.getDeleteFun();
		} else {
			TelbetixObject so = getFilterObjFromFun(comp);
			fun = funBuilder.buildAsString(FunHelper.FILTER_TAG_REMOVE, tag.getFieldName(), so.getTipo(),
					so.getParametro(), so.getCodice());
		}

		// The combo selection is cleared before the removal runs.
		comp.setFilterComboValue(null);
		Dynamism d = new Dynamism(comp).exec(fun);
		getDynamismManager().execute(d);
		// Clearing the cache makes the next getFilterTags call refetch the tags after the removal.
		comp.setFilterTags(null);
		comp.setFilterModified(true);
		getFilterTagUpdate().fire(comp);
	}

	public void editFilterTag(BasicTelbetixUIComponent comp, FilterTag tag) {
		// Only when the tag yields an update fun does anything run. The parsed fun gets graphic
		// mode NFIR before it executes, and the new-filter event fires afterwards.
		tag.getUpdateFun().ifPresent(updateFun -> {
			FUN f = new FUNParser().parse(updateFun);
			f.setGraphicMode("NFIR");
			getDynamismManager().execute(new Dynamism(comp).exec(f.toString()));
			getNewFilterEvent().fire(comp);
		});
	}

	/**
	 * Runs FILTER_TAG_UPD for the filter object's canonical form. Unlike removal, it leaves the
	 * tag cache and the events untouched.
	 */
	public void saveFilterTag(BasicTelbetixUIComponent c) {
		String fun = funBuilder.buildAsString(FunHelper.FILTER_TAG_UPD, getFilterObjFromFun(c).getCanonicalForm());
		getDynamismManager().execute(new Dynamism(c).exec(fun));
	}

	public void editFilterTagFromCombo(BasicTelbetixUIComponent c) {
		// Without a combo selection nothing runs.
		if (c.getFilterComboValue() == null) {
			return;
		}
		// Shows the selected filter's text through a message fun.
		String fun = MessageFormat.format("F(INT;B£SER_46;GEN.MSG) P(Txt({0}))",
				"Filtro da aggiornare: " + c.getFilterComboValue().toString());
		getDynamismManager().execute(new Dynamism(c).exec(fun));
	}

	public void onComboFilter(BasicTelbetixUIComponent c) {
		// The component is marked modified even when no filter or exec is set and nothing
		// executes.
		c.setFilterModified(true);
		TelbetixObject filter = c.getFilterComboValue();
		if (filter == null) {
			return;
		}
		String exec = filter.getExec();
		if (exec == null || exec.isEmpty())
			return;
		getDynamismManager().execute(new Dynamism(c).exec(exec));
		// The selected value is set again after the dynamism runs.
		c.setFilterComboValue(filter);
	}

	/**
	 * Fetches a tree for FILTER_TAGS_COMBO and takes the user object of each root child. An empty
	 * root gives an empty list. Either way a placeholder goes to index 0, so two saved filters
	 * yield three entries with the placeholder first.
	 */
	public List<TelbetixObject> getFilterCombo(BasicTelbetixUIComponent c) {
		FUN exec_fun = new FUNParser().parse(c.getUIPopup().getFilterButton().getUserObject().getExec());
		TelbetixObject filterTelbetixObject = exec_fun.getTelbetixObjs()[0];
		FUN fun = funBuilder.build(FunHelper.FILTER_TAGS_COMBO, filterTelbetixObject.getCanonicalForm());
		TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun);
		List<TelbetixObject> ris;
		if (root.getChildCount() > 0) {
			ris = root.getChildren().stream().map(child -> child.getUserObject()).collect(Collectors.toList());
		} else {
			ris = new LinkedList<>();
		}
		addFirstItem(ris);
		return ris;
	}

	/**
	 * Prepends a text-only object whose label comes from the WEB.0038 language key.
	 */
	private void addFirstItem(List<TelbetixObject> list) {
		TelbetixObject so = new TelbetixObject();
		so.setTesto(languageManager.getString("WEB.0038", "Filtri salvati..."));
		list.add(0, so);
		
	}

	public String getToolbarText(BasicTelbetixUIComponent c) {
		TelbetixObject so = getFilterObjFromFun(c);
		// The label's argument is the description of an OG object built from the filter's
		// parameter.
		String dec = funUtilityDAO.getDec(new TelbetixObject("OG;;" + so.getParametro()));
		// The wording depends on the panel state: hide while the object filter is displayed, show
		// otherwise.
		if (c.isDisplayObjectFilter()) {
			return languageManager.getStringFormat("WEB.0210", "Nascondi pannello filtro %s", dec);
		} else {
			return languageManager.getStringFormat("WEB.0211", "Visualizza pannello filtro %s", dec);
		}
	}

	public void onAppFilterChange(BasicTelbetixUIComponent c) {
		TelbetixObject so = getFilterObjFromFun(c);
		// Combines the component's app filter value with the filter object's type, parameter and
		// code. It then follows the same invalidation as removeFilterTag and also fires the
		// data-update event.
		String fun = funBuilder.buildAsString(FunHelper.FILTER_TAG_APP_FILTER, c.getAppFilterValue(), so.getTipo(),
				so.getParametro(), so.getCodice());
		getDynamismManager().execute(new Dynamism(c).exec(fun));
		c.setFilterTags(null);
		c.setFilterModified(true);
		getFilterTagUpdate().fire(c);
		updateComponent(c);
	}

	public void newFilterTag(BasicTelbetixUIComponent c) {
		// FILTER_TAG_ADD takes no arguments; the filter object reaches it as implicit variables.
		String add_fun = funBuilder.buildAsString(FunHelper.FILTER_TAG_ADD);
		getDynamismManager().execute(new Dynamism(c).exec(add_fun).implicitVariables(getFilterObjFromFun(c)));
		getNewFilterEvent().fire(c);
	}

	public void updateComponent(BasicTelbetixUIComponent c) {
		dataUpdateEvent.fire(c);
	}

	public TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	/**
	 * Resolves a manager from the Instance on every call rather than holding one in a field.
	 */
	protected DynamismManager getDynamismManager() {
		return dynamismManager.get();
	}

	Event<BasicTelbetixUIComponent> getFilterTagUpdate() {
		return filterTagUpdate;
	}

	Event<BasicTelbetixUIComponent> getNewFilterEvent() {
		return newFilterEvent;
	}

}
