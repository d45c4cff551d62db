/*
 * Adapts the channel plot builder to a network log query. The query given at construction serves
 * as the data source and is also passed when formatting each series. The launch is labelled with a
 * fixed title from the UIMessage bundle, and the time axis is always enabled.
 */
package Milebex.builders;

import Milebex.HOBOViewX;
import Milebex.HoboSeriesFormatter;

import RalreVan.ODataSet;
import RalreVan.ODataSetSource;
import RalreVan.ONetworkLogQuery;
import RalreVan.channel.OChannel;

import java.util.ResourceBundle;

/**
 * Builds a Plot for a network query.
 */
public class QueryPlotControlBuilder extends ChannelPlotBuilder {

    private ONetworkLogQuery query;

    public QueryPlotControlBuilder(ONetworkLogQuery query, ODataSet dataSet, String plotDesc, String tmpFile, int loggerType, boolean skipPlotSetup) {
        super(dataSet, plotDesc, tmpFile, loggerType, skipPlotSetup);
        this.query = query;
    }
    

    @Override
    final String describeLaunch() {
        ResourceBundle rb = ResourceBundle.getBundle("Milebex/UIMessage");
        return rb.getString("beltarix.dataset.title");
    }
    
    @Override
    public boolean isForNetworkQuery() {
        return true;
    }
    
    @Override
    final ODataSetSource createDataSource() {
        return query;
    }
    
    @Override
    void formatHoboSeries(HOBOViewX.HOBOSeriesX hoboSeries, OChannel channel) {
        // parameters must already be set when this runs, because its user-selected GMT shift is
        // read here.
        HoboSeriesFormatter formatter = new HoboSeriesFormatter(hoboSeries, this.parameters.getUserSelectedGMTShift());
        // Query-specific formatting gets the same query object that createDataSource returns.
        formatter.formatForQueryData(channel, query);
    }
    
    @Override
    final boolean isTimeAxisEnabled() {
        return true;
    }
}
