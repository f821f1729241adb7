/*
 * Keeps one TableCellView per model cell, keyed by cell identity, and lays them out on the model's
 * slot grid. onMeasure fills columnX and rowY, the shared edge arrays that onLayout, the hit
 * tests, positionAt and getRowTop all read, so those give positions only after a measure pass.
 * Cell views appear once setModel has been called; rebuild must be called after model edits so
 * views match the cells again. Selection is asked of a predicate supplied from outside and drawn
 * in dispatchDraw over the children.
 */
package unnamed;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import org.telegram.tgnet.tl.TL_iv.pageTableCell;
import org.telegram.ui.ActionBar.Theme;

import java.util.HashMap;
import java.util.function.Predicate;

/**
 * The table's cells laid out by the model's rows, columns and spans. A column is as wide as its
 * widest cell (between 48dp and 240dp, text wraps beyond), a row as tall as its tallest cell. It
 * draws the borders of a bordered table and a highlight over the selected cells.
 */
public class TableGrid extends ViewGroup {
    public final Theme.ThemeResourcesProvider resourcesProvider;
    public final Paint borderPaint = new Paint();
    public final Paint selectionPaint = new Paint();
    private final HashMap<pageTableCell, TableCellView> views = new HashMap<>();
    private TableModel model;
    /**
     * By default no cell is selected.
     */
    private Predicate<pageTableCell> selectionProvider = cell -> false;
    /** Column and row edges: column i spans columnX[i]..columnX[i + 1]. */
    private int[] columnX = {0};
    /**
     * Row edges, like columnX; the single 0 means an empty grid, so hit tests return -1 before the
     * first measure.
     */
    private int[] rowY = {0};

    public TableGrid(Context context, Theme.ThemeResourcesProvider resourcesProvider) {
        super(context);
        this.resourcesProvider = resourcesProvider;
        borderPaint.setStyle(Paint.Style.STROKE);
        // At least one pixel, even where dp(1) would round to zero.
        borderPaint.setStrokeWidth(Math.max(1, dp(1)));
        // Clears the ViewGroup default that skips this view's own drawing.
        setWillNotDraw(false);
        applyTheme();
    }

    public void setModel(TableModel model) {
        this.model = model;
        // Clearing the map first means no view of the previous model is reused.
        views.clear();
        rebuild();
    }

    public void setSelectionProvider(Predicate<pageTableCell> selectionProvider) {
        this.selectionProvider = selectionProvider;
        invalidate();
    }

    public TableCellView cellView(pageTableCell cell) {
        return views.get(cell);
    }

    /**
     * One cell view per model cell, in model order; a cell that stays keeps its view.
     */
    public void rebuild() {
        // The copy lets a cell that survives an edit keep its view and its editor's state, while
        // views of removed cells are dropped.
        HashMap<pageTableCell, TableCellView> old = new HashMap<>(views);
        views.clear();
        // All children are removed and added again so that child order follows model order.
        removeAllViews();
        if (model != null) {
            for (pageTableCell cell : model.cells()) {
                TableCellView view = old.get(cell);
                if (view == null) view = new TableCellView(getContext(), cell, resourcesProvider);
                view.refreshCell();
                views.put(cell, view);
                addView(view);
            }
        }
        relayout();
    }

    /**
     * Applies the table's compact setting to the cells and lays them out again.
     */
    public void relayout() {
        boolean compact = model != null && model.table.compact;
        // Compact gives 4dp sides and 2dp top and bottom; otherwise 8dp and 6dp.
        int h = dp(compact ? 4 : 8), v = dp(compact ? 2 : 6);
        for (TableCellView view : views.values()) view.editor.setPadding(h, v, h, v);
        requestLayout();
        invalidate();
    }

