/*
 * Runs the observation dialog's file extraction and turns any exception into an error message on
 * that dialog, so nothing escapes run.
 */
package Milebex;

final class ObservationExtractRunnable
        implements Runnable {

    private ObservationServiceDialog observationDialog;

    ObservationExtractRunnable(ObservationServiceDialog observationDialog) {
        this.observationDialog = observationDialog;
    }

    public final void run() {
        try {
            this.observationDialog.extractFile();
        } catch (Exception e) {
            // Messages containing UnknownHostException get a localized no-connection text. A null
            // message falls back to the exception's description.
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            // This is a substring test on the text, so it also matches a wrapping exception whose
            // message embeds the UnknownHostException class name.
            if (message.indexOf("UnknownHostException") != -1) {
                this.observationDialog.errorMessage(ObservationServiceDialog.myBundle.getString("could.not.connect.to.hobolink"));
            } else {
                this.observationDialog.errorMessage(message);
            }
        }
    }
}
