/*
 * Builds inline CSS for flex layout nodes from their configured dimension and, for section nodes,
 * from the background image settings of the section's first component. getCalculatedDim turns the
 * raw dimension into a CSS length, and getNodeStyle and isHidden both rely on it. getNodeStyle
 * then adds flex, max-size and overflow rules based on the parent's orientation, the dashboard
 * flag and whether the session is mobile. It appends the background attributes built by
 * getBackgroundImageCSSAttribute, which uses getBackgroundImageURL to resolve the image location.
 */
package com.telbetix.util;

import com.telbetix.user.SessionManager;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.scheda.Section;
import it.zenviro.transformer.layout.NodeLayout;

import java.io.Serializable;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.Resource;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@RequestScoped
@Named
public class FlexLayoutHelper implements Serializable {

  /**
   * getNodeStyle reads the mobile flag from this session bean, which changes the dashboard and
   * zero-padding rules.
   */
  @Inject
  private SessionManager sessionManager;

  private static final long serialVersionUID = 1L;
  private static final String PX = "px";

  /**
   * Returns "" for a null node or a null or empty dimension, so callers can test the result with
   * isEmpty.
   */
  public String getCalculatedDim(NodeLayout<?> nodeLayout) {
    String d = "";
    if (null != nodeLayout){
      d = nodeLayout.getDim();
      if (d != null && !d.isEmpty()) {
        // handles negative dimensions
        d = d.trim().replace("-", "");
        // Every minus sign is removed, and any value without a percent sign is given px. For
        // example "-200" becomes "200px", while "50%" stays as it is.
        if (!d.endsWith("%")) {
          d += PX;
        }
      }
    }
    return d;
  }

  /**
   * Example: dim "30" under a horizontal parent gives "-webkit-flex: 0 0 30px; -ms-flex: 0 0 30px;
   * flex: 0 0 30px; max-width: 30px;".
   */
  public String getNodeStyle(NodeLayout<?> nodeLayout, boolean isDashboardModeCss) {
    String style = "";
    String calculatedDim = getCalculatedDim(nodeLayout);
    if (!calculatedDim.isEmpty()) {
      String commonStyle = "-webkit-flex: 0 0 ".concat(calculatedDim).concat("; -ms-flex: 0 0 ").concat(calculatedDim).concat("; flex: 0 0 ").concat(calculatedDim);

      // A non-empty calculated dimension means nodeLayout and its dim were non-null, so only the
      // parent is assumed here.
      if (nodeLayout.getParent().isHorizontal()) {
        style = commonStyle + "; max-width: " + calculatedDim;
      } else {
        // Under a vertical parent, a pixel size also caps the height and shows or hides vertical
        // overflow. A zero size hides it.
        if (calculatedDim.endsWith(PX)) {
          style = commonStyle + "; max-height: " + calculatedDim + "; overflow-y: ";
          if (isHidden(nodeLayout)) {
            style += "hidden";
          } else {
            style += "visible";
          }
          style += "; overflow-x: hidden";
         } else { 
          //If in DashboardMode the obiter CSS is not used
          if(isDashboardModeCss && !sessionManager.isMobile()){
            style=commonStyle;
          }
         }        
      }

      // On mobile, a zero-width child of a horizontal row also drops its padding.
      if (sessionManager.isMobile() && nodeLayout.getParent().isHorizontal()) {
        if ("0%".equals(calculatedDim) || "0px".equals(calculatedDim)) {
          style += ";padding: 0";
        }
      }
      
    }
    
    // The background part is appended even when no dimension produced a style, so a node with only
    // an image still gets CSS.
    style = style.trim()+getBackgroundImageCSSAttribute(nodeLayout);
    return style.isEmpty() ?  "" : style+";";
  }

