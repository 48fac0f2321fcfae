package uni.huilefu.ui

/** Answer of ossConfig; nothing reads its fields yet. */
class OssData
