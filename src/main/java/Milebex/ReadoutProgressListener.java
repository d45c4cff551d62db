/*
 * Runs as a timer action during a logger readout. Each tick copies the messenger's percent
 * complete to the dialog's progress bar, switching the bar to an indeterminate processing state at
 * 100. Once the messenger reports the task complete, a dialog flag makes sure completion is
 * handled only once. An error closes the dialog with a library message; a forced readout saves the
 * raw buffer to a user-chosen file; a normal readout optionally signs the data, saves it to a temp
 * file, renames it and hands it to the plot manager.
 */
package Milebex;

import Milebex.builders.LoggerPlotControlBuilder;

import RalreVan.ODataSet;
import RalreVan.OEvent;
import RalreVan.OIO;
import RalreVan.OMessageLibrary;
import RalreVan.channel.OChannel;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.security.OSignParameters;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Updates the readout progress and handles the finished readout.
 */
final class ReadoutProgressListener implements ActionListener {

    /**
     * The worker only supplies its dialog, whose fields hold all the readout state this listener
     * reads and changes.
     */
    private ReadoutWorker worker;

    ReadoutProgressListener(ReadoutWorker worker) {
        this.worker = worker;
    }


    public final void actionPerformed(ActionEvent e) {
        int percent = worker.dialog.messenger.getPercentComplete();
        synchronized(worker.dialog.progressBar) {
            // At 100 percent the download is done but processing continues, so the bar stops
            // painting its percent text and animates indeterminately; setValue still runs on every
            // tick.
            if(percent == 100) {
                worker.dialog.headerLabel.setText(ReadoutDialog.readoutBundle.getString("processing.logger.data"));
                worker.dialog.progressBar.setStringPainted(false);
                worker.dialog.progressBar.setIndeterminate(true);
            }
            worker.dialog.progressBar.setValue(percent);
        }
        // Both the task-complete flag and m_bContinueTimer must hold; clearing the flag first
        // means ticks that fire before the timer stops skip this block, so completion runs once.
        if (worker.dialog.messenger.getTaskComplete() && worker.dialog.m_bContinueTimer) {
            int m_nErrorCode;
            worker.dialog.m_bContinueTimer = false;
            m_nErrorCode = worker.dialog.messenger.getErrorCode();
            // A non-zero error code shows the matching library message, stops the timer, closes
            // the dialog and unblocks the frame before returning.
            if(m_nErrorCode != 0) {
                String strErrorMessage = OMessageLibrary.getMessage(m_nErrorCode);
                worker.dialog.progressTimer.stop();
                synchronized(worker.dialog.headerLabel) {
                     worker.dialog.headerLabel.setText(strErrorMessage);
                }
                worker.dialog.dispose();
                worker.dialog.parentFrame.setAllBlocked(false);
                return;
            }
            else {
                String strFinishedMessage = ReadoutDialog.readoutBundle.getString("finished.logger.read.out");
                synchronized(worker.dialog.headerLabel) {
                    worker.dialog.headerLabel.setText(strFinishedMessage);
                }

                // The timer is stopped before any saving, plotting or message dialogs, so no
                // further ticks arrive during the steps below.
                worker.dialog.progressTimer.stop();
                // A canceled readout skips all saving and plotting but still reaches the final
                // unblock.
                if(!worker.dialog.m_bCanceled) {
                    // Force mode offloads the raw buffer instead of a parsed data set; a null
                    // buffer is reported as a failed offload.
                    if(worker.dialog.m_bForceReadoutMode) {
                        worker.dialog.dispose();
                        byte[] byData = worker.dialog.onsetSystem.getForceReadoutBuffer();
                        if( byData == null ) {
                            JOptionPane.showMessageDialog(worker.dialog.parentFrame, ReadoutDialog.readoutBundle.getString("error.on.full.logger.offload"));
                        }
                        else {
                            worker.dialog.onsetSystem.writeLoggingMessage("Force readout buffer size: " + byData.length);
                            String strDefaultFolder, strDefaultFilename, strFullFileName;
                            strDefaultFolder = worker.dialog.parentFrame.getPreferences().get("data_directory", PreferencesDialog.strDATA_DIRECTORY);
                            strDefaultFilename = "ForceOffload.";
                            String strExtension;
                            // Product id 769 saves with a dtf extension, and every other device
                            // uses the frame's default extension; the proposed name goes through
                            // findUniqueFilename before the save dialog offers it.
                            if (worker.dialog.device.getPID() == 769) {
                                strExtension = "dtf";
                            }
                            else {
                                strExtension = MilebexFrame.HOBO_EXT;
                            }
                            strDefaultFilename += strExtension;
                            strDefaultFilename = OSwingUtilities.findUniqueFilename(strDefaultFolder, strDefaultFilename);
                            // A null return from the save dialog is treated as a user cancel and
                            // gets its own message; a write failure shows the offload error and
                            // logs the stack trace.
                            if( (strFullFileName = OSwingUtilities.saveFile(worker.dialog.parentFrame, strDefaultFolder, strDefaultFilename, MilebexFrame.HOBO_EXT, false, false)) != null ) {
                                try {
                                    OIO objIO = new OIO(worker.dialog.onsetSystem);
                                    objIO.write(strFullFileName, byData, byData.length);
                                }
                                catch(Exception ex) {
                                    JOptionPane.showMessageDialog(worker.dialog.parentFrame, ReadoutDialog.readoutBundle.getString("error.on.full.logger.offload"));
                                    OSwingUtilities.printStackTrace(ex, worker.dialog.onsetSystem);
                                }
                            }
                            else {
                                JOptionPane.showMessageDialog(worker.dialog.parentFrame, ReadoutDialog.readoutBundle.getString("user.cancelled.saving.offload"));
                            }
                        }
                        // The frame's logger and device references are cleared after a forced
                        // offload, whatever its outcome.
                        worker.dialog.parentFrame.m_OLogger = null;
                        worker.dialog.parentFrame.m_ODevice = null;
                    }
                    else {
                        byte[] byData2;
                        int nLengthData;

                        // Save the data to a temp file, then rename it; if renaming
                        // gives no name the plot stays untitled.

                        String strFullFileName = null;

                        boolean bDataIsSigned = false;

                        // When signing is enabled and signLoggerData returns bytes, the signed
                        // bytes are saved, and the signature parameters extracted from them are
                        // stamped onto the logger, every channel and every event as signed and
                        // valid. If signing returns null, or signing is off, the unsigned logger
                        // image is saved using its response length.
                        if( worker.dialog.parentFrame.getPreferences().getBoolean("sign_files", PreferencesDialog.bSIGN_FILES)) {
                            if( (byData2 = worker.dialog.logger.signLoggerData()) != null ) {
                                nLengthData = byData2.length;
                                strFullFileName = OSwingUtilities.saveTempFile(byData2, nLengthData, worker.dialog.parentFrame);
                                OSignParameters sp = new OSignParameters();
                                worker.dialog.onsetSystem.getOSignObject().extractSignData(byData2, sp);
                                worker.dialog.logger.setLoggerIsSigned(true);
                                worker.dialog.logger.setDigitalSignatureStatus(true);
                                worker.dialog.logger.setSignParameters(sp);
                                for(int ii = 0; ii < worker.dialog.logger.getDataSet().getChannels().size(); ++ii) {
                                    OChannel ch = worker.dialog.logger.getDataSet().getChannels().get(ii);
                                    ch.setChanIsSigned(true);
                                    ch.setDigitalSignatureValid(true);
                                    ch.setSignParameters(sp);
                                }
                                for(int jj = 0; jj < worker.dialog.logger.getDataSet().getEvents().size(); ++jj) {
                                    OEvent event = (OEvent)(worker.dialog.logger.getDataSet().getEvents().get(jj));
                                    event.setSigned(true);
                                    event.setDigitalSignatureValid(true);
                                    event.setSignParameters(sp);
                                }
                                // Only this path marks the data signed, and that flag is passed to
                                // the rename call.
                                bDataIsSigned = true;
                            }
                            else {
                                byData2 = worker.dialog.logger.getDataSet().m_loggerImage.m_byLoggerData;
                                nLengthData = worker.dialog.logger.getDataSet().m_loggerImage.getResponseLength();
                                strFullFileName = OSwingUtilities.saveTempFile(byData2, nLengthData, worker.dialog.parentFrame);
                            }
                        }
                        else {
                            byData2 = worker.dialog.logger.getDataSet().m_loggerImage.m_byLoggerData;
                            nLengthData = worker.dialog.logger.getDataSet().m_loggerImage.getResponseLength();
                            strFullFileName = OSwingUtilities.saveTempFile(byData2, nLengthData, worker.dialog.parentFrame);
                        }

                        // The readout dialog closes once the temp file exists; the remaining steps
                        // work through the parent frame.
                        worker.dialog.dispose();
                        String strHoboName = null;
                        String strSavedName = null;

                        // Both blocks lock this listener, so two completion runs on the same
                        // listener cannot interleave renaming or plotting.
                        synchronized(this) {
                            // Serial loggers use the DTF rename variant only when serial support
                            // is enabled; every other case uses the plain rename. Both receive the
                            // launch description and the signed flag.
                            if (MilebexFrame.ENABLE_SERIAL && worker.dialog.logger instanceof OLoggerOSER) {
                                strSavedName = OSwingUtilities.renameTempFileDTF(strFullFileName, worker.dialog.parentFrame, worker.dialog.logger.getLaunchParameters().getLaunchDescription(), bDataIsSigned);
                            }
                            else {
                                strSavedName = OSwingUtilities.renameTempFile(strFullFileName, worker.dialog.parentFrame, worker.dialog.logger.getLaunchParameters().getLaunchDescription(), bDataIsSigned);
                            }
                            // With no saved name the data stays in the temp file: the untitled
                            // counter is advanced, the plot is named from it, and saving is
                            // enabled on the frame. A saved name clears strFullFileName, so the
                            // plot builder gets null as its file.
                            if( strSavedName == null ) {
                                worker.dialog.parentFrame.setNumberOfUntitledPlots();
                                strHoboName = MessageFormat.format(ReadoutDialog.readoutBundle.getString("untitled.0"), new Object[]{new Integer(worker.dialog.parentFrame.getNumberOfUntitledPlots())});
                                worker.dialog.parentFrame.setSaveHoboFileEnabled(true);
                            }
                            else {
                                strHoboName = strSavedName;
                                strFullFileName = null;
                                worker.dialog.parentFrame.jLabelStatus.setText(MessageFormat.format(ReadoutDialog.readoutBundle.getString("file.saved.0"), new Object[]{strSavedName}));
                            }
                        }
                        ODataSet dataSet = worker.dialog.logger.getDataSet();
                        worker.dialog.onsetSystem.writeLoggingMessage("Locking ReadoutDialog object");
                        synchronized(this) {
                            boolean bResult;
                            try {
                                // plot_after_readout picks the builder: 1 passes true and 0 passes
                                // false as the last argument, with serial loggers using 5 and all
                                // others 0 as the fourth. With 2 nothing is added and bResult
                                // stays false.
                                int nPlot = worker.dialog.parentFrame.getPreferences().getInt("plot_after_readout", 0);
                                LoggerPlotControlBuilder plotControlBuilder = null;
                                if (nPlot == 1) {
                                    if (worker.dialog.logger instanceof OLoggerOSER) {
                                        plotControlBuilder = new LoggerPlotControlBuilder(dataSet, strHoboName, strFullFileName, 5, true);
                                    }
                                    else {
                                        plotControlBuilder = new LoggerPlotControlBuilder(dataSet, strHoboName, strFullFileName, 0, true);
                                    }
                                }
                                else if (nPlot == 0) {
                                    if (worker.dialog.logger instanceof OLoggerOSER) {
                                        plotControlBuilder = new LoggerPlotControlBuilder(dataSet, strHoboName, strFullFileName, 5, false);
                                    }
                                    else {
                                        plotControlBuilder = new LoggerPlotControlBuilder(dataSet, strHoboName, strFullFileName, 0, false);
                                    }
                                }
                                bResult = false;
                                if( nPlot != 2 ) {
                                    bResult = worker.dialog.parentFrame.getPlotManager().addPlotControl(plotControlBuilder);
                                }

                                worker.dialog.onsetSystem.writeLoggingMessage("Back from addPlot in ReadoutWorker.run");                               

                                // Auto export runs only when the file was saved under a name and
                                // the plot was added; it exports the frame's most recent file, at
                                // index 0.
                                if(strSavedName != null) {
                                    if( bResult == true ) {
                                        if( worker.dialog.parentFrame.getPreferences().getBoolean("auto_export", false) == true ) {
                                            worker.dialog.parentFrame.exportPoints(worker.dialog.parentFrame.getRecentFileAt(0));
                                        }
                                    }

                                }

                            }
                            catch(NullPointerException npe) {
                                // A NullPointerException anywhere in plotting is reported and
                                // logged as the logger having been unplugged, and the frame's
                                // progress is killed.
                                OSwingUtilities.printStackTrace(npe, worker.dialog.onsetSystem);
                                String strMsg = ReadoutDialog.readoutBundle.getString("you.have.unplugged.the.logger");
                                JOptionPane.showMessageDialog(null, strMsg, ReadoutDialog.readoutBundle.getString("data.unavailable"), JOptionPane.ERROR_MESSAGE);
                                worker.dialog.onsetSystem.writeLoggingMessage(strMsg);
                                worker.dialog.parentFrame.killProgress(true);
                            }
                        }
                        worker.dialog.onsetSystem.writeLoggingMessage("Unlocked ReadoutDialog object");
                    }
                }
            }
            // Unblocks the frame after every completion path; the error path unblocks before it
            // returns earlier.
            worker.dialog.parentFrame.setAllBlocked(false);
        }
    }

}
