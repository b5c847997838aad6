/*
 * Holds a flat set of user-interface settings as private instance fields, each with its own getter
 * and setter pair named in JavaBeans style. No method checks, derives or combines values: each
 * setter stores its argument unchanged and each getter returns the field as it stands, so there is
 * no required call order and no state is shared with other classes beyond the references handed
 * in. Booleans start false, the two long timeouts start at 0 and the other reference fields start
 * null, except the two start-menu strings, which start empty. The class is Serializable, so an
 * instance and its field values can go through Java serialization as a whole.
 */
package com.telbetix.webup.config.group;

import com.telbetix.webup.config.MenubarMode;
import com.telbetix.webup.config.TelbetixMenuItem;

import java.io.Serializable;

import org.primefaces.model.DualListModel;

public class ErpB2BConfig implements Serializable {

	/**
	 * Fixed at 1L, so a stream written before a field was added or removed still loads. Fields
	 * missing from such a stream keep their Java defaults, not the values their initializers set.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The field name differs from the accessor names, which use tooltipEnabled, so the bean
	 * property is tooltipEnabled while reflection on fields sees tooltipEnable.
	 */
	private boolean tooltipEnable;
	private boolean objectNavigationEnabled;
	private boolean rightButtonEnabled;
	private boolean editorAllowToSaveEnabled;
	/**
	 * Free-form string with no check of format or range; it stays null until the setter is called.
	 */
	private String editorUsrlvl;
	private boolean breadCrumbEnabled;
	private boolean swipeEnabled;
	private boolean scrollByButtonsEnabled;
	private boolean hideF13filters;
	private boolean erpCSSEnabled;
	private boolean dashboardModeCSSEnabled;
	private String theme;
	private boolean showBackToTop;
	private String objectSearchFun;
	private String objectComboFun;
	private String sectionType;
	private boolean printEnabled;
	private boolean subPdfWithInternalViewer;
	private boolean showMdv;
	/**
	 * Null until set; no fallback mode is chosen here, so readers must handle null themselves.
	 */
	private MenubarMode menubarMode;
	private boolean spotLightEnabled;
	private boolean menuSplHasHints;
	private boolean envInfo;
	private boolean appModuleEnabled;
	private boolean conapSelectorEnabled;

	// Lists of icons of topmenu and slider menus
	private DualListModel<TelbetixMenuItem> topmenuButtons;
	/**
	 * Each DualListModel pairs a source list with a target list. The setters store the given model
	 * by reference, so later changes to its lists through either side show up here too.
	 */
	private DualListModel<TelbetixMenuItem> sliderButtons;
	private DualListModel<TelbetixMenuItem> sliderCollapsedButtons;

	private boolean addExtraColumnsEnabled;
	private boolean chooseSetupEnabled;
	private boolean viewZoomExpButtons;
	private String toolTemplate;
	private String toolbarState;
	private boolean overlayToolbar;
	private String forceToolbarView;
	private boolean externalWebMenuEnabled;
	private boolean externalMobileMenuEnabled;
	private boolean forceExternalMenuCollapseOnClick;
	private boolean leftMenuHiddenOnStart;
	private boolean externalMenuAsAcc;
	/**
	 * Starts empty rather than null, so a fresh instance returns an empty string from its getter
	 * without any setter call. If this value is missing from a stream read back through
	 * deserialization, the initializer does not run and the field is null instead.
	 */
	private String fixWebStartMenu = "";
	private String fixMobStartMenu = "";
	private boolean disableColumnMenu;
	private boolean disableAddToList;
	/**
	 * No unit is fixed and no range is checked; 0 is the value until a setter runs, and negative
	 * numbers are kept as given.
	 */
	private long tooltipLoadTimeout;
	private long tooltipDetailTimeout;
	private String tooltipAppearanceMode;
	private boolean scrollOnHover;
	private boolean disableViewStackTraceError;
	private boolean topBarWebMenuEnabled;
	private boolean titleEnabled;

	public boolean isObjectNavigationEnabled() {
		return objectNavigationEnabled;
	}

