/*
 * Builds PrimeFaces chart models from Graph components, caches each model in the graph's user
 * data, and turns chart clicks into dynamism executions. chartModelOf picks a create method from
 * the main graph type; each one fills the series from GraphHelper and sets the extender name, and
 * the bar, line and OHLC models also get label rotation, sorting of the first series and multiple
 * Y axes. Click handling maps a clicked point back to a row or axis value. It then puts that value
 * and the series, date and x/y values into the implicit variables of the graph's click, Dblclick,
 * *ALL and defaultevent dynamisms and runs them. The reload, removal and update observers send
 * JavaScript that stops a chart's refresh interval when the graph has reload enabled.
 */
package com.telbetix.comp.graph;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.graph.dao.GraphDAO;
import com.telbetix.data.DataUpdate;
import com.telbetix.event.ComponentRemovedEvent;
import com.telbetix.event.MessageEvent;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.util.TelbetixToJavascriptUtils;
import com.telbetix.webui.ComponentRemoved;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.graph.GraphType;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Model;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.apache.commons.lang3.math.NumberUtils;
import org.primefaces.component.chart.Chart;
import org.primefaces.context.RequestContext;
import org.primefaces.event.ItemSelectEvent;
import org.primefaces.model.chart.Axis;
import org.primefaces.model.chart.AxisType;
import org.primefaces.model.chart.BarChartModel;
import org.primefaces.model.chart.BubbleChartModel;
import org.primefaces.model.chart.BubbleChartSeries;
import org.primefaces.model.chart.CartesianChartModel;
import org.primefaces.model.chart.CategoryAxis;
import org.primefaces.model.chart.ChartModel;
import org.primefaces.model.chart.ChartSeries;
import org.primefaces.model.chart.HorizontalBarChartModel;
import org.primefaces.model.chart.LineChartModel;
import org.primefaces.model.chart.LineChartSeries;
import org.primefaces.model.chart.OhlcChartModel;
import org.primefaces.model.chart.OhlcChartSeries;
import org.primefaces.model.chart.PieChartModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Model
public class GraphController extends ComponentController {
    private static final Logger LOGGER = LoggerFactory.getLogger(GraphController.class);

    /**
     * Chart type names returned by chartTypeOf; "bar" serves both HBAR and every type without a
     * case of its own.
     */
    private static final String BAR_CHART_TYPE = "bar";
    private static final String PIE_CHART_TYPE = "pie";
    private static final String LINE_CHART_TYPE = "line";

    private static final String BUBBLE_CHART_TYPE = "bubble";
    private static final String OHLC_CHART_TYPE = "ohlc";

    @Inject
    private Event<MessageEvent> messageEventEmitter;
    @Inject
    private GraphDAO graphDAO;
    @Inject
    private WebUPConfig webUpConfig;

    /**
     * Only called through applyCartesianSetups, so the cast holds. Integer.valueOf throws
     * NumberFormatException if the angle text is not an integer, such as "45.5".
     */
    private void addLabelRotationOnCartesianAxis(ChartModel m, Graph g) {
        String labelAngle = g.getLabelAngle();
        if (null != labelAngle && !labelAngle.isEmpty()) {
            CartesianChartModel ccv = (CartesianChartModel) m;
            Axis xAxis = ccv.getAxis(AxisType.X);
            xAxis.setTickAngle(Integer.valueOf(labelAngle));
        }
    }

    /**
     * Only the series at index 0 is reordered, so a sort attribute needs at least one series.
     * sortByComparator returns a LinkedHashMap, so the new order is what the chart shows.
     */
    private void addOrderByCartesianSeries(ChartModel m, Graph g) {
        String sortAttr = g.getSort();
        if (null != sortAttr && !sortAttr.isEmpty()) {
            CartesianChartModel ccv = (CartesianChartModel) m;
            List<ChartSeries> series = ccv.getSeries();
            series.get(0).setData(sortByComparator(series.get(0).getData(), sortAttr));
        }
    }

    /**
     * Label rotation, sorting of series 0 and Y axis assignment touch different parts of the
     * model, so this order has no effect on the result.
     */
    private void applyCartesianSetups(CartesianChartModel m, Graph g) {
        addLabelRotationOnCartesianAxis(m, g);
        addOrderByCartesianSeries(m, g);
        setMultipleAxes(m, g);
    }

