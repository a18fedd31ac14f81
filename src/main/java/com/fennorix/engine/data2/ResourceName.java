/*
 * Record holding one relative path; GameData prefixes scene/gamedata/ when it loads or unloads
 * audio by table index.
 */
package com.fennorix.engine.data2;

import java.io.DataInputStream;

public final class ResourceName
  implements GameRecord
{
  private String path;

  protected ResourceName()
  {
  }

  public final String getPath()
  {
    return this.path;
  }

  @Override
  public final GameRecord read(DataInputStream is) {
    try {
      // Uses the DataInput format: a two-byte length followed by modified UTF-8 bytes.
      this.path = is.readUTF();

      return this;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public final void freeResources() {
    this.path = null;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