	public void setObjectNavigationEnabled(boolean objectNavigationEnabled) {
		this.objectNavigationEnabled = objectNavigationEnabled;
	}

	/**
	 * Reads tooltipEnable, the field whose name differs from this property's name.
	 */
	public boolean isTooltipEnabled() {
		return tooltipEnable;
	}

	/**
	 * The parameter name differs from the property name, but the value is stored directly in
	 * tooltipEnable with no other effect.
	 */
	public void setTooltipEnabled(boolean enableTooltipInUI) {
		tooltipEnable = enableTooltipInUI;
	}

	public boolean isRightButtonEnabled() {
		return rightButtonEnabled;
	}

	public void setRightButtonEnabled(boolean rightButtonEnabled) {
		this.rightButtonEnabled = rightButtonEnabled;
	}

	public boolean isEditorAllowToSaveEnabled() {
		return editorAllowToSaveEnabled;
	}

	public void setEditorAllowToSaveEnabled(boolean editorAllowToSaveEnabled) {
		this.editorAllowToSaveEnabled = editorAllowToSaveEnabled;
	}

	public boolean isPrintEnabled() {
		return printEnabled;
	}

	public void setPrintEnabled(boolean printEnabled) {
		this.printEnabled = printEnabled;
	}

	public String getEditorUsrlvl() {
		return editorUsrlvl;
	}

	public void setEditorUsrlvl(String editorUsrlvl) {
		this.editorUsrlvl = editorUsrlvl;
	}

	public boolean isBreadCrumbEnabled() {
		return breadCrumbEnabled;
	}

	public void setBreadCrumbEnabled(boolean breadCrumbEnabled) {
		this.breadCrumbEnabled = breadCrumbEnabled;
	}

	public boolean isSwipeEnabled() {
		return swipeEnabled;
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}

	public boolean isScrollByButtonsEnabled() {
		return this.scrollByButtonsEnabled;
	}

	public void setScrollByButtonsEnabled(boolean scrollByButtonsEnabled) {
		this.scrollByButtonsEnabled = scrollByButtonsEnabled;
	}

	/**
	 * The lowercase f in filters makes the bean property hideF13filters. Renaming either accessor
	 * changes the property name that name-based binding looks up.
	 */
	public boolean isHideF13filters() {
		return hideF13filters;
	}

	public void setHideF13filters(boolean hideF13filters) {
		this.hideF13filters = hideF13filters;
	}

	public boolean isErpCSSEnabled() {
		return erpCSSEnabled;
	}

	public void setErpCSSEnabled(boolean erpCSSEnabled) {
		this.erpCSSEnabled = erpCSSEnabled;
	}

	public boolean isDashboardModeCSSEnabled() {
		return dashboardModeCSSEnabled;
	}

	public void setDashboardModeCSSEnabled(boolean dashboardModeCSSEnabled) {
		this.dashboardModeCSSEnabled = dashboardModeCSSEnabled;
	}

	public boolean isShowBackToTop() {
		return showBackToTop;
	}

	public void setShowBackToTop(boolean showBackToTop) {
		this.showBackToTop = showBackToTop;
	}

	public String getObjectSearchFun() {
		return objectSearchFun;
	}

	public void setObjectSearchFun(String objectSearchFun) {
		this.objectSearchFun = objectSearchFun;
	}

	public String getObjectComboFun() {
		return objectComboFun;
	}

	public void setObjectComboFun(String objectComboFun) {
		this.objectComboFun = objectComboFun;
	}

