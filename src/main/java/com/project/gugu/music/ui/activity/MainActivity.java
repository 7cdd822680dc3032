/*
 * Launcher that first makes sure the default collect lists exist, then watches a database query
 * and builds the three tab pages only once the history list appears. The query subscription is
 * kept in a field and disposed in onDestroy. The options menu uses string resource ids as item ids
 * and routes them to DownloadActivity or CommonActivity.
 */
package com.project.gugu.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.adapter.MyFragmentPagerAdapter;
import com.project.gugu.music.ui.fragment.FavoritePlaylistFragment;
import com.project.gugu.music.ui.fragment.HistoryPlaylistFragment;
import com.project.gugu.music.ui.fragment.TestFragment;

import java.util.Arrays;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Launcher: tabs over Discovery, favourites and history; the menu opens downloads, about and
 * feedback. At start it checks for a newer version.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Subscription to the history-list query. It is disposed in onDestroy so that a late result
     * does not reach a destroyed activity.
     */
    private Disposable historyLookup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the pager and tab views that showPages looks up.
        setContentView(R.layout.fragment_singer_layout);
        // the favourites and history lists exist from the first start
        new CollectPresenter(this).getAllCollectlist();
        // the History page looks its list up once: the pages come when the list exists
        historyLookup = AppDatabase.getInstance(this).createdCollectListDao()
                .getAllByUserTitleType(CollectPresenter.MY_HISTORY_PLAY, MyApplication.TRYOUT, "4")
                .filter(found -> !found.isEmpty()).firstElement()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(found -> showPages());
        FireBaseHelper.setVersionListener(this);
    }

    /**
     * Builds the pages and their titles in matching order: Discovery, favourites, history. It runs
     * on the main thread, and because firstElement ends the query after its first match, it runs
     * at most once per activity.
     */
    private void showPages() {
        List<Fragment> pages = Arrays.asList(new TestFragment(), new FavoritePlaylistFragment(), new HistoryPlaylistFragment());
        ViewPager pager = findViewById(R.id.pager);
        // Every page stays alive: a page's view cannot be made a second time.
        pager.setOffscreenPageLimit(pages.size());
        pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), pages, new String[]{
                getString(R.string.fragment_discovery), getString(R.string.tab_favorite), getString(R.string.tab_history)}));
        ((TabLayout) findViewById(R.id.tab)).setupWithViewPager(pager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the query has not matched yet, disposing cancels it so showPages never runs. After
        // the query has completed, dispose does nothing.
        historyLookup.dispose();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item's id is its title's string resource id, which onOptionsItemSelected switches
        // on.
        menu.add(Menu.NONE, R.string.menu_downloads, Menu.NONE, R.string.menu_downloads);
        menu.add(Menu.NONE, R.string.menu_about, Menu.NONE, R.string.menu_about);
        menu.add(Menu.NONE, R.string.menu_feedback, Menu.NONE, R.string.menu_feedback);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as a CommonActivity intent. Downloads replaces it, while about and feedback only
        // add the screen type.
        Intent intent = new Intent(this, CommonActivity.class);
        switch (item.getItemId()) {
            case R.string.menu_downloads:
                intent = new Intent(this, DownloadActivity.class);
                break;
            case R.string.menu_about:
                intent.putExtra("fragmentType", CommonActivity.ABOUT);
                break;
            case R.string.menu_feedback:
                intent.putExtra("fragmentType", CommonActivity.FEEDBACK);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }
}
