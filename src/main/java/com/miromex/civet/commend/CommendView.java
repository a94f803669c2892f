/*
 * Callbacks through which CommendPresenter delivers recommended users and pictures.
 */
package com.miromex.civet.commend;

public interface CommendView {

    void showUsers(CommendUserBean bean);

    void showPics(CommendPicBean bean);

}
