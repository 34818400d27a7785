package com.mobsandgeeks.ape;

/**
 * Filter categories supported by APE.
 */
enum FilterCategory {
	/**
	 * listFilters adds unlockable extras to every category except ARTISTIC.
	 */
	ARTISTIC, CLASSIC, CORRECTION, SPECIALTY
}
