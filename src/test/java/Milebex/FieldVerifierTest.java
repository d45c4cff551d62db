/*
 * Builds fields with a FieldVerifier that sends each refusal to a list, then checks the verdict
 * and the reason, label and range carried by the message.
 */
package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.junit.jupiter.api.Test;

class FieldVerifierTest {

    private final List<FieldVerifierMessage> messages = new ArrayList<>();

    // An altitude field as the CO2 launch dialog sets it up: grouped whole numbers, -1000..18000.
    private JFormattedTextField altitudeField(String text) {
        JFormattedTextField field = new JFormattedTextField();
        // Grouped format so "12,345" parses, with an explicit negative pattern.
        NumberFormatter format = new NumberFormatter(new DecimalFormat("#,##0;-#,##0"));
        field.setFormatterFactory(new DefaultFormatterFactory(format, format, format));
        FieldVerifier verifier = new FieldVerifier(messages::add);
        verifier.setLabel("Altitude");
        verifier.setMaximum(18000.0);
        verifier.setMinimum(-1000.0);
        field.setInputVerifier(verifier);
        field.setText(text);
        return field;
    }

    /**
     * Runs the field's verifier on fresh messages; a pass must send no message and a refusal at
     * least one, whose reason is returned.
     */
    private int verify(String text) {
        JFormattedTextField field = altitudeField(text);
        messages.clear();
        boolean ok = field.getInputVerifier().verify(field);
        assertEquals(ok, messages.isEmpty());
        return ok ? FieldVerifierMessage.FIELD_VERIFY_ERROR_NONE : messages.get(0).getWarningReason();
    }

    @Test
    void acceptsValuesInRange() {
        // "12,345" parses as 12345, inside -1000 to 18000.
        assertEquals(FieldVerifierMessage.FIELD_VERIFY_ERROR_NONE, verify("12,345"));
        // The minimum itself is accepted, so the range is inclusive.
        assertEquals(FieldVerifierMessage.FIELD_VERIFY_ERROR_NONE, verify("-1,000"));
    }

    @Test
    void reportsWhyAValueIsRefused() {
        // Spaces alone count as blank, not as a parse error.
        assertEquals(FieldVerifierMessage.FIELD_VERIFY_ERROR_BLANK, verify("  "));
        assertEquals(FieldVerifierMessage.FIELD_VERIFY_ERROR_PARSE, verify("high"));
        // 18001 is one past the maximum.
        assertEquals(FieldVerifierMessage.FIELD_VERIFY_ERROR_RANGE, verify("18,001"));
        FieldVerifierMessage message = messages.get(0);
        assertEquals("Altitude", message.getLabel());
        assertEquals(18000.0, message.getRangeMaximum());
        assertEquals(-1000.0, message.getRangeMinimum());
    }

    @Test
    void plainFieldWithoutLimitsTakesAnyNumber() {
        // No formatter and no limits, so any number passes, decimals and negatives included.
        javax.swing.JTextField field = new javax.swing.JTextField("-123456.5");
        FieldVerifier verifier = new FieldVerifier(messages::add);
        assertTrue(verifier.verify(field));
        field.setText("12abc");
        // The whole text must parse; a leading number such as 12 is not enough.
        assertFalse(verifier.verify(field));
        assertEquals(FieldVerifierMessage.FIELD_VERIFY_ERROR_PARSE, messages.get(0).getWarningReason());
    }
}
