package unnamed;

import android.text.SpannableStringBuilder;

import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_iv.pageBlockTable;
import org.telegram.tgnet.tl.TL_iv.pageTableCell;
import org.telegram.tgnet.tl.TL_iv.pageTableRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * The slot grid of a table block, and the edits on it. Cells are placed as in an HTML table: each
 * row's cells take the next free slots left to right, skipping slots held by rowspans from the
 * rows above, and the widest row gives the column count. The layout records each cell's top-left
 * slot in the cell's row and column fields. Every edit is written into the block's rows, which
 * are then laid out again.
 */
public class TableModel {
    public final pageBlockTable table;
    public int rowCount;
    public int columnCount;
    /** The cell covering each slot; a merged cell is found at every slot it covers. */
    public pageTableCell[][] cellGrid;
    /** The top-left slot of the cell covering each slot. */
    public int[][] originRows;
    public int[][] originColumns;

    private final ArrayList<pageTableCell> cells = new ArrayList<>();
    private final HashMap<pageTableCell, Integer> indices = new HashMap<>();

    public TableModel(pageBlockTable table) {
        this.table = table;
        layout();
    }

    /**
     * The cells in model order: rows in order, each row's cells in order.
     */
    public ArrayList<pageTableCell> cells() {
        return cells;
    }

    public int indexOf(pageTableCell cell) {
        Integer index = indices.get(cell);
        return index == null ? -1 : index;
    }

    public int rowOf(pageTableCell cell) {
        return indexOf(cell) < 0 ? -1 : cell.row;
    }

    public int columnOf(pageTableCell cell) {
        return indexOf(cell) < 0 ? -1 : cell.column;
    }

    public static int rowSpan(pageTableCell cell) {
        return Math.max(1, cell.rowspan);
    }

    public static int columnSpan(pageTableCell cell) {
        return Math.max(1, cell.colspan);
    }

    public static int cellRow(pageTableCell cell) {
        return cell.row;
    }

    public static int cellColumn(pageTableCell cell) {
        return cell.column;
    }

    public static CharSequence cellText(pageTableCell cell) {
        return PageTextUtils.styledText(cell.text);
    }

    public static void setCellText(pageTableCell cell, CharSequence text) {
        cell.text = PageTextUtils.toPageText(text);
    }

    public static void setCellColor(pageTableCell cell, int color) {
        cell.color = color;
    }

    public static void setCellBold(pageTableCell cell, boolean bold) {
        cell.bold = bold;
    }

    public static void setCellAlignment(pageTableCell cell, int alignment) {
        cell.alignment = alignment;
    }

    public boolean insertRowAt(int index) {
        return insertAt(index, true);
    }

    public boolean insertColumnAt(int index) {
        return insertAt(index, false);
    }

    /**
     * Indices outside the table are ignored. Deleting every row or column is allowed and leaves
     * an empty table, which the view handles.
     */
    public boolean deleteRowIndices(Set<Integer> rows) {
        return deleteIndices(rows, true);
    }

    public boolean deleteColumnIndices(Set<Integer> columns) {
        return deleteIndices(columns, false);
    }

    /**
     * Two or more cells of this table that exactly fill a rectangle become its top-left cell,
     * spanning the rectangle. The non-empty texts of the others are appended to its text in model
     * order, each after a space. Any other set is refused and nothing changes.
     */
    public boolean mergeCells(Set<pageTableCell> merged) {
        if (merged.size() < 2) return false;
        int top = Integer.MAX_VALUE;
        int left = Integer.MAX_VALUE;
        int bottom = 0;
        int right = 0;
        int area = 0;
        for (pageTableCell cell : merged) {
            if (indexOf(cell) < 0) return false;
            top = Math.min(top, cell.row);
            left = Math.min(left, cell.column);
            bottom = Math.max(bottom, cell.row + rowSpan(cell));
            right = Math.max(right, cell.column + columnSpan(cell));
            area += rowSpan(cell) * columnSpan(cell);
        }
        // Cells never overlap, so cells whose areas add up to their bounding rectangle's fill it.
        if (area != (bottom - top) * (right - left)) return false;

        pageTableCell first = cellGrid[top][left];
        SpannableStringBuilder text = new SpannableStringBuilder(cellText(first));
        for (pageTableCell cell : cells) {
            if (cell == first || !merged.contains(cell)) continue;
            CharSequence more = cellText(cell);
            if (more.length() == 0) continue;
            if (text.length() > 0) text.append(' ');
            text.append(more);
        }
        setCellText(first, text);
        place(first, true, top, bottom - top);
        place(first, false, left, right - left);
        cells.removeIf(cell -> cell != first && merged.contains(cell));
        return update();
    }

    /**
     * A spanning cell becomes its top-left slot; new empty cells fill the others.
     */
    public boolean splitCell(pageTableCell cell) {
        if (indexOf(cell) < 0 || rowSpan(cell) * columnSpan(cell) == 1) return false;
        for (int row = cell.row; row < cell.row + rowSpan(cell); row++) {
            for (int column = cell.column; column < cell.column + columnSpan(cell); column++) {
                if (row != cell.row || column != cell.column) cells.add(newCell(row, column));
            }
        }
        place(cell, true, cell.row, 1);
        place(cell, false, cell.column, 1);
        return update();
    }

    // Inserts and deletes work along one axis: rows when `rows` is true, columns otherwise.

