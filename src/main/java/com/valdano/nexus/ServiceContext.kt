package com.valdano.nexus

/**
 * The service call that a handler answers or a reply comes from.
 */
class ServiceContext(val serviceId: String)
