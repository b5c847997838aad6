/*
 * Builds jqPlot chart settings as script text. Each option is held as an Optional, and only
 * present values become assignment statements such as "this.cfg.grid.shadow = false". The outer
 * class owns one instance of each settings group (series defaults, legend, cursor, axes defaults,
 * highlighter, grid), and series defaults in turn owns renderer, renderer-option, point-label and
 * trend-line groups. Every group's getProperties prefixes its option names with its own getPrefix
 * path, and toString gathers all groups in a fixed order and joins their statements with commas.
 * The chart type given at construction picks the renderer and a few type-specific flags, setters
 * may replace any value or group later, and the statements are rebuilt on every call.
 */
package com.telbetix.comp.graph;

import it.zenviro.comp.graph.GraphType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * The inner groups are non-static, so a replacement group passed to a setter must be created
 * through an Extender instance, e.g. extender.new Legend(). Its prefix does not depend on which
 * instance created it.
 */
public class Extender {
  private static final String lineRenderer = "jQuery.jqplot.LineRenderer";
  private static final String bubbleRenderer = "jQuery.jqplot.BubbleRenderer";
  private static final String ohlcRenderer = "jQuery.jqplot.OHLCRenderer";
  private static final String barRenderer = "jQuery.jqplot.BarRenderer";
  private static final String pieRenderer = "jQuery.jqplot.PieRenderer";

  /**
   * Every statement path starts with this root. The group prefixes below are appended to it, and
   * each ends in a dot so the option name can follow directly.
   */
  private static final String CFG = "this.cfg.";
  private static final String CURSOR_PREFIX = "cursor.";
  private static final String HIGHLIGHTER_PREFIX = "highlighter.";
  private static final String LEGEND_PREFIX = "legend.";
  private static final String TRENDLINE_PREFIX = "trendline.";
  /**
   * Used only by SeriesDefault, which nests it under SERIESDEFAULS_PREFIX, giving
   * this.cfg.seriesDefaults.seriesDefault.renderer.
   */
  private static final String SERIESDEFAUL_PREFIX = "seriesDefault.";
  private static final String SERIESDEFAULS_PREFIX = "seriesDefaults.";
  private static final String POINTLABELS_PREFIX = "pointLabels.";
  private static final String RENDEROPTIONS_PREFIX = "rendererOptions.";
  private static final String AXESDEFAULTS_PREFIX = "axesDefaults.";
  private static final String GRID_PREFIX = "grid.";

  /**
   * Top-level options start empty and emit nothing until set. seriesColors is the exception,
   * because both constructors fill it.
   */
  private Optional<String> title = Optional.ofNullable(null);
  private Optional<String> height = Optional.ofNullable(null);
  private Optional<String> seriesColors;
  private Extender.SeriesDefaults seriesDefaults;
  private Extender.Legend legend = new Legend();
  private Optional<Boolean> stackSeries;
  private Extender.Cursor cursor = new Cursor();
  private Extender.Highlighter highlighter = new Highlighter();
  private AxesDefaults axesDefaults = new AxesDefaults();
  private Grid grid;


  /**
   * Defaults to HBAR, so the series renderer becomes the bar renderer and renderer options carry
   * barDirection = 'horizontal'.
   */
  public Extender() {
    this.stackSeries = Optional.ofNullable(null);
    this.grid = new Extender.Grid();
    this.seriesDefaults = new SeriesDefaults(GraphType.HBAR);
    // Kept as a ready-made script array literal and emitted unquoted. Replace it with another
    // complete literal, or with Optional.empty() to drop the seriesColors statement.
    this.seriesColors = Optional.ofNullable("[ '#3498db', '#27ae60', '#7f8c8d', '#34495e', '#1abc9c', '#8e44ad', '#9b59b6', '#e74c3c', '#2980b9', '#c0392b', '#16a085', '#2ecc71', '#f1c40f', '#2ecc71', '#d35400' ]");
  }
  
