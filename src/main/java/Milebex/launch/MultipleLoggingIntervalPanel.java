package Milebex.launch;

import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;
import Milebex.utilities.LoggingIntervalPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One row of the multi-segment logging interval editor, bound to a single MemoryUsageSegment; the
 * last segment shows a read-only sample count label instead of the samples spinner.
 */
public class MultipleLoggingIntervalPanel extends JPanel {

    private static ResourceBundle uiMessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    private static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/Launch");

    static {
        // The formatter is created and immediately discarded, so this block has no lasting effect.
        new DecimalFormat("00");
    }
    
    private JLabel sampleCountLabel;
    MemoryUsageSegment memorySegment;
    private int presetIndex;
    private int presetValue;
    
    private static Logger logger = LogManager.getLogger(MultipleLoggingIntervalPanel.class);
    
    /**
     * Creates new form MultipleLoggingIntervalPanel
     * @param segment The MemoryUsageSegment object represented by this panel
     * @param presetValue The selected logging interval preset value
     * @param presetIndex The selected logging interval preset index
     */
    public MultipleLoggingIntervalPanel(MemoryUsageSegment segment, int presetValue, int presetIndex) {
        this.memorySegment = segment;        
        this.presetValue = presetValue;
        this.presetIndex = presetIndex;
        // Created before initComponents because that method adds this label to the layout.
        this.sampleCountLabel = new JLabel();        
        initComponents();
        // Runs after initComponents, which is what creates the spinner this editor belongs to.
        JFormattedTextField theTextField = ((JSpinner.DefaultEditor)samplesSpinner.getEditor()).getTextField();
        theTextField.setColumns(3);
        // Listening on the text field's properties lets edits be seen as the spinner value
        // changes.
        theTextField.addPropertyChangeListener(new IntervalValueListener(this));
        SpinnerNumberModel model = (SpinnerNumberModel)samplesSpinner.getModel();
        // A segment always holds at least one sample; the spinner cannot go below 1.
        model.setMinimum(1);
        // The width is measured on a widest-case "00 x 00 y 00 z" string so the label does not
        // resize as the duration text changes.
        String longestLabelValue = "00 "+UIMessageLibrary.getMessage(845)+" " +
        		"00 "+UIMessageLibrary.getMessage(847)+" " +
			    "00 "+UIMessageLibrary.getMessage(849);
        int labelWidth = durationLabel.getFontMetrics(durationLabel.getFont()).stringWidth(longestLabelValue);
        durationLabel.setPreferredSize(new java.awt.Dimension(labelWidth, (int)durationLabel.getPreferredSize().getHeight()));
    }
    
    /** Will set the UI controls based on the data currently contained by the wrapped MemoryUsageSegment */
    public void dataToForm(){
        loggingIntervalPanel.setValue(memorySegment.getLoggingInterval(),
        		                      presetValue,
        		                      presetIndex);
    }
    
    /** Will update the data in the wrapped MemoryUsageSegment object based on current UI settings */
    public void formToData(){
        // Add a custom entry if we need to
        if(!loggingIntervalPanel.isPreset() && !loggingIntervalPanel.isFast()) {
            // Add a custom interval entry
            loggingIntervalPanel.addRecentCustomInterval(loggingIntervalPanel.getValue(),
                                                         "logging_interval_customs",
                                                         PreferencesDialog.strLOGGING_INTERVAL_CUSTOMS);
        }
    }
    
    /**
     * Getter for the LoggingIntervalPanel contained by this panel
     * @return A LoggingIntervalPanel object
     */
    public LoggingIntervalPanel getLoggingIntervalPanel() { return this.loggingIntervalPanel; }
    
    /**
     * Getter for the preferred size of this panel's custom logging interval panel
     * @return A java.awt.Dimension object
     */
    public java.awt.Dimension getCustomIntervalPreferredSize() {
        return loggingIntervalPanel.getCustomPanelPreferredSize();
    }
    
    /**
     * Getter for the preferred size of this panel's remove button
     * @return A java.awt.Dimension object
     */
    public java.awt.Dimension getRemoveButtonPreferredSize() {
        return removeButton.getPreferredSize();
    }
    
    /**
     * Gets the extra width that the samples spinner has in excess of the sample count label.
     * @return The width difference, or 0 if it could not be computed
     */
    public int getExtraWidthForSamples() {
        int width = 0;
        try {
            // Yields a negative number when the label is wider than the spinner; callers receive
            // it as is.
            width = (int)samplesSpinner.getPreferredSize().getWidth() - (int)sampleCountLabel.getPreferredSize().getWidth();
        } catch(Exception e) {
            logger.error(e);
        }
        return width;
    }
            
