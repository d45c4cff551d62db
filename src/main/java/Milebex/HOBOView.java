/*
 * Builds and holds a serializable chart description: axes, series and labels, plus title, legend,
 * border and cross-hair settings. Construction runs in stages: createAxis appends axes to
 * axisList, encodeSeries copies a template series, tags it with axis unique IDs and its
 * Base64-encoded samples, and appends it to seriesList. finishAxes and finishSeries then copy
 * those lists into the axes and series arrays, and finishSeries also resolves each series' axis
 * IDs to indices. Labels move between labelList and labelArray through labelListToArray and
 * labelArrayToList. The arrays are what the getters and setters expose; until the finish methods
 * run they stay null in a newly built view.
 */
package Milebex;

import Graphing.LGLabel;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.zip.Deflater;

import org.apache.commons.codec.binary.Base64;

public class HOBOView implements Serializable
{
	private HOBOAxis[] axes;
	private HOBOView$HOBOSeries[] series;
	private LGLabel[] labelArray;
	private ArrayList axisList;
	private ArrayList seriesList;
	private ArrayList labelList;
	private String vendor;
	private int version;
	private boolean showBorder;
	private boolean showLegend;
	private String legend;
	private int legendLocation;
	private boolean legendBorder;
	private boolean showTitle;
	private String title;
	private int titleLocation;
	private String titleFont;
	private int titleFontSize;
	private int titleFontAttributes;
	private double xHair;

	public HOBOView()
	{
		seriesList = new ArrayList();
		axisList = new ArrayList();
		labelList = new ArrayList();
		xHair = 0.0;
	}
	
	/**
	 * Shares the axes, series and label arrays with the source rather than copying them, but
	 * starts with empty working lists, so findAxis on the copy returns 0 for every ID and getLabel
	 * finds nothing until labelArrayToList runs.
	 */
	public HOBOView(HOBOView view) {
		version = view.version;
		axes = view.axes;
		axisList = new ArrayList();
		showBorder = view.showBorder;
		showLegend = view.showLegend;
		showTitle = view.showTitle;
		legendBorder = view.legendBorder;
		legend = view.legend;
		legendLocation = view.legendLocation;
		series = view.series;
		seriesList = new ArrayList();
		titleFont = view.titleFont;
		titleFontAttributes = view.titleFontAttributes;
		titleFontSize = view.titleFontSize;
		title = view.title;
		titleLocation = view.titleLocation;
		vendor = view.vendor;
		xHair = view.xHair;
		labelArray = view.labelArray;
		labelList = new ArrayList();
	}
	
	/**
	 * Appends the new axis and hands it back unset; the caller must give it its unique ID through
	 * initUniqID before finishSeries looks series up against it.
	 */
	public HOBOAxis createAxis()
	{
		HOBOAxis axis = new HOBOAxis();
		axisList.add(axisList.size(), axis);
		return axis;
	}

	/**
	 * Rebuilds the array from axisList on every call; axes created afterwards appear in getAxes
	 * only after another call.
	 */
	public void finishAxes()
	{
		int axisCount = axisList.size();
		axes = new HOBOAxis[axisCount];
		int i;

		for (i=0; i<axisCount; i++)
		{
			axes[i] = (HOBOAxis)axisList.get(i);
		}
	}

	/**
	 * Returns the encoded string and stores nothing; unlike encodeSeries, it adds no series to the
	 * view.
	 */
	public String encode(double Y[])
	{
		return(encodeData(Y));
	}

	/**
	 * The template inSeries is left unchanged; the new series is only in seriesList, and its xAxis
	 * and yAxis are not set until finishSeries runs.
	 */
	public HOBOView$HOBOSeries encodeSeries(double Y[], double m_XAxisUniqID, double m_YAxisUniqID, HOBOView$HOBOSeries inSeries)
	{
		HOBOView$HOBOSeries series = new HOBOView$HOBOSeries(inSeries);

		series.m_XAxisUniqID = m_XAxisUniqID;
		series.m_YAxisUniqID = m_YAxisUniqID;
		series.setData(encodeData(Y));
		seriesList.add(seriesList.size(), series);
		return(series);
	}

