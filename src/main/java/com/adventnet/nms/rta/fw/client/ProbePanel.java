package com.adventnet.nms.rta.fw.client;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.extranet.utils.client.beans.RMEOptionDialog;
import com.adventnet.nms.rta.fw.common.RTAException;
import com.adventnet.nms.rta.fw.common.RTAFormatString;
import com.adventnet.nms.rta.fw.common.RTAModuleException;
import com.adventnet.nms.runtimeconfig.RuntimeConfigFrame;
import com.adventnet.nms.util.NmsClientUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Properties;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The ProbePanel displays the resource tree of the Probes and their child nodes. When a node is selected in the resource tree, the selection is passed on to the controller.<br>
 *The Customize View button opens the probe selection dialog.<br><br>
 * <b>Cut:</b> It cuts the selected node.<br>
 * <b>Copy:</b> It copies the selected node.<br>
 * <b>Paste:</b> It pastes the node from the clipboard.<br><br>
 *The ProbePanel retrieves its data from the AbstractRTADataModel.
 *<P>
 *The parameter objects RESOURCE_PROPERTIES and RESOURCE_LOCALE determine the properties file and the locale of this component. By default the properties file ExtranetClient is used.
 *<P>
 *To display this component you may do the following:
 *<pre><code>
 *ProbePanel myProbePanel = new ProbePanel();
 *myProbePanel.addProbePanelListener( new MyProbePanelListener() );
 *AbstractRTADataModel myDataModel = new MyDataModel();
 *myProbePanel.setProbeDataModel( myDataModel );
 *myProbePanel.initialize();
 *
 *getContentPane().add(myProbePanel);
 *</code></pre>
 *In the above case, the MyProbePanelListener must implement the ProbePanelListener.
 *The MyDataModel must extend from AbstractRTADataModel.
 */

public class ProbePanel extends JPanel implements ParameterChangeListener {

    /**
     * Set once init has run its setup steps, even when one of them failed and the error was only
     * printed; later init calls reload the resource bundle but skip rebuilding the components.
     */
    private boolean initialized = false;
    /**
     * Stays null for the no-argument constructor, in which case parameters come from
     * Utility.getParameter and images are looked up with a null applet.
     */
    private Applet applet = null;

    /**
     * Base name of the properties file used for the resource bundle; init replaces it with the
     * RESOURCE_PROPERTIES parameter when one is found.
     */
    private String localePropertiesFileName ="ExtranetClient";
    /**
     * Static, so every ProbePanel shares one bundle, and the panel whose init ran last decides it
     * for all of them.
     */
    static BuilderResourceBundle resourceBundle= null;
    
    /**
     * Read and written only by start and stop, which make each call a no-op when the flag already
     * has the requested value.
     */
    private boolean running=false;
    JPanel topPanel = null;
    JPanel northPanel = null;
    JButton customButton = null;
    JPanel treePanel = null;
    JScrollPane treeScrollPane = null;
    JTree tree = null;
    JPanel buttonPanel = null;

    public JButton addButton = null;
    JButton editButton = null;
    JButton deleteButton = null;

    public JButton cutButton = null;
    public JButton copyButton = null;
    public JButton pasteButton = null;

    /**
     * Parameter source consulted before the applet; initVariables creates one when it is still
     * null, and setProperties writes into it.
     */
    private ParameterObject po = null;

   
    //GridBagConstraints used for the layout
    GridBagConstraints cons = new GridBagConstraints ();
    /**
     * Insets handed to setConstraints; setUpGUI assigns a fresh object to it before each use.
     */
    Insets inset;

    //Controller
    ProbePanelController controller = new ProbePanelController();
    /**
     * Created in init and given to the controller; its tree model is the one the JTree displays.
     */
    private ProbePanelDataModel model;
    /**
     * Copied from the data model in setProbeDataModel. It is false until then, which keeps the
     * button row hidden, blocks in-place editing and makes the renderer use the single-object
     * icons.
     */
    private boolean isMultiObjectModel;

    /**
     * StatusObject of the most recently selected node, set by the selection listener; the edit
     * listener renames it and puts it back into the node, and the cell editor reads it to refuse
     * editing while a probe is selected.
     */
    private StatusObject selObject;

    /**
     * Bundle for RTAModuleException texts; when it is unset, those texts fall back to
     * NmsClientUtil.GetString.
     */
    private BuilderResourceBundle moduleResourceBundle;
    /**
     * Built only by createPopupMenus, so both menus stay null for a single-object model.
     */
    public JPopupMenu leafPopup;
    public JPopupMenu folderPopup;

    /**
     * Paste item of the probe-node menu; on each right-click its enabled state follows the
     * controller's clipboard while enableCutCopyPaste is true.
     */
    public JMenuItem pMenu;
    JMenuItem leafPasteMenu;
    /**
     * Checked by the right-click handler before it updates either Paste item from the clipboard.
     */
    public boolean enableCutCopyPaste=true;

    public void stop() {
        if( !running ) {
            return;
        }
        running=false;
    }

    /**
     * sets if the paste menu items of the popup menus should be updated
     * from the clipboard state. By default, this is TRUE.
     */ 

    public void setEnableCutCopyPasteMenu(boolean value) {
        enableCutCopyPaste=value;
    }

    public void start() {
        if( running ) {
            return;
        }
        running=true;
    }

    /**
     * Runs from both constructors after the field initializers, so controller and cons already
     * exist. Because po is still null on that first run, RESOURCE_PROPERTIES and RESOURCE_LOCALE
     * come from the applet or from Utility.getParameter.
     */
    public void init() {
        if((getParameter("RESOURCE_PROPERTIES") != null )) {
            localePropertiesFileName = getParameter("RESOURCE_PROPERTIES");
        }
        
        //For localization
        resourceBundle= Utility.getBundle(localePropertiesFileName,getParameter("RESOURCE_LOCALE"),applet);

        // The bundle is reloaded on every call, before this check, so calling init again after
        // setParameterObject can switch the file or locale without rebuilding the components.
        if( initialized ) {
            return;
        }

        // Grows the current preferred size rather than setting an absolute one: a preferred size
        // of 10x10 at this point becomes 313x612, and setSize then applies the same value.
        setPreferredSize(new Dimension(
            getPreferredSize().width+303,
            getPreferredSize().height+602));
        setSize(getPreferredSize());

        Container thisContainer = this;
        // BorderLayout must be set before setUpGUI, which adds topPanel under the Center key.
        thisContainer.setLayout( new BorderLayout() );

        // The four steps depend on this order: initVariables creates the components and po,
        // setUpGUI lays them out, setUpProperties styles them and sizes treePanel from its
        // laid-out children, and setUpConnections attaches the listeners that createPopupMenus
        // later reuses.
        try {
            initVariables();
            setUpGUI(thisContainer);
            setUpProperties();
            setUpConnections();
        } catch ( Exception exception ) {
            // A failure is only printed, and the rest of init still runs.
            showStatus(resourceBundle.getString("Error in init method"), exception);
        }

        initialized = true;

        // The root is hidden, so the top visible rows are the probe nodes that sit under it;
        // delete and cut check for that root parent and leave probe nodes in the model.
        tree.setRootVisible(false);

        // Tree Properties
        tree.setCellRenderer(new MyRenderer(this));

        // The editor uses this renderer's icon-text gap when placing its text field.
        DefaultTreeCellEditor cellEditor = new MyTreeCellEditor(this, 
            tree,(DefaultTreeCellRenderer)tree.getCellRenderer());

        //To restore the tree to its former status after editing
        cellEditor.addCellEditorListener(new CellEditorListener() {
            // Listeners added to a DefaultTreeCellEditor are registered on its inner
            // DefaultCellEditor, which is why the event source is cast to that type. The
            // controller checks the new name first, and selObject is renamed only if the
            // controller accepts it.
            public void editingStopped( ChangeEvent ce ) {
                try {
                    String newValue = (String)((DefaultCellEditor)ce.getSource()).getCellEditorValue();
                    controller.modify( newValue );
                    // The tree's default edit handling stores the typed text as the node's user
                    // object; putting selObject back keeps every node holding a StatusObject,
                    // which the renderer, the editor and the listeners cast to.
                    selObject.setName( newValue );
                    ((DefaultMutableTreeNode)tree.getLastSelectedPathComponent()).setUserObject( selObject );
                } catch ( RTAException exp ) {
                    ((DefaultMutableTreeNode)tree.getLastSelectedPathComponent()).setUserObject( selObject );
                    // On rejection the node gets its unchanged StatusObject back, and editing
                    // restarts on the same path so the user can correct the name after reading the
                    // dialog.
                    tree.startEditingAtPath( tree.getSelectionPath() );
                    showDialog( exp );
                }
            }

            // A cancelled edit keeps the old name, so the node simply gets selObject back.
            public void editingCanceled( ChangeEvent ce ) {
                ((DefaultMutableTreeNode)tree.getLastSelectedPathComponent()).setUserObject( selObject );
            }
        });

        tree.setCellEditor(cellEditor);
        // Single selection matches the actions, which all work on getLastSelectedPathComponent.
        DefaultTreeSelectionModel selectMode = new DefaultTreeSelectionModel();
        selectMode.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setSelectionModel(selectMode);

        // A single click expands or collapses a node.
        tree.setToggleClickCount(1);
        tree.setUI(new MyTreeUI(this));
        tree.setEditable(true);

        // Keyboard shortcuts reuse the button listeners: Enter adds a node and Delete removes the
        // selected one. They pass a null event, which neither listener reads, and they are
        // registered whatever the model type.
        tree.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent ke) {
                if( ke.getKeyCode() == KeyEvent.VK_ENTER ) {
                    AddButtonActionListener addAction = new AddButtonActionListener();
                    addAction.actionPerformed( null );
                } else if ( ke.getKeyCode() == KeyEvent.VK_DELETE ) {
                    DeleteButtonActionListener deleteAction = new DeleteButtonActionListener();
                    deleteAction.actionPerformed( null );
                }
            }

