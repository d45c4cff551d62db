package Milebex;

import RalreVan.OnsetSystem;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;

public class PreferencesDialog extends AnimatedSheetDialog
{

    protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");
    protected static ResourceBundle channelsBundle = ResourceBundle.getBundle("Milebex/Channels");
    protected static ResourceBundle channelsFamiliesBundle = ResourceBundle.getBundle("Milebex/Channel_Families");
    protected static ResourceBundle channelsUnitTypesBundle = ResourceBundle.getBundle("Milebex/Channel_UnitTypes");

    OnsetSystem onsetSystem;
    ArrayList entries = new ArrayList();
    JComboBox channelCombo;

    private JRadioButton deviceOffRadio;
    private JRadioButton deviceFilterRadio;
    private JRadioButton deviceAllRadio;
    private JCheckBox comPortsCheckBox;
    private ArrayList allCommPorts;

    ArrayList commPortBoxes;
    private JButton deviceApplyButton;
    private JCheckBox deviceDefaultCheckBox;

    private OColoredPanel fontColorPanel;

    JRadioButton alarmPlotsEnabledRadio;
    JRadioButton alarmPlotsDisabledRadio;

    JLabel channelTypeLabel;
    JComboBox channelTypeCombo;

    JLabel decimalLabel;
    JLabel lineStyleLabel;
    JLabel lineColorLabel;
    JComboBox lineSizeCombo;
    JComboBox lineStyleCombo;
    JButton chooseLineColorButton;
    OColoredPanel lineColorPanel;
    JCheckBox useLineRulesCheck;
    JButton addLineRuleButton;
    JPanel lineRulesPanel;
    private JScrollPane lineRulesScroll;

    private JLabel axisFamilyLabel;
    private JLabel afterLaunchLabel;
    private JLabel axisMinLabel;
    private JLabel axisMaxLabel;
    private JSpinner axisMinSpinner;
    private JSpinner axisMaxSpinner;
    JComboBox axisFamilyCombo;
    private JComboBox axisUnitCombo;
    private JButton addAxisRuleButton;
    private JPanel axisRulesPanel;
    private JScrollPane axisRulesScroll;
    private JLabel axisCustomLabel;
    JTextField customFamilyField;

    JTextField axisLabelField;
    JCheckBox enableUndoCheck;
    JRadioButton unlimitedSizeRadio;
    JRadioButton limitedSizeRadio;
    JSpinner undoSizeSpinner;

    protected Preferences m_ChangeListenerNode;
    protected Color m_FONT_Color = new Color(255, 255, 255, 255);
    protected ArrayList m_LINE_RULES = new ArrayList();
    protected ArrayList m_AXIS_RULES = new ArrayList();

    protected Color m_LINE_COLOR = new Color(0, 0, 255, 255);
    protected boolean m_bUSE_SAME_SERIES_COLOR;

    private Map familyChannelTypes = new TreeMap();

    public void showFontColorChooser()
    {
        //Set up the dialog that the button brings up.
        Color newColor;
        // A null result means the chooser was cancelled, so the current color is kept.
        if ((newColor = JColorChooser.showDialog(this,
            uimessageBundle.getString("choose.color"),
            m_FONT_Color)) != null)
        {
            m_FONT_Color = newColor;
            fontColorPanel.setColor(newColor);
        }
    }

    public void showLineColorChooser()
    {
        //Set up the dialog that the button brings up.
        Color newColor;
        // Cancelling returns null and leaves m_LINE_COLOR and the panel unchanged.
        if ((newColor = JColorChooser.showDialog(this,
            uimessageBundle.getString("choose.series.color"),
            m_LINE_COLOR)) != null)
        {
            m_LINE_COLOR = newColor;
            lineColorPanel.setColor(newColor);
        }
    }

