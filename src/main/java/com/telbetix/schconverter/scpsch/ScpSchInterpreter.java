package com.telbetix.schconverter.scpsch;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.sch.SubType;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Turns the script of a schema member (file SCP_SCH) into the XML answer that a schema FUN
 * (<code>F(EXD;*SCO;) 2(MB;file;member)</code>) gets, in the shape that
 * {@link it.zenviro.transformer.sch.XMLToSch} reads:
 *
 * <pre>
 * &lt;Base&gt;
 *   &lt;Service Titolo1="member" Titolo2="" DSep="." Fun="..."/&gt;
 *   &lt;Variables&gt;&lt;Variable Cod="X" Value="v" Context="SCH"/&gt;&lt;/Variables&gt;
 *   &lt;LAY .../&gt;
 *   &lt;Layout&gt;&lt;Sez Name="A" Top="30%"&gt;&lt;Sez Name="A.1" Left="50%"/&gt;...&lt;/Sez&gt;&lt;/Layout&gt;
 *   &lt;Sez Name="A.1"&gt;
 *     &lt;Sub Id="..." Tit="..." Load="D"&gt;
 *       &lt;MAT/&gt;
 *       &lt;Setup _Type="MAT" .../&gt;
 *       &lt;Dati Funzione="F(EXB;...)"&gt;&lt;Oggetto Tipo Parametro Codice Testo/&gt;&lt;/Dati&gt;
 *       &lt;Target When="Click" Exec="..."/&gt;
 *     &lt;/Sub&gt;
 *   &lt;/Sez&gt;
 * &lt;/Base&gt;
 * </pre>
 *
 * Script commands (lines starting with <code>::</code>; other lines are comments):
 * <ul>
 * <li><code>G.LAY attributes</code>: the &lt;LAY&gt; of the schema; its <code>Lay</code> (Row or
 * Col) lays out the top sections.</li>
 * <li><code>G.SEZ Pos(name) Dim(size) Lay(Row|Col) Tit Class</code>: a section; a dotted name
 * (<code>A.1</code>) puts it inside the section before the last dot, <code>Lay</code> lays out
 * the sections it holds and <code>Dim</code> is its size in its parent. Without a name it is
 * called S1, S2...</li>
 * <li><code>G.SUB.type Id Tit Load SubNote</code>: a component of the last section (type as in
 * the FUN, e.g. EXB, or as the tag, e.g. MAT).</li>
 * <li><code>D.FUN.STD fun</code>: the FUN that loads the component; <code>D.OGG T() P() K() D()</code>:
 * an object given as its data.</li>
 * <li><code>G.SET.type attributes</code>: setup of the component; <code>G.DIN attributes</code>: a
 * dynamism (When, Exec, ...).</li>
 * <li><code>G.VAR[.context] Name(value) ...</code> (or <code>Cod(name) Value(value)</code>):
 * schema variables of the context (SCH when none).</li>
 * </ul>
 * The placeholders <code>[*USER]</code>, <code>[*DEVICE]</code>, <code>[*ENV]</code>,
 * <code>[*SERVER]</code>, <code>[*TOKEN]</code>, <code>[*MBR]</code> and <code>[*FILE]</code> are
 * replaced with the values of the user and of the member. A command that is not understood, or a
 * component line with no component before it, becomes an XML comment with its line number.
 */
public class ScpSchInterpreter {

	private static final String CMD_LAY = "G.LAY";
	private static final String CMD_SEZ = "G.SEZ";
	private static final String CMD_SUB = "G.SUB";
	private static final String CMD_SET = "G.SET";
	private static final String CMD_DIN = "G.DIN";
	private static final String CMD_VAR = "G.VAR";
	private static final String CMD_FUN = "D.FUN";
	private static final String CMD_OGG = "D.OGG";
	/**
	 * Compared after trim and upper-casing; any other value, null included, means a column.
	 */
	private static final Set<String> HORIZONTAL = new HashSet<>(
			Arrays.asList("ROW", "R", "H", "HOR", "HORIZONTAL", "O", "ORI", "ORIZZONTALE"));
	/**
	 * A G.VAR suffix counts as the context only when listed here; G.VAR.XYZ falls back to SCH.
	 */
	private static final Set<String> VARIABLE_CONTEXTS = new HashSet<>(Arrays.asList("SCH", "SEC", "SSC", "COM", "LOO"));

	private final List<String> script;
	private final String mbr;
	private final FUN fun;
	private String fileName;
	private ScpSchInterpreterUser user;

