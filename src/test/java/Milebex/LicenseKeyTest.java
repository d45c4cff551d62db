package Milebex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import Milebex.view.Brand;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/** A key that doesn't parse as a key ends invalid, as any other invalid key does. */
class LicenseKeyTest {

    @Test
    void keysThatDontParseAreInvalid() {
        Brand.loadProperties(); // as the program's start does before any key is made
        // Saved before any key is made, since making a key changes it.
        String appModifier = HOBOware.APP_MODIFIER;
        try {
            // The timeout makes a key whose parsing never ends fail the test instead of hanging
            // it.
            assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertFalse(new LicenseKey("1234999900000000").isValid()));
            assertFalse(new LicenseKey("ABCD1234EFGH5678").isValid());
            assertFalse(new LicenseKey("9900000000000000").isValid());
            assertFalse(new LicenseKey("0000111122223333").isValid());
        } finally {
            HOBOware.APP_MODIFIER = appModifier; // a key sets the program's modifier as it is made
        }
    }
}
