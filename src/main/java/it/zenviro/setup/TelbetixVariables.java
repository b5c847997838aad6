/*
 * Holds five named groups of string expressions and can fold another instance's groups into its
 * own. Each getter creates its list the first time it is read, so callers and merge never see a
 * null list. isEmpty, toString and toHtmlFormattedString report on only the loo, ssc, sec and sch
 * groups.
 */
package it.zenviro.setup;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class TelbetixVariables implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every group starts null and becomes an empty LinkedList on its getter's first call.
	 */
	private List<String> comExpressions = null;
	private List<String> sscExpressions = null;
	private List<String> secExpressions = null;
	private List<String> schExpressions = null;
	private List<String> looExpressions = null;
	
	/**
	 * Returns the stored list itself, so a caller's additions change this object; after setting
	 * null, the next call creates a fresh empty list.
	 */
	public List<String> getComExpressions() {
		if(null == comExpressions) {
			comExpressions = new LinkedList<>();
		}
		return comExpressions;
	}
	/**
	 * Keeps the given reference as is, so later changes to the caller's list show up here.
	 */
	public void setComExpressions(List<String> comExpressions) {
		this.comExpressions = comExpressions;
	}
	public List<String> getSscExpressions() {
		if(null == sscExpressions) {
			sscExpressions = new LinkedList<>();
		}
		return sscExpressions;
	}
	public void setSscExpressions(List<String> sscExpressions) {
		this.sscExpressions = sscExpressions;
	}
	public List<String> getSecExpressions() {
		if(null == secExpressions) {
			secExpressions = new LinkedList<>();
		}
		return secExpressions;
	}
	public void setSecExpressions(List<String> secExpressions) {
		this.secExpressions = secExpressions;
	}
	public List<String> getSchExpressions() {
		if(null == schExpressions) {
			schExpressions = new LinkedList<>();
		}
		return schExpressions;
	}
	public void setSchExpressions(List<String> schExpressions) {
		this.schExpressions = schExpressions;
	}
	public List<String> getLooExpressions() {
		if(null == looExpressions) {
			looExpressions = new LinkedList<>();
		}
		return looExpressions;
	}
	public void setLooExpressions(List<String> looExpressions) {
		this.looExpressions = looExpressions;
	}

	/**
	 * Appends the expressions of the other variables, group by group; null adds nothing.
	 */
	public void merge(TelbetixVariables other) {
		if (null == other) {
			return;
		}
		// Using getters on both sides means a null group on either object becomes an empty list
		// before addAll runs.
		getComExpressions().addAll(other.getComExpressions());
		getSscExpressions().addAll(other.getSscExpressions());
		getSecExpressions().addAll(other.getSecExpressions());
		getSchExpressions().addAll(other.getSchExpressions());
		getLooExpressions().addAll(other.getLooExpressions());
	}

	/**
	 * Calling the getters here creates any list that is still null.
	 */
	public boolean isEmpty() {
		return getLooExpressions().isEmpty()
				&& getSscExpressions().isEmpty()
				&& getSecExpressions().isEmpty()
				&& getSchExpressions().isEmpty();
	}
	
	@Override
	public String toString() {
		// Reads the fields directly, so a group never read prints as null and no list is created.
		return "SetupVariables{" +
				"looExpressions=" + looExpressions +
				", sscExpressions=" + sscExpressions +
				", secExpressions=" + secExpressions +
				", schExpressions=" + schExpressions +
				'}';
	}

	public String toHtmlFormattedString() {
		StringBuilder sb = new StringBuilder();
		// Skips groups that are null or empty; if only loo holds [a], the result is
		// "<b>looExpressions</b>: [a]<br/>", and with no entries it is "".
		if (this.looExpressions != null && !this.looExpressions.isEmpty()) {
			sb.append("<b>looExpressions</b>: ").append(this.looExpressions).append("<br/>");
		}
		if (this.sscExpressions != null && !this.sscExpressions.isEmpty()) {
			sb.append("<b>sscExpressions</b>: ").append(this.sscExpressions).append("<br/>");
		}
		if (this.secExpressions != null && !this.secExpressions.isEmpty()) {
			sb.append("<b>secExpressions</b>: ").append(this.secExpressions).append("<br/>");
		}
		if (this.schExpressions != null && !this.schExpressions.isEmpty()) {
			sb.append("<b>schExpressions</b>: ").append(this.schExpressions).append("<br/>");
		}
		return sb.toString();
	}
	
}
