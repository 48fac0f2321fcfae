package uni.huilefu.ui

/** Payload of OssAndroidSignatureBean; nothing reads its fields yet. */
class OssAndroidSignatureData
