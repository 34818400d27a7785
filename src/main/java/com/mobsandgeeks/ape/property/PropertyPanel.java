/*
 * Builds and runs a slide-up panel that edits a BitmapOperation's numeric settings through
 * reflection. setOperation clears the rows, then populateProperties reads the @Property fields
 * declared on the operation's class, sorts them by order, and inflates one row per field showing
 * its current getter value. Each row gets a PropertyClickListener and a SeekBarListener. Clicking
 * a row points the shared seek bar at that field, and dragging it calls the matching setter and
 * notifies the OperationCallback. The panel view and a floating button take turns on screen: show
 * and hide slide one out and post a delayed task to slide the other in.
 */
package com.mobsandgeeks.ape.property;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobsandgeeks.ape.R;
import com.mobsandgeeks.ape.OperationCallback;
import com.mobsandgeeks.ape.fx.BitmapOperation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PropertyPanel implements View.OnClickListener {

    // ------------------------------------------------------------------------
    // PANEL MEMBERS
    // ------------------------------------------------------------------------

    static final String TAG = PropertyPanel.class.getSimpleName();

    View view;
    ImageButton button;
    /**
     * Target of every getter and setter call. It is null until setOperation, and
     * populateProperties adds nothing while it is null.
     */
    BitmapOperation operation;
    /**
     * One seek bar shared by all rows; each row click resets its max, progress and listener.
     */
    SeekBar seekBar;
    /**
     * Notified after each user change to a setting; while it is null, SeekBarListener applies no
     * change at all.
     */
    OperationCallback listener;

    // ----------------------------------------
    // Other members
    // ----------------------------------------

    private Context context;
    private LayoutInflater inflater;
    private LinearLayout propertiesLayout;
    private Handler handler;
    private Animation slideOutAnimation;
    private OrderComparator orderComparator;
    /**
     * Package-visible so the show tasks can run it on the panel and on the button.
     */
    Animation slideInAnimation;

    // ------------------------------------------------------------------------
    // PUBLIC CONSTRUCTOR
    // ------------------------------------------------------------------------

    public PropertyPanel(View view, ImageButton button) {
        this.view = view;
        this.button = button;
        this.context = view.getContext();
        this.inflater = LayoutInflater.from(context);
        this.orderComparator = new OrderComparator(this);

        // Setup UI elements
        this.seekBar = (SeekBar) view.findViewById(R.id.value);
        this.propertiesLayout = (LinearLayout) view.findViewById(R.id.properties);

        // Animations
        this.handler = new Handler();
        this.slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        this.slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);

        // Listener
        this.button.setOnClickListener(this);
    }

    // ------------------------------------------------------------------------
    // PRIVATE HELPER
    // ------------------------------------------------------------------------

    private String capitalize(String input) {
        // Uppercases only the first character, in the default locale, so a field named brightness
        // yields Brightness.
        return String.valueOf(input.charAt(0)).toUpperCase(Locale.getDefault()) + input.substring(1);
    }

    /**
     * Looks up a public setter (getMethod, so inherited ones count) whose single parameter is the
     * field's primitive type. A field of any type other than int, float or double, or a missing
     * method, leaves the result null.
     */
    Method findSetter(Field field) {
        String setterName = String.format("set%s", capitalize(field.getName()));
        Method setter = null;

        try {
            Class operationClass = operation.getClass();
            Class fieldType = field.getType();

            if (fieldType == int.class)
                setter = operationClass.getMethod(setterName, int.class);
            else if (fieldType == float.class)
                setter = operationClass.getMethod(setterName, float.class);
            else if (fieldType == double.class)
                setter = operationClass.getMethod(setterName, double.class);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return setter;
    }

    /**
     * Only fields declared on the given class itself are scanned, not those of its superclasses.
     */
    private List getAnnotatedFields(Class clazz) {
        List fields = new ArrayList();

        for (Field field : clazz.getDeclaredFields()) {
            Property annotation = field.getAnnotation(Property.class);
            if (annotation != null)
                fields.add(field);
        }

        Collections.sort(fields, orderComparator);
        return fields;
    }

    /**
     * Paints the row that is the same object as the given view white on the selected background
     * and every other row gray; a view that is not a row leaves all rows gray.
     */
    void highlightSelected(View view) {
        int childCount = propertiesLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = propertiesLayout.getChildAt(i);
            ImageView background = (ImageView) child.findViewById(R.id.background);
            TextView value = (TextView) child.findViewById(R.id.value);
            TextView name = (TextView) child.findViewById(R.id.name);

            if (child == view) {
                background.setImageResource(R.drawable.property_selected);
                value.setTextColor(Color.WHITE);
                name.setTextColor(Color.WHITE);
            } else {
                background.setImageResource(R.drawable.property_normal);
                value.setTextColor(Color.GRAY);
                name.setTextColor(Color.GRAY);
            }
        }
    }

    private void setupSeekBar(Field field, Property ann, View view) {
        float min = ann.min();
        float max = ann.max();
        float offset = ann.offset();

        // Max number of progress steps
        int steps;
        // Integer properties step by whole units, others by tenths: min 0 and max 2 as floats give
        // 20 steps, while min -100 and max 100 as integers give 200.
        if (Integer.class.equals(ann.valueType()))
            steps = (int) (max - min);
        else
            steps = Math.round(10 * (max - min));
        seekBar.setMax(steps);
        // Reads the max back so both listeners use exactly the range the seek bar holds.
        steps = seekBar.getMax();

        // seekBar listener
        SeekBarListener seekListener = new SeekBarListener(
            this, steps, min, max, ann, offset, view, field
        );

        // Property click listener
        view.setOnClickListener(
            new PropertyClickListener(this, ann, max, min, field, steps, seekListener));
    }

    /**
     * Looks up a no-argument getter declared on the operation's runtime class itself, so
     * getDeclaredMethod skips inherited ones; returns null if none is found.
     */
    final Method findGetter(Field field) {
        String getterName = String.format("get%s", capitalize(field.getName()));
        Method getter = null;

        try {
            getter = operation.getClass().getDeclaredMethod(getterName);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return getter;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void populateProperties() {
        // With no operation nothing is added, so the layout stays empty after resetSeekBar.
        if (operation != null) {
            List fields = getAnnotatedFields(operation.getClass());
            for (Field field : (List<Field>) fields) {
                Property ann = field.getAnnotation(Property.class);
                int nameResId = ann.nameResId();
                View view = inflater.inflate(R.layout.property_button, null);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView value = (TextView) view.findViewById(R.id.value);

                // Set up view
                name.setText(nameResId);
                // Stays 0 if reading the getter throws one of the caught exceptions, and 0 is then
                // shown.
                float currentValue = 0f;
                try {
                    // Get the current value
                    currentValue = Float.valueOf(findGetter(field).invoke(operation).toString());

                    // Apply offset if any
                    float offset = ann.offset();
                    if (offset != Float.MAX_VALUE) {
                        // Shifts the value so that min shows as offset: min 0, offset 100 and a
                        // current value of 25 show 125.
                        currentValue = offset + (currentValue - ann.min());
                    }

                    // Add the scale if specified
                    float scale = ann.scale();
                    if (scale != Float.MAX_VALUE) {
                        // Here the scale is added to the value: scale 1 and a value of 4 show 5.
                        currentValue = scale + currentValue;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                if (Integer.class.equals(ann.valueType())) {
                    // Integer properties show a truncated whole number, others one decimal place
                    // in the default locale.
                    value.setText(String.valueOf((int) currentValue));
                } else {
                    value.setText(String.format("%.1f", currentValue));
                }

                // Set the annotated field as the view tag
                view.setTag(field);

                // Add this view to the container
                propertiesLayout.addView(view);

                // Setup the seekBar
                setupSeekBar(field, ann, view);
            }

            // Click on the first view
            View firstView = propertiesLayout.getChildAt(0);
            // Selecting the first row through its PropertyClickListener highlights it and points
            // the seek bar at its field; with no rows there is no child 0.
            if (firstView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    // callOnClick runs only the listener, while performClick on older releases
                    // also plays the click sound and sends an accessibility event.
                    firstView.callOnClick();
                } else {
                    firstView.performClick();
                }
            }

            // Hide the seek bar if no properties exist
            seekBar.setVisibility(fields.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void resetSeekBar() {
        // This setProgress is not from the user, so an attached SeekBarListener ignores it; the
        // listener is then dropped so the old operation's field can no longer be written.
        this.seekBar.setProgress(0);
        this.seekBar.setOnSeekBarChangeListener(null);

        // Removes the previous operation's rows before new ones are added.
        this.propertiesLayout.removeAllViews();
    }

    // ------------------------------------------------------------------------
    // PUBLIC METHODS
    // ------------------------------------------------------------------------

    public void setOperation(BitmapOperation operation) {
        // Rows are cleared before populating; otherwise the previous operation's rows would stay
        // next to the new ones.
        this.operation = operation;
        resetSeekBar();
        populateProperties();
    }

    public void setListener(OperationCallback listener) {
        this.listener = listener;
    }

    public void hide(boolean hideFab) {
        // Slides the panel out; when hideFab is true and the panel has rows, the button slides
        // back in after the slide-out animation's duration.
        if (view.isShown()) {
            view.startAnimation(slideOutAnimation);
            view.setVisibility(View.GONE);

            if (propertiesLayout.getChildCount() > 0 && hideFab) {
                handler.postDelayed(new ButtonShowTask(this), slideOutAnimation.getDuration());
            }
        }

        // With hideFab false the button slides out too, so neither stays on screen.
        if (button.isShown() && !hideFab) {
            button.startAnimation(slideOutAnimation);
            button.setVisibility(View.GONE);
        }
    }

    public boolean isShown() {
        return view.isShown();
    }

    public void show() {
        // Slides the button out, then posts PanelShowTask to slide the panel in after the
        // slide-out duration so the two animations don't overlap; does nothing while the panel is
        // shown.
        if (!view.isShown()) {
            if (button.isShown()) {
                button.startAnimation(slideOutAnimation);
                button.setVisibility(View.GONE);
            }
            handler.postDelayed(new PanelShowTask(this), slideOutAnimation.getDuration());
        }
    }

    public void hideToggle() {
        if (button.isShown()) {
            button.startAnimation(slideOutAnimation);
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == button) {
            show();
        }
    }

}
