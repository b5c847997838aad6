package it.zenviro.transformer.ted;

import com.telbetix.telbetix.connector.fun.FUN;

import java.io.Serializable;

/**
 * A member that the text editor reads and saves, given by the FUN that reads it.
 */
public class Member implements Serializable {

	private static final long serialVersionUID = 1L;

	private FUN fun;

	public FUN getFun() {
		return fun;
	}

	public void setFun(FUN fun) {
		this.fun = fun;
	}

	@Override
	public String toString() {
		// Prints "null" when no FUN is set.
		return String.valueOf(fun);
	}
}
