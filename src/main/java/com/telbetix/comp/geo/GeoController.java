/*
 * Builds PrimeFaces map models from the markers of a Geo component and turns map selections into
 * dynamism executions. getGeoModel reads the component's type and creates overlays either one per
 * marker or one per marker group. It geocodes marker addresses through the Google Maps geocoding
 * API, keeping the results in the injected GeoCache. The finished model is stored on the component
 * and returned by later calls. The two event handlers read the component from the "geoComp"
 * attribute, collect its dynamisms for the event plus "*ALL" and "defaultevent", put the
 * coordinates into implicit variables and run each dynamism through the dynamism manager.
 */
package com.telbetix.comp.geo;

import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.errors.ApiException;
import com.google.maps.model.GeocodingResult;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.data.Geo;

import it.zenviro.comp.geo.TelbetixGeoMarker;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.inject.Model;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.primefaces.context.RequestContext;
import org.primefaces.event.map.OverlaySelectEvent;
import org.primefaces.event.map.PointSelectEvent;
import org.primefaces.model.map.Circle;
import org.primefaces.model.map.DefaultMapModel;
import org.primefaces.model.map.LatLng;
import org.primefaces.model.map.LatLngBounds;
import org.primefaces.model.map.MapModel;
import org.primefaces.model.map.Marker;
import org.primefaces.model.map.Polygon;
import org.primefaces.model.map.Polyline;
import org.primefaces.model.map.Rectangle;

@Model
public class GeoController extends ComponentController implements Serializable {
    
    private static final long serialVersionUID = 1L;
    /**
     * Implicit-variable keys that carry selected coordinates to dynamisms; the W pair holds the
     * south-west corner of a selected rectangle.
     */
    private static final String GEO_LAT = "*GEO.LAT";
    private static final String GEO_LNG = "*GEO.LNG";
    private static final String GEO_LATW = "*GEO.LATW";
    private static final String GEO_LNGW = "*GEO.LNGW";

    @Inject
    private GeoCache geoCache;

    @Inject @Geo
    private GeoApiContext geoApiContext;

