/*
 * One page of recommended pictures plus their total count.
 */
package com.miromex.civet.commend;

import com.miromex.civet.common.SmallPicBean;

import java.util.List;

public class CommendPicBean {
    public List<SmallPicBean> info;
    public int total;
}
