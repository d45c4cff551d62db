/*
 * Builds a form dialog where the user picks a sequence of optional steps (a status reload, a wait,
 * a write of gain and offset coefficients, a second wait) and then runs that sequence again and
 * again on a background thread. The Start button's listener copies the form's choices into this
 * dialog's package-visible fields, sets running and launches a CommandLoop. CommandLoop reads
 * those fields on its own thread and keeps looping until Stop or closing the dialog clears
 * running. Label updates from the loop are handed back to the Swing event thread through small
 * Runnable status tasks. The check box and combo listeners only enable or disable the matching
 * input fields.
 */
package Milebex.utilities.devtools;

import Milebex.OSwingUtilities;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.u26.OLoggerUF297;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>
 * This class is responsible for showing a dialog that can be used to
 * exercise the writing of gain and offset calibration coefficients to a U26
 * logger, optionally together with taking status readings.
 * </p>
 * 
 * Closing this dialog stops the running sequence and disposes the dialog.
 */
public class ExerciseU26CalibrationWindow extends JDialog
{
	/**
	 * Shared logger for this dialog; CommandLoop and the listener classes in this package write to
	 * it through the class name.
	 */
	protected static Logger log = LogManager.getLogger(ExerciseU26CalibrationWindow.class);
	
	/**
	 * Device the sequence talks to. Only the Frame constructor sets it, and CommandLoop casts it
	 * to OLoggerUF297 for the coefficient write, so any other logger type fails at that step.
	 */
	OLogger logger;
	/**
	 * Status object that each reading step reloads. It is created once in the Frame constructor,
	 * and it stays null if that creation throws.
	 */
	OLogger.OLoggerCurrentStatus status;
	
	/** Controls the running of the Command Loop thread */
	boolean running = false;
	/** U26: get task status information only */
	boolean takeReading = false;
	/**
	 * Pause after the reading step, in seconds. Start overwrites it only when its Wait for box is
	 * ticked; otherwise it keeps the value from an earlier run, or 0 at first.
	 */
	int readingWaitSeconds = 0;
	/** U26: Write calibration coefficients to the logger */ 
	boolean writeCalibration = false;
	/** U26: Specify gain & offset coefficients (rather than any valid coefficients) */
	boolean specifyCoefficients = false;
	/** U26: Specified gain value */
	double gain = 1.0;
	/** U26: Specified offset value */
	double offset = 0.7;
	/** How long this dialog should wait after the reading/write commands before repeating, in seconds */
	int repeatWaitSeconds = 0;
	
	/**
	 * Creates this dialog.
	 * @param owner Parent frame; can be null.
	 */
	public ExerciseU26CalibrationWindow(Frame owner,  OLogger inLogger)
	{
		// A null owner is allowed and gives an ownerless dialog.
		super(owner);
		
		// buildLayout must run first, because it creates statusValue and repeatCheckBox, which the
		// next lines and the catch block use.
		buildLayout();
		
		// The repeat option is hidden
		repeatCheckBox.setVisible(false);
		
		logger = inLogger;
		String message = null;
		try
		{
			// The status object is built once here and reused by every reading pass. If this
			// throws, status stays null and the label below tells the user to select a device
			// first.
			status = logger.createOLoggerCurrentStatus(true, 1.0, false);
		} catch (Exception ex)
		{
			// The message is wrapped in html tags below so that the JLabel renders the bold part.
			message = "Exception: <b>CLOSE THIS WINDOW & SELECT A U26 DEVICE FIRST.</b>";
			log.error("Exception thrown by OLogger.createOLoggerCurrentStatus", ex);
			statusValue.setText("<html>" + message + "</html>");
		}
	}

	/**
	 * Creates this dialog.
	 * @param owner Parent dialog; can be null.
	 */
	public ExerciseU26CalibrationWindow(Dialog owner)
	{
		// This constructor only builds the layout. It does not assign logger or status, and it
		// leaves the repeat check box visible.
		super(owner);
		
		buildLayout();
	}
	
