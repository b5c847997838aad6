/*
 * Turns a Graph into a KetchupChartDTO in two steps: config copies graph settings into the DTO
 * config, then the injected table converter builds the data table. When the graph asks for
 * grouping, groupData rebuilds that table into one row per axis value, with a cell per series and,
 * if marks are on, a label cell per series. Axis ticks are computed in config before the data is
 * grouped. The static addColumnByType overloads write values into a row's shared cell map, reusing
 * any cell already stored under the same code.
 */
package com.telbetix.ketchup.dto.comp.exa;

import com.telbetix.ketchup.dto.comp.KetchupChartDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KupTable2DTOConverter;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import it.zenviro.comp.graph.ChartAxis;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.graph.GraphChartSeries;
import it.zenviro.comp.graph.GraphType;
import it.zenviro.comp.graph.GraphUtil;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.util.TelbetixUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class KupChart2DTOConverter {

    @Inject
    private KupTable2DTOConverter tableConverter;
    @Inject
    private KupChartAxis2DTOConverter chartAxisConverter;

    public KupChart2DTOConverter() {
        super();
    }

    public KetchupChartDTO convert(Graph c, KetchupOptions options) {
        KetchupChartDTO dto = new KetchupChartDTO(c.getKey());
        this.config(c, dto.getConfig());
        if (c.getData() != null) {
            KetchupTableDTO table = tableConverter.convert(c, null, null, options);
            // Grouping is skipped for sankey graphs and for candlesticks with exactly four series
            // columns. A candlestick with three series columns is still grouped.
            if (c.isGroupData() && !c.getGraphType().equals(GraphType.SANKEY.getGoogleClass()) && (!c.isCandlestick() || c.getSeriesColumns().size() != 4)) {
                groupData(table, c);
            }
            dto.setData(table);
        }
        return dto;
    }

    private void config(Graph graph, KupChartConfigDTO dto) {
        List<String> types = new LinkedList<>();
        // A graph whose main type is UNK gets the single vertical bar type instead of its own
        // list.
        if (graph.getMainGraphType() != GraphType.UNK) {
            graph.getGraphTypes().forEach(t -> types.add(t.getKetchupClass()));
        } else {
            types.add(GraphType.VBAR.getKetchupClass());
        }
        dto.setTypes(types);

        if (graph.getAxes() != null && !graph.getAxes().isEmpty()) {
            // Only the first axis code is passed on, even if the graph has several.
            dto.setAxis(graph.getAxes().get(0).getCode());
        }
        if (!graph.getSeriesColumns().isEmpty()) {
            List<KupChartConfigDTO.SerieObj> series = new ArrayList<KupChartConfigDTO.SerieObj>();
            List<Column> sCols = graph.getSeriesColumns();
            KupChartConfigDTO.SerieObj serie;
            for (Column col : sCols) {
                serie = new KupChartConfigDTO.SerieObj();
                serie.setCode(col.getCode());
                // An empty column text falls back to the code, so each serie always has a label.
                serie.setDecode(StringUtils.isEmpty(col.getText()) ? col.getCode() : col.getText());
                series.add(serie);
            }
            dto.setSeries(series);
        }

        if (graph.is3D()) {
            dto.setAsp("3D");
        }

        String colorsAsString = graph.getColors();
        if (colorsAsString != null) {
            // Colors are pipe-separated; entries that TelbetixUtils.getRGB turns into null are
            // dropped.
            String[] colors = colorsAsString.split("\\|");
            dto.setColors(
                    Arrays.asList(colors).stream().map(color -> TelbetixUtils.getRGB(color)).filter(rgb -> rgb != null).collect(Collectors.toList()));
        }

        String height = graph.getHeight();
        // Default height when none is set
        if (height == null || height.isEmpty()) {
            height = "300";
        }
        // Trimmed after the default is applied. An all-digit value gains "px": " 300 " becomes
        // "300px", while "50%" or "300.5" are kept as given.
        height = height.trim();
        if (StringUtils.isNumeric(height)) {
            height += "px";
        }
        dto.setSizeY(height);

        String width = graph.getWidth();
        // A blank or missing width leaves sizeX unset, unlike the height, which always gets a
        // value.
        if ((width != null) && !width.trim().isEmpty()) {
            width = width.trim();
            if (StringUtils.isNumeric(width)) {
                width += "px";
            }
            dto.setSizeX(width);
        }

        String legend = graph.getResolvedAttrValue(SetupFieldType.EXA_LEG);
        if (!StringUtils.isEmpty(legend)) {
            // "Yes" and "No" are matched ignoring case and become "right" and "none". Any other
            // non-empty value, such as "bottom", passes through unchanged.
            if (legend.equalsIgnoreCase("Yes")) {
                legend = "right";
            } else if (legend.equalsIgnoreCase("No")) {
                legend = "none";
            }
        } else {
            legend = "none";
        }
        dto.setLegend(legend);

        // Stacking is honoured only when there is exactly one graph type and it is UNK, HBAR or
        // VBAR. Otherwise stacked stays null.
        if ((graph.getGraphTypes().size() == 1) && (GraphType.UNK.equals(graph.getMainGraphType()) || GraphType.HBAR.equals(graph.getMainGraphType())
                || GraphType.VBAR.equals(graph.getMainGraphType()))) {
            if (graph.isStacked()) {
                dto.setStacked(true);
            }
        }

        hAxis(graph, dto);
        vAxis(graph, dto);

        // The title object is always attached, even when the graph has no title text.
        KupChartConfigDTO.ChartTitle chartTitle = new KupChartConfigDTO.ChartTitle();
        dto.setChartTitle(chartTitle);
        String title = graph.getGraphTitle();
        if (title != null && !title.trim().isEmpty()) {
            chartTitle.setValue(title);
        }

        String titleSize = graph.getResolvedAttrValue(SetupFieldType.EXA_TITLE_SIZE);
        if (null != titleSize && !titleSize.trim().isEmpty()) {
            // Only digit-only sizes are used: "14" gives 14, while "14px" is ignored and the size
            // stays null.
            if (StringUtils.isNumeric(titleSize)) {
                chartTitle.setSize(Integer.parseInt(titleSize));
            }
        }
        String titleColor = graph.getResolvedAttrValue(SetupFieldType.EXA_TITLE_COLOR);
        if (null != titleColor && !titleColor.trim().isEmpty()) {
            chartTitle.setColor(TelbetixUtils.getRGB(titleColor));
        }

        // A missing showMarks setting is sent as false rather than null.
        dto.setShowMarks(Optional.ofNullable(graph.getShowMarks()).orElse(false));
    }

    private void hAxis(Graph graph, KupChartConfigDTO dto) {
        ChartAxis hChartAxis = new ChartAxis();

        // Min and max are calculated on the graph first. The tick interval and the ticks are then
        // written into a fresh ChartAxis.
        GraphUtil.calculateMaxAndMin(graph);
        GraphUtil.calculateHTickInterval(graph, hChartAxis);
        GraphUtil.calculateHTicks(graph, hChartAxis);
        KupChartAxisDTO hAxis = chartAxisConverter.convert(hChartAxis);

        dto.sethAxis(hAxis);
    }

    private void vAxis(Graph graph, KupChartConfigDTO dto) {
        ChartAxis vChartAxis = new ChartAxis();
        // Only the ticks are calculated here, into a new ChartAxis. config calls this after hAxis.
        GraphUtil.calculateVTicks(graph, vChartAxis);
        KupChartAxisDTO hAxis = chartAxisConverter.convert(vChartAxis);
        dto.setvAxis(hAxis);
    }

    private void groupData(KetchupTableDTO table, Graph g) {
        // With no rows the table is left as the table converter built it.
        if (table.getRows().isEmpty()) {
            return;
        }
        List<Column> columns = g.getSeriesColumns();
        // The first row is deep-copied by serialization and used as a template, so each new row
        // keeps its other properties but starts with its cells cleared.
        KetchupRowDTO copyFromRow = (KetchupRowDTO) GraphUtil.cloneSerializable(table.getRows().get(0));
        List<KetchupRowDTO> rows = new ArrayList<>();
        List<GraphChartSeries> groupedSeries = g.extractSeries();
        // One row is built for each key of the first series. Row ids are sequential indexes, "0",
        // "1" and so on, in the first series' map order.
        groupedSeries.get(0).getData().forEach((k, v) -> {
            // k is the resolved axis, v is the suitable value for series 1
            KetchupRowDTO row = (KetchupRowDTO) GraphUtil.cloneSerializable(copyFromRow);
            row.setId(rows.size() + "");
            Map<String, KetchupCellDTO> cells = row.getCells();
            cells.clear();
            g.getAxes().forEach(
                    c -> this.addColumnByType(c.getCode(), c.getColumnObject(), k, cells, g, false, true)
            );
            // Series i is paired with series column i. A series with no value for this key gets
            // null, which shows as "no data".
            for (int i = 0; i < groupedSeries.size(); i++) {
                this.addColumnByType(columns.get(i).getCode(), columns.get(i).getColumnObject(), groupedSeries.get(i).getData().get(k), cells, g,
                        true, false);
            }
            row.setCells(cells);
            rows.add(row);
        });

        table.setRows(rows);
    }

    /**
     * The value starts with the column's object as its object DTO; a TelbetixObject value replaces
     * it with its own. The object's k always mirrors the cell's final value. Values that are not
     * String, Number or TelbetixObject leave the cell value as it was.
     */
    private static void addColumnByType(String cellCode, TelbetixObject columnObject, Object obj, Map<String, KetchupCellDTO> cells, Graph g,
            boolean checkShowMarks, boolean updateMaxAndMin) {
        String markStr = "";
        KetchupCellDTO cell = cells.get(cellCode);
        if (cell == null) {
            cell = new KetchupCellDTO();
            cells.put(cellCode, cell);
        }
        KetchupObjectDTO objDto = new KetchupObjectDTO(columnObject);
        if (obj == null) {
            cell.setValue("no data");
            markStr = "no data";
        } else if (obj instanceof String) {
            cell.setValue((String) obj);
            markStr = obj.toString();
        } else if (obj instanceof Number) {
            cell = addColumnByType(cellCode, (Number) obj, cells);
            markStr = obj.toString();
        } else if (obj instanceof TelbetixObject) {
            TelbetixObject o = (TelbetixObject) obj;
            objDto = new KetchupObjectDTO(o);
            cell = addColumnByType(cellCode, o, cells);
            // The mark label prefers the object's text and falls back to its code.
            markStr = null == o.getTesto() ? o.getCodice() : o.getTesto();
            if (updateMaxAndMin) {
                g.updateMaxAndMin(o);
            }
        }
        objDto.setK(cell.getValue());
        cell.setObj(objDto);

        // When marks are on, an extra cell named after the code plus "_mark" holds the label.
        // Example: series "S1" with 12 gives cells "S1"="12" and "S1_mark"="12".
        if (checkShowMarks && Optional.ofNullable(g.getShowMarks()).orElse(false)) {
            cell = new KetchupCellDTO();
            cells.put(cellCode + "_mark", cell);
            cell.setValue(markStr);
        }
    }

    /**
     * Reuses the cell already stored under this code, or adds a new one, and sets its value to the
     * number's toString form.
     */
    private static KetchupCellDTO addColumnByType(String cellCode, Number n, Map<String, KetchupCellDTO> cells) {
        KetchupCellDTO cell = cells.get(cellCode);
        if (cell == null) {
            cell = new KetchupCellDTO();
            cells.put(cellCode, cell);
        }
        cell.setValue(n.toString());
        return cell;
    }

    /**
     * Sets the cell from the object: numbers as text, dates, times and timestamps as epoch
     * milliseconds, anything else as the object's code.
     */
    private static KetchupCellDTO addColumnByType(String cellCode, TelbetixObject o, Map<String, KetchupCellDTO> cells) {
        KetchupCellDTO cell = cells.get(cellCode);
        if (cell == null) {
            cell = new KetchupCellDTO();
            cells.put(cellCode, cell);
        }
        // The checks run in order, so an object that reports being a number is written as a number
        // even if a later check would also match.
        if (o.isNumber()) {
            cell.setValue(o.asNumber().toString());
        } else if (o.isDate()) {
            cell.setValue(GraphUtil.formatDateValue(o.asLocalDate()) + "");
        } else if (o.isTime()) {
            cell.setValue(GraphUtil.formatTimeValue(o.asLocalTime()) + "");
        } else if (o.isTimestamp()) {
            cell.setValue(GraphUtil.formatDateTimeValue(o.asLocalDatetime()) + "");
        } else {
            cell.setValue(o.getCodice());
        }
        return cell;
    }
}
