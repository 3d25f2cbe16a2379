/*
 * Thrown by queryFeatureFlag when no loaded flag has the requested id.
 */
package com.wm.featureflag

class FlagNotFoundException(message: String) : Exception(message)
