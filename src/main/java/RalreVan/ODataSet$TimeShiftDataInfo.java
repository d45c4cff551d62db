package RalreVan;

public class ODataSet$TimeShiftDataInfo
{
	/**
	 * Zero means no code is set; UX100_BURST_WRAP_EVENT_SHIFT_CASE is 1.
	 */
	private int code = 0;
	private Object information = null;

	/**
	 * The data set argument is not kept.
	 */
	ODataSet$TimeShiftDataInfo(ODataSet dataSet)
	{
		super();
	}
    
			/**
			* Return the code value
			*/
			public int getCode() 						{ return code; } 

			/**
			* Set the code value
			*/
			public void setCode(int code) 				{ this.code = code; }

			/**
			* Return the information object
			*/
			public Object getInformation()				{ return information; } 

			/**
			* Set the information object
			*/
			public void setInformation(Object information)	{ this.information = information; }

	// End of TimeShiftDataInfo class...
}
