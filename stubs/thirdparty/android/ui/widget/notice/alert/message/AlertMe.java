/*
 * Stand-in for the AlertMe alert-bar library (outside code): show() puts the text in a bar over
 * the top of the activity's content, coloured by its style, for a few seconds;
 * clearForActivity removes that activity's bars.
 */
package thirdparty.android.ui.widget.notice.alert.message;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AlertMe {

    static final long DURATION = 3000;

    private final Activity activity;
    private final TextView bar;

    private AlertMe(Activity activity, CharSequence text, AlertStyle style) {
        this.activity = activity;
        bar = new TextView(activity);
        bar.setText(text);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(style.color);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(16, 16, 16, 16);
        bar.setTag(AlertMe.class);
    }

    public static AlertMe makeText(Activity activity, CharSequence text, AlertStyle style) {
        return new AlertMe(activity, text, style);
    }

    public static AlertMe makeText(Activity activity, int resId, AlertStyle style) {
        return new AlertMe(activity, activity.getText(resId), style);
    }

    public void show() {
        content(activity).addView(bar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) bar.getParent();
                if (parent != null) {
                    parent.removeView(bar);
                }
            }
        }, DURATION);
    }

    public static void clearForActivity(Activity activity) {
        ViewGroup content = content(activity);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child.getTag() == AlertMe.class) {
                content.removeViewAt(i);
            }
        }
    }

    private static ViewGroup content(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }
}
