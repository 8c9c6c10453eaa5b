/*
 * Renders one timed subtitle as a TextView inside a RelativeLayout. Create builds the hidden view,
 * and AddText appends styled runs to a shared SpannableStringBuilder and repositions the view from
 * each run's style. Display and Hide switch visibility as SubtitleController compares its
 * timestamp with this view's start and end. Destroy detaches the TextView and drops the builder,
 * after which every text and visibility call does nothing, so Create must come first and Destroy
 * last.
 */
package com.huawei.subtitle;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.prettymovie.utils.MyLog;
import com.huawei.PEPlayer.PEPlayerActivity;

public class SubtitleView {
    private static final String TAG = "SubtitleView";
    private Activity activity = null;
    private RelativeLayout rl = null;
    /**
     * One object serves the whole view: SetAlign changes and re-applies it, so the alignment rules
     * from successive runs pile up on it.
     */
    private RelativeLayout.LayoutParams layoutParams = null;
    private TextView textView = null;
    private SpannableStringBuilder stringBuilder = null;

    /**
     * Same units as the controller's currTS; the view counts as visible while startTS <= currTS <
     * endTS.
     */
    private int startTS = 0;
    private int endTS = 0;

    /**
     * Leaves every member empty, so each later call is a no-op until Create succeeds.
     */
    public SubtitleView() {
        this.activity = null;
        this.rl = null;
        this.layoutParams = null;
        this.textView = null;
        this.stringBuilder = null;
        this.startTS = 0;
        this.endTS = 0;
    }

    /**
     * Returns false without touching any field when either argument is null, which leaves the view
     * unusable.
     */
    public boolean Create(PEPlayerActivity activity, RelativeLayout rl) {
        if (activity == null || rl == null) {
            return false;
        }
        this.activity = activity;
        this.rl = rl;

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView = new TextView(this.activity);
        // Starts hidden so nothing shows until the controller calls Display at the start
        // timestamp.
        textView.setVisibility(View.GONE);
        // LayoutParams为宽度自适应,高度自适应，为你设置的textContent长度
        textView.setLayoutParams(layoutParams);
        // Destroy later calls removeView on whatever layout rl holds then, which
        // UpdateRelativeLayout may have replaced.
        this.rl.addView(textView);

        stringBuilder = new SpannableStringBuilder("");
        textView.setText(stringBuilder);
        MyLog.d(TAG, "Create");
        return true;
    }

    /**
     * Swaps the layout used for margin sizes and for removal in Destroy; null keeps the current
     * one, and the TextView is not moved.
     */
    public void UpdateRelativeLayout(RelativeLayout rl) {
        if (rl != null) {
            this.rl = rl;
        }
    }

    /**
     * Returns early when already destroyed or never created, so a second call does nothing. The
     * controller calls CleanText first, because this clears the builder that CleanText needs.
     */
    public void Destroy() {
        if (layoutParams == null || stringBuilder == null || textView == null) {
            return;
        }
        rl.removeView(textView);
        textView = null;
        layoutParams = null;
        stringBuilder = null;
        MyLog.d(TAG, "SubtitleView Destroy");
    }

