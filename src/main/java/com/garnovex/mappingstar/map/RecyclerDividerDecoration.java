/*
 * Reserves a gap after RecyclerView items and fills it with solid bars in the color given to the
 * constructor. The mode set by setOrientation picks the geometry: mode 0 gives each item except
 * the adapter's last a bottom gap, and mode 1 gives a right gap. Mode 2 asks the row and column
 * checks, which read the grid or staggered layout manager, whether to drop the bottom gap, the
 * right gap or neither. getItemOffsets sets the gaps during layout, always with zero left and top
 * offsets, and onDraw then paints bars into them beneath the children.
 */
package com.garnovex.mappingstar.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;

public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    /**
     * Bar thickness in pixels for both horizontal and vertical bars; the constructor always
     * overwrites this default.
     */
    private int dividerSize = 2;
    /**
     * Fills every bar; it is created in the constructor and never reset, so the null checks in the
     * draw methods find it set.
     */
    private Paint dividerPaint;

    /**
     * Holds 0, 1 or 2, as checked by setOrientation; modes 0 and 1 never consult the layout
     * manager.
     */
    private int orientation;

    public RecyclerDividerDecoration(Context context, int orientation, int dividerHeight, int color) {
        // Validated first, so an out-of-range mode throws before any paint is created.
        setOrientation(orientation);
        this.dividerSize = dividerHeight;

        //divider 为 null，手动设置分割线的宽度和颜色
        Log.e("mDividerHeight", dividerSize + "===================");
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    //列数
    private int getSpanCount(RecyclerView parent) {
        // Stays -1 for any other layout manager; the row and column checks then return false,
        // because their branches only run for grid or staggered managers, so the -1 never reaches
        // a modulo.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    //是否位于最后一列
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        // Returns true for items in the last column: in a vertical grid that is the rightmost cell
        // of each row (positions 2, 5 and 8 with spanCount 3), and in a horizontal grid it is the
        // final group of spanCount positions.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {//如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                // With 10 items and spanCount 3, (10 - 1) / 3 * 3 = 9, so only position 9 matches.
                // With 9 items, positions 6 to 8 match.
                if (pos >= ((childCount - 1) / spanCount) * spanCount) {
                    return true;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {

                if ((pos + 1) % spanCount == 0) {//如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                // Rounds the count down to a multiple of spanCount: 10 items with spanCount 3 give
                // 9, so only position 9 matches.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)//如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    //是否位于最后一行
    private boolean isFirstRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        // Returns true for items in the last row: in a vertical grid that is the final group of
        // spanCount positions, and in a horizontal grid it is the bottom cell of each column
        // (positions 2, 5 and 8 with spanCount 3).
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Start of the last group of spanCount positions; positions at or past it form the
            // final group.
            childCount = ((childCount - 1) / spanCount) * spanCount;
            if (((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL) {
                if (pos >= childCount)//如果是最后一行，则不需要绘制底部
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0) {//如果是最后一行，则不需要绘制底部
                    return true;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // The threshold is the count rounded down to a multiple of spanCount: 8 items with
                // spanCount 3 give 6, so positions 6 and 7 match.
                if (pos >= childCount - childCount % spanCount)//如果是最后一行，则不需要绘制底部
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0) {//如果是最后一行，则不需要绘制底部
                    return true;
                }
            }
        }
        return false;
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Each bar spans the parent's width inside its padding, whatever the child's own width,
        // and starts just below the child's bottom margin.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        // getChildCount covers attached children only, so items that are not laid out get no bar.
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            // Mode 0 skips the adapter's last item, matching the zero bottom gap that
            // getItemOffsets gives it; in grid mode every attached child gets a bar.
            if (orientation == 0 && parent.getChildLayoutPosition(child) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerSize;
            Log.e("height", bottom + "===================");
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }

        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Draws a vertical bar to the right of each child, at the parent's full padded height; it
        // runs in mode 1 and, together with drawVertical, in grid mode.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight()
                - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * 设置方向
     *
     * @param orientation 0 为纵向列表，1 为横向列表，2 为网格
     */
    public void setOrientation(int orientation) {
        // Values outside 0 to 2 throw IllegalArgumentException, and this is the only place the
        // field is set.
        if (orientation > 2 || orientation < 0)
            throw new IllegalArgumentException("invalid orientation");
        this.orientation = orientation;
    }

    /**
     * 子类可以实现该方法，为每个子项设置偏移量，一边为它的绘制预留空间。如果布局方式和大小在运行时变化，
     * 应该向RecyclerView附加一个onInvalidateDecorations()监听器，获知布局的改变
     *
     * @param rect   子项下的边界矩形。输出参数为导出偏移量。
     * @param view   当前绘制的视图
     * @param parent 绘制的父视图
     * @param state  RecyclerView.r类型
     */
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        // Reads the layout position, so the offset follows where the item is being laid out; the
        // adapter must already be attached because its item count is read next.
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int count = parent.getAdapter().getItemCount();
        // Index of the last adapter item: with 5 items it is 4, and only position 4 gets no gap in
        // the list modes.
        int childCount = count - 1;
        switch (orientation) {
            case 0: //纵向列表
                int bottom = (pos != childCount) ? dividerSize : 0;//如果是最后一行，就不需要画底部了
                rect.set(0, 0, 0, bottom);
                break;
            case 1: //横向列表
                int right = (pos != childCount) ? dividerSize : 0;//最后一列，就不需要画右边
                rect.set(0, 0, right, 0);
                break;
            case 2: //网格
                int spanCount = getSpanCount(parent);
                // An item in both the last row and the last column takes this first branch and
                // keeps its right gap. In a vertical grid with spanCount 3 and 9 items, position 8
                // gets a right gap only, 5 a bottom gap only and 0 both.
                if (isFirstRow(parent, pos, spanCount, count)) { //如果是最后一行
                    rect.set(0, 0, dividerSize, 0);//不需要绘制底部
                } else if (isLastRow(parent, pos, spanCount, count)) {
                    rect.set(0, 0, 0, dividerSize);//不需要绘制右边
                } else {
                    rect.set(0, 0, dividerSize, dividerSize);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 子类可以实现该方法，在绘制和子项被之前，保证绘制是在该装饰物的下层
     * 如果视图布局与大小在运行时改变，应该向RecyclerView附加一个onInvalidateDecorations()监听器，获得布局改变通知
     *
     * @param c      绘制时使用的画布
     * @param parent 绘制所属的RecyclerView
     * @param state  RecyclerView.r类型
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Runs before the children are drawn, so the bars sit underneath the item views.
        super.onDraw(c, parent, state);
        switch (orientation) {
            case 0:
                drawVertical(c, parent);
                break;
            case 1:
                drawHorizontal(c, parent);
                break;
            case 2:
                // Grid mode paints both sets: horizontal bars under each child, then vertical bars
                // to each child's right.
                drawVertical(c, parent);
                drawHorizontal(c, parent);
                break;
            default:
                break;
        }
    }


}
