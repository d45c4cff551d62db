/*
 * Builds a dialog for writing large comma separated sample files. The user ticks series in SERIES,
 * picks a logging interval and presses a size button. generate then asks for a target file and
 * collects the ticked series indexes and the interval. It hands them to writeDatafile with a start
 * time set so that the samples end just before the present.
 */
package Milebex.datafilegenerator;

import Milebex.MilebexFrame;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Developer tool that writes large comma separated data files (date/time and the chosen series)
 * for trying out text import, plotting and export with big data sets. Each button
 * writes a file of that many thousand samples.
 */
public class LargeDatafileGenerator extends JDialog {

    /**
     * Used only to log a failed write in generate.
     */
    private static Logger log = LogManager.getLogger(LargeDatafileGenerator.class);

    /** Series that can go into a file, with their base value, amplitude and units. */
    private static final Object[][] SERIES = {
        {"Temp (\u00b0C)", 20.0, 5.0}, {"RH (%)", 50.0, 20.0}, {"Intensity (Lux)", 500.0, 450.0}, {"Batt (V)", 3.6, 0.05}};

    /**
     * One entry per SERIES row, in the same order; the check boxes are built from these entries.
     */
    private final List<SelectableValue> series = new ArrayList<SelectableValue>();
    /**
     * Index i here is row i of SERIES, which is how generate turns ticked boxes into the series
     * indexes writeDatafile reads.
     */
    private final List<JCheckBox> seriesBoxes = new ArrayList<JCheckBox>();
    private final JComboBox intervalCombo;

