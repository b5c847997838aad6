/*
 * Copies a ChartAxis into a KupChartAxisDTO: gridline count, view window min and max, and ticks.
 */
package com.telbetix.ketchup.dto.comp.exa;

import it.zenviro.comp.graph.ChartAxis;

public class KupChartAxis2DTOConverter {

    public KupChartAxis2DTOConverter() {
        super();
    }

    public KupChartAxisDTO convert(ChartAxis chartAxis) {
        KupChartAxisDTO kupChartAxisDTO = new KupChartAxisDTO();

        // Gridline and view window DTOs are created only when the source has them. Otherwise those
        // DTO fields stay null.
        if (chartAxis.getGridlines() != null) {
            KupChartAxisGridlinesDTO kupChartAxisGridlinesDTO = new KupChartAxisGridlinesDTO();
            kupChartAxisGridlinesDTO.setCount(chartAxis.getGridlines().getCount());
            kupChartAxisDTO.setGridlines(kupChartAxisGridlinesDTO);
        }

        if (chartAxis.getViewWindow() != null) {
            KupChartAxisViewWindowDTO kupChartAxisViewWindowDTO = new KupChartAxisViewWindowDTO();
            kupChartAxisViewWindowDTO.setMax(chartAxis.getViewWindow().getMax());
            kupChartAxisViewWindowDTO.setMin(chartAxis.getViewWindow().getMin());
            kupChartAxisDTO.setViewWindow(kupChartAxisViewWindowDTO);
        }

        // Ticks are set without any null check, so a null source gives null ticks.
        kupChartAxisDTO.setTicks(chartAxis.getTicks());

        return kupChartAxisDTO;
    }
}
