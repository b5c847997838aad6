/*
 * Configures a map component from setup attributes and a marker list. Most column getters return
 * the configured column name, or null when the attribute is absent or empty. Style, map type, zoom
 * and shape type fall back to fixed defaults. When no explicit centre is configured, the centre
 * latitude and longitude are computed as the midpoint of the markers' extremes. This means
 * setMarkers must have supplied a non-null list before those getters run.
 */
package it.zenviro.comp.geo;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;

public class Geo extends TelbetixDataComponent {

    /**
     * Shape models the map can draw; getType maps the setup text onto these values.
     */
    public static enum MapModelEnum {
        mmMarkers, mmPolyline, mmPolygon, mmCircles, mmRectangles
    }

    private static final long serialVersionUID = 1L;

    /**
     * An object attached to the map, held for callers.
     */
    private TelbetixObject telbetixObject;
    /**
     * Markers supplied by the caller; the centre computations iterate this list.
     */
    private List<TelbetixGeoMarker> markers;
    /**
     * Opaque holder stored and returned for callers; nothing here reads it.
     */
    private Object cache;

    public String getAddressColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_ADDCOL))
            return getResolvedAttrValue(SetupFieldType.GEO_ADDCOL);
        else
            return null;
    }

    public Object getCache() {
        return cache;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.GEO;
    }

    public String getFillColorColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_VALFCO))
            return getResolvedAttrValue(SetupFieldType.GEO_VALFCO);
        else
            return null;
    }
    
    public String getFillOpacityColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_VALFOP))
            return getResolvedAttrValue(SetupFieldType.GEO_VALFOP);
        else
            return null;
    }

    /**
     * A size without a trailing "%" gets "px". Missing width defaults to "99%" and missing height
     * to "300px". For example, with only width "640" set, the result is "width: 640px; height:
     * 300px;".
     */
    public String getStyle() {
        String w = "width: ";
        String h = "height: ";
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_WIDTH)) {
            w += getResolvedAttrValue(SetupFieldType.GEO_WIDTH);
            if (!w.endsWith("%"))
                w += "px";
        } else
            w += "99%";
        w += ";";

        if (existsAndNotEmptyAttr(SetupFieldType.GEO_HEIGHT)) {
            h += getResolvedAttrValue(SetupFieldType.GEO_HEIGHT);
            if (!h.endsWith("%"))
                h += "px";
        } else
            h += "300px";
        h += ";";

        return w + " " + h;
    }

    public String getGroupColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_GRPCOL))
            return getResolvedAttrValue(SetupFieldType.GEO_GRPCOL);
        else
            return null;
    }

    public String getIconColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_ICOCOL))
            return getResolvedAttrValue(SetupFieldType.GEO_ICOCOL);
        else
            return null;
    }

    /**
     * A configured latitude is returned with any comma turned into a dot, so "45,5" becomes
     * "45.5".
     */
    public String getLatitude() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_LATITUDE))
            return getResolvedAttrValue(SetupFieldType.GEO_LATITUDE).replace(',', '.');
        else {
            // The starting values are sentinels: any real marker latitude moves min down and max
            // up.
            Double min = Double.MAX_VALUE;
            Double max = -Double.MAX_VALUE;
            for (TelbetixGeoMarker mark : getMarkers()) {
                if (mark.getLatitude() < min)
                    min = mark.getLatitude();
                if (mark.getLatitude() > max)
                    max = mark.getLatitude();
            }

            // The sentinels survive only when the marker list is empty, and then the centre
            // defaults to "0.0".
            if (min == Double.MAX_VALUE || max == -Double.MAX_VALUE) {
                return "0.0";
            } else {
                // The midpoint of the extremes is returned, not the average. For markers at 45.0,
                // 45.2 and 46.0, the result is (45.0 + 46.0) / 2 = "45.5".
                return Double.toString((min + max) / 2).replace(',', '.');
            }
        }
    }

    public String getLatitudeColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_LATCOL))
            return getResolvedAttrValue(SetupFieldType.GEO_LATCOL);
        else
            return null;
    }

    public String getLatitudeSouthWestColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_LATSWCOL))
            return getResolvedAttrValue(SetupFieldType.GEO_LATSWCOL);
        else
            return null;
    }

    /**
     * Mirrors getLatitude using longitudes. For example, with no attribute set and markers at 9.0
     * and 10.0, the result is "9.5".
     */
    public String getLongitude() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_LONGITUDE))
            return getResolvedAttrValue(SetupFieldType.GEO_LONGITUDE).replace(',', '.');
        else {
            Double min = Double.MAX_VALUE;
            Double max = -Double.MAX_VALUE;
            for (TelbetixGeoMarker mark : getMarkers()) {
                if (mark.getLongitude() < min)
                    min = mark.getLongitude();
                if (mark.getLongitude() > max)
                    max = mark.getLongitude();
            }

            if (min == Double.MAX_VALUE || max == -Double.MAX_VALUE) {
                return "0.0";
            } else {
                return Double.toString(((min + max) / (double) 2)).replace(',', '.');
            }
        }
    }

    public String getLongitudeColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_LNGCOL))
            return getResolvedAttrValue(SetupFieldType.GEO_LNGCOL);
        else
            return null;
    }

    public String getLongitudeSouthWestColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_LNGSWCOL))
            return getResolvedAttrValue(SetupFieldType.GEO_LNGSWCOL);
        else
            return null;
    }

    /**
     * "terrain" is used when no map type is configured.
     */
    public String getMapType() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_MAPTYPE))
            return getResolvedAttrValue(SetupFieldType.GEO_MAPTYPE);
        else
            return "terrain";
    }

    /**
     * The zoom is returned as text with commas turned into dots, and it defaults to "1".
     */
    public String getMapZoom() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_ZOOM))
            return getResolvedAttrValue(SetupFieldType.GEO_ZOOM).replace(',', '.');
        else
            return "1";
    }

    public List<TelbetixGeoMarker> getMarkers() {
        return markers;
    }

    public TelbetixObject getTelbetixObject() {
        return telbetixObject;
    }

    public String getStrokeColorColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_VALSCO))
            return getResolvedAttrValue(SetupFieldType.GEO_VALSCO);
        else
            return null;
    }
    
    public String getStrokeOpacityColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_VALSOP))
            return getResolvedAttrValue(SetupFieldType.GEO_VALSOP);
        else
            return null;
    }

    public String getStyleColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_STYCOL))
            return getResolvedAttrValue(SetupFieldType.GEO_STYCOL);
        else
            return null;
    }
    
    public String getTitleColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_TITCOL))
            return getResolvedAttrValue(SetupFieldType.GEO_TITCOL);
        else
            return null;
    }

    /**
     * Matching is case-insensitive. An absent attribute or unrecognised text, such as "lines",
     * falls back to mmMarkers.
     */
    public MapModelEnum getType() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_TYPE)) {
            String type = getResolvedAttrValue(SetupFieldType.GEO_TYPE);
            switch (type.toLowerCase()) {
                case "markers":
                    return MapModelEnum.mmMarkers;
                case "polyline":
                    return MapModelEnum.mmPolyline;
                case "polygon":
                    return MapModelEnum.mmPolygon;
                case "circles":
                    return MapModelEnum.mmCircles;
                case "rectangles":
                    return MapModelEnum.mmRectangles;
                default:
                    break;
            }
        }
        return MapModelEnum.mmMarkers;
    }
    
    public String getValueColumn() {
        if (existsAndNotEmptyAttr(SetupFieldType.GEO_VALCOL))
            return getResolvedAttrValue(SetupFieldType.GEO_VALCOL);
        else
            return null;
    }

    @Override
    public List<ComponentType> getViewAs() {
        return VIEWAS_TABLE;
    }

    /**
     * Comparing with the literal as receiver means a null attribute value gives false.
     */
    public boolean isDisableUI() {
        return ("Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.GEO_DISABLE_UI)));
    }
    
    /**
     * Defaults to true. It is false only when the attribute is set to something other than "Yes"
     * in any case, for example "No".
     */
    @Override
    public boolean isDraggable() {
        return !existsAndNotEmptyAttr(SetupFieldType.GEO_DRAGGABLE) ||
                "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.GEO_DRAGGABLE));
    }
    
    /**
     * False unless the attribute resolves to "Yes", ignoring case.
     */
    public boolean isFitBounds() {
        return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.GEO_FITBOUNDS));
    }

    public void setCache(Object cache) {
        this.cache = cache;
    }

    public void setMarkers(List<TelbetixGeoMarker> markers) {
        this.markers = markers;
    }

    public void setTelbetixObject(TelbetixObject telbetixObject) {
        this.telbetixObject = telbetixObject;
    }

}