    /**
     * Gets the logging interval for this panel
     * @return A double value
     */
    public double getLoggingInterval() {
        return loggingIntervalPanel.getValue();
    }
    
    /**
     * Getter for the MemoryUsageSegment object that this panel represents.
     * @return A MemoryUsageSegment object.
     */
    public MemoryUsageSegment getMemorySegment() { return memorySegment; }
    
    /**
     * Getter for the number of samples recorded in this panel.
     * @return An int value, 0 if the sample count label holds no number.
     */
    public int getSamples() {
    	// The last segment has no editable count, so its value comes from the label text, which
    	// may hold the "n.a" text and then parses to 0.
    	if(memorySegment.isLastSegment()){    		
    		try {
    		    return Integer.valueOf(sampleCountLabel.getText());		
        	} catch(NumberFormatException nfe){
        		return 0;
        	}    		
    	} else {
            return ((Integer)samplesSpinner.getValue()).intValue();
    	}
    }
    
    /**
     * Queries the contained LoggingIntervalPanel for its isPreset() setting
     * @return True if the contained LoggingIntervalPanel is set to a preset
     */
    public boolean isPreset(){ return loggingIntervalPanel.isPreset(); }
    
    /**
     * Compares the given logging interval panel with the one contained by this MultipleLoggingIntervalPanel
     * @param comparisonPanel The LoggingIntervalPanel object to compare.
     * @return A boolean value - True if comparisonPanel equals the one contained by this panel.
     */
    public boolean containsLoggingIntervalPanel(LoggingIntervalPanel comparisonPanel) {
        return comparisonPanel.equals(this.loggingIntervalPanel);
    }
    
    /**
     * Updates the memory model duration for this segment of a device sample download
     * @param cumulativeDuration The cumulative duration of all segments preceding this segment.
     * @return The cumulative duration including this segment.
     */
    public long updateDuration(long cumulativeDuration) {
       // The running total is returned so the caller can chain segments in order, each receiving
       // the sum of those before it.
       long absoluteDuration = cumulativeDuration + memorySegment.getDuration();
       logger.debug("Memory model duration: "+absoluteDuration+" for segment: "+memorySegment);
       String durationString;
       // A zero total on the last segment shows a fixed message instead of a zero duration.
       if(absoluteDuration == 0 && memorySegment.isLastSegment()) {
           durationString = UIMessageLibrary.getMessage(127); 
       } else {
    	   durationString = OSwingUtilities.durationDisplayText(absoluteDuration);
       }       
       durationLabel.setText(durationString);       
       // The last segment's duration is only approximate, so its tooltip wraps the text in an
       // approximate-value message.
       durationLabel.setToolTipText(memorySegment.isLastSegment() 
    		   ? MessageFormat.format(launchBundle.getString("approximate.last.interval.value"), durationString)
    		   : durationString);
       return absoluteDuration;
    }
    
    /**
     * Does UI updates needed when the memory segment is added and the sequence is renumbered.
     */
    final void refreshForSegment(){
    	boolean firstSegment = memorySegment.isFirstSegment();
    	intervalHeaderLabel.setVisible(firstSegment);
    	sampleHeaderLabel.setVisible(firstSegment);
    	durationHeaderLabel.setVisible(firstSegment);
    	// Background color
    	int index = memorySegment.getIndex();
    	// Alternating row colours follow the segment index, so rows must be refreshed after any
    	// renumbering.
    	this.setBackground(index % 2 == 0 ? Color.WHITE : new Color(237, 243, 254));
    	// Indexes are zero-based; the label shows them from 1, e.g. index 0 shows "1)".
    	segmentNumberLabel.setText((index + 1) + ")");
    	boolean lastSegment = memorySegment.isLastSegment();
    	sampleCountLabel.setVisible(lastSegment);
    	samplesSpinner.setVisible(!lastSegment);
    	durationLabel.setForeground(lastSegment ? Color.gray : Color.black);
        durationLabel.setToolTipText(lastSegment
         		                     ? MessageFormat.format(launchBundle.getString("approximate.last.interval.value"),
         		                                            durationLabel.getText())
         		                     : durationLabel.getText());
    	// The button is hidden only when this is the sole segment, being both first and last.
    	removeButton.setVisible(lastSegment && firstSegment ? false : true);    	
    }
    
