package Milebex;

import Milebex.view.Brand;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Wraps a tool object loaded from a jar file and calls its methods by name through reflection.
 */
public class OTool {

  private Object toolBean = null;
  private Method[] methods = null;
  private int toolsMenuIndex = 0;
  private Window window = null;
	private int superDlgStartIndex = 0;

  /**
   * Fixed width of the block of dialog indices that starts at superDlgStartIndex.
   */
  public static final int SUPER_DIALOG_RANGE = 25;
  private MilebexFrame parentFrame = null;

 /**
  * Constructs an instance of OTool
  */
 public OTool(Object pToolBean, Method[] pMethods, int pToolsMenuIndex, int pSuperDlgStartIdx, MilebexFrame pParentFrame)
 {
  // This constructor sets parentFrame; the shorter one leaves it null, and then the wrapper
  // methods' error logging fails until setParentFrame is called.
  this(pToolBean, pMethods);
  toolsMenuIndex = pToolsMenuIndex;
  superDlgStartIndex = pSuperDlgStartIdx;
  parentFrame = pParentFrame;
 }

 /**
  * Constructs an instance of OTool
  */
 public OTool(Object pToolBean, Method[] pMethods)
 {
 toolBean = pToolBean;
  methods = pMethods;
 }


// ***********************************
//   Getter and Setter Methods
// ***********************************

 /**
  *  Returns the toolBean
  */
 public Object getToolBean()
 {
  return toolBean;
 }

 /**
  *  Sets the toolBean
  */
 public void setToolBean(final Object pToolBean)
 {
  toolBean = pToolBean;
 }

 /**
  *  Returns the Method instance array
  */
 public Method[] getMethods()
 {
  return methods;
 }

 /**
  *  Returns a single Method instance
  */
 public Method getMethod(final String pMethodName)
 {
  // Only the name is compared, so with overloaded methods the first one in the array is returned;
  // null means no method has that name.
  for(int iIndex = 0;iIndex < methods.length;iIndex++)
   {
   if (methods[iIndex].getName().equals(pMethodName))
    {
    return methods[iIndex];
   }
  }
  return null;
 }

 /**
  *  Sets the Method instance array
  */
 public void setMethods(final Method[] pMethods)
 {
  methods = pMethods;
 }

 /**
  *  Returns the ToolsMenu index
  */
 public int getToolsMenuIndex()
 {
  return toolsMenuIndex;
 }

 /**
  *  Sets the ToolsMenu index
  */
 public void setToolsMenuIndex(final int pToolsMenuIndex)
 {
  toolsMenuIndex = pToolsMenuIndex;
 }

 /**
  *  Returns the Window instance
  */
 public Window getWindow()
 {
  return window;
 }

 /**
  *  Sets the Window instance
  */
 public void setWindow(final Window pWindow)
 {
  window = pWindow;
 }

 /**
  *  Returns true if a Window instance is visible or false if it is not
  */
 public boolean isShowing()
{
 if(window == null) return false;
 return window.isShowing();
}




   public void setSuperDlgStartIndex(int pSuperDlgStartIndex){
      superDlgStartIndex = pSuperDlgStartIndex;
   }

   public int getSuperDlgStartIndex(){
      return superDlgStartIndex;
   }


// ***********************************
//    Static Creator Method
// ***********************************

 /**
  * Attempts to create an OTool instance using information contained in the passed in jar file.
  * If successful the new OTool instance is returned otherwise null is returned.
  */

