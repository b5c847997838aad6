/*
 * Models a range input whose bounds come from the inherited value written as min;max, falling back
 * to the midpoint of the Rng extension's Min and Max. getValue is overridden to rebuild min;max
 * from the fields set by setRangeMin and setRangeMax, while the getters parse the inherited value.
 * Reads and writes therefore go through different stores.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.logging.Logger;

public class RangeInput extends InputFieldTelbetixTable {
  
  private static final long serialVersionUID = 1L;
  private static final Logger LOGGER = Logger.getLogger(RangeInput.class.getName());
  private static final String SEPARATOR = ";";

  private String rangeMin = "";
  
  private String rangeMax = "";
  
  public RangeInput(TelbetixForm telbetixForm) {
    super(telbetixForm);
  }

  /**
   * Uses integer division, so Min 0 and Max 5 give 2. A bound that Integer.parseInt rejects yields
   * an empty string after a severe log.
   */
  private String getDefaultValue() {
    try {
      int min = Integer.parseInt(this.getExtAttributeByName("Rng", "Min"));
      int max = Integer.parseInt(this.getExtAttributeByName("Rng", "Max"));

      return String.valueOf((min+max)/2);
    }
    catch (NumberFormatException e) {
      LOGGER.severe("Cannot create default value");
      return "";
    }

  }

  @Override
  public String getValue() {
    return rangeMin + SEPARATOR + rangeMax;
  }

  /**
   * split drops trailing empty pieces, so "5;" gives a single element.
   */
  private String[] getSplit() {
    return super.getValue().split(SEPARATOR);
  }
  
  public String getRangeMin() {
    String value = super.getValue();
    if (value == null || value.trim().isEmpty())
    {
      return getDefaultValue();
    }
    else
    {
      String[] split = getSplit();
      if (split.length > 0) {
        return split[0];
      } 
      else 
      {
        return getDefaultValue();
      }
    }
  }
  public void setRangeMin(String rangeMin) {
    this.rangeMin = rangeMin;
  }
  /**
   * A value without a second piece serves as both bounds, so "7" or "7;" gives min 7 and max 7.
   */
  public String getRangeMax() {
    String value = super.getValue();
    if (value == null || value.trim().isEmpty())
    {
      return getDefaultValue();
    }
    else
    {
      String[] split = getSplit();

      if (split.length > 1) {
        return split[1];
      } else if (split.length > 0){
        return split[0];
      } else {
        return getDefaultValue();
      }
    }
  }
  public void setRangeMax(String rangeMax) {
    this.rangeMax = rangeMax;
  }
}
