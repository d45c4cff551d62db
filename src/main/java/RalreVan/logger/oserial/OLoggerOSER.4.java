package RalreVan.logger.oserial;
import Milebex.OSwingUtilities;

import RalreVan.ODataSet;
import RalreVan.OParameters;
import RalreVan.OSensor;
import RalreVan.OSensorChannel;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.measurement.OMPAR_HWS;
import RalreVan.measurement.OMRain_HWS;
import RalreVan.measurement.OMSolarRad_HWS;
import RalreVan.measurement.h21.OMeasurementH21;
import RalreVan.measurement.pressure.OMPressure_HWS;
import RalreVan.measurement.relativehumidity.OMRH_HWS;
import RalreVan.measurement.temperature.OMTemp12bit_HWS;
import RalreVan.measurement.temperature.OMTemp8bit_HWS;
import RalreVan.measurement.water.OMWaterContent2_HWS;
import RalreVan.measurement.water.OMWaterContent_HWS;
import RalreVan.measurement.wind.OMWindWCA_HWS;
import RalreVan.measurement.wind.OMWindWCB_HWS;
import RalreVan.measurement.wind.OMWindWCC_HWS;
import RalreVan.measurement.wind.OMWindWCD_HWS;
import RalreVan.measurement.wind.OMWindWCE_HWS;
import RalreVan.measurement.wind.OMWindWCF_HWS;
import RalreVan.measurement.wind.OMWindWCG_HWS;
import RalreVan.measurement.wind.OMWindWSA_HWS;
import RalreVan.measurement.wind.OMWindWSB_HWS;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Title: OLoggerOSER
 * Description: Handles the media type specific logger commands, data handling, and utilities.
 */
public abstract class OLoggerOSER extends OLogger
{
    
    
    /**
     * Location entries, each a String[] of serial number, sub-sensor number and label.
     */
    protected ArrayList m_strLocations = new ArrayList();
    
