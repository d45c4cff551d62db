package Milebex.Command;

import java.util.UUID;

/**
 * The bounds of one axis at the time a scale command was recorded. LGView stores one memento per
 * axis under "VIEW_SCALE_MEMENTO_n" and matches them back to its axes by UUID when restoring.
 */
public class ViewScaleMemento {

	private final UUID axisUUID;
	private final double[] axisBounds;

	/**
	 * @param axisUUID the UUID of the axis
	 * @param axisBounds the lower and upper real bounds of the axis; copied, so later changes to
	 *            the caller's array do not alter the memento
	 */
	public ViewScaleMemento(UUID axisUUID, double[] axisBounds) {
		this.axisUUID = axisUUID;
		// A null array stays null instead of failing.
		this.axisBounds = axisBounds == null ? null : axisBounds.clone();
	}

	public UUID getAxisUUID() {
		return axisUUID;
	}

	/**
	 * @return a copy of the stored bounds, so a restore cannot change the memento itself
	 */
	public double[] getAxisBounds() {
		// Each call returns a new array, or null when the memento was built with null.
		return axisBounds == null ? null : axisBounds.clone();
	}
}
