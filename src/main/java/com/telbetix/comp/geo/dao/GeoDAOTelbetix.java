package com.telbetix.comp.geo.dao;

import com.telbetix.comp.api.TelbetixTableDAO;

import it.zenviro.comp.geo.Geo;
import it.zenviro.comp.geo.TelbetixGeoMarker;
import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;
import it.zenviro.util.TelbetixID;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Loads the places of a map from its FUN: one marker a row of the data, read from the columns
 * that the setup names.
 */
public class GeoDAOTelbetix extends TelbetixTableDAO<Geo> implements GeoDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Geo buildComponent(String fun) {
		Geo geo = new Geo();
		geo.setKey(TelbetixID.nextUUID());
		geo.setFun(fun);
		return geo;
	}

	@Override
	protected Geo reload(Geo geo, String funToLaunch, Webup webup) {
		// The view model built from the earlier data is dropped, so the next render rebuilds it.
		geo.setCache(null);
		// This fills geo's data from the FUN. markersOf reads that data, so this call must come
		// first.
		loadDataComponent(geo, funToLaunch);
		// Markers are rebuilt from scratch, so with no data the old markers are replaced by an
		// empty list.
		geo.setMarkers(markersOf(geo));
		return geo;
	}

	/**
	 * The markers of the rows of the data; a column that the setup does not name, or a row without
	 * it, leaves the marker's default.
	 */
	static List<TelbetixGeoMarker> markersOf(Geo geo) {
		List<TelbetixGeoMarker> markers = new ArrayList<>();
		if (geo.getData() == null) {
			return markers;
		}
		for (Row row : geo.getData().getRows()) {
			Map<String, TelbetixObject> values = row.toTelbetixObjectMap();
			TelbetixGeoMarker m = new TelbetixGeoMarker();
			number(values, geo.getLatitudeColumn(), m::setLatitude);
			number(values, geo.getLongitudeColumn(), m::setLongitude);
			number(values, geo.getLatitudeSouthWestColumn(), m::setLatitudeSouthWest);
			number(values, geo.getLongitudeSouthWestColumn(), m::setLongitudeSouthWest);
			number(values, geo.getValueColumn(), m::setValue);
			number(values, geo.getFillOpacityColumn(), m::setFillOpacity);
			number(values, geo.getStrokeOpacityColumn(), m::setStrokeOpacity);
			text(values, geo.getTitleColumn(), m::setTitle);
			text(values, geo.getAddressColumn(), m::setAddress);
			text(values, geo.getIconColumn(), m::setIcon);
			text(values, geo.getGroupColumn(), m::setGroup);
			text(values, geo.getStyleColumn(), m::setStyleClass);
			text(values, geo.getFillColorColumn(), m::setFillColor);
			text(values, geo.getStrokeColorColumn(), m::setStrokeColor);
			// The whole row is kept so that dynamisms of a selected overlay see every column.
			m.setRow(values);
			markers.add(m);
		}
		return markers;
	}

	private static void text(Map<String, TelbetixObject> values, String column, Consumer<String> setter) {
		TelbetixObject o = null == column ? null : values.get(column);
		// An empty code is still set here, unlike number, which skips empty codes.
		if (null != o && null != o.getCodice()) {
			setter.accept(o.getCodice());
		}
	}

	private static void number(Map<String, TelbetixObject> values, String column, Consumer<Double> setter) {
		TelbetixObject o = null == column ? null : values.get(column);
		// An empty code yields null and keeps the default. BigDecimal becomes double, so digits
		// beyond double precision are lost.
		BigDecimal n = null == o ? null : o.asNumberOrNullIfEmptyCode();
		if (null != n) {
			setter.accept(n.doubleValue());
		}
	}
}
