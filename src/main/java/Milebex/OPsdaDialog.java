package Milebex;

import Milebex.launch.LaunchPanelSensors;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;
import RalreVan.launchparamaters.OLDataAssistantParamsX;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * The launch-time data assistants of the launch window: the upper list holds the data assistants
 * that can set up derived series before a launch (for the dialog's mode: kWh, or linear and pulse
 * scaling), the lower list the series already set up for this launch, as held in the launch
 * parameters. A data assistant is run with Add (or a double click, or Enter); it adds its series
 * to the launch parameters itself. Delete takes a set-up series out again. Close keeps the
 * changes; Cancel puts the set-up series back as they were when the dialog opened.
 */
public class OPsdaDialog extends AnimatedSheetDialog {

    /** Which data assistants the dialog offers. */
    public static enum DIALOG_MODES { KWH, SCALING }

    /**
     * Matched against the data assistant id of set-up series. "kwh" maps to the bundle key
     * "kwh.assistant", while "lsa" and "psa" are bundle keys themselves.
     */
    static final String[] KWH_IDS = { "kwh" };
    static final String[] SCALING_IDS = { "lsa", "psa" };

    MilebexFrame frame;
    OnsetSystem loggingSystem;
    private LaunchPanelSensors sensors;
    /**
     * Used until setDialogMode is called; initComponents applies it.
     */
    private DIALOG_MODES mode = DIALOG_MODES.SCALING;
    /**
     * Every processor usable at launch, filled only in initComponents. processors is its subset
     * for the mode in daList row order, and details follows detailsList rows the same way, so a
     * list index indexes them.
     */
    private ArrayList allProcessors = new ArrayList();
    ArrayList processors = new ArrayList();
    ArrayList details = new ArrayList();

    JList daList = new JList(new DefaultListModel());
    JList detailsList = new JList(new DefaultListModel());
    private JButton whatsThisButton = new JButton(OPlotDialog.oplotBundle.getString("what.is.this"));
    private JButton addButton = new JButton(OPlotDialog.oplotBundle.getString("process"));
    private JButton deleteButton = new JButton(MilebexFrame.uimessageBundle.getString("remove"));
    private JButton closeButton = new JButton(MilebexFrame.uimessageBundle.getString("close"));
    private JButton cancelButton = new JButton(odialogBundle.getString("cancel"));
    /** The set-up series as they were when the dialog opened, for Cancel. */
    private ArrayList savedParams;
    private JButton helpButton = new JButton(odialogBundle.getString("help"));

    /**
     * Builds no UI; initComponents must run before the dialog is shown and before isDialogReady,
     * which reads the processors it gathers.
     */
    public OPsdaDialog(MilebexFrame frame, LaunchPanelSensors sensors, String title, boolean modal) {
        super(frame, title);
        setModal(modal);
        this.frame = frame;
        this.sensors = sensors;
        this.loggingSystem = frame.getOnsetSystem();
    }

