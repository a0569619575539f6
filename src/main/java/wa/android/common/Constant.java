/*
 * Names the Intent extra keys used by the search screen and the screens that launch it.
 */
package wa.android.common;

public interface Constant {
    String SearchType = "SearchType";//要搜索的内容类型
    String ListData = "Constant";//搜部分的时候的数据
    String AllPersonData = "SearchAllPerosnlist";//在搜索过程中一直需要的数据
}
