package com.telbetix.comp.fishbone;

import com.telbetix.comp.api.ComponentController;

import it.zenviro.comp.fishbone.Fishbone;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Named;

/**
 * The controller for Fishbone(https://en.wikipedia.org/wiki/Ishikawa_diagram) components. Basically it is just
 * a Java Bean (see https://en.wikipedia.org/wiki/JavaBeans) that connects the view with the model. Indeed here
 * you find the methods called to obtain the JSON to fill the HTML and JavaScript code executed then, with methods
 * called back when some event happens on the javascript diagram.
 * <p>
 * It extends <code>ComponentController</code> to inherit some utilities methods.
 * </p>
 *
 */
@Named
@RequestScoped
public class FishboneController extends ComponentController implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The method called in the html page to obtain the JSON that is then elaborated by the javascript
     * to show the diagram.
     *
     * @param comp the current <code>Fishbone</code> model
     * @return the JSON representing the <code>Fishbone</code> diagram
     */
    public String getJson(final Fishbone comp){
        return TelbetixFishboneJsonBuilder.toJson(comp);
    }

    /**
     * This is a <b>callback</b> executed upon a user interaction with the Fishbone diagram <i>on the client
     * side</i>. Indeed the javascript calls a backing function passing some parameters that are contained
     * in the HTTP request (<code>getRequestParameter</code> calls).
     */
    public void onNodeClick(){
        //Get the http request parameters
        FacesContext fc = FacesContext.getCurrentInstance();
        Map<String, String> params = fc.getExternalContext().getRequestParameterMap();

        String key = params.get("key");
        String t = params.get("t");
        String p = params.get("p");
        String k = params.get("k");
        String tx = params.get("tx");

        // All five parameters are needed to rebuild the clicked node, so a click missing any of
        // them does nothing.
        if(key == null || t == null || p == null || k == null || tx == null)
            return;

        //Instantiate the model and the node selected by the user in the JS diagram
        Fishbone comp = (Fishbone) getComponentManager().getIdentifiableComponentByKey(key);
        // The node is rebuilt from the request only to serve as an equality probe, so the match
        // depends on TelbetixObject.equals, including the text set below.
        TelbetixTreeNode toFind = new TelbetixTreeNode(new TelbetixObject(t, p, k));
        toFind.getUserObject().setTesto(tx);
        // The tree may hold a node with the same identity but more data, so the node found in the
        // model is used for the dynamisms instead of the probe.
        TelbetixTreeNode originalNode = findNode(comp.getRoot(), toFind);
        if(originalNode == null) return;

        //Collect the component's dynamisms for the click event and execute each one with the implicit
        //variables of the clicked node.
        List<Dynamism> dyns = comp.getDynamisms("click");
        // The list from the first call is mutated here, so click dynamisms run first, then *ALL
        // ones, then defaultevent ones.
        dyns.addAll(comp.getDynamisms("*ALL"));
        dyns.addAll(comp.getDynamisms("defaultevent"));
        dyns.stream()
            .map(d -> d.implicitVariables(originalNode))
            .forEach(d -> this.getDynamismManager().execute(d));
    }

    /**
     * Searches depth-first the tree rooted at <code>actualNode</code> for a node whose user object equals
     * the one of <code>findMe</code>.
     *
     * @param actualNode the root of the subtree to search
     * @param findMe the node holding the user object to look for
     * @return the matching node, or <code>null</code> if none is found
     */
    private static TelbetixTreeNode findNode(TelbetixTreeNode actualNode, TelbetixTreeNode findMe){
        // A null findMe also yields null.
        if(actualNode == null || findMe == null) return null;

        TelbetixObject userObject1 = actualNode.getUserObject();
        TelbetixObject userObject2 = findMe.getUserObject();
        if (userObject1 == null) {
            // When both user objects are null the probe itself is returned, not the tree node.
            if (userObject2 == null)
                return findMe;
        } else if (userObject1.equals(userObject2))
            return actualNode;
        // Children are searched in order and the first subtree with a match wins, so duplicates
        // deeper or later are ignored.
        if (actualNode.getChildCount() > 0) {
            return actualNode.getChildren()
                    .stream()
                    .map(child -> findNode(child, findMe))
                    .filter(node -> node != null)
                    .findFirst()
                    .orElse(null);
        }

        return null;
    }
}
