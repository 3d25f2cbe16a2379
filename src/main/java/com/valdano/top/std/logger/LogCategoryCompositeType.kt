/*
 * Names category groups; toString returns the stored key, so All prints "all".
 */
package com.valdano.top.std.logger

enum class LogCategoryCompositeType(private val str: String) {
  All("all");

  override fun toString(): String {
    return this.str
  }
}
