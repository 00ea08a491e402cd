// Stand-in for material-dialogs 0.9.x com.afollestad.materialdialogs.MaterialDialog and its Builder and
// callbacks (the served build needs the old support library). A working dialog over android.app.AlertDialog:
// title, content, positive/negative buttons, plain, single-choice and multi-choice lists, text input,
// a progress bar and a custom view; the callbacks fire as in the library.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

/**
 * Builds its views in code on top of the platform AlertDialog, whereas the library's
 * MaterialDialog extends its own Dialog subclass with themed XML layouts. No neutral button is
 * ever added here, so no callback ever receives DialogAction.NEUTRAL.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    protected final Builder builder;
    private final TextView titleView;
    private TextView contentView;
    private EditText inputView;
    private ProgressBar progressBar;
    private ListView listView;
    private final TreeSet<Integer> selectedIndices = new TreeSet<>();

    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        int pad = dp(context, 24);

        titleView = new TextView(context);
        titleView.setPadding(pad, pad, pad, dp(context, 8));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setGravity(builder.titleGravity.getGravityInt());
        if (builder.titleColor != 0) {
            titleView.setTextColor(builder.titleColor);
        }
        if (builder.title != null) {
            titleView.setText(builder.title);
            setCustomTitle(titleView);
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, dp(context, 8), pad, 0);

        if (builder.content != null || builder.progress > -2) {
            contentView = new TextView(context);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            contentView.setGravity(builder.contentGravity.getGravityInt());
            if (builder.content != null) {
                contentView.setText(builder.content);
            }
            root.addView(contentView, matchWrap());
        }

        if (builder.progress > -2) {
            if (builder.indeterminateProgress) {
                progressBar = new ProgressBar(context);
            } else {
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(builder.progressMax);
            }
            root.addView(progressBar, matchWrap());
        }

        if (builder.inputCallback != null) {
            inputView = new EditText(context);
            if (builder.inputType != -1) {
                inputView.setInputType(builder.inputType);
            }
            inputView.setHint(builder.inputHint);
            if (builder.inputPrefill != null) {
                inputView.setText(builder.inputPrefill);
                inputView.setSelection(inputView.getText().length());
            }
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updatePositiveForInput();
                    if (builder.alwaysCallInputCallback) {
                        builder.inputCallback.onInput(MaterialDialog.this, s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            root.addView(inputView, matchWrap());
        }

        if (builder.items != null && !builder.items.isEmpty()) {
            listView = new ListView(context);
            final int itemLayout;
            if (builder.listCallbackSingleChoice != null) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                itemLayout = android.R.layout.simple_list_item_single_choice;
            } else if (builder.listCallbackMultiChoice != null) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                itemLayout = android.R.layout.simple_list_item_multiple_choice;
            } else {
                itemLayout = android.R.layout.simple_list_item_1;
            }
            listView.setAdapter(new ArrayAdapter<CharSequence>(context, itemLayout, builder.items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    if (v instanceof TextView) {
                        ((TextView) v).setGravity(builder.itemsGravity.getGravityInt()
                                | android.view.Gravity.CENTER_VERTICAL);
                        if (builder.itemColor != 0) {
                            ((TextView) v).setTextColor(builder.itemColor);
                        }
                    }
                    return v;
                }
            });
            if (builder.listCallbackSingleChoice != null && builder.selectedIndex >= 0
                    && builder.selectedIndex < builder.items.size()) {
                listView.setItemChecked(builder.selectedIndex, true);
            }
            if (builder.listCallbackMultiChoice != null && builder.selectedIndices != null) {
                for (Integer i : builder.selectedIndices) {
                    if (i != null && i >= 0 && i < builder.items.size()) {
                        selectedIndices.add(i);
                        listView.setItemChecked(i, true);
                    }
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemSelected(view, position);
                }
            });
            root.addView(listView, matchWrap());
        }

        if (builder.customView != null) {
            View custom = builder.customView;
            if (custom.getParent() instanceof ViewGroup) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            if (builder.wrapCustomViewInScroll) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(custom);
                custom = scroll;
            }
            root.addView(custom, matchWrap());
        }
        setView(root);

        // the buttons get their listeners in show(), so that they can keep the dialog open
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    private static int dp(Context context, int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show() {
        super.show();
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive != null) {
            if (builder.positiveColor != 0) {
                positive.setTextColor(builder.positiveColor);
            }
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick(DialogAction.POSITIVE);
                }
            });
        }
        Button negative = getButton(BUTTON_NEGATIVE);
        if (negative != null) {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick(DialogAction.NEGATIVE);
                }
            });
        }
        updatePositiveForInput();
    }

    private void onActionClick(DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            if (builder.listCallbackSingleChoice != null && !builder.alwaysCallSingleChoiceCallback) {
                sendSingleChoiceCallback(null);
            }
            if (builder.listCallbackMultiChoice != null) {
                sendMultiChoiceCallback();
            }
            if (builder.onPositiveCallback != null) {
                builder.onPositiveCallback.onClick(this, which);
            }
            if (builder.inputCallback != null && inputView != null && !builder.alwaysCallInputCallback) {
                builder.inputCallback.onInput(this, inputView.getText());
            }
            if (builder.autoDismiss) {
                dismiss();
            }
        } else {
            if (builder.onNegativeCallback != null) {
                builder.onNegativeCallback.onClick(this, which);
            }
            if (builder.autoDismiss) {
                cancel();
            }
        }
    }

    private void onItemSelected(View view, int position) {
        CharSequence text = builder.items.get(position);
        if (builder.listCallbackSingleChoice != null) {
            boolean allowSelection;
            int oldSelected = builder.selectedIndex;
            if (builder.autoDismiss && builder.positiveText == null) {
                dismiss();
                allowSelection = false;
                builder.selectedIndex = position;
                sendSingleChoiceCallback(view);
            } else if (builder.alwaysCallSingleChoiceCallback) {
                builder.selectedIndex = position;
                allowSelection = sendSingleChoiceCallback(view);
                builder.selectedIndex = oldSelected;
            } else {
                allowSelection = true;
            }
            if (allowSelection) {
                builder.selectedIndex = position;
            }
            if (builder.selectedIndex >= 0) {
                listView.setItemChecked(builder.selectedIndex, true);
            } else {
                listView.clearChoices();
            }
        } else if (builder.listCallbackMultiChoice != null) {
            if (selectedIndices.contains(position)) {
                selectedIndices.remove(position);
            } else {
                selectedIndices.add(position);
            }
            listView.setItemChecked(position, selectedIndices.contains(position));
        } else {
            if (builder.autoDismiss) {
                dismiss();
            }
            if (builder.listCallback != null) {
                builder.listCallback.onSelection(this, view, position, text);
            }
        }
    }

    private boolean sendSingleChoiceCallback(View v) {
        CharSequence text = null;
        if (builder.selectedIndex >= 0 && builder.selectedIndex < builder.items.size()) {
            text = builder.items.get(builder.selectedIndex);
        }
        return builder.listCallbackSingleChoice.onSelection(this, v, builder.selectedIndex, text);
    }

    private boolean sendMultiChoiceCallback() {
        List<CharSequence> texts = new ArrayList<>();
        for (Integer i : selectedIndices) {
            if (i >= 0 && i <= builder.items.size() - 1) {
                texts.add(builder.items.get(i));
            }
        }
        return builder.listCallbackMultiChoice.onSelection(this,
                selectedIndices.toArray(new Integer[0]), texts.toArray(new CharSequence[0]));
    }

    /** With inputRange set, the positive button works only for an input length within it. */
    private void updatePositiveForInput() {
        if (inputView == null) {
            return;
        }
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive == null) {
            return;
        }
        int length = inputView.getText().length();
        boolean ok = builder.inputAllowEmpty || length > 0;
        if (builder.inputMinLength > 0 && length < builder.inputMinLength) {
            ok = false;
        }
        if (builder.inputMaxLength > 0 && length > builder.inputMaxLength) {
            ok = false;
        }
        positive.setEnabled(ok);
    }

    public final Builder getBuilder() {
        return builder;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        setCustomTitle(titleView);
    }

    @Override
    public void setTitle(int titleRes) {
        setTitle(builder.context.getString(titleRes));
    }

    /**
     * When the dialog was built with neither content nor progress, contentView is null and this
     * call does nothing. In the library the content view is part of every dialog's layout, so
     * content can be set later.
     */
    public final void setContent(CharSequence content) {
        if (contentView != null) {
            contentView.setText(content);
            contentView.setVisibility(content == null || content.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public final void setContent(int contentRes) {
        setContent(builder.context.getString(contentRes));
    }

    public final int getCurrentProgress() {
        return progressBar == null ? -1 : progressBar.getProgress();
    }

    public final int getMaxProgress() {
        return progressBar == null ? -1 : progressBar.getMax();
    }

    public final void incrementProgress(int by) {
        setProgress(getCurrentProgress() + by);
    }

    public final void setProgress(int progress) {
        if (progressBar == null || builder.indeterminateProgress) {
            throw new IllegalStateException("Cannot use setProgress() on this dialog.");
        }
        progressBar.setProgress(progress);
    }

    public final void setMaxProgress(int max) {
        if (progressBar == null || builder.indeterminateProgress) {
            throw new IllegalStateException("Cannot use setMaxProgress() on this dialog.");
        }
        progressBar.setMax(max);
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected GravityEnum titleGravity = GravityEnum.START;
        protected int titleColor;
        protected CharSequence content;
        protected GravityEnum contentGravity = GravityEnum.START;
        protected List<CharSequence> items;
        protected GravityEnum itemsGravity = GravityEnum.START;
        protected int itemColor;
        protected int widgetColor;
        protected int positiveColor;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected SingleButtonCallback onPositiveCallback;
        protected SingleButtonCallback onNegativeCallback;
        protected ListCallback listCallback;
        protected ListCallbackSingleChoice listCallbackSingleChoice;
        protected ListCallbackMultiChoice listCallbackMultiChoice;
        protected boolean alwaysCallSingleChoiceCallback;
        protected int selectedIndex = -1;
        protected Integer[] selectedIndices;
        protected InputCallback inputCallback;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        protected boolean inputAllowEmpty = true;
        protected boolean alwaysCallInputCallback;
        protected int inputType = -1;
        protected int inputMinLength = -1;
        protected int inputMaxLength = -1;
        protected int progress = -2;
        protected int progressMax;
        protected boolean indeterminateProgress;
        protected View customView;
        protected boolean wrapCustomViewInScroll;
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;
        protected boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public final Context getContext() {
            return context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleGravity(GravityEnum gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            this.titleColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            if (customView != null) {
                throw new IllegalStateException("You cannot set content() when you're using a custom view.");
            }
            this.content = content;
            return this;
        }

        public Builder contentGravity(GravityEnum gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public Builder items(int itemsRes) {
            return items(context.getResources().getTextArray(itemsRes));
        }

        public Builder items(Collection collection) {
            if (collection.size() > 0) {
                CharSequence[] array = new CharSequence[collection.size()];
                int i = 0;
                for (Object obj : collection) {
                    array[i++] = obj.toString();
                }
                items(array);
            } else if (collection.size() == 0) {
                items = new ArrayList<>();
            }
            return this;
        }

        public Builder items(CharSequence... items) {
            if (customView != null) {
                throw new IllegalStateException("You cannot set items() when you're using a custom view.");
            }
            this.items = new ArrayList<>(Arrays.asList(items));
            return this;
        }

        public Builder itemsGravity(GravityEnum gravity) {
            this.itemsGravity = gravity;
            return this;
        }

        public Builder itemsColorRes(int colorRes) {
            this.itemColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /**
         * The color is stored in widgetColor, but nothing here reads it, so list checkmarks, the
         * progress bar and the input field keep the platform tint. The library tints those widgets
         * with this color.
         */
        public Builder widgetColorRes(int colorRes) {
            this.widgetColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            this.listCallbackSingleChoice = null;
            this.listCallbackMultiChoice = null;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallback = null;
            this.listCallbackSingleChoice = callback;
            this.listCallbackMultiChoice = null;
            return this;
        }

        public Builder alwaysCallSingleChoiceCallback() {
            this.alwaysCallSingleChoiceCallback = true;
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.listCallback = null;
            this.listCallbackSingleChoice = null;
            this.listCallbackMultiChoice = callback;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            if (positiveRes == 0) {
                return this;
            }
            return positiveText(context.getText(positiveRes));
        }

        public Builder positiveText(CharSequence message) {
            this.positiveText = message;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            if (negativeRes == 0) {
                return this;
            }
            return negativeText(context.getText(negativeRes));
        }

        public Builder negativeText(CharSequence message) {
            this.negativeText = message;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput,
                             InputCallback callback) {
            if (customView != null) {
                throw new IllegalStateException("You cannot set content() when you're using a custom view.");
            }
            this.inputCallback = callback;
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            return input(hint, prefill, true, callback);
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        /**
         * Here the range only enables or disables the positive button, through
         * updatePositiveForInput. The library also shows a length counter under the input and
         * colors it when the length is out of range.
         */
        public Builder inputRange(int minLength, int maxLength) {
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            if (minLength > 0) {
                this.inputAllowEmpty = false;
            }
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            if (customView != null) {
                throw new IllegalStateException("You cannot set progress() when you're using a custom view.");
            }
            this.indeterminateProgress = indeterminate;
            this.progress = -1;
            this.progressMax = max;
            return this;
        }

        /**
         * showMinMax is ignored, so the bar never gets the progress labels that the library shows
         * under it when this flag is true.
         */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            return progress(indeterminate, max);
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            if (content != null) {
                throw new IllegalStateException("You cannot use customView() when you have content set.");
            } else if (items != null) {
                throw new IllegalStateException("You cannot use customView() when you have items set.");
            } else if (inputCallback != null) {
                throw new IllegalStateException("You cannot use customView() with an input dialog");
            } else if (progress > -2) {
                throw new IllegalStateException("You cannot use customView() with a progress dialog");
            }
            this.customView = view;
            this.wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
