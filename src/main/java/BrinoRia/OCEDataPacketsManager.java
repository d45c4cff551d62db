package BrinoRia;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import Graphing.ULGHelp;

import RalreVan.PerfLogging;

import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>
 * Description: Data Packets Manager class definition
 * </p>
 */
public class OCEDataPacketsManager extends OCECommandBase
{

	public static final String	COMMAND_NAME								= "DataPacketsManager";
	public static final byte	COMMAND_BYTE								= (byte)0x7E;
	public final int			WAIT_FOR_ASYNC_RESPONSE						= 60000;													// 60 seconds
	
	public final double			MAX_BATTERY_PERCENT							= 100.0;													// upper bound of the battery hysteresis
	public final double			MIN_BATTERY_PERCENT							= 0.0;														// lower bound of the battery hysteresis
	
	private static Logger 	hnmLogger =LogManager.getLogger(OCEDataPacketsManager.class);	
	
	private byte				m_byPacketCountRequested;															// Used by the OCECommandDataRequest instance.
																																	// This is set based on the configuration
																																	// system property named ce.datapacket.count.
	private byte				m_byNewRepeat;																		// Used with the OCE Data Packets Manager
																																	// to work with CEi's.
	private hoboCEServer		m_CEServer;																			// Used with all OCECommand-derived classes, points
																																	// back to the findable parent instance of hoboCEServer
																																	// that contains this instance.
	private OCECommandDataRequest m_OCECommandDataRequest;														// The OCECommandDataRequest instance
	private Vector				m_OCENodeMeasurements;																// The OCENodeMeasurements pointed-to by this class.
	private Vector				m_OCENodePackets;																	// The OCENodePackets pointed-to by this class.
	private List				m_ObservationsList;																	// Used as a push-pull type of queue
																													// for Observations meant for the HNM
																													// layer to access
																													// we need a strict ordering so only
																													// the Head and Tail are significant
																													// so make it like a List instance
	private boolean				m_bShuttingDown								= false;										// flag used to exit from this thread's execution'

	private boolean				m_bRcvrIsEmpty;																		// Flag set by this class to indicate a bad read in
																																	// this thread's loop vs. the contents of the buffer
																																	// represented by the OCECommandDataRequest instance
																																	// members. Initialized to False at the beginning of
																																	// every loop.
	private boolean				m_bPlayingCatchup;																	// Flag indicating that the Receiver still holds a large amount of data
	private byte[]				m_byCompleteData;																	// The concatenated data of the message entries received from the Receiver
	private long				m_nBeginningOfPeriodMillis;															// Used to hold the time to start the measurement of how long to wait
																													// after the first puffer content evaluation to call the HNM layer
	private int					m_nReceiverPtrEvaluationSeconds;													// Used to hold the interval to check the receiver's
																													// Data File pointer and Trans file pointer
	private long				m_nLoopHoldTime;																	// Used to hold the time to wait, in milliseconds, in an effort
																													// to load up a bunch of Observations so that the HNM layer does
																													// not have to be notified one-at-a-time.  The value of this member
																													// is read in from the configuration system property named
																													// ce.catchupholdtime.
	private int					m_nRcvrEmptySleep;																	// Used to sleep when the receiver is empty
	private int					m_nRcvrFullSleep;																	// Used to sleep when the receiver still has data

	private int					m_nReadCount								= 0;									// Number of data requests issued
	private int					m_nPacketReadDelay							= 0;									// Used to pause this thread prior to the next loop entry

	private long				m_lDeploymentTimestamp						= -1;									// Used to hold the deployment timestamp value, previously known
																													// as activate id. If the Node's time stamp is less than this
																													// ignore the data.
	private Calendar			m_calStartTime								= Calendar.getInstance();				// performance reporting
	private Calendar			m_calEmptyReceiverTime;
	
	private int					m_nPacketCount								= 0;
	
	private Logger				dataPacketsPerfLogger;
	private Logger				observationsCountLogger;
	private BtraceLog	btraceLog;

	/**
	 * Map collection to track what might need to be persisted to the database. It is indexed by the Serial Number, does not hold duplicates and does allow nulls
	 */
	private Map					m_UpdatesList								= null;
	/**
	 * Holds the last time-of-update
	 */
	private Calendar			m_dbUpdateTime;
	/**
	 * Holds, in milliseconds, the time to wait between updates to the database for Elements
	 */
	private int					m_nMillisBetweenUpdates;

	protected Preferences	prefs = null;


	@SuppressWarnings({"unchecked"})
	public OCEDataPacketsManager(hoboCEServer parentServer)
	{
		super();
		prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		this.setCEServer(parentServer);
		this.setCommandName(COMMAND_NAME);																				// the name of this command
		this.setNewRepeat((byte)0);

		// Byte.parseByte throws for values outside -128..127, which fails construction.
		this.setPacketCountRequested(Byte.parseByte(System.getProperty("ce.datapacket.count", "6")));

		this.setOCENodeMeasurements(new Vector());																			// no Nodes in the collection yet
		this.setOCENodePackets(new Vector());
		this.setOCEReceiver(this.getCEServer().getOCEReceiver());

		// Sized for 18 message entries at 64 bytes each (18 × 64 = 1152); the read loop grows it
		// with the same 64-bytes-per-entry rule when a reply has more entries.
		this.m_byCompleteData = new byte[1152];
		this.m_nRcvrEmptySleep = Integer.getInteger("ce.rcvremptysleep", 10);
		this.m_nRcvrFullSleep = Integer.getInteger("ce.rcvrfullsleep", 1);
		// The property is in seconds and is stored in milliseconds. The default 15 gives 15000.
		this.m_nLoopHoldTime = Integer.getInteger("ce.catchupholdtime", 15) * 1000;
		this.m_bPlayingCatchup = true;
		this.m_ObservationsList = null;
		this.m_UpdatesList = new HashMap();
		this.m_dbUpdateTime = Calendar.getInstance();
		this.m_nMillisBetweenUpdates = Integer.getInteger("ce.datapm.flushtime", 60) * 1000;// 1 minute between updates
		// Reads the same property as the flush time, so both intervals change together.
		this.m_nReceiverPtrEvaluationSeconds = Integer.getInteger("ce.datapm.flushtime", 60) * 1000;// 1 minute
		this.setThreadPriority(Integer.getInteger("ce.datapm.priority", 6));
		Deployments deployment = null;
		// When no deployment is found, the timestamp is -1, which lets all packets with
		// non-negative time through the age check.
		if((deployment = this.getCEServer().getCEDataStorage().lookUpDeployment()) == null)
		{
			this.m_logger.error("DataPacketsManager.init: Failure accessing last Deployment");
			this.setDeploymentTimestamp(-1);
		}
		else
		{
			Calendar activateAt = Calendar.getInstance();
			activateAt.setTimeInMillis(deployment.getActivateAt());
			this.m_logger.debug("Database ActivateAt time = " + ULGHelp.formatSpecial((SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL), activateAt.getTime()));
			this.setDeploymentTimestamp(OCEUtilities.calculateHWSTime(activateAt));
		}
		this.dataPacketsPerfLogger = LogManager.getLogger("perf.ce.data-packets-manager");
		this.observationsCountLogger = LogManager.getLogger("perf.ce.observations-count");
		this.btraceLog = new BtraceLog("ce.data-packets-manager");
	}

