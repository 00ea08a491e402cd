/*
 * Lists files supplied by ExportFileListLoader inside a ListFragment and lets the user open or
 * share each one. onCreate sets the titles and commits the fragment into R.id.fl_pdf. The fragment
 * builds an adapter over appModelList, hides the list behind a progress view and starts the
 * loader. onLoadFinished refills appModelList and reveals the list. A tap opens a dialog whose
 * choice opens or shares the file, and a long press shares it directly.
 */
package com.torritro.f.ch.bleLogger.data.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.data.model.FileModel;
import com.torritro.f.ch.bleLogger.data.observer.ExportFileListLoader;
import com.torritro.f.ch.bleLogger.utils.FileShareUtil;
import com.torritro.f.ch.bleLogger.utils.FileUtils;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.fragment.app.ListFragment;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Host screen only; all list, loading and file actions live in the nested fragment.
 */
public class ExportActivity extends BaseActivity {
    private NavigationBar mNav;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.nav_logger_title_file));
        setContentView(R.layout.activity_logger_export);
        // mNav is only used here to show the same title string inside the custom navigation bar.
        mNav = (NavigationBar) findViewById(R.id.nav_bar);

        mNav.setTitleString(getString(R.string.nav_logger_title_file));

        FragmentManager fm = getSupportFragmentManager();
        CursorLoaderListFragment list = new CursorLoaderListFragment();
        // replace, rather than add, keeps at most one fragment in fl_pdf each time onCreate runs.
        fm.beginTransaction().replace(R.id.fl_pdf, list).commit();
    }


    /**
     * Acts as its own loader callbacks, so the loader's results come back into onLoadFinished and
     * onLoaderReset below.
     */
    public static class CursorLoaderListFragment extends ListFragment
            implements LoaderManager.LoaderCallbacks<List<FileModel>> {

        /**
         * Backing rows for the adapter, addressed by list position in both click handlers; the
         * loader callbacks only ever change its contents, never the reference.
         */
        public List<FileModel> appModelList;
        public CommonAdapter<FileModel> commonAdapter;

        private final int LOADER_ID = 1;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {

            appModelList = new ArrayList<>();
            commonAdapter = new CommonAdapter<FileModel>(getActivity(),
                    R.layout.layout_list_item_screenshot, appModelList) {

                @Override
                public void convert(ViewHolder holder, FileModel t) {
                    String filename = t.getPath();
                    // The extension keeps its leading dot, for example "/x/log_01.pdf" gives
                    // ".pdf". Any extension not containing "pdf" gets the spreadsheet icon.
                    String ext = filename.substring(filename.lastIndexOf("."),
                            filename.length());
                    if (ext.contains("pdf")) {
                        holder.setImageResource(R.id.iv_fileType, R.mipmap.ic_file_pdf);
                    } else {
                        holder.setImageResource(R.id.iv_fileType, R.mipmap.ic_file_excel);
                    }
                    // Names longer than 25 characters get the smaller sp_36 size instead of sp_42.
                    // An empty or null name counts as short.
                    if(!TextUtils.isEmpty(t.getName()) && t.getName().length() > 25){
                        holder.setTextSize(R.id.tv_screenshot_name, 0, getContext().getResources().getDimensionPixelSize(R.dimen.sp_36));
                    }else {
                        holder.setTextSize(R.id.tv_screenshot_name, 0, getContext().getResources().getDimensionPixelSize(R.dimen.sp_42));
                    }
                    holder.setText(R.id.tv_screenshot_name, t.getName());
                    holder.setText(R.id.tv_screenshot_date, t.getCreateDate());
                    holder.setText(R.id.tv_screenshot_size, getString(R.string.label_file_size,
                            FileUtils.formatFileSize(getContext(), t.getSize())));
                }
            };
            setEmptyText(getString(R.string.logger_no_file));
            setListAdapter(commonAdapter);
            // The list stays hidden, showing progress, until onLoadFinished turns it back on.
            setListShown(false);
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    FileModel mo = appModelList.get(position);
                    File file = new File(mo.getPath());
                    // Sharing runs only when a path is set and the file still exists on disk;
                    // otherwise a short error toast is shown.
                    if (mo.getPath() != null && FileUtils.isFileExists(file)) {
                        FileShareUtil.shareFile(getActivity(), file);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.logger_file_error),
                                Toast.LENGTH_SHORT).show();
                    }


                    // Returning true marks the long press as consumed.
                    return true;
                }
            });

            // Destroying first means initLoader cannot reuse an existing loader with this id, so
            // onCreateLoader runs and loading starts again.
            getLoaderManager().destroyLoader(LOADER_ID);
            getLoaderManager().initLoader(LOADER_ID, null, this);
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public Loader<List<FileModel>> onCreateLoader(int id, Bundle args) {
            return new ExportFileListLoader(getActivity());
        }


        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // position is copied to a final local so the dialog callback can read it later.
            final int item = position;
            String message = "Item clicked: " + id;
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_action_title)
                    .titleGravity(GravityEnum.CENTER)
                    .items(R.array.select_action_type)
                    .itemsGravity(GravityEnum.CENTER)
                    .itemsColorRes(R.color.colorPrimary)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog materialDialog, View view, int j,
                                                CharSequence charSequence) {
                            // The row is looked up when an action is chosen, not when the item was
                            // tapped, so it reads whatever appModelList holds at that moment.
                            FileModel mo = appModelList.get(item);
                            File file = new File(mo.getPath());
                            // 0 opens the file, 1 shares it
                            switch (j) {
                                case 0:
                                    if (mo.getPath() != null && FileUtils.isFileExists(file)) {
                                        IntentUtil.toFileActivity(getActivity(), mo.getPath());
                                    } else {
                                        Toast.makeText(getActivity(), R.string.logger_file_error, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 1:
                                    if (mo.getPath() != null && FileUtils.isFileExists(file)) {
                                        FileShareUtil.shareFile(getActivity(), file);
                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.logger_file_error),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        }
                    })
                    .show();
        }

        @Override
        public void onLoaderReset(Loader<List<FileModel>> arg0) {
            // Emptying the rows keeps the adapter from showing data from a loader that no longer
            // exists.
            appModelList.clear();
            commonAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLoadFinished(Loader<List<FileModel>> arg0, List<FileModel> data) {

            // The list is refilled in place because the adapter was given this list object.
            // Assigning a new list to the field would not reach the adapter.
            appModelList.clear();
            appModelList.addAll(data);

            commonAdapter.notifyDataSetChanged();
            // When resumed, the list appears with the fade animation. Otherwise it is shown at
            // once.
            if (isResumed()) {
                setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }
        }
    }
}