    /**
     * The PrimeFaces extender property names a client-side JavaScript function, here the graph key
     * plus "_extender"; for example, key "G1" gives "G1_extender".
     */
    private void applyGeneralSetups(ChartModel m, Graph g) {
        m.setExtender(g.getKey() + "_extender");
    }

    /**
     * The model is built once and kept in the graph's user data, so later calls return the cached
     * one until the user data is reset. The offline flag is still refreshed on every call. AREA
     * gets the same line model as LINE, and any type without a case falls back to a horizontal bar
     * model.
     */
    public ChartModel chartModelOf(final Graph g) {
        g.setManageAsOffline(webUpConfig.isOfflineMode());
        ChartModel cm = (ChartModel) g.getUserData();
        if (null == cm) {
            switch (g.getMainGraphType()) {
                case PIE:
                    cm = createPieChartModel(g);
                    break;
                case HBAR:
                    cm = createHorizontalBarChartModel(g);
                    break;
                case VBAR:
                    cm = createVerticalBarChartModel(g);
                    break;
                case LINE:
                    cm = createLineChartModel(g);
                    break;
                case AREA:
                    cm = createLineChartModel(g);
                    break;
                case BUBBLE:
                    cm = createBubbleChartModel(g);
                    break;
                case OHLC:
                case CANDLESTICK:
                    cm = createOhlcChartModel(g);
                    break;
                default:
                    cm = createHorizontalBarChartModel(g);
                    break;
            }
            g.setUserData(cm);
        }
        return cm;
    }

    /**
     * VBAR has no case and so falls to the default, giving "bar" just as HBAR does.
     */
    public String chartTypeOf(GraphType t) {
        String v;
        switch (t) {
            case PIE:
                v = PIE_CHART_TYPE;
                break;
            case HBAR:
                v = BAR_CHART_TYPE;
                break;
            case LINE:
                v = LINE_CHART_TYPE;
                break;
            case AREA:
                v = LINE_CHART_TYPE;
                break;
            case BUBBLE:
                v = BUBBLE_CHART_TYPE;
                break;
            case OHLC:
            case CANDLESTICK:
                v = OHLC_CHART_TYPE;
                break;
            default:
                v = BAR_CHART_TYPE;
                break;
        }
        return v;
    }

    /**
     * Needs at least three series columns; with fewer, the model holds one empty series. Otherwise
     * each row becomes one bubble, labelled by the first axis column's code. Its x, y and radius
     * come from the first three series columns, read with Integer.parseInt, which throws on text
     * such as "1.5". Bubble models get only the extender setup, with no cartesian setup.
     */
    private BubbleChartModel createBubbleChartModel(Graph g) {
        BubbleChartModel m = new BubbleChartModel();
        List<Column> axes = g.getAxes();
        List<Column> series = GraphHelper.seriesColumnsOf(g);
        TelbetixTable st = g.getData();
        if (series == null || series.size() <= 2) {
            BubbleChartSeries bs = new BubbleChartSeries();
            m.add(bs);
        } else {
            for (Row row : st.getRows()) {
                TelbetixObject key = row.get(axes.get(0).getCode()).getTelbetixObject();
                BubbleChartSeries bs
                        = new BubbleChartSeries(
                                key.getCodice(),
                                Integer.parseInt(row.get(series.get(0).getCode()).getTelbetixObject().getCodice()),
                                Integer.parseInt(row.get(series.get(1).getCode()).getTelbetixObject().getCodice()),
                                Integer.parseInt(row.get(series.get(2).getCode()).getTelbetixObject().getCodice()));
                m.add(bs);
            }
        }
        applyGeneralSetups(m, g);
        return m;
    }

    /**
     * The extracted series are added as they are, and a null result leaves the model without
     * series.
     */
    private HorizontalBarChartModel createHorizontalBarChartModel(Graph g) {
        HorizontalBarChartModel horizontalBarChartModel = new HorizontalBarChartModel();
        List<ChartSeries> extractedSeries = GraphHelper.extractSeries(g);
        if (null != extractedSeries) {
            for (ChartSeries s : extractedSeries) {
                horizontalBarChartModel.addSeries(s);
            }
        }
        applyGeneralSetups(horizontalBarChartModel, g);
        applyCartesianSetups(horizontalBarChartModel, g);
        return horizontalBarChartModel;
    }

