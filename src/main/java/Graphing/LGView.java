/*
 * Holds an ordered list of plot panes (series, axes, border panes such as legend and title, and
 * labels) and lays them out, draws them in layers, hit-tests them and rescales their axes.
 * SetPixelBounds stacks the border panes along the four edges and derives the data rectangle that
 * every series pane receives. Draw paints border, fill, gridlines, plain panes, selections, axes
 * and then labels. A second details list keeps the pane order even when panes are hidden, and
 * BuildSeriesGroup renumbers the series and remaps the PlotControl column ids whenever series are
 * added, moved or removed. The remaining methods save and restore view, scale, unit, crosshair and
 * series state as HashMaps keyed by fixed string names.
 */
package Graphing;

import Milebex.Command.ChangeUnitMemento;
import Milebex.Command.ViewScaleMemento;
import Milebex.HOBOViewX;
import Milebex.OSwingUtilities;

import RalreVan.OException;
import RalreVan.OnsetSystem;
import RalreVan.measurement.OMAirVelocity;
import RalreVan.measurement.OMeasurement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.UUID;

import javax.swing.JComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LGView extends LGPane 
implements Serializable
{
	/**
	 * Order in this list is the drawing order within each layer and the search order for hit
	 * tests. A series' position among the series here becomes its group index. A border pane's
	 * position among panes on the same side decides how far from the data it is stacked.
	 */
	protected	ArrayList	paneList; // main list
	/**
	 * AddPane appends a pane here only if it is absent. Hiding a pane removes it from paneList but
	 * leaves it here, so a hidden pane keeps its slot. BuildSeriesGroup creates this list if it is
	 * null.
	 */
	protected   ArrayList   detailsPaneList; // details list, hold order of data series and all label.

	/**
	 * SetPixelBounds recomputes this rectangle on every call. Series panes are given this
	 * rectangle, and the normalized -1..1 coordinates of RealXSeriesBorder and RealYSeriesBorder
	 * map onto it.
	 */
	protected	LGPixRect		mSeriesPixBorder				= new LGPixRect(); // the edge of data region
	/**
	 * Replaced by a new group on every BuildSeriesGroup call, so references taken through
	 * GetSeriesGroup go stale after any add, move or remove of a series.
	 */
	protected	SeriesGroup	mSeriesGroupP;

	/**
	 * Created by the first BuildSeriesGroup call that finds it null and reused afterwards; each
	 * rebuild passes every series to AddDetailsSeries again.
	 */
	protected	SeriesGroup	mSeriesGroupDetailsPane = null;

	public	boolean		mShowLegend	;
	public	boolean		mShowTitle	;
	
	public	boolean		mDrawBorder;
	public	boolean		mDrawFilled;
	
	/**
	 * Read only by SemiSmartPickStateBounds, where it sets the band size of the state axis; zero
	 * is treated as one.
	 */
	public	int		mNumStateSeries		= 0;

	/**
	 * Empties paneList before dropping it, so any caller still holding the list from getPanes also
	 * sees it empty. After this call every method that walks paneList fails, so it must be the
	 * last call on the view.
	 */
	public void LGViewDestructor()
	{
		paneList.clear();
		paneList				= null;
		mSeriesGroupP			= null;
		mSeriesGroupDetailsPane = null;
		detailsPaneList			= null;
	}
	
	@Override
	public String toSting() 
	{
		return mName;
	}
	
	/**
	 * BuildSeriesGroup must run here because it creates detailsPaneList and both series groups,
	 * and AddPane calls detailsPaneList.contains. plotControl is still null at that point, so no
	 * column ids are touched.
	 */
	public LGView()
	{
		super();
		
		paneList = new ArrayList();
		
		mSeriesGroupP = null;
		mSeriesGroupDetailsPane = null;
		detailsPaneList			= null;
		
		mShowLegend		= true;
		mShowTitle		= true;
		mDrawBorder		= false;
		mDrawFilled		= false;
		
		mPaneColor		= new Color(0, 0, 0);
		
		BuildSeriesGroup(false);		// build the series group 
	}
	
	/**
	 * this() runs first and builds the groups without a control; the control is stored afterwards
	 * and is used only by later calls.
	 */
	public LGView(PlotControl mCtl){
		this();
		plotControl = mCtl;
	}
	
	@Override
	public void	SetGraphics(Graphics2D g){
		// Text antialiasing is switched on for g, and the same Graphics2D object is then handed to
		// every pane, so all panes draw through one shared context.
		super.SetGraphics(g);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		for (ListIterator i = paneList.listIterator(); i.hasNext();)
		{
			LGPane	s	= (LGPane) i.next();
			s.SetGraphics(g);
		}
	}
	
	/**
	 * Layers are painted in a fixed order, with later layers on top: the border frame, the fill,
	 * the axis gridlines, the panes that are neither labels nor axes, the selection highlights,
	 * the axes, and then the labels. Within each layer, panes are drawn in paneList order.
	 */
	@Override
	public void Draw(){
		// Draw all panes in order
		super.Draw();
		
		logger.debug("Drawing border, background, and grid if necessary");
		
		if (mDrawBorder)
		{
			LGApplyColor(mPaneColor);
			LGFrameRect(mSeriesPixBorder);
			LGRestoreColor();
		}
		
		// The fill is skipped when printing, unless the print is in color.
		if (mDrawFilled == true
										&& ( IsPrinting() == false || IsColorPrint() == true ) )
		{
			LGApplyColor(mPaneColor);
			LGSolidRect(mSeriesPixBorder);
			LGRestoreColor();
		}

		// This first pass also copies the view's printing, color and opaque print flags to every
		// pane. It must come before any pane's Draw so that each pane draws with the current print
		// mode. Gridlines come first so that series and axes paint over them.
		for (ListIterator i = paneList.listIterator(); i.hasNext();)
		{
			LGPane	s	= (LGPane) i.next();
			s.SetPrintingFlag(IsPrinting());
			s.SetColorPrintFlag(IsColorPrint());
			s.SetOpaquePrintFlag(IsOpaquePrint());
			if (s instanceof LGAxis)
			{
				LGAxis a = (LGAxis) s;
				a.DrawAllGridlines();
			}
		}

		logger.debug("Drawing panes except labels and axes");

		// Series and the border panes that are not axes (such as legend and title) are drawn here.
		// Because of the earlier gridline pass they sit above the gridlines.
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();
			if (!(s instanceof LGLabel) && !(s instanceof LGAxis))
			{
				s.Draw();
			}
		}
		
		logger.debug("Drawing selections");

		// Selection highlights are drawn after the plain panes so that they are not covered, but
		// before axes and labels.
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();
			if (s.IsSelected())
			{
				s.DrawSelected();
			}
		}
		
		logger.debug("Drawing axes");

		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();
			if (s instanceof LGAxis)
			{
				s.Draw();
			}
		}

		logger.debug("Drawing labels");

		// Labels are drawn last so that they stay on top. GetPaneAtPoint checks labels first for
		// the same reason.
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();
			if (s instanceof LGLabel)
			{
				s.Draw();
			}
		}
	}

	// same as above, but with the border panes temporarily hidden
	public void DrawJustSeries()
	{
		// While mTempHidden is set on every border pane, SetPixelBounds is rerun with the view's
		// current outer bounds, so the border layout and the data rectangle are computed with
		// those panes marked hidden.
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();
			if (s instanceof LGBorderPane)
				((LGBorderPane) s).mTempHidden = true;
		}

		LGPixRect r;
		r = new LGPixRect();
		GetPixelBounds(r);
		SetPixelBounds(r);

		// The flags are cleared again afterwards, but SetPixelBounds is not rerun, so the layout
		// from the hidden pass stays in mSeriesPixBorder until the next SetPixelBounds call.
		Draw();

		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();
			if (s instanceof LGBorderPane)
				((LGBorderPane) s).mTempHidden = false;
		}
	}

	/**
	 * Returns 0 when the view holds no series, 1 when it holds series but none has points, and 2
	 * as soon as one series has at least one point. For example, series with 0 and 5 points give
	 * 2.
	 */
	public int AnyPoints()
	{
		int	rval	= 0;

		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();
			if (!(s instanceof LGSeries))
				continue;
			rval			= 1; // one or more series
			if (((LGSeries) s).GetNumPoints() > 0)
			{
				rval		= 2; // one or more points
				break;
			}
		}

		return rval;
	}
	
	public void DrawIntersectLine(int x)
	{
		// The bounds test is strict, so an x exactly on the left or right edge draws nothing. With
		// left 100 and right 300, for example, x = 100 is rejected and x = 101 is drawn.
		if( !(mSeriesPixBorder.left < x && x < mSeriesPixBorder.right) )	// make sure inside border
			return;
		
		LGMoveTo(x,mSeriesPixBorder.top);
		LGLineTo(x,mSeriesPixBorder.bottom);
	}

	public void DrawReversableIntersectLine(int x, JComponent icomponent)
	{
		// Same strict edge test as DrawIntersectLine; the reversible line is drawn through the
		// given component instead of the view's own graphics.
		if( !(mSeriesPixBorder.left < x && x < mSeriesPixBorder.right) )	// make sure inside border
			return;
			
		ReversableLine(x, mSeriesPixBorder.top, x, mSeriesPixBorder.bottom,icomponent );
		return;
	}

	/**
	 * Appends to both lists, so the details list keeps the same relative order. Axes get a back
	 * reference to this view and legends get SetView. Adding a series rebuilds the group with
	 * column remapping, so existing columns keep pointing at the same series.
	 */
	public void AddPane(LGPane s){
		paneList.add(s);

		logger.debug("Adding pane: " + s.getClass().getName()
				+ " named: " + s.getName());

		// add to details pane also, keep order between them
		if (!detailsPaneList.contains(s))
			detailsPaneList.add(s);

		if(s instanceof LGAxis){
			((LGAxis) s).tempyView=this;
		}
		if(s instanceof LGLegend){
			((LGLegend) s).SetView(this);
		}
		// if the series added, rebuild the group...
		if(s instanceof LGSeries){
			BuildSeriesGroup(true);
		}
	}
	
	/**
	 * The same index is used for both lists, so it must be no larger than the size of paneList
	 * and, when the pane is new to it, of detailsPaneList; ArrayList.add throws
	 * IndexOutOfBoundsException otherwise.
	 */
	public void AddPane(LGPane s, int index){
		paneList.add(index, s);

		logger.debug("Adding pane at index: " + index + "; " + s.getClass().getName() 
				+ " named: " + s.getName());
		

		// add to details pane also, keep order between them
		if (!detailsPaneList.contains(s))
			detailsPaneList.add(index, s);

		if(s instanceof LGAxis){
			((LGAxis) s).tempyView=this;
		}
		if(s instanceof LGLegend){
			((LGLegend) s).SetView(this);
		}
		// if the series added, rebuild the group...
		if(s instanceof LGSeries){
			BuildSeriesGroup(true);
		}
	}
	
	/**
	 * Index 0 is drawn first and so ends up underneath the other series; appending draws it last,
	 * on top. Only paneList changes; detailsPaneList keeps its order. The rebuild renumbers group
	 * indices and remaps the column ids to the new order.
	 */
	public void MoveSeries(LGSeries s, boolean toFront){
		paneList.remove(s);
		if(toFront){
			paneList.add(0, s);
		} else {
			paneList.add(s);
		}

		logger.debug("Moving pane to front/back: " + s.getClass().getName() 
				+ " named: " + s.getName());

		BuildSeriesGroup(true);
	}
	
	/**
	 * The position comes from index alone; toFront is not read. The index is clamped to the list
	 * size after removal, so an index past the end appends the series.
	 */
	public void MoveSeriesRestore(LGSeries s, boolean toFront, int index){
		paneList.remove(s);
		if( index > paneList.size() ){
			index = paneList.size();
		}
		paneList.add(index, s);

		logger.debug("Moving pane to front/back: " + s.getClass().getName() 
				+ " named: " + s.getName());

		BuildSeriesGroup(true);
	}

	// returns true if the remove succeeded:
	public boolean TryRemovePane(LGPane s)
	{
			return TryRemoveOrHidePane( s, true );
	}
	
	// returns true if the hidden succeeded:
	public boolean TryHidePane(LGPane s)
	{
			return TryRemoveOrHidePane( s, false );
	}
	
	/**
	 * Shared by TryRemovePane and TryHidePane: both take the pane out of paneList, but only
	 * removal also drops it from detailsPaneList, so a hidden pane keeps its details slot. A
	 * series also takes with it any axis that no other series uses. An axis goes only when no
	 * series uses it. A label always goes. Any other pane kind returns false and is left in place.
	 */
	public boolean TryRemoveOrHidePane(LGPane s, boolean isRemove)
	{
		if (s instanceof LGSeries)
		{
			int			hasNonStates		= 0;
			int			hasOtherNamedEvents	= 0;

			LGSeries	s2	= (LGSeries) s;
			for (ListIterator i = paneList.listIterator(); i.hasNext();)
			{
				LGPane	s3	= (LGPane) i.next();
				if (s3 instanceof LGSeries)
				{
					LGSeries	s4	= (LGSeries) s3;
					// A series counts as this one when it is the same object or has the same
					// seriesUUID. Any other series proves that the view would not be left without
					// series.
					if (s4 != s2 && !s4.seriesUUID.equals(s2.seriesUUID) )
					{
						hasOtherNamedEvents	= 1;
					}
					else
						hasNonStates		= 1;
				}
			}
			// Refusing to remove the last series means a view always keeps at least one series
			// once it has one.
			if (hasNonStates == 0)
				return false; // the series is not in this view
			else if (hasOtherNamedEvents == 0)
				return false; // don't remove the only series
			LGAxis	t	= s2.GetAxis(0);
			// The count is taken while the series is still in paneList, so 1 means that only this
			// series uses the axis. A series that holds the same axis in both slots counts 2 and
			// keeps it.
			if(GetNumSeriesUsingAxis(t)==1) // 1 because of this one!
			{
				paneList.remove(t);
				if (isRemove)
				{
					detailsPaneList.remove(t);
					logger.debug("Removing axis pane: " + t.getClass().getName() 
							+ " named: " + t.getName());
				}
				else
				{
					logger.debug("Hiding axis pane: " + t.getClass().getName()
							+ " named: " + t.getName());
				}
			}

			t	= s2.GetAxis(1);
			if(GetNumSeriesUsingAxis(t)==1) // remove if axis is no longer used.
			{
				paneList.remove(t);
				if (isRemove)
				{
					detailsPaneList.remove(t);
					logger.debug("Removing axis pane: " + t.getClass().getName() 
							+ " named: " + t.getName());
				}
				else
				{
					logger.debug("Hiding axis pane: " + t.getClass().getName()
							+ " named: " + t.getName());
				}
			}
			// The series leaves paneList only after both axis counts are taken, because the counts
			// depend on it still being listed.
			paneList.remove(s2); // remove the series
			if (isRemove)
			{
				detailsPaneList.remove(s2);
				logger.debug("Removing pane: " + s2.getClass().getName()
						+ " named: " + s2.getName());
			}
			else
			{
				logger.debug("Hiding pane: " + s2.getClass().getName()
						+ " named: " + s2.getName());
			}
			
			// Must run after the series is gone from paneList, because removeColumnId sizes its
			// new array with GetNumSeries. The old group index is read before BuildSeriesGroup
			// renumbers the series.
			int seriesOldIndex = s2.GetGroupIndex();
			removeColumnId( seriesOldIndex );
			
			// Built with false because removeColumnId has already shifted the column ids;
			// remapping again would use the stale indices.
			BuildSeriesGroup(false);
			
			return true;
		}
		else if (s instanceof LGAxis)
		{
			LGAxis	t	= (LGAxis) s;

			// Axes still used by any series are never removed or hidden; the caller gets false.
			if (GetNumSeriesUsingAxis(t) == 0)
			{
				paneList.remove(t);
				if (isRemove)
				{
					detailsPaneList.remove(t);
					logger.debug("Removing axis pane: " + t.getClass().getName()
							+ " named: " + t.getName());
				}
				else
				{
					logger.debug("Hiding axis pane: " + t.getClass().getName()
							+ " named: " + t.getName());
				}
				
				return true;
			}
			else
			{
				// don't remove the axis
				return false;
			}
			
		}
		else if (s instanceof LGLabel)
		{
			paneList.remove(s);
			if (isRemove)
			{
				detailsPaneList.remove(s);
				logger.debug("Removing label pane: " + s.getClass().getName()
						+ " named: " + s.getName());
			}
			else
			{
				logger.debug("Hiding label pane: " + s.getClass().getName()
						+ " named: " + s.getName());
			}

			return true;
		}
		
		return false;
	}

	//
	// intitial spot for placement of
	// axes and (semi) static panes.
	//
	// if called multiple times, initial values derived from bounds
	// each time.
	//
	// The individual panes may receive resized bounds in response to
	// this call.
	//
	@Override
	public void SetPixelBounds(LGPixRect r)
	{
		// A fresh rectangle is copied from r, so the caller's rectangle is never modified.
		// UpdateLocations runs before any size is summed because moving the legend or title in
		// paneList changes each border pane's stacking index.
		LGPixRect	v;
		v					= new LGPixRect(r.top, r.left, r.bottom, r.right);

		UpdateLocations(); // update any title/legend that has changed location.

		super.SetPixelBounds(v);

		// Each edge of the data rectangle is moved inward by the total size of the border panes on
		// that side, minus one pixel. For example, two left panes 40 and 30 wide, with v.left = 0
		// and WidthSign() = 1, give left = 0 + (70 - 1) = 69. The bottom edge uses +1 instead of
		// -1, so it moves in one pixel further.
		mSeriesPixBorder.left		= v.left + (GetBorderSize(1, GetNumBorderItems((short) 1)) - 1) * (short) WidthSign();
		mSeriesPixBorder.top		= v.top + (GetBorderSize((short) 0, GetNumBorderItems((short) 0)) - 1) * (short) HeightSign();
		mSeriesPixBorder.right		= v.right - (GetBorderSize((short) 3, GetNumBorderItems((short) 3)) - 1) * (short) WidthSign();
		mSeriesPixBorder.bottom		= v.bottom - (GetBorderSize((short) 2, GetNumBorderItems((short) 2)) + 1) * (short) HeightSign();

		LGPixRect	r2	= new LGPixRect();
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();

			if (s instanceof LGBorderPane)
			{
				LGBorderPane	s2	= (LGBorderPane) s;

				// The stacking index counts only border panes on the same side that come before
				// this one in paneList; the offset from the outer edge is the sum of the sizes of
				// those earlier panes.
				short			idx	= GetIndex(s2);
				switch (((LGBorderPane) s).getLocation())
				{
					case 0: // top
						r2.left			= mSeriesPixBorder.left;
						// Top and left panes grow inward from the outer edge. With left widths 40
						// and 30, index 0 spans pixels 0 to 39 and index 1 spans 40 to 69, so
						// index 0 is outermost.
						r2.top			= v.top + GetBorderSize((short) 0, idx) * (short) HeightSign();
						r2.right		= mSeriesPixBorder.right;
						r2.bottom		= r2.top + (((LGBorderPane) s).GetSemiStaticHeight() - 1) * (short) HeightSign();
						break;
					case 1: // left
						r2.left			= v.left + GetBorderSize((short) 1, idx) * (short) WidthSign();
						r2.top			= mSeriesPixBorder.top;
						r2.right		= r2.left + (((LGBorderPane) s).GetSemiStaticWidth() - 1) * (short) WidthSign();
						r2.bottom		= mSeriesPixBorder.bottom;
						break;
					case 2: // bottom
						r2.left			= mSeriesPixBorder.left;
						// Bottom panes are placed from the inner edge outward. With heights 20 and
						// 30, v.bottom = 500 and HeightSign() = 1, index 0 gets top 500 - (50 - (0
						// - 1)) = 449 and bottom 468, and index 1 gets top 469 and bottom 498, so
						// the last index is outermost.
						r2.top			= v.bottom - (GetBorderSize((short) 2, GetNumBorderItems((short) 2)) - (GetBorderSize((short) 2, idx) - 1)) * (short) HeightSign();
						r2.right		= mSeriesPixBorder.right;
						r2.bottom		= r2.top + (((LGBorderPane) s).GetSemiStaticHeight() - 1) * (short) HeightSign();
						break;
					case 3: // right
						// Right panes also put the last index outermost. With widths 40 and 30 and
						// v.right = 1000, index 0 gets left 1000 - (70 - 0 - 1) = 931 and right
						// 970, and index 1 gets left 971 and right 1000.
						r2.left			= v.right - (GetBorderSize((short) 3, GetNumBorderItems((short) 3)) - GetBorderSize((short) 3, idx) - 1) * (short) WidthSign();
						r2.top			= mSeriesPixBorder.top;
						r2.right		= r2.left + (((LGBorderPane) s).GetSemiStaticWidth() - 1) * (short) WidthSign();
						r2.bottom		= mSeriesPixBorder.bottom;
						break;
					default:
						// A border pane whose location is not 0 to 3 ends the whole layout pass,
						// so panes after it in paneList keep their old bounds.
						return;
				}
				((LGBorderPane) s).SetPixelBounds(r2);
			}
			
            if( s instanceof LGSeries){
                 // Every series shares the same data rectangle. SetPixelBounds receives the
                 // mSeriesPixBorder object itself.
                 s.SetPixelBounds(mSeriesPixBorder);
            }
			
			if( s instanceof LGLabel){
                LGLabel l = (LGLabel)s;
                // Labels keep their own stored labelBounds and are given a new copy of that
                // rectangle, so a label does not move with the border layout.
                s.SetPixelBounds(new LGPixRect(l.labelBounds.top, l.labelBounds.left, l.labelBounds.bottom, l.labelBounds.right));
            }
		}

	}

	//
	// fetch panes from views
	//
	//
	public LGPane GetPaneAtPoint(int x, int y){
		// first check labels
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			// Labels are checked first because they are drawn on top and may overlap other panes.
			// After that, the first pane in paneList that contains the point wins, which can be a
			// border pane, an axis or a series. Returns null when no pane contains it.
			LGPane s = (LGPane)i2.next();
	        if( s instanceof LGLabel && s.PixelInPane(x, y) ){
	        	return s;
	        }
		}
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane s = (LGPane)i2.next();
	        if( s.PixelInPane(x, y)){
	        	return s;
	        }
		}
		return null;
	}
	
	//
	// Sets the selection flag of this view (unless p is a view) and of
	// every pane whose kind does not match the kind of p.
	//
	public void	GlobalSelect(LGPane p, boolean bSelect){
		// Example: p is a series and bSelect is false. The view is deselected, and so are the
		// labels, value axes, time axes, legends and titles, while the other series keep their
		// flags. Panes of none of the listed kinds never match and are left alone.
		if( p==null || !(p instanceof LGView) ){
			SetSelectedFlag(bSelect);
		}
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	v	= (LGPane) i2.next();
			if (!(
					v != null
					&& (!(v instanceof LGSeries) || p instanceof LGSeries)
					&& (!(v instanceof LGLabel) || p instanceof LGLabel)
					&& (!(v instanceof LGValueAxis) || p instanceof LGValueAxis)
					&& (!(v instanceof LGAbsTimeAxis) || p instanceof LGAbsTimeAxis)
					&& (!(v instanceof LGLegend) || p instanceof LGLegend)
					&& (!(v instanceof LGTitle) || p instanceof LGTitle)
			))
				v.SetSelectedFlag(bSelect);
		}
	}

	public LGPane	GetPaneAtIndex(int idx){
		return (LGPane)paneList.get(idx);
	}
	
	public ArrayList	getPanes(){
		return paneList;
	}
	
	public int	GetNumPanes()
	{
		return paneList.size();
	}

	public int GetNumSeries(){
		int	cnt	= 0;
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	v	= (LGPane) i2.next();
			if (v instanceof LGSeries)
				cnt++;
		}
		return cnt;
	}

	/**
	 * Indexes into the selected panes: the view itself counts as index 0 when it is selected, and
	 * the selected panes follow in paneList order. Returns null when index is past the last
	 * selected pane.
	 */
	public LGPane	GetSelectedPaneAtIndex(int index)
	{
		int cnt = 0;
		if (IsSelected())
		{ // We are selected
			if (index == 0)
				return this; // return ourself
			else
				cnt++;
		}
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	p	= (LGPane) i2.next();
			if (p.IsSelected())
			{
				if (cnt == index)
					return p;
				else
					cnt++;
			}
		}

		return null;
	}

	/**
	 * Counts the view itself as well when it is selected, so this matches the indexing used by
	 * GetSelectedPaneAtIndex.
	 */
	public int GetNumSelectedPanes()
	{
		int	cnt	= 0;
		if (IsSelected())
		{ // We are selected
			cnt++;
		}
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	p	= (LGPane) i2.next();
			if (p.IsSelected()) // one of our panes is selected
				cnt++;
		}

		return cnt;
	}

	//
	// return a copy
	//
	public LGPixRect GetSeriesBorderPixelBounds()
	{
		LGPixRect v;
		// A new rectangle is returned, so callers can change it without moving the data area that
		// the series panes share.
		v				= new LGPixRect(mSeriesPixBorder.top, mSeriesPixBorder.left, mSeriesPixBorder.bottom, mSeriesPixBorder.right);
		return v;
	}

	//
	// Sum of the sizes of the border panes on the given side that come
	// before the given index
	//
	public int GetBorderSize(int whichSide, int skipIndex)
	{
		int	rval	= 0;
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s2	= (LGPane) i2.next();
			if (!(s2 instanceof LGBorderPane))
				continue;
			LGBorderPane	s	= (LGBorderPane) s2;
			if (whichSide != s.getLocation())
				continue;
			// Passing the side's item count as skipIndex sums every pane on that side, which is
			// how SetPixelBounds gets the full border depth.
			if (skipIndex > GetIndex(s))
			{
				switch ((short) whichSide)
				{
					case 0:
					case 2:
						rval		+= s.GetSemiStaticHeight();
						break;

					case 1:
					case 3:
						rval		+= s.GetSemiStaticWidth();
						break;

				}
			}
		}
		return rval;
	}

	public short GetNumBorderItems(int matcher)
	{
		short	rval	= 0;
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();
			if (!(s instanceof LGBorderPane))
				continue;
			if (matcher != ((LGBorderPane) s).getLocation())
				continue;
			rval++;
		}
		return rval;
	}
	
	/**
	 * The index counts only earlier border panes on the same side. If forMe is not in paneList,
	 * the result is the number of border panes on its side, which is the index it would get if
	 * appended.
	 */
	public short GetIndex(LGBorderPane forMe)
	{
		short	idx2	= 0;
		for (ListIterator i2 = paneList.listIterator();i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();

			if (s instanceof LGBorderPane)
			{
				LGBorderPane	s2	= (LGBorderPane) s;
				if (forMe == s2)
				{
					return idx2;
				}
				else if (forMe.getLocation() == s2.getLocation())
					idx2++;
			}
		}
		return idx2;
	}

	//
	// fills in the fixed normalized series border bounds.
	//
	public void GetSeriesBorderRealBounds(double[] rvals){
		// The data area always spans -1 to 1 in both directions, whatever the pixel size; the axes
		// supply the real units.
		rvals[0]		= -1;
		rvals[1]	= 1;
		
		rvals[2]		= -1;
		rvals[3]	= 1;
	}

	// scale each unlocked axis:
	public void SetSeriesBorderRealBounds(double x1, double x2, double y1, double y2)
	{
		// x1 and x2, and y1 and y2, are normalized positions from -1 to 1, mapped onto each axis'
		// current range as (n + 1) * (high - low) / 2 + low. For an axis spanning 0 to 100, x1 =
		// -0.5 and x2 = 0.5 give 25 to 75, which zooms the horizontal axes to the middle half.
		double	bounds0[]	= new double[2];
		double	v0[]		= new double[2];

		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	v2	= (LGPane) i2.next();
			if (v2 instanceof LGAxis)
			{
				LGAxis	v	= (LGAxis) v2;
				// Horizontal axes (top and bottom) take x1 and x2; vertical axes (left and right)
				// take y1 and y2. A break inside a case block leaves the switch, so a locked axis
				// keeps its bounds.
				switch (v.getLocation())
				{
					case 0: // top
						{
							if (v.getLocked())
								break;
							v.GetRealBounds(bounds0);
							v0[0]		= (x1 - (-1)) * (bounds0[1] - bounds0[0]) / 2 + bounds0[0];
							v0[1]		= (x2 - (-1)) * (bounds0[1] - bounds0[0]) / 2 + bounds0[0];
							v.SetRealBounds(v0[0],v0[1]);
							break;
						}
					case 1: // left
						{
							if (v.getLocked())
								break;
							v.GetRealBounds(bounds0);
							v0[0]		= (y1 - (-1)) * (bounds0[1] - bounds0[0]) / 2 + bounds0[0];
							v0[1]		= (y2 - (-1)) * (bounds0[1] - bounds0[0]) / 2 + bounds0[0];
							v.SetRealBounds(v0[0], v0[1]);
							break;
						}
					case 2: // bottom
						{
							if (v.getLocked())
								break;
							v.GetRealBounds(bounds0);
							v0[0]		= (x1 - (-1)) * (bounds0[1] - bounds0[0]) / 2 + bounds0[0];
							v0[1]		= (x2 - (-1)) * (bounds0[1] - bounds0[0]) / 2 + bounds0[0];
							v.SetRealBounds(v0[0], v0[1]);
							break;
						}
					case 3: // right
						{
							if (v.getLocked())
								break;
							v.GetRealBounds(bounds0);
							v0[0]		= (y1 - (-1)) * (bounds0[1] - bounds0[0]) / 2 + bounds0[0];
							v0[1]		= (y2 - (-1)) * (bounds0[1] - bounds0[0]) / 2 + bounds0[0];
							v.SetRealBounds(v0[0], v0[1]);
							break;
						}
				}
				// Runs for every axis, locked or not, so the series attached to a locked axis are
				// also resynced to that axis' current bounds.
				UpdateSeriesToAxisBounds((LGAxis) v2);
			}
		}
		return;	
	}

	// the default for show full plot
	public double RealXSeriesBorder(int x)
	{
		// Maps the left edge to -1 and the right edge to 1. With left 100 and right 300, x = 200
		// gives (100) * 2 / 200 - 1 = 0.
		return (x - mSeriesPixBorder.left) * (1.0 - (-1)) / ((double) mSeriesPixBorder.right - mSeriesPixBorder.left) + (-1);
	}

	public double RealYSeriesBorder(int y)
	{
		// Pixel y grows downward, so the top edge maps to 1 and the bottom edge to -1. With top 50
		// and bottom 250, y = 250 gives 200 * 2 / (50 - 250) + 1 = -1.
		return (y - mSeriesPixBorder.top) * (1.0 - (-1)) / ((double) mSeriesPixBorder.top - mSeriesPixBorder.bottom) + 1;
	}

	@Override
	public void CommonRealBounds(double[] b)
	{
		GetSeriesBorderRealBounds(b);
	}

	@Override
	public double CommonRealX(int x)
	{
		return RealXSeriesBorder(x);
	}

	@Override
	public double CommonRealY(int y)
	{
		return RealYSeriesBorder(y);
	}

	public LGSeries FindNearestSeries(int x1, int y1, int tolerance)
	{
		// Two passes. The first pass walks paneList backward and records the ordinal of the series
		// with the closest line intersection or data point. Because the comparison is strict, a
		// series later in the list, drawn on top, wins a tie. The second pass walks forward to
		// find the series with that ordinal.
		short	groupRef	= 0;
		short	myGroupRef	= 0;
		short	cnt			= 0;
		double	dist		= 10000;
		LGPixPoint	p1			= new LGPixPoint();
		LGRealPoint	p2			= new LGRealPoint();
		double		val;

		// cnt starts at the last series ordinal and is decreased on each series, so it matches the
		// series' forward position among the series.
		cnt		= (short) (GetNumSeries() - 1);

		for (ListIterator i2 = paneList.listIterator(paneList.size());i2.hasPrevious();)
		{
			LGPane	s	= (LGPane) i2.previous();
			LGSeries seriesForMe	= null;

			try{
				seriesForMe	= (LGSeries) s;
			}catch(ClassCastException r){
				seriesForMe = null;
			}
	
			if(seriesForMe!=null){
				// Series for which GetSpecialCase(2) is true skip the line test and are matched
				// only by their nearest point.
				if (!seriesForMe.GetSpecialCase(2))
				{
					if (seriesForMe.NearestIntersect(p2, x1, y1))
					{
						p1.x	= seriesForMe.PixX(p2.x);
						p1.y	= seriesForMe.PixY(p2.y);
	
						if (Distance(x1, y1, p1.x, p1.y) < dist)
						{
							dist	= Distance(x1, y1, p1.x, p1.y);
							groupRef	= cnt;
						}
					}
				}
				// The point test runs for every series, and a point closer than the best
				// intersection so far replaces it.
				int pointIdx	= seriesForMe.FindNearestPoint(x1, y1);
				if (pointIdx != -1)
				{
					seriesForMe.GetPointLocation(pointIdx, p1);
					if ((val = Distance(x1, y1, p1.x , p1.y)) < dist)
					{
						dist		= val;
						groupRef	= cnt;
					}
				}
				cnt--;
			}
		}

		myGroupRef	= 0;
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();

			LGSeries seriesForMe	= null;

			try{
				seriesForMe	= (LGSeries) s;
			}catch(ClassCastException r){
				seriesForMe = null;
			}

			if( seriesForMe != null){
			
				if (groupRef == myGroupRef)
				{
					// A tolerance of 0 accepts any distance. If no candidate was found, dist stays
					// at 10000 and groupRef at 0, so the first series is returned when tolerance
					// is 0 or above 10000, and null otherwise.
					if (dist < tolerance || tolerance == 0)
						return seriesForMe;
					else
						return null;
				}
				else
					myGroupRef++;
			}
		}
		return null; // no match found
	}

	// x1 - where mouse was clicked
	// y1
	public LGSeries FindNearestPoint(int[] cntval, int x1, int y1)
	{
		// Only horizontal pixel distance counts, so this picks by time column rather than by
		// straight-line distance. The winning point index is written into cntval[0]. If no series
		// beats the starting distance of 1000, the first series is returned with point index 0.
		int		groupRef	= 0, cnt = 0;
		int		myGroupRef	= 0;
		int		bestPoint	= 0;
		double	dist		= 1000;
		double	val			= 1000;
		LGPixPoint	p1			= new LGPixPoint();

		cntval[0]			= 0;

		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();

			LGSeries seriesForMe	= null;

			try{
				seriesForMe	= (LGSeries) s;
			}catch(ClassCastException r){
				seriesForMe = null;
			}

			if( seriesForMe != null){
				cntval[0]	= seriesForMe.FindNearestPoint(x1, y1);
				if (cntval[0] != -1)
				{
					seriesForMe.GetPointLocation(cntval[0], p1);
					val		= (double) Math.abs(p1.x - x1);
				}
				if (val < dist)
				{
					dist		= val;
					groupRef	= cnt;
					bestPoint	= cntval[0];
				}
				cnt++;
			}
		}

		// A second forward pass maps the winning ordinal back to its series object, in the same
		// way as FindNearestSeries.
		myGroupRef	= 0;
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();

			LGSeries seriesForMe	= null;

			try{
				seriesForMe	= (LGSeries) s;
			}catch(ClassCastException r){
				seriesForMe = null;
			}

			if( seriesForMe != null){
				if (groupRef == myGroupRef)
				{
					cntval[0]	= bestPoint;
					return seriesForMe;
				}
				else
					myGroupRef++;
			}
		}
		return null; // no series found
	}

	public void UpdateSeriesToAxisBounds(LGAxis ax)
	{
		if( ax ==null ){
			return;
		}

		double[] xyBounds;

		// Every series is read and written back. Its x range is replaced when its axis 0 equals
		// ax, and its y range when its axis 1 is the same object as ax. Series not attached to ax
		// are written back with their own unchanged bounds. A null axis does nothing.
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();
			if (s instanceof LGSeries)
			{
				xyBounds = new double[4];
				LGSeries s2	= (LGSeries) s;
				s2.GetRealBounds(xyBounds);

				if (s2.GetAxis(0).equals(ax)) {
					double[] xBounds = {xyBounds[0], xyBounds[1]};
					ax.GetRealBounds(xBounds);
					xyBounds[0] = xBounds[0];
					xyBounds[1] = xBounds[1];
				}
						
				if (s2.GetAxis(1) == ax) {
					double[] yBounds = {xyBounds[2], xyBounds[3]};
					ax.GetRealBounds(yBounds);
					xyBounds[2] = yBounds[0];
					xyBounds[3] = yBounds[1]; 
				}

				// The four bounds are written in one call, so a series attached to ax through one
				// slot keeps the other slot's range unchanged.
				s2.SetRealBounds(xyBounds[0], xyBounds[1], xyBounds[2], xyBounds[3]);
			}
		}
	}

	public short GetNumSeriesUsingAxis(LGAxis ax)
	{
		short	cnt	= 0;

		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();
			if (s instanceof LGSeries)
			{
				LGSeries	s2	= (LGSeries) s;
				// A slot matches either by identity or by equal axisUUID, and each matching slot
				// adds one. A series that holds ax in both slots therefore counts 2.
				if (s2.GetAxis(0) == ax || s2.GetAxis(0).axisUUID.equals(ax.axisUUID))
					cnt++;
				if (s2.GetAxis(1) == ax || s2.GetAxis(1).axisUUID.equals(ax.axisUUID))
					cnt++;
			}
		}

		return cnt;
	}

	// Picks the least used color of the smart color array
	public void SmartPickColor(LGSeries me)
	{
		// Each palette entry is weighted by how many other series already use that exact RGB
		// color. Alpha is ignored, and me is excluded, so re-picking does not count its own
		// current color. The lowest weight wins, and ties go to the lowest index: weights {1, 0,
		// 0} pick index 1.
		short[]	weights	= new short[sSmartColorArray.length];

		for (short idx = 0; idx < sSmartColorArray.length; idx++)
			weights[idx]		= 0;

		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();
			if (s instanceof LGSeries && (LGSeries) s != me)
				for (short idx = 0; idx < sSmartColorArray.length; idx++)
				{
					Color	c	= ((LGSeries) s).getPaneColor();
					if (c.getRed() == sSmartColorArray[idx].getRed() && c.getGreen() == sSmartColorArray[idx].getGreen() && c.getBlue() == sSmartColorArray[idx].getBlue())
						weights[idx]++;
				}
		}

		int	tieIdx	= 0;
		short	tieVal	= weights[0];

		for (int tieIdx2 = 0; tieIdx2 < sSmartColorArray.length; tieIdx2++)
			if (weights[tieIdx2] < tieVal)
			{
				tieVal		= weights[tieIdx2];
				tieIdx		= tieIdx2;
			}
		
		me.setPaneColor(sSmartColorArray[tieIdx]);
	}
	
	/**
	 * Selects a pre-defined automatic color for a series being created.
	 * 
	 * @param me - the series being created
	 */
	public void autoPickColor(LGSeries me) 
	{
		// The short description is lowercased so that the substring tests ignore case. The groups
		// are tested in order and the first matching group decides; a description matching no
		// group keeps the black default.
		String typeLower = me.m_HOBOseries.getSDesc().toLowerCase();
		Color c = Color.black;
		
		if (
			typeLower.indexOf("temp") != -1 ||
			typeLower.indexOf("dew point") != -1 ||
			typeLower.indexOf("dewpt") != -1
		) 
		{
			c = Color.black;
		} 
		else if (
			typeLower.indexOf("rh") != -1 ||	
			typeLower.indexOf("pres") != -1 ||
			typeLower.indexOf("intensity") != -1 ||
			typeLower.indexOf("wind speed") != -1 ||
			typeLower.indexOf("gust speed") != -1 ||
			typeLower.indexOf("solar rad") != -1 ||
			typeLower.indexOf("co2") != -1
		) 
		{
			c = Color.black;
		} 
		else if (
			typeLower.indexOf("rain") != -1 ||
			typeLower.indexOf("par") != -1 ||
			typeLower.indexOf("wind direction") != -1
		) 
		{
			// keep black
			c = Color.black;
		} 
		else if (
			typeLower.indexOf("soil moisture") != -1 ||
			typeLower.indexOf("leaf wetness") != -1
		) 
		{
			c = Color.black;
		} 
		else if (
			typeLower.indexOf("counts")	!= -1
		) 
		{
			c = Color.black;
		}
		
		me.setPaneColor(c);
	}
	
	public void SmartPickPointType(LGSeries me) 
	{
		// Same least-used rule as SmartPickColor, over point types 0 to 11. Types outside that
		// range are not counted. With nothing else assigned, all weights are 0 and type 0 is
		// chosen.
		short[]	weights	= new short[12];

		for (short idx = 0; idx < 12; idx++)
			weights[idx]		= 0;

		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	s	= (LGPane) i2.next();
			if (s instanceof LGSeries && (LGSeries) s != me)
				for (short idx = 0;idx < 12;idx++)
				{
					if (((LGSeries) s).mPointType == idx)
						weights[idx]++;
				}
		}

		short	tieIdx	= 0;
		short	tieVal	= weights[0];

		for (short tieIdx2 = 0; tieIdx2 < 12; tieIdx2++)
			if (weights[tieIdx2] < tieVal)
			{
				tieVal		= weights[tieIdx2];
				tieIdx		= tieIdx2;
			}
		me.mPointType = tieIdx;
	}
	
	public LGAxis FindAxisType(String s, short axisType, boolean isMain, double startTime)
	{
		// Returns the first axis in paneList order whose name equals s exactly and whose side fits
		// axisType: 0 for top or bottom, 1 for left or right. Returns null otherwise.
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	a	= (LGPane) i2.next();
			if (a instanceof LGAxis)
				switch (((LGAxis) a).getLocation())
				{
					case 0:
					case 2:
						// For horizontal axes, a main lookup accepts only type 1 time axes whose
						// start time is exactly equal to startTime, and a non-main lookup rejects
						// type 1. The continue statements skip to the next pane. A horizontal axis
						// that is not an LGAbsTimeAxis prints a stack trace and is then still
						// checked by name.
						try{
							LGAbsTimeAxis checkMyAxis = (LGAbsTimeAxis)a;
							if(isMain && checkMyAxis.getType()==0){
								continue;
							} else if(!isMain && checkMyAxis.getType() == 1) {
								continue;
							} else if (isMain && checkMyAxis.getType()==1 && checkMyAxis.getStartTime() != startTime){
								continue;
							}
						}catch(ClassCastException c){
							c.printStackTrace();
						}
						
						if (axisType == 0 && s.compareTo(((LGAxis) a).getName()) == 0)
							return ((LGAxis) a);
						break;
					case 1:
					case 3:
						if (axisType == 1 && s.compareTo(((LGAxis) a).getName()) == 0)
							return ((LGAxis) a);
						break;
				}
		}
		return null;
	}

	/**
	 * Same side rule as the name lookup, but matched on an exact double comparison against
	 * mUniqID.
	 */
	public LGAxis FindAxisType(double id, short axisType){
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	a	= (LGPane) i2.next();
			if (a instanceof LGAxis)
				switch (((LGAxis) a).getLocation())
				{
					case 0:
					case 2:
						if (axisType == 0 && id==((LGAxis) a).mUniqID)
							return ((LGAxis) a);
						break;
					case 1:
					case 3:
						if (axisType == 1 && id==((LGAxis) a).mUniqID)
							return ((LGAxis) a);
						break;
				}
		}
		return null;
	}
	
	// SemiSmart state axis manipulation

	public void	SemiSmartPickStateBounds(double[] newBounds, Integer knownNumStateSeries)
	{
		// The starting values are always overwritten below. When knownNumStateSeries is null, the
		// count is taken from series for which GetSpecialCase(0) is true.
		int	numStateSeries	= 0;
		newBounds[1]			= 1.1;
		newBounds[0]			= -0.1;


		if (knownNumStateSeries == null)
			for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
			{
				LGPane	p	= (LGPane) i2.next();
				if (p instanceof LGSeries)
				{
					LGSeries s	= (LGSeries) p;
					if (s.GetSpecialCase(0))
						numStateSeries++;
				}
			}
		else
			numStateSeries		= knownNumStateSeries.intValue();
		// The band size comes from the field mNumStateSeries, with 0 treated as 1, while the lower
		// bound comes from the counted series. For example, 2 counted series with the field at 0
		// give band 3, lower -3 and upper 0.
		int	bandSize			= ((mNumStateSeries == 0) ? 1 : mNumStateSeries) * 2 + 1;
		newBounds[0]			= (0 - numStateSeries) * 2 + 1;
		newBounds[1]			= newBounds[0] + bandSize;
	}

	// bounds depend on the number of named-event series modulo 10
	public void	SemiSmartPickNamedEventBounds(double[] newBounds)
	{
		int	num = 0;

		newBounds[0]		= 0;
		newBounds[1]		= 2;

		// Compute the number of pseudo-events
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	p	= (LGPane) i2.next();
			if (p instanceof LGSeries)
			{
				LGSeries s	= (LGSeries) p;
				if (s.GetSpecialCase(2))
				{
					num++;
				}
			}
		}
		// Bounds always span 40 units and shift down by one for each extra series, repeating every
		// ten. For n % 10 = k with k from 1 to 9, the range is 1 - k to 41 - k. For k = 0 it is -9
		// to 31, so 3 series give -2 to 38, and 13 series give the same.
		switch (num % 10)
		{
			case 0:
				newBounds[0]	= -9;
				newBounds[1]	= 31;
				break;

			case 1:
				newBounds[0]	= 0;
				newBounds[1]	= 40;
				break;

			case 2:
				newBounds[0]	= -1;
				newBounds[1]	= 39;
				break;

			case 3:
				newBounds[0]	= -2;
				newBounds[1]	= 38;
				break;

			case 4:
				newBounds[0]	= -3;
				newBounds[1]	= 37;
				break;

			case 5:
				newBounds[0]	= -4;
				newBounds[1]	= 36;
				break;

			case 6:
				newBounds[0]	= -5;
				newBounds[1]	= 35;
				break;

			case 7:
				newBounds[0]	= -6;
				newBounds[1]	= 34;
				break;

			case 8:
 				newBounds[0]	= -7;
				newBounds[1]	= 33;
				break;

			case 9:
				newBounds[0]	= -8;
				newBounds[1]	= 32;
				break;
		}
		
		return;

	}

	// group section	
	public SeriesGroup GetSeriesGroup()
	{
		return mSeriesGroupP;
	}
	
	public SeriesGroup GetDetailsSeriesGroup()
	{
		return mSeriesGroupDetailsPane;
	}
	
	//return paneList
	public ArrayList	GetDetailsPaneList()
	{
		return detailsPaneList;
	}
	
	public void SetDetailsPaneList(ArrayList newList){
		detailsPaneList		= newList;
	}
	
	public void SetDetailsSeriesGroup(SeriesGroup detailPane){
		mSeriesGroupDetailsPane		= detailPane;
	}
	
	/**
	 * Renumbers every series in paneList order starting at 0 and rebuilds the main group. When
	 * changePlotColIds is true and a PlotControl with a column array exists, each column keeps the
	 * same series. For example, with series A at 0 and B at 1, columns {1, 0}, and B moved to the
	 * front, B now at 0 fills column 0 and A now at 1 fills column 1, giving {0, 1}.
	 */
	public void BuildSeriesGroup(boolean changePlotColIds)
	{
		int[]	oldColIds = null;
		int[] newColIds = null; 
		
		// look for the column array
		if (plotControl == null) {
			changePlotColIds =	false;	
		} else {
			oldColIds = plotControl.getColumnIds();
			if (oldColIds == null) {
				changePlotColIds = false;
			}
			newColIds = new int[GetNumSeries()];
		}
		
		
		if (mSeriesGroupP != null)
		{
			mSeriesGroupP = null;
		}

		mSeriesGroupP = new SeriesGroup();
		mSeriesGroupP.SetName("");

		// details pane
		if (mSeriesGroupDetailsPane == null)
		{
			mSeriesGroupDetailsPane	= new SeriesGroup();
			mSeriesGroupDetailsPane.SetName("");
		}
		
		// Creating the details list here is what makes AddPane safe right after construction.
		if (detailsPaneList == null)
			detailsPaneList = new ArrayList();
		
		int cnt = 0;
		for (ListIterator i = paneList.listIterator(); i.hasNext();)
		{
			LGPane	s	= (LGPane) i.next();
			if (s instanceof LGSeries)
			{
				mSeriesGroupP.AddSeries((LGSeries) s);

				// details pane
				mSeriesGroupDetailsPane.AddDetailsSeries((LGSeries) s);
				
				// update serieses that were not removed, remember the column index is order by serie index.
				if (changePlotColIds) {
					// The old group index must be read before SetGroupIndex overwrites it just
					// below. Only the first column holding that index is updated, and a column
					// whose series is not found stays 0 in the new array.
					int oldSerieIndex =	((LGSeries)s).GetGroupIndex();
					for(int j=0; j<oldColIds.length; j++){
						if(oldColIds[j] == oldSerieIndex){
							newColIds[j] = cnt;	// The new index
							break;	// find out it's id, exit;
						}
					}
				}
				
				((LGSeries) s).SetGroupIndex(cnt ++);
			}
			
			// The group takes the name of the last title in paneList, or stays empty when there is
			// no title.
			if (s instanceof LGTitle) {
				mSeriesGroupP.SetName(((LGTitle) s).getName());
			}
		}
		
		// The column index: from 0 to #serie - 1
		if (changePlotColIds) {
			// The new array replaces the old one only after every series has been renumbered.
			plotControl.setColumnIds(newColIds);
		}

	}
	
	/**
	 * Replaces only the first column holding oldSerieIndex. The change is written into the array
	 * returned by getColumnIds, without calling setColumnIds, so it reaches PlotControl only
	 * through that array object.
	 */
	protected void updateColumnId( int oldSerieIndex, int newSerieIndex ) {
		int[]	oldColIds = null;
		// look for the column array
		oldColIds = plotControl.getColumnIds();
		if (oldColIds == null) {
			return;
		}
		
		for ( int i = 0; i < oldColIds.length; i++ ) {
			if ( oldColIds[i] == oldSerieIndex ) {
				oldColIds[i] = newSerieIndex;
				break;	// jobs done, exit
			}
		}
	}
	
	/**
	 * Removes the column id of a removed or hidden series and shifts
	 * the higher ids down by one.
	 * @param serieIndex    serie index to be delete.
	 */
	protected void removeColumnId( int serieIndex ) {
		int[]	oldColIds = null;
		if (plotControl == null) {
			return;
		}
		// look for the column array
		oldColIds = plotControl.getColumnIds();
		if (oldColIds == null) {
			return;
		}
		
		// update serieIds
		int[]	newColIds = new int[GetNumSeries()];
		
		// Drops the removed index and moves every higher index down by one, keeping column order.
		// For example, {0, 2, 1, 3} with index 2 removed becomes {0, 1, 2}. The new array is sized
		// by GetNumSeries, so the series must already be out of paneList.
		int j = 0;
		for ( int i = 0; i < oldColIds.length; i++ ) {
			if ( oldColIds[i] != serieIndex ) {
				if ( oldColIds[i] > serieIndex ) {	
					// update to the new index
					newColIds[j] = oldColIds[i] - 1;	
				} else {
					newColIds[j] = oldColIds[i];
				}
				j++;
			}
		}
		plotControl.setColumnIds(newColIds);
	}

	//******************************************************************
	//	view manipulation	
	//******************************************************************

	// do a union of all series..
	// the union is computed based upon the attached axes...
	public void UnionAttachedSeries(LGAxis a, double[] retval)
	{
		// code assumes bounds.x is always less than bounds.y
		double			bounds[]	= new double[4];
		// The range comes from base bounds, not from the current zoomed bounds. Series attached
		// through axis 1 contribute their y range, and series attached through axis 0 contribute
		// their x range, with both compared by identity.
		LGSeries seriesForMe;
		boolean			didAny;

		didAny		= false;
		retval[0]	= 0;
		retval[1]	= 0;
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	p	= (LGPane) i2.next();
			if ((p instanceof LGSeries) == false)
				continue;
			seriesForMe = (LGSeries)p;
			seriesForMe.GetRealBaseBounds(bounds);
			if (a == seriesForMe.GetAxis(1))
				if (!didAny)
				{
					didAny		= true;
					retval[0]	= bounds[2];
					retval[1]	= bounds[3];
				}
				else
				{
					if (retval[0] > bounds[2])
						retval[0]	= bounds[2];
					if (retval[1] < bounds[3])
						retval[1]	= bounds[3];
				}
			if (a == seriesForMe.GetAxis(0))
				if (!didAny)
				{
					retval[0]	= bounds[0];
					retval[1]	= bounds[1];
					didAny		= true;
				}
				else
				{
					if (retval[0] > bounds[0])
						retval[0]	= bounds[0];
					if (retval[1] < bounds[1])
						retval[1]	= bounds[1];
				}
		}
		// The range is padded by 0.00001 on each side. An axis with no attached series ends up at
		// -0.00001 to 0.00001.
		retval[0]	-= 0.00001;
		retval[1]	+= 0.00001;
	}

	/**
	 * Fits every axis to the union of its series. Time axes first have the padding taken back off,
	 * then both time and value axes are rounded by ULGMarker. Each result is pushed into the
	 * series at once. An axis that is neither a time axis nor a value axis keeps the padded union.
	 */
	public void UnionAll(){
		double	newBounds[]	= { 0, 0 };
		// set up the bounds list:
		// for each axis..
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	p	= (LGPane) i2.next();
			LGAxis	a;

			if (p instanceof LGAxis)
			{
				a			= (LGAxis) p;
				UnionAttachedSeries(a, newBounds);
				if (a instanceof LGAbsTimeAxis)
				{
					newBounds[0]	= newBounds[0]+0.00001;
					newBounds[1]	= newBounds[1]-0.00001;
					ULGMarker.SmartScaleTime(newBounds);
				}
				if (a instanceof LGValueAxis)
					ULGMarker.SmartScaleValue(newBounds);
				a.SetRealBounds(newBounds[0], newBounds[1]);
				UpdateSeriesToAxisBounds(a);
			}
		}
	}

	
	
	// set up the bounds list:
	public void SmartScaleAll()
	{
		// Like UnionAll, but it starts from each axis' current bounds instead of the data union,
		// so it only rounds the present view. Time axes are moved 0.00001 inward at both ends
		// before rounding.
		double	newBounds[]		= new double[2];

		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	p	= (LGPane) i2.next();
			LGAxis	a;

			if (p instanceof LGAxis)
			{
				a			= (LGAxis) p;
				a.GetRealBounds(newBounds);
				if (a instanceof LGAbsTimeAxis)
				{
					newBounds[0]	= newBounds[0]+0.00001;
					newBounds[1]	= newBounds[1]-0.00001;
					ULGMarker.SmartScaleTime(newBounds);
				}
				if (a instanceof LGValueAxis)
					ULGMarker.SmartScaleValue(newBounds);
				a.SetRealBounds(newBounds[0], newBounds[1]);
				UpdateSeriesToAxisBounds(a);
			}
		}
	}

	public int SmartPickLocation(int orientation)
	{
		// Horizontal items go to the top only when the top has strictly fewer than the bottom, so
		// one at each edge sends the next to the bottom. Vertical items go to the right unless the
		// right already has more than the left.
		if (orientation == 0){ 		    // horizontal
			if (GetNumBorderItems((short) 0) < GetNumBorderItems((short) 2)){
				return 0;
			}
			return 2;
		} else {
			if (GetNumBorderItems((short) 3) <= GetNumBorderItems((short) 1)){
				return 3;
			}
			return 1;
		}
	}
	
	/**
	 * Legend and title on the top or left are moved to the front of paneList, and on the bottom or
	 * right to the end. In both cases this gives them the outermost stacking slot in
	 * SetPixelBounds. The title is moved after the legend, so the title ends up outside the
	 * legend.
	 */
	public void UpdateLocations()
	{
		LGLegend legend = null;
		LGTitle title = null;
		
		logger.debug("Updating legend and title location as needed");
		
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane	p	= (LGPane) i2.next();
			if( p instanceof LGLegend){
				legend = (LGLegend)p;
			}
			if( p instanceof LGTitle)
			{
				title = (LGTitle)p;
			}
		}
		
		if(legend!=null){
			// top or left
			if( legend.getLocation() == 0 ||
					legend.getLocation() == 1 ) {
				paneList.remove( legend );
				paneList.add(0, legend);
				
				logger.debug("Moved legend pane: " + legend.getClass().getName()
						+ " named: " + legend.getName());
			}
			// right or bottom
			if( legend.getLocation() == 3 ||
					legend.getLocation() == 2 ){
				paneList.remove( legend );
				paneList.add( legend );
				
				logger.debug("Moved legend pane: " + legend.getClass().getName()
						+ " named: " + legend.getName());
			}
		}
		if(title!=null){
			// top or left
			if( title.getLocation() == 0 ||
					title.getLocation() == 1 ) {
				paneList.remove( title );
				paneList.add(0, title);
				
				logger.debug("Moved title pane: " + title.getClass().getName()
						+ " named: " + title.getName());
			}
			// right or bottom
			if( title.getLocation() == 3 ||
					title.getLocation() == 2 ){
				paneList.remove( title );
				paneList.add( title );
				
				logger.debug("Moved title pane: " + title.getClass().getName()
						+ " named: " + title.getName());
			}
		}
	}
	
	/**
	 * Reports whether any series in the current group has its point indicator set. mSeriesGroupP
	 * is created in the constructor, so it is never null here.
	 */
	public boolean GetPointIndicatorFlag()
	{
		boolean retval = false;
		for (int i = 0; i < mSeriesGroupP.GetNumSeries(); i++)
		{
			LGSeries s = mSeriesGroupP.GetSeriesAtIndex(i);
			if( s.mPointIndicator == true){
				return true;
			}
		}
		return retval;
	}
	
	public void ClearPointIndicators()
	{
		// Clears the indicator flag and removes crosshair tag 0 from every series in the group,
		// skipping null entries.
		for (int i = 0; i < mSeriesGroupP.GetNumSeries(); i++)
		{
			LGSeries s = mSeriesGroupP.GetSeriesAtIndex(i);
			if (s != null)
			{
				s.mPointIndicator = false;
				s.RemoveCrosshairTag(0);
			}
		}
	}
	
	
	/**
	 * Turns off statistics and statistics bars on every axis, then hides the stats pane through
	 * plotControl, which must already be set.
	 */
	public void clearStatsFlags()
	{
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane p = (LGPane)i2.next();
			if( p instanceof LGAxis){
				((LGAxis)p).setStatsFlag(false);
				((LGAxis)p).setStatsShowBars(false);
			}
		}
		plotControl.plotManager.hideStatsPane();
	}
	
	/**
	 * Each label tied to s is detached and left as a visible free-floating label at its anchor
	 * pixel position. It no longer shows a value, and its point index is reset to 0, so it stays
	 * on the plot after the series goes.
	 */
	public void freeLabels(LGSeries s)
	{
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane p = (LGPane)i2.next();
			if( p instanceof LGLabel ){
				LGLabel l = (LGLabel)p;
				if( l.GetSeries()!= null &&  s.equals(l.GetSeries()) ) {
					l.SetSeries(null);
					l.setFreeFloat(true);
					l.setFreeFloatLocationInPix(l.anchorPixX, l.anchorPixY); 
					l.setShowValue(false);
					l.setPointIndex(0);
					l.setHidden(false);
				}
			}
		}
	}

	/**
	 * Hides only labels attached to s; free labels and labels of other series are left alone.
	 * showLabels below reverses this.
	 */
	public void hideLabels(LGSeries s)
	{
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane p = (LGPane)i2.next();
			if( p instanceof LGLabel ){
				LGLabel l = (LGLabel)p;
				if( l.GetSeries()!= null && s.equals(l.GetSeries()) ) {
					l.setHidden(true);
				}
			}
		}
	}

	public void showLabels(LGSeries s)
	{
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane p = (LGPane)i2.next();
			if( p instanceof LGLabel ){
				LGLabel l = (LGLabel)p;
				if( l.GetSeries()!= null && s.equals(l.GetSeries()) ) {
					l.setHidden(false);
				}
			}
		}
	}

	/**
	 * Returns the time of the selected point of the first series with an indicator, or 0.0 when
	 * none has one.
	 */
	public double GetPointIndicatorTime()
	{
		double retval = 0.0;
		for(int i = 0; i < mSeriesGroupP.GetNumSeries(); i++)
		{
			LGSeries s = mSeriesGroupP.GetSeriesAtIndex(i);
			if(s.mPointIndicator==true){
				retval = s.GetValueAtIndex(s.mSelectedPoint, 0); // time
				break;
			}
		}
		return retval;
	}
	
	/**
	 * Keeps the field and the legend panes' hidden flags in step; SetPixelBounds then lays out the
	 * legend according to its hidden flag.
	 */
	public void setLegendVisible(boolean bool) {
		mShowLegend = bool;
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane p = (LGPane)i2.next();
			if(p instanceof LGLegend)
				((LGLegend)p).mHidden = !bool; // update hidden here, not in LGPane
		}
	}

	public boolean isShowLegend() {
		return mShowLegend;
	}

	public void setTitleVisible(boolean bool) {
		mShowTitle = bool;
		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane p = (LGPane)i2.next();
			if(p instanceof LGTitle)
				((LGTitle)p).mHidden = !bool; // update hidden here, not in LGPane
		}
	}

	public boolean isShowTitle() {
		return mShowTitle;
	}
	
	@Override
	public void InitNonSerialized(Graphics2D g)
	{
		// The view's own state is set up first, then each pane's, in paneList order.
		super.InitNonSerialized(g);

		for (ListIterator i2 = paneList.listIterator(); i2.hasNext();)
		{
			LGPane p = (LGPane)i2.next();
			p.InitNonSerialized(g);
		}
	}
	
	protected void setPlotControl(PlotControl mCtl) {
		plotControl = mCtl;
	}
	
	protected PlotControl getPlotControl() {
		return plotControl;
	}
	
	/**
	 * Stays null unless it is passed to the constructor or to setPlotControl. BuildSeriesGroup and
	 * removeColumnId check for null; clearStatsFlags, updateColumnId and restoreCrosshair use it
	 * without checking.
	 */
	private PlotControl plotControl = null;
	
	private static Logger logger = LogManager.getLogger(LGView.class);

	/**
	 * An index outside the group falls back to the default zone's display name, not its ID.
	 */
	public String getTimeZoneID(int i)
	{
		SeriesGroup sg = this.GetSeriesGroup();
		LGSeries ser;
		try
		{
			ser = sg.GetSeriesAtIndex(i);
		}catch(IndexOutOfBoundsException e)
		{
			TimeZone local = TimeZone.getDefault();
			return local.getDisplayName();
		}
		return ser.getTimeZoneID();
	}
	
	@Override
	public HashMap getCurrentProperties()
	{
		// Add the properties to a hashmap
        HashMap properties = new HashMap();
        
        // restore reads these same three keys, so every key written here must be present in the
        // map it receives.
        properties.put("ViewProperties_ShowTitle", isShowTitle());
        
        properties.put("ViewProperties_ShowBorder", mDrawBorder);
        
        properties.put("ViewProperties_ShowLegend", isShowLegend());
        
		return properties;
	}

	@Override
	public void restore(HashMap properties)
	{ 
		
		// Restore view properties
		boolean toggleLegend = Boolean.parseBoolean(properties.get("ViewProperties_ShowLegend").toString());
		// A missing key fails on toString. Legend and title go through their setters so that the
		// pane hidden flags follow; the border only needs the field.
		boolean toggleTitle = Boolean.parseBoolean(properties.get("ViewProperties_ShowTitle").toString());
		boolean toggleBorder = Boolean.parseBoolean(properties.get("ViewProperties_ShowBorder").toString());
		
        setLegendVisible(toggleLegend);
		
		setTitleVisible(toggleTitle);

		mDrawBorder	= toggleBorder;
		
	}
	
	/**
	 * One memento per axis, holding its UUID and current bounds, is stored under
	 * VIEW_SCALE_MEMENTO_1 to VIEW_SCALE_MEMENTO_n in paneList order, with n under
	 * VIEW_SCALE_COUNTER.
	 */
	public HashMap getViewScaleProperties()
	{
		// Add the properties to a hashmap
        HashMap<String, Object> properties = new HashMap<String,Object>();
        
        int counter = 0;
        
        for(int i = 0; i < paneList.size(); i++)
		{
			LGPane	p2	= (LGPane) paneList.get(i);
			
			if(p2 instanceof LGAxis)
			{
				LGAxis ax = (LGAxis)p2;
				
				counter++;
				
				double[] oldAxisBounds = new double[2];
				ax.GetRealBounds(oldAxisBounds);

                ViewScaleMemento vsm = new ViewScaleMemento(ax.axisUUID, oldAxisBounds);
                
                properties.put("VIEW_SCALE_MEMENTO_"+counter, vsm);           
			}
			
		}
        properties.put("VIEW_SCALE_COUNTER", counter);
        
		return properties;
	}

	public void restoreScaleLevel(HashMap properties)
	{
			// Axes are matched to mementos by axisUUID, not by position, so the restore works
			// after panes have been reordered. An axis with no matching memento keeps its bounds.
			int counter = Integer.parseInt(properties.get("VIEW_SCALE_COUNTER").toString());
			
			boolean haveIt = false;
			
			for(int i = 0; i < paneList.size(); i++)
			{
				LGPane	p2	= (LGPane) paneList.get(i);
				
				if(p2 instanceof LGAxis)
				{
					LGAxis ax = (LGAxis)p2;
					
					ViewScaleMemento vsm = null;
					
					for(int j = 1; j <= counter; j++)
					{
						vsm = (ViewScaleMemento) properties.get("VIEW_SCALE_MEMENTO_"+j);
						if(ax.axisUUID.equals(vsm.getAxisUUID()))
						{
							haveIt = true;
					        break;
						}
						
						haveIt = false; 
					}
					
					if(haveIt && vsm!=null)
					{
						double[] newAxisBounds = vsm.getAxisBounds();
						
						ax.SetRealBounds(newAxisBounds[0], newAxisBounds[1]);
						
			            this.UpdateSeriesToAxisBounds(ax);
			            
			            logger.debug("Restore the axis("+ax.getName()+") to its command state, bounds = "+newAxisBounds[0]+","+newAxisBounds[1]);
					}
					
				}
				
			}
	}
	
	/**
	 * Records only one series. Event series get no memento and a counter of 0, while other series
	 * are stored under CHANGE_SERIES_UNITS_MEMENTO with a counter of 1. The crosshair state is
	 * stored alongside.
	 */
	public HashMap getChangeSeriesUnitsProperties(LGSeries series)
	{
		HashMap<String, Object> properties = new HashMap<String,Object>();
        
        int counter = 0;
        
        HOBOViewX.HOBOSeriesX sd = series.m_HOBOseries;
        
        if(!sd.getEvent())
        {
        	counter++;
	        
	        UUID oldUUID = series.seriesUUID;
	        
	        int oldUnitIndex = series.getCurrentUnitIndex();
	        
	        double[] valueAxisBounds = new double[2];
	        
	        series.GetAxis(1).GetRealBounds(valueAxisBounds);
	        
            UUID oldValueUUID = series.GetAxis(1).axisUUID;
            
            double[] timeAxisBounds = new double[2];
            
            series.GetAxis(0).GetRealBounds(timeAxisBounds);
            
            UUID oldTimeUUID = series.GetAxis(0).axisUUID;
            
            ChangeUnitMemento cum = new ChangeUnitMemento(oldUUID, oldUnitIndex, valueAxisBounds, timeAxisBounds, oldValueUUID, oldTimeUUID);
            
            properties.put("CHANGE_SERIES_UNITS_MEMENTO", cum);                    
        }
        
        properties.put("CHANGE_UNITS_COUNTER", counter);
        
        boolean pointIndicatorFlag = this.GetPointIndicatorFlag();
    	
    	properties.put("CROSSHAIR_TOOL_FLAG", pointIndicatorFlag);
    	
    	double markedTime = this.GetPointIndicatorTime();
    	
    	properties.put("CROSSHAIR_TOOL_MARKEDTIME", markedTime);
    	
		return properties;
	}
	
	/**
	 * Stores one memento per non-event series, numbered from 1 in paneList order, with its unit
	 * index, both axis ranges and both axis UUIDs, plus the crosshair state.
	 */
	public HashMap getChangeUnitsProperties()
	{
		// Add the properties to a hashmap
        HashMap<String, Object> properties = new HashMap<String,Object>();
        
        int counter = 0;
        
        for(int i = 0; i < paneList.size(); i++)
		{
			LGPane	p2	= (LGPane) paneList.get(i);
			
			if(p2 instanceof LGSeries)
			{
			    LGSeries series = (LGSeries)p2;
			    
			    HOBOViewX.HOBOSeriesX sd = series.m_HOBOseries;
			    
			    if(sd.getEvent())
			    	continue;
			    
			    counter++;
			    
			    UUID oldUUID = series.seriesUUID;
			    
			    int oldUnitIndex = series.getCurrentUnitIndex();
			    
			    double[] valueAxisBounds = new double[2];
			    
			    series.GetAxis(1).GetRealBounds(valueAxisBounds);
			    
                UUID oldValueUUID = series.GetAxis(1).axisUUID;
                
                double[] timeAxisBounds = new double[2];
                
                series.GetAxis(0).GetRealBounds(timeAxisBounds);
                
                UUID oldTimeUUID = series.GetAxis(0).axisUUID;
                
                ChangeUnitMemento cum = new ChangeUnitMemento(oldUUID, oldUnitIndex, valueAxisBounds, timeAxisBounds, oldValueUUID, oldTimeUUID);
                
                properties.put("CHANGE_UNITS_MEMENTO_"+counter, cum);                    
			}
		}
        
        properties.put("CHANGE_UNITS_COUNTER", counter);
        
        boolean pointIndicatorFlag = this.GetPointIndicatorFlag();
    	
    	properties.put("CROSSHAIR_TOOL_FLAG", pointIndicatorFlag);
    	
    	double markedTime = this.GetPointIndicatorTime();
    	
    	properties.put("CROSSHAIR_TOOL_MARKEDTIME", markedTime);
		
		return properties;
	}

	/**
	 * Writes the recorded axis UUIDs back onto each matching series' axes, so that later UUID
	 * lookups find the axes as they were recorded. Series with no memento and null memento entries
	 * are skipped.
	 */
	public void restoreAxisUUIDs(HashMap properties)
	{

		for(int i = 0; i < getPanes().size(); i++)
		{
			LGPane	p2	= (LGPane) getPanes().get(i);
			
			if(p2 instanceof LGSeries)
			{
				LGSeries series = (LGSeries)p2;
				
				int counter = Integer.parseInt(properties.get("CHANGE_UNITS_COUNTER").toString());
				
				for(int j = 1; j <= counter; j++)
				{
					ChangeUnitMemento cum = (ChangeUnitMemento) properties.get("CHANGE_UNITS_MEMENTO_"+j);
					
					if(cum!=null)
					{
                        UUID seriesUUID = series.seriesUUID;
						
						if(seriesUUID.equals(cum.getSeriesUUID()))
						{
							LGAxis series_vxis = series.GetAxis(1);
	                        series_vxis.axisUUID = cum.getValueAxisUUID();
	                        
	                        LGAxis series_haxis = series.GetAxis(0);
	                        series_haxis.axisUUID = cum.getTimeAxisUUID();
						}
					}
				}
			}
		}
	}
	
	public void restoreScaleLevel(HashMap properties, OnsetSystem unitsSystem)
	{
			// For each series with a memento, the value-axis bounds are converted from the
			// recorded unit, and the time-axis bounds are restored unchanged. Each axis is pushed
			// into its series as soon as it is set.
			int counter = Integer.parseInt(properties.get("CHANGE_UNITS_COUNTER").toString()); 
			
			boolean haveIt = false;
			
			for(int i = 0; i < paneList.size(); i++)
			{
				LGPane	p2	= (LGPane) paneList.get(i);
				
				if(p2 instanceof LGSeries)
				{
					LGSeries series = (LGSeries)p2;
					
					UUID seriesUUID = series.seriesUUID;
					
					ChangeUnitMemento cum = null;
					
					for(int j = 1; j <= counter; j++)
					{
						cum = (ChangeUnitMemento) properties.get("CHANGE_UNITS_MEMENTO_"+j);
						// Here series UUIDs are compared with equals, as in the other restore
						// methods.
						if(seriesUUID.equals(cum.getSeriesUUID()))
						{
							haveIt = true;
					        break;
						}
						
						haveIt = false; 
					}
					
					if(haveIt && cum!=null)
					{
						// Get the old measurement
						try
		                {
		                    HOBOViewX.HOBOSeriesX sd = series.m_HOBOseries;
		                    
		                    OMeasurement measurement = unitsSystem.createMeasurementInstance
		                    (sd.getOMName(), 
		                    		sd.getLDesc(), 
									sd.getSDesc(), 
									series.getUnitName(), 
									sd.getValPatt(), 
									series.getCurrentUnitIndex());
		                    
		                    // For 16-bit series whose ID is not 5, a full-raw value is set on the
		                    // measurement, chosen by whether it is an OMAirVelocity.
		                    if(sd.is16Bit() && sd.getID() != 5) {
		                        if(measurement instanceof OMAirVelocity) { 
		                            measurement.setFullRaw(0xCCCC);
		                        } else {                        
		                            measurement.setFullRaw(0xFFFF); 
		                        }
		                    }
		                    
		                    //Convert series axis and time axis by the current unit
			    	        int newUnitIndex = cum.getUnitIndex();
			                
			                // Each recorded value bound is passed with the recorded unit index to
			                // convertFrom on a measurement built for the series' current unit.
			                double[] oldValueAxisBounds = cum.getValueAxisBounds();
			                
			                double newMinValue = measurement.convertFrom(oldValueAxisBounds[0], newUnitIndex);
			                
			                double newMaxValue = measurement.convertFrom(oldValueAxisBounds[1], newUnitIndex);
			                
			                double[] newValueAxisBounds = new double[]{newMinValue, newMaxValue};
			                
			                LGAxis series_vaxis = series.GetAxis(1);
			                
			                series_vaxis.SetRealBounds(newValueAxisBounds[0], newValueAxisBounds[1]);
			                
			                this.UpdateSeriesToAxisBounds(series_vaxis);   
			                
			                double[] oldTimeAxisBounds = cum.getTimeAxisBounds();
			                
			                double newMinTime = oldTimeAxisBounds[0];
			                
			                double newMaxTime = oldTimeAxisBounds[1];
			                
			                double[] newTimeAxisBounds = new double[]{newMinTime, newMaxTime};
			                
			                LGAxis series_haxis = series.GetAxis(0);
			                
			                series_haxis.SetRealBounds(newTimeAxisBounds[0], newTimeAxisBounds[1]);
			                
			                this.UpdateSeriesToAxisBounds(series_haxis);                
		                } catch (Exception oe) // the OException of createMeasurementInstance is thrown undeclared
		                {
		                	// A failure is logged and that series is skipped; the loop goes on
		                	// with the remaining series.
		                	logger.debug("An error while restoring scale level for ChangeUnits action: ");
		                    OSwingUtilities.printStackTrace(oe, unitsSystem);
		                }
		                
					}
					
				}
			}
	}

	/**
	 * Returns the recorded unit indices in memento order; the array length equals the stored
	 * counter.
	 */
	public int[] retrieveUnits(HashMap properties)
	{
		int counter = Integer.parseInt(properties.get("CHANGE_UNITS_COUNTER").toString());
			
		int[] ret = new int[counter];
		
		for(int i = 1; i <= counter; i++)
		{
			ChangeUnitMemento cum = (ChangeUnitMemento) properties.get("CHANGE_UNITS_MEMENTO_"+i);
			
			ret[i-1] = cum.getUnitIndex();
		}
		
		return ret;
	}
	
	///////////////////////////////////////////////////////
	// Crosshair property operations
	///////////////////////////////////////////////////////
	
	public HashMap getCrosshairProperties()
	{
		HashMap<String, Object> properties = new HashMap<String,Object>();
		
		boolean pointIndicatorFlag = this.GetPointIndicatorFlag();
    	
    	properties.put("CROSSHAIR_TOOL_FLAG", pointIndicatorFlag);
    	
    	double markedTime = this.GetPointIndicatorTime();
    	
    	properties.put("CROSSHAIR_TOOL_MARKEDTIME", markedTime);
    	
    	return properties;
	}
	
	
	public void restoreCrosshair(HashMap properties, PlotViewState pvs)
	{
		// When the flag is set, the crosshair is redrawn at the recorded time and the same time is
		// marked in the table. Otherwise the marked time is reset to 0.0 and all indicators are
		// cleared.
		boolean shouldRestore = Boolean.parseBoolean(properties.get("CROSSHAIR_TOOL_FLAG").toString());
		
		if(shouldRestore)
    	{
    		double markedTime = Double.parseDouble(properties.get("CROSSHAIR_TOOL_MARKEDTIME").toString());
    		
    		pvs.doCrosshairFromTable(0, markedTime);
    		
    		plotControl.markPointInTable(markedTime);
    		
    		logger.debug("draw the crosshair marker.");
    	}else
    	{
    		pvs.mMARKED_TIME = 0.0;
    		this.ClearPointIndicators();
    		logger.debug("remove the crosshair marker.");
    	}
	}

	/**
	 * Finds the series by seriesUUID. The index stored is its position among all panes in
	 * paneList, not among series only, so it can be used for AddPane(pane, index).
	 */
	public HashMap getAddRemoveSeriesProperties(LGSeries series)
	{
		HashMap<String, Object> properties = new HashMap<String,Object>();
        boolean hasSeries = false;
        
		for(int i = 0; i < paneList.size(); i++)
		{
			LGPane	p2	= (LGPane) paneList.get(i);
			
			if(p2 instanceof LGSeries)
			{
				LGSeries ser = (LGSeries)p2;
				
				if(ser.seriesUUID.equals(series.seriesUUID))
				{
					hasSeries = true;
					
					properties.put("ADD_REMOVE_SERIES_INDEX", i);
				
    			    double[] valueAxisBounds = new double[2];
    			    
    			    series.GetAxis(1).GetRealBounds(valueAxisBounds);
    			    
                    UUID oldValueUUID = series.GetAxis(1).axisUUID;
                    
                    Color originalValueAxisColor = series.GetAxis(1).getPaneColor();
                  
                    properties.put("ADD_REMOVE_SERIES_VALUE_AXIS_BOUNDS", valueAxisBounds);                
                    
                    properties.put("ADD_REMOVE_SERIES_VALUE_AXIS_UUID", oldValueUUID);
                    
                    properties.put("ADD_REMOVE_SERIES_VALUE_AXIS_COLOR", originalValueAxisColor);
                    
                    double[] timeAxisBounds = new double[2];
                    
                    series.GetAxis(0).GetRealBounds(timeAxisBounds);
                    
                    UUID oldTimeUUID = series.GetAxis(0).axisUUID;
                    
                    Color originalTimeAxisColor = series.GetAxis(0).getPaneColor();
                    
                    LGAxis series_haxis = series.GetAxis(0);
                    
                    properties.put("ADD_REMOVE_SERIES_TIME_AXIS_BOUNDS", timeAxisBounds);
                    
                    properties.put("ADD_REMOVE_SERIES_TIME_AXIS_UUID", oldTimeUUID);
                    
                    properties.put("ADD_REMOVE_SERIES_TIME_AXIS_COLOR", originalTimeAxisColor);
                    
                    properties.put("ADD_REMOVE_SERIES_COPY", series);
                    
                    properties.put("ADD_REMOVE_SERIES_COPY_COLOR", series.getPaneColor());
                    
    			    break;
				}
			}
		}
		
		if(!hasSeries)
		{
			// A series not in the view records paneList.size(), which is the append position, with
			// null axis bounds and UUIDs. The axis color keys are not written in this case.
			properties.put("ADD_REMOVE_SERIES_INDEX", paneList.size());	
			
			properties.put("ADD_REMOVE_SERIES_VALUE_AXIS_BOUNDS", null);
			
			properties.put("ADD_REMOVE_SERIES_VALUE_AXIS_UUID", null);
			
			properties.put("ADD_REMOVE_SERIES_TIME_AXIS_BOUNDS", null);
			
			properties.put("ADD_REMOVE_SERIES_TIME_AXIS_UUID", null);
			
			properties.put("ADD_REMOVE_SERIES_COPY", series);
			
			properties.put("ADD_REMOVE_SERIES_COPY_COLOR", series.getPaneColor());
		}
		
		return properties;
	}
	
	/**
	 * With copy true, each series is cloned and the stored axes are clones of the clone's axes.
	 * With copy false, the live series and axes are stored, so later edits to them show in the
	 * map. Entries are numbered from 1 in paneList order.
	 */
	public HashMap getMergeCropSeriesProperties(boolean copy)
	{
		HashMap<String, Object> properties = new HashMap<String,Object>();
        
		int cnt = 0;
        
        for(int i = 0; i < paneList.size(); i++)
		{
			LGPane	p2	= (LGPane) paneList.get(i);
			
			if(p2 instanceof LGSeries)
			{
                
				LGSeries storedSeries = null;
				
				LGAxis valueAxis = null;
				LGAxis timeAxis = null;
				
				if(copy)
				{
					LGSeries series = (LGSeries)p2;
					
					LGSeries clonedSeries = series.cloneSeries();
					storedSeries = clonedSeries;
					
	                valueAxis = storedSeries.GetAxis(1).cloneAxis();
	                
	                timeAxis = storedSeries.GetAxis(0).cloneAxis();
				}else
				{
					storedSeries = (LGSeries)p2;
					valueAxis = storedSeries.GetAxis(1);
						                
	                timeAxis = storedSeries.GetAxis(0);
				}
				
				cnt++;
                
                properties.put("MERGE_CROP_SERIES_MEMENTO_"+cnt, storedSeries);
                
                properties.put("MERGE_CROP_VALUE_AXIS_MEMENTO_"+cnt, valueAxis);
                
                properties.put("MERGE_CROP_TIME_AXIS_MEMENTO_"+cnt, timeAxis);
			}
		}
		
        properties.put("MERGE_CROP_SERIES_COUNTER", cnt);
        
		return properties;
	}

	public void restoreAxises(HashMap properties)
	{
			for(int i = 0; i < this.paneList.size(); i++)
			{
				LGPane	p2	= (LGPane) this.paneList.get(i);
				
				if(p2 instanceof LGSeries)
				{
					LGSeries series = (LGSeries)p2;
					
                    LGAxis timeAxis = series.GetAxis(0);
                   
                    LGAxis valueAxis = series.GetAxis(1);
        
					int counter = Integer.parseInt(properties.get("MERGE_CROP_SERIES_COUNTER").toString());					
					
					for(int j = 1; j <= counter; j++)
					{
						LGSeries storedSeries = (LGSeries)properties.get("MERGE_CROP_SERIES_MEMENTO_"+j);
						
						// Series are matched by seriesUUID and only the first matching entry is
						// used. The current axes are handed to the series together with the stored
						// ones, and the series decides what to restore.
						if(series.seriesUUID.equals(storedSeries.seriesUUID))
						{	
							LGAxis originalTimeAxis = (LGAxis)properties.get("MERGE_CROP_TIME_AXIS_MEMENTO_"+j);
							
							series.tryRestoreTimeAxis(timeAxis, originalTimeAxis);
							
							LGAxis originalValueAxis = (LGAxis)properties.get("MERGE_CROP_VALUE_AXIS_MEMENTO_"+j);
							
							series.tryRestoreValueAxis(valueAxis, originalValueAxis);
							
							break;
						
						}
					}

				}
				
			}
	}
	
}
