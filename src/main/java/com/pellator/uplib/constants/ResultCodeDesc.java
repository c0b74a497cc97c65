/*
 * Maps update result codes to descriptions in a static table filled once when the class loads.
 */
package com.pellator.uplib.constants;

import java.util.HashMap;
import java.util.Map;

public class ResultCodeDesc {

    private static Map<Integer, String> DescKeyValue = new HashMap<Integer, String>();
    static{
        DescKeyValue.put(0, "请求成功");
        DescKeyValue.put(1, "无更新");
        DescKeyValue.put(-1, "格式错误");
        DescKeyValue.put(-999, "未知错误");
    }

    public static String resultCodeDesc(int resultCode){
        String desc = DescKeyValue.get(resultCode);
        // Unlisted codes, such as 5, get the same text as -999.
        if(null == desc){
            desc = "未知错误";
        }
        return desc;
    }
}
