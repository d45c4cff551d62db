package RalreVan.logger.headertags;

import Milebex.OSwingUtilities;

import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/********************************************************************************
 * <p><strong>Title:</strong> OTagDataList</p>
 * <p><strong>Description:</strong> A list of OTagData objects</p>
 ******************************************************************************/
public class OTagDataList {

  private ArrayList tagList;         //list of OTagData objects
  private int position;              //index to the start of the next tag
  private byte[] data;
  private boolean ok = false;
  private OLogger logger;            //log to use
  private TimeZone timeZone;         //if the time zone tag is found, set this
                                     // timeZone for the header conversion
  
  /**
   * Constructor (builds a empty OTagDataList). Set the position to 0
   * @param logger a reference to the logging system 
   */
  public OTagDataList(OLogger logger) {
    tagList = new ArrayList();
    position = 0;
    this.logger = logger;
  } 
  
  /**
   * Constructor that takes a data array. Calls the parseTags method 
   * @param data 
   * @param logger 
   */
  public OTagDataList(byte[] data, OLogger logger) {
    tagList = new ArrayList();
    position = 0;
    this.data = data;
    this.logger = logger;
    parseTags();
  }

  /**
   * Constructor that takes data array and a position to start the creation of 
   * this object
   * @param data 
   * @param position 
   * @param logger 
   */
  public OTagDataList(byte[] data, int position, OLogger logger) {
    tagList = new ArrayList();
    this.position = position;
    this.data = data;
    this.logger = logger;
    parseTags();
  }

  /**
   * Constructor that takes data and a position to start at. Does not call 
   * parseTags() on creation 
   * @param data 
   * @param position 
   */
  public OTagDataList(byte[] data, int position) {
    // The tag list is not created here and no tags are parsed. Only methods that read the byte
    // array directly are meant for this form.
    this.position = position;
    this.data = data;
  }

  
  /**
   * This method controls the setting the of each tag from the header stream
   */
  private void parseTags() {
    int i = 0;
    OTagData tag = null;

    try {
      //continue always, if end of stream, exception generated
      while (true) {

        // The loop stops at the end of the array, at the 65535 end marker, or at the first tag
        // whose bytes cannot be read. All of these arrive through the catch below.
        if (position >= data.length) {
          break;
        }

        tag = extractNextTag();

        //adjust any processing for specific tag ids
        switch (tag.getTagID()) {
          // The tag value is in seconds, so it is converted to hours. For example, -18000 / 60 /
          // 60 = -5.0. The result is kept for later header time conversion.
          case 34834: // time zone tag, value in seconds
            i = tag.getTagIntValue();
            String _str = OSwingUtilities.getCustomTimeZoneID(((double) i / 60)
                / 60);
            timeZone = TimeZone.getTimeZone(_str);
            break;
        }

          // handle nested group collections
          if(logger.isAGroupHeading(tag.getTagID())) {
            tag = parseGroup(tag);
          }

          // Add the tag to the list
          if(tag != null)
            tagList.add(tag);
          else
            break;
      } //end of while()

    } catch (Exception e) {
      //exception is generated when eof's are reached
    }
    //set up OK flag
    if (tagList.size() > 0) {
      ok = true;
    }
  }//end of parseTags()


  /*
   * This method reads tags from the current position in the byte stream
   * looking for the first occurrence of the specified tagID.
   *
   * @param int - tag ID to search for
   *
   * @return OTagData with requested tagID or null if not found.
   * */
  public OTagData seekTag(int inTag) {
    OTagData tag = null;

    try {

      while (true) {

        // The search consumes tags from the shared position. When no match is found, the position
        // stays at the end of the data.
        if (position >= data.length) {
          return null;
        }

        tag = this.extractNextTag();

        if(tag.getTagID() == inTag) {
          return tag;
        }
      }

    } catch (Exception e) {

    }

    return null;
  }


