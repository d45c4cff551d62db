package RalreVan.logger.usb;

public class OLoggerUSB$EventTable {	
	public OLoggerUSB$EventTable (byte statusByte, String eventDescription, String eventProperty) {		
		m_eventCode = statusByte;
		m_description = eventDescription;
		this.setProperty(eventProperty);		
	}	

	public byte getEventCode() {
		return m_eventCode;
	}

	public String getDescription() {
		return m_description;
	}

	public void setEventCode(byte Eventcode) {
			m_eventCode = Eventcode;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public String getProperty() {
		return m_eventProperty;
	}

	public void setProperty(String property) {
		m_eventProperty = property;
	}

	private byte		m_eventCode;
	private String	m_description;
	private String m_eventProperty;
};
