package unnamed;

import android.view.View;

import org.telegram.ui.ActionBar.Theme;

import java.util.LinkedHashSet;

public abstract class ThemeColorKeys {
    /**
     * The theme keys a view paints with: its colours are updated once while Theme records the
     * keys looked up.
     */
    public static int[] collect(View view) {
        if (!(view instanceof Theme.ThemeListener)) return new int[0];
        LinkedHashSet<Integer> keys = new LinkedHashSet<>();
        Theme.recordedKeys = keys;
        try {
            ((Theme.ThemeListener) view).updateColors();
        } finally {
            Theme.recordedKeys = null;
        }
        int[] result = new int[keys.size()];
        int i = 0;
        for (int key : keys) result[i++] = key;
        return result;
    }
}
