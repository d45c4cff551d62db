/*
 * A modal dialog edits one deployment element, which may be a sensor, a device or a USB receiver.
 * The constructor takes a copy of the element and snapshots of it, builds the widgets in
 * initComponents, then fills and prunes them in dataToForm according to device family, sensor
 * family and element kind. OK runs formToData, which compares the form with the snapshots,
 * validates the intervals and sets changesMade. If anything changed it starts a
 * PersistSettingsThread, and persistChanges retries until the deployment saves; otherwise the
 * dialog just closes. The listener classes wired in initComponents each receive the dialog itself,
 * and the ActionPerformed methods below handle their buttons.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.view.Brand;

import BrinoRia.OCEFWUpdateTarget;
import BrinoRia.OnsetCEMBServer;
import BrinoRia.ReceiverFirmwareUpdateDialog;

import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.DeviceFamily;
import com.quanora.cosmos.persistence.pojos.DeviceType;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.pojos.SensorFamily.SENSOR_FAMILY;
import com.quanora.cosmos.persistence.pojos.SensorType.SENSOR_TYPE;
import com.quanora.cosmos.persistence.pojos.Status;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.quanora.cosmos.persistence.sql.util.DeepCopy;

import beltarix.hobonodemanager.PresetsCustomPanel.PresetEntry;
import beltarix.hobonodemanager.TimeSpinnerPanel.TimeElement;
import beltarix.hobonodemanager.alarms.AlarmsController;
import beltarix.hobonodemanager.exceptions.ValidationException;
import beltarix.hobonodemanager.renderers.SensorTypeComboBoxRenderer;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;

import interfaces.ApplicationInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Every edit goes to the working element, and the snapshot fields are kept only for change
 * detection and rollback. The threads and listeners this dialog creates each receive the dialog
 * instance, so they read and write these fields directly.
 */
public class SensorConfigDialog extends ODialog
{
    static Logger logger = LogManager.getLogger(SensorConfigDialog.class);
    /**
     * The form writes its edits to element, not here. This snapshot is replaced only in
     * persistChanges, after a stale-deployment retry has located the element again in the
     * refreshed deployment.
     */
    Element originalElement;
    /**
     * This field can be replaced by a different object during a product change or after a save.
     * Callers should therefore re-read it through getElement rather than keep an earlier
     * reference.
     */
    Element element = null; // current element being configured
    /**
     * This is null for devices and receivers. prepareProductChange copies its scaled series id
     * back onto the old sensor when the product is switched.
     */
    DeploymentDeviceSensors originalSensor;
    /**
     * For a sensor this holds the parent device's status. MISSING disables the interval presets
     * for non-receivers, and for a receiver it skips the radio-channel lookup.
     */
    private Status.STATUS deviceStatus;
    /**
     * formToData sets this whenever the form differs from the snapshot. When it is still false at
     * OK, the dialog closes without a database call.
     */
    private boolean changesMade = false;
    /**
     * The scaling and remove-scaling buttons set this flag. It forces a save by itself and adds a
     * SENSOR_TYPE_CHANGED event in persistChanges.
     */
    boolean scalingChanged;
    /**
     * This is set only after the user confirms removal in removeDeviceButtonActionPerformed, and
     * it stays readable through isDeviceRemoved after the dialog is disposed.
     */
    private boolean deviceRemoved = false;
    // the products in the db
    private List products;
    // For choosing between presets and custom intervals
    private PresetsCustomPanel logIntervalPresets = new PresetsCustomPanel();
    /**
     * initIntervalControls replaces this panel and installs it as the custom editor of
     * logIntervalPresets. formToData reads it only when the presets control is not in preset mode.
     */
    TimeSpinnerPanel logIntervalPanel;
    private PresetsCustomPanel connIntervalPresets = new PresetsCustomPanel();
    /**
     * This is the connection-interval counterpart of logIntervalPanel. Its hours spinner allows up
     * to 12 rather than 6.
     */
    TimeSpinnerPanel connIntervalPanel;
    /**
     * dataToForm creates this combo only for external sensors in the SMOKE_SIGNALS family, so
     * elsewhere it stays null. formToData touches it only after checking for an external sensor.
     */
    JComboBox productComboBox;
    /**
     * These preferences supply the logging and connection intervals when the element's own values
     * cannot be read.
     */
    private Preferences preferences;
    private JFrame parentFrame;
    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    private JLabel labelName;
    private JTextField labelTextField;
    private JLabel portTypeTitleLabel;
    private JLabel portTypeLabel;
    private JLabel serialNumberTitleLabel;
    private JLabel serialNumberLabel;
    private JLabel firmwareTitleLabel;
    private JLabel firmwareLabel;
    /**
     * The button starts hidden and disabled. dataToForm reveals it only for non-sensors that have
     * a firmware update pending and pass isDeviceAvailable.
     */
    private JButton receiverUpdateButton;
    private JLabel deviceTypeTitleLabel;
    private JLabel deviceTypeLabel;
    private JLabel channelTitleLabel;
    private JPanel channelPanel;
    /**
     * Shows the receiver's radio channel. For a MISSING receiver it is set to the bundle's
     * placeholder text instead.
     */
    JLabel channelLabel;
    private JButton resetChannelButton;
    private JLabel sensorTypeTitleLabel;
    private JLabel sensorTypeLabel;
    private JLabel scalingTitleLabel;
    private JPanel scalingPanel;
    private JButton scalingButton;
    private JButton removeScalingButton;
    private JLabel scalingLabel;
    private JLabel groupsLabel;
    private JSeparator separator;
    private JLabel presetsLabel;
    private JLabel customLabel;
    private JLabel loggingIntervalTitleLabel;
    private JLabel connIntervalTitleLabel;
    private JLabel intervalNoteLabel;
    private JPanel intervalPrefPanel;
    private JLabel intervalPrefLabel;
    private JButton preferencesButton;
    private JPanel buttonPanel;
    private JButton removeDeviceButton;
    private JButton cancelButton;
    private JButton okButton;

    /**
     * Returns the same field as getElement, so after a product change or a save the result may be
     * a different object than before.
     */
    public Element getCurrentElement()
    {
        return element;
    }
    
    /**
     * The order of steps matters here. The copy and both snapshots must exist, and deviceStatus
     * must be set, before initComponents and dataToForm run, because dataToForm reads all of them.
     */
    public SensorConfigDialog( final JFrame parentFrame, final Preferences p_prefs, Element element, 
        List products )
    {
        // The title is left empty because dataToForm sets it from the element kind. The true flag
        // makes the dialog modal, so setVisible blocks its caller until dispose.
        super( parentFrame, "", true );

        this.parentFrame = parentFrame;
        // Edits go to the object returned by DeepCopy.copy rather than to the element the caller
        // passed in, and the snapshots below are taken from that copy.
        this.element = (Element) DeepCopy.copy( element );
        // A snapshot of the element as opened. formToData compares product codes and the label
        // against it, and prepareProductChange restores the old product and sensor from it.
        originalElement = (Element) this.element.shallowCopy();
        // A sensor carries no usable status of its own, so its parent device's status is used
        // instead. Devices and receivers are read directly, and they keep no sensor snapshot.
        if( this.element.isSensor() )
        {
            deviceStatus = this.element.getParentDevice().getStatusId().getStatus();
            originalSensor = (DeploymentDeviceSensors) this.element.getSensor().shallowCopy();
        }
        else
        {
            deviceStatus = this.element.getStatusId().getStatus();
            originalSensor = null;
        }
        preferences = p_prefs;
        this.products = products;
        // Widgets must exist before dataToForm can fill, hide or move them.
        initComponents();
        dataToForm();
    }

    public JFrame getParentFrame()
    {
        return parentFrame;
    }

    /**
     * Enables or disables the visibility for the components related to 
     * scaling sensors/alarm configuration.
     * 
     * @param p_element
     */
    final void updateScalingControls( Element p_element )
    {
        // The controls stay hidden unless the element is a sensor and its product's scalable flag
        // is neither null nor 0. For example, a flag of 1 shows them, while a null flag or a
        // non-sensor hides them. If the product chain throws a NullPointerException, the catch
        // below treats that as not scalable.
        boolean bDisable = false;
        System.out.println( "Sensor is scalable: " + p_element.getProductId().getIsScalable() );
        try
        {
            bDisable = ( !p_element.isSensor() ||
                ( p_element.getProductId().getIsScalable() == null
                || p_element.getProductId().getIsScalable() == 0 ));
        }
        // if there is no scalable value, that's the equivalent
        // of having the value as false or 0
        catch( NullPointerException nullPointerException )
        {
            bDisable = true;
        }
        // no scaling for non-sensors or non scalable sensors
        scalingTitleLabel.setVisible( !bDisable );
        // Visibility is toggled on each control separately. The caller decides whether to pack
        // afterwards, because the dialog's size is not recalculated here.
        scalingButton.setVisible( !bDisable );
        removeScalingButton.setVisible( !bDisable );
        scalingLabel.setVisible( !bDisable );
        // The scaled-series check below reads the element field rather than p_element. Every call
        // in this class passes element, so the two refer to the same object.
        if( !bDisable )
        {
            // never set up
            if( element.getSensor().getScaledSeriesId() == null )
            {
                // With no scaled series the label says scaling is not configured, the button
                // offers first-time setup and removal is disabled. Once an id exists, the button
                // switches to edit and removal is enabled.
                scalingLabel.setText(
                    hobonodedialogBundle.getString( "scaling.is.not.configured" ) );
                scalingButton.setText( hobonodedialogBundle.getString( 
                    "NodeConfigDialog.buttonScaling.text" ) );
                removeScalingButton.setEnabled( false );
                // The icon is loaded from the classpath and scaled to 16x16 on every call. The
                // greyed image marks scaling that has not been set up yet.
                scalingButton.setIcon( new ImageIcon( getToolkit().getImage( 
                    getClass().getResource( 
                    "/Milebex/Images/Schenkons/Scale-Disabled.png" ) )
                    .getScaledInstance( 16, 16, Image.SCALE_SMOOTH ) ) );
            }
            else
            {
                scalingLabel.setText( hobonodedialogBundle.getString( "scaling.is.configured" ) );
                scalingButton.setText( hobonodedialogBundle.getString( "edit" ) );
                removeScalingButton.setEnabled( true );
                scalingButton.setIcon( new ImageIcon(
                    getToolkit().getImage( getClass().getResource(
                    "/Milebex/Images/Schenkons/Scale-Enabled.png" ) )
                    .getScaledInstance( 16, 16, Image.SCALE_SMOOTH ) ) );
            }
        }
    }

