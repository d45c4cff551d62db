package RalreVan.channel;

import java.io.Serializable;

/**
 * An id string plus a validity flag; get() hides the value while the flag is false.
 */
public class ObjectId implements Serializable {

	/**
	 * Object id value
	 */
	private String value;

	/**
	 * Is valid flag
	 */
	private boolean valid = false;

	/*
	 * Constructs a default ObjectId with value ""
	 */
	public ObjectId() { value = new String(""); }

	/*
	 * Constructs a ObjectId with one part value
	 * 
	 * @param objectIdIn is the id
	 */
	public ObjectId(String objectIdIn) {
		// Marked valid even when null is passed, so get() can return null.
		this.value = objectIdIn;
		setIsValid(true);
	}

	/*
	 * Constructs a ObjectId with two part values and sets the value to the two
	 * parts joined by the '.'
	 * 
	 * @param objectIdPartOneIn is the first part of the objectId
	 * @param objectIdPartTwoIn is the last part of the objectId
	 */
	public ObjectId(String objectIdPartOneIn, String objectIdPartTwoIn) {
		// Joined with a dot; a null part appears as "null", e.g. ("a", null) gives "a.null".
		this.value = objectIdPartOneIn + "." + objectIdPartTwoIn;
		setIsValid(true);
	}

	/*
	 * Returns the object id value
	 * 
	 * @return String the object id value, or "" when it is invalid
	 */
	public String get() { return isValid() ? value : ""; }

	/*
	 * Is the objectId valid?
	 * 
	 * @return boolean 'True' is object id is valid and 'false' is it is invalid
	 */
	public boolean isValid() { return valid; }

	/*
	 * Set the object id to its valid status
	 * 
	 * @param boolean 'True' is object id is valid and 'false' is it is invalid
	 * @return void
	 */
	public void setIsValid(boolean isValidFlag) { this.valid = isValidFlag; }

}/* end ObjectID defs */
