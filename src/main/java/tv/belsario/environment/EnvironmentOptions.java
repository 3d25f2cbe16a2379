/*
 * Holds one setting, an int array of network handler ids that defaults to the seven ids 0 through
 * 6 in order. The nested Builder writes straight into a single options instance and rejects a null
 * array, so setters called after build still change the returned options.
 */
package tv.belsario.environment;

/**
 * Environment specific configuration
 */
public final class EnvironmentOptions {
    private static void assertNotNull(int[] object, String errorMessage) {
        if (object == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static final class Builder {
        final EnvironmentOptions options = new EnvironmentOptions();

        public Builder setNetworkHandlerChain(int[] value) {
            EnvironmentOptions.assertNotNull(value, "Network Handler chain cannot be null");
            options.networkHandlerChain = value;
            return this;
        }

        public EnvironmentOptions build() {
            return options;
        }
    }

    private EnvironmentOptions() { }

    // Default order of network handler ids
    private int[] networkHandlerChain = new int[] {0, 1, 2, 3, 4, 5, 6};

    /**
     * Returns the stored array itself, so a caller that changes its elements changes these
     * options.
     */
    public int[] getNetworkHandlerChain() {
        return this.networkHandlerChain;
    }
}
