/*
 * Builds JSON components. For a non-blank fun, it fills their value with the data of a TelbetixHtm
 * fetched through the service gateway, copies debug info and sends messages. A blank or null fun
 * returns the component unchanged.
 */
package com.telbetix.comp.json.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.json.JSON;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.util.TelbetixID;

public class JSONDAOTelbetix extends AbstractComponentDAO<JSON> implements JSONDAO {

  private static final long serialVersionUID = 1L;

  @Override
  public JSON buildComponent(String f) {
    JSON comp = new JSON();
    comp.setKey(TelbetixID.nextUUID());
    comp.setFun(f);
    return comp;
  }

  @Override
  protected JSON reload(JSON comp, String funToLaunch, Webup webup) {
    return loadComponent(comp, funToLaunch);
  }

  private JSON loadComponent(JSON comp, String fun) {
    if (fun != null && !fun.trim().isEmpty()) {
      TelbetixHtm telbetixHtm = getTelbetixServiceGateway().get(TelbetixHtm.class, fun);
      // Only document content is kept; any other kind, such as a link, sets the value to an empty
      // string.
      if (telbetixHtm.isDocument()) {
        comp.setValue(telbetixHtm.getData());
      } else {
        comp.setValue("");
      }
      comp.setDebugInfo(telbetixHtm.getDebugInfo());
      sendMessages(comp);
    }
    return comp;
  }
}
