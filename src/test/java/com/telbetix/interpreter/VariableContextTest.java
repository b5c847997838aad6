package com.telbetix.interpreter;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class VariableContextTest {

	@Test
	void neConditionWhoseOperandsHoldEqIsEvaluatedAsNe() {
		assertFalse(new LooVarContext().validateExpression("{X EQ 1 NE X EQ 1}"));
	}
}
