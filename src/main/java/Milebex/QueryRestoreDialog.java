package Milebex;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A small modal dialog of the query builder whose Close and Cancel buttons both just close it.
 * Nothing in the program opens it at present.
 */
final class QueryRestoreDialog extends ODialog {

    QueryRestoreDialog(MilebexFrame frame, String title) {
        super(frame, title, true);
        JButton closeButton = new JButton(MilebexFrame.uimessageBundle.getString("close"));
        JButton cancelButton = new JButton(odialogBundle.getString("cancel"));
        closeButton.addActionListener(new QueryRestoreCloseListener(this));
        cancelButton.addActionListener(new QueryRestoreCancelListener(this));
        JPanel buttons = new JPanel();
        // Cancel is added before Close, so it sits to the left in the panel's default FlowLayout.
        buttons.add(cancelButton);
        buttons.add(closeButton);
        getContentPane().add(buttons);
        // Packed but neither shown nor centered; as it is modal, setVisible(true) blocks the
        // caller until it closes.
        pack();
    }
}
