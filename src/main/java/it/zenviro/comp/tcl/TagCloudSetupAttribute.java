/*
 * Tag cloud setup attributes, each pairing a configuration label with a default value. Most
 * defaults are null, so those settings stay empty unless they are configured. The flag default is
 * a lower-case "no", unlike the "No" used by the spreadsheet attributes.
 */
package it.zenviro.comp.tcl;

public enum TagCloudSetupAttribute {
	WIDTH                     ( "Width"                  , "100%"   ),
	MAX_SIZE                  ( "MaxSize"                , null     ),
	LABEL_COLUMN              ( "LabelCol"               , null     ),
	WEIGHT_COLUMN             ( "WeightCol"              , null     ),	
	LOWER_THRESHOLD           ( "LowerThreshold"         , null     ),
	LOWER_AND_EQUALS_THRESHOLD( "LowerAndEqualsThreshold", null     ),
	MIN_IN_ZERO               ( "MinInZero"              , "no"     ),
	/**
	 * The default algorithm label is kept exactly as written.
	 */
	ALGORITHM                 ( "Algorithm"              , "RelLin" ),
	MIN_NUMBER                ( "MinNumber"              , null     ),
	MAX_NUMBER                ( "MaxNumber"              , null     );
	
	private final String defaultValue;

	private final String label;
	
	TagCloudSetupAttribute(String label, String defaultValue) {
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
