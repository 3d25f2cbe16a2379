/*
 * Thrown by queries before any configuration has loaded, and when parsing yields null.
 */
package com.wm.featureflag

class NoFlagConfigurationException : Exception("No flag configuration has been loaded")
