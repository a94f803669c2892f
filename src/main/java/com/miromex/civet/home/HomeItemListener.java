/*
 * Callbacks the adapter fires with a picture id when a card's favourite area or popup buttons are
 * tapped.
 */
package com.miromex.civet.home;

public interface HomeItemListener {

    void onFavourite(int picId);

    void onUnfavourite(int picId);

    void onReport(int picId);

    void onCollect(int picId);

    void onUncollect(int picId);

}
