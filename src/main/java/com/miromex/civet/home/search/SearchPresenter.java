/*
 * Requests one page of search results through SearchApi and hands the decoded data to the
 * SearchActivity this presenter was built with. The activity is held only through a weak
 * reference, so a pending request does not keep the screen alive.
 */
package com.miromex.civet.home.search;

import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

public class SearchPresenter {

    private WeakReference<SearchActivity> searchActivityRef;

    public SearchPresenter(SearchActivity searchActivity) {
        searchActivityRef = new WeakReference<>(searchActivity);
    }

    public void loadResults(String key, int page){
        ApiClient.getInstance().create(SearchApi.class)
                .search(key, page)
                .enqueue(new BaseCallback<SearchBean>(new WeakReference<>(searchActivityRef.get())) {
                    @Override
                    public void onSuccess(Call<BaseBean<SearchBean>> call, Response<BaseBean<SearchBean>> response) {
                        // Only the data field of the BaseBean envelope is passed on to the
                        // activity.
                        searchActivityRef.get().showResults(response.body().data);
                    }
                });
    }

}
