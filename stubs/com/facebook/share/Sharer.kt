// Stand-in for Facebook sharing (see share/widget/ShareDialog.kt).
package com.facebook.share

interface Sharer {
    class Result(val postId: String?)
}