 /*
  * This method assumes that the current index in the byte data array is
  * the first tag of a group. The algorithm below reads tags incrementing
  * and decrementing the start/end group tag. Once the end group tag and
  * Count variable are 0, the group is parsed.
  */
  private OTagDataGroup parseGroup(OTagData tag) {

    // The group object wraps the heading tag. Every tag read until the group's nesting closes is
    // added to it, and the nesting count starts at zero.
    OTagDataGroup otgd = new OTagDataGroup(tag); // New group
    int  groupCount  = 0;                        // Counter variable, OpenGroupTag increaments, EndGroupTag decreaments

    // Read the tag's
      try {

        // The first tag after the heading is read before the loop, so the loop always has a
        // current tag whose ID it checks against the open and end group IDs.
        tag = this.extractNextTag();

        while(true) {

          switch (tag.getTagID()) {
            case 34952: // open group tag
                    groupCount++; // increase the open group tags counter
                    break;
            case 34833: // end group tag
                    groupCount--; // decrease the open group tags counter
                    break;
          }

          // Ok to be recursive if reached group tag again!
          if(logger.isAGroupHeading(tag.getTagID())) {
            // Nested headings recurse first, and the returned group replaces the heading tag. The
            // recursion consumes the nested tags from the shared position.
            tag = parseGroup(tag);
          }

          if(tag != null) {
            otgd.addTagToGroup(tag);
          }

          // The next tag is read before the exit test. When the loop ends, this tag belongs to the
          // caller, not to the group.
          tag = this.extractNextTag();

          // if counter is 0 and the ID is not an OPEN GROUP TAG break

          if((groupCount == 0) && (tag.getTagID() != 34952)) {
            break;
          }

        } // end while

        // step back over the last read tag so it is read again
        position-=tag.getTagDataSize();
        position-=2 + tag.getTagLengthLength(); // 2 for the tag ID and 1 or 2 for the tag size

      } catch (Exception et) {

      }

    return(otgd);
  }

  public void deleteCollection() {
    ok = false;
    // This releases the byte array and every tag's nested collections. Afterwards the object holds
    // no data and reports not OK.
    data = null;
    position = 0;
    for(int i = 0; i < tagList.size(); i++) {
      ( (OTagData) tagList.get(i)).deleteCollections();
    }
    tagList.clear();
  }

  public OTagData extractNextTag() {

    OTagData tdata;
    int tagID = 0;
    int length = 0;

    int idLen = 0;
    int byteLen = 0;
    int currentTagLoc = 0;

    try {
      
      currentTagLoc = position;

      // At least two bytes must remain for the ID. The thrown exception is the normal end-of-data
      // signal that parseTags and seekTag catch.
      if(position+1 >= data.length) throw new Exception();
      // The high bit of the first byte decides whether the ID value is read from one or two bytes.
      // The position still always advances by two bytes for the ID field.
      if(((data[position] & 0x80) > 0)) {
        idLen = 2;
      }else {
        idLen = 1;
      }

      tagID = OLoggerUtilities.convertToInteger(data, position, idLen);

      // if tag ID equals 65535 then end of tag's has been reached.
      if(tagID == 65535) throw new Exception();

      // Bump current position past tag (2 bytes)
      position += 2;

      // A length byte with the high bit set starts a two-byte length, and that bit is then masked
      // off. For example, 0x81 0x04 gives 0x0104 = 260. Lengths run 0..127 in one byte and up to
      // 32767 in two.
      if(((data[position] & 0x80) > 0)) {
        byteLen = 2;
      }else {
        byteLen = 1;
      }

      length = OLoggerUtilities.convertToInteger(data, position, byteLen);

      // if 2 byte sized length
      if(byteLen == 2) {
        length &= 0x7FFF;
      }

      position+=byteLen;

      byte tagDataBytes[] = new byte[length];
      // This copy throws if the declared length runs past the array end. The tag is then dropped
      // and the position is left after the length field.
      System.arraycopy(data, position, tagDataBytes, 0, length);

      tdata = new OTagData(tagID, length, tagDataBytes);
      // Set the tag's id length and length's length
      tdata.setTagIDLength(idLen);
      tdata.setTagLengthLength(byteLen);
      // Set the tags address
      tdata.setTagAddress(currentTagLoc);
      tdata.setTagDataAddress(position);

    // Increment current index in byte array past the tag data
    position+=length;

    } catch (Throwable e) {
      // This rethrows the checked Exception above, and any runtime error, without a throws clause.
      // Callers end their loops by catching it.
      throw sneakyThrow(e);
    }

  return(tdata);
  }

