package Milebex;

import Milebex.view.Brand;

import MilebexLite.MilebexLite;

import RalreVan.OException;
import RalreVan.OIO;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.zip.CRC32;

import org.apache.commons.codec.binary.Base64;

/**
 * Works out the license type and trial state from a 16-digit key. The constructors also copy the
 * app modifier and lite state into the HOBOware globals, so building an instance changes
 * program-wide state.
 */
public class LicenseKey {

    protected static ResourceBundle lkDialogBundle = ResourceBundle.getBundle("Milebex/LicenseKey");

    public static final int KEY_LENGTH = 16;
    public static final String TRIAL_KEY = "1572711454611763";
    public static final String LITE_KEY = "2427132810765568";

    public static final String KEY_PRECEDENCE_PREF = "pref";
    public static final String KEY_PRECEDENCE_HINT = "hint";

    private String key;
    private int keyFlags;
    private boolean expired = false;
    private boolean newInstallation = false;
    private boolean valid = true;
    private String keyStatusMessage = "";
    private String keyPurchaseMessage = "";
    private String appModifier = "";
    private long expirationTimestamp;

    /**
     * Constructor. Retrieve any previously-entered key from the license key
     * preferences, falling back to the old preferences location, a program
     * type file and the user preferences. Start a trial if the user has no key.
	 * Note: m_LicenseKeyPrefs is used to store license key info
	 * m_UserPrefs is simply being checked for old pre-license-update key info.
     */
    public LicenseKey() {
        // prefKey is kept apart from this.key so that the fallback below can restore it after the
        // other sources have been tried.
        String prefKey = HOBOware.m_LicenseKeyPrefs.get("lk_key", "");
        this.key = prefKey;
        if (HOBOware.isBranded()) {
            this.key = "";  //Branded version does NOT retrieve a key from the user prefs.
        }
        if (this.key == null || "".equals(this.key)) { //Read a pre-license-update HW key if available
            this.key = HOBOware.m_LicenseKeyPrefsOld.get("lk_key", "");
            if (HOBOware.isBranded()) {
                this.key = "";
            }
            if (this.key == null || "".equals(this.key)) {
                //Go looking for a text file containing key info
                File progTypeFile = null;
                StringBuilder strBuilder = new StringBuilder();
                // The product folder under the documents directory wins over the working
                // directory. The file is looked for in the working directory only when it is
                // absent from the product folder.
                if ((progTypeFile = new File(getAppDataPath() + "programtype.txt")).exists()) {
                    strBuilder.append(getAppDataPath());
                } else {
                    strBuilder.append(getAppFolderPath());
                }
                System.out.println("ProgramTypeFilePath: " + strBuilder.toString());
                // strBuilder now holds only the chosen folder, so appending the file name gives
                // the full path.
                if ((progTypeFile = new File(strBuilder.append("programtype.txt").toString())).exists()) {
                    String fileContents = OIO.read (progTypeFile);
                    // File found
                    fileContents = fileContents.trim();
                    // Compare with "sara"
                    if ("sara".equalsIgnoreCase(fileContents)) {
                        this.key = "2727734622475855";
                    } else if ("ginger".equalsIgnoreCase(fileContents)) {
                        this.key = LITE_KEY;
                    }
                    //Write data to prefs
                    HOBOware.m_LicenseKeyPrefs.put("lk_key", this.key);
                    if (this.key == null || "".equals(this.key)) {
                        //No key to log
                    } else {
                        HOBOware.m_LicenseKeyPrefs.put("lk_key", this.key);
                    }
                }
                if (this.key == null || "".equals(this.key)) {
                    // Moves a key from the old user prefs together with its trial count and
                    // install time, so that determineExpiration reads all three values from one
                    // place.
                    this.key = HOBOware.m_UserPrefs.get("lk_key", "");
                    if (this.key == null || "".equals(this.key)) {
                        //No key to log
                    } else {
                        HOBOware.m_LicenseKeyPrefs.put("lk_key", this.key);
                        HOBOware.m_LicenseKeyPrefs.putInt("lk_tc", HOBOware.m_UserPrefs.getInt("lk_tc", 0));
                        HOBOware.m_LicenseKeyPrefs.put("lk_trial_expiration", HOBOware.m_UserPrefs.get("lk_trial_expiration", ""));

                    }
                }
			}
        }
        //Fall back to the key stored in the license key prefs
        if ( "".equals(this.key) && !"".equals(prefKey) ) {
            // This fallback runs only when the old prefs, the program type file and the user prefs
            // all gave no key. For branded builds it is the point where the current prefs key
            // comes back.
            this.key = prefKey;
        }
        if ("".equals(this.key)) {
            int installCounter = HOBOware.m_LicenseKeyPrefs.getInt("lk_tc", 0); //Retrieve the trial key usage count.
            String installTime = HOBOware.m_LicenseKeyPrefs.get("lk_trial_expiration", ""); //Retrieve the install time.
            // A first run means no use count and no stored install time. Any other combination is
            // treated as a trial that has already been used.
            if ( (0 == installCounter) && ("".equals(installTime)) ) {
                //Key does NOT currently exist. This is the first run.
                this.newInstallation = true;
                this.key = TRIAL_KEY;
                this.appModifier = Brand.PRODUCT_MODIFIER_PRO + " Trial";
                HOBOware.APP_MODIFIER = this.appModifier;
                // Update the prefs
                HOBOware.m_LicenseKeyPrefs.put("lk_key", this.key);
                // A count of 1 matters because determineExpiration marks any trial as expired
                // while lk_tc is still 0.
                HOBOware.m_LicenseKeyPrefs.putInt("lk_tc", 1);
                long installMillis = new Date().getTime();
                HOBOware.m_LicenseKeyPrefs.put("lk_trial_expiration", encodeInstallTime(installMillis));
            } else {
                //Key exists and has been used at least once
                this.key = TRIAL_KEY;
                // This is provisional. determineExpiration runs below and may set the flag back to
                // false.
                this.expired = true;
            }
        }
        // Order matters: the flags drive isTrial/isRetrial in determineExpiration, and
        // updateStatusMessages needs the expiration values and sets appModifier before it is
        // copied out.
        this.keyFlags = computeKeyFlags();
        determineExpiration();
        updateStatusMessages();
        HOBOware.APP_MODIFIER = getAppModifier();
        HOBOware.LITE_VERSION = isLite();
    }

