package it.zenviro.util;

import java.math.BigDecimal;

/**
 * Checks the geographic positions typed into fields: "latitude,longitude" in decimal degrees.
 */
public final class GeoPositionUtils {

	private GeoPositionUtils() {
	}

	/**
	 * The position as "latitude,longitude" with '.' decimals, whether it was typed with ',' ';' or
	 * a blank between the two numbers (and ',' decimals when ';' separates them); null for a blank
	 * value. Throws IllegalArgumentException when it is no valid position.
	 */
	public static String checkAndConvert(String value) {
		if (null == value || value.trim().isEmpty()) {
			return null;
		}
		String v = value.trim();
		String[] parts;
		// ';' is checked first, so "45,1;9,2" keeps comma decimals and gives 45.1 and 9.2.
		if (v.contains(";")) {
			parts = v.split(";");
			parts = new String[] { parts[0].replace(',', '.'), parts.length > 1 ? parts[1].replace(',', '.') : "" };
		} else if (v.contains(",")) {
			// Here decimals must use '.'; "45,1,9,2" splits into four parts and is rejected.
			parts = v.split(",");
		} else {
			parts = v.split("\\s+");
		}
		if (parts.length != 2) {
			throw new IllegalArgumentException("Not a position: " + value);
		}
		// A non-numeric part throws NumberFormatException, which is an IllegalArgumentException.
		BigDecimal lat = new BigDecimal(parts[0].trim());
		BigDecimal lng = new BigDecimal(parts[1].trim());
		// The bounds are inclusive: 90 and 180 pass, 90.1 fails.
		if (lat.abs().compareTo(BigDecimal.valueOf(90)) > 0 || lng.abs().compareTo(BigDecimal.valueOf(180)) > 0) {
			throw new IllegalArgumentException("Position out of range: " + value);
		}
		// toPlainString avoids exponent form, so 1E+1 comes back as 10.
		return lat.toPlainString() + "," + lng.toPlainString();
	}
}
