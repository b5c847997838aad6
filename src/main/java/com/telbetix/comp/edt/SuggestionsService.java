/*
 * Builds code-completion suggestions for a script editor from a completion event. getSuggestion
 * first calls from, which reads the cursor's line and decides whether a tag, an attribute name or
 * an attribute value is being typed. It then fills the suggestion from tag trees, an attribute
 * table or a two-step attribute-value lookup. Each lookup is a FUN string sent through the
 * injected gateway. Most results are stored in the injected SuggestionsCache under that same
 * string, so later requests with the same text skip the remote call. The remaining public methods
 * build FUN strings for direct attribute, remote-history and help-value queries.
 */
package com.telbetix.comp.edt;

import com.google.common.base.Strings;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.edt.TokenGroup.Format;
import com.telbetix.comp.edt.TokenGroup.Type;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.edt.Member;
import it.zenviro.transformer.edt.Script;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuggestionsService {

    /**
     * Matches a whole line whose first non-blank characters are "::" followed by dot-separated
     * word runs, with group 1 holding the name. For example, "  ::A.B x=1" yields "A.B".
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("^\\s*::(\\w+(\\.\\w+)*).*$");
    private static final String EIS_END_OF_LINE = "<br>";
    private static final String NEW_LINE = "\r\n";

    private static final Logger LOGGER = LoggerFactory.getLogger(SuggestionsService.class);

    /**
     * Returns each item unchanged after logging its toString at info level, so it can sit inside
     * any stream map chain.
     */
    public static final Function<SuggestionItem, SuggestionItem> IDENTITY_INFO_LOGGER = identityLogger();

    /**
     * Shared mapper that turns a tag tree node into an insertable tag item.
     */
    private static final Function<TelbetixTreeNode, SuggestionItem> SUGGESTION_TAG_MAPPER = tagMapper();

    /**
     * Turns every "<br>" that is not at the very end into CRLF, then drops a trailing one. For
     * example, "a<br>b<br>" becomes "a\r\nb". Null gives "".
     */
    private static String replaceBr(String data) {
	if (null == data)
	    return "";
	return data.replaceAll(EIS_END_OF_LINE + "(?!$)", NEW_LINE).replaceAll(EIS_END_OF_LINE + "$", "");
    }

    public SuggestionsCache getSuggestionsCache() {
	return suggestionsCache;
    }

    public void setSuggestionsCache(SuggestionsCache suggestionsCache) {
	this.suggestionsCache = suggestionsCache;
    }

    public FunBuilder getFunBuilder() {
	return funBuilder;
    }

    public void setFunBuilder(FunBuilder funBuilder) {
	this.funBuilder = funBuilder;
    }

    @Inject
    private TelbetixServiceGateway telbetixServiceGateway;

    @Inject
    private SuggestionsCache suggestionsCache;

    @Inject
    private FunBuilder funBuilder;

    /** Editor the suggestions are asked for. */
    private EDT edt;

    public EDT getEdt() {
	return edt;
    }

    public void setEdt(EDT edt) {
	this.edt = edt;
    }

    /**
     * Gets the suggestion for the given position
     */
    public Suggestion getSuggestion(EDTCompleteEvent completeEvent) {

	Suggestion suggestion = from(completeEvent);
	// Classification by from happens outside this try, so its exceptions reach the caller. Any
	// failure while filling items returns the suggestion with whatever was set before the failure.
	try {
	    Position currentPosition = new Position(completeEvent.getLine(), completeEvent.getColumn());
	    suggestion.setCursorPosition(currentPosition);

	    // The ATTRIBUTE type has no case of its own and falls to the default branch.
	    switch (suggestion.getTokenGroup().getType()) {

	    case TAG:
		tagsSuggestion(suggestion, completeEvent.getMember());

		break;

	    case ATTRIBUTE_VALUE:
		attributeValuesSuggestion(suggestion);
		break;

	    default:
		attributesSuggestion(suggestion);
	    }
	} catch (Exception e) {
	    return suggestion;
	}

	return suggestion;

    }

    private void tagsSuggestion(Suggestion suggestion, Member member) {

	suggestion.setSuggestionItems(new ArrayList<SuggestionItem>());

	List<TelbetixTreeNode> nodes = null;

	// A context lookup runs only when the previous line holds text and the cursor is not on a new
	// line. It asks for the tags allowed after the previous line's tag, for the member addressed
	// as "MB;file;member".
	if (!Strings.isNullOrEmpty(suggestion.getPreviousLine().trim()) && !suggestion.isNewLine()) {

	    Optional<BasicScriptToken> tagCandidate = findPotentialTag(suggestion.getPreviousLine());
	    if (tagCandidate.isPresent()) {

		String m = "MB;" + member.getFile() + ";" + member.getMember();
		String fun = funBuilder.buildAsString(FunHelper.EDT_CONTEXT_TAGS, tagCandidate.get().getTokenName(), m);

		// The cache key is the full FUN string, so it differs per member and per previous tag.
		nodes = getSuggestionsCache().getAllTagsFrom().get(fun);
		if (nodes == null) {
		    TelbetixTreeNode n = getTelbetixServiceGateway().get(TelbetixTreeNode.class,
			    new FUNParser().parse(fun), true);

		    // The tags are the children of the reply's first child. A reply with no children
		    // stores null, so the next request with the same key queries again.
		    if (n.getChildCount() > 0)
			nodes = ((TelbetixTreeNode) n.getChildAt(0)).getChildren();

		    getSuggestionsCache().getAllTagsFrom().put(fun, nodes);
		}
	    }
	}

	// The fallback is every tag of the script type, cached both by Script here and by FUN string
	// inside allTelbetixTreeNodeTagsFrom.
	if (nodes == null || nodes.size() == 0) {
	    nodes = getSuggestionsCache().getAllNodes().get(suggestion.getScriptType());
	    if (nodes == null) {
		nodes = allTelbetixTreeNodeTagsFrom(suggestion.getScriptType());
		getSuggestionsCache().getAllNodes().put(suggestion.getScriptType(), nodes);
	    }
	}

	Predicate<TelbetixTreeNode> p = tagPredicate(suggestion.getTag());

	// Snippets are offered only when the current line has no tag yet, and they come before the tag
	// items.
	if (null == suggestion.getTag())
	    suggestion.getSuggestionItems().addAll(retrieveSuggestionsItemsWithSnippets(suggestion));

	// Nodes without a user object are dropped first because both tagPredicate and the mapper read
	// it.
	List<SuggestionItem> si = nodes.stream().filter(n -> null != n.getUserObject()).filter(p)
		.map(SUGGESTION_TAG_MAPPER)
		.map(IDENTITY_INFO_LOGGER).collect(Collectors.toList());

	suggestion.getSuggestionItems().addAll(si);

    }

    /**
     * A null candidate accepts every node. Otherwise only the candidate is upper-cased, so "ab"
     * matches code "ABC" but not "abc".
     */
    private static Predicate<TelbetixTreeNode> tagPredicate(String tagCandidate) {

	return n -> null == tagCandidate || n.getUserObject().getCodice().startsWith(tagCandidate.toUpperCase());
    }

    /**
     * Fills the template's first object with "configuration/tag", for example "CFG/TAG", and
     * returns the FUN as text, which also serves as the cache key.
     */
    private static String attributesFunFrom(Script script, String tag) {

	FUN fun = new FUNParser().parse(FunHelper.EDT_ATTRIBUTES_FUN.getFun());
	fun.getTelbetixObjs(0).setCodice(script.getConfiguration() + "/" + tag);

	// The object is written back after being edited so the FUN holds the new code even if
	// getTelbetixObjs returns a copy.
	fun.setTelbetixObjs(0, fun.getTelbetixObjs(0));
	return fun.toString();

    }

    /**
     * Same as attributesFunFrom, but the code is the configuration alone.
     */
    private static String tagsFunFrom(Script script) {

	FUN fun = new FUNParser().parse(FunHelper.EDT_TAGS_FUN.getFun());
	fun.getTelbetixObjs(0).setCodice(script.getConfiguration());

	fun.setTelbetixObjs(0, fun.getTelbetixObjs(0));
	return fun.toString();
    }

    /**
     * Fetches the tag's attribute table, decides which text range a choice will replace, and keeps
     * the attributes whose names start with what is already typed.
     */
    public void attributesSuggestion(Suggestion suggestion) {
	TelbetixTable allTelbetixTableAttributesFrom = allTelbetixTableAttributesFrom(suggestion.getScriptType(),
		suggestion.getTag());

	BasicScriptLineTokenizer basicScriptLineTokenizer = new BasicScriptLineTokenizer();
	ScriptLine scriptLine = basicScriptLineTokenizer.tokenize(suggestion.getLine());
	// When the cursor is on an attribute name, that whole name's range is replaced and the whole
	// name is the filter.
	BasicScriptToken basicScriptToken = scriptLine.getAttributeTokenAtName(suggestion.getCursorPosition().getColumn())
		.orElse(null);
	String workString = "";
	if (null != basicScriptToken) {

	    suggestion.setStart(new Position(suggestion.getCursorPosition().getLine(),
		    basicScriptToken.getRangeTokenName().getStart()));
	    suggestion.setEnd(new Position(suggestion.getCursorPosition().getLine(),
		    basicScriptToken.getRangeTokenName().getEnd()));

	} else {
	    // Otherwise the partial word before the cursor is collected back to the nearest space.
	    // With line "::T ab" and column 6, the scan reads 'b' and 'a', stops at index 3, and gives
	    // "ab" with range 4 to 6. The column must not exceed the line length.
	    char ch[] = suggestion.getLine().toCharArray();
	    if (ch.length > 0) {
		for (int i = suggestion.getCursorPosition().getColumn() - 1; i >= 0; i--) {
		    char letter = ch[i];
		    if (letter == ' ') {
			break;
		    }
		    workString = Character.toString(letter) + workString;
		}
		suggestion.setStart(new Position(suggestion.getCursorPosition().getLine(),
			suggestion.getCursorPosition().getColumn() - workString.length()));
		suggestion.setEnd(new Position(suggestion.getCursorPosition().getLine(),
			suggestion.getCursorPosition().getColumn()));
	    } else {
		suggestion.setStart(new Position(suggestion.getCursorPosition().getLine(),
			suggestion.getCursorPosition().getColumn()));
		suggestion.setEnd(new Position(suggestion.getCursorPosition().getLine(),
			suggestion.getCursorPosition().getColumn()));
	    }
	}

	// workString is still the original "" literal only when no character was collected, so the
	// reference comparison below tells whether a partial word exists.
	String attrSearchChars = workString;

	if (basicScriptToken != null) {
	    // The token group's format supplies the row-to-item mapper. Filtering is a
	    // case-insensitive prefix match on the item text.
	    suggestion.setSuggestionItems(allTelbetixTableAttributesFrom.getRows().stream()
		    .map(suggestion.getTokenGroup().getFormat().getMapper()).map(IDENTITY_INFO_LOGGER)

		    .filter(s -> s.getText().toUpperCase().startsWith(basicScriptToken.getTokenName().toUpperCase()))

		    .collect(Collectors.toList()));
	} else if (attrSearchChars != "") {

	    suggestion.setSuggestionItems(allTelbetixTableAttributesFrom.getRows().stream()
		    .map(suggestion.getTokenGroup().getFormat().getMapper()).map(IDENTITY_INFO_LOGGER)

		    .filter(s -> s.getText().toUpperCase().startsWith(attrSearchChars.toUpperCase()))

		    .collect(Collectors.toList()));
	} else {
	    // With nothing typed, every attribute of the tag is offered.
	    suggestion.setSuggestionItems(allTelbetixTableAttributesFrom.getRows().stream()
		    .map(suggestion.getTokenGroup().getFormat().getMapper()).map(IDENTITY_INFO_LOGGER)

		    .collect(Collectors.toList()));
	}

    }

    /**
     * Finds the attribute whose value holds the cursor, falling back to the suggestion's own
     * token. It looks up the tag's attribute list, and for the matching row it fetches the list of
     * allowed values. Both tables are cached in getAttrList under their FUN strings.
     */
    public void attributeValuesSuggestion(Suggestion suggestion) {
	suggestion.setSuggestionItems(new ArrayList<SuggestionItem>());
	BasicScriptLineTokenizer basicScriptLineTokenizer = new BasicScriptLineTokenizer();

	ScriptLine scriptLine = basicScriptLineTokenizer.tokenize(suggestion.getLine());
	BasicScriptToken attrToken = scriptLine
		.getAttributeTokenAtValue(suggestion.getCursorPosition().getColumn()).orElse(null);

	if (null == attrToken)
	    attrToken = suggestion.getBasicScriptToken();

	List<SuggestionItem> attributeItems = new ArrayList<SuggestionItem>();
	SuggestionItem item;
	FUNParser fp;

	if (suggestion.getScriptType() != null) {
	    String fun = funBuilder.buildAsString(FunHelper.EDT_ATTRIBUTES_LIST_FUN,
		    suggestion.getScriptType().getConfiguration() + "/" + suggestion.getTag());
	    TelbetixTable attrsTable = getSuggestionsCache().getAttrList().get(fun);
	    if (attrsTable == null) {
		fp = new FUNParser();
		attrsTable = getTelbetixServiceGateway().get(TelbetixTable.class, fp.parse(fun), true);
		getSuggestionsCache().getAttrList().put(fun, attrsTable);
	    }

	    for (Row attrRow : attrsTable.getRows()) {
		// Only rows whose "£IR1CD" code equals the attribute name are used.
		if (!attrRow.get("£IR1CD").getTelbetixObject().getCodice().toString()
			.equals(attrToken.getTokenName().toString())) {
		    continue;
		}
		// The help object is the "£IR1FC" code followed directly by the "£IR1FP" code. Rows where
		// the two together are empty are skipped.
		String helpObj = attrRow.get("£IR1FC").getTelbetixObject().getCodice()
			+ attrRow.get("£IR1FP").getTelbetixObject().getCodice();
		if (Strings.isNullOrEmpty(helpObj)) {
		    continue;
		}

		String attrValuesFun = funBuilder.buildAsString(FunHelper.EDT_VALUE_ATTRIBUTES_FUN, helpObj);
		TelbetixTable attrsValTable = getSuggestionsCache().getAttrList().get(attrValuesFun);
		if (attrsValTable == null) {
		    fp = new FUNParser();
		    attrsValTable = getTelbetixServiceGateway().get(TelbetixTable.class,
			    fp.parse(attrValuesFun), true);
		    getSuggestionsCache().getAttrList().put(attrValuesFun, attrsValTable);
		}

		// Each value row becomes a plain item, with "XXDE" as the shown text and "XXCD" as the
		// inserted text.
		for (Row attrValRow : attrsValTable.getRows()) {
		    item = new SuggestionItem();
		    item.setDisplayText(attrValRow.get("XXDE").getTelbetixObject().getCodice());
		    item.setText(attrValRow.get("XXCD").getTelbetixObject().getCodice());
		    item.setSnippet(false);
		    attributeItems.add(item);
		}
	    }

	}

	// The range is empty at the cursor, so a chosen value is inserted without replacing text.
	suggestion.setStart(new Position(suggestion.getCursorPosition().getLine(),
		suggestion.getCursorPosition().getColumn()));
	suggestion.setEnd(new Position(suggestion.getCursorPosition().getLine(),
		suggestion.getCursorPosition().getColumn()));
	suggestion.setSuggestionItems(attributeItems);

    }

    TelbetixServiceGateway getTelbetixServiceGateway() {
	return telbetixServiceGateway;
    }

    void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
	this.telbetixServiceGateway = telbetixServiceGateway;
    }

    /**
     * Fetches the script type's tag tree and flattens it breadth-first, root first, into one list
     * that is cached under the tags FUN string.
     */
    List<TelbetixTreeNode> allTelbetixTreeNodeTagsFrom(Script script) {
	List<TelbetixTreeNode> nodes = null;

	String fun = tagsFunFrom(script);

	nodes = getSuggestionsCache().getAllTagsFrom().get(fun);

	if (nodes == null) {
	    TelbetixTreeNode telbetixTreeNode = getTelbetixServiceGateway().get(TelbetixTreeNode.class, new FUNParser().parse(fun),
		    true);
	    nodes = (List) Collections.list(telbetixTreeNode.breadthFirstEnumeration());
	    getSuggestionsCache().getAllTagsFrom().put(fun, nodes);

	}

	return nodes;
    }

    /**
     * A cached table is reused only if it has rows. A missing, rowless or empty table is fetched
     * again and overwrites the entry.
     */
    public TelbetixTable allTelbetixTableAttributesFrom(Script script, String tag) {

	String fun = attributesFunFrom(script, tag);
	TelbetixTable table = null;
	table = getSuggestionsCache().getTelbetixTables().get(fun);

	if (table == null || table.getRows() == null || table.getRows().isEmpty()) {
	    table = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun), true);
	    getSuggestionsCache().getTelbetixTables().put(fun, table);
	}
	return table;

    }

    /**
     * The inserted text is "::", the code and a trailing space, for example "::ABC ". The node's
     * description is used as the display text.
     */
    private static Function<TelbetixTreeNode, SuggestionItem> tagMapper() {

	return telbetixTreeNode -> new SuggestionItem("::" + telbetixTreeNode.getUserObject().getCodice() + " ",
		telbetixTreeNode.getUserObject().getTesto(), false);

    }

    /**
     * Generic so one instance can be typed for SuggestionItem in IDENTITY_INFO_LOGGER.
     */
    private static <T> Function<T, T> identityLogger() {
	return s -> {
	    LOGGER.info(s.toString());

	    return s;
	};
    }

    /**
     * Keeps only leaves, so findTag treats only leaf nodes as known tags.
     */
    List<TelbetixTreeNode> allTelbetixTreeNodeLeafTagsFrom(Script script) {
	return allTelbetixTreeNodeTagsFrom(script).stream().filter(n -> n.isLeaf()).collect(Collectors.toList());
    }

    /**
     * Splits on LF or CRLF with limit -1, so trailing empty lines survive. For example, "a\r\nb\n"
     * gives "a", "b" and "". The list is fixed-size.
     */
    public static List<String> lines(String content) {

	return Arrays.asList(content.split("\r?\n", -1));

    }

    /**
     * Because matches() covers the whole line, the range runs from 0 to the line length, not just
     * over the name. For example, "  ::T x" gives range 0 to 7.
     */
    public static Optional<BasicScriptToken> findPotentialTag(String line) {
	Matcher tagMatcher = TAG_PATTERN.matcher(line);

	BasicScriptToken basicScriptToken = null;

	if (tagMatcher.matches()) {
	    String match = tagMatcher.group(1);

	    int start = tagMatcher.start();
	    int end = tagMatcher.end();

	    basicScriptToken = new BasicScriptToken();
	    basicScriptToken.setTokenName(match);
	    basicScriptToken.setRangeTokenName(new Range(start, end));

	}

	return Optional.ofNullable(basicScriptToken);

    }

    /**
     * Uses an exact, case-sensitive code comparison over leaf tags. The first match wins.
     */
    public Optional<TelbetixTreeNode> findTag(Script script, String tag) {
	return allTelbetixTreeNodeLeafTagsFrom(script).stream().filter(n -> n.getUserObject().getCodice().equals(tag))
		.findFirst();
    }

    /**
     * Classifies the cursor context. With no tag on the line, the type is TAG with an empty range
     * at column 0. With an unknown tag, the type is TAG and the range covers the tag match. With a
     * known tag, the type is ATTRIBUTE_VALUE if the cursor is inside a value, otherwise ATTRIBUTE.
     */
    Suggestion from(EDTCompleteEvent completeEvent) {

	List<String> lines = lines(completeEvent.getContent());

	Suggestion suggestion = new Suggestion();

	suggestion.setCurrentLineIndex(completeEvent.getLine());

	suggestion.setLines(lines);

	Optional<BasicScriptToken> tagCandidate = findPotentialTag(suggestion.getLine());

	suggestion.setCursorPosition(new Position(completeEvent.getLine(), completeEvent.getColumn()));

	// A member without a script type gets an empty Script, so later lookups still receive a
	// non-null script.
	Script script = completeEvent.getMember().getScriptType() == null ? new Script("")
		: completeEvent.getMember().getScriptType();

	suggestion.setScriptType(script);

	if (tagCandidate.isPresent()) {

	    // The tag is stored even when unknown, so tagsSuggestion can filter tags by it as a
	    // prefix.
	    suggestion.setTag(tagCandidate.get().getTokenName());
	    Optional<TelbetixTreeNode> telbetixTreeNodeTag = findTag(script, tagCandidate.get().getTokenName());

	    if (telbetixTreeNodeTag.isPresent()) {

		BasicScriptLineTokenizer basicScriptLineTokenizer = new BasicScriptLineTokenizer();

		ScriptLine scriptLine = basicScriptLineTokenizer.tokenize(suggestion.getLine());
		BasicScriptToken basicScriptToken = scriptLine
			.getAttributeTokenAtValue(suggestion.getCursorPosition().getColumn()).orElse(null);
		if (null == basicScriptToken) {

		    TokenGroup tokenGroup = new TokenGroup();
		    tokenGroup.setType(Type.ATTRIBUTE);
		    // The attribute format comes from the tag's format character, while a value's format
		    // comes from its own token.
		    tokenGroup.setFormat(Format.fromCharacter(telbetixTreeNodeTag.get().getUserObject().getFormat()));

		    suggestion.setTokenGroup(tokenGroup);

		} else {

		    TokenGroup tokenGroup = new TokenGroup();
		    tokenGroup.setType(Type.ATTRIBUTE_VALUE);
		    tokenGroup.setFormat(basicScriptToken.getAttributeFormat());

		    suggestion.setTokenGroup(tokenGroup);

		}
	    } else {
		suggestion.setStart(new Position(completeEvent.getLine(),
			tagCandidate.get().getRangeTokenName().getStart()));
		suggestion.setEnd(new Position(completeEvent.getLine(), tagCandidate.get().getRangeTokenName().getEnd()));

		TokenGroup tokenGroup = new TokenGroup();
		tokenGroup.setType(Type.TAG);

		suggestion.setTokenGroup(tokenGroup);

	    }
	} else {

	    suggestion.setStart(new Position(completeEvent.getLine(), 0));
	    suggestion.setEnd(new Position(completeEvent.getLine(), 0));

	    TokenGroup tokenGroup = new TokenGroup();
	    tokenGroup.setType(Type.TAG);

	    suggestion.setTokenGroup(tokenGroup);
	}

	return suggestion;
    }

    public Suggestion fromTagName(String parametro) {
	String scriptTypeString = parametro.split("/")[0];
	String tagName = parametro.split("/")[1];
	String lineString = "::" + tagName + " ";

	Optional<BasicScriptToken> tagCandidate = findPotentialTag(lineString);
	Suggestion suggestion = new Suggestion();
	suggestion.setTag(tagName);
	Script scriptType = new Script("");
	scriptType.setConfiguration(scriptTypeString);
	suggestion.setScriptType(scriptType);

	suggestion.setLines(new ArrayList<String>());
	suggestion.getLines().add(lineString);

	suggestion.setCurrentLineIndex(1);

	// The attribute table is fetched before the tag is checked, so it is cached even for unknown
	// tags.
	TelbetixTable allTelbetixTableAttributesFrom = allTelbetixTableAttributesFrom(suggestion.getScriptType(),
		suggestion.getTag());
	suggestion.setCursorPosition(new Position(1, lineString.length() - 1));
	suggestion.setStart(new Position(suggestion.getCursorPosition().getLine(), suggestion.getCursorPosition().getColumn()));
	suggestion.setEnd(new Position(suggestion.getCursorPosition().getLine(), suggestion.getCursorPosition().getColumn()));
	// The tag name must match TAG_PATTERN, otherwise get throws. An unknown tag leaves the token
	// group and items unset.
	Optional<TelbetixTreeNode> telbetixTreeNodeTag = findTag(scriptType, tagCandidate.get().getTokenName());
	if (telbetixTreeNodeTag.isPresent()) {

	    TokenGroup tokenGroup = new TokenGroup();
	    tokenGroup.setType(Type.ATTRIBUTE);
	    tokenGroup.setFormat(Format.fromCharacter(telbetixTreeNodeTag.get().getUserObject().getFormat()));

	    suggestion.setTokenGroup(tokenGroup);
	    suggestion.setSuggestionItems(
		    allTelbetixTableAttributesFrom.getRows().stream().map(suggestion.getTokenGroup().getFormat().getMapper()).map(IDENTITY_INFO_LOGGER)

			    .collect(Collectors.toList()));

	}

	return suggestion;
    }

    /**
     * Lists the configuration's snippets and fetches each one's HTML. Only documents become
     * snippet items, with "<br>" turned into line breaks. The finished list is cached under the
     * listing FUN string, so the per-snippet fetches run only on a cache miss. A null script type
     * yields an empty list.
     */
    private List<SuggestionItem> retrieveSuggestionsItemsWithSnippets(Suggestion suggestion) {
	List<SuggestionItem> suggestionItems = new ArrayList<SuggestionItem>();

	if (suggestion.getScriptType() != null) {
	    String fun = funBuilder.buildAsString(FunHelper.EDT_LIST_SNIPPET_FUN,
		    suggestion.getScriptType().getConfiguration());
	    suggestionItems = getSuggestionsCache().getSuggestionItems().get(fun);

	    if (suggestionItems == null) {
		suggestionItems = new ArrayList<SuggestionItem>();
		TelbetixTreeNode n = getTelbetixServiceGateway().get(TelbetixTreeNode.class,
			new FUNParser().parse(fun), true);
		for (TelbetixTreeNode child : n.getChildren()) {
		    FUN snippetFun = funBuilder.build(FunHelper.EDT_SNIPPET_FUN,
			    suggestion.getScriptType().getConfiguration(), child.getUserObject().getCodice());
		    TelbetixHtm htm = getTelbetixServiceGateway().get(TelbetixHtm.class, snippetFun, true);
		    if (htm.isDocument()) {
			SuggestionItem item = new SuggestionItem();

			item.setDisplayText(child.getUserObject().getTesto());

			item.setText(replaceBr(htm.getData()));
			item.setSnippet(true);
			suggestionItems.add(item);
		    }

		}
		// The cached list itself is returned, and tagsSuggestion only copies its elements with
		// addAll.
		getSuggestionsCache().getSuggestionItems().put(fun, suggestionItems);
	    }
	}
	return suggestionItems;
    }

    /**
     * Not cached, so each call queries the gateway.
     */
    public TelbetixTable allTelbetixTableRemoteHistoryFrom(EDT xED) {
	return getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(remoteHistoryFunFrom(xED)), true);
    }

    /**
     * Addresses the member in the same way as the "MB;file;member" key: type "MB", the file as
     * parameter and the member name as code.
     */
    private String remoteHistoryFunFrom(EDT xED) {
	FUN fun = funBuilder.build(FunHelper.EDT_REMOTE_HISTORY_FUN);
	fun.getTelbetixObjs(0).getTelbetixClass().setTipo("MB");
	fun.getTelbetixObjs(0).getTelbetixClass().setParametro(xED.getMember().getFile());
	fun.getTelbetixObjs(0).setCodice(xED.getMember().getMember());
	fun.setTelbetixObjs(0, fun.getTelbetixObjs(0));
	return fun.toString();
    }

    public TelbetixTable allTelbetixTableHelpAttributeValuesFrom(EDT xED, String filter, String parameter) {

	return getTelbetixServiceGateway().get(TelbetixTable.class,
		new FUNParser().parse(helpAttributeValuesFunFrom(xED, filter, parameter)), true);
    }

    /**
     * Uses the same member addressing as remoteHistoryFunFrom. The filter and the parameter are
     * joined with no separator, so filter "A" and parameter "B" give "Ogg(AB)".
     */
    private static String helpAttributeValuesFunFrom(EDT xED, String filter, String parameter) {

	FUN fun = new FUNParser().parse(FunHelper.EDT_HELP_ATTRIBUTE_VALUES.getFun());
	fun.getTelbetixObjs(0).getTelbetixClass().setTipo("MB");
	fun.getTelbetixObjs(0).getTelbetixClass().setParametro(xED.getMember().getFile());
	fun.getTelbetixObjs(0).setCodice(xED.getMember().getMember());
	fun.setTelbetixObjs(0, fun.getTelbetixObjs(0));
	fun.setParametro("Ogg(" + filter + parameter + ")");
	return fun.toString();

    }

}
