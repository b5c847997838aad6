package com.telbetix.webui.icons;

/**
 * One side of a row of the icon list read by {@link IconFolderGenerator}, split by its separator.
 * The object side (index 0, "type;parameter;code") names the place of the icon in LOOCUP_ICO:
 * the folder type/parameter and the file code (default when the code is empty). The source side
 * (index 1, "kind.path.name") names the icon set (google, ios7 or telbetix) and the file in it,
 * under images/&lt;kind&gt; on the desktop.
 */
public class ImageObject {

	private static final String SOURCE_FOLDER = System.getProperty("user.home").replaceAll("\\\\", "/") + "/Desktop/images/";
	private static final String DEFAULT = "default";

	private final String separator;
	/**
	 * Stays empty until iniObject succeeds. The getters index into it and throw before then.
	 */
	private String[] parts = new String[0];

	/**
	 * @param separator the regular expression that separates the parts of the value
	 */
	public ImageObject(String separator) {
		this.separator = separator;
	}

	/**
	 * Reads the value of the given side; false when it has too few parts.
	 */
	public boolean iniObject(int index, String value) {
		if (null == value) {
			return false;
		}
		// The -1 limit keeps trailing empty parts, so "folder;;" still gives three parts and
		// passes the object-side check.
		String[] p = value.trim().split(separator, -1);
		if (index == 0 ? p.length != 3 : p.length < 2) {
			return false;
		}
		for (int i = 0; i < p.length; i++) {
			p[i] = p[i].trim();
		}
		// Parts are replaced only on success. A rejected value leaves the previous parts in place.
		parts = p;
		return true;
	}

	/**
	 * The kind of icon set of the source side.
	 */
	public String getKey() {
		return parts[0];
	}

	/**
	 * The folder of the icon: type/parameter, without the empty parts.
	 */
	public String getDefaultPath() {
		StringBuilder sb = new StringBuilder(parts[0]);
		if (!parts[1].isEmpty()) {
			sb.append('/').append(parts[1]);
		}
		return sb.toString();
	}

	/**
	 * The file name of the icon, without extension.
	 */
	public String getDefaultFilename() {
		return parts[2].isEmpty() ? DEFAULT : parts[2];
	}

	/**
	 * The three getters return the same path, because the kind part already selects the icon set.
	 */
	public String getGoogleFilename() {
		return sourceFile();
	}

	public String getIosFilename() {
		return sourceFile();
	}

	public String getLoocupPath() {
		return sourceFile();
	}

	/**
	 * images/&lt;kind&gt;/&lt;path&gt;/&lt;name&gt;.png on the desktop.
	 */
	private String sourceFile() {
		// Every part is joined. For example, parts google, nav and home give
		// .../images/google/nav/home.png.
		return SOURCE_FOLDER + String.join("/", parts) + ".png";
	}
}
