package Milebex.utilities;

import RalreVan.OParameters;

import java.util.Comparator;

/**
 * Orders status parameters by the user's series sort preference: 0 the logger's own order, 1
 * enabled channels first, 2 channel label, 3 measurement (value name). The direction (0
 * ascending, 1 descending) applies to label and measurement; the sort is stable, so ties keep the
 * logger's order.
 */
public class ParamsSortComparator implements Comparator<OParameters.OParamValues> {

    private final int order;
    private final boolean descending;

    public ParamsSortComparator(Integer order, Integer direction) {
        // Unboxing means a null order throws NullPointerException, while a null direction means
        // ascending.
        this.order = order;
        this.descending = direction != null && direction.intValue() != 0;
    }

    @Override
    public int compare(OParameters.OParamValues a, OParameters.OParamValues b) {
        int result;
        switch (order) {
        case 1:
            // Enabled comes before disabled whatever the direction, since returning here skips the
            // reversal.
            return Boolean.compare(b.m_bEnabled, a.m_bEnabled);
        case 2:
            result = SeriesSortComparator.compareText(a.getChannelLabel(), b.getChannelLabel());
            break;
        case 3:
            result = SeriesSortComparator.compareText(a.getValueName(), b.getValueName());
            break;
        default:
            // Order 0 and unknown values make every pair equal, leaving the order to a stable
            // sort.
            return 0;
        }
        return descending ? -result : result;
    }
}
