package com.jgoodies.forms.util;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Caches the Aqua check. The cache is cleared whenever the Look&Feel changes.
 */
public final class Utilities {

    /**
     * Holds a cache of Mac OS X's detection.
     */
    static Boolean lafAquaCache;

    /**
     * Tracks whether a PropertyChangeListener is registered.
     */
    private static boolean listenerAdded = false;

    // 1.2 OS と LAF の判定処理
    /**
     * Checks and answers whether the current Swing Look&Feel is Mac OS X Aqua.
     *
     * @return true for Aqua, false else
     */
    public static boolean isLafAqua() {
        // Null means unknown. The listener resets the cache on a Look&Feel change, so the next
        // call re-reads the current Look&Feel.
        if (lafAquaCache == null) {
            LookAndFeel laf = UIManager.getLookAndFeel();

            // Matches by name prefix, so any Look&Feel whose name starts with "Mac OS X Aqua"
            // counts as Aqua.
            lafAquaCache = Boolean.valueOf(laf.getName().startsWith("Mac OS X Aqua"));

            // as the Look&Feel can change - we register an property change
            // listener to detect them
            addLafListener();
        }
        return lafAquaCache.booleanValue();
    }

    // 1.3 他ユーティリティ
    /**
     * Monitors changes of the lookAndFeel property. At runtime the current
     * LookAndFeel can change. If this is the case the cached Aqua detection
     * is reset. The listener is registered only once.
     *
     * @see #isLafAqua()
     */
    private static synchronized void addLafListener() {
        // Repeated cache misses must not stack up listeners. Only the first call registers one.
        if (!listenerAdded) {
            UIManager.addPropertyChangeListener(new LafChangeListener());
            listenerAdded = true;
        }
    }

    /**
     * Not to be instantiated.
     */
    private Utilities() {
    }
}
