/*
 * Turns an XML schema stream into a tree of Card DTOs for JSON output. getCardInstance reads the
 * stream with a StAX event reader and passes it to XMLToSch.transform to get an Sch model. It then
 * builds a root Card from the titles, the layout direction and the decimal separator.
 * convertNodeLayout walks the layout tree recursively: each node becomes a nested section Card,
 * and each Sub of a leaf becomes a component Card with options, dynamisms and either a fun or
 * inline rows. Messages, actions, styles, variables and popup buttons are then copied from the Sch
 * onto the root card by static helpers that share no state.
 */
package com.telbetix.schconverter.xml2json;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.schconverter.xml2json.dto.Card;
import com.telbetix.schconverter.xml2json.dto.CardAction;
import com.telbetix.schconverter.xml2json.dto.CardButton;
import com.telbetix.schconverter.xml2json.dto.CardDynamism;
import com.telbetix.schconverter.xml2json.dto.CardMessage;
import com.telbetix.schconverter.xml2json.dto.CardObj;
import com.telbetix.schconverter.xml2json.dto.CardStyle;
import com.telbetix.schconverter.xml2json.dto.CardVariable;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupKey;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.dyn.Dyn;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.sch.Sch;
import it.zenviro.transformer.sch.Sez;
import it.zenviro.transformer.sch.Sub;
import it.zenviro.transformer.sch.SubType;
import it.zenviro.transformer.sch.XMLToSch;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;

public class CardConverter {

	/**
	 * Returns a root Card marked loaded, with type "EXD" and info stored as given; parsing
	 * exceptions propagate to the caller.
	 */
	public static Card getCardInstance(InputStream xml, String info) throws Exception {
		XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		// no resolution of external entities
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		// The Reader decodes the bytes as UTF-8 before the parser sees any characters.
		Reader isr = new InputStreamReader(xml, StandardCharsets.UTF_8);
		XMLEventReader xmlEventReader = xmlInputFactory.createXMLEventReader(isr);

		Card card = new Card();
		card.setLoaded(true);

		Sch sch = XMLToSch.transform(xmlEventReader);

		// Example: title1 "Sales " and title2 " Q1" give "Sales Q1"; an empty title1 gives just
		// "Q1"; title1 "Sales" with an empty title2 gives "Sales " with a trailing space.
		String title = sch.getTitle1().trim();
		if (title.isEmpty()) {
			title = sch.getTitle2().trim();
		} else {
			title += " " + sch.getTitle2().trim();
		}
		card.setTitle(title);
		card.setType("EXD");
		card.setdSep(sch.getdSep());
		// Without a layout no sections are added, so no Sub ends up in the card.
		if (null != sch.getLayout()) {

			// The root direction comes from the layout root, and the root's children become the
			// top-level sections.
			card.setLayout(sch.getLayout().isHorizontal() ? "row" : "column");

			for (NodeLayout<Sez> childNodeLayout : sch.getLayout().getChildren()) {
				convertNodeLayout(card, childNodeLayout);
			}
		}
		card.setLaySetup(sch.getLaySetup());

		// Each helper below fills a different Card property from a different part of the Sch.
		setMessages(card, sch);

		setActions(card, sch);

		setStyles(card, sch);

		setVariables(card, sch);

		setButtons(card, sch);

		card.setInfo(info);
		return card;
	}

	/**
	 * A section is appended to its parent only after its subtree or components are filled, so
	 * sibling order follows the layout's child order. dim is copied only when non-empty.
	 */
	private static void convertNodeLayout(Card card, NodeLayout<Sez> nodeLayout) {
		Card section = new Card();
		section.setId(nodeLayout.getId());
		section.setLayout(nodeLayout.isHorizontal() ? "row" : "column");
		section.setLoaded(true);
		if (nodeLayout.getDim() != null && !nodeLayout.getDim().isEmpty()) {
			section.setDim(nodeLayout.getDim());
		}
		// Nodes with children act only as containers; components are read only from leaves.
		if (nodeLayout.getHasChildren()) {
			for (NodeLayout<Sez> childNodeLayout : nodeLayout.getChildren()) {
				convertNodeLayout(section, childNodeLayout);
			}
		} else {
			Sez sez = nodeLayout.getContent();
			// completeNodeLayout leaves content null when no Sez name equals the node id; the
			// early return skips addSection, so such a leaf is left out of the output entirely.
			if (sez == null) {
				return;
			}

			for (Sub s : sez.getSubs()) {
				Card comp = initComponent(s);
				comp.setOptions(convertSetup(s.getSetup()));
				setDynamisms(comp, s);
				section.addComponent(comp);
			}
		}
		card.addSection(section);
	}

