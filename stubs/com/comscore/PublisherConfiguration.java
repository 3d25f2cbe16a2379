// Stand-in for the comScore analytics SDK (com.comscore, not served): a publisher that measurements are made for.
package com.comscore;

public class PublisherConfiguration extends ClientConfiguration {
    private final String publisherId;

    PublisherConfiguration(Builder builder) {
        super(builder);
        publisherId = builder.publisherId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public static class Builder extends ClientConfiguration.Builder {
        String publisherId;
        String publisherSecret;

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            this.publisherSecret = publisherSecret;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