    /**
     * Uses a thread to retrieve the USB Receiver's radio channel.
     */
    final void startChannelRetrieval() {
        // The thread receives the dialog itself. dataToForm starts the progress panel just before
        // calling this method, so the panel is already showing while the lookup runs.
        final RadioChannelRetrieveThread retrieveThread = new RadioChannelRetrieveThread( this );
        retrieveThread.start();
    }

    /**
     * Initializes the interval-related controls for this dialog, and selects 
     * the appropriate interval values as determined by the given element.
     * 
     * @param p_element
     */
    private void initIntervalControls( Element p_element )
    {
        // If the element's getter throws, the interval falls back to the stored preference, and
        // when nothing is stored the PreferencesDialog constant is used. For example, unboxing a
        // null Integer into this int throws a NullPointerException, which sends the code to the
        // fallback.
        int nLogInterval = 0;
        try
        {
            nLogInterval = p_element.getLoggingInterval();
        }
        catch( Exception e )
        {
            // Preferences store the intervals as long milliseconds, so the value is narrowed to
            // int to match the element's interval type.
            nLogInterval = (int) preferences.getLong( "beltarix_log_int", 
                PreferencesDialog.lngBELTARIX_LOG_INT );
        }
        int nConnInterval = 0;
        try
        {
            nConnInterval = p_element.getConnectionInterval(); 
        }
        catch( Exception e )
        {
            nConnInterval = (int) preferences.getLong( "beltarix_conn_int", 
                PreferencesDialog.lngBELTARIX_CONN_INT );
        }
        int nHours;
        int nMinutes;
        int nSeconds;
        logIntervalPanel = new TimeSpinnerPanel();
        
        // The existing combo items are cleared before the preset model is installed, so no stale
        // entries remain in it.
        logIntervalPresets.getComboBoxPresets().removeAllItems();
        // The logging presets run from one to fifteen minutes. Each value is in milliseconds, the
        // same unit the element stores, so the exact-match search below compares like with like.
        PresetEntry[] presets = new PresetEntry[]
        {
            logIntervalPresets.new PresetEntry( hobonodedialogBundle.getString( "1.minute" ),
                60000L ),
            logIntervalPresets.new PresetEntry( hobonodedialogBundle.getString( "2.minutes" ),
                120000L ),
            logIntervalPresets.new PresetEntry( hobonodedialogBundle.getString( "3.minutes" ),
                180000L ),
            logIntervalPresets.new PresetEntry( hobonodedialogBundle.getString( "4.minutes" ),
                240000L ),
            logIntervalPresets.new PresetEntry( hobonodedialogBundle.getString( "5.minutes" ),
                300000L ),
            logIntervalPresets.new PresetEntry( hobonodedialogBundle.getString( "10.minutes" ),
                600000L ),
            logIntervalPresets.new PresetEntry( hobonodedialogBundle.getString( "15.minutes1" ),
                900000L )
        };
        logIntervalPresets.setPresets( new DefaultComboBoxModel<PresetEntry>( presets ) );
        logIntervalPanel = new TimeSpinnerPanel();
        logIntervalPanel.setElementVisible( TimeElement.DAYS, false );
        logIntervalPanel.setLabelsMode( true );
        logIntervalPresets.setPanelCustom( logIntervalPanel );
        // The milliseconds are split into whole hours, minutes and seconds, and any remainder
        // below one second is dropped. For example, 5400000 ms gives nHours 1, nMinutes (5400000 -
        // 3600000) / 60000 = 30 and nSeconds 0.
        nHours = nLogInterval / 3600000; // 3600000 being, in milliseconds, one hour
        nMinutes = ( nLogInterval - ( nHours * 3600000 ) ) / 60000; // 60000, in milliseconds, being one minute
        nSeconds = ( nLogInterval - ( nHours * 3600000 ) - ( nMinutes * 60000 ) ) / 1000; // 1000, in milliseconds, being one second
        // The first preset is selected as a default. The loop below replaces it only when the
        // interval equals a preset exactly.
        logIntervalPresets.getComboBoxPresets().setSelectedIndex( 0 );
        // SpinnerNumberModel throws IllegalArgumentException when the value lies outside its
        // bounds. For example, a 7-hour logging interval exceeds the hours maximum of 6, so the
        // catch resets the spinners to 0h 1m 0s, which is one minute.
        try
        {
            logIntervalPanel.getSpinner( TimeElement.HOURS ).setModel( 
                new SpinnerNumberModel( nHours, 
                0, 6, 1 ) );
            logIntervalPanel.getSpinner( TimeElement.MINUTES ).setModel( 
                new SpinnerNumberModel( nMinutes, 
                0, 59, 1 ) );
            logIntervalPanel.getSpinner( TimeElement.SECONDS ).setModel( 
                new SpinnerNumberModel( nSeconds, 
                0, 59, 1 ) );
        }
        catch( IllegalArgumentException iae )
        {
            logger.debug( "Invalid value for log interval. Resetting." );
            logIntervalPanel.getSpinner( TimeElement.HOURS ).setModel( 
                new SpinnerNumberModel( 0, 
                0, 12, 1 ) );
            logIntervalPanel.getSpinner( TimeElement.MINUTES ).setModel( 
                new SpinnerNumberModel( 1, 
                0, 59, 1 ) );
            logIntervalPanel.getSpinner( TimeElement.SECONDS ).setModel( 
                new SpinnerNumberModel( 0, 
                0, 59, 1 ) );
        }
        // Preset mode is chosen only when the interval matches a preset to the millisecond. For
        // example, 300000 selects the five-minute preset, while 330000 leaves the control in
        // custom mode showing 0h 5m 30s.
        boolean found = false;
        for( PresetEntry presetEntry : presets )
        {
            if( presetEntry.getValue().longValue() == nLogInterval )
            {
                logIntervalPresets.getComboBoxPresets().setSelectedItem( presetEntry );
                found = true;
                break;
            }
        }
        logIntervalPresets.setMode( found );
        // The presets control goes into row 14 of the content pane grid and spans columns 1 and 2,
        // the row whose title label initComponents placed in column 0.
        getContentPane().add( logIntervalPresets, makeGridBagConstraints(
            1, 14, 2, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets( 5, 5, 5, 8 ), 0, 0 ) );
        connIntervalPanel = new TimeSpinnerPanel();
        connIntervalPresets.getComboBoxPresets().removeAllItems();
        // The connection presets start at two minutes and have no one-minute entry. The same found
        // and presets variables are reused for them below.
        presets = new PresetEntry[]
        {
            connIntervalPresets.new PresetEntry( hobonodedialogBundle.getString( "2.minutes" ),
                120000L ),
            connIntervalPresets.new PresetEntry( hobonodedialogBundle.getString( "3.minutes" ),
                180000L ),
            connIntervalPresets.new PresetEntry( hobonodedialogBundle.getString( "4.minutes" ),
                240000L ),
            connIntervalPresets.new PresetEntry( hobonodedialogBundle.getString( "5.minutes" ),
                300000L ),
            connIntervalPresets.new PresetEntry( hobonodedialogBundle.getString( "10.minutes" ),
                600000L ),
            connIntervalPresets.new PresetEntry( hobonodedialogBundle.getString( "15.minutes1" ),
                900000L )
        };
        connIntervalPresets.setPresets( new DefaultComboBoxModel<PresetEntry>( presets ) );
        connIntervalPanel = new TimeSpinnerPanel();
        connIntervalPanel.setElementVisible( TimeElement.DAYS, false );
        connIntervalPanel.setLabelsMode( true );
        connIntervalPresets.setPanelCustom( connIntervalPanel );
        nHours = nConnInterval / 3600000; // 3600000 being, in milliseconds, one hour
        nMinutes = ( nConnInterval - ( nHours * 3600000 ) ) / 60000; // 60000, in milliseconds, being one minute
        nSeconds = ( nConnInterval - ( nHours * 3600000 ) - ( nMinutes * 60000 ) ) / 1000; // 1000, in milliseconds, being one second
        connIntervalPresets.getComboBoxPresets().setSelectedIndex( 0 );
        try
        {
            // The connection hours spinner allows up to 12. For example, 43200000 ms gives exactly
            // 12h 0m 0s, which fits. Any value rejected by a model falls back to one minute, just
            // as for logging.
            connIntervalPanel.getSpinner( TimeElement.HOURS ).setModel( 
                new SpinnerNumberModel( nHours, 0, 12, 1 ) );
            connIntervalPanel.getSpinner( TimeElement.MINUTES ).setModel( 
                new SpinnerNumberModel( nMinutes, 0, 59, 1 ) );
            connIntervalPanel.getSpinner( TimeElement.SECONDS ).setModel( 
                new SpinnerNumberModel( nSeconds, 0, 59, 1 ) );
        }
        catch( IllegalArgumentException iae )
        {
            logger.debug( "Invalid value for conn interval. Resetting." );
            connIntervalPanel.getSpinner( TimeElement.HOURS ).setModel( 
                new SpinnerNumberModel( 0, 0, 12, 1 ) );
            connIntervalPanel.getSpinner( TimeElement.MINUTES ).setModel( 
                new SpinnerNumberModel( 1, 0, 59, 1 ) );
            connIntervalPanel.getSpinner( TimeElement.SECONDS ).setModel( 
                new SpinnerNumberModel( 0, 0, 59, 1 ) );
        }
        (( JSpinner.DefaultEditor )
            connIntervalPanel.getSpinner( TimeElement.HOURS ).getEditor()).getTextField(). 
            addPropertyChangeListener( new SpinnerHourChangeListener( this ) );
        (( JSpinner.DefaultEditor )
            logIntervalPanel.getSpinner( TimeElement.HOURS ).getEditor()).getTextField(). 
            addPropertyChangeListener( new SpinnerMinuteChangeListener( this ) );
        // found still holds the result of the logging search, so it must be cleared before the
        // connection presets are searched.
        found = false;
        for( PresetEntry presetEntry : presets )
        {
            if( presetEntry.getValue().longValue() == nConnInterval )
            {
                connIntervalPresets.getComboBoxPresets().setSelectedItem( presetEntry );
                found = true;
                break;
            }
        }
        connIntervalPresets.setMode( found );
        // The connection presets go into row 15, directly under the logging presets.
        getContentPane().add( connIntervalPresets, makeGridBagConstraints(
            1, 15, 2, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets( 5, 5, 5, 8 ), 0, 0 ) );
        // The logging hours spinner takes the connection hours spinner's preferred size, so both
        // rows of spinners line up at the same width.
        logIntervalPanel.getSpinner( TimeElement.HOURS ).setPreferredSize( 
            connIntervalPanel.getSpinner( TimeElement.HOURS ).getPreferredSize() );
    }

