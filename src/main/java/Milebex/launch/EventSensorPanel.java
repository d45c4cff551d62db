/*
 * Builds a settings row for an event-type sensor: an event name field, a free-text channel label,
 * an unbounded numeric increment spinner and a unit field, laid out under a header row of labels.
 * The constructor builds the widgets, caps text lengths, wires listeners that call back into
 * eventTextPropertyChange and eventSpinnerPropertyChange, then fills in defaults. Selecting a
 * sensor creates a fresh AdvancedSensorDetails whose description starts as the default event name
 * and then follows edits to the event name field. The label getters report the placeholder text as
 * an empty string.
 */
package Milebex.launch;

import Milebex.DocumentSizeFilter;

import RalreVan.sensor.OExternalSensor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.NumberFormatter;

import org.apache.logging.log4j.LogManager;

public class EventSensorPanel extends SensorSettingsPanel {
  /**
   * Fallback for setEventName when it is given null or empty text, and the description written
   * when the field text equals it.
   */
  String defaultEventName;
  private String defaultUnit;
	/**
	 * Localized placeholder shown in the label field; getSensorLabel and getLabel turn it into an
	 * empty string so it is never reported as a real label.
	 */
	private String defaultLabel=launchBundle.getString("enter.label.here");
  private OExternalSensor selectedSensor;
  /**
   * Null until setSelectedSensor runs, and replaced with a new object on each call.
   */
  AdvancedSensorDetails sensorDetails;

	static {
		// obtain the class logger once when the class is loaded
		LogManager.getLogger(EventSensorPanel.class);
	}

  /**
   * Order matters: initComponents must create the fields before filters and listeners are
   * attached, and the filters go on before any default text is set so that text also passes
   * through them.
   */
  public EventSensorPanel(String eventName, String units) {
    defaultEventName = eventName;
    defaultUnit = units;
    initComponents();

    // limit the event name to 24 and the unit to 10 characters
    ((AbstractDocument) eventNameField.getDocument())
        .setDocumentFilter(new DocumentSizeFilter(24));
    ((AbstractDocument) unitField.getDocument())
        .setDocumentFilter(new DocumentSizeFilter(10));

    eventNameField.addFocusListener(new EventSensorFocusHandler(this));
    unitField.addFocusListener(new NoBlankTextFocusAdapter(defaultUnit));

    // Starts at 1.0, has no lower or upper bound and steps by 1.0 per arrow press.
    incrementSpinner.setModel(new SpinnerNumberModel(1.0,
                                                     Double.NEGATIVE_INFINITY,
                                                     Double.POSITIVE_INFINITY,
                                                     1.0));
    DecimalFormat format=new DecimalFormat();
    format.setMaximumFractionDigits(7); // this should be approx. single precision
    // The editor is fetched after setModel, so it is the one built for the number model and its
    // text field carries a NumberFormatter.
    JSpinner.DefaultEditor editor=(JSpinner.DefaultEditor) incrementSpinner.getEditor();
    JFormattedTextField tf=editor.getTextField();
    ((NumberFormatter)tf.getFormatter()).setFormat(format);
    // Every value change in the editor goes to eventSpinnerPropertyChange, which may write back a
    // rounded value.
    tf.addPropertyChangeListener(new EventSpinnerChangeListener(this));
    // Both listeners see every property change on the event name field, not only text edits.
    eventNameField.addPropertyChangeListener(new EventTextChangeListener(this));
    eventNameField.addPropertyChangeListener(new EventNamePropertyListener(this));
    // Sizes are copied from sibling fields, so the spinner matches the unit field and the label
    // field matches the event name field.
    incrementSpinner.setPreferredSize(new Dimension(unitField.getPreferredSize()));
    channelLabelField.setPreferredSize(new Dimension(eventNameField.getPreferredSize()));
    // Runs through the setters so the defaults come out preselected; setEventName also asks for
    // focus on the event name field.
    setEventName(defaultEventName);
    setUnit(defaultUnit);

    ((AbstractDocument) channelLabelField.getDocument())
        .setDocumentFilter(new DocumentSizeFilter(30));
    // The placeholder goes in after the 30-character filter and is fully selected, so the first
    // keystroke replaces it.
    channelLabelField.setText(defaultLabel);
		channelLabelField.setSelectionStart(0);
		channelLabelField.setSelectionEnd(channelLabelField.getText().length());

    channelLabelField.addFocusListener(new EnterLabelFocusListener(this));
  }


