/*
 * Builds a Swing dialog that parses the binary header of a logger data file into a list of
 * OTagData Tags. It shows the Tags as a colored hex dump beside an offset column and as a tree,
 * and lets the user edit, copy, cut, paste and delete them before writing a rebuilt file. Two byte
 * layouts are handled: a USB layout and a serial layout whose 0x27 Blocks hold nested Tags;
 * setOriginalFilePath picks the layout from the file extension and must run before
 * loadHeaderInTextArea. Loading fills the tags list by calling extractNextUSBTag or
 * extractNextSerialTag repeatedly over the shared bytePosition cursor. Each edit changes that list
 * and then regenerates the hex view, the highlight offsets, the size labels and the tree from it.
 * Saving joins the Tags' bytes, patches the pointer values inside them and appends the bytes that
 * followed the old data start.
 */
package Milebex.techsupport.headertagedit;

import Milebex.MilebexFrame;
import Milebex.HOBOware;
import Milebex.HoboFileFilter;
import Milebex.OSwingUtilities;
import Milebex.OTree;
import Milebex.techsupport.SerialHeaderUtility;
import Milebex.techsupport.USBHeaderUtility;

import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Each Tag's unique ID is kept equal to its index in tags. tags.get(id), tagOffsets.get(id),
 * findTagInTree and findSensorParent all depend on that, so any insert or removal must be followed
 * by renumberTags before those are used.
 */
public class TagEditBase extends JDialog {

    /**
     * Six gray shades are cycled over the Tags by list index, so Tag c is painted with tagColors[c
     * % 6]. For example, Tag 7 gets the second shade, and two neighbouring Tags never share a
     * shade.
     */
    private Color[] tagColors = {
            new Color(205, 205, 205),
            new Color(145, 145, 145),
            new Color(185, 185, 185),
            new Color(125, 125, 125),
            new Color(165, 165, 165),
            new Color(105, 105, 105)
    };

    /**
     * Read cursor into headerBytes, shared by extractNextUSBTag and extractNextSerialTag. Each
     * call starts at it and leaves it after the Tag it returned. The exception is a serial 0x27
     * Block, which leaves it at the start of the Block's data so that the contained Tags are read
     * next. loadHeaderInTextArea resets it to 0 and may move it to 413.
     */
    private int bytePosition;
    /**
     * headerBytes is the array handed to loadHeaderInTextArea. rebuildAndSaveHeader copies every
     * byte from dataStartPointer onward out of it, so it must stay the loaded file content.
     * rebuiltSensorBytes receives the filler bytes that become the serial TAG_USER_STRING Tag.
     */
    private byte[] headerBytes, rebuiltSensorBytes;
    /**
     * Scratch list refilled by computeHeaderLength and computeSerialHeaderLength.
     * computeEndOfHeader reads its size for USB files, so computeHeaderLength has to be called
     * just before it for that result to reflect the current tags.
     */
    private ArrayList headerByteList = new ArrayList();

    /**
     * Parsed Tags in file order. For serial files a 0x27 Block appears once as its own Tag, whose
     * whole bytes already include its contents, and is followed by each contained Tag flagged
     * isIn27Block. Byte totals and the rebuilt header therefore skip the flagged Tags.
     */
    ArrayList tags = new ArrayList();

    /**
     * Character offsets in hexArea at which each Tag starts, plus one final entry for the end of
     * the last Tag, so entry i + 1 exists for every valid Tag index i. Every highlightTag call
     * clears and refills the list.
     */
    ArrayList tagOffsets = new ArrayList();

    /**
     * Tree currently shown in treeScroll. rebuildTree replaces it with a new instance, so tree
     * paths must be looked up again after every rebuild.
     */
    OTree headerTree;

    /**
     * Owning frame. It supplies the preferences store, opens another editor for the Next button
     * and opens a saved file for plotting.
     */
    private MilebexFrame parentFrame;
    /**
     * Zone derived from the time zone data in the loaded header. It formats the dates shown in the
     * tree and is passed to every edit dialog.
     */
    private TimeZone timeZone;
    /**
     * Serial pointer values from the launch parameters Tag, already divided by 256.
     * endOfDataLowByte keeps the remainder of that division, which is shown in parentheses after
     * End of Data.
     */
    private int sensorStartPointer, endOfDataPointer, endOfDataLowByte;
    /**
     * locationsStartPointer is the serial user area start divided by 256. deviceMemorySize is the
     * upper bound used in the serial pointer range checks. firstSensorBlockOffset is the byte
     * offset at which the first 0x27 Block was read; it stays 0 until one is found.
     */
    private int locationsStartPointer, deviceMemorySize, firstSensorBlockOffset;
    /**
     * lpLocationOffset is the offset at which the Tag with ID 33030 began during a serial load.
     * Each extract call sets lastTagStart to the offset it started from, so the load loop can
     * record such positions after the call returns.
     */
    private int lpLocationOffset, lastTagStart;
    /**
     * Serial header size found at load time by summing the bytes of the Tags that lie outside 0x27
     * Blocks.
     */
    private int calculatedHeaderSize;

    /**
     * One popup is shared by the tree and the hex view. It is emptied and refilled on every right
     * click, so its items always carry the Tag and index that were just clicked.
     */
    JPopupMenu tagPopupMenu = new JPopupMenu("Actions");

    /**
     * dataStartPointer is the data start read from the header, divided by 256 for serial files.
     * rebuildAndSaveHeader treats it as the offset where the old file's data begins, and on USB
     * files it treats 4096 as a fixed data start. endOfHeaderPointer is the USB end of header
     * value as read.
     */
    private int dataStartPointer, endOfHeaderPointer;
    /**
     * originalFilePath serves as the directory for the save chooser and for the Next button.
     * fileName builds the window title and the suggested save name with its MOD_ prefix.
     */
    private String originalFilePath, fileName;
    private File originalFile;
    /**
     * savedFilePath is set to the chosen path just before the write, and Save and Plot opens that
     * path afterwards.
     */
    private String savedFilePath, fileExtension;
    /**
     * Static, so a copied Tag is shared by every editor dialog in the JVM and can be pasted into a
     * header opened later with Next. cutTag stores a clone here, and each paste inserts a further
     * clone, so one copy can be pasted many times.
     */
    static OTagData clipboardTag;

    /**
     * usbFormat selects every format-specific branch and is set only in setOriginalFilePath.
     * modified drives the asterisks in the title and decides whether Save, Save and Plot, Cancel
     * and window close ask questions first.
     */
    boolean usbFormat, modified;

    /**
     * Serial parsing state: still scanning the first Tag region, end marker seen,
     * and whether we are inside a 0x27 sensor block (with its remaining byte count).
     */
    private boolean inTagScan, endMarkerSeen;
    private boolean inSensorBlock;
    /**
     * sensorBytesRemaining starts at the Block's data length and drops by each contained Tag's
     * total size. The Block ends when the count reaches zero or goes below it.
     */
    private int sensorBytesRemaining;

    static {
        // Runs once, when the class loads. clipboardTag starts empty, so the Insert and Append
        // menu items start disabled.
        HOBOware.getHOBOExtension();
        clipboardTag = null;
    }

    /**
     * Creates new form TagEditBase
     */
    public TagEditBase(MilebexFrame relativeFrame) {
        super(relativeFrame);

        parentFrame = relativeFrame;

        initComponents();

        // Centering needs the size that pack in initComponents has set, so it must come after that
        // call.
        setLocationRelativeTo(getOwner());

        // One listener instance is given both scroll panes and is registered on all four of their
        // scroll bars. The offset pane's own bars are hidden in initComponents.
        ScrollBarSyncListener scrollBarSyncListener = new ScrollBarSyncListener(offsetScroll, hexScroll);

        offsetScroll.getVerticalScrollBar().addAdjustmentListener(scrollBarSyncListener);
        offsetScroll.getHorizontalScrollBar().addAdjustmentListener(scrollBarSyncListener);

        hexScroll.getVerticalScrollBar().addAdjustmentListener(scrollBarSyncListener);
        hexScroll.getHorizontalScrollBar().addAdjustmentListener(scrollBarSyncListener);


    }

    /**
     * Rebuild the full Header in memory from the current ArrayList of Tags,
     * update the pointer values stored in the Header, append the bytes that
     * followed the old Data Start and let the user save the result.
     *
     * @return true if the file was saved and false if the user cancelled or the write failed
     */
    private boolean rebuildAndSaveHeader() {
        //-- Our rebuilt header will go in this Byte ArrayLIst...
        ArrayList tempHeaderBytesList = new ArrayList();

        //-- Positions of the Data Start and End of Header values in the new Header.
        int dataPtr = 0, headerPtr = 0;

        //-- Serial: position of the Sensor Start value in TAG_LAUNCH_PARAMS_DATA and the new Sensor Start.
        int newSensorStartPointer = 0, startPos = 0;
        // Only the first 0x27 Block in the list sets the new sensor start; later Blocks are copied
        // without changing it.
        boolean newSensorFound = false;

        inTagScan = true;
        endMarkerSeen = false;

        //-- Parse out all the current Tags objects, in file order, and rebuild their
        //   raw byte sequences.
        for (Iterator it = tags.iterator(); it.hasNext();) {

            OTagData tagData = (OTagData) it.next();

            // USB Tags are all copied unchanged. Only the positions of two pointer values are
            // recorded, each just past its Tag's ID and length bytes. For example, a Tag starting
            // at byte 40 with two ID bytes and one length byte has its value at 43.
            if (isUSBFile()) {
                if (tagData.getTagID() == 34829) {
                    dataPtr = tempHeaderBytesList.size() + tagData.getTagIDLength() + tagData.getTagLengthLength();
                } else if (tagData.getTagID() == 34845) {
                    headerPtr = tempHeaderBytesList.size() + tagData.getTagIDLength() + tagData.getTagLengthLength();
                }
                for (byte b : tagData.getAllTagBytes()) {
                    tempHeaderBytesList.add(b);
                }
            } else {

                //-- Remember where the pointer values land in the new Header. Tags inside
                //   0x27 Blocks are already part of their parent's bytes.
                int currentPos = tempHeaderBytesList.size();
                // The launch parameters Tag is recorded at its start plus two ID and length bytes
                // plus 18 data bytes, the data offset where getTagData reads TAG_LP_SENSOR_START.
                // The Tag's bytes are still copied below.
                if (tagData.getTagID() == 30) {
                    startPos = currentPos + 2 + 18;
                } else {
                    if (tagData.getTagID() == 12) {
                        // The data start value is taken to begin after one ID byte and one length
                        // byte.
                        dataPtr = currentPos + 2;
                    } else if (tagData.getTagID() == 39 && !newSensorFound) {
                        // The byte count before the Block is copied is the Block's offset in the
                        // new header.
                        newSensorFound = true;
                        newSensorStartPointer = tempHeaderBytesList.size();
                    } else {
                        // Contained Tags are skipped because the parent Block's getAllTagBytes
                        // already holds them; copying them too would write the Block's contents
                        // twice.
                        if (tagData.isIn27Block()) {
                            continue;
                        }
                    }
                }

                // TAG_USER_STRING is the only Tag that is resized. It is padded or cut so that
                // whatever follows it starts at byte 413.
                if (tagData.getTagID() == 67) {

                    byte[] tagBytes = tagData.getAllTagBytes();
                    // Serial TAG_USER_STRING must end exactly at 413 (0x19d): its bytes plus a
                    // 0xff 0xff pair fill the space up to there. Example: with 380 bytes written
                    // and a 20 byte tag, 20 < 32, so 11 zero bytes pad to 411 and the pair lands
                    // at 411 and 412.
                    if (tagBytes.length < 412 - tempHeaderBytesList.size()) {
                        for (byte b : tagBytes) {
                            tempHeaderBytesList.add(b);
                        }

                        //-- Backfill so TAG_LP_LOCATION stays at 0x19d.
                        while (tempHeaderBytesList.size() < 411) {
                            tempHeaderBytesList.add((byte) 0);
                        }
                        // The pair occupies bytes 411 and 412 in both the padding branch and the
                        // cutting branch, so the next Tag starts at 413.
                        tempHeaderBytesList.add((byte) 0xff);
                        tempHeaderBytesList.add((byte) 0xff);
                        continue;
                    } else if (tagBytes.length != 413 - tempHeaderBytesList.size()) {
                        //-- Truncate so TAG_LP_LOCATION stays at 0x19d.
                        int tempRemaining = 411 - tempHeaderBytesList.size();
                        // Example: with 380 bytes written and a 40 byte Tag, 40 is not below 32
                        // and not equal to 33. So 411 - 380 = 31 Tag bytes are copied, the pair
                        // follows, and the other 9 Tag bytes are dropped. A 32 byte Tag also takes
                        // this branch and loses its last byte.
                        int counter = 0;
                        // If 411 or more bytes are already written, tempRemaining is zero or
                        // negative, no Tag bytes are copied and only the pair is added.
                        while (tempRemaining > 0) {
                            tempHeaderBytesList.add(tagBytes[counter++]);
                            --tempRemaining;
                        }
                        tempHeaderBytesList.add((byte) 0xff);
                        tempHeaderBytesList.add((byte) 0xff);
                        continue;
                    } else {
                        for (byte b : tagBytes) {
                            tempHeaderBytesList.add(b);
                        }
                    }

                } else {
                    for (byte b : tagData.getAllTagBytes()) {
                        tempHeaderBytesList.add(b);
                    }
                }

            }

        }

        // From here on the collected bytes are patched and padded according to the format.
        if (isUSBFile()) {
            //-- Capture the calculated Header size.
            int calculatedHeaderSize = tempHeaderBytesList.size();

            //-- The End of Header value should reflect the calculated size.
            if (endOfHeaderPointer != calculatedHeaderSize) {
                // The value written is the size before padding. The dword padding comes after it,
                // so TAG_END_OF_HEADER can be up to three less than the padded size.
                JOptionPane.showMessageDialog(this, String.format("Updating TAG_END_OF_HEADER to %d (%04X)", calculatedHeaderSize, calculatedHeaderSize));
                // The four value bytes at the recorded position are overwritten in place, so the
                // list length does not change.
                byte[] replInt = USBHeaderUtility.intToFourBytes(calculatedHeaderSize);
                tempHeaderBytesList.set(headerPtr, replInt[0]);
                tempHeaderBytesList.set(headerPtr + 1, replInt[1]);
                tempHeaderBytesList.set(headerPtr + 2, replInt[2]);
                tempHeaderBytesList.set(headerPtr + 3, replInt[3]);
            }

            //-- Pad the Header to the next dword boundary.
            while (tempHeaderBytesList.size() % 4 != 0) {
                // Example: a 1002 byte header gets two 0xff bytes to reach 1004; a size already
                // divisible by 4 gets none.
                tempHeaderBytesList.add((byte) 0xff);
            }

            //-- Update the Data Start offset or pad out.
            if (dataStartPointer != 4096) {
                // Any data start other than 4096 is rewritten to the padded size. Example: a
                // padded size of 1004 with an old data start of 1000 rewrites the value to 1004
                // and shows a message first.
                calculatedHeaderSize = tempHeaderBytesList.size();
                if (dataStartPointer != calculatedHeaderSize) {
                    JOptionPane.showMessageDialog(this, String.format("Updating TAG_START_OF_DATA to %d (%04X)", calculatedHeaderSize, calculatedHeaderSize));
                    byte[] replInt = USBHeaderUtility.intToFourBytes(calculatedHeaderSize);
                    tempHeaderBytesList.set(dataPtr, replInt[0]);
                    tempHeaderBytesList.set(dataPtr + 1, replInt[1]);
                    tempHeaderBytesList.set(dataPtr + 2, replInt[2]);
                    tempHeaderBytesList.set(dataPtr + 3, replInt[3]);
                }
            } else {
                // A data start of 4096 is kept, and 0xff bytes fill the header up to it. A header
                // already 4096 bytes or longer gets nothing added.
                while (tempHeaderBytesList.size() < dataStartPointer) {
                    tempHeaderBytesList.add((byte) 0xff);
                }
            }

        } else {
            // Serial headers are not padded. Both patched values below are stored shifted left by
            // 8 bits, the reverse of the division by 256 at load time, with the low byte written
            // as 0.
            int calculatedHeaderSize = tempHeaderBytesList.size();

            //-- The Data Start (size of Header) goes in the TAG_DATA_START value.
            byte[] dataStartBytes = USBHeaderUtility.intToFourBytes(calculatedHeaderSize << 8);
            // Example: a 480 byte header stores 480 << 8 = 122880 in the four bytes recorded for
            // the data start Tag.
            tempHeaderBytesList.set(dataPtr, dataStartBytes[0]);
            tempHeaderBytesList.set(dataPtr + 1, dataStartBytes[1]);
            tempHeaderBytesList.set(dataPtr + 2, dataStartBytes[2]);
            tempHeaderBytesList.set(dataPtr + 3, dataStartBytes[3]);

            //-- The position of the first 0x27 Block in the new Header goes into TAG_LAUNCH_PARAMS_DATA.
            byte[] sensorStartBytes = USBHeaderUtility.intToFourBytes(newSensorStartPointer << 8);
            // These bytes overwrite the four at data offset 18 of the launch parameters Tag copied
            // earlier, with the first Block's new offset shifted the same way.
            tempHeaderBytesList.set(startPos, sensorStartBytes[0]);
            tempHeaderBytesList.set(startPos + 1, sensorStartBytes[1]);
            tempHeaderBytesList.set(startPos + 2, sensorStartBytes[2]);
            tempHeaderBytesList.set(startPos + 3, sensorStartBytes[3]);
        }

        //-- Add any extra bytes after the old Data Start and append to our new array.
        for (int extras = dataStartPointer; extras < headerBytes.length; extras++) {
            // Bytes from the old data start to the end of the loaded file are appended unchanged,
            // so the logged data follows the new header wherever that header now ends. Example: an
            // old data start of 480 in a 2000 byte file appends 1520 bytes.
            tempHeaderBytesList.add(headerBytes[extras]);
        }

        //-- Convert ArrayList to byte[] for use in a write.
        Byte[] newHeaderBytes = (Byte[]) tempHeaderBytesList.toArray(new Byte[0]);
        // Every element in the list is a boxed Byte, so toArray into Byte[] succeeds and
        // ArrayUtils.toPrimitive unboxes the elements into the byte[] to write.
        byte[] replacementHeaderBytes = ArrayUtils.toPrimitive(newHeaderBytes);

        //-- Let the user choose a new file name and location.
        return chooseAndWriteFile(originalFilePath, replacementHeaderBytes);
    }

