/*
 * Runs on the main thread after AutoPullTask posts it when an automatic pull starts. It shows a
 * short toast with the scheduled-pull message, then asks AlarmScheduler to show its schedule
 * notification.
 */
package com.rallelix.newsoffline.Receivers;

import android.widget.Toast;

import com.rallelix.newsoffline.Model.DataManagement.AlarmScheduler;
import com.rallelix.newsoffline.R;

class ShowToastRunnable implements Runnable {

    final AutoPullTask task;

    ShowToastRunnable(AutoPullTask task){
        this.task = task;
    }


    @Override
    public void run(){
        Toast.makeText(task.receiver.context, task.receiver.context.getApplicationContext().getString(R.string.application_schedule_pull), Toast.LENGTH_SHORT).show();
        AlarmScheduler.getInstance().showScheduleNotification();
    }
}
