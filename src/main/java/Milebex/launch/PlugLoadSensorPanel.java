package Milebex.launch;

import Milebex.DocumentSizeFilter;

import RalreVan.sensor.OExternalSensor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * Sensor settings panel with a static description, a label field and statistic checkboxes
 * rather than sensor and channel pickers.
 */
public class PlugLoadSensorPanel extends SensorSettingsPanel {

    private OExternalSensor selectedSensor;
    private String placeholderText;    
    
    SensorPanel parentSensorPanel;
 
    /**
     * Creates new form PlugLoadSensorPanel
     */
    public PlugLoadSensorPanel() {
        // Kept so getSensorLabel can tell the untouched placeholder apart from a label the user
        // typed.
        placeholderText = launchBundle.getString("enter.label.here");
        initComponents();
        AbstractDocument doc = (AbstractDocument)labelField.getDocument();
        // Limits typed labels to 30 characters.
        doc.setDocumentFilter(new DocumentSizeFilter(30));
        // Minimum and maximum share one size, fixing the field's height at 2 pixels less than the
        // description label's preferred height.
        labelField.setMinimumSize(new java.awt.Dimension((int)labelField.getPreferredSize().getWidth(), ((int)descriptionValueLabel.getPreferredSize().getHeight() - 2)));
        labelField.setMaximumSize(new java.awt.Dimension((int)labelField.getPreferredSize().getWidth(), ((int)descriptionValueLabel.getPreferredSize().getHeight() - 2)));
        labelField.addFocusListener(new SensorFocusListener(this));
    }
    
    /**
     * Setter for the static description text
     * @param description A non-empty string
     */
    public void setDescription(String description) { this.staticDescriptionLabel.setText(description); }
    
    /**
     * Getter for the static description text
     * @return The static description text
     */    
    @Override
    public String getStaticDescription(){
        return this.staticDescriptionLabel.getText();
    }
    
    /**
     * Gets the JLabel used by another class for changing the font of the sensor label.
     * @return A JLabel object.
     */
    public JLabel getStaticDescriptionLabel() {
        return this.staticDescriptionLabel;
    }

    /**
     * Getter for the selected sensor field
     * @return An OExternalSensor object, or null if no such sensor is currently selected.
     */    
    @Override
    public OExternalSensor getSelectedSensor() { return this.selectedSensor; }
    
    /**
     * Getter for the sensor label text, or an empty string if the field still shows the placeholder.
     * @return A string value
     */    
    @Override
    public String getSensorLabel() {
        // The placeholder text counts as no label, so it is never returned as a channel name.
        if(labelField.getText().equals(placeholderText))
            return "";
        else
            return labelField.getText();
    }
    
    @Override
    public JTextField getLabelField() {
        return this.labelField;
    }
    
    public JTextField getLabelTextField() {
        return this.labelField;
    }
    
    /**
     * Setter for the sensor label
     * @param channelLabel A user-defined label for this channel
     */    
    public void setSensorLabel(String channelLabel) {
        // Null or empty input leaves the current text, which may still be the placeholder.
        if((channelLabel != null) && !channelLabel.isEmpty()) {
            this.labelField.setText(channelLabel);
        }
    }
    
    public JLabel getDescriptionValueLabel() {
        return this.descriptionValueLabel;
    }
    
    /**
     * Setter for the SensorPanel that contains this SensorSettingsPanel
     * @param parentPanel The containing SensorPanel
     */
    public void setParentSensorPanel(SensorPanel parentPanel) {
        parentSensorPanel = parentPanel;
    }
    
    /**
     * Getter for the SensorPanel that contains this SensorSettingsPanel
     * @return The containing SensorPanel
     */
    public SensorPanel getParentSensorPanel() {
        return parentSensorPanel;
    }
    
    @Override
    public void setSettingsEnabled(boolean b) {
        this.staticDescriptionLabel.setEnabled(b);
        this.labelField.setEnabled(b);
        this.statMaxCheckBox.setEnabled(b);
        this.statMinCheckBox.setEnabled(b);
        this.statAvgCheckBox.setEnabled(b);
    }
    
    /**
     * Setter for the sensor label field visibility
     * @param b A boolean value
     */
    public void setChannelLabelVisible(boolean b) {
       labelField.setVisible(b);
       // Hiding the field also disables it, and showing it enables it again.
       labelField.setEnabled(b);
    }
    
    /** Sets statistic checkbox visibility 
     * @param b A boolean value describing the visibility setting
     */
    public void setCheckBoxesVisible(boolean b) {
        statMaxCheckBox.setVisible(b);
        statMinCheckBox.setVisible(b);
        statAvgCheckBox.setVisible(b);
    }

    /**
     * Setter for the maximum stat checkbox
     * @param b Boolean state of checkbox
     */
    public void setCheckBoxStatMaxSelected(boolean b) {
        statMaxCheckBox.setSelected(b);        
    }
    
    public boolean isCheckBoxStatMaxSelected(){
        return statMaxCheckBox.isSelected();
    }
    
