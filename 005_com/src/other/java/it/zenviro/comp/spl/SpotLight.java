/*
 * A UI component of type SPL that reads its extra label, watermark, image and initial search value
 * from setup attributes. Each getter falls back to a default when the attribute is missing or
 * empty.
 */
package it.zenviro.comp.spl;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

public class SpotLight extends BasicTelbetixUIComponent {
	
	private static final String DEFAULT_IMAGE = "logoTelbetix.png";
	
	private static final long serialVersionUID = 1L;	
	private static final String DEFAULT_TEXT = "DefaultText";
	private String searchValue;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SPL;
	}

	public String getExtraLabel() {
		if (!existsAndNotEmptyAttribute("ExtraLabel")) {
			return "";
		}
		return getResolvedAttributeValue("ExtraLabel");
	}

	public String getImageLibrary(){
		// The library switches whenever CustomImage is set, matching getImageName, which then
		// returns that attribute instead of the default image.
		if (!existsAndNotEmptyAttribute("CustomImage")) {
			return "images";
		}
		return "telbetixImages";
	}
	
	public String getImageName() {
		if (!existsAndNotEmptyAttribute("CustomImage")) {
			return DEFAULT_IMAGE;
		}
		return getResolvedAttributeValue("CustomImage");
	}

	public String getSearchValue() {
		
		// Evaluated once and cached; while DefaultText is missing or empty the value stays null
		// and the check runs again on the next call.
		if (searchValue == null && existsAndNotEmptyAttribute(DEFAULT_TEXT)) {
			searchValue = evaluateExpression(getAttributeValue(DEFAULT_TEXT));
		}
		
		return searchValue;
	}

	public String getWatermark() {
		if (!existsAndNotEmptyAttribute("Watermark")) {
			return "";
		}
		return getResolvedAttributeValue("Watermark");
	}

	@Override
	public boolean isLoaded() {
		// Always reported as loaded, so a Section whose first component is this one gets active
		// index "0".
		return true;
	}

	public boolean isShowImage() {
		// The image is shown unless ShowImage resolves to "No", compared ignoring case.
		return !(existsAndNotEmptyAttribute("ShowImage") && 
				"No".equalsIgnoreCase(getResolvedAttributeValue("ShowImage")));
	}

	public void setSearchValue(String searchValue) {
		// Null is stored as "", so getSearchValue no longer evaluates DefaultText afterwards.
		this.searchValue = searchValue == null ? "" : searchValue; 
	}
}
