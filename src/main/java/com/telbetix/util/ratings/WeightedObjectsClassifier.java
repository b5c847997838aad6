/*
 * Static helpers over lists of WeightedObject: they set each object's strength from its weight
 * through RatingsCalculator, merge objects sharing a label, drop low weights, keep the heaviest
 * few and remap one strength to another. calculateFiveStarsRatings, deduplicate and
 * transformStrength change the objects passed in. Strengths reflect the weights at the time they
 * are computed, so merging afterwards leaves them stale.
 */
package com.telbetix.util.ratings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeightedObjectsClassifier {

	//Convert the objs weight to strength in the range 0 to 5 using RatingsCalculator methods
	public static List<WeightedObject> calculateFiveStarsRatings(List<WeightedObject> objs, String algorithm, Map<String, Object> algorithmParams) {

		// Weights are gathered in list order and looked up again below by value, so objects with
		// equal weights get the same strength.
		List<Double> weigths=new ArrayList<Double>();
		for (WeightedObject obj:objs) {
			weigths.add(obj.getWeight());
		}
		Map<Double, Integer> strengths = RatingsCalculator.calculateFiveStarsRatings(weigths, algorithm, algorithmParams);
		
		for (WeightedObject obj:objs) {
			// Each object's weight was put into the map from this same list, so the lookup is
			// keyed by that weight's value.
			int strength=strengths.get(obj.getWeight());
			obj.setStrength(strength);
		}

		return objs;
	}

	//Sum the weights of equal labelled objects
	public static List<WeightedObject> deduplicate(List<WeightedObject> objs) {

		List<WeightedObject> result=new ArrayList<WeightedObject>();
		
		// LinkedHashMap keeps labels in first-seen order. The first object with a label absorbs
		// the weights of later ones, which are dropped, so A 1, B 2, A 3 gives A 4, B 2.
		Map<String, WeightedObject> map4Deduplicate = new LinkedHashMap<>();
		for (WeightedObject obj: objs) {
			if (map4Deduplicate.get(obj.getLabel()) != null) {
				WeightedObject alreadyPresentLabel=map4Deduplicate.get(obj.getLabel());
				alreadyPresentLabel.setWeight(alreadyPresentLabel.getWeight()+obj.getWeight());
			} else {
				map4Deduplicate.put(obj.getLabel(), obj);
			}
		}
		for (String label:map4Deduplicate.keySet()) {
			result.add(map4Deduplicate.get(label));
		}
		
		return result;
	}
	
	//remove objects with low weight 
	public static List<WeightedObject> removeLowerWeightObjects(List<WeightedObject> objs, Double lowerThreshold, boolean isLowerThresholdIncluded) {
		List<WeightedObject> result=new ArrayList<WeightedObject>();

		for (WeightedObject obj:objs) {
			boolean include=false;
			// A null threshold keeps every object. With isLowerThresholdIncluded true only weights
			// strictly above the threshold stay, while with it false an equal weight also stays:
			// threshold 2 and weight 2 is dropped in the first case and kept in the second.
			if (lowerThreshold==null) {include=true;} 
			else if (isLowerThresholdIncluded && obj.getWeight()>lowerThreshold) include=true; 
			else if (!isLowerThresholdIncluded && obj.getWeight()>=lowerThreshold) include=true;
			
			if (include) result.add(obj);
		}
		
		return result;
	}

	public static List<WeightedObject> keepOnlySomeHeigherWeightObjects(List<WeightedObject> objs, int maxSize){
		
		List<WeightedObject> result=new ArrayList<WeightedObject>();
		
		// At or under maxSize, the input list itself is returned rather than a new one.
		if (objs.size()>maxSize) {			
			//order the list objs by weight
			List<WeightedObject> orderedObjs=new ArrayList<WeightedObject>();
			for (WeightedObject obj:objs) {
				orderedObjs.add(obj);
			}
			// The sort is ascending and stable, so the heaviest objects end up last and the tail
			// is kept. Ties at the cut favour later objects: weights 1, 2, 2 with maxSize 1 keep
			// the second 2.
			Collections.sort(orderedObjs, new Comparator<WeightedObject>() {
			    @Override
			    public int compare(WeightedObject s1, WeightedObject s2) {
			        return Double.compare(s1.getWeight(), s2.getWeight());
			    }});

			//retrieve only the maxSize heigher weight objects
			orderedObjs=orderedObjs.subList(orderedObjs.size()-maxSize, orderedObjs.size());
						
			//keep the heigher weight objects in their original order
			for (WeightedObject obj:objs) {
				// Walking objs rather than orderedObjs restores input order. Membership is tested
				// with equals.
				if (orderedObjs.contains(obj)) result.add(obj);
			}
			
		} else {result=objs;}
		
		return result;
	}
	
	//transform strength from strengthFrom to strengthTo
	public static List<WeightedObject> transformStrength(List<WeightedObject> objs, int strengthFrom, int strengthTo) {
		// Only strengths exactly equal to strengthFrom change, so from 0 to 1 lifts every
		// zero-rated object to one star.
		for (WeightedObject obj:objs) {
			if (obj.getStrength()==strengthFrom) obj.setStrength(strengthTo);
		}
		return objs;
	}

}
