package it.zenviro.transformer.smeupobj.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * An extension attribute of a component is the value the extension gives it, else the default of
 * the component; components without defaults take no extension attributes.
 */
class ExtensionsManagerTest {

	@Test
	void extensionWinsOverTheDefaultsOfSupportedComponents() {
		ExtensionsManager manager = new ExtensionsManager();

		// RngMax(50) names the Max of Rng, so 50 wins. RngMin(5) names only Min, so Max falls back
		// to the Rng default of 100, as with no extension.
		assertEquals("50", manager.getExtAttributeByName(null, "RngMax(50)", "Rng", "Max"));
		assertEquals("100", manager.getExtAttributeByName(null, "RngMin(5)", "Rng", "Max"));
		assertEquals("100", manager.getExtAttributeByName(null, null, "Rng", "Max"));
		// Itx has no defaults, so even an extension naming its Max gives null.
		assertNull(manager.getExtAttributeByName(null, "ItxMax(50)", "Itx", "Max"));
		// The static form takes the whole key, component and attribute, and reads the value in
		// parentheses.
		assertEquals("50", ExtensionsManager.getExtAttributeByName("RngMax(50)", "RngMax"));
	}
}
