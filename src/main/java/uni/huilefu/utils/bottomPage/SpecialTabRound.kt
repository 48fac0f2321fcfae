package uni.huilefu.utils.bottomPage

import android.content.Context
import uni.huilefu.R

/** The raised middle tab: a larger round icon over the title. */
class SpecialTabRound(context: Context) : SpecialTab(context, R.layout.specialtabround)