	/**
	 * parseBlockIntoSensorChannel: builds a sensor channel from a sensor block.
	 */
	protected OSensorChannel parseBlockIntoSensorChannel(OSensor objSensor, byte[] byBlock, boolean bEnabled, int iPosition, int iLoggerID,
			   		                                     int iCode)
	{
		int			iIndex;
		int			iLen;
		int			iA;
		int			iB;

		int			iIndexOutputLabels;
		int			iLenOutputLabels;

		byte[]		byData;		// Temporary buffer for the internals of a tag

		int			iSampleSize=0;
		String		strProperty;
		double		dblMeasurementLow = 0.0;
		double		dblMeasurementHigh = 0.0;
		double		dblDisplayLow = 0.0;
		double		dblDisplayHigh = 0.0;
		int			iDecimal = -1;
		
		int			iSubsensorNumber = 1;
		String      strUnit;
		float		fltFwVersion = 1.0F;
		String		strLabel;
		
		int			iNativeUnits = -1;
		double		dblUserHigh = -1.0;
		double		dblUserLow = -1.0;
		int			iGain = -1;
		int			iWarmUp = -1;
		int			iSubWarmUp = -1;
		int			iPartNumberSelected = -1;
		
	
		try
		{
			getOnsetSystem().writeLoggingMessage("-----------------------------------------------------------------");
			getOnsetSystem().writeLoggingMessage("parseBlockIntoSensorChannel: Enumerating new channel for sensor S/N: " + objSensor.getSerialNumber());
			getOnsetSystem().writeLoggingMessage(Level.FINEST, "parseBlockIntoSensorChannel: processing this sensor block");
			getOnsetSystem().writeLoggingMessage(Level.FINEST, "\n" + OSwingUtilities.byteArrayToString(byBlock, byBlock.length, 16));

			// -----DATA FORMAT-----
			// Determine data length/configuration
			iIndex = getTagIndex(32, byBlock, 0);
			// Tags 32, 28 and 37 are read without checking the index. If one is absent, the
			// failure lands in the catch below and the method returns null. Optional tags check
			// for an index of 0 or more.
			iLen = getTagSize(iIndex,byBlock);
			byData = new byte[iLen];
			getTagData(iIndex, byBlock, byData);
			iSampleSize = OLoggerUtilities.convertToInteger(byData, 0, iLen);

			// BEGIN:INITIAL OUTPUT TAG
			// ------OUTPUT NAMES-----
			iIndex = getTagIndex(28, byBlock, 0);
			iLen = getTagSize(iIndex,byBlock);
			byData = new byte[iLen];
			getTagData(iIndex, byBlock, byData);

			// ------OUTPUT NAME, UNIT, CALIBRATION-----
			// Determine location of specific fields in the block
			iIndexOutputLabels = 0;
			iLenOutputLabels = 0;
			for(iIndex=0;iIndex<iLen;iIndex++)
			{
				if( byData[iIndex] == 0 )
				{
					iIndexOutputLabels = iIndex;
					break;
				}
			}
			for(iIndex = iIndexOutputLabels+1;iIndex<iLen;iIndex++)
			{
				if( byData[iIndex] == 0 )
				{
					iLenOutputLabels = iIndex;
					break;
				}
			}
			
			// Determine the output labels
                        String locale_strProperty, locale_strUnit;
			try {
                                locale_strProperty = new String(byData,0,iIndexOutputLabels,"ISO-8859-1");
                                locale_strUnit = new String(byData,iIndexOutputLabels+1,iLenOutputLabels-iIndexOutputLabels-1,"ISO-8859-1");
			}
			catch ( UnsupportedEncodingException e) {
                                locale_strProperty = new String(byData,0,iIndexOutputLabels);
                                locale_strUnit = new String(byData,iIndexOutputLabels+1,iLenOutputLabels-iIndexOutputLabels-1);
			}
                        strProperty = locale_strProperty.trim();
                        strUnit = locale_strUnit.trim();

			strProperty = sensorNameTranslator(strProperty);
			
			// Determine the raw values at 0 and full scale
                        iIndexOutputLabels = iLenOutputLabels+1;
			// Each raw value is an IEEE float stored in 4 bytes, at 2 and 6 bytes past the start
			// of the calibration fields. Going through Float.toString keeps the short decimal
			// form, so 0.1F becomes 0.1 and not 0.10000000149.
			dblMeasurementLow = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byData,iIndexOutputLabels+2, 4 ))).toString());
			dblMeasurementHigh = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byData,iIndexOutputLabels+6, 4 ))).toString());

					
			getOnsetSystem().writeLoggingMessage("\tProperty: " + strProperty);
			getOnsetSystem().writeLoggingMessage("\tUnits: " + strUnit);
			getOnsetSystem().writeLoggingMessage("\tMeasured Low: " + Double.toString(dblMeasurementLow));
			getOnsetSystem().writeLoggingMessage("\tMeasured High: " + Double.toString(dblMeasurementHigh));
						
			
			// -----WORKING RANGES-----
			iIndex = getTagIndex(37, byBlock, 0);
			iLen = getTagSize(iIndex,byBlock);
			byData = new byte[iLen];
			getTagData(iIndex, byBlock, byData);

			dblDisplayLow = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byData, 0, 4))).toString());
			dblDisplayHigh = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byData, 4, 4))).toString());

			getOnsetSystem().writeLoggingMessage("\tDisplay Low: " + Double.toString(dblDisplayLow));
			getOnsetSystem().writeLoggingMessage("\tDisplay High: " + Double.toString(dblDisplayHigh));

			// --------------------------------------------------------
			// Extended sensor channel information
			if((iIndex = getTagIndex(0x8134 , byBlock,0))>=0)
			{
				iLen = getTagSize(iIndex,byBlock);
				byData = new byte[iLen];
				getTagData(iIndex, byBlock, byData);

				iSubsensorNumber = OLoggerUtilities.convertToInteger(byData, 0, (int)byData.length);
			}
			else
			{
				iSubsensorNumber = 1;
			}

			getOnsetSystem().writeLoggingMessage("\tSub-Sensor Number: " + iSubsensorNumber);
	
			if((iIndex = getTagIndex(41, byBlock, 0))>=0)
			{
				iLen = getTagSize(iIndex,byBlock);
				byData = new byte[iLen];
				getTagData(iIndex,byBlock, byData);
				// The high nibble is the major version. A low nibble under 10 is added as tenths,
				// otherwise as hundredths. For example 0x23 gives 2.3 and 0x2C gives 2 + 12/100 =
				// 2.12.
				fltFwVersion = (float)(((byData[0]>>4)&0x0F));
				
				if ((byData[0]&0x0F) < 10)
				{
					fltFwVersion += (float)(byData[0]&0x0F)/10.0F;
				}
				else
				{
					fltFwVersion += (float)(byData[0]&0x0F)/100.0F;
				}
			}
			else
			{
					fltFwVersion = (float)(1.0F);
			}
				
			getOnsetSystem().writeLoggingMessage("\tFirmware Version: " + fltFwVersion);
			
			strLabel=getLabelForChannel(objSensor.getSerialNumber(), iSubsensorNumber);
			getOnsetSystem().writeLoggingMessage("\tLabel: " + strLabel);
		
			// --------------------------------------------------------
		
			// -----CONFIGURATION-----

			if((iIndex = getTagIndex(80, byBlock, 0))>=0)
			{
					iLen = getTagSize(iIndex,byBlock);
					byData = new byte[iLen];
					getTagData(iIndex,byBlock, byData);

					iNativeUnits = OLoggerUtilities.convertToInteger(byData, 0, 1);
					// Signed 16-bit values, so raw values of 0x8000 and above read as negative.
					iA = (short) OLoggerUtilities.convertToInteger(byData, 2, 2);			// Ascii Max
					iB = (short) OLoggerUtilities.convertToInteger(byData, 4, 2);			// Ascii Min
					dblUserHigh = Double.parseDouble(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byData, 6, 4))));
					dblUserLow = Double.parseDouble(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byData, 10, 4))));
					iGain = OLoggerUtilities.convertToInteger(byData, 17, 1);
					iDecimal = OLoggerUtilities.convertToInteger(byData, 18, 1);
					// Byte 21 holds the warm-up count, and 255 marks no warm-up. A negative
					// warm-up goes with a zero sub warm-up.
					iIndex = OLoggerUtilities.convertToInteger(byData, 21, 1);     // Warmup
						
					if(iIndex == 255)
					{
						iWarmUp = -1;
						iSubWarmUp = 0;
					}
					else
					{
						int iterator = (int)(OLoggerUtilities.convertToInteger(byData, 20, 1));     // Sub-Warmup

						// The sub warm-up byte counts 5-unit steps taken off 1000. For example
						// warm-up 3 with sub byte 40 gives 1000 - 200 = 800. That stores warm-up 2
						// and sub warm-up 800, borrowing one whole unit. A sub byte of 0 gives
						// 1000 and leaves the warm-up as read. A warm-up of 0 is never
						// decremented.
						iterator *= 5; 
                              
						iterator = 1000 - iterator; 

                        if( (iterator != 1000) && (iIndex > 0))
                              {
							iWarmUp = iIndex - 1;
							iSubWarmUp = iterator;
                        }
						else
						{
							iWarmUp = iIndex;
							iSubWarmUp = 0;
						}

					}
				
					iPartNumberSelected = OLoggerUtilities.convertToInteger(byData, 14, 1);

					getOnsetSystem().writeLoggingMessage("\t-----Configuration Block----");
					getOnsetSystem().writeLoggingMessage("\tNative Units: " + iNativeUnits);
					getOnsetSystem().writeLoggingMessage("\tUser Max: " + Double.toString(dblUserHigh));
					getOnsetSystem().writeLoggingMessage("\tUser Min: " + Double.toString(dblUserLow));
					getOnsetSystem().writeLoggingMessage("\tGain: " + iGain);				
					getOnsetSystem().writeLoggingMessage("\tDecimal Point: " + iDecimal);
					getOnsetSystem().writeLoggingMessage("\tASCII Max: " + iA);
					getOnsetSystem().writeLoggingMessage("\tASCII Min: " + iB);
					getOnsetSystem().writeLoggingMessage("\tSub Warm Up: " + iSubWarmUp);
					getOnsetSystem().writeLoggingMessage("\tWarm Up: " + iWarmUp);
					getOnsetSystem().writeLoggingMessage("\tOnset Part Index: " + iPartNumberSelected);
					getOnsetSystem().writeLoggingMessage("\tOnset Module Type: " + iCode);

			}
			else
			{
					getOnsetSystem().writeLoggingMessage("\tNo Configuration Present");	
			}
		
			// --------------------------------------------------------

					
			// CREATE THE CHANNEL
			OSensorChannel	objChannel = new OSensorChannel(objSensor, strProperty, strUnit, bEnabled, iPosition, iLoggerID, true);
			objChannel.setModuleType(iCode);
			objChannel.setSampleSize(iSampleSize);
			objChannel.setSubsensorNumber(iSubsensorNumber);
			objChannel.setFirmware(fltFwVersion);
			objChannel.setDecimal(iDecimal);
			objChannel.setMeasurementLow(dblMeasurementLow);
			objChannel.setMeasurementHigh(dblMeasurementHigh);
			objChannel.setDisplayLow(dblDisplayLow);
			objChannel.setDisplayHigh(dblDisplayHigh);
			objChannel.setUserLow(dblUserLow);
			objChannel.setUserHigh(dblUserHigh);
			
			// Only a stored 0 means native units. With no configuration block the value stays -1
			// and is treated as non-native.
			if (iNativeUnits == 0)
			{
				 objChannel.setNativeUnits(true);
			}
			else
			{
				 objChannel.setNativeUnits(false);
			}
						
			objChannel.setGain(iGain);
			objChannel.setWarmUp(iWarmUp);
			objChannel.setSubWarmUp(iSubWarmUp);
			
			// Add special module definition information
			addModuleDefInformation(objChannel);

			// This runs after the user limits and module definition data are set, since it works
			// from the values already on the channel.
			objChannel.calculateUserEnteredRaw();

			objChannel.setPartNumberSelected(iPartNumberSelected);

			objChannel.setLabel(getLabelForChannel(objChannel.getSerialNumber(),objChannel.getSubsensorNumber()));

			// The block length plus 3 bytes for configurable sensors, otherwise plus 2.
			objChannel.setSizeOfBlock(byBlock.length +
					                    (objSensor.isConfigurable() ? 3 : 2));

			getOnsetSystem().writeLoggingMessage("-----------------------------------------------------------------");

			return objChannel;
		}
		catch(Exception e)
		{
			getOnsetSystem().writeLoggingMessage("parseBlockIntoSensorChannel: Error parsing channel");    
			e.printStackTrace();
			getOnsetSystem().writeLoggingMessage("-----------------------------------------------------------------");
		}

		return null;
	}
	
	/**
	 * Returns the stored label for the first entry whose serial number and sub-sensor number both
	 * match. The text is cut at the first escape character (27). Returns "" when nothing matches.
	 * A non-numeric sub-sensor entry throws NumberFormatException.
	 */
	public String getLabelForChannel(String strSerialNumber, int iSubsensorNumber)
	{
		StringBuffer buf;
                
		//If Locations exist and loaded
		if(m_strLocations != null)
		{
			// Loop through to locate the label... 
			for(int iCount=0;iCount<m_strLocations.size();iCount++)
			{
				if(strSerialNumber.equals(((String[])m_strLocations.get(iCount))[0]))
				{
					if( iSubsensorNumber == Integer.parseInt( ((String[])m_strLocations.get(iCount))[1] ) )
					{
						buf = new StringBuffer(((String[])m_strLocations.get(iCount))[2]);

						for(int iCount2=0;iCount2<buf.length();iCount2++)
						{
							if( buf.charAt(iCount2)== (char)27 ) // label ends at an escape character
							{
								return buf.substring(0,iCount2);
							}
						}

						return ((String[])m_strLocations.get(iCount))[2];
					}
				}
			}
		}

		return "";

	}    
	
    /**
     * A sensor header must start with tag 39, with the high bit set in its size byte. Its whole
     * header spans the tag size plus 3 bytes.
     */
    public boolean verifySensorHeader(byte[] block)
    {  
            int         index, len, head;
            
            if(block[0] != 39)
            {
                    return false;
            }
            if((block[1] & 0x80) == 0)
            {
                    return false;
            }
                    
            index = 0;
            
            head = getTagSize(0,block)+3;
            
            len = 3;
            
            index += len;
            
            // Walk the tags; each tag id and size takes one or two bytes
            while(index < head)
            {
                    int pos = index;

                    if((block[pos] & 0x80 )>0)
                    {
                            pos ++;
                    }
                    
                    pos ++;

                    if((block[pos] & 0x80 )>0)
                    {
                            pos ++;
                    }

                    pos ++;

                    index = pos + getTagSize(index,block);
            }

            if(index != head)
            {
                    return false;                    
            }
            
            return true;
    }

	/** 
	 * getOMeasurementType(sensorName, strMeasurement) - type based on sensor name
	 */
	public OMeasurementH21 getOMeasurementType(String strSensorName, String strMeasurement) {
		
		OMeasurementH21 objMeasurement = null;
		
		// Order matters: the first matching prefix wins. This branch returns at once, so H20 and
		// H14 temperature never reach later checks.
		if (strSensorName.startsWith("S-TMB")
			|| ( strSensorName.startsWith("H20") && strMeasurement.equals("Temperature") )
			|| ( strSensorName.startsWith("H14") && strMeasurement.equals("Temperature") ) ) {
			return new OMTemp12bit_HWS();
		}

		else if( strSensorName.startsWith("S-WSA") )
		{
			objMeasurement = new OMWindWSA_HWS();
		}
		else if( strSensorName.startsWith("S-WSB") )
		{
			objMeasurement = new OMWindWSB_HWS();
		}
		else if( strSensorName.startsWith("S-WDA") )
		{
			objMeasurement = new OMeasurementH21();
		}

		else if((strSensorName.startsWith("S-THA") || strSensorName.startsWith("S-TMA")) && strMeasurement.equals("Temperature") )
		{
			objMeasurement = new OMTemp8bit_HWS();
		}
		else if((( strSensorName.startsWith("S-THA") || strSensorName.startsWith("S-TMA")) && strMeasurement.equals("RH") ) ||
		        ( strSensorName.startsWith("H14") && strMeasurement.equals("RH") ))
		{
			objMeasurement = new OMRH_HWS();
		}

		else if(strSensorName.startsWith("S-RGA") ||
		        strSensorName.startsWith("S-RGB") ||
		        strSensorName.startsWith("S-RGC") ||
		        strSensorName.startsWith("S-RGD") ||
		        strSensorName.startsWith("S-RGE") ||
		        strSensorName.startsWith("S-RGF"))
			{
				objMeasurement = new OMRain_HWS();

				// S-RGA and S-RGB keep the default parameters of OMRain_HWS. Only C/E and D/F get
				// their own scale pairs.
				if( strSensorName.startsWith("S-RGC") ||
				    strSensorName.startsWith("S-RGE"))
				{
					objMeasurement.setParams(new double[] { 0.0, 1040.384});
				}
				else if ( strSensorName.startsWith("S-RGD") ||
				          strSensorName.startsWith("S-RGF"))
				{
					objMeasurement.setParams(new double[] { 0.0, 819.2 });
 				}

		}

		else if( strSensorName.startsWith("S-WC") )
		{
			// Wind direction on any S-WC sensor uses the generic measurement, whatever the letter
			// after S-WC.
			if( strMeasurement.equals("Wind Direction") )
			{
				objMeasurement = new OMeasurementH21();
			}
			else
			{
				if( strSensorName.startsWith("S-WCA") )
				{
					objMeasurement = new OMWindWCA_HWS();
				}
				else if( strSensorName.startsWith("S-WCB") )
				{
					objMeasurement = new OMWindWCB_HWS();
				}
				else if( strSensorName.startsWith("S-WCC") )
				{
					objMeasurement = new OMWindWCC_HWS();
				}
				else if( strSensorName.startsWith("S-WCD") )
				{
					objMeasurement = new OMWindWCD_HWS();
				}
				else if( strSensorName.startsWith("S-WCE") )
				{
					objMeasurement = new OMWindWCE_HWS();
				}
				else if( strSensorName.startsWith("S-WCF") )
				{
					objMeasurement = new OMWindWCF_HWS();
				}
				else if( strSensorName.startsWith("S-WCG") )
				{
					objMeasurement = new OMWindWCG_HWS();
				}
				else
				{
					objMeasurement = new OMeasurementH21();
				}
			}	
		}
		else if(strSensorName.startsWith("S-BPA") | strSensorName.startsWith("S-BPB"))
		{
			objMeasurement = new OMPressure_HWS();
		}
		else if( strSensorName.startsWith("S-THB") && strMeasurement.equals("Temperature") )
		{
			objMeasurement = new OMTemp12bit_HWS();
		}
		else if( strSensorName.startsWith("S-THB") && strMeasurement.equals("RH"))
		{
			objMeasurement = new OMRH_HWS();
		}
		else if( strSensorName.startsWith("S-THC") && strMeasurement.equals("Temperature") )
		{
			// S-THC temperature uses the 12-bit type with its working maximum capped at 75.0.
			objMeasurement = new OMTemp12bit_HWS();
			((OMTemp12bit_HWS)objMeasurement).setDblMaxWorkingReal(75.0);
		}
		else if( strSensorName.startsWith("S-THC") && strMeasurement.equals("RH"))
		{
			objMeasurement = new OMRH_HWS();
		}
		else if( strSensorName.startsWith("S-SMA")||
		         strSensorName.startsWith("S-SMB")||
			     strSensorName.startsWith("S-SMC") )
		{
			objMeasurement = new OMWaterContent_HWS();
		}
		else if( strSensorName.startsWith("S-SMD") )
		{
			objMeasurement = new OMWaterContent2_HWS();
		}
		else if( strSensorName.startsWith("S-LIB") )
		{
			objMeasurement = new OMSolarRad_HWS();
		}
		else if( strSensorName.startsWith("S-LIA") )
		{
			objMeasurement = new OMPAR_HWS();
		}
		else
		{
			objMeasurement = new OMeasurementH21();
		}

		return objMeasurement;
	}
    
	/**
	 * Hook for module specific definition information; does nothing here.
	 */
	public void addModuleDefInformation(OSensorChannel objChannel)
	{
	}

	/**
	 * Reads the battery percentage from the logger, retrying once on failure.
	 */
	@Override
	public double getBatteryVoltageLevel()
	{
		double				dReturn;

		// The first response byte is read as the battery percentage. On failure there is one more
		// try after a 100 ms pause.
		if(writeGCommand() == 0 && m_objResponseData.getResponseLength() > 0)
		{
			dReturn =  (double)(m_objResponseData.m_byLoggerData[0]);

			getOnsetSystem().writeLoggingMessage(	"Battery Percentage = " + dReturn);
			return dReturn;
		}

		// Retry once only
		getOnsetSystem().writeLoggingMessage(		"getBatteryVoltageLevel: First Battery command failed, trying one more time");

		try
		{
			Thread.sleep(100);
		}
		catch (Exception e)
		{
		}

		if(writeGCommand() == 0 && m_objResponseData.getResponseLength() > 0)
		{
			dReturn =  (double)(m_objResponseData.m_byLoggerData[0]);

			getOnsetSystem().writeLoggingMessage(	"Battery Percentage = " + dReturn);
			return dReturn;
		}

		getOnsetSystem().writeLoggingMessage("getBatteryVoltageLevel: Second Battery command also failed, returning error");
		// Double.MIN_VALUE is the smallest positive double, not a negative one.
		// getDisplayableBatteryLevel maps it to level 0.
		return Double.MIN_VALUE;
	}



	@Override
	public int getDisplayableBatteryLevel(double battLevel)
	{
		// Steps of 20 percent: 80 and up gives 4, and under 20 gives 0. For example 75 gives 3.
		if (battLevel >= 80)
			return 4;   
		else if ((battLevel >= 60) && (battLevel < 80))
			return 3;
		else if ((battLevel >= 40) && (battLevel < 60))
			return 2;
		else if ((battLevel >= 20) && (battLevel < 40))
			return 1;

		return 0;
	}
	
	/**
	 * Stores and returns this logger's charge level.
	 *  
    * @param b charge level
    * 
	 * @return level of charge 
	 */
	protected int computeBatteryCharge(byte b)
	{
		m_iBatteryState = b; //logger battery charge level
		return m_iBatteryState;
	}
	
	
	// byData comes in as the battery state
	 protected boolean convertBatteryState( byte byData)
	 {		
	 		// Bytes with the high bit set are state codes. Below 0x80 the byte is a charge
	 		// percentage. The cases are cast to byte because Java bytes are signed, so 0x80 is
	 		// -128.
	 		if ( (byData & 0xff) >= 0x80 ) {
		 		setStateBattery(true);
	
				switch (byData){		
					
					case (byte) 0x80:
						m_strBatteryState = olmessageBundle.getString("empty");
								break;
					case (byte) 0x81:
						m_strBatteryState = olmessageBundle.getString("poor");
							break;
					case (byte) 0x82:
						m_strBatteryState = olmessageBundle.getString("fair");
							break;
					case (byte) 0x83:
						m_strBatteryState = olmessageBundle.getString("good");
							break;
					case (byte) 0x84:
						m_strBatteryState = olmessageBundle.getString("full");
						break;
				  case (byte) 0x85:
						m_strBatteryState = olmessageBundle.getString("defctv");
					  break;
				  case (byte) 0x86:
						m_strBatteryState = olmessageBundle.getString("resrve");
					  break;
				  case (byte) 0x87:
						m_strBatteryState = olmessageBundle.getString("chrgng");
						break;
				  case (byte) 0x88:
						m_strBatteryState = olmessageBundle.getString("extrnl");
					  break;
				  case (byte) 0x89:
						m_strBatteryState = olmessageBundle.getString("unknwn");
					  break;					  
				  // Codes 0x8A to 0xFF have no name of their own.
				  default:
						m_strBatteryState = olmessageBundle.getString("undef");
						break;
				}
			}
			else {
					setStateBattery(false);
					m_strBatteryState = Integer.toString(computeBatteryCharge(byData))+ "%";
			} 
		return true;
	 }

	 /**
	  * Reads the battery level from the logger; the given data is not used.
	  * @param byData ignored
	  * @return battery level
	  */
	 @Override
	 public double getBatteryVoltageLevel(byte[] byData)
	 {	
	 	  return getBatteryVoltageLevel();
	 }
	
	 @Override
	 public double getBatteryPercentage()
	 {
		return getBatteryVoltageLevel();	 	
	 }
	 
	 /**
	  * getBatteryPercentage (Specific to serial)
	  * @param dBattery battery value
	  * @return the given battery value
	  */
	 @Override
	 public double getBatteryPercentage(double dBattery)
	 {
		return dBattery;
	 }
    
    
