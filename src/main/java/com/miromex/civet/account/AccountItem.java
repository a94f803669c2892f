package com.miromex.civet.account;

/**
 * One row of the account screen. The value may be a String, an Integer or null.
 */
public class AccountItem {

    public static final int EDITABLE = 0;
    public static final int READ_ONLY = 1;

    public String title;
    public Object value;
    public int type;

    public AccountItem(String title, Object value, int type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }
}
