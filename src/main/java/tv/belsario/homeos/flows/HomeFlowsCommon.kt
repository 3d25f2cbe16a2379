/*
 * Base that declares the protected flow start that subclasses implement.
 */
package tv.belsario.homeos.flows

abstract class HomeFlowsCommon {

    protected abstract fun startFlow(type: HomeFlowType,
                                     state: HomeFlowState,
                                     options: HomeFlowOptions)
}
