package RalreVan;

import java.util.Vector;

/**
 * Result of a logger request: a status, a message, battery and logger identity strings, and a
 * Vector of OParamValues with one entry per channel.
 */
public class OParameters {
    /**
     * Holds the entry most recently created or fetched by addParam, getParam or getParamMember, so
     * each of those calls overwrites it.
     */
    public OParamValues m_OParamValues;
    public Vector  m_vValueCollection;
    
    public boolean  m_bReturnValue;
    public int      m_iReturnStatusCode;
    public String   m_strReturnMessage;
    public String   m_strBatteryState;
    public String   m_strLoggerSerialNumber;
    public String   m_strLoggerDescription; 
    
    /**
     * Member selectors for getParamMember. Valid values run from ENTRY_REF_MIN to ENTRY_REF_MAX,
     * and getParamMember returns "" for anything outside that span.
     */
    public static final int ENTRY_REF_MIN   = 1;
    public static final int ENTRY_REF_TAG   = 1;  
    public static final int ENTRY_REF_VALUE = 2;
    public static final int ENTRY_REF_VALUE_NAME = 3;
    public static final int ENTRY_REF_VALUE_UNITS = 4;
    public static final int ENTRY_REF_SERIAL_NUMBER = 5;
    public static final int ENTRY_REF_ENABLED = 6;
    public static final int ENTRY_REF_CHAN_TYPE = 7;
    public static final int ENTRY_REF_LOCATION = 8;
    public static final int ENTRY_REF_HASH = 9;
    public static final int ENTRY_REF_LABEL = 10;
    public static final int ENTRY_REF_MAX   = 10;
    

    /**
     * One channel entry. It is an inner class, so an instance can only be created through an
     * OParameters, as in this.new OParamValues().
     */
    public class OParamValues {        
            public int m_iTag;
            public String  m_strValue;
            public String  m_strValueName;
            public String  m_strLocation;     
            public String  m_strValueUnits;
            public String  m_strSerialNumber;
            public String m_strChannelLabel;
            /**
             * Both channelType and channelHash start at -1 so that an unset value can be told
             * apart from a real one.
             */
            private int channelType;
            private int channelHash;
            private boolean copied = false;
            
            public boolean m_bEnabled;
            
            public int getITag() {
                return m_iTag;
            }
            
            public String getSerialNumber() {
                return m_strSerialNumber;
            }
            
            public String getChannelLabel() {
            	return m_strChannelLabel;
            }
            
            public void setChannelLabel(final String value) {
            	m_strChannelLabel = value;
            }

            public String getInstrumentValue() {
                return m_strValue;
            }
            
            public String getValueName() {
                return m_strValueName;
            }
            
            public String getValueUnits() 
             {    
                return m_strValueUnits;  
            }          
            /** 
             * This method should be used to get the enable value.
             * @return A string representing the boolean of the enable/disabled value
             */
            public String getChannelEnabled() {
                if(m_bEnabled) {
                    return "true";
                } else {
                    return "false";
                }
            }
            
            public String getLocation() {
                return m_strLocation;
            }
            
            public void setITag(int param) {
                m_iTag = param;
            }
            
            public void setSerialNumber(String param) {
                m_strSerialNumber = param;
            }
            
            public void setInstrumentValue(String param) {
                m_strValue = param;
            }
            
            public void setValueName(String param) {
                m_strValueName = param;
            }
            
            public void setValueUnits(String param) {
                m_strValueUnits = param;
            }
            public void setLocation(String param) {
                m_strLocation = param;
            }
            
            public void setChannelEnabled(boolean param) {
                m_bEnabled = param;
            }
            
            /**
             * This method returns the channel type for this particular channel.
             * @return integer
             */
            public int getChannelType() {
            	return channelType;
            }
            
            /**
             * This method sets the value for channel type.
             * @param param the channel type
             */
            public void setChannelType(final int param) {
            	channelType = param;
            }
            
            /**
             * This method gets the hash of the channel.
             * @return the channel hash
             */
            public int getChannelHash() {
            	return channelHash;
            }
            
            /**
             * This method sets the hash of the channel.
             * @param param the channel hash
             */
            public void setChannelHash(final int param) {
            	channelHash = param;
            }

			public boolean isCopied() {
				return copied;
			}

