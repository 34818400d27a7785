/*
 * Selects one property row: it highlights the row, sets the shared seek bar's range, moves the
 * thumb to the field's current value read through its getter, and only then attaches that field's
 * SeekBarListener.
 */
package com.mobsandgeeks.ape.property;

import android.view.View;
import android.widget.SeekBar;

import com.mobsandgeeks.util.Interpolation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

class PropertyClickListener implements View.OnClickListener {

    final PropertyPanel owner;
    final Property property;
    final float max, min;
    final Field field;
    final int steps;
    final SeekBar.OnSeekBarChangeListener seekListener;

    PropertyClickListener(PropertyPanel owner, Property ann, float max, float min,
            Field field, int steps, SeekBar.OnSeekBarChangeListener listener) {
        this.owner = owner;
        this.property = ann;
        this.max =  max;
        this.min = min;
        this.field = field;
        this.steps = steps;
        this.seekListener = listener;
    }

    @Override
    public void onClick(View view) {
        owner.highlightSelected(view);

        // Setup seekbar
        if (Integer.class.equals(property.valueType())) {
            owner.seekBar.setMax((int) (max - min));
        } else {
            owner.seekBar.setMax(Math.round(10 * (max - min)));
        }

        // Read current value
        try {
            // Get the getter method
            float value = Float.valueOf(owner.findGetter(field).invoke(owner.operation).toString());
            // Passes the field range min..max and the seek bar range 0..steps to turn the current
            // value into a thumb position.
            float progress = Interpolation.interpolate(min, max, value, 0f, steps);

            // Progress is set before the new listener is attached; any listener still attached
            // from another row gets fromUser false and ignores it.
            owner.seekBar.setProgress(Math.round(progress));
            owner.seekBar.setOnSeekBarChangeListener(seekListener);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
