/*
 * Runs every filter whose string resource name starts with fr_, plus an id of 0 labelled unknown,
 * over one generated 64 by 48 picture. Each case builds its filter through
 * FilterRegistry.createFilter and runs it on a copy of the picture. The output must have the same
 * pixel count and full opacity on every pixel. It must equal the input only for the names in
 * IDENTITY, and must differ from it for every other name.
 */
package com.mobsandgeeks.ape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;

import com.mobsandgeeks.ape.fx.BitmapOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Every filter that FilterRegistry.createFilter knows, Java and native alike, gives its effect on
 * real pixels.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FiltersTest {

    /**
     * The picture's size; both must stay above 1, because picture divides by w - 1 and h - 1.
     */
    static final int W = 64;
    static final int H = 48;

    /** Filters whose defaults leave the picture as it is. */
    static final List<String> IDENTITY = Arrays.asList(
            "fr_contrast_brightness", "fr_rgb", "unknown");

    /**
     * Each case is named by its resource field name, taken from the first array element.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> filters() throws IllegalAccessException {
        List<Object[]> filters = new ArrayList<Object[]>();
        // Any new string resource whose name starts with fr_ becomes a case on its own, so it must
        // either change the picture or be added to IDENTITY.
        for (Field field : R.string.class.getFields()) {
            if (field.getName().startsWith("fr_")) {
                filters.add(new Object[] {field.getName(), field.getInt(null)});
            }
        }
        // Id 0 matches no resource, and unknown is in IDENTITY, so whatever createFilter returns
        // for it must leave the picture unchanged.
        filters.add(new Object[] {"unknown", 0});
        return filters;
    }

    private final String name;
    private final int filterId;

    public FiltersTest(String name, int filterId) {
        this.name = name;
        this.filterId = filterId;
    }

    /** A picture with gradients, hard edges and a bright spot, so that every effect shows. */
    static int[] picture(int w, int h) {
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Red rises across the width: x = 0 gives 0 and x = 63 gives 63 * 255 / 63 = 255.
                // Green does the same down the height.
                int r = x * 255 / (w - 1);
                int g = y * 255 / (h - 1);
                // Blue alternates between 40 and 200 in 4 by 4 squares, which gives hard edges.
                // For x = 5, y = 2, (1 + 0) % 2 = 1, so blue is 200.
                int b = ((x / 4 + y / 4) % 2 == 0) ? 40 : 200;
                pixels[y * w + x] = Color.argb(255, r, g, b);
            }
        }
        // A single white pixel at the centre, at index 24 * 64 + 32 = 1568.
        pixels[(h / 2) * w + w / 2] = Color.WHITE;
        return pixels;
    }

    @Test
    public void givesItsEffectOnRealPixels() {
        int[] input = picture(W, H);
        BitmapOperation filter = FilterRegistry.createFilter(filterId);

        // The filter gets a clone, so input stays the original picture for the comparisons below
        // even if operate writes into the array it is given.
        int[] output = filter.operate(input.clone(), W, H);

        assertEquals(name, W * H, output.length);
        if (IDENTITY.contains(name)) {
            assertArrayEquals(name, input, output);
        } else {
            assertFalse(name + " left the picture unchanged", Arrays.equals(input, output));
        }
        // Whatever a filter does to colour, it must leave every output pixel fully opaque.
        for (int pixel : output) {
            assertEquals(name + " kept alpha", 0xFF, Color.alpha(pixel));
        }
    }
}
