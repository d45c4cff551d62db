package Milebex.Command;

import java.util.UUID;

/**
 * The unit state of one series before a change of units: the unit index, the bounds of its
 * value and time axes and the UUIDs of the series and of both axes. LGView writes these under
 * "CHANGE_UNITS_MEMENTO_n" (or "CHANGE_SERIES_UNITS_MEMENTO" for a single series) and the unit
 * commands read them back when undoing.
 */
public class ChangeUnitMemento {

	private final UUID seriesUUID;
	private final int unitIndex;
	private final double[] valueAxisBounds;
	private final double[] timeAxisBounds;
	private final UUID valueAxisUUID;
	private final UUID timeAxisUUID;

	public ChangeUnitMemento(UUID seriesUUID, int unitIndex, double[] valueAxisBounds,
			double[] timeAxisBounds, UUID valueAxisUUID, UUID timeAxisUUID) {
		this.seriesUUID = seriesUUID;
		this.unitIndex = unitIndex;
		// The arrays are copied in and out. Changing the caller's array, or a returned one, never
		// alters the recorded bounds. A null array stays null.
		this.valueAxisBounds = copy(valueAxisBounds);
		this.timeAxisBounds = copy(timeAxisBounds);
		this.valueAxisUUID = valueAxisUUID;
		this.timeAxisUUID = timeAxisUUID;
	}

	private static double[] copy(double[] bounds) {
		return bounds == null ? null : bounds.clone();
	}

	/**
	 * Returns the same UUID object that was stored; LGView.restoreScaleLevel(HashMap, OnsetSystem)
	 * compares it by reference.
	 */
	public UUID getSeriesUUID() {
		return seriesUUID;
	}

	public int getUnitIndex() {
		return unitIndex;
	}

	/**
	 * Each call returns a new copy. Writing into it does not change what an undo restores.
	 */
	public double[] getValueAxisBounds() {
		return copy(valueAxisBounds);
	}

	public double[] getTimeAxisBounds() {
		return copy(timeAxisBounds);
	}

	public UUID getValueAxisUUID() {
		// UUIDs are returned as stored, with no copy, like getSeriesUUID.
		return valueAxisUUID;
	}

	public UUID getTimeAxisUUID() {
		return timeAxisUUID;
	}
}
