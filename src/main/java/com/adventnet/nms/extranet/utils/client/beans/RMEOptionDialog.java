package com.adventnet.nms.extranet.utils.client.beans;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * A message dialog with an icon, a message, optional details in a scrollable area and a row of
 * buttons. Message type 0 shows a warning, 1 an error, any other information. Option type 0 gives
 * OK, 1 Yes and No, 2 OK and Cancel. showOptionDialog returns the index of the button pressed
 * (0 for OK or Yes), or -1 when the dialog is closed.
 */
public class RMEOptionDialog extends JDialog
{
    private int choice = -1;

    public RMEOptionDialog( Frame owner, boolean modal, String title, int optionType, int messageType,
        String message, String details ) {
        super( owner, title, modal );

        String icon = ( messageType == 0 ) ? "OptionPane.warningIcon" : (( messageType == 1 ) ?
            "OptionPane.errorIcon" : "OptionPane.informationIcon");
        JLabel messageLabel = new JLabel( message, UIManager.getIcon( icon ), JLabel.LEFT );
        messageLabel.setBorder( new EmptyBorder( 10, 10, 10, 10 ));
        getContentPane().add( messageLabel, BorderLayout.NORTH );

        if( details != null ) {
            JTextArea detailArea = new JTextArea( details, 5, 40 );
            detailArea.setEditable( false );
            getContentPane().add( new JScrollPane( detailArea ), BorderLayout.CENTER );
        }

        String[] labels = ( optionType == 1 ) ? new String[] { "Yes", "No" } :
            (( optionType == 2 ) ? new String[] { "OK", "Cancel" } : new String[] { "OK" });
        JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ));
        for( int i = 0; i < labels.length; i++ ) {
            final int index = i;
            JButton button = new JButton( NmsClientUtil.GetString( labels[i] ));
            button.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent ae ) {
                    choice = index;
                    dispose();
                }
            });
            buttons.add( button );
        }
        getContentPane().add( buttons, BorderLayout.SOUTH );
        pack();
    }

    public int showOptionDialog() {
        setVisible( true );
        return choice;
    }
}
