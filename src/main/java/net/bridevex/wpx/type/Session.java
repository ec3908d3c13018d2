/*
 * Holds a session's values, set only through the Builder, so a built Session never changes. Any
 * value not set stays null.
 */
package net.bridevex.wpx.type;

/**
 * A WPX session: the track, with its name and the location of its track extension.
 */

public final class Session {

    private final String name;
    private final String location;

    private Session(Builder builder) {
        this.name = builder.name;
        this.location = builder.location;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public static Builder builder() {
        return new Builder();
    }


    public static final class Builder {
        private String name;
        private String location;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new Session. The same builder can
         * build again, and later setter calls leave earlier sessions unchanged.
         */
        public Session build() {
            return new Session(this);
        }
    }
}
