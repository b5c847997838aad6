/*
 * Builds a static lookup of setup field defaults once, at class load, from a JSON resource stored
 * beside this class. Each top-level key maps to its fields, and each field becomes a SetupField
 * with an optional component, extension and combo choices. getMap hands out that same map, not a
 * copy.
 */
package it.zenviro.setup;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.Defaults;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;

public class SetupDefaults {
	
	private static final String FILENAME = "setupDefaults.json";
	private static final String NAME_ATTR = "name";
	private static final String CMP_ATTR = "cmp";
	private static final String EXT_ATTR = "ext";
	private static final String VALUE_ATTR = "value";
	private static final String TEXT_ATTR = "text";
	private static final String COMBO_VALUES_ATTR = "comboValues";
	private static final String V2SINO_ATTR = "V2SINO";
	private static final String COMBO_FROM_DATA_ATTR = "comboValuesFromData";
	
	/**
	 * Maps a top-level JSON key to (field name cut to 10 characters → SetupField); keys with no
	 * named fields are left out.
	 */
	private static final Map<String, Map<String, SetupField>> MAP = new HashMap<>();
	
	static {
		
		try (InputStream is = SetupDefaults.class.getResourceAsStream(FILENAME)) {
			initDefaults(is);
		} catch (IOException e) {
			// An IOException is only printed, and the class still loads.
			e.printStackTrace();
		}
		
	}
	
	public static Map<String, Map<String, SetupField>> getMap() {
		return MAP;
	}
	
	private static void initDefaults(InputStream is) {
		JsonObject jsonObject = Defaults.readJson(is);
		jsonObject.entrySet().stream().forEach(entry -> {
			JsonArray fields = jsonObject.getJsonObject(entry.getKey()).getJsonArray("fields");
			Map<String, SetupField> sfMap = new HashMap<>();
			fields.forEach(field -> {
				JsonObject f = (JsonObject) field;
				if (f.containsKey(NAME_ATTR)) {
					SetupField sf = new SetupField(f.getString(NAME_ATTR));
					if (f.containsKey(CMP_ATTR)) sf.setGraphComp(f.getString(CMP_ATTR));
					if (f.containsKey(EXT_ATTR)) sf.setExt(f.getString(EXT_ATTR));
					if (f.containsKey(COMBO_FROM_DATA_ATTR)) sf.setComboValuesFromData(f.getBoolean(COMBO_FROM_DATA_ATTR));
					initComboValues(sf, f);
					// Map keys are cut to 10 characters while the SetupField keeps its full name,
					// so "ABCDEFGHIJKL" is stored under "ABCDEFGHIJ"; a later field with the same
					// first 10 characters replaces an earlier one.
					if (sf.getName().length() > 10) {
						sfMap.put(sf.getName().substring(0, 10), sf);
					} else {
						sfMap.put(sf.getName(), sf);
					}
				}
			});
			if (!sfMap.isEmpty()) MAP.put(entry.getKey(), sfMap);
		});
	}
	
	private static void initComboValues(SetupField sf, JsonObject f) {
		// An explicit comboValues array takes precedence over V2SINO; items lacking value or text
		// are dropped, and if none remain comboValues stays unset.
		if (f.containsKey(COMBO_VALUES_ATTR)) {
			JsonArray comboValues = f.getJsonArray(COMBO_VALUES_ATTR);
			List<TelbetixObject> list = new ArrayList<>();
			comboValues.forEach(cv -> {
				JsonObject jo = (JsonObject) cv;
				if (jo.containsKey(VALUE_ATTR) && jo.containsKey(TEXT_ATTR)) {
					TelbetixObject so = new TelbetixObject();
					so.setCodice(jo.getString(VALUE_ATTR));
					so.setTesto(jo.getString(TEXT_ATTR));
					list.add(so);
				}
			});
			if (!list.isEmpty()) sf.setComboValues(list);
		} else if (f.containsKey(V2SINO_ATTR) && f.getBoolean(V2SINO_ATTR)) {
			List<TelbetixObject> list = new ArrayList<>();
			TelbetixObject yes = new TelbetixObject();
			yes.setCodice("Yes");
			yes.setTesto("Si");
			list.add(yes);
			TelbetixObject no = new TelbetixObject();
			no.setCodice("No");
			no.setTesto("No");
			list.add(no);
			sf.setComboValues(list);
		}	
	}

}