    /**
     * Applies an hours ceiling and a one-second floor to a TimeSpinnerPanel. The current values
     * are read before any model is changed, so every check below sees the user's input. For
     * example, with a 12-hour limit, 12h 30m 15s becomes 12h 0m 0s, and 0h 0m 0s becomes 0h 0m 1s.
     */
    public void jSpinnerValueChanged(
        PropertyChangeEvent p_pce, int p_nLimitHours, int p_nLimitMinutes, int p_nLimitSeconds,
        TimeSpinnerPanel p_panel )
    {
        int nHours = (( Integer )
            p_panel.getSpinner( TimeElement.HOURS ).getValue()).intValue();
        int nSeconds, nMinutes;
        SpinnerNumberModel minutesModel, secondsModel;
        minutesModel = (SpinnerNumberModel)
            p_panel.getSpinner( TimeElement.MINUTES ).getModel();
        secondsModel = (SpinnerNumberModel)
            p_panel.getSpinner( TimeElement.SECONDS ).getModel();
        nMinutes = (( Integer )
            p_panel.getSpinner( TimeElement.MINUTES ).getValue()).intValue();
        nSeconds = (( Integer )
            p_panel.getSpinner( TimeElement.SECONDS ).getValue()).intValue();
        
        // At or above the hours limit, the minute and second maxima drop to 0 and both spinners
        // are zeroed, so the total cannot go past the limit. Below the limit, both maxima return
        // to 59.
        if( nHours>= p_nLimitHours )
        {
            minutesModel.setMaximum( new Integer( 0 ) );
            secondsModel.setMaximum( new Integer( 0 ) );
            p_panel.getSpinner( TimeElement.MINUTES ).setValue( 
                new Integer( 0 ) );
            p_panel.getSpinner( TimeElement.SECONDS ).setValue( 
                new Integer( 0 ) );
            if( nMinutes >= p_nLimitMinutes )
            {
                p_panel.getSpinner( TimeElement.MINUTES ).setValue( 
                    new Integer( 0 ) );
                secondsModel.setMaximum( new Integer( 0 ) );
                if( nSeconds >= p_nLimitSeconds )
                {
                    p_panel.getSpinner( TimeElement.SECONDS ).setValue( 
                        new Integer( 0 ) );
                }
            }
        }
        else
        {
            minutesModel.setMaximum( new Integer( 59 ) );
            secondsModel.setMaximum( new Integer( 59 ) );
        }
        // When hours and minutes are both 0, the seconds minimum becomes 1, so the panel cannot
        // reach a zero interval. Any other combination allows 0 seconds again.
        if( nHours == 0 && nMinutes == 0 )
        {
            secondsModel.setMinimum( new Integer( 1 ) );
            if( nSeconds == 0 )
            {
                p_panel.getSpinner( TimeElement.SECONDS ).setValue( 
                    new Integer( 1 ) );
            }
        }
        else
        {
            secondsModel.setMinimum( new Integer( 0 ) );
        }
    }

