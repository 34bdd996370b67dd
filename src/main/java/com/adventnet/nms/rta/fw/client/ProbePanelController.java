/*
 * Sits between the ProbePanel, its tree model and the module. initialize hands the module's probes
 * to the shared ProbeSelectionDataModel and builds one tree node per shown probe. A probe's
 * objects are loaded into the tree lazily, on its first selection. The selection handlers record
 * selectedProbe and selectedObject, which every edit action then uses. Each edit calls the
 * module's ProbePanelActions, marks the resulting name in the module's pending set, and
 * refreshModified copies those marks onto the nodes' StatusObjects. The set-methods have to run
 * before initialize.
 */
package com.adventnet.nms.rta.fw.client;

import com.adventnet.nms.rta.fw.common.RTAException;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Joins the ProbePanel to the module: it builds the probe tree from the module's data, follows
 * the selection, runs the edit actions on the module and keeps the clipboard.
 */
public class ProbePanelController
{
    private ProbePanelDataModel panelData;
    private ProbePanelListener moduleUI;
    private AbstractRTADataModel moduleData;
    private ProbePanelActions actions;
    private ProbePanel panel;

    /**
     * Holds the current selection. A null probe means nothing is selected, and a null object means
     * the probe itself is selected. Both are reset on every rebuild of the tree.
     */
    private String selectedProbe = null;
    private String selectedObject = null;
    /**
     * Holds whatever actions.copy returned. It survives deletes and rebuilds, and only dispose
     * clears it.
     */
    private Object clipBoard = null;

    public void setPanelData( ProbePanelDataModel panelData ) {
        this.panelData = panelData;
    }

    public void setModuleUI( ProbePanelListener moduleUI ) {
        this.moduleUI = moduleUI;
    }

    public void setModuleData( AbstractRTADataModel moduleData ) {
        this.moduleData = moduleData;
    }

    public void registerForActions( ProbePanelActions actions ) {
        this.actions = actions;
    }

    public void setPanelUI( ProbePanel panel ) {
        this.panel = panel;
    }

    public void initialize() {
        // setProbes also resets the shown probes to all of them, so initialize discards any
        // earlier Customize View choice.
        ProbeSelectionDataModel.getInstance().setProbes( moduleData.getProbes());
        buildProbeNodes();
        panel.setDefaultSelection();
    }

    /** One node per shown probe; in a multi-object model the first probe's objects are loaded. */
    private void buildProbeNodes() {
        DefaultTreeModel treeModel = panelData.getTreeModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
        // Rebuilds from scratch, so every probe except possibly the first comes back unloaded and
        // is loaded again on its next selection.
        root.removeAllChildren();
        String[] probes = ProbeSelectionDataModel.getInstance().getSelectedProbes();
        for( int i = 0; i < probes.length; i++ ) {
            root.add( new DefaultMutableTreeNode( new StatusObject( probes[i], true )));
        }
        treeModel.reload();
        // Loads objects only for the first probe, and only in a multi-object model. When no probe
        // is shown, this step is skipped.
        if( probes.length > 0 && moduleData.isMultiObjectModel()) {
            loadObjects( (DefaultMutableTreeNode)root.getChildAt( 0 ));
        }
        refreshModified();
        // The old selection may name a probe that is no longer shown, so it is dropped and the
        // control panel returns to display 0.
        selectedProbe = null;
        selectedObject = null;
        panel.setControllPanelDisplay( 0 );
    }

    private void loadObjects( DefaultMutableTreeNode probeNode ) {
        StatusObject probe = (StatusObject)probeNode.getUserObject();
        String[] objects = moduleData.getObjects( probe.getName());
        for( int i = 0; i < objects.length; i++ ) {
            panelData.getTreeModel().insertNodeInto( new DefaultMutableTreeNode(
                new StatusObject( objects[i], false )), probeNode, probeNode.getChildCount());
        }
        // Marks the probe as loaded so handleSelection does not insert its objects a second time.
        probe.setLoaded( true );
    }

