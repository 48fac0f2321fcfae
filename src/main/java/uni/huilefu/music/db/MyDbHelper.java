/*
 * SQLite helper that creates a single SONGS table, with an autoincrement id plus text and integer
 * track columns, the first time the named database is opened. onUpgrade does nothing, so a version
 * bump leaves the existing schema as it is.
 */
package uni.huilefu.music.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDbHelper extends SQLiteOpenHelper
{

  private static final String CREATE_SONGS = "create table SONGS ("
    + "id integer primary key autoincrement, "
    + "title text, " + "artist text, "
    + "duration integer," + "dataPath text, "
    + "isLove text,"
    + "isDefaultAlbumIcon text)";

  private Context mContext;

  public MyDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int i)
	{
		super(context, name, cursorFactory, i);
		mContext = context;
	}

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(CREATE_SONGS);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int i, int i2) {
  }
}