	public String encodeData(double[] Y){
		String resultData = null;
		
		byte[]sampleData = new byte[Y.length * 8];
		byte[] tempArray;
		byte[] compressArray;
		long temp;
		Deflater deflater;
		int compressSize;

		/*convert the doubles to bytes*/
		for(int i = 0; i < Y.length; i++){
			// Each double is written low byte first into its own 8-byte slot; decodeValues reads
			// the slots back in the opposite direction.
			temp = Double.doubleToLongBits(Y[i]);
			for(int j = (i * 8); j < (i * 8) + 8; j++){
				// The mask keeps only the low byte, so the sign bits that >>= shifts in on
				// negative values never reach the output; 1.0 (0x3FF0000000000000) becomes 00 00
				// 00 00 00 00 F0 3F.
				sampleData[j] = (byte)(temp & 0xff);
				temp >>= 8;
			}
		}

		/*Compress the bytes if there are more than 2 doubles*/
		if(Y.length > 2){
			// The output buffer is the raw size; if the compressed form would not fit, deflate
			// fills it and returns its full length, which fails the test below, so the raw bytes
			// are used. Example: four equal doubles (32 bytes) repeat a pattern and deflate to
			// fewer than 32.
			compressArray = new byte[sampleData.length];
			deflater = new Deflater();
			deflater.setInput(sampleData);
			deflater.finish();
			compressSize = deflater.deflate(compressArray);

			/*if there is no improvement in using compressed array, use uncompressed*/
			if(compressSize < sampleData.length){
				/*load the compressed array into a new array that is the size of the actual compressed data*/
				tempArray = new byte[compressSize];
				for(int i = 0; i < compressSize; i++){
					tempArray[i] = compressArray[i];
				}
			}
			else{
				tempArray = sampleData;
			}
		}
		else{
			// With 1 or 2 values the 8 or 16 raw bytes are always used, matching the
			// numberOfValues > 2 test in decodeValues.
			tempArray = sampleData;
		}
		resultData = Base64.encodeBase64String(tempArray);
		return resultData;
	}

	/**
	 * Needs every axis created and given its unique ID first. It reads axisList rather than the
	 * axes array, so it does not depend on finishAxes having run, and it replaces the series array
	 * on each call.
	 */
	public void finishSeries()
	{
		int seriesCount = seriesList.size();
		series = new HOBOView$HOBOSeries[seriesCount];
		int i;
		HOBOView$HOBOSeries tmpSeries;

		for (i=0; i<seriesCount; i++)
		{
			tmpSeries = (HOBOView$HOBOSeries)seriesList.get(i);
			tmpSeries.setXAxis(findAxis(tmpSeries.m_XAxisUniqID));
			tmpSeries.setYAxis(findAxis(tmpSeries.m_YAxisUniqID));

			// The same object as tmpSeries, so the resolved axis indices are what the array holds.
			series[i] = (HOBOView$HOBOSeries)seriesList.get(i);
		}
	}

	// returns the index of the axis with the given unique ID, or the axis count if none matches
	public int findAxis(double uniqID)
	{
		int i;
		HOBOAxis axis;

		for (i=0; i<axisList.size(); i++)
		{
			axis = (HOBOAxis)axisList.get(i);
			// Compares with exact double equality, so IDs must match bit for bit. Example: with
			// axes 5.0 and 7.0, ID 7.0 gives 1 and 9.0 gives 2.
			if (axis.uniqID == uniqID) break;
		}
		return i;
	}

	public void addLabel(LGLabel label){
		labelList.add(label);
	}
	
	public void addLabel(int pos, LGLabel label){
		labelList.add(pos, label);
	}
	
	public LGLabel getLabel(int position){
		// Returns null for any position outside 0 to size minus 1, including every position when
		// the list is empty.
		if(position >= 0 && position <= labelList.size() - 1){
			return (LGLabel)labelList.get(position);
		}
		return null;
	}
	
	public int getLabelCount(){
		return labelList.size();
	}

	/**
	 * Takes a snapshot; labels added later reach getLabelArray only after another call.
	 */
	public void labelListToArray(){
		Object[]tmpObjArray = labelList.toArray();
		labelArray = new LGLabel[tmpObjArray.length];
		
		for(int i = 0; i < tmpObjArray.length; i++){
			labelArray[i] = (LGLabel)tmpObjArray[i];
		}
	}
	
	/**
	 * Appends without clearing, so calling it twice, or after labels were added, leaves duplicates
	 * in the list.
	 */
	public void labelArrayToList(){
		if(labelArray != null){
			for(int i = 0; i < labelArray.length; i++){
				labelList.add(labelArray[i]);
			}
		}
	}
	
	protected void setLabelList(ArrayList newList){
		labelList = newList;
	}
	
	protected ArrayList getLabelList(){
		return labelList;
	}
	
	public void setVersion(int vers){
		version = vers;
	}
	
	public int getVersion(){
		return version;
	}

	public void setVendor(String curVendor){
		vendor = curVendor;
	}

	public String getVendor(){
		return vendor;
	}
	
	public void setXHair(double newxHair){
		xHair = newxHair;
	}
	
	public double getXHair(){
		return xHair;
	}
	
	public void setSeries(HOBOView$HOBOSeries[] newSeries){
		series = newSeries;
	}
	
	public HOBOView$HOBOSeries[] getSeries(){
		return series;
	}
	
	public void setAxes(HOBOAxis[] newAxes){
		axes = newAxes;
	}
	
	public HOBOAxis[] getAxes(){
		return axes;
	}

	public LGLabel[] getLabelArray(){
		return labelArray;
	}
	
	public void setLabelArray(LGLabel[] newLabels){
		labelArray = newLabels;
	}

	public void setShowLegend(boolean newShowLegend){
		showLegend = newShowLegend;
	}

