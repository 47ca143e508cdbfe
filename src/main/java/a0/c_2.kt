/*
 * Creates a c_2 whose a starts with every entry of initialExtras.a.
 */
package a0

class c_2(initialExtras: b_2) : b_2() {

    constructor() : this(a_2.b)

    init {
        a.putAll(initialExtras.a)
    }

}
