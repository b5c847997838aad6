/*
 * Checks how VariableManagerImpl.validateExpression evaluates NE and GE conditions.
 */
package it.zenviro.variables;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VariableManagerImplTest {

	@Test
	void neConditionWhoseOperandsHoldEqIsEvaluatedAsNe() {
		// Both operands are the text X EQ 1, so NE is false.
		assertFalse(new VariableManagerImpl().validateExpression("{X EQ 1 NE X EQ 1}"));
	}

	@Test
	void geConditionComparesNumbersByValueAndTextAsText() {
		// 9 is less than 10 as numbers; as text, B sorts after AB.
		assertFalse(new VariableManagerImpl().validateExpression("{9 GE 10}"));
		assertTrue(new VariableManagerImpl().validateExpression("{B GE AB}"));
	}
}
