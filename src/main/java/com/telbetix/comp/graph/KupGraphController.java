/*
 * Handles a chart click from a JSF request by reading the key, rowId, column and date parameters
 * and looking up the Graph component by key. It turns rowId into the position of the matching row
 * in the graph's data, then passes that index, with the column and date, to the injected
 * GraphController.
 */
package com.telbetix.comp.graph;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.ketchup.utils.KetchupUtils;

import it.zenviro.comp.graph.Graph;
import it.zenviro.transformer.table.Row;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * This is a CDI interface between JSF components and our managed component Graph (AKA Grafici)
 */

@Named("kupGraphController")
@RequestScoped
public class KupGraphController extends ComponentController implements Serializable{

	@Inject
	GraphController graphController;

	private static final long serialVersionUID = 1L;

	public void onKupGraphClicked() {
		 Map<String,String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		 String key = parameters.get("key");
		 // A request without a key is ignored.
		 if (key == null) {
			 return;
		 }
		 Graph gra = (Graph) getComponentManager().getIdentifiableComponentByKey(key);
		 if (gra != null) {
			 String rowId = parameters.get("rowId");
			 String col = parameters.get("column");
			 String datep = parameters.get("date");

			 // row id to row index
			 int i = 0;
			 boolean found = false;
			 Iterator<Row> rowIt = gra.getData().getRows().iterator();
			 while (rowIt.hasNext()) {
			   Row r = rowIt.next();
			   // i counts the rows passed, so it ends as the zero-based index of the first row
			   // whose rebased ID cell equals rowId.
			   if (KetchupUtils.rebaseCell(r.get("ID"), 1, 0).equals(rowId)) {
				   found = true;
				   break;
			   }
			   i++;
			 }
			 // A missing rowId also lands here, since equals(null) is false.
			 if (!found) {
				 throw new RuntimeException("Row not found for id " + rowId);
			 }

			 graphController.googleChartItemSelect(key,Integer.toString(i),col,datep);
		 }
	}

}