  /**
   * Reads only the first component of a Section node. Each fragment begins with "; " so it can
   * follow the flex rules, and the extra attributes are emitted only when a background image URL
   * was resolved.
   */
  private String getBackgroundImageCSSAttribute(NodeLayout<?> nodeLayout) {
    String backgroundImageCSSAttribute = "";
    String imageRepeatCSSAttribute =       "";
    String imageCenterCSSAttribute = "";
    String imageSizeCSSAttribute = "";
    String imageTopCSSAttribute = "";
    String imageLeftCSSAttribute = "";
    //If I'm in Section
    if(null!=nodeLayout && null!=nodeLayout.getContent() && nodeLayout.getContent() instanceof Section){
      Section sec = (Section)nodeLayout.getContent();
      TelbetixUIComponent component = null;
      if(null!=sec && sec.getHasComponents()){
        component = sec.getComponents().get(0);
        if(null!=component){
          String backgroundImage = getBackgroundImageURL(component.getBackgroundURL());
          if (null!=backgroundImage && !"".equals(backgroundImage)) {
            backgroundImageCSSAttribute = "; background-image: url('"+backgroundImage+"') ";
            
            String imageRepeat = component.getImageRepeat();
            // Only the exact value "No" disables repeating, and the image repeats in every other
            // case.
            if(null!=imageRepeat && !"".equals(imageRepeat) && "No".equals(imageRepeat)){
              imageRepeatCSSAttribute = "; background-repeat: no-repeat ";
            }
            String imageCenter = component.getImageCenter();
            // Centering is applied only for the exact value "Yes".
            if(null!=imageCenter && !"".equals(imageCenter) && ("Yes").equals(imageCenter)){
              imageCenterCSSAttribute = "; background-position: center ";
            } 
            String imageSize = component.getImageSize();
            if(null!=imageSize && !"".equals(imageSize)){
              imageSizeCSSAttribute = "; background-size: "+imageSize;
            }
            //X
            String imageTop = component.getImageTop();
            if(null!=imageTop && !"".equals(imageTop)){
              imageTopCSSAttribute = "; background-position-x: "+imageTop;
            }
            //Y
            String imageLeft = component.getImageLeft();
            if(null!=imageLeft && !"".equals(imageLeft)){
              imageLeftCSSAttribute = "; background-position-y: "+imageLeft;
            }
          }
        }
      }
    }
    return backgroundImageCSSAttribute+
        imageRepeatCSSAttribute+
        imageCenterCSSAttribute+
        imageSizeCSSAttribute+
        imageTopCSSAttribute+
        imageLeftCSSAttribute;
  }
  
  /**
   * A "J1;URL;" prefix carries a literal URL after its 7 characters. Any other value is resolved
   * as a resource in the "telbetixImages" library.
   */
  private String getBackgroundImageURL(String telbetixCanonicalForm) {
    String imgURL = "";
    if(null==telbetixCanonicalForm || "".equals(telbetixCanonicalForm)){
      return imgURL;
    }else{
      if(telbetixCanonicalForm.startsWith("J1;URL;")){
        imgURL = telbetixCanonicalForm.substring(7);
      }else{
        Resource resource = FacesContext.getCurrentInstance().getApplication().getResourceHandler()
                              .createResource(telbetixCanonicalForm,"telbetixImages");
        // A resource the handler cannot create yields "", and then the caller emits no background
        // attributes.
        imgURL = null != resource ? resource.getRequestPath() : "";
      }
    }
    return imgURL;
  }

  /**
   * A dimension of "-0" also counts as hidden, because the sign is stripped first and it becomes
   * "0px".
   */
  public boolean isHidden(NodeLayout<?> nodeLayout) {
    String calculatedDim = getCalculatedDim(nodeLayout);
    return calculatedDim.equals("0px") || calculatedDim.equals("0%") || calculatedDim.equals("0");
  }

  /**
   * Reads the raw dimension, since getCalculatedDim removes the minus sign.
   */
  public boolean isNegative(NodeLayout<?> nodeLayout) {
    return (null != nodeLayout && null != nodeLayout.getDim()) ? nodeLayout.getDim().startsWith("-") : false;
  }
}