    /** Sets the modified flag of each node from the module's pending changes. */
    private void refreshModified() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)panelData.getTreeModel().getRoot();
        for( int i = 0; i < root.getChildCount(); i++ ) {
            DefaultMutableTreeNode probeNode = (DefaultMutableTreeNode)root.getChildAt( i );
            StatusObject probe = (StatusObject)probeNode.getUserObject();
            probe.setModified( moduleData.isModified( probe.getName(), null ));
            for( int k = 0; k < probeNode.getChildCount(); k++ ) {
                // While a rename completes, the tree holds the edited String in place of the node's
                // StatusObject.
                Object obj = ((DefaultMutableTreeNode)probeNode.getChildAt( k )).getUserObject();
                if( obj instanceof StatusObject ) {
                    ((StatusObject)obj).setModified( moduleData.isModified( probe.getName(),
                        ((StatusObject)obj).getName()));
                }
            }
        }
        panel.repaint();
    }

    public void handleSelection( String probe ) {
        handleSelection( probe, null, false );
    }

    /**
     * Pass loaded as true when the probe's objects are known to be in the tree already. When it is
     * false, the probe's node is found by name and loaded if that has not happened yet.
     */
    public void handleSelection( String probe, String object, boolean loaded ) {
        if( !loaded ) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)panelData.getTreeModel().getRoot();
            for( int i = 0; i < root.getChildCount(); i++ ) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt( i );
                StatusObject so = (StatusObject)node.getUserObject();
                if( so.getName().equals( probe ) && !so.isLoaded()) {
                    loadObjects( node );
                }
            }
        }
        // The listener is told before the selection is recorded, so an RTAException it throws
        // leaves the previous selection in place.
        if( moduleUI != null ) {
            moduleUI.probeSelected( probe, object );
        }
        selectedProbe = probe;
        selectedObject = object;
        refreshModified();
        if( moduleData.isMultiObjectModel()) {
            // Display 0 serves a probe and display 1 an object. Single-object models keep whatever
            // display they had.
            panel.setControllPanelDisplay( object == null ? 0 : 1 );
        }
    }

    private void checkSelection( boolean needsObject ) {
        // Guards every edit action. add, delete and paste need only a probe, while modifyStarted,
        // modify and copy need an object as well.
        if( selectedProbe == null || ( needsObject && selectedObject == null )) {
            throw new RTAException( "No Selection", "Select an object first");
        }
        if( actions == null ) {
            throw new RTAException( "Not Supported", "This module does not support editing");
        }
    }

    public String add() {
        checkSelection( false );
        String name = actions.add( selectedProbe );
        moduleData.setModified( selectedProbe, name, true );
        refreshModified();
        return name;
    }

    public void modifyStarted() {
        checkSelection( true );
    }

    public void modify( String newName ) {
        checkSelection( true );
        // Renaming an object to its current name returns early, so no pending mark moves and the
        // module is not called.
        if( newName.equals( selectedObject )) {
            return;
        }
        actions.modify( selectedProbe, selectedObject, newName );
        // Moves the pending mark from the old name to the new one. Example: renaming Trap filter
        // to Trap rule clears the mark on Trap filter and sets it on Trap rule. A module refusal
        // above throws before either step runs.
        moduleData.setModified( selectedProbe, selectedObject, false );
        moduleData.setModified( selectedProbe, newName, true );
        selectedObject = newName;
        // The panel puts the renamed StatusObject back on its node after this call returns.
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                refreshModified();
            }
        });
    }

    public boolean delete() {
        checkSelection( false );
        // With only a probe selected there is nothing to delete, so false is returned and the
        // module is not called.
        if( selectedObject == null ) {
            return false;
        }
        actions.delete( selectedProbe, selectedObject );
        // The mark stays under the deleted name until applyToServer clears all marks.
        moduleData.setModified( selectedProbe, selectedObject, true );
        refreshModified();
        return true;
    }

    public void copy() {
        checkSelection( true );
        clipBoard = actions.copy( selectedProbe, selectedObject );
    }

    /**
     * copy runs first so the clipboard holds the object before it is deleted. copy's check already
     * demands a selected object, so the delete that follows always removes one.
     */
    public Object cut() {
        copy();
        delete();
        return clipBoard;
    }

    public String paste() {
        checkSelection( false );
        // Refuses with an RTAException when nothing has been copied yet, instead of passing null
        // to the module.
        if( clipBoard == null ) {
            throw new RTAException( "Paste", "The clipboard is empty");
        }
        String name = actions.paste( selectedProbe, clipBoard );
        moduleData.setModified( selectedProbe, name, true );
        refreshModified();
        return name;
    }

    public boolean isDataExistsInClipBoard() {
        return clipBoard != null;
    }

    public void prepareToApply() {
        if( moduleUI != null ) {
            moduleUI.prepareToApply();
        }
        refreshModified();
    }

    public boolean isNeedsToBeApplied() {
        return moduleData.isNeedsToBeApplied();
    }

    /**
     * The module applies its changes first, and only then are all pending marks cleared and the
     * tree flags refreshed. If the module's applyToServer throws, the marks stay.
     */
    public String applyToServer() {
        String status = moduleData.applyToServer();
        moduleData.clearModified();
        refreshModified();
        return status;
    }

    public void fireProbeSelectionChanged() {
        // The panel's selection listener selects the last path again when the selection is
        // cleared, and that path leaves the tree here, so it is held off during the rebuild.
        TreeSelectionListener[] listeners = panel.tree.getTreeSelectionListeners();
        for( int i = 0; i < listeners.length; i++ ) {
            panel.tree.removeTreeSelectionListener( listeners[i] );
        }
        panel.tree.clearSelection();
        buildProbeNodes();
        // Restores the listeners in their original order once the tree is rebuilt.
        for( int i = 0; i < listeners.length; i++ ) {
            panel.tree.addTreeSelectionListener( listeners[i] );
        }
    }

    public void display( String when ) {
        panel.log( when + " : probe = " + selectedProbe + ", object = " + selectedObject );
    }

    /**
     * panelData and panel stay set. Any later call that reaches the module needs the module
     * references set again first.
     */
    public void dispose() {
        clipBoard = null;
        moduleUI = null;
        moduleData = null;
        actions = null;
    }
}
