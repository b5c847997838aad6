package com.telbetix.ketchup.config;

import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.smeupobj.input.GraphComp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the per-component ketchup settings and the fixed set of component types that the ketchup
 * config can map.
 */
public class KetchupConfig {

    /**
     * Fixed at class load and shared by every instance; the returned set is mutable, so callers
     * must not change it.
     */
    private final static Set<ComponentType> KETCHUPIZED_TYPES = new HashSet<ComponentType>(Arrays.asList(ComponentType.BOX, ComponentType.BTN,
            ComponentType.CHA, ComponentType.FLD, ComponentType.MAT, ComponentType.TRE));
    /** Types shown by ketchup on desktop until the configuration says otherwise. */
    private final static Set<ComponentType> KETCHUPIZED_TYPES_KETCHUP_DEFAULT = new HashSet<ComponentType>(Arrays.asList(
            ComponentType.BOX, ComponentType.BTN, ComponentType.CHA, ComponentType.MAT, ComponentType.TRE));
    /** Graphic components of the fields that have a ketchup view. */
    private final static Set<GraphComp> KETCHUPIZED_GRAPH_COMPS = new HashSet<GraphComp>(Arrays.asList(GraphComp.CAL,
            GraphComp.ITX, GraphComp.LBL, GraphComp.TED));
    private final static Set<GraphComp> KETCHUPIZED_GRAPH_COMPS_KETCHUP_DEFAULT = KETCHUPIZED_GRAPH_COMPS;
    private final static Set<GraphComp> KETCHUPIZED_GRAPH_COMPS_KETCHUP_DEFAULT_MOBILE = new HashSet<GraphComp>();
    private List<ComponentConfig> components;
    private List<GraphCompConfig> graphComps;

    public List<ComponentConfig> getComponents() {
        return components;
    }

    public void setComponents(List<ComponentConfig> components) {
        this.components = components;
    }

    public List<GraphCompConfig> getGraphComps() {
        return graphComps;
    }

    public void setGraphComps(List<GraphCompConfig> graphComps) {
        this.graphComps = graphComps;
    }

    /**
     * Return wether or not the provided {@link ComponentType} if ketchupized or not based on this <tt>KetchupConfig</tt>.
     * 
     * @param ct The comp type to check if it's ketchupized
     * @return if the provided {@link ComponentType} if ketchupized or not based on this <tt>KetchupConfig</tt>.
     */
    public boolean compIsKetchup(ComponentType ct) {
        // A config with no component list treats every type as not ketchupized instead of failing.
        if (getComponents() != null) {
            // True when at least one entry has the same type and is flagged; duplicates for a type
            // are allowed and any flagged one wins.
            return getComponents().stream().anyMatch(cc -> cc.getCompType() == ct && cc.isKetchup());
        }
        return false;
    }

    /**
     * Returns types mapped in ketchup-rosso config.
     * 
     * @return Types mapped in ketchup-rosso config.
     */
    public static Set<ComponentType> getKetchupizedTypes() {
        // Returns the shared set itself, not a copy.
        return KETCHUPIZED_TYPES;
    }

    public static Set<ComponentType> getKetchupizedTypesWithKetchupAsDefault() {
        return KETCHUPIZED_TYPES_KETCHUP_DEFAULT;
    }

    public static Set<GraphComp> getKetchupizedGraphComps() {
        return KETCHUPIZED_GRAPH_COMPS;
    }

    public static Set<GraphComp> getKetchupizedGraphCompsWithKetchupAsDefault() {
        return KETCHUPIZED_GRAPH_COMPS_KETCHUP_DEFAULT;
    }

    public static Set<GraphComp> getKetchupizedGraphCompsWithKetchupAsDefaultMobile() {
        return KETCHUPIZED_GRAPH_COMPS_KETCHUP_DEFAULT_MOBILE;
    }

}