	public String getSectionType() {
		return sectionType;
	}

	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}

	public MenubarMode getMenubarMode() {
		return menubarMode;
	}

	public void setMenubarMode(MenubarMode menubarMode) {
		this.menubarMode = menubarMode;
	}

	public boolean isSpotLightEnabled() {
		return spotLightEnabled;
	}

	public void setSpotLightEnabled(boolean spotLightEnabled) {
		this.spotLightEnabled = spotLightEnabled;
	}

	public boolean isMenuSplHasHints() {
		return menuSplHasHints;
	}

	public void setMenuSplHasHints(boolean menuSplHasHints) {
		this.menuSplHasHints = menuSplHasHints;
	}

	public boolean isEnvInfo() {
		return envInfo;
	}

	public void setEnvInfo(boolean envInfo) {
		this.envInfo = envInfo;
	}

	public boolean isAppModuleEnabled() {
		return appModuleEnabled;
	}

	/**
	 * The plural parameter name does not matter; it is assigned to the singular field
	 * appModuleEnabled.
	 */
	public void setAppModuleEnabled(boolean appModulesEnabled) {
		this.appModuleEnabled = appModulesEnabled;
	}

	public DualListModel<TelbetixMenuItem> getTopmenuButtons() {
		return topmenuButtons;
	}

	/**
	 * Null is accepted and replaces any earlier model; nothing here rebuilds an empty model in its
	 * place.
	 */
	public void setTopmenuButtons(DualListModel<TelbetixMenuItem> topmenuButtons) {
		this.topmenuButtons = topmenuButtons;
	}

	public DualListModel<TelbetixMenuItem> getSliderButtons() {
		return sliderButtons;
	}

	public void setSliderButtons(DualListModel<TelbetixMenuItem> sliderButtons) {
		this.sliderButtons = sliderButtons;
	}

	public DualListModel<TelbetixMenuItem> getSliderCollapsedButtons() {
		return sliderCollapsedButtons;
	}

	public void setSliderCollapsedButtons(DualListModel<TelbetixMenuItem> sliderCollapsedButtons) {
		this.sliderCollapsedButtons = sliderCollapsedButtons;
	}

	public boolean isAddExtraColumnsEnabled() {
		return addExtraColumnsEnabled;
	}

	public void setAddExtraColumnsEnabled(boolean addExtraColumnsEnabled) {
		this.addExtraColumnsEnabled = addExtraColumnsEnabled;
	}

	public boolean isChooseSetupEnabled() {
		return chooseSetupEnabled;
	}

	public void setChooseSetupEnabled(boolean chooseSetupEnabled) {
		this.chooseSetupEnabled = chooseSetupEnabled;
	}

	public boolean isViewZoomExpButtons() {
		return viewZoomExpButtons;
	}

	public void setViewZoomExpButtons(boolean viewZoomExpButtons) {
		this.viewZoomExpButtons = viewZoomExpButtons;
	}

	public String getToolTemplate() {
		return toolTemplate;
	}

	public void setToolTemplate(String toolTemplate) {
		this.toolTemplate = toolTemplate;
	}

	public String getToolbarState() {
		return toolbarState;
	}

	public void setToolbarState(String toolbarState) {
		this.toolbarState = toolbarState;
	}

	public boolean isOverlayToolbar() {
		return overlayToolbar;
	}

	public void setOverlayToolbar(boolean overlayToolbar) {
		this.overlayToolbar = overlayToolbar;
	}

	public boolean isExternalWebMenuEnabled() {
		return externalWebMenuEnabled;
	}

	public void setExternalWebMenuEnabled(boolean externalWebMenuEnabled) {
		this.externalWebMenuEnabled = externalWebMenuEnabled;
	}

	public boolean isExternalMobileMenuEnabled() {
		return externalMobileMenuEnabled;
	}

	public void setExternalMobileMenuEnabled(boolean externalMobileMenuEnabled) {
		this.externalMobileMenuEnabled = externalMobileMenuEnabled;
	}

	public boolean isForceExternalMenuCollapseOnClick() {
		return forceExternalMenuCollapseOnClick;
	}

	public void setForceExternalMenuCollapseOnClick(boolean forceExternalMenuCollapseOnClick) {
		this.forceExternalMenuCollapseOnClick = forceExternalMenuCollapseOnClick;
	}
	
	public boolean isLeftMenuHiddenOnStart() {
		return leftMenuHiddenOnStart;
	}

	public void setLeftMenuHiddenOnStart(boolean leftMenuHiddenOnStart) {
		this.leftMenuHiddenOnStart = leftMenuHiddenOnStart;
	}

	public boolean isExternalMenuAsAcc() {
		return externalMenuAsAcc;
	}

	public void setExternalMenuAsAcc(boolean externalMenuAsAcc) {
		this.externalMenuAsAcc = externalMenuAsAcc;
	}

	public String getFixWebStartMenu() {
		return fixWebStartMenu;
	}

	/**
	 * Passing null here overwrites the empty-string default, after which the getter returns null.
	 */
	public void setFixWebStartMenu(String fixWebStartMenu) {
		this.fixWebStartMenu = fixWebStartMenu;
	}

	public String getFixMobStartMenu() {
		return fixMobStartMenu;
	}

	/**
	 * Same as the web start-menu setter: null is stored as given and replaces the empty default.
	 */
	public void setFixMobStartMenu(String fixMobStartMenu) {
		this.fixMobStartMenu = fixMobStartMenu;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public boolean isDisableColumnMenu() {
		return disableColumnMenu;
	}

	public void setDisableColumnMenu(boolean disableColumnMenu) {
		this.disableColumnMenu = disableColumnMenu;
	}

	public boolean isDisableAddToList() {
		return disableAddToList;
	}

	public void setDisableAddToList(boolean disableAddToList) {
		this.disableAddToList = disableAddToList;
	}

	public long getTooltipLoadTimeout() {
		return tooltipLoadTimeout;
	}

	/**
	 * Any long is stored, including 0 or negative values; no unit conversion happens here.
	 */
	public void setTooltipLoadTimeout(long tooltipLoadTimeout) {
		this.tooltipLoadTimeout = tooltipLoadTimeout;
	}

	public long getTooltipDetailTimeout() {
		return tooltipDetailTimeout;
	}

	/**
	 * Stored independently of the load timeout; nothing enforces any ordering between the two
	 * values.
	 */
	public void setTooltipDetailTimeout(long tooltipDetailTimeout) {
		this.tooltipDetailTimeout = tooltipDetailTimeout;
	}

	public String getTooltipAppearanceMode() {
		return tooltipAppearanceMode;
	}

	public void setTooltipAppearanceMode(String tooltipAppearanceMode) {
		this.tooltipAppearanceMode = tooltipAppearanceMode;
	}

	public boolean isScrollOnHover() {
		return scrollOnHover;
	}

	public void setScrollOnHover(boolean scrollOnHover) {
		this.scrollOnHover = scrollOnHover;
	}

	public String getForceToolbarView() {
		return forceToolbarView;
	}

	/**
	 * Stored as a plain string; no check ties it to toolbarState or toolTemplate.
	 */
	public void setForceToolbarView(String forceToolbarView) {
		this.forceToolbarView = forceToolbarView;
	}

	public boolean isConapSelectorEnabled() {
		return conapSelectorEnabled;
	}

	public void setConapSelectorEnabled(boolean conapSelectorEnabled) {
		this.conapSelectorEnabled = conapSelectorEnabled;
	}

	public boolean isSubPdfWithInternalViewer() {
		return subPdfWithInternalViewer;
	}

	public void setSubPdfWithInternalViewer(boolean subPdfWithInternalViewer) {
		this.subPdfWithInternalViewer = subPdfWithInternalViewer;
	}

	public boolean isDisableViewStackTraceError() {
		return disableViewStackTraceError;
	}

	public void setDisableViewStackTraceError(boolean disableViewStackTraceError) {
		this.disableViewStackTraceError = disableViewStackTraceError;
	}

	public boolean isShowMdv() {
		return showMdv;
	}

	public void setShowMdv(boolean showMdv) {
		this.showMdv = showMdv;
	}

	public boolean isTopBarWebMenuEnabled() {
		return topBarWebMenuEnabled;
	}

	public void setTopBarWebMenuEnabled(boolean topBarWebMenuEnabled) {
		this.topBarWebMenuEnabled = topBarWebMenuEnabled;
	}
	
	public boolean isTitleEnabled() {
		return titleEnabled;
	}
	
	/**
	 * Like every other setter in this class, it only assigns the field and does not touch the
	 * other settings.
	 */
	public void setTitleEnabled(boolean titleEnabled) {
		this.titleEnabled = titleEnabled;
	}

}
