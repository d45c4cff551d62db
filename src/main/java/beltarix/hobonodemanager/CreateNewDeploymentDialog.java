/*
 * Modal dialog that collects a name for a new deployment and whether to copy the current one, then
 * records that request as three rows in the SQL preferences table and asks the owning manager
 * window to shut down. The constructor builds the form and clears it through dataToForm. OK runs
 * formToData, which calls validateForm, asks for confirmation, may switch off remote data
 * delivery, writes the createNewDeployment, newDeploymentName and copyOldDeployment preferences in
 * that order, and finally calls shutdown(true, true) on the owner. Cancel only hides the dialog.
 */
package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.datapusher.DataPusher;
import Milebex.view.Brand;

import com.quanora.cosmos.persistence.sql.SqlPreferencesFacade;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.util.DeepCopy;

import beltarix.utilities.BeltarixUtilities.FixedSizeDocument;
import beltarix.utilities.QueryHelper;

import interfaces.ApplicationInterface;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CreateNewDeploymentDialog extends JDialog {
    private BeltarixManagerDialog hnmDialog;
    /**
     * Bundle for the confirmation and warning texts; initComponents loads the layout captions
     * separately.
     */
    protected static ResourceBundle	hobonodedialogBundle		    = ResourceBundle
    .getBundle("Milebex/BeltarixManager");
    private static Logger logger = LogManager.getLogger(CreateNewDeploymentDialog.class);

    /**
     * User preferences node holding the remote delivery settings add_enabled and add_query_to_run,
     * which formToData reads and rewrites.
     */
    private Preferences preferences;
	private JCheckBox copyCheckBox;
	private JLabel nameLabel;
	private JTextField nameField;
	private JLabel requiredFieldsLabel;
	private JPanel cancelPanel;
	private JButton cancelButton;
	private JPanel okPanel;
	private JButton okButton;

	public CreateNewDeploymentDialog(Frame frame, Preferences preferences) {
		super(frame);
		this.preferences = preferences;
		// The owner frame must be a BeltarixManagerDialog; any other frame throws
		// ClassCastException here.
		this.setHnmDialog((BeltarixManagerDialog)frame);
		initComponents();
	}
	
	/**
	 * Builds a GridBagLayout grid. Row 0 holds the copy check box across columns 0 to 2. Row 1
	 * holds the name label in column 0 and the name field across columns 1 to 3. Row 2 holds the
	 * required-fields note across columns 0 and 1, Cancel in column 2 and OK in column 3. Column 1
	 * has a minimum width of 169. The extra fifth column and fourth row carry only a weight of
	 * 1.0E-4, so spare space goes to them rather than stretching the controls.
	 */
	private void initComponents(){
		CreateNewDeploymentDialog self = this;
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
		self.copyCheckBox = new JCheckBox();
		self.nameLabel = new JLabel();
		self.nameField = new JTextField();
		self.requiredFieldsLabel = new JLabel();
		self.cancelPanel = new JPanel();
		self.cancelButton = new JButton();
		self.okPanel = new JPanel();
		self.okButton = new JButton();

		// Modal, so showing the dialog blocks the caller until the dialog is hidden again.
		self.setModal(true);
		self.setTitle(bundle.getString("CreateNewDeploymentDialog.title"));
		self.setResizable(false);
		Container contentPane = self.getContentPane();
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout) contentPane.getLayout()).columnWidths = new int[] {0, 169, 0, 0, 0};
		((GridBagLayout) contentPane.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
		((GridBagLayout) contentPane.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
		((GridBagLayout) contentPane.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

		//---- copyCheckBox ----
		copyCheckBox.setText(bundle.getString("CreateNewDeploymentDialog.copy.current.deployment"));
		contentPane.add(copyCheckBox, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(6, 6, 5, 5), 0, 0));

		//---- nameLabel ----
		nameLabel.setText(bundle.getString("CreateNewDeploymentDialog.name.label"));
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		contentPane.add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 6, 5, 5), 0, 0));
		contentPane.add(nameField, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 5, 6), 0, 0));

		//---- requiredFieldsLabel ----
		requiredFieldsLabel.setText(bundle.getString("required.fields"));
		requiredFieldsLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
		contentPane.add(requiredFieldsLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
			GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 6, 6, 5), 0, 0));

		//======== cancelPanel ========
		{
			cancelPanel.setLayout(new GridBagLayout());
			((GridBagLayout) cancelPanel.getLayout()).columnWidths = new int[] {0, 0};
			((GridBagLayout) cancelPanel.getLayout()).rowHeights = new int[] {0, 0};
			((GridBagLayout) cancelPanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
			((GridBagLayout) cancelPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

			//---- cancelButton ----
			cancelButton.setText(bundle.getString("CreateNewDeploymentDialog.cancelButton.text"));
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					cancelButtonActionPerformed(e);
				}
			});
			cancelPanel.add(cancelButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		}
		contentPane.add(cancelPanel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
			new Insets(0, 0, 6, 5), 0, 0));

		//======== okPanel ========
		{
			okPanel.setLayout(new GridBagLayout());
			((GridBagLayout) okPanel.getLayout()).columnWidths = new int[] {0, 0};
			((GridBagLayout) okPanel.getLayout()).rowHeights = new int[] {0, 0};
			((GridBagLayout) okPanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
			((GridBagLayout) okPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

			//---- okButton ----
			okButton.setText(bundle.getString("CreateNewDeploymentDialog.okButton.text"));
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					okButtonActionPerformed(e);
				}
			});
			okPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		}
		contentPane.add(okPanel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 6, 6), 0, 0));
		// Sized to the controls' preferred sizes and centred over the owner frame; resizing is
		// off, so this size stays.
		self.pack();
		self.setLocationRelativeTo(self.getOwner());
		
		// limit the deployment name length
		nameField.setDocument(new FixedSizeDocument(30));

		// Runs after the 30-character document is installed, so the name is cleared in the
		// document that enforces the limit.
		dataToForm();
	}
    
    /**
     * Only hides the dialog; nothing is saved, and the fields keep their contents until dataToForm
     * runs again.
     */
    private void cancelButtonActionPerformed(ActionEvent e) {
        setVisible(false);
    }

    /**
     * All validation, confirmation and saving happen in formToData; the dialog stays open if any
     * of those steps stops early.
     */
    private void okButtonActionPerformed(ActionEvent e) {
        formToData();
    }
    
    /**
     * Resets to copy unchecked and an empty name, which validateForm rejects until a name is
     * typed.
     */
    public void dataToForm(){
    	copyCheckBox.setSelected(false);
        nameField.setText("");
    }
    
    /**
     * Does nothing unless validateForm passes. The steps then run in a fixed order, and each can
     * return early: confirm with the user, turn off remote delivery if needed, save the three
     * preferences, then hide the dialog and shut the owner down.
     */
    public void formToData(){
    	if (validateForm()){
            String MSG_COPY_DEPLOYMENT = MessageFormat.format (hobonodedialogBundle.getString("CreateNewDeploymentDialog.are.you.sure"), Brand.HNM_NAME);

            boolean bDisableDataPushDelivery = false;

            // Remote delivery counts as active only when add_enabled is true (default
            // PreferencesDialog.bADD_ENABLE) and a data pusher exists with its push timer running.
            // In that case the confirmation text also warns that delivery will be disabled.
            boolean bUseADDRemoteServer = preferences.getBoolean("add_enabled", PreferencesDialog.bADD_ENABLE);

            logger.debug("ADD enabled: " + bUseADDRemoteServer);

            DataPusher dp = ApplicationInterface.useInstance().getMainApplication().getDataPusher();

            if (dp != null && bUseADDRemoteServer == true && dp.isPushTimerRunning()) {

                bDisableDataPushDelivery = true;
                MSG_COPY_DEPLOYMENT += hobonodedialogBundle
                        .getString("data.delivery.will.be.disabled");
            }

            // The message is rewrapped to a width of 90 before the closing question is appended
            // after two <p> separators.
            String final_message = OSwingUtilities.reformatUIString(MSG_COPY_DEPLOYMENT, 90);

            final_message += "<p><p>";
            final_message += hobonodedialogBundle.getString("are.you.sure.you.want.to.continue");

            int saveRetValue = JOptionPane.showConfirmDialog(this, final_message, Brand.HNM_NAME,
                    JOptionPane.YES_NO_OPTION);

            // Any answer other than Yes, including closing the confirmation box, leaves everything
            // unchanged and the dialog open.
            if (saveRetValue != JOptionPane.YES_OPTION) {
                return;
            }

            // Delivery is stopped and add_enabled is stored as false before any database write. If
            // a later save fails, delivery stays off even though no new deployment was recorded.
            if (bDisableDataPushDelivery == true) {

                dp.stopPushTimer();
                bUseADDRemoteServer = false;
                preferences.putBoolean("add_enabled", bUseADDRemoteServer);

                try {

                    // Resets the query to run to the first saved query. An empty list or any other
                    // exception is only logged, and the earlier steps are not undone.
                    QueryHelper helper = new QueryHelper();
                    String addQueryToRun = helper.getSavedQueryList()[0];

                    preferences.put("add_query_to_run", addQueryToRun);

                } catch (Exception e) {
                    logger.error(e);
                }

            }
    		
            // All three preference rows are read before any is written, so a read failure leaves
            // the database untouched. A null result is treated as a missing row, and a new row is
            // created with its code.
            SqlPreferencesFacade facade = new SqlPreferencesFacade();
            com.quanora.cosmos.persistence.pojos.Preferences createNewPref = null;
            com.quanora.cosmos.persistence.pojos.Preferences copyOldPref = null;
            com.quanora.cosmos.persistence.pojos.Preferences namePref = null;

            try {
                createNewPref = facade.getPreferenceByCode("createNewDeployment");
            }
            catch (HOBOSQLException ex){
                logger.error(ex.getCode() + " - " + ex.getMessage());
                JOptionPane.showMessageDialog(this, ex.getMessage(), Brand.HNM_NAME,
                        JOptionPane.WARNING_MESSAGE);
                return;
            }

            try {
                copyOldPref = facade.getPreferenceByCode("copyOldDeployment");
            }
            catch (HOBOSQLException ex){
                logger.error(ex.getCode() + " - " + ex.getMessage());
                JOptionPane.showMessageDialog(this, ex.getMessage(), Brand.HNM_NAME,
                        JOptionPane.WARNING_MESSAGE);
                return;
            }

            try {
                namePref = facade.getPreferenceByCode("newDeploymentName");
            }
            catch (HOBOSQLException ex){
                logger.error(ex.getCode() + " - " + ex.getMessage());
                JOptionPane.showMessageDialog(this, ex.getMessage(), Brand.HNM_NAME,
                        JOptionPane.WARNING_MESSAGE);
                return;
            }

            if (createNewPref != null){
                createNewPref.setValue("true");
            } else {
                createNewPref = new com.quanora.cosmos.persistence.pojos.Preferences();
                createNewPref.setCode("createNewDeployment");
                createNewPref.setValue("true");
            }
            try {
                // Saves happen one at a time. If a later save fails, the rows saved before it keep
                // their new values.
                facade.save(createNewPref);
            }
            catch (HOBOSQLException ex){
                logger.error(ex.getCode() + " - " + ex.getMessage());
                JOptionPane.showMessageDialog(this, ex.getMessage(), Brand.HNM_NAME,
                        JOptionPane.WARNING_MESSAGE);
                return;
            }

            if (namePref != null){
                namePref.setValue(nameField.getText());
            } else {
                namePref = new com.quanora.cosmos.persistence.pojos.Preferences();
                namePref.setCode("newDeploymentName");
                namePref.setValue(nameField.getText());
            }
            try {
                facade.save(namePref);
            }
            catch (HOBOSQLException ex){
                logger.error(ex.getCode() + " - " + ex.getMessage());
                JOptionPane.showMessageDialog(this, ex.getMessage(), Brand.HNM_NAME,
                        JOptionPane.WARNING_MESSAGE);
                return;
            }

            if (copyOldPref != null){
                // Stored as the text "true" or "false" taken from the check box state.
                copyOldPref.setValue(String.valueOf(copyCheckBox.isSelected()));
            } else {
                copyOldPref = new com.quanora.cosmos.persistence.pojos.Preferences();
                copyOldPref.setCode("copyOldDeployment");
                copyOldPref.setValue(String.valueOf(copyCheckBox.isSelected()));
            }
            try {
                facade.save(copyOldPref);
            }
            catch (HOBOSQLException ex){
                logger.error(ex.getCode() + " - " + ex.getMessage());
                JOptionPane.showMessageDialog(this, ex.getMessage(), Brand.HNM_NAME,
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
			
            // The dialog is hidden first. If shutdown throws, the dialog is shown again with a
            // device-communication-pending warning, and the saved preferences stay in place.
            this.setVisible(false);
            
            try {
				getHnmDialog().shutdown(true,true);
			} catch (Exception e) {
				this.setVisible(true);	
				JOptionPane.showMessageDialog(this, hobonodedialogBundle.getString("device.comm.pending"), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);	
				return;
			}
    	}
    }
    
    /**
     * Shows a warning and returns false when the name is empty, or when the copy box is ticked
     * while DeepCopy.getCount() is positive. The count is tested for null first, so unboxing it in
     * the comparison cannot throw. Otherwise returns true with no message.
     */
    public boolean validateForm(){
    	if (nameField.getText()==null || nameField.getText().length()==0){
    		JOptionPane.showMessageDialog(this, hobonodedialogBundle.getString("required.fields.missing"), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
    		return false;
    	}
    	// Only one deployment copy allowed
    	else if ((DeepCopy.getCount() != null) && DeepCopy.getCount() > 0 && copyCheckBox.isSelected()) {
			JOptionPane.showMessageDialog(this, OSwingUtilities.reformatUIString(MessageFormat.format (hobonodedialogBundle.getString("only.one.deployment.copy.allowed"), Brand.PRODUCT_NAME), 60), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
    		return false;
    	}
		return true;
    }

	public BeltarixManagerDialog getHnmDialog() {
		return hnmDialog;
	}

	public void setHnmDialog(BeltarixManagerDialog hnmDialog) {
		this.hnmDialog = hnmDialog;
	}
}
