/*
 * Presenter for the discovery screen. It fetches other playlists, hot playlists, rankings, the
 * songs of one ranking list and singers from the server, mostly filtered by the current language,
 * and passes each result to the view. Every request runs on an io thread, is handed to
 * addDisposable once subscribed, and delivers on the main thread, with a null check on the view
 * before each callback. Banner data comes from Firebase through FireBaseHelper, while
 * initBannerData and cacheBannerData keep a JSON copy in preferences under banner_data, with five
 * built-in items as the fallback.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.entity.BannerEntity;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.view.DiscoveryView;
import com.project.gugu.music.utils.PreferencesUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryPresenter extends BasePresenter<DiscoveryView> {

    private DatabaseReference mDatabase;

    public DiscoveryPresenter(Context context) {
        super(context);
    }

    /**
     * Filters only by the current language, with no paging; the whole result, not its data part,
     * goes to the view.
     */
    public void getOtherPlaylist() {
        Map<String, String> map = new HashMap<>();
        map.put("channel_lang", MyApplication.getInstance().currentLanguage);

        getManager().getOtherPlaylist(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            if (getView() != null) {
                                getView().onOtherPlaylistResult(result);
                            }
                        },

                        e -> {
                            if (getView() != null) {
                                getView().onError();
                            }
                        }
                );
    }

    /**
     * Requests one page of hot playlists in the current language; onPlaylistResult receives only
     * the data part.
     */
    public void getPlaylist(int page, int pageSize) {

        Map<String, String> map = new HashMap<>();
        map.put("page_no", String.valueOf(page));
        map.put("page_count", String.valueOf(pageSize));
        map.put("channel_lang", MyApplication.getInstance().currentLanguage);
        Log.e(TAG, "onCreate: " + MyApplication.getInstance().currentLanguage);

        getManager().getHotPlaylistResult(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            if (getView() != null) {
                                getView().onPlaylistResult(result.getData());
                            }
                        },

                        e -> {
                            if (getView() != null) {
                                getView().onError();
                            }
                        }
                );


    }

    /**
     * Same paging and language parameters as getPlaylist, but it fetches rankings and reports them
     * through onRankResult.
     */
    public void getRankResult(int page, int pageSize) {

        Map<String, String> map = new HashMap<>();
        map.put("page_no", String.valueOf(page));
        map.put("page_count", String.valueOf(pageSize));
        map.put("channel_lang", MyApplication.getInstance().currentLanguage);

        getManager().getRankResult(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            if (getView() != null) {
                                getView().onRankResult(result.getData());
                            }
                        },

                        e -> {
                            if (getView() != null) {
                                getView().onError();
                            }
                        }
                );


    }

    /**
     * Selects one ranking list by its id and pages through it; unlike the other list calls it
     * sends no language.
     */
    public void getRankListResult(String songListId, int page, int pageSize) {

        Map<String, String> map = new HashMap<>();
        map.put("song_list_id", songListId);
        map.put("page_no", String.valueOf(page));
        map.put("page_count", String.valueOf(pageSize));

        getManager().getRankListResult(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            if (getView() != null) {
                                getView().onRankListResult(result.getData());
                            }
                        },

                        e -> {
                            if (getView() != null) {
                                getView().onError();
                            }
                        }
                );

    }

    /**
     * The language goes under the key lang here, not channel_lang as in the other requests.
     */
    public void getSingerResult(int page, int pageSize) {

        Map<String, String> map = new HashMap<>();
        map.put("page_no", String.valueOf(page));
        map.put("page_count", String.valueOf(pageSize));
        map.put("lang", MyApplication.getInstance().currentLanguage);

        getManager().getSingerResult(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            if (getView() != null) {
                                getView().onSingerResult(result.getData());
                            }
                        },

                        e -> {
                            if (getView() != null) {
                                getView().onError();
                            }
                        }
                );


    }

    /**
     * Passes the current view straight to FireBaseHelper, which calls onBannerResult on that same
     * view once the Firebase read arrives.
     */
    public void getBannerData() {
        FireBaseHelper.getBannerData(getView());

    }

    /**
     * Returns the cached banner items, or a built-in default list when none are cached.
     */
    public BannerEntity initBannerData() {
        // The cached list wins whenever it is usable; otherwise the parallel arrays below build
        // the default list.
        BannerEntity entity = new BannerEntity();
        Gson gson = new Gson();
        Type type = new TypeToken<List<BannerEntity.ItemBean>>() {
        }.getType();
        // An empty string is the default for a missing key and means nothing is cached; any other
        // value is parsed as a JSON list of items.
        String bannerData = PreferencesUtils.getString(getContext(), "banner_data", "");
        if (!bannerData.equals("")) {
            List<BannerEntity.ItemBean> itemBeans = gson.fromJson(bannerData, type);
            // A cached list is used only if it is non-empty and its first item has a target id.
            // For example, a cached "[]" falls through to the five defaults.
            if (!itemBeans.isEmpty() && itemBeans.get(0).getTargetId() != null) {
                entity.setBannerItems(itemBeans);
                return entity;
            }
        }

        // titles, imgUrl and ids are parallel arrays: index i of each forms one item. They must
        // stay the same length, because the loop is bounded by titles alone.
        String[] titles = new String[]{
                "Ariana Grande - thank u, next",
                "Ellie Goulding - Love Me Like You Do (Vevo Presents: Live in London)",
                "Adele - Hello",
                "Ed Sheeran - Shape of You [Official Video]",
                "Leja Re  | Dhvani Bhanushali | Tanishk Bagchi | Rashmi Virag |Radhika Rao| Vinay Sapru | Siddharth"};
        String[] imgUrl = new String[]{
                "https://i.ytimg.com/vi/gl1aHhXnN1k/hqdefault.jpg",
                "https://i.ytimg.com/vi/KAca7KQ9p-A/hqdefault.jpg",
                "https://i.ytimg.com/vi/YQHsXMglC9A/hqdefault.jpg",
                "https://i.ytimg.com/vi/JGwWNGJdvx8/hqdefault.jpg",
                "https://i.ytimg.com/vi/NNqLB7znMLU/hqdefault.jpg"
        };
        String[] ids = new String[]{
                "gl1aHhXnN1k", "KAca7KQ9p-A", "YQHsXMglC9A", "JGwWNGJdvx8", "NNqLB7znMLU"
        };

        List<BannerEntity.ItemBean> items = new ArrayList<>();
        for (int index = 0; index < titles.length; index++) {
            BannerEntity.ItemBean bean = new BannerEntity.ItemBean();
            bean.setTitle(titles[index]);
            bean.setVideoImgUrl(imgUrl[index]);
            bean.setTargetId(ids[index]);
            // Each default item is given type 1.
            bean.setType(1);
            items.add(bean);

        }

        entity.setBannerItems(items);
        return entity;
    }

    /**
     * Serialises the items with Gson under the same banner_data key that initBannerData reads
     * back.
     */
    public void cacheBannerData(List<BannerEntity.ItemBean> itemBeans) {
        Gson gson = new Gson();
        String json = gson.toJson(itemBeans);
        PreferencesUtils.putString(getContext(), "banner_data", json);

    }
}
