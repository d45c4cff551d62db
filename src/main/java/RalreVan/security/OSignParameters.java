/*
 * Holds the sign parameters that OSign.extractSignData fills from a signed file. Each field has
 * its own getter and setter, and clone gives a copy that does not share the timestamp.
 */
package RalreVan.security;

import java.util.Calendar;

/**
 * Who launched and who signed a signed data file, when it was signed and the signer's time zone
 * offset (ms from UTC).
 */
public class OSignParameters implements Cloneable {

    /**
     * Both names start empty rather than null, so params that extractSignData leaves unchanged for
     * unsigned data still return strings.
     */
    private String launchersName = "";
    private String signersName = "";
    /**
     * Null until set; extractSignData sets it from the stored milliseconds.
     */
    private Calendar signTimestamp;
    private int timezoneOffset;

    public String getLaunchersName() {
        return launchersName;
    }

    public void setLaunchersName(String launchersName) {
        this.launchersName = launchersName;
    }

    public String getSignersName() {
        return signersName;
    }

    public void setSignersName(String signersName) {
        this.signersName = signersName;
    }

    public Calendar getSignTimestamp() {
        return signTimestamp;
    }

    public void setSignTimestamp(Calendar signTimestamp) {
        this.signTimestamp = signTimestamp;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    @Override
    public Object clone() {
        try {
            OSignParameters copy = (OSignParameters) super.clone();
            // Calendar is mutable, so it gets its own copy; the strings are immutable and can be
            // shared, and super.clone already copies the int offset.
            copy.signTimestamp = signTimestamp == null ? null : (Calendar) signTimestamp.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // This cannot be reached while the class implements Cloneable, so it is raised as an
            // error instead of a checked exception.
            throw new AssertionError(e);
        }
    }
}
