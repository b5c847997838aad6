/*
 * Turns a layout tree of sections into nested Components of type LAY, copying the node id and
 * mapping horizontal to ROW and anything else to COLUMN. Inner nodes convert each child
 * recursively in order, while a leaf wraps its single Section, converted by SectionConverter, as
 * its only child.
 */
package com.telbetix.webup.api.converter;

import com.telbetix.webup.api.model.Component;
import com.telbetix.webup.api.model.Direction;

import it.zenviro.comp.scheda.Section;
import it.zenviro.transformer.layout.NodeLayout;

import java.util.Collections;
import java.util.function.Function;
import java.util.stream.Collectors;

public class LayoutConverter implements Function<NodeLayout<Section>, Component> {

    @Override
    public Component apply(NodeLayout<Section> node) {

        Component comp = new Component();

        comp.setType("LAY");
        comp.setId(node.getId());

        comp.setDirection(node.isHorizontal() ? Direction.ROW : Direction.COLUMN);

        if (node.getHasChildren()) {
            comp.setComps(node.getChildren()
                    .stream()
                    .map(new LayoutConverter())
                    .collect(Collectors.toList()));
        } else {

            Section section = node.getContent();
            comp.setComps(Collections.singletonList(new SectionConverter()
                    .apply(section)));
        }

        return comp;
    }

}
