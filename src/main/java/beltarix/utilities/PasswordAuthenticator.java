/*
 * Gives JavaMail the stored username and password whenever a session asks for authentication,
 * wrapping them in a new PasswordAuthentication on each request.
 */
package beltarix.utilities;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class PasswordAuthenticator extends Authenticator {

  private String username,
                 password;

  PasswordAuthenticator(String username, String password) {
    super();
    this.username = username;
    this.password = password;
  }

  protected final PasswordAuthentication getPasswordAuthentication() {
    return new PasswordAuthentication(username, password);
  }
} //end class
