package Milebex;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/**
 * The native library listing that the serial port scan logs: where the Java runtime keeps no
 * readable list it must fail with NoSuchFieldException, which the scan catches, and never with
 * another exception that would end the scan.
 */
class NativeLibrariesTest {

	@Test
	void listsTheLibrariesOrFailsOnlyWithNoSuchField() {
		NativeLibraries libraries = new NativeLibraries();
		try {
			// Either call may throw NoSuchFieldException where the runtime keeps no readable list.
			// Any other exception fails the test.
			assertNotNull(libraries.getLoadedLibraries());
		} catch (NoSuchFieldException expected) {
			// this runtime keeps no readable list
		}
		try {
			assertNotNull(libraries.getTransitiveNativeLibraries(NativeLibrariesTest.class.getClassLoader()));
		} catch (NoSuchFieldException expected) {
			// this runtime keeps no readable list
		}
	}
}
