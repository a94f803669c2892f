/*
 * Opens the collection screen for user 1 and checks that it shows the pictures that user liked.
 */
package com.miromex.civet.collection;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyCollectionActivityTest extends ServerTest {

    @Test
    public void showsCollectedPicturesAndTheirCount() {
        login(1);
        // One more liked picture, making the three the grid waits for.
        server.picture(6).likedBy.add(1);
        // The server's count replaces the extra's.
        Intent intent = new Intent().putExtra(MyCollectionActivity.Companion.getExtraKey(), 2).putExtra("user_id", 1);
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class, intent).setup().get();
        TextView header = activity.findViewById(R.id.tv_collection_header);
        RecyclerView grid = activity.findViewById(R.id.rv_my_collection);
        // The header must show the server's 3, not the extra's 2.
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && "共3条相关数据".contentEquals(header.getText()));
    }
}
