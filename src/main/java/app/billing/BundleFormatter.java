/*
 * Builds a one-line dump of a Bundle, such as Bundle[a=1, b=[1, 2]]. Listed array types are
 * expanded through Arrays.toString and nested bundles are formatted recursively. Every other value
 * falls back to its own toString, or to "null".
 */
package app.billing;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.Arrays;

public final class BundleFormatter {

	public static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder().append("Bundle[");
		// A null bundle yields exactly "Bundle[null]".
		if (bundle == null) {
			sb.append("null");
		} else {
			boolean first = true;
			for (String key : bundle.keySet()) {
				// The separator is skipped only before the first entry, so an empty bundle gives
				// "Bundle[]".
				if (! first) {
					sb.append(", ");
				}
				sb.append(key).append('=');
				Object value = bundle.get(key);
				if (value instanceof int[]) {
					sb.append(Arrays.toString((int[]) value));
				} else if (value instanceof byte[]) {
					sb.append(Arrays.toString((byte[]) value));
				} else if (value instanceof boolean[]) {
					sb.append(Arrays.toString((boolean[]) value));
				} else if (value instanceof short[]) {
					sb.append(Arrays.toString((short[]) value));
				} else if (value instanceof long[]) {
					sb.append(Arrays.toString((long[]) value));
				} else if (value instanceof float[]) {
					sb.append(Arrays.toString((float[]) value));
				} else if (value instanceof double[]) {
					sb.append(Arrays.toString((double[]) value));
				} else if (value instanceof String[]) {
					sb.append(Arrays.toString((String[]) value));
				} else if (value instanceof CharSequence[]) {
					sb.append(Arrays.toString((CharSequence[]) value));
				} else if (value instanceof Parcelable[]) {
					sb.append(Arrays.toString((Parcelable[]) value));
				} else if (value instanceof Bundle) {
					sb.append(BundleFormatter.bundleToString((Bundle) value));
				} else {
					sb.append(value);
				}
				first = false;
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
