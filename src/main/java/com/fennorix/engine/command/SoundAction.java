/*
 * Plays a sound clip that bind loads from the resource id and loop count read by load. execute
 * restarts the clip, stopping it first if it is still playing, so repeated triggers start it over
 * instead of overlapping. Any exception while stopping or starting is printed and ignored.
 */
package com.fennorix.engine.command;

import java.io.DataInputStream;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.core.media.AudioClip;

public class SoundAction extends BaseEffect implements Loadable {
   private AudioClip sound;
   private short soundId;
   private byte loopCount;

   @Override
   public final void bind(AnimatedEntity entity) {
      super.bind(entity);
      // context is an inherited field. loadResource receives the sound id and 0, and the loop
      // count is set once here, not on each play.
      this.sound = context.loadResource(this.soundId, 0);
      this.sound.setLoopCount(this.loopCount);
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // Stream order is a short sound id, then a byte loop count.
         this.soundId = stream.readShort();
         this.loopCount = stream.readByte();
      } catch (Throwable error) {
         throw rethrow(error);
      }

   }

   @Override
   public final int execute(AnimatedEntity entity) {
      try {
         if(this.sound.isPlaying()) {
            this.sound.stop();
         }

         this.sound.start();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Returns 0 whether or not playback failed.
      return 0;
   }

   @Override
   public String toString() {
      return super.toString();
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
