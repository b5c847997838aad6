/*
 * Forwards every overridden getter, setter and number helper of a TelbetixObject to a wrapped
 * instance held in one mutable field. A subclass can add its own state while callers read and
 * write the wrapped object's data through it. Each forwarding method calls getWrapped() again, so
 * after setWrapped all later calls go to the new object. The public constructor never stores null,
 * but the protected one can, and then every forwarding call throws NullPointerException until a
 * non-null object is set.
 */
package it.zenviro.transformer.smeupobj;

import java.math.BigDecimal;

/**
 * A {@link TelbetixObject} that stands for another one: its class, code, text and the other
 * attributes are read from and written to the wrapped object, so the wrapper can be handed
 * wherever the object is expected.
 */
public class TelbetixObjectWrapper extends TelbetixObject {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the only object the forwarding methods touch; none of them reads or writes the
	 * wrapper's own inherited TelbetixObject state.
	 */
	private TelbetixObject wrapped;

	public TelbetixObjectWrapper(TelbetixObject wrapped) {
		// A null argument becomes a fresh empty TelbetixObject, so a wrapper built here starts
		// with something to forward to.
		this.wrapped = null == wrapped ? new TelbetixObject() : wrapped;
	}

	/**
	 * For holders whose object may be missing: the wrapped object is kept as given, null too.
	 */
	protected TelbetixObjectWrapper(TelbetixObject wrapped, boolean nullable) {
		// Null is not replaced here, so a subclass that passes null must call setWrapped before
		// any forwarding method, which would otherwise throw NullPointerException.
		this.wrapped = wrapped;
	}

	public TelbetixObject getWrapped() {
		return wrapped;
	}

	/**
	 * Replaces the target of all later forwarding calls. The previous object is left as it was,
	 * including any listeners registered on it through this wrapper.
	 */
	protected void setWrapped(TelbetixObject wrapped) {
		this.wrapped = wrapped;
	}

	public TelbetixObject getTelbetixObject() {
		return getWrapped();
	}

	/**
	 * A copy of the wrapped object, so that the copy shares nothing with the original.
	 */
	@Override
	public TelbetixObject clone() {
		// Returns the wrapped object's own clone, not a wrapper, so any state a subclass keeps
		// beside the wrapped object is not in the copy.
		return getWrapped().clone();
	}

	@Override
	public TelbetixClass getTelbetixClass() {
		return getWrapped().getTelbetixClass();
	}

	@Override
	public void setTelbetixClass(TelbetixClass telbetixClass) {
		getWrapped().setTelbetixClass(telbetixClass);
	}

	@Override
	public String getCodice() {
		return getWrapped().getCodice();
	}

	@Override
	public void setCodice(String codice) {
		getWrapped().setCodice(codice);
	}

	@Override
	public String getTesto() {
		return getWrapped().getTesto();
	}

	@Override
	public void setTesto(String testo) {
		getWrapped().setTesto(testo);
	}

	@Override
	public String getNome() {
		return getWrapped().getNome();
	}

	@Override
	public void setNome(String nome) {
		getWrapped().setNome(nome);
	}

	@Override
	public String getExec() {
		return getWrapped().getExec();
	}

	@Override
	public void setExec(String exec) {
		getWrapped().setExec(exec);
	}

	@Override
	public String getFld() {
		return getWrapped().getFld();
	}

	@Override
	public void setFld(String fld) {
		getWrapped().setFld(fld);
	}

	@Override
	public String getLeaf() {
		return getWrapped().getLeaf();
	}

	@Override
	public void setLeaf(String leaf) {
		getWrapped().setLeaf(leaf);
	}

	@Override
	public String getI() {
		return getWrapped().getI();
	}

	@Override
	public void setI(String i) {
		getWrapped().setI(i);
	}

	@Override
	public String getGrp() {
		return getWrapped().getGrp();
	}

	@Override
	public void setGrp(String grp) {
		getWrapped().setGrp(grp);
	}

	@Override
	public String getStyle() {
		return getWrapped().getStyle();
	}

	@Override
	public void setStyle(String style) {
		getWrapped().setStyle(style);
	}

	@Override
	public String getFormat() {
		return getWrapped().getFormat();
	}

	@Override
	public void setFormat(String format) {
		getWrapped().setFormat(format);
	}

	@Override
	public String getFormula() {
		return getWrapped().getFormula();
	}

	@Override
	public void setFormula(String formula) {
		getWrapped().setFormula(formula);
	}

	@Override
	public Character getDecimalSeparator() {
		return getWrapped().getDecimalSeparator();
	}

	@Override
	public void setDecimalSeparator(char decimalSeparator) {
		getWrapped().setDecimalSeparator(decimalSeparator);
	}

	@Override
	public char getGroupingSeparator() {
		return getWrapped().getGroupingSeparator();
	}

	@Override
	public void setGroupingSeparator(char groupingSeparator) {
		getWrapped().setGroupingSeparator(groupingSeparator);
	}

	@Override
	public int getMinimumScale() {
		return getWrapped().getMinimumScale();
	}

	@Override
	public void setMinimumScale(int minimumScale) {
		getWrapped().setMinimumScale(minimumScale);
	}

	@Override
	public BigDecimal asNumber() {
		return getWrapped().asNumber();
	}

	@Override
	public BigDecimal asNumberOrNullIfEmptyCode() {
		return getWrapped().asNumberOrNullIfEmptyCode();
	}

	@Override
	public String bigDecimalToString(BigDecimal bd) {
		return getWrapped().bigDecimalToString(bd);
	}

	@Override
	public int decimalDigitsNumber() {
		return getWrapped().decimalDigitsNumber();
	}

	@Override
	public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
		// The listener goes on the wrapped object itself. After setWrapped it stays registered
		// there and is not moved to the new object.
		getWrapped().addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
		getWrapped().removePropertyChangeListener(listener);
	}

	@Override
	public void setDisableChangeListener(boolean disableChangeListener) {
		getWrapped().setDisableChangeListener(disableChangeListener);
	}
}
