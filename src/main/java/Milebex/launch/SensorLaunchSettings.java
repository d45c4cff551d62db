/*
 * Holds one sensor's pending settings while the advanced launch dialog is open. The constructor
 * snapshots lockout, rounded max pulse frequency and calibration mode from the sensor details; the
 * setters record edits and raise a changed flag; applyToSensor writes the values back. hasChanges
 * also compares the dialog's shared lockout controls against the dialog's lockout settings.
 */
package Milebex.launch;

import RalreVan.channel.OChannel;

import beltarix.hobonodemanager.PresetsCustomPanel;

final class SensorLaunchSettings
{
    private AdvancedSensorDetails sensorDetails;
    private SampleTemplateMember  sampleTemplateMember;
    private AdvancedLaunchDialog  dialog;
    private boolean               lockoutEnabled;
    double                        maxPulseFrequency;
    private OChannel.STATE_CALIBRATION calibrationMode;
    private boolean               changed;
    private int                   index;
    
    SensorLaunchSettings(final AdvancedLaunchDialog dialog, final int index, final AdvancedSensorDetails sensorDetails, final SampleTemplateMember sampleTemplateMember) {
        super();
        this.dialog = dialog;
        this.index = index;
        this.sensorDetails = sensorDetails;
        this.sampleTemplateMember = sampleTemplateMember;
        this.lockoutEnabled = sensorDetails.isLockoutEnabled();
        // Rounds to the precision set by the dialog's scaleFactor. For example, with scaleFactor
        // 1000, 2.34567 becomes Math.round(2345.67) = 2346 and then 2.346.
        this.maxPulseFrequency = (double)Math.round(sensorDetails.getMaxPulseFrequency() * dialog.scaleFactor) / dialog.scaleFactor;
        this.calibrationMode = sensorDetails.getCalibrationMode();
    }
    
    public final AdvancedSensorDetails getSensorDetails() {
        return this.sensorDetails;
    }
    
    final int getIndex() {
        return this.index;
    }

    final double getMaxPulseFrequency() {
        return this.maxPulseFrequency;
    }

    final SampleTemplateMember getSampleTemplateMember() {
        return this.sampleTemplateMember;
    }
    
    public final boolean hasChanges() {
        // Lockout duration chosen in the dialog, from the preset or the spinner
        long value;
        // The duration is the selected preset's value when a preset is chosen. Otherwise it is the
        // spinner's seconds multiplied by scaleFactor and truncated toward zero by the long cast.
        if (this.dialog.presetsPanel.isPreset()) {
            value = ((PresetsCustomPanel.PresetEntry)this.dialog.presetsPanel.getComboBoxPresets().getSelectedItem()).getValue();
        }
        else {
            value = (long)(this.dialog.lockoutTimeSpinner.getValueInSeconds() * this.dialog.scaleFactor);
        }
        // True when a setter flagged an edit, when lockout is enabled and the scaled
        // lockoutSeconds differ from the stored milliseconds, or when the duration chosen above
        // differs from them. That last test applies even with lockout disabled.
        return this.changed || (this.lockoutEnabled && this.dialog.lockoutSeconds * this.dialog.scaleFactor != this.dialog.lockoutSettings.getLockoutMilliseconds()) || value != this.dialog.lockoutSettings.getLockoutMilliseconds();
    }
    
    final boolean isLockoutEnabled() {
        return this.lockoutEnabled;
    }
    
    final boolean supportsVariableMaxPulseFrequency() {
        return this.sensorDetails.hasVariableMaxPulseFrequency();
    }
    
    final boolean supportsLockout() {
        return this.sensorDetails.hasLockout();
    }
    
    /**
     * Calibration counts as supported exactly when the sensor details report a non-null mode.
     */
    final boolean supportsCalibrationMode() {
        return this.sensorDetails.getCalibrationMode() != null;
    }
    
    final boolean supportsTimeout() {
        return this.sensorDetails.hasTimeout();
    }
    
    /**
     * Writes back only the values the sensor supports.
     */
    final void applyToSensor() {
        if (this.sensorDetails.hasVariableMaxPulseFrequency()) {
            this.sensorDetails.setMaxPulseFrequency(this.maxPulseFrequency);
        }
        if (this.sensorDetails.hasLockout()) {
            this.sensorDetails.setLockoutEnabled(this.lockoutEnabled);
        }
        // The mode written comes from the dialog controls, not from the calibrationMode field: it
        // is AUTO when the auto-calibration box is ticked, and the combo selection otherwise.
        if (this.supportsCalibrationMode()) {
            this.sensorDetails.setCalibrationMode(this.dialog.autoCalibrationCheckBox.isSelected() ? OChannel.STATE_CALIBRATION.AUTO : ((OChannel.STATE_CALIBRATION)this.dialog.calibrationModeComboBox.getSelectedItem()));
        }
    }
    
    final OChannel.STATE_CALIBRATION getCalibrationMode() {
        return this.calibrationMode;
    }
    
    /**
     * A change is flagged only when the value differs, and setting the old value back later does
     * not clear the flag.
     */
    final void setCalibrationMode(final OChannel.STATE_CALIBRATION state_CALIBRATION) {
        if (state_CALIBRATION != this.calibrationMode) {
            this.changed = true;
        }
        this.calibrationMode = state_CALIBRATION;
    }
    
    final void setLockoutEnabled(final boolean lockoutEnabled) {
        if (lockoutEnabled != this.lockoutEnabled) {
            this.changed = true;
        }
        this.lockoutEnabled = lockoutEnabled;
    }
    
    final void setMaxPulseFrequency(final double maxPulseFrequency) {
        if (maxPulseFrequency != this.maxPulseFrequency) {
            // Compares the old value against the threshold; this edit is not flagged when the old
            // value was above it, but earlier changes stay flagged.
            this.changed = this.changed || !(this.maxPulseFrequency > this.dialog.maxPulseFrequencyThreshold);
        }
        // The template member is updated and the dialog controls are refreshed even when the value
        // is unchanged. The cast requires the member to be a PulseCountMember.
        this.maxPulseFrequency = maxPulseFrequency;
        ((PulseCountMember)this.sampleTemplateMember).setMaxPulseRate(maxPulseFrequency);
        this.dialog.updateControls();
    }
    
    @Override
    public final String toString() {
        // Builds a list label: index 2, description Pulse and label Door give "2) Pulse : Door". A
        // null or empty label drops the " : " suffix.
        String string = String.valueOf(this.index) + ") " + this.sensorDetails.getSensorDescription();
        if (this.sensorDetails.getSensorLabel() != null && !this.sensorDetails.getSensorLabel().equals("")) {
            string = string + " : " + this.sensorDetails.getSensorLabel();
        }
        return string;
    }
}
