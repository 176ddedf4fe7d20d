/*
 * Joins a network that is not yet configured. onStart fills the dialog from
 * activity.selectedNetwork each time it is shown, clears the password and shows the password row
 * only for secured networks. The connect button and the password field's editor action are handled
 * by ConnectNewClickListener and ImeDoneListener, both built with this dialog. The static connect
 * method builds a configuration through WifiUtil.configure. It then adds, enables and saves that
 * configuration while holding activity.lock, which RemoveApClickListener also locks.
 */
package com.dalsatro.wifirabi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatro.util.SafeDialog;
import com.dalsatro.util.ToastHelper;

import java.util.List;

final class ConnectNewDialog extends SafeDialog {

  private TextView stateText;
  private TextView ssidText;
  private View passwordLayout;
  /**
   * Package-private so the listeners and connect can read it. It is null until onCreate runs,
   * which is why connect checks it.
   */
  EditText passwordField;
  private CheckBox showPasswordBox;
  final WifiInfoActivity activity;

  private View.OnClickListener connectClickListener = new ConnectNewClickListener(this);

  private TextView.OnEditorActionListener editorActionListener = new ImeDoneListener(this);
  
  protected ConnectNewDialog(WifiInfoActivity activity, Context context) {
      super(context,  R.style.theme_dialog_neon);
      this.activity = activity;   
  }

  /**
   * Finds the highest priority among the saved networks, starting from 0, so negative priorities
   * never win. Example: priorities 3, 7 and 5 give 7, and an empty list gives 0. Any exception
   * from the lookup or the loop is swallowed, and the maximum found so far is returned.
   */
  final int getMaxPriority() {
    int priority = 0;
     try {
        final List<WifiConfiguration> networks = activity.wifiManager.getConfiguredNetworks();
        for (WifiConfiguration network : networks) {
          if (network.priority > priority) {
            priority = network.priority;
          }
        }
     } catch (Exception e) {
       //do nothing
     }
     return priority;
  }

  /**
   * Stops with an error toast only when the network is secured and the password is empty. An open
   * network goes ahead even with an empty password.
   */
  static void connect(ConnectNewDialog dialog) {
    if (dialog.passwordField != null && dialog.activity.selectedNetwork != null) {
      String password = dialog.passwordField.getText().toString();
      // a secured network can't be joined without a password
      if (!(dialog.activity.selectedNetwork.isSecured() && TextUtils.isEmpty(password))) {
        WifiConfiguration configuration = new WifiConfiguration();
        WifiUtil.configure(configuration, dialog.activity.selectedNetwork, password);
        synchronized (dialog.activity.lock) {
          if (dialog.activity.wifiManager != null) {
            // the new network gets the highest priority
            configuration.priority = dialog.getMaxPriority() + 1;
            int networkId = dialog.activity.wifiManager.addNetwork(configuration);
            // The && evaluates each step in order: if the add returns a negative id, enable and
            // save are skipped, and if enable fails, save is skipped.
            if (networkId >= 0 && dialog.activity.wifiManager.enableNetwork(networkId, true)
                && dialog.activity.wifiManager.saveConfiguration()) {
              dialog.dismiss();
            } else {
              // Removes the entry that addNetwork just created, so a failed attempt does not leave
              // a half-set-up configuration.
              dialog.activity.wifiManager.removeNetwork(networkId);
              ToastHelper.showToast(dialog.activity,
                      R.string.error_connect_ap,
                      Toast.LENGTH_SHORT).show();
            }
          }
        }
      } else {
        ToastHelper.showToast(dialog.activity,
                R.string.error_password_empty,
                Toast.LENGTH_SHORT).show();
      }
    }
  }
  
  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.connect_new_dialog);
    stateText = (TextView) findViewById(R.id.stateText);
    ssidText = (TextView) findViewById(R.id.ssidText);
    passwordLayout = findViewById(R.id.passwordLayout);
    passwordField = (EditText) findViewById(R.id.password_edit);
    passwordField.setOnEditorActionListener(editorActionListener);
    
    findViewById(R.id.connectButton).setOnClickListener(connectClickListener);
    showPasswordBox = (CheckBox) findViewById(R.id.show_password_checkbox);
    showPasswordBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
    findViewById(R.id.cancelButton).setOnClickListener(new ConnectNewDismissListener(this));
  
  }

  /**
   * Runs every time the dialog is shown, so one instance can be reused for different networks.
   * Leftover text and the show-password state are reset here, and the dialog closes at once if
   * nothing is selected.
   */
  @Override
  protected final void onStart() {
      super.onStart();
      
      passwordField.setText("");
      showPasswordBox.setChecked(false);
      if (activity.selectedNetwork != null) {
        ssidText.setText(activity.selectedNetwork.getSsid());
        stateText.setText(WifiUtil.describe(activity.getApplicationContext(),
                activity.selectedNetwork));
        if (activity.selectedNetwork.isSecured()) {
          passwordLayout.setVisibility(View.VISIBLE);
        } else {
          passwordLayout.setVisibility(View.GONE);
        }
      } else {
        dismiss();
      }
      

  }
  

}
