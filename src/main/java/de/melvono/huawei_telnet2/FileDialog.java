/*
 * Shows the readable files of a directory as a single-choice list in an alert dialog with four
 * action buttons: delete, send, open as KML in an external viewer app, and open as text. The
 * constructor runs loadFileList, which fills fileList with entries made of the name, a newline and
 * the size. The list click and each button recover the file name by splitting on that newline.
 * spinner_position holds the selected index that the list and the buttons share. A list click
 * notifies the registered FileSelectedListeners. The button actions build their paths under
 * NetworkSignal on external storage and pass them on as file URIs below API 24 and as FileProvider
 * URIs from API 24 on.
 */
package de.melvono.huawei_telnet2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FileDialog {
	private static final String PARENT_DIR = "..";
	Dialog dialog;
	private final Activity activity;
	/**
	 * Holds entries such as "log.csv\n(3 MBytes)"; loadFileList always assigns it an array, which
	 * is empty when nothing matches.
	 */
	private String[] fileList;
	private File currentPath;
	private Context context;
	public interface FileSelectedListener { void fileSelected(File file); }
	public interface DirectorySelectedListener { void directorySelected(File directory);}
	private ListenerList<FileSelectedListener> fileListenerList = new ListenerList<>();
	private ListenerList<DirectorySelectedListener> dirListenerList = new ListenerList<>();
	/**
	 * When this is true, the filter keeps only directories. It is read only inside loadFileList,
	 * which the constructor runs.
	 */
	private boolean selectDirectoryOption;
	private String fileEndsWith;
	/**
	 * Starts at 0, so the first entry is preselected and the buttons act on it even before any
	 * click.
	 */
	int spinner_position = 0;

	public FileDialog(Activity activity, File path) {
		this.activity = activity;
		context = activity; 
		// A path that does not exist is replaced by the external storage root before the list is
		// built.
		if (!path.exists()) path = Environment.getExternalStorageDirectory();
		loadFileList(path);

	}
	
	/**
	 * Treats a package as installed when the package manager can return its info;
	 * NameNotFoundException means it is absent.
	 */
	private boolean appInstalledOrNot(String uri) {
	    PackageManager pm = activity.getPackageManager();
	    boolean app_installed;
	    try {
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed ;
	}

	public Dialog createFileDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialog);
		// The single & evaluates both conditions; a larger icon is chosen for one device brand on
		// API 11 and above.
		if (Build.VERSION.SDK_INT >=11 & Build.BRAND.equals("samsung")){ //Build.VERSION_CODES.HONEYCOMB
				builder.setIcon(R.drawable.ic_menu_save_48x48);					
		} else {
				builder.setIcon(R.drawable.ic_menu_save_small);
		}

		builder.setTitle(activity.getString(R.string.str_file_action));

		// Inflating from xml layout resource
		// Created layout with four buttons
		View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_four_buttons,null);
		
		final RippleView bu_delete = (RippleView)dialogLayout.findViewById(R.id.button_delete);
		final RippleView bu_send = (RippleView)dialogLayout.findViewById(R.id.button_send);
		final RippleView bu_open_earth = (RippleView)dialogLayout.findViewById(R.id.button_open_earth);
		final RippleView bu_open = (RippleView)dialogLayout.findViewById(R.id.button_open);

		builder.setView(dialogLayout);

		//Check if file exists, else show title
		if (fileList != null && fileList.length != 0) {

			// Colours the KML button for the first entry, which matches the initial preselection
			// at index 0; 0xffffffff is opaque white.
			if (fileList[0].contains(".kml")) { //Highlight Google Earth button for KML files
				bu_open_earth.setTextColor(0xff00fdff);
			} else {
				bu_open_earth.setTextColor(0xffffffff);
			}

		} else { //if file list'length equals zero then show title
			// A duration of 1 makes myToast use LENGTH_LONG; the dialog also shows the same text
			// as its message.
			myToast(activity.getString(R.string.str_no_log_files_found),1);
			builder.setMessage(activity.getString(R.string.str_no_log_files_found));
		}

		builder.setSingleChoiceItems(fileList, spinner_position, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				String fileChosen = fileList[position];

				// Splitting on the newline keeps only the name, for example "track.kml\n(12
				// kBytes)" gives "track.kml", which is then resolved against currentPath.
				File chosenFile = getChosenFile(fileChosen.split("\\n")[0]);

				if (fileChosen.contains(".kml")) { //Highlight Google Earth button for KML files
					bu_open_earth.setTextColor(0xff00fdff);
				} else {
					bu_open_earth.setTextColor(0xffffffff);
				}

				// Stores the position so that the buttons, which read spinner_position, act on the
				// row the user last picked.
				spinner_position = position;

				fireFileSelectedEvent(chosenFile);
			}
		});

		dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		bu_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each button runs its action 350 ms later through a Handler on the calling
				// thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						if (fileList != null && fileList.length != 0) {

							String separated[] = fileList[spinner_position].split("\\n");

							deleteMyFile(separated[0]);
							// This list dialog is closed after deleteMyFile opens its
							// confirmation, and a confirmed delete opens a new list.
							dialog.cancel();

						} else {
							dialog.cancel();
						}
					}
				}, 350);

			}
		});

		bu_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						if (fileList != null && fileList.length != 0) {

							String separated[] = fileList[spinner_position].split("\\n");
							String file_email = separated[0];

							// The path is built under NetworkSignal on external storage, not from
							// currentPath.
							File cfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/NetworkSignal/" + file_email);
							Uri uri;

							if (Build.VERSION.SDK_INT < 24) {
								uri = Uri.fromFile(cfile);
							} else {
								// The authority string has to match the FileProvider declared for
								// the app, or getUriForFile throws.
								uri = FileProvider.getUriForFile(context, "de.melvono.huawei_telnet2.provider", cfile);
							}


							//Send file via SEND
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.str_network_signal_info_log_file));
							intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.str_file) + " " + file_email);
							intent.putExtra(Intent.EXTRA_STREAM, uri);
							intent.setType("text/plain");
							context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_send_file) + " " + file_email));

						} else {
							myToast(activity.getString(R.string.str_no_log_files_found), 1);
						}
					}
				}, 350);

			}
		});

		bu_open_earth.setOnClickListener(new View.OnClickListener() { //OPEN IN GOOGLE EARTH KML
			@Override
			public void onClick(View view) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						if (fileList != null && fileList.length != 0) {

							String separated[] = fileList[spinner_position].split("\\n");
							String file_eami = separated[0];

							// The action goes ahead only when the name contains ".kml"; any other
							// entry gets a toast instead.
							if (file_eami.contains(".kml")) {

								//Check if Google Earth is installed
								if (appInstalledOrNot("com.google.earth")) {

									File cfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
											+ "/NetworkSignal/" + file_eami);

									// The MIME type comes from the text after the last dot, for
									// example "track.kml" gives "kml".
									String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file_eami.substring(file_eami.lastIndexOf('.') + 1));
									Uri uri;

									if (Build.VERSION.SDK_INT < 24) {
										uri = Uri.fromFile(cfile);
									} else {
										uri = FileProvider.getUriForFile(context, "de.melvono.huawei_telnet2.provider", cfile);
									}

									//Open KML file with Google Earth
									Intent intent1 = new Intent(Intent.ACTION_VIEW);
									intent1.setDataAndType(uri, mimeType);
									intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// Grants the receiving app read access to the content URI so
									// that it can open the file.
									intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									context.startActivity(intent1);

								} else {
									// When the package is missing, a dialog is shown instead of
									// starting the viewer.
									installGoogleEarth(activity);
								}


							} else {
								myToast(activity.getString(R.string.str_file_is_no_kml_file) + "\n", 1);
							}

						} else {
							myToast(activity.getString(R.string.str_no_log_files_found), 1);
						}
					}
				}, 350);

			}
		});

		bu_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						if (fileList != null && fileList.length != 0) {

							//Open in Text Viewer
							String separated[] = fileList[spinner_position].split("\\n");
							String file_view = separated[0];

							File file_name = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/NetworkSignal/" + file_view);
							Uri uri_data;

							if (Build.VERSION.SDK_INT < 24) {
								uri_data = Uri.fromFile(file_name);
							} else {
								uri_data = FileProvider.getUriForFile(context, "de.melvono.huawei_telnet2.provider", file_name);
							}

							Intent intent = new Intent(Intent.ACTION_VIEW);

							List<ResolveInfo> resInfoList = context.getPackageManager()
									.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

							// Each resolved package gets read and write access to the URI before
							// the chooser starts.
							for (ResolveInfo resolveInfo : resInfoList) {
								String packageName = resolveInfo.activityInfo.packageName;

								//Grant URI access to the viewer apps
								context.grantUriPermission(packageName, uri_data, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							}

							// Sets a text MIME type and also puts the same URI in EXTRA_STREAM for
							// apps that read the stream extra.
							intent.setDataAndType(uri_data, "text/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.putExtra(Intent.EXTRA_STREAM, uri_data);
							context.startActivity(Intent.createChooser(intent,
									context.getString(R.string.str_send_file) + " " + file_view));

						} else {
							myToast(activity.getString(R.string.str_no_log_files_found), 1);
						}
					}
				}, 350);

			}
		});

		return dialog;
	}

	public void addFileListener(FileSelectedListener listener) {
		fileListenerList.add(listener);
	}
	public void removeFileListener(FileSelectedListener listener) {
		fileListenerList.remove(listener);
	}
	public void setSelectDirectoryOption(boolean selectDirectoryOption) {
		this.selectDirectoryOption = selectDirectoryOption;
	}
	public void addDirectoryListener(DirectorySelectedListener listener) {
		dirListenerList.add(listener);
	}
	public void removeDirectoryListener(DirectorySelectedListener listener) {
		dirListenerList.remove(listener);
	}
	public void showDialog() {
		// createFileDialog already calls show on the dialog before returning it, and the dialog is
		// then shown again here.
		createFileDialog().show();
	}
	/**
	 * Calls fileSelected on every registered listener through ListenerList's fire handler.
	 */
	private void fireFileSelectedEvent(final File file) {
		fileListenerList.fireEvent(new ListenerList.FireHandler<FileSelectedListener>() {
			public void fireEvent(FileSelectedListener listener) {
				listener.fileSelected(file);
			}
		});
	}
	private void fireDirectorySelectedEvent(final File directory) {

		dirListenerList.fireEvent(new ListenerList.FireHandler<DirectorySelectedListener>() {
			public void fireEvent(DirectorySelectedListener listener) {
				listener.directorySelected(directory);
			}
		});
	}
	private void loadFileList(File path) {

		this.currentPath = path;
		List<String> r = new ArrayList<>();

		if (path.exists()) {

			// Unreadable entries are rejected first. Without the directory option, a name passes
			// when its lowercased form ends with fileEndsWith, when fileEndsWith is null, or when
			// the entry is a directory.
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					if (!sel.canRead()) return false;
					if (selectDirectoryOption) return sel.isDirectory();
					else {
						boolean endsWith = fileEndsWith != null ? filename.toLowerCase().endsWith(fileEndsWith) : true;
						return endsWith || sel.isDirectory();

					}
				}
			};

			String[] fileList1 = path.list(filter);
			// File.list returns null when the path is not a directory or cannot be read, and that
			// case is treated as an empty listing.
			if (fileList1 == null) fileList1 = new String[0];
		    String filePath;

			int count = 0;

			for (String filename : fileList1) {

				// The size is read from the file of the same name under NetworkSignal, not from
				// the listed directory; for a file that is missing there, length() gives 0.
				filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/NetworkSignal/" + fileList1[count];

				count = count + 1;

				File fs = new File(filePath);
				long size = fs.length();
				String groesse;

				// Uses integer division: 3,500,000 bytes becomes 3417 kB, which is over 1024, so
				// it becomes 3 and the label is "MBytes"; exactly 1024 bytes stays "1024 Bytes".
				if (size > 1024) {
					size = size / 1024;

					if (size > 1024) {
						size = size / 1024;
						groesse = "MBytes";
					} else {
						groesse = "kBytes";
					}

				} else {
					groesse = "Bytes";
				}

				// Names containing either database marker are left out of the list.
				if (!(filename.contains("CelltowerDatabase.db") || filename.contains("Databases")))
					r.add(filename + "\n(" + size + " " + groesse + ")");

			}

		}

		//Create Array from List
		String[] filteredFileListString = new String[r.size()];
		filteredFileListString = r.toArray(filteredFileListString);

		this.fileList = filteredFileListString;
	}
	private File getChosenFile(String fileChosen) {
		// ".." is mapped to the parent directory, and any other name is resolved inside
		// currentPath.
		if (fileChosen.equals(PARENT_DIR)) return currentPath.getParentFile();
		else return new File(currentPath, fileChosen);
	}

	/**
	 * The suffix is lowercased because the filter compares it against the lowercased file name;
	 * null disables suffix filtering.
	 */
	public void setFileEndsWith(String fileEndsWith) {
		this.fileEndsWith = fileEndsWith != null ? fileEndsWith.toLowerCase() : fileEndsWith;

	}
	
	/**
	 * A duration of 0 means LENGTH_SHORT and any other value means LENGTH_LONG. An
	 * OutOfMemoryError while loading the background is swallowed, and the toast then shows without
	 * it.
	 */
	private void myToast(String txt_message, int toast_duration){
		  Toast toast = new Toast(activity);
		  LinearLayout toast_linear_layout1 = new LinearLayout(activity);
		  try {
			  toast_linear_layout1.setBackgroundResource(R.drawable.toast_back);
		  } catch (OutOfMemoryError e) { }
		  toast_linear_layout1.setOrientation(LinearLayout.VERTICAL);
		  toast_linear_layout1.setPadding(25, 25, 25, 25);
		  final TextView textView = new TextView(activity);
		  textView.setGravity(Gravity.CENTER_HORIZONTAL);
		  textView.setTextColor(context.getResources().getColor(R.color.white));
		  textView.setText(txt_message);
		  toast_linear_layout1.addView(textView);
		  toast.setView(toast_linear_layout1);
		  if (toast_duration == 0) {		  
			  toast.setDuration(Toast.LENGTH_SHORT);
		  } else {		  
			  toast.setDuration(Toast.LENGTH_LONG);
		  }
		  toast.show();
	}

	/**
	 * Shows a confirmation dialog with the file name. Yes deletes the file from NetworkSignal and
	 * reopens the list; No only closes the confirmation.
	 */
	private void deleteMyFile(String myfile) {

		View custom_alert_dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_file_delete, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		TextView info = (TextView) custom_alert_dialog.findViewById(R.id.textview_title);
		RippleView bu_yes = (RippleView) custom_alert_dialog.findViewById(R.id.button_yes);
		RippleView bu_no = (RippleView) custom_alert_dialog.findViewById(R.id.button_no);

		info.setText(activity.getString(R.string.str_delete_file) + "\n" + myfile);

		builder.setCancelable(true);
		builder.setView(custom_alert_dialog);

		final Dialog dialog = builder.create();
		dialog.show();

		bu_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						dialog.cancel();

						String files = Environment.getExternalStorageDirectory().getAbsolutePath() +
								"/NetworkSignal/" + myfile;
						File myfiles = new File(files);

						// The list is rebuilt only when the file existed; otherwise nothing
						// further happens after the confirmation closes.
						if (myfiles.exists()) {
							myfiles.delete();

							//Refresh Filelist
							File mPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
									+ "/NetworkSignal/" );

							// A new FileDialog is created because loadFileList runs only in the
							// constructor, so this instance's list would still show the deleted
							// file.
							FileDialog fileDialog = new FileDialog(activity, mPath);
							fileDialog.setFileEndsWith(".csv");
							fileDialog.showDialog();
						}
					}
				}, 350);

			}
		});

		bu_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						dialog.cancel();

					}
				}, 350);

			}
		});
	}
	
	/**
	 * Shows an informational dialog whose only wired button, No, closes it after 350 ms.
	 */
	private void installGoogleEarth(final Activity activity){

		View custom_alert_dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_google_earth, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		RippleView bu_no = (RippleView) custom_alert_dialog.findViewById(R.id.button_no);

		builder.setCancelable(true);
		builder.setView(custom_alert_dialog);

		final Dialog dialog = builder.create();
		dialog.show();

		bu_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						dialog.cancel();

					}
				}, 350);

			}
		});

		
	}
}
