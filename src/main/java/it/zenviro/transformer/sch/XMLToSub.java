package it.zenviro.transformer.sch;

import javax.xml.stream.events.StartElement;

/**
 * Reads a component: <code>&lt;Sub Id="..." Tit="..." SubNote="..." Load="D"&gt;</code>; its type
 * comes from the element that follows (e.g. &lt;MAT&gt;).
 */
public class XMLToSub {

	private XMLToSub() {
	}

	/**
	 * Type, setup, data, popup and dynamisms stay unset here. XMLToSch fills them from the tags
	 * that follow the Sub start tag.
	 */
	public static Sub transform(StartElement element) {
		Sub sub = new Sub();
		sub.setOId(XMLToSez.value(element, "Id"));
		sub.setOTitle(XMLToSez.value(element, "Tit"));
		sub.setSubNote(XMLToSez.value(element, "SubNote"));
		sub.setLoad(XMLToSez.value(element, "Load"));
		return sub;
	}
}
