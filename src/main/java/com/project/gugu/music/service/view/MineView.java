package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.entity.VersionEntity;

/**
 * The user's page: login and the newest version of the app.
 */
public interface MineView extends BaseView {
    void onLoginSuccess(UserInfoModel userInfoModel);

    void onError();

    /**
     * Gets the newest version as reported; any comparison with the installed one is left to the
     * view.
     */
    void onVersionResult(VersionEntity versionEntity);
}
