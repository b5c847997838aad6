/*
 * Makes TEDDAOTelbetix.save fail on its write and checks the TED afterwards: the edited content is
 * kept and the component is flagged for reload. Fields of AbstractComponentDAO and the funBuilder
 * of TEDDAOTelbetix are set by reflection, with events that discard what is fired on them.
 */
package com.telbetix.comp.ted.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.FunAnsweringGateway;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.ted.TED;
import com.telbetix.fun.FunBuilder;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.RawData;
import it.zenviro.transformer.ted.Member;
import it.zenviro.transformer.ted.TelbetixTEDImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.enterprise.event.Event;

import org.junit.jupiter.api.Test;

class TEDDAOTelbetixTest {

	@Test
	void failedSaveKeepsTheEditsAndAsksForReload() throws Exception {
		TEDDAOTelbetix dao = new TEDDAOTelbetix();
		inject(AbstractComponentDAO.class, dao, "telbetixServiceGateway", gateway());
		inject(AbstractComponentDAO.class, dao, "messageReceived", sink());
		inject(AbstractComponentDAO.class, dao, "setupChangedEvent", sink());
		// funBuilder is declared on TEDDAOTelbetix itself, so it is looked up there rather than on
		// the base class.
		inject(TEDDAOTelbetix.class, dao, "funBuilder", new FunBuilder());
		dao.setTedMessageSource(sink());
		Member member = new Member();
		member.setFun(new FUNParser().parse("F(TED;PGM;LET) 1(MB;FIL;MBR)"));
		TED ted = new TED();
		ted.setMember(member);
		ted.setConsistencyCheck(false);
		ted.setContent("old");
		// The backup takes old before the edit to new, so the two contents differ when save runs.
		ted.backup();
		ted.setContent("new");

		dao.save(ted);

		assertEquals("new", ted.getContent());
		assertTrue(ted.isMustBeReloaded());
	}

	private static TelbetixServiceGateway gateway() {
		return new FunAnsweringGateway() {

			@Override
			public <T> T get(Class<T> type, String fun) {
				// Only requests for RawData fail; any other type gets a TED whose content is old
				// and whose message list is empty.
				if (RawData.class.equals(type)) {
					throw new IllegalStateException("backend down");
				}
				TelbetixTEDImpl answer = new TelbetixTEDImpl();
				answer.setContent("old");
				answer.setMessages(new ArrayList<>());
				return type.cast(answer);
			}
		};
	}

	/** Events that this test does not look at. */
	@SuppressWarnings("unchecked")
	private static <T> Event<T> sink() {
		// fire returns null as a void method must, and every other call, select included, returns
		// the proxy.
		return (Event<T>) Proxy.newProxyInstance(TEDDAOTelbetixTest.class.getClassLoader(), new Class<?>[] { Event.class },
				(proxy, method, args) -> "fire".equals(method.getName()) ? null : proxy);
	}

	private static void inject(Class<?> owner, Object target, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
