/*
 * Gives each InputField method shown here a fixed neutral answer, so a subclass overrides only the
 * parts of the field contract it supports. Getters for styles, ranges, icons, separator, escaped
 * value, uploaded files, sfk and data context return null, and the boolean flags return false.
 * Every setter discards its argument, so a value written through a setter is never read back
 * unless a subclass overrides both sides.
 */
package it.zenviro.transformer.smeupobj.input;

import java.util.List;

public abstract class AbstractInputField implements InputField{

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
	public boolean isInsertEnabled() {
		return false;
	}

	@Override
	public boolean isPopupEnabled() {
		return false;
	}

	@Override
	public boolean isSortInput() {
		return false;
	}

	@Override
	public void setFieldStyle(String fieldStyle) {
		
	}

	@Override
	public void setInsertEnabled(boolean insertEnabled) {
		
		
	}

	@Override
	public void setLabelStyle(String labelStyle) {
		
		
	}

	@Override
	public void setPopupEnabled(boolean popupEnabled) {
		
	}

	@Override
	public void setRangeMax(String rangeMax) {
		
	}

	@Override
	public void setRangeMin(String rangeMin) {
		
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isPlaceHolder() {
		return false;
	}


	/**
	 * Returns null rather than an empty list, so callers must check before iterating.
	 */
	@Override
	public List<UploadedFile> getUploadedFiles() {
		return null;
	}

	@Override
	public void setUploadedFiles(List<UploadedFile> uploadedFiles) {
		
	}

	/**
	 * Returns an autoboxed Boolean.FALSE rather than null, so callers that unbox this value get
	 * false instead of a NullPointerException.
	 */
	@Override
	public Boolean getSwitchedDisable() {
		return false;
	}

	@Override
	public void setSwitchedDisable(Boolean switchedDisable) {
		
	}

	@Override
	public void setSfk(String sfk) {
		
	}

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
	public void setLabelIcon(String labelIcon) {
		
	}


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

	@Override
	public InputDataContext getInputDataContext() {
		return null;
	}

	
	
}
