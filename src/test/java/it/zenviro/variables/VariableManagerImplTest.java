package it.zenviro.variables;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class VariableManagerImplTest {

	@Test
	void neConditionWhoseOperandsHoldEqIsEvaluatedAsNe() {
		assertFalse(new VariableManagerImpl().validateExpression("{X EQ 1 NE X EQ 1}"));
	}
}
