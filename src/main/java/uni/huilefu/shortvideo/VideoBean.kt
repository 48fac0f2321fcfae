package uni.huilefu.shortvideo

/**
 * Plain holder of a video's id, user name, video path and image path.
 */
class VideoBean(var id: Int,var user_name:String,var video_path:String,var video_image:String) {
}
