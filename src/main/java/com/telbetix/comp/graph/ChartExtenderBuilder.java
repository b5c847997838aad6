package com.telbetix.comp.graph;

import com.telbetix.comp.graph.extender.Extender;

import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.graph.GraphType;

import java.util.Optional;

/**
 * Takes a graph and builds its Extender, adding all options contained in the graph
 *
 */
public class ChartExtenderBuilder {


	/**
	 * Builds the rappresentation parameters of a graph
	 */
	public static String addExtender(Graph g) {

		// Each add step writes options only when the graph asks for them. The result is the
		// extender's string form.
		Extender ext = new Extender(g.getMainGraphType());
		addTitle(g, ext);
		addLegend(g, ext);
		addStackedOption(g, ext);
		addMarks(g, ext);
		addTrendLine(g, ext);
		addYMinValue(g, ext);
		addHeight(g, ext);
		// The date renderer and tick interval are applied only when the graph has a time or date
		// axis, so a TickInterval attribute is otherwise ignored.
		if (g.hasTimeOrDateAxis()) {
			setXAxisAsDateAxis(g, ext);
			addTickInterval(g, ext);
		}
		
		return ext.toString();
}

	
	
	


	private static void addHeight(Graph g, Extender ext) {
		if (g.getHeight() != null)
			ext.setHeight(Optional.of(g.getHeight()));
	}

	

	private static void addLegend(Graph g, Extender ext) {
		if (g.hasLegend()) {
			ext.getLegend().setRenderer(
					Optional.ofNullable("jQuery.jqplot.EnhancedLegendRenderer"));
			ext.getLegend().setShow(Optional.ofNullable(Boolean.TRUE));
			ext.getLegend().setLocation(Optional.ofNullable("ne"));

		}
	}

	private static void addMarks(Graph g, Extender ext) {
		// A null show-marks flag counts as false. With types [PIE, LINE] both label kinds below
		// are set. With only PIE, only data labels are set. With an empty type list, neither is
		// set.
		if (Optional.ofNullable(g.getShowMarks()).orElse(
				Boolean.FALSE)) {
			// se è una torta dobbiamo chiedere il segno percentuale, imposto la proprietà a livello generale
			if (g.getGraphTypes().contains(GraphType.PIE)) {
				ext.getSeriesDefaults().getRenderOptions().setShowDataLabel(Optional.ofNullable(Boolean.TRUE));
			}
			// se non e' una torta non voglio questo tipo di label
			if (!g.getGraphTypes().stream().allMatch(p->p.equals(GraphType.PIE))) {
				ext.getSeriesDefaults().getPointLabels().setShow(Optional.ofNullable(Boolean.TRUE));
			}
		}

	}

	private static void addStackedOption(Graph g, Extender ext) {
		if (g.isStacked()) {
			ext.setStackSeries(Optional.ofNullable(Boolean.TRUE));
		}
	}

	private static void addTitle(Graph g, Extender ext) {
		String title= g.getGraphTitle();
		// A null or empty title or title size leaves that option untouched. Apostrophes become
		// &apos; so no raw single quote reaches the built string.
		if (null != title && !title.isEmpty()) 
			ext.getTitle().setText(
				Optional.ofNullable(title.replaceAll("'", "&apos;")));
		String titleSize = g.getAttributeValue("TitleSize");
		if (null != titleSize && !titleSize.isEmpty())
			ext.getTitle().setFontSize(Optional.ofNullable(titleSize));
	}

	private static void addTickInterval(Graph g, Extender ext) {
		
		String tickInterval  = g.getAttributeValue("TickInterval");
		
		if (null != tickInterval && !tickInterval.isEmpty()) {
			ext.getAxes().getXaxis()
					.setTickInterval(Optional.ofNullable(tickInterval));
		}
	}

	private static void addTrendLine(Graph g, Extender ext) {
		if (g.hasTrendLine()) {
			ext.getSeriesDefaults().getTrendLine()
					.setShow(Optional.ofNullable(Boolean.TRUE));
		}
	}

	private static void addYMinValue(Graph g, Extender ext) {
		String axisYMin = g.getAxesYMin();
		if (null != axisYMin && !axisYMin.isEmpty()) {
			ext.getAxes().getYaxis()
					.setMin(Optional.ofNullable(axisYMin));
		}
	}

	private static void setXAxisAsDateAxis(Graph g, Extender ext) {
		ext.getAxes().getXaxis().setRenderer(Optional.ofNullable("$.jqplot.DateAxisRenderer"));
	}


	private static boolean hasMaxAndMin(Graph g) {
		return g.getXMax() != null && g.getXMin() != null;
	}
	
}
