/*
 * Picks the JSON serializer for a UI component from its runtime type. convertToJson tests Matrix,
 * Box, Graph, ButtonList, Tree, ImageList and Organigram in that order and returns the first
 * matching serializer's output. It returns null for null input or for any other component type.
 * The bean is view scoped and Serializable and holds its serializers as injected fields.
 */
package com.telbetix.ketchup.comp.converter;

import com.telbetix.ketchup.comp.box.BoxToJson;
import com.telbetix.ketchup.comp.buttonlist.ButtonListToJson;
import com.telbetix.ketchup.comp.chart.ChartToJson;
import com.telbetix.ketchup.comp.imagesList.ImagesListToJson;
import com.telbetix.ketchup.comp.matrix.MatrixToJson;
import com.telbetix.ketchup.comp.ogn.OrganigramToJson;
import com.telbetix.ketchup.comp.tree.TreeToJson;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.organigram.Organigram;
import it.zenviro.comp.tree.Tree;

import java.io.Serializable;

import javax.enterprise.inject.Default;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;

@Default
@ViewScoped
public class KetchupComponentConverter implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@Inject
	private MatrixToJson matrixToJson;

	@Inject
	private BoxToJson boxToJson;

	@Inject
	private ChartToJson chartToJson;

    @Inject
    private ButtonListToJson btnToJson;

    @Inject
    private TreeToJson treToJson;

	@Inject
	private ImagesListToJson imlToJson;
	
	@Inject
    private OrganigramToJson ognToJson;
	
	/**
	 * Branch order decides the result when a component matches more than one of these types,
	 * because the first matching test wins.
	 */
	public String convertToJson(BasicTelbetixUIComponent comp) {

		if (comp == null) {
			return null;
		}
		
		if(comp instanceof Matrix) {
			return matrixToJson.getJson((Matrix) comp);
		} else if (comp instanceof Box) {
		    return boxToJson.getJson((Box) comp);
        }else if (comp instanceof Graph) {
            // Graphs are routed to the chart serializer, which itself answers "{}" for a graph
            // that is not loaded.
            return chartToJson.toJson((Graph) comp);
        } else if (comp instanceof ButtonList) {
            return btnToJson.toJson((ButtonList) comp);
        } else if (comp instanceof Tree) {
            return treToJson.toJson((Tree) comp);
        } else if (comp instanceof ImageList) {
            return imlToJson.toJson((ImageList) comp);
        } else if (comp instanceof Organigram) {
			return ognToJson.toJson((Organigram) comp);
		}

		// Unsupported types yield null rather than an empty JSON object, so callers must handle
		// null.
		return null;
	}

}