  public OTagData extractTagAtIndex(int index) {

    OTagData tdata;
    int tagID = 0;
    int length = 0;
    int byteLen = 0;

    try {
      // The position is moved to the given index and ends just past this tag, so later
      // extractNextTag calls continue from here.
      position = index;

      if(position+1 >= data.length) throw new Exception();

      // extract tag ID
      tagID = OLoggerUtilities.convertToInteger(data, position, 2);

      // if tag ID equals 65535 then end of tag's has been reached.
      if(tagID == 65535) throw new Exception();

      // Bump current position past tag (2 bytes)
      position += 2;

      if(((data[position] & 0x80) > 0)) {
        byteLen = 2;
      }else {
        byteLen = 1;
      }

      length = OLoggerUtilities.convertToInteger(data, position, byteLen);

      // if 2 byte sized length
      if(byteLen == 2) {
        length &= 0x7FFF;
      }

      position+=byteLen;

      byte tagDataBytes[] = new byte[length];
      System.arraycopy(data, position, tagDataBytes, 0, length);

      tdata = new OTagData(tagID, length, tagDataBytes);

      // Set the tag's length's length
      tdata.setTagLengthLength(byteLen);
      // Set the tags address
      tdata.setTagAddress(index);
      tdata.setTagDataAddress(position);

      // Increment current index in byte array past the tag data
      position+=length;

    } catch (Throwable e) {
      throw sneakyThrow(e);
    }

    return tdata;
  }

  /**
   * This is the same layout as extractTagAtIndex, reading from the current position. At the end of
   * data or on the 65535 marker it returns null instead of throwing.
   */
  public OTagData extractNextTagNew() {

    OTagData tdata;
    int tagID = 0;
    int length = 0;
    int currentTagLoc = 0;
    int byteLen = 0;

      currentTagLoc = position;

      if(position+1 >= data.length) return null;

      tagID = OLoggerUtilities.convertToInteger(data, position, 2);

      // if tag ID equals 65535 then end of tag's has been reached.
      if(tagID == 65535) return null;

      // Bump current position past tag (2 bytes)
      position += 2;

      if(((data[position] & 0x80) > 0)) {
        byteLen = 2;
      }else {
        byteLen = 1;
      }

      length = OLoggerUtilities.convertToInteger(data, position, byteLen);

      // if 2 byte sized length
      if(byteLen == 2) {
        length &= 0x7FFF;
      }

      position+=byteLen;

      byte tagDataBytes[] = new byte[length];
      System.arraycopy(data, position, tagDataBytes, 0, length);

      tdata = new OTagData(tagID, length, tagDataBytes);

      // Set the tag's length's length
      tdata.setTagLengthLength(byteLen);
      // Set the tags address
      tdata.setTagAddress(currentTagLoc);
      tdata.setTagDataAddress(position);

      // Increment current index in byte array past the tag data
      position+=length;

  return(tdata);
  }

  /**
   * This method will test the index and determine if a tag at the
   * index is a group tag.
   *
   * @return true      if a group tag, false if not.
   */
  public boolean checkForGroup(int index) {
    // An out-of-range index is treated as "not a group" rather than as an error.
    if(index >= 0 && index < tagList.size()) {
      if(tagList.get(index) instanceof OTagDataGroup)
        return true;
      else
        return false;
    }

    return false;
  }

  public boolean isOK() {return ok;}

  /**
   * Get the list of OTagData tag objects as extracted from the header
   * byte stream.
   *
   * @return    list - a list of OTagData tag objects
   */
  public ArrayList getTagList() {
    return tagList;
  }

  /**
   * Inform any clients this timeZone if the header has a time zone
   * tag
   * @return TimeZone
   */
  public TimeZone getTagListTimeZone() {
    return timeZone;
  }


  /*
   * This method looks up the indexed object in the tagList and
   * return the OTagData object if the index is in range.
   * @param int - index of OTagData object
   * @return OTagData - the oject at specified index or null if not in range.
   */
  public OTagData getTag(int inIndex) {
    if(inIndex >= 0 && inIndex < tagList.size())
      return((OTagData)tagList.get(inIndex));

  return null;
  }

