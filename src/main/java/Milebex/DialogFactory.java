/*
 * Creates a StatusDialog by reflection. It picks a class name from the logger, looks up that
 * class, then invokes the first public constructor whose parameter type names match the expected
 * fragments. Both overloads follow the same steps and differ only in the constructor shape and
 * arguments: (MilebexFrame, Boolean) or (MilebexFrame, JDialog, Boolean). A null result means
 * either no matching constructor or an exception. Callers must handle that case.
 */
package Milebex;

import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.logger.OLogger;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JDialog;

public class DialogFactory {
	
	public static StatusDialog createStatusDialog( MilebexFrame parent, OLogger oLogger, boolean modal )
	{
        URLClassLoader urlParser=null;
    try{
        
        String urlPrefix = "file:/";
        String className = "Milebex.StatusDialog";

        // By standard URLClassLoader delegation, the system class loader is asked first, so
        // Milebex classes on the application classpath are found through it.
        urlParser = new URLClassLoader(new URL[]{new URL(urlPrefix)});
        // HWS is checked first. isHWS() true gives Milebex.StatusDialogHWS. isHWS() false with
        // product ID 340 gives Milebex.StatusDialogAccel. Any other case loads
        // Milebex.StatusDialog itself.
        if ( oLogger.isHWS() )
          className += "HWS";
        else if ( oLogger.getProductID() == 340 )
          className += "Accel";
        Class statusClass = urlParser.loadClass(className);


        if ( statusClass == null )
          throw new OException( 3, 3004, OMessageLibrary.getMessage( 3004 ) );
        else
          parent.getOnsetSystem().writeLoggingMessage( "Loaded the status class file" );
      // getConstructors returns only public constructors, so a non-public constructor is never
      // considered.
      Constructor constructors[] = statusClass.getConstructors();
        
      parent.getOnsetSystem().writeLoggingMessage( constructors.length +
                               " constructors" );
      // The loop returns on the first constructor that matches, so the order of the array decides
      // between several candidates.
      for ( int i = 0; i < constructors.length; i++ )
      {
        Constructor currentConstructor = constructors[i];
        Class parameters[] = currentConstructor.getParameterTypes();
        // Parameters are matched by name fragments, so this needs a public constructor taking an
        // MilebexFrame type and a Boolean wrapper, not a primitive.
        if ( parameters.length == 2 &&
             parameters[0].getName().indexOf( "MilebexFrame" ) != -1 &&
             parameters[1].getName().indexOf( "Boolean" ) != -1 )
        {
          // Found correct constructor
          Object args[] = new Object[2];
          args[0] = parent;
          // The flag is boxed to fit the Boolean wrapper parameter that the match above requires.
          args[1] = Boolean.valueOf( modal );
          // If the loaded class is not a StatusDialog, this cast throws. The catch below then
          // turns that into a null result.
          StatusDialog sDialog = ( StatusDialog )
                                 currentConstructor.newInstance( args );
          return sDialog;
        }
      }

      parent.m_OSystem.writeLoggingMessage(
          "ERROR: Status did not find the proper constructor" );
      return null;
    }
    catch( Exception exc )
    {
      // Any failure is swallowed here without logging, and the caller gets null: a missing class,
      // a bad URL, a failed cast, or an exception thrown by the constructor.
      return null;
    }
	} // createStatusDialog(...)
	
  /**
   * Builds a status dialog around an existing modeless dialog, passing statusModeless and the
   * bSoftStop flag to a three-argument constructor.
   */
  public static StatusDialog createStatusDialog(MilebexFrame parent,
                                                OLogger oLogger,
                                                JDialog statusModeless, boolean bSoftStop)
  {

    URLClassLoader urlParser = null;
    try
    {

      String urlPrefix = "file:/";
      String className = "Milebex.StatusDialog";

      urlParser = new URLClassLoader( new URL[ ] { new URL( urlPrefix ) } );
      if ( oLogger.isHWS() )
        className += "HWS";
      else if ( oLogger.getProductID() == 340 )
        className += "Accel";

      Class statusClass = urlParser.loadClass( className );

      if ( statusClass == null )
        throw new OException( 3, 3004, OMessageLibrary.getMessage( 3004 ) );

      Constructor constructors[] = statusClass.getConstructors();
      for ( int index = 0; index < constructors.length; index++ )
      {
        Constructor currentConstructor = constructors[ index ];
        Class parameters[] = currentConstructor.getParameterTypes();
        if ( parameters.length == 3 &&
             parameters[ 0 ].getName().indexOf( "MilebexFrame" ) != -1 &&
             parameters[ 1 ].getName().indexOf( "JDialog" ) != -1 &&
             parameters[ 2 ].getName().indexOf( "Boolean" ) != -1 )
        {
          // Found correct constructor
          Object args[] = new Object[ 3 ];
          args[ 0 ] = parent;
          args[ 1 ] = statusModeless;
          args[ 2 ] = Boolean.valueOf( bSoftStop );
          StatusDialog sDialog =
              ( StatusDialog ) currentConstructor.newInstance( args );
          return sDialog;
        }
      }

      parent.m_OSystem.writeLoggingMessage(
          "ERROR: Status modeless did not find the proper constructor" );
      return null;
    }
    catch ( Exception exc )
    {
      // Unlike the two-argument overload, this one records the stack trace in the onset system's
      // log before returning null.
      OSwingUtilities.printStackTrace( exc, parent.m_OSystem );
      return null;
    }
  } // createStatusDialog( )
}
