/*
 * Integer helpers: mod keeps a remainder non-negative for a positive divisor, and progressionLast
 * uses it to find the last value a stepped progression reaches without passing its bound, e.g. 0
 * to 10 by 3 gives 9.
 */
package unnamed;

public abstract class IntMath {

    public static final int wrappedDistance(int a, int b, int range) {
        return mod(mod(a, range) - mod(b, range), range);
    }

    public static final int progressionLast(int a, int b, int step) {
        if (step > 0) {
            if (a < b) {
                return b - wrappedDistance(b, a, step);
            }
        } else {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            if (a > b) {
                return b + wrappedDistance(a, b, -step);
            }
        }
        return b;
    }

    public static final int mod(int a, int b) {
        return a % b >= 0 ? a % b : a % b + b;
    }
}
