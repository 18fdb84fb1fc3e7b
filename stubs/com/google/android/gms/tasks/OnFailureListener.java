// Stand-in for Google Play services' task failure listener (see Task.java).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
