/*
 * A RuntimeException that carries the Fragment it concerns alongside its message.
 */
package app.fragment

import androidx.fragment.app.Fragment

class FragmentStateException internal constructor(val fragment: Fragment, message: String?): RuntimeException(
    message
)
