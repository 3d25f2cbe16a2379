package com.valdano.top.std.logger

/**
 * Global Source for setting global state of all logging
 */
const val global = ""
