/*
 * Value object that FollowHelper posts on the default EventBus after a successful follow or
 * unfollow request.
 */
package com.miromex.civet.common;

public class FollowEvent {

    // 0: followed, 1: unfollowed
    public int type;
    public int userId;

    public FollowEvent(int type, int userId) {
        this.type = type;
        this.userId = userId;
    }
}
