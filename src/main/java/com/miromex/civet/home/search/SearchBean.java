/*
 * Search response payload: a total count plus the pictures on the requested page.
 */
package com.miromex.civet.home.search;

import com.miromex.civet.home.HomeBean;

import java.util.List;

public class SearchBean {

    public int total;
    public List<HomeBean> pictures;

}
