package uni.huilefu.dialog

import uni.huilefu.base.BaseActivity

/** The share sheet of SharePopup, for the poster link that belongs to no course (id 0). */
class SharePostorUrlPopup(activity: BaseActivity) : SharePopup(activity, 0)
