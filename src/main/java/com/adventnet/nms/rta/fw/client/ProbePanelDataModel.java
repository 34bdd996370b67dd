package com.adventnet.nms.rta.fw.client;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The tree of the ProbePanel: a hidden root with one node per probe.
 */
public class ProbePanelDataModel
{
	private DefaultTreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode("root"));

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}
}
