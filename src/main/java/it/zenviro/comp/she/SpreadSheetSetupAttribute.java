/*
 * Spreadsheet setup attributes, each pairing a configuration label with a default value. A null
 * default means the setting has no value unless it is configured. Flags are stored as the strings
 * "Yes" or "No" rather than as booleans.
 */
package it.zenviro.comp.she;

public enum SpreadSheetSetupAttribute {
	TPL                  ( "Tpl"               , null              ),
	UPD_SVC              ( "UpdSvc"            , null              ),
	UPD_EXT              ( "UpdExt"            , null              ),
	UPD_PAR              ( "UpdPar"            , null              ),
	READ_ONLY            ( "ReadOnly"          , "No"              ),
	DOWN                 ( "Down"              , "Yes"             ),
	DOWN_TPL             ( "DownTpl"           , "No"              ),
	CONFIRM_LABEL        ( "ConfirmLabel"      , null              ),
	/**
	 * Default names for the downloaded workbook and its template.
	 */
	DOWN_FILE_NAME       ( "DownFileName"      , "WebSheet.xlsx"   ),
	DOWN_TPL_FILE_NAME   ( "DownTplFileName"   , "WebSheetTpl.xlsx");
	
	private final String defaultValue;

	private final String label;
	
	SpreadSheetSetupAttribute(String label, String defaultValue) {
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
