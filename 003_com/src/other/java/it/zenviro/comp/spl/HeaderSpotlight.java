/*
 * A spotlight variant that always reports the history-context attribute as present with a fixed
 * value, defers every other attribute to the parent, and has hints on whatever the setup says.
 */
package it.zenviro.comp.spl;

public class HeaderSpotlight extends SpotLight {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean existsAndNotEmptyAttribute(String attribute) {
		if (HISTORY_CTX.equalsIgnoreCase(attribute)) {
			return true;
		}
		return super.existsAndNotEmptyAttribute(attribute);
	}

	@Override
	public String getAttributeValue(String attribute) {
		if (HISTORY_CTX.equalsIgnoreCase(attribute)) {
			return "F04SPL";
		}
		return super.getAttributeValue(attribute);
	}

	@Override
	public boolean isHints() {
		return true;
	}

}
