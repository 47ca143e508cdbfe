/*
 * Holds either a gradient Shader or a ColorStateList with its default color, inflated from XML by
 * inflate; the same three fields also serve other roles, picked by the constructor. The no-arg
 * constructor turns them into a segmented buffer: shader points at the first five-slot segment,
 * colorStateList at the tail, and defaultColor at the next free slot. add appends to this buffer,
 * while accept and forEachWhile walk it. The DirectAccess constructor stores a delegate in shader,
 * and container, instance and direct forward to it. build reads shader as a token string,
 * colorStateList as an expiration and defaultColor as an int. A method fails with
 * ClassCastException when a field holds another role's type.
 */
package app.core

import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.Xml
import auth.AuthToken
import di.BindingKey
import di.DirectAccess
import flow.FlowSubscriber
import java.io.IOException
import notification.NotificationPredicate
import io.reactivex.internal.util.NotificationLite as NotificationState
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import androidx.core.R.styleable as Styleables
import androidx.core.content.res.ColorStateListInflaterCompat as ColorStateListInflater
import androidx.core.content.res.TypedArrayUtils as ResourceSupport
import support.ColorStops

class ComplexColor : DirectAccess {
    @JvmField
    var shader: Any? = null

    @JvmField
    var colorStateList: Any? = null

    /**
     * Holds a selector's default color, the next free slot (0 to 4) in the buffer's tail segment,
     * or the int passed to AuthToken.
     */
    @JvmField
    var defaultColor: Int = 0

    // Segmented buffer: head and tail start at the same five-slot segment,
    // slot 4 links to the next segment.
    constructor() {
        val head = arrayOfNulls<Any>(5)
        shader = head
        colorStateList = head
    }

    /**
     * Used by inflate: gradients pass a shader with a null list and 0, and selectors pass a null
     * shader, the list and its default color.
     */
    constructor(shader: Shader?, colorStateList: ColorStateList?, defaultColor: Int) {
        this.shader = shader
        this.colorStateList = colorStateList
        this.defaultColor = defaultColor
    }

    constructor(directDI: DirectAccess, key: BindingKey?, defaultColor: Int) {
        this.shader = directDI
        this.colorStateList = key
        this.defaultColor = defaultColor
    }

    /**
     * Leaves every field null or 0, so accept returns false, forEachWhile returns at once,
     * isStateful is false and build throws IllegalStateException.
     */
    constructor(@Suppress("UNUSED_PARAMETER") marker: Int)

    /**
     * Replays items in insertion order, stopping a segment at its first null slot. COMPLETE or an
     * error item ends the replay and returns true; a subscription goes to onSubscribe, and
     * anything else goes to onNext. Returns false when the chain ends with no terminal item.
     */
    fun accept(subscriber: FlowSubscriber): Boolean {
        var segment = shader as Array<Any?>?
        while (true) {
            if (segment == null) {
                return false
            }
            for (i in 0 until 4) {
                val item = segment[i] ?: break
                if (item === NotificationState.COMPLETE) {
                    subscriber.onComplete()
                    return true
                }
                if (NotificationState.isError(item)) {
                    subscriber.onError(NotificationState.getError(item))
                    return true
                }
                if (NotificationState.isSubscription(item)) {
                    subscriber.onSubscribe(NotificationState.getSubscription(item))
                } else {
                    subscriber.onNext(item)
                }
            }
            // A full segment links onward through slot 4, while the tail's slot 4 stays null and
            // ends the loop.
            segment = segment[4] as Array<Any?>?
        }
    }

    /**
     * Writes at slot defaultColor of the tail; at 4, a new segment is linked into slot 4 and
     * becomes the tail. Example: after four adds the offset is 4, so the fifth add links a
     * segment, fills its slot 0 and leaves the offset at 1.
     */
    fun add(value: Any?) {
        var offset = defaultColor
        if (offset == 4) {
            val segment = arrayOfNulls<Any>(5)
            (colorStateList as Array<Any?>)[4] = segment
            colorStateList = segment
            offset = 0
        }
        (colorStateList as Array<Any?>)[offset] = value
        offset++
        defaultColor = offset
    }