    @Override
    public void setSettingsEnabled(boolean onOff) {
      eventNameField.setEnabled(onOff);
      incrementSpinner.setEnabled(onOff);
      unitField.setEnabled(onOff);
      channelLabelField.setEnabled(onOff);
    }

	@Override
	public boolean hasHeader() {
		return true;
	}


	/**
	 * Null or empty input falls back to defaultEventName. In every case the whole text is selected
	 * and focus is requested, so the user can overwrite it at once.
	 */
	public void setEventName(String s) {
		if (s!=null && !s.isEmpty()) {
			eventNameField.setText(s);
		} else {
			eventNameField.setText(defaultEventName);
		}
		eventNameField.setSelectionStart(0);
		eventNameField.setSelectionEnd(eventNameField.getText().length());
		eventNameField.requestFocusInWindow();
  }

  @Override
  public void setDefaultFocus() {
  	eventNameField.requestFocusInWindow();
  }
  
    public String getEventName() {
	return eventNameField.getText();
    }
    
    public void setIncrement(Number f) {
	incrementSpinner.setValue(f);
    }

    public Number getIncrement() {
	return (Number) incrementSpinner.getValue();
    }

    /**
     * Uses the same fallback as setEventName, but with defaultUnit, and does not request focus.
     */
    public void setUnit(String s) {
	if (s!= null && !s.isEmpty()) {
		unitField.setText(s);
	} else {
		unitField.setText(defaultUnit);
	}
	unitField.setSelectionStart(0);
	unitField.setSelectionEnd(unitField.getText().length());
    }

    public String getUnit() {
	return unitField.getText();
    }
    
    public JTextField getUnitTextField() {
   	 return unitField;
    }

	/**
	 * Compares exactly, case included, against the placeholder, so a label typed to match the
	 * placeholder is also returned as empty.
	 */
	@Override
	public String getSensorLabel() {
    if (channelLabelField.getText().equals(defaultLabel)) {
    	return "";
    } else {
    	return channelLabelField.getText();
    }
	}

	@Override
	public JTextField getLabelField() {
		return channelLabelField;
	}
	
	/**
	 * Null or empty input leaves the current text, usually the placeholder, in place, but that
	 * text is still selected and focus is still requested.
	 */
	public void setSensorLabel(String channelLabel) {
	  if ((channelLabel!=null) && !channelLabel.isEmpty()) {
			channelLabelField.setText(channelLabel);
		}
		channelLabelField.setSelectionStart(0);
		channelLabelField.setSelectionEnd(channelLabelField.getText().length());
		channelLabelField.requestFocusInWindow();
  }

	/**
	 * Gives the same result as getSensorLabel.
	 */
	public String getLabel() {
    if (channelLabelField.getText().equals(defaultLabel)) {
    	return "";
    } else {
    	return channelLabelField.getText();
    }
	}

  @Override
  public OExternalSensor getSelectedSensor() {
    return this.selectedSensor;
  }

  /**
   * Any earlier details object and its description are discarded. The new one always starts with
   * the default event name, not the current field text.
   */
  @Override
  public void setSelectedSensor(OExternalSensor selectedSensor) {
    this.selectedSensor = selectedSensor;
    this.sensorDetails = new AdvancedSensorDetails(selectedSensor,null,-1);
    sensorDetails.setSensorDescription(defaultEventName);
  }

  @Override
  public AdvancedSensorDetails getSensorDetails() {
    return sensorDetails;
  }
  
