package RalreVan;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the array of all devices, returning only those whose description matches the
 * given regular expression pattern.
 */
final class DeviceFilterIterator implements Iterator {
    private ODevice[] devices;
    private String pattern;
    private int current;
    private int lookahead;

    /**
     * Constructor.
     * @param allDevices  Array with all devices
     * @param re  Regular expression to filter device descriptions.
     */
    DeviceFilterIterator(OnsetSystem in, ODevice[] allDevices, String re) {
        devices = allDevices;
        pattern = re;
        current = -1;
        lookahead = -1;
    }

    /**
     * lookahead is greater than current only while a match that hasNext found has not yet been
     * taken by next. This lets repeated hasNext calls avoid searching again.
     */
    public final boolean hasNext() {
        if (lookahead <= current) lookahead = nextMatchIndex(current+1);
        return (lookahead < devices.length);
    }
    
    /**
     * Find next device whose description matches the regex.
     * @param from  index to start searching
     * @return  index of next match or {@code devices.length} if no more
     */
    private int nextMatchIndex(int from) {
        int i = from;
        for (i = from; i < devices.length; ++i) {
            // The pattern must match the whole description, as String.matches requires. A null
            // description throws NullPointerException.
            if (devices[i].getDescription().matches(pattern)) break;
        }
        return i;
    }

    /**
     * @throws UnsupportedOperationException  Remove cannot be performed
     */
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * @throws NoSuchElementException  No more elements
     */
    public final Object next() {
        // Reuses the match that hasNext found in advance, so next works with or without a prior
        // hasNext call.
        if (lookahead > current) {
            current = lookahead;
        } else {
            current = nextMatchIndex(current+1);
        }
        if (current >= devices.length) throw new NoSuchElementException();
        return devices[current];
    }
    
}
