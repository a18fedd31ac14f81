/*
 * Copies five scroll settings read from the script into static setters on TileMap, so they apply
 * to TileMap as a whole rather than to one sprite or scene. Execution returns 0.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.sprite.TileMap;

import java.io.DataInputStream;

public class ViewportCommand extends Conduct {
   private short scrollAmount;
   private short moveInterval;
   private short scrollIncrement;
   private short scrollInterval;
   /**
    * The -1 default holds only until load runs and overwrites it with the stored byte.
    */
   private byte scrollDirection = -1;

   @Override
   public final byte execute(ScriptContext context) {
      // All five setters run on every execution, even when a value is zero.
      TileMap.setScrollDirection(this.scrollDirection);
      TileMap.setScrollAmount(this.scrollAmount);
      TileMap.setMoveInterval(this.moveInterval);
      TileMap.setScrollIncrement(this.scrollIncrement);
      TileMap.setScrollInterval(this.scrollInterval);
      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // The direction byte comes first in the stream although it is declared last among the
         // fields; the record is 9 bytes, one byte plus four shorts.
         this.scrollDirection = stream.readByte();
         this.scrollAmount = stream.readShort();
         this.moveInterval = stream.readShort();
         this.scrollIncrement = stream.readShort();
         this.scrollInterval = stream.readShort();
      } catch (Throwable thrown) {
         // Every failure, including EOFException at the end of the stream, reaches the caller
         // unchanged.
         throw rethrow(thrown);
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to the type parameter is unchecked, so the same exception object is thrown
      // whatever its real type.
      throw (T) thrown;
   }
}