  /*
   * This method iterates through the tagList looking for the specified
   * tagID. This will iterate through the list until,
   *  a) all tags in the tag list are found
   *  b) the wantedCount is found.
   *
   * If a new OTagData list is build and the list contains OTagDataGroup
   * entries, only the first group is addresses, doing a seek, or get
   * With a tag inside on OTagDataGroup will need to be handled some other
   * way.
   *
   * @param int - tag ID to search for
   * @param int - index to start the search from
   * @param int - wanted number count found. If 0 then get only the
   *              first item. To iterate through all same tag's increment
   *              the wantedCount.
   * @return index of tagID or -1 if not found.
   * */
  public int findTag(int inTagID, int startFromIndex, int wantedCount) {

    int  count  = 0;
    OTagData tag = null;

     // edge case
    if(startFromIndex < 0 || startFromIndex > tagList.size()) {
      startFromIndex = 0;
    }

    // edge case
    if(wantedCount < 0) {
      wantedCount = 0;
    }

    for(int i=startFromIndex; i < tagList.size(); i++) {

      tag = (OTagData)tagList.get(i);

      if(tag.getTagID() == inTagID) {
        if(count == wantedCount) {
           return(i);
        }
        count++;
      }
   }

   return(-1);
  }
  /*
   * This method takes the groupIndex entry of the TagList as a group
   * and looks for the specified tagID inside of the OTagDataGroup list.
   *
   * @param int - TAG id to find
   * @param int - group index to find
   * @param int - wanted number count found
   * @return OTagData The found tag or null of not found
   */
  public OTagData getTagInGroup(int inTagID, int groupIndex, int wantedCount) {

    // An out-of-range group index falls back to entry 0. The cast throws if that entry is not a
    // group.
    if(groupIndex < 0 || groupIndex > tagList.size()) {
      groupIndex = 0;
    }

    OTagDataGroup otg = (OTagDataGroup)tagList.get(groupIndex);

    // Search the group list
    return(otg.getTagInGroup(inTagID, wantedCount));
  }


  /*
   * This method iterates through the tagList looking for the specified
   * tagID. This will iterate through the list until,
   *  a) all tags in the tag list are found
   *  b) the wantedCount is found.
   *
   * If a new OTagData list is build and the list contains OTagDataGroup
   * entries, only the first group is addresses, doing a seek, or get
   * With a tag inside on OTagDataGroup will need to be handled some other
   * way.
   *
   * @param int - tag ID to search for
   * @param int - index to start the search from
   * @param int - wanted number count found. If 0 then get only the
   *              first item. To iterate through all same tag's increment
   *              the wantedCount.
   *
   * @return OTagData - return the found OTagData or null if not found.
   * */
  public OTagData getTag(int inTagID, int startFromIndex, int wantedCount) {

    int  count  = 0;
    OTagData tag = null;

     // edge case
    if(startFromIndex < 0 || startFromIndex > tagList.size()) {
      startFromIndex = 0;
    }

    // edge case
    if(wantedCount < 0) {
      wantedCount = 0;
    }

    for(int i=startFromIndex; i < tagList.size(); i++) {

      tag = (OTagData)tagList.get(i);

      if(tag.getTagID() == inTagID) {
        if(count == wantedCount) {
           return((OTagData)tagList.get(i));
        }
        count++;
      }
   }

   return(null);
  }

  public int size() {
    return(tagList.size());
  }

  /**
   * Method to retrieve the value of a REC specified tag with the tag ID
   * All methods get the return value of OTagData using getTag(), w/
   * startFromIndex (see get Tag), and wantedCount 0
   * The retrieved OTagData based on type is set to the returned type from method 
   * call
   * @param tagID 
   * @return value - as a int 
   */
  public int getTagIntValue(int tagID) {
    OTagData tag;
    // A missing tag returns -1. This cannot be told apart from a stored value of -1.
    if((tag=getTag(tagID,0, 0))!=null) {
      return(OLoggerUtilities.convertToInteger(tag.getTagDataBytes(), 0, tag.getTagDataSize()));
    }
    else
      return(-1);
  }

  public long getTagLongValue(int tagID) {
    OTagData tag;
    if((tag = getTag(tagID, 0, 0))!=null) {
      return(OLoggerUtilities.convertToLong(tag.getTagDataBytes(), 0, tag.getTagDataSize()));
    }else
      return(-1);
  }

  public short getTagShortValue(int tagID) {
    // Values wider than 16 bits are truncated to their low 16 bits.
    return((short)getTagIntValue(tagID));
  }

  public boolean getTagBooleanValue(int tagID) {
    int value = getTagIntValue(tagID);
    // A missing tag (-1) or a zero value both give false.
    if(value <=0) {
      return(false);
    }else
      return(true);
  }

