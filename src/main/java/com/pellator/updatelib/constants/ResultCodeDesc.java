/*
 * Maps result codes to display texts, with a fallback for codes not in the table.
 */
package com.pellator.updatelib.constants;

import java.util.HashMap;
import java.util.Map;

public class ResultCodeDesc {

    private static Map<Integer, String> DescKeyValue = new HashMap<>();

    static {
        DescKeyValue.put(ResultCode.RESULT_OK, "请求成功");
        DescKeyValue.put(ResultCode.RESULT_UNUPDATE, "无更新");
        DescKeyValue.put(ResultCode.RESULT_FORMAT_ERR, "格式错误");
        DescKeyValue.put(ResultCode.RESULT_UNKOWN, "未知错误");
    }

    public static String resultCodeDesc(int resultCode) {
        String desc = DescKeyValue.get(resultCode);
        // RESULT_PARSE has no entry, so -91 yields the same text as -999.
        return desc == null ? "未知错误" : desc;
    }
}
