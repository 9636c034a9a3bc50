// Part of the stand-in for the app's own server (see AppServer): the social endpoints.
package localserver;

import static localserver.AppServer.API;
import static localserver.AppServer.fail;
import static localserver.AppServer.ok;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import localserver.AppServer.Request;
import localserver.AppServer.Upload;
import localserver.ServerData.Post;
import localserver.ServerData.Report;
import localserver.ServerData.User;

/**
 * The social part of the stand-in server: login, post images, posts, likes, reports, blocks, counts
 * and deleting an account, all answered from {@link ServerData}. A requester is named by user_id
 * and social_id, as the app sends them.
 */
final class SocialHandler {

    static final String POST_IMAGES = AppServer.SOCIAL + "post_images/";
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("dd MMM yyyy, HH:mm", Locale.US);

    private SocialHandler() {
    }

    static void register(AppServer.Routes routes) {
        routes.json(API + "login.php", SocialHandler::login);
        routes.json(API + "upload.php", SocialHandler::upload);
        routes.files(POST_IMAGES, name -> {
            ServerData.Image image = AppServer.data().images.get(name);
            return image == null ? null : image.bytes;
        });
        routes.json(API + "add_post.php", SocialHandler::addPost);
        routes.json(API + "get_post.php", request -> posts(request, false));
        routes.json(API + "get_user_post.php", request -> posts(request, true));
        routes.json(API + "add_remove_likes.php", SocialHandler::like);
        routes.json(API + "addReportedPost.php", SocialHandler::report);
        routes.json(API + "delete_post.php", SocialHandler::deletePost);
        routes.json(API + "getBlockedUsers.php", SocialHandler::blockedUsers);
        routes.json(API + "removeFromBlock.php", SocialHandler::unblock);
        routes.json(API + "getTotalUploadCount.php", SocialHandler::uploadCount);
        routes.json(API + "deleteData.php", SocialHandler::deleteData);
    }

    // Finds the user by social_id or creates one; the non-empty profile fields sent replace the
    // stored ones.
    private static Map<String, Object> login(Request request) {
        ServerData data = AppServer.data();
        String socialId = request.field("social_id");
        if (socialId.isEmpty()) {
            return fail("social_id is missing");
        }
        User user = data.userBySocialId(socialId);
        boolean created = user == null;
        if (created) {
            user = data.addUser();
            user.socialId = socialId;
        }
        user.fullName = sentOr(request, "full_name", user.fullName);
        user.email = sentOr(request, "email", user.email);
        user.image = sentOr(request, "user_image", user.image);
        user.loginType = sentOr(request, "login_type", user.loginType);
        user.fcmToken = sentOr(request, "fcm_token", user.fcmToken);
        user.appName = sentOr(request, "app_name", user.appName);

        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_id", user.id);
        json.put("social_id", user.socialId);
        json.put("full_name", user.fullName);
        json.put("user_image", user.image);
        json.put("uploads", String.valueOf(data.postCount(user.id)));
        Map<String, Object> answer = ok(created ? "Account created" : "Logged in");
        answer.put("user", json);
        return answer;
    }

    private static String sentOr(Request request, String key, String stored) {
        String sent = request.field(key);
        return sent.isEmpty() ? stored : sent;
    }

    // Multipart: "id" (user id) and "file" (the image); answers with the stored file name.
    private static Map<String, Object> upload(Request request) {
        ServerData data = AppServer.data();
        User user = data.users.get(request.field("id"));
        Upload file = request.files.get("file");
        if (user == null) {
            return fail("Unknown user");
        }
        if (file == null || file.bytes.length == 0) {
            return fail("No file");
        }
        String name = file.fileName;
        String extension = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".png";
        String stored = data.nextImageName(extension.toLowerCase(Locale.ROOT));
        data.images.put(stored, new ServerData.Image(user.id, file.bytes));
        return ok(stored);
    }

    private static Map<String, Object> addPost(Request request) {
        ServerData data = AppServer.data();
        User user = data.user(request.field("user_id"), request.field("social_id"));
        if (user == null) {
            return fail("Unknown user");
        }
        Post post = data.addPost(user.id);
        post.description = request.field("post_description");
        post.image = request.field("post_image_url");
        post.appUrl = request.field("post_app_url");
        post.appName = request.field("app_name");
        post.date = LocalDateTime.now().format(DATE);
        return ok("Post added");
    }

