package uni.huilefu.utils

/** Top gap of space dp above every item, the first included. */
class SpacesItemTopAllUserWork(space: Int) : SpacesItemTopUserWork(space, true)
