package Milebex;

import Milebex.launch.LaunchPanelSensors;
import Milebex.launch.SensorPanel;
import Milebex.utilities.system.ArrayHelper;
import Milebex.view.Brand;

import RalreVan.ODataSet;
import RalreVan.OIntervalItem;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.logger.oserial.OLoggerOSER;

import java.awt.FileDialog;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 Base class to which all Milebex Processors should extend,
 <p> A OProcessor is the abstraction of the functionality of a specific
 plug in processor for the Milebex framework.
 This class provides some helpful methods and utilities for the
 creation and validation of a plug in Milebex interface.
 */
public abstract class OProcessor implements OProcessorInterface {
    
    protected static ResourceBundle oprocessorBundle =
    ResourceBundle.getBundle("Milebex/OProcessor");
    protected MilebexFrame m_AFrame;
    
    private LaunchPanelSensors sensorsDialog = null;
    
    // the sensor lists hold integers that are each sensor
    // type required before the dependant object can call for these
    // and additionaly if the channels need to be enabled or not,
    // also if the channel needs to be there at all
    // also these lists are parallel, that is for each index value in
    // the first array, the other two list will match this index
    private ArrayList channelDepList = new ArrayList();
    private ArrayList channelDepRequired = new ArrayList();
    private ArrayList channelDepMustBeEnabled = new ArrayList();
    
    OProcessor self;
    public String m_strShortDesc = null;
    public String m_strLongDesc = null;
    private String note = null;
    private boolean usUnits = true;
    private int selectedParamSet = -1;
    public String m_bVersion = "1.0";
    public String m_strMinHOBOwareVersion = "9.9.9";
    public boolean m_bSubSecondSupport = false;
    private boolean editMode;
    
    private boolean psdaMode = false;
    
    private long workingParamSetID = -1; //Stores the uniqueid FOR PSDA mode and edit mode
    
    public boolean m_bSupportedInLite = false;
    private ArrayList daParams = new ArrayList(); //Used for querying if we support this particular thing
    
    // only used for the updater
    public static final String UPDATE_NAME_ERROR =
    oprocessorBundle.getString("unknown");
    
    // For use in unit conversion
    public static final double PSI_TO_KPA = 6.89475908677537;
    public static final double LBFT3_TO_KGM3 = 16.018463374;
    public static final double KGM3_TO_LBFT3 = 0.0624279606;
    public static final double PSI_TO_PSF = 144.0;
    public static final double KPA_TO_MBAR = 10.0;
    public static final double MBAR_TO_KPA = 0.1;
    public static final double PSI_TO_INHG = 2.0360223583247667;
    public static final double INHG_TO_PSI = 0.49115374195733147;
    public static final double KPA_TO_PSI = 0.1450377;
    public static final double FEET_TO_METERS = 0.3048;
    public static final double METERS_TO_FEET = 3.281;
    
    public static String PRESSURE = oprocessorBundle.getString("abs.pres");
    public static String HWS_PRESSURE = oprocessorBundle.getString("pressure");
    public static String BAROM = oprocessorBundle.getString("barom");
    public static String TEMP = oprocessorBundle.getString("temp");
    
    public static final String QUERY_NAME = "";
    
    /** Creates new OProcessor */
    public OProcessor() {
        self = this;
    }
    
    public OProcessor(MilebexFrame _m_aframe) {
        m_AFrame = _m_aframe;
        self = this;
    }
    
    public OProcessor(MilebexFrame _m_aframe, LaunchPanelSensors sensorsDialog) {
        m_AFrame = _m_aframe;
        this.sensorsDialog = sensorsDialog;
        self = this;
    }
    
    public void initObject(MilebexFrame _m_afame, boolean usUnits) {
        m_AFrame = _m_afame;
        this.usUnits = usUnits;
    }
    
    public void setAFrame(MilebexFrame _m_aframe) {
        m_AFrame = _m_aframe;
    }
    
    public LaunchPanelSensors getSensorsDialog() {
        return sensorsDialog;
    }
    
    public void setSensorsDialog(LaunchPanelSensors d) {
        sensorsDialog = d;
    }
    
    public String getShortDescription() {
        return m_strShortDesc;
    }
    
    public String getLongDescription() {
        return m_strLongDesc;
    }
    
    public String getUnits() {
        return null;
    }
    
    public boolean getUSUnits() {
        return usUnits;
    }
    
