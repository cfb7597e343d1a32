// Stand-in for AutoSize's CustomAdapt: a screen's own design size (no scaling is done here).
package me.jessyan.autosize.internal

interface CustomAdapt {
    fun isBaseOnWidth(): Boolean
    fun getSizeInDp(): Float
}
