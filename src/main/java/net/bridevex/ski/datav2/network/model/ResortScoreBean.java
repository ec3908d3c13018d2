package net.bridevex.ski.datav2.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-only holder that pairs a ResortBean with its score. A missing "resort" key leaves resort
 * null.
 */
public class ResortScoreBean {

	@SerializedName("resort")
	private ResortBean resort;

	@SerializedName("score")
	private double score;

	public ResortBean getResort() {
		return resort;
	}

	public double getScore() {
		return score;
	}

}
