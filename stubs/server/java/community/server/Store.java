// A stand-in for the app's community server, which cannot be had: this file holds the server's
// data (users, questions and shares, replies, reports, sign-in tokens and SMS codes) in memory and
// keeps it in one JSON file, <dataDir>/db.json, rewritten after every change.
package community.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Everything the server knows. Field names are the JSON names in db.json. */
final class Store {

    /** A member. password is the SHA-256 hex of the plain password (null until one is set). */
    static final class User {
        long id;
        String user;
        String phone;
        String email;
        String udid;
        /** File name under files/, or null. */
        String avatar;
        String password;
        String keyStore;
        int level = 1;
        int score;
        /** 1 normal, 0 banned. */
        int status = 1;
        long create_time;
        /** Ids of the users this user follows, oldest first. */
        List<Long> follows = new ArrayList<>();
    }

    /** A question (share == false) or a share; both take ids from nextPost. */
    static final class Post {
        int id;
        boolean share;
        long author;
        String title;
        String content;
        String device;
        long create_time;
        int status;
        /** Questions: the score offered. */
        int score;
        /** Shares: category, download count, theme, and the script zip (file name under files/). */
        int cate_id;
        int down;
        String theme;
        String theme_name;
        String script;
        String scriptName;
        /** File names under files/. */
        List<String> images = new ArrayList<>();
        /** Ids of the users who follow (collect) this post. */
        List<Long> followers = new ArrayList<>();
    }

    static final class Reply {
        int id;
        int aid;
        long author;
        String content;
        String reply;
        String device;
        List<String> images = new ArrayList<>();
        long create_time;
    }

    static final class Report {
        int id;
        long reporter;
        int targetId;
        int targetType;
        String target;
        String content;
        long create_time;
    }

    /** An SMS code issued for a phone; good for ten minutes and for one use. */
    static final class Code {
        String code;
        long time;
        boolean used;
    }

    long nextUser = 1;
    int nextPost = 1;
    int nextReply = 1;
    int nextReport = 1;
    List<User> users = new ArrayList<>();
    List<Post> posts = new ArrayList<>();
    List<Reply> replies = new ArrayList<>();
    List<Report> reports = new ArrayList<>();
    Map<String, Long> tokens = new LinkedHashMap<>();
    Map<String, Code> codes = new LinkedHashMap<>();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    static Store load(File file) throws IOException {
        if (!file.isFile()) return new Store();
        Store s = GSON.fromJson(Files.readString(file.toPath(), StandardCharsets.UTF_8), Store.class);
        return s == null ? new Store() : s;
    }

    void save(File file) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        Files.writeString(tmp.toPath(), GSON.toJson(this), StandardCharsets.UTF_8);
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    User user(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    User byName(String name) {
        for (User u : users) if (name.equals(u.user)) return u;
        return null;
    }

    Post post(int id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    int replyCount(int aid) {
        int n = 0;
        for (Reply r : replies) if (r.aid == aid) n++;
        return n;
    }

    int fansCount(long uid) {
        int n = 0;
        for (User u : users) if (u.follows.contains(uid)) n++;
        return n;
    }

    int postCount(long uid, boolean share) {
        int n = 0;
        for (Post p : posts) if (p.author == uid && p.share == share) n++;
        return n;
    }
}
