// Stand-in for androidx.databinding's ViewDataBinding (its runtime is not served here): the base
// of the hand-written binding classes, with the members the app uses.
package androidx.databinding

import android.view.View
import androidx.lifecycle.LifecycleOwner

abstract class ViewDataBinding(val root: View) {
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * Always false here; in the library this method is abstract and implemented per binding.
     */
    open fun setVariable(variableId: Int, value: Any?): Boolean = false
}
