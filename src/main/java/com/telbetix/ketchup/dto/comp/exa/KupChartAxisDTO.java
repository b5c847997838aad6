/*
 * Serializable holder for one chart axis: tick values, gridlines and view window.
 * KupChartAxis2DTOConverter fills it, and any of its parts may be null.
 */
package com.telbetix.ketchup.dto.comp.exa;

import java.io.Serializable;
import java.math.BigDecimal;

public class KupChartAxisDTO implements Serializable {
    /**
     * Package-private fields, reachable directly by classes in this package as well as through the
     * accessors.
     */
    BigDecimal[] ticks;

    KupChartAxisGridlinesDTO gridlines;
    KupChartAxisViewWindowDTO viewWindow;
    
    public KupChartAxisGridlinesDTO getGridlines() {
        return gridlines;
    }

    public void setGridlines(KupChartAxisGridlinesDTO gridlines) {
        this.gridlines = gridlines;
    }

    public BigDecimal[] getTicks() {
        return ticks;
    }

    public void setTicks(BigDecimal[] ticks) {
        this.ticks = ticks;
    }

    public KupChartAxisViewWindowDTO getViewWindow() {
        return viewWindow;
    }

    public void setViewWindow(KupChartAxisViewWindowDTO viewWindow) {
        this.viewWindow = viewWindow;
    }
}
