package Milebex;

import RalreVan.ODataSet;
import RalreVan.channel.OChannel;
import RalreVan.launchparamaters.OLDataAssistantParamsX;

import javax.swing.ImageIcon;

/**
 OProcessorInterface defines the methods that are need by any OProcessor plugin to run
 the Milebex UI
 The plug in will have dialog and/or process phases to run,
 */
public interface OProcessorInterface {
    // have the plugin processor do the work it needs
    // and specifys data that needs processing
    // returns true if the processor came out of action ok
    public boolean process(OPlotDialog opd, String analyzedData);

    /**
     * Collects matching DA param sets from the data set and returns how many there are.
     */
    public int preLoadPreSetData(ODataSet oDS);

    public int generatePreDataSeries(ODataSet oDS);

    /**
     * Produces one preset point for a channel from a given param set; returns whether it did.
     */
    public boolean generatePreDataPoint(OLDataAssistantParamsX ssd,
                                        OChannel channel, double y,
                                        boolean holdout);
    
    // The code to fill data into the dialog from a preset param set
    public boolean loadDialogPreSetData(ODialog d, int uniqueID);
    
    // Return the ODialog interface that represents the UI
    public ODialog showDisplay(MilebexFrame aframe, OPlotDialog opd,
                               String bestDataSet);

    // your processor may or may not need this, i'd use it where needed
    public void applyUserSelections();

    // return the particular types of channels that is required to execute
    // your plug in in the form of a String array
    // see OChannel for types
    public String[] getChannelDependencies();

    /**
     * Text shown to the user for this processor.
     */
    public String getDescription();

    // get an icon that can easily be identified with this processor
    public ImageIcon getIcon();

    // return this Processors version
    public String getVersion();

    // return true if this processor supports the version compatibility
    // level that is passed in
    public boolean isSupported(int currentVersion);

    // return true if this processor can handle sub second data samples
    public boolean isSubSecondSupported();

    /**
     * Name used by the updater to identify this processor.
     */
    public String getUpdateQueryName();
}
