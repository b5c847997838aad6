/*
 * Converts a tree node and, recursively through this same instance, all its descendants into
 * SNodes with text, converted object and ordered children held in LinkedLists.
 */
package com.telbetix.webup.api.converter;

import com.telbetix.webup.api.model.tree.SNode;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.LinkedList;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TelbetixTreeConverter implements Function<TelbetixTreeNode, SNode> {

    @Override
    public SNode apply(TelbetixTreeNode treeNode) {

        TelbetixObjectConverter converter = new TelbetixObjectConverter();

        SNode n = new SNode();

        n.setD(treeNode.getText());

        TelbetixObject so = treeNode.getContent();
        // Nodes without a content object keep a null object and only their own text.
        if (null != so) {
            n.setO(converter.apply(treeNode.getContent()));
            // fall back to the object text when the node has no text of its own
            if (null == n.getD() || n.getD().trim().isEmpty()) {
                n.setD(so.getTesto());
            }

        }

        // Recursion depth equals tree depth; an empty child collection gives an empty list.
        n.setNs(treeNode.getChildren()
                .stream()
                .map(tn -> apply(tn))
                .collect(Collectors.toCollection(LinkedList::new)));

        return n;
    }


}
