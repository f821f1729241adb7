package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;

import java.util.ArrayList;

/**
 * What the page editor and its blocks share about text selection across blocks.
 */
public interface PanelHost {
    /**
     * The editor's selection state, handed in by the caller.
     */
    interface ScrollState {
        boolean isTracking();

        PanelHostCallbacks activeBlock();

        /** Takes an editor's selection [start, end) in the block's text layout at index. */
        boolean applySelection(PanelHostCallbacks block, int index, int start, int end);

        void onScrolled();

        /** Draws the selection on the block's text layout at index, the canvas at its origin. */
        void drawBlock(Canvas canvas, PanelHostCallbacks block, int index);

        boolean isRangeActive();

        int getRangeStart();

        int getRangeEnd();
    }

    /**
     * One text layout of a block, at (x, y) inside the block's view.
     */
    interface LayoutBlock {
        Layout getLayout();

        CharSequence getText();

        CharSequence getPrefix();

        int getX();

        int getY();

        Rect getSelectionBounds();

        int getRow();
    }

    /**
     * A block as the editor's selection sees it: its text layouts, in order.
     */
    interface PanelHostCallbacks {
        void fillTextLayoutBlocks(ArrayList<LayoutBlock> blocks);

        default void onHeightChanged(int contentHeight) {
        }
    }
}
