/*
 * Checks that the ValueWriters helpers append to a ValueList in call order and in the forms the
 * test expects: floats as floats, booleans as 1L or 0L, a float as its int bits in a long, then
 * the view's drawing id and the matrix entries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.ColorMatrix;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValueWritersTest {
    @Test
    public void entriesReadBackInOrder() {
        ValueList list = new ValueList();
        // Robolectric's default graphics give every view id 0.
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public long getUniqueDrawingId() {
                // A nonzero id, so the written value can be told apart from the default.
                return 77L;
            }
        };
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(2f, 3f, 4f, 5f);
        ValueWriters.writeFloatArray(list, new float[] {1.5f, -2f});
        ValueWriters.writeBoolean(list, true);
        ValueWriters.writeBoolean(list, false);
        ValueWriters.writeFloat(list, -1.25f);
        // A NaN with extra payload bits; the expected 0x7fc00000L is what Float.floatToIntBits
        // gives for every NaN.
        ValueWriters.writeFloat(list, Float.intBitsToFloat(0x7fc00001));
        ValueWriters.writeUniqueDrawingId(list, view);
        ValueWriters.writeColorMatrix(list, matrix);
        Object[] head = {1.5f, -2f, 1L, 0L, (long) Float.floatToIntBits(-1.25f), 0x7fc00000L,
                view.getUniqueDrawingId()};
        // Seven head values plus the matrix's 4x5 entries make 27.
        assertEquals(head.length + 20, list.size());
        for (int i = 0; i < head.length; i++) assertEquals(head[i], list.get(i));
        for (int i = 0; i < 20; i++) assertEquals(matrix.getArray()[i], list.get(head.length + i));
    }
}
