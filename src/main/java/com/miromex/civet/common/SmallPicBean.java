/*
 * Plain data holder for one picture record; SmallPicAdapter reads its id and filePath.
 */
package com.miromex.civet.common;

public class SmallPicBean {

    public int id;
    public String filePath;
    public int commentCount;
    public String desc;
    public String userNickname;
    public String userName;
    public int createdAt;
    public int favours;
    public boolean hasFavorited;
    public int userId;
    public int size;
    public String type;
}
