// Stand-in for the host server's XML reader, on the JDK's DOM parser.
package com.adventnet.nms.util;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class XMLDataReader
{
	private Document document;

	public XMLDataReader(String path, boolean validate) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validate);
		document = factory.newDocumentBuilder().parse(new File(path));
	}

	/** The child nodes of the root element, in order; only its elements when elementsOnly. */
	public Vector getRootChildNodes(boolean elementsOnly) {
		Vector children = new Vector();
		NodeList list = document.getDocumentElement().getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (!elementsOnly || list.item(i).getNodeType() == 1) {
				children.add(new XMLNode(list.item(i)));
			}
		}
		return children;
	}
}
