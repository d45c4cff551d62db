package Graphing;

import Milebex.Command.AddRemoveSeriesCommand;
import Milebex.Command.Command;
import Milebex.HOBOViewX;
import Milebex.OPlotManager;

import RalreVan.OnsetSystem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * PlotViewState objects keep track of states of interaction with a LGView. The methods
 * in the state objects deal directly with the components of PlotControl.
 */

public class PlotViewState {

    protected static ResourceBundle graphingBundle = ResourceBundle.getBundle("Graphing/Graphing");
    
    public static ResourceBundle commandNameBundle = ResourceBundle.getBundle (
    		"Milebex/Command/CommandName");

    /** A handle to the current LGView being plotted. */
    public LGView view;

    public boolean mTIME_FOUND; 									//flag; set to true when time is found on the series plot

    public boolean mMouseDown;										//flag; true if mouse button is pressed, false otherwise
    /**
     * The following fields are for the interaction tools. <p>
     * <ul>
     *      <li>mDrawFirstCrosshair : boolean flag whether this is the first crosshair being drawn</li>
     *      <li>mDragOccured : boolean flag for when a drag event occurs</li>
     *      <li>mDrawingStats : boolean flag for when drawing the statistics box</li>
     *      <li>mMovingStats  : boolean flag for when stats box is being moved</li>
     *      <li>mDraggingMarquee : boolean flag if zoom tool being used as marquee</li>
     *      <li>mFirstDrawing : boolean for whether this is the first marquee rect being drawn</li>
     *      <li>mDrawingFirstStats : boolean for whether this is the first stats box being drawn</li>
     *      <li>mMarqueeRect : prior location of marquee rectangle during drag as a LGPixRect</li>
     *      <li>mStatsRect : prior location of stats rectangle during drag as a LGPixRect</li>
     *      <li>mStatsY    : previous y-value of stats rectangle during drag as a pixel</li>
     *      <li>mStatsAxis : LGAbsTimeAxis object of stats axis</li>
     *      <li>mCurrTool : int flag specifying what tool is being used</li>
     *      <li>mCursorID : int identifier specifying which cursor is active</li>
     *      <li>mCursorIDOnDown : int identifier specifying which cursor is active when mouse is pressed</li>
     *      <li>mClickedPaneP : LGPane object of pane in which mouse was first pressed</li>
     *      <li>mCurrPixPt : LGPixPoint coordinates of current mouse position</li>
     *      <li>mPrevPixPt : LGPixPoint coordinates of mouse position during last drag increment</li>
     *      <li>mPixRect : LGPixRect boundaries of mClickedPaneP</li>
     *      <li>mXmin, mXmax, mYmin, mYmax : double values of current extrema of plot axes</li>
     *      <li>mBaseRealPt : LGRealPoint coordinates of mouse when first pressed in mClickedPaneP</li>
     * </ul>
     */
    public boolean mDrawFirstCrosshair, mDraggingMarquee, mFirstDrawing, mDrawingFirstStats;
    public boolean mDrawingStats = false, mMovingStats = false, mDragOccured = false;
    public LGPixRect mMarqueeRect = new LGPixRect();
    public LGPixRect mStatsRect = new LGPixRect();
    public int mStatsY = 0;
    public LGAbsTimeAxis mStatsAxis = null;
    public int mCurrTool, mCursorID, mCursorIDOnDown;
    public LGPane mClickedPaneP;
    public LGPixPoint mCurrPixPt = new LGPixPoint();
    public LGPixPoint mPrevPixPt = new LGPixPoint();
    public LGPixRect mPixRect = new LGPixRect();
    public double mXmin, mXmax,mYmin,mYmax;
    public LGRealPoint mBaseRealPt = new LGRealPoint();
    public double mMARKED_TIME;
    public boolean mControl, mShift, mSpace, mXKey, mZKey, mYKey, mRMouseDown;
    
    public Graphics2D g2;

    // members for saveGraphicsState and restoreGraphicsState

    protected BasicStroke mStrokeSave;
    protected Paint mPaintSave;
    private int statsDragOffset = 0;

	public int lastY = 0;
	public double lastMin = 0, lastMax = 0,lastDuration=0, seriesMin = 0, seriesMax = 0;

	public LGPixRect lastRect = null;
	public LGAbsTimeAxis lastAxis = null;
	
   private PlotControl plotControl = null;

    /**
     * The following members are the cursors specific to the LGView class.  They are loaded
     * the first time SetCursorID() is called <P>
     */
    private Cursor crosshairCursor,grabCursor,grabHCursor,grabVCursor,handCursor,handHCursor,handVCursor;
    private Cursor invalidCursor,arrowCursor,zoomCursor,zoomDragCursor,zoomInCursor,zoomInHCursor,zoomInVCursor;
    private Cursor zoomOutCursor,zoomOutHCursor,zoomOutVCursor;
    protected Cursor CurStats,CurStatsDrag,CurStatsExpand,CurStatsClick;
    private boolean cursorsLoaded = false;

    private boolean crosshairPendingFlag = false;

    private static Logger logger = LogManager.getLogger(PlotViewState.class);

    /**
     * saveGraphicsState
     *
     * Save the Graphics2D data to memory
     *
     * @param g2 the Graphics2D data to save
     */
    public void saveGraphicsState (Graphics2D g2)
    {
        // The cast requires the current stroke to be a BasicStroke.
        mPaintSave = g2.getPaint ();
        mStrokeSave = (BasicStroke)g2.getStroke ();
    }

    /**
     * restoreGraphicsState
     *
     * Restore the Graphics2D data to its previous state before it was saved
     *
     * @param g2 the Graphics2D data to restore
     */
    public void restoreGraphicsState (Graphics2D g2)
    {
        // A null saved paint or stroke is caught here, so calling restore without an earlier save
        // only prints a trace.
        try
        {
            g2.setPaint (mPaintSave);
            g2.setStroke (mStrokeSave);
        }
        catch (NullPointerException npe)
        {
            npe.printStackTrace ();
        }
    }

    /**
	 * drawZoomRect
	 *
	 * No-op.
	 * @param rect
	 * @param g
	 */
	public void drawZoomRect (Rectangle rect, Graphics g)
	{
	}

    /**
    * BuildView
    * Builds a plain LGView
    */
     public void BuildView(String title)
    {
        LGView v=new LGView(plotControl);
         LGLegend legend = new LGLegend();
        LGTitle titlelabel = new LGTitle(0, title);

        // Always name the legend
        legend.setName ("");
        
        v.AddPane (legend);
        v.AddPane (titlelabel);
        view=v;
    }

    /**
    * BuildRFView
    * Sets the contained LGView reference to a view built by ULGGraphMaker.
    */
    public void BuildRFView(String viewName)
    {
        view=ULGGraphMaker.BuildRFView(viewName);
    }

