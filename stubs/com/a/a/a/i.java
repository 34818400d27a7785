/*
 * Stand-in for a showcase-overlay library known here only under these names (outside code):
 * a() puts the title and text over the activity, next to the target view, until tapped; b()
 * shows it again if it was hidden.
 */
package com.a.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class i extends LinearLayout implements View.OnClickListener {

    private final View target;

    private i(Activity activity, View target, String title, String text, m options) {
        super(activity);
        this.target = target;
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        setPadding(32, 32, 32, 32);
        addView(label(activity, title, 22));
        addView(label(activity, text, 16));
        setOnClickListener(this);
    }

    private static TextView label(Activity activity, String text, float size) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        return view;
    }

    public static i a(View target, Activity activity, String title, String text, m options) {
        i showcase = new i(activity, target, title, text, options);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(showcase, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return showcase;
    }

    public void b() {
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Points at the target: the text sits just above it, or below it near the top.
        int[] at = new int[2];
        int[] own = new int[2];
        target.getLocationInWindow(at);
        getLocationInWindow(own);
        int top = at[1] - own[1];
        int shift = (top > getHeight() / 2) ? top - getPaddingTop() - childBottom() : top + target.getHeight();
        for (int n = 0; n < getChildCount(); n++) {
            getChildAt(n).offsetTopAndBottom(shift);
        }
    }

    private int childBottom() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1).getBottom() - getPaddingTop() : 0;
    }

    @Override
    public void onClick(View view) {
        setVisibility(View.GONE);
    }
}
