// Part of the com.rain.baselib stand-in: finds the binding class that a screen names as its
// type argument and calls its static bind(View), as generated bindings offer.
package com.rain.baselib.common

import android.view.View
import androidx.databinding.ViewDataBinding
import java.lang.reflect.ParameterizedType

@Suppress("UNCHECKED_CAST")
fun <B : ViewDataBinding> bindingOf(screen: Class<*>, view: View): B {
    var type = screen.genericSuperclass
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    return (type.actualTypeArguments[0] as Class<*>).getMethod("bind", View::class.java).invoke(null, view) as B
}
