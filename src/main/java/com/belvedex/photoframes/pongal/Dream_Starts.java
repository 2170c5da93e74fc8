/*
 * Builds the home screen: six menu images are sized to a seventh of the screen width and wired to
 * open other screens, store pages or a share chooser. The flag returned by AdManager.isOnline()
 * gates the store, share and free-apps actions, the banner ad and two XML downloads; while it is
 * false those buttons open a no-internet dialog instead. Both downloads parse "photography"
 * elements into AppItem lists, drop apps whose package appears in AppData.installedPackages, and
 * append the rest to AppData.exitApps and AppData.freeApps. onCreate sets appContext and
 * installedPackages before queuing the downloads, because the static fetch and filter code reads
 * both. Back press shows either an eight-app exit dialog or a plain confirm dialog, and a
 * storage-permission flow sends the user to settings until the permission is granted.
 */
package com.belvedex.photoframes.pongal;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Home screen: menu buttons, banner ad and the promoted apps lists.
 */

public class Dream_Starts extends AppCompatActivity {
	/**
	 * OK button of the no-internet dialog; it is looked up again each time that dialog is built.
	 */
	Button okButton;

	// No Internet Dialog
	Dialog noInternetDialog;
	TextView noInternetText;

	// Exit Dialog
	Dialog exitDialog;
	Button exitButton, cancelButton;
	TextView exitText;

	// APP DATA ITEM
	ImageView appIcon1, appIcon2, appIcon3, appIcon4, appIcon5, appIcon6,
			appIcon7, appIcon8;
	TextView appTitle1, appTitle2, appTitle3, appTitle4, appTitle5, appTitle6,
			appTitle7, appTitle8;

	// Ads
	AdManager licenseChecker;
	/**
	 * Result of licenseChecker.isOnline(), read once in onCreate and not refreshed in this class;
	 * it gates the banner, both downloads, the store and share buttons, and which exit dialog back
	 * press shows.
	 */
	boolean isPremium;

	// Global
	private final int REQUEST_STORAGE_PERMISSION = 0;
	Toolbar toolbar;
	DisplayMetrics displayMetrics;
	/**
	 * Set to this activity in onCreate; the static fetchAppList and getInstalledPackageNames use
	 * it, so neither may run before onCreate has assigned it.
	 */
	public static Context appContext;
	/**
	 * Screen sizes in pixels, filled in onCreate and used by showExitDialog for sizing. loadStatus
	 * is reset to 0 in onCreate, and both download handlers add to the shared lists only while it
	 * is 0.
	 */
	public static int screenWidth, screenHeight, loadStatus = 0;
	String shareText;
	ImageView startImage, creationImage, ratingImage, shareImage, moreImage,
			freeAppsImage;
	Animation pulseAnimation;

	// Banner
	private AdView adView;

	// Frame
	private FrameLayout adFrame;

	// Free Apps Link for XML
	DocumentBuilderFactory xmlFactory;
	DocumentBuilder xmlBuilder;
	InputSource xmlInput;
	Document xmlDocument;
	NodeList photoNodes;
	/**
	 * Request for the free-apps XML; its handler keeps parser state in the fields above instead of
	 * locals.
	 */
	StringRequest freeLinkRequest;
	// MARKET & SHARE
	Intent shareIntent, marketIntent, settingsIntent;
	// SDK & permission
	int permissionStatus, sdkVersion;
	AlertDialog.Builder permissionDialogBuilder;
	/**
	 * Set when the user is sent to the app's settings page; onResume then rechecks the storage
	 * permission. Nothing here sets it back to false, so every later resume also rechecks.
	 */
	boolean returnedFromSettings = false;

	// Keeps only the apps that are not installed yet
	public static ArrayList<AppItem> filterInstalledApps(
			ArrayList<AppItem> apps) {

		// Input order is kept; an empty input, or one whose apps are all installed, gives an empty
		// list.
		ArrayList<AppItem> notInstalled = new ArrayList<>();

		if (apps.size() > 0) {
			for (int index = 0; index < apps.size(); index++) {

				// The path must contain "=" with the package name after it, e.g. "details?id=a.b"
				// splits to ["details?id", "a.b"] and keeps "a.b"; a path without "=" throws
				// ArrayIndexOutOfBoundsException.
				String packageName = apps.get(index).getPath()
						.split("=")[1];

				if (!AppData.installedPackages.contains(packageName)) {
					notInstalled.add(apps.get(index));
				}
			}
		}
		return notInstalled;
	}

