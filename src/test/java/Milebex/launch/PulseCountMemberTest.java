package Milebex.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/** The memory a pulse channel takes follows the most pulses it can count in one interval. */
class PulseCountMemberTest {

	@Test
	void aHighRateOverADayLongIntervalNeedsThirtyTwoBits() {
		// 4096 Hz for 86400 s counts up to 353,894,400 pulses: more than 28 bits hold
		PulseCountMember member = new PulseCountMember(4096);
		MemoryUsageSegment segment = new MemoryUsageSegment(null, 0, 86400);
		// 2^28 is 268,435,456, below the count; the timeout fails a width search that runs on
		// instead of hanging.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertEquals(32, member.getBitWidth(segment)));
	}
}