    /**
     * A non-null cache short-circuits the build. Otherwise the empty model is attached to the
     * component first and the same instance is filled below and returned.
     */
    public MapModel getGeoModel(it.zenviro.comp.geo.Geo geo) throws ApiException, InterruptedException, IOException {
        
        if (geo.getCache() != null) {
            return (MapModel) geo.getCache();
        } else {
            MapModel geoModel = new DefaultMapModel();
            geo.setCache(geoModel);
            
            // A type not listed here falls to default and yields an empty model.
            switch (geo.getType()) {
                case mmMarkers:
                    for (TelbetixGeoMarker mark : geo.getMarkers()) {
                        LatLng latLng = null;
                        // A point at exactly 0,0 is read as "no coordinates": the address is
                        // geocoded if present, and a marker with neither coordinates nor address
                        // stays null and is skipped below.
                        if (mark.getLatitude().equals(0.0) && mark.getLongitude().equals(0.0)) {
                            if (null != mark.getAddress() && !mark.getAddress().isEmpty()) {
                                // An address the geocoder cannot resolve comes back as 0,0, so
                                // such a marker is still placed there rather than skipped.
                                latLng = geocode(mark.getAddress());
                            }
                        } else {
                            latLng = new LatLng(mark.getLatitude(), mark.getLongitude());
                        }
                        
                        if (latLng == null) {
                            continue;
                        }
                        Marker m = new Marker(latLng, mark.getTitle());
                        // The icon name is resolved as a JSF resource of the "telbetixIcons" library,
                        // and its request path becomes the marker URL.
                        if (mark.getIcon() != null) { // Icona relativa ad un resource della libreria "telbetixIcons"
                            String iconUrl = FacesContext.getCurrentInstance().getApplication().getResourceHandler().createResource(mark.getIcon(), "telbetixIcons").getRequestPath(); 
                            m.setIcon(iconUrl);
                        }
                        // The source marker is kept as overlay data so onOverlaySelect can later
                        // read its row.
                        m.setData(mark);
                        geoModel.addOverlay(m);
                    }
                    // The browser is asked to run fitBounds with the component key only when
                    // fitting is enabled and at least one marker was actually placed.
                    if (geo.isFitBounds() && null != geoModel.getMarkers() && !geoModel.getMarkers().isEmpty()) {
                        RequestContext.getCurrentInstance().execute("fitBounds('" + geo.getKey() + "')");
                    }

                    break;
                case mmPolyline:
                    // Markers are grouped by their group value, with a null group forming one
                    // group of its own. Each group becomes one polyline whose points follow marker
                    // order. For example, markers A1, B1, A2 in groups A, B, A give two lines, A1
                    // to A2 and the lone point B1.
                    Map<String, Polyline> lines = new HashMap<String, Polyline>();
                    for (TelbetixGeoMarker mark : geo.getMarkers()) {
                        String group = mark.getGroup();
                        Polyline polyline = lines.get(group);
                        if (polyline == null) {
                            polyline = new Polyline();
                            lines.put(group, polyline);
                            geoModel.addOverlay(polyline);
                        }
                        polyline.getPaths().add(new LatLng(mark.getLatitude(), mark.getLongitude()));
                        // The stroke settings are overwritten by every marker of the group, so the
                        // group's last marker decides them; the weight is fixed at 2.
                        polyline.setStrokeColor(mark.getFormattedStrokeColor()); //"rgba(196, 95, 87, 1.00)"
                        polyline.setStrokeOpacity(mark.getStrokeOpacity()); //1.00
                        polyline.setStrokeWeight(2);
                    }
                    
                    break;
                case mmPolygon:
                    // Same grouping as polylines: each group's markers, in order, become the
                    // vertices of one polygon, and the group's last marker sets its colours and
                    // opacities.
                    Map<String, Polygon> polygons = new HashMap<String, Polygon>();
                    for (TelbetixGeoMarker mark : geo.getMarkers()) {
                        String group = mark.getGroup();
                        Polygon polygon = polygons.get(group);
                        if (polygon == null) {
                            polygon = new Polygon();
                            polygons.put(group, polygon);
                            geoModel.addOverlay(polygon);
                        }
                        polygon.getPaths().add(new LatLng(mark.getLatitude(), mark.getLongitude()));
                        polygon.setFillColor(mark.getFormattedFillColor()); //"rgba(83, 163, 190, 0.87)"
                        polygon.setStrokeColor(mark.getFormattedStrokeColor()); //"rgba(196, 95, 87, 1.00)"
                        polygon.setStrokeOpacity(mark.getStrokeOpacity()); //1.00
                        polygon.setFillOpacity(mark.getFillOpacity()); //0.87
                    }
                    break;
                case mmCircles:
                    for (TelbetixGeoMarker mark : geo.getMarkers()) {
                        // Each marker becomes one circle centred on its coordinates, with the
                        // marker value used as the radius.
                        Circle circle = new Circle(new LatLng(mark.getLatitude(), mark.getLongitude()), mark.getValue());
                        circle.setData(mark);
                        circle.setFillColor(mark.getFormattedFillColor()); //"rgba(83, 163, 190, 0.87)"
                        circle.setStrokeColor(mark.getFormattedStrokeColor()); //"rgba(196, 95, 87, 1.00)"
                        circle.setStrokeOpacity(mark.getStrokeOpacity()); //1.00
                        circle.setFillOpacity(mark.getFillOpacity()); //0.87
                        geoModel.addOverlay(circle);
                    }
                    break;
                case mmRectangles:
                    for (TelbetixGeoMarker mark : geo.getMarkers()) {
                        // The marker's main coordinates are passed as the north-east corner of the
                        // bounds and its south-west coordinates as the opposite corner.
                        LatLng coord1 = new LatLng(mark.getLatitude(), mark.getLongitude());
                        LatLng coord2 = new LatLng(mark.getLatitudeSouthWest(), mark.getLongitudeSouthWest());
                        Rectangle rect = new Rectangle(new LatLngBounds(coord1, coord2));
                        rect.setData(mark);
                        rect.setFillColor(mark.getFormattedFillColor()); //"rgba(83, 163, 190, 0.87)"
                        rect.setStrokeColor(mark.getFormattedStrokeColor()); //"rgba(196, 95, 87, 1.00)"
                        rect.setStrokeOpacity(mark.getStrokeOpacity()); //1.00
                        rect.setFillOpacity(mark.getFillOpacity()); //0.87
                        geoModel.addOverlay(rect);
                    }                    
                    break;
                default:
                    break;
            }
            return geoModel;
        }
    }

    /**
     * Looks the address up in GeoCache first. On a miss it calls the geocoding API synchronously
     * through await and takes the first result's location. No result stores 0,0, so an unresolved
     * address is cached and not queried again; an exception from the API propagates and caches
     * nothing.
     */
    private LatLng geocode(String address) throws ApiException, InterruptedException, IOException {
        LatLng latLng = geoCache.get(address);
        if (null == latLng) {
            GeocodingResult[] results = GeocodingApi.geocode(getGeoApiContext(),
                address).await();
            if (null != results && results.length > 0) {
                latLng = new LatLng(results[0].geometry.location.lat, results[0].geometry.location.lng);
            } else {
                latLng = new LatLng(0, 0);
            }
            geoCache.put(address, latLng);
        }
        return latLng;
    }

