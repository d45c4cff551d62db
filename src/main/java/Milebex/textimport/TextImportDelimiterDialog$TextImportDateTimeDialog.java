package Milebex.textimport;

import Milebex.MilebexFrame;
import Milebex.ODialog;
import Milebex.OSwingUtilities;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Modal sub-dialog that builds SimpleDateFormat date and time patterns from the chosen order, year
 * digits, hour format and separators, and shows a live sample of the current time.
 */
class TextImportDelimiterDialog$TextImportDateTimeDialog extends ODialog {

    //VARIABLES//
    private String[] dateOrderLabels = {odialogBundle.getString("month.day.year"), odialogBundle.getString("day.month.year"), odialogBundle.getString("year.month.day")};
    /**
     * The <d> and <t> placeholders are replaced with the chosen separator character. The lists
     * must keep their index order, because stored preferences and buildDatePattern use these index
     * positions.
     */
    private String[] dateOrderPatterns = {"MM<d>dd<d>yy", "dd<d>MM<d>yy", "yy<d>MM<d>dd"};
    private String[] yearDigitLabels = {odialogBundle.getString("2.digit"), odialogBundle.getString("4.digit")};
    private String[] hourFormatLabels = {odialogBundle.getString("12.hour"), odialogBundle.getString("24.hour")};
    private String timeFormatTemplate = "HH<t>mm<t>ss";
    private String[] dateSeparatorLabels = {odialogBundle.getString("slash"), odialogBundle.getString("dash"), odialogBundle.getString("period.prompt")};
    private String[] timeSeparatorLabels = {odialogBundle.getString("colon"), odialogBundle.getString("period.prompt")};
    public Character[] dateSeparators = {'/', '-', '.'};
    public Character[] timeSeparators = {':', '.'};
    JComboBox dateOrderCombo = new JComboBox<>(dateOrderLabels);
    JComboBox yearDigitCombo = new JComboBox<>(yearDigitLabels);
    public JComboBox hourFormatCombo = new JComboBox<>(hourFormatLabels);
    public JComboBox dateSeparatorCombo = new JComboBox<>(dateSeparatorLabels);
    public JComboBox timeSeparatorCombo = new JComboBox<>(timeSeparatorLabels);
    private JLabel dateLabel = new JLabel();
    private JLabel yearLabel = new JLabel();
    private JLabel timeLabel = new JLabel();
    private JLabel separatorDateLabel = new JLabel();
    private JLabel separatorTimeLabel = new JLabel();
    JLabel sampleLabel = new JLabel();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    SimpleDateFormat formatter = new SimpleDateFormat();
    private ActionListener comboListener = new ApplyDateTimeListener(this);
    /**
     * Fires every second to refresh the sample text. It starts in buildLayout, and nothing in this
     * dialog stops it.
     */
    private javax.swing.Timer clockTimer = new javax.swing.Timer(1000, new ClearDateTimeListener(this));
    Preferences prefs;

    public TextImportDelimiterDialog$TextImportDateTimeDialog(MilebexFrame parentFrame, String label, boolean b) {
        // Always modal; the boolean argument is ignored.
        super(parentFrame, label, true);
        this.m_ParentFrame = parentFrame;
        prefs = this.m_ParentFrame.getPreferences();
        // The sample uses this pattern until a combo change applies a built one.
        formatter.applyPattern("MM/dd/yy HH:mm:ss");

    }

