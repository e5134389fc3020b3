/*
 * Moves accounts from the legacy gm_user_info file into FileUserInfoManager, then deletes that
 * file and clears the first-initialize flag.
 */
package com.game.sdk.reconstract.manager;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.io.File;
import java.util.List;

/**
 * 旧版本把账号存在应用私有目录的 gm_user_info 文件里；首次初始化时把它们移到 FileUserInfoManager。
 */
public class FileUserInfoManagerOld {
    private static final String TAG = FileUserInfoManagerOld.class.getName();

    public static void CheckAndTranslationUserInfo() {
        File oldFile = new File(Config.getApplication().getFilesDir(), "gm_user_info");
        List<User> users = FileUserInfoManager.read(oldFile);
        ULogUtil.d(TAG, "[CheckAndTranslationUserInfo] old accounts: " + users.size());
        // 倒序保存，旧文件里排第一的账号仍排第一
        for (int i = users.size() - 1; i >= 0; i--) {
            // Each saveUser rewrites the new file, so it is written once per migrated account.
            FileUserInfoManager.getInstance().saveUser(users.get(i));
        }
        // If the old file is missing, read returns an empty list and only the delete and the flag
        // write take effect.
        oldFile.delete();
        SharedPreferencesUtil.saveBoolean("gm_is_first_to_initialize", false);
    }
}