  /**
   * Copies the current event name into the details as the description. Edited text is written only
   * when a details object exists; when the field holds the default name, the default is written.
   */
  public void eventTextPropertyChange(PropertyChangeEvent e) {
	if (!eventNameField.getText().equals(defaultEventName)) {
		if (sensorDetails != null ) sensorDetails.setSensorDescription(eventNameField.getText());
	} else {
		sensorDetails.setSensorDescription(defaultEventName);
	}
  }

  /**
   * Handles only value changes. A ClassCastException from an unexpected source or value type is
   * swallowed and leaves the value as it was.
   */
  public void eventSpinnerPropertyChange(PropertyChangeEvent e) {
    if ("value".equals(e.getPropertyName())) {
      try {
        JFormattedTextField ftf = (JFormattedTextField) e.getSource();
        Number v = (Number) e.getNewValue();
        if (v!=null) {
		      // round the value to single precision and write it back if that changed it
		      Double newValue = v.doubleValue();
		      // Example: 0.123456789 prints as "0.123456789", parses to the float 0.12345679 and
		      // prints back as "0.12345679". The strings differ, so 0.12345679 is written back.
		      // That write fires another value event, but now both strings match and the cycle
		      // stops. For 1.0 both strings are "1.0" and nothing is written.
		      String newVal = Double.toString(newValue);
			  float f = Float.parseFloat(newVal);
		      String newValStall = Float.toString(f);
		      if (!newVal.equals(newValStall)) {
		          ftf.setValue(new Double(newValStall));
		      }

        }
        
      } catch (ClassCastException  cce) {
          
        }
          
     }

  }

  /**
   * Builds four header labels in row 0 and the matching input widgets in row 1 of a four-column
   * grid. The tiny weights on the extra fifth column and third row take all spare space, so the
   * real cells keep their preferred sizes.
   */
  private void initComponents() {
    ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Launch");
    label1 = new JLabel();
    channelLabel = new JLabel();
    label2 = new JLabel();
    label3 = new JLabel();
    eventNameField = new JFormattedTextField();
    channelLabelField = new JFormattedTextField();
    incrementSpinner = new JSpinner();
    unitField = new JTextField();

    //======== this ========
    setLayout(new GridBagLayout());
    ((GridBagLayout)getLayout()).columnWidths = new int[] {0, 110, 0, 0, 0};
    ((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0, 0};
    ((GridBagLayout)getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
    ((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

    //---- label1 ----
    label1.setText(bundle.getString("event.label1.text"));
    label1.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
    add(label1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets(0, 2, 0, 2), 0, 0));

    //---- channelLabel ----
    channelLabel.setText(bundle.getString("channelLabel.text"));
    channelLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
    add(channelLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets(0, 0, 0, 2), 0, 0));

    //---- label2 ----
    label2.setText(bundle.getString("increment.label2.text"));
    label2.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
    add(label2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets(0, 0, 0, 4), 0, 0));

    //---- label3 ----
    label3.setText(bundle.getString("unit.label3.text"));
    label3.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
    add(label3, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets(0, 0, 0, 0), 0, 0));

    //---- eventNameField ----
    eventNameField.setColumns(16);
    add(eventNameField, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets(0, 0, 0, 2), 0, 0));

    //---- channelLabelField ----
    channelLabelField.setName(bundle.getString("channelName.text"));
    channelLabelField.setToolTipText(bundle.getString("channelName.toolTipText"));
    channelLabelField.setText(bundle.getString("enter.label.here"));
    channelLabelField.setSelectionStart(1);
    channelLabelField.setColumns(18);
    add(channelLabelField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets(0, 0, 0, 2), 0, 0));
    add(incrementSpinner, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets(0, 0, 0, 2), 0, 0));

    //---- unitField ----
    unitField.setColumns(8);
    add(unitField, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets(0, 0, 0, 0), 0, 0));
  }

  private JLabel label1;
  private JLabel channelLabel;
  private JLabel label2;
  private JLabel label3;
  private JFormattedTextField eventNameField;
  JFormattedTextField channelLabelField;
  private JSpinner incrementSpinner;
  private JTextField unitField;
}