  /**
   * Same defaults as the no-argument constructor except that type drives SeriesDefaults. type must
   * be non-null, because switching on a null enum in SeriesDefault throws NullPointerException.
   */
  public Extender(GraphType type) {
    this.stackSeries = Optional.ofNullable(null);
    this.grid = new Extender.Grid();
    this.seriesDefaults = new SeriesDefaults(type);
    this.seriesColors = Optional.ofNullable("[ '#3498db', '#27ae60', '#7f8c8d', '#34495e', '#1abc9c', '#8e44ad', '#9b59b6', '#e74c3c', '#2980b9', '#c0392b', '#16a085', '#2ecc71', '#f1c40f', '#2ecc71', '#d35400' ]");
  }

  public Cursor getCursor() {
    return cursor;
  }

  public Highlighter getHighlighter() {
    return highlighter;
  }

  public Legend getLegend() {
    return legend;
  }

  public Optional<String> getTitle() {
    return title;
  }

  public Optional<Boolean> getStackSeries() {
    return stackSeries;
  }

  public void setCursor(Cursor cursor) {
    this.cursor = cursor;
  }

  public void setHighlighter(Highlighter highlighter) {
    this.highlighter = highlighter;
  }

  public void setLegend(Legend legend) {
    this.legend = legend;
  }

  /**
   * As with every Optional setter in this class, pass Optional.empty() to omit the statement. A
   * null Optional makes getProperties throw NullPointerException when it calls ifPresent.
   */
  public void setStackSeries(Optional<Boolean> stackSeries) {
    this.stackSeries = stackSeries;
  }

  public void setTitle(Optional<String> title) {
    this.title = title;
  }

  /**
   * Joins statements in this order: top level, series defaults with their nested groups, legend,
   * cursor, axes defaults, highlighter, grid. For a default Extender the result starts
   * "this.cfg.seriesColors = [...],this.cfg.seriesDefaults.shadow = false,..." and ends with the
   * six grid statements. Setting any group to null makes this throw NullPointerException.
   */
  @Override
  public String toString() {
    String extender = "";

    // Each statement gets a leading comma. replaceFirst takes a regex, but a lone comma matches
    // only itself, so it removes the comma before the first top-level statement. An empty
    // top-level list gives an empty string, which it leaves unchanged.
    extender = this.getProperties().stream().map((p) -> {
      return "," + p;
    }).collect(Collectors.joining()).replaceFirst(",", "");
    extender = extender + this.getSeriesDefaults().getProperties().stream().map((p) -> {
      return "," + p;
    }).collect(Collectors.joining());
    extender = extender + this.getLegend().getProperties().stream().map((p) -> {
      return "," + p;
    }).collect(Collectors.joining());
    extender = extender + this.getCursor().getProperties().stream().map((p) -> {
      return "," + p;
    }).collect(Collectors.joining());
    extender = extender + this.getAxesDefaults().getProperties().stream().map((p) -> {
      return "," + p;
    }).collect(Collectors.joining());
    extender = extender + this.getHighlighter().getProperties().stream().map((p) -> {
      return "," + p;
    }).collect(Collectors.joining());
    extender = extender + this.getGrid().getProperties().stream().map((p) -> {
      return "," + p;
    }).collect(Collectors.joining());
    // Covers the case where the top-level list was empty, so the first statement came from a later
    // group and still carries its leading comma.
    return extender.startsWith(",") ? extender.substring(1) : extender;
  }


  /**
   * Emits only the outer options, in order title, height, stackSeries, seriesColors. The nested
   * groups are appended by toString, not here.
   */
  public List<String> getProperties() {
    List<String> props = new ArrayList<>();
    this.getTitle().ifPresent(t -> {
      // The title is wrapped in single quotes, with backslashes and quotes escaped. Height,
      // stackSeries and seriesColors are emitted unquoted, as raw script.
      props.add(this.getPrefix() + "title = '" + t.replace("\\", "\\\\").replace("'", "\\'") + "'");
    });
    // Height is inserted verbatim, so the caller supplies script text. For example,
    // Optional.of("300") yields this.cfg.height = 300.
    this.getHeight().ifPresent(t -> {
        props.add(this.getPrefix() + "height" + " = " + t);
      });
    this.getStackSeries().ifPresent(ss -> {
      props.add(this.getPrefix() + "stackSeries = " + ss.booleanValue());
    });
    this.getSeriesColors().ifPresent(colors -> {
        props.add(this.getPrefix()+ "seriesColors" + " = " + colors);
      });
    return props;
  }

  public String getPrefix() {
    return CFG;
  }

