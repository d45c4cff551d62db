package RalreVan;

/**
 * A named USB command of the command scripts: the script word (such as "blink" or "delay") and
 * the command bytes it stands for.
 */
public class USBCommandId {

    private String identifier;
    /**
     * Kept as given, not copied; changing the array later changes the command.
     */
    private byte[] cmdBytes;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public byte[] getCmdBytes() {
        return cmdBytes;
    }

    public void setCmdBytes(byte[] cmdBytes) {
        this.cmdBytes = cmdBytes;
    }
}
