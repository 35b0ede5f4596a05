// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter (not served): a small working replacement
// with the members the app calls. Item and optional header layouts of one section.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public final class SectionParameters {
    final Integer itemResourceId;
    final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Integer itemResourceId;
        private Integer headerResourceId;

        public Builder itemResourceId(int resId) {
            this.itemResourceId = resId;
            return this;
        }

        public Builder headerResourceId(int resId) {
            this.headerResourceId = resId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
