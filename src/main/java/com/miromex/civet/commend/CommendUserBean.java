/*
 * One page of recommended users plus their total number.
 */
package com.miromex.civet.commend;

import com.miromex.civet.user.UserInfoBean;

import java.util.List;

public class CommendUserBean {
    public List<UserInfoBean> info;
    public int total;
}
