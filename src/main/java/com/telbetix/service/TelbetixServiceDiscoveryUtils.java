/*
 * Scans the com.telbetix package once for classes marked Service, caches them sorted, and turns
 * their Function methods into table rows keyed by the column codes defined here. createColumnsMap
 * inserts its columns in the same order in which each row puts its keys, so rows and columns match
 * by code.
 */
package com.telbetix.service;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.reflections.Reflections;

/**
 * Finds the classes annotated with {@link Service} under com.telbetix and describes their
 * functions as rows of a table (service, its description, function, its description, returned
 * type).
 */
public final class TelbetixServiceDiscoveryUtils {

	public static final String SERVICE_NAME = "SERVICE_NAME";
	public static final String SERVICE_DESC = "SERVICE_DESC";
	public static final String FUNCTION = "FUNCTION";
	public static final String FUNCTION_DESC = "FUNCTION_DESC";
	public static final String FUNCTION_RET = "FUNCTION_RET";

	private static final String PACKAGE = "com.telbetix";

	/**
	 * Volatile so the double-checked lock publishes a fully built list; without it another thread
	 * could see the reference before the list is ready.
	 */
	private static volatile List<TelbetixService> services;

	private TelbetixServiceDiscoveryUtils() {
	}

	/**
	 * The services, ordered by name. The classpath is scanned once; later calls give the same
	 * list.
	 */
	public static List<TelbetixService> discoverTelbetixServices() {
		if (null == services) {
			synchronized (TelbetixServiceDiscoveryUtils.class) {
				if (null == services) {
					List<TelbetixService> found = new ArrayList<>();
					for (Class<?> c : new Reflections(PACKAGE).getTypesAnnotatedWith(Service.class)) {
						// Service is not marked Inherited, so only classes carrying it themselves
						// pass; TelbetixService reads the annotation's value and would fail on a
						// class without it.
						if (c.isAnnotationPresent(Service.class)) {
							found.add(new TelbetixService(c));
						}
					}
					// Ties on service name fall back to class name for a stable order; the default
					// service, named "", sorts first.
					found.sort(Comparator.comparing(TelbetixService::getServiceName).thenComparing(s -> s.getClazz().getName()));
					services = Collections.unmodifiableList(found);
				}
			}
		}
		return services;
	}

	public static Map<String, Column> createColumnsMap() {
		Map<String, Column> columns = new LinkedHashMap<>();
		addColumn(columns, SERVICE_NAME, "Service");
		addColumn(columns, SERVICE_DESC, "Service description");
		addColumn(columns, FUNCTION, "Function");
		addColumn(columns, FUNCTION_DESC, "Function description");
		addColumn(columns, FUNCTION_RET, "Return type");
		return columns;
	}

	private static void addColumn(Map<String, Column> columns, String code, String text) {
		Column c = new Column(code);
		c.setText(text);
		columns.put(code, c);
	}

	/**
	 * One row per {@link Function} of each service whose name is not excluded; the methods of a
	 * service are ordered by function name.
	 */
	public static List<Map<String, TelbetixObject>> calculateDiscoveredRows(List<TelbetixService> discovered, Set<String> excluded) {
		List<Map<String, TelbetixObject>> rows = new ArrayList<>();
		for (TelbetixService s : discovered) {
			if (excluded.contains(s.getServiceName())) {
				continue;
			}
			List<Method> functions = new ArrayList<>();
			// getMethods returns public methods only, inherited ones included, so a non-public
			// Function method produces no row.
			for (Method m : s.getClazz().getMethods()) {
				if (m.isAnnotationPresent(Function.class)) {
					functions.add(m);
				}
			}
			// An unnamed Function sorts first; methods with the same function name are ordered by
			// their Java name.
			functions.sort(Comparator.comparing((Method m) -> m.getAnnotation(Function.class).value()).thenComparing(Method::getName));
			for (Method m : functions) {
				FunctionDescription fd = m.getAnnotation(FunctionDescription.class);
				Map<String, TelbetixObject> row = new LinkedHashMap<>();
				// Each cell passes ";;" followed by its text to TelbetixObject.
				row.put(SERVICE_NAME, new TelbetixObject(";;" + s.getServiceName()));
				row.put(SERVICE_DESC, new TelbetixObject(";;" + s.getDescription()));
				row.put(FUNCTION, new TelbetixObject(";;" + m.getAnnotation(Function.class).value()));
				row.put(FUNCTION_DESC, new TelbetixObject(";;" + (null == fd ? "" : fd.value())));
				row.put(FUNCTION_RET, new TelbetixObject(";;" + m.getReturnType().getSimpleName()));
				rows.add(row);
			}
		}
		return rows;
	}
}
