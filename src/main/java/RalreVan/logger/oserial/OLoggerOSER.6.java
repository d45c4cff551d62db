package RalreVan.logger.oserial;
import Milebex.OSwingUtilities;
import Milebex.OTree;

import Graphing.ULGHelp;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base class for serial loggers.
 */
public abstract class OLoggerOSER extends OLogger {

  protected byte[] m_byLoggerHeader;

  /**
   *	Converts a tag into readable text.
   *
   *	@param tagValue the tag value
   *
   * @param tagSize the size of the tag data
   *
   *	@param tagData the data buffer
   *
   *	@return	String readable and formated with tag actual data value translated to string
   *
   */
  public String tagDataToString(int tagValue, int tagSize, byte[] tagData) {
    String outString = "";
	  String tagStr = Integer.toHexString(tagValue).toUpperCase();
	  if(tagStr.length()<2)
		  tagStr = "0"+tagStr;
	  tagStr = "0x" + tagStr;
      switch (tagValue) {
        case 0x01:
			  outString += "TAG_SERIAL" + "(" + tagStr + "): ";
          outString += OLoggerUtilities.convertToInteger(tagData, 0, 4);
          break;
        case 0x23:
			  outString += "TAG_CREATION_DATE" + "(" + tagStr + "): ";
          int creationDays = OLoggerUtilities.convertToInteger(tagData, 0, 2);
	        Calendar tempCal = getCalendarForDateTime(2000, 1, 1, 0, 0, 0);
	        tempCal.add(Calendar.DAY_OF_YEAR, creationDays);
			outString += OSwingUtilities.calendarToString("MMM dd, yyyy", tempCal);
          break;

        case 0x24:
			  outString += "TAG_MODIFICATION_DATE" + "(" + tagStr + "): ";
			  int modificationDays = OLoggerUtilities.convertToInteger(tagData, 0, 2);
			  tempCal = getCalendarForDateTime(2000, 1, 1, 0, 0, 0);
			  tempCal.add(Calendar.DAY_OF_YEAR, modificationDays);
			  outString += OSwingUtilities.calendarToString("MMM dd, yyyy", tempCal);
          break;

        case 0x06:
			  outString += "TAG_MEMORY_SIZE_K" + "(" + tagStr + "): ";
          outString += OLoggerUtilities.convertToInteger(tagData, 0, 2);
          break;

        case 0x0C:
			  outString += "TAG_DATA_START" + "(" + tagStr + "): ";
          outString += OLoggerUtilities.convertToInteger(tagData, 0, 3);
          break;

        case 0x25:
			  outString += "TAG_DESIGN_LIMITS" + "(" + tagStr + "): ";
	        outString += "\n\t LOW: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 0, 4)));
			  outString += "\n\t HIGH: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 4, 4)));
          break;

        case 0x16:
			  outString += "TAG_ROUNDING_VALUE" + "(" + tagStr + "): ";
	        outString += String.format("%f", Float.valueOf(OLoggerUtilities.convertToFloat(tagData, 0, tagSize)));
          break;

        case 0x18:
			  outString += "TAG_DESCRIPTION" + "(" + tagStr + "): ";
	        outString += (new String(tagData)).trim();
          break;

	    case 0x8109:
				outString += "TAG_USER_AREA_TEMPLATE" + "(" + tagStr + "):";
				outString += "USELESS DATA";
				break;

	    case 0x0B:
				outString += "TAG_USER_AREA_START" + "(" + tagStr + "): ";
				outString += OLoggerUtilities.convertToInteger(tagData, 0, 3);
          break;

	    case 0x05:
				outString += "TAG_SEQ_COMMAND_LIST" + "(" + tagStr + "): ";
				outString += "USELESS DATA";
				break;

	    case 0x8133:
				outString += "TAG_INTERFACE" + "(" + tagStr + "): ";
				outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
				break;

	    case 0x8134:
				outString += "TAG_SUBSENSOR_NUMBER" + "(" + tagStr + "): ";
				outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

	    case 0x8135:
				outString += "TAG_LOG_BATTERY" + "(" + tagStr + "): ";
				outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

	    case 0x0A:
			  outString += "TAG_LAUNCH_COUNT" + "(" + tagStr + "): ";
		    outString += OLoggerUtilities.convertToInteger(tagData, 0, 2);
          break;

        case 0x50:
          int configOffset = 0;
			  outString += "TAG_CONFIGURATION" + "(" + tagStr + "): ";
	        outString += "\n\t\t NATIVE MEASUREMENT: " + OLoggerUtilities.convertToInteger(tagData, 0, 1); 
			  outString += "\n\t\t TRANSFER SELECT: " + OLoggerUtilities.convertToInteger(tagData, 1, 1); 
			  outString += "\n\t\t MAX VALUE: " + OLoggerUtilities.convertToInteger(tagData, 2, 2); 
			  outString += "\n\t\t MIN VALUE: " + OLoggerUtilities.convertToInteger(tagData, 4, 2); 
			  outString += "\n\t\t USER MAX: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 6, 4))); 
			  outString += "\n\t\t USER MIN: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 10, 4)));
			  outString += "\n\t\t ONSET PART INDEX: " + OLoggerUtilities.convertToInteger(tagData, 14, 1);  
			  outString += "\n\t\t OFFSET: " + OLoggerUtilities.convertToInteger(tagData, 15, 1);
			  outString += "\n\t\t GAIN: " + OLoggerUtilities.convertToInteger(tagData, 17, 1);
			  outString += "\n\t\t DECIMAL: " + OLoggerUtilities.convertToInteger(tagData, 18, 1);
			  outString += "\n\t\t LOCKOUT: " + OLoggerUtilities.convertToInteger(tagData, 19, 1);
			  outString += "\n\t\t SUB WARMUP: " + OLoggerUtilities.convertToInteger(tagData, 20, 1); 
			  outString += "\n\t\t WARMUP: " + OLoggerUtilities.convertToInteger(tagData, 21, 1);
			  configOffset = 22;
			  outString += "\n\t\t CAL FACTORS: ";
			  while(configOffset < 42)
			  {
				  String tempByteToHex = Integer.toHexString(tagData[configOffset] & 0xFF) + " ";
				  tempByteToHex = tempByteToHex.toUpperCase();
				  if(tempByteToHex.length()<3)
					 tempByteToHex = "0"+tempByteToHex;
				  outString += tempByteToHex;
				  configOffset++;
			  }
	        configOffset = 42;
	        outString += "\n\t\t DISPLAYABLE: ";
	        while(configOffset < 45)
	        {
		        String tempByteToHex = Integer.toHexString(tagData[configOffset] & 0xFF) + " ";
		        tempByteToHex = tempByteToHex.toUpperCase();
		        if(tempByteToHex.length()<3)
			          tempByteToHex = "0"+tempByteToHex;
		        outString += tempByteToHex;
		        configOffset++;
	        }
	        configOffset = 45;
	        outString += "\n\t\t MODIFIABLE: ";
	        while(configOffset < 48)
	        {
		        String tempByteToHex = Integer.toHexString(tagData[configOffset] & 0xFF) + " ";
		        tempByteToHex = tempByteToHex.toUpperCase();
		        if(tempByteToHex.length()<3)
			          tempByteToHex = "0"+tempByteToHex;
		        outString += tempByteToHex;
		        configOffset++;
	        }
          break;

	    case 0x1C:
        outString += "TAG_LXLITE_STREAM" + "(" + tagStr + "): ";
        boolean propertyString = true;

        int unitStart = 0;
        int position = 0; // how far the stream has been parsed; the fields after the strings start here

        for(; position < tagSize; position++)
        {
          if(0 == tagData[position])
          {
            if(!propertyString)
            {
              outString += "\n\t UNIT_STRING: " + new String(tagData, unitStart, position-unitStart);
              position++;
              break;
            }

            // If first data value then still is property field
            outString += "\n\t PROPERTY_STRING: " + new String(tagData, 0, position);
            propertyString = false;
            unitStart = position+1;
          }
        }

        outString += "\n\t Lx01_LINEAR: " + OLoggerUtilities.convertToInteger(tagData, position++, 1);
        outString += "\n\t PARAM_BYTES: " + OLoggerUtilities.convertToInteger(tagData, position++, 1);
        outString += "\n\t PARAM_O_MAP: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, position, 4)));
        position += 4;
        outString += "\n\t PARAM_1_MAP: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, position, 4)));
          break;

	    case 0x1D:
				outString += "TAG_LAUNCH_TEMPLATE" + "(" + tagStr + "):";
				outString += "USELESS DATA";
          break;

	    case 0x1E:
			  outString += "TAG_LAUNCH_PARAMS_DATA" + "(" + tagStr + "): ";
          // logger times count seconds from 2000-01-01, 946684800 is that instant in seconds from 1970
          double lpLoadTime = OLoggerUtilities.convertToInteger(tagData, 0, 4) + 946684800L;

          SimpleDateFormat launchDateFormat = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
          short zoneInfo = (short) OLoggerUtilities.convertToInteger(tagData, 29, 4);
	        TimeZone currentTimeZone = TimeZone.getDefault();
	        currentTimeZone.setRawOffset(zoneInfo * 60 * 1000); // minutes to milliseconds
	        currentTimeZone.setID(OSwingUtilities.getCustomTimeZoneID(currentTimeZone, (long) lpLoadTime));

	        String tempTime = launchDateFormat.format(ULGHelp.DoubleToDateTime(lpLoadTime, currentTimeZone.getDisplayName()).getTime());

			  outString += "\n\tLP_LOAD_TIME: " + tempTime;

	        tempTime = launchDateFormat.format(ULGHelp.DoubleToDateTime(OLoggerUtilities.convertToInteger(tagData, 4, 4) + 946684800L, currentTimeZone.getDisplayName()).getTime());
			  outString += "\n\tLP_LAUNCH_TIME: " + tempTime;

	        tempTime = launchDateFormat.format(ULGHelp.DoubleToDateTime(OLoggerUtilities.convertToInteger(tagData, 8, 4) + 946684800L, currentTimeZone.getDisplayName()).getTime());
			  outString += "\n\tLP_LOGGING_TIME: " + tempTime;

			  outString += "\n\tLP_SAMPLE_INTERVAL: " + OLoggerUtilities.convertToInteger(tagData, 12, 2);
			  outString += "\n\tLP_SUB_INTERVAL: " + OLoggerUtilities.convertToInteger(tagData, 14, 1);
			  outString += "\n\tLP_TRIGGERED_ENABLE: " + OLoggerUtilities.convertToInteger(tagData, 15, 1);
			  outString += "\n\tLP_WRAP_ENABLE: " + OLoggerUtilities.convertToInteger(tagData, 16, 1);
			  outString += "\n\tLP_BATTERY_TYPE: " + OLoggerUtilities.convertToInteger(tagData, 17, 1);
			  outString += "\n\tTAG_LP_SENSOR_START: " + OLoggerUtilities.convertToInteger(tagData, 18, 3);
			  outString += "\n\tTAG_DATA_END: " + OLoggerUtilities.convertToInteger(tagData, 22, 3);
			  outString += "\n\tWRAP_COUNT: " + OLoggerUtilities.convertToInteger(tagData, 26, 2);
			  outString += "\n\tTAG_LP_UNIT_DEG_DISPLAY: " + OLoggerUtilities.convertToInteger(tagData, 28, 1);

	        outString += "\n\tLP_ZONE_INFO: " + zoneInfo + " minutes from GMT";

	        String launchName = (new String(tagData, 33, 41));
	        int endOfLaunchName = launchName.indexOf((int)0x00);
	        if(endOfLaunchName >= 0) // Trim off NULLs
	        {
          launchName = launchName.substring(0, endOfLaunchName);
	        }

			  outString += "\n\tLP_LAUNCH_INFO: " + launchName;
          break;

	    case 0x04:		// shared with logger program command
        return ("TAG_PROGRAM" + "(" + tagStr + "): "+OLoggerUtilities.convertToInteger(tagData, 0, 1));
	    case 0x1F:
			  outString += "TAG_PROGRAM" + "(" + tagStr + "): ";
			  outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

	    case 0x34:
			  outString += "TAG_LP_USER_NOTES" + "(" + tagStr + "): ";
			  String userNotes = new String(tagData);
			  outString += userNotes;
          break;

	    case 0x26:
			  outString += "TAG_PRECONVERTER" + "(" + tagStr + "): ";
			  outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

	    case 0x20:
		    outString += "TAG_SAMPLE_BITS" + "(" + tagStr + "): ";
		    outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

	    case 0x27:
        
			  outString += "TAG_SENSOR" + "(" + tagStr + "): ";
			  int offset = 0;
			  // the sensor tag holds nested tags
			  while(offset < tagData.length)
			  {
				  tagSize = getTagSize(offset, tagData);
				  byte[] sensorTagData = new byte[tagSize];
				  getTagData(offset, tagData, sensorTagData);
				  if(((int)tagData[offset] & 0xFF) > 0x80)
				  {
					  tagValue = OLoggerUtilities.convertToInteger(tagData, offset, 2);
					  offset +=1;
				  }
				  else
					  tagValue = (int)tagData[offset] & 0xFF;
				  outString += "\n\t" + tagDataToString(tagValue, tagSize, sensorTagData);
				  if((tagData[offset + 1] & 0x80) > 0)
				  {
					  offset += tagSize + 3;
				  }
				  else
				  {
					  offset += tagSize + 2;
				  }
			  }
          break;
        
        case 0xFFFF:
			  outString += "TAG_END" + "(" + tagStr + ")";
          break;

        case 0x03:
			  outString += "TAG_BEHAVIOR" + "(" + tagStr + "): ";
          outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

        case 0x02:
			  outString += "TAG_FIRMVERS" + "(" + tagStr + "): ";
          outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

	    case 0x28:
		    outString += "TAG_OBUS_BEHAVIOR" + "(" + tagStr + "): ";
		    outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		    break;

	    case 0x29:
		    outString += "TAG_OBUS_REVISION" + "(" + tagStr + "): ";
		    outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		    break;

	    case 0x32:
			  outString += "TAG_PRODUCT_PART" + "(" + tagStr + "): ";
	        outString += (new String(tagData)).trim();
          break;

        case 0x33:
			  outString += "TAG_PRODUCT_NAME" + "(" + tagStr + "): ";
	        outString += (new String(tagData)).trim();
	        break;

		    case 0x8106:
			  outString += "TAG_LP_LOCATION" + "(" + tagStr + "): ";
			  int tmpOffset = 0;
			  // entries of serial (4 bytes), channel (1 byte) and a null terminated location
			  while(tmpOffset < tagData.length)
			  {
				  int sensorSerial = OLoggerUtilities.convertToInteger(tagData, tmpOffset, 4);
				  int sensorChannel = OLoggerUtilities.convertToInteger(tagData, tmpOffset + 4, 1);
				  int startLocation = tmpOffset + 5;
				  tmpOffset += 5;
				  while(tagData[tmpOffset] != 0)
					  tmpOffset++;

				  String tempLocation = new String(Arrays.copyOfRange(tagData, startLocation, tmpOffset));

				  tmpOffset++;
				  outString += "\n\t"+"Serial: " +sensorSerial +" Chan: " + sensorChannel + " Loc: "+tempLocation;
			  }
          break;
        default:
          outString += "UNKNOWN_TAG" + "(" + tagStr + "): ";
          for(int i = 0; i< tagData.length; i++)
          {
			  String tempByteToHex = Integer.toHexString(tagData[i] & 0xFF) + " ";
			  tempByteToHex = tempByteToHex.toUpperCase();
			  if(tempByteToHex.length()<3)
				  tempByteToHex = "0"+tempByteToHex;
			  outString += tempByteToHex;
          }
    }
    
    return outString;
  }


