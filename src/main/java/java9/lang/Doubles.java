/*
 * Static double helpers, usable without boxing.
 */
package java9.lang;

/**
 * Static helpers for double values.
 *
 */
public final class Doubles {

  /**
   * Folds the 64-bit pattern by XOR-ing its high and low halves.
   */
  public static int hashCode(double value) { // same result as Double.hashCode, without boxing
    long bits = Double.doubleToLongBits(value);
    return (int) (bits ^ (bits >>> 32));
  }

  public static double max(double a, double b) {
    return Math.max(a, b);
  }

  public static double min(double a, double b) {
    return Math.min(a, b);
  }

  public static boolean isFinite(double value) {
    // NaN fails every comparison and infinities exceed MAX_VALUE, so only finite values pass.
    return Math.abs(value) <= Double.MAX_VALUE;
  }

  public static double sum(double a, double b) {
    return a + b;
  }

  private Doubles() {
  }
}