    /**
     * Updates the number of recorded samples for the memory usage segment
     * @param additionalSamples An extra number of samples added to the spinner's maximum
     */
    public void updateSamples(int additionalSamples) {    	
    	long count = memorySegment.getFullSampleCount();
    	if(memorySegment.isLastSegment()){
    		// A zero count on the last segment shows the "n.a" text, which getSamples reads back
    		// as 0.
    		sampleCountLabel.setText(count == 0 ? launchBundle.getString("n.a") : String.valueOf(count));        	
        	sampleCountLabel.setToolTipText(uiMessageBundle.getString("approx.last.interval"));
    	} else {
        	SpinnerNumberModel spinnerModel = (SpinnerNumberModel)samplesSpinner.getModel();
        	// Sync the spinner with the segment's sample count
        	if(((Integer)spinnerModel.getValue()).intValue() != count && count > 0) 
        		spinnerModel.setValue((int)count);
        	// The maximum is the segment's count plus the extra allowance, e.g. 100 samples and 20
        	// extra give a ceiling of 120.
        	spinnerModel.setMaximum((int)count + additionalSamples);
    	}    	
    }
    
    /**
     * Notifies observers when the spinner's sample count differs from the segment's sample count.
     * @param panel The panel whose samples spinner changed
     */
    static void samplesChanged(MultipleLoggingIntervalPanel panel) {
        // Observers are told only when the spinner disagrees with the segment, which avoids an
        // event when updateSamples has just synced them.
        if(((Integer)panel.samplesSpinner.getValue()).intValue() != panel.memorySegment.getFullSampleCount()) {
            LoggingIntervalChangeObservable.getInstance()
                    .loggingIntervalChanged(new LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.SAMPLES_CHANGED,
                    panel));
        }
    }
    
    /**
     * Notifies observers that the given panel is to be removed.
     * @param panel The panel whose remove button was pressed
     * @param event The triggering ActionEvent
     */
    static void removeButtonActionPerformed(MultipleLoggingIntervalPanel panel, ActionEvent event) {
        LoggingIntervalChangeObservable.getInstance()
                .loggingIntervalChanged(new LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.REMOVED,
                panel));
    }

    private javax.swing.JButton removeButton;
    private javax.swing.JLabel segmentNumberLabel;
    private javax.swing.JLabel intervalHeaderLabel;
    private javax.swing.JLabel sampleHeaderLabel;
    JSpinner samplesSpinner;
    private javax.swing.JLabel durationLabel;
    private javax.swing.JLabel durationHeaderLabel;
    private LoggingIntervalPanel loggingIntervalPanel;
    
    private void initComponents() {    	 
    	// This local bundle shadows the static field of the same name for the rest of the method.
    	ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex.Launch");
    	this.intervalHeaderLabel = new JLabel();
    	this.sampleHeaderLabel = new JLabel();
        this.durationHeaderLabel = new JLabel();
        this.segmentNumberLabel = new JLabel();
        this.loggingIntervalPanel = new LoggingIntervalPanel();    	
    	this.samplesSpinner = new JSpinner();
        this.durationLabel = new JLabel();
        this.removeButton = new JButton();
        this.setLayout(new GridBagLayout());
        ((GridBagLayout)this.getLayout()).columnWidths = new int[] {0, 0, 0, 139, 0, 0};
        ((GridBagLayout)this.getLayout()).rowHeights = new int[] {0, 0, 0};
        ((GridBagLayout)this.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0, 0.0, 0.0001};
        ((GridBagLayout)this.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0001};
        intervalHeaderLabel.setText(launchBundle.getString("labelIntervalHeader.text"));
        add(intervalHeaderLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 5), 0, 0));
        sampleHeaderLabel.setText(launchBundle.getString("labelSampleHeader.text"));
        add(sampleHeaderLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 0, 5), 0, 0));
        durationHeaderLabel.setText(launchBundle.getString("labelDurationHeader.text"));
        add(durationHeaderLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                new Insets(2, 2, 0, 5), 0, 0));
    	segmentNumberLabel.setText("#)");
        add(segmentNumberLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(4,4,2,5), 0, 0));
        // Add the logging interval panel
    	add(loggingIntervalPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                       new Insets(4, 0, 2, 5), 0, 0));
    	add(samplesSpinner, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(4,0,2,5), 0, 0));    	
        durationLabel.setText("00 Hr 00 Min 00 Sec");
        add(durationLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                                  new Insets(4, 2, 2, 5), 0, 0));
        removeButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/delete-small.png")));
        removeButton.setMargin(new Insets(3, 3, 3, 3));
        removeButton.setToolTipText(launchBundle.getString("buttonRemove.toolTipText"));
        removeButton.addActionListener(new IntervalActionListener(this));
        add(removeButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                 new Insets(4, 0, 2, 4), 0, 0));
        // Shares grid cell (2,1) with the samples spinner; refreshForSegment makes only one of the
        // two visible.
        add(sampleCountLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4,0,2,5), 0, 0));
        sampleCountLabel.setForeground(Color.gray);        
    }
    
}
