/*
 * Modal Swing dialog where the user edits a host address and a port in two text fields. The first
 * constructor splits a "host:port" string into those fields. OK trims both fields, stores them
 * joined as "host:port" plus the port alone, sets cmdStatus true and disposes the dialog. Cancel
 * sets cmdStatus false and disposes it. Callers read the result through the getters once the modal
 * dialog has closed.
 */
package Milebex;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 *  The SetU30Address dialog box specifies an OMNI (IP Address + Port#) 
 *  To be used for the U30.
 */
public class SetU30Address extends ODialog {

	// Address entered by the user and the dialog result
	String newIPAddress = "";
	/**
	 * After OK this holds only the trimmed port text, while newIPAddress holds the joined form.
	 */
	String newPortAddress = "";
	/**
	 * Stored from the constructor argument but not used to fill the port field; the port shown
	 * comes from splitting myIPAddress.
	 */
	private String myPortAddress = ""; 
	private String myIPAddress = "";
	/**
	 * Starts false and becomes true only in okButtonActionPerformed, so closing the window any
	 * other way leaves it false.
	 */
	boolean cmdStatus = false;

    private JPanel mainPanel;
    private JPanel centerPanel;
    private JPanel hostPanel;
    private JLabel hostLabel;
    JTextField hostAddressField;
    private JLabel portLabel;
    JTextField portField;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton okButton;

	/**
	 *  Creates a new instance of this modal dialog window.
	 *  The IP address is expected in the form "host:port".
	 */
	public SetU30Address(Frame aFrame, String ipAddr, String portAddr) {
		myPortAddress = portAddr;
		myIPAddress = ipAddr;
		buildLayout();
		// Splitting on ":" puts the host in index 0 and the port in index 1; with "host1:9000" the
		// fields show "host1" and "9000", and any further ":" parts are ignored.
		String address = this.getMyIPAddress();
		try {
			String[] strA = address.split(":");
			String port = strA[1];
			String reqAddress = strA[0];
			portField.setText(port);
			hostAddressField.setText(reqAddress);
		} catch (Exception e) {
			e.getMessage();
		}
        // Sizes the dialog to its preferred size, replacing the 505x205 size set in buildLayout.
        pack();
	}

	/**
	 * Creates the dialog without a preset address.
	 * 
	 * @param dialog
	 */
	public SetU30Address(Dialog dialog) {
		// Builds the same empty form without pack, so the window keeps the fixed size from
		// buildLayout.
		buildLayout();
	}

	public String getMyIPAddress() {
		return myIPAddress;
	}

	public String getMyPortAddress() {
		return myPortAddress;
	}
	
	public boolean getCmdStatus() {
		return cmdStatus;
	}

	public String getNewIPAddress() {
		return newIPAddress;
	}

	/**
	 * This returns newPortAddress, which after OK holds the port alone. The combined "host:port"
	 * is in newIPAddress.
	 */
	public String getNewPortAddress() {
		return newPortAddress;
	}

	private void buildLayout() {
		// Every label and the title are looked up in this bundle, and a missing key makes
		// getString throw MissingResourceException.
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.UIMessage");
		
		// Initialize
	    mainPanel = new JPanel();
	    centerPanel = new JPanel();
	    hostPanel = new JPanel();
	    hostLabel = new JLabel();
	    hostAddressField = new JTextField();
	    portLabel = new JLabel();
	    portField = new JTextField();
	    buttonPanel = new JPanel();
	    cancelButton = new JButton();
	    okButton = new JButton();
		
		//======== this ========
		setTitle(bundle.getString("set.address.title"));
		// Being modal, the dialog blocks the caller's setVisible(true) until dispose, so the
		// getters can be read right after it returns.
		setModal(true);
		setAlwaysOnTop(true);
	    Container contentPane = getContentPane();
	    contentPane.setLayout(new BorderLayout());

	    //======== mainPanel ========
	    {
	    	mainPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
	    	mainPanel.setLayout(new BorderLayout());

	    	//======== centerPanel ========
	    	{
	    		centerPanel.setLayout(new BorderLayout());

	    		//======== hostPanel ========
	    		{
	    			// Labels sit in column 1 and fields in column 2, whose 313-pixel minimum width
	    			// keeps the text fields wide; the tiny last weight takes up leftover space.
	    			hostPanel.setLayout(new GridBagLayout());
	    			((GridBagLayout)hostPanel.getLayout()).columnWidths = new int[] {0, 0, 313, 0};
	    			((GridBagLayout)hostPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
	    			((GridBagLayout)hostPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
	    			((GridBagLayout)hostPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

	    			//---- hostLabel ----
	    			hostLabel.setText(bundle.getString("host.address.label"));
	    			hostPanel.add(hostLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
	    					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	    					new Insets(0, 0, 5, 5), 0, 0));

	    			//---- hostAddressField ----
	    			hostPanel.add(hostAddressField, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
	    					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	    					new Insets(0, 0, 5, 0), 0, 0));

	    			//---- portLabel ----
	    			portLabel.setText(bundle.getString("host.address.port.label"));
	    			portLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	    			hostPanel.add(portLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	    					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	    					new Insets(0, 0, 5, 5), 0, 0));
	    			hostPanel.add(portField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
	    					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	    					new Insets(0, 0, 5, 0), 0, 0));
	    		}
	    		centerPanel.add(hostPanel, BorderLayout.NORTH);
	    	}
	    	mainPanel.add(centerPanel, BorderLayout.CENTER);

	    	//======== buttonPanel ========
	    	{
	    		buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
	    		// Column 0 gets all extra width (weight 1.0), pushing Cancel and OK to the right
	    		// edge at minimum widths of 85 and 80.
	    		buttonPanel.setLayout(new GridBagLayout());
	    		((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 85, 80};
	    		((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0};

            //---- cancelButton ----
            cancelButton.setText(bundle.getString("cancel.button"));
            cancelButton.addActionListener(new SetU30AddressListener(this));
            buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 5), 0, 0));

            //---- okButton ----
            okButton.setText(bundle.getString("ok.button"));
            okButton.addActionListener(new SetU30AddressOkListener(this));
            buttonPanel.add(okButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
	    	}
	    	mainPanel.add(buttonPanel, BorderLayout.SOUTH);
	    }
	    contentPane.add(mainPanel, BorderLayout.CENTER);
	    
		setSize(505,205);
		// A null reference centers the dialog on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * Closes the dialog without accepting the address.
	 */
	void cancelButtonActionPerformed(ActionEvent event) {
		cmdStatus = false;
		dispose();
	}

	/**
	 * Stores the entered address as "host:port" and closes the dialog.
	 */
	void okButtonActionPerformed(ActionEvent event) {
		newIPAddress = hostAddressField.getText().trim();
		// Both fields are trimmed, so with host " host1 " and port "9000 " the stored address
		// becomes "host1:9000"; empty fields still give ":".
		newPortAddress = portField.getText().trim();
		newIPAddress = newIPAddress + ":" + newPortAddress;
		// Set before dispose so the result is in place when the blocked caller resumes.
		cmdStatus = true;
		dispose();
	}
}
