package com.valdano.nexus.react

import com.facebook.react.ReactPackage
import com.valdano.nexus.react.util.CompositeReactPackage

/**
 * RN package that adds all components for rendering nexus screens.
 */
class NexusPackage : ReactPackage by CompositeReactPackage(BaseNexusPackage)
