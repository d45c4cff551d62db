package Milebex.launch;

/**
 * The launch panel buttons whose text shows how many items they configure.
 */
enum LaunchPanelSensors$DYNAMIC_BUTTONS {
    /**
     * Reordering constants changes ordinal() and the order values() returns.
     */
    SCALING, KWH, FILTERS, ALARMS
}
