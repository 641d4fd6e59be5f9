/*
 * Runs the host side of a practice session: the Begin button registers a session through HLSender
 * and starts a 500 ms timer, and incoming MessageEvents then build the list of joining students
 * shown in the RecyclerView. Students are matched by client ID or mobile and stamped with lastTime
 * on join and on each C2T_0 or S2T_3 message, and the timer removes any whose lastTime is over 5 s
 * old. Tapping a row toggles its selection, Sure sends a T2S_2 message to the selected client IDs
 * and marks the page as hosting, and while hosting each selection change is posted as an
 * HLCommandEvent of type 3. Ending, a service disconnect or destruction stops HLSender and the
 * timer.
 */
package com.veldalix.musicroom.ui.helian;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.ui.helian.message.HLCommandEvent;
import com.veldalix.musicroom.ui.helian.message.MessageEvent;
import com.veldalix.musicroom.ui.helian.message.ServiceStateEvent;
import com.veldalix.musicroom.utlis.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建合练页面
 */

public class CreateHLFragment extends BaseMvpFragment {

    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.tv_begin_hl)
    TextView tvBegin;
    @BindView(R.id.tv_end_hl)
    TextView tvEnd;
    @BindView(R.id.tv_sure_hl)
    TextView tvSure;
    @BindView(R.id.ll_waiting)
    LinearLayout llWaiting;

    /**
     * Set by HLActivity before the page is shown; it locks or unlocks the pager when a session
     * starts or stops and hides the activity after Sure.
     */
    private SessionListener sessionListener;
    private Gson gson;
    /**
     * Read from the "score_id" argument in initData and combined with the user's name to build the
     * registration key.
     */
    private int scoreId;
    /**
     * Stays null until the first student message arrives; the same list instance is handed to
     * HLStudentAdapter, so edits here show after a notify call.
     */
    private List<HLMessage> students;
    private HLStudentAdapter adapter;
    private boolean registered;
    /**
     * True between Begin and stop; decides whether the Begin button starts or stops a session.
     */
    private boolean sessionActive = false;
    /**
     * True only after Sure succeeds, and cleared in stopSession; while true, selection changes are
     * posted and stopping posts command type 6.
     */
    private boolean hosting = false;
    /**
     * Kept from setUserVisibleHint; receiveSendMsg ignores every message while it is false.
     */
    private boolean visibleToUser;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Client IDs of students whose body.selected is true, rebuilt on every join, removal or tap by
     * notifySelectionChanged.
     */
    private List<String> selectedNames;
    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so timer
     * ticks from the Timer thread are moved there before the list and views are touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                removeExpiredStudents();
            }
        }
    };

    /**
     * The score ID travels in the arguments Bundle so initData can read it back as "score_id".
     */
    public static Fragment newInstance(int scoreId) {
        CreateHLFragment fragment = new CreateHLFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("score_id", scoreId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_create_hl, container, false);
        ButterKnife.bind(CreateHLFragment.this, rootView);
        return rootView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initData() {
        // HLSender is initialised with the host activity here, before any click can call register
        // or sendMessage.
        HLSender.init(activity);
        Bundle bundle = getArguments();
        scoreId = bundle.getInt("score_id");
    }

    @Override
    protected void initListeners() {

    }

    @OnClick(R.id.tv_begin_hl)
    public void begin(View view) {
        if (!sessionActive) {
            //点击开始
            startSession();
        } else {
            //点击结束
            stopSession();
        }
    }

    /**
     * Sends command type 6 only if Sure had been confirmed, then reports waiting true so
     * HLActivity unlocks the pager and hides its overlay.
     */
    private void stopSession() {
        if (hosting) {
            HLCommandEvent cmd = new HLCommandEvent();
            cmd.type = 6;
            EventBus.getDefault().post(cmd);
            hosting = false;
        }
        sessionActive = false;
        if (sessionListener != null) {
            sessionListener.onWaitingChanged(true);
        }
        tv.setVisibility(View.VISIBLE);
        tvBegin.setText("开始");
        setWaitingVisible(false);
        //停止搜索后重新开启search
        HLSender.stop();
        // Hosting ends (service and server), then discovery and the chat client stop, so the join
        // page discovers afresh.
        HLSender.stopDiscoveryAndClient();

        // Stops the 500 ms expiry check; students already listed stay until end clears them.
        cancelTimers();
    }

    /**
     * 取消Timer、TimerTask
     */
    private void cancelTimers() {
        // TimerTask.cancel returns true when it stops future runs of a scheduled task, so the
        // second call is reached only when the first returned false.
        if (timerTask != null) {
            boolean isCancel = timerTask.cancel();
            if (!isCancel) {
                timerTask.cancel();
            }
        }
        if (timer != null) {
            // A cancelled Timer cannot schedule again, which is why startTimer builds a new one
            // each time.
            timer.cancel();
        }
    }

    private void startSession() {
        // Reporting waiting false makes HLActivity lock the pager and show its overlay, so the
        // user cannot swipe to the join page mid-session.
        sessionActive = true;
        if (sessionListener != null) {
            sessionListener.onWaitingChanged(false);
        }
        tv.setVisibility(View.GONE);
        tvBegin.setText("结束");
        setWaitingVisible(true);
        // The key is built from the score ID and the logged-in user's name and passed straight to
        // HLSender.register.
        String message = HLSender.buildKey(scoreId, UserManager.getInstance().getUser().getName());
        HLSender.register(message);
        startTimer();
    }

    /*每500ms检查一次学生是否超时*/
    private void startTimer() {
        // Each start makes a fresh Timer because cancelTimers leaves the previous one unusable.
        timer = new Timer();
        if (timerTask != null) {
            boolean isCancel = timerTask.cancel();
            if (!isCancel) {
                timerTask.cancel();
            }
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // Zero delay, 500 ms period: a student is dropped between 5.0 and about 5.5 s after its
        // last update, depending on where the tick falls.
        timer.schedule(timerTask, 0, 500);
    }

    private void setWaitingVisible(boolean visible) {
        llWaiting.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.tv_end_hl)
    public void end(View view) {
        // After stopping, the button row goes back to Begin only, and the student list is emptied
        // in place so the adapter holding the same list shows nothing.
        stopSession();
        setButtonsVisible(false);
        students.clear();
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_sure_hl)
    public void sure(View view) {
        // Sure needs at least one selected student; selectedNames stays null until the first
        // student joins or a row is tapped.
        if (this.selectedNames == null || selectedNames.size() == 0) {
            showToast("请选择学生");
            return;
        }
        // Set before sending so that the type 3 event below and later selection changes are posted
        // while hosting.
        hosting = true;
        HLMessage msg = new HLMessage();
        HLMessage.HLMessageHeader header = new HLMessage.HLMessageHeader();
        HLMessage.Body body = new HLMessage.Body();
        header.type = "T2S_2";
        header.text = "服务给客户端发送消息";
        header.mobile = UserManager.getInstance().getMobile();
        header.device = "Android";
        body.status = 0;
        msg.setBody(body);
        msg.setHeader(header);
        List<String> strings = selectedNames;
        if (gson == null) {
            gson = new Gson();
        }
        // The recipient list is the selected client IDs as a JSON array, sent alongside the T2S_2
        // message with status 0.
        String json = gson.toJson(strings);
        HLSender.sendMessage(gson.toJson(msg), json);
        //完成回调事件给HlActivity
        if (sessionListener != null) {
            // HLActivity answers this by moving its task to the back; the session and timer keep
            // running.
            sessionListener.onBackRequested();
        }
        HLCommandEvent cmdEvent = new HLCommandEvent();
        cmdEvent.type = 3;
        cmdEvent.count = selectedNames.size();
        cmdEvent.idsJson = gson.toJson(strings);
        EventBus.getDefault().post(cmdEvent);
    }

    /**
     * 移除超过5秒未更新的学生
     */
    private void removeExpiredStudents() {
        if (students == null) return;
        Iterator<HLMessage> it = students.iterator();
        while (it.hasNext()) {
            HLMessage item = it.next();
            // lastTime holds epoch milliseconds; for example lastTime 10000 and now 15001 gives
            // 5001 > 5000, so the student is removed.
            if (System.currentTimeMillis() - item.getBody().lastTime > 5000) {
                // Removal goes through the iterator so the loop can continue over the same list
                // without a ConcurrentModificationException.
                it.remove();
                refreshList();
                notifySelectionChanged();
            }
        }
    }

    /**
     * HLActivity回调，监听开始或结束合练时变量改变的传递
     */
    public interface SessionListener {
        /**
         * false when a session starts and true when it stops; HLActivity stores it as canScroll.
         */
        void onWaitingChanged(boolean waiting);

        void onBackRequested();
    }

    public void setSessionListener(SessionListener listener) {
        this.sessionListener = listener;
    }

    /**
     * 页面可见时启动service搜索
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Showing this page stops discovery and the chat client; becoming hidden does not restart
        // them.
        this.visibleToUser = isVisibleToUser;
        // Only the shown state acts; hiding the page leaves discovery and the client as they are.
        if (visibleToUser) {
            HLSender.stopDiscoveryAndClient();
        }
    }

    /**
     * service连接状态改变，断开时结束合练
     */
    @Subscribe
    public void receiveRegister(ServiceStateEvent event) {
        registered = event.connected;//当前service连接状态
        // Any disconnected state ends the session, including hosting, through the same path as the
        // End button.
        if (!registered) {
            stopSession();
        }
    }

    /**
     * 收到消息时
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveSendMsg(MessageEvent msg) {
        if (!visibleToUser) return;
        if (TextUtils.isEmpty(msg.content)) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        // The content is parsed as an HLMessage and dispatched on its header type; types not
        // listed below are ignored.
        HLMessage message = gson.fromJson(msg.content, HLMessage.class);
        String msgType = message.getHeader().type;
        switch (msgType) {
            case "S2S_2"://移除此客户端
                // S2S_2 removes the first student whose clientId matches the one in the body.
                removeStudent(message.getBody().clientId);
                break;
            case "S2T_1":
                setWaitingVisible(false);
                if (students == null) {
                    students = new ArrayList<>();
                }
                boolean needAdd2 = true;
                for (HLMessage item : students) {
                    // S2T_1 joins are deduplicated by clientId, and the first join creates the
                    // adapter through refreshList.
                    if (item.getBody().clientId.equals(message.getBody().clientId)) {
                        needAdd2 = false;
                        break;
                    }
                }
                if (needAdd2) {
                    // The join time is taken in epoch milliseconds as a double so
                    // removeExpiredStudents can compare it with the current time.
                    double delay = System.currentTimeMillis();
                    message.getBody().lastTime = delay;
                    students.add(message);
                    refreshList();
                    notifySelectionChanged();
                }
                break;
            case "C2T_0"://延时测试，回复消息
                if (students == null) {
                    students = new ArrayList<>();
                }
                HLMessage.HLMessageHeader header = message.getHeader();
                HLMessage.Body studentBody = message.getBody();
                double studentTime = studentBody.sendTime;
                DecimalFormat format = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
                double time = System.currentTimeMillis();
                HLMessage replyMessage = new HLMessage();
                HLMessage.HLMessageHeader replyHeader = new HLMessage.HLMessageHeader();
                HLMessage.Body replyBody = new HLMessage.Body();
                replyHeader.type = "T2C_0";
                replyHeader.text = "延时测试回复";
                replyHeader.mobile = UserManager.getInstance().getMobile();
                replyHeader.device = "Android";
                // The reply echoes the student's sendTime and adds this device's time in
                // milliseconds as receiveTime.
                replyBody.sendTime = studentTime;
                replyBody.receiveTime = time;//回复时加入当前时间

                replyMessage.setBody(replyBody);
                replyMessage.setHeader(replyHeader);

                List<String> strings = new ArrayList<>();
                // Recipients are the client IDs of listed students whose mobile matches the
                // sender's header mobile; with several matches each gets the reply.
                for (HLMessage item : students) {
                    if (item.getBody().mobile.equals(header.mobile)) {
                        strings.add(item.getBody().clientId);
                    }
                }
                if (gson == null) {
                    gson = new Gson();
                }
                String json = gson.toJson(strings);
                String responseJson = gson.toJson(replyMessage);
                HLSender.sendMessage(responseJson, json);
                setWaitingVisible(false);
                if (students == null) {
                    students = new ArrayList<>();
                }
                boolean needAdd = true;
                for (HLMessage item : students) {
                    // C2T_0 students are deduplicated by body mobile, unlike S2T_1, which uses
                    // clientId.
                    if (item.getBody().mobile.equals(studentBody.mobile)) {
                        needAdd = false;
                        break;
                    }
                }
                if (needAdd) {
                    double receiveTimeGMT = System.currentTimeMillis();
                    message.getBody().lastTime = receiveTimeGMT;
                    students.add(message);
                    refreshList();
                    notifySelectionChanged();
                }
                // Refreshes lastTime on the first student with the sender's mobile, which keeps it
                // from expiring while delay tests keep arriving.
                for (HLMessage item : students) {
                    if (item.getBody().mobile.equals(studentBody.mobile)) {
                        item.getBody().lastTime = System.currentTimeMillis();
                        break;
                    }
                }
                break;
            case "S2T_3":
                if (students == null) {
                    students = new ArrayList<>();
                }
                for (HLMessage item : students) {
                    // S2T_3 only refreshes an existing student's lastTime and never adds one.
                    if (item.getBody().mobile.equals(message.getBody().mobile)) {
                        item.getBody().lastTime = System.currentTimeMillis();
                        break;
                    }
                }

                HLMessage.HLMessageHeader timerHeader = message.getHeader();
                HLMessage.Body timerBody = message.getBody();
                double timerStudentTime = timerBody.sendTime;
                DecimalFormat timerFormat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
                //当前时间（秒），保留三位小数
                double timerTime = Double.valueOf(timerFormat.format(System.currentTimeMillis() / 1000.0));
                HLMessage timerMessage = new HLMessage();
                HLMessage.HLMessageHeader timerReplyHeader = new HLMessage.HLMessageHeader();
                HLMessage.Body timerReplyBody = new HLMessage.Body();
                timerReplyHeader.type = "T2C_0";
                timerReplyHeader.text = "延时测试回复";
                timerReplyHeader.mobile = UserManager.getInstance().getMobile();
                timerReplyHeader.device = "Android";
                timerReplyBody.sendTime = timerStudentTime;
                timerReplyBody.receiveTime = timerTime;//回复时加入当前时间

                timerMessage.setBody(timerReplyBody);
                timerMessage.setHeader(timerReplyHeader);

                List<String> timerStrings = new ArrayList<>();
                for (HLMessage item : students) {
                    if (item.getBody().mobile.equals(timerHeader.mobile)) {
                        timerStrings.add(item.getBody().clientId);
                    }
                }
                if (gson == null) {
                    gson = new Gson();
                }
                String timerJson = gson.toJson(timerStrings);
                String timerReplyJson = gson.toJson(timerMessage);
                HLSender.sendMessage(timerReplyJson, timerJson);
                break;
        }
    }

    /**
     * 更新已选学生，合练中时发送已选人数的更新
     */
    public void notifySelectionChanged() {
        // The old list is emptied before a new one replaces it, so any holder of the previous
        // reference also sees it empty.
        if (selectedNames != null) {
            selectedNames.clear();
        }
        selectedNames = new ArrayList<>();
        if (students != null) {
            for (HLMessage hlMessage : students) {
                if (hlMessage.getBody().selected) {
                    selectedNames.add(hlMessage.getBody().clientId);
                }
            }
        }
        // gson is set whenever hosting is true, since hosting is only set in sure, which creates
        // gson first.
        if (hosting) {
            HLCommandEvent event = new HLCommandEvent();
            event.type = 3;
            event.count = this.selectedNames.size();
            event.idsJson = gson.toJson(selectedNames);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * adapter刷新，当数据改变时添加、移除、状态改变
     */
    private void refreshList() {
        // The first call builds the adapter on the shared students list, attaches it to the
        // RecyclerView and shows Sure and End; later calls only notify it and switch between the
        // buttons and the waiting panel by list size.
        if (adapter == null) {
            adapter = new HLStudentAdapter(students);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    HLMessage entity = CreateHLFragment.this.adapter.getItem(position);
                    // Tapping flips the row's selected flag in place, redraws that row and
                    // rebuilds selectedNames.
                    entity.getBody().selected = !entity.getBody().selected;
                    CreateHLFragment.this.adapter.notifyItemChanged(position);
                    notifySelectionChanged();
                }
            });
            setupRecyclerViewById(adapter, null, R.id.recyclerView);
            setButtonsVisible(true);
        } else {
            adapter.notifyDataSetChanged();
            // With no students left, the waiting panel returns and only Begin shows.
            if (students.size() <= 0) {
                setButtonsVisible(false);
                setWaitingVisible(true);
            } else {
                setButtonsVisible(true);
                setWaitingVisible(false);
            }
        }
    }

    private void setButtonsVisible(boolean visible) {
        tvSure.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvEnd.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Sure and End always share one visibility, and Begin takes the opposite.
        tvBegin.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 删除某个id的学生
     */
    private void removeStudent(String id) {
        if (students == null) return;
        Iterator<HLMessage> it = students.iterator();
        while (it.hasNext()) {
            HLMessage item = it.next();
            if (item.getBody().clientId.equals(id)) {
                it.remove();
                refreshList();
                notifySelectionChanged();
                // Only the first matching student is removed; the break also leaves the loop after
                // the list is changed.
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the page ends hosting, discovery and the chat client.
        HLSender.stop();
        HLSender.stopDiscoveryAndClient();
        cancelTimers();
        Logger.info("closeSearchNSDService", "closeSearchNSDService");
    }
}
