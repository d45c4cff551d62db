package RalreVan;

import RalreVan.connect.OConnectLinuxUSB;
import RalreVan.connect.OConnectMacPhx;
import RalreVan.connect.OConnectMacUSB;
import RalreVan.connect.OConnectPCPhx;
import RalreVan.connect.OConnectPCUSB;
import RalreVan.connect.OConnectUSB;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Parses text command lines into request bytes and sends them over one connection that all
 * instances share through static fields.
 */
public class USBScriptProcessor
{
  private static Logger log = LogManager.getLogger(USBScriptProcessor.class);
  
  /**
   * Static, so creating a second processor or calling setDevice replaces the connection that every
   * instance and the static helpers use.
   */
  private static OConnectUSB connection; // the communication interface
  public static HashMap      commandIdMap;
  private OnsetSystem        system;
 
  //Constructor
  public USBScriptProcessor(ODevice device, OnsetSystem sys) {
	  this.system = sys;
      // A null device leaves whatever connection an earlier instance created in place.
      if (device != null) connection = createConnection(device);
      // Each new instance replaces the shared map, so parseLine sees only the table rebuilt by the
      // most recent constructor.
      commandIdMap = createHashMap(commandIdMap);
      log.debug("in USBScriptProcessor");
      createCommandHashMap();
  }

  /** Release the device connection if present */
  public void close() {
	  if (connection != null) {
	      connection.close();
	  }
  }

  //Create the HashMap
  public static HashMap createHashMap(HashMap testHash) {
      try {
          testHash = new HashMap();
      }
      catch (Exception e) {
          e.printStackTrace();
      }
      return testHash;
  }

  //Create the command block which contains the request command and the identifier(ex:- blink)
  public USBCommandId createCommandBlock(String identifier, byte[] requestCommand) {
      USBCommandId commandIdObject = new USBCommandId();
      commandIdObject.setIdentifier(identifier);
      commandIdObject.setCmdBytes(requestCommand);
      return commandIdObject;
  }

