/*
 * Carries one map marker's position, a second south-west corner, label data, colours, opacities
 * and the source row. The map renderer reads these fields. Numeric fields start at zero, opacities
 * at one, and both colours are built black in the constructor. The colour setters take a "r;g;b"
 * style string and wrap it in a new colour object, and the formatted getters return that object's
 * string form.
 */
package it.zenviro.comp.geo;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Map;

public class TelbetixGeoMarker {
	/**
	 * Geo.getLatitude and getLongitude take the extremes of these values to centre the map.
	 */
	private Double latitude = 0D;
	private Double longitude = 0D;
	/**
	 * A second corner point, which shapes with two corners can use alongside latitude and
	 * longitude.
	 */
	private Double latitudeSouthWest = 0D;
	private Double longitudeSouthWest = 0D;
	private String address = "";
	private String title = "";
	private Double value = 0D;
	private TelbetixGeoMarkerColor fillColor = null;
	private TelbetixGeoMarkerColor strokeColor = null;
	/**
	 * Both opacities start fully opaque at 1 until a setter replaces them.
	 */
	private Double fillOpacity = 1D;
	private Double strokeOpacity = 1D;
	private String cssClass = "";
	private String styleClass = "";
	/**
	 * The source data row keyed by column, null until setRow is called. Icon and group below also
	 * start as null.
	 */
	private Map<String, TelbetixObject> row = null;
	private String icon;
	private String group;

	/**
	 * Both colours start as "0;0;0", so the formatted getters have a colour object to use even
	 * before a setter runs.
	 */
	public TelbetixGeoMarker() {
		fillColor = new TelbetixGeoMarkerColor("0;0;0");
		strokeColor = new TelbetixGeoMarkerColor("0;0;0");
	}

	public String getAddress() {
		return address;
	}

	public String getCssClass() {
		return cssClass;
	}

	public TelbetixGeoMarkerColor getFillColor() {
		return fillColor;
	}
	
	public Double getFillOpacity() {
		return fillOpacity;
	}

	/**
	 * Delegates to the colour object's toString, which defines the output format.
	 */
	public String getFormattedFillColor() {
		return fillColor.toString();
	}

	public String getFormattedStrokeColor() {
		return strokeColor.toString();
	}

	public String getGroup() {
		return group;
	}

	public String getIcon() {
		return icon;
	}

	public Double getLatitude() {
		return latitude;
	}
	
	public Double getLatitudeSouthWest() {
		return latitudeSouthWest;
	}

	public Double getLongitude() {
		return longitude;
	}
	
	public Double getLongitudeSouthWest() {
		return longitudeSouthWest;
	}

	public Map<String, TelbetixObject> getRow() {
		return row;
	}

	public TelbetixGeoMarkerColor getStrokeColor() {
		return strokeColor;
	}
	
	public Double getStrokeOpacity() {
		return strokeOpacity;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public String getTitle() {
		return title;
	}

	public Double getValue() {
		return value;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}
	
	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Each call replaces the colour with a new object built from the given string instead of
	 * changing the existing one.
	 */
	public void setFillColor(String fillColorRgb) {
		fillColor =  new TelbetixGeoMarkerColor(fillColorRgb);
	}

	public void setFillOpacity(Double fillOpacity) {
	    this.fillOpacity = fillOpacity;
    }

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	
	public void setLatitudeSouthWest(Double latitudeSouthWest) {
		this.latitudeSouthWest = latitudeSouthWest;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	
	public void setLongitudeSouthWest(Double longitudeSouthWest) {
		this.longitudeSouthWest = longitudeSouthWest;
	}

	public void setRow(Map<String, TelbetixObject> row) {
		this.row = row;
	}

	/**
	 * Same replacement behaviour as setFillColor, applied to the outline colour.
	 */
	public void setStrokeColor(String strokeColorRgb) {
		this.strokeColor =  new TelbetixGeoMarkerColor(strokeColorRgb);
	}

	public void setStrokeOpacity(Double strokeOpacity) {
	    this.strokeOpacity = strokeOpacity;
	}
	
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setValue(Double value) {
		this.value = value;
	}
}
