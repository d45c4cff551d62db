package Milebex.datafilegenerator;

/**
	Something that can be selected.
*/
interface Selectable
{
	//	return true if currently is selected.
	boolean isSelected();
}
