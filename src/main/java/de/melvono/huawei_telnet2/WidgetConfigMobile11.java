/*
 * Lets the user set up a 1x1 app widget and then applies the settings. onCreate applies a stored
 * locale and loads the last saved settings from the prefmobilefile11 preferences into the static
 * fields. It shows those settings in a live preview. The radio buttons, bar buttons, slider and
 * toggles change only those fields and the preview. Nothing is stored until OK calls
 * setMyWidget1x1, which saves the fields, sends a background to the widget, returns RESULT_OK and
 * schedules a provider update. checkDualSim reads two SIM slots through TelephonyManagerEx and
 * decides whether the SIM options are shown or a blocking dialog offers only an abort.
 */
package de.melvono.huawei_telnet2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mediatek.telephony.TelephonyManagerEx;

import java.util.Locale;

public class WidgetConfigMobile11 extends Activity
{
	/**
	 * These settings are static, so they outlive one activity instance within the process;
	 * onCreate reloads them from preferences each time, using the current value as the default.
	 */
	private static boolean SHOW_PERCENT = false;
	private static boolean SHOW_SIM_CARD = false;
	/**
	 * Opacity from 0 (invisible) to 255 (opaque) for the background preview and the saved widget;
	 * the slider shows its inverse as a transparency percentage.
	 */
	private static int alpha_wert = 127;
	/**
	 * Id of the widget being configured, read from the launch intent and used for the update, the
	 * OK result and every deleteAppWidgetId call.
	 */
	private static int mAppWidgetId;
	/**
	 * Bar color choice: 0 selects the blue foreground, 1 the plain one, 2 the color one.
	 */
	private static int COLOR_BARS = 0;
	/**
	 * Background style 1 to 4 picks one of four background images; style 0 uses image 1 at full
	 * opacity with transparency forced to 0.
	 */
	private static int which_widget_style = 4;
	private RadioButton radio1, radio2, radio3, radio4;
	private ImageButton ibu_bar_blue, ibu_bar_white, ibu_bar_color;
	private RippleView configOkButton;
	private TextView tv_tranparency;
	/**
	 * Last slider progress in percent, written by the slider listener.
	 */
	public static int seekbarwert = 50;
	/**
	 * Preferences file holding this widget's settings under the keys alphaWert, ImageErklaerung,
	 * WhichWidgetStyle, COLOR_BARS, SHOW_PERCENT and SHOW_SIM_CARD.
	 */
	public static final String PREF_MOBILE_FILE_NAME11 = "prefmobilefile11";
	private ImageView iv_forground_sim;
	private ImageView iv_image2;

	/**
	 * Set only as a side effect of checkDualSim, so they are meaningful only after that call.
	 */
	boolean DUAL_SIM_1_READY = false;
	boolean DUAL_SIM_2_READY = false;

	private ToggleButton tb_show_dbm_percent;
	private ToggleButton tb_show_sim_card;
	private ImageView iv_sim02;
	boolean COMES_FROM_SIM02 = false;

	/**
	 * Result codes of checkDualSim; the code in onCreate compares against them.
	 */
	int NO_MEDIATEK_CPU = 0;
	int MEDIATEK_AND_SIM01 = 1;
	int MEDIATEK_AND_SIM02 = 2;
	int MEDIATEK_SIM01_AND_SIM02 = 3;
	int MEDIATEK_NO_SIM01_AND_NO_SIM02 = 4;

	int mediaTek_CPU_check = 0;
	/**
	 * True when the launch extras carry FROMPROVIDER; onDestroy then leaves the widget id in place
	 * even without OK.
	 */
	private boolean from_widget_provider = false;
	/**
	 * Becomes true only when OK is pressed; onDestroy checks it before releasing the widget id.
	 */
	private boolean set_widget = false;