    public void applyTheme() {
        borderPaint.setColor(Theme.resolveColor(Theme.keyStroke, resourcesProvider));
        selectionPaint.setColor(Theme.multiplyAlpha(Theme.resolveColor(Theme.keyHighlight, resourcesProvider), 0.5f));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (model == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        int columns = model.columnCount, rows = model.rowCount;
        int[] widths = new int[columns], heights = new int[rows];
        // Cells are first measured at their natural, unconstrained size.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Single-column cells set the widths first; a wider spanning cell then widens its last
        // column.
        for (int pass = 0; pass < 2; pass++) {
            for (pageTableCell cell : model.cells()) {
                int span = TableModel.columnSpan(cell), column = model.columnOf(cell);
                // Pass 0 takes only single-column cells, pass 1 only spanning ones.
                if ((span > 1) != (pass == 1)) continue;
                View view = views.get(cell);
                view.measure(unspecified, unspecified);
                // For example a natural width of 300dp becomes 240dp and one of 20dp becomes 48dp.
                int natural = Math.max(dp(48), Math.min(dp(240), view.getMeasuredWidth()));
                int last = Math.min(columns, column + span) - 1;
                // Example: a cell at column 1 spanning two, with widths[1] = 60, widths[2] = 50
                // and natural width 150, sets widths[2] to max(50, 150 - 60) = 90, so its two
                // columns total 150.
                widths[last] = Math.max(widths[last], natural - sum(widths, column, last));
            }
        }
        columnX = edges(widths);
        // Same two passes for rows, but each cell is measured at exactly its spanned width from
        // columnX, so wrapped text sets the height.
        for (int pass = 0; pass < 2; pass++) {
            for (pageTableCell cell : model.cells()) {
                int span = TableModel.rowSpan(cell), row = model.rowOf(cell), column = model.columnOf(cell);
                if ((span > 1) != (pass == 1)) continue;
                View view = views.get(cell);
                int width = columnX[Math.min(columns, column + TableModel.columnSpan(cell))] - columnX[column];
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unspecified);
                int last = Math.min(rows, row + span) - 1;
                heights[last] = Math.max(heights[last], view.getMeasuredHeight() - sum(heights, row, last));
            }
        }
        rowY = edges(heights);
        // The last edge of each array is the total width or height.
        setMeasuredDimension(columnX[columns], rowY[rows]);
    }

    /**
     * Adds sizes[from] up to sizes[to - 1]; from == to gives 0.
     */
    private static int sum(int[] sizes, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) sum += sizes[i];
        return sum;
    }

    /**
     * Prefix sums with a leading 0: sizes {10, 20} give edges {0, 10, 30}.
     */
    private static int[] edges(int[] sizes) {
        int[] edges = new int[sizes.length + 1];
        for (int i = 0; i < sizes.length; i++) edges[i + 1] = edges[i] + sizes[i];
        return edges;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (model == null) return;
        for (pageTableCell cell : model.cells()) {
            int row = model.rowOf(cell), column = model.columnOf(cell);
            int left = columnX[column], top = rowY[row];
            int right = columnX[Math.min(model.columnCount, column + TableModel.columnSpan(cell))];
            int bottom = rowY[Math.min(model.rowCount, row + TableModel.rowSpan(cell))];
            View view = views.get(cell);
            // Each cell is measured again at its exact spanned size so it fills its whole area,
            // including a short cell in a tall row.
            view.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            view.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the highlight and borders lie over the cells.
        super.dispatchDraw(canvas);
        boolean bordered = model != null && model.table.bordered;
        for (int i = 0; i < getChildCount(); i++) {
            TableCellView view = (TableCellView) getChildAt(i);
            // The highlight is drawn before the border, so a bordered selected cell keeps its
            // border on top.
            if (selectionProvider.test(view.cell)) {
                canvas.drawRect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom(), selectionPaint);
            }
            if (bordered) {
                // Each cell gets its own stroke rectangle; neighbouring cells share edges, so
                // their strokes overlap there.
                canvas.drawRect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom(), borderPaint);
            }
        }
    }

    /**
     * The column at (x, y) in the grid, -1 outside it.
     */
    public int columnAt(int x, int y) {
        // A y outside the grid's total height gives -1; x is checked by indexAt.
        return y < 0 || y >= rowY[rowY.length - 1] ? -1 : indexAt(columnX, x);
    }

    public int rowAt(int x, int y) {
        return x < 0 || x >= columnX[columnX.length - 1] ? -1 : indexAt(rowY, y);
    }

    private static int indexAt(int[] edges, int position) {
        // Intervals are half-open, so a position on an edge belongs to the column or row that
        // starts there.
        for (int i = 0; i + 1 < edges.length; i++) {
            if (position >= edges[i] && position < edges[i + 1]) return i;
        }
        return -1;
    }

    /**
     * The column edge nearest to x: 0 before the first column, columnCount after the last.
     */
    public int positionAt(int x) {
        int nearest = 0;
        for (int i = 1; i < columnX.length; i++) {
            // Strict less keeps the earlier edge on ties: edges {0, 100, 200} and x = 150 give 1.
            if (Math.abs(columnX[i] - x) < Math.abs(columnX[nearest] - x)) nearest = i;
        }
        return nearest;
    }

    public int getRowTop(int row) {
        // Clamped: a negative row gives the top edge, a row past the end gives the bottom edge.
        return rowY[Math.max(0, Math.min(row, rowY.length - 1))];
    }
}
