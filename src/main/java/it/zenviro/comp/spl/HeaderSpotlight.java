/*
 * Marks the header spotlight as always working in hints mode and answers the history-context
 * attribute itself instead of asking SpotLight, which handles every other attribute. The nested
 * enum links query prefixes such as "CON:" to a code string, and the last autocomplete text is
 * kept for callers.
 */
package it.zenviro.comp.spl;

public class HeaderSpotlight extends SpotLight {

	private static final long serialVersionUID = 1L;

	public enum hints_functions {
		/**
		 * Each constant holds a code string that getPca returns.
		 */
		CON("B£_063/E"), DEL("B£_063/F"), PER("B£_063/G"), CLASSE("B£_063/H"), ISTANZA("B£_063/I"), GO("B£_063/J");

		private String pca;

		hints_functions(String pca) {
			this.pca = pca;
		}

		public String getPca() {
			return pca;
		}
		
		/**
		 * Verifica se è presente una funzione per la query
		 */
		public static boolean hasHintFunction(String query) {
			return getByQuery(query) != null;
		}

		/**
		 * Restituisce la hints function corretta per la query
		 */
		public static HeaderSpotlight.hints_functions getByQuery(String query) {
			if(query == null)
				return null;
			for (hints_functions f : values()) {
				// A match needs the exact uppercase or all-lowercase name followed by a colon, so
				// "Con:x" and a bare "GO" both give null.
				if (query.startsWith(f.name() + ":") || query.startsWith(f.name().toLowerCase() + ":")) {
					return f;
				}
			}
			return null;
		}
	}

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private String lastAutocompleteText;

	public HeaderSpotlight() {
		super();
	}

	public HeaderSpotlight(String key) {
		super(key);
	}

	@Override
	public boolean existsAndNotEmptyAttribute(String attr) {
		/**
		 * Sullo SpotLight dell'header l'HistoryCtx è sempre presente
		 */
		if (SpotLight.HISTORY_CTX.equalsIgnoreCase(attr)) {
			return true;
		}

		// Every attribute other than the history context goes to the SpotLight behaviour.
		return super.existsAndNotEmptyAttribute(attr);
	}

	@Override
	public String getAttributeValue(String attr) {
		/**
		 * Sullo SpotLight dell'header l'HistoryCtx vale sempre F04SPL
		 */
		if (SpotLight.HISTORY_CTX.equalsIgnoreCase(attr)) {
			return "F04SPL";
		}

		return super.getAttributeValue(attr);
	}
	
	@Override
	public boolean isHints() {
		return true;
	}

	public String getLastAutocompleteText() {
		return lastAutocompleteText;
	}

	public void setLastAutocompleteText(String lastAutocompleteText) {
		this.lastAutocompleteText = lastAutocompleteText;
	}
}
