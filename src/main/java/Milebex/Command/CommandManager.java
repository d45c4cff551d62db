package Milebex.Command;

import Milebex.MilebexFrame;

import java.util.LinkedList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Manages all commands
 */
public class CommandManager {			
	
	private static Logger logger = LogManager.getLogger(CommandManager.class);
	private LinkedList undoStack = new LinkedList();					
	private LinkedList redoStack = new LinkedList();					

	private MilebexFrame frame;
	private boolean undoRedoEnabled;	
	private int stacksSize;	
	private boolean unlimitedSize;
	
	/**
	 * constructs an instance of the CommandManager with the specified arguments
	 * @param frame the MilebexFrame
	 */
	public CommandManager(MilebexFrame frame) {					
		this.frame = frame;
		this.undoRedoEnabled = frame.isUndoRedoEnabled();
		this.stacksSize = frame.getUndoRedoSize();
		this.unlimitedSize = frame.isUndoRedoUnlimited();
	}
	
	/**
	 * add the specified COMMAND to the undo stack pushCommand method is called to push it on the top of undoStack
	 * redoStack is cleared upon command added into undoStack		
     * control the redo/undo depth; and the currently selected UnDo and ReDo operation based on the menu items check boxes 
	 * @param command the command
	 */
	public void add(Command command) {									

		//do the following:
		//1) clear the redo stack
		//2) check the stacks size according to the user preference, and then add
		
		if(undoRedoEnabled) {
			if(unlimitedSize) {
				//undo stack size no issue
				pushCommand(command);
				logger.debug("stacksSize equals Unlimited, store unlimited commands.");
				return;
			}
			
			if(undoStack.size() < stacksSize) {
				//undo stack size isn't full yet
				pushCommand(command);
				logger.debug("undoStack size is less than stacksSize, add new command.");
				return;
			}
			
			//remove the last and add the command
			undoStack.removeLast();
			pushCommand(command);
			logger.debug("undoStack size is equal to stacksSize, remove last command, then add new command.");
		}	
		else {
			// With undo/redo off, commands are dropped and never stored, so they cannot be undone
			// later.
			frame.setUndoEnabled(false);
			frame.setRedoEnabled(false);
			logger.debug("Undo, and Redo are disabled in Prefernces.");
		} 
    } 
	
	/**
	 * Push the Command Object to the top of undoStack, and clears the redoStack
	 */
	private synchronized void pushCommand(Command command){
		// The front of each list is the top of its stack; a new command makes every earlier redo
		// step invalid.
		undoStack.addFirst(command);
		redoStack.clear();
		
		frame.setUndoEnabled(true);
		frame.setRedoEnabled(false);
		
		logger.debug("Push the Command Object to the top of undoStack, and clears the redoStack.");
	}
   
	/**
	 * If undoStack is not empty; pop first Command from undoStack, perform undo method for the command, then push the command to the top of redoStack
	 * and enable the Redo menu item from the MilebexFrame
	 */
	public synchronized void undo() {												
		
		if(undoRedoEnabled) {
			
			if(undoStack.isEmpty()) {
				return;
			}

			Command command = (Command)undoStack.removeFirst();
			// restore() toggles the command's state, so undo and redo both call it and only the
			// stack it moves to differs.
			command.restore();
			redoStack.addFirst(command);

			//if redostack is bigger than size, remove last
			if(!unlimitedSize) {
				// Moving commands can grow the redo stack one past the limit; the oldest entry is
				// then dropped.
				if(redoStack.size() > stacksSize) {
					redoStack.removeLast();
				}
			}
			
			if(undoStack.isEmpty()) {
				frame.setUndoEnabled(false);
			}
							
			frame.setRedoEnabled(true);
			
			logger.debug("if undoStack is not empty; pop first command from undoStack, perform undo method for the command, then push the command to the top of redoStack.");
		}
        else {
        	frame.setUndoEnabled(false);
			frame.setRedoEnabled(false);
			logger.debug("Undo, and Redo are disabled in Prefernces"); 
		}
	}																

