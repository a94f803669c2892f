/*
 * Value object that PicFavorHelper posts on the default EventBus after a favor or unfavor request
 * succeeds.
 */
package com.miromex.civet.common;

public class PicFavorEvent {
    // 0: favored, 1: favor removed
    public int type;
    public int targetId;

    public PicFavorEvent(int type, int targetId) {
        this.type = type;
        this.targetId = targetId;
    }
}