    public void onOverlaySelect(OverlaySelectEvent event) {
        // The Geo component is taken from the "geoComp" attribute of the component being
        // processed. Dynamisms run in the order markerselect, then *ALL, then defaultevent.
        it.zenviro.comp.geo.Geo geo = (it.zenviro.comp.geo.Geo) UIComponent.getCurrentComponent(FacesContext.getCurrentInstance()).getAttributes().get("geoComp");
        List<Dynamism> dyn = geo.getDynamisms("markerselect");    //FIXME: Costanti
        dyn.addAll(geo.getDynamisms("*ALL"));            //FIXME: Costanti
        dyn.addAll(geo.getDynamisms("defaultevent"));    //FIXME: Costanti
        if (event.getOverlay() instanceof Marker) {
            Marker m = (Marker) event.getOverlay();
            LatLng latlng = m.getLatlng();
            // Coordinates are passed as string values. The latitude object is applied as implicit
            // variables before the explicit GEO_LAT and GEO_LNG entries are put.
            TelbetixObject eventLat = new TelbetixObject(String.valueOf(latlng.getLat()));
            TelbetixObject eventLng = new TelbetixObject(String.valueOf(latlng.getLng()));
            dyn.forEach(dynamism -> {
                dynamism.implicitVariables(eventLat);
                dynamism.getImplicitVariables().put(GEO_LAT, eventLat.getCodice());
                dynamism.getImplicitVariables().put(GEO_LNG, eventLng.getCodice());
                // The marker's row, kept as overlay data in getGeoModel, is applied after the
                // coordinates and just before execution.
                if (m.getData() != null) {
                    TelbetixGeoMarker sgm = (TelbetixGeoMarker) m.getData();
                    dynamism.implicitVariables(sgm.getRow());
                }
                getDynamismManager().execute(dynamism);
            });
        } else if (event.getOverlay() instanceof Polyline || event.getOverlay() instanceof Polygon) {
            
        } else if (event.getOverlay() instanceof Circle) {
            // A circle reports its centre as GEO_LAT and GEO_LNG, put directly as strings without
            // the object-based implicit-variables call used for markers.
            Circle c = (Circle) event.getOverlay();
            LatLng latlng = c.getCenter();
            dyn.forEach(dynamism -> {
                dynamism.getImplicitVariables().put(GEO_LAT, String.valueOf(latlng.getLat()));
                dynamism.getImplicitVariables().put(GEO_LNG, String.valueOf(latlng.getLng()));
                if (c.getData() != null) {
                    TelbetixGeoMarker sgm = (TelbetixGeoMarker) c.getData();
                    dynamism.implicitVariables(sgm.getRow());
                }
                getDynamismManager().execute(dynamism);
            });
        } else if (event.getOverlay() instanceof Rectangle) {
            Rectangle r = (Rectangle) event.getOverlay();
            // A rectangle reports its north-east corner in GEO_LAT and GEO_LNG and its south-west
            // corner in GEO_LATW and GEO_LNGW.
            LatLngBounds bounds = r.getBounds();
            dyn.forEach(dynamism -> {
                dynamism.getImplicitVariables().put(GEO_LAT, String.valueOf(bounds.getNorthEast().getLat()));
                dynamism.getImplicitVariables().put(GEO_LNG, String.valueOf(bounds.getNorthEast().getLng()));
                dynamism.getImplicitVariables().put(GEO_LATW, String.valueOf(bounds.getSouthWest().getLat()));
                dynamism.getImplicitVariables().put(GEO_LNGW, String.valueOf(bounds.getSouthWest().getLng()));
                if (r.getData() != null) {
                    TelbetixGeoMarker sgm = (TelbetixGeoMarker) r.getData();
                    dynamism.implicitVariables(sgm.getRow());
                }
                getDynamismManager().execute(dynamism);
            });
        }
    }
    
    public void onPointSelect(PointSelectEvent event) {
        it.zenviro.comp.geo.Geo geo = (it.zenviro.comp.geo.Geo) UIComponent.getCurrentComponent(FacesContext.getCurrentInstance()).getAttributes().get("geoComp");
        // A click on the map itself runs the click, *ALL and defaultevent dynamisms with the
        // clicked point's coordinates only, since there is no overlay row to add.
        List<Dynamism> dyn = geo.getDynamisms("click");    //FIXME: Costanti
        dyn.addAll(geo.getDynamisms("*ALL"));            //FIXME: Costanti
        dyn.addAll(geo.getDynamisms("defaultevent"));    //FIXME: Costanti
        LatLng latlng = event.getLatLng();
        TelbetixObject eventLat = new TelbetixObject(String.valueOf(latlng.getLat()));
        TelbetixObject eventLng = new TelbetixObject(String.valueOf(latlng.getLng()));
        dyn.forEach(dynamism -> {
            dynamism.implicitVariables(eventLat);
            dynamism.getImplicitVariables().put(GEO_LAT, eventLat.getCodice());
            dynamism.getImplicitVariables().put(GEO_LNG, eventLng.getCodice());
            getDynamismManager().execute(dynamism);
        });
    }

    private GeoApiContext getGeoApiContext() {
        return geoApiContext;
    }
}
