/*
 * Android entry point for flows. It stores the activity context on the given options, then hands
 * off to the subclass's startFlow, which this class makes public.
 */
package tv.belsario.homeos.flows

import android.content.Context

abstract class HomeFlows : HomeFlowsCommon() {

    fun startFlow(activityContext: Context, type: HomeFlowType,
                  state: HomeFlowState, options: HomeFlowOptions) {

        // This mutates the caller's options object and replaces any context set on it earlier.
        options.context = activityContext;
        startFlow(type, state, options)
    }

    override abstract fun startFlow(type: HomeFlowType,
                                    state: HomeFlowState,
                                    options: HomeFlowOptions)
}