    /**
     * Adds a line rule built from the current size, style and color controls. It refuses with a
     * message, returning false, if a rule for seriesType already exists, so there is at most one
     * rule per series type.
     */
    public boolean addRuleToLinesRules(
        int seriesType)
    {
        OLineRule rule;
        int i;
        for (i = 0; i < m_LINE_RULES.size(); i++)
        {
            rule = (OLineRule) m_LINE_RULES.get(i);
            if (rule.getSeriesType() == seriesType)
            {
                //Rule already exists so exit.
                JOptionPane.showMessageDialog(this,
                    preferencesBundle.getString("rule.already.exists.for.thi.series"));
                return false;
            }
        }
        // decode the selected line size combo box
        int lineSize = ((Integer) lineSizeCombo.getSelectedItem()).intValue();
        Color lineColor = lineColorPanel.getColor();
        // The style is stored as the combo index, and bindLineRules restores it with
        // setSelectedIndex.
        int lineStyle = lineStyleCombo.getSelectedIndex();
        rule = new OLineRule(seriesType,
            lineSize, lineStyle, lineColor);
        // Add the rule
        m_LINE_RULES.add(rule);

        // The scroll bar is forced visible once a rule exists. deleteLineRule disables it again
        // when the list becomes empty.
        lineRulesScroll.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        lineRulesScroll.getVerticalScrollBar().setEnabled(true);
        return true;
    }

    /**
     * Adds an axis rule for the chosen family. A family id of -1 means a custom family, typed by
     * name and unit label. Duplicates are rejected with a message and false is returned.
     * Duplicates are compared by family and unit text, case-insensitively, between custom and
     * built-in rules, and by family id between two built-in rules.
     */
    public boolean addRuleToAxisRules(
        ChannelFamilyValue item)
    {

        int familyType = item.getFamilyId();
        String customFamily = customFamilyField.getText();
        String customUnitType = axisLabelField.getText();

        OAxisRule rule;
        int i;
        for (i = 0; i < m_AXIS_RULES.size(); i++)
        {
            rule = (OAxisRule) m_AXIS_RULES.get(i);

            // The new rule is custom. Each existing rule is turned into family and unit text,
            // either its own custom strings or the bundle entries, so the comparison is
            // text-based.
            if (familyType == -1)
            {
                String tempFamily;
                String tempLabel;

                if (rule.getFamilyType() == -1)
                {
                    tempFamily = rule.getCustomFamily();
                    tempLabel = rule.getCustomUnitType();
                }
                else
                {
                    tempFamily = channelsFamiliesBundle.getString(Integer.toString(rule.getFamilyType()));
                    // Unit-type bundle keys have the form "<familyId>.<unitIndex>". Example:
                    // family 3 with unit 1 gives the key "3.1".
                    tempLabel = channelsUnitTypesBundle.getString(Integer.toString(rule.getFamilyType())
                        + "." + Integer.toString(rule.getUnitIndex()));
                }

                if (tempFamily.equalsIgnoreCase(customFamily)
                    && tempLabel.equalsIgnoreCase(customUnitType))
                {
                    //Rule already exists for this Family so exit.
                    JOptionPane.showMessageDialog(this,
                        preferencesBundle.getString("rule.already.exists.for.this.series.family"));
                    return false;
                }
            }
            else
            {
                if (rule.getFamilyType() == -1)
                {
                    String tempFamily = rule.getCustomFamily();
                    String tempLabel = rule.getCustomUnitType();

                    // This overwrites customFamily and customUnitType with the bundle text of the
                    // selected built-in family and unit. The comparison is against the stored
                    // custom rule's text.
                    customFamily = channelsFamiliesBundle.getString(Integer.toString(familyType));
                    int unitIndex = axisUnitCombo.getSelectedIndex();
                    customUnitType =
                        channelsUnitTypesBundle.getString(Integer.toString(familyType)
                        + "."
                        + Integer.toString(unitIndex));

                    if (tempFamily.equalsIgnoreCase(customFamily)
                        && tempLabel.equalsIgnoreCase(customUnitType))
                    {
                        //Rule already exists for this Family so exit.
                        JOptionPane.showMessageDialog(this,
                            preferencesBundle.getString("rule.already.exists.for.this.series.family"));
                        return false;
                    }

                }
                else
                {
                    if (rule.getFamilyType() == familyType)
                    {
                        //Rule already exists for this Family so exit.
                        JOptionPane.showMessageDialog(this,
                            preferencesBundle.getString("rule.already.exists.for.this.series.family"));
                        return false;
                    }
                }
            }
        }
        //Add Axis Rule
        if (familyType == -1)
        {
            String tempFamily;
            String tempLabel;

            tempFamily = customFamilyField.getText();
            tempLabel = axisLabelField.getText();
            String customSeriesType = customFamilyField.getText();

            // Spinner values are parsed through their string form. A min greater than max is not
            // rejected here.
            double min = (new Double(axisMinSpinner.getValue().toString())).doubleValue();
            double max = (new Double(axisMaxSpinner.getValue().toString())).doubleValue();
            rule = new OAxisRule(-1, tempFamily, customSeriesType, min, max, tempLabel);
            m_AXIS_RULES.add(rule);
        }
        else
        {
            // A built-in family gets one rule per channel type it contains. An empty type list
            // adds no rule, but true is still returned.
            int famId = item.getFamilyId();
            ArrayList channelTypes = item.getChannelTypes();
            for (int i2 = 0; i2 < channelTypes.size(); i2++)
            {
                int seriesType = ((Integer) channelTypes.get(i2)).intValue();
                double min = (new Double(axisMinSpinner.getValue().toString())).doubleValue();
                double max = (new Double(axisMaxSpinner.getValue().toString())).doubleValue();
                ArrayList array;
                int unitTypeIndex = -1;
                // familyChannelTypes must hold an entry for this item, or this throws. The unit
                // index stays -1 when the family has no unit entries.
                if ((array = (ArrayList) familyChannelTypes.get(item)).size() > 0)
                {
                    unitTypeIndex = axisUnitCombo.getSelectedIndex();
                }
                rule = new OAxisRule(famId, seriesType, min, max, unitTypeIndex);
                m_AXIS_RULES.add(rule);
            }

        }

        axisRulesScroll.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        axisRulesScroll.getVerticalScrollBar().setEnabled(true);
        return true;
    }

