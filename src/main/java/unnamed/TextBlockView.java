package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the page editor's block views: a container whose children take FrameLayout params,
 * bound to one row.
 */
public class TextBlockView extends FrameLayout {
    public MessageRow row;

    public TextBlockView(Context context) {
        super(context);
    }

    /**
     * The binding common to every block.
     */
    public void bindRow(MessageRow row) {
        this.row = row;
        requestLayout();
    }

    public void setBlockPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /**
     * The block's inset at its start side.
     */
    public int sideInset() {
        return getPaddingLeft();
    }
}
