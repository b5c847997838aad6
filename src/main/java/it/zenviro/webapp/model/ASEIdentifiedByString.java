/*
 * Entity base with a String id; setIdAsString stores the text unchanged.
 */
package it.zenviro.webapp.model;

public abstract class ASEIdentifiedByString extends AbstractSimpleEntity<String> {

	private static final long serialVersionUID = 1L;

	@Override
	public void setIdAsString(String idAsString) {
		super.setId(idAsString);
	}

}
