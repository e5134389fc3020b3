/*
 * Keeps the accounts saved on this device as a JSON array in gm_user_list.json, with the most
 * recent login at index 0. The singleton loads the file once into userList. saveUser and
 * removeUser change that list first and then rewrite the whole file, so the in-memory list leads
 * and the file mirrors it. Accounts are matched by uid.
 */
package com.game.sdk.reconstract.manager;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.GsonUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本机保存过的账号（含 token、手机号、昵称），存在一个 JSON 文件里，最近登录的排在最前。
 */
public class FileUserInfoManager {
    private static final String TAG = FileUserInfoManager.class.getName();
    private static FileUserInfoManager instance;
    private final File file;
    private final List<User> userList = new ArrayList<>();

    public static FileUserInfoManager getInstance() {
        if (instance == null) {
            // Prefers the app's external files directory and falls back to internal storage when
            // getExternalFilesDir returns null. Config.setApplication must have run before the
            // first call.
            File dir = Config.getApplication().getExternalFilesDir(null);
            instance = new FileUserInfoManager(new File(dir != null ? dir : Config.getApplication().getFilesDir(), "gm_user_list.json"));
        }
        return instance;
    }

    private FileUserInfoManager(File file) {
        this.file = file;
        userList.addAll(read(file));
    }

    public List<User> getUserList() {
        // Returns the live list rather than a copy; changes made through it reach the file only at
        // the next save or remove.
        return userList;
    }

    public User getLastUser() {
        return userList.isEmpty() ? null : userList.get(0);
    }

    public void saveUser(User user) {
        // Removing any entry with the same uid first moves the account to the front without a
        // duplicate: saving B into [A, B] gives [B, A].
        remove(user);
        userList.add(0, user);
        write();
    }

    public void removeUser(User user) {
        remove(user);
        write();
    }

    private void remove(User user) {
        // Walks from the end so removing index i does not shift entries still to be checked, and
        // it drops every match, not only the first.
        for (int i = userList.size() - 1; i >= 0; i--) {
            if (userList.get(i).getUid().equals(user.getUid())) {
                userList.remove(i);
            }
        }
    }

    private void write() {
        // Overwrites the file in full. An I/O failure is only logged, which leaves the memory list
        // and the file differing.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new Gson().toJson(userList).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ULogUtil.d(TAG, "[write] failed: " + e);
        }
    }

    /**
     * 读出文件里的账号，文件不存在或读不了时为空
     */
    static List<User> read(File file) {
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            User[] users = GsonUtil.parseJsonWithGson(new String(bytes.toByteArray(), StandardCharsets.UTF_8), User[].class);
            // Wraps the array in a new ArrayList so callers get a resizable list; a null parse
            // result becomes an empty list.
            return users == null ? new ArrayList<User>() : new ArrayList<>(Arrays.asList(users));
        } catch (Exception e) {
            ULogUtil.d(TAG, "[read] failed: " + e);
            return new ArrayList<>();
        }
    }
}
