/*
 * Appends values to a ValueList: booleans as 1 or 0, floats as their raw int bits, float arrays
 * and color matrices element by element, and a view's drawing id, recorded as missing below API
 * 29, where it does not exist.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.os.Build;
import android.view.View;

public abstract class ValueWriters {
    public static void writeColorMatrix(ValueList values, ColorMatrix matrix) {
        values.addFloats(matrix.getArray());
    }

    public static void writeUniqueDrawingId(ValueList values, View view) {
        if (Build.VERSION.SDK_INT >= 29) values.add(view.getUniqueDrawingId());
        else values.addMissing();
    }

    public static void writeBoolean(ValueList values, boolean b) {
        values.add(b ? 1L : 0L);
    }

    public static void writeFloatArray(ValueList values, float[] array) {
        for (int i = 0; i < array.length; i++) {
            values.addFloat(array[i]);
        }
    }

    public static void writeFloat(ValueList values, float a) {
        values.add(Float.floatToIntBits(a));
    }
}
