/*
 * Builds and posts the media notification for the playback service, with a custom view that shows
 * the cover and title and has previous, next and play/pause buttons broadcasting to
 * HKPlayerReceiver. Play and pause each load the current song's image asynchronously through
 * GlideUtil and build the notification in the callback. Play posts it with startForeground so the
 * service becomes foreground. Pause first drops foreground status but keeps the notification, then
 * reposts it as an ordinary notification. Stopping removes foreground status with the notification
 * and cancels every notification of this manager. One fixed id is used throughout, so each post
 * replaces the previous one.
 */
package uni.huilefu.music.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import uni.huilefu.R;
import uni.huilefu.base.BaseActivity;
import uni.huilefu.music.model.Song;
import uni.huilefu.music.ui.MusicList2Activity;
import uni.huilefu.utils.ExtendKt;
import uni.huilefu.utils.glide.GlideUtil;

public class MusicHkNotification {
  private final String TAG = getClass().getSimpleName();

  private static final int NOTIFY_ID = 631;

  /**
   * Static, so it holds the manager from the latest constructor call and is shared by every
   * instance.
   */
  private static NotificationManager mNotificationManager;

  private String channelId = "cn.aimanrenjian.huilefu.notification";
  private String channelName = "cn.aimanrenjian.huilefu.listen";

  public MusicHkNotification(MusicHkService service) {
    ExtendKt.logE("MungNotification","进入MungNotification构造函数");
    mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public void notifyPlay(final MusicHkService service) {
    ExtendKt.logE("MungNotification","进入notifyPlay");
    GlideUtil.getBitmap(service.getBaseContext(), service.getSong().getmImg(), bitmap -> {
      Notification notification = buildNotification(service, bitmap);
      //创建通知对象
      if (notification != null) {
        service.startForeground(NOTIFY_ID, notification);
      } }); }

  public void notifyPause(MusicHkService service) {
    ExtendKt.logE("MungNotification","进入notifyPause");
    // Passing false keeps the current notification on screen while the service leaves the
    // foreground, so something stays visible until the rebuilt paused version replaces it.
    service.stopForeground(false);
    GlideUtil.getBitmap(service.getBaseContext(), service.getSong().getmImg(), bitmap -> {
      Notification notification = buildNotification(service, bitmap);
      //创建通知对象
      if (notification != null) {
        mNotificationManager.notify(NOTIFY_ID, notification);
      } }); }


  public void stopNotify(MusicHkService service) {
    ExtendKt.logE("MungNotification","进入stopNotify");
    service.stopForeground(true);
    mNotificationManager.cancelAll();
  }



  public void cancel() {
    mNotificationManager.cancelAll();
  }


  private Notification buildNotification(MusicHkService service, Bitmap bitma) {
    NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    // Channels exist only from Android 8.0 on. Creating the channel again with the same id on each
    // build is accepted by the platform.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
      channel.enableLights(false);                                            //设置指示器
      channel.setLightColor(Color.RED);                                       //设置指示灯颜色
      channel.setSound(null, null); //通知不播放声音
      channel.setShowBadge(false);                                                     //不显示角标
      nm.createNotificationChannel(channel);
    }
    NotificationCompat.Builder builder = new NotificationCompat.Builder(service, channelId);
    builder.setSmallIcon(R.mipmap.logo).setCategory("msg")             //系统定义的消息分类，用以区分不同功能的 notification
            .setDefaults(0)             //不使用默认提醒方式
            .setOngoing(true);
    Intent intent = new Intent(service, MusicList2Activity.class);
    intent.putExtra("INTENT_MUSIC_NOTIFICATION", "INTENT_MUSIC_NOTIFICATION");
    // Request code 0 with FLAG_UPDATE_CURRENT makes each build reuse the same pending intent that
    // opens the music list, refreshing its extras.
    PendingIntent pi = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    Notification notification = null;
    builder.setAutoCancel(false);
    builder.setSound(null);                                 //设置通知播放的声音
    builder.setPriority(Notification.PRIORITY_MAX);
    builder.setVibrate(null);  //设置通知是否震动
    builder.setContentIntent(pi);
    builder.setOnlyAlertOnce(false);

    // The same RemoteViews serves as both the collapsed and the expanded content.
    RemoteViews contentView = initNotifyView(service, bitma);
    builder.setContent(contentView);
    builder.setCustomBigContentView(contentView);
    notification = builder.build();
    // Adding these flags after build keeps the notification ongoing and excluded from clear-all,
    // whatever the builder produced.
    notification.flags |= Notification.FLAG_ONGOING_EVENT;
    notification.flags |= Notification.FLAG_NO_CLEAR;
    notification.sound = null;

    return notification;
  }


  private RemoteViews initNotifyView(MusicHkService service, Bitmap bitmap) {
    Song currentSong = service.getSong();
    Bitmap albumBitmap = bitmap;
    // 远程视图，参数为应用程序的包名
    RemoteViews rv = new RemoteViews(BaseActivity.activity.getPackageName(), R.layout.music_notification);

    rv.setImageViewBitmap(R.id.play_album, albumBitmap);
    //歌曲标题
    rv.setTextViewText(R.id.play_title, currentSong.getTitle());
    //上一首
    Intent preIntent = new Intent(BaseActivity.activity, HKPlayerReceiver.class);
    preIntent.setAction("PLAY_PRE");
    // Request codes 1 to 4 give each button its own pending intent, and FLAG_UPDATE_CURRENT
    // refreshes them on later builds.
    PendingIntent pender = PendingIntent.getBroadcast(BaseActivity.activity, 1, preIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    rv.setOnClickPendingIntent(R.id.play_pre, pender);  //添加点击动作
    //下一首
    Intent nextIntent = new Intent(BaseActivity.activity, HKPlayerReceiver.class);
    nextIntent.setAction("PLAY_NEXT");
    PendingIntent playNext = PendingIntent.getBroadcast(BaseActivity.activity, 2,
            nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    rv.setOnClickPendingIntent(R.id.play_next, playNext);  //添加点击动作
    //播放\暂停
    Intent playPauseIntent = new Intent(BaseActivity.activity, HKPlayerReceiver.class);

    //初始化播放\暂停键图片二种状态
    if (MusicHkService.getCurrent_status() == 0) {
      rv.setImageViewResource(R.id.play_play, R.mipmap.music_detail_resume);
      playPauseIntent.setAction("play_pause"); //设置事件
      PendingIntent playPause = PendingIntent.getBroadcast(BaseActivity.activity, 3, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      rv.setOnClickPendingIntent(R.id.play_play, playPause);  //添加点击动作

    } else {
      rv.setImageViewResource(R.id.play_play, R.mipmap.music_detail_play_pause);
      playPauseIntent.setAction("PLAY_PLAY");  //设置事件
      PendingIntent playPause = PendingIntent.getBroadcast(BaseActivity.activity, 4, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      rv.setOnClickPendingIntent(R.id.play_play, playPause);  //添加点击动作

    }

    return rv;
  }


}