  /**
   * Holds only the cursor's show flag. It is empty by default, so the cursor adds nothing to
   * toString until set.
   */
  public class Cursor {
    private Optional<Boolean> show = Optional.ofNullable(null);

    public Cursor() {
    }

    public Optional<Boolean> getShow() {
      return show;
    }

    public void setShow(Optional<Boolean> show) {
      this.show = show;
    }

    public List<String> getProperties() {
      List<String> props = new ArrayList<>();
      this.getShow().ifPresent(sh -> {
        props.add(this.getPrefix() + "show = " + sh.booleanValue());
      });
      return props;
    }

    public String getPrefix() {
      return CFG + CURSOR_PREFIX;
    }

  }

  /**
   * Groups series-wide options under this.cfg.seriesDefaults. and owns four sub-groups. Because
   * shadow starts as false, a fresh instance emits at least that statement.
   */
  public class SeriesDefaults {
    private Optional<Boolean> shadow = Optional.ofNullable(Boolean.FALSE);
    private Extender.SeriesDefault seriesDefault;
    private Extender.PointLabels pointLabels;
    private Optional<Boolean> fill;
    private Extender.RenderOptions renderOptions;
    
    private TrendLine trendLine;

    public SeriesDefaults(GraphType type) {
      this.seriesDefault = new Extender.SeriesDefault(type);
      this.pointLabels = new Extender.PointLabels();
      // fill becomes true only for AREA and stays empty for other types. AREA otherwise shares the
      // line renderer with LINE, so this flag is what tells the two apart in the output.
      this.fill = Optional.ofNullable(GraphType.AREA.equals(type) ? Boolean.valueOf(true) : null);
      this.renderOptions = new Extender.RenderOptions(type);
      this.trendLine = new TrendLine();
    }

    public Optional<Boolean> getShadow() {
      return shadow;
    }

    public void setShadow(Optional<Boolean> shadow) {
      this.shadow = shadow;
    }

    public void setPointLabels(Extender.PointLabels pointLabels) {
      this.pointLabels = pointLabels;
    }

    public Extender.PointLabels getPointLabels() {
      return pointLabels;
    }

    public Optional<Boolean> getFill() {
      return fill;
    }

    public void setFill(Optional<Boolean> fill) {
      this.fill = fill;
    }

    public Extender.RenderOptions getRenderOptions() {
      return renderOptions;
    }

    public void setRenderOptions(Extender.RenderOptions renderOptions) {
      this.renderOptions = renderOptions;
    }
    

    
    public TrendLine getTrendLine() {
      return trendLine;
    }

    public void setTrendLine(TrendLine trendLine) {
      this.trendLine = trendLine;
    }

    /**
     * Output order is shadow, fill, renderer options, series default renderer, point labels, trend
     * line. Each sub-group uses its own longer prefix, e.g. this.cfg.seriesDefaults.trendline.type
     * = 'linear'.
     */
    public List<String> getProperties() {
      List<String> props = new ArrayList<>();
      this.getShadow().ifPresent(s -> {
        props.add(this.getPrefix() + "shadow = " + s.booleanValue());
      });
      this.getFill().ifPresent(f -> {
        props.add(this.getPrefix() + "fill = " + f.booleanValue());
      });
      props.addAll(this.getRenderOptions().getProperties());
      props.addAll(this.getSeriesDefault().getProperties());
      props.addAll(this.getPointLabels().getProperties());
      props.addAll(this.getTrendLine().getProperties());
      return props;
    }

    public String getPrefix() {
      return CFG + SERIESDEFAULS_PREFIX;
    }

    public Extender.SeriesDefault getSeriesDefault() {
      return seriesDefault;
    }

    public void setSeriesDefault(Extender.SeriesDefault seriesDefault) {
      this.seriesDefault = seriesDefault;
    }
  }

  /**
   * show starts as false rather than empty, so a highlighter statement appears even on a fresh
   * Extender.
   */
  public class Highlighter {
    private Optional<Boolean> show = Optional.ofNullable(Boolean.FALSE);
    public Highlighter() {
    }

    public Optional<Boolean> getShow() {
      return show;
    }

    public void setShow(Optional<Boolean> show) {
      this.show = show;
    }

