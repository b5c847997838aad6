/*
 * Wraps a Dyn together with the UI component it belongs to, and passes the Dyn's settings through
 * as getters and setters. The implicitVariables overloads fill the Dyn's implicit-variable map
 * from rows, objects and tree nodes, with optional key prefixes, and a later write to the same key
 * overwrites an earlier one. checkEnabled evaluates the enabling expression against the component,
 * adding the implicit variables on top when the map exists. addAllshToImplicitVariables flattens
 * implicit variables, section expressions, component variables and function objects into one
 * "*allsh" entry.
 */
package it.zenviro.dyn;

import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.dyn.Dyn;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAnyElement;

public class Dynamism implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Needed by checkEnabled and used by addAllshToImplicitVariables when set; only the
	 * constructors that take a component and setComponent assign it.
	 */
	private TelbetixUIComponent component;
	/**
	 * Replaced by the constructors that take a Dyn, so only the no-argument and component-only
	 * constructors keep this default.
	 */
	private Dyn dyn = new Dyn();

	public Dynamism() {
	}

	public Dynamism(Dyn dyn) {
		this.dyn = dyn;
	}

	public Dynamism(final TelbetixUIComponent component) {
		this.component = component;
	}

	public Dynamism(final Dyn dyn, final TelbetixUIComponent component) {
		this.dyn = dyn;
		this.component = component;
	}


	/**
	 * A blank or missing expression means enabled; otherwise the evaluated string must be
	 * non-empty and must pass the component's validation.
	 */
	public boolean checkEnabled() {
		if (null == getEnabled() || getEnabled().trim().isEmpty()) {
			// No enabling expression: always enabled
			return true;
		}

		String val;
		// Without an implicit-variable map the component evaluates the expression directly, so
		// getComponent() must not be null here.
		if (getImplicitVariables() == null) {
			val = getComponent().evaluateExpression(getEnabled());
		} else {
			// Binding implicit variables to a fake component.
			TelbetixUIComponent fakeComp = new UnknownComponent();
			// The component's variables are copied first and the implicit ones second, so on a
			// duplicate key the implicit value wins.
			fakeComp.getVariables().putAll(getComponent().getVariables());
			fakeComp.getVariables().putAll(getImplicitVariables());
			// The expression is evaluated in the context of the component's section
			fakeComp.setParentComponent(getComponent().getSection());
			val = fakeComp.evaluateExpression(getEnabled());
			// The parent link is cleared once evaluation is done, so the temporary component is no
			// longer tied to the section.
			fakeComp.setParentComponent(null);
		}

		// An expression that evaluates to an empty string counts as disabled, even before
		// validation is tried.
		return !val.isEmpty() && getComponent().validateExpression(val);
	}

	public Dynamism exec(final String v) {
		getDyn().setExec(v);
		return this;
	}

	@XmlAnyElement
	public TelbetixUIComponent getComponent() {
		return component;
	}

	public Dyn getDyn() {
		return dyn;
	}

	/**
	 * Adds the codes of the given objects as implicit variables, keys prefixed with the given prefix
	 */
	public Dynamism implicitVariables(final String prefix, final Map<String, TelbetixObject> m)
	{
		// Each map key becomes prefix plus key and holds the object's code; for example prefix
		// "X." and key "A" give "X.A".
		m.forEach((k, v) -> getImplicitVariables().put(prefix + k, v.getCodice()));
		return this;
	}

	/**
	 * Adds the row cells as implicit variables without prefix
	 */
	public Dynamism implicitVariables(final Row row) {
		return implicitVariables("", row);
	}

	/**
	 * Adds the row cells as implicit variables with the given prefix
	 */
	public Dynamism implicitVariables(final String prefix, final Row row) {
		// Each cell is stored under prefix plus column key with the code of the cell's object.
		row.forEach((k, v) -> getImplicitVariables().put(prefix + k, v.getTelbetixObject().getCodice()));
		return this;
	}

	/**
	 * Adds the codes of the given objects as implicit variables without prefix
	 */
	public Dynamism implicitVariables(final Map<String, TelbetixObject> m)
	{
		return implicitVariables("", m);
	}

	// aiming POPUP
	public Dynamism implicitPopupVariables(final Row m) {
		return implicitVariables("POPUP.", m);
	}

	// Multiple rows: the codes of each column are joined with ';'
	public Dynamism implicitVariables(final String prefix, final List<Row> list) {
		if (list != null && !list.isEmpty()) {
			if (list.size() == 1) {
				return implicitVariables(prefix, list.get(0));
			} else {
				// Column keys come from the first row only, so every other row is expected to
				// contain each of those keys.
				list.get(0).entrySet().forEach(e -> {
					final String k = e.getKey();

					// Codes are joined in list order; two rows whose column A holds "1" and "2"
					// give A = "1;2".
					final String v = list.stream()
							.map(r -> r.get(k).getTelbetixObject().getCodice())
							.collect(Collectors.joining(";"));

					getImplicitVariables().put(prefix + k, v);
				});
			}

		}
		return this;
	}

	public Dynamism implicitVariablesFromObjects(final String prefix, final List<TelbetixObject> objects)
	{
		// One buffer per field; each object adds a ';' to every buffer even when the field is
		// null, so positions line up across fields. Codes "A" then null give K1 = "A;;".
		final StringBuilder t = new StringBuilder();
		final StringBuilder p = new StringBuilder();
		final StringBuilder k = new StringBuilder();
		final StringBuilder nm = new StringBuilder();
		final StringBuilder fu = new StringBuilder();
		final StringBuilder tx = new StringBuilder();

		objects.stream().forEach(so -> {
			if (so.getTipo() != null) {
				t.append(so.getTelbetixClass().getTipo());
			}
			t.append(";");
			if (so.getParametro() != null) {
				p.append(so.getTelbetixClass().getParametro());
			}
			p.append(";");
			if (so.getCodice() != null) {
				k.append(so.getCodice());
			}
			k.append(";");
			if (so.getNome() != null) {
				nm.append(so.getNome());
			}
			nm.append(";");
			if (so.getExec() != null) {
				fu.append(so.getExec());
			}
			fu.append(";");
			if (so.getTesto() != null) {
				tx.append(so.getTesto());
			}
			tx.append(";");
		});

		getImplicitVariables().put(prefix + "T1", t.toString());
		getImplicitVariables().put(prefix + "P1", p.toString());
		getImplicitVariables().put(prefix + "K1", k.toString());
		getImplicitVariables().put(prefix + "Nm", nm.toString());
		getImplicitVariables().put(prefix + "FU", fu.toString());
		getImplicitVariables().put(prefix + "Tx", tx.toString());

		return this;
	}

	// aiming obj-container
	public Dynamism implicitVariables(final String prefix, final TelbetixObject so) {
		final Map<String, String> ivs = getImplicitVariables();
		if (so.getTipo() != null) {
			ivs.put(prefix + "T1", so.getTelbetixClass().getTipo());
		}
		if (so.getParametro() != null) {
			ivs.put(prefix + "P1", so.getTelbetixClass().getParametro());
		}
		if (so.getCodice() != null) {
			ivs.put(prefix + "K1", so.getCodice());
		}
		if (so.getNome() != null) {
			ivs.put(prefix + "Nm", so.getNome());
		}
		if (so.getExec() != null) {
			ivs.put(prefix + "FU", so.getExec());
		}
		if (so.getTesto() != null) {
			final String tx = so.getTesto();
			ivs.put(prefix + "Tx", tx);
			// The text is also stored under a key built from the object's name, so prefix "" and
			// name "N" also give "N.Tx".
			ivs.put(prefix + so.getNome() + ".Tx", tx);
		}
		return this;
	}

	public Dynamism implicitVariables(final TelbetixObject so) {
		return implicitVariables("", so);
	}

	// Aiming TelbetixTreeNode from TREE
	public Dynamism implicitVariables(final TelbetixTreeNode n) {

		// Object fields go in first and row cells second, so a cell named like T1 or K1 overwrites
		// the object's value.
		implicitVariables(n.getUserObject());
		if (n.getRow() != null) {
			implicitVariables(n.getRow());
		}
		return this;
	}

	public void addAllshToImplicitVariables() {
		// Each implicit variable becomes key(value), joined by spaces, so {A:1, B:2} gives "A(1)
		// B(2)". Any existing *allsh key is skipped in any letter case, so calling this again does
		// not nest the old value.
		String allsh = getImplicitVariables().keySet().stream()
				.filter(k -> !k.toLowerCase().equals("*allsh"))
				.map(k -> k + "(" + getImplicitVariables().get(k) + ")")
				.collect(Collectors.joining(" "));
		if (!getVariables().getSecExpressions().isEmpty()) {
			// Section expressions starting with *allsh are dropped for the same reason.
			allsh += " " + getVariables().getSecExpressions().stream()
					.filter(v -> !v.toLowerCase().startsWith("*allsh"))
					.collect(Collectors.joining(" "));
		}

		if (getComponent() != null && getComponent().getVariables() != null) {
			allsh += " " + getComponent().getVariables().keySet().stream()
					.filter(k -> !k.toLowerCase().equals("*allsh"))
					.map(k -> k + "(" + getComponent().getVariables().get(k) + ")")
					.collect(Collectors.joining(" "));
			if (getComponent().getFun() != null) {
				final FUN f = new FUNParser().parse(getComponent().getFun());
				// The component's function is parsed, and each non-null object at index i adds
				// SezT i, SezP i and SezK i entries, so indexes match positions in the parsed
				// array.
				for (int i = 0; i < f.getTelbetixObjs().length; i++) {
					final TelbetixObject so = f.getTelbetixObjs()[i];
					if (so != null) {
						allsh += " SezT" + i + "(" + so.getTipo() + ")";
						allsh += " SezP" + i + "(" + so.getParametro() + ")";
						allsh += " SezK" + i + "(" + so.getCodice() + ")";

					}
				}
			}
		}
		// Replaces any earlier *allsh value with the freshly built string.
		getImplicitVariables().put("*allsh", allsh);
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public String getEnabled() {
		return getDyn().getEnabled();
	}

	public String getEvent() {
		return getDyn().getEvent();
	}

	public String getExec() {
		return getDyn().getExec();
	}

	public List<String> getTargets() {
		return getDyn().getTargets();
	}

	/**
	 * Returns the Dyn's own map, so every implicitVariables call writes straight into the Dyn.
	 */
	public Map<String, String> getImplicitVariables() {
		return getDyn().getImplicitVariables();
	}

	public String getTitle() {
		return getDyn().getTitle();
	}

	public TelbetixVariables getVariables() {
		return getDyn().getVariables();
	}

	public String getSource() {
		return getDyn().getSource();
	}

	public void setExec(String v) {
		getDyn().setExec(v);
	}

	public void setEnabled(String enabled) {
		getDyn().setEnabled(enabled);
	}

	public void setEvent(String event) {
		getDyn().setEvent(event);
	}

	public void setTargets(List<String> targets) {
		getDyn().setTargets(targets);
	}

	public void setTitle(String title) {
		getDyn().setTitle(title);
	}

	public void setVariables(TelbetixVariables variables) {
		getDyn().setVariables(variables);
	}

	public void setSource(String source) {
		getDyn().setSource(source);
	}

	public boolean isDynamicLoad() {
		return getDyn().isDynamicLoad();
	}
}
