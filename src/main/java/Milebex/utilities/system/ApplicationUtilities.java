/*
 * Decides whether the running JVM, read from the java.version system property, is at least a
 * requested version. Each method splits both strings on dots, underscores and hyphens. It turns
 * any non-numeric or empty piece into 0, pads both lists to four pieces and rewrites a leading 1
 * into the newer layout. It then compares the first four pieces left to right, and both methods
 * return true on a null request and on equal versions.
 */
package Milebex.utilities.system;

import java.util.ArrayList;
import java.util.Arrays;

public class ApplicationUtilities {
   /**
    * The first piece that differs decides the result: a request of "11" against a running "17.0.2"
    * stops at index 0 because 11 < 17.
    */
   public static boolean isJvmAtLeastVersion(String inRequestedJvmVersion)
   {
      if (inRequestedJvmVersion == null)
      {
         return true;
      }

      // "1.8.0_25" becomes [1, 8, 0, 25]. The copy into a new ArrayList is needed because the list
      // from Arrays.asList cannot grow for the padding below.
      ArrayList jvmVerList = new ArrayList(Arrays.asList(inRequestedJvmVersion.split("[\\._\\-]")));
      String jvmSysPropVersion = System.getProperty("java.version");
      ArrayList currentJvm = new ArrayList(Arrays.asList(jvmSysPropVersion.split("[\\._\\-]")));

      int index;

      // make sure string does not contain letters
      for (index = 0; index < currentJvm.size(); index++)
      {
         // A piece such as "ea" from "17-ea", or "" from a doubled separator, becomes "0" so that
         // Integer.valueOf does not throw on letters. A digit run too large for an int still
         // throws NumberFormatException.
         if (!((String)currentJvm.get(index)).matches("[0-9]+") || ((String)currentJvm.get(index)).length() == 0)
         {
            currentJvm.set(index, "0");
         }
      }

      // make sure string does not contain letters
      for (index = 0; index < jvmVerList.size(); index++)
      {
         if (!((String)jvmVerList.get(index)).matches("[0-9]+") || ((String)jvmVerList.get(index)).length() == 0)
         {
            jvmVerList.set(index, "0");
         }
      }

      // make sure there are 4 digits, if not, 0-fill the remaining
      while (jvmVerList.size() < 4)
      {
         jvmVerList.add("0");
      }

      // Padding to four pieces keeps the get(3) calls and the comparison loop in bounds. Pieces
      // past the fourth are never compared.
      while (currentJvm.size() < 4)
      {
         currentJvm.add("0");
      }

      // a leading 1 marks the old 1.x numbering: the major version moves to the front
      // ex:     1.8.0_25   is changed to    8.25.0.0
      if (Integer.valueOf((String)jvmVerList.get(0)).intValue() == 1)
      {
         // In the old layout index 3 holds the update number, so it moves to the second slot and
         // the patch piece is dropped. A request of "1.8" pads to [1, 8, 0, 0] and becomes [8, 0,
         // 0, 0].
         jvmVerList.set(0, jvmVerList.get(1));
         jvmVerList.set(1, jvmVerList.get(3));
         jvmVerList.set(2, "0");
         jvmVerList.set(3, "0");
      }

      if (Integer.valueOf((String)currentJvm.get(0)).intValue() == 1)
      {
         currentJvm.set(0, currentJvm.get(1));
         currentJvm.set(1, currentJvm.get(3));
         currentJvm.set(2, "0");
         currentJvm.set(3, "0");
      }

      // A request of "1.8.0_25" becomes [8, 25, 0, 0]. A running "1.8.0_31" becomes [8, 31, 0, 0],
      // so index 1 finds 31 above 25 and the method returns true.
      for (index = 0; index < jvmVerList.size() && index < 4; index++)
      {
         int marketVersion = Integer.valueOf((String)jvmVerList.get(index)).intValue();
         int currentVersion = Integer.valueOf((String)currentJvm.get(index)).intValue();
         if (currentVersion < marketVersion)
         {
            return false;
         }
         if (marketVersion < currentVersion)
         {
            return true;
         }
      }

      // Reached only when all four pieces match, so an equal version counts as meeting the
      // request.
      return true;
   }

   /**
    * Normalises both versions exactly as isJvmAtLeastVersion does and only writes its tests with
    * the operands swapped, so it returns the same answer for the same input.
    */
   public static boolean isJvmAtOrAboveVersion(String inRequestedJvmVersion)
   {
      if (inRequestedJvmVersion == null)
      {
         return true;
      }

      ArrayList jvmVerList = new ArrayList(Arrays.asList(inRequestedJvmVersion.split("[\\._\\-]")));
      String jvmSysPropVersion = System.getProperty("java.version");
      ArrayList currentJvm = new ArrayList(Arrays.asList(jvmSysPropVersion.split("[\\._\\-]")));

      int index;

      // make sure string does not contain letters
      for (index = 0; index < currentJvm.size(); index++)
      {
         if (!((String)currentJvm.get(index)).matches("[0-9]+") || ((String)currentJvm.get(index)).length() == 0)
         {
            currentJvm.set(index, "0");
         }
      }

      // make sure string does not contain letters
      for (index = 0; index < jvmVerList.size(); index++)
      {
         if (!((String)jvmVerList.get(index)).matches("[0-9]+") || ((String)jvmVerList.get(index)).length() == 0)
         {
            jvmVerList.set(index, "0");
         }
      }

      // make sure there are 4 digits, if not, 0-fill the remaining
      while (jvmVerList.size() < 4)
      {
         jvmVerList.add("0");
      }

      while (currentJvm.size() < 4)
      {
         currentJvm.add("0");
      }

      // a leading 1 marks the old 1.x numbering: the major version moves to the front
      // ex:     1.8.0_25   is changed to    8.25.0.0
      if (Integer.valueOf((String)jvmVerList.get(0)).intValue() == 1)
      {
         jvmVerList.set(0, jvmVerList.get(1));
         jvmVerList.set(1, jvmVerList.get(3));
         jvmVerList.set(2, "0");
         jvmVerList.set(3, "0");
      }

      if (Integer.valueOf((String)currentJvm.get(0)).intValue() == 1)
      {
         currentJvm.set(0, currentJvm.get(1));
         currentJvm.set(1, currentJvm.get(3));
         currentJvm.set(2, "0");
         currentJvm.set(3, "0");
      }

      for (index = 0; index < jvmVerList.size() && index < 4; index++)
      {
         int marketVersion = Integer.valueOf((String)jvmVerList.get(index)).intValue();
         int currentVersion = Integer.valueOf((String)currentJvm.get(index)).intValue();
         if (currentVersion > marketVersion)
         {
            return true;
         }
         if (marketVersion > currentVersion)
         {
            return false;
         }
      }

      return true;
   }
}