    /**
     * Requires colorStateList to hold a Long expiration, and throws IllegalStateException naming
     * tokenExpirationTimestamp when it is null; a null shader is passed on as the token.
     */
    fun build(): AuthToken {
        val missing = if (colorStateList as Long? == null) " tokenExpirationTimestamp" else ""
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        val token = shader as String?
        val expiration = colorStateList as Long
        return AuthToken(expiration, defaultColor, token)
    }

    /**
     * Visits items in order until the predicate returns true or the chain ends; the caller gets no
     * result.
     */
    fun forEachWhile(predicate: NotificationPredicate) {
        var segment = shader as Array<Any?>?
        while (segment != null) {
            for (i in 0 until 4) {
                val item = segment[i] ?: break
                if (predicate.test(item)) {
                    return
                }
            }
            segment = segment[4] as Array<Any?>?
        }
    }

    /**
     * These three forward to the DirectAccess stored in shader by the DI constructor.
     */
    override fun container(): ColorStops = (shader as DirectAccess).container()

    override fun instance(token: org.kodein.type.TypeToken<*>): Any? = (shader as DirectAccess).instance(token)

    override fun direct(): DirectAccess = (shader as DirectAccess).direct()

    /**
     * True only for a selector result: no shader and a stateful ColorStateList.
     */
    val isStateful: Boolean
        get() = shader as Shader? == null && (colorStateList as ColorStateList?)?.isStateful == true

