package it.zenviro.transformer;

import java.io.Serializable;

/**
 * The &lt;Service&gt; element of a backend answer: the function and service that answered, their
 * titles, and the separators its numbers are written with (grouping '.' unless TSep says
 * otherwise; decimal unset unless DSep gives it).
 */
public class Service implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to '.', so a Service built without TSep still has a grouping separator; as a
	 * primitive char it can never be null.
	 */
	private char groupingSeparator = '.';
	/**
	 * Boxed so that null can mean DSep was not given; getDecimalSeparator hands that null to the
	 * caller.
	 */
	private Character decimalSeparator;
	private String funzione;
	private String servizio;
	private String titolo1;
	private String titolo2;

	public char getGroupingSeparator() {
		return groupingSeparator;
	}

	public void setGroupingSeparator(char groupingSeparator) {
		this.groupingSeparator = groupingSeparator;
	}

	public Character getDecimalSeparator() {
		return decimalSeparator;
	}

	/**
	 * Takes a primitive char, so once set the decimal separator cannot be put back to null through
	 * this setter.
	 */
	public void setDecimalSeparator(char decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}

	public String getFunzione() {
		return funzione;
	}

	public void setFunzione(String funzione) {
		this.funzione = funzione;
	}

	public String getServizio() {
		return servizio;
	}

	public void setServizio(String servizio) {
		this.servizio = servizio;
	}

	public String getTitolo1() {
		return titolo1;
	}

	public void setTitolo1(String titolo1) {
		this.titolo1 = titolo1;
	}

	public String getTitolo2() {
		return titolo2;
	}

	public void setTitolo2(String titolo2) {
		this.titolo2 = titolo2;
	}

	@Override
	public String toString() {
		return "Service{funzione=" + funzione + ", servizio=" + servizio + ", titolo1=" + titolo1 + ", titolo2="
				+ titolo2 + ", TSep=" + groupingSeparator + ", DSep=" + decimalSeparator + "}";
	}
}