	/**
	 * Insertion order is script order, so the content Sez tags come out in the order the sections
	 * were declared.
	 */
	private final Map<String, Section> sections = new LinkedHashMap<>();
	private final List<Section> topSections = new ArrayList<>();
	private final List<String[]> variables = new ArrayList<>();
	private final List<String> notes = new ArrayList<>();
	private Map<String, String> lay;
	/**
	 * The current section and component, which the following lines attach to.
	 */
	private Section section;
	private Component component;

	public ScpSchInterpreter(ArrayList<String> script, String mbr, FUN fun) {
		// A null script yields a Base with only the Service tag.
		this.script = null == script ? new ArrayList<>() : script;
		this.mbr = mbr;
		this.fun = fun;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setUser(ScpSchInterpreterUser user) {
		this.user = user;
	}

	/**
	 * The XML of the schema the script describes.
	 */
	public String interpretate() throws ParserConfigurationException, TransformerException {
		int lineNumber = 0;
		for (String line : script) {
			lineNumber++;
			// Placeholders are replaced before parsing, so a value holding spaces, quotes or
			// parentheses changes how the attributes split.
			ScriptCommand command = ScriptCommand.parse(lineNumber, replacePlaceholders(line));
			if (null != command) {
				interpret(command);
			}
		}
		return toXml();
	}

	private String replacePlaceholders(String line) {
		if (null == line || line.indexOf("[*") < 0) {
			return line;
		}
		// A missing member or file name becomes an empty string. Without a user, the user
		// placeholders stay as written.
		String result = line.replace("[*MBR]", nvl(mbr)).replace("[*FILE]", nvl(fileName));
		if (null != user) {
			result = result.replace("[*USER]", nvl(user.getUser())).replace("[*DEVICE]", nvl(user.getDevice()))
					.replace("[*ENV]", nvl(user.getEnv())).replace("[*SERVER]", nvl(user.getServer()))
					.replace("[*TOKEN]", nvl(user.getToken()));
		}
		return result;
	}

	private static String nvl(String s) {
		return null == s ? "" : s;
	}

	private void interpret(ScriptCommand command) {
		String name = command.getName();
		if (is(name, CMD_LAY)) {
			lay = command.getAttributes();
		} else if (is(name, CMD_SEZ)) {
			newSection(command);
		} else if (is(name, CMD_SUB)) {
			newComponent(command);
		} else if (is(name, CMD_VAR)) {
			addVariables(command);
		} else if (is(name, CMD_FUN) || is(name, CMD_OGG) || is(name, CMD_SET) || is(name, CMD_DIN)) {
			// After a new G.SEZ the component is reset, so these lines are noted instead of
			// landing on a component of the previous section.
			if (null == component) {
				notes.add("line " + command.getLineNumber() + ": " + name + " before any G.SUB, not interpreted");
			} else if (is(name, CMD_FUN)) {
				component.fun = command.getText();
			} else if (is(name, CMD_OGG)) {
				component.objects.add(object(command));
			} else if (is(name, CMD_SET)) {
				// With no suffix the setup takes the component's own type. Setups of one type
				// merge, and a later attribute overwrites an earlier one with the same name.
				String type = subType(command.suffix(CMD_SET), component.type).name();
				component.setups.computeIfAbsent(type, t -> new LinkedHashMap<>()).putAll(command.getAttributes());
			} else {
				component.targets.add(command.getAttributes());
			}
		} else {
			notes.add("line " + command.getLineNumber() + ": " + name + " not interpreted");
		}
	}

	/** The name is the command or the command followed by a dotted suffix. */
	private static boolean is(String name, String command) {
		// G.SUB matches G.SUB.EXB but not G.SUBX.
		return name.equals(command) || name.startsWith(command + ".");
	}

	private void newSection(ScriptCommand command) {
		String name = command.get("Pos", "Nam", "Name", "Id");
		// A missing or repeated name gets S<n>, starting at the section count plus one and
		// skipping taken names. With A and B declared, the first unnamed section is S3. An earlier
		// section is never replaced.
		if (null == name || name.isEmpty() || sections.containsKey(name)) {
			int n = sections.size() + 1;
			while (sections.containsKey("S" + n)) {
				n++;
			}
			name = "S" + n;
		}
		Section s = new Section(name, command.getAttributes());
		int dot = name.lastIndexOf('.');
		// Only sections declared earlier can be parents. A dotted name whose parent is not
		// declared yet, or one starting with a dot, becomes a top section.
		Section parent = dot > 0 ? sections.get(name.substring(0, dot)) : null;
		if (null == parent) {
			topSections.add(s);
		} else {
			parent.children.add(s);
		}
		sections.put(name, s);
		section = s;
		// Component lines that follow must come after a G.SUB of this section.
		component = null;
	}

	private void newComponent(ScriptCommand command) {
		if (null == section) {
			// A G.SUB with no section before it opens an unnamed one, S1 when there are no
			// sections yet.
			newSection(ScriptCommand.parse(command.getLineNumber(), "::" + CMD_SEZ));
		}
		// A G.SUB without a suffix is UNK.
		component = new Component(subType(command.suffix(CMD_SUB), SubType.UNK), command.getAttributes());
		section.components.add(component);
	}

	/**
	 * The type named as in the FUN (EXB, EXA, EXD...), as the tag (MAT, CHA, SCH...) or as the
	 * type itself; TXT is a HTM; an empty name keeps the given default, any other is UNK.
	 */
	private static SubType subType(String name, SubType defaultType) {
		// The lookups run in this order, so a name that is the FUN name of one type and the tag of
		// another resolves to the first.
		if (name.isEmpty()) {
			return defaultType;
		}
		if ("TXT".equals(name)) {
			return SubType.HTM;
		}
		for (SubType t : SubType.values()) {
			if (t.getFunComponentName().equals(name)) {
				return t;
			}
		}
		SubType byTag = SubType.fromXmlTagName(name);
		if (null != byTag) {
			return byTag;
		}
		for (SubType t : SubType.values()) {
			if (t.name().equals(name)) {
				return t;
			}
		}
		return SubType.UNK;
	}

	private static Map<String, String> object(ScriptCommand command) {
		Map<String, String> object = new LinkedHashMap<>();
		// The four keys are always written, empty when missing. Exec is written only when given.
		object.put("Tipo", nvl(command.get("T", "Tipo")));
		object.put("Parametro", nvl(command.get("P", "Parametro")));
		object.put("Codice", nvl(command.get("K", "Codice")));
		object.put("Testo", nvl(command.get("D", "Testo")));
		String exec = command.get("Exec");
		if (null != exec) {
			object.put("Exec", exec);
		}
		return object;
	}

	private void addVariables(ScriptCommand command) {
		String suffix = command.suffix(CMD_VAR);
		// An explicit Context wins over the suffix: G.VAR.SEC Context(COM) gives COM. Its value is
		// not checked against the list.
		String context = command.get("Context");
		if (null == context) {
			context = VARIABLE_CONTEXTS.contains(suffix) ? suffix : "SCH";
		}
		String cod = command.get("Cod");
		// In the Cod form the line holds one variable and the other attributes are ignored.
		if (null != cod) {
			variables.add(new String[] { cod, nvl(command.get("Value", "Val")), context });
			return;
		}
		for (Map.Entry<String, String> e : command.getAttributes().entrySet()) {
			// Otherwise each attribute is one variable: G.VAR.LOO X(1) Y(2) gives X=1 and Y=2 in
			// LOO.
			if (!"Context".equalsIgnoreCase(e.getKey())) {
				variables.add(new String[] { e.getKey(), e.getValue(), context });
			}
		}
	}

	private String toXml() throws ParserConfigurationException, TransformerException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element base = doc.createElement("Base");
		doc.appendChild(base);
		for (String note : notes) {
			// An XML comment may not contain two dashes in a row, so a space goes after each dash
			// followed by another ("a--b" becomes "a- -b"). The padding keeps the text from ending
			// with a dash.
			base.appendChild(doc.createComment(" " + note.replaceAll("-(?=-)", "- ") + " "));
		}

		Element service = child(base, "Service");
		service.setAttribute("Titolo1", nvl(mbr));
		service.setAttribute("Titolo2", "");
		service.setAttribute("DSep", ".");
		if (null != fun) {
			service.setAttribute("Fun", fun.toString());
		}

		if (!variables.isEmpty()) {
			Element vars = child(base, "Variables");
			for (String[] v : variables) {
				Element var = child(vars, "Variable");
				var.setAttribute("Cod", v[0]);
				var.setAttribute("Value", v[1]);
				var.setAttribute("Context", v[2]);
			}
		}

		if (null != lay) {
			attributes(child(base, "LAY"), lay);
		}

		if (!topSections.isEmpty()) {
			Element layout = child(base, "Layout");
			// Top sections form a row only when the LAY command says so. Without G.LAY they form a
			// column.
			boolean horizontal = null != lay && isHorizontal(lay.get("Lay"));
			for (Section s : topSections) {
				layoutNode(layout, s, horizontal);
			}
		}

		for (Section s : sections.values()) {
			// A section holding only other sections gets no content Sez. A leaf gets one even with
			// no components.
			if (s.children.isEmpty() || !s.components.isEmpty()) {
				contentNode(base, s);
			}
		}

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// Sets the indent width for the JDK's built-in transformer. Other transformers may ignore
		// this property.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(writer));
		return writer.toString();
	}