			public void setCopied(boolean copied) {
				this.copied = copied;
			}
           
        
            /**
             * Every String field except m_strChannelLabel starts as "" rather than null, and the
             * channel starts out enabled.
             */
            public OParamValues () {       
                m_strValue = "";
                m_strValueName = "";
                m_strValueUnits = "";
                m_strSerialNumber = "";
                m_bEnabled = true;
                m_strLocation = "";
                m_strChannelLabel = "";
                // Both of these start at -1. The first addParam overload only overwrites the hash,
                // so entries it creates keep channel type -1.
                setChannelType(-1);
                setChannelHash(-1);
            }
    }
    

    /** Creates a new instance of OParameters */
    public OParameters() {
        // An initial capacity of 1 is only a sizing hint, and the Vector grows as entries are
        // added.
        m_vValueCollection = new Vector(1);
        m_bReturnValue = false;
        m_iReturnStatusCode = 0;
        m_strReturnMessage = "";
        m_strBatteryState = "";
    }    
    
    /** This Method Initializes a new instance of OParameters 
    * @param nSize - The initial capacity of the vector of OParamValues
    */
    public OParameters(int nSize) {
        
      // A Vector rejects a negative initial capacity, so zero or negative sizes are raised to 1
      // here.
      if ( nSize <= 0 ) {
          // use a capacity of at least 1
          nSize = 1;
      }
      m_vValueCollection = new Vector(nSize);
      m_bReturnValue = false;
      m_iReturnStatusCode = 0;
      m_strReturnMessage = "";
      m_strBatteryState = "";
    } 
    
    /** This Method Should Add a parameter to the oparamvalues collection 
     * @param the parameter tag 
     * @param the parameter value
     * @param the parameter name
     * @param the parameter location
     * @param the parameter value units
     * @param the parameter serial number
     * @param the parameter enable flag
     * @param the parameter channel hash
     * @return bool of success */
    public boolean addParam(int tag, String value, String name, String location, 
                            String units, String sn, boolean enable, int channelHash) {
        if (m_vValueCollection != null){
            m_OParamValues = this.new OParamValues();   
            m_OParamValues.setITag(tag);
            m_OParamValues.setInstrumentValue(value);
            m_OParamValues.setValueName(name);
            m_OParamValues.setLocation(location);
            m_OParamValues.setValueUnits(units);
            m_OParamValues.setSerialNumber(sn);
            m_OParamValues.setChannelEnabled(enable);
            m_OParamValues.setChannelHash(channelHash);
            m_vValueCollection.add(m_OParamValues);
        } else {
            return false;
        }
        return true;
    }
    
    /** This Method Should Add a parameter to the oparamvalues collection
     * @param the parameter tag
     * @param the parameter value
     * @param the parameter name
     * @param the parameter value units
     * @param the parameter serial number
     * @param the parameter enable flag
     * @param the parameter channel type
     * @param the parameter channel hash
     * @param the parameter channel label
     * @return bool of success */
    public boolean addParam(int tag, String value, String name, 
    		String units, String sn, boolean enable, int channelType, int channelHash, String channelLabel) {
    	if (m_vValueCollection != null){
    		m_OParamValues = this.new OParamValues();
    		m_OParamValues.setITag(tag);
    		m_OParamValues.setInstrumentValue(value);
    		m_OParamValues.setValueName(name);
    		m_OParamValues.setValueUnits(units);
    		m_OParamValues.setSerialNumber(sn);
    		m_OParamValues.setChannelEnabled(enable);
    		m_OParamValues.setChannelType(channelType);
    		m_OParamValues.setChannelHash(channelHash);
    		m_OParamValues.setChannelLabel(channelLabel);
    		m_vValueCollection.add(m_OParamValues);
    	} else {
    		return false;
    	}
    	return true;
    } 
    
    /** This Method returns a parameter from the oparamvalues collection
     * @param  index into the collection
     * @return OParamValues */
    public OParamValues getParam(int oParamIndex) {        
        if (m_vValueCollection != null) {
            m_OParamValues = (OParamValues)m_vValueCollection.get(oParamIndex);
            m_OParamValues = this.new OParamValues();
            m_OParamValues = (OParamValues)m_vValueCollection.get(oParamIndex);
            return m_OParamValues; 
        } else {
            return null;
        }
    }
    
