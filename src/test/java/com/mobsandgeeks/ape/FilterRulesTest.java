/*
 * Checks the behaviour that the filters' callers rely on: flips mirror exactly, the channel mix
 * moves pure green, plasma overwrites a blank buffer with opaque, varied colour, rescale at 1
 * changes nothing, each deinterlace mode copies or averages rows, pixelate makes uniform blocks,
 * pop art tints its quadrants and stays opaque, and posterize leaves the set number of levels.
 * Most tests use an 8x6 picture from FiltersTest. The Robolectric runner supplies
 * android.graphics.Color.
 */
package com.mobsandgeeks.ape;

import static com.mobsandgeeks.ape.FiltersTest.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.mobsandgeeks.ape.fx.ArrayColormap;
import com.mobsandgeeks.ape.fx.DeinterlaceFilter;
import com.mobsandgeeks.ape.fx.PixelateFilter;
import com.mobsandgeeks.ape.fx.PlasmaFilter;
import com.mobsandgeeks.ape.fx.PopArtFilter;
import com.mobsandgeeks.ape.fx.PosterizeFilter;
import com.mobsandgeeks.ape.fx.RescaleFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * The rules that the filters' callers rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    static final int W = 8;
    static final int H = 6;

    /**
     * Creates the filter from its string-resource id and hands it a clone. A filter may write into
     * the buffer it is given, as PlasmaFilter does, and without the clone the caller's input would
     * change between runs.
     */
    private static int[] run(int filterId, int[] pixels) {
        return FilterRegistry.createFilter(filterId).operate(pixels.clone(), W, H);
    }

    @Test
    public void flipsHorizontallyAndVertically() {
        int[] input = picture(W, H);
        int[] horizontal = run(R.string.fr_flip_horizontal, input);
        int[] vertical = run(R.string.fr_flip_vertical, input);

        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // With W=8, input column 0 must reappear in column 7 of the horizontal flip; with
                // H=6, input row 0 must reappear in row 5 of the vertical flip.
                assertEquals(input[y * W + x], horizontal[y * W + (W - 1 - x)]);
                assertEquals(input[y * W + x], vertical[(H - 1 - y) * W + x]);
            }
        }
    }

    @Test
    public void purpleTalkMixesChannels() {
        int[] pure = new int[W * H];
        java.util.Arrays.fill(pure, 0xFF00FF00);
        int[] mixed = run(R.string.fr_purple_talk, pure);

        // Pure green no longer stays pure green: the mix moves it into the other channels.
        assertNotEquals(0xFF00FF00, mixed[0]);
        assertTrue(Color.red(mixed[0]) > 0 || Color.blue(mixed[0]) > 0);
    }

    @Test
    public void plasmaFillsABlankBuffer() {
        // The blank buffer is all zeros, so alpha 255 everywhere shows that every pixel was
        // overwritten. More than ten distinct colours over 64x48 shows that the noise varies.
        int[] cloud = new PlasmaFilter().operate(new int[64 * 48], 64, 48);

        Set<Integer> colours = new HashSet<Integer>();
        for (int pixel : cloud) {
            assertEquals(0xFF, Color.alpha(pixel));
            colours.add(pixel);
        }
        assertTrue(colours.size() > 10);

        // A copy of the plasma's kind of colormap keeps its own entries.
        ArrayColormap map = new ArrayColormap(new int[] {1, 2});
        ArrayColormap copy = (ArrayColormap) map.clone();
        // The original still reading 1 after the clone's entry 0 becomes 9 proves the two share no
        // array.
        copy.setColor(0, 9);
        assertEquals(1, map.getColor(0));
        assertEquals(9, copy.getColor(0));
    }

    @Test
    public void rescaleAtOneLeavesThePicture() {
        RescaleFilter filter = new RescaleFilter();
        filter.setScale(1f);
        int[] input = picture(W, H);

        // The comparison is exact, so rounding that moves any channel by one fails it.
        assertArrayEquals(input, filter.operate(input.clone(), W, H));
    }

    @Test
    public void deinterlacesInEachMode() {
        int[] input = picture(W, H);
        DeinterlaceFilter filter = new DeinterlaceFilter();

        filter.setMode(DeinterlaceFilter.EVEN);
        int[] even = filter.operate(input.clone(), W, H);
        filter.setMode(DeinterlaceFilter.ODD);
        int[] odd = filter.operate(input.clone(), W, H);
        filter.setMode(DeinterlaceFilter.AVERAGE);
        int[] average = filter.operate(input.clone(), W, H);

        for (int x = 0; x < W; x++) {
            // EVEN keeps even rows and repeats them over the odd ones; ODD the other way round.
            assertEquals(input[2 * W + x], even[2 * W + x]);
            assertEquals(even[2 * W + x], even[3 * W + x]);
            assertEquals(input[3 * W + x], odd[3 * W + x]);
            assertEquals(odd[3 * W + x], odd[2 * W + x]);
            // AVERAGE puts the mean of the neighbours in an odd row.
            int expectedGreen = (Color.green(input[2 * W + x]) + Color.green(input[4 * W + x])) / 2;
            // Only green is compared, with a tolerance of 1 for rounding in the average of rows 2
            // and 4.
            assertEquals(expectedGreen, Color.green(average[3 * W + x]), 1);
        }
    }

    @Test
    public void pixelateMakesUniformBlocks() {
        PixelateFilter filter = new PixelateFilter();
        filter.setPixelSize(4);
        int[] out = filter.operate(picture(W, H), W, H);

        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                // With blocks of 4 on an 8-wide picture, columns 0 to 3 and 4 to 7 of rows 0 to 3
                // form two blocks. Each block must be a single colour, and the two blocks must
                // differ.
                assertEquals(out[0], out[y * W + x]);
                assertEquals(out[4], out[y * W + 4 + x]);
            }
        }
        assertNotEquals(out[0], out[4]);
    }

    @Test
    public void popArtTintsEachQuadrant() {
        int w = 16;
        int h = 12;
        int[] grey = new int[w * h];
        java.util.Arrays.fill(grey, 0xFFC0C0C0);
        PopArtFilter filter = new PopArtFilter();

        int[] out = filter.operate(grey, w, h);

        assertEquals(w * h, out.length);
        // The corners fall one in each quadrant of the 16x12 output. They are paired with the tint
        // getters in the order top-left, top-right, bottom-left, bottom-right.
        int[] corners = {out[0], out[w - 1], out[(h - 1) * w], out[h * w - 1]};
        int[] tints = {filter.getFirstTintColor(), filter.getSecondTintColor(),
                       filter.getThirdTintColor(), filter.getFourthTintColor()};
        for (int i = 0; i < 4; i++) {
            // Each quadrant takes the hue of its own tint: no channel where the tint has none.
            for (int shift = 0; shift < 24; shift += 8) {
                // Shifts 0, 8 and 16 pick blue, green and red. A channel that is zero in the tint
                // must stay zero, while the tint's other channels go unchecked.
                if (((tints[i] >> shift) & 0xFF) == 0) {
                    assertEquals("quadrant " + i, 0, (corners[i] >> shift) & 0xFF);
                }
            }
            assertTrue("quadrant " + i, (corners[i] & 0xFFFFFF) != 0);
        }

        // Odd sizes too: the output is as opaque as the picture.
        for (int[] size : new int[][] {{17, 13}, {1, 1}}) {
            // 17x13 cannot split into equal quadrants, and 1x1 gives less than a pixel per
            // quadrant. Every output pixel must still have alpha 255.
            int[] odd = new int[size[0] * size[1]];
            java.util.Arrays.fill(odd, 0xFFC0C0C0);
            for (int pixel : filter.operate(odd, size[0], size[1])) {
                assertEquals(0xFF, pixel >>> 24);
            }
        }
    }

    @Test
    public void posterizeLeavesNumLevelsPerChannel() {
        PosterizeFilter filter = new PosterizeFilter();
        filter.setNumLevels(3);
        int[] out = filter.operate(picture(64, 48), 64, 48);

        Set<Integer> reds = new HashSet<Integer>();
        for (int pixel : out) {
            reds.add(Color.red(pixel));
        }
        // Exactly three distinct reds must remain over 64x48. Fewer means a level was never
        // reached, and more means values escaped the levels.
        assertEquals(3, reds.size());
    }
}