	@Override
	@SuppressWarnings({"unchecked"})
	public synchronized boolean executeCommand()
	{
		this.m_logger.info("OCEDataPacketsManager.executeCommand: Started...");

		// check for connection to the Receiver
		if (!this.isConnectionOpen())
		{
			// no connection to the Receiver, cannot continue with this command
			this.m_logger.error("OCEDataPacketsManager.executeCommand: No connection to Receiver, cannot continue with this command");
			// set the status code so that the HIS/OC can manage the error
			OCECommandListEntry oceCommand = this.getOCEReceiver().checkForExistingCommand(this.getCommandByte(), this.getOCEReceiver().getShortID());
			// Without a receiver connection, no loop runs. The error status is set on this
			// command's entry in the receiver list.
			oceCommand.setErrorStatus(STATUS_NO_CONNECTION);
			return false;
		}

		// Set the priority for this command
		this.m_logger.info("OCEDataPacketsManager.executeCommand: Default thread priority = " + this.getPriority());
		this.setPriority(this.getThreadPriority());

		this.setBeginningOfPeriodMillis(System.currentTimeMillis());
		int nPrevDelta = 0, nTmpDelta = 0, nLoopCount = 0, nEstimatedPackets;
		try
		{
			// Examine the Receiver's data and transmit file pointers
			if ((nTmpDelta = this.examinePointerDelta()) > 0)															// The data pointer location minus the transmit pointer location is used to estimate how many
			{																																		// 80-octet packets of data require retrieval
				// Each packet is taken to be 80 bytes. Catchup starts only above 100 packets, so
				// the delta must be at least 8080 (8080 / 80 = 101); a delta of 8000 gives exactly
				// 100 and does not qualify.
				nEstimatedPackets = nTmpDelta / 80;
				this.m_logger.info("OCEDataPacketsManager.executeCommand: Delta between pointers is " + nTmpDelta + ", rough estimate of packets to go is " + nEstimatedPackets);
				if (nEstimatedPackets > 100)
				{
					this.m_bPlayingCatchup = true;
					this.m_logger.info("OCEDataPacketsManager.executeCommand: Evaluation of cached data in the Receiver indicates that the CE is in catchup mode");
				}
				nPrevDelta = nTmpDelta;
			}

			this.m_logger.info("OCEDataPacketsManager.executeCommand: Before setup of OCENodePackets and OCENodeMeasurements, Packet Count Requested = " + this.getPacketCountRequested());

			// set up the OCENodePackets instances to be used to hold the packets received from the Receiver for process
			// into measurements individually collected via Sensors
			this.createNodePackets();

			OCENodeMeasurement measurement = null;
			// Each packet yields at most three measurements, so three slots per requested packet.
			// The default of 6 packets gives 18 slots. The per-packet loop fills these slots by
			// index, so a packet count larger than requested would run out of slots.
			int nMeasurementSlots = this.getPacketCountRequested() * 3;

			for (int mLoop = 0; mLoop < nMeasurementSlots; mLoop++)
			{
				measurement = new OCENodeMeasurement();
				measurement.setOCESensorMeasurements(new Vector());													// new storage for the entries for this measurement instance
				measurement.createNewMeasurementEntries();																// Creates and allocates the internal list of Sensor Measurement instances
				this.getOCENodeMeasurements().add(measurement);															// make it part of the collection
			}																															// end of the OCENodeMeasurements setup loop

			do
			{
				if (PerfLogging.isActive()) PerfLogging.getInstance().startTimeLog(this.dataPacketsPerfLogger);
				
				this.btraceLog.tagRunStart();
				this.btraceLog.tagRunState("prepare for packet retrieval", null);
				if (this.getCEServer().isCEShuttingDown())																// check for shutting-down situation
				{
					this.m_logger.info("OCEDataPacketsManager.executeCommand: Check # 1 - detected shutting down, exiting from function early");
					this.shutDownDataPacketsManager();																		// need to kill the HIS comms and exit the thread
					return true;
				}
				if (this.isShuttingDown())																						// check for this thread shutting down
				{
					this.m_logger.info("OCEDataPacketsManager.executeCommand: Check # 2 - detected this thread shutting down, exiting from function early");
					this.shutDownDataPacketsManager();																		// so that we don't drop any Observations on the floor
					return true;
				}

				// clear out the OCENodePacket instances being used in this loop.
				for (int mLoop = 0; mLoop < this.getOCENodePackets().size(); mLoop++)
				{
					((OCENodePacket)this.getOCENodePackets().get(mLoop)).setUsed(false);
				}

				// clear the entries from the OCENodeMeasurements collection for packet-by-packet verification
				for (int mLoop = 0; mLoop < this.getOCENodeMeasurements().size(); mLoop++)
				{
					((OCENodeMeasurement)this.getOCENodeMeasurements().get(mLoop)).setIsUsed(false);						// this OCENodeMeasurement has not been used yet
					((OCENodeMeasurement)this.getOCENodeMeasurements().get(mLoop)).setOkayToProcess(false);			// this OCENodeMeasurement has not been verified 'okay' yet
					((OCENodeMeasurement)this.getOCENodeMeasurements().get(mLoop)).unuseMeasurements();					// deactivate all instances of OCESensorMeasurement, remove them from the collection
																																		// but do not destroy them - reuse them
				}

				nLoopCount++;
				this.setRcvrIsEmpty(false);																								// set the class member to false just for this pass through the loop
				try
				{
					// issue the DataRead command to get the data out from the Receiver
					this.btraceLog.tagRunState("execute OCECommandDataRequest", null);
					
					// When async data is queued, no new request is issued. That pass takes up to
					// PacketCountRequested entries from the queue instead of the last reply.
					if(this.getOCEReceiver().getAsyncMessageList() == null)
					{
						OCECommandListEntry oceCommand = this.getOCEReceiver().checkForExistingCommand((byte)-81, this.getOCEReceiver().getShortID());
						// An earlier data request still on the command list would collide with the
						// new one under the same command byte and short ID, so it is stopped and
						// moved to the history first.
						if (oceCommand != null)
						{
							String strThreadStatus = "OCEDataPacketsManager.executeCommand: This command is already on the command list and is ";
							if (oceCommand.getObjCommand().isAlive())
							{
								oceCommand.getObjCommand().interrupt();														// take care of a possibly still-running instance of this Command
								this.m_logger.error(strThreadStatus + "alive, has been interrupted.");
							}
							else
							{
								this.m_logger.error(strThreadStatus + "in-active.");
							}
							this.m_logger.error("OCEDataPacketsManager.executeCommand: The command thread named " + oceCommand.getObjCommand().getName() + " will be moved to the command log");
							this.setCommandFinished(oceCommand.getObjCommand().getCommandByte(), oceCommand.getObjCommand().getNodeShortID());
							this.getOCEReceiver().removeCommandFromList(oceCommand.getObjCommand().getCommandByte(), oceCommand.getObjCommand().getNodeShortID(), true);
						}
						// The read count is incremented before use, so the first request is number
						// 1.
						this.setOCECommandDataRequest(new OCECommandDataRequest(this.getOCEReceiver(), this, ++m_nReadCount));
						this.getOCECommandDataRequest().setThreadToBeSignaled(this);																// have this class signaled from the OCECommandDataRequest instance
						this.getOCECommandDataRequest().setThreadPriority(this.getThreadPriority());									// set the same priority as this thread
						this.getOCEReceiver().addCommandToList((byte)-81, this.getOCECommandDataRequest(), this.getOCEReceiver().getShortID(), true, this.WAIT_FOR_ASYNC_RESPONSE);	// put the command in the Receiver command list
						this.getOCECommandDataRequest().start();
						// wait for the result
						if (this.getOCECommandDataRequest().waitForCommandCompletion(this.WAIT_FOR_ASYNC_RESPONSE))
						{
							this.btraceLog.tagRunState("create OCENodePackets", null);
	
							if (this.getOCECommandDataRequest().getMsgList().getMessageListEntries().size() > 18)								// expand on-demand
							{
								// Shifting left by 6 gives 64 bytes per entry, e.g. 20 entries
								// give 1280 bytes. The buffer is only ever grown here, never
								// shrunk back.
								this.m_byCompleteData = new byte[this.getOCECommandDataRequest().getMsgList().getMessageListEntries().size() << 6];
								this.m_logger.info("OCEDataPacketsManager.executeCommand: Expanded the m_byCompleteData buffer to " + this.m_byCompleteData.length + " bytes");
							}
						}
						else
						{
	
							this.m_logger.error("OCEDataPacketsManager.executeCommand: Data Packet Request command failed");
	
							// check the status code value
							if (this.getOCECommandDataRequest().getCommandStatus() == OCECommandDataRequest.STATUS_RETRIES_FAILED)
							{
								this.m_logger.error("OCEDataPacketsManager.executeCommand: Data Packet Request retries all failed, shutting down the Data Packets Manager");
								this.shutDownDataPacketsManager();
								// reset the ZW-RCVR here, clears up many possible issues
								this.getOCEReceiver().setResetInProcess(true);
								this.getOCEReceiver().getDriverInterface().terminateRead(this.getOCEReceiver().getLocationID());	// kills all pending reads...
								hoboCEServer.sleep_ex(1);
								this.m_logger.error("OCEDataPacketsManager.executeCommand: resetting the ZW-RCVR");
								OCECommandReset oceECommandReset = new OCECommandReset(this.getOCEReceiver());
								oceECommandReset.setThreadToBeSignaled(this);
								oceECommandReset.setThreadPriority(this.getThreadPriority());
								this.getOCEReceiver().addCommandToList((byte)51, oceECommandReset, this.getOCEReceiver().getShortID(), true, 3000);
								oceECommandReset.start();
								oceECommandReset.waitForCommandCompletion(3000);											// wait a shorter time for a reset-receiver to run, as it is a locally generated request
								this.getOCEReceiver().setResetInProcess(false);
	
								this.m_logger.error("OCEDataPacketsManager.executeCommand: ZW-RCVR reset complete - exiting from Data Packets Manager");
								return true;
							}

							this.m_logger.error("OCEDataPacketsManager.executeCommand: Data Packet Request command failed, set up to retry that last read");
							this.setNewRepeat((byte)1); // repeat this pass through the loop
							// Skips the rest of the pass, including the sleep, and goes straight
							// to the loop condition; the next pass issues a new read.
							continue;
						}
					}
					// end of section for comms with the receiver

					// Declare the local position variable
					int nDataPos = 0;
					// initialize the complete data byte array to all 0's
					for (int nFillLoop = 0; nFillLoop < this.m_byCompleteData.length; nFillLoop++)
					{
						this.m_byCompleteData[nFillLoop] = 0;
					}
					OCEMessageListEntry oceCurrentEntry = null;
					int nBytesToCopy = 0;
					try
					{
						if(this.getOCEReceiver().getAsyncMessageList() == null)
						{
							// copy the Message Entry pieces as they were arrived, into a contiguous location
							for (Iterator i = this.getOCECommandDataRequest().getMsgList().getMessageListEntries().iterator(); i.hasNext();)
							{
								oceCurrentEntry = (OCEMessageListEntry)i.next();
							// Skip the flag and block directive bytes (items 0-3, respectively)
								this.m_logger.info("OCEDataPacketsManager.executeCommand: Initial processing, block # " + oceCurrentEntry.getMessage()[2] + " of " + oceCurrentEntry.getMessage()[3]);
							// Calculate the number of bytes to copy into the m_byCompleteData buffer
							nBytesToCopy = oceCurrentEntry.getMessage().length - 4;
							System.arraycopy(oceCurrentEntry.getMessage(), 4, this.m_byCompleteData, nDataPos, nBytesToCopy);
							// increment the position pointer by that many positions
							nDataPos += nBytesToCopy;
							}
						}
						else
						{
							// get the packets off of the queue of async packets, if any...
							// if there is no packet to be found, go on with what has been copied so far
							// otherwise build up the complete transfer request until all have been copied over
							int nNumBlocksToGo = this.getPacketCountRequested()-1;
							int increment = 0;
							while(increment < this.getPacketCountRequested())
							{
								oceCurrentEntry = null;
								try
								{
									// firstElement throws on an empty Vector. The catch below
									// treats that the same as a null entry: it drops the async
									// list and ends the copy with what has been gathered so far.
									oceCurrentEntry = (OCEMessageListEntry)this.getOCEReceiver().getAsyncMessageList().getMessageListEntries().firstElement();
									if(oceCurrentEntry == null)
									{
										this.getOCEReceiver().setAsyncMessageList(null);
										break;
									}
								}
								catch(Exception ex)
								{
									this.getOCEReceiver().setAsyncMessageList(null);
									break;
								}
								this.m_logger.info("OCEDataPacketsManager.executeCommand: Initial processing, block # " + oceCurrentEntry.getMessage()[2] + " of " + oceCurrentEntry.getMessage()[3]);
								// On the last slot of the pass, a block whose number differs from
								// the block total is left on the queue, so the final block of a
								// pass is always the closing block of its transfer. The block is
								// not removed, so the next pass sees it again.
								if(increment == nNumBlocksToGo && (oceCurrentEntry.getMessage()[2] != oceCurrentEntry.getMessage()[3]))
								{
									this.m_logger.info("OCEDataPacketsManager.executeCommand: Block # doesn't equal total number (x != y), so not processing this block in this pass");
									break;
								}
								nBytesToCopy = oceCurrentEntry.getMessage().length - 4;
								System.arraycopy(oceCurrentEntry.getMessage(), 4, this.m_byCompleteData, nDataPos, nBytesToCopy);	// put the contents into the receiver's buffer
								nDataPos += nBytesToCopy;
								this.getOCEReceiver().getAsyncMessageList().getMessageListEntries().remove(oceCurrentEntry); // entry processed, remove from collection
								increment++;
							}
						}
					}
					catch (Exception exCE)
					{
						this.m_logger.error("OCEDataPacketsManager.executeCommand: Exception caught while transposing USB Reports into buffer, iDataPos=" + nDataPos + ", iBytesToCopy=" + nBytesToCopy + ", buffer size=" + this.m_byCompleteData.length);
						OCEUtilities.printStackTrace(exCE, this.m_logger);
					}
					if (this.m_logger.isDebugEnabled())
					{
						this.m_logger.debug("OCEDataPacketsManager.executeCommand: Concatenated data : " + OCEUtilities.formatHexBytes(this.m_byCompleteData, nDataPos) + "\n");
					}

					// decide if we have real data or not
					int iSourcePos = 0;

					// A packet start is a zero byte followed by a non-zero byte. If the first two
					// bytes fail this test, the whole pass counts as an empty receiver.
					if (this.m_byCompleteData[0] == 0 && this.m_byCompleteData[1] != 0)
					{
						this.m_logger.info("OCEDataPacketsManager.executeCommand: Apparent real data received, processing...");

						int n = 0;
						try
						{
							int nNextPos;
							// The scan can run into bytes left over from a larger earlier buffer,
							// which is why the buffer is cleared before each read. Both the packet
							// index n and the index iSourcePos + 1 can run past their ends; the
							// catch below stops the scan in that case.
							while (iSourcePos < this.m_byCompleteData.length && (this.m_byCompleteData[iSourcePos] == 0 && this.m_byCompleteData[iSourcePos + 1] != 0))
							{
								if (this.getOCENodePackets() == null || this.getOCENodePackets().size() == 0)
								{
									// Rebuilds the packet pool if it was emptied, for example
									// after a receiver reset.
									this.createNodePackets();
								}
								if ((nNextPos = ((OCENodePacket)this.getOCENodePackets().get(n++)).parse(this.m_byCompleteData, iSourcePos)) == -1)
								{
									this.m_logger.info("OCEDataPacketsManager.executeCommand: Creation of OCENodePacket(s) stopped at location " + iSourcePos);
									break;
								}
								iSourcePos = nNextPos;
							}
						}
						catch (Exception ex)
						{
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							ex.printStackTrace(pw);
							String sStackTrace = sw.toString();
							this.m_logger.error(sStackTrace);
							this.m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, " + ex.getMessage() + ", creating OCENodePackets from byte array");
							this.m_logger.error("OCEDataPacketsManager.executeCommand: iSourcePos = " + iSourcePos + ", data length = " + this.m_byCompleteData.length);
						}
						int iMeasurementPos = 0, iMeasurementsProcessed = 0, iValidMeasurements = 0, mLoop = 0;

						this.btraceLog.tagRunState("read OCENodeMeasurements", null);
						// Parse each OCENodePacket into 1 to 3 OCENodeMeasurements
						try
						{
							for (Iterator i = this.getOCENodePackets().iterator(); i.hasNext();)
							{
								OCENodePacket nodePacket = (OCENodePacket)i.next();
								// Unused packets can come before used ones, so this skips them
								// instead of stopping.
								if (!nodePacket.isUsed())
								{
									this.m_logger.info("OCEDataPacketsManager.executeCommand: Encountered an unused packet in the collection, processed "+iMeasurementsProcessed);
									continue;
								}
								// increment the value of this measurement
								iMeasurementsProcessed++;

								// get the time
								long lTimeValue = OCEUtilities.convertToLong(nodePacket.getData(), 10, 4);
								// skip this measurement if it has an invalid timestamp, a timestamp that's lower than the
								// previously-set Deployment time-stamp...
								if (lTimeValue < this.getDeploymentTimestamp())
								{
									this.m_logger.info("OCEDataPacketsManager.executeCommand: Measurement timestamp = " + lTimeValue + ", Deployment timestamp = " + this.getDeploymentTimestamp() + ", skipping measurement");
									continue;
								}
								this.m_logger.info("OCEDataPacketsManager.executeCommand: Measurement timestamp = " + lTimeValue + ", Deployment timestamp = " + this.getDeploymentTimestamp() + ", accepting measurement");

								// get the current packet's Node Serial Number
								long lPacketNumber = OCEUtilities.convertToLong(nodePacket.getData(), 4, 4);
								// get the current packet's Node Short ID
								short shPacketShortID = OCEUtilities.convertToShort(nodePacket.getData(), 8, 2);

								this.m_logger.info("OCEDataPacketsManager.executeCommand: Doing per-Packet processing for node with serial number " + lPacketNumber + " and short ID = " + OCEUtilities.shortToHexString(shPacketShortID));
								// find this packet's entry in the Device cache to allow for error-checking and updating
								OCEDeviceCacheEntry oceCacheEntry = null;

								// Packets from serial numbers missing from the cache skip all
								// state checks but are still loaded as measurements.
								if ((oceCacheEntry = this.getCEServer().getDeviceCache().get(lPacketNumber)) != null)
								{
									// check the Node's ShortID, throw the data away if it's wrong
									if (oceCacheEntry.getShortID() != shPacketShortID)
									{
										this.m_logger.info("OCEDataPacketsManager.executeCommand: Throwing data away from this Node with SN=" + lPacketNumber + " and non-matching ShortID=" + OCEUtilities.shortToHexString(shPacketShortID));
										continue;
									}

									// if the Node state is REMOVED and data is coming from it,
									// issue a Leave Network command to it and throw the data away
									if ((oceCacheEntry.getState() == OCEDeviceCacheEntry.CE_STATE.CE_STATE_REMOVED) && (oceCacheEntry.getShortID() != 0))
									{
										// check the cache entry for a time-of-leave-network-command-issuance and only do that once, just in case
										if (oceCacheEntry.getTimeLeaveNetwork() == null)
										{
											this.m_logger.info("OCEDataPacketsManager.executeCommand: Node " + lPacketNumber + " Status is REMOVED but data is appearing - issuing Leave Network command to device");
											OCECommandLeaveNetwork oceLeaveNetwork = new OCECommandLeaveNetwork(this.getCEServer().getOCEReceiver(), oceCacheEntry.getShortID());
											this.getCEServer().getOCEReceiver().addCommandToList((byte)32, oceLeaveNetwork, oceCacheEntry.getShortID(), false, 60000);
											oceLeaveNetwork.start();
											oceCacheEntry.setTimeLeaveNetwork(Calendar.getInstance());
										}
										this.m_logger.info("OCEDataPacketsManager.executeCommand: Throwing data away from REMOVED Node " + lPacketNumber);
										continue;
									}

									// update the next-expected-comm-time by this amount of time
									Calendar now = Calendar.getInstance();
									// Pushes the next expected contact one connection interval
									// past now, so the missing check does not fire early for a
									// device that just reported.
									now.add(Calendar.MILLISECOND, oceCacheEntry.getConnectionInterval()); // should use the connection time here
									oceCacheEntry.setTimeConnExpected(now);                               // so the Missing functionality won't go into effect early
									this.m_logger.info("OCEDataPacketsManager.executeCommand: Updated the next-connection-expected time in the cache entry to " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(oceCacheEntry.getTimeConnExpected().getTime()));

									// if the cache shows this Node as Missing, see if it's time to put it back to Active...
									// check the time by taking the expected time-of-communication plus the Missing interval
									long lNumberOfMinutesForMissing = prefs.getLong("beltarix_missing_int", PreferencesDialog.lngBELTARIX_MISSING_INT);
									this.m_logger.info("OCEDataPacketsManager.executeCommand: Obtained the MISSING interval from the prefs (ms) : " + lNumberOfMinutesForMissing);
									if (oceCacheEntry.getState() == OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING)
									{
										// is the expected time for communication plus the value specified in prefs still at or after the time right now?
										if (oceCacheEntry.getTimeConnExpected().getTimeInMillis() + lNumberOfMinutesForMissing >= System.currentTimeMillis())
										{
											this.m_logger.info("OCEDataPacketsManager.executeCommand: Found a MISSING device! " + lPacketNumber + " setting it ACTIVE in the cache");
											oceCacheEntry.setState(OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE);

											Thread missingToActiveThread;
											// Runs on its own thread so the state change does not
											// block this read loop.
											missingToActiveThread = new Thread(new MissingToActiveTask(this,oceCacheEntry));
											this.m_logger.debug("OCEDataPacketsManager.executeCommand: Kicking off thread to process MISSING to ACTIVE");
											missingToActiveThread.start();
										}
									}
								}
								// each packet holds up to three length-prefixed measurements, the first one at offset 2
								mLoop = 0;
								// Each measurement is length-prefixed. The loop stops after three
								// measurements, at the end of the data, or at a zero length byte.
								for (iMeasurementPos = 2; mLoop < 3 && iMeasurementPos < nodePacket.getData().length && nodePacket
										.getData()[iMeasurementPos] != 0; mLoop++)
								{
									((OCENodeMeasurement)this.getOCENodeMeasurements().get(iValidMeasurements++)).load(nodePacket.getData(), iMeasurementPos, this.getCEServer().getCEDataStorage());
									// Adds 1 to step over the length byte itself. For example, a
									// length of 9 moves the position 10 bytes forward.
									int nLengthBytes = nodePacket.getData()[iMeasurementPos] + 1;
									iMeasurementPos += nLengthBytes;
								}										
								// Drops the packet bytes once its measurements are loaded.
								nodePacket.setData(null);
								// This adds the size of the whole packet collection for each used
								// packet, not 1 per packet.
								this.m_nPacketCount += this.getOCENodePackets().size();
							}
						}
						catch (Exception ex)
						{
							this.m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, " + ex.getMessage() + ", while processing OCENOdePackets");
							this.m_logger.error("OCEDataPacketsManager.executeCommand: mLoop=" + mLoop + ", iMeasurementPos=" + iMeasurementPos);
						}
						
						this.btraceLog.tagRunState("Save to database", "packets: " + iMeasurementsProcessed +";  measurements: "+iValidMeasurements);
						try
						{
							List obsList;
							// add the collected data from the Receiver into the Deployment
							if ((obsList = this.getCEServer().getCEDataStorage().createNewObservations(this.getOCENodeMeasurements())) == null)
							{
								this.m_logger.error("OCEDataPacketsManager.executeCommand: adding the observations into the database failed");
								// continue in a do-while jumps straight to the shutdown test. This
								// skips HNM notification, the sleep and the database flush for
								// this pass.
								continue;
							}
							else
							{
								if (PerfLogging.isActive()) this.observationsCountLogger.info(Integer.toString(obsList.size()));
							}
							this.btraceLog.tagRunState("Check alarms", "observations: "+obsList.size());
							if (this.m_ObservationsList == null)
							{
								this.m_ObservationsList = obsList;
							}
							else
							{
								this.m_ObservationsList.addAll(obsList);
							}
							// send the observations to the sensor alarm processor
							this.getCEServer().getSensorAlarmsProcessor().alarmCheck(obsList);
						}
						catch (Exception ex)
						{
							this.m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, " + ex.getMessage() + ", while processing OCENodeMeasurements into database");
							OCEUtilities.printStackTrace(ex, this.m_logger);
						}

						// cleanup the memory before going further
						if (this.getOCECommandDataRequest() != null)
						{
							this.getOCECommandDataRequest().cleanupObjectPartial();
						}

						this.btraceLog.tagRunState("Check battery and rssi", null);
						// only do this when not playing Catchup
						if (!this.m_bPlayingCatchup)
						{
							// note that there may be more than one measurement for the same serial number
							try
							{
								// Battery and signal checks are skipped entirely while catching
								// up.
								for (Iterator i = this.getOCENodeMeasurements().iterator(); i.hasNext();)
								{
									OCENodeMeasurement oceCurrentMeasurement = (OCENodeMeasurement)i.next();
									// Measurements are filled from the front, so the first one not
									// okay to process ends the scan.
									if (oceCurrentMeasurement.isOkayToProcess())
									{
										Long lSerialNumber = new Long(oceCurrentMeasurement.getSerialNumber());
										this.m_logger.info("OCEDataPacketsManager.executeCommand: Looking for serial number " + lSerialNumber + " in cache");
										// lookup the Node ID using the device cache, do not create a new entry if this one is
										// not found.
										OCEDeviceCacheEntry oceCacheEntry = null;
										if ((oceCacheEntry = this.getCEServer().getDeviceCache().get(lSerialNumber)) != null)
										{
											// compute the +/- 5 percent limits for the battery level change in the Node, min. value is 0.0, max value is 100.0.
											double dBatteryUpperLimit = oceCacheEntry.getBatteryPercentage() + (oceCacheEntry.getBatteryPercentage() * 0.05F);
											if (dBatteryUpperLimit > this.MAX_BATTERY_PERCENT)
											{
												dBatteryUpperLimit = this.MAX_BATTERY_PERCENT;
											}
											double dBatteryLowerLimit = oceCacheEntry.getBatteryPercentage() - (oceCacheEntry.getBatteryPercentage() * 0.05F);
											if (dBatteryLowerLimit < this.MIN_BATTERY_PERCENT)
											{
												dBatteryLowerLimit = this.MIN_BATTERY_PERCENT;
											}

											// compute the change in signal level
											int nSignalStrengthDelta = Math.abs(oceCurrentMeasurement.getRSSI() - oceCacheEntry.getSignalLevel());

											// do the checks to see if this measurement's values will trigger a cache and database update
											boolean bBatteryUpdateRequired = false;
	
											// evaluate the battery levels for hysteresis
											if ((oceCurrentMeasurement.getBatteryPercentage() > dBatteryUpperLimit) ||
												(oceCurrentMeasurement.getBatteryPercentage() < dBatteryLowerLimit))
											{
												bBatteryUpdateRequired = true;
											}

											try
											{
												this.m_logger.debug("OCEDataPacketsManager.executeCommand: Adding observation to battery alarm queue for " + oceCacheEntry.getSerialNumber());
												// queue the battery reading for the battery alarm check
												this.getCEServer().getBatteryAlarmsProcessor().addObservation(this.getCEServer().getBatteryAlarmsProcessor().createBatteryObservation(String.valueOf(oceCacheEntry.getSerialNumber()), oceCurrentMeasurement.getBatteryPercentage(), oceCacheEntry.getNodeType()));
											}
											catch(Exception ex)
											{
												this.m_logger.error("OCEDataPacketsManager.executeCommand: Exception while adding battery observation for alarm check - " + ex.getMessage());
												OCEUtilities.printStackTrace(ex, this.m_logger);
											}

											// Any RSSI change at all triggers an update, while
											// battery level must leave the 5 percent band.
											if (bBatteryUpdateRequired || nSignalStrengthDelta > 0)
											{
												this.m_logger.info("OCEDataPacketsManager.executeCommand: Battery percentage changed from " + oceCacheEntry.getBatteryPercentage() + " to " + oceCurrentMeasurement.getBatteryPercentage() + ", "
														+ "RSSI changed from " + oceCacheEntry.getSignalLevel() + " to " + oceCurrentMeasurement.getRSSI() + ", updating UpdateEntry list");
												// update the cache and the m_UpdateList values for battery percentage and signal level
												oceCacheEntry.setBatteryPercentage(oceCurrentMeasurement.getBatteryPercentage());
												oceCacheEntry.setSignalLevel(oceCurrentMeasurement.getRSSI());

												// put the Object Identifier and its battery percentage and signal level onto the update list
												if (this.m_UpdatesList.containsKey(lSerialNumber))
												{
													this.m_logger.info("OCEDataPacketsManager.executeCommand: Modifying entry for " + lSerialNumber + " in the UpdateEntry list");
													OCEUpdateEntry oceUpEntry = (OCEUpdateEntry)this.m_UpdatesList.get(lSerialNumber);
													oceUpEntry.setSignalLevel(oceCurrentMeasurement.getRSSI());
													oceUpEntry.setBatteryPercentage(oceCurrentMeasurement.getBatteryPercentage());
													oceUpEntry.setPreviousSignalLevel(oceCacheEntry.getSignalLevel());
													oceUpEntry.setPreviousBatteryPercentage((byte)oceCacheEntry.getBatteryPercentage());
												}
												else
												{
													this.m_logger.info("OCEDataPacketsManager.executeCommand: Adding entry for " + lSerialNumber + " to the UpdateEntry list");
													OCEUpdateEntry oceNewUpdateEntry = new OCEUpdateEntry(this, lSerialNumber, oceCurrentMeasurement.getBatteryPercentage(), oceCurrentMeasurement.getRSSI(), (byte)0);
													oceNewUpdateEntry.setPreviousSignalLevel(oceCacheEntry.getSignalLevel());
													oceNewUpdateEntry.setPreviousBatteryPercentage((byte)oceCacheEntry.getBatteryPercentage());
													this.m_UpdatesList.put(lSerialNumber, oceNewUpdateEntry);
												}
											}

											String strMessage = "OCEDataPacketsManager.executeCommand: Serial # " + lSerialNumber;
											switch (oceCurrentMeasurement.getStatus())
											{
												case -128:
													this.m_logger.info(strMessage + " is a Sleepy Sensor on AC power");
													break;

												case -127:
													this.m_logger.info(strMessage + " is a Router on AC power");
													break;

												case 0:
													this.m_logger.info(strMessage + " is a Sleepy Sensor on batteries");
													break;

												case 1:
													this.m_logger.info(strMessage + " is a Router on batteries");
													break;

												default:
													this.m_logger.info(strMessage + " is an unknown node type and power source");
													break;
											}
										}
										else
										{
											this.m_logger.info("OCEDataPacketsManager.executeCommand: Could not find entry in cache for serial number " + lSerialNumber);
										}
									}
									else
									{
										this.m_logger.debug("OCEDataPacketsManager.executeCommand: The remaining OCENodeMeasurement objects are unused, not available to process");
										break;
									}
								} // end of for-loop using OCENodeMeasurements
	
							} // end of try block
							catch (Exception ex)
							{
								this.m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, " + ex.getMessage() + ", while processing battery and signal levels in OCENodeMeasurements");
								OCEUtilities.printStackTrace(ex, this.m_logger);
							}
						}
					}
					else
					{
						this.setRcvrIsEmpty(true);															// indicate there was a bad read or no data to parse
						// An empty read ends catchup for good, because catchup is only switched on
						// again at the start of executeCommand.
						if (this.m_bPlayingCatchup)
						{
							this.m_bPlayingCatchup = false;													// if we were in catchup mode and got no data, we aren't anymore
						}
						// With a hold time of 0, isNotificationDue is true on every later pass,
						// even if catchup is set again later.
						this.m_nLoopHoldTime = 0;
						this.getCEServer().getServiceInterface().getCEObservable().catchupModeStopped();
						this.m_logger.info("OCEDataPacketsManager.executeCommand: No real data received, nothing to process ");
						if (this.isShuttingDown())
						{
							this.m_logger.info("OCEDataPacketsManager.executeCommand: Check # 3 - detected this thread shutting down, exiting from function early");
							this.shutDownDataPacketsManager();												// need to kill the HIS comms and exit this thread
							return true;
						}

					}
					this.setNewRepeat((byte)0);
				}
				catch (Exception ex)
				{
					this.m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, ex1 = " + ex.getMessage());
					OCEUtilities.printStackTrace(ex, this.m_logger);
					this.m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, but keeping the loop going");
				}

				// notify the HNM
				this.btraceLog.tagRunState("notify HNM", null);
				if (this.m_ObservationsList != null) this.notifyHNM();
				if (this.getCEServer().isCEShuttingDown())
				{
					this.m_logger.info("OCEDataPacketsManager.executeCommand: Check # 4 - detected shutting down, exiting from function early");
					this.shutDownDataPacketsManager();													// need to kill the HIS comms and exit the thread
					return true;
				}
				// These sleep values are in seconds (ce.rcvremptysleep defaults to 10,
				// ce.rcvrfullsleep to 1).
				this.setPacketReadDelay(this.isRcvrEmpty() ? this.m_nRcvrEmptySleep : this.m_nRcvrFullSleep);

				// pause this class' thread before starting another loop to pick up more data
				this.m_logger.info("OCEDataPacketsManager.executeCommand: Going to sleep for " + this.getPacketReadDelay() + " seconds between requests for data");
				// Logged once only, the first time the receiver looks empty or at loop 1000,
				// whichever comes first.
				if( (this.getPacketReadDelay() == this.m_nRcvrEmptySleep || nLoopCount == 1000) && this.m_calEmptyReceiverTime == null)
				{
					this.m_calEmptyReceiverTime = Calendar.getInstance();
					this.m_logger.info("OCEDataPacketsManager.executeCommand: Time to empty the Receiver was " + (this.m_calEmptyReceiverTime.getTimeInMillis() - this.m_calStartTime.getTimeInMillis()) / 1000 + " seconds");
					this.m_logger.info("OCEDataPacketsManager.executeCommand: Read count was " + this.m_nReadCount + ", packet count was " + this.m_nPacketCount);
				}

				// periodically log how the pointer difference changes
				int nDeltaCheckInterval = Integer.getInteger("ce.datapm.ptrtime", 0);
				if( !this.isRcvrEmpty() && nDeltaCheckInterval > 0 && nLoopCount % nDeltaCheckInterval == 0)
				{
					nTmpDelta = this.examinePointerDelta();
					this.m_logger.info("OCEDataPacketsManager.executeCommand: Delta between data and transmit pointers is " + nTmpDelta);
					if (nTmpDelta > nPrevDelta)
					{
						this.m_logger.info("OCEDataPacketsManager.executeCommand: Delta has increased since the last check, by " + (nTmpDelta - nPrevDelta));
					}
					else
					{
						this.m_logger.info("OCEDataPacketsManager.executeCommand: Delta has decreased since the last check, by " + (nPrevDelta - nTmpDelta));
					}
					nPrevDelta = nTmpDelta;
				}
				this.btraceLog.tagRunState(null, null);
				if (PerfLogging.isActive()) PerfLogging.getInstance().finishTimeLog(this.dataPacketsPerfLogger);
				// Passing the read delay pushes the flush time out by the coming sleep.
				this.updateDatabase(this.getPacketReadDelay(), false);
				try
				{
					// Sleep is skipped while queued async data remains, so the backlog drains back
					// to back.
					if(this.getOCEReceiver().getAsyncMessageList() != null)
					{
						// do not sleep when there is async data to work through
						this.m_logger.info("OCEDataPacketsManager.executeCommand: CE is not pausing in this loop, processing async data received while DPM was down.");
					}
					else
					{
						hoboCEServer.sleep(this.getPacketReadDelay());
					}
				}
				catch (InterruptedException iex)
				{
				}
			}
			while (!this.getCEServer().isCEShuttingDown());

			this.m_logger.info("OCEDataPacketsManager.executeCommand: CE is shutting down, exiting from this loop.");
			this.shutDownDataPacketsManager();
			return true;
		}
		catch (Exception ex)
		{
			this.m_logger.error("OCEDataPacketsManager.executeCommand: Caught exception, ex2 = " + ex.getMessage());
			OCEUtilities.printStackTrace(ex, this.m_logger);
			this.shutDownDataPacketsManager();
			return false;
		}

	}

