/*
 * Stand-in for the app's list items: an item names the registered factory that creates and
 * binds its view, and carries the data and callback for it. The list host creates a view with
 * item.factory.createView and binds it with item.factory.bindView.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.view.View;

import org.telegram.ui.ActionBar.Theme;

import java.util.HashMap;

public class CellItem {
    private static final HashMap<Class<? extends Factory>, Factory> factories = new HashMap<>();

    public final Factory factory;
    public Object data;
    public Object callback;

    public CellItem(Factory factory) {
        this.factory = factory;
    }

    /**
     * A new item for the registered factory of that class.
     */
    public static CellItem of(Class<? extends Factory> factoryClass) {
        Factory factory;
        synchronized (factories) {
            factory = factories.get(factoryClass);
        }
        if (factory == null) throw new IllegalStateException(factoryClass.getName() + " is not set up");
        return new CellItem(factory);
    }

    public static abstract class Factory {
        public static void setup(Factory factory) {
            synchronized (factories) {
                factories.put(factory.getClass(), factory);
            }
        }

        public abstract View createView(Context context, ViewFactoryContext viewFactoryContext, int currentAccount, int type, Theme.ThemeResourcesProvider resourcesProvider);

        public boolean isClickable() {
            return true;
        }

        public abstract void bindView(View view, CellItem item, boolean divider, ViewSettings settings, CellListAdapter adapter);
    }
}
