package com.telbetix.comp.geo.dao;

import com.telbetix.comp.api.TelbetixTableDAO;

import it.zenviro.comp.geo.Geo;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

/**
 * Loads the places of a map from its FUN.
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
		return loadDataComponent(geo, funToLaunch);
	}
}
