package RalreVan.logger.oserial;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.usb.OLoggerUSB;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 This OLoggerOSER class is subclass of OLogger and represents OLoggers with a "OSER" key in the Logger Header.
 OLoggerOSER contains methods common to all OLoggers with a "OSER" Key field.
 */

public abstract class OLoggerOSER extends OLogger {

  protected byte[] m_byLoggerHeader;
  /** The size of the logger header */
  protected int m_iLoggerHeaderSize;
  /** Data start for the sensor section within the logger header */
  protected int m_iSensorStart;
  /** Bit address of the end of the logged data */
  protected long m_lDataEndBits;
  /** Data start for the user area section within the logger header */
  protected int m_iUserAreaStart;
  /** Set when the logger header reports a lithium battery */
  protected boolean m_bhasStateBattery;
  /** Logger Program as read from the logger header */
  protected int m_iLoggerProgram;
  /** user defined strings included in the logger header */
  protected String m_strUserNotes;
  /** Location strings, each as {channel, type, title} */
  protected ArrayList m_strLocations = new ArrayList();

  /** Reads the tagged data of the logger header into this logger and its launch parameters.
   Missing tags are replaced with default values.
   */
  protected void extractHeaderData(){
    int pos = 0;
    getLaunchParameters().clearIntervals();

    // get product type
    // Get the actual string with the product tag
    if ((pos = getTagIndex(0x0032,m_byLoggerHeader,0x04)) >= 0){
      String strProduct;
      strProduct = new String(m_byLoggerHeader, pos + 2 , m_byLoggerHeader[pos+1]).trim();
      if (strProduct.startsWith("H22")) setProductID( (short)0x16 );//22
      else if(strProduct.startsWith("H21")) setProductID( (short)0x15 );//21
      else if(strProduct.startsWith("U30")) setProductID( (short)0x0301 );
      else if(strProduct.startsWith("H20")) setProductID ( (short) 0x0014);//20
      else if(strProduct.startsWith("H14")) setProductID( (short)0x0E );//14
      else setProductID( (short)0x00);
    }
  	else setProductID( (short)0x00);

    // get serial number
    if((pos = getTagIndex(1,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos,m_byLoggerHeader);
      byte[] b = new byte[len];
      getTagData(pos,m_byLoggerHeader,b);
      long serial = OLoggerUtilities.convertToLong(b,0,len);
      String serialNumber = Long.toString(serial);
      setSerialNumber(serialNumber);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Serial: "+serialNumber);
    } else {
      // a missing serial number is replaced, not treated as an error
      String serialNumber = "123456789";
      setSerialNumber(serialNumber);
      getOnsetSystem().writeLoggingMessage("----->Serial Number not found! Replacing with: " +
         serialNumber);
    }

    // get behavior
    if((pos = getTagIndex(3,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos,m_byLoggerHeader);
      byte b[] = new byte[len];
      getTagData(pos,m_byLoggerHeader,b);
      int behavior = OLoggerUtilities.convertToInteger(b,0,1);
      setDTFBehavior((short) behavior);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Behavior: "+getDTFBehavior());
    } else {
      setDTFBehavior((short) 0x0B);
      getOnsetSystem().writeLoggingMessage("----->Behavior not found! Replacing with: " +
         getDTFBehavior());
    }

    // get Logger Program
    if((pos = getTagIndex(4,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos,m_byLoggerHeader);
      byte b[] = new byte[len];
      getTagData(pos,m_byLoggerHeader,b);
      m_iLoggerProgram = OLoggerUtilities.convertToInteger(b,0,1);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Logger Program: "+m_iLoggerProgram);
    } else {
      m_iLoggerProgram = 3;
      getOnsetSystem().writeLoggingMessage("----->Logger Program not found! Replacing with: " +
         m_iLoggerProgram);
    }

    // get firmware version.
    if((pos = getTagIndex(2,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos,m_byLoggerHeader);
      byte[] b = new byte[len];
      getTagData(pos,m_byLoggerHeader,b);
      int version = b[0];
      version = version << 8;
      setFirmwareVersionNumber( (short) version);
      try{
        getDevice().setVersionNumber(version);
      }
      catch (Exception e){
        log.error("Exception while trying to setVersionNumber on ODevice," + e.getMessage(), e);
      }
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Firmware Version: "
         + (version >> 8));
    } else {
      setFirmwareVersionNumber( (short)(int)256);
      try{
        getDevice().setVersionNumber(256);
      }
      catch (Exception e){
        log.error("Exception while trying to setVersionNumber on ODevice," + e.getMessage(), e);
      }
      getOnsetSystem().writeLoggingMessage("----->Firmware Version not found! " +
         "Replacing with: 1");
    }

    // header revision, only logged
    if((pos = getTagIndex(31,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos,m_byLoggerHeader);
      byte[] b = new byte[len];
      int count = getTagData(pos,m_byLoggerHeader,b);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Header Revision: "
          + count);
    } else {
      getOnsetSystem().writeLoggingMessage("----->Header Version not found! " +
         "Replacing with: 0");
    }

    // get launch count.
    if ((pos = getTagIndex(10,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos,m_byLoggerHeader);
      byte[] b = new byte[len];
      getTagData(pos,m_byLoggerHeader,b);
      int count = OLoggerUtilities.convertToInteger(b,0,len);
      setDeploymentCount(count);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Launch Count: "+count);
    } else {
      setDeploymentCount(0);
      getOnsetSystem().writeLoggingMessage("----->Deployment Count not found! " +
         "Replacing with: 0");

    }

    int pos2 = 0;
    // launch parameters
    if((pos2 = getTagIndex(30,m_byLoggerHeader,4)) >= 0) {
      if(((int)m_byLoggerHeader[pos2+1]&0x80)>0) pos2+=3;
      else pos2+=2;
      // get Load date-time.
      long time = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2,4);
      time=(time+946684800L)*1000L; // 946684... is 01-01-2000 in seconds.

      Calendar dateLoad = Calendar.getInstance();
      dateLoad.setTime(new Date(time));
      SimpleDateFormat dateFormatter = new SimpleDateFormat();
      String loadTimeStr = dateFormatter.format(new Date(time));
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Load Time: "+loadTimeStr);
      setCreationDate(dateLoad);

      String GMT_offset_minutes;
      String GMT_offset_hours;
      short timezone = (short)OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+29,4);
      TimeZone logTz;

      int div = timezone/60;
      int mod = Math.abs(timezone%60);
      GMT_offset_hours = (div < 0) ? ""+div : "+"+div;
      GMT_offset_minutes = "" + mod;
      while(GMT_offset_minutes.length()<2)GMT_offset_minutes = "0"+GMT_offset_minutes;

      String zoneID = "GMT" + GMT_offset_hours + ":" + GMT_offset_minutes;
      logTz = TimeZone.getTimeZone(zoneID);

      // get Launch time.
      time = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+4,4);
      time=(time+946684800L)*1000L; // 946684... is 01-01-2000 in seconds.
      dateLoad = Calendar.getInstance();


      dateLoad.setTimeZone(logTz);
      dateLoad.setTime(new Date(time));
      getLaunchParameters().setLastLaunchTime(dateLoad);
      loadTimeStr = dateFormatter.format(new Date(time));
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Launch Time: "+loadTimeStr);

      // get Logging start time
      time = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+8,4);
      time=(time+946684800L)*1000L; // 946684... is 01-01-2000 in seconds.
      Calendar dateLoggingStart = Calendar.getInstance();
      dateLoggingStart.setTimeZone(logTz);
      dateLoggingStart.setTime(new Date(time));
      int diff = (int)((dateLoggingStart.getTimeInMillis() - dateLoad.getTimeInMillis())/1000);
      getLaunchParameters().setDelay(diff);

      loadTimeStr = dateFormatter.format(new Date(time));
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Logging Time: "+loadTimeStr);

      // get Log Interval
      setLoggingInterval(OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+12,2));
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Logging Interval: "
                                  + (int)OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+12,2));

      // get Sub Interval
      getLaunchParameters().setSubInterval(OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+14,1));
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Sub Interval: "
                                  + OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+14,1));

      // get Use switch
      int useSwitch = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+15,1);
      if( useSwitch > 0){
         getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Triggered Enable: true");
         getLaunchParameters().setLaunchType(2);
      }
      else {
         getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Triggered Enable: false");
         long delaySeconds = (dateLoggingStart.getTimeInMillis() - dateLoad.getTimeInMillis())/1000;
         getOnsetSystem().writeLoggingMessage("----->Delay in seconds: "+delaySeconds);
         // logging starting more than 123 s after the launch counts as a delayed launch
         if (dateLoggingStart.getTimeInMillis() > dateLoad.getTimeInMillis() +123000)
           getLaunchParameters().setLaunchType(3);
         else getLaunchParameters().setLaunchType(0);
      }

      // get Wrap enable
      int brakingOverride = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+16,1);
      if( brakingOverride > 0){
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Wrap Enable: true");
        getLaunchParameters().setWrapEnabled(true);
      }
      else {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Wrap Enable: false");
        getLaunchParameters().setWrapEnabled(false);
      }


      // get Battery type
      int batteryType = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+17,1);
      if( batteryType > 0){
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Battery Type: Lithium");
        m_bhasStateBattery = true;
      }
      else {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Battery Type: Alkaline");
        m_bhasStateBattery = false;
      }

      // get state section start
      m_iSensorStart = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+18,3);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Sensor Start: "
                                  +OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+18,3));

      m_lDataEndBits  = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+22,3)<<3; // 24-bit byte address, in bits
      m_lDataEndBits += (long)OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+22+3,1); // plus the bit offset
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Data End (bit address): "
                                  + m_lDataEndBits);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "------->Data End (byte address): "
                                  + m_lDataEndBits/8);

      // get Wrap Count
      short wrapCount = (short)OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+26,2);
      getLaunchParameters().setWrapCount(wrapCount);

      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Wrap Count: "
                                  + (short)OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+26,2));

      // get size of temperature values
      OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+28,1);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Unit Deg Display: "
                                  + OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+28,1));

      // get timezone offset (minutes)
      short olTimezone = (short)OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+29,4);
      setStartTZOffset(olTimezone * 60);
      setTimeZoneOffsets();
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->TimeZone: "+olTimezone);

      // get description: NUL terminated, at most 161 bytes
      pos2 += 33;
      byte []descr = new byte[161];
      int descLength = 0;
      for (descLength = 0; descLength < 161 && pos2+descLength < m_byLoggerHeader.length
           && m_byLoggerHeader[pos2+descLength] != 0; descLength++){
        descr[descLength] = m_byLoggerHeader[pos2+descLength];
      }
      String description = new String(descr,0,descLength);
      setLaunchDescription(description);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Description: " + description);
    } else {
      setCreationDate(Calendar.getInstance());
      getLaunchParameters().setLastLaunchTime(Calendar.getInstance());
      getLaunchParameters().setDelay( (int) 0);
      setLoggingInterval(5.0);
      getLaunchParameters().setSubInterval(0);
      getLaunchParameters().setWrapEnabled(false);
      m_bhasStateBattery = false;
      m_iSensorStart = m_iLoggerHeaderSize+1;
      m_lDataEndBits = 0;
      getLaunchParameters().setWrapCount( (short)0);
      setStartTZOffset(0);
      setTimeZoneOffsets();
      setLaunchDescription("Test");
      getOnsetSystem().writeLoggingMessage("----->Launch Parameters not found! " +
         "Replacing with default values");
    }

    // get the logger creator
    if ((pos = getTagIndex(24,m_byLoggerHeader,4)) >=0){
         int len = getTagSize(pos, m_byLoggerHeader);
         byte[] b = new byte[len];
         getTagData(pos, m_byLoggerHeader, b);
         String creator = new String(b);
         getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Creator: "+creator.trim());
       }
       else getOnsetSystem().writeLoggingMessage("----->Creator String not found! " +
	   "Replacing with Onset Computer Corporation");

    // Get the memory size
    if((pos = getTagIndex(6,m_byLoggerHeader,4)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       setMemorySize(OLoggerUtilities.convertToInteger(b,0, len)<<10);
       getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Mem Size: "+getMemorySize());
       // Set the Last Block Number
       setLastBlockNumber(getMemorySize()/256);
       setMaxBlockNumber(getLastBlockNumber());
       setNativeMemorySize(getMemorySize());
    } else {
      getOnsetSystem().writeLoggingMessage("----->Memory Size not found! " +
         "Replacing with 512K");
    }

    // our interface information
    if ((pos = getTagIndex(0x8133,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos, m_byLoggerHeader);
      byte[] b = new byte[len];
      getTagData(pos, m_byLoggerHeader, b);
      int theInterface = OLoggerUtilities.convertToInteger(b,0, 1);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Interface: "+theInterface);
    } else {
         getOnsetSystem().writeLoggingMessage("----->Interface not found! " +
	      "Replacing with 3");
    }

    // Start of data
    if((pos = getTagIndex(12,m_byLoggerHeader,4)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       int startOfData = OLoggerUtilities.convertToInteger(b,0, 3);
       setStartOfData(startOfData);
       getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Data Start: "+startOfData);
    } else {
       setStartOfData(0);
       getOnsetSystem().writeLoggingMessage("----->Start Of Data not found! " +
          "Replacing with 0");
    }

    // User Area start.
    if((pos = getTagIndex(11,m_byLoggerHeader,4)) >= 0) {      //USER_AREA_START_TAG = 11
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       m_iUserAreaStart = OLoggerUtilities.convertToInteger(b,0, 3);
       getOnsetSystem().writeLoggingMessage(Level.FINER, "----->User Area Start: "+m_iUserAreaStart);
    } else {
       m_iUserAreaStart = m_iLoggerHeaderSize+1;
       getOnsetSystem().writeLoggingMessage("----->User Area Start not found! " +
          "Replacing with "+m_iUserAreaStart);
    }

    // Creation date, only logged.
    if((pos = getTagIndex(35,m_byLoggerHeader,4)) >= 0) {      // Creation date TAG = 35
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       int creationDate = OLoggerUtilities.convertToInteger(b,0, 2);
       getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Creation Date: "+creationDate);
    } else {
       getOnsetSystem().writeLoggingMessage("----->Creation Date not found! " +
	      "Replacing with today");
    }

    // Get the product name
    String productName;
    if((pos = getTagIndex(51,m_byLoggerHeader,4)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       productName = new String(b);
       productName = productName.trim();
       setProductName(productName);
       getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Product Name: "+productName);
    } else {
       setProductName(olmessageBundle.getString("corrupted.logger"));
       getOnsetSystem().writeLoggingMessage("----->Product Name not found, " +
	      "replacing with Corrupted Logger");
    }

    // Get the product part; it is only logged.

    if((pos = getTagIndex(50,m_byLoggerHeader,4)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       String tmpS = new String(b);
       getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Part Number: "+tmpS.trim());
    } else {
       getOnsetSystem().writeLoggingMessage("----->Product Part not found, replacing with NO-PART");
    }

    // Get the Location strings from the user area
    if((pos = getTagIndex(0x8106,m_byLoggerHeader,m_iLoggerHeaderSize+1)) >= 0) {
       int len = getTagSize(m_iUserAreaStart, m_byLoggerHeader);
       byte[] b = null;
       if(len > 0){
         b = new byte[len];
         getTagData(m_iUserAreaStart, m_byLoggerHeader, b);
         int channel = 0, type = 0;
         for (pos = 0; pos + 5 <= len; ) {
           channel = OLoggerUtilities.convertToInteger(b, pos, 4);
           if(channel ==0) break;
           pos += 4;
           type = OLoggerUtilities.convertToInteger(b, pos, 1);
           pos++;
           int from = pos;
           while(pos < len && b[pos]!=0) {
             pos++;
           }
           String title = new String(Arrays.copyOfRange(b, from, pos));
           pos++;
           getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Location: "
                                       + Integer.toString(channel)
                                       + " " + Integer.toString(type)
                                       + " " + title);
           String[] s = {Integer.toString(channel), Integer.toString(type), title};

           // add each channel and type only once, also when the header is read again
           boolean stringAlreadyExists = false;
           for (int i = 0; i < m_strLocations.size(); i++) {
             String sx[] = (String[]) m_strLocations.get(i);
             if (sx[0].equals(s[0]) && sx[1].equals(s[1])) stringAlreadyExists = true;
           }
           if (stringAlreadyExists == false)
             m_strLocations.add(s);
         }
       }
    }



    if((pos = getTagIndex(52,m_byLoggerHeader,m_iUserAreaStart)) >= 0) {         //DEPLOY_NOTES_TAG = 52
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);

       if (len != 1 || b[0] != 0x00){
         m_strUserNotes = new String(b);

         if (!m_strUserNotes.equals(""))m_strUserNotes = m_strUserNotes.substring(0,m_strUserNotes.length() - 1);
         m_strUserNotes = m_strUserNotes.replaceAll("\u0000","");
       }
       else m_strUserNotes = "";
    } else {
       m_strUserNotes = "";
    }
    getLaunchParameters().setDeployNotes(m_strUserNotes);
    getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Deployment Notes: "+ m_strUserNotes);


    if (isConfigurable()) {
      if((pos = getTagIndex( 0x8135,m_byLoggerHeader,4)) >= 0) {
         int len = getTagSize(pos, m_byLoggerHeader);
         byte [] b = new byte[len];
         getTagData(pos, m_byLoggerHeader, b);
         if(b[0]==(byte)0x01){
          getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Log Battery: true");
          getLaunchParameters().setLogBattery(true);
        }
        else {
          getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Log Battery: false");
          getLaunchParameters().setLogBattery(false);
        }
      } else {
        getOnsetSystem().writeLoggingMessage("Log Battery not found, assuming false");
        getLaunchParameters().setLogBattery(false);
      }
    }

    if((pos = getTagIndex( 0x0042,m_byLoggerHeader,0x019D)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       String username = new String(b);
       setLaunchingUserName(username);
    } else {
       setLaunchingUserName("Unknown username");
    }



    // Parse the DA params tagged data into the launch parameters

    if((pos = getTagIndex( 0x817A,m_byLoggerHeader,0x019D)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       getOnsetSystem().writeLoggingMessage(Level.FINEST, "DA Params found in the logger header, size = " + len);

       getLaunchParameters().getDA_Params().clear();
       int ret;
       if((ret = OLoggerUSB.parseDATagData(b,getLaunchParameters().getDA_Params())) < 0){
	 getOnsetSystem().writeLoggingMessage("Error processing the DA tagged data, at position " + -ret);
       }else{
         getOnsetSystem().writeLoggingMessage(Level.FINEST,""+ret+" DA Params found in the logger header");

       }
    } else {
       getOnsetSystem().writeLoggingMessage(Level.FINEST, "No DA Params found in the logger header");
    }

    if((pos = getTagIndex( 0x817B,m_byLoggerHeader,0x019D)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       getOnsetSystem().writeLoggingMessage(Level.FINEST, "Filter Params found in the logger header, size = " + len);
       getLaunchParameters().getFilter_Params().clear();
       int ret;
       if((ret = OLoggerUSB.parseFiltersTagData(b,getLaunchParameters().getFilter_Params())) < 0){
	 getOnsetSystem().writeLoggingMessage("Error processing the Filter tagged data, at position " + -ret);
       }else{
         getOnsetSystem().writeLoggingMessage(Level.FINEST,""+ret+" Filter Params found in the logger header");
       }
    } else {
       getOnsetSystem().writeLoggingMessage(Level.FINEST, "No Filter Params found in the logger header");
    }
  }
}
