package com.telbetix.service.cache;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.enterprise.context.SessionScoped;

/**
 * The answers of the FUNs kept for the session, by FUN, with the number of times each was served
 * from the cache and the number of requests that found nothing.
 */
@SessionScoped
public class FunCache implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A kept answer.
	 */
	public static class Entry implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String fun;
		private final Object data;
		private int hitCount;

		Entry(String fun, Object data) {
			this.fun = fun;
			this.data = data;
		}

		public String getFun() {
			return fun;
		}

		public Object getData() {
			return data;
		}

		public int getHitCount() {
			return hitCount;
		}
	}

	private final Map<String, Entry> entries = new LinkedHashMap<>();
	private int missCount;

	/**
	 * The answer kept for the FUN, or null.
	 * 
	 * @param hit whether this is a request served by the cache: it counts a hit, or a miss when
	 *            nothing is kept
	 */
	public synchronized Entry get(String fun, boolean hit) {
		Entry e = entries.get(fun);
		// With hit false the lookup leaves both counters untouched.
		if (hit) {
			if (null == e) {
				missCount++;
			} else {
				// The count changes only here, under the cache's lock.
				e.hitCount++;
			}
		}
		return e;
	}

	public synchronized void put(String fun, Object data) {
		// Replaces any entry for the same FUN with a new one, so its hit count starts again at 0.
		// Insertion order keeps the first position of the FUN.
		entries.put(fun, new Entry(fun, data));
	}

	public synchronized Set<String> keySet() {
		// A copy, so callers can iterate while the cache changes.
		return new LinkedHashSet<>(entries.keySet());
	}

	public synchronized void clear() {
		// Clears entries only; the miss count is reset through resetMissCount.
		entries.clear();
	}

	public synchronized int getMissCount() {
		return missCount;
	}

	public synchronized void resetMissCount() {
		missCount = 0;
	}
}
