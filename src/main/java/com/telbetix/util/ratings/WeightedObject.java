package com.telbetix.util.ratings;

/**
 * Interface that classes that want to use WeightedObjectsClassifier methods must implement
 */
public interface WeightedObject {

	//Unique identifier of the object. Label can be use for deduplicate method
	public String getLabel();
	/**
	 * Equal labels are merged by the deduplicate method, which sums their weights.
	 */
	public void setLabel(String label);
	
	public double getWeight();
	public void setWeight(double Weight);

	//Used for five stars classification of the weight
	public int getStrength();
	/**
	 * Expected to hold a rating from 0 to 5.
	 */
	public void setStrength(int strength);
	
}
