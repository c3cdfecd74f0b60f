package com.welriro.videocloudsdk.utilities;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlParser {

	/**
	 * Removes line breaks and surrounding white space.
	 */
	public static String trimString(String value) {
		if (value == null)
			return null;
		return value.replace("\n", "").replace("\r", "").trim();
	}

	/**
	 * Returns the text of the first element named tagName under parent, or null when there is none.
	 */
	public static String getValue(Element parent, String tagName) {
		NodeList nodes = parent.getElementsByTagName(tagName);
		if (nodes.getLength() == 0)
			return null;
		return nodes.item(0).getTextContent();
	}
}
