package RalreVan;

/**
 * The last known state of each of a logger's four state lines, and the time offset of the event
 * that set them, while the derived state channels are built from the event stream.
 */
public class OEventStates {

    /**
     * State of one line; a line has no state until its first event or block header sets one.
     */
    public enum LastStates {
        ON,
        OFF
    }

    /**
     * Each line is null until an event or block header sets it, so callers must handle null before
     * comparing.
     */
    private LastStates line1State;
    private LastStates line2State;
    private LastStates line3State;
    private LastStates line4State;
    /**
     * In milliseconds from the first sample; 0 until an event sets it.
     */
    private long eventTimeOffset;

    public LastStates getLine1State() {
        return line1State;
    }

    public void setLine1State(LastStates state) {
        this.line1State = state;
    }

    public LastStates getLine2State() {
        return line2State;
    }

    public void setLine2State(LastStates state) {
        this.line2State = state;
    }

    public LastStates getLine3State() {
        return line3State;
    }

    public void setLine3State(LastStates state) {
        this.line3State = state;
    }

    public LastStates getLine4State() {
        return line4State;
    }

    public void setLine4State(LastStates state) {
        this.line4State = state;
    }

    /**
     * Time offset (ms from the first sample) of the last event applied.
     */
    public long getEventTimeOffset() {
        return eventTimeOffset;
    }

    public void setEventTimeOffset(long eventTimeOffset) {
        this.eventTimeOffset = eventTimeOffset;
    }
}
