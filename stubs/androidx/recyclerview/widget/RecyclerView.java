// Stand-in for AndroidX RecyclerView (androidx.recyclerview.widget.RecyclerView), written for this app's calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private final List<ViewHolder> pool = new ArrayList<>();
    private final Map<Integer, Integer> rowSizes = new HashMap<>();
    private final Runnable settle = this::settle;
    private final int touchSlop;
    private Adapter adapter;
    private LayoutManager layout;
    h_2 snapHelper;

    private List<ViewHolder> holders = new ArrayList<>();
    private Map<Integer, ViewHolder> reusable;
    private boolean dataChanged;
    private int anchorPosition;
    private int anchorOffset;
    private int scrollState;
    private boolean dragging;
    private float lastTouch;

    private boolean horizontal;
    private int span;
    private int count;
    private int extent;
    private int cell;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        holders.clear();
        pool.clear();
        this.adapter = adapter;
        adapter.recyclerView = this;
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        layout.recyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void g(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void j(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public int c0(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return -1;
    }

    public void h1(int position) {
        anchorPosition = position;
        anchorOffset = 0;
        requestLayout();
    }

    public void l1(int dx, int dy) {
        setScrollState(SCROLL_STATE_SETTLING);
        scrollContent(dx, dy);
        removeCallbacks(settle);
        post(settle);
    }

    void dataSetChanged() {
        dataChanged = true;
        requestLayout();
    }

    int centreDistance(View child) {
        if (layout.horizontal()) {
            return (child.getLeft() + child.getRight() - getPaddingLeft() - getWidth() + getPaddingRight()) / 2;
        }
        return (child.getTop() + child.getBottom() - getPaddingTop() - getHeight() + getPaddingBottom()) / 2;
    }

    private void settle() {
        View target = snapHelper != null ? snapHelper.h(layout) : null;
        if (target != null) {
            int distance = centreDistance(target);
            scrollContent(distance, distance);
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void setScrollState(int newState) {
        if (newState == scrollState) {
            return;
        }
        scrollState = newState;
        for (OnScrollListener listener : scrollListeners) {
            listener.a(this, newState);
        }
    }

    private void scrollContent(int dx, int dy) {
        boolean alongX = layout.horizontal();
        int delta = alongX ? (layout.k() ? dx : 0) : (layout.canScrollVertically() ? dy : 0);
        int page = alongX ? getWidth() : getHeight();
        while (delta != 0 && page > 0) {
            int consumed = fill(Math.max(-page, Math.min(page, delta)));
            if (consumed == 0) {
                return;
            }
            delta -= consumed;
            invalidate();
            for (OnScrollListener listener : scrollListeners) {
                listener.b(this, alongX ? consumed : 0, alongX ? 0 : consumed);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        fill(0);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : decorations) {
            decoration.i(c, this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return layout != null && track(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (layout == null) {
            return false;
        }
        track(e);
        return true;
    }

    private boolean track(MotionEvent e) {
        boolean alongX = layout.horizontal();
        float touch = alongX ? e.getX() : e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = touch;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int delta = (int) (lastTouch - touch);
                    lastTouch -= delta;
                    scrollContent(delta, delta);
                } else if (Math.abs(touch - lastTouch) > touchSlop
                        && (alongX ? layout.k() : layout.canScrollVertically())) {
                    dragging = true;
                    lastTouch = touch;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    removeCallbacks(settle);
                    post(settle);
                }
                break;
        }
        return dragging;
    }

    /**
     * Lays the children out from the first visible row (anchorPosition) whose leading edge sits
     * anchorOffset px from the start, after moving the content by delta px; returns the px moved.
     */
    private int fill(int delta) {
        if (adapter == null || layout == null || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        horizontal = layout.horizontal();
        span = layout.spanCount();
        count = adapter.getItemCount();
        int rows = count / span + (count % span == 0 ? 0 : 1);
        extent = horizontal ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
        cell = (horizontal ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight()) / span;
        List<ViewHolder> old = holders;
        holders = new ArrayList<>();
        reusable = new HashMap<>();
        for (ViewHolder holder : old) {
            reusable.put(holder.position, holder);
        }
        rowSizes.clear();
        detachAllViewsFromParent();

        int row = Math.max(0, Math.min(anchorPosition / span, rows - 1));
        int offset = anchorOffset - delta;
        int consumed = delta;
        while (offset > 0 && row > 0) {
            offset -= rowSize(--row);
        }
        if (offset > 0) {
            consumed += offset;
            offset = 0;
        }
        while (row < rows - 1 && offset + rowSize(row) <= 0) {
            offset += rowSize(row++);
        }
        int end = offset;
        for (int next = row; next < rows && end < extent; next++) {
            end += rowSize(next);
        }
        if (end < extent && (row > 0 || offset < 0)) {
            consumed -= extent - end;
            offset += extent - end;
            while (offset > 0 && row > 0) {
                offset -= rowSize(--row);
            }
            if (offset > 0) {
                consumed += offset;
                offset = 0;
            }
        }
        anchorPosition = row * span;
        anchorOffset = offset;

        holders.sort((a, b) -> Integer.compare(a.position, b.position));
        List<ViewHolder> shown = new ArrayList<>();
        int line = row;
        int lineStart = offset;
        for (ViewHolder holder : holders) {
            int holderRow = holder.position / span;
            while (line < holderRow) {
                lineStart += rowSize(line++);
            }
            View view = holder.itemView;
            if (holderRow < row || lineStart >= extent) {
                recycle(holder, old.contains(holder));
                continue;
            }
            if (old.contains(holder)) {
                attachViewToParent(view, -1, view.getLayoutParams());
            } else {
                addViewInLayout(view, -1, view.getLayoutParams(), true);
            }
            Rect insets = holder.insets;
            int crossStart = (holder.position % span) * cell + (horizontal ? getPaddingTop() + insets.top : getPaddingLeft() + insets.left);
            int mainStart = lineStart + (horizontal ? getPaddingLeft() + insets.left : getPaddingTop() + insets.top);
            if (horizontal) {
                view.layout(mainStart, crossStart, mainStart + view.getMeasuredWidth(), crossStart + view.getMeasuredHeight());
            } else {
                view.layout(crossStart, mainStart, crossStart + view.getMeasuredWidth(), mainStart + view.getMeasuredHeight());
            }
            shown.add(holder);
        }
        for (ViewHolder holder : reusable.values()) {
            recycle(holder, true);
        }
        holders = shown;
        dataChanged = false;
        return consumed;
    }

    private void recycle(ViewHolder holder, boolean detachedChild) {
        if (detachedChild) {
            removeDetachedView(holder.itemView, false);
        }
        pool.add(holder);
    }

    private int rowSize(int row) {
        Integer known = rowSizes.get(row);
        if (known != null) {
            return known;
        }
        int size = 0;
        for (int position = row * span; position < count && position < row * span + span; position++) {
            ViewHolder holder = reusable.remove(position);
            boolean bind = holder == null || dataChanged;
            if (holder == null) {
                holder = pool.isEmpty() ? adapter.onCreateViewHolder(this, 0) : pool.remove(pool.size() - 1);
            }
            holder.position = position;
            if (bind) {
                adapter.onBindViewHolder(holder, position);
            }
            holders.add(holder);
            size = Math.max(size, measure(holder));
        }
        rowSizes.put(row, size);
        return size;
    }

    private int measure(ViewHolder holder) {
        View view = holder.itemView;
        Rect insets = holder.insets;
        insets.setEmpty();
        Rect outRect = new Rect();
        for (ItemDecoration decoration : decorations) {
            outRect.setEmpty();
            decoration.e(outRect, view, this, state);
            insets.left += outRect.left;
            insets.top += outRect.top;
            insets.right += outRect.right;
            insets.bottom += outRect.bottom;
        }
        LayoutParams lp = view.getLayoutParams();
        int crossSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                horizontal ? insets.top + insets.bottom : insets.left + insets.right, horizontal ? lp.height : lp.width);
        int mainSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(extent, MeasureSpec.UNSPECIFIED),
                horizontal ? insets.left + insets.right : insets.top + insets.bottom, horizontal ? lp.width : lp.height);
        view.measure(horizontal ? mainSpec : crossSpec, horizontal ? crossSpec : mainSpec);
        return horizontal ? view.getMeasuredWidth() + insets.left + insets.right
                : view.getMeasuredHeight() + insets.top + insets.bottom;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final int e() {
            return getItemCount();
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.dataSetChanged();
            }
        }

        public final void i() {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        final Rect insets = new Rect();
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int u() {
            return position;
        }
    }

    public abstract static class ItemDecoration {
        public void e(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void i(Canvas c, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }

    public abstract static class OnScrollListener {
        public void a(RecyclerView recyclerView, int newState) {
        }

        public void b(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public boolean k() {
            return false;
        }

        boolean canScrollVertically() {
            return false;
        }

        boolean horizontal() {
            return false;
        }

        int spanCount() {
            return 1;
        }
    }
}
