package com.telbetix.comp.fishbone;

import it.zenviro.comp.fishbone.Fishbone;

import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

/**
 * A convenient class useful to convert the model into a JSON string suitable to fill the HTML view. Each method is static
 * so you should not need to instantiate this.
 * <p>
 * It uses the JavaEE JSON Binding API in combination with a class called: <code>FishboneTreeNode</code>.
 * </p>
 *
 */
public class TelbetixFishboneJsonBuilder {

    /**
     * As name suggests, this creates a JSON string reflecting the Fishbone model passed as argument.
     *
     * @param comp the <code>Fishbone</code> model
     * @return the JSON representing the model, or an empty JSON object if there is no model or root
     */
    public static String toJson(final Fishbone comp) {
        final Jsonb jsonb = JsonbBuilder.create();

        // A missing model or root yields "{}" rather than null, so the page script always gets
        // parseable JSON.
        if(comp == null || comp.getRoot() == null) return "{}";

        // The wrapper decides the shape JSON-B serializes, so changing its getters changes the
        // JSON the diagram reads.
        FishboneTreeNode node = new FishboneTreeNode(comp.getRoot());
        return jsonb.toJson(node);
    }

}
