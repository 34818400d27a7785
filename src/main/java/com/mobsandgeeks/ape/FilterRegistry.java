/*
 * Maps filter-name string-resource IDs to bitmap operations and groups those IDs into the four
 * FilterCategory lists shown to the user. createFilter turns one ID into a fresh operation.
 * listFilters picks a category's base array, checks StoreDatabaseHelper for listing IDs 160 and
 * 161, and passes the list through withExtraFilters for each bought listing, which appends the
 * unlocked IDs and re-sorts them by localized name. Each category array ends with a null sentinel,
 * which LocalizedNameComparator orders after every name, so it stays at the tail after any sort.
 */
package com.mobsandgeeks.ape;

import android.content.Context;

import com.mobsandgeeks.ape.fx.ArmstrongFilter;
import com.mobsandgeeks.ape.fx.AverageFilter;
import com.mobsandgeeks.ape.fx.BitmapOperation;
import com.mobsandgeeks.ape.fx.BlurFilter;
import com.mobsandgeeks.ape.fx.BoxBlurFilter;
import com.mobsandgeeks.ape.fx.BumpFilter;
import com.mobsandgeeks.ape.fx.ChalkFilter;
import com.mobsandgeeks.ape.fx.ChannelMixFilter;
import com.mobsandgeeks.ape.fx.ColorSmokeFilter;
import com.mobsandgeeks.ape.fx.CompoundFilter;
import com.mobsandgeeks.ape.fx.ContrastBrightnessFilter;
import com.mobsandgeeks.ape.fx.CrystallizeFilter;
import com.mobsandgeeks.ape.fx.DeinterlaceFilter;
import com.mobsandgeeks.ape.fx.DespeckleFilter;
import com.mobsandgeeks.ape.fx.DiffuseFilter;
import com.mobsandgeeks.ape.fx.DiffusionFilter;
import com.mobsandgeeks.ape.fx.DitherFilter;
import com.mobsandgeeks.ape.fx.DizzyFilter;
import com.mobsandgeeks.ape.fx.EdgeFilter;
import com.mobsandgeeks.ape.fx.EmbossFilter;
import com.mobsandgeeks.ape.fx.EqualizeFilter;
import com.mobsandgeeks.ape.fx.FlipFilter;
import com.mobsandgeeks.ape.fx.GainFilter;
import com.mobsandgeeks.ape.fx.GammaFilter;
import com.mobsandgeeks.ape.fx.GlintFilter;
import com.mobsandgeeks.ape.fx.GlowFilter;
import com.mobsandgeeks.ape.fx.HSBAdjustFilter;
import com.mobsandgeeks.ape.fx.InvertFilter;
import com.mobsandgeeks.ape.fx.LevelsFilter;
import com.mobsandgeeks.ape.fx.LineSmearFilter;
import com.mobsandgeeks.ape.fx.MaximumFilter;
import com.mobsandgeeks.ape.fx.MedianFilter;
import com.mobsandgeeks.ape.fx.MinimumFilter;
import com.mobsandgeeks.ape.fx.MirrorFilter;
import com.mobsandgeeks.ape.fx.MonoFilter;
import com.mobsandgeeks.ape.fx.NeonFilter;
import com.mobsandgeeks.ape.fx.NoOpFilter;
import com.mobsandgeeks.ape.fx.OilFilter;
import com.mobsandgeeks.ape.fx.Onein3Filter;
import com.mobsandgeeks.ape.fx.PencilFilter;
import com.mobsandgeeks.ape.fx.PixelateFilter;
import com.mobsandgeeks.ape.fx.PointillizeFilter;
import com.mobsandgeeks.ape.fx.PopArtFilter;
import com.mobsandgeeks.ape.fx.PosterizeFilter;
import com.mobsandgeeks.ape.fx.RGBAdjustFilter;
import com.mobsandgeeks.ape.fx.ReduceNoiseFilter;
import com.mobsandgeeks.ape.fx.RescaleFilter;
import com.mobsandgeeks.ape.fx.SepiaFilter;
import com.mobsandgeeks.ape.fx.SharpenFilter;
import com.mobsandgeeks.ape.fx.SlicedAndGluedFilter;
import com.mobsandgeeks.ape.fx.SmartBlurFilter;
import com.mobsandgeeks.ape.fx.SmearFilter;
import com.mobsandgeeks.ape.fx.SolarizeFilter;
import com.mobsandgeeks.ape.fx.TileImageFilter;
import com.mobsandgeeks.ape.fx.TintFilter;
import com.mobsandgeeks.ape.fx.UnsharpFilter;
import com.mobsandgeeks.ape.fx.WaterFilter;
import com.mobsandgeeks.ape.fx.WavesFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Central location for maintaining all the metadata that is associated with
 * filters that APE supports.
 */