  public byte getTagByteValue(int tagID) {
    OTagData tag;
    if((tag = getTag(tagID, 0, 0))!=null) {
      return((byte)OLoggerUtilities.convertToInteger(tag.getTagDataBytes(), 0,
            tag.getTagDataSize()));
    }
    else
      return(-1);
  }

  public String getTagStringValue(int tagID) {
    OTagData tag;
    if((tag = getTag(tagID, 0,0)) != null) {
      return(new String(tag.getTagDataBytes()));
    }
    else
      return(new String());
  }

  public byte[] getTagByteStreamValue(int tagID) {
    OTagData tag;
    if((tag=getTag(tagID, 0,0))!=null) {
      return(tag.getTagDataBytes());
    }
    else
      return(new byte[0]);
  }

  /**
   * Method to extract the time as a Calendar in REC data stream with tagID
   * @param tagID
   * @param timeZone
   * @return Calendar
   */
  public Calendar getTagDateValue(int tagID, TimeZone timeZone) {
    OTagData tag = null;
    if((tag = getTag(tagID,0,0))!=null) {
      Calendar currentTime = null;
      if ( timeZone != null)
        currentTime = Calendar.getInstance(timeZone);
      else
        currentTime = Calendar.getInstance();

      // The year is stored as century and year bytes. For example, 20 and 24 give 2024. The month
      // byte is one-based, while Calendar months start at 0, hence the - 1. Milliseconds keep the
      // current time's value.
      currentTime.set(
          tag.getTagDataBytes()[0] * 100 + tag.getTagDataBytes()[1],
          tag.getTagDataBytes()[2] - 1,
          tag.getTagDataBytes()[3],
          tag.getTagDataBytes()[4],
          tag.getTagDataBytes()[5],
          tag.getTagDataBytes()[6]);
      return(currentTime);
    }
    // A missing tag is logged and null is returned, so callers must check for null.
    logger.getOnsetSystem().writeLoggingMessage("Tag ID " + Integer.toHexString(tagID) + " not found in header");
    return(null);
  }



  /**
   * Method to retrieve the float value of a REC spcified tag with the
   * tag ID
   * @param tagID
   * @return float
   */
  public float getTagFloatValue(int tagID) {
    // The tag's four bytes are taken as the raw IEEE bit pattern, not as a numeric value to
    // convert.
    int bits = getTagIntValue(tagID);
    return(Float.intBitsToFloat(bits));
  }

  /**
   * Method to retrieve an array of floats based on some tag 
   * @param tagID
   * @return 
   */
  public float[] getTagFloatArrayValue(int tagID) {
     OTagData tag = getTag(tagID,0, 0);
     if (tag != null) {  //extract the 32 bit floats in groups of four bytes
        byte[] tagData = tag.m_byTagData;
        // Only whole four-byte groups are read. For example, 10 data bytes give 2 floats, and the
        // last 2 bytes are ignored.
        float[] floatData = new float[tagData.length / 4];
        for (int index = 0; index < floatData.length; index++) {
            if ((index << 2) + 4 <= tagData.length) {
              floatData[index] =
                ByteBuffer.wrap(tagData, index << 2, 4).order(ByteOrder.BIG_ENDIAN).
                getFloat();
            }
        }
        return(floatData);
    }
    else
      return(null);
  }

  /**
   * Method to retrieve a double based on the REC tag id
   * @param tagID
   * @return double
   */
  public double getTagDoubleValue(int tagID) {
    // The tag's eight bytes are read as the raw IEEE bit pattern of the double.
    long value = getTagLongValue(tagID);
    return(Double.longBitsToDouble(value));
  }

  /**
   * Method to get the data portion of a knonw tag passed as a byte array.
   * Using the index into the byte array for start of tag id, this 
   * method will extract the tag data and size info and return the
   * data portion of the tag.
   *
   * The caller should know the length of the data contained in the
   * tag. If the length does not corespond to the actual length
   * the method will fill the data portion of the passed array
   * with what it has and return the number of bytes copied
   * 
   * The term index is obsolete. It is an index into the REC byte stream.
   * @param index
   * @param src
   * @param dest
   */
  public int getTagData(int index, byte[] src, byte[] dest) {

    int len = 0;
    int dataIndex = 0;

    // At least two bytes must follow the index, or -1 is returned.
    if((index<0 || index+2>src.length)) {
      return -1;
    }

    if(((src[index] & 0x80) > 0)) {
      index+=2;
    }else {
      index+=1;
    }

    if(((src[index] & 0x80) > 0)) {
      len = OLoggerUtilities.convertToInteger(src, index, 2) & 0x7FFF;
      dataIndex = index + 2;
    }else {
      // A one-byte length is read as a signed byte.
      len = src[index];
      dataIndex = index + 1;
    }

    // The copy is limited to dest's size. For example, a 10-byte tag with a 4-byte dest copies 4
    // bytes and returns 4.
    int lim = len <= dest.length ? len : dest.length;

    for(int i=0; i < lim; i++) {
      dest[i] = src[dataIndex++];
    }

    return(lim);
  }


