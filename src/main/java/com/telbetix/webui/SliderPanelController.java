/*
 * Drives the slider panel that shows components in a sliding overlay. It observes CDI open, close,
 * update and back events and controls the client through PrimeFaces RequestContext scripts and
 * updates. Closing fires a destroy event for every component in the panel history, removes the
 * panel from Webup and notifies the active component. Each backSlider call pops one dialog level,
 * and backSliderTo repeats it toward a target. An EXD Scheda shown in the panel can set the
 * panel's size through its LAY width and height setup.
 */
package com.telbetix.webui;

import com.telbetix.annotation.Current;
import com.telbetix.gui.PanelBackEvent;
import com.telbetix.gui.SliderPanelClosedEvent;
import com.telbetix.gui.SliderPanelOpenedEvent;
import com.telbetix.gui.SliderPanelUpdatedEvent;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gui.SliderPanel;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.transformer.lay.ExdLay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

import org.primefaces.context.RequestContext;

/**
 * Controller.
 *
 */
@Model
public class SliderPanelController implements Serializable {

  private static final long serialVersionUID = 1L;

  @Inject
  @Current
  private Webup webup;

  /********************** METHODS ****************************************************/

  public void onSlidePanelClosed() {

    // The destroy events fire while the panel still exists; only afterwards is it disabled and
    // removed. The notification then goes to whatever is active once the panel is gone.
    final Webup w = getWebup();
    w.getSliderPanel().getPanelHistory().stream().forEach(comp -> w.getComponentDestroyedSource().fire(comp));
    w.setPanelEnabled(false);
    w.setSliderPanel(null);

    getWebup().getNotifyEvent().fire(w.getActiveComponent());
  }

  /**
   * Reacts only on the client, calling hideSliderPanels with true.
   */
  public void onSliderPanelClosed(@Observes SliderPanelClosedEvent sliderPanelOpenedEvent) {
    RequestContext.getCurrentInstance().execute("hideSliderPanels(true);");
  }

  public void onSliderPanelOpened(@Observes SliderPanelOpenedEvent sliderPanelOpenedEvent) {
    if (getWebup().getSliderPanel() != null) {
      // The classes reach the script as a JavaScript array literal, e.g. "['with-editor']" or
      // "[]".
      String extraClasses = getSliderCssClass();
      
      String width = getExdWidth();
      String height = getExdHeight();
      // With no LAY size the short call is used. If either size is set, both are passed with max
      // sizes "unset", so one may be empty, e.g. width "400px" and height "" give ..., [],
      // '400px', 'unset', '', 'unset').
      if (width.isEmpty() && height.isEmpty()) {
        RequestContext.getCurrentInstance().execute("showSliderPanel('" + getWebup().getSliderPanel().getPosition() + "', " + extraClasses + ");");
      } else {
        String maxWidth = "unset";
        String maxHeight = "unset";
        RequestContext.getCurrentInstance().execute("showSliderPanel('" + getWebup().getSliderPanel().getPosition() + "', " + extraClasses + ", '" + width + "', '" + maxWidth + "', '" + height + "', '" + maxHeight + "');");
      }
    }
  }

  public void onSliderPanelUpdated(@Observes SliderPanelUpdatedEvent sliderPanelUpdatedEvent) {
    if (getWebup().getSliderPanel() != null) {
      // Re-renders sliderForm only while a panel is open.
      RequestContext.getCurrentInstance().update("sliderForm");
    }
  }

  public void backSliderTo(String target) {
    /* Se il target con l'oid lo trovo nella lista di panelHistroy del SliderPanel
     * faccio per ogni componetente della suaHistory un backSlider()
     * altrimenti devo fare il backSlider() sull'intera History.
     */
    TelbetixUIComponent targetCmp = getWebup().isTargetInPanelHistory(target);
    // The dialog history is read from this panel, so both loops assume a slider panel is open.
    SliderPanel panel = getWebup().getSliderPanel();
    if (targetCmp != null) {
      // The bound is the history's size before stepping back, as each backSlider shrinks it. With a
      // target, it also stops once that component is current.
      for (int i = 0, n = panel.getDialogHistory().size(); n>i && !getWebup().getComponent().equals(targetCmp); i++) {
        backSlider();
      }
    } else {
      for (int i = 0, n = panel.getDialogHistory().size(); n>i; i++) {
        backSlider();
      }
    }
  }
  
