package unnamed;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import org.telegram.tgnet.tl.TL_iv;

import java.util.ArrayList;

/**
 * Converts between the editor's styled text and the page schema's rich text. Style flag 1 is
 * bold, carried in the editor by a bold StyleSpan and in the schema by textBold.
 */
public abstract class PageTextUtils {
    public static final int FLAG_BOLD = 1;

    /**
     * Splits the text into runs that are all bold or all plain.
     */
    public static TL_iv.RichText toPageText(CharSequence text) {
        if (text == null || text.length() == 0) return new TL_iv.textEmpty();
        TL_iv.textConcat concat = new TL_iv.textConcat();
        int start = 0;
        while (start < text.length()) {
            boolean bold = isBold(text, start);
            int end = start + 1;
            while (end < text.length() && isBold(text, end) == bold) end++;
            TL_iv.textPlain plain = new TL_iv.textPlain();
            plain.text = text.subSequence(start, end).toString();
            if (bold) {
                TL_iv.textBold boldText = new TL_iv.textBold();
                boldText.text = plain;
                concat.texts.add(boldText);
            } else {
                concat.texts.add(plain);
            }
            start = end;
        }
        return concat.texts.size() == 1 ? concat.texts.get(0) : concat;
    }

    public static String plainText(TL_iv.RichText text) {
        return styledText(text).toString();
    }

    public static CharSequence styledText(TL_iv.RichText text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        ArrayList<int[]> boldRuns = new ArrayList<>();
        append(builder, text, false, boldRuns);
        // The spans are set once all the text is in: a bold span ending at the builder's end would
        // grow over the text appended after it.
        for (int[] run : boldRuns) setStyle(builder, run[0], run[1], FLAG_BOLD, true);
        return builder;
    }

    private static void append(SpannableStringBuilder builder, TL_iv.RichText text, boolean bold, ArrayList<int[]> boldRuns) {
        if (text instanceof TL_iv.textPlain) {
            int start = builder.length();
            String plain = ((TL_iv.textPlain) text).text;
            builder.append(plain == null ? "" : plain);
            if (bold && builder.length() > start) boldRuns.add(new int[] {start, builder.length()});
        } else if (text instanceof TL_iv.textBold) {
            append(builder, ((TL_iv.textBold) text).text, true, boldRuns);
        } else if (text instanceof TL_iv.textConcat) {
            for (TL_iv.RichText part : ((TL_iv.textConcat) text).texts) append(builder, part, bold, boldRuns);
        }
    }

    /**
     * The style bits set over every character of [start, end); an empty range has none.
     */
    public static int styleFlags(CharSequence text, int start, int end) {
        if (start >= end) return 0;
        for (int i = start; i < end; i++) {
            if (!isBold(text, i)) return 0;
        }
        return FLAG_BOLD;
    }

    /**
     * Sets or clears the style over [start, end). Bold spans reaching outside the range keep
     * their outside parts.
     */
    public static void setStyle(Spannable builder, int start, int end, int flag, boolean enabled) {
        if ((flag & FLAG_BOLD) == 0) return;
        for (StyleSpan span : builder.getSpans(start, end, StyleSpan.class)) {
            if ((span.getStyle() & Typeface.BOLD) == 0) continue;
            int spanStart = builder.getSpanStart(span);
            int spanEnd = builder.getSpanEnd(span);
            if (spanEnd <= start || spanStart >= end) continue;
            builder.removeSpan(span);
            if (spanStart < start) builder.setSpan(new StyleSpan(Typeface.BOLD), spanStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (spanEnd > end) builder.setSpan(new StyleSpan(Typeface.BOLD), end, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (enabled && start < end) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    private static boolean isBold(CharSequence text, int index) {
        if (!(text instanceof Spanned)) return false;
        for (StyleSpan span : ((Spanned) text).getSpans(index, index + 1, StyleSpan.class)) {
            Spanned spanned = (Spanned) text;
            if ((span.getStyle() & Typeface.BOLD) != 0 && spanned.getSpanStart(span) <= index && spanned.getSpanEnd(span) > index) {
                return true;
            }
        }
        return false;
    }
}
