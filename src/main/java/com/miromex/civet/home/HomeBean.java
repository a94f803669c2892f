/*
 * Plain data holder for one feed picture. The adapter reads its url, counts and two flags, and
 * changes favours, hasFavorited and hasLiked in place.
 */
package com.miromex.civet.home;

public class HomeBean {

    public int id;
    public int userId;
    public String desc;
    public int createdAt;
    public String type;
    public int size;
    public String filePath;
    public String userName;
    public String userSign;
    public String userAvatar;
    public String userNickname;
    public boolean hasLiked;
    public boolean hasFavorited;
    public int commentCount;
    public int favours;

}
