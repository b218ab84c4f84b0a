package com.market.easymod.floating.helper;

import android.content.Context;

import com.market.easymod.floating.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks shown dialogs per Context so that they can be looked up by class and dismissed together.
 */
public class FloatingViewManager {

    private static FloatingViewManager instance;

    private FloatingViewManager() {

    }

    public static FloatingViewManager getInstance() {
        synchronized (FloatingViewManager.class) {
            if (instance == null) {
                instance = new FloatingViewManager();
            }

        }
        return instance;
    }

    /**
     * Keyed by the Context instance itself, so add and remove must pass the same object. Each
     * entry holds its context until dismissAll removes it.
     */
    private HashMap<Object, List<BaseDialog>> views;

    private List<BaseDialog> getViewList(Context context) {
        if (views == null) {
            views = new HashMap<>();
        }

        List<BaseDialog> viewList = views.get(context);
        if (viewList == null) {
            viewList = new ArrayList<BaseDialog>();
            views.put(context, viewList);
        }
        return viewList;
    }

    /**
     * A dismiss failure is ignored so that the remaining dialogs still close. The entry is removed
     * even when its list was already empty.
     */
    public void dismissAll(Context context) {
        if (views == null) {
            return;
        }
        List<BaseDialog> viewList = views.get(context);
        if (viewList != null) {
            for (BaseDialog view : viewList) {
                try {
                    view.dismiss();
                } catch (Exception e) {
                }
            }
            viewList.clear();
        }
        views.remove(context);
    }

    public void addView(Context context, BaseDialog dialog) {
        // Stores what showIfAlive returns, which need not be the dialog passed in.
        getViewList(context).add(dialog.showIfAlive());
    }

    /**
     * Matches the exact runtime class only, so subclasses of clazz do not count.
     */
    public boolean hasView(Context context, Class clazz) {
        if (views == null) {
            return false;
        }
        List<BaseDialog> viewList = views.get(context);
        if (viewList != null) {
            for (BaseDialog dialog : viewList) {
                try {
                    if (dialog.getClass().equals(clazz)) {
                        return true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Every dialog of exactly this class is dismissed, not just the first. Removing through the
     * iterator lets the list shrink during the loop. A dialog whose dismiss throws stays in the
     * list.
     */
    public void removeView(Context context, Class clazz) {
        if (views == null) {
            return;
        }
        List<BaseDialog> viewList = views.get(context);
        if (viewList != null) {
            Iterator<BaseDialog> iterator = viewList.iterator();
            while (iterator.hasNext()) {
                BaseDialog dialog = iterator.next();
                try {
                    if (dialog.getClass().equals(clazz)) {
                        dialog.dismiss();
                        iterator.remove();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
