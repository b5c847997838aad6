package com.telbetix.fun;

import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import java.io.Serializable;
import java.text.MessageFormat;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

/**
 * Builds FUNs from the patterns of {@link FunHelper} (or any pattern in
 * {@link java.text.MessageFormat} syntax) and the given arguments.
 */
public class FunBuilder implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	/**
	 * The pattern with the arguments in place of {0}, {1}, ...; without arguments the pattern is
	 * a FUN already and is given back as it is.
	 */
	public String buildAsStringStrFun(String pattern, Object... arguments) {
		// MessageFormat runs only when there are arguments. A bare pattern keeps its quotes and
		// braces as they are. Example: "X {0}" with "A" gives "X A".
		return null == arguments || arguments.length == 0 ? pattern : MessageFormat.format(pattern, arguments);
	}

	public FUN buildStrFun(String pattern, Object... arguments) {
		return new FUNParser().parse(buildAsStringStrFun(pattern, arguments));
	}

	public String buildAsString(FunHelper funHelper, Object... arguments) {
		return buildAsStringStrFun(funHelper.getFun(), arguments);
	}

	public FUN build(FunHelper funHelper, Object... arguments) {
		return buildStrFun(funHelper.getFun(), arguments);
	}

	/**
	 * The provider session of the current user, or null without one.
	 */
	public LoocupSession getLoocupSession() {
		// isResolvable guards get(), which throws when no bean or more than one bean matches.
		return null != loocupSessionInstance && loocupSessionInstance.isResolvable() ? loocupSessionInstance.get() : null;
	}
}
