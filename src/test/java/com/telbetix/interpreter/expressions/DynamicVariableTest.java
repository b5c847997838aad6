/*
 * Checks that DynamicVariable.getByKey in another thread does not change the value of an instance
 * this thread already holds.
 */
package com.telbetix.interpreter.expressions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DynamicVariableTest {

	@Test
	void lookupInAnotherThreadKeepsThisThreadsValue() throws InterruptedException {
		DynamicVariable dv = DynamicVariable.getByKey("PRW:A");
		Thread other = new Thread(() -> DynamicVariable.getByKey("PRW:B"));
		other.start();
		other.join();
		assertEquals("PRW:A", dv.getValue());
	}
}