 static public OTool createAndValidateTool(final File pToolFile, MilebexFrame pParentFrame)
 {
  Method[] methods = null;
	Object objToolBean = null;
  Class cToolBean = null;

 	// Get the classname
  String strToolFileName = pToolFile.getPath();
  String strToolName = pToolFile.getName();
	// The absolute file URI of the tool file is used to build the jar URL.
	String strToolBeanPath = pToolFile.getAbsoluteFile().toURI().toString();
	// The class is expected to be named PackageName.ClassName, both taken from the jar file name
	// without its extension, e.g. Foo.jar gives Foo.Foo.
	String strToolBeanName = strToolName.substring(0,strToolName.lastIndexOf('.'));

  // Attempt to create a tool bean and load it's class into the classloader
  try{
	  URL urlToolBean = new URL("jar", "", strToolBeanPath+"!/");
    URLClassLoader loaderJarClassLoader = new URLClassLoader(new URL[] {urlToolBean});
  	pParentFrame.m_OSystem.writeLoggingMessage("Calling loadClass " + strToolBeanName + "." + strToolBeanName);
    cToolBean = loaderJarClassLoader.loadClass(strToolBeanName +  "." + strToolBeanName);
	  pParentFrame.m_OSystem.writeLoggingMessage("Calling newInstance on cToolBean "+cToolBean.toString());
    objToolBean =  cToolBean.newInstance();
	  pParentFrame.m_OSystem.writeLoggingMessage("Returned from newInstance objToolBean "+objToolBean.toString());
  }catch(Exception e){
   pParentFrame.m_OSystem.writeLoggingMessage("loadClass Exception " + e.getMessage());
   return null;
  }catch(Error ee){
   pParentFrame.m_OSystem.writeLoggingMessage("loadClass Error " + ee.getMessage());
   return null;
  }

  // Validate that the tool contains the expected interface
  pParentFrame.m_OSystem.writeLoggingMessage("Calling getInterfaces");
  // getInterfaces lists only interfaces the class declares itself, so one that is only inherited
  // from a superclass is not found.
  Class[] ac = cToolBean.getInterfaces();

  // Validate we have the correct interface
  String strTest;
  int iInterfaceFound = 0;

  for (int i=0; i<ac.length; i++)
  {
    strTest = ac[i].getName();

    if (strTest.equals("OTools.OToolInterface"))
    {
			// We found OToolInterface
      pParentFrame.m_OSystem.writeLoggingMessage("Found OTools.OToolInterface!");
     	iInterfaceFound++;
      break;
    }
  }

  	

  if (iInterfaceFound == 0)
    {
		// We didn't find OToolInterface
    return null;
    }

  Object objIsSupported = null;

  // Validate that the tool is supported in this version of the application
  try{
 
    // Pass the application version to isSupported.
	  String strCurVersion = Milebex.getApplicationVersion();
		pParentFrame.m_OSystem.writeLoggingMessage("Calling isSupported method");
		// The tool is asked whether it supports the running application version; a missing method
		// or a thrown exception rejects it.
		objIsSupported = cToolBean.getMethod("isSupported", new Class[] {String.class}).invoke(objToolBean, new Object[] {strCurVersion});
			  		
  }catch (Exception e){
  	pParentFrame.m_OSystem.writeLoggingMessage("Exception isSupported "+e.getMessage());
		return null;
  }

		// The cast needs isSupported to return a Boolean; any other non-null result throws
		// ClassCastException here, outside the try.
		if ((objIsSupported == null) || (((Boolean)objIsSupported).booleanValue() == false))
    {
   		pParentFrame.m_OSystem.writeLoggingMessage("Tool not supported in this version of "+Brand.PRODUCT_NAME);
	  	return null;
    }


 // Get methods
 try{
 	 pParentFrame.m_OSystem.writeLoggingMessage("Calling getMethods");
   methods = cToolBean.getMethods();
  }catch (Exception e){
	pParentFrame.m_OSystem.writeLoggingMessage("Exception while getting methods "+e.getMessage());
	e.printStackTrace();
   return null;
  }

	pParentFrame.m_OSystem.writeLoggingMessage("Constructing OTool");
  // The two-argument constructor is used, so the returned tool has no parent frame, menu index or
  // dialog index until they are set.
  return new OTool(objToolBean, methods);
 }


// ***********************************
//    OToolInterfce Method Wrappers
// ***********************************

