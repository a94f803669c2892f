/*
 * A stand-in for Civet's own REST server, which is not to be had here. It answers every route of
 * the app's Api interfaces in the BaseBean envelope {code, msg, error, data} (error 0 on success),
 * computing each answer from its in-memory data (StubData, seeded from stubs/data/seed.json) and
 * from what the app sends. Pictures and avatars are served at /files/<name>, and the beans carry
 * them as http://<Host>/files/<name>. Sign-in (auth/login/qq|weibo|wechat) answers a random access
 * token; later calls name their user by "authorization: Bearer <token>", and calls that need a user
 * answer HTTP 401 without a valid one. Pages hold 15 items and count from 1.
 *
 * Run on its own from the project root (it reads stubs/data/), after mvn test-compile:
 * java -cp target/test-classes:<gson-2.8.5.jar> -Dcivet.port=8480 com.miromex.civet.stubserver.StubServer
 * Tests start it in-process with StubServer.start(port), and call reset() before each test.
 */
package com.miromex.civet.stubserver;

import com.google.gson.Gson;
import com.miromex.civet.stubserver.StubData.Comment;
import com.miromex.civet.stubserver.StubData.Feedback;
import com.miromex.civet.stubserver.StubData.Notice;
import com.miromex.civet.stubserver.StubData.Pic;
import com.miromex.civet.stubserver.StubData.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * handle is synchronized, so route and the bean builders read and change StubData one request at a
 * time. The public getters and lookups below take no lock and hand out the live lists.
 */
public class StubServer implements HttpHandler {

    /**
     * Used by page: page n holds indices (n-1)*15 through n*15-1, so page 2 is items 15 to 29.
     */
    static final int PAGE_SIZE = 15;
    /**
     * Newest first by createdAt, which is in seconds. Pictures made in the same second fall back
     * to the higher id first, so the order is total.
     */
    private static final Comparator<Pic> NEWEST = (a, b) -> a.createdAt != b.createdAt
            ? Integer.compare(b.createdAt, a.createdAt) : Integer.compare(b.id, a.id);

    private final HttpServer http;
    /**
     * The path is relative to the working directory, so the server must run from the project root.
     */
    private final StubData data = new StubData(new File("stubs/data"));
    private final Gson gson = new Gson();
    /** "http://<Host>" of the request being answered. */
    private String base;

    public static void main(String[] args) throws IOException {
        // Reads the civet.port system property and falls back to 8480.
        StubServer server = start(Integer.getInteger("civet.port", 8480));
        System.out.println("Civet stand-in server at http://localhost:" + server.port() + "/");
    }

    /** Seeds the data and starts answering on the port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        // Seeding runs before the socket is bound, so a failed seed read throws IOException and no
        // server starts.
        data.reset();
        // Backlog 0 lets HttpServer pick its default. The single context on "/" receives every
        // path, and route does its own matching.
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this);
        http.start();
    }

    public int port() {
        // When started with port 0, this reports the port that was actually bound.
        return http.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges in progress.
        http.stop(0);
    }

    /** Drops everything that calls changed, tokens included, and seeds the data again. */
    public synchronized void reset() throws IOException {
        data.reset();
    }

    /** A valid access token for the user, as sign-in would answer. */
    public synchronized String tokenFor(int userId) {
        return data.tokenFor(userId);
    }

    public List<User> users() {
        // This is the server's own list, not a copy, so changes made through it alter what later
        // requests see.
        return data.users;
    }

    public List<Pic> pictures() {
        return data.pictures;
    }

    public List<Comment> comments() {
        return data.comments;
    }

    public List<Notice> notifications() {
        return data.notices;
    }

    public List<Feedback> feedback() {
        return data.feedback;
    }

    public User user(int id) {
        return data.user(id);
    }

    public Pic picture(int id) {
        return data.picture(id);
    }

