/*
 * Orders annotated fields ascending by their Property.order value for PropertyPanel's field sort.
 * Both fields must carry the annotation; equal orders compare as 0, so the stable sort keeps their
 * order from getDeclaredFields.
 */
package com.mobsandgeeks.ape.property;

import java.lang.reflect.Field;
import java.util.Comparator;

class OrderComparator implements Comparator {

    final PropertyPanel owner;

    OrderComparator(PropertyPanel owner) {
        this.owner = owner;
    }

    public int compareOrder(Field lField, Field rField) {
        Property l = lField.getAnnotation(Property.class);
        Property r = rField.getAnnotation(Property.class);
        int leftOrder = l.order();
        int rightOrder = r.order();
        return leftOrder > rightOrder ? 1 : (leftOrder < rightOrder ? -1 : 0);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareOrder((Field) lhs, (Field) rhs);
    }
}
