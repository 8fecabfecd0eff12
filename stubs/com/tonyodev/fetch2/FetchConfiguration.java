// Stand-in for Fetch2's FetchConfiguration: the namespace and the number of downloads that run at once.
package com.tonyodev.fetch2;

import android.content.Context;

public final class FetchConfiguration {
    final Context context;
    final int concurrentLimit;
    final String namespace;

    private FetchConfiguration(Builder builder) {
        context = builder.context;
        concurrentLimit = builder.concurrentLimit;
        namespace = builder.namespace;
    }

    public static final class Builder {
        private final Context context;
        private int concurrentLimit = 1;
        private String namespace = "LibGlobalFetchLib";

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            // Any limit is stored as given here, whereas Fetch2's builder throws a FetchException
            // when the limit is below zero.
            concurrentLimit = limit;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
