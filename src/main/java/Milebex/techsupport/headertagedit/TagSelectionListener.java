package Milebex.techsupport.headertagedit;

import Milebex.techsupport.SerialHeaderUtility;
import Milebex.techsupport.USBHeaderUtility;

import RalreVan.logger.headertags.TagTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;

/**
 * Listener for the tag selection combo box.
 * This listener updates the tag informational fields whenever a tag is selected.
 * Tag table item is obtained from the USB or serial header utility.
 */
final class TagSelectionListener implements ActionListener {

    private TagEditSerialPointer pointer;

    TagSelectionListener(final TagEditSerialPointer pointer) {
        this.pointer = pointer;
    }

    public final void actionPerformed(final ActionEvent ev) {

        int tagSize;
        String tagName;

        JComboBox combo = (JComboBox) ev.getSource();
        Object selected = combo.getSelectedItem();

        System.out.println("Selected Item  = " + selected);
        // The action command tells a user selection apart from other combo box events; only
        // "comboBoxChanged" refreshes the fields.
        String command = ev.getActionCommand();
        System.out.println("Action Command = " + command);

        //only update fields when a tag has been user selected
        if ("comboBoxChanged".equals(command)) { //get name from selection item
            pointer.modified = true;
            combo = (JComboBox) ev.getSource();
            selected = combo.getSelectedItem();
            // Only items starting with "TAG_" followed by capitals or underscores yield a tag
            // name; anything else leaves the fields unchanged.
            Pattern Pattern = java.util.regex.Pattern.compile("^(TAG_[A-Z_]+)");
            // The cast assumes every combo item is a String; another item type throws
            // ClassCastException.
            Matcher matcher = Pattern.matcher((String) selected);

            if (matcher.find()) {

                tagName = matcher.group(1);

                //use proper table for the tag
                TagTable tti;

                // USB and serial tags are looked up in separate tables, so the same name may map
                // to a different value and type.
                if (pointer.tagObject.isUSBTag()) {
                    tti = USBHeaderUtility.getTagTableItemFromTagName(tagName);
                    String hex = String.format("%04X", tti.getTagValue());
                    pointer.typeField.setText(USBHeaderUtility.getTagDataType(USBHeaderUtility.findTagType(tti.getTagValue())));
                } else {
                    tti = SerialHeaderUtility.getTagTableItemFromTagName(tagName);
                    String hex = String.format("%04X", tti.getTagValue());
                    pointer.typeField.setText(SerialHeaderUtility.getTagDataType(SerialHeaderUtility.findTagType(tti.getTagValue())));
                }

                tagSize = tti.getTagDefaultSize();

                // A default size of -1 means the tag has no fixed length, so the user is prompted
                // to enter one.
                if (tagSize == -1) {
                    pointer.lengthField.setText("set size of data here");
                } else {
                    pointer.lengthField.setText(Integer.toString(tagSize));
                }

                // The value field is always reset to a prompt, so data typed for the previous tag
                // is not carried over.
                pointer.valueField.setText("set data here");
            }
        }
    }
}
