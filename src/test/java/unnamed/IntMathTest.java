/*
 * Checks IntMath's mod and wrappedDistance land in [0, m) while staying congruent, over a small
 * grid and at Integer.MIN_VALUE, and progressionLast for both step signs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntMathTest {
    @Test
    public void modAndWrappedDistanceLieInTheRange() {
        // MIN_VALUE % 3 is -2, so the mod is 1.
        assertEquals(1, IntMath.mod(Integer.MIN_VALUE, 3));
        // MIN_VALUE - 1 is a multiple of 3 in exact arithmetic, so the distance is 0.
        assertEquals(0, IntMath.wrappedDistance(Integer.MIN_VALUE, 1, 3));
        for (int a = -9; a <= 9; a++) {
            for (int b = -9; b <= 9; b++) {
                int m = IntMath.mod(a, 4), d = IntMath.wrappedDistance(a, b, 4);
                assertTrue(m >= 0 && m < 4 && (a - m) % 4 == 0);
                assertTrue(d >= 0 && d < 4 && (a - b - d) % 4 == 0);
            }
        }
    }

    @Test
    public void progressionLastStepsUpAndDown() {
        // 0, 3, 6, 9 ends at 9; 10, 7, 4, 1 ends at 1.
        assertEquals(9, IntMath.progressionLast(0, 10, 3));
        assertEquals(1, IntMath.progressionLast(10, 0, -3));
        // a already past b
        assertEquals(2, IntMath.progressionLast(5, 2, 1));
        assertEquals(5, IntMath.progressionLast(2, 5, -1));
        // A zero step must be rejected rather than loop.
        assertThrows(IllegalArgumentException.class, () -> IntMath.progressionLast(0, 10, 0));
    }
}
