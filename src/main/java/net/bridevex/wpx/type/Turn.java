/*
 * Immutable turn event whose fields are all optional and stay null until set. Values come only
 * through the nested Builder. Its overloads take typed values or text parsed with the wrapper
 * valueOf methods, a time as a Date, epoch milliseconds or ISO text via Datetime, and a Direction
 * as the enum or its constant name. build() copies the builder's current fields into a new Turn.
 */
package net.bridevex.wpx.type;

import java.util.Date;

import net.bridevex.wpx.util.Datetime;

/**
 * A WPX turn event.
 *
 */

public final class Turn {

    /**
     * setDirection(String) maps only the exact strings "L" and "R" to these two constants.
     */
    public enum Direction {
        L, R
    }

    /**
     * Any field may be null when the builder never set it, so getter results need a null check
     * before unboxing.
     */
    private final Long id;
    private final Long duration;
    private final Date time;
    private final Double inclination;
    private final Double acceleration;
    private final Integer score;
    private final Integer style;
    private final Direction direction;
    private final Integer pkgId;

    private Turn(Builder builder) {
        this.id = builder.id;
        this.duration = builder.duration;
        this.time = builder.time;
        this.inclination = builder.inclination;
        this.acceleration = builder.acceleration;
        this.score = builder.score;
        this.style = builder.style;
        this.direction = builder.direction;
        this.pkgId = builder.pkgId;
    }

    public Long getId() {
        return id;
    }

    public Date getTime() {
        return time;
    }

    public Direction getDirection() {
        return direction;
    }

    public Double getAcceleration() {
        return acceleration;
    }

    public Long getDuration() {
        return duration;
    }

    public Double getInclination() {
        return inclination;
    }

    public Integer getScore() {
        return score;
    }

    public Integer getStyle() {
        return style;
    }

    public Integer getPkgId() {
        return pkgId;
    }

    public static Builder builder() {
        return new Builder();
    }


    public static final class Builder {
        private Long id;
        private Long duration;
        private Date time;
        private Double inclination;
        private Double acceleration;
        private Integer score;
        private Integer style;
        private Direction direction;
        private Integer pkgId;

        public Builder setId(Long id) {
            this.id = id;
            return this;
        }

        /**
         * Long.valueOf parses decimal text, so "42" becomes 42. Non-numeric text throws
         * NumberFormatException and leaves the earlier id in place.
         */
        public Builder setId(String id) {
            this.id = Long.valueOf(id);
            return this;
        }

        public Builder setDuration(Long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setDuration(String duration) {
            this.duration = Long.valueOf(duration);
            return this;
        }

        public Builder setTime(Date time) {
            this.time = time;
            return this;
        }

        /**
         * The argument is read as milliseconds since the epoch. The three setTime overloads share
         * one field, so the last call wins.
         */
        public Builder setTime(long time) {
            this.time = new Date(time);
            return this;
        }

        /**
         * ISO parsing is delegated to Datetime.fromISOString.
         */
        public Builder setTime(String iso) {
            this.time = Datetime.fromISOString(iso);
            return this;
        }

        public Builder setInclination(Double inclination) {
            this.inclination = inclination;
            return this;
        }

        public Builder setInclination(String inclination) {
            this.inclination = Double.valueOf(inclination);
            return this;
        }

        public Builder setAcceleration(Double acceleration) {
            this.acceleration = acceleration;
            return this;
        }

        public Builder setAcceleration(String acceleration) {
            this.acceleration = Double.valueOf(acceleration);
            return this;
        }

        public Builder setScore(Integer score) {
            this.score = score;
            return this;
        }

        /**
         * Integer.valueOf rejects text outside the int range. For example, "3000000000" exceeds
         * 2147483647 and throws NumberFormatException.
         */
        public Builder setScore(String score) {
            this.score = Integer.valueOf(score);
            return this;
        }

        public Builder setStyle(Integer style) {
            this.style = style;
            return this;
        }

        public Builder setStyle(String style) {
            this.style = Integer.valueOf(style);
            return this;
        }

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        /**
         * The match is exact and case-sensitive. "l", "" or any other string falls through the
         * switch and leaves direction as it was, either null or the earlier value. A null argument
         * throws NullPointerException when switched on.
         */
        public Builder setDirection(String direction) {
            switch (direction) {
                case "L":
                    this.direction = Direction.L;
                    break;
                case "R":
                    this.direction = Direction.R;
                    break;
            }
            return this;
        }

        public Builder setPkgId(Integer pkgId) {
            this.pkgId = pkgId;
            return this;
        }

        /**
         * Same parsing rules as setScore: non-numeric or out-of-range text throws
         * NumberFormatException.
         */
        public Builder setPkgId(String pkgId) {
            this.pkgId = Integer.valueOf(pkgId);
            return this;
        }

        /**
         * Fields never set are null in the Turn. The builder can be reused without affecting Turns
         * already built.
         */
        public Turn build() {
            return new Turn(this);
        }
    }
}
