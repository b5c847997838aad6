package it.zenviro.transformer.smeupobj;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Objects;

/**
 * The class of a {@link TelbetixObject}: a two-character type ("tipo", e.g. "NR", "D8", "J4") and a
 * parameter ("parametro", e.g. "*YYMD", "ICO"). Its canonical form is "tipo;parametro".
 * Changes of tipo and parametro are reported to the registered listeners unless they are
 * disabled with {@link #setDisableChangeListener(boolean)}.
 */
public class TelbetixClass implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String TIPO_PROPERTY = "tipo";
	public static final String PARAMETRO_PROPERTY = "parametro";

	/**
	 * Never null: both constructors and both setters turn null into "". So equals, hashCode and
	 * getCanonicalForm need no null checks.
	 */
	private String tipo = "";
	private String parametro = "";
	private boolean disableChangeListener;
	/**
	 * Transient and created on first use. After deserialization no listeners remain, and getPcs
	 * builds a new support when one is added.
	 */
	private transient PropertyChangeSupport pcs;

	public TelbetixClass() {
	}

	public TelbetixClass(String tipo, String parametro) {
		this.tipo = null == tipo ? "" : tipo;
		this.parametro = null == parametro ? "" : parametro;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		String old = this.tipo;
		this.tipo = null == tipo ? "" : tipo;
		fire(TIPO_PROPERTY, old, this.tipo);
	}

	public String getParametro() {
		return parametro;
	}

	public void setParametro(String parametro) {
		String old = this.parametro;
		this.parametro = null == parametro ? "" : parametro;
		fire(PARAMETRO_PROPERTY, old, this.parametro);
	}

	/**
	 * "tipo;parametro", e.g. "J4;ICO".
	 */
	public String getCanonicalForm() {
		return getTipo() + ";" + getParametro();
	}

	/**
	 * The class as the object argument of a FUN takes it: "tipo;parametro;" (no code).
	 */
	public String getClassObject() {
		// E.g. tipo "NR" and parametro "*YYMD" give "NR;*YYMD;".
		return getCanonicalForm() + ";";
	}

	public boolean isDisableChangeListener() {
		return disableChangeListener;
	}

	/**
	 * Only suppresses events; tipo and parametro still change. The flag stays set until cleared.
	 */
	public void setDisableChangeListener(boolean disableChangeListener) {
		this.disableChangeListener = disableChangeListener;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getPcs().addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getPcs().removePropertyChangeListener(listener);
	}

	private PropertyChangeSupport getPcs() {
		if (null == pcs) {
			pcs = new PropertyChangeSupport(this);
		}
		return pcs;
	}

	private void fire(String property, String oldValue, String newValue) {
		// While pcs is null no listener was ever added, so nothing is created just to fire.
		// PropertyChangeSupport also skips events whose old and new values are equal and non-null,
		// so setting "NR" twice fires once.
		if (!disableChangeListener && null != pcs) {
			pcs.firePropertyChange(property, oldValue, newValue);
		}
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, ignoring listeners and the disable flag. Both fields
		// are mutable, so changing one while the object is a HashMap key or in a HashSet makes it
		// unreachable there.
		return Objects.hash(tipo, parametro);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelbetixClass)) {
			return false;
		}
		TelbetixClass other = (TelbetixClass) obj;
		return Objects.equals(tipo, other.tipo) && Objects.equals(parametro, other.parametro);
	}

	@Override
	public String toString() {
		return getCanonicalForm();
	}
}