    /**
     * Open a file chooser to prompt the user to approve or choose a file name for
     * the new file. The new file will be created with the provided byte[].
     *
     * @param saveDirectory The directory user will be prompted to save in.
     * @param buffer The byte[] of the new file.
     * @return true if the file was saved and false if the user cancelled or the write failed.
     */
    private boolean chooseAndWriteFile(String saveDirectory, byte[] buffer) {
        // The loop repeats until a file is written. Declining to overwrite shows the chooser again
        // instead of returning.
        boolean done = false;
        // The chooser opens in the original file's directory.
        JFileChooser fileSaver = new JFileChooser(saveDirectory);

        fileSaver.setDialogTitle("Save file");
        fileSaver.setMultiSelectionEnabled(false);
        fileSaver.setCurrentDirectory(new File(saveDirectory));
        // The filter follows the loaded format, so a USB header is offered as a hobo file and a
        // serial header as a dtf file.
        if (isUSBFile()) {
            fileSaver.setFileFilter(new HoboFileFilter(new String[]{"hobo"}, "HOBO files"));
        } else {
            fileSaver.setFileFilter(new HoboFileFilter(new String[]{"dtf"}, "DTF files"));
        }

        // Each pass sets the suggestion again, so a chooser shown a second time still proposes the
        // MOD_ name.
        while (!done) {

            fileSaver.setVisible(true);

            // The suggestion is the original name with a MOD_ prefix, placed in the original
            // directory.
            String suggestedFileName = "MOD_" + fileName;

            fileSaver.setSelectedFile(new File(this.originalFilePath, suggestedFileName));
            fileSaver.setApproveButtonText("Save");

            // An open dialog with its button relabeled Save is used. APPROVE proceeds; CANCEL and
            // ERROR end the method with false.
            int result = fileSaver.showOpenDialog(this);

            // The file is written only on APPROVE, and savedFilePath is set just before each
            // write.
            if (result == JFileChooser.APPROVE_OPTION) {
                //-- The user chose a file name
                try {
                    File newFile = new File(fileSaver.getSelectedFile().getAbsolutePath());

                    //-- If file exists already, ask if user is *sure*...
                    if (newFile.exists()) {
                        int confirm = JOptionPane.showConfirmDialog(this,
                                fileSaver.getSelectedFile().getAbsolutePath() + "\n\nThis file exists already.\nAre you sure you want to overwrite it?",
                                "Warning",
                                JOptionPane.YES_NO_OPTION
                        );
                        // Answering anything other than YES loops back to the chooser.
                        if (confirm == JOptionPane.YES_OPTION) {
                            savedFilePath = fileSaver.getSelectedFile().getAbsolutePath();
                            // Files.write with no options creates or truncates the file, which is
                            // what overwriting needs.
                            Files.write(Paths.get(fileSaver.getSelectedFile().getAbsolutePath()), buffer);
                            done = true;
                        }
                    } else {
                        savedFilePath = fileSaver.getSelectedFile().getAbsolutePath();
                        // CREATE_NEW makes the write throw IOException if the file appeared after
                        // the exists check. That ends the method with false instead of
                        // overwriting.
                        Files.write(Paths.get(fileSaver.getSelectedFile().getAbsolutePath()),
                                        buffer,
                                        StandardOpenOption.CREATE_NEW,
                                        StandardOpenOption.WRITE);
                        done = true;
                    }
                } catch (IOException io) {
                    // Any write failure shows the message and returns false without showing the
                    // chooser again.
                    JOptionPane.showMessageDialog(this,
                            "Error reading file: " + io.getMessage(),
                            "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }

            } else if (result == JFileChooser.CANCEL_OPTION || result == JFileChooser.ERROR_OPTION) {
                //-- The user cancelled or we had an error.
                return false;
            }
        }

        // After a successful write, the original file's directory, not the directory just saved
        // to, is stored under header_editor_directory, provided it still exists.
        if (originalFilePath != null) {
            File directory = new File(originalFilePath);
            if (directory.exists()) {
                parentFrame.getPreferences().put("header_editor_directory", originalFilePath);
            }
        }
        return true;
    }

    /**
     * Show the name, length, type and value of a Tag, highlight it in the hex view
     * and either select it in the tree or move the hex caret to it.
     */
    private void showTagDetails(OTagData tagData, boolean foundInTree, boolean clicked) {

        // Unique IDs equal list indexes, so this one ID serves the hex highlight, the tree lookup
        // and the tagOffsets lookup.
        int tagUniqueID = tagData.getTagUniqueID();

        //-- Highlight this Tag in the hex view.
        highlightTag(tagUniqueID);

        String tmpTagName = "";
        String tmpTagDataType = "";
        String tmpTagDataValue = "";

        // Name, type and value text come from the utility class for the loaded format. Serial
        // names also depend on whether the Tag lies inside a 0x27 Block.
        if (usbFormat) {
            tmpTagName = USBHeaderUtility.getTagName(tagData, true);
            int typeNum = USBHeaderUtility.findTagType(tagData.getTagID());
            tmpTagDataType = USBHeaderUtility.getTagDataType(typeNum);
            tmpTagDataValue = USBHeaderUtility.tagDataOnlyToString(tagData);
        } else {
            tmpTagName = SerialHeaderUtility.getTagName(tagData, true, tagData.isIn27Block());
            int typeNum = SerialHeaderUtility.findTagType(tagData.getTagID());
            tmpTagDataType = SerialHeaderUtility.getTagDataType(typeNum);
            tmpTagDataValue = SerialHeaderUtility.tagDataToString(tagData.getTagID(), tagData.getTagDataSize(), tagData.getTagDataBytes());
        }

        tagNameField.setText(tmpTagName);
        tagLengthField.setText(Integer.toString(tagData.getTagDataSize()));
        tagTypeField.setText(tmpTagDataType);

        // A value containing line breaks switches to the scrolling multi-line area and moves the
        // split divider to 220 to give it room. Single-line values use the text field, with the
        // divider back at 120.
        if (tmpTagDataValue.contains("\n")) {
            tagValueLabel.setVisible(false);
            tagValueField.setVisible(false);
            multiLineValueScroll.setVisible(true);
            multiLineValueArea.setVisible(true);
            multiLineValueArea.setText(tmpTagDataValue);
            multiLineValueArea.setCaretPosition(0);
            multiLineValueLabel.setVisible(true);
            detailsSplit.setDividerLocation(220);
        } else {
            multiLineValueScroll.setVisible(false);
            tagValueLabel.setVisible(true);
            multiLineValueArea.setVisible(false);
            tagValueField.setVisible(true);
            tagValueField.setText(tmpTagDataValue);
            multiLineValueLabel.setVisible(false);
            detailsSplit.setDividerLocation(120);
        }

        // pack lays the dialog out again after the visibility changes above.
        pack();

        // foundInTree is true when the click came from the hex view, so the tree follows it.
        // clicked is true when it came from the tree, so the hex caret follows. With both false,
        // only the fields and the highlight change.
        if (foundInTree) {
            //-- Highlight in the tree.
            TreePath path = findTagInTree(tagUniqueID);
            headerTree.setSelectionPath(path);
            headerTree.scrollPathToVisible(path);
        } else if (clicked) {
            //-- Move the TextArea caret half way into that Tag's range of the hex view.
            int tempCaretPos = (Integer) tagOffsets.get(tagUniqueID);
            // The next tagOffsets entry is where this Tag's range ends; the extra final entry
            // makes this valid for the last Tag too. Example: offsets 12 and 30 give a length of
            // 18, and moveCaretToRange puts the caret at 21.
            int tempCaretLen = ((Integer) tagOffsets.get(tagUniqueID+1)) - tempCaretPos;
            try {
                moveCaretToRange(tempCaretPos, tempCaretLen);
            } catch (BadLocationException ble) {
                JOptionPane.showMessageDialog(this, "NOTE TO SELF - bad location exception thrown: " + Integer.toString(tempCaretPos) + ", " + Integer.toString(tempCaretLen));
            }
        }

    }

    /**
     * Edit an existing Tag. The edit dialog returns a new Tag object which replaces
     * the old one at its position in the ArrayList, so cancelling the dialog leaves
     * the original object untouched.
     *
     * @param tagToReplace
     * @param atIndex
     */
    void replaceTag(OTagData tagToReplace, int atIndex) {

        // editTag returns null when the dialog is cancelled, leaves the Tag unchanged, or refuses
        // it. In that case neither the list nor the views change.
        OTagData editedTag = editTag(tagToReplace);

        // Only a returned Tag triggers the sequence below: replace, rebuild the parent Block,
        // refresh the hex view, highlight, update the labels and rebuild the tree.
        if (editedTag != null) {

            // The previous object is fetched before it is overwritten.
            OTagData oldTag = (OTagData)tags.get(atIndex);

            //-- Put the edited Tag in place of the old one.
            tags.set(atIndex, editedTag);

            //-- Update the Sensor data, if needed and it's not a USB file.
            if (!editedTag.isUSBTag() && editedTag.isIn27Block()) {
                //-- Try to find the parent Sensor Tag so we can update it...
                OTagData parentTag = findSensorParent(editedTag);
                // A parent Block's stored bytes embed its contents, so after a contained Tag
                // changes, the parent is rebuilt from the Tags that follow it. findSensorParent
                // searches backwards from the edited Tag's unique ID.
                boolean result = rebuildSensorBlock(parentTag);
                if (!result) {
                    JOptionPane.showMessageDialog(null, "There was an error updating a Tag in a TAG_SENSOR block");
                    // On failure the list already holds the edited Tag, but the views are not
                    // refreshed.
                    return;
                }
            }

            //-- Rebuild and update the hex view from the Tag objects.
            refreshTagView(usbFormat);

            //-- Highlight this Tag in the hex view.
            highlightTag(atIndex);

            // computeHeaderLength must run before computeEndOfHeader, which reads the list size it
            // leaves in headerByteList. The summed Tag length goes into the End label, and the end
            // of header (rounded to a dword for USB) goes into the Start label.
            int headerSize = computeHeaderLength();
            endOfDataValue.setText(String.format("%d (%04X)", headerSize, headerSize));
            int endOfHeader = computeEndOfHeader();
            startDataValue.setText(String.format("%d (%04X)", endOfHeader, endOfHeader));

            //-- Rebuild the entire Header tree.
            rebuildTree();

            //-- Highlight in the tree.
            TreePath path = findTagInTree(atIndex);
            // rebuildTree created a new tree, so the path is looked up in it. A null path clears
            // the selection.
            headerTree.setSelectionPath(path);
            headerTree.scrollPathToVisible(path);

        }


    }

    /**
     * Show the details of a selected Tag. As the user moves the selection from node to
     * node in the tree of Tags, show the Tag's ID, length, type, and value.
     *
     * @param tree
     * @param selPath
     */
    protected void onDetailsSelection(JTree tree, TreePath selPath) {

            // Selection events with no last component are ignored.
            if (selPath.getLastPathComponent() == null) {
                return;
            }

            tree.getModel().getRoot();
            // Only rows below the root are considered, and only Tag nodes among them.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();

            //-- If this isn't a top level head, then it must represent a Tag.
            if ((DefaultMutableTreeNode)node.getParent() != null) {
                // Detail rows such as Size have String user objects and fail this test, so
                // selecting them changes nothing.
                if (node.getUserObject() instanceof OTagData) {
                    // Passing clicked as true moves the hex caret into the Tag's range without
                    // touching the tree selection that raised this event.
                    showTagDetails((OTagData) node.getUserObject(), false, true);
                }
            }


    }

    /**
     * A right click over a Tag node selects it and brings up the context menu.
     * A double left click over a Tag node opens its edit dialog.
     *
     * @param tree
     * @param event
     */
    protected void doMouseRightClicked(JTree tree, MouseEvent event) {

        TreePath selPath;

        // A right click moves the selection first, so the Tag details and the menu refer to the
        // node under the pointer rather than to the previous selection.
        if (SwingUtilities.isRightMouseButton(event)) {

            //-- On a right click, we need to move the selection to this item and bring up
            //   the context menu.
            selPath = tree.getPathForLocation(event.getX(), event.getY());
            // A click outside any row gives a null path; it clears the selection before the method
            // returns.
            headerTree.setSelectionPath(selPath);

            //-- Is this a real item in the tree?
            if (selPath == null ) return;
            else if (selPath.getLastPathComponent() == null) return;

            tree.getModel().getRoot();
            // As with selection, the root and non-Tag rows are skipped below.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();

            //-- If this isn't a top level head, then it must represent a Tag.
            if ((DefaultMutableTreeNode)node.getParent() != null) {
                if (node.getUserObject() instanceof OTagData) {

                    // The unique ID doubles as the list index passed to every menu action.
                    int tagUniqueID = ((OTagData) node.getUserObject()).getTagUniqueID();
                    tagPopupMenu.removeAll();

                    // The Tag is looked up by index, which relies on unique IDs matching list
                    // positions.
                    OTagData clickedTag = (OTagData)tags.get(tagUniqueID);

                    showTagDetails((OTagData) node.getUserObject(), false, true);

                    JMenuItem editItem = new JMenuItem("Edit this Tag");
                    editItem.setToolTipText("Open this Tag in an editor dialog");

                    // Each listener gets this dialog, the clicked Tag and its index, because the
                    // menu is rebuilt for every click.
                    editItem.addActionListener(new TagEditBaseTreeEditListener(this, clickedTag, tagUniqueID));

                    tagPopupMenu.add(editItem);

                    JMenuItem insertItem = new JMenuItem("Insert Tag");
                    insertItem.addActionListener(new TagEditBaseTreeInsertListener(this, clickedTag, tagUniqueID));
                    // Insert and Append are enabled only while something has been copied or cut,
                    // and their tooltips name the clipboard Tag.
                    if (clipboardTag != null) {
                        insertItem.setEnabled(true);
                        insertItem.setToolTipText("Insert " + clipboardTag.toString() + " before this Tag");
                    } else {
                        insertItem.setEnabled(false);
                    }
                    tagPopupMenu.add(insertItem);

                    JMenuItem appendItem = new JMenuItem("Append Tag");
                    appendItem.addActionListener(new TagEditBaseTreeAppendListener(this, clickedTag, tagUniqueID));
                    if (clipboardTag != null) {
                        appendItem.setEnabled(true);
                        appendItem.setToolTipText("Append " + clipboardTag.toString() + " after this Tag");
                    } else {
                        appendItem.setEnabled(false);
                    }
                    tagPopupMenu.add(appendItem);

                    JMenuItem deleteItem = new JMenuItem("Delete Tag");
                    deleteItem.setToolTipText("Delete this Tag");
                    deleteItem.addActionListener(new TagEditBaseIndexedActionListener(this, clickedTag, tagUniqueID));
                    tagPopupMenu.add(deleteItem);

                    tagPopupMenu.add(new JPopupMenu.Separator());

                    JMenuItem copyItem = new JMenuItem("Copy Tag");
                    copyItem.setToolTipText("Copy this Tag");
                    copyItem.addActionListener(new TagDataCloneListener(this, clickedTag));
                    tagPopupMenu.add(copyItem);

                    JMenuItem cutItem = new JMenuItem("Cut Tag");
                    cutItem.setToolTipText("Cut this Tag");
                    cutItem.addActionListener(new TagEditBaseIndexedListener(this, clickedTag, tagUniqueID));
                    tagPopupMenu.add(cutItem);

                    // The menu opens at the click point, in the tree's coordinates.
                    tagPopupMenu.show(tree, event.getX(), event.getY());

                }
            }

        } else {
            //-- Look for Left-click doubles...
            if (event.getClickCount() > 1) {

                //-- Is this a real item in the tree?
                selPath = tree.getPathForLocation(event.getX(), event.getY());
                // Double clicks open the editor. rebuildTree sets the toggle click count to 0, so
                // a double click does not also expand or collapse the node.
                if (selPath == null ) return;
                else if (selPath.getLastPathComponent() == null) return;

                tree.getModel().getRoot();
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();

                //-- If this isn't a top level head, then it must represent a Tag.
                if ((DefaultMutableTreeNode)node.getParent() != null) {
                    if (node.getUserObject() instanceof OTagData) {

                        //-- A double click should open the Edit dialog for this Tag.
                        OTagData clickedTag = (OTagData) node.getUserObject();
                        // The Tag's unique ID is its list index, so the edited Tag replaces the
                        // entry at this position.
                        int clickedPosition = ((OTagData)node.getUserObject()).getTagUniqueID();

                        // Same sequence as replaceTag, except that the hex caret also goes back to
                        // the top before the tree is rebuilt.
                        OTagData editTagObject = editTag(clickedTag);
                        if (editTagObject != null) {
                            //-- Put the edited Tag in place of the old one.
                            tags.set(clickedPosition, editTagObject);

                            //-- Update the Sensor data, if needed and it's not a USB file.
                            if (!editTagObject.isUSBTag() && editTagObject.isIn27Block()) {
                                //-- Try to find the parent Sensor Tag so we can update it...
                                OTagData parentTag = findSensorParent(editTagObject);
                                boolean result = rebuildSensorBlock(parentTag);
                                if (!result) {
                                    JOptionPane.showMessageDialog(null, "There was an error updating a Tag in a TAG_SENSOR block");
                                    return;
                                }
                            }

                            //-- Rebuild and update the hex view from the Tag objects.
                            refreshTagView(usbFormat);

                            //-- Highlight this Tag in the hex view.
                            highlightTag(clickedPosition);

                            int headerSize = computeHeaderLength();
                            endOfDataValue.setText(String.format("%d (%04X)", headerSize, headerSize));
                            int endOfHeader = computeEndOfHeader();
                            startDataValue.setText(String.format("%d (%04X)", endOfHeader, endOfHeader));

                            // Returns the hex view to its first row after the text was rewritten.
                            hexArea.setCaretPosition(0);

                            rebuildTree();

                            //-- Highlight in the tree.
                            TreePath path = findTagInTree(clickedPosition);
                            headerTree.setSelectionPath(path);
                            headerTree.scrollPathToVisible(path);

                        }

                    }
                }

            }

        }

    }

    public void setOriginalFilePath(String filePathAndName, File original) {

        // Must be called before loadHeaderInTextArea, because it decides which parser runs.
        originalFilePath = filePathAndName;

        // The Next button's tooltip shows the directory it will browse.
        nextButton.setToolTipText(originalFilePath);

        originalFile = original;

        // fileName feeds the title and the MOD_ save suggestion.
        fileName = originalFile.getName();
        // The extension is the text after the last dot; with no dot, lastIndexOf gives -1 and the
        // whole name is used. Any extension containing hob in any case selects the USB parser, so
        // hobo does and dtf does not.
        fileExtension = fileName.substring(fileName.lastIndexOf('.') + 1);

        //-- Determine if this is a USB data logger file.
        usbFormat = (fileExtension.toLowerCase().contains("hob"));

        // The title needs fileName, so it can only be set now.
        updateTitle();

    }

    /**
     * False until setOriginalFilePath has seen a matching extension.
     */
    public boolean isUSBFile() {
        return usbFormat;
    }

    /**
     * Parse the Header bytes into Tags, show them in the hex view and check the
     * pointer values found in the Header.
     *
     * @param inByteData
     */
    public void loadHeaderInTextArea(byte[] inByteData) {

        // tag_i is the unique ID given to the next Tag and must stay equal to that Tag's index in
        // tags, including for the user string Tag added in the serial branch.
        int tag_i = 0;
        int currentLineCount = 0;

        // The reference is kept; rebuildAndSaveHeader later reads the bytes after the old data
        // start from it.
        headerBytes = inByteData;

        // Both branches print bytes into the hex and offset areas as Tags are read, then record
        // the pointer values they meet.
        if (usbFormat) {

            int localOffset = 0;
            bytePosition = 0;
            // USB headers have no sensor or location pointers, so those labels are hidden and the
            // third label reads End of Header.
            sensorsLabel.setVisible(false);
            sensorsValue.setVisible(false);
            locationsLabel.setVisible(false);
            locationsValue.setVisible(false);
            endOfDataLabel.setText("End of Header:");

            // The first call returns the four-byte lead Tag, because bytePosition is 0.
            OTagData tds = extractNextUSBTag();

            // Parsing ends when the extractor returns null, after short data or a Stop answer, or
            // after the 0xffff end Tag has been added.
            while (tds != null) {

                byte[] currentTagBytes = tds.getAllTagBytes();

                USBHeaderUtility.getTagName(tds, true);

                // Same layout as appendHexByte: two hex digits per byte, a newline after every
                // 16th byte and an offset label at the start of each row. Example: byte 16 starts
                // the second row, labelled 0010.
                for (byte b: currentTagBytes) {
                    hexArea.append(String.format("%02X", b));
                    if (localOffset % 16 == 15) {
                        hexArea.append(String.format("\n"));
                    } else {
                        hexArea.append(String.format(" "));
                    }
                    if (localOffset % 16 == 0) {
                        offsetArea.append(String.format("%04X\n", localOffset));
                    }
                    ++localOffset;
                }

                //-- Determine the Time Zone for this file and add it to the header information panel.
                if (tds.getTagID() == 34834) {
                    // The value is in seconds, so dividing by 3600 gives decimal hours. For
                    // example, -18000 gives -5.0 and 19800 gives 5.5, which OSwingUtilities turns
                    // into a zone ID.
                    int timeZoneOffsetSeconds = tds.getTagIntValue();
                    double timeZoneOffsetDecimalHours = (double) timeZoneOffsetSeconds / 60 / 60;
                    TimeZone customTimeZone = TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(timeZoneOffsetDecimalHours));
                    timeZone = customTimeZone;
                    timeZoneValue.setText(customTimeZone.getDisplayName());
                } else if (tds.getTagID() == 34829) {
                    // For USB files the data start is stored unshifted. It is also kept for the
                    // save step, which patches or pads against it.
                    int displayDSP = tds.getTagIntValue();
                    String displayDSPValue = String.format("%d (%04X)", displayDSP, displayDSP);
                    startDataValue.setText(displayDSPValue);
                    dataStartPointer = displayDSP;
                } else if (tds.getTagID() == 34845) {
                    //-- Keep the End of Header value to compare against the calculated Header size.
                    int displayDSP = tds.getTagIntValue();
                    String displayDSPValue = String.format("%d (%04X)", displayDSP, displayDSP);
                    endOfDataValue.setText(displayDSPValue);
                    // Kept for comparison with the summed Tag sizes after the loop and for the
                    // save step.
                    endOfHeaderPointer = displayDSP;
                } else if (tds.getTagID() == 34847) {
                    // The USB memory size is shown as read, with no scaling, unlike the serial
                    // value.
                    deviceMemorySize = tds.getTagIntValue();
                    String displayDeviceMemory = Integer.toString(deviceMemorySize);
                    memorySizeValue.setText(displayDeviceMemory);
                }

                // Assigned before the Tag is added, so ID and index match.
                tds.setTagUniqueID(tag_i);

                tags.add(tds);

                // The loop stops right after adding the end Tag, so bytes after it are not turned
                // into Tags.
                if (tds.getTagID() == 65535) {
                    break;
                }

                tds = extractNextUSBTag();
                ++tag_i;
            }
        } else {

            // Serial parse order: the four-byte lead Tag, then Tags up to the first 0xffff outside
            // a Block, then a generated TAG_USER_STRING covering the bytes up to 413, then Tags
            // from 413 onward until the next 0xffff outside a Block. Each 0x27 Block read is
            // followed in the list by the Tags read from inside it.
            int localOffset = 0;
            bytePosition = 0;
            // Scan state starts fresh: the first 0xffff has not been seen yet, and no Block is
            // open.
            inTagScan = true;
            endMarkerSeen = false;
            inSensorBlock = false;
            sensorBytesRemaining = 0;

            OTagData tds = extractNextSerialTag();

            while (tds != null) {

                SerialHeaderUtility.getTagName(tds, true, tds.isIn27Block());
                byte[] currentTagBytes = tds.getAllTagBytes();

                // Only the Block's ID and length bytes are printed, because the extractor reads
                // the contained Tags next and they print their own bytes. Printing the whole Block
                // would show its contents twice.
                if (tds.getTagID() == 39) {
                    //-- Only the ID and length bytes of a 0x27 Block go to the hex view here.
                    if (firstSensorBlockOffset == 0) {
                        // lastTagStart holds the offset this Block started at. Only the first
                        // Block is kept, for the sensor start check after the loop.
                        firstSensorBlockOffset = lastTagStart;
                    }

                    int len = appendHexByte(currentTagBytes[0], localOffset, currentLineCount);
                    ++localOffset;
                    // The Block ID is taken as one byte; a two-byte length prints three bytes in
                    // total, and a one-byte length prints two.
                    if (tds.getTagLengthLength() == 2) {
                        len = appendHexByte(currentTagBytes[1], localOffset, len);
                        ++localOffset;
                        currentLineCount = appendHexByte(currentTagBytes[2], localOffset, len);
                        ++localOffset;
                    } else {
                        currentLineCount = appendHexByte(currentTagBytes[1], localOffset, len);
                        ++localOffset;
                    }

                } else {
                    for (byte b: currentTagBytes) {

                        currentLineCount = appendHexByte(b, localOffset, currentLineCount);

                        ++localOffset;
                    }
                }

                if (tds.getTagID() == 30) {
                    // getSerialPointerTagValue returns -1 when the value is missing. Otherwise the
                    // value is shifted by 8 bits, and dividing by 256 gives the byte offset; for
                    // example, 122880 becomes 480.
                    sensorStartPointer = SerialHeaderUtility.getSerialPointerTagValue(tds, SerialHeaderUtility.SerialPointerData.StartOfSensors);
                    if (sensorStartPointer == -1) {
                        JOptionPane.showMessageDialog(this, "Error finding the Start of Sensor Information (27 Blocks)");
                    } else {
                        sensorsLabel.setVisible(true);
                        sensorsValue.setVisible(true);
                        sensorStartPointer = sensorStartPointer / 256;
                        sensorsValue.setText(Integer.toString(sensorStartPointer));
                    }
                    endOfDataPointer = SerialHeaderUtility.getSerialPointerTagValue(tds, SerialHeaderUtility.SerialPointerData.EndOfData);
                    if (endOfDataPointer == -1) {
                        JOptionPane.showMessageDialog(this, "Error finding the End of Data value");
                    } else {
                        endOfDataLabel.setText("End of Data:");
                        endOfDataLabel.setVisible(true);
                        // The remainder is kept and shown in parentheses; for example, 123013
                        // displays as 480 (133).
                        endOfDataLowByte = endOfDataPointer % 256;
                        endOfDataPointer = endOfDataPointer / 256;
                        endOfDataValue.setText(Integer.toString(endOfDataPointer) + " (" + Integer.toString(endOfDataLowByte) + ")");
                        endOfDataValue.setVisible(true);
                    }

                    //-- Determine the Time Zone for this file and add it to the header information panel.
                    short timeZoneOffsetMinutes = (short) SerialHeaderUtility.getSerialTimeZoneOffsetMinutes(tds);
                    // The short cast keeps the low 16 bits as a signed number, so a returned 65236
                    // becomes -300 minutes, which is -5.0 hours.
                    double timeZoneOffsetHours = (double) timeZoneOffsetMinutes / 60;
                    TimeZone customTimeZone = TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(timeZoneOffsetHours));
                    timeZone = customTimeZone;
                    timeZoneValue.setText(customTimeZone.getDisplayName());
                }

                if (tds.getTagID() == 12) {
                    // Same shifted storage as the launch pointers; -1 means the value was not
                    // found.
                    dataStartPointer = SerialHeaderUtility.getSerialPointerTagValue(tds, SerialHeaderUtility.SerialPointerData.StartOfData);
                    if (dataStartPointer == -1) {
                        JOptionPane.showMessageDialog(this, "Error finding the Start of Data value");
                    } else {
                        dataStartPointer = dataStartPointer / 256;
                        startDataValue.setText(Integer.toString(dataStartPointer));
                    }
                }

                if (tds.getTagID() == 11) {
                    locationsStartPointer = SerialHeaderUtility.getSerialPointerTagValue(tds, SerialHeaderUtility.SerialPointerData.StartOfLocations);
                    if (locationsStartPointer == -1) {
                        JOptionPane.showMessageDialog(this, "Error finding the Start of Locations value");
                    } else {
                        locationsStartPointer = locationsStartPointer / 256;
                        locationsValue.setText(Integer.toString(locationsStartPointer));
                    }
                }

                if (tds.getTagID() == 6) {
                    // The serial memory size is stored in units of 1024 bytes; for example, 64
                    // gives 65536.
                    deviceMemorySize = tds.getTagIntValue() * 1024;
                    memorySizeValue.setText(Integer.toString(deviceMemorySize));
                }

                if (tds.getTagID() == 33030) {
                    // Recorded so it can be compared with the user area start after the scan.
                    lpLocationOffset = lastTagStart;
                }

                // The unique ID is assigned before the Tag joins the list, matching its index.
                tds.setTagUniqueID(tag_i);
                tags.add(tds);

                // True only right after the first 0xffff outside a 0x27 Block, when the extractor
                // has just cleared inTagScan and set endMarkerSeen.
                if (!inTagScan && endMarkerSeen && tds.getTagID() == 65535 && !tds.isIn27Block()) {

                    //-- Everything up to 413 (0x19d) becomes a TAG_USER_STRING.
                    ArrayList bytesToAdd = new ArrayList();
                    // The bytes from the cursor up to 413 are printed and collected. If the cursor
                    // is already at or past 413, nothing is collected and the generated Tag is
                    // empty.
                    for (int y = bytePosition; y < 413; ++y) {
                        currentLineCount = appendHexByte(headerBytes[y], localOffset, currentLineCount);
                        ++localOffset;
                        bytesToAdd.add(headerBytes[y]);
                    }

                    rebuiltSensorBytes = new byte[bytesToAdd.size()];
                    for (int y = 0; y < bytesToAdd.size(); ++y) {
                        rebuiltSensorBytes[y] = (byte) bytesToAdd.get(y);
                    }
                    // The generated Tag's whole bytes are only the filler, with no ID or length
                    // bytes, even though its ID and length sizes are set to 1.
                    // rebuildAndSaveHeader later pads or cuts it to end at 413.
                    OTagData userStringTag = new OTagData(67, rebuiltSensorBytes.length, rebuiltSensorBytes);
                    userStringTag.setAllTagBytes(rebuiltSensorBytes);
                    userStringTag.setTagIDLength(1);
                    userStringTag.setTagLengthLength(1);
                    userStringTag.setTagAddress(bytePosition);
                    userStringTag.setTagDataAddress(bytePosition);
                    userStringTag.setIsUSBTag(false);
                    userStringTag.setIn27Block(false);
                    // The 0xffff Tag took tag_i, so the user string takes the next ID.
                    ++tag_i;
                    userStringTag.setTagUniqueID(tag_i);
                    tags.add(userStringTag);

                    //-- Continue at the TAG_LP_LOCATION data.
                    bytePosition = 413;
                    // -127 is the signed form of 0x81, so this expects 0x81 and 0x06 at bytes 413
                    // and 414. A mismatch only warns, and parsing continues from 413.
                    if (headerBytes[bytePosition] != -127 || headerBytes[bytePosition+1] != 6) {
                        JOptionPane.showMessageDialog(this, "Beware\n\nThe TAG_LP_LOCATION tag should be found at location 413 (19D hex) but\nis not found there.");
                    }

                    //-- Go get the next Tag.
                    tds = extractNextSerialTag();
                    // The increment at the end of the loop is not reached on this path, so it is
                    // done here.
                    ++tag_i;

                } else if (inTagScan || endMarkerSeen || tds.getTagID() != 65535 || tds.isIn27Block()) {

                    // Every other case keeps reading, including end Tags inside a Block. The loop
                    // ends only on a 0xffff outside a Block after the extractor has cleared
                    // endMarkerSeen, which it does at the second such marker.
                    tds = extractNextSerialTag();
                    ++tag_i;

                } else {
                    // Bytes after that marker are not parsed into Tags.
                    break;
                }

            }

            // bytePosition now points past the last Tag read. This value is replaced below by the
            // summed Tag size.
            calculatedHeaderSize = bytePosition;

            //-- Serial file warnings...

            //-- The Sensor Area start in TAG_LAUNCH_PARAMS_DATA should match the location of the
            //   first 0x27 block we actually encountered.
            if (sensorStartPointer != firstSensorBlockOffset) {
                JOptionPane.showMessageDialog(this, "Sensor Area Start pointer in TAG_LAUNCH_PARAMS_DATA\n" +
                        "is suspect: " + Integer.toString(sensorStartPointer) + "\n" +
                        "This doesn't match the location where the first Sensor Block (0x27 Block) was found: " +
                        Integer.toString(firstSensorBlockOffset));
            } else {
                //-- As a second check we also make sure the location falls within an expected range.
                if (sensorStartPointer < 413 || sensorStartPointer > deviceMemorySize) {
                    // Offsets below 413 or beyond the device memory size are reported as suspect.
                    JOptionPane.showMessageDialog(this, "Sensor Area Start pointer in TAG_LAUNCH_PARAMS_DATA\n" +
                            "is suspect: " + Integer.toString(sensorStartPointer));
                }
            }

            // A zero End of Data is reported on its own instead of being range checked.
            if (endOfDataPointer == 0) {
                JOptionPane.showMessageDialog(this, "End of Data pointer in TAG_LAUNCH_PARAMS_DATA is 0.\n" +
                        "This happens if logger stopped early.");
            } else {
                //-- As a second check we also make sure the location falls within an expected range.
                if (endOfDataPointer < 413 || endOfDataPointer > deviceMemorySize) {
                    JOptionPane.showMessageDialog(this, "End of Data pointer in TAG_LAUNCH_PARAMS_DATA\n" +
                            "is suspect: " + Integer.toString(endOfDataPointer));
                }
            }

            //-- The Data Start value should match the calculated Header size.
            calculatedHeaderSize = computeSerialHeaderLength();
            // computeSerialHeaderLength also refills headerByteList as a side effect.
            if (dataStartPointer != calculatedHeaderSize) {
                JOptionPane.showMessageDialog(this, "TAG_DATA_START value is suspect: " + Integer.toString(dataStartPointer) + "\n" +
                        "This doesn't match the calculated size of the Header: " + Integer.toString(calculatedHeaderSize));
            } else {
                //-- As a second check we also make sure the location falls within an expected range.
                if (dataStartPointer < 413 || dataStartPointer > deviceMemorySize) {
                    JOptionPane.showMessageDialog(this, "TAG_DATA_START value is suspect: " + Integer.toString(dataStartPointer));
                }
            }

            //-- The User Area start should match the location where TAG_LP_LOCATION was found.
            if (locationsStartPointer != lpLocationOffset) {
                JOptionPane.showMessageDialog(this, "TAG_USER_AREA_START value is suspect: " + Integer.toString(locationsStartPointer) + "\n" +
                        "This doesn't match the location where the TAG_LP_LOCATION was found: " + Integer.toString(lpLocationOffset));
            } else {
                //-- As a second check we also make sure the location falls within an expected range.
                if (locationsStartPointer < 413 || locationsStartPointer > deviceMemorySize) {
                    JOptionPane.showMessageDialog(this, "TAG_USER_AREA_START value is suspect: " + Integer.toString(locationsStartPointer));
                }
            }

        }

        //-- Clear any last highlighted Tag region.
        highlightTag(-1);

        // The highlightTag(-1) call above paints each Tag in its gray and rebuilds tagOffsets,
        // which hex clicks depend on; -1 matches no Tag, so none is pink.
        if (isUSBFile()) {
            //-- USB file warning: the calculated End of Header should match TAG_END_OF_HEADER.
            int calculatedEndOfHeader = computeHeaderLength();
            // Compared against the unpadded Tag total, the same figure rebuildAndSaveHeader writes
            // into TAG_END_OF_HEADER when saving.
            if (calculatedEndOfHeader != endOfHeaderPointer) {
                JOptionPane.showMessageDialog(this, String.format("Beware - Calculated End of Header (%d, %04Xh)\n"
                                                                + "does not match TAG_END_OF_HEADER (%d, %04Xh)",
                                                                  calculatedEndOfHeader, calculatedEndOfHeader,
                                                                  endOfHeaderPointer, endOfHeaderPointer));
            }
        }

        // Scrolls the hex view back to the top after all the appends.
        hexArea.setCaretPosition(0);

        //-- Fill out the Header Tree...
        rebuildTree();

    }

