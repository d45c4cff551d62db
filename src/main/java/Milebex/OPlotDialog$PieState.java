package Milebex;

/**
 * Which pie chart the checked series of the plot setup dialog allow.
 */
public enum OPlotDialog$PieState {
    /**
     * Ordered by slice count: none, two slices, four slices.
     */
    NO_PIE, TWO_SLICE_PIE, FOUR_SLICE_PIE
}
