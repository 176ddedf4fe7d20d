/*
 * Holds the title and summary views of one two-line list row.
 */
package com.dalsatro.wifirabi;

import android.widget.TextView;

final class TextRowHolder {
	TextView title;
	TextView summary;
}
