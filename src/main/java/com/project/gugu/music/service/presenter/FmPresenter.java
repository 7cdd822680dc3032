/*
 * Fetches FM tabs, and the videos of a chosen tab, from the network manager and passes the results
 * to an FmView. Both requests run on io, deliver on the main thread and register their
 * subscription through addDisposable. Each checks that the view is still attached before calling
 * it, and any error reaches onError with no details.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.view.FmView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class FmPresenter extends BasePresenter<FmView> {

    public FmPresenter(Context context) {
        super(context);
    }

    public void getVideoList(String tab_id, int pageNumber, int pageSize) {

        // Every value is sent as a string, so page numbers are concatenated: pageNumber 2 becomes
        // "2". random is always "true", and channel_lang follows the app's current language.
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("song_list_id", tab_id);
        parameterMap.put("page_no", "" + pageNumber);
        parameterMap.put("page_count", "" + pageSize);
        parameterMap.put("channel_lang", MyApplication.getInstance().currentLanguage);
        parameterMap.put("random", "true");

        getManager().getPlaylistVideosResult(parameterMap)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoListBaseModel -> {
                    if (getView() != null) {
                        getView().onGetVideolist(videoListBaseModel.getData());
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().onError();
                    }
                });
    }

    public void getTab() {
        Map<String, String> parameterMap = new HashMap<>();
        // page_no is always sent as "-1", so only the language changes between calls.
        parameterMap.put("page_no", String.valueOf(-1));
        parameterMap.put("channel_lang", MyApplication.getInstance().currentLanguage);
        getManager().getTabListResult(parameterMap).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(slidModelBaseModel -> {
                    if (getView() != null) {
                        getView().onGetTab(slidModelBaseModel.getData());
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().onError();
                    }
                });
    }

}
