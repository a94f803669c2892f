/*
 * Checks the picture screen against the stub server. It covers the picture's details and the
 * favour, collect and follow buttons toggling on the server. It also covers comment paging,
 * posting and liking, and reporting through the menu dialog. The fields hold the screen opened
 * last, and the helpers read its views. Opening a second picture replaces both fields, so a test
 * that keeps two screens saves the first pair itself.
 */
package com.miromex.civet.pic;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.stubserver.StubData;
import com.miromex.civet.util.DateFormatter;
import com.miromex.civet.view.ObservableScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Native graphics: the blurred strip reads the bitmap's pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicActivityTest extends ServerTest {

    private ActivityController<PicActivity> controller;
    private PicActivity activity;

    private PicActivity open(int picId) {
        controller = Robolectric.buildActivity(PicActivity.class,
                new Intent().putExtra(PicActivity.Companion.getPicIdKey(), picId)).setup();
        activity = controller.get();
        // Opening waits for the title, the sign that the details have loaded, so callers can read
        // the header views at once.
        waitFor(() -> !text(R.id.tv_pic_title).isEmpty());
        return activity;
    }

    private RecyclerView comments() {
        return activity.findViewById(R.id.rv_pic_comments);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null while the row at that position has no bound holder, so callers can keep polling
     * until it appears.
     */
    private View commentRow(int position, int id) {
        RecyclerView.ViewHolder holder = comments().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    private String commentText(int position, int id) {
        View view = commentRow(position, id);
        // An unbound row reads as empty text rather than throwing, so this can sit inside a
        // waiting condition.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    @Test
    public void showsPictureAndTogglesItsButtons() {
        login(2);
        open(1);
        assertEquals("林小画", text(R.id.tv_pic_user_name));
        assertEquals("画画是一种呼吸", text(R.id.tv_pic_user_sign));
        assertEquals("晨雾里的小镇", text(R.id.tv_pic_title));
        assertEquals("简介 清晨出门写生，雾还没有散。", text(R.id.tv_pic_content));
        // The date is compared through the app's own formatter, so the check follows whatever
        // format the app uses.
        assertEquals(DateFormatter.format(1546300800000L), text(R.id.tv_pic_pic_date));
        assertEquals("网友评论(2)", text(R.id.tv_comment_title));
        waitFor(() -> commentText(0, R.id.tv_item_comment_content).equals("想去这个小镇看看"));
        waitFor(() -> ((ImageView) activity.findViewById(R.id.img_status_toolbar)).getDrawable() != null);
        // user 2 has favoured and collected picture 1 and follows its author
        assertEquals("2", text(R.id.tv_like_cnt));
        assertEquals("取消收藏", text(R.id.btn_collect));
        assertEquals("取消关注", text(R.id.btn_follow));

        activity.findViewById(R.id.iv_like).performClick();
        activity.findViewById(R.id.btn_collect).performClick();
        activity.findViewById(R.id.btn_follow).performClick();
        // All three clicks go out before the wait. Each label must leave its on state, and the
        // server must drop user 2 from all three sets checked below.
        waitFor(() -> text(R.id.tv_like_cnt).equals("1") && text(R.id.btn_collect).equals("收藏")
                && text(R.id.btn_follow).equals("关注"));
        StubData.Pic pic = server.picture(1);
        assertFalse(pic.favoredBy.contains(2) || pic.likedBy.contains(2) || server.user(2).follows.contains(1));

        activity.findViewById(R.id.iv_like).performClick();
        activity.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> text(R.id.tv_like_cnt).equals("2") && text(R.id.btn_follow).equals("取消关注"));
        assertTrue(pic.favoredBy.contains(2) && server.user(2).follows.contains(1));
        controller.destroy();
    }

    @Test
    public void commentsPageOnUntilAnEmptyPage() {
        // Sixteen extra comments on picture 1 join the two seeded ones for 18 in all, so the first
        // page holds 15 and page 2 the last 3.
        for (int i = 0; i < 16; i++) {
            StubData.Comment comment = new StubData.Comment();
            comment.id = 100 + i;
            comment.pictureId = 1;
            comment.userId = 3;
            comment.content = "c" + i;
            server.comments().add(comment);
        }
        open(1);
        waitFor(() -> comments().getAdapter().getItemCount() == 15);
        ObservableScrollView scroll = activity.findViewById(R.id.scroll_pic);
        drag(scroll);
        waitFor(() -> comments().getAdapter().getItemCount() == 18);
        // The second drag reaches an empty page 3 and must leave the count at 18.
        drag(scroll);
        settle(500);
        assertEquals(18, comments().getAdapter().getItemCount());
        // Newest first, so the last added comment heads the list.
        assertEquals("c15", commentText(0, R.id.tv_item_comment_content));
        controller.destroy();
    }

    @Test
    public void emptyCommentIsRefusedAndPostedOneGoesOnTop() {
        login(2);
        open(1);
        EditText input = activity.findViewById(R.id.et_pic_add_comment);
        waitFor(() -> comments().getAdapter().getItemCount() == 2);
        // With the box empty, the post is refused on the spot with a toast.
        activity.findViewById(R.id.bt_pic_add_comment).performClick();
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        input.setText("真好看");
        activity.findViewById(R.id.bt_pic_add_comment).performClick();
        waitFor(() -> text(R.id.tv_comment_title).equals("网友评论(3)"));
        waitFor(() -> commentText(0, R.id.tv_item_comment_content).equals("真好看"));
        // A successful post clears the input box, and the server's newest comment carries the
        // text.
        assertEquals("", input.getText().toString());
        assertEquals("真好看", server.comments().get(server.comments().size() - 1).content);
        controller.destroy();
    }

    @Test
    public void likesAndUnlikesAComment() {
        login(1);
        open(1);
        waitFor(() -> commentRow(1, R.id.btn_like_comment) != null);
        // newest first: comment 2 (no likes), comment 1 (liked by user 1)
        commentRow(0, R.id.btn_like_comment).performClick();
        commentRow(1, R.id.btn_like_comment).performClick();
        waitFor(() -> commentText(0, R.id.tv_comment_like_cnt).equals("1")
                && commentText(1, R.id.tv_comment_like_cnt).equals("0"));
        // The server list is in seed order, so index 1 is comment 2 and index 0 is comment 1.
        assertTrue(server.comments().get(1).favoredBy.contains(1));
        assertFalse(server.comments().get(0).favoredBy.contains(1));
        controller.destroy();
    }

    @Test
    public void reportsFromTheMenu() {
        open(1);
        activity.findViewById(R.id.btn_menu).performClick();
        // The menu button opens the report dialog, and the latest dialog is taken to be that one.
        ReportDialog dialog = (ReportDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_report_dialog).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // One report takes the picture's report counter on the server to 1.
        assertEquals(1, server.picture(1).reports);
        controller.destroy();
    }

    @Test
    public void eventsReachOnlyTheirOwnPicture() {
        // user 1 has favoured and collected pictures 2 and 4 and follows both authors
        login(1);
        // The first screen is kept along with its controller, since open replaces both fields when
        // the second picture is shown.
        PicActivity other = open(2);
        ActivityController<PicActivity> otherController = controller;
        open(4);
        // Undoing all three on picture 4 must leave picture 2's screen, still open, showing its
        // favoured, collected and followed state.
        activity.findViewById(R.id.iv_like).performClick();
        activity.findViewById(R.id.btn_collect).performClick();
        activity.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> text(R.id.tv_like_cnt).equals("0") && text(R.id.btn_collect).equals("收藏")
                && text(R.id.btn_follow).equals("关注"));
        controller.destroy();
        // Pointing the field back at the first screen lets the text helper read picture 2's views.
        activity = other;
        assertEquals("1", text(R.id.tv_like_cnt));
        assertEquals("取消收藏", text(R.id.btn_collect));
        assertEquals("取消关注", text(R.id.btn_follow));
        otherController.destroy();
    }
}
