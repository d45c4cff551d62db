package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * Puts a default text back into a text field that loses focus while blank.
 */
final class NoBlankTextFocusAdapter extends FocusAdapter {

    private final String defaultText;

    NoBlankTextFocusAdapter(String defaultText) {
        this.defaultText = defaultText;
    }

    @Override
    public void focusLost(FocusEvent event) {
        // Attach only to text components; any other component throws ClassCastException here.
        JTextComponent field = (JTextComponent) event.getComponent();
        // Whitespace-only text counts as blank; other text is kept untrimmed.
        if (field.getText().trim().isEmpty()) {
            field.setText(defaultText);
        }
    }
}
