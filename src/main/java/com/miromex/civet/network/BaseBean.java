/*
 * Response envelope holding the server's status fields plus the typed payload in data.
 */
package com.miromex.civet.network;

public class BaseBean<T> {
    public int code;
    public String msg;
    public int error;
    public T data;
}
