package com.telbetix.comp.edt.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.edt.EDT;
import com.telbetix.comp.edt.EDTMessage;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.edt.Member;
import it.zenviro.transformer.edt.TelbetixEDTImpl;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionStage;

import javax.enterprise.event.Event;
import javax.enterprise.event.NotificationOptions;
import javax.enterprise.util.TypeLiteral;

import org.junit.jupiter.api.Test;

class EDTDAOTelbetixTest {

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
		return new TelbetixServiceGateway() {

			@Override
			public <T> T get(Class<T> type, String fun) {
				TelbetixEDTImpl answer = new TelbetixEDTImpl();
				answer.setContent("");
				answer.setLibrary("LIB");
				List<TelbeTixMessage> messages = new ArrayList<>();
				if (fun.contains("*EDTAGG")) {
					messages.add(new TelbeTixMessage(90, "ERRO", "member locked", null));
				}
				answer.setMessages(messages);
				return type.cast(answer);
			}

			@Override
			public <T> T get(Class<T> type, FUN fun) {
				return get(type, fun.toString());
			}

			@Override
			public <T> T get(Class<T> type, FUN fun, boolean useCache) {
				return get(type, fun.toString());
			}

			@Override
			public void complete(TelbetixTreeNode node) {
				throw new UnsupportedOperationException();
			}

			@Override
			public InputStream getStream(String path) {
				throw new UnsupportedOperationException();
			}

			@Override
			public String sendStream(InputStream inputStream, String parentPath, String fileName) {
				throw new UnsupportedOperationException();
			}
		};
	}

	@SuppressWarnings("unchecked")
	private <T> Event<T> recorder() {
		return new Event<T>() {

			@Override
			public void fire(T event) {
				fired.add(event);
			}

			@Override
			public <U extends T> CompletionStage<U> fireAsync(U event) {
				throw new UnsupportedOperationException();
			}

			@Override
			public <U extends T> CompletionStage<U> fireAsync(U event, NotificationOptions options) {
				throw new UnsupportedOperationException();
			}

			@Override
			public Event<T> select(Annotation... qualifiers) {
				return this;
			}

			@Override
			public <U extends T> Event<U> select(Class<U> subtype, Annotation... qualifiers) {
				return (Event<U>) this;
			}

			@Override
			public <U extends T> Event<U> select(TypeLiteral<U> subtype, Annotation... qualifiers) {
				return (Event<U>) this;
			}
		};
	}

	private static void inject(Object target, String name, Object value) throws Exception {
		Field field = AbstractComponentDAO.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
