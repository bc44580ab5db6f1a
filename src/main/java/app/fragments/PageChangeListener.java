/*
 * Reacts to page changes in the ArticlePagerFragment's ViewPager. It records the selected page,
 * refreshes the bookmark icon and posts an ArticleViewChangedEvent with the article's index on the
 * default EventBus.
 */
package app.fragments;

import androidx.viewpager.widget.ViewPager;

import app.events.ArticleViewChangedEvent;

import org.greenrobot.eventbus.EventBus;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
  public final ArticlePagerFragment owner;

  public PageChangeListener(ArticlePagerFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public final void onPageScrollStateChanged(int state) {}

  @Override
  public final void onPageSelected(int position) {
    this.owner.pagePosition = position;
    this.owner.updateBookmarkIcon();
    // Signal to item selection change
    int eventPosition = position;
    // In a reversed pager, positions count from the far end and are mirrored before posting. With
    // 5 articles, page 1 maps to index 3; a position past the end maps to the last index and a
    // negative one maps to 0.
    if (this.owner.pagerDirectionReversed && this.owner.articles.size() > 1) {
      eventPosition = this.owner.pagePosition;
      final int size = this.owner.articles.size();
      if (size >= 2 && eventPosition >= 0) {
        final int last = size - 1;
        final boolean inBounds = eventPosition < size;
        eventPosition = inBounds ? last - eventPosition : last;
      } else {
        eventPosition = 0;
      }
    }
    final ArticleViewChangedEvent eventObj = new ArticleViewChangedEvent(eventPosition);
    EventBus.getDefault().post(eventObj);
  }
}
