/*
 * Builds the account tab. The header shows the signed-in user's nickname, grade, avatar and unread
 * message count, and a set of rows opens other activities. onCreateView binds the views, attaches
 * the click handlers in setAction and fills the header from the user cached in EarApplication
 * through refreshdata. Each onResume shows the swipe spinner and calls onRefresh. That fetches
 * user info from NetworkController; the reply stops the spinner, stores a returned User in
 * EarApplication and in a local FinalDb database, updates the badge and calls refreshdata again.
 * Sign-in state is read from EarApplication's user id: CheckIsLogin treats exactly 0 as signed
 * out, while the other checks require an id above zero.
 */
package com.velvinex.earuser.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velvinex.earuser.ChongzhiActivity;
import com.velvinex.earuser.EarApplication;
import com.velvinex.earuser.LoginActivity;
import com.velvinex.earuser.MainActivity;
import com.velvinex.earuser.MessageActivity;
import com.velvinex.earuser.MyDoctorActivity;
import com.velvinex.earuser.MyWalletActivity;
import com.velvinex.earuser.MyZixunActivity;
import com.velvinex.earuser.R;
import com.velvinex.earuser.ShezhiActivity;
import com.velvinex.earuser.WebviewActivity;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.User;
import com.velvinex.earuser.view.SyncCircleImageView;

import net.tsz.afinal.FinalDb;

/**
 * Implements OnRefreshListener so that both the swipe gesture and onResume run the same fetch.
 */
