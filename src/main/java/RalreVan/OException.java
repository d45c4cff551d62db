package RalreVan;

/**
 * Exception of the device library: carries a severity (OMessageLibrary.SEVERITY_*) and a status
 * code (OMessageLibrary message codes) beside its message.
 */
public class OException extends Exception {

    private final int severity;
    private final int status;

    public OException(int severity, int status, String message) {
        super(message);
        this.severity = severity;
        this.status = status;
    }

    /**
     * Copies severity, status and message of another OException.
     */
    public OException(OException other) {
        // The other is kept as cause, so its stack trace still shows where the status arose.
        super(other.getMessage(), other);
        this.severity = other.getSeverity();
        this.status = other.getStatus();
    }

    /**
     * Wraps any exception; an OException keeps its severity and status, any other becomes a
     * general failure of warning severity.
     */
    public OException(Exception cause) {
        // Takes the cause's message, which is null for an exception built without one.
        super(cause.getMessage(), cause);
        if (cause instanceof OException) {
            this.severity = ((OException) cause).getSeverity();
            this.status = ((OException) cause).getStatus();
        } else {
            // Any non-OException becomes a warning-level general failure, so its kind can't be
            // told from the status.
            this.severity = OMessageLibrary.SEVERITY_WARNING;
            this.status = OMessageLibrary.STATUS_GENERAL_FAILURE;
        }
    }

    public int getSeverity() {
        return severity;
    }

    public int getStatus() {
        return status;
    }
}
