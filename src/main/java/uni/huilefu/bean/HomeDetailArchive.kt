/*
 * Immutable record of one family archive entry: child, father and mother details, a head image, a
 * remark, a creation time and five attr strings.
 */
package uni.huilefu.bean

/**
 * All seventeen fields are non-null; familyUserId is the only Int, and every other field, dates
 * included, is a String.
 */
data class HomeDetailArchive(val attr1:String,
                             val attr2:String,
                             val attr3:String,
                             val attr4:String,
                             val attr5:String,
                             val childAge:String,
                             val childName:String,
                             val childSex:String,
                             val createDatetime:String,
                             val familyUserId:Int,
                             val fatherName:String,
                             val fatherPhone:String,
                             val headImg:String,
                             val motherName:String,
                             val motherPhone:String,
                             val remark:String,
                             val wx:String)
