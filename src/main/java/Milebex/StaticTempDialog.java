/*
 * Asks the user for a constant temperature, in Celsius or Fahrenheit, for a channel of a given
 * type, and returns it in Celsius. Callers run initComponents and then showWindow, which may first
 * wait for a readout dialog to appear and then keeps showing this dialog until OK accepts a value.
 * The OK handler commits the field, converts Fahrenheit to Celsius, saves the value and the unit
 * choice to user preferences, and closes. The radio handlers convert the shown value and swap the
 * allowed range between units.
 */
package Milebex;

import RalreVan.measurement.temperature.OMTemp_Thermistor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.text.NumberFormatter;

public class StaticTempDialog extends ODialog {
    protected static ResourceBundle staticTempBundle = ResourceBundle.getBundle("Milebex/StaticTemp");
  
    /**
     * User settings node holding the last temperature, stored in Celsius, and the unit choice.
     */
    private Preferences preferences = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    private String channelMessage;
    private JDialog readoutDialog = null;
    private ButtonGroup unitGroup = new ButtonGroup();
    /**
     * True while the field shows Celsius; the radio handlers keep it in step with the selected
     * button.
     */
    private boolean celsiusMode; 
    private double temperature; 
    /**
     * The field's number pattern follows the thermistor's current display format.
     */
    private DecimalFormat temperatureFormat = new DecimalFormat(new OMTemp_Thermistor().getCurrentDisplayFormat());    
    private JLabel messageLabel = new JLabel();
    private JLabel iconLabel = new JLabel();
    private JPanel messagePanel = new JPanel();
    private JPanel fieldPanel = new JPanel();
    private JLabel temperatureLabel = new JLabel(staticTempBundle.getString("temperature"));
    private JFormattedTextField temperatureField = new JFormattedTextField(temperatureFormat);        
	private int channelType;
    private JPanel radioPanel = new JPanel();
    private JRadioButton fahrenheitButton = new JRadioButton();
    private JRadioButton celsiusButton = new JRadioButton();
    private JButton okButton = new JButton(staticTempBundle.getString("ok"));
    private boolean confirmed = false;
	private int waitedMillis = 0; // keeps track of how much we've waited for readoutDialog
	
    public StaticTempDialog(MilebexFrame parentFrame, boolean modal, int channelType) {
        super(parentFrame, staticTempBundle.getString("constant.temperature"), modal);
		
        this.channelType = channelType;
		channelMessage = UIMessageLibrary.getMessage(UIMessageLibrary.STATIC_TEMP_PROMPT, getChannelType());	
    }
    
    public StaticTempDialog(MilebexFrame parentFrame, JDialog readoutDialog, boolean modal, int channelType) {
        super(parentFrame, readoutDialog, modal);
		
		setTitle(staticTempBundle.getString("constant.temperature"));
		this.readoutDialog = readoutDialog;
        this.channelType = channelType;
		channelMessage = UIMessageLibrary.getMessage(UIMessageLibrary.STATIC_TEMP_PROMPT, getChannelType());		
	}

	public String getChannelType() {
		// Maps channel type codes 2, 7 and 37 to localized names; any other code gives the
		// "unknown" text, which also selects the prompt.
		switch (channelType) {
			case 2: return staticTempBundle.getString("rh");
			case 7: return staticTempBundle.getString("pressure");
			case 37: return staticTempBundle.getString("conductivity");
		}

		return staticTempBundle.getString("unknown");
	}

