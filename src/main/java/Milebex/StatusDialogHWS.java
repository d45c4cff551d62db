package Milebex;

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

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

/**
 * Status dialog variant that shows wrap count and sample interval, hides current states, and
 * builds a five-column measurement table filled in by the status loop.
 */
public class StatusDialogHWS extends StatusDialog {

	/**
	 * Set only by checkExceptionAndClose; decides whether closing the window leaves the parent
	 * frame blocked or unblocks it.
	 */
	private boolean	closedOnError = false;

	public StatusDialogHWS( MilebexFrame jsbThis, JDialog dlog, Boolean Modal ) {

		super( jsbThis, dlog, Modal );

		// The wait cursor stays on until initComponents finishes, which restores the default
		// cursor at its end.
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

		if ( this.logger.supportsContactingHOBOlink() )
			this.contactHobolinkButton.setVisible( true );

		//	double the width of the value column header
		this.valueHeaderLabel.setPreferredSize( new Dimension( this.valueHeaderLabel.getPreferredSize().width << 1, (int)this.valueHeaderLabel.getPreferredSize().height ) );

		// set up the eventNoteLabel region
		this.eventNoteLabel.setText( this.statusBundle.getString( "warning.current.readings" ) );
		this.eventNoteLabel.setVisible( this.logger.isRunning() );

		//	Set "At memory full:" value.
		this.atMemoryFullLabel.setText( this.statusBundle.getString( "at.memory.full" ) );
		// When wrapping is enabled the label text is replaced, so the "at memory full" text only
		// shows for loggers that do not wrap.
		if( this.logger.getLaunchParameters().getWrapEnabled() ) {
			this.atMemoryFullLabel.setText( this.statusBundle.getString( "never.wrapping" ) );
		}

		//	set up the wrap count stuff
		if ( this.logger.getLaunchParameters().getWrapCount() > 0 ) {
			this.wrapCountValue.setText( "" + this.logger.getLaunchParameters().getWrapCount() );
			// A positive wrap count means memory has already filled at least once, so the memory
			// LEDs are shown full from the start.
			this.setLEDLevel( this.memoryLeds, 1.0, 1, this.getToolkit() );
		}

//		values that will be used to check the following fields
		String	delayStartString;
		String	lastLaunchString;
		// The shared formatter is cloned so that setting the logger's time zone below does not
		// change the format used elsewhere.
		SimpleDateFormat	formatter = (SimpleDateFormat) OSwingUtilities.getDateFormat( DateFormat.MEDIUM ).clone();
		java.util.Calendar	lastLaunch = this.logger.getLastLaunchTime();

		formatter.setTimeZone( lastLaunch.getTimeZone() );

		lastLaunchString = formatter.format( lastLaunch.getTime() );
		// This changes the Calendar returned by the logger; the delayed start time is the launch
		// time plus the delay in seconds, so a launch at 10:00:00 with a 90 second delay gives
		// 10:01:30.
		lastLaunch.add( Calendar.SECOND, this.logger.getLaunchParameters().getDelay() );
		delayStartString = formatter.format( lastLaunch.getTime() );

		// A running logger shows its delayed start time only if the delay was longer than 3; here
		// && binds tighter than ||.
		if ( this.logger.isOnDelay() ||
				this.logger.isRunning() && this.logger.getDelay() > 3 ) {

			this.delayStartLabel.setVisible( true );
			this.delayStartValue.setVisible( true );
			this.delayStartValue.setText( delayStartString );

		} else if ( this.logger.isOnHold() ) {

			// On hold, the memory-full label is widened to the width of the last launch text while
			// the last launch row is hidden.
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

		// A sub-interval of 0 means sampling is off; otherwise the seconds are split into minutes
		// and seconds, so 125 becomes 2 min 5 secs.
		if ( ( sampleInterval = this.logger.getLaunchParameters().getSubInterval() ) == 0 ) {
			strVal = this.statusBundle.getString( "off" );
		} else {
			int min = (int) ( sampleInterval / 60.0 );
			int secs = sampleInterval - ( min * 60 );
			strVal = MessageFormat.format( this.statusBundle.getString( "0.mins.1.secs" ), new Object[] { Integer.valueOf( min ), Integer.valueOf( secs ) } );
		}
		this.sampleIntervalValue.setText( strVal );

		this.labelHeaderLabel.setVisible( true );

		// Sets the label column to the width of 20 'w' characters, a wide glyph, so longer labels
		// fit.
		int width = this.labelHeaderLabel.getFontMetrics( this.labelHeaderLabel.getFont() ).stringWidth(
			"wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww".substring( 0, 20 ) );
		Dimension currentDim = this.labelHeaderLabel.getPreferredSize();

		this.labelHeaderLabel.setPreferredSize( new Dimension( width, (int)currentDim.getHeight() ) );

		// Rebuilds only the header row in the column order that addMeasurement uses; the status
		// loop relies on this header taking one row of five components.
		this.measurementPanel.removeAll();
		this.measurementPanel.add( this.numberHeaderLabel, this.makeGridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		this.measurementPanel.add( this.measurementHeaderLabel, this.makeGridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		this.measurementPanel.add( this.valueHeaderLabel, this.makeGridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		this.measurementPanel.add( this.unitsHeaderLabel, this.makeGridBagConstraints( 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		this.measurementPanel.add( this.labelHeaderLabel, this.makeGridBagConstraints( 4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, gap ), 0, 0 ) );
		// Kept hidden until the status loop puts in channel rows or a "no channels" message.
		this.measurementPanel.setVisible( false );

		this.logger.prepareLoggerForStatus();

		this.parentFrame.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );

	}

	/**
	*	Determine the status values of the managed OLogger object and format the
	*	status labels and text fields accordingly.
	*/
	@Override
	public void initializeStatusValues() {

		String	sStatus = null;
		// The status loop reloads the readings from this status object. The battery and memory
		// lights are lit from it now, as the base dialog does, so the window is packed at their size.
		try {
			currentStatus = logger.createOLoggerCurrentStatus( parentFrame.getUnitsPreference(), refreshInterval,
					parentFrame.getPreferences().getBoolean( "derived_below_source", false ) );
			setLEDLevel( batteryLeds, (float) currentStatus.getBatteryVoltage(), 0, getToolkit() );
			setLEDLevel( memoryLeds, currentStatus.getPercentFull(), 1, getToolkit() );
		} catch ( RalreVan.OException e ) {
			lastException = e;
			closing = true;
			checkExceptionAndClose();
			return;
		}
		boolean	launched = logger.isLaunched();
		boolean	running = logger.isRunning();

		// These calls discard their results, so only the calls made on the logger take effect.
		if ( logger.isOnTrigger() && !logger.hasCoupler() ) {
			logger.hasButton();
		}

		boolean	onDelay = logger.isOnDelay();
		String	delayStartString;
		String	lastLaunchString;

		logger.isOnHold();

		if( launched ) {
			sStatus = this.augmentStatus( sStatus, this.statusBundle.getString( "launched" ) );

		}
		if( running ) {
			sStatus = this.augmentStatus( sStatus, this.statusBundle.getString( "logging" ) );

		} else {
			// With a single space and no launch, the length check below (length > 1) leaves out
			// the leading comma before the relay state.
			sStatus = this.augmentStatus( sStatus, " " );
		}

		//	values that will be used to check the following fields
		SimpleDateFormat	formatter = (SimpleDateFormat) OSwingUtilities.getDateFormat( DateFormat.MEDIUM ).clone();
		java.util.Calendar	lastLaunch = this.logger.getLastLaunchTime();

		formatter.setTimeZone( lastLaunch.getTimeZone() );
		this.onsetSystem.writeLoggingMessage( "StatusDialog lastLaunchTime: " + formatter.format( lastLaunch.getTime() ) );
		lastLaunchString = formatter.format( lastLaunch.getTime() );
		lastLaunch.add( Calendar.SECOND, this.logger.getLaunchParameters().getDelay() );
		delayStartString = formatter.format( lastLaunch.getTime() );

		if ( this.logger.hasRelays() ) {
			// With a single space the length is 1, which is not more than 1, so no separator is
			// added.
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

		// Outside English locales the status field is fixed at the width of 25 'w' characters,
		// which gives longer translated text a set width.
		if ( !Locale.getDefault().getISO3Language().matches( "eng" ) ) {
			Dimension	dim = this.currentStatusValue.getPreferredSize();
			int			hgt = (int)dim.getHeight();
			FontMetrics fm = this.currentStatusValue.getFontMetrics(this.currentStatusValue.getFont());
			int			wid = fm.stringWidth( "wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww".substring( 0, 25 ) );

			this.currentStatusValue.setPreferredSize( new Dimension( wid, hgt ) );
		}

		// This threshold is 1, while initComponents uses 3 for the same check.
		if ( onDelay || running && this.logger.getDelay() > 1 ) {
			this.delayStartLabel.setVisible( true );
			this.delayStartValue.setVisible( true );
			this.delayStartValue.setText( delayStartString );
		}

		this.lastLaunchValue.setText( lastLaunchString );

		JProgressBar progressBar = new JProgressBar();

		progressBar.setOrientation( SwingConstants.HORIZONTAL );
		progressBar.setIndeterminate( true );
		progressBar.setVisible( true );
		progressBar.setForeground( MilebexFrame.PROGRESS_COLOR );
		progressBar.setBackground( Color.gray );

		// The placeholder is sized from the two top panels so the dialog does not resize when the
		// readings arrive.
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

		// The indeterminate progress panel fills the scroll pane until the status loop puts the
		// measurement panel back.
		this.measurementScrollPane.setViewportView( progressPanel );
		this.measurementScrollPane.setBackground( Color.white );

		JViewport viewPort = this.measurementScrollPane.getViewport();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// The viewport height is a quarter of the screen height, so 1080 pixels gives 270.
		viewPort.setPreferredSize( new Dimension( minWidth, (int)( screenSize.getHeight() * 0.25 ) ) );
		viewPort.setMaximumSize( new Dimension( minWidth, (int)( screenSize.getHeight() * 0.25 ) ) );

	}

	@Override
	public void thisWindowClosing( WindowEvent e ) {
		this.onsetSystem.writeLoggingMessage( "StatusDialogHWS closing" );

		// Setting this flag stops the status loop's wait loop at its next 500 ms check.
		this.closing = true;

		double	intervalInSeconds = getRefreshIntvlPref();

		// Saves the refresh interval so it is used the next time the dialog opens.
		this.parentFrame.getPreferences().putDouble( "status_interval", intervalInSeconds );

		// After a normal close the frame is kept blocked; after an error close the frame is
		// already unblocked here.
		if ( !this.closedOnError ) {

			this.onsetSystem.writeLoggingMessage( "Setting blocked on StatusHWS.thisWindowClosing" );
			this.parentFrame.setAllBlocked( true );

		} else {

			this.onsetSystem.writeLoggingMessage( "Clearing blocked on StatusHWS.thisWindowClosing" );
			this.parentFrame.setAllBlocked( false );

		}
		this.onsetSystem.writeLoggingMessage( "----------------------------------------------------------------------------------" );
		this.dispose();
		this.finalizeMe();

	}

	/**
	* Starts the thread that periodically refreshes the status values.
	*/
	@Override
	public void startStatusLoop() {

		// Create and start the status thread
		this.statusThread = new OThread( parentFrame.getThreadGroup(), new StatusDialogHWS$StatusLoop21( this ) );
		this.statusThread.setName( "Status Dialog Thread" );
		this.statusThread.start();

	}

	/**
	 * Adds one channel row at grid row index + 1 (row 0 is the header) with exactly five labels;
	 * the status loop counts on that number and on column order.
	 */
	protected void addMeasurement ( JPanel panel, int index, String name, String units, String desc,
			String reading, String badLow, String badHigh, String type, boolean lastRow ) {

		double weightY = 0;

		if ( lastRow ) {
			weightY = 1.0;
		}

		JLabel numberLabel = new JLabel( Integer.toString( index + 1 ) );
		JLabel nameLabel = new JLabel( name );
		JLabel unitsLabel = new JLabel( units );
		JLabel descLabel = new JLabel( desc );
		JLabel readingLabel = new JLabel();

		// Type "10" is shown as not applicable, whatever the reading is.
		if ( type.equals( "10" ) ) {
			readingLabel.setText( statusBundle.getString( "n.a" ) );
		} else {
			readingLabel.setText( reading );
		}

		// badLow carries the enabled flag of the channel; any text other than "true" (ignoring
		// case) counts as disabled and greys the row out.
		Boolean	isEnabled = new Boolean( badLow ); // for inactive channel

		if ( !isEnabled.booleanValue() ) {

			nameLabel.setForeground(Color.gray);
			descLabel.setForeground(Color.gray);
			readingLabel.setForeground(Color.gray);

		}

		this.initChannelValue( descLabel, type, reading );

		panel.add( numberLabel, this.makeGridBagConstraints( 0, (index + 1), 1, 1, 0.0, weightY,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		panel.add( nameLabel, this.makeGridBagConstraints( 1, (index + 1), 1, 1, 0.0, weightY,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		panel.add( descLabel, this.makeGridBagConstraints( 2, (index + 1), 1, 1, 0.0, weightY,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		panel.add( readingLabel, this.makeGridBagConstraints( 3, (index + 1), 1, 1, 0.0, weightY,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, 10 ), 0, 0 ) );
		// Only the last column takes horizontal weight, and only the last row takes vertical
		// weight, so extra space gathers at the right and at the bottom.
		panel.add( unitsLabel, this.makeGridBagConstraints( 4, (index + 1), 1, 1, 1.0, weightY,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, gap, gap ), 0, 0 ) );

	}

	@Override
	public void checkExceptionAndClose() {

		// For these logger types that are not launched, excitation is switched off before
		// disconnecting; a non-zero result means the command failed and the state is left as it
		// was.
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
			// Warns the user about excitation whether or not the command worked.
			this.showExcitationOnWarning();
		}
		this.logger.prepareForStatusClose();


		// The connection is closed before unblocking so the frame cannot reach the logger while
		// this teardown is running.
		this.logger.closeLoggerConnection();

		this.closedOnError = true;

		this.m_ParentFrame.setAllBlocked( false );
		this.parentFrame.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );

		// When the dialog is not showing, no close is run and no error is shown; the cleanup above
		// has already been done.
		if ( !this.isVisible() )
			return;

		Preferences		prefs = this.parentFrame.getPreferences();
		boolean	closeOnException = prefs.getBoolean( "close_status", true );

		// The "close_status" preference defaults to true, so by default an error closes the dialog
		// through the normal closing path with closedOnError set.
		if ( closeOnException ) {
			this.thisWindowClosing( null );
		} else {		//	leave the dialog open and show the error instead

			if ( this.lastException != null )
				JOptionPane.showMessageDialog( this, this.lastException.getMessage(), "Error Checking Status", JOptionPane.ERROR_MESSAGE );

		}
	}

}	// StatusDialogHWS
