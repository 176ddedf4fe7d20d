/*
 * Holds the title, summary and icon views of one list row.
 */
package com.dalsatro.wifirabi;

import android.widget.ImageView;
import android.widget.TextView;

final class IconRowHolder {
	TextView title;
	TextView summary;
	ImageView icon;
}
