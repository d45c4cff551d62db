package Milebex.launch;

import RalreVan.channel.ObjectId;

/*
  * Class LaunchEntry
  *	Holds the values that describe a single launch option entry.
  *	Its label is used as the display text.
  *
  */
 
 final class LaunchEntry {

    /**
     * Values are stored in the given order. The dialog and group name arguments are not kept.
     */
    LaunchEntry(FiltersLaunchDialog d,
	String groupName,
	int offset, 
	short flags, 
	String code, 
	String label, 
	int lockValue, 
	int lowerLimit, 
	ObjectId firstSensor) {
	this.sortOrder = offset;
	this.flags = flags;
	this.code = code;
	this.label = label;
	this.minValue = lockValue;
	this.maxValue = lowerLimit;
	this.objectId = firstSensor;
	state = (short)0;
    }    
   
    /**
     * Lists and combo boxes render an entry by its label.
     */
    @Override
    public final String toString() {
	return label;
    }

    int sortOrder;
    short flags;
    String code;
    // text shown for this entry
    String label;
    int minValue;
    int maxValue;
    ObjectId objectId;
    // starts at 0 for every new entry
    short state;
}