    /**
     * Takes a Boolean that must be non-null, since it is unboxed on every use.
     */
    private void setLineRulesEnabled(Boolean enable)
    {
        lineRulesPanel.setEnabled(enable.booleanValue());
        setComponentsEnabled(lineRulesPanel.getComponents(),
            enable.booleanValue());
        lineRulesPanel.revalidate();

        channelTypeLabel.setEnabled(enable.booleanValue());
        channelTypeCombo.setEnabled(enable.booleanValue());
        decimalLabel.setEnabled(enable.booleanValue());
        lineSizeCombo.setEnabled(enable.booleanValue());
        lineStyleLabel.setEnabled(enable.booleanValue());
        lineStyleCombo.setEnabled(enable.booleanValue());
        lineColorLabel.setEnabled(enable.booleanValue());
        lineColorPanel.setEnabled(enable.booleanValue());
        chooseLineColorButton.setEnabled(enable.booleanValue());
        addLineRuleButton.setEnabled(enable.booleanValue());
        if (!enable.booleanValue())
        {
            lineRulesScroll.getVerticalScrollBar().setEnabled(false);
        }
        else
        {
            lineRulesScroll.getVerticalScrollBar().setEnabled(true);
        }

        useLineRulesCheck.revalidate();
        channelTypeLabel.revalidate();
        channelTypeCombo.revalidate();
        decimalLabel.revalidate();
        lineSizeCombo.revalidate();
        lineStyleLabel.revalidate();
        lineStyleCombo.revalidate();
        lineColorLabel.revalidate();
        lineColorPanel.revalidate();
        chooseLineColorButton.revalidate();
        addLineRuleButton.revalidate();
    }

