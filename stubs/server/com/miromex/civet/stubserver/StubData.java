/*
 * The in-memory data of the stand-in server (StubServer): users, pictures, comments, follows,
 * favours ("favor", the heart), collects ("like"), notifications, feedback, access tokens and the
 * served files, seeded from stubs/data/seed.json and the pictures in stubs/data/pics/.
 */
package com.miromex.civet.stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubData {

    public static class Item {
        public int id;
    }

    public static class User extends Item {
        /** The sign-in service and what it handed the app, e.g. "qq:<openId>"; null for none. */
        public String login;
        public String username, nickname, avatar, sign = "", telephone = "";
        public Integer gender, age;
        /** Ids of the users this one follows. */
        public Set<Integer> follows = new LinkedHashSet<>();
    }

    public static class Pic extends Item {
        public int userId, size, createdAt, reports;
        /** type is the title, desc the text, file the name served at /files/. */
        public String type, desc, file;
        /** Ids of the users who favoured ("favor", the heart) and collected ("like") it. */
        public Set<Integer> favoredBy = new LinkedHashSet<>(), likedBy = new LinkedHashSet<>();
    }

    public static class Comment extends Item {
        public int pictureId, userId, parentId, createdAt;
        public String content;
        public Set<Integer> favoredBy = new LinkedHashSet<>();
    }

    /** A notification for toUserId about what userId did; commentId (or 0) is its relation. */
    public static class Notice extends Item {
        public int toUserId, userId, commentId, createdAt;
        public String type, content;
        public boolean hasRead;
    }

    public static class Feedback extends Item {
        public int userId, createdAt;
        public String content, contact;
    }

    private static class Seed {
        List<User> users;
        List<Pic> pictures;
        List<Comment> comments;
    }

    public final List<User> users = new ArrayList<>();
    public final List<Pic> pictures = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    /** File name to bytes, served at /files/<name>. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Access token to user id. */
    public final Map<String, Integer> tokens = new HashMap<>();
    private final File dir;

    StubData(File dir) {
        this.dir = dir;
    }

    /** Drops everything (tokens too) and loads the seed again. */
    void reset() throws IOException {
        users.clear();
        pictures.clear();
        comments.clear();
        notices.clear();
        feedback.clear();
        files.clear();
        tokens.clear();
        Seed seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, "seed.json")), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        }
        File[] pics = new File(dir, "pics").listFiles();
        for (File file : pics == null ? new File[0] : pics) {
            files.put(file.getName(), Files.readAllBytes(file.toPath()));
        }
        users.addAll(seed.users);
        for (User user : users) {
            if (user.avatar == null) user.avatar = "avatar.png";
        }
        pictures.addAll(seed.pictures);
        for (Pic pic : pictures) {
            pic.size = files.get(pic.file).length;
        }
        // Follows and comment favours are replayed, so that they raise their notifications.
        for (User user : users) {
            Set<Integer> follows = user.follows;
            user.follows = new LinkedHashSet<>();
            for (int id : follows) follow(user, user(id));
        }
        for (Comment comment : seed.comments) {
            Set<Integer> favoredBy = comment.favoredBy;
            comment.favoredBy = new LinkedHashSet<>();
            addComment(comment);
            for (int id : favoredBy) favorComment(user(id), comment);
        }
    }

    public User user(int id) {
        return find(users, id);
    }

    public Pic picture(int id) {
        return find(pictures, id);
    }

    public Comment comment(int id) {
        return find(comments, id);
    }

    private static <T extends Item> T find(List<T> items, int id) {
        for (T item : items) {
            if (item.id == id) return item;
        }
        return null;
    }

    static int nextId(List<? extends Item> items) {
        int max = 0;
        for (Item item : items) max = Math.max(max, item.id);
        return max + 1;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Answers a new access token for the user. */
    public String tokenFor(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The user that the sign-in service's key names, made on first sign-in. */
    User login(String service, String key) {
        for (User user : users) {
            if ((service + ":" + key).equals(user.login)) return user;
        }
        User user = new User();
        user.id = nextId(users);
        user.login = service + ":" + key;
        user.username = service + "_" + user.id;
        user.nickname = service + "用户" + user.id;
        user.avatar = "avatar.png";
        users.add(user);
        return user;
    }

    int followerCount(User user) {
        int count = 0;
        for (User other : users) {
            if (other.follows.contains(user.id)) count++;
        }
        return count;
    }

    void follow(User user, User other) {
        if (user.follows.add(other.id)) notify(other.id, user.id, "follow", "关注了你", 0, now());
    }

    void addComment(Comment comment) {
        comments.add(comment);
        notify(picture(comment.pictureId).userId, comment.userId, "comment", comment.content, comment.id, comment.createdAt);
    }

    void favorComment(User user, Comment comment) {
        if (comment.favoredBy.add(user.id)) {
            notify(comment.userId, user.id, "favor_comment", "赞了你的评论", comment.id, now());
        }
    }

    /** Nobody is told of what they did themselves. */
    private void notify(int toUserId, int userId, String type, String content, int commentId, int createdAt) {
        if (toUserId == userId) return;
        Notice notice = new Notice();
        notice.id = nextId(notices);
        notice.toUserId = toUserId;
        notice.userId = userId;
        notice.type = type;
        notice.content = content;
        notice.commentId = commentId;
        notice.createdAt = createdAt;
        notices.add(notice);
    }
}
