/*
 * Holds 32 curves of five floats, read row by row; the first four are cubic coefficients evaluated
 * at integer t and truncated to int, and the fifth is a step value.
 */
package com.fennorix.engine.data2;

import java.io.DataInputStream;

public abstract class CubicCurveData
  implements GameRecord
{
  private float[][] curves = new float[32][5];

  public static final int evaluateCubic(int t, float[] curve) {
    // For {1, 0, 2, 3} at t = 2: 8 + 0 + 4 + 3 = 15; the sum is computed in float.
    return (int)(curve[0] * t * t * t + curve[1] * t * t + curve[2] * t + curve[3]);
  }

  public static final boolean isNonZero(float[] curve) {
    return (curve[0] != 0.0F) || (curve[1] != 0.0F) || (curve[2] != 0.0F) || (curve[3] != 0.0F);
  }

  public final float[] getCurve(int index) {
    return this.curves[index];
  }

  @Override
  public GameRecord read(DataInputStream is) {
    try {
      for (int idx = 0; idx < this.curves.length; idx += 1) {
        for (int idy = 0; idy < this.curves[idx].length; idy += 1) {
          this.curves[idx][idy] = is.readFloat();
        }
      }
      return this;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public final int getCurveStep(int curveIndex) {
    // The fifth entry is truncated toward zero, so 2.9 gives 2.
    return (int)this.curves[curveIndex][4];
  }

  public int getProperty(int timeStep, int index) {
    // timeStep selects the curve, and index is the t passed to it.
    return evaluateCubic(index, this.curves[timeStep]);
  }

  @Override
  public void freeResources() {
    this.curves = null;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
