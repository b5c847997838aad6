/*
 * Builds code-completion suggestions for a script editor from a completion event. getSuggestion
 * first runs from, which splits the content into lines, looks for a leading ::tag on the cursor
 * line and classifies the request as TAG or ATTRIBUTE. It then dispatches to tagsSuggestion or
 * attributesSuggestion. Both fetch their candidates through the injected TelbetixServiceGateway by
 * parsing FUN strings built from FunHelper templates, so the gateway must be set before any
 * lookup. Tag candidates come from a context lookup on the previous line or from the full tag
 * tree, attribute candidates come from a table mapped by the tag's TokenGroup.Format, and both are
 * filtered by what was already typed.
 */
package com.telbetix.comp.edt;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.edt.Member;
import it.zenviro.transformer.edt.Script;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class SuggestionsService {

	/**
	 * Matches a whole line whose first non-blank text is :: followed by dot-separated word parts,
	 * and group 1 holds the tag; e.g. "  ::ABC.DEF x=1" gives ABC.DEF. Because the pattern spans
	 * the whole line, match start and end cover the full line, not just the tag.
	 */
	private static final Pattern TAG_PATTERN = Pattern.compile("^\\s*::(\\w+(\\.\\w+)*).*$");
	private static final String EIS_END_OF_LINE = "<br>";
	private static final String NEW_LINE = "\r\n";

	private static final Logger LOGGER = Logger.getLogger(SuggestionsService.class.getSimpleName());
	/**
	 * Pass-through step used in stream pipelines to log each built item at INFO without changing
	 * it.
	 */
	private static final Function<SuggestionItem, SuggestionItem> IDENTITY_INFO_LOGGER = identityLogger(Level.INFO);
	private static final Function<TelbetixTreeNode, SuggestionItem> SUGGESTION_TAG_MAPPER = tagMapper();

	/**
	 * Turns each <br> into CRLF except a trailing one, which is dropped; e.g. "a<br>b<br>" becomes
	 * "a\r\nb". Null yields an empty string.
	 */
	private static String replaceBr(String data) {
		if (null == data) {
			return "";
		}

		return data.replaceAll("<br>(?!$)", NEW_LINE).replaceAll("<br>$", "");
	}

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	/**
	 * The classification made in from decides the branch: a TAG group leads to tag and snippet
	 * proposals, and anything else leads to attribute proposals, which rely on the format that
	 * from sets.
	 */
	public Suggestion getSuggestion(EDTCompleteEvent completeEvent) {
		Suggestion suggestion = from(completeEvent);

		Position currentPosition = new Position(completeEvent.getLine(), completeEvent.getColumn());
		suggestion.setCursorPosition(currentPosition);

		if (TokenGroup.Type.TAG.equals(suggestion.getTokenGroup().getType())) {
			tagsSuggestion(suggestion, completeEvent.getMember());
		} else {
			attributesSuggestion(suggestion);
		}

		return suggestion;
	}

	private void tagsSuggestion(Suggestion suggestion, Member member) {
		suggestion.setSuggestionItems(new ArrayList<>());

		// try to retrieve contextual suggestions (according to previous line)
		// default to all

		List<TelbetixTreeNode> nodes = null;

		// Only a non-blank previous line can supply a context tag; otherwise the full tag list
		// below is used.
		if (null != suggestion.getPreviousLine() && !suggestion.getPreviousLine().trim().isEmpty()) {

			Optional<BasicScriptToken> tagCandidate = findPotentialTag(suggestion.getPreviousLine());
			if (tagCandidate.isPresent()) {

				// Context passed along with the tag; e.g. file F and member M give "MB;F;M".
				String memberContext = "MB;" + member.getFile() + ";" + member.getMember();
				String fun = MessageFormat.format(FunHelper.EDT_CONTEXT_TAGS.getFun(), tagCandidate.get().getContent(),
						memberContext);

				// get fun for contextual suggestions
				TelbetixTreeNode contextNode = getTelbetixServiceGateway().get(TelbetixTreeNode.class, new FUNParser().parse(fun),
						true);

				// Contextual tags are the children of the first child of the returned node; when
				// that node has no child, nodes stays null and the full list is loaded instead.
				if (contextNode.getChildCount() > 0) {
					nodes = ((TelbetixTreeNode) contextNode.getChildAt(0)).getChildren();
				}
			}
		}

		if (null == nodes) {
			nodes = allTelbetixTreeNodeTagsFrom(suggestion.getScriptType());
		}

		// With no tag on the current line, the predicate accepts every node and the snippets are
		// placed ahead of the tag items.
		Predicate<TelbetixTreeNode> p = tagPredicate(suggestion.getTag());

		if (null == suggestion.getTag()) {
			suggestion.getSuggestionItems().addAll(retrieveSuggestionsItemsWithSnippets(suggestion));
		}

		// Nodes without a user object are dropped first, because both the predicate and the mapper
		// read it.
		List<SuggestionItem> si = nodes.stream().filter(n -> null != n.getUserObject())
				.filter(p)
				.map(SUGGESTION_TAG_MAPPER).map(IDENTITY_INFO_LOGGER).collect(Collectors.toList());

		suggestion.getSuggestionItems().addAll(si);
	}

	/**
	 * Prefix match on the node code in which only the candidate is upper-cased, so "ab" matches
	 * code ABC but not Abc. A null candidate accepts every node.
	 */
	private static Predicate<TelbetixTreeNode> tagPredicate(String tagCandidate) {
		return n -> {

			if (null == tagCandidate) {
				return true;
			}

			return n.getUserObject().getCodice().startsWith(tagCandidate.toUpperCase());
		};
	}

	/**
	 * The replacement range is the attribute token under the cursor, or an empty range at the
	 * cursor when there is no token.
	 */
	public void attributesSuggestion(Suggestion suggestion) {

		TelbetixTable allTelbetixTableAttributesFrom = allTelbetixTableAttributesFrom(suggestion.getScriptType(),
				suggestion.getTag());

		BasicScriptLineTokenizer basicScriptLineTokenizer = new BasicScriptLineTokenizer();
		ScriptLine scriptLine = basicScriptLineTokenizer.tokenize(suggestion.getLine());
		BasicScriptToken basicScriptToken = (BasicScriptToken) scriptLine
				.getAttributeTokenAt(suggestion.getCursorPosition().getColumn()).orElse(null);

		if (null != basicScriptToken) {
			suggestion.setStart(
					new Position(suggestion.getCursorPosition().getLine(), basicScriptToken.getRange().getStart()));
			suggestion.setEnd(
					new Position(suggestion.getCursorPosition().getLine(), basicScriptToken.getRange().getEnd()));
		} else {
			suggestion.setStart(new Position(suggestion.getCursorPosition().getLine(),
					suggestion.getCursorPosition().getColumn()));
			suggestion.setEnd(new Position(suggestion.getCursorPosition().getLine(),
					suggestion.getCursorPosition().getColumn()));
		}

		// Rows become items through the format mapper before filtering, so the case-insensitive
		// prefix test runs on the inserted text; e.g. typed "na" keeps "NAME() " for the
		// parenthesis format. Without a token under the cursor every row is kept.
		suggestion
				.setSuggestionItems(allTelbetixTableAttributesFrom.getRows().stream()
						.map(suggestion.getTokenGroup().getFormat().getMapper()).map(IDENTITY_INFO_LOGGER)
						.filter(s -> basicScriptToken == null
								|| s.getText().toUpperCase().startsWith(basicScriptToken.getContent().toUpperCase()))
						.collect(Collectors.toList()));

	}

	TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}

	/**
	 * Returns every node of the tag tree in breadth-first order, root included, so the list mixes
	 * inner and leaf nodes.
	 */
	@SuppressWarnings("unchecked")
	List<TelbetixTreeNode> allTelbetixTreeNodeTagsFrom(Script script) {
		TelbetixTreeNode telbetixTreeNode = getTelbetixServiceGateway().get(TelbetixTreeNode.class,
				new FUNParser().parse(tagsFunFrom(script)), true);
		return Collections.list(telbetixTreeNode.breadthFirstEnumeration());
	}

	/**
	 * Makes one gateway call for the attribute table of the given tag within the script
	 * configuration.
	 */
	public TelbetixTable allTelbetixTableAttributesFrom(Script script, String tag) {
		return getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(attributesFunFrom(script, tag)),
				true);
	}

	private static <T> Function<T, T> identityLogger(Level level) {
		return s -> {
			LOGGER.log(level, s.toString());
			return s;
		};
	}

	/**
	 * Leaves only; findTag uses this list to decide whether a name is a known tag.
	 */
	List<TelbetixTreeNode> allTelbetixTreeNodeLeafTagsFrom(Script script) {
		return allTelbetixTreeNodeTagsFrom(script).stream()
				.filter(TelbetixTreeNode::isLeaf)
				.collect(Collectors.toList());
	}

	/**
	 * Splits on LF or CRLF with limit -1 so trailing empty lines survive; e.g. "a\r\nb\n" gives
	 * [a, b, ""], one more entry than there are line breaks.
	 */
	public static List<String> lines(String content) {
		String[] vs = content.split("\r?\n", -1);
		return Arrays.asList(vs);
	}

	/**
	 * Gives a token for a line starting with ::tag, with the tag text as content and the whole
	 * matched line as range; empty when the line does not match.
	 */
	public Optional<BasicScriptToken> findPotentialTag(String line) {

		Matcher tagMatcher = TAG_PATTERN.matcher(line);
		BasicScriptToken basicScriptToken = null;

		if (tagMatcher.matches()) {
			String match = tagMatcher.group(1);
			int start = tagMatcher.start();
			int end = tagMatcher.end();
			basicScriptToken = new BasicScriptToken();
			basicScriptToken.setContent(match);
			basicScriptToken.setRange(new Range(start, end));
		}

		return Optional.ofNullable(basicScriptToken);
	}

	/**
	 * Exact, case-sensitive code match among leaf tags, unlike the prefix matching in
	 * tagPredicate.
	 */
	public Optional<TelbetixTreeNode> findTag(Script script, String s) {
		return allTelbetixTreeNodeLeafTagsFrom(script).stream()
				.filter(n -> n.getUserObject().getCodice().equals(s)).findFirst();
	}

	/**
	 * There are three outcomes. A known leaf tag gives ATTRIBUTE, with the format taken from the
	 * node. A ::word that is not a known tag gives TAG, with the matched range to replace. No tag
	 * gives TAG with an empty range at column 0.
	 */
	Suggestion from(EDTCompleteEvent completeEvent) {
		List<String> lines = lines(completeEvent.getContent());
		Suggestion suggestion = new Suggestion();
		suggestion.setCurrentLineIndex(completeEvent.getLine());
		suggestion.setLines(lines);
		Optional<BasicScriptToken> tagCandidate = findPotentialTag(suggestion.getLine());
		suggestion.setCursorPosition(new Position(completeEvent.getLine(), completeEvent.getColumn()));

		// A missing script type becomes Script("") so that later calls to getConfiguration have an
		// object.
		Script script = (completeEvent.getMember().getScriptType() == null ? new Script("")
				: completeEvent.getMember().getScriptType());

		suggestion.setScriptType(script);

		// The tag is stored even when it is unknown, so tagsSuggestion can use it as a prefix
		// filter.
		if (tagCandidate.isPresent()) {
			suggestion.setTag(tagCandidate.get().getContent());
			Optional<TelbetixTreeNode> telbetixTreeNodeTag = findTag(script, tagCandidate.get().getContent());
			if (telbetixTreeNodeTag.isPresent()) {
				TokenGroup tokenGroup = new TokenGroup();
				tokenGroup.setType(TokenGroup.Type.ATTRIBUTE);
				// fromCharacter throws when the node format matches no Format constant.
				tokenGroup.setFormat(TokenGroup.Format.fromCharacter(telbetixTreeNodeTag.get().getUserObject().getFormat()));
				suggestion.setTokenGroup(tokenGroup);
			} else {
				suggestion.setStart(new Position(completeEvent.getLine(), tagCandidate.get().getRange().getStart()));
				suggestion.setEnd(new Position(completeEvent.getLine(), tagCandidate.get().getRange().getEnd()));
				TokenGroup tokenGroup = new TokenGroup();
				tokenGroup.setType(TokenGroup.Type.TAG);
				suggestion.setTokenGroup(tokenGroup);
			}
		} else {
			suggestion.setStart(new Position(completeEvent.getLine(), 0));
			suggestion.setEnd(new Position(completeEvent.getLine(), 0));
			TokenGroup tokenGroup = new TokenGroup();
			tokenGroup.setType(TokenGroup.Type.TAG);
			suggestion.setTokenGroup(tokenGroup);
		}

		return suggestion;
	}

	/**
	 * Builds the inserted text as "::", then the code, then a space (code ABC gives "::ABC "),
	 * with the node text as display text.
	 */
	private static Function<TelbetixTreeNode, SuggestionItem> tagMapper() {
		return (TelbetixTreeNode telbetixTreeNode) -> new SuggestionItem("::" + telbetixTreeNode.getUserObject().getCodice() + " ",
				telbetixTreeNode.getUserObject().getTesto(), false);
	}

	/**
	 * Sets the first object's code to configuration/tag, e.g. CFG and ABC give "CFG/ABC", and
	 * returns the FUN as a string that callers parse again.
	 */
	private static String attributesFunFrom(Script script, String tag) {
		FUN fun = new FUNParser().parse(FunHelper.EDT_ATTRIBUTES_FUN.getFun());
		fun.getTelbetixObjs(0).setCodice(script.getConfiguration() + "/" + tag);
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
	 * One gateway call lists the snippets, then one further call per snippet fetches its HTML.
	 * Only responses marked as a document become snippet items, with <br> converted to line
	 * breaks.
	 */
	private List<SuggestionItem> retrieveSuggestionsItemsWithSnippets(Suggestion suggestion) {
		List<SuggestionItem> suggestionItems = new ArrayList<>();
		if (suggestion.getScriptType() != null) {
			String fun = MessageFormat.format(FunHelper.EDT_LIST_SNIPPET_FUN.getFun(),
					suggestion.getScriptType().getConfiguration());
			TelbetixTreeNode n = getTelbetixServiceGateway().get(TelbetixTreeNode.class, new FUNParser().parse(fun),
					true);
			for (TelbetixTreeNode child : n.getChildren()) {
				String snippetFun = MessageFormat.format(FunHelper.EDT_SNIPPET_FUN.getFun(),
						suggestion.getScriptType().getConfiguration(), child.getUserObject().getCodice());
				TelbetixHtm htm = getTelbetixServiceGateway().get(TelbetixHtm.class,
						new FUNParser().parse(snippetFun), true);
				if (htm.isDocument()) {
					SuggestionItem item = new SuggestionItem();
					item.setDisplayText(child.getUserObject().getTesto());
					item.setText(SuggestionsService.replaceBr(htm.getData()));
					item.setSnippet(true);
					suggestionItems.add(item);
				}
			}
		}
		return suggestionItems;
	}
	
	public TelbetixTable allTelbetixTableRemoteHistoryFrom(EDT xED) {
		return getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(remoteHistoryFunFrom(xED)), true);
	}

	/**
	 * Addresses the member by setting class type MB, the member file as parameter and the member
	 * name as code.
	 */
	private static String remoteHistoryFunFrom(EDT xED) {
		FUN fun = new FUNParser().parse(FunHelper.EDT_REMOTE_HISTORY_FUN.getFun());
		fun.getTelbetixObjs(0).getTelbetixClass().setTipo("MB");
		fun.getTelbetixObjs(0).getTelbetixClass().setParametro(xED.getMember().getFile());
		fun.getTelbetixObjs(0).setCodice(xED.getMember().getMember());
		fun.setTelbetixObjs(0, fun.getTelbetixObjs(0));
		return fun.toString();
	}
	
	public TelbetixTable allTelbetixTableHelpAttributeValuesFrom(EDT xED, String filter, String parameter) {
		return getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(helpAttributeValuesFunFrom(xED, filter, parameter)), true);
	}

	private static String helpAttributeValuesFunFrom(EDT xED, String filter, String parameter) {
		FUN fun = new FUNParser().parse(FunHelper.EDT_HELP_ATTRIBUTE_VALUES.getFun());
		fun.getTelbetixObjs(0).getTelbetixClass().setTipo("MB");
		fun.getTelbetixObjs(0).getTelbetixClass().setParametro(xED.getMember().getFile());
		fun.getTelbetixObjs(0).setCodice(xED.getMember().getMember());
		fun.setTelbetixObjs(0, fun.getTelbetixObjs(0));
		// Filter and parameter are concatenated with no separator; e.g. "A" and "B" give
		// "Ogg(AB)".
		fun.setParametro("Ogg(" + filter + parameter + ")");  
		return fun.toString();
	}

}