public class FilterRegistry {
	static final String TAG = FilterRegistry.class.getSimpleName();

	/**
	 * Base list for CLASSIC. Its entries are string-resource IDs that also serve as filter IDs for
	 * createFilter, and the trailing null is a sentinel, so a list built from this array has 20
	 * entries: 19 filters plus null.
	 */
	private static final Integer[] CLASSIC_FILTERS = new Integer[] {
		R.string.fr_armstrong,
		R.string.fr_box_blur,
		R.string.fr_contrast_brightness,
		R.string.fr_diffusion,
		R.string.fr_equalize,
		R.string.fr_flip_horizontal,
		R.string.fr_flip_vertical,
		R.string.fr_gain,
		R.string.fr_gamma,
		R.string.fr_hsb,
		R.string.fr_invert,
		R.string.fr_levels,
		R.string.fr_maximum,
		R.string.fr_minimum,
		R.string.fr_mono,
		R.string.fr_rescale,
		R.string.fr_rgb,
		R.string.fr_sepia,
		R.string.fr_solarize,
		null // Sentinel value
	};

	/**
	 * Base list for ARTISTIC. listFilters never adds unlocked extras to it, so it is always
	 * returned in this declared order with its sentinel last.
	 */
	private static final Integer[] ARTISTIC_FILTERS = new Integer[] {
		R.string.fr_canvas,
		R.string.fr_chalk,
		R.string.fr_crystallize,
		R.string.fr_diamond_cut,
		R.string.fr_flooring,
		R.string.fr_oil_painting,
		R.string.fr_pointillize,
		R.string.fr_rajasthan,
		R.string.fr_triangle_art,
		null // Sentinel value
	};

	/**
	 * Base list for SPECIALTY: 6 filters plus the sentinel. Both listing 160 and listing 161 can
	 * add to it.
	 */
	private static final Integer[] SPECIALTY_FILTERS = new Integer[] {
		R.string.fr_bump,
		R.string.fr_color_smoke,
		R.string.fr_dizzy,
		R.string.fr_edge,
		R.string.fr_mirror,
		R.string.fr_sliced_and_glued,
		null // Sentinel value
	};

	/**
	 * Base list for CORRECTION: 7 filters plus the sentinel. Only listing 161 adds to it.
	 */
	private static final Integer[] CORRECTION_FILTERS = new Integer[] {
		R.string.fr_average,
		R.string.fr_blur,
		R.string.fr_deinterlace,
		R.string.fr_despeckle,
		R.string.fr_median,
		R.string.fr_reduce_noise,
		R.string.fr_sharpen,
		null // Sentinel value
	};
	
	private FilterRegistry() {
		// Throwing here as well as making the constructor private keeps the class static-only,
		// since even a reflective call to this constructor fails.
		throw new UnsupportedOperationException("This class cannot be instantiated");
	}