            public void keyReleased(KeyEvent ke) {
            }

            public void keyTyped(KeyEvent ke) {
            }
        });

        // Selection changes go through ProbeTreeListener, which forwards them to the controller
        // and keeps selObject current.
        tree.addTreeSelectionListener( new ProbeTreeListener() );
        // Created after every listener is in place, and the controller receives it before the tree
        // does; setting it replaces the sample model that a new JTree starts with.
        model = new ProbePanelDataModel();
        controller.setPanelData( model );
        tree.setModel( model.getTreeModel() );
    }

    /**
     * Returns the value of the given parameter, looked up in the ParameterObject first.
     * @param key Key of the parameter.
     */
    public String getParameter(String key)
    {
        // Lookup order is the ParameterObject, then the applet, then Utility.getParameter; a key
        // that po holds as null falls through to the next source.
        if( po != null ) {
            if( po.getParameter( key ) != null ) {
                return (String) po.getParameter( key );
            }
        }

        if(applet!=null)
            return(applet.getParameter(key));
        else
            return((String)Utility.getParameter(key));
    }



    /**
     * Each component is styled in its own try block, so a failure for one button leaves the others
     * styled.
     */
    public void setUpProperties() {
    	// Populate the Customize View Button
        try {
            topPanel.setBorder(( new TitledBorder( new EtchedBorder( 
                EtchedBorder.RAISED), resourceBundle.getString("DMS View"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, 
                new Font( "Dialog", Font.PLAIN, 12), Color.black)));
        } catch (Exception exception) {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ")
                +topPanel, exception);
        }

        try {

            // The icon set here is replaced by updateCustomViewIcon once initialize runs.
            customButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            customButton.setFont( new Font("sansserif", Font.BOLD, 12));
            customButton.setText(resourceBundle.getString("Customize View")+"...");
            customButton.setToolTipText(resourceBundle.getString("Click to view customize screen"));
            customButton.setIcon(Utility.findImage("./images/customselected.png",applet,true));
        } catch (Exception exception) {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ")
                +customButton, exception);
        }

        try {

            treePanel.setBorder( new EtchedBorder( EtchedBorder.LOWERED));
        } catch (Exception exception) {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ")
                +treePanel, exception);
        }

        // Populate the ControlPanel Buttons

        try {

            addButton.setFont( new Font("SansSerif", Font.PLAIN, 12));
            addButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            addButton.setIcon(Utility.findImage("./images/addRTA.png",applet,true));
            // Buttons start with no border; their mouse listeners draw it only while the pointer
            // is over the button.
            addButton.setBorderPainted(false);

            // Fixed at 25 by 25 so the icon-only buttons keep one size under GridBagLayout with
            // fill NONE.
            addButton.setMaximumSize(new Dimension(25, 25));
            addButton.setMinimumSize(new Dimension(25, 25));
            addButton.setPreferredSize(new Dimension(25, 25));
            addButton.setToolTipText(resourceBundle.getString("Add"));
        } catch (Exception exception) {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ")
                +addButton, exception);
        }

        try {

            editButton.setFont( new Font("SansSerif", Font.PLAIN, 12));
            editButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            editButton.setIcon(Utility.findImage("./images/editRTA.png",applet,true));
            editButton.setBorderPainted(false);

            editButton.setPreferredSize(new Dimension(25, 25));
            editButton.setMinimumSize(new Dimension(25, 25));
            editButton.setMaximumSize(new Dimension(25, 25));
            editButton.setToolTipText(resourceBundle.getString("Modify"));
        } catch (Exception exception) {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ")
                +editButton, exception);
        }

        try {

            deleteButton.setFont( new Font("SansSerif", Font.PLAIN, 12));
            deleteButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            deleteButton.setIcon(Utility.findImage("./images/delRTA.png",applet,true));
            deleteButton.setBorderPainted(false);

            deleteButton.setPreferredSize(new Dimension(25, 25));
            deleteButton.setMinimumSize(new Dimension(25, 25));
            deleteButton.setMaximumSize(new Dimension(25, 25));
            deleteButton.setToolTipText(resourceBundle.getString("Delete"));
        } catch (Exception exception) {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ")
                +deleteButton, exception);
        }

        try {

            cutButton.setFont( new Font("SansSerif", Font.PLAIN, 12));
            cutButton.setHorizontalTextPosition(SwingConstants.RIGHT);

            cutButton.setBorderPainted(false);
            cutButton.setMaximumSize(new Dimension(25, 25));
            cutButton.setMinimumSize(new Dimension(25, 25));
            cutButton.setPreferredSize(new Dimension(25, 25));
            cutButton.setToolTipText(resourceBundle.getString("Cut"));
            cutButton.setIcon(Utility.findImage("./images/cutRTA.png",applet,true));
        } catch (Exception exception) {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ")
                +cutButton, exception);
        }

        try {

            copyButton.setFont( new Font("SansSerif", Font.PLAIN, 12));
            copyButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            copyButton.setIcon(Utility.findImage("./images/copyRTA.png",applet,true));
            copyButton.setBorderPainted(false);

            copyButton.setPreferredSize(new Dimension(25, 25));
            copyButton.setMinimumSize(new Dimension(25, 25));
            copyButton.setMaximumSize(new Dimension(25, 25));
            copyButton.setToolTipText(resourceBundle.getString("Copy"));
        } catch (Exception exception) {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ")
                +copyButton, exception);
        }

        try {

            pasteButton.setFont( new Font("SansSerif", Font.PLAIN, 12));
            pasteButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            pasteButton.setIcon(Utility.findImage("./images/pasteRTA.png",applet,true));
            pasteButton.setBorderPainted(false);

            pasteButton.setMaximumSize(new Dimension(25, 25));
            pasteButton.setMinimumSize(new Dimension(25, 25));
            pasteButton.setPreferredSize(new Dimension(25, 25));
            pasteButton.setToolTipText(resourceBundle.getString("Paste"));
        } catch (Exception exception) {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ")
                +pasteButton, exception);
        }
  
        // Runs after setUpGUI has filled treePanel, so the base is the height that the scroll pane
        // and button row ask for; 45 pixels are added to it, so 300 becomes 345.
        treePanel.setPreferredSize(new Dimension(
            treePanel.getPreferredSize().width,
            treePanel.getPreferredSize().height+45));
    }

    /** Instantiates all the necessary variables. */
    public void initVariables() { 

        // Keeps a ParameterObject set before init; otherwise a new one is created so setProperties
        // has somewhere to store values.
        if(po == null) {
            po = new ParameterObject();
        }

        topPanel = new JPanel();
        northPanel = new JPanel();
        customButton = new JButton();
        treePanel = new JPanel();
        treeScrollPane = new JScrollPane();
        tree = new JTree();
        buttonPanel = new JPanel();

        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();

        cutButton = new JButton();
        copyButton = new JButton();
        pasteButton = new JButton();

        // Registers the panel as a change listener on po.
        initializeParameters();
    }

    public void setUpGUI( Container thisContainer ) {
    	// topPanel fills this panel; northPanel at its top holds customButton, and treePanel in
    	// its center holds the tree above the button row.
    	topPanel.setLayout( new BorderLayout( 5, 5));
        thisContainer.add( topPanel, "Center");
        topPanel.add( northPanel, "North");
        northPanel.setLayout( new GridBagLayout());
        inset = new Insets( 0, 0, 0, 0);
        // cons is one shared object, but GridBagLayout keeps its own copy on add, so overwriting
        // it for the next component leaves earlier ones unchanged.
        setConstraints (0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        northPanel.add( customButton, cons );
        topPanel.add( treePanel, "Center");
        treePanel.setLayout(new GridBagLayout());
        inset = new Insets( 0, 0, 0, 0);
        // The scroll pane gets nonzero weights and fill BOTH, so it takes all spare space in
        // treePanel.
        setConstraints (0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0); 
        treePanel.add( treeScrollPane, cons);
        treeScrollPane.getViewport().add(tree);
        inset = new Insets( 0, 0, 0, 0);
        // Row 2 with zero weights keeps the button row at its preferred height below the tree; row
        // 1 is left empty.
        setConstraints (0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0); 

        treePanel.add( buttonPanel, cons);
        buttonPanel.setLayout( new GridBagLayout());
        inset = new Insets( 5, 5, 5, 5); 
        // Only the Add button's column has horizontal weight, and Add is anchored east, so all
        // spare width falls to its left and the six buttons sit together at the right edge.
        setConstraints (0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, inset, 0, 0);
        buttonPanel.add( addButton, cons);
        // Later buttons have no left inset, so the gap between neighbours is the 5 pixels of the
        // right inset.
        inset = new Insets( 5, 0, 5, 5); 
        setConstraints (1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
        buttonPanel.add( editButton, cons);
        inset = new Insets( 5, 0, 5, 5);
        setConstraints (2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
        buttonPanel.add( deleteButton, cons);
        inset = new Insets( 5, 0, 5, 5);
        setConstraints (3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
        buttonPanel.add( cutButton, cons);
        inset = new Insets( 5, 0, 5, 5);
        setConstraints (4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
        buttonPanel.add( copyButton, cons);
        inset = new Insets( 5, 0, 5, 5);  
        setConstraints (5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
        buttonPanel.add( pasteButton, cons);
    }

    public void setUpConnections() {
        // Each button gets exactly one ActionListener here, and createPopupMenus relies on that
        // when it takes element 0 of getListeners. Mouse listeners are a separate type and only
        // toggle the hover border.
        CustomButtonActionListener customAction = new CustomButtonActionListener();
        customButton.addActionListener( customAction);

        PasteButtonActionListener pasteAction = new PasteButtonActionListener();
        pasteButton.addActionListener( pasteAction);

        EditButtonMouseListener editMouse = new EditButtonMouseListener( this );
        editButton.addMouseListener( editMouse );

        AddButtonActionListener addAction = new AddButtonActionListener();
        addButton.addActionListener( addAction);

        CopyButtonActionListener copyAction = new CopyButtonActionListener();
        copyButton.addActionListener( copyAction);

        EditButtonActionListener editAction = new EditButtonActionListener();
        editButton.addActionListener( editAction);

        AddButtonMouseListener addMouse = new AddButtonMouseListener( this );
        addButton.addMouseListener( addMouse);

        CutButtonActionListener cutAction = new CutButtonActionListener();
        cutButton.addActionListener( cutAction);

        CutButtonMouseListener cutMouse = new CutButtonMouseListener( this );
        cutButton.addMouseListener( cutMouse);

        CopyButtonMouseListener copyMouse = new CopyButtonMouseListener( this );
        copyButton.addMouseListener( copyMouse);

        DeleteButtonMouseListener deleteMouse = new DeleteButtonMouseListener( this );
        deleteButton.addMouseListener( deleteMouse);

        PasteButtonMouseListener pasteMouse = new PasteButtonMouseListener( this );
        pasteButton.addMouseListener( pasteMouse);

        DeleteButtonActionListener deleteAction = new DeleteButtonActionListener();
        deleteButton.addActionListener( deleteAction);
    }

    /**
     * Both overloads only print: the message goes to standard output, and in the second overload
     * the stack trace goes to standard error.
     */
    public void showStatus( String string ) {
        System.out.println("Internal Error :"+string);
        return;
    }

    public void showStatus( String string, Exception exp )
    {
        System.out.println("Internal Error :"+string);
        exp.printStackTrace();
    }

    /**
     * Writes the properties into po; the call is ignored when po is null.
     */
    public void setProperties( Properties props ) {
        if( po != null ) {
            po.setParameters( props );
        }
    }

    private void initializeParameters() {
        if( po != null )
        {
            po.addParameterChangeListener( this );
        }
    }

    public void parameterChanged( ParameterObject parameterObject ) {
    } 

    /**
     * Detaches the panel from po's change notifications.
     */
    public void destroy() {
        if( po != null ) {
            po.removeParameterChangeListener( this );
        }
    }

    /**
     * Later getParameter calls consult the new object and the panel registers on it; a bundle that
     * is already loaded stays until init runs again.
     */
    public void setParameterObject( ParameterObject parameterObject ) {
        po = parameterObject;
        initializeParameters();
    }

    /**
     * Overwrites every field of the shared cons, so each component's constraints are fully
     * specified rather than carried over from the previous call.
     */
    public void setConstraints (int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) {
        cons.gridx = gridx;
        cons.gridy = gridy;
        cons.gridwidth = gridwidth;
        cons.gridheight = gridheight;
        cons.weightx = weightx;
        cons.weighty = weighty;
        cons.anchor = anchor;
        cons.fill = fill;
        cons.insets = insets;
        cons.ipadx = ipadx;
        cons.ipady = ipady;
    }

    public ProbePanel() {
        init();
    }

    /**
     * The applet is set before init, so parameters and images are looked up through it from the
     * start.
     */
    public ProbePanel( Applet fapplet )
    {
        applet=fapplet;
        init();
    }
  
    /**
     * Adds listener to the ProbePanel.
     * Implement the ProbePanelListener class for your component.
     */
    public void addProbePanelListener( ProbePanelListener probeUI ) {
        controller.setModuleUI( probeUI );
    }

    /**
     * Sets the data model. 
     */

    public void setProbeDataModel( AbstractRTADataModel model ) {
        // Must be called before initialize, which shows or hides the button row from this flag. In
        // multi-object mode each call builds new popup menus and adds another mouse listener to
        // the tree.
        isMultiObjectModel = model.isMultiObjectModel();
        controller.setModuleData( model );
        if( isMultiObjectModel ) {
            createPopupMenus();
        }
    }

    /**
     * Set the actions on the tree..
     */

    public void registerForActions( ProbePanelActions actions ) {
        controller.registerForActions( actions);
    }

    /**
     * displays the tree.
     */

    public void initialize() {
        // The expected order is construct, addProbePanelListener, setProbeDataModel, then this
        // method. The controller receives the panel before its own initialize call, so it already
        // holds the panel during that call.
        buttonPanel.setVisible( isMultiObjectModel );
        controller.setPanelUI( this );
        controller.initialize();
        updateCustomViewIcon();
        RuntimeConfigFrame.setDefaultCursor(this);
    }

    /**
     * returns if the data is modifed.
     */

    public boolean isNeedsToBeApplied() {
        // A failing check counts as pending changes and is not shown to the user.
        return isNeedsToBeApplied( false );
    }

    /**
     * prepareToApply runs before the check. A CacheOverFlowException counts as pending changes;
     * any other RTAException is rethrown when fThrowException is true and otherwise also counts as
     * pending.
     */
    private boolean isNeedsToBeApplied( boolean fThrowException ) {
        boolean b = false;

        try {
            controller.prepareToApply();
            b = controller.isNeedsToBeApplied();
        } catch ( CacheOverFlowException exp ) {
            b = true;
        } catch ( RTAException exp ) {
            if( fThrowException ) {
                throw exp;
            }
            b = true;
        }

        return b;
    }

    /**
     * commits the data onto the server.
     */

    public boolean applyToServer() {
        try {
            // Passing true lets a failing prepare reach the outer catch, which shows it and
            // returns false without attempting the apply.
            if( isNeedsToBeApplied( true ) ) {
                try {
                    // The string the controller returns becomes the status text.
                    RuntimeConfigFrame.setStatusText( controller.applyToServer());
                    return true;
                } catch ( RTAException exp ) {
                    showDialog( exp );
                    return false;
                } finally {
                    // Repaints whether or not the apply failed, so the modified-state icons are
                    // redrawn.
                    tree.repaint();
                }
            } else {
                // Returns true when there was nothing to apply; this status text is not looked up
                // in the bundle.
                RuntimeConfigFrame.setStatusText("No changes to apply");
                return true;
            }
        } catch ( RTAException exp ) {
            showDialog( exp );
            return false;
        }
    }

    /**
     * After the controller fires, the customize icon is refreshed and the first row is expanded.
     */
    public void fireProbeSelectionChanged() {
        controller.fireProbeSelectionChanged();
        updateCustomViewIcon();
        setDefaultSelection();
    }

    public void showDialog( String titleKey, String msgKey, String[] params, String detailKey, int type ) {
        // msgKey is translated first and then filled: a translated text "Probe {0} failed" with
        // params {"p1"} gives "Probe p1 failed". A null detailKey yields a null detail text.
        String msg = MessageFormat.format( getString( msgKey ), params );
        RMEOptionDialog dialog = new RMEOptionDialog( RuntimeConfigFrame.getInstance(), true, getString( titleKey ),
            0, type, msg, getString( detailKey ));
        NmsClientUtil.centerWindow( dialog );
        dialog.showOptionDialog();
    }

    public void showDialog( String titleKey, String msgKey, String detailKey, int type ) {
		RMEOptionDialog dialog = new RMEOptionDialog( RuntimeConfigFrame.getInstance(), true, getString( titleKey ),
			0, type, getString( msgKey ), getString( detailKey ));
		NmsClientUtil.centerWindow( dialog );
		dialog.showOptionDialog();
    }

    /**
     * Exceptions with nothing to show are dropped without a dialog. Module exceptions use the
     * module bundle and all others the panel bundle, with NmsClientUtil.GetString as the fallback
     * when the chosen bundle is unset.
     */
    public void showDialog( RTAException exp ) {
        if( isEmpty( exp ) ) {
            return;
        }

        BuilderResourceBundle brb = (exp instanceof RTAModuleException ) ? moduleResourceBundle : resourceBundle;

        RMEOptionDialog dialog = new RMEOptionDialog( RuntimeConfigFrame.getInstance(), true,
            getString( brb, exp, "Title"), 0, 1,
             getString( brb, exp, "Message"), getString( brb, exp, "Details"));
        NmsClientUtil.centerWindow( dialog );
        dialog.showOptionDialog();
    }

    /**
     * Null counts as empty, and so does an exception whose title and message are both empty
     * strings and which has no details.
     */
    private boolean isEmpty( RTAException exp ) {
        if( exp == null ) {
            return true;
        }

        if( exp.getTitle().equals("") && exp.getMessage().equals("")
            && !exp.hasDetails()) {
            return true;
        }

        return false;
    }

    /**
     * Passes type in the slot where showDialog passes 0, and 0 where showDialog passes its type,
     * then returns the dialog's result.
     */
    public int showConfirmation( String title, String message, String detail, int type ) {      
        RMEOptionDialog dialog = new RMEOptionDialog( RuntimeConfigFrame.getInstance(), true,
            getString( title ), type, 0, getString( message ),
            getString( detail ));
        NmsClientUtil.centerWindow( dialog );
        return dialog.showOptionDialog();
    }

    /**
     * A null key gives null, so optional keys such as an absent detail pass straight through;
     * otherwise the panel bundle is used, or NmsClientUtil.GetString when no bundle is loaded.
     */
    private String getString( String key ) {
        if( key == null ) {
            return null;
        }

        if( resourceBundle != null ) {
            return resourceBundle.getString( key );
        } else {
            return NmsClientUtil.GetString( key );
        }
    }

    private String getString( BuilderResourceBundle brb, String key ) {
        if( brb != null ) {
            return brb.getString( key );
        } else {
            return NmsClientUtil.GetString( key );
        }
    }

    /**
     * Title and Message translate the exception's text as a bundle key. Details joins the entries
     * line by line: strings are translated, RTAFormatString entries have their format translated
     * and filled with their values, and nested RTAExceptions add their own details recursively.
     * Any other type gives exp.toString().
     */
    private String getString( BuilderResourceBundle brb, RTAException exp, String type ) {
        if( type.equals("Title") ) {
            String title = exp.getTitle();
            if( title == null ) {
                return null;
            }
            return getString( brb, title );
        }

        if( type.equals("Message") ) {
            String msg = exp.getMessage();
            if( msg == null ) {
                return null;
            }

            return getString( brb, msg );
        }

        if( type.equals("Details") ) {
            if(!exp.hasDetails() ) {
                return null;
            }

            // For details made of the string A and a nested exception whose details are the string
            // B, the result is A, newline, B, newline, newline, with A and B translated: the
            // nested call returns B plus a newline, and the loop adds one more.
            StringBuffer sb = new StringBuffer();
            ArrayList list = exp.getDetailsList();
            for( int i=0; i < list.size(); i++ ) {
                Object obj = list.get( i );
                if( obj instanceof String ) {
                    sb.append( getString( brb, (String)obj ));
                } else if( obj instanceof RTAFormatString ) {
                    sb.append( MessageFormat.format( getString( brb, ((RTAFormatString)obj).getFormat()),
                        ((RTAFormatString)obj).getValues()));
                } else if( obj instanceof RTAException ) {
                    String str = getString( brb, (RTAException)obj, "Details" );
                    if( str != null ) {
                        sb.append( str );
                        sb.append("\n");
                    }
                    // continue skips the shared newline below, because this branch has already
                    // added its own.
                    continue;
                }

                // Entries of any other type add only a newline.
                sb.append("\n");
            }

            // An empty details list gives null rather than an empty string.
            if( sb.length() > 0 ) {
                return sb.toString();
            } else {
                return null;
            }
        }

        // Reached only for a type other than Title, Message or Details.
        return exp.toString();
    }

    //enable/disable the button.
    public void enableControllPanel( boolean isEnable ) {
        // Paste ignores isEnable and follows whether the controller holds clipboard data.
        addButton.setEnabled( isEnable );
        editButton.setEnabled( isEnable );
        deleteButton.setEnabled( isEnable );
        cutButton.setEnabled( isEnable );
        copyButton.setEnabled( isEnable );
        pasteButton.setEnabled( controller.isDataExistsInClipBoard());
    }

    /**
     * Hides the buttons and stops in-place renaming; the key shortcuts and any popup menus stay
     * attached.
     */
    public void removeControlPanel() {
        buttonPanel.setVisible( false );
        tree.setEditable( false );
    }

    public void setDefaultSelection() {

        // Expands the first visible row when there is one, which with the hidden root is the first
        // probe node; an empty tree is left as it is.
        int rc = tree.getRowCount();
        log("Row count = "+rc);
        if( rc > 0 ) {
            tree.expandRow( 0 );
        }
    }

    public void setModuleResourceBundle( BuilderResourceBundle brb ) {
        moduleResourceBundle = brb;
    }

    /**
     * State 0 allows only Add, with Paste still following the clipboard; state 1 enables every
     * button; any other value leaves the buttons unchanged.
     */
    public void setControllPanelDisplay(int state) {
        switch(state) {
            case 0:
                addButton.setEnabled( true );
                editButton.setEnabled( false );
                deleteButton.setEnabled( false );
                cutButton.setEnabled( false );
                copyButton.setEnabled( false );
                pasteButton.setEnabled( controller.isDataExistsInClipBoard());
                break;
            case 1:
                enableControllPanel( true );
                break;
            default:
                break;
        }
    }

    public void updateCustomViewIcon() {
        // The icon reflects the shared ProbeSelectionDataModel instance, not this panel's own
        // state.
        if( ProbeSelectionDataModel.getInstance().isUserSelected() ) {
        	customButton.setIcon(Utility.findImage("./images/customselected.png",applet,true));
	} else {
		customButton.setIcon(Utility.findImage("./images/customunselected.png",applet,true));
       }
    }

    /**
     * Hiding the button also clears the border title, and showing it restores the DMS View title.
     */
    public void setVisibleCustomizeView( boolean fVisible ) {
        customButton.setVisible( fVisible );
        if( fVisible ) {
            setTitle("DMS View");
        } else {
            setTitle( null );
        }
    }

    public void dispose() {
        controller.dispose();
    }

    /** ActionListener of the addButton. Add the node to the tree.
    */
    class AddButtonActionListener implements ActionListener , Serializable {
        /**
         * An open edit is cancelled first, so its node gets selObject back before the selection
         * moves.
         */
        public void actionPerformed(ActionEvent event) {
            try {
                if( tree.isEditing() ) {
                    tree.cancelEditing();
                }

                // The controller adds the entry and returns its name; on an RTAException the tree
                // is not touched.
                String s = controller.add();
                StatusObject sObj = new StatusObject( s, false );
                DefaultMutableTreeNode node = new DefaultMutableTreeNode( sObj );
                DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
                // The new node goes under the selected probe, or under the probe that holds the
                // selected child; a node must already be selected.
                StatusObject object = (StatusObject) currentNode.getUserObject();
                if( !object.isProbe()) {
                    currentNode = (DefaultMutableTreeNode)currentNode.getParent();
                }

                ((DefaultTreeModel)tree.getModel()).insertNodeInto(
                    node, currentNode, currentNode.getChildCount());
                
                // Selecting the new node fires the selection listener, which makes it selObject
                // and informs the controller. Editing then starts so the user can rename it, and
                // canEditImmediately accepts the null event that this kind of start passes.
                TreePath pth = new TreePath( node.getPath());
                tree.expandPath( new TreePath(currentNode.getPath()));
                tree.setSelectionPath( pth );
                tree.startEditingAtPath( pth );
            } catch ( RTAException exp ) {
                showDialog( exp );
            }
        }
    }

/** ActionListener of the pasteButton.
 */

    class PasteButtonActionListener implements ActionListener ,Serializable {
        public void actionPerformed( ActionEvent ae ) {
            try {
                if( tree.isEditing() ) {
                    tree.cancelEditing();
                }

                // Same placement rules as Add, using the name the controller returns for the
                // pasted entry.
                String s = controller.paste();
                StatusObject sObj = new StatusObject( s, false );
                DefaultMutableTreeNode node = new DefaultMutableTreeNode( sObj );
                DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
                StatusObject object = (StatusObject) currentNode.getUserObject();
                if( !object.isProbe()) {
                    currentNode = (DefaultMutableTreeNode)currentNode.getParent();
                }

                ((DefaultTreeModel)tree.getModel()).insertNodeInto(
                    node, currentNode, currentNode.getChildCount());

                TreePath pth = new TreePath( node.getPath());
                tree.expandPath( new TreePath( currentNode.getPath()));
                tree.setSelectionPath( pth );
                tree.startEditingAtPath( pth );
            } catch ( RTAException exp ) {
                showDialog( exp );
            }
        }
    }

    /** ActionListener of the deleteButton.
    */
    class DeleteButtonActionListener implements ActionListener ,Serializable {
        public void actionPerformed(ActionEvent event) {
            try {
                if(tree.isEditing())
                    tree.cancelEditing();
                // When delete returns false, the tree is left alone.
                if(controller.delete()) {
                    DefaultMutableTreeNode treeObj = 
                        (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
                    // Picks the node to select next in preorder; if the previous node is the
                    // parent, meaning this is its first child, the next node is used instead. For
                    // a probe with children c1 and c2, deleting c1 selects c2, deleting c2 selects
                    // c1, and a node with no usable neighbour falls back to its parent.
                    DefaultMutableTreeNode previousNode = treeObj.getPreviousNode();
                    if(previousNode!=null) {
                        if(previousNode.isNodeChild(treeObj))
                            previousNode = treeObj.getNextNode();
                    }

                    if(previousNode==null)
                        previousNode=(DefaultMutableTreeNode)treeObj.getParent();

                    // Only leaf nodes whose parent is not the root leave the tree model; a probe
                    // node under the root is not removed here.
                    if(treeObj.isLeaf()&&
                         !((DefaultMutableTreeNode)treeObj.getParent()).isRoot()) {
                        ((DefaultTreeModel)tree.getModel()).removeNodeFromParent(
                            treeObj);
                    }
                    tree.setSelectionPath(new TreePath(previousNode.getPath()));
                }
            } catch ( RTAException exp ) {
                showDialog( exp );
            }
        }
    }

    /** ActionListener of the editButton.
    */
    class EditButtonActionListener implements ActionListener,Serializable {
        public void actionPerformed(ActionEvent event) {
            try {
                DefaultMutableTreeNode treeObj = 
                    ( DefaultMutableTreeNode )tree.getLastSelectedPathComponent();
                // Does nothing without a selection or on a probe node, since probe names are not
                // edited in place.
                if( treeObj == null ) {
                    return;
                }

                if(((StatusObject)treeObj.getUserObject()).isProbe()) {
                    return;
                }

                // The controller is told first; if it throws, editing does not start.
                controller.modifyStarted();
                tree.startEditingAtPath( tree.getSelectionPath());
            } catch( RTAException exp ) {
                showDialog( exp );
            }                
        }
    }

    /** ActionListener of the cutButton.
    */

    class CutButtonActionListener implements ActionListener,Serializable {

        public void actionPerformed( ActionEvent ae ) {
            try {
                if( tree.isEditing() ) {
                    tree.cancelEditing();
                }

                // A null result means nothing was cut; otherwise the node is removed and the next
                // selection is chosen as in delete.
                if( controller.cut() != null ) {
                    DefaultMutableTreeNode treeObj=(DefaultMutableTreeNode)
                                                    tree.getLastSelectedPathComponent();
                    DefaultMutableTreeNode previousNode=treeObj.getPreviousNode();
                    if( previousNode != null ) {
                        if( previousNode.isNodeChild(treeObj))
                            previousNode = treeObj.getNextNode();
                    }

                    if( previousNode == null ) {
                        previousNode = (DefaultMutableTreeNode)treeObj.getParent();
                    }

                    if( treeObj.isLeaf() &&
                        !((DefaultMutableTreeNode)treeObj.getParent()).isRoot()) {
                        ((DefaultTreeModel)tree.getModel()).removeNodeFromParent(
                            treeObj);
                    }
                    tree.setSelectionPath( new TreePath( previousNode.getPath()));
                }
            } catch ( RTAException exp ) {
                showDialog( exp );
            }
        }
    }

    /** ActionListener of the copyButton.
    */

    class CopyButtonActionListener implements ActionListener,Serializable {
         public void actionPerformed(ActionEvent ae) {
            try {
                if( tree.isEditing() ) {
			tree.cancelEditing();
		}

                // Copy leaves the tree unchanged; the clipboard state is read later to enable
                // Paste.
                controller.copy();
            } catch ( RTAException exp ) {
                showDialog( exp );
            }
        }
    }


    /** MouseListener of the addButton.
     */
    static class AddButtonMouseListener extends MouseAdapter implements Serializable {
        private final ProbePanel probePanel;

        AddButtonMouseListener(ProbePanel probePanel) {
            this.probePanel = probePanel;
        }

        /**
         * Paints the border only while the pointer hovers, undoing the setBorderPainted(false)
         * from setUpProperties; the other button mouse listeners work the same way.
         */
        public void mouseEntered(MouseEvent me) {
            probePanel.addButton.setBorderPainted(true);
        }

        public void mouseExited(MouseEvent me) {
            probePanel.addButton.setBorderPainted(false);
        }
    }

    /** MouseListener of the editButton.
    */
    static class EditButtonMouseListener extends MouseAdapter implements Serializable {
        private final ProbePanel probePanel;

        EditButtonMouseListener(ProbePanel probePanel) {
            this.probePanel = probePanel;
        }

        public void mouseEntered(MouseEvent me) {
            probePanel.editButton.setBorderPainted(true);
        }

        public void mouseExited(MouseEvent me) {
            probePanel.editButton.setBorderPainted(false);
        }
    }

    /** MouseListener of the deleteButton.
    */
    static class DeleteButtonMouseListener extends MouseAdapter implements Serializable {
        private final ProbePanel probePanel;

        DeleteButtonMouseListener(ProbePanel probePanel) {
            this.probePanel = probePanel;
        }

        public void mouseEntered(MouseEvent me) {
            probePanel.deleteButton.setBorderPainted(true);
        }

        public void mouseExited(MouseEvent me) {
            probePanel.deleteButton.setBorderPainted(false);
        }
    }

    /** MouseListener of the cutButton.
    */
    static class CutButtonMouseListener extends MouseAdapter implements Serializable {
        private final ProbePanel probePanel;

        CutButtonMouseListener(ProbePanel probePanel) {
            this.probePanel = probePanel;
        }

        public void mouseEntered(MouseEvent me) {
            probePanel.cutButton.setBorderPainted(true);
        }

        public void mouseExited(MouseEvent me) {
            probePanel.cutButton.setBorderPainted(false);
        }
    }

    /** MouseListener of the copyButton.
    */
    static class CopyButtonMouseListener extends MouseAdapter
                                  implements Serializable
    {
        private final ProbePanel probePanel;

        CopyButtonMouseListener(ProbePanel probePanel)
        {
            this.probePanel = probePanel;
        }

        public void mouseEntered(MouseEvent me)
        {
            probePanel.copyButton.setBorderPainted(true);
        }

        public void mouseExited(MouseEvent me)
        {
            probePanel.copyButton.setBorderPainted(false);
        }
    }

    /** MouseListener of the pasteButton.
    */
    static class PasteButtonMouseListener extends MouseAdapter
                                   implements Serializable
    {
        private final ProbePanel probePanel;

        PasteButtonMouseListener(ProbePanel probePanel)
        {
            this.probePanel = probePanel;
        }

        public void mouseEntered(MouseEvent me)
        {
            probePanel.pasteButton.setBorderPainted(true);
        }

        public void mouseExited(MouseEvent me)
        {
            probePanel.pasteButton.setBorderPainted(false);
        }
    }

/*-------------------------------------------------------------------------*/
    /** ProbeTreeListener class implements TreeSelectionListener. It passes the
     * user selection in the tree on to the controller.
     */
    class ProbeTreeListener implements TreeSelectionListener {
        /**
         * Last path the panel accepted. It is updated only after the controller handles a
         * selection without error, and it is used to undo a cleared or rejected selection.
         */
        TreePath prevPath = null;
        /**
         * Synchronized on this listener; the nested calls raised here by setSelectionPath or
         * setSelectionRow run on the same thread and re-enter the method.
         */
        public synchronized void valueChanged( TreeSelectionEvent tse ) {

            TreePath curPath = tree.getSelectionPath();
            tree.repaint();
            //selObject is needed for the editting purpose.
            if( tree.getLastSelectedPathComponent() != null ) {
                // Updated before the early returns, so selObject follows the selection even when
                // the controller is not called.
                selObject = (StatusObject)
                        ((DefaultMutableTreeNode)tree.getLastSelectedPathComponent()).getUserObject();
            }
                
            // A cleared selection is replaced by the previous one; the nested event this raises
            // finds the same path and returns.
            if( curPath == null ) {
                if( prevPath != null ) {
                    tree.setSelectionPath( prevPath );
                }
                return;
            }

            // Reselecting the same path does nothing, which also ends the nested events raised by
            // this method.
            if( ( prevPath == null ) ||  !curPath.equals( prevPath ) ) {
                // The controller gets a before call and an after call around the handling, and the
                // after call comes from the finally block.
                controller.display( "before");
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
                StatusObject lastSelPro = (StatusObject )selectedNode.getUserObject();
                try
                {
                    RuntimeConfigFrame.setBusyCursor( ProbePanel.this );
                    // A probe node passes only its name, plus a null child and its loaded flag in
                    // multi-object mode; a child node passes its parent probe's name, its own name
                    // and true.
                    if( lastSelPro.isProbe() ) {
                        if( isMultiObjectModel ) {
                            controller.handleSelection( lastSelPro.getName(), null,lastSelPro.isLoaded());
                        } else {
                            controller.handleSelection( lastSelPro.getName());
                        }
                    } else {
                        // Recorded before the controller call; if that row is no longer selected
                        // afterwards, the path is accepted first and row sRow is selected again,
                        // which raises a nested event for that row.
                        int sRow = tree.getMinSelectionRow();
                        StatusObject parent = ((StatusObject)((DefaultMutableTreeNode)
                                                selectedNode.getParent()).getUserObject());
                        controller.handleSelection( parent.getName(), lastSelPro.getName(), true );

                        if (!tree.isRowSelected(sRow)) {
                            prevPath = curPath;
                            tree.setSelectionRow(sRow);
                        }
                    }
                } catch ( RTAException exp ) {
                    showDialog( exp );
                    // Reverting to prevPath raises a nested event that matches prevPath and
                    // returns; when prevPath is null, the selection is cleared instead. Returning
                    // here keeps prevPath unchanged.
                    tree.setSelectionPath( prevPath );
                    return;
                } finally {
                    // Runs on every way out of the try block, including the error return, so the
                    // busy cursor is reset each time.
                    RuntimeConfigFrame.setDefaultCursor( ProbePanel.this );
                    controller.display( "after");
                }
                // Reached only after the controller handled the selection without error.
                prevPath = curPath;
            } 
        }
    }

/*------------------------------------------------------------------------*/
   static class MyRenderer extends DefaultTreeCellRenderer {
        private final ProbePanel probePanel;

        public MyRenderer( ProbePanel probePanel ) {
            this.probePanel = probePanel;
            /*Contain the icons for the tree*/
            setOpenIcon( Utility.findImage("./images/unselecteddown.png",probePanel.applet,true));
            setClosedIcon( Utility.findImage("./images/unselectedleft.png",probePanel.applet,true));
            setLeafIcon( Utility.findImage("./images/treeline.png",probePanel.applet,true));
        }

        public Component getTreeCellRendererComponent(
            JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
            JLabel lb = (JLabel)super.getTreeCellRendererComponent( tree, value, sel, expanded,
                leaf, row, hasFocus);

            DefaultMutableTreeNode selNode=null;
            // Font and border are applied before the lookup, so they hold even when the try block
            // fails.
            lb.setFont( new Font( "SansSerif", Font.PLAIN, 12 ));
            lb.setBorder( new EmptyBorder( 3, 1, 3, 1 ));

            try {
                selNode = (DefaultMutableTreeNode )tree.getLastSelectedPathComponent();
                TreePath pathObj = tree.getPathForRow( row );
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)pathObj.getLastPathComponent();
                StatusObject nodeObj = (StatusObject)node.getUserObject();

                // In single-object mode every node gets one of four icons chosen by selection and
                // modified state; for example, a selected modified node gets editselected.
                if( !probePanel.isMultiObjectModel ) {
                    if( sel ) {
                        if( nodeObj.isModified()) {
                            lb.setIcon(Utility.findImage("./images/editselected.png",probePanel.applet,true));
                        } else {
                            lb.setIcon( Utility.findImage("./images/singleselected.png",probePanel.applet,true));
                        }

                        return lb;
                    } else {
                        if( nodeObj.isModified()) {
                            lb.setIcon(Utility.findImage("./images/editunselected.png",probePanel.applet,true));
                        } else {
                            lb.setIcon( Utility.findImage("./images/singleunselected.png",probePanel.applet,true));
                        }

                        return lb;
                    }
                }

                // Child nodes keep the icon the default renderer chose.
                if( !nodeObj.isProbe()) {
                    return lb;
                }

                // A probe node is drawn plain unless it is selected or is the parent of the
                // selected node, in which case it is bold with the selected icons. A modified
                // probe shows the edit icon whether or not it is expanded.
                if( !node.isNodeChild( selNode ) && !sel ) {
                    lb.setFont( new Font( "SansSerif", Font.PLAIN, 12 ));
                    if( expanded && nodeObj.isModified()) {
                        lb.setIcon(Utility.findImage("./images/editunselected.png",probePanel.applet,true));
                    } else if(nodeObj.isModified()) {
                        lb.setIcon(Utility.findImage("./images/editunselected.png",probePanel.applet,true));
                    } else if( expanded ) {
                        lb.setIcon( Utility.findImage("./images/unselecteddown.png",probePanel.applet,true));
                    } else {
                        lb.setIcon( Utility.findImage("./images/unselectedleft.png", probePanel.applet,true));
                    }
                }
                else {
                    lb.setFont( new Font( "SansSerif", Font.BOLD, 12 ));
                    if( expanded && nodeObj.isModified()) {
                        lb.setIcon(Utility.findImage("./images/editselected.png",probePanel.applet,true));
                    } else if( nodeObj.isModified()) {
                        lb.setIcon( Utility.findImage("./images/editselected.png", probePanel.applet,true));
                    } else if( expanded ) {
                        lb.setIcon( Utility.findImage("./images/selecteddown.png", probePanel.applet,true));
                    } else {
                        lb.setIcon( Utility.findImage("./images/selectedleft.png",probePanel.applet,true));
                    }
                }
            } catch ( Exception exp ) {
            }

            // On any exception during the lookup, the label keeps the default renderer's icon.
            return lb;
        }
    }
    /*---------------------------------------------------------------------*/ 
    static class MyTreeCellEditor extends DefaultTreeCellEditor {
        
        final ProbePanel probePanel;

        public MyTreeCellEditor( ProbePanel probePanel, JTree tree, DefaultTreeCellRenderer renderer ) {
            super( tree, renderer );
            this.probePanel = probePanel;
        }

        // Lets determine the offset here
        protected void determineOffset(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {

            // The pencil icon is shown beside the text field while editing. offset places the
            // field after that icon and the renderer's icon-text gap, or after the gap alone when
            // the image is missing.
            editingIcon=Utility.findImage("./images/pencil.png", probePanel.applet,true);
            
            if(editingIcon != null) {
               offset = renderer.getIconTextGap()+ editingIcon.getIconWidth();
            } 
            else {
               offset = renderer.getIconTextGap();
            }
        }

        // Lets set the editor component font here
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
                                         boolean expanded, boolean leaf, int row) {

            Component comp = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);

            // Matches the 12-point plain font the renderer uses.
            comp.setFont( new Font("SansSerif",Font.PLAIN, 12));

            return comp;
        }
 
        // Do not allow to edit the parent nodes of the tree
        public boolean isCellEditable(EventObject event) {
            // Editing is allowed only in multi-object mode and never while the selected object is
            // a probe; only then does the default check run, which ends in canEditImmediately.
            boolean isSuperCellEditable = true;
            if( probePanel.isMultiObjectModel ) {
                if( probePanel.selObject != null && probePanel.selObject.isProbe()) {
                    isSuperCellEditable = false;
                }
            } else {
                isSuperCellEditable = false;
            }

            if( isSuperCellEditable ) {
              isSuperCellEditable = super.isCellEditable(event);
            }
            return isSuperCellEditable;
        }

        // Never start editing through the editing timer
        protected boolean shouldStartEditingTimer(EventObject event) {  
            // Turns off the click, pause, click edit start of DefaultTreeCellEditor, leaving
            // double-click and programmatic starts.
            return false;
        }

        // Can we edit the node here?  
        // Let us check if it is a LeftMouseButton double click over the editing component 
        protected boolean canEditImmediately(EventObject event) {
            if((event instanceof MouseEvent)&&
                    SwingUtilities.isLeftMouseButton(( MouseEvent )event)) {
               MouseEvent mouseEvent = (MouseEvent)event;

               boolean canEdit=false;
               
                   // A left double-click must land in the editor's hit region, the part of the row
                   // past offset.
                   canEdit = ((mouseEvent.getClickCount()>= 2)&&
                              (inHitRegion(mouseEvent.getX(), mouseEvent.getY()))) ;

                //Tell the controller that the selected node is about to be edited.
                if( canEdit ) {
                    try {
                        // A mouse-started edit informs the controller before the editor opens, as
                        // the Modify action does.
                        probePanel.controller.modifyStarted();
                    } catch ( RTAException exp ) {
                        // The dialog is deferred to a later turn of the event queue, outside the
                        // editing check, and the edit is refused.
                        SwingUtilities.invokeLater( new Runnable() {
                            public void run() {
                                probePanel.showDialog( exp );
                            }
                        });
                        return false;
                    }
                }

                return canEdit;
            }
            // A null event comes from programmatic starts such as tree.startEditingAtPath, so Add,
            // Paste, Modify and the rename retry can open the editor; key and other non-mouse
            // events are refused.
            return event == null;
        }
   }
    /*---------------------------------------------------------------*/ 
    static class MyTreeUI extends BasicTreeUI {
        private final ProbePanel probePanel;

        public MyTreeUI(ProbePanel probePanel) {
            this.probePanel = probePanel;
            // Sets the colour of the tree's connecting lines.
            setHashColor(new Color(217,215,229));
        }

        protected void paintRow(Graphics g, Rectangle clipBounds,
            Insets insets, Rectangle bounds, TreePath path,
            int row, boolean isExpanded, boolean hasBeenExpanded, 
                boolean isLeaf) {
            // Each row is widened to the visible clip width before painting, so the renderer's
            // label is painted across that full width.
            bounds.width=clipBounds.width;
            super.paintRow(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
        }
     }

    /** ActionListener of customButton. Invoke the ProbeSelection dialog.
    */
    class CustomButtonActionListener implements ActionListener,Serializable    {
        public void actionPerformed(ActionEvent ae) {
            if( tree.isEditing()) {
                tree.cancelEditing();
            }

            // Unapplied changes, or a failing check, block the dialog with a warning until the
            // user applies them.
            if( isNeedsToBeApplied() ) {
                showDialog("Warning","Apply the changes before proceeding", null,0);
                return;
            }

            Dialog dialog = new ProbeSelection( ProbePanel.this,applet);
            NmsClientUtil.centerWindow(dialog);
            dialog.show();
        }
    }

 
    final void log(String msg) {
    }
   
/*Contains the code for the display of Popup menus*/
    private void createPopupMenus() {
        // Called from setProbeDataModel after init has connected the buttons, so each menu item
        // gets the same listener as its button. The leaf menu holds all six actions.
        leafPopup = new JPopupMenu();
        leafPopup.setFont( NmsClientUtil.getFont());
        JMenuItem leafAddMenu = new JMenuItem( NmsClientUtil.GetString("Add"));
        // Menu items share the buttons' own action listeners, so a menu item and its button run
        // the same code.
        ActionListener[] listener = addButton.getListeners( ActionListener.class );
        leafAddMenu.addActionListener( listener[0]);
        leafAddMenu.setFont( NmsClientUtil.getFont());
        leafPopup.add(leafAddMenu);
        
        JMenuItem leafModifyMenu = new JMenuItem(NmsClientUtil.GetString("Modify"));
        listener = editButton.getListeners( ActionListener.class );
        leafModifyMenu.addActionListener(listener[0]);
        leafModifyMenu.setFont(NmsClientUtil.getFont());
        leafPopup.add(leafModifyMenu);

        JMenuItem leafDeleteMenu = new JMenuItem(NmsClientUtil.GetString("Delete"));
        listener = deleteButton.getListeners( ActionListener.class );
        leafDeleteMenu.addActionListener(listener[0]);
        leafDeleteMenu.setFont(NmsClientUtil.getFont());
        leafPopup.add(leafDeleteMenu);
                    
        leafPopup.add(new JSeparator());

        JMenuItem leafCutMenu = new JMenuItem( NmsClientUtil.GetString("Cut"));
        listener = cutButton.getListeners( ActionListener.class );
        leafCutMenu.addActionListener(listener[0]);
        leafCutMenu.setFont(NmsClientUtil.getFont());
        leafPopup.add(leafCutMenu);

        JMenuItem leafCopyMenu = new JMenuItem( NmsClientUtil.GetString("Copy"));
        listener = copyButton.getListeners( ActionListener.class );
        leafCopyMenu.addActionListener(listener[0]);
        leafCopyMenu.setFont(NmsClientUtil.getFont());
        leafPopup.add(leafCopyMenu);

        // Kept in a field so the right-click handler can set its enabled state from the clipboard.
        leafPasteMenu = new JMenuItem(NmsClientUtil.GetString("Paste"));
        listener = pasteButton.getListeners( ActionListener.class );
        leafPasteMenu.addActionListener(listener[0]);
        leafPasteMenu.setFont(NmsClientUtil.getFont());
        leafPopup.add(leafPasteMenu);
        
        //Popup for the probe nodes
        folderPopup = new JPopupMenu();
        folderPopup.setFont(NmsClientUtil.getFont());
        JMenuItem folderAddMenu = new JMenuItem(NmsClientUtil.GetString("Add"));
        listener = addButton.getListeners( ActionListener.class );
        folderAddMenu.addActionListener(listener[0]);
        folderAddMenu.setFont(NmsClientUtil.getFont());
        folderPopup.add(folderAddMenu);
               
        pMenu = new JMenuItem(NmsClientUtil.GetString("Paste"));
        listener = pasteButton.getListeners( ActionListener.class );
        pMenu.addActionListener(listener[0]);
        pMenu.setFont(NmsClientUtil.getFont());
        folderPopup.add(pMenu);
       
        // Only clicks reported for the right mouse button are handled.
        tree.addMouseListener( new MouseAdapter() {
            public void mouseClicked( MouseEvent me) {
                if(SwingUtilities.isRightMouseButton(me)) {
                    TreePath tp = tree.getPathForLocation( me.getX(), me.getY());
                    if( tp == null ) {
                        return;
                    }

                    // A right-click first selects the node under the pointer so the menu acts on
                    // it. A click outside any row does nothing. An edit in progress is cancelled
                    // first, as the buttons do, so that it ends on its own node.
                    if( tree.isEditing() ) {
                        tree.cancelEditing();
                    }
                    // Selecting fires the selection listener, so the controller handles the node
                    // before the menu appears.
                    tree.setSelectionPath( tp );
                    StatusObject statusObject = (StatusObject)((DefaultMutableTreeNode)
                        tp.getLastPathComponent()).getUserObject();
                    
                    // Probe nodes get the folder menu and other nodes the leaf menu; with
                    // enableCutCopyPaste false, the Paste item keeps whatever enabled state it
                    // had.
                    if( statusObject.isProbe()) {
                        if( enableCutCopyPaste) {
                            if(controller.isDataExistsInClipBoard()) {
                                pMenu.setEnabled( true );
                            } else {
                                pMenu.setEnabled( false );
                            }
                        }

                        folderPopup.show(tree, me.getX(), me.getY());
                    }else {
                        if( enableCutCopyPaste) {
                            leafPasteMenu.setEnabled(true);
                            if(controller.isDataExistsInClipBoard()) {
                                leafPasteMenu.setEnabled( true );
                            } else {
                                leafPasteMenu.setEnabled( false );
                            }
                        }                   
                        leafPopup.show(tree, me.getX(), me.getY());
                    }
                }
            }
        });
    }

    //Contains method for setting the title in the border of the top panel.
    public void setTitle( String title ) {
        // A null title becomes an empty string before the bundle lookup; if the lookup or border
        // creation fails, the error is printed and the old border stays.
        if( title == null ) {
            title = new String();
        }

        try {
            topPanel.setBorder(( new TitledBorder( new EtchedBorder( EtchedBorder.RAISED), resourceBundle.getString(title), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, new Font( "Dialog", Font.PLAIN, 12), Color.black)));
        }
        catch (Exception exception) {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ")+topPanel, exception);
        }
    }

}