    companion object {
        /**
         * Skips to the first start tag and dispatches on its name. A gradient builds a shader, and
         * a selector builds a ColorStateList whose default color is kept. Any other tag, or a
         * document with no start tag, throws XmlPullParserException.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun inflate(res: Resources, resId: Int, theme: Resources.Theme?): ComplexColor {
            val parser = res.getXml(resId)
            val attrs = Xml.asAttributeSet(parser)

            var type: Int
            while (parser.next().also { type = it } != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // Seek parser to start tag.
            }
            if (type != XmlPullParser.START_TAG) {
                throw XmlPullParserException("No start tag found")
            }

            val name = parser.name
            return when (name) {
                TAG_GRADIENT -> createFromXmlInner(res, parser, attrs, theme)
                "selector" -> {
                    val csl = ColorStateListInflater.createFromXmlInner(res, parser, attrs, theme)
                    ComplexColor(null, csl, csl.defaultColor)
                }
                else -> throw XmlPullParserException(
                    parser.positionDescription + ": unsupported complex color tag " + name
                )
            }
        }

        /**
         * Reads the gradient tag's attributes, collects stops from its child items, then builds a
         * radial, sweep or linear shader.
         */
        @Throws(IOException::class, XmlPullParserException::class)
        private fun createFromXmlInner(
            r: Resources, parser: XmlPullParser, attrs: AttributeSet,
            theme: Resources.Theme?
        ): ComplexColor {
            val name = parser.name
            if (name != TAG_GRADIENT) {
                throw XmlPullParserException(
                    parser.positionDescription
                            + ": invalid gradient color tag " + name
                )
            }

            var a: TypedArray = ResourceSupport.obtainAttributes(r, theme, attrs, Styleables.GradientColor)
            // Each attribute is read only when the parser shows it on the tag; otherwise it is 0.
            val startX: Float = if (ResourceSupport.hasAttribute(parser, "startX")) a.getFloat(8, 0f) else 0f

            val startY: Float = if (ResourceSupport.hasAttribute(parser, "startY")) a.getFloat(9, 0f) else 0f

            val endX: Float = if (ResourceSupport.hasAttribute(parser, "endX")) a.getFloat(10, 0f) else 0f

            val endY: Float = if (ResourceSupport.hasAttribute(parser, "endY")) a.getFloat(11, 0f) else 0f

            val centerX: Float = if (ResourceSupport.hasAttribute(parser, "centerX")) a.getFloat(3, 0f) else 0f

            val centerY: Float = if (ResourceSupport.hasAttribute(parser, "centerY")) a.getFloat(4, 0f) else 0f

            val type: Int = if (ResourceSupport.hasAttribute(parser, "type")) a.getInt(2, 0) else 0

            val startColor: Int = if (ResourceSupport.hasAttribute(parser, "startColor")) a.getColor(0, 0) else 0

            val hasCenterColor = ResourceSupport.hasAttribute(parser, "centerColor")

            val centerColor: Int = if (hasCenterColor) a.getColor(7, 0) else 0

            val endColor: Int = if (ResourceSupport.hasAttribute(parser, "endColor")) a.getColor(1, 0) else 0

            val tileMode: Int = if (ResourceSupport.hasAttribute(parser, "tileMode")) a.getInt(6, 0) else 0

            val gradientRadius: Float =
                if (ResourceSupport.hasAttribute(parser, "gradientRadius")) a.getFloat(5, 0f) else 0f

            // Recycled before the child loop, which obtains a fresh TypedArray for each item.
            a.recycle()

            // Items count only as direct children of the gradient, one level deeper than it.
            val itemDepth: Int = parser.depth + 1

            var next = 0

            val offsets = ArrayList<Float>(20)
            val colors = ArrayList<Int>(20)
            // Ends at the end of the document or at the gradient's own END_TAG, which sits one
            // level above itemDepth; end tags of deeper elements keep the loop going.
            while (
                parser.next().also { next = it } != XmlPullParser.END_DOCUMENT &&
                (parser.depth >= itemDepth || next != XmlPullParser.END_TAG)
            ) {
                if (next != XmlPullParser.START_TAG) {
                    continue
                }

                // Skips nested elements and any direct child not named item.
                if (parser.depth > itemDepth || parser.name != "item") {
                    continue
                }

                a = ResourceSupport.obtainAttributes(r, theme, attrs, Styleables.GradientColorItem)

                val hasColor = a.hasValue(0)
                val hasOffset = a.hasValue(1)

                // One item lacking either attribute aborts the whole inflate.
                if (!hasColor || !hasOffset) {
                    throw XmlPullParserException(
                        parser.positionDescription
                                + ": <item> tag requires a 'color' attribute and a " +
                                "'offset' attribute!"
                    )
                }

                val color = a.getColor(0, 0)
                val offset = a.getFloat(1, 0f)

                a.recycle()

                colors.add(color)
                offsets.add(offset)
            }

            // Item stops take precedence; otherwise the tag's own colors give three stops when
            // centerColor is present and two when it is not. Example: a gradient with startColor
            // and endColor and no items yields two stops.
            val stops = if (colors.isNotEmpty()) {
                ColorStops(colors, offsets)
            } else if (hasCenterColor) {
                ColorStops(startColor, centerColor, endColor)
            } else {
                ColorStops(startColor, endColor)
            }

            return ComplexColor(
                when (type) {
                    // A radial gradient requires a positive radius, so a missing gradientRadius
                    // (read as 0) throws.
                    1 -> {
                        if (gradientRadius <= 0f) {
                            throw XmlPullParserException(
                                "<gradient> tag requires 'gradientRadius' "
                                        + "attribute with radial type"
                            )
                        }
                        // A missing tileMode reads as 0 and so clamps.
                        val tile = when (tileMode) {
                            1 -> Shader.TileMode.REPEAT
                            2 -> Shader.TileMode.MIRROR
                            else -> Shader.TileMode.CLAMP
                        }

                        RadialGradient(
                            centerX,
                            centerY, gradientRadius, stops.colors as IntArray, stops.offsets as FloatArray,
                            tile
                        )
                    }

                    // A sweep gradient ignores tileMode and the start and end points.
                    2 -> SweepGradient(
                        centerX,
                        centerY, stops.colors as IntArray, stops.offsets as FloatArray
                    )

                    else -> {
                        // Any type other than 1 or 2, including a missing type, draws a linear
                        // gradient between the start and end points.
                        val tile = when (tileMode) {
                            1 -> Shader.TileMode.REPEAT
                            2 -> Shader.TileMode.MIRROR
                            else -> Shader.TileMode.CLAMP
                        }
                        LinearGradient(
                            startX,
                            startY, endX, endY, stops.colors as IntArray, stops.offsets as FloatArray,
                            tile
                        )
                    }
                },
                null,
                0
            )
        }

        private const val TAG_GRADIENT = "gradient"
    }
}