	/**
	 * Returns a random double in the given range.
	 * @param start Start of range.
	 * @param end End of range.
	 */
	static double randomInRange(double start, double end)
	{
		// Math.random() returns a value in [0, 1), so the result lies in [start, end). For
		// example, 0.25 with a range of 0.5 to 1.5 gives 0.25*1.0+0.5 = 0.75.
		double result = Math.random()*(end - start) + start;
		return(result);
	}
	
	/**
	 * Close path shared by the Close button (with a null event) and WindowCloseListener. Clearing
	 * running lets CommandLoop leave after its current pass, while dispose returns at once without
	 * waiting for the thread.
	 */
	public void thisWindowClosing(WindowEvent e)
	{
		running = false;
		this.dispose();
	}

	/**
	 * Creates every component, attaches listener objects that each hold this dialog, places twelve
	 * form rows and a button row in GridBagLayouts, then packs the dialog and positions it over
	 * the owner.
	 */
	private void buildLayout() 
	{

        contentPanel = new JPanel();
        formPanel = new JPanel();
        noteLabel = new JLabel();
        validationLabel = new JLabel();
        separator = new JSeparator();
        sequenceLabel = new JLabel();
        readingCheckBox = new JCheckBox();
        waitCheckBox = new JCheckBox();
        waitField = new JTextField();
        waitSecondsLabel = new JLabel();
        writeCheckBox = new JCheckBox();
        modeComboBox = new JComboBox<String>();
        coefficientsLabel = new JLabel();
        gainLabel = new JLabel();
        gainField = new JTextField();
        offsetLabel = new JLabel();
        offsetField = new JTextField();
        repeatWaitCheckBox = new JCheckBox();
        repeatWaitField = new JTextField();
        repeatSecondsLabel = new JLabel();
        repeatCheckBox = new JCheckBox();
        statusLabel = new JLabel();
        statusValue = new JLabel();
        buttonPanel = new JPanel();
        startButton = new JButton();
        closeButton = new JButton();

        //======== this ========
        setTitle("Exercise U26 Calibration");
        // Closing from the title bar goes through WindowCloseListener to thisWindowClosing, so it
        // also stops the loop.
        addWindowListener(new WindowCloseListener(this));
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== contentPanel ========
        {
            // The empty border gives a 12 pixel margin on every side of the form and buttons.
            contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
            contentPanel.setLayout(new BorderLayout());

            //======== formPanel ========
            {
                // The four column entries cover the three used columns plus a trailing one whose
                // tiny weight takes the spare width. The thirteen row entries do the same for rows
                // 0 to 11.
                formPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)formPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
                ((GridBagLayout)formPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                ((GridBagLayout)formPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
                ((GridBagLayout)formPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

                //---- noteLabel ----
                noteLabel.setText("NOTE: You must have selected a U26 logger already.");
                noteLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
                // Constraint arguments are, in order: column, row, column span, row span, x and y
                // weight, anchor, fill, insets and internal padding. Full-width rows span all
                // three columns.
                formPanel.add(noteLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 7, 0), 0, 0));

                //---- validationLabel ----
                validationLabel.setText("There is no validation done on the state of the Sensor Cap.");
                validationLabel.setFont(new Font("Lucida Grande", Font.ITALIC, 13));
                formPanel.add(validationLabel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 10, 0), 0, 0));
                formPanel.add(separator, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- sequenceLabel ----
                sequenceLabel.setText("Perform this sequence:");
                formPanel.add(sequenceLabel, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- readingCheckBox ----
                readingCheckBox.setText("Take a reading (Status)");
                // Start copies this box into takeReading, which makes every pass reload the status
                // object before its first wait.
                formPanel.add(readingCheckBox, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- waitCheckBox ----
                waitCheckBox.setText("Wait for");
                // WaitCheckListener enables waitField only while this box is ticked.
                waitCheckBox.addActionListener(new WaitCheckListener(this));
                formPanel.add(waitCheckBox, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- waitField ----
                waitField.setEnabled(false);
                // Start parses this field with Integer.valueOf, so only whole numbers are
                // accepted. Any other text stops Start with a message in the status label.
                waitField.setToolTipText("Enter an integer");
                formPanel.add(waitField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- waitSecondsLabel ----
                waitSecondsLabel.setText("seconds");
                formPanel.add(waitSecondsLabel, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- writeCheckBox ----
                writeCheckBox.setText("Write");
                // WriteCheckListener enables the mode list, and it also enables the gain and
                // offset fields when "specify" is selected.
                writeCheckBox.addActionListener(new WriteCheckListener(this));
                formPanel.add(writeCheckBox, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- modeComboBox ----
                modeComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
                    "any valid",
                    "specify"
                }));
                // Index 0, "any valid", makes the loop draw random coefficients on every pass.
                // Index 1, "specify", uses the gain and offset typed into the fields.
                modeComboBox.setEnabled(false);
                // ModeItemListener enables the gain and offset fields only when index 1 becomes
                // selected.
                modeComboBox.addItemListener(new ModeItemListener(this));
                formPanel.add(modeComboBox, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- coefficientsLabel ----
                coefficientsLabel.setText("calibration coefficients to the logger");
                formPanel.add(coefficientsLabel, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- gainLabel ----
                gainLabel.setText("Gain:");
                formPanel.add(gainLabel, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- gainField ----
                gainField.setEnabled(false);
                // The stated range matches the range randomInRange draws gain from in the "any
                // valid" mode.
                gainField.setToolTipText("Enter a double from 0.5 to 1.5");
                formPanel.add(gainField, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- offsetLabel ----
                offsetLabel.setText("Offset:");
                formPanel.add(offsetLabel, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- offsetField ----
                offsetField.setEnabled(false);
                // The stated range matches the range randomInRange draws offset from in the "any
                // valid" mode.
                offsetField.setToolTipText("Enter a double from -1.0 to 1.0");
                formPanel.add(offsetField, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- repeatWaitCheckBox ----
                repeatWaitCheckBox.setText("Wait for");
                // RepeatWaitListener enables repeatWaitField only while this box is ticked. This
                // wait runs after the write step, before the next pass.
                repeatWaitCheckBox.addActionListener(new RepeatWaitListener(this));
                formPanel.add(repeatWaitCheckBox, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- repeatWaitField ----
                repeatWaitField.setEnabled(false);
                repeatWaitField.setToolTipText("Enter an integer");
                formPanel.add(repeatWaitField, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- repeatSecondsLabel ----
                repeatSecondsLabel.setText("seconds");
                formPanel.add(repeatSecondsLabel, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- repeatCheckBox ----
                repeatCheckBox.setText("Repeat sequence");
                // The Frame constructor hides this box. CommandLoop repeats until running is
                // cleared and never reads it.
                formPanel.add(repeatCheckBox, new GridBagConstraints(0, 10, 3, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- statusLabel ----
                statusLabel.setText("Status:");
                formPanel.add(statusLabel, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                    new Insets(10, 0, 0, 5), 0, 0));

                //---- statusValue ----
                statusValue.setText("Not Running");
                // statusValue spans columns 1 and 2. The background thread changes it only through
                // status tasks queued with invokeLater.
                formPanel.add(statusValue, new GridBagConstraints(1, 11, 2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(10, 0, 0, 0), 0, 0));
            }
            contentPanel.add(formPanel, BorderLayout.CENTER);

            //======== buttonPanel ========
            {
                buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
                // Column 0 has weight 1.0 and takes all spare width, which pushes Start (column 2)
                // and Close (column 3) to the right. Column 1 stays empty but reserves 85 pixels.
                buttonPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 85, 85, 80};
                ((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0, 0.0};

                //---- startButton ----
                startButton.setText("Start");
                // StartButtonListener either starts a CommandLoop thread or requests a stop, and
                // it relabels this button Start or Stop to match.
                startButton.addActionListener(new StartButtonListener(this));
                buttonPanel.add(startButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 5), 0, 0));

                //---- closeButton ----
                closeButton.setText("Close");
                closeButton.addActionListener(new CloseButtonListener(this));
                buttonPanel.add(closeButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            }
            contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        }
        contentPane.add(contentPanel, BorderLayout.CENTER);
        // pack sizes the dialog to its components' preferred sizes before setLocationRelativeTo
        // places it. A null owner places it in the middle of the screen.
        pack();
        setLocationRelativeTo(getOwner());
    }

    /////////////////////////////////////////////////////////////////////////
    // Declare Layout Elements
    
	private JPanel contentPanel;
    private JPanel formPanel;
    private JLabel noteLabel;
    private JLabel validationLabel;
    private JSeparator separator;
    private JLabel sequenceLabel;
    /**
     * The components without private access are read or changed by the listener and status task
     * classes in this package.
     */
    JCheckBox readingCheckBox;
    JCheckBox waitCheckBox;
    JTextField waitField;
    private JLabel waitSecondsLabel;
    JCheckBox writeCheckBox;
    /**
     * Raw type; the model set in buildLayout holds two strings, and the listeners and Start test
     * only for index 1.
     */
    JComboBox modeComboBox;
    private JLabel coefficientsLabel;
    private JLabel gainLabel;
    JTextField gainField;
    private JLabel offsetLabel;
    JTextField offsetField;
    JCheckBox repeatWaitCheckBox;
    JTextField repeatWaitField;
    private JLabel repeatSecondsLabel;
    private JCheckBox repeatCheckBox;
    private JLabel statusLabel;
    /**
     * The listeners write this label on the event thread, and the status tasks queued by
     * CommandLoop write it too.
     */
    JLabel statusValue;
    private JPanel buttonPanel;
    /**
     * StartButtonListener switches this label between Start and Stop, and FailedStatusTask resets
     * it to Start after a failure.
     */
    JButton startButton;
    private JButton closeButton;
	
	/**
	 * Performs the selected sequence in a background thread so as not to block
	 * the Swing event thread.
	 */
	public static class CommandLoop implements Runnable {

		/**
		 * The dialog whose flags the loop reads and whose labels the status tasks update through
		 * this field.
		 */
		final ExerciseU26CalibrationWindow window;
	
		public CommandLoop(ExerciseU26CalibrationWindow w) {
			window = w;
		}
	
		@Override
		public void run()
		{
			// Counts finished passes. Each status task gets a copy of the current value, so a
			// queued message is not changed by later increments.
			int sequenceCount = 0;
			try
			{
				// running is checked only here, so Stop or Close takes effect only after the whole
				// current pass, including both sleeps.
				while(window.running == true)
				{
					////////////////////////////////////////////////////////////////////////////
					// Check if requested to get a status reading.
					if (window.takeReading)
					{
						// status was created by the Frame constructor. The reload runs on this
						// background thread, not on the Swing thread.
						ExerciseU26CalibrationWindow.log.debug("Taking reading");

						// Retrieve the current status of the logger. The 
						// constructor of the dialog created this instance.  
						window.status.reload();
					} 
				
					////////////////////////////////////////////////////////////////////////////
					// Sleep for specified number of seconds between commands
					ExerciseU26CalibrationWindow.log.debug("Start wait for " + window.readingWaitSeconds + " seconds.");
					// Seconds become milliseconds, so 5 becomes 5000. A value of 0 returns at
					// once, and a negative value makes sleep throw, which ends the loop through
					// the catch below.
					Thread.sleep(window.readingWaitSeconds * 1000);

			        	////////////////////////////////////////////////////////////////////////////
					// Check if requested to change Gain and Offset.
					if (window.writeCalibration)
					{
						// Without specify, fresh random values replace gain and offset on every
						// pass, overwriting the ones chosen at Start.
						if (!window.specifyCoefficients)
						{
							// choose new random coefficients
							window.gain = ExerciseU26CalibrationWindow.randomInRange(0.5, 1.5);
							window.offset =  ExerciseU26CalibrationWindow.randomInRange(-1.0, 1.0);
						}
		    			// The write call takes floats, so the doubles are narrowed here and lose
		    			// any digits beyond float precision.
		    			float gainFloat = Double.valueOf(window.gain).floatValue();
		    			float offsetFloat = Double.valueOf(window.offset).floatValue();
	    			
		    			// The timestamp sent with the coefficients is the current instant in a GMT
		    			// calendar. Both log lines below print that same instant.
		    			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT0"));
						// getInstance returns a default short date and time format. Setting its
						// zone to GMT makes the first log line show UTC.
						SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getInstance();
						format.setTimeZone(TimeZone.getTimeZone("GMT0"));
						ExerciseU26CalibrationWindow.log.debug("The UTC time right now is: " + format.format(cal.getTime()));
						// Also display the local time.
						ExerciseU26CalibrationWindow.log.debug("The local time right now is: " + OSwingUtilities.getDateFormat(DateFormat.MEDIUM).format(cal.getTime()));

		    			// The logged values are the narrowed floats actually sent, not the
		    			// original doubles.
		    			ExerciseU26CalibrationWindow.log.debug("Sending gain to logger: " + gainFloat);
		    			ExerciseU26CalibrationWindow.log.debug("Sending offset to logger: " + offsetFloat);
	    			                                                                          
		    			// The following route to the function does not work unless the logger is a UF297.
		    			((OLoggerUF297)window.logger).writeLabCalToLogger(cal, gainFloat, offsetFloat); 	
		    		}

		        	////////////////////////////////////////////////////////////////////////////
					// Sleep for specified number of seconds between repeating 
					ExerciseU26CalibrationWindow.log.debug("Start wait for " + window.repeatWaitSeconds + " seconds.");
					// Same seconds-to-milliseconds rule as the first wait. With the box never
					// ticked, the value is 0 and passes follow each other without pause.
					Thread.sleep(window.repeatWaitSeconds * 1000);

		        	////////////////////////////////////////////////////////////////////////////
					// Finished with one full sequence of actions. But, before 
					// starting another one, update the UI to show how 
					// many sequences we have already completed.
					sequenceCount = sequenceCount + 1;
					// The count increases only after both waits and the optional write have
					// finished without an exception.
					ExerciseU26CalibrationWindow.log.debug("Sequence has run " + sequenceCount + " times.");
			        // Sequence the update into the Swing event thread. Swing is not thread safe.
					SwingUtilities.invokeLater(new CompletedStatusTask(this, sequenceCount));
				}
			}
			catch(Exception ee)
			{
				// Any exception ends the loop, including a ClassCastException from the cast above,
				// an InterruptedException from sleep, or a failure in reload or the write. It is
				// logged at debug level and reported through FailedStatusTask.
				ExerciseU26CalibrationWindow.log.debug("Exception from sequence: " + ee.getMessage(), ee);
				// Sequence the update into the Swing event thread. Swing is not thread safe.
				SwingUtilities.invokeLater(new FailedStatusTask(this));
			}
		
			// If the sequence was manually stopped, update the UI appropriately.
			// First test if the Stop button was pressed.
	        if (!window.running)
	        {
	        	// Yes, the user requested to stop. Sequence the update into the Swing event thread. Swing is not thread safe.
	        	ExerciseU26CalibrationWindow.log.debug("Stop or Close button was pressed.");
	        	// This is also reached after an exception if running was cleared in the meantime.
	        	// Because invokeLater runs tasks in order, this stopped message then replaces the
	        	// failure text.
	        	SwingUtilities.invokeLater(new StoppedStatusTask(this, sequenceCount));
	        }
	        else
	        {
	        	// This branch is reached only after an exception, since the while loop exits
	        	// normally only when running is false. Clearing the flag lets the next Start press
	        	// launch a new thread instead of acting as Stop.
	        	window.running = false;
	        }
		}
	}
}
