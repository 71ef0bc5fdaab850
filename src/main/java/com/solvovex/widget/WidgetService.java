package com.solvovex.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService
{

    /**
     * The application context, not the service, is passed to the list factory.
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {

        // Factory that supplies the widget's list items
        return new WidgetListProvider(getApplicationContext(), intent);
    }

}
