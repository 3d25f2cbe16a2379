package tv.belsario.api;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Holds the SDK options. The constructor is private, so instances come only from Builder.
 * Production and the fetch waiter default to true. The adapters, custom metrics attributes and
 * layouts config stay null until they are set.
 */
public final class BelsarioOptions {
    private boolean production = true;
    private boolean uiWorkflowConfigFetchWaiter = true;
    private IAuthenticationAdapter authenticationAdapter;
    private IAuthorizationAdapter authorizationAdapter;
    private JSONObject customMetricsAttributes;
    private LayoutsConfig layoutsConfig;

    private BelsarioOptions() {}

    /**
     * The instance setters let a built options object change later, and they write the same fields
     * as the Builder.
     */
    public void enableProduction(boolean production) {
        this.production = production;
    }

    public void enableUIWorkflowConfigFetchWaiter(boolean enableUIWorkflowConfigFetchWaiter) {
        this.uiWorkflowConfigFetchWaiter = enableUIWorkflowConfigFetchWaiter;
    }

    public IAuthenticationAdapter getAuthenticationAdapter() {
        return this.authenticationAdapter;
    }


    public IAuthorizationAdapter getAuthorizationAdapter() {
        return this.authorizationAdapter;
    }

    public JSONObject getCustomMetricsAttributes() {
        return customMetricsAttributes;
    }

    public LayoutsConfig getLayoutsConfig() { return layoutsConfig; }

    public boolean isProduction() {
        return this.production;
    }

    public boolean isUIWorkflowConfigFetchWaiterEnabled() {
        return this.uiWorkflowConfigFetchWaiter;
    }

    public void setAuthenticationAdapter(IAuthenticationAdapter authenticationAdapter) {
        this.authenticationAdapter = authenticationAdapter;
    }

    public void setAuthorizationAdapter(IAuthorizationAdapter authorizationAdapter) {
        this.authorizationAdapter = authorizationAdapter;
    }

    /**
     * Stores the caller's JSONObject by reference, so the caller's later edits to it show through
     * here.
     */
    public void setCustomMetricsAttributes(JSONObject customMetricsAttributes) {
        this.customMetricsAttributes = customMetricsAttributes;
    }

    public void setLayoutsConfig(LayoutsConfig layoutsConfig) {
        this.layoutsConfig = layoutsConfig;
    }

    public static class Builder {
        private final BelsarioOptions options;

        public Builder() {
            this.options = new BelsarioOptions();
        }

        /**
         * Returns the one instance this builder has been mutating, not a copy. Builder calls made
         * after build() still change that object, and calling build() twice yields the same
         * object.
         */
        public BelsarioOptions build() {
            return this.options;
        }

        /**
         * Configures the Belsario SDK to connect to Belsario production end-points
         * default is `true`
         * @param enableProduction pass true if Belsario production end-points should be used, false otherwise
         * @return BelsarioOptions builder
         */
        public Builder enableProduction(boolean enableProduction) {
            options.production = enableProduction;
            return this;
        }

        /**
         * Enable or disable UI workflow configuration fetch waiter
         * default is `true`
         * @return BelsarioOptions builder
         */
        public Builder enableUIWorkflowConfigFetchWaiter(boolean enable) {
            options.uiWorkflowConfigFetchWaiter = enable;
            return this;
        }

        /**
         * Sets the authentication adapter
         * @return BelsarioOptions builder
         */
        public Builder setAuthenticationAdapter(@NonNull IAuthenticationAdapter authenticationAdapter) {
            options.authenticationAdapter = authenticationAdapter;
            return this;
        }

        /**
         * Sets the authorization adapter
         * @return BelsarioOptions builder
         */
        public Builder setAuthorizationAdapter(@NonNull IAuthorizationAdapter authorizationAdapter) {
            options.authorizationAdapter = authorizationAdapter;
            return this;
        }

        /**
         * Sets extra custom attributes for metrics events
         * @param customMetricsAttributes JSONObject with key-value pairs
         * @return BelsarioOptions builder
         */
        public Builder setCustomMetricsAttributes(@NonNull JSONObject customMetricsAttributes) {
            // Keeps the reference as given, so edits the caller makes to the JSONObject afterwards
            // show through.
            options.customMetricsAttributes = customMetricsAttributes;
            return this;
        }

        /**
         * Sets the layouts config
         * @return BelsarioOptions builder
         */
        public Builder setLayoutsConfig(@NonNull LayoutsConfig layoutsConfig) {
            options.layoutsConfig = layoutsConfig;
            return this;
        }
    }
}
