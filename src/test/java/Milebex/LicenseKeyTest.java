package Milebex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/** A key that doesn't parse as a key ends invalid, as any other invalid key does. */
class LicenseKeyTest {

    @Test
    void keysWithAFiveDigitSecondGroupOrLettersAreInvalid() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertFalse(new LicenseKey("1234999900000000").isValid()));
        assertFalse(new LicenseKey("ABCD1234EFGH5678").isValid());
    }
}
