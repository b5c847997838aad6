/*
 * Checks that asking a matrix for its next page runs the page's FUN once, appends the returned
 * rows to those already shown and drops the next button. The matrix starts with a one-row table
 * and a popup whose tree holds a *NEXT node; the gateway stub records each FUN and answers with a
 * second one-row table. Fields of AbstractComponentDAO are set by reflection, and setup events are
 * swallowed by a proxy.
 */
package com.telbetix.comp.matrix.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.FunAnsweringGateway;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.gui.PaginatorRequestEvent;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.enterprise.event.Event;

import org.junit.jupiter.api.Test;

/**
 * Asking a matrix for its next page adds the rows that the page's FUN returns to the rows already
 * shown; the "next" button of the matrix becomes the one that came with the page, and goes away
 * when the page is the last.
 */
class MatrixDAOTelbetixTest {

	private static final String NEXT_PAGE = "F(EXB;SVC;PAG) P(2)";

	private final List<String> funs = new ArrayList<>();

	@Test
	void theNextPageAddsItsRowsAndTheLastOneRemovesTheNextButton() throws Exception {
		Matrix matrix = new Matrix();
		matrix.setData(new UITelbetixTable(table("first")));
		// The popup tree holds a *NEXT node, so the matrix starts with a next button, as asserted
		// before addPage.
		matrix.setUIPopup(popupWithNext());
		// Comes with no popup of its own, so after it is loaded the matrix is left without a next
		// button.
		TelbetixTableImpl lastPage = table("second");

		MatrixDAOTelbetix dao = new MatrixDAOTelbetix();
		inject(dao, "telbetixServiceGateway", gateway(lastPage));
		inject(dao, "setupChangedEvent", ignoredEvents());
		PaginatorRequestEvent<Matrix> event = new PaginatorRequestEvent<>();
		event.setComp(matrix);
		event.setFun(NEXT_PAGE);

		assertNotNull(matrix.getUIPopup().getNextButton());
		dao.addPage(event);

		assertEquals(List.of(NEXT_PAGE), funs);
		// One row already shown plus one from the page gives 2; the appended row is the second, at
		// index 1.
		assertEquals(2, matrix.getData().getRows().size());
		assertEquals("second", matrix.getData().getRows().get(1).get("COL").getTelbetixObject().getCodice());
		assertNull(matrix.getUIPopup().getNextButton());
	}

	private static TelbetixTableImpl table(String code) {
		TelbetixTableImpl table = new TelbetixTableImpl();
		TelbetixObject value = new TelbetixObject();
		value.setCodice(code);
		table.addRow(Map.of("COL", value));
		return table;
	}

	private static UIPopup popupWithNext() {
		TelbetixTreeNode root = new TelbetixTreeNode();
		root.add(new TelbetixTreeNode(new TelbetixObject("J1", "KEY", "*NEXT")));
		UIPopup popup = new UIPopup();
		popup.setTelbetixTreeNode(root);
		return popup;
	}

	private TelbetixServiceGateway gateway(TelbetixTable page) {
		return new FunAnsweringGateway() {

			@Override
			public <T> T get(Class<T> type, String fun) {
				funs.add(fun);
				// Every FUN gets the same page, whatever it asks for; the assertion on funs shows
				// which FUN was run.
				return type.cast(page);
			}
		};
	}

	/** The setup events of the matrix, which this test does not look at. */
	private static Event<?> ignoredEvents() {
		return (Event<?>) Proxy.newProxyInstance(MatrixDAOTelbetixTest.class.getClassLoader(), new Class<?>[] { Event.class },
				(proxy, method, args) -> "fire".equals(method.getName()) ? null : proxy);
	}

	private static void inject(Object target, String name, Object value) throws Exception {
		Field field = AbstractComponentDAO.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
