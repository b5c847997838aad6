/*
 * Describes what kind of token a completion targets and, for attributes, how an attribute is
 * written. Each Format constant owns a mapper that turns an attribute table row into a
 * SuggestionItem. fromCharacter maps a node's format character back to its constant.
 */
package com.telbetix.comp.edt;

import it.zenviro.transformer.table.Row;

import java.util.Arrays;
import java.util.function.Function;

public class TokenGroup {

	public static enum Type {
		TAG, ATTRIBUTE, ATTRIBUTE_VALUE;
	}

	public static enum Format {
		/**
		 * Each character serves both as the lookup key for fromCharacter and as the value the
		 * mapper stamps on every item.
		 */
		PARENTHESIS("("), APOS("\""), FREE("D");

		private static final String PARENTHESIS_CHAR = "(";
		private static final String APOS_CHAR = "\"";
		private static final String FREE_CHAR = "D";

		/**
		 * Column keys read from each attribute row for the name and the description.
		 */
		private static final String ATTRIBUTE_NAME = "£IR1CD";
		private static final String ATTRIBUTE_DESCRIPTION = "£IR1DE";

		private String character;

		private final Function<Row, SuggestionItem> mapper;

		private Format(String character) {
			this.character = character;
			// The mapper is built once from the constructor character; setCharacter later changes
			// lookup in fromCharacter but not this mapper.
			// Each suggestion carries the character of its format, so the caller knows how to write the
			// value of the attribute.
			Function<Row, SuggestionItem> attributeMapper = attributeMapper(character);
			this.mapper = null == attributeMapper ? null : attributeMapper.andThen(item -> {
				item.setFormat(character);
				return item;
			});
		}

		public String getCharacter() {
			return character;
		}

		public void setCharacter(String character) {
			this.character = character;
		}

		/**
		 * Returns the first constant whose character equals the argument. A null argument matches
		 * only a constant whose character was set to null, and when nothing matches, get throws
		 * NoSuchElementException.
		 */
		public static Format fromCharacter(String character) {
			return Arrays.stream(values()).filter(f -> f.getCharacter().equals(character)
					|| null == f.getCharacter() && null == character).findAny().get();
		}

		/**
		 * Builds the insert text for each format. For name NAME, PARENTHESIS gives "NAME() ", APOS
		 * gives "NAME=\"\" " and FREE gives "NAME ". The description column becomes the display
		 * text, and an unknown character gives null.
		 */
		private static Function<Row, SuggestionItem> attributeMapper(String character) {
			switch (character) {
			case PARENTHESIS_CHAR:
				return row
						-> new SuggestionItem(
								row.get(ATTRIBUTE_NAME).getTelbetixObject().getCodice() + "() ", 
								row.get(ATTRIBUTE_DESCRIPTION).getTelbetixObject().getCodice(), false);
			case APOS_CHAR:
				return row
						-> new SuggestionItem(
								row.get(ATTRIBUTE_NAME).getTelbetixObject().getCodice() + "=\"\" ", 
								row.get(ATTRIBUTE_DESCRIPTION).getTelbetixObject().getCodice(), false);
			case FREE_CHAR:
				return row
						-> new SuggestionItem(
								row.get(ATTRIBUTE_NAME).getTelbetixObject().getCodice() + " ", 
								row.get(ATTRIBUTE_DESCRIPTION).getTelbetixObject().getCodice(), false);
			default:
				return null;
			}
		}

		public Function<Row, SuggestionItem> getMapper() {
			return mapper;
		}

	}

	private Type type;
	/**
	 * SuggestionsService sets this only together with type ATTRIBUTE.
	 */
	private Format format;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Format getFormat() {
		return format;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

}
