// Stand-in for the host server's XML node, over a DOM node.
package com.adventnet.nms.util;

import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XMLNode
{
	private Node node;

	public XMLNode(Node node) {
		this.node = node;
	}

	/** The DOM node type: 1 for an element. */
	public int getNodeType() {
		return node.getNodeType();
	}

	public String getNodeName() {
		return node.getNodeName();
	}

	/** The attributes by name; empty for a node that is not an element. */
	public Hashtable getAttributeList() {
		Hashtable attributes = new Hashtable();
		NamedNodeMap map = node.getAttributes();
		for (int i = 0; map != null && i < map.getLength(); i++) {
			attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
		}
		return attributes;
	}
}
