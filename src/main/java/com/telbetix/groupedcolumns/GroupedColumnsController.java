/*
 * Toggles and reorders the grouping columns of a data component by rewriting its "DftGroup" setup
 * attribute, a "|"-separated list of column names where a ",H" suffix marks a hidden group. Every
 * change is written into the temporary setup entry taken from the component, set back as its
 * default setup, and then announced: a Matrix first gets the setup applied through its DAO and a
 * view update event, and any other component gets a data update event. onRemoveGroup reads the
 * column from the request and hands it to toggleColumn.
 */
package com.telbetix.groupedcolumns;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.data.DataUpdate;
import com.telbetix.grouping.GroupBy;
import com.telbetix.grouping.GroupHelper;
import com.telbetix.grouping.GroupedTable;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.setup.wizard.SetupWizardDAO;
import com.telbetix.setup.wizard.SetupWizardUtils;
import com.telbetix.user.LanguagesManager;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@ViewScoped
@Named
public class GroupedColumnsController implements Serializable  {
	private static final long serialVersionUID = 1L;

	/**
	 * Setup attribute key that holds the grouping specification read and written by every method
	 * here.
	 */
	public static final String DFT_GROUP = "DftGroup";
	
    /**
     * Fired after a grouping change on components that are not a Matrix.
     */
    @Inject
    @DataUpdate
    private Event<IdentifiableComponent> dataUpdateEvent; 
    
    /**
     * Fired after a grouping change on a Matrix, once the new setup has been applied.
     */
    @Inject
    @ViewUpdate
    private Event<IdentifiableComponent> viewUpdateEvent;
    
    @Inject private LanguagesManager languageManager;
    
    @Inject
    FUNProvider webUpFUNProvider;

	/**
	 * Gives the "remove grouping" label when the column is already a group, otherwise the "group
	 * by" label followed by the column's display text.
	 */
	public String labelMenuGroup(TelbetixDataComponent comp, String colName, String colText) {
		
		return GroupHelper.isGroupedBy(comp, colName) ? languageManager.getString("WEB.0115", "Rimuovi raggruppamento") : languageManager.getString("WEB.0116", "Raggruppa per ") + " " + colText;
	}
	
	
	public void toggleColumn(TelbetixDataComponent matrix, String columnName) {
		if(null != matrix) {
			SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix); 
			String dftgroup;
			Set<GroupBy> groups=null;
    		// With no grouping yet, the column alone becomes the whole specification.
    		if(null == matrix.getResolvedAttributeValue(DFT_GROUP)) {
    			dftgroup=columnName;
    		} else {
    			// Toggles membership: a column already grouped is removed, and a new one is added
    			// as a visible group (hidden = false).
    			groups=GroupedTable.calculateGroupBy(matrix.getResolvedAttributeValue(DFT_GROUP));
    			GroupBy group = groups.stream()
    				.filter(g -> g.getColumn().equals(columnName))
    				.findFirst()
    				.orElse(null);
    			if(null == group) {
    				groups.add(new GroupBy(columnName, false));
    			}
    			else {
    				groups.remove(group);
    			}
    			// Removing the last group stores an empty string, not null. For example, groups A
    			// and hidden B with C toggled on give segments "A", "B,H" and "C" joined by "|" in
    			// the set's iteration order.
    			dftgroup=groups.isEmpty() ? "" : String.join("|", groups.stream()
    					.map(g->g.getColumn()+(g.isHidden()?",H":"")).collect(Collectors.toList()));
    		}
			se.getAttributes().put(DFT_GROUP, dftgroup);
			matrix.setDefaultSetup(se);
			if(matrix instanceof Matrix) {
				ComponentDAO<BasicTelbetixUIComponent> dao = SetupWizardDAO.getDAOFromComponent(matrix);
	            dao.applySetup(matrix, matrix.getSetup());
	            viewUpdateEvent.fire(matrix);
			}
			else 
				dataUpdateEvent.fire(matrix);
    		
		}
	}
	
	/**
	 * Rebuilds the specification in the order given by the comma-separated "groups" request
	 * parameter. Each name keeps its existing hidden flag. For example, "B,A" with groups A and
	 * hidden B gives "B,H|A". A name that is not a current group becomes an empty segment. Nothing
	 * happens when the component has no grouping attribute.
	 */
	public void onReorder(TelbetixDataComponent matrix) {
		if(null != matrix) {
			SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix);
    		if(null != matrix.getResolvedAttributeValue(DFT_GROUP)) {
    			Set<GroupBy> groups=GroupedTable.calculateGroupBy(matrix.getResolvedAttributeValue(DFT_GROUP));
    			String value = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("groups");
    			String dftgroup=Arrays.stream(value.split(","))
    				.map(v->{ 
    					if(null!=groups) {
    						GroupBy gr=groups.stream()
    							.filter(g -> g.getColumn().equals(v))
    							.findFirst()
    							.orElse(null);
    						if(null!=gr)
    							return gr.getColumn()+(gr.isHidden()?",H":"");
    						else
    							return "";
    					}
    					else return "";
    				})
    				.collect(Collectors.joining("|"));
    			
    			se.getAttributes().put(DFT_GROUP, dftgroup);
    			matrix.setDefaultSetup(se);
    			if(matrix instanceof Matrix) {
    				ComponentDAO<BasicTelbetixUIComponent> dao = SetupWizardDAO.getDAOFromComponent(matrix);
    	            dao.applySetup(matrix, matrix.getSetup());
    	            viewUpdateEvent.fire(matrix);
    			}
    			else 
    				dataUpdateEvent.fire(matrix);
    		}
		}
	}

	
	/**
	 * Removes the column named by the "colgroup" request parameter through toggleColumn. Because
	 * that column is normally already grouped, the toggle takes it out.
	 */
	public void onRemoveGroup(TelbetixDataComponent matrix) {
		if(null != matrix) {
			SetupWizardUtils.getSetupTempFromInUse(matrix);
    		if(null != matrix.getResolvedAttributeValue(DFT_GROUP)) {
    			GroupedTable.calculateGroupBy(matrix.getResolvedAttributeValue(DFT_GROUP));
    			String value = FacesContext.getCurrentInstance().getExternalContext()
    									.getRequestParameterMap().get("colgroup");
    			
    			toggleColumn(matrix, value);
    		}
		}
		
	}
	
}
