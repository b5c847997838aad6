/*
 * Holds one row as a map from string key to SObject; the getter returns the stored map, null until
 * set.
 */
package com.telbetix.webup.api.model.table;

import com.telbetix.webup.api.model.SObject;

import java.util.Map;

public class Row {

    private Map<String, SObject> content;

    public void setContent(Map<String, SObject> content) {
        this.content = content;
    }

    public Map<String, SObject> getContent() {
        return content;
    }


}
