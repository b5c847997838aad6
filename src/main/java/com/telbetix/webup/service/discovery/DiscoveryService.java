/*
 * Builds a table that lists every annotated service function found on the classpath. all()
 * installs a six-column header, then discover() scans classes under com.telbetix that carry
 * @Service, and turns each declared @Function method into an InternalService record through
 * createInternalService. toRow then maps each record onto keys that match the header's column
 * codes. A missing description falls back to a fixed placeholder, while service and function names
 * are read with get(). The scan also finds this class, so its own ALL function appears in the
 * result.
 */
package com.telbetix.webup.service.discovery;

import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.reflections.Reflections;

@ServiceDescription("Ricerca di tutti i servizi annotati all'interno del codice")
@Service("JB_00_00")
public class DiscoveryService implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String ALL = "ALL";
	private static final String CLASS_COL = "Class";
	private static final String SERVICE_COL = "Service";
	private static final String SERVICE_DESCRIPTION_COL = "ServiceDescription";
	private static final String FUNCTION_COL = "Function";
	private static final String FUNCTION_DESCRIPTION_COL = "FunctionDescription";
	private static final String RETURN_TYPE_COL = "return-type";

	private class InternalService {
		String className;
		String service;
		String serviceDescription;
		String function;
		String functionDescription;
        String returnType;
	}

	@FunctionDescription("Elenco completo")
	@Function(ALL)
	public TelbetixTable all(String fun) {
		TelbetixTable telbetixTable = new TelbetixTableImpl();
		telbetixTable.getColumnsMap().putAll(createHeader());

		discover().forEach(s -> telbetixTable.addRow(toRow(s)));

		return telbetixTable;
	}

	private Map<String, TelbetixObject> toRow(InternalService s) {
		// LinkedHashMap keeps the same key order as createHeader, and the keys are the same
		// constants used there as column codes, so each value lands in its column.
		Map<String, TelbetixObject> map = new LinkedHashMap<String, TelbetixObject>();
		map.put(CLASS_COL, new TelbetixObject(";;" + s.className));
		map.put(SERVICE_COL, new TelbetixObject(";;" + s.service));
		map.put(SERVICE_DESCRIPTION_COL, new TelbetixObject(";;" + s.serviceDescription));
		map.put(FUNCTION_COL, new TelbetixObject(";;" + s.function));
		map.put(FUNCTION_DESCRIPTION_COL, new TelbetixObject(";;" + s.functionDescription));
		map.put(RETURN_TYPE_COL, new TelbetixObject(";;" + s.returnType));

		return map;
	}

	private Map<String, Column> createHeader() {
		// Each column's code and display text are both the constant. The map is keyed by getCode()
		// so that the keys toRow uses match these columns.
		Map<String, Column> header = new LinkedHashMap<String, Column>();
		Column col_0 = new Column(CLASS_COL);
		col_0.setText(CLASS_COL);
		Column col_1 = new Column(SERVICE_COL);
		col_1.setText(SERVICE_COL);
		Column col_2 = new Column(SERVICE_DESCRIPTION_COL);
		col_2.setText(SERVICE_DESCRIPTION_COL);
		Column col_3 = new Column(FUNCTION_COL);
		col_3.setText(FUNCTION_COL);
		Column col_4 = new Column(FUNCTION_DESCRIPTION_COL);
		col_4.setText(FUNCTION_DESCRIPTION_COL);
		Column col_5 = new Column(RETURN_TYPE_COL);
		col_5.setText(RETURN_TYPE_COL);
		header.put(col_0.getCode(), col_0);
		header.put(col_1.getCode(), col_1);
		header.put(col_2.getCode(), col_2);
		header.put(col_3.getCode(), col_3);
		header.put(col_4.getCode(), col_4);
		header.put(col_5.getCode(), col_5);
		return header;
	}

	// Scans the com.telbetix packages for @Service classes and collects their @Function methods
	private List<InternalService> discover() {
		List<InternalService> internalServices = new ArrayList<InternalService>();
		// A new Reflections instance rescans the classpath on every call. Only types under the
		// com.telbetix prefix are found.
		Reflections reflections = new Reflections("com.telbetix");

		Set<Class<?>> annotated = reflections.getTypesAnnotatedWith(Service.class);
		annotated.forEach(clazz -> {

			// getDeclaredMethods returns only methods declared by this class, not inherited ones,
			// and in no specified order, so row order within a class is not fixed.
			Method[] methods = clazz.getDeclaredMethods();

			for (Method method : methods) {
				Annotation[] annotations = method.getDeclaredAnnotations();
				Arrays.stream(annotations)
						.filter(annotation -> annotation.annotationType().isAssignableFrom(Function.class))
						.forEach(annotation -> internalServices.add(createInternalService(clazz, annotation, method)));
			}
		});
		return internalServices;
	}

	private InternalService createInternalService(Class<?> clazz, Annotation annotation, Method method) {
		// The service fields are read again from the class for every function, so all rows of one
		// class carry identical service values.
		Annotation[] serviceAnnotatons = clazz.getDeclaredAnnotations();
		Annotation[] functionAnnotations = method.getDeclaredAnnotations();
		InternalService internalService = new InternalService();
		internalService.className = clazz.getSimpleName();
		internalService.service = serviceName(serviceAnnotatons);
		internalService.serviceDescription = serviceDescription(serviceAnnotatons);
		internalService.function = functionName(functionAnnotations);
		internalService.functionDescription = functionDescription(functionAnnotations);
		internalService.returnType = method.getReturnType().getSimpleName();
		return internalService;
	}

	private String serviceName(Annotation[] annotations) {
		return Arrays.stream(annotations).filter(a -> a.annotationType().isAssignableFrom(Service.class))
				.map(a -> ((Service) a).value()).findAny().get();
	}

	private String functionName(Annotation[] annotations) {
		return Arrays.stream(annotations).filter(a -> a.annotationType().isAssignableFrom(Function.class))
				.map(a -> ((Function) a).value()).findAny().get();
	}

	private String serviceDescription(Annotation[] annotations) {
		return Arrays.stream(annotations).filter(a -> a.annotationType().isAssignableFrom(ServiceDescription.class))
				.map(a -> ((ServiceDescription) a).value()).findAny().orElse("No description available");
	}

	private String functionDescription(Annotation[] annotations) {
		return Arrays.stream(annotations).filter(a -> a.annotationType().isAssignableFrom(FunctionDescription.class))
				.map(a -> ((FunctionDescription) a).value()).findAny().orElse("No description available");
	}
}
