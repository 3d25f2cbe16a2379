package com.valdano.nexus.react

import java.io.Closeable
import kotlin.reflect.KFunction

/**
 * Public API function for React Native clients. This is an alias for [doInitializeNexus].
 */
val initializeNexus = ::doInitializeNexus
