package com.mobsandgeeks.ape;

/**
 * Enumeration of possible actions pending a user's login or Facebook fan page
 * like status.
 */
enum PendingAction {
	/**
	 * Saved by name in instance state, so renaming a constant breaks restoring it.
	 */
	NONE, OPEN_LIKE_PAGE, CHECK_LIKE
}