    private boolean insertAt(int index, boolean rows) {
        int lines = rows ? rowCount : columnCount;
        int across = rows ? columnCount : rowCount;
        if (index < 0 || index > lines || across == 0) return false;
        // A cell that the new line cuts through grows over it; its slots there get no new cell.
        boolean[] covered = new boolean[across];
        for (pageTableCell cell : cells) {
            int start = start(cell, rows);
            int span = span(cell, rows);
            if (start >= index) {
                place(cell, rows, start + 1, span);
            } else if (start + span > index) {
                place(cell, rows, start, span + 1);
                int from = start(cell, !rows);
                Arrays.fill(covered, from, from + span(cell, !rows), true);
            }
        }
        if (rows) table.rows.add(index, new pageTableRow());
        for (int i = 0; i < across; i++) {
            if (!covered[i]) cells.add(rows ? newCell(index, i) : newCell(i, index));
        }
        return update();
    }

    private boolean deleteIndices(Set<Integer> indices, boolean rows) {
        int lines = rows ? rowCount : columnCount;
        // deletedBefore[i] counts the deleted lines before line i.
        int[] deletedBefore = new int[lines + 1];
        for (int i = 0; i < lines; i++) {
            deletedBefore[i + 1] = deletedBefore[i] + (indices.contains(i) ? 1 : 0);
        }
        if (deletedBefore[lines] == 0) return false;
        for (Iterator<pageTableCell> it = cells.iterator(); it.hasNext(); ) {
            pageTableCell cell = it.next();
            int start = start(cell, rows);
            int end = start + span(cell, rows);
            int kept = end - start - (deletedBefore[end] - deletedBefore[start]);
            if (kept == 0) {
                it.remove();
            } else {
                // A cell whose first line goes starts at its next kept line, whose new index is
                // this one too.
                place(cell, rows, start - deletedBefore[start], kept);
            }
        }
        if (rows) {
            for (int i = lines - 1; i >= 0; i--) {
                if (indices.contains(i)) table.rows.remove(i);
            }
        } else if (deletedBefore[lines] == lines) {
            // No column is left, so no row holds a slot.
            table.rows.clear();
        }
        return update();
    }

    private static int start(pageTableCell cell, boolean rows) {
        return rows ? cell.row : cell.column;
    }

    private static int span(pageTableCell cell, boolean rows) {
        return rows ? rowSpan(cell) : columnSpan(cell);
    }

    // The span is written only when it changes, so an unchanged 0 stays 0.
    private static void place(pageTableCell cell, boolean rows, int start, int span) {
        if (rows) {
            cell.row = start;
            if (span != rowSpan(cell)) cell.rowspan = span;
        } else {
            cell.column = start;
            if (span != columnSpan(cell)) cell.colspan = span;
        }
    }

    private static pageTableCell newCell(int row, int column) {
        pageTableCell cell = new pageTableCell();
        cell.text = new TL_iv.textEmpty();
        cell.row = row;
        cell.column = column;
        return cell;
    }

    private boolean update() {
        write();
        layout();
        return true;
    }

    /**
     * Writes the cells into the block's rows, each at its top-left row, in column order.
     */
    private void write() {
        cells.sort(Comparator.comparingInt((pageTableCell cell) -> cell.row).thenComparingInt(cell -> cell.column));
        for (pageTableRow row : table.rows) row.cells.clear();
        for (pageTableCell cell : cells) table.rows.get(cell.row).cells.add(cell);
    }

    /**
     * Places the block's cells and builds the grid. The view reads a cell at every slot, so the
     * grid is made full here and the result written back into the block: a colspan running into a
     * slot taken from above, or a rowspan reaching past the last row, is cut short, and slots that
     * ragged rows leave free get new empty cells. With every slot held by exactly one cell, the
     * edits only need to move cells and change spans.
     */
    private void layout() {
        int rows = table.rows.size();
        ArrayList<ArrayList<pageTableCell>> slots = new ArrayList<>();
        for (int row = 0; row < rows; row++) slots.add(new ArrayList<>());
        cells.clear();
        int columns = 0;
        for (int row = 0; row < rows; row++) {
            ArrayList<pageTableCell> line = slots.get(row);
            int column = 0;
            for (pageTableCell cell : table.rows.get(row).cells) {
                while (slot(line, column) != null) column++;
                int width = 1;
                while (width < columnSpan(cell) && slot(line, column + width) == null) width++;
                place(cell, true, row, Math.min(rowSpan(cell), rows - row));
                place(cell, false, column, width);
                for (int y = row; y < row + rowSpan(cell); y++) {
                    for (int x = column; x < column + width; x++) fill(slots.get(y), x, cell);
                }
                cells.add(cell);
                column += width;
                columns = Math.max(columns, column);
            }
        }
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                if (slot(slots.get(row), column) == null) cells.add(newCell(row, column));
            }
        }
        write();

        rowCount = rows;
        columnCount = columns;
        cellGrid = new pageTableCell[rows][columns];
        originRows = new int[rows][columns];
        originColumns = new int[rows][columns];
        indices.clear();
        for (int i = 0; i < cells.size(); i++) {
            pageTableCell cell = cells.get(i);
            indices.put(cell, i);
            for (int y = cell.row; y < cell.row + rowSpan(cell); y++) {
                for (int x = cell.column; x < cell.column + columnSpan(cell); x++) {
                    cellGrid[y][x] = cell;
                    originRows[y][x] = cell.row;
                    originColumns[y][x] = cell.column;
                }
            }
        }
    }

    private static pageTableCell slot(ArrayList<pageTableCell> line, int column) {
        return column < line.size() ? line.get(column) : null;
    }

    private static void fill(ArrayList<pageTableCell> line, int column, pageTableCell cell) {
        while (line.size() <= column) line.add(null);
        line.set(column, cell);
    }
}
