/*
 * Builds help requests for UI components. FUNParser extracts objects or the service from a
 * component's FUN. Context is gathered from the component, its enclosing Scheda or the main
 * Scheda, and a help FUN is sent through DynamismManager. The show...Btn methods decide whether
 * the help buttons appear. Descriptions come from FunUtilityDAO and are memoized in CACHE for the
 * life of this view-scoped bean.
 */
package com.telbetix.webui;

import com.telbetix.annotation.Current;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.LanguagesManager;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.inject.Instance;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Controller.
 * 
 */
@ViewScoped
@Named
public class HelpModeController implements Serializable {

  private static final long serialVersionUID = 1L;
  
  @Inject
  private Instance<DynamismManager> dynamismManager;
  
  @Inject
  @Current
  private Webup webup;
  
  @Inject
  private LanguagesManager languageManager;
  
  @Inject
  private FunUtilityDAO funUtilityDAO;
  
  @Inject
  private FunBuilder funBuilder;
  
  /**
   * Keyed by canonical form. A null description is still stored, and containsKey finds it, so it
   * is not fetched again.
   */
  private final Map<String, String> CACHE = new HashMap<>();

  public TelbetixObject extractFirstObject(String f) {
    return extractObject(f, 0);
  }
  
  /**
   * A null or blank FUN, or a negative index, returns null without parsing; otherwise index picks
   * the parsed object, 0 being the first.
   */
  private TelbetixObject extractObject(final String f, int index) {
    if (f != null && !f.trim().isEmpty() && index >= 0) {
      FUN fun = new FUNParser().parse(f);
      return fun.getTelbetixObjs(index);
    }
    return null;
  }
  
  /**
   * Uses the same blank-input guard as extractObject and returns the parsed FUN's service.
   */
  public String extractService(String f) {
    if (f != null && !f.trim().isEmpty()) {
      FUN fun = new FUNParser().parse(f);
      return fun.getService();
    }
    return null;
  }  
  
  public void openHelpMobile() {
    // On mobile the help always targets the main Scheda rather than a chosen component.
    TelbetixUIComponent c = webup.getMainScheda();
    openHelp(c);
  }
  
  public void openHelp(TelbetixUIComponent c) {
    String secvar = "";
    String schvar = "";
    String schobj = "";
    String sscobj = "";
    String setup = "";
    SetupEntry setupInUse = null;
    TelbetixObject so = null;
    String schfun = "";
    
    // The component's FUN is resolved with the component itself as variable context before any
    // parsing.
    final String compfun = WebUpController.resolve(c, c.getFun());
    
    // Only the entry named Setup.DEFAULT_NAME is used; with no setup or component type, setup
    // stays an empty string.
    if (null != c.getSetup() && null != c.getComponentType()) {
      List<SetupEntry> allEntries = c.getSetup().getAllSetupEntries(c.getComponentType().getSetupKey());
      setupInUse = Setup.getSetupEntryByName(allEntries, Setup.DEFAULT_NAME);
    }
    
    if (null != setupInUse) {
      // Each attribute is appended as key(value) plus a space, e.g. A=1 and B=2 give "A(1) B(2) ",
      // in the map's key order.
      for (String key : setupInUse.getAttributes().keySet()) {
        String val = setupInUse.getAttributes().get(key);
        setup+= key + "(" + val + ") ";
      }
    }
    
    // When ancestor 1 is a Scheda, its resolved FUN is the source; otherwise the main Scheda's FUN
    // is. Object 1 of that FUN becomes the scheda object.
    if (c.getAncestors().size() > 1 && null != c.getAncestors().get(1) && c.getAncestors().get(1) instanceof Scheda) {
      if (null != ((TelbetixUIComponent)c.getAncestors().get(1)).getFun()) {
        schfun = WebUpController.resolve((VariableContext)c.getAncestors().get(1), ((TelbetixUIComponent)c.getAncestors().get(1)).getFun());
        so = extractObject(schfun, 1);
      }
    } else {
      if (null != c.getWebup().getMainScheda() && null != c.getWebup().getMainScheda().getFun()) {
        schfun = WebUpController.resolve(c.getWebup().getMainScheda(), c.getWebup().getMainScheda().getFun());
        so = extractObject(schfun, 1);
      }
    }
    
    if (null != so) {
      schobj = so.getCanonicalForm();
      // If object 3 exists, an SO object is composed from the codes of objects 1 and 3, e.g. codes
      // X and Y give "SO;X;Y" before canonical form.
      TelbetixObject ssc = extractObject(schfun, 3); // Ricerco l'eventuale sottoscheda (ad esempio ST;SP;.DI)
      if (null != ssc) {
        sscobj = (new TelbetixObject("SO;" + so.getCodice() + ";" + ssc.getCodice())).getCanonicalForm();
      }
    }

    // An empty oid falls back to the OTitle.
    String subid = c.getOid();
    if (subid.isEmpty()) {
      subid = c.getOTitle();
    }
    
    for (String key : c.getVariables().keySet()) {
      String var = c.getVariables().get(key);
      secvar+= key + "(" + var + ") ";
    }
    
    // Formatted like the component variables; unlike the branch above, this line assumes the Webup
    // has a main Scheda.
    for (String key : c.getWebup().getMainScheda().getVariables().keySet()) {
      String var = c.getWebup().getMainScheda().getVariables().get(key);
      schvar+= key + "(" + var + ") ";
    }
    
    // The arguments are, in order: the first object of the component FUN, that FUN, the scheda
    // object, the sub-scheda object, the id, the setup and both variable lists. The help FUN then
    // runs on c.
    final String fun = funBuilder.buildAsString(FunHelper.HELP_OBJECT_EXD, extractObject(compfun, 0), compfun, schobj, sscobj, subid, setup, secvar, schvar);
    executeFun(c, fun);
  }
  
  public boolean showObjectHelpBtn(TelbetixUIComponent comp) {
    if (null == comp) {
      return false;
    }
    // Shown only when the FUN's first object exists and has a non-empty type.
    TelbetixObject so = extractFirstObject(comp.getFun());
    return (so != null && !so.getTipo().isEmpty());
  }
  
  public boolean showServiceHelpBtn(TelbetixUIComponent comp) {
    if (null == comp) {
      return false;
    }
    String service = extractService(comp.getFun());
    return (service != null && !service.isEmpty());
  }
  
  private void executeFun(final TelbetixUIComponent c, final String fun) {
    final Dynamism d = new Dynamism(c).exec(fun);
    getDynamismManager().execute(d);
  }
 
  public String getToggleLabel() {
    return webup.isHelpMode() ? languageManager.getString("WEB.0128", "Disattiva Help Mode") : languageManager.getString("WEB.0129", "Attiva Help Mode");
  }
  
  public String getObjectDec(final String fun) {
    return getDecFromCache(extractFirstObject(fun));
  }
  
  public String getServiceDec(final String fun) {
    // Wrapping the service in an object lets service descriptions use the same cache and DAO
    // lookup as objects.
    return getDecFromCache(new TelbetixObject("V3", "ASE", extractService(fun)));
  }
  
  public String getDecFromCache(final TelbetixObject so) {
    final String key = so.getCanonicalForm();
    if (!CACHE.containsKey(key)) {
      String dec = funUtilityDAO.getDec(so);
      CACHE.put(key, dec);
      return dec;
    }
    return CACHE.get(key);
  }

  /********************** SETTERS/GETTERS *****************************************************/
  
  private DynamismManager getDynamismManager() {
    return dynamismManager.get();
  }
}