 /**
  * Invokes the loadTool method on the toolBean.  Used to create and obtain a window instance.
  */
 public boolean loadTool(final Object[] pArgs)
 {
	try
   {
	 	parentFrame.m_OSystem.writeLoggingMessage("Checking to see if tool is already running..");
    // If the tool reports it is running and a window is known, that window is brought to the front
    // instead of loading again.
    Method method = getMethod("isToolRunning");
    Boolean boolRet;
		if (method != null)
    {
    	// The cast fails with an exception if isToolRunning returns null; that is caught below and
    	// makes loadTool return false.
    	boolRet = (Boolean)method.invoke(toolBean,null);
	    if ((boolRet.booleanValue() == true)&&(window != null))
      {
      	// The tool is already running so bring to the front
       	window.toFront();
		      return true;
      }
    }
   }catch(Exception e){
    parentFrame.m_OSystem.writeLoggingMessage("Exception isToolRunning "+e.getMessage());
    return false;
   }
  try
   {
	 	Method method = getMethod("loadTool");
		if (method != null)
     {
  	 	// The whole argument array is wrapped as one element, so loadTool receives a single
  	 	// Object[] parameter rather than separate arguments.
  	 	Object[] myArgs = {pArgs};
   	 	parentFrame.m_OSystem.writeLoggingMessage("Calling invoke on loadTool: m_objToolBean "+toolBean);
  		Object result = method.invoke(toolBean, myArgs);
			// Only a Window result is kept; any other result leaves the stored window unchanged,
			// but the call still counts as successful.
			if (result instanceof Window)
      {
  	  	// This is a Window like return
      	window = (Window)result;
      }

     }
   }catch(Exception e){
		parentFrame.m_OSystem.writeLoggingMessage("Exception "+e.toString());
		StackTraceElement st[] = e.getStackTrace();
		for (int i=0;i<st.length;i++)
      {
		parentFrame.m_OSystem.writeLoggingMessage(st[i].getClassName());
		parentFrame.m_OSystem.writeLoggingMessage(st[i].getFileName());
		parentFrame.m_OSystem.writeLoggingMessage("Line # "+st[i].getLineNumber());
		parentFrame.m_OSystem.writeLoggingMessage(st[i].getMethodName());
     }

		parentFrame.m_OSystem.writeLoggingMessage(e.getMessage());

		// For InvocationTargetException the tool's own exception is the cause, so its stack trace
		// is logged as well.
		if (e instanceof java.lang.reflect.InvocationTargetException)
     {
parentFrame.m_OSystem.writeLoggingMessage(" INVOCATION TARGET EXCEPTION ");
	   parentFrame.m_OSystem.writeLoggingMessage(((InvocationTargetException)e).getCause().toString());
		 StackTraceElement causeTrace[] = ((InvocationTargetException)e).getCause().getStackTrace();
		 for (int i=0;i<causeTrace.length;i++)
      {
		 parentFrame.m_OSystem.writeLoggingMessage(causeTrace[i].getClassName());
		 parentFrame.m_OSystem.writeLoggingMessage(causeTrace[i].getFileName());
		 parentFrame.m_OSystem.writeLoggingMessage("Line # "+causeTrace[i].getLineNumber());
		 parentFrame.m_OSystem.writeLoggingMessage(causeTrace[i].getMethodName());
		}

		 parentFrame.m_OSystem.writeLoggingMessage(((InvocationTargetException)e).getCause().getMessage());
	   }

		 parentFrame.m_OSystem.writeLoggingMessage("Exception loadTool "+e.getMessage());

			return false;
   }

  return true;
 }


 /**
  * Invokes the getToolsMenu method on the toolBean.
  */
 public Object getToolsMenu()
 {
  Object result = null;
  try
   {
  	// No null check here: a missing method gives a NullPointerException, which is logged and leads
  	// to a null result.
  	result = getMethod("getToolsMenu").invoke(toolBean,null);
   }catch(Exception e){
    parentFrame.m_OSystem.writeLoggingMessage("Exception getToolsMenu "+e.getMessage());
   }
  return result;
 }

 /**
  * Invokes the getToolsIcon method on the toolBean.
  */
 public Icon getToolsIcon()
{
	Icon result = null;
	try
 {
		result = (Icon)getMethod("getToolsIcon").invoke(toolBean, null);
 }catch(Exception e){
  parentFrame.m_OSystem.writeLoggingMessage("Exception getToolsIcon "+e.getMessage());
 }
 return result;
}

 /**
  * Invokes the getToolsIconLg method on the toolBean.
  */
 public Icon getToolsIconLg()
{
	Icon result = null;
	try
 {
		result = (Icon)getMethod("getToolsIconLg").invoke(toolBean, null);
 }catch(Exception e){
  parentFrame.m_OSystem.writeLoggingMessage("Exception getToolsIconLg "+e.getMessage());
 }
 return result;
}



// ***********************************
//       Preference Methods
// ***********************************

 /**
 * 	Invokes the getPreferencesPanel method on the toolBean.
 */
  public JPanel getPreferencesPanel(final JDialog pDlg)
{
  JPanel result = null;
  try
   {
    Method method = getMethod("getPreferencesPanel");
		if (method != null)
    {
	    Object[] myArgs = {pDlg};
  		result = (JPanel)method.invoke(toolBean, myArgs);
    }
   }catch(Exception e){
    parentFrame.m_OSystem.writeLoggingMessage("Exception getPreferencesPanel "+e.getMessage());
   }
  return result;
}

