package Milebex.launch;

import Milebex.DocumentSizeFilter;
import Milebex.utilities.HoverMouseAdapter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Two-row grid: an optional header row of titles, then the description and label on the left with
 * the edit button on the right.
 */
public class SerialSensorPanel extends SensorSettingsPanel{

	/*
	 *	Private Properties
	 */	
	//Is this panel currently the parent of another panel
	private boolean parent = false;
	
	//Is this panel a child of another panel
	private boolean child = false;
	
	//Child icon
	private ImageIcon childIcon;
	
	//global default limit for the label textfield
	private static int maxLabelLength = 30;
	
	//global default text for the label
	private static String defaultLabel = launchBundle.getString("enter.label.here");
	
	protected static Logger log = LogManager.getLogger(SerialSensorPanel.class);
	/*
	 *	Convenient variables used for quick lookup
	 */
	
	//label for the column descriptions
	private JLabel descriptionTitleLabel;

	//label for the column edit actions
	private JLabel editTitleLabel;
	
	//panel for the bottom row
	private JPanel labelPanel;
	
	//the label relating channel names to channel readings
	private JLabel descriptionValueLabel;
	
	//the textfield for editing the channel label
	JTextField labelTextField;
	
	//a button for launching the edit settings panel
	private JButton editButton;
	

	
	/**
	* 
	* GUI constructor
	* 
	*/

