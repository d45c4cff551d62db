package RalreVan.logger.oserial;

import RalreVan.OSensor;
import RalreVan.OSensorChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.measurement.h21.OMeasurementH21;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public abstract class OLoggerOSER extends OLogger {
    /**
     * One bit per sensor port, bits 1 to 15; zero means no channels are known.
     */
    protected char m_chChannelMap = 0;
    protected ArrayList m_strLocations = new ArrayList();
    // maps a sensor name to its key in the OLSensorList resource bundle
    private static final HashMap sensorNameMap = new HashMap();
    
    public ArrayList m_instrumentData;
    
    /**
     * Loaded once when the class is initialised; if the bundle cannot be found, class
     * initialisation fails.
     */
    protected static ResourceBundle olsensorlistBundle = ResourceBundle.getBundle("RalreVan/OLSensorList");
    
    /* loadInstrumentObjects
     * Reads the headers of all active channels and creates a measurement object for each of them.
     */
    protected boolean loadInstrumentObjects(){
        int numretries = 3;
        // Cycle through all channels and use the 'P' command to get header info for the active ones
        if(m_chChannelMap <= 0){
            return false;
        }//end if

        //re-initialize our sensor info variable so we don't keep getting multiple copies
        m_instrumentData.clear();
        
        //request header of sensor associated with channel i
        for(int i = 1; i <= 15; i++){
            if (isActiveChannel(i)){
                int returnStatus = this.writePCommand((byte)i);
                
                // The retry budget is shared by all channels and is only refilled by a non-empty
                // reply, so one flaky channel can use up the tries meant for the next one.
                if ((returnStatus == 0) && (this.m_objResponseData.getResponseLength() > 0)){
                    int tagIndex = 0;
                    int tagSize;
                    String partNum = "";
                    String chDescBuf = "";
                    //Get the part number and channel description
                    if(this.m_objResponseData.m_byLoggerData[0] == 0){
                        // the logger may not have finished acquiring the header information before it is
                        // requested; in that case it returns an empty buffer.
                        this.getOnsetSystem().writeLoggingMessage("inside loadInstrumentObjects() -> logger returned length 0");
                        // Once the tries are used up on an empty buffer, the counter is refilled
                        // and the loop moves on, so this channel gets no measurement object and
                        // the method can still return true.
                        if(numretries == 0){
                            this.getOnsetSystem().writeLoggingMessage("inside loadInstrumentObjects() -> retried, but failed");
                            // reset the number of retries so that we are set up properly if this is invoked again later
                            numretries = 3;
                        }else{
                            // have a couple of tries left, so lets try
                            this.getOnsetSystem().writeLoggingMessage("inside loadInstrumentObjects() -> retry " + numretries);
                            // sleep for 50 msec giving the logger time to catch up
                            try
                            {
                               Thread.sleep((long)50);
                            }
                            catch (Exception e)
                            {
                               System.out.println("Sleep interrupted");
                            }
                            // Decrementing i together with the loop's i++ asks the same channel
                            // again on the next pass.
                            i--;
                            numretries--;
                        }
                    }else{
                        // since we got some kind of return here, reset the # of retries
                        numretries = 3;

                        // Byte 1 must hold the 0x27 main tag; any other header aborts the load
                        // with status 2042 rather than skipping the channel.
                        if(this.m_objResponseData.m_byLoggerData[1] == 0x27){
                            //Build a temporary byte array for the main tag
                            byte[] tempByteArray;

                            tagSize = this.getTagSize(1,m_objResponseData.m_byLoggerData);
                            tempByteArray = new byte[tagSize];

                            this.getTagData(1,m_objResponseData.m_byLoggerData,tempByteArray);

                            tagIndex = this.getTagIndex(0x32, tempByteArray, 0);
                            if(tagIndex >= 0){
                                tagSize = this.getTagSize(tagIndex,tempByteArray);
                                byte[] tempTempByteArray = new byte[tagSize];
                                this.getTagData(tagIndex,tempByteArray,tempTempByteArray);
                                String canonicalPartNumber = new String(tempTempByteArray);
                                partNum = canonicalPartNumber;
                            }//endif

                            
                            tagIndex = this.getTagIndex(0x1C, tempByteArray, 0);
                            if(tagIndex >= 0){
                                tagSize = this.getTagSize(tagIndex,tempByteArray);
                                byte[] tempTempByteArray = new byte[tagSize];
                                this.getTagData(tagIndex,tempByteArray,tempTempByteArray);
                                // the description ends at the first zero byte
                                int nameEnd = 0;
                                int k = 0;
                                // If no zero byte is found, chDescBuf stays "" and nameEnd stays
                                // 0, so the name scan below starts at index 1.
                                while(k < tagSize){
                                    if(tempTempByteArray[k] == 0){
                                        try{
                                            chDescBuf = new String(tempTempByteArray,0,k,"ISO-8859-1");
                                            chDescBuf = chDescBuf.trim();
                                        }catch(UnsupportedEncodingException e){
                                            chDescBuf = new String(tempTempByteArray,0,k);
                                            chDescBuf = chDescBuf.trim();
                                        }
                                        nameEnd = k;
                                        break;
                                    }//endif
                                    k++;
                                }//end while k < len
                                // Step past the terminating zero; for "AB\0CH\0" nameEnd goes from
                                // 2 to 3, the first byte of the channel name.
                                nameEnd++;
                                this.getOnsetSystem().writeLoggingMessage("SetupChannelsFromHeader: adding " + chDescBuf);
                                // the channel name follows; it is read but not used
                                for(int m = nameEnd; m < tagSize; m++){
                                    if(tempTempByteArray[m] == 0){
                                        try{
                                            String strChannel = new String(tempTempByteArray,nameEnd,m-nameEnd,"ISO-8859-1");
                                            strChannel = strChannel.trim();
                                        }catch(UnsupportedEncodingException e2){
                                            String strChannel = new String(tempTempByteArray,nameEnd,m-nameEnd);
                                            strChannel = strChannel.trim();
                                        }
                                        break;
                                    }//endif
                                }//end for
                            }//endif

                            // partNum and chDescBuf are still "" here when their tags are absent.
                            OMeasurementH21 objMeasurement = this.getOMeasurementType(partNum, chDescBuf);
                            objMeasurement.setSlotNumber(i);
                            int bytesRead = this.readInstrumentBlock(1, objMeasurement, this.m_objResponseData.m_byLoggerData );
                            // A block shorter than 12 bytes aborts the load with status 2042, and
                            // measurements already added for earlier channels remain in
                            // m_instrumentData.
                            if(bytesRead < 12){
                                this.m_iLastStatus = 2042;
                                return false;
                            }//endif

                            m_instrumentData.add(objMeasurement);
                        }else{
                            this.m_iLastStatus = 2042;
                            return false;
                        }//endif
                    }//endif
                }else{
                    // Unlike an empty buffer, a failed P command with no tries left aborts the
                    // whole load with status 2014.
                    if(numretries > 0){
                        this.getOnsetSystem().writeLoggingMessage("Error getting sensor header, so retrying");
                        --numretries;
                        --i;
                    }else{
                        //all retries are used up - communication with the logger has failed
                        this.getOnsetSystem().writeLoggingMessage("Error getting sensor header after retries, so fail");
                        this.m_iLastStatus = 2014;
                        return false;
                    }//end if
                }//endif
            }//endif - activechannel
        }//endfor
        return true;
    }//end loadInstrument
    
    /* isActiveChannel
     * Method to determine if a particular channel is active
     */
    protected boolean isActiveChannel(int iChNumber){
        // Only channels 1 to 15 exist; anything else counts as inactive.
        if((iChNumber <= 0) || (iChNumber > 15)){
            return false;
        //the channel map is a char with one bit for each sensor port, e.g.
        //if sensor 3 is active and sensor 7 is not active, the bit position 3
        //is a 1 and the bit position 7 is a 0
        }else{
            // Shift binds tighter than &, so this is (map >> n) & 1; for a map of 0x0088 only
            // channels 3 and 7 are active. Bit 0 is never tested.
            if((m_chChannelMap >> iChNumber &1) > 0){
                return true;
            }//endif
       }//endif
        return false;
    }//end isActiveChannel
    
    
    @Override
    public boolean isWrapSupported(){
        return true;
    }//end isWrapSupported()
    
    /**
     * Keeps m_strLocations ordered by serial, then by position; each entry is {serial, position,
     * part}. Always returns true.
     */
    public boolean updateLocations(String sensorPart, String sensorSerial, int sensorPosition) {
        
        if(this.m_strLocations.size() == 0){
            String[] s = {sensorSerial, Integer.toString(sensorPosition), sensorPart};
            this.m_strLocations.add(0, s);
            return true;
        }
        
        // Serial numbers and positions are compared as integers, so both must parse; a non-numeric
        // serial throws NumberFormatException once the list is non-empty.
        int intSerial = Integer.parseInt(sensorSerial);
        String[] s;
        
        for(int i = 0; i < this.m_strLocations.size(); i++){
            if(intSerial == Integer.parseInt(((String[])this.m_strLocations.get(i))[0])){
                for(int j = i ; j < this.m_strLocations.size(); j++){
                    // The scan runs into entries of larger serials; reaching one means the new
                    // position belongs just before it.
                    if(intSerial < Integer.parseInt(((String[])this.m_strLocations.get(j))[0])){
                        s = new String[]{sensorSerial, Integer.toString(sensorPosition), sensorPart};
                        this.m_strLocations.add(j, s);
                        return true;
                    }else if(sensorPosition == Integer.parseInt(((String[])this.m_strLocations.get(j))[1])){
                        if(sensorPart.equals("")){
                            this.m_strLocations.remove(j);
                        }else{
                            ((String[])this.m_strLocations.get(j))[2] = sensorPart;
                        }//endif
                        return true;
                    }else if(sensorPosition < Integer.parseInt(((String[])this.m_strLocations.get(j))[1])){
                        s = new String[]{sensorSerial, Integer.toString(sensorPosition), sensorPart};
                        this.m_strLocations.add(j, s);
                        return true;
                    }//endif
                }//end for j
                s = new String[]{sensorSerial, Integer.toString(sensorPosition), sensorPart};
                this.m_strLocations.add(this.m_strLocations.size(), s);
                return true;
            }else if(intSerial < Integer.parseInt(((String[])this.m_strLocations.get(i))[0])){
                s = new String[]{sensorSerial, Integer.toString(sensorPosition), sensorPart};
                this.m_strLocations.add(i, s);
                return true;
            }//endif
        }//end for i

        // A serial larger than every stored one is appended at the end.
        s = new String[]{sensorSerial, Integer.toString(sensorPosition), sensorPart};
        this.m_strLocations.add(this.m_strLocations.size(), s);
        return true;
    }//end updateLocations
    
    /* enumerateAvailableSensors - Creates and returns a list of all available OSensor objects
     * within the given instance of an O<Logger> object.
     * Parameters:
     *    ArrayList existingSensors: not used
    */
    public ArrayList enumerateAvailableSensors(ArrayList existingSensors){
        char chChannelMap = 0;
        char chFirstMap = 0;
        char chSecondMap = 0;
        char chThirdMap = 0;
        ArrayList<OSensor> sensorList = new ArrayList<OSensor>();
        OSensor tempSensor;
        int numretries = 5;
        
        // the result of the baud rate command is not checked
        this.writeBaudRateCommand(0);
        // check for error to handle case where serial communication times out.
        int returnStatus = this.writeRCommand();
        // On a failed R command the list is empty and m_iLastStatus is left unchanged.
        if ( returnStatus != 0){ 
            return new ArrayList<OSensor>();
        }
        
        chFirstMap = this.writeQCommand();
        
        this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map First reading: " + (int)chFirstMap);
        
        // The pause spaces the three Q readings about 100 ms apart.
        try{
               Thread.sleep((long)100);
        }catch (InterruptedException e){
               System.out.println("Sleep Interrupted");
        }//end try

        chSecondMap = this.writeQCommand();
        this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map Second reading: " + (int)chSecondMap);
        
        try{
               Thread.sleep((long)100);
        }catch (InterruptedException e){
               System.out.println("Sleep Interrupted");
        }//end try

        chThirdMap = this.writeQCommand();
        this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map Third reading: " + (int)chThirdMap);

        // The largest of the three readings is taken as a number, not combined bitwise, so a bit
        // present only in a smaller reading is dropped; 0x0006 and 0x0008 give 0x0008.
        if(chSecondMap > chFirstMap){
            chFirstMap = chSecondMap;
        }//endif
        
        if(chThirdMap > chFirstMap){
            chFirstMap = chThirdMap;
        }//endif
        
        chChannelMap = chFirstMap;

        for(int i = 1; i < 16; i++){
            if ((chChannelMap >> i &1) > 0){
                //the channel map is a char with one bit for each sensor port, e.g.
                //if sensor 3 is active and sensor 7 is not active, the bit position 3
                //is 1 and the bit position 7 is 0
                 returnStatus = this.writePCommand((byte)i);
                if ((returnStatus == 0) && (this.m_objResponseData.getResponseLength() > 0)){
                    int tagSize;
                    byte[] tempByteArray;

                    //Get the part number and channel description
                    if(this.m_objResponseData.m_byLoggerData[0] == 0){
                        // Five tries are shared across all slots and refilled after each parsed
                        // channel; when they run out the slot is skipped, not failed.
                        if(numretries > 0){
                            this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: zero length header received, " + numretries + " retries left");
                            i--;
                            numretries--;
                        }else{
                            numretries = 5;
                        }//endif
                    }else{
                        tagSize = this.getTagSize(1,m_objResponseData.m_byLoggerData);
                        tempByteArray = new byte[tagSize];

                        this.getTagData(1,m_objResponseData.m_byLoggerData,tempByteArray);

                        tempSensor = this.parseBlockIntoSensor(tempByteArray);
                        //parsing will fail if we receive corrupted header data from the logger
                        if(tempSensor == null){
                            if(numretries > 0){    
                                this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Error parsing block into sensor, " + numretries + " retries left");
                                --numretries;
                                --i;
                            }else{
                                this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Errors parsing block into sensor (retries exhausted), aborting");
                                numretries = 5;
                            }//end if
                        }else{
                            OSensorChannel tempChannel = this.parseBlockIntoSensorChannel(tempSensor, tempByteArray, true, i, 0, -1);
                            if(tempChannel == null){
                                if(numretries > 0){
                                    this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:" + 
                                                                            "Error parsing block into channel, retrying: " +
                                                                            numretries + " retries left");
                                    --numretries;
                                    --i;
                                }else{
                                    numretries = 5;
                                    // With no tries left, the slot is left out of the returned
                                    // list.
                                    this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:" +
                                                                            "Invalid Channel, not a FlexSmart, so ignoring slot " + i);
                                }
                            }else{
                                numretries = 5;
                                tempSensor.addSensorChannel(tempChannel);
                                // Consecutive slots reporting the same serial and part number
                                // belong to one multi-channel sensor, so their channels are folded
                                // into the sensor already in the list; the match is only against
                                // the last entry.
                                if(sensorList.size() > 0 &&
                                   tempSensor.getSerialNumber().equals(sensorList.get(sensorList.size()-1).getSerialNumber()) &&
                                          tempSensor.getPartNumber().equals(sensorList.get(sensorList.size()-1).getPartNumber())){

                                    for(int j = 0; j < tempSensor.getChannels().size(); j++){
                                        OSensorChannel s = (OSensorChannel)tempSensor.getChannels().get(j);
                                        sensorList.get(sensorList.size()-1).addSensorChannel(s);
                                    }//end for
                                }else{
                                    sensorList.add(tempSensor);
                                }//endif
                            }//endif
                        }//endif
                    }//endif
                }else{
                    //receiving errored header data is not completely uncommon
                    //so keep trying for some reasonable number
                    if(numretries > 0){
                        this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Error getting sensor header, so retrying");
                        --i;
                        --numretries;
                    }else{
                        this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: P command failed five times");
                        numretries = 5;
                    }//end if
                }//endif
            }//endif
        }//endfor
        // Status is 0 even when slots were skipped after exhausting their retries.
        this.m_iLastStatus = 0;
        return sensorList;
    }//end enumerateAvailableSensors
    
    protected String sensorNameTranslator(String sensorname) {
        this.getOnsetSystem().writeLoggingMessage("In sensor name translator, Sensor Name: " + sensorname);
        // The key is compared with equals, so the match is exact and case-sensitive; a matching
        // key whose value is missing from the bundle throws MissingResourceException.
        for (Map.Entry me : (Set<Map.Entry>) sensorNameMap.entrySet()){
            if (me.getKey().equals(sensorname)){
                this.getOnsetSystem().writeLoggingMessage("Name matches key in hash, returning: " + olsensorlistBundle.getString((String) me.getValue() ));
                return olsensorlistBundle.getString((String) me.getValue());
            }
        }
        this.getOnsetSystem().writeLoggingMessage("Does not match senor name is hashmap, returning: " + sensorname);
        // Names without a mapping are returned unchanged.
        return sensorname;
    }
    
    protected OSensor parseBlockIntoSensor(byte[] block){
        int tagIndex = 0;
        int tagSize = 0;
        String partNum = null;
        String serialNum = null;
        String sensorDescription = null;

        int retval = -1;
        byte[] intBytes;
        byte[] tempArray;

        // Any exception while reading the tags is logged and turned into a null result, which
        // enumerateAvailableSensors treats as corrupted header data and retries.
        try{
            //Get the part number
            tagIndex = this.getTagIndex(0x32, block, 0);
            tagSize = this.getTagSize(tagIndex,block);
            tempArray = new byte[tagSize];
            this.getTagData(tagIndex,block,tempArray);
            partNum = new String(tempArray);

            //Get the serial number
            tagIndex = this.getTagIndex(0x01, block, 0);
            tagSize = this.getTagSize(tagIndex,block);
            intBytes = new byte[tagSize];
            this.getTagData(tagIndex,block,intBytes);
            retval = OLoggerUtilities.convertToInteger(intBytes,0,tagSize);
            serialNum = Integer.toString(retval);
            //Get the sensor type
            tagIndex = this.getTagIndex(0x33, block, 0);
            if(tagIndex >= 0){
                tagSize = this.getTagSize(tagIndex,block);
                tempArray = new byte[tagSize];
                this.getTagData(tagIndex, block, tempArray);
                sensorDescription = new String(tempArray);
            }else{
                sensorDescription = this.olmessageBundle.getString("unknown");
            }//endif

            // remove any portion of the sensor description beginning with a ":"
            int colonLoc = sensorDescription.indexOf(':');
            // "Temp:12 bit" becomes "Temp"; a description starting with a colon becomes "".
            if(colonLoc >= 0){
                sensorDescription = sensorDescription.substring(0, colonLoc);
            }//end if

            OSensor tempSensor = new OSensor(partNum,serialNum,sensorDescription);

            // Tag 80 is decimal here, unlike the hex tags above; its mere presence marks the
            // sensor as configurable.
            if(this.getTagIndex(80, block, 0) >= 0){
                tempSensor.setConfigurable(true);
            }//endif

            return tempSensor;
        }catch(Exception e){
            this.getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Tagged structure invalid...");
            this.getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Part Number = " + ((partNum == null) ? "error" : partNum));
            this.getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Serial Number = " + ((serialNum == null) ? "error" : serialNum));
            this.getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Description = " + ((sensorDescription == null) ? "error" : sensorDescription));
            return null;
        }//end try
    }//end parseBlockIntoSensor
    
}//end class
