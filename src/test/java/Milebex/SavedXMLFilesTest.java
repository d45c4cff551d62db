package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Project and configuration files are decoded only when they name what the program's own files use. */
class SavedXMLFilesTest {

    @TempDir
    File dir;

    private static ByteArrayInputStream written(Object saved) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(out);
        encoder.writeObject(saved);
        encoder.close();
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** A file that starts a program, touching a file in the test's folder when it runs. */
    private ByteArrayInputStream startingAProgram(File ran) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<java version=\"17\" class=\"java.beans.XMLDecoder\">\n"
                + " <object class=\"java.lang.ProcessBuilder\">\n  <array class=\"java.lang.String\" length=\"2\">\n"
                + "   <void index=\"0\"><string>touch</string></void>\n   <void index=\"1\"><string>" + ran.getPath()
                + "</string></void>\n  </array>\n  <void method=\"start\"><void method=\"waitFor\"/></void>\n </object>\n</java>\n";
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void aProjectFileStartingAProgramIsRefusedWhileASavedPlotLoads() throws Exception {
        HOBOViewX view = new HOBOViewX();
        view.setTitle(new LGTitle(0, "Office run"));
        LGValueAxis valueAxis = new LGValueAxis();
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

        HOBOViewX read = (HOBOViewX) SavedXMLFiles.decoder(written(view)).readObject();
        assertEquals("Office run", read.getTitle().getName());
        assertEquals(3, read.getSeries()[0].getSamplesN()[0]);

        File ran = new File(dir, "ran");
        assertThrows(IOException.class, () -> SavedXMLFiles.decoder(startingAProgram(ran)).readObject());
        assertFalse(ran.exists());
    }

    @Test
    void aConfigurationFileStartingAProgramIsRefusedWhileASavedOneLoads() throws Exception {
        OSensorChannel channel = new OSensorChannel(new OSensor("1", "1200103", "Voltage Input Module"), "Voltage", "V",
                true, 3, 1, true);
        channel.getParentSensor().setPartNumber("S-FS-CVIA");
        channel.m_GainCurLow = new ArrayList<>(Arrays.asList(0.0f));

        OSensorChannel read = (OSensorChannel) SavedXMLFiles.decoder(written(channel)).readObject();
        assertEquals("S-FS-CVIA", read.getParentSensor().getPartNumber());
        assertEquals(0.0f, read.m_GainCurLow.get(0));

        File ran = new File(dir, "ran");
        assertThrows(IOException.class, () -> SavedXMLFiles.decoder(startingAProgram(ran)).readObject());
        assertFalse(ran.exists());
    }
}