	public SerialSensorPanel() {
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Launch");

		//create the components
		descriptionTitleLabel = new JLabel();
		editTitleLabel = new JLabel();
		labelPanel = new JPanel();
		descriptionValueLabel = new JLabel();
		labelTextField = new JTextField();
		editButton = new JButton();


		//======== this ========
		{
			// A small last weight in the last column and row takes the spare space, so the real
			// cells keep their preferred sizes.
			this.setLayout(new GridBagLayout());
			((GridBagLayout) this.getLayout()).columnWidths = new int[] {
					0, 0, 0 };
			((GridBagLayout) this.getLayout()).rowHeights = new int[] { 0, 0, 0 };
			((GridBagLayout) this.getLayout()).columnWeights = new double[] { 1.0, 0.0, 1.0E-4 };
			((GridBagLayout) this.getLayout()).rowWeights = new double[] { 0.0, 0.0, 1.0E-4 };

			//---- descriptionTitleLabel -----
			descriptionTitleLabel.setText(bundle
				.getString("labelDescription.text"));
			descriptionTitleLabel.setFont(new Font("Lucida Grande",
				Font.PLAIN, 11));
			this.add(descriptionTitleLabel, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			//---- editTitleLabel -----
			editTitleLabel.setText(bundle.getString("labelEdit.text"));
			editTitleLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
			this.add(editTitleLabel, new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

			//======== labelPanel ========
			{
				labelPanel.setOpaque(false);
				labelPanel.setLayout(new GridBagLayout());
				((GridBagLayout) labelPanel.getLayout()).columnWidths = new int[] {
						0, 0, 0 };
				((GridBagLayout) labelPanel.getLayout()).rowHeights = new int[] {
						0, 0 };
				((GridBagLayout) labelPanel.getLayout()).columnWeights = new double[] {
						0.0, 1.0, 1.0E-4 };
				((GridBagLayout) labelPanel.getLayout()).rowWeights = new double[] {
						0.0, 1.0E-4 };

				//---- descriptionValueLabel ----
				descriptionValueLabel
						.setText("text");
				labelPanel.add(descriptionValueLabel, new GridBagConstraints(0,
					0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

				//---- labelTextField ----
				labelTextField.setToolTipText(bundle
					.getString("sensor.label.tooltip"));
				labelTextField.setName(bundle.getString("channelName.text"));
				// This listener is registered before DefaultLabelFocusListener, so on focus events
				// it is notified first.
				labelTextField.addFocusListener(new LabelUpdateFocusListener(this));
				
				labelPanel.add(labelTextField, new GridBagConstraints(1, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			this.add(labelPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

			//---- editButton ----
			editButton.setToolTipText(bundle
				.getString("configure.sensor"));
			editButton.setBorderPainted(false);
			editButton.setMargin(new Insets(2, 2, 2, 2));
			
			editButton.addMouseListener(new HoverMouseAdapter());
			this.add(editButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(0, 5, 0, 0), 0, 0));

			// The icon is set after the button is added, and its 20x20 scaling sets the button's
			// preferred size, which the title label width below relies on.
			editButton.setIcon(new ImageIcon(getToolkit().getImage(getClass()
					.getResource("/Milebex/Images/newschenkcons/format plot.png"))
					.getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
			this.editButton.setBorderPainted(false);
			this.editButton.setFocusPainted(false);
			this.editButton.setContentAreaFilled(false);
			this.editButton.setOpaque(false);

			//resize title labels correctly
			editTitleLabel.setPreferredSize(new Dimension
					((int) this.editButton.getPreferredSize().getWidth(), 
							(int) this.editTitleLabel.getPreferredSize().getHeight()));
			
			//hide the header by default.
			this.setHeaderVisible(false);
			
			//setup utility icons
			this.childIcon = new ImageIcon(this.getClass().getResource("/Milebex/Images/newschenkcons/channel.png"));
			
			// The default text starts fully selected so the user's first keystroke replaces it.
			this.labelTextField.setText(defaultLabel);
			this.labelTextField.setSelectionStart(0);
			this.labelTextField.setSelectionEnd(labelTextField.getText().length());
			this.labelTextField.addFocusListener(new DefaultLabelFocusListener(this));
			
			//limit the label length through the underlying document model
			AbstractDocument doc = ((AbstractDocument) this.labelTextField.getDocument()); 
			// The 30-character limit applies to every edit, including setLabel, through this
			// document filter.
			doc.setDocumentFilter(new DocumentSizeFilter(maxLabelLength));
		}
	
	}	
	
	@Override
	public void setSettingsEnabled(boolean enable) {
		this.labelTextField.setEnabled(enable);
		this.editButton.setEnabled(enable);
	}

	
	@Override
	public boolean hasHeader() {
		// The header's visibility is taken from descriptionTitleLabel alone; setHeaderVisible
		// keeps both title labels in step.
		return this.isHeaderVisible();
	}
	
	public void setHeaderVisible(boolean vis) {
		descriptionTitleLabel.setVisible(vis);
		editTitleLabel.setVisible(vis);
	}

	public boolean isHeaderVisible() {
		return descriptionTitleLabel.isVisible() ;
	}
	
	/**
	 * Get the label showing the sensor properties described by the panel
	 * @return
	 */
	public JLabel getDescriptionValueLabel() {
		return descriptionValueLabel;
	}

	
	/**
	 * Get the textfield that allows you to change the nickname of the current sensor.
	 * @return
	 */
	public JTextField getLabelTextField() {
		return labelTextField;
	}

	public void setDescription(String description) {
		this.descriptionValueLabel.setText(description);
	}

	@Override
	public String getStaticDescription() {
		return this.descriptionValueLabel.getText();
	}

	
	public JButton getEditButton() {
		return editButton;
	}

	/**
	 * Is this the panel that a child is tied to
	 * @return
	 */
	public boolean isParent() {
		return parent;
	}

	/**
	 * Clearing the flag does not show the field again; only setChild(true) does that.
	 */
	public void setParent(boolean parent) {
		this.parent = parent;
		//a parent panel hides its label textfield
		if (parent){
			this.labelTextField.setVisible(false);	
		}
	}

	/**
	 * Is this a child panel of a parent?
	 * @return
	 */
	public boolean isChild() {
		return child;
	}

	/**
	 * Setting child to false leaves the icon and size in place.
	 */
	public void setChild(boolean child) {
		this.child = child;
		if (child){	
			//change the description value label to have an indent icon
			descriptionValueLabel.setIcon(childIcon);
			// Matches the row height to the edit button so the icon row lines up with its parent's
			// row.
			descriptionValueLabel.setPreferredSize(new Dimension
					((int) this.descriptionValueLabel.getPreferredSize().getWidth(), 
							(int) this.editButton.getPreferredSize().getHeight()));
			
			//make the label textfield editable again
			this.labelTextField.setVisible(true);
		}
	}

	/**
	 * Get the nickname of this sensor panel instance
	 * @return
	 */
	public String getLabel(){
		// The placeholder text counts as no label, so it never reaches a sensor through this
		// getter.
		if (this.labelTextField.getText().equals(defaultLabel)){
			return "";
		}
		else {
			return this.labelTextField.getText();
		}
	}
	
	/**
	 * Set the nickname of this sensor panel instance
	 */
	public void setLabel(String label){
		// Null or empty input keeps the current text, so it cannot clear the field back to the
		// default.
		if (label!=null && !label.isEmpty()){
			this.labelTextField.setText(label);
		}
	}

	/**
	 * Push the label text to the source sensor of the enclosing SensorPanel
	 */
	void updateSensorLabel(FocusEvent event) {
		// Only works when this panel's direct Swing container is a SensorPanel; in any other
		// container the change is only logged.
		if (this.getParent() instanceof SensorPanel) {
			((SensorPanel) this.getParent()).getSourceSensor().setLabel(this.labelTextField.getText());
			return;
		}
		log.error("Label: " + this.labelTextField.getText() + " not updated, could not access source sensor from parent");
	}
}
