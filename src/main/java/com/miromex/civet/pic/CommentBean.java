/*
 * Plain data for one comment as the comment endpoints return it; createdAt is in seconds and
 * favours is the like count.
 */
package com.miromex.civet.pic;

public class CommentBean {
    public int id;
    public int parentId;
    public int userId;              //用户id
    public String userName;
    public String userNickname;
    public String userAvatar;
    public int pictureId;
    public String content;
    public int createdAt;
    public int favours;             //点赞数
    public boolean hasFavorited;
}
