/*
 * Renders one map block of a message row inside a list: a filled rectangle with a centered map
 * icon, the static map image for the block's geo point loaded through imageReceiver, a pin for one
 * provider, an optional highlight, and an editable caption below. onMeasure sets mapHeight first,
 * and onLayout places the image and click area from it. Only then can updateImage build a request,
 * because it needs both the measured width and mapHeight. Caption events and taps go to the bound
 * MapBlockListener together with the current row, and MapBlockFactory creates and binds these
 * views for the cell list.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.ImageReceiver;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.R;
import org.telegram.messenger.WebFile;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.CellItem;
import org.telegram.ui.Components.CellListAdapter;
import org.telegram.ui.Components.ViewFactoryContext;
import org.telegram.ui.Components.ViewSettings;

public class MapBlockView extends TextBlockView implements Theme.ThemeListener, PanelHost.PanelHostCallbacks, TextBlockHost {
    public final int currentAccount;
    public final Theme.ThemeResourcesProvider resourcesProvider;
    /**
     * fillPaint paints the map rectangle behind the image, and highlightPaint paints the overlay
     * for rows in the active range; both get their colors in updateColors.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Placeholder icon drawn at the center of the map area. It is mutated so the color filter set
     * in updateColors does not change other users of the same resource.
     */
    public final Drawable mapDrawable;
    public final ImageReceiver imageReceiver;
    /**
     * Transparent child covering exactly the map area, so taps on the map reach onMapClick while
     * the caption's edit text takes its own touches.
     */
    public final View clickView;
    public final CaptionLayoutHelper captionHelper;

    public MapBlockListener listener;

    /**
     * Height in pixels of the map area, set in onMeasure and read by layout, drawing and
     * updateImage.
     */
    public int mapHeight;
    /**
     * Provider value captured when the current image was requested, so onDraw decides on the pin
     * with the same provider the image was built for.
     */
    public int mapProvider;
    /**
     * Coordinates and dp size of the last requested image; null forces the next updateImage to
     * request again.
     */
    public String lastImageKey;
    /**
     * Created on the first draw that needs it and kept for later frames.
     */
    public Drawable pinDrawable;

    public MapBlockView(Context context, int currentAccount, Theme.ThemeResourcesProvider resourcesProvider) {
        super(context);
        this.currentAccount = currentAccount;
        this.resourcesProvider = resourcesProvider;
        // This container would otherwise skip onDraw, and the map area is painted there.
        setWillNotDraw(false);
        textPaint.setTextSize(AndroidUtilities.dp(15));
        textPaint.setTextAlign(Paint.Align.CENTER);
        imageReceiver = new ImageReceiver(this);
        mapDrawable = getContext().getResources().getDrawable(R.drawable.msg_map).mutate();
        setBlockPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(6), AndroidUtilities.dp(16), AndroidUtilities.dp(4));
        clickView = new View(context);
        clickView.setOnClickListener(this::onMapClick);
        addView(clickView, LayoutParamsFactory.createFrame(MATCH_PARENT, WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
        // Each caption callback forwards to listener only when one is bound, adding the current
        // row where the listener method takes one; with no listener the calls are dropped and
        // getScrollState returns null.
        captionHelper = new CaptionLayoutHelper(context, resourcesProvider, new CaptionLayoutHelper.Callback() {
            @Override
            public void onEditRequested() {
                if (MapBlockView.this.listener != null) {
                    MapBlockView.this.listener.onEditRequested(MapBlockView.this.row);
                }
            }

            @Override
            public void onEditTextFocusChanged(CaptionEditText editText, boolean underCaption) {
                if (MapBlockView.this.listener != null) {
                    MapBlockView.this.listener.onEditTextFocusChanged(editText, underCaption);
                }
            }

            @Override
            public void onCaptionChanged(CharSequence captionToSave) {
                if (MapBlockView.this.listener != null) {
                    MapBlockView.this.listener.onCaptionChanged(captionToSave);
                }
            }

            @Override
            public PanelHost.ScrollState getScrollState() {
                if (MapBlockView.this.listener != null) {
                    return MapBlockView.this.listener.getScrollState();
                }
                return null;
            }

            @Override
            public PanelHost.PanelHostCallbacks getHost() {
                return MapBlockView.this;
            }

            @Override
            public MessageRow getRow() {
                return MapBlockView.this.row;
            }

            @Override
            public boolean isRowSelected() {
                return MapBlockView.this.listener != null && MapBlockView.this.listener.isRowSelected(MapBlockView.this.row);
            }

            @Override
            public void onRowTouched(int x, int y) {
                if (MapBlockView.this.listener != null) {
                    MapBlockView.this.listener.onRowTouched(MapBlockView.this.row, x, y);
                }
            }

            @Override
            public void onDeleteRequested() {
                if (MapBlockView.this.listener != null) {
                    MapBlockView.this.listener.onDeleteRequested(MapBlockView.this.row);
                }
            }

            @Override
            public void onMenuRequested() {
                if (MapBlockView.this.listener != null) {
                    MapBlockView.this.listener.onMenuRequested(MapBlockView.this.row);
                }
            }
        });
        // Added as a real child so it can take focus and input; onMeasure and onLayout pass its
        // sizing and placement through captionHelper.
        addView(captionHelper.editText, LayoutParamsFactory.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
        updateColors();
    }

    /**
     * Rebinds a recycled view. The key is cleared so the image is requested for the new row even
     * if coordinates and size match the old one, and the caption is reset. A new layout is
     * requested because the new block can have a different aspect ratio and so a different
     * mapHeight.
     */
    public void bind(MessageRow row, MapBlockListener listener) {
        this.row = row;
        this.listener = listener;
        bindRow(row);
        lastImageKey = null;
        captionHelper.reset();
        // May do nothing here if the view has not been measured yet; onLayout calls it again.
        updateImage();
        requestLayout();
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        imageReceiver.onAttachedToWindow();
        // Clearing the key makes updateImage request the image again after reattachment instead of
        // treating it as unchanged.
        lastImageKey = null;
        updateImage();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imageReceiver.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int contentMaxWidth = Math.max(0, maxWidth - paddingLeft - paddingRight);
        TL_iv.pageBlockMap map = getMap();
        if (map != null && map.w > 0 && map.h > 0) {
            mapHeight = (int) ((long) (contentMaxWidth - AndroidUtilities.dp(32)) * map.h / map.w);
            mapHeight = Math.min(mapHeight, AndroidUtilities.dp(420));
            mapHeight = Math.max(mapHeight, AndroidUtilities.dp(120));
        } else {
            mapHeight = AndroidUtilities.dp(200) - getPaddingTop() - getPaddingBottom();
        }
        int captionHeight = captionHelper.measure(paddingLeft, paddingRight, maxWidth);
        clickView.measure(View.MeasureSpec.makeMeasureSpec(contentMaxWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(mapHeight, View.MeasureSpec.EXACTLY));
        // Width takes the full spec size whatever the spec mode; height stacks padding, map and
        // caption.
        setMeasuredDimension(maxWidth, getPaddingTop() + mapHeight + captionHeight + getPaddingBottom());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = right - left;
        int contentWidth = Math.max(0, width - paddingLeft - paddingRight);
        imageReceiver.setImageCoords(paddingLeft, getPaddingTop(), contentWidth, mapHeight);
        clickView.layout(paddingLeft, getPaddingTop(), paddingLeft + contentWidth, getPaddingTop() + mapHeight);
        captionHelper.layout(paddingLeft, paddingRight, width, getPaddingTop() + mapHeight);
        updateImage();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getMap() != null) {
            canvas.drawRect(imageReceiver.getImageX(), imageReceiver.getImageY(), imageReceiver.getImageX2(), imageReceiver.getImageY2(), fillPaint);
            int centerX = (int) imageReceiver.getCenterX();
            int centerY = (int) imageReceiver.getCenterY();
            if (mapDrawable != null) {
                int dx = centerX - mapDrawable.getIntrinsicWidth() / 2;
                int dy = centerY - mapDrawable.getIntrinsicHeight() / 2;
                mapDrawable.setBounds(dx, dy, dx + mapDrawable.getIntrinsicWidth(), dy + mapDrawable.getIntrinsicHeight());
                mapDrawable.draw(canvas);
            }
            if (hasGeoPoint()) {
                imageReceiver.draw(canvas);
                if (mapProvider == 2 && imageReceiver.hasNotThumb()) {
                    if (pinDrawable == null) {
                        pinDrawable = getContext().getResources().getDrawable(R.drawable.map_pin).mutate();
                    }
                    // The pin is drawn at 80% size with its bottom edge on the image center: a
                    // 50×60 pin becomes 40×48 and spans centerY − 48 to centerY.
                    int w = (int) (pinDrawable.getIntrinsicWidth() * 0.8f);
                    int h = (int) (pinDrawable.getIntrinsicHeight() * 0.8f);
                    int x = (int) (imageReceiver.getCenterX() - w / 2f);
                    int y = (int) (imageReceiver.getCenterY() - h);
                    // Pin alpha follows the image alpha, e.g. 0.5 gives 127, so the pin fades in
                    // with the image.
                    pinDrawable.setAlpha((int) (imageReceiver.getCurrentAlpha() * 0xFF));
                    pinDrawable.setBounds(x, y, x + w, y + h);
                    pinDrawable.draw(canvas);
                }
            }
        }
        // The highlight covers only the map area and is drawn in onDraw, so children and the
        // caption drawn in dispatchDraw paint above it.
        if (isInActiveRange()) {
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + mapHeight, highlightPaint);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        captionHelper.draw(canvas);
    }

    @Override
    public void updateColors() {
        fillPaint.setColor(Theme.resolveColor(Theme.keyMapBackground, resourcesProvider));
        strokePaint.setColor(Theme.resolveColor(Theme.keyStroke, resourcesProvider));
        highlightPaint.setColor(Theme.resolveColor(Theme.keyHighlight, resourcesProvider));
        textPaint.setColor(Theme.multiplyAlpha(Theme.resolveColor(Theme.keySecondaryText, resourcesProvider), .5f));
        mapDrawable.setColorFilter(new PorterDuffColorFilter(Theme.multiplyAlpha(Theme.resolveColor(Theme.keySecondaryText, resourcesProvider), .5f), PorterDuff.Mode.SRC_IN));
        if (captionHelper != null) {
            captionHelper.updateColors();
        }
    }

    @Override
    public CaptionEditText getCaptionEditText() {
        return captionHelper.editText;
    }

    @Override
    public boolean containsPoint(int x, int y) {
        return captionHelper.containsPoint(x, y);
    }

    @Override
    public void resetSelection() {
        captionHelper.resetSelection();
    }

    @Override
    public int getBlockType() {
        return 0;
    }

    @Override
    public void fillTextLayoutBlocks(ArrayList blocks) {
        captionHelper.fillTextLayoutBlocks(blocks);
    }

    @Override
    public MessageRow getRow() {
        return row;
    }

    public int[] getColorKeys() {
        return ThemeColorKeys.collect(this);
    }

    /**
     * Ignored until bind has supplied both a row and a listener.
     */
    private void onMapClick(View view) {
        if (row != null && listener != null) {
            listener.onRowClick(row);
        }
    }

    /**
     * True only when the parent is directly a RecyclerView and the listener's scroll state has an
     * active range holding this view's adapter position, start excluded and end included. For
     * start 3 and end 5, positions 4 and 5 highlight and 3 does not, and -1 never matches.
     */
    private boolean isInActiveRange() {
        if (listener == null) {
            return false;
        }
        PanelHost.ScrollState scrollState = listener.getScrollState();
        if (scrollState == null || !scrollState.isRangeActive() || !(getParent() instanceof RecyclerView)) {
            return false;
        }
        RecyclerView recyclerView = (RecyclerView) getParent();
        int position = recyclerView.getChildAdapterPosition(this);
        return position >= 0 && position > scrollState.getRangeStart() && position <= scrollState.getRangeEnd();
    }

    /**
     * Without a usable geo point the image and key are cleared. Before measurement it returns and
     * leaves the key alone, so a later call still loads. Sizes go from pixels to dp with
     * truncation, e.g. 1080px at density 2.75 gives 392, and a key built from the coordinates plus
     * the dp size skips requests that would fetch the same image.
     */
    public final void updateImage() {
        TL_iv.pageBlockMap map = getMap();
        if (!isGeoPoint(map)) {
            imageReceiver.setImageBitmap((Drawable) null);
            lastImageKey = null;
            return;
        }
        int width = getMeasuredWidth();
        int height = mapHeight;
        if (width <= 0 || height <= 0) {
            return;
        }
        width /= AndroidUtilities.density;
        height /= AndroidUtilities.density;
        String key = map.geo.lat + "_" + map.geo._long + "_" + width + "x" + height;
        if (key.equals(lastImageKey)) {
            return;
        }
        lastImageKey = key;
        // Read again for each new key and kept for onDraw's pin check.
        mapProvider = MessagesController.getInstance(currentAccount).mapProvider;
        if (mapProvider == 2) {
            // The last argument is ceil(density) capped at 2: density 1 gives 1, while density 1.5
            // and density 3 both give 2.
            WebFile file = WebFile.createWithGeoPoint(map.geo, width, height, 15, (int) Math.min(2, Math.ceil(AndroidUtilities.density)));
            imageReceiver.setImage(ImageLocation.getForWebFile(file), null, null, null, null, 0);
        } else {
            // Every provider value other than 2 takes this URL path.
            String url = AndroidUtilities.formapMapUrl(currentAccount, map.geo.lat, map.geo._long, width, height, true, 15, -1);
            imageReceiver.setImage(url, null, null, null, 0L);
        }
    }

    /**
     * Null when unbound or when the row's block is another block type; callers treat that as no
     * map.
     */
    private TL_iv.pageBlockMap getMap() {
        return row != null && row.block instanceof TL_iv.pageBlockMap ? (TL_iv.pageBlockMap) row.block : null;
    }

    /**
     * Only a TL_geoPoint counts. Any other geo type is handled as having no location, which clears
     * the image in updateImage and skips drawing it.
     */
    public static boolean isGeoPoint(TL_iv.pageBlockMap map) {
        return map != null && map.geo instanceof TLRPC.TL_geoPoint;
    }

    public final boolean hasGeoPoint() {
        return isGeoPoint(getMap());
    }

    /**
     * Receives what the view does not handle itself. Methods taking a row get the row bound at
     * call time, so one listener can serve many recycled cells.
     */
    public interface MapBlockListener {
        PanelHost.ScrollState getScrollState();
        void onEditTextFocusChanged(CaptionEditText editText, boolean underCaption);
        void onCaptionChanged(CharSequence caption);
        boolean isRowSelected(MessageRow row);
        void onDeleteRequested(MessageRow row);
        void onRowTouched(MessageRow row, int x, int y);
        void onEditRequested(MessageRow row);
        void onMenuRequested(MessageRow row);
        void onRowClick(MessageRow row);
    }

    /**
     * The static block registers an instance with CellItem.Factory when this class is initialized.
     * Calling createItem triggers that initialization, while the class literal inside createItem
     * would not do so on its own.
     */
    public static final class MapBlockFactory extends CellItem.Factory {
        static {
            CellItem.Factory.setup(new MapBlockFactory());
        }

        @Override
        public MapBlockView createView(Context context, ViewFactoryContext localCache, int currentAccount, int type, Theme.ThemeResourcesProvider resourcesProvider) {
            return new MapBlockView(context, currentAccount, resourcesProvider);
        }

        /**
         * The cell itself is reported as not clickable; map taps arrive through clickView instead.
         */
        @Override
        public boolean isClickable() {
            return false;
        }

        @Override
        public void bindView(View v, CellItem entry, boolean payload, ViewSettings settings, CellListAdapter placeholders) {
            MapBlockView view = (MapBlockView) v;
            view.bind((MessageRow) entry.data, (MapBlockListener) entry.callback);
        }

        public static CellItem createItem(MessageRow row, MapBlockListener listener) {
            CellItem cellItem = CellItem.of(MapBlockFactory.class);
            cellItem.data = row;
            cellItem.callback = listener;
            return cellItem;
        }
    }
}
