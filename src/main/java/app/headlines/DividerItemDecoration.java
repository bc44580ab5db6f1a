/*
 * Decorates RecyclerView children with the theme's list divider drawable, in a mode chosen by the
 * public orientation field, which defaults to 3. getItemOffsets reserves space around each child
 * for that mode, and onDraw paints the drawable under the children using each child's current
 * bounds plus its layout margins. Both methods read orientation on every call, so it can be
 * changed between layouts. Any value other than 0, 1, 3 or 4, including 2, makes both methods
 * throw IllegalArgumentException.
 */
package app.headlines;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("unused")
public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
  public static final int[] ATTRS = new int[]{ android.R.attr.listDivider };
  public final Drawable divider;
  /** 0: line after each child's right edge, 1: line below each child, 3: outline around each child, 4: divider over each child's bounds. */
  public int orientation;
  public DividerItemDecoration(final Context context) {
    // The drawable is read once from the context's theme. The TypedArray must be recycled only
    // after getDrawable has returned.
    final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
    divider = styledAttributes.getDrawable(0);
    styledAttributes.recycle();
    orientation = 3;
  }

  @Override public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
    switch (orientation) {
      case 0:
        // Reserves the divider's width to the right of each child, matching the vertical strips
        // drawn in onDraw mode 0.
        outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        break;
      case 1:
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        break;
      case 3:
        // The outline mode reserves no space, so the outline is drawn over the margin box the
        // child already occupies.
        outRect.set(0, 0, 0, 0);
        break;
      case 4:
        // Insets the child on all four sides by the same amount, the drawable's intrinsic width.
        outRect.set(divider.getIntrinsicWidth(), divider.getIntrinsicWidth(), divider.getIntrinsicWidth(), divider.getIntrinsicWidth());
        break;
      default:
        throw new IllegalArgumentException("invalid orientation");
    }
  }

  @Override public final void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
    switch (orientation) {
      case 0: {
        // Each strip spans the parent's full height inside its vertical padding, not the child's
        // own height.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
          final View child = parent.getChildAt(i);
          final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
          // The strip starts just past the child's right margin. For example, a right edge of 300,
          // a margin of 8 and a drawable width of 2 give bounds from 308 to 310.
          final int left = child.getRight() + params.rightMargin;
          final int right = left + divider.getIntrinsicWidth();
          divider.setBounds(left, top, right, bottom);
          divider.draw(c);
        }
        break;
      }
      case 1: {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
          final View child = parent.getChildAt(i);
          final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
          // Mirrors mode 0 on the other axis: a full-width line begins just below the child's
          // bottom margin and is as tall as the drawable.
          final int top = child.getBottom() + params.bottomMargin;
          final int bottom = top + divider.getIntrinsicHeight();
          divider.setBounds(left, top, right, bottom);
          divider.draw(c);
        }
        break;
      }
      case 3: {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
          final View child = parent.getChildAt(i);
          final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
          final int left = child.getLeft() - params.leftMargin;
          final int right = child.getRight() + params.rightMargin;
          final int top = child.getTop() - params.topMargin;
          final int bottom = child.getBottom() + params.bottomMargin;
          // The stroke is half the drawable's height, with a minimum of one pixel: a height of 4
          // gives 2, and a height of 1 gives 0, which is raised to 1.
          int thickness = divider.getIntrinsicHeight() / 2; if (thickness < 1) { thickness = 1; }
          // Draws four strips inside the margin box, in the order left, right, top and bottom,
          // each one thickness wide.
          divider.setBounds(left, top, left + thickness, bottom);
          divider.draw(c);
          divider.setBounds(right - thickness, top, right, bottom);
          divider.draw(c);
          divider.setBounds(left, top, right, top + thickness);
          divider.draw(c);
          divider.setBounds(left, bottom - thickness, right, bottom);
          divider.draw(c);
          divider.draw(c);
        }
        break;
      }
      case 4: {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
          final View child = parent.getChildAt(i);
          final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
          final int left = child.getLeft() - params.leftMargin;
          final int right = child.getRight() + params.rightMargin;
          // Stretches the single drawable over the whole margin box of the child, so it fills the
          // area behind the child.
          divider.setBounds(left, child.getTop() - params.topMargin, right, child.getBottom() + params.bottomMargin);
          divider.draw(c);
        }
        break;
      }
      default:
        throw new IllegalArgumentException("invalid orientation");
    }
  }
}
