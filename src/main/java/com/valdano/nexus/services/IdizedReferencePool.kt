package com.valdano.nexus.services

import com.valdano.nexus.util.WeakCache

/**
 * The objects sent over the bridge by id (see [com.valdano.nexus.IDizable]).
 */
val idizedReferencePool = WeakCache()