  //Creates the HashMap of the USB commands
  public void createCommandHashMap() {
      // Each entry maps a command name to a two-byte code. Names whose bytes are never set keep
      // the code 0, 0.
      byte[] blinkBytes = new byte[2];
      blinkBytes[0] = 1;
      blinkBytes[1] = 2;
      USBCommandId blinkId = createCommandBlock("blink", blinkBytes);
      // The map is keyed by identifier, so adding a second block under the same name would replace
      // the first.
      addCommandToHashMap(blinkId, commandIdMap);

      byte[] delayBytes = new byte[2];
      USBCommandId delayId = createCommandBlock("delay", delayBytes);
      addCommandToHashMap(delayId, commandIdMap);

      byte[] stopBytes = new byte[2];
      USBCommandId stopId = createCommandBlock("stop", stopBytes);
      addCommandToHashMap(stopId, commandIdMap);

      byte[] exitonBytes = new byte[2];
      USBCommandId exitonId = createCommandBlock("exiton", exitonBytes);
      addCommandToHashMap(exitonId, commandIdMap);

      byte[] stoponBytes = new byte[2];
      USBCommandId stoponId = createCommandBlock("stopon", stoponBytes);
      addCommandToHashMap(stoponId, commandIdMap);

      byte[] repeatBytes = new byte[2];
      USBCommandId repeatId = createCommandBlock("repeat", repeatBytes);
      addCommandToHashMap(repeatId, commandIdMap);

      byte[] status64Bytes = new byte[2];
      status64Bytes[0] = 4;
      status64Bytes[1] = 5;
      USBCommandId status64Id = createCommandBlock("status64", status64Bytes);
      addCommandToHashMap(status64Id, commandIdMap);

      byte[] readings64Bytes = new byte[2];
      readings64Bytes[0] = 4;
      readings64Bytes[1] = 3;
      USBCommandId readings64Id = createCommandBlock("readings64", readings64Bytes);
      addCommandToHashMap(readings64Id, commandIdMap);

      byte[] stoplgrBytes = new byte[2];
      stoplgrBytes[0] = 1;
      stoplgrBytes[1] = 0;
      USBCommandId stoplgrId = createCommandBlock("stoplgr", stoplgrBytes);
      addCommandToHashMap(stoplgrId, commandIdMap);

      byte[] clrreadBytes = new byte[2];
      clrreadBytes[0] = 1;
      clrreadBytes[1] = 1;
      USBCommandId clrreadId = createCommandBlock("clrread", clrreadBytes);
      addCommandToHashMap(clrreadId, commandIdMap);

      byte[] gettypeBytes = new byte[2];
      gettypeBytes[0] = 1;
      gettypeBytes[1] = 4;
      USBCommandId gettypeId = createCommandBlock("gettype", gettypeBytes);
      addCommandToHashMap(gettypeId, commandIdMap);

      byte[] connectBytes = new byte[2];
      connectBytes[0] = 1;
      connectBytes[1] = 3;
      USBCommandId connectId = createCommandBlock("connect", connectBytes);
      addCommandToHashMap(connectId, commandIdMap);

      byte[] resetBytes = new byte[2];
      resetBytes[0] = 1;
      resetBytes[1] = 7;
      USBCommandId resetId = createCommandBlock("reset", resetBytes);
      addCommandToHashMap(resetId, commandIdMap);

      byte[] readingBytes = new byte[2];
      readingBytes[0] = 2;
      readingBytes[1] = 0;
      USBCommandId readingId = createCommandBlock("reading", readingBytes);
      addCommandToHashMap(readingId, commandIdMap);

      byte[] newreadBytes = new byte[2];
      newreadBytes[0] = 2;
      newreadBytes[1] = 1;
      USBCommandId newreadId = createCommandBlock("newread", newreadBytes);
      addCommandToHashMap(newreadId, commandIdMap);

      byte[] statusBytes = new byte[2];
      statusBytes[0] = 2;
      statusBytes[1] = 2;
      USBCommandId statusId = createCommandBlock("status", statusBytes);
      addCommandToHashMap(statusId, commandIdMap);

      byte[] getchanBytes = new byte[2];
      getchanBytes[0] = 2;
      getchanBytes[1] = 4;
      USBCommandId getchanId = createCommandBlock("getchan", getchanBytes);
      addCommandToHashMap(getchanId, commandIdMap);

      byte[] eventstBytes = new byte[2];
      eventstBytes[0] = 2;
      eventstBytes[1] = 3;
      USBCommandId eventstId = createCommandBlock("eventst", eventstBytes);
      addCommandToHashMap(eventstId, commandIdMap);

      byte[] getsensBytes = new byte[2];
      getsensBytes[0] = 2;
      getsensBytes[1] = 5;
      USBCommandId getsensId = createCommandBlock("getsens", getsensBytes);
      addCommandToHashMap(getsensId, commandIdMap);

      byte[] getsecsBytes = new byte[2];
      getsecsBytes[0] = 2;
      getsecsBytes[1] = 6;
      USBCommandId getsecsId = createCommandBlock("getsecs", getsecsBytes);
      addCommandToHashMap(getsecsId, commandIdMap);

      byte[] getrlyBytes = new byte[2];
      getrlyBytes[0] = 2;
      getrlyBytes[1] = 7;
      USBCommandId getrlyId = createCommandBlock("getrly", getrlyBytes);
      addCommandToHashMap(getrlyId, commandIdMap);

      byte[] getbitsBytes = new byte[2];
      getbitsBytes[0] = 2;
      getbitsBytes[1] = 8;
      USBCommandId getbitsId = createCommandBlock("getbits", getbitsBytes);
      addCommandToHashMap(getbitsId, commandIdMap);

      byte[] getbattBytes = new byte[2];
      getbattBytes[0] = 2;
      getbattBytes[1] = 9;
      USBCommandId getbattId = createCommandBlock("getbatt", getbattBytes);
      addCommandToHashMap(getbattId, commandIdMap);

      byte[] getanalogBytes = new byte[2];
      getanalogBytes[0] = 2;
      getanalogBytes[1] = 10;
      USBCommandId getanalogId = createCommandBlock("getanalog", getanalogBytes);
      addCommandToHashMap(getanalogId, commandIdMap);

      byte[] getmbreadBytes = new byte[2];
      getmbreadBytes[0] = 2;
      getmbreadBytes[1] = 11;
      USBCommandId getmbreadId = createCommandBlock("getmbread", getmbreadBytes);
      addCommandToHashMap(getmbreadId, commandIdMap);
  }

