package it.zenviro.transformer.table;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The graphical properties of a column, read from its Grp attribute, written as KEY(value) pairs,
 * e.g. <code>GLUN(15;2)</code>: the length (and decimals) the column is shown with.
 */
public class GraphicalProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Pattern GLUN = Pattern.compile("GLUN\\(([^)]*)\\)", Pattern.CASE_INSENSITIVE);

	private final String gLun;

	public GraphicalProperties(String grp) {
		// A null grp throws NullPointerException. Only the first GLUN pair counts, in any letter
		// case, and its value ends at the first closing parenthesis.
		Matcher m = GLUN.matcher(grp);
		gLun = m.find() ? m.group(1) : "";
	}

	/**
	 * The value of GLUN ("15;2"), "" when the Grp gives none.
	 */
	public String getgLun() {
		return gLun;
	}
}
