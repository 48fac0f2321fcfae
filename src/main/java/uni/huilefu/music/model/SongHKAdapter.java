/*
 * List adapter that renders each Song as a row with its cover image and title, and highlights the
 * row whose position matches the service's current track number. Rows are recycled: a new row is
 * inflated only when the list passes no convertView, and its child views are cached in a
 * ViewHolder stored as the view's tag. The highlight also depends on the global playing flag, so
 * the list must be redrawn whenever playback state or the current index changes.
 */
package uni.huilefu.music.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import uni.huilefu.Globals;
import uni.huilefu.R;
import uni.huilefu.music.service.MusicHkService;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.glide.GlideUtil;

public class SongHKAdapter extends ArrayAdapter<Song> {

  private int resourceId;
  private Context context;

  static class ViewHolder {
    ImageView songImage;
    TextView songName;
    ImageView ivPlaying;
  }

  public SongHKAdapter(Context context, int textViewResourceId, List<Song> objects) {
    super(context, textViewResourceId, objects);
    this.context = context;
    resourceId = textViewResourceId;
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    Song song = getItem(position);
    ViewHolder viewHolder;
    if (convertView == null) {
      // Inflating with attachToRoot false lets the ListView attach the row itself while still
      // applying the parent's layout params.
      convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);

      viewHolder = new ViewHolder();
      viewHolder.songImage = convertView.findViewById(R.id.song_image);
      viewHolder.songName = convertView.findViewById(R.id.title);
      viewHolder.ivPlaying = convertView.findViewById(R.id.iv_playing);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    if (song != null && viewHolder != null) {
      GlideUtil.loadDefaultImage(context,
              song.getmImg(), viewHolder.songImage, R.mipmap.default_music_head);
      viewHolder.songName.setText(song.getTitle());
      // A recycled row may still carry the playing style of another position, so every branch
      // below sets both the title color and the indicator visibility. For example, when track 3 is
      // current but paused, row 3 shows the dark title and hides the indicator like any other row.
      if (position == MusicHkService.getCurrent_number()) { //选中行
        if (Globals.MUSIC_PLAYING) {
          viewHolder.songName.setTextColor(AppUtils.getColor(R.color.color_AB62F5));
          viewHolder.ivPlaying.setVisibility(View.VISIBLE);
          GlideUtil.loadGif(context, R.drawable.music, viewHolder.ivPlaying);
        } else {
          viewHolder.songName.setTextColor(AppUtils.getColor(R.color.color_0f0f0f));
          viewHolder.ivPlaying.setVisibility(View.GONE);
        }
      } else {
        viewHolder.songName.setTextColor(AppUtils.getColor(R.color.color_0f0f0f));
        viewHolder.ivPlaying.setVisibility(View.GONE);
      }
    }
    return convertView;
  }
}
