package uni.huilefu.family

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.ui.MainActivity
import java.io.ByteArrayOutputStream

/** Steps shared by the family, book and circle tests. */
abstract class Screens : AppTestBase() {

    /** Taps bottom tab [i] of the main screen and returns that page's view. */
    fun tab(main: MainActivity, i: Int): View {
        val row = main.findViewById<ViewGroup>(R.id.pageNavigation).getChildAt(0) as ViewGroup
        tap(row.getChildAt(i))
        return main.supportFragmentManager.fragments[i].requireView()
    }

    /** The rows a list shows, laid out on a tall screen. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** The screen below comes back to the front when the one over it finishes. */
    fun back(to: Activity) = InstrumentationRegistry.getInstrumentation().callActivityOnResume(to)

    fun pngBytes(w: Int = 40, h: Int = 40): ByteArray {
        val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        return ByteArrayOutputStream().also { bm.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
}
