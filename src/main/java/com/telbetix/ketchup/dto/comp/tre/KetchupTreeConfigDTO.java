/*
 * Holds the display settings for a tree component as a plain bean, with one private field and a
 * matching getter and setter per setting and no other logic. Every field is a boxed Boolean, a
 * String or a Map, so a setting left unset reads back as null rather than false or empty. The
 * filter map reuses the Filter type nested in KetchupMatrixConfigDTO, so tree and matrix filters
 * share one shape.
 */
package com.telbetix.ketchup.dto.comp.tre;

import com.telbetix.ketchup.dto.comp.mat.KetchupMatrixConfigDTO;

import java.util.Map;

/**
 * Nothing is defaulted or checked here: whoever fills the bean decides which settings are set. A
 * consumer that unboxes a getter such as getExpanded() in a condition gets a NullPointerException
 * when that setting was never set.
 */
public class KetchupTreeConfigDTO {

	private Boolean globalFilter;
	/**
	 * Stored apart from globalFilter, so it can hold a value while the flag is null or false.
	 */
	private String globalFilterValue;
	private String density;
	private Boolean expanded;
	private Boolean showColumns;
	private Boolean showHeader;
	private Boolean showIcons;
	private Boolean useDynamicExpansion;
	private String fixedClass;
	private String customStyle;

	public Boolean getGlobalFilter() {
		return globalFilter;
	}

	public void setGlobalFilter(Boolean globalFilter) {
		this.globalFilter = globalFilter;
	}

	public String getGlobalFilterValue() {
		return globalFilterValue;
	}

	public void setGlobalFilterValue(String globalFilterValue) {
		this.globalFilterValue = globalFilterValue;
	}

	public String getDensity() {
		return density;
	}

	public void setDensity(String density) {
		this.density = density;
	}

	public Boolean getExpanded() {
		return expanded;
	}

	public void setExpanded(Boolean expanded) {
		this.expanded = expanded;
	}

	public Boolean getShowColumns() {
		return showColumns;
	}

	public void setShowColumns(Boolean showColumns) {
		this.showColumns = showColumns;
	}

	public Boolean getShowHeader() {
		return showHeader;
	}

	public void setShowHeader(Boolean showHeader) {
		this.showHeader = showHeader;
	}

	public Boolean getShowIcons() {
		return showIcons;
	}

	public void setShowIcons(Boolean showIcons) {
		this.showIcons = showIcons;
	}

	public Boolean getUseDynamicExpansion() {
		return useDynamicExpansion;
	}

	public void setUseDynamicExpansion(Boolean useDynamicExpansion) {
		this.useDynamicExpansion = useDynamicExpansion;
	}

	public String getFixedClass() {
		return fixedClass;
	}

	public void setFixedClass(String fixedClass) {
		this.fixedClass = fixedClass;
	}

	public String getCustomStyle() {
		return customStyle;
	}

	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}

	/**
	 * The setter keeps the map reference it receives, so later changes the caller makes to that
	 * map show through the getter; the same holds for totals.
	 */
	private Map<String, KetchupMatrixConfigDTO.Filter> filters;
	private Boolean showFilters;
	private Boolean showFooter;
	private Map<String, String> totals;
	private Boolean asAccordion;
	private String className;
	private Boolean preventXScroll;
	private Boolean tooltipEnabled;

	public Map<String, KetchupMatrixConfigDTO.Filter> getFilters() {
		return filters;
	}

	public void setFilters(Map<String, KetchupMatrixConfigDTO.Filter> filters) {
		this.filters = filters;
	}

	public Boolean getShowFilters() {
		return showFilters;
	}

	public void setShowFilters(Boolean showFilters) {
		this.showFilters = showFilters;
	}

	public Boolean getShowFooter() {
		return showFooter;
	}

	public void setShowFooter(Boolean showFooter) {
		this.showFooter = showFooter;
	}

	public Map<String, String> getTotals() {
		return totals;
	}

	public void setTotals(Map<String, String> totals) {
		this.totals = totals;
	}

	public Boolean getAsAccordion() {
		return asAccordion;
	}

	public void setAsAccordion(Boolean asAccordion) {
		this.asAccordion = asAccordion;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Boolean getPreventXScroll() {
		return preventXScroll;
	}

	public void setPreventXScroll(Boolean preventXScroll) {
		this.preventXScroll = preventXScroll;
	}

	public Boolean getTooltipEnabled() {
		return tooltipEnabled;
	}

	public void setTooltipEnabled(Boolean tooltipEnabled) {
		this.tooltipEnabled = tooltipEnabled;
	}

}
