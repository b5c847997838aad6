/*
 * Parses table answers with a StAX reader through FUNToTelbetixTable. The first test checks
 * columns, rows, number parsing, the sum, the setup and the messages. The second test removes a
 * cell, then checks the sum and a sort on two keys.
 */
package it.zenviro.transformer.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.zenviro.setup.SetupKey;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Arrays;

import javax.xml.stream.XMLInputFactory;

import org.junit.jupiter.api.Test;

/**
 * A table answer: the Griglia gives the columns, each Riga its fields in column order, numbers
 * are read with the decimal separator of the Service; setup and messages around the table are
 * kept with it.
 */
class FUNToTelbetixTableTest {

	/**
	 * DSep is a comma, so 12,50 is read as 12.50. Column B has Ogg NR, which makes it numeric, and
	 * its sum is 12.50 + 3 = 15.50.
	 */
	private static final String ANSWER = "<Base><Service TSep=\".\" DSep=\",\"/>"
			+ "<Setup><EXB><Setup Columns=\"A|B\"/></EXB></Setup>"
			+ "<Griglia><Colonna Cod=\"A\" Txt=\"Code\" Ogg=\"CLART\"/><Colonna Cod=\"B\" Txt=\"Qty\" Ogg=\"NR\" Lun=\"15;2\"/></Griglia>"
			+ "<Righe><Riga Fld=\"X1|12,50\"/><Riga Fld=\"X2|3\"/></Righe>"
			+ "<Messaggi><Messaggio Testo=\"done\" Livello=\"10\"/></Messaggi></Base>";

	@Test
	void anAnswerBecomesATable() throws Exception {
		TelbetixTable table = new FUNToTelbetixTable()
				.transform(XMLInputFactory.newInstance().createXMLEventReader(new StringReader(ANSWER)));

		assertEquals(Arrays.asList("A", "B"), table.getColumnNames());
		assertEquals(2, table.getRowCount());
		assertEquals("X2", table.getRows().get(1).get("A").getTelbetixObject().getCodice());
		assertEquals(0, new BigDecimal("15.50").compareTo(table.sum(table.getColumnByName("B")).asNumber()));
		assertEquals("A|B", table.getSetup().getAttributes(SetupKey.EXB).get("Columns"));
		assertEquals("done", table.getMessages().get(0).getMessage());
	}

	@Test
	void aRowWithoutTheCellIsLeftOutOfTheSumAndTheSortKeepsTheLaterKeysDirections() throws Exception {
		// The replace turns the first row into two: X1 with no B value and X3 with 3. The rows
		// become X1, X3, X2.
		TelbetixTable table = new FUNToTelbetixTable().transform(XMLInputFactory.newInstance().createXMLEventReader(
				new StringReader(ANSWER.replace("<Riga Fld=\"X1|12,50\"/>", "<Riga Fld=\"X1\"/><Riga Fld=\"X3|3\"/>"))));
		// Removing the B entry of X1 leaves that row without the cell, so the sum adds only X3 and
		// X2: 3 + 3 = 6.
		table.getRows().get(0).remove("B");

		assertEquals(0, new BigDecimal("6").compareTo(table.sum(table.getColumnByName("B")).asNumber()));
		// X3 and X2 tie on B = 3, so the order between them comes from the second key and its own
		// flag. The expected X3 first depends on that flag.
		table.sortBy(new String[] { "B", "A" }, new boolean[] { false, true });
		assertEquals("X3", table.getRows().get(0).get("A").getTelbetixObject().getCodice());
	}
}