	/**
	 * Responsible for adding OCENodePacket instances to the OCENodePackets collection. Called in case a reset of the receiver happened while the CE was still running
	 */
	private void createNodePackets()
	{
		// Appends PacketCountRequested new packets to whatever the collection already holds, then
		// marks every packet in it as unused.
		if (this.getOCENodePackets() == null)
		{
			// set up the OCENodePackets for this command's use
			this.setOCENodePackets(new Vector());
		}
		// create a configurable number of OCENodePacket instances for the Receiver's data
		for (int nNodePacketLoop = 0; nNodePacketLoop < this.getPacketCountRequested(); nNodePacketLoop++)
		{
			this.getOCENodePackets().add(new OCENodePacket(this, (byte)0));
		}
		// clear the instances in the collection for unused
		for (int nNodePacketLoop = 0; nNodePacketLoop < this.getOCENodePackets().size(); nNodePacketLoop++)
		{
			((OCENodePacket)this.getOCENodePackets().get(nNodePacketLoop)).setUsed(false);
		}
	}

	private void notifyHNM()
	{
		if (this.isNotificationDue())
		{
			// When notification is due, the list is dropped afterwards even if it was empty. The
			// HNM is only called when the list has entries.
			String logMessage = "OCEDataPacketsManager.notifyHNM: Data notification getting pushed to HNM for handling - "+this.m_ObservationsList .size()+ " Observations in the List";
			this.m_logger.info( logMessage );
			hnmLogger.info( logMessage );

			if(this.m_ObservationsList.size() > 0 )
				{
				this.getCEServer().getServiceInterface().getCEObservable().newDataAdded(this.getCEServer().getCEDataStorage().getCurrentDeployment(), this.m_ObservationsList);
				this.m_logger.info( "OCEDataPacketsManager.notifyHNM: newDataAdded Observable invoked" );
				}
			this.setBeginningOfPeriodMillis(System.currentTimeMillis());							// reset the time-of-beginning vari8able to the current time
			this.m_ObservationsList = null;
			this.m_logger.info("OCEDataPacketsManager.notifyHNM: Cleared the Observation List, reset the timer for another " + this.m_nLoopHoldTime + " milliseconds");
		}
		else
		{
			this.m_logger.info("OCEDataPacketsManager.notifyHNM: HNM notification timer not expired yet, no notification to HNM");
		}
	}

