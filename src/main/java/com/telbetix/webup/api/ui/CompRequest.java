package com.telbetix.webup.api.ui;

import com.telbetix.ui.dto.sch.ComponentSetupDTO;

/**
 * Body of a "ui/comp" request: the FUN to load, the type of the component it gives, and the
 * setup options to apply.
 */
public class CompRequest {

	private String fun;
	private String type;
	private ComponentSetupDTO options;

	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ComponentSetupDTO getOptions() {
		return options;
	}

	public void setOptions(ComponentSetupDTO options) {
		this.options = options;
	}

	@Override
	public String toString() {
		// Leaves out options, so logging a request does not print the setup DTO.
		return "CompRequest [fun=" + fun + ", type=" + type + "]";
	}

}
