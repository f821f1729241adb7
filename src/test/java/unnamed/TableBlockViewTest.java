/*
 * Robolectric tests for TableBlockView bound to a pageBlockTable through its CellItem factory.
 * Each test builds a table whose cells are named after their slot, lays the view out 2000 px wide,
 * and drives the public API: title and cell edits, focus moves, selection, inserts and deletes,
 * merge and split, formatting, hit tests and color keys. Results are checked both on the view
 * (grid child count, focus, backgrounds) and on the TL objects underneath. The listener appends to
 * log, and the scroll state records the indexes it is asked to draw. Index 0 is the title, and
 * cells follow from 1 in row order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_iv.pageBlockTable;
import org.telegram.tgnet.tl.TL_iv.pageTableCell;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.CellItem;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TableBlockViewTest {
    /**
     * The listener appends "changed;" for each saved edit and "done;" when editing finishes, so
     * tests can compare the exact sequence.
     */
    final StringBuilder log = new StringBuilder();
    final ArrayList<Integer> drawn = new ArrayList<>();
    /**
     * Records block indexes instead of drawing them, so draw order can be asserted.
     */
    final PanelHost.ScrollState scrollState = new MapBlockViewTest.RangeState(0, 0) {
        @Override
        public void drawBlock(Canvas canvas, PanelHost.PanelHostCallbacks block, int index) {
            drawn.add(index);
        }
    };
    /**
     * Only row changes and editing-done are logged; the other callbacks do nothing.
     */
    final TableBlockView.TableListener listener = new TableBlockView.TableListener() {
        public void onTextRangeChanged(MessageRow row, int start, int count) { }
        public boolean onEditorAction(MessageRow row) { return false; }
        public void onRowChanged(MessageRow row) { log.append("changed;"); }
        public void onEditingDone(MessageRow row) { log.append("done;"); }
        public void onTextSelected(CharSequence text) { }
        public void onSelectionStateChanged(CaptionEditText editText, boolean hasSelection) { }
        public PanelHost.ScrollState getScrollState() { return scrollState; }
    };

    /** A table of rows x columns cells named by their slot, "r0c1" and so on. */
    static pageBlockTable table(String title, int rows, int columns) {
        pageBlockTable table = new pageBlockTable();
        // A null title leaves table.title unset.
        if (title != null) table.title = PageTextUtils.toPageText(title);
        for (int r = 0; r < rows; r++) {
            table.rows.add(new TL_iv.pageTableRow());
            for (int c = 0; c < columns; c++) {
                pageTableCell cell = new pageTableCell();
                // Slot names make positions readable in assertions: "r1c0" is row 1, column 0.
                TableModel.setCellText(cell, "r" + r + "c" + c);
                table.rows.get(r).cells.add(cell);
            }
        }
        return table;
    }

    TableBlockView show(MessageRow row) {
        CellItem item = TableBlockView.Factory.create(row, listener);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The color provider returns opaque black OR'd with the key, so each resolved color shows
        // which key produced it.
        View view = item.factory.createView(activity, null, 0, 0, key -> 0xff000000 | key);
        item.factory.bindView(view, item, false, null, null);
        activity.setContentView(view);
        // The height is left unspecified so the block takes its natural height at a width of 2000
        // px.
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 2000, view.getMeasuredHeight());
        return (TableBlockView) view;
    }

    static String text(TL_iv.RichText text) {
        return PageTextUtils.plainText(text);
    }

    @Test
    public void bindsTitleAndCellsAndSavesTitleEdits() {
        MessageRow row = new MessageRow(table("Prices", 2, 2));
        TableBlockView view = show(row);
        assertEquals("Prices", view.getTitleEditText().getText().toString());
        // In a 2x2 table the indexes run r0c0 = 1, r0c1 = 2, r1c0 = 3, r1c1 = 4.
        assertEquals("r1c0", view.getEditTextAt(3).getText().toString());
        assertEquals(4, view.getGrid().getChildCount());
        // Binding resolves auto-bold for the row; a plain title resolves it to false.
        assertTrue(row.autoBoldResolved);
        assertFalse(row.autoBold);

        // Editing the title writes it back to the block and reports exactly one change.
        view.getTitleEditText().setText("Costs");
        assertEquals("Costs", text(((pageBlockTable) row.block).title));
        assertEquals("changed;", log.toString());

        // Resolved once: a bold title bound again to the same row keeps the first answer.
        ((pageBlockTable) row.block).title = boldText("Costs");
        // Binding the same row again, even with a bold title now, keeps the answer already
        // resolved.
        view.bind(row, listener);
        assertFalse(row.autoBold);
        MessageRow bold = new MessageRow(table(null, 1, 1));
        ((pageBlockTable) bold.block).title = boldText("Sums");
        // A new row whose title is bold resolves to true on its first bind.
        show(bold);
        assertTrue(bold.autoBold);
        MessageRow empty = new MessageRow(table(null, 1, 1));
        // A table with no title still gets a title editor in auto-bold mode.
        assertTrue(show(empty).getTitleEditText().isAutoBold());
    }

    static TL_iv.RichText boldText(String s) {
        TL_iv.textBold bold = new TL_iv.textBold();
        bold.text = PageTextUtils.toPageText(s);
        return bold;
    }

    @Test
    public void cellEditsAreSavedAndFocusMovesInModelOrder() {
        TableBlockView view = show(new MessageRow(table("T", 2, 2)));
        // Indexes 1, 2 and 4 are r0c0, r0c1 and r1c1.
        pageTableCell first = view.getCellAt(1), second = view.getCellAt(2), last = view.getCellAt(4);
        // Typing into a cell editor saves the text into that cell and reports one change.
        view.getEditTextAt(2).setText("typed");
        assertEquals("typed", text(second.text));
        assertEquals("changed;", log.toString());

        // false moves forward and true moves backward in model order; forward from cell 1 lands on
        // cell 2.
        assertTrue(view.moveFocusFromCell(view.getGrid().cellView(first), false));
        assertTrue(view.getEditTextAt(2).hasFocus());
        assertTrue(view.moveFocusFromCell(view.getGrid().cellView(second), true));
        assertTrue(view.getEditTextAt(1).hasFocus());
        // There is no cell before the first or after the last, so both moves return false.
        assertFalse(view.moveFocusFromCell(view.getGrid().cellView(first), true));
        assertFalse(view.moveFocusFromCell(view.getGrid().cellView(last), false));
        assertTrue(view.focusLastCell(true));
        assertTrue(view.getEditTextAt(4).hasFocus());
        assertTrue(view.focusFirstCell());
        assertTrue(view.getEditTextAt(1).hasFocus());
        // With false, focusLastCell is expected to focus the title instead, and by now
        // editing-done has been reported.
        assertTrue(view.focusLastCell(false));
        assertTrue(view.getTitleEditText().hasFocus());
        assertTrue(log.toString().contains("done;"));
    }

    @Test
    public void selectionCoversMergedCellsAndAnswersQueries() {
        pageBlockTable table = table(null, 3, 3);
        TableBlockView view = show(new MessageRow(table));
        int[] told = {0};
        view.setCellSelectionListener(v -> told[0]++);
        TableModel model = view.getModel();
        // Merges the bottom-right 2x2 block, slots (1,1) to (2,2), into one cell.
        view.selectRange(model.cellGrid[1][1], model.cellGrid[2][2]);
        assertTrue(view.mergeSelectedCells());
        model = view.getModel();
        // The range reaches the merged cell, which extends to row 2 and column 2, so the selection
        // grows to all 3x3 slots: 9 slots minus the 3 extra slots held by the merged cell leaves 6
        // cells.
        view.selectRange(model.cellGrid[0][0], model.cellGrid[1][1]);
        assertEquals(6, view.getSelectedCells().size());
        assertTrue(view.isRowRangeSelected(0, 2) && view.isColumnRangeSelected(0, 2));

        // Selecting the whole of row 0 reports row 0 and no column (-1).
        view.selectRows(0, 0);
        assertEquals(0, view.getSelectedRow());
        assertEquals(-1, view.getSelectedColumn());
        assertFalse(view.isHeaderSelection());
        // Header selection becomes true once every selected cell is marked as a header.
        for (pageTableCell cell : view.getSelectedCells()) cell.header = true;
        assertTrue(view.isHeaderSelection());
        assertTrue(view.isRowRangeSelected(0, 0));
        // Row 1 has no selected cells, so the range 0 to 1 is not fully selected.
        assertFalse(view.isRowRangeSelected(0, 1));

        view.selectColumns(0, 0);
        assertEquals(0, view.getSelectedColumn());
        // Column 0 holds three cells; toggling (0,0) removes one, leaving 2, and adding the merged
        // cell makes 3.
        view.toggleCellSelection(model.cellGrid[0][0]);
        assertEquals(2, view.getSelectedCells().size());
        view.addCellToSelection(model.cellGrid[1][1]);
        assertEquals(3, view.getSelectedCells().size());
        view.clearSelection();
        assertFalse(view.hasSelection());
        // The listener is expected to fire eight times across the calls above, counted from when
        // it was set.
        assertEquals(8, told[0]);
    }

    @Test
    public void insertsAndDeletesChangeTheBlockAndTheGrid() {
        pageBlockTable table = table(null, 2, 2);
        TableBlockView view = show(new MessageRow(table));
        // With nothing selected there is no row to insert beside, so the call returns false.
        assertFalse(view.insertRow(true));
        view.toggleCellSelection(view.getModel().cellGrid[0][0]);
        // false inserts below the selected row, so a new empty row appears at index 1.
        assertTrue(view.insertRow(false));
        assertEquals(3, table.rows.size());
        assertEquals("", text(table.rows.get(1).cells.get(0).text));
        view.toggleCellSelection(view.getModel().cellGrid[0][1]);
        // true inserts to the left of column 1, so r0c1 moves to index 2; 3x3 gives 9 cell views.
        assertTrue(view.insertColumn(true));
        assertEquals(3, table.rows.get(0).cells.size());
        assertEquals("r0c1", text(table.rows.get(0).cells.get(2).text));
        assertEquals(9, view.getGrid().getChildCount());

        int[] told = {0};
        view.setCellSelectionListener(v -> told[0]++);
        view.selectRows(0, 0);
        // Deleting row 0 leaves the inserted row and the original row 1.
        assertTrue(view.deleteRows());
        assertEquals(2, table.rows.size());
        view.selectColumns(1, 1);
        // Deleting column 1 removes the inserted column, so row 1 reads r1c0, r1c1 again.
        assertTrue(view.deleteColumns());
        assertEquals(Arrays.asList("r1c0", "r1c1"), Arrays.asList(text(table.rows.get(1).cells.get(0).text), text(table.rows.get(1).cells.get(1).text)));
        assertEquals(4, view.getGrid().getChildCount());
        // Four notifications, across two selections and two deletes.
        assertEquals(4, told[0]);
        assertEquals(0f, view.getTranslationZ(), 0f);

        view.selectRows(0, 0);
        // Binding a different row drops the existing selection.
        view.bind(new MessageRow(table(null, 1, 1)), listener);
        assertFalse(view.hasSelection());
    }

    @Test
    public void mergeTakesARectangleAndSplitUndoesIt() {
        pageBlockTable table = table(null, 3, 3);
        TableBlockView view = show(new MessageRow(table));
        TableModel model = view.getModel();
        // (0,0) and (1,1) are diagonal and do not form a rectangle, so the merge is refused and
        // both the selection and the grid stay as they were.
        view.addCellToSelection(model.cellGrid[0][0]);
        view.addCellToSelection(model.cellGrid[1][1]);
        assertFalse(view.mergeSelectedCells());
        assertEquals(2, view.getSelectedCells().size());
        assertEquals(9, view.getGrid().getChildCount());

        view.addCellToSelection(model.cellGrid[0][1]);
        view.addCellToSelection(model.cellGrid[1][0]);
        // The four slots now form a 2x2 square and merge into the top-left cell, so the grid drops
        // from 9 views to 6.
        assertTrue(view.mergeSelectedCells());
        pageTableCell merged = table.rows.get(0).cells.get(0);
        assertEquals(2, TableModel.rowSpan(merged));
        assertEquals(2, TableModel.columnSpan(merged));
        assertEquals(6, view.getGrid().getChildCount());
        view.toggleCellSelection(merged);
        // Splitting the selected merged cell brings back 9 views and a 1x1 span.
        assertTrue(view.splitSelectedCell());
        assertEquals(9, view.getGrid().getChildCount());
        assertEquals(1, TableModel.rowSpan(merged) * TableModel.columnSpan(merged));
    }

    @Test
    public void formatReachesCellsTableAndViews() {
        pageBlockTable table = table(null, 1, 2);
        TableBlockView view = show(new MessageRow(table));
        pageTableCell cell = view.getCellAt(1);
        TableCellView cellView = view.getGrid().cellView(cell);
        // A cell outside the table, added straight to the selected set, shows that formatting
        // reaches every selected cell, not only the laid-out ones.
        pageTableCell detached = new pageTableCell();
        TableModel.setCellText(detached, "loose");
        view.toggleCellSelection(cell);
        view.getSelectedCells().add(detached);
        view.setSelectionColor(0xffff0000);
        // The selection color becomes the background of the cell view.
        assertEquals(0xffff0000, ((ColorDrawable) cellView.getBackground()).getColor());
        view.setBoldForSelection(true);
        assertTrue(cell.bold && detached.bold);
        // "r0c0" has 4 characters and "loose" has 5, so each range covers the whole text; flag 1
        // is the one that setting FLAG_BOLD produces.
        assertEquals(1, PageTextUtils.styleFlags(TableModel.cellText(cell), 0, 4));
        assertEquals(1, PageTextUtils.styleFlags(TableModel.cellText(detached), 0, 5));
        view.setBoldForSelection(false);
        assertEquals(0, PageTextUtils.styleFlags(TableModel.cellText(detached), 0, 5));
        view.setSelectionAlignment(Gravity.RIGHT);
        assertEquals(Gravity.RIGHT, cellView.editor.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        view.setBordered(true);
        view.setCompact(true);
        assertTrue(table.bordered && table.compact);
        // Six changes: color, bold, unbold, alignment, bordered and compact.
        assertEquals("changed;changed;changed;changed;changed;changed;", log.toString());
        // Once locked, cell editors refuse focus and the title cannot be focused.
        view.setLocked(true);
        assertFalse(cellView.editor.requestEditorFocus());
        assertFalse(view.getTitleEditText().isFocusable());
    }

    @Test
    public void hitTestsAndTextBlocksFollowTheLayout() {
        TableBlockView view = show(new MessageRow(table("T", 2, 2)));
        pageTableCell cell = view.getModel().cellGrid[1][1];
        TableCellView cellView = view.getGrid().cellView(cell);
        // The cell's offset inside the block is the sum of the left edges of each ancestor in the
        // chain.
        int left = view.scrollView.getLeft() + view.gridContainer.getLeft() + view.getGrid().getLeft() + cellView.getLeft();
        int top = view.scrollView.getTop() + view.gridContainer.getTop() + view.getGrid().getTop() + cellView.getTop();
        // Two pixels into the editor's padded text area, at mid-height.
        int x = left + cellView.editor.getPaddingLeft() + 2, y = top + cellView.getHeight() / 2;
        assertSame(cell, view.findCellAt(x, y));
        assertEquals(1, view.getColumnAtPoint(x, y));
        assertEquals(1, view.getRowAtPoint(x, y));
        assertTrue(view.isTextAt(x, y));
        // Near the right edge of the 1000-px-wide cell, past the short "r1c1", there is no text.
        assertFalse(view.isTextAt(left + cellView.getWidth() - 2, y));
        // Cell (1,1) is the fourth cell in row order.
        assertEquals(4, view.getCellIndex(cell));
        assertSame(cellView.editor, view.getEditTextAt(4));

        ArrayList<PanelHost.LayoutBlock> blocks = new ArrayList<>();
        // Blocks come in index order, with the title at 0, so r1c1 is at 4.
        view.fillTextLayoutBlocks(blocks);
        assertEquals("T", blocks.get(0).getText().toString());
        assertEquals("r1c1", blocks.get(4).getText().toString());
        assertEquals(11, blocks.get(4).getRow());
        view.draw(new Canvas());
        // Drawing visits the title and the four cells in index order.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), drawn);
    }

    @Test
    public void colorsComeFromTheProviderAndTheirKeysAreListed() {
        TableBlockView view = show(new MessageRow(table("T", 1, 1)));
        // Each color is opaque black OR'd with its key, as set by the provider in show().
        assertEquals(0xff000000 | Theme.keyTextColor, view.getTitleEditText().getCurrentTextColor());
        assertEquals(0xff000000 | Theme.keyStroke, view.getGrid().borderPaint.getColor());
        int[] keys = view.getColorKeys();
        // Sorted because getColorKeys makes no order promise that this test relies on.
        Arrays.sort(keys);
        assertEquals("[1, 2, 4]", Arrays.toString(keys));
    }
}
