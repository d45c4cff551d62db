/*
 * Holds an immutable pair of double coordinates labelled DBU; toString prints it as DBU(x=1.0;
 * y=2.0).
 */
package com.jgoodies.forms.util;

final class DbuPoint {
    final double x;
    final double y;

    DbuPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final String toString() {
        return "DBU" + "(x=" + this.x + "; y=" + this.y + ")";
    }
}
