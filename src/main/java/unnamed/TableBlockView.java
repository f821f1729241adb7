/*
 * Provides a list cell that edits a table block: a single-line title editor above a horizontally
 * scrolling grid of per-cell editors. `bind` attaches a `MessageRow` whose block is a
 * `pageBlockTable`, wraps it in a `TableModel`, and wires a listener onto each cell editor; every
 * edit writes straight back into the block and reports `onRowChanged` to the `TableListener`.
 * Selected cells live in `selectedCells`, which the grid reads live to draw highlights. Structural
 * edits (insert, delete, merge, split) clear that set, change the model, rebuild the grid and
 * rebind the editors, in that order. Editors are also addressed by index (0 for the title, 1 and
 * up for cells in model order), which `PanelHost.ScrollState` uses for cross-block text selection
 * drawn from `fillTextLayoutBlocks`.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static org.telegram.messenger.AndroidUtilities.dp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.telegram.messenger.Emoji;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.messenger.SharedConfig;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_iv.pageBlockTable;
import org.telegram.tgnet.tl.TL_iv.pageTableCell;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.CellItem;
import org.telegram.ui.Components.CellListAdapter;
import org.telegram.ui.Components.ViewFactoryContext;
import org.telegram.ui.Components.ViewSettings;

/**
 * Acts as a theme listener and as the panel host's text-block callbacks; `onMeasure` and
 * `onLayout` position only the title editor and the scroll view.
 */
public class TableBlockView extends TextBlockView implements Theme.ThemeListener, PanelHost.PanelHostCallbacks {
  /**
   * Every call this view makes on the listener is guarded by `listener != null`, and the row-based
   * calls are also guarded by `row != null`, so an unbound view stays silent.
   */
  public interface TableListener {
    void onTextRangeChanged(MessageRow row, int start, int count);
    boolean onEditorAction(MessageRow row);
    void onRowChanged(MessageRow row);
    void onEditingDone(MessageRow row);
    void onTextSelected(CharSequence text);
    void onSelectionStateChanged(CaptionEditText editText, boolean hasSelection);
    /**
     * May return null; each caller here checks for that before using the result.
     */
    PanelHost.ScrollState getScrollState();
  }

  /**
   * Holds `gridContainer`, which in turn holds `grid`; only the horizontal axis scrolls.
   */
  public final HorizontalScrollView scrollView;
  public final GridContainer gridContainer;
  public final TableGrid grid;

  public final CaptionEditText titleEdit;
  /**
   * Insertion-ordered set shared with the grid through `selectedCells::contains` in `bind`.
   * Callers that change it must also invalidate the grid and call `notifySelectionChanged`, as the
   * methods here do.
   */
  public final LinkedHashSet<pageTableCell> selectedCells = new LinkedHashSet<>();
  /**
   * Scratch list reused by `dispatchDraw`; it is cleared and refilled on each draw.
   */
  public final ArrayList<PanelHost.LayoutBlock> textBlocks = new ArrayList<>();

  /**
   * Stays null until a table row is bound, and most methods return early while it is null.
   */
  public TableModel model;
  public TableListener listener;
  public final Theme.ThemeResourcesProvider themeProvider;

  public boolean rtl;
  /**
   * Raised around the programmatic `setSelection` in `restoreSelection`, so the selection callback
   * that this triggers returns at once instead of posting another restore.
   */
  public boolean suppressListener;

  /**
   * Any focus change in the window recomputes the elevation, which depends on whether the grid
   * holds focus, and redraws the grid.
   */
  public final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = (oldFocus, newFocus) -> invalidateTableViews();

  public TableBlockView(Context context, Theme.ThemeResourcesProvider themeProvider) {
    super(context);
    this.themeProvider = themeProvider;
    setClipChildren(false);
    setClipToPadding(false);

    titleEdit = new CaptionEditText(context, themeProvider);
    titleEdit.setAllowNewlines(false);
    titleEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    titleEdit.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    // The title runs two units below the configured font size, with a floor of 8. For example, a
    // font size of 16 gives 14 and a font size of 9 gives 8.
    titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Math.max(8, SharedConfig.fontSize - 2));
    titleEdit.setIncludeFontPadding(false);
    titleEdit.setMinHeight(0);
    titleEdit.setBackground(null);
    titleEdit.setPadding(dp(2), dp(4), dp(2), 0);
    titleEdit.setHint(LocaleController.getString(R.string.ArticleTableTitleHint));
    titleEdit.setCenterEmptyHint(true);
    titleEdit.setListener(new CaptionEditText.Listener() {
      @Override
      public void afterTextChanged(CaptionEditText editText, Editable text) {
        // `markTitleEdited` records the editor's auto-bold state before `saveTitle` writes the
        // text into the block. After that the host is told the row changed.
        markTitleEdited();
        saveTitle();
        if (listener != null && row != null) listener.onRowChanged(row);
      }

      @Override
      public void onSelectionChanged(CaptionEditText editText, int start, int end) {
        // Collapsed selections and changes caused by `restoreSelection` itself are ignored.
        if (suppressListener || start == end || listener == null) return;
        PanelHost.ScrollState scroll = listener.getScrollState();
        // Acts only when no cross-block selection is being tracked, or when one is tracked for a
        // different block.
        if (scroll != null && (!scroll.isTracking() || scroll.activeBlock() != TableBlockView.this)) {
          int index = getBaseIndex();
          if (index >= 0) {
            // Posted so that it runs after the editor has finished handling the current selection
            // change; the start and end are captured now.
            post(() -> restoreSelection(editText, end, scroll, index, start));
          }
        }
      }

      @Override public boolean onEditorAction(CaptionEditText editText) {
        return listener != null && row != null && listener.onEditorAction(row);
      }
      @Override
      public void onTextSelected(CaptionEditText editText, CharSequence selected) {
        if (listener != null) listener.onTextSelected(selected);
      }
      @Override
      public void onSelectionStateChanged(CaptionEditText editText, boolean hasSelection) {
        if (listener != null) listener.onSelectionStateChanged(editText, hasSelection);
      }
      @Override
      public void onTextRangeChanged(CaptionEditText editText, int selStart, int selEnd) {
        if (listener != null && row != null) listener.onTextRangeChanged(row, selStart, selEnd);
      }

      public final void restoreSelection(CaptionEditText editText, int selEnd, PanelHost.ScrollState scroll, int selIndex, int selStart) {
        // Gives up if the text has shrunk below the saved end or the selection collapsed in the
        // meantime.
        if (editText.length() < selEnd || editText.getSelectionStart() == editText.getSelectionEnd()) return;
        // When the scroll state accepts this range as a shared selection, the editor's own
        // selection is collapsed to its end, so the range is drawn only through the scroll state.
        if (scroll.applySelection(TableBlockView.this, selIndex, selStart, selEnd)) {
          suppressListener = true;
          editText.setSelection(selEnd);
          suppressListener = false;
        }
      }
    });
    // Commits the title like a text change does, but reports `onEditingDone` instead of
    // `onRowChanged`.
    titleEdit.setDelegate(this::onTitleEdited);
    addView(titleEdit);

