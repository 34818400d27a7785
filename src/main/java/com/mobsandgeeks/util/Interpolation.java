/*
 * Maps a value linearly from one range to another; for example, 5 in 0..10 mapped onto 100..200
 * gives 150.
 */
package com.mobsandgeeks.util;

/**
 * Interpolation related helper class. 
 *
 */
public class Interpolation {
    
    public static float interpolate(float inStart,   float inEnd, 
                                    float inValue,
                                    float outStart,  float outEnd) {
        
        // No clamping: inputs outside the range extrapolate, and equal input bounds divide by
        // zero, giving infinity or NaN.
        return (outEnd - outStart) * (inValue - inStart) / (inEnd - inStart) + outStart;
    }

}
