package Graphing;

import Data.IData;

/**
 * One channel of a series (channel 0 times, channel 1 values), read and written through the
 * series' own data store.
 */
public class SeriesChannel
{
	private IData data;

	public SeriesChannel(IData data)
	{
		this.data = data;
	}

	/**
	 * No checks here: the bounds and failures of all four calls are those of the data store.
	 */
	public double GetValueAtIndex(int index)
	{
		return data.get(index);
	}

	public void SetValueAtIndex(int index, double value)
	{
		data.set(index, value);
	}

	public double[] getDataArray()
	{
		return data.getDataArray();
	}

	public void setDataArray(double[] values)
	{
		data.setDataArray(values);
	}
}
