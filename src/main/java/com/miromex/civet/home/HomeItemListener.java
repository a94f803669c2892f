package com.miromex.civet.home;

/**
 * HomeAdapter calls these with the picture id, not an adapter position.
 */
public interface HomeItemListener {

    void onFavourite(int position);

    void onUnfavourite(int position);

    void onReport(int position);

    void onCollect(int position);

    void onUncollect(int position);

}
