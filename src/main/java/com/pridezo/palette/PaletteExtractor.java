/*
 * Picks a background color and up to three accent colors from a bitmap. The constructor shrinks
 * the image to 120 by 120 pixels. extract then runs applyDefaults through TaskExecutor, which
 * counts every pixel, takes the background from the left column and ranks all counted colors by
 * frequency. Accents must fall on the other side of the light/dark split from the background,
 * contrast with it and differ from each other. Any empty slot falls back to white on a dark
 * background or black on a light one, and the result reaches the callback on the main looper.
 */
package com.pridezo.palette;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pridezo.codec.StringDecoder;
import com.pridezo.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PaletteExtractor {
	private static final String TAG = PaletteExtractor.class.getSimpleName();
	private final Bitmap bitmap;
	/**
	 * The share of the column height a left-edge color must cover to become a background
	 * candidate.
	 */
	private final double minPopulationFraction = 0.01;
	/**
	 * A neutral top background candidate gives way to a later non-neutral one only while that
	 * one's count stays above this share of the top count.
	 */
	private final double ratioThreshold = 0.3;
	/**
	 * Accent candidates are raised to at least this HSV saturation before they are tested.
	 */
	private final float minSaturation = 0.15f;
	private int background;
	private Integer primary = null;
	private Integer secondary = null;
	private Integer tertiary = null;
	private ColorHistogram allColors;

	/**
	 * 解析颜色
	 * 
	 * @param bitmap
	 */
	public PaletteExtractor(Bitmap bitmap) {
		// Scaling to a fixed 120 by 120 without filtering caps the pixel loop at 14,400 pixels and
		// ignores the source aspect ratio.
		this.bitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
	}

	/**
	 * 调整饱和度
	 * 
	 * @param color
	 * @param min
	 * @return
	 */
	private int withMinSaturation(int color, float min) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		float sat = hsv[1]; 
		// Only the saturation is raised; hue and value are kept. A saturation of 0.05 becomes
		// 0.15, while 0.4 comes back unchanged, and a rebuilt color is opaque.
		if (sat < min) {
			return Color.HSVToColor(new float[] {hsv[0], min, hsv[2]});
		} else {
			return color;
		}
	}

	private void selectSwatches(ColorHistogram colorHistogram) {
		Iterator colorIter = colorHistogram.colorIterator();
		ArrayList swatchList = new ArrayList();
		// Candidates come from the opposite side of the dark/light split, so a light background
		// yields dark accents and a dark one yields light accents.
		boolean selectDark = !isDark(background);

		while (colorIter.hasNext()) {
			int color = (int) colorIter.next();
			color = withMinSaturation(color, minSaturation);
			if (isDark(color) == selectDark) {
				int colorPopulation = colorHistogram.countOf(color);
				Swatch swatch = new Swatch(color, colorPopulation);
				swatchList.add(swatch);
			}
		}

		// Swatch ordering puts the most frequent colors first, so earlier slots go to more common
		// colors.
		Collections.sort(swatchList);

		// Slots fill in order. Primary only needs contrast, secondary must also be distinct from
		// primary, and tertiary from both. Each swatch is examined once, so a rejected one is not
		// tried for a later slot.
		for (Swatch swatch : (ArrayList<Swatch>) swatchList) {
			int color = swatch.getColor();
			if (primary == null) {
				if (hasContrast(color, background)) {
					primary = color;
				}
			} else if (secondary == null) {
				if (isDistinct(primary, color) && hasContrast(color, background)) {
					secondary = color;
				}
			} else if (tertiary == null) {
				if (isDistinct(secondary, color) && isDistinct(primary, color) && hasContrast(color, background)) {
					tertiary = color;
					break; // we have three colors; we're done.
				}
			}
		}
	}

	private boolean isDark(int color) {
		// The channel weights make pure green (0.7152) light and pure red (0.2126) dark against
		// the 0.5 cutoff.
		double luminance = (0.2126 * (Color.red(color) / 255.0)
				+ 0.7152 * (Color.green(color) / 255.0) + 0.0722 * (Color.blue(color) / 255.0));

		if (luminance < 0.5d) {
			return true;
		} else {
			return false;
		}
	}

	private boolean hasContrast(int c1, int c2) {
		double c1R = Color.red(c1) / 255.0;
		double c1G = Color.green(c1) / 255.0;
		double c1B = Color.blue(c1) / 255.0;

		double c2R = Color.red(c2) / 255.0;
		double c2G = Color.green(c2) / 255.0;
		double c2B = Color.blue(c2) / 255.0;

		double c1L = 0.2126 * c1R + 0.7152 * c1G + 0.0722 * c1B;
		double c2L = 0.2126 * c2R + 0.7152 * c2G + 0.0722 * c2B;

		// The ratio divides the brighter luminance by the darker one, each offset by 0.05. White
		// against black gives 1.05/0.05 = 21, while 0.6 against 0.5 gives 0.65/0.55 ≈ 1.18, below
		// the 1.6 cutoff.
		double ratio;
		if (c1L > c2L) {
			ratio = (c1L + 0.05) / (c2L + 0.05);
		} else {
			ratio = (c2L + 0.05) / (c1L + 0.05);
		}
		
		if (ratio > 1.6d) {
			return true;
		} else {
			return false;
		}
	}

	private void applyDefaults() {
		// findDominantColor must run first, because it fills allColors and sets background, and
		// selectSwatches reads both.
		background = findDominantColor();
		selectSwatches(allColors);
		boolean dark = isDark(background);
		
		// Each empty slot falls back on its own, so all three are non-null when this method
		// returns.
		if (primary == null) {
			Log.d(TAG, StringDecoder.decode(""));
			if (dark) {
				primary = Color.WHITE;
			} else {
				primary = Color.BLACK;
			}
		}

		if (secondary == null) {
			Log.d(TAG, StringDecoder.decode(""));
			if (dark) {
				secondary = Color.WHITE;
			} else {
				secondary = Color.BLACK;
			}
		}

		if (tertiary == null) {
			Log.d(TAG, StringDecoder.decode(""));
			if (dark) {
				tertiary = Color.WHITE;
			} else {
				tertiary = Color.BLACK;
			}
		}
	}

	private boolean isDistinct(int c1, int c2) {
		// The per-channel tolerance works like this: red values of 255 and 200 differ by about
		// 0.216, which is not distinct, while 255 and 180 differ by about 0.294, which is
		// distinct.
		double threshold = 0.25;
		double c1R = Color.red(c1) / 255.0;
		double c1G = Color.green(c1) / 255.0;
		double c1B = Color.blue(c1) / 255.0;
		double c1A = Color.alpha(c1) / 255.0;

		double c2R = Color.red(c2) / 255.0;
		double c2G = Color.green(c2) / 255.0;
		double c2B = Color.blue(c2) / 255.0;
		double c2A = Color.alpha(c2) / 255.0;

		// Two colors that are both nearly gray never count as distinct.
		double graySnap = 0.03;
		if (Math.abs(c1R-c1G) < graySnap && Math.abs(c1R - c1B) < graySnap && Math.abs(c2R - c2G) < graySnap && Math.abs(c2R - c2B) < graySnap) {
			return false;
		} else if (Math.abs(c1R - c2R) > threshold || Math.abs(c1G - c2G) > threshold || Math.abs(c1B - c2B) > threshold || Math.abs(c1A - c2A) > threshold) {
			return true;
		} else {
			return false;
		}
	}

	private int findDominantColor() {
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		allColors = new ColorHistogram();
		ColorHistogram leftColumn = new ColorHistogram();

		// Column 0 is counted into leftColumn as well as allColors, so the background is judged
		// from the left edge alone.
		for (int i = 0; i < width; i++) {
			for (int k = 0; k < height; k++) {
				if (i == 0) {
					int leftPixel = bitmap.getPixel(i, k);
					leftColumn.increment(leftPixel);
				}

				int pixel = bitmap.getPixel(i, k);
				allColors.increment(pixel);
			}
		}

		ArrayList innerSwatchList = new ArrayList();
		int population;
		// The cast truncates: 120 rows × 0.01 = 1.2 gives 1, so every left-edge color qualifies at
		// this bitmap size.
		int minPopulation = (int) (height * minPopulationFraction);

		Iterator leftColumnIter = leftColumn.colorIterator();

		while (leftColumnIter.hasNext()) {
			Integer color = (Integer) leftColumnIter.next();
			population = leftColumn.countOf(color);

			if (population >= minPopulation) {
				Swatch swatch = new Swatch(color, population);
				innerSwatchList.add(swatch);
			}
		}

		Collections.sort(innerSwatchList);

		int result = 0;
		
		Iterator swatchIter = innerSwatchList.iterator();

		// With no candidates, the background defaults to black.
		if (!swatchIter.hasNext()) {
			result = Color.BLACK;
		} else {
			Swatch first = (Swatch) swatchIter.next();

			// A near-white or near-black top color can yield to the first non-neutral one after
			// it. The search stops at the first color whose count is at or below 30% of the top:
			// with a top count of 60, a next count of 20 gives 0.33 and continues, while 18 gives
			// 0.3 and stops.
			if (first.isNeutral()) {
				while (swatchIter.hasNext()) {
					Swatch next = (Swatch) swatchIter.next();

					double ratio = (double) next.getPopulation() / (double) first.getPopulation();
					if (ratio <= ratioThreshold) {
						break;
					}

					if (!next.isNeutral()) {
						first = next;
						break; //We found the best we can, so stop looking.
					}
				}
			}
			
			result = first.getColor();
		}

		return result;
	}

	/**
	 * 获取主色调
	 * 
	 * @return
	 */
	public int getPrimary() {
		// This unboxes primary, which is set only once applyDefaults has run, so read it from
		// onPalette.
		return primary;
	}

	public void extract(final PaletteCallback callback) {
		// applyDefaults fills every field before the callback is posted to the main looper, so the
		// extractor is complete when onPalette receives it.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override public void run() {
				applyDefaults();

				Handler UIHandler = new Handler(Looper.getMainLooper());
				UIHandler.post(new Runnable() {
					@Override public void run() {
						callback.onPalette(PaletteExtractor.this);
					}
				});
			}
		});
	}

	/**
	 * Pairs a color with its pixel count. compareTo returns -1 for the larger count, so sorting
	 * orders swatches from most to least frequent.
	 */
	private class Swatch implements Comparable {
		private final int color;
		private final int population;

		public Swatch(int color, int population) {
			this.color = color;
			this.population = population;
		}

		public int comparePopulation(Swatch another) {
			if (getPopulation() > another.getPopulation()) {
				return -1;
			} else if (getPopulation() == another.getPopulation()) {
				return 0;
			} else {
				return 1;
			}
		}

		public boolean isNeutral() {
			double red = Color.red(color) / 255.0;
			double green = Color.green(color) / 255.0;
			double blue = Color.blue(color) / 255.0;

			double threshold = 0.09;

			// A color is neutral when all three channels are above 0.91 or all are below 0.09. For
			// example, 240,240,240 (about 0.94 each) is neutral, while 200,200,200 is not.
			return red > 1-threshold && blue > 1-threshold && green > 1-threshold || red < threshold && blue < threshold && green < threshold;
		}

		public int getPopulation() {
			return population;
		}

		public int getColor() {
			return color;
		}

		@Override public int compareTo(Object another) {
			return comparePopulation((Swatch) another);
		}
	}

	public interface PaletteCallback {
		public void onPalette(PaletteExtractor extractor);
	}
}