	/**
	 * Gets the filter associated with the given filter ID.
	 * 
	 * @param filterId
	 *            ID of the filter to be created.
	 * @return Instance of filter corresponding to the given filter ID.
	 */
	public static BitmapOperation createFilter(int filterId) {
		// Every branch below builds a new object, so each call returns a separate operation and
		// settings applied to one result never reach another.
		BitmapOperation operation;
		switch (filterId) {
			case R.string.fr_bump: {
				operation = new BumpFilter();
				break;
			}
			case R.string.fr_invert: {
				operation = new InvertFilter();
				break;
			}
			case R.string.fr_blur: {
				operation = new BlurFilter();
				break;
			}
			case R.string.fr_box_blur: {
				operation = new BoxBlurFilter();
				break;
			}
			case R.string.fr_diffusion: {
				operation = new DiffusionFilter();
				break;
			}
			case R.string.fr_dither: {
				operation = new DitherFilter();
				break;
			}
			case R.string.fr_dizzy: {
				operation = new DizzyFilter();
				break;
			}
			case R.string.fr_edge: {
				operation = new EdgeFilter();
				break;
			}
			case R.string.fr_contrast_brightness: {
				operation = new ContrastBrightnessFilter();
				break;
			}
			case R.string.fr_levels: {
				operation = new LevelsFilter();
				break;
			}
			case R.string.fr_mirror: {
				operation = new MirrorFilter();
				break;
			}
			case R.string.fr_mono: {
				operation = new MonoFilter();
				break;
			}
			case R.string.fr_pointillize: {
				operation = new PointillizeFilter();
				break;
			}
			case R.string.fr_glow: {
				operation = new GlowFilter();
				break;
			}
			case R.string.fr_sepia: {
				operation = new SepiaFilter();
				break;
			}
			case R.string.fr_tint: {
				operation = new TintFilter();
				break;
			}
			case R.string.fr_sharpen: {
				operation = new SharpenFilter();
				break;
			}
			case R.string.fr_solarize: {
				operation = new SolarizeFilter();
				break;
			}
			case R.string.fr_waves: {
				operation = new WavesFilter();
				break;
			}
			case R.string.fr_oil_painting: {
				operation = new OilFilter();
				break;
			}
			case R.string.fr_armstrong: {
				operation = new ArmstrongFilter();
				break;
			}
			case R.string.fr_average: {
				operation = new AverageFilter();
				break;
			}
			case R.string.fr_chalk: {
				operation = new ChalkFilter();
				break;
			}
			case R.string.fr_deinterlace: {
				operation = new DeinterlaceFilter();
				break;
			}
			case R.string.fr_crystallize: {
				operation = new CrystallizeFilter();
				break;
			}
			case R.string.fr_despeckle: {
				operation = new DespeckleFilter();
				break;
			}
			// Diamond cut, flooring, rajasthan and triangle art have no classes of their own. Each
			// is a PointillizeFilter that differs only in the settings applied before it is
			// returned.
			case R.string.fr_diamond_cut: {
				PointillizeFilter filter = new PointillizeFilter();
				filter.setRandomness(0f);
				filter.setFuzziness(0f);
				filter.setEdgeThickness(50f);
				filter.setGridType(PointillizeFilter.TRIANGULAR);
				operation = filter;
				break;
			}
			case R.string.fr_posterize: {
				operation = new PosterizeFilter();
				break;
			}
			case R.string.fr_equalize: {
				operation = new EqualizeFilter();
				break;
			}
			// Both flips share FlipFilter and pass the direction through its constructor.
			case R.string.fr_flip_horizontal: {
				operation = new FlipFilter(FlipFilter.FLIP_H);
				break;
			}
			case R.string.fr_flip_vertical: {
				operation = new FlipFilter(FlipFilter.FLIP_V);
				break;
			}
			case R.string.fr_flooring: {
				PointillizeFilter filter = new PointillizeFilter();
				filter.setGridType(PointillizeFilter.OCTAGONAL);
				operation = filter;
				break;
			}
			case R.string.fr_gain: {
				operation = new GainFilter();
				break;
			}
			case R.string.fr_gamma: {
				operation = new GammaFilter();
				break;
			}
			// Some display names map to classes with different names: glass uses DiffuseFilter,
			// pastel uses SmartBlurFilter and concrete uses EmbossFilter.
			case R.string.fr_glass: {
				operation = new DiffuseFilter();
				break;
			}
			case R.string.fr_glint: {
				operation = new GlintFilter();
				break;
			}
			case R.string.fr_hsb: {
				operation = new HSBAdjustFilter();
				break;
			}
			case R.string.fr_one_in_3: {
				operation = new Onein3Filter();
				break;
			}
			case R.string.fr_pixelate: {
				operation = new PixelateFilter();
				break;
			}
			case R.string.fr_maximum: {
				operation = new MaximumFilter();
				break;
			}
			case R.string.fr_median: {
				operation = new MedianFilter();
				break;
			}
			case R.string.fr_minimum: {
				operation = new MinimumFilter();
				break;
			}
			case R.string.fr_neon: {
				operation = new NeonFilter();
				break;
			}
			case R.string.fr_pastel: {
				operation = new SmartBlurFilter();
				break;
			}
			case R.string.fr_pencil: {
				operation = new PencilFilter();
				break;
			}
			case R.string.fr_pop_art: {
				operation = new PopArtFilter();
				break;
			}
			// Purple talk is a ChannelMixFilter configured with fixed mixing values rather than a
			// class of its own.
			case R.string.fr_purple_talk: {
				ChannelMixFilter filter = new ChannelMixFilter();
				filter.setGreenRed(50);
				filter.setRedBlue(120);
				filter.setBlueGreen(200);
				filter.setIntoR(40);
				filter.setIntoG(90);
				filter.setIntoB(770);
				operation = filter;
				break;
			}
			case R.string.fr_reduce_noise: {
				operation = new ReduceNoiseFilter();
				break;
			}
			case R.string.fr_rescale: {
				operation = new RescaleFilter();
				break;
			}
			// Circle smear is a SmearFilter switched to its circle shape.
			case R.string.fr_circle_smear: {
				SmearFilter filter = new SmearFilter();
				filter.setShape(SmearFilter.CIRCLES);
				operation = filter;
				break;
			}
			case R.string.fr_rgb: {
				operation = new RGBAdjustFilter();
				break;
			}
			case R.string.fr_line_smear: {
				operation = new LineSmearFilter();
				break;
			}
			case R.string.fr_rajasthan: {
				PointillizeFilter filter = new PointillizeFilter();
				filter.setGridType(PointillizeFilter.RANDOM);
				operation = filter;
				break;
			}
			case R.string.fr_canvas: {
				// Canvas chains two operations in one CompoundFilter, a DitherFilter and a
				// BumpFilter, in that argument order.
				operation = new CompoundFilter(new DitherFilter(), new BumpFilter());
				break;
			}
			case R.string.fr_color_smoke: {
				operation = new ColorSmokeFilter();
				break;
			}
			case R.string.fr_concrete: {
				operation = new EmbossFilter();
				break;
			}
			case R.string.fr_sliced_and_glued: {
				operation = new SlicedAndGluedFilter();
				break;
			}
			case R.string.fr_tile: {
				operation = new TileImageFilter();
				break;
			}
			case R.string.fr_triangle_art: {
				PointillizeFilter filter = new PointillizeFilter();
				filter.setGridType(PointillizeFilter.TRIANGULAR);
				operation = filter;
				break;
			}
			case R.string.fr_unsharp: {
				operation = new UnsharpFilter();
				break;
			}
			case R.string.fr_water: {
				operation = new WaterFilter();
				break;
			}
			// An unknown ID yields a NoOpFilter rather than null or an exception, so callers can
			// use the result without a null check.
			default:
				operation = new NoOpFilter();
		}
		return operation;
	}