	protected boolean fillInLocationsCollection(ArrayList linkedLocations)
	{
		return false;
	}

  @Override
  public OTree generateHeaderTree(final byte[] byLoggerHeader)
  {
	  byte[] byProgramHeaderTemp;

	  if(null == byLoggerHeader)
    {
      byProgramHeaderTemp = m_byLoggerHeader;
    }
    else
    {
      byProgramHeaderTemp = byLoggerHeader;
    }

	  getOnsetSystem().writeLoggingMessage("generateHeaderTreee: processing " + byProgramHeaderTemp.length + " bytes");
	  // the first four bytes hold the header name
	  String logTypeName = new String(byProgramHeaderTemp, 0, 4);

	  DefaultMutableTreeNode firstNode = new DefaultMutableTreeNode(logTypeName);

	  int offset = 4;
	  int tagValue = 0;
    int tagSize = 0;
	  int offsetLimit = 0x19b;

	  while(offset < offsetLimit && tagValue != 0xFFFF)
	  {
		  tagSize = getTagSize(offset, byProgramHeaderTemp);
		  byte[] programTagData = new byte[tagSize];
		  getTagData(offset, byProgramHeaderTemp, programTagData);

		  tagValue = (int)byProgramHeaderTemp[offset] & 0xFF;
		  if(tagValue > 0x80) // two byte tag
		  {
			  tagValue = OLoggerUtilities.convertToInteger(byProgramHeaderTemp, offset, 2);
			  offset ++;
		  }
		  firstNode.add(tagDataToNode(tagValue, tagSize, programTagData));

      if((byProgramHeaderTemp[offset + 1] & 0x80) > 0)
      {
        offset += (tagSize + 3);// 3 header bytes when the high bit of the size byte is set
      }
      else
      {
        offset += (tagSize + 2);  // 2 header bytes otherwise
      }
	  }

	  offset = 0x19d;
	  tagValue = 0x0000;
	  while(tagValue != 0xFFFF && offset < byProgramHeaderTemp.length && offset < byProgramHeaderTemp.length)
	  {
		  tagValue = (int)byProgramHeaderTemp[offset] & 0xFF;
		  if(tagValue > 0x80) // two byte tag
		  {
			  tagValue = OLoggerUtilities.convertToInteger(byProgramHeaderTemp, offset, 2);
			  if(tagValue == 0xFFFF)
				  break;
			  offset ++;
		  }
		  tagSize = getTagSize(offset, byProgramHeaderTemp);
		  byte[] programTagData = new byte[tagSize];
		  getTagData(offset, byProgramHeaderTemp, programTagData);
	    firstNode.add(tagDataToNode(tagValue, tagSize, programTagData));

		  if((byProgramHeaderTemp[offset + 1] & 0x80) > 0)
	      {
	        offset += (tagSize + 3);// 3 header bytes when the high bit of the size byte is set
	      }
	      else
	      {
	        offset += (tagSize + 2);  // 2 header bytes otherwise
	      }
	  }

	  return new OTree(firstNode);
  }

}