	/**
	 * Will return true if it's OK to notify the HNM of Observations being on the Observation List, which will occur if catchup mode is not being played or if the loop hold time has passed, and false otherwise
	 * 
	 * @return boolean value indicating if the time to notify the HNM is now
	 */
	private boolean isNotificationDue()
	{
		if (this.m_bPlayingCatchup)
		{
			// During catchup, observations accumulate until the hold time passes since the last
			// notification. For example, with the default of 15 s, notification happens at most
			// every 15 s.
			if ((this.getBeginningOfPeriodMillis() + this.m_nLoopHoldTime) < System.currentTimeMillis())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;																											// not playing catchup, so this method is moot
		}
	}

	/**
	 * 
	 * Has no job in this class - included to meet the contract of OCECommandBase
	 * 
	 * @return boolean
	 */
	@Override
	public boolean setUpCommand()
	{
		return true;
	}

	/**
	 * Not used by the OCEDataPacketManager class
	 * 
	 * @return boolean
	 */
	@Override
	protected boolean processAsyncResponse()
	{
		return true;
	}

	/**
	 * Intended to be called when the CE is shutting down. Kills any outstanding OCECommandDataRequest instances
	 * 
	 */
	public void shutDownDataPacketsManager()
	{
		this.m_logger.info("OCEDataPacketsManager.shutDownDataPacketsManager: shutting down any outstanding OCECommandDataRequest instance");
		// check the currently-running commands for a data packets request command currently running, interrupt if it is
		OCECommandListEntry oceCommand = null;
		if ((oceCommand = this.getOCEReceiver().checkForExistingCommand((byte)-81, this.getOCEReceiver().getShortID())) != null)
		{
			// interrupt and shut down this command
			this.m_logger.info("OCEDataPacketsManager.shutDownDataPacketsManager: Interrupting Data Packet Request command before shutdown");
			oceCommand.getObjCommand().setInterruptReason(INTERRUPT_REASON.INTERRUPT_KILLED);
			oceCommand.getObjCommand().interrupt();
		}
		if (this.m_ObservationsList != null)
		{
			this.m_logger.info("OCEDataPacketsManager.shutDownDataPacketsManager: Notifying HNM of residual Observations entries on list before shutdown");
			// With catchup still on and the hold time not yet expired, this call does not notify,
			// and the residual list is kept.
			this.notifyHNM();																		// need to see to it that residual work gets finished
		}
		// Pending battery and signal changes are flushed without waiting for the timer.
		if (this.m_UpdatesList.size() > 0)
		{
			this.updateDatabase(0, true);															// send the changed values to the database
		}
		this.setCommandFinished(this.getCommandByte(), this.getNodeShortID());					// update the state in this-level command List instance
		this.getOCEReceiver().removeCommandFromList(this.getCommandByte(), this.getNodeShortID(), true);// move the complete state to the command
																										// history list
		this.getCEServer().setDataPacketsManager(null);											// get rid of the CE Server reference to this command
	}

