package uni.huilefu.music.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import uni.huilefu.R;
import uni.huilefu.base.BaseActivity;
import uni.huilefu.music.model.Song;
import uni.huilefu.music.model.SongHKAdapter;
import uni.huilefu.music.model.SongsCollector;
import uni.huilefu.music.service.MusicHkService;
import uni.huilefu.ui.MainActivity;
import uni.huilefu.utils.ActivityCollector;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.ToastUtil;
import uni.huilefu.utils.glide.GlideUtil;
import uni.huilefu.viewmodel.MusicViewModel;

/**
 * Mirrors the playback service's state through broadcasts. current_status starts at 2, and
 * current_number is the index into SongsCollector that play commands carry.
 */
public class MusicListActivity extends BaseActivity {

    private SongHKAdapter mAdapter;
    private ProgressBar progressBar_activity_display = null;
    private ImageView album_icon = null;
    private TextView play_bar_song_name = null;
    private TextView play_bar_song_author = null;
    private ImageButton play_bar_btn_play = null;
    private int current_progress = 0;
    private int current_number = 0;
    private int current_status = 2;
    private int default_playMode = 0;
    private StatusChangedReceiver statusChangedReceiver = null;
    private ProgressBarReceiver progressBarReceiver = null;
    ArrayList<Song> mList = new ArrayList<>();
    private MusicViewModel mViewModel;
    private SmartRefreshLayout smart_refresh;
    Boolean isClickNotification = false;

    @Override
    public void initView() {


    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_music_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks a notification launch only when this is the sole collected activity, so back then
        // rebuilds MainActivity instead of leaving the app with nothing behind it.
        if (getIntent()!=null&&getIntent().getStringExtra("INTENT_MUSIC_NOTIFICATION")!=null && getIntent().getStringExtra("INTENT_MUSIC_NOTIFICATION").equals("INTENT_MUSIC_NOTIFICATION")) {
            if (ActivityCollector.getAll().size()<=1){
                isClickNotification = true;
            }
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Intent it = new Intent(this, MusicHkService.class);
        startService(it);
        initControlPlayBar();
        bindBroadcastReceiver();
        initMySongListView();
        musicList();
    }

    @Override
    public String setTitle() {
        return  "";
    }

    private void initMySongListView() {
        ListView listView = findViewById(R.id.myList_activity_display_my_songs);
        mAdapter =new SongHKAdapter(MusicListActivity.this, R.layout.music_song_list_item,mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
        switch (current_status) {
                case 0:
                    // Tapping the current row in status 0 sends 1 and in status 1 sends 3. Any
                    // other row, or any other status, starts playback of that row with command 0.
                    if (current_number == position) {
                        sendBroadcastOnCommand(1);
                    } else {
                        // current_number must be set before sending, because
                        // sendBroadcastOnCommand reads it into the "number" extra for command 0.
                        current_number = position;
                        sendBroadcastOnCommand(0);

                    }
                    break;
                case 1:
                    if (current_number == position) {
                        sendBroadcastOnCommand(3);
                    } else {
                        current_number = position;
                        sendBroadcastOnCommand(0);

                    }
                    break;
                default:
                    current_number = position;
                    sendBroadcastOnCommand(0);
                    break;
            }
        });
    }

