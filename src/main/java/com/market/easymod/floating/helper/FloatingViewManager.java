/*
 * Keeps, for each context used as a key, the list of dialogs shown through it, so dialogs can
 * later be found, dismissed or removed by their exact runtime class. addDialog shows a dialog and
 * records it, and dismissAll dismisses every dialog under a context and drops that key. The map is
 * created on first use, and only getInstance is synchronized.
 */
package com.market.easymod.floating.helper;

import android.content.Context;

import com.market.easymod.floating.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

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
     * Keys are looked up with the context's equals and hashCode; an entry exists only after
     * addDialog and until dismissAll.
     */
    private HashMap<Object, List<BaseDialog>> dialogs;

    private List<BaseDialog> getDialogList(Context context) {
        if (dialogs == null) {
            dialogs = new HashMap<>();
        }

        List<BaseDialog> dialogList = dialogs.get(context);
        if (dialogList == null) {
            dialogList = new ArrayList<BaseDialog>();
            dialogs.put(context, dialogList);
        }
        return dialogList;
    }

    public void dismissAll(Context context) {
        if (dialogs == null) {
            return;
        }
        List<BaseDialog> dialogList = dialogs.get(context);
        if (dialogList != null) {
            // Exceptions from one dismiss are swallowed so the remaining dialogs are still
            // dismissed.
            for (BaseDialog dialog : dialogList) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
            dialogList.clear();
        }
        dialogs.remove(context);
    }

    public void addDialog(Context context, BaseDialog dialog) {
        // The value returned by showIfAlive, not the argument, is what gets stored.
        getDialogList(context).add(dialog.showIfAlive());
    }

    public boolean hasDialog(Context context, Class clazz) {
        if (dialogs == null) {
            return false;
        }
        List<BaseDialog> dialogList = dialogs.get(context);
        if (dialogList != null) {
            for (BaseDialog dialog : dialogList) {
                try {
                    // Exact class equality: an instance of a subclass of clazz does not match.
                    if (dialog.getClass().equals(clazz)) {
                        return true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    public void removeDialog(Context context, Class clazz) {
        if (dialogs == null) {
            return;
        }
        List<BaseDialog> dialogList = dialogs.get(context);
        if (dialogList != null) {
            Iterator<BaseDialog> iterator = dialogList.iterator();
            while (iterator.hasNext()) {
                BaseDialog dialog = iterator.next();
                try {
                    if (dialog.getClass().equals(clazz)) {
                        dialog.dismiss();
                        // Removing through the iterator avoids a ConcurrentModificationException;
                        // every matching dialog is removed, and one whose dismiss throws stays in
                        // the list.
                        iterator.remove();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
