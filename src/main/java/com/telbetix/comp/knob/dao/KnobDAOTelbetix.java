/*
 * Loads knob element data through the service gateway for a non-blank fun. It then chooses the
 * knob's foreground colour from the element's value and two thresholds, whether or not a fetch
 * happened.
 */
package com.telbetix.comp.knob.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.knob.Knob;
import it.zenviro.transformer.smeupele.TelbetixElementData;

public class KnobDAOTelbetix extends AbstractComponentDAO<Knob> implements KnobDAO {

  private static final long serialVersionUID = 1L;

  /**
   * Colours are hex RGB strings: a value below threshold1 gives red, a value between the
   * thresholds inclusive gives yellow, and a value above gives green; red and green swap when inv
   * is "Yes" in any case. For example, thresholds 10 and 20 with value 25 give 00FF00, or FF0000
   * when inverted. If any of the three values is not an integer, the stack trace is printed and
   * the colour stays as it was.
   */
  private static void initColor(Knob knob) {
    if (knob.getTelbetixElementData() == null) {
      return;
    }
    TelbetixElementData data = knob.getTelbetixElementData();

    boolean inv = "Yes".equalsIgnoreCase(data.getElement().getInv());

    try {
      int thresh1 = Integer.parseInt(data.getElement().getThreshold1());
      int thresh2 = Integer.parseInt(data.getElement().getThreshold2());
      int value = Integer.parseInt(data.getElement().getValue());

      if (value < thresh1) {
        knob.setForegroundColor(inv ? "00FF00" : "FF0000");
      } else if (value >= thresh1 && value <= thresh2) {
        knob.setForegroundColor("FFFF00");
      } else {
        knob.setForegroundColor(inv ? "FF0000" : "00FF00");
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected Knob reload(Knob knob, String fun, Webup webup) {
    if (fun != null && !fun.trim().isEmpty()) {
      TelbetixElementData telbetixElementData = getTelbetixServiceGateway().get(TelbetixElementData.class,
          fun);
      knob.setTelbetixElementData(telbetixElementData);
      knob.setDebugInfo(telbetixElementData.getDebugInfo());
    }
    // With no fun, this still recolours from the data stored by an earlier reload; without any
    // stored data it returns at once.
    initColor(knob);

    return null;
  }
}
