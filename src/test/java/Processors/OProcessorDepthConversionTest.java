package Processors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Milebex.Milebex;

import org.junit.jupiter.api.Test;

/**
 * The built-in barometric compensation assistant that the main window loads into its processor
 * list.
 */
class OProcessorDepthConversionTest {

    @Test
    void loadsIntoThisVersionAndAnswersToItsQueryName() {
        OProcessorDepthConversion assistant = new OProcessorDepthConversion();
        // The running application's version number must be at or above the assistant's minimum.
        assertTrue(assistant.isSupported(Milebex.getApplicationVersionAsInt()));
        // 3.7.6 is older than the assistant's minimum version 3.7.7
        assertFalse(assistant.isSupported(376));
        assertEquals("bca", assistant.getUpdateQueryName());
    }

    @Test
    void iconIsFoundBesideTheClass() {
        // The icon has to load from beside the class, and that image is 48 pixels wide.
        assertEquals(48, new OProcessorDepthConversion().getIcon().getIconWidth());
    }
}
