package com.telbetix.schconverter.xml2json.dto;

import java.util.List;

/**
 * A dynamism: on its event it assigns its variables to its targets or runs its exec.
 */
public class CardDynamism {

	private String event;
	private String exec;
	/**
	 * Targets and variables are the lists passed to the setters, not copies, and stay null unless
	 * set.
	 */
	private List<String> targets;
	private List<CardVariable> variables;

	public void setEvent(String event) {
		this.event = event;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	public void setTargets(List<String> targets) {
		this.targets = targets;
	}

	public void setVariables(List<CardVariable> variables) {
		this.variables = variables;
	}
}