	/**
	 * Called to update the Device instances with the battery percentage and signal level values held in the OCEUpdateEntry instances cached by this class
	 * 
	 * @param iWaitSeconds
	 *            - int, used to hold off updating the database after the requested period
	 * @param bInterrupted
	 *            - boolean, when true the update time is not checked
	 * @return boolean, indicating whether or not the update to the database succeeded
	 */
	public boolean updateDatabase(int iWaitSeconds, boolean bInterrupted)
	{
		boolean bReturn = true;
		try
		{
			// check the time
			if(!bInterrupted)
			{
				// The next flush is due at last update + interval + wait. For example, 60000 ms
				// plus a 10-second wait means 70000 ms after the last flush.
				long lMillisToUpdate = this.getDBUpdateTime().getTimeInMillis() + this.getMillisBetweenUpdates() + (iWaitSeconds * 1000);
				long lMillisNow = Calendar.getInstance().getTimeInMillis();
				this.m_logger.info("OCEDataPacketsManager.updateDatabase: Update time millis = " + lMillisToUpdate + ", current time millis = " + lMillisNow);
				if (lMillisToUpdate > lMillisNow)
				{
					this.m_logger.info("OCEDataPacketsManager.updateDatabase: Not yet time to update the database");
					return false;
				}
			}
		}
		catch (Exception ex)
		{
			this.m_logger.error("OCEDataPacketsManager.updateDatabase: Caught exception checking for update time, ex = " + ex.getMessage());
			return false;
		}
		if(this.m_UpdatesList.size() > 0 )
		{
			this.m_logger.info("OCEDataPacketsManager.updateDatabase: Time to update the database");
			HashSet modifiedDevices = new HashSet();
			OCEUpdateEntry currentElement = null;
			boolean needToLoop = true;
			while ( needToLoop )
			{
				needToLoop = false;
				try
				{
					modifiedDevices.clear();
					for (Iterator updatesListIterator = this.getUpdatesList().values().iterator(); updatesListIterator.hasNext();)
					{
						if ((currentElement = (OCEUpdateEntry)updatesListIterator.next()) != null)
						{
							Element objElement = null;
							if ((objElement = this.getCEServer().getCEDataStorage().lookUpDevice(Long.toString(currentElement.getSerialNumber()))) != null)
							{
								float fBatteryValue = currentElement.getBatteryPercentage();
								objElement.setBatteryPercentage(fBatteryValue);
								objElement.setSignalStrength(new Integer(currentElement.getSignalLevel()));
								modifiedDevices.add(Long.toString(currentElement.getSerialNumber()));
								this.m_logger.info("OCEDataPacketsManager.updateDatabase: Battery percentage values: old = " + currentElement.getPreviousBatteryPercentage() + " new = " + currentElement.getBatteryPercentage());
								this.m_logger.info("OCEDataPacketsManager.updateDatabase: Signal level values: old = " + currentElement.getSignalLevel() + " new = " + currentElement.getPreviousSignalLevel());
							}
							else
							{
								this.m_logger.info("OCEDataPacketsManager.updateDatabase: The object for serial numner " + currentElement.getSerialNumber() + " not found in the database");
							}
						}
					}
				}
				catch (Exception ex)
				{
					this.m_logger.error("OCEDataPacketsManager.updateDatabase: Caught exception processing the deployment updates, ex = " + ex.getMessage());
					return false;
				}
				try
				{
					// perform the update
					if (!this.getCEServer().getCEDataStorage().updateDevice(modifiedDevices))
					{
						// Retries the whole set for as long as storage reports this code, with no
						// retry limit. Each retry rebuilds the modified set from the update list.
						if(this.getCEServer().getCEDataStorage().getLastResponseCode().equals("DB-044"))
						{
							this.m_logger.error("OCEDataPacketsManager.updateDatabase: Going to retry persisting the set of objects to the database");
							needToLoop = true;
						}
						else
						{
							this.m_logger.error("OCEDataPacketsManager.updateDatabase: Could not persist the set of objects to the database");
							bReturn = false;
						}
					}
					else
					{
						this.m_logger.info("OCEDataPacketsManager.updateDatabase: Persisted the set of objects to the database");
						this.m_logger.info("OCEDataPacketsManager.updateDatabase: Notifying HNM of changes to " + modifiedDevices.size() + " entries");
						this.getCEServer().getServiceInterface().getCEObservable().devicesUpdated(this.getCEServer().getCEDataStorage().getCurrentDeployment(), modifiedDevices);
						this.hnmLogger.info("OCEDataPacketsManager.updateDatabase: deviceUpdated Observable(s) invoked");
					}
				}
				catch (Exception ex)
				{
					this.m_logger.error("OCEDataPacketsManager.updateDatabase: Caught exception processing the database updates, ex = " + ex.getMessage());
					return false;
				}
			}

			// cleanup and reset the update times and update tracking for the last-update date/times
			this.getUpdatesList().clear();
			this.setDBUpdateTime(Calendar.getInstance());
		}
		else
		{
			this.m_logger.info("OCEDataPacketsManager.updateDatabase: No data to persist to the database");
			// Returns false both when nothing is queued and on failure.
			bReturn = false;
		}
		return bReturn;
	}

