/*
 * Drives the page-editor views under Robolectric as a caller would and prints what they report,
 * asserting nothing. The helper show takes an item made by a factory, creates and binds its view,
 * then measures it at a fixed width and lays it out so its sizes can be read. The test renders a
 * map block with a caption, builds a two-row table block and edits it through its view, measures
 * the poll button bar, and sends two media-session callbacks through a forwarding Binder to a
 * receiving stub.
 */
package unnamed;

import android.app.Activity;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.Components.CellItem;

import java.util.List;

/**
 * The library as a caller uses it, under Robolectric: run with `mvn -B test -Dtest=Example`.
 * It prints what the views and the binder did; it checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Robolectric's setup() moves the activity through create, start, resume and visible, so the
     * views built with it as their context get a running Context.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Creation and binding both go through the item's own factory, in that order, so the view
     * holds the row's data before it is measured.
     */
    View show(CellItem item, int width) {
        View view = item.factory.createView(activity, null, 0, 0, null);
        item.factory.bindView(view, item, false, null, null);
        // An exact width with an unspecified height lets the view pick whatever height its content
        // needs at that width.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Without this layout call getHeight would stay 0, since only layout assigns the bounds
        // that the prints below read.
        view.layout(0, 0, width, view.getMeasuredHeight());
        return view;
    }

    @Test
    public void run() throws Exception {
        // A map block: a place, a size and a caption.
        TL_iv.pageBlockMap map = new TL_iv.pageBlockMap();
        map.geo = new TLRPC.TL_geoPoint();
        map.geo.lat = 48.8584;
        map.geo._long = 2.2945;
        map.w = 600;
        map.h = 400;
        // A plain String carries no bold spans, so toPageText turns it into a single textPlain run
        // rather than a textConcat.
        map.caption = PageTextUtils.toPageText("The tower from the river");
        // The listener only logs, so the output shows which callbacks the map view fires; the cast
        // relies on the map factory creating a MapBlockView.
        MapBlockView mapView = (MapBlockView) show(MapBlockView.MapBlockFactory.createItem(new MessageRow(map), new MapBlockView.MapBlockListener() {
            public PanelHost.ScrollState getScrollState() { return null; }
            public void onEditTextFocusChanged(CaptionEditText editText, boolean underCaption) { System.out.println("map: caption focus " + underCaption); }
            public void onCaptionChanged(CharSequence caption) { System.out.println("map: caption now \"" + caption + "\""); }
            public boolean isRowSelected(MessageRow row) { return false; }
            public void onDeleteRequested(MessageRow row) { System.out.println("map: delete requested"); }
            public void onRowTouched(MessageRow row, int x, int y) { System.out.println("map: touched at " + x + "," + y); }
            public void onEditRequested(MessageRow row) { System.out.println("map: edit requested"); }
            public void onMenuRequested(MessageRow row) { System.out.println("map: menu requested"); }
            public void onRowClick(MessageRow row) { System.out.println("map: row clicked"); }
        }), 1080);
        System.out.println("map: height " + mapView.getHeight() + "px, map area " + mapView.mapHeight + "px, image requested: " + mapView.imageReceiver.imageUrl);
        // append is an ordinary edit rather than setTextSilently, so the caption field's own text
        // listener is told about it.
        mapView.getCaptionEditText().append(" at dusk");
        // performClick runs the click listener directly, with no touch events involved.
        mapView.clickView.performClick();

        // A 2x3 table block with a title.
        TL_iv.pageBlockTable table = new TL_iv.pageBlockTable();
        table.title = PageTextUtils.toPageText("Opening hours");
        // Each inner array becomes one pageTableRow and each string one cell, so the block starts
        // with two rows of three cells.
        String[][] texts = {{"Day", "Opens", "Closes"}, {"Monday", "9:00", "18:00"}};
        for (String[] line : texts) {
            TL_iv.pageTableRow row = new TL_iv.pageTableRow();
            for (String text : line) {
                TL_iv.pageTableCell cell = new TL_iv.pageTableCell();
                TableModel.setCellText(cell, text);
                row.cells.add(cell);
            }
            table.rows.add(row);
        }
        TableBlockView tableView = (TableBlockView) show(TableBlockView.Factory.create(new MessageRow(table), new TableBlockView.TableListener() {
            public void onTextRangeChanged(MessageRow row, int start, int count) { }
            public boolean onEditorAction(MessageRow row) { return false; }
            public void onRowChanged(MessageRow row) { System.out.println("table: row changed"); }
            public void onEditingDone(MessageRow row) { System.out.println("table: editing done"); }
            public void onTextSelected(CharSequence text) { }
            public void onSelectionStateChanged(CaptionEditText editText, boolean hasSelection) { }
            public PanelHost.ScrollState getScrollState() { return null; }
        }), 1080);
        // These edits go through the view, while the loop below reads the block's own rows and
        // cells, so the output shows what ended up in table.rows.
        tableView.getEditTextAt(5).setText("9:30");
        tableView.toggleCellSelection(tableView.getModel().cellGrid[1][0]);
        tableView.insertRow(false);
        tableView.getEditTextAt(7).setText("Closed on holidays");
        tableView.selectRows(2, 2);
        tableView.mergeSelectedCells();
        System.out.println("table \"" + PageTextUtils.plainText(table.title) + "\":");
        for (TL_iv.pageTableRow row : table.rows) {
            StringBuilder line = new StringBuilder("  |");
            for (TL_iv.pageTableCell cell : row.cells) {
                // A cell whose column span is above 1 gets a suffix; a span of 3 prints as "(3
                // columns)", and single-column cells print only their text.
                line.append(' ').append(TableModel.cellText(cell)).append(TableModel.columnSpan(cell) > 1 ? " (" + TableModel.columnSpan(cell) + " columns)" : "").append(" |");
            }
            System.out.println(line);
        }

        // The poll screen's button bar.
        PollMediaButtons buttons = new PollMediaButtons(activity);
        // Both dimensions are exact, so the bar is measured at 1080 by 150 and the printed button
        // widths come from how it divides that width.
        buttons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        System.out.println("poll buttons: replace " + buttons.replaceButton.getMeasuredWidth() + "px, edit " + buttons.editButton.getMeasuredWidth() + "px");

        // Media-session callbacks through a binder that is not local, so they go by Proxy.
        MediaControllerCallback.Stub receiver = new MediaControllerCallback.Stub() {
            // With the state sent below this prints "session: state 3 at 42000ms, speed 1.5".
            public void onPlaybackStateChanged(PlaybackStateInfo state) { System.out.println("session: state " + state.state + " at " + state.position + "ms, speed " + state.speed); }
            // With the extras sent below this prints "session: event skip Nocturne".
            public void onEvent(String event, Bundle extras) { System.out.println("session: event " + event + " " + extras.getString("track")); }
            public void onMetadataChanged(MetadataInfo metadata) { }
            public void onAudioInfoChanged(AudioInfo audioInfo) { }
            public void onShuffleEnabledChanged(boolean enabled) { }
            public void onCaptioningEnabledChanged(boolean enabled) { }
            public void onQueueTitleChanged(CharSequence title) { }
            public void onSessionDestroyed() { }
            public void onShuffleModeChanged(int mode) { }
            public void onRepeatModeChanged(int mode) { }
            public void onSessionReady() { }
            public void onExtrasChanged(Bundle extras) { }
            public void onQueueChanged(List queue) { }
        };
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                // Each incoming transaction is handed on with the same code and parcels to the
                // stub's transact, which unpacks the arguments and calls the matching method
                // above.
                return receiver.transact(code, data, reply, flags);
            }
        };
        MediaControllerCallback sender = MediaControllerCallback.Stub.asInterface(remote);
        System.out.println("session: sending through " + sender.getClass().getSimpleName());
        // The three values are written into the outgoing Parcel by PlaybackStateInfo.writeToParcel
        // and rebuilt on the receiving side by its CREATOR.
        sender.onPlaybackStateChanged(new PlaybackStateInfo(3, 42000, 1.5f));
        Bundle extras = new Bundle();
        extras.putString("track", "Nocturne");
        sender.onEvent("skip", extras);
    }
}