    private void initControlPlayBar() {
        progressBar_activity_display = findViewById(R.id.progressBar_activity_display);
        findViewById(R.id.play_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen opens with a snapshot of the index, status, progress and play
                // mode, and only when SongsCollector holds songs.
                if (SongsCollector.size() != 0) {
                    Intent it = new Intent(MusicListActivity.this, MusicDetailActivity.class);
                    it.putExtra("current_number", current_number);
                    it.putExtra("current_status", current_status);
                    it.putExtra("current_progress", current_progress);
                    it.putExtra("current_playmode", default_playMode);
                    startActivity(it);
                } else {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err));
                }
            }
        });
        album_icon = findViewById(R.id.album_icon);
        play_bar_song_name = findViewById(R.id.play_bar_song_name);
        play_bar_song_author = findViewById(R.id.play_bar_song_author);
        play_bar_btn_play = findViewById(R.id.play_bar_btn_play);
        play_bar_btn_play.setOnClickListener(view -> {
            if (SongsCollector.size() != 0) {
                // There is no branch for other values, so with status -1 from a broadcast without
                // a "status" extra this button does nothing.
                switch (current_status) {
                    case 0:
                        sendBroadcastOnCommand(1);
                        break;
                    case 1:
                        sendBroadcastOnCommand(3);
                        break;
                    case 2:
                        sendBroadcastOnCommand(0);
                        break;
                }
            } else {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err));
            }
        });
        findViewById(R.id.play_bar_btn_next).setOnClickListener(view -> {
            if (SongsCollector.size() != 0) {
                sendBroadcastOnCommand(5);
            } else {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err));
            }
        });
    }

    private void updateBottomMes(int position) {
        Song song = SongsCollector.getSong(position);
        play_bar_song_name.setText(song.getTitle());
        play_bar_song_author.setText(song.getArtist());
        GlideUtil.loadCircleImage(activity, song.getmImg(),album_icon);
    }

    @Override
    public void wingetListener(){
        getBaseBack().setOnClickListener(view -> {
            if (isClickNotification){
                ActivityCollector.finishAll();
                startActivity(new Intent(activity,MainActivity.class));
            } else {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After onCreate the receivers already exist, so this registers them only when
        // progressBarReceiver is still null. This avoids registering twice.
        if (progressBarReceiver == null) {
            bindBroadcastReceiver();
        }
        // Reads the index and status straight from the service, so the bar is right even if
        // broadcasts were sent while this screen was stopped.
        current_number = MusicHkService.getCurrent_number();
        current_status = MusicHkService.getCurrent_status();
        if (SongsCollector.size() != 0) {
            play_bar_song_name.setText(SongsCollector.getSong(current_number).getTitle());
            play_bar_song_author.setText(SongsCollector.getSong(current_number).getArtist());
            GlideUtil.loadCircleImage(activity, SongsCollector.getSong(current_number).getmImg(),album_icon);
            if (current_status == 0) {
                play_bar_btn_play.setBackground(getDrawable(R.mipmap.ic_launcher));
            } else {
                play_bar_btn_play.setBackground(getDrawable(R.mipmap.ic_launcher));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Command 6 is sent on every resume. Status 6 broadcasts update only default_playMode and
        // leave current_status alone.
        sendBroadcastOnCommand(6);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusChangedReceiver != null) {
            unregisterReceiver(statusChangedReceiver);
        }
        if (progressBarReceiver != null) {
            unregisterReceiver(progressBarReceiver);
        }
        // The service is stopped only in status 2, so in any other state playback outlives this
        // screen.
        if (current_status == 2) {
            Intent it = new Intent(this, MusicHkService.class);
            stopService(it);
        }
    }

    /**
     * 监听按下返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isClickNotification){
            ActivityCollector.finishAll();
            startActivity(new Intent(activity,MainActivity.class));
        } else {
            finish();
        }
    }

    class StatusChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("status", -1);
            // A missing "status" extra gives -1, which is stored. Later list taps then fall to the
            // default branch and send command 0.
            if (status != 6) {
                current_status = status;

            }
            switch (status) {
                case 0:
                    play_bar_btn_play.setBackground(getDrawable(R.mipmap.ic_launcher));
                    current_number = MusicHkService.getCurrent_number(); // 更新 current_number;
                    updateBottomMes(current_number);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    play_bar_btn_play.setBackground(getDrawable(R.mipmap.ic_launcher));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 6:
                    default_playMode = intent.getIntExtra("playMode", 8);
                    // playMode arrives offset by 8, so a missing extra (default 8) gives mode 0,
                    // and 10 gives mode 2.
                    default_playMode -= 8;
                    break;
            }
        }
    }

    class ProgressBarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Type 5 sets the bar's maximum to the track duration and type 4 moves it.
            // current_progress is kept so the detail screen can start from it. Other types,
            // including a missing extra (0), are ignored.
            int type = intent.getIntExtra("content", 0);
            switch (type) {
                case 4:  // 更新进度条的广播
                    current_progress = intent.getIntExtra("current_progress", 0);
                    progressBar_activity_display.setProgress(current_progress);
                    break;
                case 5:
                    int duration = intent.getIntExtra("duration", 0);
                    progressBar_activity_display.setMax(duration);

                    break;
            }
        }
    }

    private void bindBroadcastReceiver() {
        statusChangedReceiver = new StatusChangedReceiver();
        IntentFilter filter_status = new IntentFilter("MusicService.ACTTION_UPDATE");
        registerReceiver(statusChangedReceiver, filter_status);
        progressBarReceiver = new ProgressBarReceiver();
        IntentFilter filter_progressBar = new IntentFilter("MusicService.PROGRESS");
        registerReceiver(progressBarReceiver, filter_progressBar);

    }

    private void sendBroadcastOnCommand(int command) {
        Intent intent = new Intent("MusicService.ACTTION_CONTROL");
        intent.putExtra("command", command);
        // Only command 0 carries a "number" extra, the index to play. The other commands act on
        // the service's current track.
        if (command == 0) {
            intent.putExtra("number", current_number);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same status-to-command mapping as the play button but skips the empty-list
        // check. It still returns super, so the key event is not consumed.
        if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
            switch (current_status) {
                case 0:
                    sendBroadcastOnCommand(1);
                    break;
                case 1:
                    sendBroadcastOnCommand(3);
                    break;
                case 2:
                    sendBroadcastOnCommand(0);
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    public void musicList() {
        smart_refresh = findViewById(R.id.smart_refresh);
        mViewModel = ViewModelProviders.of(this).get(MusicViewModel.class);
        // true marks the first request. Load-more requests pass false after the page number is
        // raised.
        mViewModel.musicList(activity,true);
        mViewModel.getMRecycleLV().observe(this, bean -> {
            if (bean!=null) {
                // Each result is appended to mList and never replaces it, so pages build up in
                // order and list positions stay valid as indexes for play commands.
                for (int i =0;i<bean.getList().size();i++) {
                    Song song =new Song();
                    song.setTitle(bean.getList().get(i).getTitle());
                    song.setDuration(bean.getList().get(i).getVideoLength());
                    song.setDataPath(bean.getList().get(i).getSectionLink());
                    song.setmImg(bean.getList().get(i).getAttr3());
                    mList.add(song);
                }
                // The collector receives the whole accumulated list after every page, not just the
                // new one.
                SongsCollector.setSongsList(mList);
                mAdapter.notifyDataSetChanged();
                if (smart_refresh.isLoading()){
                    smart_refresh.finishLoadmore();//结束加载更多
                }
                if (smart_refresh.isRefreshing()){
                    smart_refresh.finishRefresh();//结束刷新
                }
                // Load-more stops once the page number reaches bean.getTotal(). For example, with
                // a total of 3, the response to page 3 ends loading.
                if (mViewModel.getMPage()>=bean.getTotal()){
                    smart_refresh.finishLoadmoreWithNoMoreData();
                }
            }

        });
        smart_refresh.setOnLoadmoreListener(refreshLayout -> {
            // The page is raised before the request so that the request fetches the next page. The
            // observer above then appends its items.
            mViewModel.setMPage(mViewModel.getMPage()+1);
            mViewModel.musicList(activity,false);
        });
    }
}
