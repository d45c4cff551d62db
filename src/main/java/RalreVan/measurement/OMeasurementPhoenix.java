/*
 * Abstract measurement base whose isXferDouble returns false. Its event-based Xfer and
 * establishInitialState do nothing but return true unless a subclass overrides them.
 */
package RalreVan.measurement;

import RalreVan.OEvent;
import RalreVan.OEventStates;
import RalreVan.channel.OChannel;

public abstract class OMeasurementPhoenix extends OMeasurement
{
	public static final int DEFAULT_DEVICE_HZ = 50;

	@Override
	protected boolean isXferDouble()
	{
		return false;
	}

	public boolean Xfer( OChannel channel, OEvent event, OEventStates states, long l )
	{
		return true;
	}

	public boolean establishInitialState( OChannel channel, OEventStates states )
	{
		return true;
	}
}
