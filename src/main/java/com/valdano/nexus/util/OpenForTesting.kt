package com.valdano.nexus.util

/**
 * Marks a class that tests may subclass or replace.
 */
@Target(AnnotationTarget.CLASS)
annotation class OpenForTesting