    final void setAxisRulesEnabled(Boolean enable)
    {
        axisRulesPanel.setEnabled(enable.booleanValue());
        setComponentsEnabled(axisRulesPanel.getComponents(),
            enable.booleanValue());
        axisRulesPanel.revalidate();

        axisFamilyLabel.setEnabled(enable.booleanValue());
        axisFamilyCombo.setEnabled(enable.booleanValue());
        axisCustomLabel.setEnabled(enable.booleanValue());
        customFamilyField.setEnabled(enable.booleanValue());
        afterLaunchLabel.setEnabled(enable.booleanValue());
        axisMinSpinner.setEnabled(enable.booleanValue());
        axisMinLabel.setEnabled(enable.booleanValue());
        axisMaxSpinner.setEnabled(enable.booleanValue());
        axisMaxLabel.setEnabled(enable.booleanValue());
        axisUnitCombo.setEnabled(enable.booleanValue());
        axisLabelField.setEnabled(enable.booleanValue());
        addAxisRuleButton.setEnabled(enable.booleanValue());
        axisRulesScroll.setEnabled(enable.booleanValue());
        axisRulesScroll.getVerticalScrollBar().setEnabled(enable.booleanValue());

        axisFamilyLabel.revalidate();
        axisFamilyCombo.revalidate();
        axisCustomLabel.revalidate();
        customFamilyField.revalidate();
        afterLaunchLabel.revalidate();
        axisMinSpinner.revalidate();
        axisMinLabel.revalidate();
        axisMaxSpinner.revalidate();
        axisMaxLabel.revalidate();
        axisUnitCombo.revalidate();
        axisLabelField.revalidate();
        addAxisRuleButton.revalidate();
        axisRulesScroll.revalidate();
    }

    /**
     * Enables the size radios and spinner only while undo is enabled. The radio selections come
     * from the stored "Unlimited_Size" and "Limited_Size" preferences, with defaults false and
     * true, not from the current buttons.
     */
    private void updateSizeLimitControls()
    {
        boolean enableUndo = enableUndoCheck.isSelected();
        boolean unlimited = unlimitedSizeRadio.isSelected();
        boolean limited = limitedSizeRadio.isSelected();
        unlimited = m_ChangeListenerNode.getBoolean("Unlimited_Size", false);
        limited = m_ChangeListenerNode.getBoolean("Limited_Size", true);

        if (enableUndo)
        {
            unlimitedSizeRadio.setEnabled(true);
            limitedSizeRadio.setEnabled(true);
            undoSizeSpinner.setEnabled(true);
            unlimitedSizeRadio.revalidate();
            limitedSizeRadio.revalidate();
            undoSizeSpinner.revalidate();
        }
        else
        {
            unlimitedSizeRadio.setEnabled(false);
            limitedSizeRadio.setEnabled(false);
            undoSizeSpinner.setEnabled(false);
            unlimitedSizeRadio.revalidate();
            limitedSizeRadio.revalidate();
            undoSizeSpinner.revalidate();
        }

        // With undo off, both radios are cleared, but the final two lines reselect them from the
        // stored values.
        if (!enableUndo)
        {
            if (unlimited)
            {
                unlimitedSizeRadio.setSelected(false);
                unlimitedSizeRadio.revalidate();
            }
            if (limited)
            {
                limitedSizeRadio.setSelected(false);
                limitedSizeRadio.revalidate();
            }
        }
        else if (enableUndo && unlimited && !limited)
        {
            undoSizeSpinner.setEnabled(false);
            undoSizeSpinner.revalidate();
        }
        else if (enableUndo && !unlimited && limited)
        {
            undoSizeSpinner.setEnabled(true);
            undoSizeSpinner.revalidate();
        }
        unlimitedSizeRadio.setSelected(unlimited);
        limitedSizeRadio.setSelected(limited);
    }

    /**
     * Recursively sets the enabled state on the given components and all their descendants.
     * Children that are not JComponents are skipped, along with their subtrees.
     */
    final void setComponentsEnabled(Component[] comp, boolean flag)
    {
        JComponent c;
        for (int i = 0; i < comp.length; i++)
        {
            if (comp[i] != null && comp[i] instanceof JComponent)
            {
                c = (JComponent) comp[i];
                c.setEnabled(flag);
                setComponentsEnabled(c.getComponents(), flag);
                c.revalidate();
            }
        }
    }

