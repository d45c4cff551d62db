/*
 * Clears the cached values of the given DefaultUnitConverter on every property change event it
 * receives, whatever the property's name or value.
 */
package com.jgoodies.forms.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ConverterResetListener implements PropertyChangeListener {
    private DefaultUnitConverter converter;

    ConverterResetListener(DefaultUnitConverter converter) {
        this.converter = converter;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        this.converter.clearCache();
    }
}