    /**
     * Constructor.
     */
    public LicenseKey(String key) {
        setKey(key);
        this.keyFlags = computeKeyFlags();
        determineExpiration();
        updateStatusMessages();
        HOBOware.APP_MODIFIER = getAppModifier();
        HOBOware.LITE_VERSION = isLite();
    }

    /**
     * Constructor. Perform a clone on the LicenseKey object
     */
    public LicenseKey(LicenseKey lk) {
        this.expired = lk.expired;
        this.newInstallation = lk.newInstallation;
        this.valid = lk.valid;
        this.keyFlags = lk.keyFlags;
        this.appModifier = lk.appModifier;
        this.keyPurchaseMessage = lk.keyPurchaseMessage;
        this.keyStatusMessage = lk.keyStatusMessage;
        this.key = lk.key;
        this.expirationTimestamp = lk.expirationTimestamp;
    }

    /**
     * Perform trial expiration and date validity verification
     */
    public void determineExpiration() {
        if (isTrial() || isRetrial()) {
            String prefLicenseKey = "";
            String prefNoReuse = "";
            String prefTrialExpiration = "";
            int installCount = HOBOware.m_LicenseKeyPrefs.getInt("lk_tc", 0);
            // This can still be cleared by applyTrialPeriod further down.
            if (0 == installCount) {
                //No trial uses have been made
                this.expired = true;
            }
            prefLicenseKey = HOBOware.m_LicenseKeyPrefs.get("lk_key", "");
            prefLicenseKey = prefLicenseKey.replaceAll("-", "");
            if (prefLicenseKey == null || "".equals(prefLicenseKey)) {
                this.expired = true;
            } else {
                if (getKey().equals(prefLicenseKey)) {
                    prefTrialExpiration = HOBOware.m_LicenseKeyPrefs.get("lk_trial_expiration", "");
                    // decodeInstallTime throws if the stored time is empty or garbled, and that
                    // exception is not caught here.
                    applyTrialPeriod(decodeInstallTime(prefTrialExpiration));
                    // Setting the system property to "true" forces expiry whatever the stored
                    // install time is.
                    if ("true".equals(System.getProperty("hoboware.force.trial.timeout"))) {
                        this.expired = true;
                    }
                } else {
                    if (!getKey().equals(prefLicenseKey)) { //This should be redundant
                        if (isTrial()) {
                            this.expired = true;
                        } else if (isRetrial()) {
                            prefNoReuse = HOBOware.m_LicenseKeyPrefs.get("lk_no_reuse_list", "");
                            // The list is the used keys run together with no separator, so
                            // membership is a substring search.
                            if (prefNoReuse.indexOf(key) >= 0) {
                                this.expired = true;
                            } else {
                                // Nothing is stored yet. saveLicenseKey records the retrial and
                                // restarts the stored install time.
                                applyTrialPeriod(new Date().getTime());
                            }
                        }
                    }
                }
            }
        } //End if isTrial()
    }

