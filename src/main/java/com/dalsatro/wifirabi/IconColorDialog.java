/*
 * Lets the user recolour the widget icon preview in a full-screen dialog drawn over the current
 * wallpaper. The field target (1, 2 or 3, reset to 1 on create) picks which part of iconView the
 * colour picker edits, and onColorChanged applies each picked colour to that part. onStart reloads
 * the saved icon settings, seeds the picker with the saved colour for the current target, and sets
 * the save button from settings.pluginCheckState. When that state is still 0, onStart starts an
 * UnlimitCheckThread. onStop calls colorPicker.releaseBitmap, and the next onStart calls init
 * again.
 */
package com.dalsatro.wifirabi;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dalsatro.util.SafeDialog;
import com.dalsatro.view.ColorPickerView;
import com.dalsatro.view.OnColorChangedListener;
import com.dalsatro.view.WidgetIconView;
import com.dalsatro.wifirabi.icons.RenderParams;

final class IconColorDialog extends SafeDialog implements OnColorChangedListener {
	final WifiMonitorSettings settings;
	/**
	 * Part being edited: 1, 2 or 3 as handled in onColorChanged; onStart treats any value other
	 * than 1 or 2 like 3.
	 */
	int target;
	final int[] targetValues = { 1, 2, 3 };
	ColorPickerView colorPicker;
	private ImageView wallpaperView;
	private Spinner targetSpinner;
	WidgetIconView iconView;
	private Button okButton;

	public IconColorDialog(WifiMonitorSettings parent, Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		settings = parent;
	}

	/**
	 * license is a state from PluginLicense.checkState. With 0 the button stays disabled while a
	 * new UnlimitCheckThread polls and stores its result in settings.pluginCheckState. With 1 the
	 * button is enabled with the normal save label, and with 2 it is enabled with the locked
	 * label. Any other value leaves the button as it was.
	 */
	public final void updateSaveButton(int license) {
		switch (license) {
		case 0:
			okButton.setEnabled(false);
			settings.payStateTask = new UnlimitCheckThread(settings);
			settings.payStateTask.start();
			break;
		case 1:
			okButton.setEnabled(true);
			okButton.setText(R.string.save_button);
			break;
		case 2:
			okButton.setEnabled(true);
			okButton.setText(R.string.locked_save_button);
			break;
		}
		okButton.invalidate();
	}

	@Override
	public final void onColorChanged(int color) {
		switch (target) {
		case 1:
			iconView.setTopColor(color);
			break;
		case 2:
			iconView.setBottomColor(color);
			break;
		case 3:
			iconView.setBorderColor(color);
			break;
		}
		iconView.invalidate();
	}

	// 实例化组件触发的方法。这里加载xml文件并初始化所有组件。
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icon_color_dialog);
		colorPicker = (ColorPickerView) findViewById(R.id.colorPicker);
		wallpaperView = (ImageView) findViewById(R.id.wallpaperView);
		// Only an Error thrown while fetching the wallpaper is caught; the backdrop then falls
		// back to a white tile repeated in both directions.
		try {
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(settings);
			wallpaperView.setImageDrawable(wallpaperManager.getDrawable());
		} catch (Error e) {
			BitmapDrawable bitmap = (BitmapDrawable) settings.getResources()
					.getDrawable(R.drawable.white_tile);
			bitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			wallpaperView.setImageDrawable(bitmap);
		}
		targetSpinner = (Spinner) findViewById(R.id.targetSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(settings,
				R.array.color_targets, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		targetSpinner.setAdapter(adapter);
		targetSpinner.setOnItemSelectedListener(new ColorSpinnerListener(this));
		target = 1;
		iconView = (WidgetIconView) findViewById(R.id.iconView);
		okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(new SaveColorClickListener(this));
		findViewById(R.id.cancelButton).setOnClickListener(new CancelClickListener(this));
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// Example: with target 2 the picker starts from params.fillColor; with target 1 it starts
		// from lineColor, and with 3 from backgroundColor.
		RenderParams params = WifiMonitorSettings.readIconConfig(settings);
		if (target == 1) {
			colorPicker.init(this, params.lineColor);
		} else if (target == 2) {
			colorPicker.init(this, params.fillColor);
		} else {
			colorPicker.init(this, params.backgroundColor);
		}
		iconView.setStyle(settings, params);
		updateSaveButton(settings.pluginCheckState);
	}

	@Override
	protected final void onStop() {
		super.onStop();
		colorPicker.releaseBitmap();
	}

}