	/**
	 * Sends OCECommandDataPtrGet and OCECommandTransPtrGet request to the Receiver to evaluate the pointers and determine the difference, sometimes useful
	 * 
	 * @return - an int that is the difference between the Receiver's data pointer and transmit pointer, 0 if either pointer could not be read
	 */
	public int examinePointerDelta()
	{
		// issue a GetDataPointer, check the transaction status and value
		// issue a GetTransmitPointer, check the transaction status and value
		this.m_logger.info("OCEDataPacketsmanager.examinePointerDelta: Getting the pointers from the Receiver");
		int nNumberOfPackets = 0;

		OCECommandDataPtrGet oceCommandDataPtrGet = new OCECommandDataPtrGet(this.getOCEReceiver(), this.getOCEReceiver().getShortID());
		oceCommandDataPtrGet.setThreadToBeSignaled(this);
		this.getOCEReceiver().addCommandToList((byte)33, oceCommandDataPtrGet, this.getOCEReceiver().getShortID(), true, 3000);
		oceCommandDataPtrGet.start();
		oceCommandDataPtrGet.waitForCommandCompletion(3000);

		OCECommandTransPtrGet oceCommandTransPtrGet = new OCECommandTransPtrGet(this.getOCEReceiver(), this.getOCEReceiver().getShortID());
		oceCommandTransPtrGet.setThreadToBeSignaled(this);
		this.getOCEReceiver().addCommandToList((byte)35, oceCommandTransPtrGet, this.getOCEReceiver().getShortID(), true, 3000);
		oceCommandTransPtrGet.start();
		oceCommandTransPtrGet.waitForCommandCompletion(3000);

		this.m_logger.info("OCEDataPacketsmanager.examinePointerDelta: Finished getting the pointers from the Receiver - DataPtr=" + oceCommandDataPtrGet.getDataFilePointer() + ", TransPtr=" + oceCommandTransPtrGet.getTransmitPointer());
		if (oceCommandDataPtrGet.getDataFilePointer() != -1 && oceCommandTransPtrGet.getTransmitPointer() != -1)
		{
			if (oceCommandTransPtrGet.getTransmitPointer() > oceCommandDataPtrGet.getDataFilePointer())
			{
				// the Transmit Get Pointer is greater than the Data Pointer, which means
				// that this difference must be calculated based on spanning the fixed-maximum
				// value of the Flash Memory in the Receiver. In this case, subtract the
				// transmit pointer from the maximum Flash count and add the data pointer.
				nNumberOfPackets = 3931647 - oceCommandTransPtrGet.getTransmitPointer() + oceCommandDataPtrGet.getDataFilePointer();
			}
			else
			{
				// this is the easier case, just subtract
				nNumberOfPackets = oceCommandDataPtrGet.getDataFilePointer() - oceCommandTransPtrGet.getTransmitPointer();
			}
		}
		// Stays 0 when either pointer read returned -1, so callers cannot tell a failed read from
		// an empty receiver.
		return nNumberOfPackets;
	}

