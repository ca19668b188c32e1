/*
 * Shows sticker folders as tabs in a pager, with one grid page per folder plus a final page for
 * external stickers. Folder names and content URIs are copied from PLApplication's static lists,
 * and when those hold at most one folder, onResume starts a folder loader. The folder loader's
 * result is appended, the adapter is rebuilt, and a content loader is then started once per resume
 * cycle. A static lastIntent replays a grid screen launch on creation, and an OK result from it is
 * forwarded as this activity's own result before finishing. The pager, tab layout and current tab
 * index are static, so they are shared across instances and survive recreation.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.Loaders.LoadContentStickers;
import drarorel.valdano.com.temaplatestickers.View.Loaders.LoadStickers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class TabStickerActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<HashMap<String,ArrayList<String>>> {
    /**
     * Relaunched by onCreate when set; cleared when any result other than an OK grid result
     * arrives.
     */
    public static Intent lastIntent=null;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    public static ViewPager mViewPager;
    public static TabLayout tabLayout = null;
    private ArrayList<String> folders_list = new ArrayList<>();
    private ArrayList<String> uri_content_list = new ArrayList<>();

    /**
     * Updated on scroll and restored in onCreate, so a recreated activity reopens the same tab.
     */
    public static int current_tab = 0;

    /**
     * Loader ids; onResume replaces both with random values before loading, and onPause destroys
     * whichever ids are current.
     */
    int id_folfer = 123;
    int id_content = 456;
    /**
     * Guards the content loader so only the first onLoadFinished after a resume starts it.
     */
    boolean others = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_sticker);

        // Reopens the remembered grid screen immediately; its result comes back through
        // onActivityResult.
        if(lastIntent!=null){
            startActivityForResult( lastIntent, StickerManagementActivity.REQUEST_GRID_CODE);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.collapseActionView();
        toolbar.setCollapsible(true);
        setSupportActionBar(toolbar);
        ActionBar acBar = getSupportActionBar();
        if (acBar != null) {
            acBar.setDisplayShowTitleEnabled(false);
            acBar.setDisplayShowHomeEnabled(false);
        }


        ImageButton float_button = (ImageButton) this.findViewById(R.id.fab_add_image);
        float_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the download dialog with an empty fragment tag.
                DownloadStickersFragment.newInstance()
                        .show(getSupportFragmentManager().beginTransaction(),"");
            }
        });


        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // The initial pages come from the application's static lists before the adapter is
        // created.
        folders_list.addAll(PLApplication.folders_list);
        uri_content_list.addAll(PLApplication.uri_content_list);


        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);


        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(current_tab);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Records the shown item on every scroll callback, not only when a page is
                // selected.
                current_tab = mViewPager.getCurrentItem();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();

        // A list with 0 or 1 folder counts as not loaded, so both loader ids are re-randomized and
        // the folder load starts.
        if(PLApplication.folders_list.size()<=1) {

            Random r = new Random(System.currentTimeMillis());
            id_folfer = r.nextInt();
            id_content = r.nextInt();

            Loader<List<String>> loader = getSupportLoaderManager().getLoader(id_folfer);
            // A loader that exists but is reset is restarted; otherwise initLoader is used, and
            // forceLoad starts loading at once.
            if (loader != null && loader.isReset()) {
                getSupportLoaderManager().restartLoader(id_folfer, null, this).forceLoad();

            } else {
                getSupportLoaderManager().initLoader(id_folfer, null, this).forceLoad();

            }
        }else{
            // Otherwise the local copies are refreshed from the static lists and the pager is told
            // its data changed.
            folders_list.clear();
            uri_content_list.clear();

            folders_list.addAll(PLApplication.folders_list);
            uri_content_list.addAll(PLApplication.uri_content_list);

            mSectionsPagerAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // Both loaders and the guard are reset, so the next onResume loads from scratch.
        getSupportLoaderManager().destroyLoader(id_folfer);
        getSupportLoaderManager().destroyLoader(id_content);
        others = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields must not keep this activity's views once it is gone.
        mViewPager = null;
        tabLayout = null;
    }

    @Override
    public Loader<HashMap<String,ArrayList<String>>> onCreateLoader(int id, Bundle args) {
        // Only the two current ids get loaders; any other id gets null.
        if(id==id_folfer)
            return new LoadStickers(this);
        else{
            if(id==id_content)
                return new LoadContentStickers(this);
            else
                return null;
        }

    }

    @Override
    public void onLoadFinished(Loader<HashMap<String,ArrayList<String>>> loader, HashMap<String,ArrayList<String>> data) {
        mViewPager.removeAllViews();
        mSectionsPagerAdapter.notifyDataSetChanged();

        // Results under "folder" and "uri" are appended; getItem pairs them by index, so each list
        // must stay the same length.
        folders_list.addAll(data.get("folder"));
        uri_content_list.addAll(data.get("uri"));

        // Rebuild the adapter so the pager and tabs pick up the new pages
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        mSectionsPagerAdapter.notifyDataSetChanged();

        // The folder load's finish starts the content loader; when that load finishes, the guard
        // is already true, so no further loader starts.
        if(!others){
            others = true;
            Loader<List<String>> l = getSupportLoaderManager().getLoader(id_content);
            if (l != null && l.isReset()) {
                getSupportLoaderManager().restartLoader(id_content, null, this).forceLoad();

            } else {
                getSupportLoaderManager().initLoader(id_content, null, this).forceLoad();

            }
        }

    }

    @Override
    public void onLoaderReset(Loader<HashMap<String,ArrayList<String>>> loader) {
        // A reset empties both lists, so the rebuilt adapter reports 0 pages.
        mViewPager.removeAllViews();
        folders_list.clear();
        uri_content_list.clear();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

/**
 * Pages are indexed in parallel with folders_list and uri_content_list, plus one trailing page.
 */
public class SectionsPagerAdapter  extends FragmentPagerAdapter
{

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // With 3 folders, positions 0 to 2 become grid pages for their URIs and position 3 is the
        // external stickers page.
        return position >= folders_list.size() ? ExternalStickersFragment.newInstance()
                : GridStickerFragment.newInstance(uri_content_list.get(position));
    }

    @Override
    public int getCount() {
        // The extra page is added only when at least one folder exists; an empty list yields no
        // pages at all.
        if(folders_list!=null && folders_list.size()>0) {
            return folders_list.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The trailing page takes its title from a string resource, and the others use their
        // folder names.
        return position >= folders_list.size()?
                PLApplication.getStringPL(R.string.download_app): folders_list.get(position);
    }
}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK grid result copies its extras into this activity's result and closes it.
        if (resultCode == RESULT_OK && requestCode == StickerManagementActivity.REQUEST_GRID_CODE) {
            Intent returnIntent = new Intent();
            returnIntent.putExtras(data.getExtras());
            setResult(RESULT_OK,returnIntent);
            finish();
        }else{
            // Any other result clears lastIntent, so onCreate will not relaunch the grid screen.
            lastIntent = null;
        }
    }
}
