/*
 * Registers the current deployment through the persistence layer's register-deployment facade,
 * with BeltarixUtilities.setBeltaRixDBOpening set to true while this runs and reset in finally.
 * Any failure, including a response that carries a non-empty error message, is printed with its
 * stack trace and shown as a warning dialog.
 */
package Milebex;

import com.quanora.cosmos.persistence.PersistenceFactory;
import com.quanora.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentResponse;

import beltarix.utilities.BeltarixUtilities;

import javax.swing.JOptionPane;

final class RegisterDeploymentTask implements Runnable {

    private MilebexFrame	frame = null;

        RegisterDeploymentTask( MilebexFrame af ) {
            frame = af;
        }

        public final void run() {

            Exception                           retval;
            PersistenceFactory                  pf;
            RegisterDeploymentFacade            rdf;
            RegisterDeploymentRequest           request;
            RegisterDeploymentResponse          response;


            retval = null;

            try {
                BeltarixUtilities.setBeltaRixDBOpening( true );

                pf = PersistenceFactory.getPersistenceFactory( 1 );


                rdf = pf.registerDeployment();

                request = new RegisterDeploymentRequest();
                // Asks for the current deployment only.
                request.setCurrentOnly( Boolean.TRUE );

                frame.m_OSystem.writeLoggingMessage("registering deployment" );

               response = rdf.registerDeployment( request );
                // A null response, or one without an error message, counts as success; a non-empty
                // message is turned into an exception so that it takes the same error path as a
                // thrown one.
                if (      response != null
                       && response.getErrorMessage() != null
                       && response.getErrorMessage().getMessage().length() > 0 ) {
                    throw new Exception( response.getErrorMessage().getMessage() );
                }

                frame.m_OSystem.writeLoggingMessage("deployment registered" );

            }
            catch (Exception e) {
                retval = e;

                OSwingUtilities.printStackTrace( e, frame.m_OSystem );

                // With a null parent the dialog is not tied to the frame; its title comes from the
                // frame's bundle.
                JOptionPane.showMessageDialog(null, retval.getMessage() , MilebexFrame.hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);

            }
            finally {
                // Runs on success and failure alike, so the flag never stays set after this task
                // ends.
                BeltarixUtilities.setBeltaRixDBOpening( false );
            }


        }
    }
