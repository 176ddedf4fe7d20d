/*
 * Shows the about screen and opens links from it. onCreate inflates the layout, hides some buttons
 * and registers this dialog as the click listener for the tweet button and each product button.
 * onClick tells the buttons apart by comparing against the fields that onCreate set, so clicks
 * only work after onCreate has run. The tweet button goes through the static shareApp; every other
 * button opens its own URI string resource in a VIEW intent. The rate button gets a
 * RateAppClickListener built with this dialog, and openMarket reads the dialog's stored context.
 */
package com.dalsatro.wifirabi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class AboutDialog extends Dialog implements View.OnClickListener {

   private Button tweetButton;
   private ImageButton jigsaroidButton;
   private ImageButton nocinociButton;
   private ImageButton decodecoButton;
   private ImageButton blanklockButton;
   private ImageButton wifirabiButton;
   private ImageButton bluetoothbearButton;
   private ImageButton volumedogButton;
   private ImageButton threegmonkeyButton;
   /**
    * Package-private so the static openMarket can read it through a dialog reference; onClick also
    * starts its activities from it.
    */
   Context context;

   protected AboutDialog(Context context) {
     super(context);
     this.context = context;

   }

   /**
    * Builds the share URL in one of two ways. On ICE_CREAM_SANDWICH (API 14) or later,
    * play_app_url is put unencoded into tweet_app_url_format_ics. On older versions, the app name,
    * a space and play_app_url are URL-encoded as UTF-8 and put into tweet_app_url_format.
    */
   public static void shareApp(Context context) {
       Uri uri;

       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          String playStoreUrl
               = context.getString(R.string.play_app_url);
          uri = Uri.parse(String.format(context
               .getString(R.string.tweet_app_url_format_ics), playStoreUrl));
       } else {
           // If encoding throws, this stays empty and the format string gets an empty argument.
           String tweetText = "";
           try {
               tweetText = URLEncoder.encode(new StringBuilder(context
                         .getString(R.string.app_name))
                          .append(" ")
                          .append(context.getString(R.string.play_app_url))
                          .toString(),
                       "UTF-8");
           } catch (UnsupportedEncodingException e) {
               // ignored
           }
           uri = Uri.parse(
                   String.format(context
                            .getString(R.string.tweet_app_url_format),
                            tweetText)
           );
       }
       Intent intent = new Intent(Intent.ACTION_VIEW, uri);
       // Needed because the caller may pass a Context that is not an Activity, and such a context
       // cannot start an activity without a new task.
       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       context.startActivity(intent);
   }

   /**
    * Opens the app_market_uri string with a VIEW intent, using the dialog's stored context.
    */
   static void openMarket(AboutDialog dialog) {
       Intent intent = new Intent(Intent.ACTION_VIEW);
       intent.setData(Uri.parse(dialog.context.getString(R.string.app_market_uri)));
       dialog.context.startActivity(intent);
   }

   @Override
   public final void onClick(View v) {
       // Views are matched by reference against the fields set in onCreate; the tweet button is
       // the only one not mapped to a URI resource.
       if (v == tweetButton) {
           shareApp(context);
       } else {
           int idResId = 0;
           if (v == jigsaroidButton) {
               idResId = R.string.jigsaroid_uri;
           } else if (v == nocinociButton) {
               idResId = R.string.nocinoci_uri;
           } else if (v == decodecoButton) {
               idResId = R.string.decodeco_uri;
           } else if (v == blanklockButton) {
               idResId = R.string.blanklock_uri;
           } else if (v == wifirabiButton) {
               idResId = R.string.wifirabi_uri;
           } else if (v == bluetoothbearButton) {
               idResId = R.string.bluetoothbear_uri;
           } else if (v == volumedogButton) {
               idResId = R.string.volumedog_uri;
           } else if (v == threegmonkeyButton) {
               idResId = R.string.threegmonkey_uri;
           }
           Intent intent = new Intent(Intent.ACTION_VIEW);
           intent.setData(Uri.parse(context.getString(idResId)));
           // setFlags replaces any existing flags with NEW_TASK alone, so the start works from a
           // non-Activity context.
           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           context.startActivity(intent);
       }
   }

   @Override
   protected final void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     setCancelable(true);
     // The window feature has to be requested before setContentView, or Android throws.
     requestWindowFeature(Window.FEATURE_NO_TITLE);
     setContentView(R.layout.about_dialog);
     // The rate button is not kept in a field; its listener gets this dialog, which gives it
     // access to context.
     findViewById(R.id.rateAppButton).setOnClickListener(
             new RateAppClickListener(this));
     tweetButton = (Button) findViewById(R.id.tweetButton);

     jigsaroidButton = (ImageButton) findViewById(R.id.jigsaroidButton);
     nocinociButton = (ImageButton) findViewById(R.id.nocinociButton);
     decodecoButton = (ImageButton) findViewById(R.id.decodecoButton);
     blanklockButton = (ImageButton) findViewById(R.id.blanklockButton);
     wifirabiButton = (ImageButton) findViewById(R.id.wifirabiButton);
     bluetoothbearButton = (ImageButton) findViewById(R.id.bluetoothbearButton);
     volumedogButton = (ImageButton) findViewById(R.id.volumedogButton);
     threegmonkeyButton = (ImageButton) findViewById(R.id.threegmonkeyButton);

     // Each button gets this same listener, so onClick has to decide by view identity.
     tweetButton.setOnClickListener(this);
     jigsaroidButton.setOnClickListener(this);
     nocinociButton.setOnClickListener(this);
     decodecoButton.setOnClickListener(this);
     blanklockButton.setOnClickListener(this);
     wifirabiButton.setOnClickListener(this);
     bluetoothbearButton.setOnClickListener(this);
     volumedogButton.setOnClickListener(this);
     threegmonkeyButton.setOnClickListener(this);
     // The wifirabi button is always hidden. The threegmonkey button is also hidden below
     // GINGERBREAD (API 9).
     wifirabiButton.setVisibility(View.GONE);
     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
         threegmonkeyButton.setVisibility(View.GONE);
     }
     ((TextView) findViewById(R.id.versionName)).setText(AppInstance
             .getVersionName());
   }
}