//---------------------------------------------------------------------------------
	@Override
	public boolean deleteLogger()
	//---------------------------------------------------------------------------------
	{
		// ----- DELETES -----
		// Cleanup OChannel(s)
		try
		{
			if(m_objChannelCollection != null)
			{
				for(int iCount=0;iCount<m_objChannelCollection.size();iCount++)
				{
					((OChannel)m_objChannelCollection.get(iCount)).deleteCollections();
				}
				m_objChannelCollection.clear();
				m_objChannelCollection = null;
			}

			if(m_objDataSetCollection != null)
			{
				for(int iCount=0;iCount<m_objDataSetCollection.size();iCount++)
				{
					((ODataSet)m_objDataSetCollection.get(iCount)).deleteCollections();
				}
				m_objDataSetCollection.clear();
				m_objDataSetCollection = null;
			}

			if(m_objTagDataList != null)
			{
				m_objTagDataList.deleteCollection();
				m_objTagDataList = null;
			}

			m_objLaunchParams = null;
			m_objResponseData = null;

			if(getOConnect() != null)
			{
				writeICommand();
				getOConnect().close();
			}
		}
		catch(Exception e)
		{
		}
		return true;
	}

	
	
	/**
	 * readSerialNumber: 
     * 
	 *
	 * @return OParameters with the serial number string, <code>m_strLoggerSerialNumber</code>
	 */
	public OParameters readSerialNumber()
	{
		OParameters				obj = new OParameters(1);
		int							iLen;

		obj.m_bReturnValue = false;

		if(writeECommand(0,10) == 0)
		{
			// The reply must be exactly 10 bytes with byte 4 equal to 1. The serial number is then
			// the 4 bytes from offset 6, read as a long. A wrong length or flag gives code 2042.
			// No reply or a short reply gives 2014.
			if((iLen = m_objResponseData.getResponseLength()) >= 10)									// Minimum length is 10
			{
				if((iLen == 10) && (m_objResponseData.m_byLoggerData[4] == 1))
				{
					obj.m_strLoggerSerialNumber = Long.toString(OLoggerUtilities.convertToLong(m_objResponseData.m_byLoggerData, 6, 4));
					obj.m_bReturnValue = true;
				}
				else
				{
					obj.m_iReturnStatusCode = 2042;
				}
			}
			else
			{
				obj.m_iReturnStatusCode = 2014;
			}

		}
		else
		{
			obj.m_iReturnStatusCode = 2014;
		}

		return obj;
	}

	/**
	 * verifySerialNumber: reads the serial number of the logger and checks
	 * that it matches the serial number already known for this logger.
	 *       
	 * @return true if the serial numbers match
	 */	
	@Override
	public boolean verifySerialNumber()									// Verify (read) the logger serial number
	{
		OParameters					objParams = null;
	
		objParams  = readSerialNumber();
		// If the read fails, m_strLoggerSerialNumber is left as readSerialNumber set it, and it is
		// compared directly.
		if (objParams.m_strLoggerSerialNumber.equals(getSerialNumber())) {
			  return true;
		}
		log.debug("Can't verify serial number; expecting " + getSerialNumber());
		return false;
	}

}
