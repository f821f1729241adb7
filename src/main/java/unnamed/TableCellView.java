/*
 * Places one CaptionEditText over a table cell, filling the view, and copies the cell's text,
 * colour, alignment and bold into it through refreshCell. The editor's own background and minimum
 * sizes are cleared so the cell colour shows and the grid alone sets the size. setBold keeps the
 * cell's bold flag, the editor's spans and the cell's stored text in step.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.widget.FrameLayout;

import org.telegram.tgnet.tl.TL_iv.pageTableCell;
import org.telegram.ui.ActionBar.Theme;

/**
 * One table cell: an editor showing the cell's text, background colour, alignment and bold.
 */
public class TableCellView extends FrameLayout {
    public final pageTableCell cell;
    public final CaptionEditText editor;

    public TableCellView(Context context, pageTableCell cell, Theme.ThemeResourcesProvider resourcesProvider) {
        super(context);
        this.cell = cell;
        editor = new CaptionEditText(context, resourcesProvider);
        editor.setBackground(null);
        editor.setMinHeight(0);
        editor.setMinWidth(0);
        editor.refreshTheme();
        addView(editor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshCell();
    }

    public void refreshCell() {
        CharSequence text = TableModel.cellText(cell);
        // The text is replaced only when its characters differ from the cell's, so refreshing a
        // cell whose text already matches leaves the editor's text as it is.
        if (!String.valueOf(editor.getText()).equals(text.toString())) editor.setTextSilently(text);
        setBackgroundColor(cell.color);
        // An alignment of 0 falls back to START; vertical centring is always added.
        editor.setGravity((cell.alignment != 0 ? cell.alignment : Gravity.START) | Gravity.CENTER_VERTICAL);
        editor.setAutoBold(cell.bold);
    }

    /**
     * Bolds or unbolds the whole text, in the editor and in the cell.
     */
    public void setBold(boolean bold) {
        TableModel.setCellBold(cell, bold);
        PageTextUtils.setStyle((Spannable) editor.getText(), 0, editor.length(), PageTextUtils.FLAG_BOLD, bold);
        // The cell text is rebuilt from the editor after styling, so the stored text also carries
        // the bold spans.
        TableModel.setCellText(cell, editor.getText());
        editor.setAutoBold(bold);
    }

    public void setLocked(boolean locked) {
        editor.setLocked(locked);
    }
}
