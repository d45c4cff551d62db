/*
 * Forwards each action event it receives to the frame's
 * jMenuDebugOpticCorruptReadoutCountActionPerformed handler, using the frame passed to the
 * constructor.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DebugOpticCorruptReadoutCountListener implements ActionListener {

    private MilebexFrame frame = null;


        DebugOpticCorruptReadoutCountListener( MilebexFrame af ) {
            super();

            frame = af;
        }


        @Override
		public final void actionPerformed( ActionEvent ae ) {
            frame.jMenuDebugOpticCorruptReadoutCountActionPerformed( ae );
        }
    }
