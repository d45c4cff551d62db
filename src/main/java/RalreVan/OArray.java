package RalreVan;

import java.util.Arrays;

/**
 * Growable array of doubles that collects event values and event times while a logger's events
 * are parsed.
 */
public class OArray implements Cloneable {

    private double[] items = new double[64];
    private int tail = 0;

    public void addItem(double value) {
        if (tail == items.length) {
            items = Arrays.copyOf(items, Math.max(16, items.length * 2));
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
        if (items.length != tail) {
            items = Arrays.copyOf(items, tail);
        }
        return items;
    }

    public void emptyCollection() {
        items = new double[64];
        tail = 0;
    }

    @Override
    public Object clone() {
        try {
            OArray copy = (OArray) super.clone();
            copy.items = items.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