    public List<String> getProperties() {
      List<String> props = new ArrayList<>();
      this.getShow().ifPresent(sh -> {
        props.add(this.getPrefix() + "show = " + sh.booleanValue());
      });
      return props;
    }

    public String getPrefix() {
      return CFG + HIGHLIGHTER_PREFIX;
    }

  }

  public class Legend {
    private Optional<String> renderer = Optional.ofNullable(null);
    private Optional<Boolean> show = Optional.ofNullable(null);
    private Optional<String> location = Optional.ofNullable(null);

    public Legend() {
    }

    public Optional<String> getLocation() {
      return location;
    }

    public Optional<String> getRenderer() {
      return renderer;
    }

    public Optional<Boolean> getShow() {
      return show;
    }

    public void setLocation(Optional<String> location) {
      this.location = location;
    }

    public void setRenderer(Optional<String> renderer) {
      this.renderer = renderer;
    }

    public void setShow(Optional<Boolean> show) {
      this.show = show;
    }

    /**
     * renderer is inserted unquoted, as a script reference. location is wrapped in single quotes,
     * so Optional.of("ne") gives this.cfg.legend.location = 'ne'. Statements follow the order
     * renderer, location, show.
     */
    public List<String> getProperties() {
      List<String> props = new ArrayList<>();
      this.getRenderer().ifPresent(rnd -> {
      props.add(this.getPrefix() + "renderer = " + rnd);
      });
      this.getLocation().ifPresent(loc -> {
        props.add(this.getPrefix() + "location = '" + loc + "'");
      });
      this.getShow().ifPresent(sh -> {
        props.add(this.getPrefix() + "show = " + sh.booleanValue());
      });
      return props;
    }

    public String getPrefix() {
      return CFG + LEGEND_PREFIX;
    }
  }

  public class PointLabels {
    private Optional<Boolean> show = Optional.ofNullable(null);

    public PointLabels() {
    }

    public Optional<Boolean> getShow() {
      return show;
    }

    public void setShow(Optional<Boolean> show) {
      this.show = show;
    }

    public List<String> getProperties() {
      List<String> props = new ArrayList<>();
      this.getShow().ifPresent(sh -> {
        props.add(this.getPrefix() + "show = " + sh.booleanValue());
      });
      return props;
    }

    /**
     * Nested under seriesDefaults, giving this.cfg.seriesDefaults.pointLabels.show.
     */
    public String getPrefix() {
      return CFG + SERIESDEFAULS_PREFIX + POINTLABELS_PREFIX;
    }
  }

  public class RenderOptions {
    private Optional<Boolean> showDataLabel = Optional.ofNullable(null);
    private Optional<Boolean> candleStick;
    private Optional<String> barDirection;

    /**
     * Defaults follow the chart type: candleStick is true only for CANDLESTICK, and barDirection
     * is 'horizontal' only for HBAR. VBAR leaves barDirection empty and relies on the bar renderer
     * alone.
     */
    public RenderOptions(GraphType type) {
      this.candleStick = Optional.ofNullable(GraphType.CANDLESTICK.equals(type) ? Boolean.valueOf(true) : null);
      this.barDirection = Optional.ofNullable(GraphType.HBAR.equals(type) ? "horizontal" : null);
    }

    public Optional<String> getBarDirection() {
      return barDirection;
    }

    public Optional<Boolean> getCandleStick() {
      return candleStick;
    }

    public Optional<Boolean> getShowDataLabel() {
      return showDataLabel;
    }

    public void setBarDirection(Optional<String> barDirection) {
      this.barDirection = barDirection;
    }

    public void setCandleStick(Optional<Boolean> candleStick) {
      this.candleStick = candleStick;
    }

    public void setShowDataLabel(Optional<Boolean> showDataLabel) {
      this.showDataLabel = showDataLabel;
    }

    public List<String> getProperties() {
      List<String> props = new ArrayList<>();
      this.getBarDirection().ifPresent(barDir -> {
        props.add(this.getPrefix() + "barDirection = '" + barDir + "'");
      });
      this.getShowDataLabel().ifPresent(dataLab -> {
        // The emitted key is showDataLabels (plural) even though the field and accessors are named
        // showDataLabel.
        props.add(this.getPrefix() + "showDataLabels = " + dataLab.booleanValue());
      });
      this.getCandleStick().ifPresent(cndl -> {
        props.add(this.getPrefix() + "candleStick = " + cndl.booleanValue());
      });
      return props;
    }

