/*
 * Plain data for one picture, with its author, counts and the current user's like, favourite and
 * follow flags, as getPic returns it.
 */
package com.miromex.civet.pic;

public class PicBean {
    public int id;
    public String userName;
    public String userNickname;
    public String userAvatar;
    public int userId;
    public String userSign;
    public String filePath;
    public String fileOriginPath;
    public String desc;
    public int createdAt;
    public String type;
    public boolean hasFavorited;
    public boolean hasLiked;
    public int commentCount;
    public int favours;
    public int size;
    public boolean userHasFollowed;
}
