/*
 * Data class that bundles several strings, nested AddOilNew and OilTypeData section records, a
 * teacher wisdom record, a MomOilData record and a DialogMessage into one value.
 */
package uni.huilefu.bean

data class AddOilData(
    val live: String,
    val newLive: String,
    val recycleTitle: String,
    val new: AddOilNew,
    val moreAir: AddOilNew,
    val younger: AddOilNew,
    val oilParent: OilTypeData,
    val oilZhiChang: OilTypeData,
    val oilYoung: OilTypeData,
    val teacherLecture: AddOilNew,//老师来了
    val teacherWisdom: AddOilTeacherWisdom,//老师有智慧
    val momOil: MomOilData,//妈妈有爱
    val dialog:DialogMessage
)
