// Stand-in for the Braze in-app messaging SDK's IBrazeLocation (the SDK is not on Maven Central): a
// device location in its JSON form.
package com.braze.models

import org.json.JSONObject

/**
 * No latitude or longitude here, unlike Braze's IBrazeLocation, which has them.
 */
interface IBrazeLocation : IPutIntoJson<JSONObject>
