/*
 * Screen for joining a teacher's joint practice. ServiceEvents from discovery fill the teacher
 * list, which keeps only names built like HLSender.buildKey for this score. The button connects to
 * the selected teacher. An S2S_1 reply triggers sending user info and a first S2T_3 timing probe.
 * Each T2C_0 reply then either sends another probe or completes the join. Joins and exits go both
 * to the OnStateChangeListener and out as HLCommandEvents, and commands 4 and 5 come back in to
 * force an exit or report a failed join.
 */
package com.veldalix.musicroom.ui.helian;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.ui.helian.message.HLCommandEvent;
import com.veldalix.musicroom.ui.helian.message.MessageEvent;
import com.veldalix.musicroom.ui.helian.message.ServiceEvent;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.LoadingDialogs;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;
import com.veldalix.musicroom.utlis.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JoinHLFragment extends BaseMvpFragment {
    @BindView(R.id.tv_join_hl)
    TextView tvJoinHL;
    TeacherAdapter adapter;
    private boolean userVisible;
    private List<TeacherItem> teachers;
    private int scoreId;
    private boolean joined = false;
    /**
     * Row chosen in the list. joinTogether checks it against the current size because the list can
     * shrink between the tap and the join.
     */
    private int selectedIndex = 0;
    private boolean busy = true;
    /**
     * pendingTeacher is the target of a join still in handshake. joinedTeacher is set from it only
     * when a T2C_0 reply completes the join, and it is the entry that exitTogether clears.
     */
    TeacherItem pendingTeacher;
    TeacherItem joinedTeacher;
    private OnStateChangeListener stateListener;
    /**
     * Milliseconds at which the latest join began. T2C_0 replies stop asking for more probes once
     * 5000 ms have passed.
     */
    private long joinStartTime;
    DecimalFormat timeFormat;
    private double delayTime;

    /**
     * Only stores the listener. The listener is told true on exit and false on a completed join.
     */
    public void sendMessage(OnStateChangeListener listener) {
        this.stateListener = listener;

    }

    public interface OnStateChangeListener {
        void onStateChanged(boolean isStart);
    }

    public static Fragment newInstance(int scoreId) {
        JoinHLFragment fragment = new JoinHLFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("score_id", scoreId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_join_hl, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initData() {
        // Relies on the arguments put in by newInstance. scoreId is compared with the last part of
        // each discovered service name.
        scoreId = getArguments().getInt("score_id");
        // The US locale makes the output use '.', so Double.valueOf can parse it back. The pattern
        // rounds seconds to milliseconds: 12345678 ms formats as 12345.678.
        timeFormat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Discovery starts each time the page becomes visible, and hiding the page empties the
        // list. adapter is non-null whenever teachers is, because the first accepted add creates
        // both.
        if (isVisibleToUser) {
            HLSender.startDiscovery();
        } else {
            if (teachers != null) {
                teachers.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nsdResolvedSuccessCallback(ServiceEvent event) {
        // Results are ignored while the page is hidden, which keeps the list empty after
        // setUserVisibleHint cleared it.
        if (!userVisible || TextUtils.isEmpty(event.serviceName)) {
            return;
        }
        String serviceName = event.serviceName;
        String[] split = serviceName.split("-");
        // Accepts only names of exactly three '-'-separated parts shaped like HLSender.buildKey
        // with this score, e.g. "jyqj-teacherA-42" when scoreId is 42. Any action other than "add"
        // removes the name.
        if (split.length == 3 && split[0].equals("jyqj") && split[2].equals(scoreId + "")) {
            if (event.action.equals("add")) {
                if (teachers == null) {
                    teachers = new ArrayList<>();
                }
                teachers.add(new TeacherItem(serviceName, false));
                if (adapter == null) {
                    adapter = new TeacherAdapter(teachers);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                            // A tap only selects the row and relabels the button from the row's
                            // joined flag; joining or exiting waits for the button.
                            selectedIndex = position;
                            JoinHLFragment.this.adapter.setSelectedPosition(position);
                            TeacherItem teacherItem = (TeacherItem) JoinHLFragment.this.adapter.getItem(position);
                            if (teacherItem.joined) {
                                tvJoinHL.setText("退出合练");
                            } else {
                                tvJoinHL.setText("加入合练");
                            }
                        }
                    });
                    setupRecyclerView(adapter, null);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                removeTeacher(serviceName);
            }
        }
    }

    /**
     * Removes the first entry with this key. If that entry was the joined teacher, the session is
     * left through exitTogether.
     */
    private void removeTeacher(String serviceName) {
        if (teachers == null) return;
        boolean removeNow = false;
        Iterator<TeacherItem> iterator = teachers.iterator();
        while (iterator.hasNext()) {
            TeacherItem teacherItem = iterator.next();
            if (serviceName.equals(teacherItem.key)) {
                iterator.remove();
                removeNow = teacherItem.joined;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
        if (removeNow) {
            exitTogether();
        }
    }

    @OnClick(R.id.tv_join_hl)
    public void joinHL(View view) {
        // The button label decides the action. The exit label leaves; otherwise a join starts,
        // first leaving any current teacher so that only one is joined at a time.
        if (busy) {
            busy = false;
            if (tvJoinHL.getText().equals("退出合练")) {
                exitTogether();
            } else {
                if (joinedTeacher == null) {
                    joinTogether();
                } else {
                    exitTogether();
                    joinTogether();
                }
            }
            busy = true;
        }
    }

    /**
     * Undoes a join. It clears the joined marker, restores the join label, closes the chat client,
     * reports true to the listener and posts command 2. It needs no current join: with none, it
     * still stops the client and posts the command.
     */
    private void exitTogether() {
        if (joinedTeacher != null) {
            joinedTeacher.joined = false;
            joinedTeacher = null;
            // adapter is non-null here, since joinedTeacher came from teachers, which only exists
            // together with adapter.
            adapter.notifyDataSetChanged();
        }
        tvJoinHL.setText("加入合练");
        joined = false;
        HLSender.stopChatClient();
        if (stateListener != null) {
            stateListener.onStateChanged(true);
        }
        HLCommandEvent hlCommandEvent = new HLCommandEvent();
        hlCommandEvent.command = 2;
        EventBus.getDefault().post(hlCommandEvent);
    }

    Dialog loadingDialog;

    private void joinTogether() {
        if (teachers == null || selectedIndex >= teachers.size()) {
            return;
        }
        pendingTeacher = teachers.get(selectedIndex);
        if (loadingDialog == null) {
            loadingDialog = TextLoadingDialogs.createTextLoadingDialog(activity, "加入合练中");
        }
        LoadingDialogs.showDialog(loadingDialog);
        // Starts the 5-second window in which slow T2C_0 replies lead to another probe instead of
        // a join.
        joinStartTime = System.currentTimeMillis();
        // Connects to the teacher's service under its key with this user's mobile. Replies arrive
        // as MessageEvents handled by receiveSendMsg.
        HLSender.send(pendingTeacher.key, UserManager.getInstance().getMobile());
    }

    Gson gson;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveSendMsg(MessageEvent event) {
        if (TextUtils.isEmpty(event.content)) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        HLMessage hlMessage = gson.fromJson(event.content, HLMessage.class);
        if (hlMessage == null) return;
        HLMessage.HLMessageHeader header = hlMessage.getHeader();
        HLMessage.Body body = hlMessage.getBody();
        switch (header.type) {
            case HLSender.TEACHER_TO_CLIENT_TYPE:
                // 收到T2C_0
                Logger.info("sendToAll", "收到T2S_3");
                double sendTime1 = body.sendTime;
                double receiveTime1 = body.receiveTime;
                // Half the round trip from the probe's sendTime to now gives the one-way delay.
                // Subtracting it from receiveTime minus sendTime leaves the offset between the two
                // clocks. Example: sendTime 10.000, receiveTime 12.030 and now 10.060 give delay
                // 0.030 and delayTime 2.000.
                double delay = (Double.valueOf(timeFormat.format(System.currentTimeMillis() / 1000.0))
                        - sendTime1) / 2;//单程延迟时间
                delayTime = receiveTime1 - sendTime1 - delay;
                Logger.info("学生短延迟启动时间", "_togetherDelayTime=" + delayTime + "--学生端发出的时间=" + sendTime1
                        + "--老师收到的时间=" + receiveTime1 + "--delayTime=" + delay);
                // A slow reply within 5000 ms of the join's start sends a fresh probe and shows
                // the countdown. For example, delay 0.030 at 1200 ms probes again, while delay
                // 0.010, or any delay after 5000 ms, completes the join.
                if (delay > 0.02 && System.currentTimeMillis() - joinStartTime < 5000) {//延迟大于0.02s且还在加入合练时间范围内（5S）,当延迟小于0.02s或者加入合练时间超过5S,延迟不再显示
                    HLMessage hlMessage1 = new HLMessage();
                    HLMessage.HLMessageHeader header1 = new HLMessage.HLMessageHeader();
                    HLMessage.Body body1 = new HLMessage.Body();
                    header1.type = "S2T_3";
                    header1.text = "延时测试";
                    header1.mobile = UserManager.getInstance().getMobile();
                    header1.device = "Android";
                    body1.sendTime = Double.valueOf(timeFormat.format(System.currentTimeMillis() / 1000.0));
                    hlMessage1.setHeader(header1);
                    hlMessage1.setBody(body1);
                    sendHLMessage(hlMessage1);
                    showDelayDialog();
                } else {
                    if (delayDialog != null) {
                        //加入成功则取消显示延迟ui
                        delayDialog.dismiss();
                        countdown = 5;
                        delayDialog = null;
                    }
                    onTextResult("加入成功");
                    joined = true;
                    // Marks the pending entry, not the selected row, as joined, because the
                    // selection may have changed during the handshake.
                    pendingTeacher.joined = true;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    joinedTeacher = pendingTeacher;
                    tvJoinHL.setText("退出合练");

                    if (stateListener != null) {
                        stateListener.onStateChanged(false);
                    }
                    HLCommandEvent hlCommandEvent = new HLCommandEvent();
                    hlCommandEvent.command = 1;
                    hlCommandEvent.delayTime = delayTime;
                    EventBus.getDefault().post(hlCommandEvent);
                }
                break;
            case "S2S_1":
                // 收到S2S_1
                LoadingDialogs.dismissDialog(loadingDialog);
                HLMessage hlMessage1 = new HLMessage();
                HLMessage.HLMessageHeader header1 = new HLMessage.HLMessageHeader();
                HLMessage.Body body1 = new HLMessage.Body();
                header1.type = "S2T_1";
                header1.text = "发送用户信息";
                header1.mobile = UserManager.getInstance().getMobile();
                header1.device = "Android";
                body1.mobile = UserManager.getInstance().getMobile();
                body1.avatar = UserManager.getInstance().getUser().getIcon();
                body1.clientId = body.clientId;
                hlMessage1.setBody(body1);
                hlMessage1.setHeader(header1);
                sendHLMessage(hlMessage1);
                HLMessage hlMessage2 = new HLMessage();
                HLMessage.HLMessageHeader header2 = new HLMessage.HLMessageHeader();
                HLMessage.Body body2 = new HLMessage.Body();
                header2.type = "S2T_3";
                header2.text = "延时测试";
                header2.mobile = UserManager.getInstance().getMobile();
                header2.device = "Android";
                // The probe records its send time. The T2C_0 reply returns it with the teacher's
                // receiveTime, and both feed the delay calculation.
                Double time = Double.valueOf(timeFormat.format(System.currentTimeMillis() / 1000.0));
                body2.sendTime = time;
                //第一次延时测试
                Logger.info("第一次延时测试", "=" + time);
                hlMessage2.setHeader(header2);
                hlMessage2.setBody(body2);
                sendHLMessage(hlMessage2);
                break;
        }
    }

    private Dialog delayDialog;
    private TextView countdownText;

    /**
     * Builds the non-cancelable countdown dialog only when none is showing, so repeated slow
     * probes share one dialog and one countdown chain.
     */
    private void showDelayDialog() {
        if (delayDialog == null) {
            delayDialog = new CustomDialog(activity, R.style.customDialog, R.layout.dialog_check_update);
            delayDialog.show();
            delayDialog.setCanceledOnTouchOutside(false);
            delayDialog.setCancelable(false);
            countdownText = (TextView) delayDialog.findViewById(R.id.tv_time_check);
            TextView des = (TextView) delayDialog.findViewById(R.id.tv_des);
            des.setText("检测延时");
            countdownText.setText("5S");
            Message message = Message.obtain();
            message.what = 3;
            countdownHandler.sendMessageDelayed(message, 1000);
        }
    }

    private int countdown = 5;
    /**
     * Each what=3 message lowers countdown and schedules the next one second later, showing 4S
     * down to 0S. At -1 the count resets to 5 and the dialog closes, about six seconds after it
     * opened.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    countdown--;
                    if (countdown < 0) {
                        countdown = 5;
                        if (delayDialog != null) {
                            delayDialog.dismiss();
                            delayDialog = null;
                        }
                        return;
                    }
                    //显示短延迟ui
                    countdownText.setText(countdown + "S");
                    Message message = Message.obtain();
                    message.what = 3;
                    countdownHandler.sendMessageDelayed(message, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Serializes with the same lazily created Gson that receiveSendMsg uses, and sends the JSON
     * through HLSender.sendRaw.
     */
    private void sendHLMessage(HLMessage hlMessage) {
        if (gson == null) {
            gson = new Gson();
        }
        HLSender.sendRaw(gson.toJson(hlMessage));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HLSender.stopDiscoveryAndClient();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCloseMsg(HLCommandEvent event) {
        // Command 4 forces an exit and command 5 reports a failed join. Commands 1 and 2, which
        // this class posts itself, match neither branch.
        if (event.command == 4) {
            exitTogether();
        } else if (event.command == 5) {
            LoadingDialogs.dismissDialog(loadingDialog);
            onTextResult("加入失败，请稍后再试！");
        }
    }
}
