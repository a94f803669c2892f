/*
 * Fetches the unread notification count and passes it to MessageFragment, capping any value above
 * 99 at 99 so the badge stays short. The fragment is held weakly.
 */
package com.miromex.civet.message;

import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

public class UnreadCountLoader {

    private WeakReference<MessageFragment> fragmentRef;

    public UnreadCountLoader(MessageFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public void load(){
        ApiClient.getInstance().create(MessageApi.class)
                .fetchUnreadCount()
                .enqueue(new BaseCallback<Integer>(new WeakReference<>(fragmentRef.get().getContext())) {
                    @Override
                    public void onSuccess(Call<BaseBean<Integer>> call, Response<BaseBean<Integer>> response) {
                        // For example, 150 is shown as 99, while 99 and 0 pass through unchanged,
                        // and showUnreadCount then hides the badge for 0.
                        if (response.body().data > 99) {
                            fragmentRef.get().showUnreadCount(99);
                        } else {
                            fragmentRef.get().showUnreadCount(response.body().data);
                        }
                    }
                });
    }

}