    public void Display() {
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void Hide() {
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends text as a new run with its own spans, so earlier runs keep their styling. The run's
     * alignment, however, is applied to the whole TextView.
     */
    public void AddText(CharSequence text, CharStyle style) {
        if (stringBuilder == null || textView == null) {
            return;
        }
        // Styling a separate SpannableString that spans only its own length, then appending it,
        // keeps the spans confined to this run.
        SpannableString spannableString = new SpannableString(text);
        //SpannableStringBuilder链接两个字符串
        SetSpan(spannableString, style);
        stringBuilder.append(spannableString);

        // Re-set after each append so the TextView shows the new run.
        textView.setText(stringBuilder);
    }

    /**
     * Empties the text and its spans but keeps the TextView attached and its layout rules, so
     * AddText can refill it.
     */
    public void CleanText() {
        if (stringBuilder == null || textView == null) {
            return;
        }
        stringBuilder.clear();

        textView.setText(null);
    }

    public int getEndTS() {
        return endTS;
    }

    public void setEndTS(int endTS) {
        this.endTS = endTS;
    }

    public int getStartTS() {
        return startTS;
    }

    public void setStartTS(int startTS) {
        this.startTS = startTS;
    }

    /**
     * Each span covers the whole run with EXCLUSIVE_EXCLUSIVE, so text added later at either edge
     * would not take it on.
     */
    private void SetSpan(SpannableString spannableString, CharStyle style) {
        // Only the five listed ARGB values add a background. Any other value adds none, including
        // the default 0, which is transparent and differs from Color.BLACK (0xFF000000).
        switch (style.bgColor) {
            case Color.RED://RED
                spannableString.setSpan(new BackgroundColorSpan(Color.RED),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 0xFF008000://GREEN
                spannableString.setSpan(new BackgroundColorSpan(Color.GREEN),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case Color.BLUE://BLUE
                spannableString.setSpan(new BackgroundColorSpan(Color.BLUE),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case Color.WHITE://WHITE
                spannableString.setSpan(new BackgroundColorSpan(Color.WHITE),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case Color.BLACK://BLACK
                spannableString.setSpan(new BackgroundColorSpan(Color.BLACK),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }
        // Follows the same matching as the background; with no match the run keeps the TextView's
        // own text colour.
        switch (style.fgColor) {
            case Color.RED://RED
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 0xFF008000://GREEN
                spannableString.setSpan(new ForegroundColorSpan(Color.GREEN),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case Color.BLUE://BLUE
                spannableString.setSpan(new ForegroundColorSpan(Color.BLUE),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case Color.WHITE://WHITE
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case Color.BLACK://BLACK
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }
        // Any nonzero value turns the effect on, here and for the flags below.
        if (style.underline != 0) {
            spannableString.setSpan(new UnderlineSpan(),
                    0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.strikethrough != 0) {
            spannableString.setSpan(new StrikethroughSpan(),
                    0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Bold and italic merge into one StyleSpan: both set give BOLD_ITALIC, one set gives that
        // style alone, neither adds nothing.
        if (style.bold != 0 && style.italic != 0) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),
                    0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (style.bold == 0 && style.italic != 0) {
            spannableString.setSpan(new StyleSpan(Typeface.ITALIC),
                    0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (style.bold != 0 && style.italic == 0) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Subscript and superscript exclude each other, so if both are nonzero neither span is
        // added.
        if (style.subscript != 0 && style.superscript == 0) {
            spannableString.setSpan(new SubscriptSpan(),
                    0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (style.subscript == 0 && style.superscript != 0) {
            spannableString.setSpan(new SuperscriptSpan(),
                    0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Codes 1 to 3 pick a system font family; 0 or any other value keeps the default.
        switch (style.typeface) {
            case 1://monospace
                spannableString.setSpan(new TypefaceSpan("monospace"),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2://serif
                spannableString.setSpan(new TypefaceSpan("serif"),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 3://sans serif
                spannableString.setSpan(new TypefaceSpan("sans-serif"),
                        0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }
        // Always added: 1.0 leaves the size unchanged, and 1.5 draws the run at 150 percent of the
        // TextView's text size.
        spannableString.setSpan(new RelativeSizeSpan(style.relativeSize),
                0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SetAlign(style);
    }

    /**
     * Horizontal codes are 1 centre, 2 left and 3 right; vertical codes are 1 centre, 4 top and 5
     * bottom. Any other code leaves that axis alone, and nothing here removes a rule added by an
     * earlier call.
     */
    private void SetAlign(CharStyle style) {
        // Null after Destroy or before Create, so alignment is then skipped.
        if (layoutParams != null) {
            //实际用的是100分位,需要进行转换
            switch (style.align.horizontal) {
                case 1:
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    break;
                case 2:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    // Multiplying before dividing keeps integer division from dropping the
                    // percentage: width 1280 and leftMargin 25 give 32000 / 100 = 320 px. Before
                    // the layout's first layout pass getWidth returns 0, so the margin is 0.
                    layoutParams.leftMargin =
                            rl.getWidth() * style.leftMargin / 100;
                    break;
                case 3:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    // Uses the same leftMargin percentage, negated: width 1280 and leftMargin 25
                    // give a rightMargin of -320.
                    layoutParams.rightMargin =
                            -1 * rl.getWidth() * style.leftMargin / 100;
                    break;
                default:
                    break;
            }
            switch (style.align.vertical) {
                case 1:
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    break;
                case 4:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    // Height 720 and topMargin 10 give 7200 / 100 = 72 px.
                    layoutParams.topMargin =
                            rl.getHeight() * style.topMargin / 100;
                    break;
                case 5:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    // Negated as on the right side: height 720 and topMargin 10 give a
                    // bottomMargin of -72.
                    layoutParams.bottomMargin =
                            -1 * rl.getHeight() * style.topMargin / 100;
                    break;
                default:
                    break;
            }
            // Re-applied so the TextView lays out again with the changed rules and margins.
            textView.setLayoutParams(layoutParams);
        }
    }
}
