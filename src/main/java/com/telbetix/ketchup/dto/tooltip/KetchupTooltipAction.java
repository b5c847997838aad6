package com.telbetix.ketchup.dto.tooltip;

import java.io.Serializable;

/**
 * An action offered in a tooltip: the FUN it runs, icon, text and link.
 */
public class KetchupTooltipAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fun;
	private String icon;
	private String text;
	private String url;

	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * An action is listed only when it has a FUN to run.
	 */
	public boolean isValidForInsertInActionsList() {
		// A FUN of only whitespace, such as "  ", counts as missing; icon, text and url are not
		// checked, so an action with only a FUN is listed.
		return fun != null && !fun.trim().isEmpty();
	}

}
