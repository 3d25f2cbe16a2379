package tv.belsario.api.session

import org.json.JSONObject

/*
 * Class that contains the name of an event, and the data for the event
 */
data class BelsarioEvent(val name: String, val data: JSONObject)
