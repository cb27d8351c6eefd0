/*
 * Holds the logged-in user in memory and keeps the single UserEntity row in step on login and
 * logout. The user is read lazily from the database on first access, and the loaded flag limits
 * that read to at most once. login and logout also set the flag, so a later getUserEntity never
 * overwrites their value with a stale read. getUserEntity, login and logout are synchronized on
 * the singleton.
 */
package com.LanlaVia.LS.manager;

import com.LanlaVia.LS.entity.response.UserEntity;
import com.LanlaVia.LS.util.DBUtils;
import com.example.mylibrary.utils.L;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 当前登录用户：内存一份，数据库 UserEntity 表保存唯一一行（重启后仍保持登录）
 */
public class LoginUserManager {
    private static final String TAG = "LoginUserManager";
    private static final LoginUserManager instance = new LoginUserManager();
    private UserEntity userEntity;
    private boolean loaded;

    public static LoginUserManager getInstance() {
        return instance;
    }

    public synchronized UserEntity getUserEntity() {
        if (!loaded) {
            // Set before the read, so a failed read is not retried and the user stays null until
            // login.
            loaded = true;
            try {
                userEntity = DBUtils.getInstance().creatDBManger().selector(UserEntity.class).findFirst();
            } catch (DbException e) {
                L.e(TAG, "读取登录用户失败:" + e.getMessage());
            }
        }
        return userEntity;
    }

    public boolean isLogin() {
        return getUserEntity() != null;
    }

    public synchronized void login(UserEntity user) {
        userEntity = user;
        loaded = true;
        L.i(TAG, "登录:" + user.getShopcode() + " " + user.getBranchcode());
        try {
            DbManager db = DBUtils.getInstance().creatDBManger();
            // Dropping the table before saving leaves this user as the only stored row. A failed
            // save still leaves the user logged in memory.
            db.dropTable(UserEntity.class);
            db.save(user);
        } catch (DbException e) {
            L.e(TAG, "保存登录用户失败:" + e.getMessage());
        }
    }

    public synchronized void logout() {
        userEntity = null;
        loaded = true;
        L.i(TAG, "退出登录");
        try {
            DBUtils.getInstance().creatDBManger().dropTable(UserEntity.class);
        } catch (DbException e) {
            L.e(TAG, "删除登录用户失败:" + e.getMessage());
        }
    }
}
