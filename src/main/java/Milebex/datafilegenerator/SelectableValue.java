package Milebex.datafilegenerator;

/**
	Object that has one value and can be selected or not selected.
*/
final class SelectableValue implements Selectable
{
	//	Data value.								
	Object value;
	//True if selected, false if not.					
	private boolean selected;	

	//	Constructor.
	SelectableValue(LargeDatafileGenerator generator, Object value, boolean selected)
	{
		this.value = value;
		// The generator argument is not stored; selection is fixed once constructed.
		this.selected = selected;
	}

	//	Constructor; the value starts out selected.
	SelectableValue(LargeDatafileGenerator generator, Object value)
	{
		this(generator, value, true);
	}

	@Override
	public final boolean isSelected()
	{
		return selected;
	}

	/**
		Returns a printable version of the value.
	*/
	@Override
	public final String toString()
	{
		// Throws NullPointerException when the value is null.
		return value.toString();
	}
}
