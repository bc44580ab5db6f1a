/*
 * Holds only the log tag that CallbackAdapter uses for notification permission messages.
 */
package app.billing;

public final class NotificationLog {

	public static final String logTag = Logger.tagFor(NotificationLog.class);
}