  /**
   * Exceptions are printed and swallowed, so a null map or a null command leaves the table
   * unchanged without any signal to the caller.
   */
  public static void addCommandToHashMap(USBCommandId commandId, HashMap testHashMap) {
      try {
          testHashMap.put(commandId.getIdentifier(), commandId);
      }
      catch (Exception e) {
          e.printStackTrace();
      }
  }

  // Instantiates the specific connection class it's needed
  private OConnectUSB createConnection(ODevice device) {
    OConnectUSB connection;
    // Platform codes are 1 for Mac, 2 for Linux and 3 for Windows. Only Mac and Windows have a
    // separate class for Phoenix devices.
    switch (OnsetSystem.getPlatform()) {
    case 1: // Mac
      if (device.isPhoenixDevice())
        connection = new OConnectMacPhx(system, device, 8, 512);
      else connection = new OConnectMacUSB(system, device);
      break;
    case 2: // Linux
        connection = new OConnectLinuxUSB(system, device);
        break;
    case 3: // Windows
      if (device.isPhoenixDevice()) connection = new OConnectPCPhx(system, device, 8, 512);
      else connection = new OConnectPCUSB(system, device);
      break;
    default:  
        throw new IllegalStateException(
            "Unknown platform: " + OnsetSystem.getPlatform());
    }
    return connection;
  }

  /** Process a command */
  public void eval(USBCommand cmd) {
    // Every path below needs a live connection, including the local wait command.
    if (connection == null) {
    	throw new IllegalStateException("No connected device");
    }
    
    // command 126 only waits one second and is not sent to the device
    if (cmd.getRequest()[0] == 126) {
      try {
         Thread.sleep(1000);
      }
      catch (Exception e) { 
    	  //No action necessary	  
      }
      // TODO: we should somehow verify that this succeeded
      cmd.setResultStatus(true);
      return;
    }
    
    // decide on a timeout for the request-response pair
    int timeout = 3000;
    // Request bytes 3, 7 get 15000 ms, and every other synchronous request gets 3000 ms.
    if (cmd.getRequest()[0] == 3 && cmd.getRequest()[1] == 7)
    {
      // this request gets a longer timeout
      timeout = 15000;
    }
    
    // 512 bytes matches the largest nominal response length, which is used for request bytes
    // starting with 8 or 21.
    byte[] response = new byte[512];
    boolean connectOk;
    // A 32-byte request is a shuttle session request, per getNominalRequestLength. It is sent with
    // a timeout of 2 and an expected length that varies by command, in place of the usual timeout
    // and a length of 1.
    if (cmd.getRequest().length == 32) {
      // async request (must split up long response)
      connectOk = connection.transmitCommand(cmd.getRequest(), response, (short) 2,
                                             getNominalResponseLength(cmd));
    }
    else {
      // standard request
      connectOk = connection.transmitCommand(cmd.getRequest(), response, (short) timeout,
                                             1);
    }
    cmd.setResultStatus(connectOk);
    // Only the number of bytes the connection reports as read is passed on, not the whole 512-byte
    // buffer.
    if (connectOk) cmd.setResponse(response, connection.getReadDataLength());
  }

  /**
   * Fill command bytes from a string. Convert tokens into hex byte values. The first token is the command
   * and is skipped unless it starts with a digit. A token starting with "--" ends the list; any other token
   * starting with '-' is rejected. Values are entered into the output request array beginning at index 0.
   * Bytes from the returned index on are zeroed.
   *  
   * @param request  array to receive bytes 
   * @param tokens   string array with command at [0]
   * @return  number of tokens examined
   */
  public static int fillRequest(byte[] request, String[] tokens) {
    // n counts tokens and pos counts bytes written. They differ by one when the command word is
    // skipped.
    int n = 0;
    int pos = 0; // next index to write in request
    try {
        // At most request.length tokens are examined, so extra data tokens are ignored without any
        // warning.
        while (n < request.length && n < tokens.length) {
        	// negative values?
        	if (tokens[n].charAt(0) == '-') {
        		// A lone "-" or a token like "-5" throws. That is caught below, so the request is
        		// left partly filled and n is returned as it was at that point.
        		if (tokens[n].length() < 2 || tokens[n].charAt(1) != '-') {
        			throw new NumberFormatException("'-' indicates negative number");
                }
        		break; // no more commands
        	}
            // TODO: note that leading zeros can match non-existent commands such as '00'
            char c = tokens[n].charAt(0);
            // Data tokens are hexadecimal, so "ff" becomes (byte) 0xFF, which is -1. A token that
            // cannot be parsed is rejected with an IllegalArgumentException.
            if (n > 0 || Character.isDigit(c)) {
                try {
                    // An empty token makes charAt(0)
                    // throw StringIndexOutOfBoundsException. That exception is not caught here.
                    request[pos] = (byte) Integer.parseInt(tokens[n], 16);
                    pos++;
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Invalid hex value " + tokens[n], e);
                }
            }
            n++; // advance to next token
        }
        // The fill starts at n, not pos. When the command word was skipped, one written slot past
        // pos keeps its old value only if the array was reused; a freshly allocated array is
        // already zero.
        if (n < request.length)
        	// zero out remaining bytes
        	Arrays.fill(request, n, request.length, (byte) 0);
    } catch (NumberFormatException e) {
        e.printStackTrace();
    }
    return n;
  }

