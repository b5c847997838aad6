/*
 * Extends TieWebSheetBean with a validity flag and a loading entry point that passes a template
 * stream and data context to loadWebSheet. The flag starts false, and the controller sets it to
 * true only after initialLoad, so a bean whose template could not be opened stays invalid.
 */
package com.telbetix.comp.she;

import java.io.InputStream;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tiefaces.components.websheet.TieWebSheetBean;

public class TelbetixWebSheetBean extends TieWebSheetBean {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixWebSheetBean.class);

	private boolean isValid = false;

	public TelbetixWebSheetBean() {
		super();
	}

	public void initialLoad(InputStream inputStream, HashMap<String, Object> inputDataContext) {
		LOGGER.info("Initial loading of telbetix web sheet bean");
		loadWebSheet(inputStream, inputDataContext);
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean valid) {
		isValid = valid;
	}

}
