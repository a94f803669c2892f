/*
 * Access token returned by the login endpoints, together with its type and expiry value.
 */
package com.miromex.civet.login;

public class LoginBean {
    public String access_token;
    public String token_type;
    public int expires_in;
}
