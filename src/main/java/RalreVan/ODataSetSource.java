package RalreVan;

import java.util.ArrayList;

/**
 * Anything a data set can be plotted from: a logger read out or opened from a file, or a query of
 * network sensors.
 */
public interface ODataSetSource {

    /**
     * ONetworkLogQuery returns the same instance on every call.
     */
    ODataSet getDataSet();

    String getLaunchDescription();

    /**
     * The data assistant parameters stored with the data.
     */
    ArrayList getDA_Params();
}