 /**
 * 	Invokes the getPreferencesTitle method on the toolBean.
 */
  public String getPreferencesTitle()
{
  String result = null;
  try
   {
  	result = (String)getMethod("getPreferencesTitle").invoke(toolBean,null);
   }catch(Exception e){
    parentFrame.m_OSystem.writeLoggingMessage("Exception getPreferencesTitle "+e.getMessage());
   }
  return result;
}

 /**
 * 	Invokes the storePreferences method on the toolBean.
 */
  public void storePreferences()
{
  try
   {
  	getMethod("storePreferences").invoke(toolBean,null);
   }catch(Exception e){
    parentFrame.m_OSystem.writeLoggingMessage("Exception applyPreferences "+e.getMessage());
   }
}

/**
 * 	Invokes the clearPreferences method on the toolBean.
 */
  public void clearPreferences()
{
  try
   {
  	getMethod("clearPreferences").invoke(toolBean,null);
   }catch(Exception e){
    parentFrame.m_OSystem.writeLoggingMessage("Exception clearPreferences "+e.getMessage());
   }
}

 /**
 * 	Invokes the showPreferencesHelp method on the toolBean.
 */
  public void showPreferencesHelp()
{
  try
   {
  	getMethod("showPreferencesHelp").invoke(toolBean,null);
   }catch(Exception e){
    parentFrame.m_OSystem.writeLoggingMessage("Exception showPreferencesHelp "+e.getMessage());
   }
}




// ***********************************
//  Version, Name, Query and Tray Methods  
// ***********************************

 /**
 * Invokes the getToolVersion method on the toolBean.
 */
public String getToolVersion()
{
 String result = null;
 try
  {
   result = (String)getMethod("getToolVersion").invoke(toolBean, null);
  }catch(Exception e){
   parentFrame.m_OSystem.writeLoggingMessage("Exception getToolVersion "+e.getMessage());
  }
 return result;
}

 /**
 * Invokes the getToolName method on the toolBean.
 */
public String getToolName()
{
 String result = null;
 try
  {
   result = (String)getMethod("getToolName").invoke(toolBean, null);
  }catch(Exception e){
   parentFrame.m_OSystem.writeLoggingMessage("Exception getToolName "+e.getMessage());
  }
 return result;
}

 /**
 * 	Invokes the getUpdateQueryName method on the toolBean.
 */
public String getUpdateQueryName()
{
 String result = null;
 try
  {
   result = (String)getMethod("getUpdateQueryName").invoke(toolBean, null);
  }catch(Exception e){
   parentFrame.m_OSystem.writeLoggingMessage("Exception getUpdateQueryName "+e.getMessage());
  }
 return result;
}

 /**
 * 	Invokes the hasToolTrayPresence method on the toolBean.
 */
public boolean hasToolTrayPresence()
{
 Boolean result = null;
 try
  {
   result = (Boolean)getMethod("hasToolTrayPresence").invoke(toolBean, null);
  }catch(Exception e){
   parentFrame.m_OSystem.writeLoggingMessage("Exception hasToolTrayPresence "+e.getMessage());
  }
 // A missing method, a thrown exception or a null result all count as no tray presence.
 if (result == null) return false;
 return result.booleanValue();
}

 /**
 * Invokes the setToolTrayLabel method on the toolBean.
 */
public void setToolTrayLabel(JLabel pToolLabel)
{
 try
  {
   Method method = getMethod("setToolTrayLabel");
		if (method != null)
    {
    Object[] myArgs = {pToolLabel};
    method.invoke(toolBean, myArgs);
    }
  }catch(Exception e){
   parentFrame.m_OSystem.writeLoggingMessage("Exception from invoke setToolTrayLabel"+e.toString());
  }
}

 /**
 * Invokes the setParentFrame method on the toolBean.
 */
public void setParentFrame(JFrame pParentFrame)
{
 // The cast fails unless the frame is an MilebexFrame, and that failure happens before the try,
 // so it reaches the caller.
 parentFrame = (MilebexFrame)pParentFrame;
 try
  {
   Method method = getMethod("setParentFrame");
		if (method != null)
    {
    Object[] myArgs = {pParentFrame};
    method.invoke(toolBean, myArgs);
    }
  }catch(Exception e){
   parentFrame.m_OSystem.writeLoggingMessage("Exception from invoke setParentFrame"+e.toString());
  }
}




}
