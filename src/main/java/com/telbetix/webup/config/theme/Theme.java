package com.telbetix.webup.config.theme;

/**
 * The built-in themes, each a style sheet of the web application named {@code <name>Theme.css}.
 * Any other style sheet name is a custom theme, uploaded to the configuration folder.
 */
public enum Theme {

	DARK("darkTheme.css"), GRAPHITE("graphiteTheme.css"), OCTANE("octaneTheme.css"), SAPPHIRE("sapphireTheme.css");

	private static final String BUILT_IN_SUFFIX = "Theme.css";
	private static final String CSS_SUFFIX = ".css";

	private final String fileName;

	Theme(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public static Theme getDefaultTheme() {
		return SAPPHIRE;
	}

	/**
	 * @return the built-in theme with that file name, or null
	 */
	public static Theme getThemeByFileName(String fileName) {
		for (Theme theme : values()) {
			// A null argument matches nothing and gives null, since every constant has a file
			// name.
			if (theme.fileName.equals(fileName)) {
				return theme;
			}
		}
		return null;
	}

	/**
	 * A custom theme is a style sheet that is not named like the built-in ones.
	 */
	public static boolean isCustomTheme(String fileName) {
		// ".css" matches in any case but "Theme.css" only exactly, so "corporate.CSS" is custom
		// while any name ending in "Theme.css" counts as built-in, even one with no constant.
		return fileName != null && fileName.toLowerCase().endsWith(CSS_SUFFIX) && !fileName.endsWith(BUILT_IN_SUFFIX);
	}

}