	private static boolean isHorizontal(String value) {
		return null != value && HORIZONTAL.contains(value.trim().toUpperCase());
	}

	/**
	 * The size of a section goes in Left (its parent lays out in a row) or Top (in a column);
	 * Left is written even without a size, since it is what makes the parent a row.
	 */
	private void layoutNode(Element parent, Section s, boolean parentHorizontal) {
		Element node = child(parent, "Sez");
		node.setAttribute("Name", s.name);
		String dim = s.get("Dim");
		if (parentHorizontal) {
			// The empty string is written on purpose when there is no Dim, see above.
			node.setAttribute("Left", nvl(dim));
		} else if (null != dim) {
			node.setAttribute("Top", dim);
		}
		copy(s, node, "Tit", "Tit");
		copy(s, node, "Class", "Class");
		// Each section lays out its own children. The parent's orientation is not inherited.
		boolean horizontal = isHorizontal(s.get("Lay"));
		for (Section c : s.children) {
			layoutNode(node, c, horizontal);
		}
	}

	private void contentNode(Element base, Section s) {
		Element sez = child(base, "Sez");
		sez.setAttribute("Name", s.name);
		copy(s, sez, "Class", "Class");
		for (Component c : s.components) {
			Element sub = child(sez, "Sub");
			attributes(sub, c.attributes);
			// An empty element named after the component's tag, such as MAT, carries the type.
			child(sub, c.type.getXmlTagName());
			for (Map.Entry<String, Map<String, String>> setup : c.setups.entrySet()) {
				Element e = child(sub, "Setup");
				e.setAttribute("_Type", setup.getKey());
				attributes(e, setup.getValue());
			}
			// Dati is written only when there is a FUN or at least one object.
			if (null != c.fun || !c.objects.isEmpty()) {
				Element dati = child(sub, "Dati");
				if (null != c.fun) {
					dati.setAttribute("Funzione", c.fun);
				}
				for (Map<String, String> o : c.objects) {
					attributes(child(dati, "Oggetto"), o);
				}
			}
			for (Map<String, String> t : c.targets) {
				attributes(child(sub, "Target"), t);
			}
		}
	}

