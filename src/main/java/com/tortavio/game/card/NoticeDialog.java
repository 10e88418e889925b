/*
 * Shows a borderless window holding a read-only, centred text field with a message, then removes
 * it after a delay. The constructor stores the message, builds and packs the field from it,
 * centres the window by its packed size, and starts a background thread that sleeps for the delay
 * before hiding and disposing the window. A window-closing event does the same earlier through
 * closeDialog.
 */
package com.tortavio.game.card;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JTextField;
import javax.swing.JWindow;

import org.apache.log4j.Category;

/** Used for notifying the user of temporary popups.
 *
 */
public class NoticeDialog extends javax.swing.JWindow
{
    private static Category cat = Category.getInstance( NoticeDialog.class );
    private JTextField jTextField1;
    private String message;

    /** Creates new form NoticeDialog */
    public NoticeDialog( String message, final long displayTime )
    {
        // Must run before initComponents, which copies the message into the text field once; later
        // setMessage calls leave the field unchanged.
        setMessage( message );
        initComponents();
        // Runs after pack so getSize returns the laid-out size rather than zero.
        center();
        Thread t = new Thread( new Runnable()
        {
            public void run()
            {
                cat.debug( "running NoticeDialog with message = " + getMessage() );
                try
                {
                    // displayTime is in milliseconds; if the sleep is interrupted the exception is
                    // swallowed and the window stays as it is.
                    Thread.sleep( displayTime );
                    cat.debug( "killing NoticeDialog with message = " + getMessage() );
                    setVisible( false );
                    dispose();
                }
                catch ( Exception ignore )
                {
                }
            }
        }
        );
        t.start();
    }

    public void center()
    {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getScreenSize();
        int screenHeight = d.height;
        int screenWidth = d.width;
        Dimension size = getSize();
        // For example, a 1920x1080 screen and a 200x30 window give location (860, 525).
        setLocation( ( screenWidth - size.width ) / 2, ( screenHeight - size.height ) / 2 );
    }

    private void initComponents()
    {//GEN-BEGIN:initComponents
        jTextField1 = new JTextField();

        addWindowListener( new WindowAdapter()
        {
            public void windowClosing( WindowEvent evt )
            {
                closeDialog( evt );
            }
        }

        );
        jTextField1.setEditable( false );
        jTextField1.setHorizontalAlignment( JTextField.CENTER );
        jTextField1.setText( getMessage() );
        getContentPane().add( jTextField1, BorderLayout.CENTER );

        // Sizes the window to the text field's preferred size, which center depends on.
        pack();
    }//GEN-END:initComponents

    /** Closes the dialog */
    final void closeDialog( java.awt.event.WindowEvent evt )
    {//GEN-FIRST:event_closeDialog
        setVisible( false );
        dispose();
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage( String message )
    {
        this.message = message;
    }

}
