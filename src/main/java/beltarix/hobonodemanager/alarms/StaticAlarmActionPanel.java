package beltarix.hobonodemanager.alarms;

import Milebex.ODialog;
import Milebex.PreferencesDialog;

import com.quanora.cosmos.persistence.pojos.AlarmActions;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This component consists of a combo box and text field.  It is used to display the properties of an
 * alarm action.
 */
public class StaticAlarmActionPanel extends AlarmActionPanel {
	
	/// Localization Mapping
	
	/**
	 * The {@code ResourceBundle} for this object..
	 */
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("Milebex/BeltarixManager");
	
	// Logging
	
	private static Logger logger = LogManager.getLogger(AlarmsPanel.class);
	
	// Model
	
	private String actionType;
	private String recipient;
	private int clearMode;
	
	public static String EMAIL_KEY = "email";
	public static String TEXT_KEY = "text_message";
	public static String VISIBLE_KEY = "visible";
	public static String AUDIBLE_KEY = "audible";
	
	public static String DEFAULT_KEY = EMAIL_KEY;
	
	/// Construction and Initialization
		
	/**
	 * Construct a StaticAlarmActionPanel by starting with standard component
	 * initialization.
	 * 
	 * @param callingDialog Milebex.ODialog
	 * @param alarmAction com.quanora.cosmos.persistence.pojos.AlarmActions (not used)
	 */
	public StaticAlarmActionPanel(ODialog callingDialog,
			AlarmActions alarmAction) {
		// The parent dialog is set before the components are built, so the build steps can reach
		// it.
		setParentDialog(callingDialog);
		initComponents();
		postInitComponents();
	}
	
	/// Callbacks and Methods
	
	public String getActionType() {
		return actionType;
	}
	
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	
	public String getRecipient() {
		return recipient;
	}
	
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	
	public int getClearMode() {
		return clearMode;
	}
	
	public void setClearMode(int clearMode) {
		this.clearMode = clearMode;
	}
	
	/**
	 * Maps a localized display string back to its action key. Any string that matches none of the
	 * four keys gives DEFAULT_KEY, which is email.
	 */
	public static String getKey(String value) {
		if (value.equals(bundle.getString(EMAIL_KEY)))
			return EMAIL_KEY;
		else if (value.equals(bundle.getString(TEXT_KEY)))
			return TEXT_KEY;
		else if (value.equals(bundle.getString(VISIBLE_KEY)))
			return VISIBLE_KEY;
		else if (value.equals(bundle.getString(AUDIBLE_KEY)))
			return AUDIBLE_KEY;
		else
			logger.debug("getKey did not find a match for value: " + value + ", returning DEFAULT_KEY");
			return DEFAULT_KEY; // falls back to email, see getUpdatedKey
	}
	
	/**
	 * Returns the localized text for a key. An unknown key is retried in lower case, then "Text
	 * Message" and "SMS" map to the text-message entry, and anything else falls back to the email
	 * text.
	 */
	public static String getValue(String key) {
		if(bundle.containsKey(key)) {
			return bundle.getString(key);
		} else {
			logger.debug("getValue did not find a match for key: " + key);
			// Try to determine what they meant based off of information we know about the standard 4
			if(bundle.containsKey(key.toLowerCase())) {
				return bundle.getString(key.toLowerCase());
			} else if(key.equals("Text Message") || key.equals("SMS")) {
				return bundle.getString(TEXT_KEY);
			} else {
				logger.debug("getValue returning default");
				return bundle.getString(DEFAULT_KEY);
			}
		}
	}
	
	/**
	 * Same lookup as getValue, but it returns the normalized key instead of its localized text,
	 * with the same fallbacks.
	 */
	public static String getUpdatedKey(String key) {
		if(bundle.containsKey(key)) {
			return key;
		} else {
			logger.debug("getKey did not find a match for key: " + key);
			// Try to determine what they meant based off of information we know about the standard 4
			if(bundle.containsKey(key.toLowerCase())) {
				return key.toLowerCase();
			} else if(key.equals("Text Message") || key.equals("SMS")) {
				return TEXT_KEY;
			} else {
				logger.debug("getKey returning default");
				return DEFAULT_KEY;
			}
		}
	}
	