    public void setCheckBoxStatMinSelected(boolean b) {
        statMinCheckBox.setSelected(b);
    }
        
    public boolean isCheckBoxStatMinSelected() {
        return statMinCheckBox.isSelected();
    }
    
    public void setCheckBoxStatAvgSelected(boolean b) {
        statAvgCheckBox.setSelected(b);
    }
    
    public boolean isCheckBoxStatAvgSelected() {
        return statAvgCheckBox.isSelected();
    }
    
    @Override
    public void setSelectedSensor(OExternalSensor theSensor) {
        this.selectedSensor = theSensor;
    }

    /** Applies the maximum checkbox state to the source sensor and refreshes the duration. */
    static void statMaxCheckBoxActionPerformed(PlugLoadSensorPanel panel, ActionEvent event) {
        // Needs setParentSensorPanel to have run first; the parent panel is used without a null
        // check.
        panel.parentSensorPanel.getSourceSensor().setStatisticsMaximum(panel.statMaxCheckBox.isSelected());
        panel.parentSensorPanel.updateDuration();
    }

    /** Applies the minimum checkbox state to the source sensor and refreshes the duration. */
    static void statMinCheckBoxActionPerformed(PlugLoadSensorPanel panel, ActionEvent event) {
        // Needs setParentSensorPanel to have run first; the parent panel is used without a null
        // check.
        panel.parentSensorPanel.getSourceSensor().setStatisticsMinimum(panel.statMinCheckBox.isSelected());
        panel.parentSensorPanel.updateDuration();
    }

    /** Applies the average checkbox state to the source sensor and refreshes the duration. */
    static void statAvgCheckBoxActionPerformed(PlugLoadSensorPanel panel, ActionEvent event) {
        // Needs setParentSensorPanel to have run first; the parent panel is used without a null
        // check.
        panel.parentSensorPanel.getSourceSensor().setStatisticsAverage(panel.statAvgCheckBox.isSelected());
        panel.parentSensorPanel.updateDuration();
    }

    private JLabel staticDescriptionLabel;
    JFormattedTextField labelField;
    JCheckBox statMaxCheckBox;
    JCheckBox statMinCheckBox;
    JCheckBox statAvgCheckBox;
    
    private javax.swing.JLabel descriptionValueLabel;
   
    private void initComponents() {
        ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex.Launch");

        staticDescriptionLabel = new javax.swing.JLabel();
        labelField = new JFormattedTextField();
        statMaxCheckBox = new javax.swing.JCheckBox();
        statMinCheckBox = new javax.swing.JCheckBox();
        statAvgCheckBox = new javax.swing.JCheckBox();
        descriptionValueLabel = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0};
        ((java.awt.GridBagLayout)getLayout()).rowHeights = new int[] {26, 0};
        ((java.awt.GridBagLayout)getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0001};
        ((java.awt.GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 0.0001};

        staticDescriptionLabel.setText("<Sensor>");
        add(staticDescriptionLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                         java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
                                                         new java.awt.Insets(0, 0, 0, 5), 0, 0));

        // Must match the placeholder text read in the constructor, or getSensorLabel would return
        // the placeholder as a label.
        labelField.setText(launchBundle.getString("enter.label.here"));
        labelField.setToolTipText(launchBundle.getString("channelName.toolTipText"));
        labelField.setPreferredSize(new Dimension(115, 22));
        labelField.setName(launchBundle.getString("channelName.text"));
        labelField.setColumns(18);
        add(labelField, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                 java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
                                                 new java.awt.Insets(0, 0, 0, 5), 0, 0));

        statMaxCheckBox.setText(launchBundle.getString("maximum.abreviation"));
        statMaxCheckBox.setOpaque(false);
        statMaxCheckBox.setToolTipText(launchBundle.getString("based.on.fixed.sampling.interval"));
        statMaxCheckBox.addActionListener(new SensorStatMaxCheckBoxListener(this));
        add(statMaxCheckBox, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
                new java.awt.Insets(0, 0, 0, 5), 0, 0));

        statMinCheckBox.setText(launchBundle.getString("minimum.abreviation"));
        statMinCheckBox.setOpaque(false);
        statMinCheckBox.setToolTipText(launchBundle.getString("based.on.fixed.sampling.interval"));
        statMinCheckBox.addActionListener(new SensorStatMinCheckBoxListener(this));
        add(statMinCheckBox, new java.awt.GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
                new java.awt.Insets(0, 0, 0, 5), 0, 0));

        statAvgCheckBox.setText(launchBundle.getString("average.abreviation"));
        statAvgCheckBox.setOpaque(false);
        statAvgCheckBox.setToolTipText(launchBundle.getString("based.on.fixed.sampling.interval"));      
        statAvgCheckBox.addActionListener(new SensorStatAvgCheckBoxListener(this));
        add(statAvgCheckBox, new java.awt.GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
                new java.awt.Insets(0, 0, 0, 0), 0, 0));

        // This label is never added to the layout; it serves only as a size reference for the
        // label field.
        descriptionValueLabel.setText(launchBundle.getString("channelLabel.text"));
    }
}