    /**
     * Send one byte to the hex view and offset view. On every newline, increment
     * the line count.
     *
     * @param b
     * @param localOffset
     * @param currentLineCount
     * @return the updated line count
     */
    private int appendHexByte(byte b, int localOffset, int currentLineCount) {

        // Each byte takes three characters, two hex digits plus a space or a newline. highlightTag
        // and tagOffsets assume this spacing.
        hexArea.append(String.format("%02X", b));
        if (localOffset % 16 == 15) {
            hexArea.append(String.format("\n"));
            ++currentLineCount;
        } else {
            hexArea.append(String.format(" "));
        }
        // The offset label is written on a row's first byte, so the offset area holds one line per
        // hex row; for example, localOffset 32 writes 0020.
        if (localOffset % 16 == 0) {
            offsetArea.append(String.format("%04X\n", localOffset));
        }

        // Callers pass the returned count into their next call.
        return currentLineCount;
    }

    /**
     * (Re)generate the header tree after a change or initial load.
     */
    final void rebuildTree() {

        // The tree is built fresh from tags every time rather than updated in place.
        if (isUSBFile()) {
            headerTree = generateHeaderTreeWithUSBGroups(timeZone);
        } else {
            headerTree = generateHeaderTreeWithSerialGroups(timeZone);
        }

        // A toggle click count of 0 stops mouse clicks from expanding or collapsing nodes, leaving
        // double clicks free to open the editor.
        headerTree.setToggleClickCount(0);

        //-- Use a custom renderer with larger Row Height.
        DefaultTreeCellRenderer rendererNode = new DefaultTreeCellRenderer() {
            // Every row is forced to 20 pixels high while the computed width is kept.
            @Override
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                // Only the height is replaced.
                d.setSize(d.getWidth(), 20);
                return d;
            }
        };

        headerTree.setCellRenderer(rendererNode);
        // Client property read by the Metal look and feel, which draws angled lines between nodes
        // when it is set.
        headerTree.putClientProperty("JTree.lineStyle", "Angled");

