/*
 * Horizontal bar holding a replace button and then an edit button, each an icon followed by a
 * single-line white label. onMeasure gives both buttons the same width before the normal
 * LinearLayout pass. The pair therefore looks even, and neither button takes more than half of the
 * inner width.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;

public class PollMediaButtons extends LinearLayout {
    /**
     * Public so owners can attach click listeners, since none are set here.
     */
    public final View editButton;
    public final View replaceButton;

    public PollMediaButtons(Context context) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(AndroidUtilities.dp(3f), AndroidUtilities.dp(3f), AndroidUtilities.dp(3f), AndroidUtilities.dp(3f));

        replaceButton = createButton(R.drawable.msg_replace, LocaleController.getString(R.string.ReplaceAttachedPollMedia));
        addView(replaceButton, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        editButton = createButton(R.drawable.media_button_restore, LocaleController.getString(R.string.Edit));
        addView(editButton, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one button with 25dp of horizontal and 7dp of vertical padding around an icon sized
     * 24 by 24 through LayoutParamsFactory and a 14sp label; ViewUtils.applyButtonStyle finishes
     * its look.
     */
    public final View createButton(int iconRes, String text) {
        Context context = getContext();
        LinearLayout button = new LinearLayout(context);
        button.setOrientation(LinearLayout.HORIZONTAL);
        button.setGravity(Gravity.CENTER);
        button.setPadding(AndroidUtilities.dp(25f), AndroidUtilities.dp(7f), AndroidUtilities.dp(25f), AndroidUtilities.dp(7f));

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        button.addView(icon, LayoutParamsFactory.createLinearWithMargins(24, 24, 0, 0, 8, 0));

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        button.addView(textView, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewUtils.applyButtonStyle(button);
        return button;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams editParams = editButton.getLayoutParams();
        ViewGroup.LayoutParams replaceParams =  replaceButton.getLayoutParams();
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        w -= getPaddingLeft() + getPaddingRight();
        h -= getPaddingTop() + getPaddingBottom();
        // Clamped so padding larger than the spec cannot produce a negative size.
        w = Math.max(0, w);
        h = Math.max(0, h);

        // first time measure our buttons
        int mh = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        int mw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
        editButton.measure(mw, mh);
        replaceButton.measure(mw, mh);

        // Writing the width into the layout params is what makes the second measure use it; the
        // value is in pixels and stays until the next measure replaces it.
        editParams.width = replaceParams.width = Math.min(Math.max(editButton.getMeasuredWidth(), replaceButton.getMeasuredWidth()), w / 2);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec); // final measure
    }
}
