/*
 * Runs ScpSchInterpreter on the script lines of a member named MBR, parses the XML it returns with
 * XMLToSch through a StAX reader, and checks the resulting Sch. One test covers the layout tree
 * built from G.LAY and dotted section positions. The other covers components with their data,
 * setup, dynamisms and tree nodes.
 */
package com.telbetix.schconverter.scpsch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.sch.Sch;
import it.zenviro.transformer.sch.Sez;
import it.zenviro.transformer.sch.Sub;
import it.zenviro.transformer.sch.SubType;
import it.zenviro.transformer.sch.XMLToSch;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.stream.XMLInputFactory;

import org.junit.jupiter.api.Test;

/**
 * The schema download writes the XML of a script, and the schema reader (which the JSON of the
 * download goes through) must find in it the sections and components of the script.
 */
class ScpSchInterpreterTest {

	private static Sch read(String... script) throws Exception {
		// The lines are copied into a mutable ArrayList before they are given to the interpreter;
		// the third argument is null.
		String xml = new ScpSchInterpreter(new ArrayList<>(Arrays.asList(script)), "MBR", null).interpretate();
		return XMLToSch.transform(XMLInputFactory.newInstance().createXMLEventReader(new StringReader(xml)));
	}

	@Test
	void theSectionsOfAScriptBecomeTheLayoutTree() throws Exception {
		Sch sch = read("::G.LAY Lay(Row)",
				"::G.SEZ Pos(A) Dim(30%)",
				"::G.SEZ Pos(A.1) Dim(40%)",
				"  ::G.SUB.EXB Tit=\"List\"",
				"::G.SEZ Pos(A.2)",
				"::G.SEZ Pos(B)");

		NodeLayout<Sez> root = sch.getLayout();
		// Lay(Row) makes the root horizontal; section A has no layout line of its own and is not
		// horizontal.
		assertTrue(root.isHorizontal());
		// Dotted positions nest, so A.1 and A.2 become children of A and the root holds only A and
		// B.
		assertEquals(Arrays.asList("A", "B"), ids(root));
		NodeLayout<Sez> a = root.getChildren().get(0);
		assertEquals("30%", a.getDim());
		assertFalse(a.isHorizontal());
		assertEquals(Arrays.asList("A.1", "A.2"), ids(a));
		assertEquals("40%", a.getChildren().get(0).getDim());
		// The indented G.SUB.EXB line belongs to section A.1, the last section opened before it.
		assertEquals("List", a.getChildren().get(0).getContent().getSubs().get(0).getOTitle());
	}

	@Test
	void aComponentKeepsItsTypeDataSetupAndDynamisms() throws Exception {
		// The script has no G.SEZ line, so its components land in the first section; the comment
		// line yields no component.
		Sch sch = read("* comment",
				"::G.SUB.EXB Id(L1) Tit=\"List\"",
				"::D.FUN.STD F(EXB;SRV;MET) 1(CN;COL;[K])",
				"::G.SET.EXB Columns=\"A|B\"",
				"::G.DIN When(Click) Exec=\"F(EXD;*SCO;) 1([T1];[P1];[K1])\"",
				"::G.SUB.TRE",
				"::D.OGG T(CN) P(COL) K(C01) D(First)",
				"::D.OGG T(CN) P(COL) K(C02) D(Second)");

		List<Sub> subs = sch.getSezs().get(0).getSubs();
		Sub list = subs.get(0);
		// An EXB component is expected to come out as SubType.MAT.
		assertEquals(SubType.MAT, list.getSubType());
		assertEquals("L1", list.getOId());
		// D.FUN, G.SET and G.DIN lines attach to the G.SUB line before them, and the D.OGG lines
		// after G.SUB.TRE become its tree children in order.
		assertEquals("F(EXB;SRV;MET) 1(CN;COL;[K])", list.getDati().getFun());
		assertEquals("A|B", list.getSetup().getAttributes(SetupKey.EXB).get("Columns"));
		assertEquals("Click", list.getDyns().get(0).getEvent());
		assertEquals("F(EXD;*SCO;) 1([T1];[P1];[K1])", list.getDyns().get(0).getExec());
		Sub tree = subs.get(1);
		assertEquals(SubType.TRE, tree.getSubType());
		assertEquals(2, tree.getDati().getTelbetixTreeNode().getChildCount());
		assertEquals("C02", tree.getDati().getTelbetixTreeNode().getChildren().get(1).getUserObject().getCodice());
	}

	private static List<String> ids(NodeLayout<Sez> node) {
		return node.getChildren().stream().map(NodeLayout::getId).collect(Collectors.toList());
	}
}