	/**
	 * Queues a GET on a new Volley queue built from appContext. Volley delivers the response later
	 * on the main thread, so AppData.exitApps is filled only after onCreate has returned and stays
	 * empty until then.
	 */
	public static void fetchAppList(String url) {

		StringRequest request = new StringRequest(
				Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Any parse error, including a missing child tag in getTagValue, is
						// printed and the whole response is dropped, because the exception fires
						// before addAll; AppData.exitApps is left as it was.
						try {
							DocumentBuilderFactory factory = DocumentBuilderFactory
									.newInstance();
							DocumentBuilder builder = factory
									.newDocumentBuilder();
							InputSource inputSource = new InputSource();

							inputSource.setCharacterStream(new StringReader(
									response));
							Document document = builder.parse(inputSource);
							// Each photography element is one app and must have apptitle, applink
							// and appicon children.
							NodeList nodes = document
									.getElementsByTagName("photography");

							ArrayList<AppItem> apps = new ArrayList<>();
							apps.clear();

							for (int index = 0; index < nodes.getLength(); index++) {

								Element element = (Element) nodes
										.item(index);

								AppItem appItem = new AppItem();
								appItem.setName(getTagValue("apptitle",
										element));
								appItem.setPath(getTagValue("applink", element));
								appItem.setThumbnail(getTagValue("appicon", element));
								apps.add(appItem);
							}

							// AppData.exitApps must already exist here; onCreate creates it right
							// before calling this method.
							if (loadStatus == 0) {
								AppData.exitApps.addAll(filterInstalledApps(apps));
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						if (error instanceof TimeoutError) {
						} else if (error instanceof NoConnectionError) {
						}
					}
				});

		Volley
				.newRequestQueue(appContext).add(request);
	}

	/**
	 * A set FLAG_SYSTEM bit marks a package installed as part of the system image.
	 */
	private static boolean isSystemApp(PackageInfo pInfo) {
		return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * Returns the text of the first child of the first matching tag under element, e.g.
	 * <apptitle>Frame</apptitle> gives "Frame". A missing tag or an empty element makes item(0)
	 * return null and throws NullPointerException, which both callers' catch blocks turn into a
	 * dropped response.
	 */
	private static String getTagValue(String tag, Element element) {
		NodeList nodes = element.getElementsByTagName(tag).item(0)
				.getChildNodes();
		Node node = nodes.item(0);

		return node.getNodeValue();
	}

	/**
	 * Only non-system packages are collected, so filterInstalledApps hides promoted apps the user
	 * has installed but never matches system apps. Flag 0 requests no extra package details.
	 */
	public static ArrayList<String> getInstalledPackageNames() {

		ArrayList<String> packageNames = new ArrayList<>();

		List<PackageInfo> packageInfos = appContext.getPackageManager()
				.getInstalledPackages(0);

		for (int index = 0; index < packageInfos.size(); index++) {
			PackageInfo packageInfo = packageInfos.get(index);
			if (!isSystemApp(packageInfo)) {
				packageNames.add(packageInfo.packageName);
			}
		}
		return packageNames;
	}

	/**
	 * Needs adFrame to be assigned; onCreate posts this call to adFrame so the frame has been laid
	 * out before getAdSize reads its width. Any earlier view in the frame is removed before the
	 * new ad view is added.
	 */
	private void loadAdBanner() {

		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.Dream_ban));
		adFrame.removeAllViews();
		adFrame.addView(adView);

		AdSize adSize = getAdSize();
		adView.setAdSize(adSize);

