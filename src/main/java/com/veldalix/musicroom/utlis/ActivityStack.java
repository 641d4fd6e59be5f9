/*
 * Keeps a process-wide record of open Activity instances so code can look one up, finish one,
 * finish all of a class, or finish everything and end the process. One lazily created instance
 * wraps a static Stack. Only push creates that Stack, so push must run before peek, finishTop,
 * findActivity or finishAllActivities. The finish methods remove the entries they finish, so the
 * stack holds activities that were pushed and not yet finished through this class.
 */
package com.veldalix.musicroom.utlis;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * 文件名：ActivityStack
 *
 * 功能描述：Activity栈管理
 */
public class ActivityStack {

    private static ActivityStack instance;

    /**
     * Null until the first push; methods that read it without a null check need at least one push
     * first.
     */
    private static Stack<Activity> activityStack;

    /**
     * 单例模式
     * 私有构造方法，禁止new
     */
    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 入栈
     *
     * @param activity activity
     */
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * 获取栈顶Activity
     *
     * @return Activity
     */
    public Activity peek() {
        // Returns the most recently pushed activity; lastElement throws on an empty stack.
        return activityStack.lastElement();
    }

    /**
     * 结束栈顶的Activity
     */
    public void finishTop() {
        finishActivity(activityStack.lastElement());
    }

    /**
     * 结束栈中的启动的某一个Activity
     *
     * @param activity 要移除的activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null && activityStack != null) {
            for (Iterator<Activity> iterator = activityStack.iterator();
                 iterator.hasNext(); ) {
                Activity act = iterator.next();
                // Compared by reference, so every entry that is this exact instance is removed.
                // Removal goes through the iterator, so the loop can keep going after it.
                if (act == activity) {
                    iterator.remove();
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束某一类型的Activity
     *
     * @param cls 需要移除的activity类
     */
    public void finishActivitiesOf(Class<?> cls) {
        if (activityStack != null) {
            for (Iterator<Activity> iterator = activityStack.iterator();
                 iterator.hasNext(); ) {
                Activity activity = iterator.next();
                // Exact class match, so a subclass of cls is neither finished nor removed.
                if (activity.getClass().equals(cls)) {
                    iterator.remove();
                    activity.finish();
                }
            }
        }
    }

    /**
     * 查找某一类型的Activity
     *
     * @param cls 需要查找的activity类
     * @return Activity
     */
    public Activity findActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }


    /**
     * 结束栈中的全部的Activity
     */
    public void finishAllActivities() {
        // Indexes stay valid through the loop because nothing is removed until clear() runs after
        // it.
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 退出App
     *
     * @param context 上下文
     */
    public void exitApp(Context context) {
        try {
            finishAllActivities();
            // Every tracked activity is finished before the process exits; the context argument is
            // not read.
            System.exit(0);
        } catch (Exception e) {

        }
    }
}
