package Milebex.utilities.system;

public class ArrayHelper {
	private ArrayHelper() {
		// Disable constructor
	}

	/**
	 * Returns the concatenation of the given arrays
	 * 
	 * @param firstString
	 *           the first array
	 * @param secondString
	 *           the second array
	 * @return the concatenated array
	 */
	public static String[] concat(String[] firstString, String[] secondString) {
		// Both arrays must be non-null. The result holds every element of the first array, then
		// every element of the second.
		int firstLength = firstString.length;
		int secondLength = secondString.length;
		String[] result = new String[firstLength + secondLength];
		System.arraycopy(firstString, 0, result, 0, firstLength);
		System.arraycopy(secondString, 0, result, firstLength, secondLength);
		return result;
	}

	/**
	 * Returns true if the element containsString is found in the array containedArray, false otherwise
	 * 
	 * @param containsString
	 *           the string to be searched for in the containedArray
	 * @param containedArray
	 *           the array which is to be searched
	 * @return the true if element containsString is found in the array containedArray, false otherwise
	 */
	public static boolean contains(String containsString, String[] containedArray) {
		// An empty array gives false. A null search string only fails when the array has at least
		// one element.
		boolean exists = false;
		for (int i = 0; i < containedArray.length; i++) {
			if (containsString.equals(containedArray[i])) {
				exists = true;
				break;
			}
		}
		return exists;
	}
	
	
	
}