	public boolean getShowLegend(){
		return showLegend;
	}

	public void setShowTitle(boolean newVal){
		showTitle = newVal;
	}

	public boolean getShowTitle(){
		return showTitle;
	}

	public void setShowBorder(boolean newVal){
		showBorder = newVal;
	}

	public boolean getShowBorder(){
		return showBorder;
	}

	public void setTitle(String newVal){
		title = newVal;
	}

	public String getTitle(){
		return title;
	}
	
	public void setTLocn(int newVal){
		titleLocation = newVal;
	}

	public int getTLocn(){
		return titleLocation;
	}

	public void setTFont(String newVal){
		titleFont = newVal;
	}

	public String getTFont(){
		return titleFont;
	}
	
	public void setTFontSz(int newVal){
		titleFontSize = newVal;
	}

	public int getTFontSz(){
		return titleFontSize;
	}
	
	public void setTFontAttr(int newVal){
		titleFontAttributes = newVal;
	}

	public int getTFontAttr(){
		return titleFontAttributes;
	}

	public void setLegend(String newVal){
		legend = newVal;
	}

	public String getLegend(){
		return legend;
	}
	
	public void setLLocn(int newVal){
		legendLocation = newVal;
	}

	public int getLLocn(){
		return legendLocation;
	}

	public void setLBorder(boolean newVal){
		legendBorder = newVal;
	}

	public boolean getLBorder(){
		return legendBorder;
	}

	/**
	 * uniqID is package-private, so findAxis reads it directly; every other setting is private
	 * behind its get/set pair.
	 */
	public static class HOBOAxis
	{
		private String label;
		private double bndsMin;
		private double bndsMax;
		private int locn;
		private boolean tckType;
		private long tickMajor;
		private long tickMinor;
		private double doubleTickMajor;
		private double doubleTickMinor;
		private Color color;
		private boolean grid;
		private boolean hide;
		private boolean lock;
		double uniqID;
		private boolean xHairTag;

		public HOBOAxis()
		{
		}

		/**
		 * Copies uniqID too, so findAxis matches the copy to the same series IDs as the original;
		 * the Color reference is shared.
		 */
		public HOBOAxis(HOBOAxis axis)
		{
			label = axis.label;
			bndsMin = axis.bndsMin;
			bndsMax = axis.bndsMax;
			locn = axis.locn;
			tckType = axis.tckType;
			tickMajor = axis.tickMajor;
			tickMinor = axis.tickMinor;
			doubleTickMajor = axis.doubleTickMajor;
			doubleTickMinor = axis.doubleTickMinor;
			color = axis.color;
			grid = axis.grid;
			hide = axis.hide;
			lock = axis.lock;
			uniqID = axis.uniqID;
			xHairTag = axis.xHairTag;
		}
	
		public void initUniqID(double uniqIDIn)
		{
			uniqID = uniqIDIn;
		}

		public double UniqID()
		{
			return uniqID;
		}
	
		public void setLabel(String newLabel){
			label = newLabel;
		}
	
		public String getLabel(){
			return label;
		}
	
		public void setBndsMin(double newMin){
			bndsMin = newMin;
		}
	
		public double getBndsMin(){
			return bndsMin;
		}
	
		public void setBndsMax(double newMax){
			bndsMax = newMax;
		}
	
		public double getBndsMax(){
			return bndsMax;
		}
	
		public void setLocn(int newLocn){
			locn = newLocn;
		}
	
		public int getLocn(){
			return locn;
		}
	
		public void setTckType(boolean newType){
			tckType = newType;
		}
	
		public boolean getTckType(){
			return tckType;
		}
	
		public void setTckMjr(long newVal){
			tickMajor = newVal;
		}
	
		public long getTckMjr(){
			return tickMajor;
		}

		public void setTckMnr(long newVal){
			tickMinor = newVal;
		}
	
		public long getTckMnr(){
			return tickMinor;
		}

		public void setDblTckMjr(double newVal){
			doubleTickMajor = newVal;
		}
	
		public double getDblTckMjr(){
			return doubleTickMajor;
		}

		public void setDblTckMnr(double newVal){
			doubleTickMinor = newVal;
		}
	
		public double getDblTckMnr(){
			return doubleTickMinor;
		}
	
		public void setColor(Color newColor){
			color = newColor;
		}
	
		public Color getColor(){
			return color;
		}
	
		public void setGrid(boolean newGrid){
			grid = newGrid;
		}
	
		public boolean getGrid(){
			return grid;
		}

		public void setHide(boolean newHide){
			hide = newHide;
		}
	
		public boolean getHide(){
			return hide;
		}
	
		public void setLock(boolean newVal){
			lock = newVal;
		}
	
		public boolean getLock(){
			return lock;
		}
	
		public void setXHairTag(boolean newVal){
			xHairTag = newVal;
		}
	
		public boolean getXHairTag(){
			return xHairTag;
		}

	
	}
}
