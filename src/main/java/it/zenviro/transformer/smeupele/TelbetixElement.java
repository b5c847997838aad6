package it.zenviro.transformer.smeupele;

import java.io.Serializable;

/**
 * An &lt;Elemento&gt; of a backend answer: the value that a gauge, knob or semaphore shows, with
 * its range, its two thresholds and whether the scale is inverted ("Yes").
 */
public class TelbetixElement implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All fields hold the raw attribute text, unparsed and unchecked. Any field is null when its
	 * attribute is missing.
	 */
	private String value;
	private String min;
	private String max;
	private String threshold1;
	private String threshold2;
	/**
	 * Kept as text, e.g. "Yes" or "No". No boolean conversion happens here.
	 */
	private String inv;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getThreshold1() {
		return threshold1;
	}

	public void setThreshold1(String threshold1) {
		this.threshold1 = threshold1;
	}

	public String getThreshold2() {
		return threshold2;
	}

	public void setThreshold2(String threshold2) {
		this.threshold2 = threshold2;
	}

	public String getInv() {
		return inv;
	}

	public void setInv(String inv) {
		this.inv = inv;
	}

	@Override
	public String toString() {
		return "TelbetixElement [value=" + value + ", min=" + min + ", max=" + max + ", threshold1=" + threshold1
				+ ", threshold2=" + threshold2 + ", inv=" + inv + "]";
	}
}
