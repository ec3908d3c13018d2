/*
 * Gson-only holder that pairs a TribeBean with its score. tribe is null when the key is absent.
 */
package net.bridevex.ski.datav2.network.model;

import com.google.gson.annotations.SerializedName;

public class TribeScoreBean {

	@SerializedName("score")
	private double score;

	@SerializedName("tribe")
	private TribeBean tribe;

	public double getScore() {
		return score;
	}

	public TribeBean getTribe() {
		return tribe;
	}

}
