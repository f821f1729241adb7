/*
 * Wraps a CaptionEditText as the caption under a page block and routes its events to one Callback.
 * The constructor wires focus, touch, click, long-press and Delete handlers that turn the editor's
 * events into row-level requests. reset loads a map block's caption without firing change
 * callbacks. The owning view calls measure, then layout, then draw, which asks the scroll state to
 * paint selection over the text layout that fillTextLayoutBlocks exposes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.ActionBar.Theme;

import java.util.ArrayList;

/**
 * The editable caption under a block: it loads the bound row's caption, measures and places its
 * editor, draws the editor's selection through the scroll state, and tells the Callback what
 * happens to the caption.
 */
public class CaptionLayoutHelper {
    public interface Callback {
        /** A tap on the caption while the row is not selected. */
        void onEditRequested();

        void onEditTextFocusChanged(CaptionEditText editText, boolean underCaption);

        void onCaptionChanged(CharSequence caption);

        PanelHost.ScrollState getScrollState();

        PanelHost.PanelHostCallbacks getHost();

        MessageRow getRow();

        boolean isRowSelected();

        /** A touch down on the caption, at (x, y) in the block. */
        void onRowTouched(int x, int y);

        /** Delete pressed on an empty caption. */
        void onDeleteRequested();

        /** A long press on the caption while it is not being edited. */
        void onMenuRequested();
    }

    public final CaptionEditText editText;
    public final Callback callback;
    /**
     * A scratch list reused by draw and cleared on each call, so block indices always start at 0.
     */
    private final ArrayList<PanelHost.LayoutBlock> blocks = new ArrayList<>();

    public CaptionLayoutHelper(Context context, Theme.ThemeResourcesProvider resourcesProvider, Callback callback) {
        this.callback = callback;
        editText = new CaptionEditText(context, resourcesProvider);
        editText.setBackground(null);
        editText.setListener(new CaptionEditText.Listener() {
            @Override
            public void afterTextChanged(CaptionEditText e, Editable text) {
                // Only afterTextChanged is forwarded, and reset uses setTextSilently, so loading a
                // caption never reports onCaptionChanged.
                callback.onCaptionChanged(text);
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> callback.onEditTextFocusChanged(editText, hasFocus));
        editText.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Shifts the touch from the editor's own coordinates to the block's: with the
                // editor at left 24 and top 300, a touch at (10, 5) is reported as (34, 305).
                callback.onRowTouched(editText.getLeft() + (int) event.getX(), editText.getTop() + (int) event.getY());
            }
            // Returning false lets the EditText still handle the touch itself, placing the cursor
            // and firing clicks.
            return false;
        });
        editText.setOnClickListener(v -> {
            if (!callback.isRowSelected()) callback.onEditRequested();
        });
        editText.setOnLongClickListener(v -> {
            // While the editor has focus the long press falls through to the EditText's own
            // handling, such as selecting text.
            if (editText.hasFocus()) return false;
            callback.onMenuRequested();
            return true;
        });
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Only a key-down Delete on an empty caption is claimed; every other key reaches the
            // EditText unchanged.
            if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN || editText.length() > 0) return false;
            callback.onDeleteRequested();
            return true;
        });
    }

    /**
     * Shows the bound row's caption.
     */
    public void reset() {
        MessageRow row = callback.getRow();
        // Rows holding any other kind of block, and a missing row, get an empty caption.
        TL_iv.RichText caption = row != null && row.block instanceof TL_iv.pageBlockMap ? ((TL_iv.pageBlockMap) row.block).caption : null;
        editText.setTextSilently(caption != null ? PageTextUtils.styledText(caption) : "");
    }

    /**
     * Measures the caption across the width between the paddings and returns its height.
     */
    public int measure(int paddingLeft, int paddingRight, int maxWidth) {
        // Clamped at 0 so large paddings never produce a negative spec; a width of 1080 with 48 on
        // each side gives 984.
        int width = Math.max(0, maxWidth - paddingLeft - paddingRight);
        editText.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return editText.getMeasuredHeight();
    }

    public void layout(int paddingLeft, int paddingRight, int width, int top) {
        editText.layout(paddingLeft, top, Math.max(paddingLeft, width - paddingRight), top + editText.getMeasuredHeight());
    }

    public void draw(Canvas canvas) {
        PanelHost.ScrollState scrollState = callback.getScrollState();
        if (scrollState == null) return;
        blocks.clear();
        fillTextLayoutBlocks(blocks);
        for (int i = 0; i < blocks.size(); i++) {
            canvas.save();
            // drawBlock expects the canvas at the layout's origin, so each block's x and y are
            // applied first and undone by restore; i follows the order fillTextLayoutBlocks
            // produced.
            canvas.translate(blocks.get(i).getX(), blocks.get(i).getY());
            scrollState.drawBlock(canvas, callback.getHost(), i);
            canvas.restore();
        }
    }

    public void updateColors() {
        editText.refreshTheme();
    }

    public boolean containsPoint(int x, int y) {
        return x >= editText.getLeft() && x < editText.getRight() && y >= editText.getTop() && y < editText.getBottom();
    }

    public void resetSelection() {
        editText.hideActionMode();
    }

    public void fillTextLayoutBlocks(ArrayList<PanelHost.LayoutBlock> out) {
        Layout layout = editText.getLayout();
        // Before the editor's first measure there is no Layout, and the caption adds no block.
        if (layout == null) return;
        int x = editText.getLeft() + editText.getPaddingLeft();
        int y = editText.getTop() + editText.getPaddingTop();
        // x and y are fixed when the block is made; draw refills the list on each call, so it
        // always uses the editor's current position.
        out.add(new PanelHost.LayoutBlock() {
            @Override public Layout getLayout() { return layout; }
            @Override public CharSequence getText() { return editText.getText(); }
            @Override public CharSequence getPrefix() { return LayoutBlockHelper.prefixOf(this); }
            @Override public int getX() { return x; }
            @Override public int getY() { return y; }
            @Override public Rect getSelectionBounds() { return LayoutBlockHelper.selectionBoundsOf(this); }
            @Override public int getRow() { return 0; }
        });
    }
}
