/*
 * Holds a list of SNode in ns; the getter returns that stored list, null until set.
 */
package com.telbetix.webup.api.model.iml;

import com.telbetix.webup.api.model.tree.SNode;

import java.util.List;

public class IML {

    private List<SNode> ns;

    public List<SNode> getNs() {
        return ns;
    }

    public void setNs(List<SNode> ns) {
        this.ns = ns;
    }
}
