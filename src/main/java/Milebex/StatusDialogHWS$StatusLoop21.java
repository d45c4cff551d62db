package Milebex;

import RalreVan.OException;
import RalreVan.logger.oserial.OLoggerUF769;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * One pass of the status refresh: it reloads the readings, updates the LEDs, status text and
 * channel table, and then waits out the rest of the refresh interval.
 */
public class StatusDialogHWS$StatusLoop21 extends StatusDialog$StatusLoop {

	/**
	 * Must match the number of labels per row that addMeasurement and the header row add; the
	 * component count is divided by it to find the number of channels.
	 */
	public final int NUM_LABELS_PER_CHANNEL = 5;

	private StatusDialogHWS	statusDialog;

	public StatusDialogHWS$StatusLoop21( StatusDialogHWS hws ) {
		super( hws );
		statusDialog = hws;
	}

	@Override
	public void updateStatusDialog() {
		try {

			// Checked on entry, after the update and after the waits, so a closing window stops
			// the pass without touching the logger again.
			if ( statusDialog.statusThread.isKilled() ) {
				statusDialog.onsetSystem.writeLoggingMessage( "updateStatusDialog has been interrupted - the window is closing!" );
				return;
			}

			// The time at the start of the pass; every later wait is measured from here so one
			// pass takes about refreshInterval seconds in all.
			long currTime = Calendar.getInstance().getTimeInMillis();
			statusDialog.statusImageLabel.setIcon( new ImageIcon( StatusDialog.statusImage ) );
			statusDialog.statusImageLabel.repaint();

			try {
				statusDialog.currentStatus.setAdjacentDerived(statusDialog.parentFrame.getPreferences().getBoolean("derived_below_source", false));
				statusDialog.currentStatus.reload();
			} catch ( OException e ) {

				statusDialog.onsetSystem.writeLoggingMessage( "Reload threw exception:" + e.toString() );

				// Rethrown so the exception reaches the caller after being logged.
				throw e;

			}
			parameters = statusDialog.currentStatus.getParameters();

			try {

			statusDialog.onsetSystem.writeLoggingMessage( "Status Code from getCurrentReading: " + parameters.m_iReturnStatusCode );

			} catch ( NullPointerException npe ) {

				throw npe;

			}
			// A non-zero code skips this pass after a 500 ms pause; the next pass tries again.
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

				statusDialog.setLEDLevel( statusDialog.memoryLeds, 1.0, 1, statusDialog.getToolkit() );

			} else {

				statusDialog.setLEDLevel(statusDialog.memoryLeds, statusDialog.currentStatus.getPercentFull(), 1, statusDialog.getToolkit());

			}
			double batteryVoltage = statusDialog.currentStatus.getBatteryVoltage();

			// Battery level uses mode 0 and memory uses mode 1 in the same LED routine.
			statusDialog.setLEDLevel( statusDialog.batteryLeds, (float)batteryVoltage, 0, statusDialog.getToolkit() );

			// get new values - needed for next step
			boolean launched = statusDialog.logger.isLaunched();
			boolean running = statusDialog.logger.isRunning();
			boolean full = statusDialog.currentStatus.isFull();
			boolean	onTrigger = statusDialog.logger.isOnTrigger();
			boolean	onTriggerFromCoupler = false;
			boolean	onTriggerFromButton = false;

			if ( onTrigger ) {
				if ( statusDialog.logger.hasCoupler() )
					onTriggerFromCoupler = true;
				else if ( statusDialog.logger.hasButton() )
					onTriggerFromButton = true;
			}

			boolean onDelay = statusDialog.logger.isOnDelay();
			boolean	onHold = statusDialog.logger.isOnHold();
			String	sStatus = null;
			int	wrapCount = statusDialog.logger.getLaunchParameters().getWrapCount();

			statusDialog.wrapCountValue.setText( Integer.toString( wrapCount ) );

			if( launched ) {

				sStatus = statusDialog.augmentStatus( sStatus, StatusDialog.statusBundle.getString( "launched" ) );

			}
			if( running ) {

			sStatus = statusDialog.augmentStatus( sStatus, StatusDialog.statusBundle.getString( "logging" ) );

			} else if ( full ) {

				// Being full, on trigger, on delay, on hold or stopped replaces the text instead
				// of adding to it, so "launched" is dropped in those cases.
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

			if( statusDialog.logger.hasRelays() ) {

				// Here the check is length > 0, while initializeStatusValues uses > 1.
				if ( sStatus.length() > 0 )	// to avoid leading comma when no status indicated
					sStatus += ", ";
				sStatus = MessageFormat.format( StatusDialog.statusBundle.getString( "0.relay.is.1" ), new Object[] { sStatus, ( ( (OLoggerUF769) statusDialog.logger ).writeGetCurrentRelayStateCommand() == 0 ? StatusDialog.statusBundle.getString( "open" ) : StatusDialog.statusBundle.getString( "closed" ) ) } );

			}

			statusDialog.currentStatusValue.setToolTipText( sStatus );
  	  // The text is wrapped to the field's pixel width; the "<HTML>" prefix makes the label render
  	  // that as HTML.
  	  sStatus = OSwingUtilities.reformatUIStringInPixels( sStatus,
     			statusDialog.currentStatusValue.getFontMetrics( statusDialog.currentStatusValue.getFont() ),
     			statusDialog.currentStatusValue.getPreferredSize().width );
   		sStatus = "<HTML>" + sStatus;
			statusDialog.currentStatusValue.setText( sStatus );

			if ( running && !statusDialog.eventNoteLabel.isVisible() ) {

				statusDialog.eventNoteLabel.setVisible( true );
				// pack is called only the first time the note appears while running, so the dialog
				// does not resize on every pass.
				statusDialog.pack();

			}
			if ( !HOBOware.isLiteVersion() &&
					statusDialog.logger.isServiceAvailable( 5 ) &&
					statusDialog.logger.isCommServiceAvailable( (byte) 3 ) ) {
			byte	bRssi;

				// A signal level of -1 means unavailable.
				if ( ( bRssi = ( (OLoggerUF769) statusDialog.logger ).writeGetCGMMSignalLevelCommand() ) == -1 )
					statusDialog.wifiSignalStrengthValue.setText( StatusDialog.statusBundle.getString( "rssi.unavailable" ) );
				else
					statusDialog.wifiSignalStrengthValue.setText( String.valueOf( bRssi ) );

			}

			int	iNumberOfChannels = parameters.m_vValueCollection.size();
			// Channels currently shown, less the header row; with 1 header and 3 channels there
			// are 20 components, giving 20 / 5 - 1 = 3.
			int numChansOld = ( statusDialog.measurementPanel.getComponentCount() / NUM_LABELS_PER_CHANNEL ) - 1;

			// Zero channels always rebuilds the panel with one message label; after that the count
			// works out to -1, so the next pass with channels rebuilds the full table.
			if( iNumberOfChannels == 0 ) {

				// Brings back the measurement panel in place of the progress placeholder set up by
				// initializeStatusValues.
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
				statusDialog.measurementPanel.removeAll();
				statusDialog.measurementPanel.add( statusDialog.numberHeaderLabel, ODialog.makeGridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( StatusDialog.gap, StatusDialog.gap, StatusDialog.gap, 10 ), 0, 0 ) );
				statusDialog.measurementPanel.add( statusDialog.measurementHeaderLabel, ODialog.makeGridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( StatusDialog.gap, StatusDialog.gap, StatusDialog.gap, 10 ), 0, 0 ) );
				statusDialog.measurementPanel.add( statusDialog.valueHeaderLabel, ODialog.makeGridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( StatusDialog.gap, StatusDialog.gap, StatusDialog.gap, 10 ), 0, 0 ) );
				statusDialog.measurementPanel.add( statusDialog.unitsHeaderLabel, ODialog.makeGridBagConstraints( 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( StatusDialog.gap, StatusDialog.gap, StatusDialog.gap, 10 ), 0, 0 ) );
				statusDialog.measurementPanel.add( statusDialog.labelHeaderLabel, ODialog.makeGridBagConstraints( 4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( StatusDialog.gap, StatusDialog.gap, StatusDialog.gap, StatusDialog.gap ), 0, 0 ) );

