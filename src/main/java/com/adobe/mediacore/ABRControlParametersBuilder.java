/*
 * Produces ABRControlParameters with every numeric limit zero and the moderate policy, which
 * getPolicyType reports as 1.
 */
package com.adobe.mediacore;

/**
 * Builds the default ABRControlParameters: no bit rate limits and the moderate policy.
 */
public class ABRControlParametersBuilder {
    public ABRControlParameters toABRControlParameters() {
        return new ABRControlParameters(0, 0, 0, ABRControlParameters.ABRPolicy.ABR_MODERATE, 0, 0, 0, 0.0);
    }
}