	/**
	 * Fills the action-type combo with the four localized actions in a fixed order and selects the
	 * one matching actionType. If nothing matches, email is selected. The play button is disabled
	 * when the sounds combo holds only one item.
	 */
	public void dataToForm() {
		// Combo Box
		DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel();
		List<String> items = new ArrayList<String>();
		items.add(bundle.getString(EMAIL_KEY));
		items.add(bundle.getString(TEXT_KEY));
		items.add(bundle.getString(VISIBLE_KEY));
		items.add(bundle.getString(AUDIBLE_KEY));
		for(String currentValue : items) {
			defaultComboBoxModel.addElement(currentValue);
		}
		getComboBoxActionType().setModel(defaultComboBoxModel);
		
		getComboBoxActionType().setSelectedItem(null);
		boolean found = false;
		for(String currentValue : items) {
			if( (actionType!=null) && currentValue.equals(actionType)) {
				getComboBoxActionType().setSelectedItem(currentValue);
				found = true;
				// Special Handler to add the sound if there is none but there is a value for it
				if(actionType.equals(bundle.getString("audible"))) {
					// A recipient that is not already in the sounds list is added, so a stored
					// sound still shows. getIndexOf gives -1 when it is absent.
					int x = ((DefaultComboBoxModel)getComboBoxSounds().getModel()).getIndexOf(recipient);
					if(x < 0 && !recipient.isEmpty()) {
						getComboBoxSounds().addItem(recipient);
						getComboBoxSounds().setSelectedItem(recipient);
					} else {
						getComboBoxSounds().setSelectedIndex(x);
					}
					if (getComboBoxSounds().getItemCount() == 1) {
						getButtonPlay().setEnabled(false);
					} else {
						getButtonPlay().setEnabled(true);
					}
				}
			}
		}
		if(!found) {
			getComboBoxActionType().setSelectedItem(bundle.getString("email"));
		}
		// Text Box
		if(!bundle.getString("audible").equals(actionType)) {
			getRecipientField().setText(recipient);
		}
		
		// Check Box
		getCheckBoxPerformClear().setSelected(clearMode!=AlarmActions.ClearOptions.CLEAR_NONE.toInt());
		
		// clearMode is CLEAR_ONLY for "only" and "also" for any other value except CLEAR_NONE. The
		// combo is enabled only when clearing is on.
		if(getCheckBoxPerformClear().isSelected()) {
			getComboBoxPerformClear().setEnabled(true);
			getComboBoxPerformClear().setSelectedItem(clearMode==AlarmActions.ClearOptions.CLEAR_ONLY.toInt()?bundle.getString("only"):bundle.getString("also"));
		}
	} // End dataToForm
	
	@Override
	public void formToData() {
		// The opposite of dataToForm. For the audible action the recipient is the chosen sound, or
		// "" when none is chosen.
		actionType = getComboBoxActionType().getSelectedItem().toString();
		if(actionType.equals(bundle.getString("audible"))) {
			if(getComboBoxSounds().getSelectedItem() != null && !getComboBoxSounds().getSelectedItem().toString().isEmpty()) {
				recipient = getComboBoxSounds().getSelectedItem().toString();
			} else {
				recipient = "";
			}
		} else {
			recipient = getRecipientField().getText();
		}
		// clearMode becomes 0 when clearing is off, 1 for "also", and -1 for the other choice.
		clearMode = 0;
		if(getCheckBoxPerformClear().isSelected()) {
			if(getComboBoxPerformClear().getSelectedItem().equals(bundle.getString("also"))) {
				clearMode = 1;
			} else {
				clearMode = -1;
			}
		}
	} // End formToData
	
	@Override
	protected void deleteAction() {
		// Hides the panel before the parent dialog removes it from its list of actions.
		setVisible(false);
		((PreferencesDialog)getParentDialog()).removeActionPanel(this);
	}
}
