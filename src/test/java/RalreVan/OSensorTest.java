/*
 * Checks that an OSensor written and read back with Java serialization keeps its measurement
 * display limits, selected range included.
 */
package RalreVan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/**
 * A sensor is saved and sent by Java serialization, its display limits with it.
 */
class OSensorTest {

    @Test
    void serializesWithItsDisplayLimits() throws Exception {
        OSensor sensor = new OSensor("S-FS-CVIA", "10026601", "Current/voltage input");
        // The range holds 5.0 and 10.0, with index 1 selected.
        sensor.setMeasurementDisplayLimits(new OSelectableRange(new double[] {5.0, 10.0}, (byte) 1));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(sensor);
        }
        OSensor copy = (OSensor) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        // Indexing the read range by its own selection, 1 in {5.0, 10.0}, must give 10.0.
        assertEquals(10.0, copy.getMeasurementDisplayRange().getRange()[copy.getMeasurementDisplayRange().getRangeSelection()]);
    }
}
