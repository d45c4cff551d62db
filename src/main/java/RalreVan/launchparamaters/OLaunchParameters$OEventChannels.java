package RalreVan.launchparamaters;

import RalreVan.logger.usb.OLoggerUSB;

/**
 * Names for the event and its state lines. The logger fills in defaults during construction, and
 * addChannel sets them later.
 */
public class OLaunchParameters$OEventChannels {
	  private String eventName, eventUnits;
	  private String state1Name, line1Open, line1Close, line1ChannelName;
	  private String state2Name, line2Open, line2Close, line2ChannelName;
	  private String state3Name, line3Open, line3Close, line3ChannelName;
	  private String state4Name, line4Open, line4Close, line4ChannelName;
	  private String eventChannelName;
	  private double eventStepValue;
	  
	  private OLoggerUSB logger;
	  
	  /**
	   * Passes itself to the logger, so the default names are in place before the constructor
	   * returns.
	   */
	  public OLaunchParameters$OEventChannels(OLaunchParameters launchParameters, OLoggerUSB usbLgr) {
	   super();
	   
	   logger = usbLgr;
	   
	   logger.setupEventDefaultChannelInfo(this, usbLgr);
	  }
	  
	  /**
	   * Channel 0x07 is the event itself, and 0x08 to 0x0d are open and close for lines 1 to 3.
	   * The units argument becomes the line's state name. The open and close entries of one line
	   * therefore share it, and the later call wins. Other numbers are ignored, and line 4 is
	   * never set here.
	   */
	  public void addChannel (int channelNumber,String name,String units,String channelName) {
	   switch(channelNumber) {
	     case 0x07 : {
	         	    setEventName(name );   						 
	         	        setEventChannelName(channelName);

	         	        break;
	   	                        }  
	     case 0x08 : {
	         	    setLine1Open(name);   
	         	    setState1Name(units);
	         	            setLine1ChannelName(channelName);
	         	        break;
	   	                        }
	     case 0x09 : {
	         	    setLine1Close(name);
	         	    setState1Name(units);
                        setLine1ChannelName(channelName);
	         	        break;
	   	                        }
	     case 0x0a : {
	         	    setLine2Open(name); 
	         	    setState2Name(units);
	                        setLine2ChannelName(channelName);
	         	        break;
	   	                        }
	     case 0x0b : {
	         	    setLine2Close(name);
	         	    setState2Name(units);
                        setLine2ChannelName(channelName);
	         	        break;
	   	                        }
	     case 0x0c : {
	         	    setLine3Open(name); 
	         	    setState3Name(units);
                        setLine3ChannelName(channelName);
	         	        break;
	   	                        }
	     case 0x0d : {
	         	    setLine3Close(name);
	         	    setState3Name(units);
                        setLine3ChannelName(channelName);
	         	        break;
	   	                        }
	   }
	  }

	  /**
	   * Uses the same numbering as addChannel. Any other number is looked up in the logger's local
	   * event table. A missing table, a missing entry or an index outside the table gives "Unknown
	   * Event=" followed by the number.
	   */
	  public String getChannelDescription(int channelNumber) {
	   
	      switch(channelNumber) {
		     case 0x07 : {
		         	    return getEventName();
		     }
		     case 0x08 : {
		         	    return getLine1Open();
		     }
		     case 0x09 : {
		         	    return getLine1Close();
		     }

		     case 0x0a : {
		         	    return getLine2Open();
		     }
		     case 0x0b : {
		         	    return getLine2Close();
		     }
		     case 0x0c : {
		         	    return getLine3Open();
		     }
		     case 0x0d : {
		         	    return getLine3Close();
		     }
		     default : {
		         	    try {
		         	        return logger.m_localEvents[channelNumber].getDescription();
		         	    }
		         	    catch (Exception e) {
		         	        return "Unknown Event=" + channelNumber;
		         	    }
		     }
		  }		
	  }

