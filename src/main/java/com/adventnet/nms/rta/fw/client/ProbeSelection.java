/*
 * Builds the modal Customize View dialog over the runtime-config frame, taking its data from the
 * shared ProbeSelectionDataModel. It shows one check box per known probe, pre-checked when that
 * probe is currently shown. OK writes the checked probes into the data model in their original
 * order, closes the dialog and has the panel rebuild its tree. Cancel only closes the dialog.
 */
package com.adventnet.nms.rta.fw.client;

import com.adventnet.nms.runtimeconfig.RuntimeConfigFrame;
import com.adventnet.nms.util.NmsClientUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The Customize View dialog: one check box per probe, checked when the probe is shown. OK shows
 * the checked probes in the panel; Cancel leaves the view as it was.
 */
public class ProbeSelection extends JDialog
{
    public ProbeSelection( final ProbePanel panel, Applet applet ) {
        super( RuntimeConfigFrame.getInstance(), NmsClientUtil.GetString("Customize View"), true );
        final ProbeSelectionDataModel data = ProbeSelectionDataModel.getInstance();
        final String[] probes = data.getProbes();
        // Kept as a List so contains can test each probe against the shown set.
        List shown = Arrays.asList( data.getSelectedProbes());

        // A GridLayout with zero rows and one column stacks any number of boxes in a single
        // column.
        JPanel boxPanel = new JPanel( new GridLayout( 0, 1 ));
        boxPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ));
        final JCheckBox[] boxes = new JCheckBox[probes.length];
        for( int i = 0; i < probes.length; i++ ) {
            boxes[i] = new JCheckBox( probes[i], shown.contains( probes[i] ));
            boxPanel.add( boxes[i] );
        }

        JButton okButton = new JButton( NmsClientUtil.GetString("OK"));
        okButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                // Walks the boxes in the order of probes, so the shown probes keep the module's
                // order whatever order the user clicked them in. Checking none stores an empty
                // array, and the tree is then rebuilt with no probes.
                Vector checked = new Vector();
                for( int i = 0; i < boxes.length; i++ ) {
                    if( boxes[i].isSelected()) {
                        checked.add( probes[i] );
                    }
                }
                data.setSelectedProbes( (String[])checked.toArray( new String[0] ));
                // The data model is updated before the panel is told, so the rebuild reads the new
                // choice.
                dispose();
                panel.fireProbeSelectionChanged();
            }
        });
        JButton cancelButton = new JButton( NmsClientUtil.GetString("Cancel"));
        cancelButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                // Nothing is written to the data model here, so getSelectedProbes still returns
                // the earlier choice.
                dispose();
            }
        });

        JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ));
        buttons.add( okButton );
        buttons.add( cancelButton );
        getContentPane().add( boxPanel, BorderLayout.CENTER );
        getContentPane().add( buttons, BorderLayout.SOUTH );
        pack();
    }
}
