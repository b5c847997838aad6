/*
 * Turns a named style class into inline CSS text for a UI component. fromClassToCSS finds the
 * styles container for the component, generateStyleMap gathers that class's attributes from the
 * container or, if it has none, from its ancestors, and toCSSString passes each attribute to a
 * StyleProcessor bean that accepts it and joins the results as important declarations. init fills
 * the processor set from the injected CDI beans, and the class also produces that set as a bean.
 * The EntryCollector behind toCSSMap is built lazily from that set, so init or setProcessors must
 * run before any conversion.
 */
package com.telbetix.webui.css;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Model;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;

@Model
public class TelbeTixStyleToCSS implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Copies the attributes of one style into styles without overwriting, so the first source to
     * set an attribute keeps it.
     */
    private static void addStyles(Map<String, String> styles, Entry<String, Map<String, String>> styleEntry) {
        for (Entry<String, String> e : styleEntry.getValue().entrySet()) {
            String value = styles.get(e.getKey());
            if (value == null) {
                styles.put(e.getKey(), e.getValue());
            }
        }
    }

    /*
     * Find a StyleProcessor that will handle the CSS attribute defined in
     * entry
     */
    private static Optional<StyleProcessor> find(Set<StyleProcessor> processors, Entry<String, String> entry) {
        // A null or empty value matches no processor. Otherwise any accepting processor is
        // returned, and when several accept, which one is not fixed.
        if ((null != entry.getValue()) && !"".equals(entry.getValue())) {
            return processors.stream().filter(v -> v.test(entry)).findAny();

        } else {
            return Optional.ofNullable(null);
        }
    }

    /**
     * Returns an empty map for a null or blank name, or when nothing matches. Keys are compared to
     * the trimmed name exactly, and a map holds each key once, so each container adds at most one
     * style.
     */
    public static Map<String, String> generateStyleMap(String styleName, StylesContainer component) {
        Map<String, String> styles = new HashMap<>();
        if ((styleName != null) && (!styleName.trim().isEmpty())) {
            // collect local styles
            String _styleName = styleName.trim();
            if ((component != null) && (component.getStyles() != null) && (component.getStyles().size() > 0)) {
                component.getStyles().entrySet().stream()
                        .filter(e -> e.getKey().equals(_styleName))
                        .forEach(e -> addStyles(styles, e));
            }
            // collect ancestors' styles
            if (styles.isEmpty() && component != null) {
                List<StylesContainer> stylesContainerList = component.getStylesContainerAncestors();
                if (stylesContainerList != null) {
                    for (StylesContainer c : stylesContainerList) {
                        if (c.getStyles() != null) {
                            c.getStyles().entrySet().stream()
                                    .filter(e -> e.getKey().equals(_styleName))
                                    .forEach(e -> addStyles(styles, e));
                        }
                    }
                }
            }
        }
        return styles;
    }

    /**
     * Built on first use by getEntryCollector, or replaced through setEntryCollector.
     */
    private EntryCollector entryCollector = null;
    @Inject
    private Instance<StyleProcessor> processorInstance;

    /**
     * Stays null until init or setProcessors sets it.
     */
    private Set<StyleProcessor> processors;

    public TelbeTixStyleToCSS() {
    }

    /**
     * Returns null when the class name is blank or no container is found. Otherwise it returns the
     * CSS text, which may be empty.
     */
    public String fromClassToCSS(String className, TelbetixUIComponent c) {
        String styles = null;

        if ((className != null) && (!className.trim().isEmpty())) {
            // Get the current TelbetixInputStyle container, may be null
            StylesContainer component = c instanceof StylesContainer ? (StylesContainer) c

                    : c.getSection() != null ? c.getSection().getParentComponent()

                            : null;

            if (component != null) {
                Map<String, String> im = generateStyleMap(className, component);
                styles = toCSSString(im);
            }
        }

        return styles;
    }

    EntryCollector getEntryCollector() {
        // The collector is created once and keeps the processor set that was current at that
        // moment, so a later setProcessors does not reach it.
        if (null == entryCollector) {
            entryCollector = new EntryCollector();
            entryCollector.setStyleProcessors(getStyleProcessors());
        }
        return entryCollector;
    }

    Set<StyleProcessor> getProcessors() {
        return processors;
    }

    @Produces
    public Set<StyleProcessor> getStyleProcessors() {
        return processors;
    }

    @PostConstruct
    void init() {
        // Runs after injection and copies every StyleProcessor bean into a new set.
        Iterator<StyleProcessor> psIterator = processorInstance.iterator();
        processors = new HashSet<>();
        while (psIterator.hasNext()) {
            processors.add(psIterator.next());
        }
    }

    void setEntryCollector(EntryCollector entryCollector) {
        this.entryCollector = entryCollector;
    }

    void setProcessors(Set<StyleProcessor> processors) {
        this.processors = processors;
    }

    public Map<String, String> toCSSMap(Map<String, String> im) {
        // A null input gives the shared immutable empty map, so callers must not add to the
        // result.
        Map<String, String> r = Collections.EMPTY_MAP;
        if (null != im) {
            r = im.entrySet().parallelStream().collect(getEntryCollector());
        }
        return r;
    }

    public List<Entry<String, String>> getEntries(Map<String, String> m) {
        if (null != m) {
            // Each entry is matched against the processors twice, once in the filter and again in
            // the map step. A processor may give no CSS entry for an entry it accepts.
            return m.entrySet().parallelStream()
                    // Select only elements that has a corresponding Style Processor
                    .filter(v -> find(processors, v).isPresent())
                    // Apply the proper StyleProcessor and get its Optional outcome
                    .map(v -> find(processors, v).get().apply(v))
                    // Merge the present outcomes in a new stream of entries
                    .flatMap(Optional::stream).collect(Collectors.toList());
        }
        // A null map gives null here, and toCSSString turns that into an empty string.
        return null;
    }

    /*
     * Generate a CSS string containing all the CSS attributes produced by the
     * style processors for the entries of the m Map, each written as
     * "key:value !important; "
     */
    public String toCSSString(Map<String, String> m) {
        // The empty string is also what a map with no accepted entries gives.
        String r = "";

        List<Entry<String, String>> entries = getEntries(m);
        if (null != entries) {
            // The pieces are joined with no separator, because each one already ends with "; ".
            // For example, a processor output of color→red becomes "color:red !important; ".
            r = entries.parallelStream().map(v -> v.getKey() + ":" + v.getValue() + " !important; ").collect(Collectors.joining());
        }
        return r;
    }

}
