package de.melvono.huawei_telnet2;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen's side of a partial widget update, which Robolectric's widget manager lacks: the
 * given actions are applied to the widget's current views. Registered in robolectric.properties.
 */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {

	@Implementation
	protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
		views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
	}
}
