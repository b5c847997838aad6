package it.zenviro.comp.geo;

import java.io.Serializable;

/**
 * The color of a map marker or shape, given as "red;green;blue" (each 0-255); its text form is the
 * CSS hex color the map uses, e.g. "255;128;0" gives "#ff8000".
 */
public class TelbetixGeoMarkerColor implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int red;
	private final int green;
	private final int blue;

	/**
	 * Missing or non-numeric parts count as 0, and values are kept between 0 and 255.
	 */
	public TelbetixGeoMarkerColor(String rgb) {
		// Null gives "#000000". Parts after the third are ignored.
		String[] parts = rgb == null ? new String[0] : rgb.split(";");
		this.red = part(parts, 0);
		this.green = part(parts, 1);
		this.blue = part(parts, 2);
	}

	private static int part(String[] parts, int index) {
		if (parts.length <= index) {
			return 0;
		}
		try {
			// Values are clamped rather than rejected, and spaces are trimmed: "300" gives 255,
			// "-5" gives 0 and " 12" gives 12.
			return Math.max(0, Math.min(255, Integer.parseInt(parts[index].trim())));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	@Override
	public String toString() {
		return String.format("#%02x%02x%02x", red, green, blue);
	}
}