	public byte getPacketCountRequested()
	{
		return this.m_byPacketCountRequested;
	}

	public void setPacketCountRequested(byte byPacketCountRequested)
	{
		this.m_byPacketCountRequested = byPacketCountRequested;
	}

	public hoboCEServer getCEServer()
	{
		return this.m_CEServer;
	}

	public void setCEServer(hoboCEServer CEServer)
	{
		this.m_CEServer = CEServer;
	}

	public OCECommandDataRequest getOCECommandDataRequest()
	{
		return this.m_OCECommandDataRequest;
	}

	public void setOCECommandDataRequest(OCECommandDataRequest OCECommandDataRequest)
	{
		this.m_OCECommandDataRequest = OCECommandDataRequest;
	}

	public byte getNewRepeat()
	{
		return this.m_byNewRepeat;
	}

	public void setNewRepeat(byte byNewRepeat)
	{
		this.m_byNewRepeat = byNewRepeat;
	}

	public Vector getOCENodeMeasurements()
	{
		return this.m_OCENodeMeasurements;
	}

	public void setOCENodeMeasurements(Vector OCENodeMeasurements)
	{
		this.m_OCENodeMeasurements = OCENodeMeasurements;
	}

	public Vector getOCENodePackets()
	{
		return this.m_OCENodePackets;
	}