    /**
     * Each extracted series is copied into a LineChartSeries so that it can take the marker
     * setting; AREA graphs take this path as well.
     */
    private LineChartModel createLineChartModel(Graph g) {
        LineChartModel lineChartModel = new LineChartModel();
        List<ChartSeries> extractedSeries = GraphHelper.extractSeries(g);
        if (null != extractedSeries) {
            for (ChartSeries s : extractedSeries) {
                LineChartSeries ls = new LineChartSeries();
                ls.setData(s.getData());
                ls.setLabel(s.getLabel());

                setMarksToLineChart(ls, g);

                lineChartModel.addSeries(ls);
            }
        }

        // Without a time or date axis, the X axis becomes a category axis, so series keys are
        // drawn as labels and not as numbers.
        if (!g.hasTimeOrDateAxis()) {
            lineChartModel.getAxes().put(AxisType.X, new CategoryAxis());
        }

        applyGeneralSetups(lineChartModel, g);
        applyCartesianSetups(lineChartModel, g);

        return lineChartModel;
    }

    /**
     * Needs at least four series columns, passed in order as open, high, low and close. With
     * fewer, a single placeholder point with all zero values is added. Values are read with
     * Double.parseDouble, which throws on non-numeric text.
     */
    private OhlcChartModel createOhlcChartModel(Graph g) {
        OhlcChartModel m = new OhlcChartModel();
        List<Column> axes = g.getAxes();
        List<Column> series = GraphHelper.seriesColumnsOf(g);
        TelbetixTable st = g.getData();
        if (series == null || series.size() <= 3) {
            OhlcChartSeries bs = new OhlcChartSeries();
            bs.setClose(0.0);
            bs.setHigh(0.0);
            bs.setLow(0.0);
            bs.setValue(0);
            bs.setOpen(0.0);
            m.add(bs);
        } else {
            // The counter moves only on non-numeric keys. For example, axis codes "A", "5", "B"
            // give the x values 1, "5" and 2.
            int index = 1;
            for (Row row : st.getRows()) {
                TelbetixObject key = row.get(axes.get(0).getCode()).getTelbetixObject();
                // non-numeric axis values are replaced by a progressive index
                Object value = key.getCodice();
                if (!NumberUtils.isCreatable(key.getCodice())) {
                    value = index++;
                }
                OhlcChartSeries bs
                        = new OhlcChartSeries(
                                value,
                                Double.parseDouble(row.get(series.get(0).getCode()).getTelbetixObject().getCodice()),
                                Double.parseDouble(row.get(series.get(1).getCode()).getTelbetixObject().getCodice()),
                                Double.parseDouble(row.get(series.get(2).getCode()).getTelbetixObject().getCodice()),
                                Double.parseDouble(row.get(series.get(3).getCode()).getTelbetixObject().getCodice()));
                m.add(bs);
            }
        }
        applyGeneralSetups(m, g);
        applyCartesianSetups(m, g);
        return m;
    }

    /**
     * Only the first extracted series is used; it must exist, and keys become their toString text.
     * Collectors.toMap throws IllegalStateException when two keys give the same text. It also
     * builds a HashMap, so slice order follows hashing and not the series order, and getObjectCode
     * indexes into that order.
     */
    private PieChartModel createPieChartModel(Graph g) {
        PieChartModel pieChartModel = new PieChartModel();
        List<ChartSeries> series = GraphHelper.extractSeries(g);
        pieChartModel.setData(series.iterator().next().getData().entrySet().stream()
                .collect(Collectors.toMap(e -> e.getKey().toString(), e -> e.getValue())));
        applyGeneralSetups(pieChartModel, g);
        return pieChartModel;
    }

    /**
     * Cartesian setups run before the extender setup here, which is the reverse of the other
     * builders. The two touch separate properties, so the result is the same.
     */
    private BarChartModel createVerticalBarChartModel(Graph g) {
        BarChartModel verticalBarChartModel = new BarChartModel();

        List<ChartSeries> extractedSeries = GraphHelper.extractSeries(g);
        if (null != extractedSeries) {
            for (ChartSeries s : extractedSeries) {
                verticalBarChartModel.addSeries(s);
            }
        }

        applyCartesianSetups(verticalBarChartModel, g);
        applyGeneralSetups(verticalBarChartModel, g);
        return verticalBarChartModel;
    }

