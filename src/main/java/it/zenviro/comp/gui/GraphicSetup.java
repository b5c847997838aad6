package it.zenviro.comp.gui;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.telbetix.connector.fun.FUN;

import java.io.Serializable;

/**
 * The graphic setup (SG) of a FUN about to run. With "SlowF(Yes)" the FUN is not run at once: the
 * page first shows it to the user, who confirms it.
 */
public class GraphicSetup implements Serializable {

	private static final long serialVersionUID = 1L;

	static final String SLOW_F = "SlowF";

	private final FUN fun;

	public GraphicSetup(FUN fun) {
		this.fun = fun;
	}

	/**
	 * @return the FUN whose graphic setup this is
	 */
	public FUN getFun() {
		return fun;
	}

	private AssignmentList assignments() {
		// Recompiled from the FUN on every call, and a null graphic setup is compiled as an empty
		// string. Each method therefore reads the FUN's current setup, and nothing is cached here.
		return AssigmentExecutor.compile(fun.getSetupGrafico() == null ? "" : fun.getSetupGrafico());
	}

	/**
	 * @return true when the graphic setup asks to confirm the FUN before it runs
	 */
	public boolean isSlowF() {
		VariableAssignment slowF = assignments().getAssignment(SLOW_F);
		// The value is compared ignoring case, so "yes" and "YES" also ask for confirmation. A
		// missing assignment or a missing value counts as no.
		return slowF != null && slowF.getVariableValue() != null
				&& "Yes".equalsIgnoreCase(slowF.getVariableValue().getValue());
	}

	/**
	 * @return the graphic setup without the SlowF assignment, so that the confirmed FUN runs at once
	 */
	public String formatWithoutSlowF() {
		AssignmentList assignments = assignments();
		if (assignments.getAssignments() != null) {
			// Removes every assignment whose name equals "SlowF" exactly, with case. The value
			// check in isSlowF ignores case.
			assignments.getAssignments().removeIf(a -> SLOW_F.equals(a.getVariableName().getValue()));
		}
		return assignments.format();
	}
}
