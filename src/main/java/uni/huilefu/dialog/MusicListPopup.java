/*
 * Bottom sheet that lists the songs from SongsCollector and turns taps into broadcast commands for
 * the music service. The command sent depends on the currentStatus value set by the caller and on
 * whether the tapped row equals the service's current number. A tap on any other row sends command
 * 0 with that row as the number. Each show refreshes the list so it reflects the current song
 * data.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import uni.huilefu.R;
import uni.huilefu.music.model.SongHKAdapter;
import uni.huilefu.music.model.SongsCollector;
import uni.huilefu.music.service.MusicHkService;

public class MusicListPopup extends BottomPopupView {

    ListView listView;
    /* 播放的下标 */
    private int currentNumber;
    //音频模式
    private int currentStatus;
    private Context mContext;
    private SongHKAdapter mAdapter;
    private ImageView ivClose;

    public MusicListPopup(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        listView = findViewById(R.id.list_view);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(view -> dismiss());
        // The adapter wraps the list returned by SongsCollector.getSongsList(), so a refresh shows
        // whatever that list holds at the time.
        mAdapter = new SongHKAdapter(mContext, R.layout.music_song_list_item, SongsCollector.getSongsList());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // In status 0 or 1, tapping the row the service is already on sends command 1 or 3
            // respectively; any other row, and any other status, records the row and sends command
            // 0.
            if (currentStatus == 0) {//播放状态
                if (MusicHkService.getCurrent_number() == i) {
                    sendBroadcastOnCommand(1);
                } else {
                    currentNumber = i;
                    sendBroadcastOnCommand(0); //就放当前点击的音乐
                }
            } else if (currentStatus == 1) {
                if (MusicHkService.getCurrent_number() == i) {
                    sendBroadcastOnCommand(3);
                } else {
                    currentNumber = i;
                    sendBroadcastOnCommand(0); //就放当前点击的音乐
                }
            } else {
                currentNumber = i;
                sendBroadcastOnCommand(0); //就放当前点击的音乐
            }
        });
    }

    /**
     * Exposed so the owner can refresh the rows while the sheet is open.
     */
    public SongHKAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    @Override
    protected void onShow() {
        super.onShow();

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDismiss() {

    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 70% of the window height, e.g. 2000 px gives 1400.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .7f);
    }

    /**
     * Sends a broadcast with action "MusicService.ACTTION_CONTROL" and a "command" extra. Only
     * command 0 adds a "number" extra with the recorded row.
     */
    private void sendBroadcastOnCommand(int command) {
        Intent intent = new Intent("MusicService.ACTTION_CONTROL");
        intent.putExtra("command", command);
        if (command == 0) {
            intent.putExtra("number", currentNumber);
        }
        mContext.sendBroadcast(intent);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.music_list_popup;
    }
}