    public String getPrefix() {
      return CFG + SERIESDEFAULS_PREFIX + RENDEROPTIONS_PREFIX;
    }
  }

  public class SeriesDefault {
    private Optional<String> renderer;

    public SeriesDefault(GraphType type) {
      this.setSeriesRenderer(type);
    }

    /**
     * Maps the chart type to a jqPlot renderer name. AREA and LINE share the line renderer, OHLC
     * and CANDLESTICK the OHLC renderer, HBAR and VBAR the bar renderer, while PIE and BUBBLE get
     * their own. The flags set in SeriesDefaults and RenderOptions separate the shared cases.
     */
    private void setSeriesRenderer(GraphType type) {
      switch (type) {
      case AREA:
        this.setRenderer(Optional.ofNullable("jQuery.jqplot.LineRenderer"));
        break;
      case LINE:
        this.setRenderer(Optional.ofNullable("jQuery.jqplot.LineRenderer"));
        break;
      case OHLC:
        this.setRenderer(Optional.ofNullable("jQuery.jqplot.OHLCRenderer"));
        break;
      case PIE:
        this.setRenderer(Optional.ofNullable("jQuery.jqplot.PieRenderer"));
        break;
      case BUBBLE:
        this.setRenderer(Optional.ofNullable("jQuery.jqplot.BubbleRenderer"));
        break;
      case CANDLESTICK:
        this.setRenderer(Optional.ofNullable("jQuery.jqplot.OHLCRenderer"));
        break;
      case HBAR:
        this.setRenderer(Optional.ofNullable("jQuery.jqplot.BarRenderer"));
        break;
      case VBAR:
        this.setRenderer(Optional.ofNullable("jQuery.jqplot.BarRenderer"));
        break;
      default:
      }

    }

    public Optional<String> getRenderer() {
      return renderer;
    }

    public void setRenderer(Optional<String> renderer) {
      this.renderer = renderer;
    }

    /**
     * The renderer name is emitted unquoted, so the statement refers to the script object rather
     * than to a string.
     */
    public List<String> getProperties() {
      List<String> props = new ArrayList<>();
      this.getRenderer().ifPresent(rnd -> {
        props.add(this.getPrefix() + "renderer = " + rnd);
      });
      return props;
    }

    public String getPrefix() {
      return CFG + SERIESDEFAULS_PREFIX + SERIESDEFAUL_PREFIX;
    }
  }

  /**
   * Starts with show = false and type 'linear', so two trend line statements are emitted even when
   * no trend line is shown.
   */
  public class TrendLine {
    
    private Optional<Boolean> show;
    private Optional<String> type = Optional.ofNullable("linear");
    public TrendLine() {
      this.show = Optional.ofNullable(Boolean.FALSE);
    }
    
    public Optional<String> getType() {
      return type;
    }
    
    public Optional<Boolean> getShow() {
      return show;
    }

    public void setShow(Optional<Boolean> show) {
      this.show = show;
    }

    public void setType(Optional<String> type) {
      this.type = type;
    }

    public List<String> getProperties() {
      List<String> props = new ArrayList<>();
      this.getShow().ifPresent(s -> {
          // Concatenates the Boolean itself rather than booleanValue(). Boolean.toString gives the
          // same true/false text, so the output matches the other groups.
          props.add(this.getPrefix() + "show = " + s);
      });
      this.getType().ifPresent(t -> {
        props.add(this.getPrefix() + "type = '" + t + "'");
      });      
      return props;
    }

    public String getPrefix() {
      return CFG + SERIESDEFAULS_PREFIX + TRENDLINE_PREFIX;
    }    
  }
  
  /**
   * All six options start filled, so a fresh grid emits six statements: colours in single quotes,
   * borderWidth unquoted, flags as true/false.
   */
  public class Grid {

    public Grid() {}
    
    /**
     * Field initializers run before the empty constructor body whatever their position in the
     * class, so these defaults are in place once construction ends.
     */
    private Optional<Boolean> drawGridLines = Optional.ofNullable(Boolean.TRUE);
    private Optional<String> gridLineColor = Optional.ofNullable("#d0d0d0");
    private Optional<String> background = Optional.ofNullable("#fafafa");
    private Optional<String> borderColor = Optional.ofNullable("#e0e0e0");
    private Optional<String> borderWidth = Optional.ofNullable("1.0");
    private Optional<Boolean> shadow = Optional.ofNullable(Boolean.FALSE);
    
