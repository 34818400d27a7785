/*
 * Stand-in for a showcase-overlay library known here only under these names (outside code):
 * the overlay's options.
 */
package com.a.a.a;

public class m {

    // Set by the callers; this stand-in shows the overlay the same way whatever they hold.
    public int d;

    public boolean a;
}
