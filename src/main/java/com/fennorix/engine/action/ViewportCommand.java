package com.fennorix.engine.action;

import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.sprite.TileMap;

import java.io.DataInputStream;

public class ViewportCommand extends Conduct {
   private short x;
   private short y;
   private short width;
   private short height;
   private byte mode = -1;

   @Override
   public final byte execute(ScriptContext context) {
      TileMap.setScrollDirection(this.mode);
      TileMap.setScrollAmount(this.x);
      TileMap.setMoveInterval(this.y);
      TileMap.setScrollIncrement(this.width);
      TileMap.setScrollInterval(this.height);
      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.mode = stream.readByte();
         this.x = stream.readShort();
         this.y = stream.readShort();
         this.width = stream.readShort();
         this.height = stream.readShort();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
