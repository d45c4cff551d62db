package Milebex.Command;

import java.util.HashMap;

/**
 * The abstract command object
 */																
public abstract class Command {

	private String name;
	private boolean valid = false;
	
	/**
	 * Commands store the state needed to undo themselves here; restore() replaces it with a fresh
	 * snapshot on every toggle.
	 */
	protected HashMap properties = new HashMap();				
	
	/**
	* Protected Constructor
	* @param name name of the Command
	*/
	protected Command(String name) {
		this.name = name;
	}
	
	/**
	* This method performs the job assigned to the execute() method of Command
	*/
	abstract public void execute();							
	
	/**
	* This method performs the job assigned to the restore() method of Command
	*/
	abstract void restore();								

	/**
	 * removes the properties of MAP from current list of properties and replaces it with MAP 
	 * @param map the HashMap
	 */
	final void replaceProperties(HashMap map) {				
		// Clearing first keeps keys from an older state from surviving into the new snapshot.
		properties.clear();
		properties.putAll(map);
	}
	
	/**
	 * returns the isValid of Command Object
	 * @return true if command is valid; false otherwise
	 */
	public boolean isValid() {
		return valid;
	}
	
	/**
	 * sets the valid instance variable
	 * @param valid indicate if the command is valid
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	/**
	 * @return Returns the properties.
	 */
	public HashMap getProperties() {
		return properties;
	}
	
	/**
	 * @param properties The properties to set.
	 */
	public void setProperties(HashMap properties) {
		this.properties = properties;
	}
	
	/**
	 * Get the command name
	 * @return the command name
	 */
	public String getCommandName() {
		return name;
	}
	
	/**
	 * set the command name 
	 * @param name of the command
	 */
	public void setCommandName(String name) {
		this.name = name;
	}


}