public class MyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private SyncCircleImageView avatar;
    private TextView username;
    private TextView userdengji;
    private LinearLayout userbox;
    /**
     * Unread-message badge; getData hides it whenever the count is not positive.
     */
    private TextView messagecount;

    /**
     * Each of these rows is bound in onCreateView and given its click listener in setAction.
     */
    private RelativeLayout btn_1;
    private RelativeLayout btn_2;
    private RelativeLayout btn_3;
    private RelativeLayout btn_4;
    private RelativeLayout btn_5;
    private RelativeLayout btn_7;
    private RelativeLayout btn_9;
    private RelativeLayout btn_10;
    private RelativeLayout btn_11;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public MyFragment() {
    }

    public static MyFragment newInstance() {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "我的");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my, container, false);
        // The toolbar belongs to MainActivity and is shared, so each fragment restyles it in its
        // own onCreateView; the title and color set here last until another fragment's
        // onCreateView changes them.
        MainActivity.getInstent().settoolbartitle("");
        MainActivity.getInstent().settoobarvisiable(true);
        MainActivity.getInstent().toolbar.setBackgroundColor(Color.parseColor("#46afdf"));

        avatar = view.findViewById(R.id.avatar);
        username = view.findViewById(R.id.username);
        userdengji = view.findViewById(R.id.userdengji);
        messagecount = view.findViewById(R.id.messagecount);
        userbox = view.findViewById(R.id.userbox);

        btn_1 = view.findViewById(R.id.btn_1);
        btn_2 = view.findViewById(R.id.btn_2);
        btn_3 = view.findViewById(R.id.btn_3);
        btn_4 = view.findViewById(R.id.btn_4);
        btn_5 = view.findViewById(R.id.btn_5);
        btn_7 = view.findViewById(R.id.btn_7);
        btn_9 = view.findViewById(R.id.btn_9);
        btn_10 = view.findViewById(R.id.btn_10);
        btn_11 = view.findViewById(R.id.btn_11);
        // Must run after every row and userbox has been found, because it calls setOnClickListener
        // on each field and a null one would throw.
        setAction();

        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        // Fills the header from the cached user right away, so the screen has content before the
        // network reply arrives or if it fails.
        refreshdata();
        return view;
    }

    /**
     * Rows that go through CheckIsLogin open their screen only when signed in; otherwise
     * CheckIsLogin has already started LoginActivity. btn_10, btn_11 and userbox test getUserid()
     * > 0 themselves and open LoginActivity in the else branch, while btn_9 opens with no check.
     */
    private void setAction() {
        //我的咨询
        btn_1.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), MyZixunActivity.class);
                startActivity(intent);
            }
        });

        //我的医生
        btn_2.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), MyDoctorActivity.class);
                startActivity(intent);
            }
        });

        //我的病例
        btn_3.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task has
                // the activities above it closed and receives this intent in onNewIntent instead
                // of a new instance being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title", "我的情况");
                intent.putExtra("url", "http://api.hearing-app.example/wap/index/mybingli");
                startActivity(intent);
            }
        });

        //我的钱包
        btn_4.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                startActivity(intent);
            }
        });

        //充值
        btn_5.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), ChongzhiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        //我的消息
        btn_7.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        //关于
        btn_9.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", "关于");
            intent.putExtra("url", "http://api.hearing-app.example/portal/page/index/id/60");
            startActivity(intent);
        });

        //我的设置
        btn_10.setOnClickListener(view -> {
            if (EarApplication.getInstance().getUserid() > 0) {
                Intent intent = new Intent(getActivity(), ShezhiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        //线上评估
        btn_11.setOnClickListener(view -> {
            if (EarApplication.getInstance().getUserid() > 0) {
                // Launched without the CLEAR_TOP and SINGLE_TOP flags that the other
                // WebviewActivity rows set.
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "评估报告");
                intent.putExtra("url", "http://api.hearing-app.example/wap/Index/zaixianpinggu");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // 用户信息：已登录进入设置，否则登录
        userbox.setOnClickListener(view -> {
            if (EarApplication.getInstance().getUserid() > 0) {
                Intent intent = new Intent(getActivity(), ShezhiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Reached both from the pull gesture and from onResume.
     */
    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        NetworkController.GetUserinfo(this.getActivity(), taskResult -> {
            // The spinner is stopped before the result is checked, so it also stops when the
            // request fails or returns something other than a User.
            mSwipeRefreshLayout.setRefreshing(false);
            // Only a User result updates state; any other result leaves the cached user as it was.
            if (taskResult != null && taskResult.retObj != null && taskResult.retObj instanceof User) {
                User response = (User) taskResult.retObj;
                EarApplication.setUserinfo(response);
                // A count of 3 shows "3" on a visible badge; 0 or a negative count sets "0" and
                // hides the badge.
                if (response.getMessagecount() > 0) {
                    messagecount.setText(String.valueOf(response.getMessagecount()));
                    messagecount.setVisibility(View.VISIBLE);
                } else {
                    messagecount.setText("0");
                    messagecount.setVisibility(View.GONE);
                }

                // Writes the fetched user into the row of the local database whose userid equals
                // the current id, for example the where clause "userid = 42" when the id is 42.
                FinalDb db = FinalDb.create(getActivity(), "earusersc", true);
                db.update(response, "userid = " + EarApplication.getInstance().getUserid());

            }

            // Runs after every reply, failed or not, so the header always follows the current
            // EarApplication state.
            refreshdata();

        });
    }


    /**
     * When the id is above zero, EarApplication.getUserinfo() must return a user, because its
     * getters are called without a null check.
     */
    private void refreshdata() {
        if (EarApplication.getInstance().getUserid() > 0) {
            username.setText(EarApplication.getUserinfo().getNickname());
            userdengji.setText(EarApplication.getUserinfo().getGrade());
            avatar.loadImageFromURL(EarApplication.getUserinfo().getAvatar());
            userdengji.setVisibility(View.VISIBLE);
        } else {
            username.setText("请登录");
            userdengji.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // post defers the spinner until the layout's queued messages run, while onRefresh is
        // called at once, so the request starts without waiting for the spinner.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
        });
        onRefresh();
        // Paired with MobclickAgent.onPause in onPause so the analytics library can time how long
        // this screen is visible.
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

    /**
     * Returns true for any nonzero user id. For exactly 0 it starts LoginActivity as a side effect
     * and returns false, so callers simply skip their own action.
     */
    public boolean CheckIsLogin() {
        boolean isLogin = false;

        if (EarApplication.getInstance().getUserid() == 0) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            isLogin = false;
        } else {
            isLogin = true;
        }
        return isLogin;
    }

}
