/*
 * Holds five lists of string expressions, one per kind, as a serializable bean. Each getter
 * creates an empty LinkedList the first time it finds its field null, so callers can add to the
 * returned list directly and the additions stay in this object.
 */
package it.zenviro.setup;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists of variable expressions, grouped by kind.
 *
 */
public class TelbetixVariables implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All five lists start null, and storage is allocated only when the matching getter is first
	 * called.
	 */
	private List<String> comExpressions = null;
	private List<String> sscExpressions = null;
	private List<String> secExpressions = null;
	private List<String> schExpressions = null;
	private List<String> looExpressions = null;

	public List<String> getComExpressions() {
		// A null passed to the setter is also replaced here, so this getter never returns null;
		// callers change the live list, not a copy.
		if (null == comExpressions)
			this.comExpressions = new LinkedList<>();
		return comExpressions;
	}

	public void setComExpressions(List<String> comExpressions) {
		this.comExpressions = comExpressions;
	}

	public List<String> getSscExpressions() {
		if (null == sscExpressions)
			this.sscExpressions = new LinkedList<>();
		return sscExpressions;
	}

	public void setSscExpressions(List<String> sscExpressions) {
		this.sscExpressions = sscExpressions;
	}

	public List<String> getSecExpressions() {
		if (null == secExpressions)
			this.secExpressions = new LinkedList<>();
		return secExpressions;
	}

	public void setSecExpressions(List<String> secExpressions) {
		this.secExpressions = secExpressions;
	}

	public List<String> getSchExpressions() {
		if (null == schExpressions)
			this.schExpressions = new LinkedList<>();
		return schExpressions;
	}

	public void setSchExpressions(List<String> schExpressions) {
		this.schExpressions = schExpressions;
	}

	public List<String> getLooExpressions() {
		if (null == looExpressions)
			looExpressions = new LinkedList<>();
		return looExpressions;
	}

	public void setLooExpressions(List<String> looExpressions) {
		this.looExpressions = looExpressions;
	}

	@Override
	public String toString() {
		// Reads the fields directly rather than through the getters, so a list never fetched
		// prints as null; it covers the loo, ssc, sec and sch lists.
		return "SetupVariables{" +
				"looExpressions=" + looExpressions +
				", sscExpressions=" + sscExpressions +
				", secExpressions=" + secExpressions +
				", schExpressions=" + schExpressions +
				'}';
	}
}