	/**
	 * Lists all the filters by the given category. Additional filters are
	 * included for the listings that the user has unlocked.
	 * 
	 * @param context
	 *            Context of the calling activity.
	 * @param category
	 *            Category whose filters are to be listed.
	 * @return List of filters by the given filter category.
	 */
	public static List listFilters(Context context, FilterCategory category) {
		// When nothing extra is unlocked, the result is the fixed-size Arrays.asList view of a
		// base array, kept in declared order, and adding to it throws
		// UnsupportedOperationException. Otherwise the result is a new ArrayList sorted by
		// localized name.
		List filters;
		switch (category) {
			case SPECIALTY: {
				filters = Arrays.asList(SPECIALTY_FILTERS);

				// A database helper is opened for each call and closed before leaving the case.
				// Each bought listing adds its IDs in turn.
				StoreDatabaseHelper db = new StoreDatabaseHelper(context);
				if (db.isBought(160)) {
					// For example, with both listings bought, SPECIALTY grows from 7 entries to 11
					// after listing 160 and to 14 after listing 161, with each pass sorting by
					// name and keeping the null sentinel last.
					filters = withExtraFilters(context, FilterCategory.SPECIALTY, filters, 160);
				}
				if (db.isBought(161)) {
					filters = withExtraFilters(context, FilterCategory.SPECIALTY, filters, 161);
				}
				db.close();
				break;
			}
			case ARTISTIC: {
				// There is no database lookup here, so ARTISTIC never gains extra filters.
				filters = Arrays.asList(ARTISTIC_FILTERS);
				break;
			}
			case CLASSIC: {
				filters = Arrays.asList(CLASSIC_FILTERS);

				StoreDatabaseHelper db = new StoreDatabaseHelper(context);
				// For example, with both listings bought, CLASSIC grows from 20 entries to 21 with
				// glow and then to 22 with posterize.
				if (db.isBought(160)) {
					filters = withExtraFilters(context, FilterCategory.CLASSIC, filters, 160);
				}
				if (db.isBought(161)) {
					filters = withExtraFilters(context, FilterCategory.CLASSIC, filters, 161);
				}
				db.close();
				break;
			}
			case CORRECTION: {
				filters = Arrays.asList(CORRECTION_FILTERS);

				StoreDatabaseHelper db = new StoreDatabaseHelper(context);
				// Only listing 161 is consulted for CORRECTION, since withExtraFilters defines no
				// extra correction IDs for listing 160.
				if (db.isBought(161)) {
					filters = withExtraFilters(context, FilterCategory.CORRECTION, filters, 161);
				}
				db.close();
				break;
			}
			default:
				// A category outside the four handled here returns null.
				filters = null;
		}

		return filters;
	}