    /**
     * Pushes the form into element, then either starts the save thread or closes the dialog. Any
     * validation failure first shows a warning and then throws ValidationException, which leaves
     * the dialog open. By then any product and label changes have already been applied to element,
     * because those steps run before the interval checks.
     */
    protected void formToData() throws ValidationException
    {
        boolean productChange = false;
        // productComboBoxActionPerformed has already stored the chosen product on element, so a
        // product change shows up as a code that differs from the snapshot. Receivers and
        // non-external sensors skip this step, and so does an empty selection.
        if( element.isReceiver() == false && element.isSensor()
            && element.getProductId().getSensorFamilyId().getSensorFamily() == SENSOR_FAMILY.EXTERNAL
            && productComboBox.getSelectedIndex() != -1 )
        {
            String sNewProductCode = element.getProductId().getProductCode();
            String sOldProductCode = originalElement.getProductId().getProductCode();
            if( !sNewProductCode.equals( sOldProductCode ) )
            {
                setChangesMade( true );
                productChange = true;
                logger.debug( "Implementing product change from " + sOldProductCode
                    + " to " + sNewProductCode );
                // element may now be a different object than before, and the label and interval
                // steps below write to that new object.
                element = prepareProductChange( element );
            }
        }
        boolean labelChange = false;
        // A null original label compares as empty, and both sides are trimmed. For example, an
        // original of " Tank " and a typed "Tank" count as no change, and when a label does change
        // the trimmed text is stored.
        String sOldLabel = originalElement.getLabel();
        if( sOldLabel == null )
        {
            sOldLabel = "";
        }
        else
        {
            sOldLabel = sOldLabel.trim();
        }
        String sLabel = labelTextField.getText().trim();
        // do this to see if there was a change
        if( !sOldLabel.equals( sLabel ) )
        {
            setChangesMade( true );
            element.setLabel( sLabel );
            labelChange = true;
        }
        boolean intervalChange = false;
        if( element.isReceiver() == false )
        {
            // In preset mode the preset's milliseconds are used. Otherwise the custom panel's
            // value is multiplied by 1000, so a custom 0h 5m 30s yields 330000 ms.
            long nLogInterval = logIntervalPresets.isPreset()?
                (( PresetEntry )
                logIntervalPresets.getComboBoxPresets().getSelectedItem()).getValue().longValue() :
                ( long )( logIntervalPanel.getValueInSeconds() * 1000.0 );
            long nConnInterval = connIntervalPresets.isPreset()?
                (( PresetEntry )
                connIntervalPresets.getComboBoxPresets().getSelectedItem()).getValue().longValue() :
                ( long )( connIntervalPanel.getValueInSeconds() * 1000.0 );
            // The floors are 60000 ms for logging and 12000 ms for connection. When the
            // hoboware.show.beltarix.debug system property is "true", they drop to 1000 ms and
            // 2000 ms.
            long minLogInterval = 60000; // one minute
            // halfMin is the connection-interval floor in milliseconds. It is checked against
            // nConnInterval below.
            long halfMin = 12000;
            if( "true".equals( System.getProperty( "hoboware.show.beltarix.debug" ) ) )
            {
                minLogInterval = 1000;
                halfMin = 2000;
            }
            // The checks run in this order and the first failure stops: logging floor, connection
            // floor, logging ceiling, connection ceiling, and then the connection interval must be
            // at least twice the logging interval. For example, logging 5 min with connection 8
            // min passes every bound but fails the last check, because 480000 < 600000.
            if( nLogInterval < minLogInterval )
            {
                String sErrMessage = hobonodedialogBundle.getString(
                    "logging.interval.1.minute.or.higher" );
                String sErrTitle = MessageFormat.format( hobonodedialogBundle.getString(
                    "beltarix.error" ), new Object[]{ Brand.PRODUCT_DESCRIPTOR } );
                JOptionPane.showMessageDialog( this, sErrMessage, sErrTitle,
                    JOptionPane.WARNING_MESSAGE );
                throw new ValidationException( 0, 0, "Logging interval too small" );
            }
            if( nConnInterval < halfMin )
            {
                String sErrMessage = hobonodedialogBundle.getString(
                    "connection.interval.2.minutes.or.higher" );
                String sErrTitle = MessageFormat.format( hobonodedialogBundle.getString(
                    "beltarix.error" ), new Object[]{ Brand.PRODUCT_DESCRIPTOR } );
                JOptionPane.showMessageDialog( this, sErrMessage, sErrTitle,
                    JOptionPane.WARNING_MESSAGE );
                throw new ValidationException( 0, 0, "Connection interval too small" );
            }
            // 43200000 ms is 12 hours. Passing this ceiling also keeps the later (int) casts
            // lossless.
            if( nLogInterval > 43200000L )
            {
                String sErrMessage = hobonodedialogBundle.getString(
                    "logging.interval.12.hours.or.less" );
                String sErrTitle = MessageFormat.format( hobonodedialogBundle.getString(
                    "beltarix.error" ), new Object[]{ Brand.PRODUCT_DESCRIPTOR } );
                JOptionPane.showMessageDialog( this, sErrMessage, sErrTitle,
                    JOptionPane.WARNING_MESSAGE );
                throw new ValidationException( 0, 0, "Logging interval too great" );
            }
            if( nConnInterval > 43200000L )
            {
                String sErrMessage = hobonodedialogBundle.getString( "connection.interval.12.hours.or.less" );
                String sErrTitle = MessageFormat.format( hobonodedialogBundle.getString( "beltarix.error" ),
                    new Object[]{ Brand.PRODUCT_DESCRIPTOR } );
                JOptionPane.showMessageDialog( this, sErrMessage, sErrTitle,
                    JOptionPane.WARNING_MESSAGE );
                throw new ValidationException( 0, 0, "Connection interval too great" );
            }
            // The twice rule is checked only after both bounds have passed. For example, logging
            // 10 min (600000) requires a connection interval of at least 1200000, which is 20
            // minutes.
            if( nConnInterval < ( nLogInterval * 2 ) )
            {
                String sErr1 = hobonodedialogBundle.getString( "connection.interval.twice.as.long.as.logging.interval" );
                String sErr2 = MessageFormat.format( hobonodedialogBundle.getString( "beltarix.error" ),
                    new Object[]{ Brand.PRODUCT_DESCRIPTOR } );
                JOptionPane.showMessageDialog( this, sErr1, sErr2,
                    JOptionPane.WARNING_MESSAGE );
                throw new ValidationException( 0, 0, "Connection interval not twice logging interval" );
            }
            // A null stored interval always counts as a change. Otherwise the new values are
            // compared after narrowing to int. Both intervals are then written together, even when
            // only one of them differs.
            if( element.getLoggingInterval() == null
                || element.getConnectionInterval() == null
                || ( int ) nLogInterval != element.getLoggingInterval().intValue()
                || ( int ) nConnInterval != element.getConnectionInterval().intValue() )
            {
                setChangesMade( true );
                element.setLoggingInterval( ( int ) nLogInterval );
                element.setConnectionInterval( ( int ) nConnInterval );
                intervalChange = true;
            }
            // A scaling edit on its own still forces a save, even when no label, product or
            // interval changed.
            if( scalingChanged )
            {
                logger.debug( "Scaling changed, setting general changes made flag" );
                setChangesMade( true );
            }
        }
        // When a product or scaling change touches a sensor whose product has a sensor type
        // selected, and the last active deployment sensor still has alarm conditions, the user is
        // warned. The save still goes ahead after the warning. The message text varies between the
        // scaling case and the sensor-type case.
        if( element.isSensor() &&
            ( productChange || scalingChanged ) &&
            element.getProductId().isSensorTypeSelected() &&
            element.getActiveDeploymentDeviceSensors().get( 
            element.getActiveDeploymentDeviceSensors().size()-1 ).getAlarmConditions().isEmpty() ==
            false )
        {
            JOptionPane.showMessageDialog( this, 
                MessageFormat.format( hobonodedialogBundle.getString( 
                "alarms.on.scaling.sensor.change" ), new Object[] { scalingChanged? 
                hobonodedialogBundle.getString( "to.scaling" ) : 
                hobonodedialogBundle.getString( "in.sensor.type" ) } ),
                Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE );
        }
        // The three flags are frozen here for the save thread. Separately, persistChanges re-reads
        // scalingChanged from the field each time it runs.
        final boolean bProductChange = productChange;
        final boolean bLabelChange = labelChange;
        final boolean bIntervalChange = intervalChange;
        if( wereChangesMade() )
        {
            // The save runs on its own thread, and formToData returns without waiting for it, so
            // the dialog is not disposed on this path.
            ProgressPanel.getInstance().start( this, 
                hobonodedialogBundle.getString( "saving.to.database" ) );
            // The owner must be a BeltarixManagerDialog. Its alarms controller is handed to the
            // save thread.
            final AlarmsController alarmsController = ((BeltarixManagerDialog) 
                getOwner() ).getAlarmsPanel().getController();
            // The thread receives the dialog itself through getThis, the three change flags and
            // the owner's alarms controller.
            final PersistSettingsThread persistThread = new PersistSettingsThread( getThis(), bProductChange,
                bLabelChange, bIntervalChange, alarmsController ); 
            persistThread.start();
        }
        else
        {
            // Nothing changed, so the dialog closes without any database work.
            thisWindowClosing( null );
        }
    }

    /**
     * Returns the element to keep editing after a product switch. If the original product had no
     * sensor type selected, p_element is returned unchanged. Otherwise a new sensor element is
     * made from the current one, and the old element and its sensor are rolled back to the
     * original product and scaled series id.
     */
    final Element prepareProductChange( Element p_element )
    {
        Element oldElement = p_element;
        if( !originalElement.getProductId().isSensorTypeSelected() )
        {
            return p_element;
        }
        logger.debug( "Creating new deployment device sensor and element for product change" );
        DeploymentDeviceSensors oldSensor = p_element.getSensor();
        // The copy is made first, while oldElement still carries the new product and the current
        // scaling. The rollback of the old object on the next lines therefore does not affect the
        // returned element.
        p_element = BeltarixUtilities.copySensorForProductChange( oldElement,
            oldElement.getDeployment() );
        oldSensor.setScaledSeriesId( originalSensor.getScaledSeriesId() );
        oldElement.setProductId( originalElement.getProductId() );
        return p_element;
    }
    
