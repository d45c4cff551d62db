/*
 * Runs a background thread that, once per cycle, ages out old entries from the receiver's command
 * list, its finished-command log and the server's message log, probes the receiver with a battery
 * query, issues a clock-set command every 12 hours and asks the server to keep the CE and NNM
 * running. All state reaches it through the hoboCEServer passed to the constructor, and the
 * interval and age limits come from Integer.getInteger, which reads JVM system properties. After
 * each sleep, and between each stage, it stops if the thread was interrupted or the server reports
 * it is shutting down. The bypass flag lets another thread skip whole passes without stopping the
 * loop.
 */
package BrinoRia;

import java.text.DateFormat;
import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OCEHouseKeeping extends Thread {
	protected static Logger m_logger =
		LogManager.getLogger(OCEHouseKeeping.class);
	private hoboCEServer ceServer;
	private int sleepTime;
	private Calendar startTime;
	private Calendar nextCycle;
	private Calendar nextClockSet;
	private long sleepTimeMillis;
	private Calendar lastNetworkNeighborhood;
	private String shutdownMessage =
		"OCEHouseKeeping.run: The housekeeping thread was interrupted, shutting down";
	/**
	 * Checked once per pass, right after the sleep; while true, every stage of the pass is
	 * skipped, but the thread keeps sleeping and checking for shutdown.
	 */
	private Boolean byPass = false;

	public OCEHouseKeeping(hoboCEServer serverObj) {
		this.setCEServer(serverObj);
		// The cycle length is in seconds, from the system property ce.housekeeping.freq, and
		// defaults to 1800 (30 minutes).
		this.setSleepTime(Integer.getInteger("ce.housekeeping.freq", 1800));
		this.setStartTime(Calendar.getInstance());
		this.setLastNetworkNeighborhood(Calendar.getInstance());
		this.setNextClockSet(Calendar.getInstance());
		this.setNextCycle(Calendar.getInstance());
		// The product is computed in int before widening to long, so 1800 becomes 1,800,000 ms,
		// but a value above 2,147,483 seconds would wrap.
		this.sleepTimeMillis = this.getSleepTime() * 1000;

	}

	@Override
	public void run() {
		m_logger.info("OCEHouseKeeping.run: Starting the housekeeping thread");

		try {
			// Any failure while building this startup message is caught and ignored, so logging
			// cannot stop the thread from starting.
			m_logger.info("OCEHouseKeeping.run: Initial values (in seconds) for delay = " + this.getSleepTime() + ", Command list = " + Integer.getInteger("ce.commandlist.age", 1800) + ", Message Log = " + Integer.getInteger("ce.messagelog.age", 1800));
		} catch (Exception ex) {
		}
		
		// set first clock set
		this.getNextClockSet().setTimeInMillis(this.getNextClockSet().getTimeInMillis() + (12 * 3600 * 1000));
		
		// Before this loop, the first clock set is pushed 43,200,000 ms (12 hours) past
		// construction, so no clock set happens in the first 12 hours.
		while (true) {

			// nextCycle is only used for the log line below; the actual wait comes from
			// getSleepTime().
			this.getNextCycle().setTimeInMillis(Calendar.getInstance().getTimeInMillis() + this.sleepTimeMillis);
			m_logger.info("OCEHouseKeeping.run: The housekeeping thread will run again at "+ DateFormat.getDateTimeInstance(DateFormat.SHORT, 
					DateFormat.FULL).format(this.getNextCycle().getTime()));
			
			try {
				Thread.sleep(this.getSleepTime() * 1000);
			} catch (InterruptedException ex) {
				// The catch clears the interrupt status, so it is set again here so that the
				// interrupted() check just below sees it and the loop exits.
				this.interrupt();
			}

			// Thread.interrupted() tests and clears the running thread's flag, so each check only
			// sees an interrupt that arrived since the previous check.
			if (OCEHouseKeeping.interrupted()
					|| this.getCEServer().isCEShuttingDown() == true)
				break;

			m_logger.info("OCEHouseKeeping.run: The housekeeping thread is running...");
			
			// bypass this pass if set
			if(this.getByPass()) {
				m_logger.info("OCEHouseKeeping.run: Bypass was set, skipping this pass.");
				continue;
			}

			int intValue;
			
			// Process the Command List
			intValue = Integer.getInteger("ce.commandlist.age", 1800);
			
			// This cutoff also serves the Command Log stage. With the default age of 1800 seconds
			// and a time of 10:00, entries that finished before 09:30 are removed.
			long oldestObjectCommand =
					Calendar.getInstance().getTimeInMillis() - (intValue * 1000);
			
			if(this.getCEServer().getOCEReceiver().getCommandList().isEmpty() != true) {
				m_logger.info("OCEHouseKeeping.run: Processing the Command List");
				try {
					OCECommandListEntry commandEntry = null;					
							
					// Each step takes the first finished entry in the map's iteration order.
					// Entries still running are skipped by the filter, because they have no finish
					// time to age by.
					while (this.getCEServer().getOCEReceiver().getCommandList().size() > 0) {
						// get the first (and presumably oldest) finished element in the command log; a command still running
						// (the Data Packets Manager is listed for as long as the engine runs) has no finish time to age by.
						commandEntry = this.getCEServer().getOCEReceiver().getCommandList().values().stream().filter(e -> e.getTimeFinished() != null).findFirst().orElse(null);
						
						// Reached when every remaining entry is still running; the loop stops
						// instead of spinning.
						if(commandEntry == null) {
							m_logger.error("OCEHouseKeeping.run: Didn't find any objects on the Command List");
							break;
						}
						
						if(commandEntry.getTimeFinished() == null) {
							continue;
						}
						
						// Removal goes through removeCommandFromList, keyed by command and short
						// ID, rather than through the map directly.
						if(commandEntry.getTimeFinished().getTimeInMillis() < oldestObjectCommand) {
							m_logger.info("OCEHouseKeeping.run: Removing a Command List entry for command "
											+ commandEntry.getObjCommand().getCommandName()
											+ ", with timestamp = " + 
											DateFormat.getDateTimeInstance(DateFormat.SHORT, 
											DateFormat.FULL).format(commandEntry.getTimeFinished().getTime()));							
							// remove the element
							getCEServer().getOCEReceiver().removeCommandFromList(commandEntry.getCommand(), commandEntry.getShortID());
							} else {
								// done with this list
								m_logger.info("OCEHouseKeeping.run: Finished the pass through the Command List");
								// The first entry newer than the cutoff ends the pass, so any
								// entries after it are only checked on a later cycle.
								break;
							}
					}					
						
				} catch (Exception e) {
					m_logger.error(
						"OCEHouseKeeping.run: Exception caught while processing the Command List, ex = "
						+ e.getMessage());
				}
			} else {
				// nothing to process
				m_logger.info("OCEHouseKeeping.run: The Command List is empty");
			}
			
			if (OCEHouseKeeping.interrupted()
					|| this.getCEServer().isCEShuttingDown() == true)
				break;
			
			// Process the Command Log
			
			if(this.getCEServer().getOCEReceiver().getFinishedCommandList().isEmpty() != true) {
				m_logger.info("OCEHouseKeeping.run: Processing the Command Log");
				try {
					OCECommandListEntry commandEntry = null;					
							
					m_logger.info("OCEHouseKeeping.run: Count on CommandLog before removal = "
							+ this.getCEServer().getOCEReceiver().getFinishedCommandList().size());
					
					// Entries are read and removed from index 0, so the pass relies on the log
					// being kept in order of finish time.
					while (this.getCEServer().getOCEReceiver().getFinishedCommandList().size() > 0) {
						// get the first (and presumably oldest) element in the command log.
						commandEntry = this.getCEServer().getOCEReceiver().getFinishedCommandList().get(0);
						
						if(commandEntry == null) {
							m_logger.error("OCEHouseKeeping.run: Failed to get an object from the Command Log");
							break;
						}
						
						if(commandEntry.getTimeFinished() == null) {
							continue;
						}
						
						// This uses the same cutoff and ce.commandlist.age setting as the Command
						// List stage, not a separate log age.
						if(commandEntry.getTimeFinished().getTimeInMillis() < oldestObjectCommand) {
							m_logger.info("OCEHouseKeeping.run: Removing a Command Log entry for command "
											+ commandEntry.getObjCommand().getCommandName()
											+ ", with timestamp = " + 
											DateFormat.getDateTimeInstance(DateFormat.SHORT, 
											DateFormat.FULL).format(commandEntry.getTimeFinished().getTime()));							
							// A failed cleanup is only logged, and the entry is still removed from
							// the log.
							try {
								commandEntry.cleanupObject();
							} catch(Exception ex) {
								m_logger.error("OCEHouseKeeping.run: Caught exception cleaning up the OCECommandListEntry, ex = "
										+ ex.getMessage());
							}
							// remove the pointer to the element
							this.getCEServer().getOCEReceiver().getFinishedCommandList().remove(0);
						} else {
							// done with this log
							m_logger.info("OCEHouseKeeping.run: Finished the pass through the Command Log");
							break;
						}
					}					
						
					m_logger.info("OCEHouseKeeping.run: Count on CommandLog after removal = "
							+ this.getCEServer().getOCEReceiver().getFinishedCommandList().size());
				} catch (Exception e) {
					m_logger.error(
						"OCEHouseKeeping.run: Exception caught while processing the Command Log, ex = "
						+ e.getMessage());
				}
			} else {
				// nothing to process
				m_logger.info("OCEHouseKeeping.run: The Command Log is empty");
			}
			
			if (OCEHouseKeeping.interrupted()
					|| this.getCEServer().isCEShuttingDown() == true)
				break;
			
			// Process the Message Log

			m_logger.info("OCEHouseKeeping.run: Count on Message Queue = "
					+ this.getCEServer().getMessageQueue().getMessageListEntries().size());
			
			OCEMessageListEntry messageEntry = null;
			
			intValue = Integer.getInteger("ce.messagelog.age", 1800);
			
			if(this.getCEServer().getMessageLog().getMessageListEntries().isEmpty() != true) {
				// The message cutoff comes from ce.messagelog.age, default 1800 seconds, compared
				// against each entry's moved time.
				long oldestObjectMessage =
						Calendar.getInstance().getTimeInMillis() - (intValue * 1000);
				boolean locked = false;
				try {
					// This takes the message log's single-permit semaphore. If acquiring it fails,
					// locked is false, the loop never runs and nothing is released.
					locked = this.getCEServer().getMessageLog().lockMessageList();
					// Entries are removed straight from the vector, because deleteMessageEntry
					// acquires the same permit and would wait on the one held here.
					while (locked && this.getCEServer().getMessageLog().getMessageListEntries().size() > 0) {
						// get the first (and presumably oldest) element in the list.
						messageEntry = (OCEMessageListEntry) this.getCEServer().getMessageLog().getMessageListEntries().get(0);
						// A null moved time throws here. The catch then ends the pass, and the
						// finally still releases the permit.
						if(messageEntry.getMovedTime().getTimeInMillis() < oldestObjectMessage) {
							m_logger.info("OCEHouseKeeping.run: Removing a Message Log entry for serial number "
											+ messageEntry.getMessageObject().getSerialNumber()
											+ ", Message type = " + messageEntry.getRecordType()
											+ " , timestamp = " + 
											DateFormat.getDateTimeInstance(DateFormat.SHORT, 
											DateFormat.FULL).format(messageEntry.getMovedTime().getTime()));
							// remove the element
							this.getCEServer().getMessageLog().getMessageListEntries().remove(messageEntry);
						} else {
							// done with this log
							m_logger.info("OCEHouseKeeping.run: Finished the pass through the Message Log");
							break;
						}
	
					}
				} catch (Exception e) {
					m_logger.error(
						"OCEHouseKeeping.run: Exception caught while processing the Message Log, ex = "
							+ e.getMessage());
				} finally {
					// The permit is released only when it was actually acquired, so a failed lock
					// does not add an extra permit.
					if (locked)
						this.getCEServer().getMessageLog().unlockMessageList();
				}
			} else {
				// nothing to process
				m_logger.info("OCEHouseKeeping.run: The Message Log is empty");
			}
			
			if (OCEHouseKeeping.interrupted()
					|| this.getCEServer().isCEShuttingDown() == true)
				break;

			// Test the communication with the receiver via the GetReceiverBattery command

			try {
				
				byte batteryStatus = this.getCEServer().getOCEReceiver().getReceiverBattery();
				
				// A returned status of 8 is logged as a failed command; any other value counts as
				// success. An exception is logged at info level and does not stop the pass.
				if(batteryStatus == 8) {
					m_logger.error("OCEHouseKeeping.run: GetReceiverBattery command failed!");					
				} else {
					m_logger.info("OCEHouseKeeping.run: GetReceiverBattery command succeeded!");
				}
				
			} catch (Exception ex) {
				m_logger.info("OCEHouseKeeping.run: Exception caught while running GetReceiverBattery command, exception = " + ex.getMessage());
			}
			
			if (OCEHouseKeeping.interrupted()
					|| this.getCEServer().isCEShuttingDown() == true)
				break;
			
			// execute clock set command if it's time to do so
			
			Calendar currentTime = Calendar.getInstance();
			
			// Because this is only checked once per cycle, the clock set runs on the first pass at
			// or after the due time. With 30-minute cycles it can run up to one cycle late.
			if(currentTime.getTimeInMillis() >= this.getNextClockSet().getTimeInMillis()) {
				
				// execute the clock set command
				// first, add clock set command to CE queue.
				
				this.getNextClockSet().setTimeInMillis(currentTime.getTimeInMillis() + (12 * 3600 * 1000));
				
				// The command is registered on the receiver's command list before its thread
				// starts, so the Command List stage can age it out once it has a finish time.
				OCECommandClockSet cmd = new OCECommandClockSet(this.getCEServer().getOCEReceiver());
				this.getCEServer().getOCEReceiver().addCommandToList((byte) 6, cmd,
						this.getCEServer().getOCEReceiver().getShortID(), true, 0);
				
				cmd.start();
				try {
					m_logger.info("OCEHouseKeeping.run: Starting to wait for the OCECommandClockSet command to finish");
					// The thread waits here through the server's helper so the clock set can
					// finish before the rest of the pass. An exception is logged and the pass goes
					// on.
					hoboCEServer.waitForThread(cmd, 3000, 300);
					m_logger.info("OCEHouseKeeping.run: Finished waiting for the OCECommandClockSet command");
				}
				catch (Exception e) {
					m_logger.error(
						"OCECommandClockSet: Exception caught after OCECommandClockSet command invoked, ex = "
						+ e.getMessage());
					e.printStackTrace();
				}

				m_logger.info("OCEHouseKeeping.run: Clock Set command has been issued, next clock set at "
						+ DateFormat.getDateTimeInstance(DateFormat.SHORT, 
						DateFormat.FULL).format(this.getNextClockSet().getTime()));
			} 	
			
			// make sure the CE and NNM are running

			this.getCEServer().startup_CE_NNM();
			
			// startup_CE_NNM was called just above on every completed pass, including ones where
			// earlier stages threw and logged.
			m_logger.info("OCEHouseKeeping.run: The housekeeping thread finished a pass...");

			// This check is needed because the loop then sleeps a full cycle; without it a
			// shutdown would be noticed up to one interval later.
			if (OCEHouseKeeping.interrupted()
					|| this.getCEServer().isCEShuttingDown() == true)
				break;

		}
		
		// Only reached through one of the break statements, that is, after an interrupt or a
		// server shutdown.
		m_logger.info(this.shutdownMessage);
	}

	/**
	 * @return hoboCEServer return the ceServer
	 */
	public hoboCEServer getCEServer() {
		return ceServer;
	}

	/**
	 * @param parCEServer the ceServer to set
	 */
	public void setCEServer(hoboCEServer parCEServer) {
		this.ceServer = parCEServer;
	}

	/**
	 * @return int return the sleepTime
	 */
	public int getSleepTime() {
		return sleepTime;
	}

	/**
	 * @param parSleepTime the sleepTime to set
	 */
	public void setSleepTime(int parSleepTime) {
		this.sleepTime = parSleepTime;
	}

	/**
	 * @return Calendar return the startTime
	 */
	public Calendar getStartTime() {
		return startTime;
	}

	/**
	 * @param parStartTime the startTime to set
	 */
	public void setStartTime(Calendar parStartTime) {
		this.startTime = parStartTime;
	}

	/**
	 * @return Calendar return the nextCycle
	 */
	public Calendar getNextCycle() {
		return nextCycle;
	}

	/**
	 * @param parNextCycle the nextCycle to set
	 */
	public void setNextCycle(Calendar parNextCycle) {
		this.nextCycle = parNextCycle;
	}

	/**
	 * @return Calendar return the nextClockSet
	 */
	public Calendar getNextClockSet() {
		return nextClockSet;
	}

	/**
	 * @param parNextClockSet the nextClockSet to set
	 */
	public void setNextClockSet(Calendar parNextClockSet) {
		this.nextClockSet = parNextClockSet;
	}

	/**
	 * @return Calendar return the lastNetworkNeighborhood
	 */
	public Calendar getLastNetworkNeighborhood() {
		return lastNetworkNeighborhood;
	}

	/**
	 * @param parLastNetworkNeighborhood the lastNetworkNeighborhood to set
	 */
	public void setLastNetworkNeighborhood(Calendar parLastNetworkNeighborhood) {
		this.lastNetworkNeighborhood = parLastNetworkNeighborhood;
	}

	/**
	 * @return Boolean return the byPass
	 */
	public Boolean getByPass() {
		return byPass;
	}

	/**
	 * @param parByPass the byPass to set
	 */
	public void setByPass(Boolean parByPass) {
		// The new value takes effect at the next pass, after the current sleep ends.
		this.byPass = parByPass;
		m_logger.info("OCEHouseKeeping.setByPass: bypass set to "+ this.byPass);
	}	

}