	/**
	 * If redoStack is not empty; Pop first Command from redoStack, then Peform redo method for the command
	 * push the command to the top of undoStack and enable the Undo menu item from the MilebexFrame
	 */
	public synchronized void redo() {												
		
		if(undoRedoEnabled) {
			
			if(redoStack.isEmpty()) {
				return;
			}

			Command command = (Command)redoStack.removeFirst();
			command.restore();
			undoStack.addFirst(command);

			//if undostack is bigger than size, remove last
			if(!unlimitedSize) {
				// Same limit on the undo stack, where redo can push it one past stacksSize.
				if(undoStack.size() > stacksSize) {
					undoStack.removeLast();
				}
			}
			
			if(redoStack.isEmpty()) {
				frame.setRedoEnabled(false);
			}
							
			frame.setUndoEnabled(true);
			
			logger.debug("if redoStack is not empty; pop first command from redoStack, perform redo method for the command, then push the command to the top of undoStack.");
		}
        else {
        	frame.setUndoEnabled(false);
			frame.setRedoEnabled(false);
			logger.debug("Undo, and Redo are disabled in Preferences");
		}
	}																
	
	/**
	 * Checks to see if undoStack is not empty; hence the undo action is enabled on MilebexFrame
	 * @return true if undoStack is not empty; false otherwise.	
	 */
	public boolean isUndoEnabled() {										
		boolean undo = false;
		if(undoStack.isEmpty())
			 undo = false;
		else
			undo = true;
		
		logger.debug("Check to see if undoStack is not empty; hence the undo action is enabled on MilebexFrame.");

		return undo ;
	}																

	/**
	 * Checks to see if redoStack is not empty; hence the redo action is enabled on MilebexFrame
	 * @return true if redoStack is not empty; false otherwise. 
	 */
	public boolean isRedoEnabled() {										
		boolean redo = false;
		if(redoStack.isEmpty())
			 redo = false;
		else
			redo = true;

		logger.debug("Check to see if redoStack is not empty; hence the redo action is enabled on MilebexFrame.");

		return redo ;
	}																
	
	/**
	 * return undoStack
	 * @return the undo stack
	 */
	public LinkedList getUndoStack() {
		return undoStack;
	}
	
	/**
	 * Assigns the specified LinkedList UNDOSTACK to undoStack
	 * @param undoStack the undo stack
	 */
	public void setUndoStack(LinkedList undoStack) {
		this.undoStack = undoStack;
	}
	
	/**
	 * return the redo stack
	 * @return the redo stack 
	 */
	public LinkedList getRedoStack() {
		return redoStack;
	}
	
	/**
	 * Assigns the specified LinkedList REDOSTACK to redoStack
	 * @param redoStack the redo stack
	 */
	public void setRedoStack(LinkedList redoStack) {
		this.redoStack = redoStack;
	}
	
	/**
	 * return undo/redo stacks size
	 * @return stack size
	 */
	public int getStacksSize() {
		return stacksSize;
	}
	
	/**
	 * sets undo/redo size
	 * @param stacksSize the stack size
	 */
	public void setStacksSize(int stacksSize) {
		// The new size is checked only on the next add, undo or redo, and each check drops at most
		// one entry, so a smaller size does not trim stacks that are already larger.
		this.stacksSize = stacksSize;
	}
	
	/**
	 * Checks to see if undo/redo is enabled on the preferences
	 * @return true if it is enabled; false otherwise
	 */
	public boolean isEnabled() {
		return undoRedoEnabled;
	}
	
	/**
	 * Sets the specified boolean UNDO_REDO_ENABLED to undoRedoenabled 
	 * @param state true to enable undo/redo; false otherwise
	 */
	public void setEnabled(boolean state) {
		undoRedoEnabled = state;
	}
	
	/**
	 * Checks to see is undoStack/redoStack size is unlimited
	 * @return true if the size is unlimited; false otherwise
	 */
	public boolean isUnlimitedSize() {
		return unlimitedSize;
	}
	
	/**
	 * Sets the specified boolean UNLIMITED_SIZE to unlimitedSize
	 * @param unlimitedSize true to set the unlimited size; false otherwise
	 */
	public void setUnlimitedSize(boolean unlimitedSize) {
		this.unlimitedSize = unlimitedSize;
	}
}
