/*
 * Runs an auto-advancing banner of three identical stretched images with a row of dot indicators.
 * The constructor creates the lists and starts an AsyncTask whose onPostExecute inflates the
 * layout and builds the pages and dots. It also starts a single-thread scheduler whose ticks post
 * empty messages to handler, which steps currentIndex and the ViewPager. currentIndex is shared by
 * the handler and the page listener, so after a manual swipe the next tick continues from there.
 * Detaching stops the scheduler and drops queued ticks, and re-attaching starts a new one.
 */
package com.garnovex.customwidget;

import com.garnovex.mappingstar.R;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout {
    private ViewPager viewPager;// 图片轮播视图
    private ScheduledExecutorService scheduler;    // 自动轮播的定时器
    private int currentIndex = 0;// 图片轮播当前图片的下标
    // 所有图片的容器
    private List<ImageView> imageViews;
    private List<View> dotViews;    // 图片蓝点的容器
    // 上下文引用变量
    private Context context;
    /**
     * Created on the thread that constructs the view, so scheduler ticks are handled there; ticks
     * arriving before initViews has run are ignored because viewPager is still null. With three
     * images currentIndex goes 0, 1, 2, 0.
     */
    private Handler handler = new Handler() {// Handler用于在主线程中更新图片视图
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewPager == null) {
                return;
            }
            currentIndex = (currentIndex + 1) % imageViews.size();
            viewPager.setCurrentItem(currentIndex);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already started a scheduler, so the first attach skips this; only after
        // a detach has shut it down is a fresh one made.
        if (scheduler.isShutdown()) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        scheduler.shutdownNow();
        // Clears ticks already queued, so none advances the pager after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // 初始化数据
        initData();
        // 开始轮播 
        startAutoScroll();
    }

    /**
     * 开始轮播
     */
    private void startAutoScroll() {
        // A new executor is built on each call because a shut-down executor rejects new tasks.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // 一秒后更新一次，之后每四秒更新一次图片
        scheduler.scheduleAtFixedRate(new AutoScrollTask(), 1, 4, TimeUnit.SECONDS);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
        // 加载图片蓝点容器      
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        // 清空图片蓝点容器
        dotLayout.removeAllViews();

        // 加载图片列表项布局
        for (int i = 0; i < 3; ++i) {
            // Each pass adds one page and one dot, keeping both lists the same length so a dot's
            // index equals its page's index.
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.main_top_new);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);

            ImageView dotView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 4;
            layoutParams.rightMargin = 4;
            dotLayout.addView(dotView, layoutParams);
            dotViews.add(dotView);

        }

        // The adapter and listener are set only after both lists are filled, since the adapter's
        // count comes from imageViews.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }


    /**
     * 初始化图片和图片蓝点容器
     */
    private void initData() {
        imageViews = new ArrayList<ImageView>();
        dotViews = new ArrayList<View>();
        // 完成数据初始化
        new InitDataTask().execute(new String[]{""});
    }

    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            // The message carries nothing; the handler advances currentIndex on the UI thread.
            handler.obtainMessage().sendToTarget();
        }
    }

    // 页面切换监听
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * True once a drag has turned into a settle animation, meaning the page actually moved;
         * cleared when a new drag starts.
         */
        boolean settling = false;

        // 滚动状态改变时调用
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    settling = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    settling = true;
                    break;
                // A drag that returns to idle without settling left the page unchanged. If that
                // page is the last, the pager jumps to the first; if it is the first, to the last.
                // For example, with three pages an unsettled drag on page 2 goes to page 0.
                case ViewPager.SCROLL_STATE_IDLE:
                    //如果是循环播放 并且播到了最后一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !settling) {
                        viewPager.setCurrentItem(0);
                        //如果是循环播放 并且播到了第一张
                    } else if (viewPager.getCurrentItem() == 0 && !settling) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
                default:
                    break;
            }
        }

        // 页面滚动时调用
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // 此方法在页面被选中后调用
        public void onPageSelected(int position) {
            // Keeping currentIndex in step here makes the next auto tick continue from the page
            // the user chose.
            currentIndex = position;
            for (int i = 0; i < dotViews.size(); ++i) {
                if (i == position) {
                    dotViews.get(position).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViews.get(i).setBackgroundResource(R.drawable.dot_blur);
                }
            }

        }
    }

    /**
     * ViewPager适配器
     */
    class ImagePagerAdapter extends PagerAdapter {

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViews.get(position));
        }

        public void finishUpdate(View container) {
        }

        public int getCount() {
            return imageViews.size();
        }

        /**
         * The same stored ImageView serves as the page view and as its key, which
         * isViewFromObject's identity test relies on.
         */
        public Object instantiateItem(View container, int position) {
            ImageView imageView = imageViews.get(position);
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        public void restoreState(Parcelable state,
                                 ClassLoader loader) {
        }

        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View container) {
        }

    }

    /**
     * 异步初始化图片和图片蓝点容器
     */
    class InitDataTask extends AsyncTask {
        /**
         * Always returns true, so initViews runs once the task completes.
         */
        protected Boolean prepareData(String... params) {
            return true;
        }

        protected void onDataPrepared(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                initViews(context);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The String array given to execute arrives unchanged as params, so this cast holds.
            return prepareData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, so initViews can inflate and attach views here.
            onDataPrepared((Boolean) result);
        }
    }
}
