/*
 * Pages a list of items in a ViewPager. Each page's view comes from the item's own getView, is
 * added to the container when instantiated, and is removed when destroyed. The show name, id,
 * rating and call-to-action passed in are only stored and returned by getters for callers; the
 * paging methods don't use them.
 */
package com.selvotra.apps.phone.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selvotra.apps.phone.ui.items.ListItemInterface;

import java.util.List;

public class TurnerShowsAdapter extends PagerAdapter {

    private Context context;
    private List<ListItemInterface> showsList;
    private String showName;
    private int showID;
    private String tvRating;
    private String callToAction;

    public TurnerShowsAdapter(Context context, List<ListItemInterface> showsList,
                              String showName, int showID, String tvRating, String callToAction){
        this.context = context;
        this.showsList = showsList;
        this.showName = showName;
        this.showID = showID;
        this.tvRating = tvRating;
        this.callToAction = callToAction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passing null as the second argument makes each page build its view fresh.
        View v = showsList.get(position).getView(context, null);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return showsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // page key.
        return view == object;
    }

    public String getShowName() {
        return showName;
    }

    public int getShowID() {
        return showID;
    }

    public String getTvRating() {
        return tvRating;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
