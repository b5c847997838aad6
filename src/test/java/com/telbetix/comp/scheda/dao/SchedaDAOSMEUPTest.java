/*
 * Checks SchedaDAOSMEUP.update through its dependencies alone: the fields of AbstractComponentDAO
 * are set by reflection, the variable manager and both events are JDK proxies, and the removal
 * event records into a list that must stay empty.
 */
package com.telbetix.comp.scheda.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.variables.VariableManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.event.Event;

import org.junit.jupiter.api.Test;

/**
 * Updating a scheda whose FUN resolves to nothing keeps its children, so none of them is announced
 * as removed.
 */
class SchedaDAOSMEUPTest {

	/**
	 * Filled by the proxy passed to setComponentRemovedSource; each fired event is appended.
	 */
	private final List<Object> removed = new ArrayList<>();

	@Test
	@SuppressWarnings("unchecked")
	void anUpdateWithAnEmptyFunAnnouncesNoRemoval() throws Exception {
		Scheda scheda = new Scheda();
		scheda.setFun("");
		Section section = new Section();
		section.addComponent(new Matrix());
		scheda.addSection(section);

		SchedaDAOSMEUP dao = new SchedaDAOSMEUP();
		// Answers evaluateExpression with its second argument unchanged and every other call with
		// null, so the empty FUN stays empty.
		inject(dao, "variableManager", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { VariableManager.class },
				(proxy, method, args) -> "evaluateExpression".equals(method.getName()) ? args[1] : null));
		// View updates are recorded into a list the test never reads.
		inject(dao, "viewUpdateEvent", events(new ArrayList<>()));
		dao.setComponentRemovedSource((Event<TelbetixUIComponent>) events(removed));

		dao.update(scheda);

		assertEquals(List.of(), removed);
		assertEquals(1, scheda.getSections().get(0).getComponents().size());
	}

	/** Events that keep what is fired on them, whatever qualifier is selected. */
	private static Event<?> events(List<Object> fired) {
		// For fire the handler returns the boolean of add, which the proxy drops since fire is
		// void; every other call, select included, returns the proxy itself.
		return (Event<?>) Proxy.newProxyInstance(SchedaDAOSMEUPTest.class.getClassLoader(), new Class<?>[] { Event.class },
				(proxy, method, args) -> "fire".equals(method.getName()) ? fired.add(args[0]) : proxy);
	}

	private static void inject(Object target, String name, Object value) throws Exception {
		Field field = AbstractComponentDAO.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
