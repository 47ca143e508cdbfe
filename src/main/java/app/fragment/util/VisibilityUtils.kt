/*
 * Provides stateless static helpers, exposed to Java through @JvmStatic. Some convert between view
 * visibility and the integer state codes, and one applies a state to a view with verbose
 * FragmentManager logging. Others turn state, operation and JSON token codes into names and build
 * strings by appending values to a prefix. The rest wrap small steps: looking up views, setting
 * ids on receivers or widgets, setting a RecyclerView layout manager, creating property
 * references, or throwing ClassCastException on non-null input.
 */
package app.fragment.util

import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment as r_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator as l_2
import logging.Logger2
import app.resources.ResourceContext
import app.widget.FieldWidget
import app.widget.IntReceiver
import kotlin.jvm.internal.PropertyReference1Impl as k_2
import kotlin.jvm.internal.ReflectionFactory as p_2
import net.grandcentrix.libupb.ParameterGroup

// State codes: 1 REMOVED, 2 VISIBLE, 3 GONE, 4 INVISIBLE.
object VisibilityUtils {
    @JvmStatic
    fun lerp(value: Float, offset: Float, scale: Float, base: Float): Float {
        // Shifts value by offset, scales it, then adds base. For example, value 5, offset 2, scale
        // 3 and base 1 give (5 - 2) * 3 + 1 = 10.
        return (value - offset) * scale + base
    }

    @JvmStatic
    fun applyVisibility(view: View, state: Int) {
        // Subtracting 1 maps codes 1–4 to branches 0–3. Code 1 detaches the view from its parent,
        // and a view without a parent is left untouched. Codes outside 1–4 do nothing.
        when (state - 1) {
            0 -> {
                val parent = view.parent as ViewGroup?
                if (parent != null) {
                    // The message is built only when verbose logging is enabled for the tag, so
                    // the concatenation costs nothing otherwise.
                    if (Log.isLoggable("FragmentManager", Log.VERBOSE)) Log.v("FragmentManager", "SpecialEffectsController: Removing view $view from container $parent")
                    parent.removeView(view)
                }
            }
            1 -> {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to VISIBLE")
                view.visibility = View.VISIBLE
            }
            2 -> {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to GONE")
                view.visibility = View.GONE
            }
            3 -> {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to INVISIBLE")
                view.visibility = View.INVISIBLE
            }
        }
    }

    @JvmStatic
    fun getViewState(view: View): Int {
        // A VISIBLE view with alpha 0 draws nothing and so counts as INVISIBLE. For example, alpha
        // 0 gives 4 while alpha 0.5 gives 2.
        return if (view.alpha == 0f && view.visibility == View.VISIBLE) {
            4
        } else visibilityToState(view.visibility)
    }

    @JvmStatic
    fun visibilityToState(visibility: Int): Int {
        // This never returns 1 (REMOVED), because visibility flags alone cannot express
        // detachment.
        return when (visibility) {
            View.VISIBLE -> 2
            View.INVISIBLE -> 4
            View.GONE -> 3
            else -> throw IllegalArgumentException(concatInt(visibility, "Unknown visibility "))
        }
    }

    @JvmStatic
    fun visibilityName(state: Int): String {
        return when (state) {
            1 -> "REMOVED"
            2 -> "VISIBLE"
            3 -> "GONE"
            4 -> "INVISIBLE"
            else -> "null"
        }
    }

    @JvmStatic
    fun operationStateName(state: Int): String {
        return when (state) {
            1 -> "NONE"
            2 -> "ADDING"
            3 -> "REMOVING"
            else -> "null"
        }
    }

    // viewName and resultName label null checks; the non-null types carry out those checks.
    @JvmStatic
    fun findView(view: View, viewName: String, id: Int, resultName: String): View {
        // Searches view and its descendants for the id.
        val found: View = view.findViewById(id)
        return found
    }

    @JvmStatic
    fun setupLayoutManager(view: RecyclerView, manager: LinearLayoutManager): l_2 {
        // The returned DefaultItemAnimator is new and not attached to the view; only the layout
        // manager is set here.
        view.layoutManager = manager
        return l_2()
    }

    @JvmStatic
    fun receiveAndReturn(value: Int, receiver: IntReceiver, result: Int): Int? {
        receiver.setId(value)
        // The result is returned as given, so it does not depend on the receiver.
        return result
    }

    @JvmStatic
    fun concatInt(value: Int, prefix: String): String {
        // The value follows the prefix; concatInt(7, "Unknown visibility ") gives "Unknown
        // visibility 7".
        return StringBuilder(prefix).append(value).toString()
    }

