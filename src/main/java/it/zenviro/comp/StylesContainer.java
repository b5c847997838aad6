package it.zenviro.comp;

import java.util.List;
import java.util.Map;

/**
 * Styles are held as a map of names to attribute maps, with access to enclosing containers.
 */
public interface StylesContainer {

	/**
	 * @return the CSS selector that scopes the styles of this container
	 */
	public String getClassId();

	public Map<String, Map<String, String>> getStyles();
	
	public List<StylesContainer> getStylesContainerAncestors();
	
	public void setStyles(Map<String, Map<String, String>> styles);
	
}