    /**
     * 30 days is 30 * 86,400,000 ms = 2,592,000,000 ms. The trial is still valid at exactly the
     * expiration millisecond.
     */
    private void applyTrialPeriod(long startMillis) {
        long nowMillis = (new Date()).getTime();
        this.expirationTimestamp = startMillis + 2592000000L; // 30 days
        if (nowMillis <= this.expirationTimestamp) {
            //Trial is still valid
            this.expired = false;
        } else {
            //Trial time has expired
            this.expired = true;
        }
    }

    /*
     * Obfuscate the install time for storage in the prefs
    */
    public static String encodeInstallTime(long installMillis) {
        // XOR with a fixed hash, multiply by 11111, write as decimal, then Base64. Current epoch
        // millis (about 1.7e12) give products near 1.9e16, well inside long range. Overflow starts
        // above about 8.3e14 ms.
        long encoded = 0;
        encoded = installMillis ^ "viva la hobo".hashCode();
        encoded = encoded * 11111;
        String encoded64 = String.valueOf(encoded);
        encoded64 = Base64.encodeBase64String(encoded64.getBytes());
        return encoded64;
    }

    /**
     * Decodes a time value produced by encodeInstallTime.
     **/
    public static long decodeInstallTime(String encodedTime) {
        // Undoes encodeInstallTime in reverse order. The division is exact because the stored
        // value is a multiple of 11111. An empty or non-numeric payload throws
        // NumberFormatException from Long.valueOf.
        long decoded = 0;
        String encodedString = "";
        byte[] codedArray = Base64.decodeBase64(encodedTime);
        encodedString = new String(codedArray);
        decoded = Long.valueOf(encodedString);
        decoded = decoded / 11111;
        decoded = decoded ^ "viva la hobo".hashCode();
        return decoded;
    }
    
   	//Build the path of the product folder in the user's documents directory
    private static String getAppDataPath() {
        // The result ends with a separator so that callers can append a file name directly.
        String appName = Brand.PRODUCT_NAME;
        String appDataDir = System.getProperty("user.home");
        appDataDir = appDataDir + System.getProperty("file.separator");
        appDataDir = appDataDir + OSwingUtilities.getDocsDirectoryName();
        appDataDir = appDataDir + System.getProperty("file.separator");
        appDataDir = appDataDir + appName;
        appDataDir = appDataDir + System.getProperty("file.separator");
        return appDataDir;
    }

    /**
     * @method getAppFolderPath
     * @returns String
     * @purpose Returns the current working directory with a trailing separator.
     **/
    protected String getAppFolderPath() {
        // Uses user.dir, so the result depends on where the program was started.
        String appCommonFilesDir = System.getProperty("file.separator");
        appCommonFilesDir = System.getProperty("user.dir") + appCommonFilesDir;
        System.out.println("App Folder path = " + appCommonFilesDir);
        return appCommonFilesDir;
    }

