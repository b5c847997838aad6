package com.telbetix.webui.css;

import it.zenviro.comp.StylesContainer;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
	 * Keeps the first value put for each property; a later entry with the same key never
	 * overwrites it.
	 */
	private static void addStyles(Map<String, String> styles, Entry<String, Map<String, String>> st) {
		for (Entry<String, String> e : st.getValue().entrySet()) {
			String value = styles.get(e.getKey());
			if (value == null)
				styles.put(e.getKey(), e.getValue());
		}
	}

	/**
	 * Find a {@link StyleProcessor} in the {@link Set} accepting the {@link Entry}.
	 * 
	 * @param processors the {@link Set} between which finds a {@link StyleProcessor}.
	 * @param entry      the {@link Entry} to be used against the processors
	 *                   {@link Set}.
	 * @return any match encountered among the processors, empty if the entry
	 *         value is null or empty.
	 */
	private static Optional<StyleProcessor> find(Set<StyleProcessor> processors, Entry<String, String> entry) {
		// Null or empty values match no processor, so toCSSString leaves those properties out.
		if (null != entry.getValue() && !"".equals(entry.getValue()))
			return processors.stream().filter(v -> v.test(entry)).findAny();
		else
			return Optional.ofNullable(null);
	}
	
	/**
	 * Ancestors are merged before the component's own styles, so an ancestor's property wins over
	 * the component's, and an earlier ancestor wins over a later one.
	 */
	private static Map<String, String> generateStyleMap(String styleName, StylesContainer component) {
		Map<String, String> styles = new HashMap<>();

		if (component.getStylesContainerAncestors() == null) {
			component.getStyles().entrySet().stream().filter(e -> e.getKey().equals(styleName))
					.forEach(e -> addStyles(styles, e));
		} else {
			for (StylesContainer c : component.getStylesContainerAncestors()) {
				if (c.getStyles() != null) {
					c.getStyles().entrySet().stream().filter(e -> e.getKey().equals(styleName))
							.forEach(e -> addStyles(styles, e));
				}
			}

			if (component.getStyles() != null && component.getStyles().size() > 0) {
				component.getStyles().entrySet().stream().filter(e -> e.getKey().equals(styleName))
						.forEach(e -> addStyles(styles, e));
			}
		}
		return styles;
	}

	private EntryCollector entryCollector = null;

	@Inject
	private Instance<StyleProcessor> processorInstance;

	/**
	 * Processors set used in the mapping phase.
	 */
	private Set<StyleProcessor> processors;

	public String fromClassToCSS(String className, StylesContainer component) {
		String styles = null;

		// Returns null when className is null or empty or component is null, and an empty string
		// when no property is produced.
		if (className != null && !className.isEmpty() && component != null) {
			Map<String, String> im = generateStyleMap(className, component);
			styles = toCSSString(im);
		}
		return styles;
	}

	/**
	 * Getter for entryCollector, if null will instanciate just once.
	 * 
	 * @return a not null {@link EntryCollector}.
	 */
	EntryCollector getEntryCollector() {
		// Built only once, and it receives the processor set at that point.
		if (null == entryCollector) {
			entryCollector = new EntryCollector();
			entryCollector.setStyleProcessors(getStyleProcessors());
		}
		return entryCollector;
	}

	/**
	 * @return the processors
	 */
	Set<StyleProcessor> getProcessors() {
		return processors;
	}

	@Produces
	public Set<StyleProcessor> getStyleProcessors() {
		return processors;
	}

	@PostConstruct
	void init() {
		// Gathers every available StyleProcessor bean; getStyleProcessors exposes this set as a
		// producer.
		Iterator<StyleProcessor> psIterator = processorInstance.iterator();
		processors = new HashSet<>();
		while (psIterator.hasNext()) {
			processors.add(psIterator.next());
		}
	}

	/**
	 * @param entryCollector the entryCollector to set
	 */
	void setEntryCollector(EntryCollector entryCollector) {
		this.entryCollector = entryCollector;
	}

	/**
	 * @param processors the processors to set
	 */
	void setProcessors(Set<StyleProcessor> processors) {
		this.processors = processors;
	}

	/**
	 * Transform a {@link Map} of style properties into a {@link Map} of CSS
	 * properties using the {@link EntryCollector}.
	 * 
	 * @param im the {@link Map} to convert, may be null
	 * @return the converted {@link Map}, empty if the input is null
	 */
	public Map<String, String> toCSSMap(Map<String, String> im) {
		// A null input gets the shared immutable empty map, so callers must not add to the result.
		Map<String, String> r = Collections.EMPTY_MAP;
		if (null != im)
			r = im.entrySet().parallelStream().collect(getEntryCollector());
		return r;
	}

	/**
	 * Map the properties through the processors and return them in the CSS
	 * String format.
	 * 
	 * @param m the {@link Map} that contains the properties set.
	 * @return the sum of the mapped values.
	 */
	public String toCSSString(Map<String, String> m) {
		String r = "";
		if (null != m) {
			// Properties that no processor accepts are dropped. Each accepted one is mapped by its
			// processor and written as, for example, "color:red !important;".
			r = m.entrySet().parallelStream().filter(v -> find(getStyleProcessors(), v).isPresent())
					.map((e) -> find(getStyleProcessors(), e).get().apply(e).get())
					.map((e) -> e.getKey() + ":" + e.getValue() + " !important;").collect(Collectors.joining());
		}
		return r;
	}
}
