package Milebex;

import RalreVan.OParameters;

import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The status refresh loop of a status dialog: it runs one refresh pass after the other until the
 * window closes or the thread is told to die. A pass that fails, for example because the logger
 * was unplugged, ends the loop and closes the dialog with that exception; any other end releases the logger.
 */
public class StatusDialog$StatusLoop implements Runnable {

	/** The readings of the latest pass. */
	protected OParameters parameters;

	private StatusDialog statusDialog;

	public StatusDialog$StatusLoop( StatusDialog statusDialog ) {
		this.statusDialog = statusDialog;
	}

	@Override
	public void run() {
		try {
			// Both conditions are checked again after every pass; the wait inside a pass checks
			// them every half second.
			while ( !statusDialog.closing && !statusDialog.statusThread.isKilled() ) {
				updateStatusDialog();
			}
			// after a normal close or a kill the logger is released, as the window's callers wait for
			statusDialog.logger.prepareForStatusClose();
			statusDialog.logger.closeLoggerConnection();
		} catch ( Exception e ) {
			statusDialog.onsetSystem.writeLoggingMessage( "Status loop stopped by exception: " + e );
			// lastException is set before the close is posted, so checkExceptionAndClose sees it.
			statusDialog.lastException = e;
			statusDialog.closing = true;
			// Closing touches Swing components, so it runs on the event dispatch thread and not on
			// this loop thread.
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					statusDialog.checkExceptionAndClose();
				}
			} );
		}
		// This is logged on every path, after a normal end as well as after an exception.
		statusDialog.onsetSystem.writeLoggingMessage( "Status loop ended" );
	}

	/**
	 * One pass: reloads the readings, updates the gauges, the status text, the current states (and a
	 * sensor cap's dates) and the value column, then waits out the rest of the refresh interval.
	 */
	public void updateStatusDialog() {
		try {
			// Taken at the start, so the interval counts from the start of the pass. With a 2 s
			// interval and a 700 ms pass, the wait is 1300 ms.
			long currTime = Calendar.getInstance().getTimeInMillis();
			statusDialog.statusImageLabel.setIcon( new ImageIcon( StatusDialog.statusImage ) );

			statusDialog.currentStatus.setAdjacentDerived( statusDialog.parentFrame.getPreferences().getBoolean( "derived_below_source", false ) );
			statusDialog.currentStatus.reload();
			parameters = statusDialog.currentStatus.getParameters();
			// A failed reading skips the rest of the pass and retries after half a second, without
			// the interval wait.
			if ( parameters == null || parameters.m_iReturnStatusCode != 0 ) {
				statusDialog.onsetSystem.writeLoggingMessage( "Get Current Reading issue: " + ( parameters == null ? "no parameters" : "" + parameters.m_iReturnStatusCode ) );
				Thread.sleep( 500 );
				return;
			}

			int sortOrder = statusDialog.parentFrame.getPreferences().getInt( "series_sort_order", PreferencesDialog.iSERIES_SORT_ORDER );
			int sortDirection = statusDialog.parentFrame.getPreferences().getInt( "series_sort_direction", PreferencesDialog.iSERIES_SORT_DIRECTION );
			boolean derivedBelowSource = statusDialog.parentFrame.getPreferences().getBoolean( "derived_below_source", false );
			boolean battChanLast = statusDialog.parentFrame.getPreferences().getBoolean( "batt_chan_last", true );
			if ( LoggerUtilities.requiresParametersSort( statusDialog.logger.getChannelViewCollection(), parameters.getValueCollection(),
					sortOrder, derivedBelowSource, battChanLast ) ) {
				LoggerUtilities.orderParameters( parameters, sortOrder, sortDirection, battChanLast );
			}

			statusDialog.setLEDLevel( statusDialog.batteryLeds, (float) statusDialog.currentStatus.getBatteryVoltage(), StatusDialog.BATT_LED_TYPE, statusDialog.getToolkit() );
			statusDialog.setLEDLevel( statusDialog.memoryLeds, statusDialog.currentStatus.getPercentFull(), 1, statusDialog.getToolkit() );

			String status;
			// The first state that matches wins. For a running logger, the launched text, if any,
			// is combined with the logging text.
			if ( statusDialog.logger.isRunning() )
				status = statusDialog.augmentStatus( statusDialog.logger.isLaunched() ? statusDialog.augmentStatus( null, StatusDialog.statusBundle.getString( "launched" ) ) : null,
						StatusDialog.statusBundle.getString( "logging" ) );
			else if ( statusDialog.currentStatus.isFull() )
				status = StatusDialog.statusBundle.getString( "logger.full" );
			else if ( statusDialog.logger.isOnTrigger() && statusDialog.logger.hasCoupler() )
				status = StatusDialog.statusBundle.getString( "wait.coupler.start" );
			else if ( statusDialog.logger.isOnTrigger() && statusDialog.logger.hasButton() )
				status = StatusDialog.statusBundle.getString( "wait.button.start" );
			else if ( statusDialog.logger.isOnDelay() )
				status = StatusDialog.statusBundle.getString( "wait.delayed.start" );
			else if ( statusDialog.logger.isOnHold() )
				status = StatusDialog.statusBundle.getString( "on.hold" );
			else
				status = StatusDialog.statusBundle.getString( "logger.stopped" );
			statusDialog.currentStatusValue.setToolTipText( status );
			statusDialog.currentStatusValue.setText( status );

			// the logger's states now; for a logger with a sensor cap also its expiry, manufacture and start
			String[] events = statusDialog.currentStatus.getCurrentEvents();
			statusDialog.currentStatesValue.setText( events[0] );
			// For a logger with a sensor cap, getCurrentEvents must return at least five entries,
			// or an index error ends the loop.
			if ( statusDialog.logger.hasSensorCap() ) {
				statusDialog.doCapExpiresValue.setText( events[2] );
				statusDialog.doCapManufacturedValue.setText( events[3] );
				statusDialog.doCapStartedValue.setText( events[4] );
			}

			// the value is the third label of each five-label row; the first row is the header
			int rows = Math.min( parameters.m_vValueCollection.size(), statusDialog.measurementPanel.getComponentCount() / 5 - 1 );
			for ( int i = 0; i < rows; i++ ) {
				// The value label of row i is component (i+1)*5+2, e.g. 7 for i = 0; it must be a
				// JLabel.
				JLabel valueLabel = (JLabel) statusDialog.measurementPanel.getComponent( ( i + 1 ) * 5 + 2 );
				valueLabel.setText( statusDialog.updateChannelValue( valueLabel, parameters.getParamMember( i, 7 ), i, parameters.getParamMember( i, 2 ) ) );
			}
			statusDialog.deviceSpecificUpdate( parameters );

			// The status image stays up for 400 ms before the flatline image; this pause counts
			// toward the interval.
			Thread.sleep( 400 );
			statusDialog.statusImageLabel.setIcon( new ImageIcon( StatusDialog.flatlineImage ) );

			// wait out the interval in half-second steps, so closing or unplugging ends the wait soon
			while ( !statusDialog.closing && !statusDialog.statusThread.isKilled() ) {
				long msToWait = (long) ( currTime + statusDialog.refreshInterval * 1000.0 ) - Calendar.getInstance().getTimeInMillis();
				if ( msToWait <= 0 )
					break;
				// Waits at most 500 ms, so closing or unplugging is noticed within about half a
				// second.
				Thread.sleep( Math.min( msToWait, 500L ) );
				if ( !statusDialog.logger.isODeviceCurrent() ) {
					statusDialog.onsetSystem.writeLoggingMessage( "Logger is no longer there, throwing exception from StatusDialog.updateStatusDialog." );
					throw new Exception( "Logger has been unplugged" );
				}
			}
		} catch ( InterruptedException e ) {
			// An interrupt is treated as a close: the method returns normally and run's loop then
			// exits and releases the logger.
			statusDialog.onsetSystem.writeLoggingMessage( "updateStatusDialog interrupted - the window is closing!" );
			statusDialog.closing = true;
		} catch ( Throwable thrown ) {
			// Other failures, including the unplug exception, are rethrown unchanged without being
			// declared, so run's catch ends the loop.
			throw sneakyThrow( thrown );
		}
	}

	// rethrows any exception without declaring it
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		// The cast is erased at run time, so the original throwable propagates as it is.
		throw (T) thrown;
	}
}
