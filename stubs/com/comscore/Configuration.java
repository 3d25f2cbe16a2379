// Stand-in for the comScore analytics SDK (com.comscore, not served): the publishers that measurements go to.
package com.comscore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Configuration {
    private final List<PublisherConfiguration> publishers = new CopyOnWriteArrayList<>();

    public void addClient(PublisherConfiguration publisher) {
        publishers.add(publisher);
    }

    public PublisherConfiguration getPublisherConfiguration(String publisherId) {
        for (PublisherConfiguration publisher : publishers) {
            if (publisher.getPublisherId().equals(publisherId)) return publisher;
        }
        return null;
    }

    List<PublisherConfiguration> getPublisherConfigurations() {
        return publishers;
    }
}
