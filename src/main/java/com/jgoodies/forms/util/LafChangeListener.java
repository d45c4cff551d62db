/*
 * Drops the Aqua detection cached in Utilities when the look and feel changes, so the next
 * isLafAqua call checks again.
 */
package com.jgoodies.forms.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LafChangeListener implements PropertyChangeListener {
    LafChangeListener() {
    }

    public final void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        // A null name means an unspecified set of properties changed, so the cache is dropped then
        // too.
        if (prop == null || prop.equals("lookAndFeel")) {
            Utilities.lafAquaCache = null;
        }
    }
}
