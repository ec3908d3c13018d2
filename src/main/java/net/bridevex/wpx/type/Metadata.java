/*
 * Immutable record of a version string and a creation date, assembled through the nested Builder.
 * Set either field on the builder, then call build(), which copies both into a new Metadata.
 */
package net.bridevex.wpx.type;

import java.util.Date;

import net.bridevex.wpx.util.Datetime;

/**
 * Holds metadata: a version and a creation date.
 */

public final class Metadata {

    private final String version;
    private final Date creationDate;

    private Metadata(Builder builder) {
        this.version = builder.version;
        this.creationDate = builder.creationDate;
    }

    public String getVersion() {
        return version;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public static Builder builder() {
        return new Builder();
    }


    public static final class Builder {

        private String version;
        private Date creationDate;

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        /**
         * Parsing of the text is delegated to Datetime.fromISOString. This overload and the Date
         * overload write the same field, so whichever runs last wins.
         */
        public Builder setCreationDate(String iso) {
            this.creationDate = Datetime.fromISOString(iso);
            return this;
        }

        public Builder setCreationDate(Date creationDate) {
            this.creationDate = creationDate;
            return this;
        }

        /**
         * A field never set stays null in the result. The builder can keep being used after this
         * call without changing objects already built.
         */
        public Metadata build() {
            return new Metadata(this);
        }
    }
}
