/*
 * Finds Throwable's public addSuppressed method that takes one Throwable, once, by reflection, and
 * leaves null where the runtime lacks it.
 */
package app.reflect

import java.lang.reflect.Method

object SuppressedMethods {
  val addSuppressedMethod: Method? =
      Throwable::class
          .java
          .methods
          .firstOrNull {
        it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
      }

  init {
    Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
  }
}
