/*
 * The item a notification refers to, with its text, image path, author details and the ids used to
 * open its picture.
 */
package com.miromex.civet.message;

public class RelationBean {

    public int id;
    public String content;
    public String filePath;
    public boolean hasFavorited;
    public int userId;
    public String userName;
    public String userNickName;
    public int pictureId;
    public int parentId;
    public int createdAt;
}
