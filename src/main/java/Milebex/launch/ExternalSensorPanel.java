/*
 * Builds a settings row for an external sensor: a sensor selector button followed by a channel
 * label field holding a localized placeholder. The selector is created after the other widgets,
 * optionally limited to given thermocouple types, and the panel registers a SensorSelectorListener
 * on it to hear selection changes. Those changes, like setSelectedSensor, create an
 * AdvancedSensorDetails only for a sensor with identifier -88; a selection change to any other or
 * no sensor clears it. When the label field gains focus it schedules ChannelSelectAllTask, which
 * selects the placeholder so typing replaces it.
 */
package Milebex.launch;

import Milebex.DocumentSizeFilter;
import Milebex.beans.SensorSelectorButton;

import RalreVan.logger.OLogger.THERMOCOUPLE_TYPES;
import RalreVan.sensor.OExternalSensor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExternalSensorPanel extends SensorSettingsPanel {
    /**
     * Created in buildSelector, so it is null until the constructor finishes; the selected sensor
     * is held only here.
     */
    private SensorSelectorButton selectorButton;
    private OExternalSensor.SENSOR_TYPE sensorType;
    private PropertyChangeListener selectionListener;
    protected static Logger log=LogManager.getLogger(ExternalSensorPanel.class);
	/**
	 * When true, the selector is built with thermocoupleTypes as its allowed list; otherwise the
	 * array is not passed on.
	 */
	private boolean restrictThermocouples=false;
	private THERMOCOUPLE_TYPES[] thermocoupleTypes;
    /**
     * Created for a sensor with identifier -88 and reused while such sensors stay selected. A
     * selection change to any other or no sensor sets it back to null.
     */
    private AdvancedSensorDetails advancedDetails;
	private String defaultLabel=launchBundle.getString("enter.label.here");

    /**
     * initComponents must run first, because buildSelector sizes and wires the label field that it
     * creates.
     */
    public ExternalSensorPanel(OExternalSensor.SENSOR_TYPE type) {
	sensorType=type;
	initComponents();
	buildSelector();
    }

	public ExternalSensorPanel(OExternalSensor.SENSOR_TYPE type, boolean restrict, THERMOCOUPLE_TYPES[] types) {
		sensorType=type;
		restrictThermocouples=restrict;
		thermocoupleTypes=types;
		initComponents();
		buildSelector();
	}

    @Override
    public void setSettingsEnabled(boolean onOff) {
		selectorButton.setEnabled(onOff);
		channelLabelField.setEnabled(onOff);
    }

	/**
	 * Throws with a localized message when no sensor is chosen.
	 */
	@Override
	public void validateForm() {
		if (getSelectedSensor()==null) {
			throw new IllegalArgumentException(launchBundle.getString("must.select.sensor.type"));
		}
	}

	@Override
	public void setDefaultFocus() {
  		// do nothing
	}

	/**
	 * Returns an empty string while the field holds exactly the placeholder.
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
	 * Null or empty input keeps the current text. Unlike the event panel, nothing is selected or
	 * focused.
	 */
	public void setSensorLabel(String channelLabel) {
		if (channelLabel!=null && !channelLabel.isEmpty()) {
			channelLabelField.setText(channelLabel);
		}
	}

    /**
     * A null sensor is ignored rather than clearing the selection, and existing advanced details
     * are kept, not rebuilt.
     */
    @Override
    public void setSelectedSensor(OExternalSensor extSensor) {
		if(extSensor!=null) {
	  		selectorButton.setSelectedSensor(extSensor);
	  		if ((extSensor!=null) && (extSensor.getIdentifier()==-88) &&(advancedDetails==null)) {
	  			advancedDetails=new AdvancedSensorDetails(extSensor,null, -1);
	  		}
		}
    }

    @Override
    public OExternalSensor getSelectedSensor() {
        return selectorButton.getSelectedSensor();
    }

 	@Override
 	public AdvancedSensorDetails getSensorDetails() {
		return advancedDetails;
	}


	/**
	 * A hidden field is also disabled, so it cannot take focus or input.
	 */
	public void setChannelLabelVisible(boolean b) {
   		this.channelLabelField.setVisible(b);
		this.channelLabelField.setEnabled(b);
  	}

	/**
	 * Extra listeners go on the same button alongside the panel's own SensorSelectorListener added
	 * in buildSelector.
	 */
	public void addSensorChangeListener(PropertyChangeListener list) {
		selectorButton.addSelectionListener(list);
	}

	public void removeSensorChangeListener(PropertyChangeListener list) {
		selectorButton.removeSelectionListener(list);
	}

	/**
	 * Handles three cases: a -88 sensor with no details creates them, a -88 sensor with existing
	 * details keeps them, and any other or null sensor clears them.
	 */
	public void sensorSelectorChanged(PropertyChangeEvent e) {
		OExternalSensor newSensor=(OExternalSensor)e.getNewValue();
		if ((newSensor!=null) && (newSensor.getIdentifier()==-88) &&(advancedDetails==null)) {
  			advancedDetails=new AdvancedSensorDetails(newSensor,null, -1);
  		} else if ((newSensor==null) || (newSensor.getIdentifier()!=-88)) {
  			advancedDetails=null;
  		}
	}

    /**
     * The selector takes grid column 0, to the left of the label field that initComponents placed
     * at column 1.
     */
    private void buildSelector() {
		if (this.restrictThermocouples) {
    		selectorButton=new SensorSelectorButton(sensorType,this.restrictThermocouples,this.thermocoupleTypes);
		} else {
    		selectorButton=new SensorSelectorButton(sensorType);
    	}
		add(selectorButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 0, 0, 0), 0, 0));

		// Kept in a field, and the same object is registered below.
		selectionListener=new SensorSelectorListener(this);

		// listen for sensor selection changes
		selectorButton.addSelectionListener(selectionListener);

		// channel name related stuff
		((AbstractDocument) channelLabelField.getDocument())
        				.setDocumentFilter(new DocumentSizeFilter(30));
    	// The placeholder is reset after the 30-character filter is installed, then fully
    	// selected.
    	channelLabelField.setText(defaultLabel);
		channelLabelField.setSelectionStart(0);
		channelLabelField.setSelectionEnd(channelLabelField.getText().length());

		// Width comes from the preferred size set in initComponents and height is two pixels less
		// than the selector button's. Using this as both minimum and maximum pins the field, so a
		// button preferring 24 pixels gives a field fixed at 93 by 22.
		Dimension pd=new Dimension((int)(channelLabelField.getPreferredSize().getWidth()), (int)(selectorButton.getPreferredSize().getHeight())-2);
		channelLabelField.setMinimumSize(pd);
		pd=new Dimension((int)(channelLabelField.getPreferredSize().getWidth()), (int)(selectorButton.getPreferredSize().getHeight())-2);
		channelLabelField.setMaximumSize(pd);

    	// Focus gains are handled later on the event queue by ChannelSelectAllTask.
    	channelLabelField.addFocusListener(new ChannelFocusAdapter(this));
	}

  /**
   * Creates the label field and a two-column grid; the selector is added afterwards by
   * buildSelector.
   */
  private void initComponents() {
    ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Launch");
    channelLabelField = new JFormattedTextField();
    channelNameLabel = new JLabel();

    //======== this ========
    setToolTipText(bundle.getString("channelName.toolTipText"));
    setLayout(new GridBagLayout());
    ((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 0};
    ((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0};
    ((GridBagLayout)getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
    ((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

    //---- channelLabelField ----
    channelLabelField.setToolTipText(bundle.getString("channelName.toolTipText"));
    channelLabelField.setText(bundle.getString("enter.label.here"));
    channelLabelField.setName(bundle.getString("channelName.text"));
    // Explicit preferred size; buildSelector reads this width when fixing the minimum and maximum
    // size.
    channelLabelField.setPreferredSize(new Dimension(93, 20));
    channelLabelField.setHorizontalAlignment(SwingConstants.LEFT);
    channelLabelField.setColumns(18);
    add(channelLabelField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets(0, 2, 0, 0), 0, 0));

    //---- channelNameLabel ----
    channelNameLabel.setText(bundle.getString("channelLabel.text"));
    channelNameLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
  }

  /**
   * Package-visible so that ChannelSelectAllTask can read and select its text.
   */
  JFormattedTextField channelLabelField;
  private JLabel channelNameLabel;
}
