/*
 * Holds one uploaded picture record, returned as the data of the upload response.
 */
package com.miromex.civet.add;

public class AddBean {
    public int createdAt;
    public String desc;
    public int favours;
    public String filePath;
    public boolean hasFavorited;
    public int id;
    public int size;
    public String type;
    public int userId;
    public String userName;
    public String userNickname;
}