    public String getVersion() {
        return this.m_bVersion;
    }
    
    public boolean isSupported(int currentVersion) {
        String strVersion = this.m_strMinHOBOwareVersion;
        // The version string's dots are stripped and the digits read as one integer, e.g. "9.9.9"
        // becomes 999 and "2.1" becomes 21, then 210; a non-numeric string throws
        // NumberFormatException.
        int i = new Integer(strVersion.replace('.', 'z').replaceAll("z", ""));
        if (i < 100) {
            i *= 10; //A two digit version needs to be normalized to three digits
        }
        
        if (currentVersion >= i) {
            return true;
        } else {
            return false;
        }
        
    }
    
    public boolean isSubSecondSupported() {
        return m_bSubSecondSupport;
    }
    
    public boolean isSupportedInLite() {
        return m_bSupportedInLite;
    }
    
    // returns true if the requirements listed by the subclass are met
    public boolean isProcessorUsable(ODataSet odw) {
        boolean flag = false;
        ArrayList channel_list = odw.getChannels();
        OChannel channel;
        ArrayList requiredChannelTypes = this.channelDepList;
        // Serial loggers are checked against their own enabled channels even when a sensors dialog
        // is present, ignoring the dialog's panels.
        boolean isOservv = odw.getLogger() instanceof OLoggerOSER;
        
        int count = 0;
        for (int i = 0; i < requiredChannelTypes.size(); i++) {
            int channelType =
            ((Integer) requiredChannelTypes.get(i)).intValue();
            boolean triggerChannelRequired =
            ((Boolean) this.channelDepRequired.get(i)).booleanValue();
            boolean triggerChannelEnabledRequired =
            ((Boolean) this.channelDepMustBeEnabled.get(i)).booleanValue();
            // Reset for each dependency so a match on an earlier type does not satisfy a later
            // one.
            flag = false;
            
            // with a sensors dialog, channels need to be matched to those
            // that are in play as far as the DIALOG is concerned
            if (getSensorsDialog() != null) {
                ArrayList sensorPanelList = getSensorsDialog().getSensorPanels();
                if (isOservv) {
                    Iterator it = channel_list.iterator();
                    while (it.hasNext()) {
                        channel = (OChannel) it.next();
                        if (channel.isEnabled()
                        && channel.getChannelTypeIdentifier() == channelType) {
                            count++;
                            flag = true;
                            break;
                        }
                    }
                } else {
                    Iterator it = sensorPanelList.iterator();
                    while (it.hasNext()) {
                        SensorPanel sp = (SensorPanel) it.next();
                        if (sp.getSourceSensor().getChannelTypeIdentifier()
                        == channelType
                        && sp.getLoggingEnabled()) {
                            count++;
                            flag = true;
                            break;
                        }
                    }
                }
            } else { // getSensorsDialog() == null
                // Without a dialog the data set's channels decide; the first channel of the type
                // that passes the enabled rule counts, and later duplicates are not scanned.
                for (int j = 0; j < channel_list.size(); j++) {
                    channel = (OChannel) channel_list.get(j);
                    if (channel.getChannelTypeIdentifier() == channelType) {
                        // a disabled channel only counts if it need not be enabled
                        if (!channel.isEnabled()
                        && triggerChannelEnabledRequired) {
                            flag = false;
                        } else {
                            count++;
                            flag = true;
                            break;
                        }
                    } // end if-else block
                } // end for - j loop
            } // end if-else block (look for sensors dialog)
            
            // A missing required dependency fails the whole check at once; a missing optional one
            // is skipped.
            if (!flag) {
                // if we haven't found it and we don't need it, then continue
                if (triggerChannelRequired == false) {
                    continue;
                }
                return false;
            }
        } // end for loop i - channels
        // At least one dependency must match, so a processor with no dependencies, or with only
        // optional ones that are all absent, is never usable.
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    // we do not want to deal with this check until launch
    public boolean isProcessorUsableAtLaunch() {
        return false;
    }
    
    /**
     * Keeps the data set's channel order; each channel is added at most once even if its type
     * appears twice in the array, and enabled state is not checked.
     */
    public ArrayList extractAvailableChannels(ODataSet odw,
    int[] ChannelTypes) {
        ArrayList chansAvail = new ArrayList();
        // ArrayList to hold the available channels
        ArrayList chanlist = odw.getChannels();
        // ArrayList of OChannel
        OChannel c;
        
        for (int i = 0; i < chanlist.size(); i++) {
            c = (OChannel) chanlist.get(i);
            // get the channel type
            for (int j = 0; j < ChannelTypes.length; j++) {
                // check for a channel Type match
                if (c.getChannelTypeIdentifier() == ChannelTypes[j]) {
                    // if matched ...then add the channel
                    chansAvail.add(c);
                    break; //break out of channel type for loop
                }
            }
        }
        return chansAvail;
    }
    
    /**
     * Like the unfiltered version but a type match only counts when the channel's filter flag
     * equals the one given.
     */
    public ArrayList extractAvailableChannelsFiltered(ODataSet odw,
        int[] ChannelTypes, boolean bIsFIlter) {
            ArrayList chansAvail = new ArrayList();
            // ArrayList to hold the available channels
            ArrayList chanlist = odw.getChannels();
            // ArrayList of OChannel
            OChannel c;
    
            for (int i = 0; i < chanlist.size(); i++) {
                c = (OChannel) chanlist.get(i);
                // get the channel type
                for (int j = 0; j < ChannelTypes.length; j++) {
                    // check for a channel Type match
                    if ((c.getChannelTypeIdentifier() == ChannelTypes[j])) {
                        if (c.isFilter() == bIsFIlter) {
                            // if matched ...then add the channel
                            chansAvail.add(c);
                            break; //break out of channel type for loop
                        }
                    }
                }
            }
            return chansAvail;
        }
    
    /**
     * Matches the short description exactly and only keeps enabled channels; an empty list means
     * no match.
     */
    public ArrayList extractAvailableChannels(ODataSet odw, String Channel) {
        ArrayList chansAvail = new ArrayList();
        // ArrayList to hold the available channels
        ArrayList chanlist = odw.getChannels();
        // ArrayList of OChannel
        OChannel c;
        
        for (int i = 0; i < chanlist.size(); i++) {
            c = (OChannel) chanlist.get(i);
            // match on the channel description
            if ((c.getShortDescription().equals(Channel))
            && (c.isEnabled() == true)) {
                // if matched ...then add the channel
                chansAvail.add(c);
            }
        }
        return chansAvail;
    }
    
    public static void selectHoboFile(MilebexFrame aframe, ODialog d,
    JTextField field) {
        String dirHobo = aframe.getPreferences().get(
        "data_directory",
        PreferencesDialog.strDATA_DIRECTORY);
        
        JFileChooser fc = null;
        String retString = null;
        
        // On Macintosh the native AWT dialog is used instead of Swing, and the chosen path is
        // built from directory plus file name.
        if (OnsetSystem.isMacintosh()) {
            FileDialog fd = new FileDialog(aframe,
                oprocessorBundle.getString(
                "select.barometric.datafile"),
                FileDialog.LOAD);
            String fileHOBO[] = {"dtf", "txt", "csv"};
            fileHOBO = ArrayHelper.concat(fileHOBO,
                HOBOware.getHOBOExtensions());
            fd.setFilenameFilter(new HoboFilenameFilter(fileHOBO));
            
            //Show the file selection dialog, and wait for a selection
            fd.setVisible(true);
            
            //In this case, the user pressed CANCEL
            if (fd.getFile() == null) {
                return;
            }
            
            fd.getDirectory();
            
            field.setText(fd.getDirectory() + fd.getFile());
            return;
        }
        
        // The starting directory comes from the stored data_directory preference, falling back to
        // the preferences dialog default.
        fc = new JFileChooser(dirHobo);
        
        String choices[] = {"dtf", "txt", "csv"};
        choices = ArrayHelper.concat(choices,
        HOBOware.getHOBOExtensions());
        fc.setFileFilter(new HoboFileFilter(choices,
        MessageFormat.format(
        oprocessorBundle.getString("hobo.dtf.and.txt.files"),
        new Object[] {HOBOware.getHOBOExtension()}))
        
        );
        
        fc.setCurrentDirectory(new File(dirHobo));
        int returnVal = fc.showOpenDialog(d);
        // Cancelled or failed choices leave the text field unchanged.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            retString = fc.getCurrentDirectory().toString();
            aframe.getOnsetSystem().writeLoggingMessage(
            "Default open file dir set to: "
            + retString);
            field.setText(fc.getSelectedFile().toString());
        }
    }
    
