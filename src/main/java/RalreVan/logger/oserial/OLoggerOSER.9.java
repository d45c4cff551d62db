package RalreVan.logger.oserial;

import Graphing.ULGHelp;

import RalreVan.ODataSet;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.channel.OChannel;
import RalreVan.connect.OConnectOSER;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLogger.OLoggerParameters;
import RalreVan.logger.OLogger.OPartialReadoutInfo;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.measurement.h21.OMeasurementH21;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;

public abstract class OLoggerOSER extends OLogger {

			protected byte[] m_byLoggerHeader;

			private int maxBlockIndex;

			protected boolean m_bSlowSerial;				

			protected OReadout m_OReadout = null;

			
			
				
			/** 
			 * Reads one block from the logger with an "E" command.  On a failed
			 * read the BAUD rate is reduced and the read is retried while retries remain.
			 *
			 * @param iBlockOffset the index of the block to read
			 * @param params the number of tries
			 * @return the number of data bytes returned by the logger, 0 if the read failed, or -1 for an invalid block index.
			 */

			public int readLoggerBlock(int iBlockOffset, int params){
				int result = -1;
				if (iBlockOffset >= 0 && iBlockOffset <= this.maxBlockIndex){
					// The block index is shifted left by 8 to form a byte address, so blocks are
					// 256 bytes apart. For example, block 3 is read from address 768.
					if (writeECommand(iBlockOffset << 8, 0) == 0 && m_objResponseData.getResponseLength() > 0 ){
						result = m_objResponseData.getResponseLength();
					}else{
						// Recursion depth is bounded by params, which drops by one on each retry.
						// With params of 1 or less, a failed read returns 0 without retrying.
						if (params > 1){
							// there was an error in the read
							// reduce the BAUD rate and retry
							//
							if (getOConnect() instanceof OConnectOSER && ((OConnectOSER)getOConnect()).getSpeed() != 38400){
								writeBaudRateCommand(0);
							}							
							// then try again
							//
							result = readLoggerBlock(iBlockOffset, params - 1);
						} else result = 0;
					}
				}
				return result;
			}
			
			
			/**************************************/
			
			
			/** 
			 * Tokenizes a data buffer containing sensor configuration and
			 * calibration information.
			 *
			 * @param iOffset the offset of the instrument definition in the buffer.
			 * @param onsetMeasurement the measurement that receives the values.
			 * @param byBuffer a byte array with tagged tokens.
			 * @return the number of fields filled, -1 if the offset does not hold an instrument
			 *         definition, 0 for an illegal offset or missing engineering units.
			 */

