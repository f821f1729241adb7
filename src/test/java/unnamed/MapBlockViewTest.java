/*
 * Robolectric tests that build a MapBlockView through its factory at a width of 432 pixels and
 * check its image request, map height, pin, range highlight, listener callbacks and theme colours.
 * The listener appends one token per callback to log, so a single string assertion checks both
 * which callbacks ran and their order. The Canvas subclass records the colour of every drawn
 * rectangle. Tests change the shared map provider setting, and the @After method resets it to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.telegram.messenger.AndroidUtilities.dp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.Components.CellItem;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapBlockViewTest {
    static final int WIDTH = 432;
    final StringBuilder log = new StringBuilder();
    final ArrayList<Integer> rectColors = new ArrayList<>();
    /**
     * Only drawRect is overridden; it records the paint colour instead of drawing, so tests can
     * ask whether the highlight was painted.
     */
    final Canvas canvas = new Canvas() {
        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            rectColors.add(paint.getColor());
        }
    };
    /**
     * Read by the listener; null until a test sets a RangeState.
     */
    PanelHost.ScrollState scrollState;

    final MapBlockView.MapBlockListener listener = new MapBlockView.MapBlockListener() {
        public PanelHost.ScrollState getScrollState() { return scrollState; }
        public void onEditTextFocusChanged(CaptionEditText editText, boolean underCaption) { log.append("focus ").append(underCaption).append(';'); }
        public void onCaptionChanged(CharSequence caption) { log.append("caption ").append(caption).append(';'); }
        public boolean isRowSelected(MessageRow row) { return false; }
        public void onDeleteRequested(MessageRow row) { log.append("delete;"); }
        public void onRowTouched(MessageRow row, int x, int y) { log.append("touched;"); }
        public void onEditRequested(MessageRow row) { log.append("edit;"); }
        public void onMenuRequested(MessageRow row) { log.append("menu;"); }
        public void onRowClick(MessageRow row) { log.append("click;"); }
    };

    /**
     * A fixed coordinate, so the URL check can look for "51.500000,-0.125000".
     */
    static TL_iv.pageBlockMap map(TLRPC.GeoPoint geo, int w, int h) {
        TL_iv.pageBlockMap map = new TL_iv.pageBlockMap();
        geo.lat = 51.5;
        geo._long = -0.125;
        map.geo = geo;
        map.w = w;
        map.h = h;
        return map;
    }

    MapBlockView show(TL_iv.pageBlockMap map, MapBlockView.MapBlockListener listener) {
        CellItem item = MapBlockView.MapBlockFactory.createItem(new MessageRow(map), listener);
        // The colour provider returns each key with full alpha, so a colour shows which key it was
        // resolved from.
        View view = item.factory.createView(RuntimeEnvironment.getApplication(), null, 0, 0, key -> 0xff000000 | key);
        item.factory.bindView(view, item, false, null, null);
        // Exact width and unspecified height, then a layout at the measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, WIDTH, view.getMeasuredHeight());
        return (MapBlockView) view;
    }

    @After
    public void resetProvider() {
        // mapProvider sits on the shared controller for account 0, so one test's value would
        // otherwise carry into the next.
        MessagesController.getInstance(0).mapProvider = 0;
    }

    @Test
    public void aGeoMapRequestsOneImageForItsPlaceAndSize() {
        MessagesController.getInstance(0).mapProvider = 2;
        TL_iv.pageBlockMap map = map(new TLRPC.TL_geoPoint(), 600, 400);
        MapBlockView view = show(map, listener);
        // With provider 2 the request is a web-file location holding the same geo point and a size
        // in density-independent units, 432 / density wide.
        assertSame(map.geo, view.imageReceiver.imageLocation.webFile.geoPoint);
        assertEquals((int) (WIDTH / AndroidUtilities.density), view.imageReceiver.imageLocation.webFile.w);
        assertEquals((int) (view.mapHeight / AndroidUtilities.density), view.imageReceiver.imageLocation.webFile.h);
        Object requested = view.imageReceiver.imageLocation;
        // Laying out again at the same size must keep the same location object, so no second
        // request is made.
        view.layout(0, 0, WIDTH, view.getHeight());
        assertSame(requested, view.imageReceiver.imageLocation);

        MessagesController.getInstance(0).mapProvider = 0;
        String url = show(map, listener).imageReceiver.imageUrl;
        // With provider 0 the request is a URL string instead, carrying the coordinates and the
        // width.
        assertTrue(url, url.startsWith(AndroidUtilities.mapUrlBase) && url.contains("51.500000,-0.125000") && url.contains("&size=" + (int) (WIDTH / AndroidUtilities.density) + "x"));

        // Binding an empty geo point must clear both the location and the last image key.
        view.bind(new MessageRow(map(new TLRPC.TL_geoPointEmpty(), 600, 400)), listener);
        assertNull(view.imageReceiver.imageLocation);
        assertNull(view.lastImageKey);
    }

    @Test
    public void theMapHeightFollowsTheBlockWithinItsClamps() {
        TLRPC.TL_geoPoint geo = new TLRPC.TL_geoPoint();
        // A 600 x 400 map takes 400/600 of the width left after 64dp.
        assertEquals((WIDTH - dp(64)) * 400 / 600, show(map(geo, 600, 400), listener).mapHeight);
        // A tall 100 x 1000 map is held to 420dp and a flat 1000 x 10 map is raised to 120dp.
        assertEquals(dp(420), show(map(geo, 100, 1000), listener).mapHeight);
        assertEquals(dp(120), show(map(geo, 1000, 10), listener).mapHeight);
        MapBlockView view = show(map(geo, 0, 0), listener);
        // Without a size, the map and its vertical padding together take 200dp.
        assertEquals(dp(200), view.mapHeight + view.getPaddingTop() + view.getPaddingBottom());
        // The block's height is its padding plus the map plus the caption editor.
        assertEquals(view.getPaddingTop() + view.mapHeight + view.captionHelper.editText.getHeight() + view.getPaddingBottom(), view.getHeight());
    }

    @Test
    public void thePinNeedsProviderTwoAndAFullImageAndTheRangeHighlights() {
        MessagesController.getInstance(0).mapProvider = 2;
        MapBlockView view = show(map(new TLRPC.TL_geoPoint(), 600, 400), listener);
        view.draw(canvas);
        // No pin is drawn before an image is set.
        assertNull(view.pinDrawable);
        view.imageReceiver.setImageBitmap(new ColorDrawable(0xff336699));
        view.draw(canvas);
        assertNotNull(view.pinDrawable);
        MessagesController.getInstance(0).mapProvider = 0;
        view = show(map(new TLRPC.TL_geoPoint(), 600, 400), listener);
        view.imageReceiver.setImageBitmap(new ColorDrawable(0xff336699));
        view.draw(canvas);
        // With provider 0 there is no pin even after the image is set.
        assertNull(view.pinDrawable);

        // The block is added after a placeholder child; the test asserts that a range 0..1
        // highlights it and a range 1..2 does not.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.addView(new View(list.getContext()));
        list.addView(view);
        scrollState = new RangeState(0, 1);
        rectColors.clear();
        view.draw(canvas);
        assertTrue(rectColors.contains(view.highlightPaint.getColor()));
        scrollState = new RangeState(1, 2);
        rectColors.clear();
        view.draw(canvas);
        assertTrue(!rectColors.contains(view.highlightPaint.getColor()));
    }

    @Test
    public void captionEditsTouchesAndClicksReachTheListener() {
        MapBlockView view = show(map(new TLRPC.TL_geoPoint(), 600, 400), listener);
        CaptionEditText caption = view.getCaptionEditText();
        // Each action below maps to one logged token: delete key, long click, focus, text change,
        // touch, caption click, then the block's click view.
        caption.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        caption.performLongClick();
        caption.requestFocus();
        caption.setText("Harbour");
        long now = SystemClock.uptimeMillis();
        caption.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        caption.performClick();
        view.clickView.performClick();
        assertEquals("delete;menu;focus true;caption Harbour;touched;edit;click;", log.toString());

        // With a null listener the same actions must run without throwing.
        view = show(map(new TLRPC.TL_geoPoint(), 600, 400), null);
        view.getCaptionEditText().setText("x");
        view.getCaptionEditText().performClick();
        view.clickView.performClick();
    }

    @Test
    public void colorsComeFromTheProviderAndTheirKeysAreListed() {
        MapBlockView view = show(map(new TLRPC.TL_geoPoint(), 600, 400), listener);
        // Both colours are the provider's key with full alpha added.
        assertEquals(0xff000000 | org.telegram.ui.ActionBar.Theme.keyMapBackground, view.fillPaint.getColor());
        assertEquals(0xff000000 | org.telegram.ui.ActionBar.Theme.keyTextColor, view.getCaptionEditText().getCurrentTextColor());
        int[] keys = view.getColorKeys();
        // Sorted so the check does not depend on the order the keys were recorded.
        Arrays.sort(keys);
        assertEquals("[0, 1, 2, 3, 4]", Arrays.toString(keys));
    }

    /**
     * A scroll state whose range is always active with fixed bounds; its other methods do nothing
     * or return false or null.
     */
    static class RangeState implements PanelHost.ScrollState {
        final int start, end;
        RangeState(int start, int end) { this.start = start; this.end = end; }
        public boolean isTracking() { return false; }
        public PanelHost.PanelHostCallbacks activeBlock() { return null; }
        public boolean applySelection(PanelHost.PanelHostCallbacks block, int index, int start, int end) { return false; }
        public void onScrolled() { }
        public void drawBlock(Canvas canvas, PanelHost.PanelHostCallbacks block, int index) { }
        public boolean isRangeActive() { return true; }
        public int getRangeStart() { return start; }
        public int getRangeEnd() { return end; }
    }
}
