package RalreVan.channel;

import RalreVan.OSensor;
import RalreVan.logger.OLogger;
import RalreVan.sensor.ILaunchSensorView;

/**
 * Wraps one channel or sensor with its owning logger, an optional parent view and a position.
 */
public class OChannelView implements Cloneable {

	/**
	 * a reference to the OLogger wrapper API
	 */
	private OLogger logger;
	/**
	 * this is the channel or sensor implementation for this viewer instance
	 */
	private ILaunchSensorView chanOrSensor;

	/**
	 * this is the parent channel reference to this calculated channel view
	 * instance.
	 */
	private OChannelView parentOChannelView;

	/**
	 * Left at 0 until setPosition is called; neither constructor sets it.
	 */
	private int position;

	/**
	 * OChannelView ctor - Creates a view of a channel or sensor.
	 * 
	 * @param aChanOrSensor {@link ILaunchSensorView} to be viewed
	 * @param aOLogger {@link OLogger} owning the channel or sensor
	 */
	public OChannelView(ILaunchSensorView aChanOrSensor, OLogger aOLogger) {
		// No parent view, so this is a top-level view.
		configure(aChanOrSensor, aOLogger, null);
	}

	/**
	 * OChannelView ctor - Creates a view of a channel or sensor with a parent
	 * view.
	 * 
	 * @param aChanOrSensor {@link ILaunchSensorView} to be viewed
	 * @param aOLogger {@link OLogger} owning the channel or sensor
	 * @param aParentOChannelView parent OChannelView instance
	 */
	public OChannelView(ILaunchSensorView aChanOrSensor, OLogger aOLogger, OChannelView aParentOChannelView) {
		configure(aChanOrSensor, aOLogger, aParentOChannelView);
	}

	/**
	 * OChannelView configure - Common ctor setup method.
	 * 
	 * @param aChanOrSensor {@link ILaunchSensorView} to be viewed
	 * @param aOLogger {@link OLogger} owning the channel or sensor
	 * @param aParentOChannelView parent OChannelView instance
	 */
	private void configure(ILaunchSensorView aChanOrSensor, OLogger aOLogger, OChannelView aParentOChannelView) {
		setChanOrSensor(aChanOrSensor);
		setOLogger(aOLogger);
		setParentOChannelView(aParentOChannelView);
	}

	@Override
	public Object clone() {
		try {
			// The shallow copy shares the logger and parent view; only the channel or sensor is
			// cloned.
			OChannelView newCopy = (OChannelView) super.clone();
			// Other ILaunchSensorView types stay shared between the copy and this view.
			if (getChanOrSensor() instanceof OChannel)
				newCopy.setChanOrSensor((OChannel) ((OChannel) getChanOrSensor()).clone());
			else if (getChanOrSensor() instanceof OSensor) newCopy.setChanOrSensor((OSensor) ((OSensor) getChanOrSensor()).clone());

			// Callers cannot tell a real copy from the fallback without comparing references.
			return newCopy;
		}
		catch (Exception e) {
			// fall back to this instance when cloning fails
			return this;
		}
	}

	/**
	 * 
	 * Return the instance of the parent {@link OLogger} of this channel or
	 * sensor
	 * 
	 * @return {@link OLogger} class of this viewer
	 */
	public OLogger getOLogger() {
		return logger;
	}

	/**
	 * 
	 * Set this viewer's parent OLogger instance
	 */
	public void setOLogger(OLogger logger) {
		this.logger = logger;
	}

	/**
	 * 
	 * Return this viewer's parent {@link OChannelView} instance
	 * 
	 * @return {@link OChannelView} class of this viewer
	 */
	public OChannelView getParentOChannelView() {
		return parentOChannelView;
	}

	/**
	 * Set the parent view; null marks a top-level view.
	 */
	public void setParentOChannelView(OChannelView channelView) {
		this.parentOChannelView = channelView;
	}

	/**
	 * 
	 * Return this viewer's integer channel position within a logger's channel
	 * area
	 * 
	 * @return int channel position of this viewer
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * 
	 * Set this viewer's integer channel position within a logger's channel area
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Return the implemented (OSensor or channel) {@link ILaunchSensorView} of
	 * this class
	 * 
	 * @return {@link ILaunchSensorView} class of this viewer
	 */
	public ILaunchSensorView getChanOrSensor() {
		return chanOrSensor;
	}

	/**
	 * Set this viewer's implemented {@link ILaunchSensorView} property.
	 * 
	 * @param the {@link ILaunchSensorView} for this {@link OChannelView}
	 */
	public void setChanOrSensor(ILaunchSensorView chanOrSensor) {
		this.chanOrSensor = chanOrSensor;
	}
}/* end OChannelView defs */