  /**
   * Method to search the index into the byte array for the tag within the
   * REC ([HEADER] section) byte stream with the tagID and return as an OTagData
   * by matching the tagID
   */
  public OTagData getOTagData(int tagId, byte[] src) {
    OTagData tag = null;
    byte[] data = null;
    int tagSize = 0;

    // The tag is found and copied from src directly, not from tagList, so this works without
    // parsing.
    int index = getTagIndex(tagId, src, 0);
    if(index >= 0) {
      tagSize = getTagSize(index, src);
    }else
      return tag;

    data = new byte[tagSize];
    getTagData(index, src,data);
    tag = new OTagData(tagId, tagSize, data);

    return tag;
  }

  /**
   * This method will determine the size of the tag data.
   * The caller should know how many bytes to allocate for
   * call to getTagData() before calling this method to
   * determine actual tag size.
   * @param index
   * @param src
   */
  public int getTagSize(int index, byte[] src) {
    int len = 0;

    // A null src or a negative index returns -1. Otherwise the length is read after a one- or
    // two-byte ID.
    if(src != null)
      if(index >= 0 && index <= src.length) {
        if(((src[index] & 0x80) > 0)) {
          index+=2;
        }else {
          index+=1;
        }

        if(((src[index] & 0x80) > 0)) {
          // The high bit marks a two-byte length and is masked off, as in extractNextTag.
          len = OLoggerUtilities.convertToInteger(src, index, 2) & 0x7FFF;
        }else {
          len = src[index];
        }
      }
      else
        return -1;
    else
      return -1;

    return len;
  }

  /**
   * This method will find the index of a TAGID into a REC byte stream. If no
   * TAG ID found return -1.
   */
  public int getTagIndex(int tagId, byte[] src, int startIndex) {
    int result = -1;
    int tempLen = 0;

    if(src == null) {
      return result;
    }

    int lim = src.length;

    for(int i=startIndex; i < lim;) {

      // Single-byte IDs are compared as signed bytes against the wanted ID.
      if(src[i] == tagId) {
        result = i;
        break;
      }else if((src[i] & 0xFF) == 0xFF) {
        result = -1;
        break;
      }else if(src[i] == 0 && i <= src.length) {
        i++;
        continue;
      }else if(((src[i] & 0x80) > 0)) {
        int tag = OLoggerUtilities.convertToInteger(src, i, 2);
        if(tagId == tag) {
          result = i;
          break;
        }
        i+=2;
      }else {
        i++;
      }

      // After the ID, the length field is read and the tag's data is skipped to reach the next ID.
      if(((src[i] & 0x80) > 0)) {
        tempLen = OLoggerUtilities.convertToInteger(src, i, 2) & 0x7FFF;
        i+=2;
      }else {
        tempLen = src[i];
        i+=1;
      }

      // a negative length ends the search
      if (tempLen < 0) {
        result = -1;
        break;
      }

      i = i+tempLen;
    }

    return result;
  }

  /**
   * A static method to convert a Big-Endian data stream as a byte array 
   * into a long
   * @param data 
   * @param index 
   * @param len 
   * @return l 
   */
  public static long convertToLong(byte [] data, int index, int len) {

    long l= 0;

  // The bytes are read big-endian. For example, {0x01, 0x02} gives 258. A zero length or a range
  // past the array end returns -1.
  if((len > 0)
  && (data.length >= index+len)
  && (len <= data.length-index)) {

    for(int i=0; i < len; i++) {
      l = (l << 8) + (0xff & (data[index + i]));
    }
    
  }else {
    return(-1);
  }

  return(l);
  }

  /**
   * Rethrows any throwable, checked or not, without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked at run time, so the original throwable is thrown unchanged. The return
    // type only lets callers write "throw sneakyThrow(e)".
    throw (T) thrown;
  }

}//end of OTagDataList
