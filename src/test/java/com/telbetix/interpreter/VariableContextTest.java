/*
 * Checks how LooVarContext.validateExpression evaluates NE and GE conditions.
 */
package com.telbetix.interpreter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VariableContextTest {

	@Test
	void neConditionWhoseOperandsHoldEqIsEvaluatedAsNe() {
		// Both operands are the text X EQ 1, so NE is false.
		assertFalse(new LooVarContext().validateExpression("{X EQ 1 NE X EQ 1}"));
	}

	@Test
	void geConditionComparesNumbersByValueAndTextAsText() {
		// 9 is less than 10 as numbers; as text, B sorts after AB.
		assertFalse(new LooVarContext().validateExpression("{9 GE 10}"));
		assertTrue(new LooVarContext().validateExpression("{B GE AB}"));
	}
}