    public Optional<Boolean> getDrawGridLines() {
      return drawGridLines;
    }

    public void setDrawGridLines(Optional<Boolean> drawGridLines) {
      this.drawGridLines = drawGridLines;
    }

    public Optional<String> getGridLineColor() {
      return gridLineColor;
    }

    public void setGridLineColor(Optional<String> gridLineColor) {
      this.gridLineColor = gridLineColor;
    }

    public Optional<String> getBackground() {
      return background;
    }

    public void setBackground(Optional<String> background) {
      this.background = background;
    }

    public Optional<String> getBorderColor() {
      return borderColor;
    }

    public void setBorderColor(Optional<String> borderColor) {
      this.borderColor = borderColor;
    }

    public Optional<String> getBorderWidth() {
      return borderWidth;
    }

    public void setBorderWidth(Optional<String> borderWidth) {
      this.borderWidth = borderWidth;
    }

    public Optional<Boolean> getShadow() {
      return shadow;
    }

    public void setShadow(Optional<Boolean> shadow) {
      this.shadow = shadow;
    }

    public List<String> getProperties() {
      List<String> props = new ArrayList<>();
      this.getDrawGridLines().ifPresent(drawGrid -> {
        props.add(this.getPrefix() + "drawGridLines = " + drawGrid.booleanValue());
      });      
      this.getGridLineColor().ifPresent(gridColor -> {
        props.add(this.getPrefix() + "gridLineColor = '" + gridColor + "'");
      }); 
      
      this.getBackground().ifPresent(b -> {
        props.add(this.getPrefix() + "background = '" + b + "'");
      }); 
      
      this.getBorderColor().ifPresent(bc -> {
        props.add(this.getPrefix() + "borderColor = '" + bc + "'");
      });    
      
      this.getBorderWidth().ifPresent(bw -> {
        // borderWidth is a String but emitted unquoted, so "1.0" becomes the number 1.0 in the
        // script.
        props.add(this.getPrefix() + "borderWidth = " + bw);
      }); 
      
      this.getShadow().ifPresent(s -> {
        props.add(this.getPrefix() + "shadow = " + s.booleanValue());
      });       
      
      return props;
    }

    public String getPrefix() {
      return CFG + GRID_PREFIX;
    }    
  }

  
  /**
   * Holds only min, which starts empty. When set it is emitted unquoted, so Optional.of("0") gives
   * this.cfg.axesDefaults.min = 0.
   */
  public class AxesDefaults {
    private Optional<String> min = Optional.ofNullable(null);
    public AxesDefaults() {
    }

    public Optional<String> getMin() {
      return min;
    }

    public void setMin(Optional<String> min) {
      this.min = min;
    }
    
    public List<String> getProperties() {
      List<String> props = new ArrayList<>();
      this.getMin().ifPresent(m -> {
        props.add(this.getPrefix() + "min = " + m);
      });
      return props;
    }

    public String getPrefix() {
      return CFG + AXESDEFAULTS_PREFIX;
    }    
  }
  
  public AxesDefaults getAxesDefaults() {
    return axesDefaults;
  }

  public void setAxesDefaults(AxesDefaults axesDefaults) {
    this.axesDefaults = axesDefaults;
  }

  public Grid getGrid() {
    return grid;
  }

  public void setGrid(Grid grid) {
    this.grid = grid;
  }

  public Optional<String> getSeriesColors() {
    return seriesColors;
  }

  public void setSeriesColors(Optional<String> seriesColors) {
    this.seriesColors = seriesColors;
  }

  public SeriesDefaults getSeriesDefaults() {
    return seriesDefaults;
  }

  /**
   * The replacement brings its own type-derived renderer and flags. After this call, the type
   * given to the Extender constructor no longer affects the output.
   */
  public void setSeriesDefaults(SeriesDefaults seriesDefaults) {
    this.seriesDefaults = seriesDefaults;
  }

  public Optional<String> getHeight() {
    return height;
  }

  public void setHeight(Optional<String> height) {
    this.height = height;
  }
}
