package it.zenviro.transformer.smeupobj.input;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonValue;

/**
 * The default values of the extension attributes of the graphical components of the fields, read
 * once from the classpath file <code>defaults.json</code> (next to this class):
 * <code>{"Rng": {"Min": "0", "Max": "100"}, ...}</code>. Only the components listed there take
 * extension attributes.
 */
public class Defaults {

	private static final String FILENAME = "defaults.json";

	private static Defaults instance;

	private final Map<String, Map<String, String>> components = new HashMap<>();

	/**
	 * Non-string JSON values are kept as their JSON text, so a number 100 becomes "100" and true
	 * becomes "true". Each component entry must itself be a JSON object, otherwise the cast throws
	 * ClassCastException.
	 */
	private Defaults(JsonObject json) {
		json.forEach((comp, attributes) -> {
			Map<String, String> values = new HashMap<>();
			((JsonObject) attributes).forEach((name, value) -> values.put(name,
					value.getValueType() == JsonValue.ValueType.STRING ? ((javax.json.JsonString) value).getString()
							: value.toString()));
			// Each attribute map is unmodifiable, so callers of get cannot change the shared
			// defaults.
			components.put(comp, Collections.unmodifiableMap(values));
		});
	}

	/**
	 * Synchronized so the file is read by one thread only. If the read fails, instance stays null
	 * and the next call tries again.
	 */
	public static synchronized Defaults defaults() {
		if (null == instance) {
			try (InputStream is = Defaults.class.getResourceAsStream(FILENAME)) {
				if (null == is) {
					throw new IllegalStateException(FILENAME + " is missing from the classpath");
				}
				instance = new Defaults(readJson(is));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	/**
	 * The default attributes of a component, null when the component takes no extension
	 * attributes.
	 */
	public Map<String, String> get(String comp) {
		return components.get(comp);
	}

	/**
	 * Throws JsonException when the stream is not a JSON object. Closing the JsonReader also
	 * closes the stream.
	 */
	public static JsonObject readJson(InputStream is) {
		try (JsonReader reader = Json.createReader(is)) {
			return reader.readObject();
		}
	}
}
