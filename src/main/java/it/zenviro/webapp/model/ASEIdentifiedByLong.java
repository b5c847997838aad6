/*
 * Entity base with a Long id; setIdAsString parses text with Long.valueOf.
 */
package it.zenviro.webapp.model;

public abstract class ASEIdentifiedByLong extends AbstractSimpleEntity<Long> {

	private static final long serialVersionUID = 1L;

	@Override
	public void setIdAsString(String idAsString) {
		// Throws NumberFormatException for text such as "abc" or an empty string.
		super.setId(Long.valueOf(idAsString));
	}

}