  public void backSlider() {
    SliderPanel panel = getWebup().getSliderPanel();
    if (null != panel) {
      // The current component gets a destroy event; a DYN wrapper also has its delegate destroyed
      // with its own event.
      TelbetixUIComponent c = panel.getComponent();
      getWebup().getComponentDestroyedSource().fire(c);
      if (ComponentType.DYN.equals(c.getComponentType())) { // Se è una dinamica va distrutto anche il componente
        c = ((Dyn) c).getDelegate();
        getWebup().getComponentDestroyedSource().fire(c);
      }
      // The history is popped only after the destroy events. The active component, field and IFL
      // FUN notifications follow, and panel.getComponent() is read after the pop.
      getWebup().getSliderPanel().backDialogHistory();
      getWebup().getNotifyEvent().fire(getWebup().getActiveComponent());
      getWebup().notifyField();
      getWebup().getIflFunEvent().fire(panel.getComponent());
    }
    
  }

  public void onPanelBack(@Observes PanelBackEvent backEvent) {
    // A target unwinds back to it. Without one, a panel with history steps back once, and a panel
    // without history is fully closed and then hidden on the client with false. Both of the last
    // two branches assume a panel exists.
    if (backEvent.getTarget() != null) {
      backSliderTo(backEvent.getTarget());
    } else if(webup.getSliderPanel().hasDialogHistory()){
      backSlider();
    } else {
      onSlidePanelClosed();
      RequestContext.getCurrentInstance().execute("hideSliderPanels(false);");
    }
  }

  public void refreshPanel() {
    // Clears the panel's component, then fires a data update for it so observers can refill it.
    getWebup().getSliderPanel().getComponent().clear();
    getWebup().getDataUpdateEvent().fire(getWebup().getSliderPanel().getComponent());
  }
  
  private String getSliderCssClass() {
    final List<String> classes = new ArrayList<>();
    // Only an EDT component adds with-editor; the null checks let this run with no panel or no
    // component.
    if (getWebup().getSliderPanel() != null && getWebup().getSliderPanel().getComponent() != null && ComponentType.EDT.equals(getWebup().getSliderPanel().getComponent().getComponentType())) {
      classes.add("with-editor");
    }
    return "[" + classes.stream().map(css -> "'" + css + "'").collect(Collectors.joining(",")) + "]";
  }
  
  /********************** SETTERS/GETTERS ****************************************************/

  public Webup getWebup() {
    return webup;
  }
  
  public void setWebup(Webup webup) {
    this.webup = webup;
  }

  public String getExdWidth() {
    String width = "";
    SliderPanel sp = webup.getSliderPanel();
    if (null != sp) { // Contestualizzo lo slider-panel
      TelbetixUIComponent component = sp.getComponent();
      // Only EXD components are read as a Scheda. A value with neither "px" nor "%" is trimmed and
      // gets "px", so "400" becomes "400px", while "50%" is kept unchanged.
      if (component.getComponentType().equals(ComponentType.EXD)) {
        Scheda sch = (Scheda) component;
        String width_attr = ExdLay.WIDTH.getAttrName();
        if (null != sch.getLaySetup() && null != sch.getLaySetup().get(width_attr)) { // Controllo se presente il setup LAY/WIDTH
          width = sch.getLaySetup().get(width_attr);
          if (!width.contains("px") && !width.contains("%")) {
            width = width.trim() + "px";
          }
        }
      }
    }
    return width;
  }
  
  public String getExdHeight() {
    String height = "";
    SliderPanel sp = webup.getSliderPanel();
    if (null != sp) { // Contestualizzo lo slider-panel
      TelbetixUIComponent component = sp.getComponent();
      // Same rules as getExdWidth for the LAY height, e.g. "300 " becomes "300px", while "80%"
      // stays as it is, untrimmed.
      if (component.getComponentType().equals(ComponentType.EXD)) {
        Scheda sch = (Scheda) component;
        String height_attr = ExdLay.HEIGHT.getAttrName();
        if (null != sch.getLaySetup() && null != sch.getLaySetup().get(height_attr)) { // Controllo se presente il setup LAY/HEIGHT
          height = sch.getLaySetup().get(height_attr);
          if (!height.contains("px") && !height.contains("%")) {
            height = height.trim() + "px";
          }
        }
      }
    }
    return height;
  }

}
