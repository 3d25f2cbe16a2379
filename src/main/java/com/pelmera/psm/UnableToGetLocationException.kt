/*
 * Exception with a fixed message and no cause, for a failed geolocation.
 */
package com.pelmera.psm

class UnableToGetLocationException : Exception("Unable to geolocate the user")
