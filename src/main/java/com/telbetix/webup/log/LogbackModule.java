/*
 * Holds one internal service's lowercased name and its package, from which a logback appender is
 * rendered.
 */
package com.telbetix.webup.log;

public class LogbackModule {
	private String name;
	private Package packge;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Package getPackge() {
		return packge;
	}

	public void setPackge(Package packge) {
		this.packge = packge;
	}
}
