/*
 * Shows an HTML page from a URL in a read-only Swing dialog with a single OK button, and records
 * whether the dialog was closed by that button or by the window. The constructor builds the
 * components, loads the page, then sizes the dialog and centers it on the screen. Clicked links
 * are not followed inside the pane; they are passed to displayURL, which starts an external
 * browser chosen from the os.name property.
 */
package com.tortavio.game.card;

public class HelpDialog extends javax.swing.JDialog implements javax.swing.event.HyperlinkListener {
	/** A return status code - returned if the dialog has been closed */
	public static final int RET_CANCEL = 0;
	/** A return status code - returned if OK button has been pressed */
	public static final int RET_OK = 1;
	
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton okButton;
	private javax.swing.JEditorPane helpEditorPane;
    
    /** Creates new form HelpDialog */
	public HelpDialog(java.awt.Frame parent, boolean modal, java.net.URL docURL) throws java.io.IOException {
		super(parent, modal);
		
        initComponents();
        
        // With a null URL the pane stays empty and keeps its default editable state, and no link
        // listener is attached. An IOException from setPage propagates out of the constructor.
        if (docURL != null) {
            helpEditorPane.setEditable(false);
            helpEditorPane.setPage(docURL);
            helpEditorPane.addHyperlinkListener(this);
        }

        // This replaces the size chosen by pack in initComponents, and it must come before center,
        // which reads getSize.
        setSize(640,480);

		center();
    }
    
    /** @return the return status of this dialog - one of RET_OK or RET_CANCEL */
    public int getReturnStatus() {
        return returnStatus;
    }
   	  
	public void center() {
	    java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
		java.awt.Dimension d = tk.getScreenSize();
		
		int screenHeight = d.height;
		int screenWidth = d.width;
		
		java.awt.Dimension size = getSize();
		// For example, a 1024x768 screen and a 640x480 dialog give a location of (192, 144).
		setLocation((screenWidth - size.width) / 2, (screenHeight - size.height) / 2);
	}       
    
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
		
		jScrollPane1 = new javax.swing.JScrollPane();
        helpEditorPane = new javax.swing.JEditorPane();

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
		
		buttonPanel.add(okButton);
        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

		jScrollPane1.setViewportView(helpEditorPane);

		getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);
		
        pack();
    }
    // </editor-fold>
	
	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
		doClose(RET_OK);
	}
	   
	/** Closes the dialog */
	final void closeDialog(java.awt.event.WindowEvent evt) {
		doClose(RET_CANCEL);
	}  
	
	/**
	 * The status is stored before dispose, so getReturnStatus still reports it after the dialog
	 * closes.
	 */
	private void doClose(int retStatus) {
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	} 
	
    /**
     * This stays RET_CANCEL until doClose sets it.
     */
    private int returnStatus = RET_CANCEL;

	public static void main(String args[]) throws Exception {
		// The leading slash resolves the page from the classpath root; if it is not found,
		// getResource gives null and the pane stays empty.
		new HelpDialog(new javax.swing.JFrame(), true,HelpDialog.class.getResource("/Nag.html")).show();
	}


		
	public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent hyperlinkEvent) {
		// Only clicks act here; hover events of type ENTERED and EXITED are ignored.
		if (hyperlinkEvent.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
			System.out.println("Got:"+hyperlinkEvent.getURL().toString());
			displayURL(hyperlinkEvent.getURL().toString());
		}
	}

	private static final String WIN_ID       = "Windows";
	private static final String WIN_PATH     = "rundll32";
	private static final String WIN_FLAG     = "url.dll,FileProtocolHandler";
	private static final String UNIX_PATH    = "netscape";
	private static final String UNIX_FLAG    = "-remote openURL";

	public static void displayURL(String url) {
		boolean windows = isWindowsPlatform();
		String cmd = null;

		try    {
			// On Windows the URL goes to rundll32's FileProtocolHandler; elsewhere it is passed to
			// netscape as an argument.
			if (windows) {
				// cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
				cmd = WIN_PATH + " " + WIN_FLAG + " " + url;
				Runtime.getRuntime().exec(cmd);
			} else {
				// cmd = 'netscape http://...'
				cmd = UNIX_PATH + " " + url;
				Runtime.getRuntime().exec(cmd);
			}
		} catch(Exception x) {
			// couldn't exec browser
		}
	}

	public static boolean isWindowsPlatform() {
		String os = System.getProperty("os.name");
		// The match is case-sensitive, so os.name must begin with exactly "Windows".
		if ( os != null && os.startsWith(WIN_ID)) return true;
		else return false;
	}    
}
