package it.zenviro.setup;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.Defaults;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.json.JsonException;
import javax.json.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies the graphical configuration of a setup field, written as JSON, e.g.
 * <code>{"cmp":"Rad", "ext":"RadCol(2)", "V2SINO":true}</code> or
 * <code>{"cmp":"Cmb", "comboValues":[{"value":"A","text":"..."}]}</code>.
 */
public class SetupFieldsUtils {

	/**
	 * Used only for the unreadable-configuration warning.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(SetupFieldsUtils.class);

	private SetupFieldsUtils() {
	}

	/**
	 * Sets the component, extension and combo values that the configuration gives; a missing or
	 * unreadable configuration leaves the field as it is. An explicit comboValues list wins over
	 * V2SINO, which gives the values Yes (Si) and No.
	 */
	public static void setGraphCompConf(String graphCompConf, SetupField setupField) {
		// Blank or whitespace-only input is handled like null: nothing is parsed and nothing is
		// logged.
		if (null == graphCompConf || graphCompConf.trim().isEmpty()) {
			return;
		}
		JsonObject conf;
		try {
			// Encoded as UTF-8 so that non-ASCII combo texts keep their characters whatever the
			// platform default charset is.
			conf = Defaults.readJson(new ByteArrayInputStream(graphCompConf.getBytes(StandardCharsets.UTF_8)));
		} catch (JsonException e) {
			LOGGER.warn("Setup field {}: unreadable configuration {}", setupField.getName(), graphCompConf);
			return;
		}
		if (conf.containsKey("cmp")) {
			// getString throws ClassCastException for a non-string value, and the catch above does
			// not cover it.
			setupField.setGraphComp(conf.getString("cmp"));
		}
		if (conf.containsKey("ext")) {
			setupField.setExt(conf.getString("ext"));
		}
		if (conf.containsKey("comboValuesFromData")) {
			setupField.setComboValuesFromData(conf.getBoolean("comboValuesFromData"));
		}
		List<TelbetixObject> values = new ArrayList<>();
		if (conf.containsKey("comboValues")) {
			// Entries without both value and text are dropped one by one, and the rest of the list
			// is kept.
			conf.getJsonArray("comboValues").getValuesAs(JsonObject.class).stream()
					.filter(v -> v.containsKey("value") && v.containsKey("text"))
					.forEach(v -> values.add(value(v.getString("value"), v.getString("text"))));
		} else if (conf.containsKey("V2SINO") && conf.getBoolean("V2SINO")) {
			values.add(value("Yes", "Si"));
			values.add(value("No", "No"));
		}
		// An empty comboValues array, or one whose entries were all dropped, leaves the existing
		// combo values untouched.
		if (!values.isEmpty()) {
			setupField.setComboValues(values);
		}
	}

	private static TelbetixObject value(String code, String text) {
		TelbetixObject so = new TelbetixObject();
		so.setCodice(code);
		so.setTesto(text);
		return so;
	}
}
