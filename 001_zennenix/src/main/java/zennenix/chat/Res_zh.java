/*
 * The two chat messages for the zh locale, written as Unicode escapes, with the same keys as Res,
 * which serves as the fallback.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_zh extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed", "<<< \u9059\u63a7\u8996\u7a97\u88ab\u95dc\u9589! >>>"},
	{"communication_problem", ">>> \uff1b\u51fa\u73fe\u4e86\u901a\u8a0a\u554f\u984c!"}};

    public Object[][] getContents() {
	return contents;
    }
}
