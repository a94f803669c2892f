/*
 * Unit-checks SimpleUserAdapter's follow-state lookup using plain UserInfoBean rows, without any
 * server round trip. markFollowed and markUnfollowed are expected to set the hasFollowed flag on
 * the row with the matching id. This must hold whichever addItems call added the row, and also
 * after clear and a reload. Ids with no row are ignored.
 */
package com.miromex.civet.common;

import com.miromex.civet.ServerTest;
import com.miromex.civet.user.UserInfoBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SimpleUserAdapterTest extends ServerTest {

    private static List<UserInfoBean> users(int... ids) {
        List<UserInfoBean> users = new ArrayList<>();
        for (int id : ids) {
            UserInfoBean user = new UserInfoBean();
            user.id = id;
            users.add(user);
        }
        return users;
    }

    /**
     * Builds one character per row, F when followed. For example, "--F-" means only the third row,
     * id 3, is followed.
     */
    private static String followed(List<UserInfoBean> rows) {
        StringBuilder flags = new StringBuilder();
        for (UserInfoBean user : rows) flags.append(user.hasFollowed ? 'F' : '-');
        return flags.toString();
    }

    /** FollowEvents reach the row of their user id, across pages and after a reload. */
    @Test
    public void followStateFindsTheRowOfItsUser() {
        SimpleUserAdapter adapter = new SimpleUserAdapter(RuntimeEnvironment.getApplication());
        List<UserInfoBean> rows = users(1, 2, 3, 4);
        adapter.addItems(rows.subList(0, 2));
        adapter.addItems(rows.subList(2, 4));
        adapter.markFollowed(3);
        // No row has id 9, so this call changes nothing and the flags stay "--F-".
        adapter.markFollowed(9);
        assertEquals("--F-", followed(rows));
        adapter.markUnfollowed(3);
        assertEquals("----", followed(rows));

        // After clear, the new rows are ids 4 and 1 in that order. markFollowed(3) finds no row,
        // and markFollowed(1) flags the second row, which gives "-F".
        adapter.clear();
        rows = users(4, 1);
        adapter.addItems(rows);
        adapter.markFollowed(3);
        adapter.markFollowed(1);
        assertEquals("-F", followed(rows));
    }
}
