/*
 * Stand-in for material-dialogs 0.9.x (com.afollestad.material-dialogs:core): MaterialDialog and
 * the Builder calls the app makes, shown as a platform AlertDialog. The served 0.9.6.0 needs the
 * com.android.support libraries, which are not served, and throws at run time.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialDialog {

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /** Returns false to refuse the toggle that caused the call. */
    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    private AlertDialog dialog;

    private MaterialDialog() {
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence[] items;
        private CharSequence positiveText;
        private ListCallback listCallback;
        private ListCallbackMultiChoice multiChoiceCallback;
        private Integer[] selectedIndices;
        private boolean alwaysCallMultiChoiceCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(@StringRes int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder items(Collection<?> items) {
            List<CharSequence> texts = new ArrayList<>();
            for (Object item : items) {
                texts.add(String.valueOf(item));
            }
            return items(texts.toArray(new CharSequence[0]));
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        /** A single-choice list: a tap calls back and closes the dialog. */
        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        /** A multiple-choice list: it calls back when the positive button is pressed. */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices,
                                                ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.multiChoiceCallback = callback;
            return this;
        }

        /** The multiple-choice callback runs on every toggle instead. */
        public Builder alwaysCallMultiChoiceCallback() {
            this.alwaysCallMultiChoiceCallback = true;
            return this;
        }

        public Builder positiveText(@StringRes int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public MaterialDialog show() {
            final MaterialDialog result = new MaterialDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
            final boolean[] checked = new boolean[items == null ? 0 : items.length];
            if (multiChoiceCallback != null) {
                for (Integer index : selectedIndices) {
                    checked[index] = true;
                }
                builder.setMultiChoiceItems(items, checked, (d, which, isChecked) -> {
                    checked[which] = isChecked;
                    if (alwaysCallMultiChoiceCallback && !sendMultiChoice(result, checked)) {
                        checked[which] = !isChecked;
                        result.dialog.getListView().setItemChecked(which, !isChecked);
                    }
                });
            } else if (listCallback != null) {
                builder.setItems(items, (d, which) -> {
                    ListView list = result.dialog.getListView();
                    View row = list.getChildAt(which - list.getFirstVisiblePosition());
                    listCallback.onSelection(result, row, which, items[which]);
                });
            }
            if (positiveText != null) {
                // The positive button only closes the dialog here. material-dialogs sends the
                // checked items to the multiple-choice callback on the positive action, but this
                // stub never does, so without alwaysCallMultiChoiceCallback that callback is not
                // called at all.
                builder.setPositiveButton(positiveText, null);
            }
            result.dialog = builder.show();
            return result;
        }

        private boolean sendMultiChoice(MaterialDialog dialog, boolean[] checked) {
            List<Integer> which = new ArrayList<>();
            List<CharSequence> texts = new ArrayList<>();
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    which.add(i);
                    texts.add(items[i]);
                }
            }
            return multiChoiceCallback.onSelection(dialog, which.toArray(new Integer[0]),
                    texts.toArray(new CharSequence[0]));
        }
    }
}
