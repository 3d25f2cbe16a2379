package tv.belsario.api.session

/*
 * Interface to be implemented by SDK User to receive callback on events
 */
fun interface BelsarioEventHandler {
    /**
     * Called on the dispatching thread for every event whose name matches a registration.
     */
    fun onEvent(event: BelsarioEvent)
}
