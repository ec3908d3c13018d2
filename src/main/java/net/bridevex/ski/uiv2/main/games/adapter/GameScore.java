/*
 * Gives one leaderboard entry shape to user, tribe and resort score beans, so a single adapter can
 * list any of them. Each constructor copies a name, photo URL, description and score out of its
 * bean. Each constructor falls back to null when the nested user, tribe or resort is missing. It
 * also keeps the original bean for click handling.
 */
package net.bridevex.ski.uiv2.main.games.adapter;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.bridevex.ski.datav2.network.model.ResortScoreBean;
import net.bridevex.ski.datav2.network.model.TribeScoreBean;
import net.bridevex.ski.datav2.network.model.UserScoreBean;

public class GameScore {
  @Retention(RetentionPolicy.SOURCE)
  @StringDef({
      SCORE_TYPE_TURNS,
      SCORE_TYPE_ANGLE,
      SCORE_TYPE_GFORCE,
      SCORE_TYPE_TRIBES,
      SCORE_TYPE_RESORTS
  })
  public @interface ScoreType {}

  public static final String SCORE_TYPE_TURNS = "turns";
  public static final String SCORE_TYPE_ANGLE = "angle";
  public static final String SCORE_TYPE_GFORCE = "gforce";
  public static final String SCORE_TYPE_TRIBES = "tribes";
  public static final String SCORE_TYPE_RESORTS = "resorts";


  private String mType;
  private String mName;
  private String mPhotoUrl;
  private String mDescription;
  private double mScore;
  private Object mScoreBean;

  /**
   * The type comes from the caller, because user scores can belong to turns, angle or gforce
   * boards. The description is the score's location, not a property of the user.
   */
  public GameScore(UserScoreBean userScore, String type) {
    mType = type;
    mName = userScore.getUser() == null ? null : userScore.getUser().getDisplayName();
    mPhotoUrl = userScore.getUser() == null ? null : userScore.getUser().getPhotoUrl();
    mDescription = userScore.getLocation();
    mScore = userScore.getScore();
    mScoreBean = userScore;
  }

  /**
   * The type is always tribes, and the description is the tribe's location.
   */
  public GameScore(TribeScoreBean tribeScore) {
    mType = SCORE_TYPE_TRIBES;
    mName = tribeScore.getTribe() == null ? null : tribeScore.getTribe().getName();
    mPhotoUrl = tribeScore.getTribe() == null ? null : tribeScore.getTribe().getPhotoUrl();
    mDescription = tribeScore.getTribe() == null ? null : tribeScore.getTribe().getLocation();
    mScore = tribeScore.getScore();
    mScoreBean = tribeScore;
  }

  /**
   * The type is always resorts. The description repeats the resort name, so it equals mName.
   */
  public GameScore(ResortScoreBean resortScore) {
    mType = SCORE_TYPE_RESORTS;
    mName = resortScore.getResort() == null ? null : resortScore.getResort().getName();
    mPhotoUrl = resortScore.getResort() == null ? null : resortScore.getResort().getPhotoUrl();
    mDescription = resortScore.getResort() == null ? null : resortScore.getResort().getName();
    mScore = resortScore.getScore();
    mScoreBean = resortScore;
  }

  public
  @ScoreType
  String getType() {
    return mType;
  }

  public String getName() {
    return mName;
  }

  public String getDescription() {
    return mDescription;
  }

  public double getScore() {
    return mScore;
  }

  public Object getScoreBean() {
    return mScoreBean;
  }

  /**
   * Replaces the bean that getScoreBean returns. The copied name, photo, description and score
   * keep their original values.
   */
  public void setScoreBean(Object bean) {
    mScoreBean = bean;
  }

  public String getPhotoUrl() {
    return mPhotoUrl;
  }
}
