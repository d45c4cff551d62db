/*
 * Runs on each timer tick to update the shuttle dialog's clock display. It shows the computer's
 * time and zone, blinks the shuttle clock icon and difference label red while the shuttle clock is
 * more than 5 seconds off, and stops keep-alive, rebuilds the clock panel and restarts keep-alive
 * when the computer clock jumps. lastTimeMillis carries the previous tick's time from one call to
 * the next.
 */
package Milebex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class RefreshTimerListener
        implements ActionListener {

    private OpShuttleConfigDialog opShuttleDialog;
    private int blinkCount;
    /**
     * Time of the previous tick, compared with the current time on each call.
     */
    private double lastTimeMillis;

    RefreshTimerListener(OpShuttleConfigDialog opShuttleDialog) {
        this.opShuttleDialog = opShuttleDialog;
        this.blinkCount = 0;
        Calendar computerCalendar = Calendar.getInstance();
        this.lastTimeMillis = computerCalendar.getTimeInMillis();
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            Calendar computerCalendar = Calendar.getInstance();
            // A gap over 2 seconds in either direction counts as a clock change; a clock set back
            // an hour logs "-3600.0 sec".
            if (Math.abs(computerCalendar.getTimeInMillis() - this.lastTimeMillis) > 2000.0D) {
                this.opShuttleDialog.onsetSystem.writeLoggingMessage("PC Clock changed by "
                        + (computerCalendar.getTimeInMillis() - this.lastTimeMillis) / 1000.0D + " sec");
                this.opShuttleDialog.onsetSystem.writeLoggingMessage("Stopping keep alive from OpShuttleConfigDialog.m_ClockTimer...");
                this.opShuttleDialog.stopKeepAlive();
                this.opShuttleDialog.onsetSystem.writeLoggingMessage("Creating clock panel...");
                this.opShuttleDialog.createClockPanel(false);
                this.opShuttleDialog.onsetSystem.writeLoggingMessage("Starting keep alive from OpShuttleConfigDialog.m_ClockTimer...");
                this.opShuttleDialog.startKeepAlive();
            }
            if (Math.abs(this.opShuttleDialog.clockDifferenceSeconds) > 5) {
                // Even counts show red and odd counts show normal, so the warning flashes every
                // other tick. The count is not reset when the difference settles.
                if (this.blinkCount % 2 > 0) {
                    this.opShuttleDialog.shuttleClockIcon.setIcon(this.opShuttleDialog.clockIconNormal);
                    this.opShuttleDialog.clockDifferenceLabel.setForeground(Color.black);
                } else {
                    this.opShuttleDialog.shuttleClockIcon.setIcon(this.opShuttleDialog.clockIconRed);
                    this.opShuttleDialog.clockDifferenceLabel.setForeground(Color.red.darker());
                }
                this.blinkCount += 1;
            } else {
                this.opShuttleDialog.shuttleClockIcon.setIcon(this.opShuttleDialog.clockIconNormal);
                this.opShuttleDialog.clockDifferenceLabel.setForeground(Color.black);
            }
            this.opShuttleDialog.shuttleClockIcon.setTime(computerCalendar);
            this.opShuttleDialog.computerClockLabel.setText(this.opShuttleDialog.dateFormat.format(computerCalendar.getTime())
                    + OSwingUtilities.getCustomTimeZoneID(computerCalendar));
            // Stored after the check so the next tick compares against this one.
            this.lastTimeMillis = computerCalendar.getTimeInMillis();
            this.opShuttleDialog.repaint();
        } catch (Exception ex) {
            ex.printStackTrace();
            OSwingUtilities.printStackTrace(ex, this.opShuttleDialog.onsetSystem);
        }
    }
}
