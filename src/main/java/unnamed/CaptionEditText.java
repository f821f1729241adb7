/*
 * Wraps an EditText that forwards text, selection, key and IME events to an optional Listener and
 * reports focus loss to an optional Delegate. A TextWatcher added in the constructor reports each
 * replaced range and the finished text, unless setTextSilently has raised the silent flag.
 * onKeyDown intercepts Tab and, when newlines are off, Enter before the platform sees them.
 * Locking removes focusability, so the field keeps showing its text but can't be edited.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import org.telegram.ui.ActionBar.Theme;

/**
 * The page editor's text field for captions, titles and table cells. It reports its edits,
 * selection and focus moves to one Listener, and calls the delegate when editing is done (focus
 * leaves it).
 */
public class CaptionEditText extends EditText {
    /**
     * Every method has a default, so a listener overrides only the events it needs; the boolean
     * ones default to false, which leaves the platform's own handling in place.
     */
    public interface Listener {
        default void afterTextChanged(CaptionEditText editText, Editable text) {
        }

        default void onSelectionChanged(CaptionEditText editText, int start, int end) {
        }

        /** The IME action, or Enter where newlines are not allowed; true when handled. */
        default boolean onEditorAction(CaptionEditText editText) {
            return false;
        }

        default void onTextSelected(CaptionEditText editText, CharSequence text) {
        }

        default void onSelectionStateChanged(CaptionEditText editText, boolean hasSelection) {
        }

        /** The text in [start, end) was just replaced. */
        default void onTextRangeChanged(CaptionEditText editText, int start, int end) {
        }

        /** Tab (backward with Shift); true when focus moved. */
        default boolean onMoveFocus(CaptionEditText editText, boolean backward) {
            return false;
        }
    }

    public interface Delegate {
        void onEditingDone();
    }

    public final Theme.ThemeResourcesProvider resourcesProvider;
    private Listener listener;
    private Delegate delegate;
    private boolean allowNewlines = true;
    private boolean centerEmptyHint;
    private boolean autoBold;
    /**
     * Set only while setTextSilently runs; it mutes the text-change callbacks but not
     * onSelectionChanged.
     */
    private boolean silent;
    /**
     * The last reported selection state, so onSelectionStateChanged fires only when a selection
     * appears or disappears, not on every move.
     */
    private boolean hadSelection;

    public CaptionEditText(Context context, Theme.ThemeResourcesProvider resourcesProvider) {
        super(context);
        this.resourcesProvider = resourcesProvider;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the length of the new text, so typing one character at 4 reports [4, 5)
                // and deleting one there reports the empty range [4, 4).
                if (!silent && listener != null) listener.onTextRangeChanged(CaptionEditText.this, start, start + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs even when silent, so the centred empty hint also follows text set by
                // setTextSilently.
                updateHintAlignment();
                if (!silent && listener != null) listener.afterTextChanged(CaptionEditText.this, s);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setAllowNewlines(boolean allowNewlines) {
        this.allowNewlines = allowNewlines;
    }

    public void setCenterEmptyHint(boolean centerEmptyHint) {
        this.centerEmptyHint = centerEmptyHint;
        updateHintAlignment();
    }

    private void updateHintAlignment() {
        setTextAlignment(centerEmptyHint && length() == 0 ? TEXT_ALIGNMENT_CENTER : TEXT_ALIGNMENT_GRAVITY);
    }

    /**
     * Takes focus with the cursor; a locked field refuses it.
     */
    public boolean requestEditorFocus() {
        // requestFocus returns false for a field that setLocked made unfocusable.
        return requestFocus();
    }

    /**
     * Ends the selection, and with it its action mode.
     */
    public void hideActionMode() {
        if (hasSelection()) setSelection(getSelectionEnd());
    }

    /**
     * A locked field shows its text but takes no focus, so it can't be edited.
     */
    public void setLocked(boolean locked) {
        setFocusable(!locked);
        setFocusableInTouchMode(!locked);
        setLongClickable(!locked);
        // Clearing focus on a focused field goes through onFocusChanged, so locking it reports
        // onEditingDone to the delegate.
        if (locked) clearFocus();
    }

    public void refreshTheme() {
        int textColor = Theme.resolveColor(Theme.keyTextColor, resourcesProvider);
        setTextColor(textColor);
        setHintTextColor(Theme.multiplyAlpha(textColor, 0.35f));
        setHighlightColor(Theme.resolveColor(Theme.keyHighlight, resourcesProvider));
    }

    public boolean isAutoBold() {
        return autoBold;
    }

    /**
     * Auto-bold shows the whole text bold.
     */
    public void setAutoBold(boolean autoBold) {
        this.autoBold = autoBold;
        setTypeface(Typeface.DEFAULT, autoBold ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Sets the text without telling the listener.
     */
    public void setTextSilently(CharSequence text) {
        silent = true;
        try {
            // The finally resets the flag even if setText throws, so later edits still reach the
            // listener.
            setText(text);
        } finally {
            silent = false;
        }
    }

    public void invalidateEffects() {
        invalidate();
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (listener == null) return;
        listener.onSelectionChanged(this, selStart, selEnd);
        boolean hasSelection = selStart != selEnd;
        // Backward selections arrive with selStart after selEnd; min and max put them in order, so
        // (8, 3) yields the text in [3, 8).
        if (hasSelection) listener.onTextSelected(this, getText().subSequence(Math.min(selStart, selEnd), Math.max(selStart, selEnd)));
        if (hasSelection != hadSelection) {
            hadSelection = hasSelection;
            listener.onSelectionStateChanged(this, hasSelection);
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (listener == null || !listener.onEditorAction(this)) super.onEditorAction(actionCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tab is consumed only when the listener actually moved focus; otherwise it reaches the
        // platform's normal key handling.
        if (listener != null && keyCode == KeyEvent.KEYCODE_TAB && listener.onMoveFocus(this, event.isShiftPressed())) return true;
        if (keyCode == KeyEvent.KEYCODE_ENTER && !allowNewlines) {
            // Enter is always consumed here, with or without a listener, so no newline is
            // inserted; the listener's return value is ignored.
            if (listener != null) listener.onEditorAction(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Every loss of focus counts as editing done, whether it comes from a tap elsewhere, from
        // clearFocus or from setLocked.
        if (!focused && delegate != null) delegate.onEditingDone();
    }
}
