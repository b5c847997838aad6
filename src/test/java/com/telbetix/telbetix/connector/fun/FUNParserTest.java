/*
 * Parses FUN strings with FUNParser, reads their parts through FUN's getters, and checks that
 * toString writes the same text back. A parsed FUN is then changed through setters and written
 * again, showing that an emptied part drops out of the output and an edited part keeps its place.
 * A second test covers the virtual commands that start with an asterisk, whose argument is itself
 * a FUN string that can be parsed again.
 */
package com.telbetix.telbetix.connector.fun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * FUN strings read by FUNParser and written back by FUN.toString(), as the callers that change a
 * part of a FUN and send it on do.
 */
class FUNParserTest {

	@Test
	void aFunIsReadIntoItsPartsAndWrittenBack() {
		// The nested parentheses in P and INPUT must be kept whole, not cut at the first closing
		// parenthesis.
		String s = "F(EXB;B£SER_46;WRK.SXM) 1(MB;SCP_SET;WETEST) 2(;;GGSTOK) P(Ctx(A/B) Typ(SET)) INPUT(FUN(F(EXB;X;Y) 1(;;Z))) SS(CONAP(WE)) G(NFIR) NOTIFY(*SUB)";
		FUN f = new FUNParser().parse(s);
		assertEquals("EXB", f.getProgramma());
		assertEquals("B£SER_46", f.getFunzione());
		assertEquals("WRK.SXM", f.getMetodo());
		// Index 0 is the object written as 1(...), and index 1 is the one written as 2(...).
		assertEquals("SCP_SET", f.getTelbetixObjs(0).getParametro());
		assertEquals("GGSTOK", f.getTelbetixObjs(1).getCodice());
		assertEquals("Ctx(A/B) Typ(SET)", f.getParametro());
		assertEquals("FUN(F(EXB;X;Y) 1(;;Z))", f.getInput());
		assertEquals("CONAP(WE)", f.getSetupSetup());
		assertEquals(s, f.toString());

		// Appending keeps the earlier value, so NOTIFY ends as *SUB\*SUB in the output.
		f.setNotify(f.getNotify() + "\\*SUB");
		// With an empty setup, the SS(...) part is left out of the output.
		f.setSetupSetup("");
		assertEquals("F(EXB;B£SER_46;WRK.SXM) 1(MB;SCP_SET;WETEST) 2(;;GGSTOK) P(Ctx(A/B) Typ(SET)) INPUT(FUN(F(EXB;X;Y) 1(;;Z))) G(NFIR) NOTIFY(*SUB\\*SUB)",
				f.toString());

		FUN action = new FUNParser().parse("A(EMU;LOA20_SE;DEL) P(Str(GRA_1))");
		// A FUN that opens with A(...) instead of F(...) reads back with the message "AZI" and is
		// still written with A.
		assertEquals("AZI", action.getMessaggio());
		assertEquals("A(EMU;LOA20_SE;DEL) P(Str(GRA_1))", action.toString());
	}

	@Test
	void aVirtualFunIsACommandWithItsArgument() {
		FUN refresh = new FUNParser().parse("*REFRESH(F(EXB;X;Y) 1(;;Z))");
		assertTrue(refresh.isVirtual());
		assertEquals(FUN.VirtualFUN.REFRESH, refresh.getVirtualFUN());
		assertEquals("F(EXB;X;Y) 1(;;Z)", refresh.getVirtualFUNParam());
		assertFalse(new FUNParser().parse(refresh.getVirtualFUNParam()).isVirtual());
		// The command is recognised in lower case too.
		assertEquals(FUN.VirtualFUN.CLOSE, new FUNParser().parse("*close").getVirtualFUN());
		// F with three empty parts counts as an empty FUN.
		assertTrue(new FUNParser().parse("F(;;)").isEmpty());
	}
}
