package app.paging;

import android.database.DataSetObservable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
  public final DataSetObservable dataSetObservable = new DataSetObservable();

  /**
   * Return the number of pages available.
   */
  public abstract int getCount();

  /**
   * Creates the page for the given position. Subclasses must override this.
   */
  public Object instantiateItem(ViewGroup container, int position) {
    // Throws rather than being abstract, so a subclass compiles without overriding it but fails on
    // the first call.
    throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
  }

  /**
   * Removes the page for the given position. Subclasses must override this.
   *
   * @param position The position of the item to remove
   * @param object An object returned in instantiateItem() representing the given item being removed.
   */
  public void destroyItem(int position, Object object) {
    throw new UnsupportedOperationException("Required method destroyItem was not overridden");
  }

  /**
   * Does nothing by default.
   */
  public void notifyDataSetChanged() {}

  /**
   * Returns a title for the given page; null by default.
   */
  public CharSequence getPageTitle(final int position) { return null; }

  /**
   * Determine whether a given view is associated with an object returned from {@link #instantiateItem}.
   */
  public abstract boolean isViewFromObject(View view, Object object);

  /**
   * Does nothing by default.
   */
  public void startUpdate(ViewGroup container) {}

  /**
   * Does nothing by default.
   */
  public void setPrimaryItem(Object object) {}

  /**
   * Briefly acquires this adapter's lock.
   */
  public final void awaitSync() {
    // The empty block returns once any thread holding this adapter's monitor releases it. It
    // returns at once if no thread holds it.
    synchronized (this) {}
  }

  /**
   * Null means there is no state to save. The default restoreState ignores whatever it is given.
   */
  public Parcelable saveState() { return null; }
  public void restoreState(Parcelable state, ClassLoader loader) {}
}
