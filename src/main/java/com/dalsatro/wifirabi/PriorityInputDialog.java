/*
 * Edits the priority of one saved network for the settings screen. The caller has to set network
 * before showing the dialog; onStart fills the SSID label and the field from it. Pressing Done or
 * Enter, cancelling and every other way of closing all end in onDismiss. onDismiss parses the
 * field, writes the priority through WifiManager, saves the configuration and refreshes the
 * settings' priority dialog.
 */
package com.dalsatro.wifirabi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Dialog for read number.
 *
 */
final class PriorityInputDialog extends Dialog
          implements DialogInterface.OnDismissListener, View.OnClickListener,
        TextView.OnEditorActionListener {

      private EditText priorityEdit;
      private TextView ssidLabel;
      private WifiMonitorSettings settings;
      
      /**
       * Must be non-null before show, because both onStart and onDismiss read it directly.
       */
      WifiConfiguration network;

      public PriorityInputDialog(WifiMonitorSettings activity,
              Context context) {
          super(context);
          this.settings = activity;
      }

      @Override
      public final void onClick(View v) {
          // Selects all the text when the field is tapped, so typing replaces the old number
          // instead of adding to it.
          if (v == priorityEdit) {
              priorityEdit.selectAll();
          }
      }

      @Override
      protected final void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setOnDismissListener(this);
          setCancelable(true);
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          setContentView(R.layout.priority_input_dialog);
          ssidLabel = (TextView) findViewById(R.id.textView);
          priorityEdit = (EditText) findViewById(R.id.editText);
          priorityEdit.setOnEditorActionListener(this);
      }

      /**
       * Also runs after a cancel, so the field's current text is saved either way. Examples: "12"
       * becomes 12; "abc" or an empty field becomes 0; "-5" parses but is clamped to 0.
       */
      public final void onDismiss(DialogInterface dialog) {
          String priorityStr = priorityEdit.getText().toString();
          int priority = 0;  // default
          try {
              priority = Integer.valueOf(priorityStr);
          } catch (NumberFormatException e) {
              // set default priority (0) if not number
          }
          if (priority < 0) {
              priority = 0;  // no negative numbers
          }
          network.priority = priority;
          final WifiManager wifiManager = (WifiManager) settings
                      .getSystemService(Context.WIFI_SERVICE);
          wifiManager.updateNetwork(network);
          wifiManager.saveConfiguration();
          WifiMonitorSettings.refreshPriorityDialog(settings);
      }

      /**
       * The Done action and the Enter key are both accepted; event is checked for null because an
       * editor action can arrive without a key event. Returning true consumes the action.
       */
      public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          if (actionId == EditorInfo.IME_ACTION_DONE
                  || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
              dismiss();
              return true;
          }
          return false;
      }

      @Override
      protected final void onStart() {
          super.onStart();
          // Saved SSIDs are stored in double quotes; removing them turns "\"MyNet\"" into MyNet
          // for display.
          ssidLabel.setText(network.SSID.replace("\"", ""));
          priorityEdit.setText(String.valueOf(network.priority));
          priorityEdit.setOnClickListener(this);

      }

}
