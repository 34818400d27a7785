/*
 * Writes seek bar moves back into one annotated field of the panel's operation. Each user change
 * maps the progress onto the field's min..max range, updates the row's value text, and calls the
 * setter that findSetter picks for the field. It then tells the panel's OperationCallback so the
 * callback can react to the changed operation.
 */
package com.mobsandgeeks.ape.property;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobsandgeeks.util.Interpolation;
import com.mobsandgeeks.ape.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final PropertyPanel owner;
    final int maxProgress;
    final float min, max, offset;
    final Property property;
    final View view;
        final Field field;

    SeekBarListener(PropertyPanel owner, int maxProgress, float min, float max,
            Property property, float offset, View view, Field field) {
        this.owner = owner;
        this.maxProgress = maxProgress;
        this.min = min;
        this.max = max;
        this.offset = offset;
        this.property = property;
        this.view = view;
        this.field = field;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls, such as when a row is selected, arrive with fromUser
        // false and are ignored, so selecting a row never writes to the operation.
        if (owner.listener != null && fromUser) {
            // The arguments mirror those in PropertyClickListener with the two ranges swapped,
            // turning a progress position back into a field value.
            float value = Interpolation.interpolate(0f, maxProgress, progress, min, max);

            // Determine the display value
            float displayValue;
            // A set scale wins over a set offset and uses the raw progress: progress 10 with scale
            // 0.5 shows 5. An offset alone shows a value of 25 with min 0 and offset 100 as 125.
            if (property.scale() != Float.MAX_VALUE) {
                displayValue = progress * property.scale();
            } else if (offset != Float.MAX_VALUE) {
                displayValue = value - min + offset;
            } else {
                displayValue = value;
            }
            Class valueType = property.valueType();

            // Set value on UI
            TextView valueText = (TextView) view.findViewById(R.id.value);
            if (Integer.class.equals(valueType)) {
                valueText.setText(String.valueOf((int) displayValue));
            } else {
                valueText.setText(String.format("%.1f", displayValue));
            }

            try {
                Method setter = owner.findSetter(field);
                Number number = null;

                Class fieldType = field.getType();
                // Boxes the value to match the setter's parameter type; the int cast truncates, so
                // 2.9 becomes 2.
                if (fieldType == int.class)
                    number = Integer.valueOf((int) value);
                else if (fieldType == float.class)
                    number = Float.valueOf(value);
                else if (fieldType == double.class)
                    number = Double.valueOf((double) value);

                setter.invoke(owner.operation, number);
                // Runs after the setter so the callback sees the new value.
                owner.listener.notifyOperation(owner.operation);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing to do
    }

}
