// Stand-in for androidx.core's ViewGroup extensions (an Android AAR).
package androidx.core.view

import android.view.View
import android.view.ViewGroup

/** The group's children, read by index as the sequence is walked. */
val ViewGroup.children: Sequence<View>
    get() = sequence {
        var index = 0
        while (index < childCount) yield(getChildAt(index++))
    }
