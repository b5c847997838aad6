package com.telbetix.comp.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.comp.json.dao.JSONDAOTelbetix;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.json.JSON;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.variables.VariableManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The DAOs written for reload(component, FUN, Webup) are reached both by load(component, Webup),
 * the form of the facade, and by reload(component), the form of FUNToScheda: the FUN is resolved
 * against the component's variables and the component ends up loaded.
 */
class AbstractComponentDAOTest {

	private final List<String> funs = new ArrayList<>();
	private JSONDAOTelbetix dao;

	/** Answers every FUN with the same JSON document and records the FUNs it runs. */
	private final TelbetixServiceGateway gateway = new FunAnsweringGateway() {

		@Override
		public <T> T get(Class<T> type, String fun) {
			funs.add(fun);
			return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { TelbetixHtm.class },
					(proxy, method, args) -> {
						switch (method.getName()) {
						case "isDocument":
							return true;
						case "getData":
							return "{\"a\":1}";
						default:
							return method.getReturnType() == boolean.class ? false : null;
						}
					}));
		}
	};

	@BeforeEach
	void setUp() throws Exception {
		dao = new JSONDAOTelbetix();
		inject(dao, "telbetixServiceGateway", gateway);
		inject(dao, "variableManager", new VariableManagerImpl());
	}

	private static void inject(Object target, String name, Object value) throws Exception {
		Field field = AbstractComponentDAO.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	private JSON component() {
		JSON json = dao.buildComponent("F(JSN;SVC;GET) 1(;;[K1])");
		json.put("K1", "42");
		return json;
	}

	@Test
	void loadResolvesTheFunAndMarksTheComponentLoaded() {
		JSON json = component();

		dao.load(json, null);

		assertEquals(List.of("F(JSN;SVC;GET) 1(;;42)"), funs);
		assertEquals("{\"a\":1}", json.getValue());
		assertTrue(json.isLoaded());
	}

	@Test
	void reloadWithoutFunReachesTheSameLoad() {
		JSON json = component();

		dao.reload(json);

		assertEquals(List.of("F(JSN;SVC;GET) 1(;;42)"), funs);
		assertEquals("{\"a\":1}", json.getValue());
	}
}
