/*
 * Edits a plot legend's name, border flag and side (left or right). Once the base dialog is set
 * up, initComponents copies the legend's values into a text field, a check box and two grouped
 * radio buttons and places them in a grid. applyUserData writes those values back, marks the
 * command valid and refreshes the plot. The location is stored as 1 for left and 3 for right; any
 * value other than 1 is shown as right.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.LGLegend;
import Graphing.PlotControl;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

import org.apache.logging.log4j.LogManager;

public class LegendFormatDialog extends OPlotFormatDialog {
    protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");//NOI18N
    private JTextField nameField = new JTextField();
    private JCheckBox borderCheckBox = new JCheckBox(uimessageBundle.getString("show.border"));//NOI18N
    private ButtonGroup locationGroup = new ButtonGroup();
    private JRadioButton leftButton = new JRadioButton(uimessageBundle.getString("left"));//NOI18N
    private JRadioButton rightButton = new JRadioButton(uimessageBundle.getString("right"));//NOI18N
    private JPanel locationPanel = new JPanel();
    private LGLegend legend;
    private Command command;

    static {
        LogManager.getLogger(LegendFormatDialog.class);
    }

    public LegendFormatDialog(LGLegend legend, MilebexFrame frame, boolean modal, PlotControl plotControl, Command command) {
        super(uimessageBundle.getString("legend.properties"), frame, modal, plotControl, command);
        this.command = command;
        this.legend = legend;
        try {
            // An exception while building is printed through the frame's OnsetSystem, and the
            // dialog is still created.
            initComponents();
        }
        catch (Exception e) {
            OSwingUtilities.printStackTrace(e, frame.getOnsetSystem());
        }
    }

    @Override
    public void initComponents() {
        // Runs first so the base dialog is built before the legend controls are added; buttonPanel
        // and the spacing values used in the grid are inherited.
        super.initComponents();

        // create item objects
        JLabel nameLabel = new JLabel(uimessageBundle.getString("name"));//NOI18N
        nameLabel.setLabelFor(nameField);
        AbstractDocument doc = null;
        doc = (AbstractDocument)nameField.getDocument();
        // The DocumentSizeFilter of 40 is installed before setText, so the legend's current name
        // also passes through it.
        doc.setDocumentFilter(new DocumentSizeFilter(40));
        nameField.setText(legend.getName());

        borderCheckBox.setSelected(legend.mDrawBorderFlag);

        // place radio buttons in group
        locationGroup.add(leftButton);
        locationGroup.add(rightButton);

        // select one button
        if (legend.getLocation() == 1) {
            leftButton.setSelected(true);
        }
        else {
            rightButton.setSelected(true);
        }
        leftButton.setVerticalTextPosition(SwingConstants.CENTER);
        leftButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        rightButton.setVerticalTextPosition(SwingConstants.CENTER);
        rightButton.setHorizontalTextPosition(SwingConstants.RIGHT);

        locationPanel.setLayout(new BoxLayout(locationPanel, BoxLayout.X_AXIS));
        locationPanel.setBorder(OSwingUtilities.createTitledBorder(uimessageBundle.getString("location"), Color.gray, leftButton.getFont().getSize()));//NOI18N
        locationPanel.add(leftButton);
        locationPanel.add(rightButton);

        // layout components by grid bag
        // add components into grid
        getContentPane().add(nameLabel, makeGridBagConstraints (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(spacingBottom, spacingTop, defaultAlignment, defaultAlignment), 0, 0));
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the field spans the rest of row
        // 0.
        getContentPane().add(nameField, makeGridBagConstraints (1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(spacingBottom, defaultAlignment, defaultAlignment, spacingLeft), 0, 0));
        getContentPane().add(locationPanel, makeGridBagConstraints (1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft), 0, 0));
        getContentPane().add(borderCheckBox, makeGridBagConstraints (1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft), 0, 0));
        // The button panel starts at column 0 of row 3, spans the row and is right-aligned, with
        // each inset 5 smaller than its spacing value.
        getContentPane().add(buttonPanel, makeGridBagConstraints (0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(defaultAlignment-5, spacingTop-5, spacingBottom-5, spacingLeft-5), 0, 0));
    }

    // overridden method
    @Override
    protected boolean applyUserData() {
        boolean result = true;

        // If any setter throws, the stack trace is printed and the remaining steps, including
        // setValid, are skipped, but the refresh below still runs.
        try {
            // set data in legend
            legend.setName(nameField.getText());

            if (leftButton.isSelected()) {
                // Left is stored as 1 and right as 3, matching how initComponents reads the
                // location.
                legend.setLocation(1);
            }
            else {
                legend.setLocation(3);
            }

            legend.mDrawBorderFlag = borderCheckBox.isSelected();
            // Reached only when all three values were applied without an exception.
            command.setValid(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // alert view to changes
        plotControl.REFRESH();

        return result;
    }
}
