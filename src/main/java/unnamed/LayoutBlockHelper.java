package unnamed;

import android.graphics.Rect;
import android.text.Layout;

public abstract class LayoutBlockHelper {
    /**
     * The part of the block's layout text that stands before the block's own text, such as a list
     * marker; empty when the layout shows the text alone.
     */
    public static CharSequence prefixOf(PanelHost.LayoutBlock block) {
        Layout layout = block.getLayout();
        CharSequence text = block.getText();
        if (layout == null || text == null) return "";
        int start = layout.getText().toString().indexOf(text.toString());
        return start > 0 ? layout.getText().subSequence(0, start) : "";
    }

    /**
     * The block's layout area in the host view's coordinates.
     */
    public static Rect selectionBoundsOf(PanelHost.LayoutBlock block) {
        Layout layout = block.getLayout();
        return new Rect(block.getX(), block.getY(), block.getX() + layout.getWidth(), block.getY() + layout.getHeight());
    }
}