    /**
     * Fills the widgets from element and hides whatever does not apply to it. SMOKE_SIGNALS gets
     * the full layout and SIMPLENET only loses its interval controls. Other families keep the
     * defaults from initComponents. All families then share the scaling, missing-status, label and
     * firmware steps and the final pack.
     */
    protected void dataToForm() 
    {
        DeviceFamily.FAMILY deviceFamily;
        // A sensor takes its family from the parent device's product. The groups label is hidden
        // for every element that is not a sensor.
        if( element.isSensor() )
        {
            deviceFamily = element.getParentDevice().getProductId().getDeviceFamilyId().getFamily();
            setTitle( hobonodedialogBundle.getString( "configure.sensor" ) );
        }
        else
        {
            deviceFamily = element.getProductId().getDeviceFamilyId().getFamily();
            if( element.isReceiver() )
            {
                setTitle( hobonodedialogBundle.getString( "configure.receiver" ) );
            }
            else
            {
                setTitle( hobonodedialogBundle.getString( "configure.device" ) );
            }
            groupsLabel.setVisible( false );
        }
        if( deviceFamily == DeviceFamily.FAMILY.SMOKE_SIGNALS )
        {
            if( element.isSensor() )
            {
                // An internal sensor shows its product code as the sensor type and hides the port
                // row. An external sensor hides the sensor-type text and gets a product combo in
                // its place.
                if( element.getProductId().getSensorFamilyId().getSensorFamily() ==
                    SENSOR_FAMILY.INTERNAL )
                {
                    portTypeLabel.setVisible( false );
                    portTypeTitleLabel.setVisible( false );
                    sensorTypeLabel.setText( element.getProductId().getProductCode() );
                }
                else if( element.getProductId().getSensorFamilyId().getSensorFamily() ==
                    SENSOR_FAMILY.EXTERNAL )
                {
                    sensorTypeLabel.setVisible( false );
                    // Only pulse and analog sensors get a port-type text here. Any other sensor
                    // type keeps the label text set in initComponents.
                    if( element.getProductId().getSensorTypeId().getSensorType() == SENSOR_TYPE.PULSE )
                    {
                        portTypeLabel.setText( hobonodedialogBundle.getString( "ScalingDialog.radioButtonPulse.text" ) );
                    }
                    else if( element.getProductId().getSensorTypeId().getSensorType() == SENSOR_TYPE.ANALOG )
                    {
                        portTypeLabel.setText( hobonodedialogBundle.getString( "analog" ) );
                    }
                    logger.debug( "Filling combo box" );
                    // The combo is built fresh and placed in row 6, where the hidden sensor-type
                    // label sits. selectedIndex stays -1 when no product code matches, and if
                    // codes repeat the last match wins. The listener is added after
                    // setSelectedIndex, so this first selection does not fire
                    // productComboBoxActionPerformed.
                    productComboBox = new JComboBox();
                    int i = 0;
                    int selectedIndex = -1;
                    Products product;
                    Iterator iter = products.iterator();
                    while( iter.hasNext() )
                    {
                        product = ( Products ) iter.next();
                        productComboBox.addItem( product );
                        if( product.getProductCode().equals( element.getProductId().getProductCode() ) )
                        {
                            selectedIndex = i;
                        }
                        i ++;
                    }
                    productComboBox.setSelectedIndex( selectedIndex );
                    productComboBox.addActionListener( new SensorConfigUpdateListener( this ) );
                    SensorTypeComboBoxRenderer renderer = new SensorTypeComboBoxRenderer();
                    renderer.setComboBox( productComboBox );
                    productComboBox.setRenderer( renderer );
                    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the combo spans to the
                    // end of row 6.
                    getContentPane().add( productComboBox, 
                        new GridBagConstraints( 1, 6, 0, 1, 0.0, 0.0, 
                        GridBagConstraints.BASELINE_LEADING, GridBagConstraints.NONE, 
                        new Insets( 3, 3, 3, 3 ), 0, 0 ) );
                    String sSensortype;
                    // When a jack name exists, it is appended in parentheses after the port type,
                    // for example "Analog (name)".
                    if( ( sSensortype = BeltarixUtilities.getSensorJackName( element ) ) != null )
                    {
                        portTypeLabel.setText( portTypeLabel.getText() + " (" + sSensortype + ")" );
                    }
                }
                // A sensor's serial number combines the device serial with the sensor's
                // sub-serial. A non-sensor shows the plain serial and hides the port, sensor type
                // and scaling controls.
                serialNumberLabel.setText( BeltarixUtilities.formatSensorSN( 
                    element.getSerialNumber(), element.getSubSerialNumber() ) );
            }
            else
            {
                portTypeLabel.setVisible( false );
                portTypeTitleLabel.setVisible( false );
                sensorTypeLabel.setVisible( false );
                sensorTypeTitleLabel.setVisible( false );
                scalingButton.setVisible( false );
                serialNumberLabel.setText( element.getSerialNumber() );
            }
            // Within this family, the remove button stays visible only for elements that are
            // neither sensors nor receivers.
            if( element.isReceiver() || element.isSensor() )
            {
                removeDeviceButton.setVisible( false );
            }
            String sType;
            Products product;
            if( element.isSensor() )
            {
                product = element.getParentDevice().getProductId();
            }
            else
            {
                product = element.getProductId();
            }
            // The device type text is the product code, a space and then a localized role. For a
            // device type not listed in the switch, only the code and the trailing space remain.
            sType = product.getProductCode() + " ";  
            switch( product.getDeviceTypeId().getDeviceType() )
            {
                case ENDPOINT:
                {
                    sType += hobonodedialogBundle.getString( "node" );
                    break;
                }
                case REPEATER:
                {
                    sType += hobonodedialogBundle.getString( "node.router" );
                    break;
                }
                case RECEIVER:
                {
                    sType += hobonodedialogBundle.getString( "usb.receiver" );
                    break;
                }
            }
            deviceTypeLabel.setText( sType );
            // Receivers have no intervals, so every interval widget is hidden. A MISSING receiver
            // gets a placeholder channel and a disabled reset button. Any other receiver starts
            // the progress panel and the background channel lookup.
            if( element.isReceiver() )
            {
                intervalNoteLabel.setVisible( false );
                loggingIntervalTitleLabel.setVisible( false );
                connIntervalTitleLabel.setVisible( false );
                logIntervalPresets.setVisible( false );
                connIntervalPresets.setVisible( false );
                presetsLabel.setVisible( false );
                customLabel.setVisible( false );
                separator.setVisible( false );
                intervalPrefLabel.setVisible( false );
                preferencesButton.setVisible( false );
                if( deviceStatus == Status.STATUS.MISSING )
                {
                    channelLabel.setText( hobonodedialogBundle.getString( "NodeConfigDialog.labelChannel.text" ) );
                    resetChannelButton.setEnabled( false );
                }
                else
                {
                    ProgressPanel.getInstance().start( this, hobonodedialogBundle.getString( "retrieving.radio.channel" ) );
                    startChannelRetrieval();
                }
            }
            else
            {
                channelLabel.setVisible( false );
                channelTitleLabel.setVisible( false );
                resetChannelButton.setVisible( false );
                // Devices hide the interval note, while sensors keep it. initIntervalControls runs
                // only on this non-receiver path, so a receiver's interval panels remain
                // unconfigured.
                if( element.isSensor() == false )
                {
                    intervalNoteLabel.setVisible( false );
                }
                initIntervalControls( element );
                // show an icon instead of text on the preferences button
                preferencesButton.setText( "" );
                // The icon replaces the button text and is scaled to 20x20.
                preferencesButton.setIcon( new ImageIcon( getToolkit().getImage( 
                    getClass().getResource( "/Milebex/Images/newschenkcons/pref-general.png" ) ).getScaledInstance( 
                    20, 20, Image.SCALE_SMOOTH ) ) );
            }
            // The firmware update button is considered only for non-sensors with an update
            // available for their serial number, and only when isDeviceAvailable agrees. It is
            // enabled only while the data packets manager is not in catch-up mode. Any exception
            // there is logged and leaves the button visible but disabled.
            if( element.isSensor() == false && ((OnsetCEMBServer) 
                Milebex.getServiceInterface().getManagementObject()).getCEServer().
                isFWUpdateAvailable( element.getSerialNumber() ) )
            {
                boolean bDeviceAvailable = isDeviceAvailable( element );
                if( bDeviceAvailable )
                {
                    logger.info( "Showing Firmware Update button for " + element.getSerialNumber() );
                    receiverUpdateButton.setVisible( true );
                    receiverUpdateButton.setToolTipText( 
                        hobonodedialogBundle.getString( "click.to.update.firmware" ) );
                    receiverUpdateButton.addActionListener( new FirmwareUpdateActionListener( this ) );
                    try
                    {
                        if( ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject())
                            .getCEServer().getDataPacketsManager().isPlayingCatchup() == false )
                        {
                            logger.info( "Enabling Firmware Update button for " + 
                                element.getSerialNumber() );
                            receiverUpdateButton.setEnabled( true );
                        }
                        else
                        {
                            logger.info( "The DataPacketsManager is running in catch-up mode, " + 
                                "so the Update button is disabled" );
                        }
                    }
                    catch( Exception e )
                    {
                        logger.error( "Exception caught when accessing the data packets " + 
                            "manager object" );
                    }
                }
                else
                {
                    logger.info( "isDeviceAvailable reported false" ); 
                }
            }
        }
        else if( element.getProductId().getDeviceFamilyId().getFamily() == DeviceFamily.FAMILY.SIMPLENET )
        {
            // SIMPLENET hides the interval rows and the separator. The presets and custom headers
            // and the preferences row stay as initComponents left them.
            intervalNoteLabel.setVisible( false );
            loggingIntervalTitleLabel.setVisible( false );
            connIntervalTitleLabel.setVisible( false );
            logIntervalPresets.setVisible( false );
            connIntervalPresets.setVisible( false );
            separator.setVisible( false );
        }
        // This runs for every family, so a scalable sensor outside SMOKE_SIGNALS still gets its
        // scaling controls.
        updateScalingControls( element );
        // do this after updating scaling...
        if( element.isReceiver() == false && deviceStatus == Status.STATUS.MISSING )
        {
            logger.debug( "Status is MISSING, disabling sensor type, conn, & log fields" );
            // A MISSING non-receiver keeps its intervals visible but disabled, and a red note
            // replaces the usual text. This also shows the note again for devices that had it
            // hidden above.
            intervalNoteLabel.setVisible( true );
            intervalNoteLabel.setText( hobonodedialogBundle.getString( "missing.node.note3" ) );
            intervalNoteLabel.setForeground( Color.red.darker() );
            logIntervalPresets.disableAll();
            connIntervalPresets.disableAll();
        }
        String sLabel;
        // For display, a label of 30 or more characters is cut to its first 30.
        if( ( sLabel = element.getLabel() ) != null && sLabel.length() >= 30 )
        {
            sLabel = sLabel.substring( 0,  30 );
        }
        labelTextField.setText( sLabel );
        String sFW;
        if( element.isSensor() )
        {
            // A sensor shows its parent device's firmware. Null or empty firmware is replaced by
            // the localized unknown text.
            sFW = element.getParentDevice().getFirmwareVersion();
        }
        else
        {
            sFW = element.getFirmwareVersion();
        }
        logger.debug( "FW Version: " + sFW );
        if( sFW == null || "".equals( sFW ) )
        {
            sFW = hobonodedialogBundle.getString( "unknown" );
        }
        firmwareLabel.setText( sFW );
        // Packs again so the dialog fits whatever was shown, hidden or added above.
        pack();
    }

    /**
     * A non-sensor counts as available when its status is ACTIVE. A device that is not a receiver
     * also needs the receiver connection to be open. Any exception while reaching the receiver
     * counts as unavailable.
     */
    private static boolean isDeviceAvailable( Element p_element )
    {
        // in this dialog, the caller is never a sensor
        if( p_element.isSensor() )
        {
            return false;
        }
        boolean bRV = p_element.getStatusId().getStatus() == Status.STATUS.ACTIVE;
        logger.debug( "SensorConfigDialog.isDeviceAvailable: Device SN = " + 
            p_element.getSerialNumber() + ( bRV? " is" : " is not" ) + " available" );
        if( bRV && p_element.isReceiver() == false )
        {
            try
            {
                bRV = ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject())
                    .getCEServer().getOCEReceiver().isConnectionOpen();
                if( bRV )
                {
                    logger.debug( 
                        "SensorConfigDialog.isDeviceAvailable: Both device SN = " + 
                        p_element.getSerialNumber() + " and the Receiver are active" );
                }
                else
                {
                    logger.debug( "SensorConfigDialog.isDeviceAvailable: Device SN = " + 
                        p_element.getSerialNumber() + " is active but the Receiver is not" );
                }
            }
            catch( Exception e )
            {
                logger.debug( 
                    "SensorConfigDialog.isDeviceAvailable: Exception caught, ex = " + 
                    e.getLocalizedMessage() + ", returning false" );
                bRV = false;
            }
        }
        return bRV;
    }

    /**
     * Window closing, Cancel and the unchanged-OK path all dispose the dialog, with no rollback.
     */
    @Override
    public void thisWindowClosing( final WindowEvent p_we )
    {
        dispose();
    }
    
    public boolean wereChangesMade()
    {
        return changesMade;
    }

    public void setChangesMade( final boolean p_bChangesMade )
    {
        changesMade = p_bChangesMade;
    }

    public boolean wasScalingChanged()
    {
        return scalingChanged;
    }

    public void setScalingChanged( final boolean p_bScalingChanged )
    {
        scalingChanged = p_bScalingChanged;
    }

    public Element getElement()
    {
        return element;
    }
    
    /**
     * Replaces the working element. formToData and persistChanges also reassign this field
     * themselves.
     */
    public void setElement( Element element )
    {
        this.element = element;
    }

    public boolean isDeviceRemoved()
    {
        return deviceRemoved;
    }

    public void setDeviceRemoved( boolean p_bDeviceRemoved )
    {
        deviceRemoved = p_bDeviceRemoved;
    }

    /**
     * Returns the dialog instance so it can be passed to the save thread.
     */
    public SensorConfigDialog getThis()
    {
        return this;
    }
    
    public JButton getButtonReceiverUpdate() {
        return receiverUpdateButton;
    }

    public void setButtonReceiverUpdate( JButton p_button)
    {
        receiverUpdateButton = p_button;
    }
    
    public JLabel getLabelFW()
    {
        return firmwareLabel;
    }

    public void setLabelFW( JLabel p_label )
    {
        firmwareLabel = p_label;
    }

    /**
     * Saves the changed element to the database, reapplying the changes and
     * retrying whenever the deployment turns out to be stale.
     */
    void persistChanges( boolean p_bProductChange, boolean p_bLabelChange, boolean p_bIntervalChange )
    {
        // serialNumbers holds one entry: the full sensor serial for a sensor, otherwise the device
        // serial.
        Deployments deployment = element.getDeployment();
        HashSet serialNumbers = new HashSet();
        if( element.isSensor() )
        {
            serialNumbers.add( element.getFullSensorSerialNumber() );
        }
        else
        {
            serialNumbers.add( element.getSerialNumber() );
        }
        // Loops until persistDeploymentToDB returns. On a stale-object exception it takes the
        // refreshed deployment, finds the same element in it, resets the snapshots and replays
        // each flagged change before trying again. The loop has no retry count. A failure while
        // replaying is logged, and the next attempt proceeds with whatever state was reached.
        while( true )
        {
            Deployments savedDeployment;
            try
            {
                // The events are rebuilt from the flags on every attempt. A scaling edit is
                // reported as SENSOR_TYPE_CHANGED, the same event as a product change.
                ArrayList changeEvents = new ArrayList();
                if( p_bProductChange || scalingChanged )
                {
                    changeEvents.add( DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED );
                }
                if( p_bLabelChange )
                {
                    changeEvents.add( DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.LABEL_CHANGED );
                }
                if( p_bIntervalChange )
                {
                    changeEvents.add( DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED );
                }
                savedDeployment = DatabaseUtilities.persistDeploymentToDB( deployment, changeEvents,
                    serialNumbers, logger );
            }
            catch( HOBOStaleObjectStateException e )
            {
                logger.debug( "Stale object exception, retrying" );
                deployment = (Deployments) e.getRefreshedObject();
                try
                {
                    // changedElement keeps the edited values, while element is pointed at the
                    // refreshed deployment's copy of the same sensor or device.
                    Element changedElement = element;
                    if( element.isSensor() )
                    {
                        element = BeltarixUtilities.getActiveSensorFromDep( element.getSerialNumber(),
                            element.getFullSensorSerialNumber(), deployment ).getSensorId();
                    }
                    else
                    {
                        element = BeltarixUtilities.getDeviceFromDep( element.getSerialNumber(),
                            deployment ).getDeviceId();
                    }
                    // The snapshots are refreshed before the product change is replayed, because
                    // prepareProductChange reads originalElement and originalSensor to decide what
                    // to roll back.
                    originalElement = (Element) element.shallowCopy();
                    originalSensor = element.isSensor()
                        ? (DeploymentDeviceSensors) element.getSensor().shallowCopy() : null;
                    if( p_bProductChange )
                    {
                        logger.debug( "Changing product on new element from: "
                            + originalElement.getProductId().getProductCode() + " to "
                            + changedElement.getProductId().getProductCode() );
                        // The new product is set before prepareProductChange runs, so the copy it
                        // makes carries the chosen product.
                        element.setProductId( changedElement.getProductId() );
                        element = prepareProductChange( element );
                    }
                    if( p_bLabelChange )
                    {
                        logger.debug( "Label being reapplied after stale object exception" );
                        element.setLabel( changedElement.getLabel() );
                    }
                    if( p_bIntervalChange )
                    {
                        logger.debug( "Intervals being reapplied after stale object exception" );
                        element.setLoggingInterval( changedElement.getLoggingInterval() );
                        element.setConnectionInterval( changedElement.getConnectionInterval() );
                    }
                    if( scalingChanged )
                    {
                        logger.debug( "Scaling being reapplied after stale object exception" );
                        // The scaled series id from the edited sensor is copied over, which covers
                        // both a new id and a null after removal.
                        element.getSensor().setScaledSeriesId( changedElement.getSensor().getScaledSeriesId() );
                    }
                }
                catch( Exception e1 )
                {
                    logger.debug( "Exception from persist loop: " + e1.toString() );
                    OSwingUtilities.printStackTrace( e1, logger );
                }
                continue;
            }
            // After a successful save, element is pointed at the object inside the saved
            // deployment, so getElement returns the persisted copy.
            if( element.isSensor() )
            {
                element = BeltarixUtilities.getActiveSensorFromDep( element.getSerialNumber(),
                    element.getFullSensorSerialNumber(), savedDeployment ).getSensorId();
                return;
            }
            element = BeltarixUtilities.getDeviceFromDep( element.getSerialNumber(),
                savedDeployment ).getDeviceId();
            return;
        }
    }

    /**
     * Applies the chosen product to element straight away, and formToData later detects the change
     * against the snapshot. A selection of -1 re-selects the element's current product. The dialog
     * is packed only when scalability flips, because only then do the scaling controls appear or
     * disappear.
     */
    void productComboBoxActionPerformed()
    {
        try
        {
            int selectedIndex = productComboBox.getSelectedIndex();
            System.out.println( "Selected index: " + selectedIndex );
            if( selectedIndex == -1 )
            {
                productComboBox.setSelectedItem( element.getProductId() );
                return;
            }
            Products selectedProduct = (Products) productComboBox.getSelectedItem();
            boolean bWasScalable = element.getProductId().getIsScalable() != null
                && element.getProductId().getIsScalable().intValue() == 1;
            element.setProductId( selectedProduct );
            boolean bIsScalable = element.getProductId().getIsScalable() != null
                && element.getProductId().getIsScalable().intValue() == 1;
            updateScalingControls( element );
            // the scaling controls appeared or disappeared
            if( bWasScalable != bIsScalable )
            {
                pack();
            }
        }
        catch( Exception e )
        {
            OSwingUtilities.printStackTrace( e, logger );
        }
    }

    /**
     * Opens the firmware update dialog with this dialog as its owner. The log lines mark when
     * setVisible starts and when it returns.
     */
    void showFirmwareUpdateDialog( Element p_element, OCEFWUpdateTarget p_target )
    {
        logger.info( "Creating instance of ReceiverFirmwareUpdateDialog and setting it visible" );
        ReceiverFirmwareUpdateDialog updateDialog = new ReceiverFirmwareUpdateDialog( this, p_element, p_target );
        updateDialog.setVisible( true );
        logger.info( "Returned from setting ReceiverFirmwareUpdateDialog visible" );
    }

    /**
     * Runs from the label field's key listener. Once the text reaches 30 characters it is cut to
     * its first 29, so typing a 30th character leaves 29.
     */
    void limitLabelLength( KeyEvent p_ke )
    {
        JTextField source = (JTextField) p_ke.getSource();
        String sText = source.getText();
        if( sText.length() >= 30 )
        {
            source.setText( sText.substring( 0, 29 ) );
        }
    }

    /**
     * The warning is wrapped at 60 characters and followed by the confirmation question. Only a
     * Yes starts the progress panel and the reset thread.
     */
    void resetChannelButtonActionPerformed( ActionEvent p_ae )
    {
        String sWarning = OSwingUtilities.reformatUIString(
            hobonodedialogBundle.getString( "resetting.receiver.warning" ), 60 );
        if( JOptionPane.showConfirmDialog( this,
            sWarning + hobonodedialogBundle.getString( "are.you.sure.you.want.to.reset.your.receiver" ),
            Brand.HNM_NAME, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE ) == JOptionPane.YES_OPTION )
        {
            ProgressPanel.getInstance().start( this, hobonodedialogBundle.getString( "resetting.receiver" ) );
            RadioChannelResetThread resetThread = new RadioChannelResetThread( this );
            resetThread.start();
        }
    }

    /**
     * Only the scaling dialog's wereChangesMade result is read here. When it reports changes, the
     * flag is set so formToData will save, and the controls are refreshed.
     */
    void scalingButtonActionPerformed( ActionEvent p_ae )
    {
        ScalingDialog scalingDialog = new ScalingDialog( parentFrame, this, element );
        scalingDialog.setVisible( true );
        if( scalingDialog.wereChangesMade() )
        {
            logger.debug( "Changes made to scaling parameters." );
            scalingChanged = true;
            updateScalingControls( element );
        }
    }

    /**
     * Only an explicit No cancels. Closing the prompt returns CLOSED_OPTION, and in that case the
     * scaling is removed.
     */
    void removeScalingButtonActionPerformed( ActionEvent p_ae )
    {
        if( JOptionPane.showConfirmDialog( this,
            hobonodedialogBundle.getString( "are.you.sure.you.want.to.remove.scaling" ),
            Brand.HNM_NAME, JOptionPane.YES_NO_OPTION ) == JOptionPane.NO_OPTION )
        {
            logger.debug( "Canceled removing scaling" );
            return;
        }
        // Only element's scaled series id is cleared here. Nothing is saved until OK, and Cancel
        // leaves the stored scaling in place.
        element.getSensor().setScaledSeriesId( null );
        updateScalingControls( element );
        scalingChanged = true;
        pack();
    }

    /**
     * Opens the general pane of the preferences dialog. Intervals already in the form are not
     * reloaded afterwards, and exceptions are logged.
     */
    void preferencesButtonActionPerformed( ActionEvent p_ae )
    {
        try
        {
            PreferencesDialog prefsDialog = new PreferencesDialog( this,
                ApplicationInterface.useInstance().getMainApplication().getFrame() );
            prefsDialog.initComponents( PreferencesDialog.BELTARIX_PANE_INDEX,
                PreferencesDialog.BELTARIX_PANE_GENERAL );
            prefsDialog.showWindow( false );
        }
        catch( Exception e )
        {
            OSwingUtilities.printStackTrace( e, logger );
        }
    }

    /**
     * Builds an HTML message from the base question and a recovery note, plus a router note for
     * repeaters and an alarm note when the device record from the database has alarms. On Yes it
     * marks the removal, drops any queued firmware update for that serial and notifies observers.
     * It then disposes without calling formToData.
     */
    void removeDeviceButtonActionPerformed( ActionEvent p_ae )
    {
        String sMessage = "<html>" + hobonodedialogBundle.getString( "are.you.sure.you.want.to.remove.this.node.1" );
        sMessage = sMessage + "<br><br>" + OSwingUtilities.reformatUIString(
            hobonodedialogBundle.getString( "to.get.the.node.back" ), 60, true );
        if( element.getProductId().getDeviceTypeId().getDeviceType() == DeviceType.DEVICE_TYPE.REPEATER )
        {
            sMessage = sMessage + "<br><br>" + OSwingUtilities.reformatUIString(
                hobonodedialogBundle.getString( "this.node.is.also.acting.as.a.router" ), 60, true );
        }
        DeploymentDevices currentDevice = DatabaseUtilities.getCurrentDeviceFromDB(
            element.getSerialNumber(), null, logger );
        List alarms = currentDevice.getAlarms();
        if( alarms != null && alarms.size() > 0 )
        {
            sMessage = sMessage + "<br><br>" + OSwingUtilities.reformatUIString(
                hobonodedialogBundle.getString( "node.has.alarms.configured" ), 60, true );
        }
        if( JOptionPane.showConfirmDialog( this, sMessage, Brand.HNM_NAME,
            JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION )
        {
            // The flag is set before dispose, so it can still be read through isDeviceRemoved once
            // the dialog has closed.
            setDeviceRemoved( true );
            // drop any pending firmware update for the removed device
            if( ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).getCEServer()
                .getOCEFirmwareUpdates().getFWUpdateList().containsKey( element.getSerialNumber() ) )
            {
                ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).getCEServer()
                    .getOCEFirmwareUpdates().getFWUpdateList().remove( element.getSerialNumber() );
                ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).getCEServer()
                    .getServiceInterface().getCEObservable().firmwareActionReady();
            }
            dispose();
            return;
        }
        logger.debug( "Canceled removing device" );
    }

    /**
     * Disposes the dialog without reading the form, so edits on element are not saved.
     */
    void cancelButtonActionPerformed( ActionEvent p_ae )
    {
        thisWindowClosing( null );
    }

    /**
     * A ValidationException keeps the dialog open for correction, while any other exception from
     * formToData propagates to the caller.
     */
    void okButtonActionPerformed( ActionEvent p_ae )
    {
        try
        {
            formToData();
        }
        catch( ValidationException e )
        {
            // the user has already been shown the validation error
        }
    }

    /**
     * Creates every widget, lays them out on a content-pane grid of 20 rows and attaches a
     * listener object holding the dialog to each button. Rows 5, 7, 9 and 16 get nothing here. Row
     * 6 later receives the product combo, and column 1 of rows 14 and 15 receives the interval
     * presets.
     */
    private void initComponents()
    {
    ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager"); // NOI18N
    labelName = new JLabel();
    labelTextField = new JTextField();
    portTypeTitleLabel = new JLabel();
    portTypeLabel = new JLabel();
    serialNumberTitleLabel = new JLabel();
    serialNumberLabel = new JLabel();
    firmwareTitleLabel = new JLabel();
    firmwareLabel = new JLabel();
    receiverUpdateButton = new JButton();
    deviceTypeTitleLabel = new JLabel();
    deviceTypeLabel = new JLabel();
    channelTitleLabel = new JLabel();
    channelPanel = new JPanel();
    channelLabel = new JLabel();
    resetChannelButton = new JButton();
    sensorTypeTitleLabel = new JLabel();
    sensorTypeLabel = new JLabel();
    scalingTitleLabel = new JLabel();
    scalingPanel = new JPanel();
    scalingButton = new JButton();
    removeScalingButton = new JButton();
    scalingLabel = new JLabel();
    groupsLabel = new JLabel();
    separator = new JSeparator();
    presetsLabel = new JLabel();
    customLabel = new JLabel();
    loggingIntervalTitleLabel = new JLabel();
    connIntervalTitleLabel = new JLabel();
    intervalNoteLabel = new JLabel();
    intervalPrefPanel = new JPanel();
    intervalPrefLabel = new JLabel();
    preferencesButton = new JButton();
    buttonPanel = new JPanel();
    removeDeviceButton = new JButton();
    cancelButton = new JButton();
    okButton = new JButton();

    setTitle(bundle.getString("NodeConfigDialog.this.title")); // NOI18N
    addWindowListener(new SensorConfigWindowCloseAdapter(this));
    // rowHeights and rowWeights have one more entry than there are used rows. That extra last
    // entry carries the 1.0E-4 weight, which takes up any spare height.
    getContentPane().setLayout(new GridBagLayout());
    ((GridBagLayout)getContentPane().getLayout()).columnWidths = new int[] {0, 0, 0, 0};
    ((GridBagLayout)getContentPane().getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    ((GridBagLayout)getContentPane().getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
    ((GridBagLayout)getContentPane().getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

    labelName.setText(bundle.getString("NodeConfigDialog.labelLabel1.text")); // NOI18N
    getContentPane().add(labelName, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    // A width of 30 columns matches the 30-character display cut in dataToForm.
    labelTextField.setColumns(30);
    labelTextField.addKeyListener(new LabelLengthKeyListener(this));
    getContentPane().add(labelTextField, new GridBagConstraints(1, 10, 2, 1, 0.0, 0.0, GridBagConstraints.BASELINE, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 8), 0, 0));

    portTypeTitleLabel.setText(bundle.getString("NodeConfigDialog.labelPortType1.text")); // NOI18N
    getContentPane().add(portTypeTitleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.NONE, new Insets(8, 8, 5, 5), 0, 0));

    portTypeLabel.setText(bundle.getString("NodeConfigDialog.labelPortType.text")); // NOI18N
    getContentPane().add(portTypeLabel, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.BASELINE, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 5, 8), 0, 0));

    serialNumberTitleLabel.setText(bundle.getString("NodeConfigDialog.labelSerialNumber1.text")); // NOI18N
    getContentPane().add(serialNumberTitleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.NONE, new Insets(5, 8, 5, 5), 0, 0));

    serialNumberLabel.setText(bundle.getString("NodeConfigDialog.labelSerialNumber.text")); // NOI18N
    getContentPane().add(serialNumberLabel, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.BASELINE, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    firmwareTitleLabel.setText(bundle.getString("NodeConfigDialog.labelFW1.text")); // NOI18N
    getContentPane().add(firmwareTitleLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.NONE, new Insets(5, 8, 5, 5), 0, 0));

    firmwareLabel.setText(bundle.getString("NodeConfigDialog.labelFW.text")); // NOI18N
    getContentPane().add(firmwareLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.BASELINE, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    receiverUpdateButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/upload-16.png"))); // NOI18N
    receiverUpdateButton.setDefaultCapable(false);
    receiverUpdateButton.setToolTipText(bundle.getString("update.receiver.firmware")); // NOI18N
    receiverUpdateButton.setText(bundle.getString("update.receiver.firmware")); // NOI18N
    receiverUpdateButton.setMargin(new Insets(2, 2, 2, 2));
    receiverUpdateButton.setEnabled(false);
    receiverUpdateButton.setVisible(false);
    // Sits in column 2 of row 2, beside the firmware label, which spans only one column so the
    // button fits.
    getContentPane().add(receiverUpdateButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));

    deviceTypeTitleLabel.setText(bundle.getString("NodeConfigDialog.labelDeviceType1.text")); // NOI18N
    getContentPane().add(deviceTypeTitleLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.NONE, new Insets(5, 8, 5, 5), 0, 0));

    deviceTypeLabel.setText(bundle.getString("NodeConfigDialog.labelDeviceType.text")); // NOI18N
    getContentPane().add(deviceTypeLabel, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.BASELINE, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    channelTitleLabel.setText(bundle.getString("NodeConfigDialog.labelChannel1.text")); // NOI18N
    getContentPane().add(channelTitleLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 8, 5, 5), 0, 0));

    channelPanel.setLayout(new GridBagLayout());
    ((GridBagLayout)channelPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
    ((GridBagLayout)channelPanel.getLayout()).rowHeights = new int[] {0, 0};
    ((GridBagLayout)channelPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
    ((GridBagLayout)channelPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

    channelLabel.setText(bundle.getString("NodeConfigDialog.labelChannel.text")); // NOI18N
    channelPanel.add(channelLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    resetChannelButton.setText(bundle.getString("NodeConfigDialog.buttonReset.text")); // NOI18N
    resetChannelButton.addActionListener(new SensorConfigActionAdapter(this));
    channelPanel.add(resetChannelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    getContentPane().add(channelPanel, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    sensorTypeTitleLabel.setText(bundle.getString("NodeConfigDialog.labelSensorType1.text")); // NOI18N
    getContentPane().add(sensorTypeTitleLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.NONE, new Insets(5, 8, 5, 5), 0, 0));

    sensorTypeLabel.setText(bundle.getString("NodeConfigDialog.labelSensorType.text")); // NOI18N
    getContentPane().add(sensorTypeLabel, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0, GridBagConstraints.BASELINE_LEADING, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    scalingTitleLabel.setText(bundle.getString("NodeConfigDialog.labelScalingStatic.text")); // NOI18N
    getContentPane().add(scalingTitleLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 8, 5, 5), 0, 0));

    scalingPanel.setLayout(new GridBagLayout());
    ((GridBagLayout)scalingPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
    ((GridBagLayout)scalingPanel.getLayout()).rowHeights = new int[] {0, 0};
    ((GridBagLayout)scalingPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
    ((GridBagLayout)scalingPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

    scalingButton.setText(bundle.getString("NodeConfigDialog.buttonScaling.text")); // NOI18N
    scalingButton.addActionListener(new SensorConfigSaveListener(this));
    scalingPanel.add(scalingButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

    removeScalingButton.setText(bundle.getString("NodeConfigDialog.buttonRemoveScaling.text")); // NOI18N
    removeScalingButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/delete-medium.png"))); // NOI18N
    removeScalingButton.setMargin(new Insets(2, 2, 2, 2));
    removeScalingButton.addActionListener(new SensorConfigRefreshListener(this));
    scalingPanel.add(removeScalingButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

    scalingLabel.setText(bundle.getString("NodeConfigDialog.labelScaling.text")); // NOI18N
    // The scaling status text is italic and 2 points smaller than the default font.
    scalingLabel.setFont(scalingLabel.getFont().deriveFont(scalingLabel.getFont().getStyle() | Font.ITALIC, scalingLabel.getFont().getSize()-2f));
    scalingPanel.add(scalingLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

    getContentPane().add(scalingPanel, new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));

    groupsLabel.setText(bundle.getString("NodeConfigDialog.labelGroups.text")); // NOI18N
    groupsLabel.setFont(groupsLabel.getFont().deriveFont(groupsLabel.getFont().getSize()-2f));
    getContentPane().add(groupsLabel, new GridBagConstraints(1, 11, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 8), 0, 0));
    getContentPane().add(separator, new GridBagConstraints(0, 12, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 8, 5, 8), 0, 0));

    presetsLabel.setText(bundle.getString("NodeConfigDialog.labelPresets.text")); // NOI18N
    presetsLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13)); // NOI18N
    // The 0.25 and 0.75 weights split any extra width between the presets and custom columns.
    getContentPane().add(presetsLabel, new GridBagConstraints(1, 13, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));

    customLabel.setText(bundle.getString("NodeConfigDialog.labelCustom.text")); // NOI18N
    customLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13)); // NOI18N
    getContentPane().add(customLabel, new GridBagConstraints(2, 13, 1, 1, 0.75, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));

    loggingIntervalTitleLabel.setText(bundle.getString("NodeConfigDialog.labelLoggingInt.text")); // NOI18N
    getContentPane().add(loggingIntervalTitleLabel, new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 8, 5, 5), 0, 0));

    connIntervalTitleLabel.setText(bundle.getString("NodeConfigDialog.labelConnInt.text")); // NOI18N
    getContentPane().add(connIntervalTitleLabel, new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 8, 5, 5), 0, 0));

    intervalNoteLabel.setFont(intervalNoteLabel.getFont().deriveFont(intervalNoteLabel.getFont().getSize()-2f));
    intervalNoteLabel.setText(bundle.getString("NodeConfigDialog.labelIntervalNote.text")); // NOI18N
    getContentPane().add(intervalNoteLabel, new GridBagConstraints(1, 17, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 8), 0, 0));

    intervalPrefPanel.setLayout(new GridBagLayout());
    ((GridBagLayout)intervalPrefPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
    ((GridBagLayout)intervalPrefPanel.getLayout()).rowHeights = new int[] {0, 0};
    ((GridBagLayout)intervalPrefPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
    ((GridBagLayout)intervalPrefPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

    intervalPrefLabel.setText(bundle.getString("NodeConfigDialog.labelIntervalPref.text")); // NOI18N
    intervalPrefLabel.setFont(intervalPrefLabel.getFont().deriveFont(intervalPrefLabel.getFont().getSize()-2f));
    intervalPrefPanel.add(intervalPrefLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 5, 2), 0, 0));

    preferencesButton.setText(bundle.getString("NodeConfigDialog.buttonPrefs.text")); // NOI18N
    preferencesButton.addActionListener(new SensorConfigTestListener(this));
    intervalPrefPanel.add(preferencesButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 8), 0, 0));

    getContentPane().add(intervalPrefPanel, new GridBagConstraints(1, 18, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

    buttonPanel.setLayout(new GridBagLayout());
    ((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
    ((GridBagLayout)buttonPanel.getLayout()).rowHeights = new int[] {0, 0};
    ((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
    ((GridBagLayout)buttonPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

    removeDeviceButton.setText(bundle.getString("NodeConfigDialog.buttonRemoveDevice.text")); // NOI18N
    removeDeviceButton.addActionListener(new SensorConfigResetListener(this));
    buttonPanel.add(removeDeviceButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 8, 8, 5), 0, 0));

    cancelButton.setText(bundle.getString("NodeConfigDialog.buttonCancel.text")); // NOI18N
    cancelButton.addActionListener(new SensorConfigReadListener(this));
    // A weightx of 1.0 on Cancel lets its column absorb spare width, so Cancel and OK are pushed
    // right while Remove stays on the left.
    buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(8, 5, 8, 5), 0, 0));

    okButton.setText(bundle.getString("NodeConfigDialog.buttonOk.text")); // NOI18N
    okButton.addActionListener(new SensorConfigWriteListener(this));
    buttonPanel.add(okButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(8, 5, 8, 8), 0, 0));

    getContentPane().add(buttonPanel, new GridBagConstraints(0, 19, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // The dialog is packed and centered on its owner here, before dataToForm hides anything.
    // dataToForm packs again at its end.
    pack();
    setLocationRelativeTo(getOwner());
    // With OK as the default button, pressing Enter triggers formToData.
    getRootPane().setDefaultButton(okButton);
    }

}
