/*
 * Fetches a URL's body as text over HTTP GET, parses that text into a DOM document, and reads the
 * trimmed text of an element's first descendant with a given tag.
 */
package com.alnoNia.Chin;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches the server's XML replies and reads values out of them.
 */
public class XMLParser {

	public String getXmlFromUrl(String url) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(new HttpGet(url));
		return EntityUtils.toString(response.getEntity());
	}

	public Document getDomElement(String xml) throws Exception {
		InputSource is = new InputSource(new StringReader(xml));
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
	}

	public String getValue(Element item, String name) {
		NodeList n = item.getElementsByTagName(name);
		// A missing tag gives an empty string, not null, so callers can't tell it from an empty
		// element.
		if (n.getLength() == 0) {
			return "";
		}
		// getElementsByTagName searches all descendants in document order, so a nested match can
		// come before a later direct child.
		return n.item(0).getTextContent().trim();
	}
}