    public final void buildLayout() {
        this.getContentPane().setLayout(new GridBagLayout());
        JPanel formatPanel = new JPanel(new GridBagLayout());
        formatPanel.setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString("format")));

        dateLabel.setText(odialogBundle.getString("date"));
        yearLabel.setText(odialogBundle.getString("year"));
        timeLabel.setText(odialogBundle.getString("time"));
        // Preference keys hold combo indexes; a stored index outside a combo's range makes
        // setSelectedIndex throw.
        dateOrderCombo.setSelectedIndex(prefs.getInt("text_imp_date_format", 0));
        yearDigitCombo.setSelectedIndex(prefs.getInt("text_imp_year_format", 0));
        hourFormatCombo.setSelectedIndex(prefs.getInt("text_imp_time_format", 1));
        dateSeparatorCombo.setSelectedIndex(prefs.getInt("text_imp_date_sep-format", 0));
        timeSeparatorCombo.setSelectedIndex(prefs.getInt("text_imp_time_sep_format", 0));

        formatPanel.add(dateLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 14, 3, 3), 0, 0));
        formatPanel.add(dateOrderCombo, makeGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 14), 0, 0));
        formatPanel.add(timeLabel, makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
        formatPanel.add(hourFormatCombo, makeGridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 14), 0, 0));

        formatPanel.add(yearLabel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 14, 3, 3), 0, 0));
        formatPanel.add(yearDigitCombo, makeGridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 14), 0, 0));

        //separators panel
        JPanel separatorsPanel = new JPanel(new GridBagLayout());
        separatorsPanel.setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString("separators")));

        separatorDateLabel.setText(odialogBundle.getString("date"));
        separatorTimeLabel.setText(odialogBundle.getString("time"));

        // Right inset for the date separator combo, chosen so that the separators row's time
        // column lines up with the time column of the format row above.
        int reqInset = dateLabel.getPreferredSize().width + dateOrderCombo.getPreferredSize().width - (separatorDateLabel.getPreferredSize().width + dateSeparatorCombo.getPreferredSize().width) + 14;

        separatorsPanel.add(separatorDateLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 14, 3, 3), 0, 0));
        separatorsPanel.add(dateSeparatorCombo, makeGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, reqInset), 0, 0));
        separatorsPanel.add(separatorTimeLabel, makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
        separatorsPanel.add(timeSeparatorCombo, makeGridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 14), 0, 0));

        //sample panel
        JPanel samplePanel = new JPanel(new GridBagLayout());
        samplePanel.setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString("sample")));
        sampleLabel.setText(formatter.format(new java.util.Date(Calendar.getInstance().getTimeInMillis())));

        samplePanel.add(sampleLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

        clockTimer.start();

        //okay/cancel panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton.setText(odialogBundle.getString("ok"));
        cancelButton.setText(odialogBundle.getString("cancel"));
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);

        this.getContentPane().add(formatPanel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(14, 14, 3, 14), 0, 0));
        this.getContentPane().add(separatorsPanel, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 14, 3, 14), 0, 0));
        this.getContentPane().add(samplePanel, makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 14, 3, 14), 0, 0));
        this.getContentPane().add(buttonPanel, makeGridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(3, 14, 14, 14), 0, 0));

        this.pack();

        // Listeners are added after the saved selections are restored, so restoring them does not
        // trigger an update.
        dateOrderCombo.addActionListener(comboListener);
        hourFormatCombo.addActionListener(comboListener);
        yearDigitCombo.addActionListener(comboListener);
        dateSeparatorCombo.addActionListener(comboListener);
        timeSeparatorCombo.addActionListener(comboListener);
        okButton.addActionListener(new SaveDateTimeFormatListener(this));
        cancelButton.addActionListener(new CloseDateTimeListener(this));
    }

    public final String buildDatePattern() {
        String date = this.dateOrderPatterns[this.dateOrderCombo.getSelectedIndex()].replaceAll("<d>", this.dateSeparators[this.dateSeparatorCombo.getSelectedIndex()].toString());

        // Four-digit years add "yy" next to the existing year: "yy/MM/dd" becomes "yyyy/MM/dd",
        // and "MM/dd/yy" becomes "MM/dd/yyyy".
        if (this.yearDigitCombo.getSelectedIndex() == 1) {

            if (this.dateOrderCombo.getSelectedIndex() == 2) {
                date = "yy" + date;
            } else {
                date += "yy";
            }
        }
        return date;
    }

    public final String buildTimePattern() {
        String time = this.timeFormatTemplate.replaceAll("<t>", this.timeSeparators[this.timeSeparatorCombo.getSelectedIndex()].toString());

        // In 12-hour mode this uses hh with an am/pm marker, for example "hh:mm:ss aa".
        if (this.hourFormatCombo.getSelectedIndex() == 0) {
            time = time.replaceAll("HH", "hh");
            time = time + " aa";
        }

        return time;
    }

    // Applies the given pattern, if any, and shows the current time with it
    void updateSampleText(String pattern) {
        if (pattern != null) {
            formatter.applyPattern(pattern);
        }
        sampleLabel.setText(formatter.format(new Date(Calendar.getInstance().getTimeInMillis())));
    }
}
