/*
 * Callback with no arguments that ObservableScrollView calls on each move while a vertical drag is
 * active.
 */
package com.miromex.civet.view;

public interface OnScrollListener {
    void onScrolled();
}
