package it.zenviro.setup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum SetupFieldType {

	/**
	 * The enum declares no constants, so values() is empty and every lookup below yields an empty
	 * stream, list, map or Optional.
	 */
	;

	private final SetupKey setupKey;
	private final String name;
	private final String graphCompConf;
	private Object defaultValue;
	private SetupFieldVisibilityType setupFieldVisibilityType;

	SetupFieldType(SetupKey setupKey, String name, String graphCompConf, Object defaultValue, SetupFieldVisibilityType setupFieldVisibilityType) {
		this.setupKey = setupKey;
		this.name = name;
		this.graphCompConf = graphCompConf;
		this.defaultValue = defaultValue;
		this.setupFieldVisibilityType = setupFieldVisibilityType;
	}

	private SetupKey getSetupKey() {
		return this.setupKey;
	}

	public String getName() {
		return this.name;
	}

	public String getGraphCompConf() {
		return this.graphCompConf;
	}

	public Object getDefaultValue() {
		return this.defaultValue;
	}

	public SetupFieldVisibilityType getSetupFieldVisibilityType() {
		return this.setupFieldVisibilityType;
	}

	/**
	 * Any visibility other than FINAL_USER counts as dev-mode only; a null visibility throws
	 * NullPointerException here.
	 */
	public boolean isDevModeOnly() {
		return !this.getSetupFieldVisibilityType().equals(SetupFieldVisibilityType.FINAL_USER);
	}

	// Fields registered under SetupKey.ALL belong to every setup key.
	public static Stream<SetupFieldType> getBySetupKeyAsStream(final SetupKey setupKey) {
		// Passing SetupKey.ALL still matches only fields registered under ALL.
		return Arrays.stream(values())
			.filter(sf -> sf.getSetupKey().equals(setupKey) || sf.getSetupKey().equals(SetupKey.ALL));
	}

	public static List<SetupFieldType> getBySetupKey(final SetupKey setupKey) {
		return getBySetupKeyAsStream(setupKey).collect(Collectors.toList());
	}

	/**
	 * Keys are names cut to 10 characters, so two names sharing their first 10 characters collide
	 * and the later one overwrites the earlier in the map.
	 */
	public static Map<String, SetupField> getFieldsBySetupKey(SetupKey setupKey) {
		Map<String, SetupField> map = new HashMap<>();
		getBySetupKeyAsStream(setupKey)
			.map(sf -> {
				SetupField setupField = new SetupField(sf.getName());
				SetupFieldsUtils.setGraphCompConf(sf.getGraphCompConf(), setupField);
				setupField.setDevModeOnly(sf.isDevModeOnly());
				return setupField;
			})
			.forEach(sf -> {
				// map keys hold at most the first 10 characters of the field name
				if (sf.getName().length() > 10) map.put(sf.getName().substring(0, 10), sf);
				else map.put(sf.getName(), sf);
			});
		return map;
	}

	/**
	 * Matches the full name, not the 10-character map key, and returns the first match in
	 * declaration order.
	 */
	public static Optional<SetupFieldType> getFieldBySetupKeyAndName(SetupKey sk, String name) {
		return getBySetupKeyAsStream(sk)
				.filter(sf -> sf.getName().equals(name))
				.findFirst();
	}

	public static List<SetupFieldType> getAllBySetupKeyAndDevModeOnly(SetupKey setupKey, boolean isDevModeOnly) {
		return getBySetupKeyAsStream(setupKey)
			.filter(sf -> sf.isDevModeOnly() == isDevModeOnly)
			.collect(Collectors.toList());
	}

}
