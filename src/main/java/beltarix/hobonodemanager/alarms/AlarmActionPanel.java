package beltarix.hobonodemanager.alarms;

import Milebex.ODialog;

import beltarix.utilities.MultimediaUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.sound.sampled.Clip;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One action of an alarm: its kind (e-mail, text message, visible or audible), its recipient
 * (an address, or the sound to play), and whether it also, or only, runs when the alarm clears.
 * Subclasses keep the values and remove the panel from their dialog.
 */
public abstract class AlarmActionPanel extends JPanel {

	private static ResourceBundle bundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	private static Logger logger = LogManager.getLogger(AlarmActionPanel.class);

	/** Folder of the sounds an audible alarm can play; a sound is named by its file name without ".wav". */
	static final String SOUNDS_FOLDER = "alarms/sounds";

	private ODialog parentDialog;
	private JComboBox comboBoxActionType;
	private JTextField recipientField;
	private JComboBox comboBoxSounds;
	private JButton buttonPlay;
	private JCheckBox checkBoxPerformClear;
	private JComboBox comboBoxPerformClear;
	private JButton buttonDelete;
	private Clip playing;

	public ODialog getParentDialog() {
		return parentDialog;
	}

	public void setParentDialog(ODialog parentDialog) {
		this.parentDialog = parentDialog;
	}

	public JComboBox getComboBoxActionType() {
		return comboBoxActionType;
	}

	public JTextField getRecipientField() {
		return recipientField;
	}

	public JComboBox getComboBoxSounds() {
		return comboBoxSounds;
	}

	public JButton getButtonPlay() {
		return buttonPlay;
	}

	public JCheckBox getCheckBoxPerformClear() {
		return checkBoxPerformClear;
	}

	public JComboBox getComboBoxPerformClear() {
		return comboBoxPerformClear;
	}

	/** Builds the components: the kind of action, the recipient or sound, and the clear options. */
	protected void initComponents() {
		comboBoxActionType = new JComboBox();
		recipientField = new JTextField(20);
		comboBoxSounds = new JComboBox();
		buttonPlay = new JButton(bundle.getString("play"));
		checkBoxPerformClear = new JCheckBox(bundle.getString("when.alarm.clears"));
		comboBoxPerformClear = new JComboBox(new Object[] {bundle.getString("also"), bundle.getString("only")});
		buttonDelete = new JButton(bundle.getString("delete"));
		setLayout(new GridBagLayout());
		Insets insets = new Insets(3, 3, 3, 3);
		add(comboBoxActionType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		add(recipientField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		// The sound combo shares cell (1,0) with the recipient field, and the field also spans the
		// play button's cell. showRecipientFor shows either the field or the combo and button,
		// never both.
		add(comboBoxSounds, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		add(buttonPlay, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		add(buttonDelete, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
		add(checkBoxPerformClear, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		add(comboBoxPerformClear, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
	}

	/** Lists the sounds and connects the components. */
	protected void postInitComponents() {
		DefaultComboBoxModel sounds = new DefaultComboBoxModel();
		// The empty first entry means no sound. Play is enabled only when at least one sound file
		// is listed.
		sounds.addElement("");
		// listFiles gives null when the folder is missing or unreadable, which leaves only the
		// empty entry. The files are sorted so the list order is stable.
		File[] files = new File(SOUNDS_FOLDER).listFiles((dir, name) -> name.toLowerCase().endsWith(".wav"));
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File file : files)
				sounds.addElement(file.getName().substring(0, file.getName().length() - 4));
		}
		comboBoxSounds.setModel(sounds);
		buttonPlay.setEnabled(sounds.getSize() > 1);
		// The clear choice stays disabled until its box is ticked.
		comboBoxPerformClear.setEnabled(false);
		comboBoxActionType.addItemListener(new ActionTypeItemListener(this));
		checkBoxPerformClear.addActionListener(e -> comboBoxPerformClear.setEnabled(checkBoxPerformClear.isSelected()));
		buttonPlay.addActionListener(e -> playSelectedSound());
		buttonDelete.addActionListener(e -> deleteAction());
		// null matches neither audible nor visible, so the address field shows at first.
		showRecipientFor(null);
	}

	/** Plays the chosen sound once, or stops it while it plays. */
	private void playSelectedSound() {
		// Pressing play again while a clip runs stops and closes it instead of starting another.
		if (playing != null && playing.isRunning()) {
			playing.stop();
			playing.close();
			playing = null;
			return;
		}
		Object sound = comboBoxSounds.getSelectedItem();
		if (sound == null || sound.toString().isEmpty())
			return;
		String name = sound.toString();
		// A name holding the path separator is taken as a full path. Otherwise it names a file in
		// SOUNDS_FOLDER: "Bell" becomes "alarms/sounds/Bell.wav".
		String file = name.indexOf(File.separator) >= 0 ? name : SOUNDS_FOLDER + "/" + name + ".wav";
		playing = MultimediaUtilities.playSound(file, null, null, false, logger);
	}

	/** Shows the sounds for an audible action, no recipient for a visible one, else the address field. */
	private void showRecipientFor(Object actionType) {
		// The combo holds translated texts, so the kind is matched against the bundle text, not
		// the key.
		boolean audible = bundle.getString(StaticAlarmActionPanel.AUDIBLE_KEY).equals(actionType);
		boolean visible = bundle.getString(StaticAlarmActionPanel.VISIBLE_KEY).equals(actionType);
		comboBoxSounds.setVisible(audible);
		buttonPlay.setVisible(audible);
		recipientField.setVisible(!audible);
		// A visible action keeps the field in place but disabled and empty, since it has no
		// recipient.
		recipientField.setEnabled(!visible);
		if (visible)
			recipientField.setText("");
		revalidate();
	}

	/** Called when another kind of action is chosen. */
	void actionTypeComboBoxTriggered(ItemEvent e) {
		// A change fires DESELECTED for the old item as well. Only the newly selected one counts.
		if (e.getStateChange() == ItemEvent.SELECTED)
			showRecipientFor(e.getItem());
	}

	/** Reads the components into the action's values. */
	public abstract void formToData();

	/** Removes this action from its dialog. */
	protected abstract void deleteAction();
}