		AdRequest adRequest = new AdRequest.Builder()
// Hard coded device ID
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
		adView.loadAd(adRequest);
	}

	private AdSize getAdSize() {
// Ad width in dp: the frame's width, or the screen width before layout.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = adFrame.getWidth();

		if (widthPixels == 0) {
			widthPixels = outMetrics.widthPixels;
		}

		float density = outMetrics.density;

		// Converts pixels to dp, e.g. a 1080 px frame at density 2.75 gives 392 dp after
		// truncation.
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

	}

	/**
	 * Builds a new dialog on every call and replaces the noInternetDialog field. The dialog is not
	 * cancelable, so only the OK button closes it.
	 */
	public void showNoInternetDialog() {

		noInternetDialog = new Dialog(Dream_Starts.this);
		noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		noInternetDialog.setContentView(R.layout.dream_no_inter_alert);
		noInternetDialog.getWindow().setLayout(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		noInternetDialog.show();
		noInternetDialog.setCancelable(false);

		noInternetText = (TextView) noInternetDialog
				.findViewById(R.id.dream_no_inter_txt);
		noInternetText.setText("Make sure INTERNET is ON!");

		okButton = (Button) noInternetDialog
				.findViewById(R.id.dream_no_inter_ok);
		okButton.setText("OK");
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				noInternetDialog.dismiss();
			}
		});
	}

	/**
	 * Shown by onBackPressed only while isPremium is true. It sets the panel to four fifths of the
	 * screen height and each of the eight icons to an eighth of the screen width; e.g. a 1080 x
	 * 1920 screen gives a 1536 px panel and 135 px icons.
	 */
	public void showExitDialog() {

		exitDialog = new Dialog(Dream_Starts.this);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.dreamystart_exit);

		RelativeLayout rel_exit = (RelativeLayout) exitDialog
				.findViewById(R.id.rel_exit);
		ViewGroup.LayoutParams params = rel_exit
				.getLayoutParams();
		params.height = screenHeight - screenHeight / 5;

		appIcon1 = (ImageView) exitDialog.findViewById(R.id.appimg1);
		ViewGroup.LayoutParams appparam1 = appIcon1
				.getLayoutParams();
		appparam1.width = screenWidth / 8;
		appparam1.height = screenWidth / 8;
		
		appIcon2 = (ImageView) exitDialog.findViewById(R.id.appimg2);
		ViewGroup.LayoutParams appparam2 = appIcon2
				.getLayoutParams();
		appparam2.width = screenWidth / 8;
		appparam2.height = screenWidth / 8;
		
		appIcon3 = (ImageView) exitDialog.findViewById(R.id.appimg3);
		ViewGroup.LayoutParams appparam3 = appIcon3
				.getLayoutParams();
		appparam3.width = screenWidth / 8;
		appparam3.height = screenWidth / 8;
		
		appIcon4 = (ImageView) exitDialog.findViewById(R.id.appimg4);
		ViewGroup.LayoutParams appparam4 = appIcon4
				.getLayoutParams();
		appparam4.width = screenWidth / 8;
		appparam4.height = screenWidth / 8;
		
		appIcon5 = (ImageView) exitDialog.findViewById(R.id.appimg5);
		ViewGroup.LayoutParams appparam5 = appIcon5
				.getLayoutParams();
		appparam5.width = screenWidth / 8;
		appparam5.height = screenWidth / 8;
		
		appIcon6 = (ImageView) exitDialog.findViewById(R.id.appimg6);
		ViewGroup.LayoutParams appparam6 = appIcon6
				.getLayoutParams();
		appparam6.width = screenWidth / 8;
		appparam6.height = screenWidth / 8;
		
		appIcon7 = (ImageView) exitDialog.findViewById(R.id.appimg7);
		ViewGroup.LayoutParams appparam7 = appIcon7
				.getLayoutParams();
		appparam7.width = screenWidth / 8;
		appparam7.height = screenWidth / 8;
		
		appIcon8 = (ImageView) exitDialog.findViewById(R.id.appimg8);
		ViewGroup.LayoutParams appparam8 = appIcon8
				.getLayoutParams();
		appparam8.width = screenWidth / 8;
		appparam8.height = screenWidth / 8;

		Button exit_app = (Button) exitDialog.findViewById(R.id.exitapp);
		ViewGroup.LayoutParams param = exit_app.getLayoutParams();
		// The exit button height and the close icon size are a tenth of the screen width, e.g. 108
		// px on a 1080 px wide screen.
		param.height = screenWidth / 10;

		ImageView close = (ImageView) exitDialog.findViewById(R.id.close);
		ViewGroup.LayoutParams param_img = close.getLayoutParams();
		param_img.height = screenWidth / 10;
		param_img.width = screenWidth / 10;

		appTitle1 = (TextView) exitDialog.findViewById(R.id.apptxt1);
		appTitle2 = (TextView) exitDialog.findViewById(R.id.apptxt2);
		appTitle3 = (TextView) exitDialog.findViewById(R.id.apptxt3);
		appTitle4 = (TextView) exitDialog.findViewById(R.id.apptxt4);
		appTitle5 = (TextView) exitDialog.findViewById(R.id.apptxt5);
		appTitle6 = (TextView) exitDialog.findViewById(R.id.apptxt6);
		appTitle7 = (TextView) exitDialog.findViewById(R.id.apptxt7);
		appTitle8 = (TextView) exitDialog.findViewById(R.id.apptxt8);

		// Titles, icons and click handlers are filled only when at least eight apps were loaded,
		// and they use the first eight in list order. With fewer, every slot keeps its layout
		// defaults and no icon is clickable.
		if (AppData.exitApps != null && AppData.exitApps.size() >= 8) {
			appTitle1.setText(AppData.exitApps.get(0).getName());
			appTitle2.setText(AppData.exitApps.get(1).getName());
			appTitle3.setText(AppData.exitApps.get(2).getName());
			appTitle4.setText(AppData.exitApps.get(3).getName());
			appTitle5.setText(AppData.exitApps.get(4).getName());
			appTitle6.setText(AppData.exitApps.get(5).getName());
			appTitle7.setText(AppData.exitApps.get(6).getName());
			appTitle8.setText(AppData.exitApps.get(7).getName());
		}

		// Glide shows the loading drawable while each thumbnail loads and keeps it if the load
		// fails; the application context ties the loads to the application instead of this dialog.
		if (AppData.exitApps != null && AppData.exitApps.size() >= 8) {
			Glide
					.with(getApplicationContext())
					.load(AppData.exitApps.get(0).getThumbnail())
					.placeholder(R.drawable.loading).error(R.drawable.loading)
					.into(appIcon1);
			Glide
					.with(getApplicationContext())
					.load(AppData.exitApps.get(1).getThumbnail())
					.placeholder(R.drawable.loading).error(R.drawable.loading)
					.into(appIcon2);
			Glide
					.with(getApplicationContext())
					.load(AppData.exitApps.get(2).getThumbnail())
					.placeholder(R.drawable.loading).error(R.drawable.loading)
					.into(appIcon3);
			Glide
					.with(getApplicationContext())
					.load(AppData.exitApps.get(3).getThumbnail())
					.placeholder(R.drawable.loading).error(R.drawable.loading)
					.into(appIcon4);
			Glide
					.with(getApplicationContext())
					.load(AppData.exitApps.get(4).getThumbnail())
					.placeholder(R.drawable.loading).error(R.drawable.loading)
					.into(appIcon5);
			Glide
					.with(getApplicationContext())
					.load(AppData.exitApps.get(5).getThumbnail())
					.placeholder(R.drawable.loading).error(R.drawable.loading)
					.into(appIcon6);
			Glide
					.with(getApplicationContext())
					.load(AppData.exitApps.get(6).getThumbnail())
					.placeholder(R.drawable.loading).error(R.drawable.loading)
					.into(appIcon7);
			Glide
					.with(getApplicationContext())
					.load(AppData.exitApps.get(7).getThumbnail())
					.placeholder(R.drawable.loading).error(R.drawable.loading)
					.into(appIcon8);
		}

		if (isPremium) {

			if (AppData.exitApps != null && AppData.exitApps.size() >= 8) {

				// Each icon opens its entry's path with ACTION_VIEW. The size is checked again at
				// click time because AppData.exitApps is a shared static list that can be replaced
				// after the dialog is built.
				appIcon1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (AppData.exitApps != null
								&& AppData.exitApps.size() >= 1) {
							Intent intent = new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(AppData.exitApps.get(0)
											.getPath()));
							startActivity(intent);
						}
					}
				});

				appIcon2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (AppData.exitApps != null
								&& AppData.exitApps.size() >= 2) {
							Intent intent = new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(AppData.exitApps.get(1)
											.getPath()));
							startActivity(intent);
						}
					}
				});

				appIcon3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (AppData.exitApps != null
								&& AppData.exitApps.size() >= 3) {
							Intent intent = new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(AppData.exitApps.get(2)
											.getPath()));
							startActivity(intent);
						}
					}
				});

				appIcon4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (AppData.exitApps != null
								&& AppData.exitApps.size() >= 4) {
							Intent intent = new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(AppData.exitApps.get(3)
											.getPath()));
							startActivity(intent);
						}
					}
				});

				appIcon5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AppData.exitApps != null
								&& AppData.exitApps.size() >= 5) {
							Intent intent = new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(AppData.exitApps.get(4)
											.getPath()));
							startActivity(intent);
						}
					}
				});

				appIcon6.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AppData.exitApps != null
								&& AppData.exitApps.size() >= 6) {
							Intent intent = new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(AppData.exitApps.get(5)
											.getPath()));
							startActivity(intent);
						}
					}
				});

				appIcon7.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AppData.exitApps != null
								&& AppData.exitApps.size() >= 7) {
							Intent intent = new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(AppData.exitApps.get(6)
											.getPath()));
							startActivity(intent);
						}
					}
				});

				appIcon8.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AppData.exitApps != null
								&& AppData.exitApps.size() >= 8) {
							Intent intent = new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(AppData.exitApps.get(7)
											.getPath()));
							startActivity(intent);
						}
					}
				});
			}
		}

		// Close only dismisses the dialog. Exit dismisses it before finishing, so the dialog
		// window is gone before the activity ends.
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});

		exit_app.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				exitDialog.dismiss();
				finish();
			}
		});

		// Not cancelable, so the back key does not close the dialog; only the close icon or the
		// exit button does.
		exitDialog.setCancelable(false);
		exitDialog.show();
	}

	// Exit
	@Override
	public void onBackPressed() {

		// The toolbar's navigation icon also routes here. The activity never calls the default
		// back handling here, so leaving always goes through one of the two dialogs.
		if (isPremium) {
			showExitDialog();
		} else {

			// Builds a small confirm dialog each time: Exit finishes the activity and Cancel
			// cancels the dialog.
			exitDialog = new Dialog(Dream_Starts.this);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(R.layout.my_dream_exit);
			exitDialog.getWindow().setLayout(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			exitDialog.show();
			exitDialog.setCancelable(false);

			exitText = (TextView) exitDialog
					.findViewById(R.id.my_dream_exit_main_txt);
			exitText.setText("Thanks!");

			cancelButton = (Button) exitDialog
					.findViewById(R.id.my_dream_exit_btn_cancel);
			cancelButton.setText("Cancel");

			exitButton = (Button) exitDialog
					.findViewById(R.id.my_dream_exit_btn_exit);
			exitButton.setText("Exit");
			exitButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {					
					finish();
				}
			});

			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					exitDialog.cancel();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dream_home);
		// Reset on every creation so that both download handlers accept their responses.
		loadStatus = 0;

		toolbar = (Toolbar) findViewById(R.id.free_promo_toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
		// The up arrow is shown, and its click handler below sends it through onBackPressed, so it
		// behaves like the back key.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setNavigationOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		licenseChecker = new AdManager(Dream_Starts.this);
		// Read once here; every later gate in this class uses this stored value.
		isPremium = licenseChecker.isOnline();

		startImage = (ImageView) findViewById(R.id.homepage_start_img);
		creationImage = (ImageView) findViewById(R.id.homepage_creation_img);
		freeAppsImage = (ImageView) findViewById(R.id.homepage_freeapps_img);
		ratingImage = (ImageView) findViewById(R.id.homepage_rating_img);
		shareImage = (ImageView) findViewById(R.id.homepage_sahre_img);
		moreImage = (ImageView) findViewById(R.id.homepage_more_img);

		// Must come before getInstalledPackageNames and both downloads below, which all read
		// appContext.
		appContext = this;
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// Scales from 100% to 90% around the view's centre over 200 ms, then reverses, and repeats
		// forever.
		pulseAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		pulseAnimation.setDuration(200);
		pulseAnimation.setInterpolator(new LinearInterpolator());
		pulseAnimation.setRepeatCount(Animation.INFINITE);
		pulseAnimation.setRepeatMode(Animation.REVERSE);

		ViewGroup.LayoutParams param = startImage
				.getLayoutParams();
		// Each menu image is a square a seventh of the screen width, e.g. 1080 / 7 = 154 px.
		param.width = screenWidth / 7;
		param.height = screenWidth / 7;

		ViewGroup.LayoutParams params = freeAppsImage
				.getLayoutParams();
		params.width = screenWidth / 7;
		params.height = screenWidth / 7;

		ViewGroup.LayoutParams param_cre = creationImage
				.getLayoutParams();
		param_cre.width = screenWidth / 7;
		param_cre.height = screenWidth / 7;

		ViewGroup.LayoutParams param_rate = ratingImage
				.getLayoutParams();
		param_rate.width = screenWidth / 7;
		param_rate.height = screenWidth / 7;

		ViewGroup.LayoutParams param_share = shareImage
				.getLayoutParams();
		param_share.width = screenWidth / 7;
		param_share.height = screenWidth / 7;

		ViewGroup.LayoutParams param_more = moreImage
				.getLayoutParams();
		param_more.width = screenWidth / 7;
		param_more.height = screenWidth / 7;

		freeAppsImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isPremium) {
					startActivity(new Intent(Dream_Starts.this,
							dream_free_apps.class));

				} else {
					showNoInternetDialog();
				}

			}
		});

		moreImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Dream_Starts.super.onBackPressed();

			}
		});

		moreImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a store search for the publisher's apps through the market: scheme.
				if (isPremium) {

					marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent
							.setData(Uri
									.parse("market://search?q=pub:Example+Publisher"));

					startActivity(marketIntent);
				} else {
					showNoInternetDialog();

				}

			}
		});
		
		startImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Dream_Starts.this, My_Dream_Viewpager.class));

			}
		});

		creationImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Dream_Starts.this, Dreamy_Creations.class));

			}
		});

		ratingImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens this app's own store listing, built from getPackageName().
				if (isPremium) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + getPackageName())));
				} else {
					showNoInternetDialog();
				}
			}
		});

		shareImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPremium) {
					// Shares a plain-text message ending with the Play Store link for this package
					// through a chooser; any exception while starting it is swallowed, so nothing
					// happens on failure.
					try {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						shareIntent.putExtra(Intent.EXTRA_SUBJECT,
								"My fast_dream_Ads name");
						shareText = "\n Install and Enjoy using this app \n\n";
						shareText = shareText
								+ "https://play.google.com/store/apps/details?id="
								+ getPackageName();
						shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
						startActivity(Intent.createChooser(shareIntent,
								"choose from"));
					} catch (Exception e) {

					}
				} else {
					showNoInternetDialog();
				}

			}
		});

		// Must run before the downloads are queued, since their handlers filter against this list.
		AppData.installedPackages = getInstalledPackageNames();

		if (isPremium) {

			try {
				// Bannner
				adFrame = (FrameLayout) findViewById(R.id.dream_home_adframe);
				// post defers the banner until the frame is attached and measured, so getAdSize
				// sees a real width. The try covers only findViewById and post, not the later
				// load.
				adFrame.post(new Runnable() {

					@Override
					public void run() {
						loadAdBanner();
					}
				});
			} catch (Exception e) {

			}

			// **************Exit App*************
			AppData.exitApps = new ArrayList<>();
			// Fresh lists are created before the requests are queued, so the response handlers
			// always have a target; an earlier list is discarded, not extended.
			AppData.exitApps.clear();

			// The exit-dialog apps come from the URL stored in R.string.My_Exit_link.
			fetchAppList(getResources().getString(R.string.My_Exit_link));

			// Free Links
			AppData.freeApps = new ArrayList<>();
			AppData.freeApps.clear();

			// Uses the same parsing, tag names and installed-app filtering as fetchAppList, but
			// reads R.string.My_Free_link and fills AppData.freeApps. A parse error drops the
			// whole response.
			freeLinkRequest = new StringRequest(Request.Method.GET,
					getResources().getString(R.string.My_Free_link), new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							try {
								xmlFactory = DocumentBuilderFactory
										.newInstance();
								xmlBuilder = xmlFactory.newDocumentBuilder();
								xmlInput = new InputSource();
								xmlInput.setCharacterStream(new StringReader(
										response));
								xmlDocument = xmlBuilder.parse(xmlInput);
								photoNodes = xmlDocument
										.getElementsByTagName("photography");

								ArrayList<AppItem> apps = new ArrayList<>();
								apps.clear();

								for (int index = 0; index < photoNodes
										.getLength(); index++) {

									Element element = (Element) photoNodes
											.item(index);

									AppItem appItem = new AppItem();
									appItem.setName(getTagValue("apptitle",
											element));
									appItem.setPath(getTagValue("applink",
											element));
									appItem.setThumbnail(getTagValue("appicon",
											element));
									apps.add(appItem);
								}

								if (loadStatus == 0) {
									AppData.freeApps
											.addAll(filterInstalledApps(apps));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							if (error instanceof TimeoutError) {
							} else if (error instanceof NoConnectionError) {
							}
						}
					});

			Volley
					.newRequestQueue(appContext).add(freeLinkRequest);
		}

		
		// Runtime permission checks apply only from API 23 (M); on older versions the install-time
		// grant is enough.
		sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= Build.VERSION_CODES.M) {
			int permissionResult = ContextCompat
					.checkSelfPermission(Dream_Starts.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (permissionResult != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.shouldShowRequestPermissionRationale(
						Dream_Starts.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				// The user's answer arrives in onRequestPermissionsResult with request code
				// REQUEST_STORAGE_PERMISSION.
				ActivityCompat.requestPermissions(
						Dream_Starts.this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						REQUEST_STORAGE_PERMISSION);
			}
		}
	}

	
	@Override
	public void onDestroy() {
		// The ad view is destroyed before super.onDestroy so its resources are released with the
		// activity.
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {

		// The ad is paused before the activity pauses and resumed in onResume.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		if (requestCode == REQUEST_STORAGE_PERMISSION) {
			// An empty result array, which happens when the request is interrupted, is handled
			// like a denial and shows the dialog.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			} else {

				// Ok opens this app's details page in system settings and sets
				// returnedFromSettings so onResume rechecks; Exit finishes the activity. The
				// dialog is not cancelable, so the user must pick one.
				permissionDialogBuilder = new AlertDialog.Builder(this);
				permissionDialogBuilder.setCancelable(false);
				permissionDialogBuilder
						.setTitle("Storage Permission Required..!");

				permissionDialogBuilder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								returnedFromSettings = true;
								dialog.dismiss();

								settingsIntent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										Uri.fromParts("package",
												getPackageName(), null));
								settingsIntent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(settingsIntent);
							}
						});

				permissionDialogBuilder.setNegativeButton("Exit",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});

				permissionDialogBuilder.show();
			}
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		if (adView != null) {
			adView.resume();
		}

		// After a return from settings, the same dialog is shown again while the permission is
		// still missing. The user therefore cycles between settings and this dialog until the
		// permission is granted or Exit is chosen.
		if (returnedFromSettings) {
			permissionStatus = ContextCompat
					.checkSelfPermission(Dream_Starts.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);

			// A granted permission shows nothing; because the flag stays true, later resumes
			// repeat this check.
			if (permissionStatus != PackageManager.PERMISSION_GRANTED) {

				permissionDialogBuilder = new AlertDialog.Builder(this);
				permissionDialogBuilder.setCancelable(false);
				permissionDialogBuilder
						.setTitle("Storage Permission Required..!");

				permissionDialogBuilder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								returnedFromSettings = true;
								dialog.dismiss();

								settingsIntent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										Uri.fromParts("package",
												getPackageName(), null));
								settingsIntent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(settingsIntent);
							}
						});

				permissionDialogBuilder.setNegativeButton("Exit",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});

				permissionDialogBuilder.show();
			}
		}
	}
}
