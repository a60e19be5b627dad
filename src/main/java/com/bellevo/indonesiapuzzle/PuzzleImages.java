/*
 * Static lookup tables from a category index to its thumbnail drawable and to its own array of
 * puzzle drawables. The selection screens read them by index: the game's puzzleID extra is the
 * entry at puzzleIndex in that category's array, as the selection checks confirm for category 4.
 */
package com.bellevo.indonesiapuzzle;

/**
 * Drawable ids of the category thumbnails, and of each category's puzzle images. Every category
 * holds the same number of puzzles, so one saved bestElapsedTime.dat fits all of them.
 */
public class PuzzleImages {

	/**
	 * Fifteen entries, and position i is category i; this order must match the categories string
	 * array, whose names label the grid cells by position, and the first dimension of 15 in the
	 * saved best-time table.
	 */
	static int[] categories = {
			R.drawable.category_0,
			R.drawable.category_1,
			R.drawable.category_2,
			R.drawable.category_3,
			R.drawable.category_4,
			R.drawable.category_5,
			R.drawable.category_6,
			R.drawable.category_7,
			R.drawable.category_8,
			R.drawable.category_9,
			R.drawable.category_10,
			R.drawable.category_11,
			R.drawable.category_12,
			R.drawable.category_13,
			R.drawable.category_14
	};

	/**
	 * Index j in each of these arrays is the puzzleIndex intent extra; with two entries per
	 * category, the puzzle grid shows two tiles and the best-time table's second dimension is 2.
	 */
	static int[] category0Images = { R.drawable.puzzle_0_0, R.drawable.puzzle_0_1 };
	static int[] category1Images = { R.drawable.puzzle_1_0, R.drawable.puzzle_1_1 };
	static int[] category2Images = { R.drawable.puzzle_2_0, R.drawable.puzzle_2_1 };
	static int[] category3Images = { R.drawable.puzzle_3_0, R.drawable.puzzle_3_1 };
	static int[] category4Images = { R.drawable.puzzle_4_0, R.drawable.puzzle_4_1 };
	static int[] category5Images = { R.drawable.puzzle_5_0, R.drawable.puzzle_5_1 };
	static int[] category6Images = { R.drawable.puzzle_6_0, R.drawable.puzzle_6_1 };
	static int[] category7Images = { R.drawable.puzzle_7_0, R.drawable.puzzle_7_1 };
	static int[] category8Images = { R.drawable.puzzle_8_0, R.drawable.puzzle_8_1 };
	static int[] category9Images = { R.drawable.puzzle_9_0, R.drawable.puzzle_9_1 };
	static int[] category10Images = { R.drawable.puzzle_10_0, R.drawable.puzzle_10_1 };
	static int[] category11Images = { R.drawable.puzzle_11_0, R.drawable.puzzle_11_1 };
	static int[] category12Images = { R.drawable.puzzle_12_0, R.drawable.puzzle_12_1 };
	static int[] category13Images = { R.drawable.puzzle_13_0, R.drawable.puzzle_13_1 };
	static int[] category14Images = { R.drawable.puzzle_14_0, R.drawable.puzzle_14_1 };
}
