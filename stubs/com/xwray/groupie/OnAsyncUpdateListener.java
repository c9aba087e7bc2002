// Stand-in for Groupie's OnAsyncUpdateListener (com.xwray.groupie, not served).
package com.xwray.groupie;

public interface OnAsyncUpdateListener {

    void onUpdateComplete();
}
