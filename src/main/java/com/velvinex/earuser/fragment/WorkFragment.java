/*
 * Shows a staff workspace with four entries that open WebviewActivity pages and a Switch for
 * on-duty status. onResume, or a swipe, calls getData. Its NetworkController.KefuIndex callback
 * sets the switch from the server and then calls setAction, so no click listeners exist until a
 * load succeeds. Tapping the switch opens a confirm dialog. Confirming sends the requested state
 * through KefuSetOnLine and reloads. Cancel reloads from the server, and dismissing the dialog
 * puts the switch back locally.
 */
package com.velvinex.earuser.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.umeng.analytics.MobclickAgent;
import com.velvinex.earuser.R;
import com.velvinex.earuser.WebviewActivity;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.KefuIndex;
import com.velvinex.earuser.utils.ToastUtils;

public class WorkFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the last KefuIndex result; only the getData callback sets it.
     */
    private KefuIndex mKefuIndex;

    /**
     * These views have no click handlers until setAction runs after a successful load.
     */
    private LinearLayout work1, work2, work3, work4;
    private Switch online;


    public static WorkFragment newInstance() {
        WorkFragment fragment = new WorkFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "工作台");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_work, container, false);
        getActivity().setTitle("工作台");

        work1 = (LinearLayout) view.findViewById(R.id.work1);
        work2 = (LinearLayout) view.findViewById(R.id.work2);
        work3 = (LinearLayout) view.findViewById(R.id.work3);
        work4 = (LinearLayout) view.findViewById(R.id.work4);
        online = (Switch) view.findViewById(R.id.online);

        // No load starts here; onResume triggers the first refresh.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        return view;
    }

    /**
     * Runs after every successful load; setOnClickListener replaces any earlier listener, so
     * repeated calls do not stack handlers.
     */
    private void setAction() {
        work1.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, a running WebviewActivity in the task is brought
            // forward and gets the new intent, and activities above it are cleared, instead of a
            // second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", "我的待办");
            intent.putExtra("url", "http://api.app.example/wap/index/kefu_daibanlists");
            startActivity(intent);
        });

        work2.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", "订单处理");
            intent.putExtra("url", "http://api.app.example/wap/index/kefu_orderlists");
            startActivity(intent);
        });

        work3.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", "留言处理");
            intent.putExtra("url", "http://api.app.example/wap/index/kefu_feedbacklists");
            startActivity(intent);
        });

        work4.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", "工作日志");
            intent.putExtra("url", "http://api.app.example/wap/index/kefu_worklogs");
            startActivity(intent);
        });

        online.setOnClickListener(view -> {
            // The click arrives after the switch has already toggled, so isChecked is the
            // requested state: tapping it from off to on gives onlineFlag 1.
            final int onlineFlag = online.isChecked() ? 1 : 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示信息");
            builder.setMessage("确定切换上班在线状态？\n上班 - 上班在线可接收订单、咨询等待办推送消息；\n下班 - 离线后不推送待办信息到该账户。");
            // Cancel does not flip the switch back locally; the reload makes getData reset it from
            // the server's is_online value.
            builder.setNegativeButton("取消", (dialog, which) -> {
                mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
                onRefresh();
                MobclickAgent.onResume(getActivity());
                dialog.dismiss();
            });

            // onlineFlag is passed as the last argument of KefuSetOnLine, and the callback decides
            // the final switch state.
            builder.setPositiveButton("确定", (dialog, which) -> NetworkController.KefuSetOnLine(getActivity(), taskResult -> {
                if (taskResult != null && taskResult.retObj != null) {
                    BaseResponse response = (BaseResponse) taskResult.retObj;
                    if (response.getCode()) {
                        // On success the message holds the new status: "1" checks the switch, and
                        // any other text unchecks it.
                        online.setChecked(response.getMsg().equals("1"));
                    } else {
                        // On failure the message is shown as an error toast, and the reload that
                        // follows restores the switch from the server.
                        ToastUtils.error(getActivity(), response.getMsg());
                    }

                    mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
                    onRefresh();
                    MobclickAgent.onResume(getActivity());
                } else {
                    // nothing was stored: the switch goes back
                    online.setChecked(onlineFlag == 0);
                }
            }, onlineFlag));
            // Back or a tap outside sends nothing either.
            builder.setOnCancelListener(dialog -> online.setChecked(onlineFlag == 0));
            builder.show();
        });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the spinner and reloads, so the status is fetched again after
        // returning from a web page.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getData() {
        NetworkController.KefuIndex(getActivity(), taskResult -> {
            // The spinner stops before the null check, so a failed call also clears it.
            mSwipeRefreshLayout.setRefreshing(false);
            if (taskResult == null || taskResult.retObj == null) {
                return;
            } else {
                mKefuIndex = (KefuIndex) taskResult.retObj;
                // Only an is_online value of 1 checks the switch; any other value leaves it off.
                online.setChecked(mKefuIndex.getIs_online() == 1);
                // Listeners are attached after the switch state is set, so the first tap always
                // starts from the server's state.
                setAction();
            }
        });
    }

}