	  /**
	   * Numbering here is one lower than in getChannelDescription: 0x06 to 0x0d are open and close
	   * for lines 1 to 4. For example, 0x0a is line 3 open here but line 2 open there.
	   */
	  public String getPhoenixChannelDescription(int channelNumber) {
		   
	      switch(channelNumber) {
		     case 0x06 : {
		         	    return getLine1Open();
		     }
		     case 0x07 : {
		         	    return getLine1Close();
		     }

		     case 0x08 : {
		         	    return getLine2Open();
		     }
		     case 0x09 : {
		         	    return getLine2Close();
		     }
		     case 0x0a : {
		         	    return getLine3Open();
		     }
		     case 0x0b : {
		         	    return getLine3Close();
		     }
		     case 0x0c : {
		         	    return getLine4Open();
		     }
		     case 0x0d : {
		         	    return getLine4Close();
		     }
		     // This case is outside the try, so a failed custom lookup throws instead of returning
		     // the "Unknown Event=" text.
		     case 0x0e : {
		         	    return logger.getEventEntryCustom((byte)channelNumber).getDescription();
		     }
		     default : {
		         	    try {
		         	        return logger.getEventEntry((byte)channelNumber).getDescription();
		         	    }
		         	    catch (Exception e) {
		         	        return "Unknown Event=" + channelNumber;
		         	    }
		     }
		  }		
	  }
		
	  /**
	   * Same as setEventStepValue. addEventUnits likewise just sets the units.
	   */
	  public void addEventValue(double value) {
		  setEventStepValue(value);
	  }

	  public void addEventUnits(String units) {
	      setEventUnits(units);
	  }

	  public String getEventName() {
	      return eventName;
	   }
	  
	  public void setEventName(String name) {
	      eventName = name;
	   }
	  
	  public String getLine1Open() {
	      return line1Open;
	   }
	  
	  public String getLine1ChannelName() {
		   return line1ChannelName;
		  }

		  public void setLine1ChannelName(String line1ChannelName) {
		   this.line1ChannelName = line1ChannelName;
		  }
		  
		  public String getLine2ChannelName() {
		   return line2ChannelName;
		  }

		  public void setLine2ChannelName(String line2ChannelName) {
		   this.line2ChannelName = line2ChannelName;
		  }
		  
		  public String getLine3ChannelName() {
		   return line3ChannelName;
		  }

		  public void setLine3ChannelName(String line3ChannelName) {
		   this.line3ChannelName = line3ChannelName;
		  }

		  public String getLine4ChannelName() {
		   return line4ChannelName;
		  }

		  public void setLine4ChannelName(String line4ChannelName) {
		   this.line4ChannelName = line4ChannelName;
		  }
		  
		  public void setEventChannelName(String name) {
		      eventChannelName = name;
		   }
		  
		  public String getEventChannelName() {
		      return eventChannelName;
		   }
		  
		  public void setLine1Open(String name) {
		      line1Open = name;
		   }
		  
		  public String getLine1Close() {
		      return line1Close;
		   }
		  
		  public void setLine1Close(String name) {
		      line1Close = name;
		   }
	  
		  public String getLine2Open() {
	      return line2Open;
	   }
		  
		  public void setLine2Open(String name) {
		      line2Open = name;
		   }
		  
		  public String getLine2Close() {
		      return line2Close;
		   }
		  
		  public void setLine2Close(String name) {
		      line2Close = name;
		   }
		  
		  public String getLine3Open() {
		      return line3Open;
		   }
		  
		  public void setLine3Open(String name) {
		      line3Open = name;
		   }
		  
		  public String getLine3Close() {
		      return line3Close;
		   }
		  
		  public void setLine3Close(String name) {
		      line3Close = name;
		   }
		  
		  public double getEventStepValue() {
		      return eventStepValue;
		   }
		  
		  public void setEventStepValue(double name) {
		      eventStepValue = name;
		   }
		   
		  public String getEventUnits() {
		      return eventUnits;
		   }
		  
		  public void setEventUnits(String name) {
		      eventUnits = name;
		   }
		  
		  public String getState1Name() {
		      return state1Name;
		   }
		  
		  public void setState1Name(String name) {
		      state1Name = name;
		   }

		  public String getState2Name() {
		      return state2Name;
		   }
		  
		  public void setState2Name(String name) {
		      state2Name = name;
		   }
		  
		  public String getState3Name() {
		      return state3Name;
		   }
		  
		  public void setState3Name(String name) {
		      state3Name = name;
		   }

		  public String getState4Name() {
		      return state4Name;
		   }
		  
		  public void setState4Name(String name) {
		      state4Name = name;
		   }		  
		  public String getLine4Open() {
		      return line4Open;
		   }
		  
		  public void setLine4Open(String name) {
		      line4Open = name;
		   }
		  
		  public String getLine4Close() {
		      return line4Close;
		   }
		  
		  public void setLine4Close(String name) {
		      line4Close = name;
		   }
}