	private static void copy(Section s, Element e, String from, String to) {
		String value = s.get(from);
		if (null != value) {
			e.setAttribute(to, value);
		}
	}

	private static Element child(Element parent, String name) {
		Element e = parent.getOwnerDocument().createElement(name);
		parent.appendChild(e);
		return e;
	}

	/** Attributes whose name is no XML name (e.g. the 1 of 1(...)) are left out. */
	private static void attributes(Element e, Map<String, String> attributes) {
		for (Map.Entry<String, String> a : attributes.entrySet()) {
			// The name must start with a letter or underscore and go on with word characters, dots
			// or dashes. Tit is kept and 1 is dropped, since the DOM rejects a name that is not
			// valid.
			if (a.getKey().matches("[A-Za-z_][\\w.\\-]*")) {
				e.setAttribute(a.getKey(), a.getValue());
			}
		}
	}

	private static final class Section {
		private final String name;
		private final Map<String, String> attributes;
		private final List<Section> children = new ArrayList<>();
		private final List<Component> components = new ArrayList<>();

		Section(String name, Map<String, String> attributes) {
			this.name = name;
			this.attributes = attributes;
		}

		/**
		 * Attribute names ignore case, and the first match wins.
		 */
		String get(String attribute) {
			for (Map.Entry<String, String> e : attributes.entrySet()) {
				if (e.getKey().equalsIgnoreCase(attribute)) {
					return e.getValue();
				}
			}
			return null;
		}
	}

	private static final class Component {
		private final SubType type;
		private final Map<String, String> attributes;
		/**
		 * Null until a D.FUN line; a second D.FUN replaces the first.
		 */
		private String fun;
		private final List<Map<String, String>> objects = new ArrayList<>();
		private final Map<String, Map<String, String>> setups = new LinkedHashMap<>();
		private final List<Map<String, String>> targets = new ArrayList<>();

		Component(SubType type, Map<String, String> attributes) {
			this.type = type;
			this.attributes = attributes;
		}
	}
}
