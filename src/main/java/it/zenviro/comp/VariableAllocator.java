package it.zenviro.comp;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.setup.TelbetixVariables;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Assigns the variables returned by the backend (SCH, SEC, SSC, COM, LOO groups) to the contexts
 * of the component tree, and logs what was assigned.
 */
public final class VariableAllocator {

	private static final Logger LOGGER = LoggerFactory.getLogger(VariableAllocator.class);

	private VariableAllocator() {
	}

	/**
	 * Runs the assignments of every group, starting from startingContext; the expressions are
	 * resolved against resolutionContext. Nothing happens when there are no variables.
	 */
	public static void executeAndLogAssignments(VariableContext resolutionContext, VariableContext startingContext,
			TelbetixVariables variables) {
		// Null variables mean nothing to do, and startingContext is dereferenced only after this
		// check.
		if (variables == null) {
			return;
		}
		LOGGER.debug("Assigning {} from {} resolved in {}", variables, startingContext, resolutionContext);
		startingContext.executeAssignments(resolutionContext, variables);
		// getVariables runs even when trace logging is off, because arguments are evaluated before
		// the call.
		LOGGER.trace("Variables of {} are now {}", startingContext, startingContext.getVariables());
	}
}
