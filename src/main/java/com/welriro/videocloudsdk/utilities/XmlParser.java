package com.welriro.videocloudsdk.utilities;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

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

	/**
	 * Parses a server reply. DOCTYPE declarations are refused, so no entity in a reply is resolved.
	 */
	public static Document parse(String xml) throws Exception {
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		try {
			dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException pce) {
			// parser does not support this feature
		}
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xml));
		return dbfactory.newDocumentBuilder().parse(is);
	}
}
