package it.zenviro.loocup.connector.reader;

import it.zenviro.setup.SetupKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Contiene la Struttura di personalizzazione del Programma; formalmente, un insieme di attributi con nome proprio.
 */
public class Setup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Il nome del setup di default; se non ci sono personalizzazioni oppure non se ne usa nessuna, si usa questo.
	 */
	public static final String DEFAULT_NAME = null;

	/**
	 * Il nome del setup identificativo delle personalizzazioni per-user.
	 */
	public static final String DEFAULT_USER_SETUP_NAME = "**";

	/**
	 * Il nome del setup da usare come temporaneo.
	 */
	public static final String DEFAULT_TEMP_SETUP_NAME = "§__TMP_SETUP__§";

	/**
	 * Il nome del setup del lay-setup.
	 */
	public static final String LAYSETUP_SETUP_NAME = "*__LAYSETUP__*";

	/**
	 * Ulteriore argomento per influenzare l'uso del Setup.
	 */
	private String context;

	/**
	 * Flag per disabilitare il caricamento dell'UsersSetup.
	 */
	private Boolean isUsersSetupDisabled;

	/**
	 * Il titolo del Setup.
	 */
	private String title;

	/**
	 * La struttura di personalizzazione ovvero gli attributi di personalizzazione.
	 */
	private Map<SetupKey, List<SetupEntry>> setupEntriesByComponent;

	/**
	 * Il setup originale in formato XML.
	 * È una mappa perchè un "tag" setup potrebbe contenerne anche di più al suo interno,
	 * applicabili a diversi tag figli.
	 */
	private Map<SetupKey, String> setupAsXML;

	/**
	 * Returns true for a map with no lists or only empty lists; a null element or an empty entry
	 * counts as empty and the first non-empty entry ends the scan.
	 */
	private static boolean isEmpty(Map<SetupKey, List<SetupEntry>> attrs) {
		boolean empty = true;
		for (List<SetupEntry> list : attrs.values()) {
			for (SetupEntry s : list) {
				empty = (null == s || s.isEmpty());
				if (!empty)
					return false;
			}
		}
		return empty;
	}

	public final SetupEntry getSetupEntryByName(final SetupKey setupKey, final String name) {
		return getSetupEntryByName(getAllSetupEntries(setupKey), name);
	}

	/**
	 * Entry names are compared by reference against DEFAULT_NAME (null), so a null name matches
	 * only unnamed entries and a non-null name matches by equals; on several matches findAny may
	 * return any of them, and null is returned when none matches.
	 */
	public static final SetupEntry getSetupEntryByName(final List<SetupEntry> list, final String name) {
		// se name = DEFAULT_NAME, matcho con gli entry senza nome
		return list.stream().filter(e -> (e.getName() == DEFAULT_NAME && name == DEFAULT_NAME) || ( e.getName() != DEFAULT_NAME && e.getName().equals(name) ) )
				.findAny().orElse(null);
	}
	
	private static final String getFirstNotDefaultName( final List<SetupEntry> list ) {
		SetupEntry getFirstNotDefault = getFirstNotDefault(list);
		return getFirstNotDefault != null ? getFirstNotDefault.getName() : null;
	}

	public static final SetupEntry getFirstNotDefault( final List<SetupEntry> list ) {
		// Names are compared by reference with null, so the first entry with any non-null name is
		// returned.
		return list.stream().filter(s -> DEFAULT_NAME != s.getName()).findFirst().orElse( null );
	}

	/**
	 * @return the isUsersSetupDisabled
	 */
	public Boolean getIsUsersSetupDisabled() {
		return isUsersSetupDisabled;
	}

	/**
	 * Verifica l'esistenza di un attributo nel setup usato per il componente.
	 *
	 * @param setupKey
	 * @param attribute
	 * @return
	 */
	public boolean existsAttribute(final SetupKey setupKey, final String attribute) {

		List<SetupEntry> list = getAllSetupEntries(setupKey);

		SetupEntry e = getSetupEntryByName(list, DEFAULT_NAME) ;
        // The default entry wins when it has values or when there are no entries at all; otherwise
        // the first named entry is checked, and if none exists the lookup falls back to
        // DEFAULT_NAME anyway, through getFirstNotDefaultName returning null.
        if( e != null && ! e.isEmpty() || list.isEmpty() ) // se c'è il default valorizzato, oppure se non ci sono entry
            return existsAttribute(setupKey, DEFAULT_NAME, attribute );
            
		return existsAttribute(setupKey, getFirstNotDefaultName(list), attribute ); // altrimenti il primo entry con nome
	}

	public boolean existsAttribute(final SetupKey setupKey, final String setupName, final String attribute) {
		// Looks the entry up without creating it, so a missing entry simply reports false.
		SetupEntry e = getSetupEntryByName(getAllSetupEntries(setupKey), setupName);
		return null != e && null != e.getAttributes() && e.getAttributes().containsKey(attribute);
	}

	/**
	 * Torna la "prima" o l'unica versione delle personalizzazioni per il componente specificato.
	 *
	 * @param setupKey il nome del componente di cui si vuole il <i>setup</i>.
	 * @return una struttura attributi/valori contenente le caratteristiche di personalizzazione per il <code>setupKey</code>.
	 */
	public Map<String, String> getAttributes(final SetupKey setupKey) {
		// The unnamed entry is created here if absent, so after this call the list is never empty
		// and the fallback picks the first named entry only when the default has no attributes.
		if (getAttributes(setupKey, DEFAULT_NAME).isEmpty()) {
			List<SetupEntry> allEntries = getAllSetupEntries(setupKey);
			if (!allEntries.isEmpty())
				return getAttributes(setupKey, getFirstNotDefaultName(allEntries));
		}
		return getAttributes(setupKey, DEFAULT_NAME); // deve tornare quello senza nome
	}

	/**
	 * @param setupKey
	 * @return
	 */
	public List<SetupEntry> getAllSetupEntries(SetupKey setupKey) {
		// Map and list are created lazily, so this never returns null and callers may add to the
		// returned list directly.
		if (null == setupEntriesByComponent)
			setupEntriesByComponent = new HashMap<SetupKey, List<SetupEntry>>();
		if (null == setupEntriesByComponent.get(setupKey))
			setupEntriesByComponent.put(setupKey, new ArrayList<SetupEntry>());
		return setupEntriesByComponent.get(setupKey);
	}

	/**
	 * Torna la mappa attributi/valori per il Setup indicato.
	 *
	 * @param setupKey il nome del componente richiesto.
	 * @param setupName il nome del Setup.
	 * @return una struttura attributi/valori contenente le caratteristiche di personalizzazione per il <code>setupKey</code>, oppure se il Setup non esiste ne viene creata una vuota, aggiunta e tornata.
	 */
	public Map<String, String> getAttributes(final SetupKey setupKey, final String setupName) {

		if (setupEntriesByComponent == null)
			setupEntriesByComponent = new HashMap<SetupKey, List<SetupEntry>>();

		if (null == setupEntriesByComponent.get(setupKey))
			setupEntriesByComponent.put(setupKey, new ArrayList<SetupEntry>());
		// Reading attributes has a side effect: a missing entry for this name is created empty and
		// appended, so later calls see it in the list and in isEmpty checks.
		if (null == getSetupEntryByName(setupEntriesByComponent.get(setupKey), setupName))
			setupEntriesByComponent.get(setupKey).add(new SetupEntry(setupName));

		return getSetupEntryByName(setupEntriesByComponent.get(setupKey), setupName).getAttributes();
	}

	/**
	 * @return the context
	 */
	public String getContext() {
		return context;
	}

	public String getTitle() {
		return title;
	}

	Map<SetupKey, String> getSetupAsXML() {
		if (null == setupAsXML)
			setupAsXML = new HashMap<SetupKey, String>();
		return setupAsXML;
	}

	/**
	 * @param sk il nome del setup per cui si chiede l'intero blocco di testo xml
	 * @return il blocco testuale xml completo di tag
	 */
	public String getSetupAsXML(SetupKey sk) {
		return getSetupAsXML().get(sk);
	}

	/**
	 * Questo metodo torna la lista delle keys della mappa <component, setup>.
	 *
	 * @return un elenco di SetupKey utilizzate, oppure null se non ci sono setup
	 */
	public List<SetupKey> getSetupKeys() {
		// Returns null rather than an empty list when no entry has ever been requested or set.
		if (setupEntriesByComponent != null) {
			List<SetupKey> list = new LinkedList<>();
			setupEntriesByComponent.forEach((k, v) -> list.add(k));
			return list;
		}
		return null;
	}

	/**
	 * Controlla l'esistenza di un componente possibile da personalizzare.
	 *
	 * @param setupKey il nome del Componente per cui si vuole un test di esistenza.
	 * @return <code>true</code> se per il componente è prevista qualche personalizzazione
	 */
	public boolean hasComponent(final SetupKey setupKey) {
		return !getAllSetupEntries(setupKey).isEmpty();
	}

	/**
	 * Verifica se il <code>setup</code> indicato ha attributi per il componente.
	 *
	 * @param setupKey il <code>componente</code>.
	 * @param setupName il nome del Setup
	 * @return <code>true</code> se il setup ha attributi
	 */
	public boolean hasComponent(final SetupKey setupKey, final String setupName) {
		final SetupEntry e = getSetupEntryByName(getAllSetupEntries(setupKey), setupName);
		return null != e && null != e.getAttributes() && !e.getAttributes().isEmpty();
	}

	/**
	 * Ritorna vero se non esiste alcun Setup, oppure tutti i suoi
	 * entry sono vuoti.
	 *
	 * @return true se non ha valenza
	 */
	public boolean isEmpty() {
		boolean empty = false;
		empty = null == setupEntriesByComponent || setupEntriesByComponent.isEmpty() || isEmpty(setupEntriesByComponent);
		return empty;
	}

	/**
	 * Indica se di un setup esistono più versioni oltre a quella di default.
	 *
	 * @param setupKey
	 * @return true se ci sono anche altri entries oltre a quello di default.
	 */
	public boolean isMultiSetup(final SetupKey setupKey) {
		List<SetupEntry> list = getAllSetupEntries(setupKey);
		if( list != null ) {
			// With exactly two entries one may be the empty default created by getAttributes, so
			// the pair counts as multi unless that default is present without attributes; the
			// lookup does not create it.
			if( list.size() == 2 ) {
				SetupEntry e = getSetupEntryByName(list, DEFAULT_NAME);
				return null == e || ! e.getAttributes().isEmpty() ;
			}
			return list.size() > 1 ;
		}
		return false;
	}

	public void removeSetupEntry(SetupKey setupKey, SetupEntry se) {
		// Unlike the other accessors this does not create the map, so it needs a prior call that
		// initialised setupEntriesByComponent.
		if (null != setupEntriesByComponent.get(setupKey))
			setupEntriesByComponent.get(setupKey).remove(se);
	}

	public void setAllSetupEntries(SetupKey setupKey, List<SetupEntry> entryList) {

		for (SetupEntry s : entryList) {

			// Entries with the same name are merged: incoming attributes overwrite matching keys
			// of the existing entry, and only new names are appended.
			SetupEntry temp = getSetupEntryByName(getAllSetupEntries(setupKey), s.getName());
			if (null != temp)
				temp.getAttributes().putAll(s.getAttributes());
			else
				getAllSetupEntries(setupKey).add(s);
		}
	}

	/**
	 * @param attributes
	 */
	public void setAttributes(Map<String, String> attributes) {
		// A null SetupKey is used as the component key, which HashMap accepts.
		setAttributes(null, attributes);
	}

	/**
	 * @param setupKey the component of the Setup
	 * @param attributes
	 */
	public void setAttributes(SetupKey setupKey, Map<String, String> attributes) {
		// The "Name" attribute chooses the target entry and is stored with the other attributes;
		// without it the unnamed default entry receives them.
		String name = attributes.get("Name");
		if (name == null)
			name = DEFAULT_NAME;
		getAttributes(setupKey, name).putAll(attributes) ;
	}

	/**
	 * @param setupKey the component of the Setup
	 * @param setupName
	 * @param attributes
	 */
	public void setAttributes(SetupKey setupKey, String setupName, Map<String, String> attributes) {
		getAttributes(setupKey, setupName).putAll(attributes);
	}

	public void setContext(String setupThread) {
		context = setupThread;
	}

	/**
	 * @param isUsersSetupDisabled the isUsersSetupDisabled to set
	 */
	public void setIsUsersSetupDisabled(Boolean isUsersSetupDisabled) {
		this.isUsersSetupDisabled = isUsersSetupDisabled;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	void setSetupAsXML(Map<SetupKey, String> setupAsXML) {
		this.setupAsXML = setupAsXML;
	}

	public void setSetupAsXML(SetupKey sk, String xml) {
		getSetupAsXML().put(sk, xml);
	}

	@Override
	public String toString() {
		return "{\"context\":\"" + context + "\",\"setupEntriesByComponent\":\"" + setupEntriesByComponent + "\"}";
	}


	public SetupEntry getUsedSetupEntry(final SetupKey setupKey) {
		
		List<SetupEntry> list = getAllSetupEntries(setupKey);
		// Same precedence as existsAttribute: a non-empty default first, then the first named
		// entry, or null when neither exists.
		SetupEntry defaultNameEntry = getSetupEntryByName(list, DEFAULT_NAME);
		if( defaultNameEntry != null && ! defaultNameEntry.isEmpty() ) // se c'è il default valorizzato, si usa quello
			return defaultNameEntry ;

		return getFirstNotDefault(list); // altrimenti il primo entry con nome
	}
	
	/***
	 * Nel caso ci fossero vari Setup standard e Setup per User, torna la lista ordinata:
	 * - prima il setup per user "**", se presente
	 * - poi il setup di default, se presente
	 * - poi gli altri Setup nell'ordine originale
	 * 
	 * @param setupKey
	 * @return
	 */
	public List<SetupEntry> getAllSetupEntriesNicelyOrdered(final SetupKey setupKey) {
		List<SetupEntry> entries = new ArrayList<SetupEntry>();
		
		SetupEntry entryDefault = null;
		SetupEntry entryUserDefault = null ;
		
		// The unnamed default is pulled out and reinserted at index 0 before the "**" entry, so
		// "**" ends up first and the default second.
		for( SetupEntry entry : getAllSetupEntries(setupKey) ) {
			
			if( entry.getName() == DEFAULT_NAME ) {
				entryDefault = entry ;
				continue ; // aggiunto dopo, in testa
			}
			if( DEFAULT_USER_SETUP_NAME.equals( entry.getName() ) ) {
				entryUserDefault = entry ;
				continue ; // aggiunto dopo, in testa
			}
			entries.add( entry );
		}
		if( entryDefault != null )
			entries.add( 0, entryDefault );
		if( entryUserDefault != null)
			entries.add( 0, entryUserDefault );
		
		return entries ;
	}

}
