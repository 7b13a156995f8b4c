// Stand-in for the IDE's utilities (the host).
package com.intellij.util

object ObjectUtils {
  fun <T> tryCast(obj: Any?, clazz: Class<T>): T? = if (clazz.isInstance(obj)) clazz.cast(obj) else null
}
