/*
 * Mind map setup attributes, each pairing a configuration label with its default height, width or
 * root text.
 */
package it.zenviro.comp.min;

public enum MindMapSetupAttribute {
	HEIGHT( "Height", "600px" ),
	WIDTH ( "Width" , "99%"   ),
	FAKE_ROOT_TXT("FakeRootTxt", "ROOT");
	
	private final String defaultValue;

	private final String label;
	
	MindMapSetupAttribute(String label, String defaultValue) {
		this.label        = label;
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
	
	public String getLabel() {
		return label;
	}	
}
