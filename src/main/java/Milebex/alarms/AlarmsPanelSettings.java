/*
 * Holds the alarm-setting controls as fields built at construction, so the controller can reach
 * them through getters before or after layout. The constructor only groups, sizes and styles them;
 * setOLogger places them on a GridBagLayout grid inside a new titled panel. Two settings shape the
 * result: showHysteresisPanel must be set before setOLogger to include the samples section, while
 * the mode panel's visibility can change at any time. addChannelLabel adds the single-channel
 * label once, into the same sub-panel as the list.
 */
package Milebex.alarms;

import Milebex.OSlider;
import Milebex.launch.LaunchInputVerifier;

import RalreVan.logger.OLogger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.border.TitledBorder;
import javax.swing.text.NumberFormatter;

/**
 * The sensor alarm settings panel: the list of alarm channels (or a plain label when there is
 * only one), the high and low limits on a two-thumb slider and in text fields, the number of
 * out-of-range samples before an alarm trips, and the cumulative or consecutive mode.
 * AlarmsSettingsController fills and reads the controls; the panel lays them out once the logger
 * is set.
 */
public class AlarmsPanelSettings extends JPanel {

    /**
     * Static and loaded when the class initializes, so the field initializers below can already
     * use it for their labels.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("Milebex.UIMessage");

    /**
     * Read only by setOLogger; it is false by default, so the samples section is left out unless
     * setShowHysteresisPanel(true) runs first.
     */
    private boolean showHysteresisPanel;

    private JLabel jLabelChannel = new JLabel();
    private JList jListChannels = new JList();
    /**
     * The list is wrapped in this scroll pane here, and setOLogger places the pane, not the list.
     */
    private JScrollPane jScrollPaneChannels = new JScrollPane(jListChannels);
    private JCheckBox jCheckBoxHigh = new JCheckBox(bundle.getString("high.alarm"));
    private JCheckBox jCheckBoxLow = new JCheckBox(bundle.getString("low.alarm"));
    /**
     * Each limit field parses and formats through a default NumberFormatter, so its value is a
     * Number rather than raw text.
     */
    private JFormattedTextField jftfHigh = new JFormattedTextField(new NumberFormatter());
    private JFormattedTextField jftfLow = new JFormattedTextField(new NumberFormatter());
    private OSlider oSlider = new OSlider(OSlider.VERTICAL);
    private JLabel jLabelSliderMax = new JLabel();
    private JLabel jLabelSliderMin = new JLabel();
    private JLabel jLabelSampleNumDesc = new JLabel(bundle.getString("alarm.num.out.of.range"));
    /**
     * Both spinners start with Swing's default unbounded integer model; their input also passes
     * the LaunchInputVerifier set in the constructor.
     */
    private JSpinner jSpinnerSampleHigh = new JSpinner();
    private JSpinner jSpinnerSampleLow = new JSpinner();
    private JLabel jLabelDurationHigh = new JLabel();
    private JLabel jLabelDurationLow = new JLabel();
    private JLabel jLabelDurationDescription = new JLabel(bundle.getString("alarm.duration.before.alarm"));
    private JRadioButton jrbCumul = new JRadioButton(bundle.getString("alarm.cumulative"));
    private JRadioButton jrbConsec = new JRadioButton(bundle.getString("alarm.consecutive"));
    /**
     * Both sub-panels are created with the fields rather than in setOLogger, so setShowModePanel
     * and addChannelLabel can act on them before or after layout.
     */
    private JPanel modePanel = new JPanel(new GridBagLayout());
    private JPanel channelPanel = new JPanel(new GridBagLayout());

    public AlarmsPanelSettings() {
        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(jrbCumul);
        modeGroup.add(jrbConsec);
        jftfHigh.setColumns(6);
        jftfLow.setColumns(6);
        jSpinnerSampleHigh.setInputVerifier(new LaunchInputVerifier(false));
        jSpinnerSampleLow.setInputVerifier(new LaunchInputVerifier(false));
        // Hidden from the start, and addChannelLabel only adds it to channelPanel without showing
        // it, so the caller has to make it visible.
        jLabelChannel.setVisible(false);
        // Non-opaque so the dialog's background shows through these controls and sub-panels.
        for (JComponent c : new JComponent[] {jCheckBoxHigh, jCheckBoxLow, jrbCumul, jrbConsec, oSlider, modePanel, channelPanel}) {
            c.setOpaque(false);
        }
    }

