/*
 * Handles a tree-map node selected on the page and exposes the component's JSON for rendering.
 * onSelect reads the component key and row index from the request parameters and looks up the
 * component. It then runs the component's dynamisms for several events, passing the selected node
 * and the row's other cells as implicit variables.
 */
package com.telbetix.comp.treemap;

import com.telbetix.comp.api.ComponentController;

import it.zenviro.comp.treemap.TreeMap;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.inject.Model;
import javax.faces.context.FacesContext;

@Model
public class TreeMapController extends ComponentController {

    public void onSelect() {
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String key = parameters.get("key");
        String row = parameters.get("row");

        // Nothing happens unless both parameters are sent, and a non-numeric or out-of-range row
        // index throws.
        if(key != null && row != null){
            TreeMap treeMap = (TreeMap) getComponentManager().getIdentifiableComponentByKey(key);

            int rowIndex = Integer.parseInt(row);
            Row selectedRow = treeMap.getData().getRows().get(rowIndex);
            TelbetixObject userObject = selectedRow.get("TREEMAP_ID");
            // The id and parent cells are dropped, so only the row's data columns reach the
            // dynamisms.
            Map<String, TelbetixObject> treeNodeRow = selectedRow.entrySet().stream()
                    .filter(p -> !p.getKey().equals("TREEMAP_ID") && !p.getKey().equals("Parent"))
                    .collect(Collectors.toMap(p -> p.getKey(), p -> p.getValue()));

            // Dynamisms for Dblclick, Change, "*ALL" and defaultevent are appended to the list
            // obtained for click, and each is executed in that order.
            List<Dynamism> dyns = treeMap.getDynamisms("click");
            dyns.addAll(treeMap.getDynamisms("Dblclick"));
            dyns.addAll(treeMap.getDynamisms("Change"));


            dyns.addAll(treeMap.getDynamisms("*ALL"));
            dyns.addAll(treeMap.getDynamisms("defaultevent"));


            dyns.stream().forEach(d -> {
                            d.implicitVariables(userObject);
                            d.implicitVariables(treeNodeRow);
                            getDynamismManager().execute(d);
            });

        }
    }


    public String getJSON(TreeMap comp){
        return TelbetixTreeMapBuilder.getJSON(comp);

    }
}