    /**
     * Store the key in the prefs, recording a retrial key as used
     */
    public void saveLicenseKey() throws OException {
        // A retrial key already on the list throws before any pref is written. Otherwise the key
        // is listed, the use count rises and the install time restarts from now.
        if (isRetrial()) {
            String prefNoReuse = HOBOware.m_LicenseKeyPrefs.get("lk_no_reuse_list", "");
            if (prefNoReuse.indexOf(key) >= 0) {
                throw new OException(2, 1, lkDialogBundle.getString("the.retrial.key.has.already.been.used"));
            }
            prefNoReuse += key;
            HOBOware.m_LicenseKeyPrefs.put("lk_no_reuse_list", prefNoReuse);
            int installCount = HOBOware.m_LicenseKeyPrefs.getInt("lk_tc", 0); //Retrieve the trial key usage count.
            installCount++;
            HOBOware.m_LicenseKeyPrefs.putInt("lk_tc", installCount);
            long installMillis = new Date().getTime();
            HOBOware.m_LicenseKeyPrefs.put("lk_trial_expiration", encodeInstallTime(installMillis));
        }
        HOBOware.m_LicenseKeyPrefs.put("lk_key", this.key);
    }

    /*
     * Removes the Milebex and MilebexLite preference nodes.
     */
    public void hardResetAllPrefs() {
        //Wipe out old prefs regardless of whether Lite or Milebex is used
        try {
            // Each node is removed in its own try, so a failure on the first still lets the second
            // be attempted.
            Preferences.userNodeForPackage(Milebex.class).removeNode();
        } catch (BackingStoreException e) {
            System.out.println("Failed to remove Milebex pref node. " + e.getMessage());
        }
        try {
            Preferences.userNodeForPackage(MilebexLite.class).removeNode();
        } catch (BackingStoreException e) {
            System.out.println("Failed to remove Milebex pref node. " + e.getMessage());
        }
    }

    /**
     * Reset prefs so that a trial can be run again
     */
    public void resetTrialPrefs() {
        // Clears the trial state in both m_LicenseKeyPrefs and m_UserPrefs. The next constructor
        // then sees a first run.
        HOBOware.m_LicenseKeyPrefs.remove("lk_no_reuse_list");
        HOBOware.m_LicenseKeyPrefs.remove("lk_key");
        HOBOware.m_LicenseKeyPrefs.remove("lk_tc");
        HOBOware.m_LicenseKeyPrefs.remove("lk_trial_expiration");

        //Clear the prefs that are in the old location
        HOBOware.m_UserPrefs.remove("lk_no_reuse_list");
        HOBOware.m_UserPrefs.remove("lk_key");
        HOBOware.m_UserPrefs.remove("lk_tc");
        HOBOware.m_UserPrefs.remove("lk_trial_expiration");
    }

    /**
     * Store an install time 31 days in the past together with the trial key,
     * so that the behaviour of an expired trial can be tested.
     */
    public void setBogusInstallTime() {
        //Set installation time a month before "right now"
        long installMillis = new Date().getTime();
        // 31 days is 2,678,400,000 ms, one day past the 30-day period, so determineExpiration
        // marks the trial expired.
        installMillis = installMillis - 2678400000L;
        HOBOware.m_LicenseKeyPrefs.put("lk_trial_expiration", encodeInstallTime(installMillis));
        HOBOware.m_LicenseKeyPrefs.put("lk_key", TRIAL_KEY);
    }

