/*
 * Checks that a save-as which the server answers with an error message leaves the edited content
 * as it was and fires an error EDTMessage. The DAO gets a gateway stub and event recorders,
 * injected by reflection into fields declared on AbstractComponentDAO, plus a recorder as message
 * source. Every fired event goes into one shared list, which the assertion searches for the first
 * EDTMessage.
 */
package com.telbetix.comp.edt.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.FunAnsweringGateway;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.edt.EDT;
import com.telbetix.comp.edt.EDTMessage;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.edt.Member;
import it.zenviro.transformer.edt.TelbetixEDTImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.event.Event;

import org.junit.jupiter.api.Test;

class EDTDAOTelbetixTest {

	/**
	 * Shared by every recorder, so events fired on any of them end up here in firing order.
	 */
	private final List<Object> fired = new ArrayList<>();

	@Test
	void saveAsRefusedByTheServerKeepsTheEditsAndReportsTheError() throws Exception {
		EDTDAOTelbetix dao = new EDTDAOTelbetix();
		inject(dao, "telbetixServiceGateway", gateway());
		inject(dao, "messageReceived", recorder());
		inject(dao, "setupChangedEvent", recorder());
		dao.setXedMessageSource(recorder());
		EDT edt = new EDT();
		edt.setEdtVersion("V1");
		edt.setMember(member("SRC"));
		edt.setMemberForSaveAs(member("DST"));
		// The stubbed answer has empty content, so still reading "hello" afterwards shows the
		// answer did not overwrite the edits.
		edt.setContent("hello");

		dao.saveAs(edt, true);

		assertEquals("hello", edt.getContent());
		assertEquals(EDTMessage.Type.ERROR_SAVING_MESSAGE, fired.stream().filter(e -> e instanceof EDTMessage)
				.map(e -> ((EDTMessage) e).getType()).findFirst().orElse(null));
	}

	private static Member member(String name) {
		Member m = new Member();
		m.setLibrary("LIB");
		m.setFile("FIL");
		m.setMember(name);
		m.setType("TXT");
		return m;
	}

	private TelbetixServiceGateway gateway() {
		return new FunAnsweringGateway() {

			@Override
			public <T> T get(Class<T> type, String fun) {
				TelbetixEDTImpl answer = new TelbetixEDTImpl();
				answer.setContent("");
				answer.setLibrary("LIB");
				List<TelbeTixMessage> messages = new ArrayList<>();
				// Only a FUN containing *EDTAGG gets the ERRO message; every other FUN gets an
				// empty message list.
				if (fun.contains("*EDTAGG")) {
					messages.add(new TelbeTixMessage(90, "ERRO", "member locked", null));
				}
				answer.setMessages(messages);
				return type.cast(answer);
			}
		};
	}

	/** Events that keep what is fired on them, whatever qualifier is selected. */
	@SuppressWarnings("unchecked")
	private <T> Event<T> recorder() {
		// Handles fire by recording its argument; every other call returns the proxy itself, so
		// selecting a qualifier gives back the same recorder.
		return (Event<T>) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Event.class },
				(proxy, method, args) -> "fire".equals(method.getName()) ? fired.add(args[0]) : proxy);
	}

	private static void inject(Object target, String name, Object value) throws Exception {
		// getDeclaredField does not search superclasses, so each name must be declared on
		// AbstractComponentDAO itself.
		Field field = AbstractComponentDAO.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
