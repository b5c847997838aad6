/*
 * Holds one chart axis's tick values, gridline settings and visible range, each stored and
 * returned as given, with no validation or copying.
 */
package it.zenviro.comp.graph;

import java.math.BigDecimal;

public class ChartAxis {
	BigDecimal[] ticks;
	ChartAxisGridlines gridlines;
	ChartAxisViewWindow viewWindow;

	public ChartAxisGridlines getGridlines() {
		return gridlines;
	}

	public void setGridlines(ChartAxisGridlines gridlines) {
		this.gridlines = gridlines;
	}

	public BigDecimal[] getTicks() {
		return ticks;
	}

	/**
	 * The caller's array is kept by reference, so later edits to it change these ticks.
	 */
	public void setTicks(BigDecimal[] ticks) {
		this.ticks = ticks;
	}

	public ChartAxisViewWindow getViewWindow() {
		return viewWindow;
	}

	public void setViewWindow(ChartAxisViewWindow viewWindow) {
		this.viewWindow = viewWindow;
	}
}
