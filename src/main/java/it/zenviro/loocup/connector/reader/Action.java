package it.zenviro.loocup.connector.reader;

import java.io.Serializable;

/**
 * An action the backend asks the client to run after an answer: its type (a virtual FUN such as
 * REFRESH, CLOSE, LOAD) and its exec (the FUN or the target it applies to).
 */
public class Action implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String exec;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	@Override
	public String toString() {
		// e.g. type "REFRESH" with no exec gives "Action{type=REFRESH, exec=null}". Null fields
		// print as "null".
		return "Action{type=" + type + ", exec=" + exec + "}";
	}
}
