package com.telbetix.data;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import it.zenviro.comp.label.Label;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;

import org.junit.jupiter.api.Test;

/**
 * A component is found by its key anywhere below a scheda: in its sections and in the schede
 * nested in them.
 */
class ComponentManagerImplTest {

	@Test
	void findsComponentsBelowTheScheda() {
		Label label = new Label("L1");
		Section inner = new Section();
		inner.addComponent(label);
		Scheda nested = new Scheda("S2");
		nested.addSection(inner);
		Section outer = new Section();
		// A sibling comes before the nested scheda, so the search must not stop at the first
		// component of a section.
		outer.addComponent(new Label("L0"));
		outer.addComponent(nested);
		Scheda scheda = new Scheda("S1");
		scheda.addSection(outer);

		ComponentManagerImpl manager = new ComponentManagerImpl();
		assertSame(label, manager.getIdentifiableComponentByKey(scheda, "L1"));
		// A nested scheda is found by its own key as well as searched through.
		assertSame(nested, manager.getIdentifiableComponentByKey(scheda, "S2"));
		// An unknown key gives null, not an exception.
		assertNull(manager.getIdentifiableComponentByKey(scheda, "L9"));
	}
}
