/*
 * Gson-only holder for a position and a score. With no setters, both values come from
 * deserialization and stay 0 when their keys are absent.
 */
package net.bridevex.ski.datav2.network.model;

import com.google.gson.annotations.SerializedName;

public class MyPositionScoreBean {

	@SerializedName("position")
	private int position;

	@SerializedName("score")
	private double score;

	public double getScore() {
		return score;
	}

	public int getPosition() {
		return position;
	}
}
