/*
 * A Swing status dialog for one family of loggers that shows launch details, a one-line logger
 * state, battery and memory indicator lights, and a table of per-channel current readings.
 * initComponents lays out the fixed labels and the empty table header. initializeStatusValues
 * builds the current-status object, fills the first state line and puts a progress bar where the
 * table will go. startStatusLoop then runs HWSStatusLoop on its own thread; each call to
 * updateStatusDialog reloads the readings, rewrites the state text, rebuilds or updates the table
 * and sleeps until the refresh interval ends. On a failure, checkExceptionAndClose shuts the
 * device connection and may close the window through thisWindowClosing.
 */
package Milebex;

import RalreVan.OException;
import RalreVan.OThread;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.logger.oserial.OLoggerSF22;
import RalreVan.logger.oserial.OLoggerUF769;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

/**
 * Extends the shared StatusDialog. The inner loop reads and writes this dialog's inherited fields
 * directly, so those field names and the component order in measurementPanel are a contract
 * between the two classes.
 */
public class StatusDialogHWS extends StatusDialog {

	/**
	 * Set only by checkExceptionAndClose. thisWindowClosing reads it to decide whether the parent
	 * frame's controls end up blocked or unblocked.
	 */
	private boolean	closedOnError = false;

	/**
	 * Both constructors show the wait cursor on the parent frame. initComponents and
	 * checkExceptionAndClose put the default cursor back.
	 */
	public StatusDialogHWS( MilebexFrame jsbThis, JDialog dlog, Boolean Modal ) {

		super( jsbThis, dlog, Modal );

		jsbThis.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );

	}

	public StatusDialogHWS( MilebexFrame jsbThis, Boolean Modal ) {
		super( jsbThis, Modal );

		jsbThis.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );

	}

	/**
	*	Sets up all the graphical components.  Invisible components on this dialog
	*	will be made visible when the status values are fetched and filled.
	*/
	@Override
	public void initComponents() {
		// The base class builds the components first. Everything below only changes their
		// visibility, text and size, or re-adds them to measurementPanel.
		super.initComponents();

		this.wrapWhenFullLabel.setVisible( true );
		this.atMemoryFullLabel.setVisible( true );

		//	set up the sample interval
		this.sampleIntervalLabel.setVisible( true );
		this.sampleIntervalValue.setVisible( true );

		this.wrapCountLabel.setVisible( true );
		this.wrapCountValue.setVisible( true );

		this.currentStatesLabel.setVisible( false );
		this.currentStatesValue.setVisible( false );

		// The contact button stays in whatever state the base class left it unless the logger
		// reports support.
		if ( this.logger.supportsContactingHOBOlink() )
			this.contactHobolinkButton.setVisible( true );

		//	double the width of the value column header
		this.valueHeaderLabel.setPreferredSize( new Dimension( this.valueHeaderLabel.getPreferredSize().width << 1, this.valueHeaderLabel.getPreferredSize().height ) );

		// set up the eventNoteLabel region
		this.eventNoteLabel.setText( this.statusBundle.getString( "warning.current.readings" ) );
		// The warning about current readings is shown only while the logger is running. The status
		// loop turns it on later if logging starts while the dialog is open.
		this.eventNoteLabel.setVisible( this.logger.isRunning() );

		//	Set "At memory full:" value.
		this.atMemoryFullLabel.setText( this.statusBundle.getString( "at.memory.full" ) );
		// When wrapping is enabled, the at.memory.full text is replaced with the never.wrapping
		// text.
		if( this.logger.getLaunchParameters().getWrapEnabled() ) {
			this.atMemoryFullLabel.setText( this.statusBundle.getString( "never.wrapping" ) );
		}

		//	set up the wrap count stuff
		if ( this.logger.getLaunchParameters().getWrapCount() > 0 ) {
			// A positive wrap count is shown and lights the memory LEDs at full level.
			// HWSStatusLoop keeps them full on every refresh while the count stays positive.
			this.wrapCountValue.setText( "" + this.logger.getLaunchParameters().getWrapCount() );
			this.setLEDLevel( this.memoryLeds, 1.0, 1, this.getToolkit() );
		}

//		values that will be used to check the following fields
		String	delayStartString;
		String	lastLaunchString;
		// The formatter is cloned so that setting the time zone below changes only this copy.
		SimpleDateFormat	formatter = (SimpleDateFormat) OSwingUtilities.getDateFormat( DateFormat.MEDIUM ).clone();
		java.util.Calendar	lastLaunch = this.logger.getLastLaunchTime();

		formatter.setTimeZone( lastLaunch.getTimeZone() );

		lastLaunchString = formatter.format( lastLaunch.getTime() );
		// This moves the calendar returned by getLastLaunchTime forward by the delay in seconds,
		// so the launch time has to be formatted before this line. For example, a launch at
		// 10:00:00 with a delay of 300 gives a delayed start of 10:05:00.
		lastLaunch.add( Calendar.SECOND, this.logger.getLaunchParameters().getDelay() );
		delayStartString = formatter.format( lastLaunch.getTime() );

		// && binds tighter than ||, so this reads as onDelay || (running && delay > 3). The
		// delayed-start row shows either while waiting or when a running logger was launched with
		// a delay above 3.
		if ( this.logger.isOnDelay() ||
				this.logger.isRunning() && this.logger.getDelay() > 3 ) {

			this.delayStartLabel.setVisible( true );
			this.delayStartValue.setVisible( true );
			this.delayStartValue.setText( delayStartString );

		} else if ( this.logger.isOnHold() ) {

			// On hold, the at-memory-full label is sized to the pixel width of the last launch
			// string, and the last-launch row is hidden.
			this.atMemoryFullLabel.setPreferredSize( new Dimension(
					this.getFontMetrics( this.atMemoryFullLabel.getFont() ).stringWidth( lastLaunchString ),
					this.atMemoryFullLabel.getPreferredSize().height ) );

			this.lastLaunchLabel.setVisible( false );
			this.lastLaunchValue.setVisible( false );

		} else {

			this.delayStartLabel.setVisible( false );
			this.delayStartValue.setVisible( false );

		}

		String	strVal;
		int	sampleInterval;

		// A sub-interval of 0 shows the off text. Otherwise the seconds are split into minutes and
		// seconds; for example, 150 gives min = 2 and secs = 30.
		if ( ( sampleInterval = this.logger.getLaunchParameters().getSubInterval() ) == 0 ) {
			strVal = this.statusBundle.getString( "off" );
		} else {
			int min = (int) ( sampleInterval / 60.0 );
			int secs = sampleInterval - ( min * 60 );
			strVal = MessageFormat.format( this.statusBundle.getString( "0.mins.1.secs" ), new Object[] { Integer.valueOf( min ), Integer.valueOf( secs ) } );
		}
		this.sampleIntervalValue.setText( strVal );

		this.labelHeaderLabel.setVisible( true );

		// The label column is sized to 20 'w' characters in the label's own font, as a
		// wide-character allowance for channel labels.
		int width = this.labelHeaderLabel.getFontMetrics( this.labelHeaderLabel.getFont() ).stringWidth(
			"wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww".substring( 0, 20 ) );
		Dimension currentDim = this.labelHeaderLabel.getPreferredSize();

		this.labelHeaderLabel.setPreferredSize( new Dimension( width, (int)currentDim.getHeight() ) );

		// Row 0 of the table is exactly five header labels. HWSStatusLoop counts channels as
		// components / NUM_LABELS_PER_CHANNEL - 1, so this header alone counts as 0 channels.
		this.measurementPanel.removeAll();
		this.measurementPanel.add( this.numberHeaderLabel, this.makeGridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		this.measurementPanel.add( this.measurementHeaderLabel, this.makeGridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		this.measurementPanel.add( this.valueHeaderLabel, this.makeGridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		this.measurementPanel.add( this.unitsHeaderLabel, this.makeGridBagConstraints( 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		this.measurementPanel.add( this.labelHeaderLabel, this.makeGridBagConstraints( 4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, gap ), 0, 0 ) );
		// The table stays hidden. initializeStatusValues puts a progress panel in the scroll pane
		// until the first readings arrive.
		this.measurementPanel.setVisible( false );

		// After the device has been prepared for status, the cursor set by the constructor goes
		// back to default.
		this.logger.prepareLoggerForStatus();

		this.parentFrame.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );

	}

	/**
	*	Determine the status values of the managed OLogger object and format the
	*	status labels and text fields accordingly.
	*/
	@Override
	public void initializeStatusValues() {

		// sStatus starts as null and is built up through augmentStatus.
		String	sStatus = null;
		// The status loop reloads the readings from this status object. The battery and memory
		// lights are lit from it now, as the base dialog does, so the window is packed at their size.
		try {
			currentStatus = logger.createOLoggerCurrentStatus( parentFrame.getUnitsPreference(), refreshInterval,
					parentFrame.getPreferences().getBoolean( "derived_below_source", false ) );
			setLEDLevel( batteryLeds, (float) currentStatus.getBatteryVoltage(), 0, getToolkit() );
			setLEDLevel( memoryLeds, currentStatus.getPercentFull(), 1, getToolkit() );
		} catch ( RalreVan.OException e ) {
			// On a failure, nothing below runs. The exception is kept for the error dialog,
			// closing is set so the wait loop stops, and the connection is shut.
			lastException = e;
			closing = true;
			checkExceptionAndClose();
			return;
		}
		boolean	launched = logger.isLaunched();
		boolean	running = logger.isRunning();

		if ( logger.isOnTrigger() && !logger.hasCoupler() ) {
			logger.hasButton();
		}

		boolean	onDelay = logger.isOnDelay();
		String	delayStartString;
		String	lastLaunchString;

		logger.isOnHold();

		// Only launched and logging are reported here, plus a blank when not running. The full set
		// of states (full, trigger, delay, hold, stopped) is worked out on each refresh in
		// HWSStatusLoop.
		if( launched ) {
			sStatus = this.augmentStatus( sStatus, this.statusBundle.getString( "launched" ) );

		}
		if( running ) {
			sStatus = this.augmentStatus( sStatus, this.statusBundle.getString( "logging" ) );

		} else {
			sStatus = this.augmentStatus( sStatus, " " );
		}

		//	values that will be used to check the following fields
		SimpleDateFormat	formatter = (SimpleDateFormat) OSwingUtilities.getDateFormat( DateFormat.MEDIUM ).clone();
		java.util.Calendar	lastLaunch = this.logger.getLastLaunchTime();

		formatter.setTimeZone( lastLaunch.getTimeZone() );
		this.onsetSystem.writeLoggingMessage( "StatusDialog lastLaunchTime: " + formatter.format( lastLaunch.getTime() ) );
		lastLaunchString = formatter.format( lastLaunch.getTime() );
		// As in initComponents, the delay is added to the same calendar after the launch string
		// has been taken, so the order of these three lines matters.
		lastLaunch.add( Calendar.SECOND, this.logger.getLaunchParameters().getDelay() );
		delayStartString = formatter.format( lastLaunch.getTime() );

		// hasRelays() is relied on to mean the logger is an OLoggerUF769; otherwise the cast below
		// throws ClassCastException. A relay state of 0 shows as open and any other value as
		// closed.
		if ( this.logger.hasRelays() ) {
			if ( sStatus.length() > 1 )	// to avoid leading comma when no status indicated
				sStatus = sStatus + ", ";
			sStatus = MessageFormat.format(
					this.statusBundle.getString( "0.relay.is.1" ),
					new Object[] { sStatus,
					( ( (OLoggerUF769) logger ).writeGetCurrentRelayStateCommand() == 0 ?
						this.statusBundle.getString( "open" ) :
						this.statusBundle.getString( "closed" ) ) } );
		}

		this.currentStatusValue.setText( sStatus );

		// Outside an English default locale (an exact match on the ISO3 code), the state label is
		// widened to 25 'w' characters so longer translations fit.
		if ( !Locale.getDefault().getISO3Language().matches( "eng" ) ) {
			Dimension	dim = this.currentStatusValue.getPreferredSize();
			int			hgt = (int)dim.getHeight();
			FontMetrics fm = this.currentStatusValue.getFontMetrics(this.currentStatusValue.getFont());
			int			wid = fm.stringWidth( "wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww".substring( 0, 25 ) );

			this.currentStatusValue.setPreferredSize( new Dimension( wid, hgt ) );
		}

		// The same delayed-start rule as in initComponents, but with a threshold of more than 1
		// second of delay.
		if ( onDelay || running && this.logger.getDelay() > 1 ) {
			this.delayStartLabel.setVisible( true );
			this.delayStartValue.setVisible( true );
			this.delayStartValue.setText( delayStartString );
		}

		this.lastLaunchValue.setText( lastLaunchString );

		// An indeterminate progress bar under a getting-readings label fills the table area until
		// the first reload.
		JProgressBar progressBar = new JProgressBar();

		progressBar.setOrientation( SwingConstants.HORIZONTAL );
		progressBar.setIndeterminate( true );
		progressBar.setVisible( true );
		progressBar.setForeground( MilebexFrame.PROGRESS_COLOR );
		progressBar.setBackground( Color.gray );

		// The bar is 50 px narrower than the combined preferred widths of the details and id
		// panels and 7 px tall.
		int	minWidth = this.deviceDetailsPanel.getPreferredSize().width + this.deviceIdPanel.getPreferredSize().width;

		progressBar.setPreferredSize( new Dimension( minWidth - 50, 7 ) );

		JPanel		progressPanel = new JPanel();

		progressPanel.setBackground( Color.white );

		progressPanel.setLayout( new GridBagLayout() );
		progressPanel.add( new JLabel( this.statusBundle.getString( "getting.current.readings" ) ),
				this.makeGridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( gap, gap, 0, gap ), 0, 0 ) );
		progressPanel.add( progressBar, this.makeGridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( gap, gap, 0, gap ), 0, 0 ) );

		this.measurementScrollPane.setViewportView( progressPanel );
		this.measurementScrollPane.setBackground( Color.white );

		JViewport viewPort = this.measurementScrollPane.getViewport();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// The viewport is sized to the same width and a quarter of the screen height; for example,
		// a 1080 px high screen gives 270 px.
		viewPort.setPreferredSize( new Dimension( minWidth, (int)( screenSize.getHeight() * 0.25 ) ) );
		viewPort.setMaximumSize( new Dimension( minWidth, (int)( screenSize.getHeight() * 0.25 ) ) );

	}

	/**
	 * Called by the window system and also directly from checkExceptionAndClose with a null event,
	 * which this method never reads.
	 */
	@Override
	public void thisWindowClosing( WindowEvent e ) {
		this.onsetSystem.writeLoggingMessage( "StatusDialogHWS closing" );

		// Setting closing first lets the status loop's sliced wait break out within about 500 ms.
		this.closing = true;

		double	intervalInSeconds = getRefreshIntvlPref();

		// The refresh interval is saved under status_interval so the next status dialog can start
		// with it.
		this.parentFrame.getPreferences().putDouble( "status_interval", intervalInSeconds );

		// After a normal close the parent frame's controls are left blocked. After a close on
		// error they are unblocked, because checkExceptionAndClose has already shut the
		// connection.
		if ( !this.closedOnError ) {

			this.onsetSystem.writeLoggingMessage( "Setting blocked on StatusHWS.thisWindowClosing" );
			this.parentFrame.setAllBlocked( true );

		} else {

			this.onsetSystem.writeLoggingMessage( "Clearing blocked on StatusHWS.thisWindowClosing" );
			this.parentFrame.setAllBlocked( false );

		}
		this.onsetSystem.writeLoggingMessage( "----------------------------------------------------------------------------------" );
		// finalizeMe runs after dispose, so it sees the window already released.
		this.dispose();
		this.finalizeMe();

	}

	/**
	* Starts the thread that periodically refreshes the status values.
	*/
	@Override
	public void startStatusLoop() {

		// Create and start the status thread
		this.statusThread = new OThread( parentFrame.getThreadGroup(), new HWSStatusLoop( this ) );
		// The thread runs in the parent frame's thread group. Its isKilled flag is what
		// updateStatusDialog checks to end a cycle early.
		this.statusThread.setName( "Status Dialog Thread" );
		this.statusThread.start();

	}

	/**
	 * Adds one table row at grid row index + 1, because row 0 holds the headers. Exactly five
	 * labels are added, in the order number, name, desc, reading, units. The status loop finds the
	 * value label at position 2 of each group of five, so this order must not change.
	 */
	protected void addMeasurement ( JPanel panel, int index, String name, String units, String desc,
			String reading, String badLow, String badHigh, String type, boolean lastRow ) {

		double weightY = 0;

		// Only the last row takes vertical weight. The extra height goes below it, and the
		// NORTHWEST anchor keeps the rows at the top.
		if ( lastRow ) {
			weightY = 1.0;
		}

		JLabel numberLabel = new JLabel( Integer.toString( index + 1 ) );
		JLabel nameLabel = new JLabel( name );
		JLabel unitsLabel = new JLabel( units );
		JLabel descLabel = new JLabel( desc );
		JLabel readingLabel = new JLabel();

		// A type of "10" shows the n.a text instead of the reading.
		if ( type.equals( "10" ) ) {
			readingLabel.setText( statusBundle.getString( "n.a" ) );
		} else {
			readingLabel.setText( reading );
		}

		// new Boolean(String) is true only for "true", ignoring case. Any other value, including
		// null, greys out the name, description and reading.
		Boolean	isEnabled = new Boolean( badLow ); // for inactive channel

		if ( !isEnabled.booleanValue() ) {

			nameLabel.setForeground(Color.gray);
			descLabel.setForeground(Color.gray);
			readingLabel.setForeground(Color.gray);

		}

		// The description label is then filled by initChannelValue from the type and the reading,
		// so its final text comes from there.
		this.initChannelValue( descLabel, type, reading );

		panel.add( numberLabel, this.makeGridBagConstraints( 0, (index + 1), 1, 1, 0.0, weightY,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		panel.add( nameLabel, this.makeGridBagConstraints( 1, (index + 1), 1, 1, 0.0, weightY,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		panel.add( descLabel, this.makeGridBagConstraints( 2, (index + 1), 1, 1, 0.0, weightY,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		panel.add( readingLabel, this.makeGridBagConstraints( 3, (index + 1), 1, 1, 0.0, weightY,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		// Only the units column has horizontal weight 1.0, so it takes any extra width.
		panel.add( unitsLabel, this.makeGridBagConstraints( 4, (index + 1), 1, 1, 1.0, weightY,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, gap ), 0, 0 ) );

	}

	/**
	 * Called when reading the status fails. It shuts the device side first, then unblocks the
	 * frame, then closes the window or reports the error, depending on the close_status
	 * preference.
	 */
	@Override
	public void checkExceptionAndClose() {

		// Only for these two logger classes, and only when not launched, command byte 0 is
		// written. A nonzero return is logged as a failure; on success the matching class's
		// excitation state is cleared.
		if ( (this.logger instanceof OLoggerSF22 || this.logger instanceof OLoggerUF769) && !this.logger.isLaunched() ) {

			if ( ( (OLoggerOSER) this.logger ).write_Command( (byte) 0 ) != 0 ) {
				this.logger.getOnsetSystem().writeLoggingMessage( "Failed to turn off excitation voltage" );
			} else {
				this.logger.getOnsetSystem().writeLoggingMessage( "Excitation voltage off" );
				if ( this.logger instanceof OLoggerSF22 ) {
					( (OLoggerSF22) this.logger ).setExcitationState( false );
				} else if ( this.logger instanceof OLoggerUF769 ) {
					( (OLoggerUF769) this.logger ).setExcitationState( false );
				}
			}
			// The excitation warning is shown whether or not the command succeeded.
			this.showExcitationOnWarning();
		}
		this.logger.prepareForStatusClose();


		this.logger.closeLoggerConnection();

		// Set before any close so that thisWindowClosing, when called below, unblocks rather than
		// blocks the frame.
		this.closedOnError = true;

		this.m_ParentFrame.setAllBlocked( false );
		this.parentFrame.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );

		// If the dialog was never shown or is already hidden, the cleanup above is all that
		// happens.
		if ( !this.isVisible() )
			return;

		Preferences		prefs = this.parentFrame.getPreferences();
		// close_status defaults to true, which closes the window. When false, the dialog stays
		// open and shows the last exception's message, if there is one.
		boolean	closeOnException = prefs.getBoolean( "close_status", true );

		if ( closeOnException ) {
			this.thisWindowClosing( null );
		} else {		//	leave the dialog open and show the error instead

			if ( this.lastException != null )
				JOptionPane.showMessageDialog( this, this.lastException.getMessage(), "Error Checking Status", JOptionPane.ERROR_MESSAGE );

		}
	}

	/**
	 * Runs one refresh cycle per updateStatusDialog call against the dialog's shared fields. Any
	 * Throwable, including the checked Exception thrown when the device is gone, leaves the method
	 * unchecked through sneakyThrow.
	 */
	public static class HWSStatusLoop extends StatusDialog$StatusLoop {

		/**
		 * Five labels per table row, the same as the five header labels. Component count / 5 - 1
		 * therefore gives the number of channel rows.
		 */
		public final int NUM_LABELS_PER_CHANNEL = 5;

		private StatusDialogHWS	statusDialog;

		public HWSStatusLoop( StatusDialogHWS hws ) {
			super( hws );
			statusDialog = hws;
		}

		@Override
		public void updateStatusDialog() {
			try {

				// A killed thread ends the cycle before any device I/O.
				if ( statusDialog.statusThread.isKilled() ) {
					statusDialog.onsetSystem.writeLoggingMessage( "updateStatusDialog has been interrupted - the window is closing!" );
					return;
				}

				// The cycle start time. The wait at the end aims for currTime + refreshInterval
				// seconds, so time spent reading counts toward the interval.
				long currTime = Calendar.getInstance().getTimeInMillis();
				// The status image stays up for the reload plus the 400 ms sleep below, then is
				// swapped for the flatline image.
				statusDialog.statusImageLabel.setIcon( new ImageIcon( StatusDialog.statusImage ) );
				statusDialog.statusImageLabel.repaint();

				try {
					statusDialog.currentStatus.setAdjacentDerived(statusDialog.parentFrame.getPreferences().getBoolean("derived_below_source", false));
					// The derived-channel preference is applied before reload so a change made
					// while the dialog is open takes effect on the next cycle.
					statusDialog.currentStatus.reload();
				} catch ( OException e ) {

					statusDialog.onsetSystem.writeLoggingMessage( "Reload threw exception:" + e.toString() );

					throw e;

				}
				// parameters is an inherited field, so the sorted result stays in place for the
				// next cycle.
				parameters = statusDialog.currentStatus.getParameters();

				try {

				statusDialog.onsetSystem.writeLoggingMessage( "Status Code from getCurrentReading: " + parameters.m_iReturnStatusCode );

				} catch ( NullPointerException npe ) {

					throw npe;

				}
				// A nonzero return code skips all updates for this cycle. It waits 500 ms and
				// returns, so the caller's next call retries without waiting out the refresh
				// interval.
				if ( parameters.m_iReturnStatusCode != 0 ) {

					statusDialog.onsetSystem.writeLoggingMessage( "Get Current Reading issue: " + parameters.m_iReturnStatusCode );

					try {
						// put our thread to sleep
						Thread.sleep( 500 );
					} catch ( InterruptedException e ) {

						statusDialog.onsetSystem.writeLoggingMessage( "updateStatusDialog caught interrupt exception 0 - the window is closing!" );

						return;
					}
					return;
				}

				int	iSeriesSortOrder =
					statusDialog.parentFrame.getPreferences().getInt( "series_sort_order", PreferencesDialog.iSERIES_SORT_ORDER );
				int	iSeriesSortDirection =
					statusDialog.parentFrame.getPreferences().getInt( "series_sort_direction", PreferencesDialog.iSERIES_SORT_DIRECTION );
				statusDialog.parentFrame.getPreferences().getBoolean( "derived_below_source", false );
				boolean boolBattChanLast =
					statusDialog.parentFrame.getPreferences().getBoolean( "batt_chan_last", true );

				statusDialog.onsetSystem.writeLoggingMessage( "We have PSDAs and are in a case where OParameters needs to be resorted!" );

				//	sort the parameters
				LoggerUtilities.orderParameters( parameters, iSeriesSortOrder, iSeriesSortDirection, boolBattChanLast );

				//	set the memory indicator lights; they stay full while the wrap count is positive
				if ( statusDialog.logger.getLaunchParameters().getWrapCount() > 0 ) {

					// With a positive wrap count the memory lights stay full whatever the percent
					// full is.
					statusDialog.setLEDLevel( statusDialog.memoryLeds, 1.0, 1, statusDialog.getToolkit() );

				} else {

					statusDialog.setLEDLevel(statusDialog.memoryLeds, statusDialog.currentStatus.getPercentFull(), 1, statusDialog.getToolkit());

				}
				double batteryVoltage = statusDialog.currentStatus.getBatteryVoltage();

				statusDialog.setLEDLevel( statusDialog.batteryLeds, (float)batteryVoltage, 0, statusDialog.getToolkit() );

				// get new values - needed for next step
				boolean launched = statusDialog.logger.isLaunched();
				// A fresh snapshot of the logger's state for choosing the status text.
				boolean running = statusDialog.logger.isRunning();
				boolean full = statusDialog.currentStatus.isFull();
				boolean	onTrigger = statusDialog.logger.isOnTrigger();
				boolean	onTriggerFromCoupler = false;
				boolean	onTriggerFromButton = false;

				// A trigger counts as coupler-started if the logger has a coupler; otherwise it
				// counts as button-started only if it has a button. A trigger with neither gets no
				// trigger text.
				if ( onTrigger ) {
					if ( statusDialog.logger.hasCoupler() )
						onTriggerFromCoupler = true;
					else if ( statusDialog.logger.hasButton() )
						onTriggerFromButton = true;
				}

				boolean onDelay = statusDialog.logger.isOnDelay();
				boolean	onHold = statusDialog.logger.isOnHold();
				String	sStatus = null;
				// The wrap count is rewritten on every cycle, even when it is 0.
				int	wrapCount = statusDialog.logger.getLaunchParameters().getWrapCount();

				statusDialog.wrapCountValue.setText( Integer.toString( wrapCount ) );

				// Precedence: logging adds to the launched text. Otherwise the first of full,
				// button trigger, coupler trigger, delay, hold or stopped replaces the text,
				// dropping launched. For example, launched but not running and on delay shows only
				// the delayed-start text.
				if( launched ) {

					sStatus = statusDialog.augmentStatus( sStatus, StatusDialog.statusBundle.getString( "launched" ) );

				}
				if( running ) {

				sStatus = statusDialog.augmentStatus( sStatus, StatusDialog.statusBundle.getString( "logging" ) );

				} else if ( full ) {

					sStatus = StatusDialog.statusBundle.getString( "logger.full" );

				} else if ( onTriggerFromButton ) {

					sStatus = StatusDialog.statusBundle.getString( "wait.button.start" );

				} else if ( onTriggerFromCoupler ) {

					sStatus = StatusDialog.statusBundle.getString( "wait.coupler.start" );

				} else if ( onDelay ) {

					sStatus = StatusDialog.statusBundle.getString( "wait.delayed.start" );

				} else if ( onHold ) {

					sStatus = StatusDialog.statusBundle.getString( "on.hold" );

				} else {

					sStatus = StatusDialog.statusBundle.getString( "logger.stopped" );

				}

				// As in initializeStatusValues, hasRelays() must mean an OLoggerUF769 for the
				// cast. The relay open/closed text wraps the state text through the bundle
				// pattern.
				if( statusDialog.logger.hasRelays() ) {

					if ( sStatus.length() > 0 )	// to avoid leading comma when no status indicated
						sStatus += ", ";
					sStatus = MessageFormat.format( StatusDialog.statusBundle.getString( "0.relay.is.1" ), new Object[] { sStatus, ( ( (OLoggerUF769) statusDialog.logger ).writeGetCurrentRelayStateCommand() == 0 ? StatusDialog.statusBundle.getString( "open" ) : StatusDialog.statusBundle.getString( "closed" ) ) } );

				}

				// The tooltip keeps the whole text. The label gets a version reformatted to the
				// label's preferred pixel width.
				statusDialog.currentStatusValue.setToolTipText( sStatus );
	  	  sStatus = OSwingUtilities.reformatUIStringInPixels( sStatus,
	     			statusDialog.currentStatusValue.getFontMetrics( statusDialog.currentStatusValue.getFont() ),
	     			statusDialog.currentStatusValue.getPreferredSize().width );
	   		// The <HTML> prefix makes the JLabel render the reformatted text as HTML.
	   		sStatus = "<HTML>" + sStatus;
				statusDialog.currentStatusValue.setText( sStatus );

				// The event note is turned on once, the first time logging is seen, and the dialog
				// is repacked to make room for it.
				if ( running && !statusDialog.eventNoteLabel.isVisible() ) {

					statusDialog.eventNoteLabel.setVisible( true );
					statusDialog.pack();

				}
				// The signal level is read only outside the lite version and when both service
				// checks pass. A reading of -1 shows the unavailable text.
				if ( !HOBOware.isLiteVersion() &&
						statusDialog.logger.isServiceAvailable( 5 ) &&
						statusDialog.logger.isCommServiceAvailable( (byte) 3 ) ) {
				byte	bRssi;

					if ( ( bRssi = ( (OLoggerUF769) statusDialog.logger ).writeGetCGMMSignalLevelCommand() ) == -1 )
						statusDialog.wifiSignalStrengthValue.setText( StatusDialog.statusBundle.getString( "rssi.unavailable" ) );
					else
						statusDialog.wifiSignalStrengthValue.setText( String.valueOf( bRssi ) );

				}

				int	iNumberOfChannels = parameters.m_vValueCollection.size();
				// For example, a header plus 4 rows is 25 components, giving 4. The header alone
				// gives 0, and the single no-channels label gives 1/5 - 1 = -1, so any later
				// nonzero channel count forces a rebuild.
				int numChansOld = ( statusDialog.measurementPanel.getComponentCount() / NUM_LABELS_PER_CHANNEL ) - 1;

				// While the progress panel is the viewport view, measurementPanel is hidden.
				// Seeing it hidden swaps it back into the scroll pane in all three branches that
				// follow.
				if( iNumberOfChannels == 0 ) {

					if ( !statusDialog.measurementPanel.isVisible() )
						statusDialog.measurementScrollPane.setViewportView( statusDialog.measurementPanel );

					statusDialog.measurementPanel.setVisible( false );
					statusDialog.measurementPanel.removeAll();
					statusDialog.measurementPanel.add( new JLabel( StatusDialog.statusBundle.getString( "no.channels.attached" ) ),
							ODialog.makeGridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( StatusDialog.gap, StatusDialog.gap, StatusDialog.gap, StatusDialog.gap ), 0, 0 ) );
					statusDialog.measurementPanel.setVisible( true );
					statusDialog.repaint();

				} else if ( numChansOld - iNumberOfChannels != 0 ) {   // Number of channels has changed since last status

					if ( !statusDialog.measurementPanel.isVisible() )
						statusDialog.measurementScrollPane.setViewportView( statusDialog.measurementPanel );

					statusDialog.onsetSystem.writeLoggingMessage( "Channels added or removed..." );
					statusDialog.onsetSystem.writeLoggingMessage( "numChansOld = " + numChansOld );
					statusDialog.onsetSystem.writeLoggingMessage( "numChansNew = " + iNumberOfChannels );

					statusDialog.measurementPanel.setVisible( false );
					// The panel is hidden during the rebuild, then the header is re-added as five
					// labels, matching the layout in initComponents except that the label column
					// here gets horizontal weight 1.0.
					statusDialog.measurementPanel.removeAll();
					statusDialog.measurementPanel.add( statusDialog.numberHeaderLabel, ODialog.makeGridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( StatusDialog.gap, StatusDialog.gap, StatusDialog.gap, 10 ), 0, 0 ) );
					statusDialog.measurementPanel.add( statusDialog.measurementHeaderLabel, ODialog.makeGridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( StatusDialog.gap, StatusDialog.gap, StatusDialog.gap, 10 ), 0, 0 ) );
					statusDialog.measurementPanel.add( statusDialog.valueHeaderLabel, ODialog.makeGridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( StatusDialog.gap, StatusDialog.gap, StatusDialog.gap, 10 ), 0, 0 ) );
					statusDialog.measurementPanel.add( statusDialog.unitsHeaderLabel, ODialog.makeGridBagConstraints( 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( StatusDialog.gap, StatusDialog.gap, StatusDialog.gap, 10 ), 0, 0 ) );
					statusDialog.measurementPanel.add( statusDialog.labelHeaderLabel, ODialog.makeGridBagConstraints( 4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( StatusDialog.gap, StatusDialog.gap, StatusDialog.gap, StatusDialog.gap ), 0, 0 ) );

					// Each row takes its fields by member index from parameters. Members 6 and 1
					// are passed into the badLow and badHigh slots of addMeasurement, and member 7
					// is passed as its type.
					for( int i = 0; i < iNumberOfChannels; i++ ) {

						String desc = parameters.getParamMember( i, 2 );
						String channelName = parameters.getParamMember( i, 3 );
						String currentReading = parameters.getParamMember( i, 4 );
						parameters.getParamMember( i, 5 );
						String isEnabled = parameters.getParamMember( i, 6 );
						String	isLooped = parameters.getParamMember( i, 1 );
						String hardwareIdentifier = parameters.getParamMember( i, 7 );
						String units = parameters.getParamMember( i, 8 );

						statusDialog.addMeasurement ( statusDialog.measurementPanel, i, channelName, units, desc, currentReading, isEnabled, isLooped, hardwareIdentifier, (i == (iNumberOfChannels - 1)) );

					}

					statusDialog.measurementPanel.setVisible(true);
					statusDialog.repaint();

				} else {

					// Same channel count: the existing labels are updated in place instead of
					// rebuilt. i counts rows from -1 so the first value label found maps to
					// channel 0.
					int i = -1;

					// skip the header row
					for ( int chanIndex = NUM_LABELS_PER_CHANNEL; chanIndex < statusDialog.measurementPanel.getComponentCount(); chanIndex++ ) {

						// Index 5k + 2 is the third label of each row, the one at grid column 2.
						// For example, with 5 header labels, components 7, 12 and 17 are the
						// labels for channels 0, 1 and 2.
						if ( ( chanIndex % NUM_LABELS_PER_CHANNEL ) == 2 ) {

							JLabel componentLabel = (JLabel) statusDialog.measurementPanel.getComponent(chanIndex);

							i++;

							// In this path the reading comes from member 2 and the code from
							// member 7, and updateChannelValue works out the new text.
							String currentReading = parameters.getParamMember( i, 2 );
							String mfgCode = parameters.getParamMember( i, 7 );

							componentLabel.setText( statusDialog.updateChannelValue ( componentLabel, mfgCode, i, currentReading ) );

						}

					}

				}

				// Checked again so a close during the table update skips the sleeps below.
				if ( statusDialog.statusThread.isKilled() ) {
					statusDialog.onsetSystem.writeLoggingMessage( "updateStatusDialog has been interrupted - the window is closing!" );
					return;
				}

				try {
					// put our thread to sleep
					Thread.sleep( 400 );
				} catch ( InterruptedException e ) {

					statusDialog.onsetSystem.writeLoggingMessage( "updateStatusDialog caught interrupt exception 1 - the window is closing!" );

					return;
				}

				// The flatline image marks that the readings have been drawn and the loop is now
				// waiting.
				statusDialog.statusImageLabel.setIcon( new ImageIcon( StatusDialog.flatlineImage ) );
				statusDialog.statusImageLabel.repaint();

				// For intervals over 1 second the wait is cut into 500 ms slices, so a close, an
				// interval change or an unplugged device is noticed within about half a second.
				if ( statusDialog.refreshInterval > 1 ) {
					// this loop makes sure the interval waited is right
					long msToWait = (long) ( ( ( currTime + ( statusDialog.refreshInterval * 1000.0 ) ) - Calendar.getInstance().getTimeInMillis() ) );

		  			// For example, a 5 s interval with 600 ms already used leaves 4400 ms, which
		  			// is 8 slices (4000 ms). The remaining 400 ms is slept after the loop.
		  			int waitNum = (int) ( msToWait / 500 );
		   			double	startSeconds = statusDialog.refreshInterval;

					for ( int j = 0; j < waitNum; j++ ) {
						try {

							Thread.sleep( 500 );
						} catch ( InterruptedException e ) {

							statusDialog.onsetSystem.writeLoggingMessage( "updateStatusDialog caught interrupt exception 3 - the window is closing!" );

							return;
						}
						System.out.println( "Slept 500 ms" );

						// break rather than return, so the killed check and the closing test below
						// still run.
						if (statusDialog.closing) {

							System.out.println("The window is closing!");

							break;

						}

						// If the interval was changed during the wait, the loop stops as soon as
						// the new deadline, measured from currTime, has passed. A shorter new
						// interval therefore ends the wait early.
						if ( statusDialog.refreshInterval != startSeconds ) { // on the fly change?
							if ( ( currTime + ( statusDialog.refreshInterval * 1000.0 ) ) < Calendar.getInstance().getTimeInMillis() ) {

								System.out.println("Enough time has elapsed");

								break;

							}
						}

						// A device that is no longer current ends the cycle with an exception,
						// which leaves through the Throwable handler below.
						if (!statusDialog.logger.isODeviceCurrent()) {

							statusDialog.onsetSystem.writeLoggingMessage( "Logger is no longer there, throwing exception from StatusDialog.updateStatusDialog." );

							throw new Exception( "Logger has been unplugged" );

						}

					}

					if ( statusDialog.statusThread.isKilled() ) {
						statusDialog.onsetSystem.writeLoggingMessage( "updateStatusDialog has been interrupted - the window is closing!" );
						return;
					}

					if ( !statusDialog.closing ) {		// still open, so wait out the rest of the interval

						// Sleeps only the part of the deadline still left. A negative value means
						// the slices already overran it.
						if ( ( msToWait = (long)((currTime + ( statusDialog.refreshInterval * 1000.0 )) - Calendar.getInstance().getTimeInMillis()) ) > 0 ) {
							System.out.println("Waiting an extra " + msToWait + " ms");
							try {
								Thread.sleep( (int) msToWait );
							} catch ( InterruptedException e ) {

								statusDialog.onsetSystem.writeLoggingMessage( "updateStatusDialog caught interrupt exception 4 - the window is closing!" );

								return;
							}
						}
					}
				} else {

					// For intervals of 1 second or less, one sleep covers whatever is left of the
					// interval, or none if the cycle already took longer.
					long msToWait = (long) ( ( ( currTime + ( statusDialog.refreshInterval * 1000.0 ) ) - Calendar.getInstance().getTimeInMillis() ) );

					if ( msToWait > 0 ) {
						try {
							Thread.sleep( (int) msToWait );
						} catch ( InterruptedException e ) {

							statusDialog.onsetSystem.writeLoggingMessage( "updateStatusDialog caught interrupt exception 2 - the window is closing!" );

							return;
						}
					}
				}

			} catch ( Throwable thrown ) {
				// The throw here only satisfies the compiler. sneakyThrow itself throws the
				// original Throwable, so a checked exception leaves this method without being
				// declared.
				throw sneakyThrow( thrown );
			}
		}

		// rethrows any exception without declaring it
		@SuppressWarnings( "unchecked" )
		private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
			// The cast to T is unchecked and erased, so nothing is checked at run time and the
			// Throwable is thrown as it is. At the call site T is inferred as RuntimeException, so
			// no throws clause is needed.
			throw (T) thrown;
		}

	}	// HWSStatusLoop
}	// StatusDialogHWS
