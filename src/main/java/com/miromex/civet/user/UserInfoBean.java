/*
 * Plain data holder for a user profile as returned inside BaseBean by UserApi; gender and age are
 * boxed so they can be null.
 */
package com.miromex.civet.user;

public class UserInfoBean {

    public String avatar;

    public String nickname;

    public int id;

    public String username;

    public Integer gender;

    public Integer age;

    public String sign;

    public String cover;

    public int followUserCount;

    public int picCount;

    public int likePicCount;

    public String telephone;

    public int followedUserCount;

    public boolean hasFollowed;
}
