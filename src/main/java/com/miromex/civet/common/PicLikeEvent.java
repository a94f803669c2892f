/*
 * Value object that PicLikeHelper posts on the default EventBus after a like or unlike request
 * succeeds.
 */
package com.miromex.civet.common;

public class PicLikeEvent {
    // 0: liked, 1: like removed
    public int type;
    public int targetId;

    public PicLikeEvent(int type, int targetId) {
        this.type = type;
        this.targetId = targetId;
    }
}
