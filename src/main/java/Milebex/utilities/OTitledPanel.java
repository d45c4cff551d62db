package Milebex.utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel with a title line above a bordered content pane. The title is a plain label, or a check
 * box that enables and disables everything in the content pane.
 */
public class OTitledPanel extends JPanel {

    JComponent titleComponent;
    boolean checkBoxSelected;
    private JPanel contentPane;

    public OTitledPanel() {
        this(new JPanel(new GridBagLayout()), null, false, true);
    }

    /**
     * @param content the panel shown under the title
     * @param title the title text
     * @param checkBoxTitle true to show the title as a check box that enables the contents
     * @param selected the first state of the check box (and of the contents)
     */
    public OTitledPanel(JPanel content, String title, boolean checkBoxTitle, boolean selected) {
        // The vertical gap of 2 pixels separates the title line from the bordered contents.
        super(new BorderLayout(0, 2));
        setOpaque(false);
        contentPane = content;
        contentPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.gray), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        if (checkBoxTitle) {
            JCheckBox box = new JCheckBox(title, selected);
            box.addActionListener(new OTitledPanelCheckBoxListener(this));
            titleComponent = box;
            checkBoxSelected = selected;
        } else {
            titleComponent = new JLabel(title);
            // A label title counts as selected, so isCheckBoxSelected() is always true for it.
            checkBoxSelected = true;
        }
        // A null title hides the title component but still creates it, so setTitleText can show it
        // later.
        titleComponent.setVisible(title != null);
        add(titleComponent, BorderLayout.NORTH);
        add(contentPane, BorderLayout.CENTER);
        // Only components already in the content pane are affected; ones added later keep their
        // own enabled state.
        if (checkBoxTitle) {
            setContentsEnabled(selected);
        }
    }

    public Container getContentPane() {
        return contentPane;
    }

    public void setTitleText(String title) {
        // Any title component that is not a label is taken to be the check box.
        if (titleComponent instanceof JLabel) {
            ((JLabel) titleComponent).setText(title);
        } else {
            ((JCheckBox) titleComponent).setText(title);
        }
        titleComponent.setVisible(title != null);
    }

    public boolean isCheckBoxSelected() {
        return checkBoxSelected;
    }

    /** Enables or disables every component in the content pane, nested ones included. */
    public void setContentsEnabled(boolean enabled) {
        setEnabled(contentPane, enabled);
    }

    private static void setEnabled(Container container, boolean enabled) {
        // The content pane itself keeps its state; only its children and their descendants are
        // changed.
        for (Component c : container.getComponents()) {
            c.setEnabled(enabled);
            // Every Swing component is a Container, so this descends into all of them.
            if (c instanceof Container) {
                setEnabled((Container) c, enabled);
            }
        }
    }
}