    /**
     * Calls chartModelOf first so the model exists and is cached on the graph, then returns the
     * script built by ChartExtenderBuilder.
     */
    public String extender(final Graph g) {
        chartModelOf(g);
        return ChartExtenderBuilder.addExtender(g);
    }

    /**
     * Walks the model's data in iteration order to find the key of the clicked point, and returns
     * null when the index is past the end. Pie ignores serieIndex. Bubble returns the label of the
     * series at objectIndex. OHLC always returns null. The cartesian branch casts keys to String,
     * which throws ClassCastException for keys of any other type.
     */
    private String getObjectCode(int objectIndex, int serieIndex, ChartModel model) {
        String key = null;
        Map<String, Number> values;

        int index = 0;

        // BubbleChartModel and OhlcChartModel both extend CartesianChartModel in PrimeFaces, so
        // they must be tested before the general cartesian branch.
        if (model instanceof BubbleChartModel) {
            BubbleChartSeries series = ((BubbleChartModel) model).getData().get(objectIndex);
            key = series.getLabel();
        } else if (model instanceof OhlcChartModel) {
            // TODO implement
        } else if (model instanceof PieChartModel) {

            values = ((PieChartModel) model).getData();

            for (Entry<String, Number> e : values.entrySet()) {
                if (index == objectIndex) {
                    key = e.getKey();
                    break;
                }
                index++;
            }
        } else if (model instanceof CartesianChartModel) {

            ChartSeries serie = ((CartesianChartModel) model).getSeries().get(serieIndex);

            Map<Object, Number> values2 = serie.getData();

            for (Entry<Object, Number> e : values2.entrySet()) {
                if (index == objectIndex) {
                    key = (String) e.getKey();
                    e.getKey();
                    break;
                }
                index++;
            }
        }

        return key;
    }

    /**
     * Unlike chartTypeOf, HBAR maps to "BarChart", while VBAR and any other unlisted type give
     * "ColumnChart".
     */
    public String getGraphVisualization(Graph g) {
        String v;
        switch (g.getMainGraphType()) {
            case PIE:
                v = "PieChart";
                break;
            case HBAR:
                v = "BarChart";
                break;
            case LINE:
                v = "LineChart";
                break;
            case AREA:
                v = "AreaChart";
                break;
            case BUBBLE:
                v = "BubbleChart";
                break;
            case OHLC:
            case CANDLESTICK:
                v = "CandlestickChart";
                break;
            default:
                v = "ColumnChart";
                break;
        }
        return v;
    }

    /**
     * A null setting counts as true here, so markers are hidden only when showMarks is explicitly
     * false.
     */
    private void setMarksToLineChart(LineChartSeries series, Graph g) {
        boolean showMarks = Optional.ofNullable(g.getShowMarks()).orElse(true);

        if (!showMarks) {
            series.setShowMarker(false);
        }
    }

    /**
     * yAxes lists one pipe-separated entry per series, in series order. It must have no more
     * entries than the model has series. An axis index of 0 leaves the series on the default axis;
     * an index n above 0 becomes AxisType "Y" plus (n+1), so 1 maps to Y2.
     */
    private void setMultipleAxes(CartesianChartModel m, final Graph g) {
        String yAxes = g.getYAxes();
        if (null != yAxes && !yAxes.isEmpty()) {
            List<Column> gSeries = g.getSeriesColumns();
            String[] strs = yAxes.split("\\|");
            for (int i = 0; strs.length > i; i++) {
                int currentAxis = getVAxesIndex(strs[i], gSeries);
                if (currentAxis > 0) {
                    m.getSeries().get(i).setYaxis(AxisType.valueOf("Y" + (currentAxis + 1)));
                }
            }
        }
    }

    private static int getVAxesIndex(String axes, List<Column> series) {
        return Graph.getVAxesIndex(axes, series);
    }