	/**
	 * The component takes its type from the SubType's XML tag name and gets an id only when the id
	 * is non-empty. A non-empty fun marks the component unloaded and skips inline data; otherwise
	 * the inline tree is converted and the component is marked loaded.
	 */
	private static Card initComponent(Sub telbetixUiComponent) {
		Card component = new Card();
		component.setTitle(telbetixUiComponent.getOTitle());
		component.setSubNote(telbetixUiComponent.getSubNote());
		component.setType(telbetixUiComponent.getSubType().getXmlTagName());
		if (telbetixUiComponent.getOId() != null && !telbetixUiComponent.getOId().isEmpty()) {
			component.setId(telbetixUiComponent.getOId());
		}
		component.setLoad(telbetixUiComponent.getLoad());

		if (telbetixUiComponent.getDati().getFun() != null && !telbetixUiComponent.getDati().getFun().isEmpty()) {
			component.setFun(telbetixUiComponent.getDati().getFun());
			component.setLoaded(false);
		} else {
			convertDOGG(telbetixUiComponent, component);
			component.setLoaded(true);
		}

		return component;
	}

	/**
	 * Visits only the direct children of the Sub's data tree, each becoming a row of four strings:
	 * type, parameter, code and value. Data is set only when at least one row exists.
	 */
	private static void convertDOGG(Sub telbetixUiComponent, Card component) {
		Map<String, Object> data = new HashMap<>();
		List<HashMap<String, String>> rows = new ArrayList<>();

		for (it.zenviro.transformer.tree.TelbetixTreeNode node : telbetixUiComponent.getDati().getTelbetixTreeNode()
				.getChildren()) {

			HashMap<String, String> obj = new HashMap<>();
			obj.put("type", node.getUserObject().getTipo());
			obj.put("parameter", node.getUserObject().getParametro());
			obj.put("code", node.getUserObject().getCodice());
			obj.put("value", node.getUserObject().getTesto());
			rows.add(obj);

		}
		if (!rows.isEmpty()) {
			data.put("rows", rows);
			component.setData(data);
		}
	}

	/**
	 * Groups setup entries as type -> name -> attributes. Returns null for a missing setup, for
	 * missing keys, or when no type was collected.
	 */
	private static Map<String, Map<String, Map<String, String>>> convertSetup(Setup setup) {
		if (setup == null) {
			return null;
		}

		if (setup.getSetupKeys() == null) {
			return null;
		}

		Map<String, Map<String, Map<String, String>>> setupDto = new HashMap<>();
		// setupMap is created anew for each key, so each type maps to the entries of its own keys.
		Map<String, Map<String, String>> setupMap = new HashMap<>();

		for (SetupKey key : setup.getSetupKeys()) {
			setupMap = new HashMap<>();
			String name = "";
			String type = "";
			// Example: an entry with Name="main", _Type="tre" and Color="red" yields {"tre":
			// {"main": {"Color": "red"}}}. Entries without a Name go under "default", and a later
			// entry with the same name replaces the earlier one.
			for (SetupEntry se : setup.getAllSetupEntries(key)) {
				Map<String, String> attMap = new HashMap<>();

				name = se.getAttributes().get("Name");
				if (name == null || name.isEmpty()) {
					name = "default";
				}
				
				// An entry with no attributes contributes nothing, and the name computed above is
				// discarded.
				if (se.getAttributes().isEmpty()) {
					continue;
				}
				// Without _Type, the first SubType whose fun component name equals the key name
				// supplies its lowercased XML tag name, and "unk" is used when none matches.
				if (se.getAttributes().get("_Type") == null) {
					for (SubType typeS : SubType.values()) {
						if (typeS.getFunComponentName().equals(key.name())) {
							type = typeS.getXmlTagName().toLowerCase();
							break;
						}
					}
					if (type.isEmpty()) {
						type = "unk";
					}
				} else {
					type = se.getAttributes().get("_Type");
				}
				// Name and _Type were already consumed as map keys, so they are left out of the
				// stored attributes.
				for (Map.Entry<String, String> at : se.getAttributes().entrySet()) {
					if (at.getKey().equals("Name") || at.getKey().equals("_Type")) {
						continue;
					}
					attMap.put(at.getKey(), at.getValue());
				}
				
				setupMap.put(name, attMap);
			}
			// Keys that resolve to the same type are merged with putAll, so a later key's entry
			// replaces an earlier one that has the same name.
			if (!type.isEmpty()) {
				setupDto.computeIfAbsent(type, t -> new HashMap<>()).putAll(setupMap);
			}

		}

		if (setupDto.isEmpty()) {
			return null;
		} else {
			return setupDto;
		}

	}

	/**
	 * A null gravity or mode becomes an empty string. The card's messages stay unset when the Sch
	 * has none.
	 */
	private static void setMessages(Card card, Sch sch) {

		if (sch.getMessages() != null && !sch.getMessages().isEmpty()) {
			List<CardMessage> out = new ArrayList<>();
			for (TelbeTixMessage sm : sch.getMessages()) {
				CardMessage m = new CardMessage();

				m.setFullText(sm.getFullMessage());
				m.setGravity(sm.getGravity() == null ? "" : sm.getGravity().toString());
				m.setLevel(sm.getLivello());
				m.setMode(sm.getMode() == null ? "" : sm.getMode().toString());
				m.setText(sm.getMessage());
				m.setType(sm.getTipo());

				out.add(m);

			}

			card.setMessages(out);

		}

	}

