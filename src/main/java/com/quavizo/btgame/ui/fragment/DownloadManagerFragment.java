/*
 * Lists every task of the shared okserver DownloadManager and lets the user pause, resume,
 * install, open or delete each one. mDownloadInfos is rebuilt from the manager on every onResume,
 * and downloadListener is attached to each task so progress, finish and error events rebind just
 * that task's row. Game names, icons and package names come from CacheManager by task key;
 * doAction and the row's bind use the same state and install checks, so the button label matches
 * the action a tap runs.
 */
package com.quavizo.btgame.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.cache.CacheManager;
import com.quavizo.btgame.model.DownloadManagerModel;
import com.quavizo.btgame.model.cachebean.CacheGameBean;
import com.quavizo.btgame.utils.ApkUtils;
import com.quavizo.btgame.utils.UIHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：列出全部下载任务及其状态，可暂停/继续、安装或打开、删除。
 * 下载状态：0无 1等待 2下载中 3暂停 4完成 5出错
 */
public class DownloadManagerFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private TextView tvNoData;
    private DownloadManager downloadManager;
    /**
     * The adapter reads this list directly and has no other source of rows, so every change to it
     * must be followed by a notify call.
     */
    private final List<DownloadInfo> mDownloadInfos = new ArrayList<>();
    private DownloadAdapter mAdapter;

    @Override
    protected String getBaseFragmentTag() {
        return "下载管理";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_download_manager;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("下载管理");
        downloadManager = DownloadService.getDownloadManager();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mAdapter = new DownloadAdapter();
        mRecyclerView.setAdapter(mAdapter);
        //进入下载管理后，隐藏“有新下载”的提示
        DownloadManagerModel.getInstance().notifyDownload(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTasks();
    }

    private void refreshTasks() {
        // The list is final, so it is cleared and refilled in place; a null task list from the
        // manager leaves it empty.
        mDownloadInfos.clear();
        List<DownloadInfo> allTask = downloadManager.getAllTask();
        if (allTask != null) {
            mDownloadInfos.addAll(allTask);
        }
        for (DownloadInfo downloadInfo : mDownloadInfos) {
            // Setting the listener on each task routes its callbacks to this fragment; tasks added
            // elsewhere are picked up on the next onResume.
            downloadInfo.setListener(downloadListener);
        }
        mAdapter.notifyDataSetChanged();
        tvNoData.setVisibility(mDownloadInfos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void notifyInfoChanged(DownloadInfo downloadInfo) {
        // Lookup by equals first; if that finds nothing, the first row with the same download url
        // is used, and a task not in the list is ignored.
        int index = mDownloadInfos.indexOf(downloadInfo);
        if (index < 0) {
            for (int i = 0; i < mDownloadInfos.size(); i++) {
                if (TextUtils.equals(mDownloadInfos.get(i).getUrl(), downloadInfo.getUrl())) {
                    index = i;
                    break;
                }
            }
        }
        // Only that row is rebound, not the whole list.
        if (index >= 0 && mAdapter != null) {
            mAdapter.notifyItemChanged(index);
        }
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            notifyInfoChanged(downloadInfo);
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            notifyInfoChanged(downloadInfo);
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            notifyInfoChanged(downloadInfo);
        }
    };

    /**
     * Null when the cache holds no game for this task key.
     */
    private String getPackageName(DownloadInfo downloadInfo) {
        CacheGameBean apkInfo = CacheManager.getInstance().getCacheDownloadData(downloadInfo.getTaskKey());
        return apkInfo == null ? null : apkInfo.getGamePackageName();
    }

    /**
     * 按状态执行：下载中/等待 -> 暂停；无/暂停/出错 -> 继续；完成 -> 打开或安装
     */
    private void doAction(DownloadInfo downloadInfo) {
        // e.g. state 2 pauses the task, 5 restarts it, and 4 with the game installed opens it; a
        // state outside 0..5 only refreshes the row.
        int state = downloadInfo.getState();
        if (state == 1 || state == 2) {
            downloadManager.pauseTask(downloadInfo.getUrl());
        } else if (state == 0 || state == 3 || state == 5) {
            downloadManager.restartTask(downloadInfo.getUrl());
            // The listener is set again on this DownloadInfo after restartTask so its row keeps
            // receiving updates.
            downloadInfo.setListener(downloadListener);
        } else if (state == 4) {
            String packageName = getPackageName(downloadInfo);
            // Installed game first: open it; otherwise install the downloaded APK if it is still
            // on disk; otherwise the file is gone and the download starts again.
            if (!TextUtils.isEmpty(packageName) && ApkUtils.isAvailable(_mActivity, packageName)) {
                ApkUtils.open(_mActivity, packageName);
            } else {
                File targetFile = downloadInfo.getTargetPath() == null ? null : new File(downloadInfo.getTargetPath());
                if (targetFile != null && targetFile.exists()) {
                    ApkUtils.install(_mActivity, targetFile);
                } else {
                    downloadManager.restartTask(downloadInfo.getUrl());
                    downloadInfo.setListener(downloadListener);
                }
            }
        }
        // Rebinds the row at once so the label reflects the action without waiting for a callback.
        notifyInfoChanged(downloadInfo);
    }

    private void deleteTask(DownloadInfo downloadInfo) {
        // Nothing changes until the user confirms; then the task leaves the manager, this list and
        // the screen, and the empty text is updated.
        new AlertDialog.Builder(_mActivity)
                .setMessage("是否删除该下载任务？")
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("删除", (dialog, which) -> {
                    downloadManager.removeTask(downloadInfo.getUrl(), true);
                    mDownloadInfos.remove(downloadInfo);
                    mAdapter.notifyDataSetChanged();
                    tvNoData.setVisibility(mDownloadInfos.isEmpty() ? View.VISIBLE : View.GONE);
                    UIHelper.showToast("已删除");
                })
                .show();
    }

    /**
     * Each position maps to the DownloadInfo at the same index in mDownloadInfos.
     */
    class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_manager, parent, false);
            return new DownloadViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DownloadViewHolder holder, int position) {
            holder.bind(mDownloadInfos.get(position));
        }

        @Override
        public int getItemCount() {
            return mDownloadInfos.size();
        }
    }

    class DownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGameIcon;
        TextView tvGameName;
        ProgressBar progressBar;
        TextView tvDownloadSize;
        TextView tvStatus;
        TextView tvAction;
        TextView tvDelete;

        DownloadViewHolder(View itemView) {
            super(itemView);
            ivGameIcon = (ImageView) itemView.findViewById(R.id.iv_game_icon);
            tvGameName = (TextView) itemView.findViewById(R.id.tv_game_name);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            tvDownloadSize = (TextView) itemView.findViewById(R.id.tv_download_size);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvAction = (TextView) itemView.findViewById(R.id.tv_action);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
        }

        /**
         * Called on each rebind, including every progress callback through notifyItemChanged, so
         * it reads the cache and checks the file system each time.
         */
        void bind(DownloadInfo downloadInfo) {
            CacheGameBean cacheGameBean = CacheManager.getInstance().getCacheDownloadData(downloadInfo.getTaskKey());
            // The file name shows when the cache has no game name.
            String name = downloadInfo.getFileName();
            if (cacheGameBean != null && !TextUtils.isEmpty(cacheGameBean.getGamename())) {
                name = cacheGameBean.getGamename();
            }
            tvGameName.setText(name);
            // Without a cached icon the image view is left as it is.
            if (cacheGameBean != null && !TextUtils.isEmpty(cacheGameBean.getGameicon())) {
                Glide.with(_mActivity).load(cacheGameBean.getGameicon()).into(ivGameIcon);
            }

            float progress = downloadInfo.getProgress();
            // Progress is treated as a 0..1 fraction: 0.4567 sets the bar to 45 and reads 45.67%
            // in the status text of a running task.
            progressBar.setProgress((int) (progress * 100));
            tvDownloadSize.setText(Formatter.formatFileSize(_mActivity, downloadInfo.getDownloadLength())
                    + "/" + Formatter.formatFileSize(_mActivity, downloadInfo.getTotalLength()));

            // Labels follow the same state numbers doAction acts on; state 0 and any unknown value
            // show 未开始 with a 下载 button.
            switch (downloadInfo.getState()) {
                case 1:
                    tvStatus.setText("等待中");
                    tvAction.setText("暂停");
                    break;
                case 2:
                    tvStatus.setText("下载中 " + new DecimalFormat("#0.00").format(progress * 100) + "%");
                    tvAction.setText("暂停");
                    break;
                case 3:
                    tvStatus.setText("已暂停");
                    tvAction.setText("继续");
                    break;
                case 4: {
                    tvStatus.setText("下载完成");
                    // Same order as doAction for a finished task: open, install, then download
                    // again, so the label names what a tap will do.
                    String packageName = getPackageName(downloadInfo);
                    if (!TextUtils.isEmpty(packageName) && ApkUtils.isAvailable(_mActivity, packageName)) {
                        tvAction.setText("打开");
                    } else if (downloadInfo.getTargetPath() != null && new File(downloadInfo.getTargetPath()).exists()) {
                        tvAction.setText("安装");
                    } else {
                        tvAction.setText("下载");
                    }
                    break;
                }
                case 5:
                    tvStatus.setText("下载出错");
                    tvAction.setText("重试");
                    break;
                default:
                    tvStatus.setText("未开始");
                    tvAction.setText("下载");
                    break;
            }
            // Listeners are replaced on every bind, so a recycled row acts on the task it
            // currently shows.
            tvAction.setOnClickListener(v -> doAction(downloadInfo));
            tvDelete.setOnClickListener(v -> deleteTask(downloadInfo));
        }
    }
}
