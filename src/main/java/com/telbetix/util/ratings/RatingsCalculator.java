/*
 * Maps each distinct number in a list to a five-star rating from 0 to 5. It either truncates the
 * number to an int, or scales it between a minimum and a maximum, linearly or on a log scale, and
 * cuts the scaled weight into bands.
 */
package com.telbetix.util.ratings;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RatingsCalculator {

	public static final String RELATIVE_LINEAR_ALGORITHM = "RelLin";
	public static final String RELATIVE_LOGARITHMIC_ALGORITHM = "RelLog";
	public static final String CUSTOM_ALGORITHM = "Custom";

	/**
	 * Returns one entry per distinct value, so duplicates share a key and an empty list gives an
	 * empty map. An unrecognised algorithm name leaves the weight at 0.0, so every number rates 0.
	 */
	public static Map<Double, Integer> calculateFiveStarsRatings(
	      List<Double> numberList, String algorithm, Map<String, Object> algorithmParams) {
		Set<Double> numberSet = new HashSet<Double>(numberList);
		Map<Double, Integer> ratings = new HashMap<Double, Integer>();

		if (algorithmParams == null) {
			algorithmParams = new HashMap<String, Object>();
		}

		for (Double number : numberSet) {
			int rating;
			if (CUSTOM_ALGORITHM.equals(algorithm)) {
				// Custom truncates toward zero, so 3.9 rates 3, and the result is not clamped to
				// 0..5.
				rating = number.intValue();
			} else {
				// The bounds are read from the params as Doubles under these keys, and a missing
				// bound falls back to the set's own extreme.
				Double minNumber = (Double) algorithmParams.get("minNumber");
				Double maxNumber = (Double) algorithmParams.get("maxNumber");
				if (minNumber == null) {
					minNumber = Collections.min(numberSet);
				}
				if (maxNumber == null) {
					maxNumber = Collections.max(numberSet);
				}

				double weight = 0.0;
				if (RELATIVE_LINEAR_ALGORITHM.equals(algorithm)) {
					weight = (number - minNumber) / (maxNumber - minNumber);
				} else if (RELATIVE_LOGARITHMIC_ALGORITHM.equals(algorithm)) {
					// At or below 1, every value is shifted by 1 - min so the minimum maps to log
					// 1 = 0 and no log of zero or a negative is taken. For example, min 0, max 9
					// and number 3 give log 4 / log 10 ≈ 0.60, just over 0.6, so rating 4.
					if (minNumber <= 1) {
						double diff = 1 - minNumber;
						weight = (Math.log(number + diff) - Math.log(minNumber + diff)) / (Math.log(maxNumber + diff) - Math.log(minNumber + diff));
					} else {
						weight = (Math.log(number) - Math.log(minNumber)) / (Math.log(maxNumber) - Math.log(minNumber));
					}
				}

				// Weights fall into five 0.2-wide bands; e.g. number 7 with min 0 and max 10 gives
				// linear weight 0.7 and rating 4. Only an exact zero weight, or the minimum
				// itself, gives rating 0.
				weight = Math.abs(weight);
				if (weight == 0.0 || number.doubleValue() == minNumber.doubleValue()) {
					rating = 0;
				} else if (weight <= 0.2) {
					rating = 1;
				} else if (weight <= 0.4) {
					rating = 2;
				} else if (weight <= 0.6) {
					rating = 3;
				} else if (weight <= 0.8) {
					rating = 4;
				} else {
					rating = 5;
				}
			}

			ratings.put(number, rating);
		}

		return ratings;
	}

}
