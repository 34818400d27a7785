/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mobsandgeeks.ape;

class PlaceholderClass {

}
