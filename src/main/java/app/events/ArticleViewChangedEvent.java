/*
 * Immutable event carrying one int, from which receivers learn which article the pager now shows.
 */
package app.events;

/**
 * Posted when the article pager shows another page; position is the article's position in the
 * headlines.
 */
public final class ArticleViewChangedEvent {

    public final int position;

    public ArticleViewChangedEvent(int position) {
        this.position = position;
    }
}
