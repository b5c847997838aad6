package com.telbetix.comp.geo;

import org.primefaces.model.map.LatLng;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.enterprise.context.ApplicationScoped;

/**
 * Coordinates of the addresses already geocoded, shared by all the sessions so an address is
 * asked once.
 */
@ApplicationScoped
public class GeoCache {

	/**
	 * Concurrent because every session shares this instance. Entries are never removed, and
	 * ConcurrentHashMap rejects null keys and values.
	 */
	private final Map<String, LatLng> coordinates = new ConcurrentHashMap<>();

	/**
	 * @param address the address
	 * @return its coordinates, or null when it was not geocoded yet
	 */
	public LatLng get(String address) {
		return coordinates.get(address);
	}

	/**
	 * @param address the address
	 * @param latLng  its coordinates
	 */
	public void put(String address, LatLng latLng) {
		coordinates.put(address, latLng);
	}
}
