/*
 * Builds a SEC Component from a Section, using the section key as id and converting each of its UI
 * components in order through TelbetixUIComponentConverter; that converter can lead back here
 * through EXD layouts, so nesting recurses.
 */
package com.telbetix.webup.api.converter;

import com.telbetix.webup.api.model.Component;

import it.zenviro.comp.scheda.Section;

import java.util.function.Function;
import java.util.stream.Collectors;

public class SectionConverter implements Function<Section, Component> {

    @Override
    public Component apply(Section s) {

        Component comp = new Component();

        comp.setType("SEC");
        comp.setId(s.getKey());

        comp.setComps(s.getComponents()
                .stream()
                .map(new TelbetixUIComponentConverter())
                .collect(Collectors.toList()));

        return comp;
    }

}
