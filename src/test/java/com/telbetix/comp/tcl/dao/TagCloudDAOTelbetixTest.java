/*
 * Drives TagCloudDAOTelbetix.load with a gateway that hands back a prepared one-row table, a real
 * VariableManagerImpl and a recording Event. It then checks which FUN reached the gateway, that
 * the row and the label column reached the TagCloud, and that one setup event names it. The
 * gateway and the recorder append into the two instance lists, which JUnit creates afresh for each
 * test.
 */
package com.telbetix.comp.tcl.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.FunAnsweringGateway;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.tcl.TagCloud;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.variables.VariableManagerImpl;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;

import javax.enterprise.event.Event;
import javax.enterprise.event.NotificationOptions;
import javax.enterprise.util.TypeLiteral;

import org.junit.jupiter.api.Test;

/**
 * A component that shows a table takes it from the gateway with its resolved FUN (the base
 * TelbetixTableDAO), gets the setup that came with it, and the observers of its setup are told.
 */
class TagCloudDAOTelbetixTest {

	/**
	 * FUN strings in the order the gateway was asked for them.
	 */
	private final List<String> funs = new ArrayList<>();
	private final List<Object> setupEvents = new ArrayList<>();

	@Test
	void loadShowsTheTableOfTheFunWithItsSetup() throws Exception {
		TelbetixTableImpl table = new TelbetixTableImpl();
		// One row whose LAB cell has the code java, read back through getData at the end.
		Map<String, TelbetixObject> row = new HashMap<>();
		TelbetixObject label = new TelbetixObject();
		label.setCodice("java");
		row.put("LAB", label);
		table.addRow(row);
		Setup setup = new Setup();
		Map<String, String> attributes = new HashMap<>();
		// The TCL setup names LAB as the label column, which load must copy into getLabelColumn.
		attributes.put("LabelCol", "LAB");
		setup.setAttributes(SetupKey.TCL, attributes);
		table.setSetup(setup);

		TagCloudDAOTelbetix dao = new TagCloudDAOTelbetix();
		inject(dao, "telbetixServiceGateway", gateway(table));
		inject(dao, "variableManager", new VariableManagerImpl());
		inject(dao, "setupChangedEvent", recorder());
		TagCloud tagCloud = new TagCloud();
		// Holds no variables, so the VariableManagerImpl is expected to leave it as written, as
		// the first assertion checks.
		tagCloud.setFun("F(TCL;SVC;GET)");

		dao.load(tagCloud, null);

		assertEquals(List.of("F(TCL;SVC;GET)"), funs);
		assertEquals("java", tagCloud.getData().getRows().get(0).get("LAB").getTelbetixObject().getCodice());
		assertEquals("LAB", tagCloud.getLabelColumn());
		assertEquals(1, setupEvents.size());
		assertSame(tagCloud, ((SetupChangedEvent<?>) setupEvents.get(0)).getComp());
	}

	private TelbetixServiceGateway gateway(TelbetixTable table) {
		return new FunAnsweringGateway() {

			@Override
			public <T> T get(Class<T> type, String fun) {
				funs.add(fun);
				return type.cast(table);
			}
		};
	}

	private Event<Object> recorder() {
		// Only fire and the qualifier-only select are usable; the other methods throw, so the test
		// fails if load fires asynchronously or selects a subtype.
		return new Event<Object>() {

			@Override
			public void fire(Object event) {
				setupEvents.add(event);
			}

			@Override
			public <U> CompletionStage<U> fireAsync(U event) {
				throw new UnsupportedOperationException();
			}

			@Override
			public <U> CompletionStage<U> fireAsync(U event, NotificationOptions options) {
				throw new UnsupportedOperationException();
			}

			@Override
			public Event<Object> select(Annotation... qualifiers) {
				return this;
			}

			@Override
			public <U> Event<U> select(Class<U> subtype, Annotation... qualifiers) {
				throw new UnsupportedOperationException();
			}

			@Override
			public <U> Event<U> select(TypeLiteral<U> subtype, Annotation... qualifiers) {
				throw new UnsupportedOperationException();
			}
		};
	}

	private static void inject(Object target, String name, Object value) throws Exception {
		// Every field is looked up on AbstractComponentDAO, so it must be declared there; a field
		// declared only on a subclass gives NoSuchFieldException.
		Field field = AbstractComponentDAO.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
