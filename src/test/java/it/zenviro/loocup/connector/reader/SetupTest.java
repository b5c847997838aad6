/*
 * Checks that hasComponent on a new Setup is false for a named INP component and stays false
 * afterwards for INP without a name.
 */
package it.zenviro.loocup.connector.reader;

import static org.junit.jupiter.api.Assertions.assertFalse;

import it.zenviro.setup.SetupKey;

import org.junit.jupiter.api.Test;

class SetupTest {

	@Test
	void askingForAnAbsentNamedSetupAddsNoComponent() {
		Setup setup = new Setup();
		assertFalse(setup.hasComponent(SetupKey.INP, "S1"));
		assertFalse(setup.hasComponent(SetupKey.INP));
	}
}