    /**
     * Sorts entries by their double value: ascending only for the exact text "ASC", descending for
     * any other non-null text. A null order returns the same map. For example, {a=3, b=1} becomes
     * b, a with "ASC" and a, b with "DESC".
     */
    private Map<Object, Number> sortByComparator(Map<Object, Number> unsortMap, final String order) {
        List<Entry<Object, Number>> list = new LinkedList<>(unsortMap.entrySet());

        Map<Object, Number> sortedMap = new LinkedHashMap<>();

        if (order != null) {
            Collections.sort(list, (o1, o2) -> "ASC".equals(order) ? Double.valueOf(o1.getValue().doubleValue()).compareTo(o2.getValue().doubleValue())
                    : Double.valueOf(o2.getValue().doubleValue()).compareTo(o1.getValue()
                            .doubleValue()));

            for (Iterator<Entry<Object, Number>> it = list.iterator(); it.hasNext();) {
                Entry<Object, Number> entry = it.next();
                sortedMap.put(entry.getKey(), entry.getValue());
            }
        } else {
            sortedMap = unsortMap;
        }
        return sortedMap;
    }

    /**
     * Dynamisms for all four event names are run in that order, each getting the selected object
     * as implicit variables.
     */
    void dynamism(Graph g, TelbetixObject so) {
        List<Dynamism> dyns = g.getDynamisms("click");
        dyns.addAll(g.getDynamisms("Dblclick"));
        dyns.addAll(g.getDynamisms("*ALL"));
        dyns.addAll(g.getDynamisms("defaultevent"));
        dyns.forEach(d -> executeDinamism(d, so));
    }

    private void executeDinamism(Dynamism dynamism, TelbetixObject telbetixObject) {
        dynamism.implicitVariables(telbetixObject);
        getDynamismManager().execute(dynamism);
    }

    /**
     * The Graph comes from the "graph" attribute of the clicked component, and nothing happens if
     * it is absent. The clicked key is matched against the values of the first axis column, and
     * only the first match fires the dynamisms. A null key or no match fires nothing.
     */
    public void itemSelect(ItemSelectEvent event) {
        ChartModel model = ((Chart) event.getSource()).getModel();

        Graph selectedGraph = (Graph) event.getComponent().getAttributes().get("graph");

        if (selectedGraph != null) {
            String code = getObjectCode(event.getItemIndex(), event.getSeriesIndex(), model);
            List<Column> axes = selectedGraph.getAxes();
            String axisCode = axes.get(0).getCode();
            List<TelbetixObject> objs = selectedGraph.getData().getColumnValues(axisCode);
            objs.stream().filter(so -> so.getCodice().equals(code)).findFirst()
                    .ifPresent(so -> dynamism(selectedGraph, so));
        }
    }

    public String getJSON(Graph g) {
        return TelbetixGraphBuilder.getJSON(g);
    }

    public void graphUpdate(@Observes @DataUpdate Graph g) {
    }

    /**
     * Reads the key, row, column and date request parameters, each of which may be null, and
     * passes them on.
     */
    public void googleChartItemSelect() {
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String key = parameters.get("key");
        String row = parameters.get("row");
        String col = parameters.get("column");
        String datep = parameters.get("date");
        googleChartItemSelect(key, row, col, datep);
    }

    /**
     * A null column selects the first series. Otherwise a positive column number is lowered by
     * one, and lowered again if still positive and showMarks is true; here null counts as false.
     * For example, "3" gives series 2, or series 1 with marks on; "1" and "0" both give series 0.
     * The row is passed on unchanged.
     */
    public void googleChartItemSelect(String key, String row, String col, String datep) {
        if (key != null) {
            Graph g = (Graph) this.getComponentManager().getIdentifiableComponentByKey(key);
            List<Column> series = g.getSeriesColumns();
            String serie;
            if (col == null) {
                serie = series.get(0).getCode();
            } else {
                int col_index = Integer.parseInt(col);
                if (col_index > 0) {
                    col_index = col_index - 1;
                }
                boolean showMarks = Optional.ofNullable(g.getShowMarks()).orElse(false);
                if (col_index > 0 && showMarks) {
                    col_index = col_index - 1;
                }
                serie = series.get(col_index).getCode();
            }
            chartItemSelect(key, row, serie, datep, null, null);
        }
    }

