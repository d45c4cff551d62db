package Data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/**
 * The in-memory stores behind every series: values read back as written, a deep clone is
 * independent, and the delta store keeps the other values when its first value changes.
 */
class InMemoryDataTest {

	@Test
	void storesKeepValuesAndClonesAreIndependent() {
		// Both factories must meet the same contract.
		for (IDataFactory factory : new IDataFactory[] { new InMemoryDataFactory(), new ImpInMemoryDataFactory() }) {
			IData data = factory.getInstance(new double[] { 0, 1.5, 10.75, -150.25 });
			// Cloned before the changes, so the clone must still hold the original values.
			IData clone = data.deepClone();
			data.set(0, 9.5);
			data.set(2, 123.0);
			// Compared within 1e-4, so a store need not give back the exact double.
			assertArrayEquals(new double[] { 9.5, 1.5, 123.0, -150.25 }, data.getDataArray(), 1e-4);
			assertArrayEquals(new double[] { 0, 1.5, 10.75, -150.25 }, clone.getDataArray(), 1e-4);
		}
	}
}