				for( int i = 0; i < iNumberOfChannels; i++ ) {

					String desc = parameters.getParamMember( i, 2 );
					String channelName = parameters.getParamMember( i, 3 );
					String currentReading = parameters.getParamMember( i, 4 );
					parameters.getParamMember( i, 5 );
					String isEnabled = parameters.getParamMember( i, 6 );
					String	isLooped = parameters.getParamMember( i, 1 );
					String hardwareIdentifier = parameters.getParamMember( i, 7 );
					String units = parameters.getParamMember( i, 8 );

					// The enabled flag and the looped flag are passed as badLow and badHigh, and
					// the hardware identifier as type.
					statusDialog.addMeasurement ( statusDialog.measurementPanel, i, channelName, units, desc, currentReading, isEnabled, isLooped, hardwareIdentifier, (i == (iNumberOfChannels - 1)) );

				}

				statusDialog.measurementPanel.setVisible(true);
				statusDialog.repaint();

			} else {

				// Tracks the channel index; it starts at -1 because it is incremented before use.
				int i = -1;

				// skip the header row
				for ( int chanIndex = NUM_LABELS_PER_CHANNEL; chanIndex < statusDialog.measurementPanel.getComponentCount(); chanIndex++ ) {

					// Remainder 2 is the third label of each row, which addMeasurement fills with
					// the reading.
					if ( ( chanIndex % NUM_LABELS_PER_CHANNEL ) == 2 ) {

						JLabel componentLabel = (JLabel) statusDialog.measurementPanel.getComponent(chanIndex);

						i++;

						// The member indices used here (2 and 7) are not the same as those used
						// when the rows are built.
						String currentReading = parameters.getParamMember( i, 2 );
						String mfgCode = parameters.getParamMember( i, 7 );

						componentLabel.setText( statusDialog.updateChannelValue ( componentLabel, mfgCode, i, currentReading ) );

					}

				}

			}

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

			// The heartbeat icon shows for about 400 ms and then switches to the flatline icon
			// until the next pass.
			statusDialog.statusImageLabel.setIcon( new ImageIcon( StatusDialog.flatlineImage ) );
			statusDialog.statusImageLabel.repaint();

			if ( statusDialog.refreshInterval > 1 ) {
				// this loop makes sure the interval waited is right
				long msToWait = (long) ( ( ( currTime + ( statusDialog.refreshInterval * 1000.0 ) ) - Calendar.getInstance().getTimeInMillis() ) );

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

					if (statusDialog.closing) {

						System.out.println("The window is closing!");

						break;

					}

					// If the interval is shortened during the wait, the loop stops once the new
					// interval has passed since currTime.
					if ( statusDialog.refreshInterval != startSeconds ) { // on the fly change?
						if ( ( currTime + ( statusDialog.refreshInterval * 1000.0 ) ) < Calendar.getInstance().getTimeInMillis() ) {

							System.out.println("Enough time has elapsed");

							break;

						}
					}

					// Each half-second step checks that the device is still present, so unplugging
					// it ends the wait with an exception.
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

					// Sleeps only for the time left over from the 500 ms steps; nothing is done if
					// the time has already passed.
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

				// For intervals of 1 s or less, one sleep waits out whatever is left of the
				// interval.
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
			// Every failure, checked ones included, is passed on unchanged so the caller can
			// handle it.
			throw sneakyThrow( thrown );
		}
	}

	// rethrows any exception without declaring it
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		// The cast is unchecked, so the original Throwable is thrown and nothing is actually
		// returned.
		throw (T) thrown;
	}

}	// StatusDialogHWS$StatusLoop21
