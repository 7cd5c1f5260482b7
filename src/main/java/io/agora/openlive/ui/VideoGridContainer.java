/*
 * Lays out one tile per user and refreshes each tile's stats text once a second. Each tile is a
 * FrameLayout whose child 0 is the video surface and whose child 1 is the stats TextView. Grid
 * position comes from the child order in this ViewGroup, while mUserViews maps a uid to its tile.
 * The container posts itself when attached and re-posts after every run until it is detached.
 * setStatsManager must be called before the first video is added, or addUserVideoSurface throws
 * NullPointerException.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.agora.openlive.stats.StatsData;
import io.agora.openlive.stats.StatsManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The users' videos in a grid: one fills it, more share it in two columns, the local user first.
 * While stats are enabled, each video shows its user's stats, refreshed every second.
 */
public class VideoGridContainer extends ViewGroup implements Runnable {
    /**
     * The refresh interval, in milliseconds.
     */
    private static final int STATS_REFRESH_INTERVAL = 1000;

    /**
     * Iteration follows the order of insertion, but on-screen position comes from each tile's
     * index among this view's children.
     */
    private final Map<Integer, FrameLayout> mUserViews = new LinkedHashMap<>();
    private StatsManager mStatsManager;

    public VideoGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatsManager(StatsManager manager) {
        mStatsManager = manager;
    }

    public void addUserVideoSurface(int uid, SurfaceView surface, boolean isLocal) {
        // A null surface, or a uid that already has a tile, is ignored, so a repeated add never
        // creates a second tile.
        if (surface == null || mUserViews.containsKey(uid)) return;
        mStatsManager.addUserStats(uid, isLocal);
        FrameLayout layout = new FrameLayout(getContext());
        layout.addView(surface, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView stats = new TextView(getContext());
        stats.setTextColor(Color.WHITE);
        stats.setTextSize(10);
        // The TextView is added after the surface so that it draws on top and sits at child index
        // 1, which run() reads.
        layout.addView(stats, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mUserViews.put(uid, layout);
        // The local tile goes to index 0, the top-left cell, and remote tiles are appended. For
        // example, remote u2 added before local u1 ends with u1 at 0 and u2 at 1.
        addView(layout, isLocal ? 0 : getChildCount());
    }

    /**
     * isLocal is not read here, and a uid without a tile returns before any stats entry is
     * touched.
     */
    public void removeUserVideo(int uid, boolean isLocal) {
        FrameLayout layout = mUserViews.remove(uid);
        if (layout == null) return;
        mStatsManager.removeUserStats(uid);
        // Emptying the tile detaches the surface from it, so the surface can later be added to
        // another parent.
        layout.removeAllViews();
        removeView(layout);
    }

    @Override
    public void run() {
        for (Map.Entry<Integer, FrameLayout> entry : mUserViews.entrySet()) {
            StatsData data = mStatsManager.getStatsData(entry.getKey());
            // The cast relies on the child order set in addUserVideoSurface.
            TextView stats = (TextView) entry.getValue().getChildAt(1);
            // With stats disabled, or no data for the uid, the text is cleared.
            stats.setText(mStatsManager.isEnabled() && data != null ? data.toString() : "");
        }
        // Re-posting keeps the refresh going until onDetachedFromWindow removes it.
        postDelayed(this, STATS_REFRESH_INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // post rather than a direct call, so the first refresh runs on the UI thread after
        // attachment completes.
        post(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending callback stops the refresh loop, so no update runs on a detached
        // view.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    private int columns() {
        return getChildCount() > 1 ? 2 : 1;
    }

    private int rows() {
        // This is ceil(n / columns) with a floor of 1, so the height division never divides by
        // zero. For example, 3 tiles give 2 columns and (3 + 1) / 2 = 2 rows, while 0 tiles give 1
        // column and 1 row.
        return Math.max(1, (getChildCount() + columns() - 1) / columns());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every tile is measured to exactly one cell. Integer division drops the leftover pixels,
        // so 1081 px in 2 columns gives 540 px each.
        int childWidth = MeasureSpec.makeMeasureSpec(width / columns(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height / rows(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int columns = columns();
        int width = (right - left) / columns;
        int height = (bottom - top) / rows();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Cells fill row by row; with 2 columns, index 3 lands at x = width, y = height, the
            // right cell of the second row.
            int x = i % columns * width, y = i / columns * height;
            child.layout(x, y, x + width, y + height);
        }
    }
}
