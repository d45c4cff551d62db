package BrinoRia;

import java.util.Vector;
import java.util.concurrent.Semaphore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A Vector of OCEMessageListEntry objects guarded by a fair binary semaphore. New entries go to
 * the tail and removal takes the head, so the list stays in arrival order.
 */
public class OCEMessageList {
	public OCEMessageList(int parInitialCapacity, String parListName) {
		// make the array that will hold the Messages so we can iterate over them.		
		setMessageListEntries(new Vector());
		getMessageListEntries().ensureCapacity(parInitialCapacity);		
		// The semaphore has one permit and fair ordering, so it works as a non-reentrant FIFO
		// lock. A thread that already holds it will block if it calls lockMessageList again.
		setMessageListSemaphore(new Semaphore(1, true));
		this.setListName(parListName);
	}
    
    /** 
     * Removes and cleans up every entry on the list, then releases the list itself.
     */    
    public void cleanupObject() {
    	
        //clean up any objects on the list
        
        while(this.messageListEntries.size() > 0) {
	        
	        // get first object on the list and remove it
	        
	    	this.deleteMessageEntry();
        }
        
    	// After the list is set to null, any further call that uses getMessageListEntries will
    	// throw.
    	messageListEntries.clear();
        messageListEntries = null;
    }    

	private Vector messageListEntries = null;
	private Semaphore messageListSemaphore = null;
	private String listName = "";    
    
	private static Logger logger = LogManager.getLogger(OCEMessageList.class);
	
	public boolean lockMessageList () {
	    logger.info(
	    	"Entered OCEMessageList.lockMessageList for "+getListName());
		try {
			// On InterruptedException the permit is not acquired and false is returned.
			this.getMessageListSemaphore().acquire();	        
	        logger.info("Exiting OCEMessageList.lockMessageList - semaphore acquired");	        
            return true;
		} catch (Exception ex) {
            logger.error("Exception caught when acquiring the semaphore lock, ex = " + ex.getMessage());
            if(ex.getMessage() == null)
            	if(ex.getLocalizedMessage() != null)
            		logger.error("Exception localized message = " + ex.getLocalizedMessage());
            logger.error("Exiting OCEMessageList.lockMessageList");
		}
		
		return false;		
	}	
	

    
	public boolean unlockMessageList () {
	    logger.info(
	    	"Entered OCEMessageList.unlockMessageList for "+getListName());
		try {
			// Release is unconditional. A call without a matching acquire adds a second permit,
			// and the semaphore then stops excluding.
			this.getMessageListSemaphore().release();	        
	        logger.info("Exiting OCEMessageList.unlockMessageList - semaphore released");
            return true;
		} catch (Exception ex) {
            logger.error("Exception caught when releasing the semaphore lock, ex = " + ex.getMessage());
            logger.error("Exiting OCEMessageList.unlockMessageList");
            return false;
		}		
		
	}	
	
	public synchronized boolean addMessageEntry(byte[] byData) {
		if (logger.isDebugEnabled())
			logger.debug("OCEMessageList:addMessageEntry: entered");

		try {
			// The lock is taken even though the method is synchronized, because other code, such
			// as housekeeping, locks the list without synchronizing on this object.
			if (!this.lockMessageList())
				return false;
			// add the message to the back of the vector.
			this.getMessageListEntries().add(new OCEMessageListEntry(byData));
			this.unlockMessageList();
			return true;
		} catch (Exception ex) {
			logger
				.error("OCEMessageList:addMessageEntry: exception caught = " + ex.getMessage());
			return false;
		}
	}

	public synchronized boolean deleteMessageEntry() {
		if (logger.isDebugEnabled())
			logger.debug("OCEMessageList:deleteMessageEntry: entered");

		try {
			if (!this.lockMessageList())
				return false;
			// An empty list throws in get(0). The inner catch swallows that, and the lock is still
			// released below.
			try {
				// remove the top object from the list
				OCEMessageListEntry objMessageListEntry = (OCEMessageListEntry) this.getMessageListEntries().get(0);
				
				if(objMessageListEntry != null) {
					objMessageListEntry.cleanupObject();
					this.getMessageListEntries().remove(0);
					}
			} catch (Exception ex) {
			}
			
			this.unlockMessageList();
			return true;
		} catch (Exception ex) {
			logger
				.error("OCEMessageList:deleteMessageEntry: exception caught = " + ex.getMessage());
			return false;
		}
	}

	/**
	 * @return Returns the messageListEntries.
	 */
	public Vector getMessageListEntries () {
		return messageListEntries;
	}
	/**
	 * @param parMessageListEntries The messageListEntries to set.
	 */
	public void setMessageListEntries (Vector parMessageListEntries) {
		this.messageListEntries = parMessageListEntries;
	}
	/**
	 * @return Returns the messageListSemaphore.
	 */
	public Semaphore getMessageListSemaphore () {
		return messageListSemaphore;
	}
	/**
	 * @param parMessageListSemaphore The messageListSemaphore to set.
	 */
	public void setMessageListSemaphore (Semaphore parMessageListSemaphore) {
		this.messageListSemaphore = parMessageListSemaphore;
	}
	/**
	 * @return String return the listName
	 */
	public String getListName() {
		return listName;
	}
	/**
	 * @param parListName the listName to set
	 */
	public void setListName(String parListName) {
		this.listName = parListName;
	}	

}
