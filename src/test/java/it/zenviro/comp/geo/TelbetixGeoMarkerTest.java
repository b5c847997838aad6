package it.zenviro.comp.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The colors of a map marker, given as "red;green;blue", reach the map as CSS colors.
 */
class TelbetixGeoMarkerTest {

	@Test
	void colorsAreFormattedForTheMap() {
		TelbetixGeoMarker marker = new TelbetixGeoMarker();
		// A marker without colors is black.
		assertEquals("#000000", marker.getFormattedFillColor());

		marker.setFillColor("255;128;0");
		// Out-of-range parts are held at 255 and unreadable ones become 0: "12;300;x" gives 0c,
		// ff, 00.
		marker.setStrokeColor("12;300;x");
		assertEquals("#ff8000", marker.getFormattedFillColor());
		assertEquals("#0cff00", marker.getFormattedStrokeColor());
	}
}