	/**
	 * Each action's exec is stored as the card action's fun.
	 */
	private static void setActions(Card card, Sch sch) {
		if (sch.getActions() != null && !sch.getActions().isEmpty()) {
			List<CardAction> actions = new ArrayList<>();

			for (Action act : sch.getActions()) {
				CardAction action = new CardAction();
				action.setFun(act.getExec());
				action.setType(act.getType());
				actions.add(action);
			}
			card.setActions(actions);
		}

	}

	/**
	 * One CardStyle is built per style name, and the inner attribute map is passed on as it is.
	 * The order follows the map's iteration order.
	 */
	private static void setStyles(Card card, Sch sch) {
		if (sch.getStyles() != null && !sch.getStyles().isEmpty()) {
			List<CardStyle> listStyles = new ArrayList<>();
			for (Map.Entry<String, Map<String, String>> style : sch.getStyles().entrySet()) {
				CardStyle styleDTO = new CardStyle();
				styleDTO.setName(style.getKey());
				styleDTO.setValue(style.getValue());
				listStyles.add(styleDTO);
			}

			card.setStyles(listStyles);
		}
	}

	/**
	 * Unlike the root-level helpers, this always sets a list, which may be empty. Targets and
	 * variables are set only when non-empty, and variables are gathered in the fixed scope order
	 * com, loo, sch, sec, ssc.
	 */
	private static void setDynamisms(Card component, Sub comp) {
		List<CardDynamism> dynamisms = new ArrayList<>();
		for (Dyn dyn : comp.getDyns()) {

			CardDynamism dynamism = new CardDynamism();
			dynamism.setEvent(dyn.getEvent());
			dynamism.setExec(dyn.getExec());
			if (dyn.getTargets() != null && dyn.getTargets().size() > 0) {
				dynamism.setTargets(dyn.getTargets());
			}

			if (dyn.getVariables() != null) {
				List<CardVariable> variables = new ArrayList<>();
				TelbetixVariables vars = dyn.getVariables();
				variables.addAll(getVars("com", vars.getComExpressions()));
				variables.addAll(getVars("loo", vars.getLooExpressions()));
				variables.addAll(getVars("sch", vars.getSchExpressions()));
				variables.addAll(getVars("sec", vars.getSecExpressions()));
				variables.addAll(getVars("ssc", vars.getSscExpressions()));
				if (variables.size() > 0) {
					dynamism.setVariables(variables);
				}
			}

			dynamisms.add(dynamism);
		}
		component.setDynamisms(dynamisms);
	}

	/**
	 * Each direct child of the Sch-level popup tree becomes a button with a single dynamism bound
	 * to "click" that runs the node's exec. The node text serves as both the button text and the
	 * obj value.
	 */
	private static void setButtons(Card component, Sch comp) {
		if (comp.getUiPopup() != null) {
			List<CardButton> buttons = new ArrayList<>();
			for (Iterator<it.zenviro.transformer.tree.TelbetixTreeNode> telbetixTreeNode = comp.getUiPopup()
					.getTelbetixTreeNode().getChildren().iterator(); telbetixTreeNode.hasNext();) {
				TelbetixObject so = telbetixTreeNode.next().getUserObject();
				CardButton button = new CardButton();
				buttons.add(button);
				CardObj obj = new CardObj(so);
				button.setObj(obj);
				button.setGrp(so.getGrp());
				obj.setValue(so.getTesto());
				button.setText(so.getTesto());
				List<CardDynamism> dyns = new ArrayList<>();
				button.setDynamisms(dyns);
				CardDynamism dyn = new CardDynamism();
				dyns.add(dyn);
				dyn.setExec(so.getExec());
				dyn.setEvent("click");
			}
			component.setButtons(buttons);
		}
	}

	/**
	 * Uses the same scope order as setDynamisms; the list is set only when at least one assignment
	 * was found.
	 */
	private static void setVariables(Card component, Sch comp) {
		if (comp.getVariables() != null) {
			List<CardVariable> variables = new ArrayList<>();
			TelbetixVariables vars = comp.getVariables();
			variables.addAll(getVars("com", vars.getComExpressions()));
			variables.addAll(getVars("loo", vars.getLooExpressions()));
			variables.addAll(getVars("sch", vars.getSchExpressions()));
			variables.addAll(getVars("sec", vars.getSecExpressions()));
			variables.addAll(getVars("ssc", vars.getSscExpressions()));
			if (variables.size() > 0) {
				component.setVariables(variables);
			}
		}
	}

	/**
	 * Each expression is compiled, and every assignment it yields becomes a CardVariable tagged
	 * with the scope, so one expression can produce several variables. Compile exceptions
	 * propagate.
	 */
	private static List<CardVariable> getVars(String type, List<String> expressions) {
		List<CardVariable> variables = new ArrayList<>();

		for (String v1 : expressions) {
			AssignmentList listAssignment = AssigmentExecutor.compile(v1);
			for (VariableAssignment assignment : listAssignment.getAssignments()) {
				CardVariable variable = new CardVariable();
				variable.setType(type);
				variable.setName(assignment.getVariableName().getValue());
				variable.setValue(assignment.getVariableValue().getValue());
				variables.add(variable);
			}

		}

		return variables;
	}
}
