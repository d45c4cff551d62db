package RalreVan;

import java.util.Arrays;

/**
 * Growable array of doubles that collects event values and event times while a logger's events
 * are parsed.
 */
public class OArray implements Cloneable {

    private double[] items;
    private int tail = 0;
    private final int growBy;

    /**
     * @param capacity number of items it holds before it first grows
     * @param growBy number of items it grows by when full
     */
    public OArray(int capacity, int growBy) {
        this.items = new double[Math.max(capacity, 1)];
        this.growBy = Math.max(growBy, 1);
    }

    public void addItem(double value) {
        if (tail == items.length) {
            // Grows by a fixed growBy items rather than doubling, so filling n items copies the
            // array about n / growBy times.
            items = Arrays.copyOf(items, items.length + growBy);
        }
        items[tail++] = value;
    }

    /**
     * The last item added, or NaN when the array is empty.
     */
    public double getTopItem() {
        return tail > 0 ? items[tail - 1] : Double.NaN;
    }

    /**
     * Index after the last item.
     */
    public int getTail() {
        return tail;
    }

    public int getLength() {
        return tail;
    }

    /**
     * The items, in an array exactly as long as their count; writing into it changes the items.
     */
    public double[] getArray() {
        // Trims spare room so the length equals the count. The returned array is shared only until
        // the next addItem grows items into a new array.
        if (items.length != tail) {
            items = Arrays.copyOf(items, tail);
        }
        return items;
    }

    public void emptyCollection() {
        // After emptying, it holds growBy slots, not the constructor's capacity.
        items = new double[growBy];
        tail = 0;
    }

    @Override
    public Object clone() {
        try {
            OArray copy = (OArray) super.clone();
            // The clone gets its own items, so the two grow and change apart.
            copy.items = items.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