    /**
     * All posts but those of users the requester blocked, or (ofUser) the posts of user_id;
     * newest first, PAGE_SIZE a page, page counted from 1.
     */
    private static Map<String, Object> posts(Request request, boolean ofUser) {
        ServerData data = AppServer.data();
        String requesterId = request.field("user_id");
        Set<String> blocked = data.blockedBy(requesterId);
        List<Post> list = new ArrayList<>();
        for (Post post : data.posts.values()) {
            if (ofUser ? post.userId.equals(requesterId) : !blocked.contains(post.userId)) {
                list.add(post);
            }
        }
        Collections.reverse(list);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(request.field("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Post post : list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE),
                Math.min(list.size(), page * PAGE_SIZE))) {
            User owner = data.users.get(post.userId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("post_id", post.id);
            item.put("user_id", post.userId);
            item.put("full_name", owner.fullName);
            item.put("user_image", owner.image);
            item.put("post_image", post.image);
            item.put("post_description", post.description);
            item.put("post_like_count", String.valueOf(post.likedBy.size()));
            item.put("liked", post.likedBy.contains(requesterId) ? 1 : 0);
            item.put("post_date", post.date);
            item.put("image_app_url", post.appUrl);
            items.add(item);
        }
        Map<String, Object> answer = items.isEmpty() ? fail("No posts") : ok("");
        answer.put("posts", items);
        return answer;
    }

    // Toggles the requester's like: "1" "liked-<count>" or "2" "unliked-<count>".
    private static Map<String, Object> like(Request request) {
        ServerData data = AppServer.data();
        User user = data.user(request.field("user_id"), request.field("social_id"));
        Post post = data.posts.get(request.field("post_id"));
        if (user == null || post == null) {
            return fail(user == null ? "Unknown user" : "Unknown post");
        }
        if (post.likedBy.remove(user.id)) {
            return AppServer.answer("2", "unliked-" + post.likedBy.size());
        }
        post.likedBy.add(user.id);
        return ok("liked-" + post.likedBy.size());
    }

    // Stores the report; isBlocked "1" or "true" also makes userId block reportedUserid.
    private static Map<String, Object> report(Request request) {
        ServerData data = AppServer.data();
        if (!data.posts.containsKey(request.field("postId"))) {
            return fail("Unknown post");
        }
        Report report = new Report();
        report.postId = request.field("postId");
        report.reason = request.field("reason");
        report.userId = request.field("userId");
        report.appName = request.field("appName");
        report.isBlocked = request.field("isBlocked");
        report.reportedUserId = request.field("reportedUserid");
        report.reportedReasonUser = request.field("reportedReasonUser");
        data.reports.add(report);
        boolean block = report.isBlocked.equals("1") || report.isBlocked.equalsIgnoreCase("true");
        if (block && data.users.containsKey(report.userId)
                && data.users.containsKey(report.reportedUserId)
                && !report.userId.equals(report.reportedUserId)) {
            data.blocks.computeIfAbsent(report.userId, id -> new LinkedHashSet<>()).add(report.reportedUserId);
        }
        return ok("Post reported");
    }

    private static Map<String, Object> deletePost(Request request) {
        ServerData data = AppServer.data();
        User user = data.user(request.field("user_id"), request.field("social_id"));
        Post post = data.posts.get(request.field("post_id"));
        if (user == null || post == null || !post.userId.equals(user.id)) {
            return fail("Post not deleted");
        }
        data.deletePost(post);
        return ok("Post deleted");
    }

    private static Map<String, Object> blockedUsers(Request request) {
        ServerData data = AppServer.data();
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : data.blockedBy(request.field("user_id"))) {
            User user = data.users.get(id);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", user.id);
            item.put("full_name", user.fullName);
            item.put("user_image", user.image);
            list.add(item);
        }
        Map<String, Object> answer = ok("");
        answer.put("blocked_users", list);
        return answer;
    }

    private static Map<String, Object> unblock(Request request) {
        if (!AppServer.data().blockedBy(request.field("user_id")).remove(request.field("blocked_user_id"))) {
            return fail("User is not blocked");
        }
        return ok("User unblocked");
    }

    // "<uploads>-<likes received>"
    private static Map<String, Object> uploadCount(Request request) {
        ServerData data = AppServer.data();
        User user = data.users.get(request.field("user_id"));
        if (user == null) {
            return fail("Unknown user");
        }
        return ok(data.postCount(user.id) + "-" + data.likesReceived(user.id));
    }

    private static Map<String, Object> deleteData(Request request) {
        ServerData data = AppServer.data();
        User user = data.user(request.field("user_id"), request.field("social_id"));
        if (user == null) {
            return fail("Unknown user");
        }
        data.deleteUser(user);
        return ok("Account deleted");
    }
}
