package Milebex;

import java.awt.Color;

/**
 * One chart axis. The package-visible uniqID is the key HOBOView.findAxis uses to link series to
 * this axis.
 */
public class HOBOView$HOBOAxis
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

	public HOBOView$HOBOAxis()
	{
	}

	/**
	 * Field-by-field copy. The Color reference is shared, and the unique ID is kept, so the copy
	 * matches the same series as the source.
	 */
	public HOBOView$HOBOAxis(HOBOView$HOBOAxis axis)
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
	
	/**
	 * Must be set before HOBOView.finishSeries for series that point at this axis to resolve to
	 * it.
	 */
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
