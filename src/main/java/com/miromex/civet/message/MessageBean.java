/*
 * One notification from the server: its sender, text, creation time, read flag and an optional
 * related item.
 */
package com.miromex.civet.message;

public class MessageBean {
    public int id;
    public String type;
    public int userId;
    public String userName;
    public String userNickname;
    public String userAvatar;
    public String content;
    public int createdAt;
    public boolean hasRead;
    public RelationBean relation;
}