    scrollView = new HorizontalScrollView(context) {
      @Override
      public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
          PanelHost.ScrollState scroll = listener.getScrollState();
          // Horizontal scrolling moves cell text, so an active tracked selection is told to follow
          // the shift.
          if (scroll != null && scroll.isTracking()) scroll.onScrolled();
        }
        // `dispatchDraw` places text blocks using the current scroll X, so each scroll needs a
        // redraw.
        invalidate();
      }
    };
    scrollView.setClipChildren(false);
    scrollView.setClipToPadding(false);
    // With clipping off on both views, content can draw into this 14dp padding.
    scrollView.setPadding(dp(14), 0, dp(14), 0);
    addView(scrollView, LayoutParamsFactory.createFrame(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 0, 6, 0, 0));

    grid = new TableGrid(context, themeProvider);
    gridContainer = new GridContainer(context);
    gridContainer.addView(grid);
    scrollView.addView(gridContainer, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

    // ViewGroups skip their own draw pass by default; this turns it back on.
    setWillNotDraw(false);
  }

  /**
   * Finishes a title edit: same save as a text change, then `onEditingDone`.
   */
  private void onTitleEdited() {
    markTitleEdited();
    saveTitle();
    if (listener != null && row != null) listener.onEditingDone(row);
  }

  /**
   * Lays the grid out 16dp to the left of its own origin and reports a width 16dp narrower than
   * the grid's. Since clipping is off, the grid's leading 16dp still show. For example, with a
   * spec of 300 the grid is offered up to 316; if it takes 316, the container reports 300 and the
   * grid is placed from -16 to 300.
   */
  public final class GridContainer extends ViewGroup {
    public final int padding = dp(16);

    public GridContainer(Context context) {
      super(context);
      setClipChildren(false);
      setClipToPadding(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Adds the padding back so that the grid is offered the full width it will occupy once it is
      // shifted left.
      int width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) + padding);
      grid.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
      int childWidth = grid.getMeasuredWidth();
      int childHeight = grid.getMeasuredHeight();
      setMeasuredDimension(Math.max(0, childWidth - padding), childHeight);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
      int childWidth = grid.getMeasuredWidth();
      int childHeight = grid.getMeasuredHeight();
      grid.layout(-padding, 0, childWidth - padding, childHeight);
    }
  }

  /**
   * `rowChanged` must be computed before `row` is reassigned. A row without a table block returns
   * right after `bindRow`, so the previous model, grid and title stay as they were.
   */
  public void bind(MessageRow row, TableListener listener) {
    boolean rowChanged = this.row != row;
    this.row = row;
    this.listener = listener;
    this.rtl = TableMetrics.isRtl();
    // Cells selected in another row's table are dropped.
    if (rowChanged) clearSelection();
    bindRow(row);

    if (!(row.block instanceof pageBlockTable)) return;
    this.model = new TableModel((pageBlockTable) row.block);
    this.grid.setModel(model);
    // The grid queries the live set, so later selection changes only need `grid.invalidate()`.
    this.grid.setSelectionProvider(selectedCells::contains);
    // Listeners attach to whatever `TableCellView` children the grid holds at this point, so this
    // runs after `setModel`.
    rebindCellEditors();
    // For a newly bound row the title text is always reset; for the same row it is reset only if
    // the text differs.
    updateTitle(rowChanged);
    updateColors();
    gridContainer.requestLayout();
  }

  /**
   * Gives every current cell editor a fresh listener and delegate bound to its own
   * `TableCellView`. This must be rerun whenever the grid replaces its children, which
   * `refreshGrid` does. Children that are not `TableCellView` are skipped.
   */
  public final void rebindCellEditors() {
    for (int i = 0; i < grid.getChildCount(); i++) {
      View child = grid.getChildAt(i);
      if (!(child instanceof TableCellView)) continue;
      TableCellView cell = (TableCellView) child;
      cell.editor.setListener(new CaptionEditText.Listener() {
        @Override
        public boolean onMoveFocus(CaptionEditText editText, boolean backward) {
          return moveFocusFromCell(cell, backward);
        }

        @Override
        public void afterTextChanged(CaptionEditText editText, Editable text) {
          // Writes the text into the model cell, then relayouts the grid because cell text can
          // change row heights and column widths.
          if (cell.cell != null) TableModel.setCellText(cell.cell, text);
          grid.requestLayout();
          if (listener != null && row != null) listener.onRowChanged(row);
        }

        @Override
        public void onSelectionChanged(CaptionEditText editText, int start, int end) {
          if (suppressListener || start == end || listener == null) return;
          PanelHost.ScrollState scroll = listener.getScrollState();
          if (scroll != null && (!scroll.isTracking() || scroll.activeBlock() != TableBlockView.this)) {
            // The cell's 1-based index, since index 0 is reserved for the title editor.
            int index = getCellIndex(cell.cell);
            if (index >= 0) {
              post(() -> restoreSelection(editText, end, scroll, index, start));
            }
          }
        }

        @Override public boolean onEditorAction(CaptionEditText editText) {
          return listener != null && row != null && listener.onEditorAction(row);
        }
        @Override
        public void onTextSelected(CaptionEditText editText, CharSequence selected) {
          if (listener != null) listener.onTextSelected(selected);
        }
        @Override
        public void onSelectionStateChanged(CaptionEditText editText, boolean hasSelection) {
          if (listener != null) listener.onSelectionStateChanged(editText, hasSelection);
        }
        @Override
        public void onTextRangeChanged(CaptionEditText editText, int selStart, int selEnd) {
          if (listener != null && row != null) listener.onTextRangeChanged(row, selStart, selEnd);
        }

        // Same collapse-after-accept handling as the title editor, using the cell's index.
        private void restoreSelection(CaptionEditText editText, int selEnd, PanelHost.ScrollState scroll, int selIndex, int selStart) {
          if (editText.length() < selEnd || editText.getSelectionStart() == editText.getSelectionEnd()) return;
          if (scroll.applySelection(TableBlockView.this, selIndex, selStart, selEnd)) {
            suppressListener = true;
            editText.setSelection(selEnd);
            suppressListener = false;
          }
        }
      });
      // Commits the cell text and reports `onEditingDone`.
      cell.editor.setDelegate(() -> onCellEdited(cell));
    }
  }

  public final void onCellEdited(TableCellView cell) {
    if (cell.cell != null) TableModel.setCellText(cell.cell, cell.editor.getText());
    if (listener != null && row != null) listener.onEditingDone(row);
  }

  /**
   * Moves focus along the flat order of `model.cells()` and puts the caret at the end of the
   * target in either direction. For example, with cells [a, b, c], moving backward from b focuses
   * a, while moving forward from c returns false so the caller can handle leaving the table.
   */
  public boolean moveFocusFromCell(TableCellView cell, boolean backward) {
    if (model == null) return false;
    int index = model.cells().indexOf(cell.cell);
    if (index < 0) return false;

    int targetIndex = backward ? index - 1 : index + 1;
    if (targetIndex >= 0 && targetIndex < model.cells().size()) {
      TableCellView targetView = grid.cellView(model.cells().get(targetIndex));
      if (targetView != null) {
        targetView.editor.requestEditorFocus();
        targetView.editor.setSelection(targetView.editor.length());
        return true;
      }
    }
    return false;
  }

  /**
   * When `fromEnd` is false it focuses the start of the title; otherwise it focuses the end of the
   * last cell. Both paths need a bound model.
   */
  public boolean focusLastCell(boolean fromEnd) {
    if (model == null) return false;
    if (!fromEnd) {
      titleEdit.requestEditorFocus();
      titleEdit.setSelection(0);
      return true;
    }
    // An empty table or a last cell without a view returns false, with no focus change.
    if (model.cells().isEmpty()) return false;
    pageTableCell last = model.cells().get(model.cells().size() - 1);
    TableCellView cell = grid.cellView(last);
    if (cell == null) return false;
    cell.editor.requestEditorFocus();
    cell.editor.setSelection(cell.editor.length());
    return true;
  }

  public boolean focusFirstCell() {
    if (model == null || model.cells().isEmpty()) return false;
    TableCellView first = grid.cellView(model.cells().get(0));
    if (first == null) return false;
    first.editor.requestEditorFocus();
    first.editor.setSelection(0);
    return true;
  }

  /**
   * Does nothing, and notifies nobody, when the set is already empty.
   */
  public void clearSelection() {
    if (selectedCells.isEmpty()) return;
    selectedCells.clear();
    grid.invalidate();
    notifySelectionChanged();
  }

  public void toggleCellSelection(pageTableCell cell) {
    if (cell == null) return;
    // `remove` returns false when the cell was absent, in which case the cell is added instead.
    if (!selectedCells.remove(cell)) selectedCells.add(cell);
    grid.invalidate();
    notifySelectionChanged();
  }

  /**
   * Converts x from this view's coordinates to the grid's by subtracting each ancestor's left and
   * adding the scroll offset. For example, x 100, scroll view left 0, container left 14 (the
   * scroll view's padding), grid left -16 and scroll X 50 give 100 - 0 - 14 + 16 + 50 = 152.
   */
  public final int toGridX(int screenX) {
    return screenX - scrollView.getLeft() - gridContainer.getLeft() - grid.getLeft() + scrollView.getScrollX();
  }

  /**
   * There is no scroll term here because only horizontal scrolling exists.
   */
  public final int toGridY(int screenY) {
    return screenY - scrollView.getTop() - gridContainer.getTop() - grid.getTop();
  }

  public int getColumnAtPoint(int screenX, int screenY) {
    if (model == null) return -1;
    return grid.columnAt(toGridX(screenX), toGridY(screenY));
  }

  public int getRowAtPoint(int screenX, int screenY) {
    if (model == null) return -1;
    return grid.rowAt(toGridX(screenX), toGridY(screenY));
  }

  /**
   * Walks up from the view's parent, so the view itself is never returned. It stops at this view
   * and gives null if no `TableCellView` lies between them.
   */
  public TableCellView findCellView(View view) {
    for (ViewParent parent = view == null ? null : view.getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof TableCellView) return (TableCellView) parent;
      if (parent == this) break;
    }
    return null;
  }

  /**
   * Replaces the selection with every cell in the inclusive column range. An out-of-range or
   * reversed range leaves the selection untouched. If a merged cell fills several slots, the set
   * keeps it once.
   */
  public void selectColumns(int startCol, int endCol) {
    if (model == null || startCol < 0 || endCol < startCol || endCol >= model.columnCount) return;

    selectedCells.clear();
    for (int col = startCol; col <= endCol; col++) {
      // The local `row` hides the field of the same name inside this loop.
      for (int row = 0; row < model.rowCount; row++) {
        pageTableCell cell = model.cellGrid[row][col];
        if (cell != null) selectedCells.add(cell);
      }
    }
    grid.invalidate();
    notifySelectionChanged();
  }

  /**
   * Same as `selectColumns`, but over an inclusive range of rows.
   */
  public void selectRows(int startRow, int endRow) {
    if (model == null || startRow < 0 || endRow < startRow || endRow >= model.rowCount) return;

    selectedCells.clear();
    for (int row = startRow; row <= endRow; row++) {
      for (int col = 0; col < model.columnCount; col++) {
        pageTableCell cell = model.cellGrid[row][col];
        if (cell != null) selectedCells.add(cell);
      }
    }
    grid.invalidate();
    notifySelectionChanged();
  }

  /**
   * Selects the smallest rectangle that covers both cells, including their spans. For example,
   * cell1 at (0,0) with no span and cell2 at (1,2) with column span 2 in a 4-column table give
   * rows 0–1 and columns 0–3 before the expansion below.
   */
  public void selectRange(pageTableCell cell1, pageTableCell cell2) {
    if (model == null || cell1 == null || cell2 == null) return;

    int row1 = model.rowOf(cell1);
    int col1 = model.columnOf(cell1);
    int row2 = model.rowOf(cell2);
    int col2 = model.columnOf(cell2);
    // A cell the model cannot locate cancels the call without changing the selection.
    if (row1 < 0 || col1 < 0 || row2 < 0 || col2 < 0) return;

    int startRow = Math.min(row1, row2);
    int startCol = Math.min(col1, col2);
    int endRow = Math.min(model.rowCount - 1, Math.max(row1 + TableModel.rowSpan(cell1) - 1, row2 + TableModel.rowSpan(cell2) - 1));
    int endCol = Math.min(model.columnCount - 1, Math.max(col1 + TableModel.columnSpan(cell1) - 1, col2 + TableModel.columnSpan(cell2) - 1));
    // Grow the range until no merged cell crosses its border.
    while (true) {
      // Each pass can only widen the bounds, and they are capped by the table size, so the loop
      // ends once a pass changes nothing.
      boolean changed = false;
      for (int row = startRow; row <= endRow; row++) {
        for (int col = startCol; col <= endCol; col++) {
          pageTableCell cell = model.cellGrid[row][col];
          // `originRows` and `originColumns` give the top-left slot of the cell that covers this
          // slot. For example, a slot covered by a 2×2 cell starting at (1,2) pulls a range
          // starting at row 2 up to row 1.
          int cellRow = model.originRows[row][col];
          int cellCol = model.originColumns[row][col];
          int endRow2 = Math.min(model.rowCount - 1, cellRow + TableModel.rowSpan(cell) - 1);
          int endCol2 = Math.min(model.columnCount - 1, cellCol + TableModel.columnSpan(cell) - 1);
          if (cellRow < startRow) {
            startRow = cellRow;
            changed = true;
          }
          if (cellCol < startCol) {
            startCol = cellCol;
            changed = true;
          }
          if (endRow2 > endRow) {
            endRow = endRow2;
            changed = true;
          }
          if (endCol2 > endCol) {
            endCol = endCol2;
            changed = true;
          }
        }
      }
      if (!changed) break;
    }

    LinkedHashSet<pageTableCell> next = new LinkedHashSet<>();
    for (int row = startRow; row <= endRow; row++) {
      for (int col = startCol; col <= endCol; col++) {
        next.add(model.cellGrid[row][col]);
      }
    }

    // Repeated calls that produce the same rectangle cause no redraw and no callback.
    if (selectedCells.equals(next)) return;
    selectedCells.clear();
    selectedCells.addAll(next);
    grid.invalidate();
    notifySelectionChanged();
  }

  public void addCellToSelection(pageTableCell cell) {
    // `add` returns false for a cell already selected, which skips the redraw and the callback.
    if (cell == null || !selectedCells.add(cell)) return;
    grid.invalidate();
    notifySelectionChanged();
  }

  public void setCellSelectionListener(CellSelectionListener listener) {
    this.cellSelectionListener = listener;
  }

  public boolean hasSelection() {
    return !selectedCells.isEmpty();
  }

  public void hideActionModes() {
    titleEdit.hideActionMode();
    for (int i = 0; i < grid.getChildCount(); i++) {
      View child = grid.getChildAt(i);
      if (child instanceof TableCellView) {
        ((TableCellView) child).editor.hideActionMode();
      }
    }
  }

  public void setLocked(boolean locked) {
    titleEdit.setLocked(locked);
    for (int i = 0; i < grid.getChildCount(); i++) {
      View child = grid.getChildAt(i);
      if (child instanceof TableCellView) {
        ((TableCellView) child).setLocked(locked);
      }
    }
  }

  /**
   * Paired with the removal in `onDetachedFromWindow`, so the listener is only registered while
   * the view is attached.
   */
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
  }

  @Override
  public void onDetachedFromWindow() {
    getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
    super.onDetachedFromWindow();
  }

  /**
   * The grid sits two levels down inside the scroll view, so it is invalidated explicitly. The
   * null check covers calls made before the constructor assigns `grid`.
   */
  @Override
  public void invalidate() {
    super.invalidate();
    if (grid != null) {
      grid.invalidate();
    }
  }

  /**
   * After the children draw, each text block is handed to the scroll state with the canvas moved
   * to the block's origin. The index passed is the block's position in the list built by
   * `fillTextLayoutBlocks`.
   */
  @Override
  public void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);

    if (model == null) return;
    TableListener listener = this.listener;
    PanelHost.ScrollState scrollState = listener != null ? listener.getScrollState() : null;
    if (scrollState == null) return;

    textBlocks.clear();
    fillTextLayoutBlocks(textBlocks);
    for (int i = 0; i < textBlocks.size(); i++) {
      PanelHost.LayoutBlock block = textBlocks.get(i);
      canvas.save();
      canvas.translate(block.getX(), block.getY());
      scrollState.drawBlock(canvas, this, i);
      canvas.restore();
    }
  }

  /**
   * Lists the title first, when it has a layout, and then each cell that has both a view and a
   * layout, in model order. Positions are captured at call time in this view's coordinates.
   */
  @Override
  public void fillTextLayoutBlocks(ArrayList<PanelHost.LayoutBlock> out) {
    if (model == null) return;

    Layout titleLayout = titleEdit.getLayout();
    if (titleLayout != null) {
      int x = titleEdit.getLeft() + titleEdit.getPaddingLeft();
      int y = titleEdit.getTop() + titleEdit.getPaddingTop();
      out.add(new PanelHost.LayoutBlock() {
        @Override public Layout getLayout() { return titleLayout; }
        // Reads the title from the block on every call and returns an empty string when the block
        // has no table or no title.
        @Override public CharSequence getText() {
          return row != null && row.block instanceof pageBlockTable && ((pageBlockTable) row.block).title != null
              ? PageTextUtils.styledText(((pageBlockTable) row.block).title)
              : "";
        }
        @Override public CharSequence getPrefix() { return LayoutBlockHelper.prefixOf(this); }
        @Override public int getX() { return x; }
        @Override public int getY() { return y; }
        @Override public Rect getSelectionBounds() { return LayoutBlockHelper.selectionBoundsOf(this); }
        @Override public int getRow() { return 0; }
      });
    }

    for (int i = 0, size = model.cells().size(); i < size; i++) {
      pageTableCell cell = model.cells().get(i);
      TableCellView view = grid.cellView(cell);
      if (view == null) continue;
      Layout layout = view.editor.getLayout();
      if (layout == null) continue;
      // Mirrors `toGridX` in reverse and adds the cell's and editor's offsets. For example, scroll
      // view left 0, container left 14, grid left -16, scroll X 50, cell left 120, editor left 4
      // and padding 6 give 14 - 16 - 50 + 120 + 4 + 6 = 78.
      int x = scrollView.getLeft() + gridContainer.getLeft() + grid.getLeft() - scrollView.getScrollX()
          + view.getLeft() + view.editor.getLeft() + view.editor.getPaddingLeft();
      int y = scrollView.getTop() + gridContainer.getTop() + grid.getTop()
          + view.getTop() + view.editor.getTop() + view.editor.getPaddingTop();
      // Cell blocks report the model row plus 10, so table row 2 reports 12, while the title
      // reports 0.
      int row = model.rowOf(cell) + 10;
      out.add(new PanelHost.LayoutBlock() {
        @Override public Layout getLayout() { return layout; }
        @Override public CharSequence getText() { return TableModel.cellText(cell); }
        @Override public CharSequence getPrefix() { return LayoutBlockHelper.prefixOf(this); }
        @Override public int getX() { return x; }
        @Override public int getY() { return y; }
        @Override public Rect getSelectionBounds() { return LayoutBlockHelper.selectionBoundsOf(this); }
        @Override public int getRow() { return row; }
      });
    }
  }

  @Override
  public void onHeightChanged(int contentHeight) {
    requestLayout();
  }

  /**
   * True only when the point lies on the horizontal extent of a laid-out line, so blank space to
   * the right of a short line counts as no text. The coordinates are in this view's space.
   */
  public boolean isTextAt(int x, int y) {
    pageTableCell cell = findCellAt(x, y);
    if (cell == null) return false;
    TableCellView view = grid.cellView(cell);
    if (view == null) return false;

    int layoutX = toGridX(x) - view.getLeft() - view.editor.getLeft();
    int layoutY = toGridY(y) - view.getTop() - view.editor.getTop();
    Layout layout = view.editor.getLayout();
    if (layout == null) return false;

    // Layout coordinates begin inside the editor's padding.
    layoutY -= view.editor.getPaddingTop();
    layoutX -= view.editor.getPaddingLeft();
    if (layoutY < 0 || layoutY >= layout.getHeight()) return false;
    int line = layout.getLineForVertical(layoutY);
    if (line < 0 || line >= layout.getLineCount()) return false;
    float left = layout.getLineLeft(line);
    float right = layout.getLineRight(line);
    return layoutX >= left && layoutX <= right;
  }

  /**
   * The title is a direct child, so only its own offset and padding are subtracted, with no grid
   * conversion.
   */
  public boolean isTitleTextAt(int x, int y) {
    Layout layout = titleEdit.getLayout();
    if (layout == null) return false;

    int layoutX = x - (titleEdit.getLeft() + titleEdit.getPaddingLeft());
    int layoutY = y - (titleEdit.getTop() + titleEdit.getPaddingTop());
    if (layoutY < 0 || layoutY >= layout.getHeight()) return false;
    int line = layout.getLineForVertical(layoutY);
    if (line < 0 || line >= layout.getLineCount()) return false;
    float left = layout.getLineLeft(line);
    float right = layout.getLineRight(line);
    return layoutX >= left && layoutX <= right;
  }

  public TableModel getModel() {
    return model;
  }

  public MessageRow getRow() {
    return row;
  }

  public TableGrid getGrid() {
    return grid;
  }

  /**
   * Returns the live set. Changing it directly skips the grid redraw and the selection callback
   * that the methods here perform.
   */
  public Set<pageTableCell> getSelectedCells() {
    return selectedCells;
  }

  public CaptionEditText getTitleEditText() {
    return titleEdit;
  }

  public int getGridPosition(int x) {
    return grid.positionAt(x);
  }

  public int getRowTop(int row) {
    return grid.getRowTop(row);
  }

  /**
   * Gives the one row shared by all selected cells, or -1 when the set is empty or the rows
   * differ. For example, cells in rows 2 and 2 give 2, while rows 2 and 3 give -1.
   */
  public int getSelectedRow() {
    int row = -1;
    for (pageTableCell cell : selectedCells) {
      int cellRow = TableModel.cellRow(cell);
      if (row == -1) row = cellRow;
      else if (row != cellRow) return -1;
    }
    return row;
  }

  public int getSelectedColumn() {
    int column = -1;
    for (pageTableCell cell : selectedCells) {
      int cellColumn = TableModel.cellColumn(cell);
      if (column == -1) column = cellColumn;
      else if (column != cellColumn) return -1;
    }
    return column;
  }

  /**
   * False for an empty selection; otherwise true only if every selected cell is a header.
   */
  public boolean isHeaderSelection() {
    if (selectedCells.isEmpty()) return false;
    for (pageTableCell cell : selectedCells) {
      if (!cell.header) return false;
    }
    return true;
  }

  /**
   * True only if every slot in every column of the range is selected.
   */
  public boolean isColumnRangeSelected(int start, int end) {
    if (model == null || start < 0 || end < start || end >= model.columnCount || selectedCells.isEmpty()) return false;
    for (int col = start; col <= end; col++) {
      for (int row = 0; row < model.rowCount; row++) {
        if (!selectedCells.contains(model.cellGrid[row][col])) return false;
      }
    }
    return true;
  }

  public boolean isRowRangeSelected(int start, int end) {
    if (model == null || start < 0 || end < start || end >= model.rowCount || selectedCells.isEmpty()) return false;
    for (int row = start; row <= end; row++) {
      for (int col = 0; col < model.columnCount; col++) {
        if (!selectedCells.contains(model.cellGrid[row][col])) return false;
      }
    }
    return true;
  }

  public int[] getColorKeys() {
    return ThemeColorKeys.collect(this);
  }

  /**
   * Inserting before uses the smallest top row among the selected cells. Inserting after uses the
   * lowest bottom edge including row spans. For example, a cell at row 1 with row span 2 and a
   * cell at row 2 give max(3, 3) = 3. The selection is cleared before the model changes.
   */
  public boolean insertRow(boolean before) {
    if (model == null || selectedCells.isEmpty()) return false;

    int rowIndex;
    if (before) {
      rowIndex = Integer.MAX_VALUE;
      for (pageTableCell cell : selectedCells) rowIndex = Math.min(rowIndex, model.rowOf(cell));
    } else {
      rowIndex = 0;
      for (pageTableCell cell : selectedCells) rowIndex = Math.max(rowIndex, model.rowOf(cell) + TableModel.rowSpan(cell));
    }

    selectedCells.clear();
    boolean changed = model.insertRowAt(rowIndex);
    refreshGrid();
    // Focuses the first column of the new row on a later frame, after the rebuild.
    if (changed) scrollToCell(rowIndex, 0);
    notifySelectionChanged();
    return changed;
  }

  public boolean insertColumn(boolean before) {
    if (model == null || selectedCells.isEmpty()) return false;

    int columnIndex;
    if (before) {
      columnIndex = Integer.MAX_VALUE;
      for (pageTableCell cell : selectedCells) columnIndex = Math.min(columnIndex, model.columnOf(cell));
    } else {
      columnIndex = 0;
      for (pageTableCell cell : selectedCells)
        columnIndex = Math.max(columnIndex, model.columnOf(cell) + TableModel.columnSpan(cell));
    }

    selectedCells.clear();
    boolean changed = model.insertColumnAt(columnIndex);
    refreshGrid();
    if (changed) scrollToCell(0, columnIndex);
    notifySelectionChanged();
    return changed;
  }

  /**
   * Collects the top row of each selected cell, so a cell spanning several rows contributes only
   * its first row. `scrollToCell` clamps the focus row, so deleting the last rows focuses the new
   * last row.
   */
  public boolean deleteRows() {
    if (model == null || selectedCells.isEmpty()) return false;
    HashSet<Integer> rows = new HashSet<>();
    int focusRow = Integer.MAX_VALUE;
    for (pageTableCell cell : selectedCells) {
      int row = model.rowOf(cell);
      rows.add(row);
      focusRow = Math.min(focusRow, row);
    }

    selectedCells.clear();
    boolean changed = model.deleteRowIndices(rows);
    refreshGrid();
    if (changed) scrollToCell(focusRow, 0);
    notifySelectionChanged();
    return changed;
  }

  /**
   * Column counterpart of `deleteRows`, with the same first-column-only handling for spanned
   * cells.
   */
  public boolean deleteColumns() {
    if (model == null || selectedCells.isEmpty()) return false;
    HashSet<Integer> columns = new HashSet<>();
    int focusColumn = Integer.MAX_VALUE;
    for (pageTableCell cell : selectedCells) {
      int column = model.columnOf(cell);
      columns.add(column);
      focusColumn = Math.min(focusColumn, column);
    }

    selectedCells.clear();
    boolean changed = model.deleteColumnIndices(columns);
    refreshGrid();
    if (changed) scrollToCell(0, focusColumn);
    notifySelectionChanged();
    return changed;
  }

  /**
   * Updates the model first, then refreshes any visible view of the cell so it reflects the new
   * value.
   */
  public void setSelectionColor(int color) {
    for (pageTableCell cell : selectedCells) {
      TableModel.setCellColor(cell, color);
      TableCellView cellView = grid.cellView(cell);
      if (cellView != null) cellView.refreshCell();
    }
    grid.invalidate();
    if (listener != null && row != null) listener.onRowChanged(row);
  }

  /**
   * Cells with a view apply the style through that view. Other cells have their text spans
   * rewritten here, using style flag 1, the flag that the `enabled` argument sets or clears.
   */
  public void setBoldForSelection(boolean enabled) {
    for (pageTableCell cell : selectedCells) {
      TableCellView cellView = grid.cellView(cell);
      if (cellView != null) {
        cellView.setBold(enabled);
        continue;
      }
      SpannableStringBuilder builder = new SpannableStringBuilder(TableModel.cellText(cell));
      // Computed before `setCellBold` so that it reflects the styling the text already had.
      boolean wasBold = builder.length() > 0 && (PageTextUtils.styleFlags(builder, 0, builder.length()) & 1) != 0;
      TableModel.setCellBold(cell, enabled);
      if (enabled && builder.length() > 0) {
        PageTextUtils.setStyle(builder, 0, builder.length(), 1, true);
      } else if (!enabled && wasBold) {
        PageTextUtils.setStyle(builder, 0, builder.length(), 1, false);
      }
      TableModel.setCellText(cell, builder);
    }
    grid.invalidate();
    if (listener != null && row != null) listener.onRowChanged(row);
  }

  public void setSelectionAlignment(int alignment) {
    for (pageTableCell cell : selectedCells) {
      TableModel.setCellAlignment(cell, alignment);
      TableCellView cellView = grid.cellView(cell);
      if (cellView != null) cellView.refreshCell();
    }
    grid.invalidate();
    if (listener != null && row != null) listener.onRowChanged(row);
  }

  /**
   * Returns early when nothing changes, so the host is not told about an unchanged row. Borders
   * only need a redraw.
   */
  public void setBordered(boolean bordered) {
    if (model == null) return;
    pageBlockTable table = model.table;
    if (table.bordered == bordered) return;
    table.bordered = bordered;
    grid.invalidate();
    if (listener != null && row != null) listener.onRowChanged(row);
  }

  /**
   * Compact mode changes cell sizes, so the grid, the container and this view all relayout.
   */
  public void setCompact(boolean compact) {
    if (model == null) return;
    pageBlockTable table = model.table;
    if (table.compact == compact) return;
    table.compact = compact;
    grid.relayout();
    gridContainer.requestLayout();
    requestLayout();
    if (listener != null && row != null) listener.onRowChanged(row);
  }

  /**
   * Needs at least two selected cells. The set is copied because the selection is cleared before
   * the model merges. Focus goes to the smallest row and column among the merged cells. On failure
   * the original cells are selected again.
   */
  public boolean mergeSelectedCells() {
    if (model == null || selectedCells.size() < 2) return false;
    HashSet<pageTableCell> toMerge = new HashSet<>(selectedCells);
    int row = Integer.MAX_VALUE;
    int col = Integer.MAX_VALUE;
    for (pageTableCell cell : toMerge) {
      row = Math.min(row, model.rowOf(cell));
      col = Math.min(col, model.columnOf(cell));
    }

    selectedCells.clear();
    boolean changed = model.mergeCells(toMerge);
    if (changed) {
      refreshGrid();
      grid.invalidate();
      scrollToCell(row, col);
      notifySelectionChanged();
    } else {
      selectedCells.addAll(toMerge);
    }
    return changed;
  }

  /**
   * Needs exactly one selected cell that spans more than one row or column; otherwise it returns
   * false and leaves the selection alone.
   */
  public boolean splitSelectedCell() {
    if (model == null || selectedCells.size() != 1) return false;
    pageTableCell cell = selectedCells.iterator().next();
    if (TableModel.columnSpan(cell) <= 1 && TableModel.rowSpan(cell) <= 1) return false;

    int row = model.rowOf(cell);
    int col = model.columnOf(cell);
    selectedCells.clear();
    boolean changed = model.splitCell(cell);
    if (changed) {
      refreshGrid();
      grid.invalidate();
      scrollToCell(row, col);
      notifySelectionChanged();
    } else {
      selectedCells.add(cell);
    }
    return changed;
  }

  /**
   * `rebuild` can replace the cell views, so the editors are rebound before the host is told the
   * row changed.
   */
  public void refreshGrid() {
    grid.rebuild();
    rebindCellEditors();
    if (listener != null && row != null) listener.onRowChanged(row);
  }

  public void commitTitle() {
    saveTitle();
  }

  /**
   * The hint uses the text colour at 35% of its alpha.
   */
  @Override
  public void updateColors() {
    titleEdit.refreshTheme();
    int textColor = Theme.resolveColor(Theme.keyTextColor, themeProvider);
    titleEdit.setTextColor(textColor);
    titleEdit.setHintTextColor(Theme.multiplyAlpha(textColor, 0.35f));
    for (int i = 0; i < grid.getChildCount(); i++) {
      View child = grid.getChildAt(i);
      if (child instanceof TableCellView) {
        ((TableCellView) child).editor.refreshTheme();
      }
    }
    grid.applyTheme();
  }

  /**
   * One past the last cell index. For example, 6 cells give 7, while the valid indices are 0 for
   * the title and 1–6 for the cells.
   */
  public int getNextIndex() {
    return (model != null ? model.cells().size() : 0) + 1;
  }

  /**
   * Takes a 1-based index. Index 0, which is the title, and any index past the last cell both give
   * null.
   */
  public pageTableCell getCellAt(int index) {
    if (model == null || index <= 0 || index - 1 >= model.cells().size()) return null;
    return model.cells().get(index - 1);
  }

  /**
   * Hit-tests the cell views in grid coordinates; left and top edges count as inside, right and
   * bottom edges do not.
   */
  public pageTableCell findCellAt(int x, int y) {
    if (model == null) return null;

    int gridX = toGridX(x);
    int gridY = toGridY(y);
    for (int i = 0; i < grid.getChildCount(); i++) {
      View child = grid.getChildAt(i);
      if (!(child instanceof TableCellView)) continue;
      TableCellView cell = (TableCellView) child;
      if (gridX >= cell.getLeft() && gridX < cell.getRight() && gridY >= cell.getTop() && gridY < cell.getBottom()) {
        return cell.cell;
      }
    }
    return null;
  }

  /**
   * Converts the model's 0-based position to an editor index, so the first cell gives 1, and an
   * unknown cell gives -1.
   */
  public int getCellIndex(pageTableCell cell) {
    if (model == null) return -1;
    int index = model.indexOf(cell);
    return index < 0 ? -1 : index + 1;
  }

  // The title editor has index 0; cell editors follow from 1.
  public int getBaseIndex() {
    return 0;
  }

  /**
   * Gives 0 when no editor exists at the index.
   */
  public int getTextLength(int index) {
    CaptionEditText editor = getEditTextAt(index);
    return editor != null ? editor.length() : 0;
  }

  public CaptionEditText getEditTextAt(int index) {
    if (index == 0) return titleEdit;
    pageTableCell cell = getCellAt(index);
    if (cell == null) return null;
    TableCellView cellView = grid.cellView(cell);
    return cellView != null ? cellView.editor : null;
  }

  public final void invalidateTableViews() {
    refreshElevation();
    if (grid != null) {
      grid.invalidate();
    }
  }

  /**
   * Lifts the view by 1dp while any cell is selected or the grid holds focus. The parent is
   * invalidated too so that the shadow change is redrawn.
   */
  public final void refreshElevation() {
    float z = selectedCells.isEmpty() && !grid.hasFocus() ? 0 : dp(1);
    setTranslationZ(z);
    invalidate();
    scrollView.invalidate();
    ViewParent parent = getParent();
    if (parent instanceof View) ((View) parent).invalidate();
  }

  /**
   * Clamps to the table bounds, so a deleted last row or column maps to the new last one. Focus is
   * posted so it lands after the grid rebuild has been laid out.
   */
  public final void scrollToCell(int row, int column) {
    if (model == null || model.rowCount == 0 || model.columnCount == 0) return;

    row = Math.max(0, Math.min(row, model.rowCount - 1));
    column = Math.max(0, Math.min(column, model.columnCount - 1));
    pageTableCell cell = model.cellGrid[row][column];
    if (cell == null) return;
    post(() -> focusCellEnd(cell));
  }

  public final void focusCellEnd(pageTableCell cell) {
    TableCellView cellView = grid.cellView(cell);
    if (cellView == null) return;
    cellView.editor.requestEditorFocus();
    cellView.editor.setSelection(cellView.editor.length());
  }

  /**
   * Every selection change goes through here, keeping the elevation and the external selection
   * callback in step.
   */
  public final void notifySelectionChanged() {
    refreshElevation();
    if (cellSelectionListener != null) cellSelectionListener.onCellSelectionChanged(this);
  }

  /**
   * Converts the editor text to page text and stores it as the block's title; a row without a
   * table block is left alone.
   */
  public final void saveTitle() {
    if (row != null && row.block instanceof pageBlockTable) {
      ((pageBlockTable) row.block).title = PageTextUtils.toPageText(titleEdit.getText());
    }
  }

  public final void markTitleEdited() {
    if (row == null) return;
    // Once the user edits the title, the auto-bold state is taken from the editor and is no longer
    // derived from the text.
    row.autoBoldResolved = true;
    row.autoBold = titleEdit.isAutoBold();
  }
  /**
   * Gives the block an empty title when it has none. The editor text is replaced only for a new
   * row or when the plain text differs, so rebinding the same row keeps the editor as it is.
   */
  public final void updateTitle(boolean rowChanged) {
    if (row == null || !(row.block instanceof pageBlockTable)) return;
    pageBlockTable table = (pageBlockTable) row.block;
    if (table.title == null) table.title = new TL_iv.textEmpty();
    String plain = PageTextUtils.plainText(table.title);
    CharSequence styled = PageTextUtils.styledText(table.title);
    resolveAutoBold(styled);
    titleEdit.setAutoBold(row.autoBold);
    if (rowChanged || !String.valueOf(titleEdit.getText()).equals(plain)) {
      CharSequence text = Emoji.replaceEmoji(styled, titleEdit.getPaint().getFontMetricsInt(), false);
      titleEdit.setTextSilently(text);
      titleEdit.invalidateEffects();
    }
  }

  // An empty or fully bold title makes the title bold by default.
  public final void resolveAutoBold(CharSequence title) {
    // The title's styling is inspected only once per row.
    if (row.autoBoldResolved) return;
    row.autoBoldResolved = true;
    row.autoBold = title.length() == 0 || (PageTextUtils.styleFlags(title, 0, title.length()) & 1) != 0;
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // Swaps the start and end insets in right-to-left mode. The title sits 16dp in from each side,
    // and the scroll view starts 9dp below the title.
    int width = right - left;
    int leftPadding = sideInset();
    // The end inset is row-dependent. `onMeasure` reads the same values, so both stay in step.
    int rightPadding = TableMetrics.rowEndInset(row);
    int start = rtl ? rightPadding : leftPadding;
    int end = rtl ? leftPadding : rightPadding;
    int titleHeight = titleEdit.getMeasuredHeight();
    int bodyTop = TableMetrics.rowTopInset(row) + titleHeight;
    // The `Math.max` keeps the title's right edge from falling left of its left edge on narrow
    // widths.
    titleEdit.layout(start + dp(16), TableMetrics.rowTopInset(row), Math.max(start + dp(16), width - end - dp(16)),
        TableMetrics.rowTopInset(row) + titleHeight);
    bodyTop += dp(9);
    scrollView.layout(start, bodyTop, width - end, bodyTop + scrollView.getMeasuredHeight());
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The row width is the total width minus both insets, and the title gets 16dp less on each
    // side. For example, a width of 360 with insets of 20 and 10 gives a row width of 330 and a
    // title width of 298.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int rowPadding = TableMetrics.rowEndInset(row);
    int rowWidth = Math.max(0, width - sideInset() - rowPadding);
    int titleWidth = Math.max(0, rowWidth - dp(16) * 2);
    titleEdit.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    int titleHeight = titleEdit.getMeasuredHeight();

    scrollView.measure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    // The height is the title, the same 9dp gap used in `onLayout`, and the scroll view, plus the
    // row's top and bottom insets.
    int height = titleHeight + dp(9) + scrollView.getMeasuredHeight();
    setMeasuredDimension(width, TableMetrics.rowTopInset(row) + TableMetrics.rowBottomInset(row) + height);
  }

  /**
   * Registers a single instance with the cell framework when the class is initialized.
   */
  public static final class Factory extends CellItem.Factory {
    static { setup(new Factory()); }
    /**
     * Stores the row and the listener on the item; `bindView` casts them back.
     */
    public static CellItem create(MessageRow row, TableListener listener) {
      CellItem item = CellItem.of(Factory.class);
      item.data = row;
      item.callback = listener;
      return item;
    }

    /**
     * The list does not treat this item as clickable as a whole.
     */
    @Override
    public boolean isClickable() {
      return false;
    }

    @Override
    public TableBlockView createView(Context context, ViewFactoryContext pageContext, int currentAccount, int classGuid, Theme.ThemeResourcesProvider resourcesProvider) {
      TableBlockView view = new TableBlockView(context, resourcesProvider);
      view.setBackground(new PageBlockDrawables.BackgroundDrawable(Theme.resolveColor(Theme.keyBackground, resourcesProvider)));
      return view;
    }

    @Override
    public void bindView(View view, CellItem item, boolean divider, ViewSettings settings, CellListAdapter pageView) {
      ((TableBlockView) view).bind((MessageRow) item.data, (TableListener) item.callback);
    }
  }

  /**
   * Receives every change to the cell selection, as sent by `notifySelectionChanged`.
   */
  public interface CellSelectionListener {
    void onCellSelectionChanged(TableBlockView view);
  }
  public CellSelectionListener cellSelectionListener;
}