    /** This Method Should return a member or a parameter to the oparamvalues collection
     * @param the index into the oparamvalues collection
     * @param the member to get   
     * ENTRY_REF_TAG   = 1, ENTRY_REF_VALUE = 2, ENTRY_REF_VALUE_NAME = 3, ENTRY_REF_VALUE_UNITS = 4, ENTRY_REF_SERIAL_NUMBER = 5
     * @return - String or ""*/
    public String getParamMember(int orefIndex, int orefMember) {        
       String sReturnValue = new String("");
        
        if ( m_vValueCollection != null ) {
            // This check lets orefIndex equal to size() through, and that case is handled by the
            // catch around Vector.get.
            if ( orefIndex < 0  || orefIndex > m_vValueCollection.size() ) { 
                return sReturnValue; 
            } else {
              if ( orefMember <= 0 || orefMember > ENTRY_REF_MAX ) {
                  return sReturnValue;
              } else {
                  try {
	                  m_OParamValues = (OParamValues)m_vValueCollection.get(orefIndex);
                  }
                  catch(ArrayIndexOutOfBoundsException e){
                	  return sReturnValue;
                  }
                  switch (orefMember) {
                      case ENTRY_REF_TAG: sReturnValue = new String(m_OParamValues.getITag() + ""); break;
                      case ENTRY_REF_VALUE: sReturnValue = new String(m_OParamValues.getInstrumentValue()); break;
                      case ENTRY_REF_VALUE_NAME: sReturnValue = new String(m_OParamValues.getValueName()); break;
                      case ENTRY_REF_VALUE_UNITS: sReturnValue = new String(m_OParamValues.getValueUnits()); break;
                      case ENTRY_REF_SERIAL_NUMBER: sReturnValue = new String(m_OParamValues.getSerialNumber()); break;
                      case ENTRY_REF_ENABLED: sReturnValue = new String(m_OParamValues.getChannelEnabled()); break;
                      case ENTRY_REF_CHAN_TYPE: sReturnValue = Integer.toString(m_OParamValues.getChannelType()); break;
                      // The location and label cases hand back the stored reference rather than a
                      // new String, so they return whatever value was last set, null included.
                      case ENTRY_REF_LOCATION: sReturnValue = m_OParamValues.getLocation(); break;
                      case ENTRY_REF_HASH: sReturnValue = Integer.toString(m_OParamValues.getChannelHash()); break;
                      case ENTRY_REF_LABEL: sReturnValue = m_OParamValues.getChannelLabel(); break;
                      default: sReturnValue = ""; break;
                  }
              }
            }            
        }
        return sReturnValue;    
    }

    /**
     * @return the m_OParamValues
     */
    public OParamValues getOParamValues() {
        return m_OParamValues;
    }

    /**
     * @return the m_strBatteryState
     */
    public String getBatteryState() {
        return m_strBatteryState;
    }

    /**
     * @return the m_strLoggerDescription
     */
    public String getLoggerDescription() {
        return m_strLoggerDescription;
    }

    /**
     * @return the m_strLoggerSerialNumber
     */
    public String getLoggerSerialNumber() {
        return m_strLoggerSerialNumber;
    }

    /**
     * @return the m_strReturnMessage
     */
    public String getReturnMessage() {
        return m_strReturnMessage;
    }

    /**
     * @return the m_vValueCollection
     */
    public Vector<OParamValues> getValueCollection() {
        return m_vValueCollection;
    }

    /**
     * @param m_OParamValues the m_OParamValues to set
     */
    public void setOParamValues(OParamValues m_OParamValues) {
        this.m_OParamValues = m_OParamValues;
    }

    /**
     * @param m_strBatteryState the m_strBatteryState to set
     */
    public void setBatteryState(String m_strBatteryState) {
        this.m_strBatteryState = m_strBatteryState;
    }

    /**
     * @param m_strLoggerDescription the m_strLoggerDescription to set
     */
    public void setLoggerDescription(String m_strLoggerDescription) {
        this.m_strLoggerDescription = m_strLoggerDescription;
    }

    /**
     * @param m_strLoggerSerialNumber the m_strLoggerSerialNumber to set
     */
    public void setLoggerSerialNumber(String m_strLoggerSerialNumber) {
        this.m_strLoggerSerialNumber = m_strLoggerSerialNumber;
    }

    /**
     * @param m_strReturnMessage the m_strReturnMessage to set
     */
    public void setReturnMessage(String m_strReturnMessage) {
        this.m_strReturnMessage = m_strReturnMessage;
    }

    /**
     * @param m_vValueCollection the m_vValueCollection to set
     */
    public void setValueCollection(Vector m_vValueCollection) {
        this.m_vValueCollection = m_vValueCollection;
    }
}