    public void initComponents() {
        // A second call would add the processors and all listeners again.
        for (Iterator it = frame.m_oProcessorList.iterator(); it.hasNext();) {
            OProcessor processor = (OProcessor) it.next();
            if (processor.isProcessorUsableAtLaunch()) {
                allProcessors.add(processor);
            }
        }
        daList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        detailsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        daList.addListSelectionListener(new PsdaDialogAssistantSelectionListener(this));
        detailsList.addListSelectionListener(new PsdaDialogDetailsSelectionListener(this));
        daList.addMouseListener(new PsdaDialogDoubleClickListener(this));
        daList.addKeyListener(new PsdaDialogKeyListener(this));
        detailsList.addKeyListener(new PsdaDialogKeyListener(this));
        detailsList.addMouseListener(new DetailsListMouseListener(this));
        whatsThisButton.addActionListener(new PsdaDialogWhatsThisListener(this));
        addButton.addActionListener(new PsdaDialogAddListener(this));
        deleteButton.addActionListener(new PsdaDialogDeleteListener(this));
        helpButton.addActionListener(new PsdaDialogHelpListener(this));
        closeButton.addActionListener(new PsdaDialogCloseListener(this));
        cancelButton.addActionListener(new PsdaDialogCancelListener(this));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // A shallow copy. Cancel restores which series are in the list, not changes made inside
        // the parameter objects.
        savedParams = new ArrayList(sensors.getLaunchParams().getDA_Params());

        // Two rows of equal height: data assistants above, set-up series below.
        JPanel lists = new JPanel(new GridLayout(2, 1, 0, PAD));
        lists.add(new JScrollPane(daList));
        lists.add(new JScrollPane(detailsList));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(helpButton);
        buttons.add(whatsThisButton);
        buttons.add(deleteButton);
        buttons.add(addButton);
        buttons.add(cancelButton);
        buttons.add(closeButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lists, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDialogMode(mode);
    }

    /** False when no data assistant can run at launch; the message has then been shown. */
    public boolean isDialogReady() {
        // Also empty when initComponents has not run.
        if (allProcessors.isEmpty()) {
            JOptionPane.showMessageDialog(frame, OPlotDialog.oplotBundle.getString("install.data.assistants"),
                    getTitle(), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }

    /** Offers the data assistants of the mode and shows the series they set up. */
    public void setDialogMode(DIALOG_MODES newMode) {
        mode = newMode;
        // The processors and the list model are cleared and refilled in the same order, so row i
        // is processors.get(i).
        processors.clear();
        DefaultListModel model = (DefaultListModel) daList.getModel();
        model.clear();
        for (Iterator it = allProcessors.iterator(); it.hasNext();) {
            OProcessor processor = (OProcessor) it.next();
            if (isOfMode(processor, mode)) {
                processors.add(processor);
                model.addElement(processor.getShortDescription());
            }
        }
        if (!processors.isEmpty()) {
            // Preselects the first assistant so Add and What's this are enabled at once. An empty
            // mode leaves no selection and both disabled.
            daList.setSelectedIndex(0);
        }
        refreshDetails();
    }

    /** A processor's mode is told by its name: the kWh assistant, or the linear or pulse scaling one. */
    static boolean isOfMode(OProcessor processor, DIALOG_MODES mode) {
        String name = processor.getShortDescription();
        if (mode == DIALOG_MODES.KWH) {
            // Compares the localized short description with bundle text, so an assistant only
            // matches if its description uses the same bundle string.
            return LoggerUtilities.processorsBundle.getString("kwh.assistant").equals(name);
        }
        return LoggerUtilities.processorsBundle.getString("lsa").equals(name)
                || LoggerUtilities.processorsBundle.getString("psa").equals(name);
    }

    /** True for set-up series that belong to the mode, told by their data assistant id. */
    static boolean isOfMode(OLDataAssistantParamsX params, DIALOG_MODES mode) {
        // A series with a null id never matches, because equals(null) is false.
        for (String id : mode == DIALOG_MODES.KWH ? KWH_IDS : SCALING_IDS) {
            if (id.equals(params.getDA_ID())) {
                return true;
            }
        }
        return false;
    }

    final void refreshDetails() {
        // details and the model are rebuilt in step; clearing the model also drops the selection,
        // so Delete is disabled afterwards.
        details.clear();
        DefaultListModel model = (DefaultListModel) detailsList.getModel();
        model.clear();
        for (Object o : sensors.getLaunchParams().getDA_Params()) {
            OLDataAssistantParamsX params = (OLDataAssistantParamsX) o;
            if (isOfMode(params, mode)) {
                details.add(params);
                ArrayList names = params.getNewSeriesName();
                // Shows the first new series name, e.g. ["Energy", "Cost"] shows "Energy"; with no
                // names the raw series is shown.
                model.addElement(names != null && !names.isEmpty() ? String.valueOf(names.get(0)) : params.getDARawSeries());
            }
        }
        updateButtons();
    }

    final void updateButtons() {
        boolean assistant = daList.getSelectedIndex() >= 0;
        whatsThisButton.setEnabled(assistant);
        addButton.setEnabled(assistant);
        deleteButton.setEnabled(detailsList.getSelectedIndex() >= 0);
    }

    /** Selects, in the upper list, the data assistant that set up the selected series. */
    final void flipDetailsSelection(MouseEvent event) {
        int index = detailsList.getSelectedIndex();
        if (index < 0) {
            return;
        }
        OLDataAssistantParamsX params = (OLDataAssistantParamsX) details.get(index);
        for (int i = 0; i < processors.size(); i++) {
            String name = ((OProcessor) processors.get(i)).getShortDescription();
            // The id picks the bundle key: "kwh" uses "kwh.assistant", any other id is itself the
            // key. Without a match the upper selection is left as it is.
            if (name.equals(LoggerUtilities.processorsBundle.getString("kwh".equals(params.getDA_ID()) ? "kwh.assistant" : params.getDA_ID()))) {
                daList.setSelectedIndex(i);
                break;
            }
        }
    }

    final void daListSelectionChanged(MouseEvent event) {
        updateButtons();
    }

    /** What's this: shows the selected data assistant's description. */
    static void handleWhatsThisAction(OPsdaDialog dialog, ActionEvent event) {
        int index = dialog.daList.getSelectedIndex();
        if (index >= 0 && !dialog.blocked) {
            OProcessor processor = (OProcessor) dialog.processors.get(index);
            dialog.showOKSheet(processor.getDescription(), processor.getIcon());
        }
    }

    /** Add: runs the selected data assistant, which sets up its series for this launch. */
    static void handleAddAction(OPsdaDialog dialog, ActionEvent event) {
        int index = dialog.daList.getSelectedIndex();
        if (index < 0 || dialog.blocked) {
            return;
        }
        OProcessor processor = (OProcessor) dialog.processors.get(index);
        dialog.loggingSystem.writeLoggingMessage("Running launch data assistant " + processor.getShortDescription());
        // The assistant gets the frame and the sensors so it can add its series to these launch
        // parameters.
        processor.setAFrame(dialog.frame);
        processor.setSensorsDialog(dialog.sensors);
        processor.showDisplay(dialog.frame, null, null);
        // Rebuilt after showDisplay returns, so series the assistant added then appear.
        dialog.refreshDetails();
    }

    /** Delete: takes the selected set-up series out of the launch parameters. */
    static void handleDeleteAction(OPsdaDialog dialog, ActionEvent event) {
        int index = dialog.detailsList.getSelectedIndex();
        if (index < 0 || dialog.blocked) {
            return;
        }
        // Removes the first element equal to the selected parameter object.
        dialog.sensors.getLaunchParams().getDA_Params().remove(dialog.details.get(index));
        dialog.refreshDetails();
    }

    /** Help. */
    static void handleHelpAction(OPsdaDialog dialog, ActionEvent event) {
        String sep = System.getProperty("file.separator");
        // The help path is built with the platform file separator.
        MilebexFrame.showWebHelp(Brand.PRODUCT_NAME_FOLDER + sep + "CSH" + sep + "csh-launch-data-assistants.htm", "Data_Assistants");
    }

    /** Close: keeps the series as set up. */
    static void handleCloseAction(OPsdaDialog dialog, ActionEvent event) {
        // The launch parameters stay as edited.
        dialog.thisWindowClosing(null);
    }

    /** Cancel: puts the set-up series back as they were when the dialog opened, and closes. */
    static void handleCancelAction(OPsdaDialog dialog, ActionEvent event) {
        ArrayList current = dialog.sensors.getLaunchParams().getDA_Params();
        // Cleared and refilled in place rather than replaced, so every holder of this list sees
        // the restored series.
        current.clear();
        current.addAll(dialog.savedParams);
        dialog.thisWindowClosing(null);
    }

    static void handleAssistantSelection(OPsdaDialog dialog, ListSelectionEvent event) {
        dialog.updateButtons();
    }

    static void handleDetailsSelection(OPsdaDialog dialog, ListSelectionEvent event) {
        dialog.updateButtons();
    }

    /** Enter runs the selected data assistant; Delete takes out the selected set-up series. */
    static void handleKeyPressed(OPsdaDialog dialog, KeyEvent event) {
        // Both lists share this listener; Enter only counts in the upper list, Delete only in the
        // lower one.
        if (event.getKeyCode() == KeyEvent.VK_ENTER && event.getSource() == dialog.daList) {
            // The event is passed as null; the handlers do not read it.
            handleAddAction(dialog, null);
        } else if (event.getKeyCode() == KeyEvent.VK_DELETE && event.getSource() == dialog.detailsList) {
            handleDeleteAction(dialog, null);
        }
    }
}
