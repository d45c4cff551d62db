/*
 * Checks that SavedXMLFiles.decoder reads back an XMLEncoder-written plot and sensor channel but
 * fails with IOException on a file holding some other object. Each case encodes an object to bytes
 * with written, decodes it and compares a few fields. It then expects the same decoder to refuse
 * the foreign Point file.
 */
package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGLabel;
import Graphing.LGTitle;
import Graphing.LGValueAxis;
import RalreVan.OSensor;
import RalreVan.OSensorChannel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Project and configuration files are decoded only when they name what the program's own files use. */
class SavedXMLFilesTest {

    /**
     * Closing the encoder finishes the XML document before the bytes are taken, so the decoder
     * gets a complete file.
     */
    private static ByteArrayInputStream written(Object saved) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(out);
        encoder.writeObject(saved);
        encoder.close();
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** A file holding an object that no saved plot or configuration holds. */
    private static ByteArrayInputStream foreign() {
        // Point is a plain JDK class, so the file is well-formed XML whose only object is one the
        // decoder is expected to refuse.
        return written(new Point(3, 4));
    }

    @Test
    void aProjectFileHoldingAnotherObjectIsRefusedWhileASavedPlotLoads() throws Exception {
        HOBOViewX view = new HOBOViewX();
        view.setTitle(new LGTitle(0, "Office run"));
        LGValueAxis valueAxis = new LGValueAxis();
        // The derived font has a fractional size, and with the red pane color and the two axis
        // types the saved plot holds fonts, colors, arrays and lists the decoder must accept.
        valueAxis.setFont(new Font("Dialog", Font.BOLD, 12).deriveFont(14.5f));
        valueAxis.setPaneColor(Color.red);
        view.setAxes(new LGAxis[] { new LGAbsTimeAxis(), valueAxis });
        LGLabel label = new LGLabel();
        label.setFont(new Font("Dialog", Font.PLAIN, 9));
        view.setLabelArray(new LGLabel[] { label });
        HOBOViewX.HOBOSeriesX series = new HOBOViewX.HOBOSeriesX();
        series.setSamplesN(new int[] { 3 });
        series.setChannelDisplayMode(OPlotManager.ChannelDisplayModes.LOGGER);
        series.DataEventData = new ArrayList<>(Arrays.asList("Logged"));
        view.setSeries(new HOBOViewX.HOBOSeriesX[] { view.encodeSeries(new double[] { 63.1, 63.3, 62.9 }, 1, 2, series) });

        // The round trip succeeds only if every class in the encoded plot is one the decoder
        // allows.
        HOBOViewX read = (HOBOViewX) SavedXMLFiles.decoder(written(view)).readObject();
        assertEquals("Office run", read.getTitle().getName());
        assertEquals(3, read.getSeries()[0].getSamplesN()[0]);

        // The lambda both builds the decoder and reads, so the IOException may come from either
        // step.
        assertThrows(IOException.class, () -> SavedXMLFiles.decoder(foreign()).readObject());
    }

    @Test
    void aConfigurationFileHoldingAnotherObjectIsRefusedWhileASavedOneLoads() throws Exception {
        OSensorChannel channel = new OSensorChannel(new OSensor("1", "1200103", "Voltage Input Module"), "Voltage", "V",
                true, 3, 1, true);
        channel.getParentSensor().setPartNumber("S-FS-CVIA");
        // A list holding a Float, so the configuration file also carries a collection of boxed
        // numbers.
        channel.m_GainCurLow = new ArrayList<>(Arrays.asList(0.0f));

        OSensorChannel read = (OSensorChannel) SavedXMLFiles.decoder(written(channel)).readObject();
        assertEquals("S-FS-CVIA", read.getParentSensor().getPartNumber());
        assertEquals(0.0f, read.m_GainCurLow.get(0));

        assertThrows(IOException.class, () -> SavedXMLFiles.decoder(foreign()).readObject());
    }
}
