package com.wm.featureflag.model

/**
 * Something the caller should know about a flag result, such as a configuration that did not
 * come from the remote source.
 */
data class Warning(val message: String)
