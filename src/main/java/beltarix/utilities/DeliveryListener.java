/*
 * Turns JavaMail transport events into user feedback. A successful delivery shows an information
 * dialog over the owner component, but only when popups were requested and that component is
 * visible; otherwise the delivery is only logged. Failed and partial deliveries are logged as
 * errors, and no dialog is shown for them.
 */
package beltarix.utilities;

import java.awt.Component;

import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.swing.JOptionPane;

final class DeliveryListener implements TransportListener {

  private boolean showPopup;
  private Component owner;

  DeliveryListener(boolean showPopup, Component owner) {
    this.showPopup = showPopup;
    this.owner = owner;
  }

  public final void messageDelivered(TransportEvent te) {
    // When showPopup is false, evaluation stops before owner is read, so owner may be null in that
    // case. When showPopup is true, owner must not be null.
    if ((showPopup) && (owner.isVisible())) {
      BeltarixUtilities.logger.debug("show message delivered");
      JOptionPane.showMessageDialog(owner,
          BeltarixUtilities.hobonodedialogBundle.getString("message.received"), // NOI18N
          BeltarixUtilities.hobonodedialogBundle.getString("test.smtp"), // NOI18N
          JOptionPane.INFORMATION_MESSAGE);
    } else {
      BeltarixUtilities.logger.info("sendMail: Message was delivered - not showing popup");
    }
  }

  public final void messageNotDelivered(TransportEvent te) {
    BeltarixUtilities.logger.error("SMTPTransport: messageNotDelivered!");
  }

  public final void messagePartiallyDelivered(TransportEvent te) {
    BeltarixUtilities.logger.error("SMTPTransport: messagePartiallyDelivered!");
    // Only the number of rejected addresses is logged, not the addresses themselves.
    BeltarixUtilities.logger.error("Total Invalid Addresses: " + te.getInvalidAddresses().length);
  }
} //end DeliveryListener
