/*
 * Checks that a SelectableList keeps its selection in step with removals and replacements by index
 * after one element has been deselected.
 */
package com.selranix.util.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

class SelectableListTest {

	@Test
	void removingOrReplacingByIndexAfterADeselectKeepsTheOtherSelectedElements() {
		SelectableList<String> list = new SelectableList<>(new LinkedList<>(Arrays.asList("A", "B", "C")));
		list.deselect("A");

		assertEquals("C", list.remove(2));
		assertEquals(Arrays.asList("A", "B"), list);
		assertEquals(Arrays.asList("B"), list.getSelectedList());

		list.set(0, "D");
		assertEquals(Arrays.asList("B"), list.getSelectedList());
		// Replacing the selected B hands its selection to E, while replacing the deselected A at
		// index 0 left the selection unchanged.
		list.set(1, "E");
		assertEquals(Arrays.asList("E"), list.getSelectedList());
	}
}
