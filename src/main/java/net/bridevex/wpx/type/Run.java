package net.bridevex.wpx.type;

/**
 * A WPX run: one track segment, identified by its id attribute.
 */

public final class Run {

    private final Integer id;

    private Run(Builder builder) {
        this.id = builder.id;
    }

    public Integer getId() {
        return id;
    }

    public static Builder builder() {
        return new Builder();
    }


    public static final class Builder {
        private Integer id;

        public Builder setId(Integer id) {
            this.id = id;
            return this;
        }

        /**
         * Throws NumberFormatException on text that does not parse as an int.
         */
        public Builder setId(String id) {
            this.id = Integer.valueOf(id);
            return this;
        }

        public Run build() {
            return new Run(this);
        }
    }
}
