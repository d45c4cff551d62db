/*
 * Starts a sound clip from a separate thread, either looping it or playing it once.
 */
package beltarix.utilities;

import javax.sound.sampled.Clip;

final class ClipPlayer extends Thread {
  
   private boolean looping;
   private Clip clip;

   ClipPlayer(boolean looping, Clip clip) {
      super();
      this.looping = looping;
      this.clip = clip;
   }

   public final void run() {
      if (this.looping) {
         // Repeats the clip until something else stops it.
         this.clip.loop(Clip.LOOP_CONTINUOUSLY);
      } else {
         this.clip.start();
      }
   }
}