	public String PREF_FILE_NAME = "nsi_preffile";
	private String my_language = "english_us"; // "deutsch", "englisch_uk", spanisch o.ä.
	public Configuration config;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Under the app widget configure contract, a cancelled result means the host drops the new
		// widget unless RESULT_OK is set later, as setMyWidget1x1 does.
		setResult(RESULT_CANCELED);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			from_widget_provider = extras.getBoolean("FROMPROVIDER", false);
		}
		set_widget = false;
		// Phones are locked to portrait; screens with a diagonal of 6 inches or more may rotate.
		if (!isTabletDevice())
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// My Language
		if (android.os.Build.VERSION.SDK_INT < 11)
		{
			// The same stored language key is read in both branches; only the file mode differs,
			// since MODE_MULTI_PROCESS exists from API 11.
			SharedPreferences pref1 = getSharedPreferences(PREF_FILE_NAME, Activity.MODE_PRIVATE);
			my_language = pref1.getString("MYLANGUAGE", my_language);
		}
		else
		{
			SharedPreferences pref1 = getSharedPreferences(PREF_FILE_NAME, Activity.MODE_MULTI_PROCESS);
			my_language = pref1.getString("MYLANGUAGE", my_language);
		}
		// Each branch copies the current configuration, swaps in a locale and applies it before
		// setContentView, so the inflated layout and every getString below use that language. A
		// value that matches no branch falls back to the device default locale.
		if (my_language.equals("default"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = Locale.getDefault();
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (my_language.equals("deutsch"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = Locale.GERMAN;
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (my_language.equals("englisch_uk"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = Locale.ENGLISH; // UK fehlt irgendwie !!
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (my_language.equals("englisch_us"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = Locale.ENGLISH;
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (my_language.equals("spanisch"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = new Locale("es", "ES");
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (my_language.equals("francais"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = Locale.FRANCE;
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (my_language.equals("italienisch"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = Locale.ITALIAN;
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (my_language.equals("russisch"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = new Locale("ru", "RU");
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (my_language.equals("portugiesisch"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = new Locale("pt", "PT");
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (my_language.equals("tuerkisch"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = new Locale("tr", "TR");
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (my_language.equals("chinesisch"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = Locale.SIMPLIFIED_CHINESE;
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (my_language.equals("japanisch"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = Locale.JAPAN;
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (my_language.equals("koreanisch"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = Locale.KOREA;
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if (my_language.contains("ndonesia"))
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = new Locale("in", "IN");
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else
		{
			Locale locale;
			config = new Configuration(getResources().getConfiguration());
			locale = Locale.getDefault();
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		setContentView(R.layout.mainwidgetconfig_mobile_1x1);
		// UI ANZEIGE AKTIVIEREN
		if (android.os.Build.VERSION.SDK_INT >= 19)
		{
			// Puts FLAG_TRANSLUCENT_STATUS on the window, which exists from API 19.
			setTranslucentStatus(true);
		}
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);
		radio4 = (RadioButton) findViewById(R.id.radio4);
		ibu_bar_blue = (ImageButton) findViewById(R.id.imagebutton_radio_bars_blue);
		ibu_bar_white = (ImageButton) findViewById(R.id.imagebutton_radio_bars_white);
		ibu_bar_color = (ImageButton) findViewById(R.id.imagebutton_radio_bars_color);
		iv_forground_sim = (ImageView) findViewById(R.id.widget_transforground_sim);
		iv_image2 = (ImageView) findViewById(R.id.widget_transforground);
		iv_sim02 = (ImageView) findViewById(R.id.imageview_sim_card_02);
		// The second SIM image starts hidden, and nothing in this class shows it again.
		iv_sim02.setVisibility(ImageView.GONE);
        
		SharedPreferences settings1;
		if (android.os.Build.VERSION.SDK_INT >= 11)
		{
			settings1 = getSharedPreferences(PREF_MOBILE_FILE_NAME11, Activity.MODE_MULTI_PROCESS);
		}
		else
		{
			settings1 = getSharedPreferences(PREF_MOBILE_FILE_NAME11, Context.MODE_PRIVATE);
		}
		which_widget_style = settings1.getInt("WhichWidgetStyle", which_widget_style);
		// A missing alphaWert means fully opaque (255); a missing ImageErklaerung means the
		// explanation dialog has not yet been confirmed.
		int wert_alpha = settings1.getInt("alphaWert", 255);
		int erklaerung_gelesen = settings1.getInt("ImageErklaerung", 0);
		COLOR_BARS = settings1.getInt("COLOR_BARS", COLOR_BARS);

		SHOW_PERCENT = settings1.getBoolean("SHOW_PERCENT", SHOW_PERCENT);
		SHOW_SIM_CARD = settings1.getBoolean("SHOW_SIM_CARD", SHOW_SIM_CARD);
		tb_show_dbm_percent = (ToggleButton) findViewById(R.id.togglebutton_dbm_percent);
		tb_show_sim_card = (ToggleButton) findViewById(R.id.togglebutton_sim_card);

		// Marks the saved bar color as the selected button and sets the matching foreground
		// preview; a value outside 0 to 2 leaves the layout defaults.
		if (COLOR_BARS == 0)
		{
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
			iv_image2.setImageResource(R.drawable.widget_foreground_mobile_1x1_blue);
		}
		else if (COLOR_BARS == 1)
		{
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
			iv_image2.setImageResource(R.drawable.widget_foreground_mobile_1x1);
		}
		else if (COLOR_BARS == 2)
		{
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
			iv_image2.setImageResource(R.drawable.widget_foreground_mobile_1x1_color);
		}

		if (SHOW_SIM_CARD == true)
		{
			tb_show_sim_card.setChecked(true);
			iv_forground_sim.setImageResource(R.drawable.widget_foreground_mobile_1x1_sim01);
		}
		else
		{
			tb_show_sim_card.setChecked(false);
			iv_forground_sim.setImageResource(R.drawable.leer);
		}

		// Only the preview changes here; the toggle state itself is saved at OK through isChecked.
		tb_show_sim_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked == true)
					{
						iv_forground_sim.setImageResource(R.drawable.widget_foreground_mobile_1x1_sim01);
					}
					else
					{
						iv_forground_sim.setImageResource(R.drawable.leer);
					}
				}
			});

		if (SHOW_PERCENT == true)
		{
			tb_show_dbm_percent.setChecked(true);
		}
		else
		{
			tb_show_dbm_percent.setChecked(false);
		}


		mediaTek_CPU_check = 0;
		// Besides returning a code, this call sets DUAL_SIM_1_READY and DUAL_SIM_2_READY, which
		// the branch below reads.
		mediaTek_CPU_check = checkDualSim(WidgetConfigMobile11.this);
		// Reached both when the TelephonyManagerEx class cannot be used and when neither slot
		// reports SIM_STATE_READY; both rows of SIM options are then hidden and the toggle is
		// cleared.
		if (mediaTek_CPU_check == NO_MEDIATEK_CPU)
		{
			tb_show_sim_card.setChecked(false);
			iv_forground_sim.setImageResource(R.drawable.leer);
			LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearlayout_sim_card);
			ll1.setVisibility(View.GONE);
			LinearLayout ll2 = (LinearLayout) findViewById(R.id.linearlayout_sim_card_select);
			ll2.setVisibility(View.GONE);
		}
		else
		{
			// In this branch the code is 1, 2 or 3, so slot 1 is not ready only when just slot 2
			// is; the dialog cannot be dismissed except by its button, which aborts the setup.
			if (DUAL_SIM_1_READY == false)
			{
				iv_forground_sim.setImageResource(R.drawable.leer);
				noMediaTekProcesorDialog(getString(R.string.str_error_cannot_set_widget),
					getString(R.string.str_no_sim_card_in_slot_1),
					getString(R.string.str_can_not_set_widget));
			}

			if (mediaTek_CPU_check == MEDIATEK_NO_SIM01_AND_NO_SIM02)
			{
				noMediaTekProcesorDialog(getString(R.string.str_error_cannot_set_widget),
					getString(R.string.str_no_sim_card_detected),
					getString(R.string.str_can_not_set_widget));
			}
		}

		// Shown until the first OK, because setMyWidget1x1 stores ImageErklaerung as 1.
		if (erklaerung_gelesen != 1)
		{
			showMyDialog();
		}

		SeekBar sb = (SeekBar) findViewById(R.id.transparency_control);
		// Converts stored opacity to transparency percent with integer math. Example: 255 gives
		// 100 - 100 = 0, and 128 gives 100 - 12800/255 = 100 - 50 = 50.
		int wert_uml = ((100 - ((wert_alpha * 100) / 255)));
		tv_tranparency = (TextView) findViewById(R.id.text_tranparency);
		// The slider listener is attached further down, so this call and the reset to 0 for style
		// 0 do not run onProgressChanged or change alpha_wert.
		sb.setProgress(wert_uml);
		// Until the slider moves, the preview and the value saved at OK keep the stored opacity.
		alpha_wert = wert_alpha;
		// Selects the radio button and background image for the saved style and shows the
		// transparency text. Style 0 also forces full opacity, so it shows radio 1 with 0 percent.
		if (which_widget_style == 0)
		{
			sb.setProgress(0);
			ImageView im1 = (ImageView) findViewById(R.id.widget_transimage);
			im1.setImageResource(R.drawable.wifiwidgetback_1_1x1);
			alpha_wert = 255;
			im1.setAlpha(alpha_wert);
			radio1.setChecked(true);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(false);
			tv_tranparency.setText(getString(R.string.str_transparency) + " 0" + getString(R.string.str_percent_sign));
		}
		else if (which_widget_style == 1)
		{
			ImageView im1 = (ImageView) findViewById(R.id.widget_transimage);
			im1.setImageResource(R.drawable.wifiwidgetback_1_1x1);
			im1.setAlpha(wert_alpha);
			radio1.setChecked(true);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(false);
			tv_tranparency.setText(getString(R.string.str_transparency) + " " + wert_uml + getString(R.string.str_percent_sign));
		}
		else if (which_widget_style == 2)
		{
			ImageView im1 = (ImageView) findViewById(R.id.widget_transimage);
			im1.setImageResource(R.drawable.wifiwidgetback_2_1x1);
			radio1.setChecked(false);
			radio2.setChecked(true);
			radio3.setChecked(false);
			radio4.setChecked(false);
			im1.setAlpha(wert_alpha);
			tv_tranparency.setText(getString(R.string.str_transparency) + " " + wert_uml + getString(R.string.str_percent_sign));
		}
		else if (which_widget_style == 3)
		{
			ImageView im1 = (ImageView) findViewById(R.id.widget_transimage);
			im1.setImageResource(R.drawable.wifiwidgetback_3_1x1);
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(true);
			radio4.setChecked(false);
			im1.setAlpha(wert_alpha);
			tv_tranparency.setText(getString(R.string.str_transparency) + " " + wert_uml + getString(R.string.str_percent_sign));
		}
		else if (which_widget_style == 4)
		{
			ImageView im1 = (ImageView) findViewById(R.id.widget_transimage);
			im1.setImageResource(R.drawable.wifiwidgetback_4_1x1);
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(true);
			im1.setAlpha(wert_alpha);
			tv_tranparency.setText(getString(R.string.str_transparency) + " " + wert_uml + getString(R.string.str_percent_sign));
		}

		// The radios only set styles 1 to 4, so style 0 is kept only until another radio is
		// tapped.
		radio1.setOnClickListener(radio1_listener);
		radio2.setOnClickListener(radio2_listener);
		radio3.setOnClickListener(radio3_listener);
		radio4.setOnClickListener(radio4_listener);
		tv_tranparency = (TextView) findViewById(R.id.text_tranparency);
		configOkButton = (RippleView) findViewById(R.id.okconfig);

		// Each bar button sets COLOR_BARS, swaps the foreground preview and marks itself as the
		// single selected button among the three.
		ibu_bar_blue.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
					COLOR_BARS = 0;
					iv_image2.setImageResource(R.drawable.widget_foreground_mobile_1x1_blue);
					ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
					ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
					ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
				}
			}); 


		ibu_bar_white.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					COLOR_BARS = 1;
					ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
					iv_image2.setImageResource(R.drawable.widget_foreground_mobile_1x1);
					ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
					ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
				}
			});

		ibu_bar_color.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					COLOR_BARS = 2;
					iv_image2.setImageResource(R.drawable.widget_foreground_mobile_1x1_color);
					ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
					ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
					ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
				}
			});

		SeekBar seekbar = (SeekBar) findViewById(R.id.transparency_control);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar arg0)
				{
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0)
				{
				}

				@Override
				public void onProgressChanged(SeekBar arg0, int progress, boolean arg2)
				{
					seekbarwert = progress;
					// Inverts slider percent into opacity. Example: progress 50 gives 12750/100 =
					// 127, then (127 - 255) * -1 = 128; progress 0 gives 255 and progress 100
					// gives 0.
					alpha_wert = ((progress * 255) / 100);
					alpha_wert = ((alpha_wert - 255) * -1);
					ImageView im1 = (ImageView) findViewById(R.id.widget_transimage);
					im1.setAlpha(alpha_wert);
					tv_tranparency.setText(getString(R.string.str_transparency) + " " + progress + getString(R.string.str_percent_sign));
				}
			});

		configOkButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// set_widget must be true before finish so onDestroy keeps the widget id.
					set_widget = true;
					setMyWidget1x1();
					finish();
				}
			});
	}

	@Override
	protected void onDestroy()
	{
		// Leaving without OK, for example with Back, cancels the setup and releases the reserved
		// widget id so no empty widget stays behind, except when the screen was opened with
		// FROMPROVIDER.
		if ((set_widget == false) && (from_widget_provider == false))
		{
			setResult(RESULT_CANCELED);
			AppWidgetHost mAppWidgetHost = new AppWidgetHost(this, 1);
			mAppWidgetHost.deleteAppWidgetId(mAppWidgetId);
		}
		finish();
		super.onDestroy();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Applies and saves the current choices. It builds a RemoteViews with the chosen background
	 * and opacity, stores every setting, updates the widget and returns RESULT_OK with the widget
	 * id. After 1100 ms it calls MyWidgetProviderMobile11.onUpdate for this id.
	 */
	public void setMyWidget1x1()
	{
		AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(this);
		RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.widgetlayout_mobile_1x1);
		// Only styles 1 to 4 set an image and opacity here; for style 0 the background keeps what
		// the widget layout defines.
		if (which_widget_style == 1)
		{
			mRemoteViews.setImageViewResource(R.id.imageviewback_mobile_1x1, R.drawable.wifiwidgetback_1_1x1);
			mRemoteViews.setInt(R.id.imageviewback_mobile_1x1, "setAlpha", alpha_wert);
		}
		else if (which_widget_style == 2)
		{
			mRemoteViews.setImageViewResource(R.id.imageviewback_mobile_1x1, R.drawable.wifiwidgetback_2_1x1);
			mRemoteViews.setInt(R.id.imageviewback_mobile_1x1, "setAlpha", alpha_wert);
		}
		else if (which_widget_style == 3)
		{
			mRemoteViews.setImageViewResource(R.id.imageviewback_mobile_1x1, R.drawable.wifiwidgetback_3_1x1);
			mRemoteViews.setInt(R.id.imageviewback_mobile_1x1, "setAlpha", alpha_wert);
		}
		else if (which_widget_style == 4)
		{
			mRemoteViews.setImageViewResource(R.id.imageviewback_mobile_1x1, R.drawable.wifiwidgetback_4_1x1);
			mRemoteViews.setInt(R.id.imageviewback_mobile_1x1, "setAlpha", alpha_wert);
		}
		SharedPreferences settings1;
		if (Build.VERSION.SDK_INT >= 11)
		{
			settings1 = getSharedPreferences(PREF_MOBILE_FILE_NAME11, Activity.MODE_MULTI_PROCESS);
		}
		else
		{
			settings1 = getSharedPreferences(PREF_MOBILE_FILE_NAME11, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = settings1.edit();
		editor.putInt("alphaWert", alpha_wert);
		editor.putInt("ImageErklaerung", 1);
		editor.putInt("WhichWidgetStyle", which_widget_style);
		editor.putInt("COLOR_BARS", COLOR_BARS);
		editor.putBoolean("SHOW_PERCENT", tb_show_dbm_percent.isChecked());
		editor.putBoolean("SHOW_SIM_CARD", tb_show_sim_card.isChecked());
		// commit writes synchronously, so the settings are stored before the widget update below
		// and before the delayed onUpdate.
		editor.commit();
		mAppWidgetManager.updateAppWidget(mAppWidgetId, mRemoteViews);
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		// RESULT_OK with EXTRA_APPWIDGET_ID tells the host to keep the widget; it replaces the
		// cancelled result set in onCreate.
		setResult(RESULT_OK, resultValue);
		final Context activity = this;
		final Handler handler = new Handler();
		// The Runnable runs on this thread's looper after the activity has usually finished, and
		// uses the activity as the context for the update.
		handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					MyWidgetProviderMobile11 wu = new MyWidgetProviderMobile11();
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
					wu.onUpdate(activity, appWidgetManager, new int[] {mAppWidgetId});
				}
			}, 1100);
	}

	/**
	 * Picking a style keeps the current alpha_wert and sets the foreground preview to the image
	 * for the current COLOR_BARS. COLOR_BARS itself is not changed.
	 */
	View.OnClickListener radio1_listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Selects style 1, unchecks the other radios and shows background image 1 at the
			// current opacity.
			which_widget_style = 1;
			radio1.setChecked(true);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(false);
			ImageView im1 = (ImageView) findViewById(R.id.widget_transimage);
			im1.setImageResource(R.drawable.wifiwidgetback_1_1x1);
			ImageView iv = (ImageView) findViewById(R.id.widget_transforground);
			iv.setImageResource(foregroundForColorBars());
			im1.setAlpha(alpha_wert);
		}
	};

	View.OnClickListener radio2_listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			which_widget_style = 2;
			radio1.setChecked(false);
			radio2.setChecked(true);
			radio3.setChecked(false);
			radio4.setChecked(false);
			ImageView im1 = (ImageView) findViewById(R.id.widget_transimage);
			im1.setImageResource(R.drawable.wifiwidgetback_2_1x1);
			ImageView iv = (ImageView) findViewById(R.id.widget_transforground);
			iv.setImageResource(foregroundForColorBars());
			im1.setAlpha(alpha_wert);
		}
	};

	View.OnClickListener radio3_listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			which_widget_style = 3;
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(true);
			radio4.setChecked(false);
			ImageView im1 = (ImageView) findViewById(R.id.widget_transimage);
			im1.setImageResource(R.drawable.wifiwidgetback_3_1x1);
			ImageView iv = (ImageView) findViewById(R.id.widget_transforground);
			iv.setImageResource(foregroundForColorBars());
			im1.setAlpha(alpha_wert);
		}
	};

	View.OnClickListener radio4_listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			which_widget_style = 4;
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(true);
			ImageView im1 = (ImageView) findViewById(R.id.widget_transimage);
			im1.setImageResource(R.drawable.wifiwidgetback_4_1x1);
			ImageView iv = (ImageView) findViewById(R.id.widget_transforground);
			iv.setImageResource(foregroundForColorBars());
			im1.setAlpha(alpha_wert);
		}
	};

	/**
	 * Maps COLOR_BARS to a foreground image: 0 gives blue, 2 gives color, and any other value,
	 * including 1, gives the plain foreground.
	 */
	private int foregroundForColorBars()
	{
		if (COLOR_BARS == 0)
		{
			return R.drawable.widget_foreground_mobile_1x1_blue;
		}
		else if (COLOR_BARS == 2)
		{
			return R.drawable.widget_foreground_mobile_1x1_color;
		}
		return R.drawable.widget_foreground_mobile_1x1;
	}

	/**
	 * Estimates the screen diagonal in inches from pixels and dpi. Example: 1080 x 1920 px at 480
	 * dpi is 2.25 x 4 inches, about 4.59, so not a tablet. Any exception leaves the result false.
	 */
	public boolean isTabletDevice()
	{
		boolean device_large = false;
		try
		{
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float widthInches = metrics.widthPixels / metrics.xdpi;
			float heightInches = metrics.heightPixels / metrics.ydpi;
			double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));

			if (diagonalInches >= 6.0)
			{
				device_large = true;
			}
			else
			{
				device_large = false;
			}
		}
		catch (Throwable t)
		{
		}
		return device_large;
	}

	// 1 when wider than high, otherwise 2
	public static int _getOrientation(final Context cntx)
	{
		DisplayMetrics dm = cntx.getResources().getDisplayMetrics();
		// A square screen (equal width and height) counts as 2.
		int orientation = (dm.widthPixels > dm.heightPixels) ? 1 : 2;
		return orientation;
	}

	/**
	 * Shows the explanation dialog without a title; tapping outside or Back closes it.
	 */
	public void showMyDialog()
	{
		Dialog builder = new Dialog(WidgetConfigMobile11.this);
		builder.getWindow();
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.my_custom_dialog_mobile_1x1);
		builder.setCanceledOnTouchOutside(true);
		builder.setCancelable(true);
		builder.show();
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on)
		{
			// Sets or clears only the translucent status bit and leaves the other window flags as
			// they are; setAttributes then applies the change.
			winParams.flags |= bits;
		}
		else
		{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Builds a dialog from dialog_sim02_alert with the given title and two messages. Because it is
	 * not cancelable, its button is the only way out, and that button cancels the result, releases
	 * the widget id and closes the activity.
	 */
	private void noMediaTekProcesorDialog(String title, String message1, String message2)
	{
		LayoutInflater inflaterhtml = LayoutInflater.from(WidgetConfigMobile11.this);
		final View mJohnView_html = (View) inflaterhtml.inflate(R.layout.dialog_sim02_alert, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(WidgetConfigMobile11.this);

		TextView textview_title_main = (TextView) mJohnView_html.findViewById(R.id.textview_title_main);
		TextView textview_message1 = (TextView) mJohnView_html.findViewById(R.id.textview_message1);
		TextView textview_message2 = (TextView) mJohnView_html.findViewById(R.id.textview_message2);
		RippleView quell_button_no = (RippleView) mJohnView_html.findViewById(R.id.button_no);

		textview_title_main.setText(title);
		textview_message1.setText(message1);
		textview_message2.setText(message2);

		builder.setCancelable(false);
		builder.setView(mJohnView_html);
		final AlertDialog dialog = builder.create();
		dialog.show();

		// The listener is attached after show; the button belongs to the dialog's view, so the
		// order does not matter.
		quell_button_no.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setResult(RESULT_CANCELED);
					AppWidgetHost mAppWidgetHost = new AppWidgetHost(WidgetConfigMobile11.this, 1);
					mAppWidgetHost.deleteAppWidgetId(mAppWidgetId);
					dialog.cancel();
					finish();
				}
			});
	}

	@SuppressLint("NewApi")
	public int checkDualSim(Context context)
	{
		TelephonyManagerEx telephonyManager;

		try
		{
			telephonyManager = new TelephonyManagerEx(context);
		}
		catch(Exception e)
		{
			return NO_MEDIATEK_CPU;
		}
		catch(NoClassDefFoundError e)
		{
			return NO_MEDIATEK_CPU;
		}

		final int state_sim_1 = telephonyManager.getSimState(0);
		final int state_sim_2 = telephonyManager.getSimState(1);

		// The flags are only ever set to true here; they start false for each activity instance.
		if (state_sim_1 == TelephonyManager.SIM_STATE_READY)
		{
			DUAL_SIM_1_READY = true;
		}

		if (state_sim_2 == TelephonyManager.SIM_STATE_READY)
		{
			DUAL_SIM_2_READY = true;
		}

		// The non-short-circuit & gives the same result as && here, since both operands are plain
		// boolean fields.
		if ((!DUAL_SIM_1_READY) & (DUAL_SIM_2_READY))
		{
			return MEDIATEK_AND_SIM02;
		}

		if (DUAL_SIM_1_READY & (!DUAL_SIM_2_READY))
		{
			return MEDIATEK_AND_SIM01;
		}
		else if(DUAL_SIM_1_READY & DUAL_SIM_2_READY)
		{
			return MEDIATEK_SIM01_AND_SIM02;
		}
		else
		{
			return NO_MEDIATEK_CPU;
		}

	}// public int checkDualSim(Context context)

}// public class WidgetConfigMobile11 extends Activity