	/**
	 * Returns a sorted list by filter name of filters in a category including
	 * additional filters.
	 */
	private static List withExtraFilters(Context context, FilterCategory category,
								List filters, int listingId) {
		// The copy into an ArrayList is required because the incoming list may be a fixed-size
		// Arrays.asList view, whose add would throw UnsupportedOperationException.
		List list = new ArrayList();
		list.addAll(filters);

		// idSet stays null when a listing and category pair has no extras, and the copy is then
		// only re-sorted.
		Integer[] idSet = null;
		switch (listingId) {
			case 160: {
				if (category == FilterCategory.CLASSIC) {
					idSet = new Integer[] { R.string.fr_glow };
				} else if (category == FilterCategory.SPECIALTY) {
					idSet = new Integer[] {
							R.string.fr_circle_smear,
							R.string.fr_glass,
							R.string.fr_one_in_3,
							R.string.fr_tile
					};
				}
				break;
			}
			case 161: {
				if (category == FilterCategory.CLASSIC) {
					idSet = new Integer[] { R.string.fr_posterize };
				} else if (category == FilterCategory.SPECIALTY) {
					idSet = new Integer[] {
							R.string.fr_concrete,
							R.string.fr_pop_art,
							R.string.fr_waves
					};
				} else if (category == FilterCategory.CORRECTION) {
					idSet = new Integer[] { R.string.fr_unsharp };
				}

				break;
			}
		}

		if (idSet != null) {
			// Each ID is unboxed to int and boxed again by add. The IDs land after the sentinel,
			// which is why the sort below is needed to move the null back to the end.
			for (int id : idSet) {
				list.add(id);
			}
		}

		// The sort places the new IDs in name order for the current locale and moves the sentinel
		// back to the tail. On a second pass it re-sorts the already sorted list together with the
		// newer IDs.
		Collections.sort(list, new LocalizedNameComparator(context));

		return list;
	}
}
