/*
 * Builds the client-side representation of a loaded matrix. getMatrixDTO fills a KetchupOptions
 * with request settings (context path, right-click flag, locale, configuration switches, session
 * flags, combo cache and a translated "no results" text) and passes it to the injected converter.
 * getJson serializes that DTO with JSON-B and falls back to "{}". getSelRecord picks which row to
 * select.
 */
package com.telbetix.ketchup.comp.matrix;

import com.telbetix.annotation.ComboCache;
import com.telbetix.annotation.RightClickEnabled;
import com.telbetix.ketchup.dto.comp.mat.KetchupMatrixDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupMatrix2DTOConverter;
import com.telbetix.language.TranslationItem;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.matrix.Matrix;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;
import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@RequestScoped
public class MatrixToJson {

  private static final Logger LOGGER = LoggerFactory.getLogger(MatrixToJson.class);
  @Inject
  private KetchupMatrix2DTOConverter matrixConverter;

  @Inject
  @RightClickEnabled
  private boolean rightClickEnabled;

  @Inject
  private WebUPConfig config;

  @Inject
  private SessionManager sessionManager;

  @Inject
  private LanguagesManager languageManager;

  @Inject
  private ServletContext servletContext;

  @Inject
  @ComboCache
  private Map<String, List<TelbetixObject>> comboCache;

  public KetchupMatrixDTO getMatrixDTO(Matrix mat) {
    // This method returns null for a null or unloaded matrix. getJson relies on that null to
    // produce "{}".
    if ((mat == null) || (!mat.isLoaded())) {
      return null;
    }

    KetchupOptions options = new KetchupOptions();
    options.setContextRoot(servletContext.getContextPath());
    options.setRightClickEnabled(rightClickEnabled);
    options.setLocale(mat.getWebup().getLocale());
    options.setMainComponentId(mat.getKey());
    options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
    options.setWebUPConfigSwipeEnabled(config.isSwipeEnabled());
    options.setSessionManagerIsMobile(sessionManager.isMobile());
    options.setAddExtraColumnsEnabled(sessionManager.isAddExtraColumnsEnabled());
    options.setComboCache(comboCache);
    // The options' translations map gets the translated NO_RESULTS text, keyed by the enum
    // constant's name.
    options.getTranslations().put(TranslationItem.NO_RESULTS.name(),
        languageManager.getTranslationForItem(TranslationItem.NO_RESULTS));
    options.setVariableContext(mat);
    options.setTooltipIsEnabled(config.isTooltipIsEnabled());
    // The matrix is stored in the options three ways: as the object to convert, as the variable
    // context and as the main component.
    options.setMainComponent(mat);

    return getMatrixConverter().convert(mat, options);
  }

  public String getJson(Matrix mat) {
    KetchupMatrixDTO dto = getMatrixDTO(mat);

    if (dto == null) {
      return "{}"; //$NON-NLS-1$
    }

    // Any Throwable thrown during serialization is logged and turned into "{}", so this method
    // never passes a serialization failure on to its caller.
    try {
      Jsonb jsonb = JsonbBuilder.create();
      return jsonb.toJson(dto);
    } catch (Throwable t) {
      LOGGER.error("Unable to create JSON from DTO", t); //$NON-NLS-1$
    }

    return "{}"; //$NON-NLS-1$
  }

  public int getSelRecord(Matrix mat) {
    // The selFirst flag overrides the stored row. For example, with selFirst true and selectRow 4
    // the result is 0, and with selFirst false it is 4. A null matrix throws NullPointerException
    // here because, unlike the other methods, this one has no null check.
    if (mat.getSelFirst()) {
      return 0;
    } else {
      return mat.getSelectRow();
    }

  }

  private KetchupMatrix2DTOConverter getMatrixConverter() {
    return matrixConverter;
  }

}
