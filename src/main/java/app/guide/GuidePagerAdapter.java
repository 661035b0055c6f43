/*
 * Feeds a ViewPager with image pages and can advance it every three seconds. The constructor
 * attaches itself as the pager's adapter and picks either three paid-variant images or one default
 * image. Pages cycle through that list by position, so the pager reports 100 pages however many
 * images exist. Detached page views are queued and reused by instantiateItem, and each page's get
 * button launches a purchase through GetClickListener. Auto-scroll is one self-reposting Runnable
 * on the handler, guarded by autoScrollPaused, which starts true so nothing advances until
 * resumeAutoScroll is called.
 */
package app.guide;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.billing.BillingManager2;

import com.jalmetix.camera.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    /**
     * Holds page views removed by destroyItem; instantiateItem polls this queue before it inflates
     * a new view.
     */
    public LinkedList<ViewGroup> recycledViews = new LinkedList<>();
    public boolean autoScrollPaused = true;
    public Handler handler = new Handler();
    public ViewPager viewPager;

    public List<Integer> imageResIds = new ArrayList<>();
    public Runnable autoScrollTask;
    public boolean payVariant;

    public GuidePagerAdapter(ViewPager viewPager, boolean payVariant) {
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.payVariant = payVariant;

        if (payVariant) {
            imageResIds.add(R.drawable.guide_pay_bg_1);
            imageResIds.add(R.drawable.guide_pay_bg_2);
            imageResIds.add(R.drawable.guide_pay_bg_3);
        } else {
            imageResIds.add(R.drawable.bg_main);
        }

    }

    public final void startAutoScroll() {
        if (autoScrollTask == null) {
            autoScrollTask = new Runnable() {
                @Override
                public void run() {

                    // A paused flag ends the loop here without reposting, so the chain stops at
                    // the next tick.
                    if (autoScrollPaused) {
                        return;
                    }

                    int currentItem = viewPager.getCurrentItem();
                    currentItem = currentItem + 1;
                    int count = getCount();

                    // Wraps past the last page back to the first: with 100 pages, item 99 advances
                    // to 0.
                    if (currentItem > count - 1) {
                        currentItem = 0;
                    }

                    viewPager.setCurrentItem(currentItem, true);

                    handler.postDelayed(this, 3000);
                }
            };
        }

        handler.postDelayed(autoScrollTask, 3000);
    }

    public void resumeAutoScroll() {
        if (autoScrollPaused) {
            autoScrollPaused = false;
            startAutoScroll();
        }
    }

    public void pauseAutoScroll() {
        autoScrollPaused = true;
        handler.removeCallbacks(autoScrollTask);
        autoScrollTask = null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycledViews.add((ViewGroup) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = recycledViews.poll();
        // Maps the virtual position onto the image list: with three images, position 4 shows image
        // 1, and with one image every page shows it.
        int index = position % imageResIds.size();
        if (view == null) {
            view = (ViewGroup) View.inflate(container.getContext(), R.layout.item_home_view_pager, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
        }

        ImageView imageView = view.findViewById(R.id.imageView2);
        imageView.setImageResource(imageResIds.get(index));

        View getView = view.findViewById(R.id.item_home_view_pager_get);

        // Subscribed users get no purchase button on the page.
        if (BillingManager2.getInstance().isSubscribed()) {
            getView.setVisibility(View.GONE);
        }

        getView.setOnClickListener(new GetClickListener(this, getView));

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return 100;
    }

}
