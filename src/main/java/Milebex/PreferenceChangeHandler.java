/*
 * Keeps open plots in step with the stored graph preferences. Each change event is moved onto the
 * Swing thread; the changed key then selects one of three groups: fonts, line rules with series
 * colour, or axis rules with undo/redo limits. Each group reads its values from the frame's
 * change-listener node and writes them into LGPane's static fields. It then pushes them into every
 * plot the plot manager returns. A key outside these groups only produces a log message.
 */
package Milebex;

import Graphing.LGPane;
import Graphing.PlotControl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingUtilities;

/**
 * Holds only the frame reference; the state it changes lives in the frame, the LGPane statics and
 * the plots.
 */
final class PreferenceChangeHandler
    implements PreferenceChangeListener
{
    private MilebexFrame frame = null;

    PreferenceChangeHandler( MilebexFrame frameRef )
    {
        frame = frameRef;
    }

    @Override
    public final void preferenceChange( PreferenceChangeEvent evt )
    {
         // Preference events arrive on the preferences' own event thread; the plots are changed
         // on the Swing thread, which also lays them out and paints them.
         if ( !SwingUtilities.isEventDispatchThread() )
         {
             // Re-enters this method on the Swing thread with the same event; the return keeps the
             // off-thread call from touching the plots.
             SwingUtilities.invokeLater( () -> preferenceChange( evt ) );
             return;
         }
         // Every event is logged, whatever its key, before the groups are checked.
         frame.getOnsetSystem().writeLoggingMessage(
             "Pref change event: " + evt.getKey() );
         // Any one of the four font keys causes all four values to be read again, so a single
         // change reapplies the whole font set.
         if ( evt.getKey().equals( "font_size" ) ||
             evt.getKey().equals( "font_style" ) ||
             evt.getKey().equals( "font_type" ) ||
             evt.getKey().equals( "font_color" ) )
         {
             // When a key is absent the defaults are used: size 9, style 0, the dialog's
             // FONT_TYPE, and colour 0, which Color reads as opaque black.
             int temp_size = frame.m_ChangeListenerNode.getInt(
                 "font_size",
                 9 );
             int temp_style = frame.m_ChangeListenerNode.getInt(
                 "font_style",
                 0 );
             String temp_type = frame.m_ChangeListenerNode.get(
                 "font_type",
                 PreferencesDialog.FONT_TYPE );
             Color temp_color = new Color( frame.m_ChangeListenerNode.getInt(
                 "font_color",
                 0 ) );

             // Setting the default fonts on the graph panel(page).
             LGPane.DEF_FONT_SIZE = temp_size;
             LGPane.DEF_FONT_STYLE = temp_style;
             LGPane.DEF_FONT_TYPE = temp_type;
             LGPane.DEF_FONT_COLOR = temp_color;
             // The single font colour is also used as the axis and label colour.
             LGPane.DEF_AXIS_COLOR = temp_color;
             LGPane.DEF_LABEL_COLOR = temp_color;

             // With no plot manager only the LGPane defaults change.
             if ( frame.m_PlotManager != null )
             {
                 ArrayList plotlist = new ArrayList();
                 plotlist = frame.m_PlotManager.getPlots();
                 ListIterator iter = plotlist.listIterator();
                 PlotControl plotControl = null;
                 while ( iter.hasNext() )
                 {
                     plotControl = (PlotControl)iter.next();
                     plotControl.updateFont( temp_type, temp_style, temp_size,
                         temp_color);
                     // Each plot is refreshed right after its own font update.
                     plotControl.REFRESH();
                 }
             }
         }

         // handling line rules
         // also use_lines_rules
         if ( evt.getKey().equals( "line_rules" ) ||
             evt.getKey().equals( "use_lines_rules" ) ||
             evt.getKey().equals( "use_same_series_color" ) )
         {
             // The rule list is rebuilt from scratch on every event, so it only ever holds what is
             // stored now.
             ArrayList<OLineRule> holdline_rules = new ArrayList<OLineRule>();
             // use_lines_rules is read from the change-listener node with default false, but
             // use_same_series_color is read through getPreferences() with the dialog's default.
             boolean use_line_rules = frame.m_ChangeListenerNode.getBoolean(
                 "use_lines_rules", false );
             boolean use_same_color_series = frame.getPreferences().getBoolean(
                 "use_same_series_color",
                 PreferencesDialog.bUSE_SAME_SERIES_COLOR );
             String temp_line_rules = null;

             // Rules are separated by '|', which must be escaped for the regex split
             String pipe_hack = "\\|";
             // An empty or missing stored string leaves temp_line_rules null, which skips parsing
             // and leaves the rule list empty.
             if ( !frame.m_ChangeListenerNode.get(
                 "line_rules", "" ).equals( "" ) )
                 temp_line_rules = frame.m_ChangeListenerNode.get(
                     "line_rules", "" );

             if ( temp_line_rules != null )
             {
                 // For example "1,2,3,255|4,5,6,0" splits into two rule strings; empty pieces,
                 // such as the one a doubled pipe produces, are skipped below.
                 String line_rules[] = temp_line_rules.split( pipe_hack );
                 for ( int i = 0; i < line_rules.length; i++ )
                 {
                     if ( !line_rules[i].toString().equals( "" ) )
                     {
                         String args[] =
                             line_rules[i].toString().split( "," );
                         // Each rule needs at least four comma-separated integers, three values
                         // and a packed RGB colour; "4,5,6,255" gives a blue Color(255). Extra
                         // fields are ignored, and a missing field or non-number throws, which
                         // ends handling of this event.
                         OLineRule temp_rule = new OLineRule(
                             Integer.parseInt( args[0].toString() ),
                             Integer.parseInt( args[1].toString() ),
                             Integer.parseInt( args[2].toString() ),
                             new Color( Integer.parseInt(
                                 args[3].toString() ) ) );
                         holdline_rules.add( temp_rule );
                     } // end if
                 } // end for
             } // end if temp_line_rules != null

             LGPane.USE_SAME_SERIES_COLOR = use_same_color_series;
             LGPane.USE_LINE_RULES = use_line_rules;
             // LGPane receives a synchronized view of the list, while each plot below receives
             // holdline_rules itself.
             LGPane.LINE_RULES =
                 Collections.synchronizedList( holdline_rules );
             ArrayList plotlist = new ArrayList();
             if ( frame.m_PlotManager != null )
             {
                 plotlist = frame.m_PlotManager.getPlots();
                 ListIterator iter = plotlist.listIterator();
                 PlotControl plotControl = null;
                 while ( iter.hasNext() )
                 {
                     plotControl = (PlotControl)iter.next();
                     // Each plot gets the same three values just written to LGPane.
                     plotControl.updateLines( use_same_color_series,
                         use_line_rules, holdline_rules );
                     plotControl.REFRESH();
                 }
             }
         }

         // handling axis rules
         if ( evt.getKey().equals( "axis_rules" ) ||
             evt.getKey().equals( "use_axis_rules" ) )
         {
             // As with line rules, the list is rebuilt on each event, and an empty stored string
             // leaves it empty.
             ArrayList<OAxisRule> holdaxis_rules = new ArrayList<OAxisRule>();
             boolean use_axis_rules = frame.m_ChangeListenerNode.getBoolean(
                 "use_axis_rules", false );
             String temp_axis_rules = null;

             // Rules are separated by '|', which must be escaped for the regex split
             String pipe_hack = "\\|";
             if ( !frame.m_ChangeListenerNode.get(
                 "axis_rules", "" ).equals( "" ) )
                 temp_axis_rules = frame.m_ChangeListenerNode.get(
                     "axis_rules", "" );

             if ( temp_axis_rules != null )
             {
                 String axis_rules[] = temp_axis_rules.split( pipe_hack );
                 for ( int i = 0; i < axis_rules.length; i++ )
                 {
                     if ( !axis_rules[i].toString().equals(""))
                     {
                         String args[] = null;
                         // A rule with exactly eight fields keeps its three trailing strings; one
                         // with five, such as "0,1,0.0,100.0,2", gets empty strings for them; any
                         // other count is dropped without error. A field that fails to parse as a
                         // number throws.
                         if (axis_rules[i].toString().split(",").length == 8)
                         {
                             args = axis_rules[i].toString().split(",");
                             OAxisRule temp_rule = new OAxisRule(
                                 Integer.parseInt(args[0]),
                                 Integer.parseInt(args[1]),
                                 Double.parseDouble(args[2]),
                                 Double.parseDouble(args[3]),
                                 Integer.parseInt(args[4]),
                                 args[5], args[6], args[7] );
                             holdaxis_rules.add( temp_rule );
                         }
                         else if (axis_rules[i].toString().split(",").length == 5)
                         {
                             args = axis_rules[i].toString().split(",");
                             OAxisRule temp_rule = new OAxisRule(
                                 Integer.parseInt(args[0]),
                                 Integer.parseInt(args[1]),
                                 Double.parseDouble(args[2]),
                                 Double.parseDouble(args[3]),
                                 Integer.parseInt(args[4]),
                                 "","","" );
                             holdaxis_rules.add( temp_rule );
                         }
                     } // end if
                 } // end for
             } // end if temp_axis_rules != null

             LGPane.USE_AXIS_RULES = use_axis_rules;
             LGPane.AXIS_RULES =
                 Collections.synchronizedList( holdaxis_rules );
             ArrayList plotlist = new ArrayList();
             if ( frame.m_PlotManager != null )
             {
                 plotlist = frame.m_PlotManager.getPlots();
                 ListIterator iter = plotlist.listIterator();
                 PlotControl plotControl = null;
                 while ( iter.hasNext() )
                 {
                     plotControl = (PlotControl)iter.next();
                     HashMap temp = new HashMap();
                     // The view's scale properties are copied before updateAxis and restored after
                     // it, so the scale level from before the axis update is put back.
                     temp.putAll(plotControl.plotViewState.view.
                         getViewScaleProperties());
                     plotControl.updateAxis( use_axis_rules,
                         holdaxis_rules, frame.getOnsetSystem() );
                     plotControl.plotViewState.view.restoreScaleLevel(
                         temp );
                     // Undo/redo settings are reapplied only in this axis-rules branch, so they
                     // follow the frame's settings only when an axis key changes.
                     boolean oldstatus =
                         plotControl.getCommandManager().isEnabled();
                     boolean oldinfinite =
                         plotControl.getCommandManager().isUnlimitedSize();
                     int oldsize =
                         plotControl.getCommandManager().getStacksSize();
                     boolean new_undo_status =
                         frame.isUndoRedoEnabled();
                     boolean new_list_status =
                         frame.isUndoRedoUnlimited();
                     int new_undo_limit =
                         frame.getUndoRedoSize();
                     // Switching undo off empties both stacks and disables the frame's undo and
                     // redo.
                     if ( oldstatus && !new_undo_status )
                     {
                         plotControl.getCommandManager().getUndoStack().clear();
                         plotControl.getCommandManager().getRedoStack().clear();
                         frame.setUndoEnabled( false );
                         frame.setRedoEnabled( false );
                     }
                     // Trim the undo/redo stacks to the configured limit
                     if ( !new_list_status )
                     {
                         // Trimming runs only in limited mode, and each stack is cut to the limit
                         // on its own, whatever the other holds; with limit 5 and 8 undo entries,
                         // three removeLast calls take entries from the tail.
                         int holdUndo = plotControl.getCommandManager().getUndoStack().size();
                         int holdRedo = plotControl.getCommandManager().getRedoStack().size();
                         if ( holdUndo > 0 && holdRedo == 0 && (holdUndo > new_undo_limit ))
                         {
                             int diff = holdUndo - new_undo_limit;
                             for ( int i = 0; i < diff; i++ )
                             {
                                 plotControl.getCommandManager().getUndoStack().removeLast();
                             }
                         }
                         if ( holdRedo > 0 && holdUndo == 0 && (holdRedo > new_undo_limit ))
                         {
                             int diff = holdRedo - new_undo_limit;
                             for ( int i = 0; i < diff; i++ )
                             {
                                 plotControl.getCommandManager().getRedoStack().removeLast();
                             }
                         }
                         if ( holdUndo > 0 && holdRedo > 0 )
                         {
                             if ( holdUndo > new_undo_limit )
                             {
                                 int excess = holdUndo - new_undo_limit;
                                 for ( int i = 0; i < excess; i++ )
                                 {
                                     plotControl.getCommandManager().getUndoStack().removeLast();
                                 }
                             }
                             if ( holdRedo > new_undo_limit )
                             {
                                 int excess = holdRedo - new_undo_limit;
                                 for ( int i = 0; i < excess; i++ )
                                 {
                                     plotControl.getCommandManager().getRedoStack().removeLast();
                                 }
                             }
                         }
                     }
                     // The new enabled flag, unlimited flag and limit are stored on each plot's
                     // command manager after trimming.
                     plotControl.getCommandManager().setEnabled( new_undo_status );
                     plotControl.getCommandManager().setUnlimitedSize( new_list_status );
                     plotControl.getCommandManager().setStacksSize( new_undo_limit );
                 }
             }
         }
    }
}
