/*
 * Lists locally saved video drafts, newest first, and lets the user open or delete them.
 * loadDrafts reads every VideoPublish row on a JobExecutor thread and posts the list back to the
 * main handler, which swaps drafts and the adapter data together. Tapping a row opens
 * VideoPublishActivity for that draft's id, and returning from it reloads the list. A missing
 * video file or a confirmed delete goes through deleteDraft, which clears the database rows, the
 * files and the adapter row. The toolbar text view toggles an edit mode, and rows are rebound
 * after each change.
 */
package com.norlatra.video.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.logger.core.Logger;
import com.norlatra.common.job.JobExecutor;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.FileUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.dialog.listener.DialogCallback;
import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerBuilder;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.model.bean.VideoPublish;
import com.norlatra.video.model.greendao.VideoPublishAuthDao;
import com.norlatra.video.model.greendao.VideoPublishDao;
import com.norlatra.video.ui.adapter.DraftListAdapter;
import com.norlatra.video.ui.base.BaseActivity;
import com.norlatra.video.ui.widget.ProgressWheel;
import com.norlatra.video.ui.widget.WrapLayoutManager;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.DialogHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 本地文件，视频草稿
 *
 */
public class DraftActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.draft_edit_text)
    AppCompatTextView mDraftEditText;
    @BindView(R.id.list_progress)
    ProgressWheel mListProgress;
    @BindView(R.id.list_root_view)
    FrameLayout mListRootView;

    private DraftListAdapter draftAdapter;
    /**
     * Null until the first loadDrafts result arrives. It is replaced on the main thread, where it
     * is handed to the adapter.
     */
    private List<VideoPublish> drafts;
    /**
     * Toggled by the toolbar text view and cleared by Back; it is read through isEditMode, and
     * each change is followed by notifyDataSetChanged.
     */
    private boolean editMode; // 编辑模式

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_draft);

        setupDefaultToolbar();
        toolbar.setTitle("草稿箱");

        final RecyclerView.LayoutManager layoutManager = new WrapLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // drafts is still null here; the real list arrives through setNewData once loadDrafts
        // finishes.
        draftAdapter = new DraftListAdapter(drafts, this);
        draftAdapter.setFirstOnly(true);
        mRecyclerView.setAdapter(draftAdapter);
        draftAdapter.setEnableLoadMore(false);
        addFooterSpacer();

        mRecyclerView.addItemDecoration(createItemDecoration());

        loadDrafts();

        draftAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseRecyclerAdapter adapter, final View view, final int position) {
                final VideoPublish videoPublish = drafts.get(position);
                // A draft opens only when its video file still exists; otherwise the row is
                // deleted at once, without the confirmation dialog.
                if(FileUtils.isFileExists(videoPublish.getVideoPath())) {
                    final Intent intent = new Intent(DraftActivity.this, VideoPublishActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putLong("video_publish_id", videoPublish.getId());
                    intent.putExtras(bundle);

                    // Request code 2007 is matched in onActivityResult, which reloads the list
                    // whatever the result code, so changes made on that screen show up.
                    startActivityForResult(intent, 2007);
                    overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
                } else {
                    AppHelper.showToast("草稿文件不存在!");
                    deleteDraft(position);
                }

            }
        });

        mDraftEditText.setOnClickListener(this);

        draftAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseRecyclerAdapter adapter, final View view, final int position) {
                // Only the delete child view reacts, and nothing is removed until the user
                // confirms the dialog.
                if (view.getId() == R.id.item_draft_delete_text) { // 删除草稿
                    DialogHelper.showCustomDialog(DraftActivity.this, "确定删除草稿?", new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            deleteDraft(position);
                        }
                    });
                }
            }
        });
    }

    /**
     * Deletes the draft's VideoPublish row, then the VideoPublishAuthDao row keyed by its video id
     * when that id isn't blank, then its video and cover files, and last the adapter row. It does
     * nothing when drafts is null or empty.
     */
    private void deleteDraft(final int position) {
        if (EmptyUtils.isNotEmpty(drafts)) {
            try {
                final VideoPublishDao videoPublishDao = MyApplication.getDaoSession().getVideoPublishDao();
                final VideoPublishAuthDao videoPublishAuthDao = MyApplication.getDaoSession().getVideoPublishAuthDao();

                final VideoPublish videoPublish = drafts.get(position);

                videoPublishDao.delete(videoPublish);
                if(!StringUtils.isTrimEmpty(videoPublish.getVideoId())) {
                    videoPublishAuthDao.deleteByKey(videoPublish.getVideoId());
                }

                // File deletion results are only logged; a failed delete doesn't stop the row from
                // being removed.
                boolean deleteVideo = FileUtils.deleteFile(videoPublish.getVideoPath());
                boolean deleteCover = FileUtils.deleteFile(videoPublish.getCoverPath());
                Logger.tag("Activity").log("deleteVideo=" + deleteVideo + ", deleteCover=" + deleteCover);

                // Runs last, so if an earlier step throws, the row stays on screen while the catch
                // block reports the error.
                draftAdapter.remove(position);
            } catch (Throwable ex) {
                // Any Throwable, including one from an out-of-range position, is sent to
                // CrashReport and logged instead of ending the screen.
                if (ex != null) {
                    CrashReport.postCatchedException(ex);
                    Logger.tag("CATCH_ERROR").e(ex.toString());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2007) {
            loadDrafts();
        }
    }

    private void addFooterSpacer() {
        final View view = new View(this);
        // A blank 10 dp footer leaves space below the last draft.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(10)) );
        draftAdapter.addFooterView(view);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Dividers use divider_line_color, the small_divider size and 16 dp insets on both sides;
        // draftAdapter decides for each row whether one is drawn.
        return new FlexibleDividerBuilder.Builder(this)
                .color(Utils.getResources().getColor(R.color.divider_line_color))
                .sizeResId(R.dimen.small_divider)
                .margin(ConvertUtils.dp2px(16), ConvertUtils.dp2px(16))
                .visibilityProvider(draftAdapter).build();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, restoring the "编辑" label and rebinding the rows; only
        // outside edit mode does it close the screen.
        if(editMode) {
            mDraftEditText.setText("编辑");
            editMode = false;
            draftAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    public void loadDrafts() {
        // Shows the progress wheel until the main-thread post below hides it again.
        ViewUtils.setGone(mListProgress, false);
        JobExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a JobExecutor thread and sorts by PublishTime descending, so the newest
                // draft comes first.
                final VideoPublishDao videoPublishDao = MyApplication.getDaoSession().getVideoPublishDao();

                // Handed over on the main thread, so taps read the list the rows show.
                final List<VideoPublish> list = videoPublishDao.queryBuilder()
                        .orderDesc(VideoPublishDao.Properties.PublishTime)
                        .list();

                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        drafts = list;
                        ViewUtils.setGone(mListProgress, true);
                        draftAdapter.setNewData(drafts);
                    }
                });
            }
        });
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onClick(final View v) {
        if(v == mDraftEditText) {
            // Flips between edit mode, labelled "完成", and normal mode, labelled "编辑".
            if(editMode) {
                mDraftEditText.setText("编辑");
                editMode = false;
            } else {
                mDraftEditText.setText("完成");
                editMode = true;
            }

            draftAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        // Both page calls use the simple class name, so the start reported in onResume and the end
        // reported in onPause carry the same key.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(getClass().getSimpleName());
        super.onResume();
    }

}
