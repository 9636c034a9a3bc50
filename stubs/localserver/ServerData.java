// Part of the stand-in for the app's own server (see AppServer): the data it keeps.
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data the stand-in for the app's server keeps in memory: users, posts with their likes,
 * reports, blocks and uploaded images. Ids are counters kept as strings, as the app reads them.
 */
final class ServerData {

    static final class User {
        final String id;
        String socialId = "";
        String fullName = "";
        String email = "";
        String image = "";
        String loginType = "";
        String fcmToken = "";
        String appName = "";

        User(String id) {
            this.id = id;
        }
    }

    static final class Post {
        final String id;
        final String userId;
        String description;
        String image;
        String appUrl;
        String appName;
        String date;
        // ids of the users who like it
        final Set<String> likedBy = new LinkedHashSet<>();

        Post(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    static final class Report {
        String postId;
        String reason;
        String userId;
        String appName;
        String isBlocked;
        String reportedUserId;
        String reportedReasonUser;
    }

    static final class Image {
        final String ownerId;
        final byte[] bytes;

        Image(String ownerId, byte[] bytes) {
            this.ownerId = ownerId;
            this.bytes = bytes;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    // by id, oldest first
    final Map<String, Post> posts = new LinkedHashMap<>();
    final List<Report> reports = new ArrayList<>();
    // user id -> ids of the users they blocked
    final Map<String, Set<String>> blocks = new HashMap<>();
    // stored file name -> image
    final Map<String, Image> images = new HashMap<>();

    private int lastUserId;
    private int lastPostId;
    private int lastImageId;

    User addUser() {
        User user = new User(String.valueOf(++lastUserId));
        users.put(user.id, user);
        return user;
    }

    Post addPost(String userId) {
        Post post = new Post(String.valueOf(++lastPostId), userId);
        posts.put(post.id, post);
        return post;
    }

    String nextImageName(String extension) {
        return "post_" + (++lastImageId) + extension;
    }

    User userBySocialId(String socialId) {
        for (User user : users.values()) {
            if (user.socialId.equals(socialId)) {
                return user;
            }
        }
        return null;
    }

    /** The user with this id, and with this social id too when one is given. */
    User user(String userId, String socialId) {
        User user = users.get(userId);
        if (user == null || (!socialId.isEmpty() && !socialId.equals(user.socialId))) {
            return null;
        }
        return user;
    }

    Set<String> blockedBy(String userId) {
        return blocks.getOrDefault(userId, Collections.emptySet());
    }

    int postCount(String userId) {
        int count = 0;
        for (Post post : posts.values()) {
            if (post.userId.equals(userId)) count++;
        }
        return count;
    }

    int likesReceived(String userId) {
        int count = 0;
        for (Post post : posts.values()) {
            if (post.userId.equals(userId)) count += post.likedBy.size();
        }
        return count;
    }

    void deletePost(Post post) {
        posts.remove(post.id);
        reports.removeIf(report -> report.postId.equals(post.id));
    }

    /** Removes the user with their posts, likes, reports, blocks and uploaded images. */
    void deleteUser(User user) {
        users.remove(user.id);
        for (Post post : new ArrayList<>(posts.values())) {
            if (post.userId.equals(user.id)) deletePost(post);
            else post.likedBy.remove(user.id);
        }
        reports.removeIf(report -> report.userId.equals(user.id) || report.reportedUserId.equals(user.id));
        blocks.remove(user.id);
        blocks.values().forEach(blocked -> blocked.remove(user.id));
        images.values().removeIf(image -> image.ownerId.equals(user.id));
    }
}