    /**
     * Returns at once when key is null, but the graph lookup result is used without a null check.
     * The row and its first axis value are resolved only when both rowIndex (zero-based) and
     * columnName are given. Serie, *CAL.DAT, x and y are set only when non-null, before each
     * dynamism runs.
     */
    public void chartItemSelect(String key, String rowIndex, String columnName,
            String datep, String x, String y
    ) {
        if (key == null) {
            return;
        }

        TelbetixObject date;
        if (datep != null) {
            // datep is read as epoch milliseconds and turned into a date in the server's default
            // time zone; non-numeric text throws NumberFormatException.
            LocalDate ld = new Date(Long.valueOf(datep)).toInstant()
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate();
            date = new TelbetixObject(ld);
        } else {
            date = null;
        }
        Graph g = (Graph) this.getComponentManager().getIdentifiableComponentByKey(key);
        List<Dynamism> dyns = g.getDynamisms("click");
        dyns.addAll(g.getDynamisms("Dblclick"));
        dyns.addAll(g.getDynamisms("*ALL"));
        dyns.addAll(g.getDynamisms("defaultevent"));
        Row selectedRow = null;
        TelbetixObject so = null;
        String serie = columnName;
        if (rowIndex != null && columnName != null) {
            int row_index = Integer.valueOf(rowIndex);
            selectedRow = g.getData().getRows().get(row_index);
            so = selectedRow.get(g.getAxes().get(0).getCode()).getTelbetixObject();
        }
        Optional<TelbetixObject> os = Optional.ofNullable(so);
        for (Dynamism d : dyns) {
            os.ifPresent(s -> d.implicitVariables(s));
            if (selectedRow != null) {
                d.implicitVariables(selectedRow);
            }
            if (serie != null) {
                d.getImplicitVariables().put("Serie", serie);
            }
            if (date != null) {
                d.getImplicitVariables().put("*CAL.DAT", date.getCodice());
            }
            if (x != null) {
                d.getImplicitVariables().put("x", x);
            }
            if (y != null) {
                d.getImplicitVariables().put("y", y);
            }
            getDynamismManager().execute(d);
        }
    }

    /**
     * True only when the graph has data and at least one of the Excel, PDF, export or print
     * options is on.
     */
    public boolean showExportButton(Graph g) {
        return (g.getData() != null && (g.showExportToExcel()
                || g.showExportToPdf()
                || g.isExportable() || g.isPrintable()));
    }

    /**
     * Reloads the data through the DAO, then replaces the rows on the client by calling
     * replaceChartRows with the key and the comma-joined rows. The model cached in the user data
     * is not touched here.
     */
    public void onGraphReload(Graph g) {
        if (g != null) {
            graphDAO.load(g, g.getWebup());
            List<String> rowsList = TelbetixToJavascriptUtils.extractRows(g, g.getSeriesColumns());
            String rows = rowsList.stream().collect(Collectors.joining(","));
            StringBuilder exec = new StringBuilder();
            exec.append("replaceChartRows('").append(g.getKey()).append("', [").append(rows).append("]);");
            RequestContext.getCurrentInstance().execute(exec.toString());
        }
    }

    /**
     * Events whose component is null or not a Graph are ignored.
     */
    public void onGraphRemoved(@Observes @ComponentRemoved ComponentRemovedEvent ev) {
        TelbetixUIComponent comp = ev.getCompRef();
        if (comp == null) {
            return;
        }
        if (comp instanceof Graph) {
            Graph g = (Graph) comp;
            checkClearInterval(g);
        }
    }

    public void onGraphDataUpdate(@Observes @DataUpdate Graph g) {
        checkClearInterval(g);
    }

    public void onGraphViewUpdate(@Observes @ViewUpdate Graph g) {
        checkClearInterval(g);
    }


    /**
     * Does something only for graphs with reload enabled. It calls onChartRemove with the key and
     * the matching global interval variable; for example, key "G1" sends onChartRemove('G1',
     * chartInterval_G1);.
     */
    private void checkClearInterval(Graph g) {
        if (g.isReload()) {
            LOGGER.debug("stopping interval for: {}", g);
            RequestContext.getCurrentInstance().execute("onChartRemove('" + g.getKey() + "', chartInterval_" + g.getKey() + ");");
        }
    }

    // Getter and Setter
    Event<MessageEvent> getMessageEventEmitter() {
        return messageEventEmitter;
    }

    void setMessageEventEmitter(Event<MessageEvent> messageEventEmitter) {
        this.messageEventEmitter = messageEventEmitter;
    }
}
