package RalreVan.channel;

/**
 * Walks one channel's sample times forward by index; hasNext bounds it by the channel's data
 * sample count.
 */
public class ChannelTimeIterator {

	private OChannel channel;
	private int index;
	private boolean useGmtOffset;

	/**
	 * ChannelTimeIterator constructor
	 * 
	 * @param chan
	 */
	ChannelTimeIterator(OChannel chan, boolean useGmtOffset) {
		channel = chan;
		this.useGmtOffset = useGmtOffset;
		index = 0;
	}

	/**
	 * Return the next value in the channel time data series
	 * 
	 * @return double channel time value
	 */
	public double next() {

		// The mode is fixed at construction, so one iterator never mixes offset and epoch times.
		if (useGmtOffset) {
			// The index advances even if the call throws, so a failed read still skips that
			// sample.
			return channel.getGmtOffsetTimeAtIndex(index++);
		}
		else {
			return channel.getEpochTimeAtIndex(index++);
		}
	}

	/**
	 * Return whether another value in the channel time data series is available
	 * 
	 * @return boolean is true there is the next series value available
	 */
	public boolean hasNext() {

		if (index < channel.getDataSampleCount()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Return the index to next "next" function call
	 * 
	 * @return int next index for "next" function
	 */
	public int nextIndex() {
		return index;
	}

	/**
	 * Return the true if not a first use (more data points) for "previous"
	 * 
	 * @return boolean is true if here are more data points
	 */
	public boolean hasPrevious() {
		if (index > 0)
			return true;
		else
			return false;

	}/* end hasPrevious */

	/**
	 * Return the next index for "previous" function calls
	 * 
	 * @return int next index for "previous" function
	 */
	public int previousIndex() {
		// Clamped at zero, so before the first next() this returns 0, the same as after one call.
		return Math.max(index - 1, 0);
	}
}