    /**
    * AddRFPointToView
    * Adds a point to the current contained LGView
    * Calls upon the same function in ULGGraphMaker
    */
    public void AddRFPointToView(int i, double x, double y, String s)
    {
        try
        {
            ULGGraphMaker.AddRFPointToView(i, x, y, s, view);
        }
        catch (Exception ex)
        {
            ex.printStackTrace ();
            JOptionPane.showMessageDialog (null, ex.getMessage (), graphingBundle.getString ("addrfpointtoview.exception"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
    * ClearPlotFrame
    * Draw white over the viewing window of the view.
    */
     public void ClearPlotFrame(int top, int left, int bottom, int right)
    {
        view.SetPixelBounds (new LGPixRect(left, top, right, bottom));
        view.LGApplyColor(Color.white);
        view.LGSolidRect (new LGPixRect(left, top, right, bottom));
        view.LGRestoreColor();
    }

    /**
    * ClickZoom
    * Zooms in or out around the given pixel point
    */
    public void ClickZoom(int x,int y,boolean zoomIn )
    {
        LGPixPoint currPixPt = new LGPixPoint(); // the current pixel mouse coords
        currPixPt.x=x;
        currPixPt.y=y;

        LGPane clickedP = null;       // the active pane clicked
        clickedP=view.GetPaneAtPoint(x,y);
        if(clickedP==null)
            return;
        LGPixRect pixRect = new LGPixRect();
        clickedP.GetPixelBounds(pixRect);
        mPrevPixPt = new LGPixPoint (new Point (currPixPt.x, currPixPt.y));
        LGRealPoint baseRealPt = new LGRealPoint(); // the mouse position on mouse down, in reals


        baseRealPt.x=0;
        baseRealPt.y=0;

        // For a series, the real coordinates come from the whole view, because the series shares
        // the view's axes. For an axis, they come from that axis alone.
        LGPane targetPane = clickedP;            // targetpane is for actual reals
        if (clickedP instanceof LGSeries)
            targetPane = view;
        double[] currBounds=new double[4];
        targetPane.CommonRealBounds(currBounds);
        double mXmin=currBounds[0]; double mXmax=currBounds[1];double mYmin=currBounds[2];double mYmax=currBounds[3];
        baseRealPt.x=targetPane.CommonRealX(currPixPt.x);
        baseRealPt.y=targetPane.CommonRealY(currPixPt.y);

        // These casts act as type tests. Exactly one of the series or axis branches below runs, or
        // neither for any other pane.
        LGSeries clickedPaneAsSeries;
        try
        {
            clickedPaneAsSeries = (LGSeries)clickedP;
        }
        catch (ClassCastException e)
        {
            clickedPaneAsSeries = null;
        }
        LGAxis clickedPaneAxis;
        try
        {
            clickedPaneAxis = (LGAxis)clickedP;
        }
        catch (ClassCastException e)
        {
            clickedPaneAxis = null;
        }
         
        double tempXmin = mXmin;
        double tempXmax = mXmax;
        double tempYmin = mYmin;
        double tempYmax = mYmax;
        double xnewmin;
        double xnewmax;
        double ynewmin;
        double ynewmax;
        if(zoomIn){
            // Zoom in: a quarter of the current span on each side of the click halves the range.
            // Example: x range 0..100, click at 40 gives 15..65.
            xnewmin = baseRealPt.x - (tempXmax - tempXmin)/4;
            xnewmax = baseRealPt.x + (tempXmax - tempXmin)/4;
            ynewmin = baseRealPt.y - (tempYmax - tempYmin)/4;
            ynewmax = baseRealPt.y + (tempYmax - tempYmin)/4;
        }
        else{
            // Zoom out: the full span on each side doubles the range around the click. Example:
            // 0..100, click at 40 gives -60..140.
            xnewmin = baseRealPt.x - (tempXmax - tempXmin);
            xnewmax = baseRealPt.x + (tempXmax - tempXmin);
            ynewmin = baseRealPt.y - (tempYmax - tempYmin);
            ynewmax = baseRealPt.y + (tempYmax - tempYmin);
        }
        
        if (clickedPaneAsSeries != null)
            view.SetSeriesBorderRealBounds (xnewmin, xnewmax, ynewmin, ynewmax);

        if (clickedPaneAxis != null)
        {
            // Locations 0 and 2 are horizontal axes and take the x range. Locations 1 and 3 are
            // vertical and take the y range. Any other location changes nothing except the series
            // update.
            switch(clickedPaneAxis.getLocation())
            {
                case 0:
                case 2:
                    // horizontal axis
                    clickedPaneAxis. SetRealBounds (xnewmin, xnewmax);
                    break;
                case 1:
                case 3:
                    // vertical axis
                    clickedPaneAxis.SetRealBounds (ynewmin, ynewmax);
                    break;
            }
            view.UpdateSeriesToAxisBounds (clickedPaneAxis);
        }
        
    }

    /**
    * RestorePlot
    * Restores plot to initial state
    */
     public void RestorePlot()
    {
        view.UnionAll();
    }


    /**
    * PlotViewState constructor
    * Keeps the reference to the PlotControl
    */
    public PlotViewState(PlotControl controller)
    {
        plotControl = controller;
        view=null;
        Initialize();
    }

    /**
    * PlotViewState destructor
    */
    public void PlotViewStateDestructor()
    {
        CleanUp();
    }

    /**
     * Draw
     *
     * Does the drawing of the time series plot according to the given rectangle.
     */

	public void Draw(LGPixRect rect){
        // rectO is the original rectangle
        LGPixRect rectO = rect;
  		view.SetPixelBounds(rect);
        logger.debug ("Clearing background");
        view.LGApplyColor(Color.white);
        view.LGFrameRect(rect);
  		view.LGRestoreColor();   
  		
  		// shrink the rectangle by 5 pixels on each side
  		rect.top = rect.top + 5*view.HeightSign();
        rect.bottom = rect.bottom - 5*view.HeightSign();
        rect.left = rect.left + 5*view.WidthSign();
        rect.right = rect.right - 5*view.WidthSign();

        logger.debug ("Determine border size");
        // The side border is at least 70 px. It grows to half the widest date label when that
        // label would spill past the left edge or the view's right border.
        int defaultsize = 70;
	       	ArrayList allpanes = view.getPanes ();
	       	ListIterator paneslist = allpanes.listIterator ();
	       	
	        while (paneslist.hasNext ())
	        {
	        	LGPane pane = (LGPane) paneslist.next ();
	        	if (pane instanceof LGAbsTimeAxis)
	        	{
	        		LGAbsTimeAxis axis = (LGAbsTimeAxis)pane;
	        		LGPixRect borderRect = axis.mBorder;
	        		String startDate = axis. startDateString;
	        		String endDate = axis. endDateString;
	        		
	        		if ((startDate != null) && (endDate != null))
	        		{
		        		int startWidth = axis.LGStringWidth(axis.startDateString);
		        		int endWidth = axis.LGStringWidth(axis.endDateString);
		        		// Half of the wider end-date label, with the view's width sign, is how far
		        		// a centred label reaches beyond the axis ends.
		        		int correction = (Math.max (startWidth, endWidth)/2)*axis.WidthSign ();
		        		if ((borderRect. left - correction)  < 3)
		        		{
		        			defaultsize = correction;
		        		}
		        		if ((axis.LGPixRight () + correction)  > view.mBorder.right)
		        		{
		        			defaultsize = correction;
		        		}
	        		}
	        		// Only the first time axis affects the border size.
	        		break;
	        	}
	        }
			
        int rightSide = 3; int leftSide = 1; int topSide = 0; int bottomSide = 2;
        // Any side whose border items need less than the minimum is padded up to it: 70 px for
        // left and right, 20 px for top and bottom. Example: a right border of 50 px adds 20 px of
        // inset.
        if(view.GetBorderSize(rightSide, view.GetNumBorderItems(rightSide)) < defaultsize){
            rect.right = rect.right - ((defaultsize - view.GetBorderSize(rightSide, view.GetNumBorderItems(rightSide)))*view.WidthSign());
        }
        if(view.GetBorderSize(leftSide, view.GetNumBorderItems(leftSide)) < defaultsize){
            rect.left = rect.left + ((defaultsize - view.GetBorderSize(leftSide, view.GetNumBorderItems(leftSide)))*view.WidthSign());
        }
        if(view.GetBorderSize(topSide, view.GetNumBorderItems(topSide)) < 20){
            rect.top = rect.top + ((20 - view.GetBorderSize(topSide, view.GetNumBorderItems(topSide)))*view.HeightSign());
        }
        if(view.GetBorderSize(bottomSide, view.GetNumBorderItems(bottomSide)) < 20){
            rect.bottom = rect.bottom - ((20 - view.GetBorderSize(bottomSide, view.GetNumBorderItems(bottomSide)))*view.HeightSign());
        }
        
        /**
         * Reset and set the bounds of the rectangle to account for the space used by the labels/dates
         */
        view.SetPixelBounds(rect);
        
        LGPixRect seriesBorder = view.GetSeriesBorderPixelBounds();

        // if plot panel is big enough to draw
        if( ((seriesBorder.right >= seriesBorder.left) && (seriesBorder.bottom >= seriesBorder.top)) || view.IsPrinting ())
        {
            logger.debug ("Drawing LGView");
            view.Draw();
            // AnyPoints returns 2 when there is data to show. A value of 0 means no series is
            // selected; any other value means the selected series have no samples.
            if(view.AnyPoints() != 2)
            {
                String warning;
                if(view.AnyPoints() == 0)
                {
                    warning = graphingBundle.getString ("no.series.selected");
                }
                else{
                    warning = graphingBundle.getString ("selected.series.have.no.samples");
                }
               
                LGPixRect wRect = view.GetSeriesBorderPixelBounds();
                Rectangle R = wRect.R();

                // Draw shadow text
                R.translate(1,1);
                view.LGApplyColor(Color.white);
                view.LGHorizString(warning, new LGPixRect(R));
                view.LGRestoreColor();
                R.translate(-2,-2);
                view.LGApplyColor(Color.white);
                view.LGHorizString(warning, new LGPixRect(R));
                view.LGRestoreColor();
                view.LGApplyColor(Color.red);
                view.LGHorizString(warning, new LGPixRect(R));
                view.LGRestoreColor();
            }
        }
        else
        {
        	logger.debug ("Drawing only series");
            // restore the original bounds before drawing
            view.SetPixelBounds(rectO);
            view.DrawJustSeries();                
            Rectangle R = rectO.R();

            // Draw shadow text
            R.translate(1,1);
            view.LGApplyColor(Color.white);
            view.LGHorizString(graphingBundle.getString ("plot.panel.too.small"), new LGPixRect(R));
            view.LGRestoreColor();
            R.translate(-2,-2);
            view.LGApplyColor(Color.white);
            view.LGHorizString(graphingBundle.getString ("plot.panel.too.small"), new LGPixRect(R));
            view.LGRestoreColor();
            view.LGApplyColor(Color.red);
            view.LGHorizString(graphingBundle.getString ("plot.panel.too.small"), rectO);
            view.LGRestoreColor();
        }
    }     


    /**
     * drawBetaMessage
     * This method draws a beta message over the plot to let the user know that
     * the program is Beta.
     * @param controller
     */
    
    public void drawBetaMessage (PlotControl controller)
    {
        //Save the font and paint state
        Font fontSave = this.view.g2.getFont ();
        Paint paintSave = this.view.g2.getPaint ();
        
        //change the font to a large bold font and the paint to a color with some transparency in
        //it so that it doesn't obscure the actual plot panel
        Font beta = new Font ("Application", Font.BOLD, 30);
        this.view.g2.setFont (beta);
        // An alpha of 50 out of 255 makes the message mostly transparent over the plot.
        this.view.g2.setPaint (new Color (0,100,150,50));
        
        FontMetrics fontMetrics = this.view.g2.getFontMetrics ();
        
        //create the bounding rectangles
        Rectangle bounds = new Rectangle (new Point (0, 0), controller.getSize ());
        LGPixRect pixRect = new LGPixRect(bounds.x, bounds.y, bounds.y + bounds.height, bounds.x + bounds.width);
        
        //find the location of the text so that it is centered on the plot panel
        String betaMsg = graphingBundle.getString ("beta.software.not.for.distribution");
        // The text is centred horizontally and placed at half the height. Its width is scaled by
        // the view's width sign so it stays centred when the x direction is flipped.
        int x = pixRect.left + (pixRect.right - pixRect.left)/2 - ((fontMetrics.stringWidth (betaMsg))/2*this.view.WidthSign ());
        int y = (pixRect.bottom - pixRect.top)/2;
        
        this.view.g2.drawString (betaMsg, x, y);
        
        //restore the state of the font and paint object
        this.view.g2.setFont (fontSave);
        this.view.g2.setPaint (paintSave);
    }
    
    /**
    * OffscreenDraw
    * Draws into the view's associated image bitmap.
    */
    public void OffscreenDraw(LGPixRect rect)
    {
        view.SetGraphics(g2);
        Draw(rect);
    }

    /**
    * OverlayDraw
    * Draws over the view
    * Used to render selected panes opaquely so we can see the selection handles
    */
     public void OverlayDraw()
    {
        view.SetGraphics(g2); 
        view.DrawSelected();
    }

    /**
     * StartZoom
     *
     * Start a tool zoom operation with a click of the mouse (a small zoom)
     *
     */
    public void StartZoom()
    {
    	plotControl.m_Linker.writeLoggingMessage ("Starting zoom");
        //Clicked on a pane...
        mClickedPaneP = view.GetPaneAtPoint (mCurrPixPt.x, mCurrPixPt.y);
        mClickedPaneP.GetPixelBounds(mPixRect);        
        mPrevPixPt = new LGPixPoint (new Point (mCurrPixPt.x, mCurrPixPt.y));
        SetupRealBasePoints(); 
    }

    /**
    * DoClickZoom
    * Do the actual zooming.
    * This should do either a zoom in, out, or horiz/vert zoom, depending on what modifier keys are down.
    */
     public void DoClickZoom()
    {
    	plotControl.m_Linker.writeLoggingMessage ("Doing actual zoom");

    	// The base point and extrema are taken again here, so the zoom uses bounds current at this
    	// moment, not at StartZoom.
    	SetupRealBasePoints();

        // Set these up in case the pane clicked on isn't a series                                                                       
        LGSeries clickedPaneAsSeries;
        try
        {
            clickedPaneAsSeries = (LGSeries)mClickedPaneP;
        }
        catch (ClassCastException e)
        {
            clickedPaneAsSeries = null;
        }
        LGAxis clickedPaneAxis;
        try
        {
            clickedPaneAxis = (LGAxis)mClickedPaneP;
        }
        catch (ClassCastException e)
        {
            clickedPaneAxis = null;
        }

        double tempXmin = mXmin;
        double tempXmax = mXmax;
        double tempYmin = mYmin;
        double tempYmax = mYmax;
        
        //Adjust the zoom window depending on the modifier keys
        double xnewmin;
        double xnewmax;
        double ynewmin;
        double ynewmax;
        // Modifier 0 (Z or Y held) keeps the x range. Modifier 2 flips the zoom direction to out.
        // The same pattern applies to y with modifier 1.
        if(!Modifier(0)){
            if(!Modifier(2)){
                // Zoom in halves the span around mBaseRealPt. Example: 0..100 at 40 gives 15..65.
                // Zoom out gives -60..140.
                xnewmin = mBaseRealPt.x - (tempXmax - tempXmin)/4;
                xnewmax = mBaseRealPt.x + (tempXmax - tempXmin)/4;
            }
            else{//zooming out: double the current range
                xnewmin = mBaseRealPt.x - (tempXmax - tempXmin);
                xnewmax = mBaseRealPt.x + (tempXmax - tempXmin);
            }
        }
        else{//x range stays
            xnewmin = tempXmin;
            xnewmax = tempXmax;
        }
        if(!Modifier(1)){
            if(!Modifier(2)){
                ynewmin = mBaseRealPt.y - (tempYmax - tempYmin)/4;
                ynewmax = mBaseRealPt.y + (tempYmax - tempYmin)/4;
            }
            else{//zooming out: double the current range
                ynewmin = mBaseRealPt.y - (tempYmax - tempYmin);
                ynewmax = mBaseRealPt.y + (tempYmax - tempYmin);
            }
        }
        else{//y range stays
            ynewmin = tempYmin;
            ynewmax = tempYmax;
        }

        if (clickedPaneAsSeries != null)   // if clicked on a series
            view.SetSeriesBorderRealBounds (xnewmin, xnewmax, ynewmin, ynewmax);

        if (clickedPaneAxis != null)
        {
            switch(clickedPaneAxis.getLocation())
            {
                case 0:
                case 2:
                    clickedPaneAxis. SetRealBounds (xnewmin, xnewmax);
                    break;
                case 1:
                case 3:
                    clickedPaneAxis.SetRealBounds (ynewmin, ynewmax);
                    break;
            }
            view.UpdateSeriesToAxisBounds (clickedPaneAxis);
        }
    }

    /**
    * DoSlowZoom
    * Do the actual zooming when the zoom button is held down.
    * This should do either a zoom in, out, or horiz/vert zoom, depending on what modifier keys are down.
    */

     public void DoSlowZoom()
    {
        SetCursorState();
        SetupRealBasePoints();

        // Set these up in case the pane clicked on isn't a series
        LGSeries clickedPaneAsSeries;
        try
        {
            clickedPaneAsSeries = (LGSeries)mClickedPaneP;
        }
        catch (ClassCastException e)
        {
            clickedPaneAsSeries = null;
        }
        LGAxis clickedPaneAxis;
        try
        {
            clickedPaneAxis = (LGAxis)mClickedPaneP;
        }
        catch (ClassCastException e)
        {
            clickedPaneAxis = null;
        }

        double tempXmin=mXmin;
        double tempXmax=mXmax;
        double tempYmin=mYmin;
        double tempYmax=mYmax;
        
        double xnewmin;
        double xnewmax;
        double ynewmin;
        double ynewmax;

        if(!Modifier(0)){
            if(!Modifier(2)){
                // Each edge moves one twentieth of its distance toward the base point on every
                // timer step. Example: 0..100 with the point at 40 gives 2..97, so the range
                // shrinks by 5% and the point stays fixed in relative position.
                xnewmin = tempXmin + (mBaseRealPt.x - tempXmin)/20;
                xnewmax = tempXmax - (tempXmax - mBaseRealPt.x)/20;
            }
            else{//zooming out
                // Zoom out moves each edge away by the same fraction. Example: 0..100 at 40 gives
                // -2..103.
                xnewmin = tempXmin - (mBaseRealPt.x - tempXmin)/20;
                xnewmax = tempXmax + (tempXmax - mBaseRealPt.x)/20;
            }
        }
        else{//x range stays
            xnewmin = tempXmin;
            xnewmax = tempXmax;
        }

        if(!Modifier(1)){
            if(!Modifier(2)){
                ynewmin = tempYmin + (mBaseRealPt.y - tempYmin)/20;
                ynewmax = tempYmax - (tempYmax - mBaseRealPt.y)/20;
            }
            else{//zooming out
                ynewmin = tempYmin - (mBaseRealPt.y - tempYmin)/20;
                ynewmax = tempYmax + (tempYmax - mBaseRealPt.y)/20;
            }
        }
        else{//y range stays
            ynewmin = tempYmin;
            ynewmax = tempYmax;
        }

        
        if (clickedPaneAsSeries != null)   // if clicked on a series
            view.SetSeriesBorderRealBounds (xnewmin, xnewmax, ynewmin, ynewmax);    // it will handle axes
        
            
        if (clickedPaneAxis != null)
        {
            switch(clickedPaneAxis.getLocation())
            {
                case 0:
                case 2:
                    clickedPaneAxis. SetRealBounds (xnewmin, xnewmax);
                    break;
                case 1:
                case 3:
                    clickedPaneAxis.SetRealBounds (ynewmin, ynewmax);
                    break;
            }
            view.UpdateSeriesToAxisBounds (clickedPaneAxis);
        }
    }

    /**
    * StartMarqueeDrag
    * Set the flag, since the line will be drawn the first time DoMarqueeDrag is called.
    */

     public void StartMarqueeDrag()
    {
        mDraggingMarquee = true;
        mFirstDrawing = true;
        SetCursorState();
    }

    /**
     * DoMarqueeDrag
     *
     * Do the actual marquee drag as the user is dragging along
     *
     * @param g (Graphics) graphics to draw on
     * @param c (Color) the XOR color
     */
    public void DoMarqueeDrag (Graphics g, Color c)
    {
        Graphics2D g2 = (Graphics2D)g;

        //create the stroke
        float[] dash =
        {
            3, 3
        };
        BasicStroke s = new BasicStroke  (1, this.view.mPen.getEndCap (),
                                         this.view.mPen.getLineJoin (), 10, dash, 0);

        //save the graphics state
        saveGraphicsState (g2);
        g2.setPaint (Color.black);
        g2.setStroke (s);

        //set the color under which we want the rectangle with respect the the background of the panel
        g2.setXORMode (c);

        // Erase the old marquee ... first time no erase
        if (this.mFirstDrawing != true)
        {
        	Rectangle currRect = mMarqueeRect.R ();
	       	g2.drawRect (currRect.x, currRect.y, currRect.width, currRect.height);
        }

        LGPixRect currPixRect = new LGPixRect();

        LGPixRect seriesBorder = view.GetSeriesBorderPixelBounds();         // find the series border bounds so that we don't draw outside
        // The drag may go in any direction. Sorting each pair gives top <= bottom and left <=
        // right. For example, a drag from (50,80) to (20,30) gives left 20, right 50, top 30,
        // bottom 80.
        currPixRect.top       = mCurrPixPt.y < mPrevPixPt.y ? mCurrPixPt.y : mPrevPixPt.y;
        currPixRect.bottom    = mCurrPixPt.y < mPrevPixPt.y ? mPrevPixPt.y : mCurrPixPt.y;
        currPixRect.left      = mCurrPixPt.x < mPrevPixPt.x ? mCurrPixPt.x : mPrevPixPt.x;
        currPixRect.right     = mCurrPixPt.x < mPrevPixPt.x ? mPrevPixPt.x : mCurrPixPt.x;

        //Check to make sure rect not outside series border
        if(currPixRect.top < seriesBorder.top){currPixRect.top = seriesBorder.top;}
        if(currPixRect.bottom < seriesBorder.top){currPixRect.bottom = seriesBorder.top;}
        if(currPixRect.bottom > seriesBorder.bottom){currPixRect.bottom = seriesBorder.bottom;}
        if(currPixRect.top > seriesBorder.bottom){currPixRect.top = seriesBorder.bottom;}
        if(currPixRect.right < seriesBorder.left){currPixRect.right = seriesBorder.left;}
        if(currPixRect.left < seriesBorder.left){currPixRect.left = seriesBorder.left;}
        if(currPixRect.right > seriesBorder.right){currPixRect.right = seriesBorder.right;}
        if(currPixRect.left > seriesBorder.right){currPixRect.left = seriesBorder.right;}

        //Draw the XORed rectangle
        Rectangle currRect = currPixRect.R ();
        Rectangle drawRect = new Rectangle (new Point (currRect.x, currRect.y),
                                            new Dimension (currRect.width, currRect.height));
       	g2.drawRect (drawRect.x, drawRect.y, drawRect.width, drawRect.height);

        // The rectangle is stored exactly as drawn, so the next call erases the same pixels.
        mMarqueeRect = currPixRect;
        mFirstDrawing = false;

        // restore the graphics settings
        restoreGraphicsState (g2);
    }

    /**
    * DoMarqueeZoom
    * Do the actual marquee zooming.
    */
     public void DoMarqueeZoom()
    {
        double bottom, top, left, right;

        // The zoom is applied only when the pointer is strictly inside the marquee. Releasing or
        // clicking outside it leaves the bounds unchanged.
        if( (mMarqueeRect.left < mCurrPixPt.x) &&
            (mCurrPixPt.x < mMarqueeRect.right) &&
            (mMarqueeRect.top < mCurrPixPt.y) &&
            (mCurrPixPt.y < mMarqueeRect.bottom))
        {

            // Pixel y grows downward, so the pixel bottom edge gives the lower real value. That is
            // why bottom is passed as the y minimum and top as the maximum.
            bottom = view.RealYSeriesBorder (mMarqueeRect.bottom);
            top =    view.RealYSeriesBorder (mMarqueeRect.top );
            left =   view.RealXSeriesBorder (mMarqueeRect.left );
            right =  view.RealXSeriesBorder (mMarqueeRect.right );

            view.SetSeriesBorderRealBounds (left, right, bottom, top);
        }
    }

    /**
     * startStats
     *
     * Start a tool stats operation with a click of the mouse
     *
     */
    public void startStats()
    {
    	mDrawingFirstStats = true;

   		plotControl.m_Linker.writeLoggingMessage ("Starting stats");

   		mClickedPaneP.GetPixelBounds(mPixRect);
        mPrevPixPt = new LGPixPoint (new Point (mCurrPixPt.x, mCurrPixPt.y));
        SetupRealBasePoints();
        
        mCursorIDOnDown = mCursorID;
        
        // Zero means series limits not yet loaded. DoMarqueeStatsDrag loads them when either one
        // is still 0.
        seriesMin = 0;
        seriesMax = 0;
        
        // Cursor 150 starts a new range. Cursors 151 to 153 mean the press landed on an existing
        // range body or on its left or right edge, as chosen by SetCursorState.
        if (mCursorID == 150)
        {   
        	// drawing a new stats range
         	mDrawingStats = true;
         	mMovingStats = false;
     	}
		else if ((mCursorID == 151) || (mCursorID == 152) || (mCursorID == 153))
		{
			//setup the point from which we began dragging
        	mMovingStats = true;
        	mDrawingStats = false;

			// For 151 to 153 the clicked pane is cast to a time axis. This relies on
			// SetCursorState choosing those cursors only over an axis.
			LGAbsTimeAxis axis = (LGAbsTimeAxis)mClickedPaneP;

			if (mStatsAxis != null)
        	{	
				seriesMin = mStatsAxis.getSeriesMinTimeInMillis();
				seriesMax = mStatsAxis.getSeriesMaxTimeInMillis();
        	}

			int currX = axis.PixXInt (axis.getMinStats ());		// left edge of the stats range

 			//distance between the clicked spot and the left edge
			statsDragOffset = mCurrPixPt .x - currX;
    	}
    }
    
    /**
     * DoStatsRectMove
     *
     * Moves or resizes the stats range while the mouse is dragged.
     *
     * @param statsType the stats cursor id (151 drag, 152 left edge, 153 right edge)
     */
    public void DoStatsRectMove (Graphics g, Color c, int statsType)
    {
    	Graphics2D g2 = (Graphics2D) g;
    	
    	mMovingStats = true;
    	
    	//find the axis showing the stats
        LGAbsTimeAxis statsAxis = null;
        boolean closedtime = false;
	    	
		ArrayList allpanes = view.getPanes ();
		ListIterator paneslist = allpanes.listIterator ();

		while (paneslist.hasNext ())
		{
			LGPane pane = (LGPane) paneslist.next ();
			if (pane instanceof LGAbsTimeAxis)
			{
				LGAbsTimeAxis temp = (LGAbsTimeAxis)pane;
				if (temp.getStatsFlag ())
				{
					closedtime = temp.getStatsShowBars ();
					statsAxis = temp;
					break;
				}
			}
		}
			
    	// Without an axis whose stats flag is set, nothing is drawn or changed.
    	if (statsAxis == null)
    		return;

		paneslist = allpanes.listIterator ();
			
		while (paneslist.hasNext ())
		{
			LGPane pane = (LGPane) paneslist.next ();
			
			boolean checkit = false;
		    // For a whole-range move (151), any time axis under the pointer may take the stats.
		    // Edge resizes (152, 153) stay on the axis that already shows them.
		    switch (statsType)
		    {
    			case 151:
    				if (pane instanceof LGAbsTimeAxis)
    					checkit = true;
    				break;
    			case 152:
    			case 153:
    				if (pane == statsAxis)
    					checkit = true;
    				break;
			}
			if (checkit)
			{
				LGPixRect checkRect = pane.getPixelBounds ();
				Rectangle checkingRect = checkRect.R ();
				if (checkingRect.contains (mCurrPixPt. getPoint ()))
				{
					mStatsAxis = (LGAbsTimeAxis) pane;

					double startTime = 0, endTime = 0;

					switch (statsType)
					{
						case 151:
							{
								// A move keeps the range's duration. If the stored range has zero
								// length, the duration from the last drag step is reused.
								double duration = mStatsAxis.getMaxStats () - mStatsAxis.getMinStats ();
								if (duration == 0)
									duration = lastDuration;
								
								// statsDragOffset keeps the grab point at the same distance from
								// the left edge, so the range does not jump to the pointer.
								startTime =  (mStatsAxis.CommonRealX (mCurrPixPt.x - statsDragOffset));
								endTime = startTime + duration;
								
								mStatsAxis.setStatsShowBars (closedtime);
								
								// When one end hits a series limit, the other end is recomputed
								// from the duration, so the width stays constant. Example:
								// duration 3,600,000 with the start clamped to seriesMin gives an
								// end of seriesMin + 3,600,000.
								if (startTime < seriesMin)
								{
									startTime = seriesMin;
									endTime = startTime + duration;
								}
								else if (endTime > seriesMax)
								{
									endTime = seriesMax;
									startTime = endTime - duration;
								}
							}
							break;
						// 152 moves only the start and 153 only the end. Each is clamped to the
						// series limits on its own side.
						case 152:
							startTime = mStatsAxis.CommonRealX (mCurrPixPt.x);
							if (startTime < seriesMin)
								startTime = seriesMin;
							endTime = mStatsAxis.getMaxStats ();
							break;
						case 153:
							startTime = mStatsAxis.getMinStats ();
							endTime = mStatsAxis.CommonRealX (mCurrPixPt.x);
							if (endTime > seriesMax)
								endTime = seriesMax;	
							break;
					}
					
					boolean cliptheleft = false, crosshairclipright = false;
					
					// These flags tell LGRoundedRect that the range extends past the axis edge, so
					// the clipped side is drawn open.
					if (mStatsAxis.PixXInt (startTime) < mStatsAxis.getPixelBounds(). left) 
						cliptheleft = true;
		
					if (mStatsAxis.PixXInt (endTime) > mStatsAxis.getPixelBounds(). right) 
						crosshairclipright = true;
		
					int top = mStatsAxis.getPixelBounds().top + 5;
					int bottom = mStatsAxis.getPixelBounds().bottom - 10;
					
					//create new statsRect
					LGPixRect statsRect = new LGPixRect (top, mStatsAxis.PixXInt (startTime), bottom, mStatsAxis.PixXInt (endTime));
					
					saveGraphicsState (g2);

					//set the color under which we want the rectangle with respect the the background of the panel
					g2.setXORMode (c);
					
					//turn off font antialiasing so the text stays readable throughout the drag
					g2.setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
					
					// pick the first series so we can get its Y bounds
					LGSeries firstSeries = view.GetSeriesGroup().GetSeriesAtIndex(0);

			    		// As with the marquee, the previous XOR drawing is repeated with the saved
			    		// last* values to erase it. This must happen before setMin/MaxStats
			    		// replace the current range.
			    		if (this.mDrawingFirstStats != true)
			    		{
						// erase the previous drawing
						mStatsAxis.LGRoundedRect (g2, Color.black, lastRect, false, cliptheleft, crosshairclipright, true);
				    		
						LGPane.drawStatsBars (g2, lastMin, lastMax, firstSeries.mBorder, lastAxis, lastY, true);
			    		}
						
					mStatsAxis.setMaxStats (endTime);
					mStatsAxis.setMinStats (startTime);
					mStatsAxis.LGRoundedRect (g2, Color.black, statsRect, false, cliptheleft, crosshairclipright, true);
					
					LGPane.drawStatsBars (g2, startTime, endTime, firstSeries.mBorder, mStatsAxis, mStatsAxis.getStatsYPix (), true);
		    		
	                // Set the temp stats rectangle dimensions to the current stats rectangle dimensions
                    mStatsAxis. mTempStatsRect = statsRect;
                    
                    mDrawingFirstStats = false;
                    // restore the graphics settings
                    restoreGraphicsState (g2);
	    
	                // The last* fields are the only record of what is on screen. They must be
	                // updated together, or the next erase will miss the old drawing.
	                lastRect = statsRect;
	                lastMin = startTime;
	                lastMax = endTime;
	                lastDuration = endTime - startTime; 
	                lastAxis = mStatsAxis;
	                lastY = mStatsAxis.getStatsYPix ();
	                return;
				}
			}
		}
    }

    /**
     * moveStatsUpDown
     *
     * The up and down arrow keys move the stats bars up and down on the plot; the left and
     * right arrow keys move the start (or, with the menu shortcut key, the end) of the stats range
     */
     
    public void moveStatsUpDown (int keyCode, int modifiers)
    {
        LGAbsTimeAxis statsAxis = null;
    
    	//find the first time axis having a stats
		ArrayList allpanes = view.getPanes ();
		ListIterator paneslist = allpanes.listIterator ();

		while (paneslist.hasNext ())
		{
			LGPane pane = (LGPane) paneslist.next ();
			if ((pane instanceof LGAbsTimeAxis) && (((LGAbsTimeAxis) pane).getStatsFlag ()))
			{
				statsAxis = (LGAbsTimeAxis) pane;
				break;
			}
		}
		
		if (statsAxis != null)
		{
            // pick the first series so we can get its Y bounds
            LGSeries firstSeries = view.GetSeriesGroup().GetSeriesAtIndex(0);

			LGPixRect seriesmouseRect    = firstSeries.mBorder;
			Rectangle seriesseriescheckRect = seriesmouseRect.R ();
			if (seriesseriescheckRect.contains (mCurrPixPt. getPoint ()))
			{	
				// The keyboard step for the stats bar is the plot height divided by 200, but never
				// less than 2 pixels. Example: a 300 px plot gives 1, which is raised to 2.
				int video = (seriesmouseRect.bottom - seriesmouseRect.top) / 200;
				if (video < 2) video = 2;
				
				// the time step, rounded down to a day, hour, minute, second, ...
				double valueMove = (statsAxis.CommonRealX (seriesmouseRect.right) - statsAxis.CommonRealX (seriesmouseRect.left)) / 200;
				if (valueMove > 86400000) 
					valueMove = 86400000 ;
				else if (valueMove > 3600000) 
					valueMove = 3600000 ;
				else if (valueMove > 60000) 
					valueMove = 60000 ;
				else if (valueMove > 1000) 
					valueMove = 1000 ;
				else if (valueMove > 100) 
					valueMove = 100 ;
				else if (valueMove > 10) 
					valueMove = 10 ;
				else  valueMove = 1;

				if (keyCode == KeyEvent.VK_UP)
		            statsAxis.mStatsYPix -= video;
		        else if (keyCode == KeyEvent.VK_DOWN)
		            statsAxis.mStatsYPix += video;
		        else if (modifiers  == 0)
		        {
		        	double leftStat = statsAxis.getMinStats ();
		        	if (keyCode == KeyEvent.VK_LEFT)
    					statsAxis.setMinStats (leftStat - valueMove);
		        	else if (keyCode == KeyEvent.VK_RIGHT)
    					statsAxis.setMinStats (leftStat + valueMove);
		        }
		        else if (modifiers == Toolkit. getDefaultToolkit (). getMenuShortcutKeyMask ())
		        {
		        	double rightStat = statsAxis.getMaxStats ();
		        	if (keyCode == KeyEvent.VK_LEFT)
    					statsAxis.setMaxStats (rightStat - valueMove);
		        	else if (keyCode == KeyEvent.VK_RIGHT)
    					statsAxis.setMaxStats (rightStat + valueMove);
		        }
		        
		        // Series time limits come from the axis found above that shows the stats.
		        seriesMin = statsAxis.getSeriesMinTimeInMillis();
				seriesMax = statsAxis.getSeriesMaxTimeInMillis();
		        
				// Clamping after the move keeps the range inside the series time span. It also
				// keeps the bar inside the series border vertically.
				if (statsAxis.getMinStats () < seriesMin)
    					statsAxis.setMinStats (seriesMin);
		        if (statsAxis.getMaxStats () > seriesMax)
    					statsAxis.setMaxStats (seriesMax);
				if (statsAxis.mStatsYPix < seriesmouseRect.top)
		        	statsAxis.mStatsYPix = seriesmouseRect.top;
				if (statsAxis.mStatsYPix > seriesmouseRect.bottom)
		        	statsAxis.mStatsYPix = seriesmouseRect.bottom;

		        // Only a time change refreshes the stats pane contents; vertical moves just
		        // repaint.
		        if ((keyCode == KeyEvent.VK_LEFT) || (keyCode == KeyEvent.VK_RIGHT))
		            plotControl. plotManager.showStatsPane (statsAxis);
				plotControl. REFRESH ();
			}
		}
    }	

	/**
     * getFirstTimeAxis
     *
     * retrieve the first time Axis
     */
    public LGAbsTimeAxis getFirstTimeAxis ()
    {
        LGAbsTimeAxis timeAxis = null;
        ArrayList allpanes = view.getPanes ();
		ListIterator paneslist = allpanes.listIterator ();

		while (paneslist.hasNext ())
		{
			LGPane pane = (LGPane) paneslist.next ();
			if (pane instanceof LGAbsTimeAxis)
  			{
  				timeAxis = (LGAbsTimeAxis)pane;
			   	break;
  			}
  		}
  		
  		return timeAxis;
    }
    
    /**
     * getStatsAxis
     *
     * retrieve the time Axis that is currently displaying the statistics box
     */
    public LGAbsTimeAxis getStatsAxis ()
    {
        LGAbsTimeAxis statsAxis = null;
    	ArrayList allpanes = view.getPanes ();
		ListIterator paneslist = allpanes.listIterator ();

		while (paneslist.hasNext ())
		{
			LGPane pane = (LGPane) paneslist.next ();
			if ((pane instanceof LGAbsTimeAxis) && (((LGAbsTimeAxis) pane).getStatsFlag ()))
  			{
				statsAxis = (LGAbsTimeAxis) pane;
		    	break;
  			}
		}
		
		return statsAxis;
    }

    /**
     * DoMarqueeStatsDrag
     *
     * Do the actual statistics drag as the user is dragging along
     *
     * @param g (Graphics) graphics to draw on
     * @param c (Color) the XOR color
     */
    public void DoMarqueeStatsDrag (Graphics g, Color c)
    {
        Graphics2D g2 = (Graphics2D) g;

        //  Find the current time axis
		LGAbsTimeAxis statsAxis = null;
		LGSeries firstSeries = view.GetSeriesGroup().GetSeriesAtIndex(0);

		ArrayList allpanes = view.getPanes ();
		ListIterator paneslist = allpanes.listIterator ();

		// The first time axis is used only when no stats axis has been chosen yet. After that the
		// choice sticks.
		if (mStatsAxis == null)
		{
			while (paneslist.hasNext ())
			{
				LGPane pane = (LGPane) paneslist.next ();
				if (pane instanceof LGAbsTimeAxis)
			  	{
			  		statsAxis = (LGAbsTimeAxis)pane;
					mStatsAxis = statsAxis;
				   	break;
				}
			}
		}
		else
			statsAxis = mStatsAxis;
			
		LGPixRect seriesmouseRect    = statsAxis.getPixelBounds ();
        LGPixRect currPixRect = new LGPixRect();

        LGPixRect seriesBorder = view.GetSeriesBorderPixelBounds();				// find the series border bounds so that we don't draw outside
        // The stats rectangle spans the axis height minus 5 px at the top and 10 px at the bottom.
        // Only its horizontal extent follows the drag.
        currPixRect.top       = seriesmouseRect.top + 5;
		currPixRect.bottom    = seriesmouseRect.bottom - 10;
        currPixRect.left      = mCurrPixPt.x < mPrevPixPt.x ? mCurrPixPt.x : mPrevPixPt.x;
        currPixRect.right     = mCurrPixPt.x < mPrevPixPt.x ? mPrevPixPt.x : mCurrPixPt.x;

        //Check to make sure rect not outside series border
        if(currPixRect.right < seriesBorder.left){currPixRect.right = seriesBorder.left;}
        if(currPixRect.left < seriesBorder.left){currPixRect.left = seriesBorder.left;}
        if(currPixRect.right > seriesBorder.right){currPixRect.right = seriesBorder.right;}
        if(currPixRect.left > seriesBorder.right){currPixRect.left = seriesBorder.right;}

        // A limit of exactly 0 is treated as unset and reloaded from the axis.
        if ((seriesMin == 0) || (seriesMax == 0))
        {
        	seriesMin = statsAxis.getSeriesMinTimeInMillis();
			seriesMax = statsAxis.getSeriesMaxTimeInMillis();
        }
        
		// The range is clamped again to the pixels of the series' own time span. It cannot extend
		// into axis area that has no data.
		int rLeft = statsAxis.PixXInt (seriesMin);
		int rRight = statsAxis.PixXInt (seriesMax);

        if (currPixRect.left < rLeft)
        	currPixRect.left = rLeft;
		if (currPixRect.right > rRight)
        	currPixRect.right = rRight;

		// A stats flag already set means an older range is shown. It is cleared and its rectangle
		// adopted, so the first erase below targets it.
		if (statsAxis.getStatsFlag ())
		{
			mStatsRect = currPixRect;
			statsAxis.setStatsFlag (false);
		}
		
        saveGraphicsState (g2);
	       
        g2.setPaint (statsAxis. GetPenColor());
        
        //set the color under which we want the rectangle with respect the the background of the panel
        g2.setXORMode (c);
        
        //set the text anti-aliasing state to off so that the text drawn in 'c' is actually 'c' and not a different color
        g2.setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING,
                             RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        // Erase the old bars ... first time no erase
        if (this.mDrawingFirstStats != true)
        {	
        	// This erases the previous bars by drawing them again in XOR at the stored rectangle
        	// and y position.
        	LGPane.drawStatsBars (g2, statsAxis.CommonRealX (this.mStatsRect.left), statsAxis.CommonRealX (this.mStatsRect.right), firstSeries.mBorder, statsAxis, mStatsY, true);
        }

 		statsAxis.setMinStats (statsAxis.CommonRealX (currPixRect.left));
    	statsAxis.setMaxStats (statsAxis.CommonRealX (currPixRect.right));
    	
		LGPane.drawStatsBars (g2, statsAxis.CommonRealX (currPixRect.left), statsAxis.CommonRealX (currPixRect.right), firstSeries.mBorder, statsAxis, mCurrPixPt.y, true);
			       
        mStatsRect = currPixRect;
        mStatsY = mCurrPixPt.y;
        
        mDrawingFirstStats = false;
		
        // restore the graphics settings
        restoreGraphicsState (g2);
    }

    /**
    * DoMarqueeStats
    * Do the actual marquee stats.
    */
	public void DoMarqueeStats ()
    {
    	DoMarqueeStats (true);
    }

	public void DoMarqueeStats (boolean closeTime)
    {
    	if ((mStatsRect == null) || (mStatsAxis == null))
    		return;
    		
		LGAbsTimeAxis tempAxis;

    	try
    	{
    		// The stats axis is found again by hit-testing the centre of the final rectangle. A
    		// centre that is not on a time axis ends the operation with nothing stored.
    		tempAxis = (LGAbsTimeAxis)view.GetPaneAtPoint (mStatsRect.left + ((mStatsRect.right - mStatsRect.left)/2), mStatsRect.top + ((mStatsRect.bottom - mStatsRect.top)/2));
    	}
    	catch (ClassCastException e)
    	{
    		return;
    	}
    	
       	// These hold the start and end times of the range despite their names. They are converted
       	// from the rectangle's left and right pixels.
       	double bottom = tempAxis.CommonRealX (mStatsRect.left);
       	double top = tempAxis.CommonRealX (mStatsRect.right);

		tempAxis.setStatsFlag (true);
		tempAxis.setStatsShowBars (closeTime);
		tempAxis.setMinStats (bottom);
		tempAxis.setMaxStats (top);
		tempAxis.setStatsYPix (mStatsY);
        plotControl.plotManager.showStatsPane (tempAxis);
		
    }

	/**
	 * Create a set of properties associated with the statistics tool
	 *
	 */
	 
	public HashMap getStatsProperties()
	{
		LGAbsTimeAxis statsAxis = null;

		HashMap newProps = new HashMap ();
		newProps.put ("STATS_TOOL_STATS_SHOWING",  Boolean.valueOf (plotControl.isStatsShowing()));
		
		if (plotControl.isStatsShowing())
		{
			ArrayList allpanes = view.getPanes ();
			ListIterator paneslist = allpanes.listIterator ();

			// the first time axis showing the stats is used
			while (paneslist.hasNext ())
			{
				LGPane pane = (LGPane) paneslist.next ();
	  			if (pane instanceof LGAbsTimeAxis)
	  			{
	  				if (((LGAbsTimeAxis) pane).getStatsFlag ())
	  				{
	  					statsAxis = (LGAbsTimeAxis) pane;
	  					break;
	  				}
	  			}
	  		}
			
			newProps.put ("STATS_TOOL_STATS_MIN", Double.valueOf (statsAxis.getMinStats()));
			newProps.put ("STATS_TOOL_STATS_MAX",  Double.valueOf (statsAxis.getMaxStats()));
			newProps.put ("STATS_TOOL_STATS_Y_PIX",  Integer.valueOf (statsAxis.getStatsYPix()));
			newProps.put ("STATS_TOOL_STATS_RECT",  statsAxis.getStatsRect()); 
			newProps.put ("STATS_TOOL_STATS_FLAG",  Boolean.valueOf (statsAxis.getStatsFlag()));
			newProps.put ("STATS_TOOL_STATS_SHOW_BARS",  Boolean.valueOf (statsAxis.getStatsShowBars()));
			newProps.put ("STATS_TOOL_MSTATS_AXIS",  statsAxis);
		}
		return newProps;
	}

    /**
    * StartCrosshair
    * Set the flag, since the line will be drawn the first time DoCrosshair is called.
    */

    public void StartCrosshair()
    {
	mDrawFirstCrosshair = true;

	mPrevPixPt = new LGPixPoint (new Point (mCurrPixPt.x, mCurrPixPt.y));
    }

    /**
     * Identify and mark all points using the crosshair tool.
     * @param suppressVerticalLine when true, the crosshair tool does not draw a vertical crosshair line
     */
    public void DoCrosshair (boolean suppressVerticalLine)
    {
        mMARKED_TIME = 0;
        mTIME_FOUND = false;
        LGRealPoint intersectpt = new LGRealPoint();  // the nearest point
        LGPixPoint currPixPt = new LGPixPoint();    // The current/previous points, double buffering
        
        int iDrawCrosshair;
        SeriesGroup time2plt=view.GetSeriesGroup();
        double markedTime;
        LGSeries nearestSerP;
        int[] pointInd = new int[1];  // the nearest point index
        view.ClearPointIndicators();
    
        // Two passes. When mDrawFirstCrosshair is set, the loop starts at 1, so only the new
        // crosshair is drawn. Otherwise pass 0 repeats the drawing at mPrevPixPt, which takes back
        // the previous crosshair's reversible marks, and pass 1 draws at mCurrPixPt. Any step
        // added inside the loop runs twice per call, once for erasing and once for drawing.
        for (iDrawCrosshair = (mDrawFirstCrosshair?1:0); iDrawCrosshair < 2; iDrawCrosshair++) 
        {
            if (iDrawCrosshair == 0)
                currPixPt = new LGPixPoint (new Point (mPrevPixPt.x, mPrevPixPt.y));
            else
                currPixPt = new LGPixPoint (new Point (mCurrPixPt.x, mCurrPixPt.y));
    
            nearestSerP = view.FindNearestSeries(currPixPt.x,currPixPt.y, 0);
            // find the nearest point on this series while it carries the crosshair flag
            nearestSerP.mbXHair = true;
            pointInd[0] = nearestSerP.FindNearestPoint(currPixPt.x,currPixPt.y);
            nearestSerP.mbXHair = false;

            // -1 means no point was found. The method returns before any series is marked, which
            // can leave this pass half done.
            if(pointInd[0] == -1)
                return;

            if (nearestSerP == null || nearestSerP.GetNumPoints() == 0)
                return;

            // Round the data point time
            markedTime = Math.round (nearestSerP.GetValueAtIndex( pointInd[0], 0 ));
            // Add the xhair tag to the nearest point series
            nearestSerP.AddCrosshairTag(0);

            //draw line over series at mouse position
            if (!suppressVerticalLine)
                view.DrawReversableIntersectLine (currPixPt.x, plotControl);

            // Go through all of the series and mark those that have a sample
            // at the marked time; otherwise look for an intersection
            for(short i = 0; i < time2plt.GetNumSeries(); i++)
            {
                LGSeries tempSer;
                int temppointInd;
                tempSer = time2plt.GetSeriesAtIndex(i);
                if(tempSer.GetNumPoints() != 0) 
                {
                    //if there exists a point and the crosshair is in this series...

                    if(((temppointInd = tempSer.GetIndexAtTime(markedTime)) != -1) && (tempSer.HasCrosshairTag(0)))   
                    {
                        tempSer.mPointIndicator = true;
                        tempSer.SetSelectedPointIndex(temppointInd);           //set the series selected point index to the marked time point  
                        tempSer.DrawPointLocationIndicators(); 
                        this.mMARKED_TIME = markedTime;
                        mTIME_FOUND = true;
                        tempSer.mPointIndicator = true;
                        tempSer.mIntersect = false;
                        // Mark the times in the point table
                        plotControl.markPointInTable(markedTime);
                    }
                    else        
                    {
                        tempSer.mPointIndicator = false;
                        if(tempSer.NearestIntersect(intersectpt, nearestSerP.PixX(markedTime), nearestSerP.PixY(nearestSerP.GetValueAtIndex( pointInd[0], 1 )),markedTime)){
                            if(tempSer.HasCrosshairTag(0))  
                            {
                                tempSer.mIntersectPt = new LGRealPoint(intersectpt);
                                tempSer.DrawIntersectMarker();
                                tempSer.mIntersect = true;
                                
                            }
                            else{tempSer.mIntersect = false;}
                        }
                        else{tempSer.mIntersect = false;}
                    }
                }
            }
           
            // mPrevPixPt must be advanced only after the new crosshair is drawn, or the next call
            // would erase at the wrong spot.
            if(iDrawCrosshair == 1)        // second pass draws the new crosshair
            {
                this.mDrawFirstCrosshair = false;
                mPrevPixPt = new LGPixPoint (new Point (mCurrPixPt.x, mCurrPixPt.y));
            }
        }
    }

    /**
     * doCrosshairFromTable
     * Sets up the necessary data for drawing a crosshair in response to user
     * interaction with the point table.
     *
     * @param sID int - the index of the source series
     * @param t double - the time value being selected
     * 
     */
	public void doCrosshairFromTable (int sID, double t)
    {
	 	double markedTime;
		LGRealPoint intersectpt = new LGRealPoint();  // the nearest point
        
		SeriesGroup time2plt=view.GetSeriesGroup();
		int[] pointInd = new int[1];  // the nearest point index
		LGSeries nearTimeSer;
		
		try
		{
			nearTimeSer = time2plt.GetSeriesAtIndex(sID);
		}
		catch(IndexOutOfBoundsException ex)
		{
			return;
		}

		markedTime = t;
		view.ClearPointIndicators();
        
		// Add the xhair tag to the source series
		nearTimeSer.AddCrosshairTag(0);
		int iDrawCrosshair;
    
        // This uses the same two-pass scheme as DoCrosshair. The marked time is fixed by the
        // table, so both passes look up the same time.
        for (iDrawCrosshair = (mDrawFirstCrosshair?1:0); iDrawCrosshair < 2; iDrawCrosshair++) 
        {
            // Go through all of the series and mark those that have a sample
			// at the marked time; otherwise look for an intersection

			for (short i = 0; i < time2plt.GetNumSeries(); i++)
			{
				LGSeries tempSer;
				int temppointInd;
				tempSer = time2plt.GetSeriesAtIndex(i);
				if (tempSer.GetNumPoints() != 0) 
				{
				   //if there exists a point and the crosshair is in this series
                    if(((temppointInd = tempSer.GetIndexAtTime(markedTime)) != -1) && (tempSer.HasCrosshairTag(0)))   
                    {
                        tempSer.mPointIndicator = true;
                        tempSer.SetSelectedPointIndex(temppointInd);           //set the series selected point index to the marked time point  
                        tempSer.DrawPointLocationIndicators(); 
                        this.mMARKED_TIME = markedTime;
                        mTIME_FOUND = true;
                        tempSer.mPointIndicator = true;
                    }
                    else        
                    {
                        tempSer.mPointIndicator = false;
                        pointInd[0] = nearTimeSer.GetIndexAtTime(markedTime);

						if(pointInd[0] != -1){
							if(tempSer.NearestIntersect(intersectpt, nearTimeSer.PixX(markedTime), nearTimeSer.PixY(nearTimeSer.GetValueAtIndex( pointInd[0], 1 )),markedTime)){
								if(tempSer.HasCrosshairTag(0))  
								{
								    tempSer.mIntersectPt = new LGRealPoint(intersectpt);
								    tempSer.DrawIntersectMarker();
								    tempSer.mIntersect = true;
								    // The continue skips the shared mIntersect = false below.
								    // Every path that does not reach it ends with the series
								    // marked as not intersecting.
								    continue;
								}
							}
						}
                    }
					tempSer.mIntersect = false;
				}
			}
			if(iDrawCrosshair == 1)        // second pass draws the new crosshair
			{
			    this.mDrawFirstCrosshair = false;
			    mPrevPixPt = new LGPixPoint (new Point (mCurrPixPt.x, mCurrPixPt.y));
			}
		}
	}

	/**
	 * Identify and mark all points at the time of the given index using the crosshair tool.
	 */
	 
    public void DoCrosshair (int crosshairTagID)
    {
        mMARKED_TIME = 0;
        mTIME_FOUND = false;
        LGRealPoint intersectpt = new LGRealPoint();  // the nearest point
        LGPixPoint currPixPt = new LGPixPoint();    // The current/previous points, double buffering
        
        int iDrawCrosshair;
        SeriesGroup time2plt=view.GetSeriesGroup();
        double markedTime;
    
        // The same two-pass erase and redraw is used here. The marked time comes from the group
        // index, so only the vertical line position differs between passes.
        for (iDrawCrosshair = (mDrawFirstCrosshair?1:0); iDrawCrosshair < 2; iDrawCrosshair++) 
        {
            if (iDrawCrosshair == 0)
                currPixPt = new LGPixPoint (new Point (mPrevPixPt.x, mPrevPixPt.y));
            else
                currPixPt = new LGPixPoint (new Point (mCurrPixPt.x, mCurrPixPt.y));
    
            markedTime = time2plt.GetTimeAtIndex(crosshairTagID);
            
            //draw line over series at mouse position
            view.DrawIntersectLine (currPixPt.x);

            // Go through all of the series and mark those that have a sample
            // at the marked time
            for(short i = 0; i < time2plt.GetNumSeries(); i++)
            {
                LGSeries tempSer;
                int temppointInd;
                tempSer = time2plt.GetSeriesAtIndex(i);
                if(tempSer.GetNumPoints() != 0) 
                {
                    //if there exists a point and the crosshair is in this series
                    if(((temppointInd = tempSer.GetIndexAtTime(markedTime)) != -1) && (tempSer.HasCrosshairTag(0))) 
                    {
                        tempSer.mPointIndicator = true;
                        tempSer.SetSelectedPointIndex(temppointInd);           //set the series selected point index to the marked time point  
                        tempSer.DrawPointLocationIndicators(); 
                        this.mMARKED_TIME = markedTime;
                        mTIME_FOUND = true;
                    }
                    else        
                    {  // The indicators should not be drawn
                        tempSer.mPointIndicator = false;
                    }
                    // Check to see if this series has an intersection
                    if(tempSer.NearestIntersect(intersectpt, currPixPt.x, currPixPt.y,markedTime)){
                        if(tempSer.HasCrosshairTag(0))  
                        {
                            tempSer.mIntersectPt = new LGRealPoint(intersectpt);
                            tempSer.DrawIntersectMarker();
                            tempSer.mIntersect = true;   
                        }
                        else{tempSer.mIntersect = false;}
                    }
                    else{tempSer.mIntersect = false;}
                }
            }
            if(iDrawCrosshair == 1)        // second pass draws the new crosshair
            {
                this.mDrawFirstCrosshair = false;
                mPrevPixPt = new LGPixPoint (new Point (mCurrPixPt.x, mCurrPixPt.y));
            }
        }
    }

    /**
     * SetXHairPending
     *
     * This method sets the marked time (so that the crosshair knows where to draw) and sets 
     * the flag crosshairPendingFlag to true (so the system knows the crosshair is due to be drawn).
     * DrawCrosshair() should be called afterwards to actually force the drawing.
     * 
     * @param markedTime double - the time the crosshair is pointed at.
     * @see DrawCrosshair
     */
    
    public void SetXHairPending (double markedTime)
    {
        // This only records the time. Nothing is drawn until DrawCrosshair runs.
        this.mMARKED_TIME = markedTime;
        this.crosshairPendingFlag = true;
    }
    
    /**
     * isXHairPending
     * 
     * @return boolean - This method returns whether the crosshairPendingFlag is true or false.
     */
    
    public boolean isXHairPending ()
    {
        return this.crosshairPendingFlag;
    }
    
    /**
     * DrawCrosshair
     * 
     * This method forces the drawing of the crosshair.
     */
    
    public void DrawCrosshair ()
    {
        // The pending flag is cleared before drawing. StartCrosshair makes this a single-pass draw
        // at the stored mMARKED_TIME, with no erase of an older crosshair.
        crosshairPendingFlag = false;
        StartCrosshair ();
        DoCrosshair (this.mMARKED_TIME);
    }
    
    /**
     * Identify and mark all points at the given time using the crosshair tool.
     * @param closeTime double
     */
    public void DoCrosshair (double closeTime)
    {
        // mMARKED_TIME is reset first and set again only on a match. mTIME_FOUND therefore reports
        // whether any series had a sample at closeTime.
        mMARKED_TIME = 0.0;
        mTIME_FOUND = false;
        LGRealPoint intersectpt = new LGRealPoint();  // the nearest point
        LGPixPoint currPixPt = new LGPixPoint();    // The current/previous points, double buffering
        
        int iDrawCrosshair;
        SeriesGroup time2plt=view.GetSeriesGroup();
        double markedTime;
        
        // the point table is marked only once
        boolean matchFound = false;
    
        for (iDrawCrosshair = (mDrawFirstCrosshair?1:0); iDrawCrosshair < 2; iDrawCrosshair++) 
        {
            if (iDrawCrosshair == 0)
                currPixPt = new LGPixPoint (new Point (mPrevPixPt.x, mPrevPixPt.y));
            else
                currPixPt = new LGPixPoint (new Point (mCurrPixPt.x, mCurrPixPt.y));
    
            markedTime = closeTime;
            
            //draw line over series at mouse position
            view.DrawIntersectLine (currPixPt.x);

            // Go through all of the series and mark those that have a sample
            // at the marked time
            for(short i = 0; i < time2plt.GetNumSeries(); i++)
            {
                LGSeries tempSer;
                int temppointInd;
                tempSer = time2plt.GetSeriesAtIndex(i);
                if(tempSer.GetNumPoints() != 0) 
                {
                    //if there exists a point and the crosshair is in this series
                    if(((temppointInd = tempSer.GetIndexAtTime(markedTime)) != -1) && (tempSer.HasCrosshairTag(0))) 
                    {
                        tempSer.mPointIndicator = true;
                        tempSer.SetSelectedPointIndex(temppointInd);           //set the series selected point index to the marked time point  
                        tempSer.DrawPointLocationIndicators(); 
                        this.mMARKED_TIME = markedTime;
                        mTIME_FOUND = true;

                        if(matchFound == false)
                        {
                            plotControl.markPointInTable(markedTime);
                            matchFound = true;
                        }
                    }
                    else        
                    {  // The indicators should not be drawn
                        tempSer.mPointIndicator = false;
                    }
                    // Check to see if this series has an intersection
                    if(tempSer.NearestIntersect(intersectpt, currPixPt.x, currPixPt.y,markedTime)){
                        if(tempSer.HasCrosshairTag(0))  
                        {
                            tempSer.mIntersectPt = new LGRealPoint(intersectpt);
                            tempSer.DrawIntersectMarker();
                            tempSer.mIntersect = true;   
                        }
                        else{tempSer.mIntersect = false;}
                    }
                    else{tempSer.mIntersect = false;}
                }
            }
            if(iDrawCrosshair == 1)        // second pass draws the new crosshair
            {
                this.mDrawFirstCrosshair = false;
                mPrevPixPt = new LGPixPoint (new Point (mCurrPixPt.x, mCurrPixPt.y));
            }
        }
    }

    /**
     * GetSelectedPointIndex
     *
     * returns the index of the marked time in the series group, or -1 if no time was found.
     *
     */
    public int GetSelectedPointIndex ()
    {
        int selectedPt = -1;
        if(mTIME_FOUND)
        {
            SeriesGroup time2plt=view.GetSeriesGroup();
            selectedPt = time2plt.GetIndexAtTime(mMARKED_TIME);
        }    return selectedPt;
    }

    /**
     * DoSelectionInGraph
     *
     * Selects the pane under the mouse and updates the details and points panels.
     *
     */
    public void DoSelectionInGraph()
    {
        LGPane clickedPane;
        LGPane prevActivePane;

        // Selecting in the graph does nothing when the plot manager runs as an applet.
        if (plotControl. plotManager.isApplet ())
    		return;

        prevActivePane = view.GetSelectedPaneAtIndex(0);

        clickedPane = view.GetPaneAtPoint(mCurrPixPt.x, mCurrPixPt.y);
        if (clickedPane instanceof LGSeries)
        {
                // If the click is on a series, select the nearest series
             LGPane focusPane =
                view.FindNearestSeries(mCurrPixPt.x, mCurrPixPt.y, 20);
                if (focusPane != null)
                {
                    clickedPane = focusPane;
                    // show the selected series in the details panel
                    doSelectionInDetails (clickedPane);
                }
                else
                    clickedPane = view;
        }

        if (clickedPane == null)
            return;
    
        // Modifier 3 is passed to GlobalSelect with the clicked pane, so other selections are
        // handled by the view. Otherwise everything is first deselected.
        if(Modifier(3))
            view.GlobalSelect (clickedPane, false);
        else
            view.GlobalSelect (null, false);

        // Select the pane currently being clicked
        clickedPane.SetSelectedFlag(true);

        // A previously selected series is deselected in the details and points panels
        // when the clicked pane is not a series
        if(prevActivePane instanceof LGSeries && !(clickedPane instanceof LGSeries))
        {
            deSelectInDetails (prevActivePane);
            deSelectInPoints (prevActivePane);
        }
    }
    
    /**
     * doSelectionInPoints
     *
     * This method selects the column for the corresponding
     * series selected in the main graph
     *
     * @param selSer (LGPane) the selected series in the main graph
     */
     
    public void doSelectionInPoints (LGPane selSer)
    {
	    if (selSer instanceof LGSeries)
	    {
			JTable table = plotControl. getTable ();
			if (table == null)
				return;
				
	    	// get the column ids as known in the point table
			int[] colIDs = plotControl. getColumnIds ();
			
			// get the column ID of the series selected in the main graph (curSeries)
			LGSeries curSeries = (LGSeries)selSer;
			int curID = curSeries. GetGroupIndex ();
			
			//find the matching point table column
			int index = 0;
			while (index < colIDs.length)
			{
			    if (colIDs [index] == curID)
					break;
				index++;
			}

			// the first two table columns are not series columns
			table.setColumnSelectionInterval (index + 2, index + 2);
			table.setRowSelectionInterval (0, table.getRowCount () - 1);

			//do the following to make the selected column show approximately in the center

			int currcol = table. getSelectedColumn ();

			JViewport ptViewport = (JViewport) table.getParent ();
			// The viewport is hidden during the scroll so the jump from reselecting and scrolling
			// is not painted in steps.
			ptViewport.setVisible (false);

			Rectangle currColRect = table.getCellRect (0, currcol, true);
			Rectangle viewRect = ptViewport.getViewRect ();

			// The cell is moved into viewport coordinates and offset by half the spare width and
			// height, so the column lands roughly in the centre.
			currColRect.setLocation (currColRect.x - viewRect.x, currColRect.y - viewRect.y);
			int moveX = (viewRect.width - currColRect.width)/2;
			int moveY = (viewRect.height - currColRect.height)/2;

			if (currColRect.x < moveX) moveX = - moveX;
			if (currColRect.y < moveY) moveY = - moveY;

			currColRect.translate (moveX, moveY);

			ptViewport.scrollRectToVisible (currColRect);
			ptViewport.setVisible (true);
	    }
    }
    
    /**
     * doSelectionInDetails
     *
     * This method selects the leaf in the details tree that corresponds
     * to the series selected in the main graph
     *
     * @param selSer (LGPane) the selected series in the main graph
     */
     
    public void doSelectionInDetails (LGPane selSer)
    {
       if (selSer instanceof LGSeries)
	    	{
		    // get the column ids as known in the details
				int[] colIDs = plotControl. getColumnIds ();

        // get the column ID of the series selected in the main graph (curSeries)
				LGSeries curSeries = (LGSeries)selSer;
				int curID = curSeries. GetGroupIndex ();

        //find the matching details column
				int index = 0;
				while (index < colIDs. length)
				{
			    if (colIDs [index] == curID)
						break;
					index ++;
				}

				JSplitPane splitParent = (JSplitPane) plotControl. getParent ();
				JScrollPane leftScroll = null;
				// With the stats pane showing, the left side is a nested split pane and the
				// details scroll pane is its top part.
				if (splitParent.getLeftComponent () instanceof JSplitPane)
				{
					JSplitPane leftPane = (JSplitPane) splitParent.getLeftComponent ();
					leftScroll = (JScrollPane) leftPane.getTopComponent ();
				}
				else
					leftScroll = (JScrollPane) splitParent.getLeftComponent ();

				JViewport detailsPort = leftScroll. getViewport ();
				Component leftComp = detailsPort. getView ();
				JPanel leftPanel = (JPanel) leftComp;
				JTree detailsTree = (JTree) leftPanel. getComponent (OPlotManager.TREE_INDEX);
				TreeModel treeModel = detailsTree. getModel ();
				DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel. getRoot ();
				DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) rootNode. getChildAt (index);

				Object [] nodes = theNode.getPath ();

				TreePath toGet = new TreePath (nodes);

				detailsTree.setSelectionPath (toGet);
			}
    }
    
    /**
     * deSelectInDetails
     *
     * This method deselects the leaf in the details tree that corresponds
     * to the series deselected in the main graph if the leaf has been selected
     *
     * @param desSer (LGPane) the deselected series in the main graph
     */
     
    public void deSelectInDetails (LGPane desSer)
    {
    	if (desSer == null)
    	    return;
	    if (desSer instanceof LGSeries)
	    {
		    //get the column ids as known in the details
			int[] colIDs = plotControl. getColumnIds ();

			//get the column ID of the series
			LGSeries curSeries = (LGSeries) desSer;
			int curID = curSeries.GetGroupIndex ();

			//find the matching details column
		    int index = 0;
		    while (index < colIDs. length)
		    {
		    	if (colIDs [index] == curID)
		    		break;
		    	index ++;
		    }

			JSplitPane splitParent = (JSplitPane) plotControl. getParent ();
			JScrollPane leftScroll = null;
			if (plotControl. plotManager.isShowingStatsPane ())
			{
				JSplitPane leftPane = (JSplitPane) splitParent.getLeftComponent ();
				leftScroll = (JScrollPane) leftPane.getTopComponent ();
			}
			else
				leftScroll = (JScrollPane) splitParent.getLeftComponent ();

		    JViewport detailsPort = leftScroll.getViewport ();
		    Component leftComp = detailsPort.getView ();
		    JPanel leftPanel = (JPanel) leftComp;
		    JTree detailsTree = (JTree) leftPanel.getComponent (OPlotManager.TREE_INDEX);
			TreeModel treeModel = detailsTree.getModel ();
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot ();
			DefaultMutableTreeNode theNode = (DefaultMutableTreeNode)rootNode.getChildAt (index);

            TreePath desNode = detailsTree.getSelectionPath();
            // The details selection is cleared only when this series' node is the single selected
            // path. Other selections stay.
            if(detailsTree.getSelectionCount() == 1  && desNode.equals(new TreePath (theNode.getPath ())))
               detailsTree.clearSelection ();
        }
    }

	/**
     * deSelectInPoints
     *
     * This method deselects the column for the corresponding
     * series in the main graph only if it has been selected
     *
     * @param curSeries (LGPane) the deselected series in the main graph
     */
     
    public void deSelectInPoints (LGPane curSeries)
    {
    	if (curSeries == null)
    			return;
	    if (curSeries instanceof LGSeries)
	   	{
			JTable table = plotControl.getTable ();
			if(table == null){return;}
			
			// get the column ids as known in the details
			int[] colIDs = plotControl.getColumnIds ();

			// get the column ID of the series
		    LGSeries desSer = (LGSeries)curSeries;
			int curID = desSer.GetGroupIndex ();

			// find the matching points column
			int index = 0;
			while (index < colIDs.length)
			{
			    if (colIDs [index] == curID)
					break;
				index++;
			}

			// determine if the series of the specific column is selected in the points
			// panel and deselect it if this is the case.
			int selectedCol = table.getSelectedColumn ();
			int numColsSelected = table.getSelectedColumnCount ();
			int numRowsSelected = table.getSelectedRowCount ();
			// Table columns are series index + 2. The table selection is cleared only when exactly
			// this whole column is selected.
			int deSelSerColIndex = selectedCol - 2;

			if ((numColsSelected == 1) && (deSelSerColIndex == index) && (numRowsSelected == table.getRowCount ()))
			{
				table.clearSelection ();
			}
		}
    }

	/**
     * StartHandDrag
     *
     * Start a tool hand drag operation with a click of the mouse
     *
     */
	 
	public void StartHandDrag ()
	{
	   	plotControl.m_Linker.writeLoggingMessage ("Starting Hand Drag");
	    mClickedPaneP.GetPixelBounds (mPixRect);
	    mPrevPixPt = new LGPixPoint (new Point (mCurrPixPt.x, mCurrPixPt.y));
	    SetupRealBasePoints ();
	}
	
    /**
    * DoLabelDrag
    *
    * Move labels with the mouse
    *
    */
     public void DoLabelDrag () 
    {

        SetCursorState ();
        LGRealPoint currentViewPt = new LGRealPoint();
        currentViewPt.x = 0;
        currentViewPt.y = 0;

        LGLabel labelP;

        if (mClickedPaneP instanceof LGLabel)
        {
            labelP = (LGLabel)mClickedPaneP;
            if(labelP.getFreeFloat())
            {
                labelP.mLoc.x = mCurrPixPt.x;
                labelP.mLoc.y = mCurrPixPt.y;
            }
            else{

                LGSeries nearestP = view.FindNearestSeries(mCurrPixPt.x,mCurrPixPt.y,20);
                if(nearestP == null)
                {
                    System.out.println("Nearest Series is NULL");
                    return;
                }
                int nearestPIndex;
                nearestPIndex = nearestP.FindNearestPoint(mCurrPixPt.x,mCurrPixPt.y);
                if(nearestPIndex != -1)
                {
                    labelP.SetSeries(nearestP);
                    labelP.ptInd = nearestPIndex;
                }
                else
                {
                    System.out.println("Nearest point index = -1");
                    return;
                }
            }
        }
        else
        {
            System.out.println("Clicked Pane NOT an LGLabel");
        }
    }

	/**
	 * DoHandDrag
	 *
	 * Do the actual hand tool drag as the user is dragging along
	 */
	 
public void DoHandDrag ()
	{
	    SetCursorState ();
	    double xShift = 0.0, yShift = 0.0;
	    LGRealPoint currentViewPt = new LGRealPoint();
	    currentViewPt.x = 0;
	    currentViewPt.y = 0;

	    // Modify either the series border bounds or the axis bounds depending on which one the hand is over
	    LGPane targetPane = mClickedPaneP;
	    if (mClickedPaneP instanceof LGSeries)
	        targetPane = view;

	    double tempXmin=mXmin;
	    double tempXmax=mXmax;
	    double tempYmin=mYmin;
	    double tempYmax=mYmax;
	    // Change x bounds if x not locked and the mouse point is in the horizontal range of the border
	    if(!Modifier(0) && ((mCurrPixPt.x >= mPixRect.left) && (mPixRect.right >= mCurrPixPt.x)))
	    {
	        currentViewPt.x = targetPane.CommonRealX (mCurrPixPt.x);
	        
	        tempXmin = mXmin + mBaseRealPt.x - currentViewPt.x;
	        tempXmax = mXmax + mBaseRealPt.x - currentViewPt.x;
	    }

	    if(!Modifier(1) && ((mCurrPixPt.y >= mPixRect.top) && (mPixRect.bottom >= mCurrPixPt.y)))
	    {
	        currentViewPt.y = targetPane.CommonRealY (mCurrPixPt.y);

	        tempYmin = mYmin + mBaseRealPt.y - currentViewPt.y;
	        tempYmax = mYmax + mBaseRealPt.y - currentViewPt.y;
	    }

	    // Figure out if the mouse point is outside of the borderBounds horizontally
	    if(mCurrPixPt.x < mPixRect.left)
	    {
	        xShift = targetPane.CommonRealX (mCurrPixPt.x) - targetPane.CommonRealX (mPixRect.left);
	    }
	    if(mPixRect.right < mCurrPixPt.x)
	    {
	        xShift = targetPane.CommonRealX (mCurrPixPt.x) - targetPane.CommonRealX (mPixRect.right);
	    }

	    // Figure out if the mouse point is outside of the borderBounds vertically
	    if(mCurrPixPt.y < mPixRect.top)
	    {
	        yShift = targetPane.CommonRealY (mCurrPixPt.y) - targetPane.CommonRealY (mPixRect.top);
	    }
	    if(mPixRect.bottom < mCurrPixPt.y)
	    {
	        yShift = targetPane.CommonRealY (mCurrPixPt.y) - targetPane.CommonRealY (mPixRect.bottom);
	    }

	    // Adjust the X bounds if necessary
	    if (!Modifier(0) && ((mCurrPixPt.x < mPixRect.left) || (mPixRect.right < mCurrPixPt.x)))
	    {
	        tempXmin = mXmin - xShift;
	        tempXmax = mXmax - xShift;
	        // The base point is moved by the same shift, so the next step measures from the new
	        // position.
	        currentViewPt.x = mBaseRealPt.x - xShift;
	    }

	    // Adjust the Y bounds if needed
	    if (!Modifier(1) && ((mCurrPixPt.y < mPixRect.top) || (mPixRect.bottom < mCurrPixPt.y)))
	    {
	        tempYmin = mYmin - yShift;
	        tempYmax = mYmax - yShift;
	        currentViewPt.y = mBaseRealPt.y - yShift;
	    }

	    LGSeries clickedPaneAsSeries;
	    try
	    {
	        clickedPaneAsSeries = (LGSeries)mClickedPaneP;
	    }
	    catch (ClassCastException e)
	    {
	        clickedPaneAsSeries = null;
	    }
	    LGAxis clickedPaneAxis;
	    try
	    {
	        clickedPaneAxis = (LGAxis)mClickedPaneP;
	    }
	    catch (ClassCastException e)
	    {
	        clickedPaneAxis = null;
	    }
	    
	    if (clickedPaneAsSeries != null)   // if clicked on a series
	    {
	        view.SetSeriesBorderRealBounds (tempXmin, tempXmax, tempYmin, tempYmax);    // it will handle axes
	        // The base point is updated only for series; for axes the next SetupRealBasePoints
	        // call re-reads the bounds instead.
	        mBaseRealPt = new LGRealPoint (currentViewPt.x, currentViewPt.y);
	    }
	    
	    if (clickedPaneAxis != null)
	    {
	        switch(clickedPaneAxis.getLocation())
	        {
	            case 0:
	            case 2:
	                clickedPaneAxis. SetRealBounds (tempXmin, tempXmax);
	                break;
	            case 1:
	            case 3:
	                clickedPaneAxis.SetRealBounds (tempYmin, tempYmax);
	                break;
	        }
	        view.UpdateSeriesToAxisBounds (clickedPaneAxis);
	    }
	    
	    // Re-reading the extrema after the move makes each drag step incremental. Without it, the
	    // shifts would be applied to stale bounds and add up.
	    SetupRealBasePoints ();       // setup real base points to continue dragging
	}

	/**
    * ResetBounds
    * Calls LGView equivalent
    */
     public void ResetBounds()
    {
        view.UnionAll();
    }

    /**
    * SmartScale
    * Calls the LGView equivalent to automatically scale series.
    */
     public void SmartScale()
    {
        view.SmartScaleAll();
    }

    /**
    * RemoveItem
    * Removes the selected series or label from the view.
    */
     public boolean RemoveItem() {
        LGPane item;
        boolean success;
        item = view.GetSelectedPaneAtIndex(0);
        if(item instanceof LGSeries || item instanceof LGLabel)
        {
            success = view.TryRemovePane(item);
            // Special case 0 marks state series. The view's count of them changes only when the
            // removal actually succeeded.
            if (success && item instanceof LGSeries && ((LGSeries)item).GetSpecialCase(0)){
                view.mNumStateSeries--;
            }
            return success;
        }
        else
        {
            return false;
        }
    }

    /**
    * RemoveItem
    * Removes the given series or label from the view.
    */
    public boolean RemoveItem(LGPane item)
    {
        LGPane series;
        series = item;
        if(series instanceof LGSeries || series instanceof LGLabel) {
            boolean result = view.TryRemovePane(series);
            
           if (result && series instanceof LGSeries && ((LGSeries) series).GetSpecialCase (0))
            view.mNumStateSeries--;

            return result;
        }
        else
        {
            return false;
        }
    }

    /**
    * HideItem
    * Hides the selected pane
    */
     public boolean HideItem()
    {
        return HideItem (view.GetSelectedPaneAtIndex(0));
    }

    /**
    * HideItem
    * Hides the given series or label
    */

    public boolean HideItem(LGPane series)
    {
        if(series instanceof LGSeries || series instanceof LGLabel)
        {
            boolean result=view.TryHidePane(series);
           if (result && series instanceof LGSeries && ((LGSeries)series).GetSpecialCase(0)){
                view.mNumStateSeries--;
            }
            // Both the axis bounds and the line are kept so the two stay consistent while a stats
            // range is dragged. Counting passes: on the first call only pass 1 runs; after that
            // pass 0 redraws at the previous point before pass 1 draws at the current one.
            return result;
        }
        else
        {
            return false;
        }
    }

    /**
     * RestoreItem
     * Adds pane back to the screen in its original position
     */

    public void RestoreItem (LGPane paneP)
    {
        if (paneP instanceof LGSeries)
        {
            ArrayList panesToMatch = view.getPanes ();
            ArrayList insertList = view.GetDetailsPaneList ();
            int ind = insertList.indexOf ( (LGSeries) paneP);
            if (ind >= 0)
            {
                LGSeries series = (LGSeries) paneP;
                LGAxis axis = series.GetAxis (1);
                int otherSeries = view.GetNumSeriesUsingAxis (axis);
                /*If there are no series using this axis and the series that we're
                  adding is using this axis, then add the axis.
                 */
                boolean needToReaddAxis = otherSeries == 0;

                // needToReaddAxis is computed before the series goes back in; afterwards the count
                // would include the series itself.
                insertPaneInOrder (paneP, insertList, panesToMatch);

                if (needToReaddAxis)
                {
                    insertPaneInOrder (axis, insertList, panesToMatch);
                }
                // This mirrors the decrement in RemoveItem and HideItem, keeping mNumStateSeries
                // in step.
                if (series.GetSpecialCase (0))
                   view.mNumStateSeries++;
            }
        }
    }

private void insertPaneInOrder (LGPane paneP, ArrayList desiredList,
    ArrayList panesToMatch)
{
    LGPane nextPane;
    int index;
    int insertIndex = -1;
    // The pane is inserted before the first later pane in the desired order that is already
    // present. Example: desired A,B,C,D with C and D showing, restoring B puts it at C's index;
    // with nothing later present it is appended. A pane already present or not in the desired list
    // is left alone.
    if (desiredList.contains (paneP) &&
        !panesToMatch.contains (paneP) )
    {
        index = desiredList.indexOf (paneP);
        index++;
        while (index < desiredList.size ())
        {
            nextPane = (LGPane) desiredList.get (index);
            if (panesToMatch.contains (nextPane) )
            {
                insertIndex = panesToMatch.indexOf (nextPane);
                break;
            }
            index ++;
        }
        if (insertIndex != -1)
        {
            view.AddPane (paneP, insertIndex);
        }
        else
        {
            view.AddPane (paneP);
        }
    }
}

    /**
    * FilterSeries
    * Creates a filtered series on the graph.
    */

	public boolean FilterSeries (LGSeries sourceSeries, int filterInterval, int filter, short filterValue, String filterName, short axisFlag)
	{
   		LGSeries filtSer = new LGSeries(sourceSeries, filterInterval, filter, filterValue,
										filterName, axisFlag);

   		// A filtered copy of a series with special case 2 is marked as special case 1 instead.
   		if(sourceSeries.GetSpecialCase(2)){
   			filtSer.SetSpecialCase(1, true);
        	filtSer.SetSpecialCase(2, false);
   		}

	   	double[] time = filtSer.GetChannel((short)0).getDataArray();
	   	double[] value = filtSer.GetChannel((short)1).getDataArray();

	  	HOBOViewX.HOBOSeriesX we = new HOBOViewX.HOBOSeriesX(sourceSeries.m_HOBOseries);
	   	we.setSeries (filtSer);

        we.setMultiIntvl (false);

   		int[] totalSamples = new int[1];
   		totalSamples[0] = value.length;

		we.setSamplesN (totalSamples);

		double [] statistics = plotControl.m_Linker.getStatistics(value, we.getTotalSamples());

		we.setMin (statistics[0]);
	  	we.setMax (statistics[1]);
		we.setAvg (statistics[2]);
		we.setStdDev (statistics[3]);
	  	we.setEvent(false);
		we.setSDesc (filtSer.getName());

		if (sourceSeries.getChannelTypeIdentifier () == 10)
	  		we.setID (46);

		// Filter 11 always gets a four-digit integer pattern, as does any series without a value
		// pattern.
		if (filter == 11 || we.getValPatt () == null)
			we.setValPatt ("####");

	  	filtSer.m_HOBOseries = we;

	  	//the interval in seconds and its description
		int intervalInSeconds = 0;
		String intervalString = "";
		switch (filterInterval)
		{
			// Intervals are held in seconds. Example: 2 hours gives 2*3600 = 7200. Months count as
			// 30 days and weeks as 7. An unknown interval code leaves 0 and an empty description.
			case 0:
				intervalInSeconds =  (int)filterValue*60*60*24;
				intervalString = MessageFormat.format (graphingBundle.getString ("0.days"), new Object [] {Short.valueOf (filterValue)});
		  		break;
			case 1:
				intervalInSeconds = (int)filterValue*60*60;
				intervalString = MessageFormat.format (graphingBundle.getString ("0.hours"), new Object [] {Short.valueOf (filterValue)});
		  		break;
			case 2:
				intervalInSeconds = (int)filterValue*60;
				intervalString = MessageFormat.format (graphingBundle.getString ("0.minutes"), new Object [] {Short.valueOf (filterValue)});
		  		break;
			case 3:
				intervalInSeconds = (int)filterValue;
				intervalString = MessageFormat.format (graphingBundle.getString ("0.seconds"), new Object [] {Short.valueOf (filterValue)});
		  		break;
		  	case 4:
				intervalInSeconds = (int)filterValue*60*60*24*30;
				intervalString = MessageFormat.format (graphingBundle.getString ("0.months"), new Object [] {Short.valueOf (filterValue)});
		  		break;
		  	case 5:
				intervalInSeconds = (int)filterValue*60*60*24*7;
				intervalString = MessageFormat.format (graphingBundle.getString ("0.weeks"), new Object [] {Short.valueOf (filterValue)});
		  		break;
		}
		
		double [] interval = new double[1];
		interval[0] = intervalInSeconds;
		we.setInterval (interval);
		we.setFstSampleTime (time[0]);

		String filterWord;
		switch (filter)
		{
			case 0:
				filterWord = graphingBundle.getString ("maximum");
		  		break;
		  	case 1:
				filterWord = graphingBundle.getString ("minimum");
		  		break;
		  	case 2:
				filterWord = graphingBundle.getString ("average");
		  		break;
	  		case 3:
  				filterWord = graphingBundle.getString ("percentage.high");
		  		break;
		  	case 4:
  				filterWord = graphingBundle.getString ("percentage.low");
		  		break;
		  	case 5:
				filterWord = graphingBundle.getString ("seconds.high");
		  		break;
		  	case 6:
				filterWord = graphingBundle.getString ("seconds.low");
		  		break;
		  	case 7:
				filterWord = graphingBundle.getString ("state.changes");
		  		break;
		  	case 8:
				filterWord = graphingBundle.getString ("high.to.low.changes");
		  		break;
		  	case 9:
				filterWord = graphingBundle.getString ("low.to.high.changes");
		  		break;
			case 10:
				filterWord = graphingBundle.getString ("cumulative.sum");
		  		break;
		  	case 11:
				filterWord = graphingBundle.getString ("event.count");
				break;
			default:
				filterWord = graphingBundle.getString ("filters");
				break;
		}
			
		we.setFilterType (filterWord);
		we.setFilterInterval (intervalString);
		we.setFilterOriginalSeries (sourceSeries.m_HOBOseries.getLDesc ());

		String commandName = commandNameBundle.getString ("filter.series");
		AddRemoveSeriesCommand command = new AddRemoveSeriesCommand (commandName, filtSer, plotControl, 3);
	   
       command.execute ();
       
       // The command goes onto the command manager and marks the plot dirty only if it executed
       // validly.
       if (command.isValid ())
       {
	       plotControl.setDirtyPlot (true);
	       plotControl.getCommandManager ().add (command);
	       return true;
       }
		
        return false;
	}

    /**
    * cropSeries
    * Replaces the source series with a series cropped to the given time range.
    * If the range does not overlap the series, the series is removed.
    */
     public boolean cropSeries (LGSeries sourceSeries, int viewIndex,double minTime,double maxTime)
    {
	  //the range lies entirely before or after the series
	  if ((sourceSeries.GetChannel ((short)0).getDataArray ()[0] > maxTime) ||
	    (sourceSeries.GetChannel ((short)0).getDataArray ()[sourceSeries.GetChannel ((short)0).getDataArray ().length-1] < minTime))
	  {
        if(this.RemoveItem(sourceSeries))
            view.freeLabels(sourceSeries);
        else
        {
            JOptionPane.showMessageDialog (plotControl, graphingBundle.getString ("last.series.in.view.cannot.removed"),
                                    graphingBundle.getString ("unable.to.remove.series"), JOptionPane.ERROR_MESSAGE);
            plotControl. plotManager.setupPieChartData ();
            return false;
        }
       return true;
	  }
	   
	LGSeries newSer = new LGSeries(sourceSeries, minTime, maxTime);
        
        //if the newSer is empty, remove the sourceSeries
        if(newSer.mNumPoints <= 0)
        {
            view.TryRemovePane(sourceSeries);
            return false;
        }

        newSer.m_HOBOseries.setMultiIntvl (newSer.m_HOBOseries.getMultiIntvl ());

        // Channel type 10 gets on/off totals, percentages and transition counts. Other types get
        // min, max, average and standard deviation.
        if(newSer.getChannelTypeIdentifier() == 10)
        {
            SeriesChannel dc = newSer.GetChannel ((short)1);
            double [] stats = plotControl.m_Linker.getOnOffStatistics (dc.getDataArray (), newSer.GetTimeData (), newSer.m_HOBOseries.getTotalSamples (), false);
            newSer.m_HOBOseries.setTotalOnTime(stats[0]);
            newSer.m_HOBOseries.setTotalOffTime(stats[1]);
            newSer.m_HOBOseries.setPercentTimeOn(stats[2]);
            newSer.m_HOBOseries.setPercentTimeOff(stats[3]);
            newSer.m_HOBOseries.setNumberTransitionsToOn((long)stats[4]);
            newSer.m_HOBOseries.setNumberTransitionsToOff((long)stats[5]);
        
        }
        else{
            //recalculate min, max...
            double [] values = plotControl.m_Linker.getStatistics (newSer.GetChannel ((short)1).getDataArray (), newSer.m_HOBOseries.getTotalSamples ());
	    newSer.m_HOBOseries.setMin(values[0]);
	    newSer.m_HOBOseries.setMax(values[1]);
	    newSer.m_HOBOseries.setAvg(values[2]);
	    newSer.m_HOBOseries.setStdDev(values[3]);
        }

	    ULGGraphMaker.AppendSeriesToView (newSer, view, viewIndex, false);

        //copy the flags
        newSer. setLineStyle (sourceSeries. getLineStyle ());
        newSer. GetAxis (0).setStatsFlag (sourceSeries. GetAxis (0).getStatsFlag ());
        newSer. setPointType (sourceSeries. getPointType ());
        newSer. mPointsFlag = sourceSeries. mPointsFlag;
        newSer. mStepFlag = sourceSeries. mStepFlag;

        // The source is removed only after the new series is in the view, so the view is never
        // without both.
        view.TryRemovePane (sourceSeries);
	
        //Switch the series in the details array
        ArrayList detailsSeriesList = view.GetDetailsSeriesGroup().getAllDetailsSeries();
            // The cropped series takes the source's place in the details list. Its own appended
            // entry is then removed, so the details order is unchanged.
            int currentPos = detailsSeriesList.indexOf(sourceSeries);
            int newPos = detailsSeriesList.indexOf(newSer);
            detailsSeriesList.set(currentPos,detailsSeriesList.get(newPos));
            detailsSeriesList.remove(newPos);
            view.detailsPaneList.remove(sourceSeries);

	return true;

    }

    /**
    * MoveToFront
    * Moves the selected series to the front
    */
     public void MoveToFront()
    {
        LGSeries series;
        try
        {
            series = (LGSeries)view.GetSelectedPaneAtIndex(0);
        }
        catch (ClassCastException e)
        {
            series = null;
        }
        if(series != null){view.MoveSeries(series, false);}
    }

    /**
    * MoveToBack
    * Moves the selected series to the back
    */

 	public void MoveToBack()
    {
        LGSeries series;
        try
        {
            series = (LGSeries)view.GetSelectedPaneAtIndex(0);
        }
        catch (ClassCastException e)
        {
            series = null;
        }
        if(series != null){view.MoveSeries(series, true);}
    }


    /**
    * CanRemoveSeries
    * @return true if another series can be removed, false otherwise. The plot must have at least 1 series at all times.
    */
  	public boolean CanRemoveSeries()
    {
        // At least one series must always remain, so removal is allowed only when more than one is
        // present.
        if (view.GetSeriesGroup().GetNumSeries() > 1) 
            return true;
        else
            return false;
    }

    /**
    * SetCurrentTool
    * Sets the current tool and enables the popup menu for the tools that use it.
    */
	public void SetCurrentTool (int currentTool)
	{
        mCurrTool = currentTool;

        // Tools 1, 2, 3 and 5 have a popup menu; the others turn it off.
        if ((currentTool == 3) || (currentTool == 1) || (currentTool == 2) || (currentTool == 5))
        	plotControl. setPopupMenu (true);
    	else
        	plotControl. setPopupMenu (false);
    }

    /**
     * getCurrentTool
     *
     * Get the current tool that is being used
     *
     * @return mCurrTool (int) the current tool
     */
    public int getCurrentTool()
    {
    	return mCurrTool;
    }
    
    /**
     * getPlotControl
     *
     * @return plotControl (PlotControl) the plot control associated with the plot panel
     */
    public PlotControl getPlotControl()
    {
    	return plotControl;
    }

	/**
	 * Tests to see if a particular modifier is active
	 * @param modifier 0 keeps the x range, 1 keeps the y range, 2 zooms out, 3 adds to the selection
	 */	 
	 
	public boolean Modifier(int modifier)
	{
	    switch (modifier)
	    {
	        // Modifier 0 freezes the x range and is held with Z or Y. Modifier 1 freezes y with X.
	        // Modifier 2 means zoom out from Control, inverted while the right button is down.
	        case 0: 		// z or y key
	            if (mZKey || mYKey)
	                return true;
	            break;
	        case 1: 		// x key
	            if (mXKey)
	                return true;
	            break;
	        case 2:					// control, reversed while the right mouse button is down
	            if (mRMouseDown)
	            {
	                if (!mControl)
	                    return true;
	                else
	                    return false;
	            }
	            else
	                return mControl;
	        case 3:				// space
	            return mSpace;
	        default:
	            return false;
	    }
	    return false;
	}

	/**
	 *Sets flag controlling events happening while a modifier is held down
	 * @param keyCode Source event.
	 * @param pressed true if press, false if release.
	 */	 
	 
	public void SetModifierFlag(int keyCode, boolean pressed)
	{
	    // Only these six keys are tracked. Their flags follow press and release and feed Modifier.
	    switch(keyCode)
	    {
	        case KeyEvent.VK_SHIFT:
	            mShift = pressed;
	            break;
	        case KeyEvent.VK_CONTROL:
	            mControl = pressed;
	            break;
	        case KeyEvent.VK_SPACE:
	            mSpace = pressed;
	             break;
	        case KeyEvent.VK_X:
	            mXKey=pressed;
	             break;
	        case KeyEvent.VK_Z:
	            mZKey=pressed;
	             break;
		case KeyEvent.VK_Y:
	            mYKey=pressed;
	             break;
	    }
	}

    /**
    * SetupRealBasePoints
    * Called when the base point is clicked ... "locks" current spot for window calculations
    */

 public void SetupRealBasePoints()
    {
        // Initialize to dummy value
        mBaseRealPt.x = 0;
        mBaseRealPt.y = 0;
        // These placeholders are always overwritten by CommonRealBounds below. They hold only if
        // that call throws.
        mXmin=-1;
        mXmax=1;
        mYmin=-1;
        mYmax=1;

        // A series pane is replaced by the view, so the base point and extrema use the shared
        // series-border coordinates.
        LGPane targetPane = mClickedPaneP;
        if (mClickedPaneP instanceof LGSeries)   // if clicked on a series
        {
            targetPane = view;                           // it will handle axes
        }

        double currBounds[] = new double[4];
        targetPane.CommonRealBounds(currBounds);
        mXmin = currBounds[0];
        mXmax = currBounds[1];
        mYmin = currBounds[2];
        mYmax = currBounds[3];
        mBaseRealPt.x = targetPane.CommonRealX(mCurrPixPt.x);
        mBaseRealPt.y = targetPane.CommonRealY(mCurrPixPt.y);
    }

    /**
    * ValidStartSpot
    * Sets mClickedPaneP to the pane under the mouse and returns whether the current tool
    * can start there.
    */
     public boolean ValidStartSpot()
    {
		mClickedPaneP = view.GetPaneAtPoint(mCurrPixPt.x,mCurrPixPt.y);
		if (mClickedPaneP == null)
		    return false;
		// Tool 0 accepts axes or series, but only series while a marquee is being dragged. Tool 1
		// also accepts labels, tool 2 only series, and tool 3 anything.
		switch(mCurrTool)
		{
		    case 0:
		    	if (mDraggingMarquee)
		    	{
		    		// while dragging make sure the LGPane object clicked in was a series
		    		if (mClickedPaneP instanceof LGSeries)
		    			return true;
		    	}
		    	else
		    	{
			    	if ((mClickedPaneP instanceof LGAxis) || (mClickedPaneP instanceof LGSeries))
						return true;
				}
		        break;
		    case 1:
		    	if ((mClickedPaneP instanceof LGAxis) || (mClickedPaneP instanceof LGSeries) || (mClickedPaneP instanceof LGLabel))
		        	return true;
		        break;
		    case 2:
		        if (mClickedPaneP instanceof LGSeries)
		        	return true;
		        break;
		    case 3:
		        return true;
		    case 5:
		    	{
		    		// The stats tool starts on any time axis. On a series it starts only when x
		    		// lies within the time span of the stats axis, or of the first time axis if
		    		// none shows stats.
		    		if (mClickedPaneP instanceof LGAbsTimeAxis)
		    			return true;

					boolean haveSelected = false;

					LGAbsTimeAxis axisSelected = getStatsAxis ();
					if (axisSelected == null)
					axisSelected = getFirstTimeAxis ();

					if ((mCurrPixPt.x >= axisSelected.PixXInt (axisSelected.getSeriesMinTimeInMillis())) &&
				    	(mCurrPixPt.x <= axisSelected.PixXInt (axisSelected.getSeriesMaxTimeInMillis())))
						haveSelected = true;

	    			if ((mClickedPaneP instanceof LGSeries) && (haveSelected))
					{
						return true;
					}
		    	}
		    	break;
		}
		return false;
    }

    /**
    * Initialize
    * Resets the default settings
    */
     public void Initialize()
    {
	    mDraggingMarquee=false;
        mCurrTool = 3;
        view = null;
        mControl = mShift = mSpace = mXKey = mZKey = mYKey = mMouseDown= mRMouseDown = false;
        g2=null;
    }

    /**
    * CleanUp
    */
     public void CleanUp()
    {
    }

    /**
     * SetCursorState
     *
     * Changes the cursor according to the current tool, the pane under the mouse and the modifiers
     */
     public void SetCursorState()
    {
        // Cursor 147 is shown whenever no view or pane is under the pointer.
        if(view == null){SetCursorID(147);return;}

        LGPane targetPane;
        // While the button is down, the cursor follows the pane where the press began, not the one
        // now under the pointer.
        if(this.mMouseDown)
        {
            targetPane = this.mClickedPaneP;
        }
        else
        {
            targetPane = view.GetPaneAtPoint(mCurrPixPt.x, mCurrPixPt.y);
        }

            if (targetPane == null) // If no pane selected
            {
                SetCursorID(147);
                return;
            }

        LGSeries clickedPaneAsSeries;
        try
        {clickedPaneAsSeries = (LGSeries)targetPane;
        }
        catch (ClassCastException e)
        {clickedPaneAsSeries = null;}

        LGLabel clickedPaneAslabel;
        try
        {
            clickedPaneAslabel = (LGLabel)targetPane;
        }
        catch (ClassCastException e)
        {
            clickedPaneAslabel = null;
        }

        LGAxis clickedPaneAxis;
        try
        {clickedPaneAxis = (LGAxis)targetPane;
        }
        catch (ClassCastException e)
        {clickedPaneAxis = null;}

        switch (mCurrTool)
        {
            case 0:          // zoom
				// While the marquee redraw timer runs, the cursor shows zoom-in inside the marquee
				// and the plain zoom cursor outside it.
				if (plotControl.MarqueeRedrawTimer.isRunning ())
				{
					//is the mouse inside the marquee?
					if ((mMarqueeRect.left < mCurrPixPt.x) && (mCurrPixPt.x < mMarqueeRect.right) &&
		    			(mMarqueeRect.top < mCurrPixPt.y) && (mCurrPixPt.y < mMarqueeRect.bottom))
					{
						SetCursorID (135);
						return;
					}
					SetCursorID (132);
					return;
	        	}
	        	if (mDraggingMarquee)
	        	{
					SetCursorID(148);
					return;
	        	}
				if(clickedPaneAsSeries != null)
                {
                	if(Modifier(2))                       // zoom out
                    {
                        if(Modifier(0) && Modifier(1))
                            SetCursorID(132);
                        else if(Modifier(0))
                            SetCursorID(143);
                        else if(Modifier(1))
                            SetCursorID(138);
                        else
                            SetCursorID(136);
                        return;
                    }
                    if(Modifier(0) && Modifier(1))
                        SetCursorID(132);
                    else if(Modifier(0))
                        SetCursorID(144);
                    else if(Modifier(1))
                        SetCursorID(137);
                    else
                        SetCursorID(135);
                    return;
                }
                if(clickedPaneAxis != null)
                {
                    switch(clickedPaneAxis.getLocation())
                    {
                        case 0:
                        case 2:
                            if(Modifier(2))
                                SetCursorID(138);
                            else
                                SetCursorID(137);
                            break;
                        case 1:
                        case 3:
                            if(Modifier(2))
                                SetCursorID(143);
                            else
                                SetCursorID(144);
                            break;
                    }
                    return;
                }
                SetCursorID(147);
                return;
            case 1:
                if (!mMouseDown)
                {
                    if(clickedPaneAsSeries == null && clickedPaneAslabel == null)
                    {
                        if(clickedPaneAxis != null)
                        {
                            switch(clickedPaneAxis.getLocation())
                            {
                                case 0:
                                case 2:
                                    SetCursorID(141);
                                    break;
                                case 1:
                                case 3:
                                    SetCursorID(142);
                                    break;
                            }
                            return;
                        }
                        SetCursorID(147);
                        return;
                    }
                    if(Modifier(0) && Modifier(1))
                        SetCursorID(130);
                    else if(Modifier(0))
                        SetCursorID(142);
                    else if(Modifier(1))
                        SetCursorID(141);
                    else
                        SetCursorID(130);
                    return;
                }
                if(clickedPaneAsSeries == null && clickedPaneAslabel == null)
                {
                    if(clickedPaneAxis != null)
                    {
                        switch(clickedPaneAxis.getLocation())
                        {
                            case 0:
                            case 2:
                                SetCursorID(139);
                                break;
                            case 1:
                            case 3:
                                SetCursorID(140);
                                break;
                        }
                        return;
                    }
                    SetCursorID(147);
                    return;
                }
                if(Modifier(0) && Modifier(1))
                    SetCursorID(134);
                else if(Modifier(0))
                    SetCursorID(140);
                else if(Modifier(1))
                    SetCursorID(139);
                else
                    SetCursorID(134);
                return;
	  		case 2:
                if(clickedPaneAsSeries != null)
                    SetCursorID(145);
			    else
			    	SetCursorID(147);
                return;
	  		case 3:
	  			SetCursorID(146);
	  			return;
      		case 4:
      			SetCursorID(149);
      			break;
      		case 5:
      			if (clickedPaneAsSeries == null && clickedPaneAslabel == null)
      			{
  					if (clickedPaneAxis != null && mStatsRect != null)
	  				{
	  					Point currPoint = mCurrPixPt.getPoint ();

	  					LGPixRect axisBounds = clickedPaneAxis.getStatsRect ();

	  					// A 10 px band centred on each edge of the stats rectangle gives the
	  					// resize cursors 152 and 153. The rest of the rectangle gives the move
	  					// cursor 151.
	  					Rectangle leftbounds = new Rectangle (axisBounds.left-5, axisBounds.top, 10, axisBounds.bottom - axisBounds.top);
	  					Rectangle rightbounds = new Rectangle (axisBounds.right-5, axisBounds.top, 10, axisBounds.bottom - axisBounds.top);

	  					if (leftbounds.contains (currPoint))
		    				SetCursorID(152);
	    				else if (rightbounds.contains (currPoint))
	   	    				SetCursorID(153);
	    				else if (axisBounds.R().contains (currPoint))
		    				SetCursorID(151);
	    				else
	    					SetCursorID(147);
	    				return;
	  				}
  					SetCursorID(147);
  					return;
  				}
  				SetCursorID(150);
  				return;
		}
	}

	public Cursor createCursor (String path, String cursorName)
	{
		Dimension d = null;
		Image img = null;
		Cursor retVal = null;

  		d = Toolkit.getDefaultToolkit ().getBestCursorSize (32,32);
        try
        {
            // The hotspot is a quarter of the cursor size minus 2. For a 32x32 size that gives
            // (6,6).
            int hotPointY = (int)(.25 * d.height) - 2;
            int hotPointX = (int)(.25 * d.width) - 2;

            URL imageURL = null;
            // In applet mode the path is a full URL. Otherwise it is a resource on the system
            // class path.
            if (this.plotControl.plotManager.isApplet ())
            	imageURL = new URL(path);
            else
            	imageURL = ClassLoader.getSystemResource (path);
            
            img = Toolkit.getDefaultToolkit ().getImage (imageURL);
            retVal = Toolkit.getDefaultToolkit ().createCustomCursor (img, new Point (hotPointX, hotPointY), cursorName);
        }
        catch (MalformedURLException npe)
        {
        	npe.printStackTrace ();
         }
      	
      	return retVal;
	}
	
	public void SetCursorID(int id){
		try
		{
	  		// All cursor images are loaded once, on the first call. The stats images always use
	  		// the HW names, even when other images use the HA prefix.
	  		if (!cursorsLoaded)
      		{
      			String path;
      			String prefix;
      			if ((this.plotControl.plotManager.isApplet ()) && (OnsetSystem.isMacintosh ()))
      			{
      				String prepend = this.plotControl.plotManager.getJarFileLocation ();
      	            path = prepend + "!" + "/HOBOApplet/Images/Tool_Icons/";
      	            prefix = "HA";
      	        }
      	        else
      	        {
      	            path = "Milebex/Images/Tool_Icons/";
      	            prefix = "HW";
      	        }
      	            
      	        String extension = ".gif";
      	        
      	        this.crosshairCursor = createCursor (path + prefix + "croshair" + extension, "croshair");
	        grabCursor = createCursor (path + prefix + "grab" + extension, "grab");

	        grabHCursor = createCursor (path + prefix + "grabh" + extension, "grabh");

	        grabVCursor = createCursor (path + prefix + "grabv" + extension, "grabv");
	        handCursor = createCursor (path + prefix + "hand" + extension, "hand");

	        handVCursor = createCursor (path + prefix + "handv" + extension, "handv");
	        handHCursor = createCursor (path + prefix + "handh" + extension, "handh");

	        invalidCursor = createCursor (path + prefix + "invalid" + extension, "invalid");
	        arrowCursor = createCursor (path + prefix + "arrow" + extension, "arrow");

	        zoomCursor = createCursor (path + prefix + "zoom" + extension, "zoom");
	        zoomDragCursor = createCursor (path + prefix + "zoomdrag" + extension, "zoomdrag");

	        zoomInCursor = createCursor (path + prefix + "zoomin" + extension, "zoomin");
	        zoomInHCursor = createCursor (path + prefix + "zoominh" + extension, "zoominh");
	        zoomInVCursor = createCursor (path + prefix + "zoominv" + extension, "zoominv");
	        zoomOutCursor = createCursor (path + prefix + "zoomout" + extension, "zoomout");

	        zoomOutHCursor = createCursor (path + prefix + "zoomouth" + extension, "zoomouth");
	        zoomOutVCursor = createCursor (path + prefix + "zoomoutv" + extension, "zoomoutv");

	      	// the stats cursors always use the HW images
      		CurStats = createCursor (path + "HWstats" + extension, "stats");

	        CurStatsDrag = createCursor(path + "HWstatsHand" + extension, "statsHand");
	        CurStatsExpand = createCursor(path + "HWstatsArrows" + extension, "statsArrows");

	        cursorsLoaded = true;
		}

		this.mCursorID = id;

		// Several cases set the cursor only if it differs from the current one, which avoids
		// repeated setCursor calls during mouse moves.
		switch (id)
	    {
	        case 130:
	        	plotControl. setCursor(handCursor);
	        	break;
	        case 132:
                if(plotControl. getCursor() != zoomCursor)
                    plotControl. setCursor(zoomCursor);
	            break;
            case 134:
            	plotControl. setCursor(grabCursor);
	            break;
	        case 135:
	        	plotControl. setCursor(zoomInCursor);
	        	break;
	        case 136:
	        	plotControl. setCursor(zoomOutCursor);
	        	break;
	        case 137:
	        	plotControl. setCursor(zoomInHCursor);
	        	break;
	        case 138:
	        	plotControl. setCursor(zoomOutHCursor);
	        	break;
	        case 139:
	        	plotControl. setCursor(this.grabHCursor);
	            break;
	        case 140:
	        	plotControl. setCursor(this.grabVCursor);
	            break;
	        case 141:
	        	plotControl. setCursor(handHCursor);
	            break;
	        case 142:
	        	plotControl. setCursor(handVCursor);
	            break;
	        case 143:
	        	plotControl. setCursor(zoomOutVCursor);
	        	break;
	        case 144:
	        	plotControl. setCursor(zoomInVCursor);
	        	break;
	        case 145:
	        	plotControl. setCursor(this.crosshairCursor);
	        	break;
	        case 146:
                plotControl. setCursor(arrowCursor);
		break;
	        case 147:
	            plotControl. setCursor(invalidCursor);
	            break;
	        case 148:
	        	plotControl. setCursor(zoomDragCursor);
	        	break;
	        case 149:
                plotControl. setCursor(new Cursor (Cursor.WAIT_CURSOR));
                break;
		case 150:
			if (plotControl. getCursor () != this.CurStats)
	        	plotControl.setCursor (CurStats);
			break;
		case 151:
			if (plotControl. getCursor () != this.CurStatsDrag)
	        	plotControl. setCursor (CurStatsDrag);
			break;
		case 152:
		case 153:
			{
				if (plotControl. getCursor () != this.CurStatsExpand)
	        	plotControl.setCursor (this.CurStatsExpand);
	        	
			}
			break;

        default:
		            plotControl. setCursor(null);
        }
        return ;

      } catch (NullPointerException npe)
        {  npe.printStackTrace ();
        }

	}

    /**
   * DrawRect
   * Draws a rectangle
   *
   * @param P - the pixel rectangle to draw, as a LGPixRect.
   */

    public void DrawRect(LGPixRect P)
    {
        Paint saveC = this.g2.getPaint ();

        Rectangle2D.Double rect = new Rectangle2D.Double (P.R().x, P.R().y, P.R().width, P.R().height);

        g2.setPaint (Color.black);
        g2.draw(rect);
        g2.setPaint (saveC);
    }

    /**
     * SetGraphics
     * Sets the view graphics context
     *
     * @param G - the Graphics2D context to set.
     */

    public void SetGraphics(Graphics2D G)
    {
        g2 = G;
        view.SetGraphics(G);
    }


    /*
     * getStatisticsProperties
     *
     * Create data structure that represents the current properties of the statistics tool
     *
     */
    public HashMap getStatisticsProperties ()
    {
	     HashMap props = new HashMap ();

	     props.put ("axis",mStatsAxis);

	     return props;

    }


    /*
     * validateStatisticsToolCommand
     *
     * Marks the command valid if the stats axis differs from the one stored in the command
     *
     */
    public void validateStatisticsToolCommand (Command command)
    {
	    HashMap props = command.getProperties ();

    	LGAbsTimeAxis prevAxis = (LGAbsTimeAxis)props.get ("axis");

    	// The command is marked valid only when the stats moved to a different axis. An unchanged
    	// axis leaves validity as it was.
    	LGAbsTimeAxis possible = getStatsAxis ();

    	//mark as valid
    	if (!possible.equals (prevAxis))
    		command.setValid (true);
    }


    /*
     * restoreStatistics
     *
     * Restore the stats axis from the given properties
     *
     */
    public void restoreStatistics (HashMap props, OPlotManager plotManager)
    {
	    mStatsAxis = (LGAbsTimeAxis)props.get ("axis");
       	plotManager.showStatsPane (mStatsAxis);
    }

	/*
	 * getMStatsY
	 *
	 * get the y-value of the mstats rectangle
	 */
	public int getMStatsY ()
	{
		return mStatsY;
	}
	public boolean isMDragOccured(){
		return mDragOccured;
	}

	/**
	 * isMDrawingStats
	 * @return indicating if the plot is drawing stats. 
	 */
	public boolean isMDrawingStats(){
		return mDrawingStats;
	}
}
