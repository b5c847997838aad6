/*
 * Builds a PrimeFaces meter gauge chart model from a Gauge's threshold, maximum, minimum and
 * evaluated value strings. Each string is parsed as an Italian-locale number. The needle is capped
 * at the last interval, and the colour order flips when inv is "yes".
 */
package com.telbetix.comp.gauge;

import com.telbetix.comp.api.ComponentController;

import it.zenviro.comp.gauge.Gauge;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.enterprise.inject.Model;

import org.primefaces.model.chart.MeterGaugeChartModel;

@Model
public class GaugeController extends ComponentController {
	
	private static final Logger LOGGER = Logger.getLogger(GaugeController.class.toString());
	
	/**
	 * Returns null for null, empty or unparseable text. Example: "1.234,5-" becomes "-1.234,5" and
	 * parses to -1234.5.
	 */
	private static Number getValueAsNumber(String value) {
		String v = value;
		if (v == null || v.isEmpty()) return null;
		if (v.endsWith("-")) {
			v = "-"+v.substring(0, v.length()-1);
		}
		if (v.contains("+")) {
			v = v.replace("+", "");
		}
		try { return  NumberFormat.getNumberInstance(Locale.ITALY).parse(v.trim());}
		catch (ParseException e) {
			LOGGER.info(e.toString());
			return null;
		}
	}
	
	public MeterGaugeChartModel getGaugeModel(Gauge gauge) {
		
		List<Number> intervals = new ArrayList<Number>();
		// Intervals follow threshold1, threshold2, max order, so the last element is the max
		// whenever it is set.
		if (gauge.getThreshold1()!=null) intervals.add(getValueAsNumber(gauge.getThreshold1())); 
		if (gauge.getThreshold2()!=null) intervals.add(getValueAsNumber(gauge.getThreshold2()));
		if (gauge.getMax()!=null) intervals.add(getValueAsNumber(gauge.getMax()));
		String value = gauge.evaluateExpression(gauge.getValue());
	
		if (value.isEmpty()) {
			value = "0";
		}
		
		Number numberValue = getValueAsNumber(value);
		Number last = intervals.isEmpty() ? null : intervals.get(intervals.size()-1);
		// Example: with a value of 150 and a last interval of 100, the needle sits at 100 while
		// the label still shows "150".
		if (numberValue != null && last != null && numberValue.doubleValue() > last.doubleValue()) {
			numberValue = last;
			
		}
		MeterGaugeChartModel model = new MeterGaugeChartModel(numberValue, intervals);
		
		model.setGaugeLabel(value);
		model.setGaugeLabelPosition("bottom");
		if (gauge.getMin() != null) {
			Number min = getValueAsNumber(gauge.getMin());
			model.setMin(min.doubleValue());
		}
		
		// "yes" in any case puts red first.
		if(gauge.getInv() != null && "yes".equalsIgnoreCase(gauge.getInv())) {
			model.setSeriesColors("ff3232,FFFF00,00cc00");
		}else {
			model.setSeriesColors("00cc00,FFFF00,ff3232");
		}
			
		
		return model;
	}
	
	
}