    public LargeDatafileGenerator(MilebexFrame frame) {
        super(frame, "Data File Generator", false);
        for (Object[] s : SERIES) {
            // The third argument is true only for the first row, since only it is the very same
            // object as SERIES[0][0]; the first box is built from that entry's selected state.
            series.add(new SelectableValue(this, s[0], s[0] == SERIES[0][0]));
        }
        // Each item's value is the interval in seconds; generate casts it back to Integer.
        intervalCombo = new JComboBox(new Object[] {new SelectableValue(this, 1), new SelectableValue(this, 10),
            new SelectableValue(this, 60), new SelectableValue(this, 600)});
        // Index 2 makes 60 seconds the starting interval.
        intervalCombo.setSelectedIndex(2);

        JPanel options = new JPanel(new GridLayout(0, 1));
        options.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        for (SelectableValue value : series) {
            JCheckBox box = new JCheckBox(value.toString(), value.isSelected());
            seriesBoxes.add(box);
            options.add(box);
        }
        JPanel intervalPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        intervalPanel.add(new JLabel("Logging interval (seconds): "));
        intervalPanel.add(intervalCombo);
        options.add(intervalPanel);

        JPanel quick = new JPanel(new FlowLayout(FlowLayout.LEFT));
        quick.add(new JLabel("Common sizes:"));
        quick.add(button("300K", new Generator300CommonSizeActionListener(this)));
        quick.add(button("400K", new Generator400CommonSizeActionListener(this)));
        options.add(quick);

        // Two rows of four cells, one for each of the eight size buttons below.
        JPanel sizes = new JPanel(new GridLayout(2, 4, 5, 5));
        sizes.setBorder(BorderFactory.createTitledBorder("Samples"));
        sizes.add(button("200K", new Generator200ActionListener(this)));
        sizes.add(button("300K", new Generator300ActionListener(this)));
        sizes.add(button("400K", new Generator400ActionListener(this)));
        sizes.add(button("500K", new Generator500ActionListener(this)));
        sizes.add(button("600K", new Generator600ActionListener(this)));
        sizes.add(button("1100K", new Generator1100ActionListener(this)));
        sizes.add(button("1200K", new Generator1200ActionListener(this)));
        sizes.add(button("1300K", new Generator1300ActionListener(this)));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(options, BorderLayout.NORTH);
        getContentPane().add(sizes, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(frame);
    }

    private static JButton button(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }

    /**
     * The event is not read; each of these handlers only passes its size in thousands to generate.
     */
    void generate200Datafile(ActionEvent event) {
        generate(200);
    }

    void generate300Datafile(ActionEvent event) {
        generate(300);
    }

    void generate400Datafile(ActionEvent event) {
        generate(400);
    }

    void generate500Datafile(ActionEvent event) {
        generate(500);
    }

    void generate600Datafile(ActionEvent event) {
        generate(600);
    }

    void generate1100Datafile(ActionEvent event) {
        generate(1100);
    }

    void generate1200Datafile(ActionEvent event) {
        generate(1200);
    }

    void generate1300Datafile(ActionEvent event) {
        generate(1300);
    }

    /** Asks where to save and writes a file of thousands * 1000 samples there. */
    private void generate(int thousands) {
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File("generated-" + thousands + "k.csv"));
        // Cancelling the chooser writes nothing.
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // Indexes come out in SERIES order. With no box ticked, the file has only the Date Time
        // column.
        List<Integer> chosen = new ArrayList<Integer>();
        for (int i = 0; i < seriesBoxes.size(); i++) {
            if (seriesBoxes.get(i).isSelected()) {
                chosen.add(i);
            }
        }
        int interval = (Integer) ((SelectableValue) intervalCombo.getSelectedItem()).value;
        // The write runs inside this call, so the dialog shows a wait cursor until the file is
        // done; finally restores it on success or failure.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The start is now minus samples times interval, so the last sample falls one interval
            // before now. For 200K at 60 s that is 200,000 × 60 s = 12,000,000 s, about 139 days
            // back. The long literals keep the product from overflowing int: 1300K at 600 s is 7.8
            // × 10^11 ms.
            writeDatafile(chooser.getSelectedFile(), thousands * 1000, interval, chosen, System.currentTimeMillis() - thousands * 1000L * interval * 1000L);
            JOptionPane.showMessageDialog(this, "Wrote " + thousands * 1000 + " samples to " + chooser.getSelectedFile().getName());
        } catch (IOException e) {
            log.error("Could not write the data file", e);
            JOptionPane.showMessageDialog(this, "Could not write the data file: " + e.getMessage());
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Writes samples rows of "Date Time, series..." under the header the text import reads
     * ("Date Time" and each series with its unit in brackets), each series a slow sine wave around
     * its base value.
     * @param startMillis the time of the first sample
     */
    static void writeDatafile(File file, int samples, int intervalSeconds, List<Integer> seriesIndexes, long startMillis) throws IOException {
        // The hh and a fields give 12-hour times with an AM/PM marker. GMT keeps the rows evenly
        // spaced without daylight saving jumps.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy hh:mm:ss a");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // UTF-8 keeps the degree sign in the first header intact; an existing file at the path is
        // replaced.
        try (BufferedWriter out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            out.write("Date Time");
            for (int s : seriesIndexes) {
                out.write("," + SERIES[s][0]);
            }
            out.newLine();
            for (int i = 0; i < samples; i++) {
                // The long cast keeps i × interval × 1000 from overflowing: 1,299,999 × 600 × 1000
                // is past the int range.
                out.write(format.format(startMillis + (long) i * intervalSeconds * 1000L));
                for (int s : seriesIndexes) {
                    // With a 60 s interval, sample 360 is 21,600 s, a quarter of a day, so sin is
                    // 1 and Temp writes 25.000. Locale.US keeps a point as the decimal mark, so
                    // the value does not break the comma columns.
                    double base = (Double) SERIES[s][1];
                    double amplitude = (Double) SERIES[s][2];
                    // one full cycle per day of samples
                    out.write("," + String.format(java.util.Locale.US, "%.3f", base + amplitude * Math.sin(2 * Math.PI * i * intervalSeconds / 86400.0)));
                }
                out.newLine();
            }
        }
    }
}
