package RalreVan.logger.oserial;
import Milebex.OSwingUtilities;

import Graphing.ULGHelp;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.launchparamaters.OLFilterParamsX;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.usb.OLoggerUSB;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Common methods for reading OLogger tagged data and turning it into
 * human readable tree nodes.
 */
public abstract class OLoggerOSER extends OLogger
{
    /**
     * Product part, name and serial start empty and are filled only as their tags are decoded, so
     * they hold the values from the last tags seen.
     */
    public String productPart    = "";
    public String productName    = "";
    public String serialNum      = "";

    /**
     * Builds one tree node for a tag, labelled with its name and hex ID, plus its size and decoded
     * value as children. Each case reads fixed offsets, so data must be at least as long as those
     * offsets require. Tag 39 calls this method again for each sub-tag.
     */
    public DefaultMutableTreeNode tagDataToNode(int tagId, int size, byte[] data)
    {
        // Hex string of the tag ID, at least two digits
        String tagIDStr = Integer.toHexString(tagId).toUpperCase();
        // Pads one-digit IDs so labels always show at least two hex digits, e.g. tag 5 gives "05"
        // and tag 33076 gives "8134".
        if (tagIDStr.length() < 2)
        {
            tagIDStr = "0" + tagIDStr;
        }
        String tagIDStr2 = "0x" + tagIDStr;

        DefaultMutableTreeNode currentChild;
        String currentString;

        // Route request based on tagID
        switch (tagId)
        {
            case 65535:
            {
                // End tag, no data
                currentChild = new DefaultMutableTreeNode("TAG_END(" + tagIDStr2 + ")");
            }
            break;

            case 1:
            {
                // Serial number of logger, four bytes
                currentChild = new DefaultMutableTreeNode("TAG_SERIAL(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // The serial is decoded twice: once for display and once for serialNum, which
                // keeps the decimal form.
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 4))));
                serialNum = Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 4));
            }
            break;

            case 2:
            {

                // Firmware version, one byte
                currentChild = new DefaultMutableTreeNode("TAG_FIRMVERS(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 6:
            {

                // Memory size, two bytes
                currentChild = new DefaultMutableTreeNode("TAG_MEMORY_SIZE_K(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 2))));
            }
            break;

            case 32:
            {

                // Number of bits in sample, one byte
                currentChild = new DefaultMutableTreeNode("TAG_SAMPLE_BITS(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 35:
            {

                // Days since 1/1/2000, two bytes
                currentChild = new DefaultMutableTreeNode("TAG_CREATION_DATE(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                int days = OLoggerUtilities.convertToInteger(data, 0x00, 2);
                // Day counts are added to 1 Jan 2000. Because 2000 is a leap year, 366 days gives
                // Jan 01, 2001. Only the date part is formatted.
                Calendar cal = getCalendarForDateTime(2000, 1, 1, 0, 0, 0);
                cal.add(Calendar.DAY_OF_YEAR, days);
                String daysString = OSwingUtilities.calendarToString("MMM dd, yyyy", cal);
                currentChild.add(new DefaultMutableTreeNode(daysString));
            }
            break;

            case 36:
            {

                // Modification date, same format as the creation date
                currentChild = new DefaultMutableTreeNode("TAG_MODIFICATION_DATE(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                int days = OLoggerUtilities.convertToInteger(data, 0x00, 2);
                Calendar cal = getCalendarForDateTime(2000, 1, 1, 0, 0, 0);
                cal.add(Calendar.DAY_OF_YEAR, days);
                String daysString = OSwingUtilities.calendarToString("MMM dd, yyyy", cal);
                currentChild.add(new DefaultMutableTreeNode(daysString));
            }
            break;

            case 22:
            {
                // Rounding value, float
                currentChild = new DefaultMutableTreeNode("TAG_ROUNDING_VALUE(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // Unlike tag 37, the float is built from size bytes by convertToFloat.
                float calFloat = OLoggerUtilities.convertToFloat(data, 0, size);
                String calFloatStr = String.format("%f", calFloat);
                currentChild.add(new DefaultMutableTreeNode(calFloatStr));
            }
            break;

            case 37:
            {

                // Design limits for sensor, floats
                currentChild = new DefaultMutableTreeNode("TAG_DESIGN_LIMITS(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // LOW is the float at offset 0 and HIGH the float at offset 4, so 8 bytes are
                // required.
                currentChild.add(new DefaultMutableTreeNode("LOW: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, 0, 4)))));
                currentChild.add(new DefaultMutableTreeNode("HIGH: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, 4, 4)))));
            }
            break;


            case 38:
            {

                // Preconverter, one byte
                currentChild = new DefaultMutableTreeNode("TAG_PRECONVERTER(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 4:
            {

                // Program, one byte
                currentChild = new DefaultMutableTreeNode("TAG_PROGRAM(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 28:
            {
                // Lx stream, variable bytes
                currentChild = new DefaultMutableTreeNode("TAG_LXLITE_STREAM(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // Property name and unit are null-terminated strings
                boolean bIsPropertyName = true;
                int strStart = 0;
                int idxCurrent = 0;

                // Scans for NUL terminators. The first one ends the property name and the second
                // ends the unit. If no second NUL is found, idxCurrent ends at size.
                for (idxCurrent = 0; idxCurrent < size; ++idxCurrent)
                {
                    if (data[idxCurrent] == 0) //null
                    {
                        if (bIsPropertyName)
                        {
                            DefaultMutableTreeNode nodePropName = new DefaultMutableTreeNode("PROPERTY_STRING");
                            try
                            {
                                // ISO-8859-1 maps each byte to exactly one character. The default
                                // charset is used only if this throws.
                                currentString = new String(data, strStart, idxCurrent - strStart, "ISO-8859-1");
                            }
                            catch (Exception exep)
                            {
                                currentString = new String(data, strStart, idxCurrent - strStart);
                            }
                            // Only the property name goes through sensorNameTranslator. The unit
                            // is shown as stored.
                            nodePropName.add(new DefaultMutableTreeNode(sensorNameTranslator(currentString)));
                            currentChild.add(nodePropName);
                            bIsPropertyName = false;
                        }
                        else
                        {
                            DefaultMutableTreeNode nodeUnitName = new DefaultMutableTreeNode("UNIT_STRING");
                            try
                            {
                                currentString = new String(data, strStart, idxCurrent - strStart, "ISO-8859-1");
                            }
                            catch (Exception exep)
                            {
                                currentString = new String(data, strStart, idxCurrent - strStart);
                            }
                            nodeUnitName.add(new DefaultMutableTreeNode(currentString));
                            currentChild.add(nodeUnitName);
                            // Moves past the unit's NUL so the fixed fields start right after it.
                            // The break skips the strStart update, which is no longer needed.
                            idxCurrent++;
                            break;
                        }
                        // Mark end of string
                        strStart = idxCurrent + 1;
                    }
                }
                // After the strings come 10 fixed bytes: linear flag (1), parameter byte count
                // (1), then two four-byte floats.
                DefaultMutableTreeNode nodeLx01Linear = new DefaultMutableTreeNode("Lx01_LINEAR");
                nodeLx01Linear.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, idxCurrent, 1))));
                currentChild.add(nodeLx01Linear);
                ++idxCurrent;

                DefaultMutableTreeNode nodeParamBytes = new DefaultMutableTreeNode("PARAM_BYTES");
                nodeParamBytes.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, idxCurrent, 1))));
                currentChild.add(nodeParamBytes);
                ++idxCurrent;

                DefaultMutableTreeNode nodeOMap = new DefaultMutableTreeNode("PARAM_O_MAP");
                // The four bytes are reinterpreted as an IEEE float bit pattern, not converted
                // numerically. For example, 0x3F800000 reads as 1.0.
                nodeOMap.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, idxCurrent, 4)))));
                currentChild.add(nodeOMap);
                idxCurrent += 4;

                DefaultMutableTreeNode nodeOneMap = new DefaultMutableTreeNode("PARAM_1_MAP");
                nodeOneMap.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, idxCurrent, 4)))));
                currentChild.add(nodeOneMap);
            }
            break;

            case 24:
            {

                // Description of file, text bytes
                currentChild = new DefaultMutableTreeNode("TAG_DESCRIPTION(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // Decoded with the platform charset. trim drops leading and trailing characters at
                // or below space, including NUL padding.
                currentString = new String(data);
                currentString = currentString.trim();
                currentChild.add(new DefaultMutableTreeNode(currentString));
            }
            break;

            case 10:
            {

                // How many times this logger was launched
                currentChild = new DefaultMutableTreeNode("TAG_LAUNCH_COUNT(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 2))));
            }
            break;

            case 39:
            {
                // Sensor info, subtags
                currentChild = new DefaultMutableTreeNode("TAG_SENSOR(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                int subTagSize;
                int index = 0;
                // Walks the packed sub-tags in this tag's data. Each sub-tag is decoded by calling
                // this method again with its own ID, size and data copy.
                while (index < data.length)
                {
                    subTagSize = getTagSize(index, data);
                    byte[] subTagData = new byte[subTagSize];
                    getTagData(index, data, subTagData);
                    int subTagID = (data[index] & 0xFF);

                    // A first byte above 128 marks a two-byte ID. The ID is then read as two
                    // bytes, and index moves by one so that later offsets are measured from the
                    // second ID byte.
                    if (subTagID > 128)
                    {
                        subTagID = OLoggerUtilities.convertToInteger(data, index, 2);
                        ++index;
                    }

                    currentChild.add(tagDataToNode(subTagID, subTagSize, subTagData));
                    // One more header byte to skip when the high bit is set
                    if ((data[index+1] & 0x80) > 0)
                    {
                        index = index + subTagSize + 3;
                    }
                    else
                    {
                        index = index + subTagSize + 2;
                    }
                }
            }
            break;

            case 12:
            {
                // Start address of logged data, three bytes
                currentChild = new DefaultMutableTreeNode("TAG_DATA_START(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 3))));
            }
            break;

            case 11:
            {

                // Start address of the user area, three bytes
                currentChild = new DefaultMutableTreeNode("TAG_USER_AREA_START(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 3))));
            }
            break;

            case 80:
            {
                // Configuration info
                int val;
                currentChild = new DefaultMutableTreeNode("TAG_CONFIGURATION(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                val = OLoggerUtilities.convertToInteger(data, 0, 1);
                currentChild.add(new DefaultMutableTreeNode("NATIVE MEASUREMENT: " + val));
                val = OLoggerUtilities.convertToInteger(data, 1, 1);
                currentChild.add(new DefaultMutableTreeNode("TRANSFER SELECT: " + val));
                // MAX and MIN are two-byte integers, while USER MAX and USER MIN below are
                // four-byte float bit patterns.
                val = OLoggerUtilities.convertToInteger(data, 2, 2);
                currentChild.add(new DefaultMutableTreeNode("MAX VALUE: " + val));
                val = OLoggerUtilities.convertToInteger(data, 4, 2);
                currentChild.add(new DefaultMutableTreeNode("MIN VALUE: " + val));
                val = OLoggerUtilities.convertToInteger(data, 6, 4);
                float vf = Float.intBitsToFloat(val);
                currentChild.add(new DefaultMutableTreeNode("USER MAX: " + Float.toString(vf)));
                val = OLoggerUtilities.convertToInteger(data, 10, 4);
                vf = Float.intBitsToFloat(val);
                currentChild.add(new DefaultMutableTreeNode("USER MIN: " + Float.toString(vf)));

                val = OLoggerUtilities.convertToInteger(data, 14, 1);
                currentChild.add(new DefaultMutableTreeNode("ONSET PART INDEX: " + val));
                val = OLoggerUtilities.convertToInteger(data, 15, 1);
                currentChild.add(new DefaultMutableTreeNode("OFFSET: " + val));
                // Byte 16 is not shown. GAIN is read from offset 17.
                val = OLoggerUtilities.convertToInteger(data, 17, 1);
                currentChild.add(new DefaultMutableTreeNode("GAIN: " + val));
                val = OLoggerUtilities.convertToInteger(data, 18, 1);
                currentChild.add(new DefaultMutableTreeNode("DECIMAL: " + val));
                val = OLoggerUtilities.convertToInteger(data, 19, 1);
                currentChild.add(new DefaultMutableTreeNode("LOCKOUT: " + val));
                val = OLoggerUtilities.convertToInteger(data, 20, 1);
                currentChild.add(new DefaultMutableTreeNode("SUB WARMUP: " + val));
                val = OLoggerUtilities.convertToInteger(data, 21, 1);
                currentChild.add(new DefaultMutableTreeNode("WARMUP: " + val));

                String calFac = "CAL FACTORS: ";
                // Calibration factors are bytes 22 to 41 (20 bytes), shown as two-digit hex with a
                // trailing space, e.g. 0x0A gives "0A ". This case reads up to offset 47, so it
                // needs at least 48 bytes.
                for (int i = 22; i < 42; ++i)
                {
                    String s = (Integer.toHexString(data[i] & 0xFF) + " ").toUpperCase();
                    if (s.length() < 3)
                    {
                        s = "0" + s;
                    }

                    calFac = calFac + s;
                }
                currentChild.add(new DefaultMutableTreeNode(calFac));

                String displayStr = "DISPLAYABLE: ";
                for (int i = 42; i < 45; ++i)
                {
                    String s = (Integer.toHexString(data[i] & 0xFF) + " ").toUpperCase();
                    if (s.length() < 3)
                    {
                        s = "0" + s;
                    }

                    displayStr = displayStr + s;
                }
                currentChild.add(new DefaultMutableTreeNode(displayStr));

                String modfStr = "MODIFIABLE: ";
                for (int i = 45; i < 48; ++i)
                {
                    String s = (Integer.toHexString(data[i] & 0xFF) + " ").toUpperCase();
                    if (s.length() < 3)
                    {
                        s = "0" + s;
                    }

                    modfStr = modfStr + s;
                }
                currentChild.add(new DefaultMutableTreeNode(modfStr));
            }
            break;

            case 33076:
            {
                // Subsensor number, one byte
                currentChild = new DefaultMutableTreeNode("TAG_SUBSENSOR_NUMBER(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 3:
            {
                // Behavior, one byte
                currentChild = new DefaultMutableTreeNode("TAG_BEHAVIOR(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 40:
            {
                // OBus behavior
                currentChild = new DefaultMutableTreeNode("TAG_OBUS_BEHAVIOR(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 41:
            {
                // OBus revision
                currentChild = new DefaultMutableTreeNode("TAG_OBUS_REVISION(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 31:
            {
                // Launch template program block
                currentChild = new DefaultMutableTreeNode("TAG_PROGRAM(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 33033:
            {
                // Launch template User Area block
                currentChild = new DefaultMutableTreeNode("TAG_USER_AREA_TEMPLATE(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // The body of this tag is not decoded. Only its size is shown.
                currentChild.add(new DefaultMutableTreeNode("USELESS DATA"));
            }
            break;

            case 51:
            {
                // Product name string
                currentChild = new DefaultMutableTreeNode("TAG_PRODUCT_NAME(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // The trimmed name is also stored in productName.
                currentString = new String(data).trim();
                currentChild.add(new DefaultMutableTreeNode(currentString));
                productName = currentString;
            }
            break;

            case 50:
            {
                // Product part number string
                currentChild = new DefaultMutableTreeNode("TAG_PRODUCT_PART(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // The trimmed part number is also stored in productPart.
                currentString = new String(data).trim();
                currentChild.add(new DefaultMutableTreeNode(currentString));
                productPart = currentString;
            }
            break;

            case 33075:
            {
                // Sensor interface type
                currentChild = new DefaultMutableTreeNode("TAG_INTERFACE(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 33077:
            {
                // Logger battery
                currentChild = new DefaultMutableTreeNode("TAG_LOG_BATTERY(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 29:
            {
                // Launch template block

                currentChild = new DefaultMutableTreeNode("TAG_LAUNCH_TEMPLATE(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode("USELESS DATA"));
            }
            break;

            case 30:
            {
                // Launch Params Info; times are seconds since 1/1/2000
                currentChild = new DefaultMutableTreeNode("TAG_LAUNCH_PARAMS_DATA(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // Device times count seconds from 1 Jan 2000. Adding 946684800, the seconds from 1
                // Jan 1970 to 1 Jan 2000 UTC, turns them into Unix seconds. For example, a raw
                // value of 86400 gives 946771200, which is 2 Jan 2000.
                double time = OLoggerUtilities.convertToInteger(data, 0x00, 4) + 946684800L;
                SimpleDateFormat dateFormat = OSwingUtilities.getDateFormat(2);
                // The four-byte field is cut to its low 16 bits as a signed short, so zones west
                // of GMT come out negative. For example, low bits 0xFEC4 give -316 minutes. The
                // same cast is repeated for LP_ZONE_INFO so that both show the same number.
                short delta = (short) OLoggerUtilities.convertToInteger(data, 29, 4);
                TimeZone tz = TimeZone.getDefault();
                // Converts minutes to milliseconds. For example, -300 minutes gives -18,000,000
                // ms. This changes the TimeZone object returned by getDefault in place.
                tz.setRawOffset((delta * 60 * 1000));
                // The custom ID is computed after the raw offset is set, so it reflects the
                // logger's offset at the load time.
                String timeZoneID = OSwingUtilities.getCustomTimeZoneID(tz, (long) time);
                tz.setID(timeZoneID);
                // All three launch times below are formatted with this same zone and format, so
                // they stay comparable.
                String sDateTime = dateFormat.format(ULGHelp.DoubleToDateTime(time, tz.getDisplayName()).getTime());
                DefaultMutableTreeNode currentSubChild = new DefaultMutableTreeNode("LP_LOAD_TIME");
                currentSubChild.add(new DefaultMutableTreeNode(sDateTime));
                currentChild.add(currentSubChild);

                time = OLoggerUtilities.convertToInteger(data, 4, 4) + 946684800L;
                sDateTime = dateFormat.format(ULGHelp.DoubleToDateTime(time, tz.getDisplayName()).getTime());
                currentSubChild = new DefaultMutableTreeNode("LP_LAUNCH_TIME");
                currentSubChild.add(new DefaultMutableTreeNode(sDateTime));
                currentChild.add(currentSubChild);

                time = OLoggerUtilities.convertToInteger(data, 8, 4) + 946684800L;
                sDateTime = dateFormat.format(ULGHelp.DoubleToDateTime(time, tz.getDisplayName()).getTime());
                currentSubChild = new DefaultMutableTreeNode("LP_LOGGING_TIME");
                currentSubChild.add(new DefaultMutableTreeNode(sDateTime));
                currentChild.add(currentSubChild);

                currentSubChild = new DefaultMutableTreeNode("LP_SAMPLE_INTERVAL");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 12, 2))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("LP_SUB_INTERVAL");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 14, 1))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("LP_TRIGGERED_ENABLE");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 15, 1))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("LP_WRAP_ENABLE");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 16, 1))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("LP_BATTERY_TYPE");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 17, 1))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("TAG_LP_SENSOR_START");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 18, 3))));
                currentChild.add(currentSubChild);

                // Offset 21 and offset 25 are not shown. Each three-byte address is followed by
                // one byte that is skipped.
                currentSubChild = new DefaultMutableTreeNode("TAG_DATA_END");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 22, 3))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("WRAP_COUNT");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 26, 2))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("TAG_LP_UNIT_DEG_DISPLAY");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 28, 1))));
                currentChild.add(currentSubChild);

                currentSubChild = new DefaultMutableTreeNode("LP_ZONE_INFO");
                currentSubChild.add(new DefaultMutableTreeNode((short) OLoggerUtilities.convertToInteger(data, 29, 4) + " minutes from GMT"));
                currentChild.add(currentSubChild);

                // Launch info is the 41 bytes at offsets 33 to 73, decoded with the platform
                // charset. Data shorter than 74 bytes throws here.
                String sInfo = new String(data, 33, 41);
                // Text is cut at the first NUL. If there is no NUL, all 41 bytes are kept.
                int pos = sInfo.indexOf(0);
                if (pos >= 0)
                {
                    sInfo = sInfo.substring(0, pos);
                }

                DefaultMutableTreeNode launchNode = new DefaultMutableTreeNode("LP_LAUNCH_INFO");
                launchNode.add(new DefaultMutableTreeNode(sInfo));
                currentChild.add(launchNode);
            }
            break;


            case 33030:
            {
                // Sensor Location Info
                currentChild = new DefaultMutableTreeNode("TAG_LP_LOCATION(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                String sInfo;
                int serial;
                int channel;

                // The location string is variable in length
                int start;
                int stop;
                int index = 0;
                // Each location record is a four-byte serial, a one-byte channel, then a
                // NUL-terminated string. The next record starts after the NUL.
                while (index < data.length)
                {
                    serial = OLoggerUtilities.convertToInteger(data, index, 4);
                    channel = OLoggerUtilities.convertToInteger(data, index + 4, 1);
                    start = index + 5;
                    stop = start;
                    // Stops at the NUL, or at the end of data if no NUL is found. In that case the
                    // string runs to the end of data.
                    while (data[stop] != 0)//end of string, break
                    {
                        stop++;
                        if (stop >= data.length)//stop at end of data
                        {
                            break;
                        }
                    }

                    // Decoded with the platform charset. The NUL itself is excluded because
                    // copyOfRange's end is exclusive.
                    sInfo = new String(Arrays.copyOfRange(data, start, stop));
                    index = stop + 1;//adv index past null char

                    currentChild.add(new DefaultMutableTreeNode("Serial: " + serial + " Chan: " + channel + " Loc: " + sInfo));
                }
            }
            break;

            case 33147:
            {
                // Filter Info
                currentChild = new DefaultMutableTreeNode("TAG_LP_FILTERS_DATA(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                OLFilterParamsX filterParams;
                ArrayList filtItemList = new ArrayList();
                // The parser fills filtItemList. Null entries are skipped below, and an empty list
                // leaves only the size node.
                OLoggerUSB.parseFiltersTagData(data, filtItemList); //parse the tag data into filter data
                for (Iterator it = filtItemList.iterator(); it.hasNext();)
                {
                    filterParams = (OLFilterParamsX) it.next();
                    if (filterParams != null)
                    {
                        String ID = Integer.toHexString(tagId).toUpperCase();
                        String strIndent = "";

                        // Sub-tag IDs here are printed in hex without the "0x" prefix used for
                        // top-level tags.
                        DefaultMutableTreeNode currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_RAW_SERIES" + "(" + Integer.toHexString(0x8871).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + filterParams.getRawSeries().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + filterParams.getRawSeries()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_SERIAL" + "(" + Integer.toHexString(0x8872).toUpperCase() + ")");
                        // Sizes of 4 and 2 are the fixed field widths, not measured from the data.
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + 4));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + Integer.toString(filterParams.getSerialNumber())));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_SUB_SERIAL" + "(" + Integer.toHexString(0x8873).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + 4));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + Integer.toString(filterParams.getSubSerialNumber())));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_SOURCE" + "(" + Integer.toHexString(0x8874).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + filterParams.getChannelSource().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + filterParams.getChannelSource()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_PROPERTY" + "(" + Integer.toHexString(0x8875).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + filterParams.getPropertyName().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + filterParams.getPropertyName()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_SERIES_NAME" + "(" + Integer.toHexString(0x8876).toUpperCase() + ")");
                        // The series name size is its byte length in the platform charset, while
                        // raw series and source use character length. These differ for non-ASCII
                        // text.
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + filterParams.getResultantSeries().getBytes().length));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + filterParams.getResultantSeries()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_TYPE" + "(" + Integer.toHexString(0x8877).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + 4));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + Integer.toString(filterParams.getFilterType())));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_MULTIPLIER" + "(" + Integer.toHexString(0x8878).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + 2));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + Short.toString(filterParams.getMultiplier())));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_BASE_INTERVAL" + "(" + Integer.toHexString(0x8879).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + 4));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + Integer.toString(filterParams.getEnumeratedInterval())));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_START_DAY" + "(" + Integer.toHexString(0x88D4).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + 2));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + Short.toString(filterParams.getStartDay())));
                        currentChild.add(currentSubChild);
                    }
                }
            }
            break;

            case 33146:
            {
                // Data Assistant Info
                currentChild = new DefaultMutableTreeNode("TAG_LP_DA_DATA(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                OLDataAssistantParamsX daParams;
                ArrayList daItemList = new ArrayList();
                // Same pattern as the filter tag: the parser fills the list, nulls are skipped,
                // and each item expands to fixed sub-tags followed by one node per series name and
                // per parameter.
                OLoggerUSB.parseDATagData(data, daItemList); //parse the tag into daItems
                for (Iterator it = daItemList.iterator(); it.hasNext();)
                {
                    daParams = (OLDataAssistantParamsX) it.next();
                    if (daParams != null)
                    {
                        String ID = Integer.toHexString(tagId).toUpperCase();
                        String strIndent = "";

                        DefaultMutableTreeNode currentSubChild = new DefaultMutableTreeNode("TAG_DA_ID" + "(" + Integer.toHexString(0x8865).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + daParams.getDA_ID().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getDA_ID()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_DA_RAW_SERIES" + "(" + Integer.toHexString(0x8866).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + daParams.getDARawSeries().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getDARawSeries()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_DA_VERSION" + "(" + Integer.toHexString(0x8869).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + daParams.getDA_Version().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getDA_Version()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_DA_SERIAL" + "(" + Integer.toHexString(0x8867).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + daParams.getSerialNumber().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getSerialNumber()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_DA_SUB_SERIAL" + "(" + Integer.toHexString(0x8868).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + daParams.getSubSerialNumber().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getSubSerialNumber()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_DA_SERIES_NOTES" + "(" + Integer.toHexString(0x886C).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + daParams.getNewSeriesNotes().getBytes().length));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getNewSeriesNotes()));
                        currentChild.add(currentSubChild);

                        // A series name node is repeated for every name, all sharing the 0x886A
                        // label.
                        for (int i = 0; i < daParams.getNewSeriesName().size(); i++)
                        {
                            currentSubChild = new DefaultMutableTreeNode("TAG_DA_SERIES_NAME" + "(" + Integer.toHexString(0x886A).toUpperCase() + ")");
                            currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + ((String) daParams.getNewSeriesName().get(i)).getBytes().length));
                            currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getNewSeriesName().get(i)));
                            currentChild.add(currentSubChild);
                        }

                        for (int i = 0; i < daParams.getDA_Params().size(); i++)
                        {
                            currentSubChild = new DefaultMutableTreeNode("TAG_DA_PARAMS" + "(" + Integer.toHexString(0x886B).toUpperCase() + ")");
                            currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + ((String) daParams.getDA_Params().get(i)).length()));
                            currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getDA_Params().get(i)));
                            currentChild.add(currentSubChild);
                        }
                    }
                }
            }
            break;

            case 52:
            {
                // User notes
                currentChild = new DefaultMutableTreeNode("TAG_LP_USER_NOTES(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // Unlike the description, notes and user are not trimmed, so trailing NULs stay in
                // the text.
                String notes = new String(data);
                currentChild.add(new DefaultMutableTreeNode(notes));
            }
            break;

            case 66:
            {
                // Who launched the device
                currentChild = new DefaultMutableTreeNode("TAG_LP_LAUNCHING_USER(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                String user = new String(data);
                currentChild.add(new DefaultMutableTreeNode(user));
            }
            break;

            case 5:
            {
                // Sequence command list
                currentChild = new DefaultMutableTreeNode("TAG_SEQ_COMMAND_LIST(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode("USELESS DATA"));
            }
            break;

            default:
            {
                // Unknown tag, return information based on available data
                currentChild = new DefaultMutableTreeNode("UNKNOWN_TAG(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // Append raw data to tree
                if (size > 0)
                {
                    // Build data string
                    String output = "";
                    for (int i = 0; i < data.length; ++i)
                    {
                        String s = (Integer.toHexString(data[i] & 0xFF) + " ").toUpperCase();
                        if (s.length() < 3)
                        {
                            s = "0" + s;
                        }

                        output = output + s;
                    }
                    // Add data to UNKNOWN tag node
                    currentChild.add(new DefaultMutableTreeNode(output));
                }
            }
        }
        return currentChild;
    }

    /**
     * Starts from the current moment, so fields not set here, such as milliseconds, keep their
     * current values. The month is 1-based here and converted to Calendar's 0-based MONTH.
     */
    public Calendar getCalendarForDateTime(int year, int mon, int day, int hour, int min, int second)
    {
        Calendar cal = Calendar.getInstance();
        //Set calendar date and time
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.HOUR, hour);
        // Calendar.MONTH counts from 0, so 1 means January.
        cal.set(Calendar.MONTH, mon - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.YEAR, year);

        return cal;
    }

}