        // The new tree replaces the old one in the scroll pane.
        treeScroll.setViewportView(headerTree);
        // Listeners are added to each new tree, since the previous tree and its listeners are no
        // longer shown.
        headerTree.addTreeSelectionListener(new TagEditBaseTreeSelectionListener(this));
        headerTree.addMouseListener(new TagEditBaseRightClickListener(this));

    }

    /**
     * Sum up the raw bytes of the Tags in the ArrayList, as they would be
     * in the Header. For serial files, Tags inside 0x27 Blocks are skipped
     * since their bytes are part of the parent Tag.
     *
     * @return The calculated size of the header.
     */
    final int computeHeaderLength() {
        // Returns the byte count the current tags would occupy, leaving those bytes in
        // headerByteList.
        int headerLength = 0;

        // Cleared first so repeated calls do not accumulate. The filled list is left in place for
        // computeEndOfHeader.
        headerByteList.clear();

        // USB Tags are all counted.
        if (isUSBFile()) {
            for (Iterator it = tags.iterator(); it.hasNext();) {

                OTagData tagData = (OTagData) it.next();

                for (byte item : tagData.getAllTagBytes()) {
                    headerByteList.add(item);
                }

            }
            headerLength = headerByteList.size();
        } else {
            for (Iterator it = tags.iterator(); it.hasNext();) {

                OTagData tagData = (OTagData) it.next();

                // Serial Tags inside 0x27 Blocks are left out because the Block's own bytes
                // already contain them. Example: a 20 byte Block holding Tags of 8 and 10 bytes
                // adds 20, not 38.
                if (!tagData.isIn27Block()) {
                    for (byte item : tagData.getAllTagBytes()) {
                        headerByteList.add(item);
                    }
                }

            }
            headerLength = headerByteList.size();
        }

        return headerLength;
    }

    /**
     * Sum up the raw bytes of the Tags that are not inside 0x27 Blocks.
     *
     * @return The calculated size of the header as determined by adding up Tag sizes.
     */
    private int computeSerialHeaderLength() {
        // Gives the same result as the serial branch of computeHeaderLength.
        int headerLength = 0;

        // Shares headerByteList with computeHeaderLength and overwrites it.
        headerByteList.clear();

        for (Iterator it = tags.iterator(); it.hasNext();) {
            OTagData tagData = (OTagData) it.next();
            if (!tagData.isIn27Block()) {
                for (byte item : tagData.getAllTagBytes()) {
                    headerByteList.add(item);
                }
            }
        }

        headerLength = headerByteList.size();
        return headerLength;
    }

    /**
     * Compute the USB end of header space. This will be the calculated
     * header size, rounded up to the next DWord boundary, unless the Data
     * Start is at 0x1000.
     *
     * @return The offset just past the header.
     */
    final int computeEndOfHeader() {
        int endOfHeader = 0;

        // Rounding only applies to USB headers.
        if (isUSBFile()) {
            // Uses the list left by the last computeHeaderLength call rather than recomputing it.
            // Example: 1002 bytes round up to 1004, and 1004 stays 1004.
            if (dataStartPointer != 4096) {
                endOfHeader = headerByteList.size();
                if (endOfHeader % 4 != 0) {
                    endOfHeader = endOfHeader + (4 - (endOfHeader % 4));
                }
            } else {
                // A data start of 4096 keeps the header space fixed at that size, matching the
                // 0xff padding done on save.
                endOfHeader = 4096;
            }
        } else {
            // Serial headers are not rounded.
            endOfHeader = computeSerialHeaderLength();
        }

        return endOfHeader;
    }

    /**
     * Regenerate the hex display view after a Tag edit/update from the
     * Tag objects that are in memory.
     *
     * @param usbFormat
     */
    private void refreshTagView(boolean usbFormat) {

        byte[] currentTagBytes;
        OTagData tmpTagData;
        int localOffset = 0, currentLineCount = 0;

        // Parser flags are reset to the state they have before a load.
        inTagScan = true;
        endMarkerSeen = false;
        inSensorBlock = false;
        sensorBytesRemaining = 0;

        //-- Clear the text areas.
        offsetArea.setText("");
        // Both areas are emptied and then rewritten in full from tags.
        hexArea.setText("");

        for (Iterator it = tags.iterator(); it.hasNext();) {
            tmpTagData = (OTagData)it.next();

            // USB Tags print all their bytes and refresh the time zone, start of data and end of
            // header labels from their current values. dataStartPointer itself is not updated
            // here.
            if (usbFormat) {
                currentTagBytes = tmpTagData.getAllTagBytes();
                USBHeaderUtility.getTagName(tmpTagData, true);
                for (byte b: currentTagBytes) {
                    hexArea.append(String.format("%02X", b));
                    if (localOffset % 16 == 15) {
                        hexArea.append(String.format("\n"));
                        ++currentLineCount;
                    } else {
                        hexArea.append(String.format(" "));
                    }
                    if (localOffset % 16 == 0) {
                        offsetArea.append(String.format("%04X\n", localOffset));
                    }
                    ++localOffset;
                }

                //-- Update the Time Zone for this file and add it to the header information panel.
                if (tmpTagData.getTagID() == 34834) {
                    int timeZoneOffsetSeconds = tmpTagData.getTagIntValue();
                    double timeZoneOffsetDecimalHours = (double) timeZoneOffsetSeconds / 60 / 60;
                    TimeZone customTimeZone = TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(timeZoneOffsetDecimalHours));
                    timeZone = customTimeZone;
                    timeZoneValue.setText(customTimeZone.getDisplayName());
                }

                //-- Update the Start of Data pointer.
                if (tmpTagData.getTagID() == 34829) {
                    int displayDSP = tmpTagData.getTagIntValue();
                    String displayDSPValue = String.format("%d (%04X)", displayDSP, displayDSP);
                    startDataValue.setText(displayDSPValue);
                }

                //-- Update the End of Header pointer.
                if (tmpTagData.getTagID()== 34845) {
                    int displayDSP = tmpTagData.getTagIntValue();
                    String displayDSPValue = String.format("%d (%04X)", displayDSP, displayDSP);
                    endOfDataValue.setText(displayDSPValue);
                }
            } else {
                currentTagBytes = tmpTagData.getAllTagBytes();
                SerialHeaderUtility.getTagName(tmpTagData, true, tmpTagData.isIn27Block());

                // The serial pointer Tags 30, 12 and 11 refresh their labels from their values
                // before printing their bytes.
                if (tmpTagData.getTagID() == 30) {
                    sensorStartPointer = SerialHeaderUtility.getSerialPointerTagValue(tmpTagData, SerialHeaderUtility.SerialPointerData.StartOfSensors);
                    if (sensorStartPointer == -1) {
                        JOptionPane.showMessageDialog(this, "Error finding the Start of Sensor Information (27 Blocks)");
                    } else {
                        sensorsLabel.setVisible(true);
                        sensorsValue.setVisible(true);
                        sensorStartPointer = sensorStartPointer / 256;
                        sensorsValue.setText(Integer.toString(sensorStartPointer));
                    }
                    endOfDataPointer = SerialHeaderUtility.getSerialPointerTagValue(tmpTagData, SerialHeaderUtility.SerialPointerData.EndOfData);
                    if (endOfDataPointer == -1) {
                        JOptionPane.showMessageDialog(this, "Error finding the End of Data value");
                    } else {
                        endOfDataLabel.setText("End of Data:");
                        endOfDataLabel.setVisible(true);
                        endOfDataLowByte = endOfDataPointer % 256;
                        endOfDataPointer = endOfDataPointer / 256;
                        endOfDataValue.setText(Integer.toString(endOfDataPointer) + " (" + Integer.toString(endOfDataLowByte) + ")");
                        endOfDataValue.setVisible(true);
                    }

                    for (byte b: currentTagBytes) {
                        currentLineCount = appendHexByte(b, localOffset, currentLineCount);
                        ++localOffset;
                    }
                } else if (tmpTagData.getTagID() == 12) {
                    dataStartPointer = SerialHeaderUtility.getSerialPointerTagValue(tmpTagData, SerialHeaderUtility.SerialPointerData.StartOfData);
                    if (dataStartPointer == -1) {
                        JOptionPane.showMessageDialog(this, "Error finding the Start of Data value");
                    } else {
                        dataStartPointer = dataStartPointer / 256;
                        startDataValue.setText(Integer.toString(dataStartPointer));
                    }
                    for (byte b: currentTagBytes) {
                        currentLineCount = appendHexByte(b, localOffset, currentLineCount);
                        ++localOffset;
                    }
                } else if (tmpTagData.getTagID() == 11) {
                    locationsStartPointer = SerialHeaderUtility.getSerialPointerTagValue(tmpTagData, SerialHeaderUtility.SerialPointerData.StartOfLocations);
                    if (locationsStartPointer == -1) {
                        JOptionPane.showMessageDialog(this, "Error finding the Start of Locations value");
                    } else {
                        locationsStartPointer = locationsStartPointer / 256;
                        locationsValue.setText(Integer.toString(locationsStartPointer));
                    }
                    for (byte b: currentTagBytes) {
                        currentLineCount = appendHexByte(b, localOffset, currentLineCount);
                        ++localOffset;
                    }
                } else if (tmpTagData.getTagID() == 39) {

                    // Only the Block's ID and length bytes are printed; the contained Tags that
                    // follow print the rest.
                    int len = appendHexByte(currentTagBytes[0], localOffset, currentLineCount);
                    ++localOffset;
                    if (tmpTagData.getTagLengthLength() == 2) {
                        len = appendHexByte(currentTagBytes[1], localOffset, len);
                        ++localOffset;
                        currentLineCount = appendHexByte(currentTagBytes[2], localOffset, len);
                        ++localOffset;
                    } else {
                        currentLineCount = appendHexByte(currentTagBytes[1], localOffset, len);
                        ++localOffset;
                    }

                } else if (tmpTagData.getTagID() == 67) {

                    // Same pad-or-cut rule as rebuildAndSaveHeader, applied to the view, so the
                    // displayed bytes match what will be saved and the next Tag appears at 413.
                    if (currentTagBytes.length < 412 - localOffset) {
                        for (byte b: currentTagBytes) {
                            currentLineCount = appendHexByte(b, localOffset, currentLineCount);
                            ++localOffset;
                        }

                        //-- Backfill so TAG_LP_LOCATION stays at 0x19d.
                        for (; localOffset < 411; ++localOffset) {
                            currentLineCount = appendHexByte((byte) 0, localOffset, currentLineCount);
                        }
                        int len = appendHexByte((byte) 0xff, localOffset, currentLineCount);
                        ++localOffset;
                        currentLineCount = appendHexByte((byte) 0xff, localOffset, len);
                        ++localOffset;

                    } else if (currentTagBytes.length != 413 - localOffset) {
                        //-- Write in as many bytes of TAG_USER_STRING as will fit before 0x19d.
                        int tempRemaining = 411 - localOffset;
                        // Example: at offset 400, a 20 byte Tag is not below 12 and not equal to
                        // 13, so 11 bytes are shown and the pair fills 411 and 412.
                        for (int counter = 0; counter < tempRemaining; ++counter) {
                            currentLineCount = appendHexByte(currentTagBytes[counter], localOffset, currentLineCount);
                            ++localOffset;
                        }
                        int len = appendHexByte((byte) 0xff, localOffset, currentLineCount);
                        ++localOffset;
                        currentLineCount = appendHexByte((byte) 0xff, localOffset, len);
                        ++localOffset;

                    } else {
                        for (byte b: currentTagBytes) {
                            currentLineCount = appendHexByte(b, localOffset, currentLineCount);
                            ++localOffset;
                        }
                    }

                } else {
                    for (byte b: currentTagBytes) {
                        currentLineCount = appendHexByte(b, localOffset, currentLineCount);
                        ++localOffset;
                    }
                }

                // A second pass over the serial pointer Tags reads their values straight from the
                // data bytes at fixed offsets, overwriting the fields set above.
                if (tmpTagData.getTagID() == 30) {

                    byte[] lpData = tmpTagData.getTagDataBytes();
                    String result = "GMT";
                    // The signed minute offset at data byte 0x1d becomes a GMT zone ID. Example:
                    // -330 gives -5 hours, because integer division truncates toward zero, and 30
                    // minutes, so GMT-5:30; 300 gives GMT+5:00.
                    short rawTimeZoneOffset = (short) OLoggerUtilities.convertToInteger(lpData, 0x1d, 4);
                    int device_offset = rawTimeZoneOffset / 60;
                    int hdevice_offset = Math.abs(rawTimeZoneOffset % 60);
                    String mdevice_offset = hdevice_offset + "";
                    while (mdevice_offset.length() < 2) {
                        mdevice_offset = "0" + mdevice_offset;
                    }
                    result += ((device_offset >= 0) ? "+" : "");
                    result += device_offset + ":" + mdevice_offset;
                    timeZone = TimeZone.getTimeZone(result);
                    timeZoneValue.setText(timeZone.getDisplayName());

                    // Offsets 0x12 and 0x16 hold the sensor start and the end of data, shifted by
                    // 8 bits as elsewhere.
                    sensorStartPointer = OLoggerUtilities.convertToInteger(lpData, 0x12, 4) / 256;
                    endOfDataPointer = OLoggerUtilities.convertToInteger(lpData, 0x16, 4) / 256;
                    endOfDataLowByte = OLoggerUtilities.convertToInteger(lpData, 0x16, 4) % 256;

                } else if (tmpTagData.getTagID() == 12) {
                    // Here the data start label shows both decimal and hex, unlike at load.
                    dataStartPointer = tmpTagData.getTagIntValue() / 256;
                    String displayDSPValue = String.format("%d (%04X)", dataStartPointer, dataStartPointer);
                    startDataValue.setText(displayDSPValue);
                } else if (tmpTagData.getTagID() == 11) {
                    locationsStartPointer = tmpTagData.getTagIntValue() / 256;
                }
            }

        }

    }

    /**
     * Highlight the Tags in the hex view, the given Tag uniqueID in a special color.
     */
    private void highlightTag(int highlightedTag) {
        // Both variants clear all highlights and rebuild tagOffsets, so they must run after the
        // hex text has been rewritten.
        if (usbFormat) {
            highlightUsbTags(highlightedTag);
        } else {
            highlightSerialTags(highlightedTag);
        }
    }

    /**
     * Highlight each Tag of the hex view with colors from the tagColors[] array,
     * the selected Tag in pink, and record the start offset of each Tag.
     *
     * @param selectedTag
     */
    private void highlightUsbTags(int selectedTag) {
        Highlighter highlightHex = hexArea.getHighlighter();
        // All highlights are removed first, so the previously selected Tag does not stay pink.
        highlightHex.removeAllHighlights();
        int c = 0, tid = 0;
        DefaultHighlighter.DefaultHighlightPainter painterUsed = null;
        int currentOffset = 0;
        int endOffset = 0;

        // Offsets are rebuilt from scratch on each call.
        tagOffsets.clear();

        for (Iterator it = tags.iterator(); it.hasNext(); ) {
            OTagData tmpTagData = (OTagData)it.next();
            tid = c % tagColors.length;
            // The selected index is painted pink instead of its gray.
            if (c == selectedTag) {
                painterUsed = new DefaultHighlighter.DefaultHighlightPainter(Color.PINK);
            } else {
                painterUsed = new DefaultHighlighter.DefaultHighlightPainter(tagColors[tid]);
            }
            //-- Each byte takes three characters in the hex view.
            endOffset = currentOffset + (tmpTagData.getTotalTagSize() * 3);

            try {
                // The range ends one character early so the separator after the last byte stays
                // unpainted, which leaves a gap between neighbouring Tags. Example: a 4 byte Tag
                // at 0 paints from 0 up to 11, and the next Tag starts at 12.
                highlightHex.addHighlight(currentOffset, endOffset - 1, painterUsed);
            } catch (Exception e) {
            }

            //-- Save the beginning of the current Tag in this byte stream. This will allow
            //   a Tag Tree to set the Caret in the TextArea.
            this.tagOffsets.add(currentOffset);

            currentOffset = endOffset;
            ++c;
        }

        //-- Always store the end area (the offset of the next Tag).
        this.tagOffsets.add(currentOffset);
    }

    /**
     * Highlight each Tag of the hex view with colors from the tagColors[] array,
     * the selected Tag in pink, and record the start offset of each Tag. Only the
     * ID and length bytes of a 0x27 Block are counted.
     *
     * @param selectedTag
     */
    private void highlightSerialTags(int selectedTag) {
        Highlighter highlightHex = hexArea.getHighlighter();
        // Same scheme as highlightUsbTags except for how a 0x27 Block is sized.
        highlightHex.removeAllHighlights();
        int c = 0, tid = 0;
        DefaultHighlighter.DefaultHighlightPainter painterUsed = null;
        int currentOffset = 0;
        int endOffset = 0;

        tagOffsets.clear();

        for (Iterator it = tags.iterator(); it.hasNext(); ) {
            OTagData tmpTagData = (OTagData)it.next();
            tid = c % tagColors.length;
            if (c == selectedTag) {
                painterUsed = new DefaultHighlighter.DefaultHighlightPainter(Color.PINK);
            } else {
                painterUsed = new DefaultHighlighter.DefaultHighlightPainter(tagColors[tid]);
            }
            tmpTagData.getTotalTagSize();
            // A 0x27 Block spans only its ID and length bytes here, matching what the hex view
            // prints for it; its contained Tags get their own ranges after it. Example: a Block
            // with one ID byte and two length bytes spans 9 characters.
            if (tmpTagData.getTagID() == 39) {
                endOffset = currentOffset + ( (tmpTagData.getTagIDLength() + tmpTagData.getTagLengthLength()) * 3);
            } else {
                endOffset = currentOffset + (tmpTagData.getTotalTagSize() * 3);
            }

            try {
                highlightHex.addHighlight(currentOffset, endOffset - 1, painterUsed);
            } catch (Exception e) {
            }

            //-- Save the beginning of the current Tag in this byte stream. This will allow
            //   a Tag Tree to set the Caret in the TextArea.
            this.tagOffsets.add(currentOffset);

            currentOffset = endOffset;
            ++c;
        }

        //-- Always store the end area (the offset of the next Tag).
        this.tagOffsets.add(currentOffset);
    }

    /**
     * Return the next USB Tag starting at bytePosition in the Header bytes.
     *
     * The first four bytes form a Tag of their own and a 0xff 0xff pair
     * forms an end Tag. Otherwise the high bits of the first byte tell how
     * many ID bytes there are, the same for the length, and the data bytes follow.
     *
     * @return The next Tag, or null when the end of the bytes is reached or the user stops.
     */
    public OTagData extractNextUSBTag() {
        byte[] ts;
        int tempTagIDSize = 1, n = 0, tempLengthSize = 1;
        int tempTagID = 0;
        int tempTagLength = 0;
        OTagData tds = null;

        // Kept as the Tag's own address after bytePosition has moved past the ID and length bytes.
        int previousBytePos = bytePosition;
        ArrayList tmpTagByteList = new ArrayList();
        // Lets the caller learn where the returned Tag started.
        lastTagStart = bytePosition;

        // Position 0 always yields the four-byte lead Tag, whatever those bytes contain.
        if (bytePosition == 0) {
            //-- Always create a Tag object and populate it with the bytes at the start.
            ts = new byte[4];
            System.arraycopy(headerBytes, bytePosition, ts, 0, ts.length);
            tds = new OTagData(39321, ts.length, ts);
            tds.setTagIDLength(2);
            tds.setTagLengthLength(1);
            tds.setTagAddress(bytePosition);
            tds.setTagDataAddress(bytePosition);
            tds.setIsUSBTag(true);
            tds.setIn27Block(false);
            for (byte b : ts) {
                tmpTagByteList.add(b);
            }
            tds.setAllTagBytes(ts);
            bytePosition = bytePosition + ts.length;

        } else if (headerBytes[bytePosition] == (byte) 0xff && headerBytes[bytePosition+1] == (byte) 0xff) {
            //-- Create a substitute 0xffff Tag...
            ts = new byte[2];
            ts[0] = (byte) 0xff; ts[1] = (byte) 0xff;
            // The end Tag has no length byte and no data; its whole bytes are just the two 0xff.
            tds = new OTagData(65535, 0, null);
            tds.setTagIDLength(2);
            tds.setTagLengthLength(0);
            tds.setTagAddress(bytePosition);
            tds.setTagDataAddress(bytePosition);
            tds.setIsUSBTag(true);
            tds.setIn27Block(false);
            tds.setTagDataBytes(new byte[0]);
            tds.setAllTagBytes(ts);
            bytePosition = bytePosition + ts.length;

        } else {
            // At least four bytes must remain; otherwise null ends the caller's loop.
            if (bytePosition + 3 < headerBytes.length) {

                //-- First determine the ID size and read the ID.
                tempTagIDSize = countLengthBytes(headerBytes[bytePosition]);
                // The ID is read from the raw bytes with the marker bits included, so IDs written
                // with more than one byte come out as large numbers.
                tempTagID = OLoggerUtilities.convertToInteger(headerBytes, bytePosition, tempTagIDSize);
                for (n = 0; n < tempTagIDSize; ++n) {
                    tmpTagByteList.add(headerBytes[bytePosition + n]);
                }
                bytePosition = bytePosition + tempTagIDSize;

                //-- Now for the tag data length.
                tempLengthSize = countLengthBytes(headerBytes[bytePosition]);
                if (tempLengthSize > 1) {
                    //-- Strip the length marker bits off the first byte.
                    byte[] multiByteLengthBytes = new byte[tempLengthSize];
                    // Example: a first length byte of 0x81 means two length bytes, and stripping
                    // its marker leaves 0x01 to be combined with the second byte.
                    multiByteLengthBytes[0] = stripLengthMarker(headerBytes[bytePosition]);
                    for (int ti = 1; ti < tempLengthSize; ++ti) {
                        multiByteLengthBytes[ti] = headerBytes[bytePosition + ti];
                    }
                    tempTagLength = OLoggerUtilities.convertToInteger(multiByteLengthBytes, 0, tempLengthSize);
                } else {
                    tempTagLength = OLoggerUtilities.convertToInteger(headerBytes, bytePosition, tempLengthSize);
                }

                //-- Let the user stop if this Tag would extend the Header past 4095 bytes.
                if (bytePosition + tempTagLength > 4095) {
                    // The limit is measured from the start of the header. Stop returns null and
                    // keeps the Tags read so far; Continue reads the Tag anyway. Closing the box
                    // returns -1, which also continues.
                    Object[] options = {"Stop", "Continue"};
                    int result = JOptionPane.showOptionDialog(this,
                            "Found a Tag length making the header extend beyond 4095 bytes.\nThat doesn't seem right and we'd like to stop looking for more Tags.\n\nStop scanning and display results or Continue scanning this huge header?",
                            "Header May be Corrupted",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                                null,
                                options,
                                options[0]);
                    if (result == 0) {
                        return null;
                    }
                }

                for (n = 0; n < tempLengthSize; ++n) {
                    tmpTagByteList.add(headerBytes[bytePosition + n]);
                }
                bytePosition = bytePosition + tempLengthSize;

                //-- Copy the data bytes.
                byte[] tempByte = new byte[tempTagLength];

                System.arraycopy(headerBytes, bytePosition, tempByte, 0, tempByte.length);
                for (n = 0; n < tempByte.length; ++n) {
                    tmpTagByteList.add(headerBytes[bytePosition + n]);
                }

                tds = new OTagData(tempTagID, tempTagLength, tempByte);
                tds.setTagIDLength(tempTagIDSize);
                tds.setTagLengthLength(tempLengthSize);
                // The Tag records where it starts and where its first data byte is.
                tds.setTagAddress(previousBytePos);
                tds.setTagDataAddress(bytePosition);
                tds.setIsUSBTag(usbFormat);
                tds.setIn27Block(false);

                //-- Keep all the bytes of this Tag as they look in the header file.
                byte[] tagWholeByteArray = new byte[tmpTagByteList.size()];
                for (n = 0; n < tmpTagByteList.size(); ++n) {
                    tagWholeByteArray[n] = (byte) tmpTagByteList.get(n);
                }
                // The whole bytes are the ID, length and data exactly as read, which the hex view
                // and the save step use.
                tds.setAllTagBytes(tagWholeByteArray);

                //-- Reset the bytePosition to after this Tag.
                bytePosition += tempByte.length;

            } else {
                return null;
            }
        }

        return tds;

    }

    /**
     * Return the next serial Tag starting at bytePosition in the Header bytes.
     *
     * The high bits of the first byte tell how many ID bytes there are, the
     * same for the length, and the data bytes follow. A Tag 0x27 starts a
     * sensor block whose contained Tags are returned one by one afterwards.
     *
     * @return The next Tag, or null when the end of the bytes is reached or the user stops.
     */
    public OTagData extractNextSerialTag() {

        byte[] ts;
        int tempTagIDSize = 1, n = 0, tempLengthSize = 1;
        int tempTagID = 0;
        int tempTagLength = 0;
        OTagData tds = null;
        // Kept as the Tag's own address after bytePosition moves.
        int previousBytePos = bytePosition;
        ArrayList tmpTagByteList = new ArrayList();
        //-- Save the offset of the current Tag.
        lastTagStart = bytePosition;

        // Unlike the USB reader, the four-byte minimum is also checked before the lead Tag case.
        if (bytePosition + 3 < headerBytes.length) {

            if (bytePosition == 0) {
                //-- The first four bytes form a Tag of their own.
                ts = new byte[4];
                System.arraycopy(headerBytes, bytePosition, ts, 0, ts.length);
                tds = new OTagData(68, ts.length, ts);
                tds.setTagIDLength(1);
                tds.setTagLengthLength(1);
                tds.setTagAddress(previousBytePos);
                tds.setTagDataAddress(bytePosition);
                tds.setIsUSBTag(false);
                tds.setIn27Block(false);
                for (byte b : ts) {
                    tmpTagByteList.add(b);
                }
                tds.setAllTagBytes(ts);
                bytePosition = bytePosition + ts.length;


            } else if (headerBytes[bytePosition] == (byte) 0xff && headerBytes[bytePosition+1] == (byte) 0xff) {

                //-- Keep the 0xffff and, inside a sensor block, attach trailing 0xff bytes.
                int freeByteCount = 0;
                byte[] restOfHeaderBytes = null;
                // Only inside a 0x27 Block does the end Tag take extra data. The loop below runs
                // sensorBytesRemaining - 2 times and counts one for each 0xff it reads; that many
                // 0xff bytes become the Tag's data, and bytePosition moves past them.
                if (inSensorBlock) {
                    int bytesRemaining = sensorBytesRemaining - 2;
                    int ptr = bytePosition + 2;
                    while (bytesRemaining > 0) {
                        if (headerBytes[ptr] == (byte) 0xff) {
                            ++freeByteCount;                        }
                        --bytesRemaining;
                    }
                    restOfHeaderBytes = new byte[freeByteCount];
                    for (int fb = 0; fb < freeByteCount; ++fb) {
                        restOfHeaderBytes[fb] = (byte) 0xff;
                    }
                }

                //-- Create a substitute 0xffff Tag...
                ts = new byte[2];
                ts[0] = (byte) 0xff; ts[1] = (byte) 0xff;
                tds = new OTagData(65535, freeByteCount, restOfHeaderBytes);
                tds.setTagIDLength(2);
                tds.setTagLengthLength(0);
                tds.setTagAddress(previousBytePos);
                tds.setTagDataAddress(bytePosition);
                tds.setIsUSBTag(usbFormat);
                // The end Tag inherits whether it lies inside a Block, which decides whether the
                // load loop treats it as a header end.
                tds.setIn27Block(inSensorBlock);

                tmpTagByteList.add((byte) 0xff);
                tmpTagByteList.add((byte) 0xff);
                if (restOfHeaderBytes != null) {
                    for (byte b : restOfHeaderBytes) {
                        tmpTagByteList.add(b);
                    }
                }

                byte[] tagWholeByteArray = new byte[tmpTagByteList.size()];
                for (n = 0; n < tmpTagByteList.size(); ++n) {
                   tagWholeByteArray[n] = (byte) tmpTagByteList.get(n);
                }
                tds.setAllTagBytes(tagWholeByteArray);

                // Moves past the two marker bytes and any attached 0xff bytes.
                bytePosition = bytePosition + freeByteCount + 2;

                // The first 0xffff, inside a Block or not, ends the first Tag region. Later, a
                // 0xffff outside a Block while endMarkerSeen is set clears the flag and returns at
                // once, skipping the Block bookkeeping; the load loop then stops.
                if (inTagScan) {
                    inTagScan = false;
                    endMarkerSeen = true;
                } else {
                    if (endMarkerSeen && !inSensorBlock) {
                        endMarkerSeen = false;
                        return tds;
                    }
                }

                //-- Step forward through these Tags...
                if (inSensorBlock) {
                    // Counting the end Tag's total size against the Block lets its attached 0xff
                    // bytes close the Block.
                    sensorBytesRemaining = sensorBytesRemaining - tds.getTotalTagSize();
                    if (sensorBytesRemaining <= 0) {
                        inSensorBlock = false;
                    }
                }

            } else {

                //-- First determine the ID size and read the ID.
                tempTagIDSize = countLengthBytes(headerBytes[bytePosition]);
                tempTagID = OLoggerUtilities.convertToInteger(headerBytes, bytePosition, tempTagIDSize);
                for (n = 0; n < tempTagIDSize; ++n) {
                    tmpTagByteList.add(headerBytes[bytePosition + n]);
                }
                bytePosition = bytePosition + tempTagIDSize;

                //-- Now for the tag data length.
                tempLengthSize = countLengthBytes(headerBytes[bytePosition]);
                if (tempLengthSize > 1) {
                    //-- Strip the length marker bits off the first byte.
                    byte[] multiByteLengthBytes = new byte[tempLengthSize];
                    multiByteLengthBytes[0] = stripLengthMarker(headerBytes[bytePosition]);
                    for (int ti = 1; ti < tempLengthSize; ++ti) {
                        multiByteLengthBytes[ti] = headerBytes[bytePosition + ti];
                    }
                    tempTagLength = OLoggerUtilities.convertToInteger(multiByteLengthBytes, 0, tempLengthSize);
                } else {
                    tempTagLength = OLoggerUtilities.convertToInteger(headerBytes, bytePosition, tempLengthSize);
                }

                //-- Let the user stop if this Tag would extend the Header past 4095 bytes.
                if (bytePosition + tempTagLength > 4095) {
                    Object[] options = {"Stop", "Continue"};
                    int result = JOptionPane.showOptionDialog(this,
                            "Found a Tag length making the header extend beyond 4095 bytes.\nThat doesn't seem right and we'd like to stop looking for more Tags.\n\nStop scanning and display results or Continue scanning this huge header?",
                            "Header May be Corrupted",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                                null,
                                options,
                                options[0]);
                    if (result == 0) {
                        return null;
                    }
                }

                for (n = 0; n < tempLengthSize; ++n) {
                    tmpTagByteList.add(headerBytes[bytePosition + n]);
                }
                bytePosition = bytePosition + tempLengthSize;

                //-- Copy the data bytes.
                byte[] tempByte = new byte[tempTagLength];

                System.arraycopy(headerBytes, bytePosition, tempByte, 0, tempByte.length);
                for (n = 0; n < tempByte.length; ++n) {
                    tmpTagByteList.add(headerBytes[bytePosition + n]);
                }

                tds = new OTagData(tempTagID, tempTagLength, tempByte);
                tds.setTagIDLength(tempTagIDSize);
                tds.setTagLengthLength(tempLengthSize);
                tds.setTagAddress(previousBytePos);
                tds.setTagDataAddress(bytePosition);
                tds.setIsUSBTag(usbFormat);
                // inSensorBlock is still false while a Block's own ID and length are read, so the
                // Block itself is not flagged; only its contents are.
                tds.setIn27Block(inSensorBlock);


                //-- Keep all the bytes of this Tag as they look in the header file.
                byte[] tagWholeByteArray = new byte[tmpTagByteList.size()];
                for (n = 0; n < tmpTagByteList.size(); ++n) {
                   tagWholeByteArray[n] = (byte) tmpTagByteList.get(n);
                }
                tds.setAllTagBytes(tagWholeByteArray);

                //-- Move past this Tag, unless it is a 0x27 Block whose contained Tags
                //   are read next.
                if (tempTagID != 39) {
                    // A normal Tag moves the cursor past its data.
                    bytePosition += tempByte.length;

                    //-- Step forward through these Tags...
                    if (inSensorBlock) {
                        // Example: a Block with 18 data bytes holding Tags of 8 and 10 bytes
                        // closes after the second Tag, when the count reaches 0.
                        sensorBytesRemaining = sensorBytesRemaining - tds.getTotalTagSize();
                        if (sensorBytesRemaining <= 0) {
                            inSensorBlock = false;
                        }
                    }

                } else {
                    // bytePosition stays just after the Block's length bytes, so the next calls
                    // read its contents as separate Tags flagged isIn27Block.
                    inSensorBlock = true;
                    sensorBytesRemaining = tempTagLength;
                }

            }

        } else {
            return null;
        }

        return tds;

    }

    /**
     * Read one Tag of a 0x27 Block's data bytes at the given offset.
     */
    private OTagData extractTagAt(byte[] bytes, int offset) {

        byte[] ts;
        int tempTagIDSize = 1, n = 0, tempLengthSize = 1;
        int tempTagID = 0;
        int tempTagLength = 0;
        OTagData tds = null;
        // bytePosition is read here but never moved, so this method can run after parsing has
        // finished.
        int previousBytePos = bytePosition;
        ArrayList tmpTagByteList = new ArrayList();

        // offset indexes the given array, not headerBytes.
        if (offset < bytes.length) {

            if (bytes[offset] == (byte) 0xff && bytes[offset+1] == (byte) 0xff) {

                //-- Keep the 0xffff and attach trailing 0xff bytes.
                int freeByteCount = 0;
                byte[] restOfHeaderBytes = null;
                // Every remaining 0xff after the marker is counted. Example: data ending ff ff ff
                // ff gives two attached bytes and a total size of 4, which takes the insert loop
                // to the end of the array.
                int bytesRemaining = bytes.length - offset - 2;
                int ptr = offset + 2;
                while (bytesRemaining > 0) {
                    if (bytes[ptr++] == (byte) 0xff) {
                        ++freeByteCount;                        }
                    --bytesRemaining;
                }
                restOfHeaderBytes = new byte[freeByteCount];
                for (int fb = 0; fb < freeByteCount; ++fb) {
                    restOfHeaderBytes[fb] = (byte) 0xff;
                }

                //-- Create a substitute 0xffff Tag...
                ts = new byte[2];
                ts[0] = (byte) 0xff; ts[1] = (byte) 0xff;
                tds = new OTagData(65535, freeByteCount, restOfHeaderBytes);
                tds.setTagIDLength(2);
                tds.setTagLengthLength(0);
                tds.setTagAddress(previousBytePos);
                tds.setTagDataAddress(offset);
                tds.setIsUSBTag(false);
                tds.setIn27Block(true);

                tmpTagByteList.add((byte) 0xff);
                tmpTagByteList.add((byte) 0xff);
                if (restOfHeaderBytes != null) {
                    for (byte b : restOfHeaderBytes) {
                        tmpTagByteList.add(b);
                    }
                }

                byte[] tagWholeByteArray = new byte[tmpTagByteList.size()];
                for (n = 0; n < tmpTagByteList.size(); ++n) {
                   tagWholeByteArray[n] = (byte) tmpTagByteList.get(n);
                }
                tds.setAllTagBytes(tagWholeByteArray);

            } else {

                //-- First determine the ID size and read the ID.
                tempTagIDSize = countLengthBytes(bytes[offset]);
                tempTagID = OLoggerUtilities.convertToInteger(bytes, offset, tempTagIDSize);
                for (n = 0; n < tempTagIDSize; ++n) {
                    tmpTagByteList.add(bytes[offset + n]);
                }
                offset = offset + tempTagIDSize;

                //-- Now for the tag data length.
                tempLengthSize = countLengthBytes(bytes[offset]);
                if (tempLengthSize > 1) {
                    //-- Strip the length marker bits off the first byte.
                    byte[] multiByteLengthBytes = new byte[tempLengthSize];
                    multiByteLengthBytes[0] = stripLengthMarker(bytes[offset]);
                    for (int ti = 1; ti < tempLengthSize; ++ti) {
                        multiByteLengthBytes[ti] = bytes[offset + ti];
                    }
                    tempTagLength = OLoggerUtilities.convertToInteger(multiByteLengthBytes, 0, tempLengthSize);
                } else {
                    tempTagLength = OLoggerUtilities.convertToInteger(bytes, offset, tempLengthSize);
                }

                for (n = 0; n < tempLengthSize; ++n) {
                    tmpTagByteList.add(bytes[offset + n]);
                }
                offset = offset + tempLengthSize;

                //-- Copy the data bytes.
                byte[] tempByte = new byte[tempTagLength];

                System.arraycopy(bytes, offset, tempByte, 0, tempByte.length);
                for (n = 0; n < tempByte.length; ++n) {
                    tmpTagByteList.add(bytes[offset + n]);
                }

                tds = new OTagData(tempTagID, tempTagLength, tempByte);
                tds.setTagIDLength(tempTagIDSize);
                tds.setTagLengthLength(tempLengthSize);
                tds.setTagAddress(previousBytePos);
                tds.setTagDataAddress(offset);
                tds.setIsUSBTag(false);
                // Every Tag returned is flagged as inside a 0x27 Block, since this method reads
                // only Block data.
                tds.setIn27Block(true);


                //-- Keep all the bytes of this Tag as they look in the header file.
                byte[] tagWholeByteArray = new byte[tmpTagByteList.size()];
                for (n = 0; n < tmpTagByteList.size(); ++n) {
                   tagWholeByteArray[n] = (byte) tmpTagByteList.get(n);
                }
                tds.setAllTagBytes(tagWholeByteArray);

            }

        } else {
            return null;
        }

        return tds;

    }

    /**
     * Counts the run of set bits from the top of the byte and adds one. Example: 0x3F gives 1,
     * 0x81 gives 2, 0xC5 gives 3 and 0xFF gives 9. The byte is sign-extended to int, but each mask
     * tests a single bit of the low eight, so the result is unaffected.
     */
    private static int countLengthBytes(byte check) {
        int byteCount = 1;

        //-- Each set top bit adds one more byte.
        if ((check & 0x80) > 0) {
            byteCount++;
            if ((check & 0x40) > 0) {
                byteCount++;
                if ((check & 0x20) > 0) {
                    byteCount++;
                    if ((check & 0x10) > 0) {
                        byteCount++;
                        if ((check & 0x08) > 0) {
                            byteCount++;
                            if ((check & 0x04) > 0) {
                                byteCount++;
                                if ((check & 0x02) > 0) {
                                    byteCount++;
                                    if ((check & 0x01) > 0) {
                                        byteCount++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return byteCount;
    }

    /**
     * Clears the run of set top bits, the same run countLengthBytes counts, and leaves the value
     * bits below it. Example: 0x81 becomes 0x01 and 0xC5 becomes 0x05.
     */
    private static byte stripLengthMarker(byte check) {
        byte resultByte = check;

        //-- Strip off the set top bits that mark the byte count.
        if ((resultByte & 0x80) > 0) {
            resultByte = (byte) (resultByte & 0x7f);
            if ((resultByte & (byte) 0x40) > 0) {
                resultByte = (byte) (resultByte & 0x3f);
                if ((resultByte & (byte) 0x20) > 0) {
                    resultByte = (byte) (resultByte & 0x1f);
                    if ((resultByte & (byte) 0x10) > 0) {
                        resultByte = (byte) (resultByte & 0x0f);
                        if ((resultByte & (byte) 0x08) > 0) {
                            resultByte = (byte) (resultByte & 0x07);
                            if ((resultByte & (byte) 0x04) > 0) {
                                resultByte = (byte) (resultByte & 0x03);
                                if ((resultByte & (byte) 0x02) > 0) {
                                    resultByte = (byte) (resultByte & 0x01);
                                    if ((resultByte & (byte) 0x01) > 0) {
                                        resultByte = (byte) (resultByte & 0x00);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return resultByte;
    }

    /**
     * Puts the caret in the middle of the range if that point lies inside the text, falls back to
     * the range start, and otherwise leaves the caret where it is. Example: position 12 and range
     * 18 give 21.
     */
    private void moveCaretToRange(int position, int range) throws BadLocationException {
        if (position + range/2 < hexArea.getText().length()) {
            hexArea.setCaretPosition(position + range/2);
        } else if (position < hexArea.getText().length()) {
            hexArea.setCaretPosition(position);
        }
    }

    /**
     * Builds the nodes from tags using a stack of open parents. A group Tag is added to the
     * current parent and becomes the new parent. The Tag with ID 34833 is added inside the current
     * group, and then the previous parent is restored. Every Tag node gets a Size row and, for
     * non-empty data, the value rows from getTagData formatted with the given zone.
     */
    public OTree generateHeaderTreeWithUSBGroups(TimeZone timeZone) {

        //-- Build the tree from the current Tag ArrayList, nesting Tags under group Tags.
        Stack elementStack = new Stack();
        DefaultMutableTreeNode thisNode  = new DefaultMutableTreeNode("HOBO");
        TimeZone customTimeZone = timeZone;

        // The root is pushed first, so a closing Tag with no open group pops the root and the
        // current parent stays the root.
        elementStack.push(thisNode);

        //-- A group Tag opens a new level; Tag 34833 closes it again.
        for (Iterator tags = this.tags.iterator(); tags.hasNext(); ) {

            OTagData thisObject = (OTagData) tags.next();
            DefaultMutableTreeNode h  = new DefaultMutableTreeNode(thisObject);

            // Group Tags show their own size and value rows too, before their children are
            // attached under them.
            if (isGroupTag(thisObject)) {
                h.add(new DefaultMutableTreeNode("Size: " + thisObject.getTagDataSize()));
                if (thisObject.getTagDataSize() > 0) {
                    getTagData(thisObject, h, customTimeZone);
                }
                thisNode.add(h);
                elementStack.push(thisNode);
                thisNode = h;
                continue;
            }

            // The closing Tag stays inside the group it closes.
            if (thisObject.getTagID() == 34833) {
                h.add(new DefaultMutableTreeNode("Size: " + thisObject.getTagDataSize()));
                if (thisObject.getTagDataSize() > 0) {
                    getTagData(thisObject, h, customTimeZone);
                }
                thisNode.add(h);
                thisNode = (DefaultMutableTreeNode) elementStack.pop();
            } else {
                h.add(new DefaultMutableTreeNode("Size: " + thisObject.getTagDataSize()));
                if (thisObject.getTagDataSize() > 0) {
                    getTagData(thisObject, h, customTimeZone);
                }
                thisNode.add(h);
            }

        }

        JTree thisTree = new OTree(thisNode);

        return (OTree) thisTree;
    }

    /**
     * Builds the serial tree under a root. Each 0x27 Block node collects the Tags flagged
     * isIn27Block that follow it; Blocks do not nest, and a Block node shows only its Size row.
     */
    public OTree generateHeaderTreeWithSerialGroups(TimeZone timeZoneIn) {
        Stack elementStack = new Stack();
        Stack sensorSizeStack = new Stack();
        DefaultMutableTreeNode sensorStart  = new DefaultMutableTreeNode("27 Block");
        DefaultMutableTreeNode thisNode  = new DefaultMutableTreeNode("HOBO");
        TimeZone customTimeZone = timeZoneIn;

        elementStack.push(thisNode);

        //-- Tags inside a 0x27 Block go under the node of the last 0x27 Block.
        for (int o = 0; o < tags.size(); ++o) {

            OTagData thisObject = (OTagData) tags.get(o);
            DefaultMutableTreeNode h  = new DefaultMutableTreeNode(thisObject);

            // A Block is added at the root level and becomes the target for contained Tags.
            if (isGroupTag(thisObject)) {
                h.add(new DefaultMutableTreeNode("Size: " + thisObject.getTagDataSize()));
                if (thisObject.getTagDataSize() > 0) {
                    sensorSizeStack.push(thisObject.getTagDataSize());
                }
                thisNode.add(h);
                elementStack.push(thisNode);
                // Later contained Tags attach to the most recent Block.
                sensorStart = h;
                continue;
            }

            // The flag set while parsing, not the position in the list, decides where a Tag goes.
            if (thisObject.isIn27Block()) {
                h.add(new DefaultMutableTreeNode("Size: " + thisObject.getTagDataSize()));
                if (thisObject.getTagDataSize() > 0) {
                    getTagData(thisObject, h, customTimeZone);
                }
                sensorStart.add(h);
            } else {
                h.add(new DefaultMutableTreeNode("Size: " + thisObject.getTagDataSize()));
                if (thisObject.getTagDataSize() > 0) {
                    getTagData(thisObject, h, customTimeZone);
                }
                thisNode.add(h);
            }

        }

        JTree thisTree = new OTree(thisNode);

        return (OTree) thisTree;
    }

    /**
     * For USB files, group Tags are the IDs listed by USBHeaderUtility.getGroupHeadings; for
     * serial files they are only 0x27 Blocks.
     */
    private boolean isGroupTag(OTagData thisObject) {
        if (usbFormat) {
            for (int n = 0; n < USBHeaderUtility.getGroupHeadings().length; ++n) {
                if (thisObject.getTagID() == USBHeaderUtility.getGroupHeadings()[n]) {
                    return true;
                }
            }
        } else {
            //-- Serial files only group under 0x27 Blocks.
            if (thisObject.getTagID() == 39) return true;
        }
        return false;
    }

    /**
     * Adds one node per Tag in an OTagDataGroup's list under tagNode, recursing into nested
     * groups. Leaf Tags get a size row without a prefix, followed by their value rows.
     */
    public void processTagGroupToNode(OTagDataGroup groupTag, DefaultMutableTreeNode tagNode, TimeZone customTimeZone) {

        for (int o = 0; o < groupTag.getGroupTagList().size(); ++o) {

            OTagData thisObject = (OTagData) groupTag.getGroupTagList().get(o);
            DefaultMutableTreeNode h  = new DefaultMutableTreeNode(thisObject);

            if (thisObject instanceof OTagDataGroup) {

                processTagGroupToNode((OTagDataGroup) thisObject, h, customTimeZone);

            } else {
                h.add(new DefaultMutableTreeNode(Integer.toString(thisObject.getTagDataSize())));
                if (thisObject.getTagDataSize() > 0) {
                    getTagData(thisObject, h, customTimeZone);
                }
            }

            tagNode.add(h);

        }

    }

    /**
     * Adds value rows under headNode according to the Tag's type number from the format's utility
     * class. Most types decode a single value. Type 10 has layouts for specific Tag IDs and
     * otherwise falls back to a hex dump, as does any type not listed.
     */
    public void getTagData(OTagData thisObject, DefaultMutableTreeNode headNode, TimeZone customTimeZone) {

        byte[] tmpTagBytes;
        int tagNameType = 0;
        if (usbFormat) {
            tagNameType = USBHeaderUtility.findTagType(thisObject.getTagID());
        } else {
            tagNameType = SerialHeaderUtility.findTagType(thisObject.getTagID());
        }

        switch (tagNameType) {

            case 1:
            case 2:
            case 3:
            case 12: {
                // The serial data start and user area Tags hold pointers shifted by 8 bits, shown
                // as the offset and the low byte; for example, 123013 shows 480 (133 bits).
                if (thisObject.getTagID() != 11 && thisObject.getTagID() != 12) {
                    int ivt = OLoggerUtilities.convertToInteger(thisObject.getTagDataBytes(), 0, thisObject.getTagDataSize());
                    headNode.add(new DefaultMutableTreeNode(Integer.toString(ivt)));
                } else {
                    int serialShiftedOffset = thisObject.getTagIntValue();
                    String serialDisplayString = Integer.toString(serialShiftedOffset / 256) + " (" + Integer.toString(serialShiftedOffset % 256) + " bits)";
                    DefaultMutableTreeNode serialPointerNode = new DefaultMutableTreeNode(serialDisplayString);
                    headNode.add(serialPointerNode);
                }

                break;
            }

            case 4: {
                // Decoded with the platform default charset.
                String str = new String(thisObject.getTagDataBytes());
                headNode.add(new DefaultMutableTreeNode(str));
                break;
            }

            case 5: {
                //-- show the date/time in the file's time zone
                Calendar ucal = thisObject.getTagCalendar();
                // Both the Calendar and the formatter get the file's zone, so the printed time and
                // zone name are those of the file.
                ucal.setTimeZone(customTimeZone);
                SimpleDateFormat fsdtu = new SimpleDateFormat("MM/dd/yy HH:mm:ss z");
                fsdtu.setTimeZone(customTimeZone);
                String ucd = fsdtu.format(ucal.getTime());
                headNode.add(new DefaultMutableTreeNode(ucd));
                break;
            }

            case 6: {
                //-- show false if 0x0 in one byte, otherwise true.
                tmpTagBytes = thisObject.getTagDataBytes();
                // Only the first data byte decides the result.
                byte utd = tmpTagBytes[0];
                DefaultMutableTreeNode uitemnode;
                if (utd == (byte) 0) {
                    uitemnode = new DefaultMutableTreeNode("false");
                } else {
                    uitemnode = new DefaultMutableTreeNode("true");
                }
                headNode.add(uitemnode);
                break;
            }

            case 9: {
                // The integer bits are reinterpreted as an IEEE 754 float, not converted
                // numerically.
                int floatBits = OLoggerUtilities.convertToInteger(thisObject.getTagDataBytes(), 0, thisObject.getTagDataSize());
                headNode.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(floatBits))));
                break;
            }

            case 10: {
                // Launch parameter fields sit at fixed data offsets: three times at 0, 4 and 8,
                // single-value fields through byte 28, the zone minutes at 29, and a launch info
                // string in bytes 33 to 73.
                if (thisObject.getTagID() == 30) {

                    tmpTagBytes = thisObject.getTagDataBytes();

                    DefaultMutableTreeNode version = new DefaultMutableTreeNode("LP_LOAD_TIME");
                    version.add(new DefaultMutableTreeNode(SerialHeaderUtility.getTimeFromLaunchParamData(tmpTagBytes, 0)));
                    headNode.add(version);

                    DefaultMutableTreeNode launchTime = new DefaultMutableTreeNode("LP_LAUNCH_TIME");
                    launchTime.add(new DefaultMutableTreeNode(SerialHeaderUtility.getTimeFromLaunchParamData(tmpTagBytes, 4)));
                    headNode.add(launchTime);

                    DefaultMutableTreeNode loggingTime = new DefaultMutableTreeNode("LP_LOGGING_TIME");
                    loggingTime.add(new DefaultMutableTreeNode(SerialHeaderUtility.getTimeFromLaunchParamData(tmpTagBytes, 8)));
                    headNode.add(loggingTime);

                    DefaultMutableTreeNode sampleInterval = new DefaultMutableTreeNode("LP_SAMPLE_INTERVAL");
                    int si = OLoggerUtilities.convertToInteger(tmpTagBytes, 12, 2);
                    sampleInterval.add(new DefaultMutableTreeNode(Integer.valueOf(si)));
                    headNode.add(sampleInterval);

                    DefaultMutableTreeNode subInterval = new DefaultMutableTreeNode("LP_SUB_INTERVAL");
                    int subInt = OLoggerUtilities.convertToInteger(tmpTagBytes, 14, 1);
                    subInterval.add(new DefaultMutableTreeNode(Integer.valueOf(subInt)));
                    headNode.add(subInterval);

                    DefaultMutableTreeNode trigEnable = new DefaultMutableTreeNode("LP_TRIGGERED_ENABLE");
                    int trigEn = OLoggerUtilities.convertToInteger(tmpTagBytes, 15, 1);
                    trigEnable.add(new DefaultMutableTreeNode(Integer.valueOf(trigEn)));
                    headNode.add(trigEnable);

                    DefaultMutableTreeNode wrapEnable = new DefaultMutableTreeNode("LP_WRAP_ENABLE");
                    int wrapEn = OLoggerUtilities.convertToInteger(tmpTagBytes, 16, 1);
                    wrapEnable.add(new DefaultMutableTreeNode(Integer.valueOf(wrapEn)));
                    headNode.add(wrapEnable);

                    DefaultMutableTreeNode batteryType = new DefaultMutableTreeNode("LP_BATTERY_TYPE");
                    int batType = OLoggerUtilities.convertToInteger(tmpTagBytes, 17, 1);
                    batteryType.add(new DefaultMutableTreeNode(Integer.valueOf(batType)));
                    headNode.add(batteryType);

                    DefaultMutableTreeNode lpDataOffset = new DefaultMutableTreeNode("TAG_LP_SENSOR_START");
                    // The sensor start is shown as bytes 18 to 20, with byte 21 in parentheses;
                    // the end of data uses bytes 22 to 24 and 25 the same way.
                    int ldvo = OLoggerUtilities.convertToInteger(tmpTagBytes, 18, 3);
                    int ldvo2 = OLoggerUtilities.convertToInteger(tmpTagBytes, 21, 1);

                    String sdo2 = Integer.toString(ldvo) + " (" + Integer.toString(ldvo2) + " bits)";
                    lpDataOffset.add(new DefaultMutableTreeNode(sdo2));
                    headNode.add(lpDataOffset);

                    DefaultMutableTreeNode lpDataEnd = new DefaultMutableTreeNode("TAG_DATA_END");
                    int ldve = OLoggerUtilities.convertToInteger(tmpTagBytes, 22, 3);
                    int ldve2 = OLoggerUtilities.convertToInteger(tmpTagBytes, 25, 1);

                    String sde2 = Integer.toString(ldve) + " (" + Integer.toString(ldve2) + " bits)";
                    lpDataEnd.add(new DefaultMutableTreeNode(sde2));
                    headNode.add(lpDataEnd);

                    DefaultMutableTreeNode lpWrapCount = new DefaultMutableTreeNode("WRAP_COUNT");
                    int wcf = OLoggerUtilities.convertToInteger(tmpTagBytes, 26, 2);
                    lpWrapCount.add(new DefaultMutableTreeNode(Integer.valueOf(wcf)));
                    headNode.add(lpWrapCount);

                    DefaultMutableTreeNode lpUnits = new DefaultMutableTreeNode("TAG_LP_UNIT_DEG_DISPLAY");
                    int uf = OLoggerUtilities.convertToInteger(tmpTagBytes, 28, 1);
                    lpUnits.add(new DefaultMutableTreeNode(Integer.valueOf(uf)));
                    headNode.add(lpUnits);

                    DefaultMutableTreeNode lpZoneInfo = new DefaultMutableTreeNode("LP_ZONE_INFO");
                    // The short cast turns the low 16 bits into signed minutes.
                    String zi = (short) OLoggerUtilities.convertToInteger(tmpTagBytes, 29, 4) + " minutes from GMT";
                    lpZoneInfo.add(new DefaultMutableTreeNode(zi));
                    headNode.add(lpZoneInfo);

                    // 41 bytes from offset 33 are decoded and cut at the first NUL, so a shorter
                    // string shows no padding.
                    String lv = new String(tmpTagBytes, 33, 41);
                    int swlt = lv.indexOf(0);
                    if (swlt >= 0) {
                        lv = lv.substring(0, swlt);
                    }
                    DefaultMutableTreeNode lpVersion = new DefaultMutableTreeNode("LP_LAUNCH_INFO");
                    lpVersion.add(new DefaultMutableTreeNode(lv));
                    headNode.add(lpVersion);
                    break;
                }

                if (thisObject.getTagID() == 33030) {
                    tmpTagBytes = thisObject.getTagDataBytes();
                    int iback = 0;

                    while (iback < tmpTagBytes.length) {
                        // Each location record is a four-byte serial, a one-byte channel and a
                        // name ending in NUL; iback moves past the NUL to the next record, and a
                        // name is also cut at its first ESC byte. Example: the name A with its NUL
                        // advances iback by 7.
                        int serial = OLoggerUtilities.convertToInteger(tmpTagBytes, iback, 4);
                        int sensorChannel = OLoggerUtilities.convertToInteger(tmpTagBytes, iback + 4, 1);
                        iback = iback + 5;
                        int belly = iback;
                        while (tmpTagBytes[belly] != 0x00) {
                            ++belly;
                            if (belly >= tmpTagBytes.length) {
                                break;
                            }
                        }
                        String locName = new String(Arrays.copyOfRange(tmpTagBytes, iback, belly));
                        int locEsc = locName.indexOf(0x1b);
                        if (locEsc != -1) {
                            locName = locName.substring(0, locEsc);
                        }
                        iback = belly + 1;
                        headNode.add(new DefaultMutableTreeNode("Serial: " + serial + " Chan: " + sensorChannel + " Loc: " + locName));
                    }

                    break;
                }

                if (thisObject.getTagID() == 34869) {

                    tmpTagBytes = thisObject.getTagDataBytes();

                    //-- Version
                    DefaultMutableTreeNode relaunchVersion = new DefaultMutableTreeNode("RELAUNCH COMMANDS VERSION");
                    // The version and the command count take the first two bytes. Each command
                    // after them is eight bytes shown in hex; for example, a count of 2 shows
                    // bytes 2 to 9 and 10 to 17.
                    int lport = OLoggerUtilities.convertToInteger(tmpTagBytes, 0, 1);
                    relaunchVersion.add(new DefaultMutableTreeNode(Integer.toString(lport)));
                    headNode.add(relaunchVersion);

                    //-- Number of commands
                    int commandCount = OLoggerUtilities.convertToInteger(tmpTagBytes, 1, 1);
                    DefaultMutableTreeNode comcount = new DefaultMutableTreeNode("NUMBER OF COMMANDS");
                    comcount.add(new DefaultMutableTreeNode(Integer.toString(commandCount)));
                    headNode.add(comcount);

                    //-- Each command is 8 bytes, shown in hex.
                    int cslimit = 2;
                    DefaultMutableTreeNode commandNode = new DefaultMutableTreeNode("COMMANDS");
                    for (int i = 0; i < commandCount; ++i) {

                        String hString = "";
                        for (int n = cslimit; n < cslimit + 8; ++n) {
                            String buf = Integer.toHexString((int) tmpTagBytes[n] & 0xff).toUpperCase();

                            if (buf.length() < 2) {
                                buf = "0" + buf;
                            }
                            buf = buf + " ";
                            hString = hString + buf;
                        }
                        DefaultMutableTreeNode oneCommand = new DefaultMutableTreeNode(hString);
                        commandNode.add(oneCommand);
                        cslimit = cslimit + 8;

                    }
                    headNode.add(commandNode);

                    break;
                }

                if (thisObject.getTagID() == 34850) {

                    tmpTagBytes = thisObject.getTagDataBytes();

                    //-- Version
                    DefaultMutableTreeNode esversion = new DefaultMutableTreeNode("SHUTTLE INFO TAG VERSION");
                    int esvbyte = OLoggerUtilities.convertToInteger(tmpTagBytes, 0, 1);
                    esversion.add(new DefaultMutableTreeNode(Integer.toString(esvbyte)));
                    headNode.add(esversion);

                    //-- Re-launcher id
                    DefaultMutableTreeNode reLauncherId = new DefaultMutableTreeNode("RELAUNCHER ID");
                    int sport = OLoggerUtilities.convertToInteger(tmpTagBytes, 1, 1);
                    String relauncherId = "";
                    // Relauncher values other than 1 and 2 all display as PC Software.
                    switch (sport) {
                        case 1:
                            relauncherId = "Super Shuttle";
                            break;
                        case 2:
                            relauncherId = "Waterproof Shuttle";
                            break;
                        default:
                            relauncherId = "PC Software";
                    }
                    reLauncherId.add(new DefaultMutableTreeNode(relauncherId));
                    headNode.add(reLauncherId);

                    //-- launch_count
                    DefaultMutableTreeNode launchCount = new DefaultMutableTreeNode("LAUNCH COUNT SMALL");
                    int lch = OLoggerUtilities.convertToInteger(tmpTagBytes, 2, 2);
                    launchCount.add(new DefaultMutableTreeNode(Integer.toString(lch)));
                    headNode.add(launchCount);

                    //-- start_time
                    SimpleDateFormat fsdtesi = new SimpleDateFormat("MM/dd/yy HH:mm:ss z");
                    // The formatter above has no zone set, so this start time prints in the JVM
                    // default zone, not in the file's zone.
                    int ut1 = OLoggerUtilities.convertToInteger(tmpTagBytes, 4, 4);
                    // The four bytes at offset 4 are seconds counted from January 1, 2000.
                    Date zeroMarkerDesi = new Date(this.convertHWSTimeToCalendar(ut1).getTimeInMillis());
                    DefaultMutableTreeNode startTime = new DefaultMutableTreeNode("START TIME");
                    startTime.add(new DefaultMutableTreeNode(fsdtesi.format(zeroMarkerDesi)));
                    headNode.add(startTime);

                    //-- delay
                    DefaultMutableTreeNode delayTime = new DefaultMutableTreeNode("DELAY");
                    int msce = OLoggerUtilities.convertToInteger(tmpTagBytes, 8, 3);
                    delayTime.add(new DefaultMutableTreeNode(Integer.toString(msce)));
                    headNode.add(delayTime);

                    //-- interval
                    DefaultMutableTreeNode intervalTime = new DefaultMutableTreeNode("INTERVAL");
                    int msse = OLoggerUtilities.convertToInteger(tmpTagBytes, 11, 2);
                    intervalTime.add(new DefaultMutableTreeNode(Integer.toString(msse)));
                    headNode.add(intervalTime);

                    //-- launch start address
                    DefaultMutableTreeNode startAddr = new DefaultMutableTreeNode("LAUNCH START ADDRESS");
                    int msae = OLoggerUtilities.convertToInteger(tmpTagBytes, 13, 2);
                    startAddr.add(new DefaultMutableTreeNode(Integer.toString(msae)));
                    headNode.add(startAddr);

                    //-- time zone offset value
                    DefaultMutableTreeNode timezoneVal = new DefaultMutableTreeNode("TZ OFFSET");
                    int tze = OLoggerUtilities.convertToInteger(tmpTagBytes, 15, 4);
                    timezoneVal.add(new DefaultMutableTreeNode(Integer.toString(tze)));
                    headNode.add(timezoneVal);

                    //-- time zone flags (byte 19)
                    DefaultMutableTreeNode timezoneValFlags = new DefaultMutableTreeNode("TZ FLAGS");
                    DefaultMutableTreeNode isDstNode = new DefaultMutableTreeNode("IS DST");
                    // Byte 19 holds the zone flags in bits 0 and 1; byte 24 below holds four
                    // feature flags in bits 0 to 3.
                    isDstNode.add(new DefaultMutableTreeNode((tmpTagBytes[19] & 0x01) > 0 ? "true" : "false"));
                    timezoneValFlags.add(isDstNode);
                    DefaultMutableTreeNode useSwtzNode = new DefaultMutableTreeNode("USE SHUTTLE_INFO TZ");
                    useSwtzNode.add(new DefaultMutableTreeNode((((tmpTagBytes[19] >> 1) & 0x01) > 0 ? "true" : "false")));
                    timezoneValFlags.add(useSwtzNode);
                    headNode.add(timezoneValFlags);

                    //-- device memory size
                    DefaultMutableTreeNode deviceMemory = new DefaultMutableTreeNode("DEVICE SIZE");
                    int dsbe = OLoggerUtilities.convertToInteger(tmpTagBytes, 20, 4);
                    deviceMemory.add(new DefaultMutableTreeNode(Integer.toString(dsbe)));
                    headNode.add(deviceMemory);

                    //-- feature flags (byte 24)
                    DefaultMutableTreeNode tre = new DefaultMutableTreeNode("FEATURE FLAGS");
                    DefaultMutableTreeNode ascHex2Node = new DefaultMutableTreeNode("ASCIIRD SUPPORTED");
                    // Each flag is one bit, shifted down and masked.
                    ascHex2Node.add(new DefaultMutableTreeNode((tmpTagBytes[24] & 0x01) > 0 ? "true" : "false"));
                    tre.add(ascHex2Node);
                    DefaultMutableTreeNode battReplaceNode = new DefaultMutableTreeNode("BATT FIELD REPLACEABLE");
                    battReplaceNode.add(new DefaultMutableTreeNode((((tmpTagBytes[24] >> 1) & 0x01) > 0 ? "true" : "false")));
                    tre.add(battReplaceNode);
                    DefaultMutableTreeNode useInitialLoggingNode = new DefaultMutableTreeNode("FORCE IMMEDIATE LOGGING");
                    useInitialLoggingNode.add(new DefaultMutableTreeNode((((tmpTagBytes[24] >> 2) & 0x01) > 0 ? "true" : "false")));
                    tre.add(useInitialLoggingNode);
                    DefaultMutableTreeNode metricNode = new DefaultMutableTreeNode("ASCIIRD SHOWS METRIC UNITS");
                    metricNode.add(new DefaultMutableTreeNode((((tmpTagBytes[24] >> 3) & 0x01) > 0 ? "true" : "false")));
                    tre.add(metricNode);
                    headNode.add(tre);

                    DefaultMutableTreeNode rua = new DefaultMutableTreeNode("EVENT BITS");
                    int rubLong = OLoggerUtilities.convertToInteger(tmpTagBytes, 25, 1);
                    rua.add(new DefaultMutableTreeNode(Integer.toString(rubLong)));
                    headNode.add(rua);
                    DefaultMutableTreeNode rub = new DefaultMutableTreeNode("A2D BITS");
                    int ruaLong = OLoggerUtilities.convertToInteger(tmpTagBytes, 26, 1);
                    rub.add(new DefaultMutableTreeNode(Integer.toString(ruaLong)));
                    headNode.add(rub);
                    DefaultMutableTreeNode od = new DefaultMutableTreeNode("BATTERY BIT OFFSET");
                    int odage = OLoggerUtilities.convertToInteger(tmpTagBytes, 27, 1);
                    od.add(new DefaultMutableTreeNode(Integer.toString(odage)));
                    headNode.add(od);
                    DefaultMutableTreeNode oe = new DefaultMutableTreeNode("BATTERY XFER TYPE");
                    int oeage = OLoggerUtilities.convertToInteger(tmpTagBytes, 28, 1);
                    oe.add(new DefaultMutableTreeNode(Integer.toString(oeage)));
                    headNode.add(oe);

                    break;
                }

                if (thisObject.getTagID() == 28) {

                    tmpTagBytes = thisObject.getTagDataBytes();
                    int isize = thisObject.getTagDataSize();
                    // stringMode is true until the first NUL ends the property string. The second
                    // NUL ends the unit string and breaks out with lxParseOffset just past it.
                    // Example: Temp, NUL, C, NUL puts the property at 0 to 3 and the unit at 5, so
                    // the numeric fields start at 7.
                    boolean stringMode = true;
                    int lxParseOffset = 0;
                    int xxoffset = 0;
                    //-- A property string and a unit string, each zero terminated.
                    for (; lxParseOffset < isize; ++lxParseOffset) {
                        if (tmpTagBytes[lxParseOffset] == 0) {
                            if (!stringMode) {
                                DefaultMutableTreeNode unitStrNode = new DefaultMutableTreeNode("UNIT_STRING");
                                String ulxs = null;
                                try {
                                    // ISO-8859-1 maps each byte to one character. The default
                                    // charset is used only if that charset name is rejected.
                                    ulxs = new String(tmpTagBytes, xxoffset, lxParseOffset - xxoffset, "ISO-8859-1");
                                } catch (Exception e) {
                                    ulxs = new String(tmpTagBytes, xxoffset, lxParseOffset - xxoffset);
                                }
                                unitStrNode.add(new DefaultMutableTreeNode(ulxs));
                                headNode.add(unitStrNode);
                                ++lxParseOffset;
                                break;
                            }
                            DefaultMutableTreeNode propStrNode = new DefaultMutableTreeNode("PROPERTY_STRING");
                            String plxs = null;
                            try {
                                plxs = new String(tmpTagBytes, 0, lxParseOffset, "ISO-8859-1");
                            } catch (Exception e) {
                                plxs = new String(tmpTagBytes, 0, lxParseOffset);
                            }
                            propStrNode.add(new DefaultMutableTreeNode(plxs));
                            headNode.add(propStrNode);
                            stringMode = false;
                            xxoffset = lxParseOffset + 1;
                        }
                    }

                    DefaultMutableTreeNode allowNode = new DefaultMutableTreeNode("Lx01_LINEAR");
                    // If the data has no second NUL, lxParseOffset equals the data size here.
                    int issLong = OLoggerUtilities.convertToInteger(tmpTagBytes, lxParseOffset, 1);
                    allowNode.add(new DefaultMutableTreeNode(Integer.toString(issLong)));
                    headNode.add(allowNode);

                    lxParseOffset = lxParseOffset + 1;
                    DefaultMutableTreeNode notesNode = new DefaultMutableTreeNode("PARAM_BYTES");
                    int notesLong = OLoggerUtilities.convertToInteger(tmpTagBytes, lxParseOffset, 1);
                    notesNode.add(new DefaultMutableTreeNode(Integer.toString(notesLong)));
                    headNode.add(notesNode);

                    lxParseOffset = lxParseOffset + 1;
                    DefaultMutableTreeNode oamppNode = new DefaultMutableTreeNode("PARAM_O_MAP");
                    int oampLong = OLoggerUtilities.convertToInteger(tmpTagBytes, lxParseOffset, 4);
                    oamppNode.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(oampLong))));
                    headNode.add(oamppNode);

                    lxParseOffset = lxParseOffset + 4;
                    DefaultMutableTreeNode omQlxNode = new DefaultMutableTreeNode("PARAM_1_MAP");
                    int omQlxLong = OLoggerUtilities.convertToInteger(tmpTagBytes, lxParseOffset, 4);
                    omQlxNode.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(omQlxLong))));
                    headNode.add(omQlxNode);

                    break;
                }

                if (thisObject.getTagID() == 80) {

                    tmpTagBytes = thisObject.getTagDataBytes();
                    thisObject.getTagDataSize();
                    DefaultMutableTreeNode cfpDev = new DefaultMutableTreeNode("NATIVE MEASUREMENT");
                    String cfpName = "voltage";
                    // Any non-zero first byte shows current; zero shows voltage.
                    if (OLoggerUtilities.convertToInteger(tmpTagBytes, 0, 1) != 0) {
                        cfpName = "current";
                    }
                    cfpDev.add(new DefaultMutableTreeNode(cfpName));
                    headNode.add(cfpDev);

                    DefaultMutableTreeNode devProperties = new DefaultMutableTreeNode("TRANSFER SELECT");
                    int awLong = OLoggerUtilities.convertToInteger(tmpTagBytes, 1, 1);
                    devProperties.add(new DefaultMutableTreeNode(Integer.toString(awLong)));
                    headNode.add(devProperties);

                    DefaultMutableTreeNode xfSelect = new DefaultMutableTreeNode("MAX VALUE");
                    int bwLong = OLoggerUtilities.convertToInteger(tmpTagBytes, 2, 2);
                    xfSelect.add(new DefaultMutableTreeNode(Integer.toString(bwLong)));
                    headNode.add(xfSelect);

                    DefaultMutableTreeNode maxValueN = new DefaultMutableTreeNode("MIN VALUE");
                    int dwLong = OLoggerUtilities.convertToInteger(tmpTagBytes, 4, 2);
                    maxValueN.add(new DefaultMutableTreeNode(Integer.toString(dwLong)));
                    headNode.add(maxValueN);

                    DefaultMutableTreeNode minValueN = new DefaultMutableTreeNode("USER MAX");
                    int lwLong = OLoggerUtilities.convertToInteger(tmpTagBytes, 6, 4);
                    minValueN.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(lwLong))));
                    headNode.add(minValueN);

                    DefaultMutableTreeNode userMaxN = new DefaultMutableTreeNode("USER MIN");
                    int mwLong = OLoggerUtilities.convertToInteger(tmpTagBytes, 10, 4);
                    userMaxN.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(mwLong))));
                    headNode.add(userMaxN);

                    DefaultMutableTreeNode userMinN = new DefaultMutableTreeNode("ONSET PART INDEX");
                    int vwLong = OLoggerUtilities.convertToInteger(tmpTagBytes, 14, 1);
                    userMinN.add(new DefaultMutableTreeNode(Integer.toString(vwLong)));
                    headNode.add(userMinN);

                    DefaultMutableTreeNode minPartTN = new DefaultMutableTreeNode("OFFSET");
                    int tbLong = OLoggerUtilities.convertToInteger(tmpTagBytes, 15, 1);
                    minPartTN.add(new DefaultMutableTreeNode(Integer.toString(tbLong)));
                    headNode.add(minPartTN);

                    DefaultMutableTreeNode maxPartTN = new DefaultMutableTreeNode("GAIN");
                    int usLong = OLoggerUtilities.convertToInteger(tmpTagBytes, 17, 1);
                    maxPartTN.add(new DefaultMutableTreeNode(Integer.toString(usLong)));
                    headNode.add(maxPartTN);

                    DefaultMutableTreeNode onsetPIndex = new DefaultMutableTreeNode("DECIMAL");
                    int usDecimal = OLoggerUtilities.convertToInteger(tmpTagBytes, 18, 1);
                    onsetPIndex.add(new DefaultMutableTreeNode(Integer.toString(usDecimal)));
                    headNode.add(onsetPIndex);

                    DefaultMutableTreeNode usDateNode = new DefaultMutableTreeNode("LOCKOUT");
                    int usLockout = OLoggerUtilities.convertToInteger(tmpTagBytes, 19, 1);
                    usDateNode.add(new DefaultMutableTreeNode(Integer.toString(usLockout)));
                    headNode.add(usDateNode);

                    DefaultMutableTreeNode usTimeNode = new DefaultMutableTreeNode("SUB WARMUP");
                    int usSubWarmup = OLoggerUtilities.convertToInteger(tmpTagBytes, 20, 1);
                    usTimeNode.add(new DefaultMutableTreeNode(Integer.toString(usSubWarmup)));
                    headNode.add(usTimeNode);

                    DefaultMutableTreeNode calRawNode = new DefaultMutableTreeNode("WARMUP");
                    int usWarmup = OLoggerUtilities.convertToInteger(tmpTagBytes, 21, 1);
                    calRawNode.add(new DefaultMutableTreeNode(Integer.toString(usWarmup)));
                    headNode.add(calRawNode);

                    DefaultMutableTreeNode mfg_calNode = new DefaultMutableTreeNode("CAL FACTORS");
                    String cfn = "";
                    // Byte ranges 22 to 41, 42 to 44 and 45 to 47 are dumped in hex. A two-digit
                    // pad is detected as a string shorter than three characters, because the space
                    // is appended first.
                    for (int cf = 22; cf < 42; ++cf) {
                        String buf = (Integer.toHexString((int) tmpTagBytes[cf] & 0xff) + " ").toUpperCase();
                        if (buf.length() < 3) {
                            buf = "0" + buf;
                        }
                        cfn = cfn + buf;
                    }
                    mfg_calNode.add(new DefaultMutableTreeNode(cfn));
                    headNode.add(mfg_calNode);

                    DefaultMutableTreeNode displayable_rawNode = new DefaultMutableTreeNode("DISPLAYABLE");
                    String displayableStr = "";
                    for (int x = 42; x < 45; ++x) {
                        String buf = (Integer.toHexString((int) tmpTagBytes[x] & 0xff) + " ").toUpperCase();
                        if (buf.length() < 3) {
                            buf = "0" + buf;
                        }
                        displayableStr = displayableStr + buf;
                    }
                    displayable_rawNode.add(new DefaultMutableTreeNode(displayableStr));
                    headNode.add(displayable_rawNode);

                    DefaultMutableTreeNode modifiable_rawNode = new DefaultMutableTreeNode("MODIFIABLE");
                    String modifiableStr = "";
                    for (int x = 45; x < 48; ++x) {
                        String buf = (Integer.toHexString((int) tmpTagBytes[x] & 0xff) + " ").toUpperCase();
                        if (buf.length() < 3) {
                            buf = "0" + buf;
                        }
                        modifiableStr = modifiableStr + buf;
                    }
                    modifiable_rawNode.add(new DefaultMutableTreeNode(modifiableStr));
                    headNode.add(modifiable_rawNode);

                    // Bytes from 48 onward are shown only when the data has them.
                    if (tmpTagBytes.length > 48) {
                        DefaultMutableTreeNode extra_Node = new DefaultMutableTreeNode("EXTRA BYTES");
                        String extraStr = "";
                        for (int x = 48; x < tmpTagBytes.length; ++x) {
                            String buf = (Integer.toHexString((int) tmpTagBytes[x] & 0xff) + " ").toUpperCase();
                            if (buf.length() < 3) {
                                buf = "0" + buf;
                            }
                            extraStr = extraStr + buf;
                        }
                        extra_Node.add(new DefaultMutableTreeNode(extraStr));
                        headNode.add(extra_Node);
                    }

                    break;
                }

                //-- Any other Tag of this type is shown in hex.
                tmpTagBytes = thisObject.getTagDataBytes();
                String hexString = "";
                for (int n = 0; n < tmpTagBytes.length; ++n) {
                    String buf = Integer.toHexString((int) tmpTagBytes[n] & 0xff).toUpperCase();
                    if (buf.length() < 2) {
                        buf = "0" + buf;
                    }
                    hexString = hexString + buf + " ";
                }
                headNode.add(new DefaultMutableTreeNode(hexString));
                break;
            }

            case 11: {
                // The long bits are reinterpreted as a double.
                long litlong = OLoggerUtilities.convertToLong(thisObject.getTagDataBytes(), 0, thisObject.getTagDataSize());
                headNode.add(new DefaultMutableTreeNode(Double.toString(Double.longBitsToDouble(litlong))));
                break;
            }

            case 13: {
                // trim removes leading and trailing characters up to the space character, which
                // includes NUL padding.
                String trimmed = new String(thisObject.getTagDataBytes()).trim();
                headNode.add(new DefaultMutableTreeNode(trimmed));
                break;
            }

            case 14: {
                //-- Two floats, shown as "first, second".
                tmpTagBytes = thisObject.getTagDataBytes();
                // Bytes 0 to 3 and 4 to 7 each hold float bits.
                int offscl = OLoggerUtilities.convertToInteger(tmpTagBytes, 0, 4);
                String so = Float.toString(Float.intBitsToFloat(offscl)) + ", ";
                int offscl2 = OLoggerUtilities.convertToInteger(tmpTagBytes, 4, 4);
                String so2 = Float.toString(Float.intBitsToFloat(offscl2));
                headNode.add(new DefaultMutableTreeNode(so + so2));
                break;
            }

            case 15: {
                //-- Number of days added to January 1, 2000.
                int dayOffset = thisObject.getTagIntValue();
                // The count is added to January 1, 2000. Example: 366 gives Jan 01, 2001, since
                // 2000 has 366 days; Calendar.add carries the days into the year.
                int dmonth = 0;
                int dday = 1;
                int dyear = 2000;
                Calendar cald = Calendar.getInstance();
                cald.set(Calendar.SECOND, 0);
                cald.set(Calendar.MINUTE, 0);
                cald.set(Calendar.HOUR, 0);
                cald.set(Calendar.MONTH, dmonth);
                cald.set(Calendar.DAY_OF_MONTH, dday);
                cald.set(Calendar.YEAR, dyear);
                cald.add(Calendar.DAY_OF_YEAR, dayOffset);
                OSwingUtilities.calendarToString("MMM dd, yyyy", cald);
                headNode.add(new DefaultMutableTreeNode(OSwingUtilities.calendarToString("MMM dd, yyyy", cald)));
                break;
            }

            case 16: {
                DefaultMutableTreeNode calTableNode = new DefaultMutableTreeNode("CAL TABLE");
                float[] calValues = thisObject.getTagFloatArray();
                String calRow = "";
                for (int n = 0; n < calValues.length; ++n) {
                    // For Tag 34865 each value is its own row in scientific notation. Other Tags
                    // group three values per row with two decimals, and a row is added when its
                    // third value arrives.
                    if (thisObject.getTagID() == 34865) {
                        calRow = String.format("%.5e", calValues[n]);
                        calTableNode.add(new DefaultMutableTreeNode(calRow));
                    } else {
                        //-- Three values per row.
                        String rowSoFar = calRow + String.format("%.2f", calValues[n]);
                        if (n % 3 == 2) {
                            calTableNode.add(new DefaultMutableTreeNode(rowSoFar));
                            calRow = "";
                        } else {
                            calRow = rowSoFar + ", ";
                        }
                    }
                }
                headNode.add(calTableNode);
                break;
            }

            default: {
                tmpTagBytes = thisObject.getTagDataBytes();
                String hString = "";
                for (int n = 0; n < tmpTagBytes.length; ++n) {
                    String buf = Integer.toHexString((int) tmpTagBytes[n] & 0xff).toUpperCase();
                    if (buf.length() < 2) {
                        buf = "0" + buf;
                    }
                    buf = buf + " ";
                    hString = hString + buf;
                }
                headNode.add(new DefaultMutableTreeNode(hString));
                break;
            }
        }
    }

    /**
     * Converts seconds counted from January 1, 2000 GMT to a GMT Calendar. Adding 946684800 moves
     * the count to the 1970 epoch that setTimeInMillis uses. Example: 0 gives midnight, January 1,
     * 2000 GMT.
     */
    protected Calendar convertHWSTimeToCalendar(int hwsTimestamp) {
        //-- Seconds since January 1, 2000 GMT.
        long seconds = (long) hwsTimestamp + 946684800L;
        // The arithmetic is in long, so multiplying by 1000 cannot overflow.
        long rdate = seconds * 1000L;
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        cal.setTimeInMillis(rdate);
        TimeZone.getDefault();
        return cal;
    }

    /**
     * Searches the current headerTree breadth first, skipping the root and non-Tag rows, for the
     * first node whose Tag has the given unique ID, and returns the path from the root down to it.
     * It returns null if nothing matches, which callers pass to setSelectionPath to clear the
     * selection.
     */
    protected TreePath findTagInTree(int uniqueID) {

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) headerTree.getModel().getRoot();
        // Breadth-first order returns the root first.
        Enumeration e = root.breadthFirstEnumeration();
        if (e.hasMoreElements()) {
            //-- Discard that first root node.
            e.nextElement();
        }

        while (e.hasMoreElements()) {
            TreeNode trp;
            TreeNode trn;
            DefaultMutableTreeNode thisNode  = (DefaultMutableTreeNode) e.nextElement();
            if (!(thisNode.getUserObject() instanceof OTagData)) {
                continue;
            } else {
                OTagData thisTag = (OTagData) thisNode.getUserObject();
                if (uniqueID == thisTag.getTagUniqueID()) {
                    trn = thisNode;

                    List l = new ArrayList();

                    if (trn == null) {
                        return null;
                    }

                    l.add(trn);

                    // Parents are put at the front, so the list runs from the root down.
                    trp = trn.getParent();

                    while (trp != null) {
                        l.add(0, trp);
                        trp = trp.getParent();
                    }

                    if (l.isEmpty()) {
                        return null;
                    }

                    // The path holds every node from the root to the Tag, as JTree selection
                    // requires.
                    return new TreePath(l.toArray());
                }
            }
        }

        return null;
    }

    /**
     * Adjust IDs for all Tags in the ArrayList.
     */
    final void renumberTags() {

        // Sets each unique ID to its list index, restoring what index lookups, tagOffsets and
        // findSensorParent rely on after an insert or delete.
        for (int t = 0; t < tags.size(); ++t) {
            OTagData thisTag = (OTagData) tags.get(t);
            thisTag.setTagUniqueID(t);
        }

    }

    /**
     * Opens the edit dialog that matches the Tag's ID, or the raw byte dialog when Edit in Raw
     * Mode is ticked. It returns the dialog's updated Tag only when OK was clicked and something
     * changed, marking the header modified. Otherwise it returns null, including for a 0x27 Block,
     * which is refused with a message.
     */
    private OTagData editTag(OTagData tagData) {

        OTagData rtag = null;

        // Raw mode bypasses all the ID-specific dialogs.
        if (!rawModeCheckBox.isSelected()) {

            if (tagData.getTagID() == 30) {
                TagEditLaunchParamData tagEditDialog = new TagEditLaunchParamData(this);
                tagEditDialog.setUpEditDialog(tagData, timeZone);
                tagEditDialog.setVisible(true);
                if (tagEditDialog.wasOKClicked()) {
                    if (tagEditDialog.wasModified()) {
                        setModified(true);
                        rtag = tagEditDialog.getUpdatedTagObject();
                    }
                }
            } else if (tagData.getTagID() == 28) {
                TagEditLXLiteStream tagEditDialog = new TagEditLXLiteStream(this);
                tagEditDialog.setUpEditDialog(tagData, timeZone);
                tagEditDialog.setVisible(true);
                if (tagEditDialog.wasOKClicked()) {
                    if (tagEditDialog.wasModified()) {
                        setModified(true);
                        rtag = tagEditDialog.getUpdatedTagObject();
                    }
                }
            } else if (tagData.getTagID() == 80) {
                TagEditConfiguration tagEditDialog = new TagEditConfiguration(this);
                tagEditDialog.setUpEditDialog(tagData, timeZone);
                tagEditDialog.setVisible(true);
                if (tagEditDialog.wasOKClicked()) {
                    if (tagEditDialog.wasModified()) {
                        setModified(true);
                        rtag = tagEditDialog.getUpdatedTagObject();
                    }
                }
            } else if (tagData.getTagID() == 33030) {
                TagEditLPLocation tagEditDialog = new TagEditLPLocation(this);
                tagEditDialog.setUpEditDialog(tagData, timeZone);
                tagEditDialog.setVisible(true);
                if (tagEditDialog.wasOKClicked()) {
                    if (tagEditDialog.wasModified()) {
                        setModified(true);
                        rtag = tagEditDialog.getUpdatedTagObject();
                    }
                }
            } else if (tagData.getTagID() == 34850) {
                TagEditShuttleInformation tagEditDialog = new TagEditShuttleInformation(this);
                tagEditDialog.setUpEditDialog(tagData, timeZone);
                tagEditDialog.setVisible(true);
                if (tagEditDialog.wasOKClicked()) {
                    if (tagEditDialog.wasModified()) {
                        setModified(true);
                        rtag = tagEditDialog.getUpdatedTagObject();
                    }
                }
            } else if (tagData.getTagID() == 34869) {
                TagEditRelaunchCommands tagEditDialog = new TagEditRelaunchCommands(this);
                tagEditDialog.setUpEditDialog(tagData, timeZone);
                tagEditDialog.setVisible(true);
                if (tagEditDialog.wasOKClicked()) {
                    if (tagEditDialog.wasModified()) {
                        setModified(true);
                        rtag = tagEditDialog.getUpdatedTagObject();
                    }
                }

            } else if (tagData.getTagID() == 39) {
                JOptionPane.showMessageDialog(this, "You are trying to edit a TAG_SENSOR (27 Block) but\nthat would be too complex for one edit dialog.\nPlease edit the individual Tags inside the TAG_SENSOR");
            } else if (tagData.getTagID() == 35041 || tagData.getTagID() == 35036 || tagData.getTagID() == 34865) {
                TagEditCalibration tagEditDialog = new TagEditCalibration(this);
                tagEditDialog.setUpEditDialog(tagData, timeZone);
                tagEditDialog.setVisible(true);
                if (tagEditDialog.wasOKClicked()) {
                    if (tagEditDialog.wasModified()) {
                        setModified(true);
                        rtag = tagEditDialog.getUpdatedTagObject();
                    }
                }
            } else if (tagData.getTagID() == 12 || tagData.getTagID() == 11) {
                TagEditSerialPointer tagEditDialog = new TagEditSerialPointer(this);
                tagEditDialog.setUpEditDialog(tagData, timeZone);
                tagEditDialog.setVisible(true);
                if (tagEditDialog.wasOKClicked()) {
                    if (tagEditDialog.wasModified()) {
                        setModified(true);
                        rtag = tagEditDialog.getUpdatedTagObject();
                    }
                }
            } else {

                //-- Any other Tag is edited with the generic dialog.
                TagEditSimple tagEditDialog = new TagEditSimple(this);
                tagEditDialog.setUpEditDialog(tagData, timeZone);
                tagEditDialog.setVisible(true);
                if (tagEditDialog.wasOKClicked()) {
                    if (tagEditDialog.wasModified()) {
                        setModified(true);
                        rtag = tagEditDialog.getUpdatedTagObject();
                    }
                }

            }

        } else {

            TagRawEditSimple tagEditDialog = new TagRawEditSimple(this);
            tagEditDialog.setUpEditDialog(tagData, timeZone);
            tagEditDialog.setVisible(true);
            if (tagEditDialog.wasOKClicked()) {
                if (tagEditDialog.wasModified()) {
                    setModified(true);
                    rtag = tagEditDialog.getUpdatedTagObject();
                }
            }

        }

        return rtag;
    }

    /**
     * Removes the Tag at the index, renumbers the rest and marks the header modified. It neither
     * refreshes the views nor rebuilds a parent 0x27 Block; callers do both. It always returns
     * true.
     */
    private boolean deleteTag(int deleteIndex) {

        //-- Remove the Tag object at the index and renumber the ArrayList.
        tags.remove(deleteIndex);

        // Renumbering immediately keeps index lookups valid for the caller's later steps.
        renumberTags();

        setModified(true);

        return true;

    }

    /**
     * Every change of the flag also refreshes the title.
     */
    private void setModified(boolean modState) {
        modified = modState;
        updateTitle();
    }

    /**
     * Asterisks around the file name mark unsaved changes.
     */
    private void updateTitle() {
        if (modified) {
            setTitle("Header Tag Editor: *" + fileName + "*");
        } else {
            setTitle("Header Tag Editor: " + fileName);
        }
    }

    /**
     * If the supplied OTagData object is a Tag that is in a 0x27 Block
     * (a Serial sensor block) seek up one Tag at a time until a Tag 0x27
     * is found. Return that parent Tag object or null if the supplied Tag
     * was not in a 0x27 Block or no parent could be found.
     *
     * @param inspectedTag
     * @return The parent Tag that contains this item in its byte[].
     */
    private OTagData findSensorParent(OTagData inspectedTag) {

        // USB Tags and Tags outside Blocks have no parent.
        if (inspectedTag.isUSBTag() || !inspectedTag.isIn27Block()) {
            return null;
        }

        //-- Find the first 0x27 block that precedes this Tag.
        int tempInt = inspectedTag.getTagUniqueID();

        // The search starts just before the Tag's unique ID. The ID must either match the Tag's
        // current index or be its old index right after a removal; in both cases the entry before
        // it is the Tag that preceded it.
        for (--tempInt; tempInt >= 0; --tempInt) {
            OTagData thisTag = (OTagData) tags.get(tempInt);
            if (thisTag.getTagID() == 39) {
                return thisTag;
            }
        }

        return null;
    }

    /**
     * Rebuild a Serial sensor block from the Tags following it that are
     * marked as in a 0x27 Block, and store the new size, data bytes and
     * whole Tag bytes in the supplied parent Tag object.
     *
     * @param parentSensorTag
     * @return true if the Tag has been updated.
     */
    private boolean rebuildSensorBlock(OTagData parentSensorTag) {

        //-- Is this a legal sensor tag?
        if (parentSensorTag == null || parentSensorTag.isUSBTag()) {
            return false;
        }
        if (parentSensorTag.getTagID() != 39) {
            return false;
        }

        ArrayList tempTagBytes = new ArrayList();
        OTagData thisTag;
        int sensorTagSize = 0;
        // Blocks are rebuilt from the list position given by the Block's unique ID.
        int sti = parentSensorTag.getTagUniqueID();

        //-- Collect the bytes of all the following Tags that are in the 0x27 Block.
        while (true) {
            ++sti;
            // Reaching the end of the list before a Tag outside the Block returns false, leaving
            // the Block unchanged.
            if (sti >= tags.size()) {
                return false;
            }
            thisTag = (OTagData) tags.get(sti);
            // The first Tag not flagged isIn27Block ends the Block. Example: contained Tags of 8
            // and 10 bytes give a data size of 18.
            if (!thisTag.isIn27Block()) {
                break;
            }
            int currentTagSize = thisTag.getTotalTagSize();
            sensorTagSize = sensorTagSize + currentTagSize;
            for (byte b : thisTag.getAllTagBytes()) {
                tempTagBytes.add(b);
            }
        }

        // The size must be set before the header bytes are built, because the length field is
        // encoded from it.
        parentSensorTag.setTagDataSize(sensorTagSize);

        // The ID and length bytes are re-encoded, so the Block's length field can grow or shrink
        // with its contents.
        byte[] tempHead = buildTagHeaderBytes(parentSensorTag);

        byte[] tempB = new byte[tempTagBytes.size()];
        byte[] tempA = new byte[tempHead.length + tempB.length];

        for (sti = 0; sti < tempTagBytes.size(); ++sti) {
            tempB[sti] = (byte) tempTagBytes.get(sti);
        }

        parentSensorTag.setTagDataBytes(tempB);

        System.arraycopy(tempHead, 0, tempA, 0, tempHead.length);
        System.arraycopy(tempB, 0, tempA, tempHead.length, tempB.length);

        // The whole bytes are the new header followed by the collected data, which is what
        // rebuildAndSaveHeader copies for the Block.
        parentSensorTag.setAllTagBytes(tempA);

        return true;
    }

    /**
     * Encodes a Tag's ID and length for a rebuilt 0x27 Block using the USBHeaderUtility helpers.
     * Values up to 0x7f take one byte and larger values take two. Example: ID 39 with 18 data
     * bytes gives a two-byte header, and 200 data bytes would give a three-byte header.
     */
    private static byte[] buildTagHeaderBytes(OTagData thisTag) {

        byte[] tempHead, idBytes, lenBytes;
        if (thisTag.getTagID() > 0x7f) {
            idBytes = USBHeaderUtility.intToTwoBytes(thisTag.getTagID());
        } else {
            idBytes = USBHeaderUtility.intToOneByte(thisTag.getTagID());
        }
        if (thisTag.getTagDataSize() > 0x7f) {
            lenBytes = USBHeaderUtility.intToTwoBytesRBF(thisTag.getTagDataSize());
        } else {
            lenBytes = USBHeaderUtility.intToOneByte(thisTag.getTagDataSize());
        }
        tempHead = new byte[idBytes.length + lenBytes.length];
        System.arraycopy(idBytes, 0, tempHead, 0, idBytes.length);
        System.arraycopy(lenBytes, 0, tempHead, idBytes.length, lenBytes.length);


        return tempHead;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Creates every widget first. tagTree is only a placeholder that rebuildTree later
        // replaces inside treeScroll.
        contentPanel = new JPanel();
        gridPanel = new JPanel();
        infoPanel = new JPanel();
        startDataLabel = new JLabel();
        startDataValue = new JLabel();
        endOfDataLabel = new JLabel();
        timeZoneLabel = new JLabel();
        timeZoneValue = new JLabel();
        endOfDataValue = new JLabel();
        rawModeCheckBox = new JCheckBox();
        sensorsLabel = new JLabel();
        sensorsValue = new JLabel();
        locationsLabel = new JLabel();
        locationsValue = new JLabel();
        memorySizeLabel = new JLabel();
        memorySizeValue = new JLabel();
        hexHeaderLabel = new JLabel();
        offsetScroll = new JScrollPane();
        offsetArea = new JTextArea();
        hexScroll = new JScrollPane();
        hexArea = new JTextArea();
        detailsSplit = new JSplitPane();
        tagDetailsPanel = new JPanel();
        tagNameLabel = new JLabel();
        tagNameField = new JTextField();
        tagLengthLabel = new JLabel();
        tagLengthField = new JTextField();
        tagTypeLabel = new JLabel();
        tagTypeField = new JTextField();
        tagValueLabel = new JLabel();
        tagValueField = new JTextField();
        multiLineValueLabel = new JLabel();
        multiLineValueScroll = new JScrollPane();
        multiLineValueArea = new JTextArea();
        treeScroll = new JScrollPane();
        tagTree = new JTree();
        treeHexHeader = new JLabel();
        buttonPanel = new JPanel();
        nextButton = new JButton();
        saveAndPlotButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();

        setTitle("Header Tag Editor");
        // Swing does nothing itself on a close request, so closing is left entirely to the window
        // listener registered next.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new TagEditBaseWindowCloseListener(this));

        Container contentPaneContainer = getContentPane();
        contentPaneContainer.setLayout(new BorderLayout());

        contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
        // Preferred size of the content area; pack sizes the dialog from it.
        contentPanel.setPreferredSize(new Dimension(750, 646));
        contentPanel.setLayout(new BorderLayout());

        // Column 0 holds the offset list, column 1 the hex view and column 2 the details split.
        // Column 2 and row 3 take the extra space.
        gridPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)gridPanel.getLayout()).columnWidths = new int[] {55, 420, 219, 0};
        ((GridBagLayout)gridPanel.getLayout()).rowHeights = new int[] {36, 33, 56, 281, 68, 0, 0};
        ((GridBagLayout)gridPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0, 1.0E-4};
        ((GridBagLayout)gridPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0E-4};

        // Two rows of label and value pairs for the header pointers, time zone and memory size.
        infoPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)infoPanel.getLayout()).columnWidths = new int[] {67, 79, 78, 74, 67, 92, 75, 0};
        ((GridBagLayout)infoPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
        ((GridBagLayout)infoPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4};
        ((GridBagLayout)infoPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

        startDataLabel.setText("Start data: ");
        infoPanel.add(startDataLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 5), 0, 0));

        // The value labels read not set until a header is loaded.
        startDataValue.setText(" not set");
        infoPanel.add(startDataValue, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

        // Relabeled End of Header or End of Data when a header loads, depending on the format.
        endOfDataLabel.setText("End header: ");
        infoPanel.add(endOfDataLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 5), 0, 0));

        timeZoneLabel.setText("Time zone: ");
        infoPanel.add(timeZoneLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 5), 0, 0));

        timeZoneValue.setText(" not set");
        infoPanel.add(timeZoneValue, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

        endOfDataValue.setText(" not set");
        infoPanel.add(endOfDataValue, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

        // editTag reads the checked state each time, so it can be switched between edits.
        rawModeCheckBox.setText("Edit in Raw Mode");
        infoPanel.add(rawModeCheckBox, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));

        sensorsLabel.setText("Start sensors:");
        infoPanel.add(sensorsLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));

        sensorsValue.setText(" not set");
        infoPanel.add(sensorsValue, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        locationsLabel.setText("Start locations:");
        infoPanel.add(locationsLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        locationsValue.setText(" not set");
        infoPanel.add(locationsValue, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        memorySizeLabel.setText("Device memory size:");
        infoPanel.add(memorySizeLabel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));

        memorySizeValue.setText("not set");
        infoPanel.add(memorySizeValue, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        gridPanel.add(infoPanel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

        // Column ruler above the hex view, matching its 16 bytes per row in the same monospaced
        // font.
        hexHeaderLabel.setText("00 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F");
        hexHeaderLabel.setFont(new Font("Courier New", Font.PLAIN, 14));
        hexHeaderLabel.setForeground(Color.blue);
        gridPanel.add(hexHeaderLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 5, 5), 0, 0));

        // The offset column shows no scroll bars of its own.
        offsetScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        offsetScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        offsetArea.setEditable(false);
        offsetArea.setForeground(Color.blue);
        offsetArea.setFont(new Font("Courier New", Font.PLAIN, 14));
        offsetScroll.setViewportView(offsetArea);

        gridPanel.add(offsetScroll, new GridBagConstraints(0, 2, 1, 3, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

        // The hex view is read only; clicks on it go to the mouse listener, and its text is
        // rewritten from tags after each change.
        hexArea.setEditable(false);
        hexArea.setFont(new Font("Courier New", Font.PLAIN, 14));
        hexArea.addMouseListener(new TagEditBaseMouseListener(this));
        hexScroll.setViewportView(hexArea);

        gridPanel.add(hexScroll, new GridBagConstraints(1, 2, 1, 3, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

        detailsSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // Starting divider position; showTagDetails moves it to 220 for multi-line values and back
        // to 120.
        detailsSplit.setDividerLocation(120);

        tagDetailsPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)tagDetailsPanel.getLayout()).columnWidths = new int[] {94, 0, 0};
        ((GridBagLayout)tagDetailsPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0};
        ((GridBagLayout)tagDetailsPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
        ((GridBagLayout)tagDetailsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4};

        tagNameLabel.setText("Tag Name and ID");
        tagDetailsPanel.add(tagNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

        tagNameField.setEditable(false);
        tagDetailsPanel.add(tagNameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

        tagLengthLabel.setText("Tag Data Length");
        tagDetailsPanel.add(tagLengthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

        tagLengthField.setEditable(false);
        tagDetailsPanel.add(tagLengthField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

        tagTypeLabel.setText("Tag Data Type");
        tagDetailsPanel.add(tagTypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

        tagTypeField.setEditable(false);
        tagDetailsPanel.add(tagTypeField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

        tagValueLabel.setText("Tag Data Value");
        tagDetailsPanel.add(tagValueLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

        tagValueField.setEditable(false);
        tagDetailsPanel.add(tagValueField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

        multiLineValueLabel.setText("Tag Data Value");
        // Hidden until a value with line breaks is shown.
        multiLineValueLabel.setVisible(false);
        tagDetailsPanel.add(multiLineValueLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

        // The multi-line area starts hidden and is swapped with the single-line field by
        // showTagDetails.
        multiLineValueScroll.setVisible(false);

        multiLineValueArea.setVisible(false);
        multiLineValueArea.setFont(new Font("Consolas", Font.PLAIN, 11));
        multiLineValueArea.setEditable(false);
        multiLineValueScroll.setViewportView(multiLineValueArea);

        tagDetailsPanel.add(multiLineValueScroll, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        detailsSplit.setTopComponent(tagDetailsPanel);

        // Horizontal scrolling is turned off for the tree.
        treeScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Placeholder tree until the first rebuildTree.
        treeScroll.setViewportView(tagTree);

        detailsSplit.setBottomComponent(treeScroll);

        gridPanel.add(detailsSplit, new GridBagConstraints(2, 2, 1, 3, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

        // The same ruler repeated below the hex view.
        treeHexHeader.setText("00 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F");
        treeHexHeader.setFont(new Font("Courier New", Font.PLAIN, 14));
        treeHexHeader.setForeground(Color.blue);
        gridPanel.add(treeHexHeader, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 5), 0, 0));

        contentPanel.add(gridPanel, BorderLayout.CENTER);

        buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
        // Column 0 takes the spare width, so Next sits on the left and the other buttons on the
        // right.
        buttonPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 85, 85, 80};
        ((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0, 0.0};

        nextButton.setText("Next");
        nextButton.setPreferredSize(new Dimension(101, 24));
        // Each button forwards its event to the matching handler method below.
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nextButtonActionPerformed(e);
            }
        });
        buttonPanel.add(nextButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));

        saveAndPlotButton.setText("Save and Plot");
        saveAndPlotButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveAndPlotButtonActionPerformed(e);
            }
        });
        buttonPanel.add(saveAndPlotButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        saveButton.setText("Save");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveButtonActionPerformed(e);
            }
        });
        buttonPanel.add(saveButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed(e);
            }
        });
        buttonPanel.add(cancelButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        contentPaneContainer.add(contentPanel, BorderLayout.CENTER);

        // pack sizes the dialog before the constructor centers it.
        pack();
    }

    /**
     * Asks the parent frame to open another editor starting in this file's directory; this editor
     * stays open.
     */
    private void nextButtonActionPerformed(ActionEvent evt) {

        //-- Open another Header Tag Editor in the same directory.
        boolean tagEditOK = parentFrame.OpenHeaderTagEditor(originalFilePath);

        if (!tagEditOK) {
            JOptionPane.showMessageDialog(this,
                                          "Error opening a new Header Tag Editor in directory:\n" + originalFilePath,
                                          "Open File Error",
                                          JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Saves only when something changed. If the save succeeds and the written file exists and is
     * not empty, the parent frame opens it for plotting. With no changes, the user can plot the
     * original file instead.
     */
    private void saveAndPlotButtonActionPerformed(ActionEvent evt) {

        //-- Check for changes, save and then plot the saved file.
        if (modified) {

            if (rebuildAndSaveHeader()) {

                // Clearing the flag means a later Cancel closes without a prompt.
                setModified(false);

                updateTitle();

                File saveFile = new File(savedFilePath);
                // The saved file must exist and be non-empty before it is opened.
                if (saveFile.getAbsoluteFile().length() > 0 && saveFile.exists()) {

                    parentFrame.openHoboFile(saveFile.getAbsolutePath(), 0);

                }

            }

        } else {

            int option = JOptionPane.showConfirmDialog(this, "No changes have been detected.\n\nPlot data anyway?", "No Changes", JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {

                // The original file is plotted only if it is still present and non-empty.
                if (originalFile != null && originalFile.getAbsoluteFile().length() > 0 && originalFile.exists()) {
                    parentFrame.openHoboFile(originalFile.getAbsolutePath(), 0);
                }

            }

        }

    }

    /**
     * Hides the dialog after a successful save, or after the user confirms closing without
     * changes. A cancelled or failed save leaves it open.
     */
    private void saveButtonActionPerformed(ActionEvent evt) {

        if (modified) {

            // rebuildAndSaveHeader returns false when the chooser is cancelled or the write fails.
            if (rebuildAndSaveHeader()) {

                //-- Close the current Header Tag Editor.
                this.setVisible(false);

            }

        } else {

            // With no changes, closing still needs confirmation.
            int option = JOptionPane.showConfirmDialog(this, "No changes have been detected.\n\nClose dialog anyway?", "No Changes", JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
                //-- Close the current Header Tag Editor.
                this.setVisible(false);
            }

        }

    }

    private void cancelButtonActionPerformed(ActionEvent evt) {

        // option starts at 0, the value of YES_OPTION, so without changes the dialog closes with
        // no prompt.
        int option = 0;

        //-- If changes have been made to the header, ask if the user is sure about cancelling.
        if (modified) {

            option = JOptionPane.showConfirmDialog(this, "Changes have been made to this header.\n\nReally Quit?", "Cancel Changes?", JOptionPane.YES_NO_OPTION);

        }

        // Only NO (1) keeps the dialog open. Closing the confirm box returns -1, which also closes
        // the dialog, and hiding resets modified so the edits are dropped.
        if (option != 1) {
            //-- Close the current Header Tag Editor.
            setModified(false);
            this.setVisible(false);
        }

    }

    /**
     * Insert the copied Tag before the Tag at the given index. A copied 0x27
     * Block is inserted together with the Tags it contains.
     */
    void insertClipboardTag(OTagData clickedTag, int index) {

        // The clipboard is shared across editors, so it may hold a Tag from another file.
        if (clipboardTag != null) {

            OTagData tagToInsert;
            // The clipboard Tag must come from the same format as this header; for example, a Tag
            // copied from a hobo file is refused in a dtf header. A clone is inserted so the
            // clipboard can be pasted again.
            if (clipboardTag.isUSBTag() && usbFormat || !clipboardTag.isUSBTag() && !usbFormat) {
                tagToInsert = (OTagData) clipboardTag.clone();
                setModified(true);
            } else {
                if (clipboardTag.isUSBTag() && !usbFormat) {
                    JOptionPane.showMessageDialog(null, "Tag in Clipboard is from HOBO file and\ncannot be included in this DTF file Header");
                } else if (!clipboardTag.isUSBTag() && usbFormat) {
                    JOptionPane.showMessageDialog(null, "Tag in Clipboard is from DTF file and\ncannot be included in this HOBO file Header");
                }
                tagToInsert = null;
            }

            if (tagToInsert != null) {

                if (tagToInsert.getTagID() == 39) {
                    // get throws IndexOutOfBoundsException before any change if the index is not a
                    // current position.
                    tags.get(index);
                    tags.add(index, tagToInsert);
                    byte[] sensorBytes = tagToInsert.getTagDataBytes();
                    int sensorOffset = 0;
                    int insertAt = index + 1;
                    // A copied Block's data bytes are split back into contained Tags with
                    // extractTagAt, each advancing the offset by its total size, and inserted
                    // right after the Block in order. Example: data holding an 8 and a 10 byte Tag
                    // inserts two Tags at index + 1 and index + 2.
                    while (sensorOffset < sensorBytes.length) {
                        OTagData childTag = extractTagAt(sensorBytes, sensorOffset);
                        if (childTag == null) {
                            JOptionPane.showMessageDialog(this, "Internal error retrieving Tags contained in TAG_SENSOR (27 Block)");
                            break;
                        }
                        // A Tag's total size includes its ID and length bytes, so the offset lands
                        // on the next contained Tag.
                        sensorOffset += childTag.getTotalTagSize();
                        if (insertAt < tags.size()) {
                            tags.add(insertAt, childTag);
                        } else {
                            tags.add(childTag);
                        }
                        ++insertAt;
                    }
                } else {
                    tags.get(index);
                    tags.add(index, tagToInsert);
                }

                // Renumbering comes before findSensorParent, which searches backwards from the
                // inserted Tag's new ID.
                renumberTags();

                // When the pasted Tag is flagged as inside a 0x27 Block, the nearest Block before
                // it is rebuilt so that the Block's bytes include the new Tag.
                if (!tagToInsert.isUSBTag() && tagToInsert.isIn27Block() && !rebuildSensorBlock(findSensorParent(tagToInsert))) {
                    JOptionPane.showMessageDialog(null, "There was an error updating a Tag in a TAG_SENSOR block");
                    return;
                }

                // Same refresh sequence as replaceTag. The pasted Tag now sits at index and is the
                // one highlighted and selected.
                refreshTagView(usbFormat);
                highlightTag(index);

                int headerSize = computeHeaderLength();
                endOfDataValue.setText(String.format("%d (%04X)", headerSize, headerSize));
                int endOfHeader = computeEndOfHeader();
                startDataValue.setText(String.format("%d (%04X)", endOfHeader, endOfHeader));

                rebuildTree();

                TreePath path = findTagInTree(index);
                headerTree.setSelectionPath(path);
                headerTree.scrollPathToVisible(path);
            }

        } else {
            JOptionPane.showMessageDialog(this, "There is no Copied Tag to insert");
        }

    }

    /**
     * Append the copied Tag after the Tag at the given index. A copied 0x27
     * Block is appended together with the Tags it contains.
     */
    void appendClipboardTag(OTagData clickedTag, int index) {

        // Same checks and refresh as insertClipboardTag, with index + 1 as the target position.
        if (clipboardTag != null) {

            OTagData tagToAppend;
            // Only a Tag from the same format is accepted, as a clone.
            if (clipboardTag.isUSBTag() && usbFormat || !clipboardTag.isUSBTag() && !usbFormat) {
                tagToAppend = (OTagData) clipboardTag.clone();
                setModified(true);
            } else {
                if (clipboardTag.isUSBTag() && !usbFormat) {
                    JOptionPane.showMessageDialog(null, "Tag in Clipboard is from HOBO file and\ncannot be included in this DTF file Header");
                } else if (!clipboardTag.isUSBTag() && usbFormat) {
                    JOptionPane.showMessageDialog(null, "Tag in Clipboard is from DTF file and\ncannot be included in this HOBO file Header");
                }
                tagToAppend = null;
            }

            if (tagToAppend != null) {

                if (tagToAppend.getTagID() == 39) {
                    tags.get(index);
                    // Adding at the list size is also allowed by ArrayList, so both branches place
                    // the Tag right after the clicked one.
                    if (index + 1 < tags.size()) {
                        tags.add(index + 1, tagToAppend);
                    } else {
                        tags.add(tagToAppend);
                    }
                    byte[] sensorBytes = tagToAppend.getTagDataBytes();
                    int sensorOffset = 0;
                    int insertAt = index + 1;
                    OTagData childTag;
                    // The loop also stops when extractTagAt returns null, without showing a
                    // message.
                    while (sensorOffset < sensorBytes.length && (childTag = extractTagAt(sensorBytes, sensorOffset)) != null) {
                        sensorOffset += childTag.getTotalTagSize();
                        if (insertAt < tags.size()) {
                            tags.add(insertAt, childTag);
                        } else {
                            tags.add(childTag);
                        }
                        ++insertAt;
                    }
                } else {
                    tags.get(index);
                    if (index + 1 < tags.size()) {
                        tags.add(index + 1, tagToAppend);
                    } else {
                        tags.add(tagToAppend);
                    }
                }

                // Renumbering first lets findSensorParent search from the appended Tag's new ID.
                renumberTags();

                if (!tagToAppend.isUSBTag() && tagToAppend.isIn27Block() && !rebuildSensorBlock(findSensorParent(tagToAppend))) {
                    JOptionPane.showMessageDialog(null, "There was an error updating a Tag in a TAG_SENSOR block");
                    return;
                }

                refreshTagView(usbFormat);
                // The appended Tag sits at index + 1, so that position is highlighted and
                // selected.
                highlightTag(index + 1);

                int headerSize = computeHeaderLength();
                endOfDataValue.setText(String.format("%d (%04X)", headerSize, headerSize));
                int endOfHeader = computeEndOfHeader();
                startDataValue.setText(String.format("%d (%04X)", endOfHeader, endOfHeader));

                rebuildTree();

                TreePath path = findTagInTree(index + 1);
                headerTree.setSelectionPath(path);
                headerTree.scrollPathToVisible(path);
            }

        } else {
            JOptionPane.showMessageDialog(this, "There is no Copied Tag to append");
        }

    }

    /**
     * Delete the Tag at the given index and update the views.
     */
    void deleteTagAndRefresh(OTagData clickedTag, int index) {

        // A clone keeps the removed Tag's flags and old unique ID after the removal.
        // findSensorParent then searches from the entry before that ID, which is still the Tag
        // that preceded it.
        OTagData removedTag = (OTagData) clickedTag.clone();
        deleteTag(index);

        if (!removedTag.isUSBTag() && removedTag.isIn27Block() && !rebuildSensorBlock(findSensorParent(removedTag))) {
            JOptionPane.showMessageDialog(null, "There was an error updating a Tag in a TAG_SENSOR block");
            return;
        }

        refreshTagView(usbFormat);
        // The Tag that moved into the deleted position is highlighted and selected. After deleting
        // the last Tag, nothing matches and the selection clears.
        highlightTag(index);

        int headerSize = computeHeaderLength();
        endOfDataValue.setText(String.format("%d (%04X)", headerSize, headerSize));
        int endOfHeader = computeEndOfHeader();
        startDataValue.setText(String.format("%d (%04X)", endOfHeader, endOfHeader));

        rebuildTree();

        TreePath path = findTagInTree(index);
        headerTree.setSelectionPath(path);
        headerTree.scrollPathToVisible(path);

    }

    /**
     * Copy the Tag at the given index to the clipboard, then delete it and update the views.
     */
    void cutTag(OTagData clickedTag, int index) {

        // The clipboard gets its own clone, separate from the one used to find the parent Block.
        clipboardTag = (OTagData) clickedTag.clone();
        OTagData removedTag = (OTagData) clickedTag.clone();
        // From here on the steps are the same as in deleteTagAndRefresh.
        deleteTag(index);

        if (!removedTag.isUSBTag() && removedTag.isIn27Block() && !rebuildSensorBlock(findSensorParent(removedTag))) {
            JOptionPane.showMessageDialog(null, "There was an error updating a Tag in a TAG_SENSOR block");
            return;
        }

        refreshTagView(usbFormat);
        highlightTag(index);

        int headerSize = computeHeaderLength();
        endOfDataValue.setText(String.format("%d (%04X)", headerSize, headerSize));
        int endOfHeader = computeEndOfHeader();
        startDataValue.setText(String.format("%d (%04X)", endOfHeader, endOfHeader));

        rebuildTree();

        TreePath path = findTagInTree(index);
        headerTree.setSelectionPath(path);
        headerTree.scrollPathToVisible(path);

    }

    /**
     * Closing the window acts like the Cancel button.
     */
    void closeWindow(WindowEvent event) {

        // option defaults to 0, the YES value, so an unmodified header closes without a prompt.
        int option = 0;

        if (modified) {

            option = JOptionPane.showConfirmDialog(this, "Changes have been made to this header.\n\nReally Quit?", "Cancel Changes?", JOptionPane.YES_NO_OPTION);

        }

        // Only NO keeps the dialog open, and closing resets modified.
        if (option != 1) {
            setModified(false);
            this.setVisible(false);
        }

    }

    /**
     * A click in the hex view selects the Tag under the caret. A right click brings
     * up the context menu and a double click opens the edit dialog.
     */
    void hexAreaClicked(MouseEvent event) {

        // The caret is moved to the clicked character first. Right clicks do not move it on their
        // own, and this way they also pick the Tag under the pointer.
        hexArea.setCaretPosition(hexArea.viewToModel(event.getPoint()));
        int caretPosition = hexArea.getCaretPosition();

        //-- Find the last Tag starting before the caret.
        OTagData clickedTag = null;
        int index;
        // The loop stops at the first Tag start that is not below the caret, leaving clickedTag as
        // the Tag before it and index one past it, hence the decrement below. Example: starts 0,
        // 12 and 30 with the caret at 20 select index 1; a caret exactly on a start such as 12
        // selects the Tag before it.
        for (index = 0; index < tagOffsets.size() && ((Integer) tagOffsets.get(index)).intValue() < caretPosition; index++) {
            clickedTag = (OTagData) tags.get(index);
        }

        // A caret at 0 matches no start and selects nothing.
        if (clickedTag != null) {
            index--;

            if (SwingUtilities.isRightMouseButton(event)) {
                tagPopupMenu.removeAll();

                // Passing foundInTree as true also selects the Tag in the tree.
                showTagDetails(clickedTag, true, false);

                JMenuItem editItem = new JMenuItem("Edit this Tag");
                editItem.setToolTipText("Open this Tag in an editor dialog");
                editItem.addActionListener(new TagEditBaseActionListener(this, clickedTag, index));
                tagPopupMenu.add(editItem);

                JMenuItem insertItem = new JMenuItem("Insert Tag");
                insertItem.addActionListener(new TagEditBaseHexInsertListener(this, clickedTag, index));
                if (clipboardTag != null) {
                    insertItem.setEnabled(true);
                    insertItem.setToolTipText("Insert " + clipboardTag.toString() + " before this Tag");
                } else {
                    insertItem.setEnabled(false);
                }
                tagPopupMenu.add(insertItem);

                JMenuItem appendItem = new JMenuItem("Append Tag");
                appendItem.addActionListener(new TagEditBaseHexAppendListener(this, clickedTag, index));
                if (clipboardTag != null) {
                    appendItem.setEnabled(true);
                    appendItem.setToolTipText("Append " + clipboardTag.toString() + " after this Tag");
                } else {
                    appendItem.setEnabled(false);
                }
                tagPopupMenu.add(appendItem);

                JMenuItem deleteItem = new JMenuItem("Delete Tag");
                deleteItem.setToolTipText("Delete this Tag");
                deleteItem.addActionListener(new TagEditBaseHexDeleteListener(this, clickedTag, index));
                tagPopupMenu.add(deleteItem);

                tagPopupMenu.add(new JPopupMenu.Separator());

                JMenuItem copyItem = new JMenuItem("Copy Tag");
                copyItem.setToolTipText("Copy this Tag");
                copyItem.addActionListener(new TagDataCloneListener(this, clickedTag));
                tagPopupMenu.add(copyItem);

                JMenuItem cutItem = new JMenuItem("Cut Tag");
                cutItem.setToolTipText("Cut this Tag");
                cutItem.addActionListener(new TagEditBaseHexCutListener(this, clickedTag, index));
                tagPopupMenu.add(cutItem);

                tagPopupMenu.show(hexArea, event.getX(), event.getY());
                return;
            }

            // A double click goes through replaceTag, which refreshes everything after an edit.
            if (event.getClickCount() > 1) {
                replaceTag(clickedTag, index);
                return;
            }

            // A single left click shows the details and selects the Tag in the tree.
            showTagDetails(clickedTag, true, false);
        }

    }

    private JButton cancelButton;
    private JPanel buttonPanel;
    private JLabel startDataLabel;
    /**
     * Package visible. At load it shows the data start; after an edit it shows
     * computeEndOfHeader's result.
     */
    JLabel startDataValue;
    private JTextField tagNameField;
    private JLabel tagNameLabel;
    private JTextField tagLengthField;
    private JLabel tagLengthLabel;
    private JTextField tagTypeField;
    private JLabel tagTypeLabel;
    private JTextField tagValueField;
    private JLabel tagValueLabel;
    private JLabel multiLineValueLabel;
    private JTextArea multiLineValueArea;
    private JScrollPane multiLineValueScroll;
    private JButton saveAndPlotButton;
    private JButton saveButton;
    private JButton nextButton;
    private JLabel timeZoneLabel;
    /**
     * Package visible. At load it shows End of Header for USB files or End of Data for serial
     * ones; after an edit it shows the summed header length.
     */
    JLabel endOfDataValue;
    private JLabel endOfDataLabel;
    private JLabel timeZoneValue;
    private JLabel sensorsValue;
    private JLabel sensorsLabel;
    private JLabel locationsValue;
    private JLabel locationsLabel;
    private JPanel tagDetailsPanel;
    private JLabel memorySizeValue;
    private JLabel memorySizeLabel;
    private JSplitPane detailsSplit;
    private JPanel infoPanel;
    private JPanel gridPanel;
    private JPanel contentPanel;
    private JLabel hexHeaderLabel;
    /**
     * Package visible hex dump. The character offsets stored in tagOffsets refer to this text,
     * three characters per byte.
     */
    JTextArea hexArea;
    private JScrollPane hexScroll;
    private JTextArea offsetArea;
    private JScrollPane offsetScroll;
    /**
     * Read by editTag at each edit to choose between the raw and the typed dialogs.
     */
    private JCheckBox rawModeCheckBox;
    /**
     * Placeholder shown until rebuildTree puts headerTree in treeScroll.
     */
    private JTree tagTree;
    private JScrollPane treeScroll;
    private JLabel treeHexHeader;
}
