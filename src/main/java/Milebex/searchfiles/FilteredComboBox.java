package Milebex.searchfiles;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * An editable combo box whose list narrows, while the user types, to the items that contain the
 * typed text (ignoring case).
 */
public class FilteredComboBox extends JComboBox {

    private final String[] items;

    public FilteredComboBox(String[] items) {
        super(items);
        this.items = items;
        setEditable(true);
        addActionListener(new FilteredComboBoxActionListener(this));
        addItemListener(new FilteredComboBoxItemListener(this));
        final JTextField editor = (JTextField) getEditor().getEditorComponent();
        editor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Enter and the arrow keys choose or move through the list, and refiltering on
                // them would replace the model under the selection.
                if (e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_UP && e.getKeyCode() != KeyEvent.VK_DOWN) {
                    // Deferred so the model is swapped after this key event has been handled.
                    SwingUtilities.invokeLater(() -> filter(editor.getText()));
                }
            }
        });
    }

    /** Shows only the items containing the text, keeping the text being typed in the editor. */
    void filter(String text) {
        // Locale.ROOT keeps case folding the same under any default locale. Empty text matches
        // every item, since every string contains "".
        String wanted = text.toLowerCase(Locale.ROOT);
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (String item : items) {
            if (item.toLowerCase(Locale.ROOT).contains(wanted)) {
                model.addElement(item);
            }
        }
        // setModel resets what the editor shows, so the typed text is put back even when no item
        // matches it.
        setModel(model);
        setSelectedItem(text);
        // The popup can only open on a combo box that is on screen, so a hidden one is filtered
        // without it.
        if (isShowing()) {
            showPopup();
        }
    }
}
