package com.telbetix.comp.progressbar;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.pgb.ProgressBarHelper;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.progressbar.ProgressBar;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.transformer.layout.LayoutObject;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Model
public class ProgressBarController extends ComponentController implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	private static final Logger LOGGER = LoggerFactory.getLogger(ProgressBarController.class);

	private static final String NOT_FOUND = "not_found";

	/**
	 * This array establishes the order of pages tried when rendering a cell
	 *
	 */
	private static final String[] PAGES = {
			"progressbar"};

	@Inject
	private SessionManager sessionManager;

	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;
	
	@Inject
	@Current
	private Webup webup;

	/**
	 * Builds the rows-per-page choices by doubling from the configured size, ending with the total
	 * row count. Example: size 10 and 35 rows give "10,20,35"; with 80 rows, "10,20,40,80". If the
	 * size equals the row count, only that number is returned.
	 */
	public static String getRowsPerPageTemplate(ProgressBar progressBar) {
		String template = "";
		if(progressBar.getRowsPerPage() != null && progressBar.getRowsPerPage().intValue() != progressBar.getData().getRowCount()) {
			int pageSize = progressBar.getRowsPerPage();
			// Doubling keeps the list short; a size of zero or less would never reach the row
			// count and would not end.
			for(int i= pageSize;i< progressBar.getData().getRowCount();i=i*2) {
				template = template + i + ",";
			}
			template = template + progressBar.getData().getRowCount();
		}else {
			template = progressBar.getRowsPerPage().intValue()+"";
		}
		return template;
	}


	
	/**
	 * Gets the page (template) to use for the given progress bar cell
	 * 
	 * @param progressBar The progress bar component
	 * @param column The cell's column
	 * @param so the TelbetixObject to render in the cell
	 * @return The page of the template for displaying the cell
	 */
	public String getPage(ProgressBar progressBar, Column column, TelbetixObject so) {
		// Tries each page in the order of PAGES and returns the first that can render the cell, or
		// NOT_FOUND when none can.
		return Arrays.stream(PAGES).filter(p -> isRenderizable(progressBar, column, so, p))
				.findAny().orElse(NOT_FOUND);
	}
	
	public SessionManager getSessionManager() {
		return sessionManager;
	}

	Event<IdentifiableComponent> getViewUpdateEvent() {
		return viewUpdateEvent;
	}
	
	public List<Column> getVisibleColumns(ProgressBar progressBar) {
		return progressBar.getData().getVisibleColumns();
	}
	
	/**
	 * Keeps only the visible columns flagged as progress bars, in their visible order.
	 */
	public List<Column> getRenderizableColumns(ProgressBar progressBar) {
		List<Column> renderizableColumns = new ArrayList<>();
		// The list was just created, so this check always holds and the list is rebuilt on every
		// call.
		if (renderizableColumns.size() <= 0)	/* renderizableColumns is still empty: populate it  */ {
			for (Column c : getVisibleColumns(progressBar)) {
				if(c.isProgressBar()) {
					renderizableColumns.add(c);
				}
			}
		}
		return renderizableColumns;
	}
	
	public Webup getWebup() {
		return webup;
	}
	
	/**
	 * Currently only column and object are checked; any page is accepted when both are non-null.
	 */
	private boolean isRenderizable(ProgressBar progressBar, Column column, TelbetixObject so, String page) {

		//TODO verifica che sia renderizzabile (ie esiste un template messo in propertis)
		if (column != null && so != null) {
			return true;
		}
		return false;
	}
	
	public String getColorClass(final TelbetixObject telbetixObject) {
		return ProgressBarHelper.getColorClass(telbetixObject);
	}
	
	public String getNormalizedColor(final TelbetixObject telbetixObject) {
		return ProgressBarHelper.getNormalizedColor(telbetixObject);
	}
	
	public String getLabel(final TelbetixObject telbetixObject) {
		return ProgressBarHelper.getLabel(telbetixObject);
	}
	
	public String getValue(final TelbetixObject telbetixObject) {
		return ProgressBarHelper.getValue(telbetixObject);
	}
	
	/**
	 * Tells whether the object is shown as a progress bar component (pgb)
	 * @param so the object to show
	 * @param boxobj the layout object, may be null
	 * @return true for a progress bar
	 */
	public boolean isProgressBar(final TelbetixObject so, final LayoutObject boxobj) {
		boolean isPgbComponent = false;
		if(null != boxobj) {
			isPgbComponent = boxobj.isProgressBar();
		}
		// A null object is never a progress bar, whatever the layout says; otherwise the layout
		// flag or the object's class decides.
		return null != so
				&& (isPgbComponent
				  || "J4;PGB".equals(so.getTelbetixClass().getCanonicalForm()));
	}
	
	TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}

}
