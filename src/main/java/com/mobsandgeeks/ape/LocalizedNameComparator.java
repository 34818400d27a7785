/*
 * Orders filter-name resource IDs by their localized strings using the default locale's Collator,
 * placing a null sentinel after every name.
 */
package com.mobsandgeeks.ape;

import android.content.Context;

import java.text.Collator;
import java.util.Comparator;

/**
 * Compares filter names based on the current locale.
 */
class LocalizedNameComparator implements Comparator {
	private Context context;

	LocalizedNameComparator(Context context) {
		this.context = context;
	}
	
    public int compareNames(Integer firstNameResId, Integer secondNameResId) {
    	int result;
    	
    	// A null argument decides the result without any string lookup, so the sentinel sorts to
    	// the end of the list.
    	if (firstNameResId == null) { // sentinel
    		result = 1;
    	} else if (secondNameResId == null) { // sentinel
    		result = -1;
    	} else {
    		String firstName = context.getString(firstNameResId);
    		String secondName = context.getString(secondNameResId);
    		Collator collator = Collator.getInstance();
    		result = collator.compare(firstName, secondName);
    	}
    	
        return result;
    }

	@Override
	public int compare(Object object1, Object object2) {
		return compareNames((Integer) object1, (Integer) object2);
	}
}
