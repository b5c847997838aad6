/*
 * Default implementation of InputField that subclasses extend and override only for the features
 * they support. Every getter returns null or false, and every setter discards its argument. A
 * value set through this base is therefore never read back: setFieldStyle("x") followed by
 * getFieldStyle() still gives null.
 */
package it.zenviro.transformer.smeupobj.input;

import java.util.List;

public abstract class AbstractInputField implements InputField {

  private static final long serialVersionUID = 1L;

  @Override
  public String getFieldStyle() {
    return null;
  }

  @Override
  public String getLabelStyle() {
    return null;
  }

  @Override
  public String getRangeMax() {
    return null;
  }

  @Override
  public String getRangeMin() {
    return null;
  }

  @Override
  public Boolean getInsertEnabled() {
    // The Boolean getters return Boolean.FALSE through autoboxing, never null, so callers can
    // unbox them directly.
    return false;
  }

  @Override
  public Boolean getPopupEnabled() {
    return false;
  }

  @Override
  public boolean isSortInput() {
    return false;
  }

  @Override
  public void setFieldStyle(final String fieldStyle) {
  }

  @Override
  public void setInsertEnabled(final Boolean insertEnabled) {}

  @Override
  public void setLabelStyle(final String labelStyle) {}

  @Override
  public void setPopupEnabled(final Boolean popupEnabled) {}

  @Override
  public void setRangeMax(final String rangeMax) {}

  @Override
  public void setRangeMin(final String rangeMin) {}

  @Override
  public boolean isHidden() {
    return false;
  }

  @Override
  public boolean isPlaceHolder() {
    return false;
  }

  @Override
  public List<UploadedFile> getUploadedFiles() {
    // Null rather than an empty list, so callers must check for null before iterating.
    return null;
  }

  @Override
  public void setUploadedFiles(List<UploadedFile> uploadedFiles) {}

  @Override
  public Boolean getSwitchedDisable() {
    return false;
  }

  @Override
  public void setSwitchedDisable(Boolean switchedDisable) {}

  @Override
  public void setSfk(String sfk) {}

  @Override
  public String getSfk() {
    return null;
  }

  @Override
  public boolean isInError() {
    return false;
  }

  @Override
  public String getLabelIcon() {
    return null;
  }

  @Override
  public void setLabelIcon(String labelIcon) {}

  @Override
  public String getJLSeparator() {
    return null;
  }

  @Override
  public String getEscapedValue() {
    return null;
  }

	@Override
	public boolean isTree() {
		return false;
	}

	/**
	 * Null here means no data context; any subclass that has one must override this.
	 */
	@Override
	public InputDataContext getInputDataContext() {
		return null;
	}

	@Override
	public SpotlightItem getFieldAsSplItem() {
		return null;
	}

	@Override
	public void setFieldAsSplItem(SpotlightItem item) {}
	
	@Override
	public String getFieldAsColor() {
		return null;
	}

	@Override
	public void setFieldAsColor(String color) {}

	@Override
	public boolean isKnob() {
		return false;
	}

	@Override
	public boolean isGauge() {
		return false;
	}

	@Override
	public boolean isOneButton() {
		return false;
	}

	@Override
	public boolean getTooltip() {
		return false;
	}

	@Override
	public void setTooltip(Boolean tooltip) {}

	@Override
	public boolean isCodVer() {
		return false;
	}

	@Override
	public boolean isCommandExecute() {
		return false;
	}

	@Override
	public boolean isCountdown() {
		return false;
	}
}
