package com.pelmera.psm

import com.pelmera.psm.utility.model.Environment

/**
 * The environment an app names at init: the one that picks the service endpoints.
 */
typealias PsmEnvironment = Environment
