/*
 * Installs a 47-character size filter on a text field's document and checks that inserts,
 * whole-text sets and replacements that would exceed it are refused.
 */
package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class DocumentSizeFilterTest {

    // The TCP console's command field: 16 hex bytes with single spaces fit exactly in 47 characters.
    private static JTextField commandField() {
        JTextField field = new JTextField();
        ((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentSizeFilter(47));
        field.setText("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
        return field;
    }

    @Test
    void editsBeyondTheLimitAreRefusedWhole() {
        JTextField field = commandField();
        assertEquals(47, field.getText().length());
        // Three more characters would make 50, so the filter throws instead of trimming.
        assertThrows(BadLocationException.class, () -> field.getDocument().insertString(47, " 00", null));
        field.setText("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
        // Seventeen bytes are 50 characters; the set is refused and the earlier 47 remain.
        assertEquals(47, field.getText().length());
    }

    @Test
    void replacedTextFreesItsRoom() throws Exception {
        JTextField field = commandField();
        ((AbstractDocument) field.getDocument()).replace(0, 2, "4F", null);
        // Two characters for two keep the length at 47.
        assertEquals("4F", field.getText().substring(0, 2));
        // Three characters over two would make 48.
        assertThrows(BadLocationException.class,
                () -> ((AbstractDocument) field.getDocument()).replace(0, 2, "4F ", null));
    }
}