  /** return the device this command processor is communicating with, or null */
  public static ODevice getDevice() {
    if (connection == null) return null;
    return connection.getODevice();
  }

  /** return nominal command request length or command session request length */
  public static int getNominalRequestLength() {
    // Shuttle devices use 32-byte session requests, and every other device, or no device at all,
    // uses 8 bytes.
    return connection == null ? 8 : 
                                getDevice().isShuttle() ? 32 : 8;
  }

  /**
   * return USB response size for this command. Note that this does not necessarily mean that
   * the response will be of this size but rather that the USB read() is expected to return this size which 
   * could be a combination of multiple response packets. This is used to decide how many packets to read.
   */
  public short getNominalResponseLength(USBCommand cmd) {
    if (connection == null || cmd.getRequest() == null)
      return 0;
    // The switch looks only at the first request byte. For example, a request starting with 21
    // expects 512 bytes, one starting with 1 expects none, and anything else expects 32.
    switch (cmd.getRequest()[0])
    {
      case 1:
        return 0; // no response expected
      case 8:
      case 21:
        return 512; // read enough to get all the data
    }
    return 32;
  }
  
  /** Get the ODeviceConnection object. */
  public OConnectUSB getDeviceConnection() { return connection; }
  
  /** returns true if an ODeviceConnection object exists. */
  public boolean hasDevice() { return connection != null; }
  
  /**
   * Parse a command line into an array of request bytes.
   * 
   * @param cmdLine string whose first token is a command name, possibly followed by data tokens
   * 
   * @return USBCommand, or null if no request bytes were found
   * @throws IllegalArgumentException for an empty line or an unknown command name without data
   */
  public static USBCommand parseLine(String cmdLine) {
    if (cmdLine == null) throw new IllegalArgumentException("Command line is empty");
    // break command line into tokens. First token is command.
    String[] cmdTokens = cmdLine.split("\\s+");
    if (cmdTokens.length == 0 || cmdTokens[0].length() == 0) 
        throw new IllegalArgumentException("Command line is empty");
    USBCommand com = new USBCommand();
    USBCommandId commandId = null;
    try {
      commandId = (USBCommandId) commandIdMap.get(cmdTokens[0]);
    } catch (Exception e) {
        e.printStackTrace();
    } 
    // The request length depends on whichever device is connected at the moment this line is
    // parsed.
    byte[] request = new byte[getNominalRequestLength()];
    int len = fillRequest(request, cmdTokens);
    // len counts the command word that fillRequest skips unless it starts with a digit, so an
    // unknown command name alone has no request bytes: it is not understood.
    if (len == 1 && commandId == null && !Character.isDigit(cmdTokens[0].charAt(0)))
        throw new IllegalArgumentException("Unknown command " + cmdTokens[0]);
    if (len == 0) return null;
    com.setRequest(request);
    com.setCommandId(commandId);
    return com;
  }
  
  /**
   * Closes the pre-existing connection, if any, and then creates a new connection
   * for the given device.
   * 
   * @param newDevice  the device detected on the USB, or null to leave no connection
   */
  public void setDevice(ODevice newDevice)
  {
    if (connection != null)  connection.close();
    // The old connection is closed before it is replaced, and every user of the shared connection
    // sees the new one.
    connection = newDevice == null ? null : createConnection(newDevice);
  }
}
