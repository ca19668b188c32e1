/*
 * Feeds a pager with one ImageFragment per string in the given list, built by newInstance from the
 * string at each position, and the page count equals the list size. A null list is rejected at
 * construction. Because the state pager adapter can drop off-screen pages, getItem may build a
 * page's fragment again.
 */
package drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Fragments.ImageFragment;

import java.util.List;

public class GalleryViewerAdapter extends FragmentStatePagerAdapter {
    private List<String> list_viewers;
    public GalleryViewerAdapter(FragmentManager fm,List<String> list_views) {
        super(fm);
        if(list_views ==null){
            throw new IllegalArgumentException("list thumbnails must not be null");
        }
        this.list_viewers = list_views;
    }

    @Override
    public int getCount() {
        return list_viewers.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(list_viewers.get(position));
    }
}