    public static void selectHoboSalinityFile(MilebexFrame aframe, ODialog d,
    JTextField field) {
        String dirHobo = aframe.getPreferences().get(
        "data_directory",
        PreferencesDialog.strDATA_DIRECTORY);
        
        JFileChooser fc = null;
        String retString = null;
        
        if (OnsetSystem.isMacintosh()) {
            FileDialog fd = new FileDialog(aframe,
                oprocessorBundle.getString(
                "select.salinity.conductance.datafile"),
                FileDialog.LOAD);
            String fileHOBO[] = {"txt", "csv"};
            fileHOBO = ArrayHelper.concat(fileHOBO,
                HOBOware.getHOBOExtensions());
            fd.setFilenameFilter(new HoboFilenameFilter(fileHOBO));
            
            //Show the file selection dialog, and wait for a selection
            fd.setVisible(true);
            
            //In this case, the user pressed CANCEL
            if (fd.getFile() == null) {
                return;
            }
            
            fd.getDirectory();
            
            field.setText(fd.getDirectory() + fd.getFile());
            return;
        }
        
        fc = new JFileChooser(dirHobo);
        
        String choices[] = {"txt", "csv"};
        choices = ArrayHelper.concat(choices,
        HOBOware.getHOBOExtensions());
        fc.setFileFilter(new HoboFileFilter(choices,
        MessageFormat.format(
        oprocessorBundle.getString("hobo.and.txt.files"),
        new Object[] {HOBOware.getHOBOExtension()}))
        
        );
        
        fc.setCurrentDirectory(new File(dirHobo));
        int returnVal = fc.showOpenDialog(d);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            retString = fc.getCurrentDirectory().toString();
            aframe.getOnsetSystem().writeLoggingMessage(
            "Default open file dir set to: "
            + retString);
            field.setText(fc.getSelectedFile().toString());
        }
    }
    
    /**
     Given a list of OIntervalItems and two numbers, start and end,
     truncate the interval list to contain only the samples
     between these two numbers.  An OIntervalItem taking all samples
     (samplesToTake of -1) ends the list.
     @param intervals A list of OIntervalItems representing the original
     list that is used to fill the truncated list being generated
     @param start number of samples to skip before the truncated list starts
     @param end index of the last sample the truncated list should contain
     @returns an arraylist in which each element is an OIntervalItem of the
     truncated list; the last one takes all samples once the end is reached
     */
    public ArrayList truncateIntervals(ArrayList intervals, int start,
    int end) {
        ArrayList retList = new ArrayList();
        int count = 0;
        OIntervalItem oii;
        ListIterator lit = intervals.listIterator();
        while (lit.hasNext()) {
            oii = (OIntervalItem) lit.next();
            int samplesToTake = oii.getSamplesToTake();
            // Integer.MIN_VALUE is treated the same as -1, meaning take all remaining samples.
            if (samplesToTake == Integer.MIN_VALUE) {
                samplesToTake = -1;
            }
            // check trivial case first
            if (samplesToTake == -1) {
                oii.setSamplesToTake(samplesToTake);
                retList.add(oii);
                break;
            }
            // count is the running total of samples up to and including this item.
            count += samplesToTake;
            // Items that end at or before start lie wholly in the skipped part and are left out.
            if (count <= start) {
                continue; // well we need to look for some more
            } else if (count >= (end + 1))// +1 because of 0 index base
                {
                    // well we are finished here
                    retList.add(new OIntervalItem(oii.getLogIntervalSeconds(),
                    -1));
                    break;
                }
            // else this interval item we have on hand contains either
            // the begin or end or somewhere in the middle of one of
            // the samples being fetched
            int numSamples = count - start; // we could grab the whole thing
            if (numSamples > samplesToTake) {
                numSamples = samplesToTake;
            }
            retList.add(new OIntervalItem(oii.getLogIntervalSeconds(),
            numSamples));
        } // end while look through intervals
        return retList;
    }
    
    public MilebexFrame getMilebexFrame() {
        return m_AFrame;
    }
    public ArrayList getChannelDepList() {
        return channelDepList;
    }
    public ArrayList getChannelDepMustBeEnabled() {
        return channelDepMustBeEnabled;
    }
    public ArrayList getChannelDepRequired() {
        return channelDepRequired;
    }
    
    public void clearPreferences() {
    }
    
    public ActionListener getWhatsThisListener(AnimatedSheetDialog assd) {
        return new SheetOkListener(this, assd);
    }
    
    public String getUpdateQueryName() {
        return UPDATE_NAME_ERROR;
    }
    
    // launches a browser at the specified html path
    public void launchHelpBrowser(String path) {
        try {
            // An empty path is only logged; a null path throws a NullPointerException outside the
            // catch.
            if (path.equals("")) {
                getMilebexFrame().getOnsetSystem().writeLoggingMessage(
                "call to launchHelpBrowser made with null path to Help location");
                return;
            }
            
            // if OSX
            if (OnsetSystem.getPlatform() == 1) {
                String httpHeader = "http:";
                // if not on the web, then it must be a local file,
                // which has to exist
                if (path.indexOf(httpHeader) == -1) {
                    File urlToLaunch = new File(path);
                    if (!urlToLaunch.exists() ) {
                        String contextError =
                            MessageFormat.format(oprocessorBundle.getString("could.not.find.file.0"),
                                                 new Object[] { path });
                        JOptionPane.showMessageDialog(getMilebexFrame(),
                                                      contextError,
                                                      MessageFormat.format(oprocessorBundle.getString("0.help.error"),
                                                                           new Object[] { Brand.PRODUCT_NAME }),
                                                      JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                } // open local file or ref
                // the path is handed to the shell as an argument, not as script text
                String[] execArgs = {
                    "bash", "-c", "unset CFProcessPath; open \"$1\"", "bash", path
                };
                Runtime.getRuntime().exec(execArgs);
                return;
            } else {
                // Here the path is joined into one command string, which exec splits on
                // whitespace.
                String url = "rundll32 url.dll,FileProtocolHandler " + path;
                Runtime.getRuntime().exec(url);
                return;
            }
        } // try for launch
        catch (IOException ioe) {
            getMilebexFrame().getOnsetSystem().writeLoggingMessage(
            "IOException thrown when trying to launch browser on page: "
            + path);
            OSwingUtilities.printStackTrace(ioe, getMilebexFrame().getOnsetSystem());
        }
    }
    
    /**
     Returns the ArrayList OLDataAssisstantParams that is used for storage of any DA params
     that this processor may need to have for updates
     */
    public ArrayList getDAParams() {
        return this.daParams;
    }
    
    /**
     * The type argument is a list index, not a kind; an index past the end throws.
     */
    public OLDataAssistantParamsX getDAParams(int type) {
        return (OLDataAssistantParamsX) this.daParams.get(type);
    }
    
    public void setDAParams(OLDataAssistantParamsX laDAParams) {
        this.daParams.add(laDAParams);
    }
    
    /**
     * Inserts at idx, shifting later entries, rather than replacing the entry there.
     */
    public void setDAParams(int idx, OLDataAssistantParamsX laDAParams) {
        this.daParams.add(idx, laDAParams);
    }
    
    /**
     Supply unique query name here
     */
    protected String getQUERY_NAME() {
        // Returns the base constant, the empty string, unless a subclass overrides this method.
        return this.QUERY_NAME;
    }
    
    /**
     Must overload this in order to determine if 1) it makes sense to call the other methods, 2) if
     you even have any to call. Actually there is no requirement to overload this function however
     in practice you will need to make sure that the overloaded version calls super.preLoadPreSetData(ODataSet)
     FIRST - bc it clears the list therein
     */
    public int preLoadPreSetData(ODataSet oDS) {
        // Clearing first makes repeated calls rebuild the list instead of adding duplicates.
        this.getDAParams().clear(); /* Make sure we can be called again */
        
        for (int idx = 0; idx < oDS.getChannelSource().getDA_Params().
        size(); idx++) {
            OLDataAssistantParamsX oLODAP;
            oLODAP = (OLDataAssistantParamsX) oDS.getChannelSource().
            getDA_Params().get(idx);
            
            // Only params whose DA ID equals this processor's query name are kept, so subclasses
            // must override the query name to get any.
            if (oLODAP.getDA_ID().equals(this.getQUERY_NAME())) {
                this.getDAParams().add(oLODAP);
            }
        }
        return this.getDAParams().size();
    }
    
    /**
     Subclass needs to overload/implement this function; this stub only logs
     and reports no generated series
     */
    
    public int generatePreDataSeries(ODataSet oDS) {
        getMilebexFrame().getOnsetSystem().writeLoggingMessage(
        "!!!!!!!!!!!!!!!! In the generatePreDataSeries method stub in OProcessor !!!!!!!!!!!!!!!!");
        return 0;
    }
    
    public boolean generatePreDataPoint(OLDataAssistantParamsX param,
    OChannel channel, double domain, boolean isTimestamp) {
        getMilebexFrame().getOnsetSystem().writeLoggingMessage(
        "!!!!!!!!!!!!!!!! In the generatePreDataPoint method stub in OProcessor !!!!!!!!!!!!!!!!");
        return false;
    }
    
    public int getSelectedParamSet() {
        return this.selectedParamSet;
    }
    
    public void setSelectedParamSet(int selected) {
        this.selectedParamSet = selected;
    }
    
    public int getChanIndex(OChannel channel, ArrayList li) {
        // In PSDA mode the index counts only real channels, so it can differ from the position in
        // the full list; a channel not found gives -1.
        if (this.isInPSDAMode()) {
            /* Have to filter out non real channels */
            ArrayList realLi = new ArrayList();
            Iterator oIt = li.iterator();
            
            while (oIt.hasNext()) {
                OChannel tmpChannel = (OChannel) oIt.next();
                if (tmpChannel.isReal()) {
                    realLi.add(tmpChannel);
                }
            }
            return realLi.indexOf(channel);
        }
        
        return li.indexOf(channel);
    }
    
    /**
     Returns the index of the logger's DA param set whose unique ID matches
     the working param set ID, or -1 if there is none
     */
    public int scanDAListForMatch(OLDataAssistantParamsX setOfParams) {
        ArrayList finallies = m_AFrame.getOLogger().getLaunchParameters().
        getDA_Params();
        
        if (finallies == null) {
            return -1;
        }
        
        for (int idx = 0; idx < finallies.size(); idx++) {
            OLDataAssistantParamsX poolUp = (OLDataAssistantParamsX) finallies.
            get(idx);
            if (poolUp != null) {
                if (poolUp.getUniqueID() == this.getWorkingParamSetID()) {
                    return idx;
                }
            } // if null
        } //endfor
        return -1;
    }
    
    public boolean isInEditMode() {
        return this.editMode;
    }
    
    public void setEditMode(boolean state) {
        this.editMode = state;
    }
    
    public boolean isInPSDAMode() {
        return this.psdaMode;
    }
    
    public void setPSDAMode(boolean state) {
        this.psdaMode = state;
    }
    
    public long getWorkingParamSetID() {
        return this.workingParamSetID;
    }
    
    public void setWorkingParamSetID(long state) {
        this.workingParamSetID = state;
    }

    /**
     * Order of preference is channel, then logger, then device serial; null, empty and "0" all
     * mean absent and "0" is returned when none is set.
     */
    public String getLoggerSerialNumber(ODataSet odw, OChannel channel) {
        String retVal;

        // first try from the channelstodump channel
        // then from the logger
        // then from the device
        // else assume 0 for serial number
        String cserial = "0";
        if ((channel != null)
                && (channel.getLoggerParameters() != null)) {
            cserial = channel.getLoggerParameters().getSerialNumber();
        }
        if (cserial == null) {
            cserial = "0";
        }
        retVal = cserial;
        
        String lserial = "0";
        if ((odw.getLogger() != null)
                && (odw.getLogger().getSerialNumber() != null)) {
            lserial = odw.getLogger().getSerialNumber();
        }
        if (lserial == null) {
            lserial = "0";
        }
        
        String dserial = "0";
        // As in the earlier check, odw.getLogger() is tested for null here, so a data set
        // without a logger falls back.
        if ((odw.getLogger() != null)
                && (odw.getLogger().getDevice() != null)) {
            dserial = odw.getLogger().getDevice().getSerialNumber();
        }
        if (dserial == null) {
            dserial = "0";
        }
        
        if ((cserial == null) || (cserial.equals("0")) || (cserial.equals(""))) {
            // use from logger
            if ((lserial == null) || (lserial.equals("0")) || (lserial.equals(""))) {
                // use from device
                if ((dserial == null) || (dserial.equals("0"))
                        || (dserial.equals(""))) {
                    retVal = "0";
                } else {
                    retVal = dserial;
                }
            } else {
                // use from logger
                retVal = lserial;
            }
        } else {
            // use from channelstodump
            retVal = cserial;
        }
        return retVal;
    }
}
