package com.telbetix.webui.icons;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.ketchup.utils.KetchupIconUtils;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import org.junit.jupiter.api.Test;

/**
 * The client gets, for an object with an icon of its own, the ketchup name of that icon (not the
 * mdi name the JSF pages use).
 */
class IconUtilTest {

	@Test
	void objectsGetTheKetchupNameOfTheirIcon() {
		// The object is built from a single "type;parameter;code" string; "filter_list" is the
		// Ketchup icon name expected for it.
		assertEquals("filter_list",
				KetchupIconUtils.getIconSettings(new TelbetixObject("VO;COD_VER;000026"), "/ctx", false, false).get("icon"));
	}
}
