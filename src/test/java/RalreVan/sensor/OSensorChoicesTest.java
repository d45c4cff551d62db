/*
 * Checks that the sensor choice options, taken in declaration order, print as the labels
 * Possibilities, Assigned and All.
 */
package RalreVan.sensor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The choice options a channel's sensor lists are limited by.
 */
class OSensorChoicesTest {

	@Test
	void eachChoiceOptionPrintsItsOwnLabel() {
		List<String> labels = Arrays.stream(OSensorChoices.SENSOR_CHOICE_OPTIONS.values())
				.map(Object::toString).collect(Collectors.toList());
		// List equality compares order too, so reordering the constants fails this test even when
		// each label stays the same.
		assertEquals(List.of("Possibilities", "Assigned", "All"), labels);
	}
}
