package Milebex;

import Milebex.Command.MergeCropSeriesCommand;
import Milebex.builders.AppendPlotControlBuilder;
import Milebex.builders.LoggerPlotControlBuilder;
import Milebex.builders.ProjectPlotControlBuilder;
import Milebex.utilities.system.ArrayHelper;
import Milebex.view.Brand;

import Graphing.LGPane;

import RalreVan.ODataSet;
import RalreVan.OIO;
import RalreVan.OnsetSystem;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
	 * This is a worker class that has the sole purpose of opening hobo data files
	 * given certain parameters and then running to finish the job.  The 
	 * goal will now this thread will free up the user interface such that
	 * they do not have to wait for a data file to load before they continue their
	 * work in the Milebex Workspace.
	 */
	public class MilebexFrame$AppendHoboFileWorker implements Runnable {
		/** The parent frame that requested the action */
		private MilebexFrame parent;
		/** A single file path that will open w/o user interaction */
		private String singleFilePath;
		/**
		 * The mode this worker should operate in: 0 Hobo Datafile, 2 CSV, 3 Text,
		 * 4 Project, 6 Datafile or Project, 7 Graph Builder
		 */
		private int openMode;
		 /** If false, the opened file should be added to the Graph Pane
		   * If true, the opened file should be appended onto the Graph Pane
		   * of the current top graph (the graph the user is viewing when
		   * this command is called).
		   */ 
		private boolean append;
		/**
		 * The dialogKey to be used by the JFileChooser. If null, the
		 * 'append.the.datafile' key is used when appending, otherwise
		 * the 'open.the.datafile' key
		 */
		private String dialogKey;
		 
		
		/** Reference to the frame so worker threads can modify it */
		private MilebexFrame frame;
		
		/**
		 * Constructor for the AppendHoboFileWorker class
		 * @param f Reference to MilebexFrame
		 */
		protected MilebexFrame$AppendHoboFileWorker( MilebexFrame f, MilebexFrame parent, String filename,
										int openMode, boolean append, String dialogKey ) {
			// Every field is reset here and then overwritten just below, so only the parameter
			// values take effect.
			this.frame = f;
			this.parent = null;
			this.singleFilePath = null;
			this.openMode = 0;
			this.append = false;
			
			this.parent = parent;
			this.singleFilePath = filename;
			this.openMode = openMode;
			this.append = append;
			
			this.dialogKey = dialogKey;
			
			// A null key falls back by the append flag, so the chooser title always has a bundle
			// key to look up.
			if ( this.dialogKey == null ) {
				this.dialogKey = append ? "append.the.datafile" : "open.the.datafile";
			}
		}
		
		// ***************************************************************
		// run (from Runnable interface)
		
		@Override
		public void run() {
			// Block all GUI elements that could damage a non-refreshing backend
			frame.setAllBlocked( true );
			
			String[] tempfiles = null;
			String[] tempfilelist = null;
			
			// create the appropriate booleans and strings to be smart with the rest of this method
			String separator = System.getProperty("file.separator");
			
			// add the builtin AxisRules to the preferences
			// if not already added
			if ( !LGPane.USE_AXIS_RULES ) {
				// The flag and list are static on LGPane, so this runs once per process and later
				// workers keep whatever rules were added to the list since.
				LGPane.USE_AXIS_RULES = true;
				LGPane.AXIS_RULES = Collections.synchronizedList(new ArrayList());
			}
			
			// Every exit path below must call setAllBlocked(false), otherwise the interface stays
			// locked after run() returns.
			try {
				// proceed only if there is no single file open set
				if ( singleFilePath == null )  {
					
					// get the default dir
					String defaultDir = null;
					// Mode 7 shares the data directory with modes 0 and 6. Any other mode leaves
					// defaultDir null, and the trailing slash check below then throws, which the
					// outer catch handles.
					if ( openMode == 0 || openMode == 6 || openMode == 7 ) {
						defaultDir = frame.m_UserPrefs.get("data_directory", PreferencesDialog.strDATA_DIRECTORY);
					} else if ( openMode == 4 ) {
						defaultDir = frame.m_UserPrefs.get("proj_directory", PreferencesDialog.strPROJ_DIRECTORY);
					} else if ( openMode == 3 || openMode == 2 ) {
						defaultDir = frame.m_UserPrefs.get("xls_directory", PreferencesDialog.strXLS_DIRECTORY);
					}
					
					// cut off trailing slashes on the default dir
					if ( !(defaultDir.lastIndexOf( System.getProperty("file.separator") ) < defaultDir.length() - 1) ) {
						// This removes one trailing character when the last separator is the final
						// character. For example "/data/" becomes "/data".
						defaultDir = defaultDir.substring( 0, defaultDir.length() - 1 );
					}
					
					frame.m_OSystem.writeLoggingMessage("Default open file dir: " + defaultDir);
					
					if ( OnsetSystem.isMacintosh() ) {

						JFileChooser fc = new JFileChooser( defaultDir );
						fc.setDialogTitle( MilebexFrame.uimessageBundle.getString( dialogKey ) );
						fc.setVisible( true );
						fc.setMultiSelectionEnabled( true );
						
						
						File f = new File ( defaultDir );
						fc.setCurrentDirectory( f );
						// On this branch mode 6 only gets a filter when serial support is off, and
						// mode 3 shares the text filter with mode 2.
						if (openMode == 0 && MilebexFrame.ENABLE_SERIAL)
							{fc.setFileFilter(new HoboFileFilter( ArrayHelper.concat(
								new String[] { "dtf", "hsec", "dsec" }, HOBOware.getHOBOExtensions()),
								MessageFormat.format(MilebexFrame.uimessageBundle.getString("onset.datafiles"), Brand.COMPANY_SHORT_NAME)));}
						else if (openMode == 6 && !MilebexFrame.ENABLE_SERIAL)
							{fc.setFileFilter(new HoboFileFilter( ArrayHelper.concat(
								new String[] { "hsec" }, HOBOware.getHOBOExtensions()),
								MessageFormat.format(MilebexFrame.uimessageBundle.getString("onset.datafiles"), Brand.COMPANY_SHORT_NAME) ));}
						
						else if (openMode == 0 && !MilebexFrame.ENABLE_SERIAL)
							{fc.setFileFilter(new HoboFileFilter(ArrayHelper.concat(
								new String[] { "hsec" }, HOBOware.getHOBOExtensions()),
								MessageFormat.format(MilebexFrame.uimessageBundle.getString("onset.datafiles"), Brand.COMPANY_SHORT_NAME) ));}
						
						else if (openMode == 4) {fc.setFileFilter(new HoboFileFilter(
							new String[] { "hproj" },
							MilebexFrame.uimessageBundle.getString("hproj.files") ));}
						
						else if (openMode == 2 || openMode == 3) {
							
							// The formatted string is not used; the filter below takes its
							// description from the "txt.files" key.
							String defaultExt = MessageFormat.format(MilebexFrame.oswingBundle.getString("0.files"), ".txt & .csv")
							.toLowerCase();
							fc.setFileFilter(new HoboFileFilter( new String[] {"txt","csv"}, MilebexFrame.uimessageBundle.getString("txt.files") ) );
						}
						else if (openMode == 7) {
							MessageFormat.format(MilebexFrame.oswingBundle.getString("0.files"), ".hgpb").toLowerCase();
							fc.setFileFilter(new HoboFileFilter( new String[] {"hgpb"}, MilebexFrame.uimessageBundle.getString("hgpb.files") ) );
						}
						
						int choice = fc.showOpenDialog(parent);
						
						if (choice == JFileChooser.APPROVE_OPTION) {
							// This stays null when the dialog is cancelled, and the null check
							// further down then takes the no-file path.
							tempfiles = new String[fc.getSelectedFiles().length];
							tempfilelist = new String[fc.getSelectedFiles().length];
							
							for (int i=0; i<tempfiles.length; i++) {
								tempfiles[i] =  fc.getSelectedFiles()[i].toString();
								tempfilelist[i] = fc.getSelectedFiles()[i].getName();
								
								// test to see if jfilechooser parsed the entire path
								if (tempfilelist[i].indexOf(separator) == 0)
									tempfilelist[i] = tempfilelist[i].substring(1);
							}
							
							// Change the default directory here
							String currentDir = fc.getCurrentDirectory().getPath();
							// A separator is appended so the stored directory always ends with
							// one. For example "/data" is stored as "/data/".
							if ( !currentDir.substring(currentDir.length()-1,currentDir.length()).equals(separator) ) {
								currentDir = currentDir + separator;
							}
							
							
							// On this branch mode 7 does not store its directory, while the other
							// branch stores it under data_directory.
							if (openMode == 0 || openMode == 6) {
								frame.m_UserPrefs.put("data_directory", currentDir);
							} else if (openMode == 4) {
								frame.m_UserPrefs.put("proj_directory", currentDir);
							} else if (openMode == 3 || openMode == 2) {
								frame.m_UserPrefs.put("xls_directory", currentDir);
							}
						}
					} else {
						
						frame.m_OSystem.writeLoggingMessage("defaultDir = " + defaultDir );
						JFileChooser fc = new JFileChooser( defaultDir );
						fc.setDialogTitle( MilebexFrame.uimessageBundle.getString( dialogKey ) );
						fc.setVisible( true );
						fc.setMultiSelectionEnabled( true );
						
						
						File f = new File ( defaultDir );
						fc.setCurrentDirectory( f );
						if (openMode == 0 && MilebexFrame.ENABLE_SERIAL)
							{fc.setFileFilter(new HoboFileFilter( ArrayHelper.concat(
								new String[] { "dtf", "hsec", "dsec" }, HOBOware.getHOBOExtensions()),
								MessageFormat.format(MilebexFrame.uimessageBundle.getString("onset.datafiles"), Brand.COMPANY_SHORT_NAME)));}
						else if (openMode == 0 && !MilebexFrame.ENABLE_SERIAL)
							{fc.setFileFilter(new HoboFileFilter(ArrayHelper.concat(
								new String[] { "hsec" }, HOBOware.getHOBOExtensions()),
								MessageFormat.format(MilebexFrame.uimessageBundle.getString("onset.datafiles"), Brand.COMPANY_SHORT_NAME) ));}
						else if (openMode == 4)
							{fc.setFileFilter(new HoboFileFilter( 
								new String[] { "hproj" }, MilebexFrame.uimessageBundle.getString("hproj.files") ));}
						else if (openMode == 3)
							{fc.setFileFilter(new HoboFileFilter(new String[] { "txt",
								"csv" } , MilebexFrame.uimessageBundle.getString("txt.files") ));}
						else if (openMode == 6) {
							// Mode 6 accepts both data files and projects, because the real mode
							// is chosen again per file from its extension.
							fc.setFileFilter( new HoboFileFilter( ArrayHelper.concat( (new String[] {
								"dtf", "hsec", "dsec", "hproj", } ), HOBOware.getHOBOExtensions()),
								MilebexFrame.uimessageBundle.getString("data.or.hpro") ) );
						}
						
						
						// Default will always show open dialog!
						// Windows & Linux Code
						int choice_windows = fc.showOpenDialog(parent);
						if (choice_windows == JFileChooser.APPROVE_OPTION) {
							
							tempfiles = new String[fc.getSelectedFiles().length];
							tempfilelist = new String[fc.getSelectedFiles().length];
							
							for (int i=0;i<fc.getSelectedFiles().length;i++) {
								tempfiles[i] = fc.getSelectedFiles()[i].toString();
								// The name is cut at the last separator, so it still starts with
								// that separator, which the check below strips. For example
								// "/a/b.dtf" gives "/b.dtf" and then "b.dtf".
								tempfilelist[i] = tempfiles[i].substring( tempfiles[i].lastIndexOf(separator) );
								// test to see if jfilechooser parsed the entire path
								if ( tempfilelist[i].indexOf(separator) == 0 ) {
									tempfilelist[i] = tempfilelist[i].substring(1);
								}
							}
							
							// Change the default directory here
							String tempdir = fc.getCurrentDirectory().toString();
							if (!tempdir.substring(tempdir.length()-1,tempdir.length()).equals(separator)) {
								tempdir = tempdir + separator;
							}
							
							// Now this chunk of code changes the default file opening directory
							frame.m_OSystem.writeLoggingMessage("Default open file dir set to: " + tempdir);
							
							if (openMode == 0 || openMode == 6 || openMode == 7) {
								frame.m_UserPrefs.put("data_directory", tempdir);
								frame.m_OSystem.writeLoggingMessage("Default open file dir is now: " + frame.m_UserPrefs.get(
										"data_directory", PreferencesDialog.strDATA_DIRECTORY));
							}
							else if (openMode == 4) {
								frame.m_UserPrefs.put("proj_directory", tempdir);
							}
							else if (openMode == 3 || openMode == 2) {
								frame.m_UserPrefs.put("xls_directory", tempdir);
							}
						}
					}// end else macintosh
				} else {
					tempfiles = new String[1];
					tempfilelist = new String[1];
					tempfiles[0] = singleFilePath;
					// Same name extraction as for chosen files. If the path has no separator,
					// lastIndexOf returns -1 and substring throws, which the outer catch handles.
					tempfilelist[0] = tempfiles[0].substring( tempfiles[0].lastIndexOf(separator) );
					// test to see if jfilechooser parsed the entire path
					if ( tempfilelist[0].indexOf(separator) == 0 ) {
						tempfilelist[0] = tempfilelist[0].substring(1);
					}
				}
				
				// Null means the chooser was cancelled. Nothing is opened and setAllBlocked(false)
				// runs after the try.
				if (tempfilelist == null) {
					// no file was chosen, so show the plot container again
					if ( frame.m_PlotManager != null ) {
						frame.m_PlotManager.setPlotContainerVisible( true );
					}
				} else {
					String msg = null;
					// now proceed to open the format based on given open mode as defaulted from the file extension
					if (openMode == 0 || openMode == 7) {
						msg = MilebexFrame.uimessageBundle.getString("opening.datafile");
					} else if (openMode == 6) {
						msg = MilebexFrame.uimessageBundle.getString("opening.the.files");
					} else if (openMode == 4) {
						msg = MilebexFrame.uimessageBundle.getString("opening.the.hproj.file");
					} else if (openMode == 3 || openMode == 2) {
						msg = MilebexFrame.uimessageBundle.getString("opening.text.file");
					}
					
					// Create a File for each chosen path
					File[] files = new File[tempfiles.length];
					// Builders are collected across all files, then added or merged in one step
					// after the loop.
					ArrayList plotBuilders = new ArrayList();
					
					for (int i=0;i<files.length;i++) {
						try {
							files[i] = new File(tempfiles[i]);
							frame.m_OSystem.writeLoggingMessage("File chosen: " + tempfiles[i]);
						} catch (NullPointerException ex) {
							frame.killProgress( true );
							String message = MilebexFrame.uimessageBundle.getString("no.file.detected");
							JOptionPane.showMessageDialog(parent, message, 
								MilebexFrame.uimessageBundle.getString("open.file.error"), JOptionPane.ERROR_MESSAGE);
							
							frame.setAllBlocked( false );
							return;
						}
					}
					
					// go through multiple files to open
					for (int i=0;i<files.length;i++) {
						//	ex := abc.ex   tempex = ex
						//           ---        ---
						String tempex = tempfilelist[i].split("\\.")[tempfilelist[i].split("\\.").length-1];
						// If file has a HOBO extension or is .dtf then open Logger File
						if (ArrayHelper.contains( tempex, HOBOware.getHOBOExtensions() ) || tempex.equalsIgnoreCase("dtf") ) {
							// openMode is overwritten per file, so the mode passed to the
							// constructor only chooses the filter and the directory, never the
							// reader.
							openMode = 0;
						} else if ( tempex.equalsIgnoreCase("hproj") ) {
							openMode = 4;
						} else if ( tempex.equalsIgnoreCase("txt") ) {
							openMode = 3;
						} else if ( tempex.equalsIgnoreCase("csv") ) {
							openMode = 2;
						} else if ( tempex.equalsIgnoreCase("hgpb") ) {
							openMode = 7;
						} else {
							openMode = 0;
						}
						
						// if this is Lite, is Pro required and what type of file is this?
						if ( Milebex.isLiteVersion() && (tempex.equalsIgnoreCase("csv") 
								|| tempex.equalsIgnoreCase("txt")) ) {
							String reason = MessageFormat.format( MilebexFrame.uimessageBundle.getString("file.not.supported.by.0"), 
									Brand.PRODUCT_NAME );
							JOptionPane.showMessageDialog(parent, reason, 
								MilebexFrame.uimessageBundle.getString("open.file.error"), JOptionPane.ERROR_MESSAGE);
							
							frame.m_OSystem.writeLoggingMessage("File chosen: " + tempfiles[i] + " is csv or txt, and HW is Lite, can't be opened");
							// break leaves the file loop, so later files are skipped too, and the
							// builders already collected still get added.
							break;
							
						}
						
						
						String title = msg + " " + tempfilelist[i];
						
						frame.showProgress( title, true );
						
						switch (openMode) {
						
						case 0:
							// .dtf and .dsec files can only be opened when serial support is enabled
							String abs_filepath = files[i].getAbsolutePath().toLowerCase();
							// Files containing .dtf or .dsec anywhere in the path are refused
							// unless serial support is enabled. Every other file in this mode is
							// read.
							if (!( ( (abs_filepath.indexOf(".dtf") >= 0) || (abs_filepath.indexOf(".dsec") >= 0) ) && (!MilebexFrame.ENABLE_SERIAL))) {
								OIO io = new OIO(frame.m_OSystem);
								
								try {
									frame.m_OSystem.writeLoggingMessage("-> Reading file");
									frame.m_OLogger = io.read(files[i], frame.getUnitsPreference());
									
									// check to see if OLogger is null
									if ( frame.m_OLogger == null ) {
										frame.killProgress( true );
										String message = MessageFormat.format( MilebexFrame.uimessageBundle.getString("cldnt.open.0.ologger.null"), tempfiles[i]);
										JOptionPane.showMessageDialog(parent, message,
											MilebexFrame.uimessageBundle.getString("open.file.error"), JOptionPane.ERROR_MESSAGE);
										
										frame.setAllBlocked( false );
										return;
									}
									
								} catch(Exception e) {
									// A "CANCELED" message means the user stopped the read, so no
									// error dialog is shown, but the worker still stops.
									if ( ! "CANCELED".equals( e.getMessage() ) ) {
										frame.killProgress( true );
										OSwingUtilities.printStackTrace(e, frame.m_OSystem);
										e.printStackTrace();
										String message = MessageFormat.format( MilebexFrame.uimessageBundle.getString("could.not.open.0.n.1"), tempfiles[i], e.getMessage() );
										JOptionPane.showMessageDialog(parent, message,
											MilebexFrame.uimessageBundle.getString("open.file.error"), JOptionPane.ERROR_MESSAGE);
									}
									
									frame.killProgress( true );
									frame.setAllBlocked( false );
									return;
								}
								
								frame.m_ODevice = io.getDevice();
								
								// Checks to see if ODevice is non-null
								if (frame.m_ODevice == null) {
									frame.killProgress( true );
									String message = MessageFormat.format( MilebexFrame.uimessageBundle.getString("cldnt.open.0.odevice.null"), tempfiles[i] );
									JOptionPane.showMessageDialog(parent, message,
										MilebexFrame.uimessageBundle.getString("open.file.error"), JOptionPane.ERROR_MESSAGE);
									
									frame.setAllBlocked( false );
									return;
								}
								
								// We need to use frame dataset object later to add to Plot Manager
								ODataSet dataset = frame.m_OLogger.getDataSet();
								
								if (frame.m_PlotManager == null) {
									frame.m_OSystem.writeLoggingMessage("-> Creating plot manager");
									frame.createPlotManager();
								} else {
									frame.m_OSystem.writeLoggingMessage("-> Reusing OLogger object");
								}
								
								if ( dataset != null ) {
									// get boolean as to whether to automatically do a plot or not
									boolean auto_plot_ = parent.getPreferences().getBoolean( "auto_plot_on_open", false );
										
									// make plot builder and add it to the list
									plotBuilders.add( new LoggerPlotControlBuilder( dataset, tempfilelist[i], 
										null, 0, auto_plot_ ) ); 
										
									// The plot is not added here. The collected builders are
									// handled after the loop.
									OSwingUtilities.displayThreadData( "OPEN_HOBO_FILE", Thread.currentThread(), MilebexFrame.T);
									frame.m_OSystem.writeLoggingMessage("Back from addPlot in OpenHoboFileWorker.run");
								} else {
									frame.m_OSystem.writeLoggingMessage("Dataset is NULL");
									JOptionPane.showMessageDialog(parent, MilebexFrame.uimessageBundle.getString(
											"dataset.is.null"), MilebexFrame.uimessageBundle.getString("err"), JOptionPane.ERROR_MESSAGE);
								}
							} else {
								frame.killProgress( true );
								String message = MessageFormat.format( MilebexFrame.uimessageBundle.getString("file.not.supported.by.0"), Brand.PRODUCT_NAME );
								JOptionPane.showMessageDialog(parent, message,
									MilebexFrame.uimessageBundle.getString("open.file.error"), JOptionPane.ERROR_MESSAGE);
								
								frame.killProgress( true );
								frame.setAllBlocked( false );
								return;
								
							}
							
							break;
						case 2:
						case 3:
							
							OIO io = new OIO(frame.m_OSystem);
							ODataSet dataset = null;
							
							try {
								// A null result means the user cancelled the import, so the worker
								// stops without an error dialog.
								dataset = io.readTextFile( files[i], null, null, false, null );
								// no dataset returned, so leave now
								if ( dataset == null ) {
									frame.m_OSystem.writeLoggingMessage("Dataset from readTextFile is null - Canceled");
									if ( frame.m_PlotManager != null ) {
										frame.m_PlotManager.setPlotContainerVisible( true );
									}
									frame.killProgress( true );
									frame.setAllBlocked( false );
									return;
								}
								
								frame.m_OLogger = dataset.getLogger();
								// still no logger, then we throw an exception
								
								if ( frame.m_OLogger == null) {
									// Thrown so the catch below shows the same error dialog as any
									// other read failure.
									throw new Exception("OLogger is NULL.");
								}
								
								if (frame.m_PlotManager == null) {
									frame.m_OSystem.writeLoggingMessage("-> Creating plot manager");
									frame.createPlotManager();
								} else {
									frame.m_OSystem.writeLoggingMessage("-> Reusing OLogger object");
								}
								
								frame.killProgress( true );
								plotBuilders.add( new LoggerPlotControlBuilder( dataset, tempfilelist[i], 
									null, 3, false ) ); 
								OSwingUtilities.displayThreadData( "OPEN_TXT_FILE", Thread.currentThread(), MilebexFrame.T);
								frame.m_OSystem.writeLoggingMessage("Back from addPlot in OpenHoboFileWorker.run");
							}catch (Exception e) {
								frame.killProgress( true );
								OSwingUtilities.printStackTrace(e, frame.m_OSystem);
								String message = MessageFormat.format( MilebexFrame.uimessageBundle.getString("could.not.open.0"), tempfilelist[i]);
								if ( e.getMessage() != null ) {
									message += ".\n" + e.getMessage(); 
								}
								
								Object[] options = {
									MilebexFrame.uimessageBundle.getString( "ok" ),
								};
								
								JOptionPane.showOptionDialog(parent, message,
										MilebexFrame.uimessageBundle.getString("open.file.error"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
										null, options, options[0]);
								
								frame.killProgress( true );
								frame.setAllBlocked( false );
								
								return;
							}
							break;
							
						case 4:
							// The plot manager is created on every project open, unlike the other
							// modes, which only create one when it is missing.
							frame.createPlotManager();
													
							if (frame.m_PlotManager != null) {
								ProjectPlotControlBuilder projectPlotBuilder = frame.m_PlotManager.restoreTopPlotFromXML(tempfiles[i]);
								if ( projectPlotBuilder != null ) {
									// Unblocking here is harmless, since run() unblocks again at
									// the end.
									frame.killProgress( true );
									
									// be sure to enable the actions buttons
									frame.setAllBlocked( false );
									
									plotBuilders.add( projectPlotBuilder );
								}
							}
							
							break;
							
						case 7:
							
							OIO hgpbIO = new OIO(frame.m_OSystem);
							ODataSet hgpbDataset = null;
							
							try {
								hgpbDataset = hgpbIO.readHGPBFile( files[i], null, null );
								// no dataset returned, so leave now
								if ( hgpbDataset == null ) {
									frame.m_OSystem.writeLoggingMessage("Dataset from readTextFile is null - Canceled");
									if ( frame.m_PlotManager != null ) {
										frame.m_PlotManager.setPlotContainerVisible( true );
									}
									frame.killProgress( true );
									frame.setAllBlocked( false );
									return;
								}
								
								frame.m_OLogger = hgpbDataset.getLogger();
								// still no logger, then we throw an exception
								
								if ( frame.m_OLogger == null) {
									throw new Exception("OLogger is NULL.");
								}
								
								if (frame.m_PlotManager == null) {
									frame.m_OSystem.writeLoggingMessage("-> Creating plot manager");
									frame.createPlotManager();
								} else {
									frame.m_OSystem.writeLoggingMessage("-> Reusing OLogger object");
								}
								
								frame.killProgress( true );
								plotBuilders.add( new LoggerPlotControlBuilder( hgpbDataset, tempfilelist[i], 
									null, 7, false ) ); 
								OSwingUtilities.displayThreadData( "OPEN_HGPB_FILE", Thread.currentThread(), MilebexFrame.T);
								frame.m_OSystem.writeLoggingMessage("Back from addPlot in OpenHoboFileWorker.run");
							}catch (Exception e) {
								frame.killProgress( true );
								OSwingUtilities.printStackTrace(e, frame.m_OSystem);
								String message = MessageFormat.format( MilebexFrame.uimessageBundle.getString(
									"could.not.open.0"), tempfilelist[i]);
								if ( e.getMessage() != null ) {
									message += ".\n" + e.getMessage(); 
								}
								
								Object[] options = {
									MilebexFrame.uimessageBundle.getString( "ok" ),
								};
								
								JOptionPane.showOptionDialog(parent, message,
										MilebexFrame.uimessageBundle.getString("open.file.error"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
										null, options, options[0]);
								
								frame.killProgress( true );
								frame.setAllBlocked( false );
								
								return;
							}
							break;
						}
						
						frame.killProgress( true );
					}// end for looping through multiple files to open
					
					// MERGE LOGIC --------------------------------
					// if APPEND, then we need to merge series
					if ( append ) {
						
						// This assumes the plot manager already exists. If it is null, the
						// NullPointerException is caught by the outer handler.
						frame.m_PlotManager.showAllHiddenSeries();
						
						// create the merge builder
						AppendPlotControlBuilder mergeBuilder = 
							new AppendPlotControlBuilder( plotBuilders );
						String displayName = MilebexFrame.commandNameBundle.getString( "merge.series" );
						MergeCropSeriesCommand aCommand = 
							new MergeCropSeriesCommand( displayName, parent, 1 );
						
						aCommand.setPlotBuilder( mergeBuilder );
						aCommand.setAppending( append );
						
						try {
							aCommand.execute();
						}catch( Exception e ){
								frame.m_OSystem.writeLoggingMessage("Exception in AppendHoboFileWorker - "+ e.getMessage()); 
						}finally{
							// The command is recorded only if it reports valid, even when execute
							// threw, so a partial merge can still be undone.
							if( aCommand.isValid() ) {
								frame.m_PlotManager.getTopMostPlot().setDirtyPlot( true );
								
								frame.m_PlotManager.getTopMostPlot().getCommandManager().add( aCommand );
								
								// force the new series lists
								frame.m_PlotManager.forceSeriesLists();
							}
						}
						
					}// END MERGE LOGIC
					else {
						// automatically add the plot         
						frame.m_PlotManager.addPlotControl( plotBuilders, append, null, parent );
						
						// add all files to the recent menu
						for (int i=0;i<tempfiles.length;i++) {
							frame.addRecentFile( tempfiles[i] );
						}
						
					}
				}// ENDIF::tempfilelist is not null
			} catch ( Exception e ) {
				frame.m_OSystem.writeLoggingMessage("Exception in AppendHoboFileWorker - "+ e.getMessage());
				OSwingUtilities.printStackTrace( e, frame.m_OSystem );
				frame.killProgress( true );
				
				// be sure to enable the actions buttons
				frame.setAllBlocked( false );
				return;
			}
			
			// be sure to enable the actions buttons
			frame.setAllBlocked( false );
		}// end run
		
	}
