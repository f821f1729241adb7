/*
 * Unit tests for TableModel. It maps a pageBlockTable's ragged rows of spanning cells onto a
 * rectangular slot grid (cellGrid, with originRows and originColumns), then edits the table
 * through that grid. The fixture is the 3x3 table drawn above model(), whose cell a spans 2x2. The
 * cells are fields, but JUnit makes a new instance for each test, so span changes do not leak
 * between tests. The tests cover layout and padding, inserts and deletes that grow, shrink or drop
 * spanning cells, merges limited to rectangles, splits, and bold surviving the trip to and from TL
 * rich text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_iv.pageTableCell;
import org.telegram.tgnet.tl.TL_iv.pageTableRow;

@RunWith(RobolectricTestRunner.class)
public class TableModelTest {
    /**
     * a spans two rows and two columns; all the others fill one slot.
     */
    private final pageTableCell a = cell("a", 2, 2), b = cell("b", 1, 1), c = cell("c", 1, 1);
    private final pageTableCell d = cell("d", 1, 1), e = cell("e", 1, 1), f = cell("f", 1, 1);

    private static pageTableCell cell(String text, int rowspan, int colspan) {
        pageTableCell cell = new pageTableCell();
        TableModel.setCellText(cell, text);
        cell.rowspan = rowspan;
        cell.colspan = colspan;
        return cell;
    }

    // a a b
    // a a c
    // d e f
    private TableModel model() {
        TL_iv.pageBlockTable table = new TL_iv.pageBlockTable();
        // Row 1 lists only c because a already covers its first two slots.
        for (List<pageTableCell> row : List.of(List.of(a, b), List.of(c), List.of(d, e, f))) {
            table.rows.add(new pageTableRow());
            table.rows.get(table.rows.size() - 1).cells.addAll(row);
        }
        return new TableModel(table);
    }

    private static List<pageTableCell> row(TableModel model, int row) {
        return model.table.rows.get(row).cells;
    }

    @Test
    public void laysOutMergedCellsAndPadsRaggedRows() {
        // f is in the last row, so a rowspan of 5 runs past the table; the model is expected to
        // clamp it to 1.
        f.rowspan = 5;
        TableModel model = model();
        assertEquals(Arrays.asList(a, b, c, d, e, f), model.cells());
        // Every slot that a covers points back to a, and the origin arrays give its top-left slot,
        // (0,0).
        assertSame(a, model.cellGrid[1][1]);
        assertEquals(0, model.originRows[1][1]);
        assertEquals(0, model.originColumns[1][1]);
        assertEquals(1, model.rowOf(c));
        assertEquals(2, model.columnOf(c));
        // A cell that is not in the table gives -1.
        assertEquals(-1, model.rowOf(cell("x", 1, 1)));
        assertEquals(1, f.rowspan);

        // Emptying row 1 leaves slot (1,2) uncovered; the rebuilt model fills it with a new empty
        // cell appended to that row.
        row(model, 1).clear();
        model = new TableModel(model.table);
        pageTableCell pad = model.cellGrid[1][2];
        assertEquals(Arrays.asList(pad), row(model, 1));
        assertEquals("", TableModel.cellText(pad).toString());
    }

    @Test
    public void insertsGrowMergedCellsTheyCut() {
        TableModel model = model();
        // Inserting at row 1 cuts through a, which covers rows 0 and 1, so a grows to rowspan 3
        // and the new row gets a cell only for column 2.
        assertTrue(model.insertRowAt(1));
        assertEquals(3, a.rowspan);
        assertEquals(1, row(model, 1).size());
        assertEquals(3, model.rowOf(d));
        assertEquals(4, model.rowCount);

        // Column 1 also cuts a, so a's colspan becomes 3 and row 0 gains no cell; the row d e f
        // gains one, which pushes e to column 2.
        assertTrue(model.insertColumnAt(1));
        assertEquals(3, a.colspan);
        assertEquals(Arrays.asList(a, b), row(model, 0));
        assertEquals(4, row(model, 3).size());
        assertEquals(2, model.columnOf(e));
        // Index 9 is past the 4 rows, so nothing is inserted.
        assertFalse(model.insertRowAt(9));
    }

    @Test
    public void deletesShrinkMoveOrDropMergedCells() {
        TableModel model = model();
        // Deleting row 0 shrinks a from 2 rows to 1, and a moves into the new row 0 beside c.
        assertTrue(model.deleteRowIndices(Set.of(0)));
        assertEquals(Arrays.asList(a, c), row(model, 0));
        assertEquals(1, a.rowspan);
        assertEquals(2, model.rowCount);

        // Column 0 removes one of a's two columns and drops d entirely.
        assertTrue(model.deleteColumnIndices(Set.of(0)));
        assertEquals(1, a.colspan);
        assertEquals(Arrays.asList(e, f), row(model, 1));
        // a now fills only column 0, so it is dropped too, leaving c and f.
        assertTrue(model.deleteColumnIndices(Set.of(0)));
        assertEquals(Arrays.asList(c, f), model.cells());
        assertFalse(model.deleteRowIndices(Set.of(5)));

        // Removing the last column leaves no rows or columns, and the table's row list is empty.
        assertTrue(model.deleteColumnIndices(Set.of(0)));
        assertEquals(0, model.rowCount);
        assertEquals(0, model.columnCount);
        assertTrue(model.table.rows.isEmpty());
    }

    @Test
    public void mergesARectangleAndRefusesOtherShapes() {
        TableModel model = model();
        // b, c, e and f are not a rectangle, since slots (0,1) and (1,1) belong to a, so the merge
        // is refused and nothing changes.
        assertFalse(model.mergeCells(Set.of(b, c, f, e)));
        assertEquals(1, e.colspan);
        assertEquals(Arrays.asList(a, b, c, d, e, f), model.cells());

        // The whole last row merges into its leftmost cell d, whose text joins the parts with
        // spaces in reading order.
        assertTrue(model.mergeCells(Set.of(f, e, d)));
        assertEquals(3, d.colspan);
        assertEquals("d e f", TableModel.cellText(d).toString());
        assertEquals(Arrays.asList(d), row(model, 2));
        // a, b, c and d now cover all nine slots, so everything merges into a, which becomes 3x3.
        assertTrue(model.mergeCells(Set.of(a, b, c, d)));
        assertEquals(Arrays.asList(a), model.cells());
        assertEquals(3, a.rowspan);
    }

    @Test
    public void splitFillsTheFreedSlotsWithEmptyCells() {
        TableModel model = model();
        // b fills a single slot, so there is nothing to split.
        assertFalse(model.splitCell(b));
        // Splitting a leaves it at 1x1 and fills its three freed slots with empty cells: 6 + 3 = 9
        // cells, and row 1 now holds 3.
        assertTrue(model.splitCell(a));
        assertEquals(1, TableModel.rowSpan(a) * TableModel.columnSpan(a));
        assertEquals(9, model.cells().size());
        assertEquals(3, row(model, 1).size());
        assertEquals("", TableModel.cellText(model.cellGrid[1][1]).toString());
    }

    @Test
    public void boldSurvivesTheRichTextRoundTrip() {
        SpannableStringBuilder text = new SpannableStringBuilder("bold plain");
        PageTextUtils.setStyle(text, 0, 4, PageTextUtils.FLAG_BOLD, true);
        pageTableCell cell = new pageTableCell();
        TableModel.setCellText(cell, text);
        // Text with mixed styling is stored as a textConcat of parts.
        assertTrue(cell.text instanceof TL_iv.textConcat);
        CharSequence back = TableModel.cellText(cell);
        assertEquals("bold plain", back.toString());
        // styleFlags reports the flags set over the whole range: 0 to 4 is all bold, while 0 to 5
        // also takes in the plain space.
        assertEquals(1, PageTextUtils.styleFlags(back, 0, 4));
        assertEquals(0, PageTextUtils.styleFlags(back, 0, 5));

        text = new SpannableStringBuilder(back);
        // Unbolding 1 to 3 inside "bold" keeps 0 to 1 and 3 to 4 bold.
        PageTextUtils.setStyle(text, 1, 3, PageTextUtils.FLAG_BOLD, false);
        assertEquals(1, PageTextUtils.styleFlags(text, 0, 1) & PageTextUtils.styleFlags(text, 3, 4));
        assertEquals(0, PageTextUtils.styleFlags(text, 1, 2));
        PageTextUtils.setStyle(text, 0, 4, PageTextUtils.FLAG_BOLD, false);
        // With no styling left, the text converts to textPlain.
        assertTrue(PageTextUtils.toPageText(text) instanceof TL_iv.textPlain);
    }
}
