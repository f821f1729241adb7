/*
 * Robolectric tests for PollMediaButtons, a bar that holds a replace button followed by an edit
 * button. Each button is a group with an icon at child 0 and a label at child 1. A wide bar gives
 * both buttons the wider natural width, with replace on the left; a narrow bar splits its content
 * width evenly between them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.telegram.messenger.R;

@RunWith(RobolectricTestRunner.class)
public class PollMediaButtonsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Measures at an exact width and a fixed 100 px height, then lays out so that child positions
     * can be compared.
     */
    private static void measure(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 100);
    }

    @Test
    public void replaceSitsLeftOfEditAndBothTakeTheWiderWidth() {
        PollMediaButtons bar = new PollMediaButtons(context);
        assertEquals(bar.replaceButton, bar.getChildAt(0));
        assertEquals(bar.editButton, bar.getChildAt(1));
        ViewGroup replace = (ViewGroup) bar.replaceButton;
        assertEquals(context.getString(R.string.ReplaceAttachedPollMedia), ((TextView) replace.getChildAt(1)).getText().toString());
        assertEquals(context.getString(R.string.Edit), ((TextView) ((ViewGroup) bar.editButton).getChildAt(1)).getText().toString());
        // shadowOf gives back the resource id the drawable was created from.
        assertEquals(R.drawable.msg_replace, (shadowOf(((ImageView) replace.getChildAt(0)).getDrawable())).getCreatedFromResId());
        assertTrue(bar.replaceButton.isClickable());

        int unspecified = View.MeasureSpec.UNSPECIFIED;
        // UNSPECIFIED lets each button report its natural width.
        bar.replaceButton.measure(unspecified, unspecified);
        bar.editButton.measure(unspecified, unspecified);
        int natural = bar.replaceButton.getMeasuredWidth();
        // Edit is narrower, so the width of replace is the one both buttons are expected to share.
        assertTrue(bar.editButton.getMeasuredWidth() < natural);
        // 2000 px leaves room for both natural widths, so neither button is squeezed.
        measure(bar, 2000);
        assertEquals(natural, bar.replaceButton.getMeasuredWidth());
        assertEquals(natural, bar.editButton.getMeasuredWidth());
        assertTrue(bar.replaceButton.getLeft() < bar.editButton.getLeft());
    }

    @Test
    public void aNarrowBarGivesEachButtonHalfTheContent() {
        PollMediaButtons bar = new PollMediaButtons(context);
        measure(bar, 100);
        // Padding is excluded before halving; for example, with 10 px on each side, (100 - 20) / 2
        // = 40.
        int half = (100 - bar.getPaddingLeft() - bar.getPaddingRight()) / 2;
        assertEquals(half, bar.replaceButton.getMeasuredWidth());
        assertEquals(half, bar.editButton.getMeasuredWidth());
    }
}
