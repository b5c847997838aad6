package it.zenviro.loocup.connector.reader;

import it.zenviro.setup.SetupKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

/** Setup model aggregating zero, one or more {@link SetupEntry} per component (selected by their Name values).
 *
 * A high-level accessor layer lets callers query attributes by name, with fall-back onto the default (null Name) entry
 * and onto the entries referenced by the "Parent" attribute.
 *
 */
public class Setup implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String DEFAULT_NAME = null;
    public static final String DEFAULT_USER_SETUP_NAME = "**";
    public static final String DEFAULT_TEMP_SETUP_NAME = "§__TMP_SETUP__§";
    public static final String LAYSETUP_SETUP_NAME = "*__LAYSETUP__*";

    public static final String PARENT = "Parent";

    private String context;

    private Boolean isUsersSetupDisabled;

    private String title;

    /** Multi-map: setup key -> list of entries (one per Name value). */
    private Map<SetupKey, List<SetupEntry>> setupEntriesByComponent;

    /** XML of the setup, by component. */
    private Map<SetupKey, String> setupAsXML;

    private String type;

    private String control;

    /** Returns true when every entry in the multi-map is empty (or absent). */
    private static boolean isEmpty(final Map<SetupKey, List<SetupEntry>> attrs) {
        boolean empty = true;

        for (final List<SetupEntry> list : attrs.values()) {
            for (SetupEntry s : list) {
                // The flag is overwritten on every entry rather than combined, so it is correct
                // only because the method returns at the first non-empty entry; a null entry
                // counts as empty.
                empty = null == s || s.isEmpty();
                if (!empty) {
                    return false;
                }
            }
        }

        // An empty map or a map of empty lists never enters the inner loop, so it counts as empty.
        return empty;
    }

    /** Returns the entry whose Name matches the requested name, using the default-name rule when names are null on both sides.
     *
     * @param setupKey the value of setupKey.
     * @param name the value of name
     * @return the result of getSetupEntryByName.
     */
    public final SetupEntry getSetupEntryByName(final SetupKey setupKey, final String name) {
        return getSetupEntryByName(getAllSetupEntries(setupKey), name);
    }

    /** Returns the entry whose Name matches the requested name in the supplied list. */
    public static final SetupEntry getSetupEntryByName(final List<SetupEntry> list, final String name) {
        // Because DEFAULT_NAME is null, the filter matches an entry with a null Name only when the
        // requested name is also null, and otherwise an entry whose Name equals the requested
        // name; the second branch dereferences e.getName() only after it is known non-null.
        // Duplicate names give whichever match findAny returns first.
        return list.stream().filter(e -> (e.getName() == null ? DEFAULT_NAME == null : e.getName().equals(DEFAULT_NAME)) && (name == null ? DEFAULT_NAME == null : name.equals(DEFAULT_NAME)) || (e.getName() == null ? DEFAULT_NAME != null : !e.getName().equals(DEFAULT_NAME)) && e.getName().equals(name)).findAny().orElse(null);
    }

    /** Returns the name of the first entry that is not the default (null) name, or null when no such entry exists. */
    private static String getFirstNotDefaultName(final List<SetupEntry> list) {
        final SetupEntry getFirstNotDefault = getFirstNotDefault(list);
        return getFirstNotDefault != null ? getFirstNotDefault.getName() : null;
    }

    /** Returns the first entry whose Name is not the default (null) name, or null when no such entry exists.
     *
     * @param list the value of list
     * @return the result of getFirstNotDefault.
     */
    public static final SetupEntry getFirstNotDefault(final List<SetupEntry> list) {
        // With DEFAULT_NAME null this keeps entries whose Name is non-null; order follows list
        // insertion order, so the result depends on the order entries were added.
        return list.stream().filter(s -> DEFAULT_NAME == null ? s.getName() != null : !DEFAULT_NAME.equals(s.getName())).findFirst().orElse(null);
    }

    /** Accessor.
     */
    public Boolean getIsUsersSetupDisabled() {
        return isUsersSetupDisabled;
    }

    /** Returns true when the named attribute exists in the active setup entry for the given component: the default entry
     * when it is not empty (or when there are no entries at all), otherwise the first non-default entry.
     *
     * @param setupKey the value of setupKey
     * @param attribute the value of attribute
     * @return true if it satisfies the condition
     */
    public boolean existsAttribute(final SetupKey setupKey, final String attribute) {
        final List<SetupEntry> list = getAllSetupEntries(setupKey);
        final SetupEntry e = getSetupEntryByName(list, DEFAULT_NAME);
        // With no entries at all the default branch is taken.
        if (e != null && !e.isEmpty() || list.isEmpty()) {
            return existsAttribute(setupKey, DEFAULT_NAME, attribute);
        } else {
            return existsAttribute(setupKey, getFirstNotDefaultName(list), attribute);
        }
    }

    /** Returns true when the named attribute exists in the supplied setup entry, falling back to the parent referenced by "Parent" recursively.
     * True if the attribute is found directly or via parent chain.
     *
     * @param setupKey the value of setupKey
     * @param setupName the value of setupName
     * @param attribute the value of attribute
     * @return true if it satisfies the condition
     */
    public boolean existsAttribute(final SetupKey setupKey, final String setupName, final String attribute) {
        // Looks the entry up without creating it, so a missing entry simply reports false.
        final SetupEntry entry = getSetupEntryByName(getAllSetupEntries(setupKey), setupName);
        final Map<String, String> attributes = null == entry ? null : entry.getAttributes();
        if (attributes != null) {
            final boolean exists = attributes.containsKey(attribute);
            if (exists) {
                return true;
            } else {
                boolean hasParent = attributes.containsKey(PARENT);

                if (hasParent) {
                    final String parent = attributes.get(PARENT);
                    // A blank or whitespace-only Parent ends the chain. Nothing guards against
                    // cycles, so a Parent that points back to an earlier entry recurses until the
                    // stack overflows.
                    if (parent != null && !parent.trim().isEmpty()) {
                        return existsAttribute(setupKey, parent, attribute);
                    }
                }
            }
        }
        return false;
    }

    /** Returns the attribute map containing the named property, recursively going up through the Parent chain when necessary.
     * Attribute map containing the key, or null when it is missing everywhere in the parent chain.
     *
     * @param setupKey the value of setupKey
     * @param setupName the value of setupName
     * @param attribute the value of attribute
     * @return the result of getAttributes.
     */
    public Map<String, String> getAttributes(final SetupKey setupKey, final String setupName, final String attribute) {
        // A null setupName uses the resolved active entry rather than strictly the default one;
        // parent names are never null here because blank ones stop the recursion.
        final Map<String, String> attributes = setupName != null ? this.getAttributes(setupKey, setupName) : this.getAttributes(setupKey);
        if (attributes.containsKey(attribute)) {
            return attributes;
        } else {
            boolean hasParent = attributes.containsKey(PARENT);

            if (hasParent) {
                final String parent = attributes.get(PARENT);
                if (parent != null && !parent.trim().isEmpty()) {
                    return getAttributes(setupKey, parent, attribute);
                }
            }
        }
        return null;
    }

    /** Returns the value of the named attribute walking up the Parent chain when not present locally.
     * Attribute value or null when missing everywhere in the parent chain.
     *
     * @param setupKey the value of setupKey
     * @param setupName the value of setupName
     * @param attribute the value of attribute
     * @return the attribute value
     */
    public String getAttributeValue(final SetupKey setupKey, final String setupName, final String attribute) {
        final Map<String, String> attributes = this.getAttributes(setupKey, setupName, attribute);
        // The containsKey check separates a missing attribute from one stored with a null value,
        // though both return null.
        if (attributes != null && attributes.containsKey(attribute)) {
            return attributes.get(attribute);
        } else {
            return null;
        }
    }

    /** Returns the attribute map for the component: the default entry's, or the first non-default entry's when the default one is empty.
     * Attribute map (possibly empty) of the resolved entry.
     *
     * @param setupKey the value of setupKey
     * @return the result of getAttributes.
     */
    public Map<String, String> getAttributes(final SetupKey setupKey) {
        final Map<String, String> attributes = this.getAttributes(setupKey, DEFAULT_NAME);
        // An empty default entry defers to the first named entry. The default entry is created by
        // the call above, so after this call the bucket always holds a default entry.
        if (attributes.isEmpty()) {
            final List<SetupEntry> allEntries = getAllSetupEntries(setupKey);
            if (!allEntries.isEmpty()) {
                return getAttributes(setupKey, getFirstNotDefaultName(allEntries));
            }
        }
        // Reached when the default entry has attributes, or when the bucket holds only the empty
        // default entry just created.
        return this.getAttributes(setupKey, DEFAULT_NAME);
    }

    /** Returns the entire multi-map of setup entries (lazily creating it on first access).
     *
     * @return the result of getAllSetupEntries.
     */
    public Map<SetupKey, List<SetupEntry>> getAllSetupEntries() {
        if (null == setupEntriesByComponent) {
            setupEntriesByComponent = new HashMap<>();
        }
        return setupEntriesByComponent;
    }

    /** Returns the list of setup entries registered for the given component, lazily-creating the bucket on first access.
     * The live entry list for the key.
     *
     * @param setupKey the value of setupKey
     * @return the result of getAllSetupEntries.
     */
    public List<SetupEntry> getAllSetupEntries(final SetupKey setupKey) {
        // Lazy creation makes every lookup mutate state, so reading an unknown key leaves an empty
        // list registered for it and it then appears in getSetupKeys.
        if (null == setupEntriesByComponent) {
            setupEntriesByComponent = new HashMap<>();
        }
        if (null == setupEntriesByComponent.get(setupKey)) {
            setupEntriesByComponent.put(setupKey, new ArrayList<>());
        }
        return setupEntriesByComponent.get(setupKey);
    }

    /** Returns the attribute map of the named entry for the component, creating both the bucket and the entry if missing.
     * Live attribute map for the resolved entry.
     *
     * @param setupKey the value of setupKey
     * @param setupName the value of setupName
     * @return the result of getAttributes.
     */
    public Map<String, String> getAttributes(SetupKey setupKey, String setupName) {

        if (setupEntriesByComponent == null) {
            setupEntriesByComponent = new HashMap<>();
        }
        if (null == setupEntriesByComponent.get(setupKey)) {
            setupEntriesByComponent.put(setupKey, new ArrayList<>());
        }
        // Missing names are materialised as new empty entries, so callers can putAll into the
        // returned map directly; it is the entry's live map, not a copy.
        if (null == getSetupEntryByName(setupEntriesByComponent.get(setupKey), setupName)) {
            setupEntriesByComponent.get(setupKey).add(new SetupEntry(setupName));
        }

        return getSetupEntryByName(setupEntriesByComponent.get(setupKey), setupName).getAttributes();
    }

    /** Accessor.
     *
     * @return the result of getContext.
     */
    public String getContext() {
        return context;
    }

    /** Accessor.
     *
     * @return the result of getTitle.
     */
    public String getTitle() {
        return title;
    }

    /** Returns the XML of the setup by component (lazily creating the map on first access).
     * Live map keyed by component.
     *
     * @return the result of getSetupAsXML.
     */
    public Map<SetupKey, String> getSetupAsXML() {
        if (null == setupAsXML) {
            setupAsXML = new HashMap<>();
        }
        return setupAsXML;
    }

    /** Returns the XML for a single component (lazily creating the map on first access).
     *
     * @param setupKey the value of setupKey
     * @return the result of getSetupAsXML.
     */
    public String getSetupAsXML(final SetupKey setupKey) {
        return getSetupAsXML().get(setupKey);
    }

    /** Returns the list of component keys currently holding entries.
     * List of component keys, or null when the multi-map has not been initialised.
     *
     * @return the result of getSetupKeys.
     */
    public List<SetupKey> getSetupKeys() {
        // Returns null rather than an empty list when no lookup or setter has run yet.
        List<SetupKey> list;
        if (setupEntriesByComponent != null) {
            list = new LinkedList<>();
            setupEntriesByComponent.forEach((k, v) -> {
                list.add(k);
            });
            return list;
        }
        return null;
    }

    /** Returns true when the component has at least one entry.
     *
     * @param setupKey the value of setupKey
     * @return the result of hasComponent.
     */
    public boolean hasComponent(final SetupKey setupKey) {
        return !getAllSetupEntries(setupKey).isEmpty();
    }

    public boolean hasComponent(SetupKey setupKey, String setupName) {
        // Looks the entry up without creating it, so an absent name leaves nothing behind.
        final SetupEntry entry = getSetupEntryByName(getAllSetupEntries(setupKey), setupName);
        return null != entry && !entry.getAttributes().isEmpty();
    }

    /** Returns true when the entire setup is absent or every entry is empty.
     * True when the setup carries no usable attributes.
     *
     * @return true if it satisfies the condition
     */
    public boolean isEmpty() {
        // Short-circuits before the helper, which would fail on a null map.
        return null == setupEntriesByComponent || setupEntriesByComponent.isEmpty() || isEmpty(setupEntriesByComponent);
    }

    /** Returns true when the component has more than two entries, or exactly two entries unless one is an empty default one.
     *
     * @param key the value of key
     * @return true if it satisfies the condition
     */
    public boolean isMultiSetup(SetupKey key) {
        List<SetupEntry> list = getAllSetupEntries(key);
        if (list != null) {
            // With two entries, one may be the empty default that lookups create; the default is
            // checked for content (without creating it) so that case counts as a single setup.
            // Example: an empty default plus one named entry is not multi, while a filled default
            // plus one named entry is.
            if (list.size() == 2) {
                final SetupEntry defaultEntry = getSetupEntryByName(list, DEFAULT_NAME);
                return defaultEntry == null || !defaultEntry.isEmpty();
            } else {
                return list.size() > 1;
            }
        } else {
            return false;
        }
    }

    /** Removes a single entry from the component's bucket (if present).
     *
     * @param setupKey the value of setupKey
     * @param se the value of se
     */
    public void removeSetupEntry(SetupKey setupKey, SetupEntry se) {
        // Fails with a NullPointerException if the map has never been created; removal uses
        // SetupEntry equality.
        if (null != this.setupEntriesByComponent.get(setupKey)) {
            this.setupEntriesByComponent.get(setupKey).remove(se);
        }
    }

    /** Replaces the entire entry multi-map.
     *
     * @param setupEntriesByComponent the value of setupEntriesByComponent.
     */
    public void setAllSetupEntries(final Map<SetupKey, List<SetupEntry>> setupEntriesByComponent) {
        this.setupEntriesByComponent = setupEntriesByComponent;
    }

    /** Adds the entries to the component, merging attributes when an entry with the same Name already exists.
     *
     * @param setupKey the value of setupKey
     * @param entryList the value of entryList
     */
    public void setAllSetupEntries(SetupKey setupKey, List<SetupEntry> entryList) {
        for (SetupEntry s : entryList) {
            // Entries whose Name already exists merge into the existing one, and later attributes
            // overwrite earlier ones on equal keys; new names are appended, keeping order.
            SetupEntry temp = getSetupEntryByName(getAllSetupEntries(setupKey), s.getName());
            if (null != temp) {
                temp.getAttributes().putAll(s.getAttributes());
            } else {
                getAllSetupEntries(setupKey).add(s);
            }
        }
    }

    /** Sets attributes under a null component key, routing them to the default entry (or to the entry matching the Name attribute when present).
     *
     * @param attributes the value of attributes.
     */
    public void setAttributes(final Map<String, String> attributes) {
        // The null key is stored as an ordinary HashMap key.
        this.setAttributes(null, attributes);
    }

    /** Sets attributes, routing them to the default entry (or the Name-selected entry inside the component bucket).
     *
     * @param setupKey the value of setupKey
     * @param attributes the value of attributes.
     */
    public void setAttributes(final SetupKey setupKey, final Map<String, String> attributes) {
        final String name = attributes.get("Name");
        // The Name attribute picks the target entry and is itself copied into that entry's map.
        this.getAttributes(setupKey, name == null ? DEFAULT_NAME : name).putAll(attributes);
    }

    /** Sets attributes on the named entry of the supplied component.
     *
     * @param setupKey the value of setupKey
     * @param setupName the value of setupName
     * @param attributes the value of attributes
     */
    public void setAttributes(final SetupKey setupKey, final String setupName, final Map<String, String> attributes) {
        this.getAttributes(setupKey, setupName).putAll(attributes);
    }

    /** Mutator.
     *
     * @param context the new value for context.
     */
    public void setContext(final String context) {
        this.context = context;
    }

    /** Mutator.
     *
     * @param isUsersSetupDisabled the new value for isUsersSetupDisabled.
     */
    public void setIsUsersSetupDisabled(final Boolean isUsersSetupDisabled) {
        this.isUsersSetupDisabled = isUsersSetupDisabled;
    }

    /** Mutator.
     *
     * @param title the new value for title.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /** Installs the per-component XML map.
     * 
     * @param setupAsXML the value of setupAsXML.
     */
    /* default */ void setSetupAsXML(final Map<SetupKey, String> setupAsXML) {
        this.setupAsXML = setupAsXML;
    }

    /** Stores the XML for the given component.
     * 
     * @param setupKey the value of setupKey
     * @param xml the value of xml
     */
    public void setSetupAsXML(final SetupKey setupKey, final String xml) {
        this.getSetupAsXML().put(setupKey, xml);
    }

    /** Returns a JSON-ish representation containing context and entry map.
     *
     * @return the result of toString.
     */
    @Override
    public String toString() {
        return "{\"context\":\"" + context + "\",\"setupEntriesByComponent\":\"" + setupEntriesByComponent + "\"}";
    }

    /** Returns the default entry when it is not empty, otherwise the first non-default entry.
     * The active entry or null when none exists.
     *
     * @param setupKey the value of setupKey
     * @return the used setup entry
     */
    public SetupEntry getUsedSetupEntry(SetupKey setupKey) {
        List<SetupEntry> list = this.getAllSetupEntries(setupKey);
        // A default entry that exists but is empty falls through to the first named entry; null if
        // neither exists.
        return Optional.ofNullable(getSetupEntryByName(list, DEFAULT_NAME)).filter(Predicate.not(SetupEntry::isEmpty)).orElse(getFirstNotDefault(list));
    }

    /** Returns the component entries ordered with the user default entry first, then the default entry, then the others.
     *
     * @param setupKey the value of setupKey
     * @return the ordered entries.
     */
    public List<SetupEntry> getAllSetupEntriesNicelyOrdered(SetupKey setupKey) {
        List<SetupEntry> entries = new ArrayList<>();
        SetupEntry entryDefault = null;
        SetupEntry entryUserDefault = null;
        for (SetupEntry entry : getAllSetupEntries(setupKey)) {
            if (entry.getName() == null ? DEFAULT_NAME == null : entry.getName().equals(DEFAULT_NAME)) {
                entryDefault = entry;
            } else if (DEFAULT_USER_SETUP_NAME.equals(entry.getName())) {
                entryUserDefault = entry;
            } else {
                entries.add(entry);
            }
        }
        if (entryDefault != null) {
            // Inserted before the user default so the final order becomes user default, default,
            // then others in their original order.
            entries.add(0, entryDefault);
        }
        if (entryUserDefault != null) {
            entries.add(0, entryUserDefault);
        }
        return entries;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }
}
