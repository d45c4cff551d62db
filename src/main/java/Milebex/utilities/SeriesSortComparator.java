package Milebex.utilities;

import RalreVan.channel.OChannelView;
import RalreVan.sensor.ILaunchSensorView;

import java.util.Comparator;

/**
 * Orders channel views by the user's series sort preference: 0 the logger's own order, 1 enabled
 * series first, 2 label, 3 measurement. The direction (0 ascending, 1 descending) applies to
 * label and measurement; ties keep the logger's order.
 */
public class SeriesSortComparator implements Comparator<OChannelView> {

    private final int order;
    private final boolean descending;

    public SeriesSortComparator(Integer order, Integer direction) {
        this.order = order;
        this.descending = direction != null && direction.intValue() != 0;
    }

    @Override
    public int compare(OChannelView a, OChannelView b) {
        ILaunchSensorView sa = a.getChanOrSensor();
        ILaunchSensorView sb = b.getChanOrSensor();
        int result = 0;
        switch (order) {
        case 1:
            // Enabled comes first in both directions; only label and measurement are reversed
            // below.
            result = Boolean.compare(sb.isEnabled(), sa.isEnabled());
            break;
        case 2:
            result = compareText(sa.getLabel(), sb.getLabel());
            break;
        case 3:
            result = compareText(sa.getSensorDescription(), sb.getSensorDescription());
            break;
        default:
            break;
        }
        if (descending && (order == 2 || order == 3)) {
            result = -result;
        }
        // Ties fall back to the logger position, always ascending, so equal keys still come out in
        // a fixed order.
        return result != 0 ? result : Integer.compare(a.getPosition(), b.getPosition());
    }

    static int compareText(String a, String b) {
        // A null text sorts as empty, so first when ascending; case is ignored, so "abc" and "ABC"
        // tie.
        return String.CASE_INSENSITIVE_ORDER.compare(a == null ? "" : a, b == null ? "" : b);
    }
}
