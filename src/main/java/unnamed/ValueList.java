package unnamed;

import java.util.ArrayList;

/**
 * The values written for an inspector, kept in the order they were added. A missing entry is
 * stored as null so that later entries keep their positions.
 */
public class ValueList {
    private final ArrayList<Object> entries = new ArrayList<>();

    public void add(long value) {
        entries.add(value);
    }

    public void addMissing() {
        entries.add(null);
    }

    public void addFloat(float value) {
        entries.add(value);
    }

    public void addFloats(float[] values) {
        for (float value : values) {
            addFloat(value);
        }
    }

    public int size() {
        return entries.size();
    }

    /**
     * A Long, a Float, or null for a missing entry.
     */
    public Object get(int index) {
        return entries.get(index);
    }
}