    /**
     * Lays the controls out for the logger whose alarms are edited, into this panel, whose layout
     * the dialog has set up.
     */
    public void setOLogger(OLogger logger) {
        // A fresh titled panel wraps all the controls, so the border sits inside whatever layout
        // the dialog gave this panel.
        JPanel content = new JPanel(new GridBagLayout());
        content.setOpaque(false);
        content.setBorder(new TitledBorder(bundle.getString("sensor.alarm.settings")));

        channelPanel.add(jScrollPaneChannels, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Column 0 holds the channel list over rows 0 to 3, and column 1 holds the slider with its
        // max label above on row 0 and its min label below on row 3. Columns 2 and 3 carry the
        // high controls on row 1 and the low ones on row 2.
        content.add(channelPanel, new GridBagConstraints(0, 0, 1, 4, 0.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 8), 0, 0));

        content.add(jLabelSliderMax, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
        content.add(oSlider, new GridBagConstraints(1, 1, 1, 2, 0.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        content.add(jLabelSliderMin, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));

        // The high pair anchors to the top of row 1 and the low pair to the bottom of row 2, so
        // they stay level with the slider's ends as it stretches vertically.
        content.add(jCheckBoxHigh, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 3), 0, 0));
        // Only the text fields take horizontal weight, so spare width goes after the check boxes.
        content.add(jftfHigh, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
        content.add(jCheckBoxLow, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 3), 0, 0));
        content.add(jftfLow, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));

        // The description spans both columns on row 0, each spinner sits left of its duration
        // label on rows 1 (high) and 2 (low), and the duration text spans row 3.
        if (showHysteresisPanel) {
            JPanel samplesPanel = new JPanel(new GridBagLayout());
            samplesPanel.setOpaque(false);
            samplesPanel.add(jLabelSampleNumDesc, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
            samplesPanel.add(jSpinnerSampleHigh, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 5), 0, 0));
            samplesPanel.add(jLabelDurationHigh, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
            samplesPanel.add(jSpinnerSampleLow, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 5), 0, 0));
            samplesPanel.add(jLabelDurationLow, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
            samplesPanel.add(jLabelDurationDescription, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // Row 4 across all four columns; without the flag, row 4 stays empty and the mode
            // panel follows the limits directly.
            content.add(samplesPanel, new GridBagConstraints(0, 4, 4, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 3, 3, 3), 0, 0));
        }

        // The mode panel is always laid out, and setShowModePanel only toggles its visibility.
        modePanel.setBorder(new TitledBorder(bundle.getString("alarm.mode")));
        modePanel.add(jrbCumul, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
        modePanel.add(jrbConsec, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 3, 3), 0, 0));
        content.add(modePanel, new GridBagConstraints(0, 5, 4, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

        // The content panel fills this panel's cell with full weight in both directions.
        add(content, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * It does not change a layout already built; it only affects the next setOLogger call.
     */
    public void setShowHysteresisPanel(boolean show) {
        this.showHysteresisPanel = show;
    }

    public void setShowModePanel(boolean show) {
        modePanel.setVisible(show);
    }

    /** Shows the single alarm channel as a label above the (then hidden) channel list. */
    public void addChannelLabel() {
        // The parent check stops repeated calls from adding the label twice; it goes on row 1 of
        // channelPanel, while setOLogger puts the scroll pane on row 0.
        if (jLabelChannel.getParent() == null) {
            channelPanel.add(jLabelChannel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }
    }

    /**
     * Each getter returns the field itself, so changes made through it show directly in this
     * panel.
     */
    public JLabel getjLabelChannel() {
        return jLabelChannel;
    }

    public JList getjListChannels() {
        return jListChannels;
    }

    public JScrollPane getjScrollPaneChannels() {
        return jScrollPaneChannels;
    }

    public JCheckBox getjCheckBoxHigh() {
        return jCheckBoxHigh;
    }

    public JCheckBox getjCheckBoxLow() {
        return jCheckBoxLow;
    }

    public JFormattedTextField getJftfHigh() {
        return jftfHigh;
    }

    public JFormattedTextField getJftfLow() {
        return jftfLow;
    }

    public OSlider getOSlider() {
        return oSlider;
    }

    public JLabel getjLabelSliderMax() {
        return jLabelSliderMax;
    }

    public JLabel getjLabelSliderMin() {
        return jLabelSliderMin;
    }

    public JLabel getjLabelSampleNumDesc() {
        return jLabelSampleNumDesc;
    }

    public JSpinner getjSpinnerSampleHigh() {
        return jSpinnerSampleHigh;
    }

    public JSpinner getjSpinnerSampleLow() {
        return jSpinnerSampleLow;
    }

    public JLabel getjLabelDurationHigh() {
        return jLabelDurationHigh;
    }

    public JLabel getjLabelDurationLow() {
        return jLabelDurationLow;
    }

    public JLabel getjLabelDurationDescription() {
        return jLabelDurationDescription;
    }

    /**
     * jrbCumul and jrbConsec share one ButtonGroup, so selecting one through these getters clears
     * the other.
     */
    public JRadioButton getJrbCumul() {
        return jrbCumul;
    }

    public JRadioButton getJrbConsec() {
        return jrbConsec;
    }
}