	public void setOCENodePackets(Vector OCENodePackets)
	{
		this.m_OCENodePackets = OCENodePackets;
	}

	public boolean isRcvrEmpty()
	{
		return this.m_bRcvrIsEmpty;
	}

	public void setRcvrIsEmpty(boolean bRcvrIsEmpty)
	{
		this.m_bRcvrIsEmpty = bRcvrIsEmpty;
	}

	public List getObservationsList()
	{
		return this.m_ObservationsList;
	}

	public void setObservationsList(List ObservationsList)
	{
		this.m_ObservationsList = ObservationsList;
	}

	public boolean isShuttingDown()
	{
		return this.m_bShuttingDown;
	}

	public void setShuttingDown(boolean bShuttingDown)
	{
		this.m_bShuttingDown = bShuttingDown;
	}

	public long getBeginningOfPeriodMillis()
	{
		return this.m_nBeginningOfPeriodMillis;
	}

	public void setBeginningOfPeriodMillis(long nBeginningOfPeriodMillis)
	{
		this.m_nBeginningOfPeriodMillis = nBeginningOfPeriodMillis;
	}

	public long getLoopHoldTime()
	{
		return this.m_nLoopHoldTime;
	}

	public void setLoopHoldTime(long nLoopHoldTime)
	{
		this.m_nLoopHoldTime = nLoopHoldTime;
	}

	public Map getUpdatesList()
	{
		return this.m_UpdatesList;
	}

	public void setUpdatesList(Map UpdatesList)
	{
		this.m_UpdatesList = UpdatesList;
	}

	public Calendar getDBUpdateTime()
	{
		return this.m_dbUpdateTime;
	}

	public void setDBUpdateTime(Calendar dbUpdateTime)
	{
		this.m_dbUpdateTime = dbUpdateTime;
	}

	public int getMillisBetweenUpdates()
	{
		return this.m_nMillisBetweenUpdates;
	}

	public void setMillisBetweenUpdates(int nMillisBetweenUpdates)
	{
		this.m_nMillisBetweenUpdates = nMillisBetweenUpdates;
	}

	public int getReceiverPtrEvaluationSeconds()
	{
		return this.m_nReceiverPtrEvaluationSeconds;
	}

	public void setReceiverPtrEvaluationSeconds(int nReceiverPtrEvaluationSeconds)
	{
		this.m_nReceiverPtrEvaluationSeconds = nReceiverPtrEvaluationSeconds;
	}

	public int getPacketReadDelay()
	{
		return this.m_nPacketReadDelay;
	}

	public void setPacketReadDelay(int nPacketReadDelay)
	{
		this.m_nPacketReadDelay = nPacketReadDelay;
	}

	public long getDeploymentTimestamp()
	{
		return this.m_lDeploymentTimestamp;
	}

	public void setDeploymentTimestamp(long lActivateID)
	{
		this.m_lDeploymentTimestamp = lActivateID;
	}

	public boolean isPlayingCatchup()
	{
		return this.m_bPlayingCatchup;
	}

	public void setPlayingCatchup(boolean bPlayingCatchup)
	{
		this.m_bPlayingCatchup = bPlayingCatchup;
	}
}
