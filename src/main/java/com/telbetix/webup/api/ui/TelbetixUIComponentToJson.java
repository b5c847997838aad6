/*
 * Turns a UI component into JSON by checking its runtime type against seven component classes in a
 * fixed order. The first match is passed to the matching injected ketchup converter. Any other
 * component is mapped to the API model by TelbetixUIComponentConverter and serialized with JSON-B.
 */
package com.telbetix.webup.api.ui;

import com.telbetix.ketchup.comp.box.BoxToJson;
import com.telbetix.ketchup.comp.buttonlist.ButtonListToJson;
import com.telbetix.ketchup.comp.chart.ChartToJson;
import com.telbetix.ketchup.comp.imagesList.ImagesListToJson;
import com.telbetix.ketchup.comp.matrix.MatrixToJson;
import com.telbetix.ketchup.comp.ogn.OrganigramToJson;
import com.telbetix.ketchup.comp.tree.TreeToJson;
import com.telbetix.webup.api.converter.TelbetixUIComponentConverter;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.organigram.Organigram;
import it.zenviro.comp.tree.Tree;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

/**
 * The JSON of a component for the UI API: the ketchup JSON for the types that ketchup shows, the
 * API model of the component for the others.
 */
@RequestScoped
public class TelbetixUIComponentToJson {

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
	 * A null component matches no instanceof test and reaches the fallback conversion. The method
	 * passes on whatever the converters throw.
	 */
	public String getJson(TelbetixUIComponent comp) throws Exception {
		// The checks run in this order, so a class that extended two of these types would go to
		// the first converter that matches.
		if (comp instanceof Matrix) {
			return matrixToJson.getJson((Matrix) comp);
		} else if (comp instanceof Box) {
			return boxToJson.getJson((Box) comp);
		} else if (comp instanceof Graph) {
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
		// Jsonb is AutoCloseable, so a new instance is created and closed on every fallback
		// conversion.
		try (Jsonb jsonb = JsonbBuilder.create()) {
			return jsonb.toJson(new TelbetixUIComponentConverter().apply(comp));
		}
	}

}