    /**
     * Validate the license key: 16 characters, matching checksum and a known key type
     */
    public boolean isValid() {
        if ( (getKey() != null && !"".equals(getKey()))) {
            String regex = "-";
            String keyStr = getKey().replaceAll(regex, "");
            // Dashes are ignored, and exactly 16 characters must remain.
            if (keyStr.length() != KEY_LENGTH) {
                this.valid = false;
            } else {
                // CRC32 of the first 12 characters, with each char fed through update(int), which
                // uses its low byte. The last 4 decimal digits of the CRC must equal the last 4
                // key characters. For example, a CRC of 3141592653 needs a key ending in "2653". A
                // CRC below 1000 has fewer than 4 digits, and substring then throws.
                CRC32 checksum = new CRC32();
                for (int i = 0; i < KEY_LENGTH - 4; i++) {
                    char key_char = keyStr.charAt(i);
                    checksum.update(key_char);
                }
                long checkVal = checksum.getValue();
                String checkStr = String.valueOf(checkVal);
                checkStr = checkStr.substring(checkStr.length() - 4);
                String shouldBe = keyStr.substring(keyStr.length() - 4);
                boolean checkSumZ = false;
                if (shouldBe.equals(checkStr)) {
                    checkSumZ = true;
                }
                if (!checkSumZ) {
                    this.valid = false;
                } else if (!isTrial() && !isRetrial() && !isLite() && !isPro()) {
                    this.valid = false;
                }
            }
        } else { //Something was wrong with the key
            this.valid = false;
        }
        return this.valid;
    }

    /**
     * Determine flags based on key
     */
    private int computeKeyFlags() {
        int flags = 0;
        String regex = "-";
        String keyStr = getKey().replaceAll(regex, "");
        if (keyStr.length() == KEY_LENGTH && keyStr.matches("[0-9]+")) { // letters: no flags, so the key is invalid
            // The second 4-digit group is adjusted by +347 and zero-padded, for example "0100"
            // becomes "0447". Digit 0 then gives a length and digit 1 a start index. For example,
            // digits 2 and 4 read characters 4 to 5, and ">> 2" divides by 4, so "37" yields flags
            // 9 (Trial and Pro).
            String dateZone = keyStr.substring(0, 4);
            String protZone = keyStr.substring(4, 8);
            String intZone = keyStr.substring(8, 12);
            String checkZone = keyStr.substring(12);
            int progivInt = Integer.parseInt(protZone);
            progivInt += 347;
            protZone = String.valueOf(progivInt);
            if (protZone.length() > 4) { // a second group of 9653 or more: no flags, so the key is invalid
                return flags;
            }
            while (protZone.length() != 4) {
                protZone = "0" + protZone;
            }
            keyStr = dateZone + protZone + intZone + checkZone;
            int dateByte = keyStr.charAt(0);
            int upperByte = keyStr.charAt(1);
            dateByte = Integer.parseInt(String.valueOf((char) dateByte));
            upperByte = Integer.parseInt(String.valueOf((char) upperByte));
            // At most 9 digits are parsed, so parseInt cannot exceed int range.
            if (dateByte == 0 || upperByte + dateByte > keyStr.length()) { // digits that point at no flags: invalid
                return flags;
            }
            flags = Integer.parseInt(keyStr.substring(upperByte, upperByte + dateByte));
            flags = flags >> 2;
        }
        return flags;
    }

