package it.zenviro.transformer.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.box.BoxObjectTransformer;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * A layout answer is read into a tree of nodes, one per nested Sez, whose leaves hold the boxes
 * of their Fld elements (an empty leaf has none, so it can be filled later); the Laysetup after
 * the layouts is read too.
 */
class FUNToLayoutsTest {

	/**
	 * Two levels of Sez: A and B sit under the layout's root, and B holds B1 and B2. B2 has no
	 * Fld, so it is the empty leaf checked below.
	 */
	private static final String XML = "<?xml version=\"1.0\"?><Risposta>"
			+ "<Layout Name=\"L1\">"
			+ "<Sez Name=\"A\" Left=\"30%\"><Fld Nam=\"COL1\"/><Fld Nam=\"COL2\" Cmp=\"Pgb\"/></Sez>"
			+ "<Sez Name=\"B\"><Sez Name=\"B1\" Top=\"50%\"><Fld Nam=\"COL3\"/></Sez><Sez Name=\"B2\"/></Sez>"
			+ "</Layout>"
			+ "<Laysetup SubmitButton=\"F06\"/>"
			+ "</Risposta>";

	@Test
	void readsNestedSectionsWithTheirBoxesAndTheLaysetup() {
		FUNToLayouts<LinkedList<BoxObject>> toLayouts = new FUNToLayouts<>();
		// Without a content transformer the leaves would have no boxes to read; this one builds a
		// LinkedList of BoxObject per leaf.
		toLayouts.setContentTransformer(new BoxObjectTransformer());

		Layout<LinkedList<BoxObject>> layout = toLayouts.transformFromXml(XML);

		assertEquals(1, layout.getNodeLayouts().size());
		NodeLayout<LinkedList<BoxObject>> root = layout.getNodeLayouts().get(0);
		assertEquals(2, root.getChildren().size());
		assertTrue(root.isHorizontal());

		NodeLayout<LinkedList<BoxObject>> a = root.getChildren().get(0);
		assertEquals("A", a.getId());
		// The dimension is the Sez's Left attribute as written, percent sign included.
		assertEquals("30%", a.getDim());
		assertEquals(List.of("COL1", "COL2"), a.getContent().stream().map(BoxObject::getName).collect(Collectors.toList()));
		// The box types are set before isProgressBar is asked; Cmp="Pgb" on COL2 is what should
		// make it a progress bar.
		a.getContent().forEach(BoxObject::initType);
		assertTrue(a.getContent().get(1).isProgressBar());

		NodeLayout<LinkedList<BoxObject>> b = root.getChildren().get(1);
		assertEquals(List.of("B1", "B2"), b.getChildren().stream().map(NodeLayout::getId).collect(Collectors.toList()));
		assertEquals("COL3", b.getChildren().get(0).getContent().get(0).getName());
		// A Sez without Fld gets null content, not an empty list.
		assertNull(b.getChildren().get(1).getContent());

		assertEquals("F06", layout.getLaySetup().getSubmitButton());
	}
}
