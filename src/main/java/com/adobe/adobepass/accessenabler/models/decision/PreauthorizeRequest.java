/*
 * Describes a preauthorization call: the resource ids to check, the cache features allowed and the
 * delegate to notify. The constructor is private, so instances come only from the nested Builder.
 * The builder starts with LOCAL_CACHE and REMOTE_CACHE both on, lets callers switch either off,
 * and copies its fields into a new request in build.
 */
package com.adobe.adobepass.accessenabler.models.decision;

import com.adobe.adobepass.accessenabler.api.IAccessEnablerDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

public class PreauthorizeRequest {
    public enum FEATURE {
        LOCAL_CACHE, REMOTE_CACHE
    }

    private ArrayList<String> resources;
    private HashSet<FEATURE> features;
    private IAccessEnablerDelegate delegate;

    private PreauthorizeRequest() {

    }

    /**
     * Returns false for any feature removed through Builder.disableFeatures before build.
     */
    public Boolean hasFeature(FEATURE feature) {
        return features.contains(feature);
    }

    public IAccessEnablerDelegate getDelegate() {
        return delegate;
    }

    public ArrayList<String> getResources() {
        return resources;
    }

    public static class Builder {
        private ArrayList<String> resources;
        private HashSet<FEATURE> features;
        private IAccessEnablerDelegate delegate;

        /**
         * Both features are on by default, so a request built without disableFeatures reports true
         * for each.
         */
        public Builder() {
            features = new HashSet<>(Arrays.asList(FEATURE.LOCAL_CACHE, FEATURE.REMOTE_CACHE));
        }

        public Builder setResources(ArrayList<String> resources) {
            Objects.requireNonNull(resources);
            this.resources = resources;
            return this;
        }

        /**
         * Removing a feature that is already off does nothing, and a call with no arguments leaves
         * the set unchanged.
         */
        public Builder disableFeatures(FEATURE... featuresArg){
            for(FEATURE f : featuresArg)
                this.features.remove(f);
            return this;
        }

        /**
         * The request receives the builder's own HashSet and list rather than copies, so disabling
         * features on this builder after build also changes requests already built; resources stay
         * null if setResources was never called.
         */
        public PreauthorizeRequest build() {
            PreauthorizeRequest preauth = new PreauthorizeRequest();
            preauth.resources = this.resources;
            preauth.features = this.features;
            preauth.delegate = this.delegate;
            return preauth;
        }

        public Builder setDelegate(IAccessEnablerDelegate delegate) {
            this.delegate = delegate;
            return this;
        }

    }
}