    @JvmStatic
    fun concatLong(value: Long, prefix: String): String {
        return StringBuilder(prefix).append(value).toString()
    }

    @JvmStatic
    fun appendRecyclerLabel(view: RecyclerView, builder: StringBuilder): String {
        // This mutates the caller's builder and returns its whole content, including anything
        // appended earlier.
        builder.append(" $view, adapter:${view.adapter}, layout:${view.layoutManager}, context:${view.context}")
        return builder.toString()
    }

    @JvmStatic
    fun concatTwoInts(prefix: String, first: Int, second: Int, separator: String?): String {
        // StringBuilder writes a null String as "null", so concatTwoInts("size ", 3, null, 4)
        // gives "size 3null4".
        return StringBuilder(prefix).append(first).append(separator).append(second).toString()
    }

    @JvmStatic
    fun surroundEntry(prefix: String, entry: r_2?, suffix: String?): String {
        // The entry is written through its toString, and a null entry appears as "null".
        return StringBuilder(prefix).append(entry).append(suffix).toString()
    }

    @JvmStatic
    fun joinIntegers(prefix: String, first: Int?, middle: String?, second: Int, suffix: String?): String {
        return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix).toString()
    }

    @JvmStatic
    fun concatThree(first: String, second: String?, third: String?): String {
        return StringBuilder(first).append(second).append(third).toString()
    }

    @JvmStatic
    fun appendPair(builder: StringBuilder, value: Any?, separator: String?, widget: FieldWidget?): String {
        // Like appendTwo, this appends to the caller's builder rather than a copy.
        builder.append(value)
        builder.append(separator)
        builder.append(widget)
        return builder.toString()
    }

    @JvmStatic
    fun appendTwo(builder: StringBuilder, first: String?, second: String?): String {
        builder.append(first)
        builder.append(second)
        return builder.toString()
    }

    @JvmStatic
    fun builderOfThree(first: String, second: String?, third: String?): StringBuilder {
        // This returns the builder itself, so the caller can keep appending before calling
        // toString.
        return StringBuilder(first).append(second).append(third)
    }

    // parametersName labels the null check of the parameter list.
    @JvmStatic
    fun parameterIterator(group: ParameterGroup, parametersName: String): Iterator<*> {
        val parameters: Iterable<*> = group.parameters
        return parameters.iterator()
    }

    @JvmStatic
    fun createReference(factory: p_2, owner: Class<*>, name: String, signature: String): k_2 {
        // Builds a Kotlin property reference from owner, name and signature.
        return k_2(owner, name, signature, 0)
    }

    @JvmStatic
    fun rejectParcelable(parcelable: Parcelable?) {
        // A null value passes; any non-null value throws.
        if (parcelable != null) {
            throw ClassCastException()
        }
    }

    // contextName and receiverName label the null checks of the first and third parameters.
    @JvmStatic
    fun checkedReceive(context: ResourceContext, contextName: String, receiver: IntReceiver, receiverName: String, value: Int) {
        receiver.setId(value)
    }

    @JvmStatic
    fun checkedSetValue(widget: FieldWidget, widgetName: String, value: Int) {
        widget.setId(value)
    }

    @JvmStatic
    fun failCast(value: Any?) {
        // Throws for every input, null included.
        throw ClassCastException()
    }

    @JvmStatic
    fun reportIntegers(prefix: String, first: Int?, middle: String?, second: Int, suffix: String?) {
        // The text is built as in joinIntegers and logged instead of being returned.
        Logger2.log(StringBuilder(prefix).append(first).append(middle).append(second).append(suffix).toString())
    }

    @JvmStatic
    fun rejectNonNull(value: Any?) {
        // Same rule as rejectParcelable, applied to a value of any type.
        if (value != null) {
            throw ClassCastException()
        }
    }

    @JvmStatic
    fun jsonTokenName(token: Int): String {
        // Codes 1–10 map in order onto the JSON token kinds; for example, 5 gives "NAME".
        return when (token) {
            1 -> "BEGIN_ARRAY"
            2 -> "END_ARRAY"
            3 -> "BEGIN_OBJECT"
            4 -> "END_OBJECT"
            5 -> "NAME"
            6 -> "STRING"
            7 -> "NUMBER"
            8 -> "BOOLEAN"
            9 -> "NULL"
            10 -> "END_DOCUMENT"
            else -> "null"
        }
    }
}