			public int readInstrumentBlock(int iOffset, OMeasurementH21 onsetMeasurement, byte[] byBuffer){
				int iTokenLength = 0;
				int iIndex = 0;
				int iBlockIndex, foff;
				// temp fields for limit parsing
				byte[]  byTempField;
				float   value;
				String strTemp;
				int iCount=0;

				if (iOffset > 0 && iOffset < byBuffer.length - 1){
					if (byBuffer[iOffset] == 39){ // decode instrument definition	

						// first we need to locate the INDEX of the block in the buffer
						// where the sensor data is stored.  The metadata follows this
						// index.
						if ((byBuffer[iOffset+1] & 0x80) > 0){
							iOffset += 3;
						}else{
							iOffset += 2;
						}
						// serial number
						if ((iBlockIndex = getTagIndex(1, byBuffer, iOffset)) >= 0){
							byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
							getTagData(iBlockIndex, byBuffer, byTempField);
							onsetMeasurement.setSerialNumber(Integer.toString(OLoggerUtilities.convertToInteger(byTempField, 0, byTempField.length)));
							iCount++;
						}
						// part number
						if ((iBlockIndex = getTagIndex(50, byBuffer, iOffset)) >= 0){
							byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
							getTagData(iBlockIndex, byBuffer, byTempField);
							onsetMeasurement.setPartNumber(new String(byTempField));
							iCount++;
						}
						// sub-sensor number
						if ((iBlockIndex = getTagIndex(33076, byBuffer, iOffset)) >= 0){
							byTempField = new byte[1];
							getTagData(iBlockIndex, byBuffer, byTempField);
							onsetMeasurement.setSubSensorNumber(OLoggerUtilities.convertToInteger(byTempField, 0, byTempField.length));
						}else{
							onsetMeasurement.setSubSensorNumber(1); // if not present, default to 1!
						}
						String labelInfo = getLabelForChannel(onsetMeasurement.getSerialNumber(), onsetMeasurement.getSubSensorNumber()); 
						if (!labelInfo.equals("")){
							onsetMeasurement.setLabel(labelInfo);
						}
						// sample bits
						if ((iBlockIndex = getTagIndex(32, byBuffer, iOffset)) >= 0 && getTagSize(iBlockIndex, byBuffer) > 0){
							byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
							getTagData(iBlockIndex, byBuffer, byTempField);
							onsetMeasurement.setSampleBits(byTempField[0]);
							// Sample bits are added to the logger's running sample size. Calling
							// this twice for the same measurement counts its bits twice.
							this.setSampleSize(this.getSampleSize()+onsetMeasurement.getSampleBits());	
							iCount++;
						}
						// rounding value
						if ((iBlockIndex = getTagIndex(22, byBuffer, iOffset)) >= 0){
							byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
							getTagData(iBlockIndex, byBuffer, byTempField);
							onsetMeasurement.setRoundingValue(OLoggerUtilities.convertToFloat(byBuffer, iOffset, byTempField.length));

							iCount++;
						}
						// pre-converter
						if ((iBlockIndex = getTagIndex(38, byBuffer, iOffset)) >= 0 && getTagSize(iBlockIndex, byBuffer) > 0){
							byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
							getTagData(iBlockIndex, byBuffer, byTempField);
							onsetMeasurement.setPreConverter(byTempField[0]);

							iCount++;
						}
						// engineering units
						if ((iBlockIndex = getTagIndex(28, byBuffer, iOffset)) >= 0){
							byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
							getTagData (iBlockIndex, byBuffer, byTempField); 
							boolean bShort = true;
							// the first string is the sensor name, the second the eng. units;
							// the transfer function and its parameters follow.

							int i;
							// A zero byte ends each string. The first string is the sensor name
							// and the second is the units. After the second terminator, i is
							// advanced past it and the loop stops, leaving i on the transfer
							// function byte.
							for (i = 0; i < byTempField.length; i++){
								if (byTempField[i] == 0){
									if (!bShort){
										try{
											strTemp = new String(byTempField, iIndex, i-iIndex, "ISO-8859-1");
										}catch (Exception e){
											strTemp = new String(byTempField, iIndex, i-iIndex);
										}
										strTemp = strTemp.trim();
										if (onsetMeasurement.getCurrentUnit().equals("")){
											onsetMeasurement.setUnit(strTemp);
										}
										iCount++;
										i++;
										break;
									}else{
										try{
											strTemp = sensorNameTranslator(new String(byTempField, 0, i, "ISO-8859-1"));
										}catch (Exception e){
											strTemp = new String(byTempField, iIndex, i-iIndex);
										}
										strTemp = strTemp.trim();
										if (onsetMeasurement.getLongProp().equals("")){
											onsetMeasurement.setLongProp(strTemp);
										}
										if (onsetMeasurement.getProp().equals("")){
											onsetMeasurement.setProp(strTemp);
										}
										iCount++;
										bShort = false;
										iIndex = i + 1;
									}
								}
							}
							// At least 10 bytes must remain: one transfer function byte, one
							// parameter count byte and two 4-byte parameters. Fields already set
							// on the measurement stay set when this returns 0.
							if (byTempField.length - i < 10){
								return 0; // incomplete engineering units
							}
							// transfer function
							onsetMeasurement.setXferFunction(byTempField[i++]);

							iCount++;
							// set up number of parameters
							onsetMeasurement.setParamSize(byTempField[i++]);
							iCount++;
							// first param
							byte[] temp = new byte[4];
							for (int ii = 0; ii < temp.length; ii ++){
								temp[ii] = byTempField[i++];
							}

							onsetMeasurement.setFirstParam(OLoggerUtilities.convertToInteger(temp, 0, temp.length));
							iCount++;
							// second param
							for (int ii = 0; ii < temp.length; ii ++){
								temp[ii] = byTempField[i++];
							}

							onsetMeasurement.setSecondParam(OLoggerUtilities.convertToInteger(temp, 0, temp.length));
							iCount++;

							// limit values
							if ((iBlockIndex = getTagIndex(37, byBuffer, iOffset)) >= 0 && getTagSize(iBlockIndex, byBuffer) >= 8){
								byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
								getTagData (iBlockIndex, byBuffer, byTempField); 

								// read the low limit value
								iIndex = 0;
								temp = new byte[4];
								for (int ii = 0; ii < temp.length; ii ++){
									temp[ii] = byTempField[iIndex++];
								}

								// The four bytes are taken as raw IEEE 754 float bits rather than
								// as an integer value.
								value = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(temp, 0, temp.length));
								// A float such as 0.1f widened directly to double becomes
								// 0.10000000149011612. Going through the string gives 0.1.
								strTemp = value + new String (""); // through the float's string form, so the double keeps its decimal digits

								onsetMeasurement.setLowLimit(Double.parseDouble(strTemp));

								iCount++;
								// read the high limit value from the next four bytes
								for (int ii = 0; ii < temp.length; ii ++){
									temp[ii] = byTempField[iIndex++];
								}

								value = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(temp, 0, temp.length));
								strTemp = value + new String ("");
								onsetMeasurement.setHighLimit(Double.parseDouble(strTemp));

								iCount++;
							}
							// native units, warm-up and excitation power
							if ((iBlockIndex = getTagIndex(80, byBuffer, iOffset)) >= 0 && getTagSize(iBlockIndex, byBuffer) > 21){
								byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
								getTagData (iBlockIndex, byBuffer, byTempField);
								if (byTempField[0] == 1){
									onsetMeasurement.setNativeUnits(true);
								}else{
									onsetMeasurement.setNativeUnits(false);
								}
								foff = 21;
								onsetMeasurement.setWarmUp(byTempField[foff]);

								onsetMeasurement.setSupportsExcitationPower(true);
							}
							// Rounding patterns are calculated only when no display format exists
							// yet, so a format set earlier is kept.
							if (onsetMeasurement.getAllDisplayFormat() == null){
								onsetMeasurement.calculateRoundingPatterns();
							}
							iTokenLength = iCount;
						}else iTokenLength = 0; // no engineering units
					}else iTokenLength = -1; // not an instrument definition
				}else iTokenLength = 0; // illegal offset
				return iTokenLength;
			}
			
			
			
			
			
	
			/**
			 * Reads the logger header block by block into m_byLoggerHeader, up to the start of the data.
			 *
			 * @param iLen the number of header bytes cleared when a read fails
			 * @return true if the header was read
			 */
			public boolean readLoggerHeader(int iLen, boolean bForce){
				int iLen2=0, iStart = 0;
				int i, j, k;
				if (writeECommand(0, 0) != 0) return false;
				iLen2 = m_objResponseData.getResponseLength();
		
				// copy the logger header with format tags.
				if (!copyToLoggerHeader(0, iLen2)) return false;
		
				// the configuration property holds the start of the data
				i = getTagIndex(12, m_byLoggerHeader, 4);
				// The start of data is three bytes at i + 2, after the tag and length bytes. The
				// check i + 5 makes sure those bytes lie inside the header.
				if (i >= 0 && i + 5 <= m_byLoggerHeader.length){				
					iStart = OLoggerUtilities.convertToInteger(m_byLoggerHeader, i + 2, 3);
					setStartOfData(iStart);
				}else setStartOfData(0);
		
				if (iStart == 0){
					// this logger does not support the Config Prop tag
					// so we attempt to find the start in the
					// instrument property.
					if ((i = getTagIndex(30, m_byLoggerHeader, 4)) >= 0 && i + 1 < m_byLoggerHeader.length){	
						// This follows the same length rule as the instrument definition: a set
						// high bit means the tag is followed by a two-byte length.
						if ((m_byLoggerHeader[i + 1] & 0x80) > 0) i += 3; else i += 2; // a set high bit marks a longer length field
						// The start of data is three bytes at offset 18 past the length field. The
						// check i + 21 makes sure all three are inside the header.
						if (i + 21 <= m_byLoggerHeader.length) iStart = OLoggerUtilities.convertToInteger(m_byLoggerHeader, i + 18, 3);
					}
					// we will abort further reading if the start of data is still 0
					if (iStart == 0) return false;
				}

				// For example, a start of 1000 gives j = 3 and k = 232. The first block was
				// already read above, so the loop reads two more, and the last read fetches the
				// 232-byte remainder.
				j = iStart / 256;							// number of segments to read
				k = iStart % 256;							// remainder
				i = iLen2;									// position of the next read
				// The speed is raised at most five times over the whole header read. The first two
				// attempts send rate 2 and the later ones send rate 1. This happens only when the
				// port is at 38400 and the logger is not marked slow.
				int iRetries = 5;
				for (int l = 1; l < j; l++){				// does not read the extra partial block
					if (getOConnect() instanceof OConnectOSER && ((OConnectOSER)getOConnect()).getSpeed() == 38400 && !m_bSlowSerial && iRetries > 0){
						// speed up the comport!
						if (iRetries > 3){
							writeBaudRateCommand(2);
						}else{
							writeBaudRateCommand(1);
						}
						iRetries--;
						getOnsetSystem().writeLoggingMessage("readLoggerHeader: Increasing COM speed, " + iRetries + " more tries");
					}
					// i advances by the length actually returned, not by 256, so a short response
					// shifts the next read address.
					if (writeECommand(i, 0) == 0){
						iLen2 = m_objResponseData.getResponseLength();
						if (!copyToLoggerHeader(i, iLen2)) return false;
						i+= iLen2;
					}else{
						getOnsetSystem().writeLoggingMessage("readLoggerHeader: Reducing speed to 38400");
						writeBaudRateCommand(0);
						// try again...
						if (writeECommand(i, 0)!= 0){
							// The first iLen header bytes are zeroed so that a partly read header
							// is not used.
							for (int l2 = 0; l2 < iLen; l2++) m_byLoggerHeader[l2] = 0;
							return false;
						}else{
							iLen2 = m_objResponseData.getResponseLength();
							if (!copyToLoggerHeader(i, iLen2)) return false;
							i+= iLen2;
						}
					}
				}

				// read in the remaining fractional block

				if (writeECommand(i, k) == 0){
					iLen2 = m_objResponseData.getResponseLength();
					if (!copyToLoggerHeader(i, iLen2)) return false;
				}else{ // on failure slow down and retry; if that fails too, clear out the entries in the logger header
					getOnsetSystem().writeLoggingMessage("readLoggerHeader: Reducing speed to 38400(2)");
					writeBaudRateCommand(0);
					// try again...
					if (writeECommand(i, 0)!= 0){
						for (int l2 = 0; l2 < iLen; l2++) m_byLoggerHeader[l2] = 0;
						return false;
					}else{
						iLen2 = m_objResponseData.getResponseLength();
						if (!copyToLoggerHeader(i, iLen2)) return false;
					}
				}
				return true;			
			}

			/**
			 * Copies the last response into m_byLoggerHeader at the given position.
			 *
			 * @return false if the data does not fit into the header
			 */
			private boolean copyToLoggerHeader(int iPos, int iLen){
				// A response that would overrun either array is rejected rather than copied in
				// part.
				if (iPos < 0 || iLen < 0 || iLen > m_objResponseData.m_byLoggerData.length
						|| iLen > m_byLoggerHeader.length - iPos) return false;
				System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, iPos, iLen);
				return true;
			}
			

			
			/**
			 * Parses a readout from the given logger memory image.
			 *
			 */			
			@Override
			public boolean readoutLogger(byte[] byData, boolean bClearChannelCollection){
				boolean bResult = true;				
				ODataSet objDataSet;
				try{
					// Channels must be built from the header before the data set is created from
					// m_objChannelCollection.
					setUpChannelsFromHeader(bClearChannelCollection);
				}catch (OException e){
					getOnsetSystem().writeLoggingMessage("Exception thrown in setUpChannelsFromHeader");
					return false;
				}
				
				
				objDataSet = new ODataSet(m_objChannelCollection, this);
				objDataSet.m_loggerImage = new OResponseData(getMemorySize());

				
				Calendar launchTime = Calendar.getInstance();
				launchTime.setTimeZone(getLastLaunchTime().getTimeZone());
				launchTime.setTime(getLastLaunchTime().getTime());
				objDataSet.setLastLaunchTime(launchTime);
				// The first sample time is the last launch time plus the launch delay in seconds.
				// For example, a delay of 60 puts the first sample one minute after launch.
				launchTime.add(Calendar.SECOND, getLaunchParameters().getDelay());
				objDataSet.setFirstSampleTime(launchTime);
				
				//setting up logger related parameters for the channel side
				setLoggerParameters(new OLoggerParameters(objDataSet, this));
				// Both collections are indexed by the same counter. The data set's channels must
				// match m_objChannelCollection in count and order.
				for (int iCounter = 0; iCounter < m_objChannelCollection.size(); iCounter++){
					((OChannel)m_objChannelCollection.get(iCounter)).setFirstSampleTime(objDataSet.getFirstSampleTime());
					((OChannel)objDataSet.getChannels().get(iCounter)).setLoggerParameters(getLoggerParameters());
				}
				objDataSet.setTZOffset(getTZOffset());
				objDataSet.setRawTZOffset(getRawTZOffset());

				
				//double check
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
				df.setTimeZone(launchTime.getTimeZone());
				getOnsetSystem().writeLoggingMessage("Starting time in local object= " + df.format(launchTime.getTime()));
				df.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
				getOnsetSystem().writeLoggingMessage("Starting time in ODataSet before parse= " + df.format(objDataSet.getLastLaunchTime().getTime()));
				df.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
				getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + df.format(objDataSet.getFirstSampleTime().getTime()));
				//double check end
				
				objDataSet.setInterval(getLoggingInterval());
				// The given image replaces the buffer allocated above, and the response length is
				// set to the image's full length.
				objDataSet.getLoggerImage().m_byLoggerData = byData;
				objDataSet.getLoggerImage().setResponseLength(byData.length);
				
				for (int iCounter = 0; iCounter < objDataSet.getChannels().size(); iCounter++){
					OChannel channel = (OChannel)objDataSet.getChannels().get(iCounter);
					channel.setIntervals(getIntervalCollection());
				}
				try{
					int sampleCount = parseSensorData(objDataSet, getMemorySize(), null);
					getOnsetSystem().writeLoggingMessage(Level.FINER, "Processed sample count = " + sampleCount);

				}catch (OException e){
					return false;
				}

				// Only the data set from this readout is kept; earlier ones are discarded.
				m_objDataSetCollection.clear();
				m_objDataSetCollection.add(objDataSet);
				return bResult;
			}

			@Override
			public boolean readoutLogger(OMessenger objMessenger, boolean bStop, boolean bClearChannelCollection){
				boolean bResult = true;
				ODataSet objDataSet;
				try {
					// The logger info is read before the channels are set up from the header.
					getLoggerInfo(null);
				} catch (OException e1) {
					return false;
				}
				try{
					setUpChannelsFromHeader(bClearChannelCollection);
				}catch (OException e){
					getOnsetSystem().writeLoggingMessage("Exception thrown from setUpChannelsFromHeader, readout aborted.");
					objMessenger.setErrorCode(2015);
					objMessenger.setPercentComplete(0);
					objMessenger.setTaskComplete();       	
					return false;
				}
				objDataSet = new ODataSet(m_objChannelCollection, this);
				try{
					if (false) {
						// readLoggerStatus declares no OException; this keeps the handler below valid
						throw (OException) null;
					}
					readLoggerStatus();
				}catch (OException e){
					getOnsetSystem().writeLoggingMessage("Exception thrown from readLoggerStatus(), readout aborted.");
					objMessenger.setErrorCode(2014);
					objMessenger.setPercentComplete(0);
					objMessenger.setTaskComplete();       	
					return false;
				}

				
				// no readout while the logger is on hold, on trigger or on delay
				if (isOnHold() || isOnTrigger() || isOnDelay()){
					objMessenger.setErrorCode(2016);
					objMessenger.setPercentComplete(0);
					objMessenger.setTaskComplete();    
					return false;
				}

				if (bStop){
					
					
					// When stopping is requested and fails, the readout ends with error 2009.
					if (!stopLogger()){
						// we were unable to stop the logger
						objMessenger.setErrorCode(2009);
						objMessenger.setPercentComplete(0);
						objMessenger.setTaskComplete();
						return false;
					}
					// if we have stopped the logger, let's load the latest header
					if (!readLoggerHeader(412, false)){
						objMessenger.setErrorCode(2015);
						objMessenger.setPercentComplete(0);
						objMessenger.setTaskComplete();    
						return false;
					}
				}


				Calendar launchTime = Calendar.getInstance();
				launchTime.setTimeZone(getLastLaunchTime().getTimeZone());
				launchTime.setTime(getLastLaunchTime().getTime());
				objDataSet.setLastLaunchTime(launchTime);
				launchTime.add(Calendar.SECOND, getLaunchParameters().getDelay());
				objDataSet.setFirstSampleTime(launchTime);	
				//setting up logger related parameters for the channel side
				setLoggerParameters(new OLoggerParameters(objDataSet, this));
				for (int iCounter = 0; iCounter < m_objChannelCollection.size(); iCounter++){
					((OChannel)m_objChannelCollection.get(iCounter)).setFirstSampleTime(objDataSet.getFirstSampleTime());
					((OChannel)objDataSet.getChannels().get(iCounter)).setLoggerParameters(getLoggerParameters());
				}
				objDataSet.setTZOffset(getTZOffset());
				objDataSet.setRawTZOffset(getRawTZOffset());

				
				//double check
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
				df.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
				getOnsetSystem().writeLoggingMessage("Starting time in ODataSet before parse= " + df.format(objDataSet.getLastLaunchTime().getTime()));
				df.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
				getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + ULGHelp.formatSpecial(((SimpleDateFormat)df), objDataSet.getFirstSampleTime().getTime()));
				//double check end

				
				objDataSet.setInterval(getLoggingInterval());

				
				for (int iCounter = 0; iCounter < objDataSet.getChannels().size(); iCounter++){
					OChannel channel = (OChannel)objDataSet.getChannels().get(iCounter);
					channel.setIntervals(getIntervalCollection());
				}

				m_objDataSetCollection.clear();
				m_objDataSetCollection.add(objDataSet);

				// The download runs in OReadout after this returns. A true result means the
				// readout was started, not that it finished.
				m_OReadout = new OReadout(this, objMessenger, objDataSet, this);
				m_OReadout.start();
				return bResult;
			}
			
			
			


			@Override
			public boolean partialReadoutLogger(OMessenger objMessenger, OPartialReadoutInfo prInfo){
				// A failed status read is ignored, and the state checks below use whatever status
				// was held before.
				try{
					readLoggerStatus();
				}catch (Exception e){
				}
				
				
				// no readout while the logger is on hold, on trigger or on delay
				if (isOnHold() || isOnTrigger() || isOnDelay()){
					objMessenger.setErrorCode(2016);
					objMessenger.setPercentComplete(0);
					objMessenger.setTaskComplete();    
					return false;
				}

				// The partial readout runs on its own after start, and this returns true once it
				// has been started.
				OPartialReadout prObj = new OPartialReadout(this, objMessenger, this, prInfo);
				prObj.start();
				return true;
			}

	
			/**
			 * Returns the buffer holding the partially downloaded
			 * logger memory.
			 */
	
			public byte[] getPartialReadoutBuffer(){
				// The stored array itself is returned, so callers and the readout share one
				// buffer.
				return m_byPartialOffloadData;
			}
		
			

			
			
}