    /**
     * A new installation takes precedence and keeps the appModifier the constructor set. A
     * non-empty key with no type bit is marked invalid here. The lite branch leaves appModifier
     * empty.
     */
    private void updateStatusMessages() {
        String msg1, msg2;
        if (newInstallation) {
            msg1 = MessageFormat.format(lkDialogBundle.getString("dtxt.msg1.newinstall"), Brand.PRODUCT_NAME);
            msg2 = MessageFormat.format(lkDialogBundle.getString("dtxt.msg2.newinstall"), Brand.PRODUCT_NAME);
        } else if (isTrial() || isRetrial()) {
            this.appModifier = Brand.PRODUCT_MODIFIER_PRO + " Trial";
            if (isExpired()) {
                msg1 = MessageFormat.format(lkDialogBundle.getString("dtxt.msg1.trial.expired"), Brand.PRODUCT_NAME, Brand.PRODUCT_MODIFIER_PRO);
                msg2 = MessageFormat.format(lkDialogBundle.getString("dtxt.msg2.trial.expired"), Brand.PRODUCT_NAME);
            } else {
                // The expiration date is shown in the default locale's short date format.
                SimpleDateFormat dateF = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT);
                msg1 = MessageFormat.format(lkDialogBundle.getString("dtxt.msg1.trial.valid"), Brand.PRODUCT_NAME, dateF.format(new Date(this.expirationTimestamp)), Brand.PRODUCT_MODIFIER_PRO);
                msg2 = MessageFormat.format(lkDialogBundle.getString("dtxt.msg2.trial.valid"), Brand.PRODUCT_NAME);
            }
        } else if (isLite()) {
            this.appModifier = Brand.PRODUCT_MODIFIER_LITE;
            this.appModifier = "";
            msg1 = MessageFormat.format(lkDialogBundle.getString("dtxt.msg1.lite"), Brand.PRODUCT_NAME, Brand.PRODUCT_MODIFIER_LITE);
            msg2 = MessageFormat.format(lkDialogBundle.getString("dtxt.msg2.lite"), Brand.PRODUCT_NAME, Brand.PRODUCT_MODIFIER_PRO);
        } else if (isPro()) {
            this.appModifier = Brand.PRODUCT_MODIFIER_PRO;
            msg1 = MessageFormat.format(lkDialogBundle.getString("dtxt.msg1.pro"), Brand.PRODUCT_NAME, Brand.PRODUCT_MODIFIER_PRO);
            msg2 = MessageFormat.format(lkDialogBundle.getString("dtxt.msg2.pro"), Brand.PRODUCT_NAME);
        } else {
            if (!"".equals(key) && (key != null)) {
                this.valid = false;
                msg1 = lkDialogBundle.getString("dtxt.msg1.invalidkey");
                msg2 = MessageFormat.format(lkDialogBundle.getString("dtxt.msg2.invalidkey"), Brand.PRODUCT_NAME);
            } else {
                msg1 = lkDialogBundle.getString("dtxt.msg1.nokey");
                msg2 = MessageFormat.format(lkDialogBundle.getString("dtxt.msg2.nokey"), Brand.PRODUCT_NAME);
            }
        }
        this.keyStatusMessage = msg1;
        this.keyPurchaseMessage = msg2;
    }

    /**
     * @method isExpired()
     * @return (boolean) True if key's trial has expired. False otherwise.
     **/
    public boolean isExpired() {
        return this.expired;
    }

    /**
     * Bit settings on keyFlags checked by this class:
     *
     * <pre>
     * {@code
     * flags & 1;    Trial
     * flags & 2;    Retrial
     * flags & 4;    Lite
     * flags & 8;    Pro
     * flags & 16;   Turtle
     * }
     * </pre>
     * */
    // Trial
    public boolean isTrial() {
        boolean test = false;
        // The bit meanings are listed in the comment above isTrial.
        if ((this.keyFlags & 1) == 1) {
            test = true;
        }
        return test;
    }

    public boolean isRetrial() {
        boolean test = false;
        if ((this.keyFlags & 2) == 2) {
            test = true;
        }
        return test;
    }

// Lite version
    public boolean isLite() {
        boolean test = false;
        if ((this.keyFlags & 4) == 4) {
            test = true;
        }
        return test;
    }

    // Pro version
    public boolean isPro() {
        boolean test = false;
        if ((this.keyFlags & 8) == 8) {
            test = true;
        }
        return test;
    }

    // Turtle
    public boolean isTurtle() {
        boolean test = false;
        if ((this.keyFlags & 16) == 16) {
            test = true;
        }
        return test;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the expirationTimestamp
     */
    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    /**
     * @param expirationTimestamp the expirationTimestamp to set
     */
    public void setExpirationTimestamp(long expirationTimestamp) {
        this.expirationTimestamp = expirationTimestamp;
    }

    /**
     * @return the keyStatusMessage
     */
    public String getKeyStatusMessage() {
        return keyStatusMessage;
    }

    /**
     * @return the keyPurchaseMessage
     */
    public String getKeyPurchaseMessage() {
        return keyPurchaseMessage;
    }

    /**
     * @return the appModifier
     */
    public String getAppModifier() {
        return appModifier;
    }

    /**
     * @param appModifier the appModifier to set
     */
    public void setAppModifier(String appModifier) {
        this.appModifier = appModifier;
    }

    public boolean isNewInstallation() {
        return this.newInstallation;
    }

    public void setNewInstallation(boolean newInstallation) {
        this.newInstallation = newInstallation;
    }
}
