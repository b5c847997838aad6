/*
 * Turns a UI component into a model Component: common fields and the optional setup are copied
 * first, then the component type selects a type-specific overload that adds a tree, image list,
 * table, nested layout or delegate. Several overloads call other converters, and EXD and DYN can
 * lead back into this class, so whole component hierarchies convert recursively.
 */
package com.telbetix.webup.api.converter;

import com.telbetix.webup.api.model.Component;
import com.telbetix.webup.api.model.Direction;
import com.telbetix.webup.api.model.iml.IML;
import com.telbetix.webup.api.model.setup.SSetup;
import com.telbetix.webup.api.model.tree.SNode;
import com.telbetix.webup.api.model.tree.STree;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.tree.Tree;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.layout.NodeLayout;

import java.util.Collections;
import java.util.LinkedList;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TelbetixUIComponentConverter implements Function<TelbetixUIComponent, Component> {

    @Override
    public Component apply(TelbetixUIComponent telbetixUIComponent) {

        Component comp = new Component();
        comp.setTitle(telbetixUIComponent.getTitle());
        // The type is stored as the enum constant's name, for example TRE or MAT.
        comp.setType(telbetixUIComponent.getComponentType().name());
        comp.setId(telbetixUIComponent.getKey());
        comp.setContent(telbetixUIComponent.getFun());
        comp.setLoaded(telbetixUIComponent.isLoaded());
        apply(comp, telbetixUIComponent.getSetup());

        // Each cast relies on the component type matching the concrete class; types without a case
        // keep only the common fields and setup.
        switch (telbetixUIComponent.getComponentType()) {
            case TRE:
                apply(comp, (Tree) telbetixUIComponent);
                break;
            case IML:
                apply(comp, (ImageList) telbetixUIComponent);
                break;
            case MAT:
                apply(comp, (Matrix) telbetixUIComponent);
                break;
            case EXD:
                apply(comp, (Scheda) telbetixUIComponent);
                break;
            case DYN:
                apply(comp, (Dyn) telbetixUIComponent);
                break;
            default:
                break;
        }

        return comp;
    }

    /**
     * Without a setup the component's setup field is left unset.
     */
    private void apply(Component comp, Setup setup) {

        if (null != setup) {
            SSetup ssetup = new TelbetixSetupConverter().apply(setup);
            comp.setSetup(ssetup);
        }
    }

    /**
     * The scheda's layout root itself is not emitted: its children become this component's comps
     * and its orientation becomes the direction.
     */
    private void apply(Component comp, Scheda scheda) {
        NodeLayout<Section> layout = scheda.getLayout();
        if (null != layout) {
            comp.setComps(layout.getChildren().stream().map(new LayoutConverter()).collect(Collectors.toList()));
            comp.setDirection(layout.isHorizontal() ? Direction.ROW : Direction.COLUMN);
        }
    }

    /**
     * The delegate is converted by a fresh converter and placed as the only child.
     */
    private void apply(Component comp, Dyn dyn) {
        comp.setComps(Collections.singletonList(new TelbetixUIComponentConverter().apply(dyn.getDelegate())));
    }

    private void apply(Component comp, Matrix matrix) {
        // Unloaded matrices get no table, so the table is built only when data has been loaded.
        if (comp.isLoaded()) {
            comp.setTable(new TelbetixTableConverter().apply(matrix.getData()));
        }
    }

    private void apply(Component comp, Tree tree) {
        STree t = new STree();
        SNode n = new TelbetixTreeConverter().apply(tree.getRoot());
        t.setRoot(n);
        comp.setTree(t);
    }

    /**
     * Each image-list node is converted as a tree root, and the result holds these roots in source
     * order.
     */
    private void apply(Component comp, ImageList imageList) {
        IML iml = new IML();
        iml.setNs(imageList.getNodes().stream().map(n -> new TelbetixTreeConverter().apply(n)).collect(Collectors.toCollection(LinkedList::new)));
        comp.setIML(iml);
    }

}
