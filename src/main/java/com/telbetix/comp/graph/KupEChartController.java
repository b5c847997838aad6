/*
 * Handles a click on a KupEChart within the request. It reads the key, rowId, columnId, x and y
 * request parameters and logs the event. It turns rowId into the position of the matching data
 * row, then passes everything to GraphController.chartItemSelect with no date.
 */
package com.telbetix.comp.graph;

import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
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

@Named("kupEChartController")
@RequestScoped
public class KupEChartController extends ComponentController implements Serializable {

    @Inject
    GraphController graphController;

    private static final long serialVersionUID = 1L;

    public void onKupEChartClicked() {
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

        String key = parameters.get("key");
        if (key == null) {
            return;
        }

        Graph gra = (Graph) this.getComponentManager().getIdentifiableComponentByKey(key);

        // A key that matches no graph is ignored without error.
        if (gra != null) {
            String rowId = parameters.get("rowId");
            String columnId = parameters.get("columnId");

            String x = parameters.get("x");
            String y = parameters.get("y");

            KetchupUtils.addKupEventLog(gra, parameters);

            String rowIndex = null;
            // A blank rowId leaves rowIndex null, so no row is selected. Otherwise rowId is
            // lowered by one, so "3" becomes "2", and compared with each row's "ID" cell after
            // KetchupUtils.rebaseCell(cell, 1, 0). The position of the first match becomes
            // rowIndex. No match throws RuntimeException, and non-integer text throws
            // NumberFormatException.
            if (StringUtils.isNotBlank(rowId)) {
                rowId = Integer.parseInt(rowId) - 1 + "";

                boolean found = false;
                int i = 0;
                Iterator<Row> rowIt = gra.getData().getRows().iterator();
                while (rowIt.hasNext()) {
                    String cRowId = KetchupUtils.rebaseCell(rowIt.next().get("ID"), 1, 0);
                    if (cRowId.equals(rowId)) {
                        found = true;
                        break;
                    }
                    i++;
                }

                if (!found) {
                    throw new RuntimeException("Row not found for id " + rowId);
                }

                rowIndex = Integer.toString(i);
            }

            graphController.chartItemSelect(key, rowIndex, columnId, null, x, y);

        }

    }
}