    /**
     * Appends a display row holding the channel, size, style, color and a delete button, taken
     * from the current control values. The flag sets the enabled state of the row's widgets.
     */
    public void addLineRuleRow(boolean bUseSeriesColor)
    {
        JLabel channelLabel;
        JPanel rulesRowPanel;
        JPanel colorsubPanel;
        JLabel lineSizeLabel;
        JLabel lineStyleString;

        rulesRowPanel = new JPanel(new GridLayout(1, 5));
        rulesRowPanel.setOpaque(false);
        rulesRowPanel.setEnabled(bUseSeriesColor);

        JButton deleteButton = new JButton(preferencesBundle.getString("delete"));
        deleteButton.setEnabled(bUseSeriesColor);
        // The action command is the index this row will occupy in lineRulesPanel, which is the
        // current child count. deleteLineRule relies on this value matching the row's position.
        deleteButton.setActionCommand(Integer.toString(lineRulesPanel.getComponents().length));
        deleteButton.addActionListener(
            new DeleteLineRuleListener(this));
        JPanel deletePanel = new JPanel();
        deletePanel.setName("deletePanel");
        deletePanel.setOpaque(false);
        deletePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 1, 1));
        deletePanel.add(deleteButton, 0);

        colorsubPanel = new JPanel();
        colorsubPanel.setLayout(new GridLayout(1, 1));
        colorsubPanel.setOpaque(false);
        colorsubPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 8, 1));

        OColoredPanel cpanel = new OColoredPanel();
        cpanel.setEnabled(bUseSeriesColor);
        Color color = lineColorPanel.getColor();
        cpanel.setColor(color);
        colorsubPanel.add(cpanel);
        String itemStr = channelTypeCombo.getSelectedItem().toString();
        channelLabel = new JLabel("   " + itemStr);
        channelLabel.setEnabled(bUseSeriesColor);
        lineSizeLabel = new JLabel(lineSizeCombo.getSelectedItem().toString());
        lineSizeLabel.setEnabled(bUseSeriesColor);
        lineStyleString = new JLabel(lineStyleCombo.getSelectedItem().toString());
        lineStyleString.setEnabled(bUseSeriesColor);

        rulesRowPanel.add(channelLabel);
        rulesRowPanel.add(lineSizeLabel);
        rulesRowPanel.add(lineStyleString);
        rulesRowPanel.add(colorsubPanel);
        rulesRowPanel.add(deletePanel);
        lineRulesPanel.add(rulesRowPanel);
        lineRulesPanel.revalidate();
    }

    public void addAxisRuleRow(boolean bCustomRule)
    {
        JLabel familyLabel;
        JPanel rulesRowPanel;
        JPanel deletePanel;

        rulesRowPanel = new JPanel(new GridLayout(1, 5));
        rulesRowPanel.setOpaque(false);

        JButton deleteButton = new JButton(preferencesBundle.getString("delete"));
        // The action command is the index this row will get in axisRulesPanel. deleteAxisRule
        // decrements it for later rows when an earlier row is removed.
        deleteButton.setActionCommand(Integer.toString(axisRulesPanel.getComponents().length));

        deleteButton.addActionListener(
            new DeleteAxisRuleListener(this));
        deletePanel = new JPanel();
        deletePanel.setOpaque(false);
        deletePanel.add(deleteButton);
        deletePanel.setName("deletePanel");

        double minValue = (new Double(axisMinSpinner.getValue().toString())).doubleValue();
        double maxValue = (new Double(axisMaxSpinner.getValue().toString())).doubleValue();
        String fullName = " ";
        String itemStr;

        if (bCustomRule)
        {
            itemStr = customFamilyField.getText();
            fullName = " " + axisLabelField.getText();
        }
        else
        {
            itemStr = axisFamilyCombo.getSelectedItem().toString();

            // When no unit is selected, the label column shows a single space.
            if (axisUnitCombo.getSelectedItem() != null)
            {
                fullName = axisUnitCombo.getSelectedItem().toString();
            }
        }

        familyLabel = new JLabel("   " + itemStr);
        JLabel minLabel = new JLabel(Double.toString(minValue));
        JLabel maxLabel = new JLabel(Double.toString(maxValue));
        JLabel labelLabel = new JLabel(fullName);

        rulesRowPanel.add(familyLabel);
        rulesRowPanel.add(minLabel);
        rulesRowPanel.add(maxLabel);
        rulesRowPanel.add(labelLabel);
        rulesRowPanel.add(deletePanel);

        axisRulesPanel.add(rulesRowPanel);
        axisRulesPanel.revalidate();
        //Reset spinners
        axisMinSpinner.setValue(new Double(10.00));
        axisMaxSpinner.setValue(new Double(100.00));

    }

    /**
     * Row indices are positions in lineRulesPanel, and m_LINE_RULES is removed at ruleRow - 1, so
     * one panel child is expected to come before the first rule row. Example: a delete command of
     * "3" removes the panel child at index 3 and the list entry at index 2.
     */
    public void deleteLineRule(int ruleRow)
    {
        // The following for loop is to cache and re-label the
        // delete buttons for all subsequent rules
        for (int pcnt = ruleRow + 1; pcnt < lineRulesPanel.getComponentCount(); pcnt++)
        {
            JPanel p = (JPanel) lineRulesPanel.getComponent(pcnt);
            Component cc = p.getComponent(p.getComponentCount() - 1);

            // Only rows whose last child is named "deletePanel" carry a delete button. Other
            // children are skipped and keep their position.
            if ((cc.getName() != null) && cc.getName().equals("deletePanel"))
            {
                JPanel delPanel = (JPanel) p.getComponent(p.getComponentCount() - 1);
                JButton delButton = (JButton) delPanel.getComponent(0);
                String strRuleRow = delButton.getActionCommand();
                int intRuleRow =
                    (Integer.parseInt(strRuleRow));
                intRuleRow--;
                delButton.setActionCommand(Integer.toString(intRuleRow));
            }
        }

        //Delete Ruleas from m_LINE_RULES
        m_LINE_RULES.remove(ruleRow - 1);
        //Delete rule from lineRulesPanel
        lineRulesPanel.remove(ruleRow);
        lineRulesPanel.revalidate();
        lineRulesPanel.repaint();
        if (m_LINE_RULES.isEmpty())
        {
            lineRulesScroll.getVerticalScrollBar().setEnabled(false);
        }
    }

    /**
     * Same indexing as deleteLineRule. axisRuleRow is a position in axisRulesPanel, and the
     * matching m_AXIS_RULES entry is at axisRuleRow - 1. One rule row per list entry must hold, or
     * later deletes remove the wrong entry.
     */
    public void deleteAxisRule(int axisRuleRow)
    {
        // The following for loop is to cache and re-label the
        // delete buttons for all subsequent rules
        for (int pcnt = axisRuleRow + 1; pcnt < axisRulesPanel.getComponentCount(); pcnt++)
        {
            JPanel p = (JPanel) axisRulesPanel.getComponent(pcnt);
            Component cc = p.getComponent(p.getComponentCount() - 1);

            if ((cc.getName() != null) && cc.getName().equals("deletePanel"))
            {
                JPanel delPanel = (JPanel) p.getComponent(p.getComponentCount() - 1);
                JButton delButton = (JButton) delPanel.getComponent(0);
                String strRuleRow = delButton.getActionCommand();
                int intRuleRow =
                    (Integer.parseInt(strRuleRow));
                intRuleRow--;
                delButton.setActionCommand(Integer.toString(intRuleRow));
            }
        }

        //Delete Ruleas from m_AXIS_RULES
        m_AXIS_RULES.remove(axisRuleRow - 1);
        //Delete rule from AxisRulesPanel
        axisRulesPanel.remove(axisRuleRow);
        axisRulesPanel.revalidate();
        axisRulesPanel.repaint();
        if (m_AXIS_RULES.isEmpty())
        {
            axisRulesScroll.getVerticalScrollBar().setEnabled(false);
        }
    }

    /**
     * Rebuilds the rule rows by pushing each stored rule back through the editing controls and
     * then calling addLineRuleRow. This leaves the controls showing the last rule's values and
     * sets m_LINE_COLOR to it.
     */
    public void bindLineRules()
    {
        int index;
        for (index = 0; index < m_LINE_RULES.size(); index++)
        {
            int seriesType = ((OLineRule) m_LINE_RULES.
                get(index)).getSeriesType();
            int lineLWidth = ((OLineRule) m_LINE_RULES.
                get(index)).getLineSize();

            int lineStyle = ((OLineRule) m_LINE_RULES.
                get(index)).getLineStyle();
            Color lineColor = ((OLineRule) m_LINE_RULES.get(index)).getLineColor();
            int s_type = seriesType;
            String name =
                channelsBundle.getString(Integer.toString(seriesType));
            ChannelTypeValue item =
                new ChannelTypeValue(this, s_type, name);

            // Selection only takes effect if the combo finds an equal ChannelTypeValue, which
            // depends on that class's equals.
            channelTypeCombo.setSelectedItem(item);
            lineSizeCombo.setSelectedItem(lineLWidth);
            lineStyleCombo.setSelectedIndex(Integer.valueOf(lineStyle));

            lineColorPanel.setColor(lineColor);
            m_LINE_COLOR = lineColor;

            addLineRuleRow(m_bUSE_SAME_SERIES_COLOR);
        }
    }

    /**
     * Rebuilds axis rule rows through the editing controls. Built-in families get one row per
     * family, even though addRuleToAxisRules stored one rule per channel type. Later rules of the
     * same family are logged and skipped.
     */
    public void bindAxisRules()
    {
        int index;
        Double bMin = Double.valueOf(0.0);
        Double bMax = Double.valueOf(0.0);
        String name;

        Set familyTypes = new HashSet();
        for (index = 0; index < m_AXIS_RULES.size(); index++)
        {
            int familyType = ((OAxisRule) m_AXIS_RULES.
                get(index)).getFamilyType();

            if (familyType == -1)
            {
                String customFamily = ((OAxisRule) m_AXIS_RULES.
                    get(index)).getCustomFamily();
                String customSeriesType = ((OAxisRule) m_AXIS_RULES.
                    get(index)).getCustomSeriesType();
                String customUnitType = ((OAxisRule) m_AXIS_RULES.
                    get(index)).getCustomUnitType();
                bMin = ((OAxisRule) m_AXIS_RULES.get(index)).getBoundMin();
                bMax = ((OAxisRule) m_AXIS_RULES.get(index)).getBoundMax();

                int fType = familyType;
                // Custom rules use family type -1, so the bundle must contain a "-1" key, or
                // getString throws.
                name = channelsFamiliesBundle.getString(Integer.toString(familyType));
                ChannelFamilyValue item =
                    new ChannelFamilyValue(this, fType, name);

                axisFamilyCombo.setSelectedItem(item);
                customFamilyField.setText(customSeriesType);
                axisLabelField.setText(customUnitType);

                axisMinSpinner.setValue(bMin);
                axisMaxSpinner.setValue(bMax);
                //Add Axis Rule Row(s)
                addAxisRuleRow(true);
            }
            else
            {
                // Only the first stored rule of a family supplies its bounds and unit for the
                // displayed row.
                if (familyTypes.contains(familyType))
                {
                    this.onsetSystem.writeLoggingMessage("Family Type Already Inserted!");
                }
                else
                {
                    int seriesType = ((OAxisRule) m_AXIS_RULES.
                        get(index)).getSeriesType();
                    bMin = ((OAxisRule) m_AXIS_RULES.get(index)).getBoundMin();
                    bMax = ((OAxisRule) m_AXIS_RULES.get(index)).getBoundMax();

                    int unitTypeIndex = ((OAxisRule) m_AXIS_RULES.
                        get(index)).getUnitIndex();
                    int fType = familyType;

                    name = channelsFamiliesBundle.getString(Integer.toString(familyType));
                    ChannelFamilyValue item =
                        new ChannelFamilyValue(this, fType, name);
                    // The family's unit items are loaded before selection so that the saved unit
                    // index can be applied to axisUnitCombo.
                    loadFamilyItems(item);
                    axisFamilyCombo.setSelectedItem(item);
                    axisMinSpinner.setValue(bMin);
                    axisMaxSpinner.setValue(bMax);

                    // A unit index of -1 means the family had no units when the rule was added, so
                    // the unit combo is left as it is.
                    if (unitTypeIndex != -1)
                    {
                        axisUnitCombo.setSelectedIndex(unitTypeIndex);
                    }
                    //Add Axis Rules
                    addAxisRuleRow(false);
                    familyTypes.add(familyType);
                }
            }
        }
    }
    //Interface interaction methods

    protected void deviceRadioButtonStateChanged()
    {
        JCheckBox temp;
        if (deviceOffRadio.isSelected())
        {
            comPortsCheckBox.setEnabled(false);
            for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
            {
                temp = (JCheckBox) commPortBoxes.get(comCount);
                temp.setEnabled(false);
            }
            deviceApplyButton.setEnabled(false);
            comPortsCheckBox.setForeground(new Color(161, 161, 146));
            deviceDefaultCheckBox.setEnabled(true);
        }
        else if (deviceFilterRadio.isSelected())
        {
            for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
            {
                temp = (JCheckBox) commPortBoxes.get(comCount);
                String portName = temp.getText();

                if (allCommPorts.contains(portName))
                {
                    temp.setEnabled(true);
                }
                else
                {
                    temp.setEnabled(false);
                }
            }
            if (commPortBoxes.size() > 0)
            {
                deviceApplyButton.setEnabled(true);
            }
            deviceDefaultCheckBox.setEnabled(false);
            comPortsCheckBox.setEnabled(true);
            comPortsCheckBox.setForeground(Color.black);
        }
        else
        {
            for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
            {
                temp = (JCheckBox) commPortBoxes.get(comCount);
                String portName = temp.getText();

                if (allCommPorts.contains(portName))
                {
                    temp.setEnabled(true);
                }
                else
                {
                    temp.setEnabled(false);
                }
            }
            if (commPortBoxes.size() > 0)
            {
                deviceApplyButton.setEnabled(true);
            }
            comPortsCheckBox.setEnabled(true);
            comPortsCheckBox.setForeground(Color.black);
            deviceDefaultCheckBox.setEnabled(true);
        }
    }

    /**
     * index records the first selected box and state records whether a second one is selected.
     * Every branch re-enables boxes by their presence in allCommPorts, and only while Filter or
     * All is selected.
     */
    public void updateComPorts()
    {
        int index = -1;
        boolean state = false;
        JCheckBox temp;
        for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
        {
            temp = (JCheckBox) commPortBoxes.get(comCount);
            if (temp.isSelected() && index == -1)
            {
                index = comCount;
            }
            else if (temp.isSelected())
            {
                state = true;
            }
        }
        if (state && (deviceFilterRadio.isSelected() || deviceAllRadio.isSelected()))
        {
            for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
            {
                temp = (JCheckBox) commPortBoxes.get(comCount);
                String portName = temp.getText();

                if (allCommPorts.contains(portName))
                {
                    temp.setEnabled(true);
                }
                else
                {
                    temp.setEnabled(false);
                }
            }
        }
        else if (!state && index >= 0 && (deviceFilterRadio.isSelected() || deviceAllRadio.isSelected()))
        {
            for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
            {
                temp = (JCheckBox) commPortBoxes.get(comCount);
                String portName = temp.getText();

                if (allCommPorts.contains(portName))
                {
                    temp.setEnabled(true);
                }
                else
                {
                    temp.setEnabled(false);
                }
            }
        }
        else if (!state && commPortBoxes.size() > 0 && (deviceFilterRadio.isSelected() || deviceAllRadio.isSelected()))
        {
            for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
            {
                temp = (JCheckBox) commPortBoxes.get(comCount);
                String portName = temp.getText();
                if (allCommPorts.contains(portName))
                {
                    temp.setEnabled(true);
                }
                else
                {
                    temp.setEnabled(false);
                }
            }
        }
    }

    protected void alarmPlotsRadioButtonStateChanged()
    {
        if (alarmPlotsEnabledRadio.isSelected())
        {
        }
        else if (alarmPlotsDisabledRadio.isSelected())
        {
        }
    }

    //Help callback method
    public String getHelpWebPage()
    {
        // Builds a relative path using the platform file separator. Example on Unix:
        // "<app>/CSH/csh-preferences.htm".
        String dirSep = System.getProperty("file.separator");
        String csh_path = HOBOware.getApplicationName() + dirSep + "CSH" + dirSep + "csh-preferences.htm";
        return (csh_path);
    }

    //Help callback method.
    public String getCshIdentifier()
    {
        return "Preferences";
    }

}
