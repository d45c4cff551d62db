/*
 * Forwards each action event to the frame's jMenuFileOpenAndAppendActionPerformed handler, using
 * the frame given to the constructor.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenAndAppendMenuListener implements ActionListener {

    private MilebexFrame frame = null;


        OpenAndAppendMenuListener( MilebexFrame af ) {
            super();

            frame = af;
        }


        @Override
		public final void actionPerformed( ActionEvent ae ) {
            frame.jMenuFileOpenAndAppendActionPerformed( ae );
        }
    }
