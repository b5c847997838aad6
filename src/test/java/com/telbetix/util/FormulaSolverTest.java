/*
 * Checks negative exponents in FormulaSolver: 2^-3 equals 1/2^3, that is 1/8, and 0^-1 gives
 * POSITIVE_INFINITY.
 */
package com.telbetix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FormulaSolverTest {

	@Test
	void aNegativeExponentDividesOneByThePower() {
		assertEquals(new FormulaSolver().solveComplexExpression("1/8"), new FormulaSolver().solveComplexExpression("2^-3"));
		assertEquals(FormulaSolver.POSITIVE_INFINITY, new FormulaSolver().solveComplexExpression("0^-1"));
	}
}
