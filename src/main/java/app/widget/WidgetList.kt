/*
 * A mutable list of IntReceiver that delegates every operation to elements.
 */
package app.widget

class WidgetList(val elements: ArrayList<IntReceiver> = arrayListOf(), ) : MutableList<IntReceiver> by elements {
    fun addElement(element: IntReceiver) : Boolean{
        return elements.add(element)
    }
}
