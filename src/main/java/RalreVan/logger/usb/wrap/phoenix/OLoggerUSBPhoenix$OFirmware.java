package RalreVan.logger.usb.wrap.phoenix;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;

/**
 * Calls the firmware update DLL on a separate thread.
 */
public class OLoggerUSBPhoenix$OFirmware extends Thread 
{	private OMessenger messenger;
	private OnsetSystem onsetSystem;
	private String updateFilePath;
	private boolean resetOnly;
	private OLoggerUSBPhoenix owner;
	
	public OLoggerUSBPhoenix$OFirmware(OLoggerUSBPhoenix _owner, OMessenger _messenger, byte[] _commBuffer, OnsetSystem _onsetSystem, 
			String _updateFile, ODevice _device, boolean _resetOnly)
	{
		owner = _owner;
		messenger = _messenger;
		onsetSystem = _onsetSystem;
		updateFilePath = _updateFile;
		resetOnly = _resetOnly;
	}
	@Override
	public void run()
	{
		try
		{	onsetSystem.writeLoggingMessage("in firmware update, before the 8 sec sleep");
			// The log text says 8 seconds but the pause is 4000 ms; an interrupted or failed sleep
			// is only logged and the update goes on.
			sleep(4000);
		}catch (Exception e)
		{	onsetSystem.writeLoggingMessage("sleep failed at start of run in updating firmware " + e.getMessage());
		}
		//first step is to see who we are talking to. Application passes the filename of the
		//firmware file to update. If it contains UX100-USB the type is 1, if UX100 the type is 2,
		//otherwise 0
		int ux = 0;
	  // A non-null path matching neither name leaves the type at 0, while a null path gets type 2.
	  if (updateFilePath != null)
	  {	
		  // The UX100-USB test must come before the UX100 test, because every name containing
		  // UX100-USB also contains UX100 and would otherwise get type 2.
		  if (updateFilePath.contains("UX100-USB"))
		  {	
		  	ux = 1;
		  	onsetSystem.writeLoggingMessage("updateFile says logger is a UX100-USB");
		  }
		  else if(updateFilePath.contains("UX100"))
		  {	//ux100
		  	ux = 2;
		  	onsetSystem.writeLoggingMessage("updateFile says logger is a UX100");
		  }
	  }
	  else
	  {	//the updateFilePath is null, treat the logger as a UX100
	  	ux = 2;
	  }

		//now send a status command
		boolean ret;
		try
		{	onsetSystem.writeLoggingMessage("before executing STATUS command");
		  // A failed STATUS command ends the task with error code 1 before any bootload is
		  // attempted.
		  owner.executeSTATUSCommand();
		} catch (OException e1)
		{	onsetSystem.writeLoggingMessage("!! Exception thrown trying to send status command to the logger");
			messenger.setErrorCode(1);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
			owner.setLoggerUpdateStatus(false);
			return;
		}
		try
		{	onsetSystem.writeLoggingMessage("before executing BOOTLOAD command");
			ret = owner.executeBOOTLOADCommand(ux);
		} catch (OException e)
		{	onsetSystem.writeLoggingMessage("!! Exception thrown trying to send bootload command to the logger");
			messenger.setErrorCode(1);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
			owner.setLoggerUpdateStatus(false);
			return;
		}
		// A false return from BOOTLOAD is reported the same way as an exception, with error code 1
		// and a failed update status.
		if (! ret)
		{	onsetSystem.writeLoggingMessage("!! Unable to communicate with the logger");
			messenger.setErrorCode(1);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
			owner.setLoggerUpdateStatus(false);
			return;
		}
		onsetSystem.writeLoggingMessage("before attempt to load the dll");
		boolean loadedDLL = true;
		OLoggerUSBPhoenix$simpleDLL simpleDLL = null;
		// The library is loaded when INSTANCE is first touched, so a load failure surfaces here;
		// only Exception is caught, and an Error raised by the load would end the thread without
		// setting the task complete.
		try
		{	simpleDLL = OLoggerUSBPhoenix$simpleDLL.INSTANCE;
		} catch (Exception e)
		{	onsetSystem.writeLoggingMessage("load library failed " + e.getMessage());
			loadedDLL = false;
			owner.setLoggerUpdateStatus(false);
		}
		if (loadedDLL)
		{	onsetSystem.writeLoggingMessage("simpleDll is : " + simpleDLL);
  		if (! resetOnly)
  		{ //run the firmware update, fall back to a device reset on failure
  			try
				{	onsetSystem.writeLoggingMessage("calling the dll, file is: " + updateFilePath);
					ret = simpleDLL.PerformFirmwareUpdate(updateFilePath);
					onsetSystem.writeLoggingMessage("returned from call to PerformFirmwareUpdate in dll");
				}catch (Exception e)
				{	onsetSystem.writeLoggingMessage("!! Exception thrown when calling the firmware update dll");
					owner.setLoggerUpdateStatus(false);
					// On an exception the update status is already false, but the outcome of the
					// reset becomes the result checked below, so a successful reset sets the
					// status back to true.
					ret = simpleDLL.IssueDeviceReset();
				}
				if (! ret)
				{	owner.setLoggerUpdateStatus(false);
				  onsetSystem.writeLoggingMessage("!!!! result from the update was false");
				}
				else
					owner.setLoggerUpdateStatus(true);
  		}
  		else
  		{	onsetSystem.writeLoggingMessage("!!!! just trying to do a reset");
  			// The result of a reset-only call is ignored and the update status is left untouched.
  			simpleDLL.IssueDeviceReset();
  		}
  		onsetSystem.writeLoggingMessage("Firmware Update is complete");
			// Error code 0 is sent whenever the library loaded, even when the update returned
			// false; callers must check the logger update status for the real outcome.
			messenger.setErrorCode(0);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
		}
		else
		{	onsetSystem.writeLoggingMessage("!! Unable to load the dll for firmware updates");
			messenger.setErrorCode(1020);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
			owner.setLoggerUpdateStatus(false);
			return;
		}
	}
}
