package com.telbetix.comp.ted.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.ted.TED;
import com.telbetix.fun.FunBuilder;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.RawData;
import it.zenviro.transformer.ted.Member;
import it.zenviro.transformer.ted.TelbetixTEDImpl;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CompletionStage;

import javax.enterprise.event.Event;
import javax.enterprise.event.NotificationOptions;
import javax.enterprise.util.TypeLiteral;

import org.junit.jupiter.api.Test;

class TEDDAOTelbetixTest {

	@Test
	void failedSaveKeepsTheEditsAndAsksForReload() throws Exception {
		TEDDAOTelbetix dao = new TEDDAOTelbetix();
		inject(AbstractComponentDAO.class, dao, "telbetixServiceGateway", gateway());
		inject(AbstractComponentDAO.class, dao, "messageReceived", sink());
		inject(AbstractComponentDAO.class, dao, "setupChangedEvent", sink());
		inject(TEDDAOTelbetix.class, dao, "funBuilder", new FunBuilder());
		dao.setTedMessageSource(sink());
		Member member = new Member();
		member.setFun(new FUNParser().parse("F(TED;PGM;LET) 1(MB;FIL;MBR)"));
		TED ted = new TED();
		ted.setMember(member);
		ted.setConsistencyCheck(false);
		ted.setContent("old");
		ted.backup();
		ted.setContent("new");

		dao.save(ted);

		assertEquals("new", ted.getContent());
		assertTrue(ted.isMustBeReloaded());
	}

	private static TelbetixServiceGateway gateway() {
		return new TelbetixServiceGateway() {

			@Override
			public <T> T get(Class<T> type, String fun) {
				if (RawData.class.equals(type)) {
					throw new IllegalStateException("backend down");
				}
				TelbetixTEDImpl answer = new TelbetixTEDImpl();
				answer.setContent("old");
				answer.setMessages(new ArrayList<>());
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
	private static <T> Event<T> sink() {
		return new Event<T>() {

			@Override
			public void fire(T event) {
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

	private static void inject(Class<?> owner, Object target, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
