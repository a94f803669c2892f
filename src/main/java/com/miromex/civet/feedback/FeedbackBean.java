/*
 * Plain data holder for one feedback record, with public fields filled from the server answer.
 */
package com.miromex.civet.feedback;

public class FeedbackBean {

    public int id;
    public Object type;
    public String content;
    public boolean device;
    public String contact;
    public int createdAt;
    public int userId;
}
