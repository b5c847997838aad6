/*
 * Collects string map entries into a HashMap, rewriting each entry through a style processor that
 * accepts it. Entries that no processor accepts are dropped. setStyleProcessors must be called
 * before the collector is used, because the accumulator reads that set for each entry.
 */
package com.telbetix.webui.css;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

public class EntryCollector implements Collector<Map.Entry<String,String>, Map<String,String>, Map<String,String>>{
	private Set<StyleProcessor> styleProcessors;
	@Override
	public Supplier<Map<String,String>> supplier() {
		return HashMap<String,String>::new;
	}
	@Override
	public BiConsumer<Map<String,String>, Map.Entry<String, String>> accumulator() {
		return (t,u)->find(getStyleProcessors(),u).ifPresent(v -> {
			// The result of apply is unwrapped with get, so a processor that accepts an entry is
			// expected to produce a value. A later entry that maps to the same key overwrites the
			// earlier one.
			Map.Entry<String, String> e = v.apply(u).get();
			t.put(e.getKey(), e.getValue());
		});
	}
	
	private static Optional<StyleProcessor> find(Set<StyleProcessor>processors, Map.Entry<String, String> entry) {
		// With findAny, the chosen processor is not fixed when several accept the entry. Unlike
		// TelbeTixStyleToCSS.find, empty values are not skipped here.
		return processors.stream().filter(v->v.test(entry)).findAny();
	}
	
	@Override
	public BinaryOperator<Map<String, String>> combiner() {
		// When partial maps are merged, the right-hand map wins on any shared key.
		return (t,u)->{
				t.putAll(u);
				return t;};
	}
	
	
	@Override
	public Function<Map<String, String>,  Map<String, String>> finisher() {
		return t->t;
	}
	
	@Override
	public Set<java.util.stream.Collector.Characteristics> characteristics() {
		Set<Collector.Characteristics>set = new HashSet<Collector.Characteristics>();
		// IDENTITY_FINISH lets a stream use the accumulated map directly without calling finisher.
		// UNORDERED declares that the encounter order of the entries does not matter to the
		// result.
		set.add(Collector.Characteristics.IDENTITY_FINISH);
		set.add(Collector.Characteristics.UNORDERED);
		return set;
	}
	
	Set<StyleProcessor> getStyleProcessors() {
		return styleProcessors;
	}
	
	void setStyleProcessors(Set<StyleProcessor> styleProcessors) {
		this.styleProcessors = styleProcessors;
	}
}