    /**
     * Carries the HTTP status of an expected refusal (400 or 404). handle turns it into an
     * envelope with error 1.
     */
    private static class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        // Every reply starts as a 200 JSON reply. Only file downloads and failures change these.
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Request request = new Request(exchange);
            String host = exchange.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "localhost:" + port());
            // Files bypass route and the envelope and need no token. substring(6) drops the
            // "files/" prefix.
            if (request.path.startsWith("files/")) {
                body = data.files.get(request.path.substring(6));
                if (body == null) throw new Fail(404, "no such file");
                // The type comes from the extension alone, and the check is case-sensitive. store
                // lowercases extensions, so uploads hit these cases. matches needs the whole path
                // to fit.
                type = request.path.endsWith(".png") ? "image/png" : request.path.matches(".*\\.jpe?g")
                        ? "image/jpeg" : "application/octet-stream";
            } else {
                // route's result becomes the data field, and code 200 with error 0 marks success.
                body = envelope(200, "success", 0, route(request));
            }
        } catch (Fail fail) {
            status = fail.status;
            body = envelope(status, fail.getMessage(), 1, null);
        } catch (Unauthorized e) {
            // Unauthorized and NumberFormatException are RuntimeExceptions, so their catches must
            // precede the general one. Java rejects a subclass catch placed after its
            // superclass's.
            status = 401;
            body = envelope(status, "sign in first", 1, null);
        } catch (NumberFormatException e) {
            // A non-numeric page or ids[] value, or a path id too large for an int, arrives here
            // and answers 400.
            status = 400;
            body = envelope(status, "not a number: " + e.getMessage(), 1, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Any other runtime failure becomes 500, with the exception's text as msg.
            status = 500;
            body = envelope(status, String.valueOf(e), 1, null);
        }
        // The exact body length is sent with the headers, so the body must be fully built before
        // this point.
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] envelope(int code, String msg, int error, Object data) {
        // Gson leaves out null map values by default. So data is absent, not null, in failure
        // replies, and the same holds for null fields such as gender or relation.
        return gson.toJson(map("code", code, "msg", msg, "error", error, "data", data)).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * is() tests both the method regex and the path regex, and keeps the matcher for group() and
     * id(). So r.id() must follow the is() that matched. A missing or unknown token leaves me
     * null, and need(me) turns that into 401 only on the routes that call it.
     */
    private Object route(Request r) throws Fail {
        Integer userId = data.tokens.get(r.token);
        User me = userId == null ? null : data.user(userId);
        // Each service has its own key: qq uses openId and also demands a non-empty token, weibo
        // uses token, and wechat uses code. The same service and key always reach the same user,
        // so openId "abc" is stored as login "qq:abc".
        if (r.is("POST", "auth/login/(qq|weibo|wechat)")) {
            String service = r.group();
            String key = r.param(service.equals("qq") ? "openId" : service.equals("weibo") ? "token" : "code");
            if (key.isEmpty() || service.equals("qq") && r.param("token").isEmpty()) {
                throw new Fail(400, "missing sign-in data");
            }
            // Every sign-in answers a fresh token, and the user's older tokens stay valid until
            // reset. expires_in is 30 days in seconds (2592000), and nothing here checks it.
            return map("access_token", data.tokenFor(data.login(service, key).id), "token_type", "Bearer",
                    "expires_in", 30 * 24 * 3600);
        }
        if (r.is("GET", "auth/me")) return userBean(need(me), me);
        // Only fields present in the request change. has() checks presence, not content, so an
        // empty "sign=" still clears the sign.
        if (r.is("POST", "user/me")) {
            need(me);
            if (r.has("nickname")) me.nickname = r.param("nickname");
            if (r.has("sign")) me.sign = r.param("sign");
            if (r.has("telephone")) me.telephone = r.param("telephone");
            // A file in any multipart part replaces the avatar. The old file stays in files.
            if (r.file != null) me.avatar = store(r, "avatar" + me.id);
            return userBean(me, me);
        }
        if (r.is("GET", "pic")) return pics(p -> true, NEWEST, r, me);
        // need(me) is an argument, so it runs before pics applies the filter, and the lambda never
        // sees a null me. The same holds for pic/my.
        if (r.is("GET", "pic/allFollows")) return pics(p -> me.follows.contains(p.userId), NEWEST, r, need(me));
        if (r.is("GET", "pic/my")) return pics(p -> p.userId == me.id, NEWEST, r, need(me));
        // Anyone may list another user's pictures. An unknown id answers 404, not an empty list.
        if (r.is("GET", "pic/user/(\\d+)")) {
            int id = knownUser(r.id()).id;
            return pics(p -> p.userId == id, NEWEST, r, me);
        }
        if (r.is("POST", "pic")) {
            need(me);
            if (r.file == null) throw new Fail(400, "no picture");
            Pic pic = new Pic();
            // The id is one above the largest existing id, so with pictures 1 to 5 the new one is
            // 6.
            pic.id = StubData.nextId(data.pictures);
            pic.userId = me.id;
            pic.type = r.param("type");
            pic.desc = r.param("desc");
            pic.size = r.file.length;
            pic.createdAt = StubData.now();
            // store names the file pic<id>-<files count>. For example, picture 6 uploaded as
            // "a.PNG" while files holds 12 entries is stored as pic6-12.png.
            pic.file = store(r, "pic" + pic.id);
            data.pictures.add(pic);
            return picBean(pic, me);
        }
        if (r.is("GET", "pic/(\\d+)")) return picBean(knownPicture(r.id()), me);
        // data.comments is in creation order, so inserting each match at the front gives newest
        // first.
        if (r.is("GET", "pic/(\\d+)/comment")) {
            int picId = knownPicture(r.id()).id;
            List<Comment> comments = new ArrayList<>();
            for (Comment comment : data.comments) {
                if (comment.pictureId == picId) comments.add(0, comment);
            }
            List<Object> beans = new ArrayList<>();
            for (Comment comment : page(comments, r)) beans.add(commentBean(comment, me));
            return beans;
        }
        // The picture is checked before the token, so an unknown picture answers 404 even without
        // sign-in. Blank content is refused after trim, but the stored content keeps its spaces.
        if (r.is("POST", "pic/(\\d+)/comment")) {
            Pic pic = knownPicture(r.id());
            need(me);
            if (r.param("content").trim().isEmpty()) throw new Fail(400, "empty comment");
            Comment comment = new Comment();
            comment.id = StubData.nextId(data.comments);
            comment.pictureId = pic.id;
            comment.userId = me.id;
            comment.content = r.param("content");
            comment.createdAt = StubData.now();
            // addComment also notifies the picture's author, unless the author wrote the comment.
            data.addComment(comment);
            return commentBean(comment, me);
        }
        // POST adds and DELETE removes. The reply is "success" only if the set changed, so a
        // repeated favour answers "unchanged". Unlike a comment favour, no notification is raised.
        if (r.is("POST|DELETE", "pic/(\\d+)/favor")) {
            Pic pic = knownPicture(r.id());
            return done(r.adds() ? pic.favoredBy.add(need(me).id) : pic.favoredBy.remove(need(me).id));
        }
        if (r.is("POST|DELETE", "pic/(\\d+)/like")) {
            Pic pic = knownPicture(r.id());
            return done(r.adds() ? pic.likedBy.add(need(me).id) : pic.likedBy.remove(need(me).id));
        }
        // Reporting needs no sign-in, and only raises the counter.
        if (r.is("POST", "pic/(\\d+)/report")) {
            knownPicture(r.id()).reports++;
            return "举报成功";
        }
        // favorComment notifies only when the favour is new. Because r.adds() short-circuits, a
        // POST always answers "success", even if the favour was already there.
        if (r.is("POST|DELETE", "comment/(\\d+)/favor")) {
            Comment comment = data.comment(r.id());
            if (comment == null) throw new Fail(404, "no such comment");
            if (r.adds()) data.favorComment(need(me), comment);
            return done(r.adds() || comment.favoredBy.remove(need(me).id));
        }
        // need(me) runs after knownUser, so an unknown id answers 404 before an anonymous caller
        // gets 401. The self-follow check compares objects, which works because both come from the
        // same users list.
        if (r.is("POST|DELETE", "user/(\\d+)/follow")) {
            User other = knownUser(r.id());
            if (other == need(me)) throw new Fail(400, "cannot follow oneself");
            if (r.adds()) data.follow(me, other);
            return done(r.adds() || me.follows.remove(other.id));
        }
        if (r.is("GET", "user/(\\d+)")) return userBean(knownUser(r.id()), me);
        // Followings come in users-list order, not in follow order, because order is null and
        // users() only filters.
        if (r.is("GET", "user/(\\d+)/followings")) {
            User user = knownUser(r.id());
            return users(u -> user.follows.contains(u.id), null, r, me);
        }
        if (r.is("GET", "user/(\\d+)/followers")) {
            int id = knownUser(r.id()).id;
            return users(u -> u.follows.contains(id), null, r, me);
        }
        if (r.is("GET", "user/(\\d+)/favorPics")) {
            int id = knownUser(r.id()).id;
            return pics(p -> p.favoredBy.contains(id), NEWEST, r, me);
        }
        if (r.is("GET", "user/(\\d+)/likePics")) {
            int id = knownUser(r.id()).id;
            return pics(p -> p.likedBy.contains(id), NEWEST, r, me);
        }
        if (r.is("GET", "user/(\\d+)/likePicsCount")) return likePicCount(knownUser(r.id()));
        // Case-insensitive substring search over title, text and author nickname. total counts
        // every match, while pictures holds only the requested page. An empty key matches every
        // picture.
        if (r.is("GET", "search/index")) {
            String key = r.param("key").toLowerCase();
            Predicate<Pic> match = p -> (p.type + "\n" + p.desc + "\n" + data.user(p.userId).nickname).toLowerCase().contains(key);
            return map("total", data.pictures.stream().filter(match).count(), "pictures", pics(match, NEWEST, r, me));
        }
        if (r.is("GET", "recommend/users")) {
            // The most followed first, then those with the most pictures; never the asking user.
            Predicate<User> others = u -> u != me;
            // Negated counts sort in descending order, and id breaks the last ties in ascending
            // order. For users with 3 followers and 5 pictures, 3 followers and 2 pictures, and 1
            // follower and 9 pictures, the order is the first, the second, then the third.
            Comparator<User> rank = Comparator.comparingInt((User u) -> -data.followerCount(u))
                    .thenComparingInt(u -> -picCount(u)).thenComparingInt(u -> u.id);
            // total counts every user but the caller, whatever page is asked for.
            return map("info", users(others, rank, r, me), "total", data.users.stream().filter(others).count());
        }
        if (r.is("GET", "recommend/pics")) {
            // The most favoured first, then the newest.
            Comparator<Pic> rank = Comparator.comparingInt((Pic p) -> -p.favoredBy.size()).thenComparing(NEWEST);
            return map("info", pics(p -> true, rank, r, me), "total", data.pictures.size());
        }
        if (r.is("GET", "notification/count")) {
            int id = need(me).id;
            // Counts only the caller's unread notices. The stream count is a long, which Gson
            // writes as a JSON number.
            return data.notices.stream().filter(n -> n.toUserId == id && !n.hasRead).count();
        }
        if (r.is("GET", "notification")) {
            need(me);
            // Notices are stored in creation order, so inserting each at the front lists the
            // newest first.
            List<Notice> notices = new ArrayList<>();
            for (Notice notice : data.notices) {
                if (notice.toUserId == me.id) notices.add(0, notice);
            }
            List<Object> beans = new ArrayList<>();
            for (Notice notice : page(notices, r)) beans.add(noticeBean(notice, me));
            return beans;
        }
        // Marks the listed ids as read, skipping ids that belong to others or are already read.
        // The reply is the number actually changed, as a string. A non-numeric id answers 400, but
        // only when there is some notice to compare it with.
        if (r.is("POST", "notification/read")) {
            need(me);
            int count = 0;
            for (String id : r.params("ids[]")) {
                for (Notice notice : data.notices) {
                    if (notice.id == Integer.parseInt(id) && notice.toUserId == me.id && !notice.hasRead) {
                        notice.hasRead = true;
                        count++;
                    }
                }
            }
            return String.valueOf(count);
        }
        // Feedback needs no sign-in. Anonymous feedback is kept with userId 0.
        if (r.is("POST", "feedback")) {
            Feedback feedback = new Feedback();
            feedback.id = StubData.nextId(data.feedback);
            feedback.userId = me == null ? 0 : me.id;
            feedback.content = r.param("content");
            feedback.contact = r.param("contact");
            feedback.createdAt = StubData.now();
            data.feedback.add(feedback);
            // type is null, so Gson leaves it out of the reply.
            return map("id", feedback.id, "type", null, "content", feedback.content, "device", false,
                    "contact", feedback.contact, "createdAt", feedback.createdAt, "userId", feedback.userId);
        }
        // Also reached when the path matches but the method does not, such as PUT on pic.
        throw new Fail(404, "no route " + r.method + " " + r.path);
    }

    private static User need(User me) {
        if (me == null) throw new Unauthorized();
        return me;
    }

    /** handle answers it with 401. */
    private static class Unauthorized extends RuntimeException {
    }

    private static String done(boolean changed) {
        return changed ? "success" : "unchanged";
    }

    private User knownUser(int id) throws Fail {
        User user = data.user(id);
        if (user == null) throw new Fail(404, "no such user");
        return user;
    }

    private Pic knownPicture(int id) throws Fail {
        Pic pic = data.picture(id);
        if (pic == null) throw new Fail(404, "no such picture");
        return pic;
    }

    /** Keeps an uploaded file under a new name, made from the given stem and its own extension. */
    private String store(Request r, String stem) {
        // The extension comes from the client's file name, lowercased, and a name without a dot
        // gets .png. files only grows between resets, so the size suffix keeps names unique:
        // avatar2 uploaded as "Me.JPG" with 14 stored files becomes avatar2-14.jpg.
        int dot = r.fileName.lastIndexOf('.');
        String name = stem + "-" + data.files.size() + (dot < 0 ? ".png" : r.fileName.substring(dot).toLowerCase());
        data.files.put(name, r.file);
        return name;
    }

    /**
     * A missing page means page 1. Page 0, a negative page, or a page past the end gives an empty
     * list. With 20 items, page 2 is indices 15 to 19. The result is a subList view, which the
     * callers copy into beans at once.
     */
    private <T> List<T> page(List<T> items, Request r) {
        int page = r.has("page") ? Integer.parseInt(r.param("page")) : 1;
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= items.size()) return Collections.emptyList();
        return items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
    }

    private List<Object> pics(Predicate<Pic> filter, Comparator<Pic> order, Request r, User me) {
        List<Pic> pics = data.pictures.stream().filter(filter).sorted(order).collect(Collectors.toList());
        List<Object> beans = new ArrayList<>();
        for (Pic pic : page(pics, r)) beans.add(picBean(pic, me));
        return beans;
    }

    /**
     * With a null order, users keep their list order.
     */
    private List<Object> users(Predicate<User> filter, Comparator<User> order, Request r, User me) {
        List<User> users = data.users.stream().filter(filter).collect(Collectors.toList());
        if (order != null) users.sort(order);
        List<Object> beans = new ArrayList<>();
        for (User user : page(users, r)) beans.add(userBean(user, me));
        return beans;
    }

    private int picCount(User user) {
        return (int) data.pictures.stream().filter(p -> p.userId == user.id).count();
    }

    private int likePicCount(User user) {
        return (int) data.pictures.stream().filter(p -> p.likedBy.contains(user.id)).count();
    }

    /**
     * Uses the base set by the request being answered, so beans must be built inside handle.
     */
    private String url(String file) {
        return base + "/files/" + file;
    }

    /** UserInfoBean, with the asking user's hasFollowed. */
    private Map<String, Object> userBean(User user, User me) {
        // followUserCount is how many users this one follows, and followedUserCount is how many
        // follow them. hasFollowed is false for anonymous callers.
        return map("id", user.id, "username", user.username, "nickname", user.nickname, "avatar", url(user.avatar),
                "sign", user.sign, "telephone", user.telephone, "gender", user.gender, "age", user.age,
                "followUserCount", user.follows.size(), "followedUserCount", data.followerCount(user),
                "picCount", picCount(user), "likePicCount", likePicCount(user),
                "hasFollowed", me != null && me.follows.contains(user.id));
    }

    /** One shape for HomeBean, PicBean, SmallPicBean and AddBean, with the asking user's flags. */
    private Map<String, Object> picBean(Pic pic, User me) {
        User author = data.user(pic.userId);
        int commentCount = (int) data.comments.stream().filter(c -> c.pictureId == pic.id).count();
        // filePath and fileOriginPath carry the same URL. commentCount is recounted for each bean
        // by scanning every comment.
        return map("id", pic.id, "userId", author.id, "userName", author.username, "userNickname", author.nickname,
                "userAvatar", url(author.avatar), "userSign", author.sign, "type", pic.type, "desc", pic.desc,
                "filePath", url(pic.file), "fileOriginPath", url(pic.file), "size", pic.size,
                "createdAt", pic.createdAt, "favours", pic.favoredBy.size(), "commentCount", commentCount,
                "hasFavorited", me != null && pic.favoredBy.contains(me.id),
                "hasLiked", me != null && pic.likedBy.contains(me.id),
                "userHasFollowed", me != null && me.follows.contains(author.id));
    }

    /** CommentBean; with the picture's file and userNickName it is also a RelationBean. */
    private Map<String, Object> commentBean(Comment comment, User me) {
        User author = data.user(comment.userId);
        // userNickname and userNickName both carry the nickname, one spelling for each bean this
        // map stands in for.
        return map("id", comment.id, "parentId", comment.parentId, "userId", author.id, "userName", author.username,
                "userNickname", author.nickname, "userNickName", author.nickname, "userAvatar", url(author.avatar),
                "pictureId", comment.pictureId, "content", comment.content, "createdAt", comment.createdAt,
                "favours", comment.favoredBy.size(), "hasFavorited", me != null && comment.favoredBy.contains(me.id),
                "filePath", url(data.picture(comment.pictureId).file));
    }

    /** MessageBean: the user is who acted; a comment or its favour carries the comment as relation. */
    private Map<String, Object> noticeBean(Notice notice, User me) {
        User user = data.user(notice.userId);
        // Follow notices carry commentId 0. Unless some comment has that id, relation is null and
        // is left out of the JSON.
        Comment comment = data.comment(notice.commentId);
        return map("id", notice.id, "type", notice.type, "userId", user.id, "userName", user.username,
                "userNickname", user.nickname, "userAvatar", url(user.avatar), "content", notice.content,
                "createdAt", notice.createdAt, "hasRead", notice.hasRead,
                "relation", comment == null ? null : commentBean(comment, me));
    }

    /**
     * Keys and values alternate. LinkedHashMap keeps the keys in the given order, so the JSON
     * fields come out in that order. An odd count of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** One request: its path (without the leading slash), query and form or multipart fields, token. */
    private static class Request {
        final String method, path, token;
        final Map<String, List<String>> params = new HashMap<>();
        String fileName;
        byte[] file;
        private Matcher matcher;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            // Leading and trailing slashes are stripped, so "/pic/3/" and "pic/3" both become
            // "pic/3".
            path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // Only "Bearer " with a capital B and a space is read. Anything else leaves the empty
            // token, which maps to no user.
            token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
            // Query fields are read first, so for a key sent twice, param() returns the query
            // value over the body's.
            readForm(exchange.getRequestURI().getRawQuery());
            // String.valueOf turns a missing header into "null", so the startsWith checks below
            // need no null test.
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                readForm(new String(body.toByteArray(), StandardCharsets.UTF_8));
            } else if (contentType.startsWith("multipart/form-data")) {
                // The regex keeps only the boundary value, quoted or not: "multipart/form-data;
                // boundary=xyz" gives xyz.
                readMultipart(body.toByteArray(), contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            }
        }

        private void readForm(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                // A pair without "=" becomes a key with an empty value. URLDecoder also turns "+"
                // into a space.
                add(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** Parts are split on the boundary in ISO-8859-1, which keeps every byte as one char. */
        private void readMultipart(byte[] body, String boundary) {
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), fileName = Pattern.compile("filename=\"([^\"]*)\"");
            // Splitting on "--" plus the boundary also leaves the preamble and the closing "--"
            // piece. Neither holds a blank line ending a header, so both are skipped below.
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) continue;
                String head = part.substring(0, headEnd), value = part.substring(headEnd + 4);
                // Drops the CRLF that precedes the next boundary.
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                Matcher nameMatch = name.matcher(head), fileMatch = fileName.matcher(head);
                if (!nameMatch.find()) continue;
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                // A request keeps one file. A later file part replaces an earlier one, whatever
                // its field name.
                if (fileMatch.find()) {
                    this.fileName = fileMatch.group(1);
                    file = bytes;
                } else {
                    // Text fields are turned back into their bytes and read as UTF-8, so Chinese
                    // text survives the ISO-8859-1 split.
                    add(nameMatch.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private void add(String key, String value) {
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        String param(String key) {
            // A missing key reads as "", so callers can call isEmpty or trim without a null check.
            // Only the first value is returned.
            return has(key) ? params.get(key).get(0) : "";
        }

        List<String> params(String key) {
            // Returns every value of a repeated key, such as each ids[] entry.
            return has(key) ? params.get(key) : Collections.<String>emptyList();
        }

        boolean is(String methods, String pathPattern) {
            // matches() needs the whole path, so the pattern "pic" does not match "pic/3". The
            // method argument is a regex too, so "POST|DELETE" accepts either.
            matcher = Pattern.compile(pathPattern).matcher(path);
            return method.matches(methods) && matcher.matches();
        }

        String group() {
            return matcher.group(1);
        }

        int id() {
            // Digits beyond the int range throw NumberFormatException, which handle answers with
            // 400.
            return Integer.parseInt(group());
        }

        boolean adds() {
            // Only POST and DELETE reach the routes that call this, so false means DELETE.
            return method.equals("POST");
        }
    }
}