    public void initComponents() {       		
        messageLabel.setText(channelMessage);
        messageLabel.setVisible(true);
                        
        iconLabel.setVisible(true);
        Image icon = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/Temp.png"));
        iconLabel.setIcon(new ImageIcon(icon));
        
        okButton.setVisible(true);
        messagePanel.setVisible(true);
        fieldPanel.setVisible(true);
        radioPanel.setVisible(true);
        
        // The unit and value defaults come from preferences, falling back to the PreferencesDialog
        // defaults.
        celsiusMode = preferences.getBoolean("static_temp_units", PreferencesDialog.bSTATIC_TEMP_UNITS);
        
		fahrenheitButton.setText(staticTempBundle.getString("fahrenheit.f"));    
		fahrenheitButton.setVisible(true); 
        fahrenheitButton.setSelected(!celsiusMode);
        
        celsiusButton.setText(staticTempBundle.getString("celsius.c"));
        celsiusButton.setVisible(true);
        celsiusButton.setSelected(celsiusMode);
                
        unitGroup.add(fahrenheitButton);
        unitGroup.add(celsiusButton);
                
        temperatureLabel.setVisible(true);
        
        // Sizes temperatureField for "000000.0000" (and the decimal display of the temperature).
		FontMetrics fm = temperatureField.getFontMetrics(temperatureField.getFont());
		temperatureField.setPreferredSize(new Dimension(fm.stringWidth("000000.0000"), fm.getHeight() + 5));
        
        // The stored value is Celsius with a range of -273 to 100; in Fahrenheit the value is
        // converted and the range becomes -459.4 to 212.
        double temperatureValue = preferences.getDouble("static_temp", PreferencesDialog.dSTATIC_TEMP);
		double maximum = 100.0;
		double minimum = -273.0;

        if (!celsiusMode) {
            temperatureValue = CelsToFahr(temperatureValue);
			maximum = CelsToFahr(100.0);
			minimum = CelsToFahr(-273.0); 
		}			
		
		// Limits the entered temperature to the valid range in the current unit.
		NumberFormatter formatter = (NumberFormatter) temperatureField.getFormatter();
		// Values outside these bounds fail on commit, which the OK handler reports as an invalid
		// temperature.
		formatter.setMaximum(maximum);
		formatter.setMinimum(minimum);
        
        temperatureField.setValue(temperatureValue);
        temperatureField.setText(temperatureField.getText());
        // The whole text is selected so typing replaces the old value.
        temperatureField.setSelectionStart(0);
        temperatureField.setSelectionEnd(temperatureField.getText().length());
        temperatureField.setToolTipText(staticTempBundle.getString("enter.temperature.value"));
        messagePanel.setLayout(new BorderLayout(0, 0));
        messagePanel.add(iconLabel, BorderLayout.WEST);
        messagePanel.add(messageLabel, BorderLayout.EAST);
        radioPanel.setLayout(new GridLayout(2, 1, 0, 0));
        radioPanel.add(celsiusButton);
        radioPanel.add(fahrenheitButton);
        fieldPanel.setLayout(new GridBagLayout());
        // Label, field and unit buttons share one row; the content pane stacks the message, that
        // row and OK vertically.
        fieldPanel.add(temperatureLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
        fieldPanel.add(temperatureField, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, 0, PAD, 0), 0, 0));
        fieldPanel.add(radioPanel, makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, 0, PAD, PAD), 0, 0));
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(messagePanel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(TOP, PAD, PAD, RIGHT), 0, 0));
        getContentPane().add(fieldPanel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(PAD, LEFT, PAD, RIGHT), 0, 0));
        getContentPane().add(okButton, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(PAD, LEFT, BOTTOM, RIGHT), 0, 0));
        
        
        // Each listener receives this dialog and calls back into the handler methods below.
        okButton.addActionListener(new StaticTempOkListener(this));
        temperatureField.addKeyListener(new StaticTempKeyListener(this));
        fahrenheitButton.addActionListener(new StaticTempFahrListener(this));
        celsiusButton.addActionListener(new StaticTempCelsListener(this));
		addWindowListener(new StaticTempWindowListener(this));
	}
    
	// Waits up to five seconds for the readout dialog, if one was passed in, to show,
	// then shows this dialog until OK has been pressed.
	public double showWindow() {
		// Packing before centering lets the window be centered at its final size.
		pack();
		OSwingUtilities.centerWindow(this);
		
		while (true) {
			// While the readout dialog is not yet showing, waits in logged 100 ms steps for at
			// most 5000 ms (50 steps); after that, or once it shows, this dialog is shown.
			if (readoutDialog != null && !readoutDialog.isShowing() && waitedMillis < 5000) {
				try {
					m_ParentFrame.m_OSystem.writeLoggingMessage("StaticTempDialog waiting for Readout to show " + waitedMillis);
					Thread.sleep(100);
					waitedMillis += 100;
				} catch (InterruptedException ie) {
				}
			} else {
				// With a modal dialog, setVisible blocks until it is hidden; closing without OK
				// leaves confirmed false, so the loop shows the dialog again and only OK ends it.
				setVisible(true);
				if (confirmed) {
					break;
				}
			}
		}
		
		return getTemp();
	}
	
	public double getTemp() {
		// Celsius after a confirmed OK; 0 before any value is accepted.
		return temperature;
	}
	
	@Override
	public void thisWindowClosing(WindowEvent evt) {
		setVisible(false);
		// Clearing readoutDialog keeps a reshown dialog from waiting for it again.
		readoutDialog = null;
	}
	    
    public void jButtonOKActionPerformed (ActionEvent evt) {   
		try {
			// getValue holds the last committed value, so the typed text is committed first.
			try {
				temperatureField.commitEdit();
			} catch (ParseException pe) {
				// Parse failures, including values outside the formatter bounds, are rethrown as
				// NumberFormatException so the single catch below handles them.
				throw new NumberFormatException(pe.getMessage());
			}
			temperature = ((Double) temperatureField.getValue()).doubleValue();
			
			// Fahrenheit input is converted so the saved and returned value is Celsius; e.g. 68 F
			// becomes 20 C.
			if (isFahrenheit()) {
				temperature = FahrToCels(temperature);
			}
        } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(this, MessageFormat.format(staticTempBundle.getString("enter.valid.temperature"), temperatureField.getText()), staticTempBundle.getString("warning"), JOptionPane.WARNING_MESSAGE);
            // The text is reselected and the dialog stays open for another attempt.
            temperatureField.setSelectionStart(0);
            temperatureField.setSelectionEnd(temperatureField.getText().length());
			confirmed = false;
			return;
        }
			
        confirmed = true;

        // The saved unit is the selected button, true meaning Celsius.
        preferences.putBoolean("static_temp_units", celsiusButton.isSelected());
        preferences.putDouble("static_temp", temperature); 
        // Closes through the same path as the window close, so showWindow's loop sees confirmed
        // and ends.
        thisWindowClosing(null);
    }                                     
    
    public void jrbFahrActionPerformed(ActionEvent evt) {    
        // Acts only on a real switch from Celsius. The range changes before the converted value is
        // set, so the new value is within bounds; e.g. 20 C shows as 68 F. The last committed
        // value is converted, not uncommitted typed text.
        if (fahrenheitButton.isSelected() && celsiusMode) {
			celsiusMode = false;
			
			// Displays temp in Fahrenheit
			NumberFormatter formatter = (NumberFormatter) temperatureField.getFormatter();
			formatter.setMaximum(new Double(CelsToFahr(100.0)));
			formatter.setMinimum(new Double(CelsToFahr(-273.0)));
			double display = ((Double) temperatureField.getValue()).doubleValue();
			temperatureField.setValue(new Double(CelsToFahr(display)));
		}
    }
    
    public void jrbCelsActionPerformed(ActionEvent evt) {
        // Mirror of the Fahrenheit switch; e.g. 212 F shows as 100 C.
        if (celsiusButton.isSelected() && isFahrenheit()) {
			celsiusMode = true;
			
			// Displays temp in Celsius
			NumberFormatter formatter = (NumberFormatter) temperatureField.getFormatter();
			formatter.setMaximum(100.0);
			formatter.setMinimum(-273.0);
			double display = ((Double) temperatureField.getValue()).doubleValue();
			temperatureField.setValue(new Double(FahrToCels(display)));
        }
    }
	
	// Conversions between Celsius and Fahrenheit.
	public static double CelsToFahr(double input) {
		double output;
		// E.g. -273 gives -459.4 and 100 gives 212.
		output = (input * 1.8) + 32;          
		return output;
	}

	public static double FahrToCels(double input) {
		double output;
		// 5.0/9.0 keeps the factor fractional; integer 5/9 would be 0. E.g. 212 gives 100.
		output = 5.0/9.0 * (input - 32);
		return output;
	}
	
	private boolean isFahrenheit() {
        // Simply the inverse of celsiusMode.
        if (!celsiusMode) {
			return true;
		} else {
			return false;
		}
	}
}
